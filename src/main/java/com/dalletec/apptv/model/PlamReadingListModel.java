/*
 * Holds one item of a reading list as strings named after the API keys, ready for
 * ReflectionParsing to fill. id, typeid, title and thumb can be read back, while click, comment,
 * share and inputtime have setters only.
 */
package com.dalletec.apptv.model;

import java.io.Serializable;

/**
 * 掌阅列表项，字段名与接口返回的键一致
 */
public class PlamReadingListModel implements Serializable {
    private String id;
    private String typeid;
    private String title;
    private String thumb;
    private String click;
    private String comment;
    private String share;
    /**
     * inputtime is kept as raw text and is not parsed into a date.
     */
    private String inputtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }
}
