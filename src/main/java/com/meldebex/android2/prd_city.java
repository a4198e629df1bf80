/*
 * City picker that reads a GBK-encoded province and city list from the city.txt asset and shows it
 * in an expandable list. The parsed data lives in the static groupArray and childArray, so it
 * loads only while either list is empty and later instances reuse it. Tapping one of the first
 * four provinces saves a province-level choice with city id "0". Tapping a city under any later
 * province saves that city. Both paths save through publicData.setPrdCity and then close the
 * screen.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.city_VO;
import com.meldebex.android2.VO.province_VO;
import com.meldebex.android2.adapter.city_list_Adapter;
import com.meldebex.android2.data.publicData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择产品的城市的界面
 *
 */
public class prd_city extends Activity implements ExpandableListView.OnChildClickListener, 
ExpandableListView.OnGroupClickListener {

	ExpandableListView listView;
	city_list_Adapter adapter;
	
	/**
	 * These lists are static so parsed data outlives the activity. The two must stay
	 * index-aligned: children.get(i) belongs to groups.get(i).
	 */
	public static List<Object> groupArray = new ArrayList<Object>();
	public static List<List<Object>> childArray = new ArrayList<List<Object>>();
	
	TextView titleTextView;
	Button saveButton;
	public static final String ENCODING = "GBK";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.city);
		this.initView();
		// When a parse fails the lists stay empty, so the next launch tries again.
		if ((this.groupArray.size() == 0) || (this.childArray.size() == 0)){
			new getDataThread().execute("");
		}
	}

	private void initView() {
		this.titleTextView = (TextView) this.findViewById(R.id.title_textView);
		this.saveButton = (Button) this.findViewById(R.id.title_save_button);
		this.listView = (ExpandableListView) this.findViewById(R.id.city_expandableListView);
		this.adapter = new city_list_Adapter(this, groupArray, childArray);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnChildClickListener(this);
		this.listView.setOnGroupClickListener(this);
		
		this.titleTextView.setText("选择城市");
		this.saveButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The first four groups have empty child lists, so child clicks come only from group 4
		// onward. Child 0 there is the added "全部" entry with city id "0".
		city_VO cVo = (city_VO) childArray.get(groupPosition).get(childPosition);
		new publicData().setPrdCity(this, cVo);
		this.onBackPressed();
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		//前四个分组直接选中整个省份,城市ID为0
		if (groupPosition <= 3){
			// Groups 0 to 3 are the first four provinces in the asset file, matching the i > 3
			// split in getDataThread.
			province_VO pVo = (province_VO) groupArray.get(groupPosition);
			city_VO cVo = new city_VO();
			cVo.setId("0");
			cVo.setName("");
			cVo.setProvinceID(pVo.getId());
			cVo.setProvinceName(pVo.getName());
			//保存查看产品的城市信息
			new publicData().setPrdCity(this, cVo);
			this.onBackPressed();
		}
		// Returning false lets the list expand or collapse the group as usual, which shows the
		// cities for groups 4 and up.
		return false;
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
	
	private class getDataThread extends AsyncTask<String, Object, String>{
		// Parsed off the UI thread, then put into the static lists in onPostExecute.
		List<Object> groups = new ArrayList<Object>();
		List<List<Object>> children = new ArrayList<List<Object>>();

		@Override
		protected String doInBackground(String... arg0) {
			String result = getFromAssets("city.txt");
			try {
				JSONObject resultObject = new JSONObject(result);
				JSONArray dataArray = resultObject.getJSONArray("data");
				for (int i=0; i<dataArray.length(); i++){
					JSONObject provinceObject = dataArray.getJSONObject(i);
					province_VO pVo = new province_VO();
					pVo.setId(provinceObject.getString("provinceID"));
					pVo.setName(provinceObject.getString("provinceNameC"));
					groups.add(pVo);
					// Every province gets a child list, empty for the first four, so groups and
					// children keep the same indexes.
					List<Object> cityViewData = new ArrayList<Object>();
					JSONArray cityArray = provinceObject.getJSONArray("t_sel_regionCity");
					if (i > 3) {
						//前四个之外的省份加入"全部"选项及其城市列表
						city_VO cVo = new city_VO();
						cVo.setId("0");
						cVo.setName("全部");
						cVo.setProvinceID(pVo.getId());
						cVo.setProvinceName(pVo.getName());
						cityViewData.add(cVo);
						for (int j=0; j<cityArray.length(); j++){
							JSONObject cityObject = cityArray.getJSONObject(j);
							city_VO cVo1 = new city_VO();
							cVo1.setId(cityObject.getString("cityID"));
							cVo1.setName(cityObject.getString("cityNameC"));
							// The province ID comes from each city record, while the province name
							// comes from the enclosing province.
							cVo1.setProvinceID(cityObject.getString("provinceID"));
							cVo1.setProvinceName(pVo.getName());
							cityViewData.add(cVo1);
						}
					}
					children.add(cityViewData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// This appends to the static lists on the UI thread. It runs only when onCreate found
			// a list empty, so the data is not doubled.
			groupArray.addAll(groups);
			childArray.addAll(children);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}	
	
	public String getFromAssets(String fileName){
		String Result="";
		try {
		    InputStream in = getResources().getAssets().open(fileName); 
		    //获取文件的字节数
		    int lenght = in.available();
		    //创建byte数组
		    byte[] buffer = new byte[lenght];
		    //将文件中的数据到入到字节数组中
		    in.read(buffer);
		    // If anything fails, "" is returned. The JSONObject constructor in getDataThread then
		    // throws, and the lists stay empty.
		    Result = EncodingUtils.getString(buffer, ENCODING);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return Result;
		}
	
	public void backButton(View view){
		this.onBackPressed();
	}
}
