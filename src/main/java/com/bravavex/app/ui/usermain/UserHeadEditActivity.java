/*
 * Lets the user rotate and then save a head image that a caller supplies through the static
 * setSourcePhotoBitmap before starting this screen. init copies that shared bitmap into a mutable
 * working copy shown in the PrettifyView, and each rotate button replaces the working copy with a
 * turned one. Save takes the view's current image, scales it to a HEAD_IMAGE_SIZE square and hands
 * it to the registration or profile screen, chosen by the FROM_TYPE extra, then finishes with
 * RESULT_OK. Back finishes with RESULT_CANCELED, and both paths drop the shared and working
 * bitmaps.
 */
package com.bravavex.app.ui.usermain;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.util.TextViewUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.login.RegisterActivity2;
import com.bravavex.app.view.photo.PrettifyView;

public class UserHeadEditActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "UserHeadEditActivity";
	/**
	 * Intent extra read in init; when it is absent the screen behaves as FROM_TYPE_REG.
	 */
	public static String FROM_TYPE_KEY = "FROM_TYPE";
	/**
	 * The two values save() recognises; any other value hands nothing over but still finishes with
	 * RESULT_OK.
	 */
	public final static int FROM_TYPE_REG = 0;
	public final static int FROM_TYPE_EDIT = 1;
	
	private RelativeLayout backLayout,backLayout2;
	private RelativeLayout saveLayout,saveLayout2;
	private RelativeLayout revolveLeftImg,revolveRightImg;
	
	private PrettifyView preView;
	/**
	 * Static so a caller can set it before the activity exists. It is cleared on save, back and
	 * destroy (but not when a configuration change recreates the screen) so the bitmap is not kept
	 * after the screen closes.
	 */
	private static Bitmap headBitmap;
	/**
	 * Working copy that rotations replace and save reads back from the view; set to null on save,
	 * back and destroy.
	 */
	private Bitmap tempBitmap;
	private int fromType = FROM_TYPE_REG;
	private TextView titleTxt,titleTxt2;
	private TextView leftTxt;
	private TextView rightTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_head_edit);
		this.findViewById();
		this.setListener();
		this.init();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView)findViewById(R.id.titleTxt1);
		backLayout = (RelativeLayout)findViewById(R.id.backLayout1);
		// The layout has two navigation bars, each with its own title, back and save controls, and
		// both sets are looked up and wired.
		saveLayout = (RelativeLayout)findViewById(R.id.editNextLayout1);
		titleTxt2 = (TextView)findViewById(R.id.titleTxt2);
		backLayout2 = (RelativeLayout)findViewById(R.id.backLayout2);
		saveLayout2 = (RelativeLayout)findViewById(R.id.editNextLayout2);
		
		preView = (PrettifyView) findViewById(R.id.shotPreView);
		revolveLeftImg = (RelativeLayout)findViewById(R.id.revovleLeftImg);
		leftTxt = (TextView)findViewById(R.id.revovleLeftTxt);
		revolveRightImg = (RelativeLayout)findViewById(R.id.revovleRightImg);
		rightTxt = (TextView)findViewById(R.id.revovleRightTxt);
		
		View statusBarV4 = findViewById(R.id.statusBarV4);
		View statusBarV5 = findViewById(R.id.statusBarV5);
		// With a tintManager from the base activity, the second status-bar view is shown and
		// coloured from cached settings, and the second bar's buttons take the cached icon
		// background.
		if (tintManager != null) {
			statusBarV4.setVisibility(View.GONE);
			statusBarV5.setVisibility(View.VISIBLE);
			statusBarV5.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			saveLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		setTextSize();
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		saveLayout2.setOnClickListener(this);
		
		revolveLeftImg.setOnClickListener(this);
		revolveRightImg.setOnClickListener(this);
		
	}

	@Override
	protected void init() {
		fromType = this.getIntent().getIntExtra(FROM_TYPE_KEY, FROM_TYPE_REG);
		
		// headBitmap must already be set, since copy is called on it directly; the mutable
		// ARGB_8888 copy keeps rotations from touching the caller's bitmap.
		tempBitmap = headBitmap.copy(Bitmap.Config.ARGB_8888, true);
		preView.setZoomImage(tempBitmap, 1f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tempBitmap = null;
		if (!isChangingConfigurations()) {
			headBitmap = null;
		}
	}


	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Both bars' back buttons map to back() and both save buttons to save().
		switch (v.getId()) {
			case R.id.backLayout1://返回
				this.back();
				break;
			case R.id.editNextLayout1://下一步
				this.save();
				break;
			case R.id.backLayout2://返回
				this.back();
				break;
			case R.id.editNextLayout2://下一步
				this.save();
				break;
			case R.id.revovleLeftImg://旋转
				// A negative angle turns the image a quarter turn counter-clockwise.
				this.revolve(-90f);
				break;
			case R.id.revovleRightImg://旋转
				this.revolve(90f);
				break;
			default:
				break;
		}
	}

	/**
	 * @Title: revolve
	 * @Description: 旋转
	 * @param degrees
	 */
	private void revolve(float degrees){
		// Each call rotates the current working copy, so turns add up: two right turns give 180
		// degrees, and a 300x200 image becomes 200x300 after one.
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		try {
			tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(),
					matrix, true);

			preView.setZoomImage(tempBitmap, 1f);
		} catch (Exception e) {
			// If createBitmap throws, the assignment never happens, so the working copy and
			// preview keep the previous orientation.
			LogUtil.logError(TAG, "", e);
		} catch (OutOfMemoryError ee) {
			LogUtil.logError(TAG, "",ee);
			System.gc();
		}
	}
	
	/**
	 * @Title: save
	 * @Description: 保存
	 */
	private void save(){
		try{
			tempBitmap = preView.getImage();
			Matrix newMatrix = new Matrix();  
	        // Width and height are scaled separately, so the aspect ratio is not kept: a 2S by 3S
	        // image with size S gets factors 1/2 and 1/3 and ends up S by S.
	        float scaleWidht = ((float) ConfigCons.HEAD_IMAGE_SIZE / tempBitmap.getWidth());  
	        float scaleHeight = ((float) ConfigCons.HEAD_IMAGE_SIZE / tempBitmap.getHeight());  
	        newMatrix.postScale(scaleWidht, scaleHeight);
	        
	        tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), newMatrix, true);

			// Only the matching screen's static setter receives the scaled bitmap.
			if (fromType == FROM_TYPE_REG) {
				RegisterActivity2.setEditBackBitmap(tempBitmap);
			} else if (fromType == FROM_TYPE_EDIT) {
				AboutPersonalActivity.setSourcePhotoBitmap(tempBitmap);
			}


		}catch(Exception e){
			// Failures are only logged; the cleanup and RESULT_OK below still run.
			LogUtil.logError(TAG, "",e);
		}catch(OutOfMemoryError oom){
			LogUtil.logError(TAG, "",oom);
			System.gc();
		}
		
		// Runs whether or not saving succeeded, so the shared bitmap is never left behind.
		tempBitmap = null;
		headBitmap = null;
		this.setResult(RESULT_OK);
		this.finish();
	}
	
	/***
	 * @Title: back
	 * @Description: 回退
	 */
	private void back(){
		tempBitmap = null;
		headBitmap = null;
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	/**
	 * @Title: setSourcePhotoBitmap
	 * @Description: 设置待编辑的相片
	 * @param sourePhotoBitmap
	 */
	public static void setSourcePhotoBitmap(Bitmap sourePhotoBitmap){
		// Replaces any earlier bitmap; init reads this value, so it must be set before the
		// activity starts.
		headBitmap = sourePhotoBitmap;
	}
	
	private void setTextSize()
	{
		// A value of 1 selects the larger dimension set; any other value selects the normal one.
		int txtShowType = DataCacheUtil.getTxtShowType(this);
		
		if(txtShowType==1){
			TextViewUtil.setTextSizeFromDimen(getResources(), titleTxt,R.dimen.util_nav_btn_txt_size_large);//设置 标题文字
			TextViewUtil.setTextSizeFromDimen(getResources(), titleTxt2,R.dimen.util_nav_btn_txt_size_large);//设置 标题文字
			TextViewUtil.setTextSizeFromDimen(getResources(), leftTxt,R.dimen.util_txt_size_xlarge);
			TextViewUtil.setTextSizeFromDimen(getResources(), rightTxt,R.dimen.util_txt_size_xlarge);
		}else{
			TextViewUtil.setTextSizeFromDimen(getResources(), titleTxt,R.dimen.util_nav_btn_txt_size_mormal);//设置 标题文字
			TextViewUtil.setTextSizeFromDimen(getResources(), titleTxt2,R.dimen.util_nav_btn_txt_size_mormal);//设置 标题文字
			TextViewUtil.setTextSizeFromDimen(getResources(), leftTxt,R.dimen.util_txt_size_large);
			TextViewUtil.setTextSizeFromDimen(getResources(), rightTxt,R.dimen.util_txt_size_large);
		}
		
	}
	
}
