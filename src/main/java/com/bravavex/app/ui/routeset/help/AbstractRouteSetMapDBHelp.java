package com.bravavex.app.ui.routeset.help;

/**
 * 地图页数据库帮助类的父类（RouteSetBusMapDBHelp 检查、下载当前城市的离线数据库）
 */
public abstract class AbstractRouteSetMapDBHelp {

}
