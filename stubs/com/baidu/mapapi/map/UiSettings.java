/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.UiSettings), which no registry serves.
 * Written from the app's callers: only the members that the app uses.
 */
package com.baidu.mapapi.map;

public class UiSettings {
}
