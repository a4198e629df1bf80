/*
 * Feeds an ExpandableListView with provinces as groups and cities as children. Group i's children
 * are list i of childArray, so the two lists line up by position, and both are read afresh on
 * every call. Each row view is inflated once and then refilled when recycled; the group row also
 * swaps its arrow image by expanded state.
 */
package com.meldebex.android2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldebex.android2.R;
import com.meldebex.android2.VO.city_VO;
import com.meldebex.android2.VO.province_VO;

import java.util.List;

/**
 * Provinces (province_VO) and, under each, its cities (city_VO). Both lists are kept by
 * reference: the caller fills them later and calls notifyDataSetChanged.
 */
public class city_list_Adapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	/**
	 * Every element must be a province_VO, because getGroupView casts it.
	 */
	private List<Object> groupArray;
	/**
	 * Element i holds group i's children, each a city_VO; this list may be shorter than
	 * groupArray.
	 */
	private List<List<Object>> childArray;

	public city_list_Adapter(Context context, List<Object> groupArray, List<List<Object>> childArray) {
		inflater = LayoutInflater.from(context);
		this.groupArray = groupArray;
		this.childArray = childArray;
	}

	@Override
	public int getGroupCount() {
		return groupArray.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups past the end of childArray count as empty instead of throwing. For example, 5
		// provinces with 3 child lists filled so far give groups 3 and 4 no children.
		return groupPosition < childArray.size() ? childArray.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupArray.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childArray.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which shift when the lists change; hasStableIds returning false
		// tells the list not to rely on them across updates.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The view is inflated without a parent, so the root layout params from the XML are
			// not applied. Recycled views skip this step and are only refilled.
			convertView = inflater.inflate(R.layout.city_group, null);
		}
		// The arrow is set on every bind (down while expanded, right while collapsed), because a
		// recycled row may still carry the other state.
		province_VO vo = (province_VO) groupArray.get(groupPosition);
		((TextView) convertView.findViewById(R.id.city_group_province_TextView)).setText(vo.getName());
		((ImageView) convertView.findViewById(R.id.city_group_right_image))
				.setImageResource(isExpanded ? R.drawable.jiantou_down : R.drawable.jiantou_right);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_child, null);
		}
		city_VO vo = (city_VO) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.city_childTextView)).setText(vo.getName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returns true so that taps on city rows reach the list's child click listener.
		return true;
	}
}
