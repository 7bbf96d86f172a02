/*
 * Shows a one-off hint on a TextView after new items load, then hides it about two seconds later.
 * showNewHint picks a message pair by content type and sets the text. It then starts a thread
 * running HideMsgRunnable, which sleeps and messages hideHandler so that HideMsgHandler hides the
 * view. The handler is created in the constructor, so this object must be built on a thread with a
 * Looper, normally the UI thread.
 */
package com.bravavex.app.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;

import java.text.MessageFormat;

/**
 * @Description: 数据加载提示消息工具类
 */
public class DataLoadMsgUtil {
	TextView textView;
	private Activity activity;
	int delayMillis = 2*1000;
	protected Handler hideHandler;

	public DataLoadMsgUtil(Activity activity,TextView textView){
		this.activity = activity;
		this.textView = textView;
		hideHandler = new HideMsgHandler(this);
	}
	
	public void showNewHint(int count,boolean isError,LoadDirection loadDirection,ContentType contentType){
		// Only successful loads in the NEW direction show a hint; any other call does nothing.
		if(isError == false && LoadDirection.NEW.equals(loadDirection)){
			String msg;
			String dftMsg;
			if(ContentType.VISITOR_FRIEND_MAIN.equals(contentType)){
				msg =activity.getString(R.string.item_new_friend);
				dftMsg =activity.getString(R.string.item_new_friend_dft);
			}else if(ContentType.FRIEND_ATTENTION.equals(contentType)){
				msg =activity.getString(R.string.friend_attention_new);
				dftMsg =activity.getString(R.string.friend_attention_dft);
			}else if(ContentType.FRIEND_FANS.equals(contentType)){
				msg =activity.getString(R.string.friend_fans_new);
				dftMsg =activity.getString(R.string.friend_fans_dft);
			}else if(ContentType.NEWS_NOTICE.equals(contentType)){
				msg =activity.getString(R.string.notice_new);
				dftMsg =activity.getString(R.string.notice_dft);
			}else{
				msg =activity.getString(R.string.home_attention_new);
				dftMsg =activity.getString(R.string.home_attention_dft);
			}				
			
			if(textView != null){
				// A positive count fills the {0} slot of the message; zero or less shows the
				// default text.
				if(count > 0){
					textView.setText(MessageFormat.format(msg, count));
				}else{
					textView.setText(dftMsg);
				}
				textView.setVisibility(View.VISIBLE);
			}
			
			new Thread(new HideMsgRunnable(this,contentType.getCode())).start();
		}
	}
}
