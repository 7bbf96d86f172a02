/*
 * Routes an avatar click: when publisherId equals the id from app.getUserInfo(), replyHelper opens
 * the user's own main page; otherwise it opens the friend main page for publisherId.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

class PublisherClickListener implements View.OnClickListener {
	
	final String publisherId;
	final CommunityPostReplyAdapter adapter;
	
	PublisherClickListener(CommunityPostReplyAdapter adapter, String publisherId) {
		this.adapter = adapter;
		this.publisherId = publisherId;
	}
	
	@Override
	public void onClick(View v) {
		if(this.adapter.app.getUserInfo().getUserId().equals(publisherId)) {
			this.adapter.replyHelper.startUserMainPage();
		}else{
			this.adapter.replyHelper.startFriendMainPage(publisherId);
		}
	}
	
}
