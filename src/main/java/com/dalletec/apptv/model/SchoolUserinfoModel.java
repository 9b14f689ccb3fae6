/*
 * Holds the member's account for the school service, which sits inside
 * MemberInfoModel.school_userinfo. Its token is the value BaseActivity.getSchoolToken returns.
 */
package com.dalletec.apptv.model;

import java.io.Serializable;

/**
 * 网校用户信息，字段名与接口返回的键一致
 */
public class SchoolUserinfoModel implements Serializable {
    private String token;
    private String userid;
    /**
     * pmoney has a getter but no setter, so only reflective filling such as
     * ReflectionParsing.getObject sets it; otherwise it stays null.
     */
    private String pmoney;
    private String nickname;
    private String email;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPmoney() {
        return pmoney;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
