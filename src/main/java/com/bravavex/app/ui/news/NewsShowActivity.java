/*
 * Displays one web page in a WebView with a title bar and a bottom banner ad. onCreate reads the
 * "web", "webTitle" and "fromType" extras and closes at once when the address is blank; otherwise
 * it builds the title bar and the ad view. Loading the page and attaching listeners wait for the
 * first window focus. A loading dialog is shown when loading starts and closed when the
 * WebViewClient reports the page finished or an error. Leaving through the back button or the back
 * key reopens NewsArticleActivity when fromType is 2.
 */
package com.bravavex.app.ui.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.ui.base.BaseActivity;

import org.json.JSONObject;

/**
 * 新闻网页展示页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewsShowActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = NewsShowActivity.class.getSimpleName();

    private LinearLayout backLayout;
    private TextView titleTxt;
    private WebView wv;
    private LinearLayout backLayout2;
    private TextView titleTxt2;
    /**
     * Set only when the address is non-blank.
     */
    private BaseApplication baseApplication;
    private AdView adView;
    private RelativeLayout adLayout;
    private RelativeLayout adLayout2;

    /**
     * Read from the "fromType" extra, 0 when absent; only the value 2 changes what back() does.
     */
    private int fromType;
    private String web;
    /**
     * Pixel height for the ad view, converted from 60 dp.
     */
    private int dp60;

    private boolean isFirstShow = true;
    private LoadingDialog diaLogUtil;
    private boolean adIsShow = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.news_show);
        findViewById();
    }

    /**
     * With fromType 2 the list page is started before this page finishes, so back leads to the
     * news list; any other value just finishes.
     */
    private void back() {
        if (fromType == 2) {
            startActivity(NewsArticleActivity.class);
        }
        finish();
    }

    private void setTextSize() {
        if (DataCacheUtil.getTxtShowType(this) == 1) {
            StringUtils.setTextSizeFromDimen(getResources(), titleTxt,
                    R.dimen.article_titleTxt_textSize_big);
            StringUtils.setTextSizeFromDimen(getResources(), titleTxt2,
                    R.dimen.article_titleTxt_textSize_big);
        } else {
            StringUtils.setTextSizeFromDimen(getResources(), titleTxt,
                    R.dimen.article_titleTxt_textSize_normal);
            StringUtils.setTextSizeFromDimen(getResources(), titleTxt2,
                    R.dimen.article_titleTxt_textSize_normal);
        }
    }

    @Override
    protected void findViewById() {
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        backLayout2 = (LinearLayout) findViewById(R.id.backLayout2);
        titleTxt2 = (TextView) findViewById(R.id.titleTxt2);
        adLayout = (RelativeLayout) findViewById(R.id.adLayout);
        adLayout2 = (RelativeLayout) findViewById(R.id.adLayout2);
        wv = (WebView) findViewById(R.id.helpWeb);
        WebSettings ws = wv.getSettings();
        // JavaScript is enabled before any URL is loaded, so it applies to the first page too.
        ws.setJavaScriptEnabled(true);

        Intent intent = getIntent();
        fromType = intent.getIntExtra("fromType", 0);
        web = intent.getStringExtra("web");
        String webTitle = intent.getStringExtra("webTitle");
        dp60 = DensityUtil.dipToPx(this, 60.0F);
        // A blank or missing title falls back to a fixed default text.
        if (StringUtils.isBlank(webTitle)) {
            webTitle = "微博头条";
        }
        // A blank address ends the activity here, skipping the title, tint, text size and ad setup
        // below.
        if (StringUtils.isBlank(web)) {
            finish();
        } else {
            baseApplication = (BaseApplication) getApplication();
            titleTxt.setText(webTitle);
            titleTxt2.setText(webTitle);

            View titleBar = findViewById(R.id.tanslateTitleBar);
            View titleBarTinted = findViewById(R.id.titleBarTinted);
            titleBar.setOnClickListener(this);
            titleBarTinted.setOnClickListener(this);

            View emptyView = findViewById(R.id.emptyView);
            // With a tint manager the tinted bar and the empty spacer view are shown, the plain
            // bar is hidden, and the cached colour and back icon are applied.
            if (tintManager != null) {
                titleBar.setVisibility(View.GONE);
                titleBarTinted.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                titleBarTinted.setBackgroundColor(DataCacheUtil
                        .getNavColorA(this));
                backLayout2.setBackgroundResource(DataCacheUtil
                        .getIconResA(this));
            }
            setTextSize();

            AdSettings.setKey(new String[]{"baidu", "中 国 "});
            adView = new AdView(this, "YOUR_AD_PLACE_ID");
            // The listener only logs ad events; clicks do nothing.
            adView.setListener(new AdViewListener() {

                @Override
                public void onAdClick(JSONObject arg0) {

                }

                @Override
                public void onAdFailed(String arg0) {
                    LogUtil.logErrorSimple(TAG, "onAdFailed " + arg0);
                }

                @Override
                public void onAdReady(AdView arg0) {
                    LogUtil.logErrorSimple(TAG, "onAdReady " + arg0);
                }

                @Override
                public void onAdShow(JSONObject arg0) {
                    LogUtil.logErrorSimple(TAG, "onAdShow " + arg0.toString());
                }

                @Override
                public void onAdSwitch() {
                    LogUtil.logErrorSimple(TAG, "onAdSwitch");
                }
            });
            // The ad spans the layout's full width at dp60 height and is pinned to its bottom
            // edge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, dp60);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adLayout.addView(adView, params);
        }
    }

    @Override
    protected void init() {
        // The dialog is shown before loadUrl so it covers the whole load; onPageFinished or
        // onReceivedError closes it.
        showHideLoadingDiaLogUtil(true);
        wv.loadUrl(web);
    }

    @Override
    protected void setListener() {
        backLayout.setOnClickListener(this);
        backLayout2.setOnClickListener(this);
        adLayout2.setOnClickListener(this);
        // With a WebViewClient set and no URL override, the WebView loads followed links itself
        // rather than handing them to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                showHideLoadingDiaLogUtil(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                showHideLoadingDiaLogUtil(false);
                super.onReceivedError(view, request, error);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                back();
                break;
            case R.id.backLayout2:
                back();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // 没有网址时页面直接关闭，广告未创建
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through back(); any other key returns false without
        // calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Each pause reloads the current page and then pauses the WebView; onResume only resumes
        // it.
        if (wv != null) {
            wv.reload();
            wv.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (wv != null) {
            wv.onResume();
        }
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs init and setListener once, on the first gain of focus; later focus changes do
        // nothing.
        if (this.isFirstShow && hasFocus) {
            this.isFirstShow = false;
            this.init();
            this.setListener();
        }
    }

    /**
     * The dialog is created lazily on the first show and reused after that; a hide request before
     * any show does nothing.
     */
    protected void showHideLoadingDiaLogUtil(boolean isShow) {
        if (isShow) {
            if (diaLogUtil == null) {
                diaLogUtil = new LoadingDialog(this, true);
            }
            diaLogUtil.showDialog(getString(R.string.loading));
        } else {
            if (diaLogUtil != null) {
                diaLogUtil.closeDialog("");
            }
        }
    }
}
