/*
 * One click callback that identifies its target by group position plus child position.
 */
package com.meldebex.android2.Interface;

public interface select_resultAddClick {
	public void addPrdClick(int groupPosition,int childPosition);
}
