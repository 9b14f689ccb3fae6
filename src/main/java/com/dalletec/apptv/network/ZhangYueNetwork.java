/*
 * Fetches reading categories and paged item lists from the news endpoint, each request a JSON body
 * that names an action. Both methods return a list, which is empty on failure, and write error
 * text for the user into the caller's StringBuffer. getPalmReadingList also returns the page count
 * through a second buffer.
 */
package com.dalletec.apptv.network;

import android.util.Log;

import com.dalletec.apptv.model.PlamReadingListModel;
import com.dalletec.apptv.model.PlamreadingTypeModel;
import com.dalletec.apptv.util.UrlManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhangYueNetwork {

    /**
     * 获取掌阅分类列表
     *
     * @return 分类列表
     */
    public static List<PlamreadingTypeModel> getTypeList(StringBuffer sb) {
        List<PlamreadingTypeModel> list = new ArrayList<PlamreadingTypeModel>();
        JSONObject job = new JSONObject();
        try {
            job.put("action", "getnewstype");
            job.put("catid", "6");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = BaseNetwork.myURLConnection(UrlManager.NEWS, job.toString());
        // Only code 0 parses the reply. Codes 404 and 500 put the category-failure text in front
        // of whatever sb already holds, and any other code returns the empty list without touching
        // sb.
        switch (BaseNetwork.checkResult(result, sb)) {
            case 0:
                try {
                    // A successful reply is a bare JSON array with one category object per
                    // element, each filled through ReflectionParsing.getObject.
                    JSONArray joa = new JSONArray(result);
                    for (int i = 0; i < joa.length(); i++) {
                        PlamreadingTypeModel m = new PlamreadingTypeModel();
                        ReflectionParsing.getObject(m, joa.getJSONObject(i));
                        list.add(m);
                    }
                } catch (JSONException e) {
                    sb.append("获取课程分类失败，系统异常");
                    e.printStackTrace();
                }
                break;
            case 404:
            case 500:
                sb.insert(0, "获取课程分类失败，");
                break;
        }
        return list;
    }

    /**
     * 获取掌阅列表
     *
     * @return 掌阅列表
     */
    public static List<PlamReadingListModel> getPalmReadingList(String typeid, String key,
                                                                int pagesize, int absolutepage, StringBuffer pc, StringBuffer sb) {
        List<PlamReadingListModel> list = new ArrayList<PlamReadingListModel>();
        JSONObject job = new JSONObject();
        try {
            job.put("action", "getnews");
            job.put("typeid", typeid);
            job.put("pagesize", pagesize);
            job.put("absolutepage", absolutepage);
            job.put("key", key);
            String result = BaseNetwork.myURLConnection(UrlManager.NEWS, job.toString());
            Log.i("Application", "getPalmReadingList: "+result);
            // Only null is treated as a network failure; an empty reply fails in the parser and
            // gives the system-error message instead.
            if (result == null) {
                sb.append("获取掌阅列表失败，请检查网络");
            } else {
                JSONObject rjob = new JSONObject(result);
                JSONObject action = rjob.getJSONObject("action");
                // pagecount is required and appended before result is checked. pc therefore
                // receives it even for a non-"ok" reply, and a reply without it throws. pc is
                // appended to and never cleared, so pass an empty buffer.
                pc.append(action.getInt("pagecount"));
                String resResult = action.getString("result");
                if (!"ok".equals(resResult)) {
                    sb.append(action.optString("message"));
                } else {
                    // Items sit in a top-level "dataset" array beside "action". Every key listed
                    // must exist or the call fails, though items already added stay in the
                    // returned list.
                    JSONArray joa = rjob.getJSONArray("dataset");
                    for (int i = 0; i < joa.length(); i++) {
                        JSONObject mc = joa.getJSONObject(i);
                        PlamReadingListModel p = new PlamReadingListModel();
                        p.setClick(mc.getString("click"));
                        p.setComment(mc.getString("comment"));
                        p.setId(mc.getString("id"));
                        p.setInputtime(mc.getString("inputtime"));
                        p.setShare(mc.getString("share"));
                        p.setThumb(mc.getString("thumb"));
                        p.setTitle(mc.getString("title"));
                        p.setTypeid(mc.getString("typeid"));
                        list.add(p);
                    }

                }
            }
        } catch (JSONException e) {
            sb.append("获取掌阅列表失败，系统异常");
            e.printStackTrace();
        }
        return list;
    }
}
