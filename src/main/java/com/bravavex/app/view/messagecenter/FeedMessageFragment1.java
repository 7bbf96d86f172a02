package com.bravavex.app.view.messagecenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.view.base.BaseFragment;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.dao.post.PublishFailDAO;
import com.bravavex.app.adapter.post.list.FeedMessageAdapter1;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.enums.common.ItemType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.common.TrafficWay;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteStat;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.AnimUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.PhotoPathUtil;
import com.bravavex.app.util.PrefUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.image.BigImageLoader;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.service.share.ShareCommonHelper;
import com.bravavex.app.ui.MainActivity;
import com.bravavex.app.ui.comment.PublicCommentsActivity;
import com.bravavex.app.ui.more.ReportPoliceActivity1;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.publishmessage.PublishActivity;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//信息流 主Fragment
@SuppressLint("ValidFragment")
public final class FeedMessageFragment1 extends BaseFragment {

    private RelativeLayout shareLayout;
    private LinearLayout routeInfoLayout;
    private TextView userCountView;
    private TextView postCountView;
    private TextView routeNameView;
    private CircularImage logoImage;
    private LinearLayout menuLeftLayout;
    private View headerView;
    ImageView menuOpenIcon;
    ImageView menuCloseIcon;
    RelativeLayout floatingMenuLayout;
    private RelativeLayout cameraLayout;
    ImageView cameraIcon;
    private RelativeLayout publishLayout;
    ImageView publishIcon;
    private RelativeLayout reportLayout;
    ImageView reportIcon;
    private RelativeLayout contactLayout;
    ImageView contactIcon;
    private ImageView headerImage;
    private RelativeLayout refreshButtonLayout;
    private RelativeLayout refreshLayout;
    LinearLayout topButtonLayout;
    TextView topButtonText;
    private TextView unreadBadgeView;
    public TextView titleView;
    public RelativeLayout titleLayout;
    private TextView boardingButtonText;
    private View listHeaderView;

    int savedScrollX = 0;
    int savedScrollY = 0;
    boolean menuExpanded = false;

    FeedMessagePresenter feedPresenter;

    private int routeIndex;
    private int routeIndexFlag;

    private PostVO pendingCommentPost;
    private PostVO pendingSharePost;
    private ShareCommonHelper shareService;

    private NetworkChangeReceiver networkReceiver;
    private UserUpReceiver userUpReceiver;

    public FeedMessageFragment1() {
    }

    /**
     * The three-argument constructor supplies the application, activity and context that
     * onCreateView and init read.
     */
    public FeedMessageFragment1(BaseApplication baseApplication, Activity mActivity, Context mContext) {
        super(baseApplication, mActivity, mContext);
    }

    /**
     * A missing stat shows zero users and zero posts instead of keeping the old numbers.
     */
    private void updateRouteStat(RouteStat routeStat) {
        if (routeStat == null) {
            userCountView.setText("0");
            postCountView.setText("0");
        } else {
            userCountView.setText(routeStat.getCurrUserCount() + "");
            postCountView.setText(routeStat.getPostCount() + "");
        }
    }

    // 展开或收起悬浮菜单
    void toggleFloatingMenu() {
        // The flag is flipped before the animation is chosen, so the animation always matches the
        // new state.
        menuExpanded = !menuExpanded;
        if (menuExpanded) {
            AnimUtil.showMenu(floatingMenuLayout, menuOpenIcon, menuCloseIcon);
        } else {
            AnimUtil.hideMenu(floatingMenuLayout, menuOpenIcon, menuCloseIcon);
        }
    }

    void onContactClick() {
        if (isDefaultUser()) {
            // Guest users must log in first. The request code tells onActivityResult which action
            // to repeat afterwards.
            startLoginForResult(43);
        } else {
            ((MainActivity) getActivity()).menuLeftOnChange(ItemType.CONTACT.a());
            resetFloatingMenu();
        }
    }

    void onCameraClick() {
        if (isDefaultUser()) {
            startLoginForResult(42);
        } else if (feedPresenter.f()) {
            openCamera();
            resetFloatingMenu();
        } else {
            resetFloatingMenu();
            feedPresenter.a(3);
        }
    }

    void onPublishClick() {
        if (isDefaultUser()) {
            startLoginForResult(41);
        } else if (feedPresenter.f()) {
            openPublish();
            resetFloatingMenu();
        } else {
            resetFloatingMenu();
            feedPresenter.a(2);
        }
    }

    private void updateTopButton() {
        // This clears the click handler set by the failure branch of onPostResult. Otherwise the
        // old handler and its post would stay attached when the button is reused.
        topButtonLayout.setOnClickListener(null);
        // The top button is shown, in black, only when MainActivity was opened with pageOpenType
        // 1.
        if (((MainActivity) mActivity).pageOpenType == 1) {
            topButtonText.setTextColor(Color.BLACK);
            topButtonText.setText(mActivity.getString(R.string.fragment_feed_message_top_btn2));
            topButtonLayout.setVisibility(View.VISIBLE);
        } else {
            topButtonLayout.setVisibility(View.GONE);
        }
    }

    private void updateRouteInfo() {
        RouteDetail route = baseApplication.d;
        if (route != null) {
            TrafficWay trafficWay = UserUtils.getTrafficWay(route.getTrafficWay(), baseApplication);
            logoImage.setImageResource(trafficWay.logoId);
            TextView routeNameTV = routeNameView;

            String name = route.getName();
            // For bus routes, a name made only of digits gets the 路 suffix, so "12" is shown as
            // "12路". Full-width parentheses are then turned into ASCII ones, so "1路（区间）" becomes
            // "1路(区间)".
            if (this.trafficWay == TravelWay.BUS.a() && !StringUtil.isBlank(name) && ListUtil.matches("^\\d+$", name)) {
                name = name + "路";
            }

            name = name.replace("（", "(");
            name = name.replace("）", ")");

            routeNameTV.setText(name);

            feedPresenter.c();

            // 刷新路线的统计信息
            loadRouteStat();
        }
    }

    private void loadRouteStat() {
        // A cached route stat is shown directly. Otherwise it is fetched by a background task on
        // the shared executor.
        RouteDetail rd = LineSearchHisStore.c(baseApplication, baseApplication.d);
        if (rd != null && rd.getRouteStat() != null) {
            updateRouteStat(rd.getRouteStat());
        } else {
            RouteStatLoadTask routeStatLoadTask = new RouteStatLoadTask(this, (byte) 0);
            routeStatLoadTask.executeOnExecutor(TaskExecutors.EXECUTOR);
        }
    }

    public final void setRouteIndex(int index) {
        routeIndex = index;
        routeIndexFlag = 1;
    }

    @Override
    protected void init() {
        if (cache != null) {
            cache.clear();
        }
        headerImage.setImageResource(R.drawable.loading_post_header);

        // The presenter must exist before updateRouteInfo() runs, because that method calls
        // feedPresenter.c().
        feedPresenter = new FeedMessagePresenter(mActivity, mActivity, this, baseApplication);

        final AppDatabaseHelper dbHelper = AppDatabaseHelper.getInstance(mActivity);

        postDAO = new PostDAO(dbHelper);

        updateRouteInfo();


        try {
            // Each receiver is registered only while its field is null, so a repeated init() does
            // not register a second copy. onDestroy nulls both fields after unregistering.
            if (null == networkReceiver) {
                networkReceiver = new NetworkChangeReceiver(this);
                IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                mContext.registerReceiver(networkReceiver, intentFilter);
            }

            if (null == userUpReceiver) {
                userUpReceiver = new UserUpReceiver(this);
                IntentFilter filter33 = new IntentFilter("com.bravavex.app.broadcast.ACTION_UP_ROUTESET");
                mContext.registerReceiver(userUpReceiver, filter33);
            }
        } catch (Exception ex) {
            Logger.log("FeedMessageFragment1", "", ex);
        }

        c();

        /**
         * 设置ListView
         */
        listView.a(this);
        listView.c(true);
        listView.setLayoutAnimation(UserUtils.createListAnimation());
        adapter = new FeedMessageAdapter1(mActivity, baseApplication, mActivity, listHeaderView, this, bigImageLoader, smallImageLoader, listView);
        listView.a(adapter);

        // The saved scroll position starts at zero. reloadFeed scrolls back to it after reloading.
        savedScrollX = 0;
        savedScrollY = 0;
        // 初次加载
        initialLoad = true;

        requestSeq = 0;

        String time = PrefUtil.getString("_feed_message_refresh_time");
        listView.b(time);

        RouteDetail routeDetail = baseApplication.d;

        RouteDetail rd1 = LineSearchHisStore.c(baseApplication, routeDetail);

        // There are four cases. With no cached route record, the feed loads. With a cached stat
        // showing more than zero current users, the feed also loads. With zero users, a(true) is
        // called instead. If a record exists but has no stat, nothing is requested here.
        if (rd1 == null) {
            //加载数据
            listView.g();
            // requestSeq is incremented before every a(LoadDirection) call, so each load request gets
            // its own number. Keep this order at every call site.
            requestSeq++;
            a(LoadDirection.OLD);
        } else if (rd1.getRouteStat() != null) {
            if (rd1.getRouteStat().getCurrUserCount() > 0) {
                //加载数据
                listView.g();
                requestSeq++;
                a(LoadDirection.OLD);
            } else {
                a(true);
            }
        }

        updateTopButton();
        updateBoardingStatus();

        feedPresenter.a();
        feedPresenter.e();

        /** 显示未读条数 **/
        updateUnreadBadge();

        // This applies the index given through setRouteIndex. routeIndexFlag is 1 only once an
        // index has been set.
        a(routeIndex, routeIndexFlag);
    }

    public final void updateBoardingStatus() {
        try {
            // The label shows the opposite action to the current state. When f() is true the
            // button reads 下车, otherwise 上车. Errors are only logged.
            if (feedPresenter.f()) {
                Logger.log("FeedMessageFragment1", "用户当前为 上车 状态");
                boardingButtonText.setText("下车");
            } else {
                Logger.log("FeedMessageFragment1", "用户当前为 下车 状态");
                boardingButtonText.setText("上车");
            }
        } catch (Exception e) {
            Logger.log("FeedMessageFragment1", "", e);
        }
    }

    public final void updateUnreadBadge() {
        Map<Integer, Integer> unreads = baseApplication.D;
        Set<Integer> keys = unreads.keySet();
        int total = 0;
        for (Integer key : keys) {
            // Only the friend visitor, friend fans and all-posts unread types are added up. Other
            // unread types in the map are ignored.
            if (key == MessageCode.FRIEND_VISITOR.a() || key == MessageCode.FRIEND_FANS.a() || key == MessageCode.POST_ALL.a()) {
                total += unreads.get(key);
            }
        }
        if (total == 0) {
            unreadBadgeView.setVisibility(View.GONE);
        } else {
            // The count is capped for display, so 1200 unread is shown as 999.
            total = total > 999 ? 999 : total;
            unreadBadgeView.setVisibility(View.VISIBLE);
            unreadBadgeView.setText(total + "");
        }
    }

    public final void refreshTopButton() {
        updateTopButton();
    }

    public final void reloadFeed() {
        // Existing posts are cleared before a fresh load is requested. The list then returns to
        // the saved scroll position.
        adapter.clearPosts();
        requestSeq++;
        a(LoadDirection.OLD);
        listView.scrollTo(savedScrollX, savedScrollY);
    }

    public final void onPostResult(int resultCode, PostVO post) {
        if (resultCode != ResultCode.SUCCESS.a()) {
            topButtonLayout.setVisibility(View.VISIBLE);
            topButtonText.setTextColor(Color.RED);
            topButtonText.setText(mActivity.getString(R.string.fragment_feed_message_top_btn3));
            // On failure, the top button turns red, stays visible, and gets a click handler built
            // with the failed post.
            topButtonLayout.setOnClickListener(new ViewHolder(this, post));
        } else {
            topButtonLayout.setVisibility(View.GONE);

            a(false);

            updateRouteInfo();

            // Realtime traffic posts are not inserted into the list, but the adapter is still
            // notified. A police report additionally triggers checkPoliceReport().
            if (post.getContentType() != PostCategory.REALTIME_TRAFFIC.a()) {
                adapter.insertPostFirst(post);
                adapter.rebuildItems();
            }
            adapter.notifyDataSetChanged();//更新列表

            if (post.getContentType() == PostCategory.REPORT_POLICE.a()) {
                checkPoliceReport();
            }
        }
    }

    public final void onServerMessage(int type, String message) {
        Logger.log("FeedMessageFragment1", "收到到站提示消息：" + type + " " + message);
        // Type 2 is passed on as a(2, ...), and every other type as a(3, ...). Messages that
        // arrive before init() has created the presenter are dropped.
        if (type == 2 && feedPresenter != null) {
            //提示到站消息
            feedPresenter.a(2, message);
        } else if (feedPresenter != null) {
            feedPresenter.a(3, message);
        }
    }

    public final void openComments(PostVO postVO) {
        if (postVO != null) {
            if (isDefaultUser()) {
                // The post is kept so the comment page can open for it once login returns with
                // request code 44.
                pendingCommentPost = new PostVO();
                pendingCommentPost = postVO;

                int requestCode = 44;
                startLoginForResult(requestCode);//游客转正
            } else {
                Bundle args = new Bundle();
                args.putInt("FROM_CODE", 1);
                args.putSerializable("post", postVO);
                Intent intent = new Intent(mActivity, PublicCommentsActivity.class);
                intent.putExtras(args);
                mActivity.startActivityForResult(intent, 2);
            }
        }
    }

    public final void updatePostCount(Long targetId, int count) {
        // Updates with a null or zero target id, or a zero count, are ignored.
        if ((targetId != null && !targetId.equals(0L)) && count != 0) {
            // 更新ListView adapter中帖子的评论个数
            adapter.updateCommentCount(targetId, count);
            adapter.notifyDataSetChanged();
        }
    }

    public final void showToast(String msg) {
        showTopToast(msg);
    }

    public final void removePosts(List<Long> postIds) {
        // The adapter is changed and the route stat reloaded only when ListUtil.a returns false
        // for these ids.
        if (!ListUtil.containsEmpty(postIds, adapter)) {
            adapter.removePosts(postIds);
            adapter.rebuildItems();
            adapter.notifyDataSetChanged();//更新列表
            loadRouteStat();
        }
    }

    // 如果有关于当前车厢的预警消息提示用户
    @Override
    protected final void checkPoliceReport() {
        try {
            PostVO topPost = adapter.getPinnedPost();
            if (topPost != null) {
                String createTime = topPost.getCreateTime();
                if (!StringUtil.isBlank(createTime)) {
                    long createMills = DateUtil.b(createTime, "yyyy-MM-dd HH:mm:ss");
                    // The config value is multiplied by 1000, so it is treated as seconds. A
                    // pinned post older than that raises no warning. A createTime that fails to
                    // parse is caught and logged below.
                    if ((System.currentTimeMillis() - createMills) < ConfigCons.MAIN_NOTICE_REPORT_POLICE_INVALID_TIME * 1000) {
                        // 预警消息未失效
                        String content = topPost.getNickName() + "发起了车厢预警,车厢内有" + topPost.getContent() + ",请大家留意！";
                        feedPresenter.a(4, content);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.log("FeedMessageFragment1", "", ex);
        }
    }

    public static class UserUpReceiver extends BroadcastReceiver {

        final FeedMessageFragment1 fragment;

        public UserUpReceiver(FeedMessageFragment1 fragment) {
            this.fragment = fragment;
        }

        /**
         * This runs on the route-set broadcast and only refreshes the boarding button text.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("FeedMessageFragment1", "收到用户上车成功广播...");
            fragment.updateBoardingStatus();
        }
    }

    //网络连接状态广播接收器
    public static class NetworkChangeReceiver extends BroadcastReceiver {

        final FeedMessageFragment1 fragment;

        public NetworkChangeReceiver(FeedMessageFragment1 fragment1) {
            this.fragment = fragment1;
        }

        /**
         * This calls fragment.c() on every connectivity change broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            fragment.c();
        }
    }

    /**
     * Request codes 41 to 45 match the startLoginForResult calls in the click handlers. After a
     * successful login, the action that asked for it runs again. For 44 and 45, the post saved
     * before login is passed back in.
     */
    public final void onActivityResult(int requestCode, int resultCode) {
        //回调成功
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 42) {
                onCameraClick();
            } else if (requestCode == 41) {
                onPublishClick();
            } else if (requestCode == 43) {
                onContactClick();
            } else if (requestCode == 44) {
                openComments(pendingCommentPost);
            } else if (requestCode == 45) {
                sharePost(pendingSharePost);
            }
        }
    }

    @Override
    public final void onBackClick() {
        showSlidingMenu();
    }

    @Override
    public final void onRefresh() {
        requestSeq++;
        a(LoadDirection.NEW);
    }

    @Override
    public final void onLoadMore() {
        requestSeq++;
        a(LoadDirection.OLD);
    }

    public final void sharePost(PostVO post) {
        if (post != null) {
            if (isDefaultUser()) {
                // The post is kept so sharing can resume after login returns with request code 45.
                pendingSharePost = new PostVO();
                pendingSharePost = post;

                int requestCode = 45;
                startLoginForResult(requestCode);//游客转正
            } else if (post != null) {
                try {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setShareItem(5);//信息流

                    String sbTitle = post.getTravelWayView() + post.getRouteName();
                    shareInfo.setTitle(sbTitle);

                    shareInfo.setTextPrefix("#车到哪交通出行动态#【" + sbTitle + "】");

                    // Police reports leave the nickname field empty. Instead, the shared text is
                    // rewritten to name the reporter, the route and the reported content.
                    if (post.getContentType() == PostCategory.REPORT_POLICE.a()) {
                        shareInfo.setNickName("");
                    } else {
                        shareInfo.setNickName(" 来自车友：" + post.getNickName());
                    }

                    String content = post.getContent();
                    if (post.getContentType() == PostCategory.REPORT_POLICE.a()) {
                        content = "车友：" + post.getNickName() + " 在" + post.getRouteName() + "车厢内发起了车厢预警信息：车厢内有" + post.getContent() + ",请大家注意了!";
                    }
                    shareInfo.setText(content);
                    shareInfo.setUserId(baseApplication.c().getUserId());
                    // The source id is set only when the post has an id.
                    if (post.getPostId() != null) {
                        shareInfo.setSourceId(post.getPostId().toString());
                    }

                    // An image is attached only when the post has an image path. The URL requests
                    // the big image size.
                    if (!StringUtil.isBlank(post.getImagePath())) {
                        Map<String, String> params = new HashMap<String, String>();
                        int bigSize = SizeType.BIG.a();
                        params.put("imageType", bigSize + "");
                        String imageURL = PhotoPathUtil.getImageUrl(ResourceType.IMAGE_POST, post.getImagePath(), params);

                        shareInfo.setImageType(ResourceType.IMAGE_POST);
                        shareInfo.setImageId(post.getImagePath());
                        shareInfo.setImageURL(imageURL);
                    }

                    // The share helper is created on first use and reused for later shares.
                    if (shareService == null) {
                        shareService = new ShareCommonHelper(mActivity, baseApplication);
                    }
                    shareService.show(shareInfo, false, null);
                } catch (Exception ex) {
                    Logger.log("FeedMessageFragment1", "", ex);
                }
            }
        }
    }

    // 未读消息的显示
    @Override
    public final void clearUnreadCount() {
        // Only the all-posts unread entry is removed. MainActivity then refreshes its own unread
        // display.
        baseApplication.statusCodeMap.remove(MessageCode.POST_ALL.a());
        ((MainActivity) mActivity).setUserNotReadCountData();
    }

    public final void openCommentsForCurrent() {
        // 更新最新阅读时间
        PostVO topPost = adapter.getPinnedPost();
        // The top post's create time is stored as the last-read time for the current route before
        // its comments open. If the time cannot be parsed, the error is only logged and the
        // comment page still opens.
        if (topPost != null) {
            try {
                String createTime = topPost.getCreateTime();
                if (!StringUtil.isBlank(createTime)) {
                    long createMills = DateUtil.b(createTime, "yyyy-MM-dd HH:mm:ss");
                    LineSearchHisStore.a(baseApplication, baseApplication.d, createMills);
                }
            } catch (Exception ex) {
                Logger.log("FeedMessageFragment1", "", ex);
            }
            Bundle args = new Bundle();
            args.putInt("FROM_CODE", 1);
            args.putSerializable("post", topPost);
            Intent intent = new Intent(mActivity, PublicCommentsActivity.class);
            intent.putExtras(args);
            mActivity.startActivityForResult(intent, 2);
        }
    }

    public final void openReportPolice() {
        Intent intent = new Intent(mActivity, ReportPoliceActivity1.class);
        mActivity.startActivityForResult(intent, 22);
    }

    public final void openCamera() {
        Intent intent = new Intent(mActivity, CameraActivity.class);
        intent.putExtra("FROM_CODE", 10);
        mActivity.startActivityForResult(intent, 10);
    }

    public final void openPublish() {
        Intent intent = new Intent(mActivity, PublishActivity.class);
        intent.putExtra("FROM_CODE", 92);
        mActivity.startActivityForResult(intent, 3);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        a();

        try {
            // These receivers hold a reference to this fragment, so they are unregistered here and
            // their fields cleared. A later init() then registers fresh ones.
            mContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
            mContext.unregisterReceiver(userUpReceiver);
            userUpReceiver = null;
        } catch (Exception ex) {
            Logger.log("FeedMessageFragment1", "", ex);
        }
    }

    public final void toggleBoarding() {
        // When f() is true, a confirmation page opens and its callback acts on the presenter.
        // Otherwise feedPresenter.a(6) is called.
        if (feedPresenter.f()) {
            FeedMessagePresenter currFeedMessagePresenter = feedPresenter;
            //	对弹出界面回调确认下车
            ConfirmDownCallback downCallback = new ConfirmDownCallback(currFeedMessagePresenter);
            FeedMessagePresenter presenter = currFeedMessagePresenter;
            presenter.g().openDownConfirmPage(null, 21, true, downCallback);
        } else {
            feedPresenter.a(6);
        }
    }

    public final void resetFloatingMenu() {
        // This forces the menu into the closed state whatever the flag was, so it stays in step
        // with the closing animation.
        menuExpanded = false;
        AnimUtil.hideMenu(floatingMenuLayout, menuOpenIcon, menuCloseIcon);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Order matters here. The route fields read from baseApplication.d must be set before
        // init(), which reads trafficWay in updateRouteInfo. findViewById() must run before
        // setListener() and init(), because both use the views. baseApplication.d and
        // baseApplication.c must already be non-null when the view is created.
        view = inflater.inflate(R.layout.fragment_feed_message, container, false);

        /**
         * 对象实例化
         */
        currentUserId = baseApplication.c().getUserId();
        userCode = baseApplication.currentCity.getCode();
        trafficWay = baseApplication.currentRouteDetail.getTrafficWay();
        routeCode = baseApplication.currentRouteDetail.getCode();
        goBackType = baseApplication.currentRouteDetail.getGoBackType(); //方向类型
        bigImageLoader = new BigImageLoader(baseApplication);
        smallImageLoader = new SmallImageLoader(baseApplication);
        postRetryHelper = new PublishFailDAO(AppDatabaseHelper.getInstance(mActivity));

        AnimUtil.loadAnims(mActivity);

        /**
         * 注册界面控件
         */
        findViewById();

        /**
         * 设置监听事件
         */
        setListener();

        init();
        return view;
    }

    @Override
    protected final void findViewById() {
        listHeaderView = (LinearLayout) findViewById(R.id.fragment_feed_message_listview_header);

        titleView = (TextView) findViewById(R.id.fragment_feed_message_route_name_txt);
        titleLayout = (RelativeLayout) findViewById(R.id.fragment_feed_message_route_name_layout);

        userCountView = (TextView) findViewById(R.id.fragment_feed_message_route_user_count_txt);
        postCountView = (TextView) findViewById(R.id.fragment_feed_message_route_post_count_txt);
        routeNameView = (TextView) findViewById(R.id.left_menu_route_name_txt);

        listView = (XListView) findViewById(R.id.fragment_feed_message_listview);
        menuLeftLayout = (LinearLayout) findViewById(R.id.left_menu_layout);
        routeInfoLayout = (LinearLayout) findViewById(R.id.left_menu_route_info_layout);

        refreshButtonLayout = (RelativeLayout) findViewById(R.id.fragment_feed_message_refresh_btn_layout);

        headerImage = (ImageView) findViewById(R.id.fragment_feed_message_route_logo_image);
        logoImage = (CircularImage) findViewById(R.id.fragment_feed_message_route_logo_image2);

        headerView = findViewById(R.id.fragment_feed_message_listview_headerview);
        floatingMenuLayout = headerView.findViewById(R.id.fragment_feed_message_header_view_float_menu_layout);
        menuOpenIcon = headerView.findViewById(R.id.fragment_feed_message_header_view_tag_icon_icon);
        menuCloseIcon = headerView.findViewById(R.id.fragment_feed_message_header_view_close_icon);
        cameraLayout = headerView.findViewById(R.id.fragment_feed_message_header_view_camera_btn);
        cameraIcon = headerView.findViewById(R.id.fragment_feed_message_header_view_camera_btn_icon);
        publishLayout = headerView.findViewById(R.id.fragment_feed_message_header_view_pen_btn);
        publishIcon = headerView.findViewById(R.id.fragment_feed_message_header_view_pen_btn_icon);
        reportLayout = headerView.findViewById(R.id.fragment_feed_message_header_view_report_btn);
        reportIcon = headerView.findViewById(R.id.fragment_feed_message_header_view_report_btn_icon);
        contactLayout = headerView.findViewById(R.id.fragment_feed_message_header_view_contact_btn);
        contactIcon = headerView.findViewById(R.id.fragment_feed_message_header_view_relative_icon);
        shareLayout = headerView.findViewById(R.id.fragment_feed_message_share_layout);

        refreshLayout = (RelativeLayout) findViewById(R.id.fragment_feed_message_header_view_footer_view);
        boardingButtonText = (TextView) findViewById(R.id.fragment_feed_message_header_view_footer_view_text);
        refreshTextView = (TextView) findViewById(R.id.fragment_feed_message_header_view_header_textview);
        unreadBadgeView = (TextView) findViewById(R.id.activity_main_left_text_right);
        loadingLayout = (RelativeLayout) findViewById(R.id.fragment_feed_message_loading_layout1);
        emptyLayout = (RelativeLayout) findViewById(R.id.activity_main_post_view_empty);
        noticeTitleView = (TextView) findViewById(R.id.fragment_public_comments_notice_title);
        noticeTextView = (TextView) findViewById(R.id.fragment_public_comments_notice_text);

        topButtonText = (TextView) findViewById(R.id.fragment_feed_message_listview_header_top_button_text);
        topButtonLayout = (LinearLayout) findViewById(R.id.fragment_feed_message_listview_header_top_button_layout);
    }

    @Override
    protected final void setListener() {
        menuLeftLayout.setOnClickListener(new DetailClickListener(this));
        titleView.setOnClickListener(new TitleClickListener(this));
        headerView.setOnTouchListener(new HeaderTouchListener(this));
        cameraLayout.setOnClickListener(new CameraClickListener(this));
        publishLayout.setOnClickListener(new PublishClickListener(this));
        reportLayout.setOnClickListener(new ReportClickListener(this));
        contactLayout.setOnClickListener(new ContactClickListener(this));
        shareLayout.setOnClickListener(new ShareClickListener(this));
        refreshButtonLayout.setOnClickListener(new RefreshClickListener(this));
        listView.a(new TagClickListener(this));
        refreshLayout.setOnClickListener(new StationListClickListener(this));
        refreshTextView.setOnClickListener(new CallbackNameCheck(this));
        routeInfoLayout.setOnClickListener(new RTMetroStatCallback(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.log("FeedMessageFragment1", "onResume...........");

        // The boarding state is read again each time the fragment resumes, so the button label
        // matches the current state.
        updateBoardingStatus();

    }

    @Override
    public final void onStart() {
        super.onStart();
    }
}
