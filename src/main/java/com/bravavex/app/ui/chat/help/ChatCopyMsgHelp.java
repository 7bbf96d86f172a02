/*
 * Shows a small popup above a view that copies a given text, trimmed, to the clipboard when its
 * label is tapped. The popup is built on first use and reused, and each call rebinds the handler
 * and repositions it.
 */
package com.bravavex.app.ui.chat.help;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.StringUtils;

public class ChatCopyMsgHelp {
	
	private int popupWidth;
	private int popupHeight;
	
	PopupWindow popupWindow;
	Activity mActivity;
	private TextView copyTxt;
	
	public ChatCopyMsgHelp(Activity activity){
		this.mActivity = activity;
		// The popup size is fixed at 50x40 dp and converted to pixels once, so showCopyMsgWindow
		// can centre it.
		popupWidth = DensityUtil.dipToPx(activity, 50.0F);
		popupHeight = DensityUtil.dipToPx(activity, 40.0F);
	}
	
	/**
	 * 显示站内信复制
	 */
	public void showCopyMsgWindow(View imgView,final String s){
		if(imgView==null || StringUtils.isBlank(s)){
			return;
		}
		if (popupWindow == null) {
			View popupView = mActivity.getLayoutInflater().inflate(R.layout.chat_copy_msg_pop_up_window, null);
			copyTxt = (TextView) popupView.findViewById(R.id.copy_msg_txt);
			popupWindow = new PopupWindow(popupView,popupWidth,popupHeight);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// The listener is replaced on every call, so the copied text is the latest s rather than
		// the one captured when the popup was first built.
		copyTxt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//得到剪贴板管理器
				ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
				cmb.setText(s.trim());
				popupWindow.dismiss();
			}
		});
		
		int[] location = new int[2];
		imgView.getLocationOnScreen(location);
		// Centres the popup over the view. A 200 px view with a 150 px popup gives an offset of
		// 25; a narrower view gives a negative offset, clamped to 0 so the popup is left-aligned.
		int offset = (imgView.getWidth() - popupWidth) / 2;
		if (offset < 0) {
			offset = 0;
		}
		location[0] += offset;
		// Subtracting the popup height puts its bottom edge at the view's top, so it sits just
		// above the view.
		popupWindow.showAtLocation(imgView, Gravity.NO_GRAVITY, location[0], location[1]-popupWindow.getHeight());
	}
}
