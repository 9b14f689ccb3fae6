/*
 * Hosts the course detail screen with the display kept on. onCreate starts a one-second Timer that
 * refreshes the top time and date labels. It then places a CourseDetailFragment built from the
 * intent's course id and lessons into the fragment container. onDestroy cancels the timer.
 */
package com.dalletec.apptv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.fragment.CourseDetailFragment;
import com.dalletec.apptv.util.FrameUtilClass;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 课程详情
 */
public class CourseDetailActivity extends BaseActivity{
    private Timer getTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_course_detail);
        startGetTimer();
        loadCourseDetailFragment();
    }

    private void loadCourseDetailFragment(){
        String courseid = getIntent().getStringExtra("courseid");
        String lessons  = getIntent().getStringExtra("lessons");
        CourseDetailFragment fragment = new CourseDetailFragment();
        Bundle b = new Bundle();
        b.putString("courseid", courseid);
        // isSearch is always true when the fragment is opened from this activity.
        b.putBoolean("isSearch", true);
        b.putString("lessons", lessons);
        fragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment,fragment).commit();
    }

    private void startGetTimer() {
        // The Handler is bound to the main thread here; each Timer tick runs on the Timer's own
        // thread and posts the label update through it, since views may only change on the main
        // thread.
        final Handler hand = new Handler();
        getTimer = new Timer();
        // Zero delay and a 1000 ms period: the first refresh runs right away, then once per
        // second.
        getTimer.schedule(new TimerTask() {
            public void run() {
                hand.post(new Runnable() {
                    public void run() {
                        TextView tv_top_time = (TextView) findViewById(R.id.tv_top_time);
                        tv_top_time.setText(FrameUtilClass.getCurrentTime());
                        TextView tv_top_date = (TextView) findViewById(R.id.tv_top_date);
                        tv_top_date.setText(FrameUtilClass.getCurrentDate() + "[" + FrameUtilClass.getCurrentWeekDay() + "]");
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getTimer.cancel();
    }
}
