/*
 * Binds a phone number to the current user or unbinds the stored one. init picks the mode from
 * whether the user already has a phone: optType 1 binds for phone or email accounts, 3 binds and
 * also sets a password for other account types, 2 unbinds. The code button validates the phone,
 * starts RequestCodeTask and a 120-second countdown on the UI Handler. The bind button works only
 * once both fields have text and the code button was pressed. bind() validates the input into the
 * fields phone, code, passWord and inviteCode, which BindTask reads on a background thread to call
 * the bind or unbind request, closing the screen on success.
 */
package com.bravavex.app.ui.setup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.login.RequestCodeServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.MessageFormat;

/**
 * 绑定手机号界面
 */

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener{

	/**LOG TAG*/
	private static final String TAG ="BindPhoneActivity";
	private TextView titleTxt;
	private LinearLayout backLayout;
	private TextView titleTxt2;
	private LinearLayout backLayout2;
	private TextView mPhoneNameTxt;
	/**
	 * Read in both modes: in unbind mode it is hidden but filled with the stored number, so
	 * getCode and the text watchers still find a phone in it.
	 */
	EditText mPhoneNum;
	private TextView mPhoneNumTv;
	private TextView mCodeNameTxt;
	EditText mCodeText;
	Button mCodeBtn;
	/**
	 * Set when the code button is pressed and never cleared; until then the bind button stays
	 * disabled whatever is typed.
	 */
	boolean isClickCode = false;
	private TextView mInviteTxt;
	private EditText mInviteText;
	
	//添加密码
		private TextView mPWDNameTxt;
		private EditText mPWDText;
		
	
	private TextView bindTv;
	private RelativeLayout bindLayout;
	private RelativeLayout inviteLayout;
	
	//添加密码码
			private RelativeLayout pwdLayout;
	private TextView explainTxt;
	private TextView explainTxt1;
	private TextView explainTxt2;
	private TextView explainTxt3;
	private TextView explainTxt5;
	/**
	 * Mirrors the bind button's state: setBindStyle repaints only when this changes, and onClick
	 * ignores bind presses while it is false.
	 */
	private boolean canBind = false;
	/**
	 * phone, code, inviteCode and passWord are written on the UI thread by bind() or getCode() and
	 * read by the tasks in doInBackground, so they must be set before a task is started.
	 */
	String phone;
	String inviteCode;
	 
	//添加密码
	String passWord;
		

	
	String code;
	/**
	 * Sent with the code request: init sets 102 when binding and 104 when unbinding.
	 */
	int bindCode =0;
	/**
	 * 1 binds, 2 unbinds, 3 binds with a new password; set only in init and read by bind() and
	 * BindTask.
	 */
	int optType = 0;
	/**加载动画*/
	private LoadingDialog loadDialog;

	/** 验证码超时时间 */
	int countdownSeconds = 120;
	// 创建Handler
	Handler handler = new Handler();
	/**
	 * Created on first use by getRequestCodeServer and then shared by both tasks.
	 */
	private RequestCodeServer requestCodeServer;
	/**
	 * Stops the countdown: resetCodeBtn sets it true, and getCode clears it before posting a new
	 * countdown.
	 */
	boolean isExist = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//1.判断是否是默认用户
		if(isDefaultUser()){
			// back() only calls finish(), which does not end onCreate, so the layout is still
			// inflated and the views bound below.
			back();
		}
		//2.加载界面内容布局
		setContentView(R.layout.bindphone_activity);
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		this.titleTxt = (TextView)this.findViewById(R.id.title_layout_name);
		this.backLayout = (LinearLayout)this.findViewById(R.id.title_layout_back);
		this.titleTxt2 = (TextView)this.findViewById(R.id.title_layout_name_2);
		this.backLayout2 = (LinearLayout)this.findViewById(R.id.title_layout_back_2);
		this.mPhoneNameTxt = (TextView)this.findViewById(R.id.bindphone_num_name_txt);
		this.mPhoneNum = (EditText)this.findViewById(R.id.bindphone_num_text);
		this.mPhoneNumTv = (TextView)this.findViewById(R.id.bindphone_num_text_tv);
		this.mCodeNameTxt = (TextView)this.findViewById(R.id.bindphone_code_name_txt);
		this.mCodeText = (EditText)this.findViewById(R.id.bindphone_code_text);
		this.mCodeBtn = (Button)this.findViewById(R.id.bindphone_code_btn);
		this.inviteLayout = (RelativeLayout)this.findViewById(R.id.bindphone_invite_code_layout);
		this.mInviteTxt = (TextView)this.findViewById(R.id.bindphone_invitecode_name_txt);
		this.mInviteText = (EditText)this.findViewById(R.id.bindphone_invitecode_text);
		
		this.pwdLayout = (RelativeLayout)this.findViewById(R.id.bindphone_pwd_layout);
		this.mPWDNameTxt = (TextView)this.findViewById(R.id.bindphone_pwd_name_txt);
		this.mPWDText = (EditText)this.findViewById(R.id.bindphone_pwd_text);
		
		this.bindTv = (TextView)this.findViewById(R.id.bindphone_btn_text_tv);
		this.bindLayout = (RelativeLayout)this.findViewById(R.id.bindphone_btn_layout);
		this.explainTxt = (TextView)this.findViewById(R.id.bindphone_explain_text);
		this.explainTxt1 = (TextView)this.findViewById(R.id.bindphone_explain_text_1);
		this.explainTxt2 = (TextView)this.findViewById(R.id.bindphone_explain_text_2);
		this.explainTxt3 = (TextView)this.findViewById(R.id.bindphone_explain_text_3);
		this.explainTxt5 = (TextView)this.findViewById(R.id.bindphone_explain_text_5);
		View navBar = findViewById(R.id.title_nav_layout);
		View navBar1 = findViewById(R.id.title_nav_layout_2);
		// With a tintManager the second title bar replaces the first and is coloured from cached
		// settings; both back layouts get the same listener, so either bar closes the screen.
		if(tintManager != null){
			navBar.setVisibility(View.GONE);
			navBar1.setVisibility(View.VISIBLE);
			navBar1.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		// Must run after the lookups above, since it sizes the views they bound.
		setTextSize();
	}

	/**
	 * 返回
	 */
	final void back(){
		finish();
	}

	/**
	 * 绑定
	 */
	private void bind(){
		//绑定手机号
		phone = mPhoneNum.getText().toString().trim();
		// A blank or invalid phone stops here with a toast and focus on the field; no request is
		// sent.
		if(StringUtils.isBlank(phone)){
			showTopToast(getString(R.string.mobile_phone_no_null_hint));
			mPhoneNum.requestFocus();
			return;
		}else{
			if(!CollectionUtils.isValidPhone(phone)){
				showTopToast(getString(R.string.mobile_phone_err_hint));
				mPhoneNum.requestFocus();
				return;
			}
		}
		//2.验证验证码
		code = mCodeText.getText().toString().trim();
		if(StringUtils.isBlank(code)){
			showTopToast("请输入验证码");
			mCodeText.requestFocus();
			return;
		}else{
			// Only the length is checked: a code must be exactly six characters after trimming.
			if(code.length()!=6){
				showTopToast("请输入正确格式的验证码");
				mCodeText.requestFocus();
				return;
			}
		}
		
		//密码
		if(optType == 3){
			passWord = mPWDText.getText().toString().trim();
			if (StringUtils.isBlank(passWord)) {
				showTopToast(getString(R.string.mobile_phone_pass_word_no_null_hint));
				mPWDText.requestFocus();
				StringUtils.toggleKeyboard(this);
				return;
			} else {
				// Length is measured with StringUtils.byteLength and must lie within
				// V_USER_PASS_WORD_MIN to V_USER_PASS_WORD_MAX inclusive; the password must also
				// pass isValidPassword.
				int passwordBytes = StringUtils.byteLength(passWord);
				if (!CollectionUtils.isValidPassword(passWord)
						|| passwordBytes < ConfigCons.V_USER_PASS_WORD_MIN
						|| passwordBytes > ConfigCons.V_USER_PASS_WORD_MAX) {
				
					// MessageFormat puts the two limits into the hint string's placeholders.
					this.showTopToast(MessageFormat.format(
							getString(R.string.mobile_phone_pass_word_err_hint),
							ConfigCons.V_USER_PASS_WORD_MIN,
							ConfigCons.V_USER_PASS_WORD_MAX));
					
					mPWDText.requestFocus();
					mPWDText.setSelection(mPWDText.getText().length());
					StringUtils.toggleKeyboard(this);
					return;
				}
			}
	
		}
		// The invite code is optional: a blank one is sent as it is, a non-blank one must pass
		// isValidInviteCode.
		if(optType == 1 || optType == 3){
			//3.验证邀请码
			inviteCode = mInviteText.getText().toString().trim();
			if(!StringUtils.isBlank(inviteCode)){
				if(!CollectionUtils.isValidInviteCode(inviteCode)){
					showTopToast("请输入正确格式的邀请码");
					mInviteText.requestFocus();
					return;
				}
			}
			// The dialog is dismissed by BindTask.onPostExecute, whatever the result.
			showHideSerachLineStationLoadingDialog(true,"正在绑定...");
		}else if(optType == 2){
			showHideSerachLineStationLoadingDialog(true,"正在解绑...");
		}
		
		//执行绑定手机动作
		new BindTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);		
	}
	
	
	
	/**
	 * Validates the phone as bind() does, then sends the code request and starts the countdown at
	 * once, without waiting for the reply; RequestCodeTask resets the button if the send fails.
	 */
	private void getCode(){
		phone = mPhoneNum.getText().toString().trim();
		if(StringUtils.isBlank(phone)){
			showTopToast(getString(R.string.mobile_phone_no_null_hint));		
			mPhoneNum.requestFocus();
		}else{
			if(!CollectionUtils.isValidPhone(phone)){
				showTopToast(getString(R.string.mobile_phone_err_hint));
				mPhoneNum.requestFocus();
			}else{
				mCodeText.setEnabled(true);
				//2.显示加载框
				showHideSerachLineStationLoadingDialog(true,"发送验证码...");
				//3.请求验证码
				new RequestCodeTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
				//开始倒计时
				mCodeBtn.setEnabled(false);
				// Removes every pending runnable on this handler, an older countdown or a pending
				// resetCodeBtn included, so only the new countdown ticks.
				handler.removeCallbacksAndMessages(null);
				isExist = false;
				// 使用Handler定时更新TextView的显示内容
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// From 120 the button shows 120秒 down to 1秒, one second apart, and the
						// tick that finds 0 re-enables it and restores 120, about 120 seconds
						// after the press.
						if(!isExist){
							if (countdownSeconds == 0) {
								mCodeBtn.setEnabled(true);
								mCodeBtn.setText("获取验证码");
								countdownSeconds = 120;
							} else {
								mCodeBtn.setText(countdownSeconds + "秒");
								countdownSeconds--;
								// 每秒更新一次
								handler.postDelayed(this, 1000);
							}
						}
					}
				}, 0);
				
				// onClick sets isClickCode before calling getCode, so in practice this checks that
				// both fields hold text.
				if(mCodeText.getText().toString().length()>0
						&&mPhoneNum.getText().toString().length()>0&&isClickCode){
					setBindStyle(true);
				}else{
					setBindStyle(false);
				}
			}
		}
	}
	
	/**
	 * 验证码请求返回
	 */
	static class RequestCodeTask extends AsyncTask<Void, Integer, ResultVO<?>>{

		/**
		 * The task holds the activity directly and reads its fields and server from the background
		 * thread.
		 */
		final BindPhoneActivity activity;
		
		RequestCodeTask(BindPhoneActivity activity){
			this.activity = activity;
		}
		@Override
		protected ResultVO<?> doInBackground(Void... params) {
			ResultVO<?> resultVO = null;
			try {
				// Sends the user id, bindCode from init, a fixed 2, the typed phone and the
				// current city code; any exception leaves null, which onPostExecute shows as a
				// failed send.
				resultVO = activity.getRequestCodeServer().requestCode(activity.baseApplication.getUserInfo().getUserId(),activity.bindCode,2,activity.phone,activity.baseApplication.currentCity.getCode());
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
			return resultVO;
		}
		
		@Override
		protected void onPostExecute(ResultVO<?> result) {
			try {
				activity.showHideSerachLineStationLoadingDialog(false,"");

				// No response at all also frees the code button, one second later through
				// resetCodeBtn.
				if(result == null){
					activity.resetCodeBtn();
					activity.showTopToast("验证码发送失败！");
					return;
				}
				if(result.isSuccess()){//验证码发送成功
					activity.showTopToast("验证码已成功发送!");
				}else{
					int status = result.getStatus();
					// Most failure statuses reset the code button; USER_PHONE_EXIST and unmatched
					// statuses only show a toast and leave the countdown running.
					if(status == ResultCode.OUT_OF_COUNT.getValue()){//超出次数限制
						activity.showTopToast(activity.getString(R.string.request_user_success_limit));
						activity.resetCodeBtn();
					}else if(status == ResultCode.EMAIL_NOT_EXIST.getValue()) {//邮箱不存在
						activity.resetCodeBtn();
						activity.showTopToast(activity.getString(R.string.email_no_null_err_hint));
					}else if(result.getStatus() == ResultCode.USER_PHONE_EXIST.getValue()){//手机号已存在
						activity.showTopToast(ResultCode.USER_PHONE_EXIST.getMessage()+"！");
					}else if(status == ResultCode.PHONE_ERROR.getValue()) {//手机号码格式错误
						activity.resetCodeBtn();
						activity.showTopToast(ResultCode.PHONE_ERROR.getMessage());
					}
					else if(status == ResultCode.CAPTCHA_SEND_LIMIT_CONTROL.getValue()){//短信发送次数过多
						activity.resetCodeBtn();
						activity.showTopToast(ResultCode.CAPTCHA_SEND_LIMIT_CONTROL.getMessage());
					}
					else{//验证码发送失败
					activity.showTopToast("验证码发送失败！");
					}
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
	    	
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Called from both tasks' doInBackground, so the first task to run creates the instance.
	 */
	final RequestCodeServer getRequestCodeServer(){
		if(requestCodeServer == null){
			requestCodeServer = new RequestCodeServer(this);
		}
		return requestCodeServer;
	}
	
	/**
	 * Runs one second after the call: isExist stops the countdown at its next tick without a
	 * repost, then the button is enabled again and the counter is restored to 120.
	 */
	final void resetCodeBtn(){
		handler.postDelayed(new Runnable() {
			public void run() {
				isExist = true;
				mCodeBtn.setEnabled(true);
				mCodeBtn.setText("获取验证码");
				countdownSeconds = 120;
				
			}
		}, 1000);
		
	}
	
	
	/**
	 * txtShowType 1 picks the larger size set; any other value uses the default set.
	 */
	private void setTextSize() {
		int txtShowType = DataCacheUtil.getTxtShowType(this);
		if(txtShowType == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.text_large_22);	
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.text_large_22);	
			StringUtils.setTextSizeFromDimen(getResources(), mPhoneNameTxt, R.dimen.text_content_17);	
			StringUtils.setTextSizeFromDimen(getResources(), mCodeNameTxt, R.dimen.text_content_17);	

			StringUtils.setTextSizeFromDimen(getResources(), mInviteTxt, R.dimen.text_content_17);
			StringUtils.setTextSizeFromDimen(getResources(), mPWDNameTxt, R.dimen.text_content_17);
			StringUtils.setTextSizeFromDimen(getResources(), mPhoneNum, R.dimen.text_content_16);
			StringUtils.setTextSizeFromDimen(getResources(), mPhoneNumTv, R.dimen.text_content_16);
			StringUtils.setTextSizeFromDimen(getResources(), mCodeText, R.dimen.text_content_16);
			StringUtils.setTextSizeFromDimen(getResources(), mCodeBtn, R.dimen.text_content_16);

			StringUtils.setTextSizeFromDimen(getResources(), mInviteText, R.dimen.text_content_16);
			StringUtils.setTextSizeFromDimen(getResources(), mPWDText, R.dimen.text_content_16);
			StringUtils.setTextSizeFromDimen(getResources(), bindTv, R.dimen.text_btn_large);
			StringUtils.setTextSizeFromDimen(getResources(), explainTxt, R.dimen.text_tip_15);
			StringUtils.setTextSizeFromDimen(getResources(), explainTxt1, R.dimen.text_tip_15);
			StringUtils.setTextSizeFromDimen(getResources(), explainTxt2, R.dimen.text_tip_15);
			StringUtils.setTextSizeFromDimen(getResources(), explainTxt3, R.dimen.text_tip_15);
			StringUtils.setTextSizeFromDimen(getResources(), explainTxt5, R.dimen.text_tip_15);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.text_large);	
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.text_large);	
			StringUtils.setTextSizeFromDimen(getResources(), mPhoneNameTxt, R.dimen.text_content_18);	
			StringUtils.setTextSizeFromDimen(getResources(), mCodeNameTxt, R.dimen.text_content_18);	

			StringUtils.setTextSizeFromDimen(getResources(), mInviteTxt, R.dimen.text_content_18);
			StringUtils.setTextSizeFromDimen(getResources(), mPWDNameTxt, R.dimen.text_content_18);
			StringUtils.setTextSizeFromDimen(getResources(), mPhoneNum, R.dimen.text_content_15);
			StringUtils.setTextSizeFromDimen(getResources(), mPhoneNumTv, R.dimen.text_content_15);
			StringUtils.setTextSizeFromDimen(getResources(), mCodeText, R.dimen.text_content_15);
			StringUtils.setTextSizeFromDimen(getResources(), mCodeBtn, R.dimen.text_content_15);

			StringUtils.setTextSizeFromDimen(getResources(), mInviteText, R.dimen.text_content_15);
			StringUtils.setTextSizeFromDimen(getResources(), mPWDText, R.dimen.text_content_15);
			StringUtils.setTextSizeFromDimen(getResources(), bindTv, R.dimen.text_content_20);
			StringUtils.setTextSizeFromDimen(getResources(), explainTxt, R.dimen.text_tip_14);
			StringUtils.setTextSizeFromDimen(getResources(), explainTxt1, R.dimen.text_tip_14);
			StringUtils.setTextSizeFromDimen(getResources(), explainTxt2, R.dimen.text_tip_14);
			StringUtils.setTextSizeFromDimen(getResources(), explainTxt3, R.dimen.text_tip_14);
			StringUtils.setTextSizeFromDimen(getResources(), explainTxt5, R.dimen.text_tip_14);
		}
	}
	
	
	
	@Override
	protected void init() {
		// Whether the user already has a phone chooses bind or unbind mode below.
		String userPhone = baseApplication.getUserInfo().getPhone();
		baseApplication.getUserInfo().getUserType();
		// fromType 1 hides the soft keyboard when the screen opens.
		if(getIntent().getIntExtra("fromType", 0) ==1){
			//若是默认用户点击绑定手机则弹出要绑定的手机号，键盘不应该跳出来
			BindPhoneActivity.this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		
		// Bind mode: the phone is typed in and the invite field shown.
		if(StringUtils.isBlank(userPhone)){
			bindCode = 102;
			optType = 1;
			mPhoneNum.setVisibility(View.VISIBLE);
			mPhoneNumTv.setVisibility(View.GONE);
			inviteLayout.setVisibility(View.VISIBLE);
			bindTv.setText("完成绑定");
			// Phone and email accounts bind without a password; any other user type must also set
			// one, which shows the password field.
			if(baseApplication.getUserInfo().getUserType()==ThirdPartyPlatform.PHONE.getCode()||baseApplication.getUserInfo().getUserType()==ThirdPartyPlatform.EMAIL.getCode()){
				optType = 1;
				pwdLayout.setVisibility(View.GONE);
			}else{
				optType = 3;
				pwdLayout.setVisibility(View.VISIBLE);
			}
			
		}else{
			// Unbind mode: the stored number is shown read-only and copied into mPhoneNum for the
			// code request.
			bindCode = 104;
			optType = 2;
			mPhoneNum.setText(userPhone);
			mPhoneNum.setVisibility(View.GONE);
			mPhoneNumTv.setVisibility(View.VISIBLE);
			mPhoneNumTv.setText(userPhone);
			bindTv.setText("解除绑定");
			inviteLayout.setVisibility(View.GONE);
			pwdLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout_back:
			back();
			break;
		case R.id.title_layout_back_2:
			back();
			break;
		case R.id.bindphone_btn_layout:
			// Presses are ignored until setBindStyle enabled the button.
			if(canBind){
				bind();
			}
			break;
			
		case R.id.bindphone_code_btn:
			isClickCode = true;
			getCode();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as handled because true is always returned; the back key also
		// finishes the screen.
		super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}
		return true;
	}

	/**
	 * Repaints and changes clickability only when the state differs from canBind.
	 */
	protected void setBindStyle(boolean bindStyle){
		if(this.canBind!=bindStyle){
			this.canBind = bindStyle;
			if(canBind){
				bindLayout.setClickable(true);
				bindLayout.setBackgroundResource(R.drawable.btn_small_def_selector);
			}else{
				bindLayout.setClickable(false);
				bindLayout.setBackgroundResource(R.drawable.btn_small_d_bg);
			}
		}
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);
		bindLayout.setOnClickListener(this);
		// Both watchers apply the same rule as getCode: enable binding only when both fields have
		// text and the code button was pressed.
		mPhoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
			
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(mCodeText.getText().toString().length()>0
						&&mPhoneNum.getText().toString().length()>0&&isClickCode){
					setBindStyle(true);
				}else{
					setBindStyle(false);
				}
			}
		});
		
		mCodeText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
		
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(mCodeText.getText().toString().length()>0
						&&mPhoneNum.getText().toString().length()>0&&isClickCode){
					setBindStyle(true);
				}else{
					setBindStyle(false);
				}
			}
		});
	}
	
	static class BindTask extends AsyncTask<Void, Integer, ResultVO<?>>{

		final BindPhoneActivity activity;
		
		BindTask(BindPhoneActivity activity){
			this.activity = activity;
		}
		
		@Override
		protected ResultVO<?> doInBackground(Void... params) {
			ResultVO<?> resultVO = null;
			
			try{
				// Without currentLocation, an empty address, coordinates 0 and 0 and the selected
				// city's code are sent; with one, all four come from the location, the city
				// included.
				String currAddress = "";
				double currLng = 0;
				double currLat = 0;
				long currCityCode =  activity.baseApplication.currentCity.getCode();
				
				String userId = activity.baseApplication.getUserInfo().getUserId();
				
				if(activity.baseApplication.currentLocation != null){
					currAddress = activity.baseApplication.currentLocation.getCurrAddress();
					currLng = activity.baseApplication.currentLocation.getCurrLng();
					currLat = activity.baseApplication.currentLocation.getCurrLat();
					currCityCode =  activity.baseApplication.currentLocation.getCurrCityCode();
				}
				// Binding sends phone, code, invite code and the MD5 of passWord; unbinding sends
				// only the code and the location data.
				if(activity.optType == 1 || activity.optType== 3){
					resultVO = activity.getRequestCodeServer().bindPhone(userId,activity.phone, activity.code, activity.inviteCode,StringUtils.md5(activity.passWord),currCityCode, currAddress, currLng, currLat);
				}else{
					resultVO = activity.getRequestCodeServer().unBindPhone(userId,activity.code,currCityCode, currAddress, currLng, currLat);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			
			return resultVO;
		}
		
		@Override
		protected void onPostExecute(ResultVO<?> result) {
			activity.showHideSerachLineStationLoadingDialog(false,"");
			try {
				// A null result comes from an exception in doInBackground and gets a failure toast
				// matching the mode.
				if(result == null){
					if(activity.optType == 1 || activity.optType== 3){
						activity.showTopToast("绑定失败！");
					}else{
						activity.showTopToast("解绑失败！");
					}
					return;
				}
				if(result.isSuccess()){//操作成功
					if(activity.optType == 1 || activity.optType== 3){
						activity.showTopToast("已成功绑定!");
						// On success the cached user's phone is updated from the field, or cleared
						// on unbind, before RESULT_OK is set and the screen closes.
						activity.baseApplication.getUserInfo().setPhone(activity.mPhoneNum.getText().toString().trim());
					}else{
						activity.showTopToast("已成功解绑!");
						activity.baseApplication.getUserInfo().setPhone("");
					}
					activity.setResult(android.app.Activity.RESULT_OK);
					activity.back();
				}else{
					// USER_PHONE_BIND_EXIST shows the same text as USER_PHONE_EXIST; every status
					// not listed gets the bind-failed toast, in unbind mode too.
					if(result.getStatus() == ResultCode.CODE_ERROR.getValue()){//验证码失败
						activity.showTopToast(ResultCode.CODE_ERROR.getMessage()+"！");
					}else if(result.getStatus() == ResultCode.USER_PHONE_EXIST.getValue()){//手机号已存在
						activity.showTopToast(ResultCode.USER_PHONE_EXIST.getMessage()+"！");
					}else if(result.getStatus() == ResultCode.USER_PHONE_BIND_EXIST.getValue()){//手机号已被绑定
						activity.showTopToast(ResultCode.USER_PHONE_EXIST.getMessage()+"！");
					}
					else{//绑定失败
						activity.showTopToast("绑定失败！");
					}
				}
				
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			
			super.onPostExecute(result);
		}

	}

	/**
	 * 显示加载动画
	 * @param isLoading
	 * @param msg
	 */
	protected void showHideSerachLineStationLoadingDialog(boolean isLoading, String msg){
		// The dialog is created on first use and reused for every later message.
		if(isLoading){
			if(loadDialog == null){
				loadDialog = new LoadingDialog(this, true);
			}
			loadDialog.showDialog(msg);
		}else{
			if(loadDialog != null){
				// Hiding does nothing if no dialog was ever shown.
				loadDialog.dismissWithMessage("");
			}
		}
	}
}
