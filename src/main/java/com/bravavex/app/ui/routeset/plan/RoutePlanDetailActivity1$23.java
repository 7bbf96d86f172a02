/*
 * Receives the result of a real-time bus lookup and writes it into one row's views. It first
 * checks that rtContentTxt still carries the tag this callback was created with, then stops the
 * loading animation through startStopRefresh. It then picks a status message from the activity's
 * RTBus helper and shows it after a fixed prefix. The boarding text ends up visible only when
 * result code 0 came back with a non-empty status message.
 */
package com.bravavex.app.ui.routeset.plan;

import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtil;

class RoutePlanDetailActivity1$23 implements ResultCallback<RTBusBaseInfo> {
	final RoutePlanDetailActivity1 activity;
	final String tagVal;
	final TextView rtContentTxt;
	final RelativeLayout searchLayout;
	final RelativeLayout loadingLayout;
	final AnimationDrawable loadingAnimation;
	final TextView upTxt;
	final RelativeLayout rtContentLayout;

	RoutePlanDetailActivity1$23(RoutePlanDetailActivity1 activity, String tagVal, TextView rtContentTxt,
			RelativeLayout searchLayout, RelativeLayout loadingLayout, AnimationDrawable loadingAnimation,
			TextView upTxt, RelativeLayout rtContentLayout) {
		this.activity = activity;
		this.tagVal = tagVal;
		this.rtContentTxt = rtContentTxt;
		this.searchLayout = searchLayout;
		this.loadingLayout = loadingLayout;
		this.loadingAnimation = loadingAnimation;
		this.upTxt = upTxt;
		this.rtContentLayout = rtContentLayout;
	}

	public void onResult(int requestId, int resultCode, RTBusBaseInfo info) {
		try {
			// If the tag has changed, the whole response is dropped: the loading animation is not
			// stopped and no text is touched.
			if (!tagVal.equals(rtContentTxt.getTag())) {
				return;
			}
			// 停止搜索提示动画
			activity.startStopRefresh(2, searchLayout, loadingLayout, loadingAnimation);

			String busStatMsg = "";
			// 公交车辆查询成功
			if (resultCode == 0) {
				//显示上车按钮
				upTxt.setVisibility(View.VISIBLE);
				busStatMsg = activity.getRTBusHelp().getRTBusStatInfo(info, 2);
			} else {
				busStatMsg = activity.getRTBusHelp().getRTBusLoadNotDataMsg();
				//不显示上车按钮
				upTxt.setVisibility(View.GONE);
			}
			// This also covers the success path, so a code of 0 with an empty status still falls
			// back to the no-data text and hides the boarding button.
			if (StringUtil.isEmpty(busStatMsg)) {
				busStatMsg = activity.getRTBusHelp().getRTBusLoadNotDataMsg();
				upTxt.setVisibility(View.GONE);
			}

			String busStatShowMsg = "最近一辆车：" + busStatMsg;
			if (rtContentLayout != null) {
				rtContentLayout.setVisibility(View.VISIBLE);
			}
			rtContentTxt.setVisibility(View.VISIBLE);
			// The message is parsed as HTML, so any markup in the helper's string is rendered
			// rather than shown literally.
			rtContentTxt.setText(Html.fromHtml(busStatShowMsg));
		} catch (Exception e) {
			// Any exception is logged and swallowed, so a failure part way through can leave the
			// views partly updated, for example with loading stopped but old text.
			LogUtil.log("RoutePlanDetailActivity1", "", e);
		}
	}
}
