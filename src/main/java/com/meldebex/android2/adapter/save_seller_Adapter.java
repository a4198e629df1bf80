/*
 * Feeds a ListView with followed-seller rows and optional blank separator rows; each seller row
 * has an icon, two badges, name, address, brand and a selection button. viewTypeList marks the
 * separator indexes in viewDataList for getItemViewType, and getView then reuses or inflates a row
 * before setInFoToView fills it from a seller_VO. The static edit flag switches between normal
 * mode, where rows are clickable, and edit mode. In edit mode the selection button shows, and each
 * tap on it toggles the entry's save_select flag locally and redraws the list.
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

import com.meldebex.android2.R;
import com.meldebex.android2.VO.seller_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class save_seller_Adapter extends BaseAdapter {
	/**
	 * getView appends each distinct row view here once.
	 */
	List<View> list = new ArrayList<View>();
	private HashSet<seller_VO> sendPeopleVOs;

	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_SEPARATOR = 1;
	private static final int VIEW_TYPE_COUNT = 2;

	public static final int CHECKBOX_CLOSE = 0;
	public static final int CHECKBOX_OPENT = 1;

	private Context context;
	private List<Object> viewDataList;
	private List<Integer> viewTypeList;
	private LayoutInflater inflater;
	private int flag;
	/**
	 * Static, so setEdit on any instance changes edit mode for every instance of this class.
	 */
	static boolean edit;

	/**
	 * A non-null list is shared by reference with the caller; null becomes a new empty list.
	 */
	public save_seller_Adapter(Context context, List<Object> viewDataList,
			int tag) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>();
		flag = tag;
		sendPeopleVOs = new HashSet<seller_VO>();
		if (viewDataList != null) {
			this.viewDataList = viewDataList;
		} else {
			this.viewDataList = new ArrayList<Object>();
		}

	}

	public void addBodyItem(Object body) {
		viewDataList.add(body);
	}

	/**
	 * For example, addBodyItem(a) then addSeparatorItem(s) gives viewDataList [a, s] and
	 * viewTypeList [1], so getItemViewType(1) returns VIEW_TYPE_SEPARATOR.
	 */
	public void addSeparatorItem(Object section) {
		viewDataList.add(section);
		viewTypeList.add(viewDataList.size() - 1);
	}

	public void addItemForViewType(Object section, boolean isSection) {
		viewDataList.add(section);
		if (isSection) {
			viewTypeList.add(viewDataList.size() - 1);
		}
	}

	/**
	 * Indexes refer to positions in viewDataList, so they hold only while entries are appended;
	 * clearViewDataType resets both lists together.
	 */
	public int getItemViewType(int position) {
		if (viewTypeList.contains(position)) {
			return VIEW_TYPE_SEPARATOR;
		} else {
			return VIEW_TYPE_ITEM;
		}

	}
	@Override
	public boolean isEnabled(int position) {
		// Rows take clicks only outside edit mode; in edit mode only the selection button reacts.
		return !getEdit();
	}

	/**
	 * Rows already on screen change only when the list redraws, because setInFoToView reads edit
	 * when it binds a row.
	 */
	public void setEdit(boolean edit) {
		save_seller_Adapter.edit = edit;
	}

	public boolean getEdit() {
		return edit;
	}

	@Override
	public int getCount() {
		return viewDataList == null ? 0 : viewDataList.size();
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * ListView recycles views only within the same view type, so a reused convertView already
	 * holds the matching ViewHolder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int viewType = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (viewType) {
			case VIEW_TYPE_SEPARATOR:
				// A separator is an empty View with an empty holder, and setInFoToView leaves it
				// unfilled.
				convertView = new View(context);
				break;
			case VIEW_TYPE_ITEM:
				convertView = inflater
						.inflate(R.layout.save_seller_item, null);
				holder = new ViewHolder();
				holder.iconImageView = (ImageView) convertView
						.findViewById(R.id.save_seller_item_icon_imageView);
				holder.ssssImageView = (ImageView) convertView
						.findViewById(R.id.save_seller_item_ssss_imageView);
				holder.jianImageView = (ImageView) convertView
						.findViewById(R.id.save_seller_item_jian_imageView);
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.save_seller_item_name_textView);
				holder.addressTextView = (TextView) convertView
						.findViewById(R.id.save_seller_item_address_textView);
				holder.signTextView=(TextView) convertView
						.findViewById(R.id.save_seller_item_signname_TextView);
				holder.checkButton=(Button)convertView
						.findViewById(R.id.save_seller_item_check_button);
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setInFoToView(holder, position, viewType);
		if (!list.contains(convertView)) list.add(convertView);
		return convertView;
	}

	private void setInFoToView(ViewHolder holder, int position, int viewType) {
		switch (viewType) {
		case VIEW_TYPE_ITEM:
			// Every non-separator entry must be a seller_VO, or this cast throws
			// ClassCastException.
			seller_VO vo = (seller_VO) viewDataList.get(position);
			if (vo.getImg() != null) {
				holder.iconImageView.setImageBitmap(vo.getImg());
				holder.iconImageView.invalidate();
			} else {
				holder.iconImageView.setImageResource(R.drawable.noimg);
				holder.iconImageView.invalidate();
			}
			// This badge shows for every costatus value except 9.
			if(vo.getCostatus()!=9)
			{
				holder.jianImageView.setVisibility(View.VISIBLE);
			}else{
				holder.jianImageView.setVisibility(View.GONE);
			}
			// This badge appears only when isbrand is exactly 1; any other value hides it.
			if(vo.getIsbrand()==1){
				holder.ssssImageView.setVisibility(View.VISIBLE);
			}else{
				holder.ssssImageView.setVisibility(View.GONE);
			}
			holder.nameTextView.setText(vo.getSellername());
			holder.addressTextView.setText("地址："+vo.getAddress());
			holder.signTextView.setText("品牌："+vo.getBrandname());
			// INVISIBLE keeps the button's space in normal mode, so the row layout does not shift
			// when edit mode is toggled.
			if(edit){
				holder.checkButton.setVisibility(View.VISIBLE);
			}else{
				holder.checkButton.setVisibility(View.INVISIBLE);
			}
			if (vo.getSave_select()) {
				holder.checkButton.setBackgroundResource(R.drawable.delect_save_prd_select);
			} else {
				holder.checkButton.setBackgroundResource(R.drawable.delect_save_prd);
			}
			// Row views are recycled, so a new listener is bound each time to capture the current
			// position.
			holder.checkButton.setOnClickListener(new ButtonListener(position, holder));
			break;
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

	public void setViewDataList(List<Object> viewDataList) {
		this.viewDataList = viewDataList;
	}

	public void clearViewDataType() {
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<seller_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}


	class ViewHolder {
		ImageView iconImageView;
		ImageView ssssImageView;
		ImageView jianImageView;
		TextView nameTextView;
		TextView addressTextView;
		TextView signTextView;
		Button checkButton;
	}
	
    class ButtonListener implements View.OnClickListener {
		private int position;
		ViewHolder holder ;

		ButtonListener(int pos,ViewHolder holder) {
			position = pos;
			this.holder=holder;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			if (vid == holder.checkButton.getId()) {
				
				seller_VO vo= (seller_VO) viewDataList.get(position);
				// Only the local flag changes and nothing is sent anywhere; the chosen rows can be
				// found by reading save_select from the entries.
				vo.setSave_select(!vo.getSave_select());
				viewDataList.set(position, vo);
				// Redraws the visible rows so the button background matches the new selection
				// state.
				notifyDataSetChanged();
			}
		}
	}

}
