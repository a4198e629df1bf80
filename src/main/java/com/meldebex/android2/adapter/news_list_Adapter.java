/*
 * Feeds a ListView of news entries, each showing a title, a short summary and an image. getView
 * builds or reuses a ViewHolder per row view, and setInFoToView fills it from the News_VO at that
 * position. When no bitmap is loaded, the row falls back to the noimg drawable. A static edit
 * flag, set through setEdit, disables clicks on every row while it is true and is shared by all
 * instances. Positions registered as separators are drawn as empty views.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.News_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class news_list_Adapter extends BaseAdapter {
	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_SEPARATOR = 1;
	private static final int VIEW_TYPE_COUNT = 2;

	/**
	 * Held by reference to the constructor's list, so the add and clear methods also change the
	 * caller's list.
	 */
	private List<Object> viewDataList;
	/**
	 * Separator indices; adding item a and then separator b stores 1.
	 */
	private List<Integer> viewTypeList;

	private LayoutInflater inflater;
	private Context context;
	private int flag;
	private HashSet<News_VO> sendPeopleVOs;

	public news_list_Adapter(Context context, List<Object> viewDataList,
			int flag) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<News_VO>();
		if (viewDataList != null) {
			this.viewDataList = viewDataList;
		} else {
			this.viewDataList = new ArrayList<Object>();
		}
	}

	// 添加普通项
	public void addBodyItem(Object item) {
		viewDataList.add(item);
	}

	// 添加分隔项
	public void addSeparatorItem(Object item) {
		viewDataList.add(item);
		// Size minus one after the add is the new item's index.
		viewTypeList.add(viewDataList.size() - 1);
	}

	// 添加item+分隔项
	public void addItemForViewType(Object item, boolean isSeparator) {
		viewDataList.add(item);
		if (isSeparator) {
			viewTypeList.add(viewDataList.size() - 1);
		}
	}

	// 判断是哪一项，是普通项还是分隔项
	@Override
	public int getItemViewType(int position) {
		return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR
				: VIEW_TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		// For example, after setEdit(true) every position returns false, so no row can be clicked
		// until setEdit(false) is called.
		return !getEdit();
	}

	// 返回数据的数量
	@Override
	public int getCount() {
		return viewDataList == null ? 0 : viewDataList.size();
	}

	// 返回视图的类型
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ViewHolder holder;
		// Two view types are declared, so a recycled convertView has the same type as this
		// position and its tag holds a matching holder.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (viewType) {
			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.news_list_item, null);
				holder = new ViewHolder();
				holder.iconImageView = (ImageView) convertView
						.findViewById((R.id.news_list_item_imageView));
				holder.titleTextView = (TextView) convertView
						.findViewById((R.id.news_list_item_title_textView));
				holder.messageTextView = (TextView) convertView
						.findViewById((R.id.news_list_item_message_textView));
				break;
			case VIEW_TYPE_SEPARATOR:
				// Separators are empty Views; their holder fields stay null and setInFoToView
				// skips them.
				convertView = new View(context);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setInFoToView(holder, position, viewType);
		// Each distinct view returned is kept once in list.
		if (!list.contains(convertView)) list.add(convertView);
		return convertView;
	}

	/**
	 * Because this field is static, setEdit on any instance changes isEnabled for every instance,
	 * and the value stays after an adapter is gone.
	 */
	static boolean edit;

	public void setEdit(boolean edit) {
		news_list_Adapter.edit = edit;
	}

	public boolean getEdit() {
		return edit;
	}

	private void setInFoToView(ViewHolder holder, int position, int viewType) {

		switch (viewType) {
		case VIEW_TYPE_ITEM:
			News_VO vo = (News_VO) viewDataList.get(position);
			holder.titleTextView.setText(vo.getTitle());
			holder.messageTextView.setText(vo.getShort_summary());

			// The else branch resets the image, so a recycled row does not keep the previous
			// item's bitmap.
			if (vo.getImg() != null) {
				holder.iconImageView.setImageBitmap(vo.getImg());
				holder.iconImageView.invalidate();

			} else {
				holder.iconImageView.setImageResource(R.drawable.noimg);
				holder.iconImageView.invalidate();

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
		ImageView iconImageView;
		TextView titleTextView;
		TextView messageTextView;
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
		// Only the data is replaced; separator indices already recorded still mark those
		// positions.
		this.viewDataList = viewDataList;
	}

	// 清空ListView时，所有数据和视图的类型
	public void clearViewDataType() {
		viewDataList.clear();
		// Clearing both lists together keeps old separator indices from marking new rows.
		viewTypeList.clear();
	}

	public HashSet<News_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}

}
