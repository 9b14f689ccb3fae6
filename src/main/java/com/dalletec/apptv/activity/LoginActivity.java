/*
 * Shows a QR code for logging in on the TV, then waits for that login to finish. showQRCODE builds
 * a device id from an MD5 of the device number plus the current time, puts it in a URL and renders
 * that URL as a 400-pixel QR image with a logo. It then starts a thread that polls the server with
 * the hash part of the id. When member info comes back, message 102 reaches the handler, which
 * opens MainActivity and closes this screen.
 */
package com.dalletec.apptv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;

import com.dalletec.apptv.CheckUpdateManager;
import com.dalletec.apptv.MainActivity;
import com.dalletec.apptv.R;
import com.dalletec.apptv.network.MemberManagerNetwork;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.widget.QRCodeMaker;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Set by the polling thread once member info arrives, which ends its loop.
	 */
	private boolean isLogin = false;
	private String DeviceID;
	ImageView iv_qrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewId();
		showQRCODE();
		CheckUpdateManager.getUpdateManager(this).checkUpdate();
	}

	private void findViewId() {
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
	}

	/**
	 * 显示二维码
	 */
	private void showQRCODE() {
		// Adding the current time to the hash gives a different id on each call.
		DeviceID = "DeviceID@"
				+ FrameUtilClass.getMD5(getDeviceNum()
						+ System.currentTimeMillis());
		String URL = "http://www.company.example/app/?tvlogin|" + DeviceID;
		Bitmap logo = BitmapFactory.decodeResource(LoginActivity.this.getResources(), R.mipmap.ic_211);
		Bitmap bitmap = QRCodeMaker.makeBitmapContain(URL,
				400,
				0x045F20,
				0xFFFFFF,
				logo);
		iv_qrcode.setImageBitmap(bitmap);
		startGetTvloginStatus();
	}

	/**
	 * 开启 TV 登录状态监听
	 */
	private void startGetTvloginStatus() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls every 1500 ms until the server returns member info, then stops and reports
				// with message 102. Leaving the screen ends the polling too.
				while (!isLogin && !isDestroyed()) {
					StringBuffer errorMessage = new StringBuffer();
					// Only the hash after the @ is sent to the server.
					String id = DeviceID.split("@")[1];
					Log.i("Application", "id:"+id);
					FrameUtilClass.publicMemberInfo = MemberManagerNetwork
							.getTvloginStatus(id, errorMessage);
					if (FrameUtilClass.publicMemberInfo != null) {
						isLogin = true;
						sendMessage(102, errorMessage);
					} else {
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 获取设备号
	 */
	private String getDeviceNum() {
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	@Override
	protected void initHandler() {
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 102:
					// Empty error text means the login succeeded and publicMemberInfo has been
					// set.
					if (FrameUtilClass.isEmpty(msg.obj)) {
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						showToastLONG(msg.obj.toString());
					}

					break;
				}
			}
		};
	}
}
