/*
 * Shows a side-by-side parameter table for the two cars stored in save_compare_select. initView
 * starts compareThread once; it reads the first two stored ids, asks the server for the comparison
 * and flattens the reply into header and parameter rows. onPostExecute then fills the two product
 * labels from the first group and hands the rows to the adapter. The same button toggles a flag
 * that is passed to the adapter on each press.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.compare_message_VO;
import com.meldebex.android2.adapter.compare_message_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.save_compare_select;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详细对比参数
 */
public class compare_message extends Activity implements OnClickListener{

	ListView listView;
	TextView titleTextView;
	Button sendButton;
	LinearLayout loadLayout;
	Button sameButton;
	
	TextView prd1TextView;
	TextView prd2TextView;
	
	compare_message_VO prd_vo;
	
	/**
	 * A per-instance list, unlike compare's static one. It is filled only by compareThread, on the
	 * UI thread in onPostExecute.
	 */
	List<Object> viewDataList = new ArrayList<Object>();
	
	compare_message_Adapter adapter;
	
	/**
	 * Toggled by the same button and handed to the adapter through setSame; starts off.
	 */
	boolean sameSelect = false;		//相同参数选择
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.compare_message);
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
	
	private void initView()
	{
		titleTextView = (TextView)findViewById(R.id.title_textView);
		sendButton = (Button)findViewById(R.id.title_save_button);
		listView = (ListView)findViewById(R.id.compare_message_listView);
		loadLayout = (LinearLayout)findViewById(R.id.loading_back);
		sameButton = (Button)findViewById(R.id.compare_message_same_button);
		prd1TextView = (TextView)findViewById(R.id.compare_message_prd1_textView);
		prd2TextView = (TextView)findViewById(R.id.compare_message_prd2_textView);
		
		adapter = new compare_message_Adapter(this, viewDataList, 1);
		listView.setAdapter(adapter);
		titleTextView.setText("参数对比");
		// The title bar's right button gets no listener here and is hidden.
		sendButton.setVisibility(View.INVISIBLE);
		sameButton.setOnClickListener(this);
		
		// Runs once per activity instance; onPostExecute appends to viewDataList, so a second run
		// would add the rows again.
		new compareThread().execute("");
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == sameButton.getId())
		{
			sameSelect = !sameSelect;
			
			if(sameSelect) sameButton.setBackgroundResource(R.drawable.delect_save_prd_select);
			else sameButton.setBackgroundResource(R.drawable.delect_save_prd);
			adapter.setSame(sameSelect);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void backButton(View view)
	{
		onBackPressed();
	}
	
	
	private class compareThread extends AsyncTask<String, Object, Integer>
	{
		List<Object> rows = new ArrayList<Object>();	//后台解析的行,onPostExecute中加入列表

		@Override
		protected Integer doInBackground(String... arg0) {
			try 
			{
				//拼接PID
				String ids[] = new String[2];
				JSONArray prdIdArray = new JSONArray(new save_compare_select().getSaveCompareSelect(compare_message.this));
				for(int i=0;i<2;i++)
				{
					JSONObject prd_item = prdIdArray.getJSONObject(i);
					ids[i] = prd_item.getString("id");
				}
				
				String url = httpData.COMPARE_MESSAGE + "&p1=" + ids[0] + "&p2=" + ids[1];
				url = url.replaceAll(" ", "%20");
				String uname = httpData.MELDEBEX_USERNAME;
				String upwd = httpData.MELDEBEX_PASSWORD;
				String result = (new httpData()).commHTTPPostBlock(url, uname, upwd, null);
				
				JSONObject jo = new JSONObject(result);
				JSONArray ja = jo.getJSONArray("data");
				// Group 0 is not listed: its header is dropped and its parameters only set prd_vo,
				// so the last of them supplies the two labels. Each later group adds a header row
				// (line true) then its parameter rows (line false). E.g. groups of 1, 4 and 2
				// parameters give 1+4+1+2 = 8 rows and a return of 3.
				for(int i=0;i<ja.length();i++)
				{
					JSONObject catejo = ja.getJSONObject(i);
					compare_message_VO vo = new compare_message_VO();
					vo.setLine(true);
					vo.setTitle(catejo.getString("title"));		//分组类标
					vo.setSame(catejo.getString("same"));		//是否相同
					if(i>0) rows.add(vo);		//加入列表
					
					JSONArray paramjoa = catejo.getJSONArray("plist");
					for(int j=0;j<paramjoa.length();j++)
					{
						JSONObject paramjo = paramjoa.getJSONObject(j);
						compare_message_VO paramvo = new compare_message_VO();
						paramvo.setLine(false);
						paramvo.setTitle(paramjo.getString("title"));
						paramvo.setP1(paramjo.getString("p1"));
						paramvo.setP2(paramjo.getString("p2"));
						paramvo.setSame(paramjo.getString("same"));
						
						if(i==0) prd_vo = paramvo;
						else rows.add(paramvo);
					}
				}
				
				// Returns the group count, group 0 included; onPostExecute ignores it.
				return ja.length();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return -1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			try{loadLayout.setVisibility(View.GONE);}catch(Exception e){}
			// prd_vo stays null when group 0 had no parameters or the request failed, and the
			// labels keep their current text.
			if(prd_vo != null)
			{
				prd1TextView.setText(prd_vo.getP1());
				prd2TextView.setText(prd_vo.getP2());
			}
			// Rows parsed before any failure are still shown, since they were added as parsing
			// went.
			viewDataList.addAll(rows);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
}
