/*
 * Wraps a Dialog that shows a looping loading animation, a logo icon and a message, choosing day
 * or night resources each time it is shown. showDialog and showOverlay set the images, start the
 * animation and show the dialog. dismissWithMessage, or one of its aliases, can show a closing
 * message before hiding. The cancel button and a back-key cancel both end in dismissInternal,
 * which fires the optional cancel callback before stopping the animation and dismissing.
 * stopAnimation strips the views' images, which is why every show sets them again. destroy drops
 * all references, so later show and close calls find no dialog.
 */
package com.bravavex.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

public class LoadingDialog implements DialogInterface.OnCancelListener{

	private Context context;
	private Dialog dialog;
	private ImageView animationView;
	private TextView messageView;
	private ImageView iconView;
	/**
	 * Fixed at construction: it decides whether the cancel button is shown and whether the back
	 * key cancels.
	 */
	private boolean cancelable = true;
	private ActionCallback cancelCallback;
	private AnimationDrawable loadingAnimation;

	public LoadingDialog(Context context,boolean cancelable){
		this.init(context,cancelable,null);
	}
	
	public LoadingDialog(Context context,boolean cancelable,ActionCallback cancelCallBack){
		this.init(context,cancelable,cancelCallBack);
	}
	
	private View createView(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		iconView = (ImageView)view.findViewById(R.id.logoIcon);
		RelativeLayout cancelBg = (RelativeLayout)view.findViewById(R.id.loading_cancel_btn_bg);
		messageView = (TextView) view.findViewById(R.id.message);
		animationView = (ImageView) view.findViewById(R.id.pd1);
		if(!this.cancelable){
			cancelBg.setVisibility(View.GONE);
		}else{
			cancelBg.setOnClickListener(new CancelClickListener(this));
		}
		return view;
	}

	private void init(Context context,boolean cancelable, ActionCallback cancelCallBack) {
		this.cancelable = cancelable;
		this.context = context;
		this.cancelCallback = cancelCallBack;
		dialog = new Dialog(context,R.style.loading_dialog);
		dialog.setContentView(createView(context));
		dialog.setCancelable(cancelable);
		// Routes back-key cancels into onCancel, so they fire the cancel callback just like the
		// cancel button.
		dialog.setOnCancelListener(this);
	}
	
	/**
	 * The callback runs before the dialog closes; if it throws, the exception is logged and the
	 * dialog stays open.
	 */
	final void dismissInternal() {
		try {
			if(cancelCallback != null){
				cancelCallback.onCancel();
			}
			
			if (dialog != null) {
				stopAnimation();
				dialog.dismiss();
			}


		}catch (Exception e) {
			LogUtil.logError("DialogUtil","",e);
		}
	}

	
	/**
	 * Closing goes through dismissInternal, so the cancel callback still fires. Once the fields
	 * are nulled, show and close calls find no dialog and do nothing.
	 */
	public void destroy(){
		try{
			
			dismissInternal();
			recycleImage(iconView);
			stopAnimation();
			
			context = null;
			dialog = null;
			animationView = null;
			iconView = null;
			cancelCallback = null;
			
		}catch (Exception e){
			LogUtil.logError("DialogUtil","",e);
		}
	}
	
	/**
	 * Recycles the view's drawing-cache bitmap and detaches the callbacks of its image and
	 * background drawables so they no longer point at the view, then clears both.
	 */
	public void recycleImage(ImageView iv) {
		if(iv != null){
			try {
				Drawable d = iv.getDrawable();
				Drawable bgDrawable = iv.getBackground();
				Bitmap bmp = iv.getDrawingCache();
				
				if (bmp != null) {
					if (!bmp.isRecycled()) {
						bmp.recycle();
					}
				}
				if (d != null) {
					d.setCallback(null);
				}
				if (bgDrawable != null) {
					bgDrawable.setCallback(null);
				}
				
				iv.setImageDrawable(null);
				iv.setBackgroundDrawable(null);
			} catch (Exception e) {
				LogUtil.logError("DialogUtil","",e);
			}
		}
	}

	public void showOverlay(String title) {
		try{
			if(StringUtils.isBlank(title)){
				title = context.getResources().getString(R.string.app_name);
			}

			if(dialog != null){
				if (DateUtils.isNightTime()) {
					animationView.setBackgroundResource(R.drawable.loading_bg_n);
					messageView.setTextColor(-4079167);
					iconView.setImageResource(R.drawable.logo_icon_n);
				}else{
					animationView.setBackgroundResource(R.drawable.loading_bg);
					messageView.setTextColor(-10066330);
					iconView.setImageResource(R.drawable.logo_icon);
				}
				
				// The system-alert window type lets the overlay sit above other windows. Showing
				// it needs the system alert window permission, and a refused show is caught and
				// logged below.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				// The background set just above must be an AnimationDrawable; otherwise the cast
				// throws, the exception is logged and the dialog is not shown.
				this.loadingAnimation = (AnimationDrawable) animationView.getBackground();
				loadingAnimation.start(); // 开始加载动画
				messageView.setText(title);
				dialog.show();				
			}	
		}catch (OutOfMemoryError e) {
			LogUtil.logError("DialogUtil","内存溢出",e);
			// When memory runs out, the dialog is left unshown and a garbage collection is
			// requested.
			System.gc();
		} catch (Exception e) {
			LogUtil.logError("DialogUtil","",e);
		}
	}
	
	/**
	 * Changes only the live dialog's back-key and outside-touch cancelling; the cancelable field
	 * and the cancel button, fixed in createView, stay as they were.
	 */
	public void setCancelable(boolean cancelable) {
		if (this.dialog != null) {
			this.dialog.setCancelable(cancelable);
			this.dialog.setCanceledOnTouchOutside(cancelable);
		}
	}

	
	/**
	 * Can run repeatedly, since each step checks for null. Besides stopping the animation it
	 * removes both views' images and backgrounds, so the next show must set them again.
	 */
	public void stopAnimation() {
		if(this.loadingAnimation != null){
			this.loadingAnimation.stop();
		}
		this.loadingAnimation = null;
		
		if(this.animationView != null){
			if(this.animationView.getBackground() != null){
				this.animationView.getBackground().setCallback(null);
			}
			
			this.animationView.setBackgroundResource(0);
			this.animationView.setImageDrawable(null);
			this.animationView.setBackgroundDrawable(null);
		}
		
		if(this.iconView != null){
			if(this.iconView.getBackground() != null){
				this.iconView.getBackground().setCallback(null);
			}
			
			this.iconView.setBackgroundResource(0);
			this.iconView.setImageDrawable(null);
			this.iconView.setBackgroundDrawable(null);
		}
	}
	

	
	public void showDialog(String message) {
		try{
			if(StringUtils.isBlank(message)){
				message = context.getResources().getString(R.string.app_name);
			}
			
			LogUtil.logErrorSimple("DialogUtil","11111111111mProgressDialog == null : " + (dialog == null));	

			if(dialog != null){
				// Same steps as showOverlay except the window type change, so this dialog uses the
				// default window type.
				if (DateUtils.isNightTime()) {
					animationView.setBackgroundResource(R.drawable.loading_bg_n);
					messageView.setTextColor(-4079167);
					iconView.setImageResource(R.drawable.logo_icon_n);
				}else{
					animationView.setBackgroundResource(R.drawable.loading_bg);
					messageView.setTextColor(-10066330);
					iconView.setImageResource(R.drawable.logo_icon);
				}
				this.loadingAnimation = (AnimationDrawable) animationView.getBackground();
				loadingAnimation.start(); // 开始加载动画
				messageView.setText(message);
				dialog.show();				
			}	
		}catch (OutOfMemoryError e) {
			LogUtil.logError("DialogUtil","内存溢出",e);
			System.gc();
		} catch (Exception e) {
			LogUtil.logError("DialogUtil","",e);
		}
	}

	

	/**
	 * Does nothing unless the dialog is showing. A non-blank message is shown for 2 seconds before
	 * the dialog closes. cancelCallback is not fired.
	 */
	public void dismissWithMessage(String message) {
		try{
			if (dialog != null){
				if(dialog.isShowing()){
					if(!StringUtils.isBlank(message)){
						messageView.setText(message);
						
						// The delayed run calls back with null. That takes the plain close path if
						// the dialog is still showing then, and does nothing if it closed in the
						// meantime.
						messageView.postDelayed(new Runnable() {
							@Override
							public void run() {
								dismissWithMessage(null);
							}
						}, 2000);
						return;
					}
					
					stopAnimation();
					dialog.dismiss();
				}
			}
		}catch (Exception e) {
			LogUtil.logError("DialogUtil","",e);
		}
	}

	// The callers name showing and closing in several forms: each is the same as showDialog or dismissWithMessage.
	public void show(String message) { showDialog(message); }
	public void showLoading(String message) { showDialog(message); }
	public void close(String message) { dismissWithMessage(message); }
	public void closeDialog(String message) { dismissWithMessage(message); }
	public void closeDialog() { dismissWithMessage(null); }
	public void closeLoadingDialog(String message) { dismissWithMessage(message); }
	public void dismiss(String message) { dismissWithMessage(message); }
	public void closeLoading(String message) { dismissWithMessage(message); }
	public void hide(String message) { dismissWithMessage(message); }
	public void hideDialog(String message) { dismissWithMessage(message); }
	public void hideLoading(String message) { dismissWithMessage(message); }
	/**
	 * Unlike stopAnimation(), this overload closes the dialog through dismissWithMessage.
	 */
	public void stopAnimation(String message) { dismissWithMessage(message); }

	/**
	 * Updates the text of a dialog that is already showing; it neither shows nor closes it.
	 */
	public void setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dismissInternal();
	}
	

}
