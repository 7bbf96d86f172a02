/*
 * Marks ShareDialogHelper's image as uploaded once UploadImageTask reports success, so later
 * submits in the same showing start no new upload.
 */
package com.bravavex.app.service.share;

import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class UploadFlagListener
    implements ResultListener
{
	final ShareDialogHelper owner;

    UploadFlagListener(ShareDialogHelper helper)
    {
        owner = helper;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Object obj)
    {
        handleFlag(requestCode, resultCode, (Boolean)obj);
    }

    public void handleFlag(int requestSeq, int resultCode, Boolean bool)
    {
        // show increments requestSeq, so a result tagged with an older value belongs to a previous
        // showing and is ignored.
        if(requestSeq == owner.requestSeq)
        {
            // A null flag fails unboxing inside the try and is only logged.
            try
            {
                if(bool.booleanValue())
                    owner.imageUploaded = true;
            }
            catch(Exception e)
            {
                LogUtil.logError("ShareCommonHelp", "", e);
            }
        }
    }
}
