/*
 * Shows one product's details and the sellers offering it in the chosen city, and lets the user
 * follow the product, ask for a price, call a seller or open one. Product, series and brand data
 * live in static fields shared with other screens. initView binds the views and starts
 * sellerListThread. That task fetches JSON for the product and city in the background, refreshes
 * prd_VO and picNum, then on the UI thread appends the sellers to sellerViewDataList and sorts
 * them by the current selectType. onResume repeats that load when publicData flags a changed city,
 * and other screens are opened by setting their static fields before startActivity.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.Interface.prd_message_list_Click;
import com.meldebex.android2.VO.city_VO;
import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.seller_VO;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.adapter.prd_message_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.myView.callToast;
import com.meldebex.android2.paixu.ComparatorJifen;
import com.meldebex.android2.paixu.ComparatorJuli;
import com.meldebex.android2.paixu.ComparatorPrice;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class prd_message extends Activity implements View.OnClickListener,prd_message_list_Click,AdapterView.OnItemClickListener{
	/**
	 * Static, so the values are shared with other classes; setData reads the series name and image
	 * from here, and downSeriesImg_Thread stores the downloaded image here.
	 */
	public static series_list_series_VO series_vo = new series_list_series_VO();
	public static for_brand_OV brand_VO = new for_brand_OV();
	/**
	 * Holds the shown product; its save flag drives the save button, and sellerListThread
	 * overwrites its id, name and price with the server's values.
	 */
	public static prd_VO prd_VO = new prd_VO();
	
	RelativeLayout backLayout;
	TextView titleTextView;
	Button paixuButton;
	ImageView imageView;
	TextView nameTextView,priceTextView,picNumTextView,selectLocTextView,kongTextView;
	Button priceButton;
	LinearLayout selectLocLayout,loadLayout;
	Button ssssButton,otherButton,saveButton;
	RelativeLayout peiLayout;
	ListView listView;
	prd_message_Adapter adapter;
	
	/**
	 * Backing list of the adapter, holding seller_VO objects; it is sorted in place and cleared
	 * before a reload, so the adapter must be notified after each change.
	 */
	List<Object> sellerViewDataList=new ArrayList<Object>();
	/**
	 * Current sort order from 1 to 3, equal to the paixu index plus one; 1 is the initial order.
	 */
	int selectType = 1;
	/**
	 * Image count from the server; it stays 0 until the seller list loads, and 0 makes the image
	 * click show a toast instead of opening the gallery.
	 */
	int picNum = 0;
	
	String[] paixu = {"推荐","价格","附近"};
	public static final String ENCODING = "GBK";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.prd_message);
	    initView();
    }
    /**
     * Binds every view, makes this activity the single click handler, fills the header from the
     * static data and starts the first seller load; the adapter is built over sellerViewDataList,
     * so later changes to that list appear after notifyDataSetChanged.
     */
    private void initView(){
    	titleTextView = (TextView) this.findViewById(R.id.title_textView);
    	saveButton = (Button)this.findViewById(R.id.title_save_button);
    	imageView = (ImageView) this.findViewById(R.id.prd_message_imageView);
    	
    	nameTextView = (TextView) this.findViewById(R.id.prd_message_neme_textView);
    	priceTextView = (TextView) this.findViewById(R.id.prd_message_price_textView);
    	priceButton = (Button) this.findViewById(R.id.prd_message_price_button);
    	
    	peiLayout = (RelativeLayout)this.findViewById(R.id.prd_message_pei_layout);
    	
    	picNumTextView = (TextView) this.findViewById(R.id.prd_message_picNum_textView);
    	kongTextView = (TextView) this.findViewById(R.id.prd_message_kong_textView);
    	kongTextView.setVisibility(View.GONE);
    	
    	ssssButton = (Button)this.findViewById(R.id.prd_message_ssss_button);
    	otherButton = (Button)this.findViewById(R.id.prd_message_other_button);
    	paixuButton = (Button) this.findViewById(R.id.prd_message_paixu_button);
    	selectLocLayout = (LinearLayout) this.findViewById(R.id.prd_message_select_loc_linearLayout);
    	selectLocTextView = (TextView) this.findViewById(R.id.prd_message_select_loc_textView);
    	
    	backLayout = (RelativeLayout)this.findViewById(R.id.prd_message_back_layout);
    	listView = (ListView)this.findViewById(R.id.prd_message_listView);
    	loadLayout = (LinearLayout)this.findViewById(R.id.loading_back);
    	adapter = new prd_message_Adapter(prd_message.this,sellerViewDataList,1,this);
    	listView.setAdapter(adapter);
    	
    	saveButton.setOnClickListener(this);
    	priceButton.setOnClickListener(this);
    	peiLayout.setOnClickListener(this);
    	ssssButton.setOnClickListener(this);
    	otherButton.setOnClickListener(this);
    	paixuButton.setOnClickListener(this);
    	selectLocLayout.setOnClickListener(this);
    	listView.setOnItemClickListener(this);
    	imageView.setOnClickListener(this);
    	setData();
    	setSelectLoc();
    	// The task hides loadLayout and fills the list when it finishes; until then only the
    	// static product data is shown.
    	sellerListThread task = new sellerListThread();
    	task.execute("");
    }

    @Override
    protected void onResume(){
    	super.onResume();
 	   StatService.onResume(this);
    	publicData pd = new publicData();
    	// The flag is cleared at once, so the reload runs once per city change and not on every
    	// resume.
    	if(pd.getSelectPrdCity()){
    		loadLayout.setVisibility(View.VISIBLE);
    		kongTextView.setVisibility(View.GONE);
    		pd.setSelectPrdCity(false);
    		setData();
    		setSelectLoc();
    		// Must be emptied before the new task, because its onPostExecute appends to this list and
    		// sellers would otherwise appear twice.
    		sellerViewDataList.clear();
    		adapter.notifyDataSetChanged();
    		sellerListThread task = new sellerListThread();
    		task.execute("");
    	}
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    
    //Data
    private void setData(){
    	// Refreshes the header from the static objects; it runs at start and again after each
    	// seller load, so it shows the name and price fetched by sellerListThread.
    	if(prd_VO.getSave()){
    		saveButton.setBackgroundResource(R.drawable.save_select_button_style);
    	}else{
    		saveButton.setBackgroundResource(R.drawable.save_button_style);
    	}
    	// Without a brand name the title is the series name alone; otherwise brand and series are
    	// joined with a dash.
    	if(brand_VO.getName()==null){
    		titleTextView.setText(series_vo.getName());
    	}else{
    		titleTextView.setText(brand_VO.getName()+"-"+series_vo.getName());
    	}
    	nameTextView.setText(prd_VO.getPrdname());
    	priceTextView.setText(prd_VO.getPrice());
    	picNumTextView.setText(picNum+"张图片");
   	   // A cached series image is shown at once; only when none is cached is a download started.
   	   if(series_vo.getImg()!=null){
   		   imageView.setImageBitmap(series_vo.getImg());
   	   }else{
   		   //开启downSeriesImg_Thread线程
       	   downSeriesImg_Thread downSeries_task = new downSeriesImg_Thread();
       	   downSeries_task.execute("");
   	   }
    }
    //setSelectLoc
    void setSelectLoc(){
    	// When the stored city id is "0", the province name is shown in place of a city name.
    	publicData pb = new publicData();
    	city_VO vo = pb.getPrdCity(prd_message.this);
    	if(vo.getId().equals("0")){
    		selectLocTextView.setText(vo.getProvinceName());
    	}else{
    		selectLocTextView.setText(vo.getName());
    	}
    }

    @Override
	public void onClick(View v) {
    	int id = v.getId();
    	// The save button toggles following: it adds or removes the pid through publicData, and
    	// only on success flips prd_VO's flag and the button image, so a failure leaves both
    	// unchanged.
    	if(id==saveButton.getId()){
        	if(!prd_VO.getSave()){
        		boolean result = new publicData().addSavePrd(prd_message.this, prd_VO.getPid());
        		if(result){
        			prd_VO.setSave(true);
            		saveButton.setBackgroundResource(R.drawable.save_select_button_style);
        			Toast.makeText(this, "已将"+prd_VO.getPrdname()+"添加关注成功", Toast.LENGTH_SHORT).show();
        		}else{
        			Toast.makeText(this, prd_VO.getPrdname()+"添加关注失败", Toast.LENGTH_SHORT).show();
        		}
        	}else{
        		boolean result = new publicData().subSavePrd(prd_message.this, prd_VO.getPid());
        		if(result){
        			prd_VO.setSave(false);
            		saveButton.setBackgroundResource(R.drawable.save_button_style);
        			Toast.makeText(this, "已将"+prd_VO.getPrdname()+"取消关注成功", Toast.LENGTH_SHORT).show();
        		}else{
        			Toast.makeText(this, prd_VO.getPrdname()+"取消关注失败", Toast.LENGTH_SHORT).show();
        		}
        	}
    	}else if(id==peiLayout.getId()){
    		//进入配置信息
    		canpei.vo = prd_VO;
    		// The product reaches canpei through its static vo field, set just before, and not
    		// through intent extras.
    		Intent intent = new Intent(prd_message.this,canpei.class);
    		startActivity(intent);
		}else if(id==selectLocLayout.getId()){
			Intent intent = new Intent(prd_message.this,prd_city.class);
			startActivity(intent);
		}else if(id==paixuButton.getId()){
			paixuDialog();
		}else if(id==ssssButton.getId()){
			// The two tabs only switch the adapter's ssss flag and redraw the list; the seller
			// data is not reloaded.
			ssssButton.setTextColor(getResources().getColor(R.color.word_green));
			otherButton.setTextColor(getResources().getColor(R.color.search_series_color));
			ssssButton.setBackgroundResource(R.drawable.prd_tab_select);
			otherButton.setBackgroundResource(R.drawable.prd_tab);
			adapter.setSsss(true);
			adapter.notifyDataSetChanged();
		}else if(id==otherButton.getId()){
			ssssButton.setTextColor(getResources().getColor(R.color.search_series_color));
			otherButton.setTextColor(getResources().getColor(R.color.word_green));
			ssssButton.setBackgroundResource(R.drawable.prd_tab);
			otherButton.setBackgroundResource(R.drawable.prd_tab_select);
			adapter.setSsss(false);
			adapter.notifyDataSetChanged();
		}else if(id==imageView.getId()){
			if(picNum==0){
				Toast.makeText(this, "该车型没有图片", Toast.LENGTH_LONG).show();
			}else{
				// image_type receives its caller and the product id through static fields set
				// before launch.
				image_type.formContext = this;
				image_type.id = prd_VO.getPid();
				Intent intent = new Intent(prd_message.this,image_type.class);
				startActivity(intent);
			}
		}else if(id==priceButton.getId()){
			// ORDER_TYPE_PRD asks about the product alone. priceClick uses ORDER_TYPE_PRD_SELLER
			// and also passes a seller.
			ask_price.prd_vo = prd_VO;
			ask_price.orderType = ask_price.ORDER_TYPE_PRD;
    		Intent intent = new Intent(prd_message.this,ask_price.class);
    		startActivity(intent);
		}
	}
	@Override
	public void callClick(int Position) {
		// Splits the seller's phone number at 转: the part before it goes into the dialer and the
		// part after it is shown in a callToast for 1000. For example, "123转45" dials "123" and
		// shows "45". ACTION_DIAL opens the dialer without placing the call.
		seller_VO ov = (seller_VO) sellerViewDataList.get(Position);
    	String phone = ov.getTelephone();
    	if(phone.indexOf("转")>=0){
		
    		String first = phone.substring(0,phone.indexOf("转"));
    		String last = phone.substring(phone.indexOf("转")+1);
    		callToast ctoast = callToast.makeText(this, last,1000);
    		ctoast.show();
		
	   	   	Intent intent_f = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+first));
			intent_f.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_f);
		}else{
			Intent intent_f = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ov.getTelephone()));
			intent_f.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_f);
		}
	}
	//paixudialog
	void paixuDialog() {
		// Offers the three sort orders with item selectType-1 checked; a choice updates the button
		// label and calls setSelectType with which+1, so picking "价格" (which 1) sorts with
		// ComparatorPrice.
		new AlertDialog.Builder(this).setTitle("条件排序")
				.setSingleChoiceItems(paixu, selectType-1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						paixuButton.setText(paixu[which] + "▼");
						setSelectType(which+1);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
	}
	@Override
	public void priceClick(int Position) {
		ask_price.prd_vo = prd_VO;
		// The seller comes from the clicked row, so Position must index the current sorted list.
		ask_price.seller_vo = (seller_VO) sellerViewDataList.get(Position);
		ask_price.orderType = ask_price.ORDER_TYPE_PRD_SELLER;
		Intent intent = new Intent(prd_message.this,ask_price.class);
		startActivity(intent);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows map one to one onto sellerViewDataList, so position picks the seller shown.
		seller_VO ov = (seller_VO)sellerViewDataList.get(position);
		seller.vo = ov;
		Intent intent = new Intent(prd_message.this,seller.class);
		startActivity(intent);
	}
	//设置排序方式并重新排序
	public void setSelectType(int selectType){
		// Stores the order, sorts the shared list in place, then notifies the adapter; a value
		// outside 1 to 3 is stored but leaves the list as it is, with no redraw.
		this.selectType = selectType;
		switch (selectType) {
			case 1:
				ComparatorJifen comparatorj = new ComparatorJifen();
				Collections.sort(sellerViewDataList,comparatorj);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				ComparatorPrice comparator = new ComparatorPrice();
				Collections.sort(sellerViewDataList,comparator);
				adapter.notifyDataSetChanged();
			break;
			case 3:
				ComparatorJuli comparatorjuli = new ComparatorJuli();
				Collections.sort(sellerViewDataList,comparatorjuli);
				adapter.notifyDataSetChanged();
			break;
			default:
				break;
		}
	}
	
	/**
	 * Downloads the series image named by the series cid and caches it in series_vo, so later
	 * setData calls show it without downloading; on failure the exception is printed and the image
	 * stays unset.
	 */
	private class downSeriesImg_Thread extends AsyncTask <String, Object, String>{
	    protected String doInBackground(String... arg0) {
	       try{
			   	String imgUrl = httpData.SERIES_IMG_URL+series_vo.getCid()+".jpg";
			   	Bitmap bitmap = new httpData().getBitmap(imgUrl, prd_message.this);
			   	series_vo.setImg(bitmap);
	       }catch(Exception e){
	    	   e.printStackTrace();
	       }
	       return "";
	    }

	    protected void onPostExecute(String result) {
			// Runs on the UI thread, so the ImageView can be set here.
			if(series_vo.getImg()!=null){
				 imageView.setImageBitmap(series_vo.getImg());
			}
	        super.onPostExecute(result);
	    }
	}
	
	/*
	 * sellerListThread
	 */
	 private class sellerListThread extends AsyncTask <String, Object, Integer>{
		List<Object> rows = new ArrayList<Object>();	//解析出的经销商,onPostExecute中加入列表
		/**
		 * Fetches the product and sellers for the stored city and returns the seller count, or -1
		 * when the request or any JSON field fails; in that case rows keeps whatever sellers were
		 * parsed before the failure.
		 */
		protected Integer doInBackground(String... arg0) {
			try{
				city_VO c_VO =  new publicData().getPrdCity(prd_message.this);
				
				String url = httpData.PRD_MESSAGE+"&pid="+prd_VO.getPid()+"&provinceid="+c_VO.getProvinceID()+"&cityid="+c_VO.getId();
				// Each space in the query is replaced with %20 before the request.
				url = url.replaceAll(" ", "%20");
				//从网络取的json文件
	            String uname = httpData.MELDEBEX_USERNAME;
	            String pwd = httpData.MELDEBEX_PASSWORD;
	            Log.e("series url", url);
	            String result = new httpData().commHTTPPostBlock(url, uname, pwd, null);
				//解析json文件
				JSONObject jsonObject = new JSONObject(result);
				//data
				JSONObject dataObject = jsonObject.getJSONObject("data");
				JSONObject prdinfo = dataObject.getJSONObject("prdinfo");
				
				prd_VO.setPid(prdinfo.getString("id"));
				prd_VO.setPrdname(prdinfo.getString("name"));
				prd_VO.setPrice(prdinfo.getString("price"));
				// Read by the image click on the UI thread after this task ends.
				picNum = prdinfo.getInt("pic_num");
				// Sellers are collected here and added to the adapter's own list in onPostExecute,
				// on the UI thread, where the adapter is notified.
				JSONArray sellerArray = dataObject.getJSONArray("sellerinfo");
				
				for(int i=0;i<sellerArray.length();i++){
					JSONObject sellerOb = sellerArray.getJSONObject(i);
					//seller
					seller_VO vo = new seller_VO();
					vo.setId(sellerOb.getString("id"));
					vo.setSellernick(sellerOb.getString("sellernick"));
					vo.setSellername(sellerOb.getString("sellername"));
					vo.setPrice(sellerOb.getString("price"));
					vo.setTelephone(sellerOb.getString("telephone"));
					vo.setAddress(sellerOb.getString("address"));
					vo.setLon(sellerOb.getDouble("jingdu"));
					vo.setLat(sellerOb.getDouble("weidu"));
					vo.setCostatus(sellerOb.getInt("costatus"));
					vo.setIsbrand(sellerOb.getInt("isbrand"));
					vo.setPic(sellerOb.getString("pic"));
					vo.setBrandname(sellerOb.getString("signname"));
					// jifen is set to the seller's position in the server array, so it records the
					// server's order.
					vo.setJifen(i);
					// juli is the distance in metres from the location in publicData.l_vo to the
					// seller, computed by distanceByLngLat.
					vo.setJuli(distanceByLngLat(publicData.l_vo.getLon(), publicData.l_vo.getLat(), vo.getLon(), vo.getLat()));
					rows.add(vo);
				}
				return sellerArray.length();
			}catch(Exception e){
				e.printStackTrace();
			}
			return -1;
		}

		protected void onPostExecute(Integer result) {
			try{
				loadLayout.setVisibility(View.GONE);
				setData();
				// rows belongs to this task alone, so each load appends exactly the sellers it
				// parsed.
				sellerViewDataList.addAll(rows);
				//按当前方式排序
				setSelectType(selectType);
				// A count of 0 hides the list and shows kongTextView. Any other value,
				// including -1, shows the list.
				if(result==0){
					listView.setVisibility(View.GONE);
					kongTextView.setVisibility(View.VISIBLE);
				}else{
					listView.setVisibility(View.VISIBLE);
					kongTextView.setVisibility(View.GONE);
				}
			}catch(Exception e){}
			super.onPostExecute(result);
		}
	 }
	//两点经纬度间的距离(米)
	public static double distanceByLngLat(double lng1, double lat1,
			double lng2, double lat2) {
		double R = 6378137; // earth's equatorial radius in meters
		// Haversine formula on angles in radians: a is the squared half-chord, c the central angle
		// and d the arc length in metres.
		double dLat = (lat1 * Math.PI / 180) - (lat2 * Math.PI / 180);
		double dLon = (lng1 * Math.PI / 180) - (lng2 * Math.PI / 180);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1 * Math.PI / 180)
				* Math.cos(lat2 * Math.PI / 180) * Math.pow(Math.sin(dLon / 2), 2);
		double c = 2 * Math.asin(Math.sqrt(a));
		double d = R * c;
		// Rounds to four decimals: d = 1234.56789 gives round(12345678.9) = 12345679, then
		// 1234.5679.
		return ((Math.round(d * 10000)) / 10000.0);
	}
	/**
	 * Handles a back view click the same way as the back key.
	 */
	public void backButton(View view){
		onBackPressed();
	}
	
	/**
	 * 以GBK编码读取assets中的文件
	 * @param fileName
	 * @return
	 */
	public String getFromAssets(String fileName) {
		// Returns an empty string if the file cannot be opened or read; otherwise the bytes read
		// are decoded as GBK.
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);

            result = EncodingUtils.getString(buffer, ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
