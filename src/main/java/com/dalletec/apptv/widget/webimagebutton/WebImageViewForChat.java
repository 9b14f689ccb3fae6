package com.dalletec.apptv.widget.webimagebutton;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.dalletec.apptv.widget.webimageview.WebImageCache;
import com.dalletec.apptv.widget.webimageview.WebImageManager;

/**
 * A subclass of {@link WebImageButton} that downloads images from URLs through {@link WebImageManager} and caches them for later use.
 * 
 * It also provides the ability to set a placeholder image to use before the requested image is successfully loaded.
 */
public class WebImageViewForChat extends WebImageButton {
	
	public String urlString;
	AlphaAnimation animation;

	public WebImageViewForChat(Context context) {
		super(context);
	}

	public WebImageViewForChat(Context context, AttributeSet attSet) {
		super(context, attSet);
		// A zero duration makes the 0-to-1 alpha fade end at once, so each new bitmap appears at
		// full opacity.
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
	public void setImageWithURL(Context context, String urlString, Drawable placeholderDrawable, int diskCacheTimeoutInSeconds) {
		// A null URL is ignored, keeping the current image and any pending load.
		if (urlString == null)
			return;

		// The same URL again does nothing, so the placeholder is not reapplied. Cancelling never
		// clears urlString, so a cancelled URL is not restarted this way either.
		if (this.urlString != null && urlString.compareTo(this.urlString) == 0)
			return; // Image is already loaded, or is in loading.

		WebImageManager mgr = WebImageManager.getInstance();

		// Cancel while urlString still names the earlier request, before it is replaced.
		if (this.urlString != null) {
			cancelCurrentLoad();
		}

		// A null placeholder clears whatever image was shown.
		setImageDrawable(placeholderDrawable);

		this.urlString = urlString;
		mgr.downloadURL(context, urlString, this, diskCacheTimeoutInSeconds);
	}

	@Override
	public void setImageWithURL(Context context, String urlString, Drawable placeholderDrawable) {
		// Overloads without a timeout always pass -1 to downloadURL.
		setImageWithURL(context, urlString, placeholderDrawable, -1);
	}

	@Override
	public void setImageWithURL(Context context, String urlString, int resId) {
		// getDrawable throws Resources.NotFoundException for an unknown resId, before any state of
		// this view changes.
		Resources rsrc = getResources();
		Drawable placeholderDrawable = rsrc.getDrawable(resId);
		setImageWithURL(context, urlString, placeholderDrawable, -1);
	}

	@Override
	public void setImageWithURL(Context context, String urlString, int resId, int diskCacheTimeoutInSeconds) {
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
