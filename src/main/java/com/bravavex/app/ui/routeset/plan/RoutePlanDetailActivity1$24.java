/*
 * Receives the result of a real-time subway lookup and writes it into one row's views, with
 * success signalled by result code 1 rather than 0. After confirming rtContentTxt still has this
 * callback's tag and stopping the loading animation, it hides the boarding text on both branches.
 * It shows the transfer alert text only on success and displays the chosen message after a fixed
 * prefix.
 */
package com.bravavex.app.ui.routeset.plan;

import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.domain.rtbus.RTMetroInfo;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtil;

class RoutePlanDetailActivity1$24 implements ResultCallback<RTMetroInfo> {
	final RoutePlanDetailActivity1 activity;
	final String tagVal;
	final TextView rtContentTxt;
	final RelativeLayout searchLayout;
	final RelativeLayout loadingLayout;
	final AnimationDrawable loadingAnimation;
	final TextView upTxt;
	final TextView alertTxt;
	final RelativeLayout rtContentLayout;

	RoutePlanDetailActivity1$24(RoutePlanDetailActivity1 activity, String tagVal, TextView rtContentTxt,
			RelativeLayout searchLayout, RelativeLayout loadingLayout, AnimationDrawable loadingAnimation,
			TextView upTxt, TextView alertTxt, RelativeLayout rtContentLayout) {
		this.activity = activity;
		this.tagVal = tagVal;
		this.rtContentTxt = rtContentTxt;
		this.searchLayout = searchLayout;
		this.loadingLayout = loadingLayout;
		this.loadingAnimation = loadingAnimation;
		this.upTxt = upTxt;
		this.alertTxt = alertTxt;
		this.rtContentLayout = rtContentLayout;
	}

	public void onResult(int requestId, int resultCode, RTMetroInfo info) {
		try {
			// A changed tag drops the response without stopping the animation or touching any
			// view.
			if (!tagVal.equals(rtContentTxt.getTag())) {
				return;
			}
			// 停止搜索提示动画
			activity.startStopRefresh(2, searchLayout, loadingLayout, loadingAnimation);

			String metroStatMsg = "";
			// 地铁车辆查询成功
			if (resultCode == 1) {
				//不显示上车按钮
				upTxt.setVisibility(View.GONE);
				//显示换乘提醒
				alertTxt.setVisibility(View.VISIBLE);
				metroStatMsg = activity.getRTMetroHelp().getRTMetroMainStatMsg(info, 1);
			} else {//没有实时信息
				metroStatMsg = activity.getRTMetroHelp().getRTMetroNotDataMsg();
				//不显示上车按钮
				upTxt.setVisibility(View.GONE);
				// 不显示换乘提醒线路
				alertTxt.setVisibility(View.GONE);
			}

			// This fallback swaps only the text, so alertTxt stays visible when the code was 1 but
			// the status message came back empty.
			if (StringUtil.isEmpty(metroStatMsg)) {
				metroStatMsg = activity.getRTMetroHelp().getRTMetroNotDataMsg();
			}

			String metroStatShowMsg = "下一趟地铁：" + metroStatMsg;
			if (rtContentLayout != null) {
				rtContentLayout.setVisibility(View.VISIBLE);
			}
			rtContentTxt.setVisibility(View.VISIBLE);
			// The message is parsed as HTML, so markup from the metro helper is rendered.
			rtContentTxt.setText(Html.fromHtml(metroStatShowMsg));
		} catch (Exception e) {
			// Exceptions are logged and swallowed, which can leave the views partly updated.
			LogUtil.log("RoutePlanDetailActivity1", "", e);
		}
	}
}
