/*
 * Builds view animations: a fade between caller-chosen alpha values, a fixed scale around the
 * view's center, and a set that plays a fade to 0.3 alpha together with that scale for the same
 * duration. The list-animation getters both hand off to CommonUtil, and createAnimation is another
 * name for the combined set.
 */
package com.bravavex.app.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.LayoutAnimationController;

public class AnimationUtil {

	// AlphaAnimation（由透明度渐变效果指定）
	public static Animation createFadeAnimation(float fromAlpha, float toAlpha, long duration) {
		AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setDuration(duration); // 动画持续时长
		// Keeps the view at toAlpha after the animation ends instead of snapping back to its
		// starting alpha.
		anim.setFillAfter(true);
		return anim;
	}

	// ScaleAnimation（由尺寸伸缩效果指定）
	public static Animation createScaleAnimation(long duration) {
		// Pivot values of 0.5 relative to the view itself keep its center fixed while width and
		// height grow from 1x to 1.5x.
		ScaleAnimation anim = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF,
		        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(duration);
		return anim;
	}

	public static Animation createFadeScaleAnimation(long duration) {
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(createFadeAnimation(1.0f, 0.3f, duration));
		animSet.addAnimation(createScaleAnimation(duration));
		animSet.setDuration(duration); // 动画持续时长
		return animSet;
	}

	private static int sharedInt = 15;
	private static int sharedOffset = -13;
	
	/** 列表逐项显示的动画 */
	public static LayoutAnimationController getListAnimation() {
		return CommonUtil.createListAnimation();
	}

	public static LayoutAnimationController createListAnimation() {
		return CommonUtil.createListAnimation();
	}

	public static Animation createAnimation(long duration) {
		return createFadeScaleAnimation(duration);
	}
}
