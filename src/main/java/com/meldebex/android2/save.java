/*
 * Shows the user's followed products and sellers in an animated tab host. Four tabs are added in
 * the order that matches the static IDs 0 to 3. The two buttons pick the product or the seller
 * tab, and when publicData has no saved list of that kind the matching empty tab is shown instead.
 * The tab host is kept in a static field so openView and backView can switch tabs with push or
 * slide animations, which needs onCreate to have run first.
 */
package com.meldebex.android2;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldebex.android2.data.publicData;
import com.meldebex.android2.myView.AnimationTabHost;

public class save extends TabActivity implements View.OnClickListener{
	Button prdButton,sellerButton;
	TextView titleTextView;
	public static AnimationTabHost tabHost;
	TabHost.TabSpec savePrdTab; 
	TabHost.TabSpec saveSellerTab; 
	//空关注
	TabHost.TabSpec savePrdNullTab;
	TabHost.TabSpec saveSellerNullTab;
	//各标签页的序号
	public static int savePrdID = 0;
	public static int saveSellerID = savePrdID + 1;
	public static int savePrdNullID = saveSellerID + 1;
	public static int saveSellerNullID = savePrdNullID + 1;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.save);
	    
	    initView();
    }
	private void initView(){
		titleTextView = (TextView) this.findViewById(R.id.title_textView);
		titleTextView.setText("关注");
		tabHost = (AnimationTabHost)this.findViewById(android.R.id.tabhost);
		prdButton = (Button)this.findViewById(R.id.save_tab_prd_button);
		sellerButton = (Button)this.findViewById(R.id.save_tab_seller_button);
		savePrdTab = tabHost.newTabSpec("tab1");
		saveSellerTab = tabHost.newTabSpec("tab2");
		savePrdNullTab = tabHost.newTabSpec("tab3");
		saveSellerNullTab = tabHost.newTabSpec("tab4");
		savePrdTab.setIndicator("1").setContent(new Intent(save.this,save_prd.class));
		saveSellerTab.setIndicator("2").setContent(new Intent(save.this,save_seller.class));
		savePrdNullTab.setIndicator("3").setContent(new Intent(save.this,save_prd_null.class));
		saveSellerNullTab.setIndicator("4").setContent(new Intent(save.this,save_seller_null.class));
		tabHost.addTab(savePrdTab);
		tabHost.addTab(saveSellerTab);
		tabHost.addTab(savePrdNullTab);
		tabHost.addTab(saveSellerNullTab);
		prdButton.setOnClickListener(this);
		sellerButton.setOnClickListener(this);
		// Selecting the product tab at start runs the same styling and empty check as a tap.
		prdButton.performClick();
	}
	public void onClick(View v) {
		int id = v.getId();
		if(id==prdButton.getId()){
			setSelectType(savePrdID);
		}else if(id==sellerButton.getId()){
			setSelectType(saveSellerID);
		}
	}
	private void setSelectType(int i){
		if(i==savePrdID){
			prdButton.setBackgroundResource(R.drawable.save_tab_select_button);
			sellerButton.setBackgroundResource(R.drawable.save_tab_button);
			prdButton.setTextColor(getResources().getColor(R.color.wordgreen));
			sellerButton.setTextColor(getResources().getColor(R.color.search_series_color));
			//判断
			if(new publicData().getSavePrd(this)!=null){
				tabHost.setCurrentTab(i);
			}else{
				tabHost.setCurrentTab(savePrdNullID);
			}
		}else if(i==saveSellerID){
			sellerButton.setBackgroundResource(R.drawable.save_tab_select_button);
			prdButton.setBackgroundResource(R.drawable.save_tab_button);
			sellerButton.setTextColor(getResources().getColor(R.color.wordgreen));
			prdButton.setTextColor(getResources().getColor(R.color.search_series_color));
			//判断
			if(new publicData().getSaveSeller(this)!=null){
				tabHost.setCurrentTab(i);
			}else{
				tabHost.setCurrentTab(saveSellerNullID);
			}
		}
	}
	/**
	 * Switches tabs with push-up animations, while backView uses slide-down animations; both rely
	 * on tabHost having been set in initView.
	 */
	public static void openView(Context context,int i){
		Animation in = AnimationUtils.loadAnimation(context, R.anim.push_up_in);  
        Animation out = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
        
        tabHost.setOpenAnimation(true, in, out);
		tabHost.setCurrentTab(i);
	}
	public static void backView(Context context,int i){
        Animation in = AnimationUtils.loadAnimation(context, R.anim.slide_down_in); 
        Animation out = AnimationUtils.loadAnimation(context, R.anim.slide_down_out); 
        
        tabHost.setOpenAnimation(true, in, out);
        tabHost.setCurrentTab(i);
	}
	public void hideMenu(View v){
		MainActivity.OpenCloseMenu(v);
	}
	@Override
	public void onBackPressed(){
		// Back does not close the screen; it toggles the menu through MainActivity.
		MainActivity.OpenCloseMenu(new View(this));
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	   { 
	      // The repeat count of 0 toggles the menu once per press, not on key repeats; the event
	      // is still passed to super.
	      if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 )
	      { 
	    	  MainActivity.OpenCloseMenu(new View(this));
	      }
	      return super.onKeyDown(keyCode, event); 
	   } 
}
