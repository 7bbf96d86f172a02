/*
 * Wraps the account endpoints for recharge, coin exchange, withdrawal, trade passwords, wallet
 * text and transaction history. Each method fills a string map, logs it (through toLogString when
 * it carries passwords), posts it with the inherited sendPostRequest and maps result.data onto a
 * Transaction or value inside a new ResultVO carrying the reply's status. recharge, exchangeCoin,
 * withdraw and getRechargeResult have no try block, so parsing exceptions and a null city code
 * reach the caller, and a non-success reply gives a ResultVO with status but no result. The two
 * password methods return the raw reply, while getWalletExplain and getTransactionList catch, log
 * and return null.
 */
package com.bravavex.app.pay;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.mypay.Transaction;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayServer extends BaseServer{
	
	public PayServer(Context context) {
		super(context);
	}

	/**
	 * Maps one transaction-history entry; the order methods build their Transaction inline because
	 * each reply carries a different set of fields, such as payParameter, money or coinBalance.
	 */
	private Transaction parseTransaction(Map<String, Object> tMap){
		
		Transaction tran = new Transaction();
		tran.setOrderId(getLongResultVal(tMap.get("orderId")));
		tran.setOrderNo(getStringResultVal(tMap.get("orderNo")));
		tran.setType(getIntegerResultVal(tMap.get("type")));
		tran.setAmount(getDoubleResultVal(tMap.get("amount")));
		tran.setStatus(getIntegerResultVal(tMap.get("status")));
		tran.setTime(getLongResultVal(tMap.get("time")));
		
		return tran;
	}

	/** Renders request parameters for logging with the password values masked. */
	private static String toLogString(Map<String, String> paramMap) {
		// Masks both passWord and oldPassWord on a copy; the map sent to the server keeps the real
		// values.
		Map<String, String> logMap = new HashMap<String, String>(paramMap);
		if (logMap.containsKey("passWord")) {
			logMap.put("passWord", "***");
		}
		if (logMap.containsKey("oldPassWord")) {
			logMap.put("oldPassWord", "***");
		}
		return logMap.toString();
	}
	
	/**
	 * Creates a payment order. The numbers are turned into text by string concatenation, so a null
	 * currLng or currLat is sent as the text null, and a null currCityCode throws before any
	 * request is sent. On success, the Transaction also carries the reply's payParameter.
	 */
	public ResultVO<Transaction> recharge(String userId, double amount,int payType, Double currLng, Double currLat,String currMacAddress, Long currCityCode) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userId);
		paramMap.put("money", amount + "");
		paramMap.put("payType", payType+"");
		paramMap.put("lng", currLng+"");
		paramMap.put("lat", currLat+"");
		paramMap.put("address", currMacAddress);
		paramMap.put("cityCode", currCityCode.toString());
		LogUtil.logErrorSimple("MyPayServer", " 充值请求 =====  " + paramMap.toString());
		ResultVO<?> res = sendPostRequest("/account/pay/order", paramMap);
		if(res == null){
			return null;
		}
		// The reply is logged only after the null check because toString is called on it directly.
		LogUtil.logErrorSimple("MyPayServer", " 充值请求结果 =====  " + res.toString());
		ResultVO<Transaction> resG = new ResultVO<Transaction>();
		resG.setStatus(res.getStatus());
		if(res.isSuccess()){
			Map resulMap = (Map)res.getResult();
			Map dataMap = (Map)resulMap.get("data");
			Transaction tran = new Transaction();
			tran.setOrderId(getLongResultVal(dataMap.get("orderId")));
			tran.setOrderNo(getStringResultVal(dataMap.get("orderNo")));
			tran.setPayParameter(getStringResultVal(dataMap.get("payParameter")));
			tran.setMoney(getDoubleResultVal(dataMap.get("money")));
			tran.setOrderStatus(getIntegerResultVal(dataMap.get("orderStatus")));
			tran.setTime(getLongResultVal(dataMap.get("time")));
			resG.setResult(tran);
		}
		return resG;
	}

	/**
	 * Unlike the other calls, a null cityCode is sent as 0. Result holds data.content and arg1
	 * holds data.version.
	 */
	public ResultVO<String> getWalletExplain(String userId, Long cityCode){
		ResultVO<String> resG = null; 
		try {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap .put("userId", userId);
			paramMap .put("cityCode", cityCode==null?"0":cityCode.toString());
			LogUtil.logErrorSimple("MyPayServer", " 钱包说明 =====  " + paramMap.toString());
			ResultVO<?> res = sendPostRequest("/account/transaction/explain", paramMap);
			LogUtil.logErrorSimple("MyPayServer", " 钱包说明 ===== " + res);
			
			// one retry when the first request fails
			if(res == null || res.getResult() == null || !res.isSuccess()){
				LogUtil.logErrorSimple("MyPayServer", " 钱包说明 =====  " + paramMap.toString());
				res = sendPostRequest("/account/transaction/explain", paramMap);
				LogUtil.logErrorSimple("MyPayServer", " 钱包说明 ===== " + res);
				// Only a failure of the second attempt ends the call with null; success on either
				// attempt goes on to parsing.
				if(res == null || res.getResult() == null || !res.isSuccess()){
					return null;
				} 
			}
			
			resG = new ResultVO<String>();
			resG.setStatus(res.getStatus());
			
			Map resMap = (Map)res.getResult();
			Map dataMap = (Map)resMap.get("data");
			resG.setResult(getStringResultVal(dataMap.get("content")));
			resG.setArg1(getIntegerResultVal(dataMap.get("version")));
			
		} catch (Exception e) {
			LogUtil.logError("MyPayServer", "", e);
			resG = null;
		}
		return resG;
	}
	
	/**
	 * On success, the Transaction gets amount as an integer plus both the money balance and the
	 * coin balance from the reply.
	 */
	public ResultVO<Transaction> exchangeCoin(String userId, String passWord, int amount, int exchangedType, Double currLng, Double currLat, String currMacAddress, Long currCityCode) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userId);
		paramMap.put("passWord", passWord);
		paramMap.put("amount", amount + "");
		paramMap.put("exchangedType", exchangedType+"");
		paramMap.put("lng", currLng+"");
		paramMap.put("lat", currLat+"");
		paramMap.put("address", currMacAddress);
		paramMap.put("cityCode", currCityCode.toString());
		LogUtil.logErrorSimple("MyPayServer", " 兑换请求 =====  " + toLogString(paramMap));
		ResultVO<?> res = sendPostRequest("/account/exchanged", paramMap);
		if(res == null){
			return null;
		}
		LogUtil.logErrorSimple("MyPayServer", " 兑换请求结果 =====  " + res.toString());
		ResultVO<Transaction> resG = new ResultVO<Transaction>();
		resG.setStatus(res.getStatus());
		if(res.isSuccess()){
			Map resulMap = (Map)res.getResult();
			Map dataMap = (Map)resulMap.get("data");
			Transaction tran = new Transaction();
			tran.setOrderId(getLongResultVal(dataMap.get("orderId")));
			tran.setOrderNo(getStringResultVal(dataMap.get("orderNo")));
			tran.setAmount(getIntegerResultVal(dataMap.get("amount")));
			tran.setBalance(getDoubleResultVal(dataMap.get("balance")));
			tran.setCoinBalance(getIntegerResultVal(dataMap.get("coinBalance")));
			tran.setOrderStatus(getIntegerResultVal(dataMap.get("orderStatus")));
			tran.setTime(getLongResultVal(dataMap.get("time")));
			resG.setResult(tran);
		}
		return resG;
	}
	
	/**
	 * The int amount is sent under money, and account and accName are sent unchanged; the
	 * Transaction returns money and balance but no coin balance.
	 */
	public ResultVO<Transaction> withdraw(String userId, String passWord, int amount,int accType, String account, String accName, Double currLng, Double currLat,String currMacAddress, Long currCityCode) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userId);
		paramMap.put("passWord", passWord);
		paramMap.put("money", amount + "");
		paramMap.put("accType", accType+"");
		paramMap.put("account", account);
		paramMap.put("accName", accName);
		paramMap.put("lng", currLng+"");
		paramMap.put("lat", currLat+"");
		paramMap.put("address", currMacAddress);
		paramMap.put("cityCode", currCityCode.toString());
		LogUtil.logErrorSimple("MyPayServer", " 提现请求 =====  " + toLogString(paramMap));
		ResultVO<?> res = sendPostRequest("/account/withdraw", paramMap);
		if(res == null){
			return null;
		}
		LogUtil.logErrorSimple("MyPayServer", " 提现请求结果 =====  " + res.toString());
		ResultVO<Transaction> resG = new ResultVO<Transaction>();
		resG.setStatus(res.getStatus());
		if(res.isSuccess()){
			Map resulMap = (Map)res.getResult();
			Map dataMap = (Map)resulMap.get("data");
			Transaction tran = new Transaction();
			tran.setOrderId(getLongResultVal(dataMap.get("orderId")));
			tran.setOrderNo(getStringResultVal(dataMap.get("orderNo")));
			tran.setMoney(getDoubleResultVal(dataMap.get("money")));
			tran.setBalance(getDoubleResultVal(dataMap.get("balance")));
			tran.setOrderStatus(getIntegerResultVal(dataMap.get("orderStatus")));
			tran.setTime(getLongResultVal(dataMap.get("time")));
			resG.setResult(tran);
		}
		return resG;
	}
	
	/**
	 * Returns the reply as received, possibly null, so the caller reads its status and result
	 * directly.
	 */
	public ResultVO<?> setTradePassword(String userId, String passWord, Double currLng, Double currLat,String currMacAddress, Long currCityCode) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userId);
		paramMap.put("passWord", passWord);
		paramMap.put("lng", currLng+"");
		paramMap.put("lat", currLat+"");
		paramMap.put("address", currMacAddress);
		paramMap.put("cityCode", currCityCode.toString());
		LogUtil.logErrorSimple("MyPayServer", " 设置交易密码 =====  " + toLogString(paramMap));
		ResultVO<?> res = sendPostRequest("/account/transactionPwd/set", paramMap);
		LogUtil.logErrorSimple("MyPayServer", " 设置交易密码结果 =====  " + res);
        return res;
	}

	/**
	 * Looks up an order by orderNo; unlike the recharge reply, this one also gives payType and
	 * balance.
	 */
	public ResultVO<Transaction> getRechargeResult(String userId,  String orderNo, Long cityCode){
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userId);
		paramMap.put("orderNo", orderNo);
		paramMap.put("cityCode", cityCode.toString());
		LogUtil.logErrorSimple("MyPayServer", " 充值结果1 =====  " + paramMap.toString());
		ResultVO<?> res = sendPostRequest("/account/pay/order/info", paramMap);
		if(res == null){
			return null;
		}
		LogUtil.logErrorSimple("MyPayServer", " 充值结果返回 =====  " + res.toString());
	
		ResultVO<Transaction> resG = new ResultVO<Transaction>();
		resG.setStatus(res.getStatus());
		if(res.isSuccess()){
			Map resulMap = (Map)res.getResult();
			Map dataMap = (Map)resulMap.get("data");
			Transaction tran = new Transaction();
			tran.setOrderId(getLongResultVal(dataMap.get("orderId")));
			tran.setOrderNo(getStringResultVal(dataMap.get("orderNo")));
			tran.setPayType(getIntegerResultVal(dataMap.get("payType")));
			tran.setMoney(getDoubleResultVal(dataMap.get("money")));
			tran.setBalance(getDoubleResultVal(dataMap.get("balance")));
			tran.setOrderStatus(getIntegerResultVal(dataMap.get("orderStatus")));
			tran.setTime(getLongResultVal(dataMap.get("time")));
			resG.setResult(tran);
		}
		return resG;
	}
	
	/**
	 * Sends the new and old passwords together and follows the same raw-reply contract as
	 * setTradePassword.
	 */
	public ResultVO<?> updateTradePassword(String userId,String passWord,String oldPassWord,Double currLng, Double currLat,String currMacAddress, Long currCityCode) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userId);
		paramMap.put("passWord", passWord);
		paramMap.put("oldPassWord", oldPassWord);
		paramMap.put("lng", currLng+"");
		paramMap.put("lat", currLat+"");
		paramMap.put("address", currMacAddress);
		paramMap.put("cityCode", currCityCode.toString());
		LogUtil.logErrorSimple("MyPayServer", " 修改交易密码 =====  " + toLogString(paramMap));
		ResultVO<?> res = sendPostRequest("/account/transactionPwd/update", paramMap);
		LogUtil.logErrorSimple("MyPayServer", " 修改交易密码结果 =====  " + res);
        return res;
	}
	

	/**
	 * Returns a plain list rather than a ResultVO, so callers get no status. Null covers a failed
	 * request, a missing result, an empty trans list and any exception, including the
	 * NullPointerException a null maxValue causes; for example, maxValue 0 and pageSize 20 go out
	 * as "0" and "20".
	 */
	public List<Transaction> getTransactionList(String userId, Long maxValue, int pageSize,
			int searchType) {
		List<Transaction> list = null;
		try {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userId", userId);
			paramMap.put("maxValue", maxValue.toString());
			paramMap.put("pageSize", pageSize+"");
			paramMap.put("searchType", searchType + "");
			LogUtil.logErrorSimple("MyPayServer", " 任务状态 =====  " + paramMap.toString());
			ResultVO<?> res = sendPostRequest("/account/transaction/list", paramMap);
			LogUtil.logErrorSimple("MyPayServer", " 任务状态 ===== " + res);
			if(res == null){
				return null;
			}
			if(!res.isSuccess()){
				return null;
			}
			if(res.getResult() == null){
				return null;
			}
			
			Map resMap = (Map)res.getResult();
			Map dataMap = (Map)resMap.get("data");
			
			List<Map<String, Object>> l = (List<Map<String, Object>>)dataMap.get("trans");
			if(CollectionUtils.isEmpty(l)){
				return null;
			}
			Map<String, Object> tMap = null;
			list = new ArrayList<Transaction>();
			for(int i=0; i < l.size(); i++){
				tMap = l.get(i);
				// Entries keep the server's order, one Transaction per entry.
				Transaction tran = parseTransaction(tMap);
				list.add(tran);
			}
			
		} catch (Exception e) {
			LogUtil.logError("MyPayServer", "", e);
			list = null;
		}
		return list;
	}

}
