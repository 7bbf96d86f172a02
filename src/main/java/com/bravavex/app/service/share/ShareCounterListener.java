/*
 * Serves as the loading dialog's callback in ShareDialogHelper, moving requestId on when that
 * dialog is cancelled or completes.
 */
package com.bravavex.app.service.share;

import com.bravavex.app.listener.ActionCallback;

class ShareCounterListener
    implements ActionCallback
{
	final ShareDialogHelper owner;

    ShareCounterListener(ShareDialogHelper helper)
    {
        owner = helper;
    }

    // Bumping the id makes any pending share result stale
    @Override
    public void onCancel()
    {
        owner.requestId = 1 + owner.requestId;
    }

    @Override
    public void onComplete(int requestCode, Object obj)
    {
        // Example: a share sent with id 3 finishes here, requestId becomes 4, and a later result
        // for 3 is ignored.
        owner.requestId = 1 + owner.requestId;
    }
}
