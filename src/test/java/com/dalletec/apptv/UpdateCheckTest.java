package com.dalletec.apptv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.dalletec.apptv.activity.ADWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

/** Job: the update check offers the newer version and downloads it. */
public class UpdateCheckTest extends StandInTest {

    @Test
    public void newerVersionIsOfferedAndDownloadedIntoTheFilesDir() throws Exception {
        // Screens of the app; the check made from a later one shows its dialog on that one.
        CheckUpdateManager.getUpdateManager(launch(ADWebViewActivity.class));
        ADWebViewActivity activity = launch(ADWebViewActivity.class);
        assertTrue(CheckUpdateManager.getUpdateManager(activity).checkUpdate());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        Context shownOn = offer.getContext();
        while (shownOn instanceof ContextWrapper && shownOn != activity) {
            shownOn = ((ContextWrapper) shownOn).getBaseContext();
        }
        assertSame(activity, shownOn);
        assertEquals("发现新版本，是否更新？", shadowOf(offer).getMessage().toString());

        shadowOf(Looper.getMainLooper()).idle(); // the last idle: from here on only the click's own message runs
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 10 && !(ShadowDialog.getLatestDialog() instanceof DownloadDialog); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        DownloadDialog download = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());

        // The finished download ends the process (System.exit) from a main-looper message: wait
        // without running the looper, then drop that message.
        byte[] served = Files.readAllBytes(Path.of("stubs/data/download/apptv-1.1.apk"));
        File apk = new File(activity.getFilesDir(), "pennontv.apk");
        Field f = DownloadDialog.class.getDeclaredField("handler");
        f.setAccessible(true);
        Handler handler = (Handler) f.get(download);
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!handler.hasMessages(2) && System.currentTimeMillis() < end) sleep(30);
        assertTrue("the download did not finish", handler.hasMessages(2));
        handler.removeMessages(2);
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }
}
