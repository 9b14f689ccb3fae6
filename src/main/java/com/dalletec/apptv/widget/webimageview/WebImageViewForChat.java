package com.dalletec.apptv.widget.webimageview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

/**
 * A subclass of {@link WebImageView} that downloads images from URLs through {@link WebImageManager} and caches them for later use.
 * 
 * It also provides the ability to set a placeholder image to use before the requested image is successfully loaded.
 */
public class WebImageViewForChat extends WebImageView {
	
	public String urlString;
	AlphaAnimation animation;

	public WebImageViewForChat(Context context) {
		super(context);
	}

	public WebImageViewForChat(Context context, AttributeSet attSet) {
		super(context, attSet);
		// Duration 0 means the fade from alpha 0 to 1 finishes immediately.
		animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(0);
	}

	/**
	 * Initialize the view using the Context associated with the current View.
	 * 
	 * @param context The Context the view is currently running in.
	 * @param attrs The attributes of the XML tag that is inflating the view.
	 * @param defStyle An attribute in the current theme that contains a reference to a style resource that supplies default values for
	 *            the view. Can be 0 to not look for defaults.
	 */
	public WebImageViewForChat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Enables or disables memory caching in {@link WebImageCache}.
	 * 
	 * @param enabled
	 */
	public static void setMemoryCachingEnabled(boolean enabled) {
		WebImageCache.setMemoryCachingEnabled(enabled);
	}

	/**
	 * Enables or disables disk caching in {@link WebImageCache}.
	 * 
	 * @param enabled
	 */
	public static void setDiskCachingEnabled(boolean enabled) {
		WebImageCache.setDiskCachingEnabled(enabled);
	}

	/**
	 * Sets the default disk caching timeout in {@link WebImageCache}.
	 * 
	 * @param seconds
	 */
	public static void setDiskCachingDefaultCacheTimeout(int seconds) {
		WebImageCache.setDiskCachingDefaultCacheTimeout(seconds);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Leaving the window cancels any pending load. urlString is cleared, so setting the same
		// URL after reattaching loads it again.
		cancelCurrentLoad();
		urlString = null;
	}

	@Override
	public void setImageWithURL(Context context, String urlString, Drawable placeholderDrawable, int diskCacheTimeoutInSeconds) {
		// Null URLs are dropped without touching the shown image or the pending load.
		if (urlString == null)
			return;

		// Matching the current URL returns before the placeholder or the download is touched.
		if (this.urlString != null && urlString.compareTo(this.urlString) == 0)
			return; // Image is already loaded, or is in loading.

		WebImageManager mgr = WebImageManager.getInstance();

		// The previous request is cancelled first, while this.urlString still refers to it.
		if (this.urlString != null) {
			cancelCurrentLoad();
		}

		// Passing a null placeholder clears the view.
		setImageDrawable(placeholderDrawable);

		this.urlString = urlString;
		mgr.downloadURL(context, urlString, this, diskCacheTimeoutInSeconds);
	}

	@Override
	public void setImageWithURL(Context context, String urlString, Drawable placeholderDrawable) {
		// -1 is the timeout that every overload without one forwards to downloadURL.
		setImageWithURL(context, urlString, placeholderDrawable, -1);
	}

	@Override
	public void setImageWithURL(Context context, String urlString, int resId) {
		Resources rsrc = getResources();
		Drawable placeholderDrawable = rsrc.getDrawable(resId);
		setImageWithURL(context, urlString, placeholderDrawable, -1);
	}

	@Override
	public void setImageWithURL(Context context, String urlString, int resId, int diskCacheTimeoutInSeconds) {
		// An unknown resId makes getDrawable throw before the URL is checked, even when the URL is
		// null.
		Resources rsrc = getResources();
		Drawable placeholderDrawable = rsrc.getDrawable(resId);
		setImageWithURL(context, urlString, placeholderDrawable, diskCacheTimeoutInSeconds);
	}

	@Override
	public void setImageWithURL(Context context, String urlString) {
		setImageWithURL(context, urlString, null, -1);
	}

	@Override
	public void cancelCurrentLoad() {
		WebImageManager mgr = WebImageManager.getInstance();
		mgr.cancelForWebImageView(this);
	}
	@Override
    public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// The animation is only created by the AttributeSet constructor.
		if (animation != null) {
			startAnimation(animation);
		}
	 }
	
}
