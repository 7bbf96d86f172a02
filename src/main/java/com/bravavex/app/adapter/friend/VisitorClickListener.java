/*
 * Opens the friend screen for a tapped visitor with request code 100, passing its id as "userId"
 * and nickname as "userName"; unlike the search list listener it has no signed-in-user check and
 * no exception logging.
 */
package com.bravavex.app.adapter.friend;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.domain.contact.VisitorsVO;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;

class VisitorClickListener implements View.OnClickListener{

	final VisitorAdapter adapter;
	final VisitorsVO visitor;
	
	VisitorClickListener(VisitorAdapter adapter, VisitorsVO visitor){
		this.adapter = adapter;
		this.visitor = visitor;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.mActivity, FriendInfoActivity1.class);
		intent.putExtra("userId", this.visitor.getUserId());
		intent.putExtra("userName", this.visitor.getNickName());
		adapter.mActivity.startActivityForResult(intent, 100);
	}

}
