/*
 * List adapter that draws a route's stations as a vertical track of numbered rows. getView reuses
 * or inflates a row, sets text sizes, shows the start icon, middle line or end icon by position,
 * then colors the texts. The mode, together with startIndex and endIndex, decides which stations
 * are active. Mode 2 dims the stations up to the start, and mode 1 dims the stations from the end
 * onward.
 */
package com.bravavex.app.adapter.chat2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点列表适配器，以图形化的方式展示某条线路的站点序列
 */
public class StationListAdapter extends BaseAdapter {

    /**
     * -1 means no start station. Mode 1 highlights its name, and mode 2 dims it and every earlier
     * station.
     */
    private int startIndex = -1;

    /**
     * -1 means no end station. Mode 1 dims it and every later station, and mode 2 gives its name a
     * fixed color.
     */
    private int endIndex = -1;

    private Context context;

    private List<BaseStation> stations;

    /**
     * Only 1 and 2 have meaning here. Any other value leaves every station active and colors rows
     * through the mode 2 branch.
     */
    private int mode;

    public StationListAdapter(Context context, List<BaseStation> stations, int mode) {
        this.context = context;
        // The caller's list is kept rather than copied, so later changes show on the next redraw.
        // Null becomes an empty list.
        this.stations = stations;
        this.mode = mode;
        if(this.stations == null){
            this.stations = new ArrayList<>();
        }
    }

    private void applyStationIcons(StationRowHolder holder) {
        if (holder == null) {
            return;
        }
        // Display setting 1 selects the larger font size for both texts, and any other value
        // selects the normal size.
        if (DataCacheUtil.getTxtShowType(context) == 1) {// 大字体
            StringUtils.setTextSizeFromDimen(context.getResources(), holder.indexText,
                    R.dimen.font_middle);
            StringUtils.setTextSizeFromDimen(context.getResources(), holder.nameText,
                    R.dimen.font_middle);
        } else {// 正常字体
            StringUtils.setTextSizeFromDimen(context.getResources(), holder.indexText,
                    R.dimen.font_Smiddle);
            StringUtils.setTextSizeFromDimen(context.getResources(), holder.nameText,
                    R.dimen.font_Smiddle);
        }
    }

    /**
     * The first row shows only the start icon and dot, and the last row shows the tail line and
     * end icon. All other rows show the up and middle lines. A single-station list takes the
     * first-row branch because position 0 is checked first.
     */
    private void updateLineVisibility(StationRowHolder holder, int position) {
        if (position == 0) { // first item
            holder.lineTail.setVisibility(View.GONE);
            holder.lineUp.setVisibility(View.GONE);
            holder.startIcon.setVisibility(View.VISIBLE);
            holder.endIcon.setVisibility(View.GONE);
            holder.lineMiddle.setVisibility(View.GONE);
            holder.startDot.setVisibility(View.VISIBLE);
            return;
        }
        if (position == stations.size() - 1) { // last item
            holder.lineTail.setVisibility(View.VISIBLE);
            holder.endIcon.setVisibility(View.VISIBLE);
            holder.lineUp.setVisibility(View.GONE);
            holder.startIcon.setVisibility(View.GONE);
            holder.lineMiddle.setVisibility(View.GONE);
            holder.startDot.setVisibility(View.GONE);
            return;
        }
        holder.lineTail.setVisibility(View.GONE);
        holder.endIcon.setVisibility(View.GONE);
        holder.lineUp.setVisibility(View.VISIBLE);
        holder.startIcon.setVisibility(View.GONE);
        holder.lineMiddle.setVisibility(View.VISIBLE);
        holder.startDot.setVisibility(View.GONE);
    }

    private void updateTextColors(StationRowHolder holder, int position) {
        boolean active = this.isActive(position);
        if (mode == 1) {
            if (active) {
                holder.indexText.setTextColor(Color.BLACK);
                holder.nameText.setTextColor(Color.BLACK);
            } else {
                // Inactive stations use one fixed color for both the number and the name.
                holder.indexText.setTextColor(-5395027);
                holder.nameText.setTextColor(-5395027);
            }
            // The start station overrides the active or inactive colors: its name uses the blues
            // color and its number stays black.
            if (position == this.startIndex) {
                holder.nameText
                        .setTextColor(this.context.getResources().getColor(R.color.blues));
                holder.indexText.setTextColor(Color.BLACK);
            }
        } else {
            // In every mode except 1, the end station's name gets its own fixed color whether it
            // is active or not, and its number is forced to black.
            if (active) {
                holder.indexText.setTextColor(Color.BLACK);
                holder.nameText.setTextColor(Color.BLACK);
                if (position == this.endIndex) {
                    holder.nameText.setTextColor(-38551);
                    holder.indexText.setTextColor(Color.BLACK);
                }
            } else {
                holder.indexText.setTextColor(-5395027);
                holder.nameText.setTextColor(-5395027);
                if (position == this.endIndex) {
                    holder.nameText.setTextColor(-38551);
                    holder.indexText.setTextColor(Color.BLACK);
                }
            }
        }
    }

    private String formatStationNumber(int i) {
        // Rows are numbered from 1. For example, position 0 shows "1".
        return "" + (i + 1);
    }

    /**
     * No redraw is triggered here, so the list must be refreshed for a new start to show.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * No redraw is triggered here, so the list must be refreshed for a new end to show.
     */
    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * Example: in mode 2 with startIndex 3, positions 0 to 3 are inactive and positions 4 onward
     * are active. In mode 1 with endIndex 5, positions 5 onward are inactive. A negative index
     * leaves every station active.
     */
    public boolean isActive(int i) {
        boolean active = true;
        if (this.mode == 2) {
            if (this.startIndex >= 0 && i <= this.startIndex) {
                active = false;
            }
        } else if (this.mode == 1) {
            if (this.endIndex >= 0 && i >= this.endIndex) {
                active = false;
            }
        }
        return active;
    }

    @Override
    public int getCount() {
        return this.stations.size();
    }

    @Override
    public Object getItem(int i) {
        return this.stations.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return (long) i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        StationRowHolder holder;
        if (view == null) {
            holder = new StationRowHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.row_po_index_station_lay, null);
            holder.row = (RelativeLayout) view.findViewById(R.id.ly_index);
            holder.indexText = (TextView) view.findViewById(R.id.tv_index);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.lineUp = (ImageView) view.findViewById(R.id.line_top);
            holder.lineMiddle = (ImageView) view.findViewById(R.id.line_mid);
            holder.lineTail = (ImageView) view.findViewById(R.id.line_btm);
            holder.startIcon = (ImageView) view.findViewById(R.id.iv_start);
            holder.endIcon = (ImageView) view.findViewById(R.id.iv_end);
            holder.startDot = (ImageView) view.findViewById(R.id.iv_start_dot);
            view.setTag(holder);
        } else {
            holder = (StationRowHolder) view.getTag();
        }
        // Sizes and track pieces are reset on every call because a recycled row still carries the
        // previous station's state.
        this.applyStationIcons(holder);
        this.updateLineVisibility(holder, position);
        BaseStation station = this.stations.get(position);
        holder.indexText.setText(this.formatStationNumber(position));
        holder.nameText.setText(station.getName());
        // Colors are applied last, after the text is set, so they replace whatever the recycled
        // row showed.
        this.updateTextColors(holder, position);
        return view;
    }

}
