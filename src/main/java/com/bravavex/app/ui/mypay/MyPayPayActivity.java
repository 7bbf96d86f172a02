/*
 * Lets the user top up a wallet balance. A preset amount button fills the amount field; confirm
 * checks the amount, disables itself and runs RechargeTask on TaskExecutors.EXECUTOR. The task
 * places a recharge order through PayServer, then queries that order's result. onPostExecute turns
 * confirm back on and, only for a paid order, stores the returned balance in the user info and
 * redraws it. userId and cityCode are read once in init and reused by the task.
 */
package com.bravavex.app.ui.mypay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.mypay.Transaction;
import com.bravavex.app.pay.PayServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 钱包充值：选择或输入金额，下单后查询订单结果，已支付时更新余额
 */
public class MyPayPayActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MyPayPayActivity";
	/** 预设充值金额(元) */
	private static final int[] MONEYS = { 10, 20, 50, 100, 200 };
	/** 订单状态：已支付 */
	private static final int ORDER_STATUS_PAID = 1;
	/** 支付方式：支付宝 */
	private static final int PAY_TYPE = 1;

	private LinearLayout backLayout;
	private TextView[] moneyTxts = new TextView[MONEYS.length];
	private EditText etMoney;
	private TextView okTxt;
	private TextView balanceTxt;
	private PayServer payServer;
	String userId;
	/**
	 * Set to 0L when no current city is known.
	 */
	Long cityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_pay_pay);
		// Views must be looked up before init writes their texts and setListener attaches
		// handlers.
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.layout_back);
		moneyTxts[0] = (TextView) findViewById(R.id.tv_my_pay_pay_money1);
		moneyTxts[1] = (TextView) findViewById(R.id.tv_my_pay_pay_money2);
		moneyTxts[2] = (TextView) findViewById(R.id.tv_my_pay_pay_money3);
		moneyTxts[3] = (TextView) findViewById(R.id.tv_my_pay_pay_money4);
		moneyTxts[4] = (TextView) findViewById(R.id.tv_my_pay_pay_money5);
		etMoney = (EditText) findViewById(R.id.et_my_pay_pay_money_num);
		okTxt = (TextView) findViewById(R.id.tv_my_pay_pay_ok);
		balanceTxt = (TextView) findViewById(R.id.tv_my_pay_money);
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		okTxt.setOnClickListener(this);
		for (TextView t : moneyTxts) {
			t.setOnClickListener(this);
		}
	}

	@Override
	protected void init() {
		userId = baseApplication.getUserInfo().getUserId();
		cityCode = baseApplication.currentCity != null ? baseApplication.currentCity.getCode() : 0L;
		for (int i = 0; i < MONEYS.length; i++) {
			moneyTxts[i].setText(MONEYS[i] + "元");
		}
		showBalance();
	}

	private void showBalance() {
		// Also called after a paid recharge, so it always shows the balance last stored in the
		// user info.
		balanceTxt.setText("￥" + baseApplication.getUserInfo().getMoney());
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		} else if (v == okTxt) {
			okClick();
		} else {
			// Finds the tapped preset by identity: tapping the third button gives index 2, so the
			// field becomes "50".
			for (int i = 0; i < moneyTxts.length; i++) {
				if (v == moneyTxts[i]) {
					etMoney.setText(String.valueOf(MONEYS[i]));
					// Puts the cursor after the filled amount so further typing appends to it.
					etMoney.setSelection(etMoney.getText().length());
				}
			}
		}
	}

	private void okClick() {
		String amount = etMoney.getText().toString().trim();
		// toInteger throws on a blank or a non-number: those count as no amount
		int money = amount.matches("\\d{1,9}") ? StringUtils.toInteger(amount, 0) : 0;
		// The 1–9 digit pattern keeps the value within int range. "0" or "000" parses to 0 and a
		// decimal such as "10.5" fails the pattern; both are rejected here.
		if (money <= 0) {
			showCenterToast("请输入正确充值金额");
			return;
		}
		// Stays disabled until onPostExecute, so a second tap cannot start another order while one
		// is in flight.
		okTxt.setEnabled(false);
		new RechargeTask(this, money).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * Created once and shared by both calls in the task; its first use is inside doInBackground,
	 * so it is built on the executor's thread.
	 */
	final PayServer getPayServer() {
		if (payServer == null) {
			payServer = new PayServer(this);
		}
		return payServer;
	}

	/** 下单并查询订单结果 */
	static class RechargeTask extends AsyncTask<Void, Integer, ResultVO<Transaction>> {
		/**
		 * The task reads userId, cityCode, baseApplication and the shared PayServer from the
		 * activity and writes back to its views.
		 */
		private final MyPayPayActivity activity;
		private final int money;

		RechargeTask(MyPayPayActivity activity, int money) {
			this.activity = activity;
			this.money = money;
		}

		@Override
		protected ResultVO<Transaction> doInBackground(Void... params) {
			try {
				String addr = "";
				Double lng = 0d;
				Double lat = 0d;
				// Without a known location, the order is sent with a blank address and zero
				// coordinates.
				if (activity.baseApplication.userLocation != null) {
					addr = activity.baseApplication.userLocation.getCurrAddress();
					lng = activity.baseApplication.userLocation.getCurrLng();
					lat = activity.baseApplication.userLocation.getCurrLat();
				}
				ResultVO<Transaction> order = activity.getPayServer().recharge(activity.userId, money, PAY_TYPE, lng, lat, addr, activity.cityCode);
				// A failed or empty order result is returned as it is, so only a successful order
				// with a result goes on to the status query.
				if (order == null || !order.isSuccess() || order.getResult() == null) {
					return order;
				}
				// 支付由支付平台完成，这里查询订单的支付结果
				return activity.getPayServer().getRechargeResult(activity.userId, order.getResult().getOrderNo(), activity.cityCode);
			} catch (Exception e) {
				// Any exception from either call becomes null, which onPostExecute reports as a
				// failed recharge.
				LogUtil.logError(TAG, "", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(ResultVO<Transaction> result) {
			// Runs for every outcome, so the button is usable again after failure too.
			activity.okTxt.setEnabled(true);
			if (result == null || !result.isSuccess() || result.getResult() == null) {
				activity.showCenterToast("充值失败");
			} else if (result.getResult().getOrderStatus() == ORDER_STATUS_PAID) {
				// The new balance comes from the queried result rather than the old balance plus
				// money.
				activity.baseApplication.getUserInfo().setMoney(result.getResult().getBalance());
				activity.showBalance();
				activity.showCenterToast("充值成功");
			} else {
				activity.showCenterToast("订单未支付");
			}
		}
	}
}
