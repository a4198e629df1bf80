/*
 * Offers a fixed set of sort choices and stores the one tapped. A background task builds one row
 * per entry of the jiangjia_type_upDown integer array, named from the jiangjia_type string array
 * at the same index, and onPostExecute appends them. A tap writes the sort number and name into
 * the publicData record and returns through jiangjia_bottom.backView.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.jiangjia_tiaojian_VO;
import com.meldebex.android2.VO.jiangjia_type_VO;
import com.meldebex.android2.adapter.jiangjia_type_Adapter;
import com.meldebex.android2.data.publicData;

import java.util.ArrayList;
import java.util.List;

public class jiangjia_type extends Activity implements AdapterView.OnItemClickListener {

		ListView listView;
		private List<Object> viewDataList = new ArrayList<Object>();
		jiangjia_type_Adapter adapter;
		publicData pd;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.jiangjia_type);
			initView();			
		}
		
		private void initView() {
			
			listView = (ListView)findViewById(R.id.jiangjia_type_listView);
			adapter = new jiangjia_type_Adapter(this, viewDataList, 1);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			
			pd = new publicData();
			
			new getDataThread().execute("");
		}
		@Override
		protected void onResume() {
			super.onResume();
			StatService.onResume(jiangjia_type.this);
		}
		@Override
		protected void onPause() {
			super.onPause();
			StatService.onPause(jiangjia_type.this);
		}
		private class getDataThread extends AsyncTask<String, Object, String>{
			// The rows, which onPostExecute adds to the list on the main thread.
			List<Object> rows = new ArrayList<Object>();

			@Override
			protected String doInBackground(String... arg0) {
				
				try
				{
					String title[] = getResources().getStringArray(R.array.jiangjia_type);
					int dir[] = getResources().getIntArray(R.array.jiangjia_type_upDown);
					
					// The loop length comes from the integer array, so the string array needs at
					// least as many entries; a shorter one throws, and the rows built before that
					// are still shown.
					for(int i = 0;i < dir.length;i++)
					{
						jiangjia_type_VO vo = new jiangjia_type_VO();
						vo.setName(title[i]);
						vo.setUpDown(dir[i]);
						rows.add(vo);
					}
					return "";
				}catch(Exception e)
				{
					e.printStackTrace();
					
				}
				return "";
			}
			protected  void onPostExecute(String result)
			{
				viewDataList.addAll(rows);
				adapter.notifyDataSetChanged();
			}
			
		}

		@Override
		public void onBackPressed() {
			jiangjia_bottom.backView(this, jiangjia_bottom.message_ID);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			jiangjia_type_VO vo = (jiangjia_type_VO)viewDataList.get(position);
			jiangjia_tiaojian_VO ljVo = pd.getJiangJia(this);
			// Sort numbers are 1-based positions in resource order, e.g. the third row stores "3";
			// this holds because the list has no header rows.
			ljVo.setSort((position+1)+"");
			ljVo.setSort_name(vo.getName());
			pd.setJiangJia(this, ljVo);
			
			onBackPressed();
		}
}
