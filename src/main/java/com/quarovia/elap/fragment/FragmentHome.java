/*
 * Builds the home screen: a header with the stored user name, school and a gender-based profile
 * image, and four bold tiles that each open SelectFilterActivity with their own mode. The header
 * values come from preferences read through FragmentBase, so that base onCreate must run before
 * onCreateView, which the fragment lifecycle ensures. View lookup, listener setup and data fill
 * run in that order, each inside its own try that logs failures.
 */
package com.quarovia.elap.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarovia.elap.R;

public class FragmentHome extends FragmentBase implements View.OnClickListener {

    protected String TAG = FragmentHome.class.getSimpleName();

    protected TextView fh_txt_title;
    protected TextView fh_txt_sub_title;
    protected TextView fh_txt_lo, fh_txt_re, fh_txt_report_1, fh_txt_report_2;
    protected ImageView fh_img_profile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_home, container, false);

        // GetIds must come before SetData, which writes into the fields it fills.
        GetIds(myView);
        SetListener(myView);
        SetData();
        return myView;
    }

    private void GetIds(View view) {
        try {

            fh_txt_title = view.findViewById(R.id.fh_txt_title);
            fh_txt_sub_title = view.findViewById(R.id.fh_txt_sub_title);
            fh_txt_lo = view.findViewById(R.id.fh_txt_lo);
            fh_txt_re = view.findViewById(R.id.fh_txt_re);
            fh_txt_report_1 = view.findViewById(R.id.fh_txt_report_1);
            fh_txt_report_2 = view.findViewById(R.id.fh_txt_report_2);
            fh_img_profile = view.findViewById(R.id.fh_img_profile);

        } catch (Exception e) {
            showLog(TAG, e);
        }
    }

    private void SetListener(View view) {
        try {

            // Listeners go on the fh_layout_* containers rather than the fh_txt_* labels; onClick
            // switches on those container ids.
            view.findViewById(R.id.fh_layout_lo).setOnClickListener(this);
            view.findViewById(R.id.fh_layout_re).setOnClickListener(this);
            view.findViewById(R.id.fh_layout_report_1).setOnClickListener(this);
            view.findViewById(R.id.fh_layout_report_2).setOnClickListener(this);

        } catch (Exception e) {
            showLog(TAG, e);
        }
    }

    private void SetData() {
        try {

            // A missing user name shows as a bold "NA", the preference default.
            fh_txt_title.setText(Html.fromHtml("<b>" + GetPrefUserName() + "</b>"));
            fh_txt_sub_title.setText(GetPrefSchool());
            // Each tile label is a string resource wrapped in bold tags before HTML parsing.
            fh_txt_lo.setText(Html.fromHtml("<b>" + getString(R.string.learning_outcome) + "</b>"));
            fh_txt_re.setText(Html.fromHtml("<b>" + getString(R.string.reassessment) + "</b>"));
            fh_txt_report_1.setText(Html.fromHtml("<b>" + getString(R.string.report_1) + "</b>"));
            fh_txt_report_2.setText(Html.fromHtml("<b>" + getString(R.string.report_2) + "</b>"));

            // Gender matches case-insensitively, so "Male" or "FEMALE" pick their icon; the "NA"
            // default and any other value fall through to the generic profile image.
            if (GetPrefGender().equalsIgnoreCase("male")) {
                fh_img_profile.setBackgroundResource(R.drawable.ic_male);
            } else if (GetPrefGender().equalsIgnoreCase("female")) {
                fh_img_profile.setBackgroundResource(R.drawable.ic_female);
            } else {
                fh_img_profile.setBackgroundResource(R.drawable.ic_profile);
            }

        } catch (Exception e) {
            showLog(TAG, e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fh_layout_lo:
                studentFilterIntent(getContext(), 0);
                break;
            case R.id.fh_layout_re:
                studentFilterIntent(getContext(), 1);
                break;
            case R.id.fh_layout_report_1:
                studentFilterIntent(getContext(), 2);
                break;
            case R.id.fh_layout_report_2:
                studentFilterIntent(getContext(), 3);
                break;
        }
    }
}
