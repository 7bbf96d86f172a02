/*
 * Handles the daily sign-in and the points ledger. getIntegralList posts paging parameters and
 * rebuilds the untyped response, a map holding a "data" list of maps, into a typed ResultVO of
 * Integral objects through toIntegral. signIn posts the user and location and copies fields from
 * the response's nested "data" map into a UserMainInfoVO. Both methods catch and log any
 * exception: getIntegralList then returns null, while signIn returns a fresh object carrying the
 * error status.
 */
package com.bravavex.app.server.user;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.user.Integral;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInServer extends BaseServer {

	public SignInServer(Context context) {
		super(context);
	}
	
	/**
     * 封装Map类型到对象类型
     * @param map
     * @return
     */
    private Integral toIntegral(Map<String, Object> map){
    	// Copies one ledger entry map into an Integral, one key per field, with the inherited
    	// getLongResultVal, getIntegerResultVal and getStringResultVal helpers doing each type
    	// conversion.
    	Integral integral = new Integral();
    	integral.setId(getLongResultVal(map.get("id")));
    	integral.setCreateTime(getLongResultVal(map.get("createTime")));
    	integral.setRuleType(getIntegerResultVal(map.get("ruleType")));
    	integral.setBillType(getIntegerResultVal(map.get("billType")));
    	integral.setNum(getIntegerResultVal(map.get("num")));
    	integral.setBfTotal(getIntegerResultVal(map.get("bfTotal")));
    	integral.setRuleTypeName(getStringResultVal(map.get("ruleTypeName")));
    	integral.setCurrTotal(getIntegerResultVal(map.get("currTotal")));
    	integral.setExplain(getStringResultVal(map.get("explain")));
    	integral.setSourceId(getStringResultVal(map.get("sourceId")));
    	return integral;
    }
    
    /**
     * 获取积分流水
     * @param integralVO
     * @param createTime 分页参数
     * @param pageSize  每页最大数量
     * @param searchType 查询类型
     * @return
     */
    public ResultVO<List<Integral>> getIntegralList(Integral integralVO, Long createTime, int pageSize, int searchType){
    	try{
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("userId", integralVO.getUserId());
    		// A null createTime is sent as maxValue "0"; otherwise its decimal text is sent, so
    		// 1500000000000L becomes "1500000000000".
    		params.put("maxValue", createTime == null ? "0" : createTime.toString());
    		params.put("pageSize", pageSize + "");
    		params.put("searchType", searchType + "");
    		ResultVO resultVO = sendPostRequest("/coin/detail/list", params);
    		LogUtil.logErrorSimple("SignInServer", "<<<<<<<    返回结果    " + (resultVO == null ? null : resultVO.getResult()));
    		if(null == resultVO){										//结果为空
    			return null;
    		}
    		// Starts from the server's status, so a failed call keeps that status with no result;
    		// only a success is examined further.
    		ResultVO<List<Integral>> resultVO2 = new ResultVO<List<Integral>>();
    		resultVO2.setStatus(resultVO.getStatus());
    		if(resultVO.isSuccess()){									//成功
    			// A success with no payload is downgraded to an error status, so callers never get
    			// a success without a list from this branch.
    			if(resultVO.getResult() == null){
    				resultVO2.setStatus(ResultCode.ERROR);
    			}else{
    				Map<String, Object> result = (Map<String, Object>) resultVO.getResult();
    				List<Map<String, Object>> list = (List<Map<String, Object>>)result.get("data");
    				// An empty "data" list gives an empty ArrayList rather than a null result;
    				// otherwise each entry map is converted in server order.
    				if(CollectionUtils.isEmpty(list)){//结果空
    					resultVO2.setResult(new ArrayList<Integral>());
    				}else {//转换
    					List<Integral> cardList = new ArrayList<Integral>();
    					for (Map<String, Object> map : list) {
    						Integral integral = toIntegral(map);
    						cardList.add(integral);
    					}
    					resultVO2.setResult(cardList);
    				}
    			}
    		}
    		return resultVO2;
    	}catch (Exception e) {
			LogUtil.logError("SignInServer", "", e);
		}
    	return null;
    }
    
    
    /**
     * 签到
     * @param userId
     * @return
     */
    public UserMainInfoVO signIn(String userId, Long cityCode, String address){
    	// Created up front so that each path returns a non-null object, whose requestStatus tells
    	// the caller which outcome occurred.
    	UserMainInfoVO userVO = new UserMainInfoVO();
		try{
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("userId", userId);
    		// A null cityCode is sent as an empty string; address is passed as given.
    		params.put("cityCode", cityCode == null ? "" : cityCode.toString());		//城市Code
    		params.put("address", address);				//地址
    		ResultVO resultVO = sendPostRequest("/activity/signin", params);
    		LogUtil.logErrorSimple("SignInServer", " <<<<<   6666" + resultVO.toString());
    		if(null == resultVO || null == resultVO.getResult()){
    			userVO.setRequestStatus(ResultCode.ERROR.getValue());
    		}else{
    			// A non-success response passes its own status through unchanged; only a success
    			// with a non-empty "data" map is reported as SUCCESS.
    			if(resultVO.isSuccess()){
    				Map<String, Object> resultMap = (Map<String, Object>)resultVO.getResult();
    				// The payload wraps the real fields in a nested "data" map, so the outer map
    				// is replaced by it before any field is read.
    				resultMap = (Map<String, Object>)resultMap.get("data");
    				if(CollectionUtils.isEmpty(resultMap)){		
    					userVO.setRequestStatus(ResultCode.ERROR.getValue());
        			}else{
        				int integral = getIntegerResultVal(resultMap.get("currIntegral"));
        				int currIntegral = getIntegerResultVal(resultMap.get("currIntegral"));
        				int level = getIntegerResultVal(resultMap.get("level"));
        				int optIntegral = getIntegerResultVal(resultMap.get("optIntegral"));
        				int signIn = getIntegerResultVal(resultMap.get("signIn"));
        				int lackIntegral = getIntegerResultVal(resultMap.get("lackIntegral"));
        				int coin = getIntegerResultVal(resultMap.get("coin"));
        				userVO.setCurrIntegral(currIntegral);
        				userVO.setIntegral(integral);
        				userVO.setOptIntegral(optIntegral);
        				userVO.setLackIntegral(lackIntegral);
        				userVO.setSignIn(signIn);
        				userVO.setLevel(level);
        				userVO.setCoin(coin);
        				
        				LogUtil.logErrorSimple("SignInServer", " <<<<<   6666" + userVO.toString());
        				userVO.setRequestStatus(ResultCode.SUCCESS.getValue());
        			}
    			}else{
    				userVO.setRequestStatus(resultVO.getStatus());
    			}
    		}
    	}catch(Exception e){
    		// Replaced rather than reused, so fields set before the exception are not returned
    		// alongside the error status.
    		userVO = new UserMainInfoVO();
    		userVO.setRequestStatus(ResultCode.ERROR.getValue());
    		LogUtil.logError("SignInServer", "", e);
    	}
    	return userVO;
	}
    
}
