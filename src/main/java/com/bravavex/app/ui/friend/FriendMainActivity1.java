/*
 * Shows the friend screen with three tabs, following, fans and visitors, each a fragment placed in
 * friend_content_layout. onCreate binds the views, shows the fans and visitors badges from
 * baseApplication.statusCodeMap, and opens the tab given by the "type" extra (following by
 * default). showType creates each tab's fragment once, swaps it into the container, runs the
 * transaction at once and then calls the fragment's refresh. clearNotReadCount drops a code from
 * the shared map and hides its badge, and showHideNetErrorStyle updates the app-wide network flag
 * and banner.
 */
package com.bravavex.app.ui.friend;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.ui.base.BaseFragmentActivity;
import com.bravavex.app.ui.friend.fragment.FriendAttentionFragment;
import com.bravavex.app.ui.friend.fragment.FriendFenSiFragment;
import com.bravavex.app.ui.friend.fragment.FriendVisitorsFragment;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.view.base.BaseFragment;

/**
 * 好友主页：关注、粉丝、访客三页；type 1-访客;2-关注;3-粉丝
 */
public class FriendMainActivity1 extends BaseFragmentActivity implements View.OnClickListener {

	public static final int TYPE_VISITOR = 1;
	public static final int TYPE_ATTENTION = 2;
	public static final int TYPE_FANS = 3;

	private LinearLayout backLayout;
	private TextView attentionTab, fansTab, visitorTab;
	private TextView fansUnreadTxt, visitorUnreadTxt;
	private RelativeLayout networkErrorLayout;
	private FriendAttentionFragment attentionFragment;
	private FriendFenSiFragment fansFragment;
	private FriendVisitorsFragment visitorsFragment;
	/**
	 * -1 matches no type, so the first showType call from onCreate always runs.
	 */
	private int currType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_activity1);
		backLayout = (LinearLayout) findViewById(R.id.layout_back);
		attentionTab = (TextView) findViewById(R.id.friend_attention_tab);
		fansTab = (TextView) findViewById(R.id.friend_fans_tab);
		visitorTab = (TextView) findViewById(R.id.friend_visitor_tab);
		fansUnreadTxt = (TextView) findViewById(R.id.friend_fans_unread_txt);
		visitorUnreadTxt = (TextView) findViewById(R.id.friend_visitor_unread_txt);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.network_error_layout);
		backLayout.setOnClickListener(this);
		attentionTab.setOnClickListener(this);
		fansTab.setOnClickListener(this);
		visitorTab.setOnClickListener(this);
		showUnread(fansUnreadTxt, MessageCode.FRIEND_FANS);
		showUnread(visitorUnreadTxt, MessageCode.FRIEND_VISITOR);
		showType(getIntent().getIntExtra("type", TYPE_ATTENTION));
	}

	private void showUnread(TextView txt, MessageCode code) {
		// The badge shows when the map holds any non-null value for the code; a null map hides it.
		boolean has = baseApplication.statusCodeMap != null && baseApplication.statusCodeMap.get(code.getCode()) != null;
		txt.setVisibility(has ? View.VISIBLE : View.GONE);
	}

	/** 切换页，各页的fragment在首次显示时创建 */
	final void showType(int type) {
		if (type == currType) {
			return;
		}
		currType = type;
		attentionTab.setSelected(type == TYPE_ATTENTION);
		fansTab.setSelected(type == TYPE_FANS);
		visitorTab.setSelected(type == TYPE_VISITOR);
		BaseFragment fragment;
		if (type == TYPE_VISITOR) {
			if (visitorsFragment == null) {
				visitorsFragment = new FriendVisitorsFragment();
			}
			fragment = visitorsFragment;
		} else if (type == TYPE_FANS) {
			if (fansFragment == null) {
				fansFragment = new FriendFenSiFragment();
			}
			fragment = fansFragment;
		} else {
			if (attentionFragment == null) {
				attentionFragment = new FriendAttentionFragment();
			}
			fragment = attentionFragment;
		}
		// replace removes whichever fragment was in the container; the instance survives in its
		// field, so a later visit reuses it.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.friend_content_layout, fragment);
		transaction.commit();
		// 页面创建后加载其列表（关注、粉丝页在refresh时才加载）
		getSupportFragmentManager().executePendingTransactions();
		fragment.refresh();
	}

	/** 清除未读数 */
	public void clearNotReadCount(MessageCode messageCode) {
		// Removing the code from the shared map also keeps the badge hidden the next time this
		// screen reads the map.
		baseApplication.statusCodeMap.remove(messageCode.getCode());
		if (MessageCode.FRIEND_FANS.equals(messageCode)) {
			fansUnreadTxt.setVisibility(View.GONE);
		} else if (MessageCode.FRIEND_VISITOR.equals(messageCode)) {
			visitorUnreadTxt.setVisibility(View.GONE);
		}
	}

	/** 只显示网络异常提示信息,直到网络连接正常，提示信息才消失 */
	public void showHideNetErrorStyle() {
		// Writes the static network flag shared across the app, then shows the banner only while
		// no network is available.
		BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
		networkErrorLayout.setVisibility(BaseApplication.isNetworkAvailable ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			// Leaving by the back button always returns RESULT_OK to the caller.
			setResult(RESULT_OK);
			finish();
		} else if (v == attentionTab) {
			showType(TYPE_ATTENTION);
		} else if (v == fansTab) {
			showType(TYPE_FANS);
		} else if (v == visitorTab) {
			showType(TYPE_VISITOR);
		}
	}
}
