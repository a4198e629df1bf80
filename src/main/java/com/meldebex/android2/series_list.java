/*
 * Shows the series that belong to one brand, grouped under manufacturer header rows, with a
 * thumbnail for each series row. The caller must set the static brand_VO before starting this
 * activity; setData then starts a background fetch that turns the JSON reply into rows, and loads
 * the brand logo if it is not already held. Thumbnails load only for rows on screen: the first
 * layout pass and every stop in scrolling call startDownImg, and one task per missing image
 * downloads it and redraws that row's child view directly. Tapping a row passes its value object
 * to series_message through static fields.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.adapter.for_brand_series_list_Adapter;
import com.meldebex.android2.data.httpData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class series_list extends Activity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener {
	TextView titleTextView;
	Button saveButton;
	ImageView brandImageView;
	TextView brandTextView;
	ListView listView;
	for_brand_series_list_Adapter adapter;
	
	LinearLayout loadLayout;
	RelativeLayout backLayout;
	
	/**
	 * Set by the first qualifying onScroll call so that the first batch of thumbnail downloads
	 * starts once, not on every later scroll callback.
	 */
	boolean firstdown;
	
	TextView seriesNumTextView;
	TextView prdNumTextView;
	
	/**
	 * Written on the background thread in series_list_Thread and shown in its onPostExecute; both
	 * stay 0 if the request fails before the counts are parsed.
	 */
	int cateNum;
	int prdNum;
	
	/**
	 * Mixed rows shared with the adapter: manufacturer headers (getChangshang() true) and series
	 * rows (false), in the order the JSON lists them.
	 */
	private List<Object> viewDataList = new ArrayList<Object>();
	/**
	 * Must be set before the activity starts; if it is null, setData starts no fetch, so the
	 * loading overlay is never hidden.
	 */
	public static for_brand_OV brand_VO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.series_list);
		
		initView();
	}
	
	private void initView() {
		titleTextView = (TextView)findViewById(R.id.title_textView);
		saveButton = (Button)findViewById(R.id.title_save_button);
		brandImageView = (ImageView)findViewById(R.id.series_list_brand_imageView);
		brandTextView = (TextView)findViewById(R.id.series_list_brand_textView);
		listView = (ListView)findViewById(R.id.series_list_listView);
		loadLayout = (LinearLayout)findViewById(R.id.loading_back);
		backLayout = (RelativeLayout)findViewById(R.id.series_list_back_layout);
		seriesNumTextView = (TextView)findViewById(R.id.series_list_series_num_textView);
		prdNumTextView = (TextView)findViewById(R.id.series_list_prdnum_textView);
		
		titleTextView.setText("筛选结果");
		// The button still takes up its space in the title bar.
		saveButton.setVisibility(View.INVISIBLE);
	
		// The adapter reads viewDataList itself, so rows appended to it show only after
		// notifyDataSetChanged.
		adapter = new for_brand_series_list_Adapter(this, viewDataList, 1);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		
		setData();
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
	
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The tap position is used directly as an index into viewDataList, the same order the
		// adapter shows.
		series_list_series_VO series_vo = (series_list_series_VO)viewDataList.get(position);
		// The next screen reads these static fields in its own onCreate, so they must be set
		// before startActivity.
		series_message.series_vo = series_vo;
		series_message.brand_VO = brand_VO;
		
		startActivity(new Intent(series_list.this,series_message.class));
	}
	private void setData() {
		if (brand_VO != null) {
			// The list fetch and the logo download run as separate tasks; either may finish first.
			new series_list_Thread().execute(brand_VO.getId());
			
			brandTextView.setText(brand_VO.getName());
			if (brand_VO.getImg() != null) {
				brandImageView.setImageBitmap(brand_VO.getImg());
			}else {
				new downBrandImg_Thread().execute("");
			}
		}
	}
	
	public void backButton(View v) {
		onBackPressed();
	}
	//更新列表界面
	private void updateView(int index, Bitmap img){
		//获取当前显示的第一条数据的位置 
	    int visiblePosition = listView.getFirstVisiblePosition();
	    //跳过不可见的条目
	    View view = listView.getChildAt(index - visiblePosition);
	    
	    // The row's child index is its absolute position minus the first visible position; for
	    // index 12 with position 10 first on screen this is child 2. Callers check that index is
	    // still on screen.
	    ImageView imageView = (ImageView)view.findViewById(R.id.series_list_group_imageView);
	    
	    imageView.setImageBitmap(img);
	}
	/**
	 * Starts one DownimageThread for each on-screen series row that has no image yet; with
	 * positions 3 to 7 visible, up to five tasks start.
	 */
	private void startDownImg() {
		//可见条目有多少
		for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
			series_list_series_VO series_vo = (series_list_series_VO)viewDataList.get(i);
			// Header rows have no series image, and rows that already hold a bitmap need no new
			// download.
			if (!series_vo.getChangshang() && series_vo.getImg() == null) {
				new DownimageThread().execute(i);
			}
		}
	}
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// onScroll fires once the list is first laid out, before any scrolling, so this loads the
		// first screen; more than one row means at least the list has been filled.
		if (firstVisibleItem == 0 && !firstdown && totalItemCount > 1) {
			firstdown = true;
			startDownImg();
		}		
	}

	public void onScrollStateChanged(AbsListView view,int scrollState) {
		// Images are only requested once scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE) {
			startDownImg();
		}
	}
	
	private class DownimageThread extends AsyncTask<Integer, Object, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// Stays -1 when the row already had an image or the download threw, which tells
			// onPostExecute there is nothing to redraw.
			int position = -1;
			try {
				series_list_series_VO series_list_series_vo = (series_list_series_VO)viewDataList.get(params[0]);
				if (series_list_series_vo.getImg() != null) {
				}else {
					// The thumbnail URL is SERIES_IMG_URL followed by the row's cid and ".jpg".
					String urlString = httpData.SERIES_IMG_URL + series_list_series_vo.getCid() + ".jpg";
						
					httpData httpdata = new httpData();
					Bitmap bitmap = httpdata.getBitmap(urlString,series_list.this);
					series_list_series_vo.setImg(bitmap);
					// Once the row holds a bitmap, later startDownImg passes skip it.
					viewDataList.set(params[0], series_list_series_vo);
					
					position = params[0];
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			return position;
		}
		
		protected void onPostExecute(Integer result) {
			if (result >= 0) {
				// The user may have scrolled on while the download ran; if the row is off screen
				// no child view is touched and the image stays only in the row object.
				if (result >= listView.getFirstVisiblePosition() && result <= listView.getLastVisiblePosition()) {
					series_list_series_VO series_vo = (series_list_series_VO)viewDataList.get(result);
					updateView(result, series_vo.getImg());
				}
			}
			super.onPostExecute(result);
		}
	}
	private class downBrandImg_Thread extends AsyncTask<String,Object,String> {

		@Override
		protected String doInBackground(String... paramArrayOfString) {
			try {
				httpData hData = new httpData();
				// Downloads from the URL held in brand_VO and stores the result back in it, so
				// setData finds it next time.
				Bitmap bitmap = hData.getBitmap(brand_VO.getImgUrl(), series_list.this);
				
				brand_VO.setImg(bitmap);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		protected void onPostExecute(String result) {
			// A failed download leaves the image null, and the placeholder is kept.
			if (brand_VO.getImg() != null) {
				brandImageView.setImageBitmap(brand_VO.getImg());
			}
			super.onPostExecute(result);
		}
	}
	private class series_list_Thread extends AsyncTask<String, Object, String> {
		// rows built in the background; the adapter's list takes them on the main thread
		List<Object> rows = new ArrayList<Object>();

		@Override
		protected String doInBackground(String... params) {
			try {
				// The brand id from setData goes in the sid query parameter; spaces are then
				// written as %20 so the URL stays valid.
				String urlString = httpData.SERIES_LIST + "&sid=" + params[0];
				
				urlString = urlString.replaceAll(" ", "%20");
				
				String name = httpData.MELDEBEX_USERNAME;
				String password = httpData.MELDEBEX_PASSWORD;
				httpData httpdata = new httpData();
				// Blocking POST with the account name and password from httpData; it runs here
				// because doInBackground is off the UI thread.
				String result = httpdata.commHTTPPostBlock(urlString,name,password,null);

				JSONObject object = new JSONObject(result);
				JSONObject data_object = object.getJSONObject("data");
				
				cateNum = data_object.getInt("cateNum");
				prdNum = data_object.getInt("prodNum");
				
				JSONArray dataJSONArray = data_object.getJSONArray("data");
				// Flattens manufacturers into rows: two manufacturers with two and one series give
				// header, series, series, header, series, at positions 0 to 4.
				for (int i = 0; i < dataJSONArray.length(); i++) {
					JSONObject dataJSONObject = dataJSONArray.getJSONObject(i);
					
					series_list_series_VO series_list_series_vo = new series_list_series_VO();
					// Header rows carry only the manufacturer id and name; startDownImg skips
					// them.
					series_list_series_vo.setChangshang(true);
					series_list_series_vo.setChangshangID(dataJSONObject.getString("id"));
					series_list_series_vo.setChangshangName(dataJSONObject.getString("name"));
					
					rows.add(series_list_series_vo);
					
					JSONArray catelistJSONArray = dataJSONObject.getJSONArray("catelist");
					for (int j = 0; j < catelistJSONArray.length(); j++) {
						JSONObject catelistJSONObject = catelistJSONArray.getJSONObject(j);
						
						series_list_series_VO series_list_series_vo2 = new series_list_series_VO();
						series_list_series_vo2.setChangshang(false);
						series_list_series_vo2.setCid(catelistJSONObject.getString("cid"));
						series_list_series_vo2.setName(catelistJSONObject.getString("name"));
						series_list_series_vo2.setPrice(catelistJSONObject.getString("price"));
						
						rows.add(series_list_series_vo2);
					}
				}
				// If parsing fails partway, the rows added so far are still shown and the counts
				// keep their earlier values.
				return result;
			}catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The loading overlay is hidden whether or not the request succeeded.
			loadLayout.setVisibility(View.GONE);
			
			seriesNumTextView.setText(cateNum + "");
			prdNumTextView.setText(prdNum + "");
			
			// The rows built on the background thread join the adapter's list here, on the UI
			// thread, right before it is told.
			viewDataList.addAll(rows);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	
}
