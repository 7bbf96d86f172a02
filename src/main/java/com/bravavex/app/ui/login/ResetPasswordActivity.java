/*
 * Runs the password recovery screen, where the user enters a phone number or email and a nickname.
 * The input is validated, and a GeoReverseTask is then run through AsyncTaskManager with both
 * values. onCreate sets the layout and then calls findViewById, init and setListener in that
 * order, because the later steps use the views the first one assigns. checkParams sets the type
 * field, and onTaskComplete later reads it to pick the phone or email success text and icon. A
 * result code of "200" replaces the form with the result layout; any other result shows a toast.
 */
package com.bravavex.app.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.email.EmailSuffixAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.task.GeoReverseTask;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements TaskCompleteListener so the AsyncTaskManager created in init can report the finished
 * task back to onTaskComplete.
 */
public class     ResetPasswordActivity extends BaseActivity implements TaskCompleteListener {

	private static final String TAG = "ResetPasswordActivity";

	private LinearLayout mResetPwdBackLayout,mResetPwdBackLayout2;                         // 返回图标按钮
	
	private Button mResetPwdAccountBtn;                             // 验证帐号按钮
	
	private LinearLayout mResetResultLayout;                        // 找回结果视图  
	
	private LinearLayout mResetPwdMainLayout;                       // 找回密码视图
	
	RelativeLayout mEmailAccountClear;                       // 清除账号按钮

	private RelativeLayout mNickNameClear;                   // 清除昵称按钮

	AutoCompleteTextView mResetPwdEmailTxt;                         // 输入找回密码账号

	EditText mResetPwdNickNameTxt;                         // 输入昵称
	
	AsyncTaskManager mAsyncTaskManager;                             // 异步任务管理器

	private EmailSuffixAdapter mFillEmailAdapter;                   // 邮箱后缀自动填充适配器

	private TextView mSuccessSendEmailTxt,mSuccessText;                         // 密码找回提交成功时，发送的邮箱及提示
	
	/**
	 * Holds the success icon, which onTaskComplete sets to the phone or mail image according to
	 * type.
	 */
	private ImageView phoneImg;
	
	/** 1手机号，2邮箱 */
	private int type = 1;
	@Override
	protected void findViewById() {
		mResetPwdBackLayout  = (LinearLayout)findViewById(R.id.findPwdBackLayout);
		mResetPwdBackLayout2  = (LinearLayout)findViewById(R.id.findPwdBackLayout2);
		mResetPwdAccountBtn  = (Button)findViewById(R.id.resetPwdAccountBtn);
		mResetResultLayout   = (LinearLayout)findViewById(R.id.resetResultLayout);
		mResetPwdMainLayout  = (LinearLayout)findViewById(R.id.resetPasswordMainLayout);
		mEmailAccountClear  = (RelativeLayout)findViewById(R.id.emailAccountClearBtn);
		mNickNameClear = (RelativeLayout)findViewById(R.id.nickName_layout_clear);
		mResetPwdEmailTxt = (AutoCompleteTextView)findViewById(R.id.resetPwdEmailTxt);
		mResetPwdNickNameTxt = (EditText)findViewById(R.id.resetPwdNickNameTxt);
		mSuccessSendEmailTxt = (TextView)findViewById(R.id.successSendEmailTxt);
		phoneImg = (ImageView) findViewById(R.id.phone_icon);
		mSuccessText = (TextView) findViewById(R.id.success_text);
		
		TextView nickName = (TextView) findViewById(R.id.nickName_txt);
		TextView accountTxt = (TextView) findViewById(R.id.accountTxt);
		TextView findResultTxt = (TextView) findViewById(R.id.findResultTxt);
		View linView = findViewById(R.id.linView);
		View linView2 = findViewById(R.id.linView2);
		// When tintManager exists, the first divider is hidden, and the second divider and second
		// back layout take the cached navigation color and icon.
		if (tintManager != null) {
			linView.setVisibility(View.GONE);
			linView2.setVisibility(View.VISIBLE);
			linView2.setBackgroundColor(DataCacheUtil.getNavColorA(ResetPasswordActivity.this));
			mResetPwdBackLayout2.setBackgroundResource(DataCacheUtil.getIconResA(ResetPasswordActivity.this));
		}
		// A text show type of 1 selects the larger dimension set for every label and input; any
		// other value selects the regular set.
		if (DataCacheUtil.getTxtShowType(this) == 1) {
			StringUtils.setTextSizeFromDimen(this.getResources(), accountTxt, R.dimen.text_small_two_larger);
			StringUtils.setTextSizeFromDimen(this.getResources(), nickName, R.dimen.text_small_two_larger);
			StringUtils.setTextSizeFromDimen(this.getResources(), mResetPwdEmailTxt, R.dimen.text_medium_larger);
			StringUtils.setTextSizeFromDimen(this.getResources(), mResetPwdNickNameTxt, R.dimen.text_medium_larger);
			StringUtils.setTextSizeFromDimen(this.getResources(), findResultTxt, R.dimen.text_middle_lv);
			StringUtils.setTextSizeFromDimen(this.getResources(), mSuccessSendEmailTxt, R.dimen.text_middle_lv);
			StringUtils.setTextSizeFromDimen(this.getResources(), mSuccessText, R.dimen.text_middle_lv);
		} else {
			StringUtils.setTextSizeFromDimen(this.getResources(), accountTxt, R.dimen.text_small_two_large);
			StringUtils.setTextSizeFromDimen(this.getResources(), nickName, R.dimen.text_small_two_large);
			StringUtils.setTextSizeFromDimen(this.getResources(), mResetPwdEmailTxt, R.dimen.text_medium_large);
			StringUtils.setTextSizeFromDimen(this.getResources(), mResetPwdNickNameTxt, R.dimen.text_medium_large);
			StringUtils.setTextSizeFromDimen(this.getResources(), findResultTxt, R.dimen.text_middle_l);
			StringUtils.setTextSizeFromDimen(this.getResources(), mSuccessSendEmailTxt, R.dimen.text_middle_l);
			StringUtils.setTextSizeFromDimen(this.getResources(), mSuccessText, R.dimen.text_middle_l);
		}
		
		
	}

	@Override
	protected void init() {
		// 初始化异步任务管理器
		mAsyncTaskManager = new AsyncTaskManager(this, this, getString(R.string.tip_loading_data), false);
		// Hands back the object kept across a configuration change; on a first start
		// getLastNonConfigurationInstance returns null.
		mAsyncTaskManager.restore(this.getLastNonConfigurationInstance());
		
		// 设置邮箱后缀自动填充适配器
		mFillEmailAdapter = new EmailSuffixAdapter(this);
		// Suggests email suffixes as the user types; setListener sets the threshold to 1, so
		// suggestions can appear after the first character.
		mResetPwdEmailTxt.setAdapter(mFillEmailAdapter);
	}	

	/**
	 * 功能： 设置并监听按钮状态的改变
	 */
	class MyEditTextWatcher implements TextWatcher{

		private EditText editText;
		
		private RelativeLayout clearBtn;

		public MyEditTextWatcher(EditText editText, RelativeLayout clearBtn) {
			this.editText = editText;
			this.clearBtn = clearBtn;
		}

		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		}

		/**
		 * Reads the watched field rather than the Editable, so any non-empty text, even spaces
		 * alone, shows the clear button.
		 */
		public void afterTextChanged(Editable editable) {
			String nickName = editText.getText().toString();
			if (nickName.length() > 0) {
				showHideOptBtn(clearBtn, true);
			} else {
				showHideOptBtn(clearBtn, false);
			}
		}
		
		/**
		 * <pre>
		 *  描述：显示或隐藏选项按钮
		 * </pre>
		 * 
		 * @param state
		 */
		public void showHideOptBtn(RelativeLayout button,boolean state) {
			if(state) {
				button.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the button's space in the layout, so the row does not shift when
				// the button hides.
				button.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	
	/**
	 *  <pre>
	 *  描述：验证数据有效性
	 * </pre>
	 * 
	 * @param account
	 * @return
	 */
	final boolean checkParams(String account, String nickName) {
		// Returns true only when the account is a phone number or email within
		// ConfigCons.V_EMAIL_LEN_MAX by StringUtils.byteLength and the nickname is not blank. Each
		// failure shows a toast, moves focus to the bad field and toggles the keyboard.
		boolean sucflag = false;
		if (StringUtils.isBlank(account)) {
			this.showTopToast(getString(R.string.tip_user_email_require));
			mResetPwdEmailTxt.requestFocus();
			StringUtils.toggleKeyboard(ResetPasswordActivity.this);
		} else {
			int emailLen = StringUtils.byteLength(account);

			// && binds tighter than ||, so this rejects an account that is neither a phone number
			// nor an email, and also rejects any account that is too long whatever its format.
			if(!CollectionUtils.isPhone(account) && !CollectionUtils.isEmail(account) || emailLen > ConfigCons.V_EMAIL_LEN_MAX) {
				this.showTopToast(MessageFormat.format(getString(R.string.tip_user_email_valid), ConfigCons.V_EMAIL_LEN_MAX));
				mResetPwdEmailTxt.requestFocus();
				mResetPwdEmailTxt.setSelection(mResetPwdEmailTxt.getText().length());
				StringUtils.toggleKeyboard(ResetPasswordActivity.this);
			} else {
				// Email is checked first, so an account matching both patterns sets type 2. Type
				// is set even when the nickname check below then fails.
				if (CollectionUtils.isEmail(account)) {
					type = 2;
				} else if (CollectionUtils.isPhone(account)) {
					type = 1;
				}
				if (StringUtils.isBlank(nickName)) {
					this.showTopToast(getString(R.string.find_pwd_nickName_is_null));
					mResetPwdNickNameTxt.requestFocus();
					StringUtils.toggleKeyboard(ResetPasswordActivity.this);
				} else {
					sucflag = true;
				}
			}
		}
		return sucflag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		findViewById();
		init();
		setListener();
	}
	
	/**
	 * <pre>
	 *  描述：找回密码响应
	 * </pre>
	 * 
	 */
	@Override
	public void onTaskComplete(TaskExecutors executors){
		// Any exception, including one from get(), is logged and swallowed, so the screen stays
		// open.
		try {
			// A cancelled task produces no toast and no view change.
			if(!executors.isCancelled()) {
				if(executors instanceof GeoReverseTask){
					String retval = (String) ((GeoReverseTask)executors).get();
					if(!StringUtils.isBlank(retval)) {}
				}
				
				if(executors instanceof GeoReverseTask){
					// The task result is read as a status code string.
					String retval= (String) ((GeoReverseTask)executors).get();
					//更新请求结果的错误描述
					if((!StringUtils.isBlank(retval))){
						String errorMsg = "";
						// For "200", the submitted account is shown with the type-specific text
						// and icon, the form is hidden, and the method returns before any toast.
						if(retval.equals("200")){
							getResources().getString(R.string.login_error_other);
							mSuccessSendEmailTxt.setText(this.mResetPwdEmailTxt.getText());
							if (type == 1) {
								mSuccessText.setText(getString(R.string.find_pwd_success_text1));
								phoneImg.setImageResource(R.drawable.find_pwd_phone_success);
							} else if (type == 2) {
								mSuccessText.setText(getString(R.string.find_pwd_success_text2));
								phoneImg.setImageResource(R.drawable.find_pwd_mail_success);
							}
							mResetResultLayout.setVisibility(View.VISIBLE);
							mResetPwdMainLayout.setVisibility(View.GONE);
							return;
						}else if(retval.equals("2008")){
							errorMsg = getResources().getString(R.string.find_pwd_error_system);
							// For code 2008, focus also goes back to the account field and the
							// keyboard is toggled.
							mResetPwdEmailTxt.requestFocus();
							StringUtils.toggleKeyboard(ResetPasswordActivity.this);
						}else if(retval.equals("1102")){
							errorMsg = getResources().getString(R.string.find_pwd_error_no_user);
						}else if(retval.equals("2007")){
							errorMsg = getResources().getString(R.string.find_pwd_error_nothing_user);
						}
						// For a code not listed above, errorMsg stays empty, so an empty toast is
						// shown.
						this.showTopToast(errorMsg);
					}else{
						// A blank result means no status came back, so a generic request failure
						// is shown.
						this.showTopToast(getResources().getString(
								R.string.tip_request_fail));
					}
				}
			}
		} catch(Exception e) {
			LogUtil.logError(TAG,"", e);
		}
	}
	
	/**
	 * <pre>
	 *  描述：事件监听
	 * </pre>
	 */
	@Override
	protected void setListener(){
		this.mResetPwdAccountBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				// Both values are trimmed before they are checked and sent, so surrounding spaces
				// never reach the request.
				String loginAccount = mResetPwdEmailTxt.getText().toString().trim();
				String nickName = mResetPwdNickNameTxt.getText().toString().trim();
				
				boolean sucflag = checkParams(loginAccount, nickName);
				if(sucflag){
					Map<String,String> params=new HashMap<String,String>();
					// The account goes under the key "email" even when it is a phone number.
					params.put("email", loginAccount);
					params.put("nickName", nickName);
					
					// The task is created with this activity as its listener; AsyncTaskManager
					// runs it with the params and reports the result to onTaskComplete.
					GeoReverseTask task=new GeoReverseTask(baseApplication, ResetPasswordActivity.this, getResources());
					//执行请求接口方法任务
					mAsyncTaskManager.execute(task, params);
				}
			}
		});
		
		// Either back layout closes the screen the same way.
		this.mResetPwdBackLayout.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				finish();
			}
			
		});
		
		this.mResetPwdBackLayout2.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				finish();
			}
			
		});
		
		//清除账号按钮
		this.mEmailAccountClear.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// Clearing the text fires the account watcher below, which hides this clear button
				// again.
				mResetPwdEmailTxt.setText("");
				mResetPwdEmailTxt.requestFocus();
			}
			
		});
		
		//清除昵称
		mNickNameClear.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// Clearing the nickname fires MyEditTextWatcher, which hides the nickname clear
				// button.
				mResetPwdNickNameTxt.setText("");
				mResetPwdNickNameTxt.requestFocus();
			}
			
		});
		
		//监听texview textfield是否有改变
		mResetPwdNickNameTxt.addTextChangedListener(new MyEditTextWatcher(mResetPwdNickNameTxt, mNickNameClear));
		
		//监听账号是否有改变
		this.mResetPwdEmailTxt.addTextChangedListener(new TextWatcher(){
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void afterTextChanged(Editable txt) {
				// Shows the clear button only while the account field holds at least one
				// character.
				if(mResetPwdEmailTxt.getText().toString().length() > 0) {
					mEmailAccountClear.setVisibility(View.VISIBLE);
				} else {
					mEmailAccountClear.setVisibility(View.INVISIBLE);
				}
			}
			
		});
		
		
		//设置帐号自动提示字符长度
		this.mResetPwdEmailTxt.setThreshold(1);
		
	}
}
