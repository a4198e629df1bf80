/*
 * Pairs a name with an int upDown, which stays 0 until set.
 */
package com.meldebex.android2.VO;

public class jiangjia_type_VO {

	String name;
	int upDown;
	public void setName(String name) {
		this.name = name;
	}
	public void setUpDown(int upDown) {
		this.upDown = upDown;
	}
	public String getName() {
		return name;
	}
	public int getUpDown() {
		return upDown;
	}
}
