/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.search.route.TransitRouteLine), which no
 * registry serves. The app only stores and hands on a reference to one, so it has no members.
 */
package com.baidu.mapapi.search.route;

public class TransitRouteLine {
}
