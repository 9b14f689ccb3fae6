/*
 * Holds one home-page advert as a thumb string and a url string, filled from the API keys of the
 * same names.
 */
package com.dalletec.apptv.model;

import java.io.Serializable;

/**
 * 首页广告，字段名与接口返回的键一致
 */
public class IndexADModel implements Serializable {
    private String thumb;
    private String url;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
