/*
 * Shows the user's saved products and lets them be opened, ticked and deleted, or added to and
 * removed from the compare store. onResume reads the publicData flag and the stored saves to
 * decide whether to reload. prdListThread then posts the stored ids and builds save_Prd_VO rows
 * marked with their compare state. Its onPostExecute swaps those rows into the static viewDataList
 * and starts a DownimageThread for each row lacking a picture. Edit mode is switched by the parent
 * activity's title button. A row tap fills prd_message's static fields before opening it.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.meldebex.android2.Interface.save_prd_list_Click;
import com.meldebex.android2.VO.for_brand_OV;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.save_Prd_VO;
import com.meldebex.android2.VO.series_list_series_VO;
import com.meldebex.android2.adapter.save_prd_Adapter;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.data.save_compare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @详述：收藏缓存
 */
public class save_prd extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,save_prd_list_Click{
	/**
	 * Static, so the rows outlive any one instance of this activity; it is cleared and refilled
	 * only on the main thread, in onResume, the delete branch and prdListThread.onPostExecute.
	 */
	public static List<Object> viewDataList=new ArrayList<Object>();//商品对象
	
	ListView listView;//列表
	save_prd_Adapter adapter;//adapter
	RelativeLayout backLayout;//返回按钮
	LinearLayout loadLayout;//加载
	LinearLayout editLayout;//编辑
	Button editButton;//编辑按钮
	Button allselectButton;//全选
	Button delectButton;//删除
	RelativeLayout tuiLayout;//推荐
	ImageView openImageView;//打开车型
	TextView openTextView;//打开车型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.save_prd);
		
		initView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);//百度统计上报
	}
	@Override
	public void onBackPressed() {
		// With the sliding menu open, back keeps its default behaviour; otherwise it opens the
		// menu instead of leaving.
		if(MainActivity.slidingMenuView.open){//打开状态
			super.onBackPressed();
		}
		else{//关闭状态
			MainActivity.showMenu(new View(this));
		}
	}
	//初始化控件
	private void initView(){
		// The edit button is in the hosting parent activity's layout, not this one's, so
		// getParent() must return that host when this runs.
		editButton=(Button)this.getParent().findViewById(R.id.title_edit_button);//编辑按钮
		listView=(ListView)findViewById(R.id.save_prd_listView);
		backLayout=(RelativeLayout)findViewById(R.id.save_prd_back_layout);
		loadLayout=(LinearLayout)findViewById(R.id.loading_back);;
		editLayout=(LinearLayout)findViewById(R.id.save_prd_edit_linearLayout);
		allselectButton=(Button)findViewById(R.id.save_prd_allselect_button);
		delectButton=(Button)findViewById(R.id.save_prd_delect_button);
		tuiLayout=(RelativeLayout)findViewById(R.id.save_prd_tui_layout);
		openImageView=(ImageView)findViewById(R.id.save_prd_null_close_imageView);
		openTextView=(TextView)findViewById(R.id.save_prd_null_close_textView);
		
		// The adapter is given viewDataList itself and this activity as its click handler, so
		// checkClick and addClick arrive here, and every clear, addAll or remove on the list is
		// followed by notifyDataSetChanged.
		adapter=new save_prd_Adapter(this,viewDataList,1,this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);//设置点击事件
		allselectButton.setOnClickListener(this);
		delectButton.setOnClickListener(this);
		openImageView.setOnClickListener(this);
		openTextView.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		// The listener is attached on each resume rather than in initView, so clicks on the
		// parent's button reach this activity whenever it is showing.
		editButton.setOnClickListener(this);
		setEditButton();
		
		// Three cases. If the new-save flag is set, the list is reloaded whenever storage holds
		// saves, or emptied when it holds none. If the flag is clear and the list is empty, the
		// same load-or-empty choice is made. If the flag is clear and rows are present, they are
		// kept as they are.
		if(new publicData().getNewAddSave()){//重新加入数据了
			if (new publicData().getSavePrd(this) != null) {//有缓存
				viewDataList.clear();
				adapter.notifyDataSetChanged();
				loadLayout.setVisibility(View.VISIBLE);
				new prdListThread().execute("");
				
			} 
			else {//无缓存
				viewDataList.clear();
				adapter.notifyDataSetChanged();
				loadLayout.setVisibility(View.GONE);;
			}
		}
		else{//没有更新
			if (viewDataList.size() == 0) {//最初状态
				if (new publicData().getSavePrd(this) != null) {//有缓存
					viewDataList.clear();
					adapter.notifyDataSetChanged();
					loadLayout.setVisibility(View.VISIBLE);
					new prdListThread().execute("");
					
				} else {//无缓存
					viewDataList.clear();
					adapter.notifyDataSetChanged();
					loadLayout.setVisibility(View.GONE);;
				}
			} 
			else {//已有数据
				loadLayout.setVisibility(View.GONE);
			}
		}
		// The recommendation layer is shown only when no saves are stored.
		if (new publicData().getSavePrd(this) != null) {//有缓存
			tuiLayout.setVisibility(View.GONE);
		}
		else {//无缓存
			tuiLayout.setVisibility(View.VISIBLE);
		}
		
		super.onResume();
		StatService.onResume(this);//百度统计上报
	}
	//设置编辑按钮文字
	public void setEditButton(){
		if(adapter.getEdit()){
			editButton.setText("取消");
		}
		else{
			editButton.setText("编辑");
		}
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==editButton.getId()){
			// Leaving edit mode clears every tick, so the next edit session starts with nothing
			// selected.
			adapter.setEdit(!adapter.getEdit());
			adapter.notifyDataSetChanged();
			if(!adapter.getEdit()){
				for(int i=0;i<viewDataList.size();i++){
					save_Prd_VO ov=(save_Prd_VO) viewDataList.get(i);
					ov.setSelect(false);
					viewDataList.set(i, ov);
					adapter.notifyDataSetChanged();
				}
				editLayout.setVisibility(View.GONE);;
			}
			else{
				editLayout.setVisibility(View.VISIBLE);;
			}
			setEditButton();
		}
		else if(id==allselectButton.getId()){
			for(int i=0;i<viewDataList.size();i++){
				save_Prd_VO ov=(save_Prd_VO) viewDataList.get(i);
				ov.setSelect(true);
				viewDataList.set(i, ov);
				adapter.notifyDataSetChanged();
			}
		}
		else if(id==delectButton.getId()){
			// After removing index i, i-- makes the loop look at slot i again, which now holds the
			// next row; with rows 0 and 1 ticked, row 0 is removed, i returns to 0, and the former
			// row 1 is checked and removed too.
			for(int i=0;i<viewDataList.size();i++){
				save_Prd_VO ov=(save_Prd_VO) viewDataList.get(i);
				if(ov.getSelect()){//已经被选择
					new publicData().subSavePrd(this, ov.getPid());//把本地数据进行去除
					viewDataList.remove(i);
					i--;
				}
				new publicData().setNewAddSave(false);//数据没有添加状态
				adapter.setEdit(false);
				editLayout.setVisibility(View.GONE);;
				adapter.notifyDataSetChanged();
			}
			setEditButton();
		}
		else if(id==openImageView.getId()||id==openTextView.getId()){
			// Hands over to the recommendation view through save.openView.
			save.openView(this, save.savePrdNullID);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as the index into viewDataList.
		save_Prd_VO myOV=(save_Prd_VO) viewDataList.get(position);
		prd_VO ov=new prd_VO();
		ov.setPid(myOV.getPid());
		ov.setPrdname(myOV.getPrdname());
		ov.setPrice(myOV.getPrice());
		ov.setSave(true);
		
		series_list_series_VO series_vo=new series_list_series_VO();
		series_vo.setCid(myOV.getCid());
		series_vo.setName(myOV.getCatename());
		
		for_brand_OV for_Brand_OV=new for_brand_OV();
		for_Brand_OV.setName(myOV.getSignname());
		
		prd_message.series_vo=series_vo;    //车型信息
		prd_message.brand_VO=for_Brand_OV;  //品牌信息
		prd_message.prd_VO=ov;      //商品信息
		this.startActivity(new Intent(this,prd_message.class));
	}

	//点击打开目录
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
    
    //获得商品ID列表
  	private String getPrdIdList(){
  		// Returns null if the stored text does not parse as a JSON array. Otherwise it joins the
  		// ids, each followed by a comma: [{"id":"5"},{"id":"9"}] gives "5,9,", and an empty array
  		// gives "".
  		String idList=null;
  		try {
  			JSONArray arry=new JSONArray(new publicData().getSavePrd(this));//转换为数组
  			idList="";
  			for(int i=0;i<arry.length();i++){
  				JSONObject obj=arry.getJSONObject(i);
  				idList=idList+obj.getString("id")+",";
  			}
  		} catch (JSONException e) {
  			e.printStackTrace();
  		}
  		return idList;
  	}
  	
  	//开始检查是否需要下载图片
  	private void startDownImg(){
		for(int i=0;i<viewDataList.size();i++){
			save_Prd_VO ov=(save_Prd_VO) viewDataList.get(i);
			// Only rows without a bitmap start a download; the row index goes along so the task
			// can tell which row it belongs to.
			if(ov.getImg()==null){//有标记
				new DownimageThread(ov).execute(i);
			}
		}
	}
  	
  	private class DownimageThread extends AsyncTask<Integer, Object,Integer>{
		/** The row's item, taken on the main thread: a reload may replace the list's items meanwhile. */
		save_Prd_VO ov;
		DownimageThread(save_Prd_VO ov){
			this.ov=ov;
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			String imgurl;
			try {
				// Checked again off the main thread, because another task may have filled the
				// bitmap in the meantime.
				if(ov.getImg()!=null){
					return -1;
				}else{
					// The URL comes from the row's cid, so cid "12" gives SERIES_IMG_URL +
					// "12.jpg"; rows sharing a cid each fetch the same picture separately.
					imgurl=httpData.SERIES_IMG_URL+ov.getCid()+".jpg";//获得url
					Bitmap img=new httpData().getBitmap(imgurl, save_prd.this);//获得图片
					ov.setImg(img);
					return params[0];
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// -1 means the image was already there or the download failed. Only rows now on screen,
			// still holding this item, are redrawn; other rows keep the bitmap in the list.
			if (result>=0) {
				if(result>=listView.getFirstVisiblePosition()&&result<=listView.getLastVisiblePosition()&&viewDataList.indexOf(ov)==result){//在可见范围则更新
					updateView(result,ov.getImg());
				}
			}
			super.onPostExecute(result);
		}
  	}
  	
  	//更新界面
  	private void updateView(int itemIndex,Bitmap bitmap){
    	// A ListView's children are only the rows on screen, so the child index is the list index
    	// minus the first visible position: item 7 with row 5 at the top is child 2.
    	int visiblePosition=listView.getFirstVisiblePosition();//获得从哪个位置开始显示
        View view=listView.getChildAt(itemIndex-visiblePosition); 
        ImageView tempImageview=(ImageView)view.findViewById(R.id.save_prd_item_imageView);
        tempImageview.setImageBitmap(bitmap);
    }
	
  	//商品列表线程
	private class prdListThread extends AsyncTask<String, Object,Integer>{
		/** The fetched rows, null until the reply is in hand; onPostExecute puts them in viewDataList. */
		List<Object> rows;
		@Override
		protected Integer doInBackground(String... arg0) {
			String httpUrl,result;
			try {
				// The stored ids go in the pid parameter, trailing comma included, and spaces in
				// the URL become %20.
				httpUrl=httpData.SAVE_PRD+"&pid="+getPrdIdList();//收藏列表
				httpUrl=httpUrl.replaceAll(" ", "%20");//过滤编码
				String username=httpData.MELDEBEX_USERNAME;//用户名
				String password=httpData.MELDEBEX_PASSWORD;//密码
				result=new httpData().commHTTPPostBlock(httpUrl,username,password,null);//获得返回数据
				
				// Ids currently in the compare store; if they cannot be read or parsed, the list
				// stays empty and every row is shown as not compared.
				List<String> CompareviewDataList=new ArrayList<String>();
				CompareviewDataList.clear();                //先清空
				try {
					String compareData=new save_compare().getSaveCompare(save_prd.this);
					JSONArray compareArray=new JSONArray(compareData);
					for(int i=0;i<compareArray.length();i++){
						CompareviewDataList.add(compareArray.getJSONObject(i).getString("id"));
					}

				} catch (Exception e) {
				}
				
				rows=new ArrayList<Object>();//新下载所以先清空
				JSONObject resultObj=new JSONObject(result);
				JSONArray data=resultObj.getJSONArray("data");
				for(int i=0;i<data.length();i++){
					JSONObject obj=data.getJSONObject(i);
					save_Prd_VO ov=new save_Prd_VO();
					ov.setPid(obj.getString("pid"));//商品ID
					ov.setCid(obj.getString("cid"));//车型ID
					ov.setPrdname(obj.getString("name"));
					ov.setPrice(obj.getString("price"));
					ov.setSave(true);    //收藏
					ov.setCatename(obj.getString("catename"));
					ov.setSignname(obj.getString("signname"));
					ov.setInCompare(false);    //没对比
					
					for(int j=0;j<CompareviewDataList.size();j++){
				    	// Each row is matched against every compare id, so a duplicate id in the
				    	// store only sets the same flag twice.
				    	if(ov.getPid().equals(CompareviewDataList.get(j))){          //已对比
				    		ov.setInCompare(true);
				    	}
				    }
					
					rows.add(ov);
				}
				
				// Returns the row count. If an exception comes after rows is created, rows keeps
				// what was parsed so far and onPostExecute still shows it. The -1 result then
				// leaves the new-save flag set and starts no image downloads.
				return data.length();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if(rows!=null){
				viewDataList.clear();
				viewDataList.addAll(rows);
				adapter.notifyDataSetChanged();
			}
			// The new-save flag is cleared only after a full reply, so a failed load is retried on
			// the next resume.
			if(result>=0){
				new publicData().setNewAddSave(false);//数据取消状态
				startDownImg();
			}
			try {
				loadLayout.setVisibility(View.GONE);;
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
		
	}

	@Override
	public void checkClick(int Position) {//选择框被点击
		// The adapter passes the position of the tapped check box, which indexes viewDataList
		// directly.
		save_Prd_VO ov=(save_Prd_VO) viewDataList.get(Position);
		ov.setSelect(!ov.getSelect());
		viewDataList.set(Position, ov);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void addClick(int Position) {   //对比按钮
		save_Prd_VO ov=(save_Prd_VO) viewDataList.get(Position);
		// The row's compare flag changes only when save_compare reports success; on failure the
		// row keeps its state and only a toast is shown.
		if(ov.getInCompare()){         //已对比，要取消对比
			boolean issub=new save_compare().subSaveCompare(this, ov.getPid());
			if(issub){        //取消成功
				ov.setInCompare(false);
				Toast.makeText(this, ov.getPrdname()+"取消对比", Toast.LENGTH_LONG).show();
				adapter.notifyDataSetChanged();
			}else{               //取消失败
				Toast.makeText(this, ov.getPrdname()+"取消对比失败", Toast.LENGTH_LONG).show();
			}
		}
		else{                         //未对比，要加入对比
			boolean isok=new save_compare().addSaveCompare(this, ov.getPid());
			if(isok){       //添加成功
				ov.setInCompare(true);
				Toast.makeText(this, ov.getPrdname()+"添加对比", Toast.LENGTH_LONG).show();
				adapter.notifyDataSetChanged();
			}else{         //添加失败
				Toast.makeText(this, ov.getPrdname()+"添加对比失败", Toast.LENGTH_LONG).show();
			}
		}
		
	}
}
