/*
 * Runs an AMap GPS navigation session on a full screen. onCreate starts navigation on the shared
 * AMapNavi instance, binds the title bar and the AMapNaviView, and shows a start/end label built
 * from intent extras. onDestroy stops navigation again. Navigation options are held in boolean and
 * int fields, and onResume reloads them from the current intent's extras and pushes them into the
 * view through setAmapNaviViewOptions. The activity forwards its lifecycle calls to the
 * AMapNaviView, and registers one lazily built navigation listener in onResume and removes it in
 * onPause.
 */
package com.bravavex.app.ui.map;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.bravavex.app.R;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;

/**
 * Implements AMapNaviViewListener so the navigation view reports its button and loading events to
 * this activity; most of those callbacks have empty bodies.
 */
public class GaodeNavigatorActivity extends BaseActivity implements AMapNaviViewListener{
    
    /**
     * Log tag used when the navigation view reports that it has loaded.
     */
    private static final String TAG = "GaodeNavigatorActivity";
    /**
     * AMapNaviView 实例，整个导航界面逻辑及功能控制类，导航界面各类事件监听用户需要实现的接口，导航界面的个性化定制。
     */
    private AMapNaviView mAmapAMapNaviView;
    /**
     * AMapNavi 监听类，导航相关事件回调，包括GPS信号等。
     */
    private AMapNaviListener mAmapNaviListener;
    /** 导航指南页面：是否为黑夜模式*/
    private boolean mDayNightFlag = false;
    /** 导航指南页面：偏航后是否重算*/
    private boolean mDeviationFlag = true;
    /** 导航指南页面：是否拥堵重算*/
    private boolean mJamFlag = true;
    /** 导航指南页面：是否播放路况信息*/
    private boolean mTrafficFlag = true;
    /** 导航指南页面：是否播放摄像头信息*/
    private boolean mCameraFlag = true;
    /** 导航指南页面：是否屏幕常亮*/
    private boolean mScreenFlag = true;
    /** 导航主题模式*/
    private int mThemeStle = 0;
    
    
    private TextView titleTxt; // 标题
    private LinearLayout backLayout; // 返回键
    private TextView titleTxt2; // 标题
    private LinearLayout backLayout2; // 返回键
    private TextView detailTxt; // 标题
    
    /**
     * Start and end place names read from the intent in init; setNameValue shortens and pads them
     * before building the label.
     */
    private String startName;
    private String endName;
    /**
     * Left empty: every view is looked up in onCreate right after setContentView, because
     * setTextSize and init need those references.
     */
    @Override
    protected void findViewById() {
    }

    @Override
    protected void init() {
        startName = getIntent().getStringExtra("startName");
        endName = getIntent().getStringExtra("endName");
        // Both names are checked here, before setNameValue calls length and substring on them.
        if(StringUtils.isAnyEmpty(startName, endName)){
            // With either name missing, the label row is hidden instead of showing a partial
            // route.
            detailTxt.setVisibility(View.GONE);
        }else{
            setNameValue();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_amap_navigator);
       
        
        // 开始实时导航
        AMapNavi.getInstance(this).startNavi(AMapNavi.GPSNaviMode);
        
        // The three text views and two back layouts must be found before setTextSize, init and
        // setListener use them below.
        titleTxt = (TextView) findViewById(R.id.tv_title); // 标题
        backLayout = (LinearLayout) findViewById(R.id.ll_back); // 返回键
        titleTxt2 = (TextView) findViewById(R.id.tv_title2); // 标题
        backLayout2 = (LinearLayout) findViewById(R.id.ll_back2); // 返回键
        detailTxt = (TextView) findViewById(R.id.tv_detail); // 标题
        
        View statusBarView = findViewById(R.id.v_status_bar);
        View statusBarViewA = findViewById(R.id.v_status_bar_a);
        // tintManager comes from the base class; when it is set, the alternate status bar spacer
        // is shown in the cached navigation colour and the second back button gets the cached icon
        // resource.
        if (tintManager != null) {
            statusBarView.setVisibility(View.GONE);
            statusBarViewA.setVisibility(View.VISIBLE);
            statusBarViewA.setBackgroundColor(DataCacheUtil.getNavColorA(this));
            
            backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
        }
        setTextSize();
        
        // Order matters: initView creates the map view with the saved state, init needs detailTxt,
        // and setListener needs both back layouts.
        initView(savedInstanceState);
        init();
        setListener();
    }

    /**
     * 初始化View
     */
    private void initView(Bundle savedInstanceState) {
        mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.gps_navi_view);
        // Passing savedInstanceState here lets the view restore what onSaveInstanceState stored
        // through it.
        mAmapAMapNaviView.onCreate(savedInstanceState);
        //设置导航View监听
        mAmapAMapNaviView.setAMapNaviViewListener(this);
        //导航View初始化设置
        setAmapNaviViewOptions();
    }
    
    /** 真正控制导航View参数的地方*/
    private void processBundle(Bundle bundle){
        // A null bundle (an intent with no extras) keeps the current field values.
        if(bundle != null){
            // Each boolean key falls back to the field's current value, so an option missing from
            // the extras keeps its default or the value from an earlier resume.
            mDayNightFlag = bundle.getBoolean("daynightmode", mDayNightFlag);
            mDeviationFlag = bundle.getBoolean("deviationrecalculation", mDeviationFlag);
            mJamFlag = bundle.getBoolean("jamrecalculation", mJamFlag);
            mTrafficFlag = bundle.getBoolean("trafficbroadcast", mTrafficFlag);
            mCameraFlag = bundle.getBoolean("camerabroadcast", mCameraFlag);
            mScreenFlag = bundle.getBoolean("screenon", mScreenFlag);
            // Unlike the flags, a missing theme key resets mThemeStle to 0, because getInt without
            // a default returns 0.
            mThemeStle = bundle.getInt("theme");
        }
    }
    /**
     * 设置导航View参数
     */
    private void setAmapNaviViewOptions(){
        // Guards calls made before initView has found the view; by onResume it is already set.
        if(mAmapAMapNaviView == null){
            return;
        }
        // A new options object is built on every call, so each setting below is taken from the
        // current field values.
        AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
        //设置导航界面UI是否显示设置
        viewOptions.setSettingMenuEnabled(false); //设置导航View是否可以设置
        viewOptions.setNaviNight(mDayNightFlag);  //设置导航View是否为黑夜模式
        viewOptions.setReCalculateRouteForYaw(mDeviationFlag);  //设置导航路线规划策略：偏航后是否自动重新算路
        viewOptions.setReCalculateRouteForTrafficJam(mJamFlag); //设置导航路线规划策略：是否根据拥堵状况自动重算路线
        viewOptions.setTrafficInfoUpdateEnabled(mTrafficFlag); //设置是否进行道路状况信息播报
        viewOptions.setCameraInfoUpdateEnabled(mCameraFlag); //设置是否进行摄像头播报
        viewOptions.setScreenAlwaysBright(mScreenFlag); //设置导航界面屏幕是否开启常亮模式
        viewOptions.setNaviViewTopic(mThemeStle); //设置导航界面主题样式
        mAmapAMapNaviView.setViewOptions(viewOptions);
    }
    
    
    /**
     * 获取导航事件监听
     */
    private AMapNaviListener getAMapNaviListener(){
        // Built once and cached, so the object removed in onPause is the same one registered in
        // onResume.
        if(mAmapNaviListener == null ){
            // Every callback below has an empty body, so registering this listener changes no
            // state in the activity.
            mAmapNaviListener = new AMapNaviListener() {

                @Override
                public void onInitNaviFailure() {
                }

                @Override
                public void onGetNavigationText(int type, String text) {
                }

                @Override
                public void onLocationChange(AMapNaviLocation location) {
                }

                @Override
                public void onArriveDestination() {
                }

                @Override
                public void onArrivedWayPoint(int wayPointIndex) {
                }

                @Override
                public void onGpsOpenStatus(boolean enabled) {
                }

                @Override
                public void onNaviInfoUpdate(NaviInfo naviInfo) {
                }

                @Override
                public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
                }

                @Override
                public void onStartNavi(int naviType) {
                }

                @Override
                public void onTrafficStatusUpdate() {
                }
                
                @Override
                public void updateAimlessModeStatistics(AimLessModeStat stat) {
                }

                @Override
                public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
                }
                
                @Override
                public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {
                }

                @Override
                public void onCalculateRouteFailure(int errorCode) {
                }

                @Override
                public void onCalculateRouteSuccess() {
                }

                @Override
                public void onEndEmulatorNavi() {

                }

                @Override
                public void onInitNaviSuccess() {
                }

                @Override
                public void onReCalculateRouteForTrafficJam() {
                }

                @Override
                public void onReCalculateRouteForYaw() {
                }
                
                @Override
                public void notifyParallelRoad(int parallelRoadType) {
                }
                
                @Override
                public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
                }
                
                @Override
                public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo traffic) {
                }
                
                @Override
                public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] trafficArray) {
                }
                
                @Override
                public void showCross(AMapNaviCross cross) {
                }
                
                @Override
                public void hideCross() {
                }
                
                @Override
                public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
                }
                
                @Override
                public void hideLaneInfo() {
                }
            };
        }
        return mAmapNaviListener;
    }
    
    /**
     * Single exit path for both back buttons, the hardware back key and onNaviCancel; finishing
     * leads to onDestroy, which stops navigation.
     */
    final void back() {
        this.finish();
    }

    //导航页面按钮监听事件----------Begin
    @Override
    protected void setListener() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        
        backLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        
    }

    @Override
    public void onNaviViewLoaded() {
        // Only logs; nothing else waits on the view being loaded.
        LogUtil.logDebug(TAG, "====导航页面加载成功");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAmapAMapNaviView.onDestroy();
        // Navigation started in onCreate ends with this screen.
        AMapNavi.getInstance(this).stopNavi();
    }
    @Override
    public void onLockMap(boolean isLock) {
    }
    @Override
    public boolean onNaviBackClick() {
        // Does nothing and returns false; leaving from the view's own controls goes through
        // onNaviCancel instead.
        return false;
    }
    @Override
    public void onNaviCancel() {
        back();
    }
    @Override
    public void onNaviMapMode(int isLock) {
    }
    @Override
    public void onNaviSetting() {
    }
    @Override
    public void onNaviTurnClick() {
    }
    @Override
    public void onNextRoadClick() {
    }
    @Override
    public void onScanViewButtonClick() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity here, and the event is still passed to the base class
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    //导航页面按钮监听事件----------End
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the next onResume read navigation options from the new
        // extras; the start/end label built in init is not rebuilt.
        setIntent(intent);
    }
    @Override
    public void onPause() {
        // The view is paused before the activity's own pause, the reverse of onResume, where it is
        // resumed last.
        mAmapAMapNaviView.onPause();
        super.onPause();
        // While paused, navigation callbacks no longer reach this activity until onResume
        // registers the same listener again; navigation itself is not stopped here.
        AMapNavi.getInstance(this).removeAMapNaviListener(getAMapNaviListener());
    }
    @Override
    public void onResume() {
        super.onResume();
        //重新显示导航页面时需要把配置的导航参数进行加载
        processBundle(getIntent().getExtras());
        // Options are re-applied after processBundle so the view reflects extras from a new intent
        // delivered through onNewIntent.
        setAmapNaviViewOptions();
        AMapNavi.getInstance(this).setAMapNaviListener(getAMapNaviListener());
        mAmapAMapNaviView.onResume();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the same bundle that onCreate later passes to
        // initView.
        mAmapAMapNaviView.onSaveInstanceState(outState);
    }

    /** 设置点点以后的文本*/
    private void setNameValue(){
        // 如果字符串超过40个字后使用 ...表示
        if(startName.length() > 40)
            startName = startName.substring(0, 40) + "..)";
        // A name over 40 characters is cut to its first 40 and given the three-character suffix
        // shown, so it ends up 43 characters long; the start name gets the same treatment just
        // above.
        if(endName.length() > 40)
            endName = endName.substring(0, 40) + "..)";
        
        // The padding spaces keep the arrow image apart from both names, and startName's new
        // length marks where the image placeholder begins.
        startName = startName + " ";
        endName = " " + endName;
        // The four characters "/img" are only a placeholder that the ImageSpan below draws over.
        // Example: start "A" and end "B" give "A /img  B", 9 characters, with startLen 2.
        String name = startName + "/img " + endName;
        
        SpannableString ss = new SpannableString(name);
        int startLen = startName.length();
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.WHITE);
        // In the example, the first white span covers indices 0 to 2, the start name and its
        // space.
        ss.setSpan(span1, 0, startLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体颜色

        // 添加图片
        Drawable image = getResources().getDrawable(R.drawable.icon_navi_fangxiang); // 方向图片
        // Bounds must be set or the ImageSpan has no size to draw; 15 by 9 dp are converted to
        // pixels for the screen density.
        image.setBounds(0, 0, DensityUtil.dp2px(this, 15.0F), DensityUtil.dp2px(this, 9.0F));
        ImageSpan imagespan = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
        // Covers exactly the four placeholder characters; in the example, indices 2 to 6.
        ss.setSpan(imagespan, startLen, startLen+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.WHITE);
        // Starts after the placeholder, so the space before the end name and the end name itself
        // are white; in the example, indices 6 to 9.
        ss.setSpan(span2, startLen+4, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体颜色
        
        detailTxt.setText(ss);
        // Fake bold is set on the view's paint, so it affects the whole label.
        detailTxt.getPaint().setFakeBoldText(true); // 粗体
    }
    
    /** 设置字体大小*/
    private void setTextSize() {
        
        // A text show type of 1 picks the big dimension set for all three views; any other value
        // uses the normal set.
        if(DataCacheUtil.getTxtShowType(this) == 1){
            StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_main_big);
            StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.txt_main_big);
            StringUtils.setTextSizeFromDimen(getResources(), detailTxt, R.dimen.txt_appendix_a_2);
        } else{
            StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_main_normal);
            StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.txt_main_normal);
            StringUtils.setTextSizeFromDimen(getResources(), detailTxt, R.dimen.txt_appendix_a_1);
        }
    }

}
