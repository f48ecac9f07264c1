/*
 * Stand-in for the school's web service (signin.asmx and dashboard.asmx), which these machines
 * can't reach. Plain JDK HTTP server written from the app's calls: it loads seed.txt beside it at
 * start, computes every answer from that data and the request, and keeps changes in memory while
 * it runs. Start it with Gson beside target/classes on the class path:
 * java -cp target/classes:gson.jar school.SchoolService [port] (default 8083).
 */
package school;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolService {
    private static final String[] GRADES = {"A", "B", "C", "D", "Z"};

    private final Map<String, List<String[]>> records = new HashMap<>();
    private HttpServer server;

    public SchoolService() throws Exception {
        InputStream in = SchoolService.class.getResourceAsStream("seed.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        int current = currentSession();
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] fields = line.split("\\|", -1);
            if (fields[0].equals("grade"))
                fields[1] = String.valueOf(current + Integer.parseInt(fields[1]));
            records.computeIfAbsent(fields[0], kind -> new ArrayList<>()).add(fields);
        }
        reader.close();
    }

    public static void main(String[] args) throws Exception {
        int port = new SchoolService().start(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
        System.out.println("School service stand-in on http://127.0.0.1:" + port);
    }

    /** Listens on 127.0.0.1 only; port 0 takes a free one. Returns the port. */
    public int start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/webservices/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        Map<String, String> params = new HashMap<>();
        for (String form : new String[]{query, body.toString(StandardCharsets.UTF_8)}) {
            if (form == null || form.isEmpty())
                continue;
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        synchronized (this) {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), params);
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String method, Map<String, String> p) {
        switch (method) {
            case "Login":
                return login(p.get("userName"), p.get("userPwd"));
            case "VersionIsActive":
                return versionIsActive(p.get("UserId"));
            case "ChangePassword":
                return changePassword(p.get("LoginId"), p.get("oldPwd"), p.get("newPwd"));
            case "getFacultyDetails":
                return facultyDetails(p.get("strFid"), p.get("strSubject"));
            case "getLOMasterData":
                return outcomes(p.get("strSubjectCode"), p.get("strClass"));
            case "getStudentData":
                return studentData(p.get("strSCID"), p.get("strClass"), p.get("strSection"));
            case "getStudentGrades":
                return studentGrades(p.get("strSessionId"), p.get("strSCID"), p.get("strClass"), p.get("strSection"), p.get("strLID"));
            case "saveStudentGrade":
                return saveStudentGrade(p);
            case "GetStudentResultLedger":
                return ledger(p.get("SchoolId"), p.get("ClassId"), p.get("SectionId"), p.get("LId"));
            case "GetStudentResultCount":
                return resultCount(p.get("SchoolId"), p.get("ClassId"), p.get("SectionId"), p.get("LId"));
            case "GetTotalCounts":
                return totalCounts(p.get("SessionId"));
            default:
                return null;
        }
    }

    // ---- data ----

    private List<String[]> all(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private String[] find(String kind, int field, String value) {
        for (String[] record : all(kind))
            if (record[field].equals(value))
                return record;
        return null;
    }

    /** The app's own rule (DashboardActivity.GetCurrentSession): the year, or the year before from January to March. */
    private static int currentSession() {
        LocalDate today = LocalDate.now();
        return today.getMonthValue() > 3 ? today.getYear() : today.getYear() - 1;
    }

    private List<String[]> students(String school, String className, String section) {
        List<String[]> list = new ArrayList<>();
        for (String[] student : all("student"))
            if (student[2].equals(school) && student[3].equals(className) && student[4].equals(section))
                list.add(student);
        return list;
    }

    /** A student's entries for an outcome in a session, in the order recorded. */
    private List<String[]> entries(String session, String stuId, String lid) {
        List<String[]> list = new ArrayList<>();
        for (String[] grade : all("grade"))
            if (grade[1].equals(session) && grade[2].equals(stuId) && grade[3].equals(lid))
                list.add(grade);
        return list;
    }

    /** The latest entry of each student and outcome of a session. */
    private List<String[]> latest(String session) {
        Map<String, String[]> latest = new LinkedHashMap<>();
        for (String[] grade : all("grade"))
            if (grade[1].equals(session))
                latest.put(grade[2] + "|" + grade[3], grade);
        return new ArrayList<>(latest.values());
    }

    private Map<String, Object> gradeCounts(List<String[]> entries) {
        Map<String, Object> counts = new LinkedHashMap<>();
        for (String grade : GRADES) {
            int count = 0;
            for (String[] entry : entries)
                if (entry[4].equals(grade))
                    count++;
            counts.put(grade, count);
        }
        return counts;
    }

    // ---- signin.asmx ----

    private String login(String userId, String password) {
        String[] teacher = find("teacher", 1, userId);
        if (teacher == null || !teacher[2].equals(password))
            return "0";
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("FId", teacher[3]);
        login.put("UserId", teacher[1]);
        login.put("UserName", teacher[4]);
        login.put("Gender", teacher[5]);
        login.put("SessionId", String.valueOf(currentSession()));
        login.put("NatureofAppointment", teacher[6]);
        login.put("SchoolName", find("school", 1, teacher[7])[2]);
        login.put("SCID", teacher[7]);
        return json(List.of(login));
    }

    private String versionIsActive(String userId) {
        String[] teacher = find("teacher", 1, userId);
        if (teacher == null)
            return "0";
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("Version", Integer.parseInt(all("version").get(0)[1]));
        account.put("IsEnable", teacher[8].equals("1"));
        account.put("SessionId", String.valueOf(currentSession()));
        return json(List.of(account));
    }

    private String changePassword(String userId, String oldPassword, String newPassword) {
        String[] teacher = find("teacher", 1, userId);
        if (teacher == null)
            return "-9";
        if (!teacher[2].equals(oldPassword))
            return "-1";
        if (oldPassword.equals(newPassword))
            return "-2";
        teacher[2] = newPassword;
        return "1";
    }

    private String facultyDetails(String fid, String subject) {
        List<Object> list = new ArrayList<>();
        TreeSet<String> seen = new TreeSet<>();
        for (String[] teaches : all("teaches")) {
            if (!teaches[1].equals(fid))
                continue;
            Map<String, Object> row = new LinkedHashMap<>();
            if ("1".equals(subject) && seen.add(teaches[2])) {
                row.put("SubjectCode", teaches[2]);
                row.put("SubjectName", find("subject", 1, teaches[2])[2]);
                list.add(row);
            } else if (teaches[2].equals(subject)) {
                row.put("ClassName", teaches[3] + "[" + teaches[4] + "]");
                list.add(row);
            }
        }
        return list.isEmpty() ? "0" : json(list);
    }

    /** A plain subject code gives the current month's outcomes; a code with a prefix and '_' gives all months'. */
    private String outcomes(String subjectCode, String className) {
        boolean allMonths = subjectCode.contains("_");
        String code = subjectCode.substring(subjectCode.indexOf('_') + 1);
        int month = LocalDate.now().getMonthValue();
        List<Object> list = new ArrayList<>();
        for (String[] outcome : all("outcome")) {
            if (!outcome[2].equals(code) || !outcome[3].equals(className)
                    || !(allMonths || Integer.parseInt(outcome[4]) == month))
                continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("LId", outcome[1]);
            row.put("Question", outcome[5]);
            row.put("Month", java.time.Month.of(Integer.parseInt(outcome[4])).getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            row.put("SubjectCode", outcome[2]);
            row.put("ClassName", outcome[3]);
            list.add(row);
        }
        return list.isEmpty() ? "0" : json(list);
    }

    private Map<String, Object> studentRow(String[] student) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("StuId", student[1]);
        row.put("StudentName", student[5]);
        row.put("FatherName", student[6]);
        row.put("Gender", student[7]);
        return row;
    }

    private String studentData(String school, String className, String section) {
        List<Object> list = new ArrayList<>();
        for (String[] student : students(school, className, section))
            list.add(studentRow(student));
        return list.isEmpty() ? "0" : json(list);
    }

    private String studentGrades(String session, String school, String className, String section, String lid) {
        List<Object> list = new ArrayList<>();
        for (String[] student : students(school, className, section)) {
            List<String[]> entries = entries(session, student[1], lid);
            if (entries.isEmpty())
                continue;
            String[] last = entries.get(entries.size() - 1);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("StuId", student[1]);
            row.put("Grade", last[4]);
            row.put("Remarks", last[5]);
            list.add(row);
        }
        return list.isEmpty() ? "0" : json(list);
    }

    /** Mode R adds an entry to each student's history; any other mode replaces the latest, or adds the first. */
    private String saveStudentGrade(Map<String, String> p) {
        String school = p.get("strSCID"), className = p.get("strClass"), section = p.get("strSection");
        List<String[]> details = new ArrayList<>();
        Matcher tag = Pattern.compile("<ADetail\\b([^>]*)>").matcher(String.valueOf(p.get("strXml")));
        while (tag.find()) {
            Map<String, String> attributes = new HashMap<>();
            Matcher attribute = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(tag.group(1));
            while (attribute.find())
                attributes.put(attribute.group(1), unescape(attribute.group(2)));
            String[] student = find("student", 1, String.valueOf(attributes.get("xSTUID")));
            if (student == null || !student[2].equals(school) || !student[3].equals(className) || !student[4].equals(section))
                return "0";
            details.add(new String[]{"grade", p.get("strSessionId"), student[1], p.get("strLID"),
                    attributes.getOrDefault("xGrade", ""), attributes.getOrDefault("xRemarks", ""), p.get("strEditBy")});
        }
        if (details.isEmpty())
            return "0";
        for (String[] detail : details) {
            List<String[]> entries = entries(detail[1], detail[2], detail[3]);
            if ("R".equals(p.get("strMode")) || entries.isEmpty())
                all("grade").add(detail);
            else
                all("grade").set(all("grade").indexOf(entries.get(entries.size() - 1)), detail);
        }
        return "1";
    }

    private static String unescape(String value) {
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private String ledger(String school, String className, String section, String lid) {
        List<Object> list = new ArrayList<>();
        for (String[] student : students(school, className, section)) {
            List<String[]> entries = entries(String.valueOf(currentSession()), student[1], lid);
            if (entries.isEmpty())
                continue;
            StringBuilder grades = new StringBuilder();
            for (int i = 0; i < entries.size(); i++)
                grades.append(i == 0 ? "" : ",").append(i + 1).append('_').append(entries.get(i)[4]);
            Map<String, Object> row = studentRow(student);
            row.put("Grade", grades.toString());
            list.add(row);
        }
        return list.isEmpty() ? "0" : json(list);
    }

    private String resultCount(String school, String className, String section, String lid) {
        List<String[]> latest = new ArrayList<>();
        for (String[] student : students(school, className, section)) {
            List<String[]> entries = entries(String.valueOf(currentSession()), student[1], lid);
            if (!entries.isEmpty())
                latest.add(entries.get(entries.size() - 1));
        }
        if (latest.isEmpty())
            return "0";
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Object> count : gradeCounts(latest).entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Grade", count.getKey());
            row.put("Count", count.getValue());
            list.add(row);
        }
        return json(list);
    }

    // ---- dashboard.asmx ----

    private String totalCounts(String session) {
        TreeSet<String> sessions = new TreeSet<>();
        sessions.add(String.valueOf(currentSession()));
        for (String[] grade : all("grade"))
            sessions.add(grade[1]);
        if (!sessions.contains(session))
            return "0";
        List<String[]> latest = latest(session);
        Map<String, Object> dashboard = new LinkedHashMap<>();
        dashboard.put("TotalSchools", all("school").size());
        dashboard.put("TotalStudents", all("student").size());
        int male = 0;
        for (String[] student : all("student"))
            if (student[7].equalsIgnoreCase("male"))
                male++;
        dashboard.put("TotalMale", male);
        dashboard.put("TotalFemale", all("student").size() - male);
        for (Map.Entry<String, Object> count : gradeCounts(latest).entrySet())
            dashboard.put("Total_" + count.getKey() + "_Grade_Student", count.getValue());
        List<Object> sessionList = new ArrayList<>();
        for (String id : sessions.descendingSet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("SessionID", id);
            row.put("SessionName", id + "-" + String.format("%02d", (Integer.parseInt(id) + 1) % 100));
            sessionList.add(row);
        }
        dashboard.put("Sessions", sessionList);
        Map<String, List<String[]>> bySubject = new LinkedHashMap<>(), byClass = new LinkedHashMap<>();
        for (String[] entry : latest) {
            String[] outcome = find("outcome", 1, entry[3]);
            bySubject.computeIfAbsent(find("subject", 1, outcome[2])[2], k -> new ArrayList<>()).add(entry);
            byClass.computeIfAbsent(find("student", 1, entry[2])[3], k -> new ArrayList<>()).add(entry);
        }
        dashboard.put("SubjectWiseGradeCount", groupCounts("SUBJECTNAME", bySubject));
        dashboard.put("ClassWiseGradeCount", groupCounts("ClassName", byClass));
        return json(List.of(dashboard));
    }

    private List<Object> groupCounts(String nameField, Map<String, List<String[]>> groups) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<String[]>> group : groups.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(nameField, group.getKey());
            row.putAll(gradeCounts(group.getValue()));
            list.add(row);
        }
        return list;
    }

    private static String json(Object value) {
        return new Gson().toJson(value);
    }
}
