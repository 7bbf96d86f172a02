/*
 * Adapts the raw ResultListener callback to a user-selection handler. A selected user starts the
 * helper's share, and a null user is only logged.
 */
package com.bravavex.app.service.share;

import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class ShareLocationUserCallback implements ResultListener {
	final ShareLocationHelp helper;

	ShareLocationUserCallback(ShareLocationHelp shareLocationhelp)
	{
		helper = shareLocationhelp;
	}

	public void onUserSelected(int i, int j, UserMainInfoVO usermaininfovo)
	{
		try
		{
			// Logs the chosen nickname, or a placeholder when the user is null.
			LogUtil.logInfo("ShareLocationHelp", (new StringBuilder("选择用户返回：")).append((usermaininfovo != null ? ((Object) (usermaininfovo.getNickName())) : "用户为空")).toString());
			if(usermaininfovo != null)
				helper.startShare(usermaininfovo);
		}
		catch(Exception exception)
		{
			LogUtil.logError("ShareLocationHelp", "", exception);
		}
	}

	@Override
	public void onResult(int i, int j, Object obj)
	{
		// The cast runs outside the try block, so a result that is not a UserMainInfoVO throws
		// here instead of being logged.
		onUserSelected(i, j, (UserMainInfoVO)obj);
	}
}
