/*
 * Plain holder for an id, a name, the int num, the string pic and a Bitmap img. Each value is
 * stored and returned unchanged, with no checks.
 */
package com.meldebex.android2.VO;

import android.graphics.Bitmap;

public class Image_type_VO {

	String id;
	String name;
	int num;
	String pic;
	Bitmap img;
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
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public Bitmap getImg() {
		return img;
	}
	public void setImg(Bitmap img) {
		this.img = img;
	}
}
