/*
 * Shows the URL from the "web" extra in a WebView with JavaScript enabled, titled "<company>的红包"
 * when the "company" extra is not blank. onCreate only finds views, reads the extras and styles
 * the header, and finishes if the URL is blank. Loading the page and attaching listeners wait for
 * the window's first focus gain. A loading dialog is shown before loadUrl and dismissed by the
 * WebViewClient when a page finishes.
 */
package com.bravavex.app.ui.shopred;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

@SuppressLint("SetJavaScriptEnabled")
public class ShopRedWebShowActivity extends BaseActivity implements View.OnClickListener{
	
	private WebView wv;
	
	private String web;
	private LoadingDialog dialog;
	
	/**
	 * Guards onWindowFocusChanged so init and setListener run once, although focus may be gained
	 * many times.
	 */
	private boolean isFirstShow = true;
	
	private LinearLayout backLayout;
	private TextView titleTxt ;
	
	private LinearLayout backLayout2;
	private TextView titleTxt2 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_shopred_web);
		
		findViewById();
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout)findViewById(R.id.back_layout);
		titleTxt = (TextView)findViewById(R.id.title_txt);
		
		backLayout2 = (LinearLayout)findViewById(R.id.back_layout_shopred);
		titleTxt2 = (TextView)findViewById(R.id.title_txt_shopred);
		
		wv = (WebView)findViewById(R.id.web_view);
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		
		Intent intent = getIntent();
		web = intent.getStringExtra("web");
		String title = intent.getStringExtra("company");
		// Finishing here skips the title and header setup; the URL must not be blank for init to
		// load it.
		if(StringUtils.isBlank(web)){
			finish();
			return;
		}
		if(!StringUtils.isBlank(title)){
			String ti = title + "的红包";
			titleTxt.setText(ti);
			titleTxt2.setText(ti);
		}
		View vStatusBar = findViewById(R.id.v_status_bar);
		View viewTitle = findViewById(R.id.view_title);
		
		// With a tint manager, the separate status bar view is hidden and the alternate title view
		// is shown, colored from cached navigation settings.
		if(tintManager != null){
			vStatusBar.setVisibility(View.GONE);
			viewTitle.setVisibility(View.VISIBLE);
			viewTitle.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();
	}

	@Override
	protected void init() {
		// The dialog is shown first and dismissed in onPageFinished; setListener installs that
		// client right after init in onWindowFocusChanged.
		showHideLoadingDialog(true);
		wv.loadUrl(web);
	}
	
	private void setTextSize(){
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.text_medium_big_size);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.text_medium_big_size);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.text_medium_size);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.text_medium_size);
		}
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		wv.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				showHideLoadingDialog(false);
			}
		});
	}
	
	protected void showHideLoadingDialog(boolean isShow){
		if(isShow){
			// Created once and reused on later calls.
			if(dialog == null){
				dialog = new LoadingDialog(this, true);
			}
			dialog.showDialog(getString(R.string.load_waiting_text));
		}else{
			// Dismissing before any dialog has been shown does nothing.
			if(dialog != null){
				dialog.dismissWithMessage("");
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		// Both headers' back buttons only finish the screen.
		case R.id.back_layout:
		case R.id.back_layout_shopred:
			finish();
			break;

		default:
			break;
		}
	}
	
	 @Override
	 public void onWindowFocusChanged(boolean hasFocus) {
		 super.onWindowFocusChanged(hasFocus);
		 if(isFirstShow && hasFocus){
			 isFirstShow = false;
			 init();
			 setListener();
		 }
	 }
}
