/*
 * Only dismisses CommunityPostAdapter's confirmDialog on click, without starting anything else.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

/**
 * @description 关闭对话框点击监听器
 */
class RetryClickListener implements View.OnClickListener {

	final CommunityPostAdapter adapter;

	RetryClickListener( CommunityPostAdapter adapter ) {
		this.adapter = adapter;
	}

	@Override
	public void onClick( View v ) {
		adapter.confirmDialog.dismiss();
	}

}
