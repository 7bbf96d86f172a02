/*
 * Callback for saving an arrival reminder. It always closes the progress dialog first. With
 * resultCode 1 it switches the button to the reminded state and shows a toast with the station
 * name; any other code shows a failure toast. The Integer result itself is never read.
 */
package com.bravavex.app.ui.routeset.help;

import android.widget.TextView;

import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

/**
 * 添加到站提醒返回：resultCode 1 表示已保存，按钮换成“已提醒”
 */
class RoutePlanDetailHelp1_9 implements ResultListener<Integer> {

	final RoutePlanDetailHelp1 help;
	final String transEndStationName;
	final TextView noticeTxt;
	final TextView noticeExistTxt;

	RoutePlanDetailHelp1_9(RoutePlanDetailHelp1 help, String transEndStationName, TextView noticeTxt, TextView noticeExistTxt) {
		this.help = help;
		this.transEndStationName = transEndStationName;
		this.noticeTxt = noticeTxt;
		this.noticeExistTxt = noticeExistTxt;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Integer result) {
		try {
			help.getAddNoticfyDialogUtil().dismissWithMessage("");
			if (resultCode == 1) {
				help.showNoticeBtn(true, noticeTxt, noticeExistTxt);
				// The name given at construction is used, so a station named X gives the toast
				// 已设置到站提醒：X.
				help.activity.showCenterToast("已设置到站提醒：" + transEndStationName);
			} else {
				help.activity.showCenterToast("设置到站提醒失败");
			}
		} catch (Exception e) {
			LogUtil.logError("RoutePlanDetailHelp1", "", e);
		}
	}
}
