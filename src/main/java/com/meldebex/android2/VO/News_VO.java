/*
 * Mutable holder for one news entry, made of string fields plus an optional decoded Bitmap. Each
 * value is stored and returned through a plain setter/getter pair, with no checks or conversion.
 */
package com.meldebex.android2.VO;

import android.graphics.Bitmap;

public class News_VO {

	/**
	 * Fields are package-private, so code in this package can also reach them directly and bypass
	 * the accessors.
	 */
	String cid;
	String id;
	String large;
	String pic;  //图片
	String pid;
	String small;
	String story_date;
	String title;
	String url;
	String short_summary;
	/**
	 * The decoded image is kept apart from the pic string and stays null until setImg runs, so
	 * readers must check it before drawing.
	 */
	Bitmap img;
	public void setImg(Bitmap img){
		this.img = img;
	}
	public Bitmap getImg(){
		return img;
	}
	public void setShort_summary(String short_summary) {
		this.short_summary = short_summary;
	}
	public String getShort_summary() {
		return short_summary;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLarge(String large) {
		this.large = large;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setSmall(String small) {
		this.small = small;
	}
	public void setStory_date(String story_date) {
		this.story_date = story_date;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getCid() {
		return cid;
	}
	public String getId() {
		return id;
	}
	public String getLarge() {
		return large;
	}
	public String getPic() {
		return pic;
	}
	public String getPid() {
		return pid;
	}
	public String getSmall() {
		return small;
	}
	public String getStory_date() {
		return story_date;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
}
