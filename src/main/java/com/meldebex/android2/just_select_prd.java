/*
 * Product picker for the series in serieVo, whose tap and Back behave according to the class of
 * formContext. On create, prdListThread fetches the series' product groups and adds a header row
 * per group and a row per product. A product is marked as saved when its pid equals an "id" in the
 * saved list from publicData. When formContext is an ask_price, a tap hands the product to
 * ask_price.prd_vo and goes back; when it is a just_select_series, a tap adds the pid to the
 * compare store.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.adapter.just_select_prd_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.data.save_compare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选车型界面
 *
 */
public class just_select_prd extends Activity implements AdapterView.OnItemClickListener{

	ListView listView;
	
	just_select_prd_Adapter adapter;
	private List<Object> viewDataList = new ArrayList<Object>();
	/**
	 * Both statics must be set before this screen is shown: serieVo is read when the fetch starts,
	 * and formContext on every tap and Back.
	 */
	public static series_list_series_VO serieVo;
	LinearLayout loadLayout;
	
	public static Context formContext;
	
	Button saveButton;
	TextView titleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.just_select_car);
		initView();
	}
	

	
	private void initView() {
		titleTextView = (TextView)findViewById(R.id.title_textView);
		saveButton = (Button)findViewById(R.id.title_save_button);
		listView = (ListView)findViewById(R.id.just_select_car_listView);
		loadLayout = (LinearLayout)findViewById(R.id.loading_back);
		
		
		adapter = new just_select_prd_Adapter(this, viewDataList, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		saveButton.setVisibility(View.INVISIBLE);
		
		titleTextView.setText("选车-车型");
		
		new prdListThread().execute("");
	}



	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(just_select_prd.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(just_select_prd.this);
	}
	



	private class prdListThread extends AsyncTask<String, Object, String>{
		// rows built in the background; the adapter's list takes them on the main thread
		List<Object> rows = new ArrayList<Object>();

		@Override
		protected String doInBackground(String... arg0) {
			try
			{
				String url = httpData.SERIES_MESSAGE+"&cid="+serieVo.getCid();
				url = url.replaceAll(" ", "%20");
				String uname =  httpData.MELDEBEX_USERNAME;
				String pwd =  httpData.MELDEBEX_PASSWORD;
				httpData m = new httpData();
				String result = m.commHTTPPostBlock(url, uname, pwd,null);
				JSONObject js = new JSONObject(result);
				JSONObject dataObject = js.getJSONObject("data");
				JSONArray dataArray = dataObject.getJSONArray("prdlist");
				
				publicData pd = new publicData();
				String res = pd.getSavePrd(just_select_prd.this);
				//判断一下差别在收藏字段上面处理一下 
				JSONArray saveArray ;
				// A missing or unparseable saved list becomes an empty array, so no product is
				// marked and the fetch goes on.
				if(res != null)
				{
					try
					{
						saveArray = new JSONArray(res);
					}catch(Exception w)
					{
						saveArray = new JSONArray();
					}
					
				}
				else
				{
					saveArray = new JSONArray();
				}
				
				
				for(int i = 0;i < dataArray.length();i++)
				{
					JSONObject prdListObject = dataArray.getJSONObject(i);
					
					prd_VO vo = new prd_VO();
					vo.setYear(true);
					vo.setYearName(prdListObject.getString("name"));
					rows.add(vo);
					
					JSONArray prdArray = prdListObject.getJSONArray("list");
					
					for(int j = 0;j < prdArray.length();j++)
					{
						JSONObject prdObject = prdArray.getJSONObject(j);
						prd_VO vo1 = new prd_VO();
						vo1.setPid(prdObject.getString("pid"));
						vo1.setPrice(prdObject.getString("price"));
						vo1.setPrdname(prdObject.getString("prdname"));
						
						//是否收藏
						for(int x = 0;x < saveArray.length();x++)
						{
							JSONObject saveObject = saveArray.getJSONObject(x);
							// get returns the stored value as an Object, so only an id stored as a
							// JSON string can equal the String pid; a number never matches.
							if(vo1.getPid().equals(saveObject.get("id")))
							{
								vo1.setSave(true);
							}
						}

						rows.add(vo1);
					}
				}
				return result;
			}catch(Exception e)
			{
				e.printStackTrace();
				return "";
			}
			 
		}
		protected void onPostExecute(String result)
		{
			viewDataList.addAll(rows);
			loadLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
		// Classes are compared exactly, so a subclass of either screen matches neither branch and
		// the tap does nothing.
		if(formContext.getClass() == ask_price.class)
		{
			prd_VO vo = (prd_VO) viewDataList.get(position);
			ask_price.prd_vo = vo;
			
			// super.onBackPressed skips this class's override, so no just_select_series is started
			// here.
			super.onBackPressed();
		}
		else if(formContext.getClass() == just_select_series.class)
		{
			prd_VO vo = (prd_VO) viewDataList.get(position);
			
			save_compare save = new save_compare();
			save.addSaveCompare(this, vo.getPid());
			
			// Here too the override is bypassed, so this screen closes without opening another
			// series screen.
			super.onBackPressed();
		}
		
	}
	
	public void backButton(View view){
		onBackPressed();
	}
	
	
	@Override
	public void onBackPressed() {
		
		if(formContext.getClass() == ask_price.class)
		{
			super.onBackPressed();
		}
		else
		{
			// The series screen is started before this one finishes, so it becomes the screen
			// shown next.
			startActivity(new Intent(this, just_select_series.class));
			
			super.onBackPressed();
		}
		
	}
	
	
}
