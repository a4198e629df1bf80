/*
 * Feeds a ListView of named entries, each drawn with a down or up arrow. Items go into
 * viewDataList, and positions added as separators are listed in viewTypeList and drawn as empty
 * views. The other positions inflate the jiangjia_type_item layout through a reused ViewHolder,
 * which setInFoToView fills from a jiangjia_type_VO. Every row is enabled, and none of the data
 * methods here calls notifyDataSetChanged.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.jiangjia_type_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class jiangjia_type_Adapter extends BaseAdapter {
	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_SEPARATOR = 1;
	private static final int VIEW_TYPE_COUNT = 2;

	/**
	 * Held by reference to the list given to the constructor, or a new empty list when that is
	 * null.
	 */
	private List<Object> viewDataList;
	/**
	 * Holds separator indices; adding items a, b and c with only b marked as a separator stores 1.
	 */
	private List<Integer> viewTypeList;

	private LayoutInflater inflater;
	private Context context;
	private int flag ; 
	private HashSet<jiangjia_type_VO> sendPeopleVOs;
	
	public jiangjia_type_Adapter(Context context,List<Object> viewDataList ,int flag) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>();
		this.flag=flag;
		sendPeopleVOs = new HashSet<jiangjia_type_VO>();
		if (viewDataList!=null) {
			this.viewDataList= viewDataList;
		}else {
			this.viewDataList = new ArrayList<Object>();
		}
	}
	/**
	 * Starts with an empty data list and flag 0.
	 */
	public jiangjia_type_Adapter(Context context) {
		this(context, null, 0);
	}
	
	//添加普通项
	public void addBodyItem(Object item) {
		viewDataList.add(item);
	}

	//添加分隔项
	public void addSeparatorItem(Object item) {
		viewDataList.add(item);
		viewTypeList.add(viewDataList.size() - 1);
	}
	
	//添加item+分隔项
	public void addItemForViewType(Object item, boolean isSeparator) {
		viewDataList.add(item);
		if(isSeparator) {
			viewTypeList.add(viewDataList.size() - 1);
		}
	}
	
	//判断是哪一项，是普通项还是分隔项
	@Override
	public int getItemViewType(int position) {
		// The lookup scans viewTypeList, so its cost grows with the number of separators.
		return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	//返回数据的数量
	@Override
	public int getCount() {
		return viewDataList == null ? 0 : viewDataList.size();
	}
	//返回视图的类型
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ViewHolder holder;
		// With two view types declared, a recycled convertView always comes from the same type, so
		// its tagged holder matches the layout needed here.
		if(convertView == null) {
			holder = new ViewHolder();
			switch (viewType) {
			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.jiangjia_type_item, null);
				holder = new ViewHolder();
				holder.nameTextView = (TextView) convertView.findViewById((R.id.jiangjia_type_item_name_textView));
				holder.upDownTextView = (TextView) convertView.findViewById((R.id.jiangjia_type_item_updown_textView));
				break;
			case VIEW_TYPE_SEPARATOR:
				// Separator positions get a bare View; its holder is tagged, but its fields stay
				// null.
				convertView = new View(context);
				break;
			}
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		setInFoToView(holder, position,viewType);
		// Each distinct view returned is recorded once in list.
		if (!list.contains(convertView)) list.add(convertView);
		return convertView;
	}
	
	private void setInFoToView(ViewHolder holder,int position,int viewType){
		
		switch (viewType) {
		case VIEW_TYPE_ITEM:
			jiangjia_type_VO vo = (jiangjia_type_VO) viewDataList.get(position);
			holder.nameTextView.setText(vo.getName());			
			//降价 0，涨价 1
			if (vo.getUpDown()==0) {			
				holder.upDownTextView.setBackgroundResource(R.drawable.down_jiangtou);		
			}else {
				holder.upDownTextView.setBackgroundResource(R.drawable.up_jiantou);		
			}
			
			break;
		default:
			break;
		}
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public static final int CHECKBOX_CLOSE = 0;
	public static final int CHECKBOX_OPENT = 1;
	List<View> list = new ArrayList<View>();
	
	class ViewHolder {
		TextView nameTextView;
		TextView upDownTextView;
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
		// Only the data list is swapped; separator indices recorded earlier still apply to the new
		// list's positions.
		this.viewDataList = viewDataList;
	}
	//清空ListView时，所有数据和视图的类型
	public void clearViewDataType() {
		// Clearing both lists keeps separator indices from pointing at rows added later.
		viewDataList.clear();
		viewTypeList.clear();
	}
	public HashSet<jiangjia_type_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
	
}
