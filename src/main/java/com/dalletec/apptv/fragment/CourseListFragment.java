/*
 * Shows a grid of course categories above a paged grid of courses, loading both from CourseNetwork
 * on background threads. Each loader stores its result in a field and reports to the shared
 * Handler hand with a code: 102 fills the category grid, 103 installs a new course adapter for
 * page 0, and 104 refreshes it after a later page is appended. The first page of a category
 * fetches 12 courses and later pages fetch 6, and the next page is requested when the selection
 * nears the end of the list. Clicking a category restarts at page 0 with that id, and clicking a
 * course opens CourseDetailFragment.
 */
package com.dalletec.apptv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.adapter.CourseListAdapter;
import com.dalletec.apptv.adapter.CourseTypeListAdapter;
import com.dalletec.apptv.model.CourseListModel;
import com.dalletec.apptv.model.CourseTypeModel;
import com.dalletec.apptv.network.CourseNetwork;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.widget.MyGridView;
import com.dalletec.apptv.widget.loadingActivity;

import java.util.List;

public class CourseListFragment extends BaseFragment {
    private CourseListAdapter courseListAdapter;
    private CourseTypeListAdapter courseTypeListAdapter;
    private List<CourseListModel> courseList;
    private List<CourseTypeModel> listType;
    private GridView gv_course_typeList;//分类
    private MyGridView gv_courseList;//课程列表
    /**
     * Sent with every course request; "0" matches the id of the entry that loadType inserts at
     * index 0.
     */
    private String categoryId = "0";//分类Id
    /**
     * Index of the last requested page. After the 12-item first page it is bumped to 1, so the
     * next request, page 2, starts at offset 12.
     */
    private int page = 0;//页码
    /**
     * Filled from the count returned with each course page and compared with courseList.size(); -1
     * keeps paging off until a response arrives.
     */
    private int pageCount = -1;//总页数
    /**
     * Set on the main thread before a loader thread starts and cleared by that thread when it
     * ends, so the selection listener requests one page at a time.
     */
    private volatile boolean loading = false;//正在加载
    /**
     * FIRSTPAGENUM sizes the first page of a category; PAGENUM sizes every later page and is also
     * the near-end margin in onItemSelected.
     */
    private final int PAGENUM = 6,FIRSTPAGENUM = 12;//每页显示数量
    /**
     * Passed unchanged to every course request.
     */
    private String sort = "latest";//排序方式
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLoad = true;
        // hand exists before the loader threads report to it.
        initHandler();
        // Fetching categories also starts the first course page.
        loadType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated, and the loading dialog created, only once. Later calls reuse
        // rootView.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_courselist, container, false);
            loadingActivity.showDialog(getActivity());
        }
        // A reused rootView may still be attached to an earlier container; detaching it avoids
        // adding a view that already has a parent, which Android rejects.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
          parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is set, and the listeners need the grids found
        // here.
        findViewId();
        registerListener();
    }
    /**
     * 绑定界面控件
     */
    private void findViewId(){
        gv_course_typeList = (GridView) rootView.findViewById(R.id.gv_course_typeList);
        gv_courseList = (MyGridView) rootView.findViewById(R.id.gv_courseList);
    }
    private void registerListener(){
        gv_course_typeList.setOnItemSelectedListener(new COnItemSelectedListener(0));
        gv_courseList.setOnItemSelectedListener(new COnItemSelectedListener(1));
        gv_course_typeList.setOnFocusChangeListener(new COnFocusChangeListener(0));
        gv_courseList.setOnFocusChangeListener(new COnFocusChangeListener(1));
        gv_course_typeList.setOnItemClickListener(new COnItemClickListener(0));
        gv_courseList.setOnItemClickListener(new COnItemClickListener(1));
    }

    /**
     * 获取课程分类信息
     */
    private void loadType(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                listType = CourseNetwork.getTypeList(sb);
                // This entry has id "0", the default categoryId, so the first category cell
                // requests the same list as the initial load.
                CourseTypeModel allType = new CourseTypeModel();
                allType.setId("0");
                allType.setName("全部");
                listType.add(0, allType);
                sendMessage(102, sb);
            }
        }).start();
        // Started right away, so courses load in parallel with categories rather than after them.
        loadData(0);
    }

    /**
     * 加载课程列表
     * @param pageIndex
     */
    private void loadData(int pageIndex) {
        // page is set on the calling thread before the loader starts, so a later ++page counts
        // from here.
        page = pageIndex;
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                StringBuffer pc = new StringBuffer();
                // Copied once, so the offset, the count and the page bump below all use the same
                // mode even if isFirstLoad changes while the request runs.
                boolean firstLoad = isFirstLoad;
                // Offset is pageIndex times the page size: the first load, with pageIndex 0, gives
                // offset 0 and count 12; page 2 later gives offset 12 and count 6.
                List<CourseListModel> resultList = CourseNetwork
                        .getCourseList(categoryId, sort, pageIndex
                                * (firstLoad ? FIRSTPAGENUM : PAGENUM), (firstLoad ? FIRSTPAGENUM : PAGENUM), sb,
                                pc);
                // pageCount is compared with the list size, so loading stops once the list reaches
                // it.
                pageCount = FrameUtilClass.parseInt(pc.toString());

                // Page 0 replaces the list and builds a new adapter (103). Later pages append to
                // the existing list on the main thread and only notify the adapter (104).
                if (pageIndex == 0) {
                    courseList = resultList;
                    sendMessage(103, sb);
                } else {
                    // Posted before sendMessage(104) is called, so the append is already queued on
                    // hand when the refresh is requested.
                    hand.post(new Runnable() {
                        @Override
                        public void run() {
                            courseList.addAll(resultList);
                        }
                    });
                    sendMessage(104, sb);
                }
                // After the 12-item first page, page goes from 0 to 1, so the next ++page gives 2
                // and its offset 2 * 6 = 12 follows the first page without overlap.
                if(firstLoad)
                    page++;
                loading = false;
            }
        }).start();
    }
    protected void initHandler() {
        hand = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // On the main thread, where the grid has been looked up.
                if (courseList != null) {
                    // Runs for every message code, keeping the grid's size in step with courseList
                    // before any adapter update.
                    gv_courseList.setListSize(courseList.size());
                }
                switch (msg.what) {
                case 102:
                     // The dialog shown in onCreateView closes when the categories arrive, not
                     // when the courses do.
                     loadingActivity.cancelDialog();
                     courseTypeListAdapter = new CourseTypeListAdapter(getActivity(), listType);
                     gv_course_typeList.setAdapter(courseTypeListAdapter);
                     gv_course_typeList.requestFocus();
                     gv_course_typeList.setSelection(0);
                    break;
                case 103:
                    courseListAdapter = new CourseListAdapter(getActivity(),
                            courseList);
                    gv_courseList.setAdapter(courseListAdapter);
                    // Clearing isFirstLoad lets later pages use PAGENUM and lets the selection
                    // listeners pass real positions instead of -1.
                    isFirstLoad = false;
                    break;
                case 104:
                    courseListAdapter.notifyDataSetChanged();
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
        /**
         * 0 selects the category grid and 1 the course grid; the other two listeners use the same
         * values.
         */
        private int caseInt = 0;
        public COnFocusChangeListener(int caseInt){
            this.caseInt = caseInt;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (caseInt) {
            case 0:
                // When focus leaves a grid, -1 is passed instead of its selected position.
                courseTypeListAdapter.notifyDataSetChanged(hasFocus ? gv_course_typeList.getSelectedItemPosition() : -1);
                break;
            case 1:
                courseListAdapter.notifyDataSetChanged(hasFocus ? gv_courseList.getSelectedItemPosition() : -1);
                break;
            }

        }
    }

    //选择监听
    class COnItemSelectedListener implements AdapterView.OnItemSelectedListener{
        private int caseInt = 0;
        public COnItemSelectedListener(int caseInt){
            this.caseInt = caseInt;
        }
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
            switch (caseInt) {
            case 0:
                // -1 is passed instead of the position while isFirstLoad is set.
                courseTypeListAdapter.notifyDataSetChanged(isFirstLoad ? -1 : position);
                break;
            case 1:
                courseListAdapter.notifyDataSetChanged(isFirstLoad ? -1 : position);

                // Selecting any item within the last six loads the next page, one at a time and
                // while courses remain. For example, position 6 of 12 qualifies because 12 - 6 = 6.
                if(courseList.size() - position <= PAGENUM && !loading && courseList.size() < pageCount){
                    // The pre-increment advances the field first, then passes it as pageIndex.
                    loadData(++page);
                }
                break;
            }

        }
        public void onNothingSelected(AdapterView<?> parent) {
            switch (caseInt) {
            case 0:
                courseTypeListAdapter.notifyDataSetChanged(-1);
                break;
            case 1:
                courseListAdapter.notifyDataSetChanged(-1);
                break;
            }
        }
    }
    //点击事件监听
    class COnItemClickListener implements AdapterView.OnItemClickListener{
        private int caseInt = 0;
        public COnItemClickListener(int caseInt){
            this.caseInt = caseInt;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            switch (caseInt) {
            case 0:
                // Switching category sets isFirstLoad again, so page 0 is fetched with 12 items
                // and replaces the list through message 103.
                categoryId = listType.get(position).getId();
                isFirstLoad = true;
                loadData(0);
                break;
            case 1:

                // The course id is passed under "courseid", and "CourseListFragment" is handed to
                // changeFragment with the new fragment.
                String courseid = courseList.get(position).getId();
                CourseDetailFragment courseDetailFragment = new CourseDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("courseid", courseid);
                courseDetailFragment.setArguments(bundle);
                changeFragment(courseDetailFragment, "CourseListFragment");

                break;
            }
        }
    }
}
