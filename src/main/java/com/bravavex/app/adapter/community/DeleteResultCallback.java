package com.bravavex.app.adapter.community;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.listener.ResultListener;

class DeleteResultCallback implements ResultListener {

	final DeletePostClickListener owner;

	private final Object post;

	DeleteResultCallback(DeletePostClickListener owner) {
		this.owner = owner;
		this.post = owner.adapter.postList.get(owner.position);
	}

	public void onDeleteResult(int reqCode, int resultCode, Integer result) {
		// On success, postList loses the post that was at the captured position when this callback was created.
		// The list is then rebuilt and redrawn.
		if(result.intValue() == ResultCode.SUCCESS.getValue()){
			owner.adapter.postList.remove(post);
			owner.adapter.rebuildDisplayList();
			owner.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResult(int reqCode, int resultCode, Object result) {
		onDeleteResult(reqCode, resultCode, (Integer) result);
	}

}
