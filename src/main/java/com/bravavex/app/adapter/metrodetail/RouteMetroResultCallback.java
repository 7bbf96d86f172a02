/*
 * Handles the outcome of one realtime metro load started by RouteSetMetroAdapter. It first updates
 * the route data and only then checks the row's tag, so a late result still completes the route's
 * current station. The text it shows is chosen by status, with a blank message replaced by the
 * no-data text. Colours and message text come from the adapter's activity and its RTMetroHelp.
 */
package com.bravavex.app.adapter.metrodetail;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;

import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTMetroInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * Receives the realtime status of one route and writes it into the holder captured when loading
 * began, while that row still shows the route.
 */
class RouteMetroResultCallback implements ResultListener {

	final RouteSetMetroAdapter adapter;

	final RouteDetail detail;

	final RouteMetroViewHolder holder;

	RouteMetroResultCallback(RouteSetMetroAdapter adapter, RouteDetail detail, RouteMetroViewHolder holder) {
		this.adapter = adapter;
		this.detail = detail;
		this.holder = holder;
		// 记录当前行对应的加载，行被复用后旧的结果不再写入
		holder.statusText.setTag(this);
	}

	@Override
	public void onResult(int mode, int status, Object result) {
		// Narrows the generic result to RTMetroInfo and delegates; a null result skips the station
		// fill below.
		onStatLoaded(mode, status, (RTMetroInfo) result);
	}

	public void onStatLoaded(int mode, int status, RTMetroInfo rtMetroInfo) {
		try {
			// 线路没有当前站点信息时，用实时数据补全
			if (rtMetroInfo != null && (detail.getCurrStation() == null || StringUtils.isBlank(detail.getCurrStation().getName()))) {
				// The station takes the route's line code, direction type and city code plus the
				// realtime seq, name and code.
				BaseStation from = new BaseStation();
				from.setLineCode(detail.getCode());
				from.setType(detail.getGoBackType());
				from.setCityCode(detail.getCityCode());

				from.setSeq(rtMetroInfo.getCurrStationSeq());
				from.setName(rtMetroInfo.getCurrStationName());
				from.setCode(rtMetroInfo.getCurrStationCode());
				detail.setCurrStation(from);
			}
			// 行已复用到其他线路时不写入界面
			if (holder.statusText.getTag() != this) {
				return;
			}

			String loadMsg = "";
			// Status 1 formats the main status from the result using the adapter's metroMode; any
			// other status shows the no-data message.
			if (status == 1) {
				// 有数据更新到adapter
				holder.statusIcon.setTextColor(ContextCompat.getColor(adapter.activity, R.color.route_set_item_head_tip_day_text_color));
				loadMsg = adapter.getMetroHelp().getRTMetroMainStatMsg(rtMetroInfo, adapter.metroMode);
			} else {
				// 加载错误
				holder.statusIcon.setTextColor(ContextCompat.getColor(adapter.activity, R.color.route_set_item_head_tip_day_text_color));
				loadMsg = adapter.getMetroHelp().getRTMetroNotDataMsg();
			}
			// A blank formatted message also falls back to the no-data text, so the row is never
			// left with an empty status.
			if (StringUtils.isBlank(loadMsg)) {
				// 为空时显示无数据提示
				holder.statusIcon.setTextColor(ContextCompat.getColor(adapter.activity, R.color.route_set_item_head_tip_day_text_color));
				loadMsg = adapter.getMetroHelp().getRTMetroNotDataMsg();
			}
			// 更新内容区域
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText(Html.fromHtml(loadMsg));
		} catch (Exception e) {
			// Errors are logged under the adapter's tag and leave the row as it was.
			LogUtil.logError("RouteSetMetroAdapter", "", e);
		}
	}

}
