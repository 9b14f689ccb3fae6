/*
 * Lists the user's viewing records in a grid and opens a course's detail screen when one is
 * clicked. onCreate sets up hand and starts one thread that fetches the records with the school
 * token; on message 102 the handler builds the adapter, or shows the returned error text as a
 * toast. The focus, selection and click listeners all act on that adapter and on list. A click
 * starts CourseDetailActivity with the course id and lesson number of the chosen record.
 */
package com.dalletec.apptv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.activity.CourseDetailActivity;
import com.dalletec.apptv.adapter.CoursePlayRecordAdapter;
import com.dalletec.apptv.model.CourseViewLogsModel;
import com.dalletec.apptv.network.CourseNetwork;
import com.dalletec.apptv.util.FrameUtilClass;

import java.util.List;

public class MemberBoFangFragment extends BaseFragment {
    private GridView gv_bofangList;
    private List<CourseViewLogsModel> list;
    private CoursePlayRecordAdapter coursePlayRecordAdapter;

    /**
     * Used as the count of a single request from offset 0, so the whole history is asked for at
     * once and no further page is fetched.
     */
    private int PAGENUM = 10000;
    /**
     * Cleared on message 102 whether or not the load succeeded; until then selection passes -1.
     */
    private boolean isFirstLoad = true;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hand exists before the loader thread reports to it.
        initHandler();
        // Runs after initHandler, so hand exists when the loader thread reports.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated once and reused when the fragment's view is recreated.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_member_bofang, container, false);
        }
        // Detaching a reused rootView from its old container lets it be returned again without an
        // existing parent.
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
    }
    /**
     * 获取界面元素
     */
    private void findViewId(){
        gv_bofangList = (GridView) rootView.findViewById(R.id.gv_bofangList);
        // All three listeners go through coursePlayRecordAdapter, which only message 102 sets.
        gv_bofangList.setOnFocusChangeListener(new COnFocusChangeListener());
        gv_bofangList.setOnItemSelectedListener(new COnItemSelectedListener());
        gv_bofangList.setOnItemClickListener(new COnItemClickListener());
    }
    private void loadData(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                StringBuffer pc = new StringBuffer();
                // The token selects the user, and offset 0 with count PAGENUM asks for every
                // record in one request.
                list = CourseNetwork.getViewLogs(getSchoolToken(), 0, PAGENUM, sb, pc);
                sendMessage(102, sb);
            }
        }).start();
    }
    protected void initHandler() {
        // The base setup runs first, then hand is replaced with this fragment's handler.
        super.initHandler();
        hand = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 102:
                    // An empty sb means success; otherwise its text is shown and no adapter is
                    // built.
                    if (FrameUtilClass.isEmpty(msg.obj)) {
                        coursePlayRecordAdapter = new CoursePlayRecordAdapter(list, getActivity());
                        gv_bofangList.setAdapter(coursePlayRecordAdapter);
                    } else {
                        showToastLONG(msg.obj.toString());
                    }
                    isFirstLoad = false;
                    break;
                }
            }
        };
    }

    /**
     * 焦点改变的监听
     *
     */
    private class COnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            coursePlayRecordAdapter.notifyDataSetChanged(hasFocus ? gv_bofangList.getSelectedItemPosition() : -1);
        }
    }

    //选择监听
    class COnItemSelectedListener implements AdapterView.OnItemSelectedListener{

        public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
            coursePlayRecordAdapter.notifyDataSetChanged(isFirstLoad ? -1 : position);
        }
        public void onNothingSelected(AdapterView<?> parent) {
            coursePlayRecordAdapter.notifyDataSetChanged(-1);
        }
    }
    //点击监听
    class COnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            // This starts CourseDetailActivity rather than swapping in CourseDetailFragment; both
            // extras come from the record at the clicked position.
            Intent intent = new Intent(getActivity(),CourseDetailActivity.class);
            intent.putExtra("courseid", list.get(position).getCourseId());
            intent.putExtra("lessons", list.get(position).getNumber());
            startActivity(intent);
        }
    }
}
