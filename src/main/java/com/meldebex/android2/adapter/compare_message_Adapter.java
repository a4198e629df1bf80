/*
 * Lists compare_message_VO rows for a side-by-side comparison. Rows with getLine true show a title
 * header; others show a name plus the two values p1 and p2. getView reuses the tagged ViewHolder
 * and then calls setInFoToView. There the layout choice for the VO comes first, and the same flag
 * can then hide both layouts. Header rows are disabled for clicks, and every item is cast to
 * compare_message_VO, including separators.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.compare_message_VO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class compare_message_Adapter extends BaseAdapter {

	// 常量
	public static final int VIEW_TYPE_SEPARATOR = 1;// 分隔线
	public static final int VIEW_TYPE_ITEM = 0;// 表格内容
	public static final int CHECKBOX_OPENT = 1;// 选中
	public static final int CHECKBOX_CLOSE = 0;// 解除选中

	/**
	 * Nothing in this class adds to list, so it stays empty.
	 */
	List<View> list = new ArrayList<View>();

	/**
	 * When true, rows whose VO reports "1" from getSame are hidden during binding. The flag is
	 * read only in setInFoToView, so a change shows after the list rebinds.
	 */
	boolean same;

	private static final int VIEW_TYPE_COUNT = 2;
	private Context context;// 上下文
	private LayoutInflater inflater;// 调用者
	private List<Object> viewDataList;// 数据
	private HashSet<compare_message_VO> sendPeopleVOs;// 选中的联系人
	private int flag = 0;// 页面标识
	private List<Integer> viewTypeList;

	public compare_message_Adapter(Context context) {
		this(context, null, 0);
	}

	/**
	 * A null viewData starts an empty list; otherwise the caller's list is used directly as the
	 * backing data.
	 */
	public compare_message_Adapter(Context context, List<Object> viewData,
			int flag) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<compare_message_VO>();
		if (viewData != null) {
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
		// Stores the new item's index, size() - 1, so getItemViewType returns the separator type
		// for that position.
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
		if (viewTypeList.contains(position)) {
			type = VIEW_TYPE_SEPARATOR;
		}
		return type;
	}

	@Override
	public boolean isEnabled(int position) {
		compare_message_VO data = (compare_message_VO) viewDataList
				.get(position);
		// Header rows (getLine true) cannot be clicked; value rows can.
		return !data.getLine();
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
			// Holders are made only for new views; recycled views bring the holder in their tag,
			// already matched to the view type.
			holder = new ViewHolder();
			switch (type) {
			case VIEW_TYPE_SEPARATOR:
				// A separator is a plain View, and setInFoToView skips it, so it shows nothing.
				convertView = new View(context);
				break;

			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.main_contrast_list,
						null);
				holder = new ViewHolder();
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.main_contrast_list_name_textView);
				holder.p1TextView = (TextView) convertView
						.findViewById(R.id.main_contrast_list_value1_textView);
				holder.p2TextView = (TextView) convertView
						.findViewById(R.id.main_contrast_list_value2_textView);
				holder.titleLayout = (RelativeLayout) convertView
						.findViewById(R.id.main_contrast_list_title_relativeLayout);
				holder.messageLayout = (LinearLayout) convertView
						.findViewById(R.id.main_contrast_list_message_linearLayout);
				holder.titleTextView = (TextView) convertView
						.findViewById(R.id.main_contrast_list_title_textView);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setInFoToView(holder, position, type);
		return convertView;
	}

	// 是否只显示不同地方
		public void setSame(boolean data) {
			same = data;
		}

		// 判断是否只显示不同地方
		public boolean getSame() {
			return same;
		}
	
	/**
	 * 装载数据到View
	 * */
	private void setInFoToView(ViewHolder holder, int position, int type) {

		switch (type) {

		case VIEW_TYPE_SEPARATOR:

			break;
		case VIEW_TYPE_ITEM:
			compare_message_VO vo = (compare_message_VO) viewDataList
					.get(position);
			// Each branch sets both layouts, so a recycled row's previous header or value state
			// never carries over.
			if(vo.getLine()){
				holder.titleTextView.setText(vo.getTitle());
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.messageLayout.setVisibility(View.GONE);
			} else {
				holder.nameTextView.setText(vo.getTitle());
				holder.p1TextView.setText(vo.getP1());
				holder.p2TextView.setText(vo.getP2());
				holder.titleLayout.setVisibility(View.GONE);
				holder.messageLayout.setVisibility(View.VISIBLE);
			}
			
			// This runs after the visibility choice above and overrides it, hiding both layouts of
			// a row whose getSame is "1". When the flag is off, the branch above restores both
			// layouts on recycled rows. getSame must be non-null for every item while the flag is
			// on.
			if(getSame()){
				if(vo.getSame().equals("1")){
					holder.titleLayout.setVisibility(View.GONE);
					holder.messageLayout.setVisibility(View.GONE);
				}
			}
			
			break;
		}

	}

	/**
	 * 用户控件缓存
	 * */
	class ViewHolder {
		TextView nameTextView;
		LinearLayout messageLayout;
		RelativeLayout titleLayout;
		TextView p1TextView;
		TextView p2TextView;
		TextView titleTextView;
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
	public void clearViewDataType() {
		// Clears the data and the separator indices together so that they keep matching positions.
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<compare_message_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
}
