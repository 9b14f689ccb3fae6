/*
 * Plays the lessons of free course "1", opened from the detail's first lesson row. The first test
 * checks the video address for each clarity and switches from 高清 to 标清 through the up-key menu. It
 * then fires the completion listener to move on to lesson 102 in the chosen clarity, and reads the
 * view log the server holds afterwards. The second test presses left at the start and checks that
 * the player's handler holds messages with what 0x8c. It then checks that leaving the screen
 * removes them.
 */
package com.dalletec.apptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.dalletec.apptv.activity.CourseDetailActivity;
import com.dalletec.apptv.activity.CoursePlayerActivity;
import com.dalletec.apptv.model.CourseViewLogsModel;
import com.dalletec.apptv.network.CourseNetwork;
import com.dalletec.apptv.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/** Job: playing a course's lessons, switching the clarity, going on to the next lesson. */
public class CoursePlayerTest extends StandInTest {

    @Test
    public void lessonPlaysSwitchesClarityAndGoesOnToTheNextLesson() throws Exception {
        CoursePlayerActivity player = playFirstLessonOfAFreeCourse();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vv_videoView));
        // Clarity 2, labelled 高清, is what the first lesson opens in; lesson 101's media id is
        // 5101.
        assertEquals(media("101", 2, "5101"), video.getVideoURIString());
        assertEquals("高清", text(player, R.id.btn_courseplay_qingxidu));

        // Releasing the up key must make the options row visible before its 480p button is
        // clicked.
        player.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_coursePlayer_xuanxiang).getVisibility());
        player.findViewById(R.id.btn_courseplay_480p).performClick();
        assertEquals("标清", text(player, R.id.btn_courseplay_qingxidu));
        assertEquals(media("101", 3, "5101"), video.getVideoURIString());

        // Calling the completion listener directly stands for the video reaching its end; the next
        // lesson keeps clarity 3.
        video.getOnCompletionListener().onCompletion(null);
        waitFor("the next lesson's video", () -> media("102", 3, "5102").equals(video.getVideoURIString()));

        StringBuffer sb = new StringBuffer(), total = new StringBuffer();
        List<CourseViewLogsModel> logs = CourseNetwork.getViewLogs(schoolToken(), 0, 10, sb, total);
        assertEquals("1", logs.get(0).getCourseId());
        // The newest view log must name course 1 with number "2", matching the second lesson the
        // player moved on to.
        assertEquals("2", logs.get(0).getNumber());
    }

    @Test
    public void leftAtTheStartSeeksAndLeavingThePlayerStopsItsPolling() throws Exception {
        CoursePlayerActivity player = playFirstLessonOfAFreeCourse();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vv_videoView));

        player.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        player.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(View.GONE, player.findViewById(R.id.pb_VideoView).getVisibility()); // seeked, polling again
        // ReflectionHelpers reads the private field myHandler by name, so renaming that field
        // breaks this test.
        Handler polling = ReflectionHelpers.getField(player, "myHandler");
        assertTrue(polling.hasMessages(0x8c));

        leave(player);
        assertFalse(polling.hasMessages(0x8c));
    }

    /** Signs in and opens the player from the free course's first lesson, as the detail screen does. */
    private CoursePlayerActivity playFirstLessonOfAFreeCourse() throws Exception {
        signIn();
        CourseDetailActivity detail = openCourseDetail("1");
        clickItem((GridView) detail.findViewById(R.id.gv_courseDetails_lessons), 0);
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(CoursePlayerActivity.class.getName(), started.getComponent().getClassName());
        CoursePlayerActivity player = launch(CoursePlayerActivity.class, started);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vv_videoView));
        waitFor("the first lesson's video", () -> video.getVideoURIString() != null);
        return player;
    }

    /** The stand-in's address of a lesson's video in one clarity (2 高清, 3 标清). */
    private static String media(String lessonId, int clarity, String mediaId) {
        // For lesson "101" at clarity 2, code is the Base64 of the UTF-8 bytes of "101|2", and pid
        // is the media id such as "5101".
        String code = Base64.getEncoder().encodeToString((lessonId + "|" + clarity).getBytes(StandardCharsets.UTF_8));
        return "http://video.lessonhub.example/media/" + lessonId + "/" + clarity + ".mp4?code=" + code + "&pid=" + mediaId;
    }
}
