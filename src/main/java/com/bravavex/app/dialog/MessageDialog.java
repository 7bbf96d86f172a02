/*
 * Builds a translucent message dialog with a title, HTML content, up to three bottom buttons and
 * an optional close button. Each constructor stores its arguments through init, which calls
 * buildDialog once. Layout, text sizes, button visibility and colours are fixed at that point, and
 * only show and dismiss act later. A button appears only when its text is not blank, and its
 * colour depends on which other buttons appear. The buttons never close the dialog by themselves,
 * so their listeners must call dismiss; the close button closes it, and so does the back key when
 * the dialog is cancelable.
 */
package com.bravavex.app.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

public class MessageDialog {
	
	private Activity activity;
	private Dialog dialog;
	private String titleText;
	private String contentText;
	private String leftButtonText;
	private String middleButtonText;
	private String rightButtonText;
	private View.OnClickListener leftButtonListener;
	private View.OnClickListener middleButtonListener;
	private DialogInterface.OnCancelListener cancelListener;
	private View.OnClickListener rightButtonListener;
	/**
	 * Only the last constructor sets this to true, which shows the top close button.
	 */
	private boolean closable = false;
	/**
	 * Read by buildDialog, so any constructor that changes it must do so before calling init.
	 */
	private boolean cancelable = true;
	
	/***
	 * 单按钮对话框，监听取消事件
	 * @param activity
	 * @param title
	 * @param content
	 * @param okButtonText
	 * @param okButtonListener
	 * @param cancelListener
	 */
	public MessageDialog(Activity activity, String title, String content, String okButtonText, View.OnClickListener okButtonListener, DialogInterface.OnCancelListener cancelListener){
		// The ok button goes to the left slot; the cancel and neutral buttons of later
		// constructors go to the middle and right slots.
		init(activity, title, content, okButtonText, okButtonListener, null, null, null, null, cancelListener, false);
	}

	/***
	 * 双按钮对话框
	 * @param activity
	 * @param title
	 * @param content
	 * @param okButtonText
	 * @param okButtonListener
	 * @param cancelButtonText
	 * @param cancelButtonListener
	 */
	public MessageDialog(Activity activity, String title, String content, String okButtonText, View.OnClickListener okButtonListener, 
			String cancelButtonText, View.OnClickListener cancelButtonListener){
		// Ok on the left and cancel in the middle, with the right slot empty and hidden. Because
		// left and middle both show, left turns orange and middle keeps its default colour.
		init(activity, title, content, okButtonText, okButtonListener, cancelButtonText, cancelButtonListener, null, null, null, false);
	}
	
	/***
	 * 双按钮对话框，监听取消事件
	 * @param activity
	 * @param title
	 * @param content
	 * @param okButtonText
	 * @param okButtonListener
	 * @param cancelButtonText
	 * @param cancelButtonListener
	 * @param cancelListener 取消监听事件
	 */
	public MessageDialog(Activity activity, String title, String content, String okButtonText, 
			View.OnClickListener okButtonListener, 
            String cancelButtonText, View.OnClickListener cancelButtonListener,
            DialogInterface.OnCancelListener cancelListener){
		init(activity, title, content, okButtonText, okButtonListener, cancelButtonText, cancelButtonListener,null,null,cancelListener, false);
	}
	
	/***
	 * 三按钮对话框，监听取消事件
	 * @param activity
	 * @param title
	 * @param content
	 * @param okButtonText
	 * @param okButtonListener
	 * @param cancelButtonText
	 * @param cancelButtonListener
	 * @param neutralButtonText
	 * @param neutralButtonListener
	 * @param cancelListener
	 */
	public MessageDialog(Activity activity, String title, String content,
			String okButtonText, View.OnClickListener okButtonListener,
			String cancelButtonText, View.OnClickListener cancelButtonListener,
			String neutralButtonText, View.OnClickListener neutralButtonListener,
			DialogInterface.OnCancelListener cancelListener){
		init(activity, title, content, okButtonText, okButtonListener, cancelButtonText, cancelButtonListener,neutralButtonText,neutralButtonListener,cancelListener, false);
	}
	
	/***
	 * 三按钮对话框，监听取消事件，可设置是否可取消
	 * @param activity
	 * @param title
	 * @param content
	 * @param okButtonText
	 * @param okButtonListener
	 * @param cancelButtonText
	 * @param cancelButtonListener
	 * @param neutralButtonText
	 * @param neutralButtonListener
	 * @param cancelListener
	 * @param cancelable
	 */
	public MessageDialog(Activity activity, String title, String content,
			String okButtonText, View.OnClickListener okButtonListener,
			String cancelButtonText, View.OnClickListener cancelButtonListener,
			String neutralButtonText, View.OnClickListener neutralButtonListener,
			DialogInterface.OnCancelListener cancelListener, boolean cancelable){
		// Must run before init, because init builds the dialog at once and buildDialog reads this
		// field; the other constructors leave it true.
		this.cancelable = cancelable;
		init(activity, title, content, okButtonText, okButtonListener, cancelButtonText, cancelButtonListener,neutralButtonText,neutralButtonListener,cancelListener, false);
	}
	
	/***
	 * 双按钮对话框，右上角是否显示关闭
	 * @param activity
	 * @param title
	 * @param content
	 * @param okButtonText
	 * @param okButtonListener
	 * @param cancelButtonText
	 * @param cancelButtonListener
	 * @param closeable
	 */
	public MessageDialog(Activity activity, String title, String content, String okButtonText, 
			View.OnClickListener okButtonListener, 
            String cancelButtonText, View.OnClickListener cancelButtonListener, 
            boolean closeable){
		// The only constructor that passes closable true, adding the top close button; it sets no
		// cancel listener.
		init(activity, title, content, okButtonText, okButtonListener, cancelButtonText, cancelButtonListener,null,null, null, closeable);
	}
	
	/**
	 * 左边按钮的样式设置
	 * @param type
	 * -1,隐藏;其它值显示，1和4时设置文字颜色;
	 * @param bottomLeftButton
	 */
	private void setupLeftButton(int type, TextView bottomLeftButton){
		if (type == -1) {
			bottomLeftButton.setVisibility(View.GONE);
		}else{
			bottomLeftButton.setVisibility(View.VISIBLE);
			bottomLeftButton.setText(leftButtonText);
			if(leftButtonListener != null){
				bottomLeftButton.setOnClickListener(leftButtonListener);
			}

			if (type == 1) {
				bottomLeftButton.setTextColor(ContextCompat.getColor(activity, R.color.app_ffA21A));
			} else if (type == 4) {
				bottomLeftButton.setTextColor(ContextCompat.getColor(activity, R.color.app_ffA21A));
			}
		}
	}
	
	/**
	 * Stores every argument and builds the dialog at once; no method changes these texts or
	 * listeners afterwards.
	 */
	private void init(Activity activity, String title,String content,
			String leftText, View.OnClickListener leftListener,
			String middleText, View.OnClickListener middleListener,
			String rightText, View.OnClickListener rightListener,
			DialogInterface.OnCancelListener cancelListener, boolean closable) {
		
		this.activity = activity;
		this.titleText = title;
		this.contentText = content;
		this.leftButtonText = leftText;
		this.middleButtonText = middleText;
		this.rightButtonText = rightText;
		this.leftButtonListener = leftListener;
		this.middleButtonListener = middleListener;
		this.rightButtonListener = rightListener;
		this.cancelListener = cancelListener;
		this.closable = closable;
		buildDialog();
	}

	@TargetApi(19)
	private void setTranslucentStatus(Dialog dialog){
		// The runtime check matches the API 19 target annotation, so on older versions the status
		// bar is left as it is.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Window win = dialog.getWindow();
			win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Types 1 and 4 turn the text red; any other shown type keeps the layout's colour. A button
	 * with text but no listener is shown without a click handler.
	 */
	private void setupMiddleButton(int type, TextView middleButton){
		if (type == -1) {
			middleButton.setVisibility(View.GONE);
		}else{
			middleButton.setVisibility(View.VISIBLE);
			middleButton.setText(this.middleButtonText);
			if(this.middleButtonListener != null){
				middleButton.setOnClickListener(this.middleButtonListener);
			}
			
			if (type == 1) {
				middleButton.setTextColor(ContextCompat.getColor(activity, R.color.red_alert_color));
			} else if (type == 4) {
				middleButton.setTextColor(ContextCompat.getColor(activity, R.color.red_alert_color));
			}
		}
	}
	
	/**
	 * Unlike the other two buttons, its text goes through Html.fromHtml. Types 3 and 4 turn it
	 * orange; type 1 would leave the default colour.
	 */
	private void setupRightButton(int type, TextView rightButton){
		if (type == -1) {
			rightButton.setVisibility(View.GONE);
		}else{
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(Html.fromHtml(this.rightButtonText));
			if(this.rightButtonListener != null){
				rightButton.setOnClickListener(this.rightButtonListener);
			}
			
			if (type == 3) {
				rightButton.setTextColor(ContextCompat.getColor(activity, R.color.app_ffA21A));
			} else if (type == 4) {
				rightButton.setTextColor(ContextCompat.getColor(activity, R.color.app_ffA21A));
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void buildDialog() {
		this.dialog = new Dialog(this.activity, android.R.style.Theme_Translucent_NoTitleBar);
		//标题样式不为1时设置透明状态栏
		if(DataCacheUtil.getTitleStyle(activity)!=1){
			setTranslucentStatus(dialog);
		}

		this.dialog.setContentView(R.layout.message_dialog);
		TextView title = (TextView) this.dialog.findViewById(R.id.tv_dialog_title);
		TextView content = (TextView) this.dialog.findViewById(R.id.tv_dialog_content);
		TextView bottomLeftButton = (TextView) this.dialog.findViewById(R.id.btn_bottom_left);
		TextView bottomMiddleButton = (TextView) this.dialog.findViewById(R.id.btn_bottom_middle);
		TextView bottomRightButton = (TextView) this.dialog.findViewById(R.id.btn_bottom_right);
		TextView closeButton = (TextView) this.dialog.findViewById(R.id.btn_close);
		
		
		//根据配置获取字体样式
		if(DataCacheUtil.getTxtShowType(activity)==1){//大字体
			StringUtils.setTextSizeFromDimen(activity.getResources(),title,R.dimen.textsize_max_title);
			StringUtils.setTextSizeFromDimen(activity.getResources(),content,R.dimen.textsize_max_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(),bottomLeftButton,R.dimen.textsize_max_subtitle);
			StringUtils.setTextSizeFromDimen(activity.getResources(),bottomMiddleButton,R.dimen.textsize_max_subtitle);
			StringUtils.setTextSizeFromDimen(activity.getResources(),bottomRightButton,R.dimen.textsize_max_subtitle);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(),title,R.dimen.txt_middle_10);
			StringUtils.setTextSizeFromDimen(activity.getResources(),content,R.dimen.txt_higth_17);
			StringUtils.setTextSizeFromDimen(activity.getResources(),bottomLeftButton,R.dimen.txt_higth_15);
			StringUtils.setTextSizeFromDimen(activity.getResources(),bottomMiddleButton,R.dimen.txt_higth_15);
			StringUtils.setTextSizeFromDimen(activity.getResources(),bottomRightButton,R.dimen.txt_higth_15);
		}
		
		// Title and content are parsed as HTML, so plain text containing < or & may render
		// differently from the raw string.
		title.setText(Html.fromHtml(this.titleText));
		title.setTextColor(-13581478);
		content.setText(Html.fromHtml(this.contentText));
		// Lets long content scroll inside the content TextView.
		content.setMovementMethod(ScrollingMovementMethod.getInstance());

		boolean hasLeftBtn = false;
		boolean hasMiddleBtn = false;
		boolean hasRightBtn = false;
		// Blank text hides a button even if a listener was passed for it.
		if(!StringUtils.isBlank(this.leftButtonText)){
			hasLeftBtn = true;
		}
		if(!StringUtils.isBlank(this.middleButtonText)){
			hasMiddleBtn = true;
		}
		if(!StringUtils.isBlank(this.rightButtonText)){
			hasRightBtn = true;
		}
		
		// Any single button gets 4. Left+middle gives 1,3, so left is orange and middle keeps the
		// default. Middle+right gives 1,3, so middle is red and right is orange. All three give
		// 1,2,3. Left+right without middle gives 1,3, so both are orange.
		int leftBtnType = -1;
		int middleBtnType = -1;
		int rightBtnType = -1;
		// With no button text at all, no branch matches and every type stays -1, so all three
		// buttons are hidden. With all three buttons, left and right are orange and middle keeps
		// its default colour, since the middle turns red only for type 1 or 4.
		if(hasLeftBtn && !(hasMiddleBtn || hasRightBtn)){
			leftBtnType = 4;
		}else if(hasMiddleBtn && !(hasLeftBtn || hasRightBtn)){
			middleBtnType = 4;
		}else if(hasRightBtn && !(hasLeftBtn || hasMiddleBtn)){
			rightBtnType = 4;
		}else if(hasLeftBtn && hasMiddleBtn && !hasRightBtn){
			leftBtnType = 1;
			middleBtnType = 3;
		}else if(hasMiddleBtn && hasRightBtn && !hasLeftBtn){
			middleBtnType = 1;
			rightBtnType = 3;
		}else if(hasLeftBtn && hasRightBtn && !hasMiddleBtn){
			leftBtnType = 1;
			rightBtnType = 3;
		}else if(hasMiddleBtn && hasRightBtn && hasLeftBtn){
			leftBtnType = 1;
			middleBtnType = 2;
			rightBtnType = 3;
		}

		setupLeftButton(leftBtnType, bottomLeftButton);
		setupMiddleButton(middleBtnType, bottomMiddleButton);
		setupRightButton(rightBtnType, bottomRightButton);
		
		// The close button dismisses without firing the cancel listener.
		if(this.closable){
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new MessageCloseListener(this));
		}else{
			closeButton.setVisibility(View.GONE);
		}
		
		// Fires only on cancel, such as the back key when the dialog is cancelable; dismiss() and
		// button taps do not call it.
		if(this.cancelListener != null){
			this.dialog.setOnCancelListener(this.cancelListener);
		}
		//是否可以取消
		this.dialog.setCancelable(this.cancelable);
	}
	
	public void show(){
		if(this.dialog != null){
			this.dialog.show();
		}
	}
	
	public void dismiss(){
		if(this.dialog != null){
			this.dialog.dismiss();
		}
	}
	
	/**
	 * Reports false instead of throwing when no dialog exists.
	 */
	public boolean isShowing(){
		return this.dialog != null ? this.dialog.isShowing() : false;
	}
	
	/** Other names the callers use for show() and dismiss(). */
	public void showDialog(){
		show();
	}
	
	public void dismissDialog(){
		dismiss();
	}
	
	public void closeDialog(){
		dismiss();
	}
	
	public void close(){
		dismiss();
	}
}
