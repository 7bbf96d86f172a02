/*
 * Row holder for image posts: it adds the scalable image view to the shared text and praise views,
 * and createImageHolder fills it.
 */
package com.bravavex.app.adapter.friendpost;

import com.bravavex.app.widget.ScaleImageView;

/**
 * 增加图片视图
 */
class ImageItemHolder extends ItemHolder {
	ScaleImageView imageView;
	
	final FriendPostAdapter adapter2;
	
	ImageItemHolder(FriendPostAdapter adapter) {
		super(adapter);
		
		this.adapter2			= adapter;
	}
}
