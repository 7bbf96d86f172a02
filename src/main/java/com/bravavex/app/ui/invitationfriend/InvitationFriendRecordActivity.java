/*
 * Shows the current user's invitation records in a pull-to-refresh list, with a back button in
 * either of two title bars. onCreate binds the views, builds an InviteFriendRecordHelp around the
 * list and its empty-state layout, and then wires the back buttons. From that point the helper
 * owns loading, paging and caching.
 */
package com.bravavex.app.ui.invitationfriend;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class InvitationFriendRecordActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout backLayout;
	private LinearLayout backLayout2;
	private XListView xListView;
	private RelativeLayout noDataLayout;
	
	private AsyncSmallImageLoader asyncSmallImageLoader;
	
	private InviteFriendRecordHelp help;
	
	@Override
	public void onClick(View v) {
		// Both back layouts close the screen in the same way, and any other id is ignored.
		switch (v.getId())
		{
		case R.id.title_fm_back_layout:
			finish();
			break;
		case R.id.title_custom_back_layout:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_friend_record);
		// The order matters: init needs xListView and noDataLayout from findViewById, and
		// setListener needs the two back layouts.
		this.findViewById();
		this.init();
		this.setListener();
		
	}
	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) this.findViewById(R.id.title_fm_back_layout);
		backLayout2 = (LinearLayout) this.findViewById(R.id.title_custom_back_layout);
		xListView = (XListView) findViewById(R.id.invitation_friend_record_xlv);
		noDataLayout = (RelativeLayout) this.findViewById(R.id.invite_friend_record_no_data_layout);
		
		View view = findViewById(R.id.status_bar_a);
		View statusBarB = findViewById(R.id.status_bar_b);
		// When the base activity has a tint manager, status bar A is hidden and status bar B is
		// shown in the cached nav colour. The second back layout then takes the cached icon
		// resource.
		if(tintManager != null){
			view.setVisibility(View.GONE);
			statusBarB.setVisibility(View.VISIBLE);
			statusBarB.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		TextView title = (TextView) this.findViewById(R.id.title_fm_title_tv);
		TextView title2 = (TextView) findViewById(R.id.title_custom_title_tv);
		TextView titleLeft = (TextView)this.findViewById(R.id.title_fm_back_tv);
		// A text-size type of 1 applies the max dimens to both titles and the back label. Any
		// other value falls back to the min dimens.
		if (DataCacheUtil.getTxtShowType(this) == 1) {// 大字体样式
			StringUtils.setTextSizeFromDimen(getResources(), title, R.dimen.theme_nav_text_size_max);
			StringUtils.setTextSizeFromDimen(getResources(), title2, R.dimen.theme_nav_text_size_max);
			StringUtils.setTextSizeFromDimen(getResources(), titleLeft, R.dimen.theme_list_item_text_size_max);
		} else {// 小字体样式
			StringUtils.setTextSizeFromDimen(getResources(), title, R.dimen.theme_nav_text_size_min);
			StringUtils.setTextSizeFromDimen(getResources(), title2, R.dimen.theme_nav_text_size_min);
			StringUtils.setTextSizeFromDimen(getResources(), titleLeft, R.dimen.theme_list_item_text_size_min);
		}
		
	}

	@Override
	protected void init() {
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		// The helper's constructor attaches itself as the list listener and sets the adapter, so
		// it has to exist before the first load is triggered.
		help = new InviteFriendRecordHelp(InvitationFriendRecordActivity.this, this, 
				baseApplication, asyncSmallImageLoader, xListView, 
				noDataLayout);
		// The first load is an OLD page, which the task serves from the local cache when the cache
		// has rows.
		help.onLoadMore();//加载数据
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
	}

	
}
