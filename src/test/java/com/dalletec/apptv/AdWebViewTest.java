/*
 * Launches the ad web screen and checks two things about its WebView: the address it was last
 * asked to load, read back from Robolectric's shadow, and that JavaScript is enabled in its
 * settings.
 */
package com.dalletec.apptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dalletec.apptv.activity.ADWebViewActivity;

import org.junit.Test;

/** Job: the ad web page. */
public class AdWebViewTest extends StandInTest {

    @Test
    public void adPageLoadsWithJavaScript() {
        ADWebViewActivity ad = launch(ADWebViewActivity.class);
        WebView web = ad.findViewById(R.id.webview1);
        assertEquals("http://www.baidu.com", shadowOf(web).getLastLoadedUrl()); // the address in the code
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
