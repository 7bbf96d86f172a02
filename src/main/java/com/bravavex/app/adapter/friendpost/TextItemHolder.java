/*
 * Row holder for text posts; it adds no views to the shared ones.
 */
package com.bravavex.app.adapter.friendpost;

/**
 * 文字帖子类项持有类
 */
class TextItemHolder extends ItemHolder {
	final FriendPostAdapter adapter3;
	
	TextItemHolder(FriendPostAdapter adapter) {
		super(adapter);
		
		this.adapter3	= adapter;
	}
}
