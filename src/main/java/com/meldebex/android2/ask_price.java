/*
 * Collects a name, mobile number, sex and city for a lowest-price request on a car model and posts
 * it from a background task. The static orderType, series_vo, prd_vo and seller_vo are shared with
 * other screens; setData reads them on each resume to fill the form, and the send task reads them
 * again to build the request. The city comes from publicData's stored selection, which the city
 * screen replaces, so returning from it refreshes the city button through onResume. Send validates
 * the fields, shows the progress dialog and runs sendOrderThread, whose onPostExecute dismisses it
 * and reports the server code.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.city_VO;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.seller_VO;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.myView.MyProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 	询底价
 */
public class ask_price extends Activity implements OnClickListener {

	/************** 公共数据 ****************/ 
	public final static int ORDER_TYPE_SERIES 		= 0;		//车系页进入
	public final static int ORDER_TYPE_PRD 			= 1;		//车型页进入
	public final static int ORDER_TYPE_PRD_SELLER 	= 2;		//车型经纪人页进入
	public final static int ORDER_TYPE_SERIES_SELLER= 3;		//车系经纪人页进入
	
	/**
	 * Decides three things: whether the model button is clickable, whether a seller id is sent,
	 * and how a server code of 0 is worded.
	 */
	public static int 				orderType 	= 0;			//询底价来源
	public static series_list_series_VO series_vo 	= new series_list_series_VO();
	public static prd_VO 			prd_vo 		= new prd_VO();								//车型							
	public static seller_VO 		seller_vo 	= new seller_VO();							//经纪人
	
	/*************** 控件 ********************/ 
	TextView titleTextView;
	Button sendButton;			//发送
	EditText nameEditText;		//姓名
	EditText phoneEditText;		//手机
	ImageView seriesImageView;	//车系
	Button prdButton;			//车型（车系）
	Button cityButton;			//城市
	Button xingbieButton;		//性别
	
	/*************** 变量 ********************/ 
	String[] xingbie = {"男","女"};
	/**
	 * Index into xingbie; the request sends it plus one, so 男 is sent as 1 and 女 as 2.
	 */
	int xbSelect = 0;
	MyProgressDialog pd;
	/************** 方法 *****************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ask_price);
		
		initView();
	}
	
	@Override
	protected void onPause() {
		 super.onPause();
		 StatService.onPause(this);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		titleTextView     = (TextView)findViewById(R.id.title_textView);
		sendButton        = (Button)findViewById(R.id.title_save_button);
		prdButton         = (Button)findViewById(R.id.ask_price_prd_Button);
		nameEditText      = (EditText)findViewById(R.id.ask_price_name_EditText);
		phoneEditText     = (EditText)findViewById(R.id.ask_price_phone_EditText);
		cityButton        = (Button)findViewById(R.id.ask_price_city_Button);
		seriesImageView   = (ImageView)findViewById(R.id.ask_pirce_series_imageView);
		xingbieButton     = (Button)findViewById(R.id.ask_price_xingbie_Button);
		pd                = MyProgressDialog.createDialog(ask_price.this);
		
		
		titleTextView.setText("询底价");
		sendButton.setBackgroundResource(R.drawable.send_button_style);
		sendButton.setText("发送");
		sendButton.setOnClickListener(this);
		cityButton.setOnClickListener(this);
		xingbieButton.setOnClickListener(this);
	}
	
	/**
	 * 设置数据
	 */
	private void setData(){
		prdButton.setText(prd_vo.getPrdname());
		xingbieButton.setText(xingbie[xbSelect]);
		
		// Series entries let the user pick a model within the series, so the button opens
		// just_select_prd; model entries already fix the model, so its listener is removed.
		if(orderType == ORDER_TYPE_SERIES || orderType == ORDER_TYPE_SERIES_SELLER){
			//车系
			seriesImageView.setVisibility(View.VISIBLE);
			prdButton.setOnClickListener(this);
		}else{
			//车型
			seriesImageView.setVisibility(View.GONE);
			prdButton.setOnClickListener(null);
		}
		
		city_VO cVo = new publicData().getSelectProvinceCity(ask_price.this);
		cityButton.setText(cVo.getProvinceName() + " " + cVo.getName());
	}
	
	@Override
	protected void onResume() {
		 // Runs before super.onResume so that a city chosen on the city screen is shown when this
		 // screen comes back.
		 setData();
		 super.onResume();
		 StatService.onResume(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == sendButton.getId()){
			//发送
			if(nameEditText.getText().toString().length() == 0){
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			}else if(!isMobileNO(phoneEditText.getText().toString())){
				Toast.makeText(this, "请输入正确手机号码", 3000).show();
			}else{
				pd.show();
				// The dialog shown here is dismissed only in onPostExecute.
				new sendOrderThread().execute("");
			}
		}else if(id == cityButton.getId()){
			//城市
			Intent intent = new Intent(this,city.class);
			startActivity(intent);
		}else if(id == prdButton.getId()){
			//车型
			just_select_prd.serieVo = series_vo;
			just_select_prd.formContext = this;
			Intent intent = new Intent(this,just_select_prd.class);
			startActivity(intent);
		}else if(id == xingbieButton.getId()){
			xingBieDialog();
		}
	}
	
	/************* 异步访问 *****************/
	
	private class sendOrderThread extends AsyncTask<String, Object, Integer>{

		@Override
		protected Integer doInBackground(String... arg0) {
			try {
				//城市
    			publicData pd = new publicData();
    			city_VO cVo = pd.getSelectProvinceCity(ask_price.this);
				
				//提交数据
				String url = httpData.ASK_PRICE + "&m=Android";
				url += "&pid=" + prd_vo.getPid();
				url += "&username="+nameEditText.getText().toString();
				url += "&sex="+ (xbSelect+1);
				url += "&telephone="+phoneEditText.getText().toString();
				url += "&province="+cVo.getProvinceID();
				url += "&city="+cVo.getId();
				
				url += "&sellerid=";
				// Only the two seller entry types send the seller's id; every other type sends
				// sellerid=0.
				if(orderType == ask_price.ORDER_TYPE_PRD_SELLER || orderType == ask_price.ORDER_TYPE_SERIES_SELLER){
					url += seller_vo.getId();
				}else{
					url += "0";
				}
				
				url = url.replaceAll(" ", "%20");
				
				String uname = httpData.MELDEBEX_USERNAME;
				String pwd = httpData.MELDEBEX_PASSWORD;
				String result = new httpData().commHTTPPostBlock(url, uname, pwd, null);
				
				JSONObject json = new JSONObject(result);
				JSONObject data = json.getJSONObject("data");
				// Reads data.code from the reply; any network, JSON or missing-field exception
				// falls through to -1.
				return data.getInt("code");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		
		@Override
		protected void onPostExecute(Integer result){
			pd.dismiss();
			// 1 means sent and closes the screen; 0 is worded as a duplicate only for the series
			// and model entries and as a failure for seller entries; any other value, including
			// -1, is a failure.
			if(result == 1){
				Toast.makeText(ask_price.this, "询底价发送成功", Toast.LENGTH_SHORT).show();
				onBackPressed();
			}else if(result == 0){
				if(orderType == ask_price.ORDER_TYPE_SERIES || orderType == ask_price.ORDER_TYPE_PRD){
					Toast.makeText(ask_price.this, "询底价发送重复", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ask_price.this, "询底价发送失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(ask_price.this, "询底价发送失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	/************** 辅助方法*****************/
	
	/**
	 * 返回按钮事件
	 * @param view
	 */
	public void backButton(View view){
		onBackPressed();
	}
	
	
	/**
	 * 检测手机号是否正确
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {

		// 手机号段验证
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		// Requires 11 digits in all: a prefix of 13x, 15x other than 154, or 18x, then eight more
		// digits, so 13812345678 passes and 14812345678 fails.
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}
	
	
	/**
	 * 性别选择
	 */
	private void xingBieDialog(){
		new AlertDialog.Builder(this)
		.setTitle("性别")
		.setSingleChoiceItems(
				xingbie,
				xbSelect, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stores the choice and updates the button at once; the dialog opens on
						// the current choice.
						xbSelect = which;
						xingbieButton.setText(xingbie[xbSelect]);
						dialog.dismiss();
					}
				})
			.setNegativeButton("取消", null).show();
	}
}
