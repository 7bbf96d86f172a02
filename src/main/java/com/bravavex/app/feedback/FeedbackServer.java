/*
 * Sends feedback, corrections and reports to server endpoints under /system/feedback, and reads
 * back feedback lists, reply lists and per-feedback stats. Each public method builds a string
 * parameter map and posts it through the inherited sendPostRequest. It then turns the untyped map
 * result into FeedbackVO or FeedbackReplyVO objects, using the private parse methods that map
 * response keys onto setters. Every public method catches any Exception, logs it and returns
 * either the ERROR code or null, so callers have to treat null as failure. sendFeedback and
 * replyFeedback also write the server-assigned id and creation time back into the object the
 * caller passed in.
 */
package com.bravavex.app.feedback;

import android.content.Context;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.setup.FeedbackReplyVO;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; the Context goes only to BaseServer, and every call builds its
 * parameters from scratch.
 */
public class FeedbackServer extends BaseServer
{
    public FeedbackServer(Context context)
    {
        super(context);
    }

    /**
     * 把map转换为FeedbackVO
     *
     * @param map
     */
    private FeedbackVO parseFeedback(Map<String, Object> map)
    {
        // Builds a full list-row FeedbackVO by server key name through BaseServer's typed helpers.
        // A key absent from the map reaches the helper as null.
        FeedbackVO feedbackVO = new FeedbackVO();
        feedbackVO.setId(getLongResultVal(map.get("id")));
        feedbackVO.setContent(getStringResultVal(map.get("content")));
        feedbackVO.setImageId(getStringResultVal(map.get("imageId")));
        feedbackVO.setCityCode(getLongResultVal(map.get("cityCode")));
        feedbackVO.setType(getIntegerResultVal(map.get("type")));
        feedbackVO.setCreateTime(getStringResultVal(map.get("createTime")));
        feedbackVO.setUpdateTime(getStringResultVal(map.get("updateTime")));
        feedbackVO.setUserId(getStringResultVal(map.get("userId")));
        feedbackVO.setHeadImg(getStringResultVal(map.get("headImg")));
        feedbackVO.setSex(getIntegerResultVal(map.get("sex")));
        feedbackVO.setNickName(getStringResultVal(map.get("nickName")));
        feedbackVO.setSignature(getStringResultVal(map.get("signature")));
        feedbackVO.setNewReplyCount(getIntegerResultVal(map.get("newReplyCount")));
        feedbackVO.setCityName(getStringResultVal(map.get("cityName")));
        feedbackVO.setRouteExplain(getStringResultVal(map.get("routeExplain")));
        feedbackVO.setSystemType(getIntegerResultVal(map.get("systemType")));
        feedbackVO.setVersion(getStringResultVal(map.get("version")));
        feedbackVO.setAddress(getStringResultVal(map.get("address")));
        feedbackVO.setDeviceInfo(getStringResultVal(map.get("deviceInfo")));
        feedbackVO.setUserNewReplyCount(getIntegerResultVal(map.get("userNewReplyCount")));
        feedbackVO.setUserReplyTime(getLongResultVal(map.get("userReplyTime")));
        feedbackVO.setSystemReplyTime(getLongResultVal(map.get("systemReplyTime")));
        feedbackVO.setSortVal(getLongResultVal(map.get("sortVal")));
        // the list rows show the content and the last change
        feedbackVO.setMsgContent(feedbackVO.getContent());
        // updateTime is read twice, as a string for updateTime above and as a long here for
        // lastTime, so both fields come from the same server value.
        feedbackVO.setLastTime(getLongResultVal(map.get("updateTime")));

        return feedbackVO;
    }

    /**
     * 回复map转换FeedbackReplyVO
     *
     * @param map
     */
    private FeedbackReplyVO parseFeedbackReply(Map<String, Object> map)
    {
        // Maps one reply row. Unlike parseFeedback it reads status, and it sets no feedback id, so
        // the reply's link to its feedback comes from the caller's context.
        FeedbackReplyVO feedbackReplyVO = new FeedbackReplyVO();
        feedbackReplyVO.setId(getLongResultVal(map.get("id")));
        feedbackReplyVO.setContent(getStringResultVal(map.get("content")));
        feedbackReplyVO.setImageId(getStringResultVal(map.get("imageId")));
        feedbackReplyVO.setStatus(getIntegerResultVal(map.get("status")));
        feedbackReplyVO.setType(getIntegerResultVal(map.get("type")));
        feedbackReplyVO.setCityCode(getLongResultVal(map.get("cityCode")));
        feedbackReplyVO.setAddress(getStringResultVal(map.get("address")));
        feedbackReplyVO.setCreateTime(getStringResultVal(map.get("createTime")));
        feedbackReplyVO.setUpdateTime(getStringResultVal(map.get("updateTime")));
        feedbackReplyVO.setUserId(getStringResultVal(map.get("userId")));
        feedbackReplyVO.setHeadImg(getStringResultVal(map.get("headImg")));
        feedbackReplyVO.setSex(getIntegerResultVal(map.get("sex")));
        feedbackReplyVO.setNickName(getStringResultVal(map.get("nickName")));
        feedbackReplyVO.setSignature(getStringResultVal(map.get("signature")));
        return feedbackReplyVO;
    }

    /**
     * 把意见反馈的id列表拼接为逗号分隔的string
     *
     * @param ids
     */
    private String joinIds(List<Long> ids)
    {
        // Returns null for a null or empty list; getFeedbackStats rejects empty lists before
        // calling, so it never sends this null.
        String result = null;
        if (CollectionUtils.isEmpty(ids))
        {
            return result;
        }

        // Each id is appended with a trailing comma that is cut off below; for ids [3, 7, 12] the
        // buffer holds "3,7,12," and the result is "3,7,12".
        StringBuffer str = new StringBuffer();
        Iterator<Long> it = ids.iterator();
        while (it.hasNext())
        {
            Long id = it.next();
            // String concatenation turns a null element into the text null followed by a comma.
            str.append(id + ",");
        }

        // Drops the final comma; the buffer is at least two characters here because the list was
        // checked as non-empty.
        result = str.substring(0, str.length() - 1).toString();
        return  result;
    }

    /**
     * map转换为FeedbackVO
     *
     * @param map
     */
    private FeedbackVO parseFeedbackStat(Map<String, Object> map)
    {
        // Reads only the counter and user fields the stat endpoint returns, plus status, which
        // parseFeedback does not read; every other FeedbackVO field keeps its default.
        FeedbackVO feedbackVO = new FeedbackVO();
        feedbackVO.setId(getLongResultVal(map.get("id")));
        feedbackVO.setStatus(getIntegerResultVal(map.get("status")));
        feedbackVO.setNewReplyCount(getIntegerResultVal(map.get("newReplyCount")));
        feedbackVO.setUserId(getStringResultVal(map.get("userId")));
        feedbackVO.setHeadImg(getStringResultVal(map.get("headImg")));
        feedbackVO.setNickName(getStringResultVal(map.get("nickName")));
        return feedbackVO;
    }


    /**
     * 发送反馈、纠错、举报信息
     */
    public int sendFeedback(FeedbackVO feedback)
    {
        // Holds the returned code: the ERROR value when there is no response or an exception
        // occurs, otherwise the server's own status.
        int status;
        try
        {
            Map<String, String> params = new HashMap<>();
            params.put("userId", feedback.getUserId());
            params.put("content", feedback.getContent());
            params.put("email", feedback.getEmail());
            params.put("type", feedback.getType() + "");
            // systemType is fixed to "1" in every request in this class except the stats call,
            // which does not send it.
            params.put("systemType", "1");
            // Null codes are sent as "0", because plain concatenation would send the text "null".
            params.put("currCityCode", (feedback.getCurrCityCode() == null) ? "0" : feedback.getCurrCityCode() + "");
            params.put("cityCode", (feedback.getCityCode() == null) ? "0" : feedback.getCityCode() + "");
            params.put("travelWay", feedback.getTravelWay() + "");
            params.put("routeCode", (feedback.getRouteCode() == null) ? "0" : feedback.getRouteCode() + "");
            params.put("goBackType", feedback.getGoBackType() + "");
            params.put("stationCode", (feedback.getStationCode() == null) ? "0" : feedback.getStationCode() + "");
            params.put("address", feedback.getAddress());
            params.put("deviceInfo", feedback.getDeviceInfo());
            params.put("imageId", feedback.getImageId());
            params.put("explain", feedback.getExplain());

            LogUtil.logErrorSimple("FeedbackServer", "反馈、纠错、举报    ===   " + params);

            ResultVO<?> res = sendPostRequest("/system/feedback", params);

            LogUtil.logErrorSimple("FeedbackServer", "反馈、纠错、举报    ===   " + res);
            // No response or no result body counts as ERROR, not as the server status.
            if (res == null || res.getResult() == null)
            {
                status = ResultCode.ERROR.getValue();
            }
            else
            {
                // Expects the result to be a map whose "data" entry is another map; any other
                // shape throws ClassCastException, which the catch below turns into ERROR.
                Map<String, Object> result = (Map<String, Object>) res.getResult();
                Map<String, Object> feedbackInfo = (Map<String, Object>) result.get("data");

                // An empty data map still returns the server status, but the feedback object then
                // gets no id.
                if (CollectionUtils.isEmpty(feedbackInfo))
                {
                    status = res.getStatus();
                }
                else
                {
                    //解析数据
                    long id = getLongResultVal(feedbackInfo.get("id"));
                    long createTime = getLongResultVal(feedbackInfo.get("createTime"));

                    // The new id and creation time are written into the caller's object;
                    // updateTime copies createTime because a freshly created record has not
                    // changed yet.
                    feedback.setId(id);
                    feedback.setCreateTime(createTime + "");
                    feedback.setUpdateTime(feedback.getCreateTime());

                    status = res.getStatus();
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.logError("FeedbackServer", "", e);
            status = ResultCode.ERROR.getValue();
        }

        return status;
    }

    /**
     * 意见反馈回复
     */
    public ResultVO<FeedbackReplyVO> replyFeedback(FeedbackReplyVO feedbackReply)
    {
        // Stays null when there is no response or an exception occurs. Otherwise it carries the
        // server status, which is downgraded to ERROR when a success lacks usable data.
        ResultVO<FeedbackReplyVO> result = null;
        try
        {
            Map<String, String> params = new HashMap<>();
            params.put("userId", feedbackReply.getUserId());
            // feedbackId must be set; a null value throws here, and the catch turns that into a
            // null return.
            params.put("feedbackId", feedbackReply.getFeedbackId().toString());
            params.put("content", feedbackReply.getContent());
            // A type of 0 is sent as "1", so 0 never reaches the server.
            params.put("type", feedbackReply.getType() == 0 ? "1" : feedbackReply.getType() + "");
            params.put("systemType", "1");
            // A null cityCode is sent as an empty string, while a null currCityCode below is sent
            // as "0".
            params.put("cityCode", feedbackReply.getCityCode() == null ? "" : feedbackReply.getCityCode().toString());
            params.put("address", feedbackReply.getAddress());
            params.put("deviceId", feedbackReply.getDeviceId());
            params.put("imageId", feedbackReply.getImageId());
            params.put("currCityCode", feedbackReply.getCurrCityCode() == null ? "0" : feedbackReply.getCurrCityCode() + "");

            ResultVO<?> res = sendPostRequest("/system/feedback/reply", params);
            if (res == null)
            {
                return result;
            }

            result = new ResultVO<FeedbackReplyVO>();
            result.setStatus(res.getStatus());

            // A non-success response keeps the server status and leaves the result empty.
            if (res.isSuccess())
            {
                if (res.getResult() == null)
                {
                    result.setStatus(ResultCode.ERROR);
                }
                else
                {
                    Map<String, Object> resultMap = (Map<String, Object>) res.getResult();
                    Map<String, Object> replyInfo = (Map<String, Object>) resultMap.get("data");

                    if (CollectionUtils.isEmpty(replyInfo))
                    {
                        result.setStatus(ResultCode.ERROR);
                    }
                    else
                    {
                        //解析数据
                        Long id = getLongResultVal(replyInfo.get("id"));
                        // An id of 0 is treated the same as a missing id.
                        if (id == null || id.equals(0l))
                        {
                            result.setStatus(ResultCode.ERROR);
                        }
                        else
                        {
                            Long createTime = getLongResultVal(replyInfo.get("createTime"));

                            feedbackReply.setId(id);
                            feedbackReply.setCreateTime(createTime.toString());
                            feedbackReply.setUpdateTime(feedbackReply.getCreateTime());

                            // The result holds the caller's own object, now carrying the server id
                            // and times.
                            result.setResult(feedbackReply);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.logError("FeedbackServer", "", e);
            result = null;
        }

        return result;
    }

    /**
     * 获取意见反馈列表
     *
     * @param userId
     * @param maxValue
     * @param pageSize
     * @param searchType
     * @param deviceId
     */
    public ResultVO<Map<String, List<FeedbackVO>>> getFeedbackList(String userId, Long maxValue, int pageSize, int searchType, String deviceId)
    {
        // On success the returned map always holds both keys "data" and "newReplyList", each a
        // list that may be empty.
        ResultVO<Map<String, List<FeedbackVO>>> result = null;
        try
        {
            Map<String, String> params = new HashMap<>();
            params.put("userId", userId);
            // type "0" and dataType "1" are fixed for this list request; a null maxValue is sent
            // as "0".
            params.put("type", "0");
            params.put("maxValue", maxValue == null ? "0" : maxValue.toString());
            params.put("pageSize", pageSize + "");
            params.put("searchType", searchType + "");
            params.put("systemType", "1");
            params.put("deviceId", deviceId);
            params.put("dataType", "1");

            ResultVO<?> res = sendPostRequest("/system/feedback/list", params);

            // No response or no body returns null; a non-success response returns a ResultVO with
            // only the status set.
            if (res == null || res.getResult() == null)
            {
                return result;
            }

            result = new ResultVO<Map<String, List<FeedbackVO>>>();
            result.setStatus(res.getStatus());

            if (!res.isSuccess())
            {
                return result;
            }

            // Expects the body to hold two row lists: "data" for all feedback and "newReplyList"
            // for feedback with new replies.
            Map<String, List<Map<String, Object>>> resultMap = (Map<String, List<Map<String, Object>>>) res.getResult();
            List<Map<String, Object>> feedbackItemList = resultMap.get("data");
            List<Map<String, Object>> newFeedbackList = resultMap.get("newReplyList");

            List<FeedbackVO> feedbackList = new ArrayList<FeedbackVO>();
            List<FeedbackVO> newFeedbackReplyList = new ArrayList<FeedbackVO>();
            //获取反馈纠错举报列表集合
            if (!CollectionUtils.isEmpty(feedbackItemList))
            {
                // Both lists are parsed with the same full parseFeedback mapping.
                for (Map<String, Object> map : feedbackItemList)
                {
                    FeedbackVO feedbackVO = parseFeedback(map);
                    feedbackList.add(feedbackVO);
                }
            }
            //新回复的反馈纠错举报列表集合
            if (!CollectionUtils.isEmpty(newFeedbackList))
            {
                for (Map<String, Object> map : newFeedbackList)
                {
                    FeedbackVO feedbackVO = parseFeedback(map);
                    newFeedbackReplyList.add(feedbackVO);
                }
            }

            Map<String, List<FeedbackVO>> resultMapResult = new HashMap<>();
            resultMapResult.put("data", feedbackList);
            resultMapResult.put("newReplyList", newFeedbackReplyList);
            result.setResult(resultMapResult);
        }
        catch (Exception e)
        {
            LogUtil.logError("FeedbackServer", "", e);
            result = null;
        }

        return result;
    }

    /**
     * 获取意见反馈统计信息列表
     *
     * @param userId
     * @param ids
     */
    public ResultVO<List<FeedbackVO>> getFeedbackStats(String userId, List<Long> ids)
    {
        // A null or empty ids list returns null without sending any request.
        ResultVO<List<FeedbackVO>> result = null;
        try
        {
            if (CollectionUtils.isEmpty(ids))
            {
                return result;
            }

            String idsStr = joinIds(ids);
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            // All ids go as one comma-joined string under "data", for example "3,7,12".
            params.put("data", idsStr);

            ResultVO<?> res = sendPostRequest("/system/feedback/stat/list", params);

            if (res == null || res.getResult() == null)
            {
                return result;
            }

            result = new ResultVO<List<FeedbackVO>>();
            result.setStatus(res.getStatus());

            if (!res.isSuccess())
            {
                return result;
            }

            Map<String, List<Map<String, Object>>> resultMap = (Map<String, List<Map<String, Object>>>) res.getResult();
            List<Map<String, Object>> statList = resultMap.get("data");

            // An empty stat list returns the ResultVO with the status set and no result list.
            if (CollectionUtils.isEmpty(statList))
            {
                return result;
            }

            List<FeedbackVO> feedbackStatList = new ArrayList<FeedbackVO>();
            for (Map<String, Object> map : statList)
            {
                FeedbackVO feedbackVO = parseFeedbackStat(map);
                feedbackStatList.add(feedbackVO);
            }
            result.setResult(feedbackStatList);
        }
        catch (Exception e)
        {
            LogUtil.logError("FeedbackServer", "", e);
            result = null;
        }

        return result;
    }

    /**
     * 获取意见反馈回复列表
     *
     * @param userId
     * @param feedbackId
     * @param maxValue
     * @param pageSize
     * @param searchType
     * @param deviceId
     */
    public ArrayList<FeedbackReplyVO> getReplyList(String userId, Long feedbackId, Long maxValue, int pageSize, int searchType, String deviceId)
    {
        // Null means failure (no response, no body, non-success or exception); an empty list means
        // success with no replies, so callers can tell the two apart.
        ArrayList<FeedbackReplyVO> replyList = null;
        try
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("type", "0");
            // feedbackId must be set; a null value throws here and the method returns null.
            params.put("feedbackId", feedbackId.toString());
            params.put("maxValue", maxValue == null ? "0" : maxValue.toString());
            params.put("pageSize", pageSize + "");
            params.put("searchType", searchType + "");
            params.put("systemType", "1");
            params.put("deviceId", deviceId);
            params.put("dataType", "1");
            LogUtil.logErrorSimple("FeedbackServer", "" + params);
            ResultVO<?> res = sendPostRequest("/system/feedback/reply/list", params);
            LogUtil.logErrorSimple("FeedbackServer", "" + res);
            // Unlike getFeedbackList, a non-success response is not returned with its status; it
            // becomes null.
            if (res == null || res.getResult() == null || !res.isSuccess())
            {
                return replyList;
            }

            Map<String, List<Map<String, Object>>> resultMap = (Map<String, List<Map<String, Object>>>) res.getResult();
            List<Map<String, Object>> replyInfoList = resultMap.get("data");

            // An empty "data" list still returns a new empty list, keeping success distinct from
            // the null failure result.
            if (CollectionUtils.isEmpty(replyInfoList))
            {
                replyList = new ArrayList<>();
                return replyList;
            }

            replyList = new ArrayList<FeedbackReplyVO>();
            for(Map<String, Object> map : replyInfoList)
            {
                FeedbackReplyVO feedbackReplyVO = parseFeedbackReply(map);
                replyList.add(feedbackReplyVO);
            }
        }
        catch (Exception e)
        {
            LogUtil.logError("FeedbackServer", "", e);
            replyList = null;
        }
        return replyList;
    }
}
