/*
 * Runs SearchActivity against the course server. With no key, its grid lists popular courses. Each
 * letter key lengthens the key and triggers a search by initials, whose reply fills the grid.
 */
package com.dalletec.apptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.GridView;
import android.widget.TextView;

import com.dalletec.apptv.activity.SearchActivity;
import com.dalletec.apptv.model.CourseListModel;

import org.junit.Test;

/** Job: search courses by typing their initials on the on-screen keyboard. */
public class SearchTest extends StandInTest {

    @Test
    public void hotListThenTypedInitialsShowMatchingCoursesHighlighted() {
        SearchActivity search = launch(SearchActivity.class);
        GridView grid = search.findViewById(R.id.mgv_search_gridview);
        waitFor("the hot list", () -> count(grid) == 9);
        assertEquals("热门搜索：", text(search, R.id.tv_search_text));
        assertEquals("编程入门", ((CourseListModel) grid.getAdapter().getItem(0)).getTitle()); // most viewed

        search.findViewById(R.id.btn_search_S).performClick();
        search.findViewById(R.id.btn_search_X).performClick();
        assertEquals("SX", text(search, R.id.tv_search_key));

        waitFor("the search results", () -> "搜索结果：".equals(text(search, R.id.tv_search_text)));
        assertEquals(2, count(grid)); // 数学基础 (SXJC) and 高等数学 (GDSX)
        TextView title = rowText(grid, 1, R.id.tv_courseTitle);
        assertEquals("高等数学", title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // SX sits at index 2 of the letters GDSX, one letter per character, so the coloured span
        // is the title's third and fourth characters.
        assertEquals("数学", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void aKeyTypedWhileASearchRunsIsSearchedTooAndLeavingStopsTheClock() {
        SearchActivity search = launch(SearchActivity.class);
        GridView grid = search.findViewById(R.id.mgv_search_gridview);
        waitFor("the hot list", () -> count(grid) == 9);

        search.findViewById(R.id.btn_search_S).performClick();
        synchronized (server) { // the search for S waits for the server
            // Holding the server's monitor blocks every request, because the server routes each
            // one inside synchronized(this). The looper keeps running for 3 seconds, so the second
            // key is typed while the search for S is still open.
            keepRunning(3000);
            search.findViewById(R.id.btn_search_X).performClick();
        }
        waitFor("the results for SX", () -> count(grid) == 2);
        assertEquals("数学基础", ((CourseListModel) grid.getAdapter().getItem(0)).getTitle());

        leave(search);
        // After the screen is destroyed, a looper that stays idle for 1.5 seconds shows that no
        // repeating post is left.
        assertTrue("the clock goes on after the screen is gone", nothingPostedFor(1500));
    }
}
