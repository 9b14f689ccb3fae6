/*
 * Shows a grid of reading categories and a paged grid of items for the chosen category. onCreate
 * starts background threads that fetch the categories, with an entry with id "0" put in front, and
 * the first page of items. Results are handed to hand with codes 102, 103 and 104. Focus and
 * selection listeners pass both adapters the position to highlight, and selecting near the end of
 * the item grid loads the next page. Clicking a category reloads from page 0, and clicking an item
 * opens a detail fragment with its id.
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
import com.dalletec.apptv.model.PlamReadingListModel;
import com.dalletec.apptv.model.PlamreadingTypeModel;
import com.dalletec.apptv.network.ZhangYueNetwork;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.widget.MyGridView;
import com.dalletec.apptv.widget.loadingActivity;

import java.util.List;

/**
 * 掌阅管理界面
 *
 */
public class ZhangYueFragment extends BaseFragment {
	/**类型gridview*/
	private GridView gv_zhangyue_typeList;
	/**列表*/
	private MyGridView gv_zhangyueList;
	/**教程类型适配器*/
	private CourseTypeListAdapter courseTypeListAdapter;
	/**列表适配器*/
	private CourseListAdapter courseListAdapter;
	/**类型集合*/
	private List<PlamreadingTypeModel> listType;
	/**列表集合*/
	private List<PlamReadingListModel> list;
	/**类型ID*/
	private String typeid = "0";
	/**分页ID*/
	private int page = 0;
	/**最大分页数*/
	private int pageCount = -1;
	/**分页条数*/
	private final int PAGENUM = 6;
	/**第一页分页条数*/
	private final int FIRSTPAGENUM = 12;
	/**正在加载*/
	private volatile boolean loading = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// While set, the first request asks for FIRSTPAGENUM items and the selection listener
		// passes -1 instead of a position.
		isFirstLoad = true;
		// hand exists before the loader threads report to it.
		initHandler();
		loadType();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView survives view recreation, so inflating and showing the loading dialog happen
		// only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_zhangyuelist,
					container, false);
			loadingActivity.showDialog(ZhangYueFragment.this.getActivity());
		}
		// A reused rootView may still sit in its old container, and Android throws if a view with
		// a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lookups happen here because rootView has been set by onCreateView by this point.
		findViewId();
		registerListener();
	}

	private void findViewId() {
		this.gv_zhangyue_typeList = (GridView) rootView
				.findViewById(R.id.gv_zhangyue_typeList);
		this.gv_zhangyueList = (MyGridView) rootView.findViewById(R.id.gv_zhangyueList);
	}

	private void registerListener() {
		gv_zhangyue_typeList.setOnItemSelectedListener(new COnItemSelectedListener(0));
		gv_zhangyueList.setOnItemSelectedListener(new COnItemSelectedListener(1));
		gv_zhangyue_typeList.setOnFocusChangeListener(new COnFocusChangeListener(0));
		gv_zhangyueList.setOnFocusChangeListener(new COnFocusChangeListener(1));
		gv_zhangyue_typeList.setOnItemClickListener(new COnItemClickListener(0));
		gv_zhangyueList.setOnItemClickListener(new COnItemClickListener(1));
	}
	
	/**
	 * caseInt 0 serves the type grid and 1 the item grid; on focus the grid's selected position is
	 * passed, and on losing focus -1.
	 */
	private class COnFocusChangeListener implements View.OnFocusChangeListener {
		private int caseInt = 0;
		public COnFocusChangeListener(int caseInt) {
			this.caseInt = caseInt;
		}
		public void onFocusChange(View v, boolean hasFocus) {
			switch (caseInt) {
			case 0:
				courseTypeListAdapter.notifyDataSetChanged(hasFocus ? gv_zhangyue_typeList.getSelectedItemPosition() : -1);
				break;
			case 1:
				courseListAdapter.notifyDataSetChanged(hasFocus ? gv_zhangyueList.getSelectedItemPosition() : -1);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * item选择监听
	 * 监听类型列表和列表，用于异步加载列表和设置背景
	 *
	 */
	class COnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		/**
		 * 0 for the type grid, 1 for the item grid.
		 */
		private int caseInt = 0;
		public COnItemSelectedListener(int caseInt) {
			this.caseInt = caseInt;
		}

		public void onItemSelected(AdapterView<?> parent,
				View view, int position, long id) {
			switch (caseInt) {
			case 0:
				courseTypeListAdapter.notifyDataSetChanged(isFirstLoad ? -1 : position);
				break;
			case 1:
				courseListAdapter.notifyDataSetChanged(isFirstLoad ? -1 : position);
				// Fetch the next page once the selection comes within PAGENUM items of the end.
				// With 12 items loaded, selecting position 6 gives 12 - 6 = 6 <= 6, so loading
				// starts.
				// One page at a time: no new request while one is running.
				if (list.size() - position <= PAGENUM && !loading) {
					loadData(++page);
				}
				break;
			default:
				break;
			}
		};

		public void onNothingSelected(AdapterView<?> parent) {
			switch (caseInt) {
			case 0:
				courseTypeListAdapter.notifyDataSetChanged(-1);
				break;
			case 1:
				courseListAdapter.notifyDataSetChanged(-1);
				break;
			default:
				break;
			}
		};
	}
	
	/**
	 * item 点击监听
	 *
	 */
	class COnItemClickListener implements AdapterView.OnItemClickListener {
		private int caseInt = 0;
		public COnItemClickListener(int caseInt) {
			this.caseInt = caseInt;
		}

		/**
		 * 点击列表详情
		 */
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (caseInt) {
			case 0:
				// Position 0 is the entry with id "0" put first by loadType, so positions match
				// listType.
				typeid = listType.get(position).getTypeid();
				// 重新请求加载数据
				isFirstLoad = true;
				// isFirstLoad is set first so the reload fetches a FIRSTPAGENUM-sized page 0 and
				// replaces the list.
				loadData(0);
				break;
			case 1:
				String courseid = list.get(position).getId();
				CourseDetailFragment courseDetailFragment = new CourseDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putString("courseid", courseid);
				courseDetailFragment.setArguments(bundle);
				// The detail fragment reads the id from the "courseid" argument.
				changeFragment(courseDetailFragment, "CourseListFragment");
				break;
			default:
				break;
			}
		}


	}
	
	/**
	 * 加载类型列表和列表
	 */
	private void loadType() {
		new Thread(new Runnable() {
			public void run() {
				StringBuffer sb = new StringBuffer();
				listType = ZhangYueNetwork.getTypeList(sb);
				PlamreadingTypeModel allType = new PlamreadingTypeModel();
				allType.setTypeid("0");
				allType.setName("全部");
				// Inserted at index 0, so every fetched category moves down one position in the
				// type grid.
				listType.add(0, allType);
				// sb carries text filled in by the request; the handler closes the loading dialog
				// and shows it if non-empty.
				sendMessage(102, sb);
			}
		}).start();
		// 加载课程列表列表
		loadData(0);
	}
	
	private void loadData(final int pageIndex){
		page = pageIndex;
		// Set before the thread starts so the selection listener cannot start a second request
		// meanwhile.
		loading = true;
		new Thread(new Runnable() {
			public void run() {
				StringBuffer sb = new StringBuffer();
				StringBuffer pageCountSb = new StringBuffer();
				// typeid and isFirstLoad are read once so the offset and size of one request agree
				// even if a click changes them.
				String typeid_ = typeid;
				boolean firstLoad = isFirstLoad;
				// The offset is pageIndex times the page size: with firstLoad false and pageIndex
				// 2 it asks for 6 items from offset 12.
				final List<PlamReadingListModel> resultList = ZhangYueNetwork.getPalmReadingList(typeid_, "", pageIndex
						* (firstLoad ? FIRSTPAGENUM : PAGENUM),
						firstLoad ? FIRSTPAGENUM : PAGENUM, pageCountSb, sb);
				pageCount = FrameUtilClass.parseInt(pageCountSb.toString());
				// Page 0 replaces the list (a new type or the first load); any other page is
				// appended, on the main thread.
				if (pageIndex == 0) {
					list = resultList;
					sendMessage(103, sb);
				} else {
					// The append is posted to the main thread, the same thread that reads list for
					// the grid.
					hand.post(new Runnable() {
						public void run() {
							list.addAll(resultList);
						}
					});
					sendMessage(104, sb);
				}
				// After a 12-item first page, the next 6-item page must start at offset 12, which
				// is page 2; bumping page to 1 here makes the listener's ++page reach 2, not 1,
				// which would give offset 6 and repeat items.
				if(firstLoad){
					++page;
				}
				loading = false;
			}
		}).start();
	}

	protected void initHandler() {
		hand = new Handler() {
			public void handleMessage(Message msg) {
				// On the main thread, where the grid has been looked up.
				if(list != null){
					// The grid gets the current item count before each message is handled.
					gv_zhangyueList.setListSize(list.size());
				}
				switch (msg.what) {
				case 102:
					loadingActivity.cancelDialog();
					if(!FrameUtilClass.isEmpty(msg.obj)){
						showToastLONG(msg.obj.toString());
					}
					break;
				case 103:
					// Cleared once the first page is back, so later pages use PAGENUM.
					isFirstLoad = false;
				// 103 falls through, so a first page also shows its message like any later page.
				case 104:
					if(!FrameUtilClass.isEmpty(msg.obj)){
						showToastLONG(msg.obj.toString());
					}
					break;
				default:
					break;
				}
			}
		};
	}

}
