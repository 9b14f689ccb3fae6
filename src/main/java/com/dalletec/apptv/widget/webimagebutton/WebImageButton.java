/*
 * Image button that shows a placeholder and has WebImageManager fetch an image from a URL for it.
 * Every setImageWithURL overload funnels into the four-argument one, defaulting the timeout to -1
 * and the placeholder to none, and the static setters forward caching settings to WebImageCache,
 * affecting all users of that cache.
 */
package com.dalletec.apptv.widget.webimagebutton;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

import com.dalletec.apptv.widget.webimageview.WebImageCache;
import com.dalletec.apptv.widget.webimageview.WebImageManager;

public class WebImageButton extends ImageButton {

	/**
	 * URL of the current request; cancelCurrentLoad does not clear it, so asking again for the
	 * same URL afterwards returns early.
	 */
	public String urlString;

	/**
	 * Fade-in built only by the two-argument constructor, so it is null when either of the other
	 * constructors is used.
	 */
	AlphaAnimation animation;

	public WebImageButton(Context context) {

		super(context);
	}

	public WebImageButton(Context context, AttributeSet attrs) {

		super(context, attrs);
		animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
	}

	public WebImageButton(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	public static void setMemoryCachingEnabled(boolean flag) {

		WebImageCache.setMemoryCachingEnabled(flag);
	}

	public static void setDiskCachingEnabled(boolean flag) {

		WebImageCache.setDiskCachingEnabled(flag);
	}

	public static void setDiskCachingDefaultCacheTimeout(int timeoutInSeconds) {

		WebImageCache.setDiskCachingDefaultCacheTimeout(timeoutInSeconds);
	}

	public void setImageWithURL(Context context, String urlString, Drawable placeholderDrawable, int cacheTimeout) {

		if (urlString == null)
			return;
		// Asking again for the current URL is ignored and neither restarts the download nor resets
		// the placeholder.
		if (this.urlString != null && urlString.compareTo(this.urlString) == 0)
			return;
		WebImageManager mgr = WebImageManager.getInstance();
		// Any earlier request for this button is cancelled before the new one starts.
		if (this.urlString != null) {
			cancelCurrentLoad();
		}
		setImageDrawable(placeholderDrawable);

		this.urlString = urlString;
		mgr.downloadURL(context, urlString, this, cacheTimeout);
	}

	public void setImageWithURL(Context context, String urlString, Drawable placeholderDrawable) {

		setImageWithURL(context, urlString, placeholderDrawable, -1);
	}

	public void setImageWithURL(Context context, String urlString, int placeholderResourceID) {

		Resources rsrc = getResources();
		Drawable placeholderDrawable = rsrc.getDrawable(placeholderResourceID);
		setImageWithURL(context, urlString, placeholderDrawable, -1);
	}

	public void setImageWithURL(Context context, String urlString, int placeholderResourceID, int cacheTimeout) {

		Resources rsrc = getResources();
		Drawable placeholderDrawable = rsrc.getDrawable(placeholderResourceID);
		setImageWithURL(context, urlString, placeholderDrawable, cacheTimeout);
	}

	public void setImageWithURL(Context context, String urlString) {

		setImageWithURL(context, urlString, null, -1);
	}

	public void cancelCurrentLoad() {

		WebImageManager mgr = WebImageManager.getInstance();
		mgr.cancelForWebImageView(this);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {

		super.setImageBitmap(bm);
	}

}
