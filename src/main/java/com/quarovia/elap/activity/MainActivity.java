/*
 * Hosts the main screen's navigation drawer and fragment area, and keeps them locked until the
 * user's account has been checked. onCreate binds the views, reads the installed version code,
 * sets up the drawer locked closed, then requests account data for the stored user id. The reply
 * arrives in result: an enabled account whose required version is not above the installed one
 * saves the session id, unlocks the drawer and opens the home fragment. A disabled account, an
 * outdated app, a non-array reply or an empty reply each raise their own alert. Drawer picks reach
 * displayView, which maps them to fragments or to share, store and logout actions.
 */
package com.quarovia.elap.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarovia.elap.R;
import com.quarovia.elap.fragment.FragmentAbout;
import com.quarovia.elap.fragment.FragmentBase;
import com.quarovia.elap.fragment.FragmentDrawer;
import com.quarovia.elap.fragment.FragmentHome;
import com.quarovia.elap.fragment.FragmentPassword;
import com.quarovia.elap.fragment.FragmentProfile;
import com.quarovia.elap.model.Account;
import com.quarovia.elap.network.AsyncRequest;
import com.quarovia.elap.network.Config;
import com.quarovia.elap.network.Callback;
import com.quarovia.elap.network.OnResult;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements FragmentDrawer.FragmentDrawerListener, OnResult<String>, Callback {
    protected String tag = MainActivity.class.getSimpleName();
    /**
     * Cancelled in onDestroy when set; each retry of GetAccountData replaces it.
     */
    protected AsyncRequest asyncRequest;
    protected DrawerLayout drawer_layout;
    protected Toolbar am_toolbar;
    protected SwipeRefreshLayout am_layout_refresh;
    /**
     * Read once in GetIds; result compares its versionCode with the version the account reply
     * requires.
     */
    protected PackageInfo packageInfo;

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            if (isValid(asyncRequest))
                asyncRequest.cancel(true);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            // Must run first, since setSupportActionBar and SetDrawer use am_toolbar and
            // drawer_layout.
            GetIds();
            setSupportActionBar(am_toolbar);
            setTitle(getResources().getString(R.string.app_name));
            showBackArrow();
            SetDrawer();
            GetAccountData();
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void GetIds() {
        try {
            am_toolbar = findViewById(R.id.am_toolbar);
            am_layout_refresh = findViewById(R.id.am_layout_refresh);
            am_layout_refresh.setEnabled(false);
            drawer_layout = findViewById(R.id.drawer_layout);
            // Flag 0 asks for the basic package info only, which is enough to read versionCode.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    protected void SetDrawer() {
        try {
            FragmentDrawer drawerFragment = (FragmentDrawer)
                    getSupportFragmentManager().findFragmentById(R.id.am_fragment_drawer);
            drawerFragment.setUp(R.id.am_fragment_drawer, drawer_layout, am_toolbar);
            drawerFragment.setDrawerListener(this);
            // Locked until the account check succeeds
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Opens a share chooser with a plain-text message that includes the app's store link built
     * from the package name.
     */
    protected void Refer() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "Hey there, Download "
                            + getString(R.string.app_name)
                            + " app from the play store. "
                            + "https://play.google.com/store/apps/details?id="
                            + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Send To"));
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Positions 0 to 3 build a fragment and its title; 4 to 7 run an action and leave fragment
     * null, so the current fragment and title stay; any other position does nothing.
     */
    public void displayView(int position) {
        FragmentBase fragment = null;
        try {
            String title = getString(R.string.app_name);
            switch (position) {
                case 0:
                    fragment = new FragmentHome();
                    title = getString(R.string.app_name);
                    break;
                case 1:
                    fragment = new FragmentProfile();
                    title = getString(R.string.drawer_profile);
                    break;
                case 2:
                    fragment = new FragmentAbout();
                    title = getString(R.string.drawer_about);
                    break;
                case 3:
                    // The password fragment receives this activity as its Callback, which leads to
                    // onUpdatePassword.
                    fragment = new FragmentPassword(this);
                    title = getString(R.string.drawer_password);
                    break;
                case 4:
                    Refer();
                    break;
                case 5:
                    uriIntent("https://play.google.com/store/apps/details?id=" + getPackageName());
                    break;
                case 6:
                    uriIntent("market://search?q=pub:Example+Publisher");
                    break;
                case 7:
                    // Only the confirming button clears stored data and returns to the splash
                    // screen.
                    showAlertWithYesNo("Logout from your account?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClearALL();
                            splashIntent(MainActivity.this);
                        }
                    });

                    break;
                default:
                    break;
            }
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.am_layout_frame, fragment);
                // commitAllowingStateLoss lets the replace go through even after the activity's
                // state has been saved, for example when this runs from the account reply, at the
                // cost that the change may not survive a state restore.
                fragmentTransaction.commitAllowingStateLoss();
                setTitle(title);
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    private void GetAccountData() {
        try {
            if (isConnectedToInternet()) {
                // Swipe is enabled only so the spinner can show during the request; result
                // disables it again.
                am_layout_refresh.setEnabled(true);
                am_layout_refresh.setRefreshing(true);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(Config.PARAM_URL_ACCOUNT_DATA_USER, GetPrefUserId());
                asyncRequest = new AsyncRequest(Config.BASE_URL + Config.URL_ACCOUNT_DATA,
                        hashMap, this, true);
                asyncRequest.execute();
            } else {
                // Dismissing retries GetAccountData, which re-checks the connection, so this alert
                // repeats until a connection is available.
                showAlertWithListener("Network Issues!\n\nNo internet connection\n\nPlease try again",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        GetAccountData();
                    }
                });
            }
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    @Override
    public void result(String data) {
        try {
            am_layout_refresh.setEnabled(false);
            am_layout_refresh.setRefreshing(false);
            if (isValid(data)) {
                showLog("Students", data);
                if (data.startsWith("[")) {
                    List<Account> list = new Gson().fromJson(data,
                            new TypeToken<List<Account>>() {
                            }.getType());
                    if (isValid(list)) {
                        // Only the first account in the array is used.
                        Account account = list.get(0);
                        // With an installed versionCode of 12, a required version of 12 passes and
                        // unlocks the drawer, while 13 leads to the update alert.
                        if (account.isEnable() && packageInfo.versionCode >= account.getVersion()) {
                            SavePrefSession(account.getSessionId());
                            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            displayView(0);
                        } else if (!account.isEnable()) {
                            showAlertWithListener("ALERT!\n\nYour account has been disabled!!\n\nPlease contact concerned authority.",
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ClearALL();
                                    splashIntent(MainActivity.this);
                                }
                            });
                        } else if (packageInfo.versionCode < account.getVersion()) {
                            showAlertWithListener("ALERT!\n\nA new version is available on play store!!\n\nPlease update your app to continue",
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    uriIntent("https://play.google.com/store/apps/details?id=" + getPackageName());
                                }
                            });
                        }
                    }
                } else {
                    showAlertWithListener("ALERT!\n\nSession Expired!!\n\nPlease login again.",
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ClearALL();
                            splashIntent(MainActivity.this);
                        }
                    });
                }
            } else
                showAlertWithListener("ALERT!\n\nAn error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        GetAccountData();
                    }
                });
        } catch (Exception e) {
            showLog(tag, e);
        }
    }

    /**
     * Runs after a password change: stored data is cleared so the user has to log in again from
     * the splash screen.
     */
    @Override
    public void onUpdatePassword() {
        try {
            ClearALL();
            splashIntent(this);
        } catch (Exception e) {
            showLog(tag, e);
        }
    }
}
