/*
 * Shared base for fragments: it caches the connectivity service and the app's private preferences
 * in onCreate, and offers helpers for reading stored user fields, toggling views and the soft
 * keyboard, a reusable progress dialog, toasts and alerts, a connectivity check, and starting
 * activities with a fade transition. Subclasses call these from their own view setup and click
 * handlers, so anything that reads conMgr or sharedPreferences must run after this onCreate. The
 * helpers reach the host through getActivity(), so they expect the fragment to be attached; the
 * dialog and toast helpers also skip work once the activity is finishing.
 */
package com.quarovia.elap.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quarovia.elap.activity.SelectFilterActivity;
import com.quarovia.elap.network.Config;

import java.util.List;

public class FragmentBase extends Fragment {

    /**
     * Set in onCreate; null before then, which isConnectedToInternet treats as offline.
     */
    ConnectivityManager conMgr;
    /**
     * Created lazily by showProgress and reused by later calls.
     */
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;

    /**
     * color is a color resource id, resolved through the fragment's resources for each field; an
     * empty array does nothing.
     */
    protected void setCustomTextColor(TextView[] txt_field, int color) {
        for (int i = 0; i < txt_field.length; i++) {
            txt_field[i].setTextColor(getResources().getColor(color));
        }
    }

    protected void setCustomTextColor(EditText[] edt, int color) {
        for (int i = 0; i < edt.length; i++) {
            edt[i].setTextColor(getResources().getColor(color));
        }
    }

    protected void setCustomBackground(EditText[] edt, int background) {
        for (int i = 0; i < edt.length; i++) {
            edt[i].setBackgroundResource(background);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard for whichever view has focus; hideKeyboard skips the call when
        // nothing is focused.
        hideKeyboard(getActivity().getCurrentFocus());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedPreferences = getActivity().getSharedPreferences(Config.PREF_HOME, Context.MODE_PRIVATE);
    }

    public String GetPrefUserId() {
        // Each of these getters returns "NA" when its key was never stored, so callers see that
        // string rather than null.
        return sharedPreferences.getString(Config.PREF_VALUE_USER_ID, "NA");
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

    public String GetPrefSchool() {
        return sharedPreferences.getString(Config.PREF_VALUE_SCHOOL_NAME, "NA");
    }

    protected void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    protected void disableView(View view) {
        view.setEnabled(false);
    }

    protected void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Three overloads: a List needs at least one element, a String must be non-null and non-empty,
     * anything else only non-null. The overload is chosen by static type, so a String passed as
     * Object gets only the null check.
     */
    public static boolean isValid(List s) {
        return s != null && s.size() > 0;
    }

    public static boolean isValid(Object s) {
        return s != null;
    }

    public static boolean isValid(String s) {
        return s != null && !s.equals("");
    }

    protected void hideKeyboard(View view) {
        if (isValid(view)) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isValid(imm)) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isValid(imm)) {
            // SHOW_IMPLICIT is a request the system may decline, unlike a forced show.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void showProgress() {
        // One dialog per fragment: the first call creates it and later calls reset the message and
        // show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        // With cancelable off, back cannot dismiss the dialog; only dismissProgress closes it.
        progressDialog.setCancelable(false);
    }

    protected void dismissProgress() {
        // Does nothing if showProgress never ran or the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isConnectedToInternet() {
        if (conMgr != null) {
            // On API 21 and up it walks each Network; older releases use getAllNetworkInfo. Either
            // way the first entry in CONNECTED state returns true, so one connected network of any
            // type counts as online.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = conMgr.getAllNetworks();
                NetworkInfo networkInfo;
                for (Network mNetwork : networks) {
                    networkInfo = conMgr.getNetworkInfo(mNetwork);
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] netInfos = conMgr.getAllNetworkInfo();
                if (netInfos != null) {
                    for (NetworkInfo netInfo : netInfos) {
                        if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    protected void showToast(String msg) {
        if (!getActivity().isFinishing()) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(int id) {
        if (!getActivity().isFinishing()) {
            Toast.makeText(getActivity(), getString(id), Toast.LENGTH_SHORT).show();
        }
    }

    protected void showAlert(int id) {
        showAlert(getString(id));
    }

    /**
     * The alert variants differ only in button wiring: this one is cancelable with a no-op Ok;
     * showAlertWithFinish adds Cancel and cannot be dismissed by back; showAlertWithListener runs
     * the listener on Ok and is also not cancelable.
     */
    protected void showAlert(String msg) {
        if (!getActivity().isFinishing()) {
            AlertDialog.Builder adm = new AlertDialog.Builder(getActivity());
            adm.setMessage(msg);
            adm.setPositiveButton("Ok", null);
            adm.setCancelable(true);
            adm.show();
        }
    }

    protected void showAlertWithFinish(String msg, DialogInterface.OnClickListener listener) {
        if (!getActivity().isFinishing()) {
            AlertDialog.Builder adm = new AlertDialog.Builder(getActivity());
            adm.setMessage(msg);
            adm.setPositiveButton("Ok", listener);
            adm.setNegativeButton("Cancel", null);
            adm.setCancelable(false);
            adm.show();
        }
    }

    protected void showConnectionAlert() {
        if (!getActivity().isFinishing()) {
            AlertDialog.Builder adm = new AlertDialog.Builder(getActivity());
            adm.setMessage("Connection Alert!!\n\nThere might be a problem with your internet connection. Please try again after ensuring your internet is functional");
            adm.setPositiveButton("ok", null);
            adm.setCancelable(true);
            adm.show();
        }
    }

    protected void showAlertWithListener(String msg, DialogInterface.OnClickListener listener) {
        if (!getActivity().isFinishing()) {
            AlertDialog.Builder adm = new AlertDialog.Builder(getActivity());
            adm.setMessage(msg);
            adm.setPositiveButton("Ok", listener);
            adm.setCancelable(false);
            adm.show();
        }
    }

    /**
     * Both transitions apply the same platform fade in and fade out; they take effect only when
     * called right after startActivity or finish.
     */
    protected void FrontTransition() {
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void BackTransition() {
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void showLog(String TAG, Exception e) {
        Log.e(TAG, e.toString(), e);
    }

    protected void showLog(String TAG, String e) {
        Log.e(TAG, e);
    }

    protected void uriIntent(String uri) {
        try {
            // Only ActivityNotFoundException is caught, so when no app handles the URI it logs and
            // the fade is not applied.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(uri)));
            FrontTransition();
        } catch (ActivityNotFoundException e) {
            showLog("uriIntent", e);
        }
    }

    public void startIntent(Context context, Class<?> targetActivity) {
        // context only builds the Intent; the start itself goes through this fragment.
        Intent intent = new Intent(context, targetActivity);
        startActivity(intent);
        FrontTransition();
    }

    /**
     * filterMode goes to SelectFilterActivity as "extra_reassess"; FragmentHome sends 0 to 3, one
     * per tile.
     */
    public void studentFilterIntent(Context context, int filterMode) {
        Intent intent = new Intent(context, SelectFilterActivity.class);
        intent.putExtra(Config.extra_reassess, filterMode);
        startActivity(intent);
        FrontTransition();
    }
}
