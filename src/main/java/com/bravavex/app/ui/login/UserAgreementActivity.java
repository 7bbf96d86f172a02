/*
 * Shows the user agreement screen. onCreate inflates the layout, binds the views, attaches the
 * back handlers, and then starts a background task that loads the agreement text into the content
 * view. That order is required because setListener and init both dereference the fields that
 * findViewById assigns. Text sizes come from a cached display type, which picks one of two sets of
 * dimension resources.
 */
package com.bravavex.app.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.UserAgreementTask;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;

/**
 * 用户协议页面
 */
public class UserAgreementActivity extends BaseActivity{
	private TextView titleTxt;
	private TextView titleTxt2;
	private LinearLayout mBackLayout;
	private LinearLayout mBackLayout2;
	private TextView contentTitleTxt;
	private TextView mAgreementContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		// This must run before setListener and init, since both use the fields it sets; reversing
		// the order would throw a NullPointerException.
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void findViewById() {
		titleTxt = (TextView)this.findViewById(R.id.agreement_title_txt);
		titleTxt2 = (TextView)this.findViewById(R.id.agreement_title_txt);
		mBackLayout = (LinearLayout)findViewById(R.id.agreement_back_layout);
		mBackLayout2 = (LinearLayout)findViewById(R.id.agreement_back_layout2);
		contentTitleTxt = (TextView)this.findViewById(R.id.content_title_txt);
		mAgreementContext = (TextView)this.findViewById(R.id.agreement_context);
		
		final View defaultBarView = findViewById(R.id.statusbarutil_fake_statusbar_view);
		final View tintBarView = findViewById(R.id.statusbarutil_translucent_view);
		// Only when the inherited tintManager is non-null is the fake status bar hidden, the
		// translucent one shown with the cached colour, and the second back layout given the
		// cached icon background.
		if(tintManager != null){
			defaultBarView.setVisibility(View.GONE);
			tintBarView.setVisibility(View.VISIBLE);
			tintBarView.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			//图标背景
			mBackLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		//字体大小自适应
		int state = DataCacheUtil.getTxtShowType(this);
		// A display type of exactly 1 selects the dimensions ending in _1; any other value,
		// including 0, uses the default set.
		if(state == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.main_title_txt_1);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.main_title_txt_1);
			StringUtils.setTextSizeFromDimen(getResources(), contentTitleTxt, R.dimen.agreement_title_txt_1);
			StringUtils.setTextSizeFromDimen(getResources(), mAgreementContext, R.dimen.agreement_title_txt_1);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.main_title_txt);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.main_title_txt);
			StringUtils.setTextSizeFromDimen(getResources(), contentTitleTxt, R.dimen.agreement_title_txt);
			StringUtils.setTextSizeFromDimen(getResources(), mAgreementContext, R.dimen.agreement_title_txt);
		}
	}

	@Override
	protected void setListener() {
		// Both back layouts only finish the activity, returning no result.
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBackLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		//加载用户协议内容
		UserAgreementTask mTask = new UserAgreementTask(this, mAgreementContext);
		// The task gets this activity and the content TextView it loads the agreement into, and it
		// runs on the shared TaskExecutors.EXECUTOR with no arguments.
		mTask.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[]{});
	}
}
