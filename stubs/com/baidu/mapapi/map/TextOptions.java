/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.TextOptions), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {

	int fontSize = 12;
	int fontColor = 0xff000000;
	String text;
	LatLng position;
	int zIndex;

	public TextOptions fontSize(int fontSize) {
		this.fontSize = fontSize;
		return this;
	}

	public TextOptions fontColor(int fontColor) {
		this.fontColor = fontColor;
		return this;
	}

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (text == null || position == null) {
			throw new IllegalStateException("when you add a text overlay, you must set the text and the position");
		}
		return new Overlay(this, zIndex, null);
	}
}
