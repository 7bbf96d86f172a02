package com.bravavex.app.ui.community;

import android.webkit.WebView;

/**
 * 积分商城页面的回调：分享、复制券码、登录、局部刷新。
 * CreditActivity calls the one held in CreditActivity.creditsListener when the mall page asks for
 * one of these actions.
 */
public interface CreditsListener {

	/** 分享当前商城页面 */
	void onShareClick(WebView webView, String shareUrl, String imageUrl, String content, String title);

	/** 复制兑换券码 */
	void onCopyCode(WebView webView, String code);

	/** 页面需要用户登录，currUrl为登录后要回到的页面 */
	void onLoginClick(WebView webView, String currUrl);

	/** 页面要求刷新当前内容 */
	void onLocalRefresh(WebView webView, String currUrl);
}
