/*
 * Holds one entry of the course viewing history as strings named after the API keys, so
 * ReflectionParsing can fill it from a JSON object. Each of its six fields has both a getter and a
 * setter.
 */
package com.dalletec.apptv.model;

import java.io.Serializable;

/**
 * 课程观看记录，字段名与接口返回的键一致
 */
public class CourseViewLogsModel implements Serializable {
    private String courseId;
    private String number;
    private String courseTitle;
    /**
     * The time is kept as the response text, not parsed into a date or number, so sorting or
     * formatting is left to the caller.
     */
    private String createdTime;
    private String largePicture;
    private String middlePicture;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getLargePicture() {
        return largePicture;
    }

    public void setLargePicture(String largePicture) {
        this.largePicture = largePicture;
    }

    public String getMiddlePicture() {
        return middlePicture;
    }

    public void setMiddlePicture(String middlePicture) {
        this.middlePicture = middlePicture;
    }
}
