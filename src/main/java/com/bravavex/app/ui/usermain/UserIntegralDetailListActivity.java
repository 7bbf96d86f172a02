/*
 * Shows a pull-to-refresh list of integral detail entries for the current user. The base
 * AbstactIntegralDetailListActivity supplies the shared fields (adapter, xListView, userId, image
 * loaders) and addItemToContainer, while this class looks up views, sizes text and wires back
 * buttons. onCreate runs findViewById before init because init configures xListView, which
 * findViewById assigns, and init also issues the first load. Both back controls just finish the
 * activity.
 */
package com.bravavex.app.ui.usermain;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.feed.IntegralDetailAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.TextViewUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.PreferenceUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

/**
 * @Title:UserIntegralDetailListActivity.java
 * @Description: 积分记录
 */
public class UserIntegralDetailListActivity extends AbstactIntegralDetailListActivity {
	/**
	 * One back layout per navigation bar variant; both call backOnClik.
	 */
	private LinearLayout backLayout,backLayout2;
	private RelativeLayout notDataLayout;
	private TextView titleTxt,nodataTxt,tagTxt1,tagTxt2,tagTxt3;
	private TextView titleTxt2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pintegral_user_integral_list);
		this.findViewById();
		this.init();
		this.setListener();
	}

	/***
	 * @Title: backOnClik
	 * @Description: 返回
	 */
	final void backOnClik(){
		// Finishes without setting a result.
		finish();
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				backOnClik();
			}
		});
		backLayout2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				backOnClik();
			}
		});
	}
	
	/**
	* 
	* @Title: initXListView 
	* @Description: 初始化列表组件
	 */
	private void initXListView(){
		// All constructor arguments except this are fields inherited from the base activity.
		adapter = new IntegralDetailAdapter(this, baseApplication,xListView, asyncBigImageLoader,asyncSmallImageLoader);
		// This activity receives the list's refresh and load-more callbacks.
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);// 设置可加载
		xListView.setPullRefreshEnable(true); // 可刷新
		xListView.setLayoutAnimation(CommonUtil.createListAnimation()); 
		xListView.setAdapter(adapter);
		// Shows the last refresh time stored under this preference key.
		xListView.setRefreshTime(PreferenceUtil.getRawString("_vehicle_report_refresh_time"));
		// The loading indicator is shown first, then the first batch is requested in the OLD
		// direction.
		xListView.startLoading();
		addItemToContainer(LoadDirection.OLD);
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView)findViewById(R.id.titleTxt1);
		backLayout = (LinearLayout)findViewById(R.id.backLayout1);
		titleTxt2 = (TextView)findViewById(R.id.titleTxt2);
		backLayout2 = (LinearLayout)findViewById(R.id.backLayout2);
		nodataTxt = (TextView)findViewById(R.id.nodataTxt);
		
		tagTxt1 = (TextView)findViewById(R.id.tagTxt1);
		tagTxt2 = (TextView)findViewById(R.id.tagTxt2);
		tagTxt3 = (TextView)findViewById(R.id.tagTxt3);
		
		xListView = (XListView) findViewById(R.id.integral_list_listview);
		notDataLayout = (RelativeLayout)findViewById(R.id.integral_no_data_layout);
		
		View statusBarV4 = findViewById(R.id.statusBarV4);
		View statusBarV5 = findViewById(R.id.statusBarV5);
		// Same status-bar switch as the other screens: with a tintManager the second bar is shown
		// and coloured from cached settings.
		if (tintManager != null) {
			statusBarV4.setVisibility(View.GONE);
			statusBarV5.setVisibility(View.VISIBLE);
			statusBarV5.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();
	}

	@Override
	protected void init() {
		// Requires a logged-in user, since getCurrentUser's result is used directly; userId is set
		// before initXListView starts loading.
		this.userId = baseApplication.getCurrentUser().getUserId();
		initXListView();
	}
	
	private void setTextSize()
	{
		// A value of 1 picks the large dimensions for titles, the empty-list text and the three
		// tag labels; anything else picks the normal ones.
		int txtShowType = DataCacheUtil.getTxtShowType(this);
		
		if(txtShowType==1){
			TextViewUtil.setTextSizeFromDimen(getResources(), titleTxt,R.dimen.util_nav_btn_txt_size_large);//设置 标题文字
			TextViewUtil.setTextSizeFromDimen(getResources(), titleTxt2,R.dimen.util_nav_btn_txt_size_large);//设置 标题文字
			TextViewUtil.setTextSizeFromDimen(getResources(), nodataTxt,R.dimen.no_data_txt_size_large);
			
			TextViewUtil.setTextSizeFromDimen(getResources(), tagTxt1,R.dimen.real_item_main_disname_txt_size_large);
			TextViewUtil.setTextSizeFromDimen(getResources(), tagTxt2,R.dimen.real_item_main_disname_txt_size_large);
			TextViewUtil.setTextSizeFromDimen(getResources(), tagTxt3,R.dimen.real_item_main_disname_txt_size_large);
		}else{
			TextViewUtil.setTextSizeFromDimen(getResources(), titleTxt,R.dimen.util_nav_btn_txt_size_mormal);//设置 标题文字
			TextViewUtil.setTextSizeFromDimen(getResources(), titleTxt2,R.dimen.util_nav_btn_txt_size_mormal);//设置 标题文字
			TextViewUtil.setTextSizeFromDimen(getResources(), nodataTxt,R.dimen.no_data_txt_size_mormal);
			
			TextViewUtil.setTextSizeFromDimen(getResources(), tagTxt1,R.dimen.real_item_main_disname_txt_size_mormal);
			TextViewUtil.setTextSizeFromDimen(getResources(), tagTxt2,R.dimen.real_item_main_disname_txt_size_mormal);
			TextViewUtil.setTextSizeFromDimen(getResources(), tagTxt3,R.dimen.real_item_main_disname_txt_size_mormal);
		}
		
	}
	
}
