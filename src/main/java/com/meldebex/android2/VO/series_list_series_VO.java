/*
 * Holds one row of a car model list: a boolean flag, a maker ID and name, and a model ID, name,
 * guide price and bitmap, each set and read through plain accessors with no checks, so any field
 * stays null (or false) until its setter is called.
 */
package com.meldebex.android2.VO;

import android.graphics.Bitmap;

// 车款列表
public class series_list_series_VO {

	boolean changshang;
	String changshangID;
	String changshangName;
	String cid;
	String name;
	/**
	 * Stores the Bitmap reference as given, so the image stays in memory for as long as this
	 * object is reachable.
	 */
	Bitmap img;
	String price;

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setChangshang(boolean changshang) {
		this.changshang = changshang;
	}

	public boolean getChangshang() {
		return changshang;
	}

	// 厂商ID
	public void setChangshangID(String data) {
		changshangID = data;
	}

	// 厂商名称
	public void setChangshangName(String data) {
		changshangName = data;
	}

	public String getChangshangID() {
		return changshangID;
	}

	public String getChangshangName() {
		return changshangName;
	}

	// 车款ID
	public void setCid(String data) {
		cid = data;
	}

	// 车款名称
	public void setName(String data) {
		name = data;
	}

	// 厂商指导价
	public void setPrice(String data) {
		price = data;
	}

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

}
