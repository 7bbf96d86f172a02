package com.bravavex.app.widget.waterfalllistview.internal;

/**
 * 瀑布流列表的滚动监听（与 OnScrollListener 相同的回调）
 */
public interface WaterfallScrollListener extends OnScrollListener {
}
