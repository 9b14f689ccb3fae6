/*
 * Base class for activities that gives subclasses a Handler hook, a long toast, and the school
 * token of the logged-in member. onCreate calls initHandler right after super.onCreate, so a
 * subclass that overrides it assigns hand before its own setup runs.
 */
package com.dalletec.apptv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dalletec.apptv.network.MemberManagerNetwork;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.util.UserState;

/**
 * Activity 基类，与 BaseFragment 提供相同的消息、提示和 token 方法
 */
public class BaseActivity extends FragmentActivity {

	protected Handler hand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();
	}

	/**
	 * 子类在此创建 hand
	 */
	protected void initHandler() {

	}

	/**
	 * 使用Handler发送消息
	 *
	 * @param what    消息代码
	 * @param content 消息传递的对象
	 */
	protected void sendMessage(int what, Object content) {
		Message msg = new Message();
		msg.obj = content;
		msg.what = what;
		// If a subclass has not assigned hand yet, or never does, the message is silently dropped.
		if (hand != null) {
			hand.sendMessage(msg);
		}
	}

	protected void showToastLONG(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

	public String getSchoolToken() {
		// Returns null unless the login state is NORMAL and FrameUtilClass.publicMemberInfo holds
		// a school_userinfo object. Even then the returned token itself may be null.
		if (MemberManagerNetwork.getLoginState() == UserState.NORMAL && FrameUtilClass.publicMemberInfo.getSchool_userinfo() != null)
			return FrameUtilClass.publicMemberInfo.getSchool_userinfo().getToken();
		else
			return null;
	}
}
