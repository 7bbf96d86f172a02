/*
 * Builds the status texts shown for real-time metro arrivals and fetches that data through
 * AsyncRTMetroLoader. The city code is read from baseApplication.currentCity once in the
 * constructor. Both the check for real-time support and the lazily created metro data source use
 * it. loadRTMetroStatInfo fetches an RTMetroInfo, the DataCallback variant stores it on the
 * RouteDetail, and getRTMetroBoardMsg later turns that stored info into text. Each text builder
 * falls back to the no-data message when the info is empty or an exception occurs.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.rtbus.RTMetroInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.callback.DataCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.AsyncRTMetroLoader;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.service.offline.RtResultCallback;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.transit.MetroUtil;

import java.text.MessageFormat;

/**
 * 查询地铁实时信息
 * */
public class RTMetroHelp {

    private static String TAG = "RTMetroHelp";
    private Activity activity;
    private BaseApplication baseApplication;
    /**
     * Fixed at construction; a later change of currentCity does not reach this helper.
     */
    private Long cityCode;
    private MetroDataSource routeMetroService;
    private AsyncRTMetroLoader asyncRTMetroLoad;

    public RTMetroHelp (Activity activity, BaseApplication baseApplication) {
        this.activity = activity;
        this.baseApplication = baseApplication;
        cityCode = this.baseApplication.currentCity.getCode();
    }

    private AsyncRTMetroLoader getAsyncRTMetroLoad () {
        if(asyncRTMetroLoad == null) {
            asyncRTMetroLoad = new AsyncRTMetroLoader(baseApplication, activity);
        }
        return asyncRTMetroLoad;
    }

    /**
     * Created on first use for cityCode and reused afterwards.
     */
    private MetroDataSource getRouteMetroService () {
        if(routeMetroService == null) {
            routeMetroService = RouteServiceFactory.createSubwayService(activity, baseApplication, cityCode);
        }
        return routeMetroService;
    }

    /**
     * 得到获取实时地铁信息的提示信息
     * */
    public String getRTMetroLoadingMsg(){
        return activity.getString(R.string.metro_arrive_load_msg);
    }

    /**
     * 获取实时地铁的主界面上实时地铁的信息
     * @param metroInfo 实时地铁信息
     * */
    public String getRTMetroMainStatMsg(RTMetroInfo metroInfo, int buyTkLine){
        String mainStatMsg = getRTMetroNotDataMsg();
        try {
            if (!CollectionUtils.isEmpty(metroInfo)) {
                // The arrival time and the current time are parsed with the same HH:mm pattern and
                // their difference is taken in seconds; e.g. values 300000 ms apart give diff 300
                // before formatDuration turns it into text.
                String arriveTime = metroInfo.getArriveTime();
                if(!StringUtils.isBlank(arriveTime)){
                    Long arriveTimeMs = DateUtils.parseToMillis(arriveTime, "HH:mm");
                    Long currHm = DateUtils.parseToMillis(DateUtils.getCurrentTimeHm(), "HH:mm");
                    int diff = (int) (arriveTimeMs - currHm) / 1000;
                    String remainTime = DateUtils.formatDuration(diff);

                    if(StringUtils.isBlank(remainTime)){
                        if(remainTime == ""){
                            remainTime = "<font color=\"#30c35a\">" + "列车已到站" + "</font>";
                        }else{
                            remainTime = getRTMetroNotDataMsg();
                        }
                    }
                    // A text containing 分 is cut just after 分, so 3分20秒 becomes 3分; a text with
                    // only 秒 is kept whole. buyTkLine 0 selects msg2 with the time alone; any
                    // other value selects msg3 with the time and the current station name.
                    if (remainTime.contains("分") || remainTime.contains("秒")) {
                        if (remainTime.contains("分")) {
                            remainTime = remainTime.substring(0, remainTime.indexOf("分")) + "分";
                        }
                        if(buyTkLine == 0){
                            mainStatMsg = MessageFormat.format(activity.getString(R.string.metro_arrive_stat_msg2), remainTime);
                        }else{
                            mainStatMsg = MessageFormat.format(activity.getString(R.string.metro_arrive_stat_msg3), remainTime, metroInfo.getCurrStationName());
                        }
                    }else if (remainTime.contains("列车已到站")) {
                        mainStatMsg = remainTime;
                    }else{
                        // Without a remaining time, service hours decide: inside them there is no
                        // data, outside them the message is msg4. If either time is missing, the
                        // default stays.
                        String firstArriveTime = metroInfo.getCurrStationFirstTime();
                        String lastArriveTime = metroInfo.getCurrStationLastTime();

                        if(!StringUtils.isAnyEmpty(new String[]{firstArriveTime, lastArriveTime})) {
                            boolean isIn = DateUtils.isInTimeRange(MetroUtil.normalizeText(firstArriveTime), MetroUtil.normalizeText(lastArriveTime));
                            if(isIn) {
                                mainStatMsg = getRTMetroNotDataMsg();
                            }else{
                                mainStatMsg = activity.getString(R.string.metro_arrive_stat_msg4);
                            }
                        }
                    }
                }else{
                    // Without an arrival time, a missing first or last time, or a current time
                    // inside that range, gives the no-data message; a time outside the range gives
                    // msg4.
                    String firstArriveTime = metroInfo.getCurrStationFirstTime();
                    String lastArriveTime = metroInfo.getCurrStationLastTime();

                    if(StringUtils.isAnyEmpty(new String[]{firstArriveTime, lastArriveTime})) {
                        mainStatMsg = getRTMetroNotDataMsg();
                    }else{
                        boolean isIn = DateUtils.isInTimeRange(MetroUtil.normalizeText(firstArriveTime), MetroUtil.normalizeText(lastArriveTime));
                        if(isIn) {
                            mainStatMsg = getRTMetroNotDataMsg();
                        }else{
                            mainStatMsg = activity.getString(R.string.metro_arrive_stat_msg4);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
            mainStatMsg = getRTMetroNotDataMsg();
        }
        return mainStatMsg;
    }

    public String getRTMetroNotDataMsg(){
        // Text used whenever no arrival data can be shown, including after exceptions.
        return activity.getString(R.string.metro_arrive_stat_msg1);
    }

    /**
     * 获取实时地铁的信息
     * @param metroInfo 实时地铁信息
     * */
    public String getRTMetroStatMsg(RTMetroInfo metroInfo, int buyTkLine){
        String mainStatMsg = getRTMetroNotDataMsg();
        try {
            if (!CollectionUtils.isEmpty(metroInfo)) {
                String arriveTime = metroInfo.getArriveTime();
                if(!StringUtils.isBlank(arriveTime)){
                    // Unlike the main text, the arrival time is shown as given, next to the
                    // current station name, rather than as a remaining time.
                    mainStatMsg = MessageFormat.format(activity.getString(R.string.metro_arrive_stat_msg), arriveTime, metroInfo.getCurrStationName());
                }else{
                    String firstArriveTime = metroInfo.getCurrStationFirstTime();
                    String lastArriveTime = metroInfo.getCurrStationLastTime();

                    if(StringUtils.isAnyEmpty(new String[]{firstArriveTime, lastArriveTime})) {
                        mainStatMsg = getRTMetroNotDataMsg();
                    }else{
                        boolean isIn = DateUtils.isInTimeRange(MetroUtil.normalizeText(firstArriveTime), MetroUtil.normalizeText(lastArriveTime));
                        if(isIn) {
                            mainStatMsg = getRTMetroNotDataMsg();
                        }else{
                            mainStatMsg = activity.getString(R.string.metro_arrive_stat_msg4);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
            mainStatMsg = getRTMetroNotDataMsg();
        }
        return mainStatMsg;
    }

    /**
     * 线路上实时地铁信息的显示文字
     * */
    public String getRTMetroBoardMsg(RouteDetail routeDetail){
        // Reads the info that the DataCallback variant of loadRTMetroStatInfo stored on the route,
        // always with buyTkLine 0.
        return getRTMetroStatMsg(routeDetail.getRtMetroStatInfo(), 0);
    }

    /**
     * 查询地铁实时信息：成功时信息放到线路上并回调该线路，否则回调null
     * */
    public void loadRTMetroStatInfo (final int reqCode, final int buyTkLine, final RouteDetail routeDetail, final DataCallback<RouteDetail> callback) {
        loadRTMetroStatInfo(reqCode, buyTkLine, routeDetail, new ResultListener<RTMetroInfo>() {
            @Override
            public void onResult(int reqCode, int resultCode, RTMetroInfo data) {
                // Result code 1 with data counts as success: the info is set on routeDetail and
                // that same object is passed on. Any other outcome passes null, and the second
                // argument is true in both cases.
                if(resultCode == 1 && data != null){
                    routeDetail.setRtMetroStatInfo(data);
                    callback.processData(routeDetail, true);
                }else{
                    callback.processData(null, true);
                }
            }
        });
    }

    /**
     * 当前城市是否开通地铁实时信息
     * */
    public boolean isOpenRTMetro(){
        // A city supports real-time metro when linePriorityMap has an entry for its code.
        return baseApplication.linePriorityMap.containsKey(cityCode);
    }

    /**
     * 查询地铁实时信息
     * */
    public void loadRTMetroStatInfo (final int reqCode, final int buyTkLine, RouteDetail routeDetail, final ResultListener<RTMetroInfo> listener) {
        // Result code 0 when routeDetail is null, and nothing is reported when the listener is
        // null. Code 2 means the city has no real-time metro. Otherwise the loader's result code
        // and data are passed on unchanged.
        if(routeDetail == null || listener == null){
            if(listener != null) {
                listener.onResult(reqCode, 0, null);
            }
            return;
        }

        if(!isOpenRTMetro()) {
            if(listener != null) {
                listener.onResult(reqCode, 2, null);
            }
            return;
        }

        getAsyncRTMetroLoad().loadMetroInfo(reqCode, buyTkLine, routeDetail, getRouteMetroService(), new RtResultCallback() {

            @Override
            public void onResult(int reqCode, int resultCode, RTMetroInfo data) {
                if(listener != null) {
                    listener.onResult(reqCode, resultCode, data);
                }
            }
        });
    }
}
