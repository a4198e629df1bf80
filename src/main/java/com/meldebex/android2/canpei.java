/*
 * Loads a car model's parameter table for the static vo and shows it as one list of section
 * headers and parameter rows, with a grid of section headers as a jump menu above it. canpeiThread
 * fetches and parses off the UI thread, then fills both adapters' lists; the menu button only gets
 * its click listener if at least one section came back. The menu is toggled by tapping its button,
 * picking a section, or dragging on the button or grid; each route runs openMenuThread, which
 * opens or closes based on the list's top margin. menuWait and menuAnim keep only one toggle
 * pending or running at a time.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.canpei_VO;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.adapter.canpei_Adapter;
import com.meldebex.android2.adapter.canpei_menu_Adapter;
import com.meldebex.android2.data.httpData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class canpei extends Activity implements OnClickListener,OnItemClickListener,OnGestureListener{

	/*************** 公共变量 ********************/
	public static prd_VO vo;
	
	/*************** 控件 *************/
	TextView titleTextView;
	Button saveButton;
	
	LinearLayout loadLayout;		//加载层
	ListView listView;
	Button menuButton;			//车型菜单按钮
	GridView gridView;
	TextView lineTextView;		//车型菜单线
	LinearLayout menuLayout;
	RelativeLayout listLayout;
	
	/**************** 变量 ****************************/
	List<Object> viewDataList = new ArrayList<Object>();
	/**
	 * Headers only, in the same order, backing the jump grid.
	 */
	List<Object> titleViewDataList = new ArrayList<Object>();
	
	/**
	 * True from the start of a toggle until its end listener runs; while set, openMenuThread does
	 * nothing.
	 */
	boolean menuAnim = false;
	boolean menuWait = false;	//拖动排入的菜单切换尚未执行
	
	/*************** 适配器***************************/
	canpei_Adapter adapter;
	canpei_menu_Adapter menuAdapter;
	/*************** 方法 *************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.canpei);
		
		initView();
	}
	
	@Override
	protected void onResume() {
		 super.onResume();
		 StatService.onResume(this);
	}
	 
	@Override
	protected void onPause() {
		 super.onPause();
		 StatService.onPause(this);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		titleTextView 		= (TextView)findViewById(R.id.title_textView);
		saveButton 			= (Button)findViewById(R.id.title_save_button);
		menuButton 			= (Button)findViewById(R.id.canpei_menu_button);
		
		loadLayout 			= (LinearLayout)findViewById(R.id.loading_back);
		listView 			= (ListView)findViewById(R.id.canpei_listView);
		listLayout          = (RelativeLayout)findViewById(R.id.list_layout);
		gridView			= (GridView)findViewById(R.id.canpei_menu_gridView);
		lineTextView        = (TextView)findViewById(R.id.canpei_menu_line_textView);
		menuLayout          = (LinearLayout)findViewById(R.id.canpei_menu_linearLayout);
		
		// Delivers drag callbacks to onScroll, with this activity as its listener.
		mGestureDetector = new GestureDetector(this); 
		mGestureDetector.setIsLongpressEnabled(true);  
		
		titleTextView.setText("车型参数");
		saveButton.setVisibility(View.INVISIBLE);
		
		adapter = new canpei_Adapter(canpei.this, viewDataList,1);
		listView.setAdapter(adapter);
		
		menuAdapter = new canpei_menu_Adapter(canpei.this, titleViewDataList,1);
		gridView.setAdapter(menuAdapter);
		gridView.setOnItemClickListener(this);
		
		titleViewDataList.clear();
		
		//异步载入数据
		new canpeiThread().execute("");
	}

	/***********************事件***************************/
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == menuButton.getId()){
			new openMenuThread().execute("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Scrolls the list to the picked section's header using the header's stored index, then
		// toggles the menu, which closes it when it is open.
		canpei_VO vo = (canpei_VO)titleViewDataList.get(position);
		listView.setSelection(vo.getLen());
		
		new openMenuThread().execute("");
	}
	
	/**
	 * 返回按钮事件
	 * @param view
	 */
	public void backButton(View view){
		onBackPressed();
	}
	
	/*********************** 异步访问***************************/
	
	/**
	 * 获取车型参数
	 *
	 */
	private class canpeiThread extends AsyncTask<String, Object, Integer>{
		// Parsed off the UI thread into these, then put into the adapters' lists in onPostExecute.
		List<Object> rows = new ArrayList<Object>();
		List<Object> titleRows = new ArrayList<Object>();

		@Override
		protected Integer doInBackground(String... arg0) {
			try {
				// A null vo or a failed request throws into the catch and yields -1.
				String url = httpData.CANPEI + "&pid="+vo.getPid();
				url = url.replaceAll(" ","%20");
				String uname = httpData.MELDEBEX_USERNAME;
				String pwd = httpData.MELDEBEX_PASSWORD;
				String result = new httpData().commHTTPPostBlock(url, uname, pwd, null);
				JSONObject json = new JSONObject(result);
				JSONArray dataArray = json.getJSONArray("data");
				for(int i=0;i<dataArray.length();i++){
					JSONObject dataObject = dataArray.getJSONObject(i);
					
					//标题名
					canpei_VO vo = new canpei_VO();
					vo.setFenlan(true);
					vo.setTitle(dataObject.getString("title"));
					// The header records its own index in viewDataList (empty until onPostExecute
					// adds these rows) before being added. For example, a first section with three
					// parameters puts its header at 0 and the next header at 4.
					vo.setLen(rows.size());
					rows.add(vo);
					titleRows.add(vo);
					
					JSONArray canpeiArray = dataObject.getJSONArray("plist");
					for(int j=0;j<canpeiArray.length();j++){
						JSONObject canpeiObject = canpeiArray.getJSONObject(j);
						canpei_VO vo1 = new canpei_VO();
						vo1.setFenlan(false);
						vo1.setTitle(canpeiObject.getString("title"));
						// Only the p1 value is shown for each parameter.
						vo1.setMessage(canpeiObject.getString("p1"));
						
						rows.add(vo1);
					}
				}
				// The section count; 0 sections leaves the menu hidden, just as a failure does.
				return dataArray.length();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		
		@Override
		protected void onPostExecute(Integer result){
			loadLayout.setVisibility(View.GONE);
			// Rows parsed before any failure are still shown, since rows is added whatever the
			// result.
			viewDataList.addAll(rows);
			titleViewDataList.addAll(titleRows);
			adapter.notifyDataSetChanged();
			menuAdapter.notifyDataSetChanged();
			// Until this runs, menuButton has no click listener, so taps on it do nothing.
			if(result > 0){
				menuLayout.setVisibility(View.VISIBLE);
				menuButton.setOnClickListener(canpei.this);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 展开菜单动画
	 *
	 */
	private class openMenuThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// A short delay before the toggle runs on the UI thread; the checks on menuWait
				// and menuAnim cover the gap.
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Cleared even when an animation is running and this toggle is dropped.
			menuWait = false;
			if(!menuAnim){
				menuAnim = true;
				// The menu's current height is the distance both views move; the list's top margin
				// equals it while the menu is open and is 0 while closed.
				int h = menuLayout.getHeight();
				LayoutParams params = (RelativeLayout.LayoutParams)listLayout.getLayoutParams();
				if(params.topMargin > 0){
					//关闭菜单
					TranslateAnimation closeanim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -h);
					closeanim.setDuration(1000);
					
					TranslateAnimation listUpAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -h);
					listUpAnim.setDuration(1000);
					
					// Applied before the slide starts; closeAnimListener resets both margins to 0
					// when the list's animation ends.
					params.bottomMargin = -h;
					listLayout.setLayoutParams(params);
					listLayout.startAnimation(listUpAnim);
					menuLayout.startAnimation(closeanim);
					
					// Only the list's animation ends the close, so menuAnim is cleared once.
					listUpAnim.setAnimationListener(new closeAnimListener());
					
				}else{
					//打开菜单
					TranslateAnimation showanim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, -h, Animation.ABSOLUTE, 0f);
					showanim.setDuration(1000);
					
					TranslateAnimation listDownanim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, h);
					listDownanim.setDuration(1000);
					
					listLayout.startAnimation(listDownanim);
					menuLayout.startAnimation(showanim);

					// Both animations get an end listener; both set the same margin and clear
					// menuAnim, so the second call repeats the first.
					listDownanim.setAnimationListener(new openAnimListener());
					showanim.setAnimationListener(new openAnimListener());
				}
			}
		}
	}
	
	/**
	 * Ends an open: the list's top margin becomes the menu height, which marks the menu open for
	 * the next toggle; a 120-pixel menu leaves the list's top margin at 120.
	 */
	class openAnimListener implements AnimationListener{

		@Override
		public void onAnimationEnd(Animation animation) {
			LayoutParams params = (RelativeLayout.LayoutParams)listLayout.getLayoutParams();
			params.topMargin = menuLayout.getHeight();
			listLayout.setLayoutParams(params);
			menuAnim = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
	}
	
	/**
	 * Ends a close: a zero top margin marks the menu closed and lets a downward drag open it
	 * again.
	 */
	class closeAnimListener implements AnimationListener{

		@Override
		public void onAnimationEnd(Animation animation) {
			LayoutParams params = (RelativeLayout.LayoutParams)listLayout.getLayoutParams();
			params.topMargin = 0;
			params.bottomMargin = 0;
			listLayout.setLayoutParams(params);
			menuAnim = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
	}
	
	
	
	private GestureDetector mGestureDetector; 
	/**
	 * Each dispatched touch sets touch listeners on the menu button and grid, so their touches go
	 * to the gesture detector before the activity handles the event normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {  
		menuButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
       return super.dispatchTouchEvent(event);  
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	/**
	 * e1 is the drag's start and e2 its current point, so a larger current y means the finger
	 * moved down.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float arg2, float arg3) {
		
		// Dragging down opens a closed menu and dragging up closes an open one; returning false
		// leaves the scroll unconsumed. A drag fires many callbacks: only one toggle is queued
		// while none is waiting or animating, or a later one would undo it.
		if(e1.getY() < e2.getY()){
			//打开菜单
			LayoutParams params = (RelativeLayout.LayoutParams)listLayout.getLayoutParams();
			if(params.topMargin == 0 && !menuWait && !menuAnim){
				menuWait = true;
				new openMenuThread().execute("");
			}
		}else{
			//关闭菜单
			LayoutParams params = (RelativeLayout.LayoutParams)listLayout.getLayoutParams();
			if(params.topMargin > 0 && !menuWait && !menuAnim){
				menuWait = true;
				new openMenuThread().execute("");
			}
		}
		Log.e("地图", "滚动");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
}
