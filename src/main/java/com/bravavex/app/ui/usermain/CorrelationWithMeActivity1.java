/*
 * Hosts three tabbed pages (dynamics, contacts and announcements), each driven by a helper object
 * that receives this activity and one shared image loader. showPage switches tab selection and
 * page visibility and tells the dynamics helper which page is current. Unread badges are read from
 * baseApplication.statusCodeMap under each page's MessageCode code. The public reset methods let
 * the helpers lower or clear these counts and refresh the badges. onResume, onPause and onDestroy
 * are passed on to the helpers that take them.
 */
package com.bravavex.app.ui.usermain;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.usermain.help.AnnouncementHelp;
import com.bravavex.app.ui.usermain.help.ContactHelp;
import com.bravavex.app.ui.usermain.help.CorrelationWithMeHelp;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

/**
 * 与我相关：页0-动态;页1-联系人;页2-公告；flag 指定进入时的页
 */
public class CorrelationWithMeActivity1 extends BaseActivity implements View.OnClickListener {

	/** 当前页，帮助类据此判断是否在显示 */
	public int currPage = -1;

	private LinearLayout backLayout;
	/**
	 * The same index i in tabs, unreadTxts, pages and UNREAD_CODES refers to the same page, and
	 * showPage, showUnread and onClick all rely on this.
	 */
	private TextView[] tabs = new TextView[3];
	private TextView[] unreadTxts = new TextView[3];
	private View[] pages = new View[3];
	private XListView dyncListView, noticeListView;
	private ListView contactListView;
	private LinearLayout clearLayout, addContactLayout;
	private CorrelationWithMeHelp dyncHelp;
	private ContactHelp contactHelp;
	private AnnouncementHelp noticeHelp;
	/**
	 * The order must match the tabs: 0 dynamics, 1 contacts, 2 announcements.
	 */
	private static final MessageCode[] UNREAD_CODES = { MessageCode.USER_DYNA, MessageCode.USER_MSG_FRIEND,
			MessageCode.NEWS_ANNOUNCEMENT_DEVICE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correlation_with_me1);
		findViewById();
		setListener();
		// The views must be bound before setListener and init use them.
		init();
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.correlation_with_me_title_left_layout);
		tabs[0] = (TextView) findViewById(R.id.correlation_dync_tab);
		tabs[1] = (TextView) findViewById(R.id.correlation_contact_tab);
		tabs[2] = (TextView) findViewById(R.id.correlation_notice_tab);
		unreadTxts[0] = (TextView) findViewById(R.id.correlation_dync_unread_txt);
		unreadTxts[1] = (TextView) findViewById(R.id.correlation_contact_unread_txt);
		unreadTxts[2] = (TextView) findViewById(R.id.correlation_notice_unread_txt);
		dyncListView = (XListView) findViewById(R.id.correlation_dync_listview);
		contactListView = (ListView) findViewById(R.id.correlation_contact_listview);
		noticeListView = (XListView) findViewById(R.id.correlation_notice_listview);
		clearLayout = (LinearLayout) findViewById(R.id.correlation_with_me_title_add_layout);
		addContactLayout = (LinearLayout) findViewById(R.id.correlation_contact_add_layout);
		pages[0] = dyncListView;
		pages[1] = findViewById(R.id.correlation_contact_page);
		pages[2] = noticeListView;
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	protected void init() {
		// One image loader is shared by all three helpers.
		AsyncSmallImageLoader loader = new AsyncSmallImageLoader(baseApplication);
		// The dynamics and announcements helpers both receive clearLayout, but showPage makes it
		// visible only on page 0.
		dyncHelp = new CorrelationWithMeHelp(this, this, baseApplication, loader, dyncListView, clearLayout);
		contactHelp = new ContactHelp(this, this, baseApplication, loader, contactListView, addContactLayout);
		noticeHelp = new AnnouncementHelp(this, this, baseApplication, loader, noticeListView, clearLayout);
		setUnreadCount();
		// currPage starts at -1, so the first call for any flag from 0 to 2 always goes through. A
		// flag outside that range changes nothing, and the pages keep their layout defaults.
		showPage(getIntent().getIntExtra("flag", 0));
	}

	final void showPage(int page) {
		// Tapping the tab that is already current does nothing, so that page is not reloaded.
		if (page < 0 || page > 2 || page == currPage) {
			return;
		}
		currPage = page;
		dyncHelp.setCurrPage(page);
		for (int i = 0; i < pages.length; i++) {
			tabs[i].setSelected(i == page);
			pages[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
		}
		// 清空按钮只用于动态页
		clearLayout.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
		// The contacts and announcements pages reload on every switch to them. The dynamics page
		// is not reloaded here.
		if (page == 1) {
			contactHelp.loadRecentChatUserList();
		} else if (page == 2) {
			noticeHelp.onRefresh();
		}
	}

	/** 更新各页未读数 */
	public void setUnreadCount() {
		for (int i = 0; i < UNREAD_CODES.length; i++) {
			showUnread(i);
		}
	}

	private void showUnread(int i) {
		Integer count = baseApplication.statusCodeMap.get(UNREAD_CODES[i].getCode());
		// A missing, zero or negative count hides the badge.
		if (count == null || count <= 0) {
			unreadTxts[i].setVisibility(View.GONE);
		} else {
			unreadTxts[i].setVisibility(View.VISIBLE);
			unreadTxts[i].setText(CommonUtil.formatCount(count));
		}
	}

	/** 更新联系人未读数 */
	public void resetUnreadChatCount() {
		// Index 1 is the contacts badge.
		showUnread(1);
	}

	/** 读了一条动态，未读数减一 */
	public void resetUnreadDyncCount_del() {
		Integer count = baseApplication.statusCodeMap.get(MessageCode.USER_DYNA.getCode());
		// For example, a count of 3 becomes 2. A count of 1 or a missing entry removes the key, so
		// the badge hides instead of showing 0.
		if (count != null && count > 1) {
			baseApplication.statusCodeMap.put(MessageCode.USER_DYNA.getCode(), count - 1);
		} else {
			baseApplication.statusCodeMap.remove(MessageCode.USER_DYNA.getCode());
		}
		showUnread(0);
	}

	/** 动态已全部读过 */
	public void resetUnreadDyncCount_delAll() {
		baseApplication.statusCodeMap.remove(MessageCode.USER_DYNA.getCode());
		showUnread(0);
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			// Only this title back button sets RESULT_OK before closing.
			setResult(RESULT_OK);
			finish();
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				showPage(i);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		dyncHelp.onResume();
		contactHelp.onResume();
		noticeHelp.onResume();
	}

	@Override
	protected void onPause() {
		// The contacts helper is paused before the activity itself.
		contactHelp.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		dyncHelp.onDestroy();
		contactHelp.onDestroy();
		super.onDestroy();
	}
}
