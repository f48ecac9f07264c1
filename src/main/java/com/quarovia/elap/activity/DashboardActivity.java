/*
 * Shows an assessment summary for one school session: totals of schools, students, boys and girls,
 * then grade counts overall, per subject and per class, as tables and charts. onCreate binds the
 * views, registers the session picker and calls GetData, which posts a session value to the count
 * endpoint through AsyncRequest. The reply comes back to result, which parses it with Gson into
 * the dashboard field and calls SetData to fill every view. Picking another session in the dialog
 * stores its list position in selected_session_id and repeats GetData; GetCurrentSession turns
 * that position back into a session ID. Failed or empty replies end in alerts, one of which closes
 * the screen.
 */
package com.quarovia.elap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.StackedValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarovia.elap.R;
import com.quarovia.elap.model.Dashboard;
import com.quarovia.elap.network.AsyncRequest;
import com.quarovia.elap.network.Config;
import com.quarovia.elap.network.OnResult;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves both as the click listener for the session row and as the OnResult callback that
 * AsyncRequest hands the server reply to, so the picker and the network reply both land back in
 * this class.
 */
public class DashboardActivity extends BaseActivity implements View.OnClickListener, OnResult<String> {
    /**
     * Log tag passed to showLog in every catch block.
     */
    protected String tag = DashboardActivity.class.getSimpleName();

    /**
     * Used only as a loading spinner: GetIds disables it, and GetData enables it just while a
     * request runs, so the user can't start a refresh by pulling.
     */
    protected SwipeRefreshLayout ad_layout_refresh;
    protected NestedScrollView ad_scroll;
    protected LinearLayout ad_layout_main;

    protected TextView ad_txt_session, ad_txt_session_selected,
            ad_txt_school_count, ad_txt_school,
            ad_txt_student_count, ad_txt_student,
            ad_txt_boys_count, ad_txt_boys,
            ad_txt_girls_count, ad_txt_girls;

    protected PieChart ad_chart_pie;

    protected TextView ad_txt_grade_by_students;
    protected TableLayout ad_table_grade_by_students;

    protected BarChart ad_chart_bar_subjects;
    protected TextView ad_txt_grade_by_subjects;
    protected TableLayout ad_table_grade_by_subjects;

    protected BarChart ad_chart_bar_class;
    protected TextView ad_txt_grade_by_class;
    protected TableLayout ad_table_grade_by_class;

    /**
     * The request in flight, kept so onDestroy can cancel it.
     */
    protected AsyncRequest asyncRequest;

    /**
     * Last parsed reply, and null until the first successful result. SetData, GetCurrentSession,
     * every GetPercentage overload and SessionAdapter all read it.
     */
    protected Dashboard dashboard;
    /**
     * Position in dashboard's session list chosen in the dialog, not a session ID. -1 means none
     * has been chosen yet, so GetCurrentSession falls back to the date-based default.
     */
    protected int selected_session_id = -1;
    /**
     * Created once and reused by every ShowSessionAlert call, which swaps in a fresh content view
     * each time.
     */
    protected AlertDialog alertDialog;

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Cancels a request that is still running when the screen goes away.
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
            setContentView(R.layout.activity_dashboard);
            setSupportActionBar(findViewById(R.id.ad_toolbar));
            setTitle(getString(R.string.assessment_dashboard));
            showBackArrow();

            // The order matters: GetData uses ad_layout_refresh and ad_scroll, which GetIds looks
            // up, so the views must be bound first.
            GetIds();
            SetListener();
            GetData();
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetIds() {
        try {
            ad_layout_refresh = findViewById(R.id.ad_layout_refresh);
            ad_layout_refresh.setEnabled(false);
            ad_scroll = findViewById(R.id.ad_scroll);
            ad_layout_main = findViewById(R.id.ad_layout_main);
            ad_txt_session = findViewById(R.id.ad_txt_session);
            ad_txt_session_selected = findViewById(R.id.ad_txt_session_selected);
            ad_txt_school_count = findViewById(R.id.ad_txt_school_count);
            ad_txt_school = findViewById(R.id.ad_txt_school);
            ad_txt_student_count = findViewById(R.id.ad_txt_student_count);
            ad_txt_student = findViewById(R.id.ad_txt_student);
            ad_txt_boys_count = findViewById(R.id.ad_txt_boys_count);
            ad_txt_boys = findViewById(R.id.ad_txt_boys);
            ad_txt_girls_count = findViewById(R.id.ad_txt_girls_count);
            ad_txt_girls = findViewById(R.id.ad_txt_girls);
            ad_chart_pie = findViewById(R.id.ad_chart_pie);
            ad_txt_grade_by_students = findViewById(R.id.ad_txt_grade_by_students);
            ad_table_grade_by_students = findViewById(R.id.ad_table_grade_by_students);
            ad_chart_bar_subjects = findViewById(R.id.ad_chart_bar_subjects);
            ad_txt_grade_by_subjects = findViewById(R.id.ad_txt_grade_by_subjects);
            ad_table_grade_by_subjects = findViewById(R.id.ad_table_grade_by_subjects);
            ad_chart_bar_class = findViewById(R.id.ad_chart_bar_class);
            ad_txt_grade_by_class = findViewById(R.id.ad_txt_grade_by_class);
            ad_table_grade_by_class = findViewById(R.id.ad_table_grade_by_class);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void SetListener() {
        try {
            // This is the only view registered with this listener, which is why onClick needs no
            // check of which view was tapped.
            findViewById(R.id.ad_layout_session).setOnClickListener(this);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetData() {
        try {
            // Both containers stay hidden until result has filled them, so views from a previous
            // session are not shown during a load.
            hideView(ad_scroll);
            hideView(ad_layout_main);
            if (isConnectedToInternet()) {
                ad_layout_refresh.setEnabled(true);
                ad_layout_refresh.setRefreshing(true);
                HashMap<String, String> params = new HashMap<>();
                // Sends the value from GetCurrentSession: the date-based default on first load,
                // and the chosen session's ID after a pick.
                params.put(Config.PARAM_URL_COUNT_SESSION, GetCurrentSession());
                // Passes this activity as the OnResult callback, so the reply arrives in result.
                asyncRequest = new AsyncRequest(Config.BASE_URL_DASHBOARD + Config.URL_COUNT, params, DashboardActivity.this, true);
                asyncRequest.execute();
            } else {
                // With no connection, the dialog's button dismisses it and calls GetData again,
                // which repeats the check. The screen returns to this alert until a connection
                // exists.
                showAlertWithListener("Network Issues!\n\nNo internet connection\n\nPlease try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        GetData();
                    }
                });
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Uses the chosen list position only once a reply has been parsed and a session picked;
     * otherwise it derives a default from the date. Any exception falls through to the empty
     * string returned at the end.
     */
    protected String GetCurrentSession() {
        try {
            if (isValid(dashboard) && selected_session_id != -1) {
                return dashboard.getSessionList().get(selected_session_id).getSessionID();
            } else {
                // Months above 3 use the current year and the others use the year before: month 4
                // gives the current year, month 3 gives the previous one.
                if (GetCurrentMonth() > 3) return String.valueOf(GetCurrentYear());
                else return String.valueOf(GetCurrentYear() - 1);
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
        return "";
    }

    /**
     * Fills every view from dashboard, so it must run only after result has stored a reply. All
     * sections run in one try in the order totals, overall grades, subjects, classes, so an
     * exception in any section leaves the later sections as they were.
     */
    protected void SetData() {
        try {
            ad_txt_session.setText(Html.fromHtml("<b>" + getString(R.string.session) + "</b>"));
            // Finds the session whose ID equals the one just requested, ignoring case, and shows
            // its name in bold. If none matches, the label keeps whatever text it had.
            for (Dashboard.Session session : dashboard.getSessionList()) {
                if (session.getSessionID().equalsIgnoreCase(GetCurrentSession())) {
                    ad_txt_session_selected.setText(Html.fromHtml("<b>" + session.getSessionName() + "</b>"));
                    break;
                }
            }

            // The integer instance groups digits by the default locale, so 12345 shows as 12,345
            // in an English locale.
            ad_txt_school_count.setText(Html.fromHtml("<b>" + NumberFormat.getIntegerInstance().format(dashboard.getTotalSchools()) + "</b>"));
            ad_txt_school.setText(Html.fromHtml("<b>" + getString(R.string.schools_count) + "</b>"));

            ad_txt_student_count.setText(Html.fromHtml("<b>" + NumberFormat.getIntegerInstance().format(dashboard.getTotalStudents()) + "</b>"));
            ad_txt_student.setText(Html.fromHtml("<b>" + getString(R.string.students_count) + "</b>"));

            ad_txt_boys_count.setText(Html.fromHtml("<b>" + NumberFormat.getIntegerInstance().format(dashboard.getTotalMale()) + "</b>"));
            ad_txt_boys.setText(Html.fromHtml("<b>" + getString(R.string.boys) + "</b>"));

            ad_txt_girls_count.setText(Html.fromHtml("<b>" + NumberFormat.getIntegerInstance().format(dashboard.getTotalFemale()) + "</b>"));
            ad_txt_girls.setText(Html.fromHtml("<b>" + getString(R.string.girls) + "</b>"));

            ad_txt_grade_by_students.setText(Html.fromHtml("<b>" + getString(R.string.grade_wise_performance) + "</b>"));
            // Another session's data replaces the rows of the one shown before
            ad_table_grade_by_students.removeAllViews();
            ad_table_grade_by_subjects.removeAllViews();
            ad_table_grade_by_class.removeAllViews();
            // Header row: "Count" skips number formatting, and a percentage of 0 prints "%" as the
            // column heading. The rows below alternate white and grey backgrounds.
            ad_table_grade_by_students.addView(GetTableRow("Grade", "Count", 0, false));
            // Each grade's percentage is its share of the sum of all five overall counts, computed
            // by the one-argument GetPercentage.
            ad_table_grade_by_students.addView(GetTableRow("A", dashboard.getTotal_A_Grade_Student(), GetPercentage(dashboard.getTotal_A_Grade_Student()), true));
            ad_table_grade_by_students.addView(GetTableRow("B", dashboard.getTotal_B_Grade_Student(), GetPercentage(dashboard.getTotal_B_Grade_Student()), false));
            ad_table_grade_by_students.addView(GetTableRow("C", dashboard.getTotal_C_Grade_Student(), GetPercentage(dashboard.getTotal_C_Grade_Student()), true));
            ad_table_grade_by_students.addView(GetTableRow("D", dashboard.getTotal_D_Grade_Student(), GetPercentage(dashboard.getTotal_D_Grade_Student()), false));
            ad_table_grade_by_students.addView(GetTableRow("Absent", dashboard.getTotal_Z_Grade_Student(), GetPercentage(dashboard.getTotal_Z_Grade_Student()), true));

            // With percent values on, the slices are sized as shares of the five counts. Entry
            // labels and value text are set to size 0 below, so only the colours and the legend
            // show.
            ad_chart_pie.setUsePercentValues(true);
            ad_chart_pie.getDescription().setEnabled(false);
            ad_chart_pie.setExtraOffsets(5, 5, 5, 5);
            ad_chart_pie.setDragDecelerationFrictionCoef(0.95f);
            ad_chart_pie.setCenterText("Grade %");
            ad_chart_pie.setDrawHoleEnabled(true);
            ad_chart_pie.setHoleColor(Color.WHITE);
            ad_chart_pie.setTransparentCircleColor(Color.WHITE);
            ad_chart_pie.setTransparentCircleAlpha(110);
            ad_chart_pie.setHoleRadius(58f);
            ad_chart_pie.setTransparentCircleRadius(61f);
            ad_chart_pie.setDrawCenterText(true);
            ad_chart_pie.setRotationAngle(0);
            ad_chart_pie.setRotationEnabled(false);
            ad_chart_pie.setHighlightPerTapEnabled(true);
            ad_chart_pie.setOnChartValueSelectedListener(null);
            Legend l_pie = ad_chart_pie.getLegend();
            l_pie.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l_pie.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            l_pie.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l_pie.setDrawInside(false);
            l_pie.setXEntrySpace(10f);
            l_pie.setYEntrySpace(0f);
            l_pie.setYOffset(10f);
            l_pie.setTextSize(12f);
            ad_chart_pie.setEntryLabelColor(Color.WHITE);
            ad_chart_pie.setEntryLabelTextSize(0f);
            // Counts arrive as strings and are parsed here. A value that isn't numeric throws, and
            // the catch at the end skips all setup still to come.
            ArrayList<PieEntry> pie_values = new ArrayList<>();
            pie_values.add(new PieEntry(Float.parseFloat(dashboard.getTotal_A_Grade_Student()), "A"));
            pie_values.add(new PieEntry(Float.parseFloat(dashboard.getTotal_B_Grade_Student()), "B"));
            pie_values.add(new PieEntry(Float.parseFloat(dashboard.getTotal_C_Grade_Student()), "C"));
            pie_values.add(new PieEntry(Float.parseFloat(dashboard.getTotal_D_Grade_Student()), "D"));
            pie_values.add(new PieEntry(Float.parseFloat(dashboard.getTotal_Z_Grade_Student()), "Absent"));
            PieDataSet pie_dataSet = new PieDataSet(pie_values, "");
            pie_dataSet.setDrawIcons(false);
            pie_dataSet.setSliceSpace(3f);
            pie_dataSet.setIconsOffset(new MPPointF(0, 40));
            pie_dataSet.setSelectionShift(5f);
            // Colours follow the entry order: A green, B orange, C yellow, D red, Absent black.
            pie_dataSet.setColors(getResources().getColor(R.color.colorGreen),
                    getResources().getColor(R.color.colorOrange),
                    getResources().getColor(R.color.colorYellow),
                    getResources().getColor(R.color.colorRed),
                    getResources().getColor(R.color.colorBlack));
            PieData pie_data = new PieData(pie_dataSet);
            pie_data.setValueTextSize(0f);
            pie_data.setValueTextColor(Color.WHITE);
            ad_chart_pie.setData(pie_data);
            // Clears any slice highlighted under the previous session before the chart is redrawn
            // with the new data.
            ad_chart_pie.highlightValues(null);
            ad_chart_pie.invalidate();
            ad_chart_pie.setOnClickListener(null);
            ad_chart_pie.setOnTouchListener(null);

            ad_txt_grade_by_subjects.setText(Html.fromHtml("<b>" + getString(R.string.grade_wise_performance_subject) + "</b>"));
            // Each subject adds a blue title row numbered from 1, then a header, then five grade
            // rows whose percentages are shares of that subject's own total.
            for (int i = 0; i < dashboard.getSubjectGradeList().size(); i++) {
                ad_table_grade_by_subjects.addView(GetTableRowTitle((i + 1) + ". "  + dashboard.getSubjectGradeList().get(i).getSubjectName(), false));
                // Here the header is white and the grade rows start grey, the reverse of the
                // overall table.
                ad_table_grade_by_subjects.addView(GetTableRow("Grade", "Count", 0, true));
                ad_table_grade_by_subjects.addView(GetTableRow("A", dashboard.getSubjectGradeList().get(i).getGradeA(),
                        GetPercentage(dashboard.getSubjectGradeList().get(i).getGradeA(), dashboard.getSubjectGradeList().get(i)), false));
                ad_table_grade_by_subjects.addView(GetTableRow("B", dashboard.getSubjectGradeList().get(i).getGradeB(),
                        GetPercentage(dashboard.getSubjectGradeList().get(i).getGradeB(), dashboard.getSubjectGradeList().get(i)), true));
                ad_table_grade_by_subjects.addView(GetTableRow("C", dashboard.getSubjectGradeList().get(i).getGradeC(),
                        GetPercentage(dashboard.getSubjectGradeList().get(i).getGradeC(), dashboard.getSubjectGradeList().get(i)), false));
                ad_table_grade_by_subjects.addView(GetTableRow("D", dashboard.getSubjectGradeList().get(i).getGradeD(),
                        GetPercentage(dashboard.getSubjectGradeList().get(i).getGradeD(), dashboard.getSubjectGradeList().get(i)), true));
                ad_table_grade_by_subjects.addView(GetTableRow("Absent", dashboard.getSubjectGradeList().get(i).getAbsent(),
                        GetPercentage(dashboard.getSubjectGradeList().get(i).getAbsent(), dashboard.getSubjectGradeList().get(i)), false));
            }

            ad_chart_bar_subjects.setOnChartValueSelectedListener(null);
            ad_chart_bar_subjects.getDescription().setEnabled(false);
            ad_chart_bar_subjects.setMaxVisibleValueCount(40);
            ad_chart_bar_subjects.setPinchZoom(false);
            ad_chart_bar_subjects.setDrawGridBackground(false);
            ad_chart_bar_subjects.setDrawBarShadow(false);
            ad_chart_bar_subjects.setDrawValueAboveBar(false);
            ad_chart_bar_subjects.setHighlightFullBarEnabled(false);
            // Starts the y axis at zero so the stacked counts are measured from the base.
            ad_chart_bar_subjects.getAxisLeft().setAxisMinimum(0);
            ad_chart_bar_subjects.getAxisRight().setEnabled(false);
            ad_chart_bar_subjects.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            Legend l_bar_subjects = ad_chart_bar_subjects.getLegend();
            l_bar_subjects.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l_bar_subjects.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            l_bar_subjects.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l_bar_subjects.setDrawInside(false);
            l_bar_subjects.setFormSize(8f);
            l_bar_subjects.setFormToTextSpace(4f);
            l_bar_subjects.setXEntrySpace(10f);
            l_bar_subjects.setYEntrySpace(0f);
            l_bar_subjects.setYOffset(10f);
            l_bar_subjects.setTextSize(12f);
            ArrayList<BarEntry> barValuesSubjects = new ArrayList<>();
            // One stacked bar per subject at x = i + 1, so the first subject sits at 1. Stack
            // values run Absent, D, C, B, A from the bottom. The colours and stack labels below
            // are listed in the same order, so each segment keeps its grade colour, from Absent in
            // black up to A in green.
            for (int i = 0; i < dashboard.getSubjectGradeList().size(); i++) {
                barValuesSubjects.add(new BarEntry(i + 1, new float[]{
                        Float.parseFloat(dashboard.getSubjectGradeList().get(i).getAbsent()),
                        Float.parseFloat(dashboard.getSubjectGradeList().get(i).getGradeD()),
                        Float.parseFloat(dashboard.getSubjectGradeList().get(i).getGradeC()),
                        Float.parseFloat(dashboard.getSubjectGradeList().get(i).getGradeB()),
                        Float.parseFloat(dashboard.getSubjectGradeList().get(i).getGradeA())
                }, dashboard.getSubjectGradeList().get(i).getSubjectName()));
            }
            BarDataSet barDataSet_subjects = new BarDataSet(barValuesSubjects, "");
            barDataSet_subjects.setDrawIcons(false);
            barDataSet_subjects.setColors(getResources().getColor(R.color.colorBlack),
                    getResources().getColor(R.color.colorRed),
                    getResources().getColor(R.color.colorYellow),
                    getResources().getColor(R.color.colorOrange),
                    getResources().getColor(R.color.colorGreen));
            barDataSet_subjects.setStackLabels(new String[]{
                    "Absent",
                    "D",
                    "C",
                    "B",
                    "A"
            });
            ArrayList<IBarDataSet> barDataSetArrayList_subjects = new ArrayList<>();
            barDataSetArrayList_subjects.add(barDataSet_subjects);
            BarData barData_subjects = new BarData(barDataSetArrayList_subjects);
            // Value text is set to size 0, so segment values aren't drawn; the formatter only
            // decides their text if the size is raised.
            barData_subjects.setValueFormatter(new StackedValueFormatter(false, "", 1));
            barData_subjects.setValueTextSize(0f);
            barData_subjects.setValueTextColor(Color.WHITE);
            ad_chart_bar_subjects.setData(barData_subjects);
            // Fits the x range to the bars so the first and last bars aren't cut off at the edges.
            ad_chart_bar_subjects.setFitBars(true);
            ad_chart_bar_subjects.invalidate();
            ad_chart_bar_subjects.setOnClickListener(null);
            ad_chart_bar_subjects.setOnTouchListener(null);

            ad_txt_grade_by_class.setText(Html.fromHtml("<b>" + getString(R.string.grade_wise_performance_class) + "</b>"));
            // Same layout as the subject table, titled by class name without numbering, with
            // percentages taken against each class's own total.
            for (int i = 0; i < dashboard.getClassGradeList().size(); i++) {
                ad_table_grade_by_class.addView(GetTableRowTitle("Class " + dashboard.getClassGradeList().get(i).getClassName(), false));
                ad_table_grade_by_class.addView(GetTableRow("Grade", "Count", 0, true));
                ad_table_grade_by_class.addView(GetTableRow("A", dashboard.getClassGradeList().get(i).getGradeA(),
                        GetPercentage(dashboard.getClassGradeList().get(i).getGradeA(), dashboard.getClassGradeList().get(i)), false));
                ad_table_grade_by_class.addView(GetTableRow("B", dashboard.getClassGradeList().get(i).getGradeB(),
                        GetPercentage(dashboard.getClassGradeList().get(i).getGradeB(), dashboard.getClassGradeList().get(i)), true));
                ad_table_grade_by_class.addView(GetTableRow("C", dashboard.getClassGradeList().get(i).getGradeC(),
                        GetPercentage(dashboard.getClassGradeList().get(i).getGradeC(), dashboard.getClassGradeList().get(i)), false));
                ad_table_grade_by_class.addView(GetTableRow("D", dashboard.getClassGradeList().get(i).getGradeD(),
                        GetPercentage(dashboard.getClassGradeList().get(i).getGradeD(), dashboard.getClassGradeList().get(i)), true));
                ad_table_grade_by_class.addView(GetTableRow("Absent", dashboard.getClassGradeList().get(i).getAbsent(),
                        GetPercentage(dashboard.getClassGradeList().get(i).getAbsent(), dashboard.getClassGradeList().get(i)), false));
            }

            ad_chart_bar_class.setOnChartValueSelectedListener(null);
            ad_chart_bar_class.getDescription().setEnabled(false);
            ad_chart_bar_class.setMaxVisibleValueCount(40);
            ad_chart_bar_class.setPinchZoom(false);
            ad_chart_bar_class.setDrawGridBackground(false);
            ad_chart_bar_class.setDrawBarShadow(false);
            ad_chart_bar_class.setDrawValueAboveBar(false);
            ad_chart_bar_class.setHighlightFullBarEnabled(false);
            ad_chart_bar_class.getAxisLeft().setAxisMinimum(0);
            ad_chart_bar_class.getAxisRight().setEnabled(false);
            ad_chart_bar_class.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            Legend l_bar_class = ad_chart_bar_class.getLegend();
            l_bar_class.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l_bar_class.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            l_bar_class.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l_bar_class.setDrawInside(false);
            l_bar_class.setFormSize(8f);
            l_bar_class.setFormToTextSpace(4f);
            l_bar_class.setXEntrySpace(10f);
            l_bar_class.setYEntrySpace(0f);
            l_bar_class.setYOffset(10f);
            l_bar_class.setTextSize(12f);
            ArrayList<BarEntry> barValuesClass = new ArrayList<>();
            // Stacks are built in the same Absent-to-A order as the subject chart, and the colours
            // and labels below match that order.
            for (int i = 0; i < dashboard.getClassGradeList().size(); i++) {
                barValuesClass.add(new BarEntry(i + 1,
                        new float[]{
                                Float.parseFloat(dashboard.getClassGradeList().get(i).getAbsent()),
                                Float.parseFloat(dashboard.getClassGradeList().get(i).getGradeD()),
                                Float.parseFloat(dashboard.getClassGradeList().get(i).getGradeC()),
                                Float.parseFloat(dashboard.getClassGradeList().get(i).getGradeB()),
                                Float.parseFloat(dashboard.getClassGradeList().get(i).getGradeA())
                        }, dashboard.getClassGradeList().get(i).getClassName()));
            }
            BarDataSet barDataSet_class = new BarDataSet(barValuesClass, "");
            barDataSet_class.setDrawIcons(false);
            barDataSet_class.setColors(getResources().getColor(R.color.colorBlack),
                    getResources().getColor(R.color.colorRed),
                    getResources().getColor(R.color.colorYellow),
                    getResources().getColor(R.color.colorOrange),
                    getResources().getColor(R.color.colorGreen));
            barDataSet_class.setStackLabels(new String[]{
                    "Absent",
                    "D",
                    "C",
                    "B",
                    "A"
            });
            ArrayList<IBarDataSet> barDataSetArrayList_class = new ArrayList<>();
            barDataSetArrayList_class.add(barDataSet_class);
            BarData barData_class = new BarData(barDataSetArrayList_class);
            barData_class.setValueFormatter(new StackedValueFormatter(false, "", 1));
            barData_class.setValueTextSize(0f);
            barData_class.setValueTextColor(Color.WHITE);
            ad_chart_bar_class.setData(barData_class);
            ad_chart_bar_class.setFitBars(true);
            ad_chart_bar_class.invalidate();
            ad_chart_bar_class.setOnClickListener(null);
            ad_chart_bar_class.setOnTouchListener(null);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Builds one table row from the shared count-row layout. count must be "Count" in any case or
     * an integer string; anything else makes Integer.valueOf throw, and the exception reaches the
     * caller. A per of 0 or NaN prints "%" in place of a number, which is how the header works. A
     * grade whose total is 0 (0 / 0 gives NaN) or a true 0 % also shows "%". Other values print
     * with two decimals, so 12.5 shows as 12.50.
     */
    protected TableRow GetTableRow(String grade, String count, double per, boolean white) {
        TableRow tableRow = new TableRow(this);

        // Inflated without a parent, so the layout's own root layout params are not applied; the
        // TableRow wraps it.
        View row = LayoutInflater.from(DashboardActivity.this).inflate(R.layout.inflate_count_row, null);
        row.findViewById(R.id.icr_layout).setBackgroundResource(white ? R.color.colorWhite : R.color.colorGrey);

        TextView icr_txt_title = row.findViewById(R.id.icr_txt_title);
        icr_txt_title.setText(Html.fromHtml("<b>" + grade + "</b>"));

        TextView icr_txt_value = row.findViewById(R.id.icr_txt_value);
        icr_txt_value.setText(Html.fromHtml("<b>" + (!count.equalsIgnoreCase("count") ? NumberFormat.getIntegerInstance().format(Integer.valueOf(count)) : count) + "</b>"));

        TextView icr_txt_per = row.findViewById(R.id.icr_txt_per);
        icr_txt_per.setText(Html.fromHtml("<b>" + (per == 0 || Double.isNaN(per) ? "%" : String.format("%.2f", per)) + "</b>"));

        tableRow.addView(row);

        return tableRow;
    }

    /**
     * Title row built from the same layout: the value and percentage are hidden, and the title is
     * white on blue unless white is true. Every call in this class passes false.
     */
    protected TableRow GetTableRowTitle(String title, boolean white) {
        TableRow tableRow = new TableRow(this);

        View row = LayoutInflater.from(DashboardActivity.this).inflate(R.layout.inflate_count_row, null);
        row.findViewById(R.id.icr_layout).setBackgroundResource(white ? R.color.colorWhite : R.color.colorBlue);
        row.findViewById(R.id.icr_txt_value).setVisibility(View.GONE);
        row.findViewById(R.id.icr_txt_per).setVisibility(View.GONE);

        TextView icr_txt_title = row.findViewById(R.id.icr_txt_title);
        icr_txt_title.setText(Html.fromHtml("<b>" + title + "</b>"));
        icr_txt_title.setTextColor(Color.WHITE);

        tableRow.addView(row);

        return tableRow;
    }

    /**
     * Share of main in the overall grade total, as a percent. The division is done in double
     * because main is parsed with Double.valueOf. With A=30, B=50, C=15, D=5 and Absent=0, the
     * total is 100 and A gives 30 / 100 * 100 = 30.0. When all counts are 0 the result is 0 / 0 =
     * NaN, which GetTableRow shows as "%".
     */
    protected double GetPercentage(String main) {
        int total = Integer.parseInt(dashboard.getTotal_A_Grade_Student()) + Integer.parseInt(dashboard.getTotal_B_Grade_Student()) +
                Integer.parseInt(dashboard.getTotal_C_Grade_Student()) + Integer.parseInt(dashboard.getTotal_D_Grade_Student()) +
                Integer.parseInt(dashboard.getTotal_Z_Grade_Student());
        return (Double.valueOf(main) / total) * 100;
    }

    /**
     * Same calculation against one subject's five counts, so each subject's percentages add up to
     * about 100 on their own.
     */
    protected double GetPercentage(String main, Dashboard.SubjectGradeCount subjectGradeCount) {
        int total = Integer.parseInt(subjectGradeCount.getGradeA()) + Integer.parseInt(subjectGradeCount.getGradeB()) +
                Integer.parseInt(subjectGradeCount.getGradeC()) + Integer.parseInt(subjectGradeCount.getGradeD()) +
                Integer.parseInt(subjectGradeCount.getAbsent());
        return (Double.valueOf(main) / total) * 100;
    }

    /**
     * Same calculation against one class's five counts.
     */
    protected double GetPercentage(String main, Dashboard.ClassGradeCount classGradeCount) {
        int total = Integer.parseInt(classGradeCount.getGradeA()) + Integer.parseInt(classGradeCount.getGradeB()) +
                Integer.parseInt(classGradeCount.getGradeC()) + Integer.parseInt(classGradeCount.getGradeD()) +
                Integer.parseInt(classGradeCount.getAbsent());
        return (Double.valueOf(main) / total) * 100;
    }

    ///////////////////////////////////////////////////////////////////////////
    // show session dialog
    ///////////////////////////////////////////////////////////////////////////
    protected void ShowSessionAlert() {
        try {
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(DashboardActivity.this).create();
            }
            // A fresh layout is inflated on every call, so the list and title looked up below are
            // new views each time.
            alertDialog.setView(LayoutInflater.from(DashboardActivity.this).inflate(R.layout.alert_list, null));
            alertDialog.setCancelable(true);
            alertDialog.show();
            // Looked up only after show(), because an AlertDialog's content is not in place before
            // it is shown; looking it up earlier would give null views.
            ListView al_list = alertDialog.findViewById(R.id.al_list);
            TextView al_txt_title = alertDialog.findViewById(R.id.al_txt_title);
            al_txt_title.setText(Html.fromHtml("<b>" + getString(R.string.session) + "</b>"));
            al_list.setAdapter(new SessionAdapter());
            // The click position is stored as selected_session_id, an index into the session list
            // that GetCurrentSession maps back to an ID. The label is set at once, then GetData
            // fetches that session, and SetData rewrites the label in bold.
            al_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    alertDialog.dismiss();
                    selected_session_id = position;
                    ad_txt_session_selected.setText(dashboard.getSessionList().get(selected_session_id).getSessionName());
                    GetData();
                }
            });
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * List adapter for the session dialog. It reads names straight from dashboard's session list,
     * so it needs a parsed reply before it is used.
     */
    protected class SessionAdapter extends BaseAdapter {
        private ViewTag viewTag;

        private SessionAdapter() {
        }

        @Override
        public int getCount() {
            return dashboard.getSessionList().size();
        }

        /**
         * The click listener works only from the position, so no item or stable ID is returned
         * here or in getItemId.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView and its ViewTag when the list recycles a row, so child lookups
            // happen once per row. The sub layout is hidden on every bind, whichever branch ran.
            if (convertView == null) {
                convertView = LayoutInflater.from(DashboardActivity.this).inflate(R.layout.inflate_textview, null, false);
                viewTag = new ViewTag();
                viewTag.it_txt_title = convertView.findViewById(R.id.it_txt_title);
                viewTag.it_layout_sub = convertView.findViewById(R.id.it_layout_sub);
                convertView.setTag(viewTag);
            } else {
                viewTag = (ViewTag) convertView.getTag();
            }
            viewTag.it_txt_title.setText(dashboard.getSessionList().get(position).getSessionName());
            hideView(viewTag.it_layout_sub);
            return convertView;
        }

        /**
         * Holds a row's looked-up child views, stored as that row's tag.
         */
        private class ViewTag {
            private TextView it_txt_title;
            private LinearLayout it_layout_sub;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // error alert
    ///////////////////////////////////////////////////////////////////////////
    protected void ShowResult() {
        try {
            // Shown for server or parse failures. Closing this alert also finishes the activity,
            // unlike the no-data alert in result, which leaves the screen open.
            showAlertWithListener("ALERT!\n\nAn error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.", new DialogInterface.OnClickListener() {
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

    ///////////////////////////////////////////////////////////////////////////
    // events
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        // Only the session row registers this listener, so every click opens the session picker.
        ShowSessionAlert();
    }

    ///////////////////////////////////////////////////////////////////////////
    // request results
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void result(String result) {
        try {
            // The spinner is stopped before any outcome is handled, so it never keeps running
            // after a reply.
            ad_layout_refresh.setEnabled(false);
            ad_layout_refresh.setRefreshing(false);
            if (isValid(result)) {
                showLog("Details", result);
                // A reply starting with "[" is taken as a JSON array of Dashboard objects. Any
                // other text is treated as having no data for the session.
                if (result.startsWith("[")) {
                    // The anonymous TypeToken subclass keeps the generic List<Dashboard> type, so
                    // Gson builds Dashboard objects rather than plain maps.
                    List<Dashboard> dashboardList = new Gson().fromJson(result, new TypeToken<List<Dashboard>>() {
                    }.getType());
                    if (isValid(dashboardList)) {
                        // Only the first element of the array is used.
                        dashboard = dashboardList.get(0);
                        SetData();
                        // The containers are shown only after SetData has filled them.
                        showView(ad_layout_main);
                        showView(ad_scroll);
                    } else {
                        // A parsed list that fails isValid counts as a server error and closes the
                        // screen through ShowResult.
                        ShowResult();
                    }
                } else {
                    showAlertWithListener("ALERT!\n\nNo data found for this query!!\n\nPlease try again.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Keeps the scroll container visible with its main content hidden, and
                            // the screen stays open instead of finishing.
                            hideView(ad_layout_main);
                            showView(ad_scroll);
                        }
                    });
                }
            } else {
                // A reply that fails isValid is handled the same way as a server error.
                ShowResult();
            }
        } catch (Exception e) {
            // Any exception here, including a Gson parse failure, is logged and then reported with
            // the alert that closes the screen.
            showLog(tag, e);
            ShowResult();
        }
    }
}
