/*
 * Follows a purchase from the course detail to the pay screen and back. The detail's buy button
 * starts CoursePayActivity for a result. The pay screen shows a QR code for the pay address, built
 * from the signed-in username plus the course id passed through FrameUtilClass.jiaMi. It keeps
 * polling until the server records the purchase, then finishes with RESULT_OK.
 */
package com.dalletec.apptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.dalletec.apptv.activity.CourseDetailActivity;
import com.dalletec.apptv.activity.CoursePayActivity;
import com.dalletec.apptv.util.FrameUtilClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job: buying a course on the pay screen's QR code, after which the detail shows it as bought. */
public class CoursePayTest extends StandInTest {

    @Test
    public void payScreenWaitsForThePurchaseThenTheDetailShowsTheCourseBought() throws Exception {
        signIn();
        CourseDetailActivity detail = openCourseDetail("3"); // priced, its order still unpaid
        assertEquals("购买", text(detail, R.id.ib_courseDetail_buy));
        detail.findViewById(R.id.ib_courseDetail_buy).performClick();
        // Robolectric only records the started activity, so the pay screen is launched by hand
        // from the captured intent.
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CoursePayActivity.class.getName(), started.intent.getComponent().getClassName());

        CoursePayActivity pay = launch(CoursePayActivity.class, started.intent);
        assertEquals("英语口语", text(pay, R.id.tv_paycoursename));
        assertEquals("http://www.tvcourse.example/app/?tvpay|"
                + FrameUtilClass.jiaMi(FrameUtilClass.publicMemberInfo.getUsername() + "3"),
                decodeQr((ImageView) pay.findViewById(R.id.iv_qrcode)));
        keepRunning(2500); // two of its polls
        assertFalse("closed before the purchase", pay.isFinishing());

        server.recordPurchase("3");
        waitFor("the pay screen to close", pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        // Delivers the pay screen's result to the detail as a return from it would, after which
        // the detail's button must read 观看.
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor("the detail to offer 观看", () -> "观看".equals(text(detail, R.id.ib_courseDetail_buy)));
    }
}
