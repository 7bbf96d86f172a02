/*
 * Shows the bus lines that pass one destination station, which arrives as the Serializable
 * "station" intent extra. onCreate binds views, runs init and then attaches click listeners. init
 * leaves early when no city is selected or no station was passed. Otherwise it registers a
 * connectivity receiver that toggles the network-error banner, decides whether the map button is
 * shown, sets the day or night background and hands the list to RoutLineListHelp. The map button
 * starts a navigator helper from the user's position to the station, and onResume disposes of that
 * helper once the screen is shown again. onDestroy unregisters the receiver and releases both
 * helpers.
 */
package com.bravavex.app.ui.routeset.bus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.map.GaodeNavigatorHelp;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.discuss.RoutLineListHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class RouteSetBusNearbyVehicleActivity1 extends BaseActivity implements View.OnClickListener {
    
    private static final String TAG = "RouteSetBusNearbyVehicleActivity";
    
    public static final int SEARCH_TYPE_NEARBY = 1;
    public static final int SEARCH_TYPE_OFTEN = 2;
    
    public int searchType = SEARCH_TYPE_NEARBY;
    /** 返回按钮 */
    private LinearLayout backBtnLayout;
    /** 标题 */
    private TextView titleNameTxt;
    /** 返回按钮 */
    private LinearLayout backBtnLayout2;
    /** 标题 */
    private TextView titleNameTxt2;
    /** 经过XXX车辆列表 */
    private XListView xListView;
    /** 无数据提示 */
    private TextView noDataTxt;
    /** 网络错误提示头 */
    private RelativeLayout networkErrorLayout;
    /** 全局布局 */
    private LinearLayout rootView;
    
    /** 地图按钮文字 */
    private TextView navigatorContentTxt2;
    /** 地图按钮 */
    private RelativeLayout navigatorLayout2;
    /** 目的地站点 */
    private BaseStation station;
    
    private RoutLineListHelp lineListHelp;
    private GaodeNavigatorHelp gaodeNavigatorHelp;
    /** 当前选择的站点 */
    private BaseStation checkStation;
    // --注册网络广播接收者 ------------------------------------------------------
    protected NetworkChangeReceiver networkChangeReceiver;
    
    /**
     * 返回
     */
    private void back() {
        // Clears the list data cached through baseApplication, then reports RESULT_CANCELED to the
        // caller before closing the screen.
        DataCacheUtil.clearAndReleaseList(baseApplication);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
    
    /**
     * 打开高德地图导航
     */
    private void navigator() {
        // Navigation needs both a known user position and a destination, so when either is null
        // the map click does nothing.
        if(baseApplication.userLocation != null && station != null){
            UserLocation userLocation = baseApplication.userLocation;
            Location startLoc = new Location(userLocation.getCurrLng(),userLocation.getCurrLat(),userLocation.getCurrAddress());
            // The display label goes through appendIfMissing with the station suffixes, while
            // setStationName below keeps the raw station name.
            String stationName = StringUtils.appendIfMissing(station.getName(), "站", "站台");
            Location endLoc = new Location(station.getLongitude(), station.getLatitude(), stationName);
            endLoc.setTravelWay(TravelWay.BUS.getCode());
            endLoc.setStationName(station.getName());
            // A new helper is built on every click and onResume disposes of it, so its onResume is
            // called here by hand before navigation starts.
            gaodeNavigatorHelp = new GaodeNavigatorHelp(this, baseApplication);
            gaodeNavigatorHelp.onResume();
            gaodeNavigatorHelp.startNavigator(startLoc, endLoc, true, true);
        }
    }
    
    /**
     * 注册网络广播接收者
     */
    private void registerMyReceiver() {
        try{
            // The null check stops a second registration if this runs again. A failure is only
            // logged, and the screen then runs without live network updates.
            if (networkChangeReceiver == null) {
                networkChangeReceiver = new NetworkChangeReceiver();
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(networkChangeReceiver, intentFilter);
            }
        }catch(Exception e){
            LogUtil.logError(TAG, "", e);
        }
    }
    
    /**
     * 设置页面背景
     */
    private void setActivityBackground() {
        /** 判断是否是夜间 **/
        boolean isNight = DateUtils.isNightTime();
        // Runs again in onResume, so a screen left open across the day/night boundary picks up the
        // other background when it returns.
        if (isNight) {
            rootView.setBackgroundResource(R.drawable.common_bg_n);
        } else {
            rootView.setBackgroundResource(R.drawable.common_bg_d);
        }
    }
    
    /**
     * 设置字体大小
     */
    private void setTextSize(){
        int txtShowType = DataCacheUtil.getTxtShowType(this);
        // Text-size type 1 selects the enlarged dimensions; any other value falls back to the
        // standard ones.
        if(txtShowType == 1){
            StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt,R.dimen.navigator_title_txt_size_amplification);
            StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2,R.dimen.navigator_title_txt_size_amplification);
            StringUtils.setTextSizeFromDimen(getResources(), navigatorContentTxt2,R.dimen.route_set_navigator_button_txt_size_amplification);
            StringUtils.setTextSizeFromDimen(getResources(), noDataTxt,R.dimen.txt_normal_size_amplification);
        }else{
            StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt,R.dimen.navigator_title_txt_size_standard);
            StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2,R.dimen.navigator_title_txt_size_standard);
            StringUtils.setTextSizeFromDimen(getResources(), navigatorContentTxt2,R.dimen.route_set_navigator_button_txt_size_standard);
            StringUtils.setTextSizeFromDimen(getResources(), noDataTxt,R.dimen.txt_normal_size_standard);
        }
    }
    
    /**
     * 设置列表文字背景色
     */
    private void setXListViewTitleColor(){
        if(xListView != null){
            xListView.refreshTitleColor();
        }
    }
    
    /**
     * 是否显示、隐藏地图按钮
     */
    private void showHideNaviBtn(){
        boolean showNaviBtn = true;
        Long cityCode = baseApplication.currentCity.getCode();
        if(baseApplication.userLocation != null){
            Long currCityCode = baseApplication.userLocation.getCurrCityCode();
            // The selected city's code is compared only when the located city code is known: null
            // or 0 leaves the button visible. For example, located 0 keeps it shown, while a
            // located code that differs from the selected city's code hides it.
            if(currCityCode != null && !currCityCode.equals(0L)){
                showNaviBtn = currCityCode.equals(cityCode);
            }
        }
        // This method only ever hides the button and never makes it visible again.
        if(!showNaviBtn){
            navigatorLayout2.setVisibility(View.GONE);
        }
    }
    
    /**
     * 当前查询的站点
     * @param station
     */
    private void stationTagOnClick(BaseStation station) {
        checkStation = station;
        String tagContent = "";
        if (station != null) {
            tagContent = station.getName();
        }
        // When byteLength is over 14, the name is cut to 12 with truncateByBytes and ".." is
        // added, which keeps the title short.
        if(StringUtils.byteLength(tagContent) > 14){
            tagContent = StringUtils.truncateByBytes(tagContent, 12) + "..";
        }
        // Both title bars get the same text because findViewById shows only one of them, depending
        // on tintManager.
        titleNameTxt.setText("经过 " + tagContent + " 的车辆");
        titleNameTxt2.setText("经过 " + tagContent + " 的车辆");
    }
    
    /**
     * 注销网络监听广播接收者
     */
    private void unregisterMyReceiver() {
        try{
            if (networkChangeReceiver != null) {
                unregisterReceiver(networkChangeReceiver);
            }
            // The field is reset even when nothing was registered, so a later registerMyReceiver
            // call creates a fresh receiver.
            networkChangeReceiver = null;
        }catch(Exception e){
            LogUtil.logError(TAG, "", e);
        }
    }
    
    @Override
    protected void findViewById() {
        backBtnLayout = (LinearLayout) findViewById(R.id.common_title_left_back_layout);
        titleNameTxt = (TextView) findViewById(R.id.navigator_title_txt);
        backBtnLayout2 = (LinearLayout) findViewById(R.id.common_title_left_back_layout2);
        titleNameTxt2 = (TextView) findViewById(R.id.navigator_title_txt2);
        networkErrorLayout = (RelativeLayout) findViewById(R.id.common_network_error_layout);
        rootView = (LinearLayout) findViewById(R.id.route_set_bus_nearby_content_layout);
        
        // The list is looked up inside rootView rather than on the whole window.
        xListView = (XListView) rootView.findViewById(R.id.qaz);
        
        noDataTxt = (TextView)findViewById(R.id.no_data_txt);
        
        navigatorLayout2 = (RelativeLayout) findViewById(R.id.common_title_map_layout2);
        navigatorContentTxt2 = (TextView) findViewById(R.id.navigatore_txt);
        
        View title1 = findViewById(R.id.common_title_layout);
        View title2 = findViewById(R.id.navigator_title_layout);
        // When BaseActivity provides a tintManager, the alternate title bar replaces the default
        // one and takes its colour and back icon from DataCacheUtil.
        if(super.tintManager != null){
            title1.setVisibility(View.GONE);
            title2.setVisibility(View.VISIBLE);
            title2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
            backBtnLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
        }
        
        // Text sizes are set here because they need the views bound above.
        setTextSize();
    }
    
    @Override
    protected void init() {
        // showHideNaviBtn dereferences currentCity, so without a selected city the screen
        // redirects to the main route screen instead.
        if(baseApplication.currentCity == null){
            startActivity(RouteSetMainActivity2.class);
            finish();
            return;
        }
        navigatorContentTxt2.setText(getString(R.string.navi_more_txt));
        registerMyReceiver();
        showHideNetErrorStyle();
        showHideNaviBtn();
        setActivityBackground();
        setXListViewTitleColor();
        
        // The receiver is already registered at this point, so an early finish still depends on
        // onDestroy to unregister it.
        station = (BaseStation) getIntent().getSerializableExtra("station");
        if (station == null) {
            finish();
            return;
        }
        
        // Sets checkStation and the titles before the list helper starts loading lines for the
        // same station.
        stationTagOnClick(station);
        lineListHelp = new RoutLineListHelp(this, baseApplication, rootView, null);
        lineListHelp.setCurrStation(station);
        lineListHelp.setAdapterType(1);
        lineListHelp.showList();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_left_back_layout:
                // 返回
                back();
                break;
            case R.id.common_title_map_layout2:
                // 地图
                navigator();
                break;
            case R.id.common_title_left_back_layout2:
                //返回
                back();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_set_bus_nearby_activity1);
        findViewById();
        // init may call finish, but setListener still runs afterwards because all views were bound
        // first.
        init();
        setListener();
    }
    
    @Override
    public void onDestroy() {
        unregisterMyReceiver();
        super.onDestroy();
        // The navigator and list helpers are released after super.onDestroy, and each only if it
        // was created.
        if(gaodeNavigatorHelp != null){
            gaodeNavigatorHelp.onDestroy();
        }
        clearViewBackground(rootView);
        if (lineListHelp != null) {
            lineListHelp.onDestroy();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back() so the list cache is cleared. Every key returns false
        // and super is never called.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back();
        }
        return false;
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the navigation screen disposes of the helper made in navigator(), so
        // the next map click builds a new one.
        if(gaodeNavigatorHelp != null){
            gaodeNavigatorHelp.onPause();
            gaodeNavigatorHelp.onDestroy();
            gaodeNavigatorHelp = null;
        }
        setActivityBackground();
        setXListViewTitleColor();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setListener() {
        backBtnLayout.setOnClickListener(this);
        backBtnLayout2.setOnClickListener(this);
        navigatorLayout2.setOnClickListener(this);
    }
    
    /**
     * 根据网络状态显示、隐藏网络错误提示
     */
    protected void showHideNetErrorStyle(){
        // Writes the app-wide static flag on every check, so other code reading
        // BaseApplication.isNetworkAvailable sees the latest state.
        BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
        if(networkErrorLayout != null){
            if(BaseApplication.isNetworkAvailable){
                networkErrorLayout.setVisibility(View.GONE);
            }else{
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 网络状态发生变化
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Called for each CONNECTIVITY_ACTION broadcast. As an inner class, it updates this
            // activity's banner directly.
            showHideNetErrorStyle();
        }
    }
}
