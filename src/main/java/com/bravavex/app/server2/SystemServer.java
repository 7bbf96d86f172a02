/*
 * Wraps the system endpoints of the server: fetching the latest app version, checking a list of
 * client version entries, loading initial dictionary and version data, and reporting a client
 * exception. Each public method posts its parameters, if any, through the inherited
 * sendPostRequest. It then converts the reply's result with BeanUtil or the inherited list
 * helpers. Every method catches all exceptions, logs them, and returns null or false, so a null
 * reply also ends in that fallback.
 */
package com.bravavex.app.server2;

import android.content.Context;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.common.DeviceInfo;
import com.bravavex.app.domain.common.Dictionary;
import com.bravavex.app.domain.common.ExceptionInfo;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.server.BaseServer;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取系统信息服务器接口
 */
public class SystemServer extends BaseServer {

	public SystemServer(Context context) {
		super(context);
	}

	/** 拼接版本信息 */
	private String joinVersionInfo(List<VersionInfo> versionInfo) {
		// Joins entries as type:item:currCode, separated by commas. A list that
		// CollectionUtils.isEmpty reports as empty gives an empty string.
		String strVersionInfo = "";
		if (CollectionUtils.isEmpty(versionInfo)) {
			return strVersionInfo;
		}

		StringBuffer sb = new StringBuffer();
		for (VersionInfo o : versionInfo) {
			sb.append(o.getType() + ":" + o.getItem() + ":" + o.getCurrCode() + ",");
		}
		strVersionInfo = sb.toString();
		// Drops the trailing comma; for example, entries (1, app, 5) and (2, res, 7) give
		// "1:app:5,2:res:7". The list is non-empty here, so the string has at least one character
		// and the cut cannot go negative.
		strVersionInfo = strVersionInfo.substring(0, strVersionInfo.length() - 1);
		return strVersionInfo;
	}
	
	/**
     * 获取APP客户端最新版本信息
     */
    public VersionInfo getAppNewVersion(){
    	VersionInfo vInfo = null;
    	try {
    		ResultVO<?> rawResultVO = sendPostRequest("/system/getAPPNewVersion");
    		// Only a successful reply with a non-null result is read; otherwise null is returned.
    		if (rawResultVO.isSuccess() && null!=rawResultVO.getResult()) {
    			Map appVersion = (Map)rawResultVO.getResult();
            	
            	vInfo = new VersionInfo();
            	
                // Fills the new VersionInfo from the reply map through BeanUtil.fillBean.
                BeanUtil.fillBean(appVersion, vInfo, null);
    		}
    		
    	} catch (Exception e) {
			LogUtil.logError("SystemServer", "", e);
			vInfo = null;
		}
    	
    	return vInfo;
    }
    
    /**
     * 获取系统信息
     * @param systemType 类型
     * @param userId 用户Id
     * @param userType 用户类型
     * @param versionInfo 客户端应用版本信息
     * @param deviceInfo 设备信息
     * @param userLocation 用户位置信息
     */
    public List<VersionInfo> getNewVersionList(
    		int systemType, String userId, int userType, List<VersionInfo> versionInfo, 
    		DeviceInfo deviceInfo, UserLocation userLocation){
    	// Stays null unless the reply is successful with a non-null result.
    	List<VersionInfo> vList = null;
    	try {
    		String deviceId = "";
    		if (deviceInfo != null) {
    			deviceId = deviceInfo.getDeviceId();
			}
    		
    		String strVersionInfo = joinVersionInfo(versionInfo);
    		
    		Map<String, String> params = new HashMap<String, String>();
    		// The systemType argument is sent under the key type, while the systemType key is
    		// always sent as "1".
    		params.put("type", systemType + "");
    		params.put("userId", userId);
    		params.put("userType", userType + "");
    		params.put("versionInfo", strVersionInfo);
    		// Device and location are sent as JSON strings built by CommonUtil.
    		params.put("deviceInfo", CommonUtil.getDeviceInfoJson(deviceInfo));
    		params.put("address", CommonUtil.getLocationJson(userLocation));
    		params.put("remark", "");
    		params.put("systemType", "1");
    		
    		// The request and the reply are both written to the log through logErrorSimple.
    		LogUtil.logErrorSimple("SystemServer", "获取版本信息：" + params);
    		ResultVO<?> rawResultVO = sendPostRequest("/system/getNewVersionList", params);
    		LogUtil.logErrorSimple("SystemServer", "获取版本信息返回：" + rawResultVO);
    		if (rawResultVO.isSuccess() && null!=rawResultVO.getResult()) {
    			// 将结果中的 data 转为 VersionInfo 列表后写回结果
    			resultConvertMapList2BeanList("data", rawResultVO, VersionInfo.class, null);
    			// The cast relies on the conversion above having replaced the result with a List
    			// of VersionInfo.
    			vList = (List<VersionInfo>) rawResultVO.getResult();
    		}
    	} catch (Exception e) {
    		LogUtil.logError("SystemServer", "", e);
    		vList = null;
		}
    	
    	return vList;
    }
    
    /**
     * 获取初始数据
     * @param userId 用户Id
     * @return 字典列表和版本信息列表
     */
    public List<?> getInitData(String userId){
    	List<Object> listData = null;
    	List<VersionInfo> versionInfos = null;
    	List<Dictionary> dicts = null;
    	try {
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("userId", userId);
    		ResultVO<?> rawResultVO = sendPostRequest("/system/getInitData", params);
    		if (rawResultVO.isSuccess() && null!=rawResultVO.getResult()) {
    			versionInfos = getBeanList4Result("version", rawResultVO, VersionInfo.class, null);
    			dicts = getBeanList4Result("data", rawResultVO, Dictionary.class, null);
    			// The returned list has a fixed order: index 0 holds the Dictionary list from the
    			// data key, and index 1 holds the VersionInfo list from the version key.
    			listData = new ArrayList<Object>();
    			listData.add(dicts);
    			listData.add(versionInfos);
    		}
    		
    	} catch (Exception e) {
			LogUtil.logError("SystemServer", "", e);
			listData = null;
		}
    	
    	return listData;
    }
    
    /**
     * 上报异常信息
     * @param exceptionInfo
     * @return true成功，false失败
     */
    public boolean reportException(ExceptionInfo exceptionInfo){
    	// Any successful status counts as reported; the result payload is not read.
    	boolean isSuccess = false;
    	try {
    		Map<String, String> params = new HashMap<String, String>();
    		// A null exceptionInfo throws here, and the method returns false.
    		params.put("userId", exceptionInfo.getUserId());
    		params.put("nickName", exceptionInfo.getNickName());
    		params.put("versionCode", exceptionInfo.getVersionCode() + "");
    		params.put("deviceId", exceptionInfo.getDeviceId());
    		params.put("deviceName", exceptionInfo.getDeviceName());
    		params.put("mac", exceptionInfo.getMac());
    		params.put("softwareVersion", exceptionInfo.getSoftwareVersion());
    		params.put("releaseVersion", exceptionInfo.getReleaseVersion());
    		params.put("fingerprint", exceptionInfo.getFingerprint());
    		params.put("model", exceptionInfo.getModel());
    		params.put("product", exceptionInfo.getProduct());
    		params.put("manufacturer", exceptionInfo.getManufacturer());
    		params.put("brand", exceptionInfo.getBrand());
    		params.put("exception", exceptionInfo.getException());
    		params.put("remark", exceptionInfo.getRemark());
    		
    		ResultVO<?> rawResultVO = sendPostRequest("/system/exception", params);
    		if (rawResultVO.isSuccess()) {
    			isSuccess = true;
    		}
    		
    	} catch (Exception e) {
    		isSuccess = false;
			LogUtil.logError("SystemServer", "", e);
		}
    	
    	return isSuccess;
    }
}
