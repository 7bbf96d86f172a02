/*
 * Robolectric tests of the wallet screens against the class's Backend. Each test signs in its own
 * user with Wallet.signIn, giving the money, coins and pay password it needs, drives a screen by
 * filling fields and clicking, and checks toasts, dialogs and the store's users, transactions,
 * withdrawals and payOrders rows. A screen started by another is built from the intent read off
 * the starter's shadow, so its extras arrive as in the app. The password set screen's pages are
 * found by their prompt through page, and the callers wait for each page to appear before filling
 * it.
 */
package com.bravavex.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.account.Screens;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.mypay.MyPayActivity;
import com.bravavex.app.ui.mypay.MyPayExchangedActivity;
import com.bravavex.app.ui.mypay.MyPayExplainActivity;
import com.bravavex.app.ui.mypay.MyPayPasswordActivity;
import com.bravavex.app.ui.mypay.MyPayPasswordSetActivity;
import com.bravavex.app.ui.mypay.MyPayPayActivity;
import com.bravavex.app.ui.mypay.MyPayRecordActivity;
import com.bravavex.app.ui.mypay.MyPayWithdrawActivity;
import com.bravavex.app.util.StringUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** The wallet: pay password, exchange, transactions, explanation, withdraw, recharge. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Started once for the class; its store is shared by all the tests, hence one user id per
	 * test.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private static Store store() {
		return backend.server().getStore();
	}

	/** The password field of the set screen's page with that prompt. */
	private static EditText page(Activity activity, String prompt) {
		// Only the pages the pager holds as children are searched, so a later page can be missing
		// until the one before is filled; page then throws AssertionError, which the callers'
		// waits catch and turn into false to poll again.
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.nav_main_viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (prompt.equals(((TextView) page.findViewById(R.id.public_text)).getText().toString())) {
				return (EditText) page.findViewById(R.id.password_inputLongEdit);
			}
		}
		throw new AssertionError("no page " + prompt);
	}

	private static Activity passwordScreen() {
		// The path a user takes: the management screen's reset row starts the set screen, and the
		// test checks that it does before building that screen from the same intent.
		Activity manage = Robolectric.buildActivity(MyPayPasswordActivity.class).setup().get();
		manage.findViewById(R.id.layout_reset).performClick();
		Intent next = shadowOf(manage).getNextStartedActivity();
		assertEquals(MyPayPasswordSetActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MyPayPasswordSetActivity.class, next).setup().get();
	}

	/** From the start: a help task with a reward, published with no pay password yet, offers to set one. */
	@Test
	public void setsThePayPassword() throws Exception {
		// No pay password and 5 coins; the help task offers a reward, so publishing it makes the
		// app ask for a pay password first.
		Wallet.signIn(store(), "w1", 0, 5, null);
		Activity help = Screens.helpTaskFromTheMainScreen(3);
		Dialog ask = ShadowDialog.getLatestDialog();
		// The three bottom buttons are each checked for the set label, so the test does not depend
		// on which slot holds it.
		for (int id : new int[] {R.id.btn_bottom_left, R.id.btn_bottom_middle, R.id.btn_bottom_right}) {
			if ("设置".equals(((TextView) ask.findViewById(id)).getText().toString())) ask.findViewById(id).performClick();
		}
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(MyPayPasswordSetActivity.class.getName(), next.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(MyPayPasswordSetActivity.class, next).setup().get();
		page(activity, "请设置交易密码").setText("123456");
		// The confirm page appears only after the first page is filled, so it is polled for.
		Wallet.waitFor("the confirm page", () -> {
			try { page(activity, "请再次填写确认密码"); return true; } catch (AssertionError e) { return false; }
		});
		EditText confirm = page(activity, "请再次填写确认密码");
		confirm.setText("123456");
		((View) confirm.getParent()).findViewById(R.id.payInOuts).performClick();
		Wallet.waitFor("the password set", () -> Wallet.user(store(), "w1").get("payPassWord") != null);
		// The server keeps the md5 of the password, not the digits typed.
		assertEquals(StringUtils.md5("123456"), Wallet.user(store(), "w1").get("payPassWord"));
		// The first dialog after the tap may be the loading one; the wait needs a showing dialog
		// with a goBack_button.
		Wallet.waitFor("the remind dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.goBack_button) != null); // not the loading dialog
		// The app's own user must also be marked as having a pay password now.
		assertEquals(1, ((BaseApplication) RuntimeEnvironment.getApplication()).getUserInfo().getPwdFlag());
	}

	/** The change screen's pages: the old password, the new one, the new one again, then its button. */
	private static Activity changePassword(String oldPassWord, String passWord) throws Exception {
		// Pages are filled in the screen's order: old password, new, new again; each wait lets the
		// pager bring the next page in before it is looked up.
		Activity activity = passwordScreen();
		page(activity, "请输入原密码").setText(oldPassWord);
		Wallet.waitFor("the new page", () -> { try { page(activity, "请设置交易密码"); return true; } catch (AssertionError e) { return false; } });
		page(activity, "请设置交易密码").setText(passWord);
		Wallet.waitFor("the confirm page", () -> { try { page(activity, "请再次填写确认密码"); return true; } catch (AssertionError e) { return false; } });
		EditText confirm = page(activity, "请再次填写确认密码");
		confirm.setText(passWord);
		((View) confirm.getParent()).findViewById(R.id.payInOuts).performClick();
		return activity;
	}

	@Test
	public void changesThePayPasswordGivenTheOldOne() throws Exception {
		// The stored md5 is of "111111", so that is the old password that must be typed to pass.
		Wallet.signIn(store(), "w10", 0, 0, StringUtils.md5("111111"));
		changePassword("111111", "222222");
		Wallet.waitFor("the password changed", () -> StringUtils.md5("222222").equals(Wallet.user(store(), "w10").get("payPassWord")));
		Wallet.waitFor("the remind dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.goBack_button) != null); // not the loading dialog
	}

	@Test
	public void aPasswordChangeWithAWrongOldPasswordIsRefused() throws Exception {
		Wallet.signIn(store(), "w2", 0, 0, StringUtils.md5("111111"));
		changePassword("999999", "222222");
		Wallet.waitForToast("原密码错误");
		// A wrong old password leaves the stored md5 as it was.
		assertEquals(StringUtils.md5("111111"), Wallet.user(store(), "w2").get("payPassWord"));
	}

	@Test
	public void exchangesYuanIntoCoinsAndListsTheTransaction() throws Exception {
		// 20 yuan and no coins, with pay password "123456".
		Wallet.signIn(store(), "w3", 20, 0, StringUtils.md5("123456"));
		Activity wallet = Robolectric.buildActivity(MyPayActivity.class).setup().get();
		// The wallet screen shows the money with one decimal from the signed-in user, before any
		// call answers.
		assertTrue(Wallet.texts(wallet.getWindow().getDecorView()).contains("￥20.0"));
		wallet.findViewById(R.id.mypay_exchanged_layout).performClick();
		Intent next = shadowOf(wallet).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(MyPayExchangedActivity.class, next).setup().get();
		((EditText) activity.findViewById(R.id.mywallet_exchange_money_et)).setText("5");
		activity.findViewById(R.id.mywallet_exchange_money_ok).performClick();
		// The password dialog is read right after the click, so it has to show at once; typing six
		// digits alone sets off the exchange.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.inputpasswork_edittext)).setText("123456");
		Wallet.waitForToast("兑换成功");
		// 5 yuan becomes 500 coins, so the money goes 20 to 15 and the coins 0 to 500, in the
		// store and in the app's user alike.
		assertEquals(15d, Store.number(Wallet.user(store(), "w3").get("money"), 0), 0);
		assertEquals(500d, Store.number(Wallet.user(store(), "w3").get("coin"), 0), 0);
		assertEquals(500, ((BaseApplication) RuntimeEnvironment.getApplication()).getUserInfo().getCoin());

		wallet.findViewById(R.id.mypay_tv_record).performClick();
		Activity records = Robolectric.buildActivity(MyPayRecordActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
		// The transactions list is opened from the wallet screen's record link and must show the
		// exchange direction and its 5.0 amount.
		Wallet.waitFor("the transaction", () -> Wallet.texts(records.getWindow().getDecorView()).contains("人民币 → 车币"));
		assertTrue(Wallet.texts(records.getWindow().getDecorView()).contains("5.0元"));
	}

	@Test
	public void exchangeRulesAreCheckedBeforeAnyCall() throws Exception {
		// 2 yuan and 150 coins: exchanging 3 yuan is more than the money, and 150 coins is not a
		// multiple of 100; both are refused by a toast and no transactions row is written.
		Wallet.signIn(store(), "w4", 2, 150, StringUtils.md5("123456"));
		Activity activity = Robolectric.buildActivity(MyPayExchangedActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.mywallet_exchange_money_et)).setText("3");
		activity.findViewById(R.id.mywallet_exchange_money_ok).performClick();
		Wallet.waitForToast("余额不足");
		((EditText) activity.findViewById(R.id.mywallet_exchange_coin_et)).setText("150");
		activity.findViewById(R.id.mywallet_exchange_coin_ok).performClick();
		Wallet.waitForToast("兑换金额必须为100的倍数");
		assertTrue(store().select("transactions", "userId", "w4").isEmpty());
	}

	@Test
	public void aWrongPayPasswordRefusesTheExchange() throws Exception {
		Wallet.signIn(store(), "w5", 20, 0, StringUtils.md5("123456"));
		Activity activity = Robolectric.buildActivity(MyPayExchangedActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.mywallet_exchange_money_et)).setText("5");
		activity.findViewById(R.id.mywallet_exchange_money_ok).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputpasswork_edittext)).setText("654321");
		// With the wrong password the money stays at 20.
		Wallet.waitForToast("密码错误");
		assertEquals(20d, Store.number(Wallet.user(store(), "w5").get("money"), 0), 0);
	}

	@Test
	public void showsTheExplanationOfTheCity() throws Exception {
		Wallet.signIn(store(), "w6", 0, 0, null);
		((BaseApplication) RuntimeEnvironment.getApplication()).payExplainContent = null;
		MyPayExplainActivity activity = Robolectric.buildActivity(MyPayExplainActivity.class).setup().get();
		// Focus is given by hand, as setup() does not give it.
		activity.onWindowFocusChanged(true);
		TextView content = (TextView) activity.findViewById(R.id.txt_content);
		Wallet.waitFor("the explanation", () -> content.getText().toString().startsWith("青溪市钱包"));
	}

	@Test
	public void withdrawsToTheAccount() throws Exception {
		// The idcard status is set on the user object that signIn handed to setUserInfo, so the
		// withdraw screen treats the user as verified.
		Wallet.signIn(store(), "w7", 80, 0, StringUtils.md5("123456")).setIdcardAuthStatus(1);
		Activity activity = Robolectric.buildActivity(MyPayWithdrawActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_money)).setText("50");
		((EditText) activity.findViewById(R.id.et_account)).setText("w7@example.com");
		((EditText) activity.findViewById(R.id.et_name)).setText("张三");
		activity.findViewById(R.id.txt_ok).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText("123456");
		Wallet.waitForToast("提现成功");
		// 80 less the 50 withdrawn leaves 30, and the account typed is stored with the withdrawal.
		assertEquals(30d, Store.number(Wallet.user(store(), "w7").get("money"), 0), 0);
		assertEquals("w7@example.com", store().select("withdrawals", "userId", "w7").get(0).get("account"));
	}

	@Test
	public void withdrawOutsideTheLimitsIsRefused() throws Exception {
		Wallet.signIn(store(), "w8", 80, 0, StringUtils.md5("123456")).setIdcardAuthStatus(1);
		Activity activity = Robolectric.buildActivity(MyPayWithdrawActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_money)).setText("40");
		activity.findViewById(R.id.txt_ok).performClick();
		// 40 is refused as an amount outside the limits, and 100 next as more than the 80 held.
		Wallet.waitForToast("请输入正确提现金额");
		((EditText) activity.findViewById(R.id.et_money)).setText("100");
		activity.findViewById(R.id.txt_ok).performClick();
		Wallet.waitForToast("余额不足");
	}

	/** From the start: a help task offering more coins than the user has opens the recharge; no amount orders nothing. */
	@Test
	public void aRechargeOrderStaysUnpaidUntilThePaymentPlatformPays() throws Exception {
		Wallet.signIn(store(), "w9", 0, 0, null);
		Activity help = Screens.helpTaskFromTheMainScreen(3);
		// The dialog's second cancel-side button leads to the recharge screen, which the test
		// checks by the started intent's class.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_txt2).performClick();
		Intent pay = shadowOf(help).getNextStartedActivity();
		assertEquals(MyPayPayActivity.class.getName(), pay.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(MyPayPayActivity.class, pay).setup().get();
		activity.findViewById(R.id.tv_my_pay_pay_ok).performClick();
		Wallet.waitForToast("请输入正确充值金额");
		((EditText) activity.findViewById(R.id.et_my_pay_pay_money_num)).setText("1.5");
		activity.findViewById(R.id.tv_my_pay_pay_ok).performClick();
		// An amount of 1.5 orders nothing, so no payOrders row exists yet.
		assertTrue(store().select("payOrders", "userId", "w9").isEmpty());
		activity.findViewById(R.id.tv_my_pay_pay_money1).performClick();
		// A preset amount button fills the amount; the order is then made but stays unpaid, since
		// nothing pays it.
		activity.findViewById(R.id.tv_my_pay_pay_ok).performClick();
		Wallet.waitForToast("订单未支付");
		// Default -1 makes a missing orderStatus fail the check instead of reading as the unpaid
		// 0; the user's money stays 0.
		assertEquals(0, (int) Store.number(store().select("payOrders", "userId", "w9").get(0).get("orderStatus"), -1));
		assertEquals(0d, Store.number(Wallet.user(store(), "w9").get("money"), 0), 0);
	}
}
