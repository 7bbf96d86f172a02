/*
 * Screen for choosing how message notifications alert the user: ring and vibrate, ring only, or
 * vibrate only. onCreate binds the views and wires the clicks, then init creates the DAO and
 * starts LoadItemTask, whose result marks the stored mode. Each option tap calls
 * chooseItemOnClick, which records the mode's value in currType and redraws the three switch
 * images. Tapping save builds a SetUpItem from currType and hands it to SaveSetTask before
 * closing; back closes without writing anything.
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
import com.bravavex.app.notify.ring.RingMode;
import com.bravavex.app.notify.ring.RingSetting;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 设置消息接受方式（响铃震动、只响铃、只震动）
 */
public class SetRingVibrateActivity extends BaseActivity implements View.OnClickListener {
    /* Activity Tag */
    private static final String TAG = "SetRingVibrateActivity";

    /* 声音、震动及声音震动布局 */
    private LinearLayout returnLayout;
    private LinearLayout saveLayout;
    private RelativeLayout voiceLayout;
    private RelativeLayout shakeLayout;
    private RelativeLayout Voice_shakeLayout;

    /* 声音、震动及声音震动图片 */
    private ImageView voiceImage;
    private ImageView shakeImage;
    private ImageView yuyinhezhendongImage;

    /* 当前分类 */
    private String currType = "";
    /* DAO */
    SetUpDAO setUpDAO;
    /* 用户ID */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById must run before setListener and init, because both use the view fields and
        // the load task started by init ends by restyling the images.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ring_and_vibrate);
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
        /* 声音、震动及声音震动布局 */
        returnLayout = (LinearLayout) findViewById(R.id.returnLayout);
        saveLayout = (LinearLayout) findViewById(R.id.saveLayout);
        voiceLayout = (RelativeLayout) findViewById(R.id.voiceLayout);
        shakeLayout = (RelativeLayout) findViewById(R.id.shakeLayout);
        Voice_shakeLayout = (RelativeLayout) findViewById(R.id.Voice_shakeLayout);

        /* 声音、震动及声音震动图片 */
        voiceImage = (ImageView) findViewById(R.id.voiceImage);
        shakeImage = (ImageView) findViewById(R.id.shakeImage);
        yuyinhezhendongImage = (ImageView) findViewById(R.id.yuyinhezhendongImage);
    }

    /**
     * 初始化对象
     */
    @Override
    protected void init() {
        // setUpDAO is assigned before the load task starts because LoadItemTask reads it from its
        // background thread.
        setUpDAO = new SetUpDAO(AppDatabaseHelper.getInstance(this));
        userId = baseApplication.getCurrentUser().getUserId();
        
        /* 查询配置信息 */
        new SetRingVibrateActivity$LoadItemTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    /**
     * 实现类中的按钮的监听事件
     */
    @Override
    protected void setListener() {
        /* 返回布局 */
        returnLayout.setOnClickListener(this);
        /* 保存布局 */
        saveLayout.setOnClickListener(this);
        /* 声音 */
        voiceLayout.setOnClickListener(this);
        /* 震动 */
        shakeLayout.setOnClickListener(this);
        /* 声音 + 震动 */
        Voice_shakeLayout.setOnClickListener(this);
    }

    /**
     * 实现类中的按钮的监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnLayout:
                /* 返回操作 */
                backOnClick();
                break;
            case R.id.saveLayout:
                /* 保存操作 */
                saveOnClick();
                break;
            case R.id.voiceLayout:
                /* 声音 */
                chooseItemOnClick(RingMode.RING);
                break;
            case R.id.shakeLayout:
                /* 震动 */
                chooseItemOnClick(RingMode.VIBRATE);
                break;
            case R.id.Voice_shakeLayout:
                /* 声音 + 震动 */
                chooseItemOnClick(RingMode.RING_VIBRATE);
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
        // Leaving through back writes nothing; only saveOnClick persists the selection.
        finish();
    }

    /**
     * 点击条目操作
     * 
     * @param mode
     */
    final void chooseItemOnClick(RingMode mode) {
        // currType holds the value string of the last chosen mode, whether the user picked it or
        // LoadItemTask restored it. saveOnClick persists exactly this string.
        currType = mode.getValue();

        /* 初始化后的设置按钮的样式 */
        voiceImage.setBackgroundResource(R.drawable.img_switch_select_off);
        // Every image is reset to off before the chosen one is set on, so exactly one appears
        // selected. The final else lights the vibrate image for any mode that is neither
        // RING_VIBRATE nor RING.
        shakeImage.setBackgroundResource(R.drawable.img_switch_select_off);
        yuyinhezhendongImage.setBackgroundResource(R.drawable.img_switch_select_off);

        /* 根据条目获得的类型，设置不同按钮的样式 */
        if (RingMode.RING_VIBRATE.equals(mode)) {
            /* 声音 + 震动 */
            yuyinhezhendongImage.setBackgroundResource(R.drawable.img_switch_select_on);
        } else if (RingMode.RING.equals(mode)) {
            /* 声音 */
            voiceImage.setBackgroundResource(R.drawable.img_switch_select_on);
        } else {
            /* 震动 */
            shakeImage.setBackgroundResource(R.drawable.img_switch_select_on);
        }
    }

    /**
     * 保存设置操作
     */
    private void saveOnClick() {
        LogUtil.logInfo(TAG, "onDestroy..." + currType);

        // currType starts as the empty string. If save is tapped before the load task finishes and
        // before any option is tapped, nothing is saved and the screen stays open.
        if (!StringUtils.isBlank(currType)) {
            /* 设置对象 */
            SetUpItem item = new SetUpItem(userId, PushType.RING_VIBRATE.getCode(), RingSetting.HAS_SET.getCode(), currType, "");

            /* 保存设置对象 */
            SetRingVibrateActivity$SaveSetTask task = new SetRingVibrateActivity$SaveSetTask(this, this, item, setUpDAO);
            // The task runs on TaskExecutors.EXECUTOR and finish follows at once. The task keeps
            // its own item and DAO references, so closing the screen does not wait for the write.
            task.executeOnExecutor(TaskExecutors.EXECUTOR);

            LogUtil.logInfo(TAG, "onDestroy...item" + currType);

            /* 关闭当前Activity */
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
