/*
 * Shows one course's details and lesson grid, and acts on the course's purchase status. onCreate
 * starts two worker threads: one fills courseDetailsModel and posts what 102, the other fills list
 * and posts 103. Each thread passes a StringBuffer to the network call; the handler treats an
 * empty buffer as success and otherwise shows its text as a toast. The Handler from initHandler
 * renders these results on the thread that created it, so the workers hand over results only
 * through those two fields. The buy button branches on courseType, taken from the details'
 * showstatus, and the collect button toggles the favorite through messages 104 and 105.
 */
package com.dalletec.apptv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.activity.CoursePayActivity;
import com.dalletec.apptv.activity.CoursePlayerActivity;
import com.dalletec.apptv.adapter.CourseLessonsAdapter;
import com.dalletec.apptv.model.CourseDetailsModel;
import com.dalletec.apptv.model.CourseLessonsModel;
import com.dalletec.apptv.network.CourseNetwork;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.widget.loadingActivity;
import com.dalletec.apptv.widget.webimageview.WebImageView;

import java.io.Serializable;
import java.util.List;

public class CourseDetailFragment extends BaseFragment {
    private WebImageView wiv_courseDetail_image;
    /**
     * Only fragment_back gets the focus listener; all three buttons share one click listener.
     */
    private Button fragment_back, ib_courseDetail_buy, ib_courseDetail_collect;

    private GridView gv_courseDetails_lessons;
    private TextView tv_courseDetail_name, tv_courseDetail_price, tv_courseDetail_desc;
    private CourseLessonsAdapter courseLessonsAdapter;
    private String courseid;
    private CourseDetailsModel courseDetailsModel;
    private List<CourseLessonsModel> list;
    /**
     * Zero-based index of the lesson to select and to pass to the player.
     */
    private int currmentLessons = 0;
    private boolean isSearch = false;
    /**
     * Stays 0 until the details arrive, so a buy click before then shows the not-open toast of
     * case 0.
     */
    private int courseType = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and should carry courseid, which both loaders and the
        // buy paths send.
        courseid = getArguments().getString("courseid");
        String lessons = getArguments().getString("lessons");
        isSearch = getArguments().getBoolean("isSearch", false);
        // The lessons argument is one-based: a parsed 3 becomes index 2, and a parsed 0 or less
        // clamps to 0.
        currmentLessons = FrameUtilClass.parseInt(lessons);
        currmentLessons--;
        if (currmentLessons < 0) currmentLessons = 0;
        // Only the 103 branch cancels this dialog, so it stays until the lesson list has come
        // back, whatever happens to the details.
        loadingActivity.showDialog(getActivity());
        // hand exists before the loader threads report to it.
        initHandler();
        // The two loaders run at the same time, so messages 102 and 103 can arrive in either
        // order.
        loadData();
        loadDataLessons();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is created once and reused when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coursedetail, container, false);
        }
        // A View can have only one parent, so a reused rootView must leave its old container
        // before it is returned and attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already inflated when the widgets are looked up.
        findViewId();
        registerListener();
    }

    private void findViewId() {
        fragment_back = (Button) rootView.findViewById(R.id.fragment_back);
        gv_courseDetails_lessons = (GridView) rootView.findViewById(R.id.gv_courseDetails_lessons);
        ib_courseDetail_buy = (Button) rootView.findViewById(R.id.ib_courseDetail_buy);
        ib_courseDetail_collect = (Button) rootView.findViewById(R.id.ib_courseDetail_collect);
        wiv_courseDetail_image = (WebImageView) rootView.findViewById(R.id.wiv_courseDetail_image);
        tv_courseDetail_name = (TextView) rootView.findViewById(R.id.tv_courseDetail_name);
        tv_courseDetail_price = (TextView) rootView.findViewById(R.id.tv_courseDetail_price);
        tv_courseDetail_desc = (TextView) rootView.findViewById(R.id.tv_courseDetail_desc);
    }

    private void registerListener() {
        DetailsOnFocusChangeListener detailsOnFocusChangeListener = new DetailsOnFocusChangeListener();
        fragment_back.setOnFocusChangeListener(detailsOnFocusChangeListener);
        DetailsOnClickListener detailsOnClickListener = new DetailsOnClickListener();
        fragment_back.setOnClickListener(detailsOnClickListener);
        ib_courseDetail_buy.setOnClickListener(detailsOnClickListener);
        ib_courseDetail_collect.setOnClickListener(detailsOnClickListener);
        gv_courseDetails_lessons.setOnItemClickListener(new COnItemClickListener());

    }

    private void loadData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                // courseDetailsModel is written on this worker thread and read by the handler once
                // 102 is posted.
                courseDetailsModel = CourseNetwork.getCourseDetail(getSchoolToken(), courseid, sb);
                sendMessage(102, sb);

            }
        }).start();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloading the details refreshes showstatus, and so the button. requestCode is not
        // checked, so any successful result reloads.
        if (resultCode==Activity.RESULT_OK){
            loadData();
        }
    }

    private void loadDataLessons() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                String token = getSchoolToken();
                // The token is read once and used for the lesson request; the 103 branch then
                // builds the adapter from list.
                list = CourseNetwork.getCourseLessons(token, courseid, sb);
                sendMessage(103, sb);

            }
        }).start();

    }

    /**
     * courseType indexes an eight-entry label table, so showstatus values 0 to 7 map to labels and
     * -1 shows an error toast instead. For example, type 5 reads "观看" (watch) and becomes "续播"
     * (resume) when a later lesson is selected, as with a lessons argument of 3.
     */
    private void payBtnShowText() {
        if (courseType == -1) {
            showToastLONG("此课程异常，无法查看详情");
        } else {
            String[] textArr = new String[]{"购买", "学习", "认证", "购买", "过期", "观看", "购买", "限制"};
            // Types 1 and 7 only change the label here, because the buy switch has no branch for
            // them.
            ib_courseDetail_buy.setText(textArr[courseType]);
            if (courseType == 5 && currmentLessons > 0) {
                ib_courseDetail_buy.setText("续播");
            }
        }
    }

    @Override
    protected void initHandler() {
        hand = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 102:
                        if (FrameUtilClass.isEmpty(msg.obj)) {
                            // Runs only when the details call left the buffer empty;
                            // courseDetailsModel is then read without a null check.
                            wiv_courseDetail_image.setImageWithURL(getActivity(), courseDetailsModel.getLargePicture(),
                                    null, 600);
                            String tempDesc = courseDetailsModel.getAbout();
                            if (FrameUtilClass.isEmpty(tempDesc)) {
                                tv_courseDetail_desc.setText("暂无介绍");
                            } else {
                                tv_courseDetail_desc.setText(courseDetailsModel.getAbout());
                            }

                            tv_courseDetail_name.setText(courseDetailsModel.getTitle());
                            // A price of 0 or below shows "免费" (free) in green. Any other price is
                            // shown as given with a yuen sign, for example "￥99".
                            if (FrameUtilClass.parseDouble(courseDetailsModel.getPrice()) <= 0) {
                                tv_courseDetail_price.setText("免费");
                                tv_courseDetail_price.setTextColor(ContextCompat.getColor(getActivity(), R.color.general_green));
                            } else {
                                tv_courseDetail_price.setText("￥" + courseDetailsModel.getPrice());
                            }

                            // Only the favorited case sets the label here; otherwise the button
                            // keeps its layout text.
                            if (courseDetailsModel.getUserFavorited()) {
                                ib_courseDetail_collect.setText("已收藏");
                            }
                            // The label is refreshed each time the details reload, including after
                            // a successful payment result.
                            courseType = FrameUtilClass.parseInt(courseDetailsModel.getShowstatus());
                            payBtnShowText();
                        } else {
                            showToastLONG(msg.obj.toString());
                        }
                        break;
                    case 103:
                        // Cancelled before the result is checked, so a failed lesson load still
                        // closes the dialog.
                        loadingActivity.cancelDialog();

                        if (FrameUtilClass.isEmpty(msg.obj)) {
                            courseLessonsAdapter = new CourseLessonsAdapter(getActivity(), list);
                            gv_courseDetails_lessons.setAdapter(courseLessonsAdapter);
                            // Moving focus to the grid lets the remote's arrow keys move through
                            // the lessons right away, starting at currmentLessons.
                            gv_courseDetails_lessons.requestFocus();//gridview获取焦点
                            gv_courseDetails_lessons.setSelection(currmentLessons);

                        } else {
                            showToastLONG(msg.obj.toString());
                        }
                        break;
                    case 104:
                        if (FrameUtilClass.isEmpty(msg.obj)) {
                            // The local flag and the label change only after the server call
                            // succeeds, keeping them in step with the server.
                            courseDetailsModel.setUserFavorited("false");
                            ib_courseDetail_collect.setText("收藏");
                        } else {
                            showToastLONG(msg.obj.toString());
                        }
                        break;
                    case 105:
                        if (FrameUtilClass.isEmpty(msg.obj)) {
                            courseDetailsModel.setUserFavorited("true");
                            ib_courseDetail_collect.setText("已收藏");
                        } else {
                            showToastLONG(msg.obj.toString());
                        }
                        break;
                }
            }
        };
    }

    /**
     * Clicking a lesson reuses the buy button's logic, so the same login and status checks apply,
     * and for type 5 the player opens at this position.
     */
    class COnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            currmentLessons = position;
            ib_courseDetail_buy.performClick();
        }

    }

    private class DetailsOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fragment_back:
                    // A detail page opened from search sits in its own activity, so back finishes
                    // it instead of popping the fragment stack.
                    if (isSearch) {
                        getActivity().finish();
                    } else {
                        back();
                    }
                    break;
                case R.id.ib_courseDetail_buy:
                    // isStartLogin has already sent the user to the login screen when it returns
                    // true, so nothing else happens here.
                    if (!isStartLogin()) {
                        switch (courseType) {
                            case 0:
                                showToastLONG("此课程未对外开放，请选择其它课程学习");
                                break;
                            case 3://购买
                            case 6:
                                if (courseDetailsModel != null) {
                                    // Request code 111 is not checked in onActivityResult, where
                                    // any RESULT_OK reloads the details so the new status shows.
                                    startActivityForResult(new Intent(getActivity(), CoursePayActivity.class)
                                            .putExtra("name", courseDetailsModel.getTitle())
                                            .putExtra("courseId", courseid), 111);
                                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                }
                                break;
                            case 2:
                                // Type 2 needs real-name verification and type 4 a membership
                                // renewal, which both toasts tell the user to do on a computer.
                                showToastLONG("请用电脑登录网校进行实名认证后观看此课程");
                                break;
                            case 4:
                                showToastLONG("请用电脑登录网校进行会员续费后观看此课程");
                                break;
                            case 5:
                                // The cast needs the object returned by getCourseLessons to be
                                // Serializable at runtime, or putExtra cannot accept it.
                                startActivity(new Intent(getActivity(), CoursePlayerActivity.class)
                                        .putExtra("CourseLessonsModel", (Serializable) list)
                                        .putExtra("currentDrama", currmentLessons)
                                        .putExtra("courseid", courseid));
                                break;
                        }
                    }
                    break;
                case R.id.ib_courseDetail_collect:
                    // As with buying, nothing happens until the details have loaded.
                    if (courseDetailsModel == null) break;
                    // The favorite flag is read on the worker thread, and the result comes back as
                    // 104 after an unfavorite and 105 after a favorite.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            StringBuffer sb = new StringBuffer();
                            if (courseDetailsModel.getUserFavorited()) {
                                CourseNetwork.unFavoriteCourse(getSchoolToken(), courseid, sb);
                                sendMessage(104, sb);
                            } else {
                                String token = getSchoolToken();
                                // Logs only whether a token exists, never its value.
                                Log.i("Application", "token: " + (token != null ? "present" : "null"));
                                CourseNetwork.favoriteCourse(token, courseid, sb);
                                sendMessage(105, sb);
                            }
                        }
                    }).start();
                    break;
            }
        }
    }

    private class DetailsOnFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // The back button is highlighted only while focused.
            if (hasFocus) {
                switch (view.getId()) {
                    case R.id.fragment_back:
                        // Focus gives white text on the hover background, and losing focus
                        // restores gray text on a transparent background.
                        fragment_back.setTextColor(getActivity().getResources().getColor(R.color.white));
                        fragment_back.setBackgroundResource(R.mipmap.hover02);
                        break;
                }
            } else {
                switch (view.getId()) {
                    case R.id.fragment_back:
                        fragment_back.setTextColor(getActivity().getResources().getColor(R.color.general_text_gray));
                        fragment_back.setBackgroundColor(getActivity().getResources().getColor(R.color.transparency));
                        break;
                }
            }
        }
    }
}
