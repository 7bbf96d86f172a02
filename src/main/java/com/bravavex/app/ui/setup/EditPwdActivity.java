/*
 * Changes the signed-in user's password. Input is checked locally, then the uppercase MD5 digests
 * of the old and new passwords are sent through a GeoCodeTask run by AsyncTaskManager.
 * onTaskComplete turns the returned code into a toast. On code "200" it also runs quit, which
 * clears every piece of local user state and opens the route search screen. onCreate runs
 * findViewById, setListener and init in that order; findViewById also colours the top bar and sets
 * text sizes.
 */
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
import com.bravavex.app.R;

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
	/**
	 * Created in init, which runs after setListener, but the submit handler only uses it on a
	 * click, which comes after onCreate has finished.
	 */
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
		// Stays false and is returned by every failure branch; only a full pass reaches the final
		// true.
		boolean flag = false;
		if (StringUtils.isBlank(oldPwd))
		{
			showTopToast(getString(R.string.show_top_toast_01b0));
			mEditPwdOldPwdTxt.requestFocus();
			StringUtils.toggleKeyboard(this);
			return flag;
		}
		// Length is counted in bytes by StringUtils.byteLength, not in characters. It must lie
		// within V_USER_PASS_WORD_MIN..MAX inclusive and also pass isValidPassword, and both
		// checks share one range message.
		int pwdLength = StringUtils.byteLength(oldPwd);
		boolean passwordFlag = CollectionUtils.isValidPassword(oldPwd);
		if (!passwordFlag || pwdLength < ConfigCons.V_USER_PASS_WORD_MIN
				|| pwdLength > ConfigCons.V_USER_PASS_WORD_MAX)
		{
			showTopToast(MessageFormat.format(getString(R.string.format_01b3),
					ConfigCons.V_USER_PASS_WORD_MIN,
					ConfigCons.V_USER_PASS_WORD_MAX));
			mEditPwdOldPwdTxt.requestFocus();
			// Puts the cursor at the end of the rejected text so the user can edit it in place.
			mEditPwdOldPwdTxt.setSelection(mEditPwdOldPwdTxt.getText().length());
			StringUtils.toggleKeyboard(this);
			return flag;
		}

		if (StringUtils.isBlank(newPwd))
		{
			showTopToast(getString(R.string.show_top_toast_01ab));
			mEditPwdNewPwdTxt.requestFocus();
			StringUtils.toggleKeyboard(this);
			return flag;
		}

		// The old password's variables are reused for the same two checks on the new password.
		pwdLength = StringUtils.byteLength(newPwd);
		passwordFlag = CollectionUtils.isValidPassword(newPwd);
		if (!passwordFlag || pwdLength < ConfigCons.V_USER_PASS_WORD_MIN
				|| pwdLength > ConfigCons.V_USER_PASS_WORD_MAX)
		{
			showTopToast(MessageFormat.format(getString(R.string.format_01b3),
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
		// The user id is read here, when the task is built, which is before resetUserSession
		// clears the session below. The server logout runs on TaskExecutors.EXECUTOR while the
		// local cleanup continues.
		new LogoutTask(this, baseApplication, baseApplication.getUserInfo()
				.getUserId()).executeOnExecutor(TaskExecutors.EXECUTOR);
		// PreferenceManager is set up here so that resetPreferences further down has a context to
		// work on.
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
		// The screen classes have all been finished by this point, so the route search screen
		// becomes the new starting point.
		startActivity(intent);
		finish();
	}

	/**
	 * A text display type of 1 selects the _04b2/_00ec/_00f0/_00ee dimensions; any other value
	 * selects the _04b1/_00eb/_00ef/_00ed set. Both title views are sized because only one of the
	 * two top bars is visible.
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
					
			StringUtils.setTextSizeFromDimen(getResources(), mEditPwdOldPwdTxt,
					R.dimen.res_00ec);
			
			StringUtils.setTextSizeFromDimen(getResources(), mEditPwdNewPwdTxt,
					R.dimen.res_00ec);
					
			StringUtils.setTextSizeFromDimen(getResources(), pwdShowTxt,
					R.dimen.res_00f0);

			StringUtils.setTextSizeFromDimen(getResources(), mSubmitBtn,
					R.dimen.res_00ee);
		}
		else
		{
			// 字体大小
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt,
					R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2,
					R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(), mEditPwdOldPwdTxt,
					R.dimen.res_00eb);
			StringUtils.setTextSizeFromDimen(getResources(), mEditPwdNewPwdTxt,
					R.dimen.res_00eb);
			StringUtils.setTextSizeFromDimen(getResources(), pwdShowTxt,
					R.dimen.res_00ef);
			StringUtils.setTextSizeFromDimen(getResources(), mSubmitBtn,
					R.dimen.res_00ed);
		}
	}
	@Override
	protected void findViewById()
	{
		titleTxt = (TextView) findViewById(R.id.edit_pwd_title_name);
		mEditPwdBackLayout = (LinearLayout) findViewById(R.id.edit_pwd_back_layout);
		
		titleTxt2 = (TextView) findViewById(R.id.edit_pwd_title_name_2);
		mEditPwdBackLayout2 = (LinearLayout) findViewById(R.id.edit_pwd_back_layout_2);
		
		mEditPwdOldPwdTxt = (EditText) findViewById(R.id.edit_pwd_old_pwd_txt);
		mEditPwdNewPwdTxt = (EditText) findViewById(R.id.edit_pwd_new_pwd_txt);
		mEditPwdOldPwdClearBtn = (Button) findViewById(R.id.edit_pwd_old_pwd_button_clear);
		mEditPwdNewPwdClearBtn = (Button) findViewById(R.id.edit_pwd_new_pwd_button_clear);
		mSubmitBtnLayout = (LinearLayout) findViewById(R.id.edit_pwd_submit_btn_layout);
		mAagreementViewPwdImage = (CheckBox) findViewById(R.id.edit_pwd_agreement_view_pwd_image);
		pwdShowTxt = (TextView) findViewById(R.id.edit_pwd_view_pwd_txt);
		mSubmitBtn = (Button) findViewById(R.id.edit_pwd_submit_btn);
		
		View ll_nav_back = findViewById(R.id.top_bar_0095);
        View ll_nav_back2 = findViewById(R.id.top_bar2_0098);
        
        // With a tint manager, the default bar is hidden and the second bar is shown, using the
        // cached colour and back icon. Without one, both bars keep the visibility set in the
        // layout.
        if (tintManager != null) 
        {
        	ll_nav_back.setVisibility(View.GONE);
			ll_nav_back2.setVisibility(View.VISIBLE);
			ll_nav_back2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
        	mEditPwdBackLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		} 
        
        // Called last because it needs every view looked up above.
        setTextSize();
	}

	@Override
	protected void init()
	{
		mAsyncTaskManager = new AsyncTaskManager(this, this,
				getString(R.string.res_010f), false);
		// Reattaches a task kept across a configuration change, so its result still reaches
		// onTaskComplete.
		mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_pwd);
		findViewById();
		setListener();
		init();
	}

	@Override
	public void onTaskComplete(TaskExecutors task)
	{
		try
		{
			// Results of cancelled tasks are dropped, and only GeoCodeTask results are handled;
			// task.get() supplies the server code as a String.
			if (!task.isCancelled())
			{
				if (task instanceof GeoCodeTask)
				{
					String rs = (String) task.get();
					String errCode = "";
					
					if (!StringUtils.isBlank(rs))
					{
						// Success shows its message and logs out. The return skips the shared
						// toast below, so only one message is shown.
						if (rs.equals("200"))
						{
							errCode = getResources().getString(
									R.string.res_0101);
							showTopToast(errCode);
							
							quit();

							return;
						}
						else if (rs.equals("1101"))
						{
							errCode = getResources().getString(
									R.string.res_00fd);

						}
						else if (rs.equals("1102"))
						{
							errCode = getResources().getString(
									R.string.res_00ff);

						}
						else if (rs.equals("2007"))
						{
							// Code 2007 also moves focus back to the old-password field and
							// toggles the keyboard.
							errCode = getResources().getString(
									R.string.res_0100);
							mEditPwdOldPwdTxt.requestFocus();
							StringUtils.toggleKeyboard(this);
						}
					}
					else
					{
						// A null or blank result gets a general failure message. A non-blank code
						// that matches none of the branches reaches the toast with errCode still
						// empty.
						errCode = getResources().getString(
								R.string.show_top_toast_0180);
					}

					showTopToast(errCode);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception from get, the cast or the UI calls is logged and swallowed, so the
			// screen stays open.
			LogUtil.logError(TAG, "", e);
		}
	}

	@Override
	protected void setListener()
	{
		// Each watcher links a field to its clear button, and each ClearTextClickListener empties
		// its own field.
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
				// Both values are trimmed before validation and hashing, so leading and trailing
				// spaces never count toward the length.
				String oldpwd = mEditPwdOldPwdTxt.getText().toString().trim();
				String newpwd = mEditPwdNewPwdTxt.getText().toString().trim();
				if (checkParams(oldpwd, newpwd))
				{
					Map<String, String> param = new HashMap<String, String>();
					param.put("userId", baseApplication.getUserInfo()
							.getUserId());
					// Only the uppercase hex MD5 digests are placed in the request map; the plain
					// text stays in the fields.
					param.put("oldPassWord", DesUtil.md5(oldpwd).toUpperCase());
					param.put("passWord", DesUtil.md5(newpwd).toUpperCase());
					GeoCodeTask task = new GeoCodeTask(
							baseApplication, EditPwdActivity.this, getResources());
					// The progress message is set before setupTask so that the dialog shown for
					// this task uses it.
					mAsyncTaskManager.setProgressMessage(getString(R.string.set_progress_message_00ec));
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
		// Both back buttons close the screen, because either top bar may be the visible one.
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
						// Checking the box switches both fields to visible-password input;
						// unchecking switches both back to masked input.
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
