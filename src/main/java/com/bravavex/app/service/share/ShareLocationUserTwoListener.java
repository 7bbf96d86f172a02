/*
 * On click, passes result code 2 and the user captured at construction to handleLocationResult.
 */
package com.bravavex.app.service.share;

import android.view.View;

import com.bravavex.app.domain.user.UserMainInfoVO;

class ShareLocationUserTwoListener implements View.OnClickListener {
	final ShareLocationHelp helper;
	final UserMainInfoVO user;

	ShareLocationUserTwoListener(ShareLocationHelp shareLocationhelp, UserMainInfoVO usermaininfovo)
	{
		helper = shareLocationhelp;
		user = usermaininfovo;
	}

	public void onClick(View view)
	{
		helper.handleLocationResult(2, user);
	}
}
