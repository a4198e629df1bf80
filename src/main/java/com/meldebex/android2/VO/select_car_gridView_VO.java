/*
 * Holder for one grid cell: a name, an int type and id, and a select flag read through getSelect.
 * Every value is stored unchecked.
 */
package com.meldebex.android2.VO;

public class select_car_gridView_VO {

	String name;
	int type;
	int id;
	boolean select;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean getSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
