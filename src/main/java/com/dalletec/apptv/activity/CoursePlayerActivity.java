/*
 * Plays a course's lessons on a TV, driven by the remote's keys. onCreate reads the lesson list
 * and the starting index from the intent, and loadData fetches the chosen lesson's details on a
 * background thread and reports with message 102. The 102 handler picks a stream URI, shows only
 * the clarity buttons that have a stream, and starts the VideoView. Once the stream is prepared,
 * the seek bar is sized to the duration, the one-second PROGRESS_CHANGED loop keeps the bar and
 * the elapsed time in step, and a timer hides the control panel after 15 idle seconds. Left and
 * right keys move the bar while held and seek when released, and on completion the next lesson
 * loads.
 */
package com.dalletec.apptv.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.model.CourseLessonsModel;
import com.dalletec.apptv.network.CourseNetwork;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.widget.VideoView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放界面
 * 
 */
public class CoursePlayerActivity extends BaseActivity {

	private ImageButton iv_playerPause;
	private VideoView vv_videoView;
	private ProgressBar progressBar;

	private boolean playerUtilState = true;
	private LinearLayout ll_videoPlayer_util;

	/**
	 * What of the self-reposting message that refreshes the seek bar and the elapsed-time label
	 * once a second.
	 */
	private static final int PROGRESS_CHANGED = 0x8c;

	private SeekBar seekBar;
	private TextView tv_duration;
	private TextView tv_has_played;
	/**
	 * Last position in ms that the progress loop applied to the seek bar; the loop adds only the
	 * difference from this value, so seeks and new streams reset it. Being static, it is shared by
	 * all instances of the activity.
	 */
	private static int CurrentPosition = 0;
	/**
	 * Index into list of the lesson now playing; the completion listener advances it.
	 */
	private int currentDrama;
	private TextView btn_courseplay_qingxidu;
	private LinearLayout ll_coursePlayer_xuanxiang;
	private Timer utilHideTimer;
	/**
	 * Seconds since the control panel was last reset, counted up by utilHideTimer; at 15 the panel
	 * is hidden and the count goes back to 0.
	 */
	private int utilHideTime = 0;
	private List<CourseLessonsModel> list;
	private String lessonsid;
	private String courseid;
	/**
	 * Clarity label in use, or null until one is chosen or read from the first stream URI;
	 * getClarityUri picks the stream by it.
	 */
	private String currmentClarity;

	private int seekIndex = 0;
	/**
	 * Indexed by the number parsed from a URI's code parameter, so 1 gives 超清 and 4 gives 流畅;
	 * index 0 is blank.
	 */
	private String[] clarityArr = new String[] { "", "超清", "高清", "标清", "流畅" };
	private Button btn_courseplay_480p;
	private Button btn_courseplay_720p;
	private Button btn_courseplay_1080p;
	private CourseLessonsModel courseLessonsModel;
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 每秒更新一下进度条和已播放时间
			switch (msg.what) {
			case PROGRESS_CHANGED:
				int currentPosition = vv_videoView.getCurrentPosition();// 获取当前播放时间
				// Example: last applied 5000 ms and now at 6020 ms, so the bar moves by 1020.
				seekBar.incrementProgressBy(currentPosition - CurrentPosition);// 更新进度条
				CurrentPosition = currentPosition;
				currentPosition = currentPosition / 1000;// 毫秒转化为秒
				int minute = currentPosition / 60;
				int second = currentPosition % 60;
				// 设置已播放时间
				tv_has_played.setText(String.format("%02d:%02d", minute, second) + "");
				// Reposting makes the loop run until PROGRESS_CHANGED messages are removed by a
				// key-down, a clarity change or onDestroy.
				myHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);// 每经过1秒钟发送一次消息（递归实现）
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Set on left or right key-up so the next onProgressChanged performs the seek; cleared there
	 * and on key-down.
	 */
	private boolean fromUser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_player);

		courseid = getIntent().getStringExtra("courseid");
		try {
			list = (List<CourseLessonsModel>) getIntent().getSerializableExtra(
					"CourseLessonsModel");
		} catch (Exception e) {
		}
		// With no lesson list there is nothing to play, so the screen closes after a toast.
		if (list == null) {
			showToastLONG("此课程异常，请观看其它课程");
			finish();
			return;
		}

		currentDrama = getIntent().getIntExtra("currentDrama", 0);
		findViewId();
		registerListener();
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		progressBar.setVisibility(View.VISIBLE);
		// The lesson id is read on the UI thread before the network call; the thread stores the
		// result in courseLessonsModel and sends the error text with message 102.
		lessonsid = list.get(currentDrama).getId();
		final String token = getSchoolToken();
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer errorMessage = new StringBuffer();
				courseLessonsModel = CourseNetwork.getslsLesson(token,
						courseid, lessonsid, errorMessage);
				sendMessage(102, errorMessage);
			}
		}).start();
	}

	@Override
	protected void initHandler() {
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 102:
					// An empty error buffer means the lesson fetch succeeded.
					if (FrameUtilClass.isEmpty(msg.obj)) {
						String clarityUri = getClarityUri();
						// With no clarity set yet, the label comes from the URI: the text between
						// code= and &pid= is Base64-decoded, and the number after its first |
						// indexes clarityArr. Any parse failure is only logged and leaves the
						// label as it was.
						if (currmentClarity == null) {
							try {
								// 从地址的 code 参数中解析出清晰度序号
								String substring = clarityUri.substring(
										clarityUri.indexOf("code=") + 5,
										clarityUri.indexOf("&pid="));
								byte[] decode = Base64.decode(substring,
										Base64.DEFAULT);
								String s = new String(decode, "utf-8");
								int parseInt = FrameUtilClass.parseInt(s
										.substring(s.indexOf("|") + 1));
								btn_courseplay_qingxidu
										.setText(clarityArr[parseInt]);
								currmentClarity = clarityArr[parseInt];
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						changeClarityButtonState();
						// A new lesson starts from the beginning, because onPrepared seeks to
						// CurrentPosition.
						seekIndex = 0;
						CurrentPosition = 0;
						vv_videoView.setVideoURI(Uri.parse(clarityUri));
						vv_videoView.start();
					} else {
						showToastLONG(msg.obj.toString());
					}
					break;

				case 144:
					// 隐藏视频播放右侧面板
					ll_videoPlayer_util.setVisibility(View.GONE);
					// Cleared so that the view tracks the panel as hidden.
					playerUtilState = false;
					utilHideTime = 0;

					break;
				}
			}
		};
	}

	/**
	 * Before a clarity is set, the stream of the 720p button is preferred when it is non-empty,
	 * otherwise the default media URI. After that, each label maps to its own stream, and any
	 * other label, such as 流畅, falls back to the media URI. Either way the matching button takes
	 * focus.
	 */
	private String getClarityUri() {
		if (currmentClarity == null) {
			String mediaUri;
			if (courseLessonsModel.getPseven() != null
					&& !"".equals(courseLessonsModel.getPseven())) {
				setCurrentFocus(2);
				mediaUri = courseLessonsModel.getPseven();
			} else {
				mediaUri = courseLessonsModel.getMediaUri();
			}
			return mediaUri;
		} else {
			String URI;
			if ("标清".equals(currmentClarity)) {
				setCurrentFocus(3);
				URI = courseLessonsModel.getPfour();
			} else if ("高清".equals(currmentClarity)) {
				setCurrentFocus(2);
				URI = courseLessonsModel.getPseven();
			} else if ("超清".equals(currmentClarity)) {
				setCurrentFocus(1);
				URI = courseLessonsModel.getPten();
			} else {
				URI = courseLessonsModel.getMediaUri();
			}
			return URI;
		}
	}

	/**
	 * 1, 2 and 3 focus the 1080p, 720p and 480p buttons; any other value does nothing.
	 */
	private void setCurrentFocus(int index) {
		switch (index) {
		case 1:
			btn_courseplay_1080p.requestFocus();
			break;
		case 2:
			btn_courseplay_720p.requestFocus();
			break;
		case 3:
			btn_courseplay_480p.requestFocus();
			break;
		}
	}

	/**
	 * The two arrays are paired by index, so each button is visible only when its own stream URI
	 * is non-empty.
	 */
	private void changeClarityButtonState() {
		String[] uris = { courseLessonsModel.getPfour(),
				courseLessonsModel.getPseven(), courseLessonsModel.getPten() };
		Button[] buttons = { btn_courseplay_480p, btn_courseplay_720p,
				btn_courseplay_1080p };
		for (int i = 0; i < uris.length; i++) {
			if (uris[i] == null || "".equals(uris[i])) {
				buttons[i].setVisibility(View.GONE);
			} else {
				buttons[i].setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 初始化id
	 */
	private void findViewId() {
		iv_playerPause = (ImageButton) findViewById(R.id.iv_playerPause);
		vv_videoView = (VideoView) findViewById(R.id.vv_videoView);
		progressBar = (ProgressBar) findViewById(R.id.pb_VideoView);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		tv_duration = (TextView) findViewById(R.id.tv_duration);

		tv_has_played = (TextView) findViewById(R.id.tv_has_played);
		btn_courseplay_qingxidu = (TextView) findViewById(R.id.btn_courseplay_qingxidu);
		ll_coursePlayer_xuanxiang = (LinearLayout) findViewById(R.id.ll_coursePlayer_xuanxiang);

		ll_videoPlayer_util = (LinearLayout) findViewById(R.id.ll_videoPlayer_util);

		btn_courseplay_720p = (Button) findViewById(R.id.btn_courseplay_720p);
		btn_courseplay_480p = (Button) findViewById(R.id.btn_courseplay_480p);
		btn_courseplay_1080p = (Button) findViewById(R.id.btn_courseplay_1080p);
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {
		vv_videoView
				.setOnCompletionListener(new videViewCompletionListener());
		vv_videoView.setOnPreparedListener(new COnPreparedListener());
		vv_videoView.setPlayPauseListener(new VideoView.PlayPauseListener() {

			@Override
			public void onPlay() {
				iv_playerPause.setImageResource(R.mipmap.pause);
			}

			@Override
			public void onPause() {
				iv_playerPause.setImageResource(R.mipmap.play);
			}
		});
		// The seek depends only on the activity's fromUser flag; the listener's own fromUser
		// parameter is ignored, so the progress loop's own increments never trigger a seek.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			/*
			 * 只在按键快进后（成员变量 fromUser 为 true）才跳转播放位置
			 */
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				if (CoursePlayerActivity.this.fromUser) {
					CurrentPosition = progress;
					vv_videoView.seekTo(progress);
					CoursePlayerActivity.this.fromUser = false;
					// 重新开始更新播放时间
					myHandler.sendEmptyMessage(PROGRESS_CHANGED);
					// Hides the spinner that the left or right key-up showed.
					progressBar.setVisibility(View.GONE);
				}
			}

			/**
			 * 重置控制面板隐藏计时
			 */
			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				utilHideTime = 0;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		vv_videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showToastLONG("视频加载失败:" + what + "," + extra);
				progressBar.setVisibility(View.GONE);
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});

		COnClickListener onClickListener = new COnClickListener();
		btn_courseplay_480p.setOnClickListener(onClickListener);
		btn_courseplay_720p.setOnClickListener(onClickListener);
		btn_courseplay_1080p.setOnClickListener(onClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myHandler.removeMessages(PROGRESS_CHANGED);
		if (utilHideTimer != null) {
			utilHideTimer.cancel();
			utilHideTimer.purge();
			utilHideTimer = null;
		}
	}

	/**
	 * 遥控器按键处理：左右键快进快退，上键切换清晰度面板，确定键暂停/播放
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (ll_coursePlayer_xuanxiang.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
				// Set before the 1 ms nudge. The nudge changes progress, which fires
				// onProgressChanged, and that seeks and restarts polling; at 0 it goes up instead.
				fromUser = true;
				seekBar.incrementProgressBy(seekBar.getProgress() > 0 ? -1 : 1);
				vv_videoView.start();
			}

			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (ll_coursePlayer_xuanxiang.getVisibility() != View.VISIBLE) {
				fromUser = true;
				progressBar.setVisibility(View.VISIBLE);
				// At the end the nudge goes down, so it still changes progress.
				seekBar.incrementProgressBy(seekBar.getProgress() < seekBar.getMax() ? 1 : -1);
				vv_videoView.start();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			if (ll_coursePlayer_xuanxiang.getVisibility() == View.VISIBLE) {
				ll_coursePlayer_xuanxiang.setVisibility(View.GONE);
				// Returning here keeps super.onKeyUp from also handling BACK, so the key only
				// closes the panel.
				return result;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (ll_coursePlayer_xuanxiang.getVisibility() == View.GONE) {
				ll_coursePlayer_xuanxiang.setVisibility(View.VISIBLE);
				// Called only to focus the button for the current clarity; the returned URI is
				// discarded.
				getClarityUri();
			} else {
				ll_coursePlayer_xuanxiang.setVisibility(View.GONE);
			}
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (ll_coursePlayer_xuanxiang.getVisibility() == View.VISIBLE) {
				ll_coursePlayer_xuanxiang.setVisibility(View.GONE);
			} else {
				if (vv_videoView.isPlaying()) {
					vv_videoView.pause();
				} else {
					vv_videoView.start();
				}
			}

			break;
		}
		result = super.onKeyUp(keyCode, event);
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (ll_coursePlayer_xuanxiang.getVisibility() != View.VISIBLE) {
				ll_videoPlayer_util.setVisibility(View.VISIBLE);
				// Stops the loop so it does not pull the bar back while the key is held; with
				// fromUser false, these 1000 ms steps move the bar without seeking.
				myHandler.removeMessages(PROGRESS_CHANGED);
				fromUser = false;
				seekBar.incrementProgressBy(-1000);
				vv_videoView.pause();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (ll_coursePlayer_xuanxiang.getVisibility() != View.VISIBLE) {
				ll_videoPlayer_util.setVisibility(View.VISIBLE);
				fromUser = false;
				myHandler.removeMessages(PROGRESS_CHANGED);
				// Each key-down repeat moves the bar 1000 ms forward; SeekBar clamps the progress
				// at its max.
				seekBar.incrementProgressBy(1000);
				vv_videoView.pause();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 切换清晰度
	 */
	private boolean changeClarity(String clarity) {
		ll_coursePlayer_xuanxiang.setVisibility(View.GONE);
		// Choosing the label already shown does nothing and returns false, so the caller skips
		// reloading.
		if (clarity.equals(btn_courseplay_qingxidu.getText().toString())) {
			return false;
		}
		btn_courseplay_qingxidu.setText(clarity);
		currmentClarity = clarity;
		// 移除更新播放内容方法 --- PROGRESS_CHANGED
		myHandler.removeMessages(PROGRESS_CHANGED);
		// CurrentPosition is not reset here, so once the caller sets the new URI, onPrepared
		// resumes the new stream at the old position.
		vv_videoView.stopPlayback();
		return true;
	}

	/**
	 * Runs when a stream is ready: it sizes the bar, restarts the progress loop, seeks to
	 * CurrentPosition and starts playback.
	 */
	class COnPreparedListener implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			int totalPosition = vv_videoView.getDuration();
			vv_videoView
					.setBackgroundColor(ContextCompat.getColor(CoursePlayerActivity.this, R.color.transparency));
			// The max is the duration in ms, so every progress value is a position in ms.
			seekBar.setMax(totalPosition);// 设置视频总播放时间
			// Example: 125000 ms is 125 s, which is shown as 02:05.
			totalPosition = totalPosition / 1000;
			int minute = totalPosition / 60;
			int second = totalPosition % 60;
			tv_duration
					.setText(String.format("%02d:%02d", minute, second) + "");
			// 发送更新内容信息 --- PROGRESS_CHANGED
			myHandler.sendEmptyMessage(PROGRESS_CHANGED);

			seekBar.setProgress(CurrentPosition);
			seekBar.setSecondaryProgress(seekIndex);
			mp.seekTo(CurrentPosition);// 设置播放前移动播放的时间
			mp.start();

			// The timer is created once and reused across lessons; it ticks every second off the
			// UI thread and posts 144 through hand.
			if (utilHideTimer == null) {
				utilHideTimer = new Timer();
				utilHideTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						if (utilHideTime == 15) {
							hand.sendEmptyMessage(144);
						} else {
							utilHideTime += 1;
						}
					}
				}, 1000, 1000);
			}
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves to the next lesson in list if there is one; after the last lesson, playback simply
	 * stops on a black background.
	 */
	class videViewCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			vv_videoView.stopPlayback();
			vv_videoView
					.setBackgroundColor(ContextCompat.getColor(CoursePlayerActivity.this, R.color.black));
			if (currentDrama < list.size() - 1) {
				currentDrama = currentDrama + 1;
				loadData();
			}
		}
	}

	/**
	 * Each clarity button switches streams only when changeClarity reports a different label.
	 */
	class COnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_courseplay_1080p:
				if (changeClarity("超清")) {
					setCurrentFocus(1);
					vv_videoView.setVideoURI(Uri
							.parse(courseLessonsModel.getPten()));
					vv_videoView.start();
				}
				break;
			case R.id.btn_courseplay_720p:
				if (changeClarity("高清")) {
					vv_videoView.setVideoURI(Uri
							.parse(courseLessonsModel.getPseven()));
					vv_videoView.start();
					setCurrentFocus(2);
				}
				break;
			case R.id.btn_courseplay_480p:
				if (changeClarity("标清")) {
					vv_videoView.setVideoURI(Uri
							.parse(courseLessonsModel.getPfour()));
					vv_videoView.start();
					setCurrentFocus(3);
				}
				break;
			}
		}
	}
}
