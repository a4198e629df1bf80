/*
 * Shows the products of one series as a tappable list and records the chosen one. On resume, only
 * when the static upData flag is set, it clears the flag and the list, shows the loading view and
 * starts a prdListThread. That task reads the cid of the static series_vo, fetches and parses the
 * product groups in the background, and its onPostExecute appends them. A tap copies the brand
 * from brand_VO, the series from series_vo and the tapped row's pid and name into the record held
 * by publicData, stores it and hands off to jiangjia_bottom.backView.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.VO.jiangjia_tiaojian_VO;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.adapter.jiangjia_series_message_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.look_sign;
import com.meldebex.android2.data.publicData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class jiangjia_series_message extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{

	ListView listView;
	private List<Object> viewDataList = new ArrayList<Object>();
	jiangjia_series_message_Adapter adapter;
	int picNum;
	LinearLayout loadLayout;
	
	/**
	 * Read when a load starts and again when a row is tapped, so it must hold the wanted series
	 * before upData triggers a load.
	 */
	public static series_list_series_VO series_vo = new series_list_series_VO();
	public static for_brand_OV brand_VO = new for_brand_OV();
	
	publicData pd;
	/**
	 * Setting this to true makes the next onResume reload the list; onResume resets it, so one
	 * setting causes one load.
	 */
	public static boolean upData = false;
	/** The load started last; one started before it (Back and another series meanwhile) shows nothing. */
	prdListThread task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiangjia_series_message);
		
		new look_sign().addLookSign(this, brand_VO);
		initView();
		
	}
	
	@Override
	public void onBackPressed() {
		jiangjia_bottom.seriesMessagebackView(this, jiangjia_bottom.brand_ID);
	}
	
	/**
	 * 初始化函数
	 */
	private void initView(){
		listView = (ListView)findViewById(R.id.series_message_listView);
		loadLayout = (LinearLayout)findViewById(R.id.loading_back);
		pd = new publicData();

		adapter = new jiangjia_series_message_Adapter(this, viewDataList, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);


	}
	

	private class prdListThread extends AsyncTask<String, Object, String>{
		// The rows, which onPostExecute adds to the list on the main thread.
		List<Object> rows = new ArrayList<Object>();

		@Override
		protected String doInBackground(String... arg0) {
			try
			{
				String url = httpData.SERIES_MESSAGE+"&cid="+series_vo.getCid();
				// Only spaces are encoded, e.g. a cid "a b" gives "&cid=a%20b"; other characters
				// pass as they are.
				url = url.replaceAll(" ", "%20");
				String uname =  httpData.MELDEBEX_USERNAME;
				String pwd =  httpData.MELDEBEX_PASSWORD;
				httpData m = new httpData();
				String result = m.commHTTPPostBlock(url, uname, pwd,null);
				JSONObject js = new JSONObject(result);
				JSONObject dataObject = js.getJSONObject("data");
				JSONArray dataArray = dataObject.getJSONArray("prdlist");
				
				// Two fixed rows lead the list, a header marked ★ and a row with pid "0", so the
				// first fetched group header lands at position 2.
				prd_VO vo = new prd_VO();
				vo.setYear(true);
				vo.setYearName("★");
				rows.add(vo);
				
				prd_VO vo2 = new prd_VO();
				vo2.setPid("0");
				vo2.setPrdname("全部车型");
				rows.add(vo2);
				
				// Each group adds a header row named by its "name", then one row per entry of its
				// "list"; e.g. groups of 2 and 3 products give 7 rows after the fixed two.
				for(int i = 0;i < dataArray.length();i++)
				{
					JSONObject prdListObject = dataArray.getJSONObject(i);
					
					prd_VO vo1 = new prd_VO();
					vo1.setYear(true);
					vo1.setYearName(prdListObject.getString("name"));
					rows.add(vo1);
					
					JSONArray prdArray = prdListObject.getJSONArray("list");
					
					for(int j = 0;j < prdArray.length();j++)
					{
						JSONObject prdObject = prdArray.getJSONObject(j);
						prd_VO vo3 = new prd_VO();
						vo3.setPid(prdObject.getString("pid"));
						vo3.setPrice(prdObject.getString("price"));
						vo3.setPrdname(prdObject.getString("prdname"));
						
						rows.add(vo3);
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
			// The list was cleared when the newer task started, so these rows are dropped rather
			// than appended to it.
			if (this != task) return;
			viewDataList.addAll(rows);
			loadLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(jiangjia_series_message.this);
		if(upData){
			upData = false;
			loadLayout.setVisibility(View.VISIBLE);
			viewDataList.clear();
			adapter.notifyDataSetChanged();
			task = new prdListThread();
			task.execute("");
		}
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(jiangjia_series_message.this);
	}
	@Override
	public void onClick(View v) {
		onBackPressed();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes viewDataList directly because the adapter was built on that same
		// list.
		prd_VO vo = (prd_VO)viewDataList.get(position);
		pd = new publicData();
		// The stored record is read, changed in its brand, series and product fields and written
		// back, so its other fields keep their values.
		jiangjia_tiaojian_VO ljVo = pd.getJiangJia(this);
		ljVo.setSid(brand_VO.getId());
		ljVo.setCid(series_vo.getCid());
		ljVo.setPid(vo.getPid());
		ljVo.setSid_name(brand_VO.getName());
		ljVo.setCid_name(series_vo.getName());
		ljVo.setPid_name(vo.getPrdname());
		pd.setJiangJia(this, ljVo);
		
		jiangjia_bottom.backView(this, jiangjia_bottom.message_ID);
	}
}
