/*
 * Lists open station notices in the station-alert row layout, with text sized by the cached
 * text-size preference. setNotices keeps only notices with OPEN status, and getView reuses rows
 * through ShakeItemHolder, applies the sizes and binds each row. A tap on a row's toggle area
 * opens a MessageDialog whose confirm button calls deleteNotice. That drops the row and passes the
 * notice to VoiceShakeNoticeActivity.deleteStation. getCount also switches the activity's
 * alarmClockRoot visibility, so that view follows whether the list is empty.
 */
package com.bravavex.app.adapter.station;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.ui.setup.VoiceShakeNoticeActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class VoiceShakeAdapter extends BaseAdapter {

	private List<StationNoticeDetail> notices = new ArrayList<StationNoticeDetail>();
	private VoiceShakeNoticeActivity activity;
	private BaseApplication app;
	/**
	 * Rebuilt by each showDeleteDialog call and dismissed by the two shake listeners.
	 */
	MessageDialog confirmDialog;

	/**
	 * Unlike setNotices, no status filter applies here, so closed notices given at construction
	 * are listed until setNotices runs.
	 */
	public VoiceShakeAdapter(VoiceShakeNoticeActivity activity, BaseApplication app,
			List<StationNoticeDetail> tmpNotices) {
		this.activity = activity;
		this.app = app;
		if (!CollectionUtils.isEmpty(tmpNotices)) {
			this.notices.addAll(tmpNotices);
		}
	}

	private void setStatusIcon(ImageView statusIcon, int status) {
		if (status == OpenState.OPEN.getCode()) {
			statusIcon.setBackgroundResource(R.drawable.ic_on);
		} else {
			statusIcon.setBackgroundResource(R.drawable.ic_off);
		}
	}

	/**
	 * Same rules as in StationAlertAdapter: "--" for zero coordinates, a missing user location or
	 * a zero distance.
	 */
	private void showDistance(TextView statusText, StationNoticeDetail notice) {
		double lat, lng;
		lat = notice.getLat();
		lng = notice.getLng();
		if (lat == 0 || lng == 0) {
			statusText.setText("--");
			return;
		}
		UserLocation userLoc = app.userLocation;
		if (userLoc == null) {
			statusText.setText("--");
		} else {
			double userLat = userLoc.getCurrLat();
			double userLng = userLoc.getCurrLng();
			if (userLat == 0 || userLng == 0) {
				statusText.setText("--");
				return;
			}
			double distance = LocationUtil.calculateDistance(lng, lat, userLng, userLat);
			if (distance == 0) {
				statusText.setText("--");
			} else {
				statusText.setText("离你" + LocationUtil.formatDistanceCn(distance));
			}
		}
	}

	/**
	 * Preference value 1 selects the larger sizes and any other value the smaller ones. It runs on
	 * every getView, so a changed preference shows on the next bind of each row.
	 */
	private void applyIconTheme(ShakeItemHolder holder) {
		if(holder != null) {
			int txtShowType = DataCacheUtil.getTxtShowType(activity);
			if(txtShowType==1){//大
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationText, R.dimen.txt_size_nomal);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.routeText, R.dimen.txt_size_small);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.distanceText, R.dimen.txt_size_small);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.cityText, R.dimen.txt_size_small);
			}else{//小
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationText, R.dimen.txt_size_more_small);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.routeText, R.dimen.txt_size_more_more_small);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.distanceText, R.dimen.txt_size_more_more_small);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.cityText, R.dimen.txt_size_more_more_small);
			}
		}
	}

	/**
	 * Here a tap on the toggle area opens the delete prompt instead of switching the status.
	 */
	private void bindNoticeItem(ShakeItemHolder holder, int index) {
		StationNoticeDetail notice = notices.get(index);
		holder.routeText.setText(notice.getRouteName() + " " + notice.getRouteEndName() + " " + "方向");
		holder.stationText.setText(notice.getStationName());
		holder.cityText.setText(notice.getCityName());
		showDistance(holder.distanceText, notice);
		setStatusIcon(holder.statusIcon, notice.getStatus());
		holder.toggleLayout.setOnClickListener(new ShowDeleteDialogListener(this, index));
	}

	/**
	 * After the removal and notifyDataSetChanged, the list reads the count again, so getCount
	 * hides alarmClockRoot once the last row is gone.
	 */
	final void deleteNotice(int index) {
		StationNoticeDetail notice = notices.get(index);
		notices.remove(index);
		notifyDataSetChanged();
		activity.deleteStation(notice);
	}

	/**
	 * A new MessageDialog is built on each call, bound to this position, and it replaces the
	 * previous reference.
	 */
	final void showDeleteDialog(int position) {
		ConfirmShakeDeleteListener confirmDeleteListener = new ConfirmShakeDeleteListener(this, position);
		CancelShakeListener cancelDeleteListener = new CancelShakeListener(this);
		confirmDialog = new MessageDialog(activity, "删除提示",
				"你确定要删除该站点的到站闹钟提醒吗？", "确定", confirmDeleteListener, "取消", cancelDeleteListener);
		confirmDialog.show();
	}

	public StationNoticeDetail getNotice(int index){
		return notices.get(index);
	}

	public List<StationNoticeDetail> getNotices(){
		return notices;
	}

	/**
	 * Keeps only notices whose status equals OPEN's code. For example, statuses OPEN, CLOSE and
	 * OPEN give two rows. It does not call notifyDataSetChanged.
	 */
	public void setNotices(List<StationNoticeDetail> noticeList){
		notices.clear();
		if (!CollectionUtils.isEmpty(noticeList)) {
			List<StationNoticeDetail> list = new ArrayList<StationNoticeDetail>();
			for (StationNoticeDetail detail: noticeList) {
				if (detail.getStatus() == OpenState.OPEN.getCode()) {
					list.add(detail);
				}
			}
			if (!CollectionUtils.isEmpty(list)) {
				notices.addAll(list);
			}
		}
	}

	/**
	 * Besides returning the count, it shows alarmClockRoot when there are rows and hides it as
	 * INVISIBLE, which keeps its space, when there are none.
	 */
	@Override
	public int getCount() {
		if (notices.size() == 0) {
			activity.alarmClockRoot.setVisibility(View.INVISIBLE);
		} else {
			activity.alarmClockRoot.setVisibility(View.VISIBLE);
		}
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return getNotice(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShakeItemHolder holder ;
		if (convertView == null) {
			holder = new ShakeItemHolder(this);
			convertView = LayoutInflater.from(activity)
					.inflate(R.layout.item_activity_station_alert, null);
			holder.routeText = (TextView) convertView.findViewById(R.id.itemStaionAlertRouteText);
			holder.stationText = (TextView) convertView.findViewById(R.id.itemStaionAlertNameText);
			holder.distanceText = (TextView) convertView.findViewById(R.id.itemStaionAlertDistanceText);
			holder.cityText = (TextView) convertView.findViewById(R.id.itemStaionAlertCityText);
			holder.toggleLayout = (RelativeLayout) convertView.findViewById(R.id.itemStaionAlertToggleLayout);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.itemStaionAlertStatusIcon);
			holder.longPressLayout = (RelativeLayout) convertView.findViewById(R.id.itemStaionAlertViewLayout);
			convertView.setTag(holder);
		}else {
			holder = (ShakeItemHolder) convertView.getTag();
		}

		// 文字大小设置
		applyIconTheme(holder);

		bindNoticeItem(holder, position);

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
}
