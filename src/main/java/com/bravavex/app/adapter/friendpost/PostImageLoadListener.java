package com.bravavex.app.adapter.friendpost;

import android.graphics.Bitmap;

import com.bravavex.app.R;
import com.bravavex.app.util.image.ImageLoadListener;
import com.bravavex.app.widget.ScaleImageView;

class PostImageLoadListener implements ImageLoadListener{
	final FriendPostAdapter adapter;
	final int position;
	final ScaleImageView imageView;
	
	PostImageLoadListener(FriendPostAdapter a, int position, ScaleImageView imageView){
		this.adapter		= a;
		this.position		= position;
		this.imageView		= imageView;
	}

	@Override
	public void onImageLoad(String iamgeUrl, Integer type,Bitmap bitmap) {
		// Finds the view by path and position. Null means the row has been recycled or scrolled
		// away; the placeholder then goes only to a captured view still tagged for this row.
		ScaleImageView otherImageView = (ScaleImageView) adapter.listView.findViewWithTag(iamgeUrl+position);
		if(otherImageView != null){
			otherImageView.setImageBitmap(bitmap);
			// Clears the tag so a later load for the same path and position cannot match this view
			// again.
			otherImageView.setTag("");
			
			//加载后设置图片点击事件【预览】
    		otherImageView.setOnClickListener(new ImagePreviewClickListener(this, bitmap));
		}else if((iamgeUrl+position).equals(imageView.getTag())){
			imageView.setImageResource(R.drawable.default_friend_post_sub_img);
		}
	}
}
