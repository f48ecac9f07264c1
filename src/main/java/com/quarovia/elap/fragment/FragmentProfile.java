/*
 * Shows the signed-in user's stored details. onCreateView inflates the layout, GetIds binds the
 * views, and SetData fills them from the FragmentBase preference getters, so GetIds must run
 * before SetData.
 */
package com.quarovia.elap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarovia.elap.R;

public class FragmentProfile extends FragmentBase {

    protected String TAG = FragmentProfile.class.getSimpleName();

    protected ImageView fp_img_profile;
    protected TextView fp_txt_id, fp_txt_name, fp_txt_gender, fp_txt_job, fp_txt_school;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        GetIds(v);

        SetData();

        return v;
    }

    private void GetIds(View v) {
        try {
            fp_txt_id = v.findViewById(R.id.fp_txt_id);
            fp_txt_name = v.findViewById(R.id.fp_txt_name);
            fp_txt_gender = v.findViewById(R.id.fp_txt_gender);
            fp_txt_job = v.findViewById(R.id.fp_txt_job);
            fp_txt_school = v.findViewById(R.id.fp_txt_school);
            fp_img_profile = v.findViewById(R.id.fp_img_profile);

        } catch (Exception e) {
            showLog(TAG, e);
        }
    }

    private void SetData() {
        try {
            fp_txt_id.setText(GetPrefUserId());
            fp_txt_name.setText(GetPrefUserName());
            fp_txt_gender.setText(GetPrefGender());
            fp_txt_job.setText(GetPrefAppointmentType());
            fp_txt_school.setText(GetPrefSchool());

            // The avatar follows the gender text without regard to case: "Male" gives ic_male,
            // "female" gives ic_female, and anything else, such as an empty value, gives
            // ic_profile. The drawable is set as the view's background rather than its image.
            if (GetPrefGender().equalsIgnoreCase("male")) {
                fp_img_profile.setBackgroundResource(R.drawable.ic_male);

            } else if (GetPrefGender().equalsIgnoreCase("female")) {
                fp_img_profile.setBackgroundResource(R.drawable.ic_female);

            } else {
                fp_img_profile.setBackgroundResource(R.drawable.ic_profile);
            }

        } catch (Exception e) {
            showLog(TAG, e);
        }
    }
}
