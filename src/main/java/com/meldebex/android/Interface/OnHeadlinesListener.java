/*
 * Callback interface with a single method that receives an int when a menu item is selected.
 */
package com.meldebex.android.Interface;

public interface OnHeadlinesListener {
	public void OnMenuSelect(int lv);
}
