package com.bravavex.app.ui.usermain;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.friendpost.FriendPostAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.widget.waterfalllistview.XListView;

/**
 * 好友动态：好友发布的帖子列表。
 * FriendInfoActivity1 opens it with the extras userId (the friend) and userName (shown in the
 * title). Loading, paging, stats and praise saving come from AbstractFriendInfoActivity1; the
 * posts are shown by FriendPostAdapter, which reports praise taps through
 * addPraiseOperate2Cache.
 */
public class FriendDongTaiActivity extends AbstractFriendInfoActivity1 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_dynamic);
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.friend_dynamic_back_layout);
		titleNameTxt = (TextView) findViewById(R.id.friend_dynamic_title);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.friend_dynamic_network_error);
		postListView = (XListView) findViewById(R.id.friend_dynamic_listview);
	}

	@Override
	protected void init() {
		friendId = getIntent().getStringExtra("userId");
		String userName = getIntent().getStringExtra("userName");
		titleNameTxt.setText(StringUtils.isBlank(userName) ? "好友动态" : userName + "的动态");

		// the list is the view that a post's picture, shown large, is placed over (ImagePreviewClickListener)
		mFriendInfoAdapter = new FriendPostAdapter(this, this, baseApplication, postListView, postListView, friendId);
		postListView.setAdapter(mFriendInfoAdapter);
		postListView.setPullRefreshEnable(true);
		postListView.setPullLoadEnable(true);
		postListView.setXListViewListener(this);

		registerMyReceiver();
		// 先读本地帖子，ContentTask随后自动从网络加载一次最新帖子
		currentPage = 1;
		isDBSearch = true;
		AddItemToContainer(0, LoadDirection.OLD);
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onRefresh() {
		AddItemToContainer(0, LoadDirection.NEW);
	}

	@Override
	public void onLoadMore() {
		AddItemToContainer(0, LoadDirection.OLD);
	}

	@Override
	protected void onDestroy() {
		unregisterMyReceiver();
		super.onDestroy();
	}
}
