/*
 * Opens a visitor's profile screen when that visitor's avatar is tapped, taking the host activity
 * and page type from the shared VisitorListView.
 */
package com.bravavex.app.service.misc;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.result.ContentType;
import com.bravavex.app.domain.contact.VisitorsVO;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;

/**
 * 最近访客点击事件
 */
class VisitorClickListener implements View.OnClickListener {

	final VisitorListView visitorList;
	
	final VisitorsVO visitor;
	
	VisitorClickListener(VisitorListView visitorList, VisitorsVO visitor){
		this.visitorList = visitorList;
		this.visitor = visitor;
	}
	
	@Override
	public void onClick(View v) {
		VisitorsVO vUser = visitor;
		Intent intent = new Intent(visitorList.activity,FriendInfoActivity1.class);
		intent.putExtra("userId", vUser.getUserId());
		
		// The request code is 2 on the user main page and 14 on the main left page; for any other
		// visitorType the intent is built but nothing is started.
		if(ContentType.VISITOR_USER_MAIN.equals(visitorList.visitorType)) {
			visitorList.activity.startActivityForResult(intent, 2);
		} else if(ContentType.VISITOR_MAIN_LEFT.equals(visitorList.visitorType)) {
			visitorList.activity.startActivityForResult(intent, 14);
		}
	}
	
}
