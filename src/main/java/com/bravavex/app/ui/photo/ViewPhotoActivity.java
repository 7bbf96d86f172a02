/*
 * Shows one image full screen. init reads the image id, resource type and size type from the
 * launching intent and builds the download URL through FileUtils. AQuery then fills the ImageView,
 * showing a progress indicator and, as a placeholder, any bitmap still held in the application's
 * memory caches. A tap on the image or the back key finishes the activity with an exit animation.
 * A drag-and-pinch handler and a centring helper keep their gesture state in instance fields that
 * the touch listener shares.
 */
package com.bravavex.app.ui.photo;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.content.Context;

import com.androidquery.AQuery;
import com.bravavex.app.R;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.BitmapUtil;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.base.BaseActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ViewPhotoActivity extends BaseActivity{

	protected AQuery aq;
	private ImageView mViewImage ;
	private WebView mWebView ;
	/**
	 * Set on each ACTION_DOWN in the zoom listener; ACTION_UP compares against it to treat a touch
	 * shorter than 200 ms as a tap.
	 */
	long downTime;
	
	private LinearLayout mainLayout ; 
	
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context){
			this.context = context;
		}
		
    	public void closeImage(String xx){
    	}
    }
    
	/**
	 * 调用页面中的 aa() 脚本
	 */
	final void addImageClickListner() {
		// Runs the page's aa() script; MyWebViewClient calls this from onPageFinished, so the
		// loaded page already defines the script.
		mWebView.loadUrl("javascript:aa();");
    }
	

	@Override
	protected void findViewById() {
		// Relies on aq having been created in init, which is why onCreate calls init before this
		// method.
		mViewImage = aq.id(R.id.main_img).getImageView() ; 
	}

	@Override
	protected void init() {
		aq = new AQuery(this);
		
		// The launching intent must carry imageId, fileTypeEnum and imageTypeEnum; both enum
		// extras are dereferenced directly below.
		String mImgId = getIntent().getStringExtra("imageId");
		ResourceType mFileTypeEnum = (ResourceType) getIntent().getSerializableExtra("fileTypeEnum");
		SizeType mImageSizeType = (SizeType) getIntent().getSerializableExtra("imageTypeEnum");
		
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("imageType", "" +  mImageSizeType.getValue());
		String mUrl = FileUtils.getFileUrl(mFileTypeEnum, mImgId, mParams);
		
		// May be null; when present it is shown as the preset image until the download finishes.
		Bitmap mLoadingBitmap = getBitmap(mImgId, mFileTypeEnum);
		
		LogUtil.logErrorSimple("", "============++++++++++++++  imageType = " + mImageSizeType.getValue() + "  fileType : " + mFileTypeEnum.getValue() + "  mUrl = " + mUrl + "    imageId = " + mImgId);
		
		
		// No request is made for a blank URL; otherwise AQuery loads with memory and file caching
		// off, target width 0 and the load-failure drawable as fallback, and Float.MAX_VALUE as
		// the ratio keeps the image's own aspect ratio.
		if (!StringUtils.isBlank(mUrl)) {
			//加载图片
			aq.id(R.id.main_img).progress(R.id.progress).image(mUrl, false, false, 0, R.drawable.com_load_faile, mLoadingBitmap,AQuery.FADE_IN, Float.MAX_VALUE);
		}
	}
	
		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_photo);
		
		// Order matters: init creates aq, findViewById uses it, and setListener needs the
		// mViewImage that findViewById assigns.
		init(); 
		findViewById() ;
		setListener() ;
		
	}
	
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(); 
			// Called after finish() so this animation replaces the default closing transition.
			ViewPhotoActivity.this.overridePendingTransition(R.anim.finish_activity_show, R.anim.finish_activity_show);
			return true;
		}
		return super.onKeyDown(keyCode, ev);
	}
	
	 
	/**
	 * 图片拖动缩放事件
	 */
	private void addPhotoZoomEvent(final ImageView imageView, final Matrix matrix) {

		// Resets all shared gesture state and keeps the passed matrix, which every touch event
		// mutates and reapplies to imageView.
		mode = NONE;
		oldDist = 0;
		savedMatrix = new Matrix();
		startPoint = new PointF();
		midPoint = new PointF();
		isZoom = false;
		this.matrix = matrix;
		/**
		 * 触摸监听
		 */
		imageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 **/
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
					{
						downTime = System.currentTimeMillis() ;
						savedMatrix.set(matrix);
						startPoint.set(event.getX(), event.getY());
						mode = DRAG;
						break;
					}
				case MotionEvent.ACTION_POINTER_DOWN:
					// Pinch mode starts only when the first two pointers are more than 10 px
					// apart; fingers 6 px apart leave the gesture in DRAG.
					oldDist = spacing(event);
					/*如果连续两点距离大于10，则判定为多点模式 */
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(midPoint, event);
						mode = ZOOM;
						isZoom = true;
					}
					break;
				case MotionEvent.ACTION_UP:
				{
					// A release within 200 ms counts as a tap and closes the page; with no break,
					// control falls through so mode also returns to NONE.
					if(System.currentTimeMillis() - downTime < 200){
						finish(); 
						ViewPhotoActivity.this.overridePendingTransition(R.anim.finish_activity_enter, 0);
					}
				}
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						// Single-finger moves shift the image only after a pinch has happened at
						// least once; before that they leave the matrix unchanged.
						if(isZoom){
							matrix.set(savedMatrix);
							matrix.postTranslate(event.getX() - startPoint.x, event.getY()
									- startPoint.y);
						}
					}else if (mode == ZOOM) {
						float newDist = spacing(event);
						if (newDist > 10f) {
							matrix.set(savedMatrix);
							// Scaling restarts from the matrix saved when the second finger went
							// down, so it does not compound: fingers moving from 100 px to 150 px
							// apart give a scale of 1.5 about the saved midpoint.
							float tScale = newDist / oldDist;
							matrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
						}
					}
					break;
				}

				// Applied after every event, even ones that left the matrix unchanged; returning
				// true keeps the rest of the gesture coming to this listener.
				imageView.setImageMatrix(matrix);
				return true;
			}
			/**
			 * 多点触控时，计算最先放下的两指距离
			 * */
			private float spacing(MotionEvent event) {
				// Reads pointer indexes 0 and 1, so the event must carry at least two pointers;
				// points (0,0) and (30,40) give 50.
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				return (float) Math.sqrt(x * x + y * y);
			}

			/**
			 * 多点触控时，计算最先放下的两指中心坐标
			 * */
			private void midPoint(PointF point, MotionEvent event) {
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				point.set(x / 2, y / 2);
			}
		});
	}
	/**
	 * Gesture state shared by addPhotoZoomEvent and its listener: NONE between gestures, DRAG
	 * while one finger is down, ZOOM after a wide enough second finger.
	 */
	int mode = NONE;
	private static final int NONE = 0;
	/** 拖动 **/
	private static final int DRAG = 1;
	/** 缩放 **/
	private static final int ZOOM = 2;
	float oldDist;
	Matrix savedMatrix;
	PointF startPoint;
	PointF midPoint;
	Matrix matrix;
	boolean isZoom = false;
	
	/**
	 * 通过ImageId 获取本地的图片Bitmap
	 */
	private Bitmap getBitmap(String imageId, ResourceType fileType){
		// Stays null when there is no application, the type is neither IMAGE_NEWS (thumbnail
		// cache) nor IMAGE_POST (avatar cache), the id is not cached, or the soft reference has
		// been cleared.
		Bitmap bitmap = null ;

		if (baseApplication == null) {
			return bitmap;
		}
		
		SoftReference<Bitmap> imageBitmap = null ;
		if(ResourceType.IMAGE_NEWS == fileType){
			imageBitmap = baseApplication.thumbnailBitmapCache.get(imageId);
		}else if(ResourceType.IMAGE_POST == fileType){
			imageBitmap = baseApplication.avatarBitmapCache.get(imageId);
		}
		if(imageBitmap != null){
			bitmap = imageBitmap.get();
		}
		
		return bitmap;
	}
	
	  
    private Matrix setImageBitmap(ImageView imageView, Bitmap bitmap){
    	Rect rect = new Rect();
        // 状态栏高度
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    	WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE); 
        //屏幕宽度 
    	int _newWidth = wm.getDefaultDisplay().getWidth();
    	// Usable height leaves out the area above the visible frame's top, such as the status bar.
    	int _newHeight = wm.getDefaultDisplay().getHeight() - rect.top;
    	
    	//进行缩放，以和显示平台匹配
        Bitmap map = BitmapUtil.scaleBitmap(bitmap, _newWidth, _newHeight, Bitmap.Config.ARGB_8888);
		int _width = map.getWidth();
		int _height = map.getHeight();
		
		//计算中心位置
		Matrix m = new Matrix();
		// Centres with integer division and shifts below the status bar: on a 1080x1920 display
		// with top 60, a 1080x810 bitmap moves by (0, 585).
		m.postTranslate((_newWidth - _width) / 2, (_newHeight - _height) / 2 + rect.top);
		
		imageView.setImageMatrix(m);
        imageView.setImageBitmap(map);
        
        return m;
    }

    @Override
    protected void setListener() { 
		mViewImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); 
				ViewPhotoActivity.this.overridePendingTransition(R.anim.finish_activity_show, R.anim.finish_activity_show);
			}
		});
    }
    
    
    /**
	 * WebViewClient，主要是帮助WebView去处理一些页面控制和请求通知 
	 */
	private class MyWebViewClient extends WebViewClient {
		/** 
		 * 当加载的页面需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
		 * 则返回true,不接管则返回false. 
		 *
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		/** 
		 * 在页面加载结束时调用。
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			addImageClickListner();
		}

		/** 
		 * 在页面开始加载时调用。
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// JavaScript is switched on before the page loads so the later aa() call can run.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
	}

}
