package com.dalletec.apptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.dalletec.apptv.fragment.CourseListFragment;
import com.dalletec.apptv.model.CourseListModel;
import com.dalletec.apptv.model.CourseTypeModel;

import org.junit.Test;

/** Job: browse the course list by category, with the next page loaded as the selection nears the end. */
public class CourseListTest extends StandInTest {

    @Test
    public void listShowsCategoriesPagesOnAndFiltersByCategory() {
        MainActivity main = openCourseList();
        GridView categories = main.findViewById(R.id.gv_course_typeList);
        GridView courses = main.findViewById(R.id.gv_courseList);

        String[] names = {"全部", "基础教育", "外语学习", "兴趣爱好", "职业技能"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((CourseTypeModel) categories.getAdapter().getItem(i)).getName());
        }
        assertEquals("烹饪技法", ((CourseListModel) courses.getAdapter().getItem(0)).getTitle()); // newest first

        // selecting an item within the last six loads the next six
        courses.getOnItemSelectedListener().onItemSelected(courses, courses.getChildAt(6), 6, 6);
        waitFor("18 courses", () -> count(courses) == 18);

        clickItem(categories, 2); // 外语学习
        waitFor("that category's courses", () -> count(courses) == 2);
        assertEquals("英语口语", ((CourseListModel) courses.getAdapter().getItem(0)).getTitle());
        assertEquals("日语入门", ((CourseListModel) courses.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void nextPageLoadsOnceAndJoinsTheListOnTheMainThread() {
        GridView courses = openCourseList().findViewById(R.id.gv_courseList);
        synchronized (server) { // the next page waits for the server while the selection moves on
            for (int p = 6; p <= 8; p++) courses.getOnItemSelectedListener().onItemSelected(courses, courses.getChildAt(p), p, p);
        }
        sleep(1000); // the page is back, the main thread has not run
        assertEquals(12, count(courses));
        waitFor("18 courses", () -> count(courses) == 18);
        keepRunning(500);
        assertEquals(18, count(courses));
    }

    private MainActivity openCourseList() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.nib_course).performClick();
        waitFor("the course list screen", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.rl_fragment) instanceof CourseListFragment);
        GridView categories = main.findViewById(R.id.gv_course_typeList);
        GridView courses = main.findViewById(R.id.gv_courseList);
        waitFor("categories and the first 12 courses", () -> count(categories) == 5 && count(courses) == 12);
        return main;
    }
}
