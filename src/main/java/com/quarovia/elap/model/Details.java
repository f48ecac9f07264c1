/*
 * Holds one question record with its month, class, subject and school. The JSON key LId maps to
 * QuestionId, and every other field matches its JSON key by name. Month has only a getter, while
 * every other field also has a setter.
 */
package com.quarovia.elap.model;

import com.google.gson.annotations.SerializedName;

public class Details {

    private String Month, Question, ClassName, SubjectName, SubjectCode, SchoolName;
    @SerializedName("LId")
    private String QuestionId;


    public String getMonth() {
        return Month;
    }

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        QuestionId = questionId;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getSubjectCode() {
        return SubjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        SubjectCode = subjectCode;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }
}
