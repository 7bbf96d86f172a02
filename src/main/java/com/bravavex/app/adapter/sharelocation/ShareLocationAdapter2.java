/*
 * Shows location-share records in an XListView, kept in the base adapter's dataList. Each row has
 * a name, relative time, start and end address, a status badge, distance, duration and average
 * speed. Row clicks and long presses go through small listener classes to the ShareLocationMyHelp2
 * helper. The other public methods keep the list in step with server data by share id: they
 * update, remove, and merge incoming batches with duplicates dropped. getFirstShareId and
 * getLastShareId return the ids at both ends for paging, or 0 when the list is empty.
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
import com.bravavex.app.ui.share.ShareLocationMyHelp2;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ShareLocationAdapter2 extends AbstractXListViewAdapter<ShareLocation>{

	/**
	 * Package-private so the click listeners can reach the helper.
	 */
	ShareLocationMyHelp2 helper;
	
	private PostListShowUtil loader ;
	
	public ShareLocationAdapter2(Context context,Activity activity,ShareLocationMyHelp2 helper,BaseApplication application, AsyncSmallImageLoader imageLoader,XListView listView, List<ShareLocation> list) {
	    super(context, activity, application, listView,null,imageLoader,list); 
		this.helper = helper;
		this.loader = new PostListShowUtil(activity, application);
	}
	
	
	private void bindItem(ShareLocationViewHolder holder,int position,ShareLocation data){
		
		LogUtil.logErrorSimple("ccc", "<<<<<< cc @@@@@@@@"+data.getNickName() + "  " +data.getType());
		if(data.getType()==103){//微信
			holder.nameText.setText("微信好友");
		}else if (data.getType()==105){//qq
			holder.nameText.setText("QQ好友");
		}else{
			holder.nameText.setText(data.getNickName());
		}
		
		holder.createTimeText.setText(DateUtils.formatTimeAgo(data.getCreateTime()));
		
		showHeadImage(holder.headImage, data.getHeadImg(), position);
		
		String startAddress=data.getStartAddress();
		String endAddress= data.getEndAddress();
		
		// A blank address still shows its prefix label, so the row never looks empty.
		if(StringUtils.isBlank(startAddress)){
			startAddress="始: ";
		}else{
			startAddress="始: "+startAddress;
		}
		
		if(StringUtils.isBlank(endAddress)){
			endAddress="终: ";
		}else{
			endAddress="终: "+endAddress;
		}
		
		holder.startAddressText.setText(startAddress);//起始地址   终点地址
		holder.endAddressText.setText(endAddress);
		
		int shareStatus= data.getStatus();
	
		// Both sharing codes use badge style 1 and every closed or refused code uses style 2. A
		// status matching none of these leaves the badge as it was last bound on the reused row.
		if(shareStatus==ShareStatus.SEND_SUCCESS.getCode()){
			holder.statusText.setText("分享中");
			holder.statusText.setBackgroundResource(R.drawable.share_loc_status_bg_1);
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.share_loc_status_color_1));
		}else if(shareStatus==ShareStatus.SHARE_ING.getCode()){
			holder.statusText.setText("分享中");
			holder.statusText.setBackgroundResource(R.drawable.share_loc_status_bg_1);
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.share_loc_status_color_1));
		}else if(shareStatus==ShareStatus.R_CLOSE.getCode()){
			holder.statusText.setText("已结束");
			holder.statusText.setBackgroundResource(R.drawable.share_loc_status_bg_2);
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.share_loc_status_color_2));
		}else if(shareStatus==ShareStatus.R_REFUSAL.getCode()){
			holder.statusText.setText("被拒绝");
			holder.statusText.setBackgroundResource(R.drawable.share_loc_status_bg_2);
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.share_loc_status_color_2));
		}else if(shareStatus==ShareStatus.U_CLOSE.getCode()){
			holder.statusText.setText("已关闭");
			holder.statusText.setBackgroundResource(R.drawable.share_loc_status_bg_2);
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.share_loc_status_color_2));
		}else if(shareStatus==ShareStatus.U_CLOSE_NOTCONFIRM.getCode()){
			holder.statusText.setText("已关闭");
			holder.statusText.setBackgroundResource(R.drawable.share_loc_status_bg_2);
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.share_loc_status_color_2));
		}else if(shareStatus==ShareStatus.SYSTEM_CLOSE.getCode()){
			holder.statusText.setText("已关闭");
			holder.statusText.setBackgroundResource(R.drawable.share_loc_status_bg_2);
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.share_loc_status_color_2));
		}
		
		// Under 1000 m the value shows as whole metres and is then turned into km for the speed;
		// 850.7 shows "850m" and becomes 0.8507. From 1000 m it is truncated to two decimal km.
		// 12345 gives temp 1234 and "12.34km". 12000 gives temp 1200, a remainder of 0, and
		// "12km".
		String distanceStr="";
		double distanceStr2= data.getDistance();
		if(distanceStr2 < 1000){
			distanceStr=(int)distanceStr2+"m";
			// 速度按公里计算
			distanceStr2= distanceStr2/1000;
		}else{
			int temp=  (int)(distanceStr2/10);
			double temp3= temp%100;
			if(temp3==0){
				distanceStr2= ((double)temp)/100;
				distanceStr=(int)distanceStr2+"km";
			}else{
				distanceStr2= ((double)temp)/100;
				distanceStr=distanceStr2+"km";
			}
		}
		
		// Seconds are shown as seconds, whole minutes or hours plus minutes. For example, 45 gives
		// "45秒", 600 gives "10分钟" and 3725 gives "1小时2分钟". Exact hours such as 7200 give "2小时".
		String runTimeStr="";
		long temprunTime= data.getRunTime();
		if(temprunTime<60){
			runTimeStr=temprunTime+"秒";
		}else if(temprunTime < 60*60){
			int temp= (int)temprunTime/60;
			runTimeStr=temp+"分钟";
		}else{
			int temp1=(int)temprunTime/(60*60);
			int temp2=(int)temprunTime%(60*60);
			int temp3=temp2/60;
			if(temp3==0){
				runTimeStr=temp1+"小时";
			}else{
				runTimeStr=temp1+"小时"+temp3+"分钟";
			}
		}
		
		// Speed is km times 3600 divided by run seconds, truncated to two decimals. For example,
		// 12.34 km over 3725 s gives 11.925, which becomes 1192 and shows "11.92km/h". A run time
		// of zero or less shows "0km/h", avoiding the division.
		double speed = distanceStr2 * 3600;
		String speedStr = "";
		if(temprunTime>0){
			speed = (speed / temprunTime);
			speed = (int)(speed*100);
			if(speed%100==0){
				speedStr = (int)(speed / 100)+"km/h";
			}else{
				speedStr = speed / 100+"km/h";
			}
		}else{
			speedStr = "0km/h";
		}
		
		holder.distanceText.setText(distanceStr);
		holder.runTimeText.setText(runTimeStr);
		holder.typeIcon.setText(speedStr);
		
	}
	
	/**
	 * 获取列表中最新的一条记录的ID
	 * @return {@link Long}
	 * */
	public Long getFirstShareId(){
		// Returns 0 when the list is empty.
		Long shareId = 0l;
		if(!CollectionUtils.isEmpty(dataList)){
			shareId = dataList.getFirst().getShareId();
		}
		return shareId;
	}
	
	/**
	 * 获取列表中最后一条记录的ID
	 * @return {@link Long}
	 * */
	public Long getLastShareId(){
		Long shareId = 0l;
		if(!CollectionUtils.isEmpty(dataList)){
			shareId = dataList.getLast().getShareId();
		}
		return shareId;
	}
	
	/**
	 * 更新列表中的某一条记录
	 * @param share {@link ShareLocation}
	 * */
	public void updateItem(ShareLocation share){
		if(CollectionUtils.isEmptyOrMissing(dataList,share)){
			return;
		}
		// Only the first record with the same share id is changed. Status, run time, distance and
		// update time are copied over, and all other fields keep their values.
		for (ShareLocation temp : dataList) {
			if(temp.getShareId() == share.getShareId()){
				temp.setStatus(share.getStatus());
				temp.setRunTime(share.getRunTime());
				temp.setDistance(share.getDistance());
				temp.setUpdateTime(share.getUpdateTime());
				break;
			}
		}
	}
	
	/**
	 * 删除列表中的某一条记录
	 * @param delShareId {@link Long}
	 * */
	public void removeItem(Long delShareId){
		if(CollectionUtils.isEmpty(dataList)){
			return;
		}
		// index counts every visited record, and matchIndex stays -1 when no share id matches.
		// Only the first match is removed.
		int index = -1;
		int matchIndex = -1;
		for (ShareLocation share : dataList) {
			index++;
			if(share.getShareId() != delShareId){
				continue;
			}
			// 命中
			matchIndex = index;
			break;
		}
		if(matchIndex < 0 || matchIndex >= dataList.size()){
			return;
		}
		dataList.remove(matchIndex);
	}
	
	/**
	 * 删除列表中的多条记录
	 * @param removeShareIds {@link List<Long>}
	 * */
	public void removeItems(List<Long> removeShareIds){
		if(!CollectionUtils.isEmptyOrMissing(dataList, removeShareIds)){
			// Rebuilds dataList from the records whose share id is not in removeShareIds. For
			// example, ids [2] applied to [1,2,3] leaves [1,3].
			List<ShareLocation> removeList = new ArrayList<ShareLocation>();
			for (ShareLocation tempSharee : dataList) {
				boolean isMatch = false;
				for (long id : removeShareIds) {
					if(tempSharee.getShareId() != id){
						continue;
					}
					isMatch = true;
					break;
				}
				if(!isMatch){
					removeList.add(tempSharee);
				}
			}
			dataList.clear();
			dataList.addAll(removeList);
		}
	}
	
	/**
	 * 列表新增数据
	 * @param shareLocList {@link List<ShareLocation>}
	 * @param direction {@link LoadDirection}
	 * */
	@Override
	public void addOrReplaceData(List<ShareLocation> shareLocList, LoadDirection direction){
		// An empty or null batch leaves the list as is.
		if(CollectionUtils.isEmpty(shareLocList)){
			return;
		}
		// Existing records whose share id appears in the incoming batch are dropped first, so the
		// base merge does not duplicate them. For example, existing [1,2,3] with incoming [2,4]
		// keeps [1,3]. The base method then places the batch by direction with the list's load and
		// cache size constants.
		List<ShareLocation> notRepeats = new ArrayList<ShareLocation>();
		if(!CollectionUtils.isEmpty(dataList)){
			for (ShareLocation temp : dataList) {
				boolean isReplace = false;
				for (ShareLocation tempShare : shareLocList) {
					if(tempShare.getShareId() != temp.getShareId()){
						continue;
					}
					isReplace = true;
					break;
				}
				if(!isReplace){
					notRepeats.add(temp);
				}
			}
			dataList.clear();
			dataList.addAll(notRepeats);
		}
		super.addOrReplaceData(shareLocList, direction, ConfigCons.SHARE_LOC_LIST_LOAD_SIZE, ConfigCons.SHARE_LOC_LIST_CACHE_SIZE);
	}
	
	/**
	 * 批量更新
	 * @param updateList {@link List<ShareLocation>}
	 * */
	public void updateItems(List<ShareLocation> updateList){
		if(!CollectionUtils.isEmptyOrMissing(dataList, updateList)){
			// For each existing record, only the first matching update is applied, copying the
			// same four fields as updateItem.
			for (ShareLocation origin : dataList) {
				for (ShareLocation update : updateList) {
					if(update.getShareId() != origin.getShareId()){
						continue;
					}
					origin.setStatus(update.getStatus());
					origin.setRunTime(update.getRunTime());
					origin.setDistance(update.getDistance());
					origin.setUpdateTime(update.getUpdateTime());
					break;
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		ShareLocationViewHolder holder;

		// Views are looked up once per inflated row and reused through the tag.
		if (convertView == null) {
			
			holder = new ShareLocationViewHolder(this);
			view = LayoutInflater.from(mContext).inflate(R.layout.item_share_location_list, null);

			holder.headImage = (ImageView) view.findViewById(R.id.common_head_icon);
			holder.createTimeText = (TextView) view.findViewById(R.id.create_time_text);
			holder.nameText = (TextView) view.findViewById(R.id.head_name);
			holder.distanceText = (TextView) view.findViewById(R.id.distance_text);
			holder.runTimeText = (TextView) view.findViewById(R.id.run_time_text);
			holder.typeIcon = (TextView) view.findViewById(R.id.type_icon);
			holder.startAddressText = (TextView) view.findViewById(R.id.start_address_text);
			holder.endAddressText = (TextView) view.findViewById(R.id.end_address_text);
			holder.rootLayout = (RelativeLayout) view.findViewById(R.id.share_loc_root_layout);
			holder.statusText = (TextView) view.findViewById(R.id.status_text);

			view.setTag(holder);
			
		} else {
			view = convertView;
			holder = (ShareLocationViewHolder) view.getTag();
		}
		// New listeners holding this position's record are set on every bind, so a recycled row
		// acts on the record it currently shows.
		ShareLocation sl = dataList.get(position);
		bindItem(holder,position,sl);
		view.setOnClickListener(new ShareLocationClickListener(this, sl));
		view.setOnLongClickListener(new ShareLocationLongClickListener(this, sl));
		return view;
	}
	
}
