/*
 * Holder for a province's string id and name; city_list_Adapter shows the name as group text.
 */
package com.meldebex.android2.VO;

public class province_VO {

	String id;
	String name;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
