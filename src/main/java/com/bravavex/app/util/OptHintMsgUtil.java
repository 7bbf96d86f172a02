/*
 * Builds a HintMessageHelper under another name; the constructor passes its activity, layout, text
 * view and listener to the parent unchanged.
 */
package com.bravavex.app.util;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.listener.ResultListener;

/**
 * 操作提示 (同 {@link HintMessageHelper})
 */
public class OptHintMsgUtil extends HintMessageHelper {

	public OptHintMsgUtil(Activity activity, RelativeLayout layout, TextView textView, ResultListener listener) {
		super(activity, layout, textView, listener);
	}
}
