package com.bravavex.app.widget;

/**
 * 抽屉拖动监听（与 OnDrawerScrollListener 相同）
 */
public interface ScrollStateListener extends OnDrawerScrollListener {
}
