/*
 * Lets the user pick a city from a province list read from the bundled city.txt asset, and saves
 * the choice through publicData before returning. initView creates the empty group and child lists
 * and the adapter; getDataThread then decodes the asset, parses provinces and their cities off the
 * UI thread, and adds them to those lists on the UI thread. The child list at each index holds the
 * cities of the province at the same index in the group list, which onChildClick relies on.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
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
import org.json.JSONException;
import org.json.JSONObject;

public class city extends Activity implements OnChildClickListener{
	private List<Object> groupArray;				//省列表
	private List<List<Object>> childArray; 			//市列表
	
	//控件
	TextView titleTextView;
	Button saveButton;
	
	ExpandableListView listView;
	
	//适配器
	city_list_Adapter adapter;
	
	//方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city);
		
		//控件
		initView();
		//异步获数据
		new getDataThread().execute("");
	}

	/**
	 * 异步获取数据
	 */
	private class getDataThread extends AsyncTask<String, Object, String>{
		// Parsed off the UI thread, then put into the adapter's lists in onPostExecute.
		List<Object> groups = new ArrayList<Object>();
		List<List<Object>> children = new ArrayList<List<Object>>();

		@Override
		protected String doInBackground(String... arg0) {
			// If reading fails, the JSON parse throws and is caught, leaving both lists empty.
			String result = getFromAssets("city.txt");
			try {
				JSONObject json = new JSONObject(result);
				JSONArray dataArray = json.getJSONArray("data");
				
				for(int i=0;i<dataArray.length();i++){
					JSONObject provinceObject = dataArray.getJSONObject(i);
					
					province_VO pVo = new province_VO();
					pVo.setId(provinceObject.getString("provinceID"));
					pVo.setName(provinceObject.getString("provinceNameC"));
					groups.add(pVo);
					
					List<Object> cityViewData = new ArrayList<Object>();
					JSONArray cityArray = provinceObject.getJSONArray("t_sel_regionCity");
					for(int j=0;j<cityArray.length();j++){
						JSONObject cityObject = cityArray.getJSONObject(j);
						city_VO cVo = new city_VO();
						cVo.setId(cityObject.getString("cityID"));
						cVo.setName(cityObject.getString("cityNameC"));
						cVo.setProvinceID(cityObject.getString("provinceID"));
						// Each city carries its province's name, which ask_price shows beside the
						// city name.
						cVo.setProvinceName(pVo.getName());
						
						cityViewData.add(cVo);
					}
					// Added after the province's cities are parsed, so the group at index i and
					// the city list at index i belong together.
					children.add(cityViewData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			groupArray.addAll(groups);
			childArray.addAll(children);
			adapter.notifyDataSetChanged();
		}
	}
	 /**
	  * Charset used to decode the asset bytes.
	  */
	 public static final String ENCODING = "GBK";  
	 public String getFromAssets(String fileName){  
	        String result = "";  
	        try {  
	            InputStream in = getResources().getAssets().open(fileName);  
	            //获取文件的字节数  
	            int lenght = in.available();  
	            //创建byte数组  
	            byte[]  buffer = new byte[lenght];  
	            //将文件中的数据读到byte数组中  
	            in.read(buffer);  
	            // Decodes the bytes with the charset named by ENCODING.
	            result = EncodingUtils.getString(buffer, ENCODING);  
	            
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	        return result;  
	    }  
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		titleTextView 	= (TextView)findViewById(R.id.title_textView);
		saveButton 		= (Button)findViewById(R.id.title_save_button);
		listView 		= (ExpandableListView)findViewById(R.id.city_expandableListView);
		
		// Lists and adapter are created here, so initView must run before getDataThread's result
		// fills them.
		groupArray = new ArrayList<Object>();
		childArray = new ArrayList<List<Object>>();
		adapter = new city_list_Adapter(this, groupArray,childArray);
		
		// The adapter shares these list objects, so the task adds to them instead of replacing
		// them.
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(this);
		
		titleTextView.setText("选择城市");
		saveButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Saves the city as the current selection and goes back, so the screen that opened this
		// one can re-read it on resume, as ask_price does.
		city_VO cVo = (city_VO)childArray.get(groupPosition).get(childPosition);
		new publicData().setSelectProvinceCity(this, cVo);
		onBackPressed();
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

	/************* 事件 *************/

	/**
	 * 返回按钮事件
	 * @param view
	 */
	public void backButton(View view){
		onBackPressed();
	}

}
