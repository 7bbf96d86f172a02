/*
 * Places a named tag on a picture, keeping its position both in view coordinates (x, y) and in
 * image coordinates (imgX, imgY), plus the View that shows it. The two coordinate pairs are set
 * independently and are not converted into each other here.
 */
package com.bravavex.app.domain.phototag;

import android.view.View;
import com.bravavex.app.domain.Entity;

/**
 * 图片上的标签。
 */
public class PhotoTagInfo extends Entity {

	private static final long serialVersionUID = 5246756118207737709L;

	/** 标签名称 */
	private String name;
	/** 在视图上的横坐标 */
	private int x;
	/** 在视图上的纵坐标 */
	private int y;
	/** 在图片上的横坐标 */
	private int imgX;
	/** 在图片上的纵坐标 */
	private int imgY;
	/** 显示标签的视图 */
	private transient View v;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getImgX() {
		return imgX;
	}

	public void setImgX(int imgX) {
		this.imgX = imgX;
	}

	public int getImgY() {
		return imgY;
	}

	public void setImgY(int imgY) {
		this.imgY = imgY;
	}

	/**
	 * v is transient, so Java serialization drops it, and a restored tag has a null view until
	 * setV is called again.
	 */
	public View getV() {
		return v;
	}

	public void setV(View v) {
		this.v = v;
	}

}
