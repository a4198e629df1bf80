/*
 * Hosts five child activities as tabs of an AnimationTabHost, with three bottom tab layouts that
 * switch between them. A tab click slides in the brand, location or type tab, points its arrow up
 * and turns the menu button into a back button. backView slides back, resets the arrows and the
 * menu button, while seriesMessagebackView only slides back. The tab host, menu button and arrow
 * views are static so these static methods can be called from elsewhere. That only works after
 * onCreate has run.
 */
package com.meldebex.android2;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldebex.android2.myView.AnimationTabHost;

public class jiangjia_bottom extends TabActivity implements View.OnClickListener{
	/**
	 * These are tab indexes in addTab order, not in the order of the "tabN" tags: message is added
	 * first, so it is 0, and loc_Tab, tagged "tab1", is 1.
	 */
	public static final int message_ID = 0;
	public static final int loc_ID = 1;
	public static final int type_ID = 2;
	public static final int brand_ID = 3;
	public static final int series_message_ID = 4;
	/**
	 * Set in onCreate and used by the static view-switching methods; they stay null until this
	 * activity has been created.
	 */
	public static Button menuButton;
	public static TextView tab1jianTextView,tab2jianTextView,tab3jianTextView;
	LinearLayout tab1Layout,tab2Layout,tab3Layout;
	
	TabHost.TabSpec loc_Tab,type_Tab,brand_Tab,series_message_Tab,messageTab;
	public static AnimationTabHost tabHost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiangjia_bottom);
		
		tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		menuButton = (Button) findViewById(R.id.jiangjia_bottom_menu_button);
		tab1Layout = (LinearLayout) findViewById(R.id.jiangjia_bottom_tab1_layout);
		tab2Layout = (LinearLayout) findViewById(R.id.jiangjia_bottom_tab2_layout);
		tab3Layout = (LinearLayout) findViewById(R.id.jiangjia_bottom_tab3_layout);
		tab1jianTextView = (TextView) findViewById(R.id.jiangjia_bottom_tab1_jiantou_TextView);
		tab2jianTextView = (TextView) findViewById(R.id.jiangjia_bottom_tab2_jiantou_TextView);
		tab3jianTextView = (TextView) findViewById(R.id.jiangjia_bottom_tab3_jiantou_TextView);
		
		
		
		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
		tab3Layout.setOnClickListener(this);
		
		loc_Tab = tabHost.newTabSpec("tab1");
		messageTab = tabHost.newTabSpec("tab2");
		type_Tab = tabHost.newTabSpec("tab3");
		brand_Tab = tabHost.newTabSpec("tab4");
		series_message_Tab = tabHost.newTabSpec("tab5");
		
		
		// Each tab's content is an Intent, so the TabHost runs a child activity for it.
		loc_Tab.setIndicator("1").setContent(new Intent(jiangjia_bottom.this, jiangjia_loc.class));
		messageTab.setIndicator("2").setContent(new Intent(jiangjia_bottom.this, jiangjia_message.class));
		type_Tab.setIndicator("3").setContent(new Intent(jiangjia_bottom.this, jiangjia_type.class));
		brand_Tab.setIndicator("4").setContent(new Intent(jiangjia_bottom.this, jiangjia_for_brand.class));
		series_message_Tab.setIndicator("5").setContent(new Intent(jiangjia_bottom.this, jiangjia_series_message.class));
		
		// Adding messageTab first makes it index 0, the tab the host shows first.
		tabHost.addTab(messageTab);
		tabHost.addTab(loc_Tab);
		tabHost.addTab(type_Tab);
		tabHost.addTab(brand_Tab);
		tabHost.addTab(series_message_Tab);
		
		
		
	}
	
	public void hideMenu(View view){
		// From the message tab the menu toggles. From series message the host returns to brand.
		// From any other tab it returns to message and resets the arrows.
		if(tabHost.getCurrentTab()==message_ID){
			MainActivity.OpenCloseMenu(view);
		}else if(tabHost.getCurrentTab()==series_message_ID){
			seriesMessagebackView(jiangjia_bottom.this,brand_ID);
		}else{
			backView(jiangjia_bottom.this,message_ID);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view is matched by the ids of the three bottom tab layouts.
		if(v.getId() == tab1Layout.getId()){
			openView(jiangjia_bottom.this,brand_ID);
			tab1jianTextView.setText("▲");
			tab2jianTextView.setText("▼");
			tab3jianTextView.setText("▼");
		}else if(v.getId() == tab2Layout.getId()){
			openView(jiangjia_bottom.this,loc_ID);
			tab1jianTextView.setText("▼");
			tab2jianTextView.setText("▲");
			tab3jianTextView.setText("▼");
		}else if(v.getId() == tab3Layout.getId()){
			openView(jiangjia_bottom.this,type_ID);
			tab1jianTextView.setText("▼");
			tab2jianTextView.setText("▼");
			tab3jianTextView.setText("▲");
		}
	}
	/**顶层界面带有动画效果显示下层View*/
	public static void openView(Context context,int id){
		Animation anim_in = AnimationUtils.loadAnimation(context,
				R.anim.push_left_in);
		Animation anim_out = AnimationUtils.loadAnimation(context,
				R.anim.push_left_out);
		// The slide-left pair is handed to the host before the tab changes.
		tabHost.setOpenAnimation(true, anim_in, anim_out);
		tabHost.setCurrentTab(id);
		// The back drawable marks a lower view as open; backView restores the menu drawable.
		menuButton.setBackgroundResource(R.drawable.back);
	}
	/**顶层界面带有动画效果隐藏消失，下层View显示*/
	public static void backView(Context context,int id){
		Animation anim_in = AnimationUtils.loadAnimation(context,
				R.anim.push_right_in);
		Animation anim_out = AnimationUtils.loadAnimation(context,
				R.anim.push_right_out);
		tabHost.setOpenAnimation(true, anim_in, anim_out);
		tab1jianTextView.setText("▼");
		tab2jianTextView.setText("▼");
		tab3jianTextView.setText("▼");
		tabHost.setCurrentTab(id);
		menuButton.setBackgroundResource(R.drawable.menu);
	}
	/**顶层界面带有动画效果隐藏消失，下层View显示（不重置箭头和菜单按钮）*/
	public static void seriesMessagebackView(Context context,int id){
		Animation anim_in = AnimationUtils.loadAnimation(context,
				R.anim.push_right_in);
		Animation anim_out = AnimationUtils.loadAnimation(context,
				R.anim.push_right_out);
		// The slide-right pair is handed to the host before switching to the given tab.
		tabHost.setOpenAnimation(true, anim_in, anim_out);
		tabHost.setCurrentTab(id);
	}
}
