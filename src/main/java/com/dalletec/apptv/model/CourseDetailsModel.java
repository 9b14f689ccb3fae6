/*
 * Holds one course's details as strings named after the API keys, so ReflectionParsing can fill
 * each String field from the JSON key of the same name. Being Serializable, it can be put into an
 * Intent or Bundle extra. Some fields, such as coinPrice, lessonNum and studentNum, have setters
 * but no getters, so outside code can store them but not read them.
 */
package com.dalletec.apptv.model;

import java.io.Serializable;

/**
 * 课程详情，字段名与接口返回的键一致
 */
public class CourseDetailsModel implements Serializable {
    private String showstatus;
    private String coinPrice;
    private String id;
    private String largePicture;
    private String lessonNum;
    private String middlePicture;
    private String originCoinPrice;
    private String originPrice;
    /**
     * Prices are kept as the text the response carried, and nothing here parses or checks them.
     */
    private String price;
    private String smallPicture;
    private String studentNum;
    private String title;
    private String about;
    /**
     * This field holds the raw text from the response, and getUserFavorited turns it into a
     * boolean.
     */
    private String userFavorited;

    public String getShowstatus() {
        return showstatus;
    }

    public void setShowstatus(String showstatus) {
        this.showstatus = showstatus;
    }

    public void setCoinPrice(String coinPrice) {
        this.coinPrice = coinPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLargePicture() {
        return largePicture;
    }

    public void setLargePicture(String largePicture) {
        this.largePicture = largePicture;
    }

    public void setLessonNum(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    public String getMiddlePicture() {
        return middlePicture;
    }

    public void setMiddlePicture(String middlePicture) {
        this.middlePicture = middlePicture;
    }

    public void setOriginCoinPrice(String originCoinPrice) {
        this.originCoinPrice = originCoinPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSmallPicture(String smallPicture) {
        this.smallPicture = smallPicture;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    /**
     * Only the exact lowercase text "true" gives true, while null, "1", "TRUE" and anything else
     * give false. For example, a JSON boolean true read through getString becomes "true" and maps
     * to true.
     */
    public boolean getUserFavorited() {
        return "true".equals(userFavorited);
    }

    public void setUserFavorited(String userFavorited) {
        this.userFavorited = userFavorited;
    }
}
