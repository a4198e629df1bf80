/*
 * Plain holder for one titled text entry with a boolean flag and an int length. Values are stored
 * and returned unchanged.
 */
package com.meldebex.android2.VO;

public class canpei_VO {

	String title;
	String message;
	boolean fenlan;
	/**
	 * Stays 0 until setLen is called.
	 */
	int len;
	public void setLen(int len){
		this.len = len;
	}
	public int getLen(){
		return len;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {

		this.message = message;
	}

	public void setFenlan(boolean fenlan) {

		this.fenlan = fenlan;
	}

	public String getTitle() {

		return title;
	}

	public String getMessage() {

		return message;
	}

	public boolean getFenlan() {

		return fenlan;
	}

}
