/*
 * Lists the reports for one route in a pull-to-refresh list. onCreate finds the views, then init
 * reads the route from the "currRoute" intent extra. With a route, init copies the user, city,
 * device and route identifiers into inherited fields and starts the first load; without one, it
 * finishes. The order findViewById, init, setListener matters, because init uses xListView and
 * setListener uses backLayout.
 */
package com.bravavex.app.ui.report;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravavex.app.R;
import com.bravavex.app.adapter.routeline.SeatListAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.PreferenceUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

/**
 * 
 * 上报列表Activity
 */

public class ReportShowListActivity extends AbstactReportShowListActivity{
	
	private LinearLayout backLayout;
	
	@Override
	protected void findViewById()
	{
		backLayout = (LinearLayout)findViewById(R.id.i_report_size_list_back);
		xListView = (XListView) findViewById(R.id.i_report_size_list_xlistview);
		
		notDataLayout = (RelativeLayout) findViewById(R.id.i_report_size_not_data_layout);
	}
	
	@Override
	protected void init()
	{
		currRoute = (RouteDetail) getIntent().getSerializableExtra("currRoute");
		
		if(currRoute == null)
		{
			// Without a route the activity finishes straight away, and the list and adapter are
			// never set up.
			this.backOnClik();
		}
		else
		{
			userId = baseApplication.getUserInfo().getUserId();
			cityCode = baseApplication.currentCity.getCode();
			deviceId = AndroidUtil.getDeviceUniqueId(this);
			trafficWay = currRoute.getTrafficWay();
			routeCode = currRoute.getCode();
			goBackType = currRoute.getGoBackType();
			
			this.initXListView();
		}
	}
	
	public void initXListView()
	{
		adapter = new SeatListAdapter(this,baseApplication,xListView,asyncSmallImageLoader,asyncBigImageLoader);
		
		xListView.setXListViewListener(this);
		// As the inline note says, pull-load must be enabled for the next page to load.
		xListView.setPullLoadEnable(true);		//加载下一页时必须要设置
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		xListView.setAdapter(adapter);
		// The last refresh time shown comes from a stored preference entry.
		xListView.setRefreshTime(PreferenceUtil.getRawString("_vehicle_report_refresh_time"));
		xListView.startRefresh();
		
		/** 加载上报信息 */
		addItemToContainer(LoadDirection.OLD);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_report_size_list);
		
		this.findViewById();
		this.init();
		this.setListener();
	}

	@Override
	protected void setListener()
	{
		backLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				backOnClik();
			}});
	}
	
	/**
	 * 返回按钮事件
	 */
	final void backOnClik()
	{
		this.finish();
	}
	
}
