/*
 * Builds form parameters from a RequestChatRoomParam, posts them through the inherited
 * sendPostRequest, and unpacks the nested map in the reply. getLoginUrl returns only the string
 * found under data.url. getNewPromotions turns each entry of data.list into a MallVO through
 * toMallVO. Both methods catch any exception, log it and return null, so callers get null for an
 * exception, a failed status or a missing result alike.
 */
package com.bravavex.app.server.coinmall;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.domain.mall.MallVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinMallServer extends BaseServer {

    public CoinMallServer(Context context) {
        super(context);
    }

    /**
     * Returns an empty MallVO rather than null when CollectionUtils.isEmpty reports the map empty,
     * so the promotions list keeps one element for each entry in the response.
     */
    private MallVO toMallVO(Map<String, Object> obj) {
        MallVO mallVO = new MallVO();

        if (!CollectionUtils.isEmpty(obj)) {

            Long id = this.getLongResultVal(obj.get("id"));
            Long createTime = this.getLongResultVal(obj.get("createTime"));

            String title = this.getStringResultVal(obj.get("title"));

            mallVO.setId(id);
            mallVO.setCreateTime(createTime);
            mallVO.setTitle(title);
        }

        return mallVO;
    }

    public String getLoginUrl(RequestChatRoomParam param) {
        String url = null;

        try {
            Map<String, String> params = new HashMap<String, String>();

            // A null user id or current URL is sent as an empty string and a null city code as
            // "0". Address is put as is, while user type, lat and lng are turned into text by
            // string concatenation.
            params.put("userId", param.getUserId() == null ? "" : param.getUserId());
            params.put("userType", "" + param.getUserType());
            params.put("cityCode", param.getCityCode() == null ? "0" : param.getCityCode()
                            .toString());
            params.put("redirect", param.getCurrentUrl() == null ? "" : param.getCurrentUrl());

            params.put("address", param.getAddress());
            params.put("lat", "" + param.getLat());
            params.put("lng", "" + param.getLng());

            LogUtil.debug("CoinMallServer", " 获取商城LoginUrl =====  " + params.toString());

            ResultVO<Map<String, Object>> resultVO = this.sendPostRequest(
                            "/coinMall/getLoginURL", params);

            LogUtil.debug("CoinMallServer", " 获取商城LoginUrl =====  " + resultVO);

            // The url sits one level down, inside the data map of the result. A missing data entry
            // makes the get on the null map throw NullPointerException, which the catch below
            // turns into a null return.
            if (resultVO != null && resultVO.isSuccess() && resultVO.getResult() != null) {
                Map<String, Object> resultMap = resultVO.getResult();
                // Unchecked cast: a data value that is not a map throws ClassCastException here,
                // and the method then returns null.
                resultMap = (Map<String, Object>) resultMap.get("data");

                url = this.getStringResultVal(resultMap.get("url"));
            }
        } catch (Exception e) {
            LogUtil.error("CoinMallServer", "", e);
        }

        return url;
    }

    public ResultVO<List<MallVO>> getNewPromotions(RequestChatRoomParam param) {
        try {
            Map<String, String> params = new HashMap<String, String>();

            params.put("userId", param.getUserId() == null ? "" : param.getUserId());
            params.put("cityCode", param.getCityCode() == null ? "0" : param.getCityCode()
                            .toString());

            LogUtil.debug("CoinMallServer", " 获取商城活动 =====  " + params.toString());

            ResultVO<Map<String, Object>> resultVO = this.sendPostRequest(
                            "/coinMall/getNewPromotion", params);

            LogUtil.debug("CoinMallServer", " 获取商城活动 =====  " + resultVO);

            // Stays null unless the call succeeded with a non-null result. Otherwise it copies the
            // server status and holds the converted list.
            ResultVO<List<MallVO>> resultInfo = null;

            if (resultVO != null && resultVO.isSuccess() && resultVO.getResult() != null) {
                resultInfo = new ResultVO<List<MallVO>>();
                resultInfo.setStatus(resultVO.getStatus());

                Map<String, Object> resultMap = resultVO.getResult();
                resultMap = (Map<String, Object>) resultMap.get("data");

                List<Map<String, Object>> routeMaps = (List<Map<String, Object>>) resultMap
                                .get("list");

                List<MallVO> routes = new ArrayList<MallVO>();

                // An empty or missing list still yields a result holding an empty, non-null list.
                // InviteFriendServer leaves its result unset in the same case.
                if (!CollectionUtils.isEmpty(routeMaps)) {
                    for (Map<String, Object> routeMap : routeMaps) {
                        MallVO route = this.toMallVO(routeMap);

                        routes.add(route);
                    }
                }

                resultInfo.setResult(routes);
            }

            return resultInfo;
        } catch (Exception e) {
            LogUtil.error("CoinMallServer", "", e);
        }

        return null;
    }

}
