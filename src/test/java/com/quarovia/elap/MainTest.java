/*
 * Robolectric tests of the main screen after signing in through the base class helpers: how its
 * session check ends, the drawer's rows, the home tiles and the Profile, About and Change Password
 * pages. Most tests pick a drawer page by calling onDrawerItemSelected with a position, then idle
 * so the page's load finishes. The "PREF_HOME" preferences the app writes are the shared state
 * read back here. assertLoggedOut checks the two effects every logout path must have: the login
 * flag cleared and the splash started on a fresh task.
 */
package com.quarovia.elap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quarovia.elap.activity.MainActivity;
import com.quarovia.elap.activity.SelectFilterActivity;
import com.quarovia.elap.activity.SplashActivity;
import com.quarovia.elap.fragment.FragmentDrawer;
import com.quarovia.elap.fragment.FragmentPassword;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MainTest extends AppTestBase {

    /**
     * Reads the private "PREF_HOME" file, where the tests check the keys PREF_VALUE_LOGIN and
     * PREF_VALUE_SESSION after sign-in and logout.
     */
    private static SharedPreferences preferences() {
        return context().getSharedPreferences("PREF_HOME", Context.MODE_PRIVATE);
    }

    /** The screen asked to log out: the preferences are cleared and the splash starts a new task. */
    private static void assertLoggedOut(Activity activity) {
        assertFalse(preferences().getBoolean("PREF_VALUE_LOGIN", false));
        // getNextStartedActivity takes the intent off the shadow's queue, so the caller must not
        // have consumed the logout intent already.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // The flags must match exactly: NEW_TASK together with CLEAR_TASK and nothing else, so the
        // old task is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    /**
     * Gives the resource id a view's background was created from, so it can be compared with
     * R.drawable ids; this only works for a background loaded from a resource.
     */
    private static int drawableOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void anActiveAccountUnlocksTheDrawerAndSavesTheSession() {
        MainActivity main = signIn("T100", "pass100");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // An active account leaves the start-edge drawer unlocked, unlike the expired case below.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        assertEquals(currentSession(), preferences().getString("PREF_VALUE_SESSION", ""));
    }

    @Test
    public void aDisabledANewerOrAnUnknownAccountEndsTheSession() {
        // T300 is seeded as a disabled account; confirming its alert logs out.
        MainActivity disabled = signIn("T300", "pass300");
        assertTrue(alertMessage().contains("Your account has been disabled"));
        confirm();
        assertLoggedOut(disabled);

        MainActivity outdated = signIn("T100", "pass100");
        // A crafted answer fed straight to result: Version 7 with the account enabled makes the
        // screen offer an update, and confirming opens the store page with a view intent.
        outdated.result("[{\"Version\":7,\"IsEnable\":true,\"SessionId\":\"2026\"}]");
        assertTrue(alertMessage().contains("A new version is available"));
        confirm();
        Intent store = shadowOf(outdated).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.quarovia.elap", store.getDataString());

        // T999 is stored as logged in but unknown to the service, so after the 1500 ms splash
        // delay the main screen's check ends in Session Expired.
        storeLogin("T999");
        Activity splash = launch();
        idleFor(1500);
        MainActivity expired = next(splash, MainActivity.class);
        idle();
        assertTrue(alertMessage().contains("Session Expired"));
        DrawerLayout drawer = expired.findViewById(R.id.drawer_layout);
        // While that alert is up the drawer is locked closed, so no page can be picked before
        // logging out.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        confirm();
        assertLoggedOut(expired);
    }

    @Test
    public void theDrawerListsEightRowsAndLogsOutAfterConfirming() {
        MainActivity main = signIn("T100", "pass100");
        RecyclerView list = main.findViewById(R.id.fd_list);
        assertEquals(8, list.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < FragmentDrawer.getData().size(); i++) {
            titles.add(FragmentDrawer.getData().get(i).getTitle());
            // Each row needs a real icon resource, so an id of 0 fails.
            assertTrue(FragmentDrawer.getData().get(i).getIcon() > 0);
        }
        assertEquals(List.of("Home", "Profile", "About", "Change Password", "Share", "Rate Us", "More Apps", "Logout"), titles);
        // Position 7 is Logout, the last row; a null view is passed and the logout path works
        // without it.
        main.onDrawerItemSelected(null, 7);
        assertEquals("Logout from your account?", alertMessage());
        confirm();
        assertLoggedOut(main);
    }

    @Test
    public void homeGreetsTheTeacherAndItsFourTilesOpenTheFilter() {
        MainActivity main = signIn("T100", "pass100");
        assertEquals(R.drawable.ic_female, drawableOf(main.findViewById(R.id.fh_img_profile)));
        // Each tile i sends i as extra_reassess, so fh_layout_lo sends 0 and fh_layout_report_2
        // sends 3.
        int[] tiles = {R.id.fh_layout_lo, R.id.fh_layout_re, R.id.fh_layout_report_1, R.id.fh_layout_report_2};
        for (int i = 0; i < tiles.length; i++) {
            click(main, tiles[i]);
            // The intent is consumed, so each pass sees only that tile's launch.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(SelectFilterActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("extra_reassess", -1));
        }
    }

    @Test
    public void profileShowsTheStoredTeacher() {
        MainActivity main = signIn("T200", "pass200");
        // Position 1 is Profile.
        main.onDrawerItemSelected(null, 1);
        idle();
        assertEquals("Profile", text(main, R.id.toolbar_title));
        assertEquals("T200", text(main, R.id.fp_txt_id));
        assertEquals("Ravi Kumar", text(main, R.id.fp_txt_name));
        assertEquals("Male", text(main, R.id.fp_txt_gender));
        assertEquals("Contractual", text(main, R.id.fp_txt_job));
        assertEquals("Hillside Middle School", text(main, R.id.fp_txt_school));
        assertEquals(R.drawable.ic_male, drawableOf(main.findViewById(R.id.fp_img_profile)));
    }

    @Test
    public void aboutShowsTheVersionAndSendsItsIntents() {
        MainActivity main = signIn("T100", "pass100");
        main.onDrawerItemSelected(null, 2);
        idle();
        assertEquals("1.6", text(main, R.id.fa_txt_version));
        assertTrue(text(main, R.id.fa_txt_info).startsWith("Example Software Lab"));
        click(main, R.id.fa_btn_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        // Share goes through a chooser, so its text sits on the wrapped intent in EXTRA_INTENT and
        // must end with the store link.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.quarovia.elap"));
        click(main, R.id.fa_btn_review);
        assertEquals("https://play.google.com/store/apps/details?id=com.quarovia.elap",
                shadowOf(main).getNextStartedActivity().getDataString());
        click(main, R.id.fa_btn_similar);
        assertEquals("market://search?q=pub:Example+Software+Lab", shadowOf(main).getNextStartedActivity().getDataString());
        // With no store app to open it, the tap opens nothing and the screen stays
        shadowOf(main.getApplication()).checkActivities(true);
        click(main, R.id.fa_btn_similar);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void changingThePasswordChecksItsRulesAndTheServicesAnswers() {
        MainActivity main = signIn("T400", "pass400");
        main.onDrawerItemSelected(null, 3);
        idle();
        // Each row is current, new and confirm text with the expected alert. The first four fail
        // the form's rules in field order: empty current, a 3-character new password under the 6
        // minimum, then a missing and a mismatched confirmation. The last three pass those rules.
        String[][] cases = {
                {"", "", "", "Current password is required"},
                {"pass400", "abc", "", "New password should be at least 6 digit"},
                {"pass400", "abcdef", "", "Confirm new password"},
                {"pass400", "abcdef", "abcdeg", "Confirm password don't match"},
                {"wrong1", "abcdef", "abcdef", "ALERT!\n\nCurrent Password is incorrect!\n\nPlease try again."},
                {"pass400", "pass400", "pass400", "ALERT!\n\nNew Password can't be same as old password!!\n\nPlease try again."},
                {"pass400", "abcdef", "abcdef", "SUCCESS!\n\nPassword updated successfully!!\n\nPlease Signin again"}};
        for (String[] c : cases) {
            type(main, R.id.as_txt_current_pwd, c[0]);
            type(main, R.id.as_txt_new_pwd, c[1]);
            type(main, R.id.as_txt_confirm_pwd, c[2]);
            click(main, R.id.fp_btn_update);
            // The alert is read without confirming it; only the final success alert is confirmed.
            assertEquals(c[3], alertMessage());
        }
        confirm();
        assertLoggedOut(main);
        // Signing in with abcdef after logout shows the new password was saved.
        signIn("T400", "abcdef");
        assertTrue(preferences().getBoolean("PREF_VALUE_LOGIN", false));
    }

    @Test
    public void aPasswordScreenThatTheSystemRecreatedStillLogsOutAfterAnUpdate() {
        MainActivity main = signIn("T200", "pass200");
        // A FragmentPassword built with no arguments, as when the system recreates one, is
        // attached synchronously by commitNow before result is called.
        FragmentPassword recreated = new FragmentPassword();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.am_layout_frame, recreated).commitNow();
        // An answer of "1" gives the success alert, whose confirm must still log out.
        recreated.result("1");
        confirm();
        assertLoggedOut(main);
    }
}
