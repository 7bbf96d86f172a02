/*
 * Closes the adapter's redPackDialog and then opens the detail for the captured red-pack data and
 * position. The steps and their order match RedPackDetailClickListener2.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.domain.chat.RedPackDetail;

/**
 * 关闭弹出框并打开红包详情
 * 
 */
class RedPackOpenClickListener implements View.OnClickListener {
	
	final ChatRoomAdapter3 adapter;
	final RedPackDetail redPackDetail;
	final int position;
	
	RedPackOpenClickListener(final ChatRoomAdapter3 adapter, final RedPackDetail redPackDetail, final int position){
		this.adapter = adapter;
		this.redPackDetail = redPackDetail;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.redPackDialog.dismiss();
		adapter.openRedPackDetail(redPackDetail, position);
	}
}
