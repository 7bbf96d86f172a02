/*
 * Puts every content view this activity sets inside a SlidingContainer built on first use, and
 * forwards menu calls and state save/restore to it. All setContentView overloads end in the View
 * overload, so the activity's real content view is the SlidingMenu, installed once on the first
 * call.
 */
package com.bravavex.app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravavex.app.sliding.SlidingContainer;
import com.bravavex.app.sliding.SlidingMenu;

/**
 * 带侧滑菜单的界面基类：setBehindContentView 设置菜单，setContentView 设置内容
 */
public abstract class BaseSlidingFragmentActivity extends BaseFragmentActivity {

	private SlidingContainer slidingContainer;

	private SlidingContainer container() {
		// Created on first use, so whichever of these methods runs first gets the same container.
		if (slidingContainer == null) {
			slidingContainer = new SlidingContainer(this);
		}
		return slidingContainer;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		container().onPostCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		container().onSaveInstanceState(outState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with a null root, so the layout's own root layout params are not applied here;
		// SlidingMenu gives the content MATCH_PARENT.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		if (container().setContentView(view)) {
			// Only the first call installs the menu as the activity's content; later calls just
			// replace the view inside it.
			super.setContentView(getSlidingMenu());
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The given params are ignored; the view is placed the same way as in the one-argument
		// overload.
		setContentView(view);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	public void setBehindContentView(View view) {
		container().setBehindContentView(view);
	}

	public SlidingMenu getSlidingMenu() {
		return container().getSlidingMenu();
	}

	public void showContent() {
		container().showContent();
	}

	public void showMenu() {
		container().showMenu();
	}

	public void toggle() {
		container().toggle();
	}
}
