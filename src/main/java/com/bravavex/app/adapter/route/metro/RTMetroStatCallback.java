package com.bravavex.app.adapter.route.metro;

import android.text.Html;
import android.view.View;

import com.bravavex.app.R;
import com.bravavex.app.domain.rtbus.RTMetroInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.StringUtil;

/**
 * Receives the real-time status of one metro route, keeps it on the route and writes it into the
 * holder captured when loading began, while that row still shows the route.
 */
class RTMetroStatCallback implements ResultListener<RTMetroInfo> {

	final RouteSetMetroAdapter adapter;

	final RouteDetail detail;

	final ViewHolder holder;

	RTMetroStatCallback(RouteSetMetroAdapter adapter, RouteDetail detail, ViewHolder holder) {
		this.adapter = adapter;
		this.detail = detail;
		this.holder = holder;
		// 记录当前行对应的加载，行被复用后旧的结果不再写入
		holder.rtMetroContent.setTag(this);
	}

	@Override
	public void onResult(int reqCode, int resultCode, RTMetroInfo rtMetroInfo) {
		try {
			String msg = "";
			// Result code 1 means data was loaded; any other code, or an empty message, shows the
			// no-data text in grey.
			if (resultCode == 1 && rtMetroInfo != null) {
				detail.setRtMetroStatInfo(rtMetroInfo);
				msg = adapter.getRtMetroHelp().getRTMetroStatMsg(rtMetroInfo, 0);
			}
			// 行已复用到其他线路时不写入界面
			if (holder.rtMetroContent.getTag() != this) {
				return;
			}
			if (StringUtil.isEmpty(msg)) {
				holder.rtMetroLabel.setTextColor(adapter.activity.getResources().getColor(R.color.gray_default));
				msg = adapter.getRtMetroHelp().getRTMetroNotDataMsg();
			} else {
				holder.rtMetroLabel.setTextColor(adapter.activity.getResources().getColor(R.color.org));
			}
			holder.rtMetroLabel.setVisibility(View.VISIBLE);
			holder.rtMetroContent.setVisibility(View.VISIBLE);
			holder.rtMetroContent.setText(Html.fromHtml(msg));
		} catch (Exception e) {
			Logger.error("RouteSetMetroAdapter", "", e);
		}
	}
}
