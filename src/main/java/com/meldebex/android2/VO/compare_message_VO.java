/*
 * Holds one comparison row: a title, two values p1 and p2, a same string and a line flag. All of
 * them are set and read without validation.
 */
package com.meldebex.android2.VO;

public class compare_message_VO {

	String title;
	String p1;
	String p2;
	/**
	 * same is text, not a boolean, so callers compare its content rather than test it.
	 */
	String same;
	boolean line;
	public void setTitle(String title) {
		this.title = title;
	}

	public void setP1(String p1) {
		this.p1 = p1;
	}

	public void setP2(String p2) {
		this.p2 = p2;
	}

	public void setSame(String same) {
		this.same = same;
	}

	public void setLine(boolean line) {
		this.line = line;
	}

	public String getTitle() {
		return title;
	}

	public String getP1() {
		return p1;
	}

	public String getP2() {
		return p2;
	}

	public String getSame() {
		return same;
	}

	public boolean getLine() {
		return line;
	}

}
