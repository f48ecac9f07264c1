/*
 * Holds the login response as Gson maps it: FId becomes FacultyId and SCID becomes SchoolId, while
 * the other fields match their JSON keys by name. With no setters, its values come only from
 * deserialization.
 */
package com.quarovia.elap.model;

import com.google.gson.annotations.SerializedName;

public class Login {

    @SerializedName("FId")
    private String FacultyId;
    private String UserId, UserName;
    private String Gender, SessionId;
    private String NatureofAppointment, SchoolName;
    @SerializedName("SCID")
    private String SchoolId;


    public String getFacultyId() {
        return FacultyId;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getGender() {
        return Gender;
    }

    public String getNatureofAppointment() {
        return NatureofAppointment;
    }

    public String getSessionId() {
        return SessionId;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public String getSchoolId() {
        return SchoolId;
    }
}
