package com.bravavex.app.adapter.sharelocation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.ui.share.ShareLocationFriendHelp2;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for share-location entries in the friend list. Each row shows distance, run time
 * and average speed, plus two buttons whose labels follow the share status.
 */
public class ShareLocationFriendAdapter extends AbstractXListViewAdapter<ShareLocation> {

    /**
     * Package-private so the row listeners in this package can forward clicks and button taps to
     * it.
     */
    ShareLocationFriendHelp2 friendHelper;
    private PostListShowUtil viewHelper;

    public ShareLocationFriendAdapter(Context context, Activity mActivity, ShareLocationFriendHelp2 friendHelp,
                                      BaseApplication base, AsyncSmallImageLoader asyncImageLoader, XListView listView,
                                      List<ShareLocation> dataList1) {
        super(context, mActivity, base, listView, null, asyncImageLoader, dataList1);
        friendHelper = friendHelp;
        this.viewHelper = new PostListShowUtil(mActivity, base);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder viewHolder;
        // Only a freshly inflated row looks up its child views. A recycled row reuses the holder
        // kept in its tag, so every field below must be rebound for the new position.
        if (convertView == null) {
            viewHolder = new FriendViewHolder(ShareLocationFriendAdapter.this);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_location_list_item2, null);
            viewHolder.a = (ImageView) convertView.findViewById(R.id.head_img);
            viewHolder.b = (TextView) convertView.findViewById(R.id.username);
            viewHolder.c = (TextView) convertView.findViewById(R.id.distance_txt);
            viewHolder.d = (TextView) convertView.findViewById(R.id.usetime_txt);
            viewHolder.e = (TextView) convertView.findViewById(R.id.speed_txt);
            viewHolder.f = (TextView) convertView.findViewById(R.id.startaddress_txt);
            viewHolder.g = (TextView) convertView.findViewById(R.id.endaddress_txt);
            viewHolder.h = (TextView) convertView.findViewById(R.id.time_txt);
            viewHolder.i = (RelativeLayout) convertView.findViewById(R.id.left_layout);
            viewHolder.j = (TextView) convertView.findViewById(R.id.left_status_txt);
            viewHolder.k = (RelativeLayout) convertView.findViewById(R.id.right_layout);
            viewHolder.l = (TextView) convertView.findViewById(R.id.right_status_txt);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FriendViewHolder) convertView.getTag();
        }

        ShareLocation location = dataList.get(position);
        bindView(viewHolder, position, location);
        bindListeners(viewHolder, location);

        // Listeners are created on every bind so they hold this position's entry, not the one a
        // recycled row showed before.
        convertView.setOnClickListener(new ShareItemClickListener(ShareLocationFriendAdapter.this, location));
        convertView.setOnLongClickListener(new ShareItemLongClickListener(ShareLocationFriendAdapter.this, location));

        return convertView;
    }

    private void bindListeners(FriendViewHolder holder, ShareLocation location) {
        // The listeners read the entry's status at click time, so a status changed by updateStatus
        // acts before the row is redrawn.
        holder.i.setOnClickListener(new AcceptClickListener2(ShareLocationFriendAdapter.this, location));
        holder.k.setOnClickListener(new RefuseClickListener2(ShareLocationFriendAdapter.this, location));
    }

    @SuppressWarnings("deprecation")
    private void bindView(FriendViewHolder holder, int position, ShareLocation location) {
        // Types 103 and 105 show a fixed label in place of the nickname.
        if (location.getType() == 103) {
            holder.b.setText("微信好友");
        } else if (location.getType() == 105) {
            holder.b.setText("QQ好友");
        } else {
            holder.b.setText(location.getNickName());
        }

        holder.h.setText(DateUtils.formatTimeAgo(location.getCreateTime()));
        showHeadImage(holder.a, location.getHeadImg(), position);

        String startAddress = location.getStartAddress();
        String endAddress = location.getEndAddress();
        // A blank address still gets its prefix, so the field never keeps a recycled row's
        // address.
        if (StringUtils.isBlank(startAddress)) {
            startAddress = "始: ";
        } else {
            startAddress = "始: " + startAddress;
        }

        if (StringUtils.isBlank(endAddress)) {
            endAddress = "终: ";
        } else {
            endAddress = "终: " + endAddress;
        }

        holder.f.setText(startAddress);
        holder.g.setText(endAddress);

        // Only the statuses listed here touch the buttons. Any other status leaves i, j, k and l
        // as a recycled row set them.
        int status = location.getStatus();
        // The left button accepts and the right one refuses, as AcceptClickListener2 and
        // RefuseClickListener2 decide.
        if (status == ShareStatus.SEND_SUCCESS.getCode()) { // 收到请求
            holder.i.setVisibility(View.VISIBLE);
            holder.j.setText("接受");
            holder.j.setBackgroundResource(R.drawable.j_018f);
            holder.j.setTextColor(mContext.getResources().getColor(R.color.media_menu_tx_color));

            holder.k.setVisibility(View.VISIBLE);
            holder.l.setText("拒绝");
            holder.l.setBackgroundResource(R.drawable.l_0190);
            holder.l.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else if (status == ShareStatus.SHARE_ING.getCode()) { // 分享中
            holder.i.setVisibility(View.VISIBLE);
            holder.j.setText("分享中");
            holder.j.setBackgroundResource(R.drawable.j_018f);
            holder.j.setTextColor(mContext.getResources().getColor(R.color.media_menu_tx_color));

            holder.k.setVisibility(View.VISIBLE);
            holder.l.setText("停止接收");
            holder.l.setBackgroundResource(R.drawable.l_0190);
            holder.l.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else if (status == ShareStatus.R_REFUSAL.getCode()) { // 接收者拒绝
            // Closed and refused states hide the left button and show only a label on the right,
            // which RefuseClickListener2 ignores.
            holder.i.setVisibility(View.GONE);

            holder.k.setVisibility(View.VISIBLE);
            holder.l.setBackgroundResource(R.drawable.l_0190);
            holder.l.setText("已拒绝");
            holder.l.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else if (status == ShareStatus.R_CLOSE.getCode()) { // 接收者关闭
            holder.i.setVisibility(View.GONE);

            holder.k.setVisibility(View.VISIBLE);
            holder.l.setBackgroundResource(R.drawable.l_0190);
            holder.l.setText("已关闭");
            holder.l.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else if (status == ShareStatus.U_CLOSE.getCode()) { // 用户关闭
            holder.i.setVisibility(View.GONE);

            holder.k.setVisibility(View.VISIBLE);
            holder.l.setBackgroundResource(R.drawable.l_0190);
            holder.l.setText("已关闭");
            holder.l.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else if (status == ShareStatus.U_CLOSE_NOTCONFIRM.getCode()) { // 未确认用户关闭
            holder.i.setVisibility(View.GONE);

            holder.k.setVisibility(View.VISIBLE);
            holder.l.setBackgroundResource(R.drawable.l_0190);
            holder.l.setText("已结束");
            holder.l.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else if (status == ShareStatus.SYSTEM_CLOSE.getCode()) { // 系统关闭
            holder.i.setVisibility(View.GONE);

            holder.k.setVisibility(View.VISIBLE);
            holder.l.setBackgroundResource(R.drawable.l_0190);
            holder.l.setText("已关闭");
            holder.l.setTextColor(mContext.getResources().getColor(R.color.gray));
        }

        // Below 1000 m the distance is truncated to whole metres, so 850.7 shows as "850m".
        double distance = location.getDistance(); // m
        String distanceStr;
        if (distance < 1000) { // 米
            distanceStr = (int) distance + "m";
        } else {
            // From 1000 m on, this keeps whole tens of metres, which is km with two decimals:
            // 12345 -> 1234 -> "12.34km", and 12000 -> 1200 -> "12km" with no ".0".
            distance = (int) (distance / 10);

            if (distance % 100 == 0) { // 千米
                distance = distance / 100;
                distanceStr = (int) distance + "km";
            } else {
                distance = distance / 100;
                distanceStr = distance + "km";
            }
        }

        // Run time is in seconds and is always truncated: 45 -> 45秒, 125 -> 2分钟, 3630 -> 1小时, 3725
        // -> 1小时2分钟.
        int useTime = location.getRunTime();
        String useTimeStr;
        if (useTime < 60) { // 单位：秒
            useTimeStr = useTime + "秒";
        } else if (useTime < 60 * 60) { // 单位：分钟
            useTimeStr = useTime / 60 + "分钟"; // 完整分钟数，不做四舍五入
        } else { // 单位：小时
            int hour = useTime / (60 * 60);
            int deal = useTime % (60 * 60);
            int minute = deal / 60; // 完整分钟数，不做四舍五入
            if (minute == 0) {
                useTimeStr = hour + "小时";
            } else {
                useTimeStr = hour + "小时" + minute + "分钟";
            }
        }

        String speedStr;
        // This must stay after the distance block, because from 1000 m on it reuses the km value
        // truncated there. Below 1000 m, distance still holds metres, hence the /1000. A run time
        // of 0 or less shows "0km/h" and avoids dividing by zero.
        if (useTime > 0) { // distance(km), useTime(秒)
            double distanceKm = location.getDistance() < 1000 ? distance / 1000 : distance;
            // Speed is kept to two decimals by truncation: 12 km over 1800 s -> 12*3600/1800*100 =
            // 2400 -> "24km/h".
            double speed = (int) (distanceKm * 60 * 60 / useTime * 100);

            if (speed % 100 == 0) {
                speedStr = (int) (speed / 100) + "km/h";
            } else {
                speedStr = speed / 100 + "km/h";
            }
        } else {
            speedStr = "0km/h";
        }

        holder.c.setText(distanceStr);
        holder.d.setText(useTimeStr);
        holder.e.setText(speedStr);
    }

    /**
     * Returns 0 rather than null when the list is empty.
     */
    public Long getFirstShareId() {
        if (CollectionUtils.isEmpty(dataList)) {
            return 0L;
        }
        return dataList.getFirst().getShareId();
    }

    /**
     * 更新分享列表中的位置信息
     *
     * @param location
     */
    public void updateLocation(ShareLocation location) {
        // Only the first row with the same share ID changes, and only its status, run time,
        // distance and update time. The list is not redrawn here.
        if (CollectionUtils.isAnyEmpty(dataList, location)) {
            return;
        }

        for (ShareLocation current : dataList) {
            if (current.getShareId() == location.getShareId()) {
                // 更新的项目
                current.setStatus(location.getStatus());
                current.setRunTime(location.getRunTime());
                current.setDistance(location.getDistance());
                current.setUpdateTime(location.getUpdateTime());
                break;
            }
        }
    }

    /**
     * 删除指定分享ID的项目
     *
     * @param shareId
     */
    public void removeLocation(Long shareId) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }

        // index2 stays -1 when no row matches, so nothing is removed. Only the first match goes.
        int index1 = -1;
        int index2 = -1;
        for (ShareLocation location : dataList) {
            ++index1;

            if (location.getShareId() == shareId) {
                index2 = index1;
                break;
            }
        }

        if (index2 >= 0 && index2 < dataList.size()) {
            dataList.remove(index2);
        }
    }

    /**
     * 更新分享状态
     *
     * @param shareId
     * @param status
     */
    public void updateStatus(Long shareId, int status) {
        // Changes only the first matching row and does not redraw the list.
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }

        for (ShareLocation current : dataList) {
            if (current.getShareId() == shareId) {
                // 更新的项目
                current.setStatus(status);
                break;
            }
        }
    }

    /**
     * 批量删除分享列表中的项目
     *
     * @param shareIds
     */
    public void removeLocations(List<Long> shareIds) {
        // A row is kept unless its ID is in shareIds, so every row with a listed ID goes,
        // duplicates included.
        if (CollectionUtils.isAnyEmpty(dataList, shareIds)) {
            return;
        }

        List<ShareLocation> tempList = new ArrayList<ShareLocation>();
        boolean isExists = false;
        for (ShareLocation location : dataList) {
            isExists = false;
            for (long shareId : shareIds) {
                if (location.getShareId() == shareId) {
                    // 需要删除的项目
                    isExists = true;
                    break;
                }
            }

            if (!isExists) { // 不是需要删除的项目
                tempList.add(location);
            }
        }

        // The list is cleared and refilled rather than replaced, so dataList stays the same
        // object.
        dataList.clear();
        dataList.addAll(tempList);
    }

    /**
     * 加载完成后，刷新实体集合
     *
     * @param dataList1
     * @param loadDirection
     */
    @Override
    public void addOrReplaceData(List<ShareLocation> dataList1, LoadDirection loadDirection) {
        // An empty batch returns early and leaves the current rows as they are.
        if (CollectionUtils.isEmpty(dataList1)) {
            return;
        }

        // 校验数据，过滤已经存在的记录
        List<ShareLocation> tempList = new ArrayList<ShareLocation>();
        if (!CollectionUtils.isEmpty(this.dataList)) {
            boolean isExists = false;
            // Existing rows whose ID is also in the batch are dropped first, so after the merge
            // those IDs hold the incoming copy.
            for (ShareLocation model1 : this.dataList) {
                isExists = false;

                for (ShareLocation model : dataList1) {
                    if (model.getShareId() == model1.getShareId()) {
                        isExists = true;
                        break;
                    }
                }

                if (!isExists) {
                    tempList.add(model1);
                }
            }

            this.dataList.clear();
            this.dataList.addAll(tempList);
        }

        // The base class merges by load direction, bounded by the share-location load and cache
        // sizes.
        super.addOrReplaceData(dataList1, loadDirection, ConfigCons.SHARE_LOC_LIST_LOAD_SIZE, ConfigCons.SHARE_LOC_LIST_CACHE_SIZE);
    }

    /**
     * Returns 0 rather than null when the list is empty.
     */
    public Long getLastShareId() {
        if (CollectionUtils.isEmpty(dataList)) {
            return 0L;
        }
        return dataList.getLast().getShareId();
    }

    /**
     * Each existing row takes the first entry with its ID. Entries that match no row are ignored,
     * not added.
     */
    public void updateLocations(List<ShareLocation> locationList) {
        if (CollectionUtils.isAnyEmpty(dataList, locationList)) {
            return;
        }

        for (ShareLocation location : dataList) {
            for (ShareLocation newLocation : locationList) {
                if (location.getShareId() == newLocation.getShareId()) {
                    location.setStatus(newLocation.getStatus());
                    location.setRunTime(newLocation.getRunTime());
                    location.setDistance(newLocation.getDistance());
                    location.setUpdateTime(newLocation.getUpdateTime());
                    break;
                }
            }
        }
    }
}
