/*
 * Shows the detail page for one metro station received as a serialized RouteDetail extra, plus a
 * week-type code. onCreate sets the layout, opens the loading dialog, then calls findViewById,
 * setListener and init in that order, since the later two use the views the first one binds.
 * Filling the station content is handed to a MetroStationDetailHelp built from this activity, the
 * route and the week type. The list views, the loading-dialog toggle and initGuideHintLayout are
 * public, so code outside this class can reach them. A guide overlay appears only while the cached
 * flag for METRO_LIST_DETAIL is 0, and closing it stores 1.
 */
package com.bravavex.app.ui.routeset.metro;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.route.option.HolidayType;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 地铁站点详情
 */
public class MetroStationDetailActivity extends BaseActivity {
	
	private static String TAG = "MetroStationDetailActivity";
	// 标题
	private TextView titleNameTxt;
	private LinearLayout backLayout;
	// 标题2
	private TextView titleNameTxt2;
	private LinearLayout backLayout2;
	private TextView runTimeTxt;
	private RelativeLayout showHideRunTimeLayout;
	private ImageView showHideRunTimeDataImg;

	// 首末班车
	public ListView ftTimeList;
	// 运营时间
	public ListView runTimeList;
	// 联系客服
	public ListView serverList;
	// 出入口列表
	public ListView exitList;
	// 出入口
	public LinearLayout exitLayout;
	
	private RouteDetail route;
	// 星期
	private int weekType = HolidayType.WEEK15.getCode();
	
	// 数据加载中提示
	private LoadingDialog searchLineStationLoadingDialog;
	
	// 是否显示运营时间列表
	private boolean isShowHideRunTimeData = false;
	/**
	 * Created only in init, and only when a route extra was received.
	 */
	private MetroStationDetailHelp detailHelp;
	
	// 引导布局
	private RelativeLayout guideLayout;
	private ImageView guideKnow;
	private ImageView guideDetail;
	// 当前提示引导
	protected UiEvent currGuideCode;
	
	/**
	 * 关闭引导
	 */
	final void closeGuideHintLayout(){
		try{
			guideLayout.setVisibility(View.GONE);
			guideKnow.setVisibility(View.GONE);
			
			// currGuideCode is set only by showGuideHintLayout after the overlay was really shown,
			// so the seen flag is stored only in that case.
			if(currGuideCode != null){
				// 关闭地铁列表进入详细，引导提示
				if(UiEvent.METRO_LIST_DETAIL.equals(currGuideCode)){
					guideDetail.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.METRO_LIST_DETAIL, 1);
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	// 设置字体大小
	private void setTextSize() {
		// A cached text type of 1 selects the 04b2 and 01d5 dimensions. Any other value falls back
		// to 04b1 and 01d4.
		if (DataCacheUtil.getTxtShowType(this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt, R.dimen.title_text_04b2);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2, R.dimen.title_text_04b2);
			StringUtils.setTextSizeFromDimen(getResources(), runTimeTxt, R.dimen.run_time_txt_01d5);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt, R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2, R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(), runTimeTxt, R.dimen.run_time_txt_01d4);
		}
	}
	
	private void showGuideHintLayout(UiEvent currGuideCode){
		if(currGuideCode == null) return;
		try{
			if(UiEvent.METRO_LIST_DETAIL.equals(currGuideCode)){
				int isTip = DataCacheUtil.getGuideHint(baseApplication, UiEvent.METRO_LIST_DETAIL);
				// A stored 0 means the guide has not been dismissed yet. Any other value leaves
				// the overlay hidden.
				if(isTip == 0){
					this.currGuideCode = currGuideCode;
					guideLayout.setVisibility(View.VISIBLE);
					guideKnow.setVisibility(View.VISIBLE);
					guideDetail.setVisibility(View.VISIBLE);
					return;
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		// Reached when the code is not METRO_LIST_DETAIL, the flag is nonzero or an exception was
		// thrown. Clearing the code here means a later close stores nothing.
		this.currGuideCode = null;
	}
	
	/**
	 * 隐藏、显示运营时间数据
	 */
	final void showHideRunTimeData(){
		// The state is flipped before use, so the icon and the helper both get the new value. It
		// starts false, so the first tap shows the list with the 020d icon, and the second tap
		// hides it with 020c.
		isShowHideRunTimeData = !isShowHideRunTimeData;
		if(isShowHideRunTimeData){
			showHideRunTimeDataImg.setBackgroundResource(R.drawable.show_hide_run_time_data_img_020d);
		}else{
			showHideRunTimeDataImg.setBackgroundResource(R.drawable.show_hide_run_time_data_img_020c);
		}
		detailHelp.showHideRuntimeDataList(isShowHideRunTimeData);
	}

	@Override
	protected void findViewById() {
		titleNameTxt = (TextView) findViewById(R.id.title_name_txt);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		titleNameTxt2 = (TextView) findViewById(R.id.title_name_txt2);
		backLayout2 = (LinearLayout) findViewById(R.id.back_layout2);
		runTimeTxt = (TextView) findViewById(R.id.run_time_txt);
		showHideRunTimeLayout = (RelativeLayout) findViewById(R.id.show_hide_run_time_layout);
		showHideRunTimeDataImg = (ImageView) findViewById(R.id.show_hide_run_time_data_img);
		ftTimeList = (ListView) findViewById(R.id.ft_time_list);
		runTimeList = (ListView) findViewById(R.id.run_time_list);
		serverList = (ListView) findViewById(R.id.server_list);
		exitList = (ListView) findViewById(R.id.exit_list);
		exitLayout = (LinearLayout) findViewById(R.id.exit_txt_layout);
		guideLayout = (RelativeLayout)findViewById(R.id.guide_hint_layout);
		guideKnow = (ImageView)findViewById(R.id.guide_hint_know);
		guideDetail = (ImageView)findViewById(R.id.guide_use_layout);
		
		View titleLayout = findViewById(R.id.title_layout);
		View titleLayout2 = findViewById(R.id.title_layout2);
		View line = findViewById(R.id.line);
		// When the base class has a tintManager, the first title bar is swapped for the second
		// one. That bar is painted with the cached nav colour and back icon.
		if (tintManager != null) {
			titleLayout.setVisibility(View.GONE);
			titleLayout2.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			titleLayout2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		// Must run after the title and run-time views are bound, because it resizes them.
		setTextSize();
	}

	@Override
	protected void init() {
		// 接收参数
		route = (RouteDetail)getIntent().getSerializableExtra("route");
		// Falls back to the WEEK15 code when the extra is absent.
		weekType = getIntent().getIntExtra("weekType", HolidayType.WEEK15.getCode());
		
		if(route == null){
			// With no route, the titles and the helper are skipped.
			finish();
		}else{
			titleNameTxt.setText(route.getCurrStationName() + "站详情");
			titleNameTxt2.setText(route.getCurrStationName() + "站详情");
			// 显示地铁站点详情
			detailHelp = new MetroStationDetailHelp(this, route, weekType);
			detailHelp.init();
		}
	}

	/**
	 * 初始化引导布局
	 */
	public void initGuideHintLayout(){
		showGuideHintLayout(UiEvent.METRO_LIST_DETAIL);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metro_station_detail);
		
		// The dialog is opened before any view is bound, so it covers the page while the content
		// loads.
		showHideSerachLineStationLoadingDialog(true);
		
		// 构件
		findViewById();
		// 监听器
		setListener();
		// 初始化
		init();
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 显示隐藏运营时间列表
		showHideRunTimeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHideRunTimeData();
			}
		});
		// 引导知道了
		guideKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeGuideHintLayout();
			}
		});
	}

	/**
	 * 显示搜索加载框
	 */
	public void showHideSerachLineStationLoadingDialog(boolean show){
		if(show){
			// One dialog instance is created lazily and reused for every later show.
			if(searchLineStationLoadingDialog == null){
				searchLineStationLoadingDialog = new LoadingDialog(this, true);
			}
			searchLineStationLoadingDialog.showDialog(getString(R.string.show_load_dialog_0104));
		}else{
			// Hiding before any show finds a null dialog and does nothing.
			if(searchLineStationLoadingDialog != null){
				searchLineStationLoadingDialog.dismissWithMessage("");
			}
		}
	}
}
