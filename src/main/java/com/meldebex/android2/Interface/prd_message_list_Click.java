/*
 * Two click callbacks, each given the clicked button's position.
 */
package com.meldebex.android2.Interface;

public interface prd_message_list_Click {
	public void priceClick(int btnPosition);
	public void callClick(int btnPosition);
}
