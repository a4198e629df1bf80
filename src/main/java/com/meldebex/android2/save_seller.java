/*
 * Shows the user's saved sellers in a list. On resume, if the new-save flag is set,
 * sellerListThread posts the stored seller ids to the server, parses the reply into seller_VO rows
 * with distances from the current location, and puts them into the static viewDataList.
 * startDownImg then starts one DownimageThread per row still without a bitmap, and updateView
 * draws each finished image into its row if the row is visible. The edit button, taken from the
 * parent activity's title bar, toggles a selection mode in which rows can be all-selected or
 * deleted from local storage. The empty-state controls open the recommendation screen through
 * save.openView.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.seller_VO;
import com.meldebex.android2.adapter.save_seller_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class save_seller extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	ListView listView;
	/**
	 * Static, so the list outlives this activity instance. The tasks fill it on the main thread,
	 * where the adapter reads it.
	 */
	public static List<Object> viewDataList = new ArrayList<Object>();
	save_seller_Adapter adapter;
	RelativeLayout backLayout, tuiLayout;
	LinearLayout editLayout, loadLayout;
	Button editButton, allselectButton, delectButton;

	ImageView openImageView;
	TextView openTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.save_prd);
		initView();
	}

	@Override
	public void onBackPressed() {
		if (MainActivity.slidingMenuView.open) {
			super.onBackPressed();
		} else {
			MainActivity.showMenu(new View(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView() {
		// Looked up in the parent activity rather than this layout, so getParent() must be
		// non-null: this screen only works when hosted inside another activity.
		editButton = (Button) getParent().findViewById(R.id.title_edit_button);

		listView = (ListView) findViewById(R.id.save_prd_listView);
		backLayout = (RelativeLayout) findViewById(R.id.save_prd_back_layout);
		loadLayout = (LinearLayout) findViewById(R.id.loading_back);
		editLayout = (LinearLayout) findViewById(R.id.save_prd_edit_linearLayout);
		allselectButton = (Button) findViewById(R.id.save_prd_allselect_button);
		delectButton = (Button) findViewById(R.id.save_prd_delect_button);
		tuiLayout = (RelativeLayout) findViewById(R.id.save_prd_tui_layout);

		openImageView = (ImageView) findViewById(R.id.save_prd_null_close_imageView);
		openTextView = (TextView) findViewById(R.id.save_prd_null_close_textView);

		// The adapter reads the same static list object, so the tasks and click handlers edit
		// viewDataList directly and then call notifyDataSetChanged.
		adapter = new save_seller_Adapter(save_seller.this, viewDataList, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(save_seller.this);
		allselectButton.setOnClickListener(this);
		delectButton.setOnClickListener(this);

		openImageView.setOnClickListener(this);
		openTextView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// The button belongs to the parent activity, so its click listener and label are set again
		// each time this screen comes back.
		editButton.setOnClickListener(this);
		setEditButton();
		// A reload happens only while the new-save flag is set; a successful fetch or a delete
		// clears it, so later resumes reuse the list in memory. With the flag set but nothing
		// stored, the list is emptied without a request.
		if (new publicData().getNewSellerSave()) {
			if (new publicData().getSaveSeller(this) != null) {
				loadLayout.setVisibility(View.VISIBLE);
				new sellerListThread().execute("");
			} else {
				viewDataList.clear();
				adapter.notifyDataSetChanged();
				loadLayout.setVisibility(View.GONE);
			}
		} else {
			loadLayout.setVisibility(View.GONE);
		}

		// The empty-state layout shows exactly when no saved sellers are stored, whatever the flag
		// says.
		if (new publicData().getSaveSeller(this) != null) {
			tuiLayout.setVisibility(View.GONE);
		} else {
			tuiLayout.setVisibility(View.VISIBLE);
		}

		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * The label follows the adapter's edit mode, 取消 while editing and 编辑 otherwise, so call this
	 * after every change to that mode.
	 */
	public void setEditButton() {
		if (adapter.getEdit()) {
			editButton.setText("取消");
		} else {
			editButton.setText("编辑");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == editButton.getId()) {
			adapter.setEdit(!adapter.getEdit());
			adapter.notifyDataSetChanged();

			// Leaving edit mode clears every selection mark, so the next edit session starts with
			// nothing selected.
			if (!adapter.getEdit()) {
				int i = 0;
				for (i = 0; i < viewDataList.size(); i++) {
					seller_VO vo = (seller_VO) viewDataList.get(i);
					vo.setSave_select(false);
					viewDataList.set(i, vo);
					adapter.notifyDataSetChanged();

				}
				editLayout.setVisibility(View.GONE);
			} else {
				editLayout.setVisibility(View.VISIBLE);
			}
			setEditButton();
		} else if (id == allselectButton.getId()) {
			int i = 0;
			for (i = 0; i < viewDataList.size(); i++) {
				seller_VO vo = (seller_VO) viewDataList.get(i);
				vo.setSave_select(true);
				viewDataList.set(i, vo);
				adapter.notifyDataSetChanged();

			}
		} else if (id == delectButton.getId()) {
			// Removes selected rows from local storage and from memory. The i-- keeps the index on
			// the element that slid into the removed slot: removing index 2 of 5 makes the old
			// index 3 the new index 2, which is examined next.
			int i = 0;
			for (i = 0; i < viewDataList.size(); i++) {
				seller_VO vo = (seller_VO) viewDataList.get(i);
				if (vo.getSave_select()) {
					new publicData().subSaveSeller(this, vo.getId());
					viewDataList.remove(i);
					i--;
				}
				// Clearing the flag keeps onResume from refetching, since viewDataList has already
				// been trimmed here.
				new publicData().setNewSellerSave(false);
				adapter.setEdit(false);
				editLayout.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
			setEditButton();
		} else if (id == openImageView.getId() || id == openTextView.getId()) {
			save.openView(save_seller.this, save.saveSellerNullID);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		seller_VO vo = (seller_VO) viewDataList.get(position);
		// The chosen row reaches the detail activity through its static field, which is set before
		// the activity starts.
		seller.vo = vo;
		Intent it = new Intent(save_seller.this, seller.class);
		startActivity(it);

	}

	public void hideMenu(View view) {
		MainActivity.OpenCloseMenu(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the menu key toggles the sliding menu, and held-key repeats are
		// ignored. The event still goes on to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)) {
			MainActivity.OpenCloseMenu(new View(this));
		}

		return super.onKeyDown(keyCode, event);
	}

	private class sellerListThread extends AsyncTask<String, Object, Integer> {
		/** The fetched rows, null until the reply is in hand; onPostExecute puts them in viewDataList. */
		List<Object> rows;

		@Override
		protected Integer doInBackground(String... params) {

			try {

				// The server gets the stored seller ids as one comma-separated sid value with a
				// trailing comma, e.g. sid=12,40, and spaces are then encoded as %20.
				String url = httpData.SAVE_SELLER + "&sid="
						+ getSellerIdList();
				url = url.replaceAll(" ", "%20");
				String uname = httpData.MELDEBEX_USERNAME;
				String pwd = httpData.MELDEBEX_PASSWORD;
				String result = new httpData().commHTTPPostBlock(url, uname,
						pwd, null);
				// The list is replaced only after the response arrives, so a failed request keeps
				// the previous list. A parse error after this point leaves the list partly filled.
				rows = new ArrayList<Object>();
				JSONObject object = new JSONObject(result);
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					object = array.getJSONObject(i);
					seller_VO vo = new seller_VO();
					vo.setId(object.getString("id"));
					vo.setSellernick(object.getString("sellernick"));
					vo.setSellername(object.getString("sellername"));
					vo.setTelephone(object.getString("telephone"));
					vo.setAddress(object.getString("address"));
					vo.setLon(object.getDouble("jingdu"));
					vo.setLat(object.getDouble("weidu"));
					vo.setCostatus(object.getInt("costatus"));
					vo.setIsbrand(object.getInt("isbrand"));
					vo.setPic(object.getString("pic"));
					vo.setBrandname(object.getString("signname"));
					// jifen is set to the row's position in the reply.
					vo.setJifen(i);

					// Distance in metres from the last known location in publicData.l_vo to the
					// seller.
					vo.setJuli(distanceByLngLat(publicData.l_vo.getLon(),
							publicData.l_vo.getLat(), vo.getLon(), vo.getLat()));

					rows.add(vo);
				}
				// Returns the row count; -1 marks any failure, including network and JSON errors.
				return array.length();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only a successful fetch clears the reload flag, so a failed one is retried on the
			// next resume.
			if (result >= 0) {
				new publicData().setNewSellerSave(false);
			}
			try {

				loadLayout.setVisibility(View.GONE);

			} catch (Exception e) {

			}

			// rows stays null when the request itself failed, so the previous list is kept. Image
			// downloads then start for whatever the list now holds.
			if (rows != null) {
				viewDataList.clear();
				viewDataList.addAll(rows);
			}
			adapter.notifyDataSetChanged();
			startDownImg();
			super.onPostExecute(result);
		}

		// 根据经纬度，算出2点距离多少（单位：米）
		double distanceByLngLat(double lng1, double lat1, double lng2,
				double lat2) {
			double radLat1 = lat1 * Math.PI / 180.0;
			double radLat2 = lat2 * Math.PI / 180.0;
			double a = radLat1 - radLat2;
			double b = lng1 * Math.PI / 180.0 - lng2 * Math.PI / 180.0;
			// Haversine formula on a sphere of radius 6378137 m: a and b are the latitude and
			// longitude differences in radians, and s is the central angle between the two points.
			double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
					+ Math.cos(radLat1) * Math.cos(radLat2)
					* Math.pow(Math.sin(b / 2), 2)));
			s = s * 6378137.0;// 取WGS84标准参考椭球中的地球长半径(单位:m)
			// Math.round returns a long, so dividing by the int 10000 is integer division and the
			// result is whole metres, e.g. 1234.56 m becomes 1234.
			s = Math.round(s * 10000) / 10000;
			return s;
		}
	}

	/**
	 * Builds the sid value from the stored saved-seller JSON array, adding a comma after each id.
	 * An empty array gives an empty string, and unparsable data gives null.
	 */
	private String getSellerIdList() {
		String s = null;
		try {
			JSONArray array = new JSONArray(
					new publicData().getSaveSeller(this));
			s = "";
			for (int i = 0; i < array.length(); i++) {
				JSONObject j = array.getJSONObject(i);
				s += j.getString("id") + ",";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;

	}

	/**
	 * Starts one download per row that has no bitmap yet. Each task is given the row's position so
	 * its result can be matched to a visible row.
	 */
	private void startDownImg() {

		for (int i = 0; i < viewDataList.size(); i++) {
			seller_VO ov = (seller_VO) viewDataList.get(i);
			if (ov.getImg() == null) {
				new DownimageThread(ov).execute(i);
			}
		}
	}

	private class DownimageThread extends
			AsyncTask<Integer, Object, Integer> {
		/** The row's item, taken on the main thread: a reload may replace the list's items meanwhile. */
		seller_VO ov;

		DownimageThread(seller_VO ov) {
			this.ov = ov;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {

				// Returns -1 when the image is already present or the download throws; otherwise
				// it returns the row position the task was started with.
				if (ov.getImg() != null) {
					return -1;
				}
				// 获得图片的URL
				String imgurl = ov.getPic();
				Bitmap bitmap = new httpData().getBitmap(imgurl, save_seller.this);
				ov.setImg(bitmap);
				return params[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		/**
		 * Shows the downloaded image if its item is currently visible.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if (result < 0) {
				return;
			}
			// Off-screen rows, and rows no longer holding this item, are not touched. The bitmap is
			// still stored in the item.
			if (result < listView.getFirstVisiblePosition()
					|| result > listView.getLastVisiblePosition() || viewDataList.indexOf(ov) != result) {
				return;
			}

			updateView(result, ov.getImg());

			super.onPostExecute(result);
		}

	}

	// This is the method used to update the bitmap image for the image view.
	private void updateView(int index, Bitmap curr) {
		// Converts the list position into a child index of the ListView, which holds only the
		// visible rows: with first visible position 5, position 7 is child 2.
		int visiblePosition = listView.getFirstVisiblePosition();

		// Get the Imageview for the download and bitmap image
		ImageView iv = (ImageView) listView.getChildAt(index - visiblePosition)
				.findViewById(R.id.save_seller_item_icon_imageView);

		iv.setImageBitmap(curr);

	}

}
