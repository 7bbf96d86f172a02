/*
 * Records for ShareCommonHelper that its image upload succeeded, but only when the upload belongs
 * to the current showing.
 */
package com.bravavex.app.service.share;

import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class ShareAuthFlagListener
    implements ResultListener
{
	final ShareCommonHelper owner;

    ShareAuthFlagListener(ShareCommonHelper helper)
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
        // A result tagged with a value other than owner.showCount comes from an earlier showing
        // and is ignored.
        if(requestSeq == owner.showCount)
        {
            // A null flag throws on unboxing inside the try, so it is only logged and
            // imageUploaded stays unchanged.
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
