/*
 * Drives an ExpandableListView of series groups, each holding product children. Add taps on a
 * child go back to a select_resultAddClick callback with the group and child positions. Group rows
 * show a name, a price, an icon or fallback image, and an arrow that reflects the expanded state.
 * Child rows show the product name and price, plus an add button whose background depends on
 * whether the product is saved. getGroupView and getChildView both inflate a fresh view on every
 * call and ignore convertView, so no state carries over between rows.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldebex.android2.Interface.select_resultAddClick;
import com.meldebex.android2.R;
import com.meldebex.android2.VO.prd_VO;
import com.meldebex.android2.VO.series_list_series_VO;

import java.util.List;

public class select_series_list_Adapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater,inflater1;
	/**
	 * Entries are cast to series_list_series_VO in getGroupView.
	 */
	private List<Object> groupArray;//group子项
	/**
	 * One inner list per group, at the same index as in groupArray. getChildrenCount and getChild
	 * fail if a group has no matching entry.
	 */
	private List<List<Object>> childArray;//child子项
	private select_resultAddClick addClick;

	public select_series_list_Adapter(Context c,List<Object> vdl,List<List<Object>> vdlArray,select_resultAddClick click){
		inflater=LayoutInflater.from(c);
		inflater1=LayoutInflater.from(c);
		addClick=click;
		groupArray=vdl;
		childArray=vdlArray;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childArray.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0; hasStableIds returns false, so the list does not rely on these
		// ids.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View myView=inflater1.inflate(R.layout.series_list_child, null);
		// Children get the list_hui colour, while groups get list_white in getGroupView.
		myView.setBackgroundResource(R.color.list_hui);
		TextView nametextview=(TextView) myView.findViewById(R.id.series_list_child_prdname_textView);
		TextView priceTextView=(TextView) myView.findViewById(R.id.series_list_child_price_textView);
		Button addButton=(Button) myView.findViewById(R.id.series_list_add_Button);
		RelativeLayout addlLayout=(RelativeLayout) myView.findViewById(R.id.series_list_add_layout);
		prd_VO ov=(prd_VO) childArray.get(groupPosition).get(childPosition);
		nametextview.setText(ov.getPrdname());
		priceTextView.setText(ov.getPrice());
		
		// Saved products get the grey add background. The click listeners are attached either way,
		// so the callback still fires for saved items.
		if(ov.getSave()){
			addButton.setBackgroundResource(R.drawable.series_message_add_hui);
		}else{
			addButton.setBackgroundResource(R.drawable.series_message_add);
		}
		
		// The button and its surrounding layout get separate listeners with the same positions, so
		// a tap on either one reports the same child.
		addButton.setOnClickListener(new lvButtonListener(groupPosition,childPosition));
		addlLayout.setOnClickListener(new lvButtonListener(groupPosition,childPosition));
		return myView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childArray.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupArray.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupArray.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are just the positions, which change if groupArray is reordered; hasStableIds
		// reports false to match.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View myView=inflater.inflate(R.layout.series_list_group, null);
		myView.setBackgroundResource(R.color.list_white);
		TextView nametextview=(TextView) myView.findViewById(R.id.series_list_group_name_textView);
		TextView pricetextview=(TextView) myView.findViewById(R.id.series_list_group_price_textView);
		ImageView imageView=(ImageView) myView.findViewById(R.id.series_list_group_jiantou_imageView);
		ImageView iconImageView=(ImageView) myView.findViewById(R.id.series_list_group_imageView);
		// The arrow image is chosen from isExpanded each time the group view is built.
		if (isExpanded) {//展开状态 展开的图片
			imageView.setImageResource(R.drawable.zhankai);
		}else {
			imageView.setImageResource(R.drawable.hebing);
		}
		series_list_series_VO ov=(series_list_series_VO) groupArray.get(groupPosition);
		nametextview.setText(ov.getName());
		pricetextview.setText(ov.getPrice());
		// A group with no loaded bitmap falls back to the noimg drawable.
		if(ov.getImg()!=null){
			iconImageView.setImageBitmap(ov.getImg());
		}else{
			iconImageView.setImageResource(R.drawable.noimg);
		}
		
		return myView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	@Override
	public void onGroupCollapsed (int groupPosition){
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded (int groupPosition){
		super.onGroupExpanded(groupPosition);
	}
	
	/**
	 * Captures the positions at bind time. getChildView creates new listeners on every call, so a
	 * redrawn list always carries current positions.
	 */
	class lvButtonListener implements View.OnClickListener {
		private int groupPosition;
		private int childPosition;
		lvButtonListener(int gPos,int cPos) {
			groupPosition = gPos;
			childPosition = cPos;
		}
		@Override
		public void onClick(View v) {
			addClick.addPrdClick(groupPosition, childPosition);
		}
	}
	
	/**
	 * 动画监听器
	 */
	class animListener  implements Animation.AnimationListener{

		@Override
		public void onAnimationEnd(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		}

}
