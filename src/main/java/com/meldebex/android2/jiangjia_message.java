/*
 * Shows a paged list of price-drop entries filtered by the conditions that publicData.getJiangJia
 * returns, and lets the user dial a seller, ask for a price, or open an entry's detail page.
 * onResume starts jiangjiaThread whenever the static JiangJiaUpData flag is set. That task builds
 * the query, parses rows off the main thread, and merges them into viewDataList in onPostExecute.
 * After each merge, wait_down pauses briefly and then calls startDownImg, which starts one
 * DownimageThread per visible row that has no bitmap yet; scrolling to idle repeats this. page and
 * more are shared by onLoadMore and jiangjiaThread, so each request reads page after it has been
 * set.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.Interface.prd_message_list_Click;
import com.meldebex.android2.VO.jiangjia_message_VO;
import com.meldebex.android2.VO.jiangjia_tiaojian_VO;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.seller_VO;
import com.meldebex.android2.adapter.jiangjia_message_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.myView.XListView;
import com.meldebex.android2.myView.callToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ---------降价信息列表-------
 */
public class jiangjia_message extends Activity implements XListView.IXListViewListener,
		prd_message_list_Click, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * Page number sent to the server; onResume resets it to 1 and onLoadMore raises it before each
	 * further request.
	 */
	int page = 1;
	int pageSize = 10;
	/**
	 * jiangjiaThread sets this from the response's lastpage value. While it is false, onLoadMore
	 * only stops the indicators and disables pull-to-load instead of fetching.
	 */
	boolean more = true;
	XListView listView; // 信息列表
	jiangjia_message_Adapter adapter;
	LinearLayout loadLayout; // 加载中背景
	TextView kongTextView; // 列表为空显示该提示TextView
	/**
	 * Backs the adapter and is read by index from every click handler and image task.
	 * DownimageThread also writes a row back into it by index from its background thread.
	 */
	List<Object> viewDataList = new ArrayList<Object>();;// 信息列表集

	/**
	 * Guards onScroll so the first-screen image load happens only once per activity instance;
	 * nothing resets it.
	 */
	boolean firstdown;// 是否为程序第一次走下载列表中图片
	publicData pd;

	TextView tab1TextView, tab2TextView, tab3TextView;// 首行导航栏
	ImageView tab3jiantouImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiangjia_message);
		// 设置降价信息列表是否需要去后台下载
		publicData.JiangJiaUpData = true;
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listView = (XListView) findViewById(R.id.jiangjia_message_listView);
		loadLayout = (LinearLayout) findViewById(R.id.loading_back);
		kongTextView = (TextView) findViewById(R.id.jiangjia_message_kong_textView);
		// The tab views live in the parent activity's layout, so getParent() must return a host
		// that holds them, or these lookups fail.
		tab1TextView = (TextView) getParent().findViewById(
				R.id.jiangjia_bottom_tab1_TextView);
		tab2TextView = (TextView) getParent().findViewById(
				R.id.jiangjia_bottom_tab2_TextView);
		tab3TextView = (TextView) getParent().findViewById(
				R.id.jiangjia_bottom_tab3_TextView);
		tab3jiantouImageView = (ImageView) getParent().findViewById(
				R.id.jiangjia_bottom_tab3_jiantou_imageView);
		pd = new publicData();

		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

		// Both stay hidden while loadLayout is shown; jiangjiaThread picks which one to show from
		// the list size.
		listView.setVisibility(View.GONE);
		kongTextView.setVisibility(View.GONE);

		adapter = new jiangjia_message_Adapter(this, viewDataList, 1, this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the flag is set, so returning from ask_price or jiangjia_result keeps
		// the current list and page unless the flag was set again.
		if (publicData.JiangJiaUpData) {
			try {
				jiangjia_tiaojian_VO tiaojian_VO = pd.getJiangJia(this);
				// 显示导航栏
				int i = Integer.parseInt(tiaojian_VO.getSort()) - 1;
				tab3TextView.setText(tiaojian_VO.getSort_name());
				if (i == 1) {
					tab3jiantouImageView.setImageResource(R.drawable.hui_up);
				} else {
					tab3jiantouImageView.setImageResource(R.drawable.hui_down);
				}
				// 导航栏2
				if (tiaojian_VO.getCity().equals("0")) {
					if (tiaojian_VO.getProv().equals("0")) {
						tab2TextView.setText("地区");
					} else {
						tab2TextView.setText(tiaojian_VO.getProv_name());
					}
				} else {
					tab2TextView.setText(tiaojian_VO.getCity_name());
				}
				// 导航栏1
				if (tiaojian_VO.getCid().equals("0")) {
					if (tiaojian_VO.getSid().equals("0")) {
						tab1TextView.setText("品牌");
					} else {
						tab1TextView.setText(tiaojian_VO.getSid_name());
					}
				} else {
					tab1TextView.setText(tiaojian_VO.getCid_name());
				}
			} catch (Exception e) {
			}
			// Cleared before the task starts, so a second resume during loading does not start
			// another page-1 fetch.
			publicData.JiangJiaUpData = false;
			page = 1;
			loadLayout.setVisibility(View.VISIBLE);
			kongTextView.setVisibility(View.GONE);
			new jiangjiaThread().execute("");
		}
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// 如果menu是打开状态
		if (MainActivity.slidingMenuView.open) {
			super.onBackPressed();
		} else {
			MainActivity.showMenu(new View(jiangjia_message.this));
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
			MainActivity.OpenCloseMenu(new View(jiangjia_message.this));
		}
		return super.onKeyDown(keyCode, event);
	}

	// 刷新。。
	@Override
	public void onRefresh() {

		// Pull-down refresh only ends the indicator; reloading happens through onResume and the
		// static flag.
		listView.stopRefresh();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// 判断是否有下一页
		if (more) {
			// page is raised before the task starts, and doInBackground reads it to build the URL.
			page++;
			new jiangjiaThread().execute("");
		} else {
			listView.setPullLoadEnable(false);
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	/**
	 * 拨打电话
	 */
	public void callClick(int Position) {
		jiangjia_message_VO ov = (jiangjia_message_VO) viewDataList
				.get(Position);
		String phone = ov.getTelphone();
		// A number containing 转 is split at that mark: for "0101234转56" the dialer gets 0101234
		// and the toast shows 56. ACTION_DIAL only opens the dialer with the number filled in.
		if (phone.indexOf("转") >= 0) {
			String phone1 = phone.substring(0, phone.indexOf("转"));
			String phone2 = phone.substring(phone.indexOf("转") + 1);
			callToast.makeText(jiangjia_message.this, phone2, 1000).show();
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone1));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ ov.getTelphone()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * 询价
	 */
	public void priceClick(int Position) {
		jiangjia_message_VO message_VO = (jiangjia_message_VO) viewDataList
				.get(Position);
		prd_VO pVo = new prd_VO();
		seller_VO sVo = new seller_VO();

		pVo.setPid(message_VO.getPrdid());
		pVo.setPrdname(message_VO.getPrdname());

		sVo.setId(message_VO.getSellerid());
		sVo.setSellernick(message_VO.getSellername());

		// ask_price receives its input through static fields, so they must be set before
		// startActivity.
		ask_price.prd_vo = pVo;
		ask_price.seller_vo = sVo;
		ask_price.orderType = ask_price.ORDER_TYPE_PRD_SELLER;
		startActivity(new Intent(jiangjia_message.this, ask_price.class));
	}

	// 滚动中绑定图片
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires once when the list first shows its top with more than one item, so the first page
		// gets images even if no scroll-idle event comes.
		if (firstVisibleItem == 0 && !firstdown && totalItemCount > 1) {
			firstdown = true;
			startDownImg();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当不滚动时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			startDownImg();
		}
	}

	/**
	 * 列表Item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		jiangjia_message_VO vo = (jiangjia_message_VO) viewDataList
				.get(position - 1);
		jiangjia_result.message_VO = vo;
		startActivity(new Intent(jiangjia_message.this, jiangjia_result.class));
	}

	/**
	 * 加载图片
	 */
	private void startDownImg() {
		// Starts one before the first visible position to cover the same offset between list
		// positions and list indices; indices outside the list are skipped.
		for (int i = listView.getFirstVisiblePosition() - 1; i <= listView
				.getLastVisiblePosition(); i++) {
			try {
				if (i < 0 || i >= viewDataList.size()) {
					continue;
				}
				jiangjia_message_VO ov = (jiangjia_message_VO) viewDataList
						.get(i);
				// Only rows without a bitmap get a task, and each task loads a single row.
				if (ov.getImgBitmap() == null && i < viewDataList.size()) {
					new DownimageThread().execute(i);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sleeps 200 ms off the main thread and then calls startDownImg, so the visible positions it
	 * reads include rows just added by notifyDataSetChanged. The Integer passed in is returned
	 * unchanged and is otherwise ignored.
	 */
	private class wait_down extends AsyncTask<Integer, Object, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Thread.sleep(200);
				return params[0];
			} catch (Exception e) {

				e.printStackTrace();
			}
			return -1;

		}

		@Override
		protected void onPostExecute(Integer result) {
			startDownImg();

			super.onPostExecute(result);
		}

	}

	/**
	 * 车型图片下载图片
	 */
	private class DownimageThread extends AsyncTask<Integer, Object, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				jiangjia_message_VO ov = (jiangjia_message_VO) viewDataList
						.get(params[0]);
				// Checked again in the background because the row may have been filled after this
				// task was queued.
				if (ov.getImgBitmap() != null) {
					return -1;
				}
				String imgurl = ov.getPrdpic();
				httpData http = new httpData();
				Bitmap bt = http.getBitmap(imgurl, jiangjia_message.this);
				ov.setImgBitmap(bt);
				viewDataList.set(params[0], ov);
				return params[0];
			} catch (Exception e) {
				e.printStackTrace();

			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// Refreshes the adapter only when the finished row is still on screen. A result of
				// -1, from a skip or a failure, does nothing, and rows that have scrolled off show
				// their bitmap at the next refresh.
				if (result >= 0 && result >= listView.getFirstVisiblePosition()
						&& result <= listView.getLastVisiblePosition()) {
					jiangjia_message_VO ov = (jiangjia_message_VO) viewDataList
							.get(result);
					if (ov.getImgBitmap() != null) {
						adapter.notifyDataSetChanged();
					}

				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 下载降价列表数据
	 * 
	 */
	private class jiangjiaThread extends AsyncTask<String, Object, String> {
		// 本次下载的数据，在onPostExecute（主线程）中放入列表集（第一页先清空）
		List<Object> rows = new ArrayList<Object>();
		/**
		 * Set only for page 1, so that page's rows replace the list while later pages are
		 * appended.
		 */
		boolean clear = false;

		@Override
		protected String doInBackground(String... params) {
			try {
				// 获取现在降价信息的设置项
				jiangjia_tiaojian_VO tiaojian_VO = pd
						.getJiangJia(jiangjia_message.this);
				String url;
				// The query carries every saved filter plus psize and page, and reads page here,
				// after onLoadMore has already raised it.
				url = httpData.JIANGJIA_MESSAGE + "&sid="
						+ tiaojian_VO.getSid() + "&cid=" + tiaojian_VO.getCid()
						+ "&pid=" + tiaojian_VO.getPid() + "&prov="
						+ tiaojian_VO.getProv() + "&city="
						+ tiaojian_VO.getCity() + "&sort="
						+ tiaojian_VO.getSort() + "&psize=" + pageSize
						+ "&page=" + page;
				String username = httpData.MELDEBEX_USERNAME;
				String password = httpData.MELDEBEX_PASSWORD;
				httpData http = new httpData();
				String result = http.commHTTPPostBlock(url, username, password,
						null);
				Log.e("url", url);
				Log.e("result", result);
				// clear is set only after the request returns, so a page-1 request that throws
				// leaves the old rows in place.
				if (page == 1) {
					clear = true;
				}
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				// A code other than 1 returns null and adds no rows. An exception returns "" and
				// keeps any rows parsed before it was thrown.
				if (dataObject.getInt("code") == 1) {
					// more takes the lastpage value exactly as sent, and onPostExecute enables
					// pull-to-load only while it is true.
					more = dataObject.getBoolean("lastpage");
					JSONArray listArray = dataObject.getJSONArray("list");
					for (int i = 0; i < listArray.length(); i++) {
						JSONObject object = listArray.getJSONObject(i);
						jiangjia_message_VO message_VO = new jiangjia_message_VO();
						message_VO.setSignid(object.getString("signid"));
						message_VO.setCatesubclass(object
								.getString("catesubclass"));
						message_VO.setPrdid(object.getString("prdid"));
						message_VO.setPrdname(object.getString("prdname"));
						message_VO.setMsrp(object.getString("msrp"));
						message_VO.setAmount(object.getString("amount"));
						message_VO.setSaleprice(object.getString("saleprice"));
						message_VO.setPrdpic(object.getString("prdpic"));
						message_VO.setSellerid(object.getString("sellerid"));
						message_VO.setSellername(object
								.getString("sellername"));
						message_VO.setProvinceName(object
								.getString("provinceName"));
						message_VO
								.setCityName(object.getString("cityName"));
						message_VO
								.setTelphone(object.getString("telphone"));
						message_VO
						.setDetail_url(object.getString("detail_url"));
						rows.add(message_VO);
						Log.e("sellername", message_VO.getSellername());
					}
				} else {
					result = null;
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Merging here on the main thread keeps this task from changing viewDataList while the
			// list may be drawing.
			if (clear) {
				viewDataList.clear();
			}
			viewDataList.addAll(rows);
			listView.stopRefresh();
			listView.stopLoadMore();
			loadLayout.setVisibility(View.GONE);
			// If the list is still empty after the merge, it is hidden and kongTextView is shown
			// instead.
			if (viewDataList.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				kongTextView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				kongTextView.setVisibility(View.VISIBLE);
			}
			if (!more) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			adapter.notifyDataSetChanged();
			// Images are requested after a short delay rather than at once; see wait_down.
			new wait_down().execute(1);
			super.onPostExecute(result);
		}

	}

}
