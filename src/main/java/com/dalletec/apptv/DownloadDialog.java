/*
 * Downloads an APK on a background thread and installs it. show opens the dialog and starts
 * downLoad, which streams the body into the app's private files directory. Progress is reported
 * through handler messages: 1 for a new percentage, 2 when the stream ends and 3 on failure. The
 * handler updates the bar and text on the thread that built the dialog and, once loading_process
 * reaches 100, launches the system installer and ends the process. loading_process is the state
 * shared between the two threads.
 */
package com.dalletec.apptv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalletec.apptv.util.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 版本更新下载dialog
 * 
 */
public class DownloadDialog extends Dialog {
	private Context context;
	private TextView tv_progress;

	/**
	 * Static, so one value is shared by every instance; the download thread writes it and the
	 * handler reads it.
	 */
	public static int loading_process;
	public TextView tv_toptitle;// 标题
	private String download_path = "";
	private Button btnConfirm; // 确定按钮
	private Button btnCancel; // 取消按钮
	private Button btnOther;
	private View d_view_zhan1; // 中间两个按钮之间的占位View
	private View d_view_zhan2; // 中间两个按钮之间的占位View
	private ProgressBar progress_bar1;
	private String apkName = "pennontv.apk";

	public DownloadDialog(Context context) {
		super(context, R.style.DownDialogDialog);
		setContentView(R.layout.dialog_download);
		this.context = context;
		// openFileOutput writes into this same directory, which is why installApk finds the file
		// under download_path.
		download_path = context.getFilesDir().getPath();
		tv_toptitle = (TextView) findViewById(R.id.tv_toptitle);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		progress_bar1 = (ProgressBar) findViewById(R.id.progress_bar1);
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// The cast requires the dialog to be built from an Activity.
		p.width = (int) (DensityUtil.getWidth((Activity) context) * 0.75); // 宽度为屏幕宽度的75%
		getWindow().setAttributes(p); // 设置生效

	}

	public void setTitle(CharSequence title) {
		tv_toptitle.setText(title);
		super.setTitle(title);
	}
	
	/**
	 * Created during construction, so messages are handled on the constructing thread's Looper,
	 * where the views may be touched.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Percentages of 100 or more are left for message 2 to display.
				if (loading_process < 100) {
					progress_bar1.setProgress(loading_process);
					tv_progress.setText(loading_process + "%");
				}
				break;
			case 2:
				// Installs only when the percentage reached 100; otherwise message 2 leaves the
				// bar where it is.
				if (loading_process >= 100) {
					progress_bar1.setProgress(100);
					tv_progress.setText("100%");
					tv_toptitle.setText("");
					installApk();
				}
				break;
			case 3:
				tv_toptitle.setText("下载失败");
				// Lets the user close the dialog after a failure, since the caller made it
				// non-cancelable.
				setCancelable(true);
				break;
			default:
				break;
			}
		}
	};

	public void show(String url) {
		super.show();
		final String tempURL=url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				downLoad(tempURL);
			}
		}).start();
	}

	private String getSavePath() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getPath() : Environment.getDataDirectory().getPath();// 判断SD是否存在
	}

	private void downLoad(String url) {
		HttpURLConnection conn = null;
		FileOutputStream fileOutputStream=null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			float length = conn.getContentLength();
			Log.i("Application", ""+url+">>>>>>>>>>>"+length);
			InputStream is = conn.getInputStream();
			if (is != null) {
				File file = new File(download_path);
				if (!file.exists()) {
					file.mkdir();
				}
				
				// 文件需对安装程序可读
				fileOutputStream = context.openFileOutput(apkName,Context.MODE_WORLD_READABLE);
				byte[] buf = new byte[1024];
				float count = 0;
				int ch = -1;
				while ((ch = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, ch);
					count += ch;
					// Progress is the rounded-up share of bytes read: with length 2048, the first
					// 1024-byte read gives ceil(50) = 50, which exceeds the old value, so it is
					// stored and message 1 is sent; when length is -1 the ratio is negative and no
					// message goes out.
					if (Math.ceil(100 * count / length) > loading_process) {
						loading_process = (int) Math.ceil(100 * count / length);
						handler.sendEmptyMessage(1);
					}
				}
				if (length < 0) { // 服务器未给出长度时，读完即下载完成
					loading_process = 100;
				}
			}
			handler.sendEmptyMessage(2);
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		} finally {
			if (conn != null) {
				conn.disconnect(); // 同时关闭输入流
			}
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void installApk() {
		File apkfile = new File(download_path,apkName);
		Log.i("Application", apkfile.toString());
		if (apkfile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets startActivity run from the dialog's context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			getContext().startActivity(intent);
			System.exit(0);// 如果安装之后没有退出程序的话,退出程序
		}
	}
}
