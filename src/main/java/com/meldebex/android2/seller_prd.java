/*
 * Lists one seller's products grouped into series, loads each visible row's image, and opens a
 * price request for the tapped product. sellerPrdListThread fetches one batch at a time using the
 * server-returned cursor aim. It adds a header row for each series followed by that series'
 * product rows, all appended to viewDataList. Scroll callbacks start a DownimageThread for each
 * visible row that has no bitmap yet, and each finished download is pushed into its row's
 * ImageView if the row is still on screen. A double stop at the list bottom or a footer tap loads
 * the next batch until canAddMore turns false.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.seller_prd_VO;
import com.meldebex.android2.adapter.seller_prd_Adapter;
import com.meldebex.android2.data.httpData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class seller_prd extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	seller_prd_Adapter adapter;
	ListView listView;

	RelativeLayout backLayout;
	LinearLayout loadLayout;
	RelativeLayout tuiLayout;

	/**
	 * Makes sure the automatic image load in onScroll happens only once, when the list first holds
	 * more than the footer.
	 */
	boolean firstdown;

	Button listFootButton;
	LinearLayout listviewFootView;
	ProgressBar listviewFootPB;

	List<Object> viewDataList = new ArrayList<Object>();
	/**
	 * This is a paging cursor that the server returns with each batch and that is sent back on the
	 * next request. It starts at 0.
	 */
	int aim = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_prd);
		initView();
	}

	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.save_prd_back_layout);
		loadLayout = (LinearLayout) findViewById(R.id.loading_back);
		listView = (ListView) findViewById(R.id.save_prd_listView);
		tuiLayout = (RelativeLayout) findViewById(R.id.save_prd_tui_layout);
		tuiLayout.setVisibility(View.GONE);
		loadLayout.setVisibility(View.GONE);

		initFoot();
		addFootView();

		adapter = new seller_prd_Adapter(this, viewDataList, 1);
		listView.setAdapter(adapter);

		// The first fetch starts before the listeners are set, but its result still arrives later
		// on the UI thread.
		showPB();
		new sellerPrdListThread().execute("");

		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer is not selectable, so position always indexes viewDataList.
		seller_prd_VO vo = (seller_prd_VO) viewDataList.get(position);
		prd_VO pVo = new prd_VO();
		pVo.setPrdname(vo.getPrdname());
		pVo.setPid(vo.getPid());
		// The chosen product and the seller go to ask_price through its static fields, with
		// ORDER_TYPE_PRD_SELLER.
		ask_price.prd_vo = pVo;
		ask_price.seller_vo = seller.vo;
		ask_price.orderType = ask_price.ORDER_TYPE_PRD_SELLER;
		Intent intent = new Intent(this, ask_price.class);

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == listFootButton.getId()) {
			addMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so a value above 1 means at least one data row
		// exists.
		if (firstVisibleItem == 0 && !firstdown && totalItemCount > 1) {
			firstdown = true;
			startDownImg();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Every idle stop loads images for the rows now visible, whether or not more batches
			// remain.
			startDownImg();
		}
		// canAddMore blocks only the paging logic here. The scroll listener stays attached because
		// it also drives image loading.
		if (canAddMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int y = location[1];
				if (view.getLastVisiblePosition() != getLastVisiblePosition
						&& lastVisiblePositionY != y) {
					// 第一次拖动到底部
					// 记录位置,不刷新
					startDownImg();
					// The same double-stop rule as the news list applies: the first idle stop at
					// the footer records its position and y, and only a second stop at the same
					// place calls addMore.
					getLastVisiblePosition = view.getLastVisiblePosition();
					lastVisiblePositionY = y;
					return;
				} else if (view.getLastVisiblePosition() == getLastVisiblePosition
						&& lastVisiblePositionY == y) {
					// 第二次拖动到底部
					// 记录位置,刷新
					addMore();
				}
			}
			getLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}

	/**
	 * No page counter is kept; the next batch depends only on the aim stored by the previous
	 * response.
	 */
	private void addMore() {
		showPB();
		new sellerPrdListThread().execute("");
	}

	private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;
	/**
	 * Set to false in removeFootView, after which scrolling no longer loads more batches.
	 */
	boolean canAddMore = true;

	private void initFoot() {
		listFootButton = new Button(this);
		listFootButton.setText(getResources().getString(
				R.string.click_scroll_updata_more));
		listFootButton.setBackgroundColor(getResources().getColor(
				R.color.alltransparent));
		listviewFootView = new LinearLayout(this);
		listviewFootPB = new ProgressBar(this);
		listviewFootPB.setIndeterminateDrawable(getResources().getDrawable(
				R.anim.image_progress));
		listviewFootView.setGravity(Gravity.CENTER);
		listviewFootView.addView(listFootButton);
		listviewFootView.addView(listviewFootPB);
	}

	private void showButton() {
		listFootButton.setVisibility(View.VISIBLE);
		listviewFootPB.setVisibility(View.GONE);
		listFootButton.setOnClickListener(this);
	}

	private void showPB() {
		listFootButton.setText(getResources().getString(
				R.string.click_scroll_updata_more));
		listFootButton.setVisibility(View.GONE);
		listviewFootPB.setVisibility(View.VISIBLE);
	}

	private void removeFootView() {
		showButton();
		listFootButton.setText(getString(R.string.no_more));
		listFootButton.setOnClickListener(null);
		// Clearing the flag, rather than the listener, leaves image loading on scroll working.
		canAddMore = false;
	}

	private void addFootView() {
		// 添加下拉
		int count = listView.getFooterViewsCount();
		if (count > 0) {
			listviewFootView.setVisibility(View.VISIBLE);
		} else {
			// not an item: a tap on the footer row has no product behind it
			listView.addFooterView(listviewFootView, null, false);
		}
	}

	/**
	 * Starts one download task for each visible row whose bitmap is still null. A row whose
	 * download is still running can be queued again by the next scroll.
	 */
	private void startDownImg() {
		for (int i = listView.getFirstVisiblePosition(); i <= listView
				.getLastVisiblePosition(); i++) {
			// Positions at or past the list size belong to the footer and are skipped.
			if (i < viewDataList.size()) {
				seller_prd_VO ov = (seller_prd_VO) viewDataList.get(i);
				if (ov.getImg() == null) {
					new DownimageThread().execute(i);
				}
			}
		}
	}

	private class DownimageThread extends
			AsyncTask<Integer, Object, Integer> {
		@Override
		protected Integer doInBackground(Integer... param) {
			int position = -1;
			try {
				seller_prd_VO ov = (seller_prd_VO) viewDataList.get(param[0]);
				// Returns -1 when another task already filled the bitmap, so onPostExecute does
				// nothing.
				if (ov.getImg() != null)
					return position;
				String imgurl = ov.getPic();
				Bitmap bitmap = new httpData().getBitmap(imgurl, seller_prd.this);
				ov.setImg(bitmap);
				// This stores the same object back at its index. Both the bitmap and the index go
				// back to onPostExecute on the UI thread.
				viewDataList.set(param[0], ov);

				position = param[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			return position;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A result of -1 covers both a failure and an already-loaded row.
			if (result >= 0) {
				if ((result >= listView.getFirstVisiblePosition())
						&& (result <= listView.getLastVisiblePosition())) {
					seller_prd_VO ov = (seller_prd_VO) viewDataList.get(result);
					updateView(result, ov.getImg());
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Children are indexed from the first visible row. For example, item 7 with first visible
	 * position 5 is child 2.
	 */
	private void updateView(int itemIndex, Bitmap bitmap) {
		int visiblePosition = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(itemIndex - visiblePosition);
		ImageView icon = (ImageView) view
				.findViewById(R.id.seller_prd_item_imageView);
		icon.setImageBitmap(bitmap);
	}

	private class sellerPrdListThread extends
			AsyncTask<String, Object, Integer> {
		/** The rows of this page; onPostExecute appends them to viewDataList. */
		List<Object> rows = new ArrayList<Object>();

		@Override
		protected Integer doInBackground(String... param) {
			try {

				// Each request sends the seller id and the current cursor aim.
				String url = httpData.SELLER_PRD + "&id=" + seller.vo.getId()
						+ "&aim=" + aim;
				url = url.replaceAll(" ", "%20");
				String uname = httpData.MELDEBEX_USERNAME;
				String pwd = httpData.MELDEBEX_PASSWORD;
				String result = new httpData().commHTTPPostBlock(url, uname,
						pwd, null);
				JSONObject allDataObject = new JSONObject(result);
				JSONObject dataObject = allDataObject.getJSONObject("data");
				// aim is updated before the rows are parsed, so a later parse error still moves
				// the cursor forward.
				aim = dataObject.getInt("aim");
				int total = dataObject.getInt("total");
				JSONArray dataArray = dataObject.getJSONArray("data");
				for (int j = 0; j < dataArray.length(); j++) {
					JSONObject prdArrayObject = dataArray.getJSONObject(j);
					seller_prd_VO vo = new seller_prd_VO();
					// Each series first adds a header row holding only the series name. Its
					// product rows follow, so header and product rows are mixed in viewDataList.
					vo.setTitle(true);
					vo.setSeriesName(prdArrayObject.getString("name"));
					rows.add(vo);

					JSONArray prdArray = prdArrayObject.getJSONArray("list");
					for (int i = 0; i < prdArray.length(); i++) {
						JSONObject prdObject = prdArray.getJSONObject(i);
						seller_prd_VO vo1 = new seller_prd_VO();
						vo1.setPid(prdObject.getString("id"));
						vo1.setPrdname(prdObject.getString("name"));
						vo1.setPrice(prdObject.getString("price"));
						vo1.setPic(prdObject.getString("pic"));
						rows.add(vo1);
					}
				}

				// The server's total decides in onPostExecute whether more batches are offered.
				return total;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A total below 20 ends paging. For example, 12 removes the button, while 20 or more
			// keeps it. A failure returns -1, which also keeps the button so the user can try
			// again.
			if (result < 20 && result != -1) {
				removeFootView();
			} else {
				showButton();
			}
			viewDataList.addAll(rows);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

	}
}
