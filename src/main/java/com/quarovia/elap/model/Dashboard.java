/*
 * Holds the dashboard response as Gson maps it: school and student totals as ints, per-grade
 * student totals as strings, and three lists whose JSON keys differ from the field names and are
 * bound with SerializedName. The outer class has only getters, so its values come from
 * deserialization rather than from callers.
 */
package com.quarovia.elap.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Dashboard {

    private int TotalSchools, TotalStudents;
    private int TotalMale, TotalFemale;
    /**
     * Unlike the int totals above, the grade totals are strings, so a caller needing numbers has
     * to parse them.
     */
    private String Total_A_Grade_Student, Total_B_Grade_Student;
    private String Total_C_Grade_Student, Total_D_Grade_Student, Total_Z_Grade_Student;
    @SerializedName("Sessions")
    private List<Session> SessionList;
    @SerializedName("SubjectWiseGradeCount")
    private List<SubjectGradeCount> SubjectGradeList;
    @SerializedName("ClassWiseGradeCount")
    private List<ClassGradeCount> ClassGradeList;

    public int getTotalSchools() {
        return TotalSchools;
    }

    public int getTotalStudents() {
        return TotalStudents;
    }

    public int getTotalMale() {
        return TotalMale;
    }

    public int getTotalFemale() {
        return TotalFemale;
    }

    public String getTotal_A_Grade_Student() {
        return Total_A_Grade_Student;
    }

    public String getTotal_B_Grade_Student() {
        return Total_B_Grade_Student;
    }

    public String getTotal_C_Grade_Student() {
        return Total_C_Grade_Student;
    }

    public String getTotal_D_Grade_Student() {
        return Total_D_Grade_Student;
    }

    public String getTotal_Z_Grade_Student() {
        return Total_Z_Grade_Student;
    }

    public List<Session> getSessionList() {
        return SessionList;
    }

    public List<SubjectGradeCount> getSubjectGradeList() {
        return SubjectGradeList;
    }

    public List<ClassGradeCount> getClassGradeList() {
        return ClassGradeList;
    }

    /**
     * One session entry; both fields match their JSON keys by name and can also be set after
     * loading.
     */
    public class Session {
        private String SessionID;
        private String SessionName;

        public String getSessionID() {
            return SessionID;
        }

        public void setSessionID(String sessionID) {
            SessionID = sessionID;
        }

        public String getSessionName() {
            return SessionName;
        }

        public void setSessionName(String sessionName) {
            SessionName = sessionName;
        }
    }

    /**
     * One row of per-subject counts. The single-letter JSON keys A to D map to GradeA to GradeD,
     * and the Z key is exposed through getAbsent; every count stays a string.
     */
    public class SubjectGradeCount {
        @SerializedName("SUBJECTNAME")
        private String SubjectName;
        @SerializedName("A")
        private String GradeA;
        @SerializedName("B")
        private String GradeB;
        @SerializedName("C")
        private String GradeC;
        @SerializedName("D")
        private String GradeD;
        @SerializedName("Z")
        private String Absent;

        public String getSubjectName() {
            return SubjectName;
        }

        public String getGradeA() {
            return GradeA;
        }

        public String getGradeB() {
            return GradeB;
        }

        public String getGradeC() {
            return GradeC;
        }

        public String getGradeD() {
            return GradeD;
        }

        public String getAbsent() {
            return Absent;
        }
    }

    /**
     * Carries the same grade columns as SubjectGradeCount but is labelled by ClassName, which
     * matches its JSON key by field name rather than through an annotation.
     */
    public class ClassGradeCount {
        private String ClassName;
        @SerializedName("A")
        private String GradeA;
        @SerializedName("B")
        private String GradeB;
        @SerializedName("C")
        private String GradeC;
        @SerializedName("D")
        private String GradeD;
        @SerializedName("Z")
        private String Absent;

        public String getClassName() {
            return ClassName;
        }

        public String getGradeA() {
            return GradeA;
        }

        public String getGradeB() {
            return GradeB;
        }

        public String getGradeC() {
            return GradeC;
        }

        public String getGradeD() {
            return GradeD;
        }

        public String getAbsent() {
            return Absent;
        }
    }
}
