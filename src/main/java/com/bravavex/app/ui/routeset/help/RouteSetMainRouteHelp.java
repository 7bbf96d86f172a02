/*
 * Links a line-search box to a completion adapter and a history list, and keeps the chosen route
 * in the shared application object. showList waits 200 ms on the executor and then runs init and
 * setListener on the UI thread, so the adapter, the history helper and the listeners exist only
 * after that delay. A search goes from searchLineOnClick through the adapter and back through
 * searchLineBack, and the handler turns the loading state on and off. Picked routes are stored in
 * baseApplication.routeDetailList and currentRouteDetail, which changeLineDirectionOnClick later
 * reads and reorders.
 */
package com.bravavex.app.ui.routeset.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routesetbus.MapBusLineInputAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.main.MainFragment;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.AllAutoCompleteTextView;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

/**
 * 首页-路线查询（列表模式）帮助类
 * The first page of the main screen when the map is not the default: a bus line search box with
 * completion, the collected routes and the search history below it, and a bar that sums up the
 * bus the user is on. RouteSetMainRouteMapHelp is the same page in map mode.
 * Construct it, call showList when the page is first shown, and forward onResume and onDestroy.
 */
public class RouteSetMainRouteHelp {

	private static final String TAG = "RouteSetMainRouteHelp";

	BaseApplication baseApplication;
	Activity activity;
	MainFragment mainFragment;
	private View rootView;//当前页面的根view
	/**
	 * Passed to the input adapter in init.
	 */
	private RouteService routeService;
	private RouteSetBusMapHelp routeSetMapHelp;
	/**
	 * 2 keeps the layout's own no-data image; any other value selects a day or night image in
	 * resetNotHisDataImg.
	 */
	private final int showBgType;

	/**
	 * Set only in init, so it is null until then and stays null when no city is selected;
	 * isOnlineSearch reads it either way.
	 */
	protected Long cityCode;
	/**
	 * Used with cityCode to read the route mode and to key the cached route details.
	 */
	protected int trafficWay = TravelWay.BUS.getCode();

	//线路查询设置
	AllAutoCompleteTextView searchLineAutoTxt;//线路查询框自动加载
	RelativeLayout delLineLayout;//删除线路查询内容
	private RelativeLayout changeLineDirLayout;//换向
	RelativeLayout searchLineBtnLayout;//线路查询按钮
	RelativeLayout searchLineLoadingLayout;
	private ImageView searchLineLoadingImage;
	/**
	 * Null when the loading image's background is not an AnimationDrawable; every use checks for
	 * null.
	 */
	AnimationDrawable searchLineAnimation;//查询的动画

	private XListView lineSearchHisListView;//收藏及查询历史
	private RelativeLayout notHisDataLayout;
	private ImageView notHisDataImg;//无历史数据图标
	private TextView notHisDataTxt;//无历史数据字样

	/**
	 * Fetched on the first call to hideSoftInputFromWindow and reused after that.
	 */
	private InputMethodManager inputmanger;
	private MapBusLineInputAdapter lineInputAdapter;
	protected RouteSetMainLineSearchHisHelp2 lineSearchHisHelp;//查询历史记录

	/**
	 * 构造函数：只查找控件，数据在showList时加载
	 */
	public RouteSetMainRouteHelp(MainFragment mainFragment, Activity activity, BaseApplication baseApplication, View rootView,
			RouteService routeService, RouteSetBusMapHelp routeSetMapHelp, int showBgType){
		this.mainFragment = mainFragment;
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.rootView = rootView;
		this.routeService = routeService;
		this.routeSetMapHelp = routeSetMapHelp;
		this.showBgType = showBgType;
		findView();
	}

	/**
	 * 刷新首页的上车信息栏：用户在车上时显示所乘线路，否则隐藏。
	 * upInfo为空时取缓存的上车信息；控件从当前页面中查找，页面未显示时什么也不做。
	 */
	public static void changeUpSumInfo(Activity activity, UserUpDownVO upInfo, BaseApplication baseApplication){
		try {
			if(activity==null || baseApplication==null){
				return;
			}
			// The views are looked up in the activity, not in rootView, so this static method
			// works for any caller that has the activity. If the views are not in the current
			// layout, it returns without doing anything.
			View upInfoLayout = activity.findViewById(R.id.route_up_info_layout);
			TextView upInfoTxt = (TextView) activity.findViewById(R.id.route_up_info_txt);
			if(upInfoLayout==null || upInfoTxt==null){
				return;
			}
			if(upInfo==null){
				upInfo = DataCacheUtil.getUserUpDown(baseApplication);
			}
			// A ride with no route name hides the bar even when its station fields are set.
			if(upInfo==null || StringUtils.isBlank(upInfo.getRouteName())){
				upInfoLayout.setVisibility(View.GONE);
				return;
			}
			// Example: route R, boarding station S and end station E give 已上车： + formatted R + "
			// S  开往 E". A blank station or end station is left out with its separator.
			StringBuilder sb = new StringBuilder("已上车：");
			sb.append(CommonUtil.formatRoadName(upInfo.getRouteName()));
			if(!StringUtils.isBlank(upInfo.getUpStationName())){
				sb.append("  ").append(upInfo.getUpStationName());
			}
			if(!StringUtils.isBlank(upInfo.getEndStation())){
				sb.append("  开往 ").append(upInfo.getEndStation());
			}
			upInfoTxt.setText(sb.toString());
			upInfoLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 找View
	 */
	private void findView(){
		searchLineAutoTxt = (AllAutoCompleteTextView) rootView.findViewById(R.id.tv_main_list_bus_listsearchdelstart);
		delLineLayout = (RelativeLayout) rootView.findViewById(R.id.rl_main_list_searchdelstart);
		changeLineDirLayout = (RelativeLayout) rootView.findViewById(R.id.img_reverse);
		searchLineBtnLayout = (RelativeLayout) rootView.findViewById(R.id.btn_searchline);
		searchLineLoadingLayout = (RelativeLayout) rootView.findViewById(R.id.lsearchline);
		searchLineLoadingImage = (ImageView) rootView.findViewById(R.id.loaddingline);
		// The loading image is used as soon as it is found, so the layout must contain it, or the
		// constructor fails here.
		Drawable loading = searchLineLoadingImage.getBackground();
		if(loading instanceof AnimationDrawable){
			searchLineAnimation = (AnimationDrawable) loading;
		}
		lineSearchHisListView = (XListView) rootView.findViewById(R.id.route_his_xlistview);
		notHisDataLayout = (RelativeLayout) rootView.findViewById(R.id.not_his_data_layout);
		notHisDataImg = (ImageView) rootView.findViewById(R.id.img_route_set_not_his_data);
		notHisDataTxt = (TextView) rootView.findViewById(R.id.tv_no_his_data);
		// The day or night no-data style and the text sizes are applied before any data loads.
		resetNotHisDataImg();
		setTextSize();
	}

	/**
	 * 设置字体大小
	 */
	private void setTextSize(){
		// Text show type 1 selects the larger sizes; any other value selects the smaller ones.
		if(DataCacheUtil.getTxtShowType(activity)==1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchLineAutoTxt, R.dimen.text_middle);
			StringUtils.setTextSizeFromDimen(activity.getResources(), notHisDataTxt, R.dimen.txt_size_14sp);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchLineAutoTxt, R.dimen.text_middle_small);
			StringUtils.setTextSizeFromDimen(activity.getResources(), notHisDataTxt, R.dimen.txt_size_12sp);
		}
	}

	/**
	 * Needs a current city; without one the page only shows its empty state.
	 */
	final void init(){
		// Returning here leaves cityCode and lineInputAdapter null. searchLineOnClick and
		// lineAutoTxtItemOnClick then return early.
		if(baseApplication.currentCity==null){
			notHisDataLayout.setVisibility(View.VISIBLE);
			return;
		}
		cityCode = baseApplication.currentCity.getCode();
		trafficWay = TravelWay.BUS.getCode();
		// The service handed in by the main page belongs to its city and traffic way; a fresh one
		// is made when it is missing.
		if(routeService==null){
			routeService = RouteServiceFactory.createService(activity, baseApplication, cityCode, trafficWay);
		}
		lineInputAdapter = new MapBusLineInputAdapter(activity, this, routeService);
		searchLineAutoTxt.setAdapter(lineInputAdapter);
		// The query type can only be set after the adapter exists, because setLineInputSearchType
		// returns while it is null.
		setLineInputSearchType();

		// Each showList call runs init again, so the previous history helper is destroyed before a
		// new one replaces it.
		if(lineSearchHisHelp!=null){
			lineSearchHisHelp.onDestroy();
		}
		lineSearchHisHelp = new RouteSetMainLineSearchHisHelp2(activity, baseApplication, this, lineSearchHisListView,
				notHisDataLayout, notHisDataImg);
		lineSearchHisHelp.loadLineSearchHisList();//加载收藏及查询历史
		// Passing null makes changeUpSumInfo use the cached ride.
		changeUpSumInfo(activity, null, baseApplication);
	}

	/**
	 * 自动完成文本输入-类型处理：在线模式输入时不查询（点查询按钮再查），离线模式边输边查
	 */
	private void setLineInputSearchType(){
		if(lineInputAdapter==null){
			return;
		}
		// Type 1 is for online mode and 0 for offline; type 2 is set only by searchLineOnClick.
		if(isOnlineSearch()){
			lineInputAdapter.setQueryType(1);
		}else{
			lineInputAdapter.setQueryType(0);
		}
	}

	final void setListener(){
		searchLineAutoTxt.addTextChangedListener(new MyTextWatcher(this));
		searchLineAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				lineAutoTxtItemOnClick(position);
			}
		});
		delLineLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				delLineInfoOnClick();
			}
		});
		changeLineDirLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLineDirectionOnClick();
			}
		});
		searchLineBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchLineOnClick();
			}
		});
		searchLineAutoTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the Done and Search keys hide the keyboard, but only online mode starts a
				// search. Returning true consumes the action in both modes.
				if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftInputFromWindow(searchLineAutoTxt);
					if(isOnlineSearch()){
						searchLineOnClick();
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 线路自动完成项单击事件：记录查询历史并打开线路详情
	 */
	final void lineAutoTxtItemOnClick(int position){
		try {
			hideSoftInputFromWindow(searchLineAutoTxt);
			if(lineInputAdapter==null){
				return;
			}
			// Index 0 of the picked line's details becomes the direction that is cached, recorded
			// and opened.
			List<RouteDetail> details = lineInputAdapter.getRoundTripDetails(position);
			if(CollectionUtils.isEmpty(details)){
				return;
			}
			// The previous route list is released before the new details replace it in the
			// application.
			DataCacheUtil.clearAndReleaseList(baseApplication);
			baseApplication.routeDetailList = details;
			searchLineAutoTxt.setSelection(0);
			RouteDetail routeDetail = details.get(0);
			// The details are cached under the first direction's code, for the current city and
			// traffic way.
			DataCacheUtil.saveRouteDetails(baseApplication, cityCode, trafficWay, routeDetail.getCode(), details);
			// This runs after routeDetailList is set, so its size decides the buttons: two
			// directions show the reverse button, one hides both.
			showHideLineOptStyle(true);
			routeDetail.setCityCode(cityCode);
			routeDetail.setTrafficWay(trafficWay);
			baseApplication.currentRouteDetail = routeDetail;
			if(lineSearchHisHelp!=null){
				lineSearchHisHelp.saveLineSearchHis(routeDetail);
			}
			// fromType 10 is also used by changeLineDirectionOnClick; opens from the history list
			// pass 16.
			startRouteSetBusDetail(routeDetail, 10);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 点击收藏或查询历史：打开该线路详情（fromType 16 表示从历史打开）
	 */
	public void lineSearchHisItemOnClick(LineSearchHis lineHis){
		if(lineHis==null){
			return;
		}
		hideSoftInputFromWindow(searchLineAutoTxt);
		// A new RouteDetail is built from the history record. Its city comes from the record, not
		// from cityCode, while its traffic way is the helper's current one.
		RouteDetail routeDetail = new RouteDetail();
		routeDetail.setCityCode(lineHis.getCityCode());
		routeDetail.setTrafficWay(trafficWay);
		routeDetail.setCode(lineHis.getRouteCode());
		routeDetail.setGoBackType(lineHis.getGoBackType());
		routeDetail.setName(lineHis.getRouteName());
		routeDetail.setLoadType(1);
		routeDetail.setCurrStationName(lineHis.getStationName());
		routeDetail.setEndStation(lineHis.getEndStation());
		startRouteSetBusDetail(routeDetail, 16);
	}

	private void startRouteSetBusDetail(RouteDetail routeDetail, int fromType){
		Intent intent = new Intent(activity, RouteSetBusDetailActivity1.class);
		intent.putExtra("fromType", fromType);
		intent.putExtra("routeDetail", routeDetail);
		activity.startActivity(intent);
	}

	/**
	 * 改变线路方向：打开另一方向的详情
	 */
	public void changeLineDirectionOnClick(){
		// At least two directions are needed; with one or none the click does nothing.
		if(CollectionUtils.isEmpty(baseApplication.routeDetailList) || baseApplication.routeDetailList.size()<2){
			return;
		}
		RouteDetail selRouteDetail = baseApplication.routeDetailList.get(0);
		RouteDetail backRouteDetail = baseApplication.routeDetailList.get(1);
		if(selRouteDetail==null || backRouteDetail==null){
			return;
		}
		backRouteDetail.setCityCode(cityCode);
		backRouteDetail.setTrafficWay(trafficWay);
		backRouteDetail.setSearchType(4);//路线查询
		backRouteDetail.setTransferFlag(TransferCount.NONSTOP.getCode());
		// The box shows the new direction as the formatted name, then "  开往 " and the end station.
		// The text watcher keeps the reverse button visible because the list still has two or more
		// items.
		searchLineAutoTxt.setText(CommonUtil.formatRoadName(backRouteDetail.getName())+"  开往 "+backRouteDetail.getEndStation());
		//交换路线
		baseApplication.routeDetailList.remove(0);
		baseApplication.routeDetailList.add(selRouteDetail);
		if(lineSearchHisHelp!=null){
			lineSearchHisHelp.saveLineSearchHis(backRouteDetail);
		}
		startRouteSetBusDetail(backRouteDetail, 10);
	}

	/**
	 * 删除当前的线路查询内容
	 */
	final void delLineInfoOnClick(){
		// Clearing the text triggers MyTextWatcher, which hides the delete, reverse and search
		// buttons before stopSearchLine runs.
		searchLineAutoTxt.setText("");
		stopSearchLine();
		if(baseApplication.currentCity!=null){
			DataCacheUtil.clearAndReleaseList(baseApplication);
		}
	}

	/**
	 * 查询按钮：在线模式时让输入框按当前文字重新查询一次
	 */
	public void searchLineOnClick(){
		if(baseApplication.currentCity==null || lineInputAdapter==null){
			return;
		}
		if(!NetworkUtil.isNetworkAvailable(activity)){
			ToastUtil.showToast(activity, activity.getString(R.string.msg_net_error));
			return;
		}
		// Message 1 starts the loading state. Only message 2, sent through searchLineBack, ends
		// it.
		searchLineMsgHandler.sendEmptyMessage(1);
		String lineInfo = searchLineAutoTxt.getText().toString();
		// The text is changed and restored so that the completion filters again under the new
		// query type; 2 searches once and then falls back to 1.
		searchLineAutoTxt.setText(lineInfo+" ");
		lineInputAdapter.setQueryType(isOnlineSearch() ? 2 : 0);
		searchLineAutoTxt.setText(lineInfo);
		// Puts the caret back at the end of the restored text.
		searchLineAutoTxt.setSelection(lineInfo.length());
	}

	/**
	 * Called by the input adapter from its filter thread with -1 (failure) or the count found;
	 * the result is handed to the UI thread.
	 */
	public void searchLineBack(int retVal){
		Message mg = new Message();
		mg.what = 2;
		mg.arg1 = retVal;
		searchLineMsgHandler.sendMessage(mg);
	}

	/**
	 * The no-argument Handler is bound to the Looper of the thread that creates this helper, so
	 * both messages are handled on that thread.
	 */
	@SuppressLint("HandlerLeak")
	final Handler searchLineMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1) {// 开始查询线路
					if (searchLineAnimation != null) {
						// Stopping first makes the animation restart from its first frame if it
						// was already running.
						searchLineAnimation.stop();
						searchLineAnimation.start();
					}
					searchLineBtnLayout.setVisibility(View.GONE);
					searchLineLoadingLayout.setVisibility(View.VISIBLE);
				} else if (msg.what == 2) {// 线路查询结束
					stopSearchLine();
					// An arg1 of -1 shows the network error and 0 shows the no-result toast. A
					// positive count shows no toast.
					if (msg.arg1 == -1) {
						ToastUtil.showToast(activity, activity.getString(R.string.msg_net_error));
					} else if (msg.arg1 == 0) {
						ToastUtil.showToast(activity, activity.getString(R.string.route_no_search_result));
					}
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	};

	/**
	 * 停止查询线路：查询按钮在有文字时显示
	 */
	final void stopSearchLine(){
		if (searchLineAnimation != null && searchLineAnimation.isRunning()) {
			searchLineAnimation.stop();
		}
		searchLineLoadingLayout.setVisibility(View.GONE);
		// The search button comes back only when the trimmed text is not blank; whitespace alone
		// hides it.
		if(StringUtils.isBlank(searchLineAutoTxt.getText().toString().trim())){
			searchLineBtnLayout.setVisibility(View.GONE);
		}else{
			searchLineBtnLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示隐藏换向与查询按钮：一个方向都不显示，两个方向显示换向，未选中线路时显示查询
	 */
	final void showHideLineOptStyle(boolean hasText){
		// Without a city the buttons are left as they are.
		if(baseApplication.currentCity==null){
			return;
		}
		if(!hasText){
			changeLineDirLayout.setVisibility(View.GONE);
			searchLineBtnLayout.setVisibility(View.GONE);
			return;
		}
		searchLineLoadingLayout.setVisibility(View.GONE);
		// Typing does not clear routeDetailList. After a pick with two stored directions, the
		// reverse button stays shown and the search button stays hidden until the box is cleared.
		int size = baseApplication.routeDetailList==null ? 0 : baseApplication.routeDetailList.size();
		if(size==1){
			changeLineDirLayout.setVisibility(View.GONE);
			searchLineBtnLayout.setVisibility(View.GONE);
		}else if(size>1){
			changeLineDirLayout.setVisibility(View.VISIBLE);
			searchLineBtnLayout.setVisibility(View.GONE);
		}else{
			changeLineDirLayout.setVisibility(View.GONE);
			searchLineBtnLayout.setVisibility(View.VISIBLE);
		}
	}

	protected boolean isOnlineSearch(){
		// The mode is read from the cache on every call instead of being stored. Before init,
		// cityCode is null here.
		return DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay)==AppConfig.ROUTE_MODE_ONLINE;
	}

	public void hideSoftInputFromWindow(AutoCompleteTextView autoTxtView) {
		if(inputmanger==null)
			inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window of the given view; flag 0 sets no conditions.
		inputmanger.hideSoftInputFromWindow(autoTxtView.getWindowToken(), 0);
	}

	/**
	 * 清除查询框（切换页面时使用）
	 */
	public void clearFocus(){
		// Does the same clearing as the delete button, including releasing the cached route list.
		delLineInfoOnClick();
		searchLineAutoTxt.clearFocus();
		hideSoftInputFromWindow(searchLineAutoTxt);
	}

	/**
	 * 重置无数据图标：showBgType为2时用布局自带的样式，否则按昼夜切换
	 */
	public void resetNotHisDataImg(){
		// This runs from findView and again on every onResume, so the day or night choice is
		// refreshed each time the page returns.
		if(showBgType != 2){
			if(DateUtils.isNightTime()){
				notHisDataImg.setImageResource(R.drawable.img_route_set_not_data_night);
				notHisDataTxt.setTextColor(0xffc1c1c1);
			}else{
				notHisDataImg.setImageResource(R.drawable.img_route_set_not_data);
				notHisDataTxt.setTextColor(0xff666666);
			}
		}
	}

	public void resetBottomInfoLayout(){
		if(mainFragment!=null){
			mainFragment.resetBottomInfoLayout(true);
		}
	}

	public void onResume(){
		resetNotHisDataImg();
		// The history helper is null until init has run.
		if(lineSearchHisHelp!=null){
			lineSearchHisHelp.resetListView();
		}
		changeUpSumInfo(activity, null, baseApplication);
	}

	public void onDestroy(){
		// Pending start and end messages are dropped, so the handler does not update views after
		// the page is destroyed.
		searchLineMsgHandler.removeCallbacksAndMessages(null);
		if(lineSearchHisHelp!=null){
			lineSearchHisHelp.onDestroy();
		}
	}

	/**
	 * 显示默认数据：稍后在主线程初始化并设置监听
	 */
	public void showList(){
		// Each call schedules a new init and setListener pass.
		new MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 文本变化：显示/隐藏删除与查询按钮
	 */
	class MyTextWatcher implements TextWatcher{
		final RouteSetMainRouteHelp outer;

		MyTextWatcher(RouteSetMainRouteHelp help){
			outer = help;
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// The text is trimmed, so text made only of spaces counts as empty.
				String lineInfo = outer.searchLineAutoTxt.getText().toString().trim();
				// INVISIBLE keeps the delete button's space in the layout, while GONE would remove
				// it.
				outer.delLineLayout.setVisibility(lineInfo.length()>0 ? View.VISIBLE : View.INVISIBLE);
				outer.showHideLineOptStyle(lineInfo.length()>0);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	/**
	 * 延时后初始化并设置监听
	 */
	class MyTask extends AsyncTask<Void, Integer, Integer>{
		final RouteSetMainRouteHelp outer;

		MyTask(RouteSetMainRouteHelp help){
			outer = help;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// The 200 ms pause runs off the UI thread. If it is interrupted, the interruption
				// is only logged and the setup still runs.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// init runs before setListener, so the adapter is in place before item clicks and
			// editor actions can reach it.
			outer.init();
			outer.setListener();
		}
	}
}
