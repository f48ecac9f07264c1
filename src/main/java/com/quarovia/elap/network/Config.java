/*
 * Holds shared constants: a server address, two web-service base paths built from it,
 * shared-preference keys, operation names with their parameter names, extra keys and small integer
 * type codes. As interface members, every field is implicitly public static final, and the
 * computed addresses are fixed once, when the interface is first initialized.
 */
package com.quarovia.elap.network;

public interface Config {
    int REQUEST_CODE_UPDATE = 999;
    // The server part of both services comes from the setting elap.server
    String SERVER = System.getProperty("elap.server", "https://203.0.113.10:8083");
    /**
     * The trailing slash lets an operation name be appended directly; for example, BASE_URL plus
     * URL_SIGN_IN ends in /webservices/signin.asmx/Login.
     */
    String BASE_URL = SERVER + "/webservices/signin.asmx/";
    String BASE_URL_DASHBOARD = SERVER + "/webservices/dashboard.asmx/";

    int SPLASH_TIME = 1500;
    /**
     * Each preference key's value is its own name, so the keys stay distinct as long as the names
     * do.
     */
    String PREF_HOME = "PREF_HOME";
    String PREF_VALUE_USER_NAME = "PREF_VALUE_USER_NAME";
    String PREF_VALUE_APPOINTMENT_TYPE = "PREF_VALUE_APPOINTMENT_TYPE";
    String PREF_VALUE_FACULTY_ID = "PREF_VALUE_FACULTY_ID";
    String PREF_VALUE_SCHOOL_ID = "PREF_VALUE_SCHOOL_ID";
    String PREF_VALUE_SCHOOL_NAME = "PREF_VALUE_SCHOOL_NAME";
    String PREF_VALUE_USER_ID = "PREF_VALUE_USER_ID";
    String PREF_VALUE_SESSION = "PREF_VALUE_SESSION";
    String PREF_VALUE_GENDER = "PREF_VALUE_GENDER";
    String PREF_VALUE_LOGIN = "PREF_VALUE_LOGIN";

    /**
     * Each URL_ operation name is followed by the PARAM_URL_ parameter names grouped with it,
     * spelled with exact case, such as userName and userPwd.
     */
    String URL_SIGN_IN = "Login";
    String PARAM_URL_SIGN_IN_MOBILE = "userName";
    String PARAM_URL_SIGN_IN_PWD = "userPwd";

    String URL_ACCOUNT_DATA = "VersionIsActive";
    /**
     * These parameter names, like the ledger ones further down, are plain capitalised words, while
     * the grade services use an str prefix, such as strSessionId.
     */
    String PARAM_URL_ACCOUNT_DATA_USER = "UserId";

    String URL_COUNT = "GetTotalCounts";
    String PARAM_URL_COUNT_SESSION = "SessionId";

    String URL_SAVE_STUDENT_DATA = "saveStudentGrade";
    /**
     * Several fields share the value strSessionId or strSCID but are separate constants, so
     * editing one leaves the others unchanged.
     */
    String PARAM_URL_SAVE_STUDENT_DATA_SESSION = "strSessionId";
    String PARAM_URL_SAVE_STUDENT_DATA_SCHOOL_ID = "strSCID";
    String PARAM_URL_SAVE_STUDENT_DATA_CLASS = "strClass";
    String PARAM_URL_SAVE_STUDENT_DATA_SECTION = "strSection";
    String PARAM_URL_SAVE_STUDENT_DATA_XML = "strXml";
    String PARAM_URL_SAVE_STUDENT_DATA_EDIT = "strEditBy";
    String PARAM_URL_SAVE_STUDENT_DATA_LID = "strLID";
    String PARAM_URL_SAVE_STUDENT_DATA_MODE = "strMode";

    String URL_STUDENT_DATA = "getStudentData";
    String PARAM_URL_STUDENT_DATA_SESSION = "strSessionId";
    String PARAM_URL_STUDENT_DATA_SUBJECT = "strSubjectCode";
    String PARAM_URL_STUDENT_DATA_SCHOOL_ID = "strSCID";
    String PARAM_URL_STUDENT_DATA_CLASS = "strClass";
    String PARAM_URL_STUDENT_DATA_SECTION = "strSection";

    String URL_LO = "getLOMasterData";
    String PARAM_URL_LO_SUBJECT = "strSubjectCode";
    String PARAM_URL_LO_CLASS = "strClass";

    String URL_STUDENT_GRADE_DATA = "getStudentGrades";
    String PARAM_URL_STUDENT_GRADE_DATA_SESSION = "strSessionId";
    String PARAM_URL_STUDENT_GRADE_DATA_SCHOOL_ID = "strSCID";
    String PARAM_URL_STUDENT_GRADE_DATA_CLASS = "strClass";
    String PARAM_URL_STUDENT_GRADE_DATA_SECTION = "strSection";
    String PARAM_URL_STUDENT_GRADE_DATA_LID = "strLID";

    String URL_PWD = "ChangePassword";
    String PARAM_URL_PWD_LOGIN_ID = "LoginId";
    String PARAM_URL_PWD_OLD_PWD = "oldPwd";
    String PARAM_URL_PWD_NEW_PWD = "newPwd";

    String URL_FACULTY_DETAILS = "getFacultyDetails";
    String PARAM_URL_FACULTY_DETAILS_SESSION = "strSessionId";
    String PARAM_URL_FACULTY_DETAILS_FACULTY_ID = "strFid";
    String PARAM_URL_FACULTY_DETAILS_SUBJECT = "strSubject";
    String PARAM_URL_FACULTY_DETAILS_CLASS = "strClass";

    String URL_GRADE_HISTORY = "GetStudentResultLedger";
    String PARAM_URL_GRADE_HISTORY_USER = "UserId";
    String PARAM_URL_GRADE_HISTORY_SCHOOL_ID = "SchoolId";
    String PARAM_URL_GRADE_HISTORY_LID = "LId";
    String PARAM_URL_GRADE_HISTORY_CLASS = "ClassId";
    String PARAM_URL_GRADE_HISTORY_SECTION = "SectionId";

    String URL_GRADE_BY_GRADES = "GetStudentResultCount";
    String PARAM_URL_GRADE_BY_GRADES_USER = "UserId";
    String PARAM_URL_GRADE_BY_GRADES_SCHOOL_ID = "SchoolId";
    String PARAM_URL_GRADE_BY_GRADES_LID = "LId";
    String PARAM_URL_GRADE_BY_GRADES_CLASS = "ClassId";
    String PARAM_URL_GRADE_BY_GRADES_SECTION = "SectionId";

    /**
     * Extra keys are lowercase and equal their own names, unlike the uppercase PREF_ keys.
     */
    String extra_subject_id = "extra_subject_id";
    String extra_class = "extra_class";
    String extra_lo = "extra_lo";
    String extra_lo_id = "extra_lo_id";
    String extra_student = "extra_student";
    String extra_section = "extra_section";
    String extra_reassess = "extra_reassess";

    /**
     * The type codes run from 11 to 16 with no repeats, so a new code needs a value outside that
     * range to stay distinguishable.
     */
    int type_subject = 11;
    int type_class = 12;
    int type_lo = 13;
    int type_get = 14;
    int type_save = 15;
    int type_get_grades = 16;
}
