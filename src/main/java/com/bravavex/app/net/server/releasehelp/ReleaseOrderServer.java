/*
 * Client-side calls for the release-help order service. Each public method turns its arguments
 * into a string map, posts it through sendPostRequest to one task or config path, logs the request
 * and reply, and maps the map-shaped reply into domain objects. The private parse helpers each
 * copy one reply map into a fresh ReleaseOrder, QuickContent or ReleaseLocation, and the list
 * methods share them. Most methods wrap the outcome in a new ResultVO that carries the server
 * status, and return null when there is no reply or parsing throws. publishOrder, listMyOrders and
 * getOrderDetail instead return the object, list or null directly, with no try/catch of their own.
 */
package com.bravavex.app.net.server.releasehelp;

import android.content.Context;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.location.ReleaseLocation;
import com.bravavex.app.domain.mypay.Transaction;
import com.bravavex.app.domain.releasehelp.QuickContent;
import com.bravavex.app.domain.releasehelp.ReleaseHelpTopicPost;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.releasehelp.ReleaseOrderDetail;
import com.bravavex.app.domain.releasehelp.ReleaseUserInfo;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no instance fields, so every call builds its request and result from scratch and calls do
 * not depend on each other's order.
 */
public class ReleaseOrderServer extends BaseServer
{
    /**
     * Tag used by every LogUtil call in this class, so both request and reply lines for one call
     * share the same tag.
     */
    private static final String TAG = "ReleaseOrderServer";

    /**
     * The context is only handed to BaseServer, which performs the actual posting.
     */
    public ReleaseOrderServer(Context context){
        super(context);
    }


    //解析快捷内容
    private QuickContent parseQuickContent(Map<String, Object> map)
    {
        // Called by listQuickContents once per element of the nested data list; every field goes
        // through the BaseServer converters rather than a direct cast, because the reply map holds
        // untyped values.
        QuickContent quickContent = new QuickContent();
        
        quickContent.setType(getIntegerResultVal(map.get("type")));
        quickContent.setCode(getIntegerResultVal(map.get("code")));
        quickContent.setSeq(getIntegerResultVal(map.get("seq")));
        quickContent.setName(getStringResultVal(map.get("name")));

        return quickContent;
    }
    
    //解析订单信息
    private ReleaseOrder parseReleaseOrder(Map<String, Object> map)
    {
        // Used by listValidOrders for each element of data.orders. It fills the full order card,
        // including route, station, go-back type and receiver id, which parseReceivedOrder does
        // not read.
        ReleaseOrder order = new ReleaseOrder();
        
        order.setOrderId(getLongResultVal(map.get("orderId")));
        order.setSortVal(getLongResultVal(map.get("sortVal")));
        order.setOrderNo(getStringResultVal(map.get("orderNo")));
        order.setOrderStatus(getIntegerResultVal(map.get("orderStatus")));
        order.setType(getIntegerResultVal(map.get("type")));
        order.setTypeV(getStringResultVal(map.get("typeV")));
        order.setCoin(getIntegerResultVal(map.get("coin")));
        order.setBail(getIntegerResultVal(map.get("bail")));
        order.setContent(getStringResultVal(map.get("content")));
        order.setImageId(getStringResultVal(map.get("imageId")));
        order.setUserId(getStringResultVal(map.get("userId")));
        order.setNickName(getStringResultVal(map.get("nickName")));
        order.setSex(getIntegerResultVal(map.get("sex")));
        order.setStationName(getStringResultVal(map.get("stationName")));
        order.setAddress(getStringResultVal(map.get("address")));
        order.setPhone(getStringResultVal(map.get("phone")));
        order.setTime(getLongResultVal(map.get("time")));
        order.setValidTime(getIntegerResultVal(map.get("validTime")));
        order.setHeadImg(getStringResultVal(map.get("headImg")));
        order.setRouteCode(getLongResultVal(map.get("routeCode")));
        order.setRouteName(getStringResultVal(map.get("routeName")));
        order.setGoBackType(getIntegerResultVal(map.get("goBackType")));
        order.setReceiveUserId(getStringResultVal(map.get("receiveUserId")));
        order.setStationCode(getLongResultVal(map.get("stationCode")));
        
        return order;
    }
    
    //解析订单状态信息
    private ReleaseOrder parseOrderBrief(Map<String, Object> map)
    {
        // Used by listOrderStatus. It reads id and optType, keys the other order parsers do not
        // use, so each returned ReleaseOrder describes one status step rather than a whole order.
        ReleaseOrder order = new ReleaseOrder();
        
        order.setId(getLongResultVal(map.get("id")));
        order.setOptType(getIntegerResultVal(map.get("optType")));
        order.setOrderStatus(getIntegerResultVal(map.get("orderStatus")));
        order.setContent(getStringResultVal(map.get("content")));
        order.setUserId(getStringResultVal(map.get("userId")));
        order.setNickName(getStringResultVal(map.get("nickName")));
        order.setPhone(getStringResultVal(map.get("phone")));
        order.setTime(getLongResultVal(map.get("time")));
        
        return order;
    }
    
    //解析我的订单列表信息
    private ReleaseOrder parseReceivedOrder(Map<String, Object> map)
    {
        // Used by listMyOrders. Compared with parseReleaseOrder it adds receiveTime and orderType,
        // and leaves routeCode, goBackType, receiveUserId and stationCode unset.
        ReleaseOrder order = new ReleaseOrder();
        
        order.setOrderId(getLongResultVal(map.get("orderId")));
        order.setSortVal(getLongResultVal(map.get("sortVal")));
        order.setOrderNo(getStringResultVal(map.get("orderNo")));
        order.setOrderStatus(getIntegerResultVal(map.get("orderStatus")));
        order.setType(getIntegerResultVal(map.get("type")));
        order.setTypeV(getStringResultVal(map.get("typeV")));
        order.setCoin(getIntegerResultVal(map.get("coin")));
        order.setBail(getIntegerResultVal(map.get("bail")));
        order.setContent(getStringResultVal(map.get("content")));
        order.setImageId(getStringResultVal(map.get("imageId")));
        order.setPhone(getStringResultVal(map.get("phone")));
        order.setValidTime(getIntegerResultVal(map.get("validTime")));
        order.setUserId(getStringResultVal(map.get("userId")));
        order.setNickName(getStringResultVal(map.get("nickName")));
        order.setSex(getIntegerResultVal(map.get("sex")));
        order.setStationName(getStringResultVal(map.get("stationName")));
        order.setRouteName(getStringResultVal(map.get("routeName")));
        order.setAddress(getStringResultVal(map.get("address")));
        order.setTime(getLongResultVal(map.get("time")));
        order.setReceiveTime(getLongResultVal(map.get("receiveTime")));
        order.setHeadImg(getStringResultVal(map.get("headImg")));
        order.setOrderType(getIntegerResultVal(map.get("orderType")));
        
        return order;
    }
    
    //解析位置信息
    private ReleaseLocation parseReleaseLocation(Map<String, Object> map)
    {
        // Shared by both the publisher and receiver lists in listUserLocations; lat and lng go
        // through the double converter.
        ReleaseLocation loc = new ReleaseLocation();
        
        loc.setId(getLongResultVal(map.get("id")));
        loc.setTime(getLongResultVal(map.get("time")));
        loc.setDetail(getStringResultVal(map.get("detail")));
        loc.setLat(getDoubleResultVal(map.get("lat")));
        loc.setLng(getDoubleResultVal(map.get("lng")));

        return loc;
    }

    /**
     * 抢单
     * @param topicPost
     */
    public ResultVO<ReleaseOrder> receiveOrder(ReleaseHelpTopicPost topicPost)
    {
        try
        {
            // currStationCode and imageId fall back to an empty string, while lng, lat and
            // cityCode are converted with toString directly, so a null in any of those three
            // throws inside the try and the method returns null.
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userId", topicPost.getUserId());
            requestParams.put("orderNo", topicPost.getOrderNo());
            requestParams.put("currStationCode", null == topicPost.getCurrStationCode() ? "" : topicPost.getCurrStationCode()
                    .toString());
            requestParams.put("address", topicPost.getAddress());
            requestParams.put("lng", topicPost.getLng().toString());
            requestParams.put("lat", topicPost.getLat().toString());
            requestParams.put("cityCode", topicPost.getCityCode().toString());
            requestParams.put("imageId", null == topicPost.getImageId() ? "" : topicPost.getImageId());
            LogUtil.logErrorSimple(TAG, " 抢单 =====  " + requestParams.toString());
            // The unchecked cast assumes sendPostRequest yields a ResultVO whose result is the
            // decoded reply map; a different shape surfaces as a ClassCastException caught below.
            ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) this.sendPostRequest("/task/receive", requestParams);
            LogUtil.logErrorSimple(TAG, "抢单 ===== " + resultVO);

            // A null return means no usable reply at all, which callers must tell apart from a
            // ResultVO whose status reports a refusal.
            if (null == resultVO)
            {
                return null;
            }

            ResultVO<ReleaseOrder> result = new ResultVO<ReleaseOrder>();
            // The status is copied before the success check, so a refused grab still reaches the
            // caller with its code and a null result.
            result.setStatus(resultVO.getStatus());

            if (resultVO.isSuccess())
            {
                // A success status with no body is turned into ResultCode.ERROR, so callers never
                // see success without data.
                if (null == resultVO.getResult())
                {
                    result.setStatus(ResultCode.ERROR);
                    return result;
                }
                
                Map<String, Object> map = (Map<String, Object>) resultVO.getResult().get("data");
                
                // An empty or missing data map still yields success with a blank ReleaseOrder, so
                // callers can read the result without a null check.
                if (CollectionUtils.isEmpty(map))
                {
                    result.setResult(new ReleaseOrder());
                    return result;
                }
                
                // Only five fields are read here, including the caller's coin balance after the
                // grab; other order fields stay unset.
                ReleaseOrder order = new ReleaseOrder();
                order.setOrderNo(getStringResultVal(map.get("orderNo")));
                order.setOrderStatus(getIntegerResultVal(map.get("orderStatus")));
                order.setTime(getLongResultVal(map.get("time")));
                order.setBail(getIntegerResultVal(map.get("bail")));
                order.setCoinBalance(getIntegerResultVal(map.get("coinBalance")));
                
                result.setResult(order);
            }
            
            return result;
        } catch (Exception e)
        {
            // Any exception, such as a cast or null failure while reading the reply, is logged and
            // reported as null, the same as no reply.
            LogUtil.logError(TAG, "", e);
            return null;
        }
    }

    /**
     * 抢单人确认完成、取消
     * @param order
     * @param confirm
     */
    public ResultVO<?> confirmReceiver(ReleaseOrder order,int confirm)
    {
        try
        {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userId", order.getUserId());
            requestParams.put("orderNo", order.getOrderNo());
            // The confirm flag is sent as its decimal text under the key type; its meaning is left
            // to the server.
            requestParams.put("type", confirm + "");
            requestParams.put("imageId", null == order.getImageId() ? "" : order.getImageId());
            requestParams.put("content", null == order.getContent() ? "" : order.getContent());
            // cityCode is not null-guarded, so a missing city makes the call throw inside the try
            // and return null.
            requestParams.put("cityCode", order.getCityCode().toString());
            LogUtil.logErrorSimple(TAG, " 抢单人完成、取消订单 =====  " + requestParams.toString());
            ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) this.sendPostRequest("/task/confirm/receiver", requestParams);
            LogUtil.logErrorSimple(TAG, "抢单人完成、取消订单 ===== " + resultVO);

            if (null == resultVO)
            {
                return null;
            }

            // Built as a Transaction result even though the declared return type is wildcarded, so
            // callers need a cast to read the fields.
            ResultVO<Transaction> result = new ResultVO<Transaction>();
            result.setStatus(resultVO.getStatus());

            if (resultVO.isSuccess())
            {
                // Here a success without a body returns null instead of an ERROR status, unlike
                // receiveOrder.
                if (null == resultVO.getResult())
                {
                    return null;
                }
                
                Transaction ts = new Transaction();
                
                // When data is empty the Transaction is still returned with all fields unset.
                Map<String, Object> map = (Map<String, Object>) resultVO.getResult().get("data");
                if (!CollectionUtils.isEmpty(map))
                {
                    // The server key newOrderNo is stored as the transaction's orderNo, so the
                    // number returned may differ from the one sent.
                    ts.setOrderNo(getStringResultVal(map.get("newOrderNo")));
                    ts.setCoinBalance(getIntegerResultVal(map.get("coinBalance")));
                    ts.setCoin(getIntegerResultVal(map.get("coin")));
                    ts.setOrderStatus(getIntegerResultVal(map.get("orderStatus")));
                }
                result.setResult(ts);
            }
            
            return result;
        } catch (Exception e)
        {
            LogUtil.logError(TAG, "", e);
            return null;
        }
    }


    /**
     * 获取最新订单
     * @param order
     */
    public ResultVO<List<ReleaseOrder>> listValidOrders(ReleaseOrder order,Long maxValue,int pageSize,int searchType)
    {
        try
        {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userId", order.getUserId()); 
            requestParams.put("dataType", order.getDataType() + "");
            requestParams.put("cityCode", order.getCityCode().toString());
            requestParams.put("travelWay", order.getTravelWay() + "");
            // routeCode and stationCode become empty strings when absent, while dataType,
            // travelWay and goBackType are appended as text directly.
            requestParams.put("routeCode", null == order.getRouteCode() ? "" : order.getRouteCode().toString());
            requestParams.put("goBackType", order.getGoBackType() + "");
            requestParams.put("stationCode", null == order.getStationCode() ? "" : order.getStationCode().toString());
            // A null maxValue is sent as "0". For example, listValidOrders(order, null, 20, 1)
            // posts maxValue=0, pageSize=20, searchType=1.
            requestParams.put("maxValue", null == maxValue ? "0" : maxValue.toString());
            requestParams.put("pageSize", pageSize + "");
            requestParams.put("searchType", searchType + "");
            LogUtil.logErrorSimple(TAG, " 获取最新订单 =====  " + requestParams.toString());
            ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) this.sendPostRequest("/task/list/valid", requestParams);
            LogUtil.logErrorSimple(TAG, "最新订单 ===== " + resultVO);

            if (null == resultVO)
            {
                return null;
            }

            ResultVO<List<ReleaseOrder>> result = new ResultVO<List<ReleaseOrder>>();
            result.setStatus(resultVO.getStatus());

            if (resultVO.isSuccess())
            {
                // A success without a body becomes ResultCode.ERROR, matching receiveOrder.
                if (null == resultVO.getResult())
                {
                    result.setStatus(ResultCode.ERROR);
                    return result;
                }
                
                // Orders sit one level down, under data.orders; a missing data map throws on the
                // next line and the method returns null.
                Map<String, Object> data = (Map<String, Object>) resultVO.getResult().get("data");
                
                List<Map<String, Object>> orderList = (List<Map<String, Object>>) data.get("orders");
                
                // An empty or missing orders list gives success with an empty list, so the
                // caller's null checks are only needed for the failure paths.
                if (CollectionUtils.isEmpty(orderList))
                {
                    result.setResult(new ArrayList<ReleaseOrder>());
                    return result;
                }
                
                List<ReleaseOrder> orders = new ArrayList<ReleaseOrder>();
                // Reply order is kept as-is; no sorting or de-duplication happens here.
                for (Map<String, Object> map : orderList)
                {
                    orders.add(parseReleaseOrder(map));
                }
                
                result.setResult(orders);
            }
            
            return result;
        } catch (Exception e)
        {
            LogUtil.logError(TAG, "", e);
            return null;
        }
    }
    
    
    
    /**
     * 获取快捷发布内容
     * @param userId
     * @param time
     */
    public ResultVO<List<QuickContent>> listQuickContents(String userId,Long time)
    {
        try
        {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userId", userId); 
            // A null time is sent as "0".
            requestParams.put("time", null == time ? "0":time.toString());
            LogUtil.logErrorSimple(TAG, " 获取快捷发布内容 =====  " + requestParams.toString());
            ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) this.sendPostRequest("/system/config/vehicleTask/fastPublish/list", requestParams);
            
            // A null reply triggers exactly one repeat of the same request with the same
            // parameters; a second null is returned as null below.
            if (null == resultVO)
            {
                resultVO = (ResultVO<Map<String, Object>>) this.sendPostRequest("/system/config/vehicleTask/fastPublish/list", requestParams);
            }
            
            LogUtil.logErrorSimple(TAG, "最新订单 ===== " + resultVO);

            if (null == resultVO)
            {
                return null;
            }

            ResultVO<List<QuickContent>> result = new ResultVO<List<QuickContent>>();
            result.setStatus(resultVO.getStatus());

            if (resultVO.isSuccess())
            {
                if (null == resultVO.getResult())
                {
                    result.setStatus(ResultCode.ERROR);
                    return result;
                }
                
                Map<String, Object> data = (Map<String, Object>) resultVO.getResult().get("data");
                // The result's data slot receives the time that was sent, read back from the
                // request map, not a value from the reply. For example, a null time was sent as
                // "0", and that "0" is what gets converted here.
                result.setData(getLongResultVal(requestParams.get("time")));
                
                // The item list is nested as data.data inside the reply's data map.
                List<Map<String, Object>> orderList = (List<Map<String, Object>>) data.get("data");
                
                // Success with no items yields an empty list rather than null.
                if (CollectionUtils.isEmpty(orderList))
                {
                    result.setResult(new ArrayList<QuickContent>());
                    return result;
                }
                
                List<QuickContent> orders = new ArrayList<QuickContent>();
                for (Map<String, Object> map : orderList)
                {
                    orders.add(parseQuickContent(map));
                }
                
                result.setResult(orders);
            }
            
            return result;
        } catch (Exception e)
        {
            LogUtil.logError(TAG, "", e);
            return null;
        }
    }

    /**
     * 获取订单状态
     * @param userId
     * @param orderNo
     * @param cityCode
     */
    public ResultVO<List<ReleaseOrder>> listOrderStatus(String userId,String orderNo,Long cityCode)
    {
        try
        {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userId", userId);
            // cityCode becomes an empty string when null, but orderNo is passed as given.
            requestParams.put("cityCode", null == cityCode ? "" : cityCode.toString());
            requestParams.put("orderNo", orderNo);
            LogUtil.logErrorSimple(TAG, " 获取订单状态列表 =====  " + requestParams.toString());
            ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) this.sendPostRequest("/task/status/list", requestParams);
            LogUtil.logErrorSimple(TAG, "订单状态列表  ===== " + resultVO);

            if (null == resultVO)
            {
                return null;
            }

            ResultVO<List<ReleaseOrder>> result = new ResultVO<List<ReleaseOrder>>();
            result.setStatus(resultVO.getStatus());

            if (resultVO.isSuccess())
            {
                if (null == resultVO.getResult())
                {
                    result.setStatus(ResultCode.ERROR);
                    return result;
                }
                
                // Unlike listValidOrders, the reply's data is the status list itself, not a map
                // that wraps it.
                List<Map<String, Object>> orderList = (List<Map<String, Object>>) resultVO.getResult().get("data");
                
                if (CollectionUtils.isEmpty(orderList))
                {
                    result.setResult(new ArrayList<ReleaseOrder>());
                    return result;
                }
                
                List<ReleaseOrder> orders = new ArrayList<ReleaseOrder>();
                for (Map<String, Object> map : orderList)
                {
                    orders.add(parseOrderBrief(map));
                }
                
                result.setResult(orders);
            }
            
            return result;
        } catch (Exception e)
        {
            LogUtil.logError(TAG, "", e);
            return null;
        }
    }
    
    
    /**
     * 获取进行中位置
     * @param userId
     * @param orderNo
     * @param cityCode
     * @param maxValue
     * @param pageSize
     * @param searchType
     */
    public ResultVO<Map<String,List<ReleaseLocation>>> listUserLocations(String userId,String orderNo,Long cityCode,Long maxValue,int pageSize,int searchType)
    {
        try
        {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userId", userId);
            requestParams.put("orderNo", orderNo);
            requestParams.put("cityCode", null == cityCode ? "" : cityCode.toString());
            // A null maxValue is sent as an empty string here, whereas listValidOrders and
            // listMyOrders send "0".
            requestParams.put("maxValue", null == maxValue ? "" : maxValue.toString());
            requestParams.put("pageSize", pageSize + "");
            requestParams.put("searchType", searchType + "");
            LogUtil.logErrorSimple(TAG, " 进行中位置 =====  " + requestParams.toString());
            ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) this.sendPostRequest("/task/userLoc/list", requestParams);
            LogUtil.logErrorSimple(TAG, " 获取进行中位置 ===== " + resultVO);

            if (null == resultVO)
            {
                return null;
            }

            ResultVO<Map<String,List<ReleaseLocation>>> result = new ResultVO<Map<String,List<ReleaseLocation>>>();
            result.setStatus(resultVO.getStatus());

            if (resultVO.isSuccess())
            {
                // A success without a body returns the status with a null result and does not
                // switch to ERROR.
                if (null == resultVO.getResult())
                {
                    return result;
                }
                
                // Data must be a map holding the publisher and receiver lists; if it is missing,
                // the lookups throw and the method returns null.
                Map<String, List<Map<String, Object>>> map = (Map<String, List<Map<String, Object>>>) resultVO.getResult().get("data");
                
                List<Map<String, Object>> pubList = map.get("publisherLoc");
                List<Map<String, Object>> recList = map.get("receiverLoc");
                
                // Once this point is reached, the returned map always holds both keys, each mapped
                // to a list that may be empty, so callers can read either key without a null
                // check.
                Map<String,List<ReleaseLocation>> locCache = new HashMap<String, List<ReleaseLocation>>();
                
                //发布者位置
                List<ReleaseLocation> publishers = new ArrayList<ReleaseLocation>();
                if (!CollectionUtils.isEmpty(pubList))
                {
                    for (Map<String, Object> pubMap : pubList)
                    {
                        publishers.add(parseReleaseLocation(pubMap));
                    }
                }
                locCache.put("publisherLoc", publishers);
                
                //接受者位置
                List<ReleaseLocation> received = new ArrayList<ReleaseLocation>();
                if (!CollectionUtils.isEmpty(recList))
                {
                    for (Map<String, Object> recMap : recList)
                    {
                        received.add(parseReleaseLocation(recMap));
                    }
                }
                locCache.put("receiverLoc", received);
                
                result.setResult(locCache);
            }
            
            return result;
        } catch (Exception e)
        {
            LogUtil.logError(TAG, "", e);
            return null;
        }
    }
    
    
  //发布帮助
    public ReleaseOrder publishOrder(ReleaseOrder bean)
	  {
	    // No try/catch surrounds this method, so any exception from building the request or
	    // reading the reply reaches the caller.
	    Map<String, String> requestParams = new HashMap<String, String>();
	    requestParams.put("userId", bean.getUserId());
	    requestParams.put("content", bean.getContent());
	    requestParams.put("type", bean.getType() + "");
	    requestParams.put("typeV", bean.getTypeV());
	    requestParams.put("imageId", bean.getImageId());
	    requestParams.put("coin", bean.getCoin() + "");
	    requestParams.put("bail", bean.getBail() + "");
	    requestParams.put("phone", bean.getPhone());
	    // A null payment password is sent as an empty string.
	    requestParams.put("passWord", bean.getPassword()==null?"":bean.getPassword());
	    requestParams.put("validTime", bean.getValidTime() + "");
	    requestParams.put("bespeakDate", bean.getBespeakDate() + "");
	    requestParams.put("bespeakSTime", bean.getBespeakSTime() == null ? "" : bean.getBespeakSTime());
	    requestParams.put("bespeakETime", bean.getBespeakETime() == null ? "" : bean.getBespeakETime());
	    // Nullable codes and booking times become empty strings, while numeric fields such as
	    // coin, bail, validTime and releaseType are appended as text directly.
	    requestParams.put("cityCode", bean.getCityCode() ==null?"":bean.getCityCode().toString());
	    requestParams.put("travelWay", bean.getTravelWay() + "");
	    requestParams.put("routeCode", bean.getRouteCode()==null?"":bean.getRouteCode().toString());
	    requestParams.put("goBackType", bean.getGoBackType() + "");
	    requestParams.put("stationCode", bean.getStationCode()==null?"":bean.getStationCode().toString());
	    requestParams.put("currStationCode", bean.getCurrStationCode()==null?"":bean.getCurrStationCode().toString());
	    requestParams.put("downStationCode", bean.getDownStationCode()==null?"":bean.getDownStationCode().toString());
	    requestParams.put("releaseType", bean.getReleaseType() + "");
	    requestParams.put("address", bean.getAddress());
	    requestParams.put("lng", bean.getLng() + "");
	    requestParams.put("lat", bean.getLat() + "");
	
	    // 日志中不输出支付密码
	    Map<String, String> logParams = new HashMap<String, String>(requestParams);
	    logParams.remove("passWord");
	    LogUtil.logErrorSimple(TAG, " 发布求助订单 =====  " + logParams.toString());
	    ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) this.sendPostRequest("/task/publish",
	        requestParams);
	
	    LogUtil.logErrorSimple(TAG, " 发布求助订单结果  =====  " + resultVO);
	
	    // The bean itself is returned, so its status field is the only way a caller learns the
	    // outcome of a reply that did arrive.
	    if (null == resultVO) return null;
	
	    // The server status is written onto the bean before any data is read, so a refused publish
	    // still returns the bean with that status.
	    bean.setStatue(resultVO.getStatus());
	    
	    if (resultVO.isSuccess())
	    {
	      // The result map is read without a null check, and values from the reply overwrite those
	      // the caller supplied. For example, coin becomes the server's figure and orderId and
	      // orderNo become the new order's identifiers.
	      Map<String, Object> data = (Map<String, Object>) resultVO.getResult().get("data");
	      bean.setOrderId(getLongResultVal(data.get("orderId")));
	      bean.setOrderNo(getStringResultVal(data.get("orderNo")));
	      bean.setCoin(getIntegerResultVal(data.get("coin")));
	      bean.setCoinBalance(getIntegerResultVal(data.get("coinBalance")));
	      
	      bean.setOrderStatus(getIntegerResultVal(data.get("orderStatus")));
	      bean.setTime(getLongResultVal(data.get("time")));
	    }
	
	    return bean;
	  }
    
	  
	/**
	 * 
	 * @param userId
	 * @param cityCode
	 * @param type
	 * @param maxValue 分页编号
	 * @param pageSize 每页条数
	 * @param loadDirection
	 * @return
	 */
	public List<ReleaseOrder> listMyOrders(String userId,Long cityCode,int type,Long maxValue,int pageSize,LoadDirection loadDirection){
		// No try/catch surrounds this method, so exceptions reach the caller; a null cityCode or
		// loadDirection throws before any request is sent.
		Map<String, String> requestParams = new HashMap<String, String>();
	    requestParams.put("userId", userId);
	    requestParams.put("cityCode", cityCode.toString());
	    requestParams.put("type", type + "");
	    requestParams.put("maxValue", maxValue==null?"0":maxValue.toString());
	    requestParams.put("pageSize", pageSize +"");
	    // The load direction's numeric value is sent as searchType, and travelWay is always fixed
	    // at "0" for this listing.
	    requestParams.put("searchType", loadDirection.getValue()+"");
	    requestParams.put("travelWay", "0");
	
	    LogUtil.logErrorSimple(TAG, " 任务状态 =====  " + requestParams.toString());
	    ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) this.sendPostRequest("/task/list/my", requestParams);
	
	    LogUtil.logErrorSimple(TAG, " 任务状态 ===== " + resultVO);
	
	    // No reply, a refused status and a missing body all collapse to null, so the caller cannot
	    // tell them apart.
	    if (null == resultVO)
	    {
	      return null;
	    }
	    if(!resultVO.isSuccess()){
	    		return null;
	    }else{
	    		if(resultVO.getResult()==null) return null;
	    		Map<String, Object> data = (Map<String, Object>) resultVO.getResult().get("data");
	    		List<Map<String, Object>> orders =  (List<Map<String, Object>>)data.get("orders");
	    		// A missing orders list returns null, but an empty list returns an empty
	    		// ArrayList.
	    		if(orders==null) return null;
	    		List<ReleaseOrder> resultOrders = new ArrayList<ReleaseOrder>();
	    		for (Map<String, Object> map : orders)
				{
	    			resultOrders.add(parseReceivedOrder(map));
				}
	    		return resultOrders;
	    }
	}
    
    
  //发布人确认完成、取消
	  public ResultVO<Transaction> confirmPublisher(ReleaseOrder order,int confirm)
	  {
	    try
	    {
	      Map<String, String> requestParams = new HashMap<String, String>();
	      requestParams.put("userId", order.getUserId());
	      requestParams.put("orderNo", order.getOrderNo());
	      requestParams.put("type", confirm + "");
	      // content is put twice; the later put replaces this value, so a null content is finally
	      // sent as an empty string.
	      requestParams.put("content", order.getContent());
	      requestParams.put("imageId", null == order.getImageId() ? "" : order.getImageId());
	      requestParams.put("content", null == order.getContent() ? "" : order.getContent());
	      // cityCode is not null-guarded; a null throws inside the try and the method returns
	      // null.
	      requestParams.put("cityCode", order.getCityCode().toString());
	      LogUtil.logErrorSimple(TAG, " 发布人完成、取消订单 =====  " + requestParams.toString());
	      ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) this
	          .sendPostRequest("/task/confirm/publisher", requestParams);
	      LogUtil.logErrorSimple(TAG, "发布人完成、取消订单 ===== " + resultVO);
	
	      if (null == resultVO)
	      {
	        return null;
	      }
	
	      ResultVO<Transaction> result = new ResultVO<Transaction>();
	      result.setStatus(resultVO.getStatus());
	
	      if (resultVO.isSuccess())
	      {
	        // As in confirmReceiver, a success without a body returns null instead of an ERROR
	        // status.
	        if (null == resultVO.getResult())
	        {
	          return null;
	        }
	
	        Transaction ts = new Transaction();
	
	        Map<String, Object> map = (Map<String, Object>) resultVO.getResult().get("data");
	        if (!CollectionUtils.isEmpty(map))
	        {
	          // newOrderNo is stored as orderNo, and fields stay unset when data is empty.
	          ts.setOrderNo(getStringResultVal(map.get("newOrderNo")));
	          ts.setCoinBalance(getIntegerResultVal(map.get("coinBalance")));
	          ts.setCoin(getIntegerResultVal(map.get("coin")));
	          ts.setOrderStatus(getIntegerResultVal(map.get("orderStatus")));
	        }
	        result.setResult(ts);
	      }
	
	      return result;
	    } catch (Exception e)
	    {
	      LogUtil.logError(TAG, "", e);
	      return null;
	    }
	  }
    
	  public ResultVO<Integer> countValidOrders(String userId,Long cityCode){
	    try
	    {
	      Map<String, String> requestParams = new HashMap<String, String>();
	      requestParams.put("userId", userId);
	      // A null city is sent as an empty string.
	      requestParams.put("cityCode", null == cityCode ? "" : cityCode.toString());
	      LogUtil.logErrorSimple(TAG, " 进行中订单数量 =====  " + requestParams.toString());
	      ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) this.sendPostRequest("/task/valid/count", requestParams);
	      LogUtil.logErrorSimple(TAG, " 获取进行中订单数量 ===== " + resultVO);
	
	      if (null == resultVO) return null;
	
	      ResultVO<Integer> result = new ResultVO<Integer>();
	      result.setStatus(resultVO.getStatus());
	      
	
	      if (resultVO.isSuccess())
	      {
	        // A success without a body returns null rather than a status-only result.
	        if (null == resultVO.getResult()) return null;
	        
	        Map<String, Object> map = (Map<String, Object>) resultVO.getResult().get("data");
	        // Both counts default to zero when data is empty.
	        int sendCount = 0;
	        int receiveCount = 0;
	        if (!CollectionUtils.isEmpty(map)){
	        	 sendCount = getIntegerResultVal(map.get("publishCount"));
		         receiveCount = getIntegerResultVal(map.get("receivedCount"));
	        }
	        // arg1 carries the combined total and the result carries only the received count. For
	        // example, publishCount 2 and receivedCount 3 give arg1 5 and result 3.
	        result.setArg1(sendCount + receiveCount);
	        
	        result.setResult(receiveCount);
	      }
	
	      return result;
	    } catch (Exception e)
	    {
	      LogUtil.logError(TAG, "", e);
	      return null;
	    }
	  }
	  
	  /**
	   * Returns null for no reply, a refused status or a missing body. There is no try/catch, so a
	   * null cityCode or a reply without data or order throws to the caller.
	   */
	  public ReleaseOrderDetail getOrderDetail(String userId,String orderNo,Long cityCode){
		  	ReleaseOrderDetail detail = null;
		    Map<String, String> requestParams = new HashMap<String, String>();
		    requestParams.put("userId", userId);
		    requestParams.put("orderNo", orderNo);
		    requestParams.put("cityCode", cityCode.toString());
		    LogUtil.logErrorSimple(TAG, " 获取订单详情 =====  " + requestParams.toString());
		    ResultVO<Map<String, Object>> resultVO = (ResultVO<Map<String, Object>>) this.sendPostRequest("/task/detail", requestParams);
		    LogUtil.logErrorSimple(TAG, "订单详情 ===== " + resultVO);
		    
		    if (null == resultVO||!resultVO.isSuccess()) return detail;
		    
		    Map<String, Object> resultMap = resultVO.getResult();
		      if (null == resultMap) return detail;

		      Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
		      // The order fields are nested under data.order, and the publisher and receiver sit
		      // inside that same order map.
		      Map<String, Object> order = (Map<String, Object>) data.get("order");
		      
		      detail = new ReleaseOrderDetail();
		      detail.setOrderId(getLongResultVal(order.get("orderId")));
		      detail.setOrderNo(getStringResultVal(order.get("orderNo")));
		      detail.setPhone(getStringResultVal(order.get("phone")));
		      detail.setOrderStatus(getIntegerResultVal(order.get("orderStatus")));
		      detail.setType(getIntegerResultVal(order.get("type")));
		      detail.setTypeV(getStringResultVal(order.get("typeV")));
		      detail.setCoin(getIntegerResultVal(order.get("coin")));
		      detail.setBail(getIntegerResultVal(order.get("bail")));
		      detail.setContent(getStringResultVal(order.get("content")));
		      detail.setImageId(getStringResultVal(order.get("imageId")));
		      detail.setStationName(getStringResultVal(order.get("stationName")));
		      detail.setRouteName(getStringResultVal(order.get("routeName")));
		      detail.setAddress(getStringResultVal(order.get("address")));
		      detail.setTime(getLongResultVal(order.get("time")));
		      detail.setReceiveTime(getLongResultVal(order.get("receiveTime")));
		      detail.setValidTime(getIntegerResultVal(order.get("validTime")));
		      // The reply key endName fills endStationName.
		      detail.setEndStationName(getStringResultVal(order.get("endName")));
		      // The publisher is set only when its map is present and non-empty; otherwise the
		      // detail's publisher stays unset.
		      Map<String, Object> publisherMap = (Map<String, Object>)order.get("publisher");
		      if(!CollectionUtils.isEmpty(publisherMap)){
		    	  ReleaseUserInfo userInfo = new ReleaseUserInfo();
			      userInfo.setUserId(getStringResultVal(publisherMap.get("userId")));
			      userInfo.setNickName(getStringResultVal(publisherMap.get("nickName")));
			      userInfo.setSex(getIntegerResultVal(publisherMap.get("sex")));
			      userInfo.setHeadImg(getStringResultVal(publisherMap.get("headImg")));
			      userInfo.setSignature(getStringResultVal(publisherMap.get("signature")));
			      userInfo.setPhone(getStringResultVal(publisherMap.get("phone")));
			      detail.setPublisher(userInfo);
		      }
		      
		      // The receiver follows the same rule, so callers must expect either party to be
		      // absent.
		      Map<String, Object> receiverMap = (Map<String, Object>)order.get("receiver");
		      if(!CollectionUtils.isEmpty(receiverMap)){
		    	  ReleaseUserInfo userInfo = new ReleaseUserInfo();
			      userInfo.setUserId(getStringResultVal(receiverMap.get("userId")));
			      userInfo.setNickName(getStringResultVal(receiverMap.get("nickName")));
			      userInfo.setSex(getIntegerResultVal(receiverMap.get("sex")));
			      userInfo.setHeadImg(getStringResultVal(receiverMap.get("headImg")));
			      userInfo.setSignature(getStringResultVal(receiverMap.get("signature")));
			      userInfo.setPhone(getStringResultVal(receiverMap.get("phone")));
			      detail.setReceiver(userInfo);
		      }
		    return detail;
	  }
	  
}
