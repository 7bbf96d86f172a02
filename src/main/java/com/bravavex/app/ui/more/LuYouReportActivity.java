/*
 * Shows the route report list in a pull-to-refresh XListView, with a back control that closes the
 * screen. onCreate sets the layout and then binds views, listeners and the list in that order,
 * because setListener and init use the views that findViewById assigns. init resets paging to the
 * start with database search enabled and triggers the first load in the OLD direction.
 */
package com.bravavex.app.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.post.list.RouteReportAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.PrefUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class LuYouReportActivity extends AbstractLuYouReportActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_hot_shares_list);
		
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void findViewById() {
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		xListView = (XListView) findViewById(R.id.xListView);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.networkErrorLayout);
		loadSizeMsgTxt = (TextView) findViewById(R.id.loadSizeMsgTxt);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
	
	/**
	 * Closes the screen without doing anything else.
	 */
	final void back() {
		finish();
	}
	
	@Override
	protected void init() {
		xListView.setLayoutAnimation(UserUtils.createLayoutAnimation());
		xListView.setXListViewListener(this);
		// Unlike the hot-shares list, this list enables both pull-up loading and pull-down
		// refresh.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);

		reportAdapter = new RouteReportAdapter(this, this, mParentView,baseApplication,xListView);
		xListView.setAdapter(reportAdapter);
		isDBSearch = true;//只有刚进页面的时候，才从DB检索
		currPage = 0;
		xListView.startRefresh();
		// Shows the time stored under this list's own refresh-time key.
		xListView.setRefreshTime(PrefUtil.getString("_route_report_refresh_time"));
		addItemToContainer(LoadDirection.OLD);
	}
	
}
