/*
 * Shows a paged news feed: a pull-to-refresh list whose header holds a swipeable gallery of focus
 * stories, with one indicator dot per story. newsList_Thread fetches a page in the background,
 * then on the main thread parses the JSON into News_VO items and adds them to the two data lists
 * the adapters were built with; page 1 also rebuilds the gallery and its dots. Thumbnails are
 * fetched lazily: after a load, and on scroll events, startDownImg starts a DownimageThread for
 * each visible item that has no image yet, and that task redraws only its row if the row is still
 * on screen. Tapping a list row or a gallery item stores its News_VO in news.vo and then starts
 * the news activity.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.News_VO;
import com.meldebex.android2.adapter.news_gallery_Adapter;
import com.meldebex.android2.adapter.news_list_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.myView.MyGallery;
import com.meldebex.android2.myView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class news_list extends Activity implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,XListView.IXListViewListener{
	/**
	 * page is the number of the page last asked for; addMore increments it before each request, so
	 * the first request made through onRefresh or onLoadMore sees the new value. pageSize is only
	 * placed in the request URL.
	 */
	int page=1;int pageSize=20;
	XListView listView;
	news_list_Adapter listAdapter;
	news_gallery_Adapter gallerAdapter;
	MyGallery gallery;
	private LayoutInflater inflater;
	View topView;
	RelativeLayout topLayout;
	LinearLayout pointLayout;
	/**
	 * Number of focus items, taken from galleryViewDataList after a page-1 parse; it sizes
	 * pointImageView and bounds the loop in setSelectPoint.
	 */
	int topHeadNum;
	ImageView[] pointImageView;
	
	/**
	 * These lists are handed to the adapters once and are afterwards only changed in place with
	 * add and clear, never reassigned; each round of changes is followed by notifyDataSetChanged.
	 */
	List<Object> galleryViewDataList=new ArrayList<Object>();
	List<Object> listViewDataList=new ArrayList<Object>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.news_list);
		
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
		// Inflated without a parent because the list attaches it as a header; it holds the
		// gallery, the top layout whose height is set after page 1, and the dot row.
		topView = inflater.inflate(R.layout.news_list_head, null);
		gallery=(MyGallery) topView
				.findViewById(R.id.news_list_gallery);topLayout=(RelativeLayout) topView
				.findViewById(R.id.news_top_relativeLayout);
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
		listView=(XListView) findViewById(R.id.news_list_listView);
		// Added before setAdapter, as ListView requires for header views on older platforms; the
		// false flag keeps the header from being selectable.
		listView.addHeaderView(topView, null, false); 
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		
		
		listAdapter=new news_list_Adapter(this, listViewDataList, 1);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		
		gallerAdapter=new news_gallery_Adapter(this, galleryViewDataList, 1);
		gallery.setAdapter(gallerAdapter);
		pointLayout=(LinearLayout)topView.findViewById(R.id.news_list_top_point_LinearLayout);
		// page already starts at 1, so the first load runs the task directly; going through
		// addMore would ask for page 2.
		new newsList_Thread().execute("");
	}
	public void hideMenu(View v){
		MainActivity.OpenCloseMenu(v);
	}
	/**
	 * Rebuilds the dot row with one empty ImageView per focus item; the dots get their images only
	 * when setSelectPoint runs on a gallery selection.
	 */
	private void addPoint() {
		pointLayout.removeAllViews();
		pointImageView =new ImageView[topHeadNum];
		for(int i=0;i<pointImageView.length;i++){
			pointImageView[i]=new ImageView(this);
			pointLayout.addView(pointImageView[i]);
			pointImageView[i].invalidate();
			// getLayoutParams is only non-null here because addView has just given the view
			// default LinearLayout params; the margin is written into that object directly.
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) pointImageView[i].getLayoutParams();
			params.rightMargin=new publicData().dip2px(this, 3.0F);
			
			pointLayout.invalidate();
			
			
		}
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
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list and the gallery share this listener, so the parent's id tells which data list
		// the position indexes.
		int viewId=parent.getId();
		if(viewId==listView.getId()){
			// two header views sit above the list items
			News_VO vo=(News_VO)listViewDataList.get(position-2);
			news.vo=vo;
			startActivity(new Intent(this,news.class));
		}else if(viewId==gallery.getId()){
			News_VO vo=(News_VO)galleryViewDataList.get(position);
			news.vo=vo;
			startActivity(new Intent(this,news.class));
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		setSelectPoint(position);
		
	}
	/**
	 * Marks dot p white and all others black; for example, with three focus items and p = 2, dots
	 * 0 and 1 turn black and dot 2 turns white.
	 */
	void setSelectPoint(int p){
		for (int i = 0; i < topHeadNum; i++) {
			if (i == p) {
				pointImageView[i].setImageResource(R.drawable.white_point);
			} else {
				pointImageView[i].setImageResource(R.drawable.black_point);
			}
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count makes a held menu key toggle the menu once; the event still
		// goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
			MainActivity.OpenCloseMenu(new View(this));
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		// Back leaves the activity only when the sliding menu's open flag is set; otherwise the
		// first press shows the menu instead.
		if(MainActivity.slidingMenuView.open){
			super.onBackPressed();
		}else{
			MainActivity.showMenu(new View(this));
		}
	}
	@Override
	public void onClick(View v) {
		v.getId();
		
	}
	/**
	 * Set once the list, scrolled to the top, first reports more than one item, headers included,
	 * so the first thumbnails are fetched without waiting for a scroll to stop.
	 */
	boolean firstdown;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(firstVisibleItem==0&&!firstdown){
			if(totalItemCount>1){
				firstdown=true;
				startDownImg();
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fetching only when scrolling stops keeps a fling from starting a task for every row it
		// passes.
		if (scrollState == SCROLL_STATE_IDLE) {
			startDownImg();
		}
	}
	int oldPage=0;
	
	@Override
	public void onRefresh() {
		// oldPage lets a refresh that finds nothing new, or fails, put the paging back; page 0
		// becomes 1 inside addMore, which takes the page-1 path that reloads the gallery and may
		// clear both lists.
		oldPage=page;
		page=0;
		addMore();
	}
	@Override
	public void onLoadMore() {
		addMore();
	}
	private void addMore(){
		page++;
		new newsList_Thread().execute("");
	}
	
	private void startDownImg() {
		// List positions are turned into data indexes by subtracting the two headers from the
		// start; the end is not shifted, so with visible positions 3 to 8 the loop checks indexes
		// 1 to 8, and the bounds test drops those past the data.
		for (int i = listView.getFirstVisiblePosition()-2; i <= listView
				.getLastVisiblePosition(); i++) {
			if(i>=0&&i<listViewDataList.size()){
			News_VO ov = (News_VO) listViewDataList.get(i);
			// A stored image on the News_VO doubles as the cache, so an item is fetched at most
			// until its image is set.
			if (ov.getImg() == null) {
				new DownimageThread(ov).execute(i);
			}
			}
		}
	}
	
	/**
	 * itemIndex is a list position; subtracting the first visible position gives the index among
	 * the attached child views. Any failure, such as a row that has scrolled away, is swallowed,
	 * and the adapter shows the stored image when it binds the row again.
	 */
	private void updateView(int itemIndex, Bitmap bitmap) {
		try{
			int visiblePosition = listView.getFirstVisiblePosition();
			View view = listView.getChildAt(itemIndex - visiblePosition);
			ImageView icon = (ImageView) view.findViewById(R.id.news_list_item_imageView);
			icon.setImageBitmap(bitmap);
		}catch (Exception e) {
			
		}
		
	}
	private class DownimageThread extends AsyncTask<Integer, Object, Integer> {
		/** The row's item, taken on the main thread: a refresh may replace the list's items meanwhile. */
		News_VO ov;
		public DownimageThread(News_VO ov) {
			this.ov=ov;
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				// Checked again here because another task for the same item may have finished
				// after this one was started.
				if((ov.getImg())!=null){
					return -1;
				}
				// The thumbnail URL is pic followed directly by small, with nothing between them.
				String imgurl=ov.getPic()+ov.getSmall();
				Bitmap bitmap= new httpData().getBitmap(imgurl,news_list.this);
				ov.setImg(bitmap);
				// Returns the data index passed to execute, which onPostExecute uses to find the
				// row; -1 means there is nothing to draw.
				return params[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Only rows still inside the visible range, and still holding this item, are redrawn.
			// Other rows get their image from the stored News_VO when the adapter binds them again.
			// Adding 2 turns the data index into a list position, the reverse of the offset in
			// startDownImg.
			if(result>=0&&result+2>=listView.getFirstVisiblePosition()&&result+2<=listView.getLastVisiblePosition()&&listViewDataList.indexOf(ov)==result){
				if((ov.getImg())!=null){
					updateView(result+2,ov.getImg());
				}
			}
			super.onPostExecute(result);
		}
	}
	
	private class DownHotThread extends AsyncTask<Integer, Object, Integer> {
		/** The focus item, taken on the main thread: a refresh may replace the gallery's items meanwhile. */
		News_VO ov;
		public DownHotThread(News_VO ov) {
			this.ov=ov;
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				if((ov.getImg())!=null){
					return -1;
				}
				
				String imgurl=ov.getPic();
				Bitmap bitmap=null;
				// The large image is used whenever its field is non-empty, through the
				// three-argument getBitmap; otherwise the small image is used, as for list rows.
				if(!ov.getLarge().equals("")){
					imgurl+=ov.getLarge();
					bitmap=new httpData().getBitmap(imgurl,news_list.this,"news500");
				}else{
					imgurl+=ov.getSmall();
					bitmap=new httpData().getBitmap(imgurl,news_list.this);
					
				}
				ov.setImg(bitmap);
				return params[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// The task does not track which gallery view shows its item, so the whole gallery
			// adapter is refreshed, even when the result is -1.
			gallerAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	private class newsList_Thread extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// For example, page 3 with pageSize 20 appends "&page=3&pagesize=20" to NEWS_LIST;
				// any spaces in the result are then encoded as %20.
				String url = httpData.NEWS_LIST+"&page="+page+"&pagesize="+pageSize;
				url=url.replaceAll(" ", "%20");
				String uname=httpData.MELDEBEX_USERNAME;
				String pwd=httpData.MELDEBEX_PASSWORD;
				// Any exception, including a failed request, ends with the empty string returned
				// below, which onPostExecute treats as a failed load.
				return new httpData().commHTTPPostBlock(url, uname, pwd, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ""; 
		}

		@Override
		protected void onPostExecute(String result) {
			boolean failed=false;
			try{
				// When the request fails, result is "", so this throws. Only the stop calls and
				// notifications below still run, and the page is put back.
				JSONObject jObject=new JSONObject(result);
				JSONObject dataObject=jObject.getJSONObject("data");
				dataObject.getInt("next");
				JSONArray jsonArray;
				JSONObject tempObject;
				// The focus array is read only on page 1, so later pages add list items and leave
				// the gallery unchanged.
				if(page==1){
				String id;String title;String url;
				String cid;String pid;String story_date;
				String pic;String large;String small;
				String short_summary;
					jsonArray=dataObject.getJSONArray("focus");
					for (int i = 0; i < jsonArray.length(); i++) {
						tempObject=jsonArray.getJSONObject(i);
						News_VO news_VO=new News_VO();
						id=tempObject.getString("id");
						title=tempObject.getString("title");
						url=tempObject.getString("url");
						cid=tempObject.getString("cid");
						pid=tempObject.getString("pid");
						story_date=tempObject.getString("story_date");
						pic=tempObject.getString("pic");
						large=tempObject.getString("large");
						small=tempObject.getString("small");
						short_summary=tempObject.getString("short_summary");
						news_VO.setId(id);news_VO.setTitle(title);news_VO.setUrl(url);
						news_VO.setCid(cid);news_VO.setPid(pid);news_VO.setStory_date(story_date);
						news_VO.setPic(pic);news_VO.setLarge(large);news_VO.setSmall(small);
						news_VO.setShort_summary(short_summary);
						// A first focus item whose id matches the current gallery head means the
						// gallery already holds this set, so nothing is appended; another one
						// replaces the gallery's items.
						if(page==1&&i==0){
							if(galleryViewDataList.size()>0){
								News_VO gVo=(News_VO)galleryViewDataList.get(0);
								if(gVo.getId().equals(news_VO.getId())){
									break;
								}else{
									galleryViewDataList.clear();
									listViewDataList.clear();
								}
								}
						}
						galleryViewDataList.add(news_VO);
						
					}
					
					// Runs even when the loop stopped early on a matching head, so the dots are
					// rebuilt for the gallery as it stands.
					topHeadNum=galleryViewDataList.size();
					addPoint();
				}
				jsonArray=dataObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					tempObject=jsonArray.getJSONObject(i);
					News_VO news_VO=new News_VO();
					String id=tempObject.getString("id");
					String title=tempObject.getString("title");
					String url=tempObject.getString("url");
					String cid=tempObject.getString("cid");
					String pid=tempObject.getString("pid");
					String story_date=tempObject.getString("story_date");
					String pic=tempObject.getString("pic");
					String large=tempObject.getString("large");
					String small=tempObject.getString("small");
					String short_summary=tempObject.getString("short_summary");
					news_VO.setId(id);news_VO.setTitle(title);news_VO.setUrl(url);
					news_VO.setCid(cid);news_VO.setPid(pid);news_VO.setStory_date(story_date);
					news_VO.setPic(pic);news_VO.setLarge(large);news_VO.setSmall(small);
					news_VO.setShort_summary(short_summary);
					// When the gallery head changed, the list was already cleared above, so this
					// comparison only finds a match when both the gallery and the list start with
					// the same items as before.
					if(page==1&&i==0){
						if(listViewDataList.size()>0){
							News_VO gVo=(News_VO)listViewDataList.get(0);
							if(gVo.getId().equals(news_VO.getId())){
								// nothing new on refresh: restore the previous page
								page=oldPage;
								listView.stopRefresh();
								listView.stopLoadMore();
								// Returning here also skips the wait_down task and both adapter
								// notifications; the lists are unchanged because clearing only
								// happens in the else branch.
								return ;
							}else{
								listViewDataList.clear();
							}
							}
					}
					listViewDataList.add(news_VO);
				}
			}catch (Exception e) {
				failed=true;
			}
			listView.stopRefresh();
			listView.stopLoadMore();
			if(page==1){
				gallerAdapter.notifyDataSetChanged();
				// The header keeps a 220:340 height-to-width ratio; for example, a 1080-pixel-wide
				// screen gives 220 × 1080 / 340 ≈ 698.8, stored as 698 pixels.
				LinearLayout.LayoutParams params=(android.widget.LinearLayout.LayoutParams) topLayout.getLayoutParams();
				DisplayMetrics dm = new DisplayMetrics(); 
				getWindowManager().getDefaultDisplay().getMetrics(dm); 

				int width = dm.widthPixels; //手机屏幕的宽度，单位是像素 
				int height = dm.heightPixels; //手机屏幕的高度，单位是像素 
				double layoutH=220.0*(width/340.0);
				Log.e("", layoutH+"................."+width);
				params.height=(int) layoutH;
				// One DownHotThread per focus item, each given its gallery index.
				for(int i=0;i<galleryViewDataList.size();i++){
					new DownHotThread((News_VO)galleryViewDataList.get(i)).execute(i);
				}
			}
			listAdapter.notifyDataSetChanged();
			if(failed){
				// the next load asks the failed page again (a failed refresh keeps the paging)
				page=page==1?oldPage:page-1;
			}
			// startDownImg then runs about 200 ms later on the main thread, after the list has had
			// time to lay out the rows just notified, so its visible range includes them.
			new wait_down().execute(1);
			super.onPostExecute(result);
		}
	}
	private class wait_down extends AsyncTask<Integer, Object, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Thread.sleep(200);
				return params[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		@Override
			protected void onPostExecute(Integer result) {
				startDownImg();
				super.onPostExecute(result);
			}
		}
}
