/*
 * Lets the signed-in user change their password. Tapping the update button runs Verify, which
 * checks the three fields and stops at the first failure; only when every check passes does it
 * call UpdatePwd. UpdatePwd hides the form, turns on the swipe layout's spinner and starts an
 * AsyncRequest that reports back through result(). result() turns the server's string code into a
 * dialog: the failure paths shown re-show the form through ShowResult, while success hands control
 * to the Callback. onDestroy cancels any request still held in asyncRequest.
 */
package com.quarovia.elap.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quarovia.elap.R;
import com.quarovia.elap.network.AsyncRequest;
import com.quarovia.elap.network.Config;
import com.quarovia.elap.network.Callback;
import com.quarovia.elap.network.OnResult;

import java.util.HashMap;

public class FragmentPassword extends FragmentBase implements View.OnClickListener, OnResult<String> {

    /**
     * Receives onUpdatePassword after a successful change; it is set by the one-argument
     * constructor or, failing that, taken from the host activity in onCreateView.
     */
    protected Callback callback;
    protected String tag = FragmentPassword.class.getSimpleName();

    protected SwipeRefreshLayout fp_layout_refresh;
    protected LinearLayout fp_layout;
    protected TextView as_lbl_current_pwd, as_lbl_new_pwd, as_lbl_confirm_pwd;
    protected EditText as_txt_current_pwd, as_txt_new_pwd, as_txt_confirm_pwd;

    /**
     * Kept so onDestroy can cancel it; replaced by each online call to UpdatePwd.
     */
    protected AsyncRequest asyncRequest;


    public FragmentPassword() {

    }

    public FragmentPassword(Callback callback) {
        this.callback = callback;
    }


    @Override
    public void onDestroy() {
        try {
            super.onDestroy();

            // Asks a request started by UpdatePwd to cancel once the fragment is going away, when
            // isValid accepts the stored request.
            if (isValid(asyncRequest)) asyncRequest.cancel(true);

        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system through the empty constructor, the host screen is the callback
        if (callback == null && getActivity() instanceof Callback) callback = (Callback) getActivity();

        View view = inflater.inflate(R.layout.fragment_pwd, container, false);

        GetIds(view);

        SetListener(view);

        return view;
    }

    private void GetIds(View view) {
        try {
            fp_layout_refresh = view.findViewById(R.id.fp_layout_refresh);
            // The refresh layout serves only as a progress spinner, so its pull gesture stays off
            // until UpdatePwd turns it on, and result turns it off again.
            fp_layout_refresh.setEnabled(false);
            fp_layout = view.findViewById(R.id.fp_layout);

            as_txt_current_pwd = view.findViewById(R.id.as_txt_current_pwd);
            as_txt_new_pwd = view.findViewById(R.id.as_txt_new_pwd);
            as_txt_confirm_pwd = view.findViewById(R.id.as_txt_confirm_pwd);

            as_lbl_current_pwd = view.findViewById(R.id.as_lbl_current_pwd);
            as_lbl_new_pwd = view.findViewById(R.id.as_lbl_new_pwd);
            as_lbl_confirm_pwd = view.findViewById(R.id.as_lbl_confirm_pwd);

            // Each label is bolded by wrapping its string resource in b tags and parsing it as
            // HTML.
            as_lbl_current_pwd.setText(Html.fromHtml("<b>" + getString(R.string.current_password) + "</b>"));
            as_lbl_new_pwd.setText(Html.fromHtml("<b>" + getString(R.string.new_password) + "</b>"));
            as_lbl_confirm_pwd.setText(Html.fromHtml("<b>" + getString(R.string.confirm_password) + "</b>"));

        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    private void SetListener(View view) {
        try {
            // Only the update button listens; onClick sends it to Verify.
            view.findViewById(R.id.fp_btn_update).setOnClickListener(this);

        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported, with focus moved to
     * that field. The current and confirm checks count raw characters, so a single space passes
     * them, while the new password is trimmed first: "  abc12 " trims to 5 characters and is
     * rejected. The match test compares untrimmed text, so "abcdef " and "abcdef" do not match.
     */
    protected void Verify() {
        try {
            hideKeyboard(as_txt_current_pwd);

            if (as_txt_current_pwd.getText().length() <= 0) {
                showAlert("Current password is required");
                as_txt_current_pwd.requestFocus();

            } else if (as_txt_new_pwd.getText().toString().trim().length() < 6) {
                showAlert("New password should be at least 6 digit");
                as_txt_new_pwd.requestFocus();

            } else if (as_txt_confirm_pwd.getText().length() <= 0) {
                showAlert("Confirm new password");
                as_txt_confirm_pwd.requestFocus();

            } else if (!as_txt_confirm_pwd.getText().toString().equals(as_txt_new_pwd.getText().toString())) {
                showAlert("Confirm password don't match");
                as_txt_confirm_pwd.requestFocus();

            } else {
                UpdatePwd();
            }

        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void UpdatePwd() {
        try {
            // The form is hidden before the connectivity check, so every path must show it again:
            // offline on dismissing the dialog, online through result().
            hideView(fp_layout);

            if (isConnectedToInternet()) {
                fp_layout_refresh.setEnabled(true);
                fp_layout_refresh.setRefreshing(true);

                HashMap<String, String> map = new HashMap<>();
                map.put(Config.PARAM_URL_PWD_LOGIN_ID, GetPrefUserId());
                // Both passwords are sent trimmed, so the server never sees surrounding spaces
                // that the match test in Verify compared.
                map.put(Config.PARAM_URL_PWD_NEW_PWD, as_txt_new_pwd.getText().toString().trim());
                map.put(Config.PARAM_URL_PWD_OLD_PWD, as_txt_current_pwd.getText().toString().trim());

                // Passes this fragment as the OnResult, so the response arrives in result().
                asyncRequest = new AsyncRequest(Config.BASE_URL + Config.URL_PWD, map, this, true);
                asyncRequest.execute();

            } else {
                showAlertWithListener("Network Issues!\n\nNo internet connection\n\nPlease try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        showView(fp_layout);
                    }
                });
            }

        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Shared failure dialog: it prefixes the message, and on dismiss it re-shows the form with the
     * fields still filled in, so the user can retry.
     */
    protected void ShowResult(String message) {
        try {
            showAlertWithListener("ALERT!\n\n" + message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    showView(fp_layout);
                }
            });
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fp_btn_update) {
            Verify();
        }
    }

    @Override
    public void result(String result) {
        try {
            // The spinner stops and the pull gesture is disabled before anything else, whatever
            // the outcome.
            fp_layout_refresh.setEnabled(false);
            fp_layout_refresh.setRefreshing(false);

            // A response that isValid rejects is reported as a server failure.
            if (!isValid(result)) {
                ShowResult("An error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.");

            } else {
                showLog("result", result);

                // Codes are compared as text, ignoring case. On success the form stays hidden, and
                // dismissing the dialog calls callback.onUpdatePassword.
                if (result.equalsIgnoreCase("1")) {
                    showAlertWithListener("SUCCESS!\n\nPassword updated successfully!!\n\nPlease Signin again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            callback.onUpdatePassword();
                        }
                    });

                } else if (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("-10")) {
                    ShowResult("Current Password is incorrect!\n\nPlease try again.");

                } else if (result.equalsIgnoreCase("-2")) {
                    ShowResult("New Password can't be same as old password!!\n\nPlease try again.");

                } else { // -9, or a code not handled above
                    ShowResult("An error occurred while connecting to the server!!\n\nPlease try again.");
                }
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

}
