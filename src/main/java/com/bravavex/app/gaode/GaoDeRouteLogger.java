/*
 * Formats AMap route-search results, both bus-line queries and transit route plans, into indented
 * multi-line text. In debug mode it sends that text to the error log and to a per-date text file
 * under the app's location folder. logBusRouteResult passes each BusPath to describeBusPath, which
 * walks every BusStep and appends the entrance, exit, walking leg and bus line in that order.
 * logBusLineResult passes each BusLineItem to describeBusLine, which uses describeBusStation for
 * each stop. Every helper builds its nesting from the shared NEWLINE and INDENT strings. The
 * null-tolerant helpers return fixed text instead of throwing, while formatPoint, describeBusPath
 * and describeBusLine need a non-null argument.
 */
package com.bravavex.app.gaode;

import android.annotation.SuppressLint;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.Doorway;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkStep;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.common.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *高德查询结果处理
 */
public class GaoDeRouteLogger {
    /**
     * Every line break and nesting level in the output comes from these two strings, so changing
     * them reshapes the whole layout.
     */
    private static String NEWLINE = "\n";
    private static String INDENT = "    ";

    /**
     * A fresh SimpleDateFormat is created on each call, so no formatter instance is shared between
     * threads. The lint suppression covers the constructor that takes no Locale. A null date skips
     * formatting, so missing bus times do not throw.
     */
    @SuppressLint("SimpleDateFormat")
    private static String formatDate(Date date, String pat) {
        String out = "";
        if (date == null) {
            return out;
        }
        SimpleDateFormat fdt = new SimpleDateFormat(pat);
        out = fdt.format(date);
        return out;
    }

    /**
     * Longitude comes first, then a comma, then latitude; for example, longitude 116.4 and
     * latitude 39.9 give "116.4,39.9". The point must be non-null.
     */
    private static String formatPoint(LatLonPoint point) {
        String output = "";
        double x = 0.0;
        double y = 0.0;
        x = point.getLongitude();
        y = point.getLatitude();
        output = x + "," + y;
        return output;
    }

    /**
     * Emits a new indented line holding the doorway name, two spaces and its coordinates. A null
     * doorway still emits exactly one indented line, so every step keeps the same number of
     * entrance lines.
     */
    private static String describeEntrance(Doorway doorway) {
        String output = "";
        if (doorway == null) {
            output = NEWLINE + INDENT + "";
        } else {
            String name = doorway.getName();
            LatLonPoint point = doorway.getLatLonPoint();

            StringBuffer sb = new StringBuffer();
            sb.append(NEWLINE + INDENT + "");
            sb.append(name);
            sb.append("  ");
            sb.append(formatPoint(point));
            output = sb.toString();
        }
        return output;
    }

    /**
     * Uses the same layout as describeEntrance, applied to the step's exit doorway.
     */
    private static String describeExit(Doorway doorway) {
        String output = "";
        if (doorway == null) {
            output = NEWLINE + INDENT + "";
        } else {
            String name = doorway.getName();
            LatLonPoint point = doorway.getLatLonPoint();
            StringBuffer sb = new StringBuffer();
            sb.append(NEWLINE + INDENT + "");
            sb.append(name);
            sb.append("  ");
            sb.append(formatPoint(point));
            output = sb.toString();
        }
        return output;
    }

    /**
     * 公交查询结果
     * RouteBusLineItem
     */
    private static String describeBusLineItem(RouteBusLineItem item) {
        // Renders the bus leg of a step in this order: a header line, then a detail line, then a
        // boarding line, then the pass-station and full-station name lists. The detail line holds
        // the line name, type, terminus pair, first and last times, prices, company, distance, and
        // station and coordinate counts.
        String output = "";
        if (item == null) {
            output = NEWLINE + INDENT + "";
        } else {
            item.getCityCode();
            item.getBusLineId();
            String busLineName = item.getBusLineName();
            String busLineType = item.getBusLineType();
            String originatingStation = item.getOriginatingStation();
            String terminalStation = item.getTerminalStation();
            float basicPrice = item.getBasicPrice();
            float totalPrice = item.getTotalPrice();
            float distance = item.getDistance();
            float duration = item.getDuration();
            Date firstBusTime = item.getFirstBusTime();
            Date lastBusTime = item.getLastBusTime();
            String busCompany = item.getBusCompany();
            BusStationItem departureBusStation = item.getDepartureBusStation();//上车站点
            BusStationItem arrivalBusStation = item.getArrivalBusStation();  //下车站点
            int passStationNum = item.getPassStationNum();  //经过的站点个数
            List<BusStationItem> passStations = item.getPassStations();
            List<BusStationItem> busStations = item.getBusStations();
            List<LatLonPoint> polyline = item.getPolyline();
            List<LatLonPoint> directionsCoordinates = item.getDirectionsCoordinates();
            item.getBounds();

            StringBuffer sb = new StringBuffer();

            //##### start 线路详细信息 ########################################################
            sb.append(NEWLINE + INDENT + "");
            sb.append(NEWLINE + INDENT + INDENT);
            sb.append("");
            sb.append(busLineName);
            sb.append("  ");
            sb.append(busLineType);
            sb.append("  ");
            sb.append(originatingStation);
            sb.append("->");
            sb.append(terminalStation);
            sb.append("  ");
            sb.append(formatDate(firstBusTime, ""));
            sb.append("->");
            sb.append(formatDate(lastBusTime, ""));

            sb.append("  ");
            sb.append(basicPrice);
            sb.append("  ");
            sb.append(totalPrice);
            sb.append("  ");
            //##### end 线路详细信息 ########################################################

            //备注
            sb.append("  ");
            sb.append(busCompany);
            sb.append("  ");
            sb.append(distance);
            sb.append("");
            // Null station and coordinate lists are printed as 0, so the detail line keeps its
            // shape whatever the result contains.
            if (busStations == null) {
                sb.append(0);
            } else {
                sb.append(busStations.size());
            }

            sb.append("");
            if (directionsCoordinates == null) {
                sb.append(0);
            } else {
                sb.append(directionsCoordinates.size());
            }

            //##### start 上车站点信息  ########################################################
            sb.append(NEWLINE + INDENT + INDENT);
            // Both the departure and arrival stations are dereferenced here, so a non-null item
            // must carry both of them.
            sb.append("" + departureBusStation.getBusStationName() + "->" + arrivalBusStation.getBusStationName() + "" +
                    "" + duration + "" + passStationNum);

            sb.append("  换乘公交经过坐标数：");
            if (polyline == null) {
                sb.append(0);
            } else {
                sb.append(polyline.size());
            }
            //##### end 上车站点信息  ########################################################

            if (passStations != null) {
                // Each list sits on its own doubly indented line, and every name is followed by a
                // comma and a space, so the list ends with a trailing separator. A null list omits
                // its line entirely.
                sb.append(NEWLINE + INDENT + INDENT + "");
                for (BusStationItem busStationItem : passStations) {
                    sb.append(busStationItem.getBusStationName() + ", ");
                }
            }


            if (busStations != null) {
                sb.append(NEWLINE + INDENT + INDENT + "");
                for (BusStationItem busStationItem : busStations) {
                    sb.append(busStationItem.getBusStationName() + ", ");
                }
            }
            output = sb.toString();
        }
        return output;
    }

    /**
     * Renders the walking leg: a header line, a summary line with distance, duration and origin
     * and destination coordinates, then one line per WalkStep. Each step line shows the
     * instruction, road, distance, action, assistant action and polyline point count. A null steps
     * list returns just the summary.
     */
    private static String describeWalkItem(RouteBusWalkItem item) {
        String output = "";
        if (item == null) {
            output = NEWLINE + INDENT + "";
        } else {
            float distance = item.getDistance();
            long duration = item.getDuration();
            LatLonPoint origin = item.getOrigin();
            LatLonPoint destination = item.getDestination();
            List<WalkStep> steps = item.getSteps();
            StringBuffer sb = new StringBuffer();

            sb.append(NEWLINE + INDENT + "");
            sb.append(NEWLINE + INDENT + INDENT);
            sb.append("");
            sb.append(distance);
            sb.append("");
            sb.append(duration);

            sb.append("");
            sb.append(formatPoint(origin));
            sb.append("");
            sb.append(formatPoint(destination));

            if (steps == null) {
                output = sb.toString();
            } else {
                // The index is incremented before it is appended, so steps print as 1, 2, 3 and
                // not from 0.
                int index = 0;
                for (WalkStep step : steps) {
                    index++;
                    String roadName = step.getRoad();
                    float stepDistance = step.getDistance();
                    long stepDuration = (long) step.getDuration();
                    String stepInstruction = step.getInstruction();
                    step.getOrientation();
                    String action = step.getAction();
                    String assistantAction = step.getAssistantAction();
                    List<LatLonPoint> stepPolyPolyline = step.getPolyline();
                    sb.append(NEWLINE + INDENT + INDENT);
                    sb.append("");
                    sb.append(index);
                    sb.append("");
                    sb.append(stepInstruction);
                    sb.append("");
                    sb.append(roadName);
                    sb.append("");
                    sb.append(stepDistance);
                    sb.append("");
                    sb.append(action);
                    sb.append("");
                    sb.append(assistantAction);
                    sb.append("");
                    // A null polyline is counted as 0, so each step line always ends with a
                    // number.
                    if (stepPolyPolyline == null) {
                        sb.append(0);
                    } else {
                        sb.append(stepPolyPolyline.size());
                    }
                }
                output = sb.toString();
            }
        }
        return output;
    }

    /**
     * Called only from describeBusLine; it prints one station's id, name and coordinates on an
     * indented line. A null item adds nothing.
     */
    private static String describeBusStation(BusStationItem item) {
        String output = "";
        if (item == null) {
            output = "";
        } else {
            StringBuffer sb = new StringBuffer();
            String id = item.getBusStationId();
            String name = item.getBusStationName();
            LatLonPoint point = item.getLatLonPoint();
            sb.append(NEWLINE + INDENT + id);
            sb.append(INDENT + name);
            sb.append(INDENT + formatPoint(point));
            output = sb.toString();
        }
        return output;
    }

    /**
     * 公交方案
     * BusPath
     */
    private static String describeBusPath(BusPath path) {
        // Summarises one plan with one line each for total distance, cost, duration, bus distance,
        // walk distance and the night-bus flag, followed by the numbered steps. The path and its
        // steps list must be non-null.
        float busDistance = path.getBusDistance();
        float cost = path.getCost();
        float distance = path.getDistance();
        long duration = path.getDuration();
        float walkDistance = path.getWalkDistance();
        boolean nightBus = path.isNightBus();
        StringBuffer sb = new StringBuffer();
        sb.append(NEWLINE + " 方案总距离：" + distance);
        sb.append(NEWLINE + " 公交换乘费用：" + cost);
        sb.append(NEWLINE + "" + duration);
        sb.append(NEWLINE + " 公交行驶距离：" + busDistance);
        sb.append(NEWLINE + "" + walkDistance);
        sb.append(NEWLINE + " 是否包含夜班：" + nightBus);

        int index = 0;
        List<BusStep> steps = path.getSteps();
        // Each step is preceded by blank lines and a numbered header, then gets entrance, exit,
        // walk and bus-line sections in that fixed order. Those helpers accept null parts, so a
        // walking-only step still prints all four sections.
        for (BusStep step : steps) {
            index++;
            sb.append(NEWLINE);
            sb.append(NEWLINE);
            sb.append(NEWLINE + "");
            sb.append(index);
            Doorway entrance = step.getEntrance();
            Doorway exit = step.getExit();

            RouteBusWalkItem walk = step.getWalk();
            RouteBusLineItem busLine = step.getBusLine();

            sb.append(describeEntrance(entrance));
            sb.append(describeExit(exit));
            sb.append(describeWalkItem(walk));
            sb.append(describeBusLineItem(busLine));
        }

        return sb.toString();
    }

    /**
     * 公交线路
     * BusLineItem
     */
    private static String describeBusLine(BusLineItem item) {
        // Prints one field per line: id, name, type, city code, terminus pair, price pair, service
        // times, distance, company and the two counts. One line per station follows. The item must
        // be non-null.
        String output = "";
        String busLineId = item.getBusLineId();
        String busLineName = item.getBusLineName();
        String busLineType = item.getBusLineType();
        String cityCode = item.getCityCode();
        String originatingStation = item.getOriginatingStation();
        String terminalStation = item.getTerminalStation();
        float basicPrice = item.getBasicPrice();
        float totalPrice = item.getTotalPrice();
        Date firstBusTime = item.getFirstBusTime();
        Date lastBusTime = item.getLastBusTime();
        float distance = item.getDistance();
        String busCompany = item.getBusCompany();
        List<BusStationItem> busStations = item.getBusStations();
        List<LatLonPoint> directionsCoordinates = item.getDirectionsCoordinates();
        item.getBounds();

        StringBuffer sb = new StringBuffer();

        sb.append(NEWLINE + busLineId);
        sb.append(NEWLINE + busLineName);
        sb.append(NEWLINE + busLineType);
        sb.append(NEWLINE + cityCode);
        sb.append(NEWLINE + originatingStation + " -> " + terminalStation);
        sb.append(NEWLINE + basicPrice + " -> " + totalPrice);
        sb.append(NEWLINE + formatDate(firstBusTime, "") + " -> " + formatDate(lastBusTime, ""));
        sb.append(NEWLINE + distance);
        sb.append(NEWLINE + busCompany);
        // Null lists count as 0 here, independently of the emptiness check that guards the station
        // loop below.
        sb.append(NEWLINE + "经过坐标数量：" + (directionsCoordinates == null ? 0 : directionsCoordinates.size()));
        sb.append(NEWLINE + "" + (busStations == null ? 0 : busStations.size()));

        if (!CollectionUtils.isEmpty(busStations)) {
            for (BusStationItem busStationItem : busStations) {
                sb.append(describeBusStation(busStationItem));
            }
        }

        output = sb.toString();
        return output;
    }

    /**
     * 公交线路查询结果
     * BusLineResult
     */
    public static void logBusLineResult(BusLineResult result) {
        // The debug check sits outside the try, so nothing from the result is read in release
        // builds. A null result only produces an error-log line and writes no file.
        if (AppConfig.debugMode) {
            if (result == null) {
                LogUtil.logErrorSimple("GaoDeMapMsgHelp", "-->>> 公交线路列表查询结果为空");
            } else {
                try {
                    // The query and the line list are dereferenced without checks; a null from
                    // either throws inside the try and lands in the catch, so nothing is logged or
                    // written for that result.
                    int pageNum = result.getPageCount();
                    BusLineQuery query = result.getQuery();
                    List<BusLineItem> lineList = result.getBusLines();

                    StringBuffer sb = new StringBuffer();
                    String city = query.getCity();
                    String category = query.getCategory();
                    String queryString = query.getQueryString();
                    sb.append(NEWLINE);
                    sb.append(NEWLINE + city);
                    sb.append(INDENT + category);
                    sb.append(INDENT + queryString);
                    sb.append(INDENT + "pageCount:" + pageNum);
                    sb.append(INDENT + "" + (lineList == null ? 0 : lineList.size()));

                    int index = 0;
                    // Lines are numbered from 1, and each number is preceded by a blank line so
                    // the entries are visually separated.
                    for (BusLineItem item : lineList) {
                        index++;
                        sb.append(NEWLINE + NEWLINE + "" + index);
                        sb.append(describeBusLine(item));
                    }

                    // The same text goes first to the error log and then to the dated file, with
                    // false passed as the append argument.
                    LogUtil.logErrorSimple("GaoDeMapMsgHelp", sb.toString());
                    String tmpPattern = "";
                    String datePart = formatDate(new Date(), tmpPattern);
                    String fileName = "" + datePart + ".txt";
                    FileUtils.appendLine(FileUtils.getAppRootDir() + "/location/", fileName, false, sb.toString());
                } catch (Exception e) {
                    LogUtil.logError("GaoDeMapMsgHelp", "", e);
                }
            }
        }
    }

    /**
     * 公交出行方案查询结果
     * BusRouteResult
     */
    public static void logBusRouteResult(BusRouteResult result) {
        // The whole body, including the debug check, sits inside the try. busQuery and fromAndTo
        // are dereferenced directly, so a result without a query ends in the catch.
        try {
            if (AppConfig.debugMode) {
                if (result == null) {
                    LogUtil.logErrorSimple("GaoDeMapMsgHelp", "-->>> 公交出行方案结果为空");
                } else {
                    List<BusPath> paths = result.getPaths();
                    float taxiCost = result.getTaxiCost();
                    LatLonPoint startPoint = result.getStartPos();
                    LatLonPoint targetPoint = result.getTargetPos();
                    RouteSearch.BusRouteQuery busQuery = result.getBusQuery();
                    RouteSearch.FromAndTo fromAndTo = busQuery.getFromAndTo();

                    StringBuffer sb = new StringBuffer();

                    sb.append(NEWLINE + "" + busQuery.getCity());
                    sb.append(NEWLINE + "" + busQuery.getMode());
                    sb.append(NEWLINE + " 是否有夜班：" + busQuery.getNightFlag());
                    // The start and destination lines each show the POI id and the queried point,
                    // then, after the bar, the point returned in the result, so requested and
                    // returned coordinates can be compared side by side.
                    sb.append(NEWLINE + "" + fromAndTo.getStartPoiID() + "  " + formatPoint
                            (fromAndTo.getFrom()) + "  |  " + formatPoint(startPoint));
                    sb.append(NEWLINE + "" + fromAndTo.getDestinationPoiID() + "  " + formatPoint
                            (fromAndTo.getTo()) + "  |  " + formatPoint(targetPoint));

                    sb.append(NEWLINE);
                    // A null path list is shown as "0" rather than failing on size().
                    sb.append(NEWLINE + " 路线方案数量：" + (paths == null ? "0" : paths.size()));
                    // With no paths, only the query header and count are written, and the taxi
                    // cost and plan sections are skipped. The write steps match those of the
                    // non-empty branch.
                    if (paths == null || paths.size() == 0) {
                        LogUtil.logErrorSimple("GaoDeMapMsgHelp", sb.toString());
                        String tmpPattern = "";
                        String datePart = formatDate(new Date(), tmpPattern);
                        String fileName = "" + datePart + ".txt";
                        FileUtils.appendLine(FileUtils.getAppRootDir() + "/location/", fileName, false, sb
                                .toString());
                    } else {
                        sb.append(NEWLINE + "" + taxiCost);

                        int index = 0;
                        // Each plan is separated by blank lines and a row of hashes, then numbered
                        // from 1 before describeBusPath adds its detail.
                        for (BusPath path : paths) {
                            index++;
                            sb.append(NEWLINE);
                            sb.append(NEWLINE);
                            sb.append("#############################################################");
                            sb.append(NEWLINE + "" + index);
                            sb.append(describeBusPath(path));
                        }

                        LogUtil.logErrorSimple("GaoDeMapMsgHelp", sb.toString());
                        String tmpPattern = "";
                        String datePart = formatDate(new Date(), tmpPattern);
                        String fileName = "" + datePart + ".txt";
                        FileUtils.appendLine(FileUtils.getAppRootDir() + "/location/", fileName, false, sb
                                .toString());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError("GaoDeMapMsgHelp", "", e);
        }
    }
}
