/*
 * Pairs an integer value with a display name, set once in the constructor and exposed through
 * public fields.
 */
package com.bravavex.app.domain.common;

import com.bravavex.app.domain.Entity;

/**
 * 数值与名称组成的选项（如学历）。
 */
public class Item extends Entity {

	private static final long serialVersionUID = 5777280861805710079L;


	public int value;
	public String name;

	public Item(int value, String name) {
		this.value = value;
		this.name = name;
	}

}
