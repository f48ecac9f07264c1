/*
 * Drives teacher T100 from sign-in through the filter to the class list and the single-student
 * screen. After each save it reads back what the service holds. The tests share the service, so
 * each one grades a different outcome (position 3, 7 or 4), and saves from one test do not show in
 * another. Besides the screens, the service's own answers to the grade and history queries are
 * checked.
 */
package com.quarovia.elap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quarovia.elap.activity.GradeHistoryActivity;
import com.quarovia.elap.activity.MainActivity;
import com.quarovia.elap.activity.ReportByGradesActivity;
import com.quarovia.elap.activity.SelectFilterActivity;
import com.quarovia.elap.activity.SingleStudentActivity;
import com.quarovia.elap.activity.StudentListActivity;
import com.quarovia.elap.network.Config;
import com.quarovia.elap.network.NetworkUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

public class GradingTest extends AppTestBase {

    // Positions in the filter's lists for teacher T100: English, class 6[A]; with the random prefix,
    // the outcomes of all months in the seed's order, LId 101 + position
    private static final int ENGLISH = 0, CLASS_6A = 0;

    /**
     * Rows in the selection list now open.
     */
    private static int listedChoices() {
        return ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.al_list)).getAdapter().getCount();
    }

    /**
     * Text of a row's grade box, e.g. "-" for an ungraded student.
     */
    private static String grade(Activity list, int position) {
        return ((TextView) row(list, R.id.asl_list, position).findViewById(R.id.isg_txt_grade)).getText().toString();
    }

    /**
     * Each tap is followed by idle, so the rebind runs before the next row lookup.
     */
    private static void tapGrade(Activity list, int position, int times) {
        for (int i = 0; i < times; i++) {
            row(list, R.id.asl_list, position).findViewById(R.id.isg_txt_grade).performClick();
            idle();
        }
    }

    /** What the service holds for class 6[A] on an outcome: its answer to getStudentGrades. */
    private static String heldGrades(String lid) {
        HashMap<String, String> params = new HashMap<>();
        // The session the app stored in its preferences, so the query matches the one the screen
        // made.
        params.put("strSessionId", context().getSharedPreferences("PREF_HOME", 0).getString("PREF_VALUE_SESSION", ""));
        params.put("strSCID", "1");
        params.put("strClass", "6");
        params.put("strSection", "A");
        params.put("strLID", lid);
        return NetworkUtil.requestPost(Config.BASE_URL + Config.URL_STUDENT_GRADE_DATA, params, true);
    }

    @Test
    public void anErrorTextOrAnEmptyListFromTheServiceAlertsOnTheFilter() {
        MainActivity main = signIn("T100", "pass100");
        click(main, R.id.fh_layout_lo);
        SelectFilterActivity filter = next(main, SelectFilterActivity.class);
        for (String answer : new String[]{"Server Error", "[]"}) {
            // Cleared each time, so the assertion reads the alert from this answer.
            ShadowAlertDialog.reset();
            filter.result(answer);
            assertTrue(alertMessage().contains("An error occurred while connecting to the server"));
        }
    }

    /**
     * Mode 0 opens through the outcome tile; any other mode opens through the reassessment tile.
     */
    private static StudentListActivity studentList(int mode, int outcome) {
        MainActivity main = signIn("T100", "pass100");
        SelectFilterActivity filter = filter(main, mode == 0 ? R.id.fh_layout_lo : R.id.fh_layout_re, ENGLISH, CLASS_6A, outcome);
        click(filter, R.id.af_btn_search);
        StudentListActivity list = next(filter, StudentListActivity.class);
        // Lets the student and grade answers reach the screen before it is returned.
        idle();
        return list;
    }

    @Test
    public void theFilterAlertsEachMissingChoiceThenOpensTheClassList() {
        MainActivity main = signIn("T100", "pass100");
        click(main, R.id.fh_layout_lo);
        SelectFilterActivity filter = next(main, SelectFilterActivity.class);
        click(filter, R.id.af_btn_search);
        assertEquals("ALERT!\n\nSubject is required.", alertMessage());
        // The class button still asks for a subject first.
        click(filter, R.id.af_btn_class);
        assertEquals("ALERT!\n\nSubject is required.", alertMessage());
        click(filter, R.id.af_btn_subject);
        assertEquals(2, listedChoices());
        choose(ENGLISH);
        click(filter, R.id.af_btn_search);
        assertEquals("ALERT!\n\nClass is required.", alertMessage());
        click(filter, R.id.af_btn_class);
        assertEquals(2, listedChoices());
        choose(CLASS_6A);
        click(filter, R.id.af_btn_search);
        assertEquals("ALERT!\n\nLearning Outcome is required.", alertMessage());
        click(filter, R.id.af_btn_lo);
        // The first tile lists one outcome, while reassessment and the reports list twelve.
        assertEquals("only the current month's outcome", 1, listedChoices());
        choose(0);
        click(filter, R.id.af_btn_search);
        Intent intent = shadowOf(filter).getNextStartedActivity();
        assertEquals(StudentListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("6", intent.getStringExtra("extra_class"));
        assertEquals("A", intent.getStringExtra("extra_section"));
        assertEquals("ENG", intent.getStringExtra("extra_subject_id"));
        // The default is true, so false here shows the extra was set to false.
        assertFalse(intent.getBooleanExtra("extra_reassess", true));
        assertEquals(text(filter, R.id.af_lo_select), intent.getStringExtra("extra_lo"));
    }

    @Test
    public void reassessmentAndReportsAskForTheOutcomesOfAllMonths() {
        MainActivity main = signIn("T100", "pass100");
        int[] tiles = {R.id.fh_layout_re, R.id.fh_layout_report_1, R.id.fh_layout_report_2};
        Class<?>[] opens = {StudentListActivity.class, ReportByGradesActivity.class, GradeHistoryActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // Position 3 gives LId 101 + 3 = 104, which each tile must pass on.
            SelectFilterActivity filter = filter(main, tiles[i], ENGLISH, CLASS_6A, 3);
            click(filter, R.id.af_btn_lo);
            assertEquals(12, listedChoices());
            click(filter, R.id.af_btn_search);
            Intent intent = shadowOf(filter).getNextStartedActivity();
            assertEquals(opens[i].getName(), intent.getComponent().getClassName());
            assertEquals("104", intent.getStringExtra("extra_lo_id"));
        }
    }

    @Test
    public void gradingTwoStudentsOfAClassSavesBothGrades() {
        StudentListActivity list = studentList(1, 3);
        assertEquals("6-A", text(list, R.id.toolbar_title));
        assertEquals("Listens to a passage and answers questions", text(list, R.id.asl_txt_info_1));
        assertEquals("Total Students : 3", text(list, R.id.asl_txt_info_2));
        // An ungraded student shows "-".
        assertEquals("-", grade(list, 0));
        click(list, R.id.asl_btn_save);
        assertEquals("ALERT!\n\nChange grade or remark to update", alertMessage());
        // Two taps from ungraded go 0 to 1 to 2, shown as B; one tap on row 1 gives A.
        tapGrade(list, 0, 2);
        tapGrade(list, 1, 1);
        click(list, R.id.asl_btn_save);
        // Rows appear in list order, one changed student per line.
        assertTrue(alertMessage().startsWith("Update Grade?\n\nAarav Singh to B\n\nDiya Patel to A"));
        confirm();
        assertEquals("B", grade(list, 0));
        assertEquals("A", grade(list, 1));
        // Row 2 was never changed, so it was not sent, and the service holds nothing for S3.
        assertEquals("-", grade(list, 2));
        String held = heldGrades("104");
        assertTrue(held, held.contains("{\"StuId\":\"S1\",\"Grade\":\"B\",\"Remarks\":\"\"}"));
        assertTrue(held, held.contains("{\"StuId\":\"S2\",\"Grade\":\"A\",\"Remarks\":\"\"}"));
        assertFalse(held, held.contains("S3"));
    }

    @Test
    public void aGradeCyclesThroughTheFiveGradesAndReassessingAddsToTheHistory() {
        StudentListActivity list = studentList(1, 7);
        String[] cycle = {"A", "B", "C", "D", "Ab", "A"};
        for (String expected : cycle) {
            // Six taps from ungraded run A through Ab and wrap to A.
            tapGrade(list, 2, 1);
            assertEquals(expected, grade(list, 2));
        }
        // Four more taps from A reach Ab, grade 5.
        tapGrade(list, 2, 4);
        click(list, R.id.asl_btn_save);
        assertEquals("Update Grade?\n\nKabir Rao to Ab", alertMessage());
        confirm();
        // Two taps from Ab wrap to A, then B.
        tapGrade(list, 2, 2);
        click(list, R.id.asl_btn_save);
        confirm();
        assertEquals("B", grade(list, 2));
        // Only the latest grade is held, while the history answer below keeps both saves.
        assertEquals("[{\"StuId\":\"S3\",\"Grade\":\"B\",\"Remarks\":\"\"}]", heldGrades("108"));
        HashMap<String, String> params = new HashMap<>();
        params.put("SchoolId", "1");
        params.put("ClassId", "6");
        params.put("SectionId", "A");
        params.put("LId", "108");
        assertTrue(NetworkUtil.requestPost(Config.BASE_URL + Config.URL_GRADE_HISTORY, params, true).contains("\"Grade\":\"1_Z,2_B\""));
    }

    @Test
    public void oneStudentIsGradedOnItsOwnScreenAndTheListRefreshes() {
        StudentListActivity list = studentList(1, 4);
        // Tapping the name area, not the grade box, opens the single-student screen.
        row(list, R.id.asl_list, 2).findViewById(R.id.isg_layout_name).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        SingleStudentActivity single = (SingleStudentActivity) start(intent);
        assertEquals("Kabir Rao", text(single, R.id.ass_txt_title));
        assertEquals("-", text(single, R.id.ass_txt_grade));
        click(single, R.id.ass_btn_update);
        assertEquals("ALERT!\n\nSelect grade of the student", alertMessage());
        // Two taps from ungraded give B, as in the list.
        click(single, R.id.ass_txt_grade);
        click(single, R.id.ass_txt_grade);
        assertEquals("B", text(single, R.id.ass_txt_grade));
        type(single, R.id.ass_txt_remark, "Good work");
        click(single, R.id.ass_btn_update);
        assertTrue(alertMessage().startsWith("Update Grade & Remark?"));
        confirm();
        assertTrue(single.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        // Delivers the result to the list by hand; its onActivityResult then reloads the grades.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("B", grade(list, 2));
        // Remarks typed on the single screen are held with the grade.
        assertEquals("[{\"StuId\":\"S3\",\"Grade\":\"B\",\"Remarks\":\"Good work\"}]", heldGrades("105"));
    }
}
