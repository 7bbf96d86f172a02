/*
 * Shows the user's money balance and coin total on a wallet screen and sends taps on its rows to
 * other screens. onCreate inflates the layout, then calls findViewById, init and setListener in
 * that order, because the later two use the view fields the first one binds. init copies money and
 * coin from the application's user info into fields and labels, and it runs again on restart and
 * resume so that returning to the screen shows updated values. onClick dispatches on the tapped
 * view's id: most branches open another activity, exchange checks a password flag first, and
 * withdraw only shows a toast.
 */
package com.bravavex.app.ui.mypay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.chat.MyRedPackageActivity;
import com.bravavex.app.ui.usermain.UserIntegralDetailListActivity;

/**
 * 
 * @Description: 我的支付Activity
 * 
 */
@SuppressLint("NewApi")
public class MyPayActivity extends BaseActivity implements OnClickListener {

	private final String TAG = "MyPayActivity";
	/**
	 * Two back layouts and two record labels exist because the layout has two title bars; both
	 * sets are bound and wired, so clicks work whichever bar is shown.
	 */
	private LinearLayout backLayout, backLayout2;
	private TextView titleTxt, tvRecord, titleTxt2, tvRecord2, tvMoneyName, tvMoney;
	private RelativeLayout coinLayout, payLayout, redPackLayout, withdrawLayout, exchangedLayout, passwordLayout, explainLayout;
	private TextView coinTxt, coinTotalTxt, redPackTxt, payTxt, withdrawTxt, exchangedTxt, passwordTxt, explainTxt;
	private BaseApplication baseApplication;
	/**
	 * coinTotal and money are cached from the user info and overwritten each time init runs.
	 */
	private int coinTotal;
	private double money;

	/** {@inheritDoc} */
	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.mypay_tv_back_layout);
		titleTxt = (TextView) findViewById(R.id.base_title_txt);
		tvRecord = (TextView) findViewById(R.id.mypay_tv_record);
		backLayout2 = (LinearLayout) findViewById(R.id.mypay2_tv_back_layout);
		titleTxt2 = (TextView) findViewById(R.id.base_title_txt2);
		tvRecord2 = (TextView) findViewById(R.id.mypay_tv_record2);
		tvMoneyName = (TextView) findViewById(R.id.mypay_tv_money_tv);
		tvMoney = (TextView) findViewById(R.id.mypay_tv_money);
		coinLayout = (RelativeLayout) findViewById(R.id.mypay_coin_layout);
		coinTxt = (TextView) findViewById(R.id.mypay_coin_tv);
		coinTotalTxt = (TextView) findViewById(R.id.mypay_coin_total_tv);
		redPackLayout = (RelativeLayout) findViewById(R.id.mypay_redpack_layout);
		redPackTxt = (TextView) findViewById(R.id.mypay_redpack_tv);
		payLayout = (RelativeLayout) findViewById(R.id.mypay_pay_layout);
		payTxt = (TextView) findViewById(R.id.mypay_pay_tv);
		withdrawLayout = (RelativeLayout) findViewById(R.id.mypay_withdraw_layout);
		withdrawTxt = (TextView) findViewById(R.id.mypay_withdraw_tv);
		exchangedLayout = (RelativeLayout) findViewById(R.id.mypay_exchanged_layout);
		exchangedTxt = (TextView) findViewById(R.id.mypay_exchanged_tv);
		passwordLayout = (RelativeLayout) findViewById(R.id.mypay_password_layout);
		passwordTxt = (TextView) findViewById(R.id.mypay_password_tv);
		explainLayout = (RelativeLayout) findViewById(R.id.mypay_explain_layout);
		explainTxt = (TextView) findViewById(R.id.mypay_explain_tv);

		// When the inherited tintManager is non-null, the second title bar replaces the first and
		// takes the cached navigation colour and icon background; otherwise the first bar stays as
		// the layout defines it.
		View title = findViewById(R.id.base_title);
		View title2 = findViewById(R.id.base_title2);
		if (tintManager != null) {
			title.setVisibility(View.GONE);
			title2.setVisibility(View.VISIBLE);
			title2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		// Must come after every view above is bound, since setTextSize reads those fields.
		setTextSize();
	}

	/**
	 * 
	 * @see com.bravavex.app.ui.base.BaseActivity#init()
	 */
	@Override
	protected void init() {
		// Called from onCreate without a try, so an exception here stops creation, while the
		// onRestart and onResume calls swallow it.
		baseApplication = (BaseApplication) getApplication();
		money = baseApplication.getUserInfo().getMoney();
		coinTotal = baseApplication.getUserInfo().getCoin();

		// The double is concatenated as is, so Java's default formatting applies: 12.5 shows as
		// "￥12.5" and 10 as "￥10.0".
		tvMoney.setText("￥" + money);
		// Concatenating with an empty string turns the int into its decimal text, for example 350
		// becomes "350".
		coinTotalTxt.setText(coinTotal + "");
	}

	/**
	 * 我的红包
	 */
	private void myRedPack() {
		startActivity(MyRedPackageActivity.class);
	}

	/**
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The ids of both title-bar variants lead to the same actions; a view whose id is not
		// listed does nothing.
		switch (v.getId()) {
			case R.id.mypay_tv_back_layout:
				finish();
				break;
			case R.id.mypay_tv_record:
				startRecordActivity();
				break;
			case R.id.mypay2_tv_back_layout:
				finish();
				break;
			case R.id.mypay_tv_record2:
				startRecordActivity();
				break;
			case R.id.mypay_coin_layout:
				startIntegralDetail();
				break;
			case R.id.mypay_redpack_layout:
				myRedPack();
				break;
			case R.id.mypay_pay_layout:
				startPayActivity();
				break;
			case R.id.mypay_withdraw_layout:
				startPayWithdrawActivity();
				break;
			case R.id.mypay_exchanged_layout:
				startPayExchangerdActivity();
				break;
			case R.id.mypay_password_layout:
				startSetPasswordActivity();
				break;
			case R.id.mypay_explain_layout:
				startPayExplainActivity();
				break;
		}
	}

	/**
	 * 跳转到积分详情页面
	 */
	private void startIntegralDetail() {
		// Opens the coin detail list with no extras, so the target screen loads its own data.
		Intent intent = new Intent(this, UserIntegralDetailListActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到支付记录页面
	 */
	private void startRecordActivity() {
		Intent intent = new Intent(this, MyPayRecordActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到支付密码页面
	 */
	private void startSetPasswordActivity() {
		Intent intent = new Intent(this, MyPayPasswordActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到支付页面
	 */
	private void startPayActivity() {
		Intent intent = new Intent(this, MyPayPayActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到兑换页面，未设置支付密码时先跳转到密码设置页面
	 */
	private void startPayExchangerdActivity() {
		// A pwdFlag of 0 sends the user to the password-setup screen with fromType 1 instead of
		// the exchange screen; any other value opens the exchange screen directly.
		if (baseApplication.getUserInfo().getPwdFlag() == 0) {
			Intent intent = new Intent(this, MyPayPasswordSetActivity.class);
			// The value 1 is only read by the setup screen; this activity does not check what that
			// screen does afterwards.
			intent.putExtra("fromType", 1);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, MyPayExchangedActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 提现功能暂未开放，仅提示
	 */
	private void startPayWithdrawActivity() {
		// Withdraw starts no activity; the row only shows this toast.
		showShortToast("马上开放，敬请期待!");
	}

	/**
	 * 跳转到说明页面
	 */
	private void startPayExplainActivity() {
		Intent intent = new Intent(this, MyPayExplainActivity.class);
		startActivity(intent);
	}

	/**
	 * 
	 * @see com.bravavex.app.ui.base.BaseActivity#setListener()
	 */
	@Override
	protected void setListener() {
		// Only views registered here reach onClick, so a new row needs both a listener here and a
		// case in the switch.
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		tvRecord.setOnClickListener(this);
		tvRecord2.setOnClickListener(this);
		coinLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		withdrawLayout.setOnClickListener(this);
		exchangedLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		explainLayout.setOnClickListener(this);
		redPackLayout.setOnClickListener(this);
	}

	/**
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The super call must come first so the base activity is set up before the views are
		// bound.
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById runs, or every lookup returns null and the
		// casts yield null fields.
		setContentView(R.layout.activity_mypay);
		findViewById();
		// init reads tvMoney and coinTotalTxt, so it must follow findViewById.
		init();
		setListener();
	}

	/** {@inheritDoc} */
	@Override
	protected void onRestart() {
		super.onRestart();
		// When returning to a stopped activity, onRestart and then onResume both call init, so the
		// labels are simply rewritten twice; any exception is ignored and the old text stays.
		try {
			init();
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Also runs right after onCreate on first launch, so init is called twice before the
			// screen is first shown.
			init();
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * @Description: 设置文字大小
	 */
	private void setTextSize() {
		// A text-show type of 1 selects the large dimension set; any other value, including an
		// unset one, falls to the standard set.
		if (DataCacheUtil.getTxtShowType(this) == 1) {
			// Both branches pair the same views with the same size suffixes: titles 17, record
			// labels 16, money name and amount 24, row labels 23.
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.text_size_large_17);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.text_size_large_17);
			StringUtils.setTextSizeFromDimen(getResources(), tvRecord, R.dimen.text_size_large_16);
			StringUtils.setTextSizeFromDimen(getResources(), tvRecord2, R.dimen.text_size_large_16);
			StringUtils.setTextSizeFromDimen(getResources(), tvMoneyName, R.dimen.text_size_large_24);
			StringUtils.setTextSizeFromDimen(getResources(), tvMoney, R.dimen.text_size_large_24);
			StringUtils.setTextSizeFromDimen(getResources(), coinTxt, R.dimen.text_size_large_23);
			StringUtils.setTextSizeFromDimen(getResources(), redPackTxt, R.dimen.text_size_large_23);
			StringUtils.setTextSizeFromDimen(getResources(), payTxt, R.dimen.text_size_large_23);
			StringUtils.setTextSizeFromDimen(getResources(), withdrawTxt, R.dimen.text_size_large_23);
			StringUtils.setTextSizeFromDimen(getResources(), exchangedTxt, R.dimen.text_size_large_23);
			StringUtils.setTextSizeFromDimen(getResources(), passwordTxt, R.dimen.text_size_large_23);
			StringUtils.setTextSizeFromDimen(getResources(), explainTxt, R.dimen.text_size_large_23);
		} else {
			// Standard sizes mirror the large branch, so a view added to one branch needs the
			// matching entry in the other.
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.text_size_standard_17);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.text_size_standard_17);
			StringUtils.setTextSizeFromDimen(getResources(), tvRecord, R.dimen.text_size_standard_16);
			StringUtils.setTextSizeFromDimen(getResources(), tvRecord2, R.dimen.text_size_standard_16);
			StringUtils.setTextSizeFromDimen(getResources(), tvMoneyName, R.dimen.text_size_standard_24);
			StringUtils.setTextSizeFromDimen(getResources(), tvMoney, R.dimen.text_size_standard_24);
			StringUtils.setTextSizeFromDimen(getResources(), coinTxt, R.dimen.text_size_standard_23);
			StringUtils.setTextSizeFromDimen(getResources(), redPackTxt, R.dimen.text_size_standard_23);
			StringUtils.setTextSizeFromDimen(getResources(), payTxt, R.dimen.text_size_standard_23);
			StringUtils.setTextSizeFromDimen(getResources(), withdrawTxt, R.dimen.text_size_standard_23);
			StringUtils.setTextSizeFromDimen(getResources(), exchangedTxt, R.dimen.text_size_standard_23);
			StringUtils.setTextSizeFromDimen(getResources(), passwordTxt, R.dimen.text_size_standard_23);
			StringUtils.setTextSizeFromDimen(getResources(), explainTxt, R.dimen.text_size_standard_23);
		}
	}
}
