/*
 * Abstract base for user services, adding nothing to BaseServer beyond a constructor.
 */
package com.bravavex.app.server.user;

import android.content.Context;

import com.bravavex.app.server.BaseServer;

/**
 * 用户信息服务类
 */
public abstract class UserServer extends BaseServer {

	public UserServer(Context context) {
		super(context);
	}

}
