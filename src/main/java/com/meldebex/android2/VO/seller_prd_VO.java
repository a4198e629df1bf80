/*
 * Holds one product from a seller's list: id, name, price, pic string and decoded Bitmap, a series
 * name, and save and title flags. All values pass through accessors unchanged.
 */
package com.meldebex.android2.VO;

import android.graphics.Bitmap;

public class seller_prd_VO {

	String pid;
	String prdname;
	String price;
	String pic;
	String seriesName;
	/**
	 * Null until setImg, regardless of pic.
	 */
	Bitmap img;
	boolean save;
	/**
	 * The title flag and seriesName are set independently, so a caller relying on one should set
	 * both.
	 */
	boolean title;
	public void setSeriesName(String seriesName){
		this.seriesName = seriesName;
	}
	public String getSeriesName(){
		return seriesName;
	}
	public void setTitle(boolean title){
		this.title = title;
	}
	public boolean getTitle(){
		return title;
	}
	public void setImg(Bitmap img){
		this.img = img;
	}
	public Bitmap getImg(){
		return img;
	}
	public void setPic(String pic){
		this.pic = pic;
	}
	public String getPic(){
		return pic;
	}
	public void setSave(boolean save){
		this.save = save;
	}
	public boolean getSave(){
		return save;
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
