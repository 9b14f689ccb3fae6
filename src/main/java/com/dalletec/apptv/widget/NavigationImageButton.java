/*
 * Image button that swaps between a normal and a selected icon and background, read from its
 * navigationImageButton attributes, as it gains or loses focus; it starts with the normal look.
 */
package com.dalletec.apptv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.dalletec.apptv.R;

public class NavigationImageButton extends ImageButton {

	private Drawable normal_bg;

	private Drawable selected_bg;

	private Drawable normal_icon;
	
	private Drawable selected_icon;
	
	/**
	 * This is the only constructor, so the button can be created only with an AttributeSet, as
	 * when inflated from layout XML.
	 */
	public NavigationImageButton(Context context, AttributeSet attrs) {

		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.navigationImageButton);
		final int n = typedArray.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = typedArray.getIndex(i);
			// Attributes left out stay null.
			switch (attr) {
				case R.styleable.navigationImageButton_normalBackground:
					normal_bg = typedArray.getDrawable(attr);
					break;
				case R.styleable.navigationImageButton_normalIcon:
					normal_icon = typedArray.getDrawable(attr);
					break;
				case R.styleable.navigationImageButton_selectedBackground:
					selected_bg = typedArray.getDrawable(attr);
					break;
				case R.styleable.navigationImageButton_selectedIcon:
					selected_icon = typedArray.getDrawable(attr);
					break;
			}
		}
		// The TypedArray is recycled only after every drawable has been read from it.
		typedArray.recycle();
		setNormal();

	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

		// The drawables are swapped before the framework's own focus handling runs.
		if (gainFocus)
			setSelected();
		else
			setNormal();
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * Takes no argument, so it overloads rather than overrides View.setSelected(boolean), and it
	 * changes only the drawables, not the view's selected state.
	 */
	public void setSelected() {

		setImageDrawable(selected_icon);
		setBackgroundDrawable(selected_bg);

	}

	public void setNormal() {

		setImageDrawable(normal_icon);
		setBackgroundDrawable(normal_bg);

	}

}
