/*
 * Tests of the two report screens opened from the last two home tiles as the seeded teacher T100,
 * through the filter screen and its search button. With graded data they check the grade report's
 * counts, percentages and charts and the history's rows and chips. With no data, each screen
 * alerts and finishes once the alert is confirmed.
 */
package com.quarovia.elap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.quarovia.elap.activity.GradeHistoryActivity;
import com.quarovia.elap.activity.MainActivity;
import com.quarovia.elap.activity.ReportByGradesActivity;
import com.quarovia.elap.activity.SelectFilterActivity;

import org.junit.Test;

public class ReportTest extends AppTestBase {

    // Outcome positions with the random prefix (LId 101 + position): 103 holds the seed's grades
    // for class 6[A], 106 and 107 none
    private static final int GRADED = 2, UNGRADED = 5, NO_HISTORY = 6;

    /**
     * Each call signs in afresh, sets the filter's two other choices to position 0 and the outcome
     * to the given position, then searches. It idles so the report has loaded before it is
     * returned.
     */
    private static <T extends Activity> T open(int tile, int outcome, Class<T> screen) {
        MainActivity main = signIn("T100", "pass100");
        SelectFilterActivity filter = filter(main, tile, 0, 0, outcome);
        click(filter, R.id.af_btn_search);
        T activity = next(filter, screen);
        idle();
        return activity;
    }

    /** A grade chip of a history row, and the text of one of its views. */
    private static String chip(View row, int position, int id) {
        RecyclerView grades = row.findViewById(R.id.ish_list_grade);
        // findViewHolderForAdapterPosition returns null for a chip that is not laid out, so the
        // position must be on screen.
        return ((TextView) grades.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theReportByGradesCountsTheLatestGrades() {
        ReportByGradesActivity report = open(R.id.fh_layout_report_1, GRADED, ReportByGradesActivity.class);
        assertEquals("6-A Grades", text(report, R.id.toolbar_title));
        assertEquals("Uses punctuation marks correctly", text(report, R.id.arg_txt_info_1));
        // Three students: one A, one C and one absent, none B or D.
        assertEquals("Total Students : 3\n\nA : 1 | B : 0 | C : 1 | D : 0 | Ab : 1", text(report, R.id.arg_txt_info_2));
        // Each share is count over total to one decimal: 1 of 3 gives 33.3% and 0 of 3 gives 0.0%.
        // trim drops whitespace around the text.
        assertEquals("Total Students : 3\n\nA : 33.3% | B : 0.0% | C : 33.3% | D : 0.0% | Ab : 33.3%",
                text(report, R.id.arg_txt_pie_1).trim());
        BarChart bar = report.findViewById(R.id.arg_chart_bar);
        assertEquals(5, bar.getData().getDataSets().get(0).getEntryCount());
        // The grades sit at x 0 to 4 in the order A, B, C, D, Ab, so x 4 formats as Ab.
        assertEquals("Ab", bar.getXAxis().getValueFormatter().getFormattedValue(4, bar.getXAxis()));
        PieChart pie = report.findViewById(R.id.arg_chart_pie);
        assertEquals("Ab", pie.getData().getDataSet().getEntryForIndex(4).getLabel());
        // The pie's fifth slice holds the one absent student.
        assertEquals(1f, pie.getData().getDataSet().getEntryForIndex(4).getY(), 0f);
    }

    @Test
    public void anOutcomeWithNoGradesAlerts() {
        ReportByGradesActivity report = open(R.id.fh_layout_report_1, UNGRADED, ReportByGradesActivity.class);
        assertTrue(alertMessage().contains("No grades data updated for this class"));
        confirm();
        assertTrue(report.isFinishing());
    }

    @Test
    public void theHistoryShowsEachRecordedGradeAsAColouredChip() {
        GradeHistoryActivity history = open(R.id.fh_layout_report_2, GRADED, GradeHistoryActivity.class);
        assertEquals(View.GONE, history.findViewById(R.id.asl_linear_footer).getVisibility());
        assertEquals("Total Students : 3", text(history, R.id.asl_txt_info_2));
        View first = row(history, R.id.asl_list, 0);
        assertEquals("Aarav Singh", ((TextView) first.findViewById(R.id.ish_txt_title)).getText().toString());
        assertEquals("s/o Vikram Singh", ((TextView) first.findViewById(R.id.ish_txt_relation)).getText().toString());
        // Chips are numbered from 1 in recorded order: the first student got B, then A.
        assertEquals("1", chip(first, 0, R.id.is_txt_score));
        assertEquals("B", chip(first, 0, R.id.is_txt_title));
        assertEquals("2", chip(first, 1, R.id.is_txt_score));
        assertEquals("A", chip(first, 1, R.id.is_txt_title));
        // Row 2 is the absent student. Their Ab chip has a plain black background, so the cast to
        // ColorDrawable holds.
        View absent = row(history, R.id.asl_list, 2);
        assertEquals("Ab", chip(absent, 0, R.id.is_txt_title));
        RecyclerView grades = absent.findViewById(R.id.ish_list_grade);
        assertEquals(history.getResources().getColor(R.color.colorBlack), ((ColorDrawable) grades.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.is_txt_title).getBackground()).getColor());
    }

    @Test
    public void anOutcomeWithNoHistoryAlerts() {
        GradeHistoryActivity history = open(R.id.fh_layout_report_2, NO_HISTORY, GradeHistoryActivity.class);
        assertTrue(alertMessage().contains("No grade history available for this class"));
        confirm();
        assertTrue(history.isFinishing());
    }
}
