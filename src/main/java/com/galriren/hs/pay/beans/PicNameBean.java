/*
 * Pairs a picture string with an Android Bitmap in one mutable holder, with neither field checked
 * or derived.
 */
package com.galriren.hs.pay.beans;

import android.graphics.Bitmap;

public class PicNameBean {
	private String pic;
	private Bitmap bit;
	public Bitmap getBit() {
		return bit;
	}

	public void setBit(Bitmap bit) {
		this.bit = bit;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}



}
