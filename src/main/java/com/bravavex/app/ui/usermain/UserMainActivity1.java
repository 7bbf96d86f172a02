/*
 * Personal home page listing the user's posts in an XListView backed by UserMainPostAdapter. The
 * base AbstractUserMainActivity1 supplies the shared fields, AddItemToContainer, the broadcast
 * receiver, praise saving and delPostIds. Every load, whether first, refresh or load-more,
 * pre-increments currentPage before requesting data. Leaving through the back button or back key
 * returns RESULT_OK with delPostIds.
 */
package com.bravavex.app.ui.usermain;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.feed.UserMainPostAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.ui.community.MyTopicActivity1;
import com.bravavex.app.ui.friend.FriendMainActivity1;
import com.bravavex.app.widget.waterfalllistview.XListView;

/**
 * 
 * @Description: 个人主页
 */
public class UserMainActivity1 extends AbstractUserMainActivity1 {

	/**
	 * Request code for every screen started from here; an OK result with it redraws the post list.
	 */
	private final static int REQUEST_ABOUT = 1;
	public final static int REQUEST_VISITOR = 2;
	
	private TextView titleNameTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cuser_main3);
		findViewById();
		setListener();
		init();
	}

	/**
	 * @Title: findViewById
	 */
	@Override
	protected void findViewById() {
		mParentView = (LinearLayout) findViewById(R.id.my_layout1);// 主页面的Layout
		backLayout = (LinearLayout) findViewById(R.id.userMainBackImgLayout); // 返回按钮
		 
		postListView = (XListView) findViewById(R.id.user_main_imagetext_listview);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.network_err_layout);
		loadSizeMsgTxt = (TextView) findViewById(R.id.process_msg_txt);
		titleNameTxt = (TextView) findViewById(R.id.titleNameTxt);
		
		// The list's listener and load settings are set here, so findViewById must run before init
		// begins loading.
		postListView.setXListViewListener(this);
		postListView.setPullLoadEnable(true);// 设置可加载
		postListView.setLayoutAnimation(CommonUtil.createListAnimation());
	}

	/**
	 * @Title: init
	 */
	@Override
	protected void init() {
		titleNameTxt.setText ("我的车厢动态");
		mUserMainInfoAdapter = new UserMainPostAdapter(this, baseApplication,
				this, this, mParentView, postListView);// 列表用的adapter
		postListView.setAdapter(mUserMainInfoAdapter);
		// Registered here and unregistered in onDestroy.
		registerMyReceiver();
		showHideNetErrorStyle();
		
		isDBSearch = true;
		// Reset to 0 and pre-incremented below, so the first request asks for page 1.
		currentPage = 0;
		
		postListView.startLoading();
		AddItemToContainer(++currentPage, LoadDirection.OLD);
	}

	/**
	 * @Title: setListener
	 */
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
	}

	/**
	 * 
	 * @Title: onRefresh
	 */
	@Override
	public void onRefresh() {
		// A refresh also advances the page counter: after the first load (page 1) a refresh
		// requests page 2 in the NEW direction.
		AddItemToContainer(++currentPage, LoadDirection.NEW);
	}

	/**
	 * 
	 * @Title: onLoadMore
	 * @Description:此方法是当拖动到最后一个数据时，扣住往上拉然后放开，此时加载更多。
	 */
	@Override
	public void onLoadMore() {
		AddItemToContainer(++currentPage, LoadDirection.OLD);
	}

	public void onBackClick() {
	}

	/*************************************************************************
	 * 
	 * 界面跳转
	 * 
	 *************************************************************************/

	/**
	 * 
	 * @Title: startMyFriendMainPage
	 * @Description: 启动好友主页
	 */
	public void startMyFriendMainPage(int type) {
		Intent intent = new Intent(this, FriendMainActivity1.class);
		// The type argument is passed as the "type" extra.
		intent.putExtra("type", type);
		startActivityForResult(intent, REQUEST_ABOUT);
	}

	/**
	 * 
	 * @Title: startMyTopicPage
	 * @Description: 启动我的话题
	 */
	public void startMyTopicPage() {
		Intent intent = new Intent(this, MyTopicActivity1.class);
		startActivityForResult(intent, REQUEST_ABOUT);
	}

	/**
	 * 
	 * @Title: startUserDetailInfoPage
	 * @Description: 个人详细信息
	 */
	public void startUserDetailInfoPage() {
		Intent intent = new Intent(this, AboutPersonalActivity.class);
		startActivityForResult(intent, REQUEST_ABOUT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userMainBackImgLayout:
			backOnClick();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base handler runs first; the back key then finishes with the result, and false is
		// returned for every key.
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backOnClick();
			break;
		}
		return false;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}

			if (REQUEST_ABOUT == requestCode) {
				mUserMainInfoAdapter.notifyDataSetChanged();
			} else if (100 == requestCode) {
				mUserMainInfoAdapter.detachFooter();
			}

		
	}

	/**
	 * 更新帖子评论数量
	 * 
	 * @Title: updateCommontCount
	 * @param postId
	 * @param commentCount
	 */
	public void updateCommontCount(Long postId, int commentCount) {
		// A missing or zero post id, or a zero count, leaves the list untouched.
		if (postId == null || postId.equals(0l) || commentCount == 0)
			return;
		mUserMainInfoAdapter.updateCommentCount(postId, commentCount);
		mUserMainInfoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending praise operations are saved, then the receiver registered in init is released.
		savePraiseOperate();
		unregisterMyReceiver();
	}

	/**
	 * @Title: backOnClick
	 * @Description: 返回事件
	 */
	private void backOnClick() {
		Intent _Intent = new Intent();
		// Returned to the caller under the "delPostIds" extra.
		_Intent.putExtra("delPostIds", delPostIds);
		setResult(RESULT_OK, _Intent);
		finish();
	}

}
