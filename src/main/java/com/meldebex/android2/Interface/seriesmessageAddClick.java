/*
 * One click callback that reports only the clicked position.
 */
package com.meldebex.android2.Interface;

public interface seriesmessageAddClick {
	public void addPrdClick(int position);
}
