/*
 * Holds one listing with product, price, seller and location details, each kept as a string, plus
 * an optional decoded image. Every field is written and read through a plain accessor pair with no
 * parsing or checks.
 */
package com.meldebex.android2.VO;

import android.graphics.Bitmap;

public class jiangjia_message_VO {

	String prdid;
	String prdname;
	/**
	 * msrp, saleprice and amount are strings, so any numeric sort or comparison needs the caller
	 * to parse them first and handle text that is not a number.
	 */
	String msrp;
	String saleprice;
	String amount;
	String sellerid;
	String sellername;
	String catesubclass;
	String cityName;
	String prdpic;
	String signid;
	String provinceName;
	String telphone;
	String detail_url;
	/**
	 * The explicit null matches the default, and getImgBitmap returns null until an image is set,
	 * so drawing code must check it.
	 */
	Bitmap imgBitmap = null; 
	public void setImgBitmap(Bitmap imgBitmap){
		this.imgBitmap = imgBitmap;
	}
	public Bitmap getImgBitmap(){
		return imgBitmap;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCatesubclass(String catesubclass) {
		this.catesubclass = catesubclass;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public void setMsrp(String msrp) {
		this.msrp = msrp;
	}

	public void setPrdid(String prdid) {
		this.prdid = prdid;
	}

	public void setPrdname(String prdname) {
		this.prdname = prdname;
	}

	public void setPrdpic(String prdpic) {
		this.prdpic = prdpic;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

	public void setSellerid(String sellerid) {
		this.sellerid = sellerid;
	}

	public void setSellername(String sellername) {
		this.sellername = sellername;
	}

	public void setSignid(String signid) {
		this.signid = signid;
	}

	/**
	 * The phone number is stored as given, with no format check.
	 */
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getAmount() {
		return amount;
	}

	public String getCatesubclass() {
		return catesubclass;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public String getMsrp() {
		return msrp;
	}

	public String getPrdid() {
		return prdid;
	}

	public String getPrdname() {
		return prdname;
	}

	public String getPrdpic() {
		return prdpic;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getSaleprice() {
		return saleprice;
	}

	public String getSellerid() {
		return sellerid;
	}

	public String getSellername() {
		return sellername;
	}

	public String getSignid() {
		return signid;
	}

	public String getTelphone() {
		return telphone;
	}

}
