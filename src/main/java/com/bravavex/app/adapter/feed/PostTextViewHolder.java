/*
 * Holder for text post rows; it adds only a second reference to the owning adapter.
 */
package com.bravavex.app.adapter.feed;

class PostTextViewHolder extends BasePostViewHolder {
	
	final UserMainPostAdapter owner3;

	PostTextViewHolder(UserMainPostAdapter owner) {
		super(owner);
		owner3 = owner;
	}
}
