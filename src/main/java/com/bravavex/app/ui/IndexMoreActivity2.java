/*
 * Routes taps on a back area and five text entries to other screens. The invite and friends
 * entries need a signed-in user: when isDefaultUser() is true, open() starts login with a request
 * code, and onActivityResult reopens the matching screen after login returns RESULT_OK. The
 * ranking, help and setup entries open directly.
 */
package com.bravavex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.friend.FriendMainActivity1;
import com.bravavex.app.ui.invitationfriend.InvitationFriendActivity;
import com.bravavex.app.ui.setup.HelpCenterActivity;
import com.bravavex.app.ui.setup.OperationSetUpActivity;
import com.bravavex.app.ui.stat.UserRankingActivity;

/**
 * 更多：邀请好友、我的好友、排行榜、新手帮助、操作设置的入口
 */
public class IndexMoreActivity2 extends BaseActivity implements View.OnClickListener {

	/**
	 * Each login-gated entry has its own request code so onActivityResult knows which screen to
	 * reopen; the two values must differ.
	 */
	private static final int REQ_CODE_LOGIN_INVITE = 1;
	private static final int REQ_CODE_LOGIN_FRIEND = 2;

	private LinearLayout backLayout;
	private TextView inviteTxt, friendTxt, rankingTxt, helpTxt, setupTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_more2);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.layout_back);
		inviteTxt = (TextView) findViewById(R.id.tv_index_more_invitation_friend);
		friendTxt = (TextView) findViewById(R.id.tv_index_more_myfriend);
		rankingTxt = (TextView) findViewById(R.id.tv_index_more_ranking);
		helpTxt = (TextView) findViewById(R.id.tv_more_new_user_help);
		setupTxt = (TextView) findViewById(R.id.tv_more_operation_setup);
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		inviteTxt.setOnClickListener(this);
		friendTxt.setOnClickListener(this);
		rankingTxt.setOnClickListener(this);
		helpTxt.setOnClickListener(this);
		setupTxt.setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			// RESULT_OK is handed back to the screen that opened this one.
			setResult(RESULT_OK);
			finish();
		} else if (v == inviteTxt) {
			open(InvitationFriendActivity.class, REQ_CODE_LOGIN_INVITE);
		} else if (v == friendTxt) {
			open(FriendMainActivity1.class, REQ_CODE_LOGIN_FRIEND);
		} else if (v == rankingTxt) {
			startActivity(UserRankingActivity.class);
		} else if (v == helpTxt) {
			startActivity(HelpCenterActivity.class);
		} else if (v == setupTxt) {
			startActivity(OperationSetUpActivity.class);
		}
	}

	/** 需登录的入口，游客先登录 */
	private void open(Class<?> cls, int loginRequestCode) {
		// A guest is sent to login first instead of the target screen.
		if (isDefaultUser()) {
			startLoginForResult(loginRequestCode);
		} else {
			startActivity(new Intent(this, cls));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed login leaves the user on this screen.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQ_CODE_LOGIN_INVITE) {
			// open runs again and re-checks isDefaultUser, so a user still not signed in is sent
			// to login again. Example: a guest taps invite, login runs with code 1, returns
			// RESULT_OK, and this line then starts InvitationFriendActivity.
			open(InvitationFriendActivity.class, REQ_CODE_LOGIN_INVITE);
		} else if (requestCode == REQ_CODE_LOGIN_FRIEND) {
			open(FriendMainActivity1.class, REQ_CODE_LOGIN_FRIEND);
		}
	}
}
