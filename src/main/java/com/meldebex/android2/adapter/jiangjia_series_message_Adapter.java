/*
 * Feeds a ListView of product rows grouped under year headings. Items live in viewDataList, and
 * positions added as separators are recorded in viewTypeList and drawn as blank views. All other
 * positions inflate one row layout, and setInFoToView shows either its title part or its product
 * part depending on the item's year flag. getView builds or reuses a ViewHolder and passes it to
 * setInFoToView, and isEnabled keeps year rows from being clicked. Every item must be a prd_VO,
 * because isEnabled casts each position to it.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.prd_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class jiangjia_series_message_Adapter extends BaseAdapter {
	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_SEPARATOR = 1;
	private static final int VIEW_TYPE_COUNT = 2;

	/**
	 * Kept by reference to the list passed in, so the add and clear methods also change the
	 * caller's list.
	 */
	private List<Object> viewDataList;
	/**
	 * Holds indices into viewDataList that are separators; for example, addBodyItem(a) then
	 * addSeparatorItem(b) stores 1, so position 1 gets VIEW_TYPE_SEPARATOR.
	 */
	private List<Integer> viewTypeList;

	private LayoutInflater inflater;
	private Context context;
	private int flag ; 
	private HashSet<prd_VO> sendPeopleVOs;
	
	public jiangjia_series_message_Adapter(Context context,List<Object> viewDataList ,int flag) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>();
		this.flag=flag;
		sendPeopleVOs = new HashSet<prd_VO>();
		// A null argument is replaced with an empty list, so the add methods can append right
		// away.
		if (viewDataList!=null) {
			this.viewDataList= viewDataList;
		}else {
			this.viewDataList = new ArrayList<Object>();
		}
	}
	//添加普通项
	public void addBodyItem(Object item) {
		viewDataList.add(item);
	}

	//添加分隔项
	public void addSeparatorItem(Object item) {
		viewDataList.add(item);
		// After the add, size minus one is the index the new item took.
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
		return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		// Year heading rows return false, so the list does not let them be selected or clicked.
		prd_VO vo = (prd_VO) viewDataList.get(position);
		return (!vo.getYear());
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
		// Because two view types are declared, ListView only passes back a view of the same type,
		// so the holder read in the else branch fits this position's layout.
		if(convertView == null) {
			holder = new ViewHolder();
			switch (viewType) {
			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.jiangjia_series_message_list, null);
				holder = new ViewHolder();
				holder.nameTextView = (TextView) convertView.findViewById((R.id.series_message_list_name_textView));
				holder.yearTextView = (TextView) convertView.findViewById((R.id.series_message_list_year_textView));
				holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.series_message_list_title_layout);
				holder.prdLayout = (RelativeLayout) convertView.findViewById(R.id.series_message_list_prd_layout);
				break;
			case VIEW_TYPE_SEPARATOR:
				// A separator gets an empty View whose holder fields stay null; setInFoToView does
				// nothing for this type.
				convertView = new View(context);
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		setInFoToView(holder, position,viewType);
		// Each view handed out is kept once in list.
		if (!list.contains(convertView)) list.add(convertView);
		return convertView;
	}
	
	private void setInFoToView(ViewHolder holder,int position,int viewType){
		switch (viewType) {
		case VIEW_TYPE_ITEM:
			prd_VO vo = (prd_VO) viewDataList.get(position);
			// One layout serves both kinds of row, so both visibilities are set on every call;
			// otherwise a recycled row that was a heading would keep its title part visible.
			if (vo.getYear()) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.prdLayout.setVisibility(View.GONE);
				holder.yearTextView.setText(vo.getYearName());
			}else {
				holder.titleLayout.setVisibility(View.GONE);
				holder.prdLayout.setVisibility(View.VISIBLE);
				holder.nameTextView.setText(vo.getPrdname());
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
		TextView yearTextView;
		TextView nameTextView;
		RelativeLayout titleLayout;
		RelativeLayout prdLayout;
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
	 * Only the data list is replaced; indices already in viewTypeList stay and still mark those
	 * positions as separators.
	 */
	public void setViewDataList(List<Object> viewDataList) {
		this.viewDataList = viewDataList;
	}
	//清空ListView时，所有数据和视图的类型
	public void clearViewDataType() {
		viewDataList.clear();
		viewTypeList.clear();
	}
	public HashSet<prd_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
	
}
