package com.bravavex.app.adapter.post.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.ui.more.HotSharesHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

/**
 * Hot shared posts: the share list rows, whose comment and share parts go to the hot shares page.
 */
public class HotSharesAdapter extends PostListAdapter {

	private HotSharesHelp hotSharesHelp;

	public HotSharesAdapter(Context context, Activity activity, BaseApplication application, View headerView, HotSharesHelp helper,
			XListView listView) {
		super(context, activity, application, headerView, null, listView);
		this.hotSharesHelp = helper;
	}

	@Override
	protected void onCommentClick(PostVO post) {
		hotSharesHelp.startCommentPage(post);
	}

	@Override
	protected void onShareClick(PostVO post) {
		hotSharesHelp.shareOnClick(post);
	}
}
