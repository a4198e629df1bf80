/*
 * Shows products saved for comparison as rows with an icon, a name, a frame coloured by selection,
 * and a delete button. An entry whose pid is "000" is drawn with the compare_item_add image, no
 * name and a hidden delete button. The edit flag is static and decides whether delete buttons are
 * visible. Each bind attaches a ButtonListener. On click it removes the product's pid from the
 * save_compare and save_compare_select stores, disables the Activity's send button if the product
 * was selected, drops the row from viewDataList and refreshes the list.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.save_Prd_VO;
import com.meldebex.android2.data.save_compare;
import com.meldebex.android2.data.save_compare_select;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class compare_Adapter extends BaseAdapter {

	// 常量
	public static final int VIEW_TYPE_SEPARATOR = 1;// 分隔线
	public static final int VIEW_TYPE_ITEM = 0;// 表格内容
	public static final int CHECKBOX_OPENT = 1;// 选中
	public static final int CHECKBOX_CLOSE = 0;// 解除选中

	/**
	 * Collects every distinct row view returned by getView, one entry per created view.
	 */
	List<View> list = new ArrayList<View>();
	/**
	 * The flag is static, so setEdit on any compare_Adapter changes delete-button visibility for
	 * all instances and outlives each of them. Rows change only on their next bind.
	 */
	static boolean edit;

	private static final int VIEW_TYPE_COUNT = 2;
	private Context context;// 上下文
	private LayoutInflater inflater;// 调用者
	private List<Object> viewDataList;// 数据
	private HashSet<save_Prd_VO> sendPeopleVOs;// 选中的联系人
	private int flag = 0;// 页面标识
	private List<Integer> viewTypeList;

	/**
	 * The only constructor: a null viewData gives an empty backing list, and a non-null one is
	 * shared with the caller, so removals on delete also change the caller's list.
	 */
	public compare_Adapter(Context context, List<Object> viewData, int flag) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<save_Prd_VO>();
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
		// Records the index of the appended separator, which is the list size minus one.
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
		// All positions stay enabled, so the row itself and its delete button both take clicks.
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
			// A fresh holder is made only for new views; recycled ones reuse their tag, which
			// getViewTypeCount of 2 keeps matched to the type.
			holder = new ViewHolder();
			switch (type) {
			case VIEW_TYPE_SEPARATOR:
				convertView = new View(context);
				break;

			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.compare_item, null);
				holder = new ViewHolder();
				holder.iconImageView = (ImageView) convertView.findViewById(R.id.compare_item_icon_imageView);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.compare_item_name_textView);
				holder.backLayout = (RelativeLayout) convertView.findViewById(R.id.compare_item_back_relativeLayout);
				holder.delectButton = (Button) convertView.findViewById(R.id.compare_item_del_Button);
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

	// 是否是修改状态
	public void setEdit(boolean data) {
		edit = data;
	}

	// 判断是否是修改状态
	public boolean getEdit() {
		return edit;
	}

	/**
	 * 装载数据到View
	 * */
	private void setInFoToView(ViewHolder holder, int position, int type) {

		switch (type) {

		case VIEW_TYPE_SEPARATOR:

			break;
		case VIEW_TYPE_ITEM:
			save_Prd_VO vo = (save_Prd_VO) viewDataList.get(position);
			// getPid must be non-null for every content item, because equals is called on it
			// directly.
			if(vo.getPid().equals("000")){
				holder.nameTextView.setText("");
				holder.iconImageView.setImageResource(R.drawable.compare_item_add);
				holder.delectButton.setVisibility(View.INVISIBLE);
				holder.backLayout.setBackgroundResource(R.drawable.compare_huiline);
			} else {
				holder.nameTextView.setText(vo.getPrdname());
				// A missing bitmap falls back to the noimg drawable, so a recycled row never keeps
				// the previous product's image.
				if(vo.getImg() != null){
					holder.iconImageView.setImageBitmap(vo.getImg());
					holder.iconImageView.invalidate();
				} else {
					holder.iconImageView.setImageResource(R.drawable.noimg);
					holder.iconImageView.invalidate();
				}
				// A selected product gets the green frame and an unselected one the grey frame,
				// which also resets recycled rows.
				if(vo.getSelectCompare()){
					holder.backLayout.setBackgroundResource(R.drawable.compare_greenline);
				} else {
					holder.backLayout.setBackgroundResource(R.drawable.compare_huiline);
				}
				// The button is hidden outside edit mode, but its listener is still attached
				// below.
				if(!getEdit()){
					holder.delectButton.setVisibility(View.INVISIBLE);
				} else {
					holder.delectButton.setVisibility(View.VISIBLE);
				}
				
				// A new listener is attached on every bind, replacing the one from the view's
				// previous position, so a recycled row deletes the item it currently shows.
				holder.delectButton.setOnClickListener(new ButtonListener(position,holder) );
			}
			break;
		}

	}

	/**
	 * 用户控件缓存
	 * */
	class ViewHolder {
		TextView nameTextView;
		ImageView iconImageView;
		RelativeLayout backLayout;
		Button delectButton;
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
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<save_Prd_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
	
	
	/**
	 * 删除按钮响应事件
	 * */
	class ButtonListener implements View.OnClickListener {

		private int position;
		/**
		 * The holder is kept only so onClick can compare the clicked view's id with the delete
		 * button's id.
		 */
		ViewHolder holder;

		ButtonListener(int pos,ViewHolder holder) {
			position = pos;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {

			int vid = v.getId();
			if (vid == holder.delectButton.getId()) {
				// The position is the one captured at bind time. After a removal,
				// notifyDataSetChanged rebinds the visible rows with new positions before the next
				// click.
				save_Prd_VO vo = (save_Prd_VO) viewDataList.get(position);
				// The product is removed from both stored sets first, keyed by pid, so the stored
				// data no longer lists it even before the row disappears.
				new save_compare().subSaveCompare(context, vo.getPid());
				new save_compare_select().subSaveCompareSelect(context, vo.getPid());
				// The cast requires context to be an Activity whose layout contains
				// compare_title_send_button. Deleting the selected product disables that button.
				if (vo.getSelectCompare()) ((android.app.Activity) context).findViewById(R.id.compare_title_send_button).setEnabled(false);
				// remove(int) shifts later items down by one. For example, deleting position 1 of
				// 3 moves the old item at index 2 to index 1.
				viewDataList.remove(position);
				notifyDataSetChanged();
			}
		}
		
	}

}
