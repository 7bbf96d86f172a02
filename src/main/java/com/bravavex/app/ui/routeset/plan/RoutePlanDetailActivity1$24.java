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

/**
 * Result handler for a real-time metro query. It uses the same tag check as the bus handler.
 */
class RoutePlanDetailActivity1$24 implements ResultCallback<RTMetroInfo> {
	final RoutePlanDetailActivity1 this$0;
	final String val$tagVal;
	final TextView val$rtContentTxt;
	final RelativeLayout val$searchLayout;
	final RelativeLayout val$loadingLayout;
	final AnimationDrawable val$loadingAnimation;
	final TextView val$upTxt;
	final TextView val$alertTxt;
	final RelativeLayout val$rtContentLayout;

	RoutePlanDetailActivity1$24(RoutePlanDetailActivity1 this$0, String tagVal, TextView rtContentTxt,
			RelativeLayout searchLayout, RelativeLayout loadingLayout, AnimationDrawable loadingAnimation,
			TextView upTxt, TextView alertTxt, RelativeLayout rtContentLayout) {
		this.this$0 = this$0;
		this.val$tagVal = tagVal;
		this.val$rtContentTxt = rtContentTxt;
		this.val$searchLayout = searchLayout;
		this.val$loadingLayout = loadingLayout;
		this.val$loadingAnimation = loadingAnimation;
		this.val$upTxt = upTxt;
		this.val$alertTxt = alertTxt;
		this.val$rtContentLayout = rtContentLayout;
	}

	public void onResult(int requestId, int resultCode, RTMetroInfo info) {
		try {
			// Responses whose tag no longer matches the content text view are ignored.
			if (!val$tagVal.equals(val$rtContentTxt.getTag())) {
				return;
			}
			// 停止搜索提示动画
			this$0.startStopRefresh(2, val$searchLayout, val$loadingLayout, val$loadingAnimation);

			String metroStatMsg = "";
			// 地铁车辆查询成功
			if (resultCode == 1) {
				//不显示上车按钮
				val$upTxt.setVisibility(View.GONE);
				//显示换乘提醒
				val$alertTxt.setVisibility(View.VISIBLE);
				// A resultCode of 1 means success here, unlike 0 in the bus handler. The up button
				// is hidden in both branches.
				metroStatMsg = this$0.getRTMetroHelp().getRTMetroMainStatMsg(info, 1);
			} else {//没有实时信息
				metroStatMsg = this$0.getRTMetroHelp().getRTMetroNotDataMsg();
				//不显示上车按钮
				val$upTxt.setVisibility(View.GONE);
				// 不显示换乘提醒线路
				val$alertTxt.setVisibility(View.GONE);
			}

			// An empty message falls back to the no-data text. Unlike the bus handler, alertTxt is
			// left visible.
			if (StringUtil.isEmpty(metroStatMsg)) {
				metroStatMsg = this$0.getRTMetroHelp().getRTMetroNotDataMsg();
			}

			String metroStatShowMsg = "下一趟地铁：" + metroStatMsg;
			if (val$rtContentLayout != null) {
				val$rtContentLayout.setVisibility(View.VISIBLE);
			}
			val$rtContentTxt.setVisibility(View.VISIBLE);
			// The text is rendered as HTML through Html.fromHtml.
			val$rtContentTxt.setText(Html.fromHtml(metroStatShowMsg));
		} catch (Exception e) {
			// Exceptions are only logged, and the views keep whatever state they reached.
			LogUtil.log("RoutePlanDetailActivity1", "", e);
		}
	}
}
