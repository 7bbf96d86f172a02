/*
 * Handles the share result that ShareManager reports for a ShareDialogHelper submission: it closes
 * the loading dialog and shows a toast chosen by the result code. It acts only when the request
 * code equals the helper's current requestId.
 */
package com.bravavex.app.service.share;

import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

class ShareResultListener
    implements ResultListener<Object>
{
	final ShareDialogHelper owner;

    ShareResultListener(ShareDialogHelper helper)
    {
        owner = helper;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Object obj)
    {
        try
        {
            // requestId moves on with each submit and with each cancel or completion of the
            // loading dialog. For example, if a cancel has moved the id from 5 to 6, a result for
            // 5 is dropped and the dialog is left alone.
            if(requestCode == owner.requestId)
            {
                owner.getLoadingDialog().dismissWithMessage("");

                String msg = "";
                // SUCCESS and IGNORE give the success text. CANCEL leaves msg empty, so no toast
                // appears. Every other code gives the failure text.
                if(resultCode != ResultCode2.SUCCESS.getCode() && resultCode != ResultCode2.IGNORE.getCode())
                {
                    if(resultCode != ResultCode2.CANCEL.getCode())
                    {
                        if(resultCode == ResultCode2.INVALID_AUTH.getCode())
                            msg = "\u5206\u4EAB\u5931\u8D25";
                        else
                            msg = "\u5206\u4EAB\u5931\u8D25";
                    }
                } else
                {
                    msg = "\u5206\u4EAB\u6210\u529F!";
                }
                if(!StringUtils.isBlank(msg))
                    owner.showToast(msg);
            }
        }
        catch(Exception e)
        {

            // An exception from the dialog or the toast is only logged.
            LogUtil.logError("ShareCommonHelp", "", e);
        }
    }
}
