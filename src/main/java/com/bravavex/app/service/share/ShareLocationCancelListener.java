/*
 * Cancel handler tied to a ShareLocationHelp. It holds the helper but takes no action when the
 * dialog is cancelled.
 */
package com.bravavex.app.service.share;

import android.content.DialogInterface;

class ShareLocationCancelListener implements DialogInterface.OnCancelListener {
	final ShareLocationHelp helper;

	ShareLocationCancelListener(ShareLocationHelp shareLocationhelp)
	{
		helper = shareLocationhelp;
	}

	public void onCancel(DialogInterface dialoginterface)
	{
	}
}
