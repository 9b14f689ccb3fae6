/*
 * Reads the pixel size of the default display for an activity and converts dp values to pixels.
 */
package com.dalletec.apptv.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class DensityUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so the result is 5, where a plain cast would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        // A fresh DisplayMetrics object is filled on every call, so each call reflects the
        // display's current size and orientation.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
