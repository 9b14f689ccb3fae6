/*
 * Shows the disclaimer page in a WebView. UrlManager.Disclaimer is loaded once, and the inflated
 * view is kept in rootView for later calls.
 */
package com.dalletec.apptv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.util.UrlManager;

/**
 * 免责声明页面
 */
public class MemberMianZeFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built only once, and later calls reuse it with the page already loaded.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_member_mianze,
					container, false);
			WebView wv_mianze = (WebView) rootView.findViewById(R.id.wv_mianze);
			wv_mianze.loadUrl(UrlManager.Disclaimer);
		}

		// A reused rootView may still be attached to its old container, and adding a view that
		// already has a parent throws.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}

		return rootView;
	}
}
