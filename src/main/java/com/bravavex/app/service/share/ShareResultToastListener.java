/*
 * Reports the result of a ShareCommonHelper share: it closes that helper's progress dialog and
 * shows a toast picked from the result code. It acts only when the request code still equals the
 * helper's sendCount.
 */
package com.bravavex.app.service.share;

import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

class ShareResultToastListener
    implements ResultListener<Object>
{
	final ShareCommonHelper owner;

    ShareResultToastListener(ShareCommonHelper helper)
    {
        owner = helper;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Object obj)
    {
        try
        {
            // ShareRequestCounter increments sendCount when the progress dialog is cancelled or
            // completes. For example, a result for 2 that arrives after the count reached 3 is
            // ignored.
            if(requestCode == owner.sendCount)
            {
                owner.getProgressDialog().dismissWithMessage("");

                String msg = "";
                // SUCCESS or IGNORE shows the success text. CANCEL shows nothing because msg stays
                // empty. All other codes show the failure text.
                if(resultCode != ResultCode2.SUCCESS.getCode() && resultCode != ResultCode2.IGNORE.getCode())
                {
                    if(resultCode != ResultCode2.CANCEL.getCode())
                    {
                        if(resultCode == ResultCode2.INVALID_AUTH.getCode())
                            msg = "\u5206\u4eAB\u5931\u8D25";
                        else
                            msg = "\u5206\u4eAB\u5931\u8D25";
                    }
                } else
                {
                    msg = "\u5206\u4eAB\u6210\u529F!";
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
