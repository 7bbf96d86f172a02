/*
 * Receives the asynchronous real-time bus result that RouteLineListAdapter3.loadLastBusInfo
 * requests, and writes it into the row holder it was created for. It does so only while that row
 * still waits for the same line and direction. The holder's hintLayout tag is the shared marker:
 * the adapter sets it before sending the request and clears it on every rebind.
 */
package com.bravavex.app.adapter.routeline;

import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class LastBusInfoCallback implements ResultListener {
    final RouteLineListAdapter3 adapter;
    final RouteLineViewHolder2 holder;
    final RouteDetail routeDetail;

    LastBusInfoCallback(RouteLineListAdapter3 adapter, RouteLineViewHolder2 holder, RouteDetail routeDetail) {
        this.adapter = adapter;
        this.holder = holder;
        this.routeDetail = routeDetail;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Object obj) {
        onRTBusInfo(requestCode, resultCode, (RTBusBaseInfo) obj);
    }

    /**
     * resultCode of 0 shows the result as state 1. Any other value shows state 6. A null result throws and
     * is logged.
     */
    public void onRTBusInfo(int requestCode, int resultCode, RTBusBaseInfo busBaseInfo) {
        try {
            // Rebuilds the tag string the adapter set from the result's line code and direction;
            // line code 12 with direction 1 gives LAST_BUS_INFO_TXT_12_1.
            String info = "LAST_BUS_INFO_TXT_" + busBaseInfo.getLineCode() + "_" + busBaseInfo.getGoBackType();

            // 视图已被复用到其他线路时丢弃结果
            if (info.equals(holder.hintLayout.getTag())) {
                if (resultCode == 0) {
                    adapter.bindBusInfo(1, busBaseInfo, this.holder, this.routeDetail);
                } else {
                    adapter.bindBusInfo(6, null, holder, routeDetail);
                }
                return;
            }
            // Reached only when the tags differ, so the result is logged and the row keeps
            // whatever it shows now.
            LogUtil.logErrorSimple("RouteLineListAdapter", "=======> " + info + "    " + holder.hintLayout.getTag() + "   false");
        } catch (Exception e) {
            LogUtil.logError("RouteLineListAdapter", "", e);
        }
    }
}
