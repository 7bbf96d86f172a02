/*
 * Help centre menu with four kinds of row. The FAQ and help rows open HelpCenterDetailActivity
 * with "fromType" set to 1 or 2, the feedback row opens MyFeedbackActivity, and both back buttons
 * close the screen. A badge shows the count of unread feedback replies, read from the
 * application's statusCodeMap. The badge is refreshed in init and again in every onResume.
 * onCreate runs findViewById (which also themes the bar and sets text sizes), then init, then
 * setListener.
 */
package com.bravavex.app.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.feedback.MyFeedbackActivity;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.R;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener
{

	private static final String	TAG	= "HelpCenterActivity";
	
	private TextView			titleTxt;
	private LinearLayout		backLayout;
	private TextView			titleTxt2;
	private LinearLayout		backLayout2;
	private RelativeLayout		faqLayout;
	private TextView			faqTxt;
	private RelativeLayout		helpLayout;
	private TextView			helpTxt;

	private RelativeLayout		mFeedbackLayout;
	private TextView			mFeedbackTxt;
	
	/**
	 * Hides the inherited field of the same name within this class and stays null until init
	 * assigns it, so setUnreadFeedback must not run before init.
	 */
	private BaseApplication		baseApplication;
	/**
	 * Badge beside the feedback row, shown only when the unread count is above zero.
	 */
	private TextView			unreadFeedbackTxt;
	
	/**
	 * <p>方法描述：意见反馈</p> void 
	 */
	private void feedBackOnClick()
	{
		Intent i = new Intent(this, MyFeedbackActivity.class);
		startActivity(i);
	}
	
	/**
	 * <p>方法描述：设置文字大小</p> void 
	 */
	private void setTextSize()
	{
		// 判断文字的显示大小
		if (DataCacheUtil.getTxtShowType(this) == 1)
		{
			// 字体大小
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt,
					R.dimen.title_text_04b2);
						
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2,
					R.dimen.title_text_04b2);
			
			StringUtils.setTextSizeFromDimen(getResources(), faqTxt,
					R.dimen.res_0107);
			
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt,
					R.dimen.res_0107);
					
			StringUtils.setTextSizeFromDimen(getResources(), mFeedbackTxt,
					R.dimen.res_0107);
		}
		else
		{
			// 字体大小
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt,
					R.dimen.title_text_04b1);
			
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2,
					R.dimen.title_text_04b1);
			
			StringUtils.setTextSizeFromDimen(getResources(), faqTxt,
					R.dimen.res_0106);
			
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt,
					R.dimen.res_0106);
					
			StringUtils.setTextSizeFromDimen(getResources(), mFeedbackTxt,
					R.dimen.res_0106);
		}
	}
	
	/**
	 * <p>描述：设置未读意见反馈数目</p> void 
	 */
	private void setUnreadFeedback()
	{
		// The count is stored under the FEEDBACK_REPLY_DEVICE code; a missing entry is treated as
		// 0. For example, 3 shows the badge with CommonUtil.formatCount(3), while 0 or a negative
		// value hides it.
		Integer unreadFeedbackCount = baseApplication.statusCodeMap
				.get(MessageCode.FEEDBACK_REPLY_DEVICE.getCode());
		
		if (unreadFeedbackCount == null)
		{
			unreadFeedbackCount = 0;
		}
		
		if(unreadFeedbackCount>0)
		{
			unreadFeedbackTxt.setVisibility(View.VISIBLE);
			unreadFeedbackTxt.setText(CommonUtil.formatCount(unreadFeedbackCount));
		}
		else
		{
			unreadFeedbackTxt.setVisibility(View.GONE);
		}
	}
	
	// 跳转到类型的帮助界面
	private void startFaypage(int type)
	{
		Intent i = new Intent(this, HelpCenterDetailActivity.class);
		// The detail screen receives 1 for the FAQ row and 2 for the help row.
		i.putExtra("fromType", type);
		startActivity(i);
	}
	
	@Override
	protected void findViewById()
	{
		titleTxt = (TextView) this.findViewById(R.id.setup_title_name);
		backLayout = (LinearLayout) this.findViewById(R.id.back_layout_05d5);
		titleTxt2 = (TextView) this.findViewById(R.id.setup_title_name_2);
		backLayout2 = (LinearLayout) this.findViewById(R.id.back_layout2_05d8);
		faqLayout = (RelativeLayout)this.findViewById(R.id.faq_layout_05d9);
		faqTxt = (TextView) this.findViewById(R.id.faq_txt_05da);
		helpLayout = (RelativeLayout)this.findViewById(R.id.help_layout_05db);
		helpTxt = (TextView) this.findViewById(R.id.tv_more_new_user_help);
		
		mFeedbackLayout = (RelativeLayout)this.findViewById(R.id.m_feedback_layout_05dd);
		mFeedbackTxt = (TextView) this.findViewById(R.id.m_feedback_txt_05de);
		
		unreadFeedbackTxt = (TextView) this.findViewById(R.id.unread_feedback_txt_05df);
		
		View ll_nav_back = findViewById(R.id.top_bar_0095);
        View ll_nav_back2 = findViewById(R.id.top_bar2_0098);
        
        // With a tint manager, the default bar is hidden and the second bar is shown, using the
        // cached colour and back icon. Otherwise the layout's own visibility stays.
        if (tintManager != null) 
        {
        	ll_nav_back.setVisibility(View.GONE);
			ll_nav_back2.setVisibility(View.VISIBLE);
			ll_nav_back2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
        	backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		} 
        
        setTextSize();
	}

	@Override
	protected void init()
	{
		baseApplication = (BaseApplication)getApplication();
		
		setUnreadFeedback();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_helpcenter_activity);
		findViewById();
		// init must come before any path that calls setUnreadFeedback, because it assigns
		// baseApplication.
		init();
		setListener();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_layout_05d5:
				finish();
				break;
				
			// Both back layouts close the screen, because either top bar may be the visible one.
			case R.id.back_layout2_05d8:
				finish();
				break;
				
			// These numbers are the "fromType" values read by HelpCenterDetailActivity.
			case R.id.faq_layout_05d9:
				startFaypage(1);
				break;
			case R.id.help_layout_05db:
				startFaypage(2);
				break;
			case R.id.m_feedback_layout_05dd:
				feedBackOnClick();
				break;
				
			default:
				break;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also runs right after onCreate, so the badge is set twice on first display. On
		// a return from the feedback screen it picks up the new count. Failures are logged rather
		// than thrown.
		try 
		{
			setUnreadFeedback();
		} 
		catch (Exception e) 
		{
			LogUtil.logError(TAG, "", e);
		}
	}
	
	@Override
	protected void setListener()
	{
		// Every clickable row goes to the single onClick switch, which tells them apart by view
		// id.
		backLayout.setOnClickListener(this);
		faqLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		mFeedbackLayout.setOnClickListener(this);
	}

    
}
