/*
 * Holds one lesson of a course as strings named after the API keys, so ReflectionParsing fills
 * each field from the matching JSON key. The adapter shows its title, and mediaUri together with
 * the pfour, pseven and pten getters expose the media fields.
 */
package com.dalletec.apptv.model;

import java.io.Serializable;

/**
 * 课时，字段名与接口返回的键一致
 */
public class CourseLessonsModel implements Serializable {
    private String id;
    private String courseId;
    private String chapterId;
    private String number;
    private String seq;
    private String title;
    private String length;
    /**
     * This is kept as response text with no boolean conversion, unlike
     * CourseDetailsModel.getUserFavorited.
     */
    private String free;
    private String status;
    private String mediaId;
    private String mediaUri;
    /**
     * pfour, pseven and pten have no setters, so they can only be filled reflectively, for example
     * by ReflectionParsing.getObject, which sets private fields directly. Otherwise they stay
     * null.
     */
    private String pfour;
    private String pseven;
    private String pten;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    public void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    public String getPfour() {
        return pfour;
    }

    public String getPseven() {
        return pseven;
    }

    public String getPten() {
        return pten;
    }
}
