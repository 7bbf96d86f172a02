package com.bravavex.app.adapter.chat2;

import android.view.View;

class SystemKeFuLongClickListener implements View.OnLongClickListener {
	final SystemKeFuAdapter adapter; 
	final int position;
	SystemKeFuLongClickListener(SystemKeFuAdapter adapter,int position){
		this.adapter = adapter;
		this.position=position;
	}
	@Override
	public boolean onLongClick(View v) {
		adapter.showDeleteConfirm(position);
		// Returning true consumes the long press, so the view's click listener does not also
		// run.
		return true;
	}
	
}
