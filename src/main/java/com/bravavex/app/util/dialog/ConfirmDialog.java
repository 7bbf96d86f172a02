/*
 * A MessageDialog with extra names for showing and closing it. Each constructor passes its
 * arguments to the MessageDialog constructor with the same parameter list, except the
 * nine-argument one, which adds a null cancel listener and calls the ten-argument form. The
 * overloads differ in which buttons exist and whether a cancel listener or a trailing boolean is
 * given. showDialog calls show, and dismissDialog and hide both call dismiss.
 */
package com.bravavex.app.util.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.bravavex.app.dialog.MessageDialog;

/**
 * 确认对话框 (同 {@link MessageDialog})
 */
public class ConfirmDialog extends MessageDialog {

	/**
	 * One OK button and a cancel listener, with no cancel button.
	 */
	public ConfirmDialog(Activity activity, String title, String content, String okButtonText, View.OnClickListener okButtonListener, DialogInterface.OnCancelListener cancelListener) {
		super(activity, title, content, okButtonText, okButtonListener, cancelListener);
	}

	/**
	 * OK and cancel buttons, each with its own click listener, and no cancel listener.
	 */
	public ConfirmDialog(Activity activity, String title, String content, String okButtonText, View.OnClickListener okButtonListener, String cancelButtonText, View.OnClickListener cancelButtonListener) {
		super(activity, title, content, okButtonText, okButtonListener, cancelButtonText, cancelButtonListener);
	}

	/**
	 * OK and cancel buttons plus a cancel listener as the last argument.
	 */
	public ConfirmDialog(Activity activity, String title, String content, String okButtonText, View.OnClickListener okButtonListener, String cancelButtonText, View.OnClickListener cancelButtonListener, DialogInterface.OnCancelListener cancelListener) {
		super(activity, title, content, okButtonText, okButtonListener, cancelButtonText, cancelButtonListener, cancelListener);
	}

	/**
	 * Three buttons (OK, cancel and neutral) and a cancel listener.
	 */
	public ConfirmDialog(Activity activity, String title, String content, String okButtonText, View.OnClickListener okButtonListener, String cancelButtonText, View.OnClickListener cancelButtonListener, String neutralButtonText, View.OnClickListener neutralButtonListener, DialogInterface.OnCancelListener cancelListener) {
		super(activity, title, content, okButtonText, okButtonListener, cancelButtonText, cancelButtonListener, neutralButtonText, neutralButtonListener, cancelListener);
	}

	/**
	 * Same as the ten-argument form, with a cancelable flag added at the end.
	 */
	public ConfirmDialog(Activity activity, String title, String content, String okButtonText, View.OnClickListener okButtonListener, String cancelButtonText, View.OnClickListener cancelButtonListener, String neutralButtonText, View.OnClickListener neutralButtonListener, DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
		super(activity, title, content, okButtonText, okButtonListener, cancelButtonText, cancelButtonListener, neutralButtonText, neutralButtonListener, cancelListener, cancelable);
	}

	/**
	 * Two buttons with a trailing closeable flag in place of a cancel listener.
	 */
	public ConfirmDialog(Activity activity, String title, String content, String okButtonText, View.OnClickListener okButtonListener, String cancelButtonText, View.OnClickListener cancelButtonListener, boolean closeable) {
		super(activity, title, content, okButtonText, okButtonListener, cancelButtonText, cancelButtonListener, closeable);
	}

	/** 三个按钮，无取消监听 */
	public ConfirmDialog(Activity activity, String title, String content, String okButtonText, View.OnClickListener okButtonListener, String cancelButtonText, View.OnClickListener cancelButtonListener, String neutralButtonText, View.OnClickListener neutralButtonListener) {
		// Passing null here makes this call equal to the ten-argument constructor with a null
		// cancel listener.
		super(activity, title, content, okButtonText, okButtonListener, cancelButtonText, cancelButtonListener, neutralButtonText, neutralButtonListener, null);
	}

	public void showDialog() {
		show();
	}

	public void dismissDialog() {
		dismiss();
	}

	public void hide() {
		// hide calls dismiss, not a separate hiding step, so it has the same effect as
		// dismissDialog.
		dismiss();
	}
}
