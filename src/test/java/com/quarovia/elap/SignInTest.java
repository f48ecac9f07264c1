/*
 * Tests of the sign-in screen: a seeded teacher's details stored and shown on Home, the form's
 * alerts for empty or wrong input, and the alerts for no answer and no network.
 */
package com.quarovia.elap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.drawerlayout.widget.DrawerLayout;

import com.quarovia.elap.activity.MainActivity;
import com.quarovia.elap.activity.SignInActivity;
import com.quarovia.elap.fragment.FragmentHome;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    /**
     * With no login stored, the splash opens sign-in once its 1500 ms delay has run.
     */
    private SignInActivity signInScreen() {
        Activity splash = launch();
        idleFor(1500);
        return next(splash, SignInActivity.class);
    }

    @Test
    public void aSeededTeacherSignsInAndReachesHome() {
        MainActivity main = signIn("T100", "pass100");
        SharedPreferences preferences = context().getSharedPreferences("PREF_HOME", Context.MODE_PRIVATE);
        assertTrue(preferences.getBoolean("PREF_VALUE_LOGIN", false));
        // T100 is seeded with faculty F1 at school 1.
        assertEquals("F1", preferences.getString("PREF_VALUE_FACULTY_ID", ""));
        assertEquals("1", preferences.getString("PREF_VALUE_SCHOOL_ID", ""));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.am_layout_frame) instanceof FragmentHome);
        assertEquals("Asha Verma", text(main, R.id.fh_txt_title));
        assertEquals("Sunrise Public School", text(main, R.id.fh_txt_sub_title));
    }

    @Test
    public void emptyFieldsAndWrongCredentialsAlert() {
        SignInActivity signIn = signInScreen();
        // The id is checked before the password, so each click surfaces the next missing field.
        click(signIn, R.id.as_btn_sign_in);
        assertEquals("Enter valid user id", alertMessage());
        type(signIn, R.id.as_txt_id, "T100");
        click(signIn, R.id.as_btn_sign_in);
        assertEquals("Enter valid password", alertMessage());
        type(signIn, R.id.as_txt_pwd, "wrong");
        click(signIn, R.id.as_btn_sign_in);
        assertTrue(alertMessage().contains("Either Username or Password entered is incorrect"));
        // peek leaves the queue as it is; null means the wrong credentials started no screen.
        assertEquals(null, shadowOf(signIn).peekNextStartedActivity());
    }

    @Test
    public void noAnswerAndNoNetworkAlert() {
        SignInActivity signIn = signInScreen();
        // Passing null as the service's answer gives the server error alert.
        signIn.result(null);
        assertTrue(alertMessage().contains("An error occurred while connecting to the server"));
        // With every network cleared, even valid credentials get the network alert.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        type(signIn, R.id.as_txt_id, "T100");
        type(signIn, R.id.as_txt_pwd, "pass100");
        click(signIn, R.id.as_btn_sign_in);
        assertTrue(alertMessage().startsWith("Network Issues!"));
    }
}
