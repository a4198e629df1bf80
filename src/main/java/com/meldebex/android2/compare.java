/*
 * Shows the saved cars as a grid of tiles ending in an add tile whose pid is "000", and lets the
 * user pick two of them to compare. onResume refetches car details from the server through
 * prdListThread only when save_compare flags the saved list as changed. The rows go into the
 * static viewDataList, after which DownimageThread fetches each tile's picture and prdSelectThread
 * marks the tiles whose pids are stored in save_compare_select. Taps toggle that stored selection
 * and rerun prdSelectThread, which enables the send button only when exactly two ids are stored; a
 * long press toggles the adapter's delete mode.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.save_Prd_VO;
import com.meldebex.android2.adapter.compare_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.save_compare;
import com.meldebex.android2.data.save_compare_select;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比车
 */
public class compare  extends Activity implements OnItemClickListener, OnClickListener, OnItemLongClickListener{

	TextView titleTextView;
	GridView gridView;
	LinearLayout loadLayout;
	Button sendButton;
	
	/**
	 * Static, so the rows and their downloaded bitmaps outlive this activity and are shared by
	 * every instance; onResume therefore rebuilds it only when the saved list is flagged as
	 * changed. The adapter holds this same list, so every change needs notifyDataSetChanged to
	 * show.
	 */
	public static List<Object> viewDataList = new ArrayList<Object>();	//数据集合
	
	compare_Adapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.compare);
		initView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private void initView()
	{
		titleTextView = (TextView)findViewById(R.id.title_textView);
		gridView = (GridView)findViewById(R.id.compare_gridView);
		loadLayout = (LinearLayout)findViewById(R.id.loading_back);
		sendButton = (Button)findViewById(R.id.compare_title_send_button);
		
		adapter = new compare_Adapter(this, viewDataList, 1);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));   //去除默认选择效果
		gridView.setOnItemLongClickListener(this);
		sendButton.setOnClickListener(this);
		// Starts disabled; only prdSelectThread turns it on, once exactly two cars are stored as
		// selected.
		sendButton.setEnabled(false);
		sendButton.setBackgroundResource(R.drawable.send_button_style);
		
		titleTextView.setText("比车");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		save_Prd_VO vo = (save_Prd_VO) viewDataList.get(position);
		// The pid "000" marks the add tile that prdListThread or onResume appends last, so a tap
		// on it opens brand selection instead of toggling a car.
		if(vo.getPid().equals("000"))		//进入选择页面
		{
			Intent intent = new Intent(this, just_select_brand.class);
			startActivity(intent);
		}
		else 								//选择比价车
		{
			// The flag flipped here is only provisional: prdSelectThread then resets every flag
			// from save_compare_select and recomputes the send button, so the stored selection
			// decides what is shown.
			vo.setSelectCompare(! vo.getSelectCompare());		//设置选择
			viewDataList.set(position, vo);
			
			if(vo.getSelectCompare()) new save_compare_select().addSaveCompareSelect(this, vo.getPid());	//加入选择的车
			else new save_compare_select().subSaveCompareSelect(this, vo.getPid());			//去掉选择的车
			
			new prdSelectThread().execute("");
		}
	}
	@Override
	public boolean onItemLongClick(final AdapterView<?> arg0, final View arg1,
			final int arg2, long arg3) {
		// Both branches flip the flag, so each long press switches delete mode on or off. The press
		// is consumed, so it is not also taken as a tap on the tile.
		if(adapter.getEdit())
		{
			adapter.setEdit(!adapter.getEdit());	//设置取反
			adapter.notifyDataSetChanged();
		}
		else
		{
			adapter.setEdit(!adapter.getEdit());	//设置取反
			adapter.notifyDataSetChanged();
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == sendButton.getId())
		{
			Intent intent = new Intent(this, compare_message.class);
			startActivity(intent);
		}
	}
	@Override
	protected void onResume() {
		// Only a changed saved list triggers work; otherwise the static list from an earlier visit
		// is shown as it is and the loading cover is hidden.
		if(new save_compare().getNewCompareSave())
		{
			if(new save_compare().getSaveCompare(this)!=null)	//更新列表
			{
				loadLayout.setVisibility(View.VISIBLE);
				new prdListThread().execute("");
			}
			else
			{
				// With nothing saved the grid is reduced to the add tile alone, so the user can
				// still reach brand selection.
				viewDataList.clear();
				adapter.notifyDataSetChanged();
				
				save_Prd_VO vo = new save_Prd_VO();
				vo.setPid("000");	//表示最后的加号
				viewDataList.add(vo);
				loadLayout.setVisibility(View.GONE);
			}
		}
		else loadLayout.setVisibility(View.GONE);
		super.onResume();
		
		StatService.onResume(this);
	}
	
	@Override
	public void onBackPressed() {
		// Back first leaves delete mode; only when not editing does it fall through to the default
		// back action (when MainActivity's sliding menu is open) or else open that menu.
		if(adapter.getEdit())	//若是删除状态
		{
			adapter.setEdit(false);
			adapter.notifyDataSetChanged();
		}
		else
		{
			if(MainActivity.slidingMenuView.open) super.onBackPressed();
			else MainActivity.showMenu(new View(this));
		}
	}
	
	public void hideMenu(View view)
	{
		MainActivity.OpenCloseMenu(view);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check makes a held menu key toggle the menu once; the event still goes
        // on to the default handler.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
        	MainActivity.OpenCloseMenu(new View(compare.this));
        }
        return super.onKeyDown(keyCode, event);
    }
	
	// 获取对比的车辆PID
	private String getPrdIdList()
	{
		// Builds a comma-joined id list with a trailing comma, e.g. stored
		// [{"id":"12"},{"id":"34"}] gives "12,34,". If the stored text is not a JSON array, pids
		// stays null and null is returned; a failure inside the loop returns the ids gathered so
		// far.
		String pids = null;
		try
		{
			// 将对比车辆的字符串转为数组
			JSONArray saveArray = new JSONArray(new save_compare().getSaveCompare(this));
			
		    pids = "";
			for(int i = 0; i < saveArray.length(); i++)
			{
				JSONObject prd = saveArray.getJSONObject(i);
				pids += prd.getString("id") + ",";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pids;
	}
	
	//多线程下载图片
	private class DownimageThread extends AsyncTask<Integer, Object, Integer>
	{

		@Override
		protected Integer doInBackground(Integer... params) {
			try{
				// params[0] is the position in viewDataList; -1 is returned when the tile already
				// has a picture or the download fails, and onPostExecute skips any negative
				// result.
				save_Prd_VO ov = (save_Prd_VO) viewDataList.get(params[0]);
				if(ov.getImg()!=null) return -1;		//下载完成不执行
				
				String imgurl = httpData.SERIES_IMG_URL_320 + ov.getCid() + ".jpg";
				Bitmap bitmap = (new httpData()).getBitmap(imgurl, compare.this, "320");
				// The bitmap is stored on the row itself, so a later startDownImg will not request
				// this tile again.
				ov.setImg(bitmap);
				viewDataList.set(params[0], ov);
				
				return params[0];
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return -1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if(result>=0)
			{
				//只有当要更新的view在可见的位置的时候才更新
				if(result>=gridView.getFirstVisiblePosition() && result<=gridView.getLastVisiblePosition())
				{
					save_Prd_VO ov = (save_Prd_VO) viewDataList.get(result);
					updateView(result, ov.getImg());
				}
			}
			super.onPostExecute(result);
		}
	}
	
	//更新图片
		private void updateView(int itemIndex, Bitmap bitmap)
		{
			//得到第一个可显示控件的位置，  
			int visiblePosition = gridView.getFirstVisiblePosition();  
			// GridView children exist only for visible tiles and are indexed from the first
			// visible position, e.g. item 6 with first visible 4 is child 2. Callers must check
			// visibility first, as onPostExecute does.
			View view = gridView.getChildAt(itemIndex - visiblePosition);
			ImageView imageView = (ImageView) view.findViewById(R.id.compare_item_icon_imageView);  
			imageView.setImageBitmap(bitmap);
		}
	
	//从服务器下车辆型号
		private class prdListThread extends AsyncTask<String, Object, Integer>
		{
			// The rows, made once the reply is in hand and put into viewDataList in onPostExecute.
			List<Object> rows;

			@Override
			protected Integer doInBackground(String... arg0) {
				try 
				{
					// The pid parameter is the list from getPrdIdList; spaces are then
					// percent-encoded, the only encoding applied to this URL.
					String url = httpData.SAVE_PRD + "&pid=" + getPrdIdList();
					url = url.replaceAll(" ", "%20");
					String uname = httpData.MELDEBEX_USERNAME;
					String upwd = httpData.MELDEBEX_PASSWORD;
					String result = (new httpData()).commHTTPPostBlock(url, uname, upwd, null);
					
					// rows is created only after a reply arrived, so a failed request leaves it
					// null and the old list untouched.
					rows = new ArrayList<Object>();
					JSONObject jo = new JSONObject(result);
					JSONArray ja = jo.getJSONArray("data");
					for(int i=0;i<ja.length();i++)
					{
						JSONObject item = ja.getJSONObject(i);
						save_Prd_VO vo = new save_Prd_VO();
						vo.setPid(item.getString("pid"));
						vo.setCid(item.getString("cid"));
						vo.setPrdname(item.getString("name"));
						vo.setPrice(item.getString("price"));
						vo.setSave(true);
						vo.setCatename(item.getString("catename"));
						vo.setSignname(item.getString("signname"));
						
						vo.setSelectCompare(false);
						
						rows.add(vo);
					}
					
					//最后的加号
					save_Prd_VO vo = new save_Prd_VO();
					// The add tile goes last; startDownImg's loop bound relies on that position.
					vo.setPid("000");
					rows.add(vo);
					
					// Returns the number of server rows, not counting the add tile, or -1 on
					// failure; onPostExecute does not use the value.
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
				// The list is replaced only once a reply came, by the rows parsed from it (up to a
				// parse failure, if any).
				if(rows != null)
				{
					viewDataList.clear();
					viewDataList.addAll(rows);
				}
				// Cleared whether or not rows came, so the next onResume does not refetch until
				// the saved list is flagged again.
				new save_compare().setNewCompareSave(false);		//标记列表已更新
				
				// prdSelectThread runs last so the fresh rows, all created unselected, get their
				// flags from storage.
				startDownImg();
				adapter.notifyDataSetChanged();
				new prdSelectThread().execute("");
				try{loadLayout.setVisibility(View.GONE);}catch(Exception e){}
				super.onPostExecute(result);
			}
		}
		
		private void startDownImg()
		{
			// Stops one short of the end to skip the add tile, which has no cid; an empty list
			// gives a bound of -1 and no downloads.
			for(int i=0;i<viewDataList.size()-1;i++)
			{
				save_Prd_VO ov = (save_Prd_VO) viewDataList.get(i);
				if(ov.getImg() == null)
				{
					// One task per tile without a picture, each carrying its position.
					new DownimageThread().execute(i);
				}
			}
		}
		
	//选择车型
		private class prdSelectThread extends AsyncTask<String, Object, Integer>
		{

			@Override
			protected Integer doInBackground(String... arg0) {
				try 
				{
					JSONArray ja = new JSONArray(new save_compare_select().getSaveCompareSelect(compare.this));
					
					//先全部设为未选
					for(int i=0;i<viewDataList.size();i++)
					{
						save_Prd_VO vo = (save_Prd_VO) viewDataList.get(i);
						vo.setSelectCompare(false);
						viewDataList.set(i, vo);
					}
					
					for(int i=0;i<ja.length();i++)
					{
						JSONObject item = ja.getJSONObject(i);
						String pid = item.getString("id");
						for(int j=0;j<viewDataList.size();j++)
						{
							save_Prd_VO vo = (save_Prd_VO) viewDataList.get(j);
							if(vo.getPid().equals(pid)) vo.setSelectCompare(true);
						}
					}
					return 1;

				} 
				catch (Exception e) 
				{}
				// Any failure, such as stored text that is not a JSON array, leaves the flags as
				// far as they got and returns -1 without a trace.
				return -1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				adapter.notifyDataSetChanged();
				
				try 
				{
					JSONArray ja = new JSONArray(new save_compare_select().getSaveCompareSelect(compare.this));
					
					// Reads storage again rather than counting marked rows: two stored ids enable
					// the send button, while 0, 1 or 3 disable it, as does unreadable storage.
					if(ja.length()==2) sendButton.setEnabled(true);
					else sendButton.setEnabled(false);
					
				} catch (Exception e) 
				{
					sendButton.setEnabled(false);
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}
}
