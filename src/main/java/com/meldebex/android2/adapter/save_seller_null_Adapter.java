/*
 * Feeds a ListView with seller rows and optional blank separator rows, using the product row
 * layout; each seller row shows an icon, name and follow button. viewTypeList marks the separator
 * indexes in viewDataList so getView can pick the view kind, and setInFoToView fills item rows
 * from seller_VO entries. A button press calls publicData to follow or unfollow the seller by id.
 * Only when that call returns true does the entry's save flag flip and the list redraw.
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
import android.widget.Toast;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.seller_VO;
import com.meldebex.android2.data.publicData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class save_seller_null_Adapter extends BaseAdapter {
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
	 * Static, so its value is shared by every instance of this class.
	 */
	static boolean edit;

	/**
	 * A non-null list is shared by reference with the caller; null becomes a new empty list, so
	 * the add methods need no null check.
	 */
	public save_seller_null_Adapter(Context context, List<Object> viewDataList,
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

	public void addSeparatorItem(Object section) {
		viewDataList.add(section);
		viewTypeList.add(viewDataList.size() - 1);
	}

	/**
	 * With isSection true the new index is recorded as a separator; with false this behaves like
	 * addBodyItem.
	 */
	public void addItemForViewType(Object section, boolean isSection) {
		viewDataList.add(section);
		if (isSection) {
			viewTypeList.add(viewDataList.size() - 1);
		}
	}

	/**
	 * Positions are checked against the stored separator indexes, which stay valid only while
	 * entries are appended.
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
		return false;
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
	 * holds the matching holder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int viewType = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (viewType) {
			case VIEW_TYPE_SEPARATOR:
				convertView = new View(context);
				break;
			case VIEW_TYPE_ITEM:
				// Seller rows reuse the product row layout; setInFoToView hides its style line on
				// every bind.
				convertView = inflater
						.inflate(R.layout.save_prd_null_item, null);
				holder = new ViewHolder();
				holder.iconImageView = (ImageView) convertView
						.findViewById(R.id.save_prd_null_item_imageView);
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.save_prd_null_item_name_textView);
				holder.prdStyleTextView = (TextView) convertView
						.findViewById(R.id.save_prd_null_item_prdstyle_textView);
				holder.addButton=(Button)convertView
						.findViewById(R.id.save_prd_null_item_add_button);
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

			
			holder.nameTextView.setText(vo.getSellername());
			// GONE removes the style line's space, since seller rows set no text for it.
			holder.prdStyleTextView.setVisibility(View.GONE);
			if (vo.getImg() != null) {
				holder.iconImageView.setImageBitmap(vo.getImg());
				holder.iconImageView.invalidate();
			} else {
				holder.iconImageView.setImageResource(R.drawable.noimg);
				holder.iconImageView.invalidate();
			}
			// A saved seller gets the label "取消关注" (unfollow) on the highlighted background;
			// otherwise the button shows white "+关注" (follow).
			if (vo.getSave()) {
				holder.addButton.setBackgroundResource(R.drawable.add_duibi_add);
				holder.addButton.setText("取消关注");
				holder.addButton.setTextColor(context.getResources().getColor(R.color.search_series_color));
			} else {
				holder.addButton.setBackgroundResource(R.drawable.add_duibi);
				holder.addButton.setText("+关注");
				holder.addButton.setTextColor(context.getResources().getColor(R.color.white));
			}
			// Row views are recycled, so a new listener is bound each time to capture the current
			// position.
			holder.addButton.setOnClickListener(new ButtonListener(position, holder));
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
		TextView nameTextView;
		TextView prdStyleTextView;
		Button addButton;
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
			if (vid == holder.addButton.getId()) {
				
				seller_VO vo = (seller_VO) viewDataList.get(position);
				// The server call comes first; on false the save flag is left unchanged and only a
				// failure toast is shown.
				if (vo.getSave()) {// 表示已关注情况.现在实现取消关注情况
					if (new publicData().subSaveSeller(context,vo.getId())) {
						vo.setSave(!vo.getSave());
						viewDataList.set(position, vo);
						notifyDataSetChanged();
						// The toast names the seller by sellernick, while the row itself shows
						// sellername.
						Toast.makeText(context, vo.getSellernick()+"取消关注成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, vo.getSellernick()+"取消关注失败", Toast.LENGTH_SHORT).show();
					}
				} else {// 表示未关注情况.现在实现添加关注情况
					if (new publicData().addSaveSeller(context,vo.getId())) {
						vo.setSave(!vo.getSave());
						viewDataList.set(position, vo);
						// Re-runs getView for the visible rows, so the button switches to its new
						// label and colour.
						notifyDataSetChanged();
						Toast.makeText(context, "已将"+vo.getSellernick()+"添加关注成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, vo.getSellernick()+"添加关注失败", Toast.LENGTH_SHORT).show();
					}					
				}
			}
		}
	}

}
