/*
 * Fetches one page of invite-friend records for a user. It posts paging parameters through the
 * inherited sendPostRequest and maps each entry of the reply's data list to an InviteFriendRecord.
 * Any exception is logged and turns into a null return.
 */
package com.bravavex.app.server.invitefriend;

import android.content.Context;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.invitefriend.InviteFriendRecord;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteFriendServer extends BaseServer {

    public InviteFriendServer(Context context) {
        super(context);
    }

    /**
     * Copies each field from the response map through BaseServer's typed getters. The creation
     * time is read from the key "time", not "createTime". A null map throws NullPointerException,
     * which getInviteFriendList catches.
     */
    private InviteFriendRecord toInviteFriendRecord(Map<String, Object> map) {
        InviteFriendRecord record = new InviteFriendRecord();

        record.setId(this.getLongResultVal(map.get("id")));
        record.setCreateTime(this.getLongResultVal(map.get("time")));
        record.setNickName(this.getStringResultVal(map.get("nickName")));
        record.setCoin(this.getIntegerResultVal(map.get("coin")));
        record.setUserId(this.getStringResultVal(map.get("userId")));
        record.setInviteCode(this.getStringResultVal(map.get("inviteCode")));
        record.setSortVal(this.getLongResultVal(map.get("sortVal")));
        record.setType(this.getIntegerResultVal(map.get("type")));
        record.setSignature(this.getStringResultVal(map.get("signature")));
        record.setUserType(this.getIntegerResultVal(map.get("userType")));
        record.setIntegral(this.getIntegerResultVal(map.get("integral")));
        record.setHeadImg(this.getStringResultVal(map.get("headImg")));

        return record;
    }

    /**
     * A null cityCode is sent as an empty string and a null maxValue as "0". userId is put as
     * given. searchType must not be null, because its getValue call would throw and the method
     * would return null.
     */
    public ResultVO<List<InviteFriendRecord>> getInviteFriendList(String userId, Long cityCode,
                    Long maxValue, int pageSize, LoadDirection searchType) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("cityCode", cityCode == null ? "" : cityCode.toString());
            params.put("maxValue", maxValue == null ? "0" : maxValue.toString());
            params.put("pageSize", "" + pageSize);
            params.put("searchType", "" + searchType.getValue());

            LogUtil.debug("InviteFriendServer", " 获取邀请好友记录 =====  " + params.toString());

            ResultVO<Map<String, Object>> resultVO = this.sendPostRequest(
                            "/user/invite/friend/list", params);

            LogUtil.debug("InviteFriendServer", " 邀请好友记录返回 ===== " + resultVO);

            // Returns null only when no response came back. Whenever one did, even a failed one,
            // it returns a ResultVO carrying the server status, so callers must check the status
            // before reading the result.
            ResultVO<List<InviteFriendRecord>> resultInfo = null;

            if (resultVO != null) {
                resultInfo = new ResultVO<List<InviteFriendRecord>>();
                resultInfo.setStatus(resultVO.getStatus());

                if (resultVO.getResult() != null && resultVO.isSuccess()) {
                    Map<String, Object> resultMap = resultVO.getResult();

                    // Here data is the list itself, not a map that wraps a list under "list" as in
                    // CoinMallServer.getNewPromotions. A data value of another type throws
                    // ClassCastException and ends in a null return.
                    List<Map<String, Object>> routeMaps = (List<Map<String, Object>>) resultMap
                                    .get("data");

                    // An empty or missing list leaves the result null even though the status can
                    // report success.
                    if (!CollectionUtils.isEmpty(routeMaps)) {
                        List<InviteFriendRecord> routes = new ArrayList<InviteFriendRecord>();

                        for (Map<String, Object> routeMap : routeMaps) {
                            InviteFriendRecord route = this.toInviteFriendRecord(routeMap);

                            routes.add(route);
                        }

                        resultInfo.setResult(routes);
                    }
                }
            }

            return resultInfo;
        } catch (Exception e) {
            LogUtil.error("InviteFriendServer", "", e);
        }

        return null;
    }

}
