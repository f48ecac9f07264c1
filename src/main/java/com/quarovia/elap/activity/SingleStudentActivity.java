/*
 * Shows one student's grade and remark for the item named by loName, lets the user cycle the grade
 * by tapping it and edit the remark, and posts any change to the server. The Student read from the
 * intent is the shared state. Taps and the remark watcher change its current grade and remarks.
 * VerifyData and VerifyUpdateData compare those with the old values, and GetXml serialises them.
 * The flow runs from the update button through verification, a yes/no dialog and SaveStudentGrades
 * to result, which closes the screen with RESULT_OK only when the server answers "1".
 */
package com.quarovia.elap.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quarovia.elap.R;
import com.quarovia.elap.model.Student;
import com.quarovia.elap.network.AsyncRequest;
import com.quarovia.elap.network.Config;
import com.quarovia.elap.network.OnResult;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class SingleStudentActivity extends BaseActivity implements View.OnClickListener, OnResult<String>
{
    protected String tag = SingleStudentActivity.class.getSimpleName();

    /**
     * className, sectionName and loId come from the intent extras and are sent unchanged as save
     * parameters; loName is only displayed.
     */
    protected String className;
    protected String sectionName;
    protected String loId;
    protected String loName;
    /**
     * Its current grade and remarks follow user input, while its old grade and remarks stay as the
     * baseline for deciding whether anything changed.
     */
    protected Student student;

    protected TextView ass_txt_info;
    protected TextView ass_txt_title;
    protected TextView ass_txt_sub_title;
    protected TextView ass_txt_grade;
    protected EditText ass_txt_remark;
    protected LinearLayout ass_layout;
    /**
     * Used only as a progress spinner: GetIds disables it so it can't be pulled, SaveStudentGrades
     * enables it while a save runs, and result disables it again.
     */
    protected SwipeRefreshLayout ass_layout_refresh;

    /**
     * Latest save request, kept so onDestroy can cancel it.
     */
    protected AsyncRequest asyncRequest;

    @Override
    protected void onDestroy()
    {
        try
        {
            super.onDestroy();
            // Cancels any save still running when the screen is destroyed.
            if (isValid(asyncRequest))
                asyncRequest.cancel(true);
        }
        catch (Exception e)
        {
            showLog(tag, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_single_student);

            // Extras must be read before SetData, which dereferences student and shows loName.
            GetExtras();

            Toolbar toolbar = findViewById(R.id.ass_toolbar);
            setSupportActionBar(toolbar);

            setTitle("Update Grade");

            showBackArrow();

            // GetIds must run before SetListener and SetData, which use the looked-up views; an
            // exception in any step skips the rest and is only logged.
            GetIds();
            SetListener();
            SetData();
        }
        catch (Exception e)
        {
            showLog(tag, e);
        }
    }

    protected void GetExtras()
    {
        try
        {
            className = GetStringExtra(Config.extra_class, getIntent());
            sectionName = GetStringExtra(Config.extra_section, getIntent());
            loName = GetStringExtra(Config.extra_lo, getIntent());
            loId = GetStringExtra(Config.extra_lo_id, getIntent());
            student = (Student) GetSerializableExtra(Config.extra_student, getIntent());
        }
        catch (Exception e)
        {
            showLog(tag, e);
        }
    }

    protected void GetIds()
    {
        try
        {
            ass_layout_refresh = findViewById(R.id.ass_layout_refresh);
            ass_layout_refresh.setEnabled(false);

            ass_layout = findViewById(R.id.ass_layout);

            ass_txt_info = findViewById(R.id.ass_txt_info);
            ass_txt_title = findViewById(R.id.ass_txt_title);
            ass_txt_sub_title = findViewById(R.id.ass_txt_sub_title);
            ass_txt_grade = findViewById(R.id.ass_txt_grade);
            ass_txt_remark = findViewById(R.id.ass_txt_remark);
        }
        catch (Exception e)
        {
            showLog(tag, e);
        }
    }

    protected void SetListener()
    {
        try
        {
            findViewById(R.id.ass_btn_update).setOnClickListener(this);
            // Tapping the grade label itself cycles the grade (see onClick).
            ass_txt_grade.setOnClickListener(this);
        }
        catch (Exception e)
        {
            showLog(tag, e);
        }
    }

    protected void SetData()
    {
        try
        {
            ass_txt_info.setText(loName);

            ass_txt_title.setText(Html.fromHtml("<b>" + student.getStudentName() + "</b>"));
            ass_txt_sub_title.setText(Html.fromHtml(student.getGender() + "<br>" + GetRelation(student.getGender()) + student.getFatherName()));

            // Grade codes: 0 means ungraded ("-" on grey), 1 to 4 show A to D, and 5 shows "Ab";
            // any other value leaves the previous text and colour as they were.
            if (student.getCurrentGrade() == 0)
            {
                ass_txt_grade.setText("-");
                ass_txt_grade.setBackgroundResource(R.color.colorGrey);
            }
            else if (student.getCurrentGrade() == 1)
            {
                ass_txt_grade.setText("A");
                ass_txt_grade.setBackgroundResource(R.color.colorGreen);
            }
            else if (student.getCurrentGrade() == 2)
            {
                ass_txt_grade.setText("B");
                ass_txt_grade.setBackgroundResource(R.color.colorOrange);
            }
            else if (student.getCurrentGrade() == 3)
            {
                ass_txt_grade.setText("C");
                ass_txt_grade.setBackgroundResource(R.color.colorYellow);
            }
            else if (student.getCurrentGrade() == 4)
            {
                ass_txt_grade.setText("D");
                ass_txt_grade.setBackgroundResource(R.color.colorRed);
            }
            else if (student.getCurrentGrade() == 5)
            {
                ass_txt_grade.setText("Ab");
                ass_txt_grade.setBackgroundResource(R.color.colorBlack);
            }

            // Refilled from the student on every call, including the repaint after each grade tap.
            ass_txt_remark.setText(student.getCurrentRemarks());
            ass_txt_remark.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Keeps the student's current remark in step with each keystroke, so
                    // VerifyUpdateData and GetXml see the typed text without reading the EditText.
                    student.setCurrentRemarks(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });
        }
        catch (Exception e)
        {
            showLog(tag, e);
        }
    }

    private void SaveStudentGrades()
    {
        try
        {
            // The form is hidden before the connectivity check, so it stays hidden while the
            // offline dialog is shown; on a failed save only result's dialog shows it again.
            hideView(ass_layout);

            if (isConnectedToInternet())
            {
                ass_layout_refresh.setEnabled(true);
                // The spinner stays on until result turns it off.
                ass_layout_refresh.setRefreshing(true);

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_SCHOOL_ID, GetPrefSchoolId());
                hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_CLASS, className);
                hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_SECTION, sectionName);
                hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_SESSION, GetPrefSession());
                hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_EDIT, GetPrefFacultyId());
                hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_LID, loId);
                hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_MODE, "O");
                hashMap.put(Config.PARAM_URL_SAVE_STUDENT_DATA_XML, GetXml());

                // this is passed as the OnResult callback, so the server's reply arrives in
                // result.
                asyncRequest = new AsyncRequest(Config.BASE_URL + Config.URL_SAVE_STUDENT_DATA, hashMap, this, true);
                asyncRequest.execute();
            }
            else
                showAlertWithListener("Network Issues!\n\nNo internet connection\n\nPlease try again", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                        // Each dismissal retries, so the connection is checked again every time
                        // the dialog is closed.
                        SaveStudentGrades();
                    }
                });
        }
        catch (Exception e)
        {
            showLog(tag, e);
        }
    }

    protected void VerifyData()
    {
        try
        {
            // Grade 0 means ungraded; once tapped, the grade only cycles through 1 to 5, so it
            // can't return to 0 from this screen.
            if (student.getCurrentGrade() != 0)
                VerifyUpdateData();
            else
                showAlert("ALERT!\n\nSelect grade of the student");
        }
        catch (Exception e)
        {
            showLog(tag, e);
        }
    }

    protected void VerifyUpdateData()
    {
        try
        {
            // Each list holds at most the one student being edited, so the lists act as flags for
            // whether the grade, the remark or both changed.
            List<Student> listGrade = new ArrayList<>();
            List<Student> listRemark = new ArrayList<>();

            StringBuilder stringBuilderGrade = new StringBuilder();
            StringBuilder stringBuilderRemark = new StringBuilder();

            // Example: old grade 2 and current 3 give the student's name, " to ", then GetGrade(3,
            // false).
            if (student.getCurrentGrade() != student.getOldGrade())
            {
                listGrade.add(student);

                if (!stringBuilderGrade.toString().equals(""))
                    stringBuilderGrade.append("<br><br>");

                stringBuilderGrade.append(student.getStudentName()).append(" to ").append(GetGrade(student.getCurrentGrade(), false));
            }

            // Compared with equals, so any text difference counts, including added or removed
            // whitespace.
            if (!student.getCurrentRemarks().equals(student.getOldRemarks()))
            {
                listRemark.add(student);

                if (!stringBuilderRemark.toString().equals(""))
                    stringBuilderRemark.append("<br><br>");

                stringBuilderRemark.append(student.getStudentName());
            }

            // When both changed, the dialog shows only the grade change text; the remark builder
            // is shown only when the remark alone changed.
            if (isValid(listGrade) && isValid(listRemark))
                showAlertWithYesNo("Update Grade & Remark?\n\n" + Html.fromHtml(stringBuilderGrade.toString()), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                        SaveStudentGrades();
                    }
                });
            else if (isValid(listGrade))
                showAlertWithYesNo("Update Grade?\n\n" + Html.fromHtml(stringBuilderGrade.toString()), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                        SaveStudentGrades();
                    }
                });
            else if (isValid(listRemark))
                showAlertWithYesNo("Update Remark?\n\n" + Html.fromHtml(stringBuilderRemark.toString()), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                        SaveStudentGrades();
                    }
                });
            else
                showAlert("ALERT!\n\nChange grade or remark to update");
        }
        catch (Exception e)
        {
            showLog(tag, e);
        }
    }

    protected String GetXml()
    {
        try
        {
            String TAG_ROOT = "Root";
            String TAG_ADETAIL = "ADetail";

            // No startDocument call is made, so the output starts directly with the Root element
            // and has no XML declaration.
            XmlSerializer xmlSerializer = Xml.newSerializer();

            StringWriter stringWriter = new StringWriter();
            xmlSerializer.setOutput(stringWriter);

            xmlSerializer.startTag("", TAG_ROOT);

            // Same change test as VerifyUpdateData; if nothing changed, Root is written empty.
            // Example: old grade 0, current 1 and an unchanged remark give one ADetail with
            // xSTUID, xGrade from GetGrade(1, true) and the remark, which is sent even when only
            // the grade changed.
            if (student.getCurrentGrade() != student.getOldGrade() || !student.getCurrentRemarks().equals(student.getOldRemarks()))
            {
                xmlSerializer.startTag("", TAG_ADETAIL);

                xmlSerializer.attribute("", "xSTUID", student.getStudentId());
                xmlSerializer.attribute("", "xGrade", GetGrade(student.getCurrentGrade(), true));
                xmlSerializer.attribute("", "xRemarks", student.getCurrentRemarks());

                xmlSerializer.endTag("", TAG_ADETAIL);
            }

            xmlSerializer.endTag("", TAG_ROOT);
            xmlSerializer.endDocument();

            showLog("XML", stringWriter.toString());

            return stringWriter.toString();
        }
        catch (Exception e)
        {
            showLog(tag, e);
            // On failure SaveStudentGrades still sends this empty string as the XML parameter.
            return "";
        }
    }

    protected void ShowResult()
    {
        try
        {
            // Reached when result gets an invalid response; dismissing closes the screen without
            // setResult, so the caller doesn't receive RESULT_OK.
            showAlertWithListener("ALERT!\n\nAn error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();
                    finish();
                }
            });
        }
        catch (Exception e)
        {
            showLog(tag, e);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ass_txt_grade:
                // Cycles 1, 2, 3, 4, 5 and back to 1; from 0 the first tap gives 1 (A). SetData is
                // rerun so the label text and colour match the new grade.
                if (student.getCurrentGrade() == 5)
                    student.setCurrentGrade(1);
                else
                    student.setCurrentGrade(student.getCurrentGrade() + 1);

                SetData();
                break;

            case R.id.ass_btn_update:
                VerifyData();
                break;
        }
    }

    @Override
    public void result(String response)
    {
        try
        {
            ass_layout_refresh.setEnabled(false);
            ass_layout_refresh.setRefreshing(false);

            if (isValid(response))
            {
                showLog("Students", response);

                // Only a body equal to "1", ignoring case, counts as saved; RESULT_OK lets the
                // calling screen know the student changed.
                if (response.equalsIgnoreCase("1"))
                {
                    setResult(RESULT_OK);
                    finish();
                }
                else
                    showAlertWithListener("ALERT!\n\nData not saved!!\n\nPlease try again.", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                            // Shows again the form that SaveStudentGrades hid, so the user can
                            // retry; student keeps the edited values.
                            showView(ass_layout);
                        }
                    });
            }
            else
                ShowResult();
        }
        catch (Exception e)
        {
            showLog(tag, e);
        }
    }
}
