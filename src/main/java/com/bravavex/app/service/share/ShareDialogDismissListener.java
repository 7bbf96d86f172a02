/*
 * Tells ShareDialogHelper's caller that the dialog has closed, however it was dismissed, by
 * calling its resultListener with zeros and null.
 */
package com.bravavex.app.service.share;

import android.content.DialogInterface;

class ShareDialogDismissListener implements DialogInterface.OnDismissListener
{
    final ShareDialogHelper owner;

    ShareDialogDismissListener(ShareDialogHelper helper)
    {
        owner = helper;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface)
    {
        // show may have been given a null listener.
        if(owner.resultListener != null)
            owner.resultListener.onResult(0, 0, null);
    }
}
