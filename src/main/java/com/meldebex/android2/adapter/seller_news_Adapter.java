/*
 * Backs a ListView of seller news rows, each showing a seller_news_VO's title and modification
 * date. Items enter one data list through the add methods, and positions recorded as separators
 * become blank plain Views. getView chooses the row kind and builds or reuses a ViewHolder kept in
 * the view's tag. setInFoToView then fills the two text fields, so every non-separator entry must
 * be a seller_news_VO.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.seller_news_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class seller_news_Adapter extends BaseAdapter {
	public static final int CHECKBOX_CLOSE=0;
	public static final int CHECKBOX_OPENT=1;
	public static final int VIEW_TYPE_ITEM = 0; 
	public static final int VIEW_TYPE_SEPARATOR = 1; 
	private static final int VIEW_TYPE_COUNT = 2; 
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor keeps the caller's list rather than copying it; a null argument gets a new
	 * empty ArrayList.
	 */
	private List<Object> viewDataList;
	/**
	 * Each separator is stored by its index in viewDataList, so removing entries from the data
	 * list by other means moves rows away from these indexes.
	 */
	private List<Integer> viewTypeList;
	private int flag;
	private HashSet<seller_news_VO> sendPeopleVOs;
	List<View> list = new ArrayList<View>();
	public seller_news_Adapter(Context context,List<Object> viewDataList,int flag){
		this.context=context;
		inflater=LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>(); 
		this.flag=flag;
		sendPeopleVOs=new HashSet<seller_news_VO>();
		if(viewDataList!=null){
			this.viewDataList=viewDataList;
		}else{
			this.viewDataList = new ArrayList<Object>(); 
		}
	}
	public seller_news_Adapter(Context context){
		this(context,null,0); 
	}
	public void addBodyItem(Object item) { 
		viewDataList.add(item); 
	} 
	/**
	 * Example: on an empty list the item goes to index 0 and 0 is recorded, so getItemViewType(0)
	 * returns VIEW_TYPE_SEPARATOR.
	 */
	public void addSeparatorItem(Object item) { 
		viewDataList.add(item); 
		viewTypeList.add(viewDataList.size() - 1); 
	} 
	public void addItemForViewType(Object item,boolean isSeparator){ 
		viewDataList.add(item); 
		if(isSeparator){
			viewTypeList.add(viewDataList.size() - 1); 
		}
	}
	@Override
	public int getItemViewType(int position) {
		if(viewTypeList.contains(position)){
			return VIEW_TYPE_SEPARATOR;
		}else{
			return VIEW_TYPE_ITEM ; 
		}
	} 
	@Override 
	public boolean isEnabled(int position) { 
		// Every row, separators included, accepts clicks.
		return true;
	} 
	@Override
	public int getCount() {
		return viewDataList == null ? 0 : viewDataList.size(); 
	}
	@Override
	public Object getItem(int position) {
		// The row object is not returned here; getViewDataList gives access to it by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT; 
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int viewType=getItemViewType(position);
		// With no convertView, a new row is built for this kind. Otherwise the holder saved in the
		// tag is reused and only the texts are rebound.
		if(convertView==null){
			holder=new ViewHolder();
			switch (viewType) {
			case VIEW_TYPE_ITEM:
				convertView=inflater.inflate(R.layout.seller_news_item, null); 
				holder=new ViewHolder();
				holder.titleTextView=(TextView) convertView.findViewById(R.id.seller_news_item_title_textView);
				holder.dateTextView=(TextView) convertView.findViewById(R.id.seller_news_item_data_textView);
				break;
			case VIEW_TYPE_SEPARATOR:
				convertView=new View(context);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag(); 
		}
		setInFoToView(holder,position,viewType);
		// The contains check keeps each view only once, and the scan grows with the number of
		// distinct views created.
		if (!list.contains(convertView)) list.add(convertView); 
		return convertView;
	}
	private void setInFoToView(ViewHolder holder, int position, int viewType) {
		switch (viewType) {
		case VIEW_TYPE_ITEM:
			seller_news_VO pvo=(seller_news_VO) viewDataList.get(position);
			holder.titleTextView.setText(pvo.getTitle());
			holder.dateTextView.setText(pvo.getModi_date());
			break;
		}
	}
	
	class ViewHolder{
		TextView titleTextView,dateTextView;
	}
	
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public List<Object> getViewDataList() {
		return viewDataList;
	}
	public void setViewDataList(List<Object> viewDataList) {
		this.viewDataList = viewDataList;
	}
	/**
	 * Resets both lists together so no separator index outlives the data it pointed to.
	 */
	public void clearViewDataType(){
		viewDataList.clear();
		viewTypeList.clear();
	}
	public HashSet<seller_news_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
}
