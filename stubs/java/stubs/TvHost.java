// Stand-in for a TV (the app's host): runs the app under Robolectric on a 1280x720 screen and drives it
// with remote keys read from standard input. Started by stubs/tv, the README's run command. It also stands
// in for the TV's video decoder: every video "plays" for VIDEO_LENGTH_MS, and nothing is decoded.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Commands, one a line: up, down, left, right, ok, back, "wait N" (seconds), "shot FILE" (PNG).
 * After each line it prints the foreground activity, the focused view and the screen's texts.
 * Not a test: it asserts nothing, and its name keeps surefire from running it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvHost {
    private static final long STEP_MS = 50, KEY_SETTLE_MS = 400;
    private static final int VIDEO_LENGTH_MS = 30_000, VIDEO_PREPARE_MS = 500;

    /** One activity of the task; requestCode >= 0 when the one below started it for a result. */
    private static final class Entry {
        ActivityController<? extends Activity> ctrl;
        Intent intent;
        int requestCode;
        Activity activity() { return ctrl.get(); }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    private PrintStream out;
    private Application app;
    private View focusedWindow;
    private int dialogsSeen;
    private Toast lastToast;
    private long toastUntil;
    private volatile Throwable crash;
    private VideoView video;    // the foreground screen's video view, and the Uri object it was last given
    private Object videoUri;
    private long videoSince, videoTick;
    private boolean videoPrepared, videoEnded;

    @Test
    public void run() throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        System.setOut(out);
        ShadowLog.stream = out;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e); // on a TV any thread's crash ends the app
        app = RuntimeEnvironment.getApplication();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch screen
        PackageManager pm = app.getPackageManager();
        Intent launch = pm.getLeanbackLaunchIntentForPackage(app.getPackageName());
        if (launch == null) launch = pm.getLaunchIntentForPackage(app.getPackageName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            start(launch, -1);
            run(300);
            if (!stack.isEmpty()) report();
            String line;
            while (!stack.isEmpty() && crash == null && (line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                out.println("[tv] > " + line);
                command(line);
                if (!stack.isEmpty() && crash == null) report();
            }
        } catch (Throwable e) {
            crash = e;
        }
        if (crash != null) {
            out.println("[tv] the app crashed (a TV would close it):");
            crash.printStackTrace(out);
        } else if (stack.isEmpty()) {
            out.println("[tv] the app has no activity left: it ended");
        } else {
            out.println("[tv] end of input");
        }
    }

    private void command(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        switch (w[0]) {
            case "up": key(KeyEvent.KEYCODE_DPAD_UP); break;
            case "down": key(KeyEvent.KEYCODE_DPAD_DOWN); break;
            case "left": key(KeyEvent.KEYCODE_DPAD_LEFT); break;
            case "right": key(KeyEvent.KEYCODE_DPAD_RIGHT); break;
            case "ok": key(KeyEvent.KEYCODE_DPAD_CENTER); break;
            case "back": key(KeyEvent.KEYCODE_BACK); break;
            case "wait": run((long) (Double.parseDouble(w.length > 1 ? w[1] : "1") * 1000)); break;
            case "shot": shot(w.length > 1 ? w[1] : "screen.png"); break;
            default: out.println("[tv] unknown command; use up, down, left, right, ok, back, wait N, shot FILE");
        }
    }

    // ---- time and the activity stack ----

    /** Lets the app run for ms milliseconds: its threads work while the main looper catches up. */
    private void run(long ms) throws Exception {
        long end = System.nanoTime() + ms * 1_000_000;
        do {
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            follow();
        } while (System.nanoTime() < end && !stack.isEmpty() && crash == null);
    }

    /** Does what the system would after the app's code ran: start, finish, focus, toasts. */
    private void follow() {
        while (!stack.isEmpty() && crash == null) {
            ShadowActivity.IntentForResult next = shadowOf(stack.peek().activity()).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(app).getNextStartedActivity(); // the same start, in Robolectric's other list
                start(next.intent, next.requestCode);
                continue;
            }
            Entry top = stack.peek();
            for (Entry e : new ArrayList<>(stack)) { // finished below the top (e.g. startActivity then finish)
                if (e != top && e.activity().isFinishing()) {
                    e.ctrl.destroy();
                    stack.remove(e);
                }
            }
            if (!top.activity().isFinishing()) break;
            finishTop();
        }
        if (stack.isEmpty()) return;
        decode();
        View window = focusWindow();
        if (window != focusedWindow) {
            if (focusedWindow != null && focusedWindow.getViewRootImpl() != null) windowFocus(focusedWindow, false);
            windowFocus(window, true);
            focusedWindow = window;
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < shown.size(); dialogsSeen++) {
            Activity owner = activityOf(shown.get(dialogsSeen).getContext());
            if (owner != null && owner.isDestroyed()) {
                out.println("[tv] a dialog was shown for " + owner.getClass().getSimpleName()
                        + ", which is gone: a TV would refuse it (WindowManager.BadTokenException)");
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            toastUntil = System.currentTimeMillis() + (toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
            out.println("[tv] toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> cls = appActivity(intent);
        // An intent that resolves outside the app is only logged and dropped, and the current
        // screen stays in front, unlike a TV, which would open the other app's activity.
        if (cls == null) {
            out.println("[tv] not an activity of this app, ignored: " + intent.getAction() + " " + intent.toUri(0));
            return;
        }
        Entry prev = stack.peek();
        if (prev != null) prev.ctrl.pause();
        Entry e = new Entry();
        e.intent = intent;
        e.requestCode = requestCode;
        e.ctrl = Robolectric.buildActivity(cls, intent).setup();
        stack.push(e);
        if (prev != null) prev.ctrl.stop();
        out.println("[tv] started " + cls.getSimpleName() + (requestCode >= 0 ? " for result " + requestCode : ""));
    }

    private void finishTop() {
        Entry done = stack.pop();
        ShadowActivity shadow = shadowOf(done.activity());
        done.ctrl.pause().stop().destroy();
        out.println("[tv] finished " + done.activity().getClass().getSimpleName());
        Entry below = stack.peek();
        if (below == null) return;
        below.ctrl.restart();
        if (done.requestCode >= 0) {
            shadowOf(below.activity()).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        below.ctrl.resume().topActivityResumed(true);
        out.println("[tv] back to " + below.activity().getClass().getSimpleName());
    }

    /** The app's activity class that the intent resolves to, or null for anything outside the app. */
    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(Intent intent) {
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName)) return null;
        try {
            return (Class<? extends Activity>) Class.forName(ri.activityInfo.name);
        } catch (ClassNotFoundException e) {
            out.println("[tv] cannot load " + ri.activityInfo.name + ": " + e);
            return null;
        }
    }

    // ---- the video decoder ----

    /** Plays the foreground screen's video: prepares a new one, moves its position while it plays, ends it. */
    private void decode() {
        VideoView v = findVideo(stack.peek().activity().getWindow().getDecorView());
        ShadowVideoView s = v == null ? null : shadowOf(v);
        Object uri = s == null ? null : ReflectionHelpers.getField(s, "uri"); // a new object for each setVideoURI
        long now = SystemClock.uptimeMillis(), elapsed = now - videoTick;
        videoTick = now;
        if (v != video || uri != videoUri) { // a new video opens at 0 and is prepared afresh
            video = v;
            videoUri = uri;
            videoSince = now;
            videoPrepared = videoEnded = false;
            if (v != null) v.seekTo(0);
        }
        if (uri == null) return;
        if (!videoPrepared) {
            // A video counts as prepared only after the app has called start and VIDEO_PREPARE_MS
            // has passed since it opened, so onPrepared never fires for a video that is set but
            // not started, unlike a real VideoView, which prepares as soon as it is given a URI.
            if (!v.isPlaying() || now - videoSince < VIDEO_PREPARE_MS) return;
            videoPrepared = true;
            // Every video gets the same VIDEO_LENGTH_MS duration, whatever its URI points to, and
            // the URI is never opened, so a missing or unplayable file still prepares, plays and
            // completes instead of reaching an error listener.
            s.setDuration(VIDEO_LENGTH_MS);
            if (s.getOnPreparedListener() != null) s.getOnPreparedListener().onPrepared(new DecoderPlayer(v));
            return;
        }
        if (!videoEnded && v.isPlaying()) { // the app's seekTo set the position that this goes on from
            int position = (int) Math.min(v.getCurrentPosition() + elapsed, VIDEO_LENGTH_MS);
            v.seekTo(position);
            if (position == VIDEO_LENGTH_MS) {
                videoEnded = true;
                if (s.getOnCompletionListener() != null) s.getOnCompletionListener().onCompletion(new DecoderPlayer(v));
            }
        }
        if (s.getCurrentVideoState() == ShadowVideoView.STOP) { // stopped: reads 0 and plays no more
            videoEnded = true;
            v.seekTo(0);
        }
    }

    private static VideoView findVideo(View v) {
        if (v instanceof VideoView) return (VideoView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            VideoView found = findVideo(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The player that the decoder hands to the view's listeners: seekTo and start act on the view. */
    private static final class DecoderPlayer extends MediaPlayer {
        private final VideoView view;

        DecoderPlayer(VideoView view) {
            this.view = view;
        }

        @Override
        public void seekTo(int ms) {
            view.seekTo(ms);
        }

        @Override
        public void start() { // plays the view without the app's start(), as a TV's player does
            ReflectionHelpers.callInstanceMethod(shadowOf(view), "start");
        }
    }

    // ---- windows and keys ----

    /** The showing dialogs of the foreground activity, bottom first. */
    private List<Dialog> dialogs() {
        List<Dialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && activityOf(d.getContext()) == stack.peek().activity()) list.add(d);
        }
        return list;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The window that has focus: the top dialog's, or else the foreground activity's. */
    private View focusWindow() {
        List<Dialog> d = dialogs();
        return d.isEmpty() ? stack.peek().activity().getWindow().getDecorView()
                : d.get(d.size() - 1).getWindow().getDecorView();
    }

    private void windowFocus(View window, boolean focus) {
        ViewRootImpl root = window.getViewRootImpl();
        if (root == null) return;
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(focus);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A remote key, down then up, through the focused window's input path. */
    private void key(int code) throws Exception {
        follow();
        ViewRootImpl root = focusedWindow.getViewRootImpl();
        int source = code == KeyEvent.KEYCODE_BACK ? InputDevice.SOURCE_KEYBOARD : InputDevice.SOURCE_DPAD;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            root.dispatchInputEvent(new KeyEvent(down, SystemClock.uptimeMillis(), action, code, 0, 0,
                    KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_FROM_SYSTEM, source));
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            if (stack.isEmpty() || focusedWindow.getViewRootImpl() != root) break;
        }
        run(KEY_SETTLE_MS);
    }

    // ---- what the screen shows ----

    private void report() {
        Activity a = stack.peek().activity();
        View focus = focusedWindow.findFocus();
        out.println("[tv] " + a.getClass().getName() + "  focus: " + describe(focus));
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        for (Dialog d : dialogs()) texts(d.getWindow().getDecorView(), texts);
        if (lastToast != null && System.currentTimeMillis() < toastUntil) texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        out.println("[tv] texts: " + String.join(" | ", texts));
    }

    private String describe(View v) {
        if (v == null) return "(none)";
        String name = v.getClass().getSimpleName();
        if (v.getId() != View.NO_ID) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
            }
        }
        if (v instanceof AdapterView) name += "[" + ((AdapterView<?>) v).getSelectedItemPosition() + "]";
        return name;
    }

    private static void texts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0 || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            if (s.isEmpty() && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (!s.isEmpty()) into.add(s.replaceAll("\\s*\\n\\s*", " "));
        } else if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
            into.add("img:" + v.getContentDescription()); // an image's label, e.g. a nav button
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), into);
        }
    }

    /** Draws the activity's window, its dialogs on top, and a showing toast, into a PNG. */
    private void shot(String file) throws Exception {
        View decor = stack.peek().activity().getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.BLACK);
        decor.draw(c);
        for (Dialog d : dialogs()) {
            WindowManager.LayoutParams lp = d.getWindow().getAttributes();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            View dv = d.getWindow().getDecorView();
            Rect r = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, dv.getWidth(), dv.getHeight(),
                    new Rect(0, 0, w, h), lp.x, lp.y, r);
            c.save();
            c.translate(r.left, r.top);
            dv.draw(c);
            c.restore();
        }
        if (lastToast != null && System.currentTimeMillis() < toastUntil) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setTextSize(24);
            String text = ShadowToast.getTextOfLatestToast();
            float tw = p.measureText(text);
            RectF box = new RectF((w - tw) / 2 - 24, h - 120, (w + tw) / 2 + 24, h - 72);
            p.setColor(0xE0303030);
            c.drawRoundRect(box, 24, 24, p);
            p.setColor(Color.WHITE);
            c.drawText(text, (w - tw) / 2, h - 87, p);
        }
        try (OutputStream os = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("[tv] wrote " + file + " (" + w + "x" + h + ")");
    }
}
