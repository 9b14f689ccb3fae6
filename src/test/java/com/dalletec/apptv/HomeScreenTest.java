/*
 * Checks the home screen's three image tiles and one chat image. The first test waits until the
 * ad, recommended and recent tiles each hold a URL, then compares them. The second empties the
 * server's course and view-log lists and clicks the ad before anything loads and the recent tile
 * afterwards. It expects the home fragment to remain and no activity to start. The third removes a
 * WebImageViewForChat from its window during a load, then checks that, once re-added with the same
 * URL, it shows the downloaded picture.
 */
package com.dalletec.apptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.dalletec.apptv.activity.ADWebViewActivity;
import com.dalletec.apptv.fragment.IndexFragment;
import com.dalletec.apptv.widget.webimageview.WebImageView;
import com.dalletec.apptv.widget.webimageview.WebImageViewForChat;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Job: the home screen's ad, recommended and recently watched tiles. */
public class HomeScreenTest extends StandInTest {

    @Test
    public void tilesShowTheAdTheNewestCourseAndTheLastWatchedCourse() throws Exception {
        signIn();
        MainActivity main = launch(MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.rl_fragment) instanceof IndexFragment);
        WebImageView ad = main.findViewById(R.id.wiv_indexAD);
        WebImageView recommended = main.findViewById(R.id.wiv_tuijian);
        WebImageView recent = main.findViewById(R.id.wiv_zuijin);

        // setImageWithURL sets urlString before any download starts, so a set urlString marks that
        // the tile's data arrived, not that its image did.
        waitFor("the three tiles", () -> ad.urlString != null && recommended.urlString != null && recent.urlString != null);
        assertEquals("http://api.courses.example/files/ad.png", ad.urlString);
        // the newest course (烹饪技法, category 3) and the latest view log (语文阅读, category 1)
        assertEquals("http://video.lessonhub.example/files/cat3-large.png", recommended.urlString);
        assertEquals("http://video.lessonhub.example/files/cat1-large.png", recent.urlString);
    }

    @Test
    public void tilesWithoutTheirCourseOrAdOpenNothing() throws Exception {
        signIn();
        // The server's private lists are read by reflection and cleared in place, so its replies
        // come back empty.
        ReflectionHelpers.<List<?>>getField(server, "courses").clear(); // nothing to recommend
        ReflectionHelpers.<List<?>>getField(server, "viewLogs").clear(); // nothing watched
        MainActivity main;
        synchronized (server) { // the tiles wait for the server
            main = launch(MainActivity.class);
            // Clicked while the server's lock is held, so the ad tile has no data behind it yet.
            main.findViewById(R.id.ib_indexAD).performClick();
        }
        WebImageView ad = main.findViewById(R.id.wiv_indexAD);
        waitFor("the ad", () -> ad.urlString != null);
        keepRunning(1000); // the empty recommendation and viewing record
        main.findViewById(R.id.ib_zuijin).performClick();
        keepRunning(100);

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.rl_fragment) instanceof IndexFragment);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void chatImageLeavingItsWindowHidesItsPictureAndLoadsTheSameUrlWhenBack() {
        ADWebViewActivity activity = launch(ADWebViewActivity.class);
        ViewGroup screen = activity.findViewById(android.R.id.content);
        WebImageViewForChat image = new WebImageViewForChat(activity);
        String url = "http://video.lessonhub.example/files/cat2-small.png?chat"; // in no cache yet
        screen.addView(image);
        image.setImageWithURL(activity, url, R.mipmap.course_bgimg);
        screen.removeView(image); // e.g. a recycled row: the load is cancelled
        assertFalse(image.getDrawable().isVisible()); // ImageView's own detach hides the placeholder

        screen.addView(image);
        // WebImageView.setImageWithURL returns early when the URL equals urlString, which
        // cancelCurrentLoad leaves set; the picture must still arrive after this call.
        image.setImageWithURL(activity, url, R.mipmap.course_bgimg);
        waitFor("the picture", () -> {
            Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // 80 by 45 is the downloaded image's size, which tells it apart from the placeholder's
            // bitmap.
            return b.getWidth() == 80 && b.getHeight() == 45; // cat2-small.png, not the placeholder
        });
    }
}
