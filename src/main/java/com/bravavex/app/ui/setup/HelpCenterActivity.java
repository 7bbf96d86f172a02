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
	
	private BaseApplication		baseApplication;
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
					2131231922);
						
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2,
					2131231922);
			
			StringUtils.setTextSizeFromDimen(getResources(), faqTxt,
					2131230983);
			
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt,
					2131230983);
					
			StringUtils.setTextSizeFromDimen(getResources(), mFeedbackTxt,
					2131230983);
		}
		else
		{
			// 字体大小
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt,
					2131231921);
			
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2,
					2131231921);
			
			StringUtils.setTextSizeFromDimen(getResources(), faqTxt,
					2131230982);
			
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt,
					2131230982);
					
			StringUtils.setTextSizeFromDimen(getResources(), mFeedbackTxt,
					2131230982);
		}
	}
	
	/**
	 * <p>描述：设置未读意见反馈数目</p> void 
	 */
	private void setUnreadFeedback()
	{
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
		i.putExtra("fromType", type);
		startActivity(i);
	}
	
	@Override
	protected void findViewById()
	{
		titleTxt = (TextView) this.findViewById(2131428820);
		backLayout = (LinearLayout) this.findViewById(2131428821);
		titleTxt2 = (TextView) this.findViewById(2131428823);
		backLayout2 = (LinearLayout) this.findViewById(2131428824);
		faqLayout = (RelativeLayout)this.findViewById(2131428825);
		faqTxt = (TextView) this.findViewById(2131428826);
		helpLayout = (RelativeLayout)this.findViewById(2131428827);
		helpTxt = (TextView) this.findViewById(2131428828);
		
		mFeedbackLayout = (RelativeLayout)this.findViewById(2131428829);
		mFeedbackTxt = (TextView) this.findViewById(2131428830);
		
		unreadFeedbackTxt = (TextView) this.findViewById(2131428831);
		
		View ll_nav_back = findViewById(2131427477);
        View ll_nav_back2 = findViewById(2131427480);
        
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
		setContentView(2130968783);
		findViewById();
		init();
		setListener();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case 2131428821:
				finish();
				break;
				
			case 2131428824:
				finish();
				break;
				
			case 2131428825:
				startFaypage(1);
				break;
			case 2131428827:
				startFaypage(2);
				break;
			case 2131428829:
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
		backLayout.setOnClickListener(this);
		faqLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		mFeedbackLayout.setOnClickListener(this);
	}

    
}
