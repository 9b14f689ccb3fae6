/*
 * Holds a member's profile as the API returns it, with result and message beside the profile
 * fields and a nested school_userinfo object. ReflectionParsing fills only String fields, so
 * school_userinfo has to be built separately and set through setSchool_userinfo.
 * BaseActivity.getSchoolToken reads the token from that nested object through
 * FrameUtilClass.publicMemberInfo.
 */
package com.dalletec.apptv.model;

import java.io.Serializable;

/**
 * 会员信息，字段名与接口返回的键一致
 */
public class MemberInfoModel implements Serializable {
    /**
     * result and message arrive in the same object as the profile fields, and nothing in this
     * class checks them.
     */
    private String result;
    private String message;
    private String username;
    /**
     * background, birthday, description, extra_field, groupid, noread, province and country have
     * setters but no getters, so they can be stored but not read from outside this class.
     */
    private String background;
    private String birthday;
    private String city;
    private String description;
    private String email;
    private String extra_field;
    private String groupid;
    private String nickname;
    private String noread;
    private String portrait;
    private String province;
    private String realname;
    private String sex;
    /**
     * tokenid is a separate field from the token inside school_userinfo, and getSchoolToken reads
     * only the latter.
     */
    private String tokenid;
    private String userid;
    private String country;
    /**
     * This is kept as raw text, and nothing here turns it into a boolean.
     */
    private String isbind;
    /**
     * This field is not a String, so ReflectionParsing.getObject skips it. It stays null until
     * setSchool_userinfo is called, and while it is null getSchoolToken returns null.
     */
    private SchoolUserinfoModel school_userinfo;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtra_field(String extra_field) {
        this.extra_field = extra_field;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoread(String noread) {
        this.noread = noread;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTokenid() {
        return tokenid;
    }

    public void setTokenid(String tokenid) {
        this.tokenid = tokenid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIsbind() {
        return isbind;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

    public SchoolUserinfoModel getSchool_userinfo() {
        return school_userinfo;
    }

    public void setSchool_userinfo(SchoolUserinfoModel school_userinfo) {
        this.school_userinfo = school_userinfo;
    }
}
