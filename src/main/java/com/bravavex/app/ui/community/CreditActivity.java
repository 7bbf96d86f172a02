/*
 * Opens a points-mall web page from the "url" extra in a WebView under a navigation bar built in
 * code. onCreate sets up the window first, then initView (which runs initNavigationBar and then
 * initWebView) builds the layout, and only then are the back and share clicks wired. The page
 * calls into Java through a bridge named "credits". Its login, copyCode and localRefresh calls hop
 * to the UI thread and go to the static creditsListener; share instead stores the share details
 * and reveals the share button. A true IS_WAKEUP_LOGIN makes the next onResume reload the page
 * once, and back steps through web history before closing.
 */
package com.bravavex.app.ui.community;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.ui.text.SystemStatusManager;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 积分（车币）商城页面：导航栏 + WebView，打开Intent中"url"指定的商城页面。
 * Subclasses (MyCreditActivity) build their own navigation bar and layout by overriding
 * initNavigationBar and initView. The page talks back through the JavaScript object "credits"
 * (login, copyCode, share, localRefresh), which is passed on to the static creditsListener.
 * After a login the subclass sets IS_WAKEUP_LOGIN, and the page is reloaded on resume.
 */
public class CreditActivity extends Activity {

	/** 商城页面回调，由子类在onCreate中设置 */
	public static CreditsListener creditsListener;
	/** 登录后回到本页时为true，onResume时刷新页面 */
	public static boolean IS_WAKEUP_LOGIN = false;

	/**
	 * May be null when the extra is missing; then onCreate loads nothing.
	 */
	protected String url;
	protected SystemStatusManager tintManager;

	protected LinearLayout mLinearLayout;
	protected RelativeLayout mNavigationBar;
	protected TextView mTitle;
	protected LinearLayout mBackView;
	protected TextView mShare;
	protected WebView mWebView;

	/** 页面提供的分享信息 */
	private String shareUrl, shareImage, shareTitle, shareContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds any content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 与BaseActivity一致：沉浸状态栏
		if (DataCacheUtil.getTitleStyle(this) > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager = new SystemStatusManager(this);
		}
		url = getIntent().getStringExtra("url");

		initView();
		// initView must run first, since it creates mLinearLayout, mBackView, mShare and mWebView.
		// A subclass overriding initView or initNavigationBar has to assign all four before the
		// listener lines below use them.
		setContentView(mLinearLayout);

		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens until the page has sent share info through the bridge and a
				// listener is set.
				if (creditsListener != null && shareUrl != null) {
					creditsListener.onShareClick(mWebView, shareUrl, shareImage, shareContent, shareTitle);
				}
			}
		});
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * 导航栏：返回、标题、分享
	 */
	protected void initNavigationBar() {
		mNavigationBar = new RelativeLayout(this);
		mBackView = new LinearLayout(this);
		TextView backTxt = new TextView(this);
		backTxt.setText("返回");
		mBackView.addView(backTxt);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mNavigationBar.addView(mBackView, lp);

		mTitle = new TextView(this);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mNavigationBar.addView(mTitle, lp);

		mShare = new TextView(this);
		mShare.setText("分享");
		// The button stays hidden until the page calls share().
		mShare.setVisibility(View.INVISIBLE);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mNavigationBar.addView(mShare, lp);
	}

	/**
	 * 页面布局：导航栏在上，WebView在下
	 */
	protected void initView() {
		mLinearLayout = new LinearLayout(this);
		mLinearLayout.setBackgroundColor(Color.WHITE);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// The bar must exist before it is added as the top child, with the WebView added below it.
		initNavigationBar();
		mLinearLayout.addView(mNavigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		initWebView();
		mLinearLayout.addView(mWebView);
	}

	/**
	 * 创建WebView，页面标题显示到导航栏，页面内链接在本页打开
	 */
	protected void initWebView() {
		mWebView = new WebView(this);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// JavaScript must be on, or the page could not reach the "credits" bridge at all.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes a new CreditsBridge to page script as window.credits.
		mWebView.addJavascriptInterface(new CreditsBridge(), "credits");
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (mTitle != null) {
					mTitle.setText(title);
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Every link opens inside this WebView rather than an external browser; returning
				// true tells WebView the app has handled the URL.
				view.loadUrl(link);
				return true;
			}
		});
	}

	/**
	 * 页面通过 window.credits 调用的方法，在界面线程转给creditsListener
	 */
	final class CreditsBridge {

		@JavascriptInterface
		public void login() {
			// WebView calls @JavascriptInterface methods on its own background thread, so the work
			// is posted to the UI thread before it touches views or the WebView.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						// Passes the current page URL so the listener knows which page wants the
						// login.
						creditsListener.onLoginClick(mWebView, mWebView.getUrl());
					}
				}
			});
		}

		@JavascriptInterface
		public void copyCode(final String code) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onCopyCode(mWebView, code);
					}
				}
			});
		}

		@JavascriptInterface
		public void localRefresh() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onLocalRefresh(mWebView, mWebView.getUrl());
					}
				}
			});
		}

		/**
		 * 页面提供分享信息后显示分享按钮
		 */
		@JavascriptInterface
		public void share(final String link, final String image, final String title, final String content) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// These fields are written on the UI thread, the same thread that reads them
					// in the share click handler.
					shareUrl = link;
					shareImage = image;
					shareTitle = title;
					shareContent = content;
					mShare.setVisibility(View.VISIBLE);
					mShare.setClickable(true);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (IS_WAKEUP_LOGIN) {
			// The static flag is cleared before the reload, so one login causes exactly one
			// reload, done by whichever instance resumes first.
			IS_WAKEUP_LOGIN = false;
			if (mWebView != null) {
				mWebView.reload();
			}
		}
	}

	protected void onBackClick() {
		// Back walks the WebView history first and closes the screen only when there is no earlier
		// page.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}
}
