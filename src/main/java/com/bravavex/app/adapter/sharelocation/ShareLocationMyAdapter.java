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
import com.bravavex.app.ui.share.ShareLocationMyHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the user's own share-location entries. Each row shows profile fields (gender,
 * age, profession, signature) and one status label.
 */
public class ShareLocationMyAdapter extends AbstractXListViewAdapter<ShareLocation> {

    /**
     * Package-private so MyItemClickListener can reach it.
     */
    ShareLocationMyHelp myHelper;
    private PostListShowUtil viewHelper;

    public ShareLocationMyAdapter(Context context, Activity mActivity, ShareLocationMyHelp myHelper, BaseApplication base,
            AsyncSmallImageLoader asyncImageLoader, XListView listView, List<ShareLocation> dataList1) {
        super(context, mActivity, base, listView, null, asyncImageLoader, dataList1);
        this.myHelper = myHelper;
        this.viewHelper = new PostListShowUtil(mActivity, base);
    }

    // 根据文字显示类型设置各文本的字号
    private void setPlaceholderImages(ShareLocationListViewHolder viewHolder) {
        if (viewHolder == null)
            return;

        // Text show type 1 picks one set of dimens and any other value picks the other. Both
        // branches set the same views, so a recycled row never keeps the old size.
        if (DataCacheUtil.getTxtShowType(mActivity) == 1) {
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.b, R.dimen.b_046e);
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.c, R.dimen.c_0472);
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.d, R.dimen.c_0472);
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.f, R.dimen.c_0472);
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.h, R.dimen.h_0476);
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.g, R.dimen.g_0474);
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.j, R.dimen.j_0470);
        } else {
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.b, R.dimen.b_046d);
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.c, R.dimen.c_0471);
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.d, R.dimen.c_0471);
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.f, R.dimen.c_0471);
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.h, R.dimen.h_0475);
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.g, R.dimen.g_0473);
            StringUtils.setTextSizeFromDimen(mActivity.getResources(), viewHolder.j, R.dimen.j_046f);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ShareLocationListViewHolder viewHolder;
        // A fresh row looks up its views once. A recycled row reuses the holder in its tag, so
        // everything below is rebound per position.
        if (convertView == null) {
            viewHolder = new ShareLocationListViewHolder(ShareLocationMyAdapter.this);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_share_location_list_item, null);
            viewHolder.i = (RelativeLayout) convertView.findViewById(R.id.i_0459);
            viewHolder.a = (ImageView) convertView.findViewById(R.id.head_img);
            viewHolder.b = (TextView) convertView.findViewById(R.id.username);
            viewHolder.c = (TextView) convertView.findViewById(R.id.gender);
            viewHolder.d = (TextView) convertView.findViewById(R.id.age);
            viewHolder.f = (TextView) convertView.findViewById(R.id.profession);
            viewHolder.g = (TextView) convertView.findViewById(R.id.post_singnature);
            viewHolder.h = (TextView) convertView.findViewById(R.id.time_txt);
            viewHolder.e = (ImageView) convertView.findViewById(R.id.gender_image);
            viewHolder.j = (TextView) convertView.findViewById(R.id.text_friend_visitor_opt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShareLocationListViewHolder) convertView.getTag();
        }
        // Runs on every bind, not only after inflation, so a changed text show type also reaches
        // recycled rows.
        setPlaceholderImages(viewHolder);

        ShareLocation location = dataList.get(position);
        bindView(viewHolder, position, location);
        bindListeners(viewHolder, location);

        // New listeners on each bind hold this position's entry, not a recycled row's.
        convertView.setOnClickListener(new MyItemClickListener(ShareLocationMyAdapter.this, location));
        convertView.setOnLongClickListener(new ShareLocationItemLongClickListener(this, location));

        return convertView;
    }

    @SuppressWarnings("deprecation")
    private void bindView(ShareLocationListViewHolder viewHolder, int position, ShareLocation location) {
        LogUtil.logError("ccc", "<<<<<< cc @@@@@@@@"+ location.getNickName()+"  "+location.getType());
        // Types 103 and 105 show a fixed label in place of the nickname.
        if (location.getType() == 103) {
            viewHolder.b.setText("微信好友");
        } else if (location.getType() == 105) {
            viewHolder.b.setText("QQ好友");
        } else {
            viewHolder.b.setText(location.getNickName());
        }

        // 性别
        this.viewHelper.setSexIconWithState(viewHolder.c, viewHolder.e, location.getSex(), location.getType());

        // 年龄
        this.viewHelper.setAgeText(viewHolder.d, location.getBirthday());

        // 职业
        this.viewHelper.setProfessionText(viewHolder.f, location.getProfession());

        // 个性签名
        viewHolder.g.setText(StringUtils.signatureOrPlaceholder(location.getSignature()));

        // 分享时间
        viewHolder.h.setText(DateUtils.formatTimeAgo(location.getCreateTime()));

        showHeadImage(viewHolder.a, location.getHeadImg(), position);

        // SEND_SUCCESS and SHARE_ING both show "分享中". A status outside this list leaves j as a
        // recycled row set it.
        int status = location.getStatus();
        if (status == ShareStatus.SEND_SUCCESS.getCode()) { // 发送成功（分享中）
            viewHolder.j.setText("分享中");
            viewHolder.j.setBackgroundResource(R.drawable.j_018f);
            viewHolder.j.setTextColor(mContext.getResources().getColor(R.color.media_menu_tx_color));
        } else if (status == ShareStatus.SHARE_ING.getCode()) { // 分享中
            viewHolder.j.setText("分享中");
            viewHolder.j.setBackgroundResource(R.drawable.j_018f);
            viewHolder.j.setTextColor(mContext.getResources().getColor(R.color.media_menu_tx_color));
        } else if (status == ShareStatus.R_CLOSE.getCode()) { // 接收者关闭（已结束）
            viewHolder.j.setText("已结束");
            viewHolder.j.setBackgroundResource(R.drawable.l_0190);
            viewHolder.j.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else if (status == ShareStatus.R_REFUSAL.getCode()) { // 接收者拒绝（被拒绝）
            viewHolder.j.setText("被拒绝");
            viewHolder.j.setBackgroundResource(R.drawable.l_0190);
            viewHolder.j.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else if (status == ShareStatus.U_CLOSE.getCode()) { // 用户关闭（已关闭）
            viewHolder.j.setText("已关闭");
            viewHolder.j.setBackgroundResource(R.drawable.l_0190);
            viewHolder.j.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else if (status == ShareStatus.U_CLOSE_NOTCONFIRM.getCode()) { // 未确认用户关闭（已关闭）
            viewHolder.j.setText("已关闭");
            viewHolder.j.setBackgroundResource(R.drawable.l_0190);
            viewHolder.j.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else if (status == ShareStatus.SYSTEM_CLOSE.getCode()) { // 系统关闭（已关闭）
            viewHolder.j.setText("已关闭");
            viewHolder.j.setBackgroundResource(R.drawable.l_0190);
            viewHolder.j.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
    }

    private void bindListeners(ShareLocationListViewHolder holder, ShareLocation location) {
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
        // Only the first row with the same ID changes: status, run time, distance and update time.
        // There is no redraw here.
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

        // index2 stays -1 when nothing matches, so nothing is removed. Only the first match goes.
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
     * 批量删除分享列表中的项目
     *
     * @param shareIds
     */
    public void removeLocations(List<Long> shareIds) {
        // Every row whose ID is in shareIds is dropped, duplicates included.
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

        // The list is refilled in place, so dataList stays the same object.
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
        // An empty batch leaves the current rows untouched.
        if (CollectionUtils.isEmpty(dataList1)) {
            return;
        }

        // 校验数据，过滤已经存在的记录
        List<ShareLocation> tempList = new ArrayList<ShareLocation>();
        if (!CollectionUtils.isEmpty(this.dataList)) {
            boolean isExists = false;
            // Rows whose ID is also in the batch are dropped first, so the merged list holds the
            // incoming copy of each.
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

        // The base class merges by direction, bounded by the share-location load and cache sizes.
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
     * Each row takes the first entry with its ID. Unmatched entries are not added.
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
