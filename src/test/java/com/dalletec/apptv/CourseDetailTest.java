/*
 * Drives the detail screen of course "2". The first test reads its name, price, button label and
 * three lesson rows. It then toggles the favourite button twice, checking each change both on the
 * label and in the favourite list fetched from the server through CourseNetwork. The second test
 * taps the favourite button while the server is held back, so the tap lands before the details
 * arrive. It then checks that nothing was favourited and that nothing stays posted once the screen
 * is left.
 */
package com.dalletec.apptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import com.dalletec.apptv.activity.CourseDetailActivity;
import com.dalletec.apptv.model.CourseListModel;
import com.dalletec.apptv.network.CourseNetwork;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job: a course's detail screen with its lessons, and adding it to and removing it from the favourites. */
public class CourseDetailTest extends StandInTest {

    @Test
    public void detailShowsTheBoughtCourseAndTogglesTheFavourite() throws Exception {
        signIn();
        CourseDetailActivity detail = openCourseDetail("2"); // bought, not a favourite
        assertEquals("语文阅读", text(detail, R.id.tv_courseDetail_name));
        assertEquals("￥99.00", text(detail, R.id.tv_courseDetail_price));
        assertEquals("观看", text(detail, R.id.ib_courseDetail_buy));
        GridView lessons = detail.findViewById(R.id.gv_courseDetails_lessons);
        assertEquals(3, count(lessons));
        // Each lesson title is the course name followed by 第n课, with n counting from 1, so row 0
        // reads 语文阅读 第1课.
        for (int i = 0; i < 3; i++) {
            assertEquals("语文阅读 第" + (i + 1) + "课", rowText(lessons, i, R.id.tv_lesson_title).getText().toString());
        }

        Button collect = detail.findViewById(R.id.ib_courseDetail_collect);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        // The toggle finishes asynchronously, so the label is polled until it changes before the
        // server's list is read.
        waitFor("收藏 to turn 已收藏", () -> "已收藏".equals(collect.getText().toString()));
        assertTrue(favouriteIds().contains("2"));

        collect.performClick();
        waitFor("已收藏 to turn 收藏", () -> "收藏".equals(collect.getText().toString()));
        assertFalse(favouriteIds().contains("2"));
    }

    @Test
    public void collectBeforeTheDetailsLoadDoesNothingAndLeavingStopsTheClock() throws Exception {
        signIn();
        CourseDetailActivity detail;
        synchronized (server) { // the details wait for the server
            detail = launch(CourseDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("courseid", "2"));
            detail.findViewById(R.id.ib_courseDetail_collect).performClick();
            sleep(300);
        }
        waitFor("the details", () -> "观看".equals(text(detail, R.id.ib_courseDetail_buy)));
        assertEquals("收藏", text(detail, R.id.ib_courseDetail_collect));
        assertFalse(favouriteIds().contains("2"));

        leave(detail);
        // Fails with the given message if anything is still posted within 1500 ms after leaving.
        assertTrue("the clock goes on after the screen is gone", nothingPostedFor(1500));
    }

    private static List<String> favouriteIds() {
        // sb receives the call's error text, so asserting it empty makes a failed request fail the
        // test rather than read as an empty list.
        StringBuffer sb = new StringBuffer(), total = new StringBuffer();
        List<String> ids = new ArrayList<>();
        for (CourseListModel c : CourseNetwork.getFavoriteNormalCourse(schoolToken(), "", 0, 100, sb, total)) ids.add(c.getId());
        assertEquals("", sb.toString());
        return ids;
    }
}
