/*
 * Builds a translucent full-screen progress dialog once, in the constructor, from a message, an
 * optional hint and an optional button. Callers then call show, feed counts into updateProgress,
 * and finally call dismiss. updateProgress sets the bar as a percentage and the text as two
 * formatted sizes. The button appears only when the dialog is cancelable, and it does not close
 * the dialog by itself, so its listener has to.
 */
package com.bravavex.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.util.StringUtils;

import java.text.DecimalFormat;

public class FileProgressDialog {

	private String message;
	private Context context;
	private Dialog dialog;
	private ProgressBar progressBar;
	private String buttonText;
	private View.OnClickListener buttonListener;
	private boolean cancelable = true;
	private DialogInterface.OnCancelListener cancelListener;
	TextView progressText;
	private String hint;
	
	public FileProgressDialog(Context context, boolean cancelable, String message, String buttonText, View.OnClickListener buttonListener, DialogInterface.OnCancelListener cancelListener, String hint) {
		this.context = context;
		this.message = message;
		this.buttonText = buttonText;
		this.buttonListener = buttonListener;
		this.cancelable = cancelable;
		this.cancelListener = cancelListener;
		this.hint = hint;
		buildDialog();
	}
	
	/**
	 * Below 102400 the size is cut down by integer division to whole K, so 51200 gives "50K". From
	 * 102400 up it is shown in M with one decimal, so 102400 gives "0.1M" and 2097152 gives
	 * "2.0M". Zero or negative gives "0M".
	 */
	private String formatSize(int size) {
		String unit = "M";
		DecimalFormat df=new DecimalFormat("##0.0");//格式化小数，不足的补0
		if (size <= 0) {
			return "0" + unit;
		} else if (size < (1024 * 100)) {
			//当计算数据小于100k时以k为单位
			size = size / 1024;
			unit = "K";
		} else {
			double mb = size / 1024.0f / 1024.0f;
			return df.format(mb) + unit;//返回的是String类型的
		}
		return size + unit;
	}

	private void buildDialog() {
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);		
		dialog.setContentView(R.layout.calc_progress_dialog);
		TextView messageText = (TextView) dialog.findViewById(R.id.txt_message);
		TextView buttonTextView = (TextView) dialog.findViewById(R.id.okButton);
		progressText = (TextView) dialog.findViewById(R.id.progressText);
		TextView txt_hint=(TextView) dialog.findViewById(R.id.txt_hint);
		
		if(StringUtils.isBlank(hint)){
			txt_hint.setText("");
		}else{
			txt_hint.setText(hint);
		}
		
		
		progressText.setVisibility(View.INVISIBLE);
		messageText.setText(Html.fromHtml(message));
		
		if(this.cancelable){
			buttonTextView.setVisibility(View.VISIBLE);
			buttonTextView.setText(buttonText);
			if(buttonListener != null){
				buttonTextView.setOnClickListener(buttonListener);
			}
		}else{
			buttonTextView.setVisibility(View.GONE);
			// With the button hidden, back-key and outside-touch cancelling are turned off too, so
			// dismiss() is the only close path in this class.
			dialog.setCancelable(false);
		}
		
		if(cancelListener != null){
			dialog.setOnCancelListener(cancelListener);
		}
		
		progressBar = (ProgressBar)dialog.findViewById(R.id.progressBar);
	}
	
	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	
	public void updateProgress(int progress, int maxProgress){
		// A zero maximum skips the whole update, which avoids the division; for example 30 of 120
		// sets progress 25, a percentage.
		if(maxProgress != 0){
			progressBar.setProgress((int)(((float)progress / (float)maxProgress) * 100));
			progressText.setText(formatSize(progress) + " / " + formatSize(maxProgress));
		}
	}
	
	public void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

}
