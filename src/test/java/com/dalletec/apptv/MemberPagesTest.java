/*
 * Signs in, opens the member centre and walks its pages by clicking its buttons: profile fields,
 * paid orders, favourites, the disclaimer web page and the play history. Each page is waited for
 * until its GridView or WebView appears with the expected row count. The second test swaps the
 * signed-in token for "expired" before opening the orders, so the server refuses and its message
 * must reach a toast.
 */
package com.dalletec.apptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;

import com.dalletec.apptv.fragment.MemberZiliaoFragment;
import com.dalletec.apptv.model.CourseListModel;
import com.dalletec.apptv.model.CourseViewLogsModel;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.util.UrlManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job: the member centre's profile, orders, favourites, disclaimer and play history pages. */
public class MemberPagesTest extends StandInTest {

    @Test
    public void memberCentreShowsProfileOrdersFavouritesDisclaimerAndHistory() throws Exception {
        MainActivity main = openMemberCentre();
        assertEquals("小明", text(main, R.id.tv_nicheng));
        assertEquals("13800138000", text(main, R.id.tv_username));
        assertEquals("100.00", text(main, R.id.tv_myPB));
        assertEquals("深圳", text(main, R.id.tv_diqu));
        assertEquals("男", text(main, R.id.tv_sex));

        main.findViewById(R.id.btn_member_goumai).performClick();
        // A page's view exists only once its fragment is shown, so the wait checks for null before
        // counting rows.
        waitFor("the paid orders", () -> main.findViewById(R.id.gv_goumaiList) != null
                && count((GridView) main.findViewById(R.id.gv_goumaiList)) == 2); // the created order is not listed
        GridView orders = main.findViewById(R.id.gv_goumaiList);
        assertEquals("编程入门", rowText(orders, 0, R.id.tv_payclassItem_name).getText().toString());
        // Row 0 is the first listed paid order; its amount shows with a ￥ prefix and two decimals.
        assertEquals("￥199.00", rowText(orders, 0, R.id.tv_payclassItem_money).getText().toString());
        assertEquals("已支付", rowText(orders, 0, R.id.tv_payclassItem_state).getText().toString());
        // The pay type reads 支付方式： followed by the value as the server sent it.
        assertEquals("支付方式：alipay", rowText(orders, 0, R.id.tv_payclassItem_payType).getText().toString());

        main.findViewById(R.id.btn_member_collect).performClick();
        waitFor("the favourites", () -> main.findViewById(R.id.gv_collectList) != null
                && count((GridView) main.findViewById(R.id.gv_collectList)) == 1);
        GridView favourites = main.findViewById(R.id.gv_collectList);
        assertEquals("物理入门", ((CourseListModel) favourites.getAdapter().getItem(0)).getTitle());

        main.findViewById(R.id.btn_member_more).performClick();
        waitFor("the disclaimer", () -> main.findViewById(R.id.wv_mianze) != null);
        // The web view must have been asked to load exactly UrlManager.Disclaimer.
        assertEquals(UrlManager.Disclaimer, shadowOf((WebView) main.findViewById(R.id.wv_mianze)).getLastLoadedUrl());

        main.findViewById(R.id.btn_member_bofang).performClick();
        waitFor("the play history", () -> main.findViewById(R.id.gv_bofangList) != null
                && count((GridView) main.findViewById(R.id.gv_bofangList)) == 2);
        GridView history = main.findViewById(R.id.gv_bofangList);
        assertEquals("语文阅读", ((CourseViewLogsModel) history.getAdapter().getItem(0)).getCourseTitle());
    }

    @Test
    public void ordersThatFailToLoadShowTheServersMessage() throws Exception {
        MainActivity main = openMemberCentre();
        // The token is changed on the shared publicMemberInfo after the profile has loaded, so
        // only later requests such as the orders use it.
        FrameUtilClass.publicMemberInfo.getSchool_userinfo().setToken("expired");

        main.findViewById(R.id.btn_member_goumai).performClick();
        waitFor("the orders' message", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text doubles as the assertion message, so a failure shows what was actually
        // toasted.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("请先登录"));
    }

    /** Signs in and opens the member centre on its profile page. */
    private MainActivity openMemberCentre() throws Exception {
        signIn();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.nib_member).performClick();
        waitFor("the profile page", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.rl_member_fragment) instanceof MemberZiliaoFragment);
        return main;
    }
}
