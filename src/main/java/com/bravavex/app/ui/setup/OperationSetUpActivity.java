/*
 * Presents the preference list, where each row opens its own settings screen or a city chooser,
 * plus an in-place sub-page for choosing the default home page. onCreate binds views first, then
 * points every clickable view at the single onClick dispatcher, then loads stored state. That
 * order matters because the later steps read fields the first one fills. The sub-page keeps three
 * fields: currPageIsHomeDefaultSet marks that it is showing, defaultHome holds the saved choice,
 * and selectDefaultHome holds the pending one, with 0 meaning nothing pending. The back key and
 * both back buttons go through setPager, which leaves the sub-page, asks whether to save a changed
 * choice, or finishes the activity. Saving stores the choice through DataCacheUtil and offers a
 * restart, done by scheduling StartUpActivity2 with AlarmManager and then killing the process.
 */
package com.bravavex.app.ui.setup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bravavex.app.R;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.ui.StartUpActivity2;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.citydb.OperationChooseCityHelp;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.BusUtil;

/**
 * 偏好设置
 */
public class OperationSetUpActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Log tag used when loginBack throws inside onActivityResult.
     */
    private static final String TAG = "OperationSetUpActivity";

    /** 导航栏返回按钮布局事件 */
    private LinearLayout backImgLayout;
    /**
     * Back button of the second nav bar variant; findViewById gives it the cached icon background
     * when tintManager is present.
     */
    private LinearLayout backImgLayout2;

    /** 提示设置点击事件 **/
    private RelativeLayout alertSetLayout;
    /**
     * Row for the real-time bus refresh interval; init makes it visible only when the current
     * route's code is an open line.
     */
    private RelativeLayout mRTBusLoadTimelayout;
    /** 锁定城市点击事件 **/
    private RelativeLayout lockCitylayout;
    /** 管理数据点击事件 **/
    private RelativeLayout manageDatalayout;
    /** 站点列表显示点击事件 **/
    private RelativeLayout stationListShowWayLayout;
    /** 主界面路线显示点击事件 **/
    private RelativeLayout mainRouteSetLayout;
    /** 消息推送点击事件 **/
    private RelativeLayout msgPushLayout;
    /** 搜索设置点击事件 **/
    private RelativeLayout searchSetLayout;
    /** 互动设置点击事件 **/
    private RelativeLayout huDongSetLayout;
    /** 新闻显示方式点击事件 **/
    private RelativeLayout newsLayout;

    /** 首页设置点击事件 */
    private RelativeLayout homePagerSetUplayout;
    /** 默认首页设置点击事件 */
    private RelativeLayout defaultMapLayout, defaultMainLayout;
    /** 默认首页显示图标 */
    private ImageView defaultMapImg, defaultMainImg;
    /** 标题名称 */
    private TextView titleName;
    /** 标题名称2 */
    private TextView titleName2;

    /** 确定按钮 **/
    private TextView okTxt, okTxt2;

    /** 标识是否为默认首页设置页 */
    private boolean currPageIsHomeDefaultSet;
    /** 纪录当前选择的默认首页 */
    int selectDefaultHome;

    /** 默认显示主页面 */
    private static final int HOME_PAGER_DEFAULT_MIAN = 1;
    /** 默认显示地图页面 */
    private static final int HOME_PAGER_DEFAULT_MAP = 2;

    /**
     * Request codes for login flows. onActivityResult passes any of these three to loginBack, but
     * there only REQ_CODE_LOGIN_UPDATE_PWD leads to an action.
     */
    private static final int REQ_CODE_LOGIN_UPDATE_PWD = 11;// 修改密码
    private static final int REQ_CODE_LOGIN_BIND_HZACCOUNT = 12;// 绑定账号
    private static final int REQ_CODE_LOGIN_LOGIN = 13;// 登录账号
    /** 隐藏的滚动控件 */
    private ScrollView scrollview;
    /** 默认首页设置布局 */
    private LinearLayout homeDefaultLayout;
    /** 默认首页 */
    private int defaultHome;
    /** 背景显示设置 */
    private RelativeLayout backgroundLayout;
    /** 标题样式设置 */
    private RelativeLayout titleStyleLayout;
    /** 语音类型设置 */
    private RelativeLayout voiceStyleLayout;
    /** 文字大小设置 */
    private RelativeLayout txtSizeLayout;
    /**
     * Read from the application's user info in init.
     */
    private String userId;
    
    /**
     * Restart prompt built by showExitDialog; its button handlers dismiss it through this field.
     */
    MessageDialog mAlertDialog;
    /**
     * Save prompt built by showFinishDialog when the sub-page is left with a changed, unsaved
     * choice.
     */
    MessageDialog mFinishAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_operation_set_up);
        // Must come first: setListener and init dereference the fields it fills, so running them
        // earlier would throw NullPointerException.
        findViewById();
        setListener();
        init();
    }

    /**
     * Binds every view, picks which nav bar variant is shown and sizes all text. Many TextViews
     * stay local because they are only sized here and are not touched again.
     */
    @Override
    protected void findViewById() {
        backImgLayout = (LinearLayout) findViewById(R.id.backImgLayout);
        titleName = (TextView) findViewById(R.id.titleName);
        /** 默认首页确定 */
        okTxt = (TextView) findViewById(R.id.okTxt);

        backImgLayout2 = (LinearLayout) findViewById(R.id.backImgLayout2);
        titleName2 = (TextView) findViewById(R.id.titleName2);
        okTxt2 = (TextView) findViewById(R.id.okTxt2);

        alertSetLayout = (RelativeLayout) findViewById(R.id.alertSetLayout);
        TextView alertSetTxt = (TextView) findViewById(R.id.alertSet);
        
        mRTBusLoadTimelayout = (RelativeLayout) findViewById(R.id.rtbusLoadTimeLayout);
        TextView rtbusLoadTime = (TextView)findViewById(R.id.rtbusLoadTime);

        homePagerSetUplayout = (RelativeLayout) findViewById(R.id.homePagerSetUplayout);
        TextView homePagerSetUpTxt = (TextView) findViewById(R.id.homePagerSetUpTxt);

        lockCitylayout = (RelativeLayout) findViewById(R.id.lockCitylayout);
        TextView lockCityTxt = (TextView) findViewById(R.id.lockCity);

        manageDatalayout = (RelativeLayout) findViewById(R.id.manageDatalayout);
        TextView manageData = (TextView) findViewById(R.id.manageDataTxt);

        msgPushLayout = (RelativeLayout) findViewById(R.id.msgPushLayout);
        TextView mPushTxt = (TextView) findViewById(R.id.msgPushTxt);

        huDongSetLayout = (RelativeLayout) findViewById(R.id.huDongSetLayout);
        TextView huDongSetTxt = (TextView) findViewById(R.id.huDongSetTxt);

        stationListShowWayLayout = (RelativeLayout) findViewById(R.id.stationListShowWayLayout);
        TextView stationListShowWayTxt = (TextView) findViewById(R.id.stationListShowWayTxt);

        searchSetLayout = (RelativeLayout) findViewById(R.id.searchSetLayout);
        TextView searchSetTxt = (TextView) findViewById(R.id.searchSetTxt);

        mainRouteSetLayout = (RelativeLayout) findViewById(R.id.mainRouteSetLayout);
        TextView mainRouteSetTxt = (TextView) findViewById(R.id.mainRouteSetTxt);
        
        newsLayout = (RelativeLayout) findViewById(R.id.newsLayout);
        TextView newsTxt = (TextView) findViewById(R.id.newsTxt);
        
        txtSizeLayout = (RelativeLayout) findViewById(R.id.txtSizeLayout);
        TextView txtSizeTxt = (TextView) findViewById(R.id.txtSizeTxt);
        
        backgroundLayout = (RelativeLayout) findViewById(R.id.backgroundLayout);
        TextView backgroundTxt = (TextView) findViewById(R.id.backgroundTxt);
        
        titleStyleLayout = (RelativeLayout) findViewById(R.id.titleStyleLayout);
        TextView titleStyleTxt = (TextView) findViewById(R.id.titleStyleTxt);
        
        voiceStyleLayout = (RelativeLayout) findViewById(R.id.voiceStyleLayout);
        TextView voiceStyleTxt = (TextView) findViewById(R.id.voiceStyleTxt);
        
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        homeDefaultLayout = (LinearLayout) findViewById(R.id.homeDefaultLayout);
        defaultMapLayout = (RelativeLayout) findViewById(R.id.defaultMapLayout);
        defaultMainLayout = (RelativeLayout) findViewById(R.id.defaultMainLayout);

        defaultMapImg = (ImageView) findViewById(R.id.defaultMapImg);
        defaultMainImg = (ImageView) findViewById(R.id.defaultMainImg);

        TextView defaultUseMap_Txt = (TextView) findViewById(R.id.defaultUseMap_Txt);
        TextView defaultUseMain_Txt = (TextView) findViewById(R.id.defaultUseMain_Txt);

        TextView defaultHomePagerTitle = (TextView) findViewById(R.id.defaultHomePagerTitle);

        View viewBarA = findViewById(R.id.viewBarA);
        View viewBarB = findViewById(R.id.viewBarB);

        // When tintManager (from BaseActivity) is present, viewBarA is hidden and viewBarB is
        // shown, tinted with the cached nav colour, and its back and OK buttons get the cached
        // icon background. Otherwise the layout's own visibility stays.
        if (tintManager != null) {
            viewBarA.setVisibility(View.GONE);
            viewBarB.setVisibility(View.VISIBLE);
            viewBarB.setBackgroundColor(DataCacheUtil.getNavColorA(this));
            backImgLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
            okTxt2.setBackgroundResource(DataCacheUtil.getIconResA(this));
        }

        // Text show type 1 selects the dimension set ending in _a for every label and button; any
        // other stored value selects the regular set. Both branches size the same twenty-two
        // views, so a new label needs a line in each branch.
        if (DataCacheUtil.getTxtShowType(this) == 1) {
            StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.txt_large_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), titleName2,
                    R.dimen.txt_large_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), alertSetTxt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), rtbusLoadTime,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), homePagerSetUpTxt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), lockCityTxt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), manageData,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), mPushTxt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), huDongSetTxt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), stationListShowWayTxt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), searchSetTxt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), mainRouteSetTxt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), newsTxt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), txtSizeTxt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), backgroundTxt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), titleStyleTxt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), voiceStyleTxt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), defaultUseMap_Txt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), defaultUseMain_Txt,
                    R.dimen.txt_content_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), defaultHomePagerTitle,
                    R.dimen.txt_small_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.txt_ordinary_size_a);
            StringUtils.setTextSizeFromDimen(getResources(), okTxt2, R.dimen.txt_ordinary_size_a);
        } else {
            StringUtils.setTextSizeFromDimen(getResources(), titleName,
                    R.dimen.txt_large_size);
            StringUtils.setTextSizeFromDimen(getResources(), titleName2,
                    R.dimen.txt_large_size);
            StringUtils.setTextSizeFromDimen(getResources(), alertSetTxt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), rtbusLoadTime,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), homePagerSetUpTxt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), lockCityTxt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), manageData,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), mPushTxt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), huDongSetTxt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), stationListShowWayTxt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), searchSetTxt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), mainRouteSetTxt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), newsTxt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), txtSizeTxt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), backgroundTxt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), titleStyleTxt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), voiceStyleTxt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), defaultUseMap_Txt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), defaultUseMain_Txt,
                    R.dimen.txt_content_size);
            StringUtils.setTextSizeFromDimen(getResources(), defaultHomePagerTitle,
                    R.dimen.txt_normal_size);
            StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.txt_new_btn_size);
            StringUtils.setTextSizeFromDimen(getResources(), okTxt2, R.dimen.txt_new_btn_size);
        }
    }

    /**
     * Sets the titles, reads stored state and decides whether the refresh-time row appears.
     */
    @Override
    protected void init() {
        titleName.setText("偏好设置");
        titleName2.setText("偏好设置");
        ShareSDK.initSDK(this);

        userId = baseApplication.getUserInfo().getUserId();

        // defaultHome holds the saved default page. setButtonStyle reads the same store again, so
        // the icons start out matching the saved value.
        defaultHome = DataCacheUtil.getDefaultMap(this);
        setButtonStyle(DataCacheUtil.getDefaultMap(this));
        // The current route must be non-null before its code is passed to BusUtil. Nothing here
        // hides the row, so it keeps its layout visibility unless this check shows it.
        if (baseApplication.currentRouteDetail != null
                && BusUtil.containsOpenLine(baseApplication, baseApplication.currentRouteDetail.getCode())) {
            mRTBusLoadTimelayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every clickable view uses this activity as its listener, so onClick is the only dispatch
     * point. A view registered here without a case in onClick does nothing.
     */
    @Override
    protected void setListener() {
        backImgLayout.setOnClickListener(this);
        backImgLayout2.setOnClickListener(this);

        alertSetLayout.setOnClickListener(this);
        mRTBusLoadTimelayout.setOnClickListener(this);
        homePagerSetUplayout.setOnClickListener(this);
        lockCitylayout.setOnClickListener(this);
        manageDatalayout.setOnClickListener(this);
        defaultMapLayout.setOnClickListener(this);
        defaultMainLayout.setOnClickListener(this);
        stationListShowWayLayout.setOnClickListener(this);
        msgPushLayout.setOnClickListener(this);
        searchSetLayout.setOnClickListener(this);
        huDongSetLayout.setOnClickListener(this);
        mainRouteSetLayout.setOnClickListener(this);
        okTxt.setOnClickListener(this);
        okTxt2.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        txtSizeLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        titleStyleLayout.setOnClickListener(this);
        voiceStyleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each nav bar variant has its own back and OK button, so each pair shares one case and
        // one handler.
        switch (view.getId()) {
            case R.id.backImgLayout:
            case R.id.backImgLayout2:
                setPager();
                break;
            case R.id.alertSetLayout:
                alertSetLayoutClick();
                break;
            case R.id.rtbusLoadTimeLayout:
                rtbusLoadTimeOnClick();
                break;
            case R.id.homePagerSetUplayout:
                homePagerSetUpOnclick();
                break;
            case R.id.lockCitylayout:
                lockCityOnClick();
                break;
            case R.id.manageDatalayout:
                manageDataOnClick();
                break;
            case R.id.stationListShowWayLayout:
                stationShowWayOnClick();
                break;
            case R.id.msgPushLayout:
                msgPushOnClick();
                break;
            case R.id.searchSetLayout:
                setSearchPlan();
                break;
            case R.id.huDongSetLayout:
                huDongShowWayOnClick();
                break;
            case R.id.mainRouteSetLayout:
                mainRouteShowWayOnClick();
                break;
            case R.id.okTxt:
            case R.id.okTxt2:
                defaultOkOnClick();
                break;
            case R.id.newsLayout:
                newsShowWayOnClick();
                break;
            case R.id.txtSizeLayout:
                txtSizeShowWayOnClick();
                break;
            case R.id.backgroundLayout:
                backgroundShowWayOnClick();
                break;
            case R.id.titleStyleLayout:
                titleStyleOnClick();
                break;
            case R.id.voiceStyleLayout:
                voiceStyleOnClick();
                break;
            case R.id.defaultMapLayout:
                defaultMapOnClick();
                break;
            case R.id.defaultMainLayout:
                defaultMainOnClick();
                break;
            default:
                break;
        }

    }

    /****************************** 逻辑层 *******************************/

    /**
     * 字体大小设置
     */
    private void txtSizeShowWayOnClick() {
        // Rows that lead to other settings screens start them without expecting a result back
        // here.
        Intent intent = new Intent(this, TxtSizeShowWayActivity.class);
        startActivity(intent);
    }

    /**
     * 语音类型设置
     */
    private void voiceStyleOnClick() {
        Intent intent = new Intent(this, VoiceTypeShowWayActivity.class);
        startActivity(intent);
    }

    /**
     * title风格设置
     */
    private void titleStyleOnClick() {
        Intent titleStyleActivityIntent = new Intent(this, TitleStyleActivity.class);
        startActivity(titleStyleActivityIntent);
    }

    /**
     * 设置默认首页为地图
     */
    private void defaultMapOnClick() {
        // Changes only the pending choice and the icons. Nothing is stored until OK is pressed or
        // the save prompt is confirmed.
        selectDefaultHome = HOME_PAGER_DEFAULT_MAP;
        setButtonStyle(selectDefaultHome);
    }

    /**
     * 设置默认首页为主界面
     */
    private void defaultMainOnClick() {
        // Same as the map row: the pending main-page choice lives only in memory until it is
        // saved.
        selectDefaultHome = HOME_PAGER_DEFAULT_MIAN;
        setButtonStyle(selectDefaultHome);
    }

    /**
     * 背景显示方式
     */
    private void backgroundShowWayOnClick() {
        Intent backgroundShowWayIntent = new Intent(this,
                BackgroundShowWayActivity.class);
        startActivity(backgroundShowWayIntent);
    }

    /**
     * Handles the return from a login started for a result. Only RESULT_OK together with
     * REQ_CODE_LOGIN_UPDATE_PWD continues, calling updatePwd again, which re-checks isDefaultUser
     * before choosing between login and the password screen. Other codes and cancelled results are
     * ignored.
     */
    private void loginBack(int requestCode, int resultCode) {

        if (resultCode == RESULT_OK) {
            if (REQ_CODE_LOGIN_UPDATE_PWD == requestCode) {
                updatePwd();
            }
        }
    }

    /**
     * 保存默认首页
     */
    final void defaultOkOnClick() {
        // A pending value of 0 means nothing is pending, so OK stores nothing in that case.
        // Example: saved is 1 (main) and the user taps map, making pending 2. OK stores 2, sets
        // defaultHome to 2 and shows the restart prompt.
        if (selectDefaultHome != 0) {
            DataCacheUtil.setDefaultMap(this, selectDefaultHome);
            defaultHome = selectDefaultHome;
            showExitDialog();
        }
    }

    /**
     * 提示设置
     */
    private void alertSetLayoutClick() {
        Intent operationAlertIntent = new Intent(this, VoiceShakeNoticeActivity.class);
        startActivity(operationAlertIntent);
    }

    /**
     * 锁定城市
     */
    private void lockCityOnClick() {
        // City chooser in mode 1 for bus travel. The result callback is empty, so this screen does
        // not react to the chosen city.
        OperationChooseCityHelp chooseCityHelp = new OperationChooseCityHelp(this,
                baseApplication, 1);
        chooseCityHelp.show(TravelWay.BUS.getCode(), new ResultListener<RouteCity>() {

            @Override
            public void onResult(int reqCode, int resultCode, RouteCity city) {
            }
        });
    }
    
    /**
     * 公交线路刷新时间设置
     */
    private void rtbusLoadTimeOnClick(){
    	startActivity(new Intent(this,SetRTBusRefreshTimeActivity.class));
    }

    /**
     * 管理城市数据
     */
    private void manageDataOnClick() {
        // Same chooser in mode 2, with no listener at all.
        OperationChooseCityHelp chooseCityHelp = new OperationChooseCityHelp(this,
                baseApplication, 2);
        chooseCityHelp.show(TravelWay.BUS.getCode(), null);
    }

    /**
     * 首页设置
     */
    private void homePagerSetUpOnclick() {
        // Switches to the default-home sub-page in place rather than opening an activity: the
        // settings list is hidden and the OK buttons appear.
        titleName.setText("默认首页");
        titleName2.setText("默认首页");
        currPageIsHomeDefaultSet = true;

        scrollview.setVisibility(View.GONE);
        homeDefaultLayout.setVisibility(View.VISIBLE);

        setButtonStyle(defaultHome);

        okTxt.setVisibility(View.VISIBLE);
        okTxt2.setVisibility(View.VISIBLE);
        // Seeding the pending choice with the saved one means that pressing back right away sees
        // no change and skips the save prompt.
        selectDefaultHome = defaultHome;
    }

    /**
     * 消息推送设置
     */
    private void msgPushOnClick() {
        // The startActivity overload that takes a Class comes from BaseActivity.
        startActivity(SetMsgPushActivity.class);
    }

    /**
     * 设置搜索计划
     */
    private void setSearchPlan() {
        Intent searchPlanntent = new Intent(this, SetSearchPlanActivity.class);
        startActivity(searchPlanntent);
    }

    /**
     * 站点显示方式设置
     */
    private void stationShowWayOnClick() {
        startActivity(StationListShowWayActivity.class);
    }

    /**
     * 主界面路线显示设置
     */
    private void mainRouteShowWayOnClick() {
        startActivity(MainRouteShowWayActivity.class);
    }

    /**
     * 互动显示方式设置
     */
    private void huDongShowWayOnClick() {
        startActivity(HuDongShowWayActivity.class);
    }

    /**
     * 新闻显示方式设置
     */
    private void newsShowWayOnClick() {

        Intent newsShowIntent = new Intent(this, NewsShowWayActivity.class);
        startActivity(newsShowIntent);
    }

    /**
     * 设置默认首页的选中图标
     *
     * @param type 1为首页, 2为地图
     */
    private void setButtonStyle(int type) {
        // Exactly one icon is marked selected. Any value other than 1 or 2, such as a stored 0,
        // marks main as selected, the same as 1.
        if (type == HOME_PAGER_DEFAULT_MIAN) {
            defaultMapImg.setBackgroundResource(R.drawable.icon_common_not_select);
            defaultMainImg.setBackgroundResource(R.drawable.icon_common_select);
        } else if (type == HOME_PAGER_DEFAULT_MAP) {
            defaultMainImg.setBackgroundResource(R.drawable.icon_common_not_select);
            defaultMapImg.setBackgroundResource(R.drawable.icon_common_select);
        } else {
            defaultMainImg.setBackgroundResource(R.drawable.icon_common_select);
            defaultMapImg.setBackgroundResource(R.drawable.icon_common_not_select);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回：离开默认首页设置页或关闭页面
     */
    final void setPager() {
        // On the sub-page, a pending value that is non-zero and differs from the saved one raises
        // the save prompt. Otherwise the list view is restored. Example: saved 2 with pending 1
        // prompts, and saved 2 with pending 2 returns straight to the list. Off the sub-page, back
        // finishes the activity.
        if (currPageIsHomeDefaultSet) {
            if (selectDefaultHome != 0 && selectDefaultHome != defaultHome) {
                showFinishDialog();
            } else {
                titleName.setText("偏好设置");
                titleName2.setText("偏好设置");
                scrollview.setVisibility(View.VISIBLE);
                homeDefaultLayout.setVisibility(View.GONE);
                okTxt.setVisibility(View.GONE);
                okTxt2.setVisibility(View.GONE);
                // Resetting both fields makes the next back press finish the activity and makes
                // defaultOkOnClick ignore an OK on a stale selection.
                selectDefaultHome = 0;
                currPageIsHomeDefaultSet = false;
            }
        } else {
            finish();
        }
    }

    /**
     * 显示修改密码页面
     */
    private void updatePwd() {
    	// When isDefaultUser is true, the user is sent to log in with REQ_CODE_LOGIN_UPDATE_PWD
    	// and the outcome comes back through onActivityResult and loginBack. Otherwise
    	// EditPwdActivity opens directly.
    	if (isDefaultUser()) {
			startLoginForResult(REQ_CODE_LOGIN_UPDATE_PWD);
		}else{
			startActivity(EditPwdActivity.class);
		}
    }
    
    /**
     * Back goes through setPager, so on the sub-page it returns to the list or prompts instead of
     * closing the activity. Returning true for every key keeps any key from reaching the
     * superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                setPager();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Shown after the choice has been stored. Restart now calls restartApp. Declining calls
     * setPager, which finds pending equal to saved (defaultOkOnClick just set them equal) and so
     * returns to the list without a second prompt.
     */
    protected void showExitDialog() {
        mAlertDialog = new MessageDialog(OperationSetUpActivity.this, "提示", "默认首页设置成功," +
                "\r\n该设置需要重启应用方可生效。", "立即重启", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                restartApp();
            }
        }, "暂不重启", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                setPager();
            }
        });
        mAlertDialog.show();
    }

    /**
     * The alarm must be set before killProcess because no code runs after it. AlarmManager keeps
     * the pending intent and relaunches StartUpActivity2 500 ms later, timed in wall-clock RTC.
     */
    @Override
    protected void restartApp() {
        Intent intent = new Intent(this, StartUpActivity2.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code 0.
        // FLAG_IMMUTABLE stops the fired intent from being altered with fill-in data.
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //退出程序
        baseApplication.exitApp();
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
        // Ends this process after exitApp so that the restart starts from a fresh process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Raised when the sub-page is left with an unsaved change. Confirm runs defaultOkOnClick,
     * which stores the choice and then shows the restart prompt. Cancel discards the pending
     * choice and goes back.
     */
    protected void showFinishDialog() {
        mFinishAlertDialog = new MessageDialog(OperationSetUpActivity.this, "提示",
                "是否保存设置?",
                "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFinishAlertDialog != null) {
                    mFinishAlertDialog.dismiss();
                }
                defaultOkOnClick();
            }

        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFinishAlertDialog != null) {
                    mFinishAlertDialog.dismiss();
                }
                // Clearing this before setPager is required: otherwise setPager would see the same
                // change and raise this prompt again.
                selectDefaultHome = 0;
                setPager();
            }
        });
        mFinishAlertDialog.show();
    }

    /**
     * Only the three login request codes go to loginBack, and any exception it throws is logged
     * under TAG rather than passed to the framework.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQ_CODE_LOGIN_BIND_HZACCOUNT || requestCode == REQ_CODE_LOGIN_UPDATE_PWD
                || requestCode == REQ_CODE_LOGIN_LOGIN) {
            try {
                loginBack(requestCode, resultCode);
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }
        }
    }
}
