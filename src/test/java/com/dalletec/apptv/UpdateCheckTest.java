/*
 * Checks the update flow: checkUpdate asks the server for the version and shows an offer dialog,
 * and accepting it opens a DownloadDialog that saves the package into the app's files dir. A
 * finished download queues message 2 on the dialog's handler, and that message ends the process.
 * So after the download starts the tests never idle the looper; they poll the handler from this
 * thread and remove the message. The download's target is chosen by switching the JVM proxy port
 * after the check.
 */
package com.dalletec.apptv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.dalletec.apptv.activity.ADWebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

/** Job: the update check offers the newer version and downloads it. */
public class UpdateCheckTest extends StandInTest {

    @Test
    public void newerVersionIsOfferedAndDownloadedIntoTheFilesDir() throws Exception {
        // Screens of the app; the check made from a later one shows its dialog on that one.
        CheckUpdateManager.getUpdateManager(launch(ADWebViewActivity.class));
        // CheckUpdateManager keeps one instance in a static field, and the test expects the dialog
        // on this later activity, not on the one the instance was first made with.
        ADWebViewActivity activity = launch(ADWebViewActivity.class);
        assertTrue(CheckUpdateManager.getUpdateManager(activity).checkUpdate());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        Context shownOn = offer.getContext();
        // A dialog's context may wrap the activity, for instance in a theme wrapper, so the chain
        // of base contexts is followed until the activity or a non-wrapper is reached.
        while (shownOn instanceof ContextWrapper && shownOn != activity) {
            shownOn = ((ContextWrapper) shownOn).getBaseContext();
        }
        assertSame(activity, shownOn);
        assertEquals("发现新版本，是否更新？", shadowOf(offer).getMessage().toString());

        shadowOf(Looper.getMainLooper()).idle(); // the last idle: from here on only the click's own message runs
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Single tasks are run, at most ten, until the download dialog appears, so nothing the
        // download posts later gets run.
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

    @Test
    public void downloadWithoutALengthIsInstalledWhenItEnds() throws Exception {
        byte[] served = Files.readAllBytes(Path.of("stubs/data/download/apptv-1.1.apk"));
        // A server on a free loopback port answers every path with the package, so the download
        // can be sent there through the proxy setting.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", ex -> { // length 0: a chunked reply with no Content-Length
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(served);
            ex.close();
        });
        chunked.start();
        try {
            DownloadDialog.loading_process = 0; // a static the other case leaves at 100
            ADWebViewActivity activity = launch(ADWebViewActivity.class);
            DownloadDialog download = acceptOffer(activity, chunked.getAddress().getPort());
            Handler handler = handlerOf(download);
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            while (!handler.hasMessages(2) && System.currentTimeMillis() < end) sleep(30);
            assertTrue("the download did not finish", handler.hasMessages(2));
            assertEquals(100, DownloadDialog.loading_process); // what message 2 needs to install
            handler.removeMessages(2);
            assertArrayEquals(served, Files.readAllBytes(new File(activity.getFilesDir(), "pennontv.apk").toPath()));
        } finally {
            chunked.stop(0);
        }
    }

    @Test
    public void failedDownloadSaysSoAndTheDialogCanBeClosed() throws Exception {
        int closedPort;
        // Opening and closing a socket yields a local port that nothing listens on, so the
        // download connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        DownloadDialog download = acceptOffer(launch(ADWebViewActivity.class), closedPort);
        waitFor("the failure", () -> "下载失败".equals(download.tv_toptitle.getText().toString()));
        // Back is expected to dismiss the dialog once it shows the failure; idling lets any posted
        // dismissal run before the check.
        download.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(download.isShowing());
    }

    /** Runs the check through the stand-in, then accepts the offer with the download going to that port. */
    private static DownloadDialog acceptOffer(Activity activity, int downloadPort) {
        // The version check runs before the proxy switch, so it still reaches the course server.
        // The switch comes before the click, so only the download goes to the given port.
        assertTrue(CheckUpdateManager.getUpdateManager(activity).checkUpdate());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        useProxyPort(downloadPort);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 10 && !(ShadowDialog.getLatestDialog() instanceof DownloadDialog); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        DownloadDialog download = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        return download;
    }

    /**
     * Reads the dialog's private handler field, where the finished download's message 2 is queued.
     */
    private static Handler handlerOf(DownloadDialog download) throws Exception {
        Field f = DownloadDialog.class.getDeclaredField("handler");
        f.setAccessible(true);
        return (Handler) f.get(download);
    }
}
