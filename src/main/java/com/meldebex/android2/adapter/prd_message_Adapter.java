/*
 * Binds seller_VO rows into a list, each showing name, quoted price, two markers and call and
 * price buttons, and passes button taps back as row positions to the prd_message_list_Click given
 * to the constructor. getView inflates a row only when no recycled view is supplied, keeps its
 * widgets in a ViewHolder tag, then setInFoToView fills that holder for the current position.
 * Positions recorded in viewTypeList get a plain empty View instead. The ssss flag, set from
 * outside, decides together with each seller's isbrand value whether a row's back layout is shown.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldebex.android2.Interface.prd_message_list_Click;
import com.meldebex.android2.R;
import com.meldebex.android2.VO.seller_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class prd_message_Adapter extends BaseAdapter {

	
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
	
	private HashSet<seller_VO> sendPeopleVOs ;
	
	/**
	 * Receives callClick and priceClick with the row position; stored without a null check, so a
	 * null here fails on the first tap.
	 */
	private prd_message_list_Click list_Click;
	
	public prd_message_Adapter(Context context, List<Object> viewDataList, int flag,prd_message_list_Click list_Click) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.list_Click = list_Click;
		this.viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<seller_VO>();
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
		// Example: after addBodyItem then addSeparatorItem, viewTypeList holds 1, so position 1
		// returns VIEW_TYPE_SEPARATOR and position 0 returns VIEW_TYPE_ITEM.
		return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_ITEM;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;   
	}

	@Override
	public int getCount() {
		return viewDataList == null ? 0 : viewDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; row objects are reached only through getViewDataList.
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
		// With two view types declared, a recycled view passed in belongs to the same type, so its
		// tagged ViewHolder matches the widgets about to be filled.
		if (v == null) {
			viewHolder = new ViewHolder();
			 switch (viewType) {				// 根据不同的类型显示不同样式
			case VIEW_TYPE_ITEM:
				view = inflater.inflate(R.layout.prd_message_seller_item, null);
				viewHolder = new ViewHolder();
				viewHolder.ssssImageView = (ImageView) view.findViewById(R.id.prd_message_seller_ssss_imageView);
				viewHolder.jianImageView = (ImageView) view.findViewById(R.id.prd_message_seller_jian_imageView);
				viewHolder.nameTextView = (TextView) view.findViewById(R.id.prd_message_seller_name_textView);  
				viewHolder.priceTextView = (TextView) view.findViewById(R.id.prd_message_seller_price_textView);
				viewHolder.callButton = (Button) view.findViewById(R.id.prd_message_seller_call_button);
				viewHolder.priceButton = (Button) view.findViewById(R.id.prd_message_seller_price_button);
				viewHolder.backLayout = (LinearLayout) view.findViewById(R.id.prd_message_seller_item_back_linearLayout);
				break;
			case VIEW_TYPE_SEPARATOR:
				// Separators get a bare View tagged with the empty holder created above;
				// setInFoToView does nothing for that type.
				view = new View(context);
				break;
			// getItemViewType yields only 0 or 1, so this branch is not reached from getView.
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
	List<View> list  = new ArrayList<View>();
	
	boolean ssss = true;
	
	public void setSsss(boolean b){
		this.ssss = b;
	}
	
	public boolean getSsss(){
		return this.ssss;
		
	}
	
	
	
	/**
	 * @param int position  保存当前显示的商品数据的下标
	 * @param int viewType  保存当前页面设置为何种类型的页面
	 * 设置默认的iten 的各种点击事件 
	 */
	private void setInFoToView(ViewHolder HViewHolder, int position, int viewType){
		switch (viewType) {
		case VIEW_TYPE_ITEM:
			final seller_VO vo = (seller_VO) this.viewDataList.get(position);
			HViewHolder.nameTextView.setText(vo.getSellername());

			HViewHolder.priceTextView.setText("报价："+vo.getPrice()+"万");
			
			// Marker shows for any costatus other than 9 and is hidden only at exactly 9.
			if (vo.getCostatus()!=9) {
				HViewHolder.jianImageView.setVisibility(View.VISIBLE);
			}else {
				HViewHolder.jianImageView.setVisibility(View.GONE);
			}
			
			// The back layout is visible exactly when isbrand equals 1 and ssss agree: isbrand 1
			// with ssss true shows it, isbrand 0 with ssss true hides it, isbrand 0 with ssss
			// false shows it. Every branch sets visibility because a recycled row keeps the state
			// of its previous position.
			if (vo.getIsbrand() == 1) {
				if (getSsss()) {
					
					HViewHolder.backLayout.setVisibility(View.VISIBLE);
				}else {
					
					HViewHolder.backLayout.setVisibility(View.GONE);
				}
				HViewHolder.ssssImageView.setVisibility(View.VISIBLE);
			}else {
				
				if (getSsss()) {
					
					HViewHolder.backLayout.setVisibility(View.GONE);
				}else {
					
					HViewHolder.backLayout.setVisibility(View.VISIBLE);
				}
				HViewHolder.ssssImageView.setVisibility(View.GONE);
			}
			// New listeners are attached on every bind, replacing those of the row's previous
			// position, so a tap reports the position last bound.
			HViewHolder.callButton.setOnClickListener(new lvButtonListener(position, HViewHolder));
			HViewHolder.priceButton.setOnClickListener(new lvButtonListener(position, HViewHolder));
			break;

		 default:
			break;
		}
	}
	
	class lvButtonListener implements View.OnClickListener {

		
		private int position;
		ViewHolder holder;
		lvButtonListener(int pos,ViewHolder holder) {
			position = pos;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			
			int vid = v.getId();
			// Both buttons share this listener class, so the clicked view's id picks the callback;
			// any other id does nothing.
			if(vid == holder.callButton.getId())
				list_Click.callClick(position);
			else if (vid == holder.priceButton.getId())
				list_Click.priceClick(position);
		}

	}
	
	class ViewHolder {
		
		ImageView ssssImageView;
		
		TextView nameTextView;
		
		ImageView jianImageView;
		
		TextView priceTextView;
		
		Button callButton,priceButton;
		
		LinearLayout backLayout;
		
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
		this.viewDataList = viewDataList;
	}

	/**
	 * 清除list存放数据  viewDataList viewTypeList
	 */
	public void clearViewDataType() {
		// Clears in place, so a list passed to the constructor or setViewDataList is emptied for
		// its owner too.
		viewDataList.clear();  
		viewTypeList.clear();
	}

	public HashSet<seller_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
	
	
}
