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

/**
 * Result handler for a real-time bus query. It updates views only if the content text view still
 * carries the tag captured when the request started.
 */
class RoutePlanDetailActivity1$23 implements ResultCallback<RTBusBaseInfo> {
	final RoutePlanDetailActivity1 this$0;
	final String val$tagVal;
	final TextView val$rtContentTxt;
	final RelativeLayout val$searchLayout;
	final RelativeLayout val$loadingLayout;
	final AnimationDrawable val$loadingAnimation;
	final TextView val$upTxt;
	final RelativeLayout val$rtContentLayout;

	RoutePlanDetailActivity1$23(RoutePlanDetailActivity1 this$0, String tagVal, TextView rtContentTxt,
			RelativeLayout searchLayout, RelativeLayout loadingLayout, AnimationDrawable loadingAnimation,
			TextView upTxt, RelativeLayout rtContentLayout) {
		this.this$0 = this$0;
		this.val$tagVal = tagVal;
		this.val$rtContentTxt = rtContentTxt;
		this.val$searchLayout = searchLayout;
		this.val$loadingLayout = loadingLayout;
		this.val$loadingAnimation = loadingAnimation;
		this.val$upTxt = upTxt;
		this.val$rtContentLayout = rtContentLayout;
	}

	public void onResult(int requestId, int resultCode, RTBusBaseInfo info) {
		try {
			// A response whose tag no longer matches is dropped before any view, including the
			// loading animation, is touched.
			if (!val$tagVal.equals(val$rtContentTxt.getTag())) {
				return;
			}
			// 停止搜索提示动画
			this$0.startStopRefresh(2, val$searchLayout, val$loadingLayout, val$loadingAnimation);

			String busStatMsg = "";
			// 公交车辆查询成功
			if (resultCode == 0) {
				//显示上车按钮
				val$upTxt.setVisibility(View.VISIBLE);
				// A resultCode of 0 means success here. The metro handler treats 1 as success
				// instead.
				busStatMsg = this$0.getRTBusHelp().getRTBusStatInfo(info, 2);
			} else {
				busStatMsg = this$0.getRTBusHelp().getRTBusLoadNotDataMsg();
				//不显示上车按钮
				val$upTxt.setVisibility(View.GONE);
			}
			// An empty status message counts as no data and hides the up button even after a
			// successful query.
			if (StringUtil.isEmpty(busStatMsg)) {
				busStatMsg = this$0.getRTBusHelp().getRTBusLoadNotDataMsg();
				val$upTxt.setVisibility(View.GONE);
			}

			// The text goes through Html.fromHtml, so markup in the helper's message is rendered.
			String busStatShowMsg = "最近一辆车：" + busStatMsg;
			// rtContentLayout may be null. rtContentTxt is used without a null check.
			if (val$rtContentLayout != null) {
				val$rtContentLayout.setVisibility(View.VISIBLE);
			}
			val$rtContentTxt.setVisibility(View.VISIBLE);
			val$rtContentTxt.setText(Html.fromHtml(busStatShowMsg));
		} catch (Exception e) {
			// Exceptions are only logged. If one occurs before startStopRefresh, the loading
			// animation keeps running.
			LogUtil.log("RoutePlanDetailActivity1", "", e);
		}
	}
}
