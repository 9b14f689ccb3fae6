/*
 * Decides whether a newer app build exists and offers it. checkUpdate starts a background thread
 * that posts a JSON request and fills downUrl, isConstraint, version_num and serviceVersion.
 * Meanwhile the calling thread polls serviceVersion until it leaves -1 or the wait runs out.
 * isUpdate then compares serviceVersion with the installed versionCode and, if it is higher,
 * showDialog builds a prompt whose confirm button opens a DownloadDialog for downUrl. One shared
 * instance is kept, and its context is replaced on every getUpdateManager call.
 */
package com.dalletec.apptv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dalletec.apptv.network.BaseNetwork;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新类
 * 
 */
public class CheckUpdateManager {

	public boolean isConstraint = false;  //强制升级
	private String downUrl = null;
	private volatile int serviceVersion = -1; // 后台线程写入，主线程轮询
	private int localVersion = 100;
	private Context context;
	private static CheckUpdateManager updateManager = null;
	private String version_num;
	/**
	 * 返回检测是否需要更新对象
	 */
	public static CheckUpdateManager getUpdateManager(Context context) {
		if (updateManager == null) {
			updateManager = new CheckUpdateManager(context);
		}
		// 对话框显示在当前界面上
		updateManager.context = context;
		return updateManager;
	}

	private CheckUpdateManager(Context context) {
		// The installed versionCode is read only once here; later getUpdateManager calls only swap
		// the context.
		localVersion = getLocalVersion(context);
		this.context = context;
	}

	/**
	 * 服务器版本高于本地版本时显示更新对话框,返回true有新版本,返回false无新版本
	 */
	public boolean isUpdate() {
		boolean result=false;
		if (serviceVersion > localVersion) {
			showDialog();
			result=true;
		}
		return result;
	}

	/**
	 * 开启线程请求服务器版本,以阻塞方式最多等待200次每次10毫秒,之后确定是否需要更新
	 */
	public boolean checkUpdate(){
		// Resetting to -1 marks the answer as pending, so the loop below waits for a value written
		// by this call's thread.
		serviceVersion = -1;
		new Thread(new Runnable() {
			@Override
			public void run() {
				getServiceVersion();
			}
		}).start();
		int i = 0;
		// Polls every 10 ms for at most 200 rounds, about 2 seconds, blocking the calling thread;
		// a reply or a parse failure that sets serviceVersion ends the wait early.
		while (serviceVersion == -1 && i < 200) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			i++;
		}
		return i>200?false:isUpdate();
	}
	
	/**
	 * 得到本地APK的版本号码
	 */
	private int getLocalVersion(Context context) {
		int localVersion;
		try {
			localVersion = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to 100, the same value the field starts with.
			localVersion = 100;
			e.printStackTrace();
		}
		return localVersion;
	}

	/**
	 * 向服务器端请求得到当前最新APK的版本号码
	 */
	private boolean getServiceVersion() {
		boolean isFinished = false;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action", "tvupdateversion");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = BaseNetwork.myURLConnection("http://app.tvcourse.example/api.php?op=setting", jsonObject.toString());
		Log.i("Application", ""+result);
		Log.i("Application", "==============================================================================");
		if (result != null) {
			try {
				JSONObject jo = new JSONObject(result).getJSONObject("action");
				// Fields are copied only when the reply's result entry matches the expected value;
				// otherwise serviceVersion stays -1 and checkUpdate waits out its full polling
				// time.
				if ("".equals(jo.optString("result"))) {
					downUrl = jo.getString("version_address");
					isConstraint = jo.getInt("is_update")==1; // 1 强制升级   0  有选择升级 ;
					version_num= jo.getString("version_num");
					serviceVersion = jo.getInt("version"); // 最后写入：主线程见到版本号时其余字段已就绪
					isFinished = true;
				}
			} catch (JSONException e) {
				// Setting 0 on a malformed reply stops the waiting loop at once instead of letting
				// it run to its limit.
				serviceVersion = 0;
				e.printStackTrace();
			}
		}
		return isFinished;
	}

	/**
	 * 通过dialog显示更新信息
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setPositiveButton("", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DownloadDialog downloadDialog = new DownloadDialog(context);
				downloadDialog.setCanceledOnTouchOutside(false);
				downloadDialog.setCancelable(false);
				downloadDialog.setTitle(version_num+"版本更新中…");
				downloadDialog.show(downUrl);
			}
		});
		// A forced update gets no cancel button and cannot be dismissed with back, so the download
		// is the only way out.
		if (isConstraint) {
			builder.setCancelable(false);
			builder.setTitle("发现必要更新的版本");
			builder.setMessage("请点击确定下载！");
		} else {
			builder.setTitle("");
			builder.setMessage("发现新版本，是否更新？");
			builder.setNegativeButton("", new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.show();
	}
}
