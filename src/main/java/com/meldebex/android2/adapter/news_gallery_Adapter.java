/*
 * Supplies the views for a Gallery of news images. getView reads the News_VO at each position and
 * inflates a new view on every call. If the item has no bitmap, it uses the gallery_pd layout
 * sized to fill the gallery; otherwise it uses an image layout showing that bitmap. The add and
 * clear methods keep separator indices in viewTypeList, but getView builds its views from the
 * bitmap alone.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.News_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class news_gallery_Adapter extends BaseAdapter {
	public static final int CHECKBOX_CLOSE = 0;
	public static final int CHECKBOX_OPENT = 1;
	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_SEPARATOR = 1;
	private static final int VIEW_TYPE_COUNT = 2;

	/**
	 * Kept by reference to the constructor's list, or a new empty list when that is null.
	 */
	private List<Object> viewDataList;
	private List<Integer> viewTypeList;

	private LayoutInflater inflater;
	private Context context;
	private int flag;
	private HashSet<News_VO> sendPeopleVOs;

	public news_gallery_Adapter(Context context, List<Object> viewDataList,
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

	/**
	 * Starts with an empty list and flag 0.
	 */
	public news_gallery_Adapter(Context context) {
		this(context, null, 0);
	}

	// 添加普通项
	public void addBodyItem(Object item) {
		viewDataList.add(item);
	}

	// 添加分隔项
	public void addSeparatorItem(Object item) {
		viewDataList.add(item);
		// Records the index just taken, which is size minus one.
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
		// Reports a separator type for recorded indices, although getView does not ask for it.
		return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR
				: VIEW_TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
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

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Every position must hold a News_VO; the cast is not checked.
		News_VO vo = (News_VO) viewDataList.get(position);

		Bitmap bitmap = vo.getImg();
		// The incoming convertView is always replaced, so a row switches between the two layouts
		// as soon as its bitmap appears.
		if (bitmap == null) {
			convertView = inflater.inflate(R.layout.gallery_pd, null);
			// Inflating with a null root leaves the view with no layout params, so
			// Gallery.LayoutParams are set here to fill the gallery.
			convertView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			convertView = inflater.inflate(R.layout.news_list_gallery_item,
					null);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.news_list_gallery_item_imageView);
			imageView.setImageBitmap(bitmap);
		}

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		ImageView iconImageView;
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
		// Swaps only the data; any separator indices recorded earlier stay in viewTypeList.
		this.viewDataList = viewDataList;
	}

	// 清空ListView时，所有数据和视图的类型
	public void clearViewDataType() {
		// Empties both lists together so they stay consistent.
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<News_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}

}
