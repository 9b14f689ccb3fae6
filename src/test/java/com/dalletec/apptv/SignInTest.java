/*
 * Reads the login QR code off LoginActivity and sends what the phone sends after a scan. It then
 * checks that the screen's polling signs the member in and moves to MainActivity, or, once the
 * screen is gone, does nothing.
 */
package com.dalletec.apptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.dalletec.apptv.activity.LoginActivity;
import com.dalletec.apptv.util.FrameUtilClass;

import org.junit.Test;

/** Job: sign in by scanning the TV's QR code with the phone. */
public class SignInTest extends StandInTest {

    @Test
    public void scanningTheQrCodeSignsInAndOpensTheHomeScreen() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        String qr = decodeQr((ImageView) login.findViewById(R.id.iv_qrcode));
        String prefix = "http://www.company.example/app/?tvlogin|DeviceID@";
        assertTrue(qr, qr.startsWith(prefix) && qr.length() > prefix.length());

        // The flag after the @ is what the server marks as signed in and what the screen's poll
        // asks about.
        phoneScansLogin(qr.substring(qr.indexOf('@') + 1));

        waitFor("the login screen to finish", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("小明", FrameUtilClass.publicMemberInfo.getNickname());
        assertEquals("2001", FrameUtilClass.publicMemberInfo.getSchool_userinfo().getUserid());
    }

    @Test
    public void leavingTheLoginScreenStopsWaitingForTheScan() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        String qr = decodeQr((ImageView) login.findViewById(R.id.iv_qrcode));
        leave(login);
        // The sleeps give any poll still in flight time to end before the scan, and give a
        // leftover poll time to act after it.
        sleep(2000);

        phoneScansLogin(qr.substring(qr.indexOf('@') + 1));
        sleep(2000);
        assertNull(FrameUtilClass.publicMemberInfo);
    }
}
