/*
 * Shows the member's favourite courses in a grid and opens a course's detail screen when one is
 * clicked. onActivityCreated binds the grid, then loadData fetches the list on a worker thread and
 * reports back to the handler under code 102, where the adapter is built from the shared list
 * field. The selection and focus listeners give the adapter a highlight position, passing -1 when
 * nothing should be marked. The click listener reads the course id from that same list, so the
 * list must already be loaded when a click arrives.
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
import com.dalletec.apptv.adapter.CourseListAdapter;
import com.dalletec.apptv.model.CourseListModel;
import com.dalletec.apptv.network.CourseNetwork;
import com.dalletec.apptv.util.FrameUtilClass;

import java.util.List;

public class MemberCollectFragment extends BaseFragment {
	private GridView gv_collectList;

	private CourseListAdapter courseListAdapter;
	/**
	 * Stays true until the first 102 result is handled, so selection events fired while the grid
	 * first fills pass -1 instead of a position.
	 */
	private boolean isFirstLoad = true;
	private List<CourseListModel> list;
	
	private final int PAGENUM=10000;//最大数量
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept and reused across calls, so the handler is created only once,
		// on the first inflation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_member_collect,
					container, false);
			initHandler();
		}

		// A reused view may still be attached to the container from an earlier pass, and Android
		// refuses to add a view that already has a parent, so it is detached first.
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
		loadData();
	}

	private void findViewId() {
		gv_collectList = (GridView) rootView.findViewById(R.id.gv_collectList);
		gv_collectList.setOnItemSelectedListener(new COnItemSelectedListener());
		gv_collectList.setOnFocusChangeListener(new COnFocusChangeListener());
		gv_collectList.setOnItemClickListener(new COnItemClickListener());
	}

	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer message=new StringBuffer();
				StringBuffer pageCount=new StringBuffer();
				// Runs off the main thread. The result goes into the field, and only the message
				// text is sent on, so the handler reads the list from the field.
				list=CourseNetwork.getFavoriteNormalCourse(getSchoolToken(), "", 0, PAGENUM, message, pageCount);

				sendMessage(102, message);
			}
		}).start();
	}

	protected void initHandler() {
		hand = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 102:
					// An empty message text counts as success. Any other text is shown as a long
					// toast, and the grid gets no adapter.
					if (FrameUtilClass.isEmpty(msg.obj)) {
						courseListAdapter = new CourseListAdapter(getActivity(), list);
						gv_collectList.setAdapter(courseListAdapter);
					}else{
						showToastLONG(msg.obj.toString());
					}
					
					isFirstLoad = false;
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
			courseListAdapter.notifyDataSetChanged(isFirstLoad ? -1 : position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			courseListAdapter.notifyDataSetChanged(-1);
		}
	};

	private class COnFocusChangeListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Regaining focus marks the grid's current selection again; losing focus passes -1.
			courseListAdapter.notifyDataSetChanged(hasFocus ? gv_collectList
					.getSelectedItemPosition() : -1);
		}
	};
	
	class COnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the same list the adapter was built from, and that entry's id is
			// sent as the "courseid" extra.
			startActivity(new Intent(getActivity(), CourseDetailActivity.class)
					.putExtra("courseid", list.get(position).getId()));
		}
	};
}
