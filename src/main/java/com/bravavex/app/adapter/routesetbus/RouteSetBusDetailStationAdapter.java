/*
 * Fills a ListView with one row per bus-route station and keeps those rows in step with live bus
 * positions, road conditions, station notices and seat reports. getView binds a row fully through
 * a StationViewHolder. It resets the row, places up to two buses (one in slot one, one in the
 * stationstate-2 slot), colours the road line and styles the row against currentSeq. Each bound
 * view also gets a tag made of a prefix and the station seq, and the public update methods use
 * listView.findViewWithTag with those tags to change rows already on screen without rebinding
 * them. The lists reportedBuses, roadConditions, userReports, seatInfos and stationNotices are the
 * state both paths read, and their setters merge or deduplicate entries before redrawing.
 */
package com.bravavex.app.adapter.routesetbus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.advert.RouteAdvert;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.ui.advert.AdvertShowActivity;
import com.bravavex.app.ui.routeset.bus.AbstractRouteSetBusDetailActivity1;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 实时公交 站点适配器.
 */
@SuppressLint("NewApi")
public class RouteSetBusDetailStationAdapter extends BaseAdapter {

    /**
     * Created on first use by getImageLoader; bound rows use it for the user's head image and for
     * route advert logos.
     */
    private AsyncSmallImageLoader imageLoader;

    /**
     * Source of the logged-in user's info and of conditionLabels, the road-condition texts looked
     * up by condition value.
     */
    private BaseApplication app;
    /**
     * Search root for every findViewWithTag lookup, so tag-based updates reach only rows that are
     * currently children of this list.
     */
    public ListView listView;
    private boolean isApi18 = false;
    /**
     * Head image of the logged-in user; once a load returns a bitmap, every later row that shows
     * the user's bus reuses it instead of calling the loader again.
     */
    Bitmap headBitmap;
    /**
     * Holder of the row most recently handled by getView; it is a field, so each getView call
     * overwrites it.
     */
    StationViewHolder holder = null;

    /**
     * Stations in list order; a row position indexes this list, while the seq inside each station
     * drives tags, labels and comparisons with currentSeq.
     */
    public List<BaseStation> stations = new ArrayList<BaseStation>();
    /**
     * Order matters: resetStationViews takes the first matching bus per station and slot, and
     * addReportedBus inserts new buses at the front.
     */
    private List<RTBusBaseInfo> reportedBuses = new ArrayList<RTBusBaseInfo>(); // 上报的公交车信息
    /**
     * Road condition per station seq; resetRoadConditions or mergeRoadConditions fill it with one
     * placeholder per station when it is empty, and later updates change entries in place.
     */
    private List<RTBusBaseInfo> roadConditions = new ArrayList<RTBusBaseInfo>();
    protected List<StationNoticeDetail> stationNotices = new ArrayList<StationNoticeDetail>();
    /**
     * User road reports, at most one per station seq because addUserReport replaces an older
     * report for the same seq; they are merged over roadConditions.
     */
    private List<RTBusBaseInfo> userReports = new ArrayList<RTBusBaseInfo>();
    /**
     * Seat reports, at most one per bus id; their seatStatus is copied onto the entries of
     * reportedBuses that have the same id.
     */
    private List<RTBusBaseInfo> seatInfos = new ArrayList<RTBusBaseInfo>();

    /**
     * Seq of the current station; it stays -1 until setCurrentSeq is called, and while it is -1
     * every station with a higher seq compares as after the current one.
     */
    private int currentSeq = -1;
    /**
     * Supplies the context, routeAdvert, getCurrUpBusId and saveAdvertTime to the row-binding
     * code.
     */
    public AbstractRouteSetBusDetailActivity1 activity;

    /**
     * The incoming stations are copied into the adapter's own list, so later changes to the
     * caller's list are not seen here; a null list leaves the adapter empty. The SDK version only
     * decides isApi18.
     */
    public RouteSetBusDetailStationAdapter(AbstractRouteSetBusDetailActivity1 activity, BaseApplication app,
            List<BaseStation> stations, ListView listView) {
        this.activity = activity;
        this.app = app;
        this.listView = listView;

        int sdkVersion = AndroidUtil.getSdkVersion();


        if (sdkVersion >= 18) {
            isApi18 = true;
        } else {
            isApi18 = false;
        }
        LogUtil.logDebug("RouteSetBusDetailStationPortaitAdapter", "创建：" + sdkVersion + "  " + isApi18);
        if (stations != null) {
            this.stations.addAll(stations);
        }
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return getStation(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: a new row is inflated and its views are looked up once, and a recycled
        // row brings its holder back from the tag. The display mode is applied on every call, so a
        // changed text-size setting takes effect at the next rebind.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_route_set_bus_detail_station, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StationViewHolder) convertView.getTag();
        }
        applyDisplayMode(holder);
        bindStation(holder, position);
        bindClickListeners(holder, position);
        return convertView;
    }

    /**
     * Looks up each view a row uses, once per inflated row. The two warning GIF views get a fixed
     * display size of 30 by 22 dp, converted to pixels for this screen.
     */
    private StationViewHolder createHolder(View convertView) {
        StationViewHolder holder = new StationViewHolder(this);
        holder.rootLayout = ((RelativeLayout) convertView.findViewById(R.id.layout_root)); // 根布局
        holder.carNumberOneLayout = ((RelativeLayout) convertView.findViewById(R.id.layout_car_number_one)); // 车辆1布局
        holder.carNumberOneText = ((TextView) convertView.findViewById(R.id.tv_car_number_one)); // 车牌1
        holder.logoOneImage = ((ImageView) convertView.findViewById(R.id.logo_img_one)); // 广告
        holder.carOneLayout = ((RelativeLayout) convertView.findViewById(R.id.layout_car_one)); // 车辆布局
        holder.carOneImage = ((ImageView) convertView.findViewById(R.id.img_car_one)); // 车辆图片
        holder.carOneGif = ((GifView) convertView.findViewById(R.id.mYJGif)); // 车辆是否预警
        holder.carCountOneLayout = ((RelativeLayout) convertView.findViewById(R.id.layout_car_count_one)); // 车辆数量
        holder.carCountOneText = ((TextView) convertView.findViewById(R.id.tv_car_count_one)); // 车辆数
        holder.stationSeqText = ((TextView) convertView.findViewById(R.id.tv_station_seq)); // 站点序号
        holder.lineOneImage = ((ImageView) convertView.findViewById(R.id.img_line_one)); // 路线图标1
        holder.lineTwoImage = ((ImageView) convertView.findViewById(R.id.img_line_two)); // 路线图标2
        holder.circlePointImage = ((ImageView) convertView.findViewById(R.id.img_circle_point)); // 圆点图标
        holder.stationNameOneLayout = ((RelativeLayout) convertView.findViewById(R.id.layout_station_name_one)); // 站点名称布局
        holder.stationNameOneBg = ((ImageView) convertView.findViewById(R.id.layout_station_name_one_bg)); // 站点名称布局背景
        holder.stationNameOneText = ((TextView) convertView.findViewById(R.id.tv_station_name_one)); // 站点名称1
        holder.noticeImage = ((ImageView) convertView.findViewById(R.id.img_notice)); // 站点公告
        holder.headImage = ((CircularImage) convertView.findViewById(R.id.ci_head_img)); // 车友头像
        holder.carNumberTwoLayout = ((RelativeLayout) convertView.findViewById(R.id.layout_car_number_two)); // 车辆2布局
        holder.mainLayout1 = ((RelativeLayout) convertView.findViewById(R.id.layout_main_1));
        holder.carNumberTwoText = ((TextView) convertView.findViewById(R.id.tv_car_number_two)); // 车牌2
        holder.logoTwoImage = ((ImageView) convertView.findViewById(R.id.logo_img_two)); // 广告
        holder.carTwoLayout = ((RelativeLayout) convertView.findViewById(R.id.layout_car_two)); // 车辆布局
        holder.carTwoImage = ((ImageView) convertView.findViewById(R.id.img_car_two)); // 车辆图片
        holder.carTwoGif = ((GifView) convertView.findViewById(R.id.mYJGif1)); // 车辆是否预警
        holder.carCountTwoLayout = ((RelativeLayout) convertView.findViewById(R.id.layout_car_count_two)); // 车辆数量
        holder.carCountTwoText = ((TextView) convertView.findViewById(R.id.tv_car_count_two)); // 车辆数
        holder.stationNameTwoText = ((TextView) convertView.findViewById(R.id.tv_station_name_two));
        holder.lineThreeImage = ((ImageView) convertView.findViewById(R.id.img_line_three)); // 路线图标3
        holder.headImage2 = ((CircularImage) convertView.findViewById(R.id.ci_head_img2)); // 车友头像
        int width = DensityUtil.dip2px(activity, 30.0F);
        int height = DensityUtil.dip2px(activity, 22.0F);
        holder.carOneGif.setShowDimension(width, height);
        holder.carTwoGif.setShowDimension(width, height);
        return holder;
    }

    /**
     * 当前用户所在车辆在此站点时显示其头像
     */
    private void loadHeadImage(int stationSeq, int position, CircularImage headImg) {
        // The head view is made visible only when isCurrentBus finds the user's current bus at
        // this seq with a station state equal to position; callers pass 0 for the first slot and 2
        // for the second. For a default user the view becomes visible but no image is set in this
        // call. Any exception is logged and row binding carries on.
        try {
            boolean isCurrentBusOne = isCurrentBus(stationSeq, position);
            if (isCurrentBusOne) {
                headImg.setVisibility(View.VISIBLE);
                if (!CommonUtil.isDefaultUser(app.getUserInfo())) {
                    String headImgUrl = app.getUserInfo().getHeadImg();
                    // 头像url
                    if (!StringUtils.isBlank(headImgUrl)) {
                        // When loadBitmap returns null, nothing is set on the view in this call.
                        if (headBitmap != null) {
                            headImg.setImageBitmap(headBitmap);
                        } else {
                            headBitmap = getImageLoader().loadBitmap(activity, 0, headImg, headImgUrl,
                                    ResourceType.IMAGE_HEAD, SizeType.SMALL,
                                    new BitmapAssignCallback(RouteSetBusDetailStationAdapter.this), true);
                            if (headBitmap != null) {
                                headImg.setImageBitmap(headBitmap);
                            }
                        }
                    }
                }
            }
        } catch (Exception e1) {
            LogUtil.logError("RouteSetBusDetailStationPortaitAdapter", "", e1);
        }
    }

    /**
     * position is the bus slot, 1 or 2 from both callers; 0 is also accepted and shows no plate.
     * The text is the bus number, or the fixed reporter label whenever type is 3, and a blank
     * result shows nothing. Colour follows currentSeq: in slot one a bus at or before the current
     * station gets the green bold style, in slot two only a bus strictly before it does. Example
     * with currentSeq 5: slot one at seq 5 is green, slot two at seq 5 is grey, slot two at seq 4
     * is green.
     */
    private void bindCarNumber(int position, int seq, String carNumber, int type, TextView carNumberTextOne,
            TextView carNumberTextTwo, RelativeLayout carLayoutOne, RelativeLayout carLayoutTwo) {
        try {
            boolean showCarNumberOne = false;
            boolean showCarNumberTwo = false;
            String carNumberBot = "";

            carNumberBot = carNumber;

            // The collection helper's emptiness check is applied to the string; when it reports
            // empty, the plate text falls back to an empty string.
            if (!CollectionUtils.isNotEmpty(carNumber)) {
                carNumberBot = "";
            }
            if (type == 3) {
                carNumberBot = "车友上报";
            }

            if (position == 0 || StringUtils.isBlank(carNumberBot)) {
                // 不显示车牌号
            } else if (position == 1) {
                showCarNumberOne = true;
            } else {
                showCarNumberTwo = true;
            }

            if (showCarNumberOne) {
                carNumberTextOne.setText(carNumberBot);
                setLayoutVisibility(1, carLayoutOne);
                // The current station and earlier ones share one style; later stations, and every
                // station while currentSeq is -1, get the grey, non-bold style.
                if (seq == currentSeq) { // 当前站
                    carNumberTextOne.setTextColor(0xff53b228);
                    carNumberTextOne.setBackgroundResource(R.drawable.newbtnbg_bus_car_number_two);
                    carNumberTextOne.getPaint().setFakeBoldText(true);
                } else if (seq < currentSeq) { // 当前站之前
                    carNumberTextOne.setBackgroundResource(R.drawable.newbtnbg_bus_car_number_two);
                    carNumberTextOne.setTextColor(0xff53b228);
                    carNumberTextOne.getPaint().setFakeBoldText(true);
                } else {
                    carNumberTextOne.setBackgroundResource(R.drawable.newbtnbg_bus_car_number_one);
                    carNumberTextOne.setTextColor(0xff8e8e8e);
                    carNumberTextOne.getPaint().setFakeBoldText(false);
                }
            }

            if (showCarNumberTwo) {
                carNumberTextTwo.setText(carNumberBot);
                setLayoutVisibility(1, carLayoutTwo);
                if (seq < currentSeq) { // 当前站之前
                    carNumberTextTwo.setTextColor(0xff53b228);
                    carNumberTextTwo.setBackgroundResource(R.drawable.newbtnbg_bus_car_number_two);
                    carNumberTextTwo.getPaint().setFakeBoldText(true);
                } else {
                    carNumberTextTwo.setTextColor(0xff8e8e8e);
                    carNumberTextTwo.setBackgroundResource(R.drawable.newbtnbg_bus_car_number_one);
                    carNumberTextTwo.getPaint().setFakeBoldText(false);
                }
            }
        } catch (Exception e1) {
            LogUtil.logError("RouteSetBusDetailStationPortaitAdapter", "", e1);
        }
    }

    /**
     * Each row draws three line pieces. lineOne takes the previous station's condition (seq - 1),
     * and lineTwo and lineThree take this station's. Values map as 3 crowded, 2 unbalanced, 1
     * smooth and 0 none; -1 means no entry was found. Conditions 1 and 2 show mainLayout1 and put
     * the conditionLabels entry at that index into stationNameTwoText; 3, 0 and -1 clear the text.
     * Values outside -1..3 leave the views unchanged.
     */
    private void setRoadConditionBackground(int seq, ImageView lineOneImage, ImageView lineTwoImage,
            ImageView lineThreeImage, TextView stationNameTwoText, RelativeLayout mainLayout1) {
        if (!CollectionUtils.isEmpty(roadConditions)) {
            int preStationSeq = seq - 1;
            int roadCondition = -1;
            int roadConditionPre = -1;
            // If several entries share a seq, the last one in the list wins.
            for (RTBusBaseInfo bus : roadConditions) {
                if (bus.getStationSeq() == seq) {
                    roadCondition = bus.getRoadCondition();
                }
                if (bus.getStationSeq() == preStationSeq) {
                    roadConditionPre = bus.getRoadCondition();
                }
            }
            // 第一段线条取前一站的路况
            if (roadConditionPre == 3) {
                // The branches are tried in order. When the previous station has no entry (-1) but
                // this station has one, no branch matches and lineOne keeps the background it
                // already had, for example at seq 1 when no entry has seq 0.
                lineOneImage.setBackgroundResource(R.drawable.new_crowded);
            } else if (roadConditionPre == 2) {
                lineOneImage.setBackgroundResource(R.drawable.new_unbalanced);
            } else if (roadConditionPre == 1) {
                lineOneImage.setBackgroundResource(R.drawable.new_smooth);
            } else if (roadConditionPre == 0 || roadCondition == -1) {
                lineOneImage.setBackgroundResource(R.drawable.new_nocondition);
            }
            if (roadCondition == 3) {
                lineTwoImage.setBackgroundResource(R.drawable.new_crowded);
                lineThreeImage.setBackgroundResource(R.drawable.new_crowded);
                // Crowded clears the label but leaves mainLayout1's visibility as it was.
                stationNameTwoText.setText("");
            } else if (roadCondition == 2) {
                LogUtil.logDebug("RouteSetBusDetailStationPortaitAdapter", "上报设置路线状态");
                mainLayout1.setVisibility(View.VISIBLE);
                lineTwoImage.setBackgroundResource(R.drawable.new_unbalanced);
                lineThreeImage.setBackgroundResource(R.drawable.new_unbalanced);
                // The label list is indexed by the condition value, so the CONDITION list needs
                // entries at 1 and 2. A missing key or a short list throws, and bindRoadCondition
                // and updateRoadCondition catch that and log it.
                stationNameTwoText.setText(app.conditionLabels.get(ReportType.CONDITION.getCode()).get(2));
            } else if (roadCondition == 1) {
                mainLayout1.setVisibility(View.VISIBLE);
                lineTwoImage.setBackgroundResource(R.drawable.new_smooth);
                lineThreeImage.setBackgroundResource(R.drawable.new_smooth);
                stationNameTwoText.setText(app.conditionLabels.get(ReportType.CONDITION.getCode()).get(1));
            } else if (roadCondition == 0 || roadCondition == -1) {
                lineTwoImage.setBackgroundResource(R.drawable.new_nocondition);
                lineThreeImage.setBackgroundResource(R.drawable.new_nocondition);
                stationNameTwoText.setText("");
            }
        }
    }

    /**
     * 0 and 2 both use INVISIBLE rather than GONE, so the layout keeps its space; any other value
     * leaves visibility as it is.
     */
    private void setLayoutVisibility(int visibility, RelativeLayout carLayoutOne) {
        // 1：可见  0、2：不可见
        if (visibility == 0) {
            carLayoutOne.setVisibility(View.INVISIBLE);
        } else if (visibility == 1) {
            carLayoutOne.setVisibility(View.VISIBLE);
        } else if (visibility == 2) {
            carLayoutOne.setVisibility(View.INVISIBLE);
        }
    }

    private void bindRoadCondition(int position, StationViewHolder holder, BaseStation station) {
        try {
            // With no road data at all nothing is drawn, so the line images keep whatever
            // backgrounds the recycled row last had.
            if (!CollectionUtils.isEmpty(roadConditions)) {
                setRoadConditionBackground(station.getSeq(), holder.lineOneImage, holder.lineTwoImage,
                        holder.lineThreeImage, holder.stationNameTwoText, holder.mainLayout1);
            }
        } catch (Exception e1) {
            LogUtil.logError("RouteSetBusDetailStationPortaitAdapter", "", e1);
        }
    }

    /**
     * 根据座位属性设置座位图标背景
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("ResourceAsColor")
    private void setSeatStatusBackground(ImageView imageView, int seatStatus, int distance, int position) {
        // distance is currentSeq minus the bus's station seq, so a negative value means the bus is
        // beyond the current station. The _1 icons go to buses beyond it and to a slot-two bus at
        // it; the _2 icons go to buses before it and to a slot-one bus at it, the same split as
        // the colours in bindCarNumber. Status 3 is full, 2 standing, 1 or 4 free, and anything
        // else unknown. Example with currentSeq 5: a slot-two bus at seq 5 gives distance 0 and
        // the _1 set, and a bus at seq 3 gives distance 2 and the _2 set.
        if (distance < 0) {
            if (seatStatus == 3) {
                imageView.setBackgroundResource(R.drawable.bus_icon_seat_full_1);
            } else if (seatStatus == 2) {
                imageView.setBackgroundResource(R.drawable.bus_icon_seat_stand_1);
            } else if (seatStatus == 1 || seatStatus == 4) {
                imageView.setBackgroundResource(R.drawable.bus_icon_seat_free_1);
            } else {
                imageView.setBackgroundResource(R.drawable.bus_icon_seat_unknow_1);
            }
        } else if (distance == 0) {
            if (position == 1) {
                if (seatStatus == 3) {
                    imageView.setBackgroundResource(R.drawable.bus_icon_seat_full_2);
                } else if (seatStatus == 2) {
                    imageView.setBackgroundResource(R.drawable.bus_icon_seat_stand_2);
                } else if (seatStatus == 1 || seatStatus == 4) {
                    imageView.setBackgroundResource(R.drawable.bus_icon_seat_free_2);
                } else {
                    imageView.setBackgroundResource(R.drawable.bus_icon_seat_unknow_2);
                }
            } else {
                if (seatStatus == 3) {
                    imageView.setBackgroundResource(R.drawable.bus_icon_seat_full_1);
                } else if (seatStatus == 2) {
                    imageView.setBackgroundResource(R.drawable.bus_icon_seat_stand_1);
                } else if (seatStatus == 1 || seatStatus == 4) {
                    imageView.setBackgroundResource(R.drawable.bus_icon_seat_free_1);
                } else {
                    imageView.setBackgroundResource(R.drawable.bus_icon_seat_unknow_1);
                }
            }
        } else {
            if (seatStatus == 3) {
                imageView.setBackgroundResource(R.drawable.bus_icon_seat_full_2);
            } else if (seatStatus == 2) {
                imageView.setBackgroundResource(R.drawable.bus_icon_seat_stand_2);
            } else if (seatStatus == 1 || seatStatus == 4) {
                imageView.setBackgroundResource(R.drawable.bus_icon_seat_free_2);
            } else {
                imageView.setBackgroundResource(R.drawable.bus_icon_seat_unknow_2);
            }
        }
    }

    /**
     * Text-show type 1 selects the compact dimens, with 40 dp plate layouts and 10 dp count
     * layouts; any other value selects the larger dimens, with 45 dp and 12 dp. The casts need the
     * plate layouts to sit in a LinearLayout and the count layouts in a RelativeLayout. A
     * different parent throws ClassCastException out of getView, since nothing here catches it. A
     * null holder is ignored.
     */
    private void applyDisplayMode(StationViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (DataCacheUtil.getTxtShowType(activity) == 1) {
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.carNumberOneText, R.dimen.route_set_bus_detail_car_number_content_simple_size);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.carNumberTwoText, R.dimen.route_set_bus_detail_car_number_content_simple_size);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.carCountOneText, R.dimen.route_set_bus_detail_car_count_content_simple_size);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.carCountTwoText, R.dimen.route_set_bus_detail_car_count_content_simple_size);

            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationSeqText, R.dimen.route_set_bus_detail_station_seq_content_simple_size);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationNameOneText, R.dimen.route_set_bus_detail_station_name_content_simple_size);
            LinearLayout.LayoutParams paramsCarNumberOne = (LinearLayout.LayoutParams) holder.carNumberOneLayout.getLayoutParams();
            paramsCarNumberOne.width = DensityUtil.dip2px(activity, 40.0F);
            holder.carNumberOneLayout.setLayoutParams(paramsCarNumberOne);
            LinearLayout.LayoutParams paramsCarNumberTwo = (LinearLayout.LayoutParams) holder.carNumberTwoLayout.getLayoutParams();
            paramsCarNumberTwo.width = DensityUtil.dip2px(activity, 40.0F);
            holder.carNumberTwoLayout.setLayoutParams(paramsCarNumberTwo);

            RelativeLayout.LayoutParams paramsCarCountOne = (RelativeLayout.LayoutParams) holder.carCountOneLayout.getLayoutParams();
            paramsCarCountOne.width = DensityUtil.dip2px(activity, 10.0F);
            holder.carCountOneLayout.setLayoutParams(paramsCarCountOne);
            RelativeLayout.LayoutParams paramsCarCountTwo = (RelativeLayout.LayoutParams) holder.carCountTwoLayout.getLayoutParams();
            paramsCarCountTwo.width = DensityUtil.dip2px(activity, 10.0F);
            holder.carCountTwoLayout.setLayoutParams(paramsCarCountTwo);
        } else {
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.carNumberOneText, R.dimen.route_set_bus_detail_car_number_content_font_size);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.carNumberTwoText, R.dimen.route_set_bus_detail_car_number_content_font_size);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.carCountOneText, R.dimen.route_set_bus_detail_car_count_content_font_size);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.carCountTwoText, R.dimen.route_set_bus_detail_car_count_content_font_size);

            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationSeqText, R.dimen.route_set_bus_detail_station_seq_content_font_size);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationNameOneText, R.dimen.route_set_bus_detail_station_name_content_font_size);
            LinearLayout.LayoutParams paramsCarNumberOne = (LinearLayout.LayoutParams) holder.carNumberOneLayout.getLayoutParams();
            paramsCarNumberOne.width = DensityUtil.dip2px(activity, 45.0F);
            holder.carNumberOneLayout.setLayoutParams(paramsCarNumberOne);
            LinearLayout.LayoutParams paramsCarNumberTwo = (LinearLayout.LayoutParams) holder.carNumberTwoLayout.getLayoutParams();
            paramsCarNumberTwo.width = DensityUtil.dip2px(activity, 45.0F);
            holder.carNumberTwoLayout.setLayoutParams(paramsCarNumberTwo);

            RelativeLayout.LayoutParams paramsCarCountOne = (RelativeLayout.LayoutParams) holder.carCountOneLayout.getLayoutParams();
            paramsCarCountOne.width = DensityUtil.dip2px(activity, 12.0F);
            holder.carCountOneLayout.setLayoutParams(paramsCarCountOne);
            RelativeLayout.LayoutParams paramsCarCountTwo = (RelativeLayout.LayoutParams) holder.carCountTwoLayout.getLayoutParams();
            paramsCarCountTwo.width = DensityUtil.dip2px(activity, 12.0F);
            holder.carCountTwoLayout.setLayoutParams(paramsCarCountTwo);
        }
    }

    /**
     * 绑定站点和公交车相关点击事件
     */
    private void bindClickListeners(StationViewHolder holder, int position) {
        // New listeners are attached on every bind, so the root click of a recycled row carries
        // the position it is bound to now, not the one it was built for.
        holder.rootLayout.setOnClickListener(new StationClickListener(RouteSetBusDetailStationAdapter.this, position));
        holder.carNumberOneLayout.setOnClickListener(new BlankClickListener(RouteSetBusDetailStationAdapter.this));
        holder.carNumberTwoLayout.setOnClickListener(new BlankClickListenerTwo(RouteSetBusDetailStationAdapter.this));
        holder.logoTwoImage.setOnClickListener(new ToggleClickListener(RouteSetBusDetailStationAdapter.this));  // 广告图标click
        holder.logoOneImage.setOnClickListener(new ReloadClickListener(RouteSetBusDetailStationAdapter.this));  // 广告图标click
    }

    /**
     * First puts the row into its no-bus state, because recycled rows carry the previous station's
     * bus views. It then binds at most two buses for this seq: the first listed bus whose
     * stationstate is not 2 (slot one) and the first whose stationstate is 2 (slot two). The scan
     * stops once both are found. Line images, the notice icon and station styling are left to the
     * later steps of bindStation.
     */
    private void resetStationViews(StationViewHolder stationViewHolder, BaseStation station) {
        int seq = station.getSeq();

        stationViewHolder.stationSeqText.setText(getStationLabel(seq));
        stationViewHolder.carOneImage.setVisibility(View.INVISIBLE);
        stationViewHolder.carTwoImage.setVisibility(View.INVISIBLE);
        stationViewHolder.stationSeqText.setVisibility(View.VISIBLE);
        stationViewHolder.carNumberOneText.setText("");
        stationViewHolder.carNumberTwoText.setText("");
        // Logos are set to GONE rather than INVISIBLE, so they take no space until bindBusInfo
        // shows one.
        stationViewHolder.logoOneImage.setVisibility(View.GONE);
        stationViewHolder.logoTwoImage.setVisibility(View.GONE);

        stationViewHolder.carNumberOneLayout.setVisibility(View.INVISIBLE);
        stationViewHolder.carNumberTwoLayout.setVisibility(View.INVISIBLE);
        stationViewHolder.mainLayout1.setVisibility(View.GONE);

        stationViewHolder.carCountOneText.setVisibility(View.INVISIBLE);
        stationViewHolder.carCountTwoText.setVisibility(View.INVISIBLE);
        stationViewHolder.carCountOneLayout.setVisibility(View.INVISIBLE);
        stationViewHolder.carCountTwoLayout.setVisibility(View.INVISIBLE);

        stationViewHolder.headImage.setVisibility(View.INVISIBLE);
        stationViewHolder.headImage2.setVisibility(View.INVISIBLE);
        stationViewHolder.carOneGif.setVisibility(View.INVISIBLE);
        stationViewHolder.carTwoGif.setVisibility(View.INVISIBLE);

        if (!CollectionUtils.isEmpty(this.reportedBuses)) {
            RTBusBaseInfo busInfo1 = null;
            RTBusBaseInfo busInfo2 = null;
            Iterator<RTBusBaseInfo> it = this.reportedBuses.iterator();
            while (it.hasNext()) {
                RTBusBaseInfo bus = it.next();
                if (bus != null) {
                    if (bus.getStationSeq() == seq) {
                        if (bus.getStationstate() != 2) {
                            if (busInfo1 == null) {
                                busInfo1 = bus;
                            }
                        }
                        if (bus.getStationstate() == 2) {
                            if (busInfo2 == null) {
                                busInfo2 = bus;
                            }
                        }

                        if (busInfo1 != null && busInfo2 != null) {
                            break;
                        }
                    }
                }
            }
            if (busInfo1 != null) {
                bindBusInfo(busInfo1, stationViewHolder, seq);
            }

            if (busInfo2 != null) {
                bindBusInfo(busInfo2, stationViewHolder, seq);
            }
        }
    }

    /**
     * Does nothing unless the activity, the advert and a non-blank URL are all present. The extras
     * carry fromType 2 together with the advert's URL, title, data type and id. saveAdvertTime is
     * called only after startActivity has returned without throwing.
     */
    private void openAdvert(RouteAdvert advert) {
        if (activity != null && advert != null && !StringUtils.isBlank(advert.getUrl())) {
            Intent intent = new Intent(activity, AdvertShowActivity.class);
            intent.putExtra("fromType", 2);
            intent.putExtra("web", advert.getUrl());
            intent.putExtra("webTitle", advert.getWebTitle());
            intent.putExtra("dataType", advert.getDataType());
            intent.putExtra("id", advert.getId());
            activity.startActivity(intent);
            activity.saveAdvertTime(1, 0, advert, 2);
        }
    }

    /**
     * 站点有公告时显示提醒图标
     */
    private void updateNoticeIcon(BaseStation station, StationViewHolder holder) {
        // Notices are matched to the station by exact name equality, so station names must be
        // non-null here. When there are no notices at all, the icon's visibility is left untouched
        // and a recycled row keeps whatever it showed before.
        if (!CollectionUtils.isEmpty(stationNotices)) {
            boolean hasNotice = false;
            for (StationNoticeDetail sn : stationNotices) {
                if (station.getName().equals(sn.getStationName())) {
                    hasNotice = true;
                    break;
                }
            }
            if (hasNotice) {
                holder.noticeImage.setVisibility(View.VISIBLE);
            } else {
                holder.noticeImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stationstate 2 puts the bus in slot two, and any other value puts it in slot one. Slot one
     * hides the seq label so the car image takes its place; slot two also shows mainLayout1. After
     * the car and, for warn 1, the warning GIF are shown, the head image, seat icon, plate and,
     * for more than one bus, the count are bound for the same slot. Here seq equals the bus's
     * station seq, because resetStationViews passes only matching buses. An exception is logged
     * and leaves the row partly bound.
     */
    private void bindBusInfo(RTBusBaseInfo bus, StationViewHolder holder, int seq) {
        int stationSeq = bus.getStationSeq();
        int position = bus.getStationstate();
        try {
            int busPosition = 1;
            if (position == 2) {
                busPosition = 2;
            }
            TextView stationSeqText = holder.stationSeqText;
            RelativeLayout carOneLayout = holder.carOneLayout;
            RelativeLayout carTwoLayout = holder.carTwoLayout;
            ImageView carOneImage = holder.carOneImage; // 车辆图片
            ImageView carTwoImage = holder.carTwoImage; // 车辆图片
            GifView carOneWarnText = holder.carOneGif;
            GifView carTwoWarnText = holder.carTwoGif;
            TextView carNumberOneText = holder.carNumberOneText; // 车牌号1
            TextView carNumberTwoText = holder.carNumberTwoText; // 车牌号2
            RelativeLayout carNumberLayoutOne = holder.carNumberOneLayout;
            RelativeLayout carNumberLayoutTwo = holder.carNumberTwoLayout;
            RelativeLayout carNotWarnImageMain = holder.mainLayout1;
            TextView carCountOneText = holder.carCountOneText;
            TextView carCountTwoText = holder.carCountTwoText;
            RelativeLayout carCountOneLayout = holder.carCountOneLayout;
            RelativeLayout carCountTwoLayout = holder.carCountTwoLayout;
            CircularImage headImgView = holder.headImage;
            CircularImage headImgView2 = holder.headImage2;
            if (stationSeqText != null) {
                stationSeqText.setText(getStationLabel(stationSeq));
                // When the route advert has content type 2 and a non-blank second image id, the
                // slot's plate text is hidden and the advert logo is loaded in its place.
                RouteAdvert routeAdvert = activity.routeAdvert;

                if (busPosition == 1) {
                    carOneLayout.setVisibility(View.VISIBLE);
                    carOneImage.setVisibility(View.VISIBLE);
                    if (bus.getWarn() == 1) {
                        carOneWarnText.setGifImage(R.drawable.current_station_one);
                        carOneWarnText.setVisibility(View.VISIBLE);
                    }
                    stationSeqText.setVisibility(View.INVISIBLE);
                    loadHeadImage(stationSeq, 0, headImgView); // 判断是否显示车友头像图像
                } else {
                    carNotWarnImageMain.setVisibility(View.VISIBLE);
                    carTwoLayout.setVisibility(View.VISIBLE);
                    carTwoImage.setVisibility(View.VISIBLE);
                    if (bus.getWarn() == 1) {
                        carTwoWarnText.setGifImage(R.drawable.current_station_one);
                        carTwoWarnText.setVisibility(View.VISIBLE);
                    }

                    loadHeadImage(stationSeq, 2, headImgView2); // 判断是否显示车友头像图像
                }
                setSeatStatusBackground(busPosition == 1 ? carOneImage : carTwoImage,
                        bus.getSeatStatus(), currentSeq - stationSeq, busPosition);

                bindCarNumber(busPosition, stationSeq, bus.getBusNo(), bus.getBusDataType(), carNumberOneText,
                        carNumberTwoText, carNumberLayoutOne, carNumberLayoutTwo); // 车牌号

                // 车辆数
                if (bus.getBusNum() > 1) {
                    if (busPosition == 1) {
                        carCountOneLayout.setVisibility(View.VISIBLE);
                        carCountOneText.setVisibility(View.VISIBLE);
                        carCountOneText.setText(bus.getBusNum() + "");
                    } else {
                        carCountTwoLayout.setVisibility(View.VISIBLE);
                        carCountTwoText.setVisibility(View.VISIBLE);
                        carCountTwoText.setText(bus.getBusNum() + "");
                    }
                }
                if (routeAdvert != null && routeAdvert.getContentType() == 2) {
                    String imgurl = routeAdvert.getImageId2();
                    if (!StringUtils.isBlank(imgurl)) {
                        if (busPosition == 1) {
                            carNumberOneText.setVisibility(View.INVISIBLE);
                            // The logo is cleared before loading, so the row never shows an old
                            // bitmap; the view is made visible here only when loadBitmap returns a
                            // bitmap straight away.
                            holder.logoOneImage.setImageBitmap(null);
                            Bitmap bitmap = getImageLoader().loadBitmap(activity, seq,
                                    holder.logoOneImage, imgurl, ResourceType.IMAGE_AD, SizeType.SMALL,
                                    new LogoOneLoadCallback(this, seq), true);
                            if (bitmap != null) {
                                holder.logoOneImage.setVisibility(View.VISIBLE);
                                holder.logoOneImage.setImageBitmap(bitmap);
                            }
                        } else {
                            carNumberTwoText.setVisibility(View.INVISIBLE);
                            holder.logoTwoImage.setImageBitmap(null);
                            Bitmap bitmap = getImageLoader().loadBitmap(activity, seq,
                                    holder.logoTwoImage, imgurl, ResourceType.IMAGE_AD, SizeType.SMALL,
                                    new LogoTwoLoadCallback(this, seq), true);
                            if (bitmap != null) {
                                holder.logoTwoImage.setVisibility(View.VISIBLE);
                                holder.logoTwoImage.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError("RouteSetBusDetailStationPortaitAdapter", "Adapter刷新实时公交 ", e);
        }
    }

    /**
     * Changes only a notice icon that is on screen now, found by its imgNotice_ tag. Stations
     * without a visible row are skipped and get their icon state from updateNoticeIcon at their
     * next bind. isInVisible true hides the icon.
     */
    private void setNoticeVisible(final StationNoticeDetail sn, final boolean isInVisible) {
        try {
            int seq = sn.getStationSeq();
            ImageView noticeImg = (ImageView) listView.findViewWithTag("imgNotice_" + seq);
            if (noticeImg != null) {
                if (isInVisible) {
                    noticeImg.setVisibility(View.INVISIBLE);
                } else {
                    noticeImg.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e1) {
            LogUtil.logError("RouteSetBusDetailStationPortaitAdapter", "Adapter刷新实时公交 ", e1);
        }
    }

    /**
     * Styles the row by its place relative to currentSeq. The current station gets the highlight
     * background, white texts, a hidden seq label and the current-station circle and notice icons.
     * Earlier stations get the grey colour resource, and later ones get their own pair of colours;
     * both show the seq label and clear the name background.
     */
    private void updateStationStyle(String stationName, StationViewHolder holder, int stationSeq) {
        int cs_state = compareWithCurrent(stationSeq);
        holder.stationSeqText.setText(getStationLabel(stationSeq));
        if (cs_state == 1) {
            holder.stationNameOneBg.setBackgroundResource(R.drawable.new_current_station_bg);
            holder.stationSeqText.setTextColor(Color.WHITE);
            holder.stationSeqText.setVisibility(View.INVISIBLE);
            holder.stationNameOneText.setTextColor(Color.WHITE);
            holder.circlePointImage.setBackgroundResource(R.drawable.new_current_station);
            holder.noticeImage.setBackgroundResource(R.drawable.bus_tishi_current);
        } else if (cs_state == 2) {
            holder.stationNameOneBg.setBackgroundResource(0);
            holder.stationSeqText.setTextColor(0xff9acc43);
            holder.stationSeqText.setVisibility(View.VISIBLE);
            holder.stationNameOneText.setTextColor(0xff4d4d4d);
            holder.circlePointImage.setBackgroundResource(R.drawable.new_after_station);
            holder.noticeImage.setBackgroundResource(R.drawable.bus_tishi);
        } else if (cs_state == 0) {
            holder.stationNameOneBg.setBackgroundResource(0);
            holder.stationSeqText.setTextColor(ContextCompat.getColor(activity, R.color.base_text_color_grey));
            holder.stationSeqText.setVisibility(View.VISIBLE);
            holder.stationNameOneText.setTextColor(ContextCompat.getColor(activity, R.color.base_text_color_grey));
            holder.circlePointImage.setBackgroundResource(R.drawable.new_before_station);
            holder.noticeImage.setBackgroundResource(R.drawable.bus_tishi);
        }
    }

    /**
     * True only when a reported bus has the activity's current bus id, sits at stationSeq and has
     * a station state equal to position. An empty bus list, a negative seq or a blank current id
     * returns false at once.
     */
    private boolean isCurrentBus(int stationSeq, int position) {

        if (CollectionUtils.isEmpty(reportedBuses)) {
            return false;
        }

        if (stationSeq < 0) {
            return false;
        }

        String uid = activity.getCurrUpBusId(); // 当前车辆
        if (StringUtils.isBlank(uid)) {
            return false;
        }

        for (RTBusBaseInfo busInfo1 : reportedBuses) {
            if (!StringUtils.isBlank(uid) && uid.equals(busInfo1.getBusId())) {
                if (busInfo1.getStationSeq() == stationSeq && busInfo1.getStationstate() == position) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sets an empty string rather than null; no lookup key is empty, so the view drops out of
     * every prefix_seq search.
     */
    private void clearTag(View view) {
        if (view != null) {
            view.setTag("");
        }
    }

    /**
     * 绑定站点
     */
    private void bindStation(StationViewHolder holder, int position) {
        // Positions past the end are ignored. The steps run in a fixed order: the tags move to
        // this row, the row is reset and its buses are bound, then come the road lines, notice
        // icon and name, and last the current-station styling, which sets the seq label and
        // colours again after the bus binding.
        if (position > stations.size() - 1) {
            return;
        }
        BaseStation station = stations.get(position);
        int seq = station.getSeq();
        // 设置界面上元素标记
        clearViewTags(seq);
        // clearViewTags has already blanked this seq's tags on other rows in the list.
        // findViewWithTag returns the first match, so a stale row could otherwise receive the
        // tag-based updates meant for this one.
        setViewTags(holder, seq);

        // 站点处理
        resetStationViews(holder, station);

        // 路况
        bindRoadCondition(position, holder, station);

        // 公告
        updateNoticeIcon(station, holder);

        // 站点
        holder.stationNameOneText.setText(station.getName().trim());
        updateStationStyle(station.getName(), holder, station.getSeq()); // 公交显示
    }

    /**
     * Returns 1 for the current station, 0 for an earlier one and 2 for a later one. With
     * currentSeq 5, seq 3 gives 0, seq 5 gives 1 and seq 8 gives 2; with currentSeq -1 every seq
     * above -1 gives 2.
     */
    private int compareWithCurrent(int seq) {
        int seqStatus = 1;
        if (seq != currentSeq) {
            if (seq < currentSeq) {
                seqStatus = 0;// 0：之前站点
            } else if (seq > currentSeq) {
                seqStatus = 2; // 2：之后站点
            }
        }
        return seqStatus; // 1：当前站点
    }

    // 打开路线广告
    final void refreshAdvert() {
        // Package-private entry that opens the activity's current route advert; any exception from
        // building or starting the intent is logged rather than thrown.
        try {
            if (activity != null) {
                openAdvert(activity.routeAdvert);
            }
        } catch (Exception e1) {
            LogUtil.logError("RouteSetBusDetailStationPortaitAdapter", "", e1);
        }
    }

    /**
     * Each tag is a prefix plus the station seq, for example layoutRoot_7 and imgNotice_7 for seq
     * 7. The prefixes must match the strings used by clearViewTags, updateBusInfo,
     * clearStationViews, updateRoadCondition and setNoticeVisible; otherwise those lookups return
     * null and the update is skipped or throws and is logged.
     */
    private void setViewTags(StationViewHolder holder, int seq) {
        holder.rootLayout.setTag("layoutRoot_" + seq);
        holder.carNumberOneLayout.setTag("layoutCarNumberOne_" + seq);
        holder.carNumberOneText.setTag("tvCarNumberOne_" + seq);
        holder.logoOneImage.setTag("logoImgOne_" + seq);
        holder.carOneLayout.setTag("layoutCarOne_" + seq);
        holder.carOneImage.setTag("imgCarOne_" + seq);
        holder.carOneGif.setTag("mYJGif_" + seq);
        holder.carCountOneLayout.setTag("layoutCarCountOne_" + seq);
        holder.carCountOneText.setTag("tvCarCountOne_" + seq);
        holder.stationSeqText.setTag("tvStationSeq_" + seq);
        holder.lineOneImage.setTag("imgLineOne_" + seq);
        holder.lineTwoImage.setTag("imgLineTwo_" + seq);
        holder.circlePointImage.setTag("imgCirclePoint_" + seq);
        holder.stationNameOneLayout.setTag("layoutStationNameOne_" + seq);
        holder.stationNameOneBg.setTag("layoutStationNameOneBg_" + seq);
        holder.stationNameOneText.setTag("tvStationNameOne_" + seq);
        holder.noticeImage.setTag("imgNotice_" + seq); // 站点提醒
        holder.headImage.setTag("headImg_" + seq); // 站点1车友头像
        holder.headImage2.setTag("headImg2_" + seq); // 站点2车友头像
        holder.carNumberTwoLayout.setTag("layoutCarNumberTwo_" + seq);
        holder.mainLayout1.setTag("layoutMain1_" + seq);
        holder.carNumberTwoText.setTag("tvCarNumberTwo_" + seq);
        holder.logoTwoImage.setTag("logoImgTwo_" + seq);
        holder.carTwoLayout.setTag("layoutCarTwo_" + seq);
        holder.carTwoImage.setTag("imgCarTwo_" + seq);
        holder.carTwoGif.setTag("mYJGif1_" + seq);
        holder.carCountTwoLayout.setTag("layoutCarCountTwo_" + seq);
        holder.carCountTwoText.setTag("tvCarCountTwo_" + seq);
        holder.lineThreeImage.setTag("imgLineThree_" + seq);
        holder.stationNameTwoText.setTag("tvStationNameTwo_" + seq);
    }

    /**
     * Created on first call with the application, so rows that never show an image or logo do not
     * create a loader.
     */
    private AsyncSmallImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new AsyncSmallImageLoader(app);
        }
        return imageLoader;
    }

    /**
     * Looks up every tag this seq can have among the list's current children and blanks each one
     * found; a lookup that finds nothing returns null, which clearTag ignores.
     */
    private void clearViewTags(int seq) {
        RelativeLayout rootLayout = (RelativeLayout) listView.findViewWithTag("layoutRoot_" + seq);
        RelativeLayout carNumberOneLayout = (RelativeLayout) listView.findViewWithTag("layoutCarNumberOne_" + seq);
        ImageView carNumberOneImage = (ImageView) listView.findViewWithTag("imgCarNumberOne_" + seq);
        TextView carNumberOneText = (TextView) listView.findViewWithTag("tvCarNumberOne_" + seq);
        GifView carWarnOneText = (GifView) listView.findViewWithTag("mYJGif_" + seq);
        ImageView logoOneImage = (ImageView) listView.findViewWithTag("logoImgOne_" + seq);
        RelativeLayout carOneLayout = (RelativeLayout) listView.findViewWithTag("layoutCarOne_" + seq);
        ImageView carOneImage = (ImageView) listView.findViewWithTag("imgCarOne_" + seq);
        RelativeLayout carCountOneLayout = (RelativeLayout) listView.findViewWithTag("layoutCarCountOne_" + seq);
        TextView carCountOneText = (TextView) listView.findViewWithTag("tvCarCountOne_" + seq);
        TextView stationSeqText = (TextView) listView.findViewWithTag("tvStationSeq_" + seq);
        ImageView lineOneImage = (ImageView) listView.findViewWithTag("imgLineOne_" + seq);
        ImageView lineTwoImage = (ImageView) listView.findViewWithTag("imgLineTwo_" + seq);
        ImageView circlePointImage = (ImageView) listView.findViewWithTag("imgCirclePoint_" + seq);
        RelativeLayout stationNameOneLayout = (RelativeLayout) listView.findViewWithTag("layoutStationNameOne_" + seq);
        ImageView stationNameOneBg = (ImageView) listView.findViewWithTag("layoutStationNameOneBg_" + seq);
        TextView stationNameOneText = (TextView) listView.findViewWithTag("tvStationNameOne_" + seq);
        ImageView noticeImage = (ImageView) listView.findViewWithTag("imgNotice_" + seq);
        CircularImage headImage = (CircularImage) listView.findViewWithTag("headImg_" + seq); // 站点1车友头像
        CircularImage headImage2 = (CircularImage) listView.findViewWithTag("headImg2_" + seq); // 站点2车友头像
        RelativeLayout carNumberTwoLayout = (RelativeLayout) listView.findViewWithTag("layoutCarNumberTwo_" + seq);
        RelativeLayout mainLayout1 = (RelativeLayout) listView.findViewWithTag("layoutMain1_" + seq);
        ImageView carNumberTwoImage = (ImageView) listView.findViewWithTag("imgCarNumberTwo_" + seq);
        TextView carNumberTwoText = (TextView) listView.findViewWithTag("tvCarNumberTwo_" + seq);
        ImageView logoTwoImage = (ImageView) listView.findViewWithTag("logoImgTwo_" + seq);
        RelativeLayout carTwoLayout = (RelativeLayout) listView.findViewWithTag("layoutCarTwo_" + seq);
        ImageView carTwoImage = (ImageView) listView.findViewWithTag("imgCarTwo_" + seq);
        GifView carTwoWarnText = (GifView) listView.findViewWithTag("mYJGif1_" + seq);
        RelativeLayout carCountTwoLayout = (RelativeLayout) listView.findViewWithTag("layoutCarCountTwo_" + seq);
        TextView carCountTwoText = (TextView) listView.findViewWithTag("tvCarCountTwo_" + seq);
        ImageView lineThreeImage = (ImageView) listView.findViewWithTag("imgLineThree_" + seq);
        TextView stationNameTwoText = (TextView) listView.findViewWithTag("tvStationNameTwo_" + seq);

        clearTag(rootLayout);
        clearTag(carNumberOneLayout);
        clearTag(carNumberOneImage);
        clearTag(carNumberOneText);
        clearTag(logoOneImage);
        clearTag(carOneLayout);
        clearTag(carOneImage);
        clearTag(carWarnOneText);
        clearTag(carCountOneLayout);
        clearTag(carCountOneText);
        clearTag(stationSeqText);
        clearTag(lineOneImage);
        clearTag(lineTwoImage); // 路线图标
        clearTag(circlePointImage); // 圆点图标
        clearTag(stationNameOneLayout);
        clearTag(stationNameOneBg);
        clearTag(stationNameOneText);
        clearTag(noticeImage); // 站点提醒
        clearTag(headImage); // 站点1车友头像
        clearTag(headImage2); // 站点2车友头像
        clearTag(carNumberTwoLayout);
        clearTag(mainLayout1);
        clearTag(carNumberTwoImage);
        clearTag(carNumberTwoText);
        clearTag(logoTwoImage);
        clearTag(carTwoLayout);
        clearTag(carTwoImage);
        clearTag(carTwoWarnText);
        clearTag(carCountTwoLayout);
        clearTag(carCountTwoText);
        clearTag(lineThreeImage);
        clearTag(stationNameTwoText);
    }

    /**
     * Redraws one station's road lines, but only when its row is on screen (all three line images
     * found) and road data exists. It reuses setRoadConditionBackground, which reads
     * roadConditions again, so rc supplies only the seq.
     */
    private void updateRoadCondition(RTBusBaseInfo rc) {
        try {
            int seq = rc.getStationSeq();
            ImageView lineOneImage = (ImageView) listView.findViewWithTag("imgLineOne_" + seq);
            ImageView lineTwoImage = (ImageView) listView.findViewWithTag("imgLineTwo_" + seq);
            ImageView lineThreeImage = (ImageView) listView.findViewWithTag("imgLineThree_" + seq);
            TextView stationNameTwoText = (TextView) listView.findViewWithTag("tvStationNameTwo_" + seq);
            RelativeLayout mainLayout1 = (RelativeLayout) listView.findViewWithTag("layoutMain1_" + seq);

            if (lineOneImage != null && lineTwoImage != null && lineThreeImage != null) {
                if (!CollectionUtils.isEmpty(roadConditions)) {
                    setRoadConditionBackground(seq, lineOneImage, lineTwoImage, lineThreeImage, stationNameTwoText, mainLayout1);
                }
            }
        } catch (Exception e1) {
            LogUtil.logError("RouteSetBusDetailStationPortaitAdapter", "", e1);
        }
    }

    /**
     * Seq 1 gets the start label, and a seq equal to the station count gets the end label; any
     * other seq is shown as its number. With 12 stations, seq 1 gives 始, 12 gives 终 and 5 gives
     * "5". This holds only while the seqs run from 1 to the station count.
     */
    private String getStationLabel(int stationSeq) {
        String stationLabel = stationSeq + "";
        if (stationSeq == 1) {
            stationLabel = "始";
        } else {
            if (stations.size() == stationSeq) {
                stationLabel = "终";
            }
        }
        return stationLabel;
    }

    /**
     * Applies the user reports on top of roadConditions. If no road data exists yet, one
     * placeholder entry is first built per station from its seq, code and name; a null code throws
     * and is logged. Each report overwrites the condition of the first entry with the same seq,
     * and a report whose seq has no entry is dropped.
     */
    private void mergeRoadConditions() {
        try {
            if (!CollectionUtils.isEmpty(userReports)) {
                if (CollectionUtils.isEmpty(roadConditions)) {
                    roadConditions = new ArrayList<RTBusBaseInfo>();
                    for (BaseStation station : stations) {
                        RTBusBaseInfo bus = new RTBusBaseInfo();
                        bus.setStationSeq(station.getSeq());
                        bus.setStationCode(station.getCode().toString());
                        bus.setStationName(station.getName());
                        roadConditions.add(bus);
                    }
                }
                for (RTBusBaseInfo ur : userReports) {
                    for (RTBusBaseInfo rc : roadConditions) {
                        if (ur.getStationSeq() == rc.getStationSeq()) {
                            rc.setRoadCondition(ur.getRoadCondition());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e1) {
            LogUtil.logError("RouteSetBusDetailStationPortaitAdapter", "", e1);
        }
    }

    /**
     * Tag-based counterpart of bindBusInfo for rows already on screen: it picks the slot by
     * stationstate in the same way and binds the head image, seat icon, plate and count, but no
     * advert logo. Nothing happens when the station's seq label is not found, as when the row is
     * not on screen. Other missing views throw, and the exception is logged.
     */
    private void updateBusInfo(RTBusBaseInfo bus) {
        int seq = bus.getStationSeq();
        int stationstate = bus.getStationstate();
        try {
            int busPosition = 1;
            if (stationstate == 2) {
                busPosition = 2;
            }
            // carOneLayout and carTwoLayout here are the plate layouts (layoutCarNumber tags), the
            // same views bindBusInfo passes to bindCarNumber.
            RelativeLayout carOneLayout = (RelativeLayout) listView.findViewWithTag("layoutCarNumberOne_" + seq);
            ImageView carNumberOneImage = (ImageView) listView.findViewWithTag("imgCarNumberOne_" + seq);
            TextView carNumberOneText = (TextView) listView.findViewWithTag("tvCarNumberOne_" + seq);
            ImageView carOneImage = (ImageView) listView.findViewWithTag("imgCarOne_" + seq);
            GifView carOneWarnText = (GifView) listView.findViewWithTag("mYJGif_" + seq);
            RelativeLayout carCountOneLayout = (RelativeLayout) listView.findViewWithTag("layoutCarCountOne_" + seq);
            TextView carCountOneText = (TextView) listView.findViewWithTag("tvCarCountOne_" + seq);
            TextView stationSeqText = (TextView) listView.findViewWithTag("tvStationSeq_" + seq);
            CircularImage ciImg1 = (CircularImage) listView.findViewWithTag("headImg_" + seq); // 站点1车友头像
            CircularImage ciImg2 = (CircularImage) listView.findViewWithTag("headImg2_" + seq); // 站点2车友头像
            RelativeLayout carTwoLayout = (RelativeLayout) listView.findViewWithTag("layoutCarNumberTwo_" + seq);
            RelativeLayout carNotWarnImageMain = (RelativeLayout) listView.findViewWithTag("layoutMain1_" + seq);
            ImageView carTwoImage = (ImageView) listView.findViewWithTag("imgCarNumberTwo_" + seq);
            TextView carNumberTwoText = (TextView) listView.findViewWithTag("tvCarNumberTwo_" + seq);
            ImageView carnumber2 = (ImageView) listView.findViewWithTag("imgCarTwo_" + seq);
            GifView carOneWarnText1 = (GifView) listView.findViewWithTag("mYJGif1_" + seq);
            RelativeLayout carCountTwoLayout = (RelativeLayout) listView.findViewWithTag("layoutCarCountTwo_" + seq);
            TextView carCountTwoText = (TextView) listView.findViewWithTag("tvCarCountTwo_" + seq);
            if (stationSeqText != null) {
                stationSeqText.setText(getStationLabel(seq));
                if (busPosition == 1) {
                    carOneImage.setVisibility(View.VISIBLE);
                    if (bus.getWarn() == 1) {
                        carOneWarnText.setVisibility(View.VISIBLE);
                        carOneWarnText.setGifImage(R.drawable.current_station_one);
                    }
                    stationSeqText.setVisibility(View.INVISIBLE);

                    loadHeadImage(seq, 0, ciImg1);
                    setSeatStatusBackground(carOneImage, bus.getSeatStatus(), currentSeq - seq, 1);
                    bindCarNumber(busPosition, seq, bus.getBusNo(), bus.getBusDataType(), carNumberOneText,
                            carNumberTwoText, carOneLayout, carTwoLayout);

                    // 车辆数
                    if (bus.getBusNum() > 1) {
                        LogUtil.logDebug("RouteSetBusDetailStationPortaitAdapter", "==88==  "
                                + (carCountOneLayout == null));
                        carCountOneLayout.setVisibility(View.VISIBLE);
                        carCountOneText.setVisibility(View.VISIBLE);
                        carCountOneText.setText(bus.getBusNum() + "");
                    }
                } else {
                    carnumber2.setVisibility(View.VISIBLE);
                    carNotWarnImageMain.setVisibility(View.VISIBLE);
                    if (bus.getWarn() == 1) {
                        carOneWarnText1.setVisibility(View.VISIBLE);
                        carOneWarnText1.setGifImage(R.drawable.current_station_one);
                    }

                    loadHeadImage(seq, 2, ciImg2);
                    setSeatStatusBackground(carnumber2, bus.getSeatStatus(), currentSeq - seq, 2);
                    bindCarNumber(busPosition, seq, bus.getBusNo(), bus.getBusDataType(), carNumberOneText,
                            carNumberTwoText, carOneLayout, carTwoLayout);

                    // 车辆数
                    if (bus.getBusNum() > 1) {
                        carCountTwoLayout.setVisibility(View.VISIBLE);
                        carCountTwoText.setVisibility(View.VISIBLE);
                        carCountTwoText.setText(bus.getBusNum() + "");
                    }
                }
            }
        } catch (Exception e1) {
            LogUtil.logError("RouteSetBusDetailStationPortaitAdapter", "Adapter刷新实时公交 ", e1);
        }
    }

    /**
     * Clears the rows of the buses currently in reportedBuses, so it must run before that list is
     * replaced; otherwise rows of buses that have moved away would keep their old bus views.
     */
    private void clearAllBuses() {
        if (!CollectionUtils.isEmpty(reportedBuses)) {
            for (RTBusBaseInfo bus : reportedBuses) {
                if (bus != null) {
                    clearStationViews(bus.getStationSeq());
                }
            }
        }
    }

    /**
     * For one on-screen station, hides the car images, warning GIFs, car and count layouts, counts
     * and head images, restores the seq label and empties both plate texts. Only the seq label is
     * null-checked; if another view is missing, the exception is logged and the remaining views
     * keep their state. Plate layouts, logos and mainLayout1 are not reset here.
     */
    private void clearStationViews(int seq) {
        try {
            TextView carNumberOneText = (TextView) listView.findViewWithTag("tvCarNumberOne_" + seq);
            RelativeLayout carOneLayout = (RelativeLayout) listView.findViewWithTag("layoutCarOne_" + seq);
            ImageView carNumberOneImage = (ImageView) listView.findViewWithTag("imgCarOne_" + seq);
            GifView carOneWarnText = (GifView) listView.findViewWithTag("mYJGif_" + seq);
            RelativeLayout carCountOneLayout = (RelativeLayout) listView.findViewWithTag("layoutCarCountOne_" + seq);
            TextView carCountOneText = (TextView) listView.findViewWithTag("tvCarCountOne_" + seq);
            TextView stationSeqText = (TextView) listView.findViewWithTag("tvStationSeq_" + seq);
            TextView carNumberTwoText = (TextView) listView.findViewWithTag("tvCarNumberTwo_" + seq);
            RelativeLayout carTwoLayout = (RelativeLayout) listView.findViewWithTag("layoutCarTwo_" + seq);
            ImageView imgCarOne = (ImageView) listView.findViewWithTag("imgCarTwo_" + seq);
            GifView carTwoWarnText = (GifView) listView.findViewWithTag("mYJGif1_" + seq);
            RelativeLayout carCountTwoLayout = (RelativeLayout) listView.findViewWithTag("layoutCarCountTwo_" + seq);
            TextView carCountTwoText = (TextView) listView.findViewWithTag("tvCarCountTwo_" + seq);

            CircularImage headImg1 = (CircularImage) listView.findViewWithTag("headImg_" + seq); // 站点1车友头像
            CircularImage headImg2 = (CircularImage) listView.findViewWithTag("headImg2_" + seq); // 站点2车友头像
            if (stationSeqText != null) {

                stationSeqText.setText(getStationLabel(seq));
                imgCarOne.setVisibility(View.INVISIBLE);
                carNumberOneImage.setVisibility(View.INVISIBLE);
                stationSeqText.setVisibility(View.VISIBLE);
                carNumberOneText.setText("");
                carNumberTwoText.setText("");
                carOneLayout.setVisibility(View.INVISIBLE);
                carTwoLayout.setVisibility(View.INVISIBLE);
                carCountOneText.setVisibility(View.INVISIBLE);
                carCountTwoText.setVisibility(View.INVISIBLE);
                carCountOneLayout.setVisibility(View.INVISIBLE);
                carCountTwoLayout.setVisibility(View.INVISIBLE);
                headImg1.setVisibility(View.INVISIBLE);
                headImg2.setVisibility(View.INVISIBLE);
                carOneWarnText.setVisibility(View.INVISIBLE);
                carTwoWarnText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e1) {
            LogUtil.logError("RouteSetBusDetailStationPortaitAdapter", "Adapter清理实时公交 ", e1);
        }
    }

    /**
     * Copies each seat report's status onto the first reported bus with the same non-blank id, and
     * does nothing when either list is empty. resetBusInfos calls it after reloading the bus list,
     * so new bus objects keep seat data received earlier.
     */
    private void syncSeatStatus() {
        try {
            if (!CollectionUtils.isAnyEmpty(seatInfos, reportedBuses)) {
                for (RTBusBaseInfo seat : seatInfos) {
                    if (!StringUtils.isBlank(seat.getBusId())) {
                        for (RTBusBaseInfo bus : reportedBuses) {
                            if (!StringUtils.isBlank(bus.getBusId()) && seat.getBusId().equals(bus.getBusId())) {
                                bus.setSeatStatus(seat.getSeatStatus());
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError("RouteSetBusDetailStationPortaitAdapter", "", e);
        }
    }

    /**
     * A position at or past the end of stations yields null.
     */
    public BaseStation getStation(int position) {
        // A negative position passes this check and makes stations.get throw
        // IndexOutOfBoundsException.
        if (stations.size() <= position) {
            return null;
        }
        return stations.get(position);
    }

    /**
     * Resets stations, buses, road data, user reports and currentSeq. It keeps stationNotices,
     * seatInfos and the cached head bitmap, and it does not notify the list, so the caller must
     * call notifyDataSetChanged to redraw.
     */
    public void clearAll() {
        stations.clear();
        reportedBuses.clear();
        roadConditions.clear();
        userReports.clear();
        currentSeq = -1;
    }

    /**
     * Keeps one report per station seq: an older report for the same seq is removed and the new
     * one is appended. The merge then writes it into roadConditions, visible rows are redrawn
     * through their tags, and notifyDataSetChanged rebinds the rest. A null report is ignored.
     */
    public void addUserReport(RTBusBaseInfo bus) {
        if (bus == null) {
            return;
        }

        if (userReports == null) {
            userReports = new ArrayList<RTBusBaseInfo>();
        }

        int index = -1;
        for (int i = 0; i < userReports.size(); i++) {
            if (bus.getStationSeq() == userReports.get(i).getStationSeq()) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            userReports.remove(index);
        }
        userReports.add(bus);
        mergeRoadConditions();

        for (RTBusBaseInfo rc : roadConditions) {
            if (rc != null) {
                updateRoadCondition(rc);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 显示和隐藏站点提醒
     */
    public void setStationNotices(List<StationNoticeDetail> notices) {
        // Hides the icons of the previous notices before the list is replaced, then shows icons
        // for the new ones. Only rows on screen change now; the others follow at their next bind
        // through updateNoticeIcon. A null or empty list leaves no notices.
        if (!CollectionUtils.isEmpty(stationNotices)) {
            for (StationNoticeDetail sn : stationNotices) {
                setNoticeVisible(sn, true);
            }
        }
        stationNotices.clear();
        if (!CollectionUtils.isEmpty(notices)) {
            stationNotices.addAll(notices);
            for (StationNoticeDetail sn : stationNotices) {
                setNoticeVisible(sn, false);
            }
        }
    }

    /**
     * Redraws bus positions on visible rows without rebinding: each row that holds a bus is
     * cleared first, then each bus is drawn. A bus is skipped only when it has the same seq and
     * station state as the bus just before it, so [(5,1),(5,1),(6,2)] draws two buses, while a
     * non-adjacent duplicate is drawn again over the earlier one. prevPos starts at -100 so the
     * first bus is not skipped.
     */
    public void refreshBusInfo() {
        LogUtil.logInfo("RouteSetBusDetailStationPortaitAdapter", "刷新公交信息...................");
        if (!CollectionUtils.isEmpty(reportedBuses)) {
            clearAllBuses();
            int prevSeq = 0;
            int prevPos = -100;
            for (RTBusBaseInfo bus : reportedBuses) {
                if (bus == null) {
                    continue;
                }
                if (prevSeq == bus.getStationSeq() && bus.getStationstate() == prevPos) {
                    continue;
                } else {
                    prevSeq = bus.getStationSeq();
                    prevPos = bus.getStationstate();
                    updateBusInfo(bus);
                }
            }
        }
    }

    /**
     * The current station drives the styling, plate colours and seat icons of every row, so the
     * whole list is rebound.
     */
    public void setCurrentSeq(int seq) {
        currentSeq = seq;
        notifyDataSetChanged();
    }

    /**
     * Null buses and buses without an id are ignored. A bus whose id is already listed only
     * updates that entry's seat status; its station and state stay as they were. A new bus goes to
     * the front of the list, so resetStationViews prefers it over earlier buses in the same slot.
     * Visible rows are then redrawn through refreshBusInfo.
     */
    public void addReportedBus(RTBusBaseInfo busInfo) {
        if (busInfo != null) {
            LogUtil.logDebug("RouteSetBusDetailStationPortaitAdapter",
                    "=======addReportRTBusInfo => " + busInfo.getBusId() + "   " + busInfo.getStationSeq());
        }
        if (busInfo == null || StringUtils.isBlank(busInfo.getBusId())) {
            return;
        }

        if (reportedBuses == null) {
            reportedBuses = new ArrayList<RTBusBaseInfo>();
        }

        boolean matched = false;
        for (RTBusBaseInfo bus : reportedBuses) {
            if (busInfo.getBusId().equals(bus.getBusId())) {
                bus.setSeatStatus(busInfo.getSeatStatus());
                matched = true;
                break;
            }
        }
        if (!matched) {
            reportedBuses.add(0, busInfo);
        }
        refreshBusInfo();
    }

    /**
     * Builds one placeholder per station when no road data exists, sets each entry to 0, copies
     * the incoming conditions by seq, then applies the user reports again so they override the
     * incoming list. Only visible rows are redrawn; there is no notifyDataSetChanged here, so
     * off-screen rows pick up the data at their next bind.
     */
    public void resetRoadConditions(List<RTBusBaseInfo> conditionlist) {
        LogUtil.logInfo("RouteSetBusDetailStationPortaitAdapter", "重设路况信息 .........................");
        if (CollectionUtils.isEmpty(roadConditions)) {
            roadConditions = new ArrayList<RTBusBaseInfo>();
            for (BaseStation station : stations) {
                RTBusBaseInfo bus = new RTBusBaseInfo();
                bus.setStationSeq(station.getSeq());
                bus.setStationCode(station.getCode().toString());
                bus.setStationName(station.getName());
                roadConditions.add(bus);
            }
        }
        for (RTBusBaseInfo r : roadConditions) {
            r.setRoadCondition(0);
        }
        if (!CollectionUtils.isEmpty(conditionlist)) {
            for (RTBusBaseInfo ur : conditionlist) {
                for (RTBusBaseInfo rc : roadConditions) {
                    if (ur.getStationSeq() == rc.getStationSeq()) {
                        rc.setRoadCondition(ur.getRoadCondition());
                        break;
                    }
                }
            }
        }
        mergeRoadConditions();
        for (RTBusBaseInfo rc : roadConditions) {
            if (rc != null) {
                updateRoadCondition(rc);
            }
        }
    }

    /**
     * Keeps one seat report per bus id, replacing any older one, and copies it onto the live
     * buses. The bus list is copied before resetBusInfos is called, because that method clears
     * reportedBuses before it reads its argument; passing reportedBuses itself would leave the
     * adapter with no buses.
     */
    public void addSeatInfo(RTBusBaseInfo seat) {
        if (seat == null || StringUtils.isBlank(seat.getBusId())) {
            return;
        }
        if (seatInfos == null) {
            seatInfos = new ArrayList<RTBusBaseInfo>();
        }

        int index = -1;
        for (int i = 0; i < seatInfos.size(); i++) {
            if (seat.getBusId().equals(seatInfos.get(i).getBusId())) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            seatInfos.remove(index);
        }
        seatInfos.add(seat);
        syncSeatStatus(); // 同步座位状态到实时公交

        if (!CollectionUtils.isAnyEmpty(seatInfos, reportedBuses)) {
            List<RTBusBaseInfo> _reportedBuses = new ArrayList<RTBusBaseInfo>();
            _reportedBuses.addAll(reportedBuses);
            resetBusInfos(_reportedBuses);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置站点列表
     */
    public void setStations(List<BaseStation> stations) {
        // Replaces the station list; null or empty input leaves it empty. No notify is issued
        // here.
        this.stations.clear();
        if (!CollectionUtils.isEmpty(stations)) {
            this.stations.addAll(stations);
        }
    }


    /**
     * Replaces the live bus list. The old rows are cleared from the previous list before it is
     * emptied. Seat data is applied to the new buses, consecutive duplicates (same seq and state)
     * are skipped as in refreshBusInfo, and a bus in state 2 at the last station's seq is not
     * drawn. A null or empty list leaves no buses and issues no notify.
     */
    public void resetBusInfos(List<RTBusBaseInfo> busList) {
        LogUtil.logDebug("RouteSetBusDetailStationPortaitAdapter", ">>>>>>> 重设公交信息  >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        clearAllBuses();
        reportedBuses.clear();

        if (!CollectionUtils.isEmpty(busList)) {
            reportedBuses.addAll(busList);
            syncSeatStatus();
            // endSeq stays -1 when there are no stations, so no bus is skipped as being at the
            // terminus.
            int endSeq = -1;
            if (!CollectionUtils.isEmpty(stations)) {
                endSeq = stations.get(stations.size() - 1).getSeq();
            }
            int prevSeq = 0;
            int prevPos = -100;
            for (RTBusBaseInfo bus : reportedBuses) {
                if (bus == null) {
                    continue;
                }
                if (prevSeq == bus.getStationSeq() && bus.getStationstate() == prevPos) {
                    continue;
                } else {
                    // prevSeq and prevPos are updated before the terminus check, so a skipped
                    // terminal bus still counts as the previous bus when the next one is checked
                    // for duplicates.
                    prevSeq = bus.getStationSeq();
                    prevPos = bus.getStationstate();
                    if (prevSeq == endSeq && bus.getStationstate() == 2) { // 终点站不显示此状态的车辆
                        continue;
                    }
                    updateBusInfo(bus);
                }
            }
            notifyDataSetChanged();
        }
    }

}
