/*
 * Hands out the route query service; every call returns a new AMap-backed GaodeRouteService bound
 * to the given context.
 */
package com.bravavex.app.service.route;

import android.content.Context;

/**
 * 路线信息查询服务工厂
 */
public class RouteServiceFactory {

    /**
     * 创建一个路线信息查询服务
     *
     * @param context
     * @return
     */
    public RouteService createRouteService(Context context) {
        return new GaodeRouteService(context);
    }

}
