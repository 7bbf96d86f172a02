/*
 * Runs the bus start and destination search area of the main fragment. The constructor looks up
 * the views, sets the colours of the empty-history image and text and sizes the text and icons. It
 * builds no helpers. showList starts MyTask, which waits about 300 ms on TaskExecutors.EXECUTOR
 * and then, on the main thread, calls init, loads the search history and shows the transfer view.
 * init reads the current city and travel way and builds the location, history and transfer
 * helpers. Clicks open a place picker or the destination screen through the fragment with
 * REQUEST_RESULT_CODE, and onActivityResult passes the chosen PoiInfo to the transfer helper.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.his.TransferSearchHis;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.map.GaodeChoseStationActivity;
import com.bravavex.app.ui.routeset.main.MainFragment;
import com.bravavex.app.ui.routeset.main.RouteSetMainDestinationActivity;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.AllAutoCompleteTextView;

/**
 * 选取目的地Helper
 */
public class RouteSetMainDestinationHelp implements OnClickListener{

	private final static String TAG = "RouteSetMainDestinationHelp";
	
	//选取目的地Activity的返回通知
	public final static int REQUEST_RESULT_CODE = 1005;
	
	private BaseApplication baseApplication;
	private Activity activity;
	private MainFragment mainFragment;
	/**
	 * Defaults to the bus code until init copies the travel way from currentRouteDetail.
	 */
	protected int trafficWay = TravelWay.BUS.getCode();
	
	// 公交
	private InputMethodManager inputmanger;
	private AllAutoCompleteTextView searchDepAutoTxt;
	private AllAutoCompleteTextView searchDesAutoTxt;
	private RelativeLayout choseDestination;
	private ImageView locImg;//位置图标
	private ImageView choseImg;//位置图标
	protected Long cityCode;
	
	private RelativeLayout choseLayout;// 改变起终地布局
	private ListView transferSearchHisLView;
	
	RouteSetMainTransferSearchHisHelp1 transferSearchHisHelp;
	RouteSetMainTransferHelp1 transferHelp;
	private LocationHelp locationHelp;
	
	private ImageView notHisDataImg;//无起终点数据图标
	private TextView tv_nolis;//无起终点数据字样
	
	/**
	 * A value of 2 makes resetNotHisDataImg leave the empty-history image and text colour
	 * untouched.
	 */
	private final int showBgType;
	private View rootView;
	
	/**
	 * 构造函数
	 */
	public RouteSetMainDestinationHelp(MainFragment mainFragment, Activity activity, BaseApplication baseApplication, View rootView, int showBgType){
		this.baseApplication = baseApplication;
		this.mainFragment = mainFragment;
		this.activity = activity;
		this.rootView = rootView;
		this.showBgType = showBgType;
		// Only views are resolved here; helper fields stay null until init runs.
		findView();
	}
	
	/**
	 * 初始化View
	 */
	private void findView(){
		notHisDataImg = (ImageView)rootView.findViewById(R.id.img_route_set_not_his_data);
		tv_nolis = (TextView)rootView.findViewById(R.id.tv_no_his_data);
		searchDepAutoTxt = (AllAutoCompleteTextView) rootView.findViewById(R.id.main_bus_search_start_txt);
		searchDesAutoTxt = (AllAutoCompleteTextView) rootView.findViewById(R.id.main_bus_search_end_txt);
		choseDestination = (RelativeLayout) rootView.findViewById(R.id.main_bus_search_end_rel);
		locImg = (ImageView) rootView.findViewById(R.id.main_bus_loc_start_txt);
		choseImg = (ImageView) rootView.findViewById(R.id.img_chose_destination);
		transferSearchHisLView = (ListView) rootView.findViewById(R.id.routeset_home_history);
		choseLayout = (RelativeLayout) rootView.findViewById(R.id.search_main_chose_rel_layout);
		resetNotHisDataImg();
		setTextSize();
	}
	
	/**
	 * 初始化Help
	 */
	final void init(){
		// Reads the city and travel way each time, and each call builds new helpers and sets the
		// click listeners again.
		cityCode = baseApplication.currentCity.getCode();
		trafficWay = baseApplication.currentRouteDetail.getTrafficWay();
		locationHelp = new LocationHelp(activity, baseApplication);
		// The history helper must exist first because it is passed into the transfer helper.
		transferSearchHisHelp = new RouteSetMainTransferSearchHisHelp1(activity, baseApplication, this, transferSearchHisLView, rootView);
		transferHelp = new RouteSetMainTransferHelp1(activity, baseApplication, searchDepAutoTxt, searchDesAutoTxt, locationHelp, transferSearchHisHelp, this, rootView);
		choseLayout.setOnClickListener(this);
		choseDestination.setOnClickListener(this);
	}
	
	/**
	 * 设置文字大小
	 */
	private void setTextSize(){
		// Text show type 1 gives larger text (18sp and 14sp) with smaller 22dp icons; any other
		// type gives 16sp and 12sp text with 26dp icons.
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchDepAutoTxt, R.dimen.txt_size_18sp);
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchDesAutoTxt, R.dimen.txt_size_18sp);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tv_nolis, R.dimen.txt_size_14sp);
			android.widget.RelativeLayout.LayoutParams pms = (android.widget.RelativeLayout.LayoutParams) locImg.getLayoutParams();
			pms.width = DensityUtil.dip2px(activity, 22);
			pms.height = DensityUtil.dip2px(activity, 22);
			locImg.setLayoutParams(pms);
			pms = (android.widget.RelativeLayout.LayoutParams) choseImg.getLayoutParams();
			pms.width = DensityUtil.dip2px(activity, 22);
			pms.height = DensityUtil.dip2px(activity, 22);
			choseImg.setLayoutParams(pms);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchDepAutoTxt, R.dimen.txt_size_16sp);
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchDesAutoTxt, R.dimen.txt_size_16sp);
			StringUtils.setTextSizeFromDimen(activity.getResources(), tv_nolis, R.dimen.txt_size_12sp);
			android.widget.RelativeLayout.LayoutParams pms = (android.widget.RelativeLayout.LayoutParams) locImg.getLayoutParams();
			pms.width = DensityUtil.dip2px(activity, 26);
			pms.height = DensityUtil.dip2px(activity, 26);
			locImg.setLayoutParams(pms);
			pms = (android.widget.RelativeLayout.LayoutParams) choseImg.getLayoutParams();
			pms.width = DensityUtil.dip2px(activity, 26);
			pms.height = DensityUtil.dip2px(activity, 26);
			choseImg.setLayoutParams(pms);
		}
	}
	
	/**
	 * 启动选取地址Activity
	 */
	private void startChoseActivity(){
		// Both screens use the same request code, so onActivityResult tells their results apart
		// only by resultCode and data.
		Intent intent = new Intent(activity, GaodeChoseStationActivity.class);
		//先跳转到选取地址界面
        mainFragment.startActivityForResult(intent, REQUEST_RESULT_CODE);
	}
	
	/**
	 * 启动选取目的地Activity
	 */
	private void startRouteSetMainDestinationActivity(){
		Intent intent = new Intent(activity, RouteSetMainDestinationActivity.class);
		// Started from the fragment so the result comes back to the fragment.
		mainFragment.startActivityForResult(intent, REQUEST_RESULT_CODE);
	}
	
	/**
	 * 清空焦点
	 */
	public void clearFocus(){
		// Does nothing before init has built transferHelp.
		if(transferHelp != null){
			transferHelp.delDesOnClick();
			hideSoftInputFromWindow(searchDesAutoTxt);
		}
	}
	
	/**
	 * 关闭键盘
	 * @param view
	 */
	public void hideSoftInputFromWindow(AutoCompleteTextView view) {
		// A null view falls back to the start field, so the keyboard is hidden using that field's
		// window token.
		if (view == null) {
			view = searchDepAutoTxt;
		}
		if (inputmanger == null) {
			// Fetched once and kept for later calls.
			inputmanger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		}
		inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * onActivityResult返回
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 2 with an Intent is handled; the "PoiInfo" extra is cast to PoiInfo, and
		// a failed cast or an unbuilt transferHelp is only logged.
		if (requestCode == REQUEST_RESULT_CODE) {
			//选取地址返回
			if (resultCode == 2 && data != null) {
				try {
					PoiInfo poiInfo = (PoiInfo) data.getSerializableExtra("PoiInfo");
					transferHelp.choseStationBack(poiInfo);
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the destination row and the swap layout get this listener; other ids are ignored.
		switch (v.getId()) {
		case R.id.main_bus_search_end_rel:
			startRouteSetMainDestinationActivity();
			break;
		case R.id.search_main_chose_rel_layout:
			startChoseActivity();
			break;
		}
	}
	
	public void onResume() {
		resetNotHisDataImg();
	}
	
	public void onDestroy() {
		
	}
	
	/**
	 * 刷新提交按钮位置
	 */
	public void resetBottomInfoLayout(){
		if(this.mainFragment != null){
			this.mainFragment.resetBottomInfoLayout(true);
		}
	}
	
	/**
	 * 重置无数据图标
	 */
	public void resetNotHisDataImg(){
		// Checked again on each resume, so the image and text colour follow the change between day
		// and night.
		if(showBgType != 2){
			//一般模式
			if(DateUtils.isNightTime()){
				//晚上
				notHisDataImg.setImageResource(R.drawable.img_route_set_not_data_night);
				tv_nolis.setTextColor(0xffc1c1c1);
			}else{
				//白天
				notHisDataImg.setImageResource(R.drawable.img_route_set_not_data);
				tv_nolis.setTextColor(0xff666666);
			}
		}
	}
	
	public void show() {
		if (transferHelp != null) {
			transferHelp.show();
		}
	}
	
	/**
	 * 显示默认历史纪录
	 */
	public void showList() {
		// Runs on the shared TaskExecutors.EXECUTOR instead of the default serial executor.
		new MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	class MyTask extends AsyncTask<Void, Integer, Integer> {
		final RouteSetMainDestinationHelp help;
		
		MyTask(RouteSetMainDestinationHelp help) {
			this.help = help;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// An interrupt only prints the stack trace; onPostExecute still runs and calls
				// init.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so init and the view updates are done there
			// after the delay.
			help.init();
			help.transferSearchHisHelp.loadTransferSearchHisList();
			help.transferHelp.show();
		}
		
	}
	
	public void transferSearchHisOnClick(TransferSearchHis transferSearchHis) {
		if (transferSearchHis != null) {
			// Reruns the transfer search with the start and end POIs saved in the history entry; a
			// null entry is ignored.
			transferHelp.transferSearch(transferSearchHis.getDepPoi(), transferSearchHis.getDesPoi());
		}
	}
	
}
