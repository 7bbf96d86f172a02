/*
 * Binds PostVO fields onto views for one activity by calling the post display methods inherited
 * from PostListShowUtil. Only bindBrowse writes to a view itself; every other bind and showImage
 * hands the view and post straight to the parent.
 */
package com.bravavex.app.util;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.result.SizeType;

/**
 * 帖子显示 (同 {@link PostListShowUtil})
 */
public class PostUtil extends PostListShowUtil {

	public PostUtil(Activity activity, BaseApplication app) {
		super(activity, app);
	}

	public String getHeadUrl(PostVO post) {
		return resolveHeadImg(post);
	}

	public void bindNickName(TextView textView, PostVO post) {
		setNickName(textView, post);
	}

	public void bindAppraise(TextView textView, ImageView icon, PostVO post) {
		showPraise(textView, icon, post);
	}

	public void bindFavorite(TextView textView, PostVO post) {
		showCollect(textView, post);
	}

	/** 浏览次数 */
	public void bindBrowse(TextView textView, PostVO post) {
		// Writes the browse count as decimal text, so a count of 12 shows "12". A null post throws
		// before the view is touched.
		textView.setText(String.valueOf(post.getBrowseCount()));
	}

	public void bindContent(TextView textView, PostVO post) {
		setContentText(textView, post, 0);
	}

	/** 大图显示 */
	public void showImage(String imageId, ResourceType fileType, SizeType sizeType) {
		openPhotoViewer(imageId, 0, fileType, sizeType);
	}
}
