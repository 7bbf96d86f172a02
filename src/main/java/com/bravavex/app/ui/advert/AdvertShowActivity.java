/*
 * Shows a web page whose address and title come from the launching intent. Before loading, it
 * appends an encrypted p query parameter built from user, location, device and intent values.
 * onCreate only inflates the layout and reads the views and extras; building the URL, loading the
 * page and setting listeners wait until the window first gains focus. A loading dialog stays up
 * from the start of the load until the web view reports the page finished.
 */
package com.bravavex.app.ui.advert;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class AdvertShowActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "AdvertShowActivity";
	private LinearLayout backLayout;
	private TextView titleTxt;
	private LinearLayout backLayout2;
	private TextView titleTxt2;
	private WebView wv;
	private LoadingDialog dialog;
	private String web;
	private int fromType;
	private int dataType;
	private long id;
	
	private void setTextSize() {
		
		// A text-size setting of 1 gives both titles the heading dimension; any other value uses
		// the h8 dimension.
		int showTxtType = DataCacheUtil.getTxtShowType(this);
		
		if(showTxtType == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_size_heading_h2);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.txt_size_heading_h2);
		}else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_size_h8);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.txt_size_h8);
		}
	}
	
	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		backLayout2 = (LinearLayout) findViewById(R.id.back_layout2);
		titleTxt2 = (TextView) findViewById(R.id.title_txt2);
		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		
		Intent it = getIntent();
		// Missing extras default to 0, and a blank title falls back to a fixed default string.
		fromType = it.getIntExtra("fromType", 0);
		dataType = it.getIntExtra("dataType", 0);
		id = it.getLongExtra("id", 0L);
		web = it.getStringExtra("web");
		String webTitle = it.getStringExtra("webTitle");
		
		if(StringUtils.isBlank(webTitle)){
			webTitle = "车到哪";
		}
		
		// A blank address finishes the activity right away, without setting titles or text size.
		if(StringUtils.isBlank(web)){
			finish();
		}else{
			titleTxt.setText(webTitle);
			titleTxt2.setText(webTitle);
			
			View topView = findViewById(R.id.top_view);
			View topView2 = findViewById(R.id.top_view2);
			// When a tint manager is present, the second header replaces the first and takes the
			// cached navigation colour and icon.
			if(tintManager != null){
				topView.setVisibility(View.GONE);
				topView2.setVisibility(View.VISIBLE);
				
				topView2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
				backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			}
			
			setTextSize();
		}
	}
	
	@Override
	protected void init() {
		// userLocation supplies the city and coordinates. Failing that, only the current city's
		// code is used, and the coordinates stay 0.
		Long cityCode = 0L;
		double latitude = 0;
		double longitude = 0;
		if(baseApplication.userLocation != null){
			cityCode = baseApplication.userLocation.getCurrCityCode();
			latitude = baseApplication.userLocation.getCurrLat();
			longitude = baseApplication.userLocation.getCurrLng();
		}else if(baseApplication.currentCity != null){
			cityCode = baseApplication.currentCity.getCode();
		}
		String userId = "";
		int userType = 0;
		if(baseApplication.getUserInfo() != null){
			userId = baseApplication.getUserInfo().getUserId();
			userType = baseApplication.getUserInfo().getUserType();
		}
		int clientType = AppConfig.clientType;
		String imei = AndroidUtil.getDeviceUniqueId(this);
		// 拼接参数并加密后附加到url的p参数上
		String param = fromType + ":" + userId + ":" + userType + ":" + cityCode + ":1:" + clientType + ":" + imei + ":"
				+ longitude + ":" + latitude + ":" + dataType + ":" + id;
		// The parameter string joins eleven colon-separated fields in this order: fromType,
		// userId, userType, cityCode, a literal 1, clientType, device ID, longitude, latitude,
		// dataType, id. For example, fromType 2 with no user and no location begins "2::0:0:1:"
		// and carries 0.0 for both coordinates. The DES key is the 16 characters at indices 13 to
		// 28 of AppConfig.secretKey.
		String des = AppConfig.secretKey.substring(13, 29);
		String p = DesUtil.encrypt(param, des);
		// An address that already has a query gets "&p=" added; otherwise "?p=" starts one.
		// Because web is changed in place, init must run only once.
		if(web.contains("?")){
			web = web + "&p=" + p;
		}else{
			web = web + "?p=" + p;
		}
		LogUtil.logErrorSimple(TAG ,"======" + param);
		LogUtil.logErrorSimple(TAG ,"======" + web);
		// The dialog is shown before loadUrl. setListener runs after init and installs the client
		// whose onPageFinished hides the dialog.
		showHideLoadingDialog(true);
		wv.loadUrl(web);
	}
	
	@Override
	public void onClick(View v) {
		// Either back layout closes the activity.
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.back_layout2:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_show);
		findViewById();
	}
	
	/** 是否首次执行 **/
	private boolean isFirstShow = true;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// isFirstShow keeps init from running on later focus changes, which would append p a
		// second time and reload the page.
		if (isFirstShow && hasFocus) {
			isFirstShow = false;
			init();
			setListener();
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
	
	/**
	 * The dialog is created once and reused; a hide request before any dialog exists does nothing.
	 */
	protected void showHideLoadingDialog(boolean isLoading) {
		if (isLoading) {
			if (dialog == null) {
				this.dialog = new LoadingDialog(this, true);
			}
			dialog.showDialog(getString(R.string.common_loading_txt));
		} else {
			if (dialog != null) {
				dialog.dismissWithMessage("");
			}
		}
	}
}
