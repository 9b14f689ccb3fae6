package com.dalletec.apptv.widget.webimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A {@link WebImageView} drawn with rounded corners: everything it draws is clipped to a rounded
 * rectangle the size of the view.
 */
public class RoundAngleImageView extends WebImageView {

	/** Corner radius, in dp. */
	private static final float CORNER_RADIUS_DP = 8f;

	private final Path clipPath = new Path();

	private final RectF clipRect = new RectF();

	private float cornerRadius;

	public RoundAngleImageView(Context context) {

		super(context);
		init(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		cornerRadius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		clipRect.set(0, 0, w, h);
		clipPath.reset();
		clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Before the first layout there is no size, so nothing is clipped.
		if (clipPath.isEmpty()) {
			super.onDraw(canvas);
			return;
		}
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}

}
