/*
 * Holds one brand entry: id, name, alaf text, image URL and decoded Bitmap, plus two boolean
 * flags. Values pass through setters and getters unchanged.
 */
package com.meldebex.android2.VO;

import android.graphics.Bitmap;

public class for_brand_OV {

	String id;
	String name;
	String alaf;
	String imgUrl;
	/**
	 * img is filled separately from imgUrl and stays null until setImg, so a set URL does not
	 * imply a loaded image.
	 */
	Bitmap img;
	boolean firsAlaf;
	boolean titleWord;
	public void setTitleWord(boolean titleWord){
		this.titleWord = titleWord;
	}
	public boolean getTitleWord(){
		return titleWord;
	}
	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAlaf(String alaf) {
		this.alaf = alaf;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}
	public void setImgUrl(String imgUrl){
		this.imgUrl = imgUrl;
	}

	public void setFirsAlaf(boolean firsAlaf) {
		this.firsAlaf = firsAlaf;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAlaf() {
		return alaf;
	}
	public String getImgUrl(){
		return imgUrl;
	}
	public Bitmap getImg() {
		return img;
	}

	/**
	 * Reads firsAlaf, though its name is spelled differently from the setter, so search both
	 * spellings when tracing the flag.
	 */
	public boolean getFirstAlaf() {
		return firsAlaf;
	}

}
