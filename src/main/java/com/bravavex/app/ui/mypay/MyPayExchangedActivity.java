/*
 * Lets the user turn wallet cash into coins or coins back into cash. Two inflated pages in a
 * ViewPager each take an amount, show the converted figure while it is typed, and check it on
 * their OK button against the balances held in BaseApplication's user info. A valid entry is
 * stored in the shared fields amount and exchangedType, and then a password dialog opens. When the
 * sixth password character is entered, the dialog closes and MyTask sends the exchange through
 * PayServer off the main thread. On success the cached balances are updated and the screen closes;
 * otherwise a toast reports the returned status.
 */
package com.bravavex.app.ui.mypay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;

public class MyPayExchangedActivity extends BaseActivity implements OnClickListener {
	
	private static final String TAG = "MyPayExchangedActivity";
	private LinearLayout backLayout, backLayout2;
	private ImageView tagBg;
	private ViewPager viewPager;
	private TextView money2coin, coin2money;
	private TextView titleNameTxt, titleNameTxt2;
	private LoadingDialog loadDialog;
	private PayServer myPayServer;
	/**
	 * Set in init() before anything reads the user info, so setTagTextColor and the click handlers
	 * depend on init having run first.
	 */
	BaseApplication baseApplication;
	
	private View moneyToCoinPage,coinToMoneyPage;//页卡
	/**
	 * Holds the two pages in ViewPager order: index 0 is cash-to-coin and index 1 is coin-to-cash;
	 * MyPagerAdapter reads its count and views straight from this list.
	 */
	ArrayList<View> viewContainter = new ArrayList<View>();//Tab页面列表
	
	/** 钱包余额兑换 */
	EditText etMoney,etCoin;
	TextView tvMoney,tvCoin;
	private TextView okMoney,okCoin;
	Dialog InputPasswordDialog;
	/**
	 * exchangedType is 1 for cash-to-coin and 2 for coin-to-cash; amount stays -1 until an OK
	 * click parses a value; MyTask reads both, so they must hold the last checked entry when the
	 * password is finished.
	 */
	int exchangedType=1,amount=-1;//兑换类型
	EditText etPassword;
	private RelativeLayout closeLayout;
	private TextView num1, num2, num3, num4, num5, num6;
  	private TextView CoinPic, moneyTxt, titleTxt;
  	/**
  	 * Captured once in init() and sent with every exchange request, so a later change in the
  	 * application's user or city is not seen by this screen.
  	 */
  	String userId;
  	Long cityCode;
	
	/**
	 * Creates the PayServer on first use and reuses it after that; MyTask calls this from its
	 * background thread.
	 */
	public PayServer getMyPayServer(){
		if(myPayServer == null){
			myPayServer = new PayServer(this);
		}
		return myPayServer;
	}
	
	@Override
	protected void findViewById() {
		titleNameTxt = (TextView) findViewById(R.id.mywallet_title_name_txt);
	    backLayout = (LinearLayout) findViewById(R.id.mywallet_back_layout);
	    titleNameTxt2 = (TextView) findViewById(R.id.mywallet_title_name_txt2);
	    backLayout2 = (LinearLayout) findViewById(R.id.mywallet_back_layout2);
		tagBg = (ImageView) findViewById(R.id.mywallet_tag_bg);
		viewPager = (ViewPager) findViewById(R.id.mywallet_view_pager);
		money2coin = (TextView) findViewById(R.id.mywallet_tag_money2coin);
		coin2money = (TextView) findViewById(R.id.mywallet_tag_coin2money);
		
		View topView = findViewById(R.id.comm_view_title);
		View topView2 = findViewById(R.id.comm_view_title2);
		if(tintManager != null){
			topView.setVisibility(View.GONE);
			topView2.setVisibility(View.VISIBLE);
			topView2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		if(DataCacheUtil.getTxtShowType(this) == 1){
	  		StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt, R.dimen.title_size_39);
	  		StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2, R.dimen.title_size_39);
	  		StringUtils.setTextSizeFromDimen(getResources(), money2coin, R.dimen.text_size_36);
	  		StringUtils.setTextSizeFromDimen(getResources(), coin2money, R.dimen.text_size_36);
	  	}else{
	  		StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt, R.dimen.title_size_38);
	  		StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2, R.dimen.title_size_38);
	  		StringUtils.setTextSizeFromDimen(getResources(), money2coin, R.dimen.text_size_35);
	  		StringUtils.setTextSizeFromDimen(getResources(), coin2money, R.dimen.text_size_35);
	  	}
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void init() {
		baseApplication = (BaseApplication)getApplication();
		userId = baseApplication.getUserInfo().getUserId();
		cityCode = baseApplication.currentCity.getCode();
		initViewPager();
		setTagTextColor(0);
	}
	
	@SuppressLint("InflateParams")
	public void initViewPager() {
		moneyToCoinPage = LayoutInflater.from(this).inflate(R.layout.layout_viewpager_mywallet_money2coin, null);
		coinToMoneyPage = LayoutInflater.from(this).inflate(R.layout.layout_viewpager_mywallet_coin2money, null);
		//设置相应控件的内容
		findViewByViewPager();
		//对viewPager页面集合进行填充
		viewContainter.add(moneyToCoinPage);
		viewContainter.add(coinToMoneyPage);
		viewPager.setAdapter(new MyPagerAdapter(this));
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		money2coin.setOnClickListener(this);
		coin2money.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int pos) {
				setTagTextColor(pos);
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				setTagBg(position, positionOffset);
			}
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mywallet_back_layout:
			this.finish();
			break;
		case R.id.mywallet_back_layout2:
			this.finish();
			break;
		case R.id.mywallet_tag_money2coin:
			setTagTextColor(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.mywallet_tag_coin2money:
			setTagTextColor(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.mywallet_exchange_money_ok:
			Money2CoinOkClick();
			break;
		case R.id.mywallet_exchange_coin_ok:
			Coin2MoneyOkClick();
			break;
   		default:
   			break;
		}
	}
	
	/** 现金兑换车币 */
	private void Money2CoinOkClick() {
		exchangedType=1;
		String	ammountStr=etMoney.getText().toString().trim();
		if(StringUtils.isEmpty(ammountStr)){
			showCenterToast("请输入兑换金额");
			return;
		}
		// A value that cannot be read as an integer ends up as the default 0 and so is caught by
		// the minimum check below.
		int num=StringUtils.toInteger(ammountStr, 0);
		amount=num;
		if(amount<1){
			showCenterToast("最小兑换金额为1元");
			return;
		}
		double blance=baseApplication.getUserInfo().getMoney();
		if(amount>blance){
			showCenterToast("余额不足");
			return;
		}
		openInputPasswork();
	}
	/**车币兑换现金 */
	private void Coin2MoneyOkClick() {
		exchangedType=2;
		String	ammountStr=etCoin.getText().toString().trim();
		if(StringUtils.isEmpty(ammountStr)){
			showCenterToast("请输入兑换金额");
			return;
		}
		int num=StringUtils.toInteger(ammountStr, 0);
		amount=num;
		int blance=baseApplication.getUserInfo().getCoin();
		if(amount>blance){
			showCenterToast("余额不足");
			return;
		}
		if(amount<100){
			showCenterToast("最小兑换金额为100车币");
			return;
		}
		if(amount%100!=0){
			showCenterToast("兑换金额必须为100的倍数");
			return;
		}
		openInputPasswork();
	}
	
	/**
	 * Binds the controls of both pages, sizes their text by the text display type, wires the OK
	 * buttons, and adds live conversion previews to the two inputs.
	 */
	private void findViewByViewPager(){
		/*moneyToCoinPage */
		etMoney=(EditText)moneyToCoinPage.findViewById(R.id.mywallet_exchange_money_et);
		tvMoney=(TextView)moneyToCoinPage.findViewById(R.id.mywallet_exchange_money_coin);
		okMoney=(TextView)moneyToCoinPage.findViewById(R.id.mywallet_exchange_money_ok);
		TextView moneytv1 = (TextView)moneyToCoinPage.findViewById(R.id.mywallet_exchange_tv1);
		TextView cointv1 = (TextView)moneyToCoinPage.findViewById(R.id.mywallet_exchange_tv2);
		TextView moneytv2 = (TextView)moneyToCoinPage.findViewById(R.id.mywallet_exchange_tv3);
		TextView cointv2 = (TextView)moneyToCoinPage.findViewById(R.id.mywallet_exchange_tv4);
		
		/* coinToMoneyPage */
		etCoin=(EditText)coinToMoneyPage.findViewById(R.id.mywallet_exchange_coin_et);
		tvCoin=(TextView)coinToMoneyPage.findViewById(R.id.mywallet_exchange_coin_money);
		okCoin=(TextView)coinToMoneyPage.findViewById(R.id.mywallet_exchange_coin_ok);
		TextView cointv11 = (TextView)coinToMoneyPage.findViewById(R.id.mywallet_exchange_tv5);
		TextView cointv22 = (TextView)coinToMoneyPage.findViewById(R.id.mywallet_exchange_tv6);
		TextView cointv33 = (TextView)coinToMoneyPage.findViewById(R.id.mywallet_exchange_tv7);
		TextView cointv44 = (TextView)coinToMoneyPage.findViewById(R.id.mywallet_exchange_tv8);
		
		if(DataCacheUtil.getTxtShowType(this) == 1){
		  	StringUtils.setTextSizeFromDimen(getResources(), etMoney, R.dimen.text_size_34);
		  	StringUtils.setTextSizeFromDimen(getResources(), tvMoney, R.dimen.text_size_34);
		  	StringUtils.setTextSizeFromDimen(getResources(), moneytv1, R.dimen.text_size_34);
		  	StringUtils.setTextSizeFromDimen(getResources(), cointv1, R.dimen.text_size_34);
		  	StringUtils.setTextSizeFromDimen(getResources(), moneytv2, R.dimen.text_size_34);
		  	StringUtils.setTextSizeFromDimen(getResources(), cointv2, R.dimen.text_size_34);
		  	StringUtils.setTextSizeFromDimen(getResources(), okMoney, R.dimen.text_size_40);
		  	
		  	StringUtils.setTextSizeFromDimen(getResources(), etCoin, R.dimen.text_size_34);
		  	StringUtils.setTextSizeFromDimen(getResources(), tvCoin, R.dimen.text_size_34);
		  	StringUtils.setTextSizeFromDimen(getResources(), cointv11, R.dimen.text_size_34);
		  	StringUtils.setTextSizeFromDimen(getResources(), cointv22, R.dimen.text_size_34);
		  	StringUtils.setTextSizeFromDimen(getResources(), cointv33, R.dimen.text_size_34);
		  	StringUtils.setTextSizeFromDimen(getResources(), cointv44, R.dimen.text_size_34);
		  	StringUtils.setTextSizeFromDimen(getResources(), okCoin, R.dimen.text_size_40);
	  	}else{
	  		StringUtils.setTextSizeFromDimen(getResources(), etMoney, R.dimen.text_size_33);
		  	StringUtils.setTextSizeFromDimen(getResources(), tvMoney, R.dimen.text_size_33);
		  	StringUtils.setTextSizeFromDimen(getResources(), moneytv1, R.dimen.text_size_33);
		  	StringUtils.setTextSizeFromDimen(getResources(), cointv1, R.dimen.text_size_33);
		  	StringUtils.setTextSizeFromDimen(getResources(), moneytv2, R.dimen.text_size_33);
		  	StringUtils.setTextSizeFromDimen(getResources(), cointv2, R.dimen.text_size_33);
		  	StringUtils.setTextSizeFromDimen(getResources(), okMoney, R.dimen.text_size_39);
		  	
		  	StringUtils.setTextSizeFromDimen(getResources(), etCoin, R.dimen.text_size_33);
		  	StringUtils.setTextSizeFromDimen(getResources(), tvCoin, R.dimen.text_size_33);
		  	StringUtils.setTextSizeFromDimen(getResources(), cointv11, R.dimen.text_size_33);
		  	StringUtils.setTextSizeFromDimen(getResources(), cointv22, R.dimen.text_size_33);
		  	StringUtils.setTextSizeFromDimen(getResources(), cointv33, R.dimen.text_size_33);
		  	StringUtils.setTextSizeFromDimen(getResources(), cointv44, R.dimen.text_size_33);
		  	StringUtils.setTextSizeFromDimen(getResources(), okCoin, R.dimen.text_size_39);
	  	}
		
		okMoney.setOnClickListener(this);
		okCoin.setOnClickListener(this);
		
		// Preview for cash-to-coin multiplies by 100, so typing 3 shows 300; an empty entry or one
		// that gives zero or less clears the preview.
		etMoney.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtils.isEmpty(etMoney.getText().toString().trim())){
					tvMoney.setText("");
				}else{
					Integer num=StringUtils.toInteger(etMoney.getText().toString().trim(), 0);
					if(num>0){
						tvMoney.setText(""+num*100);
					}else{
						tvMoney.setText("");
					}
				}
			}
		});
		
		// Preview for coin-to-cash uses integer division by 100, so typing 250 shows 2; values
		// below 100 show 0 instead of clearing, because only values at or below 0 clear the
		// preview.
		etCoin.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtils.isEmpty(etCoin.getText().toString().trim())){
					tvCoin.setText("");
				}else{
					Integer num=StringUtils.toInteger(etCoin.getText().toString().trim(), 0);
					if(num>0){
						tvCoin.setText(""+num/100);
					}else{
						tvCoin.setText("");
					}
				}
			}
		});
	}
	
	/** 与ViewPager进行绑定的适配器 */
	static class MyPagerAdapter extends PagerAdapter {
		final MyPayExchangedActivity activity;
		MyPagerAdapter (MyPayExchangedActivity activity){
			this.activity = activity;
		}
		@Override
		public int getCount() {
			return activity.viewContainter.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(activity.viewContainter.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(activity.viewContainter.get(position));
			return activity.viewContainter.get(position);
		}
	}

	/**
	 * Moves the underline under the tabs during a swipe. Each tab is half the screen width. On a
	 * 1080-pixel screen, a swipe halfway from page 0 gives pos 0 and offset 0.5, so the left
	 * margin is 540 × 0.5 = 270. Setting weight to 0 makes the fixed width take effect.
	 */
	final void setTagBg(int pos, float offset) {
		int width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tagBg.getLayoutParams();
		param.leftMargin = (int) (width * (pos + offset));
		param.width = width;
		param.weight = 0;
		tagBg.setLayoutParams(param);
	}

	/**
	 * Highlights the chosen tab, shows the available balance as the hint, clears that page's
	 * input, which also clears its preview through the watcher, and sets exchangedType for the
	 * page. Any position other than 0 or 1 changes nothing.
	 */
	final void setTagTextColor(int pos) {
		if (pos == 0) {
			money2coin.setTextColor(getResources().getColor(R.color.color_orange));
			coin2money.setTextColor(getResources().getColor(R.color.color_grey));
			double money=baseApplication.getUserInfo().getMoney();
			etMoney.setHint("账户可用"+money+"元");
			etMoney.setText("");
			exchangedType=1;
		} else if (pos == 1) {
			money2coin.setTextColor(getResources().getColor(R.color.color_grey));
			coin2money.setTextColor(getResources().getColor(R.color.color_orange));
			int coin=baseApplication.getUserInfo().getCoin();
			etCoin.setHint("账户可用"+coin+"车币");
			etCoin.setText("");
			exchangedType=2;
		}
	}
 	
 	/**
 	 * The dialog and its views are built only once and reused. Each time it opens, the title and
 	 * amount are filled in again from exchangedType and amount. For cash, the amount is shown as a
 	 * double, so 5 appears as ¥5.0. Clearing etPassword fires its watcher, which hides all six
 	 * dots before the dialog is shown.
 	 */
 	private void openInputPasswork() {
		if (InputPasswordDialog == null) {
			InputPasswordDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
			if(DataCacheUtil.getTitleStyle(this) > 1){
				DataCacheUtil.setTranslucentStatus(InputPasswordDialog);
			}
			InputPasswordDialog.setContentView(R.layout.activity_dialog_input_password);
			initInputDialog();
		}
		if(exchangedType==1){
			titleTxt.setText("兑换金额");
			double money=amount;
			moneyTxt.setText("¥"+money);
			CoinPic.setVisibility(View.GONE);
		}else{
			titleTxt.setText("兑换车币");
			moneyTxt.setText(""+amount);
			CoinPic.setVisibility(View.VISIBLE);
		}
		InputPasswordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		etPassword.setText("");
		InputPasswordDialog.show();
	}
	
	/**
	 * Must run right after setContentView on a new dialog, because openInputPasswork writes to
	 * titleTxt, moneyTxt and CoinPic as soon as it returns.
	 */
	private void initInputDialog() {
		etPassword = (EditText) InputPasswordDialog.findViewById(R.id.inputpasswork_edittext); // 要输入密码的文本框控件
		num1 = (TextView) InputPasswordDialog.findViewById(R.id.inputpasswd_num1);
		num2 = (TextView) InputPasswordDialog.findViewById(R.id.inputpasswd_num2);
		num3 = (TextView) InputPasswordDialog.findViewById(R.id.inputpasswd_num3);
		num4 = (TextView) InputPasswordDialog.findViewById(R.id.inputpasswd_num4);
		num5 = (TextView) InputPasswordDialog.findViewById(R.id.inputpasswd_num5);
		num6 = (TextView) InputPasswordDialog.findViewById(R.id.inputpasswd_num6);
		titleTxt = (TextView) InputPasswordDialog.findViewById(R.id.inputpasswork_txt_transfar);
		moneyTxt = (TextView) InputPasswordDialog.findViewById(R.id.inputpasswork_txt_money);
		CoinPic = (TextView) InputPasswordDialog.findViewById(R.id.inputpasswork_pic_money);
		if(DataCacheUtil.getTxtShowType(this) == 1){
	  		StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.text_size_21);
		  	StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.text_size_17);
		  	StringUtils.setTextSizeFromDimen(getResources(), moneyTxt, R.dimen.text_size_19);
	  	}else{
	  		StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.text_size_20);
		  	StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.text_size_16);
		  	StringUtils.setTextSizeFromDimen(getResources(), moneyTxt, R.dimen.text_size_18);
	  	}
		closeLayout = (RelativeLayout) InputPasswordDialog.findViewById(R.id.inputpassword_close);

		// Every change to the password redraws the dots from the current length; reaching six
		// characters is what starts the exchange.
		etPassword.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(!StringUtils.isEmpty(etPassword.getText().toString())){
					setInputNum(etPassword.getText().toString().length());
				}else{
					setInputNum(0);
				}
			}
		});

		// Closing only dismisses the dialog; amount and exchangedType stay set until the next OK
		// click replaces them.
		closeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputPasswordDialog.dismiss();
			}
		});
	}
	
	/**
	 * Hides all six dots, then shows one for each character typed, so a length of 3 shows num1 to
	 * num3. At more than five characters, it dismisses the dialog, shows the loading dialog and
	 * starts a new MyTask on TaskExecutors.EXECUTOR.
	 */
	final void setInputNum(int num){
		num1.setVisibility(View.INVISIBLE);
		num2.setVisibility(View.INVISIBLE);
		num3.setVisibility(View.INVISIBLE);
		num4.setVisibility(View.INVISIBLE);
		num5.setVisibility(View.INVISIBLE);
		num6.setVisibility(View.INVISIBLE);
		if(num>0) num1.setVisibility(View.VISIBLE);
		if(num>1) num2.setVisibility(View.VISIBLE);
		if(num>2) num3.setVisibility(View.VISIBLE);
		if(num>3) num4.setVisibility(View.VISIBLE);
		if(num>4) num5.setVisibility(View.VISIBLE);
		if(num>5){
			num6.setVisibility(View.VISIBLE);
			InputPasswordDialog.dismiss();
			showHideSerachLineStationLoadingDialog(true);
			MyTask task = new MyTask(this);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * Runs the exchange request off the main thread and reports the outcome on it; a null result
	 * means that an exception was thrown and logged.
	 */
	static class MyTask extends AsyncTask<Void, Integer, ResultVO<Transaction>>{
		
		final MyPayExchangedActivity activity;
		MyTask (MyPayExchangedActivity activity){
			this.activity = activity;
		}
		protected ResultVO<Transaction> doInBackground(Void... params) {
			ResultVO<Transaction> result = null;
			try{
				// Without a known user location, the request is sent with an empty address and 0
				// for both coordinates.
				String lineName = "";
				Double lon = 0D;
				Double lat = 0D;
				if(activity.baseApplication.userLocation != null){
					lineName = activity.baseApplication.userLocation.getCurrAddress();
					lon = Double.valueOf(activity.baseApplication.userLocation.getCurrLng());
					lat = activity.baseApplication.userLocation.getCurrLat();
				}
				// The trimmed password goes through StringUtils.md5 before it is sent; it is read
				// when the task runs, after the sixth character has been typed.
				String pwd = StringUtils.md5(activity.etPassword.getText().toString().trim());
				result = activity.getMyPayServer().exchangeCoin(activity.userId, pwd, activity.amount, activity.exchangedType, lon, lat, lineName,activity.cityCode);
			}catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return result;
		}
		/**
		 * The loading dialog is always closed first, so a failure toast is never shown behind it.
		 */
		protected void onPostExecute(ResultVO<Transaction> result) {
			super.onPostExecute(result);
			activity.showHideSerachLineStationLoadingDialog(false);
			if(result == null){
				activity.showCenterToast("兑换失败");
			}else{
				if(result.isSuccess()){
					activity.showCenterToast("兑换成功");
					// The cached user balances are replaced with the coin and cash balances
					// returned in the transaction before the screen closes, so other screens read
					// the new values.
					Transaction t = result.getResult();
					
					activity.baseApplication.getUserInfo().setCoin(t.getCoinBalance());
					activity.baseApplication.getUserInfo().setMoney(t.getBalance());
					
					activity.finish();
				}else{
					// Each known ResultCode status gets its own message; any other status falls
					// through to the final generic one.
					if(result.getStatus() == ResultCode.USER_LOCK.getValue()){
						activity.showCenterToast("用户已锁定");
					}else if(result.getStatus() == ResultCode.USER_ACCOUNT_LOCK.getValue()){
						activity.showCenterToast("帐户已锁定(人民币)");
					}else if(result.getStatus() == ResultCode.USER_ACCOUNT_LESS.getValue()){
						activity.showCenterToast("帐户余额不足(人民币)");
					}else if(result.getStatus() == ResultCode.USER_COIN_LOCK.getValue()){
						activity.showCenterToast("帐户已锁定(车币)");
					}else if(result.getStatus() == ResultCode.USER_COIN_LESS.getValue()){
						activity.showCenterToast("帐户余额不足(车币)");
					}  else if(result.getStatus() == ResultCode.USER_PWD_ERROR.getValue()){
						activity.showCenterToast("密码错误");
					}else{
						activity.showCenterToast("提取失败");
					}
				}
			}
		}
	}
	
	/**
	 * The loading dialog is created the first time it is shown and reused after that; hiding does
	 * nothing if it was never created.
	 */
	protected void showHideSerachLineStationLoadingDialog(boolean isShow) {
		if(isShow){
			if(loadDialog == null) loadDialog = new LoadingDialog(this, false);
			loadDialog.showDialog(getString(R.string.pay_exchange_loading));
		}else{
			if(loadDialog != null) loadDialog.dismissWithMessage("");
		}
	}

	public void showCenterToast(String text) {
		showToast(text,Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}

	protected void showToast(String text, int duration, int gravity, int xOffset, int yOffset ) {
		// The toast is always short and uses the given gravity and offsets; showCenterToast passes
		// center with no offset.
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypay_exchanged_view);
		findViewById();
		init();
		setListener();
	}
	
}
