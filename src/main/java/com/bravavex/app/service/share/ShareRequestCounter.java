/*
 * Advances ShareCommonHelper.sendCount when its progress dialog is cancelled or completes, so
 * ShareResultToastListener, which matches on sendCount, ignores any result still pending.
 */
package com.bravavex.app.service.share;

import com.bravavex.app.listener.ActionCallback;

class ShareRequestCounter
    implements ActionCallback
{
	final ShareCommonHelper owner;

    ShareRequestCounter(ShareCommonHelper helper)
    {
        owner = helper;
    }

    @Override
    public void onCancel()
    {
        owner.sendCount++;
    }

    @Override
    public void onComplete(int requestCode, Object obj)
    {
        owner.sendCount++;
    }
}
