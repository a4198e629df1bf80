/*
 * Brand picker that lists brands under A to Z letter headers and opens the series screen for the
 * tapped brand. On create, setDataThread parses the brand JSON kept in SharedPreferences. Only
 * when none is stored does forBrandThread fetch it, cache a reply that has a data object, and
 * retry on failure. httpResolve turns the JSON into header and brand rows and fills wordLen, which
 * the letter buttons use to jump. Logos are downloaded for visible brand rows when scrolling
 * stops, once on first display and shortly after a letter jump, and are drawn into a row only if
 * it is still on screen.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.adapter.for_brand_Adapter;
import com.meldebex.android2.data.httpData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选品牌界面
 *
 */
public class just_select_brand extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{

	RelativeLayout backLayout;
	ListView listView;
	List<Object> viewDataList = new ArrayList<Object>();
	for_brand_Adapter Adapter;
	LinearLayout loadLayout;
	/**
	 * Holds, per letter (0 for A), the list position of that letter's header; a letter with no
	 * brands gets the position where the next rows start.
	 */
	int wordLen[] = new int[26];
	LinearLayout wordLayout;
	TextView titleTextView;
	Button saveButton;
	
	boolean firstdown;
	int brandRetry = 2; //品牌列表请求失败后再请求的次数
	
	TextView wordTextView[] = new TextView[26];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.just_select_brand);
		initView();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(just_select_brand.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(just_select_brand.this);
	}
	
	/**
	 * 初始化函数
	 */
	private void initView(){
		backLayout = (RelativeLayout)findViewById(R.id.for_type_back_relativeLayout);
		listView = (ListView)findViewById(R.id.for_type_listView);
		loadLayout = (LinearLayout)findViewById(R.id.loading_back);
		
		titleTextView = (TextView)findViewById(R.id.title_textView);
		saveButton = (Button)findViewById(R.id.title_save_button);
		
		for(int i = 0;i < 26;i++)
		{
			// R.id.word_a+i needs the 26 letter ids to be consecutive and in alphabetical order;
			// onClick relies on the same ordering.
			wordTextView[i] = (TextView)findViewById(R.id.word_a+i);
			wordTextView[i].setOnClickListener(this);
		}
		
		Adapter = new for_brand_Adapter(this, viewDataList, 1);
		listView.setAdapter(Adapter);
		listView.setOnItemClickListener(this);
		
		listView.setOnScrollListener(this);
		
		saveButton.setVisibility(View.INVISIBLE);
		
		titleTextView.setText("选车-品牌");
		
		
		//添加一个开始默认显示数据
		new setDataThread().execute("");
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id >= R.id.word_a && id <= R.id.word_z)
		{
			// The id offset is the letter index, e.g. word_a+2 gives len 2, the toast shows 'C'
			// and the list jumps to wordLen[2].
			int len = id-R.id.word_a;
			char w = 'A';
			w = (char) (w+len);
			Toast.makeText(this, w+"", Toast.LENGTH_SHORT).show();
			
			listView.setSelection(wordLen[len]);
			// Images are requested only after the 100 ms pause in selectListThread, so the visible
			// range is read after the jump and not before it.
			new selectListThread().execute("");
		}
		else if(id == R.id.TextViewLooK){
			Toast.makeText(this, "#", Toast.LENGTH_SHORT).show();
			listView.setSelection(0);
		}
		
	}
	
	public void backButton(View view){
		onBackPressed();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		for_brand_OV vo = (for_brand_OV) viewDataList.get(position);
		just_select_series.brand_VO = vo;
		
		startActivity(new Intent(this, just_select_series.class));
		
		// This screen finishes after opening the series screen, so it is no longer on the back
		// stack.
		finish();
	}
	
	void setHttpCache(String message){
		
		SharedPreferences.Editor sharedata = getSharedPreferences("data",Context.MODE_PRIVATE).edit();

		// The whole raw reply is stored under one key, replacing the previous one, and commit
		// writes it before returning.
		sharedata.putString("HTTP_Cache_BRAND", message);
		sharedata.commit();
	}
	String getHttpCache(){
		SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
		return sharedPreferences.getString("HTTP_Cache_BRAND",  null);
	}
	
	/**
	 * Fills the given list: one header and its brands for each letter present in "data".
	 */
	private void httpResolve(String result, List<Object> list){
		
		try
		{
			JSONObject js = new JSONObject(result);
			JSONObject jb = js.getJSONObject("data");
			list.clear();
			for(char word = 'A';word <= 'Z';word++)
			{
				// word-65 maps 'A' to 0 because 'A' is 65. Example: A with 3 brands and B missing
				// give wordLen[0]=0 and wordLen[1]=4, so tapping B jumps to the next present
				// letter's header.
				wordLen[word-65] = list.size();
				try
				{
					// getJSONArray throws before the header is added when the letter key is
					// absent, so no empty header appears. A brand missing a field throws inside
					// the loop, which keeps that letter's header and earlier brands but drops the
					// rest of that letter.
					JSONArray aBrand = jb.getJSONArray(word+"");
					for_brand_OV ov = new for_brand_OV();
					ov.setTitleWord(true);
					ov.setAlaf(word+"");
					list.add(ov);
					
					for(int i = 0;i < aBrand.length();i++)
					{
						JSONObject logo = aBrand.getJSONObject(i);
	
						for_brand_OV FBO = new for_brand_OV();
						FBO.setId(logo.getString("logoid"));
						FBO.setName(logo.getString("logoname"));
						FBO.setAlaf(logo.getString("alfa"));
						FBO.setImgUrl(logo.getString("imgurl"));
						
						// Only the first brand under each letter is flagged.
						if(i == 0)FBO.setFirsAlaf(true);
						
						FBO.setTitleWord(false);
						list.add(FBO);
					}
				}catch(Exception e)
				{
					// letters without brands are skipped
				}
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Starts the first download once the list has content and is at the top; firstdown stops
		// it from running again, and later downloads come from scroll stops.
		if(firstVisibleItem == 0 && !firstdown && totalItemCount > 1)
		{
			firstdown = true;
			startDownImg();
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if(scrollState == SCROLL_STATE_IDLE)
		{
			startDownImg();
		}
	}

	private void startDownImg(){
		// Starts one task per visible brand row and skips header rows; a row that already has a
		// bitmap makes its task return -1.
		for(int i = listView.getFirstVisiblePosition();i <= listView.getLastVisiblePosition();i ++)
		{

			for_brand_OV ov = (for_brand_OV) viewDataList.get(i);
			if(!ov.getTitleWord())
			{
				new DownimageThread().execute(i);
			}
			
		}
	}
	
	private class DownimageThread extends AsyncTask<Integer, Object, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			
			try
			{
				for_brand_OV ov = (for_brand_OV) viewDataList.get(params[0]);
				
				// A row whose bitmap is already set is not fetched again.
				if(ov.getImg() != null)
				{
					return -1;
				}
				
				String imgurl = ov.getImgUrl();
				httpData hd = new httpData();
				Bitmap bitmap = hd.getBitmap(imgurl, just_select_brand.this);
				ov.setImg(bitmap);
				viewDataList.set(params[0], ov);
				return params[0];
			}catch(Exception e)
			{
				e.printStackTrace();
				return -1;
			}
		}
		protected void onPostExecute(Integer result)
		{
			// -1 marks a skipped or failed download. A row scrolled off screen is left alone, and
			// its bitmap stays in the item.
			if(result < 0)return;
			if(result >= listView.getFirstVisiblePosition() && result <= listView.getLastVisiblePosition())
			{
				for_brand_OV ov = (for_brand_OV) viewDataList.get(result);
				updateView(result, ov.getImg());
			}
			super.onPostExecute(result);
		}
		
	}
	
    private void updateView(int itemIndex,Bitmap bitmap){
		int visiblePosition = listView.getFirstVisiblePosition();
		// Child views cover only the visible rows, so the list index is shifted by the first
		// visible position, e.g. item 12 with 10 first visible is child 2.
		View view = listView.getChildAt(itemIndex - visiblePosition);
		ImageView icon = (ImageView)view.findViewById(R.id.for_brand_logo_imageView);
		icon.setImageBitmap(bitmap);
	}
    
    private class selectListThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			
			try
			{
				// The pause only delays startDownImg; nothing else is done here.
				Thread.sleep(100);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return "";
		}
		protected void onPostExecute(String result)
		{
			startDownImg();
		}
    	
    }
    
    private class forBrandThread extends AsyncTask<String, Object, String>{
		// rows built in the background; the adapter's list takes them on the main thread
		List<Object> rows = new ArrayList<Object>();

		@Override
		protected String doInBackground(String... arg0) {
			
			try
			{
				String url = httpData.FOR_BRAND;
				url = url.replaceAll(" ", "%20");
				String uname =  httpData.MELDEBEX_USERNAME;
				String pwd =  httpData.MELDEBEX_PASSWORD;
				httpData m = new httpData();
				String result = m.commHTTPPostBlock(url, uname, pwd,null);
				// only cache a response that parses as JSON with a data object, so an error reply is
				// never cached
				new JSONObject(result).getJSONObject("data");
				setHttpCache(result);
				// Rows are parsed only while the list is still empty, so a fetch that ends after
				// rows are shown adds nothing.
				if(viewDataList.size() == 0)
				{
					httpResolve(result, rows);
				}
				return result;
			}catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		
		protected void onPostExecute(String result)
		{
			// brandRetry starts at 2 and drops on each failure, so there are three fetches at
			// most. After the third failure the else branch runs with no rows, which hides the
			// loading view over an empty list.
			if(result == null && brandRetry-- > 0){
				// A failed fetch starts another one at once, at most brandRetry times. The loading
				// view stays until one succeeds or the last one fails.
				new forBrandThread().execute("");
			}
			else{
				viewDataList.addAll(rows);
				loadLayout.setVisibility(View.GONE);
				Adapter.notifyDataSetChanged();	
			}
			super.onPostExecute(result);
		}
    }
    
    private class setDataThread extends AsyncTask<String, Object, String>{
		List<Object> rows = new ArrayList<Object>();

		@Override
		protected String doInBackground(String... arg0) {
			try
			{
				// A stored reply is shown as it is and no fetch is started, so the list reflects
				// the last cached reply.
				String result = getHttpCache();
				if(result != null){
					httpResolve(result, rows);
				}
				return result;
			}catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		protected void onPostExecute(String result)
		{
			// Only a missing cache falls through to the network; a cached string that fails to
			// parse leaves the list empty.
			if(result == null){
				new forBrandThread().execute("");
			}
			else{
				viewDataList.addAll(rows);
				loadLayout.setVisibility(View.GONE);
				Adapter.notifyDataSetChanged();	
			}
			
		}
    }

}
