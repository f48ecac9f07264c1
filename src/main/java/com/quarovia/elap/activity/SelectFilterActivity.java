/*
 * Lets the user pick a subject, then a class, then a learning outcome, and then opens the screen
 * chosen by the filter mode passed in the intent. Each list is fetched from the server only when
 * its button is tapped and no list is cached. Each fetch records its kind in fetchType and starts
 * an AsyncRequest with this activity as callback; result() parses the reply into the matching list
 * and opens a selection dialog for it. The chosen positions and the "---" placeholder labels are
 * the shared state, and picking an earlier level clears the later lists and choices, which keeps
 * the order subject, class, outcome.
 */
package com.quarovia.elap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarovia.elap.R;
import com.quarovia.elap.model.Details;
import com.quarovia.elap.network.AsyncRequest;
import com.quarovia.elap.network.Config;
import com.quarovia.elap.network.OnResult;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Acts as both the click handler for the buttons and the callback for every request it starts, so
 * all server replies arrive in result().
 */
public class SelectFilterActivity extends BaseActivity implements View.OnClickListener, OnResult<String> {

    protected SwipeRefreshLayout af_layout_refresh;
    protected NestedScrollView af_scroll;
    protected TextView af_txt_subject, af_txt_class, af_txt_lo, af_subject_select, af_class_select, af_lo_select;

    protected String tag = SelectFilterActivity.class.getSimpleName();
    /**
     * The request now in flight; each fetch replaces it, and onDestroy cancels the latest one.
     */
    protected AsyncRequest asyncRequest;
    /**
     * Created once and reused by SelectionAlert, which gives it a freshly inflated view each time.
     */
    protected AlertDialog alertDialog;
    /**
     * fetchType records which list the pending request is for. The three selected ids are
     * positions in subjectList, classList and loList, with -1 meaning nothing chosen. filterMode
     * comes from the intent and picks both the title and the destination screen.
     */
    protected int fetchType = -1, selected_subject_id = -1, selected_class_id = -1, selected_lo_id = -1,
            filterMode;
    /**
     * Null until fetched, and set back to null when an earlier level changes, so the next tap on
     * that button fetches again.
     */
    protected List<Details> subjectList, classList, loList;

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Asks any request still running to cancel once the screen is gone.
            if (isValid(asyncRequest)) {
                asyncRequest.cancel(true);
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_filter);
            Toolbar toolbar = findViewById(R.id.af_toolbar);
            setSupportActionBar(toolbar);
            // Must run before the title is chosen, because filterMode is only read from the intent
            // here.
            GetExtras();
            // Modes 0 to 3 each get their own title; any other value keeps the default title.
            if (filterMode == 0) {
                setTitle(getString(R.string.learning_outcome));
            } else if (filterMode == 1) {
                setTitle(getString(R.string.reassessment));
            } else if (filterMode == 2) {
                setTitle(getString(R.string.report_1_info));
            } else if (filterMode == 3) {
                setTitle(getString(R.string.report_2_info));
            }
            showBackArrow();
            GetIds();
            SetListener();
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetExtras() {
        try {
            // The mode is read from the reassess extra, and whatever int it holds becomes
            // filterMode.
            filterMode = GetIntegerExtra(Config.extra_reassess, getIntent());
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetIds() {
        try {
            af_layout_refresh = findViewById(R.id.af_layout_refresh);
            // Pull-to-refresh stays off. The layout is enabled only while a fetch runs, so that
            // its spinner can show.
            af_layout_refresh.setEnabled(false);
            af_scroll = findViewById(R.id.af_scroll);
            af_txt_subject = findViewById(R.id.af_txt_subject);
            af_txt_class = findViewById(R.id.af_txt_class);
            af_txt_lo = findViewById(R.id.af_txt_lo);
            af_subject_select = findViewById(R.id.af_subject_select);
            af_class_select = findViewById(R.id.af_class_select);
            af_lo_select = findViewById(R.id.af_lo_select);
            af_txt_subject.setText(Html.fromHtml("<b>" + getString(R.string.select_subject) + "</b>"));
            af_txt_class.setText(Html.fromHtml("<b>" + getString(R.string.select_class) + "</b>"));
            af_txt_lo.setText(Html.fromHtml("<b>" + getString(R.string.select_learning_outcome) + "</b>"));
            // The "---" text marks a level as not chosen. onClick and Verify test for this text,
            // not for the id fields.
            af_subject_select.setText("---");
            af_class_select.setText("---");
            af_lo_select.setText("---");
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void SetListener() {
        try {
            findViewById(R.id.af_btn_subject).setOnClickListener(this);
            findViewById(R.id.af_btn_class).setOnClickListener(this);
            findViewById(R.id.af_btn_lo).setOnClickListener(this);
            findViewById(R.id.af_btn_search).setOnClickListener(this);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetSubjects() {
        try {
            // The form is hidden while loading and shown again by result() or by the alert that
            // ends the fetch.
            hideView(af_scroll);
            if (isConnectedToInternet()) {
                af_layout_refresh.setEnabled(true);
                af_layout_refresh.setRefreshing(true);
                // Set before the request starts so that result() knows to fill subjectList.
                fetchType = Config.type_subject;
                HashMap<String, String> params = new HashMap<>();
                params.put(Config.PARAM_URL_FACULTY_DETAILS_FACULTY_ID, GetPrefFacultyId());
                // Subjects and classes come from the same endpoint. GetClasses sends the chosen
                // subject's code in the subject parameter, where this call sends a fixed value.
                params.put(Config.PARAM_URL_FACULTY_DETAILS_CLASS, "0");
                params.put(Config.PARAM_URL_FACULTY_DETAILS_SUBJECT, "1");
                params.put(Config.PARAM_URL_FACULTY_DETAILS_SESSION, GetPrefSession());
                asyncRequest = new AsyncRequest(Config.BASE_URL + Config.URL_FACULTY_DETAILS,
                        params, this, true);
                asyncRequest.execute();
            } else {
                // When offline, dismissing the alert retries this same fetch, so it repeats until
                // a connection is found.
                showAlertWithListener("Network Issues!\n\nNo internet connection\n\nPlease try again",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        GetSubjects();
                    }
                });
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetClasses() {
        try {
            hideView(af_scroll);
            if (isConnectedToInternet()) {
                af_layout_refresh.setEnabled(true);
                af_layout_refresh.setRefreshing(true);
                fetchType = Config.type_class;
                HashMap<String, String> params = new HashMap<>();
                params.put(Config.PARAM_URL_FACULTY_DETAILS_FACULTY_ID, GetPrefFacultyId());
                params.put(Config.PARAM_URL_FACULTY_DETAILS_CLASS, "0");
                // Only reached after a subject was picked, because onClick checks the subject
                // placeholder first; selected_subject_id is then a position in subjectList.
                params.put(Config.PARAM_URL_FACULTY_DETAILS_SUBJECT, subjectList.get(selected_subject_id).getSubjectCode());
                params.put(Config.PARAM_URL_FACULTY_DETAILS_SESSION, GetPrefSession());
                asyncRequest = new AsyncRequest(Config.BASE_URL + Config.URL_FACULTY_DETAILS,
                        params, this, true);
                asyncRequest.execute();
            } else {
                showAlertWithListener("Network Issues!\n\nNo internet connection\n\nPlease try again",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        GetClasses();
                    }
                });
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetLOs() {
        try {
            hideView(af_scroll);
            if (isConnectedToInternet()) {
                af_layout_refresh.setEnabled(true);
                af_layout_refresh.setRefreshing(true);
                fetchType = Config.type_lo;
                HashMap<String, String> params = new HashMap<>();
                // Mode 0 sends the plain subject code and modes 1 to 3 the prefixed one. Any other
                // mode sends no subject parameter.
                if (filterMode == 0) {
                    params.put(Config.PARAM_URL_LO_SUBJECT, subjectList.get(selected_subject_id).getSubjectCode());
                } else if (filterMode == 1 || filterMode == 2 || filterMode == 3) {
                    // Reassessment and reports send the subject code with a random prefix
                    params.put(Config.PARAM_URL_LO_SUBJECT,
                            GetRandomString() + "_"
                            + subjectList.get(selected_subject_id).getSubjectCode());
                }
                // Class names have the form "class[section]"; only the class part is sent
                params.put(Config.PARAM_URL_LO_CLASS, classList.get(selected_class_id).getClassName().split("\\[")[0]);
                // Learning outcomes come from a different endpoint than subjects and classes.
                asyncRequest = new AsyncRequest(Config.BASE_URL + Config.URL_LO,
                        params, this, true);
                asyncRequest.execute();
            } else {
                showAlertWithListener("Network Issues!\n\nNo internet connection\n\nPlease try again",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        GetLOs();
                    }
                });
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Builds a 10-character string. Each pass scales a float in [0,1) by 36 to get an index from 0
     * to 35 and appends that character of the 36-character alphabet of capital letters and digits.
     * For example, a draw of 0.5 gives index 18, the letter S. A new Random is created on each
     * call.
     */
    protected String GetRandomString() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        while (sb.length() < 10) {
            int index = (int) (random.nextFloat() * 36);
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt(index));
        }
        return sb.toString();
    }

    /**
     * Shows a dialog listing the cached list for the given type. Tapping a row stores its position
     * and shows its text in the matching label.
     */
    public void SelectionAlert(final int selectionType) {
        try {
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(this).create();
            }
            // A new view replaces the old one each time, so the list and title are looked up after
            // show(), once the dialog has installed that view.
            alertDialog.setView(LayoutInflater.from(this).inflate(R.layout.alert_list, null));
            alertDialog.setCancelable(true);
            alertDialog.show();
            final ListView listView = alertDialog.findViewById(R.id.al_list);
            TextView title = alertDialog.findViewById(R.id.al_txt_title);
            if (selectionType == Config.type_subject) {
                title.setText(Html.fromHtml("<b>Select Subject"));
                listView.setAdapter(new SelectionAdapter(Config.type_subject, subjectList, null, null));
            } else if (selectionType == Config.type_class) {
                title.setText(Html.fromHtml("<b>Select Class"));
                listView.setAdapter(new SelectionAdapter(Config.type_class, null, classList, null));
            } else if (selectionType == Config.type_lo) {
                title.setText(Html.fromHtml("<b>Select Learning Outcome"));
                listView.setAdapter(new SelectionAdapter(Config.type_lo, null, null, loList));
            } else {
                // An unknown type leaves the dialog with an empty list.
                listView.setAdapter(null);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    alertDialog.dismiss();
                    if (selectionType == Config.type_subject) {
                        // A new subject invalidates the cached classes and outcomes and their
                        // choices, since those were fetched for the previous subject.
                        selected_subject_id = i;
                        af_subject_select.setText(subjectList.get(selected_subject_id).getSubjectName() + "");
                        classList = null;
                        selected_class_id = -1;
                        af_class_select.setText("---");
                        loList = null;
                        selected_lo_id = -1;
                        af_lo_select.setText("---");
                    } else if (selectionType == Config.type_class) {
                        // A new class invalidates only the outcome list and its choice.
                        selected_class_id = i;
                        af_class_select.setText(classList.get(selected_class_id).getClassName() + "");
                        loList = null;
                        selected_lo_id = -1;
                        af_lo_select.setText("---");
                    } else if (selectionType == Config.type_lo) {
                        selected_lo_id = i;
                        af_lo_select.setText(loList.get(selected_lo_id).getQuestion() + "");
                    }
                }
            });
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Server-error path: closing this alert also closes the screen, unlike the no-data alert in
     * result(), which only shows the form again.
     */
    protected void ShowResult() {
        try {
            showAlertWithListener("ALERT!\n\nAn error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.",
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Checks the three placeholders in order and reports the first missing level; the destination
     * screen is only opened when all three are set.
     */
    protected void Verify() {
        try {
            if (af_subject_select.getText().toString().equalsIgnoreCase("---")) {
                showAlert("ALERT!\n\nSubject is required.");
            } else if (af_class_select.getText().toString().equalsIgnoreCase("---")) {
                showAlert("ALERT!\n\nClass is required.");
            } else if (af_lo_select.getText().toString().equalsIgnoreCase("---")) {
                showAlert("ALERT!\n\nLearning Outcome is required.");
            } else {
                // Splitting at "[" leaves list[0] as the class and list[1] as the section with its
                // closing bracket, which substring drops. For example, "7[B]" gives "7" and "B".
                String[] list = classList.get(selected_class_id).getClassName().split("\\[");
                // Modes 0 and 1 open the same student list and differ only in the boolean, which
                // is true for mode 1. Modes 2 and 3 pass no subject code.
                if (filterMode == 0) {
                    studentListIntent(this, list[0], list[1].substring(0, list[1].length() - 1),
                            loList.get(selected_lo_id).getQuestion(),
                            loList.get(selected_lo_id).getQuestionId(),
                            false, subjectList.get(selected_subject_id).getSubjectCode());
                } else if (filterMode == 1) {
                    studentListIntent(this, list[0], list[1].substring(0, list[1].length() - 1),
                            loList.get(selected_lo_id).getQuestion(),
                            loList.get(selected_lo_id).getQuestionId(),
                            true, subjectList.get(selected_subject_id).getSubjectCode());
                } else if (filterMode == 2) {
                    reportByGradeIntent(this, list[0], list[1].substring(0, list[1].length() - 1),
                            loList.get(selected_lo_id).getQuestion(),
                            loList.get(selected_lo_id).getQuestionId());
                } else if (filterMode == 3) {
                    historyIntent(this, list[0], list[1].substring(0, list[1].length() - 1),
                            loList.get(selected_lo_id).getQuestion(),
                            loList.get(selected_lo_id).getQuestionId());
                }
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    @Override
    public void onClick(View view) {
        // Each selection button opens the cached list when it has entries and fetches otherwise;
        // after a fetch, result() opens the dialog itself.
        switch (view.getId()) {
            case R.id.af_btn_subject:
                if (isValid(subjectList)) {
                    SelectionAlert(Config.type_subject);
                } else {
                    GetSubjects();
                }
                break;
            case R.id.af_btn_class:
                // The class and outcome buttons do nothing but alert until the earlier levels show
                // a real choice. This keeps the selected ids valid when the fetch builds its
                // parameters.
                if (af_subject_select.getText().toString().equalsIgnoreCase("---")) {
                    showAlert("ALERT!\n\nSubject is required.");
                } else if (isValid(classList)) {
                    SelectionAlert(Config.type_class);
                } else {
                    GetClasses();
                }
                break;
            case R.id.af_btn_lo:
                if (af_subject_select.getText().toString().equalsIgnoreCase("---")) {
                    showAlert("ALERT!\n\nSubject is required.");
                } else if (af_class_select.getText().toString().equalsIgnoreCase("---")) {
                    showAlert("ALERT!\n\nClass is required.");
                } else if (isValid(loList)) {
                    SelectionAlert(Config.type_lo);
                } else {
                    GetLOs();
                }
                break;
            case R.id.af_btn_search:
                Verify();
                break;
            default:
                break;
        }
    }

    @Override
    public void result(String result) {
        try {
            // The spinner is stopped first, so it is off whichever branch follows.
            af_layout_refresh.setEnabled(false);
            af_layout_refresh.setRefreshing(false);
            if (isValid(result)) {
                showLog("Details", result);
                // A reply that starts with "[" is parsed as a JSON list of Details, the text "0"
                // means nothing was found, and any other reply, or one that fails isValid, gets
                // the server-error alert.
                if (result.startsWith("[")) {
                    List<Details> list = new Gson().fromJson(result, new TypeToken<List<Details>>() {
                    }.getType());
                    if (isValid(list)) {
                        // fetchType, set when the request started, decides which list gets the
                        // parsed rows; the dialog then opens without another tap.
                        if (fetchType == Config.type_subject) {
                            subjectList = list;
                            SelectionAlert(Config.type_subject);
                        } else if (fetchType == Config.type_class) {
                            classList = list;
                            SelectionAlert(Config.type_class);
                        } else if (fetchType == Config.type_lo) {
                            loList = list;
                            SelectionAlert(Config.type_lo);
                        }
                        showView(af_scroll);
                    } else {
                        // An array that parses to no usable rows is treated as a server error,
                        // which closes the screen.
                        ShowResult();
                    }
                } else if (result.equalsIgnoreCase("0")) {
                    // The message depends on which list was requested. Afterwards the form is
                    // shown again with nothing cached, so tapping the button retries.
                    String message = "";
                    if (fetchType == Config.type_subject) {
                        message = "No Subject assigned found!!";
                    } else if (fetchType == Config.type_class) {
                        message = "No Class assigned found!!";
                    } else if (fetchType == Config.type_lo) {
                        message = "No Learning outcome found for current Month!!";
                    } else {
                        message = "No data found for this query!!";
                    }
                    showAlertWithListener("ALERT!\n\n" + message + "\n\nPlease try again.",
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            showView(af_scroll);
                        }
                    });
                } else {
                    ShowResult();
                }
            } else {
                ShowResult();
            }
        } catch (Exception e) {
            // Any exception while parsing or showing the reply also ends in the server-error
            // alert.
            showLog(tag, e);
            ShowResult();
        }
    }

    /**
     * Shows rows from one of the three lists, picked by the type passed in; the other two lists
     * are null and are never read.
     */
    protected class SelectionAdapter extends BaseAdapter {

        private ViewTag viewTag;
        private List<Details> subjectList, classList, loList;
        int alertType;

        private SelectionAdapter(int selectionType, List<Details> subjectList,
                List<Details> classList, List<Details> loList) {
            this.subjectList = subjectList;
            this.classList = classList;
            this.alertType = selectionType;
            this.loList = loList;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (alertType == Config.type_subject) {
                count = subjectList.size();
            } else if (alertType == Config.type_class) {
                count = classList.size();
            } else if (alertType == Config.type_lo) {
                count = loList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A reused row keeps its ViewTag as the view's tag, so the child views are looked up only
         * when a row is first inflated.
         */
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                v = LayoutInflater.from(SelectFilterActivity.this)
                        .inflate(R.layout.inflate_textview, null, false);
                viewTag = new ViewTag();
                viewTag.it_txt_title = v.findViewById(R.id.it_txt_title);
                viewTag.it_txt_sub_title = v.findViewById(R.id.it_txt_sub_title);
                viewTag.it_layout_sub = v.findViewById(R.id.it_layout_sub);
                v.setTag(viewTag);
            } else {
                viewTag = (ViewTag) v.getTag();
            }
            // Subjects and classes show one line. Outcomes also show their month in the
            // sub-layout, whose visibility is set on every bind so a reused row matches its type.
            if (alertType == Config.type_subject) {
                viewTag.it_txt_title.setText(subjectList.get(position).getSubjectName());
                hideView(viewTag.it_layout_sub);
            } else if (alertType == Config.type_class) {
                viewTag.it_txt_title.setText(classList.get(position).getClassName());
                hideView(viewTag.it_layout_sub);
            } else if (alertType == Config.type_lo) {
                viewTag.it_txt_sub_title.setText(loList.get(position).getMonth());
                viewTag.it_txt_title.setText(loList.get(position).getQuestion());
                showView(viewTag.it_layout_sub);
            }
            return v;
        }

        /**
         * Holds a row's child views and is stored as that row's tag.
         */
        private class ViewTag {

            private LinearLayout it_layout_sub;
            private TextView it_txt_title, it_txt_sub_title;
        }
    }
}
