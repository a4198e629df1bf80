/*
 * Holds one recommended product: ids, style, names and price as strings, a pic string and its
 * decoded Bitmap, plus a save flag. Values are stored as given.
 */
package com.meldebex.android2.VO;

import android.graphics.Bitmap;

public class recommend_prd_VO {

	String pid;
	String cid;
	String prdstyle;
	String name;
	String catesubname;
	/**
	 * Price is text, so numeric use needs parsing by the caller.
	 */
	String price;
	/**
	 * img stays null until setImg, independently of pic, so a pic string does not guarantee a
	 * drawn image.
	 */
	Bitmap img;
	String pic;
	boolean save;
	public void setSave(boolean save){
		this.save = save;
	}
	public boolean getSave(){
		return save;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setCatesubname(String catesubname) {
		this.catesubname = catesubname;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setImg(Bitmap img) {
		this.img = img;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPrdstyle(String prdstyle) {
		this.prdstyle = prdstyle;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCatesubname() {
		return catesubname;
	}

	public String getCid() {
		return cid;
	}

	public Bitmap getImg() {
		return img;
	}

	public String getName() {
		return name;
	}
	public String getPic() {
		return pic;
	}
	public String getPid() {
		return pid;
	}

	public String getPrdstyle() {
		return prdstyle;
	}

	public String getPrice() {
		return price;
	}
}
