/*
 * Screen for picking one of two search plans, stored as the integers 1 and 2 through
 * DataCacheUtil. findViewById binds the views and applies the tinted title bar and the text-size
 * preference; init reads the stored plan and marks its option. Tapping an option marks it and
 * saves it immediately, so there is no separate save step. The type field is the shared selection:
 * setLayoutStyle writes it and saveOnClick persists whatever it holds.
 */
package com.bravavex.app.ui.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;

/**
 * 设置搜索方案Activity
 */
public class SetSearchPlanActivity extends BaseActivity implements View.OnClickListener {
    /* Activity Tag */
    private static final String TAG = "SetSearchPlanActivity";
    /**
     * Starts at 1 and keeps that value if reading the stored plan in init throws.
     */
    private int type=1;
    /* 返回布局 */
    private RelativeLayout backLayout;
    private RelativeLayout backLayout2;
    /* 中间布局 */
    private RelativeLayout mofuLayout;
    private RelativeLayout jinqueLayout;
    /* 选项图片 */
    private ImageView imgMf;
    private ImageView imgJq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_search_plan);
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
        /* 返回布局 */
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        backLayout2 = (RelativeLayout) findViewById(R.id.backLayout2);
        /* 中间布局 */
        mofuLayout = (RelativeLayout) findViewById(R.id.mofuLayout);
        jinqueLayout = (RelativeLayout) findViewById(R.id.jinqueLayout);
        /* 选项图片 */
        imgMf = (ImageView) findViewById(R.id.imgMf);
        imgJq = (ImageView) findViewById(R.id.imgJq);
        
        // When tintManager is non-null, the plain title bar is hidden and tfbgView is shown in the
        // cached navigation colour. The second back layout then takes the cached icon resource.
        View tfbgView = findViewById(R.id.tfbgView);
		View topRootView = findViewById(R.id.topRootView);
		if(tintManager!=null){
			topRootView.setVisibility(View.GONE);
			tfbgView.setVisibility(View.VISIBLE);
			tfbgView.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		TextView titleTv = (TextView) findViewById(R.id.titleTv);
		TextView titleTv2 = (TextView) findViewById(R.id.titleTv);
		TextView plan_mf = (TextView) findViewById(R.id.plan_mf);
		TextView plan_jq = (TextView) findViewById(R.id.plan_jq);
		
		// A text show type of 1 selects the middle dimensions; any other value uses the small
		// ones.
		if(DataCacheUtil.getTxtShowType(this)==1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTv, R.dimen.ngt_middle);
			StringUtils.setTextSizeFromDimen(getResources(), titleTv2, R.dimen.ngt_middle);
			StringUtils.setTextSizeFromDimen(getResources(), plan_mf, R.dimen.txt_middle);
			StringUtils.setTextSizeFromDimen(getResources(), plan_jq, R.dimen.txt_middle);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTv, R.dimen.ngt_small);
			StringUtils.setTextSizeFromDimen(getResources(), titleTv2, R.dimen.ngt_small);
			StringUtils.setTextSizeFromDimen(getResources(), plan_mf, R.dimen.txt_small);
			StringUtils.setTextSizeFromDimen(getResources(), plan_jq, R.dimen.txt_small);
		}
    }

    /**
     * 初始化对象
     */
    @Override
    protected void init() {
    	// getSearchPlan and setLayoutStyle share one try block. If the read throws, no option
    	// image is set and type stays at 1.
    	try {
			type=DataCacheUtil.getSearchPlan(this);
			setLayoutStyle(type);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
    }

    /**
     * 实现类中的按钮的监听事件
     */
    @Override
    protected void setListener() {
        /* 返回布局 */
        backLayout.setOnClickListener(this);
        backLayout2.setOnClickListener(this);
        mofuLayout.setOnClickListener(this);
        jinqueLayout.setOnClickListener(this);
    }

    /**
     * 实现类中的按钮的监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                /* 返回操作 */
                backOnClick();
                break;
            case R.id.backLayout2:
                /* 返回操作 */
                backOnClick();
                break;
            case R.id.mofuLayout:
            	// setLayoutStyle must run before saveOnClick, because it is what sets type to the
            	// value that gets saved.
            	setLayoutStyle(1);
                saveOnClick();
                break;
            case R.id.jinqueLayout:
            	setLayoutStyle(2);
                saveOnClick();
                break;
        }
    }

    /**
     * 返回操作
     */
    private void backOnClick() {
        finish();
    }

    /**
     * 保存设置
     */
    private void saveOnClick() {
    	try {
    		// Persists the current type. A failure is only logged, and the marked option stays as
    		// tapped.
    		DataCacheUtil.setSearchPlan(this, type);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
    }
    
    private void setLayoutStyle(int type){
    	this.type=type;
    	// Only 1 and 2 change the images. Any other value is still stored in type but leaves both
    	// images as they were.
    	switch (this.type) {
		case 1:
			imgMf.setBackgroundResource(R.drawable.img_switch_select_on);
			imgJq.setBackgroundResource(R.drawable.img_switch_select_off);
			break;
		case 2:
			imgJq.setBackgroundResource(R.drawable.img_switch_select_on);
			imgMf.setBackgroundResource(R.drawable.img_switch_select_off);
			break;
		}
    }
}
