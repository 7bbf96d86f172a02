/*
 * Turns a city name from a location result into a City. The name is first stripped of its region
 * suffix; the id comes from the application's name-to-id dictionary and the code from
 * CityCodeUtils.
 */
package com.bravavex.app.service.data;

import android.text.TextUtils;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.util.CityCodeUtils;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.Map;

public class CityService {
  private final String tag = "CityService";//日志标记
  BaseApplication app;

  public CityService(BaseApplication app) {
    this.app = app;
  }

  /**
   * 初始化City对象。
   * 
   * @param cname
   * @return
   */
  private City buildCity(String cname) {
    return new City(null, cname, lookupCityId(cname), null, CityCodeUtils.getCityCode(cname), null);
  }

  /**
   * 获取城市ID
   * 
   * @param cname
   * @return
   */
  private String lookupCityId(String cname) {
    String cid = null;
    Map<String, String> dicstrs = app.getDictionaryStrings();
    // An empty dictionary, or a name not in it, leaves the id null.
    if (!CollectionUtils.isEmpty(dicstrs))
      cid = dicstrs.get(cname);
    LogUtil.logInfo(tag,"截取的城市id是:" + cid);
    return cid;
  }
  
  /**
   * 查找城市
   * 
   * @param locationCityName
   * @return
   */
  public City findCity(String locationCityName) {
    // An empty or null name gives null without any lookup.
    if (TextUtils.isEmpty(locationCityName))
      return null;
    
    String correctName = this.normalizeName(locationCityName);
    City city = this.buildCity(correctName);
    
    if (null == city)
      city = this.buildCity(locationCityName);
    return city;
  }
  
  /**
   * findCity uses this normalized name for both the dictionary lookup and the code lookup.
   */
  public String normalizeName(String cityName) {
    return StringUtils.removeRegionSuffix(cityName);
  }


}
