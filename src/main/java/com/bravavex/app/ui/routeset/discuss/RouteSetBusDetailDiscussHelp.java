/*
 * Runs the lower part of the bus route detail screen: a ViewPager of three inflated pages (chat
 * room at index 0, report riding at 1, evaluate at 2), a row of title tabs whose widths follow the
 * swipe, and the bottom back and report buttons. Swipes reach setTagBgStyle through
 * onPageScrolled, and a settled page goes through onPageSelected into setPagerSelectedStyle, which
 * restyles the tabs and then the bottom bar. The list helpers are built in show(), so before
 * show() a page change only restyles. Vertical drags on the lists show or hide the shared chat
 * input layout, and much of this reads or writes public fields of the owning activity, such as
 * currPager and flushHeightFlag. onDestroy drops the activity and the page list, so it must be the
 * last call.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.widget.PullToRefreshListView;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks from the title tabs, the bottom bar and the empty-list placeholder, and routes
 * them by view id in onClick.
 */
public class RouteSetBusDetailDiscussHelp implements OnClickListener {

    /**
     * Log tag passed to every LogUtil.logError call in this class.
     */
    private static final String TAG = "RouteSetBusDetailDiscussHelp";
    // 页面容器
    List<View> viewContainter = new ArrayList<>();
    // 当前页
    int currPage = 0;

    /**
     * The owning screen; this class reads and sets its public fields and layouts directly, so the
     * two share page and layout state.
     */
    RouteSetBusDetailActivity1 activity;
    private BaseApplication baseApplication;
    private View rootView, bottomOptView;
    private RelativeLayout chatTitleLayout, reportTitleLayout, postTitleLayout, footTitleLayout, noDataLayout, backLayout,
            reportOptLayout, chatContent;
    /**
     * Route last passed to show(); setTagTextColor builds the chat helper lazily only once this is
     * non-null.
     */
    private RouteDetail currRoute;
    private ImageView chatBgImg, reportBgImg, postBgImg;
    private TextView chatTitleTxt, reportTitleTxt, postTitleTxt, footTitleTxt, reportOptTxt, inOutTv;
    private ViewPager viewPager;
    private ImageView titleCheckedImg;
    /**
     * Page views inflated in init(); footprintView is handed to FootprintListHelp but is not one
     * of the pager pages.
     */
    private View chatRoomView, evaluateView, reportView, footprintView;
    private int pagerSize = 3;

    RoutLineListHelp routeLineListHelp;
    public EvaluateListHelp2 evaluateListHelp;
    private FootprintListHelp footprintHelp;
    ChatRoomHelp chatRoomHelp;
    /**
     * Pixel sizes computed once from the device density: dp80 is the bottom margin left under the
     * chat content, dp60 the width of a collapsed title tab.
     */
    private int dp80;
    private int dp60;

    private XListView xListView, reportXListView;
    private PullToRefreshListView chatRoomListView;
    private ResultListener<Object> mainBackListener;

    /**
     * Set by show() and reportShow() and cleared on the first selection of the report page, so the
     * report list loads once per new route and not on every swipe back.
     */
    private boolean isRefreshLineRoute = true;
    /**
     * Same rule as isRefreshLineRoute, for the evaluate list on page 2.
     */
    private boolean isRefreshEvaluateList = true;

    /**
     * The constructor stores its arguments, converts the dp sizes and then calls init(), so every
     * view lookup happens right here and needs rootView and bottomOptView to already contain the
     * expected ids.
     */
    public RouteSetBusDetailDiscussHelp(RouteSetBusDetailActivity1 activity,
                                        BaseApplication baseApplication, View rootView,
                                        View bottomOptView, ResultListener<Object> mainBackListener) {
        this.activity = activity;
        this.baseApplication = baseApplication;
        this.rootView = rootView;
        this.bottomOptView = bottomOptView;
        this.mainBackListener = mainBackListener;
        // Converted before init() runs, because the layout code reads dp60 and dp80 whenever a
        // page is styled.
        dp80 = DensityUtil.dip2px(activity, 80f);
        dp60 = DensityUtil.dip2px(activity, 60f);
        init();
    }

    /**
     * Builds the chat room id as the current city code followed by "001"; a city code of 110 gives
     * "110001", and with no current city the id is just "001".
     */
    private String getRoomId() {
        String roomId = "";
        if (baseApplication.currentCity != null) {
            roomId += baseApplication.currentCity.getCode().toString();
        }
        roomId += "001";
        return roomId;
    }

    /**
     * 初始化
     */
    @SuppressLint("InflateParams")
    private void init() {
        // The tab views come from rootView, the back and report buttons from bottomOptView, and
        // the page bodies from freshly inflated layouts.
        viewPager = (ViewPager) rootView.findViewById(R.id.route_detail_body_pager);
        titleCheckedImg = (ImageView) rootView.findViewById(R.id.route_detail_title_img);
        chatTitleLayout = (RelativeLayout) rootView.findViewById(R.id.route_detail_chatroom_title_layout);
        reportTitleLayout = (RelativeLayout) rootView.findViewById(R.id.route_detail_reportriding_title_layout);
        postTitleLayout = (RelativeLayout) rootView.findViewById(R.id.route_detail_evaluate_title_layout);
        footTitleLayout = (RelativeLayout) rootView.findViewById(R.id.route_detail_footprint_title_layout);
        chatTitleTxt = (TextView) rootView.findViewById(R.id.route_detail_chatroom_title);
        reportTitleTxt = (TextView) rootView.findViewById(R.id.route_detail_reportriding_title);
        postTitleTxt = (TextView) rootView.findViewById(R.id.route_detail_evaluate_title);
        footTitleTxt = (TextView) rootView.findViewById(R.id.route_detail_footprint_title);
        chatBgImg = (ImageView) rootView.findViewById(R.id.route_detail_chatroom_bg_layout);
        reportBgImg = (ImageView) rootView.findViewById(R.id.route_detail_reportriding_bg_layout);
        postBgImg = (ImageView) rootView.findViewById(R.id.route_detail_evaluate_bg_layout);
        backLayout = (RelativeLayout) bottomOptView.findViewById(R.id.route_bottom_back_layout);
        reportOptLayout = (RelativeLayout) bottomOptView.findViewById(R.id.route_bottom_report_layout);
        reportOptTxt = (TextView) bottomOptView.findViewById(R.id.route_bottom_report_txt);
        // Pages are inflated with no parent because the pager adapter adds and removes them
        // itself.
        chatRoomView = View.inflate(activity, R.layout.routeset_bus_detail_chatroom, null);
        chatContent = (RelativeLayout) chatRoomView.findViewById(R.id.fun_chatroom_content);
        inOutTv = (TextView) chatRoomView.findViewById(R.id.chat_room_in_out_txt);
        evaluateView = View.inflate(activity, R.layout.routeset_bus_detail_evaluate_view, null);
        reportView = View.inflate(activity, R.layout.routeset_bus_detail_reportriding_view, null);
        footprintView = View.inflate(activity,
                R.layout.routeset_bus_detail_footprint_view, null);
        // The evaluate and report pages use the same list id inside their own layouts, so each
        // lookup is made on its own page view.
        xListView = (XListView) evaluateView.findViewById(R.id.report_my_publish_list);
        reportXListView = (XListView) reportView.findViewById(R.id.report_my_publish_list);
        chatRoomListView = (PullToRefreshListView) chatRoomView.findViewById(R.id.chat_room_list);
        noDataLayout = (RelativeLayout) evaluateView.findViewById(R.id.no_data_layout);
        // The order of the adds sets the page indices: chat 0, report 1, evaluate 2, which the
        // branches in setTagTextColor and showInputButtom rely on.
        chatTitleLayout.setVisibility(View.VISIBLE);
        viewContainter.add(chatRoomView);
        pagerSize = 3;
        viewContainter.add(reportView);
        viewContainter.add(evaluateView);
        // The adapter keeps no state of its own: instantiateItem re-adds the cached view for the
        // position and returns the view itself, so isViewFromObject can compare by identity.
        viewPager.setAdapter(new PagerAdapter() {
            /**
             * 页卡数量
             */
            @Override
            public int getCount() {
                return viewContainter.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                // A failed removal is logged and ignored so the pager can go on paging.
                try {
                    ((ViewPager) container).removeView(viewContainter.get(position));
                } catch (Exception e) {
                    LogUtil.logError(TAG, "", e);
                }
            }
            /**
             * 获取View,类似BaseAdapter的getView
             */
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(viewContainter.get(position));
                return viewContainter.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });
        // Swipes drive the tab width animation frame by frame, and a settled page updates currPage
        // before the full restyle so later touch handling sees the new page.
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
                //状态改变
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
                setTagBgStyle(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                currPage = position;
                setPagerSelectedStyle(position);
            }
        });
        // 添加点击事件
        chatTitleLayout.setOnClickListener(this);
        reportTitleLayout.setOnClickListener(this);
        postTitleLayout.setOnClickListener(this);
        footTitleLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        reportOptTxt.setOnClickListener(this);
        noDataLayout.setOnClickListener(this);
        // The evaluate and report lists share one touch listener, so a drag on either toggles the
        // input layout by the same rules.
        xListView.setOnTouchListener(onTouchListener);
        reportXListView.setOnTouchListener(onTouchListener);
        // The inner refreshable list and its pull-to-refresh wrapper both feed
        // chatRoomOnTouchListener, so touches reach the chat rules whichever view gets them first.
        listView = chatRoomListView.getRefreshableView();
        listView.setOnTouchListener(chatRoomOnTouchListener);
        chatRoomListView.setOnTouchListener(chatRoomOnTouchListener);
    }

    /**
     * Pauses both list helpers and passes the owner a listener with result code 2; when the owner
     * calls that listener back, the report list reloads its newest posts, and a failure there is
     * only logged.
     */
    private void reportOnClick() {
        if (evaluateListHelp != null) {
            evaluateListHelp.onPause();
        }
        if (routeLineListHelp != null) {
            routeLineListHelp.onPause();
        }
        ResultListener<Object> refreshListener = new ResultListener<Object>() {

            @Override
            public void onResult(int requestCode, int resultCode, Object result) {
                try {
                    if (routeLineListHelp != null) {
                        routeLineListHelp.refreshPostList(LoadDirection.NEW);
                    }
                } catch (Exception e) {
                    LogUtil.logError(TAG, "", e);
                }
            }
        };
        if (mainBackListener != null) {
            mainBackListener.onResult(0, 2, refreshListener);
        }
    }

    /**
     * 设置底部操作按钮样式
     *
     * @param position
     */
    private void setBottomOptStyle(int position) {
        // Both lists are paused on every page change, whichever page is selected.
        if (evaluateListHelp != null) {
            evaluateListHelp.onPause();
        }
        if (routeLineListHelp != null) {
            routeLineListHelp.onPause();
        }
        // The input layout and report button are made visible first; the activity calls below then
        // decide whether the chat input shows.
        activity.chatRoomInputLayout.setVisibility(View.VISIBLE);
        reportOptLayout.setVisibility(View.VISIBLE);
        // On the chat page the content keeps a dp80 bottom gap, the bottom tags show, and the chat
        // input follows whether bottomDiscussLayout1 is visible.
        if (position == 0) {
            resetChatRoomContentLayout(false);
            activity.setBottomTagLayout(true);
            if (activity.bottomDiscussLayout1.getVisibility() == View.VISIBLE) {
                activity.showChatRoomInPutLayout(true);
            } else {
                activity.showChatRoomInPutLayout(false);
            }
            // The station list is set only while flushHeightFlag is 0 and the discuss layout is
            // visible, and this check runs on every page.
            if (activity.flushHeightFlag == 0 && activity.bottomDiscussLayout1.getVisibility() == View.VISIBLE) {
                activity.setStationProtaitListView(true);
            }
            return;
        } else {
            if (activity.flushHeightFlag == 0 && activity.bottomDiscussLayout1.getVisibility() == View.VISIBLE) {
                activity.setStationProtaitListView(true);
            }
            // Other pages hide the bottom tags and the chat input.
            activity.setBottomTagLayout(false);
            activity.showChatRoomInPutLayout(false);
        }
    }

    /**
     * 设置页面选择状态
     *
     * @param i
     */
    final void setPagerSelectedStyle(int i) {
        // 设置文字与顶部栏的样式
        setTagTextColor(i);
        // Text and tab widths are applied before the bottom bar, since setBottomOptStyle pauses
        // the lists right after setTagTextColor may have started showing one.
        setBottomOptStyle(i);
    }

    /**
     * 设置文字颜色
     */
    private void setTagTextColor(int i) {
        // The selected tab gets the screen width minus two dp60 tabs, its neighbours dp60, and the
        // far tab 0; at 1080 px wide with dp60 = 180, page 1 gives 180 + 720 + 180 = 1080.
        @SuppressWarnings("deprecation") int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        if (i == 0) {
            // The static pushRetryCount is 1 only while the chat page is selected; every other
            // branch sets it to 0.
            BaseApplication.pushRetryCount = 1;
            activity.currPager = 0;
            activity.showHintRouteBottomMoreTag(false);
            // Builds the chat helper here as well, with the same arguments as show(), if a route
            // is known but no helper exists yet.
            if (chatRoomHelp == null && currRoute != null) {
                String roomId = getRoomId();
                chatRoomHelp = new ChatRoomHelp(activity,
                        baseApplication, chatRoomView, activity.chatRoomInputLayout, activity.danMuLayout,
                        inOutTv, roomId, 1, true, currRoute);
                showChatRoomButtomLayout(activity.getChatRoomButtomLayoutShow());
            }
            chatTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title_ed));
            reportTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title));
            postTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title));
            footTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title));
            chatTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            reportTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            postTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            footTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            chatBgImg.setVisibility(View.VISIBLE);
            reportBgImg.setVisibility(View.GONE);
            postBgImg.setVisibility(View.GONE);
            LayoutParams layoutParam0 = (LayoutParams) chatTitleLayout.getLayoutParams();
            // On page 0 a dp60 left margin takes the place of the missing left neighbour, so
            // margin, chat and report tabs add up to the full width.
            layoutParam0.width = width - dp60 - dp60;
            layoutParam0.leftMargin = dp60;
            chatTitleLayout.setLayoutParams(layoutParam0);
            LayoutParams layoutParam1 = (LayoutParams) reportTitleLayout.getLayoutParams();
            layoutParam1.width = dp60;
            reportTitleLayout.setLayoutParams(layoutParam1);
            LayoutParams layoutParam2 = (LayoutParams) postTitleLayout.getLayoutParams();
            layoutParam2.width = 0;
            postTitleLayout.setLayoutParams(layoutParam2);
        } else if (i == 1) {
            BaseApplication.pushRetryCount = 0;
            activity.currPager = 1;
            activity.showHintRouteBottomMoreTag(false);
            chatTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title));
            reportTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title_ed));
            postTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title));
            footTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title));
            chatTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            reportTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            postTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            footTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            chatBgImg.setVisibility(View.GONE);
            reportBgImg.setVisibility(View.VISIBLE);
            postBgImg.setVisibility(View.GONE);
            // The bottom report button text changes with the page: this one on the report page and
            // another on the evaluate page.
            reportOptTxt.setText("帮助其他等车的小伙伴");
            // Loads the report list only on the first selection after show() or reportShow() set
            // the flag.
            if (isRefreshLineRoute && routeLineListHelp != null) {
                routeLineListHelp.showList();
                isRefreshLineRoute = false;
            }
            LayoutParams layoutParam0 = (LayoutParams) chatTitleLayout.getLayoutParams();
            layoutParam0.width = dp60;
            layoutParam0.leftMargin = 0;
            chatTitleLayout.setLayoutParams(layoutParam0);
            LayoutParams layoutParam1 = (LayoutParams) reportTitleLayout.getLayoutParams();
            layoutParam1.width = width - dp60 - dp60;
            reportTitleLayout.setLayoutParams(layoutParam1);
            LayoutParams layoutParam2 = (LayoutParams) postTitleLayout.getLayoutParams();
            layoutParam2.width = dp60;
            postTitleLayout.setLayoutParams(layoutParam2);
        } else if (i == 2) {
            BaseApplication.pushRetryCount = 0;
            activity.showHintRouteBottomMoreTag(false);
            chatTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title));
            reportTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title));
            postTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title_ed));
            footTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title));
            chatTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            reportTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            postTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            footTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            chatBgImg.setVisibility(View.GONE);
            reportBgImg.setVisibility(View.GONE);
            postBgImg.setVisibility(View.VISIBLE);
            activity.currPager = 2;
            // The evaluate page also asks the activity for a guide hint on each selection.
            activity.showGuideHintLayout(UiEvent.BUS_LIST_XING_INFO);
            reportOptTxt.setText("吐槽一下");
            // Loads the evaluate list only on the first selection after show().
            if (isRefreshEvaluateList && evaluateListHelp != null) {
                evaluateListHelp.showList();
                isRefreshEvaluateList = false;
            }
            LayoutParams layoutParam0 = (LayoutParams) chatTitleLayout.getLayoutParams();
            layoutParam0.width = 0;
            layoutParam0.leftMargin = 0;
            chatTitleLayout.setLayoutParams(layoutParam0);
            LayoutParams layoutParam1 = (LayoutParams) reportTitleLayout.getLayoutParams();
            layoutParam1.width = dp60;
            reportTitleLayout.setLayoutParams(layoutParam1);
            LayoutParams layoutParam2 = (LayoutParams) postTitleLayout.getLayoutParams();
            layoutParam2.width = width - dp60 - dp60;
            postTitleLayout.setLayoutParams(layoutParam2);
        } else if (i == 3) {
            BaseApplication.pushRetryCount = 0;
            activity.currPager = 3;
            activity.showHintRouteBottomMoreTag(false);
            chatTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title_ed_purple));
            postTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title_ed_purple));
            reportTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title_ed_purple));
            footTitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.top_menu_title_ed));
            if (footprintHelp != null) {
                footprintHelp.showList();
            }
        }
    }

    /**
     * A show request makes the chat input visible; a hide request hides it only when the current
     * page's list has at least one item, so an empty page keeps its input.
     */
    final void showInputButtom(boolean visible) {
        if (activity != null) {
            if (visible) {
                if (activity.chatRoomInputLayout.getVisibility() == View.GONE) {
                    activity.chatRoomInputLayout.setVisibility(View.VISIBLE);
                }
            } else if (activity.chatRoomInputLayout.getVisibility() == View.VISIBLE) {
                // On the chat page, hiding also closes the keyboard and the expression and more
                // panels through hintInPutLayout.
                if (currPage == 0) {
                    if (chatRoomHelp != null && chatRoomHelp.getItemCount() > 0) {
                        activity.chatRoomInputLayout.setVisibility(View.GONE);
                        hintInPutLayout();
                    }
                } else if (currPage == 2) {
                    if (evaluateListHelp != null && evaluateListHelp.adapter != null && evaluateListHelp.adapter.getCount() > 0) {
                        activity.chatRoomInputLayout.setVisibility(View.GONE);
                    }
                } else if (currPage == 1) {
                    if (routeLineListHelp != null && routeLineListHelp.adapter != null
                            && routeLineListHelp.adapter.getCount() > 0) {
                        activity.chatRoomInputLayout.setVisibility(View.GONE);
                    }
                }
            }
            // Every hide request, whether or not it hid the input, also hides the bottom "more"
            // hint.
            if (!visible) {
                activity.showHintRouteBottomMoreTag(false);
            }
        }
    }

    /**
     * Pauses both lists before telling the owner, through result code 1, to handle the back
     * action.
     */
    public void backOnClick() {
        if (evaluateListHelp != null) {
            evaluateListHelp.onPause();
        }
        if (routeLineListHelp != null) {
            routeLineListHelp.onPause();
        }
        if (mainBackListener != null) {
            mainBackListener.onResult(0, 1, 0);
        }
    }

    public void chatRoomOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (chatRoomHelp != null) {
            chatRoomHelp.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tab clicks only move the pager; the restyle comes from onPageSelected, which the pager fires
     * when the page actually changes.
     */
    public void chatTagOnClick() {
        viewPager.setCurrentItem(0);
    }

    public void downCar() {
        if (chatRoomHelp != null) {
            chatRoomHelp.downCar();
        }
    }

    public void evaluateTagOnClick() {
        viewPager.setCurrentItem(2);
    }

    /**
     * Reloads the footprint list only while the pager shows page 2.
     */
    public void footShowList() {
        if (viewPager.getCurrentItem() == 2 && footprintHelp != null) {
            footprintHelp.showList();
        }
    }

    public void footTagOnClick() {
        viewPager.setCurrentItem(3);
    }

    public int getCurrPage() {
        return currPage;
    }

    /**
     * Closes the soft keyboard and both chat panels; without a chat helper it does nothing.
     */
    public void hintInPutLayout() {
        if (chatRoomHelp != null) {
            chatRoomHelp.hideSoftInputFromWindow(null);
            chatRoomHelp.showHideExpressionLayout(false);
            chatRoomHelp.showHideMoreLayout(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The no-data placeholder on the evaluate page opens report riding rather than switching
        // tabs.
        switch (v.getId()) {
            case R.id.route_detail_chatroom_title_layout:
                chatTagOnClick();
                break;

            case R.id.route_detail_reportriding_title_layout:
                reportTagOnClick();
                break;
            case R.id.no_data_layout:
                reportRidingOnClick();
                break;

            case R.id.route_detail_evaluate_title_layout:
                evaluateTagOnClick();
                break;

            case R.id.route_detail_footprint_title_layout:
                footTagOnClick();
                break;

            case R.id.route_bottom_back_layout:
                backOnClick();
                break;

            case R.id.route_bottom_report_txt:
                reportOnClick();
                break;

            default:
                break;
        }
    }

    /**
     * Releases the list helpers and clears the page list; activity and viewContainter are null
     * afterwards, so no other method should be called after this.
     */
    public void onDestroy() {
        activity = null;
        baseApplication = null;
        if (routeLineListHelp != null) {
            routeLineListHelp.onDestroy();
            routeLineListHelp = null;
        }
        if(chatRoomHelp != null) {
            chatRoomHelp.onDestroy();
        }
        if (evaluateListHelp != null) {
            evaluateListHelp.onDestroy();
            evaluateListHelp = null;
        }
        if(viewContainter != null){
            viewContainter.clear();
            viewContainter = null;
        }
    }

    public void onPause() {
        if (evaluateListHelp != null) {
            evaluateListHelp.onPause();
        }
        if (routeLineListHelp != null) {
            routeLineListHelp.onPause();
        }
    }

    /**
     * Only the evaluate page refreshes on resume, and only its order list.
     */
    public void onResume() {
        if (currPage == 2 && evaluateListHelp != null) {
            evaluateListHelp.resetOrderList();
        }
    }

    public void postCommentBack(int from, long commentId, int num) {
        if (evaluateListHelp != null) {
            evaluateListHelp.postCommentBack(from, commentId, num);
        }
    }

    public void qiangDangOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (evaluateListHelp != null) {
            evaluateListHelp.qiangDangOnActivityResult(requestCode, resultCode,
                    data);
        }
    }

    /**
     * Asks the evaluate helper to load its newest items.
     */
    public void refreshEvaluateData() {
        if (evaluateListHelp != null) {
            evaluateListHelp.addItemToContainer(LoadDirection.NEW);
        }
    }

    public void reportEvaluateListOnActivityResult(int requestCode,
                                                   int resultCode, Intent data) {
        if (evaluateListHelp != null) {
            evaluateListHelp.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A default user is sent to the login screen with KEY_LOGIN_FROM set to 1; any other user goes
     * on to the activity's own report riding handler, and any exception is logged.
     */
    public void reportRidingOnClick() {
    	try {
    		//是否为默认用户
    		if(activity.isDefaultUser()){
    			Intent intent = new Intent(activity,	LoginActivity3.class);
    			intent.putExtra(AppConfig.KEY_LOGIN_FROM, 1);
    			activity.startActivity(intent);
    		}else{
    			activity.reportRidingOnClick();
    		}
    	} catch (Exception e) {
    		LogUtil.logError(TAG, "", e);
    	}
    }

    /**
     * With the report page open the list reloads now; on another page the flag makes it reload on
     * the next selection. Before show() builds the helper this does nothing.
     */
    public void reportShow(RouteDetail currRoute, BaseStation currStation) {
        if (routeLineListHelp != null) {
            routeLineListHelp.setCurrRoute(currRoute);
            routeLineListHelp.setCurrStation(currStation);
            if (currPage == 1) {
                routeLineListHelp.showList();
            } else {
                isRefreshLineRoute = true;
            }
        }
    }

    public void reportTagOnClick() {
        viewPager.setCurrentItem(1);
    }

    /**
     * true drops all margins so the chat content fills the page; false leaves a dp80 bottom gap
     * for the input layout.
     */
    public void resetChatRoomContentLayout(boolean flag) {
        LayoutParams params = (LayoutParams) chatContent.getLayoutParams();
        if (flag) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(0, 0, 0, dp80);
        }
        chatContent.setLayoutParams(params);
    }

    public void sendRedPayClick() {
        if (chatRoomHelp != null) {
            chatRoomHelp.sendRedPayClick();
        }
    }

    /**
     * Interpolates the tab widths between the resting layouts that setTagTextColor sets, using
     * positionOffset from 0 toward 1 while moving to the next page.
     */
    protected void setTagBgStyle(int position, float positionOffset) {
        @SuppressWarnings("deprecation")
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        if (position == 0) {
            if (positionOffset > 0) {
                // From page 0 toward 1 the chat tab shrinks from W-2·dp60 to dp60 and its left
                // margin from dp60 to 0; at W=1080, dp60=180 and offset 0.5, chat is 450, margin
                // 90, report 450 and post 1080-450-450-90 = 90.
                int chatLayoutWidth = width - dp60 - dp60;
                float variance = (chatLayoutWidth - dp60) * positionOffset;
                float leftMargin = dp60 * (1 - positionOffset);
                chatLayoutWidth = (int) (chatLayoutWidth - variance);
                LayoutParams layoutParam0 = (LayoutParams) chatTitleLayout.getLayoutParams();
                layoutParam0.leftMargin = (int) leftMargin;
                layoutParam0.width = chatLayoutWidth;
                chatTitleLayout.setLayoutParams(layoutParam0);
                int reportLayoutWidth = (int) (dp60 - (dp60 - (width - dp60 - dp60)) * positionOffset);
                LayoutParams layoutParam1 = (LayoutParams) reportTitleLayout.getLayoutParams();
                layoutParam1.width = reportLayoutWidth;
                reportTitleLayout.setLayoutParams(layoutParam1);
                LayoutParams layoutParam2 = (LayoutParams) postTitleLayout.getLayoutParams();
                // The post tab takes what is left, so the row always sums to the screen width; at
                // offset 1 this gives chat 180, report 720, post 180, which is page 1's resting
                // layout.
                layoutParam2.width = width - chatLayoutWidth - reportLayoutWidth - (int) leftMargin;
                postTitleLayout.setLayoutParams(layoutParam2);
            }
        } else if (position == 1) {
            if (positionOffset > 0) {
                // From page 1 toward 2 the chat tab shrinks from dp60 to 0 and the report tab from
                // W-2·dp60 to dp60; at offset 0.5 (W=1080) that is chat 90, report 450 and post
                // 1080-90-450-90 = 450.
                int chatLayoutWidth = (int) (dp60 - (dp60 - 0) * positionOffset);
                LayoutParams layoutParam0 = (LayoutParams) chatTitleLayout.getLayoutParams();
                layoutParam0.width = chatLayoutWidth;
                layoutParam0.leftMargin = 0;
                chatTitleLayout.setLayoutParams(layoutParam0);

                int reportLayoutWidth = (width - dp60 - dp60);
                reportLayoutWidth = (int) (reportLayoutWidth - (reportLayoutWidth - dp60) * positionOffset);
                LayoutParams layoutParam1 = (LayoutParams) reportTitleLayout.getLayoutParams();
                layoutParam1.width = reportLayoutWidth;
                reportTitleLayout.setLayoutParams(layoutParam1);

                LayoutParams layoutParam2 = (LayoutParams) postTitleLayout.getLayoutParams();
                // The dp60·offset term keeps post from taking the full remainder mid-swipe; at
                // offset 1 post ends at 1080-0-180-180 = 720, page 2's resting width.
                layoutParam2.width = width - chatLayoutWidth - reportLayoutWidth - (int) (dp60 * positionOffset);
                postTitleLayout.setLayoutParams(layoutParam2);
            } else {
                // With offset 0 on page 1 the variance and margin are 0, so this sets page 1's
                // resting layout: chat dp60, report W-2·dp60, post dp60.
                float variance = (dp60 - (width - dp60 - dp60)) * positionOffset;
                float leftMargin = dp60 * (positionOffset);
                int chatLayoutWidth = (int) (dp60 - variance);
                LayoutParams layoutParam0 = (LayoutParams) chatTitleLayout.getLayoutParams();
                layoutParam0.width = chatLayoutWidth;
                layoutParam0.leftMargin = (int) leftMargin;
                chatTitleLayout.setLayoutParams(layoutParam0);

                int reportLayoutWidth = width - dp60 - dp60;
                reportLayoutWidth = (int) (reportLayoutWidth - (dp60 - reportLayoutWidth) * positionOffset);
                LayoutParams layoutParam1 = (LayoutParams) reportTitleLayout.getLayoutParams();
                layoutParam1.width = reportLayoutWidth;
                reportTitleLayout.setLayoutParams(layoutParam1);

                LayoutParams layoutParam2 = (LayoutParams) postTitleLayout.getLayoutParams();
                layoutParam2.width = width - chatLayoutWidth - reportLayoutWidth - (int) leftMargin;
                postTitleLayout.setLayoutParams(layoutParam2);
            }
        } else if (position == 2) {
            // Adjusts only for a negative offset; at offset 0 the layout set by setTagTextColor
            // for page 2 is left as it is.
            if (positionOffset < 0) {
                int chatLayoutWidth = (int) (0 - (0 - dp60) * positionOffset);
                LayoutParams layoutParam0 = (LayoutParams) chatTitleLayout.getLayoutParams();
                layoutParam0.width = chatLayoutWidth;
                layoutParam0.leftMargin = 0;
                chatTitleLayout.setLayoutParams(layoutParam0);

                int reportLayoutWidth = width - dp60 - dp60;
                reportLayoutWidth = (int) (dp60 - (reportLayoutWidth - dp60) * positionOffset);
                LayoutParams layoutParam1 = (LayoutParams) reportTitleLayout.getLayoutParams();
                layoutParam1.width = reportLayoutWidth;
                reportTitleLayout.setLayoutParams(layoutParam1);

                LayoutParams layoutParam2 = (LayoutParams) postTitleLayout.getLayoutParams();
                layoutParam2.width = width - chatLayoutWidth - reportLayoutWidth;
                postTitleLayout.setLayoutParams(layoutParam2);
            }
        }
    }


    /**
     * Stores the route, makes sure every helper exists, resets both lists and then restyles the
     * page the activity last showed.
     */
    public void show(RouteDetail currRoute, BaseStation currStation) {
        // Until it runs, selecting a page only changes the page: the lists load once the helpers
        // exist. Helpers are created once and then only handed the new route and station.
        this.currRoute = currRoute;
        // An existing chat helper keeps its room and only takes the new route; otherwise one is
        // made for the current city's room.
        if (chatRoomHelp != null) {
            chatRoomHelp.resetRouteDetail(currRoute);
        } else {
            String roomId = getRoomId();
            chatRoomHelp = new ChatRoomHelp(activity,
                    baseApplication, chatRoomView, activity.chatRoomInputLayout, activity.danMuLayout,
                    inOutTv, roomId, 1, true, currRoute);
            showChatRoomButtomLayout(activity.getChatRoomButtomLayoutShow());
        }
        if (routeLineListHelp == null) {
            routeLineListHelp = new RoutLineListHelp(activity,
                    baseApplication, reportView, null);
        }
        if (footprintHelp == null) {
            footprintHelp = new FootprintListHelp(activity,
                    baseApplication, footprintView, null);
        }
        if (evaluateListHelp == null) {
            evaluateListHelp = new EvaluateListHelp2(activity,
                    baseApplication, evaluateView, 1, postListBackListener);
        }
        routeLineListHelp.setCurrRoute(currRoute);
        routeLineListHelp.setCurrStation(currStation);
        // Both lists are reset here, but they reload only through the flags set just below when
        // their page is selected.
        routeLineListHelp.resetList();
        evaluateListHelp.setCurrRoute(currRoute);
        evaluateListHelp.setCurrStation(currStation);
        evaluateListHelp.resetLineList();
        evaluateListHelp.resetList();
        isRefreshLineRoute = true;
        isRefreshEvaluateList = true;
        // setPagerSelectedStyle is called directly because setCurrentItem fires no selection when
        // the pager is already on that page.
        if (activity != null) {
            viewPager.setCurrentItem(activity.currPager);
            setPagerSelectedStyle(activity.currPager);
        } else {
            viewPager.setCurrentItem(0);
            setPagerSelectedStyle(0);
        }
    }

    public void showChatRoomButtomLayout(boolean isShow) {
        if (chatRoomHelp != null) {
            chatRoomHelp.setBottomLayoutShow(isShow);
        }
    }

    public void showPhotoPager() {
        if (chatRoomHelp != null) {
            chatRoomHelp.photoOnClick();
        }
    }

    public void upCar() {
        if (chatRoomHelp != null) {
            chatRoomHelp.upCar();
        }
    }
    
    /**
     * Tracks vertical drags on the chat list: each travel of more than scrollH pixels fires once
     * and then moves the baseline, so a long drag can fire again. It returns false, so the list
     * still scrolls.
     */
    private View.OnTouchListener chatRoomOnTouchListener = new OnTouchListener() {
        private boolean isFirst = true;
        private int firstY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    firstY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveY = (int) event.getY();
                    // The first MOVE of a gesture replaces the DOWN position as the baseline; with
                    // DOWN at y=400 and a first move at 410, a move to 470 gives wY 60 > 50 and
                    // fires.
                    if (isFirst) {
                        firstY = moveY;
                        isFirst = false;
                    }
                    int wY = moveY - firstY;
                    // A drag down shows the input and restores the dp80 gap under the chat
                    // content.
                    if (wY > scrollH) {
                        firstY = moveY;
                        showInputButtom(true);
                        resetChatRoomContentLayout(false);
                    } else if (wY < -scrollH) {
                        firstY = moveY;
                        if(chatRoomHelp != null && chatRoomHelp.getItemCount() > 0) {
                            if (activity.flushHeightFlag == 0) {
                                activity.flushHeight(-1);
                            }
                        }
                        resetChatRoomContentLayout(true);
                        showInputButtom(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // UP re-arms isFirst so the next gesture takes a new baseline.
                    isFirst = true;
                    break;
            }
            return false;
        }
    };

    /**
     * Drag threshold in raw pixels from MotionEvent.getY, not scaled by density, shared by both
     * touch listeners.
     */
    int scrollH = 50;

    /**
     * Lets the bus detail page hand the touches of its resize areas to the same handling.
     */
    public boolean onTouchListener(View v, MotionEvent event) {
        // Delegates to the same listener object as the evaluate and report lists, so their drag
        // state and baseline are shared.
        return onTouchListener.onTouch(v, event);
    }

    /**
     * Same drag rules as the chat listener, but it leaves the chat content margin alone, and a
     * drag up calls flushHeight(-1) whenever flushHeightFlag is 0, whatever the item count.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        private boolean isFirst = true;
        private int firstY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    firstY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveY = (int) event.getY();
                    if (isFirst) {
                        firstY = moveY;
                        isFirst = false;
                    }
                    int wY = moveY - firstY;
                    if (wY > scrollH) {
                        firstY = moveY;
                        showInputButtom(true);
                    } else if (wY < -scrollH) {
                        firstY = moveY;
                        if (activity.flushHeightFlag == 0) {
                            activity.flushHeight(-1);
                        }
                        showInputButtom(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isFirst = true;
                    break;
            }
            return false;
        }
    };

    /**
     * The inner list of the chat pull-to-refresh view, set in init() so it can take the chat touch
     * listener.
     */
    private ListView listView;

    /**
     * Callback handed to EvaluateListHelp2 in show(); it does nothing, so results reported through
     * it are dropped.
     */
    private ResultListener<Object> postListBackListener = new ResultListener<Object>() {

        @Override
        public void onResult(int requestCode, int resultCode, Object result) {
        }
    };

}
