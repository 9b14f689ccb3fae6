package com.dalletec.apptv.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An android.widget.VideoView that tells a {@link PlayPauseListener} whenever playback is started
 * or paused through {@link #start()} and {@link #pause()}.
 */
public class VideoView extends android.widget.VideoView {

	/**
	 * Called after start() and pause(), so a play/pause button can follow the player's state.
	 */
	public interface PlayPauseListener {

		void onPlay();

		void onPause();
	}

	private PlayPauseListener playPauseListener;

	public VideoView(Context context) {

		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	/**
	 * Pass null to stop the callbacks.
	 */
	public void setPlayPauseListener(PlayPauseListener listener) {

		playPauseListener = listener;
	}

	@Override
	public void start() {

		super.start();
		if (playPauseListener != null) {
			playPauseListener.onPlay();
		}
	}

	@Override
	public void pause() {

		super.pause();
		if (playPauseListener != null) {
			playPauseListener.onPause();
		}
	}

}
