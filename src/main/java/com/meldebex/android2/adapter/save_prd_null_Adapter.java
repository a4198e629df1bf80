/*
 * Feeds a ListView with product rows and optional blank separator rows; each product row has an
 * image, name, style text and a follow button. Entries live in viewDataList, and viewTypeList
 * records which indexes are separators. getItemViewType reads that record so getView can inflate
 * or reuse the right kind of view, and setInFoToView then fills item rows from recommend_prd_VO
 * entries. Pressing a row's button asks publicData to add or remove the product and, only on
 * success, flips the entry's save flag and redraws.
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
import com.meldebex.android2.VO.recommend_prd_VO;
import com.meldebex.android2.data.publicData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class save_prd_null_Adapter extends BaseAdapter {
	/**
	 * getView appends each distinct row view here once, so it grows to the number of views the
	 * ListView creates.
	 */
	List<View> list = new ArrayList<View>();
	/**
	 * Created empty and returned by getSendPeopleVOs; no method in this class adds to it.
	 */
	private HashSet<recommend_prd_VO> sendPeopleVOs;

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
	static boolean edit;

	/**
	 * A non-null list is kept by reference, so later changes the caller makes to it show up here.
	 * Null becomes a new empty list, so the add methods need no null check.
	 */
	public save_prd_null_Adapter(Context context, List<Object> viewDataList,
			int tag) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>();
		flag = tag;
		sendPeopleVOs = new HashSet<recommend_prd_VO>();
		if (viewDataList != null) {
			this.viewDataList = viewDataList;
		} else {
			this.viewDataList = new ArrayList<Object>();
		}

	}

	public void addBodyItem(Object body) {
		viewDataList.add(body);
	}

	/**
	 * Records the new entry's index as a separator. For example, addBodyItem(a) then
	 * addSeparatorItem(s) gives viewDataList [a, s] and viewTypeList [1].
	 */
	public void addSeparatorItem(Object section) {
		viewDataList.add(section);
		viewTypeList.add(viewDataList.size() - 1);
	}

	public void addItemForViewType(Object section, boolean isSection) {
		viewDataList.add(section);
		if (isSection) {
			viewTypeList.add(viewDataList.size() - 1);
		}
	}

	/**
	 * viewTypeList holds positions in viewDataList, so they stay correct only while entries are
	 * appended; clearViewDataType empties both lists together.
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
	 * With two view types, ListView passes a recycled convertView only from a row of the same
	 * type, so a reused view already carries the matching holder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int viewType = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (viewType) {
			case VIEW_TYPE_SEPARATOR:
				// A separator is an empty View tagged with an empty holder; setInFoToView has no
				// separator case and leaves it blank.
				convertView = new View(context);
				break;
			case VIEW_TYPE_ITEM:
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
			// Every non-separator entry must be a recommend_prd_VO, or this cast throws
			// ClassCastException.
			recommend_prd_VO vo = (recommend_prd_VO) viewDataList.get(position);

			
			holder.nameTextView.setText(vo.getCatesubname()+vo.getName());
			holder.prdStyleTextView.setText(vo.getPrdstyle());
			if (vo.getImg() != null) {
				holder.iconImageView.setImageBitmap(vo.getImg());
				holder.iconImageView.invalidate();
			} else {
				holder.iconImageView.setImageResource(R.drawable.noimg);
				holder.iconImageView.invalidate();
			}
			// A saved product gets the highlighted background and the label "已关注" (followed);
			// otherwise the button shows white "+关注" (follow).
			if (vo.getSave()) {
				holder.addButton.setBackgroundResource(R.drawable.add_duibi_add);
				holder.addButton.setText("已关注");
				holder.addButton.setTextColor(context.getResources().getColor(R.color.search_series_color));
			} else {
				holder.addButton.setBackgroundResource(R.drawable.add_duibi);
				holder.addButton.setText("+关注");
				holder.addButton.setTextColor(context.getResources().getColor(R.color.white));
			}
			// Row views are recycled, so a new listener is attached on every bind to capture the
			// position the view now shows.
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

	public HashSet<recommend_prd_VO> getSendPeopleVOs() {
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
				
				recommend_prd_VO vo = (recommend_prd_VO) viewDataList.get(position);
				// The flag changes only when the server call returns true; on failure the row
				// stays as it was and a failure toast appears.
				if (vo.getSave()) {// 表示已关注情况.现在实现取消关注情况
					if (new publicData().subSavePrd(context,vo.getPid())) {
						vo.setSave(!vo.getSave());
						viewDataList.set(position, vo);
						// Re-runs getView for the visible rows, which redraws this button with the
						// new label and colour.
						notifyDataSetChanged();
						Toast.makeText(context, vo.getName()+"取消关注成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, vo.getName()+"取消关注失败", Toast.LENGTH_SHORT).show();
					}
				} else {// 表示未关注情况.现在实现添加关注情况
					if (new publicData().addSavePrd(context,vo.getPid())) {
						vo.setSave(!vo.getSave());
						viewDataList.set(position, vo);
						notifyDataSetChanged();
						Toast.makeText(context, "已将"+vo.getName()+"添加关注成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, vo.getName()+"添加关注失败", Toast.LENGTH_SHORT).show();
					}					
				}
			}
		}
	}

}
