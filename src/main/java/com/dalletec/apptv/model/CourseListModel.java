/*
 * Holds one entry of a course list as strings named after the API keys, so ReflectionParsing can
 * fill it from a JSON object. It keeps prices, counts and three picture sizes. Only id, title,
 * letters, price, largePicture and middlePicture can be read back; the other fields have setters
 * only.
 */
package com.dalletec.apptv.model;

import java.io.Serializable;

/**
 * 课程列表项，字段名与接口返回的键一致
 */
public class CourseListModel implements Serializable {
    private String id;
    private String title;
    /**
     * letters has a getter but no setter, so only reflective filling such as
     * ReflectionParsing.getObject sets it; otherwise it stays null.
     */
    private String letters;
    /**
     * Prices and counts stay as response text that callers must parse, and a key missing from the
     * JSON leaves its field null.
     */
    private String price;
    private String originPrice;
    private String coinPrice;
    private String originCoinPrice;
    private String lessonNum;
    private String studentNum;
    private String hitNum;
    private String largePicture;
    private String middlePicture;
    private String smallPicture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLetters() {
        return letters;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public void setCoinPrice(String coinPrice) {
        this.coinPrice = coinPrice;
    }

    public void setOriginCoinPrice(String originCoinPrice) {
        this.originCoinPrice = originCoinPrice;
    }

    public void setLessonNum(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public void setHitNum(String hitNum) {
        this.hitNum = hitNum;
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

    public void setSmallPicture(String smallPicture) {
        this.smallPicture = smallPicture;
    }
}
