package com.dalletec.apptv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalletec.apptv.activity.CourseDetailActivity;
import com.dalletec.apptv.network.MemberManagerNetwork;
import com.dalletec.apptv.util.FrameUtilClass;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.CourseServer;

/**
 * Runs the course server stand-in for each test and points the app's HttpURLConnection at it
 * through the JVM's HTTP proxy properties. The app does its network calls on its own threads and
 * reports through Handlers on the (paused) main looper, so tests wait with {@link #waitFor}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected static final long TIMEOUT_MS = 10_000;

    protected CourseServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /** What the app's own threads threw: on a TV, each would end the app. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startStandIn() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        resetAppState();
        server = CourseServer.start(0);
        useProxyPort(server.port());
    }

    @After
    public void stopStandIn() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy(); // ends the activities' own timers
            } catch (RuntimeException ignored) {
                // already finished or destroyed
            }
        }
        if (server != null) server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        resetAppState();
        Thread.setDefaultUncaughtExceptionHandler(null);
        if (!crashes.isEmpty()) throw new AssertionError("a thread of the app crashed", crashes.get(0));
    }

    protected static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** The app's static state that outlives a test. */
    private static void resetAppState() throws Exception {
        FrameUtilClass.publicMemberInfo = null;
        MemberManagerNetwork.exitLogin();
        Field f = CheckUpdateManager.class.getDeclaredField("updateManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts an activity as Robolectric's setup() does and destroys it after the test. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, null);
    }

    /** Leaves a launched screen as Back does: it is paused, stopped and destroyed. */
    protected void leave(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                controllers.remove(c);
                c.pause().stop().destroy();
                return;
            }
        }
    }

    /** Runs the main looper's work, then tells whether nothing more was posted to it for the given time. */
    protected static boolean nothingPostedFor(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        sleep(millis);
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Runs the main looper's work and sleeps until the condition holds or the timeout passes. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            sleep(30);
        }
    }

    /** Keeps the main looper running for the given time, as a device would. */
    protected static void keepRunning(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(30);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** What the phone does after scanning the TV's login QR code carrying this flag. */
    protected static void phoneScansLogin(String flag) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URI("http", "www.company.example", "/app/",
                "tvlogin|DeviceID@" + flag, null).toURL().openConnection();
        try (InputStream in = c.getInputStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(reply, reply.contains("\"ok\""));
        } finally {
            c.disconnect();
        }
    }

    /** Signs the member in as LoginActivity's poll does once the phone has scanned the code. */
    protected static void signIn() throws Exception {
        String flag = UUID.randomUUID().toString().replace("-", "");
        phoneScansLogin(flag);
        StringBuffer sb = new StringBuffer();
        FrameUtilClass.publicMemberInfo = MemberManagerNetwork.getTvloginStatus(flag, sb);
        assertNotNull("sign-in failed: " + sb, FrameUtilClass.publicMemberInfo);
    }

    protected static String schoolToken() {
        return FrameUtilClass.publicMemberInfo.getSchool_userinfo().getToken();
    }

    /** Reads the QR code shown by an ImageView. */
    protected static String decodeQr(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        int[] pixels = new int[w * h];
        b.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new QRCodeReader().decode(bitmap, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    /** Opens a course's detail screen as SearchActivity does and waits for it to load. */
    protected CourseDetailActivity openCourseDetail(String courseId) {
        CourseDetailActivity detail = launch(CourseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("courseid", courseId));
        GridView lessons = detail.findViewById(R.id.gv_courseDetails_lessons);
        waitFor("course " + courseId + "'s detail and lessons",
                () -> !text(detail, R.id.tv_courseDetail_name).isEmpty() && count(lessons) > 0);
        return detail;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static int count(AdapterView<?> grid) {
        return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
    }

    /** Clicks an item of a grid, with its row view when the grid has laid it out. */
    protected static void clickItem(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
                grid.getAdapter().getItemId(position));
    }

    /** A text view of the row the grid shows at this position. */
    protected static TextView rowText(AdapterView<?> grid, int position, int id) {
        android.view.View row = grid.getChildAt(position - grid.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not shown", row);
        return (TextView) row.findViewById(id);
    }
}
