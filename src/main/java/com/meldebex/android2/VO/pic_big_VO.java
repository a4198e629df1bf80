/*
 * Holds one large picture: its pic string, an optional decoded Bitmap and an inDown flag. cycleImg
 * drops the Bitmap reference.
 */
package com.meldebex.android2.VO;

import android.graphics.Bitmap;

public class pic_big_VO {

	Bitmap img;
	String pic;
	boolean inDown;
	public void setInDown(boolean inDown){
		this.inDown = inDown;
	}
	public boolean getInDown(){
		return inDown;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setImg(Bitmap img) {
		this.img = img;
	}
	public Bitmap getImg() {
		return img;
	}
	public String getPic() {
		return pic;
	}
	//回收内存
	public void cycleImg(){
		// A null or already recycled img is left as is. Otherwise only this reference is cleared
		// and a collection is requested; recycle() is not called, so any other holder of the
		// Bitmap keeps a usable image.
		if (img != null && !img.isRecycled()) {
			img = null;
			System.gc();
		}
	}
}
