/*
 * Hosts the member area: five buttons and a container, rl_member_fragment, into which one child
 * screen at a time is swapped. onActivityCreated binds the buttons and attaches one shared focus
 * listener and one shared click listener to all of them. It then uses the "selectIndex" argument
 * to choose the starting child screen and focus its button. Clicks replace the child through
 * changeFragment, while focus changes only restyle the buttons, so moving focus alone never
 * switches the screen. The fifth button opens MemberMianZeFragment and has no startup index.
 */
package com.dalletec.apptv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalletec.apptv.R;

public class MemberFragment extends BaseFragment {

	private Button btn_member_ziliao,btn_member_goumai,btn_member_bofang,btn_member_collect,
	btn_member_more;
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept and reused across calls rather than inflated again each time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_member, container,
					false);
		}

		// A reused view may still belong to the container from an earlier pass, and Android
		// refuses to add a view that already has a parent, so it is detached before being
		// returned.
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
		registerListener();
		// Defaults to the profile screen, index 0.
		int sel=0;
		// getArguments() returns null when the fragment was created without a bundle. The catch
		// turns that failure into the default 0 instead of a crash.
		try {
			sel=getArguments().getInt("selectIndex", 0);
		} catch (Exception e) {
		}
		// Indexes 0 to 3 map, in order, to profile, purchases, playback and favourites. Any other
		// value, 4 included, leaves the container empty and focuses no button.
		switch (sel) {
		case 0:
			btn_member_ziliao.requestFocus();
			changeFragment(new MemberZiliaoFragment());
			break;
		case 1:
			btn_member_goumai.requestFocus();
			changeFragment(new MemberGouMaiFragment());
			break;
		case 2:
			btn_member_bofang.requestFocus();
			changeFragment(new MemberBoFangFragment());
			break;
		case 3:
			btn_member_collect.requestFocus();
			changeFragment(new MemberCollectFragment());
			break;
		default:
			break;
		}
		
	}

	private void findViewId() {
		btn_member_ziliao=(Button) rootView.findViewById(R.id.btn_member_ziliao);
		btn_member_goumai=(Button) rootView.findViewById(R.id.btn_member_goumai);
		btn_member_bofang=(Button) rootView.findViewById(R.id.btn_member_bofang);
		btn_member_collect=(Button) rootView.findViewById(R.id.btn_member_collect);
		btn_member_more=(Button) rootView.findViewById(R.id.btn_member_more);
	}

	/**
	 * Must run before the requestFocus calls in onActivityCreated, so that the button focused at
	 * startup already has its listener and gets the highlighted style.
	 */
	private void registerListener() {
		DetailsOnFocusChangeListener onFocusChangeListener=new DetailsOnFocusChangeListener();
		btn_member_ziliao.setOnFocusChangeListener(onFocusChangeListener);
		btn_member_goumai.setOnFocusChangeListener(onFocusChangeListener);
		btn_member_bofang.setOnFocusChangeListener(onFocusChangeListener);
		btn_member_collect.setOnFocusChangeListener(onFocusChangeListener);
		btn_member_more.setOnFocusChangeListener(onFocusChangeListener);
		
		
		MOnClickListener mOnClickListener=new MOnClickListener();
		btn_member_ziliao.setOnClickListener(mOnClickListener);
		btn_member_goumai.setOnClickListener(mOnClickListener);
		btn_member_bofang.setOnClickListener(mOnClickListener);
		btn_member_collect.setOnClickListener(mOnClickListener);
		btn_member_more.setOnClickListener(mOnClickListener);
	}


	/**
	 * Each click builds a fresh fragment instance, so the chosen screen is rebuilt from scratch
	 * even when its own button is clicked again.
	 */
	class MOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_member_ziliao:
				changeFragment(new MemberZiliaoFragment());
				break;
			case R.id.btn_member_goumai:
				changeFragment(new MemberGouMaiFragment());
				break;
			case R.id.btn_member_bofang:
				changeFragment(new MemberBoFangFragment());
				break;
			case R.id.btn_member_collect:
				changeFragment(new MemberCollectFragment());
				break;
			case R.id.btn_member_more:
				changeFragment(new MemberMianZeFragment());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * replace removes whatever child is in rl_member_fragment and adds the target. The transaction
	 * is committed without addToBackStack, so Back does not step through earlier child screens.
	 */
	void changeFragment(Fragment targetFragment) {
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.rl_member_fragment, targetFragment)
				.commit();
	}
	/**
	 * Shared by all five buttons. A button gaining focus gets white text on the hover02
	 * background; a button losing focus goes back to gray text on the transparency color, so the
	 * highlight follows focus.
	 */
	private class DetailsOnFocusChangeListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				switch (v.getId()) {
				case R.id.btn_member_ziliao:
					btn_member_ziliao.setTextColor(getActivity().getResources().getColor(R.color.white));
					btn_member_ziliao.setBackgroundResource(R.mipmap.hover02);
					break;
				case R.id.btn_member_goumai:
					btn_member_goumai.setTextColor(getActivity().getResources().getColor(R.color.white));
					btn_member_goumai.setBackgroundResource(R.mipmap.hover02);
					break;
				case R.id.btn_member_bofang:
					btn_member_bofang.setTextColor(getActivity().getResources().getColor(R.color.white));
					btn_member_bofang.setBackgroundResource(R.mipmap.hover02);
					break;
				case R.id.btn_member_collect:
					btn_member_collect.setTextColor(getActivity().getResources().getColor(R.color.white));
					btn_member_collect.setBackgroundResource(R.mipmap.hover02);
					break;
				case R.id.btn_member_more:
					btn_member_more.setTextColor(getActivity().getResources().getColor(R.color.white));
					btn_member_more.setBackgroundResource(R.mipmap.hover02);
					break;

				default:
					break;
				}
			} else {
				switch (v.getId()) {
				case R.id.btn_member_ziliao:
					btn_member_ziliao.setTextColor(getActivity().getResources().getColor(R.color.general_text_gray));
					btn_member_ziliao.setBackgroundColor(getActivity().getResources().getColor(R.color.transparency));
					break;
				case R.id.btn_member_goumai:
					btn_member_goumai.setTextColor(getActivity().getResources().getColor(R.color.general_text_gray));
					btn_member_goumai.setBackgroundColor(getActivity().getResources().getColor(R.color.transparency));
					break;
				case R.id.btn_member_bofang:
					btn_member_bofang.setTextColor(getActivity().getResources().getColor(R.color.general_text_gray));
					btn_member_bofang.setBackgroundColor(getActivity().getResources().getColor(R.color.transparency));
					break;
				case R.id.btn_member_collect:
					btn_member_collect.setTextColor(getActivity().getResources().getColor(R.color.general_text_gray));
					btn_member_collect.setBackgroundColor(getActivity().getResources().getColor(R.color.transparency));
					break;
				case R.id.btn_member_more:
					btn_member_more.setTextColor(getActivity().getResources().getColor(R.color.general_text_gray));
					btn_member_more.setBackgroundColor(getActivity().getResources().getColor(R.color.transparency));
					break;

				default:
					break;
				}
			}
		}
	};
}
