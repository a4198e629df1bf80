/*
 * Hosts the app's side-menu screen: the chosen section runs as a child activity whose decor view
 * is placed inside the sliding menu's body. onCreate fixes the startup order: build the views and
 * open the news section, then a short delayed task reveals the menu and, on first start, the
 * guide; in parallel it starts location, loads saved products and sellers, and checks for an
 * update. Location results go into the shared publicData.l_vo, which the province lookup then
 * fills in. Saved items are held in saveViewDataList and saveView by the same index, which the
 * click handlers and image downloads rely on.
 */
package com.meldebex.android2;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.meldebex.android2.VO.Loc_VO;
import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.province_VO;
import com.meldebex.android2.VO.save_Prd_VO;
import com.meldebex.android2.VO.seller_VO;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.myView.SlidingMenuView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActivityGroup implements View.OnClickListener,BDLocationListener {
	/**
	 * Static so the static hideMenu/showMenu/OpenCloseMenu can reach them; they are only set in
	 * initView, so those methods need onCreate to have run first.
	 */
	public static SlidingMenuView slidingMenuView;
	public static ViewGroup tabcontent;

	RelativeLayout newsLayout, attentionLayout, selectLayout, biLayout,
			 setLayout,jiangjiaLayout;
	/**
	 * Started in initLoc and stopped in onReceiveLocation once a non-null address arrives.
	 */
	public LocationClient mLocationClient = null;// 定位
	private LayoutInflater inflater;
	Button searchButton;
	/**
	 * Filled by getDataThread with the province_VO list read from the province asset.
	 */
	List<Object> viewDataList=new ArrayList<Object>();
	/**
	 * Saved items in server order: every save_Prd_VO from prdlist first, then every seller_VO from
	 * sellist; the position is the key shared with saveView and saveClick.
	 */
	List<Object> saveViewDataList=new ArrayList<Object>();
	/**
	 * Only two slots, so addSave shows at most the first two saved items; a later index throws
	 * inside both of its try blocks and is skipped.
	 */
	View[] saveView=new View[2];//收藏的品牌和车型控件
	LinearLayout saveLayout;
	/**
	 * Used as view ids on saved-item rows; saveClick and DownimageThread compare getId() against
	 * these two to pick product or seller handling.
	 */
	public static final int PRD_ID=0; //收藏车型的id
	public static final int SELLER_ID=1; //收藏品牌的id
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// initView must come first because showDefaultTab and the menu tasks use the static views
		// it assigns.
		initView();
		showDefaultTab();
		// Chained delays: about 100 ms before showing the menu, then about 300 ms more before the
		// first-start guide check.
		new closeMenuThread().execute("");
		initLoc();
		new addViewThread().execute("");
		new updataThread().execute("");
	}
	/*更新
	 * */
	private class updataThread extends AsyncTask<String, Object, String>{
		@Override
		protected String doInBackground(String... arg0) {
			String s=null;
			try {
				publicData pd=new publicData();
				//更新地址与机型、版本号拼接成url
				String url=httpData.UPDATA+"&m=Android"+
						"&v="+pd.getAppVersionName(MainActivity.this);

				//url转码
				url=url.replaceAll(" ", "%20");
				String uname=httpData.MELDEBEX_USERNAME;
				String pwd=httpData.MELDEBEX_PASSWORD;
				httpData hData=new httpData();
				// The update URL carries m=Android and the app's version name, with spaces
				// replaced by %20; any failure leaves s null.
				s=hData.commHTTPPostBlock(url, uname, pwd, null);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}
		@Override
		protected void onPostExecute(String result){
			try {
				// A null or malformed response throws here and is only logged, so no dialog
				// appears.
				JSONObject object=new JSONObject(result).getJSONObject("data");
				// Only code 1 leads to the dialog; any other code reads the message and does
				// nothing with it.
				if(object.getInt("code")!=1){
					//更新失败,成功已有版本
					object.getString("message");
				}else{
					//可以更新
					String message=object.getString("message");
					String version=object.getString("version");
					String notification=object.getString("notification");
					String download=object.getString("download");
					String date=object.getString("date");
					
					// Only version and the download URL are passed on; the other fields read above
					// are not used.
					updataDialog(version, download);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			super.onPostExecute(result);
		}
	}
	
	
	
	private void initView(){
		// tabcontent is looked up inside the sliding menu, so child section views go into its body
		// area.
		slidingMenuView=(SlidingMenuView)findViewById(R.id.sliding_menu_view);
		tabcontent=(ViewGroup)slidingMenuView.findViewById(R.id.sliding_body);
		newsLayout = (RelativeLayout) findViewById(R.id.main_menu_news_layout);
		attentionLayout = (RelativeLayout) findViewById(R.id.main_menu_attention_layout);
		selectLayout = (RelativeLayout) findViewById(R.id.main_menu_select_layout);
		biLayout = (RelativeLayout) findViewById(R.id.main_menu_bijiao_layout);
		setLayout = (RelativeLayout) findViewById(R.id.main_menu_set_layout);
		jiangjiaLayout=(RelativeLayout)findViewById(R.id.main_menu_jiangjia_layout);
		searchButton=(Button)findViewById(R.id.main_menu_search_button);
		saveLayout=(LinearLayout)findViewById(R.id.main_menu_save_layout);
		inflater=LayoutInflater.from(this);
		//搜索按钮根据需要调整大小
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
		// Search button width becomes screen width minus 60 dp: with density 2.0 and 720 px,
		// px2dip gives 360, and dip2px(300) gives 600 px.
		DisplayMetrics dm=getResources().getDisplayMetrics();
		int width=dm.widthPixels;
		width=px2dip(width);
		  params.width = dip2px(width-60);
		newsLayout.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		selectLayout.setOnClickListener(this);
		biLayout.setOnClickListener(this);
		setLayout.setOnClickListener(this);
		jiangjiaLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}
	/*初始化定位
	 * */
	private void initLoc(){
		// The application context is passed so the client is not bound to this activity instance;
		// this activity itself receives the callbacks.
		mLocationClient=new LocationClient(this.getApplicationContext());     //声明LocationClient类
		mLocationClient.registerLocationListener(this); //注册监听函数
		// A fresh Loc_VO is shared through publicData; onReceiveLocation and getDataThread write
		// into it.
		publicData.l_vo=new Loc_VO();
		LocationClientOption option=new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// Asks for a fix every 5000 ms, with GPS on, full address text and bd09ll coordinates,
		// until stop() is called.
		option.setScanSpan(5000);
		option.disableCache(true);
		option.setPoiNumber(5);
		option.setPoiDistance(1000);
		option.setPoiExtraInfo(true);
		mLocationClient.start();
		mLocationClient.setLocOption(option);

		// An explicit request is sent only if the client reports it has started.
		if (mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.requestLocation();
		}
	}
	
	
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 1.5 is 15.5,
	 * which becomes 15.
	 */
	int dip2px(float dpValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	int px2dip(float pxValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	//重写onbackpressed()方法，按返回键先处理侧边栏
	@Override
	public void onBackPressed() {
	    // When slidingMenuView.open is true, Back goes to the default handling; otherwise it only
	    // calls showMenu.
	    if (slidingMenuView.open) {
	        super.onBackPressed();
	    } else {
	        this.showMenu(new View(this));
	    }
	}
	@Override
	public void onClick(View v) {
		// Each menu row is matched by view id; the search button starts the search activity
		// instead of swapping the body.
		int clickId = v.getId();
		if(clickId==newsLayout.getId()){
			showDefaultTab();
		}else{ if(clickId==attentionLayout.getId()){
			open_Save();
		}else{if(clickId==selectLayout.getId()){
			open_select();
		}else{if(clickId==biLayout.getId()){
			open_compare();
		}else{if(clickId==setLayout.getId()){
			open_set();
		}else{
			if(clickId==jiangjiaLayout.getId()){
				open_jiangjia();
			}else{if(clickId==searchButton.getId()){
				this.startActivity(new Intent(this,search.class));
			}
			
			}}}}}}
	}
	
	/*隐藏侧边栏
	 * */
	public static void hideMenu(View view){
		
		// Static helpers driving the shared slidingMenuView; the view argument is unused, so
		// callers pass a throwaway View.
		slidingMenuView.scrollRight();
		
	}
	/*显示侧边栏
	 * */
	public static void showMenu(View view){
		
		slidingMenuView.scrollLeft();
		
	}
	/*关闭或者打开侧边栏
	 * */
	public static void OpenCloseMenu(View view){
		// Toggles on the open flag: true calls hideMenu (scrollRight), false calls showMenu
		// (scrollLeft).
		if(slidingMenuView.open){
			hideMenu(view);
		}else{
			showMenu(view);
		}
	}
	/*打开默认的主题
	 * */
	void showDefaultTab(){
		Intent intent = new Intent(this, news_list.class);
		// The class name is the id passed to LocalActivityManager, and the child activity's decor
		// view becomes the section's content.
		View v= getLocalActivityManager().startActivity(news_list.class.getName(), intent).getDecorView();
		// Clearing first keeps one section view in the body, and hideMenu then scrolls the menu
		// aside to show it.
		tabcontent.removeAllViews();
		tabcontent.addView(v);
		hideMenu(v);
		return;
	}
	/*打开选车主窗口
	 * */
	void open_select(){
		Intent intent = new Intent(this, select_car_bottom.class);
		View v= getLocalActivityManager().startActivity(select_car_bottom.class.getName(), intent).getDecorView();
		tabcontent.removeAllViews();
		tabcontent.addView(v);
		hideMenu(v);
		return;
		
	}
	/*打开设置窗口
	 * */
	void open_set(){
		Intent intent = new Intent(this, set.class);
		View v= getLocalActivityManager().startActivity(set.class.getName(), intent).getDecorView();
		tabcontent.removeAllViews();
		tabcontent.addView(v);
		hideMenu(v);
		return;
		
	}
	/*打开降价查询窗口
	 * */
	void open_jiangjia(){
		Intent intent = new Intent(this, jiangjia_bottom.class);
		View v= getLocalActivityManager().startActivity(jiangjia_bottom.class.getName(), intent).getDecorView();
		tabcontent.removeAllViews();
		tabcontent.addView(v);
		hideMenu(v);
		return;
		
	}
	/*打开比较窗口
	 * */
	void open_compare(){
		Intent intent = new Intent(this, compare.class);
		View v= getLocalActivityManager().startActivity(compare.class.getName(), intent).getDecorView();
		tabcontent.removeAllViews();
		tabcontent.addView(v);
		hideMenu(v);
		return;
		
	}
	/*打开收藏窗口
	 * */
	void open_Save(){
		Intent intent = new Intent(this, save.class);
		View v= getLocalActivityManager().startActivity(save.class.getName(), intent).getDecorView();
		tabcontent.removeAllViews();
		tabcontent.addView(v);
		hideMenu(v);
		return;
		
	}
	/*重写onKeyDown响应menu键
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {      
	        // Acts only on the first key-down, so holding Menu does not toggle repeatedly; the
	        // event still goes on to super.
	        if (event.getRepeatCount() == 0) {
	        	this.OpenCloseMenu(new View(this));  
	         }
	         } 
		return super.onKeyDown(keyCode, event);
	}
	
	
	public static final String ENCODING = "GBK";
	
	
	/*读取省份列表并匹配当前所在省份
	 * */
	private class getDataThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			// Reads the bundled province list as GBK text; if the asset cannot be read, the empty
			// string makes the JSON parse throw and the list stays empty.
			String s=getFromAssets("province.txt");
			try {
				viewDataList.clear();
				JSONObject object=new JSONObject(s);
				JSONArray dataArray=object.getJSONArray("data");
				for(int i=0;i<dataArray.length();i++){
					object=dataArray.getJSONObject(i);
					province_VO p_VO=new province_VO();
					p_VO.setId(object.getString("provinceID"));
					p_VO.setName(object.getString("provinceNameC"));
					viewDataList.add(p_VO);
					// A province matches when its name appears anywhere in the address; if several
					// match, the last one in file order is kept.
					if(publicData.l_vo.getAddr().indexOf(p_VO.getName())>=0){
						publicData.l_vo.setP_vo(p_VO);
					}
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
		@Override
		protected void onPostExecute(String result){
			
		}
		
	}


	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null){
            return ;
		}
		// Latitude and longitude are stored on every callback, but the address may still be null.
		publicData.l_vo.setLat(location.getLatitude());
		publicData.l_vo.setLon(location.getLongitude());
		publicData.l_vo.setAddr(location.getAddrStr());
		// The province lookup runs and updates stop only after an address is known, so
		// getDataThread never sees a null address.
		if(publicData.l_vo.getAddr()!=null){
			new getDataThread().execute("");
			mLocationClient.stop();
		}
	}

	public String getFromAssets(String fileName){ 
		String result = ""; 
		try (InputStream in = getResources().getAssets().open(fileName)) { 
			// 获取文件的字节数 
			int lenght = in.available(); 
			//创建byte数组 
			byte[]  buffer = new byte[lenght]; 
			// 将文件中的数据读到byte数组中 
			in.read(buffer); 
			// available() gives the whole size of an asset, and a single read fills the buffer;
			// any failure returns "".
			result = EncodingUtils.getString(buffer, ENCODING);
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		return result; 
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
		
	}
	/*从本地文件中读取收藏的车型和品牌,将车型id和品牌id拼接成字符串
	 * */
	private String getSavePrdSeller(){
		// Reads the locally saved product and seller JSON arrays; if either string does not parse,
		// its count stays 0.
		publicData pd=new publicData();
		String prdString=pd.getSavePrd(this);
		String sellerString=pd.getSaveSeller(this);
		int prdNum=0;
		int sellerNum=0;
		JSONArray prdArray = new JSONArray();
		JSONArray sellerArray=new JSONArray();
		try {
			prdArray=new JSONArray(prdString);
			prdNum=prdArray.length();
		} catch (Exception e1) {
		
		}
		try {
			sellerArray=new JSONArray(sellerString);
			sellerNum=sellerArray.length();
		} catch (Exception e) {
			
		}
		JSONObject object;
		String result=null;
		try {
			// With both kinds saved, the query has one pid and one sid; with only one kind, it
			// takes up to two ids of that kind, for example "&pid=5,9".
			if(prdNum>0&&sellerNum>0){
				object=prdArray.getJSONObject(0);

				result="&pid="+object.get("id");
				object=sellerArray.getJSONObject(0);
				result+="&sid="+object.getString("id");
			}else{if(prdNum>0){
				object=prdArray.getJSONObject(0);

				result="&pid="+object.get("id");
				// When only one product is saved, index 1 throws, and the catch keeps the result
				// already built, for example "&pid=5".
				object=prdArray.getJSONObject(1);
				result+=","+object.getString("id");
				
			}else{if(sellerNum>0){
				object=sellerArray.getJSONObject(0);

				result="&sid="+object.get("id");
				object=sellerArray.getJSONObject(1);
				result+=","+object.getString("id");
			}
			}
			}
		} catch (Exception e) {
			
		}
		
		// null when nothing is saved, which makes addViewThread skip the request.
		return result;
	}
	/*向主窗口添加收藏的品牌或车型
	 * */
	void addSave(){
		// Runs on the UI thread from addViewThread.onPostExecute; each row then starts its own
		// image download by index.
		for(int i=0;i<saveViewDataList.size();i++){
			try {
				// A seller_VO fails this cast with ClassCastException, and the catch builds the
				// same row as a seller instead.
				save_Prd_VO s_vo=(save_Prd_VO)saveViewDataList.get(i);
				saveView[i]=inflater.inflate(R.layout.main_meuu_save_item, null);
				saveView[i].setId(PRD_ID);
				TextView nameTextView=(TextView)saveView[i].findViewById(R.id.main_menu_save_item_name_TextView);
				nameTextView.setText(s_vo.getPrdname());
				
				saveLayout.addView(saveView[i]);
				saveView[i].setOnClickListener(new saveClick(i));
				new DownimageThread().execute(i);
			} catch (Exception e) {
				try {
					seller_VO s_VO=(seller_VO)saveViewDataList.get(i);
					saveView[i]=inflater.inflate(R.layout.main_meuu_save_item, null);
					saveView[i].setId(SELLER_ID);
					TextView nameTextView=(TextView)saveView[i].findViewById(R.id.main_menu_save_item_name_TextView);
					nameTextView.setText(s_VO.getSellernick());
					
					saveLayout.addView(saveView[i]);
					saveView[i].setOnClickListener(new saveClick(i));
					new DownimageThread().execute(i);
				} catch (Exception e2) {
					
				}
			}
		}
	}
	
	
	/**
	 * doInBackground only sleeps; the delay lets onCreate finish before the menu is shown on the
	 * UI thread.
	 */
	private class closeMenuThread extends AsyncTask<String, Object, String>{
		@Override
		protected String doInBackground(String... arg0) {
			try {
				publicData p_data=new publicData();
				httpData h_data=new httpData();
				Thread.sleep(100);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return "";
		}
		@Override
		protected void onPostExecute(String result){
			// Starting the guide check here makes it follow the menu opening.
			MainActivity.this.showMenu(new View(MainActivity.this));
			new showGuideThread().execute("");
		}

	}
	private class showGuideThread extends AsyncTask<String, Object, String>{
		@Override
		protected String doInBackground(String... arg0) {
			try {
				Thread.sleep(300);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result){
			publicData pData=new publicData();
			// The guide opens only when publicData reports a first start; the transition uses
			// no_move for both enter and exit.
			boolean isfirst=pData.getFirstStart(MainActivity.this);
			if(isfirst){
				startActivity(new Intent(MainActivity.this,guide_news.class));
				MainActivity.this.overridePendingTransition(R.anim.no_move, R.anim.no_move);//屏蔽过渡动画
			}
		}
	}

	/*收藏项的点击
	 * */
	class saveClick implements View.OnClickListener{
		int pos;
		public saveClick(int p){
			pos=p;
		}
		@Override
		public void onClick(View v) {
			// The row's id, PRD_ID or SELLER_ID, set in addSave, decides how pos is read from
			// saveViewDataList.
			int id=v.getId();
			if(id==PRD_ID){
				try {
					save_Prd_VO sVO=(save_Prd_VO)saveViewDataList.get(pos);
					prd_VO p_VO=new prd_VO();
					p_VO.setPid(sVO.getPid());
					p_VO.setPrdname(sVO.getPrdname());
					p_VO.setPrice(sVO.getPrice());
					p_VO.setSave(true);
					series_list_series_VO series_vo=new series_list_series_VO();
					series_vo.setCid(sVO.getCid());
					series_vo.setName(sVO.getCatename());
					for_brand_OV brand_vo=new for_brand_OV();
					brand_vo.setName(sVO.getSignname());
					// Data passes through static fields on prd_message, so they must be set before
					// startActivity.
					prd_message.series_vo=series_vo;
					prd_message.brand_VO=brand_vo;
					prd_message.prd_VO=p_VO;
					MainActivity.this.startActivity(new Intent(MainActivity.this,prd_message.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if(id==SELLER_ID){
					try {
						seller_VO sVO=(seller_VO)saveViewDataList.get(pos);
						// Passed the same way, through the static seller.vo field.
						seller.vo=sVO;
						MainActivity.this.startActivity(new Intent(MainActivity.this,seller.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		
	}
	/*请求添加列表
	 * */
	private class addViewThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			String s=null;
			try {
				// Builds the pid/sid query from local saves; no request is made when nothing is
				// saved.
				String id=getSavePrdSeller();
				// If getSavePrdSeller returns null, s stays null and onPostExecute does nothing;
				// an exception sets s to "", which fails to parse as JSON and is only logged.
				if(id!=null){
					String url=httpData.MAIN_MENU_PRD_SELLER+id;
					//url转码
					url=url.replaceAll(" ", "%20");
					String uname=httpData.MELDEBEX_USERNAME;
					String pwd=httpData.MELDEBEX_PASSWORD;
					httpData hData=new httpData();
					s=hData.commHTTPPostBlock(url, uname, pwd, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				s="";
			}
			return s;
		}

	
		@Override
		protected void onPostExecute(String result){
			if(result!=null){
				Log.e("首页显示的",result);
				try {
					JSONObject object = new JSONObject(result);
					object=object.getJSONObject("data");
					JSONArray prdArray = object.getJSONArray("prdlist");
					JSONArray sellerArray=object.getJSONArray("sellist");
					// Cleared only after both arrays are present, so a reply missing either array
					// leaves the old list as it was.
					saveViewDataList.clear();
					for(int i=0;i<prdArray.length();i++){
						object=prdArray.getJSONObject(i);
						save_Prd_VO s_vo=new save_Prd_VO();
						s_vo.setPid(object.getString("pid"));
						s_vo.setCid(object.getString("cid"));
						s_vo.setPrdname(object.getString("name"));
						s_vo.setPrice(object.getString("price"));
						s_vo.setSave(true);
						s_vo.setCatename(object.getString("catename"));
						s_vo.setSignname(object.getString("signname"));
						saveViewDataList.add(s_vo);
					}
					// Sellers are added after all products, so their indices follow the products'
					// indices.
					for(int i=0;i<sellerArray.length();i++){
						object=sellerArray.getJSONObject(i);
						seller_VO s_VO=new seller_VO();
						s_VO.setId(object.getString("id"));
						s_VO.setSellernick(object.getString("sellernick"));
						s_VO.setSellername(object.getString("sellername"));
						s_VO.setTelephone(object.getString("telephone"));
						s_VO.setAddress(object.getString("address"));
						s_VO.setLon(object.getDouble("jingdu"));
						s_VO.setLat(object.getDouble("weidu"));
						s_VO.setCostatus(object.getInt("costatus"));
						
						s_VO.setIsbrand(object.getInt("isbrand"));
						s_VO.setPic(object.getString("pic"));
						s_VO.setBrandname(object.getString("signname"));
						
						saveViewDataList.add(s_VO);
					}
					// Rows are built only after the whole list is parsed, so each index matches
					// its saveView slot.
					addSave();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			
		}
	}
	/*下载收藏列表图片
	 * */
	private class DownimageThread extends AsyncTask<Integer, Object, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			Log.e("donw image",params[0]+"              "+saveViewDataList.size());
			// Reads the row id set by addSave; products load SERIES_IMG_URL plus cid plus ".jpg",
			// sellers load their pic URL.
			if(saveView[params[0]].getId()==PRD_ID){
				try {
					save_Prd_VO p_VO=(save_Prd_VO)saveViewDataList.get(params[0]);
					// -1 means the image is already present or loading failed, and onPostExecute
					// then leaves the row untouched.
					if(p_VO.getImg()!=null)return -1;
					String imgurl=httpData.SERIES_IMG_URL+p_VO.getCid()+".jpg";
					httpData hData=new httpData();
					Bitmap bitmap=hData.getBitmap(imgurl, MainActivity.this);
					p_VO.setImg(bitmap);
					// The same object goes back into its slot, so onPostExecute finds the bitmap
					// at the returned index.
					saveViewDataList.set(params[0], p_VO);
					return params[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else{
				try {
					seller_VO s_VO=(seller_VO)saveViewDataList.get(params[0]);
					if(s_VO.getImg()!=null)return -1;
					String imgurl=s_VO.getPic();
					httpData hData=new httpData();
					Bitmap bitmap=hData.getBitmap(imgurl, MainActivity.this);
					s_VO.setImg(bitmap);
					saveViewDataList.set(params[0], s_VO);
					return params[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer i){
			// Same cast-then-catch test as addSave: a seller entry fails the product cast and is
			// shown from the catch.
			if(i==-1)return;
			try {
				save_Prd_VO p_vo=(save_Prd_VO)saveViewDataList.get(i);
				ImageView imageView=(ImageView)saveView[i].findViewById(R.id.main_menu_save_item_imageView);
				imageView.setImageBitmap(p_vo.getImg());
			} catch (Exception e) {
				seller_VO s_vo=(seller_VO)saveViewDataList.get(i);
				ImageView imageView=(ImageView)saveView[i].findViewById(R.id.main_menu_save_item_imageView);
				imageView.setImageBitmap(s_vo.getImg());
			}
			super.onPostExecute(i);
		}
		

	}
	protected  void updataDialog(String v,final String url){
		// The positive button opens the download URL with ACTION_VIEW; cancel only dismisses the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("有更新版本"+v+"，是否更新？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {  
              
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            	try {
            		Intent intent=new Intent();
                	intent.setAction(Intent.ACTION_VIEW);
                	Uri  content_url = Uri.parse(url);
                	intent.setData(content_url);
                	startActivity(intent);
				} catch (Exception e) {
					// Reached when startActivity throws, for example when no installed app handles
					// the URL.
					Toast.makeText(MainActivity.this, "下载失败", 3000).show();
				}
            }  
              
        });  
          
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {  
              
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                
                dialog.dismiss();  
            }  
        });  
        builder.create().show(); 
	}
}
