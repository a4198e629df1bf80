/*
 * Shows one seller's news as a paged list and opens the chosen item in the news screen. initView
 * builds a footer that holds either a "more" button or a spinner, binds the adapter to
 * viewDataList and starts the first fetch. Later pages come from a button tap or from scrolling to
 * the bottom twice. Each sellerNewsListThread downloads and parses one page in the background,
 * then onPostExecute appends the rows and switches the footer to a button or to the end-of-list
 * state. The seller id is read from the static seller.vo, so that must be set before this activity
 * starts.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.News_VO;
import com.meldebex.android2.VO.seller_news_VO;
import com.meldebex.android2.adapter.seller_news_Adapter;
import com.meldebex.android2.data.httpData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class seller_news extends Activity implements AbsListView.OnScrollListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	seller_news_Adapter adapter;
	ListView listView;

	RelativeLayout backLayout;
	LinearLayout loadLayout;
	RelativeLayout tuiLayout;

	Button listFootButton;
	LinearLayout listviewFootView;
	ProgressBar listviewFootPB;

	/**
	 * The request page is 1-based. addMore raises it before each later fetch, and onPostExecute
	 * lowers it again when a fetch fails.
	 */
	int page = 1;
	int pageSize = 20;

	/**
	 * The adapter reads this list directly. Rows are added to it only in onPostExecute, so it
	 * changes only on the UI thread.
	 */
	List<Object> viewDataList = new ArrayList<Object>();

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

		adapter = new seller_news_Adapter(this, viewDataList, 1);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

		// The footer shows the spinner while the first page loads. The background task later swaps
		// it for the button.
		showPB();
		new sellerNewsListThread().execute("");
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
	public void onClick(View v) {
		if (v.getId() == listFootButton.getId()) {
			addMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer was added as not selectable, so position always falls inside viewDataList.
		seller_news_VO sNews_VO = (seller_news_VO) viewDataList.get(position);
		News_VO news_VO = new News_VO();
		news_VO.setId(sNews_VO.getId());
		news_VO.setTitle(sNews_VO.getTitle());
		news_VO.setStory_date(sNews_VO.getModi_date());
		news_VO.setUrl(sNews_VO.getUrl());

		// The news screen gets its item through this static field, so the field must be set before
		// startActivity.
		news.vo = news_VO;
		Intent intent = new Intent(this, news.class);

		startActivity(intent);
	}

	private void addMore() {
		page++;
		showPB();
		new sellerNewsListThread().execute("");
	}

	/**
	 * These hold where the last row stood at the previous bottom stop. The value 0 means nothing
	 * is recorded yet.
	 */
	private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// getCount includes the footer, so this is true only when the footer row is on screen.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int y = location[1];
				// Example: with 20 rows and the footer, the last visible position is 20. The first
				// idle stop there finds the stored 0 and 0, records 20 and the footer's y, and
				// loads nothing. A second stop at the same place matches both values and calls
				// addMore.
				if (view.getLastVisiblePosition() != getLastVisiblePosition
						&& lastVisiblePositionY != y) {
					// 第一次拖动到底部
					// 记录位置,不刷新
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
			// Any other idle stop clears the record, so the next stop at the bottom counts as a
			// first stop again.
			getLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}

	}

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

	/**
	 * Clearing the scroll listener stops scroll-triggered loads. The button stays visible but only
	 * shows the no-more text.
	 */
	private void removeFootView() {
		showButton();
		listFootButton.setText(getString(R.string.no_more));
		listFootButton.setOnClickListener(null);
		listView.setOnScrollListener(null);
	}

	private void addFootView() {
		// 添加下拉
		int count = listView.getFooterViewsCount();
		// The footer is added to the ListView only once, and later calls just make it visible
		// again.
		if (count > 0) {
			listviewFootView.setVisibility(View.VISIBLE);
		} else {
			// not an item: a tap on the footer row has no news behind it
			listView.addFooterView(listviewFootView, null, false);
		}
	}

	private class sellerNewsListThread extends
			AsyncTask<String, Object, Boolean> {
		/** The rows of this page; onPostExecute appends them to viewDataList. */
		List<Object> rows = new ArrayList<Object>();
		boolean failed;

		@Override
		protected Boolean doInBackground(String... param) {
			boolean outcome = true;
			try {

				// The request names the seller, the current page and the page size. Any spaces are
				// then encoded as %20.
				String url = httpData.SELLER_NEWS + "&id="
						+ seller.vo.getId() + "&page=" + page
						+ "&pagesize=" + pageSize;
				url = url.replaceAll(" ", "%20");
				String uname = httpData.MELDEBEX_USERNAME;
				String pwd = httpData.MELDEBEX_PASSWORD;
				String result = new httpData().commHTTPPostBlock(url, uname,
						pwd, null);
				JSONObject allDataObject = new JSONObject(result);
				JSONObject dataObject = allDataObject.getJSONObject("data");
				// If "data", "lastpage" or "list" is missing, the JSON parser throws, and the
				// catch below handles it.
				int last = dataObject.getInt("lastpage");
				JSONArray prdArray = dataObject.getJSONArray("list");
				for (int i = 0; i < prdArray.length(); i++) {
					JSONObject prdObject = prdArray.getJSONObject(i);
					seller_news_VO vo = new seller_news_VO();
					vo.setId(prdObject.getString("id"));
					vo.setTitle(prdObject.getString("title"));
					vo.setModi_date(prdObject.getString("modi_date"));
					vo.setUrl(prdObject.getString("url"));
					// Items are only collected here; onPostExecute appends them and notifies the adapter.
					rows.add(vo);
				}
				// A lastpage of 1 returns true, which keeps the "more" button. Any other value
				// ends paging.
				if (last == 1) {
					outcome = true;
				} else {
					outcome = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// outcome is still true here, so a failed fetch brings back the button and does
				// not end the list.
				failed = true;
			}
			return outcome;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				showButton();
			} else {
				removeFootView();
			}
			if (failed) {
				// the button asks for the failed page again
				page--;
			}
			// Rows are appended on the UI thread before the adapter is notified, so the list and
			// the adapter stay in step.
			viewDataList.addAll(rows);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

}
