/*
 * Finds the route cities the application knows by code or by exact name. The full list is loaded
 * through CommonDataService whenever it is found empty.
 */
package com.bravavex.app.service.data;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.StringUtils;

import java.util.List;

/**
 * 系统支持的城市查找
 *
 */
public class RouteCityLookup {

  private Context context;
  private BaseApplication app;

  public RouteCityLookup(Context context, BaseApplication app) {
    this.context = context;
    this.app = app;
  }

  /**
   * 判断是否含有城市的基础信息，没有则加载
   */
  private void loadCities() {
    // Runs before each lookup, so callers need no separate load step; loading is skipped while the
    // application holds any cities.
    if (CollectionUtils.isEmpty(app.getAllRouteCities())) {
      CommonDataService cds = new CommonDataService(context);
      cds.loadAll(app);
    }
  }

  public RouteCity findCityByCode(Long code) {
    this.loadCities();
    List<RouteCity> hotcities = this.app.getAllRouteCities();
    // Linear scan that returns the first city whose code equals the argument, or null.
    for (RouteCity city : hotcities) {
      if (city.getCode().equals(code))
        return city;
    }
    return null;
  }

  public void release() {
    // After release the lookup methods can no longer be used, because they read the cleared
    // application reference.
    this.context = null;
    this.app = null;
  }

  public boolean hasCityNamed(String name) {
    // A blank name returns false without loading the city list; matching is by exact,
    // case-sensitive String.equals.
    if (!StringUtils.isBlank(name)) {
      this.loadCities();
      List<RouteCity> hotcities = this.app.getAllRouteCities();
      for (RouteCity city : hotcities) {
        if (city.getName().equals(name))
          return true;
      }
    }
    return false;
  }

  public RouteCity findCityByName(String name) {
    // Same exact-name scan as hasCityNamed, returning the first matching city or null.
    if (!StringUtils.isBlank(name)) {
      this.loadCities();
      List<RouteCity> hotcities = this.app.getAllRouteCities();
      for (RouteCity city : hotcities) {
        if (city.getName().equals(name))
          return city;
      }
    }
    return null;
  }

}
