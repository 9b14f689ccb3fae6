/*
 * Static helpers shared across the app: the globally held member, emptiness checks for values and
 * network replies, number parsing that falls back to -1, and date and week formatting in the
 * device locale and time zone. There is also an MD5 hex digest and a reversible string scrambler.
 * jiaMi and jieMi both build their XOR key from getMD5, so they round-trip only while both use the
 * same key text.
 */
package com.dalletec.apptv.util;

import com.dalletec.apptv.model.MemberInfoModel;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FrameUtilClass {
    /**
     * 全局的MemberInfo
     */
    public static MemberInfoModel publicMemberInfo = null;
    /**
     * 是否第一次登录
     */
    public static final String ISFIRSTIN = "ISFIRSTIN";

    /**
     * Treats null, text that is only whitespace, and the literal text "null" as empty; for a
     * non-String argument the "null" test goes through that object's equals.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null || obj.equals("null") || obj.toString().trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(String obj) {
        if (obj == null || obj.equals("null") || obj.toString().trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 判断网络访问结果是否存在内容
     */
    public static boolean isEmptyNetworkResult(Object obj) {
        // Unlike isEmpty, the text "null" counts as content here.
        if (obj == null || obj.toString().trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断网络访问结果是否存在内容
     */
    public static boolean isEmptyNetworkResult(String obj) {
        if (obj == null || obj.toString().trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(new Date());
    }

    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Exactly 10 digits are read as epoch seconds and multiplied by 1000; any other length is read
     * as milliseconds. Text that does not parse, and -1 itself, give "1970-01-01" with no time
     * part.
     */
    public static String getDateSort(String time) {
        long t = parseLong(time);
        String s;
        if (t == -1) {
            s = "1970-01-01";
        } else {
            if (time.length() == 10) {
                t = t * 1000;
            }
            Date d = new Date(t);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            s = sf.format(d);
        }
        return s;
    }

    public static String getDateSortString(String time) {
        long t = parseLong(time);
        String s;
        if (t == -1) {
            s = "1970-01-01";
        } else {

            // Always treats the input as seconds, unlike getDateSort.
            t = t * 1000;
            Date d = new Date(t);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            s = sf.format(d);
        }
        return s;
    }

    public static String getCurrentWeek() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.WEEK_OF_YEAR) + "";
    }

    public static String getCurrentWeekDay() {
        Calendar c = Calendar.getInstance();
        String[] arr = {"日", "一", "二", "三", "四", "五", "六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // array: Monday, value 2, gives "星期一".
        return "星期" + arr[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getBeforeWeek() {
        Calendar c = Calendar.getInstance();
        // Steps back seven days before reading the week number, so in the first week of a year
        // this returns a week of the year before.
        c.add(Calendar.WEEK_OF_YEAR, -1);
        return c.get(Calendar.WEEK_OF_YEAR) + "";
    }

    private static String formatTime(int time) {
        String result = time + "";
        if (time < 10) {
            result = "0" + result;
        }
        return result;
    }

    public static int parseInt(String value) {
        // Any failure, null input included, gives -1, which cannot be told apart from a real -1.
        int result = -1;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return result;
    }

    public static double parseDouble(String value) {
        double result = -1;
        try {
            result = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return result;
    }

    public static long parseLong(String value) {
        long result = -1;
        try {
            result = Long.parseLong(value);
        } catch (Exception e) {
        }
        return result;
    }

    public static String getMD5(String plainText) {
        String s = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Returns null if digesting fails; getBytes uses the platform default charset.
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed; adding 256 maps them to 0–255, so -1 becomes 255 and
                // prints "ff".
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Pads one-digit values so each byte gives two hex characters, so 10 becomes "0a"
                // and 16 bytes give 32 characters.
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            // 32位加密
            s = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;

    }

    public static String jiaMi(String resultStr) {
        String key = "ENCRYPTION_KEY_PLACEHOLDER";
        String s =  Base64.encode(resultStr.getBytes());
        StringBuffer resultSB = new StringBuffer();
        key = getMD5(key);
        int iresult;
        int ikey;
        int ri;
        for (int i = 0; i < s.length(); i++) {
            // Each character is XORed with the MD5 hex key, cycling by i modulo its length; for
            // example 'A' (65) with key character '0' (48) gives 113, 'q'.
            ikey = key.charAt(i % key.length());
            iresult = s.charAt(i);
            ri = iresult ^ ikey;
            resultSB.append((char) ri);
        }
        String reslut = Base64.encode(resultSB.toString().getBytes());
        return reslut;
    }

    public static String jieMi(String text) {
        String key = "ENCRYPTION_KEY_PLACEHOLDER";
        // Reverses jiaMi: it decodes, XORs each byte with the same cycling key, then decodes the
        // resulting text. The fixed i % 32 matches the 32-character digest.
        byte[] bytes = Base64.decode(text.toString());
        // 与加密时一致，使用32位MD5作为异或密钥
        key = getMD5(key);
        int b;
        int keyChar;
        int xored;
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            b = bytes[i];
            keyChar = key.charAt(i % 32);
            xored = keyChar ^ b;
            result += (char) xored;
        }
        return new String(Base64.decode(result));
    }
}
