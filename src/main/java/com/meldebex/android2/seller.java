/*
 * Shows one dealer whose data the caller must place in the static vo before starting. initView
 * fills the header and badges from vo, then setData starts two background tasks: one checks the
 * follow state against the local store and one downloads the dealer image. initTab then sets up
 * two tabs hosting the seller_prd and seller_news activities. The custom buttons switch these tabs
 * by index. The call icon opens the dialler, the address icon hands vo to map, and the save button
 * toggles follow through publicData before redrawing itself.
 */
package com.meldebex.android2;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.meldebex.android2.VO.seller_VO;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.myView.AnimationTabHost;
import com.meldebex.android2.myView.callToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 经销点页面
 */
public class seller extends TabActivity implements View.OnClickListener {
	/** 经销点要展示的数据 **/
	public static seller_VO vo = new seller_VO();

	/** 控件  (头部)标题 **/
	TextView titlTextView;
	/** 控件  (头部)保存按钮 **/
	Button saveButton;
	/** 控件 展示经销点的图片 **/
	ImageView imageView;
	/** 控件 展示经销点的名字 **/
	TextView nameTextView;
	/** 控件 展示经销点的状态标识 **/
	ImageView jianImageView;
	/** 控件 展示经销点的是是否为品牌商家 **/
	ImageView ssssImageView;
	/** 控件 打电话 **/
	ImageView callImageView;
	/** 控件 打开地图 **/
	ImageView addressImageView;

	/** tab切换接口类 **/
	TabHost.TabSpec prdTab, newsTab;
	/** 款型标签按钮  **/
	Button prdButton;
	/** 资讯标签按钮  **/
	Button newsButton;
	/** 标签栏切换组件  **/
	AnimationTabHost tabHost;

	/** 标签状态 **/
	int sellerPrdID = 0;
	/**
	 * These are tab indexes passed to setCurrentTab, so they must match the addTab order: products
	 * at 0, news at 1.
	 */
	int sellerNewsID = sellerPrdID + 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seller);
		initView();
		initTab();
	}

	/** 初始化界面    **/
	private void initView() {
		titlTextView = (TextView) findViewById(R.id.title_textView);
		saveButton = (Button) findViewById(R.id.title_save_button);

		imageView = (ImageView) findViewById(R.id.seller_imageView);
		nameTextView = (TextView) findViewById(R.id.seller_name_textView);
		jianImageView = (ImageView) findViewById(R.id.seller_jian_imageView);
		ssssImageView = (ImageView) findViewById(R.id.seller_ssss_imageView);
		callImageView = (ImageView) findViewById(R.id.seller_call_imageView);
		addressImageView = (ImageView) findViewById(R.id.seller_address_imageView);
		setData();
	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		if (viewid == prdButton.getId()) {// 按下款型标签的时候将款型标签设置为选中 ，资讯标签设置为未选中
			setSelectType(sellerPrdID);
		} else if (viewid == newsButton.getId()) {// 按下资讯标签的时候将资讯标签设置为选中 ，款型标签设置为未选中
			setSelectType(sellerNewsID);
		} else if (viewid == callImageView.getId()) {// 点击电话
			String callStr = vo.getTelephone();
			// Only the first extension marker splits the string: for "555转12", "555" is dialled
			// and "12" is shown in the toast. ACTION_DIAL opens the dialler without placing the
			// call.
			if (callStr.indexOf("转") >= 0) {
				String call = callStr.substring(0, callStr.indexOf("转"));
				String toast = callStr.substring(callStr.indexOf("转") + 1);
				callToast.makeText(this, toast, 1000).show();
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + call));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + vo.getTelephone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} else if (viewid == addressImageView.getId()) {// 转到地图页面
			// The map screen reads its dealer from a static field, so it is set before starting
			// it.
			map.vo = seller.vo;
			startActivity(new Intent(this, map.class));
		} else if (viewid == saveButton.getId()) {// 设置关注的按钮事件
			// The flag changes only when the store call succeeds; setSaveButton below redraws the
			// button in either case.
			if (!vo.getSave()) {
				// 未关注的时候,点击按钮时添加关注
				boolean isadd = new publicData().addSaveSeller(this, vo.getId());
				if (isadd) {
					Toast.makeText(this, vo.getSellernick() + "关注成功",
							Toast.LENGTH_SHORT).show();
					vo.setSave(true);
				} else {
					Toast
							.makeText(this, vo.getSellernick() + "关注失败",
									Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// 已关注的时候,点击按钮取消关注
				boolean isadd = new publicData().subSaveSeller(this, vo.getId());
				if (isadd) {
					Toast.makeText(this, vo.getSellernick() + "取消关注成功",
							Toast.LENGTH_SHORT).show();
					vo.setSave(false);
				} else {
					Toast.makeText(this, vo.getSellernick() + "取消关注失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			setSaveButton();
		}
	}

	/** 初始化标签工作    **/
	private void initTab() {
		tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		prdButton = (Button) findViewById(R.id.seller_tab_prd_button);
		newsButton = (Button) findViewById(R.id.seller_tab_news_button);

		prdTab = tabHost.newTabSpec("tab1");
		newsTab = tabHost.newTabSpec("tab2");

		prdTab.setIndicator("1").setContent(new Intent(this, seller_prd.class));
		newsTab
				.setIndicator("2")
				.setContent(new Intent(this, seller_news.class));

		tabHost.addTab(prdTab);
		tabHost.addTab(newsTab);

		prdButton.setOnClickListener(this);
		newsButton.setOnClickListener(this);

		// Simulating a click runs onClick, which selects and styles the product tab; this only
		// works because the listeners are set just above.
		prdButton.performClick();
	}

	/** 填充数据 **/
	private void setData() {
		// A placeholder background that setSaveButton replaces once the follow check finishes.
		saveButton.setBackgroundResource(R.drawable.prd_message_save);

		titlTextView.setText(vo.getSellernick());
		nameTextView.setText(vo.getSellername());

		// Any costatus other than 9 shows the mark; isbrand must be exactly 1 for the brand badge.
		if (vo.getCostatus() != 9) {
			jianImageView.setVisibility(View.VISIBLE);
		} else {
			jianImageView.setVisibility(View.GONE);
		}
		if (vo.getIsbrand() == 1) {
			ssssImageView.setVisibility(View.VISIBLE);
		} else {
			ssssImageView.setVisibility(View.GONE);
		}
		callImageView.setOnClickListener(this);
		addressImageView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// The two tasks run independently, and either may finish first.
		new sellerIsSave_Thread().execute("");
		new downSellerImg_Thread().execute("");
	}

	public void backButton(View v) {
		this.onBackPressed();
	}

	/** 设置标签切换    **/
	private void setSelectType(int i) {
		// The chosen button gets the selected background and green text, while the other button is
		// reset.
		if (i == sellerPrdID) {
			prdButton.setBackgroundResource(R.drawable.save_tab_select_button);
			newsButton.setBackgroundResource(R.drawable.save_tab_button);
			prdButton.setTextColor(getResources().getColor(R.color.wordgreen));
			newsButton.setTextColor(getResources().getColor(
					R.color.search_series_color));
		} else if (i == sellerNewsID) {
			newsButton.setBackgroundResource(R.drawable.save_tab_select_button);
			prdButton.setBackgroundResource(R.drawable.save_tab_button);
			newsButton.setTextColor(getResources().getColor(R.color.wordgreen));
			prdButton.setTextColor(getResources().getColor(
					R.color.search_series_color));
		}
		tabHost.setCurrentTab(i);
	}

	/** 判断是否关注 设置界面    **/
	public void setSaveButton() {
		if (!vo.getSave()) {
			saveButton.setBackgroundResource(R.drawable.save_button_style);
		} else {
			saveButton
					.setBackgroundResource(R.drawable.save_select_button_style);
		}
	}

	/** 判断是否关注 线程    **/
	private class sellerIsSave_Thread
			extends AsyncTask<String, Object, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// A null or malformed stored string throws and returns false. This task only ever
				// sets the flag to true, so a false result leaves vo's flag unchanged.
				String sellerStr = new publicData().getSaveSeller(seller.this);
				JSONArray sellerJsonArray = new JSONArray(sellerStr);
				for (int i = 0; i < sellerJsonArray.length(); i++) {
					JSONObject jsonObject = sellerJsonArray.getJSONObject(i);
					String id = jsonObject.getString("id");
					if (id.equals(vo.getId())) {
						vo.setSave(true);
						return true;
					}
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			setSaveButton();
			super.onPostExecute(result);
		}

	}

	/** 下载经销商图片 线程    **/
	private class downSellerImg_Thread
			extends AsyncTask<String, Object, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			try {

				String imgURL = vo.getPic();
				// On a failed download null is returned and onPostExecute keeps the layout's
				// default image.
				return new httpData().getBitmap(imgURL,seller.this);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result!=null) {
				imageView.setImageBitmap(result);
			}
			super.onPostExecute(result);
		}

	}
}
