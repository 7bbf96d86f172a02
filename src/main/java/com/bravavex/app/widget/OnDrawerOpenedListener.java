package com.bravavex.app.widget;

/**
 * 抽屉打开监听（与 OnDrawerOpenListener 相同）
 */
public interface OnDrawerOpenedListener extends OnDrawerOpenListener {
}
