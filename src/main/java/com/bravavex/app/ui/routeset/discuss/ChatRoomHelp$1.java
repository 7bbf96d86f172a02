/*
 * Forwards a route-station query result to the helper, tagged with the flag given at construction;
 * the result code and status are dropped, so the helper receives only the flag and list.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.listener.ResultListener;

import java.util.List;

/**
 * 线路站点查询结果回调
 */
class ChatRoomHelp$1 implements ResultListener<List<BaseStation>> {
    final ChatRoomHelp help;
    final int flag;

    ChatRoomHelp$1(final ChatRoomHelp chatRoomHelp, final int flag) {
        this.help = chatRoomHelp;
        this.flag = flag;
    }

    @Override
    public void onResult(final int resultCode, final int status, final List<BaseStation> list) {
        this.help.searchRouteStationListBack(this.flag, list);
    }
}
