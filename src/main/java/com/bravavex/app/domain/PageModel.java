/*
 * Holds a mutable page index and a per-page item count, both supplied to the constructor and
 * changeable afterwards through the setters.
 */
package com.bravavex.app.domain;

public class PageModel {
	private int index;
	private int View_Count = 10;

	public PageModel(int index, int View_Count) {
		this.index = index;
		this.View_Count = View_Count;
	}

	public int getIndex() {
		return index;
	}

	public int getView_Count() {
		return View_Count;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setView_Count(int view_Count) {
		View_Count = view_Count;
	}

}
