/*
 * Callback for looking up the arrival reminder already set for a station, used when the user
 * cancels one. If no reminder is found, it closes the dialog and resets the button to its add
 * state. Otherwise it hands the found reminder to removeNotifyStation, which takes the same two
 * text views.
 */
package com.bravavex.app.ui.routeset.help;

import android.widget.TextView;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

/**
 * 取消到站提醒：找到该站已设置的提醒后删除；没有提醒时只把按钮恢复为“添加”
 */
class RoutePlanDetailHelp1_10 implements ResultListener<StationNoticeDetail> {

	final RoutePlanDetailHelp1 help;
	final BaseStation planTransEndStation;
	final TextView noticeTxt;
	final TextView noticeExistTxt;

	RoutePlanDetailHelp1_10(RoutePlanDetailHelp1 help, BaseStation planTransEndStation, TextView noticeTxt, TextView noticeExistTxt) {
		this.help = help;
		this.planTransEndStation = planTransEndStation;
		this.noticeTxt = noticeTxt;
		this.noticeExistTxt = noticeExistTxt;
	}

	@Override
	public void onResult(int requestCode, int resultCode, StationNoticeDetail detail) {
		try {
			// A null detail means the station has no reminder. The dialog is closed with an empty
			// message.
			if (detail == null) {
				help.getAddNoticfyDialogUtil().dismissWithMessage("");
				help.showNoticeBtn(false, noticeTxt, noticeExistTxt);
				return;
			}
			help.removeNotifyStation(detail, noticeTxt, noticeExistTxt);
		} catch (Exception e) {
			LogUtil.logError("RoutePlanDetailHelp1", "", e);
		}
	}
}
