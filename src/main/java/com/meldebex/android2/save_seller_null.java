/*
 * Shows recommended sellers when the user has saved none. A single request in
 * recommendPrdListThread returns pages of sellers; each page becomes a three-column grid added to
 * a ViewFlipper. One DownimageThread per seller then loads its picture and refreshes that page's
 * adapter. Pages change through the arrow images or horizontal swipes, which reach the shared
 * GestureDetector from both the activity and each grid. adapter and viewDataArray are filled
 * together in the fetch's onPostExecute, so adapter is null only while viewDataArray is empty.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.city_VO;
import com.meldebex.android2.VO.seller_VO;
import com.meldebex.android2.adapter.save_seller_null_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.myView.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class save_seller_null extends Activity implements
		GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener {
	private GestureDetector detector;
	private ViewFlipper flipper;
	ImageView leftImageView, rightImageView, closeImageView;
	TextView closeTextView, topTextView;
	LinearLayout loadLayout;

	/**
	 * One inner list per flipper page; downWidth's x selects the page and y the seller within it.
	 */
	List<List<Object>> viewDataArray = new ArrayList<List<Object>>();

	/**
	 * One adapter per page, with the same indices as viewDataArray, created when the fetch
	 * completes.
	 */
	save_seller_null_Adapter adapter[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_prd_null);
		initView();

		// Fetched once per creation; onResume only resets state on what is already loaded.
		new recommendPrdListThread().execute("");
	}

	private void initView() {
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper1);

		leftImageView = (ImageView) findViewById(R.id.save_prd_null_left_imageView);
		rightImageView = (ImageView) findViewById(R.id.save_prd_null_right_imageView);
		closeTextView = (TextView) findViewById(R.id.save_prd_null_close_textView);
		closeImageView = (ImageView) findViewById(R.id.save_prd_null_close_imageView);
		loadLayout = (LinearLayout) findViewById(R.id.loading_back);
		topTextView = (TextView) findViewById(R.id.save_prd_top_textView);
		topTextView.setText("您当前未关注任何经销商！");

		leftImageView.setOnClickListener(this);
		rightImageView.setOnClickListener(this);
		closeImageView.setOnClickListener(this);
		closeTextView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Clears the saved mark on every recommended seller each time the screen returns, then
		// refreshes each page. Before the fetch finishes the list is empty, so adapter is not
		// touched.
		for (int i = 0; i < viewDataArray.size(); i++) {
			List<Object> viewData = viewDataArray.get(i);
			for (int z = 0; z < viewData.size(); z++) {
				seller_VO vo = (seller_VO) viewData.get(z);
				vo.setSave(false);
				viewData.set(z, vo);
			}

			viewDataArray.set(i, viewData);
			adapter[i].notifyDataSetChanged();
		}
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
		int id = v.getId();
		if (id == leftImageView.getId()) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			// 控件2的离开屏幕的动画
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			// ViewAnimator wraps a negative index to the last child, so pressing left on the first
			// page shows the last one.
			flipper.setDisplayedChild(flipper.getDisplayedChild() - 1);
		} else if (id == rightImageView.getId()) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			// 控件2的离开屏幕的动画
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			flipper.showNext();
		} else if (id == closeImageView.getId() || id == closeTextView.getId()) {
			save.backView(save_seller_null.this, save.saveSellerID);

		}

	}

	/**
	 * Builds the grid for page i and stores its adapter in adapter[i], so adapter must already be
	 * sized to the page count. The grid's id is the page index, and touches on it go to the shared
	 * detector so swipes over items still flip pages.
	 */
	private View getAddView(int i) {

		MyGridView gridView = new MyGridView(this);
		gridView.setGravity(Gravity.CENTER);
		gridView.setNumColumns(3);
		gridView.setVerticalSpacing(dip2px(10));
		gridView.setHorizontalSpacing(dip2px(10));

		List<Object> viewData = viewDataArray.get(i);
		adapter[i] = new save_seller_null_Adapter(save_seller_null.this, viewData, 1);
		gridView.setAdapter(adapter[i]);
		gridView.setId(i);
		gridView.setOnTouchListener(save_seller_null.this);
		gridView.setGestureDetector(detector);
		return gridView;
	}

	@Override
	public void onBackPressed() {
		if (MainActivity.slidingMenuView.open) {
			super.onBackPressed();
		} else {
			MainActivity.showMenu(new View(this));
		}
	}

	/**
	 * Converts dp to pixels with the screen density, adding 0.5 before truncating, e.g. 10 dp at
	 * density 1.5 gives 15.5, truncated to 15.
	 */
	int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void hideMenu(View view) {
		MainActivity.OpenCloseMenu(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)) {
			MainActivity.OpenCloseMenu(new View(this));
		}

		return super.onKeyDown(keyCode, event);
	}

	// 手势模块
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return detector.onTouchEvent(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	private void showNext() {
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		// 控件2的离开屏幕的动画
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		flipper.showNext();
	}

	private void showPrevious() {
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		// 控件2的离开屏幕的动画
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_out));
		flipper.showPrevious();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		// A fling ending more than 80 px left of its start shows the next page, and one ending
		// more than 80 px right shows the previous page. For example, 300 to 200 is a difference
		// of 100, so next. Vertical motion and speed are ignored.
		if (e1.getX() - e2.getX() > 80) {
			showNext();
			return true;
		} else if (e1.getX() - e2.getX() < -80) {
			showPrevious();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Swipes that start on a grid reach the detector here instead of through onTouchEvent.
		return detector.onTouchEvent(event);
	}

	private class recommendPrdListThread extends AsyncTask<String, Object, Integer> {
		/** The fetched pages; onPostExecute puts them in viewDataArray once all are parsed. */
		List<List<Object>> pages = new ArrayList<List<Object>>();

		@Override
		protected Integer doInBackground(String... params) {

			try {
				String pid = null;

				// The province id comes from the stored city, else from the current location's
				// province, else 1. Any exception along the way, such as a missing location, also
				// falls back to 1.
				city_VO ov = new publicData().getPrdCity(save_seller_null.this);
				try {
					if (ov != null) {
						pid = ov.getProvinceID();
					}
					if (pid == null) {
						pid = publicData.l_vo.getP_vo().getId();
						if (pid == null) {
							pid = "1";
						}
					}
				} catch (Exception e) {
					pid = "1";
				}

				String url = httpData.RECOMMEND_SELLER + "&pid=" + pid;
				url = url.replaceAll(" ", "%20");
				String uname = httpData.MELDEBEX_USERNAME;
				String pwd = httpData.MELDEBEX_PASSWORD;
				String result = new httpData().commHTTPPostBlock(url, uname,
						pwd, null);
				// data is an array of arrays, and each inner array becomes one page of sellers.
				JSONArray array = new JSONObject(result).getJSONArray("data");

				for (int i = 0; i < array.length(); i++) {
					JSONArray prdArray = array.getJSONArray(i);
					List<Object> viewData = new ArrayList<Object>();
					for (int z = 0; z < prdArray.length(); z++) {
						JSONObject object = prdArray.getJSONObject(z);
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

						viewData.add(vo);
					}
					pages.add(viewData);
				}
				// Returns the page count, or -1 on any failure, in which case pages is not used.
				return array.length();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Pages, adapters and flipper children are built here on the main thread, with adapter
			// sized before getAddView writes into it. A download is then started for each seller,
			// identified by page and position.
			if (result >= 0) {
				viewDataArray.addAll(pages);
				new publicData().setNewAddSave(false);
				adapter = new save_seller_null_Adapter[viewDataArray.size()];
				for (int i = 0; i < viewDataArray.size(); i++) {
					View v = getAddView(i);
					flipper.addView(v);
					for (int z = 0; z < viewDataArray.get(i).size(); z++) {
						downWidth dw = new downWidth();
						dw.setX(i);
						dw.setY(z);
						new DownimageThread().execute(dw);
					}
				}
			}
			try {

				loadLayout.setVisibility(View.GONE);

			} catch (Exception e) {

			}
			super.onPostExecute(result);
		}

	}

	private class DownimageThread extends
			AsyncTask<downWidth, Object, Integer> {

		@Override
		protected Integer doInBackground(downWidth... params) {
			try {

				downWidth dW = params[0];
				// Looks the seller up by page and position and stores the bitmap in that object.
				// It returns the page index so only that page's adapter is refreshed, or -1 if the
				// image was already present or the download failed.
				seller_VO ov = (seller_VO) viewDataArray
						.get(dW.getX()).get(dW.getY());
				if (ov.getImg() != null) {
					return -1;
				}
				// 获得图片的URL
				String imgurl = ov.getPic();
				Bitmap bitmap = new httpData().getBitmap(imgurl,
						save_seller_null.this);

				ov.setImg(bitmap);
				viewDataArray.get(dW.getX()).set(dW.getY(), ov);
				return dW.getX();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		/**
		 * Refreshes the page whose image was downloaded.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if (result >= 0) {
				adapter[result].notifyDataSetChanged();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Index pair for one download: x is the page and y the position within that page.
	 */
	class downWidth {
		int x;
		int y;

		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}
}
