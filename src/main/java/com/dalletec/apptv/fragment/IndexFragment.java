/*
 * Builds the home screen: navigation buttons plus three image tiles for an ad, a recommended
 * course and the recently watched course. onCreate starts two threads that fetch the ad and the
 * recommended course, and onActivityCreated starts a third for the viewing log only when
 * getLoginState() is UserState.NORMAL. Each thread stores its model in a field and reports to hand
 * with code 102, 103 or 104, and handleMessage then loads the matching image or shows the returned
 * error text as a toast. Clicks open other fragments, a VIEW intent for the ad URL, or course
 * details, all read from the same model fields.
 */
package com.dalletec.apptv.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalletec.apptv.R;
import com.dalletec.apptv.model.CourseListModel;
import com.dalletec.apptv.model.CourseViewLogsModel;
import com.dalletec.apptv.model.IndexADModel;
import com.dalletec.apptv.network.IndexNetwork;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.util.UserState;
import com.dalletec.apptv.widget.NavigationImageButton;
import com.dalletec.apptv.widget.webimageview.WebImageView;

public class IndexFragment extends BaseFragment {
    private NavigationImageButton nib_home;// 首页
    private NavigationImageButton nib_course;// 我的课程
    private NavigationImageButton nib_zhangyue;// 掌阅
    private NavigationImageButton nib_collect;// 我的下载
    private NavigationImageButton nib_member;// 我的

    /**
     * The wiv_ views only display images; clicks are registered on the ib_ buttons below.
     */
    private WebImageView wiv_indexAD;
    private WebImageView wiv_tuijian;
    private WebImageView wiv_zuijin;

    private NavigationImageButton ib_indexAD;
    private NavigationImageButton ib_tuijian;
    private NavigationImageButton ib_zuijin;

    /**
     * Written by loader threads and read on the main thread in handleMessage and onClick; each is
     * null until its loader assigns it.
     */
    private IndexADModel indexADModel;//首页广告
    private CourseListModel courseListModel;//首页推荐显示的课程
    private CourseViewLogsModel courseViewLogsModel;//最近观看的课程

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creates hand before loadData's threads can report to it.
        initHandler();
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated once and reused when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_index, container,
                    false);
        }
        // A reused rootView may still sit in an earlier container; it is detached because Android
        // rejects adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewId();
        registerListener();
        // nib_home takes the initial focus but gets no click listener in registerListener.
        nib_home.requestFocus();

        // Called from onActivityCreated, so the viewing log is fetched again whenever this runs,
        // unlike the ad and recommendation, which load once in onCreate.
        loadZuiJin();
    }

    /**
     * 绑定界面控件
     */
    private void findViewId() {
        nib_home = (NavigationImageButton) rootView
                .findViewById(R.id.nib_home);
        nib_course = (NavigationImageButton) rootView
                .findViewById(R.id.nib_course);
        nib_zhangyue = (NavigationImageButton) rootView
                .findViewById(R.id.nib_zhangyue);
        nib_collect = (NavigationImageButton) rootView
                .findViewById(R.id.nib_collect);
        nib_member = (NavigationImageButton) rootView
                .findViewById(R.id.nib_member);
        wiv_indexAD = (WebImageView) rootView.findViewById(R.id.wiv_indexAD);
        wiv_tuijian = (WebImageView) rootView.findViewById(R.id.wiv_tuijian);
        wiv_zuijin = (WebImageView) rootView.findViewById(R.id.wiv_zuijin);

        ib_indexAD = (NavigationImageButton) rootView
                .findViewById(R.id.ib_indexAD);
        ib_tuijian = (NavigationImageButton) rootView
                .findViewById(R.id.ib_tuijian);
        ib_zuijin = (NavigationImageButton) rootView
                .findViewById(R.id.ib_zuijin);
    }

    private void registerListener() {
        IndexOnClickListener indexOnClickListener = new IndexOnClickListener();
        nib_course.setOnClickListener(indexOnClickListener);
        nib_zhangyue.setOnClickListener(indexOnClickListener);
        nib_collect.setOnClickListener(indexOnClickListener);
        nib_member.setOnClickListener(indexOnClickListener);

        ib_indexAD.setOnClickListener(indexOnClickListener);
        ib_tuijian.setOnClickListener(indexOnClickListener);
        ib_zuijin.setOnClickListener(indexOnClickListener);
    }

    /**
     * 获取首页广告 首页推荐课程信息
     */
    private void loadData() {
        // The two requests run on separate threads, so messages 102 and 103 can arrive in either
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                indexADModel = IndexNetwork.getAD(sb);
                sendMessage(102, sb);
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                courseListModel = IndexNetwork.getIndexCourse(sb);
                sendMessage(103, sb);
            }
        }).start();
    }

    /**
     * 获取首页最近观看的课程信息
     */
    private void loadZuiJin() {
        // When not logged in, no request is made and no 104 message is sent, so the recent tile is
        // never set from code.
        if (getLoginState() == UserState.NORMAL) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StringBuffer sb = new StringBuffer();
                    // The school token from the base class selects whose viewing log is returned.
                    courseViewLogsModel = IndexNetwork
                            .getIndexViewLogs(getSchoolToken(), sb);
                    sendMessage(104, sb);
                }
            }).start();
        }
    }

    protected void initHandler() {
        hand = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 102:
                    // An empty sb from the loader means success; any text in it is shown as a long
                    // toast instead.
                    if (FrameUtilClass.isEmpty(msg.obj)) {
                        Log.i("Application", "显示ad");
                        wiv_indexAD.setImageWithURL(getActivity(),
                                indexADModel.getThumb(), null, 600);
                    } else {
                        showToastLONG(msg.obj.toString());
                    }
                    break;
                case 103:
                    // With no course at all there is nothing to show and nothing to say.
                    if (courseListModel != null && FrameUtilClass.isEmpty(msg.obj)) {
                        wiv_tuijian.setImageWithURL(getActivity(),
                                courseListModel.getLargePicture(),
                                R.mipmap.course_bgimg, 600);
                    } else if (!FrameUtilClass.isEmpty(msg.obj)) {
                        showToastLONG(msg.obj.toString());
                    }
                    break;
                case 104:
                    // Without a viewing record, the recommended course's picture fills the recent
                    // tile, even if sb holds text. If message 103's model has not been assigned
                    // yet, no image is set.
                    if(courseViewLogsModel == null && courseListModel !=null){
                        wiv_zuijin.setImageWithURL(getActivity(),
                                courseListModel.getLargePicture(),
                                R.mipmap.course_bgimg, 600);
                    }else if (courseViewLogsModel != null && FrameUtilClass.isEmpty(msg.obj)) {
                        wiv_zuijin.setImageWithURL(getActivity(),
                                courseViewLogsModel.getLargePicture(),
                                R.mipmap.course_bgimg, 600);
                    } else if (!FrameUtilClass.isEmpty(msg.obj)) {
                        showToastLONG(msg.obj.toString());
                    }
                    break;
                }
            }
        };
    }

    private class IndexOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Created for every click; only nib_collect and ib_zuijin put values in it.
            Bundle bundle = new Bundle();
            switch (v.getId()) {
            case R.id.nib_course:// 我的课程
            // Both open the course list, which starts with categoryId "0".
            case R.id.ib_tuijian:// 热门推荐
                CourseListFragment courseListFragment = new CourseListFragment();
                changeFragment(courseListFragment, "IndexFragment");
                break;
            case R.id.nib_zhangyue:// 掌阅书城
                showToastLONG("掌阅功能暂时未开放，敬请期待！");
                break;
            case R.id.nib_collect:// 离线视频
                MemberFragment memberFragment = new MemberFragment();
                // selectIndex 3 is handed to MemberFragment; nib_member below opens the same
                // fragment with no arguments.
                bundle.putInt("selectIndex", 3);
                memberFragment.setArguments(bundle);
                changeFragment(memberFragment, "IndexFragment");
                break;
            case R.id.nib_member:// 个人中心
                memberFragment = new MemberFragment();
                changeFragment(memberFragment, "IndexFragment");
                break;
            case R.id.ib_indexAD:
                // Nothing to open until the ad has loaded.
                if (indexADModel == null) break;
                Intent intent = new Intent();
                // A VIEW intent with the ad URL lets the system choose an app to open it.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(indexADModel.getUrl());
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.ib_zuijin:
                String courseid;
                String lessons;
                // Resumes the last watched course at its recorded lesson. Without a record, it
                // opens the recommended course at lesson "0", and with neither it does nothing.
                if (courseViewLogsModel == null && courseListModel == null) break;
                if (courseViewLogsModel != null) {
                    courseid = courseViewLogsModel.getCourseId();
                    lessons = courseViewLogsModel.getNumber();
                } else {
                    courseid = courseListModel.getId();
                    lessons = "0";
                }
                bundle.putString("courseid", courseid);
                bundle.putString("lessons", lessons);

                CourseDetailFragment courseDetailFragment = new CourseDetailFragment();
                courseDetailFragment.setArguments(bundle);
                changeFragment(courseDetailFragment, "IndexFragment");
                break;
            }
        }
    }
}
