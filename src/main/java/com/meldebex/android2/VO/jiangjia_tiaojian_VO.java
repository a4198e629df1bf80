/*
 * Holds a set of filter choices, each as a code with its display name: sid, city, pid, prov, cid
 * and sort, each with a matching _name field. Every value is set on its own with no checks.
 */
package com.meldebex.android2.VO;

public class jiangjia_tiaojian_VO {

	/**
	 * Each code field pairs with the _name field of the same stem, but the setters are
	 * independent. A caller changing a code must also set its name, or the two fall out of step.
	 */
	String sid;
	String city;
	String pid;
	String prov;
	String cid;
	String cid_name;
	String city_name;
	String prov_name;
	String pid_name;
	String sid_name;
	/**
	 * sort and sort_name follow the same code and label pairing as the location and id fields.
	 */
	String sort;
	String sort_name;

	public void setSid_name(String sid_name) {
		this.sid_name = sid_name;
	}

	public void setCid_name(String cid_name) {
		this.cid_name = cid_name;
	}

	public void setPid_name(String pid_name) {
		this.pid_name = pid_name;
	}

	public void setProv_name(String prov_name) {
		this.prov_name = prov_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setSort_name(String sort_name) {
		this.sort_name = sort_name;
	}

	public String getCid_name() {
		return cid_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getPid_name() {
		return pid_name;
	}

	public String getProv_name() {
		return prov_name;
	}

	public String getSid_name() {
		return sid_name;
	}

	public String getSort_name() {
		return sort_name;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getCid() {
		return cid;
	}

	public String getCity() {
		return city;
	}

	public String getPid() {
		return pid;
	}

	public String getProv() {
		return prov;
	}

	public String getSid() {
		return sid;
	}

	public String getSort() {
		return sort;
	}

}
