/*
 * Fills in the views of a post list item and shows image popups for one activity. For avatar,
 * nickname, gender, birthday and profession, it uses the live profile held by the application
 * whenever the post belongs to the signed-in user, so that user's own edits show at once. The
 * popup methods create the PopupWindow and share it, together with the gesture fields below, with
 * the listener classes in this package, which dismiss the popup and null the field. release drops
 * the activity, application and popup references. The trailing one-line methods forward to the
 * named ones or format a post's counts.
 */
package com.bravavex.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.model.user.Gender;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;

/**
 * PostListShowUtil.java
 * 1、传递Activity与应用上下文
 * 2、负责处理listview中每一个item的相关信息，如：广播、贴子、活动
 */
public class PostListShowUtil {
	
	/**
	 * The popup currently shown, or null; the listener classes dismiss it and set this field to
	 * null themselves.
	 */
	PopupWindow popupWindow;					//弹出对话框
	    
    //记录图片截图的临时变量 
	float scale;  
    /**
     * Shared with ImageTouchListener: baseMatrix is the live matrix on the image, savedMatrix the
     * copy taken when a gesture starts, and mode is 0, MODE_DRAG or MODE_ZOOM.
     */
    Matrix baseMatrix;  
    Matrix savedMatrix;
    PointF lastPoint;
    PointF midPoint;
    long downTime;
    int mode = 0;						 		//是否互动  
    static final int MODE_DRAG = 1;  	//拖动图片  
    static final int MODE_ZOOM = 2;  	//缩放图片  
    /**
     * Becomes true after the first two-finger zoom and stays true for the rest of that popup; only
     * then does a one-finger drag move the image.
     */
    boolean moved = false;  
    
    private Activity activity;
	private BaseApplication app;
	
	public PostListShowUtil(Activity activity, BaseApplication app){
		this.activity = activity;
		this.app = app;
	}
	 
	/**
	 * 回收资源
	 */
	public void release(){
		try{
			activity=null;
			app=null;
			popupWindow=null;
		}catch (Exception e) {
			LogUtil.logError("PostListShowUtil", "", e);
		}
	}
	
	/**
	 * 格式化统计信息
	 * 
	 * @param count 
	 * @param total
	 */
	public String formatPraiseCount(int count, int total){
		// Only total is read. Zero shows the label instead of a number, so 0 gives "赞" and 12
		// gives "12".
		if(total==0){
			return "赞";
		}else{
			return ""+total;
		}
	}
	
	/**
	 * 格式化统计信息
	 * 
	 * @param count 
	 * @param total
	 */
	public String formatCommentCount(int count, int total){
		if(total==0){
			return "评论";
		}else{
			return ""+total;
		}
	}
	
	/**
	 * 获得帖子用户头像
	 * 
	 * @param post
	 */
	public String resolveHeadImg(PostVO post){
		String count = post.getHeadImg();
		// For the user's own post, the avatar comes from the live profile rather than from the
		// post's copy.
		if(isSelf(post.getUserId())){
			UserMainInfoVO userInfo = app.getUserInfo();
			count = userInfo.getHeadImg();
		}
		return count;
	}
	
	/******************************************************************************/
	
	/**
	 * 是否本人
	 * @param userId
	 */
    public boolean isSelf(String userId){
    	UserMainInfoVO userInfo = app.getUserInfo();
    	// Compares the stored user's id with equals, so a null argument gives false; a current
    	// user must already be set in the application.
    	if(userInfo.getUserId().equals(userId)){
    		return true;
    	}
    	return false;
    }

	/******************************************************************************/
    
    /**
     * 显示缩小情况下图片居中剧中
     * 
     * @param bitmap
     * @param image
     */
    private Matrix computeFitMatrix(ImageView image, Bitmap bitmap){
    	Matrix matrix = null;
    	if (bitmap != null) { 
    		Rect frame = new Rect(); 
    		// The visible frame's top is treated as the space above the window content: the usable
    		// height leaves it out, and the final offset adds it back.
    		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    		WindowManager wm= (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE); 
    		int screenWidth= wm.getDefaultDisplay().getWidth(); 
    		int screenHeight= wm.getDefaultDisplay().getHeight() - frame.top;
    		Bitmap newBitmap = BitmapUtil.scaleBitmap(bitmap, screenWidth, screenHeight, Bitmap.Config.ARGB_8888); 
    		int bitmapWidth = newBitmap.getWidth(); 
    		int bitmapHeight = newBitmap.getHeight(); 
    		matrix = new Matrix(); 
    		// Centres the scaled bitmap, and x is computed with integer division before it becomes
    		// a float. Example: a 1080x1920 display with frame top 60 and a scaled 1000x1000
    		// bitmap gives x 40 and y 430, so the image is translated to (40, 490).
    		float x = (screenWidth - bitmapWidth)/2; 
    		int y =(screenHeight- bitmapHeight)/2; 
    		// 计算出需要移动的距离 
    		matrix.postTranslate(x, y + frame.top);
    		image.setImageMatrix(matrix);
    		image.setImageBitmap(newBitmap); 
    	}
    	return matrix;
    }
    
    /**
     * 显示图片放大处理情况
     * 
     * @param image
     * @param matrix
     */
    private void setupImageTouch(ImageView image, Matrix matrix){
    	// Resets all gesture state before each popup so that no earlier gesture carries over;
    	// baseMatrix is the same object set on the image, and the listener changes it in place.
    	mode = 0;  
    	scale = 0;  
    	savedMatrix = new Matrix();   
    	lastPoint = new PointF(); 
    	midPoint = new PointF();
    	moved = false;
    	baseMatrix = matrix;
    	//设置触摸监听  
        image.setOnTouchListener(new ImageTouchListener(this));
    }
    
    /**
     * 显示图片浮动窗口
     * 
     * @param bitmap
     * @param view
     */
    public void showImagePopup(Bitmap bitmap, View view) {
    	if (bitmap != null) {
    		try{
    			//设置FullScreen  
    			ViewGroup popupView = (ViewGroup) ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_postlist, null, true);
    			popupView.setFocusable(true);  
    			popupView.setFocusableInTouchMode(true);

    			// -1 is MATCH_PARENT for both sizes, so the popup fills the screen; it is
    			// focusable so that its view receives the back key handled by
    			// PopupDismissKeyListener.
    			popupWindow = new PopupWindow(popupView, -1, -1, true);
    			popupWindow.setAnimationStyle(R.style.PopupAnimation);
    			popupWindow.setFocusable(true);
    			//获取popup显示画布  
    			ImageView loadingImage = (ImageView)popupView.findViewById(R.id.imgShow);
    			popupView.setOnKeyListener(new PopupDismissKeyListener(this));
    			LogUtil.logErrorSimple("PostListShowUtil", "######## 图片：  " + (bitmap == null));
    			//显示图片居中 
    			Matrix m = computeFitMatrix(loadingImage, bitmap);  
    			//设置触摸
    			setupImageTouch(loadingImage, m);
    			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    			popupWindow.update();  
    		}catch (Exception e) {
    			LogUtil.logError("PostListShowUtil", "", e);
			}
    	}
    }
    
    /******************************************************************************/
	
    /**
     * 处理性别
     * 
     * @param tv_man
     * @param iv_man_bg
     * @param sex
     */
	public void setSexIcon(TextView tv_man, ImageView iv_man_bg, int sex){
		// The male and female codes show the matching icon and hide the text; any other value
		// hides the icon and shows the secret label instead.
		if (Gender.MAN.getCode() == sex) { // 男
			tv_man.setVisibility(View.GONE);
			iv_man_bg.setVisibility(View.VISIBLE);
			iv_man_bg.setBackgroundResource(R.drawable.ic_post_man); // 使用男性背景
		} else if (Gender.WOMAN.getCode() == sex) { // 女
			tv_man.setVisibility(View.GONE);
			iv_man_bg.setVisibility(View.VISIBLE);
			iv_man_bg.setBackgroundResource(R.drawable.ic_post_woman); // 使用女性背景
		}else {
			iv_man_bg.setVisibility(View.GONE);
			tv_man.setVisibility(View.VISIBLE);
			tv_man.setText(activity.getResources().getString(R.string.label_secret));
		}
	}
	
	/**
     * 处理性别
     * 
     * @param tv_man
     * @param iv_man_bg
     * @param sex
     * @param approveState 为103或105时不显示性别
     */
	public void setSexIconWithState(TextView tv_man, ImageView iv_man_bg, int sex, int approveState){
		if (Gender.MAN.getCode() == sex) { // 男
			tv_man.setVisibility(View.GONE);
			iv_man_bg.setVisibility(View.VISIBLE);
			iv_man_bg.setBackgroundResource(R.drawable.ic_post_man); // 使用男性背景
		} else if (Gender.WOMAN.getCode() == sex) { // 女
			tv_man.setVisibility(View.GONE);
			iv_man_bg.setVisibility(View.VISIBLE);
			iv_man_bg.setBackgroundResource(R.drawable.ic_post_woman); // 使用女性背景
		}else {
			// For an unrecognised gender, approve states 103 and 105 hide both views; any other
			// state shows the secret label, as setSexIcon does.
			if(approveState==103){
				iv_man_bg.setVisibility(View.GONE);
				tv_man.setVisibility(View.GONE);
			}else if(approveState==105){
				iv_man_bg.setVisibility(View.GONE);
				tv_man.setVisibility(View.GONE);
			}else{
				iv_man_bg.setVisibility(View.GONE);
				tv_man.setVisibility(View.VISIBLE);
				tv_man.setText(activity.getResources().getString(R.string.label_secret));
			}
		}
	}
	
	public void setSexView(TextView tv_man, ImageView iv_man_bg, PostVO post){
		int sex = post.getSex();
		// For the user's own posts, the live profile's gender replaces the post's.
		if(isSelf(post.getUserId())){ 
			UserMainInfoVO userInfo = app.getUserInfo();
			sex = userInfo.getSex();
		}
		setSexIcon(tv_man, iv_man_bg, sex);
	}
	
	/**
	 * 
	 * @param tvName
	 * @param post
	 */
	public void setNickName(TextView tvName, PostVO post){
		// The post's nickname is trimmed but the user's own is not.
		String nickName = post.getNickName() == null ? null : post.getNickName().trim();
		if(isSelf(post.getUserId())){ 
			UserMainInfoVO userInfo = app.getUserInfo();
			nickName = userInfo.getNickName();
		}
		tvName.setText(nickName);
	}
	
	/**
	 * 
	 * @param tvContent
	 * @param post
	 */
	public void setContentText(TextView tvContent, PostVO post, int imgSize){
		//帖子内容
		String contentText = post.getContent();
			
		//有些留言没有提供地址信息
		if (!StringUtils.isBlank(post.getPublishAddress())) {
			//实时路况
			if (post.getContentType() == PostCategory.REALTIME_TRAFFIC.getValue()) {
				// A traffic post becomes prefix + content + two spaces + the in-city label + the
				// address after its city. Both special cases are skipped entirely when the post
				// has no address.
				String traffic = activity.getString(R.string.traffic_state);
				contentText = traffic + contentText;
				contentText = contentText + "  "
						+ activity.getString(R.string.in_city)
						+ stripCityPrefix(post.getPublishAddress());
			} else if (post.getContentType() == PostCategory.GOOD_DEEDS.getValue()) {
				//整理caigou图标头位置
				String fix = activity.getString(R.string.post_caigou_icon);
				int position = contentText.indexOf(fix);

				if (position == 0) {
					contentText = fix
							+ contentText.substring(fix.length(), contentText.length());
				}
			}
		}
		
		// The content is rendered as HTML, so markup in the post text is interpreted rather than
		// shown literally.
		tvContent.setText(Html.fromHtml(contentText));
	}
	
	/**
	 * 
	 * @param txtAge
	 * @param post
	 */
	public void setBirthday(TextView txtAge, PostVO post){
    	String birthday = post.getBirthday();
    	if (isSelf(post.getUserId())) {
			UserMainInfoVO userInfo = app.getUserInfo();
			birthday = userInfo.getBirthday();
		}
    	setAgeText(txtAge, birthday);
	}
	
	/**
	 * 
	 * @param tvPubTime
	 * @param text
	 */
	public void setNonEmptyText(TextView tvPubTime, String text){
		// Blank or null text is replaced with the placeholder, so the view is never left empty.
		if (StringUtils.isBlank(text)) {
			text = activity.getResources().getString(R.string.publish_time_none);
		}
		tvPubTime.setText(text);
	}
	
	/**
	 * 职业为空显示默认职业
	 * @param textView
	 * @param post
	 */
	public void setProfession(TextView textView, PostVO post){
		String text = post.getProfession();
		if(isSelf(post.getUserId())){ 
			UserMainInfoVO userInfo = app.getUserInfo();
			text = userInfo.getProfession();
		}
		setProfessionText(textView, text);
	}
	
	/**
	 * 
	 * @param txtAge
	 * @param birthday
	 */
	public void setAgeText(TextView txtAge, String birthday){
		String age = "";
		if (StringUtils.isBlank(birthday)) {
			age = this.activity.getResources().getString(R.string.none);
		} else {
			int btd = 0;
			try {
				// A parse failure leaves btd at 0, which, like any age that is not positive, shows
				// the none label; an age of 25 shows 25 followed by the age suffix.
				btd = DateUtil.getAge(DateUtil.parseDate(birthday, "yyyy-MM-dd"));
			} catch (Exception e) {
				LogUtil.logError("PostListShowUtil", "", e);
			}
			
			if (btd <= 0) {
				age = this.activity.getResources().getString(R.string.none);
			}else {
				age = btd + this.activity.getResources().getString(R.string.age);
			}
		}
		txtAge.setText(age);
	}
	
	/**
	 * 
	 * @param txtProfession
	 * @param professionName
	 */
	public void setProfessionText(TextView txtProfession, String professionName){
		String profession = "";
		if (StringUtils.isBlank(professionName)) {
			// A blank profession falls back to the default label.
			profession = activity.getResources().getString(R.string.label_profession_none);
		} else {
			profession = professionName;
		}
		txtProfession.setText(profession);
	}
	
	/**
	 * 跳转到大图显示图片界面
	 * 
	 * @param imageId
	 * @param curPhotoIndex
	 * @param fileTypeEnum
	 * @param imageTypeEnum
	 */
	public void openPhotoViewer(String imageId, int curPhotoIndex,
			ResourceType fileTypeEnum, SizeType imageTypeEnum) {
		Intent intent = new Intent(this.activity, ViewPhotoActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageId", imageId);
		// The photo index is stored under the key "count", and the two enums are passed as
		// Serializable extras.
		bundle.putInt("count", curPhotoIndex);
		bundle.putSerializable("fileTypeEnum", fileTypeEnum);
		bundle.putSerializable("imageTypeEnum", imageTypeEnum);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// The transition is set right after startActivity so that it applies to this launch.
		activity.overridePendingTransition(R.anim.zoom_enter, R.anim.scale_exit);
	}
	
	/**
	 * 处理地址信息，剥除掉"市"及之前的部分
	 * 
	 * @param publishAddress
	 */
	private String stripCityPrefix(String publishAddress) {
		String removePublishAddressProvince = "";
		if (StringUtils.isBlank(publishAddress)) {
			removePublishAddressProvince = "";
		} else {
			// Only the first 市 counts: "广东省深圳市南山区" gives "南山区". An address without it is returned
			// whole, and a blank one gives an empty string.
			int index = publishAddress.indexOf("市");
			if (index >= 0) {
				removePublishAddressProvince = publishAddress.substring(
						index + 1, publishAddress.length());
			} else {
				removePublishAddressProvince = publishAddress;
			}
		}
		return removePublishAddressProvince;
	}

	/******************************************************************************/
	
	/**
	 * 显示大图显示图片浮动窗口
	 * 
	 * @param bitmap
	 * @param view
	 */
    public void showImagePopupFull(Bitmap bitmap, View view) {
    	if (bitmap != null) {
    		try{
    			//设置FullScreen  
    			ViewGroup popupView = (ViewGroup) ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_bigshow, null, true);
    			popupView.setFocusable(true);  
    			popupView.setFocusableInTouchMode(true);
    			popupWindow = new PopupWindow(popupView, -1, -1, true);
    			popupWindow.setAnimationStyle(R.style.PopupAnimation);
    			popupWindow.setFocusable(true);
    			//获取popup显示画布  
    			ImageView loadingImage = (ImageView)popupView.findViewById(R.id.imgShow);
    			// Unlike showImagePopup, the image is stretched with FIT_XY and cannot be dragged
    			// or zoomed; a click anywhere on the popup view, or the back key, closes it.
    			loadingImage.setScaleType(ImageView.ScaleType.FIT_XY);
    			loadingImage.setImageBitmap(bitmap);
    			popupView.setOnKeyListener(new PopupKeyDismissListener(this));
    			popupView.setOnClickListener(new PopupClickDismissListener(this)); 
    			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    			popupWindow.update();
    		}catch (Exception e) {
    			LogUtil.logError("PostListShowUtil", "", e);
			}
    	}
    }
    
    /******************************************************************************/


	/*
	 * Other names that callers use for the methods above, and the counts of a post.
	 */
	public boolean isCurrentUser(String userId){ return isSelf(userId); }
	public String getAvatarKey(PostVO post){ return resolveHeadImg(post); }
	public void setUserName(TextView tvName, PostVO post){ setNickName(tvName, post); }
	public void setPostContent(TextView tvContent, PostVO post, int imgSize){ setContentText(tvContent, post, imgSize); }
	public void setUserTitle(TextView tvSex, ImageView ivSex, PostVO post){ setSexView(tvSex, ivSex, post); }
	public void setTagText(TextView textView, PostVO post){ setProfession(textView, post); }
	public void showImagePreview(Bitmap bitmap, View view){ showImagePopup(bitmap, view); }
	public void loadImage(String imageId, int curPhotoIndex, ResourceType fileType, SizeType sizeType){ openPhotoViewer(imageId, curPhotoIndex, fileType, sizeType); }

	/** 发布时间，例如 "5分钟前" */
	public void setDateText(TextView tvPubTime, PostVO post){
		// A blank creation time passes null, so setNonEmptyText shows the placeholder; otherwise
		// the parsed time is shown relative to now.
		String time = StringUtils.isBlank(post.getCreateTime()) ? null : DateUtil.formatTimeAgo(DateUtil.parseDateTimeMillis(post.getCreateTime()));
		setNonEmptyText(tvPubTime, time);
	}

	/** 好评数，本人赞过时图标为选中 */
	public void showPraise(TextView textView, ImageView icon, PostVO post){
		textView.setText(formatPraiseCount(0, post.getPraiseGoodCount()));
		// The praise icon is selected when the post carries a non-blank up id.
		icon.setSelected(!StringUtils.isBlank(post.getUpId()));
	}

	/** 评论数 */
	public void showCollect(TextView textView, PostVO post){
		textView.setText(formatCommentCount(0, post.getCommentCount()));
	}

	/** 分享数 */
	public void showShare(TextView textView, PostVO post){
		// Same rule as the other counters: zero shows the label, and anything else shows the
		// number.
		textView.setText(post.getShareCount() == 0 ? "分享" : "" + post.getShareCount());
	}
}
