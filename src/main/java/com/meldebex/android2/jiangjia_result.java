package com.meldebex.android2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.jiangjia_message_VO;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.seller_VO;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.myView.callToast;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 显示降价url界面 
 *
 */
public class jiangjia_result extends Activity {
	TextView titleTextView;
	Button saveButton;
	WebView webView;
	WebSettings ws;
	/**
	 * Read once in initView; a null entry or an empty detail_url leaves the WebView blank.
	 */
	public static jiangjia_message_VO message_VO;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiangjia_url);
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		titleTextView = (TextView) findViewById(R.id.title_textView);
		saveButton = (Button) findViewById(R.id.title_save_button);
		webView = (WebView) findViewById(R.id.jiangjia_url_webView);
		titleTextView.setText("降价详情");
		saveButton.setVisibility(View.INVISIBLE);
		ws = webView.getSettings();
		// With caching off, every visit fetches the current page.
		ws.setAppCacheEnabled(false);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient(){ 
            @Override 
            public boolean shouldOverrideUrlLoading(WebView view, 
                    String url) { 
            	// 如果是电话就拨打
            	if(url.startsWith("tel://")){
            		String TelUrl  = url.substring(6);
            		String string;
            		JSONObject jsonObject;
					try {
						string = URLDecoder.decode(TelUrl, "UTF-8");
						 jsonObject = new JSONObject(string);
						 call(jsonObject.getString("tel"));
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}else if (url.startsWith("cat://")) {//车型或品牌转转到询价页面
            		String cat  = url.substring(6);
            		String string;
					try {
						string = URLDecoder.decode(cat, "UTF-8");
						JSONObject jsonObject = new JSONObject(string);
						prd_VO prd_VO = new prd_VO();
						series_list_series_VO vo = new series_list_series_VO();
						seller_VO s_VO = new seller_VO();
						prd_VO.setPid(jsonObject.getString("pid"));
						prd_VO.setPrdname(jsonObject.getString("pname"));
						vo.setCid(jsonObject.getString("cid"));
						vo.setName(jsonObject.getString("cname"));
						s_VO.setId(jsonObject.getString("sid"));
						s_VO.setSellernick(jsonObject.getString("sname"));
						ask_price.prd_vo = prd_VO;
						ask_price.series_vo = vo;
						ask_price.seller_vo = s_VO;
						ask_price.orderType = ask_price.ORDER_TYPE_SERIES_SELLER;
						startActivity(new Intent(jiangjia_result.this,ask_price.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
            		
				}else if(url.startsWith("prd://")){//转到询价页面
					String prd = url.substring(6);
					String string;
					try {
						string = URLDecoder.decode(prd, "UTF-8");
						JSONObject jsonObject = new JSONObject(string);
						prd_VO prd_VO = new prd_VO();
						seller_VO s_VO = new seller_VO();
						prd_VO.setPid(jsonObject.getString("pid"));
						prd_VO.setPrdname(jsonObject.getString("pname"));
						s_VO.setId(jsonObject.getString("sid"));
						s_VO.setSellernick(jsonObject.getString("sname"));
						ask_price.prd_vo = prd_VO;
						ask_price.seller_vo = s_VO;
						ask_price.orderType = ask_price.ORDER_TYPE_PRD_SELLER;
						startActivity(new Intent(jiangjia_result.this,ask_price.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else if( url.startsWith("map://")){//转转到地图页
					String mapUrl = url.substring(6);
					String string;
					try {
						string = URLDecoder.decode(mapUrl, "UTF-8");
						JSONObject jsonObject = new JSONObject(string);
						seller_VO s_vo = new seller_VO();
						s_vo.setSellername(jsonObject.getString("sellername"));
						s_vo.setAddress(jsonObject.getString("address"));
						s_vo.setIsbrand(jsonObject.getInt("brandshop"));
						s_vo.setCostatus(jsonObject.getInt("costatus"));
						s_vo.setLat(jsonObject.getDouble("weidu"));
						s_vo.setLon(jsonObject.getDouble("jingdu"));
						map.vo = s_vo;
						startActivity(new Intent(jiangjia_result.this,map.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else{
					// Other links load in this same WebView. Returning true keeps the default
					// handling from opening them anywhere else.
					view.loadUrl(url);
				}
                return true; 
            }		
            
            @Override 
            public void onPageFinished(WebView view, String url) { 
                super.onPageFinished(view, url); 
            } 
        }); 
		if(message_VO!=null && message_VO.getDetail_url()!=null && message_VO.getDetail_url().length()>0){
			webView.loadUrl(message_VO.getDetail_url());
		}
	}
	/**
	 * 返回键监听
	 * @param v
	 */
	public void backButton(View v){
		super.onBackPressed();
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
	
	/**
	 * 拨打电话
	 * @param tel
	 */
	 void call(String tel) {
		String phone = tel;
		// Uses the same split rule as jiangjia_message: the part before 转 is dialed and the part
		// after it is shown in a toast.
		if (phone.indexOf("转") >= 0) {
			String phone1 = phone.substring(0, phone.indexOf("转"));
			String phone2 = phone.substring(phone.indexOf("转") + 1);
			callToast.makeText(jiangjia_result.this, phone2, 1000).show();
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone1));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ tel));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		
		
	}
	 @Override
	public void onBackPressed() {
		 if(webView.canGoBack()){
			 webView.goBack();
		 }else{
			 super.onBackPressed();
		 }
	}
}
