package com.bravavex.app.widget;

/**
 * 抽屉关闭监听（与 OnDrawerCloseListener 相同）
 */
public interface OnDrawerClosedListener extends OnDrawerCloseListener {
}
