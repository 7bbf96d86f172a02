/*
 * Wraps one SimpleWeatherinfo under the key weatherinfo; @Expose lets Gson include it when
 * configured to handle only exposed fields.
 */
package com.bravavex.app.domain.weather;

import com.google.gson.annotations.Expose;

/**
 * @Title: SimpleWeather.java
 * @Package com.bravavex.app.domain.weather 
 * @Description: 天气简要信息
 */
public class SimpleWeather {
	
	
	@Expose
	private SimpleWeatherinfo weatherinfo;			//具体天气信息

	public SimpleWeatherinfo getWeatherinfo() {
		return weatherinfo;
	}

	public void setWeatherInfo(SimpleWeatherinfo weatherinfo) {
		this.weatherinfo = weatherinfo;
	}
}
