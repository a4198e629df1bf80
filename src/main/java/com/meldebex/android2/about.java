/*
 * Shows the about screen: the title bar gets a fixed heading with its action button hidden, the
 * version name from publicData is shown, and StatService is told of each resume and pause.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.data.publicData;

/**
 *	 关于我们
 */
public class about extends Activity {

	
	/***********控件***********/
	TextView titleTextView;
	Button saveButton;
	
	TextView versionTextView;

	/***********方法***********/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		titleTextView 	= (TextView)findViewById(R.id.title_textView);
		saveButton 		= (Button)findViewById(R.id.title_save_button);
		versionTextView = (TextView)findViewById(R.id.about_version_textView);
		
		// The version label is read once, at creation, so it is not refreshed on resume.
		String version = new publicData().getAppVersionName(this);
		versionTextView.setText("版本 " + version);
		
		saveButton.setVisibility(View.GONE);
		titleTextView.setText("关于我们");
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
	
	/************* 事件 *************/

	/**
	 * 返回按钮事件
	 * @param view
	 */
	public void backButton(View view){
		// Wired from the layout; it has the same effect as the system back key.
		onBackPressed();
	}
}
