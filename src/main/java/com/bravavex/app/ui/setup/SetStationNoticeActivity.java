/*
 * Screen for choosing the station arrival reminder: destination station only, every station, or
 * none. init creates the DAO and starts the load task that marks the stored choice. Each tap calls
 * chooseItemOnClick, which keeps the chosen value in currType and redraws the three images. Saving
 * happens in onDestroy rather than on the save tap: save only finishes the screen, and onDestroy
 * stores currType and updates the location service through SaveStationLocationSetTask. Back sets
 * currType to null before finishing while save keeps it, so onDestroy's non-blank check is what
 * tells the two exits apart.
 */
package com.bravavex.app.ui.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravavex.app.R;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.main.SetUpDAO;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.notify.ring.PushType;
import com.bravavex.app.notify.ring.RingSetting;
import com.bravavex.app.setting.flag.ReadState;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 进站提醒方式-设置
 */
public class SetStationNoticeActivity extends BaseActivity implements View.OnClickListener {
    /* Activity Tag */
    private static final String TAG = "SetStationNoticeActivity";

    /* 布局 */
    private LinearLayout backLayout;
    private LinearLayout saveLayout;
    private RelativeLayout endNoticeLayout;
    private RelativeLayout allNoticeLayout;
    private RelativeLayout notNoticeLayout;

    /* 按钮 */
    private ImageView endNoticeImage;
    private ImageView allNoticeImage;
    private ImageView notNoticeImage;

    /* 用户ID */
    private String userId;
    /* 当前分类 */
    private String currType = "";
    /* DAO */
    SetUpDAO setUpDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById must come before setListener and init, because both use the view fields and
        // the load task started by init restyles the images.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_notice);
        /* 得到界面中的控件 */
        findViewById();
        /* 监听控件 */
        setListener();
        /* 初始化对象 */
        init();
    }

    /**
     * 得到页面中的控件
     */
    @Override
    protected void findViewById() {
        /* 布局 */
        backLayout = (LinearLayout) findViewById(R.id.station_notice_back_layout);
        saveLayout = (LinearLayout) findViewById(R.id.station_notice_save_layout);
        endNoticeLayout = (RelativeLayout) findViewById(R.id.end_station_notice_lay);
        allNoticeLayout = (RelativeLayout) findViewById(R.id.all_station_notice_lay);
        notNoticeLayout = (RelativeLayout) findViewById(R.id.not_station_notice_lay);

        /* 按钮 */
        endNoticeImage = (ImageView) findViewById(R.id.end_station_notice_img);
        allNoticeImage = (ImageView) findViewById(R.id.all_station_notice_img);
        notNoticeImage = (ImageView) findViewById(R.id.not_station_notice_img);
    }

    /**
     * 初始化对象
     */
    @Override
    protected void init() {
        // setUpDAO must exist before the load task starts, because the task reads it off the main
        // thread.
        setUpDAO = new SetUpDAO(AppDatabaseHelper.getInstance(this));
        // userId is captured here for the SetUpItem that onDestroy builds later.
        userId = baseApplication.getCurrentUser().getUserId();
        /* 查询配置信息 */
        new SetStationNoticeActivity$LoadStationNoticeItemTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    /**
     * 实现类中的按钮的监听事件
     */
    @Override
    protected void setListener() {
        /* 返回布局 */
        backLayout.setOnClickListener(this);
        /* 保存布局 */
        saveLayout.setOnClickListener(this);
        /* 提醒方式 */
        endNoticeLayout.setOnClickListener(this);
        allNoticeLayout.setOnClickListener(this);
        notNoticeLayout.setOnClickListener(this);
    }

    /**
     * 实现类中的按钮的监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.station_notice_back_layout:
                /* 返回操作 */
                backOnClick();
                break;
            case R.id.end_station_notice_lay:
                // 目的站提醒
                chooseItemOnClick(ReadState.END);
                break;
            case R.id.all_station_notice_lay:
                // 全程到站提醒
                chooseItemOnClick(ReadState.ALL);
                break;
            case R.id.not_station_notice_lay:
                // 不提醒
                chooseItemOnClick(ReadState.NOT);
                break;
            case R.id.station_notice_save_layout:
                /* 保存操作 */
                saveOnClick();
                break;
            default:
                break;
        }
    }

    /**
     * 返回操作
     */
    private void backOnClick() {
        /* 关闭当前页面 */
        currType = null;
        // Unlike saveOnClick, this path drops currType before finishing.
        finish();
    }

    /**
     * 点击条目操作
     * 
     * @param readState
     */
    final void chooseItemOnClick(ReadState readState) {
        // currType keeps the ReadState's value string, and onDestroy stores exactly this string.
        currType = readState.getValue();

        /* 初始化后的设置按钮的样式 */
        endNoticeImage.setBackgroundResource(R.drawable.shoutividkk);
        // All three images go back to the unselected drawable first, so exactly one ends up
        // selected. The final else covers NOT and any other state.
        allNoticeImage.setBackgroundResource(R.drawable.shoutividkk);
        notNoticeImage.setBackgroundResource(R.drawable.shoutividkk);
        
        /* 根据条目获得的类型，设置不同按钮的样式 */
        if (ReadState.ALL.equals(readState)) {
            //全程到站提醒
            allNoticeImage.setBackgroundResource(R.drawable.shoutividgy);
        } else if (ReadState.END.equals(readState)) {
            // 目的站提醒
            endNoticeImage.setBackgroundResource(R.drawable.shoutividgy);
        } else {
            // 不提醒
            notNoticeImage.setBackgroundResource(R.drawable.shoutividgy);
        }
    }

    /**
     * 保存设置操作
     */
    private void saveOnClick() {
        // Finishing is the whole save step; the actual write runs in onDestroy from currType.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, and the save task is started after it.
        LogUtil.logInfo(TAG, "onDestroy... " + currType);
        // currType starts as the empty string. If the screen closes before the load task or a tap
        // has set it, nothing is saved and the location service is left alone.
        if (!StringUtils.isBlank(currType)) {
            /* 保存设置操作 */
            SetUpItem item = new SetUpItem(userId, PushType.STATION_NOTIFY.getCode(), RingSetting.HAS_SET.getCode(), currType, "");
            /* 保存设置对象 */
            SetStationNoticeActivity$SaveStationLocationSetTask task = new SetStationNoticeActivity$SaveStationLocationSetTask(this, this, item, setUpDAO);
            // The task holds this activity, its context, the item and the DAO, so it can run after
            // the activity is destroyed.
            task.executeOnExecutor(TaskExecutors.EXECUTOR);
        }
    }
}
