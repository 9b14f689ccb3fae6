package com.dalletec.apptv.widget.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into image views (WebImageView, WebImageButton and their subclasses).
 * A bitmap cached in memory is set at once; otherwise it is read from the disk cache or
 * downloaded on a background thread, stored in {@link WebImageCache}, and set on the main thread
 * if the view still waits for that URL.
 */
public class WebImageManager {

	private static WebImageManager instance;

	/**
	 * The URL each view waits for. A cancelled view, or one given another URL, no longer matches.
	 */
	private final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static synchronized WebImageManager getInstance() {

		if (instance == null) {
			instance = new WebImageManager();
		}
		return instance;
	}

	/**
	 * A failed load leaves the view as it is, showing its placeholder.
	 */
	public void downloadURL(Context context, final String url, final ImageView view, final int cacheTimeoutSeconds) {

		Bitmap cached = WebImageCache.getFromMemory(url);
		if (cached != null) {
			pending.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		pending.put(view, url);
		final Context appContext = context == null ? null : context.getApplicationContext();
		executor.execute(new Runnable() {

			@Override
			public void run() {

				Bitmap bitmap = WebImageCache.getFromDisk(appContext, url, cacheTimeoutSeconds);
				if (bitmap == null) {
					byte[] data = download(url);
					bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						WebImageCache.put(appContext, url, bitmap, data);
					}
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {

					@Override
					public void run() {

						if (result != null && url.equals(pending.get(view))) {
							pending.remove(view);
							view.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	public void cancelForWebImageView(ImageView view) {

		pending.remove(view);
	}

	/**
	 * The body of a 200 reply, or null.
	 */
	private static byte[] download(String url) {

		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

}
