/*
 * Lets the user pick car search conditions from four grid pages (price, level, gb and pl string
 * arrays) held in a ViewFlipper, and gathers the picks in a horizontal strip of removable chips.
 * An AsyncTask chain builds the pages in order, so each grid's id matches its flipper index.
 * onItemClick, showChild and setSelectType all rely on that match. Tapping a cell toggles its VO
 * and appends it to selectViewDataList, then addSelect prunes unselected entries and redraws the
 * chips, whose ids are list indices. Tabs and horizontal flings switch pages, and the send button,
 * found in the parent Activity, hands the list to select_result.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.select_car_gridView_VO;
import com.meldebex.android2.adapter.select_car_gridview_Adapter;
import com.meldebex.android2.myView.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Activity is its own gesture, touch, click and item-click listener, so one onClick serves the
 * tabs and the send button, and one onItemClick serves all four grids.
 */
public class select_car_condition extends Activity implements
		GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener,AdapterView.OnItemClickListener {

	Button priceButton,levelButton,gbButton,plButton,sendButton;
	LinearLayout selectLayout;
	/**
	 * Backing lists for the four pages, each filled with select_car_gridView_VO items whose id
	 * equals their index in the list.
	 */
	List<Object> priceViewDataList = new ArrayList<Object>();
	List<Object> levelViewDataList = new ArrayList<Object>();
	List<Object> gbViewDataList = new ArrayList<Object>();
	List<Object> plViewDataList = new ArrayList<Object>();
	/**
	 * Picked VOs in the order chosen. After addSelect it holds only selected items, and each
	 * chip's id indexes into it. The send button hands this same list object to select_result.
	 */
	List<Object> selectViewDataList = new ArrayList<Object>();
	
	select_car_gridview_Adapter priceAdapter,levelAdapter,gbAdapter,plAdapter;
	private ViewFlipper flipper;
	/**
	 * Scratch array that every setXData method overwrites, so only its latest contents mean
	 * anything.
	 */
	String[] typeArray;
	/**
	 * Shared by the Activity and every grid, so a fling over any of them switches pages.
	 */
	private GestureDetector detector;
	HorizontalScrollView scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this before setContentView and throws if a window feature is requested
		// afterwards.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_car_condition);
		initView();
	}

	// Builds the four condition pages one after another
	private class addDataThread extends AsyncTask<Integer, Object, View>
	{

		@Override
		protected View doInBackground(Integer... params) {
			// Builds the grid for page params[0]. The result is passed to onPostExecute, which
			// runs on the UI thread.
			return getAddView(params[0]);
		}

		@Override
		protected void onPostExecute(View result) {
			flipper.addView(result);
			// The next page starts only after this one is added, so pages enter the flipper in the
			// order 0, 1, 2, 3 and child index equals grid id. Page 3 ends the chain.
			if(result.getId()<3)
			{
				new addDataThread().execute(result.getId()+1);
			}
		}
		
		
	}
	
	@Override
	public void onBackPressed() {
		// When the sliding menu's open flag is false, back calls showMenu with a throwaway View
		// instead of leaving the Activity.
		if (MainActivity.slidingMenuView.open) {
			super.onBackPressed();
		} else {
			MainActivity.showMenu(new View(select_car_condition.this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private void initView()
	{
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper1);
		priceButton = (Button)findViewById(R.id.select_car_condition_price_button);
		levelButton = (Button)findViewById(R.id.select_car_condition_level_button);
		plButton = (Button)findViewById(R.id.select_car_condition_pl_button);
		gbButton = (Button)findViewById(R.id.select_car_condition_gb_button);
		// Looked up in the parent Activity's layout, so this Activity has to run embedded in a
		// parent, or getParent() returns null and this line throws.
		sendButton = (Button)getParent().findViewById(R.id.for_condition_select_send_button);
		selectLayout = (LinearLayout)findViewById(R.id.select_car_condition_select_layout);
		scrollView = (HorizontalScrollView)findViewById(R.id.select_car_condition_select_horizontalScrollView);
		// Starts the page chain at page 0. The tab listeners below are attached while later pages
		// may still be loading.
		new addDataThread().execute(0);
		priceButton.setOnClickListener(this);
		levelButton.setOnClickListener(this);
		plButton.setOnClickListener(this);
		gbButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// The button is shared with the parent, so it is shown and rebound on every resume, which
		// routes its clicks to this Activity's onClick.
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setOnClickListener(this);
		super.onResume();
		StatService.onResume(this);
	}
	
	/**
	 * Rounds to the nearest pixel, for example 12dp at density 1.5 gives 18 + 0.5 = 18.5,
	 * truncated to 18.
	 */
	int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	private View getAddView(int id)
	{
		MyGridView view = new MyGridView(this);
		view.setGravity(Gravity.CENTER);
		view.setNumColumns(3);
		view.setVerticalSpacing(dip2px(5));
		view.setHorizontalSpacing(dip2px(5));
		// Each case builds the adapter over the still-empty list, fills the list, then notifies so
		// the grid shows the new items.
		switch (id) {
		case 0:
			priceAdapter = new select_car_gridview_Adapter(select_car_condition.this, priceViewDataList,1);
			view.setAdapter(priceAdapter);
			setPriceData();
			priceAdapter.notifyDataSetChanged();
			break;
		case 1:
			levelAdapter = new select_car_gridview_Adapter(select_car_condition.this, levelViewDataList,1);
			view.setAdapter(levelAdapter);
			setLevelData();
			levelAdapter.notifyDataSetChanged();
			break;
		case 2:
			gbAdapter = new select_car_gridview_Adapter(select_car_condition.this, gbViewDataList,1);
			view.setAdapter(gbAdapter);
			setGbData();
			gbAdapter.notifyDataSetChanged();
			break;
		case 3:
			plAdapter = new select_car_gridview_Adapter(select_car_condition.this, plViewDataList,1);
			view.setAdapter(plAdapter);
			setPlData();
			plAdapter.notifyDataSetChanged();
			break;

			
		default:
			break;
		}
		// This 0 to 3 id is what onItemClick switches on to find the page's list and adapter.
		view.setId(id);
		view.setOnTouchListener(this);
		view.setOnItemClickListener(this);
		
		view.setGestureDetector(detector);
		return view;
	}
	
	private void setPriceData()
	{
		// Cleared first so a rebuild does not append a second copy. The type codes are price 0,
		// level 1, pl 2 and gb 3, which differ from the page order, where gb is page 2 and pl is
		// page 3.
		priceViewDataList.clear();
		typeArray = getResources().getStringArray(R.array.price);
		for (int i = 0; i < typeArray.length; i++) {
			select_car_gridView_VO VO = new select_car_gridView_VO();
			VO.setName(typeArray[i]);
			VO.setType(0);
			VO.setId(i);
			priceViewDataList.add(VO);
		}
	}
	
	private void setLevelData()
	{
		levelViewDataList.clear();
		typeArray = getResources().getStringArray(R.array.level);
		for (int i = 0; i < typeArray.length; i++) {
			select_car_gridView_VO VO = new select_car_gridView_VO();
			VO.setName(typeArray[i]);
			VO.setType(1);
			VO.setId(i);
			levelViewDataList.add(VO);
		}
	}
	
	private void setPlData()
	{
		plViewDataList.clear();
		typeArray = getResources().getStringArray(R.array.pailiang);
		for (int i = 0; i < typeArray.length; i++) {
			select_car_gridView_VO VO = new select_car_gridView_VO();
			VO.setName(typeArray[i]);
			VO.setType(2);
			VO.setId(i);
			plViewDataList.add(VO);
		}
	}
	
	private void setGbData()
	{
		gbViewDataList.clear();
		typeArray = getResources().getStringArray(R.array.country);
		for (int i = 0; i < typeArray.length; i++) {
			select_car_gridView_VO VO = new select_car_gridView_VO();
			VO.setName(typeArray[i]);
			VO.setType(3);
			VO.setId(i);
			gbViewDataList.add(VO);
		}
	}
	
	public void hideMenu(View view)
	{
		MainActivity.OpenCloseMenu(view);
	}

	private void delSelect(select_car_gridView_VO VO)
	{
		// Picks the list by VO type, not page index, so type 2 goes to pl and type 3 to gb. The VO
		// is written back at its own index and the adapter is notified, so the cell redraws
		// unselected.
		switch (VO.getType()) {
		case 0:
			priceViewDataList.set(VO.getId(), VO);
			priceAdapter.notifyDataSetChanged();
			break;
		case 1:
			levelViewDataList.set(VO.getId(), VO);
			levelAdapter.notifyDataSetChanged();
			break;
		case 2:
			plViewDataList.set(VO.getId(), VO);
			plAdapter.notifyDataSetChanged();
			break;
		case 3:
			gbViewDataList.set(VO.getId(), VO);
			gbAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	
	private class buttonClick implements View.OnClickListener
	{

		public buttonClick() {
		}

		@Override
		public void onClick(View v) {
			// The chip id is its index in selectViewDataList. For example, with chips A, B, C (ids
			// 0, 1, 2), tapping B removes index 1 and addSelect redraws A and C as ids 0 and 1.
			int id = v.getId();
			select_car_gridView_VO VO = (select_car_gridView_VO)selectViewDataList.get(id);
			VO.setSelect(false);
			selectViewDataList.set(id, VO);
			delSelect(VO);
			// Takes an int, so this is remove by index, not by object.
			selectViewDataList.remove(id);
			addSelect();
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		select_car_gridView_VO gridView_VO = null;
		// parent.getId() is the page number set in getAddView. Each case flips the cell's select
		// flag, writes it back and redraws that grid.
		switch (parent.getId()) {
		case 0:
			gridView_VO = (select_car_gridView_VO)priceViewDataList.get(position);
			gridView_VO.setSelect(!gridView_VO.getSelect());
			priceViewDataList.set(position, gridView_VO);
			priceAdapter.notifyDataSetChanged();
			break;
		case 1:
			gridView_VO = (select_car_gridView_VO)levelViewDataList.get(position);
			gridView_VO.setSelect(!gridView_VO.getSelect());
			levelViewDataList.set(position, gridView_VO);
			levelAdapter.notifyDataSetChanged();
			break;
		case 2:
			gridView_VO = (select_car_gridView_VO)gbViewDataList.get(position);
			gridView_VO.setSelect(!gridView_VO.getSelect());
			gbViewDataList.set(position, gridView_VO);
			gbAdapter.notifyDataSetChanged();
			break;
		case 3:
			gridView_VO = (select_car_gridView_VO)plViewDataList.get(position);
			gridView_VO.setSelect(!gridView_VO.getSelect());
			plViewDataList.set(position, gridView_VO);
			plAdapter.notifyDataSetChanged();
			break;
		}
		// gridView_VO stays null when the grid id is outside 0 to 3, and then the strip is left
		// unchanged. A selected cell (reached with a d-pad) was toggled off above, and addSelect
		// drops its chip.
		if(gridView_VO!=null)
		{
			if(gridView_VO.getSelect())
			{
				selectViewDataList.add(gridView_VO);
			}
			addSelect();
		}
	}
	
	private void addSelect()
	{
		selectLayout.removeAllViews();
		// Drops unselected entries. The i-- re-checks the item that shifted into slot i. For
		// example, with [A selected, B not, C not], i=1 removes B, then C moves to 1 and is
		// removed on the next pass.
		for (int i = 0; i < selectViewDataList.size(); i++) 
		{
			select_car_gridView_VO VO = (select_car_gridView_VO)selectViewDataList.get(i);
			if(!VO.getSelect())
			{
				selectViewDataList.remove(i);
				i--;
			}
		}
		for (int i = 0; i < selectViewDataList.size(); i++) 
		{
			select_car_gridView_VO VO = (select_car_gridView_VO)selectViewDataList.get(i);
			Button button = new Button(this);
			button.setText(VO.getName());
			button.setBackgroundResource(R.drawable.select_car_select_type_button);
			button.setTextColor(getResources().getColor(R.color.white));
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(12));
			button.setGravity(Gravity.CENTER);
			// Ids restart from 0 on every rebuild, so they always match current list indices for
			// buttonClick.
			button.setId(i);
			selectLayout.addView(button);
			button.setOnClickListener(new buttonClick());
			
			// Keeps the strip scrolled to its right end, where the newest chip sits.
			scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==priceButton.getId())
		{
			showChild(0); 
		}
		else if(id==levelButton.getId())
		{
			showChild(1);
		}
		else if(id==gbButton.getId())
		{
			showChild(2);
		}
		else if(id==plButton.getId())
		{
			showChild(3);
		}
		else if(id==sendButton.getId())
		{
			// Sends only when at least one condition is picked. select_result receives the same
			// list reference, so later changes here are visible there. Otherwise a long toast is
			// shown.
			if(selectViewDataList.size()>0)
			{
				select_result.selectViewDataList = selectViewDataList;
				startActivity(new Intent(this, select_result.class));
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
			else
			{
				Toast.makeText(this, "请选择筛选条件", Toast.LENGTH_LONG).show();
			}
		}
		// Runs after every click, including send, so the highlighted tab follows the page now
		// displayed.
		setSelectType();
	}
	
	private void setSelectType()
	{
		// Highlights the tab whose index matches the shown page and resets the other three to the
		// plain style.
		switch (flipper.getDisplayedChild()) {
		case 0:
			priceButton.setBackgroundResource(R.drawable.prd_tab_select);
			levelButton.setBackgroundResource(R.drawable.prd_tab);
			gbButton.setBackgroundResource(R.drawable.prd_tab);
			plButton.setBackgroundResource(R.drawable.prd_tab);
			priceButton.setTextColor(getResources().getColor(R.color.word_green));
			levelButton.setTextColor(getResources().getColor(R.color.search_series_color));
			gbButton.setTextColor(getResources().getColor(R.color.search_series_color));
			plButton.setTextColor(getResources().getColor(R.color.search_series_color));
			break;
		case 1:
			priceButton.setBackgroundResource(R.drawable.prd_tab);
			levelButton.setBackgroundResource(R.drawable.prd_tab_select);
			gbButton.setBackgroundResource(R.drawable.prd_tab);
			plButton.setBackgroundResource(R.drawable.prd_tab);	
			priceButton.setTextColor(getResources().getColor(R.color.search_series_color));
			levelButton.setTextColor(getResources().getColor(R.color.word_green));
			gbButton.setTextColor(getResources().getColor(R.color.search_series_color));
			plButton.setTextColor(getResources().getColor(R.color.search_series_color));
			break;
		case 2:
			priceButton.setBackgroundResource(R.drawable.prd_tab);
			levelButton.setBackgroundResource(R.drawable.prd_tab);
			gbButton.setBackgroundResource(R.drawable.prd_tab_select);
			plButton.setBackgroundResource(R.drawable.prd_tab);	
			priceButton.setTextColor(getResources().getColor(R.color.search_series_color));
			levelButton.setTextColor(getResources().getColor(R.color.search_series_color));
			gbButton.setTextColor(getResources().getColor(R.color.word_green));
			plButton.setTextColor(getResources().getColor(R.color.search_series_color));
			break;
		case 3:
			priceButton.setBackgroundResource(R.drawable.prd_tab);
			levelButton.setBackgroundResource(R.drawable.prd_tab);
			gbButton.setBackgroundResource(R.drawable.prd_tab);
			plButton.setBackgroundResource(R.drawable.prd_tab_select);	
			priceButton.setTextColor(getResources().getColor(R.color.search_series_color));
			levelButton.setTextColor(getResources().getColor(R.color.search_series_color));
			gbButton.setTextColor(getResources().getColor(R.color.search_series_color));
			plButton.setTextColor(getResources().getColor(R.color.word_green));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Feeds touches outside the grids to the detector, so flings on empty areas also switch
		// pages.
		return detector.onTouchEvent(event);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}


	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}
	
	private void showChild(int id)
	{
		// Does nothing if the page is already shown. Otherwise the slide direction follows the
		// index order, for example going from page 1 to page 3 slides left.
		if (flipper.getDisplayedChild() < id) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_out));

			flipper.setDisplayedChild(id);
		}
		else if(flipper.getDisplayedChild() > id){
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_out));
			flipper.setDisplayedChild(id);
		}
	}

	private void showNext() {
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_out));
		// ViewFlipper wraps, so showNext from the last page returns to page 0 and showPrevious
		// from page 0 goes to the last.
		flipper.showNext();
		setSelectType();
	}

	private void showPrevious() {
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_out));
		flipper.showPrevious();
		setSelectType();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A horizontal travel over 80 pixels counts. For example, starting at x=300 and ending at
		// x=150 gives 150, so the finger moved left and the next page is shown.
		if (e1.getX() - e2.getX() > 80) {
			showNext();
			return true;
		} else if (e1.getX() - e2.getX() < -80) {
			showPrevious();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Routes grid touches through the shared detector, so flings over a grid reach onFling.
		return detector.onTouchEvent(event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Toggles the menu only on the first key-down, not on auto-repeats, and still passes the
		// key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			MainActivity.OpenCloseMenu(new View(this));
		}
		return super.onKeyDown(keyCode, event);
	}

}
