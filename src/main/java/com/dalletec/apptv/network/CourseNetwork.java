/*
 * Static helpers that each build a parameter list, call BaseNetwork.myURLConnection on a
 * UrlManager endpoint, and turn the JSON reply into category, course, lesson, order or view-log
 * models. Each method passes the reply to BaseNetwork.checkResult and switches on its code: 0
 * means parse, 404 and 500 mean insert a failure prefix into the caller's StringBuffer, and any
 * other code leaves the result empty or null. Errors come back only through that buffer, so
 * callers inspect its text rather than catch exceptions. Paged methods also append the server's
 * total count to a second buffer, pc. Methods that take a token pass it as the third argument of
 * the connection call.
 */
package com.dalletec.apptv.network;

import android.util.Log;

import com.dalletec.apptv.model.CourseDetailsModel;
import com.dalletec.apptv.model.CourseLessonsModel;
import com.dalletec.apptv.model.CourseListModel;
import com.dalletec.apptv.model.CourseTypeModel;
import com.dalletec.apptv.model.CourseViewLogsModel;
import com.dalletec.apptv.model.UserOrders;
import com.dalletec.apptv.util.UrlManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseNetwork {
    
    /**
     * Fetches all categories with no parameters and expects the reply body to be a bare JSON
     * array, not an object with a data field as the paged calls expect. On a non-zero code the
     * list comes back empty. A JSONException partway through keeps the categories already parsed
     * in the list and appends a failure message.
     */
    public static List<CourseTypeModel> getTypeList(StringBuffer stringBuffer) {
        List<CourseTypeModel> list = new ArrayList<>();
        String result = BaseNetwork.myURLConnection(UrlManager.getAllCategories);
        Log.i("Application", "result:" + result);
        // For 404 and 500 the prefix is inserted at position 0, ahead of whatever text the buffer
        // already holds. Any other non-zero code adds nothing here and the empty list is returned.
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 0:
                try {
                    JSONArray joa = new JSONArray(result);
                    for (int i = 0; i < joa.length(); i++) {
                        CourseTypeModel m = new CourseTypeModel();
                        // Each array element is handed to ReflectionParsing.getObject together
                        // with a fresh model, which is then added in server order.
                        ReflectionParsing.getObject(m, joa.getJSONObject(i));
                        list.add(m);
                    }
                } catch (JSONException e) {
                    stringBuffer.append("获取课程分类失败，系统异常");
                    e.printStackTrace();
                }
                break;
            case 404:
            case 500:
                stringBuffer.insert(0, "获取课程分类失败，");
                break;
        }
        return list;
    }
    
    /**
     * Requests one page of courses in a category. start is the offset and limit the page size,
     * both sent as text, so start 20 and limit 10 become "20" and "10". The reply must be an
     * object holding total and data.
     */
    public static List<CourseListModel> getCourseList(String categoryId, String sort, int start, int limit,
            StringBuffer stringBuffer, StringBuffer pc) {
        List<CourseListModel> list = new ArrayList<>();
        List<String[]> params = new ArrayList<>();
        params.add(new String[] {"categoryId", categoryId});
        params.add(new String[] {"start", start + ""});
        params.add(new String[] {"limit", limit + ""});
        // An empty sort omits the parameter entirely. sort must not be null, since length() is
        // called on it.
        if (sort.length() > 0) {
            params.add(new String[] {"sort", "" + sort});
        }
        String result = BaseNetwork.myURLConnection(UrlManager.getCourses, params);
        Log.i("Application", "result: " + result);
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 0:
                try {
                    JSONObject rjob = new JSONObject(result);
                    // getString throws when total is missing, so such a reply yields an empty list
                    // even if data is present, because the loop is never reached.
                    String total = rjob.getString("total");
                    // pc is appended to, not cleared, so a buffer reused across calls concatenates
                    // totals; for example, 12 then 12 gives 1212.
                    pc.append(total);
                    JSONArray joa = rjob.getJSONArray("data");
                    for (int i = 0; i < joa.length(); i++) {
                        CourseListModel m = new CourseListModel();
                        ReflectionParsing.getObject(m, joa.getJSONObject(i));
                        list.add(m);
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
        return list;
    }
    
    /**
     * Loads one course for the given id with the caller's token. Returns null on any failure,
     * including a non-zero code for which no message is added here.
     */
    public static CourseDetailsModel getCourseDetail(String token, String id, StringBuffer stringBuffer) {
        List<String[]> params = new ArrayList<>();
        params.add(new String[] {"courseId", id});
        String result = BaseNetwork.myURLConnection(UrlManager.getCourse, params, token);
        Log.i("Application", "getCourseDetail: " + result);
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 0:
                CourseDetailsModel m = new CourseDetailsModel();
                try {
                    JSONObject rjob = new JSONObject(result);
                    // showstatus and userFavorited are read from the top-level reply, while all
                    // course fields come from its nested course object. A missing key in either
                    // throws, and the half-filled model is discarded.
                    JSONObject job = rjob.getJSONObject("course");
                    m.setShowstatus(rjob.getString("showstatus"));
                    m.setCoinPrice(job.getString("coinPrice"));
                    m.setId(job.getString("id"));
                    m.setLargePicture(job.getString("largePicture"));
                    m.setLessonNum(job.getString("lessonNum"));
                    m.setMiddlePicture(job.getString("middlePicture"));
                    m.setOriginCoinPrice(job.getString("originCoinPrice"));
                    m.setOriginPrice(job.getString("originPrice"));
                    m.setPrice(job.getString("price"));
                    m.setSmallPicture(job.getString("smallPicture"));
                    m.setStudentNum(job.getString("studentNum"));
                    m.setTitle(job.getString("title"));
                    m.setAbout(job.getString("about"));
                    m.setUserFavorited(rjob.getString("userFavorited"));
                    // Returning inside the try means the trailing return null is reached only
                    // after a parse error or a non-zero code.
                    return m;
                } catch (JSONException e) {
                    stringBuffer.append("获取课程详情失败，系统异常");
                    e.printStackTrace();
                }
                break;
            case 404:
            case 500:
                stringBuffer.insert(0, "获取课程详情失败,");
                break;
        }
        return null;
    }
    
    /**
     * Lists a course's lessons from the lessons array of the reply, copying eleven fields by hand.
     * Every key must be present, or a JSONException stops the loop and the earlier lessons stay in
     * the returned list.
     */
    public static List<CourseLessonsModel> getCourseLessons(String token, String id, StringBuffer stringBuffer) {
        List<CourseLessonsModel> list = new ArrayList<>();
        List<String[]> params = new ArrayList<>();
        params.add(new String[] {"courseId", id});
        String result = BaseNetwork.myURLConnection(UrlManager.getCourseLessons, params, token);
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 0:
                try {
                    JSONArray joa = new JSONObject(result).getJSONArray("lessons");
                    for (int i = 0; i < joa.length(); i++) {
                        JSONObject job = joa.getJSONObject(i);
                        CourseLessonsModel c = new CourseLessonsModel();
                        c.setChapterId(job.getString("chapterId"));
                        c.setCourseId(job.getString("courseId"));
                        c.setFree(job.getString("free"));
                        c.setId(job.getString("id"));
                        c.setLength(job.getString("length"));
                        c.setMediaId(job.getString("mediaId"));
                        c.setMediaUri(job.getString("mediaUri"));
                        c.setNumber(job.getString("number"));
                        c.setSeq(job.getString("seq"));
                        c.setStatus(job.getString("status"));
                        c.setTitle(job.getString("title"));
                        list.add(c);
                    }
                } catch (JSONException e) {
                    stringBuffer.append("获取课时失败,系统异常");
                    e.printStackTrace();
                }
                break;
            case 404:
            case 500:
                stringBuffer.insert(0, "获取课时失败，");
                break;
        }
        return list;
    }
    
    /**
     * Requests playback data for one lesson of a course, tagging the request with source android.
     * The whole reply object goes to ReflectionParsing.getObject with a fresh lesson model, which
     * is returned on code 0; otherwise the result is null.
     */
    public static CourseLessonsModel getslsLesson(String token, String courseId, String lessonId,
            StringBuffer stringBuffer) {
        List<String[]> params = new ArrayList<>();
        params.add(new String[] {"courseId", courseId});
        params.add(new String[] {"lessonId", lessonId});
        params.add(new String[] {"source", "android"});
        String result = BaseNetwork.myURLConnection(UrlManager.getslsLesson, params, token);
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 0:
                try {
                    JSONObject job = new JSONObject(result);
                    CourseLessonsModel c = new CourseLessonsModel();
                    ReflectionParsing.getObject(c, job);
                    return c;
                } catch (JSONException e) {
                    stringBuffer.append("获取课时播放地址失败,系统异常");
                    e.printStackTrace();
                }
                break;
            case 404:
            case 500:
                stringBuffer.insert(0, "获取课时播放地址失败，");
                break;
        }
        return null;
    }
    
    /**
     * Fetches one page of the user's orders filtered by status, using the same offset and
     * page-size parameters as the course lists.
     */
    public static List<UserOrders> getUserOrders(String token, String status, int start, int limit,
            StringBuffer stringBuffer, StringBuffer pc) {
        List<UserOrders> list = new ArrayList<>();
        List<String[]> params = new ArrayList<>();
        params.add(new String[] {"start", start + ""});
        params.add(new String[] {"limit", limit + ""});
        params.add(new String[] {"status", status});
        String result = BaseNetwork.myURLConnection(UrlManager.getUserOrders, params, token);
        Log.w("network", "reuslt:" + result);
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 0:
                try {
                    JSONObject rjob = new JSONObject(result);
                    // Unlike the other paged calls, this uses opt, so a missing total does not
                    // throw. opt returns null, and StringBuffer.append(Object) then writes the
                    // four characters null into pc.
                    pc.append(rjob.opt("total"));
                    JSONArray joa = rjob.getJSONArray("data");
                    for (int i = 0; i < joa.length(); i++) {
                        // Each listed key must exist in every order, or getString throws and the
                        // remaining orders are skipped while earlier ones are kept.
                        JSONObject job = joa.getJSONObject(i);
                        UserOrders u = new UserOrders();
                        u.setAmount(job.getString("amount"));
                        u.setBank(job.getString("bank"));
                        u.setCashSn(job.getString("cashSn"));
                        u.setCoinAmount(job.getString("coinAmount"));
                        u.setCoinRate(job.getString("coinRate"));
                        u.setCoupon(job.getString("coupon"));
                        u.setCouponDiscount(job.getString("couponDiscount"));
                        u.setCourseTitle(job.getString("courseTitle"));
                        u.setCreatedTime(job.getString("createdTime"));
                        u.setData(job.getString("data"));
                        u.setDiscount(job.getString("discount"));
                        u.setDiscountId(job.getString("discountId"));
                        u.setExpiryDay(job.getString("expiryDay"));
                        u.setGiftTo(job.getString("giftTo"));
                        u.setId(job.getString("id"));
                        u.setIsGift(job.getString("isGift"));
                        u.setNote(job.getString("note"));
                        u.setPaidTime(job.getString("paidTime"));
                        u.setPayment(job.getString("payment"));
                        u.setPriceType(job.getString("priceType"));
                        u.setRefundId(job.getString("refundId"));
                        u.setSmallPicture(job.getString("smallPicture"));
                        u.setMiddlePicture(job.getString("middlePicture"));
                        u.setSn(job.getString("sn"));
                        u.setStatus(job.getString("status"));
                        u.setTargetId(job.getString("targetId"));
                        u.setTargetType(job.getString("targetType"));
                        u.setTitle(job.getString("title"));
                        u.setToken(job.getString("token"));
                        u.setTotalPrice(job.getString("totalPrice"));
                        u.setUserId(job.getString("userId"));
                        list.add(u);
                    }
                } catch (JSONException e) {
                    stringBuffer.append("获取购买记录失败，系统异常");
                    e.printStackTrace();
                }
                break;
            case 404:
            case 500:
                stringBuffer.insert(0, "获取购买记录失败，");
                break;
        }
        return list;
    }
    
    /**
     * Pages through the user's viewing history with the token. Parsing mirrors getCourseList:
     * total is appended to pc, and each data entry is passed to ReflectionParsing.getObject. Its
     * failure messages use the same text as the course-list ones.
     */
    public static List<CourseViewLogsModel> getViewLogs(String token, int start, int limit, StringBuffer stringBuffer,
            StringBuffer pc) {
        List<CourseViewLogsModel> list = new ArrayList<>();
        List<String[]> params = new ArrayList<>();
        params.add(new String[] {"start", start + ""});
        params.add(new String[] {"limit", limit + ""});
        String result = BaseNetwork.myURLConnection(UrlManager.getViewLogs, params, token);
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 0:
                try {
                    JSONObject rjob = new JSONObject(result);
                    String total = rjob.getString("total");
                    pc.append(total);
                    JSONArray joa = rjob.getJSONArray("data");
                    for (int i = 0; i < joa.length(); i++) {
                        CourseViewLogsModel m = new CourseViewLogsModel();
                        JSONObject job = joa.getJSONObject(i);
                        ReflectionParsing.getObject(m, job);
                        list.add(m);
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
        return list;
    }
    
    /**
     * Pages through the user's favorited courses with an optional sort, copying twelve fields by
     * hand, including hitNum, rather than going through ReflectionParsing. A missing key in any
     * entry ends parsing, and the earlier entries are kept.
     */
    public static List<CourseListModel> getFavoriteNormalCourse(String token, String sort, int start, int limit,
            StringBuffer stringBuffer, StringBuffer pc) {
        List<CourseListModel> list = new ArrayList<>();
        List<String[]> params = new ArrayList<>();
        params.add(new String[] {"start", start + ""});
        params.add(new String[] {"limit", limit + ""});
        if (sort.length() > 0) {
            params.add(new String[] {"sort", "" + sort});
        }
        String result = BaseNetwork.myURLConnection(UrlManager.getFavoriteNormalCourse, params, token);
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 0:
                try {
                    JSONObject rjob = new JSONObject(result);
                    String total = rjob.getString("total");
                    pc.append(total);
                    JSONArray joa = rjob.getJSONArray("data");
                    for (int i = 0; i < joa.length(); i++) {
                        CourseListModel m = new CourseListModel();
                        JSONObject job = joa.getJSONObject(i);
                        m.setCoinPrice(job.getString("coinPrice"));
                        m.setId(job.getString("id"));
                        m.setLargePicture(job.getString("largePicture"));
                        m.setLessonNum(job.getString("lessonNum"));
                        m.setMiddlePicture(job.getString("middlePicture"));
                        m.setOriginCoinPrice(job.getString("originCoinPrice"));
                        m.setOriginPrice(job.getString("originPrice"));
                        m.setPrice(job.getString("price"));
                        m.setSmallPicture(job.getString("smallPicture"));
                        m.setStudentNum(job.getString("studentNum"));
                        m.setTitle(job.getString("title"));
                        m.setHitNum(job.getString("hitNum"));
                        list.add(m);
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
        return list;
    }
    
    /**
     * Searches courses by key without a token, always from offset 0, so only the first limit
     * matches come back and no total is reported. A parse failure and a 404 or 500 add different
     * messages.
     */
    public static List<CourseListModel> tvsearchvideos(String key, int limit, StringBuffer stringBuffer) {
        List<CourseListModel> list = new ArrayList<>();
        List<String[]> params = new ArrayList<>();
        params.add(new String[] {"search", key});
        params.add(new String[] {"start", "0"});
        params.add(new String[] {"limit", limit + ""});
        String result = BaseNetwork.myURLConnection(UrlManager.searchTvCourse, params);
        Log.i("Application", "result: " + result);
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 0:
                try {
                    JSONArray joa = new JSONObject(result).getJSONArray("data");
                    for (int i = 0; i < joa.length(); i++) {
                        CourseListModel m = new CourseListModel();
                        ReflectionParsing.getObject(m, joa.getJSONObject(i));
                        list.add(m);
                    }
                } catch (JSONException e) {
                    stringBuffer.append("课程搜索失败，系统异常");
                    e.printStackTrace();
                }
                break;
            case 404:
            case 500:
                stringBuffer.insert(0, "获取课程列表失败，");
                break;
        }
        return list;
    }
    
    /**
     * Marks a course as favorited and returns nothing, so the caller learns the outcome only from
     * stringBuffer. Code 0, and any code other than 404 and 500, add no text here.
     */
    public static void favoriteCourse(String token, String courseId, StringBuffer stringBuffer) {
        List<String[]> params = new ArrayList<>();
        params.add(new String[] {"courseId", courseId});
        String result = BaseNetwork.myURLConnection(UrlManager.favoriteCourse, params, token);
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 404:
            case 500:
                stringBuffer.insert(0, "收藏失败，");
                break;
        }
    }
    
    /**
     * Mirrors favoriteCourse against the unfavorite endpoint, with the same buffer-only reporting.
     */
    public static void unFavoriteCourse(String token, String courseId, StringBuffer stringBuffer) {
        List<String[]> params = new ArrayList<>();
        params.add(new String[] {"courseId", courseId});
        String result = BaseNetwork.myURLConnection(UrlManager.unFavoriteCourse, params, token);
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 404:
            case 500:
                stringBuffer.insert(0, "取消收藏失败，");
                break;
        }
    }
    
    /**
     * Returns the buyStatus string from the reply for this course and user, or null. Unlike the
     * other methods, it adds no message of its own on a parse error or on 404 or 500. A null
     * result may therefore come with only whatever checkResult put in the buffer.
     */
    public static String getTvBuyStatus(String token, String courseId, String userId, StringBuffer stringBuffer) {
        List<String[]> params = new ArrayList<>();
        params.add(new String[] {"courseId", courseId});
        params.add(new String[] {"userId", userId});
        String result = BaseNetwork.myURLConnection(UrlManager.getTvBuyStatus, params, token);
        Log.i("Application", "getTvBuyStatus: " + result);
        switch (BaseNetwork.checkResult(result, stringBuffer)) {
            case 0:
                try {
                    return new JSONObject(result).getString("buyStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return null;
    }
}
