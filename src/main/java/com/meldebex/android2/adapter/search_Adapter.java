/*
 * Feeds a ListView rows built from series_serach_VO objects, showing each one's name and brand
 * name. Callers fill one data list through the add methods. Positions recorded as separators are
 * drawn as empty plain Views instead of inflated rows. getView picks the row kind from
 * getItemViewType, reuses a ViewHolder kept in the view's tag, and then setInFoToView binds the
 * data, so every non-separator entry must be a series_serach_VO.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.series_serach_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class search_Adapter extends BaseAdapter {
	public static final int CHECKBOX_CLOSE=0;
	public static final int CHECKBOX_OPENT=1;
	public static final int VIEW_TYPE_ITEM = 0; 
	public static final int VIEW_TYPE_SEPARATOR = 1; 
	private static final int VIEW_TYPE_COUNT = 2; 
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Row data. When the constructor is given a list it keeps that same object, so adds and clears
	 * here also change the caller's list.
	 */
	private List<Object> viewDataList;
	/**
	 * Holds the positions of separator rows, not the items themselves. They are indexes into
	 * viewDataList, taken at the moment each item is added.
	 */
	private List<Integer> viewTypeList;
	private int flag;
	private HashSet<series_serach_VO> sendPeopleVOs;
	/**
	 * Each distinct row view handed out by getView is appended here and kept.
	 */
	List<View> list = new ArrayList<View>();
	public search_Adapter(Context context,List<Object> viewDataList,int flag){
		this.context=context;
		inflater=LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>(); 
		this.flag=flag;
		sendPeopleVOs=new HashSet<series_serach_VO>();
		if(viewDataList!=null){
			this.viewDataList=viewDataList;
		}else{
			this.viewDataList = new ArrayList<Object>(); 
		}
	}
	public search_Adapter(Context context){
		this(context,null,0); 
	}
	public void addBodyItem(Object item) { 
		viewDataList.add(item); 
	} 
	/**
	 * The index recorded is the new last position: with three items already present, the item
	 * lands at index 3 and 3 is stored.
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
		// contains compares boxed Integers by equals and scans the whole list, so each lookup
		// costs more as separators are added.
		if(viewTypeList.contains(position)){
			return VIEW_TYPE_SEPARATOR;
		}else{
			return VIEW_TYPE_ITEM ; 
		}
	} 
	@Override 
	public boolean isEnabled(int position) { 
		return true;
	} 
	@Override
	public int getCount() {
		// The null check covers setViewDataList(null); the add methods would still fail on a null
		// list.
		return viewDataList == null ? 0 : viewDataList.size(); 
	}
	@Override
	public Object getItem(int position) {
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
		if(convertView==null){
			holder=new ViewHolder();
			switch (viewType) {
			case VIEW_TYPE_ITEM:
				// Inflating with a null parent means the layout's root layout parameters are not
				// applied.
				convertView=inflater.inflate(R.layout.search_list, null); 
				holder=new ViewHolder();
				holder.nameTextView=(TextView) convertView.findViewById(R.id.search_list_name_textView);
				holder.brandNameTextView=(TextView) convertView.findViewById(R.id.search_list_brandname_textView);
				break;
			case VIEW_TYPE_SEPARATOR:
				// Separator rows get a bare View whose tag is an empty holder. setInFoToView has
				// no case for them, so nothing is bound.
				convertView=new View(context);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag(); 
		}
		setInFoToView(holder,position,viewType);
		if (!list.contains(convertView)) list.add(convertView); 
		return convertView;
	}
	private void setInFoToView(ViewHolder holder, int position, int viewType) {
		switch (viewType) {
		case VIEW_TYPE_ITEM:
			series_serach_VO pvo=(series_serach_VO) viewDataList.get(position);
			holder.nameTextView.setText(pvo.getName());
			holder.brandNameTextView.setText(pvo.getBrandname());
			break;
		}
	}
	
	class ViewHolder{
		TextView nameTextView,brandNameTextView;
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
	/**
	 * viewTypeList is left as it is, so separator positions recorded earlier apply to the new
	 * list's indexes.
	 */
	public void setViewDataList(List<Object> viewDataList) {
		this.viewDataList = viewDataList;
	}
	public void clearViewDataType(){
		viewDataList.clear();
		viewTypeList.clear();
	}
	public HashSet<series_serach_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
}
