/*
 * Loads a class's students and their grades on one learning outcome, lets the teacher change
 * grades in the list, and posts the changed ones back. onCreate reads the extras and requests the
 * students; that answer fills studentList and chains into the grade request, whose answer sets
 * each student's old and current grade before the adapter is built. Request records fetchType, so
 * the single result callback knows which answer arrived. A save sends only students whose grade or
 * remarks differ from what was loaded. A successful save, or an OK from the single-student screen,
 * reloads the grades.
 */
package com.quarovia.elap.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarovia.elap.R;
import com.quarovia.elap.model.Student;
import com.quarovia.elap.network.AsyncRequest;
import com.quarovia.elap.network.Config;
import com.quarovia.elap.network.OnResult;

import org.xmlpull.v1.XmlSerializer;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grades a class on one learning outcome (extra_reassess false) or reassesses it (true): lists the
 * students with their current grades, cycles a grade on a tap of its box and saves the changed ones.
 */
public class StudentListActivity extends BaseActivity implements View.OnClickListener, OnResult<String> {
    /**
     * Log tag passed with every caught exception to showLog.
     */
    protected String tag = StudentListActivity.class.getSimpleName();
    /**
     * The request in flight, replaced by each Request call and kept so onDestroy can cancel it.
     */
    protected AsyncRequest asyncRequest;
    /**
     * Read from the intent in GetExtras; className and sectionName also form the title, e.g.
     * "6-A".
     */
    protected String className,
            sectionName,
            loName,
            loId,
            subjectId;
    /**
     * Chooses the save mode sent to the service: "R" when true, "O" otherwise.
     */
    protected boolean isReassess;
    /**
     * Set by Request just before each call, so result knows whether type_get, type_get_grades or
     * type_save answered; -1 until the first request.
     */
    protected int fetchType = -1;
    protected SwipeRefreshLayout asl_layout_refresh;
    protected LinearLayout asl_layout;
    protected RecyclerView asl_list;
    protected TextView asl_txt_info_1,
            asl_txt_info_2,
            asl_btn_save;
    /**
     * Filled from the student answer and reused by every grade reload, which updates these Student
     * objects in place instead of replacing the list.
     */
    protected List<Student> studentList;
    /**
     * Rebuilt by SetData on every grade load.
     */
    protected StudentAdapter studentAdapter;

    // Background of the grade box for each grade number, as SingleStudentActivity colours it
    protected static final int[] GRADE_COLORS = {R.color.colorGrey, R.color.colorGreen, R.color.colorOrange,
            R.color.colorYellow, R.color.colorRed, R.color.colorBlack};

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Stops the request still running when the screen closes.
            if (isValid(asyncRequest))
                asyncRequest.cancel(true);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_student_list);
            // The extras must be read before the title and the first request use them.
            GetExtras();
            setSupportActionBar(findViewById(R.id.asl_toolbar));
            setTitle(className + "-" + sectionName);
            showBackArrow();
            // Views must be found before SetListener and the first Request, which use the save
            // button and the refresh layout.
            GetIds();
            SetListener();
            // Starts the chain: students, then grades, then the list is shown.
            GetStudents();
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetExtras() {
        try {
            className = GetStringExtra(Config.extra_class, getIntent());
            sectionName = GetStringExtra(Config.extra_section, getIntent());
            loName = GetStringExtra(Config.extra_lo, getIntent());
            loId = GetStringExtra(Config.extra_lo_id, getIntent());
            subjectId = GetStringExtra(Config.extra_subject_id, getIntent());
            isReassess = GetBooleanExtra(Config.extra_reassess, getIntent());
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetIds() {
        try {
            showView(findViewById(R.id.asl_linear_footer));
            asl_layout_refresh = findViewById(R.id.asl_layout_refresh);
            // Disabled so a pull cannot start a refresh; Request turns it on only to show the
            // spinner, and result turns it off again.
            asl_layout_refresh.setEnabled(false);
            asl_layout = findViewById(R.id.asl_layout);
            asl_list = findViewById(R.id.asl_list);
            asl_txt_info_1 = findViewById(R.id.asl_txt_info_1);
            asl_txt_info_2 = findViewById(R.id.asl_txt_info_2);
            asl_btn_save = findViewById(R.id.asl_btn_save);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void SetListener() {
        try {
            asl_btn_save.setOnClickListener(this);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * The three requests of this screen share one result: fetchType tells which answered.
     */
    protected void Request(final int type, final String method, final HashMap<String, String> params) {
        try {
            // The list stays hidden while a request runs; result shows it again after a grade load
            // or a failed save.
            hideView(asl_layout);
            if (isConnectedToInternet()) {
                asl_layout_refresh.setEnabled(true);
                asl_layout_refresh.setRefreshing(true);
                // Must be set before execute, since result reads it to decide how to parse the
                // answer.
                fetchType = type;
                asyncRequest = new AsyncRequest(Config.BASE_URL + method, params, this, true);
                asyncRequest.execute();
            } else {
                showAlertWithListener("Network Issues!\n\nNo internet connection\n\nPlease try again",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retries with the same type, method and params each time the alert is
                        // dismissed, so the check repeats until a connection is present.
                        Request(type, method, params);
                    }
                });
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * First request of the chain: the class's students for the subject, answered in result as
     * type_get.
     */
    protected void GetStudents() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(Config.PARAM_URL_STUDENT_DATA_SESSION, GetPrefSession());
        hashMap.put(Config.PARAM_URL_STUDENT_DATA_SUBJECT, subjectId);
        hashMap.put(Config.PARAM_URL_STUDENT_DATA_SCHOOL_ID, GetPrefSchoolId());
        hashMap.put(Config.PARAM_URL_STUDENT_DATA_CLASS, className);
        hashMap.put(Config.PARAM_URL_STUDENT_DATA_SECTION, sectionName);
        Request(Config.type_get, Config.URL_STUDENT_DATA, hashMap);
    }

    /**
     * Requests the stored grades for the outcome. It is called after the student list loads, after
     * a successful save, and when the single-student screen returns OK.
     */
    protected void GetStudentGrades() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(Config.PARAM_URL_STUDENT_GRADE_DATA_SESSION, GetPrefSession());
        hashMap.put(Config.PARAM_URL_STUDENT_GRADE_DATA_SCHOOL_ID, GetPrefSchoolId());
        hashMap.put(Config.PARAM_URL_STUDENT_GRADE_DATA_CLASS, className);
        hashMap.put(Config.PARAM_URL_STUDENT_GRADE_DATA_SECTION, sectionName);
        hashMap.put(Config.PARAM_URL_STUDENT_GRADE_DATA_LID, loId);
        Request(Config.type_get_grades, Config.URL_STUDENT_GRADE_DATA, hashMap);
    }

    /**
     * Posts the changed students as XML, with the outcome, the faculty id from preferences and the
     * mode; a "1" answer leads to a grade reload.
     */
    protected void SaveStudentGrades() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_SESSION, GetPrefSession());
        hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_SCHOOL_ID, GetPrefSchoolId());
        hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_CLASS, className);
        hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_SECTION, sectionName);
        // GetXml runs while the request is built, so it captures the grades as they were when Yes
        // was pressed.
        hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_XML, GetXml());
        hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_EDIT, GetPrefFacultyId());
        hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_LID, loId);
        hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_MODE, isReassess ? "R" : "O");
        Request(Config.type_save, Config.URL_SAVE_STUDENT_DATA, hashMap);
    }

    /**
     * Sets each student's old and current grade and remarks from the latest entries; a student
     * with none has grade 0 and no remarks.
     */
    protected void SetGrades(List<Student> gradeList) {
        // The inner loop scans every entry, so a later matching entry overwrites the remarks and,
        // when its code matches, the grade. Example: two entries for S1 with the codes of grades 2
        // and then 4 leave S1 at 4.
        for (Student student : studentList) {
            int grade = 0;
            String remarks = "";
            for (Student entry : gradeList) {
                if (entry.getStudentId().equalsIgnoreCase(student.getStudentId())) {
                    // Maps the entry's grade code back to its number 1..5 by comparing it
                    // case-insensitively with GetGrade(i, true); a code matching none leaves grade
                    // as it was.
                    for (int i = 1; i <= 5; i++)
                        if (GetGrade(i, true).equalsIgnoreCase(entry.getGrade()))
                            grade = i;
                    remarks = isValid(entry.getRemarks()) ? entry.getRemarks() : "";
                }
            }
            // Old and current start equal, so IsChanged is false for every student right after a
            // load.
            student.setOldGrade(grade);
            student.setCurrentGrade(grade);
            student.setOldRemarks(remarks);
            student.setCurrentRemarks(remarks);
        }
    }

    protected void SetData() {
        try {
            // A new adapter on every grade load rebinds all rows from the freshly loaded grades.
            studentAdapter = new StudentAdapter();
            asl_list.setAdapter(studentAdapter);
            asl_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            asl_list.setItemAnimator(new DefaultItemAnimator());
            asl_list.setNestedScrollingEnabled(false);
            asl_list.setHasFixedSize(false);
            asl_txt_info_1.setText(loName);
            // e.g. a class of 3 shows "Total Students : 3".
            asl_txt_info_2.setText(Html.fromHtml("<font color=#284ca6>Total Students : "
                    + studentList.size()
                    + "</font>"));
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Compares against the values stored at load time; current remarks must be non-null, which
     * SetGrades ensures by using "" when there are none.
     */
    protected boolean IsChanged(Student student) {
        return student.getCurrentGrade() != student.getOldGrade()
                || !student.getCurrentRemarks().equals(student.getOldRemarks());
    }

    protected void VerifyUpdateData() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (Student student : studentList) {
                if (IsChanged(student)) {
                    // The separator goes only between entries, never before the first.
                    if (!stringBuilder.toString().equals(""))
                        stringBuilder.append("<br><br>");
                    // Example: two changes build "Aarav Singh to B<br><br>Diya Patel to A", which
                    // Html.fromHtml renders as two lines with a blank line between them.
                    stringBuilder.append(student.getStudentName()).append(" to ").append(GetGrade(student.getCurrentGrade(), false));
                }
            }
            // With no changed student nothing is sent; only an alert is shown.
            if (stringBuilder.toString().equals(""))
                showAlert("ALERT!\n\nChange grade or remark to update");
            else
                showAlertWithYesNo("Update Grade?\n\n" + Html.fromHtml(stringBuilder.toString()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only Yes sends the save; otherwise the changes stay in the list.
                        SaveStudentGrades();
                    }
                });
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * One ADetail for each changed student, written as SingleStudentActivity.GetXml writes one.
     */
    protected String GetXml() {
        // Picks students with the same IsChanged test as the confirmation alert, so the alert and
        // the XML name the same students.
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startTag("", "Root");
            for (Student student : studentList) {
                if (IsChanged(student)) {
                    xmlSerializer.startTag("", "ADetail");
                    xmlSerializer.attribute("", "xSTUID", student.getStudentId());
                    // Sends the stored code from GetGrade(..., true), while the alert shows the
                    // label from GetGrade(..., false).
                    xmlSerializer.attribute("", "xGrade", GetGrade(student.getCurrentGrade(), true));
                    xmlSerializer.attribute("", "xRemarks", student.getCurrentRemarks());
                    xmlSerializer.endTag("", "ADetail");
                }
            }
            xmlSerializer.endTag("", "Root");
            xmlSerializer.endDocument();
            showLog("XML", stringWriter.toString());
            return stringWriter.toString();
        } catch (Exception e) {
            showLog(tag, e);
            // On a serializer failure, an empty string is sent as the XML parameter.
            return "";
        }
    }

    /**
     * The screen finishes only when the alert's button is pressed.
     */
    protected void ShowAlertAndFinish(String message) {
        try {
            showAlertWithListener(message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void ShowResult() {
        // Used for an unusable answer or for an exception while handling one; the screen closes
        // afterwards.
        ShowAlertAndFinish("ALERT!\n\nAn error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.asl_btn_save)
            VerifyUpdateData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The single-student screen returns RESULT_OK after saving one student, and reloading the
        // grades brings that change into this list; other codes and results are ignored.
        if (requestCode == Config.REQUEST_CODE_UPDATE && resultCode == RESULT_OK)
            GetStudentGrades();
    }

    @Override
    public void result(String data) {
        try {
            // Stops the spinner for every answer, errors included.
            asl_layout_refresh.setEnabled(false);
            asl_layout_refresh.setRefreshing(false);
            // An answer rejected by isValid ends the screen with the server error alert, whichever
            // request it was.
            if (!isValid(data)) {
                ShowResult();
                return;
            }
            showLog("Students", data);
            if (fetchType == Config.type_save) {
                // Only the text "1", in any case, counts as saved. The reload then resets the old
                // values, so the saved changes no longer count as changed.
                if (data.equalsIgnoreCase("1")) {
                    GetStudentGrades();
                } else {
                    showAlertWithListener("ALERT!\n\nData not saved!!\n\nPlease try again.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Request hid the list; showing it again keeps the unsaved changes for
                            // another try.
                            showView(asl_layout);
                        }
                    });
                }
            } else if (fetchType == Config.type_get && data.startsWith("[")) {
                // The student answer must be a JSON array; anything else falls to the no-data
                // branch and closes the screen.
                studentList = new Gson().fromJson(data, new TypeToken<List<Student>>() {
                }.getType());
                GetStudentGrades();
            } else if (fetchType == Config.type_get_grades && (data.startsWith("[") || data.equalsIgnoreCase("0"))) {
                // "0": nobody is graded yet for this outcome
                List<Student> gradeList = data.startsWith("[") ? new Gson().<List<Student>>fromJson(data,
                        new TypeToken<List<Student>>() {
                        }.getType()) : new ArrayList<Student>();
                // This branch is reached only after the grade request, which the student branch
                // sends, so studentList already exists here.
                SetGrades(gradeList);
                // Built after the grades are set, so the first bind already shows them.
                SetData();
                showView(asl_layout);
            } else {
                // Also reached when an answer does not fit its request type, e.g. a student answer
                // that is not an array.
                ShowAlertAndFinish("ALERT!\n\nNo data found for this query!!\n\nPlease try again.");
            }
        } catch (Exception e) {
            showLog(tag, e);
            ShowResult();
        }
    }

    /**
     * Binds studentList rows. A grade tap changes the Student object itself, so the change
     * survives rebinding and is seen by IsChanged and GetXml.
     */
    protected class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            View isg_layout_name;
            TextView isg_txt_title,
                    isg_txt_sub_title,
                    isg_txt_relation,
                    isg_txt_grade;

            MyViewHolder(View view) {
                super(view);
                isg_layout_name = view.findViewById(R.id.isg_layout_name);
                isg_txt_title = view.findViewById(R.id.isg_txt_title);
                isg_txt_sub_title = view.findViewById(R.id.isg_txt_sub_title);
                isg_txt_relation = view.findViewById(R.id.isg_txt_relation);
                isg_txt_grade = view.findViewById(R.id.isg_txt_grade);
            }
        }

        private StudentAdapter() {
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflate_student_grade, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Uses the holder's current adapter position.
            final Student student = studentList.get(holder.getAdapterPosition());
            holder.isg_txt_title.setText(Html.fromHtml("<b>" + student.getStudentName() + "</b>"));
            holder.isg_txt_sub_title.setText(Html.fromHtml(student.getGender()));
            // GetRelation's text for the gender is put before the father's name.
            holder.isg_txt_relation.setText(Html.fromHtml(GetRelation(student.getGender()) + student.getFatherName()));
            holder.isg_txt_grade.setText(GetGrade(student.getCurrentGrade(), false));
            // Indexed by grade number 0..5: 0 for ungraded, then one colour per grade.
            holder.isg_txt_grade.setBackgroundResource(GRADE_COLORS[student.getCurrentGrade()]);
            // A tap on an ungraded box (0) gives 1, and 5 wraps to 1, so tapping never returns a
            // student to ungraded.
            holder.isg_txt_grade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cycles A, B, C, D, Ab as SingleStudentActivity does
                    if (student.getCurrentGrade() == 5)
                        student.setCurrentGrade(1);
                    else
                        student.setCurrentGrade(student.getCurrentGrade() + 1);
                    // Rebinds the row so its text and colour follow the new grade.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
            holder.isg_layout_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the single-student screen for a result under REQUEST_CODE_UPDATE,
                    // which onActivityResult checks for.
                    singleStudentIntent(StudentListActivity.this, Config.REQUEST_CODE_UPDATE,
                            className, sectionName, loName, loId, student);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per loaded student.
            return studentList.size();
        }
    }
}
