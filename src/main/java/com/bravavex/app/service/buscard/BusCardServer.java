/*
 * Wraps the bus-card endpoints: binding, unbinding, listing a card's transactions, fetching the
 * bound card and looking a card up. Each method builds a string parameter map from a BusCard or
 * from plain arguments, posts it through an inherited BaseServer send method, and unpacks the
 * untyped response. bindCard and unbindCard return an int status and fall back to
 * ResultCode.ERROR's value; the other three return null on a failed or throwing request.
 * searchCard alone goes through sendPostRequest4RT instead of sendPostRequest.
 */
package com.bravavex.app.service.buscard;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.domain.card.BusCardConsumption;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class BusCardServer extends BaseServer {

	public BusCardServer(Context context){
		super(context);
	}
	
	/**
	 * 公交卡绑定
	 * @param busCard
	 * @return
	 */
	public int bindCard(BusCard busCard)
	{
		// This default is returned for a null response, an empty result map or any exception; a
		// non-success response returns the server's own status instead.
		int resultStatus = ResultCode.ERROR.getValue();
		try {
			Map<String, String> params = new HashMap<String, String>();
            params.put("userId", busCard.getUserId());
            // getCityCode() must be non-null, since toString on null throws and the method then
            // returns the error status.
            params.put("cityCode", busCard.getCityCode().toString());
            params.put("cardNo", busCard.getCardNo());
            // cardType is always sent as "1" here, whatever the card's own cardType holds.
            params.put("cardType", "1");
            params.put("balance", busCard.getBalance() + "");
            params.put("consumptionTime", busCard.getConsumptionTime() + "");
            params.put("validityTime", busCard.getValidityTime() + "");
            params.put("data", "");
            params.put("remark", busCard.getRemark());
            params.put("identity", busCard.getIdentity());
            ResultVO resultVO = sendPostRequest("/busCard/bind", params);
            if(resultVO == null){
            	return resultStatus;
            }
            if(!resultVO.isSuccess()){
            	return resultVO.getStatus();
            }
            Map<String, Object> resultMap = (Map<String, Object>)resultVO.getResult();
            if(CollectionUtils.isEmpty(resultMap)){
            	return resultStatus;
            }
            // A missing "cardId" key makes toString throw, which ends in the error status. On
            // success, the server-assigned id is written back into the caller's BusCard, so this
            // method changes its argument.
            Long cardId = Long.valueOf(resultMap.get("cardId").toString());
            if(cardId == null){
            	return resultStatus;
            }
            busCard.setCardId(cardId);
            return resultVO.getStatus();
            
        }catch (Exception e) {
        	LogUtil.logError("BusCardServer", "", e);
        }
		return resultStatus;
	}
	
	
	/**
	 * 解绑公交卡
	 * @param userId
	 * @param cityCode
	 * @param cardId
	 * @return
	 */
	public int unbindCard(String userId, Long cityCode, Long cardId){
		int resultStatus = ResultCode.ERROR.getValue();
		try {
			Map<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            // cityCode and cardId must be non-null, since toString on null throws and the method
            // then returns the error status.
            params.put("cityCode", cityCode.toString());
            params.put("cardId", cardId.toString());
            
            ResultVO resultVO = sendPostRequest("/busCard/unbind", params);
            
            if(resultVO == null){
            	return resultStatus;
            }
            // Any non-null response's status is returned, whether or not it signals success.
            return resultVO.getStatus();
		}catch (Exception e) {
			LogUtil.logError("BusCardServer", "", e);
		}
		return resultStatus;
	}
	
	
	/**
	 * 获取交易记录
	 * @param busCard
	 * @param high
	 * @param searchType
	 * @param fragmentSize
	 * @return
	 */
	public List<BusCardConsumption> getConsumptionList(BusCard busCard, Long high, int searchType, int fragmentSize){
		try{
			Map<String, String> params = new HashMap<String, String>();
            params.put("userId", busCard.getUserId());
            params.put("cityCode", busCard.getCityCode().toString());
            params.put("cardId", busCard.getCardId().toString());
            params.put("cardNo", busCard.getCardNo());
            params.put("cardType", busCard.getCardType() + "");
    		// A null high is sent as maxValue "0", just as getIntegralList does for createTime.
    		params.put("maxValue", high == null ? "0" : high.toString());
    		params.put("searchType", searchType + "");
    		params.put("pageSize", fragmentSize + "");
    		ResultVO resultVO = sendPostRequest("/busCard/consumption/list", params);
    		if(resultVO != null && resultVO.isSuccess()){
    			// The cast on the next line relies on this inherited call having replaced the
    			// result with BusCardConsumption objects built from the "data" entries.
    			resultConvertMapList2BeanList("data", resultVO, BusCardConsumption.class, null);
    			return (List<BusCardConsumption>)resultVO.getResult();
    		}
    		return null;
        }catch (Exception e) {
        	LogUtil.logError("BusCardServer", "", e);
        }
		return null;
	}
	
	/**
	 * 获取已绑定的卡
	 * @param busCard
	 * @return
	 */
	public BusCard getBoundCard(BusCard busCard){
		try{
			Map<String, String> params = new HashMap<String, String>();
            params.put("userId", busCard.getUserId());
            params.put("cityCode", busCard.getCityCode().toString());
            params.put("cardType", busCard.getCardType() + "");
    		params.put("data", "");
    		ResultVO resultVO = sendPostRequest("/busCard/bind/get", params);
    		if(resultVO != null && resultVO.isSuccess()){
    			Map<String, Object> resultMap = (Map<String, Object>)resultVO.getResult();
    			// There are three outcomes. A failed call or a missing "data" gives null, an empty
    			// "data" map gives an empty BusCard, and anything else gives a filled BusCard.
    			// This lets callers tell "no bound card" apart from a failure.
    			if(!CollectionUtils.isEmpty(resultMap) && resultMap.get("data") != null){
    				resultMap = (Map<String, Object>)resultMap.get("data");
                    if(CollectionUtils.isEmpty(resultMap)){
                        return new BusCard();
                    }else{
                    	BusCard boundCard = new BusCard();
                    	// userId and cityCode are then taken from the request argument, overriding
                    	// whatever fillBean set from the map.
                    	BeanUtil.fillBean(resultMap, boundCard, null);
                    	boundCard.setUserId(busCard.getUserId());
                    	boundCard.setCityCode(busCard.getCityCode());
                    	return boundCard;
                    }
    			}
    			return null;
    		}
    		return null;
        }catch (Exception e) {
        	LogUtil.logError("BusCardServer", "", e);
        }
		return null;
	}
	
	
	
	/**
	 * 查询
	 */
	public BusCard searchCard(BusCard busCard){
		// Returned as is, so an exception before the card is created yields null. Unlike
		// getBoundCard, an empty "data" map also yields null rather than an empty BusCard.
		BusCard tmpBusCard = null;
		try{
			Map<String, String> params = new HashMap<String, String>();
            params.put("userId", busCard.getUserId());
            params.put("cityCode", busCard.getCityCode().toString());
            params.put("cardNo", busCard.getCardNo());
            params.put("data", "");
    		ResultVO resultVO = sendPostRequest4RT("/busCard/search", params);
    		if(resultVO == null || !resultVO.isSuccess()){
    			return null;
    		}
    		Map<String, Object> resultMap = (Map<String, Object>)resultVO.getResult();
    		if(CollectionUtils.isEmpty(resultMap)){
    			return null;
    		}
    		resultMap = (Map<String, Object>)resultMap.get("data");
    		if(CollectionUtils.isEmpty(resultMap)){
    			return null;
    		}
    		tmpBusCard = new BusCard();
    		BeanUtil.fillBean(resultMap, tmpBusCard, null);
        	tmpBusCard.setUserId(busCard.getUserId());
        	tmpBusCard.setCityCode(busCard.getCityCode());
        }catch (Exception e) {
        	LogUtil.logError("BusCardServer", "", e);
        }
    	return tmpBusCard;
	}
	
}
