package com.bravavex.app.util;

import com.google.gson.reflect.TypeToken;
import com.bravavex.app.domain.weather.City;

/**
 * City的Gson类型标记
 */
final class CityTypeToken extends TypeToken<City> {}
