/*
 * Lists the member's paid orders in a grid and opens the ordered course's detail screen when one
 * is clicked. loadData fetches orders with status "paid" on a worker thread and stores them, with
 * the reported page count, in fields. It then signals the handler with 102 for a first page or 103
 * for an appended one. The handler builds the adapter on 102 and refreshes it on 103. The
 * selection and focus listeners pass a highlight position to the adapter, and clicks read the
 * course id from the same list.
 */
package com.dalletec.apptv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.activity.CourseDetailActivity;
import com.dalletec.apptv.adapter.PayClassRecordAdapter;
import com.dalletec.apptv.model.UserOrders;
import com.dalletec.apptv.network.CourseNetwork;
import com.dalletec.apptv.util.FrameUtilClass;

import java.util.List;

public class MemberGouMaiFragment extends BaseFragment {
	private GridView gv_goumaiList;

	private PayClassRecordAdapter payClassRecordAdapter;
	private List<UserOrders> list;
	
	private int page = 0;
	/**
	 * Set from the text that the fetch writes into its pageCount buffer, converted by
	 * FrameUtilClass.parseInt.
	 */
	private int pageCount = -1;
	private final int PAGENUM=999999;//最大数量
	private final int FIRSTPAGENUM=12;//首次填充数量
	/**
	 * Stays true until the first 102 result is handled, so selections fired while the grid first
	 * fills pass -1 instead of a position.
	 */
	private boolean isFirstLoad = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated once and reused, so the handler is also created only on that first
		// pass.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_member_goumai,
					container, false);
			initHandler();
		}

		// Android refuses to add a view that already has a parent, so a reused view is detached
		// from its old container first.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewId();
		loadData(0);
	}

	private void findViewId() {
		gv_goumaiList = (GridView) rootView.findViewById(R.id.gv_goumaiList);
		gv_goumaiList.setOnItemClickListener(new COnItemClickListener());
		gv_goumaiList.setOnItemSelectedListener(new COnItemSelectedListener());
		gv_goumaiList.setOnFocusChangeListener(new COnFocusChangeListener());
	}

	private void loadData(int addCount) {
		// page is reset before the thread starts, so the offset page * PAGENUM is 0 * 999999 = 0
		// and the run below takes the first-page branch.
		page = 0;
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer message=new StringBuffer();
				StringBuffer pageCount=new StringBuffer();
				String token =getSchoolToken();
				// This local list shadows the field. The qualified MemberGouMaiFragment.this
				// references below write to the fields, not to the locals.
				List<UserOrders> list = CourseNetwork.getUserOrders(token, "paid",
						page * PAGENUM, PAGENUM, message, pageCount);
				MemberGouMaiFragment.this.pageCount = FrameUtilClass.parseInt(pageCount
						.toString());
				
				// A first page replaces the field list and asks for a new adapter (102). A later
				// page would be appended to the existing list and only refresh the adapter (103).
				if (page == 0) {
					MemberGouMaiFragment.this.list = list;
					sendMessage(102, message);
				} else {
					MemberGouMaiFragment.this.list.addAll(list);
					sendMessage(103, message);
				}
			}
		}).start();
	}

	protected void initHandler() {
		hand = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 102:
					// An empty message text counts as success. Otherwise the text is shown as a
					// long toast and no adapter is set.
					if (FrameUtilClass.isEmpty(msg.obj)) {
						payClassRecordAdapter = new PayClassRecordAdapter(getActivity(), list);
						gv_goumaiList.setAdapter(payClassRecordAdapter);
					} else {
						showToastLONG(msg.obj.toString());
					}
					isFirstLoad = false;
					break;
				case 103:
					// A refresh is enough here, because the adapter already holds the list that
					// was extended.
					payClassRecordAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			};
		};
	}

	class COnItemSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			payClassRecordAdapter.notifyDataSetChanged(isFirstLoad ? -1 : position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			payClassRecordAdapter.notifyDataSetChanged(-1);
		}
	};

	private class COnFocusChangeListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			payClassRecordAdapter.notifyDataSetChanged(hasFocus ? gv_goumaiList
					.getSelectedItemPosition() : -1);
		}
	};
	
	class COnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// An order refers to its course through getTargetId(), and that id is sent as the
			// "courseid" extra.
			startActivity(new Intent(getActivity(), CourseDetailActivity.class)
					.putExtra("courseid", list.get(position).getTargetId()));
		}
	};
}
