/*
 * Holds one seller's profile: name, address, phone, price and brand text, int codes and points,
 * coordinates with a distance, a pic string and decoded Bitmap, plus two save flags. Every value
 * passes through accessors without checks or derived computation.
 */
package com.meldebex.android2.VO;

import android.graphics.Bitmap;

public class seller_VO {

	String id;
	String sellername;
	String address;
	String sellernick;
	String price;
	/**
	 * isbrand and costatus are ints whose meaning is set by whoever fills them; both read 0 until
	 * set.
	 */
	int isbrand;
	int costatus;
	String telephone;
	/**
	 * lat, lon and juli default to 0.0, so an unset coordinate or distance cannot be told apart
	 * from a real zero. juli is stored as given and is not computed from lat and lon here.
	 */
	double lat;
	double lon;
	double juli;
	/**
	 * jifen is an int that reads 0 until setJifen.
	 */
	int jifen;
	String pic;
	String brandname;
	/**
	 * save and save_select are separate flags and neither setter touches the other.
	 */
	boolean save;
	boolean save_select;
	/**
	 * Null until setImg, independent of pic.
	 */
	Bitmap img;
	public void setSave_select(boolean save_select){
		this.save_select = save_select;
	}
	public boolean getSave_select(){
		return save_select;
	}
	public void setImg(Bitmap img){
		this.img = img;
	}
	public Bitmap getImg(){
		return img;
	}
	public void setSave(boolean save){
		this.save = save;
	}
	public boolean getSave(){
		return save;
	}
	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}
	public String getBrandname() {
		return brandname;
	}
	public void setJuli(double juli) {
		this.juli = juli;
	}

	public double getJuli() {
		return juli;
	}

	public void setJifen(int jifen) {
		this.jifen = jifen;
	}

	public int getJifen() {
		return jifen;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSellername(String sellername) {
		this.sellername = sellername;
	}

	public void setSellernick(String sellernick) {
		this.sellernick = sellernick;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCostatus(int costatus) {
		this.costatus = costatus;
	}

	public void setIsbrand(int isbrand) {
		this.isbrand = isbrand;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public int getCostatus() {
		return costatus;
	}

	public String getId() {
		return id;
	}

	public int getIsbrand() {
		return isbrand;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getPrice() {
		return price;
	}

	public String getSellername() {
		return sellername;
	}

	public String getSellernick() {
		return sellernick;
	}

	public String getTelephone() {
		return telephone;
	}
}
