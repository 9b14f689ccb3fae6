/*
 * Displays a single web page: the layout's WebView loads a fixed address, and JavaScript is
 * enabled on its settings right after the load starts.
 */
package com.dalletec.apptv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.dalletec.apptv.R;

public class ADWebViewActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adwebview);
        WebView webview = (WebView)findViewById(R.id.webview1);
        webview.loadUrl("http://www.baidu.com");
        webview.getSettings().setJavaScriptEnabled(true);
    }
}
