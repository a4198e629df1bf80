/*
 * Holds one saved product with ids, name, price, category and sign names, an optional Bitmap and
 * four independent boolean flags. Each value is stored and returned through its accessors with no
 * cross-checks.
 */
package com.meldebex.android2.VO;

import android.graphics.Bitmap;

public class save_Prd_VO {

	String pid;
	String prdname;
	String price;
	String cid;
	/**
	 * Null until setImg, so list drawing must allow for a missing image.
	 */
	Bitmap img;
	String catename;
	String signname;
	/**
	 * save, select, inCompare and selectCompare all default to false and are set separately, so no
	 * setter changes another flag. Callers that need, for instance, selectCompare only when
	 * inCompare is set must keep that rule themselves.
	 */
	boolean save;
	boolean select;
	boolean inCompare; //是否加入对比
	boolean selectCompare; //选中
	public void setSelectCompare(boolean selectCompare){
		this.selectCompare = selectCompare;
	}
	public boolean getSelectCompare(){
		return selectCompare;
	}
	
	public void setInCompare(boolean inCompare){
		this.inCompare = inCompare;
	}
	public boolean getInCompare(){
		return inCompare;
	}
	
	public void setSelect(boolean select){
		this.select = select;
	}
	public boolean getSelect(){
		return select;
	}
	public void setCatename(String catename) {
		this.catename = catename;
	}

	public void setSignname(String signname) {
		this.signname = signname;
	}

	public String getCatename() {
		return catename;
	}

	public String getSignname() {
		return signname;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCid() {
		return cid;
	}

	public void setSave(boolean save) {
		this.save = save;
	}

	public boolean getSave() {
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
