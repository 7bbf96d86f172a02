/*
 * Lets the user pick a transit line, either from an autocomplete input box or by tapping a saved
 * history entry, then hands the chosen RouteDetail back to the caller with setResult and closes.
 * onCreate runs findViewById, init and setListener in that order, and only when a current city is
 * set, because init reads the city code and all three need the views. The input box's adapter is
 * given a query type that follows the cached route mode for the city and traffic-way pair. A
 * history tap reads cached route details first and otherwise asks RouteSetBusMapHelp. Both paths
 * replace baseApplication.routeDetailList and currentRouteDetail, save a history entry, then
 * finish. searchLineMsgHandler switches between the loading animation and the search button.
 */
package com.bravavex.app.ui.release;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.chat2.LineSearchInputAdapter;
import com.bravavex.app.adapter.routesearch.RouteSearchAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.release.help.ReleaseSearchHisHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusMapHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.AllAutoCompleteTextView;

import java.util.List;

public class ReleaseHelpSearchLineActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ReleaseHelpSearchLineActivity";
    // 定义控件
    RelativeLayout rlSearchBackgroundLine, searchLineBtnLayout;
    LinearLayout rlSearchLayout;
    //线路查询
    AllAutoCompleteTextView searchLineAutoTxt;
    TextView tvNoContentOne, tvNoContentTwo;
    RelativeLayout delLineInputValLayout, searchLineLoadingLayout;
    AnimationDrawable searchLineAnimation;
    // 初始化查询条件
    protected Long cityCode;
    /**
     * Fixed to the bus code. Each cache and route-mode lookup here uses this value.
     */
    protected int trafficWay = TravelWay.BUS.getCode();
    private LoadingDialog searchLineStationLoadingDialog;
    private LinearLayout backLayout;
    private LinearLayout backLayout2;

    // 公交路线Help类
    private RouteSetBusMapHelp routeSetMapHelp;
    private ImageView searchLineLoadingImage;
    protected RouteService routeService;

    //线路历史相关

    private ListView transferSearchHisLView;
    private ReleaseSearchHisHelp transferSearchHisHelp;
    private RouteSearchAdapter lineInputAdapter;
    /**
     * 异步消息处理
     */
    @SuppressLint("HandlerLeak")
    public Handler searchLineMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Message 1 is posted by showLineLoading. Stopping a running animation before
                    // start makes it replay from its first frame. The search button is then
                    // swapped for the loading layout. If the animation is null, the layouts stay
                    // as they are.
                    case 1:
                        if (null != searchLineAnimation) {
                            if (searchLineAnimation.isRunning()) {
                                searchLineAnimation.stop();
                            }
                            searchLineAnimation.start();
                            searchLineBtnLayout.setVisibility(View.GONE);
                            searchLineLoadingLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Message 2 is posted by searchLineBack. stopSearchLine first restores the
                    // button to match the current text. An arg1 of -1 shows a network error, 0
                    // shows no result, and any other code shows no toast.
                    case 2:
                        stopSearchLine();
                        int resultCode = msg.arg1;
                        if (resultCode == -1) {
                            showTopToast(getString(R.string.network_error));
                        } else if (resultCode == 0) {
                            showTopToast(getString(R.string.no_result));
                        }
                        break;
                }
            } catch (Exception e) {
                // Any failure while updating the views is only logged, so the handler never throws
                // to the looper.
                LogUtil.logError(TAG, "", e);
            }
        }
    };

    /**
     * 返回
     */
    private void back() {
        finish();
        // Called after finish so the fade transition replaces the default exit animation.
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    /**
     * 清空并且隐藏线路输入信息
     */
    private void clearSearchValues() {
        // Emptying the text also fires MyTextWatcher, which hides the delete button. The explicit
        // call after it makes sure the search button is hidden too.
        searchLineAutoTxt.setText("");
        showHideLineOptStyle(false);
    }

    /**
     * 删除线路关键字事件
     */
    private void delLineInfoOnClick() {
        // 清空线输入框
        searchLineAutoTxt.setText("");
        // 停止动画
        stopSearchLine();
        // The input is cleared and the animation stopped in every case. The cached route list is
        // only released when a current city exists.
        if (baseApplication.currentCity != null) {
            // 清空缓存
            DataCacheUtil.clearAndReleaseList(baseApplication);
            clearSearchValues();
        }
    }

    /**
     * 线路输入框选中事件
     *
     * @param parent
     * @param pos
     */
    @SuppressWarnings("unchecked")
    final void lineAutoTxtItemOnClick(AdapterView<?> parent, int pos) {
        // The adapter cast holds because init attaches a LineSearchInputAdapter, which is used
        // here as a RouteSearchAdapter.
        try {
            // 获取选中的数据
            RouteSearchAdapter adapter = (RouteSearchAdapter) parent.getAdapter();
            // 清空缓存信息
            DataCacheUtil.clearAndReleaseList(baseApplication);
            // The previous cached list is released before the details for the tapped row take its
            // place.
            baseApplication.routeDetailList = adapter.getRoundTripDetails(pos);

            // 缓存默认进第一项
            if (!CollectionUtils.isEmpty(baseApplication.routeDetailList)) {
                // The first entry becomes the current line. It is stamped with city and traffic
                // way before saving, so the cache entry carries the same keys that lookups use.
                RouteDetail rt = baseApplication.routeDetailList.get(0);
                rt.setCityCode(cityCode);
                rt.setTrafficWay(trafficWay);
                baseApplication.currentRouteDetail = rt;
                // Saved under city, traffic way and route code, the same shape of key that
                // lineSearchHisItemOnClick reads with getRouteDetails.
                DataCacheUtil.saveRouteDetails(baseApplication, cityCode, trafficWay, rt.getCode(), baseApplication.routeDetailList);
                searchLineAutoTxt.setText("");
                //保存线路历史
                transferSearchHisHelp.saveLineSearchHis(rt);

                //用于显示出来
                Intent intent = new Intent();
                intent.putExtra("routeDetail", rt);
                setResult(RESULT_OK, intent);

                back();

            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * 公交线路查询结果返回处理 lineSearchHis_routeDetailListBack
     */
    final void lineSearchHis_routeDetailListBack(LineSearchHis his, List<RouteDetail> list) {
        try {
            // Dismisses the dialog opened in lineSearchHisItemOnClick, whichever path delivered
            // the list.
            showHideSerachLineStationLoadingDialog(false);

            // Toasts appear only in online mode. For example, an online empty list shows no_result
            // and the screen stays open, while an offline null or empty list is silent.
            if (isOnlineSearch()) {
                if (list == null) {
                    showTopToast(getString(R.string.network_error));
                } else if (list.size() == 0) {
                    showTopToast(getString(R.string.no_result));
                }
            }

            // 查询成功,显示数据。

            if (!CollectionUtils.isEmpty(list)) {
                // 设置参数
                RouteDetail fromRd = null, toRd = null;
                // Each returned entry is marked as a nonstop search of type 4 in this city and
                // traffic way. It also inherits the history's station code when one was saved.
                for (RouteDetail rd : list) {
                    rd.setCityCode(cityCode);
                    rd.setTrafficWay(trafficWay);
                    rd.setSearchType(4);
                    rd.setTransferFlag(TransferCount.NONSTOP.getCode());
                    if (his.getStationCode() != null) {
                        rd.setStationCode(his.getStationCode());
                    }
                    // Entries are split by direction. Example: for [A goBack=0, B goBack=1] and a
                    // history goBack of 1, fromRd is B and toRd is A. If several match, the last
                    // one wins.
                    if (rd.getGoBackType() == his.getGoBackType()) {
                        fromRd = rd;
                    } else {
                        toRd = rd;
                    }
                }

                //获取对应的线路
                if (fromRd != null) {
                    //清空之前集合并新建
                    list.clear();
                    // The same list object is refilled so the matching direction comes first and
                    // at most one other direction follows. The example above becomes [B, A].
                    list.add(fromRd);
                    if (toRd != null) {
                        list.add(toRd);
                    }
                    //存放对象,并且隐藏删除按钮
                    DataCacheUtil.clearAndReleaseList(baseApplication);
                    baseApplication.routeDetailList = list;
                    // The input was emptied by delLineInfoOnClick before the lookup, so this
                    // normally leaves the search button hidden.
                    showHideLineOptStyle(true);
                    //保存线路的历史
                    transferSearchHisHelp.saveLineSearchHis(fromRd);

                    //给baseApplication赋线路
                    baseApplication.currentRouteDetail = fromRd;

                    //用于显示出来
                    Intent intent = new Intent();
                    intent.putExtra("routeDetail", fromRd);
                    setResult(RESULT_OK, intent);

                    back();
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * 设置线路查询是在线还是本地
     */
    private void setLineInputSearchType() {
        // Query type 1 is used for online mode and 0 otherwise. searchLineOnClick switches the
        // online case to 2 for an explicit search.
        if (DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.SEARCH_MODE_ONLINE) {
            lineInputAdapter.setQueryType(1);
        } else {
            lineInputAdapter.setQueryType(0);
        }
    }

    /**
     * 显示或隐藏线路选项样式
     *
     * @param isShow
     */
    final void showHideLineOptStyle(boolean isShow) {
        try {
            if (baseApplication.currentCity != null) {
                // This does nothing without a current city. A hide request or blank text hides the
                // button; otherwise the loading layout is hidden and the button shown.
                if (!isShow) {
                    searchLineBtnLayout.setVisibility(View.GONE);
                } else if (searchLineAutoTxt.getText().toString().trim().length() == 0) {
                    searchLineBtnLayout.setVisibility(View.GONE);
                } else {
                    searchLineLoadingLayout.setVisibility(View.GONE);
                    searchLineBtnLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * 打开进度条
     */
    private void showLineLoading() {
        // Routed through the handler, which is bound to the looper of the thread that built the
        // activity. The animation and visibility changes therefore run there.
        searchLineMsgHandler.sendEmptyMessage(1);
    }

    /**
     * 停止动画
     */
    final void stopSearchLine() {
        // The loading layout is always hidden afterwards. The search button comes back only when
        // the trimmed input is non-blank.
        if (null != searchLineAnimation) {
            if (searchLineAnimation.isRunning()) {
                searchLineAnimation.stop();
            }
        }
        // 输入框有值时，显示搜索按钮
        if (StringUtils.isBlank(searchLineAutoTxt.getText().toString().trim())) {
            searchLineBtnLayout.setVisibility(View.GONE);
        } else {
            searchLineBtnLayout.setVisibility(View.VISIBLE);
        }
        searchLineLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void findViewById() {
        // 线路查询按钮
        searchLineBtnLayout = (RelativeLayout) findViewById(R.id.rl_default_search_btn_layout);

        // 线路查询加载框
        searchLineLoadingLayout = (RelativeLayout) findViewById(R.id.rl_search_loading_station_layout);
        searchLineLoadingImage = (ImageView) findViewById(R.id.search_loading_station);
        // The loading image's background must be an AnimationDrawable, or this cast fails during
        // onCreate.
        searchLineAnimation = (AnimationDrawable) searchLineLoadingImage.getBackground();
        // 线路输入框顶部的默认提示说明
        tvNoContentOne = (TextView) findViewById(R.id.routeSetSearchLine_noContent);
        tvNoContentTwo = (TextView) findViewById(R.id.routeSetSearchStation_noContent);
        // 线路输入框背景
        rlSearchBackgroundLine = (RelativeLayout) findViewById(R.id.rl_release_search_background);
        // 搜索框顶部根布局
        rlSearchLayout = (LinearLayout) findViewById(R.id.rl_search_layout);
        // 线路输入框
        searchLineAutoTxt = (AllAutoCompleteTextView) findViewById(R.id.act_search_line_autotxt);
        // 线路删除按钮
        delLineInputValLayout = (RelativeLayout) findViewById(R.id.rl_search_default_del_layout);

        //得到线路历史的list
        transferSearchHisLView = (ListView) findViewById(R.id.list_questions_search_his);

        //返回
        TextView titleTv = (TextView) findViewById(R.id.title_name_tv);
        backLayout = (LinearLayout) findViewById(R.id.rl_title_back);

        //返回
        TextView titleTv2 = (TextView) findViewById(R.id.title_name_tv2);
        backLayout2 = (LinearLayout) findViewById(R.id.rl_title_back2);

        TextView tv_title_3 = (TextView) findViewById(R.id.tv_title_3);

        //提升4.4样式
        View statusBarHoldView2 = findViewById(R.id.status_bar_hold_view2);
        View statusBarHoldView = findViewById(R.id.status_bar_hold_view);

        // With a tint manager from BaseActivity, the second status-bar placeholder is hidden. The
        // first one and the back button then take the cached navigation colour and icon.
        if (tintManager != null) {
            statusBarHoldView2.setVisibility(View.GONE);

            statusBarHoldView.setVisibility(View.VISIBLE);
            statusBarHoldView.setBackgroundColor(DataCacheUtil.getNavColorA(this));
            backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
        }

        // 根据字体显示类型设置标题和输入框的字体大小
        if (DataCacheUtil.getTxtShowType(this) ==1) {
            StringUtils.setTextSizeFromDimen(getResources(), titleTv, R.dimen.txt_primary_size);
            StringUtils.setTextSizeFromDimen(getResources(), titleTv2, R.dimen.txt_primary_size);
            StringUtils.setTextSizeFromDimen(getResources(), tv_title_3, R.dimen.txt_smaller);
            StringUtils.setTextSizeFromDimen(getResources(), searchLineAutoTxt, R.dimen.txt_smallest);
        } else {
            StringUtils.setTextSizeFromDimen(getResources(), titleTv, R.dimen.txt_primary_size_old);
            StringUtils.setTextSizeFromDimen(getResources(), titleTv2, R.dimen.txt_primary_size_old);
            StringUtils.setTextSizeFromDimen(getResources(), tv_title_3, R.dimen.txt_smaller_old);
            StringUtils.setTextSizeFromDimen(getResources(), searchLineAutoTxt, R.dimen.txt_smallest_old);
        }

    }

    /**
     * 初始化数据
     */
    @Override
    protected void init() {

        // 初始化创建路线查询参数
        cityCode = baseApplication.currentCity.getCode();
        // 根据当前出行方式工具创建线路服务类
        routeService = RouteServiceFactory.createService(this
                .getApplicationContext(), baseApplication, cityCode,
                trafficWay);
        // 线路查询适配器
        lineInputAdapter = new LineSearchInputAdapter(this, routeService);
        // 设置适配器
        searchLineAutoTxt.setAdapter(lineInputAdapter);
        // 设置是否查询在线索引
        setLineInputSearchType();

        // 线路查询类
        routeSetMapHelp = new RouteSetBusMapHelp(this, baseApplication);

        //线路历史的类初始化
        transferSearchHisHelp = new ReleaseSearchHisHelp(this, baseApplication, transferSearchHisLView);
        //初始化预载入历史
        transferSearchHisHelp.loadLineSearchHisList();
    }

    /**
     * Applies the same route-mode test as setLineInputSearchType, read fresh from the cache on
     * each call.
     */
    protected boolean isOnlineSearch() {
        return DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.SEARCH_MODE_ONLINE;
    }

    /**
     * 线路历史的对应的点击事件
     */
    public void lineSearchHisItemOnClick(final LineSearchHis his) {

        // 清空之前选中线路, 清空输入框
        delLineInfoOnClick();

        // routeSetMapHelp is created in init, so after a normal onCreate this branch runs. The
        // dialog shown here is dismissed in lineSearchHis_routeDetailListBack.
        if (null != routeSetMapHelp) {
            LogUtil.logErrorSimple(TAG, "=====================   历史结果点击事件 ========================");
            showHideSerachLineStationLoadingDialog(true);
            //--------------------	 先从缓存中获取路线。没有获取到的话,再从离线或者在线	 ---------------------------------

            List<RouteDetail> routes = DataCacheUtil.getRouteDetails(baseApplication, cityCode, trafficWay, his.getRouteCode());
            // A cached non-empty list is handled at once. Otherwise the route code is searched,
            // and the callback passes its list, possibly null, to the same handler.
            if (!CollectionUtils.isEmpty(routes)) {
                lineSearchHis_routeDetailListBack(his, routes);
            } else {
                //  根据code查询公交线路
                routeSetMapHelp.searchRouteListByCode(his.getRouteCode(), new ResultListener<List<RouteDetail>>() {

                    @Override
                    public void onResult(int totalNum, int returnNum,
                                         List<RouteDetail> list) {
                        lineSearchHis_routeDetailListBack(his, list);
                    }
                });
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Both back layouts close the screen. The search layout runs an explicit search, and the
        // delete layout empties the input and the cached list.
        switch (v.getId()) {
            // 返回
            case R.id.rl_title_back:
                back();
                break;
            case R.id.rl_title_back2:
                back();
                break;
            // 线路查询按钮
            case R.id.rl_default_search_btn_layout:
                searchLineOnClick();
                break;
            // 删除线路关键字
            case R.id.rl_search_default_del_layout:
                // 清空输入框
                delLineInfoOnClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current city the app is restarted and no views are bound, since init
        // dereferences currentCity.
        if (baseApplication.currentCity == null) {
            restartApp();
        } else {
            setContentView(R.layout.activity_release_help_search_line);
            // The order is required: init attaches the adapter to a bound view, and setListener
            // registers on views that must already be bound.
            findViewById();
            init();
            setListener();
        }
    }

    public void searchLineBack(int resultCode) {
        // Posts message 2 so the result is shown through the handler. Codes -1 and 0 produce
        // toasts; any other code only stops the loading.
        Message resultMsg = new Message();
        resultMsg.what = 2;
        resultMsg.arg1 = resultCode;
        searchLineMsgHandler.sendMessage(resultMsg);
    }

    /**
     * 线路查询事件
     */
    public void searchLineOnClick() {
        // 判断网络是否连接
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // Without a network this returns before the loading shows, even when the route mode is
            // offline.
            showTopToast(getString(R.string.network_error));
            return;
        }
        if (null != lineInputAdapter) {

            //   	显示加载
            showLineLoading();
            // 在线查询当前输入内容
            String preQuery = searchLineAutoTxt.getText().toString();
            // The text is changed twice so the AutoCompleteTextView sees an edit and filters
            // again. The second change runs after the new query type is set, so that type is used;
            // setSelection then puts the cursor at the end.
            searchLineAutoTxt.setText(preQuery + " ");

            // 是否在线查询
            if (DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.SEARCH_MODE_ONLINE) {
                // Type 2 is used for an online explicit search and 0 for the local index.
                // setLineInputSearchType's 1 is not restored here.
                lineInputAdapter.setQueryType(2);
            } else {
                lineInputAdapter.setQueryType(0);
            }
            searchLineAutoTxt.setText(preQuery);
            searchLineAutoTxt.setSelection(preQuery.length());
        }
    }

    /**
     * 各个视图设置
     */
    @Override
    protected void setListener() {
        searchLineBtnLayout.setOnClickListener(this);
        delLineInputValLayout.setOnClickListener(this);
        // 返回上一页
        backLayout.setOnClickListener(this);
        backLayout2.setOnClickListener(this);

        // 监听文本状态
        searchLineAutoTxt.addTextChangedListener(new MyTextWatcher(this, 1));

        // 线路查询选择事件
        searchLineAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                lineAutoTxtItemOnClick(parent, pos);
            }
        });

        // 选择焦点事件
        searchLineAutoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean arg1) {
                try {
                    // On focus the hints are hidden, the background is highlighted with 20px side
                    // margins, and the top layout spans the full width. Example: with a 600px
                    // background and dip2px returning 84 for 42dp, the dropdown is 684px wide.
                    if (arg1) {
                        // 默认提示说明
                        tvNoContentOne.setVisibility(View.GONE);
                        tvNoContentTwo.setVisibility(View.GONE);
                        rlSearchBackgroundLine
                                .setBackgroundResource(R.drawable.input_bg_select);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlSearchBackgroundLine
                                .getLayoutParams();
                        params.setMargins(20, 0, 20, 0);
                        rlSearchBackgroundLine.setLayoutParams(params);
                        // 搜索框顶部根布局
                        ViewGroup.LayoutParams layoutParams = rlSearchLayout
                                .getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        rlSearchLayout.setLayoutParams(layoutParams);

                        // 修改下拉框长度为输入框背景宽度加42dp
                        int deltaWidth = DensityUtil.dip2px(ReleaseHelpSearchLineActivity.this, 42);
                        int width = rlSearchBackgroundLine.getWidth();
                        searchLineAutoTxt.setDropDownWidth(width + deltaWidth);
                    } else {
                        // 默认提示说明
                        tvNoContentOne.setVisibility(View.VISIBLE);
                        tvNoContentTwo.setVisibility(View.VISIBLE);
                        rlSearchBackgroundLine
                                .setBackgroundResource(R.drawable.input_bg_normal);
                        searchLineAutoTxt.setText("");
                        // 搜索框顶部根布局
                        ViewGroup.LayoutParams layoutParams = rlSearchLayout
                                .getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        rlSearchLayout.setLayoutParams(layoutParams);
                    }
                } catch (Exception e) {
                    LogUtil.logError(TAG, "", e);
                }
            }
        });

        // 线路查询键盘事件
        searchLineAutoTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the Done action is handled: it hides the keyboard, searches in online mode
                // only, and returns true to consume the action. Other actions return false.
                boolean retValue = false;
                // 完成按钮响应
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 隐藏输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchLineAutoTxt
                            .getWindowToken(), 0);
                    // 自动点击事件
                    if (isOnlineSearch()) {
                        searchLineOnClick();
                    }
                    retValue = true;
                }
                return retValue;
            }
        });

    }

    /**
     * 显示/隐藏线路查询加载框
     *
     * @param isShowDialog 是否展示加载框
     */
    protected void showHideSerachLineStationLoadingDialog(boolean isShowDialog) {
        // 是否显示加载框
        if (isShowDialog) {
            // The dialog is created once on first show and reused afterwards.
            if (searchLineStationLoadingDialog == null) {
                searchLineStationLoadingDialog = new LoadingDialog(this, true);
            }
            searchLineStationLoadingDialog.showDialog(getString(R.string.searching));
        } else {
            if (searchLineStationLoadingDialog != null) {
                // Skipped when the dialog was never shown, so hiding early is a no-op.
                searchLineStationLoadingDialog.dismissWithMessage("");
            }
        }
    }

    /**
     * 显示/隐藏View组建
     *
     * @param view
     * @param isShowView
     */
    protected void showHideView(View view, boolean isShowView) {
        // 是否显示
        if (isShowView) {
            // Hiding uses INVISIBLE, so the view keeps its layout space, unlike the GONE used for
            // the search button.
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 内部类实现监听事件 MyTextWatcher
     */
    class MyTextWatcher implements TextWatcher {
        /**
         * Holds the activity whose views are read. Only type 1 does anything in afterTextChanged.
         */
        final ReleaseHelpSearchLineActivity activity;
        // 1 为线路
        int type = 0;

        /**
         * 构造函数
         *
         * @param baseActivity
         */
        public MyTextWatcher(ReleaseHelpSearchLineActivity baseActivity, int type) {
            this.activity = baseActivity;
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        /**
         * 输入内容变化后显示或隐藏删除按钮和搜索按钮
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Example: input of "  " trims to empty, so the delete and search buttons are both
                // hidden; "12" shows both.
                if (type == 1) {
                    // 得到当前输入的词
                    String keyValue = activity.searchLineAutoTxt
                            .getText().toString().trim();
                    // 显示或隐藏删除按钮
                    showHideView(activity.delLineInputValLayout,
                            (keyValue.length() > 0));
                    // 显示或隐藏搜索按钮
                    activity.showHideLineOptStyle(keyValue.length() > 0);
                }
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }
        }
    }


}
