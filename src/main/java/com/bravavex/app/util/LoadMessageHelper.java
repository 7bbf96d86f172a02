package com.bravavex.app.util;

import android.app.Activity;
import android.widget.TextView;

import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;

/**
 * 加载条数提示 (同 {@link DataLoadMsgUtil})
 */
public class LoadMessageHelper extends DataLoadMsgUtil {

	public LoadMessageHelper(Activity activity, TextView textView) {
		super(activity, textView);
	}

	public void show(int count, boolean isError, LoadDirection loadDirection, ContentType contentType) {
		showNewHint(count, isError, loadDirection, contentType);
	}

	public void showLoadMsg(int count, boolean isError, LoadDirection loadDirection, ContentType contentType) {
		showNewHint(count, isError, loadDirection, contentType);
	}

	public void showLoadMessage(int count, boolean isError, LoadDirection loadDirection, ContentType contentType) {
		showNewHint(count, isError, loadDirection, contentType);
	}
}
