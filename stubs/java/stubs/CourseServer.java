// Stand-in for the app's course server (api.php, mapi_v2, the QR sign-in, pictures, update package),
// used by the tests and by the README's run command. Data: the JSON files in stubs/data/.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Answers by path whatever the host, so the JVM's http.proxyHost/http.proxyPort point the app at it.
 * State (sign-ins, view logs, favourites, purchases) lives in memory and starts fresh from the data
 * folder (system property stubs.data, default stubs/data) at every start.
 */
public final class CourseServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String MEDIA = "http://video.lessonhub.example/media/";
    private static final String DOWNLOAD = "http://app.tvcourse.example/download/";
    /** Routes that answer an error without the member's token. */
    private static final Set<String> MEMBER_ONLY = Set.of("Lesson/getslsLesson", "User/getViewLogs",
            "User/getUserOrders", "Course/getFavoriteNormalCourse", "Course/favoriteCourse",
            "Course/unFavoriteCourse", "Order/getTvBuyStatus");

    private record Reply(int status, String type, byte[] body) {}

    private final Path dataDir;
    private final HttpServer http;
    private final ExecutorService pool;
    private final JSONObject member, settings;
    private final List<JSONObject> categories, courses, lessons, orders, viewLogs;
    private final List<String> favorites;
    private final Set<String> signedInFlags = new HashSet<>();

    private CourseServer(int port, Path dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        member = load("member.json").getJSONObject("member");
        settings = load("settings.json").getJSONObject("settings");
        categories = objects(load("categories.json").getJSONArray("categories"));
        courses = objects(load("courses.json").getJSONArray("courses"));
        lessons = objects(load("lessons.json").getJSONArray("lessons"));
        orders = objects(load("orders.json").getJSONArray("orders"));
        viewLogs = objects(load("viewlogs.json").getJSONArray("viewLogs"));
        favorites = new ArrayList<>();
        JSONArray ids = load("favorites.json").getJSONArray("courseIds");
        for (int i = 0; i < ids.length(); i++) favorites.add(ids.getString(i));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "course-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts on the port (0 = any free one) with the data loaded fresh from the data folder. */
    public static CourseServer start(int port) {
        Path dir = Path.of(System.getProperty("stubs.data", "stubs/data"));
        try {
            CourseServer server = new CourseServer(port, dir);
            server.http.start();
            return server;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("course server stand-in cannot start from " + dir.toAbsolutePath() + ": " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The billing stand-in: the member has paid for the course (a created order turns paid, else a paid order is added). */
    public synchronized void recordPurchase(String courseId) {
        JSONObject c = course(courseId);
        if (c == null) throw new IllegalArgumentException("no course " + courseId);
        if (bought(courseId)) return;
        try {
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject o = first(orders, x -> courseId.equals(x.optString("targetId")) && "created".equals(x.optString("status")));
            if (o == null) {
                String id = String.valueOf(orders.size() + 1), title = c.getString("title"), price = c.getString("price");
                o = obj("id", id, "sn", "2024" + "0".repeat(Math.max(0, 8 - id.length())) + id, "status", "paid",
                        "title", "购买课程《" + title + "》", "targetType", "course", "targetId", courseId,
                        "amount", price, "totalPrice", price, "coinAmount", "0.00", "coinRate", "1", "priceType", "RMB",
                        "isGift", "0", "giftTo", "", "discountId", "0", "discount", "0.00", "coupon", "",
                        "couponDiscount", "0.00", "refundId", "0", "userId", schoolInfo().getString("userid"),
                        "payment", "alipay", "bank", "", "cashSn", "0", "note", "", "data", "", "token", "",
                        "createdTime", now, "paidTime", now, "expiryDay", "0", "courseTitle", title,
                        "smallPicture", c.getString("smallPicture"), "middlePicture", c.getString("middlePicture"));
                orders.add(o);
            }
            o.put("status", "paid").put("paidTime", now).put("payment", "alipay");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        CourseServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Course server stand-in listening on localhost:" + server.port()
                + " (use it as the HTTP proxy; data from " + server.dataDir + ")");
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                reply = route(path, query, ex.getRequestURI().getQuery(), type, body);
            }
        } catch (JSONException | RuntimeException e) {
            reply = new Reply(400, JSON, errorJson("bad request: " + e.getMessage()));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply route(String path, String rawQuery, String query, String type, String body) throws IOException, JSONException {
        if (path.equals("/api.php")) {
            return api(form(rawQuery, "").getOrDefault("op", ""), new JSONObject(body.isBlank() ? "{}" : body));
        }
        if (path.startsWith("/mapi_v2/")) {
            return mapi(path.substring("/mapi_v2/".length()), form(rawQuery, type.contains("x-www-form-urlencoded") ? body : ""));
        }
        if ((path.equals("/app/") || path.equals("/app")) && query != null && query.startsWith("tvlogin|DeviceID@")) {
            // What the phone does after scanning the TV's login QR code. A raw "|" in the request line is
            // refused (400) by the JDK's HttpServer before it gets here, so callers send it as %7C.
            String flag = query.substring("tvlogin|DeviceID@".length());
            if (flag.isEmpty()) return json(obj("result", "fail", "message", "缺少设备标识"));
            signedInFlags.add(flag);
            return json(obj("result", "ok", "message", "电视端已登录"));
        }
        if (path.startsWith("/files/")) return file("files", path.substring(7), "image/png");
        if (path.startsWith("/download/")) return file("download", path.substring(10), "application/vnd.android.package-archive");
        return notFound(path);
    }

    private Reply file(String folder, String name, String type) throws IOException {
        Path f = dataDir.resolve(folder).resolve(name).normalize();
        if (name.isEmpty() || !f.startsWith(dataDir.resolve(folder).normalize()) || !Files.isRegularFile(f)) {
            return notFound("/" + folder + "/" + name);
        }
        return new Reply(200, type, Files.readAllBytes(f));
    }

    // ---- /api.php?op=… (JSON body with "action") ----

    private Reply api(String op, JSONObject req) throws JSONException {
        String action = req.optString("action");
        switch (op) {
            case "member":
                switch (action) {
                    case "getTvloginStatus":
                        return signedInFlags.contains(req.optString("clientFlag"))
                                ? action(memberAction()) : action(fail("等待手机扫码登录"));
                    case "internationallogin":
                        return member.getString("username").equals(req.optString("username"))
                                && member.getString("password").equals(req.optString("password"))
                                ? action(memberAction()) : action(fail("用户名或密码错误"));
                    case "getuserstate":
                        boolean ok = member.getString("tokenid").equals(req.optString("token"))
                                && (!req.has("stoken") || memberToken().equals(req.optString("stoken")));
                        return json(obj("result", ok ? "ok" : "fail"));
                    default:
                        return action(fail("未知操作：" + action));
                }
            case "setting":
                if (!"tvupdateversion".equals(action)) return action(fail("未知操作：" + action));
                JSONObject v = settings.getJSONObject("version");
                return action(obj("result", "", "version", v.getInt("version"), "version_num", v.getString("version_num"),
                        "is_update", v.getInt("is_update"), "version_address", DOWNLOAD + v.getString("file")));
            case "gettvpic":
                JSONObject ad = settings.getJSONObject("ad");
                return action(obj("result", "ok", "info", obj("thumb", ad.getString("thumb"), "url", ad.getString("url"))));
            default:
                return notFound("/api.php?op=" + op);
        }
    }

    /** The member as the login calls read it: result ok, every profile key, isbind 1 and school_userinfo. */
    private JSONObject memberAction() throws JSONException {
        JSONObject a = obj("result", "ok");
        for (String key : keys(member)) if (!key.equals("password")) a.put(key, member.get(key));
        return a.put("isbind", "1");
    }

    private static JSONObject fail(String message) throws JSONException {
        return obj("result", "fail", "message", message);
    }

    private static Reply action(JSONObject action) throws JSONException {
        return json(obj("action", action));
    }

    // ---- /mapi_v2/… (form fields, the member's token as "token") ----

    private Reply mapi(String route, Map<String, String> p) throws JSONException {
        boolean signedIn = memberToken().equals(p.get("token"));
        if (MEMBER_ONLY.contains(route) && !signedIn) return error("请先登录");
        String courseId = p.getOrDefault("courseId", "");
        JSONObject course = course(courseId);
        switch (route) {
            case "Category/getAllCategories":
                return json(new JSONArray(categories));
            case "Course/getCourses": {
                String cat = p.getOrDefault("categoryId", "0");
                List<JSONObject> list = filter(courses, c -> cat.isEmpty() || cat.equals("0") || cat.equals(c.optString("categoryId")));
                if ("latest".equals(p.get("sort"))) list.sort(byNumberDesc("createdTime"));
                return json(listReply(list, p));
            }
            case "Course/hihHomeCourses": {
                List<JSONObject> list = new ArrayList<>(courses);
                list.sort(byNumberDesc("createdTime"));
                return json(obj("latestCourses", new JSONArray(list)));
            }
            case "Course/searchTvCourse": {
                String key = p.getOrDefault("search", "").trim().toUpperCase();
                List<JSONObject> list = filter(courses, c -> c.optString("letters").contains(key));
                if (key.isEmpty()) list.sort(byNumberDesc("hitNum"));
                return json(obj("data", page(list, p)));
            }
            case "Course/getCourse":
                if (course == null) return error("课程不存在");
                return json(obj("course", course, "showstatus", isFree(course) || signedIn && bought(courseId) ? "5" : "3",
                        "userFavorited", signedIn && favorites.contains(courseId)));
            case "Lesson/getCourseLessons": {
                if (course == null) return error("课程不存在");
                List<JSONObject> list = filter(lessons, l -> courseId.equals(l.optString("courseId")));
                list.sort(Comparator.comparingLong(l -> number(l.optString("seq"), 0)));
                return json(obj("lessons", new JSONArray(list)));
            }
            case "Lesson/getslsLesson":
                return lessonForPlay(course, p.getOrDefault("lessonId", ""));
            case "User/getViewLogs": {
                viewLogs.sort(byNumberDesc("createdTime"));
                return json(listReply(viewLogs, p));
            }
            case "User/getUserOrders": {
                String status = p.getOrDefault("status", "");
                List<JSONObject> list = filter(orders, o -> status.isEmpty() || status.equals(o.optString("status")));
                list.sort(byNumberDesc("createdTime"));
                return json(listReply(list, p));
            }
            case "Course/getFavoriteNormalCourse": {
                List<JSONObject> list = new ArrayList<>();
                for (String id : favorites) if (course(id) != null) list.add(course(id));
                return json(listReply(list, p));
            }
            case "Course/favoriteCourse":
            case "Course/unFavoriteCourse":
                if (course == null) return error("课程不存在");
                favorites.remove(courseId);
                if (route.equals("Course/favoriteCourse")) favorites.add(0, courseId);
                return json(obj("result", true));
            case "Order/getTvBuyStatus":
                if (course == null) return error("课程不存在");
                return json(obj("buyStatus", bought(courseId) ? "buy" : "notbuy"));
            default:
                return notFound("/mapi_v2/" + route);
        }
    }

    /** The lesson with one media URL per clarity, and a view log of it for the member. */
    private Reply lessonForPlay(JSONObject course, String lessonId) throws JSONException {
        if (course == null) return error("课程不存在");
        String courseId = course.getString("id");
        JSONObject lesson = first(lessons, l -> lessonId.equals(l.optString("id")) && courseId.equals(l.optString("courseId")));
        if (lesson == null) return error("课时不存在");
        if (!isFree(course) && !bought(courseId) && !"1".equals(lesson.optString("free"))) return error("请先购买该课程");
        JSONObject reply = new JSONObject(lesson.toString());
        // Indexes into the player's clarityArr {"", "超清", "高清", "标清", "流畅"}.
        String[] keys = {null, "pten", "pseven", "pfour", "mediaUri"};
        for (int i = 1; i < keys.length; i++) {
            String code = Base64.getEncoder().encodeToString((lessonId + "|" + i).getBytes(StandardCharsets.UTF_8));
            reply.put(keys[i], MEDIA + lessonId + "/" + i + ".mp4?code=" + code + "&pid=" + lesson.optString("mediaId"));
        }
        viewLogs.removeIf(v -> courseId.equals(v.optString("courseId")));
        viewLogs.add(0, obj("courseId", courseId, "number", lesson.getString("number"), "courseTitle", course.getString("title"),
                "createdTime", String.valueOf(System.currentTimeMillis() / 1000), "largePicture", course.getString("largePicture"),
                "middlePicture", course.getString("middlePicture"), "smallPicture", course.getString("smallPicture")));
        return json(reply);
    }

    // ---- data helpers ----

    private JSONObject load(String name) throws IOException, JSONException {
        return new JSONObject(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
    }

    private JSONObject schoolInfo() throws JSONException {
        return member.getJSONObject("school_userinfo");
    }

    private String memberToken() throws JSONException {
        return schoolInfo().getString("token");
    }

    private JSONObject course(String id) {
        return first(courses, c -> id.equals(c.optString("id")));
    }

    private boolean bought(String courseId) {
        return first(orders, o -> courseId.equals(o.optString("targetId")) && "paid".equals(o.optString("status"))) != null;
    }

    private static boolean isFree(JSONObject course) {
        try {
            return Double.parseDouble(course.optString("price", "0")) <= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JSONObject listReply(List<JSONObject> all, Map<String, String> p) throws JSONException {
        return obj("total", String.valueOf(all.size()), "data", page(all, p));
    }

    private static JSONArray page(List<JSONObject> all, Map<String, String> p) {
        int start = (int) Math.min(all.size(), Math.max(0, number(p.get("start"), 0)));
        long limit = Math.max(0, number(p.get("limit"), Integer.MAX_VALUE));
        return new JSONArray(all.subList(start, (int) Math.min(all.size(), start + limit)));
    }

    private static Comparator<JSONObject> byNumberDesc(String key) {
        return Comparator.comparingLong((JSONObject o) -> number(o.optString(key), 0)).reversed();
    }

    private static long number(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) if (keep.test(o)) out.add(o);
        return out;
    }

    private static JSONObject first(List<JSONObject> list, Predicate<JSONObject> match) {
        for (JSONObject o : list) if (match.test(o)) return o;
        return null;
    }

    private static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<>();
        o.keys().forEachRemaining(k -> keys.add(String.valueOf(k)));
        return keys;
    }

    private static JSONObject obj(Object... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** Query and form fields, URL-decoded as UTF-8; form fields win. */
    private static Map<String, String> form(String rawQuery, String body) {
        Map<String, String> fields = new HashMap<>();
        for (String part : ((rawQuery == null ? "" : rawQuery) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq), value = eq < 0 ? "" : part.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    // ---- replies ----

    private static Reply json(Object value) {
        return new Reply(200, JSON, value.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The error form BaseNetwork.checkResult reads. */
    private static Reply error(String message) {
        return new Reply(200, JSON, errorJson(message));
    }

    private static Reply notFound(String what) {
        return new Reply(404, JSON, errorJson("not found: " + what));
    }

    private static byte[] errorJson(String message) {
        try {
            return obj("error", obj("message", message)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
