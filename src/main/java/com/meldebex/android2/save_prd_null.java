/*
 * Shows recommended products when nothing is saved, as pages in a ViewFlipper, each page a
 * three-column MyGridView. onCreate starts recommendPrdListThread, which parses the reply's data
 * array of arrays into one list per page. Its onPostExecute builds one adapter and grid per page,
 * with page index i shared by viewDataArray, adapter and the grid's id, and starts one image
 * download per item. Pages turn by the arrow buttons or by flings seen by the GestureDetector,
 * which the grids also feed. The close controls go back to the saved list through save.backView.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.VO.recommend_prd_VO;
import com.meldebex.android2.adapter.save_prd_null_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.myView.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @详述：无收藏商品
 */

public class save_prd_null extends Activity implements  GestureDetector.OnGestureListener,View.OnTouchListener,View.OnClickListener{
	private GestureDetector detector;    //手势
	private ViewFlipper flipper;         //flipper
	/**
	 * viewDataArray.get(i) holds the items of page i.
	 */
	List<List<Object>> viewDataArray=new ArrayList<List<Object>>();//界面商品
	/**
	 * Stays null until the recommendation list arrives, then is sized to the page count.
	 */
	save_prd_null_Adapter[] adapter;//商品列表Adapter
	TextView topTextView;//文字
	ImageView leftImageView;//左按钮
	ImageView rightImageView;//右按钮
	TextView closeTextView;//关闭文字
	ImageView closeImageView;//关闭按钮
	LinearLayout loadLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.save_prd_null);
		
		initView();
		new recommendPrdListThread().execute("");//开始下载推荐数据
	}
	
	//初始化控件
	private void initView(){
		// The single-argument constructor takes this activity as its OnGestureListener, so onFling
		// below receives the detected gestures.
		detector = new GestureDetector(this);
		flipper = (ViewFlipper)findViewById(R.id.ViewFlipper1);
		leftImageView=(ImageView)findViewById(R.id.save_prd_null_left_imageView);
		rightImageView=(ImageView)findViewById(R.id.save_prd_null_right_imageView);
		closeTextView=(TextView)findViewById(R.id.save_prd_null_close_textView);
		closeImageView=(ImageView)findViewById(R.id.save_prd_null_close_imageView);
		loadLayout=(LinearLayout)findViewById(R.id.loading_back);;
		topTextView=(TextView)findViewById(R.id.save_prd_top_textView);
		topTextView.setText("您当前未关注任何车型！");
		
		leftImageView.setOnClickListener(this);
		rightImageView.setOnClickListener(this);
		closeImageView.setOnClickListener(this);
		closeTextView.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		
		//收藏按钮重置
		for(int i=0;i<viewDataArray.size();i++){
			List<Object> viewDataList=viewDataArray.get(i);
			for(int j=0;j<viewDataList.size();j++){
				recommend_prd_VO ov=(recommend_prd_VO)viewDataList.get(j);
				ov.setSave(false);//是否才收藏赋值
				viewDataList.set(j, ov);
			}
			viewDataArray.set(i, viewDataList);
			adapter[i].notifyDataSetChanged();
		}
		super.onResume();
		StatService.onResume(this);//百度统计上报
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);//百度统计上报
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==leftImageView.getId()){
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));//向右滑动
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			// ViewFlipper wraps the index, so moving left from the first page shows the last one.
			flipper.setDisplayedChild(flipper.getDisplayedChild()-1);
		}else if(id==rightImageView.getId()){
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));//向左滑动  
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			flipper.showNext();
		}else if(id==closeImageView.getId()||id==closeTextView.getId()){
			save.backView(this, save.savePrdID);
		}
	}
	
	//添加view
		//添加控件
		private View getAddView(int i){
			// Builds the grid for page i; adapter must already be sized to the page count, because
			// this fills adapter[i].
			MyGridView gridView=new MyGridView(this);
			gridView.setGravity(Gravity.CENTER);
			gridView.setNumColumns(3);
			gridView.setVerticalSpacing(dip2px(10));
			gridView.setHorizontalSpacing(dip2px(10));
			List<Object> viewDataList=viewDataArray.get(i);
			adapter[i]=new save_prd_null_Adapter(this,viewDataList,1);
			
			gridView.setAdapter(adapter[i]);
			gridView.setId(i);
			// Touches on a grid also go through onTouch into the detector, so a swipe over the
			// products still turns the page.
			gridView.setOnTouchListener(this);
			gridView.setGestureDetector(detector);
			return gridView;
		}
		
		@Override
		public void onBackPressed() {
			if(MainActivity.slidingMenuView.open){//打开状态
				super.onBackPressed();
			}
			else{//关闭状态
				MainActivity.showMenu(new View(this));
			}
		}
		//像素转换
		int dip2px(float dpValue) {
		    // Adds 0.5 before truncating to round to the nearest pixel: at density 2.0, 10dp gives
		    // 20.5, which becomes 20.
		    final float scale = this.getResources().getDisplayMetrics().density;
		    return (int) (dpValue * scale + 0.5f);
		}

		public void hideMenu(View view) {  
	          MainActivity.OpenCloseMenu(view); 
	    }
		 // 触放按钮事件  
	    @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {  
	        	MainActivity.OpenCloseMenu(new View(this));  
	        }  
	        return super.onKeyDown(keyCode, event);  
	    }
	    
	   
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return detector.onTouchEvent(event);
		}
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		
		private void showNext(){
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));//向左滑动  
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			flipper.showNext();
		}
		private void showPrevious(){
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));//向右滑动
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			flipper.showPrevious();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Only horizontal travel of more than 80 pixels counts: a touch going down at x=300
			// and up at x=200 moves 100 to the left and shows the next page, while 50 returns
			// false and leaves the page as it is.
			if (e1.getX() - e2.getX() > 80){ 
				this.showNext();
			}else if (e1.getX() - e2.getX() < -80){ 
				this.showPrevious();
			}else{ 
				return false;   //未达到滑动距离
			}  
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return detector.onTouchEvent(event);
		}
	
	/*
	 * 标志哪个GRIDVIEW需要下载
	 * x:需要下载的gridview的索引
	 * y:某一个gridview需要下载的item索引
	 */

	class downWidth{
		/**
		 * x is the page index and y the item index within that page.
		 */
		int x,y;
		public void setX(int x){
			this.x=x;
		}
		public void setY(int y){
			this.y=y;
		}
		public int getX(){
			return x;
		}
		public int getY(){
			return y;
		}
	}
	
	private class DownimageThread extends AsyncTask<downWidth, Object,Integer>{
		@Override
		protected Integer doInBackground(downWidth... params) {
			String imgurl;
			try {
				downWidth dW=params[0];
				recommend_prd_VO ov=(recommend_prd_VO) viewDataArray.get(dW.getX()).get(dW.getY());
				if(ov.getImg()!=null){
					return -1;
				}else{
					imgurl=ov.getPic();//获得url
					Bitmap img=new httpData().getBitmap(imgurl, save_prd_null.this);//获得图片
					ov.setImg(img);
					viewDataArray.get(dW.getX()).set(dW.getY(), ov);
					// Returns the page index, so onPostExecute refreshes only that page's adapter;
					// -1 means the image was already there or the download failed.
					return dW.x;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if(result>=0){
				adapter[result].notifyDataSetChanged();    //更新数据
			}
			super.onPostExecute(result);
		}
	}
	
	private class recommendPrdListThread extends AsyncTask<String, Object,Integer>{
		/** The fetched pages; onPostExecute puts them in viewDataArray once all are parsed. */
		List<List<Object>> pages=new ArrayList<List<Object>>();
		@Override
		protected Integer doInBackground(String... arg0) {
			String httpUrl,result;
			try {
				httpUrl=httpData.RECOMMEND_PRD;//推荐列表
				httpUrl=httpUrl.replaceAll(" ", "%20");//过滤编码
				String username=httpData.MELDEBEX_USERNAME;//用户名
				String password=httpData.MELDEBEX_PASSWORD;//密码
				result=new httpData().commHTTPPostBlock(httpUrl,username,password,null);//获得返回数据
				JSONObject resultObj=new JSONObject(result);
				JSONArray data=resultObj.getJSONArray("data");
				for(int i=0;i<data.length();i++){
					// Each element of data is itself an array making one page: [[a,b,c],[d,e]]
					// gives two pages, of three and two items.
					JSONArray listArry=data.getJSONArray(i);
					List<Object> views=new ArrayList<Object>();
					for(int j=0;j<listArry.length();j++){
						JSONObject obj=listArry.getJSONObject(j);
						recommend_prd_VO ov=new recommend_prd_VO();
						ov.setPid(obj.getString("pid"));
						ov.setCid(obj.getString("cid"));
						ov.setCatesubname(obj.getString("catesubname"));
						ov.setPrdstyle(obj.getString("prdstyle"));
						ov.setName(obj.getString("name"));
						ov.setPrice(obj.getString("price"));
						ov.setPic(obj.getString("pic"));
						views.add(ov);
					}
					pages.add(views);
				}
				// On failure this returns -1, no pages are shown, and the loading layer is still
				// hidden.
				return data.length();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if(result>=0){
				// Pages are appended rather than replacing earlier ones; onCreate starts this task
				// once.
				viewDataArray.addAll(pages);
				new publicData().setNewAddSave(false);//数据取消状态
				// The array is made before getAddView runs, because getAddView stores each new
				// adapter in it.
				adapter=new save_prd_null_Adapter[viewDataArray.size()];
				for(int i=0;i<viewDataArray.size();i++){
					View v=getAddView(i);
					flipper.addView(v);
					for(int j=0;j<viewDataArray.get(i).size();j++){
						downWidth dw=new downWidth();
		            	dw.setX(i);
		            	dw.setY(j);
						// One task per item, so two pages of three items start six downloads.
						new DownimageThread().execute(dw);//下载商品图片
					}
				}
			}
			
			try {
				loadLayout.setVisibility(View.GONE);;
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
		
	}
}
