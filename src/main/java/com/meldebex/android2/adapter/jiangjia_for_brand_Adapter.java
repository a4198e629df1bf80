/*
 * Lists for_brand_OV items in a ListView, where each row shows either an uppercased alaf heading
 * or a name, depending on the item's title flag. Items live in viewDataList, and viewTypeList
 * records the positions that were added as separators. getView asks getItemViewType for a row's
 * kind, inflates or reuses a view with its ViewHolder, then hands it to setInFoToView to fill.
 * Heading rows also report disabled, because isEnabled reads the same title flag.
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
import com.meldebex.android2.VO.for_brand_OV;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class jiangjia_for_brand_Adapter extends BaseAdapter {

	/**
	 * Each distinct view handed out by getView is appended here once.
	 */
	List<View> list = new ArrayList<View>();
	private static final int VIEW_TYPE_COUNT = 2;
	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_SEPARATOR = 1;

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Normal rows are cast to for_brand_OV when rendered or checked for enablement, so they must
	 * hold that type.
	 */
	private List<Object> viewDataList;
	private HashSet<for_brand_OV> sendPeopleVOs;
	/**
	 * Indexes into viewDataList recorded at append time; they match rows only while items are
	 * appended in order and the list is not reordered.
	 */
	private List<Integer> viewTypeList;
	private int flag;
	public static final int CHECKBOX_OPENT = 1;
	public static final int CHECKBOX_CLOSE = 0;

	public jiangjia_for_brand_Adapter(Context context) {
		// Starts with an empty list and the CHECKBOX_CLOSE flag.
		this(context, null, CHECKBOX_CLOSE);
	}

	public jiangjia_for_brand_Adapter(Context context, List<Object> viewDataList, int Flag) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>();
		this.flag = Flag;
		sendPeopleVOs = new HashSet<for_brand_OV>();
		// A null list becomes a new empty one so the add methods never see null; a non-null list
		// is kept by reference, so later changes by the caller show up here.
		if (viewDataList != null) {
			this.viewDataList = viewDataList;
		} else {
			this.viewDataList = new ArrayList<Object>();
		}
	}

	public void addBodyItem(Object item) {
		viewDataList.add(item);
	}

	public void addSeparatorItem(Object item) {
		viewDataList.add(item);
		// Records the index just filled, e.g. adding to a list of 3 items stores 3.
		viewTypeList.add(viewDataList.size() - 1);
	}

	public void addItemForViewType(Object item, boolean isSeparator) {
		viewDataList.add(item);
		if (isSeparator) {
			viewTypeList.add(viewDataList.size() - 1);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Searches viewTypeList linearly; a recorded position yields VIEW_TYPE_SEPARATOR and any
		// other VIEW_TYPE_ITEM.
		return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		// Heading rows (getTitleWord true) report disabled, so the list does not treat them as
		// clickable.
		for_brand_OV vo = (for_brand_OV) viewDataList.get(position);
		return !vo.getTitleWord();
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
		// Matches the two values getItemViewType returns, so the list keeps a separate recycle
		// pool for each kind.
		return VIEW_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int viewType = getItemViewType(position);
		ViewHolder holder = null;
		// A recycled convertView comes from the pool for the same view type, so its tag holds the
		// matching holder.
		if (convertView == null) {

			holder = new ViewHolder();
			switch (viewType) {
			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.jiangjia_for_brand_list, null);
				holder = new ViewHolder();

				// 一些数据初始化
				holder.nameTextView = (TextView) convertView.findViewById(R.id.for_brand_name_textView);
				holder.alafTextView = (TextView) convertView.findViewById(R.id.for_brand_alaf_textView);
				holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.for_brand_list_title_relativeLayout);
				holder.backLayout = (RelativeLayout) convertView.findViewById(R.id.for_brand_list_back_relativeLayout);

				break;
			case VIEW_TYPE_SEPARATOR:
				// Separators are a blank View whose holder keeps null fields, which setInFoToView
				// never reads for this type.
				convertView = new View(context);
				break;
			}
			// The holder travels with the view so a recycled view skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 为convertview 进行填充
		setInFoToView(holder, position, viewType);
		if (!list.contains(convertView)) list.add(convertView);
		return convertView;
	}

	private void setInFoToView(ViewHolder holder, int position, int viewType) {
		switch (viewType) {
		case VIEW_TYPE_ITEM:
			for_brand_OV vo = (for_brand_OV) viewDataList.get(position);
			// Both branches set both layouts' visibility because views are recycled; a heading's
			// layout could otherwise stay visible on a reused name row.
			if (vo.getTitleWord()) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.backLayout.setVisibility(View.GONE);
				// For example, an alaf of "b" shows as "B".
				holder.alafTextView.setText(vo.getAlaf().toUpperCase());
			} else {
				holder.titleLayout.setVisibility(View.GONE);
				holder.backLayout.setVisibility(View.VISIBLE);
				holder.nameTextView.setText(vo.getName());
			}
			break;
		default:
			break;
		}
	}

	class ViewHolder {
		TextView nameTextView;
		TextView alafTextView;
		RelativeLayout titleLayout;
		RelativeLayout backLayout;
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
	 * Replaces the data without touching viewTypeList, so recorded separator positions now apply
	 * to the new list.
	 */
	public void setViewDataList(List<Object> viewDataList) {
		this.viewDataList = viewDataList;
	}

	/**
	 * Clears both lists together so old separator positions don't mark new rows.
	 */
	public void clearViewDataType() {
		viewDataList.clear();
		viewTypeList.clear();
	}

	/**
	 * Returns the live set, so changes made by callers change the adapter's own set.
	 */
	public HashSet<for_brand_OV> getSendPeopleVOs() {
		return sendPeopleVOs;
	}

}
