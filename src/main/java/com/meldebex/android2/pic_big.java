/*
 * Full-screen gallery that pages image entries from a server and downloads each bitmap only when
 * the user is near it. The caller must set the static id, formContext and type_VO before launch,
 * since initView and the list request read them. onCreate starts imageListThread, whose
 * onPostExecute appends a page to viewDataList on the UI thread. onItemSelected then asks for
 * further pages and queues downloads for the selected item and its neighbours in downDataCache.
 * Each finished DownIconImageThread prunes that queue through setDownList and starts the next
 * queued download, so no more than a few run at once.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.Image_type_VO;
import com.meldebex.android2.VO.pic_big_VO;
import com.meldebex.android2.adapter.pic_gallery_list_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.myView.MyGallery;
import com.meldebex.android2.myView.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class pic_big extends Activity implements 
AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener{

	
	/**
	 * Updated in initView and again in onConfigurationChanged, so the values follow rotation.
	 */
	public static int screenWidth;
	public static int screenHeight;
	//就否应该在缓存中下载,全局变量,几个下载的图片ID
	List<Integer> downDataCache = new ArrayList<Integer>();
	//显示图片的数据集合
	List<Object> viewDataList = new ArrayList<Object>();
	
	MyProgressDialog pd;
	MyGallery gallery;
	pic_gallery_list_Adapter adapter;
	RelativeLayout titleLayout;
	TextView titlTextView;
	ImageView leftImageView;
	ImageView rightImageView;
	
	//系列ID/产品ID
	public static String id;
	//查看的来自哪个view
	public static Context formContext;
	//要查看的图片的类型,如 特写/外观/内饰图
	public static Image_type_VO type_VO = new Image_type_VO();
	//当前的页面,页面大小
	int page = 1;
	/**
	 * Sent as the server's page size, and also the divisor for the last-page check in
	 * onItemSelected.
	 */
	int pageSize = 10;
	//下一页正在请求
	boolean pageLoading = false;
	//每次运行下载的图片数目
	public static final int DOWN_IMG_NUM = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window settings must come before setContentView, because Android rejects
		// requestWindowFeature once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.pic_big);
		this.initView();
		// The dialog stays up until the first page arrives, when imageListThread.onPostExecute
		// dismisses it.
		pd.show();
		new imageListThread().execute("");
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

	private void initView() {
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		this.gallery = (MyGallery) this.findViewById(R.id.pic_big_gallery);
		this.adapter = new pic_gallery_list_Adapter(pic_big.this ,this.viewDataList, 1);//1表示为收起状态
		this.gallery.setAdapter(this.adapter);
		this.gallery.setOnItemSelectedListener(this);
		this.gallery.setOnItemClickListener(this);
		this.pd = MyProgressDialog.createDialog(this);
		this.leftImageView = (ImageView) this.findViewById(R.id.pic_big_left_imageView);
		this.rightImageView = (ImageView) this.findViewById(R.id.pic_big_right_imageView);
		this.titleLayout = (RelativeLayout) this.findViewById(R.id.title_back_layout);
		this.titlTextView = (TextView) this.findViewById(R.id.title_textView);
		// formContext must not be null here. The class match is exact, so a subclass of
		// series_message gets the second title.
		if ( pic_big.formContext.getClass() == series_message.class){
			this.titlTextView.setText("车系图片");
		}else {
			this.titlTextView.setText("车型图片");
		}
		this.leftImageView.setOnClickListener(this);
		this.rightImageView.setOnClickListener(this);
	}
	
	public void backButton(View view){
		this.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		// The sizes are read again first, so the gallery redraws its items against the new screen
		// size.
		this.adapter.notifyDataSetChanged();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on any image toggles the title bar, giving a clear full-screen view.
		if (this.titleLayout.getVisibility() == View.VISIBLE ){
			this.titleLayout.setVisibility(View.GONE);
		}else{
			this.titleLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == this.leftImageView.getId()){
			this.gallery.setSelection(this.gallery.getSelectedItemPosition()-1, true);
		}else if (viewId == this.rightImageView.getId()){
			// Stops at the last loaded item so the right arrow cannot step past the end of
			// viewDataList.
			if (this.gallery.getSelectedItemPosition() < this.viewDataList.size()-1){
				this.gallery.setSelection(this.gallery.getSelectedItemPosition()+1, true);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Every loaded item gets cycleImg() on each selection change, before any paging or
		// download starts.
		for (int i=0; i<this.viewDataList.size(); i++){
			pic_big_VO itemViewVO = (pic_big_VO) this.viewDataList.get(i);
			itemViewVO.cycleImg();
		}
		// Fetch the next page once the selection reaches one of the last two items, but only while
		// no page is loading and page <= getNum() / pageSize. For example, with 25 images and
		// pageSize 10, 25 / 10 = 2, so page moves to 2 and then 3, and stops after three pages.
		if ((position >= this.viewDataList.size() - 2) && !this.pageLoading
				&& (this.page <= (this.type_VO.getNum() / this.pageSize))){
			this.page ++;
			this.pageLoading = true;
			new imageListThread().execute("");
		}
		// The current position is queued first so it takes the first free download slot, then the
		// next and previous items follow.
		this.startDownImg(position);
		if ((this.viewDataList.size() - position) > 1){
			this.startDownImg(position + 1);
		}
		if ((position - 1) >= 0 ){
			this.startDownImg(position - 1);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * @function 当item 选择好后,开始查找图片在listview中的位置,
	 * 如果对应的图库的View中图片为空,则启动下载图片的线程
	 * @param nowPosition 当前所在的位置
	 */
	void startDownImg(int nowPosition){
		try {
			// An out-of-range position throws here and is caught below, so a bad index only logs.
			pic_big_VO OVo = (pic_big_VO) this.viewDataList.get(nowPosition);
			// Items already downloading, or already holding a bitmap, are skipped so the same
			// image is not fetched twice.
			if (!OVo.getInDown() && (OVo.getImg() == null) ){
				// The position is queued even when no thread starts. It waits for a finishing
				// download to pick it up from the head of the queue, or for setDownList to drop
				// it.
				this.downDataCache.add(nowPosition);
				// Worked example: with an empty queue, current, next and previous give sizes 1, 2
				// and 3, and all three start. A fourth entry makes the size 4, so it only waits.
				if(this.downDataCache.size() < DOWN_IMG_NUM){
					OVo.setInDown(true);
					this.viewDataList.set(nowPosition, OVo);
					new DownIconImageThread().execute(nowPosition);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @funciton 设置 全局ArrayList downDataCache 的可下载数组列表,与当前listview可显示内容进行比较,
	 * 去除不可显示的下载项,如果下载项已在列表中,则删除
	 * 下载线程成功或出错后,在其onPostExecute中(UI线程)调用;图片已有而未下载时不调用
	 * @param nowPosition 下载完成的位置
	 */
	void setDownList(int nowPosition){
		try {
			// remove(i) shifts the next entry into slot i, and the loop's i++ would skip it. The
			// flag steps i back once on the next pass. With [5,6,7] and nowPosition 5, removing
			// index 0 leaves [6,7], and the next pass rereads index 0, which is 6.
			boolean removew = false;
			for (int i=0; i<this.downDataCache.size(); i++){
				if (removew){
					removew = false;
					i --;
				}
				int thisId = this.downDataCache.get(i);
				if ( thisId == nowPosition ){
					removew = true;
					this.downDataCache.remove(i);
				}else if ((thisId < this.gallery.getFirstVisiblePosition()) 
						|| (thisId > (this.gallery.getLastVisiblePosition()+1)) ){
					removew = true;
					this.downDataCache.remove(i);
				}
			}
		} catch (Exception e) {
		}
	}
	
	//下载图片的线程
	private class DownIconImageThread extends AsyncTask<Integer, Object, Integer>{
		// The finished position, taken off downDataCache in onPostExecute on the UI thread.
		int done = -1;

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				pic_big_VO OVo = (pic_big_VO) viewDataList.get(params[0]);
				String imgurl = OVo.getPic();
				//如果是已下载的数据了,则返回-1
				if (OVo.getImg()!= null){
					OVo.setInDown(false);
					viewDataList.set(params[0], OVo);
					return -1;
				}
				// The call blocks on the network, which is why it runs in doInBackground.
				Bitmap bitmap = new httpData().getBitmap(imgurl, pic_big.this, "500");
				OVo.setImg(bitmap);
				OVo.setInDown(false);
				viewDataList.set(params[0], OVo);
				done = params[0];
				//如果不是已下载的数据,则返回下载项的位置
				return params[0];
			} catch (Exception e) {
				// On failure inDown is cleared so a later selection can retry the item, and done
				// is set so the position still leaves the queue.
				try {
					pic_big_VO OVo = (pic_big_VO) viewDataList.get(params[0]);
					OVo.setInDown(false);
					viewDataList.set(params[0], OVo);
				} catch (Exception e2) {
				} catch (Throwable e2) {
				}
				done = params[0];
				e.printStackTrace();
			}
			return -1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (done >= 0){
				setDownList(done);
			}
			try {
				//如果是显示的listview
				if (result >= 0 ){
					 // Only a download that matches the gallery's first visible position refreshes
					 // the adapter.
					 if (result == gallery.getFirstVisiblePosition()) {
							adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
			} finally{
				//每下载完一个后在继续下载一个
				try {
					// The head of the queue is left in place here. It leaves only when its own
					// download finishes, and nothing starts if it is already downloading or
					// loaded.
					if (downDataCache.size() > 0){
						int thisId = downDataCache.get(0);
						pic_big_VO O_VO = (pic_big_VO) viewDataList.get(thisId);
						if (!O_VO.getInDown()
								&& (O_VO.getImg() == null) ){
							O_VO.setInDown(true);
							viewDataList.set(thisId, O_VO);
							new DownIconImageThread().execute(thisId);
						}
					}
				} catch (Exception e) {
				}
			}
			super.onPostExecute(result);
		}
	}

	private class imageListThread extends AsyncTask<String, Object, String>{
		List<Object> rows = new ArrayList<Object>();	//本页的图片,onPostExecute中加入viewDataList

		@Override
		protected String doInBackground(String... params) {
			try {
				String url = "";
				// The URL depends on the exact class of formContext. Any other class leaves url
				// empty.
				if (formContext.getClass() == series_message.class){
					url = httpData.PIC_BIG_FOR_SERIES + "&cid=" + id + "&type=" + type_VO.getId() 
								+ "&pagesize=" + pageSize + "&page=" + page;
				}else if (formContext.getClass() == prd_message.class){
					url = httpData.PIC_BIG_FOR_PRD + "&pid=" + id + "&type=" + type_VO.getId() 
								+ "&pagesize=" + pageSize + "&page=" + page;
				}
				//去除URL中空格
				url = url.replaceAll(" ", "%20");
				String userName = httpData.MELDEBEX_USERNAME;
				String passWord = httpData.MELDEBEX_PASSWORD;
				String result = new httpData().commHTTPPostBlock(url, userName, passWord, null);
				JSONObject resultObject = new JSONObject(result);
				// The response must hold data.list. A parse error logs and returns "", and any
				// rows already parsed are still appended in onPostExecute.
				JSONArray dataArray = resultObject.getJSONObject("data").getJSONArray("list");
				// Each page's items are appended in order (in onPostExecute), so a gallery position is
				// also an index into viewDataList.
				for (int i=0; i<dataArray.length(); i++){
					JSONObject imageObject = dataArray.getJSONObject(i);
					pic_big_VO OVo = new pic_big_VO();
					OVo.setPic(imageObject.getString("pic"));
					rows.add(OVo);
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the first page dismisses the dialog that onCreate showed.
			if (page == 1){
				pd.dismiss();
			}
			// The flag is cleared whether or not the request succeeded, so a later selection near
			// the end can ask for the following page.
			pageLoading = false;
			viewDataList.addAll(rows);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
}
