package com.bravavex.app.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 悬浮菜单展开、收起的动画
 */
public class AnimUtil {

	private static Animation showAnim;
	private static Animation hideAnim;

	/** 加载动画 (界面创建时调用一次) */
	public static void loadAnims(Context context) {
		showAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		hideAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
	}

	/** 展开菜单：显示菜单与关闭图标，隐藏打开图标 */
	public static void showMenu(View menuLayout, View openIcon, View closeIcon) {
		menuLayout.setVisibility(View.VISIBLE);
		if (showAnim != null) {
			menuLayout.startAnimation(showAnim);
		}
		openIcon.setVisibility(View.GONE);
		closeIcon.setVisibility(View.VISIBLE);
	}

	/** 收起菜单 */
	public static void hideMenu(View menuLayout, View openIcon, View closeIcon) {
		if (hideAnim != null && menuLayout.getVisibility() == View.VISIBLE) {
			menuLayout.startAnimation(hideAnim);
		}
		menuLayout.setVisibility(View.GONE);
		openIcon.setVisibility(View.VISIBLE);
		closeIcon.setVisibility(View.GONE);
	}
}
