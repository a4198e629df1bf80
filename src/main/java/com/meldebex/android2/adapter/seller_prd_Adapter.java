/*
 * Shows a seller's products in a ListView. seller_prd_VO entries flagged as titles act as series
 * headings, and the rest are product rows with an image, a name and a price. Both kinds share one
 * inflated layout: setInFoToView shows the title section or the product section and hides the
 * other. Positions recorded through the separator methods become blank plain Views, and isEnabled
 * disables title rows so they do not respond to clicks.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.seller_prd_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class seller_prd_Adapter extends BaseAdapter {
	public static final int CHECKBOX_CLOSE=0;
	public static final int CHECKBOX_OPENT=1;
	public static final int VIEW_TYPE_ITEM = 0; 
	public static final int VIEW_TYPE_SEPARATOR = 1; 
	private static final int VIEW_TYPE_COUNT = 2; 
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Must hold only seller_prd_VO objects, since isEnabled casts every position. It is held by
	 * reference when passed to the constructor.
	 */
	private List<Object> viewDataList;
	private List<Integer> viewTypeList;
	private int flag;
	private HashSet<seller_prd_VO> sendPeopleVOs;
	List<View> list = new ArrayList<View>();
	public seller_prd_Adapter(Context context,List<Object> viewDataList,int flag){
		this.context=context;
		inflater=LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>(); 
		this.flag=flag;
		sendPeopleVOs=new HashSet<seller_prd_VO>();
		if(viewDataList!=null){
			this.viewDataList=viewDataList;
		}else{
			this.viewDataList = new ArrayList<Object>(); 
		}
	}
	public seller_prd_Adapter(Context context){
		this(context,null,0); 
	}
	public void addBodyItem(Object item) { 
		viewDataList.add(item); 
	} 
	/**
	 * The separator index is the position the item just took, which is size minus one after the
	 * add.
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
		// Separator status depends only on the recorded index, not on the item. A title VO at an
		// unrecorded index is still drawn through the item layout.
		if(viewTypeList.contains(position)){
			return VIEW_TYPE_SEPARATOR;
		}else{
			return VIEW_TYPE_ITEM ; 
		}
	} 
	@Override 
	public boolean isEnabled(int position) { 
		// A series title row has no model to ask a price for.
		return !((seller_prd_VO) viewDataList.get(position)).getTitle();
	} 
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int viewType=getItemViewType(position);
		if(convertView==null){
			holder=new ViewHolder();
			switch (viewType) {
			case VIEW_TYPE_ITEM:
				// One layout serves both title and product rows, which is why the holder carries
				// fields for both sections.
				convertView=inflater.inflate(R.layout.seller_prd_item, null); 
				holder=new ViewHolder();
				holder.iconImageView=(ImageView) convertView.findViewById(R.id.seller_prd_item_imageView);
				holder.nameTextView=(TextView) convertView.findViewById(R.id.seller_prd_item_name_textView);
				holder.priceTextView=(TextView) convertView.findViewById(R.id.seller_prd_item_price_textView);
				holder.seriesTextView=(TextView) convertView.findViewById(R.id.seller_prd_item_series_textView);
				holder.xunLayout=(LinearLayout) convertView.findViewById(R.id.seller_prd_item_xun_layout);
				holder.titleLayout=(LinearLayout) convertView.findViewById(R.id.seller_prd_item_title_layout);
				holder.prdLayout=(RelativeLayout) convertView.findViewById(R.id.seller_prd_item_prd_layout);
				break;
			case VIEW_TYPE_SEPARATOR:
				convertView=new View(context);
			}
			// A separator's tag holds an empty holder. Recycling follows view kind, so that holder
			// only comes back for another separator position, where nothing is bound.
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
			seller_prd_VO pvo=(seller_prd_VO) viewDataList.get(position);
			// Visibility is set in both branches because a recycled view may last have shown the
			// other kind of row.
			if(pvo.getTitle()){
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.prdLayout.setVisibility(View.GONE);
				holder.seriesTextView.setText(pvo.getSeriesName());
			}else{
				holder.titleLayout.setVisibility(View.GONE);
				holder.prdLayout.setVisibility(View.VISIBLE);
				// A missing bitmap falls back to the noimg drawable, so a recycled row never keeps
				// another product's picture.
				if(pvo.getImg()!=null){
					holder.iconImageView.setImageBitmap(pvo.getImg());
					holder.iconImageView.invalidate();
				}else{
					holder.iconImageView.setImageResource(R.drawable.noimg);
					holder.iconImageView.invalidate();
				}
				holder.nameTextView.setText(pvo.getPrdname());
				holder.priceTextView.setText(pvo.getPrice());
			}
			break;
		}
	}
	
	class ViewHolder{
		ImageView iconImageView;
		TextView nameTextView,priceTextView,seriesTextView;
		LinearLayout xunLayout,titleLayout;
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
	public void setViewDataList(List<Object> viewDataList) {
		this.viewDataList = viewDataList;
	}
	/**
	 * Both lists are emptied together; clearing the data list alone would leave old separator
	 * indexes that match later adds.
	 */
	public void clearViewDataType(){
		viewDataList.clear();
		viewTypeList.clear();
	}
	public HashSet<seller_prd_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
}
