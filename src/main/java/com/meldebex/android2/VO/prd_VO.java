/*
 * Holds one product row: id, name and price as strings, plus a year label with its flag and a save
 * flag. All values pass through accessors unchanged.
 */
package com.meldebex.android2.VO;

public class prd_VO {

	String pid;
	String prdname;
	String price;
	String yearName;
	/**
	 * year and yearName are stored separately, so setting one leaves the other as it was.
	 */
	boolean year;
	/**
	 * Defaults to false until setSave(true).
	 */
	boolean save;
	public void setSave(boolean save){
		this.save = save;
	}
	public boolean getSave(){
		return save;
	}
	public void setYear(boolean year) {
		this.year = year;
	}
	public void setYearName(String yearName) {
		this.yearName = yearName;
	}
	public String getYearName() {
		return yearName;
	}
	public boolean getYear() {
		return year;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPrdname(String prdname) {
		this.prdname = prdname;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPid() {
		return pid;
	}

	public String getPrdname() {
		return prdname;
	}

	public String getPrice() {
		return price;
	}

}
