/*
 * Holds one station row's child views, found once at inflation and stored in the root view's tag
 * so a reused row skips findViewById. refreshStations also fills short-lived instances from tag
 * lookups.
 */
package com.bravavex.app.adapter.routesetbus;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 *
 * @Description: 公交里程碑列表Holder
 *
 */
public class ViewHolder {

    /**
     * The adapter that created this holder; no code shown here reads it.
     */
    final RouteSetStationAdapter adapter;

    /** 最外层布局 **/
    LinearLayout rootLayout;
    /** 站点列表布局 **/
    LinearLayout mainLayout;
    /** 站点名称 **/
    TextView nameText;
    /** 站点名称(子) **/
    TextView subNameText;
    /** 站点状态 **/
    TextView conditionText;
    /** 站点序号 (始、数字、终) **/
    TextView seqText;
    /** 站点标志连接线 **/
    ImageView lineImage;
    /** 站点标志连接线 **/
    ImageView lineImage1;
    /** 站点标志连接线 **/
    ImageView lineImage2;
    /** 站点标志点 **/
    ImageView pointImage;
    /** 非当前站点显示的连接线 **/
    View lineView;

    protected ViewHolder(RouteSetStationAdapter adapter){
        super();
        this.adapter=adapter;
    }
}
