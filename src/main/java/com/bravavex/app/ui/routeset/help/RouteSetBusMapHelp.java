/*
 * Shows a low-balance reminder dialog for the bus card cached under the current city code, which,
 * like baseApplication and activity, comes from AbstractRouteSetMapHelp. sendBusCardBalanceNotice
 * reads the card, checks its balance against ConfigCons.BUSCARD_NOTICE_BALANCE, raises the stored
 * notice count and asks openBusCardBalanceNotice to show the dialog. The dialog and its two button
 * listeners are created lazily and shared through fields, and noticeCount limits the dialog to one
 * appearance per helper.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.buscard.BusCardUtil;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

public class RouteSetBusMapHelp extends AbstractRouteSetMapHelp {
	
	private static String TAG = RouteSetBusMapHelp.class.getSimpleName();
	
	/**
	 * Null until first built; either button dismisses it and sets it back to null.
	 */
	MessageDialog busCardBalanceNoticeDialog = null;
	/**
	 * Starts at 1 and grows each time the dialog is actually shown, so once shown,
	 * sendBusCardBalanceNotice no longer opens it.
	 */
	int noticeCount = 1;
	
	private OnClickListener okOnClickListener;
	private OnClickListener calcenOnClickListener;
	
	public RouteSetBusMapHelp(Activity activity, BaseApplication baseApplication) {
		super(activity, baseApplication);
	}
	
	private void openBusCardBalanceNotice(BusCard card) {
		try {
			String notice = BusCardUtil.formatCardText(baseApplication, card, 1);
			// A blank formatted text shows nothing and leaves noticeCount unchanged.
			if (!StringUtils.isBlank(notice)) {
				if (okOnClickListener == null) {
					okOnClickListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (busCardBalanceNoticeDialog != null) {
								LogUtil.logDebug("", "点中了 哈哈哈哈哈哈哈哈哈啊哈哈哈哈哈哈哈哈");
								busCardBalanceNoticeDialog.dismiss();
								busCardBalanceNoticeDialog = null;
							}
						}
					};
				}
				if (calcenOnClickListener == null) {
					calcenOnClickListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (busCardBalanceNoticeDialog != null) {
								busCardBalanceNoticeDialog.dismiss();
								busCardBalanceNoticeDialog = null;
							}
							// The "不再提示" button also clears isAppForeground, one of the two
							// conditions sendBusCardBalanceNotice checks.
							baseApplication.isAppForeground = false;
						}
					};
				}
				if (busCardBalanceNoticeDialog == null) {
					busCardBalanceNoticeDialog = new MessageDialog(activity, "提醒", notice, "知道了", okOnClickListener, "不再提示", calcenOnClickListener);
				}
				// The isShowing check keeps an open dialog from being shown and counted twice.
				if (!busCardBalanceNoticeDialog.isShowing()) {
					busCardBalanceNoticeDialog.show();
					LogUtil.logDebug("", "jlksfdf================================================================dfj第" + noticeCount++);
				}
			}
		} catch (Exception ex) {
			LogUtil.logError(TAG, "", ex);
		}
	}
	
	public void closeBusCardBalanceNotice() {
		try {
			// Dismisses without clearing the field, so the same dialog object stays referenced.
			if (busCardBalanceNoticeDialog != null) {
				busCardBalanceNoticeDialog.dismiss();
			}
		} catch (Exception ex) {
			LogUtil.logError(TAG, "", ex);
		}
	}
	
	public void sendBusCardBalanceNotice() {
		try {
			BusCard buscard = DataCacheUtil.getBusCard(baseApplication, cityCode);
			if (buscard != null) {
				double balance = buscard.getBalance();
				// The threshold is inclusive: a balance exactly equal to BUSCARD_NOTICE_BALANCE
				// still triggers the notice.
				if (ConfigCons.BUSCARD_NOTICE_BALANCE >= balance) {
					
					// Passes when the card's stored num is 0 or the app flag is set; the stored
					// count goes up even when noticeCount blocks the dialog.
					if (buscard.getNum() == 0 || baseApplication.isAppForeground) {
						DataCacheUtil.increaseBusCardNum(baseApplication, cityCode);
						if (noticeCount == 1){
							openBusCardBalanceNotice(buscard);
						}
					}
				}
			}
		} catch (Exception ex) { 
			LogUtil.logError(TAG, "", ex);
		}
	}
	
}
