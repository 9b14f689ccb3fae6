/*
 * Loads the content for the home screen: an advertisement picture, the first of the latest
 * courses, and the most recent viewing-log entry. The ad call posts a JSON body to a fixed address
 * and reads its own result envelope. The other two go through BaseNetwork.checkResult and
 * UrlManager endpoints, as the course calls do. Each method returns a single model or null and
 * reports problems by appending or inserting text into the caller's StringBuffer.
 */
package com.dalletec.apptv.network;

import android.util.Log;

import com.dalletec.apptv.model.CourseListModel;
import com.dalletec.apptv.model.CourseViewLogsModel;
import com.dalletec.apptv.model.IndexADModel;
import com.dalletec.apptv.util.UrlManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexNetwork {
    
    /**
     * Posts the object with action gettvpic as text and expects a reply whose action object holds
     * result, message and an info object with thumb and url. Any result other than ok appends the
     * server's message to err. A null reply means the connection produced nothing and gets a
     * network message.
     */
    public static IndexADModel getAD(StringBuffer err) {
        JSONObject params = new JSONObject();
        // The put call sits inside the try because org.json declares JSONException on it.
        try {
            params.put("action", "gettvpic");
            String result = BaseNetwork.myURLConnection("http://api.courses.example/api.php?op=gettvpic", params.toString());
            Log.i("Application", "getAD: " + result);
            if (result == null) {
                err.append("首页广告位请求失败，请检查网络！");
                return null;
            }
            JSONObject action = new JSONObject(result).getJSONObject("action");
            if ("ok".equals(action.getString("result"))) {
                JSONObject job = action.getJSONObject("info");
                IndexADModel model = new IndexADModel();
                model.setThumb(job.getString("thumb"));
                model.setUrl(job.getString("url"));
                return model;
            } else {
                err.append(action.getString("message"));
            }
        } catch (JSONException e) {
            // The exception text is appended after the prefix, so err shows which key or syntax
            // check failed.
            err.append("首页广告位请求失败，系统异常：" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Reads latestCourses and keeps only the first entry, copying nine fields. An empty array
     * returns null with no message, which the caller cannot tell apart from an unlisted non-zero
     * code.
     */
    public static CourseListModel getIndexCourse(StringBuffer stringBuffer) {
        CourseListModel courseListModel = null;
        String result = BaseNetwork.myURLConnection(UrlManager.hihHomeCourses);
        Log.i("Application", "getIndexCourse: " + result);
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 0:
                try {
                    JSONArray joa = new JSONObject(result).getJSONArray("latestCourses");
                    
                    //只获取第一个
                    if (joa.length() > 0) {
                        courseListModel = new CourseListModel();
                        JSONObject job = joa.getJSONObject(0);
                        courseListModel.setCoinPrice(job.getString("coinPrice"));
                        courseListModel.setId(job.getString("id"));
                        courseListModel.setLargePicture(job.getString("largePicture"));
                        courseListModel.setMiddlePicture(job.getString("middlePicture"));
                        courseListModel.setOriginCoinPrice(job.getString("originCoinPrice"));
                        courseListModel.setOriginPrice(job.getString("originPrice"));
                        courseListModel.setPrice(job.getString("price"));
                        courseListModel.setSmallPicture(job.getString("smallPicture"));
                        courseListModel.setTitle(job.getString("title"));
                    }
                    
                    
                } catch (JSONException e) {
                    // Reset so that a partly filled model is never returned after a missing key.
                    courseListModel = null;
                    stringBuffer.append("获取推荐课程失败，系统异常");
                    e.printStackTrace();
                }
                break;
            case 404:
            case 500:
                stringBuffer.insert(0, "获取推荐课程失败，");
                break;
        }
        return courseListModel;
    }
    
    /**
     * Asks the view-log endpoint for one entry from offset 0, the same request getViewLogs makes
     * with start 0 and limit 1. Returns that entry, or null when the data array is empty.
     */
    public static CourseViewLogsModel getIndexViewLogs(String token, StringBuffer stringBuffer) {
        CourseViewLogsModel courseViewLogsModel = null;
        List<String[]> params = new ArrayList<>();
        params.add(new String[] {"start", "0"});
        params.add(new String[] {"limit", "1"});
        String result = BaseNetwork.myURLConnection(UrlManager.getViewLogs, params, token);
        Log.i("Application", "getIndexViewLogs: " + result);
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 0:
                try {
                    JSONArray joa = new JSONObject(result).getJSONArray("data");
                    if (joa.length() > 0) {
                        // The model is assigned before parsing and, unlike in getIndexCourse, is
                        // not reset in the catch, so an exception raised after it is created
                        // leaves it as the return value.
                        courseViewLogsModel = new CourseViewLogsModel();
                        JSONObject job = joa.getJSONObject(0);
                        ReflectionParsing.getObject(courseViewLogsModel, job);
                    }
                } catch (JSONException e) {
                    stringBuffer.append("获取课程列表失败，系统异常");
                    e.printStackTrace();
                }
                break;
            case 404:
            case 500:
                stringBuffer.insert(0, "获取课程列表失败，");
                break;
        }
        return courseViewLogsModel;
    }
}
