/*
 * Binds or unbinds a third-party account on the server in the background and mirrors the change in
 * the local bind table. optType chooses the operation, and any value other than OPT_TYPE_BIND
 * unbinds. The result is always a three-entry list in a fixed order, so the receiver can tell
 * which operation and which account the code refers to.
 */
package com.bravavex.app.userstat;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.dao3.HzUserBindDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.user.PartnerServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定/解绑第三方平台帐号
 * 结果为列表：[0] ResultCode，[1] 操作类型(Integer)，[2] 操作的HZUser
 */
public class PlatUserBindTask extends TaskExecutors {

	/** 操作类型：解绑 **/
	public static final int OPT_TYPE_UNBIND = 0;
	/** 操作类型：绑定 **/
	public static final int OPT_TYPE_BIND = 1;

	private Context context;
	private int optType;
	private HZUser hzUser;

	public PlatUserBindTask(Resources resources, Context context, int optType, HZUser hzUser) {
		super(resources);
		this.context = context;
		this.optType = optType;
		this.hzUser = hzUser;
	}

	@Override
	protected Object doInBackground(Object... params) {
		ResultCode resultCode;
		try {
			PartnerServer server = new PartnerServer(context);
			HzUserBindDao dao = new HzUserBindDao(AppDatabaseHelper.getInstance(context));
			if (optType == OPT_TYPE_BIND) {
				resultCode = server.bindPartner(hzUser);
				// An already-bound reply is treated as success, so the account is saved locally in
				// either case.
				if (ResultCode.SUCCESS.equals(resultCode) || ResultCode.USER_BINDED.equals(resultCode)) {
					dao.saveUser(hzUser);
				}
			} else {
				resultCode = server.unbindPartner(hzUser);
				// An already-unbound reply is treated as success, so the local row for that user
				// id and type is deleted in either case.
				if (ResultCode.SUCCESS.equals(resultCode) || ResultCode.USER_UNBIND.equals(resultCode)) {
					dao.deleteByUserType(hzUser.getUserId(), hzUser.getUserType());
				}
			}
		} catch (Exception e) {
			// An exception reports ERROR, even one thrown by the local write after the server call
			// succeeded.
			LogUtil.logError("PlatUserBindTask", "", e);
			resultCode = ResultCode.ERROR;
		}
		if (resultCode == null) {
			// 服务端返回了未知的结果代码
			resultCode = ResultCode.ERROR;
		}
		// The entry order is ResultCode, then optType, then hzUser.
		List<Object> result = new ArrayList<Object>();
		result.add(resultCode);
		result.add(optType);
		result.add(hzUser);
		return result;
	}
}
