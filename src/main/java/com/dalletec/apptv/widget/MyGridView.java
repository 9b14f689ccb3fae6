/*
 * Grid that handles D-pad up and down itself past the first three items, smooth-scrolling by one
 * row and moving the selection three items at a time. dispatchKeyEvent starts the scroll,
 * selectThread waits 200 ms on a background thread, and the handler then applies the selection.
 */
package com.dalletec.apptv.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

import com.dalletec.apptv.util.DensityUtil;

public class MyGridView extends GridView {

	/**
	 * Item count used to limit downward moves; at 0, its starting value, every down press past the
	 * first row goes to the default GridView handling.
	 */
	private int listSize;

	public void setListSize(int listSize) {

		this.listSize = listSize;
	}

	public MyGridView(Context context) {

		super(context);

	}

	public MyGridView(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

	}

	/**
	 * After a change of direction, the first press only flips these flags and is handled by
	 * GridView; later presses in that same direction scroll the grid.
	 */
	private boolean isup = false;

	private boolean isdown = true;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		int position = getSelectedItemPosition();
		boolean isscroll = false;
		int step = 0;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (position < 3) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
					isdown = true;
				}
				return super.dispatchKeyEvent(event);
			}
			// Scroll by one row: item height plus the vertical spacing
			step = getChildAt(1).getHeight();
			step += DensityUtil.dip2px(getContext(), 12);
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (position + 1 >= listSize)
					return super.dispatchKeyEvent(event);
				isup = false;
				if (isdown) {
					smoothScrollBy(step, 200);
					// Stops at the last item: with listSize 10, position 7 moves to 9, and
					// position 8 also moves to 9.
					if (position + 3 < listSize)
						position += 3;
					else if (position + 2 < listSize)
						position += 2;
					else
						position += 1;
					selectThread(position);
					isscroll = true;
				} else {
					isdown = true;
					isscroll = false;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				if (position - 3 < 0)
					return super.dispatchKeyEvent(event);
				isdown = false;
				if (isup) {
					smoothScrollBy(-step, 200);
					position -= 3;
					selectThread(position);
					isscroll = true;
				} else {
					isup = true;
					isscroll = false;
				}
			}
			if (isscroll) {
				return result;
			}
		}
	
		result = super.dispatchKeyEvent(event);
		return result;
	}

	// Selects the target position after the scroll animation has finished
	private void selectThread(final int targetPosition) {

		new Thread(new Runnable() {

			public void run() {
				try {
					Thread.sleep(200);
					handler.sendEmptyMessage(targetPosition);

				} catch (InterruptedException e) {

					e.printStackTrace();
				}

			}
		}).start();

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Landing in the first three items clears isup, so the next up press is handled by
			// GridView before any scrolling.
			if (msg.what < 3) {
				isup = false;
			}
			setSelection(msg.what);

		}
	};
}
