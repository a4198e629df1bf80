/*
 * Holder for one city: its string id and name, plus its province's id and name as two more strings
 * rather than a link to a province_VO. The two pairs are set separately, and nothing here keeps
 * them in step.
 */
package com.meldebex.android2.VO;

public class city_VO {

	String id;
	String name;
	String provinceID;
	String provinceName;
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
	public String getProvinceID() {
		return provinceID;
	}
	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
