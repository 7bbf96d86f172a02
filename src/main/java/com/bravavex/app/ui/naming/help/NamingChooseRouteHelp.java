/*
 * Shows a full-screen translucent dialog for picking a route or a city, with a search field whose
 * suggestions scroll the list to the matching entry. The constructor builds the dialog once and
 * registers every listener once. show (route tree, mode 1) and showChooseCity (flat city list,
 * mode 2) reset the search bars, store the list and the callback, install a new adapter and open
 * the dialog with an animation. The two parallel sets of title and search views are wired
 * identically. Back buttons and the hardware back key all go through backResult, which notifies
 * the stored listener and dismisses the dialog.
 */
package com.bravavex.app.ui.naming.help;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.cityroute.NamingCityRouteAdapter;
import com.bravavex.app.adapter.cityroute.NamingCityTreeAdapter;
import com.bravavex.app.adapter.citylist.SuggestAdapter;
import com.bravavex.app.dao.localdata.CityDataDAO;
import com.bravavex.app.database.CommonDBHelper;
import com.bravavex.app.domain.naming.NamingCityRoute;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.ui.naming.NamingActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;
import java.util.Map;

public class NamingChooseRouteHelp {
	
	private static final String TAG = "NamingChooseRouteHelp";
	/**
	 * Passed through unchanged to the route tree adapter in show.
	 */
	private Long cityCode;
	private BaseApplication baseApplication;
	private NamingActivity activity;
	private RouteDetail routeDetail;
	private Dialog dialog;
	private RelativeLayout rootLayout;
	private TextView titleTxt;
	private TextView titleTxt2;
	private RelativeLayout backLayout1;
	private RelativeLayout backLayout2;
	/**
	 * The views that are not private are read by MyTextWatcher or by the listeners below.
	 */
	RelativeLayout titleLayout;
	private RelativeLayout searchBtnLayout;
	RelativeLayout searchLayout;
	AutoCompleteTextView searchAutoTxt;
	RelativeLayout delNameLayout;
	private RelativeLayout backLayout11;
	RelativeLayout titleLayout2;
	private RelativeLayout searchBtnLayout2;
	RelativeLayout searchLayout2;
	AutoCompleteTextView searchAutoTxt2;
	RelativeLayout delNameLayout2;
	private RelativeLayout backLayout12;
	private ListView cityListView;
	private NamingCityTreeAdapter mAdapter;
	private NamingCityRouteAdapter mCityAdapter;
	//返回回调
	private ResultListener<Integer> backListener;
	//线路数据操作
	private CityDataDAO routeDataDAO;
	//键盘管理
	private InputMethodManager inputManger;
	//当前展示方式: 1 线路, 2 城市
	private int currShowWay;
	//可加载线路
	List<NamingCityRoute> dataList;
	
	public NamingChooseRouteHelp(NamingActivity activity, BaseApplication baseApplication, RouteDetail routeDetail, Long cityCode){
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.routeDetail = routeDetail;
		this.cityCode = cityCode;
		findViewById();
		setListener();
	}
	
	/**
	 * 返回.
	 */
	final void backResult(){
		// backListener is null until the first show; the listener gets three zeros, and the dialog
		// is dismissed whether or not a listener is set.
		if(backListener != null){
			backListener.onResult(0, 0, 0);
		}
		dialog.dismiss();
	}
	
	/**
	 * 获得控件.
	 */
	private void findViewById() {
		// The dialog is created once here and reused by every later show or showChooseCity call.
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		// A title style above 1 turns on the translucent status bar for the dialog.
		if(DataCacheUtil.getTitleStyle(activity) > 1)	DataCacheUtil.setTranslucentStatus(dialog);
		dialog.setContentView(R.layout.naming_choose_route_layout);
		rootLayout = (RelativeLayout) dialog.findViewById(R.id.naming_choose_route_layout);
		titleTxt = (TextView) dialog.findViewById(R.id.naming_route_title_txt);
		titleTxt2 = (TextView) dialog.findViewById(R.id.naming_search_title_txt);
		backLayout1 = (RelativeLayout) dialog.findViewById(R.id.naming_route_back_layout);
		backLayout2 = (RelativeLayout) dialog.findViewById(R.id.naming_search_back_layout);
		
		titleLayout = (RelativeLayout) dialog.findViewById(R.id.naming_route_title_layout);
		searchBtnLayout = (RelativeLayout) dialog.findViewById(R.id.naming_search_btn_layout);
		searchLayout = (RelativeLayout) dialog.findViewById(R.id.naming_search_layout);
		searchAutoTxt = (AutoCompleteTextView) dialog.findViewById(R.id.naming_route_name_edit);
		delNameLayout = (RelativeLayout) dialog.findViewById(R.id.naming_search_del_layout);
		backLayout11 = (RelativeLayout) dialog.findViewById(R.id.naming_choose_title_back_layout);
		
		titleLayout2 = (RelativeLayout) dialog.findViewById(R.id.naming_route_title_layout2);
		searchBtnLayout2 = (RelativeLayout) dialog.findViewById(R.id.naming_search_btn_layout2);
		searchLayout2 = (RelativeLayout) dialog.findViewById(R.id.naming_search_layout2);
		searchAutoTxt2 = (AutoCompleteTextView) dialog.findViewById(R.id.naming_route_name_edit2);
		delNameLayout2 = (RelativeLayout) dialog.findViewById(R.id.naming_search_del_layout2);
		backLayout12 = (RelativeLayout) dialog.findViewById(R.id.naming_choose_title_back_layout2);
		
		cityListView = (ListView) dialog.findViewById(R.id.naming_choose_route_city_listview);
		
		View statue1 = dialog.findViewById(R.id.naming_choose_status_view1);
		View statue2 = dialog.findViewById(R.id.naming_choose_status_view2);
		// With that style on KitKat or later, the second status spacer replaces the first and
		// takes the nav color, and backLayout2 gets the matching icon.
		if(DataCacheUtil.getTitleStyle(activity) > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			statue1.setVisibility(View.GONE);
			statue2.setVisibility(View.VISIBLE);
			statue2.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(activity));
		}
		// Text show type 1 selects the alternate title size for both titles, and any other value
		// selects the default size.
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleTxt, R.dimen.bar_title_txt2);
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleTxt2, R.dimen.bar_title_txt2);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleTxt, R.dimen.bar_title_txt);
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleTxt2, R.dimen.bar_title_txt);
		}
	}
	
	/**
	 * 初始化.
	 */
	private void init(){
		// Puts both bars back into title mode with empty, unfocused search fields, so a reopened
		// dialog does not show the last search.
		titleLayout.setVisibility(View.VISIBLE);
		searchBtnLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		
		titleLayout2.setVisibility(View.VISIBLE);
		searchBtnLayout2.setVisibility(View.VISIBLE);
		searchLayout2.setVisibility(View.GONE);
		
		searchAutoTxt.setText("");
		searchAutoTxt2.setText("");
		searchAutoTxt.clearFocus();
		searchAutoTxt2.clearFocus();
	}
	
	/**
	 * 搜索完毕回调选中城市.
	 * @param ro
	 */
	final void searchCityInfoBack(NamingCityRoute ro){
		// Sends the picked item to whichever adapter the current mode installed; before any show,
		// currShowWay is 0 and nothing happens.
		if(currShowWay == 1 && mAdapter != null){
			mAdapter.scrollToCity(ro);
		}else if(currShowWay == 2 && mCityAdapter != null){
			mCityAdapter.scrollToCity(ro);
		}
	}
	
	private void setListener() {
		// One SuggestAdapter, backed by the route DAO, serves both search fields.
		SuggestAdapter sAdapter = new SuggestAdapter(activity, getRouteDataDAO(), activity);
		searchAutoTxt.setAdapter(sAdapter);
		searchAutoTxt2.setAdapter(sAdapter);
		
		backLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backResult();
			}
		});
		backLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backResult();
			}
		});
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int k, KeyEvent event) {
				// Only the key-up of back is handled; returning true there keeps the dialog's
				// default back handling from running as well, while other keys fall through.
				if (event.getAction() == KeyEvent.ACTION_UP && k == KeyEvent.KEYCODE_BACK) {
					backResult();
					return true;
				}
				return false;
			}
		});
		delNameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAutoTxt.setText("");
			}
		});
		delNameLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAutoTxt2.setText("");
			}
		});
		// Each field gets its own watcher, and each watcher toggles both clear buttons.
		searchAutoTxt.addTextChangedListener(new MyTextWatcher(this));
		searchAutoTxt2.addTextChangedListener(new MyTextWatcher(this));
		
		searchAutoTxt.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The suggestion text is matched by exact name against dataList; the first
					// match is used, and with no match nothing happens.
					String cityName = parent.getItemAtPosition(position).toString();
					if(!CollectionUtils.isEmpty(dataList)){
						for(NamingCityRoute ro:dataList){
							if(ro.getName().equals(cityName)){
								searchCityInfoBack(ro);
								//键盘操作
								hideSoftInputFromWindow(null);
								break;
							}
						}
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
		searchAutoTxt2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					String cityName = parent.getItemAtPosition(position).toString();
					if(!CollectionUtils.isEmpty(dataList)){
						for(NamingCityRoute ro:dataList){
							if(ro.getName().equals(cityName)){
								searchCityInfoBack(ro);
								//键盘操作
								hideSoftInputFromWindow(null);
								break;
							}
						}
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
		
		searchBtnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the search clears the field, then swaps the title bar for the search
				// bar.
				searchAutoTxt.setText("");
				titleLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
			}
		});
		searchBtnLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAutoTxt2.setText("");
				titleLayout2.setVisibility(View.GONE);
				searchLayout2.setVisibility(View.VISIBLE);
			}
		});
		
		backLayout11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the search clears the text, which through MyTextWatcher also hides the
				// clear buttons.
				searchAutoTxt.setText("");
				titleLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
			}
		});
		backLayout12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAutoTxt2.setText("");
				titleLayout2.setVisibility(View.VISIBLE);
				searchLayout2.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 城市、线路查询服务.
	 */
	protected CityDataDAO getRouteDataDAO(){
		// Created on the first call, which comes from setListener during construction, where the
		// suggestion adapter needs it.
		if(routeDataDAO == null)	routeDataDAO = new CityDataDAO(CommonDBHelper.getInstance(activity));
		return routeDataDAO;
	}
	
	/**
	 * 隐藏键盘.
	 *@param textView 为空时使用搜索按钮的窗口
	 */
	public void hideSoftInputFromWindow(TextView textView){
		// The InputMethodManager is fetched once and reused.
		if(inputManger == null)	inputManger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(textView == null){
			inputManger.hideSoftInputFromWindow(searchBtnLayout.getWindowToken(), 0);
		}else{
			inputManger.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		}
	}
	
	/**
	 * 显示.
	 */
	public void show(List<NamingCityRoute> dataList2, Map<Long, List<NamingCityRoute>> dataMap, ResultListener<Integer> backListener) {
		// For a null or empty list nothing happens: the dialog stays closed, and the listener and
		// mode are not updated.
		if(!CollectionUtils.isEmpty(dataList2)){
			// Every item's open flag is reset to 0 before the new adapter receives the list.
			for(NamingCityRoute ro:dataList2)	ro.setOpenFlag(0);
			init();
			currShowWay = 1;
			titleTxt.setText("选择线路");
			titleTxt2.setText("选择线路");
			this.dataList = dataList2;
			this.backListener = backListener;
			// A new adapter is built on every call, so an earlier adapter's state is not carried
			// over.
			mAdapter = new NamingCityTreeAdapter(activity, baseApplication, routeDetail, cityCode, dataList2, dataMap, cityListView);
			cityListView.setAdapter(mAdapter);
			dialog.show();
			//dialog动画
			ScaleAnimation sa =new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			sa.setDuration(300);
			AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
			aa.setDuration(300);
			// true makes both animations share one interpolator.
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(sa);
			animationSet.addAnimation(aa);
			rootLayout.startAnimation(animationSet);
		}
	}
	
	/**
	 * 选择城市.
	 *@param dataList2
	 *@param backListener
	 */
	public void showChooseCity(List<NamingCityRoute> dataList2, ResultListener<Integer> backListener) {
		if(!CollectionUtils.isEmpty(dataList2)){
			for(NamingCityRoute ro:dataList2)	ro.setOpenFlag(0);
			init();
			// Mode 2 makes a search pick scroll mCityAdapter; an mAdapter left from an earlier
			// show is ignored while this mode is set.
			currShowWay = 2;
			titleTxt.setText("选择城市");
			titleTxt2.setText("选择城市");
			this.dataList = dataList2;
			this.backListener = backListener;
			mCityAdapter = new NamingCityRouteAdapter(activity, dataList2, cityListView);
			cityListView.setAdapter(mCityAdapter);
			dialog.show();
			//dialog动画
			ScaleAnimation sa =new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			sa.setDuration(300);
			AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
			aa.setDuration(300);
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(sa);
			animationSet.addAnimation(aa);
			rootLayout.startAnimation(animationSet);
		}
	}
}
