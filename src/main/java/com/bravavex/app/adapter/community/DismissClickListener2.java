/*
 * Closes CommunityPostAdapter's popupDialog on click, reading it at that moment and doing nothing
 * if the adapter holds none.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

/**
 * @description 取消弹出框点击监听器
 */
class DismissClickListener2 implements View.OnClickListener {

	final CommunityPostAdapter adapter;

	DismissClickListener2( CommunityPostAdapter adapter ) {
		this.adapter = adapter;
	}

	@Override
	public void onClick( View v ) {
		if( adapter.popupDialog != null ) {
			adapter.popupDialog.dismiss();
		}
	}
}
