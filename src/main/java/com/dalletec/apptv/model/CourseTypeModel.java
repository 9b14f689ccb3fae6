/*
 * Holds one course category, an id and a display name, as strings filled from JSON keys of the
 * same names.
 */
package com.dalletec.apptv.model;

import java.io.Serializable;

/**
 * 课程分类，字段名与接口返回的键一致
 */
public class CourseTypeModel implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
