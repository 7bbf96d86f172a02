/*
 * Callback for a chat message send. It passes the result code and returned message to sendBack,
 * together with the type captured when the listener was created. The request type is not used.
 */
package com.bravavex.app.ui.release;

import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.listener.ResultListener;

class ReleaseOrderDetailActivity$51 implements ResultListener<ChatMsg> {

    final ReleaseOrderDetailActivity activity; 
    final int type;

	ReleaseOrderDetailActivity$51(ReleaseOrderDetailActivity releaseorderdetailactivity, int i) {
		this.activity = releaseorderdetailactivity;
		this.type = i;
	}
	
	@Override
	public void onResult(int requestType, int resultType, ChatMsg message) {
		activity.sendBack(resultType,message, type);
	}
	
}
