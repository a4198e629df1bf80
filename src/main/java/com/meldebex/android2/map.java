/*
 * Shows the seller held in the static vo: its name and address texts, two icons, and a map centred
 * on its lat and lon with the map_point marker. vo is read only in onCreate, so it must be
 * non-null then, or onCreate throws. A later change to vo shows only on the next create.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.seller_VO;

/**
 * 经销商地图
 */
public class map extends Activity {
	/** 要展示的经销商, set before the activity starts **/
	public static seller_VO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map);
		((Button) findViewById(R.id.title_save_button)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_textView)).setText("经销商地图");
		((TextView) findViewById(R.id.map_seller_name_textView)).setText(vo.getSellername());
		((TextView) findViewById(R.id.map_seller_address_textView)).setText(vo.getAddress());
		// Same rules as seller: costatus 9 hides the 减 icon, only isbrand 1 shows the 4S icon.
		((ImageView) findViewById(R.id.map_seller_jian_imageView))
				.setVisibility(vo.getCostatus() != 9 ? View.VISIBLE : View.GONE);
		((ImageView) findViewById(R.id.map_seller_ssss_imageView))
				.setVisibility(vo.getIsbrand() == 1 ? View.VISIBLE : View.GONE);
		((MapView) findViewById(R.id.bmapsView)).setCenter(vo.getLat(), vo.getLon(),
				getResources().getDrawable(R.drawable.map_point));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so that StatService sees each stretch in which this screen is in
		// front.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/** 返回按钮事件 **/
	public void backButton(View view) {
		// This public method takes a View, the form a layout's onClick attribute calls, and it
		// behaves like the system back key.
		onBackPressed();
	}
}
