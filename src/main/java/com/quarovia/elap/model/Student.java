/*
 * Holds one student as mapped from JSON, where StuId becomes StudentId and the other fields match
 * by name. Implementing Serializable lets whole instances be written with Java serialization.
 */
package com.quarovia.elap.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Student implements Serializable {

    private String Count;
    private String Grade;
    private String CurrentRemarks, OldRemarks, Remarks;
    private String FatherName, Gender;
    @SerializedName("StuId")
    private String StudentId;
    private String StudentName;

    /**
     * These start at 0 and keep that value when the JSON lacks their keys. Together with the three
     * remark fields they are the only members with setters, so they can be edited after loading
     * while the rest stay as loaded.
     */
    private int CurrentGrade = 0, OldGrade = 0;


    public String getCount() {
        return Count;
    }

    public String getCurrentRemarks() {
        return CurrentRemarks;
    }

    public void setCurrentRemarks(String currentRemarks) {
        CurrentRemarks = currentRemarks;
    }

    public String getOldRemarks() {
        return OldRemarks;
    }

    public void setOldRemarks(String oldRemarks) {
        OldRemarks = oldRemarks;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public int getOldGrade() {
        return OldGrade;
    }

    public void setOldGrade(int oldGrade) {
        OldGrade = oldGrade;
    }

    public int getCurrentGrade() {
        return CurrentGrade;
    }

    public void setCurrentGrade(int currentGrade) {
        CurrentGrade = currentGrade;
    }

    public String getGrade() {
        return Grade;
    }

    public String getStudentId() {
        return StudentId;
    }

    public String getStudentName() {
        return StudentName;
    }

    public String getFatherName() {
        return FatherName;
    }

    public String getGender() {
        return Gender;
    }
}
