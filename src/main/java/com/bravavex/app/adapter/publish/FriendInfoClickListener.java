/*
 * Avatar click handler on a comment row. It opens FriendInfoActivity1 for the comment's author,
 * passing the author id as the "userId" extra, unless the author is the current user.
 */
package com.bravavex.app.adapter.publish;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.post.CommentVO;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;

class FriendInfoClickListener implements android.view.View.OnClickListener{
	
	final PostCommentAdapter adapter;
	final CommentVO comment;
	
	FriendInfoClickListener(PostCommentAdapter adpt,CommentVO comment){
		this.adapter = adpt;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		if(!adapter.baseApplication.getUserInfo().getUserId().equals(comment.getUserId())){//不要跳转到自己的用户界面
			Intent intent = new Intent(adapter.mActivity,FriendInfoActivity1.class);
			intent.putExtra("userId", comment.getUserId());//传递被访问的用户ID
			adapter.mActivity.startActivity(intent);
		}
	}
	
}
