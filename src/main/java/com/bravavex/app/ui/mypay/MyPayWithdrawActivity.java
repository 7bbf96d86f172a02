/*
 * Collects a withdrawal amount, an Alipay account and the account holder's name, checks them, and
 * then sends the user to ID-card verification or payment-password setup if either is still
 * missing. Otherwise it asks for a six-digit payment password in a dialog. When the sixth
 * character is typed, a background task hashes the password with MD5 and sends the withdrawal with
 * the user's location and city code. On success it stores the new balance in the application's
 * user info and closes the screen. okClick fills withDrawMoney, account and accountName, and the
 * task reads them, so the task has to run after okClick has passed its checks.
 */
package com.bravavex.app.ui.mypay;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.mypay.Transaction;
import com.bravavex.app.pay.PayServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.setup.AuthIDCardActivity;
import com.bravavex.app.ui.setup.AuthIDCardDetailActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

public class MyPayWithdrawActivity  extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "MyPayWithdrawActivity";
	
	private PayServer myPayServer;

	private LinearLayout backLayout;
	private TextView okTxt;
	private EditText etMoney,etAccount,etName;
	
	BaseApplication baseApplication;
	
	String userId;
	Long cityCode;
	
	private LoadingDialog loadDialog;
	
	/**
	 * Amount in whole units, taken from the money field by okClick. It is reset to 0 whenever the
	 * range or balance check rejects it.
	 */
	int withDrawMoney = -1;
	/**
	 * Sent unchanged to the withdraw request, because nothing in this activity assigns it.
	 */
	int payType = 1;
	String account;
	String accountName;
	
	Dialog InputPasswordDialog;
	EditText etPassword;
	private TextView num1;
	private TextView num2;
	private TextView num3;
	private TextView num4;
	private TextView num5;
	private TextView num6;
	private TextView titleTxt;
	private TextView moneyTxt;
	private RelativeLayout closeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pay_withdraw);
		// Views are looked up before setListener runs, because the listeners attach to backLayout
		// and okTxt.
		findViewById();
		init();
		setListener();
	}
	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.layout_back);
		etMoney = (EditText) findViewById(R.id.et_money);
		etAccount = (EditText) findViewById(R.id.et_account);
		etName = (EditText) findViewById(R.id.et_name);
		okTxt = (TextView) findViewById(R.id.txt_ok);
		
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		okTxt.setOnClickListener(this);
	}

	@Override
	protected void init() {
		baseApplication = (BaseApplication)getApplication();
		userId = baseApplication.getUserInfo().getUserId();
		cityCode = baseApplication.currentCity.getCode();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_back :
			finish();
			break;
		case R.id.txt_ok:
			okClick();
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, showing a centered toast. For
	 * example, with a balance of 600.0, entering 800 passes the 50..1000 range check but fails the
	 * balance check with "余额不足".
	 */
	private void okClick(){
		String money = etMoney.getEditableText().toString().trim();
		if(StringUtils.isBlank(money)){
			showCenterToast("请输入提现金额");
			return;
		}
		// Text that does not parse falls back to 0, which the range check below then rejects.
		withDrawMoney = StringUtils.toInteger(money, 0);
		// Both bounds are inclusive: 50 and 1000 are accepted, while 49 and 1001 are not.
		if(withDrawMoney<50||withDrawMoney>1000){
			showCenterToast("请输入正确提现金额");
			withDrawMoney = 0;
			return;
		}
		double currentMoney = baseApplication.getUserInfo().getMoney();
		if(withDrawMoney>currentMoney){
			showCenterToast("余额不足");
			withDrawMoney = 0;
			return;
		}
		account = etAccount.getText().toString().trim();
		if(StringUtils.isBlank(account)){
			showCenterToast("请输入支付宝账户");
			return;
		}
		accountName = etName.getText().toString().trim();
		if(StringUtils.isBlank(accountName)){
			showCenterToast("请输入支付宝开户姓名");
			return;
		}
		int idcardAuthStatus = this.baseApplication.getUserInfo().getIdcardAuthStatus();
		// Status 0 opens the verification screen, and status 1 continues to the password check.
		// Any other value opens the verification detail screen instead.
		if(idcardAuthStatus==0){
			Intent intent=new Intent(getApplicationContext(),AuthIDCardActivity.class);
			intent.putExtra("optType",1);
			startActivity(intent);
			return;
		}
		else if(idcardAuthStatus==1){
			int flag = this.baseApplication.getUserInfo().getPwdFlag();
			//没有设置支付密码
			if(flag!=1){
				Intent intent =new Intent(getApplicationContext(),MyPayPasswordSetActivity.class);
				intent.putExtra("fromType", 1);
				startActivity(intent);
				return;
			}else{
				openInputPasswork();
			}
		}
		else{
			startActivity(new Intent(getApplicationContext(),AuthIDCardDetailActivity.class));
			return;
		}
	}
	
	/**
	 * The dialog is built and wired once on first use, and later calls reuse the same instance.
	 */
	private void openInputPasswork(){
		if(InputPasswordDialog==null){
			InputPasswordDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
			if(DataCacheUtil.getTitleStyle(this) > 1)
				DataCacheUtil.setTranslucentStatus(InputPasswordDialog);
			InputPasswordDialog.setContentView(R.layout.dialog_inputpassword);
			initInputDialog();
		}
		InputPasswordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Clearing the field fires the text watcher, so setInputNum(0) hides the dots left from an
		// earlier attempt.
		etPassword.setText("");
		// The amount is cast to double before display, so 500 is shown as "¥500.0".
		moneyTxt.setText("¥"+(double)withDrawMoney);
		InputPasswordDialog.show();
	}
	private void initInputDialog(){
		etPassword = (EditText)InputPasswordDialog.findViewById(R.id.et_password);
		num1 = (TextView)InputPasswordDialog.findViewById(R.id.txt_input_1);
		num2 = (TextView)InputPasswordDialog.findViewById(R.id.txt_input_2);
		num3 = (TextView)InputPasswordDialog.findViewById(R.id.txt_input_3);
		num4 = (TextView)InputPasswordDialog.findViewById(R.id.txt_input_4);
		num5 = (TextView)InputPasswordDialog.findViewById(R.id.txt_input_5);
		num6 = (TextView)InputPasswordDialog.findViewById(R.id.txt_input_6);
		titleTxt = (TextView)InputPasswordDialog.findViewById(R.id.password_title);
		titleTxt.setText("提现金额");
		moneyTxt= (TextView)InputPasswordDialog.findViewById(R.id.password_payment1);
		closeLayout = (RelativeLayout)InputPasswordDialog.findViewById(R.id.layout_close);
		
		// After each edit, the number of visible dots is redrawn from the password length. Input
		// that is only whitespace counts as zero.
		etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				if(!StringUtils.isBlank(etPassword.getText().toString())){
					setInputNum(etPassword.getText().toString().length());
				}else {
					setInputNum(0);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
		});
		
        closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputPasswordDialog.dismiss();
			}
		});
	}
	
	/**
	 * All six dots are hidden first, and then the first num are shown. For example, num 3 makes
	 * num1 to num3 visible. A length above 5 shows the loading dialog, starts the withdrawal task
	 * and closes the password dialog.
	 */
	final void setInputNum(int num){
		num1.setVisibility(View.INVISIBLE);
		num2.setVisibility(View.INVISIBLE);
		num3.setVisibility(View.INVISIBLE);
		num4.setVisibility(View.INVISIBLE);
		num5.setVisibility(View.INVISIBLE);
		num6.setVisibility(View.INVISIBLE);
		if(num>0){
			num1.setVisibility(View.VISIBLE);
		}	
		if(num>1){
			num2.setVisibility(View.VISIBLE);
		}
		if(num>2){
			num3.setVisibility(View.VISIBLE);	
		}
		if(num>3){
			num4.setVisibility(View.VISIBLE);
		}
		if(num>4){
			num5.setVisibility(View.VISIBLE);
		}
		if(num>5){
			num6.setVisibility(View.VISIBLE);
			showHideSerachLineStationLoadingDialog(true);
			new MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
			InputPasswordDialog.dismiss();
		}
	}
	
	/**
	 * Creates the PayServer on first call and returns that same instance afterwards.
	 */
	public PayServer getMyPayServer() {
		if(this.myPayServer==null)
			this.myPayServer = new PayServer(this);
		return myPayServer;
	}
	
	
    /**
     * The loading dialog is created on the first show and reused. Hiding does nothing if it was
     * never created.
     */
    protected void showHideSerachLineStationLoadingDialog(boolean isShow){
        if(isShow){
            if(loadDialog == null)
                loadDialog = new LoadingDialog(this, false);
            loadDialog.showDialog(getString(R.string.login_in_hint));
        }else{
            if(loadDialog != null)
                loadDialog.dismissWithMessage("");
        }
    }
    
    
	 @Override
	 protected void showToast(String text,int duration,int gravity,int offsetX,int offsetY){
	        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
	        toast.setGravity(gravity, offsetX, offsetY);
	        toast.show();
	 }
	 
	//********************************** 我的支付接口请求 start ***************************************************//
		class MyTask extends AsyncTask<Void, Integer, ResultVO<Transaction>> {
			/**
			 * Gives the task access to the activity's user id, amount, account and application
			 * state.
			 */
			private final MyPayWithdrawActivity activity;
			
			MyTask(MyPayWithdrawActivity activity) {
				this.activity = activity;
			}
			
			/**
			 * Runs off the main thread. Without a known user location, it sends an empty address
			 * with longitude and latitude 0. Any exception is logged and leaves the result null.
			 */
			@Override
			protected ResultVO<Transaction> doInBackground(Void... arg) {
				ResultVO<Transaction> result = null;
				try {
					//支付地址|定位经度|定位纬度
					String addr = "";
					Double lng = 0d;
					Double lat = 0d;
					if(activity.baseApplication.userLocation!=null){
						addr = activity.baseApplication.userLocation.getCurrAddress();
						lng = activity.baseApplication.userLocation.getCurrLng();
						lat = activity.baseApplication.userLocation.getCurrLat();
					}
					
					// Only the MD5 hash of the trimmed password is sent, never the typed text.
					String passwordMD5 = StringUtils.md5(etPassword.getText().toString().trim());
					result = activity.getMyPayServer().withdraw(activity.userId, passwordMD5, activity.withDrawMoney, activity.payType, activity.account, accountName,lng,lat,addr, cityCode);
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
				return result;
			}

			@Override
			protected void onPostExecute(ResultVO<Transaction> result) {
				super.onPostExecute(result);
				activity.showHideSerachLineStationLoadingDialog(false);
				if (result == null) {
					showCenterToast("提取失败");
				} else if (result.isSuccess()) {
					showCenterToast("提现成功");
					// The balance returned in the Transaction replaces the cached one, so other
					// screens see the amount after the withdrawal.
					activity.baseApplication.getUserInfo().setMoney(result.getResult().getBalance());
					finish();
				} else {
					// The user-lock, account-lock and insufficient-funds codes each get their own
					// message. Every other status falls back to the generic failure.
					if(result.getStatus()==ResultCode.USER_LOCK.getValue()){
						showCenterToast("用户已锁定");
					}else if(result.getStatus()==ResultCode.USER_ACCOUNT_LOCK.getValue()){
						showCenterToast("帐户已锁定");
					}else if(result.getStatus()==ResultCode.USER_ACCOUNT_LESS.getValue()){
						showCenterToast("帐户金额不足");
					}else {
						showCenterToast("提取失败");
					}
				}
			}

		}

		@Override
		public void showCenterToast(String message){
			showToast(message,Toast.LENGTH_SHORT,Gravity.CENTER, 0, 0);
		}
}
