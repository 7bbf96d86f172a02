/*
 * On click calls the adapter's openBindPhone first and only then dismisses its confirmDialog.
 */
package com.bravavex.app.adapter.community;

import android.view.View;

/**
 * @description 执行操作并关闭对话框的点击监听器
 */
class ReloadClickListener implements View.OnClickListener {

	final CommunityPostAdapter adapter;

	ReloadClickListener( CommunityPostAdapter adapter ) {
		this.adapter = adapter;
	}

	@Override
	public void onClick( View v ) {
		adapter.openBindPhone();
		adapter.confirmDialog.dismiss();
	}
}
