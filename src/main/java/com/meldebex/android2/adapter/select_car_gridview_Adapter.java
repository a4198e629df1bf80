/*
 * Supplies grid cells built from select_car_gridView_VO objects, each a single TextView. A cell
 * shows the item's name or, when the item is already selected, a blank cell with a different
 * background. Callers add entries through the add methods into one data list, and positions
 * recorded as separators become empty plain Views. The selected flag drives both the drawing in
 * setInFoToView and isEnabled, so selected cells are drawn blank and cannot be clicked.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.select_car_gridView_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class select_car_gridview_Adapter extends BaseAdapter {
	public static final int CHECKBOX_CLOSE=0;
	public static final int CHECKBOX_OPENT=1;
	public static final int VIEW_TYPE_ITEM = 0; 
	public static final int VIEW_TYPE_SEPARATOR = 1; 
	private static final int VIEW_TYPE_COUNT = 2; 
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference when passed to the constructor, so changes made here and by the caller are
	 * shared.
	 */
	private List<Object> viewDataList;
	/**
	 * Holds the indexes of separator entries in viewDataList, each recorded as size minus one
	 * right after its add.
	 */
	private List<Integer> viewTypeList;
	private int flag;
	private HashSet<select_car_gridView_VO> sendPeopleVOs;
	List<View> list = new ArrayList<View>();
	public select_car_gridview_Adapter(Context context,List<Object> viewDataList,int flag){
		this.context=context;
		inflater=LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>(); 
		this.flag=flag;
		sendPeopleVOs=new HashSet<select_car_gridView_VO>();
		if(viewDataList!=null){
			this.viewDataList=viewDataList;
		}else{
			this.viewDataList = new ArrayList<Object>(); 
		}
	}
	public select_car_gridview_Adapter(Context context){
		this(context,null,0); 
	}
	public void addBodyItem(Object item) { 
		viewDataList.add(item); 
	} 
	public void addSeparatorItem(Object item) { 
		viewDataList.add(item); 
		viewTypeList.add(viewDataList.size() - 1); 
	} 
	/**
	 * With isSeparator false this behaves like addBodyItem; with true it behaves like
	 * addSeparatorItem.
	 */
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
		// Every position is cast here, separators included, so each entry in the list must be a
		// select_car_gridView_VO or a ClassCastException follows.
		select_car_gridView_VO pvo=(select_car_gridView_VO) viewDataList.get(position);
		return !pvo.getSelect(); 
	} 
	@Override
	public int getCount() {
		// Returns 0 when setViewDataList was given null.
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
		// Two kinds let the grid hand back only a convertView of the same kind, so the holder read
		// from the tag has the fields this kind needs.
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
				convertView=inflater.inflate(R.layout.select_car_gridview_item, null); 
				holder=new ViewHolder();
				holder.textView=(TextView) convertView.findViewById(R.id.select_car_gridview_textView);
				break;
			case VIEW_TYPE_SEPARATOR:
				convertView=new View(context);
			}
			// The tag is set for both kinds; a separator carries an empty holder that is never
			// bound.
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
			select_car_gridView_VO pvo=(select_car_gridView_VO) viewDataList.get(position);
			// Both branches set the text and the background, since a recycled cell may still show
			// the other state.
			if(pvo.getSelect()){
				holder.textView.setText("");
				holder.textView.setBackgroundResource(R.drawable.select_car_xu);
			}
			else{
				holder.textView.setText(pvo.getName());
				holder.textView.setBackgroundResource(R.drawable.select_car_button);
			}
			break;
		}
	}
	
	class ViewHolder{
		TextView textView;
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
	 * This also empties the caller's list when one was passed in, because it is the same object.
	 */
	public void clearViewDataType(){
		viewDataList.clear();
		viewTypeList.clear();
	}
	public HashSet<select_car_gridView_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
}
