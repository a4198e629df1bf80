/*
 * Shows a grid of image categories for either a car series or a car model, then opens the chosen
 * category in pic_big. The caller sets the static formContext and id before starting this
 * activity. The class of formContext picks both the title and the request URL. imageTypeThread
 * fetches and parses the list off the main thread and adds it on the main thread. Scrolling starts
 * DownimageThread tasks that download each thumbnail once and redraw the cell while it is visible.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.Image_type_VO;
import com.meldebex.android2.adapter.image_type_Adapter;
import com.meldebex.android2.data.httpData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class image_type extends Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	
	TextView titleTextView;
	Button saveButton;
	GridView gridView;
	image_type_Adapter adapter;
	List<Object> viewDataList = new ArrayList<Object>();
	RelativeLayout backLayout;
	/**
	 * Both statics must be set before this activity starts, since setData and imageTypeThread read
	 * them; a null formContext throws in setData.
	 */
	public static Context formContext;
	public static String id;
	LinearLayout loadLayout;
	boolean firstdown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_type);
		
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
	private void initView(){
		titleTextView = (TextView) findViewById(R.id.title_textView);
		saveButton = (Button) findViewById(R.id.title_save_button);
		gridView = (GridView) findViewById(R.id.image_type_gridView);
		backLayout = (RelativeLayout) findViewById(R.id.image_type_back_layout);
		loadLayout = (LinearLayout) findViewById(R.id.loading_back);
		setData();
	}
	private void setData(){
		// INVISIBLE keeps the button's space in the title bar while hiding it.
		saveButton.setVisibility(Button.INVISIBLE);
		// Compares exact classes, so only series_message or prd_message change the title.
		if (formContext.getClass() == series_message.class) {
			titleTextView.setText("车系图片");
		} else if (formContext.getClass() == prd_message.class) {
			titleTextView.setText("车型图片");
		}
		adapter = new image_type_Adapter(this,viewDataList,1);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(this);
		new imageTypeThread().execute("");
	}
	public void backButton(View view){
		onBackPressed();
	}
	private class imageTypeThread extends AsyncTask<String, Object, String>{
		List<Object> rows = new ArrayList<Object>();	// parsed items, put into viewDataList in onPostExecute

		@Override
		protected String doInBackground(String... params) {
			try {
				String urlString = "";
				if(formContext.getClass() == series_message.class){
					// Each source adds its own id parameter: cid for a series, pid for a model.
					urlString = httpData.IMAGE_TYPE_FOR_SERIES + "&cid="+id;
				} else if (formContext.getClass() == prd_message.class) {
					urlString = httpData.IMAGE_TYPE_FOR_PRD + "&pid="+id;
				}
				urlString = urlString.replaceAll(" ", "%20");
				String username = httpData.MELDEBEX_USERNAME;
				String password = httpData.MELDEBEX_PASSWORD;
				httpData http = new httpData();
				String result = http.commHTTPPostBlock(urlString, username , password , null); 

				JSONObject jsonObject = new JSONObject(result);
				// The response must hold a "data" array; anything else throws and the method
				// returns "".
				JSONArray datarray = jsonObject.getJSONArray("data");
				// Items are collected as they are parsed. One missing field ends the loop, and
				// earlier items are kept.
				for (int i = 0; i < datarray.length(); i++) {
					JSONObject object = datarray.getJSONObject(i);
					Image_type_VO vo = new Image_type_VO();
					vo.setId(object.getString("id"));
					vo.setName(object.getString("name"));
					vo.setNum(object.getInt("num"));
					vo.setPic(object.getString("pic"));
					rows.add(vo);
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		protected void onPostExecute(String result) {
			// Runs whether the fetch succeeded or not, so a failure leaves the grid showing
			// whatever rows were parsed. The returned string is not used.
			loadLayout.setVisibility(View.GONE);
			viewDataList.addAll(rows);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		};
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Image_type_VO vo = (Image_type_VO) viewDataList.get(position);
		// pic_big reads these statics, so they are set before the activity starts.
		pic_big.formContext=image_type.formContext;
		pic_big.id=image_type.id;
		pic_big.type_VO=vo;
		startActivity(new Intent(image_type.this, pic_big.class));
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Starts the first thumbnail load once the grid has content, since the idle callback needs
		// a user scroll.
		if (firstVisibleItem == 0 && !firstdown && totalItemCount >1) {
			firstdown = true;
			startDownImg();
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			startDownImg();
		}
	}
	private void startDownImg() {
		for (int i = gridView.getFirstVisiblePosition(); i <= gridView.getLastVisiblePosition(); i++) {
			Image_type_VO ov = (Image_type_VO) viewDataList.get(i);
			// This grid has no header cells; only items still lacking an image get a task.
			if (ov.getImg() == null) {
				new DownimageThread().execute(i);
			}
		}
	}
	private class DownimageThread extends AsyncTask<Integer, Object, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Image_type_VO ov = (Image_type_VO) viewDataList.get(params[0]);
				if (ov.getImg() != null) {
					return -1;
				} else {
					// The item's pic field is used as the image URL.
					String imgUrl = ov.getPic();
					httpData http = new httpData();
					Bitmap img = http.getBitmap(imgUrl,image_type.this);
					ov.setImg(img);
					viewDataList.set(params[0], ov);
					return params[0];
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		protected void onPostExecute(Integer result) {
			// A result of -1 means already loaded or failed. Only cells still on screen are
			// redrawn.
			if (result>=0 
					&& result >= gridView.getFirstVisiblePosition()
					&& result <= gridView.getLastVisiblePosition()) {
				Image_type_VO ov = (Image_type_VO) viewDataList.get(result);
				updateView(result,ov.getImg());
			}
			super.onPostExecute(result);
		};
		
	}
	private void updateView(int itemIndex,Bitmap bitmap){
		int visiblePosition = gridView.getFirstVisiblePosition();
		// The child index is the grid position minus the first visible position. Example: first
		// visible 6 and item 8 give child 2.
		View view = gridView.getChildAt(itemIndex - visiblePosition);
		ImageView iconImageView = (ImageView) view.findViewById(R.id.image_type_item_imageView);
		iconImageView.setImageBitmap(bitmap);
	}
}
