/*
 * Carries a comment push's raw content and type across the settings load and hands the loaded list
 * to CommentPushHandler.handleComments, ignoring the request tag and result code.
 */
package com.bravavex.app.service.push;

import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.listener.ResultListener;

import java.util.List;

class CommentListCallback implements ResultListener{
	final CommentPushHandler owner;
	final String content;
	final int type;
	CommentListCallback(CommentPushHandler owner, String content, int type){
		this.owner = owner; this.content = content; this.type = type;
	}
	public void onSetUpLoaded(int requestTag, int resultCode, List<SetUpItem> setupItems) {
		owner.handleComments(setupItems, content, type);
	}
	@Override
	public void onResult(int requestTag, int resultCode, Object result) {
		onSetUpLoaded(requestTag, resultCode, (List<SetUpItem>) result);
	}
}
