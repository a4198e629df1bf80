/*
 * Holder for one series search entry with six string fields: id, name, pinyin, ename, brandname
 * and signname. Each is set and returned unchanged; nothing here trims, normalises or compares
 * them, and null is stored like any other value.
 */
package com.meldebex.android2.VO;

public class series_serach_VO {

	String id;
	String name;
	String pinyin;
	String ename;
	String brandname;
	String signname;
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
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getEname() {
		return ename;
	}
	public void setEname(String ename) {
		this.ename = ename;
	}
	public String getBrandname() {
		return brandname;
	}
	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}
	public String getSignname() {
		return signname;
	}
	public void setSignname(String signname) {
		this.signname = signname;
	}
}
