/*
 * Shows how the students of one class and section are spread across grades for the item given by
 * loId, using data fetched from the server. onCreate reads the intent extras, binds the views and
 * starts an AsyncRequest, which calls back into result(). result() either parses a JSON array into
 * studentGradeList or shows an alert that closes the screen. Once the list is set, SetData fills
 * two text summaries through PrepareData and draws a bar chart and a pie chart from that same
 * list. studentGradeList is the state they all share, so SetData and PrepareData must only run
 * after result() has assigned it.
 */
package com.quarovia.elap.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarovia.elap.R;
import com.quarovia.elap.model.Student;
import com.quarovia.elap.network.AsyncRequest;
import com.quarovia.elap.network.Config;
import com.quarovia.elap.network.OnResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives the server reply through OnResult<String>.result, because it passes itself as the
 * callback when it builds the request.
 */
public class ReportByGradesActivity extends BaseActivity implements OnResult<String> {
    protected String tag = ReportByGradesActivity.class.getSimpleName();

    /**
     * Format for the percentages in the pie summary, with one decimal place, so 2 out of 3
     * students prints as 66.7.
     */
    protected String DECIMAL_FORMAT = "%.1f";
    protected String className, sectionName, loName, loId;
    /**
     * Assigned only in result() from the parsed reply. Each entry carries a grade code and a count
     * as strings, and its list position is its x value in the bar chart.
     */
    protected List<Student> studentGradeList;
    /**
     * Kept in a field so onDestroy can cancel a request that is still running.
     */
    protected AsyncRequest asyncRequest;

    /**
     * Used only as a loading spinner. GetIds disables it, GetStudentGrades turns it on while a
     * request runs, and result() turns it off again.
     */
    protected SwipeRefreshLayout arg_layout_refresh;
    protected LinearLayout arg_layout;
    protected BarChart arg_chart_bar;
    protected PieChart arg_chart_pie;
    protected TextView arg_txt_info_1, arg_txt_info_2, arg_txt_pie_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_report_grades);

            // Extras are read before the title is set because the title is built from className
            // and sectionName.
            GetExtras();

            Toolbar toolbar = findViewById(R.id.arg_toolbar);
            setSupportActionBar(toolbar);
            setTitle(className + "-" + sectionName + " Grades");
            showBackArrow();

            // Views must be bound before GetStudentGrades, which uses arg_layout_refresh straight
            // away.
            GetIds();
            GetStudentGrades();
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Cancels the request still in flight, if any, when the screen closes.
            if (isValid(asyncRequest))
                asyncRequest.cancel(true);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetExtras() {
        try {
            className = GetStringExtra(Config.extra_class,getIntent());
            sectionName = GetStringExtra(Config.extra_section,getIntent());
            loName = GetStringExtra(Config.extra_lo,getIntent());
            loId = GetStringExtra(Config.extra_lo_id,getIntent());
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetIds() {
        try {
            arg_layout_refresh = findViewById(R.id.arg_layout_refresh);
            // Disabled so a pull gesture cannot start a refresh; the spinner is driven only from
            // code.
            arg_layout_refresh.setEnabled(false);

            arg_layout = findViewById(R.id.arg_layout);
            arg_chart_bar = findViewById(R.id.arg_chart_bar);
            arg_chart_pie = findViewById(R.id.arg_chart_pie);
            arg_txt_info_1 = findViewById(R.id.arg_txt_info_1);
            arg_txt_info_2 = findViewById(R.id.arg_txt_info_2);
            arg_txt_pie_1 = findViewById(R.id.arg_txt_pie_1);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    private void GetStudentGrades() {
        try {
            // Stays hidden until a list has been parsed and SetData has filled the views.
            hideView(arg_layout);

            if (!isConnectedToInternet()) {
                // With no connection, no request is built; the dialog button calls this method
                // again, so the user can keep retrying until a connection exists.
                showAlertWithListener("Network Issues!\n\nNo internet connection\n\nPlease try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        GetStudentGrades();
                    }
                });
                return;
            }
            // Enabled and set refreshing to show progress; result() reverses both.
            arg_layout_refresh.setEnabled(true);
            arg_layout_refresh.setRefreshing(true);

            // The request sends the school and user ids from preferences together with the class,
            // the section and loId.
            HashMap<String, String> inputMap = new HashMap<>();
            inputMap.put(Config.PARAM_URL_GRADE_BY_GRADES_SCHOOL_ID, GetPrefSchoolId());
            inputMap.put(Config.PARAM_URL_GRADE_BY_GRADES_CLASS, className);
            inputMap.put(Config.PARAM_URL_GRADE_BY_GRADES_SECTION, sectionName);
            inputMap.put(Config.PARAM_URL_GRADE_BY_GRADES_LID, loId);
            inputMap.put(Config.PARAM_URL_GRADE_BY_GRADES_USER, GetPrefUserId());

            // This activity is passed as the OnResult callback, so the reply arrives in result().
            asyncRequest = new AsyncRequest(Config.BASE_URL + Config.URL_GRADE_BY_GRADES, inputMap, this, true);
            asyncRequest.execute();
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void SetData() {
        try {
            // loName heads the summary. The count line and the percentage line each come from
            // their own PrepareData pass over studentGradeList.
            arg_txt_info_1.setText(loName);
            arg_txt_info_2.setText(Html.fromHtml(PrepareData(false)));
            arg_txt_pie_1.setText(Html.fromHtml(PrepareData(true)));

            //Bar Chart
            XAxis xAxis = arg_chart_bar.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            // Granularity 1 keeps axis labels on whole numbers, which the formatter below needs
            // because it casts the value to a list index.
            xAxis.setGranularity(1f);
            xAxis.setLabelCount(7);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Maps an x value back to its list entry and shows grade code Z as Ab. For
                    // example, x 2 gives the grade of the third entry.
                    return studentGradeList.get((int) value).getGrade().replace("Z", "Ab");
                }
            });

            YAxis leftAxis = arg_chart_bar.getAxisLeft();
            leftAxis.setLabelCount(8, false);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(15f);
            // The left axis starts at 0, and the right axis below does too, so bar heights stay
            // proportional to the counts.
            leftAxis.setAxisMinimum(0f);

            YAxis rightAxis = arg_chart_bar.getAxisRight();
            rightAxis.setDrawGridLines(false);
            rightAxis.setLabelCount(8, false);
            rightAxis.setSpaceTop(15f);
            rightAxis.setAxisMinimum(0f);

            Legend l = arg_chart_bar.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setForm(Legend.LegendForm.CIRCLE);
            l.setFormSize(9f);
            l.setTextSize(11f);
            l.setXEntrySpace(4f);

            List<BarEntry> yVals1 = new ArrayList<>();
            // The x value is the list index i even when an earlier count failed to parse, so
            // labels stay aligned with their entries. A count that is not a number just leaves
            // that bar out.
            for (int i = 0; i < studentGradeList.size(); i++) {
                try {
                    yVals1.add(new BarEntry(i, Float.parseFloat(studentGradeList.get(i).getCount())));
                } catch (NumberFormatException e) {
                    showLog("", "");
                }
            }

            BarDataSet set1 = new BarDataSet(yVals1, "Grades");

            // Colours follow position in the data set, not the grade letter. The first entry is
            // green, the fifth black, and a sixth entry would start again at green.
            set1.setColors(getResources().getColor(R.color.colorGreen),
                    getResources().getColor(R.color.colorOrange),
                    getResources().getColor(R.color.colorYellow),
                    getResources().getColor(R.color.colorRed),
                    getResources().getColor(R.color.colorBlack));

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(0.6f);
            // Counts are drawn as whole numbers, so 3.0 prints as 3.
            data.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return String.valueOf((int)value);
                }
            });

            arg_chart_bar.setData(data);
            arg_chart_bar.setFitBars(true);
            arg_chart_bar.getDescription().setEnabled(false);
            arg_chart_bar.animateY(2500);
            arg_chart_bar.invalidate();
            arg_chart_bar.setOnClickListener(null);
            arg_chart_bar.setOnTouchListener(null);

            //Pie Chart
            arg_chart_pie.setUsePercentValues(true);
            arg_chart_pie.getDescription().setEnabled(false);
            arg_chart_pie.setExtraOffsets(5, 5, 5, 5);

            arg_chart_pie.setDragDecelerationFrictionCoef(0.95f);

            // setUsePercentValues is on, so slice values are drawn as percentages of the sum of
            // all slices, which matches this centre text.
            arg_chart_pie.setCenterText("Grade %");

            arg_chart_pie.setDrawHoleEnabled(true);
            arg_chart_pie.setHoleColor(Color.WHITE);

            arg_chart_pie.setTransparentCircleColor(Color.WHITE);
            arg_chart_pie.setTransparentCircleAlpha(110);

            arg_chart_pie.setHoleRadius(58f);
            arg_chart_pie.setTransparentCircleRadius(61f);

            arg_chart_pie.setDrawCenterText(true);

            arg_chart_pie.setRotationAngle(0);
            // disable rotation of the pie chart by touch
            arg_chart_pie.setRotationEnabled(false);
            arg_chart_pie.setHighlightPerTapEnabled(true);

            arg_chart_pie.setOnChartValueSelectedListener(null);

            Legend l_pie = arg_chart_pie.getLegend();
            l_pie.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l_pie.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l_pie.setOrientation(Legend.LegendOrientation.VERTICAL);
            l_pie.setDrawInside(false);
            l_pie.setXEntrySpace(7f);
            l_pie.setYEntrySpace(0f);
            l_pie.setYOffset(0f);

            arg_chart_pie.setEntryLabelColor(Color.WHITE);
            arg_chart_pie.setEntryLabelTextSize(9f);

            ArrayList<PieEntry> entries = new ArrayList<>();

            // Uses the same parse-and-skip rule as the bars. Each slice label is the grade code,
            // with Z shown as Ab.
            for (int i = 0; i < studentGradeList.size(); i++) {
                try {
                    entries.add(new PieEntry(Float.parseFloat(studentGradeList.get(i).getCount()), studentGradeList.get(i).getGrade().replace("Z", "Ab")));
                } catch (NumberFormatException e) {
                    showLog("", "");
                }
            }

            PieDataSet dataSet = new PieDataSet(entries, "Grades");
            dataSet.setDrawIcons(false);

            dataSet.setSliceSpace(3f);
            dataSet.setIconsOffset(new MPPointF(0, 40));
            dataSet.setSelectionShift(5f);

            // Uses the same colour order as the bar set, so the entry at a given position gets the
            // same colour in both charts.
            dataSet.setColors(getResources().getColor(R.color.colorGreen),
                    getResources().getColor(R.color.colorOrange),
                    getResources().getColor(R.color.colorYellow),
                    getResources().getColor(R.color.colorRed),
                    getResources().getColor(R.color.colorBlack));

            PieData data_pie = new PieData(dataSet);
            data_pie.setValueTextSize(9f);
            data_pie.setValueTextColor(Color.WHITE);
            arg_chart_pie.setData(data_pie);

            // undo all highlights
            arg_chart_pie.highlightValues(null);
            // Redraws with the new data and no highlighted slice.
            arg_chart_pie.invalidate();
            arg_chart_pie.setOnClickListener(null);
            arg_chart_pie.setOnTouchListener(null);

        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Sums the counts for each grade letter, matched case-insensitively, and builds an HTML
     * summary. It gives counts when isPie is false and percentages of the total when it is true.
     * Grades other than A, B, C, D and Z are left out of the total, though they still appear in
     * the charts. For example, with A 6, B 3 and C 1 the total is 10 and the line reads A : 60.0%,
     * B : 30.0%, C : 10.0%, D : 0.0%, Ab : 0.0%. A count that is not an integer throws to the
     * catch, which returns an empty string.
     */
    protected String PrepareData(boolean isPie) {
        try {
            int gradeA = 0, gradeB = 0, gradeC = 0, gradeD = 0, gradeZ = 0, total = 0;
            String colorA, colorB, colorC, colorD, colorZ, data = "";
            // Text colours for each grade's part of the summary.
            colorA = "#4c7f18"; colorB = "#f26622"; colorC = "#daa520"; colorD = "#ff0000"; colorZ = "#000000";
            for (Student student: studentGradeList) {
                if (student.getGrade().equalsIgnoreCase("A")) {
                    gradeA += Integer.valueOf(student.getCount());
                } else if (student.getGrade().equalsIgnoreCase("B")) {
                    gradeB += Integer.valueOf(student.getCount());
                } else if (student.getGrade().equalsIgnoreCase("C")) {
                    gradeC += Integer.valueOf(student.getCount());
                } else if (student.getGrade().equalsIgnoreCase("D")) {
                    gradeD += Integer.valueOf(student.getCount());
                } else if (student.getGrade().equalsIgnoreCase("Z")) {
                    gradeZ += Integer.valueOf(student.getCount());
                }
            }
            // If every count is 0, total is 0 and each float division below gives NaN, which
            // String.format prints as NaN.
            total = gradeA + gradeB + gradeC + gradeD + gradeZ;
            if (isPie) {
                data = "<font color=#284ca6>Total Students : " + total + "<br><br></font>" +
                        "<font color=" + colorA + ">A : " + String.format(DECIMAL_FORMAT, (gradeA * 100f / total)) + "% </font> | " +
                        "<font color=" + colorB + ">B : " + String.format(DECIMAL_FORMAT, (gradeB * 100f / total)) + "% </font> | " +
                        "<font color=" + colorC + ">C : " + String.format(DECIMAL_FORMAT, (gradeC * 100f / total)) + "% </font> | " +
                        "<font color=" + colorD + ">D : " + String.format(DECIMAL_FORMAT, (gradeD * 100f / total)) + "% </font> | " +
                        "<font color=" + colorZ + ">Ab : " + String.format(DECIMAL_FORMAT, (gradeZ * 100f / total)) + "% </font>";
            } else {
                data =  "<font color=#284ca6>Total Students : " + total + "<br><br></font>" +
                        "<font color=" + colorA + ">A : " + gradeA + "</font> | " +
                        "<font color=" + colorB + ">B : " + gradeB + "</font> | " +
                        "<font color=" + colorC + ">C : " + gradeC + "</font> | " +
                        "<font color=" + colorD + ">D : " + gradeD + "</font> | " +
                        "<font color=" + colorZ + ">Ab : " + gradeZ + "</font>";
            }
            return data;
        } catch (Exception e) {
            showLog(tag, e);
            return "";
        }
    }

    /**
     * Common failure path for an empty or unusable reply. Dismissing the alert closes the
     * activity, so unlike the no-connection dialog this path offers no retry.
     */
    protected void ShowResult() {
        try {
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

    @Override
    public void result(String response) {
        try {
            // The spinner is stopped before anything else so it ends on every outcome, including
            // errors.
            arg_layout_refresh.setEnabled(false);
            arg_layout_refresh.setRefreshing(false);

            if (isValid(response)) {
                showLog("Students grades", response);
                // Only a reply starting with [ is parsed as a JSON array of students; any other
                // text is treated as a status reply.
                if (response.startsWith("[")) {
                    // The TypeToken keeps the generic List<Student> type so Gson builds Student
                    // objects rather than generic maps.
                    Type studentType = new TypeToken<List<Student>>(){}.getType();
                    List<Student> result = new Gson().fromJson(response, studentType);
                    if (isValid(result)) {
                        // The list is assigned before SetData runs, because SetData and
                        // PrepareData read it.
                        studentGradeList = result;

                        SetData();
                        showView(arg_layout);
                    } else
                        ShowResult();
                } else {
                    // A reply of 0 means the class has no grades yet; any other text that is not
                    // an array gets the no-data alert. Both alerts close the screen when
                    // dismissed.
                    if (response.equalsIgnoreCase("0")) {
                        showAlertWithListener("ALERT!\n\nNo grades data updated for this class!!\n\nPlease Update grades first.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    } else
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
            showLog(tag, e);
            // An exception while parsing or drawing also ends in the server error alert, which
            // closes the screen.
            ShowResult();
        }
    }
}
