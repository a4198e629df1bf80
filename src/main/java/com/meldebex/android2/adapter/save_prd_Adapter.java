/*
 * Binds save_Prd_VO rows into a list, each showing name, price, an image or placeholder, a compare
 * button and a check button, and reports taps on those buttons as row positions to the
 * save_prd_list_Click given to the constructor. getView reuses recycled rows through a ViewHolder
 * tag and leaves filling to setInFoToView. Edit mode lives in a static field, so setEdit on any
 * instance changes every save_prd_Adapter at once; while it is on, rows report as disabled and the
 * check button is visible.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldebex.android2.Interface.save_prd_list_Click;
import com.meldebex.android2.R;
import com.meldebex.android2.VO.save_Prd_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class save_prd_Adapter extends BaseAdapter {

	
	public static final int VIEW_TYPE_ITEM = 0; 
	public static final int VIEW_TYPE_SEPARATOR = 1; 
	
	private static final int VIEW_TYPE_COUNT = 2;
	/** 用于列表初始化*/
	private LayoutInflater inflater;
	/** 内容context */
	private Context context;
	/** 当要包含其他信息时使用*/
	private List<Integer> viewTypeList;
	
	private int flag;
	
	public static final int CHECKBOX_OPENT =1 ;
	public static final int CHECKBOX_CLOSE =0;
	
	/**内容数据类型*/
	private List<Object> viewDataList;
	
	private HashSet<save_Prd_VO> sendPeopleVOs ;
	
	private save_prd_list_Click list_Click;
	
	public save_prd_Adapter(Context context, List<Object> viewDataList, int flag,save_prd_list_Click list_Click) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.list_Click = list_Click;
		this.viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<save_Prd_VO>();
		if (viewDataList != null) {
			this.viewDataList = viewDataList;
		} else{
			this.viewDataList = new ArrayList<Object>();
		}
	}
	
	public void addBodyItem(Object item) {
		viewDataList.add(item);
	}

	public void addSeparatorItem(Object item) {
		viewDataList.add(item);
		viewTypeList.add(viewDataList.size() - 1); 
	}

	public void addItemForViewType(Object item, boolean viewType) {
		viewDataList.add(item);
		if (viewType) {
			viewTypeList.add(viewDataList.size() - 1);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_ITEM;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// In edit mode every row reports disabled, so the list stops treating rows as clickable
		// items; the row's own buttons keep their listeners.
		return !getEdit();   
	}

	/**
	 * Static, so one value is shared by all instances; getEdit and setEdit read and write this
	 * single field.
	 */
	static boolean edit = false;
	
	@Override
	public int getCount() {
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
	public View getView(int position, View v, ViewGroup parent) {
		
		int viewType = getItemViewType(position);
		View view = null;
		ViewHolder viewHolder = null;
		// With two view types declared, a recycled view passed in is of the same type, so its
		// tagged ViewHolder holds the matching widgets.
		if (v == null) {
			viewHolder = new ViewHolder();
			 switch (viewType) {				// 根据不同的类型显示不同样式
			case VIEW_TYPE_ITEM:
				view = inflater.inflate(R.layout.save_prd_item, null);
				viewHolder = new ViewHolder();
				viewHolder.iconImageView = (ImageView) view.findViewById(R.id.save_prd_item_imageView);
				viewHolder.nameTextView = (TextView) view.findViewById(R.id.save_prd_item_name_textView);
				viewHolder.priceTextView = (TextView) view.findViewById(R.id.save_prd_item_price_textView);
				viewHolder.addButton = (Button) view.findViewById(R.id.save_prd_item_add_button);
				viewHolder.checkButton = (Button) view.findViewById(R.id.save_prd_item_button);
				break;
			case VIEW_TYPE_SEPARATOR:
				// Separators get a bare View tagged with an empty holder; setInFoToView skips that
				// type.
				view = new View(context);
				break;
			default:
				break;
			}
			
			view.setTag(viewHolder);
		}else {
			view = v;
			viewHolder = (ViewHolder) view.getTag();
		}
		setInFoToView(viewHolder, position, viewType);
		//将显示过的view保存下来存放在list中
		if (!list.contains(view)) list.add(view);
		
		return view;
	}
	
	/**
	 * Holds each view getView has returned, once each; the contains check scans the whole list on
	 * every call.
	 */
	List<View> list = new ArrayList<View>();
	
	
	public void setEdit(boolean b){
		edit = b;
	}
	
	public boolean getEdit(){
		return edit;
		
	}
	
	
	/**
	 * @param int position  保存当前显示的商品数据的下标
	 * @param int viewType  保存当前页面设置为何种类型的页面
	 * 设置默认的iten 的各种点击事件 
	 */
	private void setInFoToView(ViewHolder HViewHolder, int position, int viewType){
		switch (viewType) {
		case VIEW_TYPE_ITEM:
			save_Prd_VO vo = (save_Prd_VO) this.viewDataList.get(position);
			HViewHolder.nameTextView.setText(vo.getPrdname());
			HViewHolder.priceTextView.setText(vo.getPrice());
			if (edit) {
				HViewHolder.checkButton.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE rather than GONE keeps the button's space, so the row layout does not
				// shift when edit mode toggles.
				HViewHolder.checkButton.setVisibility(View.INVISIBLE);
			}
			
			// The checked state is read from the VO on each bind, so a recycled row never shows
			// the previous position's selection.
			if (vo.getSelect()) {
				HViewHolder.checkButton.setBackgroundResource(R.drawable.delect_save_prd_select);
			}else {
				HViewHolder.checkButton.setBackgroundResource(R.drawable.delect_save_prd);
			}
			
			// A missing bitmap shows the noimg drawable, so a recycled row does not keep another
			// product's picture.
			if (vo.getImg() != null) {
				HViewHolder.iconImageView.setImageBitmap(vo.getImg());
				HViewHolder.iconImageView.invalidate();
			}else {
				HViewHolder.iconImageView.setImageResource(R.drawable.noimg);
				HViewHolder.iconImageView.invalidate();
			}
			// Products already in the comparison get the add_duibi_add background with the 已添加
			// label; others get add_duibi with +对比 in white, so the button always follows the VO's
			// inCompare value.
			if (vo.getInCompare()) {
				HViewHolder.addButton.setBackgroundResource(R.drawable.add_duibi_add);
				HViewHolder.addButton.setText("已添加");
				HViewHolder.addButton.setTextColor(context.getResources().getColor(R.color.search_series_color));
			}else {
				HViewHolder.addButton.setBackgroundResource(R.drawable.add_duibi);
				HViewHolder.addButton.setText("+对比");
				HViewHolder.addButton.setTextColor(context.getResources().getColor(R.color.white));
			}
			// Fresh listeners on each bind capture the current position; one listener class serves
			// both buttons.
			HViewHolder.addButton.setOnClickListener(new ButtonListener(position,HViewHolder));
			HViewHolder.checkButton.setOnClickListener(new ButtonListener(position,HViewHolder));
			break;

		 default:
			break;
		}
	}
	
	
	class ButtonListener implements View.OnClickListener {

		
		private int position;
		ViewHolder holder;
		ButtonListener(int pos,ViewHolder holder) {
			position = pos;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// The clicked view's id chooses between addClick and checkClick; any other id does
			// nothing.
			if(vid == holder.addButton.getId())
				list_Click.addClick(position);
			else if (vid == holder.checkButton.getId())
				list_Click.checkClick(position);
		}

	}
	
	
	class ViewHolder {
		
		ImageView iconImageView;
		
		TextView nameTextView;
		
		TextView priceTextView;
		
		Button addButton;
		
		Button checkButton;
		
		public ViewHolder() {
			
		}
		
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
	 * 传入list
	 */
	public void setViewDataList(List<Object> viewDataList) {
		// Only the data list is replaced; viewTypeList keeps its indices, which then mark
		// separators in the new list.
		this.viewDataList = viewDataList;
	}

	/**
	 * 清除list存放数据  viewDataList viewTypeList
	 */
	public void clearViewDataType() {
		// Empties both lists in place, so a list passed to the constructor or setViewDataList is
		// emptied for its owner too.
		viewDataList.clear();  
		viewTypeList.clear();
	}

	public HashSet<save_Prd_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
	
	
}
