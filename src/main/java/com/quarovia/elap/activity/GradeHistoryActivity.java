/*
 * Shows the grade history of one class and section for the given loId as a list of students, each
 * with a nested grid of colour-coded grades. onCreate reads the intent extras, binds the views and
 * starts a network request built from those extras plus the stored school and user ids. The reply
 * comes back through result, which parses a JSON array into studentGradeList and passes it to
 * SetData. Both adapters read that shared list and the activity's resources, so the list must be
 * assigned before the adapter is attached. Every failure path ends in an alert that closes the
 * screen, except the missing-network alert, which retries.
 */
package com.quarovia.elap.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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

import java.util.HashMap;
import java.util.List;

public class GradeHistoryActivity extends BaseActivity implements OnResult<String> {
    protected String tag = GradeHistoryActivity.class.getSimpleName();
    /**
     * Kept so onDestroy can cancel the outstanding request; each retry of GetStudentGrades
     * replaces it with a new one.
     */
    protected AsyncRequest asyncRequest;
    /**
     * Filled by GetExtras; className and sectionName go into the title and, with loId, into the
     * request parameters, while loName is only shown as header text.
     */
    protected String className,
            sectionName,
            loName,
            loId;
    protected SwipeRefreshLayout asl_layout_refresh;
    protected LinearLayout asl_layout;
    protected RecyclerView asl_list;
    protected TextView asl_txt_info_1,
            asl_txt_info_2,
            asl_btn_save;
    /**
     * Stays null until a reply parses into a list that passes isValid; StudentAdapter indexes into
     * it for every row and for its item count.
     */
    protected List<Student> studentGradeList;
    protected StudentAdapter studentAdapter;

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Cancels the request only if one was started, which is not the case when there was no
            // connection.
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
            // Runs before setTitle because the title is built from className and sectionName.
            GetExtras();
            setSupportActionBar(findViewById(R.id.asl_toolbar));
            setTitle("Grade History " + className + "-" + sectionName);
            showBackArrow();
            // Runs before GetStudentGrades, which needs asl_layout and asl_layout_refresh to be
            // bound.
            GetIds();
            GetStudentGrades();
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
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetIds() {
        try {
            hideView(findViewById(R.id.asl_linear_footer));
            asl_layout_refresh = findViewById(R.id.asl_layout_refresh);
            // Swipe-to-refresh starts disabled; it is enabled only while a request is in flight so
            // the spinner can show, then disabled again in result.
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

    private void GetStudentGrades() {
        try {
            // The content stays hidden until result receives a usable list, so a failed load never
            // shows an empty list.
            hideView(asl_layout);
            if (isConnectedToInternet()) {
                asl_layout_refresh.setEnabled(true);
                asl_layout_refresh.setRefreshing(true);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(Config.PARAM_URL_GRADE_HISTORY_SCHOOL_ID, GetPrefSchoolId());
                hashMap.put(Config.PARAM_URL_GRADE_HISTORY_CLASS, className);
                hashMap.put(Config.PARAM_URL_GRADE_HISTORY_SECTION, sectionName);
                hashMap.put(Config.PARAM_URL_GRADE_HISTORY_LID, loId);
                hashMap.put(Config.PARAM_URL_GRADE_HISTORY_USER, GetPrefUserId());
                asyncRequest = new AsyncRequest(Config.BASE_URL + Config.URL_GRADE_HISTORY,
                        hashMap, this, true);
                asyncRequest.execute();
            } else {
                // Dismissing calls GetStudentGrades again, which re-checks connectivity, so this
                // alert keeps returning until a connection is available.
                showAlertWithListener("Network Issues!\n\nNo internet connection\n\nPlease try again",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        GetStudentGrades();
                    }
                });
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Attaches a new StudentAdapter with a vertical layout over studentGradeList and fills the
     * header. For a list of 25 students, the second line reads "Total Students : 25".
     */
    protected void SetData() {
        try {
            studentAdapter = new StudentAdapter();
            asl_list.setAdapter(studentAdapter);
            asl_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            asl_list.setItemAnimator(new DefaultItemAnimator());
            asl_list.setNestedScrollingEnabled(false);
            asl_list.setHasFixedSize(false);
            asl_txt_info_1.setText(loName);
            asl_txt_info_2.setText(Html.fromHtml("<font color=#284ca6>Total Students : "
                    + studentGradeList.size()
                    + "</font>"));
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Generic server-error alert; unlike the no-network case it gives no retry, and dismissing it
     * finishes the activity.
     */
    protected void ShowResult() {
        try {
            showAlertWithListener("ALERT!\n\nAn error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.",
                    new DialogInterface.OnClickListener() {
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

    @Override
    public void result(String data) {
        try {
            // The spinner is stopped and swipe is disabled on every reply, before any branching.
            asl_layout_refresh.setEnabled(false);
            asl_layout_refresh.setRefreshing(false);
            if (isValid(data)) {
                showLog("Students grades", data);
                // A leading "[" is taken to mean a JSON array of students; any other text is
                // treated as a status reply.
                if (data.startsWith("[")) {
                    List<Student> list = new Gson().fromJson(data,
                            new TypeToken<List<Student>>() {
                            }.getType());
                    // A parsed list that fails isValid falls through to the generic server-error
                    // alert.
                    if (isValid(list)) {
                        studentGradeList = list;
                        SetData();
                        showView(asl_layout);
                    } else
                        ShowResult();
                } else if (data.equalsIgnoreCase("0")) {
                    showAlertWithListener("ALERT!\n\nNo grade history available for this class!!\n", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    // Any other non-array reply gets its own alert, which also closes the screen.
                    showAlertWithListener("ALERT!\n\nNo data found for this query!!\n\nPlease try again.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            } else
                ShowResult();
        } catch (Exception e) {
            // Also catches parse failures, such as a reply that starts with "[" but is not valid
            // JSON, and shows the generic error alert.
            showLog(tag, e);
            ShowResult();
        }
    }

    /**
     * One row per student, read straight from the enclosing activity's studentGradeList rather
     * than from a copy.
     */
    protected class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView ish_txt_title,
                    ish_txt_sub_title,
                    ish_txt_relation;
            RecyclerView ish_list_grade;

            MyViewHolder(View view) {
                super(view);
                ish_txt_title = view.findViewById(R.id.ish_txt_title);
                ish_txt_sub_title = view.findViewById(R.id.ish_txt_sub_title);
                ish_list_grade = view.findViewById(R.id.ish_list_grade);
                ish_txt_relation = view.findViewById(R.id.ish_txt_relation);
            }
        }

        private StudentAdapter() {
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflate_student_history, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Each field is read through getAdapterPosition and passed through Html.fromHtml, so
            // any markup in the names is rendered.
            holder.ish_txt_title
                    .setText(Html.fromHtml("<b>" + studentGradeList.get(holder.getAdapterPosition())
                            .getStudentName() + "</b>"));
            holder.ish_txt_sub_title
                    .setText(Html.fromHtml(studentGradeList.get(holder.getAdapterPosition())
                            .getGender()));
            // The relation line is the text GetRelation returns for the student's gender, followed
            // directly by the father's name.
            holder.ish_txt_relation
                    .setText(Html.fromHtml(GetRelation(studentGradeList.get(holder.getAdapterPosition())
                            .getGender()) + studentGradeList.get(holder.getAdapterPosition())
                            .getFatherName()));
            // Each grade entry is "score_grade", separated by commas
            AdapterScore adapterScore = new AdapterScore(studentGradeList.get(holder.getAdapterPosition()).getGrade().split(","));
            // A new AdapterScore is built on every bind, so a recycled row always shows the grades
            // of the student now bound to it; "78_A,45_C,0_Z" gives three cells.
            holder.ish_list_grade.setAdapter(adapterScore);
            // Three grade cells per row, so a fourth grade wraps onto a second row.
            holder.ish_list_grade.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
            holder.ish_list_grade.setItemAnimator(new DefaultItemAnimator());
            holder.ish_list_grade.setNestedScrollingEnabled(false);
            holder.ish_list_grade.setHasFixedSize(false);
        }

        @Override
        public int getItemCount() {
            return studentGradeList.size();
        }
    }

    /**
     * One cell per "score_grade" token taken from a student's grade string.
     */
    public class AdapterScore extends RecyclerView.Adapter<AdapterScore.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView is_txt_score,
                    is_txt_title;

            MyViewHolder(View view) {
                super(view);
                is_txt_score = view.findViewById(R.id.is_txt_score);
                is_txt_title = view.findViewById(R.id.is_txt_title);
            }
        }

        /**
         * The raw tokens, still in "score_grade" form; they are split again on every bind.
         */
        private String[] scoreList;

        AdapterScore(String[] scoreList) {
            this.scoreList = scoreList;
        }

        @Override
        public AdapterScore.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflate_grades, parent, false);
            return new AdapterScore.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AdapterScore.MyViewHolder holder, int position) {
            try {
                // Splitting "78_A" gives {"78", "A"}; the letter picks the colour set below, and
                // letters other than A, B, C, D or Z leave the cell's colours as they were.
                String[] s = scoreList[holder.getAdapterPosition()].split("_");
                if (s[1].equalsIgnoreCase("A")) {
                    holder.is_txt_score.setTextColor(getResources().getColor(R.color.colorGreen));
                    holder.is_txt_score.setBackgroundResource(R.drawable.bg_green);
                    holder.is_txt_title.setBackgroundResource(R.color.colorGreen);
                } else if (s[1].equalsIgnoreCase("B")) {
                    holder.is_txt_score.setTextColor(getResources().getColor(R.color.colorOrange));
                    holder.is_txt_score.setBackgroundResource(R.drawable.bg_orange);
                    holder.is_txt_title.setBackgroundResource(R.color.colorOrange);
                } else if (s[1].equalsIgnoreCase("C")) {
                    holder.is_txt_score.setTextColor(getResources().getColor(R.color.colorYellow));
                    holder.is_txt_score.setBackgroundResource(R.drawable.bg_yellow);
                    holder.is_txt_title.setBackgroundResource(R.color.colorYellow);
                } else if (s[1].equalsIgnoreCase("D")) {
                    holder.is_txt_score.setTextColor(getResources().getColor(R.color.colorRed));
                    holder.is_txt_score.setBackgroundResource(R.drawable.bg_edit_border);
                    holder.is_txt_title.setBackgroundResource(R.color.colorRed);
                } else if (s[1].equalsIgnoreCase("Z")) {
                    holder.is_txt_score.setTextColor(getResources().getColor(R.color.colorBlack));
                    holder.is_txt_score.setBackgroundResource(R.drawable.bg_black);
                    holder.is_txt_title.setBackgroundResource(R.color.colorBlack);
                }
                // For "45_Z" the score cell shows 45 and the title cell shows Ab after the
                // replacement below.
                holder.is_txt_score.setText(s[0]);
                // "Z" marks an absent student
                holder.is_txt_title.setText(s[1].replace("Z", "Ab"));
            } catch (Exception e) {
                // A token with no "_" makes s[1] throw, so the cell is left unset and only a log
                // line is written.
                Log.e("", e.toString());
            }
        }

        @Override
        public int getItemCount() {
            // An empty grade string still yields one token, an empty string, which reaches the
            // catch above.
            return scoreList.length;
        }
    }
}
