/*
 * Sends JSON requests to the member endpoint, turns the replies into MemberInfoModel objects and
 * keeps the login state in the static loginUS. Each request names an "action". newLogin and
 * getTvloginStatus set NORMAL only after an "ok" reply has been read in full, and exitLogin resets
 * the state. getUserState re-checks the token in FrameUtilClass.publicMemberInfo and clears that
 * global when the state does not come back NORMAL. Errors meant for the user are appended to the
 * caller's StringBuffer instead of being thrown.
 */
package com.dalletec.apptv.network;

import android.util.Log;

import com.dalletec.apptv.model.MemberInfoModel;
import com.dalletec.apptv.model.SchoolUserinfoModel;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.util.UrlManager;
import com.dalletec.apptv.util.UserState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关类
 */
public class MemberManagerNetwork extends BaseNetwork {
    /**
     * Login state shared by every method here and read through getLoginState; it starts as
     * NOTLOGIN.
     */
    private static UserState loginUS = UserState.NOTLOGIN;

    /**
     * Logs in with a phone number, its country code and a password. The returned model is never
     * null, so callers judge success from sb together with getResult().
     */
    public static MemberInfoModel newLogin(String mobile, String mobile_code, String pwd,
                                           StringBuffer sb) {
        JSONObject job = new JSONObject();
        MemberInfoModel mim = new MemberInfoModel();
        try {
            job.put("action", "internationallogin");
            job.put("username", mobile);
            job.put("mobile_code", mobile_code);
            job.put("password", pwd);
            String result = myURLConnection(UrlManager.USER_LOGIN, job.toString());
            Log.i("Application", "newLogin: " + result);
            // isEmpty also treats blank text and the literal text "null" as no reply, so all three
            // give the network-failure message.
            if (FrameUtilClass.isEmpty(result)) {
                sb.append("登录失败，请检查网络");
            } else {
                // The payload must sit inside an "action" object; if that object is missing, a
                // JSONException sends control to the system-error branch.
                JSONObject action = new JSONObject(result).getJSONObject("action");
                mim.setResult(action.optString("result"));
                mim.setMessage(action.optString("message"));
                // Only the exact string "ok" counts as success. Any other result, including a
                // missing one that optString reads as "", passes the server's message into sb.
                if (!"ok".equals(mim.getResult())) {
                    sb.append(action.optString("message"));
                } else {
                    // username comes from the argument, but every field below uses getString, so
                    // each key must be in the reply. The first missing key throws and leaves a
                    // model whose result is already "ok" while sb holds the system error.
                    mim.setUsername(mobile);
                    mim.setBackground(action.getString("background"));
                    mim.setBirthday(action.getString("birthday"));
                    mim.setCity(action.getString("city"));
                    mim.setDescription(action.getString("description"));
                    mim.setEmail(action.getString("email"));
                    mim.setExtra_field(action.getString("extra_field"));
                    mim.setGroupid(action.getString("groupid"));
                    mim.setMessage(action.getString("message"));
                    mim.setNickname(action.getString("nickname"));
                    mim.setNoread(action.getString("noread"));
                    mim.setPortrait(action.getString("portrait"));
                    mim.setProvince(action.getString("province"));
                    mim.setRealname(action.getString("realname"));
                    mim.setSex(action.getString("sex"));
                    mim.setTokenid(action.getString("tokenid"));
                    mim.setUserid(action.getString("userid"));

                    mim.setCountry(action.getString("country"));
                    mim.setIsbind(action.getString("isbind"));
                    // school_userinfo is required and parsed only when isbind is exactly "1";
                    // otherwise it is not set here, which getUserState checks before sending a
                    // school token.
                    if ("1".equals(mim.getIsbind())) {
                        JSONObject sob = action.getJSONObject("school_userinfo");
                        SchoolUserinfoModel sim = new SchoolUserinfoModel();
                        ReflectionParsing.getObject(sim, sob);
                        mim.setSchool_userinfo(sim);
                    }
                    loginUS = UserState.NORMAL;
                }
            }
        } catch (JSONException e) {
            sb.append("登录失败，系统异常");
            e.printStackTrace();
        }
        return mim;
    }

    /**
     * 退出登录
     */
    public static void exitLogin() {
        // Changes only the local flag; it sends no request and leaves
        // FrameUtilClass.publicMemberInfo as it is.
        loginUS = UserState.NOTLOGIN;
    }


    /**
     * 获取当前登录状态
     *
     * @see UserState
     */
    public static UserState getLoginState() {
        return loginUS;
    }


    /**
     * 获取用户状态 包括用户是否登陆和token是否有效
     */
    public static void getUserState() {
        if (FrameUtilClass.publicMemberInfo != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("action", "getuserstate");
                params.put("token", FrameUtilClass.publicMemberInfo.getTokenid());
                if (FrameUtilClass.publicMemberInfo.getSchool_userinfo() != null) {
                    params.put("stoken", FrameUtilClass.publicMemberInfo.getSchool_userinfo().getToken());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String result = myURLConnection(UrlManager.USER_LOGIN, params.toString());
            // Only null counts as a network failure here, and on this path the global member info
            // is kept. An empty string goes on to the parser and ends as FAILURE.
            if (result == null) {
                loginUS = UserState.FAILURE;
            } else {
                try {
                    JSONObject job = new JSONObject(result);
                    String state = job.optString("result");
                    // This reply has no "action" wrapper. "ok" gives NORMAL, "fail" gives INVALID,
                    // any other or missing result gives NOTLOGIN, and text that cannot be parsed
                    // gives FAILURE.
                    if ("ok".equals(state)) {
                        loginUS = UserState.NORMAL;
                        String update = job.optString("update");
                        // When update is "1", the school token in the global model is replaced, so
                        // later checks send the new value.
                        if ("1".equals(update)) {
                            String token = job.optString("token");
                            FrameUtilClass.publicMemberInfo.getSchool_userinfo().setToken(token);
                        }
                    } else if ("fail".equals(state)) {
                        loginUS = UserState.INVALID;
                    } else {
                        loginUS = UserState.NOTLOGIN;
                    }
                } catch (JSONException e) {
                    loginUS = UserState.FAILURE;
                    e.printStackTrace();
                }
                // Any outcome other than NORMAL drops the global member info, so later calls
                // return at once until it is set again.
                if (loginUS != UserState.NORMAL) {
                    FrameUtilClass.publicMemberInfo = null;
                }
            }
        }
    }

    /**
     * Asks whether the TV client named by clientFlag has been logged in. Returns null for an empty
     * reply, a non-"ok" result or a JSON error; only the last two write to stringBuffer.
     */
    public static MemberInfoModel getTvloginStatus(String clientFlag, StringBuffer stringBuffer) {
        JSONObject params = new JSONObject();
        MemberInfoModel memberInfoModel = null;
        try {
            params.put("action", "getTvloginStatus");
            params.put("clientFlag", clientFlag);
            String result = myURLConnection(UrlManager.USER_LOGIN, params.toString());
            Log.i("Application", "getTvloginStatus: "+result);
            if (FrameUtilClass.isEmpty(result)) {
                memberInfoModel = null;
            } else {
                JSONObject action = new JSONObject(result).getJSONObject("action");
                if (!"ok".equals(action.getString("result"))) {
                    stringBuffer.append(action.optString("message"));
                } else {
                    MemberInfoModel mim = new MemberInfoModel();
                    // username is the only field with a fallback. Unlike newLogin, noread is not
                    // read from this reply.
                    mim.setUsername(action.optString("username", "10000000000"));
                    mim.setBackground(action.getString("background"));
                    mim.setBirthday(action.getString("birthday"));
                    mim.setCity(action.getString("city"));
                    mim.setDescription(action.getString("description"));
                    mim.setEmail(action.getString("email"));
                    mim.setExtra_field(action.getString("extra_field"));
                    mim.setGroupid(action.getString("groupid"));
                    mim.setMessage(action.getString("message"));
                    mim.setNickname(action.getString("nickname"));
                    mim.setPortrait(action.getString("portrait"));
                    mim.setProvince(action.getString("province"));
                    mim.setRealname(action.getString("realname"));
                    mim.setSex(action.getString("sex"));
                    mim.setTokenid(action.getString("tokenid"));
                    mim.setUserid(action.getString("userid"));

                    mim.setCountry(action.getString("country"));
                    mim.setIsbind(action.getString("isbind"));
                    if ("1".equals(mim.getIsbind())) {
                        JSONObject sob = action.getJSONObject("school_userinfo");
                        SchoolUserinfoModel sim = new SchoolUserinfoModel();
                        ReflectionParsing.getObject(sim, sob);
                        mim.setSchool_userinfo(sim);
                    }
                    loginUS = UserState.NORMAL;
                    memberInfoModel = mim;
                }
            }

        } catch (JSONException e1) {
            stringBuffer.append("登录失败，系统异常");
            e1.printStackTrace();
        }
        return memberInfoModel;
    }
}
