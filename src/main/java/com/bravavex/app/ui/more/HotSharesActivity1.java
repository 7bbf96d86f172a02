/*
 * Screen that lists shared posts under two tabs, hot and new. showType holds the current tab; a
 * tab click sets it, restyles the tabs with showTagStyle and rebuilds the list helper in initList,
 * which shuts down the old helper before making a HotSharesHelp or NewSharesHelp on the same
 * XListView. A connectivity receiver registered in init and removed in onDestroy toggles a network
 * error banner. Results from comment and login screens are passed to the current helper, cast by
 * showType. The back key and the left header both go through onBackClick, which returns whether a
 * login succeeded.
 */
package com.bravavex.app.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.util.LoadMessageHelper;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class HotSharesActivity1 extends BaseActivity {
    private View mParentView;
    protected ImageView openLeftSlidingImage;
    protected LinearLayout leftLayout;
    protected LinearLayout rightLayout;
    /**
     * Null while no receiver is registered; registerMyReceiver relies on this to avoid registering
     * twice.
     */
    protected NetworkChangeReceiver networkChangeReceiver;
    protected RelativeLayout networkErrorLayout;
    protected TextView loadSizeMsgTxt;
    protected XListView mListView = null;

    private LinearLayout tagHotLayout;
    private LinearLayout tagNewLayput;
    private TextView tagHotTxt;
    private TextView tagNewTxt;

    private AbstactXListViewUIHelp friendHelp;
    private SmallImageLoader asyncSmallImageLoader;
    private LoadMessageHelper loadMsgUtil;
    /**
     * Starts on the new tab; only SHOW_TYPE_NEW and SHOW_TYPE_HOT are ever assigned.
     */
    int showType = SHOW_TYPE_NEW;
    private final static int SHOW_TYPE_NEW = 1;
    private final static int SHOW_TYPE_HOT = 2;
    private String TAG = "HotSharesActivity1";
    /**
     * Set when any login request code returns RESULT_OK, and reported to the caller by
     * onBackClick.
     */
    private boolean isLoginOK=false;
    /**
     * Request code for a comment screen that may return a new comment count; codes 11 to 13 are
     * login requests.
     */
    public static final int REQ_CODE_COMMENT = 1;
    public static final int REQ_CODE_LOGIN_COMMENT = 11;
    public static final int REQ_CODE_LOGIN_SHARE = 12;
    public static final int REQ_CODE_LOGIN_PRAISE = 13;

    @Override
    protected void findViewById() {
        mParentView = (LinearLayout) findViewById(R.id.hot_shares_parent);
        mListView = (XListView) findViewById(R.id.selling_list_view);

        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout);

        tagHotLayout = (LinearLayout) findViewById(R.id.tag_hot_layout);
        tagNewLayput = (LinearLayout) findViewById(R.id.tag_new_layout);
        tagHotTxt = (TextView) findViewById(R.id.tag_hot_txt);
        tagNewTxt = (TextView) findViewById(R.id.tag_new_txt);

        networkErrorLayout = (RelativeLayout) findViewById(R.id.common_network_error_layout);
        loadSizeMsgTxt = (TextView) findViewById(R.id.list_load_size_tv);
    }

    /**
     * The selected tab gets the left selector and white text, the other gets the right selector
     * and blue text; any other value leaves both unchanged.
     */
    final void showTagStyle(int ind) {
        if (ind == SHOW_TYPE_HOT) {
            tagHotLayout.setBackgroundResource(R.drawable.com_left_nav_bt_selector);
            tagHotTxt.setTextColor(this.getResources().getColor(R.color.color_white));
            tagNewLayput.setBackgroundResource(R.drawable.com_right_nav_bt_selector);
            tagNewTxt.setTextColor(this.getResources().getColor(R.color.color_blue));
        } else if (ind == SHOW_TYPE_NEW) {
            tagNewLayput.setBackgroundResource(R.drawable.com_left_nav_bt_selector);
            tagNewTxt.setTextColor(this.getResources().getColor(R.color.color_white));
            tagHotLayout.setBackgroundResource(R.drawable.com_right_nav_bt_selector);
            tagHotTxt.setTextColor(this.getResources().getColor(R.color.color_blue));
        }
    }

    @Override
    protected void init() {
        // One image loader is kept for the whole screen and handed to every helper made on tab
        // switches.
        asyncSmallImageLoader = new SmallImageLoader(
                baseApplication);
        loadMsgUtil=new LoadMessageHelper(this,loadSizeMsgTxt);
        // The tabs are styled and the list built before the receiver is registered and the banner
        // checked.
        showTagStyle(showType);
        initList();
        this.registerMyReceiver();
        showHideNetErrorStyle();
    }

    final void initList() {
        // The old helper's onBack runs before it is replaced, so only one helper drives the list.
        if (friendHelp != null) {
            friendHelp.onBack();
        }
        if(showType==SHOW_TYPE_HOT){
            friendHelp = new HotSharesHelp(this, this,
                baseApplication, asyncSmallImageLoader, mListView, mParentView, null);
        }else if(showType==SHOW_TYPE_NEW){
            friendHelp = new NewSharesHelp(this, this,
                    baseApplication, asyncSmallImageLoader, mListView, mParentView, null);
        }
        friendHelp.initXListView();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hot_shares);

        // setListener runs before init here; the listeners only use fields already set by
        // findViewById.
        this.findViewById();
        this.setListener();
        this.init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if(resultCode == RESULT_OK) {
            if(requestCode == REQ_CODE_COMMENT && resultCode == RESULT_OK) {
                try{
                    // Both extras default to 0, and a zero count or id skips the update.
                    int newCommentCount = data.getIntExtra("newCommentCount", 0);
                    Long postId = data.getLongExtra("postId", 0l);
                    if(!postId.equals(0l) && newCommentCount!=0){
                        updateCommontCount(postId, newCommentCount);
                    }
                }catch(Exception e){
                    Logger.error(TAG, "", e);
                }
            }else if(requestCode == REQ_CODE_LOGIN_COMMENT || requestCode == REQ_CODE_LOGIN_SHARE || requestCode == REQ_CODE_LOGIN_PRAISE){
                try {
                    if (resultCode == RESULT_OK){
                        isLoginOK=true;
                    }
                    // The cast matches the helper class that initList made for the same showType.
                    if(showType==SHOW_TYPE_HOT && friendHelp!=null){
                        ((HotSharesHelp)friendHelp).loginBack(requestCode,resultCode);
                    }else if(showType==SHOW_TYPE_NEW && friendHelp!=null){
                        ((NewSharesHelp)friendHelp).loginBack(requestCode,resultCode);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "", e);
                }
            }
        }
    }

    /**
     * Returns RESULT_OK with "isLoginOK" as 1 or 0 after the helper's onBack.
     */
    public void onBackClick() {
        friendHelp.onBack();
        Intent backIntent = new Intent();
        backIntent.putExtra("isLoginOK", isLoginOK ? 1 : 0);
        setResult(RESULT_OK, backIntent);
        this.finish();
    }

    @Override
    public void onDestroy() {
        this.unregisterMyReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onBackClick; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
        }
        return false;
    }

    @Override
    protected void setListener() {
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        this.tagHotLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HotSharesActivity1.this.showType = SHOW_TYPE_HOT;
                showTagStyle(HotSharesActivity1.this.showType);
                initList();
            }
        });
        this.tagNewLayput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HotSharesActivity1.this.showType = SHOW_TYPE_NEW;
                showTagStyle(HotSharesActivity1.this.showType);
                initList();
            }
        });
    }

    // 注册广播监听对象
    private void registerMyReceiver() {
        // The receiver is kept in a field so unregisterMyReceiver can remove the same object.
        if (networkChangeReceiver == null) {// 判断对象不存在,创建对象
            networkChangeReceiver = new NetworkChangeReceiver(this);
            IntentFilter filter = new IntentFilter();
            // Fires on each connectivity change, which re-checks the network and toggles the
            // banner.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkChangeReceiver, filter); // 注册事件
        }
    }

    // 解除注册监听
    private void unregisterMyReceiver() {
        unregisterReceiver(networkChangeReceiver);// 解除注册
        // Cleared so a later registerMyReceiver can register again.
        networkChangeReceiver = null; // 注销对象
    }

    protected void showHideNetErrorStyle() {
        // Writes the application-wide static flag, so each check here also refreshes it for other
        // screens.
        BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
        if (networkErrorLayout != null) {
            if (BaseApplication.isNetworkAvailable) {// 有网络连接
                networkErrorLayout.setVisibility(View.GONE);
            } else {// 无网络连接
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static nested class holding the activity explicitly; onReceive only asks it to refresh the
     * banner.
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        final HotSharesActivity1 activity;

        public NetworkChangeReceiver(HotSharesActivity1 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.showHideNetErrorStyle();
        }
    }

    public void showLoadSize(int size,boolean isRefresh,LoadDirection loadMode){
        // Recreated if missing, so helpers can call this at any point.
        if(loadMsgUtil==null){
            loadMsgUtil=new LoadMessageHelper(this,loadSizeMsgTxt);
        }
        // Counts are always reported under ContentType.POST_SERVICE_ADVICE.
        loadMsgUtil.showLoadMsg(size, isRefresh, loadMode,ContentType.POST_SERVICE_ADVICE);
    }

    public void startFriendMainPage(String userId){
        Intent in=new Intent(this, FriendInfoActivity1.class);
        in.putExtra("userId", userId);
        // Request code 11 equals REQ_CODE_LOGIN_COMMENT, so a RESULT_OK from this screen goes to
        // the login branch of onActivityResult.
        startActivityForResult(in,11);
    }

    public void startUserMainPage(){
        Intent in=new Intent(this, UserMainActivity1.class);
        // Request code 10 matches none of the codes onActivityResult handles.
        startActivityForResult(in,10);
    }

    public void updateCommontCount(Long postId, int newCommentCount){
        // Null, zero id or zero count are skipped; otherwise the update goes to the helper for the
        // current tab.
        if(postId!=null && !postId.equals(0l) && newCommentCount!=0){
            if(showType==SHOW_TYPE_HOT && friendHelp!=null){
                ((HotSharesHelp)friendHelp).updateCommontCount(postId, newCommentCount);
            }else if(showType==SHOW_TYPE_NEW && friendHelp!=null){
                ((NewSharesHelp)friendHelp).updateCommontCount(postId, newCommentCount);
            }
        }
    }
}
