/*
 * Shows the article held in the static vo in a WebView and keeps link navigation inside it, except
 * tel: links, which are handed to the system. When the article carries a series id, a bottom bar
 * is shown whose button opens series_message for that series. The system back key steps through
 * the WebView's history before leaving, while the title-bar back button leaves at once.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.News_VO;
import com.meldebex.android2.VO.series_list_series_VO;

public class news extends Activity implements OnClickListener{

	
	TextView titleTextView;
	Button saveButton;
	WebView webView;
	WebSettings ws;
	LinearLayout bottomLayout;
	Button seriesButton;
	/**
	 * Must be set before this activity starts, because initView reads its URL and cid right away.
	 */
	public static News_VO vo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.news);
		initView();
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
	
	private void initView(){
		titleTextView = (TextView)findViewById(R.id.title_textView);
		saveButton = (Button)findViewById(R.id.title_save_button);
		webView = (WebView)findViewById(R.id.news_webView);
		bottomLayout = (LinearLayout)findViewById(R.id.news_bottom_layout);
		seriesButton = (Button)findViewById(R.id.news_bottom_series_button);
        ws = webView.getSettings();
        ws.setAppCacheEnabled(true); //支持缓存
        // 1024*10 gives a cache limit of 10240 bytes.
        ws.setAppCacheMaxSize(1024*10);  
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(true); //缩放的时候将会显示缩放控制工具
        // A cached copy is used whenever one exists, and the network only when it does not.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//缓存和网络的灵活运用的设置。
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);  
		webView.loadUrl(vo.getUrl());
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in both branches means the WebView never loads the link on its
				// own: tel: links go to an ACTION_VIEW intent and all others are loaded into this
				// same view.
				if(url.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					startActivity(intent);
				}else{
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			
		});
		// A null, "0" or empty cid all count as having no series.
		if(vo.getCid()==null||vo.getCid().equals("0")||vo.getCid().equals("")){//如果没有车型ID那么就将车型那一个底页的车款详情隐藏
			bottomLayout.setVisibility(View.GONE);//隐藏
		}else{//显示
			bottomLayout.setVisibility(View.VISIBLE);
			seriesButton.setOnClickListener(this);
		}
		titleTextView.setText("资讯");
		saveButton.setVisibility(View.INVISIBLE);
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==seriesButton.getId()){//跳车型详情页面
			series_list_series_VO vo = new series_list_series_VO();
			// news.vo names the static field, because the local vo declared above hides it.
			vo.setCid(news.vo.getCid());
			series_message.series_vo = vo;
			// The brand is not known here: series_message makes its own once the series is fetched.
			series_message.brand_VO = null;
			series_message.fromContext = this;
			startActivity(new Intent(this,series_message.class));
		}
	}
	
	/**
     * 重写返回按钮的事情
     * @param view
     */
    public void backButton(View view){
    	// Calls the superclass directly, so the WebView's history is skipped.
    	super.onBackPressed();
    }
	
	@Override
	public void onBackPressed() {
		if(webView.canGoBack()){//如果可以返回
			webView.goBack();
		}else{
			super.onBackPressed();
		}
	}
	
	

}
