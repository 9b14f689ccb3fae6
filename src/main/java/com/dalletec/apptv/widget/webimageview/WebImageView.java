/*
 * Shows an image from a URL. setImageWithURL records the URL in urlString, shows the placeholder
 * and hands the view to WebImageManager, which sets the bitmap later unless cancelCurrentLoad or a
 * newer URL has replaced the request.
 */
package com.dalletec.apptv.widget.webimageview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows an image downloaded from a URL through {@link WebImageManager}, which
 * caches it in {@link WebImageCache}. A placeholder can be shown until the image arrives.
 */
public class WebImageView extends ImageView {

	public String urlString;

	public WebImageView(Context context) {

		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	public void setImageWithURL(Context context, String urlString, Drawable placeholderDrawable, int cacheTimeout) {

		if (urlString == null)
			return;
		// Asking again for the URL already set returns before the placeholder, so an image already
		// shown or loading is kept.
		if (this.urlString != null && urlString.compareTo(this.urlString) == 0)
			return;
		WebImageManager mgr = WebImageManager.getInstance();
		if (this.urlString != null) {
			// Drops the old URL from the manager's pending map, so a late bitmap for it is not
			// set.
			cancelCurrentLoad();
		}
		setImageDrawable(placeholderDrawable);

		this.urlString = urlString;
		// A bitmap cached in memory is set during this call, replacing the placeholder.
		mgr.downloadURL(context, urlString, this, cacheTimeout);
	}

	public void setImageWithURL(Context context, String urlString, Drawable placeholderDrawable) {

		// -1 makes the disk cache use its default timeout.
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

}
