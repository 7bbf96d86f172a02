package com.bravavex.app.domain.weather;

/**
 * 具体天气信息（SimpleWeather 的 weatherinfo 节点）。No caller reads any of its values yet.
 */
public class SimpleWeatherinfo {

}
