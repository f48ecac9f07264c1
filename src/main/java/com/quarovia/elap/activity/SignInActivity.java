/*
 * Signs the user in: once both fields are non-empty, it posts the trimmed id and password to the
 * sign-in endpoint with this activity as callback. result() saves the single returned login record
 * to preferences, opens the main screen and finishes this one. Any other reply shows an alert that
 * brings the form back. A second button opens the dashboard without signing in.
 */
package com.quarovia.elap.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarovia.elap.R;
import com.quarovia.elap.model.Login;
import com.quarovia.elap.network.AsyncRequest;
import com.quarovia.elap.network.Config;
import com.quarovia.elap.network.OnResult;

import java.util.HashMap;
import java.util.List;

public class SignInActivity extends BaseActivity implements View.OnClickListener, OnResult<String> {

    protected SwipeRefreshLayout as_layout_refresh;
    protected NestedScrollView as_scroll;
    protected EditText as_txt_id, as_txt_pwd;
    protected String tag = SignInActivity.class.getSimpleName();
    /**
     * Kept so that onDestroy can cancel a sign-in that is still running.
     */
    protected AsyncRequest asyncRequest;

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Asks a pending sign-in request to cancel when the screen is destroyed.
            if (isValid(asyncRequest)) {
                asyncRequest.cancel(true);
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_sign_in);
            GetIds();
            SetListener();
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetIds() {
        try {
            as_layout_refresh = findViewById(R.id.as_layout_refresh);
            // Pull-to-refresh is off; the layout is enabled only to show its spinner while
            // ValidateUser's request runs.
            as_layout_refresh.setEnabled(false);
            as_scroll = findViewById(R.id.as_scroll);
            as_txt_id = findViewById(R.id.as_txt_id);
            as_txt_pwd = findViewById(R.id.as_txt_pwd);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void SetListener() {
        try {
            findViewById(R.id.as_btn_sign_in).setOnClickListener(this);
            findViewById(R.id.as_btn_dashboard).setOnClickListener(this);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void Verify() {
        try {
            // Closes the keyboard, then checks the id and then the password. An empty field gets
            // an alert and takes focus, and only when both have text is the request sent.
            hideKeyboard(as_txt_id);
            if (as_txt_id.getText().length() <= 0) {
                showAlert("Enter valid user id");
                as_txt_id.requestFocus();
            } else if (as_txt_pwd.getText().length() <= 0) {
                showAlert("Enter valid password");
                as_txt_pwd.requestFocus();
            } else {
                ValidateUser();
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void ValidateUser() {
        try {
            // The form is hidden during the request and shown again by whichever alert ends a
            // failed attempt.
            hideView(as_scroll);
            if (isConnectedToInternet()) {
                as_layout_refresh.setEnabled(true);
                as_layout_refresh.setRefreshing(true);
                HashMap<String, String> params = new HashMap<>();
                // Both values are trimmed before sending, while Verify checks only the untrimmed
                // length.
                params.put(Config.PARAM_URL_SIGN_IN_MOBILE, as_txt_id.getText().toString().trim());
                params.put(Config.PARAM_URL_SIGN_IN_PWD, as_txt_pwd.getText().toString().trim());
                asyncRequest = new AsyncRequest(Config.BASE_URL + Config.URL_SIGN_IN, params, this,
                        true);
                asyncRequest.execute();
            } else {
                // When offline, dismissing the alert only restores the form; the user must tap
                // sign in again.
                showAlertWithListener("Network Issues!\n\nNo internet connection\n\nPlease try again",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        showView(as_scroll);
                    }
                });
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Unlike the error alert on the selection screen, this one keeps the activity open and shows
     * the form again.
     */
    protected void ShowResult() {
        try {
            showAlertWithListener("ALERT!\n\nAn error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.",
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    showView(as_scroll);
                }
            });
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.as_btn_sign_in:
                // Focus is cleared from both fields before validation starts.
                as_txt_id.clearFocus();
                as_txt_pwd.clearFocus();
                Verify();
                break;
            case R.id.as_btn_dashboard:
                startIntent(this, DashboardActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void result(String result) {
        try {
            as_layout_refresh.setEnabled(false);
            as_layout_refresh.setRefreshing(false);
            if (isValid(result)) {
                showLog("Sign In", result);
                if (result.startsWith("[")) {
                    List<Login> list = new Gson().fromJson(result, new TypeToken<List<Login>>() {
                    }.getType());
                    // Success needs exactly one login row; an empty array or more than one row
                    // gets the server-error alert.
                    if (isValid(list) && list.size() == 1) {
                        // The record is saved before MainActivity starts, and finish() removes
                        // this screen so Back does not return to it.
                        SavePref(list.get(0));
                        startIntent(this, MainActivity.class);
                        finish();
                    } else {
                        ShowResult();
                    }
                } else if (result.equalsIgnoreCase("0")) {
                    showAlertWithListener("ALERT!\n\nEither Username or Password entered is incorrect.\n\nPlease try again",
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            showView(as_scroll);
                        }
                    });
                } else {
                    showAlertWithListener("ALERT!\n\nNo match found for these credentials.\n\nPlease try again",
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            showView(as_scroll);
                        }
                    });
                }
            } else {
                ShowResult();
            }
        } catch (Exception e) {
            // An exception while parsing or saving also ends in the server-error alert.
            showLog(tag, e);
            ShowResult();
        }
    }
}
