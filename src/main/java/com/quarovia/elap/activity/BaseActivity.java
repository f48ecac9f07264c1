/*
 * Shared base Activity that gathers common plumbing. onCreate fills the fields that the later
 * helpers read: the action bar, the connectivity service, the private preference file named by
 * Config.PREF_HOME with its editor, the package info and one reusable SimpleDateFormat. Login data
 * is written through SavePref and read back through the GetPref getters, which return "NA" for a
 * missing string key. The date helpers parse a fixed input pattern and reformat through the shared
 * formatter, returning an empty string or 0 on failure. The navigation helpers build intents keyed
 * by Config constants and apply the same fade animation on each screen change, and
 * attachBaseContext routes the context through ViewPump.
 */
package com.quarovia.elap.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.quarovia.elap.R;
import com.quarovia.elap.model.Login;
import com.quarovia.elap.model.Student;
import com.quarovia.elap.network.Config;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Most fields are package-private, so subclasses in this package can use them directly; all but
 * textViewTitle are first assigned in onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set once in onCreate from this app's own package; GetVersionCode and playIntent read it.
     */
    PackageInfo pInfo;
    /**
     * Title view inside a custom toolbar; while it is null, setTitle writes to the action bar
     * instead.
     */
    private TextView textViewTitle;
    private ActionBar actionBar;
    ConnectivityManager conMgr;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Created on the first showProgress and reused after that, so one dialog serves every call.
     */
    ProgressDialog progressDialog;
    /**
     * One formatter shared by all date helpers; each helper applies its own pattern before parsing
     * or formatting, so no caller may rely on the pattern left behind by an earlier call.
     */
    SimpleDateFormat dateFormat;

    /**
     * Each overload treats null as invalid; lists also need at least one element, and strings must
     * be non-empty, so " " still counts as valid.
     */
    public static boolean isValid(List list) {
        return list != null && list.size() > 0;
    }

    public static boolean isValid(String string) {
        return string != null && !string.equals("");
    }

    /**
     * Overloads are chosen by static type, so this one handles anything not declared as a List or
     * a String, such as the View and InputMethodManager in the keyboard helpers.
     */
    public static boolean isValid(Object object) {
        return object != null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard for whichever view holds focus as the screen leaves the foreground;
        // hideKeyboard skips a null focus.
        hideKeyboard(getCurrentFocus());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Only getPackageInfo throws the caught exception, so the fields assigned before it
            // are set either way; the editor must follow the preferences it comes from.
            super.onCreate(savedInstanceState);
            actionBar = getSupportActionBar();
            conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            sharedPreferences = getSharedPreferences(Config.PREF_HOME, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            dateFormat = new SimpleDateFormat();
        } catch (PackageManager.NameNotFoundException e) {
            showLog("", e);
        }
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // Blanks the built-in title so only toolbar_title shows text; if the toolbar has no such
        // view, textViewTitle is null and setTitle uses the action bar.
        toolbar.setTitle("");
        textViewTitle = toolbar.findViewById(R.id.toolbar_title);
        actionBar = getSupportActionBar();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (textViewTitle != null) {
            // The title is parsed as HTML after the bold tag, so characters such as < are read as
            // markup rather than shown as written.
            textViewTitle.setText(Html.fromHtml("<b>" + title));
        } else {
            actionBar.setTitle(title);
        }
    }

    /**
     * Needs a non-null actionBar, which comes from the theme or from an earlier
     * setSupportActionBar call.
     */
    protected void showBackArrow() {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    protected int GetVersionCode() {
        // Reads the integer version code from the package info loaded in onCreate.
        return pInfo.versionCode;
    }

    /**
     * Reads dd/MM/yyyy and writes dd MMM yyyy, so the month number becomes its short name in the
     * default locale, e.g. 03 prints as Mar in English; unparseable input is logged and gives "".
     */
    protected String FormatDate(String strDate) {
        try {
            dateFormat.applyPattern("dd/MM/yyyy");
            Date date = dateFormat.parse(strDate);
            dateFormat.applyPattern("dd MMM yyyy");
            return dateFormat.format(date);
        } catch (Exception e) {
            showLog("", e);
            return "";
        }
    }

    /**
     * Keeps only the short month name and the two-digit year; the day is parsed and then dropped.
     */
    protected String FormatYear(String strDate) {
        try {
            dateFormat.applyPattern("dd/MM/yyyy");
            Date date = dateFormat.parse(strDate);
            dateFormat.applyPattern("MMM yy");
            return dateFormat.format(date);
        } catch (Exception e) {
            showLog("", e);
            return "";
        }
    }
    /**
     * Expects dashes, not slashes, so input in the FormatDate form fails to parse and returns "".
     */
    protected String FormatHistoryYear(String strDate) {
        try {
            dateFormat.applyPattern("dd-MM-yyyy");
            Date date = dateFormat.parse(strDate);
            dateFormat.applyPattern("yyyy");
            return dateFormat.format(date);
        } catch (Exception e) {
            showLog("", e);
            return "";
        }
    }

    /**
     * Needs the full dash-separated date plus a 24-hour time, which it prints in 12-hour form with
     * a marker, e.g. 14:05:00 becomes 02:05 PM in an English locale.
     */
    protected String FormatHistoryTime(String strDate) {
        try {
            dateFormat.applyPattern("dd-MM-yyyy HH:mm:ss");
            Date date = dateFormat.parse(strDate);
            dateFormat.applyPattern("hh:mm a");
            return dateFormat.format(date);
        } catch (Exception e) {
            showLog("", e);
            return "";
        }
    }
    /**
     * Formats the current moment in the device time zone with the same output pattern as
     * FormatDate.
     */
    protected String GetCurrentDate() {
        try {
            Date date = new Date();
            dateFormat.applyPattern("dd MMM yyyy");
            return  dateFormat.format(date);
        } catch (Exception e) {
            showLog("", e);
            return "";
        }
    }

    /**
     * Prints the month as two digits and parses them, so "03" gives 3 within 1 to 12; on failure
     * it returns 0, which matches no month.
     */
    protected int GetCurrentMonth() {
        try {
            Date date = new Date();
            dateFormat.applyPattern("MM");
            return  Integer.parseInt(dateFormat.format(date));
        } catch (Exception e) {
            showLog("", e);
            return 0;
        }
    }

    /**
     * Current four-digit year as an int, or 0 on failure.
     */
    protected int GetCurrentYear() {
        try {
            Date date = new Date();
            dateFormat.applyPattern("yyyy");
            return  Integer.parseInt(dateFormat.format(date));
        } catch (Exception e) {
            showLog("", e);
            return 0;
        }
    }

    /**
     * The grade's letter for its number, as SingleStudentActivity counts them: 0 "-", then A, B, C, D
     * and 5 for absent, "Z" in the XML that a save sends and "Ab" on screen.
     */
    protected String GetGrade(int grade, boolean isForXmlCreation) {
        if (grade == 0)
            return "-";
        else if (grade == 1)
            return "A";
        else if (grade == 2)
            return "B";
        else if (grade == 3)
            return "C";
        else if (grade == 4)
            return "D";
        else if (grade == 5) {
            // Only absence has two spellings, chosen by the flag; every other grade reads the same
            // in XML and on screen.
            if (isForXmlCreation)
                return "Z";
            else
                return "Ab";
        }
        // Any other number, e.g. 6 or -1, gets an empty string rather than a letter.
        return "";
    }

    protected String GetRelation(String gender) {
        try {
            // Any value other than "male", compared ignoring case, gives "d/o "; a null gender
            // throws inside the try, is logged, and yields "".
            return gender.equalsIgnoreCase("male") ? "s/o " : "d/o ";
        } catch (Exception e) {
            showLog("", e);
        }
        return "";
    }

    /**
     * These wrap the Intent getters; a missing key gives null for strings and serializables, -1
     * for ints and false for booleans.
     */
    public String GetStringExtra(String field, Intent intent) {
        return intent.getStringExtra(field);
    }

    public Serializable GetSerializableExtra(String field, Intent intent) {
        return intent.getSerializableExtra(field);
    }

    public Integer GetIntegerExtra(String field, Intent intent) {
        // -1 marks an absent int extra, and it is boxed, so the result is never null.
        return intent.getIntExtra(field, -1);
    }

    public boolean GetBooleanExtra(String field, Intent intent) {
        return intent.getBooleanExtra(field, false);
    }
    
    /**
     * The int is a color resource id resolved through getResources, not a color value; an unknown
     * id makes getColor throw.
     */
    protected void setCustomTextColor(TextView[] allTextView, int color) {
        for (TextView textView : allTextView)
            textView.setTextColor(getResources().getColor(color));
    }

    protected void setCustomTextColor(EditText[] allEditText, int color) {
        for (EditText editText : allEditText)
            editText.setTextColor(getResources().getColor(color));
    }

    /**
     * Here the int is a drawable resource id, set as each field's background.
     */
    protected void setCustomBackground(EditText[] allEditText, int drawable) {
        for (EditText editText : allEditText)
            editText.setBackgroundResource(drawable);
    }

    protected void hideView(View view) {
        // GONE frees the view's layout space, while InVisibleView keeps it.
        view.setVisibility(View.GONE);
    }

    protected void InVisibleView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    protected void disableView(View view) {
        view.setEnabled(false);
    }

    protected void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The result is a styled Spanned, so it must reach setText as that object for the bold to
     * survive.
     */
    protected Spanned setBold(String text) {
        return Html.fromHtml("<b>" + text + "</b>");
    }

    /**
     * Writes the whole login in one synchronous commit; after this, GetPrefLogin returns true
     * until ClearALL runs.
     */
    public void SavePref(Login login) {
        editor.putBoolean(Config.PREF_VALUE_LOGIN, true);
        editor.putString(Config.PREF_VALUE_USER_ID, login.getUserId());
        editor.putString(Config.PREF_VALUE_FACULTY_ID, login.getFacultyId());
        editor.putString(Config.PREF_VALUE_USER_NAME, login.getUserName());
        editor.putString(Config.PREF_VALUE_GENDER, login.getGender());
        editor.putString(Config.PREF_VALUE_APPOINTMENT_TYPE, login.getNatureofAppointment());
        editor.putString(Config.PREF_VALUE_SESSION, login.getSessionId());
        editor.putString(Config.PREF_VALUE_SCHOOL_NAME, login.getSchoolName());
        editor.putString(Config.PREF_VALUE_SCHOOL_ID, login.getSchoolId());
        editor.commit();
    }

    /**
     * Removes every key in the preference file, so GetPrefLogin then reads false and each string
     * getter falls back to "NA".
     */
    public void ClearALL() {
        editor.clear();
        editor.commit();
    }

    /**
     * Overwrites only the session and leaves the other login values as they are.
     */
    public void SavePrefSession(String session) {
        editor.putString(Config.PREF_VALUE_SESSION, session);
        editor.commit();
    }

    public boolean GetPrefLogin() {
        return sharedPreferences.getBoolean(Config.PREF_VALUE_LOGIN, false);
    }

    /**
     * For a missing key these getters return "NA" rather than null, so callers test for that
     * value.
     */
    public String GetPrefUserId() {
        return sharedPreferences.getString(Config.PREF_VALUE_USER_ID, "NA");
    }  
    
    public String GetPrefFacultyId() {
        return sharedPreferences.getString(Config.PREF_VALUE_FACULTY_ID, "NA");
    } 

    public String GetPrefUserName() {
        return sharedPreferences.getString(Config.PREF_VALUE_USER_NAME, "NA");
    }

    public String GetPrefGender() {
        return sharedPreferences.getString(Config.PREF_VALUE_GENDER, "NA");
    }    
    
    public String GetPrefAppointmentType() {
        return sharedPreferences.getString(Config.PREF_VALUE_APPOINTMENT_TYPE, "NA");
    }

    public String GetPrefSession() {
        return sharedPreferences.getString(Config.PREF_VALUE_SESSION, "NA");
    }  

    public String GetPrefSchoolId() {
        return sharedPreferences.getString(Config.PREF_VALUE_SCHOOL_ID, "NA");
    }

    protected void hideKeyboard(View currentFocus) {
        // The window token comes from the focused view, so with no focus nothing happens.
        if (isValid(currentFocus)) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isValid(inputManager))
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    protected void showKeyboard(View currentFocus) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for a keyboard that the system may decline to show; the view passed
        // in should hold focus.
        if (isValid(imm))
            imm.showSoftInput(currentFocus, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after finishing begins, so the fade replaces the default exit animation.
        BackTransition();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen through the back path, so the fade from
        // BackTransition applies here too.
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showProgress() {
        // The message is reset on each call, and the dialog cannot be cancelled by back or by an
        // outside tap, so it stays open until dismissProgress runs.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
    }

    protected void dismissProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public boolean isConnectedToInternet() {
        // Returns true as soon as any network reports CONNECTED; a null conMgr or no connected
        // network gives false.
        if (conMgr != null) {
            // From Lollipop on, each Network is queried on its own; older versions use
            // getAllNetworkInfo, whose array is null-checked.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = conMgr.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = conMgr.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED))
                        return true;
                }
            } else {
                NetworkInfo[] networkInfos = conMgr.getAllNetworkInfo();
                if (networkInfos != null)
                    for (NetworkInfo info : networkInfos) {
                        if (info.getState() == NetworkInfo.State.CONNECTED)
                            return true;
                    }
            }
        }
        return false;
    }

    protected void showToast(String message) {
        // Skipped while the activity is finishing, so a late callback shows no text over a closing
        // screen.
        if (isFinishing()) return;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int messageId) {
        if (isFinishing()) return;
        Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show();
    }

    protected void showAlert(int msgId) {
        showAlert(getString(msgId));
    }

    protected void showAlert(String message) {
        // Back or an outside tap closes it, and "ok" has no listener, so it only dismisses.
        if (!isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(message);
            alert.setPositiveButton("ok", null);
            alert.setCancelable(true);
            alert.show();
        }
    }

    protected void showAlertWithFinish(String message, DialogInterface.OnClickListener listener) {
        // Not cancelable, so the user has to tap Ok, and that tap calls the listener.
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", listener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Only Yes calls the listener; No dismisses with no callback.
     */
    protected void showAlertWithYesNo(String message, DialogInterface.OnClickListener listener) {
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Yes", listener);
        builder.setNegativeButton("No", null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Behaves the same as showAlertWithFinish: a single Ok button bound to the listener and no
     * cancel.
     */
    protected void showAlertWithListener(String message, DialogInterface.OnClickListener listener) {
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", listener);
        builder.setCancelable(false);
        builder.show();
    }

    protected void showConnectionAlert() {
        if (isFinishing()) return;
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Check internet connection and Try again.");
        alert.setPositiveButton("ok", null);
        alert.setCancelable(true);
        alert.show();
    }

    protected void showLog(String error, Exception e) {
        // The first argument is the log tag, and the calls in this class pass an empty one.
        Log.e(error, e.toString(), e);
    }

    protected void showLog(String error, String e) {
        Log.e(error, e);
    }

    protected void FrontTransition() {
        // Both transitions use the same fade pair; overridePendingTransition only takes effect
        // right after startActivity or finish.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void BackTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump step into view inflation for every activity that
        // extends this one.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    protected void uriIntent(String uri) {
        // With no app able to handle the uri, startActivity throws ActivityNotFoundException.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(viewIntent);
        FrontTransition();
    }

    public void playIntent() {
        // The market scheme opens the store listing for the package name read from pInfo.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pInfo.packageName));
        startActivity(rateIntent);
        FrontTransition();
    }
    
    public void startIntent(Context context, Class<?> cls) {
        Intent startIntent = new Intent(context, cls);
        startActivity(startIntent);
        FrontTransition();
    }

    public void splashIntent(Context context) {
        Intent splashIntent = new Intent(context, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back from the
        // splash screen cannot return to earlier screens.
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(splashIntent);
        BackTransition();
    }

    /**
     * The extra keys here must match the ones the receiving activities read. loName is sent under
     * "extra_lo" and loId under "extra_lo_id".
     */
    public void studentListIntent(Context context, String className, String section, String loName, String loId, boolean isReassess, String subjectId) {
        Intent studentListIntent = new Intent(context, StudentListActivity.class);
        studentListIntent.putExtra(Config.extra_class, className);
        studentListIntent.putExtra(Config.extra_section, section);
        studentListIntent.putExtra(Config.extra_lo, loName);
        studentListIntent.putExtra(Config.extra_lo_id, loId);
        // Sent as a boolean, so a receiver reading it with GetBooleanExtra gets false when the
        // extra is absent.
        studentListIntent.putExtra(Config.extra_reassess, isReassess);
        studentListIntent.putExtra(Config.extra_subject_id, subjectId);
        startActivity(studentListIntent);
        BackTransition();
    }

    public void reportByGradeIntent(Context context, String className, String section, String loName, String loId) {
        // Sends the same four extras as studentListIntent, without reassess and subject id.
        Intent reportByGradeIntent = new Intent(context, ReportByGradesActivity.class);
        reportByGradeIntent.putExtra(Config.extra_class, className);
        reportByGradeIntent.putExtra(Config.extra_section, section);
        reportByGradeIntent.putExtra(Config.extra_lo, loName);
        reportByGradeIntent.putExtra(Config.extra_lo_id, loId);
        startActivity(reportByGradeIntent);
        BackTransition();
    }
    public void historyIntent(Context context, String className, String section, String loName, String loId) {
        // Sends the same four class, section and lo extras as reportByGradeIntent.
        Intent historyIntent = new Intent(context, GradeHistoryActivity.class);
        historyIntent.putExtra(Config.extra_class, className);
        historyIntent.putExtra(Config.extra_section, section);
        historyIntent.putExtra(Config.extra_lo, loName);
        historyIntent.putExtra(Config.extra_lo_id, loId);
        startActivity(historyIntent);
        BackTransition();
    }

    public void singleStudentIntent(Context context, int requestCode, String className, String section, String loName, String loId, Student student) {
        Intent singleStudentIntent = new Intent(context, SingleStudentActivity.class);
        singleStudentIntent.putExtra(Config.extra_class, className);
        singleStudentIntent.putExtra(Config.extra_section, section);
        singleStudentIntent.putExtra(Config.extra_lo, loName);
        singleStudentIntent.putExtra(Config.extra_lo_id, loId);
        singleStudentIntent.putExtra(Config.extra_student, student);
        // Started for a result, so the calling activity's onActivityResult receives requestCode
        // when the student screen returns.
        startActivityForResult(singleStudentIntent, requestCode);
        BackTransition();
    }

    public void errorSnackBar(View container, String message) {
        // The empty listener exists only so the Ok action shows; tapping the action then dismisses
        // the bar.
        Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG).setAction("Ok", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        // snackbar_action is the Material id of the action button, turned white to stand out on
        // the dark primary background.
        TextView textView = snackbarView.findViewById(R.id.snackbar_action);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
