/*
 * Full-screen loading dialog kept as one static instance: showDialog replaces any dialog already
 * shown, and cancelDialog dismisses it and clears the reference, swallowing errors from either
 * step.
 */
package com.dalletec.apptv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.dalletec.apptv.R;
import com.dalletec.apptv.util.DensityUtil;

public class loadingActivity extends Dialog {
	private static loadingActivity laty;

	public loadingActivity(Context context) {

		super(context, R.style.dialogstyle);
		setContentView(R.layout.dialogloading);
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		// The context must be an Activity; otherwise the cast throws, and showDialog catches that.
		layoutParams.width = DensityUtil.getWidth((Activity) context);
		layoutParams.height = DensityUtil.getHeight((Activity) context);
		getWindow().setAttributes(layoutParams);

	}

	@Override
	protected void onStop() {

		// Stopping the dialog also clears the static reference, so a later showDialog starts
		// fresh.
		super.onStop();
		cancelDialog();
	}

	public static void showDialog(Context context) {
		try {
			if (laty != null) {
				cancelDialog();
			}
			laty = new loadingActivity(context);
			laty.setCanceledOnTouchOutside(false);
			laty.show();
		} catch (Exception e) {
			cancelDialog();
		}
	}

	public static void cancelDialog() {
		try {
			if (laty != null) {
				laty.dismiss();
				try {
					laty.finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				laty = null;
			}
		} catch (Exception e) {
		}

	}

}
