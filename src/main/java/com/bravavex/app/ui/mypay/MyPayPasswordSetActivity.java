/*
 * Runs a paged flow for entering a six-digit trade password and sends the result to the server
 * through PayServer. The fromType intent extra chooses the pages: 2 puts an old-password page in
 * front of the new and confirm pages, while other values show only the last two. Each page's
 * EditText feeds a TextWatcher that redraws six digit markers and, at six characters, stores the
 * value in a field and moves the pager on. The confirm page's button compares the entries and
 * sends MD5 hashes from an AsyncTask: setTradePassword when fromType is 1, otherwise
 * updateTradePassword with the old password. On success a reminder dialog opens, and its button
 * closes the activity.
 */
package com.bravavex.app.ui.mypay;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.pay.PayServer;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.view.CustomViewPager;

import java.util.ArrayList;

/**
 * 交易密码设置/修改界面
 */
public class MyPayPasswordSetActivity extends BaseActivity implements OnClickListener
{
	private static final String TAG = "MyPayPasswordSetActivity";
	
	private LinearLayout backLayout;
	private TextView titleTxt;
	
	private LinearLayout backLayout2;
	private TextView titleTxt2;
	
	private PayServer myPayServer;

	private LoadingDialog loadDialog;
	
	/**
	 * Pages shown by the pager, in display order; the adapter reads positions straight from this
	 * list, so its order fixes which page each setCurrentItem index means.
	 */
	ArrayList<View> viewContainter = new ArrayList<View>();
	CustomViewPager viewPager;
	
	//仅用于链接服务器和跳转
	int fromType;
	String userId;
	Long cityCode;
	/**
	 * Copied from etPassword1 only when that field reaches six characters; it is hashed and sent
	 * as the old password when fromType is not 1.
	 */
	String oldPassword;
	/**
	 * Copied from etPassword2 when it reaches six characters and compared with the confirm field
	 * on submit.
	 */
	String password;
	
	//原密码、新密码、确认密码输入框
	EditText etPassword1;
	EditText etPassword2;
	EditText etPassword3;
	
	/**
	 * Created lazily by showPassworkRemindDialog and then reused, so initDialog wires its buttons
	 * only once.
	 */
	Dialog remindDialog;
	
	/**
	 * Six markers per page, one per digit position, toggled by the matching setInputNum method;
	 * the one/two/three prefixes map to the old, new and confirm pages.
	 */
	private TextView oneNum1;
	private TextView oneNum2;
	private TextView oneNum3;
	private TextView oneNum4;
	private TextView oneNum5;
	private TextView oneNum6;
	private TextView oneOk;
	
	private TextView twoNum1;
	private TextView twoNum2;
	private TextView twoNum3;
	private TextView twoNum4;
	private TextView twoNum5;
	private TextView twoNum6;
	private TextView twoOk;
	
	private TextView threeNum1;
	private TextView threeNum2;
	private TextView threeNum3;
	private TextView threeNum4;
	private TextView threeNum5;
	private TextView threeNum6;
	private TextView threeOk;
	
	/**
	 * All three pages are inflated from the same layout, so their child views share ids and must
	 * be looked up through each page view rather than the activity.
	 */
	private View oldPasswordPage;
	private View newPasswordPage;
	private View confirmPasswordPage;
	
	BaseApplication baseApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// findViewById must run before init, because init builds the pager and that needs
		// viewPager to be set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypay_pwdset);
		findViewById();
		init();
		setListener();
	}
	
	@Override
	protected void init()
	{
		baseApplication = (BaseApplication)this.getApplication();
		userId = baseApplication.getUserInfo().getUserId();
		cityCode = baseApplication.currentCity.getCode();
		
		// 0 is the default when the extra is missing and leads to finish(); 2 means change
		// password, and the submit path treats 1 as first-time setup.
		fromType = getIntent().getIntExtra("fromType",0);
		
		//没有传入来源类型时直接退出
		if(fromType == 0){
			finish();
		}
		
		// Runs after fromType is read, because initViewPager uses it to decide whether the
		// old-password page is included.
		initViewPager();
	}
	
	
	@Override
	protected void findViewById()
	{
		titleTxt = (TextView)findViewById(R.id.tit_txt);
		backLayout = (LinearLayout)findViewById(R.id.back_lay);
		
		titleTxt2 = (TextView)findViewById(R.id.tit_txt2);
		backLayout2 = (LinearLayout)findViewById(R.id.back_layout2);
		
		viewPager = (CustomViewPager) findViewById(R.id.nav_main_viewPager);
		viewPager.setScrollble(false);
		
		View layoutTitle1 = findViewById(R.id.layout_title1);
		View layoutTitle2 = findViewById(R.id.layout_title2);
		
		// When tintManager is present, the second title bar replaces the first and takes its
		// colors from DataCacheUtil; setListener registers both back layouts, so either bar can
		// close the screen.
		if (tintManager != null){
			layoutTitle1.setVisibility(View.GONE);
			layoutTitle2.setVisibility(View.VISIBLE);
			
			layoutTitle2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		//设置标题字体大小
		setTextSize();
		
		
	}
	
	private void initViewPager(){
		
		LayoutInflater inflater = LayoutInflater.from(this);
		oldPasswordPage = inflater.inflate(R.layout.pwd_input_mode, null);
		newPasswordPage = inflater.inflate(R.layout.pwd_input_mode, null);
		confirmPasswordPage = inflater.inflate(R.layout.pwd_input_mode, null);
		
		//不同界面的控件，需要手动获得
		findViewByViewPager();
		
		//只有从修改密码中才会有原密码
		if(fromType == 2){
			// With fromType 2 the pages are old=0, new=1, confirm=2; otherwise new=0 and
			// confirm=1.
			viewContainter.add(oldPasswordPage);
		}
		viewContainter.add(newPasswordPage);
		viewContainter.add(confirmPasswordPage);

		// 填充ViewPager的数据适配器
		PagerAdapter pagerAdapter = new PagerAdapter()
		{
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough to match a key to its view.
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return viewContainter.size();
			}

			// Removes by position from the same list used to add, so the list must not change
			// while the adapter is attached.
			@Override
			public void destroyItem(View container, int position, Object object)
			{
				((ViewPager) container).removeView(viewContainter.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position)
			{
				((ViewPager) container).addView(viewContainter.get(position));
				return viewContainter.get(position);
			}
		};

		// Attaching the adapter triggers the first instantiateItem calls, so viewContainter must
		// already be filled at this point.
		viewPager.setAdapter(pagerAdapter);
		
	}
	
	/**
	 * 手动获取三个页面中的控件
	 */
	private void findViewByViewPager(){
		
		// All three pages are wired even when the old-password page is not in the pager, so these
		// fields are never null during later use.
		etPassword1 = (EditText) oldPasswordPage.findViewById(R.id.password_inputLongEdit);
		
		oneNum1 = (TextView)oldPasswordPage.findViewById(R.id.j1);
		oneNum2 = (TextView)oldPasswordPage.findViewById(R.id.j2);
		oneNum3 = (TextView)oldPasswordPage.findViewById(R.id.k1);
		oneNum4 = (TextView)oldPasswordPage.findViewById(R.id.k2);
		oneNum5 = (TextView)oldPasswordPage.findViewById(R.id.l1);
		oneNum6 = (TextView)oldPasswordPage.findViewById(R.id.l2);
		oneOk = (TextView)oldPasswordPage.findViewById(R.id.payInOuts);
		
		TextView oneOtherText = (TextView)oldPasswordPage.findViewById(R.id.public_text);
		oneOtherText.setText("请输入原密码");
		
		oneOk.setVisibility(View.GONE);
		
		etPassword2 = (EditText) newPasswordPage.findViewById(R.id.password_inputLongEdit);
		
		twoNum1 = (TextView)newPasswordPage.findViewById(R.id.j1);
		twoNum2 = (TextView)newPasswordPage.findViewById(R.id.j2);
		twoNum3 = (TextView)newPasswordPage.findViewById(R.id.k1);
		twoNum4 = (TextView)newPasswordPage.findViewById(R.id.k2);
		twoNum5 = (TextView)newPasswordPage.findViewById(R.id.l1);
		twoNum6 = (TextView)newPasswordPage.findViewById(R.id.l2);
		twoOk = (TextView)newPasswordPage.findViewById(R.id.payInOuts);
		
		twoOk.setVisibility(View.GONE);
			
		TextView twoOtherText = (TextView)newPasswordPage.findViewById(R.id.public_text);
		twoOtherText.setText("请设置交易密码");
		
		etPassword3 = (EditText) confirmPasswordPage.findViewById(R.id.password_inputLongEdit);
		
		threeNum1 = (TextView)confirmPasswordPage.findViewById(R.id.j1);
		threeNum2 = (TextView)confirmPasswordPage.findViewById(R.id.j2);
		threeNum3 = (TextView)confirmPasswordPage.findViewById(R.id.k1);
		threeNum4 = (TextView)confirmPasswordPage.findViewById(R.id.k2);
		threeNum5 = (TextView)confirmPasswordPage.findViewById(R.id.l1);
		threeNum6 = (TextView)confirmPasswordPage.findViewById(R.id.l2);
		threeOk = (TextView)confirmPasswordPage.findViewById(R.id.payInOuts);
		
		TextView threeOtherText = (TextView)confirmPasswordPage.findViewById(R.id.public_text);
		
		threeOtherText.setText("请再次填写确认密码");
		
		
		// Type 1 picks the textsize3_19 and textsize3_43 dimens; any other value picks
		// textsize3_18 and textsize3_42, the same split used for the titles and dialog buttons.
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), oneOtherText, R.dimen.textsize3_19);
			StringUtils.setTextSizeFromDimen(getResources(), twoOtherText, R.dimen.textsize3_19);
			StringUtils.setTextSizeFromDimen(getResources(), threeOtherText, R.dimen.textsize3_19);
			
			StringUtils.setTextSizeFromDimen(getResources(), oneOk, R.dimen.textsize3_43);
			StringUtils.setTextSizeFromDimen(getResources(), twoOk, R.dimen.textsize3_43);
			StringUtils.setTextSizeFromDimen(getResources(), threeOk, R.dimen.textsize3_43);
			
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), oneOtherText, R.dimen.textsize3_18);
			StringUtils.setTextSizeFromDimen(getResources(), twoOtherText, R.dimen.textsize3_18);
			StringUtils.setTextSizeFromDimen(getResources(), threeOtherText, R.dimen.textsize3_18);
			
			StringUtils.setTextSizeFromDimen(getResources(), oneOk, R.dimen.textsize3_42);
			StringUtils.setTextSizeFromDimen(getResources(), twoOk, R.dimen.textsize3_42);
			StringUtils.setTextSizeFromDimen(getResources(), threeOk, R.dimen.textsize3_42);
			
		}
		
		
		//根据输入长度更新各页面的密码位显示
		etPassword1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// A blank text takes the else branch, so clearing the field resets every marker to
				// hidden.
				if(!StringUtils.isBlank(etPassword1.getText().toString())){
					setInputNum1(etPassword1.getText().toString().length());
					
					// Typing the sixth digit saves the entry and moves to index 1, which is the
					// new-password page when the old-password page is first.
					if(etPassword1.getText().toString().length() == 6){
						
						oldPassword = etPassword1.getText().toString();
						
						viewPager.setCurrentItem(1);
						// Moving focus keeps typing going into the next page's field without a
						// tap.
						etPassword2.requestFocus();
					}
				}else{
					setInputNum1(0);
				}
			}
		});
		
		etPassword2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Same pattern as the old-password watcher, for the new-password page.
				if(!StringUtils.isBlank(etPassword2.getText().toString())){
					setInputNum2(etPassword2.getText().toString().length());
					
					// At six digits the value is kept in password and the pager moves to index 2.
					if(etPassword2.getText().toString().length() == 6){
						
						password = etPassword2.getText().toString();
						
						viewPager.setCurrentItem(2);
						
						etPassword3.requestFocus();
					}
				}else{
					setInputNum2(0);
				}
			}
		});
		
		etPassword3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// The confirm field only redraws its markers; it does not advance, and submission
				// waits for the threeOk button.
				if(!StringUtils.isBlank(etPassword3.getText().toString())){
					setInputNum3(etPassword3.getText().toString().length());
				}else{
					setInputNum3(0);
				}
			}
		});
		
		threeOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//如果密码为空
				if(StringUtils.isBlank(etPassword3.getText().toString())){
					Toast.makeText(MyPayPasswordSetActivity.this, "前后密码不一致", Toast.LENGTH_SHORT).show();
				}
				
				String password2 = etPassword3.getText().toString();
				
				// Compares the confirm field with the value stored at six digits on the
				// new-password page, so a shorter confirm entry never matches.
				if (!password.equals(password2)) {
					
					Toast.makeText(MyPayPasswordSetActivity.this, "前后密码不一致", Toast.LENGTH_SHORT).show();
				}else {
					
					// 加载框
					showHideSerachLineStationLoadingDialog(true);
					// The network call runs on TaskExecutors.EXECUTOR, and the result is handled
					// in onPostExecute on the UI thread.
					AsyncTask<Void, Integer, ResultVO<?>> task = new AsyncTask<Void, Integer, ResultVO<?>>()
					{
						@Override
						protected ResultVO<?> doInBackground(Void... params)
						{
							ResultVO<?> resultVo = null;
							try
							{
								// These defaults are sent when no user location is known: an empty
								// address and 0 for both coordinates.
								String currAddress = "";
								Double currLat = 0D;
								Double currLng = 0D;
								if(baseApplication.userLocation != null){
									currAddress = baseApplication.userLocation.getCurrAddress();
									currLng = baseApplication.userLocation.getCurrLng();
									currLat = baseApplication.userLocation.getCurrLat();
								}
								//设置密码
								if(fromType == 1){
									// Only MD5 hashes from StringUtils.md5 are passed to the
									// server, never the typed digits.
									resultVo = getMyPayServer().setTradePassword(userId, StringUtils.md5(password), currLng, currLat,currAddress,cityCode);
								}else{
									//修改密码
									resultVo =  getMyPayServer().updateTradePassword(userId,StringUtils.md5(password),StringUtils.md5(oldPassword),currLng, currLat,currAddress,cityCode);
								}
								
							}
							catch (Exception e)
							{
								// Any exception is logged and leaves resultVo null, which
								// onPostExecute reports as a failed setting.
								LogUtil.logError(TAG, "", e);
							}
							return resultVo;
						}
				
						@Override
						protected void onPostExecute(ResultVO<?> result)
						{
							super.onPostExecute(result);
							// The loading dialog is closed before any outcome is handled, so every
							// branch below runs with it dismissed.
							showHideSerachLineStationLoadingDialog(false);
				
							if (result == null)
							{
								showCenterToast("设置密码失败");
							}
							else if (result.isSuccess())
							{
								//设置密码成功后，修改本地密码标识
								baseApplication.getUserInfo().setPwdFlag(1);
								
								// Local pwdFlag is set to 1 before the reminder opens, so the rest
								// of the app sees a password as set even if the user leaves
								// without pressing the dialog button.
								showPassworkRemindDialog();
							}
							else if(result.getStatus() == ResultCode.USER_PWD_ERROR.getValue())
							{
								// This branch handles the server status for a wrong old password,
								// and it is checked only after isSuccess has failed.
								showCenterToast("原密码错误");
								
								// Clearing each field fires its TextWatcher with blank text, which
								// calls setInputNum with 0 and hides every marker.
								etPassword1.setText("");
								etPassword2.setText("");
								etPassword3.setText("");
								
								password = "";
								oldPassword = "";
								
								// Returns to index 0, the old-password page in change mode, so the
								// whole sequence is entered again.
								viewPager.setCurrentItem(0);
							}
							else
							{
								showCenterToast("设置密码失败");
							}
						}
					};
					task.executeOnExecutor(TaskExecutors.EXECUTOR);
				}
				
				
			}
		});
		
	}
	
	/**
	 * Requires remindDialog to already have its content view, because the buttons are looked up
	 * inside it.
	 */
	private void initDialog(){
		
		TextView buttonGoBack = (TextView) remindDialog.findViewById(R.id.goBack_button);
		TextView buttonSetPass = (TextView) remindDialog.findViewById(R.id.setPass_button);
		
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), buttonGoBack, R.dimen.textsize3_23);
			StringUtils.setTextSizeFromDimen(getResources(), buttonSetPass, R.dimen.textsize3_25);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), buttonGoBack, R.dimen.textsize3_22);
			StringUtils.setTextSizeFromDimen(getResources(), buttonSetPass, R.dimen.textsize3_24);
		}
		// Only the set-password button gets a listener here; pressing it dismisses the dialog and
		// then finishes the activity.
		buttonSetPass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				remindDialog.dismiss();
				finish();
			}
		});
	}
	
	@Override
	protected void setListener()
	{
		// Both back layouts are registered even though only one title bar is visible; onClick
		// tells them apart by id.
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_lay:
			finish();
			break;
		case R.id.back_layout2:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 *重新计算选中框内内容，手动设置显示
	 */
	final void setInputNum1(int num){
		
		// Hides all six markers first, so shrinking input works: going from 5 digits to 3 leaves
		// only the first three visible.
		oneNum1.setVisibility(View.INVISIBLE);
		oneNum2.setVisibility(View.INVISIBLE);
		oneNum3.setVisibility(View.INVISIBLE);
		oneNum4.setVisibility(View.INVISIBLE);
		oneNum5.setVisibility(View.INVISIBLE);
		oneNum6.setVisibility(View.INVISIBLE);
		
		// The chain of separate ifs shows markers cumulatively; for num 4, the tests for >0, >1,
		// >2 and >3 pass, so markers 1 to 4 show, and any num of 6 or more shows all six.
		if(num > 0){
			oneNum1.setVisibility(View.VISIBLE);
		}if(num > 1){
			oneNum2.setVisibility(View.VISIBLE);
		}if(num > 2){
			oneNum3.setVisibility(View.VISIBLE);
		}if(num > 3){
			oneNum4.setVisibility(View.VISIBLE);
		}if(num > 4){
			oneNum5.setVisibility(View.VISIBLE);
		}if(num > 5){
			oneNum6.setVisibility(View.VISIBLE);
		}
		
	}
	
	final void setInputNum2(int num){
		
		twoNum1.setVisibility(View.INVISIBLE);
		twoNum2.setVisibility(View.INVISIBLE);
		twoNum3.setVisibility(View.INVISIBLE);
		twoNum4.setVisibility(View.INVISIBLE);
		twoNum5.setVisibility(View.INVISIBLE);
		twoNum6.setVisibility(View.INVISIBLE);
		
		if(num > 0){
			twoNum1.setVisibility(View.VISIBLE);
		}if(num > 1){
			twoNum2.setVisibility(View.VISIBLE);
		}if(num > 2){
			twoNum3.setVisibility(View.VISIBLE);
		}if(num > 3){
			twoNum4.setVisibility(View.VISIBLE);
		}if(num > 4){
			twoNum5.setVisibility(View.VISIBLE);
		}if(num > 5){
			twoNum6.setVisibility(View.VISIBLE);
		}
		
	}
	
	final void setInputNum3(int num){
		
		threeNum1.setVisibility(View.INVISIBLE);
		threeNum2.setVisibility(View.INVISIBLE);
		threeNum3.setVisibility(View.INVISIBLE);
		threeNum4.setVisibility(View.INVISIBLE);
		threeNum5.setVisibility(View.INVISIBLE);
		threeNum6.setVisibility(View.INVISIBLE);
		
		if(num > 0){
			threeNum1.setVisibility(View.VISIBLE);
		}if(num > 1){
			threeNum2.setVisibility(View.VISIBLE);
		}if(num > 2){
			threeNum3.setVisibility(View.VISIBLE);
		}if(num > 3){
			threeNum4.setVisibility(View.VISIBLE);
		}if(num > 4){
			threeNum5.setVisibility(View.VISIBLE);
		}if(num > 5){
			threeNum6.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void setTextSize()
	{
		if(DataCacheUtil.getTxtShowType(this) == 1)
		{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.textsize4_2);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.textsize4_2);
		}
		else
		{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.textsize4_1);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.textsize4_1);
		}
	}
	
	final void showPassworkRemindDialog(){
		
		
		// The dialog is not cancelable, so the back key cannot close it and the button set in
		// initDialog is the way out.
		if(remindDialog == null){
			remindDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			remindDialog.setContentView(R.layout.dialog_mypay_password_remind);
			remindDialog.setCancelable(false);
			
			initDialog();
		}
		
		// Set on every show, not only at creation, so the dialog window always resizes when the
		// soft keyboard opens.
		remindDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		remindDialog.show();
	}
	
	/**
	 * Creates the PayServer on first use and reuses it afterwards; the AsyncTask calls this from
	 * its background thread.
	 */
	public PayServer getMyPayServer()
	{
		if (myPayServer == null)
		{
			myPayServer = new PayServer(this);
		}
		return myPayServer;
	}

	/**
	 * true creates the dialog once and shows the loading message; false dismisses it only if it
	 * was ever created, so an early false call does nothing.
	 */
	protected void showHideSerachLineStationLoadingDialog(boolean flag)
	{
		if (flag)
		{
			if (loadDialog == null)
			{
				loadDialog = new LoadingDialog(this, false);
			}
			loadDialog.showDialog(getString(R.string.noticeDataLoading));
		}
		else
		{
			if (loadDialog != null)
			{
				loadDialog.dismissWithMessage("");
			}
		}
	}
	
	@Override
	protected void showToast(String content, int duration, int gravity, int offX, int offY)
	{
		// The toast always uses LENGTH_SHORT and places itself by the given gravity and offsets.
		Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, offX, offY);
		toast.show();
	}
	
	@Override
	public void showCenterToast(String content){
		// Centers the toast with no offset; used for the server result messages in onPostExecute.
		this.showToast(content, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}
	
	

}
