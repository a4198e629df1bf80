/*
 * Shows a brand list grouped under letter headings, plus a slide-out drawer with the series of a
 * chosen brand, and writes the user's pick into the filter object held by publicData. onResume
 * starts setDataThread when the list is empty. That task either parses the reply stored in
 * SharedPreferences with httpResolve or, when nothing is stored, starts forBrandThread, which
 * fetches the reply, stores it and parses it. httpResolve also records in wordLen where each
 * letter's section starts, and the A–Z labels use this to scroll. Tapping a brand fills the drawer
 * through series_list_Thread, and the static brand_VO carries the chosen brand to the drawer and
 * to jiangjia_series_message.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.VO.jiangjia_tiaojian_VO;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.adapter.jiangjia_for_brand_Adapter;
import com.meldebex.android2.adapter.jiangjia_series_list_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.look_sign;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.myView.MultiDirectionSlidingDrawer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class jiangjia_for_brand extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Rows of the brand list in display order. Once loaded, position 0 is the ★ heading and
	 * position 1 is the '全部品牌' row with id "0"; the saved brands follow, then each letter's
	 * heading and its brands. onItemClick depends on these first two positions.
	 */
	List<Object> viewDataList=new  ArrayList<Object>();
	jiangjia_for_brand_Adapter Adapter;
	
	ListView listView;
	LinearLayout loadLayout;
	
	LinearLayout wordLayout;
	TextView[] wordTextView=new TextView[26];
	/**
	 * For each letter, the index in viewDataList where that letter's section begins, as set by
	 * httpResolve (see there for a worked example).
	 */
	int[] wordLen=new int[26];
	
	publicData pd;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiangjia_for_brand);
		initView();
	}
	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; only when the drawer is closed does the screen return
		// through jiangjia_bottom.backView.
		if(mDrawer.isOpened())mDrawer.animateClose();
		else jiangjia_bottom.backView(jiangjia_for_brand.this, jiangjia_bottom.message_ID);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Adapter.notifyDataSetChanged();
		seriesAdapter.notifyDataSetChanged();
		
		// A drawer that was left closed is hidden, so it stays out of view until a brand is
		// tapped.
		if(!mDrawer.isOpened())
			mDrawer.setVisibility(View.GONE);
		
		// The brand list is loaded only when it is empty, so returning to this screen reuses the
		// rows already built.
		if(viewDataList.size()==0){
			loadLayout.setVisibility(View.VISIBLE);
			new setDataThread().execute("");
		}
		else{
			loadLayout.setVisibility(View.GONE);
		}
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView(){
		listView=(ListView) findViewById(R.id.for_type_listView);
		loadLayout=(LinearLayout) findViewById(R.id.loading_back);
		// This relies on the 26 letter ids running consecutively from R.id.for_word_A; onClick
		// turns an id back into a letter with the same offset.
		for(int i=0;i<26;i++){
			wordTextView[i]=(TextView) findViewById(R.id.for_word_A+i);
			wordTextView[i].setOnClickListener(this);
		}
		textViewLook=(TextView) findViewById(R.id.TextViewLooK);
		textViewLook.setOnClickListener(this);
		
		Adapter=new jiangjia_for_brand_Adapter(jiangjia_for_brand.this, viewDataList,1);
		listView.setAdapter(Adapter);
		listView.setOnItemClickListener(this);
		
		pd=new publicData();
		
		initSeriesList();
	}
	
	MultiDirectionSlidingDrawer mDrawer;
    LinearLayout	sereisLoadLayout;
	ListView seriesListView;
	jiangjia_series_list_Adapter seriesAdapter;
	List<Object> seriesViewDataList=new  ArrayList<Object>();
	
	private void initSeriesList(){
		mDrawer=(MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		mDrawer.setVisibility(View.GONE);
		sereisLoadLayout=(LinearLayout) findViewById(R.id.jiangjia_series_list_loading_back);
		
		seriesListView=(ListView) findViewById(R.id.jiangjia_series_list_listView);
		
		seriesAdapter=new jiangjia_series_list_Adapter(jiangjia_for_brand.this, seriesViewDataList,1);
		seriesListView.setAdapter(seriesAdapter);
		
		seriesListView.setOnItemClickListener(this);
	}
	TextView textViewLook;
	int lookNum=0;
	int brandRetry=2;//品牌列表请求失败后再请求的次数
	@Override
	public void onClick(View v) {
		int id=v.getId();
		
		// Example: the third label gives id - R.id.for_word_A = 2, so the toast shows 'C' and the
		// list scrolls to lookNum + wordLen[2].
		if((id>=R.id.for_word_A)&&(id<=R.id.for_word_Z)){
			id=id-R.id.for_word_A;
			Toast.makeText(jiangjia_for_brand.this, (char)('A'+id)+"", Toast.LENGTH_SHORT).show();
			listView.setSelection(lookNum+wordLen[id]);
		}
		else if(id==R.id.TextViewLooK){
			Toast.makeText(jiangjia_for_brand.this, "#", Toast.LENGTH_SHORT).show();
			listView.setSelection(0);
		}
		// Tapping any label also hides the drawer.
		mDrawer.setVisibility(View.GONE);
	}
	/**
	 * Static, so it outlives this activity. It holds the brand tapped last; series_list_Thread
	 * reads it to drop stale replies, and the series '全部' row reads it to set the brand filter.
	 */
	public static for_brand_OV brand_VO=null;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int pid=parent.getId();
		if(pid==listView.getId()){
			for_brand_OV vo=(for_brand_OV) viewDataList.get(position);
			// Positions 0 and 1 are the ★ heading and the id-"0" row. Tapping either one resets
			// sid, cid and pid to "0" with the name '全部', then leaves the screen.
			if(position>1){
				// Series are refetched only for a different brand, or when the drawer's list is empty
				// (its load failed, or this screen is new while the static brand_VO kept the brand);
				// tapping the same brand reopens the drawer with the list already loaded.
				if((brand_VO==null)||!(brand_VO.getId()).equals(vo.getId())||seriesViewDataList.size()==0){
					brand_VO=vo;
					seriesViewDataList.clear();
					seriesAdapter.notifyDataSetChanged();
					sereisLoadLayout.setVisibility(View.VISIBLE);
					
					new series_list_Thread().execute(vo.getId());
				}
				// Opens the drawer when it is closed, and also when a label tap or onResume has
				// hidden it.
				if((!mDrawer.isOpened())||(mDrawer.getVisibility()==View.GONE)){
					mDrawer.setVisibility(View.VISIBLE);
					mDrawer.animateOpen();
				}
				
			}else{
				brand_VO=vo;
				jiangjia_tiaojian_VO tiaojian_VO=pd.getJiangJia(jiangjia_for_brand.this);
				tiaojian_VO.setSid("0");
				tiaojian_VO.setCid("0");
				tiaojian_VO.setPid("0");
				
				tiaojian_VO.setSid_name("全部");
				tiaojian_VO.setCid_name("全部");
				tiaojian_VO.setPid_name("全部");
				pd.setJiangJia(jiangjia_for_brand.this, tiaojian_VO);
				jiangjia_bottom.backView(jiangjia_for_brand.this, jiangjia_bottom.message_ID);
			}
		}
		else if(pid==seriesListView.getId()){
			// The series list has the same layout: position 0 is a ★ maker heading and position 1
			// is the '全部' row. Those two set only the brand filter from brand_VO, while later rows
			// open the series screen and pass their data through static fields.
			if(position>1){
			series_list_series_VO vo=(series_list_series_VO) seriesViewDataList.get(position);
			jiangjia_series_message.series_vo=vo;
			jiangjia_series_message.brand_VO=brand_VO;
			jiangjia_series_message.upData=true;
			jiangjia_bottom.openView(jiangjia_for_brand.this, jiangjia_bottom.series_message_ID);
			}
			else{
				jiangjia_tiaojian_VO tiaojian_VO=pd.getJiangJia(jiangjia_for_brand.this);
				tiaojian_VO.setSid(brand_VO.getId());
				tiaojian_VO.setCid("0");
				tiaojian_VO.setPid("0");
				
				tiaojian_VO.setSid_name(brand_VO.getName());
				tiaojian_VO.setCid_name("全部");
				tiaojian_VO.setPid_name("全部");
				pd.setJiangJia(jiangjia_for_brand.this, tiaojian_VO);
				jiangjia_bottom.backView(jiangjia_for_brand.this, jiangjia_bottom.message_ID);
			}
		}
	}
	/**
	 * Stores the raw brand reply under HTTP_Cache_BRAND in the "data" preferences; commit writes
	 * synchronously, and this runs on forBrandThread's worker thread.
	 */
	void setHttpCache(String str){
		SharedPreferences sp=getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe=sp.edit();
		spe.putString("HTTP_Cache_BRAND",str);
		spe.commit();
	}
	/**
	 * Returns the stored reply, or null when nothing was stored or the read fails; a null makes
	 * setDataThread go to the network.
	 */
	String getHttpCache(){
		String result=null;
		try {
			SharedPreferences sp=getSharedPreferences("data", Context.MODE_PRIVATE);	
			result=sp.getString("HTTP_Cache_BRAND",null);
		} catch (Exception e) {}
		
		return result;
	}
	/**
	 * Rebuilds viewDataList from a reply whose data object maps each letter A–Z to an array of
	 * brands. Example: after the two fixed rows and, say, 3 saved brands at 2–4, wordLen for A is
	 * 5, the A heading sits at 5 and its 4 brands fill 6–9, so wordLen for B is 10. A letter
	 * missing from data gets no heading, so its wordLen equals the next letter's start and its
	 * label jumps there.
	 */
	private void httpResolve(String result){
		try{
			JSONObject jsonObject = new JSONObject(result);
			JSONObject dataObject = jsonObject.getJSONObject("data");
			
			viewDataList.clear();
			for_brand_OV brand=new for_brand_OV();
			brand.setTitleWord(true);
			brand.setAlaf("★");
			viewDataList.add(brand);
			brand=new for_brand_OV();
			brand.setId("0");
			brand.setName("全部品牌");
			brand.setAlaf("#");
			brand.setTitleWord(false);
			viewDataList.add(brand);
			
			try {
				Log.e("save_brand", new look_sign().getLookSign(jiangjia_for_brand.this));
				// Brands from look_sign go right after the fixed rows, read as a JSON array of
				// objects with id, name, alaf and imgUrl. An entry missing a field is skipped, and
				// a string that is not a JSON array adds none.
				JSONArray saveArray=new JSONArray(new look_sign().getLookSign(jiangjia_for_brand.this));
				for(int i=0;i<saveArray.length();i++){
					try {
						JSONObject jo=saveArray.getJSONObject(i);
						brand=new for_brand_OV();
						try {
						brand.setId(jo.getString("id"));
						brand.setName(jo.getString("name"));
						brand.setAlaf(jo.getString("alaf"));
						brand.setImgUrl(jo.getString("imgUrl"));
						if(i==0)brand.setFirsAlaf(true);
						brand.setTitleWord(false);
						viewDataList.add(brand);
						} catch (Exception e) {}
				} catch (Exception e) {
					}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			for(char i='A';i<='Z';i++){
				// Recorded before the heading is added, so the index points at the letter's
				// heading row.
				wordLen[i-'A']=viewDataList.size();
				try {
					JSONArray logoArray = dataObject.getJSONArray(i+"");
					
					brand=new for_brand_OV();
					try {
						brand.setTitleWord(true);
						brand.setAlaf(i+"");
						viewDataList.add(brand);
						for(int j=0;j<logoArray.length();j++){
							JSONObject jo=logoArray.getJSONObject(j);
							brand=new for_brand_OV();
							try {
							// A brand missing any field ends that letter's list at that point, and
							// the rows before it stay.
							brand.setId(jo.getString("logoid"));
							brand.setName(jo.getString("logoname"));
							brand.setAlaf(jo.getString("alfa"));
							brand.setImgUrl(jo.getString("imgurl"));
							if(j==0)brand.setFirsAlaf(true);
							brand.setTitleWord(false);
							viewDataList.add(brand);
							} catch (Exception e) {
								break;
							}
						}
					} catch (Exception e) {}
				} catch (Exception e) {}
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	private class setDataThread extends AsyncTask<String, Object, String>{
		@Override
		protected String doInBackground(String... params) {
			String result=null;
			try {
				result=getHttpCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// On a cache miss the loading view stays visible until forBrandThread ends.
			if(result==null){
				// Resets brandRetry so this load gets its full retries even if an earlier load
				// used them up.
				brandRetry=2;
				new forBrandThread().execute("");
			}else{
				httpResolve(result);
				
				loadLayout.setVisibility(View.GONE);
			}
			
			Adapter.notifyDataSetChanged();
		}
	}
	private class forBrandThread extends AsyncTask<String, Object, String>{
		@Override
		protected String doInBackground(String... params) {
			String result=null;
			try {
				String url = httpData.FOR_BRAND.replaceAll( " " , "%20");
				String username = httpData.MELDEBEX_USERNAME;

				String password = httpData.MELDEBEX_PASSWORD;
				httpData http=new httpData();
				
				result = http.commHTTPPostBlock(url, username,
						password, null);
				// throws if the response is not valid JSON or has no data object (an error reply),
				// so it is not cached
				new JSONObject(
						result).getJSONObject("data");
				setHttpCache(result);
			} catch (Exception e) {
				e.printStackTrace();
				result=null;
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// A failure asks again at once, at most brandRetry times; then the loading ends with the
			// list empty, so the next visit (onResume) asks again. The reply is parsed here, on the
			// main thread, and only if nothing is shown yet, so a list already on screen is not rebuilt.
			if(result==null&&brandRetry-->0){
				new forBrandThread().execute("");
			}else{
				if(result!=null&&viewDataList.size()==0){
					httpResolve(result);
				}
				loadLayout.setVisibility(View.GONE);
			}
			
			Adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	private class series_list_Thread extends AsyncTask<String, Object, String>{
		// The brand asked for, and the rows, which onPostExecute puts into the drawer's list on the
		// main thread (clearing it first once the reply was in hand).
		String sid;
		List<Object> rows=new ArrayList<Object>();
		/**
		 * Set only once the reply's data array is in hand. A failed request therefore leaves the
		 * drawer's list as it was, while a failure later in the parse clears the list and shows
		 * the rows read so far.
		 */
		boolean clear=false;
		@Override
		protected String doInBackground(String... params) {
			String url;
			// sid is set first so that onPostExecute can compare it even when the request fails.
			sid=params[0];
			try {
				url = httpData.SERIES_LIST + "&sid="+params[0];

				url=url.replaceAll( " " , "%20");
				String username = httpData.MELDEBEX_USERNAME;

				String password = httpData.MELDEBEX_PASSWORD;

				httpData http=new httpData();
				
				String result = http.commHTTPPostBlock(
						url, username, password, null);

				JSONObject jsonObject = new JSONObject(
						result);
					JSONObject dataObject = jsonObject
							.getJSONObject("data");

					JSONArray logoArray = dataObject.getJSONArray("data");
					
					clear=true;
					
					series_list_series_VO vo=new series_list_series_VO();
					vo.setChangshang(true);
					vo.setChangshangID("0");
					vo.setChangshangName("★");
					rows.add(vo);
					
					vo=new series_list_series_VO();
					vo.setChangshang(false);
					vo.setCid("0");
					vo.setName("全部");
					vo.setPrice("");
					rows.add(vo);
					// Makers sit under data.data, each with a catelist of series. After the fixed
					// ★ heading and '全部' row, each maker adds a heading row followed by its series
					// rows with cid, name and price.
					for(int i=0;i<logoArray.length();i++){
						JSONObject jsa=logoArray.getJSONObject(i);
						
						vo=new series_list_series_VO();
						vo.setChangshang(true);
						vo.setChangshangID(jsa.getString("id"));
						vo.setChangshangName(jsa.getString("name"));
						rows.add(vo);
						
						JSONArray jaArray=jsa.getJSONArray("catelist");
						for(int j=0;j<jaArray.length();j++){
							jsa=jaArray.getJSONObject(j);
							
							vo=new series_list_series_VO();
							vo.setChangshang(false);
							vo.setCid(jsa.getString("cid"));
							vo.setName(jsa.getString("name"));
							vo.setPrice(jsa.getString("price"));
							rows.add(vo);
						}
					}
					
					return result;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}

		}

		@Override
		protected void onPostExecute(String result) {
			// A load for a brand no longer chosen (another brand tapped meanwhile) shows nothing.
			if(!sid.equals(brand_VO.getId()))return;
			if(clear)seriesViewDataList.clear();
			seriesViewDataList.addAll(rows);
			sereisLoadLayout.setVisibility(View.GONE);
			seriesAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
}
