/*
 * Asks the server whether a nickname is already taken, running in the background through the
 * TaskExecutors base. It returns the server's Boolean, or logs the error and returns false on an
 * exception.
 */
package com.bravavex.app.userstat;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.util.LogUtil;

/**
 * 检测昵称是否重复
 */
public class NickNameCheckTask extends TaskExecutors {

	private Context context;
	private String nickName;
	
	public NickNameCheckTask(Context context, Resources res, String nickName) {
	    super(res);
	    this.context = context;
	    this.nickName = nickName;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
	    return checkNickName(params);
	}

	/**
	 * Starting at false means an exception reports false, the same as "not taken".
	 */
	protected Boolean checkNickName(Object... params){
	    Boolean result = false;
        try {
            UserServer service = new UserServer(context);
            result = service.checkNickName(nickName);
            return result;
        } catch (Exception e1) {
            LogUtil.logError("CheckNickNameTask", "", e1);
        }
        return result;
	}
}
