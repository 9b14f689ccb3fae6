/*
 * Drives a TV search screen where the user builds a keyword with on-screen letter and digit keys
 * and gets a grid of courses, starting with a hot list. Each key press edits tv_search_key, and
 * its text watcher resets the countdown i and starts one waiting thread. After TIMELENGH quiet
 * seconds that thread runs the blocking request through searchHot or searchByKey, off the UI
 * thread. Those methods store the result in list and key, then pass the outcome to hand with what
 * 102 or 103, and hand rebuilds the grid adapter and labels on the UI thread. A separate timer
 * refreshes the clock and date each second until onDestroy cancels it.
 */
package com.dalletec.apptv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.adapter.SearchClassAdapter;
import com.dalletec.apptv.model.CourseListModel;
import com.dalletec.apptv.network.CourseNetwork;
import com.dalletec.apptv.util.FrameUtilClass;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity{
	private GridView mgv_search_gridview;
	private SearchClassAdapter searchClassAdapter;
	private ImageButton ib_search_abc,ib_search_del,ib_search_backspace;
	private TextView tv_search_key,tv_search_text,tv_search_null;
	private LinearLayout ll_search_keyboard;
	private LinearLayout ll_search_keyboardNum;
	/**
	 * Letter keys go in btnArr (A to Z then btn_search_line, 27 in all) and digit keys in
	 * btnNumArr (1 to 9 then 0); onCreate sizes both before findViewId fills them.
	 */
	private Button[] btnArr ,btnNumArr;
	/**
	 * Result of the last request, replaced whole by each search and read by hand to build the
	 * adapter and choose the empty view.
	 */
	private List<CourseListModel> list;
	/**
	 * Keyword of the last request, empty for the hot list, passed to each new adapter.
	 */
	private String key;
	/**
	 * Non-null while a waiting thread counts down; startSearch checks it to keep to one such
	 * thread.
	 */
	private Thread searchThread;
	private Timer getTimer;
	private final int TIMELENGH =2;//关键词的时间内无修改就去搜索
	/**
	 * Seconds left before the waiting thread searches; the text watcher on the UI thread resets it
	 * to TIMELENGH and the waiting thread counts it down.
	 */
	private int i=TIMELENGH;
	/**
	 * Waits until i reaches zero, one second per tick. With TIMELENGH 2: typing A at 0s, the tick
	 * at 1s leaves i at 1; typing B at 1.5s resets it to 2, so ticks at 2s and 3s bring it to 0
	 * and AB is searched at 3s.
	 */
	Runnable searchRun = new Runnable() {
		
		@Override
		public void run() {
			try {
				while (i>0) {
					Thread.sleep(1000);
					i--;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Cleared once the wait is over, so a text change during the request below starts a
			// new waiting thread through startSearch.
			searchThread = null;
			handShow.sendEmptyMessage(1);
			// An empty keyword, for example after ib_search_del, brings back the hot list instead
			// of a keyword search.
			if("".equals(tv_search_key.getText().toString())){
				searchHot();
			}else{
				searchByKey(tv_search_key.getText().toString());
			}
		}
	};
	private Handler handShow = new Handler(){

		@Override
		public void handleMessage(Message msg) {

		}
	};
	@Override
	protected void initHandler() {
		super.initHandler();
		// Receives results from searchHot (what 102) and searchByKey (what 103) on the UI thread,
		// reading list and key, which those methods set before sending.
		hand = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(FrameUtilClass.isEmpty(msg.obj)){//msg.obj为空表示接口调用都正确
					// A new adapter is built for each successful result and starts with no item
					// marked (-1).
					searchClassAdapter = new SearchClassAdapter(SearchActivity.this, list,key);
					mgv_search_gridview.setAdapter(searchClassAdapter);
					searchClassAdapter.notifyDataSetChanged(-1);
				}else{
					showToastLONG(msg.obj.toString());//显示错误信息
				}
				// Runs on success and on error alike, showing tv_search_null instead of the grid
				// when the list has no entries.
				if(list.size()==0){
					tv_search_null.setVisibility(View.VISIBLE);
					mgv_search_gridview.setVisibility(View.GONE);
				}else{
					tv_search_null.setVisibility(View.GONE);
					mgv_search_gridview.setVisibility(View.VISIBLE);
				}
				// The what code picks the header label and the empty-result text for hot versus
				// keyword results.
				switch(msg.what){
				case 102:
					tv_search_text.setText("热门搜索：");
					tv_search_null.setText("抱歉，热门视频搜索失败");
					break;
				case 103:
					tv_search_text.setText("搜索结果：");
					// The keyword is read from tv_search_key at this moment and shown in orange
					// inside the empty-result message.
					tv_search_null.setText(Html.fromHtml("抱歉，没有找到与 “<font color='#FF9222'>"+tv_search_key.getText()+"</font>” 相关的视频"));
					break;
				}
			}
		};
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		startGetTimer();
		// The arrays must exist before findViewId fills them, and findViewId must run before
		// registerListener, which loops over the arrays and uses the views.
		btnArr = new Button[27];
		btnNumArr = new Button[10];
		findViewId();
		registerListener();
		loadData();
	}
	private void startGetTimer() {
		// Created here on the UI thread so the posted runnable updates views there; the TimerTask
		// itself runs on the Timer's own thread.
		final Handler hand = new Handler();
		getTimer = new Timer();
		getTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				hand.post(new Runnable() {
					
					@Override
					public void run() {
						// Views are looked up on every tick, once per second from the start, since
						// the initial delay is 0.
						TextView tv_top_time = (TextView)findViewById(R.id.tv_top_time);
						tv_top_time.setText(FrameUtilClass.getCurrentTime());
						TextView tv_top_date = (TextView)findViewById(R.id.tv_top_date);
						tv_top_date.setText(FrameUtilClass.getCurrentDate()+"["+FrameUtilClass.getCurrentWeekDay()+"]");
					}
				});
			}
		}, 0,1000 );
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the one-second clock updates so they no longer post to this activity after it is
		// destroyed.
		getTimer.cancel();
	}
	private void findViewId() {
		mgv_search_gridview = (GridView)findViewById(R.id.mgv_search_gridview);
		ib_search_abc = (ImageButton)findViewById(R.id.ib_search_abc);
		ib_search_del = (ImageButton)findViewById(R.id.ib_search_del);
		ib_search_backspace = (ImageButton)findViewById(R.id.ib_search_backspace);
		tv_search_key = (TextView)findViewById(R.id.tv_search_key);
		tv_search_text = (TextView)findViewById(R.id.tv_search_text);
		tv_search_null = (TextView)findViewById(R.id.tv_search_null);
		ll_search_keyboard = (LinearLayout)findViewById(R.id.ll_search_keyboard);
		ll_search_keyboardNum = (LinearLayout)findViewById(R.id.ll_search_keyboardNum);
		//键盘
		btnArr[0] = (Button)findViewById(R.id.btn_search_A);
		btnArr[1] = (Button)findViewById(R.id.btn_search_B);
		btnArr[2] = (Button)findViewById(R.id.btn_search_C);
		btnArr[3] = (Button)findViewById(R.id.btn_search_D);
		btnArr[4] = (Button)findViewById(R.id.btn_search_E);
		btnArr[5] = (Button)findViewById(R.id.btn_search_F);
		btnArr[6] = (Button)findViewById(R.id.btn_search_G);
		btnArr[7] = (Button)findViewById(R.id.btn_search_H);
		btnArr[8] = (Button)findViewById(R.id.btn_search_I);
		btnArr[9] = (Button)findViewById(R.id.btn_search_J);
		btnArr[10] = (Button)findViewById(R.id.btn_search_K);
		btnArr[11] = (Button)findViewById(R.id.btn_search_L);
		btnArr[12] = (Button)findViewById(R.id.btn_search_M);
		btnArr[13] = (Button)findViewById(R.id.btn_search_N);
		btnArr[14] = (Button)findViewById(R.id.btn_search_O);
		btnArr[15] = (Button)findViewById(R.id.btn_search_P);
		btnArr[16] = (Button)findViewById(R.id.btn_search_Q);
		btnArr[17] = (Button)findViewById(R.id.btn_search_R);
		btnArr[18] = (Button)findViewById(R.id.btn_search_S);
		btnArr[19] = (Button)findViewById(R.id.btn_search_T);
		btnArr[20] = (Button)findViewById(R.id.btn_search_U);
		btnArr[21] = (Button)findViewById(R.id.btn_search_V);
		btnArr[22] = (Button)findViewById(R.id.btn_search_W);
		btnArr[23] = (Button)findViewById(R.id.btn_search_X);
		btnArr[24] = (Button)findViewById(R.id.btn_search_Y);
		btnArr[25] = (Button)findViewById(R.id.btn_search_Z);
		btnArr[26] = (Button)findViewById(R.id.btn_search_line);
		btnNumArr[0] = (Button)findViewById(R.id.btn_search_1);
		btnNumArr[1] = (Button)findViewById(R.id.btn_search_2);
		btnNumArr[2] = (Button)findViewById(R.id.btn_search_3);
		btnNumArr[3] = (Button)findViewById(R.id.btn_search_4);
		btnNumArr[4] = (Button)findViewById(R.id.btn_search_5);
		btnNumArr[5] = (Button)findViewById(R.id.btn_search_6);
		btnNumArr[6] = (Button)findViewById(R.id.btn_search_7);
		btnNumArr[7] = (Button)findViewById(R.id.btn_search_8);
		btnNumArr[8] = (Button)findViewById(R.id.btn_search_9);
		btnNumArr[9] = (Button)findViewById(R.id.btn_search_0);
	}
	private void registerListener() {
		LOnItemClickListener listener = new LOnItemClickListener();
		SOnItemSelectedListener s = new SOnItemSelectedListener();
		mgv_search_gridview.setOnItemClickListener(listener);
		mgv_search_gridview.setOnItemSelectedListener(s);
		// Type 0 makes grid focus drive item highlighting; type 1 on each key recolors its text.
		mgv_search_gridview.setOnFocusChangeListener(new COnFocusChangeListener(0));
		SOnClickListener l = new SOnClickListener();
		for(int i=0;i<btnArr.length;i++){
			btnArr[i].setOnClickListener(l);
			btnArr[i].setOnFocusChangeListener(new COnFocusChangeListener(1));
		}
		for(int i=0;i<btnNumArr.length;i++){
			btnNumArr[i].setOnClickListener(l);
			btnNumArr[i].setOnFocusChangeListener(new COnFocusChangeListener(1));
		}
		ib_search_abc.setOnClickListener(l);
		ib_search_del.setOnClickListener(l);
		ib_search_backspace.setOnClickListener(l);
		// Every text change, whether from the keys, del or backspace, goes through this watcher
		// and so restarts the search countdown.
		tv_search_key.addTextChangedListener(new STextWatcher());
	}
	private void loadData() {
		// The first hot-list request runs on a plain thread with no countdown, because searchHot
		// blocks until the result returns.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//第一次进来
				searchHot();
			}
		}).start();
	}
	private void searchHot(){
		key = "";
		StringBuffer sb=new StringBuffer();
		list = CourseNetwork.tvsearchvideos("", 9, sb);//搜索热点视频
		sendMessage(102, sb);
	}
	private void searchByKey(String key){
		this.key = key;
		StringBuffer sb=new StringBuffer();
		// The result replaces list whole, and the stored keyword is handed to the adapter when
		// hand rebuilds the grid.
		list = CourseNetwork.tvsearchvideos(key ,1000000, sb);
		sendMessage(103, sb);
	}
	private class STextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each change puts the full wait back, so the search runs only TIMELENGH seconds after
			// the last change.
			i=TIMELENGH; 
			startSearch();
		}

		@Override
		public void afterTextChanged(Editable s) {			
		}
		
	}
	private class SOnItemSelectedListener implements AdapterView.OnItemSelectedListener{


		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The adapter's notifyDataSetChanged(int) gets the selected position, or -1 when
			// nothing is selected, so it can mark the highlighted item.
			searchClassAdapter.notifyDataSetChanged(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			searchClassAdapter.notifyDataSetChanged(-1);
		}
		
	}
	private class SOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_search_abc:
				// Toggles between the letter and digit keyboards, keeping one of them visible and
				// swapping the button icon to match.
				if(ll_search_keyboard.getVisibility()==View.GONE){
					ll_search_keyboard.setVisibility(View.VISIBLE);
					ll_search_keyboardNum.setVisibility(View.GONE);
					ib_search_abc.setImageResource(R.drawable.ib_abc_image);
				}else{
					ll_search_keyboard.setVisibility(View.GONE);
					ll_search_keyboardNum.setVisibility(View.VISIBLE);
					ib_search_abc.setImageResource(R.drawable.ib_123_image);
				}
				break;
			case R.id.ib_search_del:
			tv_search_key.setText("");
				break;
			case R.id.ib_search_backspace:
				// Copies the text, drops its last character and writes it back, so AB becomes A;
				// on empty text nothing is set, so no countdown restarts.
				StringBuffer b = new StringBuffer(tv_search_key.getText());
				if(b.length()>0){
					b.deleteCharAt(b.length()-1);
					tv_search_key.setText(b);
				}
				break;
			case R.id.btn_search_A:case R.id.btn_search_B:case R.id.btn_search_C:
			case R.id.btn_search_D:case R.id.btn_search_E:case R.id.btn_search_F:
			case R.id.btn_search_G:case R.id.btn_search_H:case R.id.btn_search_I:
			case R.id.btn_search_J:case R.id.btn_search_K:case R.id.btn_search_L:
			case R.id.btn_search_M:case R.id.btn_search_N:case R.id.btn_search_O:
			case R.id.btn_search_P:case R.id.btn_search_Q:case R.id.btn_search_R:
			case R.id.btn_search_S:case R.id.btn_search_T:case R.id.btn_search_U:
			case R.id.btn_search_V:case R.id.btn_search_W:case R.id.btn_search_X:
			case R.id.btn_search_Y:case R.id.btn_search_Z:case R.id.btn_search_line:
			case R.id.btn_search_1:case R.id.btn_search_2:case R.id.btn_search_3:
			case R.id.btn_search_4:case R.id.btn_search_5:case R.id.btn_search_6:
			case R.id.btn_search_7:case R.id.btn_search_8:case R.id.btn_search_9:
			case R.id.btn_search_0:
				// Each key appends its own label to the keyword, so the label text is what gets
				// searched.
				StringBuffer sb = new StringBuffer(tv_search_key.getText());
				sb.append(((Button)v).getText());
				tv_search_key.setText(sb);
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * 如果TIMELENGH秒内关键词不变则去搜索
	 */
	public void startSearch(){
		
			// Only one waiting thread exists at a time; later changes only reset i, and that
			// thread picks up whatever the keyword is when it wakes. Changes made while its
			// request runs start the next one.
			if (searchThread == null) {
				searchThread = new Thread(searchRun);
				searchThread.start();
			} 
	}
	
	private class LOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the list that the grid shows.
			CourseListModel courseListModel = (CourseListModel) searchClassAdapter.getItem(position);
			// Opens the course detail screen with the chosen course's id under the courseid extra.
			Intent i = new Intent(SearchActivity.this, CourseDetailActivity.class);
			i.putExtra("courseid", courseListModel.getId());
			startActivity(i);
		}
		
	}
	private class COnFocusChangeListener implements View.OnFocusChangeListener{
		/**
		 * Holds 0 for the result grid and 1 for keyboard keys; other values do nothing on focus
		 * change.
		 */
		private int type;

		public COnFocusChangeListener(int type) {
			super();
			this.type = type;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (type) {
			case 0:
				// On focus the grid's current selection is marked; on losing focus -1 clears the
				// mark.
				searchClassAdapter.notifyDataSetChanged(hasFocus?mgv_search_gridview.getSelectedItemPosition():-1);
				break;
			case 1:
				if(v instanceof Button){
					Button btn = (Button)v;
					// A focused key shows yellow text and returns to white when focus leaves.
					btn.setTextColor(getResources().getColor(hasFocus?R.color.general_yellow_tv:R.color.white));
				}
				break;
			}
		}
		
	}
}
