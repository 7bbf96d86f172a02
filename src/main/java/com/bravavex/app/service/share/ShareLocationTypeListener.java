/*
 * Click handler holding two item lists and a type. It closes the confirm dialog and opens the
 * share screen with the list that matches the type.
 */
package com.bravavex.app.service.share;

import android.view.View;

import java.util.List;

class ShareLocationTypeListener implements View.OnClickListener {
	final ShareLocationHelp helper;
	final List items;
	final List otherItems;
	final int shareType;

	ShareLocationTypeListener(ShareLocationHelp shareLocationhelp, int type, List itemList, List otherItemList)
	{
		helper = shareLocationhelp;
		shareType = type;
		items = itemList;
		otherItems = otherItemList;
	}

	public void onClick(View view)
	{
		if(helper.confirmShareDialog != null)
			helper.confirmShareDialog.dismiss();
		// Type 1 opens with items, and any other value opens with otherItems, always under the
		// same type.
		if(shareType == 1)
			helper.openShareScreen(shareType, items);
		else
			helper.openShareScreen(shareType, otherItems);
	}
}
