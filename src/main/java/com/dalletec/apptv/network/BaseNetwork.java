/*
 * Makes blocking HTTP requests with HttpURLConnection and returns the response body as UTF-8 text,
 * or null when the request fails. The myURLConnection overloads choose between GET, a JSON POST
 * and a form POST, and all of them end in request, which POSTs whenever a body is given.
 * checkResult then sorts a result for callers into three cases: null means a network failure, a
 * JSON object with an error key means a server error, and anything else is usable.
 */
package com.dalletec.apptv.network;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 网络请求基础类
 */
public class BaseNetwork {
    /**
     * The same value serves as both the connect timeout and the read timeout, in milliseconds: 15
     * seconds to connect and 15 seconds for each read to wait for data.
     */
    private static final int TIMEOUT = 15000;

    /**
     * GET 请求，返回响应内容，无响应时返回 null
     */
    public static String myURLConnection(String url) {
        return request(url, null, null);
    }

    /**
     * POST 一段 JSON 文本
     */
    public static String myURLConnection(String url, String json) {
        return request(url, "application/json; charset=utf-8", json);
    }

    /**
     * POST 表单参数
     */
    public static String myURLConnection(String url, List<String[]> params) {
        return myURLConnection(url, params, null);
    }

    /**
     * POST 表单参数，token 不为 null 时作为 token 参数一并提交
     */
    public static String myURLConnection(String url, List<String[]> params, String token) {
        StringBuilder body = new StringBuilder();
        try {
            // Each entry holds a name at index 0 and a value at index 1.
            for (String[] param : params) {
                appendParam(body, param[0], param[1]);
            }
            // The token is appended after all other params.
            if (token != null) {
                appendParam(body, "token", token);
            }
        } catch (IOException e) {
            // With UTF-8 the only checked exception URLEncoder can raise is
            // UnsupportedEncodingException, and the platform always supports UTF-8.
            e.printStackTrace();
            return null;
        }
        return request(url, "application/x-www-form-urlencoded; charset=utf-8", body.toString());
    }

    private static void appendParam(StringBuilder body, String name, String value) throws IOException {
        // For example, the pairs (a, 1) and (b, "x y") build a=1&b=x+y, because URLEncoder turns a
        // space into a plus sign.
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    private static String request(String url, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // A null body means GET, but an empty string still sends a POST.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // For 4xx and 5xx codes the body comes from the error stream, so a server's error JSON
            // still reaches checkResult. When the error stream is null because there is no body,
            // the method returns null.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // The whole body is collected before decoding, so a multibyte character split across
            // two 4096-byte reads still decodes correctly.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            Log.w("network", url + ": " + e);
            return null;
        } finally {
            // disconnect runs on every path, including the early return and the IOException case.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 检查请求结果：0 可用；404 无响应，sb 中写入网络错误；500 服务器返回 error，sb 中写入其 message
     */
    public static int checkResult(String result, StringBuffer sb) {
        if (result == null) {
            sb.append("请检查网络");
            // A missing response yields 404 whatever the real HTTP status was.
            return 404;
        }
        try {
            // nextValue reads only the first JSON value, so an array, a bare string or a number
            // passes through as 0.
            Object json = new org.json.JSONTokener(result).nextValue();
            if (json instanceof JSONObject && ((JSONObject) json).has("error")) {
                Object error = ((JSONObject) json).get("error");
                // For example, {"error":{"message":"x"}} appends x and {"error":"bad"} appends
                // bad. An error object without a message appends an empty string.
                sb.append(error instanceof JSONObject ? ((JSONObject) error).optString("message") : error.toString());
                return 500;
            }
        } catch (JSONException e) {
            // 不是 JSON 的内容交给调用方解析
        }
        return 0;
    }
}
