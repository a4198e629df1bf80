/*
 * Feeds a ListView from one list of objects, in which recorded positions render as separators and
 * all other positions inflate canpei_item to show a canpei_VO. Callers add rows with addBodyItem,
 * addSeparatorItem or addItemForViewType. These append to viewDataList and, for separators, record
 * the new index in viewTypeList. getView reuses convertView with its ViewHolder tag, then
 * setInFoToView shows the VO either as a section header or as a title/message row. isEnabled casts
 * every item to canpei_VO, separators included, so the list may hold only that type.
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
import com.meldebex.android2.VO.canpei_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class canpei_Adapter extends BaseAdapter {

	// 常量
	public static final int VIEW_TYPE_SEPARATOR = 1;// 分隔线
	public static final int VIEW_TYPE_ITEM = 0;// 表格内容
	public static final int CHECKBOX_OPENT = 1;// 选中
	public static final int CHECKBOX_CLOSE = 0;// 解除选中

	/**
	 * getView adds each distinct convertView it returns here once, checked by contains, so the
	 * list grows by one for every row view the ListView creates.
	 */
	List<View> list = new ArrayList<View>();

	private static final int VIEW_TYPE_COUNT = 2;
	private Context context;// 上下文
	private LayoutInflater inflater;// 调用者
	private List<Object> viewDataList;// 数据
	private HashSet<canpei_VO> sendPeopleVOs;// 选中的联系人
	private int flag = 0;// 页面标识
	/**
	 * Holds the indices of viewDataList that render as separators. Each is the list size minus one
	 * at the moment of the add, so the two lists must be changed together.
	 */
	private List<Integer> viewTypeList;

	public canpei_Adapter(Context context) {
		this(context, null, 0);
	}

	/**
	 * A non-null viewData becomes the backing list itself, so later adds also change the caller's
	 * list; null gives a new empty list.
	 */
	public canpei_Adapter(Context context, List<Object> viewData, int flag) {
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
		// size() - 1 is the index just added. For example, after two body items a separator lands
		// at index 2, and position 2 becomes a separator row.
		viewTypeList.add(viewDataList.size() - 1);
	}

	/**
	 * 添加分隔符或表格,需要注明什么类型
	 * */
	public void addItemForViewType(Object data, boolean flag) {
		viewDataList.add(data);
		if (flag) {
			viewTypeList.add(viewDataList.size() - 1);
		}
	}

	@Override
	public int getItemViewType(int position) {
		int type = VIEW_TYPE_ITEM;// 默认是正确表格
		// contains scans all recorded separator indices on every call, so the cost grows with the
		// number of separators.
		if (viewTypeList.contains(position)) {
			type = VIEW_TYPE_SEPARATOR;
		}
		return type;
	}

	@Override
	public boolean isEnabled(int position) {
		// Section header rows (getFenlan true) are not clickable; message rows are.
		canpei_VO data = (canpei_VO) viewDataList.get(position);
		return !data.getFenlan();
	}

	@Override
	public int getCount() {
		return viewDataList == null ? 0 : viewDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null; callers read items through getViewDataList instead.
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
		// A holder is built only for a fresh view. A recycled convertView keeps the holder tagged
		// when it was created, and because getViewTypeCount is 2, the ListView only passes back a
		// view of the same type.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case VIEW_TYPE_SEPARATOR:
				// A separator is a bare View whose holder stays empty, and setInFoToView does
				// nothing for it.
				convertView = new View(context);
				break;

			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.canpei_item, null);
				holder = new ViewHolder();
				holder.fenlanTextView = (TextView) convertView.findViewById(R.id.canpei_item_fenlan_textView);
				holder.titleTextView = (TextView) convertView.findViewById(R.id.canpei_item_title_textView);
				holder.messageTextView = (TextView) convertView.findViewById(R.id.canpei_item_message_textView);
				holder.fenlanLayout = (RelativeLayout) convertView.findViewById(R.id.canpei_item_fenlan_relativeLayout);
				holder.messageLayout = (RelativeLayout) convertView.findViewById(R.id.canpei_item_message_relativeLayout);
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
			canpei_VO vo = (canpei_VO) viewDataList.get(position);
			// Both layouts live in one inflated row, so each branch sets both visibilities to undo
			// whatever a recycled view showed before.
			if(vo.getFenlan()){
				holder.fenlanLayout.setVisibility(View.VISIBLE);
				holder.messageLayout.setVisibility(View.GONE);
				holder.fenlanTextView.setText(vo.getTitle());
			} else {
				holder.fenlanLayout.setVisibility(View.GONE);
				holder.messageLayout.setVisibility(View.VISIBLE);
				holder.titleTextView.setText(vo.getTitle());
				holder.messageTextView.setText(vo.getMessage());
			}
			break;
		}

	}

	/**
	 * 用户控件缓存
	 * */
	class ViewHolder {
		TextView fenlanTextView;
		RelativeLayout fenlanLayout;
		RelativeLayout messageLayout;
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
		this.viewDataList = viewDataList;
	}
	
	/**
	 * 清除数据，类型
	 * */
	public void clearViewDataType(){
		// Clears both lists together so that no old separator index points into new items.
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<canpei_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
}
