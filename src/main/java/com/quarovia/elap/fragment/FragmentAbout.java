/*
 * Shows the app's version name and a fixed HTML contact block, and wires three buttons: share
 * sends a plain-text store link through a chooser, review opens the store page for this package,
 * and similar opens a market search. The package info is resolved once in onCreate and read later
 * by SetData during view creation, so onCreate must run first. Each setup step catches and logs
 * its own exceptions instead of letting them reach the fragment lifecycle.
 */
package com.quarovia.elap.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarovia.elap.R;

public class FragmentAbout extends FragmentBase implements View.OnClickListener {

    protected String TAG = FragmentAbout.class.getSimpleName();

    protected TextView fa_txt_version;
    protected TextView fa_txt_info;

    protected PackageInfo packageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Flags 0 asks for no extra fields; only versionName is read later. On
            // NameNotFoundException packageInfo stays null.
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            showLog(TAG, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_about, container, false);

        GetIds(myView);
        SetListener(myView);
        SetData();
        return myView;
    }

    private void GetIds(View view) {
        try {

            fa_txt_version = view.findViewById(R.id.fa_txt_version);
            fa_txt_info = view.findViewById(R.id.fa_txt_info);

        } catch (Exception e) {
            showLog(TAG, e);
        }
    }

    private void SetListener(View view) {
        try {

            view.findViewById(R.id.fa_btn_share).setOnClickListener(this);
            view.findViewById(R.id.fa_btn_review).setOnClickListener(this);
            view.findViewById(R.id.fa_btn_similar).setOnClickListener(this);

        } catch (Exception e) {
            showLog(TAG, e);
        }
    }

    private void SetData() {
        try {

            // String.valueOf turns a null versionName into the text "null"; a null packageInfo
            // throws here instead, and the catch then skips the info text below as well.
            fa_txt_version.setText(String.valueOf(packageInfo.versionName));
            fa_txt_info.setText(Html.fromHtml("" +
                    "Example Software Lab" +
                    "<br>Unit 1, Sample Business Park, Sampletown, 000000" +
                    "<br>Phone Number <b>00-000-0000000, 0000000</b>" +
                    "<br>Website <b>www.sample-lab.example</b>"));

        } catch (Exception e) {
            showLog(TAG, e);
        }
    }

    private void Refer() {
        try {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The link is built from the running package name, so it points at whichever
            // application id is installed.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey there, Download " + getString(R.string.app_name) + " app from the play store." + " " + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            sendIntent.setType("text/plain");
            // createChooser makes the user pick the receiving app each time rather than using a
            // remembered default.
            startActivity(Intent.createChooser(sendIntent, "Send To"));

        } catch (Exception e) {
            showLog(TAG, e);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the three button ids registered in SetListener reach this listener; any other id
        // falls through and does nothing.
        switch (view.getId()) {
            case R.id.fa_btn_share:
                Refer();
                break;
            case R.id.fa_btn_review:
                uriIntent("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                break;
            case R.id.fa_btn_similar:
                // The market: scheme needs a store app to handle it; with none, uriIntent opens nothing.
                uriIntent("market://search?q=pub:Example+Software+Lab");
                break;
        }
    }
}
