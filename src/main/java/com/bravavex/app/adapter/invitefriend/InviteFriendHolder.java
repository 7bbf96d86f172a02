/*
 * Holds one invite row's views so that a recycled row can be rebound without repeating
 * findViewById lookups.
 */
package com.bravavex.app.adapter.invitefriend;

import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

class InviteFriendHolder {
	final InviteFriendAdapter adapter;
	/**头像**/
	CircularImage avatar;
	/**昵称**/
	TextView nameText;
	/**签名**/
	TextView signatureText;
	/**类型**/
	TextView typeText;
	/**时间**/
	TextView timeText;
	
	InviteFriendHolder(InviteFriendAdapter adapter){
		this.adapter = adapter;
	}
}
