/*
 * Holds one reading category, a typeid and a name, both strings filled from JSON keys of the same
 * names.
 */
package com.dalletec.apptv.model;

import java.io.Serializable;

/**
 * 掌阅分类，字段名与接口返回的键一致
 */
public class PlamreadingTypeModel implements Serializable {
    private String typeid;
    private String name;

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
