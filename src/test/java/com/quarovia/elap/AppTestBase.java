package com.quarovia.elap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarovia.elap.activity.MainActivity;
import com.quarovia.elap.activity.SelectFilterActivity;
import com.quarovia.elap.activity.SignInActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.time.LocalDate;

import school.SchoolService;

/**
 * Runs the app as its host does: the stand-in service on 127.0.0.1 with the setting elap.server
 * pointed at it, the manifest's launcher activity first, and each next screen from the intent that
 * the one before started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        if (System.getProperty("elap.server") == null) {
            try {
                System.setProperty("elap.server", "http://127.0.0.1:" + new SchoolService().start(0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Each request runs as soon as it is sent; idle() then delivers its answer to the screen. */
    @Before
    public void runRequestsAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The session by the app's rule: the year, or the year before from January to March. */
    protected static String currentSession() {
        LocalDate today = LocalDate.now();
        return String.valueOf(today.getMonthValue() > 3 ? today.getYear() : today.getYear() - 1);
    }

    /** Starts the activity that the manifest names as the launcher. */
    protected static Activity launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen that the given one opened, checking that it is of the expected class. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected.cast(start(intent));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", dialog);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the alert on screen: Ok or Yes. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a row of the selection list on screen. */
    protected static void choose(int position) {
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.al_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected static void storeLogin(String userId) {
        context().getSharedPreferences("PREF_HOME", Context.MODE_PRIVATE).edit()
                .putBoolean("PREF_VALUE_LOGIN", true).putString("PREF_VALUE_USER_ID", userId).commit();
    }

    /** From the launcher through the sign-in screen to the main screen, its account check answered. */
    protected static MainActivity signIn(String userId, String password) {
        Activity splash = launch();
        idleFor(1500);
        SignInActivity signIn = next(splash, SignInActivity.class);
        type(signIn, R.id.as_txt_id, userId);
        type(signIn, R.id.as_txt_pwd, password);
        click(signIn, R.id.as_btn_sign_in);
        MainActivity main = next(signIn, MainActivity.class);
        idle();
        return main;
    }

    /** Opens a Home tile's filter and chooses a subject, a class and a learning outcome by position. */
    protected static SelectFilterActivity filter(MainActivity main, int tile, int subject, int className, int outcome) {
        click(main, tile);
        SelectFilterActivity filter = next(main, SelectFilterActivity.class);
        click(filter, R.id.af_btn_subject);
        choose(subject);
        click(filter, R.id.af_btn_class);
        choose(className);
        click(filter, R.id.af_btn_lo);
        choose(outcome);
        return filter;
    }

    /** The row view at a position of a list, laid out as on a phone's screen. */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
