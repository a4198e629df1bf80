/*
 * Supplies a Gallery with one full-size view per pic_big_VO, showing a loading layout until the
 * item's bitmap is available. Items enter viewDataList through the constructor or the add methods,
 * and the methods that mark a separator also record its index in viewTypeList, which
 * getItemViewType consults. getView ignores the recycled view and builds a fresh one on every
 * call, so a position shows its image once its VO has a bitmap and the Gallery asks for that view
 * again.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.pic_big_VO;
import com.meldebex.android2.myView.MyImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class pic_gallery_list_Adapter extends BaseAdapter {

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
	
	private HashSet<pic_big_VO> sendPeopleVOs ;
	
	
	public pic_gallery_list_Adapter(Context context) {
		this(context, null, 0);
	}

	/**
	 * A null list is replaced by a new empty one; a non-null list is kept by reference, so the
	 * caller's later changes to it show up here.
	 */
	public pic_gallery_list_Adapter(Context context, List<Object> viewDataList, int flag) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<pic_big_VO>();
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
		// Records the index the item just took; after one body item and then this call,
		// viewTypeList holds 1, so position 1 reports VIEW_TYPE_SEPARATOR.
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
		return true;   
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
	public View getView(int position, View v, ViewGroup parent) {
		View view = null;
		
		// Every entry, separator or not, is cast to pic_big_VO, so any other object in the list
		// throws ClassCastException here.
		pic_big_VO vo = (pic_big_VO) viewDataList.get(position);
		
		Bitmap bmp = vo.getImg();
		
		// 图片尚未加载时显示进度布局
		if (bmp == null) {
			// Inflated without a parent, so the Gallery layout params are set by hand to make the
			// view fill the gallery.
			view = inflater.inflate(R.layout.gallery_pd, null);
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			MyImageView img = new MyImageView(context,bmp.getWidth(), bmp.getHeight()); 
			view = img;
			img.setImageBitmap(bmp);
			img.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		return view;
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
		// Only the data list is swapped; indices already in viewTypeList stay and now mark
		// positions of the new list. After a null here getCount returns 0.
		this.viewDataList = viewDataList;
	}

	/**
	 * 清除list存放数据  viewDataList viewTypeList
	 */
	public void clearViewDataType() {
		// Clears in place, so a list handed to the constructor or setViewDataList is emptied for
		// its owner too.
		viewDataList.clear();  
		viewTypeList.clear();
	}

	public HashSet<pic_big_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
	
	
}
