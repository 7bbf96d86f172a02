/*
 * Shows the user's red packets as two lists, received (page 0) and sent (page 1), on one screen
 * with two tabs. onCreate binds the views, wires the clicks and then calls init. init builds one
 * helper per list; both helpers share one image loader, the three summary text views and the
 * no-data view. init then opens the page picked by the "fromType" extra. showPager switches the
 * tabs and list visibility, then reloads the page now shown; both helpers are told the current
 * page on every change, and both are torn down in onDestroy.
 */
package com.bravavex.app.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

/**
 * 我的红包：收到的红包(页0)与发出的红包(页1)；fromType 1-收到的;2-发出的
 */
public class MyRedPackageActivity extends BaseActivity implements View.OnClickListener {

	private static final int PAGER_RECEIVE = 0;
	private static final int PAGER_PUSH = 1;

	private LinearLayout backLayout;
	private TextView receiveTab, pushTab;
	private XListView receiveListView, pushListView;
	private TextView countTxt, coinTxt, moneyTxt;
	private View noDataView;
	private MyReceiveRedPackHelp receiveHelp;
	private MyPushRedPackHelp pushHelp;
	/**
	 * Starts at -1, which matches neither page, so the first showPager call from init always runs.
	 */
	private int currPager = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat_my_red_package);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.layout_back);
		receiveTab = (TextView) findViewById(R.id.tv_red_pack_receiver);
		pushTab = (TextView) findViewById(R.id.tv_red_pack_push);
		receiveListView = (XListView) findViewById(R.id.lv_red_pack_receive);
		pushListView = (XListView) findViewById(R.id.lv_red_pack_push);
		countTxt = (TextView) findViewById(R.id.tv_red_pack_count);
		coinTxt = (TextView) findViewById(R.id.tv_red_pack_coin);
		moneyTxt = (TextView) findViewById(R.id.tv_red_pack_money);
		noDataView = findViewById(R.id.layout_red_pack_no_data);
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		receiveTab.setOnClickListener(this);
		pushTab.setOnClickListener(this);
	}

	@Override
	protected void init() {
		AsyncSmallImageLoader loader = new AsyncSmallImageLoader(baseApplication);
		receiveHelp = new MyReceiveRedPackHelp(this, this, baseApplication, loader, receiveListView, countTxt, coinTxt, moneyTxt, noDataView);
		receiveHelp.initXListView();
		pushHelp = new MyPushRedPackHelp(this, this, baseApplication, loader, pushListView, countTxt, coinTxt, moneyTxt, noDataView);
		pushHelp.initXListView();
		// Only fromType 2 opens the sent page; any other value, including the default 1 used when
		// the extra is absent, opens the received page.
		showPager(getIntent().getIntExtra("fromType", 1) == 2 ? PAGER_PUSH : PAGER_RECEIVE);
	}

	/** 切换页，首次进入该页时加载 */
	private void showPager(int pager) {
		// Only a tap on the tab already shown is skipped, so switching away and back reloads that
		// page again.
		if (pager == currPager) {
			return;
		}
		currPager = pager;
		// Both helpers learn the new page, not just the visible one, because they write to the
		// same countTxt, coinTxt, moneyTxt and noDataView.
		receiveHelp.setCurrPager(pager);
		pushHelp.setCurrPager(pager);
		receiveTab.setSelected(pager == PAGER_RECEIVE);
		pushTab.setSelected(pager == PAGER_PUSH);
		receiveListView.setVisibility(pager == PAGER_RECEIVE ? View.VISIBLE : View.GONE);
		pushListView.setVisibility(pager == PAGER_PUSH ? View.VISIBLE : View.GONE);
		if (pager == PAGER_RECEIVE) {
			receiveHelp.reloadData();
			receiveHelp.resetTag();
		} else {
			pushHelp.reloadData();
			pushHelp.resetTag();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		} else if (v == receiveTab) {
			showPager(PAGER_RECEIVE);
		} else if (v == pushTab) {
			showPager(PAGER_PUSH);
		}
	}

	@Override
	protected void onDestroy() {
		// The helpers are released before super.onDestroy, while the activity they were built with
		// still exists.
		receiveHelp.onDestroy();
		pushHelp.onDestroy();
		super.onDestroy();
	}
}
