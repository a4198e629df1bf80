/*
 * Shows one series: its name, price, image and picture count, and below that its models grouped
 * under year header rows, each model markable as followed. Callers put the series, the brand and
 * optionally the calling context into static fields before starting it. setData fills the header
 * from those fields at once; prdListThread then fetches the series, overwrites the static fields
 * with the server's values, marks models the user already saved, and calls setData again before
 * the rows appear. Tapping a model, the price button or the image passes data onward through
 * static fields of the next activity.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.meldebex.android2.Interface.seriesmessageAddClick;
import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.adapter.series_message_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.look_sign;
import com.meldebex.android2.data.publicData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class series_message extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,seriesmessageAddClick {
	TextView titleTextView;
	Button saveButton;
	TextView nameTextView;
	TextView priceTextView;
	Button priceButton;
	ImageView imageView;
	ListView listView;
	TextView picNumTextView;
	LinearLayout loadLayout;
	RelativeLayout backLayout;

	series_message_Adapter adapter;
	
	int picNum;
	
	private List<Object> viewDataList = new ArrayList<Object>();
	
	/**
	 * Static so callers can set them before startActivity; prdListThread overwrites their fields
	 * with fetched values.
	 */
	public static series_list_series_VO series_vo = new series_list_series_VO();
	public static for_brand_OV brand_VO = new for_brand_OV();
	/**
	 * When set to an instance of news, setData blanks the header instead of showing the
	 * handed-over values.
	 */
	public static Context fromContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.series_message);
		// Called with the brand handed in by the caller, before the views are looked up.
		new look_sign().addLookSign(this, brand_VO);
		initView();
	}
	
	private void initView() {
		titleTextView = (TextView)findViewById(R.id.title_textView);
		saveButton = (Button)findViewById(R.id.title_save_button);
		nameTextView = (TextView)findViewById(R.id.series_message_neme_textView);
		priceTextView = (TextView)findViewById(R.id.series_message_price_textView);
		priceButton = (Button)findViewById(R.id.series_message_price_button);
		imageView = (ImageView)findViewById(R.id.series_message_imageView);
		listView = (ListView)findViewById(R.id.series_message_listView);
		loadLayout = (LinearLayout)findViewById(R.id.loading_back);
		backLayout = (RelativeLayout)findViewById(R.id.series_message_back_layout);
		picNumTextView = (TextView)findViewById(R.id.series_message_picNum_textView);
	
		saveButton.setVisibility(View.INVISIBLE);
		
		// The activity also goes in as the seriesmessageAddClick listener, so the adapter reports
		// follow taps to addPrdClick.
		adapter = new series_message_Adapter(this, viewDataList, this,1);
		listView.setAdapter(adapter);
		
		priceButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		imageView.setOnClickListener(this);
		
		setData();
		// setData runs once here with the handed-over values and again from the fetch's
		// onPostExecute with the server's values.
		new prdListThread().execute("");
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
	private void setData() {
		// Coming from news, the header is blanked and fromContext is cleared, so the second
		// setData call after the fetch takes the else branch and shows the fetched data.
		if (fromContext!=null&&fromContext.getClass() == news.class) {
			titleTextView.setText("");
			nameTextView.setText("");
			priceTextView.setText("");
			picNumTextView.setText("");
			fromContext = null;
		}else {
			if (brand_VO != null && series_vo != null) {
				titleTextView.setText(brand_VO.getName()+"-"+series_vo.getName());
				nameTextView.setText(series_vo.getName());
				
				// On the first call picNum is still 0; the second call after the fetch shows the
				// parsed count.
				picNumTextView.setText(picNum + "张图片");
				if (series_vo.getPrice() != null) {
					priceTextView.setText(series_vo.getPrice());
				}
				if (series_vo.getImg()!=null) {
					imageView.setImageBitmap(series_vo.getImg());
				}else {
					// Loads the series image by cid when the caller did not supply a bitmap.
					new downSeriesImg_Thread().execute("");
				}
			}				
		}
		
	}

	public void backButton(View v) {
		onBackPressed();
	}
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == priceButton.getId()) {
			// index 0 is the first year header, index 1 the first model
			if (viewDataList.size() > 1) {
				// With rows header, model, model, header, model, index 1 is the first model of the
				// first year.
				prd_VO prd_vo = (prd_VO)viewDataList.get(1);
				
				ask_price.prd_vo = prd_vo;
				ask_price.series_vo = series_vo;
				ask_price.orderType = ask_price.ORDER_TYPE_SERIES;
				
				startActivity(new Intent(series_message.this,ask_price.class));
			}
			
		}else if (id == imageView.getId()) {
			image_type.formContext = this;
			// image_type gets the series cid and this activity as its origin through static
			// fields.
			image_type.id = series_vo.getCid();
			startActivity(new Intent(series_message.this,image_type.class));
		}
	}
	@Override
	public void addPrdClick(int item) {
		// item is the adapter position of the tapped model row, the same index into viewDataList.
		prd_VO prd_vo = (prd_VO)viewDataList.get(item);
		
		if (prd_vo.getSave()) {
			// The saved flag flips only when publicData reports success, so the row and the saved
			// list stay in step; a failure leaves the row as it was and only shows a toast.
			boolean result = new publicData().subSavePrd(this, prd_vo.getPid());
			
			if (result) {
				prd_vo.setSave(false);
				// The same object goes back into its slot; notifyDataSetChanged redraws the row
				// with its new flag.
				viewDataList.set(item, prd_vo);
				adapter.notifyDataSetChanged();
				Toast.makeText(this, "已将"+prd_vo.getPrdname()+"取消关注成功", Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(this, "已将"+prd_vo.getPrdname()+"取消关注失败", Toast.LENGTH_LONG).show();
			}
		}else {
			boolean result = new publicData().addSavePrd(this, prd_vo.getPid());
			
			if (result) {
				prd_vo.setSave(true);
				viewDataList.set(item, prd_vo);
				adapter.notifyDataSetChanged();
				Toast.makeText(this, "已将"+prd_vo.getPrdname()+"添加关注成功", Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(this, "已将"+prd_vo.getPrdname()+"添加关注失败", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		prd_VO prd_vo = (prd_VO)viewDataList.get(position);
		
		prd_message.series_vo = series_vo;
		prd_message.brand_VO = brand_VO;
		prd_message.prd_VO = prd_vo;
		
		startActivity(new Intent(series_message.this,prd_message.class));
	}
	private class prdListThread extends AsyncTask<String, Object, String> {
		// rows built in the background; the adapter's list takes them on the main thread
		List<Object> rows = new ArrayList<Object>();

		@Override
		protected String doInBackground(String... params) {
			try {
				// The cid from the static series_vo selects the series; spaces are then written as
				// %20.
				String urlString = httpData.SERIES_MESSAGE + "&cid=" + series_message.series_vo.getCid();
				
				urlString = urlString.replaceAll(" ", "%20");
				
				String name = httpData.MELDEBEX_USERNAME;
				String password = httpData.MELDEBEX_PASSWORD;
				httpData httpdata = new httpData();
				String result = httpdata.commHTTPPostBlock(urlString,name,password,null);
				
				JSONObject object = new JSONObject(result);
				JSONObject data_object = object.getJSONObject("data");

				// These writes change the static series_vo itself, which later setData calls and
				// the next screens read.
				series_message.series_vo.setCid(data_object.getString("cid"));
				series_message.series_vo.setName(data_object.getString("name"));
				series_message.series_vo.setPrice(data_object.getString("price"));
				picNum = data_object.getInt("picnum");
				Log.e("pic num", "//////////////////"+picNum);
				
				// The field starts non-null, but a caller may have set it to null; a fresh object
				// keeps the sid and signname writes from failing.
				if (series_message.brand_VO == null) {
					series_message.brand_VO = new for_brand_OV();
				}
				series_message.brand_VO.setId(data_object.getString("sid"));
				series_message.brand_VO.setName(data_object.getString("signname"));
				
				JSONArray dataJSONArray = data_object.getJSONArray("prdlist");
				
				JSONArray listJArray;
				
				publicData pData = new publicData();
				String savePrdString = pData.getSavePrd(series_message.this);
				
				// A missing or unparsable saved list becomes an empty array, so no model is marked
				// followed.
				if (savePrdString != null) {
					try {
						listJArray = new JSONArray(savePrdString);
					}catch (Exception e) {
						listJArray = new JSONArray();
					}
				}else {
					listJArray = new JSONArray();
				}
				// Flattens years into rows: two years with three and two models give seven rows,
				// headers at positions 0 and 4.
				for (int i = 0; i < dataJSONArray.length(); i++) {
					JSONObject lyearObject = dataJSONArray.getJSONObject(i);

					prd_VO prd_vo = new prd_VO();
					prd_vo.setYear(true);
					prd_vo.setYearName(lyearObject.getString("name"));
					
					rows.add(prd_vo);
					
					JSONArray listJSONArray =lyearObject.getJSONArray("list");
					for (int j = 0; j < listJSONArray.length(); j++) {
						JSONObject listJObject = listJSONArray.getJSONObject(j);
						
						prd_VO prd_vo2 = new prd_VO();
						prd_vo2.setPid(listJObject.getString("pid"));
						prd_vo2.setPrice(listJObject.getString("price"));
						prd_vo2.setPrdname(listJObject.getString("prdname"));
						
						// Every saved entry is checked against each model; the flag is set when
						// the entry's id equals the pid as a string, since String.equals of a JSON
						// number is false.
						for (int k = 0; k < listJArray.length(); k++) {
							JSONObject sJObject = listJArray.getJSONObject(k);
							
							if (prd_vo2.getPid().equals(sJObject.get("id"))) {
								prd_vo2.setSave(true);
							}
						}
						
						rows.add(prd_vo2);
					}
				}
				return result;
			
			}catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The overlay is hidden even if the request failed.
			loadLayout.setVisibility(View.GONE);
			
			// setData runs before the rows are added, so the header shows the fetched name, price
			// and picture count.
			setData();
			viewDataList.addAll(rows);
			adapter.notifyDataSetChanged();
			
			super.onPostExecute(result);
		}
	}
	
	private class downSeriesImg_Thread extends AsyncTask<String,Object,String> {

		@Override
		protected String doInBackground(String... paramArrayOfString) {
			try {
				// Same URL form as the list thumbnails: SERIES_IMG_URL, then the cid, then ".jpg".
				String urlString = httpData.SERIES_IMG_URL + series_message.series_vo.getCid() + ".jpg";
				
				httpData httpdata = new httpData();
				Bitmap bitmap = httpdata.getBitmap(urlString,series_message.this);
				series_message.series_vo.setImg(bitmap);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		protected void onPostExecute(String result) {
			// A failed download leaves the image null and the view unchanged.
			if (series_message.series_vo.getImg() != null) {
				imageView.setImageBitmap(series_message.series_vo.getImg());
			}
			super.onPostExecute(result);
		}
	}
}
