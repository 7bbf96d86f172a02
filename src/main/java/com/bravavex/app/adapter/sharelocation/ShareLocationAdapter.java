/*
 * Shows location-share entries in a list: getView reuses row views through ViewHolder, applies the
 * text size setting, fills profile fields and the status-dependent accept and refuse buttons, then
 * attaches new listeners bound to that row's ShareLocation, which call back into friendHelp. The
 * public update and remove methods edit the inherited dataList in place, matching entries by share
 * ID, and none of them asks the list to redraw. addOrReplaceData first drops current entries that
 * reappear in an incoming batch, then passes the batch to the superclass.
 */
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
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: [实时位置适配器]<br>
 * @title ShareLocationAdapter.java
 * @package com.bravavex.app.adapter.sharelocation
 */
public class ShareLocationAdapter extends AbstractXListViewAdapter<ShareLocation> {
	
	/**
	 * Shared formatter for the sex, age and profession fields, built once in the constructor from
	 * the same activity and application.
	 */
	private PostListShowUtil helper;
	
	/**
	 * Package-private so the row listeners can reach it; it receives every accept, refuse, tap and
	 * long press.
	 */
	ShareLocationFriendHelp2 friendHelp;

    public ShareLocationAdapter(Context context, Activity mActivity, ShareLocationFriendHelp2 friendHelp,
                                BaseApplication application, AsyncSmallImageLoader imageLoader,
                                XListView listView, List<ShareLocation> dataList) {
        super(context, mActivity, application, listView, null, imageLoader, dataList);
        this.friendHelp=friendHelp;
        this.helper=new PostListShowUtil(mActivity, application);
    }
	
	/**
     * <p>Description: 获取第一条数据的分享ID，为空时返回0</p>
     * @return
     */
	public Long getFirstShareId(){
        // An empty list yields 0 instead of calling getFirst on it; otherwise the head entry's ID
        // is returned.
        if(CollectionUtils.isEmpty(dataList))return 0l;
		return dataList.getFirst().getShareId();
	}
	
	/**
	 * <p>Description: 修改数据项状态</p>
	 * @param shareId
	 * @param status
	 */
	public void updateStatus(Long shareId,int status){
		// Changes only the first entry with a matching share ID, and only its status; the row
		// shows the new state once it is rebound, since nothing here refreshes the list.
		if(CollectionUtils.isEmpty(dataList)) return;
		for (ShareLocation sl : dataList) {
			if(sl.getShareId() == shareId){
				sl.setStatus(status);
				break;
			}
		}
	}
	
	/**
	 * <p>Description: 批量更新位置数据</p>
	 * @param slList
	 */
	public void updateItems(List<ShareLocation> slList){
		// For each current entry, copies status, run time, distance and update time from the first
		// incoming entry with the same share ID; other fields stay. Incoming IDs not already
		// present are ignored, e.g. current IDs [5,7] and incoming [7,9] update only 7 and drop 9.
		if(CollectionUtils.isAnyEmpty(dataList,slList)) return;
		for (ShareLocation sl1 : dataList) {
			for (ShareLocation sl : slList) {
				if(sl1.getShareId() == sl.getShareId()){
					sl1.setStatus(sl.getStatus());
					sl1.setRunTime(sl.getRunTime());
					sl1.setDistance(sl.getDistance());
					sl1.setUpdateTime(sl.getUpdateTime());
					break;
				}
			}
		}
	}
	
	/**
	 * <p>Description: 删除位置数据</p>
	 * @param shareId
	 */
	public void removeItem(Long  shareId){
		if(CollectionUtils.isEmpty(dataList)) return ;
		// idx counts loop passes starting at -1, so after a match it is the matched index; the
		// found flag is needed because after a full miss idx still ends at size-1. E.g. IDs
		// [5,7,9]: removing 7 stops at idx 1; removing 4 ends at idx 2 with found false and
		// removes nothing.
		int idx=-1;
		boolean found=false;
		for (ShareLocation sl1 : dataList) {
			idx++;
			if(sl1.getShareId() == shareId){
				found=true;
				break;
			}
		}
		// Only the first match is removed; the bounds check guards the removal by index.
		if(found&&idx>=0&&idx<this.dataList.size()){
			this.dataList.remove(idx);
		}
	}
	
	/**
	 * <p>Description: 批量删除位置数据</p>
	 * @param shareIds
	 */
	public void removeItems(List<Long> shareIds){
		// Keeps, in their original order, every entry whose ID is not in shareIds, e.g. [5,7,9]
		// minus [7] leaves [5,9].
		if(CollectionUtils.isAnyEmpty(dataList,shareIds)) return ;
		List<ShareLocation> existList=new ArrayList<ShareLocation>();
		for (ShareLocation sl : this.dataList) {
			boolean exist=false;
			for (long shareId : shareIds) {
				if(sl.getShareId() == shareId){
					exist=true;
					break;
				}
			}
			if(!exist) existList.add(sl);
		}
		// Refilling rather than reassigning keeps the inherited list object in place.
		this.dataList.clear();
		this.dataList.addAll(existList);
	}

    /**
     * <p>Description: 更新单条位置数据</p>
     * @param location
     */
    public void updateItem(ShareLocation location){
        // Same field copy as updateItems for a single entry; an unmatched entry is not added.
        if(CollectionUtils.isAnyEmpty(dataList,location)) return;
        for (ShareLocation sl : dataList) {
            if(sl.getShareId() == location.getShareId()){
                sl.setStatus(location.getStatus());
                sl.setRunTime(location.getRunTime());
                sl.setDistance(location.getDistance());
                sl.setUpdateTime(location.getUpdateTime());
                break;
            }
        }
    }

    /**
     * <p>Description: 添加或替换数据项</p>
     * @param data 数据集
     * @param loadDirection 加载方向
     */
    @Override
    public void addOrReplaceData(List<ShareLocation> data, LoadDirection loadDirection) {
        // An empty batch is ignored entirely, so the superclass is not called.
        if(!CollectionUtils.isEmpty(data)){
            List<ShareLocation> existList=new ArrayList<ShareLocation>();
            // Removes each current entry whose ID also appears in the batch, so the batch's
            // version replaces it instead of appearing twice. E.g. current [5,7,9] with batch
            // [7,11] leaves [5,9] before the batch is handed on.
            if(!CollectionUtils.isEmpty(dataList)){
                for (ShareLocation sl : this.dataList) {
                    boolean exist=false;
                    for (ShareLocation dl : data) {
                        if(sl.getShareId() == dl.getShareId()){
                            exist=true;
                            break;
                        }
                    }
                    if(!exist) existList.add(sl);
                }
                this.dataList.clear();
                this.dataList.addAll(existList);
            }
            // Delegates the merge of the batch to the superclass together with the load direction
            // and the share-location load and cache sizes.
            super.addOrReplaceData(data, loadDirection, ConfigCons.SHARE_LOC_LIST_LOAD_SIZE, ConfigCons.SHARE_LOC_LIST_CACHE_SIZE);
        }
    }
	
	/**
     * <p>Description: 获取最后一条数据的分享ID，为空时返回0</p>
     * @return
     */
    public Long getLastShareId(){
        // Mirrors getFirstShareId for the tail entry, with 0 for an empty list.
        if(CollectionUtils.isEmpty(dataList))return 0l;
        return dataList.getLast().getShareId();
    }
	
	/**
	 * <p>Description: 应用字体主题</p>
	 * @param holder
	 */
	private void applyIconTheme(ViewHolder holder) {
		if(holder!=null){
			// Setting 1 selects the large dimension set; every other value falls back to the
			// normal set.
			int showType = DataCacheUtil.getTxtShowType(mActivity);
			if(showType == 1){ // 大字
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nicknameView, R.dimen.niv_card_nick_text_size);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.sexView, R.dimen.niv_card_text_size);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.birthdayView, R.dimen.niv_card_text_size);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.professionView, R.dimen.niv_card_text_size);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.createTimeView, R.dimen.niv_card_time_text_size);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.signatureView, R.dimen.niv_card_signature_text_size);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.acceptText, R.dimen.niv_btn_text_size);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.refuseText, R.dimen.niv_btn_text_size);
			}else{ // 标准
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nicknameView, R.dimen.niv_card_nick_text_size_normal);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.sexView, R.dimen.niv_card_text_size_normal);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.birthdayView, R.dimen.niv_card_text_size_normal);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.professionView, R.dimen.niv_card_text_size_normal);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.createTimeView, R.dimen.niv_card_time_text_size_normal);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.signatureView, R.dimen.niv_card_signature_text_size_normal);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.acceptText, R.dimen.niv_btn_text_size_normal);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.refuseText, R.dimen.niv_btn_text_size_normal);
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up once, then stored as the tag; recycled
		// rows fetch the holder from the tag instead.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_location, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.niv_item_headicon);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.niv_card_nickname);
			holder.sexView = (TextView) convertView.findViewById(R.id.niv_item_sex);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.niv_sex_icon_iv);
			holder.birthdayView = (TextView) convertView.findViewById(R.id.niv_item_bir);
			holder.professionView = (TextView) convertView.findViewById(R.id.niv_item_profession);
			holder.signatureView = (TextView) convertView.findViewById(R.id.niv_item_signature);
			holder.createTimeView = (TextView) convertView.findViewById(R.id.niv_item_createtime);
			holder.acceptLayout = (RelativeLayout) convertView.findViewById(R.id.niv_item_bg_ll);
            holder.acceptText = (TextView) convertView.findViewById(R.id.niv_item_bg_tv);
            holder.refuseLayout = (RelativeLayout) convertView.findViewById(R.id.niv_item_refuse_ll);
            holder.refuseText = (TextView) convertView.findViewById(R.id.niv_item_refuse_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text sizes are applied on every bind, not only at inflation, so a recycled row picks up
		// a changed text size setting.
		applyIconTheme(holder);
		final ShareLocation location=dataList.get(position);
		bindItem(holder, position, location);
		bindListeners(holder, location);
		// Listeners are replaced on every bind because a recycled row view now shows a different
		// entry; keeping old ones would act on the wrong share.
		convertView.setOnClickListener(new ItemClickListener(this, location));
		convertView.setOnLongClickListener(new ItemLongClickListener(this, location));
		return convertView;
	}

	/**
	 * <p>Description: [绑定item视图]</p>
	 * @param holder
	 * @param position
	 * @param location
	 */
	private void bindItem(ViewHolder holder,int position,ShareLocation location) {
		// Types 103 and 105 show a fixed friend label instead of the stored nickname.
		final int uiType=location.getType();
		if(uiType==103){ // 微信
			holder.nicknameView.setText("微信好友");
		}else if(uiType==105){ // QQ
			holder.nicknameView.setText("QQ好友");
		}else{
			holder.nicknameView.setText(location.getNickName());
		}
		//设置性别
		helper.setSexIconWithState(holder.sexView, holder.sexIcon, location.getSex(), location.getType());
		//设置出生年月
		helper.setAgeText(holder.birthdayView, location.getBirthday());
		//设置职业
		helper.setProfessionText(holder.professionView, location.getProfession());
		holder.signatureView.setText(StringUtils.signatureOrPlaceholder(location.getSignature()));
		holder.createTimeView.setText(DateUtils.formatTimeAgo(location.getCreateTime()));
		showHeadImage(holder.headImage, location.getHeadImg(), position);
		//设置状态
		int status = location.getStatus();
		// Pending shares show both buttons with accept and refuse labels, matching the two actions
		// the click listeners take for this status.
		if(status == ShareStatus.SEND_SUCCESS.getCode()){
			holder.acceptLayout.setVisibility(View.VISIBLE);
			holder.acceptText.setText("接受");
			holder.acceptText.setBackgroundResource(R.drawable.share_dialog_ok_btn);
			holder.acceptText.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.refuseLayout.setVisibility(View.VISIBLE);
			holder.refuseText.setText("拒绝");
			holder.refuseText.setBackgroundResource(R.drawable.share_dialog_cancel_btn);
			holder.refuseText.setTextColor(mContext.getResources().getColor(R.color.btn_blue));
		}else if (status == ShareStatus.SHARE_ING.getCode()) {
			holder.acceptLayout.setVisibility(View.VISIBLE);
			holder.acceptText.setText("分享中");
			holder.acceptText.setBackgroundResource(R.drawable.share_dialog_ok_btn);
			holder.acceptText.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.refuseLayout.setVisibility(View.VISIBLE);
			holder.refuseText.setText("停止接收");
			holder.refuseText.setBackgroundResource(R.drawable.share_dialog_cancel_btn);
			holder.refuseText.setTextColor(mContext.getResources().getColor(R.color.btn_blue));
		}else if (status == ShareStatus.R_REFUSAL.getCode()) {
			holder.acceptLayout.setVisibility(View.GONE);
			holder.refuseLayout.setVisibility(View.VISIBLE);
			holder.refuseText.setBackgroundResource(R.drawable.share_dialog_cancel_btn);
			holder.refuseText.setText("已拒绝");
			holder.refuseText.setTextColor(mContext.getResources().getColor(R.color.btn_blue));
		}else if (status == ShareStatus.R_CLOSE.getCode()) {
			holder.acceptLayout.setVisibility(View.GONE);
			holder.refuseLayout.setVisibility(View.VISIBLE);
			holder.refuseText.setBackgroundResource(R.drawable.share_dialog_cancel_btn);
			holder.refuseText.setText("已关闭");
			holder.refuseText.setTextColor(mContext.getResources().getColor(R.color.btn_blue));
		}else if (status == ShareStatus.U_CLOSE.getCode()) {
			holder.acceptLayout.setVisibility(View.GONE);
			holder.refuseLayout.setVisibility(View.VISIBLE);
			holder.refuseText.setBackgroundResource(R.drawable.share_dialog_cancel_btn);
			holder.refuseText.setText("已关闭");
			holder.refuseText.setTextColor(mContext.getResources().getColor(R.color.btn_blue));
		}else if (status == ShareStatus.U_CLOSE_NOTCONFIRM.getCode()) {
			holder.acceptLayout.setVisibility(View.GONE);
			holder.refuseLayout.setVisibility(View.VISIBLE);
			holder.refuseText.setBackgroundResource(R.drawable.share_dialog_cancel_btn);
			holder.refuseText.setText("已结束");
			holder.refuseText.setTextColor(mContext.getResources().getColor(R.color.btn_blue));
		}else if (status == ShareStatus.SYSTEM_CLOSE.getCode()) {
			holder.acceptLayout.setVisibility(View.GONE);
			holder.refuseLayout.setVisibility(View.VISIBLE);
			holder.refuseText.setBackgroundResource(R.drawable.share_dialog_cancel_btn);
			holder.refuseText.setText("已关闭");
			holder.refuseText.setTextColor(mContext.getResources().getColor(R.color.btn_blue));
		}
	}
	
	/**
	 * <p>Description: [绑定事件监听器]</p>
	 * @param holder
	 * @param location
	 */
	private void bindListeners(ViewHolder holder,ShareLocation location) {
		holder.acceptLayout.setOnClickListener(new AcceptClickListener(this,location));
		holder.refuseLayout.setOnClickListener(new RefuseClickListener(this,location));
	}
}
