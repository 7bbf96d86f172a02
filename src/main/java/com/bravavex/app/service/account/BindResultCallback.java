/*
 * Takes the user list loaded by the background bind-list task and copies it into the owning
 * service's boundUsers map, keyed by user type.
 */
package com.bravavex.app.service.account;

import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.util.CollectionUtil;

import java.util.List;

class BindResultCallback implements ResultCallback{
	final BindAccountService owner;

	BindResultCallback(BindAccountService service) {
		owner = service;
	}

	public void updateBoundUsers(int code, int type, List<HZUser> users) {
		// A null or empty list leaves the existing map untouched instead of clearing it.
		if(!CollectionUtil.isEmpty(users)){
			owner.boundUsers.clear();
			for(HZUser u:users){
				owner.boundUsers.put(u.getUserType(), u);
			}
		}
	}

	@Override
	public void onResult(int code, int type, Object result) {
		// The result is cast unchecked, so a non-list value throws ClassCastException to the
		// caller.
		updateBoundUsers(code, type, (List<HZUser>)result);
	}
}
