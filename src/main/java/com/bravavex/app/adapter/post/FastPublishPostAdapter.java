package com.bravavex.app.adapter.post;

import android.app.Activity;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.post.list.PostListAdapter;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.ui.routeset.discuss.FastPublishPostListHelp;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick posts of a line, newest first: the share list rows, whose comment part opens the post's
 * comments through the line's post list page.
 */
public class FastPublishPostAdapter extends PostListAdapter {

	private FastPublishPostListHelp postListHelp;

	public FastPublishPostAdapter(Activity activity, BaseApplication application, FastPublishPostListHelp helper, XListView listView,
			AsyncSmallImageLoader smallImageLoader, AsyncBigImageLoader bigImageLoader) {
		super(activity, activity, application, null, null, listView);
		this.postListHelp = helper;
	}

	public Long getNewestPostId() {
		return getFirstPostId();
	}

	public Long getOldestPostId() {
		return getLastPostId();
	}

	/** Newer posts go in front, older ones at the end. */
	public void addPostList(List<PostVO> posts, LoadDirection direction) {
		if (LoadDirection.NEW.equals(direction)) {
			prependPosts(posts);
		} else {
			appendPosts(posts);
		}
	}

	/** A post just published by the user goes in front. */
	public void addNewPost(PostVO post) {
		List<PostVO> posts = new ArrayList<PostVO>();
		posts.add(post);
		prependPosts(posts);
	}

	public void clearList() {
		replacePosts(null);
	}

	@Override
	protected void onCommentClick(PostVO post) {
		postListHelp.commentOnClick(post);
	}

	@Override
	protected void onShareClick(PostVO post) {
		postListHelp.itemOnClick(post);
	}
}
