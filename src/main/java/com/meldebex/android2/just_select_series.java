/*
 * Shows the series of the brand held in the static brand_VO as one flat list, where each
 * manufacturer row is followed by its series rows, loaded once by a background task when the
 * screen is created. Thumbnails are then fetched for the series rows on screen, once when the
 * first scroll callback sees more than one item and again each time scrolling stops. Each image is
 * kept on its row object and drawn only if that row is still visible. Tapping a row passes it to
 * just_select_prd through static fields and closes this screen. If brand_VO is null when the
 * screen starts, nothing is requested and the list stays empty.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class just_select_series extends Activity implements OnScrollListener,OnItemClickListener{

	TextView titleTextView;
	Button saveButton;
	ListView listView;
	LinearLayout loadLayout;
	for_brand_series_list_Adapter adapter;
	/**
	 * Holds manufacturer and series rows in display order, so a list position is also an index
	 * here; the adapter is given this same list instance.
	 */
	private List<Object> viewDataList = new ArrayList<Object>();
	/**
	 * Static, so it must be set by the calling screen before this activity starts and it keeps its
	 * value across instances.
	 */
	public static for_brand_OV brand_VO = null;
	RelativeLayout backLayout;
	TextView seriesNumTextView;
	TextView prdNumTextView;
 	/**
 	 * Both counts are written by the background task and shown in its onPostExecute; they stay 0
 	 * if parsing fails before they are read.
 	 */
 	int cateNum;
	int prdNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.just_select_series);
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
		titleTextView = (TextView)findViewById(R.id.title_textView);
		saveButton = (Button)findViewById(R.id.title_save_button);
		listView = (ListView)findViewById(R.id.series_list_listView);
		loadLayout = (LinearLayout)findViewById(R.id.loading_back);
		backLayout = (RelativeLayout)findViewById(R.id.series_list_back_layout);
		seriesNumTextView = (TextView)findViewById(R.id.series_list_series_num_textView);
		prdNumTextView = (TextView)findViewById(R.id.series_list_prdnum_textView);
		titleTextView.setText("选车-车系");
		saveButton.setVisibility(View.INVISIBLE);
		adapter = new for_brand_series_list_Adapter(this,viewDataList,1);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		setData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Manufacturer rows have the same type, so a tap on one is cast and handed on as well.
		series_list_series_VO vo = (series_list_series_VO) viewDataList.get(position);
		just_select_prd.serieVo = vo;
		just_select_prd.formContext = this;
		startActivity(new Intent(this,just_select_prd.class));
		// Finishing here removes this screen from the back stack once the product screen is
		// started.
		finish();
	}
	
	private void setData(){
		if(brand_VO!=null){
			new series_list_Thread().execute(brand_VO.getId());
		}
	}

	
    /**
     * 重写返回按钮的事情
     * @param view
     */
    public void backButton(View view){
    	onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
    	// Starts the brand picker before finishing, so going back always lands on
    	// just_select_brand.
    	startActivity(new Intent(this,just_select_brand.class));
    	super.onBackPressed();
    }
	
	private class series_list_Thread extends AsyncTask<String,Object,String>{
		// rows built in the background; the adapter's list takes them on the main thread
		List<Object> rows = new ArrayList<Object>();

		@Override
		protected String doInBackground(String... params) {
			try{
				// The brand id is appended as the sid parameter, e.g. id 12 gives SERIES_LIST plus
				// "&sid=12", and any spaces become %20.
				String url = httpData.SERIES_LIST+"&sid="+params[0];
				url = url.replaceAll(" ", "%20");
				String USERNAME = httpData.MELDEBEX_USERNAME;
				String PASSWORD = httpData.MELDEBEX_PASSWORD;
				String result = new httpData().commHTTPPostBlock(url, USERNAME, PASSWORD, null);
				///////////////////////////////////////需要处理数据以及转换成VO对象/////////////////////////////////
				JSONObject mainObject = new JSONObject(result).getJSONObject("data");
				// Expected shape: data.cateNum, data.prodNum and data.data, an array of
				// manufacturers with id, name and a catelist of series with cid, name and price; a
				// missing key throws into the catch below.
				cateNum = mainObject.getInt("cateNum");
				prdNum = mainObject.getInt("prodNum");
				JSONArray mainArray = mainObject.getJSONArray("data");
				for(int i=0;i<mainArray.length();i++)
				{
					JSONObject changshangObject = mainArray.getJSONObject(i);
					series_list_series_VO vo = new series_list_series_VO();///这个是厂商
					vo.setChangshang(true);
					vo.setChangshangID(changshangObject.getString("id"));
					vo.setChangshangName(changshangObject.getString("name"));
					rows.add(vo);
					
					JSONArray seriesArray = changshangObject.getJSONArray("catelist");////下面的车系
					for(int j=0 ;j<seriesArray.length();j++){
						JSONObject seriesObject = seriesArray.getJSONObject(j);
						series_list_series_VO vo1 = new series_list_series_VO();
						vo1.setChangshang(false);
						vo1.setCid(seriesObject.getString("cid"));
						vo1.setName(seriesObject.getString("name"));
						vo1.setPrice(seriesObject.getString("price"));
						rows.add(vo1);
					}
				}
				
				// Any network or parse failure returns an empty string. Rows added before the
				// failure are still shown.
				return result;
			}catch(Exception e){
				e.printStackTrace();
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread whether or not the request succeeded, so the loading view is
			// always hidden.
			loadLayout.setVisibility(View.GONE);
			seriesNumTextView.setText(cateNum+"");
			prdNumTextView.setText(prdNum+"");
			viewDataList.addAll(rows);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
	}
	
	private void updateView(int index,Bitmap img){
        int visibleFirst = listView.getFirstVisiblePosition();//得到最开始可见项的位置
        // getChildAt counts only the views currently laid out, so the list position is shifted by
        // the first visible position; callers pass only positions already checked to be on screen.
        ImageView iv = (ImageView)listView.getChildAt(index - visibleFirst).findViewById(R.id.series_list_group_imageView);
        iv.setImageBitmap(img);
	}
	
	private void startDownImg(){
		// The range is inclusive; manufacturer rows and rows that already hold an image are
		// skipped, but a row whose download is still running can get a second task.
		for(int i=listView.getFirstVisiblePosition();i<=listView.getLastVisiblePosition();i++){
			series_list_series_VO ov = (series_list_series_VO) viewDataList.get(i);
			if(!ov.getChangshang()){
				if(ov.getImg()==null){
					new DownimageThread().execute(i);
				}
			}
		}
	}
	
    private class DownimageThread extends AsyncTask<Integer,Object,Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			try{
				series_list_series_VO ov = (series_list_series_VO) viewDataList.get(params[0]);
				// Checked again because an earlier task may have filled the image while this one
				// was queued.
				if(ov.getImg()==null){
					String url = httpData.SERIES_IMG_URL+ov.getCid()+".jpg";
					Bitmap bitmap = new httpData().getBitmap(url,just_select_series.this);
					ov.setImg(bitmap);
					viewDataList.set(params[0], ov);
					return params[0];
				}else{
					return -1;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// -1 means no new image, either because one already existed or because the download
			// failed.
			if(result>=0){
				// The row may have scrolled away during the download; the image is still kept on
				// its row object.
				if(result>=listView.getFirstVisiblePosition() && result<=listView.getLastVisiblePosition()){
					series_list_series_VO ov = (series_list_series_VO) viewDataList.get(result);
					updateView(result, ov.getImg());
				}
			}
			super.onPostExecute(result);
		}
    	
    }
    
	boolean firstdown=false;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires once after the rows arrive, so thumbnails for the first screen load without the
		// user scrolling; firstdown stops it from repeating.
		if(firstVisibleItem==0&&!firstdown&&totalItemCount>1){
			firstdown=true;
			startDownImg();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Images load only after scrolling stops.
		if(scrollState==SCROLL_STATE_IDLE){
			startDownImg();
		}
	}

}
