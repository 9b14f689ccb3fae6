package com.dalletec.apptv.widget.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.dalletec.apptv.util.FrameUtilClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The image cache that {@link WebImageManager} reads and fills: bitmaps in memory, and the
 * downloaded bytes on disk under the context's cache dir, one file per URL named by its MD5.
 */
public class WebImageCache {

	private static boolean memoryCachingEnabled = true;

	private static boolean diskCachingEnabled = true;

	/**
	 * Seconds a disk entry stays valid when the caller passes -1.
	 */
	private static int defaultCacheTimeout = 24 * 60 * 60;

	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(64);

	public static void setMemoryCachingEnabled(boolean enabled) {

		memoryCachingEnabled = enabled;
	}

	public static void setDiskCachingEnabled(boolean enabled) {

		diskCachingEnabled = enabled;
	}

	public static void setDiskCachingDefaultCacheTimeout(int seconds) {

		defaultCacheTimeout = seconds;
	}

	static Bitmap getFromMemory(String url) {

		return memoryCachingEnabled ? memoryCache.get(url) : null;
	}

	/**
	 * The bitmap stored on disk for the URL, or null when there is none younger than the timeout.
	 */
	static Bitmap getFromDisk(Context context, String url, int timeoutSeconds) {

		if (!diskCachingEnabled || context == null)
			return null;
		File file = fileFor(context, url);
		long timeout = timeoutSeconds < 0 ? defaultCacheTimeout : timeoutSeconds;
		// A missing file has lastModified 0, so it counts as expired.
		if (System.currentTimeMillis() - file.lastModified() > timeout * 1000L)
			return null;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null && memoryCachingEnabled) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	static void put(Context context, String url, Bitmap bitmap, byte[] data) {

		if (memoryCachingEnabled) {
			memoryCache.put(url, bitmap);
		}
		if (!diskCachingEnabled || context == null)
			return;
		File file = fileFor(context, url);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			file.delete();
		}
	}

	private static File fileFor(Context context, String url) {

		return new File(new File(context.getCacheDir(), "webimagecache"), FrameUtilClass.getMD5(url));
	}

}
