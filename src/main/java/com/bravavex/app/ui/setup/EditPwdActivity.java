package com.bravavex.app.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.task.GeoCodeTask;
import com.bravavex.app.task.LogoutTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.ClearButtonTextWatcher;
import com.bravavex.app.util.ClearTextClickListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class EditPwdActivity extends BaseActivity implements
		TaskCompleteListener
{
	private static final String TAG = "EditPwdActivity";
	private LinearLayout mEditPwdBackLayout;
	private LinearLayout mEditPwdBackLayout2;
	private TextView titleTxt;
	private TextView titleTxt2;
	private Button mEditPwdOldPwdClearBtn;
	private Button mEditPwdNewPwdClearBtn;
	private Button mSubmitBtn;
	private LinearLayout mSubmitBtnLayout;
	private CheckBox mAagreementViewPwdImage;
	EditText mEditPwdOldPwdTxt;
	EditText mEditPwdNewPwdTxt;
	AsyncTaskManager mAsyncTaskManager;
	private TextView pwdShowTxt;

	/**
	 * <p>描述：修改密码请求参数判断</p> 
	 * @param oldPwd
	 * @param newPwd
	 * @return boolean 
	 */
	final boolean checkParams(String oldPwd, String newPwd)
	{
		boolean flag = false;
		if (StringUtils.isBlank(oldPwd))
		{
			showTopToast(getString(2131493296));
			mEditPwdOldPwdTxt.requestFocus();
			StringUtils.toggleKeyboard(this);
			return flag;
		}
		int pwdLength = StringUtils.byteLength(oldPwd);
		boolean passwordFlag = CollectionUtils.isValidPassword(oldPwd);
		if (!passwordFlag || pwdLength < ConfigCons.V_USER_PASS_WORD_MIN
				|| pwdLength > ConfigCons.V_USER_PASS_WORD_MAX)
		{
			showTopToast(MessageFormat.format(getString(2131493299),
					ConfigCons.V_USER_PASS_WORD_MIN,
					ConfigCons.V_USER_PASS_WORD_MAX));
			mEditPwdOldPwdTxt.requestFocus();
			mEditPwdOldPwdTxt.setSelection(mEditPwdOldPwdTxt.getText().length());
			StringUtils.toggleKeyboard(this);
			return flag;
		}

		if (StringUtils.isBlank(newPwd))
		{
			showTopToast(getString(2131493291));
			mEditPwdNewPwdTxt.requestFocus();
			StringUtils.toggleKeyboard(this);
			return flag;
		}

		pwdLength = StringUtils.byteLength(newPwd);
		passwordFlag = CollectionUtils.isValidPassword(newPwd);
		if (!passwordFlag || pwdLength < ConfigCons.V_USER_PASS_WORD_MIN
				|| pwdLength > ConfigCons.V_USER_PASS_WORD_MAX)
		{
			showTopToast(MessageFormat.format(getString(2131493299),
					ConfigCons.V_USER_PASS_WORD_MIN,
					ConfigCons.V_USER_PASS_WORD_MAX));
			mEditPwdNewPwdTxt.requestFocus();
			mEditPwdNewPwdTxt.setSelection(mEditPwdNewPwdTxt.getText().length());
			StringUtils.toggleKeyboard(this);
			return flag;
		}
		return true;
	}

	/**
	 * <p>描述：退出登录</p> void 
	 */
	private void quit()
	{
		new LogoutTask(this, baseApplication, baseApplication.getUserInfo()
				.getUserId()).executeOnExecutor(TaskExecutors.EXECUTOR);
		PreferenceManager.init(this);
		DataCacheUtil.clearCurrentUserData(baseApplication);

		// 中止前台服务
		new DynamicLocationHelper(this, baseApplication).stopService();

		// 中止同路线程
		new ShareTrackHelper(this,baseApplication).stopTrackService();
		
		// 清除用户
		baseApplication.resetUserSession();

		// 清除版本信息
		baseApplication.clearVersionCache();

		// 清除用户信息表
		new UserDAO(AppDatabaseHelper.getInstance(this)).clearUserTable();

		// 清除Preference中相应的数据
		PreferenceManager.resetPreferences();

		// 缓存登录前搜索公交的方式
		DataCacheUtil.setRouteSearchType(baseApplication,
				DataCacheUtil.getRouteSearchType(baseApplication), true);

		// 关闭行车推送
		baseApplication.unregisterTalkReceiver();

		// 关闭全部界面
		baseApplication.finishAllActivities();

		// 跳转到随便走走
		Class<?> intent = getRouteSearchActivity();
		startActivity(intent);
		finish();
	}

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
					
			StringUtils.setTextSizeFromDimen(getResources(), mEditPwdOldPwdTxt,
					2131230956);
			
			StringUtils.setTextSizeFromDimen(getResources(), mEditPwdNewPwdTxt,
					2131230956);
					
			StringUtils.setTextSizeFromDimen(getResources(), pwdShowTxt,
					2131230960);

			StringUtils.setTextSizeFromDimen(getResources(), mSubmitBtn,
					2131230958);
		}
		else
		{
			// 字体大小
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt,
					2131231921);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2,
					2131231921);
			StringUtils.setTextSizeFromDimen(getResources(), mEditPwdOldPwdTxt,
					2131230955);
			StringUtils.setTextSizeFromDimen(getResources(), mEditPwdNewPwdTxt,
					2131230955);
			StringUtils.setTextSizeFromDimen(getResources(), pwdShowTxt,
					2131230959);
			StringUtils.setTextSizeFromDimen(getResources(), mSubmitBtn,
					2131230957);
		}
	}
	@Override
	protected void findViewById()
	{
		titleTxt = (TextView) findViewById(2131428257);
		mEditPwdBackLayout = (LinearLayout) findViewById(2131428258);
		
		titleTxt2 = (TextView) findViewById(2131428260);
		mEditPwdBackLayout2 = (LinearLayout) findViewById(2131428261);
		
		mEditPwdOldPwdTxt = (EditText) findViewById(2131428264);
		mEditPwdNewPwdTxt = (EditText) findViewById(2131428267);
		mEditPwdOldPwdClearBtn = (Button) findViewById(2131428265);
		mEditPwdNewPwdClearBtn = (Button) findViewById(2131428268);
		mSubmitBtnLayout = (LinearLayout) findViewById(2131428272);
		mAagreementViewPwdImage = (CheckBox) findViewById(2131428270);
		pwdShowTxt = (TextView) findViewById(2131428271);
		mSubmitBtn = (Button) findViewById(2131428273);
		
		View ll_nav_back = findViewById(2131427477);
        View ll_nav_back2 = findViewById(2131427480);
        
        if (tintManager != null) 
        {
        	ll_nav_back.setVisibility(View.GONE);
			ll_nav_back2.setVisibility(View.VISIBLE);
			ll_nav_back2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
        	mEditPwdBackLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		} 
        
        setTextSize();
	}

	@Override
	protected void init()
	{
		mAsyncTaskManager = new AsyncTaskManager(this, this,
				getString(2131493135), false);
		mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2130968691);
		findViewById();
		setListener();
		init();
	}

	@Override
	public void onTaskComplete(TaskExecutors task)
	{
		try
		{
			if (!task.isCancelled())
			{
				if (task instanceof GeoCodeTask)
				{
					String rs = (String) task.get();
					String errCode = "";
					
					if (!StringUtils.isBlank(rs))
					{
						if (rs.equals("200"))
						{
							errCode = getResources().getString(
									2131493121);
							showTopToast(errCode);
							
							quit();

							return;
						}
						else if (rs.equals("1101"))
						{
							errCode = getResources().getString(
									2131493117);

						}
						else if (rs.equals("1102"))
						{
							errCode = getResources().getString(
									2131493119);

						}
						else if (rs.equals("2007"))
						{
							errCode = getResources().getString(
									2131493120);
							mEditPwdOldPwdTxt.requestFocus();
							StringUtils.toggleKeyboard(this);
						}
					}
					else
					{
						errCode = getResources().getString(
								2131493248);
					}

					showTopToast(errCode);
				}
			}
		}
		catch (Exception e)
		{
			LogUtil.logError(TAG, "", e);
		}
	}

	@Override
	protected void setListener()
	{
		mEditPwdOldPwdTxt.addTextChangedListener(new ClearButtonTextWatcher(
				mEditPwdOldPwdTxt, mEditPwdOldPwdClearBtn));
		mEditPwdNewPwdTxt.addTextChangedListener(new ClearButtonTextWatcher(
				mEditPwdNewPwdTxt, mEditPwdNewPwdClearBtn));
		mEditPwdOldPwdClearBtn
				.setOnClickListener(new ClearTextClickListener(mEditPwdOldPwdTxt));
		mEditPwdNewPwdClearBtn
				.setOnClickListener(new ClearTextClickListener(mEditPwdNewPwdTxt));
		mSubmitBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String oldpwd = mEditPwdOldPwdTxt.getText().toString().trim();
				String newpwd = mEditPwdNewPwdTxt.getText().toString().trim();
				if (checkParams(oldpwd, newpwd))
				{
					Map<String, String> param = new HashMap<String, String>();
					param.put("userId", baseApplication.getUserInfo()
							.getUserId());
					param.put("oldPassWord", DesUtil.md5(oldpwd).toUpperCase());
					param.put("passWord", DesUtil.md5(newpwd).toUpperCase());
					GeoCodeTask task = new GeoCodeTask(
							baseApplication, EditPwdActivity.this, getResources());
					mAsyncTaskManager.setProgressMessage(getString(2131493100));
					mAsyncTaskManager.setupTask(task, param);

				}
			}
		});
		mEditPwdBackLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditPwdActivity.this.finish();
			}
		});
		mEditPwdBackLayout2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditPwdActivity.this.finish();
			}
		});
		mAagreementViewPwdImage
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						if (isChecked)
						{
							mEditPwdOldPwdTxt
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							mEditPwdNewPwdTxt
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						}
						else
						{
							mEditPwdOldPwdTxt
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							mEditPwdNewPwdTxt
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});
	}
}
