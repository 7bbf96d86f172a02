/*
 * Shows a bitmap handed in through the static setter, full screen, and lets the user go back, open
 * the prettify screen, or save. onCreate runs findViewById, setListener and init in that order,
 * and init reads the entry code from the intent. If no bitmap was handed in, init exits at once.
 * Saving writes the bitmap to a new file path and then recycles it. Depending on the entry code,
 * the saved path is either returned to the caller as a result or passed on to the post editor.
 * Exiting drops the bitmap and either reopens CameraActivity or reports a cancel.
 */
package com.bravavex.app.ui.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravavex.app.R;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.PhotoPathUtil;
import com.bravavex.app.util.ImageFileUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.community.CommunityTopicPostEditActivity;

/**   
 * @Description:图片展示界面
 * @FileName: PhotoShowActivity.java 
 * @Package com.bravavex.app.ui.photo 
 * 
 */
public class PhotoShowActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Static so a caller can hand over the bitmap through setSourcePhotoBitmap before this screen
	 * starts; exit, save and onDestroy (but for a configuration change) set it back to null.
	 */
	private static final  String TAG = "PhotoShowActivity";
	
	private ImageView imageView;
	private ImageButton backBtn;
	private ImageButton saveBtn;
	private Button prettifyBtn;
	private static Bitmap sourcePhotoBitmap ;
	private Bitmap finalPhotoBitmap ;
	/**
	 * Overwritten in init from the FROM_KEY extra; both exit and save branch on it, and only
	 * FROM_POST_NEW starts another screen instead of returning a result.
	 */
	private int fromCode = FROM_POST_NEW;
	
	
	
	/**
	 * Key of the int extra read in init; exit and save also put it on the intents they start, with
	 * their own values.
	 */
	public static final String FROM_KEY = "FROM_CODE";//从哪里来的判断值
	/**
	 * 入口来自汽泡
	 */
	public static final int FROM_POST_NEW = 0;
	/**
	 * 入口来自汽泡
	 */
	public static final int FROM_POST_FORRESULT = 1;
	
	/**
	 * On a successful save this code returns a result intent that is addressed to
	 * CommunityTopicPostEditActivity and carries the image path.
	 */
	public static final int FROM_TOPIC_POST_FORRESULT = 2;
	
	/**
	 * 用户反馈 返回result
	 */
	public static final int FROM_FEEDBACK_FORRESULT = 3;
	
	/**
	 * 用户反馈回复 返回result
	 */
	public static final int FROM_FEEDBACK_REPLY_FORRESULT = 4;
	
	/**
	 * 路线纠错 返回result
	 */
	public static final int FROM_REPORT_ROUTEWRONG_FORRESULT = 5;
	
	/**
	 * 到站提醒 返回result
	 */
	public static final int FROM_REPORT_ARRIVESTATION_FORRESULT = 6;
	
	/**
	 * 公交车详情 返回result
	 */
	public static final int FROM_REPORT_BUS_DETAIL = 7;
	
	
	
	
	/**
	 * Matched in onActivityResult to recognise the return from PhotoPrettifyActivity.
	 */
	private static final int REQUEST_CODE_PRETTIFY = 1;
	/**
	 * Set by each save to a freshly created path, and reset to "" when writing fails so no earlier
	 * path is reused.
	 */
	private String photoLocationPath ; //图片路径
	
    /**
     * Must be called before this screen starts, or init finds null and exits immediately.
     */
    public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		PhotoShowActivity.sourcePhotoBitmap = sourcePhotoBitmap;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Logger.debug(TAG, "<<<<<<<<<<<<<<<<<<<<<<<@@@sss");
		// Comes after the title feature is requested, since Android rejects feature requests once
		// content has been added.
		setContentView(R.mipmap.set_content_view_00fb);
		// Views must be looked up before listeners are attached and before init draws into
		// imageView.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		imageView = (ImageView) findViewById(R.id.iv_photoshow_show);
		backBtn = (ImageButton) findViewById(R.id.btn_photoshow_back);
		saveBtn = (ImageButton) findViewById(R.id.btn_photoshow_save);
		prettifyBtn = (Button) findViewById(R.id.btn_photoshow_prettify);
	}

	@Override
	protected void init() {
		fromCode = getIntent().getIntExtra(FROM_KEY, FROM_POST_NEW);
		// With no bitmap, exit runs immediately; from a new post that reopens the camera.
		if(sourcePhotoBitmap == null){
			exit();
		}else{			
			imageView.setImageBitmap(sourcePhotoBitmap);
		}
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK leave the current image in place.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// Shows the shared sourcePhotoBitmap again; nothing is read from data.
			case REQUEST_CODE_PRETTIFY:
				//直接显示原始图
				imageView.setImageBitmap(sourcePhotoBitmap);
				break;
			}
		}
	}



	@Override
	protected void setListener() {
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		prettifyBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_photoshow_back:   //返回
			exit();
			break;
		case R.id.btn_photoshow_save:  //保存
			Logger.debug(TAG, "<<<<<<<<<<<<<<<<<<<<<svae");
			save();
			break;
		case R.id.btn_photoshow_prettify://美化
			Logger.debug(TAG, "<<<<<<<<<<<<<<<<<<<<<btn_photoshow_prettify");
			prettify();
			break;
		default:
			break;
		}
	}

	/**
	 * Drops both bitmap references without recycling them. Both branches call finish, so this
	 * screen always closes.
	 */
	private void exit(){
		sourcePhotoBitmap = null;
		finalPhotoBitmap = null;
		if(fromCode == FROM_POST_NEW){
			Intent intent = new Intent(this,CameraActivity.class);
    		intent.putExtra(FROM_KEY, FROM_POST_NEW);
    		startActivity(intent);
		}else{
			setResult(RESULT_CANCELED);
		}
		finish();
	}
	
	/***
	 * 美化
	 */
	private void prettify(){
		// Hands the same bitmap object over through the other screen's static setter before
		// starting it, the same handoff this screen uses.
		PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
		Intent intent = new Intent(this,PhotoPrettifyActivity.class);
		startActivityForResult(intent,REQUEST_CODE_PRETTIFY);
	}
	
	/***
	 * 保存照片到SDCard中
	 */
	private ResultCode saveImage2SDCard(Bitmap bitmap){
		photoLocationPath = PhotoPathUtil.createPhotoPath();
		ResultCode result = ImageFileUtil.saveBitmap(photoLocationPath,bitmap,baseApplication);
		if(!result.equals(ResultCode.SUCCESS)){
			photoLocationPath = "";
		}
		return result;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A static field would otherwise keep the bitmap referenced after this activity is gone;
		// a configuration change's new instance still shows it.
		if(!isChangingConfigurations()){
			sourcePhotoBitmap = null;
		}
		finalPhotoBitmap = null;
	}

	/***
	 * 保存
	 */
	public void save(){
		Logger.debug(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<$$$###");
		// On failure a toast is shown and the screen stays open, so the user can try again; a
		// missing SD card gets its own message.
		ResultCode result = saveImage2SDCard(sourcePhotoBitmap);
		if(result.equals(ResultCode.SDCARD_NOTEXIT)){
			showShortToast(getString(R.string.sdcard_notexit));
		}else if(!result.equals(ResultCode.SUCCESS)){
			showShortToast(getString(R.string.app_savephoto_error));
		}else{
			//释放图像
			if(finalPhotoBitmap != null && !finalPhotoBitmap.isRecycled()){
				finalPhotoBitmap.recycle();
				finalPhotoBitmap = null;
			}
			if(sourcePhotoBitmap != null && !sourcePhotoBitmap.isRecycled()){
				// The view is detached before the bitmap is recycled, because drawing a recycled
				// bitmap throws.
				imageView.setImageDrawable(null);
				sourcePhotoBitmap.recycle();
				sourcePhotoBitmap = null;
			}
			
			Intent intent;
			// Codes 3 to 7 each return a bare intent with imagePath. Code 2 returns an intent
			// aimed at the editor. Codes 0, 1 and any unknown value fall to the last branch.
			if(fromCode == FROM_TOPIC_POST_FORRESULT){
				intent = new Intent(this,CommunityTopicPostEditActivity.class);
				intent.putExtra("imagePath", photoLocationPath);
				intent.putExtra(FROM_KEY, FROM_FEEDBACK_REPLY_FORRESULT);
				setResult(RESULT_OK, intent);
			}else if(fromCode == FROM_FEEDBACK_FORRESULT){
				intent = new Intent();
				intent.putExtra("imagePath", photoLocationPath);
				setResult(RESULT_OK, intent);
			}else if(fromCode == FROM_FEEDBACK_REPLY_FORRESULT){
				intent = new Intent();
				intent.putExtra("imagePath", photoLocationPath);
				setResult(RESULT_OK, intent);
			}else if(fromCode == FROM_REPORT_ROUTEWRONG_FORRESULT){
				intent = new Intent();
				intent.putExtra("imagePath", photoLocationPath);
				setResult(RESULT_OK, intent);
			}else if(fromCode == FROM_REPORT_ARRIVESTATION_FORRESULT){
				intent = new Intent();
				intent.putExtra("imagePath", photoLocationPath);
				setResult(RESULT_OK, intent);
			}else if(fromCode == FROM_REPORT_BUS_DETAIL){
				intent = new Intent();
				intent.putExtra("imagePath", photoLocationPath);
				setResult(RESULT_OK, intent);
				Logger.debug(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<  @@@@@@@@ ");
			}else{
				// A new photo post goes on to this version's post editor, opened as from the topic camera.
				intent = new Intent(this,CommunityTopicPostEditActivity.class);
				intent.putExtra("imagePath", photoLocationPath);
				
				// Only FROM_POST_NEW starts the editor directly; code 1 or an unknown code hands
				// the editor intent back as the result.
				if(fromCode == FROM_POST_NEW){
					intent.putExtra(FROM_KEY, CommunityTopicPostEditActivity.FROM_TOPIC_POST_CAMEAR);
					startActivity(intent);
				}else{
					setResult(RESULT_OK, intent);
				}
			}
			
			// Every success branch finishes here, which also delivers any result set above.
			finish();
		}
	}
	
	
	
	
	
	/**
	 * Back runs exit, so the hardware key behaves the same as the back button; false is returned
	 * for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exit();
		}
		return false;
	}
	
	
	
}
