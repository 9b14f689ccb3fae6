/*
 * Shared base for the app's fragments, with helpers to post to a Handler, show toasts, swap
 * fragments in the activity's container and check the login. Subclasses create hand by overriding
 * initHandler; until then, sendMessage drops every message. The login state and the school token
 * come from MemberManagerNetwork and the static member info in FrameUtilClass.
 */
package com.dalletec.apptv.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.dalletec.apptv.R;
import com.dalletec.apptv.activity.LoginActivity;
import com.dalletec.apptv.network.MemberManagerNetwork;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.util.UserState;

public class BaseFragment extends Fragment {

	protected Handler hand;

	protected View rootView;
	protected boolean isFirstLoad = true;

	/**
	 * Empty by default. Subclasses override it to assign hand, whose handleMessage then runs on
	 * the thread that called this method.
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
		if (hand != null) {
			hand.sendMessage(msg);
		}
	}

	protected void showToastLONG(String content) {
		Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show();
	}

	protected void showToastSHORT(String content) {
		Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Replaces whatever is shown in rl_fragment with targetFragment and records the step under
	 * backStack, so back() pops it with the reverse slide animations.
	 */
	protected void changeFragment(Fragment targetFragment, String backStack) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
		transaction.addToBackStack(backStack);
		transaction.replace(R.id.rl_fragment, targetFragment);
		transaction.commit();

	}

	protected void back() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * Gives null unless the user is in the NORMAL state and the member info holds school user
	 * data.
	 */
	public String getSchoolToken() {
		if (getLoginState() == UserState.NORMAL && FrameUtilClass.publicMemberInfo.getSchool_userinfo() != null)
			return FrameUtilClass.publicMemberInfo.getSchool_userinfo().getToken();
		else
			return null;
	}

	public UserState getLoginState() {
		return MemberManagerNetwork.getLoginState();
	}

	/**
	 * 如果当前未登录则跳转登录页并返回true，已登录返回false
	 */
	public boolean isStartLogin() {
		// When the member info is missing, exitLogin runs before the state is read.
		if (FrameUtilClass.publicMemberInfo == null) {
			MemberManagerNetwork.exitLogin();
		}
		if (getLoginState() == UserState.NORMAL) {
			return false;
		} else {
			showToastLONG("请先登录");
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return true;
		}
	}
}
