/*
 * Checks the dashboard, opened from the sign-in screen without signing in. The first test covers
 * its counts, tables and charts for the current session; the second covers how choosing another
 * session refills them. Grade figures are compared with what the service answers at that moment,
 * not with fixed numbers, because other tests change the grades the service holds.
 */
package com.quarovia.elap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.quarovia.elap.activity.DashboardActivity;
import com.quarovia.elap.activity.SignInActivity;
import com.quarovia.elap.model.Dashboard;
import com.quarovia.elap.network.Config;
import com.quarovia.elap.network.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardTest extends AppTestBase {

    /**
     * Waits out the launcher's 1500 ms before taking the sign-in screen it started.
     */
    private DashboardActivity openDashboard() {
        Activity splash = launch();
        idleFor(1500);
        SignInActivity signIn = next(splash, SignInActivity.class);
        click(signIn, R.id.as_btn_dashboard);
        return next(signIn, DashboardActivity.class);
    }

    /** The text of each row's title cell. */
    private static List<String> rows(Activity activity, int tableId) {
        TableLayout table = activity.findViewById(tableId);
        List<String> rows = new ArrayList<>();
        // One entry per table row, header rows included.
        for (int i = 0; i < table.getChildCount(); i++)
            rows.add(((TextView) table.getChildAt(i).findViewById(R.id.icr_txt_title)).getText().toString());
        return rows;
    }

    /**
     * The value cell of one row.
     */
    private static String value(Activity activity, int tableId, int row) {
        TableLayout table = activity.findViewById(tableId);
        return ((TextView) table.getChildAt(row).findViewById(R.id.icr_txt_value)).getText().toString();
    }

    @Test
    public void theDashboardShowsTheCurrentSessionsCounts() {
        DashboardActivity dashboard = openDashboard();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ad_layout_main).getVisibility());
        assertEquals("2", text(dashboard, R.id.ad_txt_school_count));
        assertEquals("6", text(dashboard, R.id.ad_txt_student_count));
        assertEquals("3", text(dashboard, R.id.ad_txt_boys_count));
        assertEquals("3", text(dashboard, R.id.ad_txt_girls_count));
        // A header row, then one row per grade.
        assertEquals(List.of("Grade", "A", "B", "C", "D", "Absent"), rows(dashboard, R.id.ad_table_grade_by_students));
        // Other tests grade too: the figures are those that the service gives now
        HashMap<String, String> params = new HashMap<>();
        params.put("SessionId", currentSession());
        // Asks the service directly with the same session the dashboard shows, then reads its
        // first record.
        Dashboard counts = new Gson().<List<Dashboard>>fromJson(NetworkUtil.requestPost(Config.BASE_URL_DASHBOARD + Config.URL_COUNT, params, true),
                new TypeToken<List<Dashboard>>() {
                }.getType()).get(0);
        assertEquals(counts.getTotal_A_Grade_Student(), value(dashboard, R.id.ad_table_grade_by_students, 1));
        assertEquals(counts.getTotal_Z_Grade_Student(), value(dashboard, R.id.ad_table_grade_by_students, 5));
        // Seven rows for each subject, e.g. two subjects give 14.
        assertEquals(7 * counts.getSubjectGradeList().size(), rows(dashboard, R.id.ad_table_grade_by_subjects).size());
        assertEquals("1. " + counts.getSubjectGradeList().get(0).getSubjectName(), rows(dashboard, R.id.ad_table_grade_by_subjects).get(0));
        assertEquals(7 * counts.getClassGradeList().size(), rows(dashboard, R.id.ad_table_grade_by_class).size());
        assertEquals("Class " + counts.getClassGradeList().get(0).getClassName(), rows(dashboard, R.id.ad_table_grade_by_class).get(0));
        // One pie entry for each of the five grade rows.
        assertEquals(5, ((PieChart) dashboard.findViewById(R.id.ad_chart_pie)).getData().getDataSet().getEntryCount());
        assertEquals(counts.getSubjectGradeList().size(),
                ((BarChart) dashboard.findViewById(R.id.ad_chart_bar_subjects)).getData().getDataSets().get(0).getEntryCount());
        assertEquals(counts.getClassGradeList().size(),
                ((BarChart) dashboard.findViewById(R.id.ad_chart_bar_class)).getData().getDataSets().get(0).getEntryCount());
    }

    @Test
    public void anotherSessionReplacesEachTablesRows() {
        DashboardActivity dashboard = openDashboard();
        // Kept to check that choosing position 1 changes the shown session.
        String current = text(dashboard, R.id.ad_txt_session_selected);
        click(dashboard, R.id.ad_layout_session);
        choose(1);
        assertNotEquals(current, text(dashboard, R.id.ad_txt_session_selected));
        // Still six rows: the header and five grades.
        assertEquals(6, rows(dashboard, R.id.ad_table_grade_by_students).size());
        assertEquals("1", value(dashboard, R.id.ad_table_grade_by_students, 1));
        assertEquals("1", value(dashboard, R.id.ad_table_grade_by_students, 2));
        // Seven rows mean one subject in that session, and likewise one class below.
        assertEquals(7, rows(dashboard, R.id.ad_table_grade_by_subjects).size());
        assertEquals("Class 6", rows(dashboard, R.id.ad_table_grade_by_class).get(0));
        assertEquals(7, rows(dashboard, R.id.ad_table_grade_by_class).size());
    }
}
