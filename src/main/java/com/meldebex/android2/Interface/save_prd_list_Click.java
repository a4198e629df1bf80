/*
 * Two click callbacks, add and check, each given a position.
 */
package com.meldebex.android2.Interface;

public interface save_prd_list_Click {
	public void addClick(int btnPosition);
	public void checkClick(int btnPosition);
}
