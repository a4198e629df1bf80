/*
 * Feeds a ListView from one list of for_brand_OV entries, each drawn either as a heading showing
 * getAlaf or as a row with getName and a picture. The add methods append to viewDataList and, for
 * separators, store the new index in viewTypeList. getItemViewType looks positions up there, and
 * getView uses that type to inflate the row layout or make a blank view before setInFoToView fills
 * it. Inside a row, getTitleWord picks heading or entry, and isEnabled uses the same flag so
 * headings cannot be selected.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.for_brand_OV;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class for_brand_Adapter extends BaseAdapter {
	List<View> list=new ArrayList<View>();

	// 值有意义的常量
	public static final int CHECKBOX_OPENT = 1;
	public static final int CHECKBOX_CLOSE = 0;
	// item的类型 0：普通 1：分隔条
	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_SEPARATOR = 1;
	// item类型的数量
	private static final int VIEW_TYPE_COUNT = 2;

	private int flag = 0;
	// 分隔项的下标集合
	private List<Integer> viewTypeList;
	// 数据
	private List<Object> viewDataList;
	private HashSet<for_brand_OV> sendPeopleVOs;
	private LayoutInflater inflater;
	private Context context;

	public for_brand_Adapter(Context context) {
		this(context, null, CHECKBOX_CLOSE);
	}

	/**
	 * The caller's list is kept by reference, not copied, so the add methods and clearViewDataType
	 * change it too; a null list becomes a new empty one.
	 */
	public for_brand_Adapter(Context context,
			List<Object> viewDataList, int flag) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		this.sendPeopleVOs = new HashSet<for_brand_OV>();
		if (viewDataList != null) {
			this.viewDataList = viewDataList;
		} else {
			this.viewDataList = new ArrayList<Object>();
		}
	}

	/**
     * 新增普通项的资源文件
     */
    public void addBodyItem(Object item){
    	viewDataList.add(item);
    }
    
    /**
     * 新增标题项的资源文件
     */
    public void addSeparatorItem(Object item){
    	viewDataList.add(item);
    	// The index is read after the add, so it is the new entry's position; with 3 entries
    	// already present, the separator is recorded as 3.
    	viewTypeList.add(viewDataList.size() - 1);
    }
    
	public void addItemForViewType(Object item, boolean isSeparator){
		viewDataList.add(item);
		if (isSeparator) {
			viewTypeList.add(viewDataList.size() - 1);
		}
	}
    
	public int getItemViewType(int position){
		int result=VIEW_TYPE_ITEM;
		// position is autoboxed and compared by value, and the whole index list is scanned on each
		// call.
		if (viewTypeList.contains(position)) {
			result=VIEW_TYPE_SEPARATOR;
		}
		return result;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Every entry, separators included, must be a for_brand_OV, because this cast runs for
		// whatever position the list asks about.
		for_brand_OV peopleVO = (for_brand_OV) viewDataList.get(position);
		// 分隔线不能选中
		return !peopleVO.getTitleWord();
	}
	
	public int getCount() {
		return viewDataList == null ? 0 : viewDataList.size();
	}
    
	public int getViewTypeCount(){
		//获取列表中的结构数目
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because getViewTypeCount reports two types, the list only hands back a recycled view of
		// the same type, so its tag holder fits its layout.
		int type=getItemViewType(position);
		ViewHolder holder = null;
		if (convertView==null) {
			holder=new ViewHolder();
			//根据结构来填充不同的资源文件
			switch (type) {
			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.for_brand_list, null);
				holder = new ViewHolder();
				//按顺序获取控件
				holder.iconImageView = (ImageView) convertView
						.findViewById(R.id.for_brand_logo_imageView);
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.for_brand_name_textView);
				holder.alafTextView = (TextView) convertView
						.findViewById(R.id.for_brand_alaf_textView);
				holder.titleLayout=(RelativeLayout) convertView.findViewById(R.id.for_brand_list_title_relativeLayout);
				holder.backLayout=(RelativeLayout) convertView.findViewById(R.id.for_brand_list_back_relativeLayout);
				break;
			case VIEW_TYPE_SEPARATOR:
				// Separator rows are a bare View tagged with the empty holder made above;
				// setInFoToView has no case for them.
				convertView = new View(context);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//填充信息
		setInFoToView(holder, position, type);
		if (!list.contains(convertView)) list.add(convertView);
		return convertView;
	}
	/**
	 * 根据不同的结构信息填充数据。
	 * @param holder 控件容器
	 * @param position 数据索引
	 * @param type 结构类型
	 */
	private void setInFoToView(ViewHolder holder, int position, int type) {
		switch (type) {
		case VIEW_TYPE_ITEM:
			for_brand_OV OV = (for_brand_OV) viewDataList.get(position);
			// Each branch sets both layouts' visibility, since a recycled row may last have shown
			// the other kind; the heading text is upper-cased, so "b" shows as "B".
			if (OV.getTitleWord()) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.backLayout.setVisibility(View.GONE);
				holder.alafTextView.setText(OV.getAlaf().toUpperCase());
			}else {
				holder.titleLayout.setVisibility(View.GONE);
				holder.backLayout.setVisibility(View.VISIBLE);
				holder.nameTextView.setText(OV.getName());
				// The placeholder is set when there is no bitmap so a recycled row does not keep
				// the previous entry's picture.
				if (OV.getImg() != null) {
					holder.iconImageView.setImageBitmap(OV.getImg());
					holder.iconImageView.invalidate();
				}else {
					holder.iconImageView.setImageResource(R.drawable.noimg);
					holder.iconImageView.invalidate();
				}
			}
			break;
		}
	}

	class ViewHolder{
		ImageView iconImageView;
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
	 * Only the data reference changes; viewTypeList keeps its old indices, which then apply to
	 * positions in the new list.
	 */
	public void setViewDataList(List<Object> viewDataList) {
		this.viewDataList = viewDataList;
	}

	/**
	 * Both lists are cleared together so no separator index outlives the entry it marked.
	 */
	public void clearViewDataType(){
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<for_brand_OV> getSendPeopleVOs() {
		return sendPeopleVOs;
	}


}
