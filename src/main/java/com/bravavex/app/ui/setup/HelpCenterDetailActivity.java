/*
 * Shows a help page or a linked web page in a WebView under a title bar. onCreate inflates the
 * layout, binds the views, wires the back button and then calls init. init picks the title and URL
 * from the fromType extra. The fixed help pages are paths under AppConfig.downHtmlSite, while
 * types 3 and 7 take the URL, and for type 7 also the title, from intent extras. When no title is
 * given, the page's own title fills the bar once loading finishes, and the back key steps back
 * through the WebView's history before it closes the screen.
 */
package com.bravavex.app.ui.setup;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.StringUtils;

/**
 * 帮助详情(网页)：fromType 1-常见问题;2-新手帮助;3-推送的链接(url);5-红包疑问;6-红包规则;7-社区帖子链接(webUrl,webTitle)
 */
public class HelpCenterDetailActivity extends BaseActivity {

	private LinearLayout backLayout;
	private TextView titleTxt;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_helpcenter_detail_activity);
		// The views must be bound first, because setListener and init both use the fields set
		// here.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.layout_back);
		titleTxt = (TextView) findViewById(R.id.tv_helpcenter_title);
		webView = (WebView) findViewById(R.id.didi_webview);
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		// A missing extra gives 1. Any value with no case below, such as 1 or 4, falls to the
		// default FAQ page.
		int fromType = getIntent().getIntExtra("fromType", 1);
		String title;
		String url;
		switch (fromType) {
		case 2:
			title = "新手帮助";
			url = AppConfig.downHtmlSite + "/html/help/guide.html";
			break;
		case 3:
			// The title is left empty so that onPageFinished replaces it with the page's own
			// title.
			title = "";
			url = getIntent().getStringExtra("url");
			break;
		case 5:
			title = "红包疑问";
			url = AppConfig.downHtmlSite + "/html/help/redpack_question.html";
			break;
		case 6:
			title = "红包规则";
			url = AppConfig.downHtmlSite + "/html/help/redpack_rule.html";
			break;
		case 7:
			title = getIntent().getStringExtra("webTitle");
			url = getIntent().getStringExtra("webUrl");
			break;
		default:
			title = "常见问题";
			url = AppConfig.downHtmlSite + "/html/help/faq.html";
			break;
		}
		// A null webTitle from type 7 becomes empty, so the page title is used instead.
		titleTxt.setText(title == null ? "" : title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String pageUrl) {
				// 无指定标题时显示网页标题
				if (StringUtils.isBlank(titleTxt.getText().toString()) && view.getTitle() != null) {
					titleTxt.setText(view.getTitle());
				}
			}
		});
		// When type 3 or 7 supplies no URL, nothing is loaded and the page stays empty.
		if (!StringUtils.isBlank(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Pages visited inside the WebView are unwound first, and the activity closes only when
		// there is no history left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
