/*
 * Shows community posts in three tabs (TOPIC, REPLY, HOT), each an XListView driven by its own
 * helper. The tab constants, type, the helper fields, mSharePost and the image loader are
 * inherited from AbstractCommunityPostActivity2. init checks the network banner and opens the
 * topic tab. showType switches tab selection and list visibility, and creates a tab's helper only
 * the first time that tab is shown. loadAdvertCallBack keeps the first pinned post as mSharePost
 * and shows its title above the topic list; tapping that title opens the post's detail page.
 */
package com.bravavex.app.ui.community;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

/**
 * 社区帖子：1-话题(最新帖子);2-回复;3-热门 三页，置顶帖显示在话题页顶部
 */
public class CommunityPostActivity2 extends AbstractCommunityPostActivity2 implements View.OnClickListener {

	private TextView topicTab, replyTab, hotTab;
	private XListView topicListView, replyListView, hotListView;
	private TextView topPostTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_topic2);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mBackLayout = (LinearLayout) findViewById(R.id.layout_back);
		mAddTopicLayout = (RelativeLayout) findViewById(R.id.community_add_topic_layout);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.network_error_layout);
		topicTab = (TextView) findViewById(R.id.community_topic_tab);
		replyTab = (TextView) findViewById(R.id.community_reply_tab);
		hotTab = (TextView) findViewById(R.id.community_hot_tab);
		newPublishUnReadTxt = (TextView) findViewById(R.id.community_topic_unread_txt);
		newReplyUnReadTxt = (TextView) findViewById(R.id.community_reply_unread_txt);
		topPostTxt = (TextView) findViewById(R.id.community_top_post_txt);
		topicListView = (XListView) findViewById(R.id.community_topic_listview);
		replyListView = (XListView) findViewById(R.id.community_reply_listview);
		hotListView = (XListView) findViewById(R.id.community_hot_listview);
	}

	@Override
	protected void setListener() {
		mBackLayout.setOnClickListener(this);
		mAddTopicLayout.setOnClickListener(this);
		topicTab.setOnClickListener(this);
		replyTab.setOnClickListener(this);
		hotTab.setOnClickListener(this);
		topPostTxt.setOnClickListener(this);
	}

	@Override
	protected void init() {
		showHideNetErrorStyle();
		// Resetting type to 0 lets the following showType(TOPIC) get past its equality check,
		// provided TOPIC is not 0.
		type = 0;
		showType(TOPIC);
	}

	/** 切换页，各页帮助类在首次显示时创建并加载 */
	final void showType(int newType) {
		// Re-tapping the current tab does nothing.
		if (newType == type) {
			return;
		}
		type = newType;
		topicTab.setSelected(type == TOPIC);
		replyTab.setSelected(type == REPLY);
		hotTab.setSelected(type == HOT);
		topicListView.setVisibility(type == TOPIC ? View.VISIBLE : View.GONE);
		replyListView.setVisibility(type == REPLY ? View.VISIBLE : View.GONE);
		hotListView.setVisibility(type == HOT ? View.VISIBLE : View.GONE);
		// The pinned-post bar needs two things: the topic tab must be current and a pinned post
		// must already have arrived.
		topPostTxt.setVisibility(type == TOPIC && mSharePost != null ? View.VISIBLE : View.GONE);
		// Each helper is built and its list initialised once, on the first visit to its tab; later
		// switches only toggle visibility, so a list keeps what it loaded.
		if (type == TOPIC && topicHelp == null) {
			topicHelp = new CommunityPostTopicHelp(this, this, baseApplication, asyncSmallImageLoader, topicListView);
			topicHelp.initXListView();
		} else if (type == REPLY && replyHelp == null) {
			replyHelp = new CommunityPostReplyHelp1(this, this, baseApplication, asyncSmallImageLoader, replyListView);
			replyHelp.initXListView();
		} else if (type == HOT && hotHelp == null) {
			hotHelp = new CommunityPostGoodHelp(this, this, baseApplication, asyncSmallImageLoader, hotListView);
			hotHelp.initXListView();
		}
	}

	/** 清除未读数：1-最新帖子;2-回复 */
	public void clearUnreadCount(int unreadType) {
		// Only 1 selects the latest-posts badge; any other value clears the reply badge.
		TextView txt = unreadType == 1 ? newPublishUnReadTxt : newReplyUnReadTxt;
		txt.setText("");
		txt.setVisibility(View.GONE);
	}

	/** 话题列表加载后回传置顶帖，显示第一条 */
	public void loadAdvertCallBack(List<CommunityTopicPost> topList) {
		// An empty list, as CollectionUtils.isEmpty judges it, drops the stored pinned post, so
		// the bar stays hidden on every tab.
		if (CollectionUtils.isEmpty(topList)) {
			mSharePost = null;
			topPostTxt.setVisibility(View.GONE);
		} else {
			mSharePost = topList.get(0);
			topPostTxt.setText(mSharePost.getTopicPostTitle());
			// The title is set even when another tab is showing; showType reveals the bar later,
			// when the user returns to the topic tab.
			topPostTxt.setVisibility(type == TOPIC ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBackLayout) {
			finish();
		} else if (v == mAddTopicLayout) {
			startPublishPage();
		} else if (v == topicTab) {
			showType(TOPIC);
		} else if (v == replyTab) {
			showType(REPLY);
		} else if (v == hotTab) {
			showType(HOT);
		} else if (v == topPostTxt) {
			// The bar is only visible while mSharePost is non-null, so this click always passes a
			// real post.
			startDetailPage(mSharePost);
		}
	}
}
