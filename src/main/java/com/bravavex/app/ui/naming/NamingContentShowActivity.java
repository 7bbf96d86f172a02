/*
 * Shows content in a WebView in one of two modes. With fromType 1 it loads a URL from the intent.
 * With fromType 2 it posts an encrypted JSON request built from the current user id, type and
 * images. onCreate only reads the extras and binds views, and it finishes the activity for any
 * other fromType or for a blank url or images value. Loading and listener setup wait until the
 * window first gains focus and run only once. A shared loading dialog is shown before each load
 * and hidden when a page finishes.
 */
package com.bravavex.app.ui.naming;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.base.BaseActivity;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class NamingContentShowActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "NamingContentShowActivity";
	private RelativeLayout backLayout,backLayout2;
	private WebView wv;
	private LoadingDialog dialog;
	/**
	 * Stays true until the first focus gain, so later focus changes do not reload the page or
	 * re-add listeners.
	 */
	private boolean isFirstShow = true;
	/**
	 * fromType selects the load mode. type is only copied into the preview JSON.
	 */
	private int fromType,type;
	private String webUrl,images;
	
	private void setTextSize(){
		TextView tvCenter = (TextView)this.findViewById(R.id.tv_center_title);
		TextView tvTitle = (TextView)this.findViewById(R.id.tv_title);
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(),tvCenter, R.dimen.txt_size_big);
			StringUtils.setTextSizeFromDimen(getResources(),tvTitle, R.dimen.txt_size_big);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(),tvCenter, R.dimen.txt_size_super);
			StringUtils.setTextSizeFromDimen(getResources(),tvTitle, R.dimen.txt_size_super);
		}
	}
	
	
	@Override
	protected void findViewById() {
		// Extras are checked before any view is bound, so a bad request finishes early and leaves
		// wv and the back layouts null.
		Intent intent = this.getIntent();
		fromType = intent.getIntExtra("fromType", 0);
		webUrl = intent.getStringExtra("url");
		type = intent.getIntExtra("type", 0);
		images = intent.getStringExtra("images");
		
		// Example: fromType 2 with a blank images extra finishes the activity even if url is set,
		// since only the field for the chosen mode is checked.
		if(fromType == 1){
			if(StringUtils.isBlank(webUrl)){
				this.finish();
				return;
			}
		}else if(fromType == 2){
			if(StringUtils.isBlank(images)){
				this.finish();
				return;
			}
		}else{
			this.finish();
			return;
		}
		
		backLayout = (RelativeLayout)this.findViewById(R.id.leftBackLayout);
		backLayout2 = (RelativeLayout)this.findViewById(R.id.left_btn);
		
		wv = (WebView)this.findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		
		
		View statuseView = this.findViewById(R.id.v_statuse);
        View statuseB = this.findViewById(R.id.v_statuse_big);
       
        if(tintManager != null){
        	statuseView.setVisibility(View.GONE);
        	statuseB.setVisibility(View.VISIBLE);
        	
        	statuseB.setBackgroundColor(DataCacheUtil.getNavColorA(this));
        	backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
        }
        setTextSize();
	}

	@Override
	protected void init() {
		try {
			if(fromType == 1){
				showHideLoadingDialog(true);
				LogUtil.logDebug(TAG, "url = "+webUrl);
				wv.loadUrl(webUrl);
			}else if(fromType == 2){
				// Any exception from building or encrypting the request, such as a null current
				// user, is caught below. In that case nothing is loaded and the dialog has not
				// been shown yet.
				String userId = this.baseApplication.getCurrentUser().getUserId();
				JSONObject obj = new JSONObject();
				obj.put("userId", userId);
				obj.put("type", type);
				obj.put("images", images);
				obj.put("system", 1);
				// The key passed to DesUtil.encrypt is the 16 characters at indices 13 to 28 of
				// ENCRYPT_KEY, so ENCRYPT_KEY must be at least 29 characters long. The body is the
				// form pair k=<ciphertext>.
				String tmpImgKey = "k="+DesUtil.encrypt(obj.toString(),AppConfig.ENCRYPT_KEY.substring(13,29));
				String tmpUrl = "http://web.naming.example/ad/sponsorship/preview/img";
				LogUtil.logDebug(TAG, "web = "+tmpUrl+"imgkey = "+tmpImgKey);
				showHideLoadingDialog(true);
				// getBytes uses the platform default charset for the POST body.
				wv.postUrl(tmpUrl, tmpImgKey.getBytes());
			}
		} catch (Exception e) {
			// Failures are only logged, and the user sees no error.
			LogUtil.logError(TAG, "", e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBackLayout:
		case R.id.left_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_subway_insurance_show_layout);
		this.findViewById();
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// isFirstShow is cleared before loading, so a second focus gain cannot start another load.
		if(isFirstShow && hasFocus){
			isFirstShow = false;
			// init starts the load before setListener installs the WebViewClient. This works
			// because WebView callbacks arrive later on the UI thread, after this method returns.
			this.init();
			this.setListener();
		}
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, so one dismissal follows each load, including
				// redirects.
				showHideLoadingDialog(false);
			}
			
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// The error callbacks only log and then defer to the default WebViewClient
				// behavior. They never dismiss the dialog themselves.
				LogUtil.logDebug(TAG, "网页加载失败 。。。。。。 "+"onReceivedError 111111111111");
				super.onReceivedError(view, request, error);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtil.logDebug(TAG, "网页加载失败 。。。。。。 "+"onReceivedError 22222222222");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				LogUtil.logDebug(TAG, "网页加载失败 。。。。。。 onReceivedHttpError");
				super.onReceivedHttpError(view, request, errorResponse);
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				LogUtil.logDebug(TAG, "网页加载失败 。。。。。。 onReceivedSslError");
				super.onReceivedSslError(view, handler, error);
			}
		});
	}
	
	/**
	 * A single LoadingDialog is created lazily and reused. Hiding it before it was ever shown does
	 * nothing.
	 */
	protected void showHideLoadingDialog(boolean loading){
		if(loading){
			if(dialog == null){
				dialog = new  LoadingDialog(this,true); 
			}
			dialog.showDialog(getString(R.string.loading));
		}else{
			if(dialog != null){
				dialog.dismissWithMessage("");
			}
		}
	}
}
