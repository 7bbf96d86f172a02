/*
 * Runs phone registration as a three-step wizard in one layout; showStep picks the visible group
 * and relabels the next button. In step 1, getCode validates the number, starts RequestCodeTask
 * (which stores sendKey) and runs a 120-second countdown on the handler. checkPhoneStep then needs
 * the same number, sendKey, a 6-character code and the agreement before ValidateCodeTask runs;
 * onTaskComplete moves on only if captchaKey was also set. Step 2 is checked locally, and step 3
 * or Skip calls register, whose success saves the user and makes it current. Tasks go through
 * mAsyncTaskManager, which is kept across configuration changes.
 */
package com.bravavex.app.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.common.ConstellationVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.model.user.Gender;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.task.RegisterTask;
import com.bravavex.app.task.ValidateCodeTask;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.usermain.AboutPersionalEditAgeActivity;
import com.bravavex.app.ui.usermain.UserHeadEditActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;

/**
 * 手机号注册界面，分三步：
 * 1. 手机号 + 验证码（/captcha/send 发送，ValidateCodeTask 经 /captcha/check 校验，返回的 key 由
 *    setCaptchaKey 保存），并同意用户协议；
 * 2. 昵称、密码、邀请码、性别；
 * 3. 生日（年龄/星座）、头像、职业，可跳过；然后 RegisterTask 经 /register 注册。
 * The extra AppConfig.KEY_FROM_CODE set to LoginActivity3.FROM_OPT makes a successful registration
 * return RESULT_OK to the login screen; otherwise the route search screen opens.
 * The camera and the head editor hand their bitmaps in through setCameraBackBitmap and
 * setEditBackBitmap.
 */
public class RegisterActivity2 extends AbstractRegisterActivity implements TaskCompleteListener {

	private static final String TAG = "RegisterActivity2";

	/** 验证码类型：注册（绑定为102，解绑为104） */
	static final int CODE_TYPE_REGISTER = 101;
	/** 验证目标类型：手机 */
	static final int TARGET_TYPE_PHONE = 2;
	/** 国家/地区类型：中国大陆手机号 */
	static final int COUNTRY_TYPE_CN = 1;

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_HEAD_EDIT = 2;
	private static final int REQUEST_AGE = 3;

	private static final int STEP_PHONE = 1;
	private static final int STEP_INFO = 2;
	private static final int STEP_MORE = 3;

	/** 相机拍摄返回的照片，由CameraActivity设置 */
	private static Bitmap cameraBackBitmap;
	/** 头像编辑后的照片，由UserHeadEditActivity设置 */
	private static Bitmap editBackBitmap;

	private LinearLayout backLayout;
	private LinearLayout phoneLayout, infoLayout, moreLayout;
	EditText mAccountTxt, mCodeTxt, mNickNameTxt, mPwdTxt, mInviteCodeTxt, mProfessionTxt;
	private RelativeLayout mAccountClear, mNickNameClear, mPwdClear, mProfessionClear;
	Button mCodeBtn;
	private Button mSkipBtn;
	private LinearLayout agreementLayout;
	private ImageView agreementImage;
	private TextView agreementTxt;
	private LinearLayout sexMaleLayout, sexFemaleLayout;
	private TextView sexTxt;
	private TextView userNameTxt;
	private RelativeLayout ageConstellationLayout;
	private TextView ageTxt, constellationTxt;
	private LinearLayout headPhotoLayout;
	private ImageView headPhotoImg;

	private AsyncTaskManager mAsyncTaskManager;
	private RequestCodeServer requestCodeServer;
	/**
	 * Replaced in init by the KEY_FROM_CODE extra; only FROM_OPT changes what happens after
	 * success.
	 */
	int fromCode = LoginActivity3.FROM_START;
	int step = STEP_PHONE;
	/**
	 * The agreement starts ticked; init copies this to the check image.
	 */
	boolean agreed = true;
	/**
	 * Set by getCode; checkPhoneStep requires the box to still hold this number, so editing it
	 * after requesting a code forces a new request.
	 */
	String phone;
	/** /captcha/send 返回的key，校验验证码时带上 */
	String sendKey;
	/** 验证码校验通过后服务端返回的key，注册时带上 */
	private String captchaKey;
	/**
	 * Defaults to male; the two sex layouts change it and updateSex redraws the choice.
	 */
	private int sex = Gender.MAN.getCode();
	private Date birthday;
	/**
	 * Sent only together with a chosen birthday.
	 */
	private int constellation;
	/** 编辑后头像保存的本地路径，为空表示不上传头像 */
	String headPhotoPath;

	/** 验证码倒计时（秒） */
	int countdownSeconds = 120;
	final Handler handler = new Handler();
	/**
	 * Checked by the countdown runnable, so resetCodeBtn or onDestroy ends the tick chain at its
	 * next run.
	 */
	boolean countdownStopped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_2);
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.register_back_layout);
		mBackBtn = (ImageView) findViewById(R.id.register_title_back);
		phoneLayout = (LinearLayout) findViewById(R.id.reg_email_layout);
		mAccountTxt = (EditText) findViewById(R.id.reg_account_text);
		mAccountClear = (RelativeLayout) findViewById(R.id.reg_account_clear_btn);
		mCodeTxt = (EditText) findViewById(R.id.reg_code_text);
		mCodeBtn = (Button) findViewById(R.id.reg_code_btn);
		agreementLayout = (LinearLayout) findViewById(R.id.reg_user_agreement_layout);
		agreementImage = (ImageView) findViewById(R.id.reg_user_agreement_check_image);
		agreementTxt = (TextView) findViewById(R.id.reg_user_agreement_txt);

		infoLayout = (LinearLayout) findViewById(R.id.reg_nick_pwd_sex_layout);
		userNameTxt = (TextView) findViewById(R.id.reg_userName);
		mNickNameTxt = (EditText) findViewById(R.id.reg_nick_name_text);
		mNickNameClear = (RelativeLayout) findViewById(R.id.reg_nick_name_clear_btn);
		mPwdTxt = (EditText) findViewById(R.id.reg_pwd_text);
		mPwdClear = (RelativeLayout) findViewById(R.id.reg_pwd_clear_btn);
		mInviteCodeTxt = (EditText) findViewById(R.id.reg_invite_code_text);
		sexMaleLayout = (LinearLayout) findViewById(R.id.reg_sex_male_layout);
		sexFemaleLayout = (LinearLayout) findViewById(R.id.reg_sex_female_layout);
		sexTxt = (TextView) findViewById(R.id.reg_sex_txt);

		moreLayout = (LinearLayout) findViewById(R.id.reg_head_profession_layout);
		ageConstellationLayout = (RelativeLayout) findViewById(R.id.reg_age_constellation_layout);
		ageTxt = (TextView) findViewById(R.id.reg_age_content);
		constellationTxt = (TextView) findViewById(R.id.reg_constellation_content);
		headPhotoLayout = (LinearLayout) findViewById(R.id.reg_head_photo_img_layout);
		headPhotoImg = (ImageView) findViewById(R.id.reg_head_photo_img);
		mProfessionTxt = (EditText) findViewById(R.id.reg_personal_profession_text);
		mProfessionClear = (RelativeLayout) findViewById(R.id.reg_personal_profession_clear_btn);

		mRegisterLayout = (LinearLayout) findViewById(R.id.register_next_layout);
		mRegisterBtn = (Button) findViewById(R.id.register_next_btn);
		mSkipBtn = (Button) findViewById(R.id.register_next_btn_skip);
	}

	@Override
	protected void init() {
		fromCode = getIntent().getIntExtra(AppConfig.KEY_FROM_CODE, LoginActivity3.FROM_START);
		mAsyncTaskManager = new AsyncTaskManager(this, this, getString(R.string.tip_loading_data), false);
		// Gives the manager back the task kept by onRetainNonConfigurationInstance, so a validate
		// or register call running across a rotation still reports to this instance.
		mAsyncTaskManager.restoreTask(getLastNonConfigurationInstance());
		// Drops photos left in the static fields by an earlier instance.
		cameraBackBitmap = null;
		editBackBitmap = null;
		updateSex();
		agreementImage.setSelected(agreed);
		showStep(STEP_PHONE);
	}

	/**
	 * 显示指定步骤的输入区域
	 */
	final void showStep(int step) {
		// Stored so the next button and back() know which step is showing.
		this.step = step;
		phoneLayout.setVisibility(step == STEP_PHONE ? View.VISIBLE : View.GONE);
		agreementLayout.setVisibility(step == STEP_PHONE ? View.VISIBLE : View.GONE);
		infoLayout.setVisibility(step == STEP_INFO ? View.VISIBLE : View.GONE);
		moreLayout.setVisibility(step == STEP_MORE ? View.VISIBLE : View.GONE);
		mSkipBtn.setVisibility(step == STEP_MORE ? View.VISIBLE : View.GONE);
		mRegisterBtn.setText(step == STEP_MORE ? "完成注册" : "下一步");
		if (step == STEP_INFO) {
			// Step 2 shows the verified number as the future user name.
			userNameTxt.setText(phone);
		}
	}

	/**
	 * 保存验证码校验通过后服务端返回的key（ValidateCodeTask在后台线程调用）
	 */
	public void setCaptchaKey(String captchaKey) {
		// onTaskComplete requires this key to be non-blank before it moves to step 2, and register
		// sends it with the new user.
		this.captchaKey = captchaKey;
	}

	/**
	 * 相机拍照返回的照片
	 */
	public static void setCameraBackBitmap(Bitmap bitmap) {
		cameraBackBitmap = bitmap;
	}

	/**
	 * 头像编辑返回的照片
	 */
	public static void setEditBackBitmap(Bitmap bitmap) {
		editBackBitmap = bitmap;
	}

	final RequestCodeServer getRequestCodeServer() {
		// Created on first use; RequestCodeTask calls this from its background thread.
		if (requestCodeServer == null) {
			requestCodeServer = new RequestCodeServer(this);
		}
		return requestCodeServer;
	}

	/**
	 * 获取验证码
	 */
	final void getCode() {
		phone = mAccountTxt.getText().toString().trim();
		if (StringUtils.isBlank(phone)) {
			showTopToast(getString(R.string.mobile_phone_no_null_hint));
			mAccountTxt.requestFocus();
			return;
		}
		if (!CollectionUtils.isValidPhone(phone)) {
			showTopToast(getString(R.string.mobile_phone_err_hint));
			mAccountTxt.requestFocus();
			return;
		}
		// The countdown starts without waiting for the send result; failure paths in
		// RequestCodeTask call resetCodeBtn to end it early.
		new RequestCodeTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
		mCodeBtn.setEnabled(false);
		countdownStopped = false;
		countdownSeconds = 120;
		// The first run is posted at once and shows "120秒". Each run then decrements and reposts
		// after 1000 ms, so the labels go 120 down to 1, and the run that finds 0 resets the
		// button about 120 seconds after the tap.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (countdownStopped) {
					return;
				}
				if (countdownSeconds == 0) {
					resetCodeBtn();
				} else {
					mCodeBtn.setText(countdownSeconds + "秒");
					countdownSeconds--;
					handler.postDelayed(this, 1000);
				}
			}
		});
	}

	final void resetCodeBtn() {
		// Setting the flag makes any pending countdown run return without reposting, so the label
		// is not overwritten.
		countdownStopped = true;
		mCodeBtn.setEnabled(true);
		mCodeBtn.setText("获取验证码");
		countdownSeconds = 120;
	}

	/**
	 * 发送验证码（/captcha/send）
	 */
	static class RequestCodeTask extends AsyncTask<Void, Integer, ResultVO<?>> {

		final RegisterActivity2 activity;

		RequestCodeTask(RegisterActivity2 activity) {
			this.activity = activity;
		}

		@Override
		protected ResultVO<?> doInBackground(Void... params) {
			try {
				// Sends city code 0 when no current city is known.
				long cityCode = activity.baseApplication.currentCity == null ? 0 : activity.baseApplication.currentCity.getCode();
				return activity.getRequestCodeServer().requestCode("", CODE_TYPE_REGISTER, TARGET_TYPE_PHONE, activity.phone, cityCode);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultVO<?> result) {
			try {
				if (result == null) {
					activity.resetCodeBtn();
					activity.showTopToast("验证码发送失败！");
				} else if (result.isSuccess()) {
					// Only a result shaped {data:{key:...}} yields the key; if no nested map is
					// found, sendKey keeps its previous value.
					Object data = result.getResult();
					if (data instanceof Map) {
						data = ((Map<?, ?>) data).get("data");
					}
					if (data instanceof Map) {
						Object key = ((Map<?, ?>) data).get("key");
						// A missing key stores null, which checkPhoneStep then rejects with
						// "请先获取验证码".
						activity.sendKey = key == null ? null : key.toString();
					}
					activity.showTopToast("验证码已成功发送!");
				} else {
					// Every failure re-enables the code button before the status picks the
					// message.
					activity.resetCodeBtn();
					int status = result.getStatus();
					if (status == ResultCode.USER_PHONE_EXIST.getValue()) {
						activity.showTopToast(ResultCode.USER_PHONE_EXIST.getMessage() + "！");
					} else if (status == ResultCode.OUT_OF_COUNT.getValue()) {
						activity.showTopToast(activity.getString(R.string.request_user_success_limit));
					} else if (status == ResultCode.PHONE_ERROR.getValue()) {
						activity.showTopToast(ResultCode.PHONE_ERROR.getMessage());
					} else if (status == ResultCode.CAPTCHA_SEND_LIMIT_CONTROL.getValue()) {
						activity.showTopToast(ResultCode.CAPTCHA_SEND_LIMIT_CONTROL.getMessage());
					} else {
						activity.showTopToast("验证码发送失败！");
					}
				}
			} catch (Exception e) {
				// Errors while handling the result are only logged, so a bad response cannot crash
				// the screen.
				LogUtil.logError(TAG, "", e);
			}
		}
	}

	/**
	 * 第一步：校验手机号、验证码和用户协议，再到服务端校验验证码
	 */
	private void checkPhoneStep() {
		String account = mAccountTxt.getText().toString().trim();
		if (StringUtils.isBlank(account) || !CollectionUtils.isValidPhone(account)) {
			showTopToast(getString(R.string.mobile_phone_err_hint));
			mAccountTxt.requestFocus();
			return;
		}
		// The code must belong to the number in the box, and a send key must exist; otherwise the
		// user is asked to request a code first.
		if (!account.equals(phone) || StringUtils.isBlank(sendKey)) {
			showTopToast("请先获取验证码");
			return;
		}
		String code = mCodeTxt.getText().toString().trim();
		// Only the length is checked here, exactly 6 characters; the server decides whether the
		// code is right.
		if (code.length() != 6) {
			showTopToast("请输入正确格式的验证码");
			mCodeTxt.requestFocus();
			return;
		}
		if (!agreed) {
			showTopToast("请先同意用户协议");
			return;
		}
		// Passes the entered code with the send key and the current time; the task reports an
		// Integer status, and on success the key arrives through setCaptchaKey.
		mAsyncTaskManager.start(new ValidateCodeTask(this, getResources(), phone, COUNTRY_TYPE_CN, CODE_TYPE_REGISTER,
				code, sendKey, System.currentTimeMillis()));
	}

	/**
	 * 第二步：校验昵称、密码、邀请码
	 */
	private void checkInfoStep() {
		String nickName = mNickNameTxt.getText().toString().trim();
		// Length is measured with StringUtils.byteLength and must fall within the configured
		// nickname minimum and maximum, inclusive.
		int nickLen = StringUtils.byteLength(nickName);
		if (nickLen < ConfigCons.V_USER_NICK_NAME_MIN || nickLen > ConfigCons.V_USER_NICK_NAME_MAX) {
			showTopToast(getString(R.string.invalid_nickname));
			mNickNameTxt.requestFocus();
			return;
		}
		String passWord = mPwdTxt.getText().toString().trim();
		int pwdLen = StringUtils.byteLength(passWord);
		if (StringUtils.isBlank(passWord)) {
			showTopToast(getString(R.string.mobile_phone_pass_word_no_null_hint));
			mPwdTxt.requestFocus();
			return;
		}
		if (!CollectionUtils.isValidPassword(passWord) || pwdLen < ConfigCons.V_USER_PASS_WORD_MIN
				|| pwdLen > ConfigCons.V_USER_PASS_WORD_MAX) {
			showTopToast(MessageFormat.format(getString(R.string.mobile_phone_pass_word_err_hint),
					ConfigCons.V_USER_PASS_WORD_MIN, ConfigCons.V_USER_PASS_WORD_MAX));
			mPwdTxt.requestFocus();
			return;
		}
		String inviteCode = mInviteCodeTxt.getText().toString().trim();
		// The invite code is optional; only a non-blank one is format-checked.
		if (!StringUtils.isBlank(inviteCode) && !CollectionUtils.isValidInviteCode(inviteCode)) {
			showTopToast("请输入正确格式的邀请码");
			mInviteCodeTxt.requestFocus();
			return;
		}
		// Step 2 makes no server call; a taken nickname surfaces only after registering, which
		// then returns here.
		showStep(STEP_MORE);
	}

	/**
	 * 提交注册
	 * @param withMore 是否带上第三步的生日、头像、职业
	 */
	private void register(boolean withMore) {
		UserMainInfoVO user = new UserMainInfoVO();
		// The phone number serves as both user name and phone.
		user.setUserName(phone);
		user.setPhone(phone);
		user.setNickName(mNickNameTxt.getText().toString().trim());
		user.setPassWord(mPwdTxt.getText().toString().trim());
		// A blank invite code is sent as an empty string.
		user.setInviteCode(mInviteCodeTxt.getText().toString().trim());
		user.setSex(sex);
		user.setUserType(ThirdPartyPlatform.PHONE.getCode());
		user.setCaptchaKey(captchaKey);
		boolean uploadHead = false;
		// Skip (withMore false) sends no birthday, profession or head photo; with more, the
		// birthday and constellation go only if a date was picked.
		if (withMore) {
			if (birthday != null) {
				user.setBirthday(DateUtil.formatDateWithPattern(birthday, "yyyy-MM-dd"));
				user.setConstellation(constellation);
			}
			user.setProfession(mProfessionTxt.getText().toString().trim());
			// The head photo is uploaded only when an edited photo was saved to a path.
			uploadHead = !StringUtils.isBlank(headPhotoPath);
		}
		mAsyncTaskManager.start(new RegisterTask(baseApplication, this, getResources(), user, headPhotoPath, uploadHead));
	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		try {
			// A cancelled task leaves the screen as it is.
			if (task.isCancelled()) {
				return;
			}
			if (task instanceof ValidateCodeTask) {
				int status = (Integer) task.get();
				// A success status alone is not enough; without the key set by setCaptchaKey the
				// user sees the code-error message and stays on step 1.
				if (status == ResultCode.SUCCESS.getValue() && !StringUtils.isBlank(captchaKey)) {
					showStep(STEP_INFO);
				} else if (status == ResultCode.NETWORK_ERROR.getValue()) {
					showTopToast(getString(R.string.no_network_error));
				} else {
					showTopToast(ResultCode.CODE_ERROR.getMessage() + "！");
				}
			} else if (task instanceof RegisterTask) {
				UserMainInfoVO result = (UserMainInfoVO) task.get();
				// A null result is treated as ERROR and ends in the generic "注册失败！" message.
				int status = result == null ? ResultCode.ERROR.getValue() : result.getRequestStatus();
				if (status == ResultCode.SUCCESS.getValue() && !StringUtils.isBlank(result.getUserId())) {
					onRegisterSuccess(result);
				} else if (status == ResultCode.NICKNAME_EXIST.getValue()) {
					showTopToast(ResultCode.NICKNAME_EXIST.getMessage());
					showStep(STEP_INFO);
					mNickNameTxt.requestFocus();
				} else if (status == ResultCode.USER_PHONE_EXIST.getValue() || status == ResultCode.USER_EXIST.getValue()) {
					showTopToast(ResultCode.USER_PHONE_EXIST.getMessage() + "！");
				} else if (status == ResultCode.CODE_ERROR.getValue()) {
					showTopToast(ResultCode.CODE_ERROR.getMessage() + "！");
					showStep(STEP_PHONE);
				} else if (status == ResultCode.NETWORK_ERROR.getValue()) {
					showTopToast(getString(R.string.no_network_error));
				} else {
					showTopToast("注册失败！");
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 注册成功：保存并切换为新用户，返回登录页或进入首页
	 */
	private void onRegisterSuccess(UserMainInfoVO user) {
		// The user is stored locally first; the old session is reset before the new user becomes
		// current and is initialised and registered for its alias.
		new UserDAO(AppDatabaseHelper.getInstance(this)).saveUserInfo(user);
		baseApplication.resetUserSession();
		baseApplication.setCurrUser(user);
		baseApplication.initUserInfo(user);
		baseApplication.registerAlias(user);
		showTopToast("注册成功！");
		// A registration opened from the login screen with FROM_OPT returns RESULT_OK to it; any
		// other start opens the route search screen instead. Both paths close this screen.
		if (fromCode == LoginActivity3.FROM_OPT) {
			setResult(RESULT_OK);
		} else {
			startActivity(getRouteSearchActivity());
		}
		finish();
	}

	final void back() {
		// Back walks step 3 to 2 to 1 without clearing input, and only cancels the screen from
		// step 1.
		if (step == STEP_MORE) {
			showStep(STEP_INFO);
		} else if (step == STEP_INFO) {
			showStep(STEP_PHONE);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void updateSex() {
		sexMaleLayout.setSelected(sex == Gender.MAN.getCode());
		sexFemaleLayout.setSelected(sex == Gender.WOMAN.getCode());
		sexTxt.setText(sex == Gender.MAN.getCode() ? "男" : "女");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled camera, editor or age screens change nothing, so an earlier head photo or
		// birthday stays.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The captured photo goes to the head editor through its static setter and is cleared
		// here, so it is not reused.
		if (requestCode == REQUEST_CAMERA && cameraBackBitmap != null) {
			// 拍照后进入头像编辑
			UserHeadEditActivity.setSourcePhotoBitmap(cameraBackBitmap);
			cameraBackBitmap = null;
			Intent intent = new Intent(this, UserHeadEditActivity.class);
			intent.putExtra(UserHeadEditActivity.FROM_TYPE_KEY, UserHeadEditActivity.FROM_TYPE_REG);
			startActivityForResult(intent, REQUEST_HEAD_EDIT);
		} else if (requestCode == REQUEST_HEAD_EDIT && editBackBitmap != null) {
			headPhotoImg.setImageBitmap(editBackBitmap);
			// 保存编辑后的头像，注册时上传
			String path = FileUtil.newHeadImagePath();
			if (ResultCode.SUCCESS.equals(LocationImageUtil.saveBitmap(path, editBackBitmap, baseApplication))) {
				headPhotoPath = path;
			} else {
				headPhotoPath = null;
			}
		} else if (requestCode == REQUEST_AGE && data != null) {
			// A missing "birthday" extra becomes epoch time 0. The age and constellation texts and
			// the constellation code are all derived from this date.
			birthday = new Date(data.getLongExtra("birthday", 0));
			ConstellationVO constellationVO = CommonUtil.getConstellation(birthday, baseApplication);
			constellation = constellationVO.getCode();
			ageTxt.setText(DateUtil.getAge(birthday) + "");
			constellationTxt.setText(constellationVO.getName());
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the running task to the next instance after a configuration change, where init
		// restores it.
		return mAsyncTaskManager.retainTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown and removes pending callbacks, so no tick touches the button after
		// the screen is gone.
		countdownStopped = true;
		handler.removeCallbacksAndMessages(null);
		cameraBackBitmap = null;
		editBackBitmap = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same step-by-step path as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 输入框有内容时显示清除按钮
	 */
	static final class ClearWatcher implements TextWatcher {
		private final EditText editText;
		private final View clearBtn;

		ClearWatcher(EditText editText, View clearBtn) {
			this.editText = editText;
			this.clearBtn = clearBtn;
			// The clear button starts hidden and appears only while the box holds text.
			clearBtn.setVisibility(View.INVISIBLE);
			clearBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the text fires afterTextChanged, which hides the button again.
					ClearWatcher.this.editText.setText("");
					ClearWatcher.this.editText.requestFocus();
				}
			});
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	protected void setListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.register_back_layout:
				case R.id.register_title_back:
					back();
					break;
				case R.id.reg_code_btn:
					getCode();
					break;
				case R.id.reg_user_agreement_check_image:
					// Toggles consent; checkPhoneStep refuses to continue while it is false.
					agreed = !agreed;
					agreementImage.setSelected(agreed);
					break;
				case R.id.reg_user_agreement_txt:
					startActivity(UserAgreementActivity.class);
					break;
				case R.id.reg_sex_male_layout:
					sex = Gender.MAN.getCode();
					updateSex();
					break;
				case R.id.reg_sex_female_layout:
					sex = Gender.WOMAN.getCode();
					updateSex();
					break;
				case R.id.reg_age_constellation_layout: {
					Intent intent = new Intent(RegisterActivity2.this, AboutPersionalEditAgeActivity.class);
					if (birthday != null) {
						// The current birthday, if any, is passed so the age editor opens on it.
						intent.putExtra("birthday", birthday.getTime());
					}
					startActivityForResult(intent, REQUEST_AGE);
					break;
				}
				case R.id.reg_head_photo_img_layout: {
					Intent intent = new Intent(RegisterActivity2.this, CameraActivity.class);
					intent.putExtra(CameraActivity.FROM_KEY, CameraActivity.FROM_REG_HEADIMG);
					startActivityForResult(intent, REQUEST_CAMERA);
					break;
				}
				case R.id.register_next_btn:
					// The same button checks step 1 or step 2, or on step 3 registers with the
					// extra details.
					if (step == STEP_PHONE) {
						checkPhoneStep();
					} else if (step == STEP_INFO) {
						checkInfoStep();
					} else {
						register(true);
					}
					break;
				case R.id.register_next_btn_skip:
					// Skip registers at once without the step 3 details.
					register(false);
					break;
				default:
					break;
				}
			}
		};
		backLayout.setOnClickListener(listener);
		mBackBtn.setOnClickListener(listener);
		mCodeBtn.setOnClickListener(listener);
		agreementImage.setOnClickListener(listener);
		agreementTxt.setOnClickListener(listener);
		sexMaleLayout.setOnClickListener(listener);
		sexFemaleLayout.setOnClickListener(listener);
		ageConstellationLayout.setOnClickListener(listener);
		headPhotoLayout.setOnClickListener(listener);
		mRegisterBtn.setOnClickListener(listener);
		mSkipBtn.setOnClickListener(listener);
		mAccountTxt.addTextChangedListener(new ClearWatcher(mAccountTxt, mAccountClear));
		mNickNameTxt.addTextChangedListener(new ClearWatcher(mNickNameTxt, mNickNameClear));
		mPwdTxt.addTextChangedListener(new ClearWatcher(mPwdTxt, mPwdClear));
		mProfessionTxt.addTextChangedListener(new ClearWatcher(mProfessionTxt, mProfessionClear));
	}
}
