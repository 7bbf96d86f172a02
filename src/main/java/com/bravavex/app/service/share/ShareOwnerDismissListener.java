/*
 * Calls ShareCommonHelper's callback with zeros and null whenever its dialog is dismissed.
 */
package com.bravavex.app.service.share;

import android.content.DialogInterface;

class ShareOwnerDismissListener implements DialogInterface.OnDismissListener
{
    final ShareCommonHelper owner;

    ShareOwnerDismissListener(ShareCommonHelper helper)
    {
        owner = helper;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface)
    {
        // Skipped when no callback has been set.
        if(owner.callback != null)
            owner.callback.onResult(0, 0, null);
    }
}
