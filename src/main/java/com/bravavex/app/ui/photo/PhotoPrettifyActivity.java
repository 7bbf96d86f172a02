/*
 * Runs a photo editor on a bitmap that a caller hands over through the static setSourcePhotoBitmap
 * before starting the activity, and lets the user place draggable text tags on it. The bottom
 * toolbar switches currOptFlag into a tool mode (cut, filter, draw, sticker), and PrettifyView
 * renders the image for that mode. The header confirm button either commits PrettifyView's result
 * back into sourcePhotoBitmap and returns to the main panel, or, from the main panel, writes the
 * bitmap to storage and returns its path plus the tag JSON as the activity result. Back leaves a
 * tool mode without committing, or asks before leaving the activity. Tags picked in a full-screen
 * dialog become views over the image, and their positions are kept as percentages of the drawn
 * image size.
 */
package com.bravavex.app.ui.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.photoprettify.DrawColorAdapter;
import com.bravavex.app.adapter.photoprettify.DrawSizeAdapter;
import com.bravavex.app.adapter.photoprettify.FilterAdapter;
import com.bravavex.app.adapter.photoprettify.StickerAdapter;
import com.bravavex.app.adapter.photoprettify.TextColorAdapter;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.photo.ImageViewInfo;
import com.bravavex.app.domain.phototag.PhotoTagInfo;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.BitmapFilter;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.view.photo.CustomEditText;
import com.bravavex.app.view.photo.PrettifyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * [相片美化Activity]
 * 美化图片的控制层，主要实现了各个view的控制
 * 用其他view实现功能哦
 ***/
@SuppressLint("UseSparseArrays")
public class PhotoPrettifyActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "PhotoPrettifyActivity";
	/**
	 * Origin codes for the caller. init reads one from the FROM_KEY extra into fromCode, and falls
	 * back to FROM_POST_NEW when the extra is absent.
	 */
	public static final int FROM_POST_NEW = 0;
	public static final int FROM_TOPIC_POST_FORRESULT = 2;
	public static final int FROM_FEEDBACK_FORRESULT = 3;
	public static final int FROM_FEEDBACK_REPLY_FORRESULT = 4;
	/** 举报路线错误 */
	public static final int FROM_REPORT_ROUTEWRONG_FORRESULT = 5;
	/** 到达站台 */
	public static final int FROM_REPORT_ARRIVESTATION_FORRESULT = 6;
	public static final int FROM_REPORT_BUS_DETAIL = 7;
	public static final int  FROM_REPORT_QIANGDAN_DETAIL = 8;
	/** 聊天室图片发送 */
	public static final int FROM_CHAT_ROOM = 9;
	/** 设置背景图片 */
	public static final int FROM_SETTING_BACKGROUND_IMG = 10;
	/** 帖子编辑：再次美化已有标签的图片 */
	public static final int FROM_EDIT_TYPE = 11;
	/** 帖子编辑：美化刚拍的图片 */
	public static final int FROM_CAMERA_TYPE = 12;
	public static final int FROM_DEFAULT = -1;
	public static final String FROM_KEY = "FROM_CODE"; 
	public static final String FROM_TAGS = "FROM_TAGS";
	/**
	 * Duration in milliseconds of each half of the panel swap in showOptLayout: the outgoing slide
	 * and the incoming slide.
	 */
	private static final int animationDuration = 250;
	/**
	 * Holds the committed image, shared through a static field rather than the intent. Every tool
	 * mode starts from it, save() replaces it with the preview's result, and init finishes the
	 * activity when it is null.
	 */
	private static Bitmap sourcePhotoBitmap = null;
	/**
	 * Set by saveImage2SDCard to a fresh path, emptied when the write fails, and returned to the
	 * caller as the "imagePath" extra.
	 */
	private String photoLocationPath;
	private View rootView;
	private RelativeLayout rightRvolve,leftRvolve,
			drawSizeChooseLayout,optBarLayout;
	private CustomEditText editText;
	private GridView filterGrid,stickerGrid,textGrid,drawSizeGrid,drawColorGrid;
	private LinearLayout layoutButtomOne,layoutButtomTwo,layoutButtomThree,
			layoutButtomFour,layoutButtomFive,mainOptLayout,cutOptLayout,filterOptLayout,
			drawOptLayout,stickerOptLayout,textOptLayout;
	private LinearLayout backBtnLayout,saveBtnLayout,rePhotoLayout;
	private LinearLayout backBtnLayout2,saveBtnLayout2,rePhotoLayout2;
	private TextView okTxt,okTxt2;
	private TextView title,title2;
	private ImageView drawSizeImg,drawColorImg,drawClearImg;
	PrettifyView preView;
	private TranslateAnimation showAnimation;
	TranslateAnimation hideAnimation;
	/**
	 * Current mode: 0 main panel, 1 cut, 2 draw, 3 filter, 4 sticker, 5 text. getCurrShowLayout
	 * maps this value to the panel on screen, so it must still hold the old mode whenever
	 * showOptLayout runs.
	 */
	private int currOptFlag = 0;
	/**
	 * Working copy of the source. showCut, showFilter and showSticker fill it with a mutable copy,
	 * revolve rotates it, and back and save drop it.
	 */
	private Bitmap tempBitmap;
	PopupWindow drawColorWin,drawSizeWin;
	/**
	 * Vertical offset for both drawing popups. It is read from a dimension when either popup is
	 * first built.
	 */
	private int drawWinHegiht;
	private int fromCode = FROM_DEFAULT;
	MessageDialog exitDialog,alertDialog;
	/**
	 * Read from the "fromType" extra, default 0. Value 1 shows the re-photo button in place of
	 * back and makes a plain exit report status 1. Value 2 labels the confirm button "发送" and asks
	 * for confirmation before saving.
	 */
	private int fromType;
	Dialog chooseTagDialog;
	EditText etTag;
	MyAdapter myAdapter;
	RelativeLayout tagContentLayout;
	/**
	 * Confirm button of the exit dialog: closes the dialog, then leaves through backOnClick
	 * without saving anything.
	 */
	private View.OnClickListener okListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(exitDialog != null){
				exitDialog.dismiss();
			}
			backOnClick();
		}
	};
	private View.OnClickListener cancelListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(exitDialog != null){
				exitDialog.dismiss();
			}
		}
	};
	
	/**
	 * Confirm button of the fromType 2 prompt saves and returns the image. The cancel listener
	 * below leaves without saving.
	 */
	private View.OnClickListener okAlertListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(alertDialog != null){
				alertDialog.dismiss();
			}
			save2SDCareAndBack();
		}
	};
	private View.OnClickListener cancelAlertListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(alertDialog != null){
				alertDialog.dismiss();
			}
			backOnClick();
		}
	};
	
	/**
	 * Known tag names, loaded in init and offered in the tag dialog. Names added here set isChange
	 * so that onDestroy persists the list.
	 */
	final List<PhotoTagInfo> tagList = new ArrayList<PhotoTagInfo>();//客户端保存的数组
	/**
	 * Tags placed on the current photo, each with its own view and position. getData serializes
	 * them in insertion order.
	 */
	private final List<PhotoTagInfo> currTagList = new ArrayList<PhotoTagInfo>();//当前图片的标签数组
	private boolean isChange = false;

	/**
	 * Ignores a blank name and any name already placed on this photo (exact, case-sensitive
	 * match). It places a new PhotoTagInfo that starts at 50%,50% with zero pixel offsets, appends
	 * the original object to the known list only when its name is new there, then inflates the tag
	 * view, attaches drag handling and a looping pulse, and adds it at the image centre.
	 */
	final void addTag(PhotoTagInfo tag){
		if(StringUtils.isBlank(tag.getName())){
			return;
		}
		if(!CollectionUtils.isEmpty(currTagList)){
			for(PhotoTagInfo nTag : currTagList){
				if(tag.getName().equals(nTag.getName())){
					return;
				}
			}
		}
		final PhotoTagInfo newTag = new PhotoTagInfo();
		newTag.setName(tag.getName());
		newTag.setX(50);
		newTag.setY(50);
		newTag.setImgX(0);
		newTag.setImgY(0);
		currTagList.add(newTag);
		boolean isAdd = true;
		if(!CollectionUtils.isEmpty(tagList)){
			for(PhotoTagInfo oTag : tagList){
				if(tag.getName().equals(oTag.getName())){
				   isAdd=false;
				   break;
				}
			}
		}
		if(isAdd){
			tagList.add(tag);
			isChange=true;
		}
		final View view = LayoutInflater.from(this).inflate(R.layout.photo_prettify_lay_tag_item, null);
		// Links the tag to its view so that the tag object and the on-screen label travel
		// together.
		newTag.setV(view);
		final ImageView ivWhite = (ImageView)view.findViewById(R.id.photo_prettify_lay_tag_item_imageview_white);
		final ImageView ivBlack = (ImageView)view.findViewById(R.id.photo_prettify_lay_tag_item_imageview_black);
		TextView tvTag = (TextView)view.findViewById(R.id.photo_prettify_lay_tag_item_tv);
		tvTag.setText(tag.getName());
		// Drags the tag within the drawn image and writes its position back into newTag on every
		// move and on release.
		view.setOnTouchListener(new View.OnTouchListener() {
			private int startX;
			private int startY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    // Drag bounds default to the whole tag layer. When the preview reports an
			    // ImageViewInfo, the image is centred with blank margins, so the bounds shrink by
			    // half of each margin, and percentages are taken against the drawn image size
			    // instead of the layer.
			    int mLeft = 0;
			    int mTop  = 0;
			    ImageViewInfo mImageViewInfo = preView.getImageViewInfo();
			    int mBottom = tagContentLayout.getHeight();
			    int mRight = tagContentLayout.getWidth();
			    int baseW = tagContentLayout.getWidth();
			    int baseH = tagContentLayout.getHeight();
			    if(mImageViewInfo != null){
			    	mTop = mImageViewInfo.blankH / 2;
			    	mLeft = mImageViewInfo.blankW / 2;
			    	mBottom = tagContentLayout.getHeight() - mImageViewInfo.blankH / 2;
			    	mRight = tagContentLayout.getWidth() - mImageViewInfo.blankW / 2;
			    	baseW = mImageViewInfo.imgDrawW;
			    	baseH = mImageViewInfo.imgDrawH;
			    }
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// A tag wider or taller than the drawn image has no room to clamp, so it is
					// kept from moving at all.
					if(mImageViewInfo != null){
						if(v.getWidth() > mImageViewInfo.imgDrawW
								|| v.getHeight() > mImageViewInfo.imgDrawH){
							return true;
						}
					}
					int rawX = (int) event.getRawX();
					int rawY = (int) event.getRawY();
					// Raw screen coordinates are used because the view moves under the finger;
					// view-relative coordinates would shift with each layout and make the delta
					// jitter.
					int moveX = rawX - startX;
					int moveY = rawY - startY;
					
					int l = v.getLeft() + moveX;
					int t = v.getTop() + moveY;
					int r = v.getRight() + moveX;
					int b = v.getBottom() + moveY;
					// Clamping shifts both edges by the same amount, so the tag keeps its size.
					// Example: mLeft 40, l 30, r 130 gives r 140 and l 40. Left and top are fixed
					// first, then bottom and right.
					if(l < mLeft){
						r += mLeft - l;
						l = mLeft;
					}
					if(t < mTop){
						b += mTop - t;
						t = mTop;
					}
					if(b > mBottom){
						t -= b - mBottom;
						b = mBottom;
					}
					if(r > mRight){
						l -= r - mRight;
						r = mRight;
					}
					v.layout(l, t, r, b);
					// Resetting the start point makes the next move delta relative to this event
					// rather than to the initial touch.
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					// fall through: record the new position while moving
				case MotionEvent.ACTION_UP:
					// Converts to an offset from the image's top-left, then to an integer
					// percentage. Example: mLeft 40, view left 440, baseW 800 gives pointX 400 and
					// x 50. Integer division truncates.
					int pointX = v.getLeft() - mLeft;
					int pointY = v.getTop() - mTop;
					int x = pointX * 100 / baseW;
					int y = pointY * 100 / baseH;
					newTag.setImgX(pointX);
					newTag.setImgY(pointY);
					newTag.setX(x);
					newTag.setY(y);
					// Copying the position into the margins keeps it through the parent's next
					// layout pass; layout() alone would be overwritten when the layer lays out
					// again.
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)v.getLayoutParams();
					layoutParams.leftMargin = v.getLeft();
					layoutParams.topMargin = v.getTop();
					v.setLayoutParams(layoutParams);
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Pulse loop: the white marker scales from 0.9 to 1.5 over 600 ms. When it ends, the black
		// marker appears and plays a fade-and-grow set repeated once. When that set ends, the
		// black marker hides and the white animation restarts, so the cycle keeps going.
		final ScaleAnimation animation = new ScaleAnimation(0.9f, 1.5f, 0.9f, 1.5f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(600);
		final AnimationSet set = new AnimationSet(true);
		AlphaAnimation aanimation = new AlphaAnimation(1f, 0.5f);
		aanimation.setDuration(600);
		aanimation.setRepeatCount(1);
		ScaleAnimation san = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		san.setDuration(600);
		san.setRepeatCount(1);
		set.addAnimation(aanimation);
		set.addAnimation(san);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				ivBlack.setVisibility(View.VISIBLE);
				ivBlack.startAnimation(set);
			}
		});
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
				
			}
			@Override
			public void onAnimationRepeat(Animation anim) {
				
			}
			@Override
			public void onAnimationEnd(Animation anim) {
				ivBlack.setVisibility(View.GONE);
				ivWhite.startAnimation(animation);
			}
		});
		ivWhite.startAnimation(animation);
		
		
		// The tag's top-left starts at the image centre. Example: blankW 0 and imgDrawW 720 give
		// left 360. Without image info, the tag starts at 0,0.
		int left = 0;
		int top = 0;
		ImageViewInfo mImageViewInfo = preView.getImageViewInfo();
		if(mImageViewInfo != null){
			left = mImageViewInfo.blankW/2 + mImageViewInfo.imgDrawW/2;
			top = mImageViewInfo.blankH/2 + mImageViewInfo.imgDrawH/2;
		}
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.leftMargin = left;
		param.topMargin = top;
		tagContentLayout.addView(view, param);
	}

	/**
	 * From the main panel, asks whether to abandon and exit. From a tool mode, discards the mode's
	 * edits: mode 5 first ends the preview's current edit, then the main panel and header are
	 * restored, the preview is reset to the committed source, and the working copy is dropped.
	 * showOptLayout must run before currOptFlag is reset, because it finds the panel to hide from
	 * the current mode.
	 */
	private void back(){
		if(currOptFlag == 0){
			showExitDialog();
		}else{
			if(currOptFlag == 5){
				preView.endCurrentEdit();
			}
			showOptLayout(R.id.photo_prettify_lay_tab_01_opt);
			title.setText(R.string.photo_prettify);
			title2.setText(R.string.photo_prettify);
			if(fromType == 2){
				okTxt.setText("发送");
				okTxt2.setText("发送");
			}else{
				okTxt.setText("确定");
				okTxt2.setText("确定");
			}
			if(fromType == 1){
				rePhotoLayout.setVisibility(View.VISIBLE);
				rePhotoLayout2.setVisibility(View.VISIBLE);
				backBtnLayout.setVisibility(View.GONE);
				backBtnLayout2.setVisibility(View.GONE);
			}else{
				rePhotoLayout.setVisibility(View.GONE);
				rePhotoLayout2.setVisibility(View.GONE);
				backBtnLayout.setVisibility(View.VISIBLE);
				backBtnLayout2.setVisibility(View.VISIBLE);
			}
			currOptFlag=0;
			preView.setPlainImage(sourcePhotoBitmap);
			tempBitmap = null;
		}
	}
	
	/**
	 * Ends without a saved image. fromType 1 reports RESULT_OK with status 1, unlike status 0 from
	 * a real save, so the caller can tell the two apart; any other fromType reports
	 * RESULT_CANCELED.
	 */
	final void backOnClick(){
		if (fromType == 1){
			Intent intent = new Intent();
			intent.putExtra("status", 1);
			setResult(RESULT_OK, intent);
		}else{
			setResult(RESULT_CANCELED);
		}
		finish();
	}
	
	@SuppressLint("ResourceAsColor")
	private LinearLayout getCurrShowLayout(){
		LinearLayout resultLayout = null;
		if(currOptFlag == 1){
			resultLayout = cutOptLayout;
		}else if(currOptFlag == 3){
			resultLayout = filterOptLayout;
		}else if(currOptFlag == 2){
			resultLayout = drawOptLayout;
			((GradientDrawable)drawColorImg.getBackground()).setColor(0xFFA020F0);
		}else if(currOptFlag == 4){
			resultLayout = stickerOptLayout;
		}else if(currOptFlag == 5){
			resultLayout = textOptLayout;
		}else{
			resultLayout = mainOptLayout;
		}
		return resultLayout;
	}
	
	/**
	 * Builds {"tags":[{"seq":1,"nm":name,"x":percent,"y":percent},...]} with seq counting from 1
	 * in currTagList order. Returns "" when no tags are placed or when building the JSON throws.
	 */
	private String getData(){
		try{
			if(CollectionUtils.isEmpty(currTagList)){
				return "";
			}
			final JSONArray array = new JSONArray();
			int seq = 0;
			for(PhotoTagInfo tag : currTagList){
				seq+=1;
				final JSONObject jobj = new JSONObject();
				jobj.put("seq", seq);
				jobj.put("nm", tag.getName());
				jobj.put("x", tag.getX());
				jobj.put("y", tag.getY());
				array.put(jobj);
			}
			final JSONObject object = new JSONObject();
			object.put("tags", array);
			String data = object.toString();
			LogUtil.logDebug(TAG, "data = "+data);
			return data;
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		return "";
	}
	
	/**
	 * Binds every view once. The header exists twice (ids ending in 2), and both copies are kept
	 * in step throughout. When the base class's tintManager is set, the status bar view is hidden,
	 * the top bar takes the cached navigation colour, and the second header's buttons take the
	 * cached icon background.
	 */
	@Override
	protected void findViewById() {
		layoutButtomOne = (LinearLayout) findViewById(R.id.photo_prettify_buttom_tool1);
		layoutButtomTwo = (LinearLayout) findViewById(R.id.photo_prettify_buttom_tool2);
		layoutButtomThree = (LinearLayout) findViewById(R.id.photo_prettify_buttom_tool3);
		layoutButtomFour = (LinearLayout) findViewById(R.id.photo_prettify_buttom_tool4);
		layoutButtomFive = (LinearLayout) findViewById(R.id.photo_prettify_buttom_tool5);
		leftRvolve = (RelativeLayout) findViewById(R.id.photo_prettify_buttom_revolve_left);
		rightRvolve = (RelativeLayout) findViewById(R.id.photo_prettify_buttom_revolve_right);
		optBarLayout = (RelativeLayout)findViewById(R.id.photo_prettify_buttom_bar);
		
		preView = (PrettifyView) findViewById(R.id.photo_prettify_pre_view);
		filterGrid = (GridView)findViewById(R.id.photo_prettify_lay_filter);
		stickerGrid = (GridView)findViewById(R.id.photo_prettify_lay_sticker);
		textGrid = (GridView)findViewById(R.id.photo_prettify_lay_text);
		
		mainOptLayout = (LinearLayout)findViewById(R.id.photo_prettify_lay_tab_01_opt);
		cutOptLayout = (LinearLayout)findViewById(R.id.photo_prettify_lay_cutr_opt);
		filterOptLayout = (LinearLayout)findViewById(R.id.photo_prettify_lay_filter_opt);
		drawOptLayout = (LinearLayout)findViewById(R.id.photo_prettify_lay_draw_opt);
		stickerOptLayout = (LinearLayout)findViewById(R.id.photo_prettify_lay_sticker_opt);
		textOptLayout = (LinearLayout)findViewById(R.id.photo_prettify_lay_text_opt);
		
		editText = (CustomEditText)findViewById(R.id.photo_prettify_lay_header_return_edittext);
		title = (TextView)findViewById(R.id.photo_prettify_lay_header_title);
		title2 = (TextView)findViewById(R.id.photo_prettify_lay_header_title2);
		backBtnLayout =  (LinearLayout)findViewById(R.id.photo_prettify_lay_header_back);
		backBtnLayout2 =  (LinearLayout)findViewById(R.id.photo_prettify_lay_header_back2);
		saveBtnLayout =  (LinearLayout)findViewById(R.id.photo_prettify_lay_header_sure);
		saveBtnLayout2 =  (LinearLayout)findViewById(R.id.photo_prettify_lay_header_sure2);
		okTxt =  (TextView)findViewById(R.id.photo_prettify_lay_header_sure_txt);
		okTxt2 =  (TextView)findViewById(R.id.photo_prettify_lay_header_sure_txt2);
		rePhotoLayout = (LinearLayout)findViewById(R.id.photo_prettify_lay_header_sure_photo);
		rePhotoLayout2 = (LinearLayout)findViewById(R.id.photo_prettify_lay_header_sure_photo2);
		drawSizeChooseLayout = (RelativeLayout)findViewById(R.id.photo_prettify_opt_draw_size_layout);
		drawSizeImg = (ImageView)findViewById(R.id.photo_prettify_opt_draw_size);
		drawColorImg = (ImageView)findViewById(R.id.photo_prettify_opt_draw_color);
		drawClearImg = (ImageView)findViewById(R.id.photo_prettify_opt_clear);
		
		tagContentLayout = (RelativeLayout)this.findViewById(R.id.photo_prettify_tag_content);
		
		View statusBar = findViewById(R.id.status_bar);
		View barImg = findViewById(R.id.top_bar);
		if(tintManager != null){
			statusBar.setVisibility(View.GONE);
			barImg.setVisibility(View.VISIBLE);
			barImg.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backBtnLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			saveBtnLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			rePhotoLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();
	}

	/**
	 * Finishes at once when no source bitmap was handed over. Otherwise it merges the cached known
	 * tags, reads the extras, shows the source as a plain image, and attaches the text, sticker
	 * and filter adapters.
	 */
	@Override
	protected void init() {
		if(sourcePhotoBitmap == null){
			finish();
		}else{
			LogUtil.logDebug(TAG, "原图    宽："+sourcePhotoBitmap.getWidth()+"      高："+sourcePhotoBitmap.getHeight());
			List<PhotoTagInfo> tags = DataCacheUtil.getPhotoTags(this, baseApplication);
			if(!CollectionUtils.isEmpty(tags)){
				tagList.addAll(tags);
			}
			fromCode = getIntent().getIntExtra(FROM_KEY, FROM_POST_NEW);
			fromType = getIntent().getIntExtra("fromType", 0);
			preView.setPlainImage(sourcePhotoBitmap);
			textGrid.setAdapter(new TextColorAdapter(this));
			stickerGrid.setAdapter(new StickerAdapter(this));
			filterGrid.setAdapter(new FilterAdapter(this));
			if(fromType == 2){
				okTxt.setText("发送");
				okTxt2.setText("发送");
			}
		}
		
	}

	@Override
	protected void setListener() {
		// Both header copies share the same handlers, and all clicks go through onClick below.
		backBtnLayout.setOnClickListener(this);
		backBtnLayout2.setOnClickListener(this);
		saveBtnLayout.setOnClickListener(this);
		saveBtnLayout2.setOnClickListener(this);
		rePhotoLayout.setOnClickListener(this);
		rePhotoLayout2.setOnClickListener(this);
		drawSizeChooseLayout.setOnClickListener(this);
		drawColorImg.setOnClickListener(this);
		drawClearImg.setOnClickListener(this);
		layoutButtomOne.setOnClickListener(this);
		layoutButtomTwo.setOnClickListener(this);
		layoutButtomThree.setOnClickListener(this);
		layoutButtomFour.setOnClickListener(this);
		layoutButtomFive.setOnClickListener(this);
		leftRvolve.setOnClickListener(this);
		rightRvolve.setOnClickListener(this);
	}

	/**
	 * The popup is built on first use and reused afterwards; focus, outside-touch, animation and
	 * background are reapplied on every show. It sits just above the bottom bar: with bar top 1700
	 * and drawWinHegiht 120, y is 1578.
	 */
	public void chooseDrawColor(View view){
		if(null == drawColorWin){
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.photo_prettify_draw_color, null);
			drawColorWin = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			drawColorGrid = (GridView)layout.findViewById(R.id.photo_prettify_draw_color_grid);
			drawColorGrid.setAdapter(new DrawColorAdapter(PhotoPrettifyActivity.this));
			drawWinHegiht = (int)getResources().getDimension(R.dimen.photo_prettify_bottom_opt_bar_height);
		}
		drawColorWin.setFocusable(true);
		drawColorWin.setOutsideTouchable(true);
		drawColorWin.setAnimationStyle(R.style.popwindow_search_listitem_anim);
		drawColorWin.setBackgroundDrawable(new BitmapDrawable());
		// Touches outside the popup close it and are consumed, so they do not reach the views
		// beneath.
		drawColorWin.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					drawColorWin.dismiss();
					return true;
				}
				return false;
			}
		});
		drawColorWin.showAtLocation(view, Gravity.NO_GRAVITY, 0, optBarLayout.getTop() - drawWinHegiht - 2);
	}
	
	/**
	 * Same lazy build and placement as chooseDrawColor, for the line-width grid.
	 */
	public void chooseDrawSize(View view){
		if(null == drawSizeWin){
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.photo_prettify_draw_size, null);
			drawSizeWin = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			drawSizeGrid = (GridView)layout.findViewById(R.id.photo_prettify_draw_size_grid);
			drawSizeGrid.setAdapter(new DrawSizeAdapter(PhotoPrettifyActivity.this));
			drawWinHegiht = (int)getResources().getDimension(R.dimen.photo_prettify_bottom_opt_bar_height);
		}
		drawSizeWin.setFocusable(true);
		drawSizeWin.setOutsideTouchable(true);
		drawSizeWin.setAnimationStyle(R.style.popwindow_search_listitem_anim);
		drawSizeWin.setBackgroundDrawable(new BitmapDrawable());
		drawSizeWin.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					drawSizeWin.dismiss();
					return true;
				}
				return false;
			}
		});
		drawSizeWin.showAtLocation(view, Gravity.NO_GRAVITY, 0, optBarLayout.getTop() - drawWinHegiht - 2);
	}
	
	public void clearDrawLine(View view){
		preView.clearDrawLine();
	}
	
	/**
	 * Routes each header, toolbar and drawing control to its action. The re-photo buttons run
	 * back(), just like the back buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_prettify_lay_header_back:
			back();
			break;
		case R.id.photo_prettify_lay_header_back2:
			back();
			break;
		case R.id.photo_prettify_lay_header_sure:
			save();
			break;
		case R.id.photo_prettify_lay_header_sure2:
			save();
			break;
		case R.id.photo_prettify_lay_header_sure_photo:
			back();
			break;
		case R.id.photo_prettify_lay_header_sure_photo2:
			back();
			break;
		case R.id.photo_prettify_opt_draw_size_layout:
			chooseDrawSize(v);
			break;
		case R.id.photo_prettify_opt_draw_color:
			chooseDrawColor(v);
			break;
		case R.id.photo_prettify_opt_clear:
			clearDrawLine(v);
			break;
		case R.id.photo_prettify_buttom_tool1:
			showCut();
			break;
		case R.id.photo_prettify_buttom_tool2:
			showFilter();
			break;
		case R.id.photo_prettify_buttom_tool3:
			showDraw();
			break;
		case R.id.photo_prettify_buttom_tool4:
			showText();
			break;
		case R.id.photo_prettify_buttom_tool5:
			showSticker();
			break;
		case R.id.photo_prettify_buttom_revolve_left:
			revolve(-90);
			break;
		case R.id.photo_prettify_buttom_revolve_right:
			revolve(90);
			break;
		}
	}
	
	/**
	 * Rotates the working copy by the given degrees (-90 left, 90 right) into a new filtered
	 * bitmap, which replaces tempBitmap and is shown zoomable. The source is untouched until save
	 * commits the preview. On OutOfMemoryError, the previous copy stays, and a GC is requested.
	 */
	private void revolve(int curr){
		Matrix matrix = new Matrix();
		matrix.postRotate(curr);
		try {
			tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
			preView.setZoomImage(tempBitmap, null);
		} catch (Exception e) {
			LogUtil.logError("PhotoPrettifyActivity", "", e);
		} catch(OutOfMemoryError error){
			LogUtil.logError("PhotoPrettifyActivity", "", error);
			System.gc();
		}
	}
	
	/**
	 * From the main panel, saves and exits, behind a confirmation prompt when fromType is 2. From
	 * a tool mode, commits the preview's current image as the new source, then restores the main
	 * panel and header labels and shows the committed image plainly.
	 */
	private void save(){
		tempBitmap = null;
		if(currOptFlag == 0){
			if(fromType == 2){
				if(alertDialog == null){
					alertDialog = new MessageDialog(this,"提示", "您确认要将该图片作为预警图片吗？", "确定", okAlertListener, "取消", cancelAlertListener);
				}
				alertDialog.show();
			}else{
				save2SDCareAndBack();
			}
		}else{
			sourcePhotoBitmap = preView.getImage();
			showOptLayout(R.id.photo_prettify_lay_tab_01_opt);
			title.setText(R.string.photo_prettify);
			title2.setText(R.string.photo_prettify);
			if(fromType == 2){
				okTxt.setText("发送");
				okTxt2.setText("发送");
			}else{
				okTxt.setText("确定");
				okTxt2.setText("确定");
			}
			if(fromType == 1){
				rePhotoLayout.setVisibility(View.VISIBLE);
				rePhotoLayout2.setVisibility(View.VISIBLE);
				backBtnLayout.setVisibility(View.GONE);
				backBtnLayout2.setVisibility(View.GONE);
			}else{
				rePhotoLayout.setVisibility(View.GONE);
				rePhotoLayout2.setVisibility(View.GONE);
				backBtnLayout.setVisibility(View.VISIBLE);
				backBtnLayout2.setVisibility(View.VISIBLE);
			}
			currOptFlag=0;
			preView.setPlainImage(sourcePhotoBitmap);
			if(currOptFlag == 1){
				resetTagView();
			}
		}
	}
	
	/**
	 * Writes the bitmap to a newly generated post-image path. photoLocationPath is cleared on any
	 * result other than SUCCESS, so a failed write never returns a stale path.
	 */
	private ResultCode saveImage2SDCard(Bitmap bitmap) {
		photoLocationPath = FileUtil.newPostImagePath();
		ResultCode resultCode = LocationImageUtil.saveBitmap(photoLocationPath, bitmap, baseApplication);
		if(!resultCode.equals(ResultCode.SUCCESS)) {
			photoLocationPath = "";
		}
		return resultCode;
	}
	public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		PhotoPrettifyActivity.sourcePhotoBitmap = sourcePhotoBitmap;
	}
	
	/**
	 * Text-size option 1 uses the larger header sizes (16 title, 14 buttons), and any other value
	 * uses 15 and 13.
	 */
	private void setTextSize(){
		TextView okTitle = (TextView)findViewById(R.id.photo_prettify_lay_header_sure_txt_txt);
		TextView okTitle2 = (TextView)findViewById(R.id.photo_prettify_lay_header_sure_txt2_txt);
		int txtType = DataCacheUtil.getTxtShowType(this);
		if(txtType == 1){
			StringUtils.setTextSizeFromDimen(this.getResources(),title ,R.dimen.text_size_special_16);
			StringUtils.setTextSizeFromDimen(this.getResources(),title2 ,R.dimen.text_size_special_16);
			StringUtils.setTextSizeFromDimen(this.getResources(),okTitle,R.dimen.text_size_special_14);
			StringUtils.setTextSizeFromDimen(this.getResources(),okTitle2,R.dimen.text_size_special_14);
			StringUtils.setTextSizeFromDimen(this.getResources(),okTxt ,R.dimen.text_size_special_14);
			StringUtils.setTextSizeFromDimen(this.getResources(),okTxt2 ,R.dimen.text_size_special_14);
		}else{
			StringUtils.setTextSizeFromDimen(this.getResources(),title ,R.dimen.text_size_special_15);
			StringUtils.setTextSizeFromDimen(this.getResources(),title2 ,R.dimen.text_size_special_15);
			StringUtils.setTextSizeFromDimen(this.getResources(),okTitle,R.dimen.text_size_special_13);
			StringUtils.setTextSizeFromDimen(this.getResources(),okTitle2,R.dimen.text_size_special_13);
			StringUtils.setTextSizeFromDimen(this.getResources(),okTxt ,R.dimen.text_size_special_13);
			StringUtils.setTextSizeFromDimen(this.getResources(),okTxt2 ,R.dimen.text_size_special_13);
		}
	}
	
	private void resetTagView(){
	}
	
	/**
	 * The exit prompt is built once and reused on later back presses.
	 */
	private void showExitDialog(){
		if(exitDialog == null){
			exitDialog = new MessageDialog(this,"提示", "是否放弃当前操作?", "确定", okListener, "取消", cancelListener);
		}
		exitDialog.show();
	}
	
	/**
	 * Stays on screen with a toast when storage is missing or the write fails. On success, both
	 * bitmaps are recycled and the static reference cleared (only after the write, which reads the
	 * pixels), then the path, tag JSON and status 0 are returned and the activity finishes.
	 */
	public void save2SDCareAndBack(){
		ResultCode resultCode= saveImage2SDCard(sourcePhotoBitmap);
		LogUtil.logDebug(TAG, "保存到卡里面    宽："+sourcePhotoBitmap.getWidth()+"      高："+sourcePhotoBitmap.getHeight());
		if(resultCode.equals(ResultCode.SDCARD_NOTEXIT)) {
			this.showShortToast(this.getString(R.string.sdcard_not_exit));
			return;
		}
		if(!resultCode.equals(ResultCode.SUCCESS)) {
			this.showShortToast(this.getString(R.string.save_pic_fail));
			return;
		}
		if(tempBitmap != null  && !tempBitmap.isRecycled()){
			tempBitmap.recycle();
			tempBitmap = null;
		}
		if(sourcePhotoBitmap !=null && !sourcePhotoBitmap.isRecycled()){
			sourcePhotoBitmap.recycle();
			sourcePhotoBitmap = null;
		}
		Intent intent = new Intent();
		intent.putExtra("imagePath",photoLocationPath);
		intent.putExtra("data",getData());
		intent.putExtra("status", 0);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * The back key goes through back(), so in a tool mode it returns to the main panel rather than
	 * closing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}
	/**
	 * Views must be bound before setListener and init, which both use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_prettify);
		this.findViewById();
		this.setListener();
		this.init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Known tags are written back only when a new name was added. The static bitmap reference is
	 * cleared so it does not outlive the activity, but kept when a configuration change recreates it.
	 */
	@Override
	protected void onDestroy() {
		if(isChange){
			DataCacheUtil.savePhotoTags(this, baseApplication, tagList);
		}
		super.onDestroy();
		if(!isChangingConfigurations()){
			sourcePhotoBitmap = null;
		}
	}

	/**
	 * Slides the current panel down by its own height over 250 ms and hides it. When that ends,
	 * the target panel slides up from 80 px below and becomes visible. Callers change currOptFlag
	 * only after calling this, so the right panel is hidden.
	 */
	private void showOptLayout(final int showId){
		final LinearLayout currLayout = getCurrShowLayout();
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f
				,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0.0f
				,Animation.RELATIVE_TO_SELF,1.0f);
		showAnimation.setDuration(animationDuration);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				hideAnimation = new TranslateAnimation(0.0f,0.0f,80.0f,0.0f);
				hideAnimation.setDuration(animationDuration);
				LinearLayout mainOptLayout = (LinearLayout)findViewById(showId);
				mainOptLayout.startAnimation(hideAnimation);
				mainOptLayout.setVisibility(View.VISIBLE);
			}
		});
		currLayout.startAnimation(showAnimation);
		currLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Enters cut mode: clip title and "下一步" labels, back button shown, source shown zoomable, and
	 * a mutable copy made for revolve.
	 */
	public void showCut(){
		title.setText(R.string.photo_prettify_clip);
		title2.setText(R.string.photo_prettify_clip);
		okTxt.setText("下一步");
		okTxt2.setText("下一步");
		rePhotoLayout.setVisibility(View.GONE);
		rePhotoLayout2.setVisibility(View.GONE);
		backBtnLayout.setVisibility(View.VISIBLE);
		backBtnLayout2.setVisibility(View.VISIBLE);
		showOptLayout(R.id.photo_prettify_lay_cutr_opt);
		currOptFlag=1;
		preView.setZoomImage(sourcePhotoBitmap, null);
		tempBitmap = sourcePhotoBitmap.copy(Bitmap.Config.ARGB_8888, true);
	}
	
	/**
	 * Enters filter mode. The preview shows the source through setBlurImage, the same call
	 * updateFilter uses for each filter result.
	 */
	public void showFilter(){
		title.setText(R.string.photo_prettify_filter);
		title2.setText(R.string.photo_prettify_filter);
		okTxt.setText("下一步");
		okTxt2.setText("下一步");
		rePhotoLayout.setVisibility(View.GONE);
		rePhotoLayout2.setVisibility(View.GONE);
		backBtnLayout.setVisibility(View.VISIBLE);
		backBtnLayout2.setVisibility(View.VISIBLE);
		showOptLayout(R.id.photo_prettify_lay_filter_opt);
		currOptFlag=3;
		preView.setBlurImage(sourcePhotoBitmap);
		tempBitmap = sourcePhotoBitmap.copy(Bitmap.Config.ARGB_8888, true);
	}
	
	/**
	 * Enters draw mode. Unlike the other modes, no working copy is made here.
	 */
	public void showDraw(){
		title.setText(R.string.photo_prettify_draw);
		title2.setText(R.string.photo_prettify_draw);
		okTxt.setText("下一步");
		okTxt2.setText("下一步");
		rePhotoLayout.setVisibility(View.GONE);
		rePhotoLayout2.setVisibility(View.GONE);
		backBtnLayout.setVisibility(View.VISIBLE);
		backBtnLayout2.setVisibility(View.VISIBLE);
		showOptLayout(R.id.photo_prettify_lay_draw_opt);
		currOptFlag=2;
		preView.setDrawLineImage(sourcePhotoBitmap);
	}
	
	/**
	 * Enters sticker mode on the source, with a working copy like cut and filter.
	 */
	public void showSticker(){
		title.setText(R.string.photo_prettify_sticker);
		title2.setText(R.string.photo_prettify_sticker);
		okTxt.setText("下一步");
		okTxt2.setText("下一步");
		rePhotoLayout.setVisibility(View.GONE);
		rePhotoLayout2.setVisibility(View.GONE);
		backBtnLayout.setVisibility(View.VISIBLE);
		backBtnLayout2.setVisibility(View.VISIBLE);
		showOptLayout(R.id.photo_prettify_lay_sticker_opt);
		currOptFlag=4;
		preView.setStickerImage(sourcePhotoBitmap);
		tempBitmap = sourcePhotoBitmap.copy(Bitmap.Config.ARGB_8888, true);
	}
	
	/**
	 * Opens the tag dialog without changing currOptFlag, so the current panel and mode stay as
	 * they were.
	 */
	public void showText(){
		showTagPager();
	}

	/**
	 * Applies the colour to the preview's lines, closes the colour popup, and paints the swatch to
	 * match. The popup must already exist.
	 */
	public void updateDrawColor(int color){
		preView.setDrawLineColor(color);
		drawColorWin.dismiss();
		((GradientDrawable)drawColorImg.getBackground()).setColor(color);
	}
	
	/**
	 * The same size sets the preview's line width and the swatch's width and height in pixels.
	 */
	public void updateDrawSize(int size){
		preView.setDrawLineSize(size);
		ViewGroup.LayoutParams layoutParams = drawSizeImg.getLayoutParams();
        layoutParams.height = size;  
        layoutParams.width = size;  
        drawSizeImg.setLayoutParams(layoutParams); 
		drawSizeWin.dismiss();
	}

	/**
	 * Type 0 shows the untouched source, 1 a grayscale version, and any other type applies the
	 * given colour matrix. Each filter starts from the source, so choosing one after another does
	 * not stack effects.
	 */
	public void updateFilter(int type,float[] matrix){
		Bitmap reBitmap = null;
		switch (type) {
		case 0:
			reBitmap = sourcePhotoBitmap;
			break;
		case 1:
			reBitmap = BitmapFilter.toGrayscale(sourcePhotoBitmap);
			break;
		default:
			reBitmap = BitmapFilter.applyColorMatrix(sourcePhotoBitmap, matrix);
			break;
		}
		preView.setBlurImage(reBitmap);
	}
	
	/**
	 * Decodes the sticker drawable by resource id and swaps it into the preview.
	 */
	public void updateSticker(int type,int id){
		Bitmap sticker = BitmapFactory.decodeResource(getResources(), id);
		preView.replaceSticker(sticker);
	}
	
	public void updateTextColor(int id){
		preView.setEditValue(id);
	}
	
	/**
	 * The dialog is built once. Typing shows the typed name first, then every known name that
	 * contains it without equalling it; blank input shows the full known list. Each opening clears
	 * the text (which resets the list through the watcher), sets full screen, keeps the keyboard
	 * hidden, and plays a 300 ms grow-from-bottom with fade-in.
	 */
	private void showTagPager(){
		if(chooseTagDialog == null){
			chooseTagDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
			chooseTagDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			chooseTagDialog.setContentView(R.layout.photo_prettify_add_tag);
			rootView = chooseTagDialog.findViewById(R.id.all);
			etTag = (EditText)chooseTagDialog.findViewById(R.id.et_photo_prettify_add_tag);
			RelativeLayout emptyRl = (RelativeLayout)chooseTagDialog.findViewById(R.id.comm_search_rl_search_bg);
			// This local list view shadows the field tagList, so the known-tag list is reached
			// through this.tagList and PhotoPrettifyActivity.this.tagList below.
			ListView tagList = (ListView)chooseTagDialog.findViewById(R.id.lv_photo_prettify_add_tag);
			myAdapter = new MyAdapter(this,this.tagList);
			tagList.setAdapter(myAdapter);
			etTag.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					String tag = etTag.getText().toString().trim();
					if(StringUtils.isBlank(tag)){
						myAdapter.reSetDataList(PhotoPrettifyActivity.this.tagList);
						myAdapter.notifyDataSetChanged();
					}else{
						List<PhotoTagInfo> addTags = new ArrayList<PhotoTagInfo>();
						// The typed entry is a new PhotoTagInfo, so picking it makes addTag record
						// the name as a new known tag.
						PhotoTagInfo info = new PhotoTagInfo();
						info.setName(tag);
						addTags.add(info);
						if(!CollectionUtils.isEmpty(PhotoPrettifyActivity.this.tagList)){
							for(PhotoTagInfo one : PhotoPrettifyActivity.this.tagList){
								if(one.getName().contains(tag) && !one.getName().equals(tag)){
									addTags.add(one);
								}
							}
						}
						myAdapter.reSetDataList(addTags);
						myAdapter.notifyDataSetChanged();
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {						
				}
			});
			// Tapping the empty background closes the dialog without adding a tag.
			emptyRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(chooseTagDialog != null){
						chooseTagDialog.dismiss();
					}
				}
			});
		}
		etTag.setText("");
		chooseTagDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		chooseTagDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		chooseTagDialog.show();
		
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(300);
		
		final AlphaAnimation animation2 = new AlphaAnimation(0f, 1);
		animation2.setDuration(300);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(animation);
		animationSet.addAnimation(animation2);

		rootView.startAnimation(animationSet);
	}

	/**
	 * Lists tag suggestions from its own list, so refilling it with reSetDataList never changes
	 * the activity's known-tag list. Tapping a row closes the dialog and places that tag through
	 * addTag.
	 */
	class MyAdapter extends BaseAdapter {

		private final List<PhotoTagInfo> dataList = new ArrayList<PhotoTagInfo>();
		private Activity activity;
		
		public MyAdapter(Activity activity,List dataList) {
			this.activity = activity;
			if(!CollectionUtils.isEmpty(dataList)){
				this.dataList.addAll(dataList);
			}
		}
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled with a holder. The click listener is set again on every bind because a
		 * reused row may now show a different tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PhotoTagInfo info;
			Holder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(activity).inflate(R.layout.photo_prettify_add_tag_item, null);
				holder = new Holder();
				holder.tagTxt = (TextView)convertView.findViewById(R.id.item_tag_txt);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			info = dataList.get(position);
			holder.tagTxt.setText(info.getName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(chooseTagDialog != null){
						chooseTagDialog.dismiss();
					}
					addTag(info);
				}
			});
			return convertView;
		}
		
		public void reSetDataList(List<PhotoTagInfo> dataList){
			this.dataList.clear();
			if(!CollectionUtils.isEmpty(dataList)){
				this.dataList.addAll(dataList);
			}
		}

		class Holder {
			TextView tagTxt;
		}
	}

}
