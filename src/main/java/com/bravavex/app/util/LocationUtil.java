/*
 * Location helpers built on the Baidu SDK. buildCityFromLocation turns a BDLocation into a City,
 * using the app's route cities and name trimming. updateUserLocation stores that City on the
 * application while keeping the previous reading. Other methods convert between coordinate
 * systems, compute great-circle distances to rank stations, and format distances as text.
 */
package com.bravavex.app.util;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.plan.LocInfo;
import com.bravavex.app.domain.weather.City;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地图工具类
 */
public class LocationUtil
{
	//过滤的二级行政
	private static final List<String> adminSuffixes = new ArrayList<String>();
	//百度坐标加密因子
	private static double xPi = 52.35987755982988;
	
	/**
	 * If the city name contains any of these fragments, buildCityFromLocation uses the district
	 * instead; the list holds one entry.
	 */
	static
	{
		adminSuffixes.add("直辖县级行政单位");
	}

	/**
	 * @param lat1 纬度1
	 * @param lng1 经度1
	 * @param lat2 纬度2
	 * @param lng2 经度2
	 */
	public static double calculateDistance(double lng1, double lat1,double lng2, double lat2)
	{
		// Haversine formula on a sphere of radius 6378137 m. Arguments are taken in longitude,
		// latitude order, as sortByDistance passes them, and radDiffLat holds the longitude
		// difference.
		double radLat1 = toRadians(lat1);
		double radLat2 = toRadians(lat2);
		double radDiffLat = toRadians(lng1) - toRadians(lng2);

		double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((radLat1 - radLat2) / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(radDiffLat / 2), 2)));

		distance = distance * 6378137.0;
		// Math.round returns a long, so dividing by the int 10000 truncates and the result is
		// whole meters. Example: 1234.56789 becomes 12345679 / 10000 = 1234.
		distance = Math.round(distance * 10000) / 10000;
		return distance;
	}
	
	/**
	 * 创建百度地图监听选项
	 * @return
	 */
	public static LocationClientOption createLocationOption(int scanSpan)
	{
		// Locations come back in bd09ll, the Baidu coordinates that baiduToGcj takes in and
		// gcjToBaidu produces.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(100); // 设置发起定位请求的间隔时间
		option.setIsNeedAddress(true);	//设置是否需要地址信息
		option.setNeedDeviceDirect(false); // 设置是否需要设备方向结果
		return option;
	}
	
	public static LocInfo gcjToBaidu(LocInfo location){
		// The SDK converter maps a COMMON-type point into Baidu coordinates. LatLng takes latitude
		// first, while LocInfo's constructor gets longitude first, here and in baiduToGcj.
		CoordinateConverter converter  = new CoordinateConverter();
		converter.from(CoordType.COMMON);
		converter.coord(new LatLng(location.getLat(), location.getLng()));
		LatLng desLatLng = converter.convert();
		LocInfo desLocation = new LocInfo(desLatLng.longitude, desLatLng.latitude);
		return desLocation;
	}
	
	/**
	 * 根据百度定位数据构建城市信息
	 * @param location
	 * @return
	 */
	public static City buildCityFromLocation(BDLocation location,BaseApplication application){
		if (null == location){
		    return null;
		}
		
		String cityName = location.getCity();
		String districtName = location.getDistrict();//取县级
		
		try
		{
			LogUtil.logErrorSimple("LocationUtil","  ========================   处理二级城市  ========================= ");
			// If the district contains the name of any route city, the district replaces the city
			// name. Example: district 昆山市 containing route city 昆山 becomes cityName and is later
			// trimmed to 昆山. A null district throws inside the try, and the city name is kept.
			List<RouteCity> allRCityList = application.getAllRouteCities();
			
			for (RouteCity rCity : allRCityList)
			{
				if (districtName.contains(rCity.getName()))
				{
					LogUtil.logErrorSimple("LocationUtil","  二级市  =====   " + districtName+ "              DB 城市名字:" + rCity.getName());
					cityName = districtName;
					break;
				}
			}	
		}catch (Exception e){
			LogUtil.logError("LocationUtil", "",e);
		}
		
		LogUtil.logErrorSimple("LocationUtil", "  最终城市名字  ： " + cityName);

		// A blank name here yields null, as does a blank district when the suffix rule below
		// switches to it.
		if (StringUtils.isBlank(cityName))return null;
		
		String regionName = cityName;
		
		// When the city name contains an adminSuffixes entry, the district becomes the region name
		// that is trimmed into cityName, while sourceCityName keeps the untrimmed city name.
		for(String adminSuffix : adminSuffixes){
			if(cityName.indexOf(adminSuffix) >= 0){
				regionName = location.getDistrict();
				break;
			}
		}
		
		if (StringUtils.isBlank(regionName)) {
		    return null;
		}
		
		String address = normalizeHongKongName(location.getAddrStr());
		String cn = trimAdminSuffix(regionName);
		
		City city = new City();
		city.setProvince(location.getProvince());
		city.setSourceCityName(cityName);
		city.setCityName(cn);
		city.setDistrict(location.getDistrict());
		city.setAddress(address);
		city.setLongitude(location.getLongitude());
		city.setLatitude(location.getLatitude());
		// The time is taken when the City is built, not from the location reading.
		city.setLocationTime(System.currentTimeMillis());
		city.setRadius(location.getRadius());
		
		LogUtil.logInfo("LocationUtil","组装后当前位置:" + city.toString());
		return city;
	}
	
	private static double toRadians(double d){
		return d * Math.PI / 180D;
	}
	
	/**
	 * 静态方法：格式化距离(公里)：
	 * @param meter
	 * @return 格式化后距离描述(汉族)
	 */
	public static String formatDistanceCn(double meter) {
		// The pattern ##0.0 keeps one decimal, and removing ".0" drops it when it is zero.
		// Examples: 850 gives "850米", 1500 gives "1.5公里", 2000 gives "2公里". Zero or negative
		// distances give "".
		DecimalFormat myformat=new DecimalFormat("##0.0");
        String distance = "";
        if (meter <= 0) {
            return distance;
        }
            
        if (meter < 1000) {
            distance = myformat.format(meter);
            distance = distance.replace(".0", "");
            distance = "" + distance + "米";
        } else {
            distance = myformat.format(meter / 1000);
            distance = distance.replace(".0", "");
            distance = "" + distance + "公里";
        }
        return distance;
	}
	
	public static String formatDistanceEn(double meter) {
		// Same rules as formatDistanceCn with m and km: 300 gives "300m" and 2400 gives "2.4km".
		DecimalFormat myformat=new DecimalFormat("##0.0");
        String distance = "";
        if (meter <= 0) {
            return distance;
        }
            
        if (meter < 1000) {
            distance = myformat.format(meter);
            distance = distance.replace(".0", "");
            distance = distance + "m";
        } else {
            distance = myformat.format(meter / 1000);
            distance = distance.replace(".0", "");
            distance = distance + "km";
        }
        return distance;
	}
	
	/**
	 * 去掉省、市前缀
	 * @param cityName
	 * @return
	 */
	public static String stripCityPrefix(String cityName){
		// Cuts everything up to and including the first 市, then the first 省, but only when the
		// mark is not the first character. Examples: "江苏省苏州市吴中区" gives "吴中区" and "广东省广州" gives
		// "广州".
		if(StringUtils.isBlank(cityName)){
			return "";
		}
		
		int index = cityName.indexOf("市");
		if(index > 0){
			cityName = cityName.substring(index+1);
		}
		
		index = cityName.indexOf("省");
		if(index > 0){
			cityName = cityName.substring(index+1);
		}
		
		
		return cityName;
	}
	
	/**
	 * 去掉行政级别后缀
	 * @param cityName
	 * @return
	 */
	public static String trimAdminSuffix(String cityName){
		if ( StringUtils.isBlank(cityName)) return "";
		//处理港澳特别行政区
		if ( cityName.contains("特别行政区")){
			cityName = cityName.split("特别行政区")[0];
		} else if ( cityName.contains("自治区")){
			cityName = cityName.split("自治区")[0];
		} else if ( cityName.contains("市")){
			cityName = cityName.split("市")[0];
		} else if ( cityName.contains("区")){
			cityName = cityName.split("区")[0];
		}
		
		return cityName;
	}
	
	private static String normalizeHongKongName(String addressName){
		// Blank input, null included, is returned as is. Otherwise the address is trimmed and a
		// doubled 香港特别行政区 collapses to one.
		if ( StringUtils.isBlank(addressName)) return addressName;
		addressName = addressName.trim();
		
		int index = addressName.indexOf("香港特别行政区香港特别行政区");
		if ( index >= 0){
			addressName = addressName.replaceAll("香港特别行政区香港特别行政区", "香港特别行政区");
		}
		
		return addressName;
	}
	
	public static <T extends BaseStation> void sortByDistance(double lon,double lat, List<T> routeStats) {
		// Writes each station's distance from (lon, lat), then sorts by the elements' natural
		// ordering. Null or empty lists are left untouched.
		if(null != routeStats && routeStats.size() != 0) {
			for(T rs : routeStats) {
				double distance = calculateDistance(lon,lat,rs.getLongitude(),rs.getLatitude());
				rs.setDistance(distance);
			}
			Collections.sort(routeStats);
		}
	}
	
	public static void updateUserLocation(BaseApplication application,City city){
		if ( null == application || null == city ) return ;
		
		// A missing UserLocation is created, and the result is stored back on the application.
		UserLocation userLocation = application.userLocation;
		userLocation = (null != userLocation) ? userLocation:new UserLocation();
		
		// The current fields are copied into the Bf fields before being overwritten, so the
		// previous reading survives one update. On a new object, the Bf fields receive its initial
		// values.
		userLocation.setBfCityName(userLocation.getCurrCityName());
		userLocation.setBfAddress(userLocation.getCurrAddress());
		userLocation.setBfProvince(userLocation.getCurrProvince());
		userLocation.setBfDistrict(userLocation.getCurrDistrict());
		userLocation.setBfLat(userLocation.getCurrLat());
		userLocation.setBfLng(userLocation.getCurrLng());
		userLocation.setBfLocTime(userLocation.getCurrLocTime());
		userLocation.setBfRadius(userLocation.getCurrRadius());
		
		userLocation.setCurrCityName(city.getCityName());
		userLocation.setCurrProvince(city.getProvince());
		userLocation.setCurrDistrict(city.getDistrict());
		userLocation.setCurrAddress(city.getAddress());
		userLocation.setCurrLng(city.getLongitude());
		userLocation.setCurrLat(city.getLatitude());
		userLocation.setCurrLocTime(city.getLocationTime());
		userLocation.setCurrRadius(city.getRadius());
		
		application.userLocation = userLocation;
	}
	
	public static LocInfo baiduToGcj(LocInfo location) {
		double bdLat = location.getLat(), bdLon = location.getLng();
		// Removes the fixed offsets, corrects radius and angle with small sine and cosine terms of
		// xPi, then rebuilds longitude and latitude from them.
		double x = bdLon - 0.0065;
		double y = bdLat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		double gg_lng = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return new LocInfo(gg_lng,gg_lat);
	}
}
