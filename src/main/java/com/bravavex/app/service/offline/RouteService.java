/*
 * Declares the route and station lookups that callers use without knowing whether the data comes
 * from a local database or an online service. RouteServiceFactory returns an implementation chosen
 * per city and travel mode, and AsyncRTBusLoader only requires a non-null one before loading.
 */
package com.bravavex.app.service.offline;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;

import java.util.List;

public interface RouteService
{
	BaseStation getStationNear(double longitude, double latitude, RouteDetail route);

	BaseStation getStationByCode(Long stationCode, int direction, String routeCode);
	
	List<BaseStation> getStationsNear(double longitude, double latitude);
	
	List<?> getRoadConditions(RouteDetail route);
	
	List<BaseStation> getStationsBetween(RouteDetail route, RouteDetail other);
	
	List<RouteDetail> getRouteDetails(Long routeCode);

	List<BaseStation> getStations(Long routeCode, int direction);

    List<RouteDetail> getRouteDetailsByName(String routeName, int goBackType);
    
    List<RouteDetail> searchRouteDetails(String routeKey, String cityName);
    
    List<BaseStation> matchStations(List<BaseStation> stationList);

	List<RouteDetail> getRouteDetailsByCity(String city);
    
    List<RouteDetail> getRouteDetailsByKeyword(String routeKey);
    
}
