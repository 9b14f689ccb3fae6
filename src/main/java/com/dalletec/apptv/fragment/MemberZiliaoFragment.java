/*
 * Shows the signed-in member's profile by copying fields from the shared
 * FrameUtilClass.publicMemberInfo object into text labels and a rounded portrait image. The layout
 * is inflated once and reused. onActivityCreated binds the views and then fills them, with no
 * network call of its own, so publicMemberInfo must already hold the member's data before this
 * screen appears.
 */
package com.dalletec.apptv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.widget.webimageview.RoundAngleImageView;

public class MemberZiliaoFragment extends BaseFragment {
	private RoundAngleImageView riv_touxiang;
	private TextView tv_nicheng;
	private TextView tv_username;
	private TextView tv_myPB;
	private TextView tv_netschool_username;
	private TextView tv_diqu;
	private TextView tv_netschool_email;
	private TextView tv_truename;
	private TextView tv_sex;
	private TextView tv_email;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated only on the first call and reused afterwards.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_member_ziliao,
					container, false);
		}

		// Android refuses to add a view that already has a parent, so a reused view is detached
		// from its old container first.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewId();
		initview();
	}

	private void findViewId() {
		riv_touxiang = (RoundAngleImageView) rootView
				.findViewById(R.id.riv_touxiang);
		tv_nicheng = (TextView) rootView.findViewById(R.id.tv_nicheng);
		tv_username = (TextView) rootView.findViewById(R.id.tv_username);
		tv_myPB = (TextView) rootView.findViewById(R.id.tv_myPB);
		tv_netschool_username = (TextView) rootView
				.findViewById(R.id.tv_netschool_username);
		tv_diqu = (TextView) rootView.findViewById(R.id.tv_diqu);
		tv_netschool_email = (TextView) rootView
				.findViewById(R.id.tv_netschool_email);
		tv_truename = (TextView) rootView.findViewById(R.id.tv_truename);
		tv_sex = (TextView) rootView.findViewById(R.id.tv_sex);
		tv_email = (TextView) rootView.findViewById(R.id.tv_email);
	}

	/**
	 * Every getter is called without null checks, including on getSchool_userinfo(), which
	 * supplies the points balance, the school nickname and the school email. A missing member
	 * object or missing school info throws here.
	 */
	private void initview() {
		// The portrait URL is loaded together with the default_touxiang resource.
		riv_touxiang.setImageWithURL(getActivity(),
				FrameUtilClass.publicMemberInfo.getPortrait(),
				R.mipmap.default_touxiang, 600);
		tv_nicheng.setText(FrameUtilClass.publicMemberInfo.getNickname());
		tv_username.setText(FrameUtilClass.publicMemberInfo.getUsername());
		tv_myPB.setText(FrameUtilClass.publicMemberInfo.getSchool_userinfo()
				.getPmoney());
		tv_netschool_username.setText(FrameUtilClass.publicMemberInfo
				.getSchool_userinfo().getNickname());
		tv_diqu.setText(FrameUtilClass.publicMemberInfo.getCity());
		tv_netschool_email.setText(FrameUtilClass.publicMemberInfo
				.getSchool_userinfo().getEmail());
		tv_truename.setText(FrameUtilClass.publicMemberInfo.getRealname());
		// Only the string "1" shows 男. Any other value, including null and empty, shows 女, because
		// "1".equals(...) is false for them.
		tv_sex.setText("1".equals(FrameUtilClass.publicMemberInfo.getSex()) ? "男" : "女");
		tv_email.setText(FrameUtilClass.publicMemberInfo.getEmail());
	}
}
