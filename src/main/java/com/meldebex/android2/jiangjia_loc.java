/*
 * Lets the user pick a province and city for the filter object kept by publicData. onCreate starts
 * getDataThread, which reads the GBK-encoded city.txt asset, parses it into province rows and a
 * city list for each province, and hands both to the lists on the main thread. Tapping the first
 * row ('全国') clears the location filter. Tapping a province opens a drawer with its cities, and
 * tapping a city stores its province and city ids and names before returning through
 * jiangjia_bottom.backView.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.city_VO;
import com.meldebex.android2.VO.jiangjia_tiaojian_VO;
import com.meldebex.android2.VO.province_VO;
import com.meldebex.android2.adapter.jiangjia_city_Adapter;
import com.meldebex.android2.adapter.jiangjia_provice_Adapter;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.myView.MultiDirectionSlidingDrawer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jiangjia_loc extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * groupArray index i+1 pairs with childArray index i, because row 0 of groupArray is the '全国'
	 * row, which has no city list.
	 */
	private List<Object> groupArray;// 省份
	private List<List<Object>> childArray;// 城市

	jiangjia_provice_Adapter adapter;
	jiangjia_city_Adapter city_Adapter;
	ListView listView;
	ListView cityListView;
	public static final String ENCODING = "GBK";

	publicData pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiangjia_loc);

		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		listView = (ListView) findViewById(R.id.jiangjia_loc_listView);
		cityListView = (ListView) findViewById(R.id.jiangjia_city_listView);
		pd = new publicData();
		groupArray = new ArrayList<Object>();
		childArray = new ArrayList<List<Object>>();
		// 取得城市列表

		adapter = new jiangjia_provice_Adapter(jiangjia_loc.this, groupArray,1);

		listView.setAdapter(adapter);
		mDrawer.setVisibility(View.GONE);

		new getDataThread().execute("");
		listView.setOnItemClickListener(this);
		cityListView.setOnItemClickListener(this);
	}

	@Override
	public void onBackPressed() {
		if (mDrawer.isOpened())
			mDrawer.animateClose();
		else
			jiangjia_bottom.backView(jiangjia_loc.this, jiangjia_bottom.message_ID);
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

	/**
	 * 从Assets文件中取得城市信息
	 * 
	 * @param fileName
	 *            the file stored in assets.
	 * @return the content of the file.
	 */
	public String getFromAssets(String fileName) {
		// Returns an empty string when the asset cannot be opened or read; getDataThread's JSON
		// parse then rejects it and both lists stay empty.
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			result = EncodingUtils.getString(buffer, ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private class getDataThread extends AsyncTask<String, Object, String> {
		// The provinces and their cities, which onPostExecute adds to the lists on the main thread.
		List<Object> groups = new ArrayList<Object>();
		List<List<Object>> children = new ArrayList<List<Object>>();

		@Override
		protected String doInBackground(String... params) {
			// Runs once per activity creation; the lists are filled and the province adapter is
			// refreshed in onPostExecute.
			String result = getFromAssets("city.txt");
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonA = jsonObject.getJSONArray("data");
				province_VO Province = new province_VO();
				Province.setId("0");
				Province.setName("全国");
				groups.add(Province);
				for (int i = 0; i < jsonA.length(); i++) {
					JSONObject jo2 = jsonA.getJSONObject(i);
					Province = new province_VO();
					Province.setId(jo2.getString("provinceID"));
					Province.setName(jo2.getString("provinceNameC"));
					groups.add(Province);

					List<Object> cityViewData = new ArrayList<Object>();
					JSONArray jsonArray = jo2.getJSONArray("t_sel_regionCity");
					// Each city list starts with a '全部' row whose id is "0" but which carries the
					// province's id and name, so picking it filters by the province with every
					// city.
					city_VO city = new city_VO();
					city.setId("0");
					city.setName("全部");
					city.setProvinceID(Province.getId());
					city.setProvinceName(Province.getName());
					cityViewData.add(city);
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jo = jsonArray.getJSONObject(j);
						city = new city_VO();
						city.setId(jo.getString("cityID"));
						city.setName(jo.getString("cityNameC"));

						// Later rows take the province id from each city entry and the province
						// name from the enclosing province.
						city.setProvinceID(jo.getString("provinceID"));
						city.setProvinceName(Province.getName());
						cityViewData.add(city);
					}
					children.add(cityViewData);
				}
				return "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// The lists and the adapter change only here, on the main thread, where the adapter
			// reads them.
			groupArray.addAll(groups);
			childArray.addAll(children);
			adapter.notifyDataSetChanged();
		}
	}

	MultiDirectionSlidingDrawer mDrawer;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int pid = parent.getId();
		if (pid == listView.getId()) {
			// Position 0 is the '全国' row; it resets both province and city to "0" and '全部'.
			if (position == 0) {
				jiangjia_tiaojian_VO tiaojian_VO = pd.getJiangJia(jiangjia_loc.this);
				tiaojian_VO.setProv("0");
				tiaojian_VO.setCity("0");
				
				tiaojian_VO.setProv_name("全部");
				tiaojian_VO.setCity_name("全部");
				
				pd.setJiangJia(jiangjia_loc.this, tiaojian_VO);
				jiangjia_bottom.backView(jiangjia_loc.this, jiangjia_bottom.message_ID);
			} else {
				if (!mDrawer.isOpened()) {
					mDrawer.setVisibility(View.VISIBLE);
					mDrawer.animateOpen();
				}
				// Example: tapping position 3, the third province, shows childArray.get(2). A new
				// adapter is made on each tap, and the city branch below reads rows from whichever
				// adapter was set last.
				city_Adapter = new jiangjia_city_Adapter(jiangjia_loc.this, childArray
						.get(position - 1),1);
				cityListView.setAdapter(city_Adapter);
				city_Adapter.notifyDataSetChanged();
			}
		} else if (pid == cityListView.getId()) {
			// The tapped row comes from the adapter's own list, which is the city list of the
			// province chosen last.
			List<Object> ls=city_Adapter.getViewDataList();
			city_VO cVo=(city_VO) ls.get(position);
			jiangjia_tiaojian_VO tiaojian_VO = pd.getJiangJia(jiangjia_loc.this);
			tiaojian_VO.setProv(cVo.getProvinceID());
			tiaojian_VO.setCity(cVo.getId());
			
			tiaojian_VO.setProv_name(cVo.getProvinceName());
			tiaojian_VO.setCity_name(cVo.getName());
			pd.setJiangJia(jiangjia_loc.this, tiaojian_VO);
			jiangjia_bottom.backView(jiangjia_loc.this, jiangjia_bottom.message_ID);
		}
	}
}
