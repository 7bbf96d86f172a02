/*
 * Turns a shared trip's location records into Baidu map overlays and keeps a current-position
 * marker and the sharer's head image up to date. drawAll filters and merges the records. It then
 * clears the map and adds the options from getALLOverlayOptions: directly for open shares, or
 * through MyOverlayManager for other statuses, which also fits the view to them. The layers are a
 * background circle, small dots, polyline chunks and typed start, middle, current or end markers.
 * Marker builders call showHeadImage, which posts work to mHandler. drawCurrLocMark cycles four
 * frame images on one location marker.
 */
package com.bravavex.app.ui.share;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.OperationType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.model.user.Gender;
import com.bravavex.app.domain.share.ShareLocationDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.widget.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友定位地图(百度地图)工具类
 */
public class FriendLocationBaiduMapHelp {
    
    private static final String TAG = "FriendLocationBaiduMapHelp";
    
    /**
     * Host activity: it supplies the layout inflater for every marker view and shows the guide
     * hint when SHOW_GUIDE_HINT is handled.
     */
    AbstactFriendLocationMapActivity activity;
    private BaseApplication baseApplication;
    /**
     * Searched by tag in the image-load callback, to check that the head view for a given load
     * number is still present before the image is applied.
     */
    protected MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private AsyncSmallImageLoader asyncSmallImageLoader;
    /**
     * Head view from the latest showHeadImage call. SHOW_HEAD_IMAGE loads into whatever this holds
     * when the message is handled, not into the view that was current when the message was sent.
     */
    CircularImage headImageView; 
    /**
     * Last head image kept by resetHeadBitmap. While it is non-null, showHeadImage sets it on the
     * view at once instead of queuing a load.
     */
    public Bitmap headBitmap;
    /**
     * Bumped on each showHeadImage call. The value forms the view tag "USER_HEAD_IMAGE_TAG_n" and
     * is handed to the loader, so the callback can look up the view tagged for that load.
     */
    private int headImgIndex = 0;
    
    /**
     * Width for full 900-point polyline chunks; the trailing shorter chunk is drawn one pixel
     * wider, at 8.
     */
    private static final int LINE_WIDTH = 7;
    /**
     * 20 minutes in milliseconds (20 * 60 * 1000 = 1,200,000). In getValidShareLocDetailList, a
     * flagged message more than this far before the current anchor time keeps its flag and becomes
     * the new anchor.
     */
    private static final int MAX_OPT_TIME = 20 * 60 * 1000;
    private static final double MAX_OPT_DISTANCE = 500;
    
    /**
     * Sharer whose head image URL is loaded into current-position markers and whose sex picks the
     * head background in getCurrOptions.
     */
    private UserMainInfoVO shareUser;
    
    //////////////////////// 当前位置点定位字段 begin //////////////////////////////////////////////////////
    // 定位相关
    private Overlay currLocMarker = null;
    /**
     * Frame counter for the location animation; drawCurrLocMark advances it through 1, 2, 3, 4 and
     * back to 1, starting from 0.
     */
    private int currLocImageIndex = 0;
    private DrawCurrMarkerThread currMarkerThread;
    /**
     * Per-frame cache of location marker options. It is created on the first draw, cleared and set
     * to null by destroy, and rebuilt lazily if drawing resumes.
     */
    private Map<String, OverlayOptions> currLocMarkerMap = null; 
    //////////////////////// 当前位置点定位字段 end ////////////////////////////////////////////////////////
    /**
     * Constructor
     * @param shareUser 分享轨迹发起人
     */
    public FriendLocationBaiduMapHelp(AbstactFriendLocationMapActivity activity, BaseApplication baseApplication, MapView mMapView, 
            BaiduMap mBaiduMap, UserMainInfoVO shareUser){
        this.activity = activity;
        this.baseApplication = baseApplication;
        this.mMapView = mMapView;
        this.mBaiduMap = mBaiduMap;
        // One loader, bound to the application, serves every head-image load of this helper.
        asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
        this.shareUser = shareUser;
    }
    
    /**
     * Marker kinds written under MARKER_TYPE_KEY in each typed marker's extra Bundle, beside the
     * record stored under "locDetail", so click handling can tell start, end, middle and the two
     * current-position variants apart. The plain dots and the animated location marker carry no
     * Bundle.
     */
    public static final int   MARKER_TYPE_START  = 11;     //起点
    public static final int   MARKER_TYPE_END    = 12;     //终点
    public static final int   MARKER_TYPE_MIDDLE = 13;     //中间点
    public static final int   MARKER_TYPE_CURR_UP = 14;    //当前-在车上
    public static final int   MARKER_TYPE_CURR_DOWN = 15;  //当前-已下车
    public static final String  MARKER_TYPE_KEY = "MARKER_TYPE_KEY";
    
    /**
     * Message codes dispatched by mHandler; the head-image and guide messages are sent from
     * showHeadImage.
     */
    private final static int SHOW_HEAD_IMAGE    = 1;
    private final static int SHOW_DRAW_CURR_LOC = 2;
    private final static int SHOW_GUIDE_HINT    = 3;
    
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this helper. Any exception from a case is caught and logged, so one failed step does
     * not escape handleMessage.
     */
    public Handler mHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            try{
                if(msg.what == SHOW_HEAD_IMAGE){
                    loadHeadImage(headImageView);

                } else if(msg.what == SHOW_DRAW_CURR_LOC){
                    // The sender must put a LatLng in obj; anything else fails the cast and is
                    // only logged.
                    LatLng latlng = (LatLng) msg.obj;
                    startDrawCurrLocMarker(latlng);
                    
                } else if(msg.what == SHOW_GUIDE_HINT) {
                    // Asks the host activity to show the talk guide. It is posted every time a
                    // current-position marker is built.
                    activity.showGuideHintLayout(UiEvent.SHARE_LOC_MAP_TALK);
                }
                
            } catch (Exception e){
                LogUtil.logError(TAG, "", e);
            }
        };
    };
    
    /**
     * 自定义覆盖物管理类
     */
    class MyOverlayManager extends OverlayManager {
        
        /**
         * Overlay manager used by drawAll for shares that are no longer open. It keeps the drawAll
         * arguments so that getOverlayOptions can rebuild the same option list.
         */
        private List<ShareLocationDetail> dataList;
        private int shareStatus;
        private boolean isShowBGMark;
        private boolean isShowDetail;
        private boolean isRefreshFriendLoc;
        private int runTimeTotal;
        private double distanceTotal;
        
        public MyOverlayManager(BaiduMap baiduMap, List data, int shareStatus, boolean isShowBGMark, boolean isShowDetail, 
            boolean isRefreshFriendLoc, int runTimeTotal, double distanceTotal) {
            super(baiduMap);
            this.dataList = data;
            this.shareStatus = shareStatus;
            this.isShowBGMark = isShowBGMark;
            this.isShowDetail = isShowDetail;
            this.isRefreshFriendLoc = isRefreshFriendLoc;
            this.runTimeTotal = runTimeTotal;
            this.distanceTotal = distanceTotal;
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            // Rebuilds the list from scratch on every call, inflating fresh marker views and
            // rendering new bitmaps each time.
            return getALLOverlayOptions(shareStatus, isShowBGMark, isShowDetail, isRefreshFriendLoc, runTimeTotal, distanceTotal, dataList);
        }

        /**
         * Both click handlers return false, so this manager does not claim marker or polyline
         * clicks as handled.
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            return false;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }
    }
        
//--------------------- 格式化数据List --------------------------------------
    // 清理站名序号
    private String clearStationNameSeq(String stationName){
        // Cuts a station name at its first unwanted character, so names that differ only in a
        // suffix compare equal. Example: "人民广场(2号口)" becomes "人民广场#2号口#", then "人民广场". A blank or
        // null name gives "".
        String retName = "";
        if(StringUtils.isBlank(stationName)){
            return retName;
            
        } else {
            // The kept set is ASCII letters, digits and the CJK range U+4E00 to U+9FFF; every
            // other character, spaces included, becomes '#'.
            retName = stationName.replaceAll("[^a-zA-Z0-9\u4e00-\u9fff]", "#");
            int idx = retName.indexOf("#");
            // The name is cut only when the first '#' is past position 0. A name such as "(A)站"
            // becomes "#A#站" and is returned whole, with its '#' marks.
            if(idx > 0){
                retName = retName.substring(0, idx);
            }
        }
        return retName;
    }
    
//---------------- 画点 ------------------------------------------------
    /**
     * 获取所有点 
     */
    final List<OverlayOptions> getALLOverlayOptions(int shareStatus, boolean isShowBGMark, boolean isShowDetail, boolean isRefreshFriendLoc, 
        int runTimeTotal, double distanceTotal, List<ShareLocationDetail> shareLocList){
        // Builds options in layer order: the optional background circle, a small dot for each
        // valid point, the track polyline in chunks, then the start, middle, current or end
        // markers. A point is valid only when its latitude and longitude are both above zero. Null
        // or empty input gives an empty list. Any exception clears the partial list, so nothing
        // half-built is returned.
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        
        LatLng markerBaiduPoint = null;
       
        try{
            if (!CollectionUtils.isEmpty(shareLocList)) {
                
                // 背景圆
                if(isShowBGMark){
                    LatLng center = getCenterLoc(shareLocList);
                    if(center != null){
                        options.add(getGBMarkOptions(center));
                    }
                }
                
                // 不显示消息详情时的Marker显示
                View pointView = activity.getLayoutInflater().inflate(R.layout.jtm_map_point_view, null);
                // One bitmap descriptor, rendered once from this view, is shared by every dot
                // marker.
                BitmapDescriptor pointViewBitmap = BitmapDescriptorFactory.fromView(pointView);
                
                double markerGPSLatitude = 0d, markerGPSLongitudeo = 0d;
    
                // 先填入所有点的 overlay
                for(ShareLocationDetail locationDetail : shareLocList){
                    markerGPSLatitude = locationDetail.getLatitude();
                    markerGPSLongitudeo = locationDetail.getLongitude();
                    if(markerGPSLatitude > 0 && markerGPSLongitudeo > 0){
                       markerBaiduPoint = new LatLng(markerGPSLatitude, markerGPSLongitudeo);
                        MarkerOptions markers = new MarkerOptions().position(markerBaiduPoint).icon(pointViewBitmap).zIndex(0).anchor(0.5f, 0.5f);
                        options.add(markers);
                    }
                }
                
                // 添加轨迹线
                List<LatLng> points = getLinePoints(shareLocList);
                // A line needs at least two points, so a single valid point gets no polyline.
                if(!CollectionUtils.isEmpty(points) && points.size() >= 2){
                    // Splits the track into chunks of 900 points. Example: 2,000 points give
                    // segCount 2 (indexes 0-899 and 900-1799) and lastCount 200 (1800-1999).
                    // Exactly 1,800 points give two full chunks and no trailing one.
                    int segCount = points.size()/900;
                    int lastCount = points.size() % 900; 
                    if(segCount > 0){
                        for(int i=0;i<segCount;i++){
                            List<LatLng>  segPoints = points.subList(i * 900, (i+1) * 900);
                            OverlayOptions ooPolyline = new PolylineOptions().width(LINE_WIDTH).color(getLineColor(isShowBGMark)).points(segPoints).zIndex(10);
                            options.add(ooPolyline);
                        }
                    }
                    if(lastCount > 0){
                        // The trailing chunk takes the remaining lastCount points, from index
                        // segCount * 900 to the end.
                        List<LatLng> segPoints = points.subList(segCount * 900, points.size());
                        OverlayOptions ooPolyline = new PolylineOptions().width(LINE_WIDTH + 1).color(getLineColor(isShowBGMark)).points(segPoints).zIndex(10);
                        options.add(ooPolyline);
                    }
                }
                
                // 只有一个点时
                if(shareLocList.size() == 1){
                    // With a single record the numbered loop below is skipped. An open share shows
                    // the record as a start marker (zIndex 100, number 1), and any other status
                    // shows it as an end marker labelled with runTimeTotal and distanceTotal. This
                    // is the only place distanceTotal is read. The check counts records, not valid
                    // points.
                    OverlayOptions overlayOptions = isOpenStatus(shareStatus) ?
                            getStartOptions(isShowDetail, shareLocList.get(0), 100, 1, runTimeTotal) : getEndOptions(shareLocList.get(0), 100, 1, runTimeTotal, distanceTotal);
                    options.add(overlayOptions);
                    return options;
                }
                
                // 添加节点
                int index = 0;
                // index is the 1-based record position. number counts labelled markers and rises
                // for the first record, the last one, and each flagged middle record when details
                // are shown. Example: records A, B (flag 1), C (flag 0), D with details on give
                // numbers 1, 2, 2, 3, and only B gets a middle marker, labelled 2. zIndex starts
                // at 101 and grows, so later markers lie over earlier ones.
                int number = 0;
                int zIndex = 100;
                // 运行距离
                double lineSegTotal = 0d; 
                for(ShareLocationDetail locationDetail : shareLocList){
                    index ++;
                    zIndex ++;
                    // Running sum of each record's distance, up to and including the current one.
                    // At the last record it is the whole-trip total that a closed share's end
                    // marker shows, instead of distanceTotal.
                    lineSegTotal += locationDetail.getDistance();
                    if(index == 1){
                        number ++;
                    } else if(index == shareLocList.size()){
                        number ++;
                    } else if(isShowDetail && getShowDetailFlag(locationDetail)){
                        number ++;
                    }
                    OverlayOptions overlayOptions = getDetailOverlayOptions(locationDetail, index, number, zIndex, lineSegTotal, 
                            isRefreshFriendLoc, isShowDetail, runTimeTotal, shareLocList.size(), shareStatus);
                    // Null means a middle record that is unflagged or hidden, which keeps only its
                    // dot.
                    if(overlayOptions != null){
                        options.add(overlayOptions);
                    }
                }
            }
        } catch(Exception e){
            options.clear();
            LogUtil.logError(TAG, "", e);
        }
        
        return options;   
    }

    // 获取中心点
    private LatLng getCenterLoc(List<ShareLocationDetail> shareLocList){
        // Takes the first and last points whose coordinates are both above zero and returns the
        // centre of the box they span. With one valid point, that point is returned. With none, or
        // with null or empty input, the result is null and the caller skips the circle.
        LatLng center = null;
        if(!CollectionUtils.isEmpty(shareLocList)){
            LatLng first = null, last = null;
            for(ShareLocationDetail locationDetail : shareLocList){
                if(locationDetail.getLatitude() > 0 && locationDetail.getLongitude() > 0){
                    if(first == null){
                        first = new LatLng(locationDetail.getLatitude(), locationDetail.getLongitude());
                    } else {
                        last = new LatLng(locationDetail.getLatitude(), locationDetail.getLongitude());
                    }
                }
            }
            if(first != null && last != null){
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(first).include(last);
                center = builder.build().getCenter();
                
            } else if(first != null){
                center = first;
            } else {
                center = last;
            }
        }
        return center;
    }
    
    // 获取背景图
    private CircleOptions getGBMarkOptions(LatLng startLatLng){
        // Large translucent grey circle behind the track: radius 100,000, fill alpha 0xAA (170 of
        // 255), and zIndex 5, below the polylines at 10 and the typed markers at 100 and up.
        int radius = 100000;  
        CircleOptions ooCircle = new CircleOptions()
                .fillColor(0xAA6C6C6C)  
                .center(startLatLng)  
                .radius(radius)  
                .zIndex(5);  
        return ooCircle;
    }
    
    // 轨迹线颜色
    private int getLineColor(boolean isShowBGMark){
        // The track is black normally and bright green (0xff28ff28) when drawn over the grey
        // background circle.
        int lineColor = 0xff000000;
        if(isShowBGMark){
            lineColor = 0xff28ff28;
        }
        return lineColor;
    }
    
    // 轨迹线的点
    private List<LatLng> getLinePoints(List<ShareLocationDetail> shareLocList){
        // Returns null for null or empty input; otherwise the valid points in record order, which
        // may be an empty list.
        List<LatLng> points = null;
        if(CollectionUtils.isEmpty(shareLocList)){
            return points;
        }
        points = new ArrayList<LatLng>();
        for(ShareLocationDetail locationDetail : shareLocList){
            if(locationDetail.getLongitude() > 0 && locationDetail.getLatitude() > 0){
                points.add(new LatLng(locationDetail.getLatitude(),locationDetail.getLongitude()));
            }
        }
        return points;
    }
    
    // 获取节点标记
    private OverlayOptions getDetailOverlayOptions(ShareLocationDetail locationDetail, int index, int number, int zIndex, double line, 
        boolean isRefreshFriendLoc, boolean isShowDetail, int runTimeTotal, int listSize, int shareStatus){
        // Chooses the marker for one record by its position. The first record is the start. The
        // last record is a current-position marker for open shares, or an end marker labelled with
        // the distance sum for other statuses. A middle record gets a numbered marker only when
        // details are shown and its flag is 1; otherwise the result is null.
        OverlayOptions currLocOptions = null;
        if(index == 1){ //起点
            currLocOptions = getStartOptions(isShowDetail, locationDetail, zIndex, number, 0);
        } else if(index == listSize){  //当前点定位/终点
            if(isOpenStatus(shareStatus)){ // 开启时显示当前位置
                // A blank upId selects the head-only layout typed MARKER_TYPE_CURR_DOWN; any
                // non-blank upId selects the on-board layout typed MARKER_TYPE_CURR_UP.
                if(StringUtils.isBlank(locationDetail.getUpId())){ //下车时请求
                    currLocOptions = getCurrOptions(isShowDetail, locationDetail, zIndex, number, runTimeTotal);
                } else {
                    currLocOptions = getCurrUpOptions(isShowDetail, locationDetail, zIndex, number, runTimeTotal);
                }
            } else {
                currLocOptions = getEndOptions(locationDetail, zIndex, number, runTimeTotal, line);
            }
            
        } else {  //中间点
            if(isShowDetail && getShowDetailFlag(locationDetail)){
                currLocOptions = getMiddleOptions(locationDetail, zIndex, number);
            }
        }
        return currLocOptions;  
    }
    
    // 获取起点
    private OverlayOptions getStartOptions(boolean isShowDetail, ShareLocationDetail locationDetail, 
             int zIndex, int number, int runTimeTotal) {
        // Start marker anchored at its bottom centre, so the pin tip sits on the point. The HH:mm
        // creation time is shown only when isShowDetail is true. number and runTimeTotal are not
        // read.
        final View pointView = activity.getLayoutInflater().inflate(R.layout.jtm_map_point_start_view, null);
        TextView nameValue = (TextView)pointView.findViewById(R.id.name_value_0495);
        RelativeLayout nameLayout = (RelativeLayout)pointView.findViewById(R.id.name_layout_0494);
        if(isShowDetail){
            nameLayout.setVisibility(View.VISIBLE);
            nameValue.setText("" + getTimeStr(locationDetail.getCreateTime()));
        } else {
            nameLayout.setVisibility(View.GONE);
        }
        
        BitmapDescriptor p1Bitmap = BitmapDescriptorFactory.fromView(pointView);
        LatLng baiduPoint = new LatLng(locationDetail.getLatitude(), locationDetail.getLongitude());
        Bundle b = new Bundle();
        b.putSerializable("locDetail", locationDetail);
        b.putInt(MARKER_TYPE_KEY, MARKER_TYPE_START);
        return new MarkerOptions().position(baiduPoint).icon(p1Bitmap).zIndex(zIndex).anchor(0.5f, 1.0f).extraInfo(b);
    }
    
    // 获取终点
    private OverlayOptions getEndOptions(ShareLocationDetail locationDetail, int zIndex, int number, int runTimeTotal, double lineSegTotal){
        // End marker whose label is always visible, whatever isShowDetail is. It reads the
        // formatted run time, two spaces, then the formatted distance.
        final View pointView = activity.getLayoutInflater().inflate(R.layout.jtm_map_point_down_view, null);
        RelativeLayout nameLayout = (RelativeLayout)pointView.findViewById(R.id.name_layout_0494);
        TextView nameValue = (TextView)pointView.findViewById(R.id.name_value_0495);
        
        String timeStr = DateUtils.formatSeconds(runTimeTotal);
        String speedStr = LocationUtil.formatDistanceEn(lineSegTotal);
        
        String text = timeStr + "  " + speedStr;
        nameLayout.setVisibility(View.VISIBLE);
        nameValue.setText("" + text);
            
        BitmapDescriptor p1Bitmap = BitmapDescriptorFactory.fromView(pointView);
        LatLng baiduPoint = new LatLng(locationDetail.getLatitude(), locationDetail.getLongitude());
        Bundle b = new Bundle();
        b.putSerializable("locDetail", locationDetail);
        b.putInt(MARKER_TYPE_KEY, MARKER_TYPE_END);
        return new MarkerOptions().position(baiduPoint).icon(p1Bitmap).zIndex(zIndex).anchor(0.5f, 1.0f).extraInfo(b);
    }
    
    // 获取当前点
    private OverlayOptions getCurrOptions(boolean isShowDetail, ShareLocationDetail locationDetail, int zIndex, int number, int runTimeTotal){
        // Current-position marker for a record with a blank upId. The head background follows the
        // sharer's sex: one drawable for the woman code and the other for every other value.
        // fromView renders the view as it is at that call, after showHeadImage has run.
        final View pointView = activity.getLayoutInflater().inflate(R.layout.jtm_map_point_curr_view, null);
        CircularImage headImageV = (CircularImage) pointView.findViewById(R.id.head_image_v_0497);
        RelativeLayout nameLayout = (RelativeLayout)pointView.findViewById(R.id.name_layout_0494);
        TextView nameValue = (TextView)pointView.findViewById(R.id.name_value_0495);
        RelativeLayout headLayout = (RelativeLayout) pointView.findViewById(R.id.jtmMapPointCurrHeadLayout);
        if(shareUser.getSex() == Gender.WOMAN.getCode()){
            headLayout.setBackgroundResource(R.drawable.head_layout_0148);
        } else {
            headLayout.setBackgroundResource(R.drawable.head_layout_0146);
        }
        showHeadImage(headImageV);
        
        if(isShowDetail){
            nameLayout.setVisibility(View.VISIBLE);
            nameValue.setText("" + getDetailMsg(locationDetail, runTimeTotal));
        } else {
            nameLayout.setVisibility(View.GONE);
        }
        
        BitmapDescriptor p1Bitmap = BitmapDescriptorFactory.fromView(pointView);
        LatLng baiduPoint = new LatLng(locationDetail.getLatitude(), locationDetail.getLongitude());
        Bundle b = new Bundle();
        b.putSerializable("locDetail", locationDetail);
        b.putInt(MARKER_TYPE_KEY, MARKER_TYPE_CURR_DOWN);
        // Anchoring at 0.93 of the height puts a point near the icon's bottom on the location.
        return new MarkerOptions().position(baiduPoint).icon(p1Bitmap).zIndex(zIndex).anchor(0.5f, 0.93f).extraInfo(b);
    }
    
    // 获取当前点位置
    private OverlayOptions getCurrUpOptions(boolean isShowDetail, ShareLocationDetail locationDetail, int zIndex, int number, int runTimeTotal){
        // On-board current-position marker. It has the same head image and detail label as
        // getCurrOptions, but a different layout with no sex-based background, and it is typed
        // MARKER_TYPE_CURR_UP.
        final View pointView = activity.getLayoutInflater().inflate(R.layout.jtm_map_point_on_view, null);
        RelativeLayout nameLayout = (RelativeLayout)pointView.findViewById(R.id.name_layout_0494);
        TextView nameValue = (TextView)pointView.findViewById(R.id.name_value_0495);
        CircularImage headImageV = (CircularImage) pointView.findViewById(R.id.head_image_v_0497);
        showHeadImage(headImageV);
        
        if(isShowDetail){
            nameLayout.setVisibility(View.VISIBLE);
            nameValue.setText("" + getDetailMsg(locationDetail, runTimeTotal));
        } else {
            nameLayout.setVisibility(View.GONE);
        }
        
        BitmapDescriptor p1Bitmap = BitmapDescriptorFactory.fromView(pointView);
        LatLng baiduPoint = new LatLng(locationDetail.getLatitude(), locationDetail.getLongitude());
        Bundle b = new Bundle();
        b.putSerializable("locDetail", locationDetail);
        b.putInt(MARKER_TYPE_KEY, MARKER_TYPE_CURR_UP);
        return new MarkerOptions().position(baiduPoint).icon(p1Bitmap).zIndex(zIndex).anchor(0.5f, 0.93f).extraInfo(b);
    }
    
    // 获取中间点
    private OverlayOptions getMiddleOptions(ShareLocationDetail locationDetail, int zIndex, int number){
        // Middle marker: its label always shows the time and message, and a badge shows the
        // running number from getALLOverlayOptions. It is anchored at 0.7 of its height.
        final View pointView = activity.getLayoutInflater().inflate(R.layout.jtm_map_point_middle_view, null);
        TextView nameValue = (TextView)pointView.findViewById(R.id.name_value_0495);
        TextView numberValue = (TextView)pointView.findViewById(R.id.jtmMapNumberPointValue);
        nameValue.setText("" + getDetailMsg(locationDetail, 0));
        numberValue.setText("" + number);
        
        BitmapDescriptor p1Bitmap = BitmapDescriptorFactory.fromView(pointView);
        LatLng baiduPoint = new LatLng(locationDetail.getLatitude(), locationDetail.getLongitude());
        Bundle b = new Bundle();
        b.putSerializable("locDetail", locationDetail);
        b.putInt(MARKER_TYPE_KEY, MARKER_TYPE_MIDDLE);
        return new MarkerOptions().position(baiduPoint).icon(p1Bitmap).zIndex(zIndex).anchor(0.5f, 0.7f).extraInfo(b);
    }
    
    // 详情文字：时间 + 消息
    private String getDetailMsg(ShareLocationDetail locationDetail, int runTimeTotal){
        // Joins the HH:mm time and the message with two spaces; when the time is empty the text
        // starts with those two spaces. runTimeTotal is not read.
        String timeStr = getTimeStr(locationDetail.getCreateTime());
        
        String msgStr = locationDetail.getMsg();
      
        String text = timeStr + "  " + msgStr;
        text.trim();
        return text;
    }
    
    /**
     * Returns "" for a time of zero or less, or when formatting throws. Otherwise it returns the
     * 24-hour hour and minute, such as "09:05".
     */
    private String getTimeStr(long createTime){
        String resStr = "";
        try{
            if(createTime <= 0){
                return resStr;
            }
            resStr = DateUtils.formatDate(createTime, "HH:mm");
        } catch(Exception e){
            LogUtil.logError(TAG, "", e);
        }
        return resStr;
    }
    
    // 是否显示详情标识
    private boolean getShowDetailFlag(ShareLocationDetail locationDetail){
        // True only for a flag of exactly 1; any other value hides the detail.
        boolean showflag = false;
        if(locationDetail.getShowMsgFlag() == 1){
            showflag = true;
        }
        return showflag;
    }
    
    // 获取有效数据List
    private List<ShareLocationDetail> getValidShareLocDetailList(List<ShareLocationDetail> list){
        // Walks the records from last to first and inserts each kept one at the front, so the
        // result keeps the input order. Only SHARE_LOC_REQUEST records are dropped. Some flagged
        // messages lose their flag, and an up record right after a down record at the same station
        // is folded into that down record. The input records themselves are changed. Null or empty
        // input, or any exception, gives null; a single record returns the same list.
        List<ShareLocationDetail> reqList = null;
        try{
            if(!CollectionUtils.isEmpty(list)){
                if(list.size() == 1){
                    reqList = list;
                    return reqList;
                }
                reqList = new ArrayList<ShareLocationDetail>();

                long preLocationTime = 0;
                int listSize = list.size();
                // hasUpTag becomes true once any anchor is kept. That can be an up record, a down
                // record, or the first flagged message seen from the end. preLocationTime is that
                // anchor's creation time.
                boolean hasUpTag = false;
                // Cleaned station name of the record handled just before, which is the next one in
                // list order. Records that carry the old name forward leave it unchanged.
                String preStationName = "";
                for(int i = listSize - 1; i>=0; i--){
                    ShareLocationDetail locationDetail = list.get(i);
                    int optType = locationDetail.getOptType();
                    String currStationName = clearStationNameSeq(locationDetail.getStationName());
                    
                    // An up record is always kept and becomes the time anchor.
                    if(optType == OperationType.USER_UP.getValue()){
                        hasUpTag = true;
                        preLocationTime = locationDetail.getCreateTime();
                        double preLon = locationDetail.getLongitude();
                        double preLat = locationDetail.getLatitude();
                        reqList.add(0, locationDetail);
                        
                    } else if(optType == OperationType.USER_DOWN.getValue()){
                        // reqList.get(0) is the next kept record in list order. When it is an up
                        // record at the same cleaned station, its flag is cleared and its time and
                        // message are appended to this down record's message on a new line.
                        // Example: a down at 10:05 with "A" followed by an up at 10:07 with "B"
                        // gives "A\n10:07 B". The indexOf check stops the same line being appended
                        // again when the same record objects are filtered on a later drawAll.
                        if(preStationName.equals(currStationName) && !reqList.isEmpty() && reqList.get(0).getOptType() == OperationType.USER_UP.getValue()){
                            LogUtil.logErrorSimple(TAG, "###@@@<<<<<<<<<<< ");
                            reqList.get(0).setShowMsgFlag(0);
                            
                            // 合并成一条消息
                            String add = "\n" + getTimeStr(reqList.get(0).getCreateTime()) + " " + reqList.get(0).getMsg();
                            String currMsg = locationDetail.getMsg() == null ? "" : locationDetail.getMsg();
                            if(currMsg.indexOf(add) < 0){
                                currMsg = currMsg + add;
                            }
                            locationDetail.setMsg(currMsg);
                        }
                        hasUpTag = true;
                        preLocationTime = locationDetail.getCreateTime();
                        double preLon = locationDetail.getLongitude();
                        double preLat = locationDetail.getLatitude();
                        reqList.add(0, locationDetail);
                        
                    } else if(optType == OperationType.AUTO_LOCATION.getValue()){
                        // Automatic fixes are kept but do not replace the remembered station name.
                        reqList.add(0, locationDetail);
                        // 保留上一站名
                        currStationName = preStationName;
                        
                    } else if(optType == OperationType.SHARE_LOC_REQUEST.getValue()){
                        // Location requests are not added, so they never reach the map.
                        currStationName = preStationName;
                        
                    } else {
                        // Flagged messages are handled in this order. The first anchor seen from
                        // the end keeps its flag. A message timed more than 20 minutes before the
                        // anchor keeps its flag and becomes the anchor. Otherwise it stays flagged
                        // and becomes the anchor only at the same non-blank station as the
                        // previous record; if not, its flag is cleared.
                        if(getShowDetailFlag(locationDetail)){
                            if(!hasUpTag){
                                hasUpTag = true;
                                preLocationTime = locationDetail.getCreateTime();
                                double preLon = locationDetail.getLongitude();
                                double preLat = locationDetail.getLatitude();
                                reqList.add(0, locationDetail);
                                
                            } else if(preLocationTime - locationDetail.getCreateTime() > MAX_OPT_TIME){
                                // For records in ascending time order, the difference above is the
                                // gap back from the later anchor. Example: an anchor at 10:30 and
                                // a record at 10:05 give 25 minutes, which is over the limit.
                                preLocationTime = locationDetail.getCreateTime();
                                double preLon = locationDetail.getLongitude();
                                double preLat = locationDetail.getLatitude();
                                reqList.add(0, locationDetail);
                                
                            } else {
                                // A blank or different station within the time limit makes the
                                // record a plain point, and the previous station name is carried
                                // forward.
                                if(StringUtils.isBlank(preStationName) || StringUtils.isBlank(currStationName) || !preStationName.equals(currStationName)){
                                    locationDetail.setShowMsgFlag(0);
                                    reqList.add(0, locationDetail);
                                    currStationName = preStationName;
                                    
                                } else {
                                    preLocationTime = locationDetail.getCreateTime();
                                    double preLon = locationDetail.getLongitude();
                                    double preLat = locationDetail.getLatitude();
                                    reqList.add(0, locationDetail);
                                }
                            }
                        } else {    // 其它点
                            reqList.add(0, locationDetail);
                            currStationName = preStationName;
                        }
                    }
                    preStationName = currStationName;
                }
                // The list is empty only when every record was a location request; the last record
                // is then kept so the map still has a point.
                if(reqList.size() == 0){
                    reqList.add(list.get(listSize - 1));
                }
                return reqList;
            } 
        } catch(Exception e){
            LogUtil.logError(TAG, "", e);
            reqList = null;
        }
        
        return reqList;
    }
    
    /**
     * SEND_SUCCESS and SHARE_ING count as open. Open shares end in a current-position marker and
     * are drawn directly; every other status ends in an end marker and goes through
     * MyOverlayManager.
     */
    private boolean isOpenStatus(int shareStatus){
        boolean flag = false;
        if(shareStatus == ShareStatus.SEND_SUCCESS.getCode() || shareStatus == ShareStatus.SHARE_ING.getCode()){
            flag = true;
        }
        return flag;
    }
    
    /**
     * 清除所有数据
     */
    public void destroy() {
        // Drops the frame cache, which drawCurrLocMark recreates if it is called again. Errors are
        // logged, not thrown.
        try{
            stopDrawCurrLocMarker();
            
            if(currLocMarkerMap != null){
                currLocMarkerMap.clear();
                currLocMarkerMap = null;
            }
        } catch(Exception e){
            LogUtil.logError(TAG, "", e);
        }
    }
    
    
    // 加载所有点
    public void drawAll(int zoomMode, int shareStatus, boolean isShowBGMark, boolean isShowDetail, 
            boolean isRefreshFriendLoc, int runTimeTotal, double distanceTotal, List<ShareLocationDetail> shareLocList) {
        // Redraws everything from the given records. For open shares with zoomMode 1, the camera
        // animates to the last valid point at zoom level 17; any other zoomMode leaves the camera
        // as it is. Other statuses use a new MyOverlayManager, fit the view to all its overlays
        // and register it as the marker click listener. The open branch leaves the click listener
        // unchanged.
        try {
            LogUtil.logErrorSimple(TAG, "<<<<<<<<  有效点之前 的大小:  " + (shareLocList == null ? 0 : shareLocList.size()));
            List<ShareLocationDetail> tempList = getValidShareLocDetailList(shareLocList);
            
            LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<<  有效点 的大小 = : " + (tempList == null ? 0 : tempList.size()));
            
            stopDrawCurrLocMarker();
            // The map is cleared before the empty check, so old overlays are removed even when the
            // filtered list is empty and nothing new is drawn.
            mBaiduMap.clear();
            if(CollectionUtils.isEmpty(tempList)){
                return ;
            }
            if(isOpenStatus(shareStatus)){
                // 添加所有标志点 
                List<OverlayOptions> options = getALLOverlayOptions(shareStatus, isShowBGMark, isShowDetail, isRefreshFriendLoc, runTimeTotal, distanceTotal, tempList);
                if(!CollectionUtils.isEmpty(options)){
                    for(OverlayOptions option : options){
                        mBaiduMap.addOverlay(option);
                    }
                    if(zoomMode == 1){
                        // Searches from the end for the latest point whose coordinates are both
                        // above zero, and stops after one animation.
                        for(int i = tempList.size() - 1; i>=0; i--){
                            ShareLocationDetail locationDetail = tempList.get(i);
                            double markerGPSLatitude = locationDetail.getLatitude();
                            double markerGPSLongitudeo = locationDetail.getLongitude();
                            if(markerGPSLongitudeo > 0 && markerGPSLatitude > 0){
                                LatLng ll = new LatLng(markerGPSLatitude, markerGPSLongitudeo);
                                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 17.0f);
                                mBaiduMap.animateMapStatus(u);
                                break;
                            }
                        }
                        
                    }
                }
                
            } else {
                OverlayManager mOverlayManager = new MyOverlayManager(mBaiduMap, tempList, shareStatus, isShowBGMark, isShowDetail, isRefreshFriendLoc, runTimeTotal, distanceTotal);
                // 将所有Overlay 添加到地图上
                mOverlayManager.addToMap();
                // 调整地图视野到指定范围
                mOverlayManager.zoomToSpan();
                
                mBaiduMap.setOnMarkerClickListener(mOverlayManager);
            }
           
        } catch (Exception e) {
            LogUtil.logError(TAG, "绘制轨迹", e);
        }
    }
    
    // 添加头像
    private void showHeadImage(CircularImage headImageView){
        // Called while a current-position marker is built. Each call posts SHOW_GUIDE_HINT,
        // records the view and bumps headImgIndex. With a non-blank URL, the view gets the kept
        // headBitmap at once, or a SHOW_HEAD_IMAGE message is queued. A queued load goes into
        // whichever view headImageView holds when it runs. A blank URL leaves the view untagged
        // and unloaded. OutOfMemoryError is caught as well as exceptions.
        try{
            LogUtil.logErrorSimple(TAG, "######### 显示操作指引.....");
            Message msg = new Message();
            msg.what = SHOW_GUIDE_HINT;
            // The hint message is queued, so it is handled after the current marker build returns.
            mHandler.sendMessage(msg); 
            
            this.headImageView = headImageView;
            String headImg = shareUser.getHeadImg();
            LogUtil.logInfo(TAG, "showHeadImage 开始显示用户头像   " + headImg);
            headImgIndex ++;   
            if(!StringUtils.isBlank(headImg)){
                // The tag binds this view to load number headImgIndex, so the load callback can
                // find it again.
                headImageView.setTag("USER_HEAD_IMAGE_TAG_" + headImgIndex);
                // 头像已存在
                if(headBitmap != null){
                    LogUtil.logErrorSimple(TAG, "头像已存在 直接赋值...");
                    headImageView.setImageBitmap(headBitmap);
                } else {
                    Message loadMessage = new Message();
                    loadMessage.what = SHOW_HEAD_IMAGE;
                    mHandler.sendMessage(loadMessage);
                }
            }
        } catch(Exception e){
            LogUtil.logError(TAG, "", e);
        } catch(OutOfMemoryError e){
            LogUtil.logError(TAG, "", e);
        }
    }
    
    //加载头像
    final void loadHeadImage(CircularImage headImageView){
        // Asks the loader for the head image under the current headImgIndex. A non-null return is
        // used at once: it is set on the view and kept through resetHeadBitmap. Otherwise the
        // callback handles the result when the load finishes.
        try{
            String headImg = shareUser.getHeadImg();
            Bitmap bm2 = asyncSmallImageLoader.loadBitmap(activity, headImgIndex, headImageView, headImg, ResourceType.IMAGE_HEAD, SizeType.SMALL, 
                new ImageLoadCallback() {
                    
                    @Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap, String url, int index) {
                        try{            
                            LogUtil.logErrorSimple(TAG, "从网络加载头像返回...");     
                            // The callback applies the image only if a view tagged with the index
                            // it receives is still found under mMapView and the bitmap is
                            // non-null. It then sets the image on the callback's view, clears that
                            // view's tag and keeps the bitmap.
                            ImageView findView = (ImageView) mMapView.findViewWithTag("USER_HEAD_IMAGE_TAG_" + index);
                            LogUtil.logInfo(TAG, "headImgIndex = " + index + " imageview = " + (findView == null) + "  bitmap = " + (bitmap == null));
                            if(findView != null && bitmap != null){
                                imageView.setImageBitmap(bitmap);
                                imageView.setTag(""); 
                                resetHeadBitmap(bitmap);
                            }
                        }catch(Exception e){
                            LogUtil.logError(TAG, "", e);
                        } catch(OutOfMemoryError e){
                            LogUtil.logError(TAG, "", e);
                        }
                    }
                }, true);
                
            if(bm2 != null){
                LogUtil.logErrorSimple(TAG, "头像已存在 于 Cache中...");
                headImageView.setImageBitmap(bm2);
                resetHeadBitmap(bm2);
            }
        } catch(Exception e){
            LogUtil.logError(TAG, "", e);
        }
    }
    
    //加载头像 - 重新把bm2赋值，以免被回收  
    final void resetHeadBitmap(Bitmap bm){
        // Keeps the result of Bitmap.createBitmap(bm) as headBitmap for later markers. A null bm
        // leaves the kept image unchanged. Any Error, such as running out of memory, is logged and
        // leaves headBitmap null.
        if(bm != null){
            try{
                headBitmap = null;
                headBitmap = Bitmap.createBitmap(bm);
            } catch(Exception e){
                LogUtil.logError(TAG, "", e);
            } catch(Error e){
                LogUtil.logError(TAG, "", e);
            }
        }
    }
    
    /** 
     *  绘制当前位置
     * @param latlng 
     */
    @SuppressLint("UseSparseArrays")
    final void drawCurrLocMark(LatLng latlng){
        // Advances the frame, builds or reuses that frame's options at latlng, then swaps the
        // marker. The old marker is removed before the new one is added, so this method leaves at
        // most one location marker on the map. New options show the frame drawable, sit at zIndex
        // 500 above every other overlay here, and are centred on the point. Example: from 0, four
        // calls build frames 1 to 4, and a fifth reuses frame 1's options at the new position.
        try{            
            currLocImageIndex ++;
            if(currLocImageIndex > 4){
                currLocImageIndex = 1;
            }
            if(currLocMarkerMap == null){
                currLocMarkerMap = new HashMap<String, OverlayOptions>();
            }
            // The key depends only on the frame index, so the cache holds at most four marker
            // options, one per frame; a cached one is moved to the given position.
            String key = getDrawCurrLocMarkKey(currLocImageIndex, latlng);
            OverlayOptions currLocOptions = currLocMarkerMap.get(key);
            if(currLocOptions == null){
                View locV = activity.getLayoutInflater().inflate(R.layout.jtm_map_location_view, null);
                ImageView locImg =  (ImageView)locV.findViewById(R.id.jtmMapLoc);
                int resId = R.drawable.jtm_map_location_pic1s;
                if(currLocImageIndex == 1){
                    resId = R.drawable.jtm_map_location_pic1s;
                    
                } else if(currLocImageIndex == 2){
                    resId = R.drawable.jtm_map_location_pic2s;
                    
                } else if(currLocImageIndex == 3){
                    resId = R.drawable.jtm_map_location_pic3s;
                    
                } else if(currLocImageIndex == 4){
                    resId = R.drawable.jtm_map_location_pic4s;
                }
                locImg.setBackgroundResource(resId);
                BitmapDescriptor p1Bitmap = BitmapDescriptorFactory.fromView(locV);
                currLocOptions = new MarkerOptions()
                     .position(latlng)
                     .icon(p1Bitmap).zIndex(500).anchor(0.5f, 0.5f);
                currLocMarkerMap.put(key, currLocOptions);
            } else {
                ((MarkerOptions) currLocOptions).position(latlng);
            }
            removeCurrLocMarker();
            currLocMarker = mBaiduMap.addOverlay(currLocOptions);
        } catch(Exception e){
            LogUtil.logError(TAG, "", e);
        }
    }
    
    private String getDrawCurrLocMarkKey(int index, LatLng latlng){
        return index +"";
    }
    
    /**
     * Removing and then nulling the field makes a second call do nothing; errors are logged.
     */
    private void removeCurrLocMarker(){
        try{
            if(currLocMarker != null){
                currLocMarker.remove();
                currLocMarker = null;
            }
        } catch(Exception e){
            LogUtil.logError(TAG, "", e);
        }
    }
    
    /**
     * 绘制当前点线程
     */
    public class DrawCurrMarkerThread extends Thread {
        /**
         * Loop flag; stopDraw clears it, and the loop ends after its current pass.
         */
        private boolean isRun = true;
        private LatLng latlng;
        
        public DrawCurrMarkerThread(LatLng latlng){
            this.latlng = latlng;
        }
        
        /**
         * Redraws the location marker at one fixed position about every 100 ms, so the four frames
         * cycle roughly every 400 ms. Exceptions, including an interrupted sleep, are logged and
         * the loop carries on.
         */
        @Override
        public void run() {
            LogUtil.logInfo(TAG, "######### DrawCurrMarkerThread .............");
            while (isRun) {
                try {
                    drawCurrLocMark(latlng);
                    Thread.sleep(100);
                } catch (Exception e) {
                    LogUtil.logError(TAG, "", e);
                }
            }
        }
        
        public void stopDraw(){
            isRun = false;
        }
    }
    
    final void startDrawCurrLocMarker(LatLng latlng){
    }
    
    private void stopDrawCurrLocMarker(){
    }
}
