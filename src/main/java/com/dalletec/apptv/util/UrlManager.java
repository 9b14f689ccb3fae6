/*
 * Holds endpoint addresses as static strings. App-server calls share one script and pick a module
 * with the op query value, such as member, news or setting. Course, lesson, user and order calls
 * go to a second host under the mapi_v2 path, named as Controller/method.
 */
package com.dalletec.apptv.util;

/**
 * URL, BASE_URL and the op endpoints are compile-time constants, so classes that use them keep
 * their own copies of the values and must be recompiled when these change.
 */
public class UrlManager {
    /**
     * 应用服务器地址
     */
    public static final String URL = "http://app.lessonhub.example";

    /**
     * 应用服务器请求
     */
    public static final String BASE_URL = URL + "/api.php?op=";
    /**
     * 登录
     */
    public static final String USER_LOGIN = BASE_URL + "member";
    /**
     * 获取掌阅
     */
    public static final String NEWS = BASE_URL + "news";
    /**
     * 获取用户版本信息
     */
    public static final String GET_APP_VERSION = BASE_URL + "setting";

    /**
     * 指定电视图片
     */
    public static final String gettvpic = BASE_URL + "gettvpic";
    /**
     * 免责声明地址
     */
    public static final String Disclaimer = URL + "/index.php?m=content&c=index&a=lists&catid=29&pc_hash=PS1e9N";


    //PCI接口
    private static String BaseUrl = "http://video.lessonhub.example";
    private static String alipayURL = "http://video.lessonhub.example"; //支付宝正式服务

    /**
     * apiPath is not final, so the endpoints below are built during class initialization in
     * declaration order. BaseUrl must stay above apiPath and apiPath above them, or they would
     * begin with "null".
     */
    private static String apiPath =BaseUrl+"/mapi_v2/";

    /**
     * 获取全部分类
     */
    public static final String getAllCategories = UrlManager.apiPath + "Category/getAllCategories";
    /**
     * 获取课程列表
     */
    public static final String getCourses = UrlManager.apiPath + "Course/getCourses";

    /**
     * 获取课程下的课时列表
     */
    public static final String getCourseLessons = UrlManager.apiPath + "Lesson/getCourseLessons";

    /**
     * 获取课程详情
     */
    public static final String getCourse = UrlManager.apiPath + "Course/getCourse";

    /**
     * 获取课时详情
     */
    public static final String getslsLesson = UrlManager.apiPath + "Lesson/getslsLesson";

    /**
     * 获取用户订单
     */
    public static final String getUserOrders = UrlManager.apiPath + "User/getUserOrders";


    /**
     * 获取用户观看课程记录
     */
    public static final String getViewLogs = UrlManager.apiPath + "User/getViewLogs";

    /**
     * 获取用户收藏的课程记录
     */
    public static final String getFavoriteNormalCourse = UrlManager.apiPath + "Course/getFavoriteNormalCourse";

    /**
     * 获取首页数据
     */
    public static final String hihHomeCourses = UrlManager.apiPath + "Course/hihHomeCourses";

    /**
     * 搜索课程数据
     */
    public static final String searchTvCourse = UrlManager.apiPath + "Course/searchTvCourse";


    /**
     * 增加收藏
     */
    public static final String favoriteCourse = UrlManager.apiPath + "Course/favoriteCourse";

    /**
     * 取消收藏
     */
    public static final String unFavoriteCourse = UrlManager.apiPath + "Course/unFavoriteCourse";

    /**
     * 获取用户购买状态
     */
    public static final String getTvBuyStatus = UrlManager.apiPath+ "Order/getTvBuyStatus";
}
