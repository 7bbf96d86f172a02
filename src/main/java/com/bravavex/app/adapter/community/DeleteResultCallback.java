package com.bravavex.app.adapter.community;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.listener.ResultListener;

class DeleteResultCallback implements ResultListener {

	final DeletePostClickListener owner;

	DeleteResultCallback(DeletePostClickListener owner) {
		this.owner = owner;
	}

	public void onDeleteResult(int reqCode, int resultCode, Integer result) {
		// On success, postList loses the entry at the position captured when the dialog opened.
		// The list is then rebuilt and redrawn.
		if(result.intValue() == ResultCode.SUCCESS.getValue()){
			owner.adapter.postList.remove(owner.position);
			owner.adapter.rebuildDisplayList();
			owner.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResult(int reqCode, int resultCode, Object result) {
		onDeleteResult(reqCode, resultCode, (Integer) result);
	}

}
