/*
 * Validates the reason typed into a cancel or refuse dialog. When the reason passes, it starts the
 * task for the captured type and closes the dialog. The trimmed text is stored on the activity
 * before any check, so it stays there even when rejected.
 */
package com.bravavex.app.ui.release;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.bravavex.app.R;
import com.bravavex.app.util.StringUtils;

class ReleaseOrderDetailActivity$7 implements android.view.View.OnClickListener {

    final ReleaseOrderDetailActivity activity; 
    final EditText contentTxt;
    final int type;
    final Dialog cancelDialog;

    ReleaseOrderDetailActivity$7(ReleaseOrderDetailActivity releaseorderdetailactivity, EditText edittext, int i, Dialog dialog) {
        this.activity = releaseorderdetailactivity;
        this.contentTxt = edittext;
        this.type = i;
        this.cancelDialog = dialog;
    }

    public void onClick(View view) {
    	activity.cancelContent = contentTxt.getText().toString().trim();
        if (StringUtils.isBlank(activity.cancelContent)) {
        	String msg = "";
            // Type 2 shows the cancel-reason prompt and type 4 the refuse-reason prompt. Any other
            // type toasts an empty string.
            if (type == 2) {
               msg = activity.getResources().getString(R.string.alter_cancel_order_input);
            } else if (type == 4) {
                msg = activity.getResources().getString(R.string.alter_refuse_order_input);
            }
            activity.showCenterToast(msg);
        } else if (activity.cancelContent.length() < 5) {
        	activity.showCenterToast(activity.getString(R.string.input_error_notlessthan_5_charts));
        } else {
            // The upper bound compares byte length with maxLen, while the toast reports maxLen/2
            // as the character limit. For example, a maxLen of 200 is shown as 100.
            if (StringUtils.byteLength(activity.cancelContent) > activity.maxLen) {
            	activity.showCenterToast("内容不能超过"+(activity.maxLen/2)+"个字符");
            } else {
            	activity.startTask(type);
            	cancelDialog.dismiss();
            }
        }
    }

	
}
