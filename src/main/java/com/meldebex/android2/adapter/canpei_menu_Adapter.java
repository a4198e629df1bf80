/*
 * Drives a ListView of menu entries from one list of objects, in which positions recorded in
 * viewTypeList become blank separator Views. Every other position inflates canpei_menu_item and
 * shows only the canpei_VO title. Items are appended through the add methods, which record the
 * index of each separator as they go. getView reuses the tagged ViewHolder of a recycled view and
 * then fills it in setInFoToView. Every row is enabled, including separators.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.canpei_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class canpei_menu_Adapter extends BaseAdapter {

	// 常量
	public static final int VIEW_TYPE_SEPARATOR = 1;// 分隔线
	public static final int VIEW_TYPE_ITEM = 0;// 表格内容
	public static final int CHECKBOX_OPENT = 1;// 选中
	public static final int CHECKBOX_CLOSE = 0;// 解除选中

	/**
	 * Every distinct view returned by getView is appended here once, so its size equals the number
	 * of row views created.
	 */
	List<View> list = new ArrayList<View>();

	private static final int VIEW_TYPE_COUNT = 2;
	private Context context;// 上下文
	private LayoutInflater inflater;// 调用者
	private List<Object> viewDataList;// 数据
	private HashSet<canpei_VO> sendPeopleVOs;// 选中的联系人
	private int flag = 0;// 页面标识
	/**
	 * Records the separator positions as indices into viewDataList at the time of each add;
	 * clearViewDataType empties it along with the data.
	 */
	private List<Integer> viewTypeList;

	public canpei_menu_Adapter(Context context) {
		this(context, null, 0);
	}

	/**
	 * A non-null viewData is used directly as the backing list, so adds also show up in the
	 * caller's list; null starts an empty one.
	 */
	public canpei_menu_Adapter(Context context, List<Object> viewData, int flag) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<canpei_VO>();
		if(viewData != null){
			this.viewDataList = viewData;
		} else {
			this.viewDataList = new ArrayList<Object>();
		}
	}
	
	/**
	 * 添加表格内容
	 * */
	public void addBodyItem(Object data) {
		viewDataList.add(data);
	}

	/**
	 * 添加分隔符
	 * */
	public void addSeparatorItem(Object data) {
		viewDataList.add(data);
		// The index just appended, size() - 1, is stored. For example, adding a separator to an
		// empty adapter records 0.
		viewTypeList.add(viewDataList.size() - 1);
	}

	/**
	 * 添加分隔符或表格,需要注明什么类型
	 * */
	public void addItemForViewType(Object data, boolean flag) {
		viewDataList.add(data);
		if (flag) {
			// Only a true flag marks the new index as a separator; false adds an ordinary menu
			// row.
			viewTypeList.add(viewDataList.size() - 1);
		}
	}

	@Override
	public int getItemViewType(int position) {
		int type = VIEW_TYPE_ITEM;// 默认是正确表格
		if (viewTypeList.contains(position)) {
			type = VIEW_TYPE_SEPARATOR;
		}
		return type;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position is clickable, so a tap on a separator also reaches the list's item click
		// listener.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);// 获取View类型
		ViewHolder holder;
		if (convertView == null) {
			// The holder is created only for new views; recycled views reuse the one stored in
			// their tag, which matches their view type.
			holder = new ViewHolder();
			switch (type) {
			case VIEW_TYPE_SEPARATOR:
				// Separator rows are empty Views with no child widgets, so their holder has a null
				// nameTextView, which setInFoToView never touches.
				convertView = new View(context);
				break;

			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.canpei_menu_item, null);
				holder = new ViewHolder();
				holder.nameTextView = (TextView) convertView.findViewById(R.id.canpei_menu_item_textView);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setInFoToView(holder, position, type);
		if (!list.contains(convertView)) list.add(convertView);
		return convertView;
	}

	/**
	 * 装载数据到View
	 * */
	private void setInFoToView(ViewHolder holder, int position, int type) {

		switch (type) {

		case VIEW_TYPE_SEPARATOR:

			break;
		case VIEW_TYPE_ITEM:
			// Every non-separator item is cast to canpei_VO, so any other type at that position
			// fails here.
			canpei_VO vo = (canpei_VO) viewDataList.get(position);
			holder.nameTextView.setText(vo.getTitle());
			break;
		}

	}

	/**
	 * 用户控件缓存
	 * */
	class ViewHolder {
		TextView nameTextView;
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
	 * 清除数据，类型
	 * */
	public void clearViewDataType(){
		// Both lists are cleared together so that the separator indices and the data stay aligned.
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<canpei_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
}
