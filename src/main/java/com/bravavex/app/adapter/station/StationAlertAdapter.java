/*
 * Lists the user's station arrival notices, each row showing route and direction, station, city,
 * distance from the user and an on/off icon. getView reuses rows through AlertItemHolder, and
 * bindNoticeItem attaches listeners that carry the row index. A tap on the toggle area calls
 * toggleStatus. A long press opens a confirmation dialog whose confirm button calls deleteNotice,
 * which drops the row and then passes the notice to StationAlertActivity.deleteStation.
 */
package com.bravavex.app.adapter.station;

import android.app.Dialog;
import android.view.Gravity;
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
import com.bravavex.app.ui.alert.StationAlertActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点提醒adapter
 */
public class StationAlertAdapter extends BaseAdapter {

	/**
	 * The adapter keeps its own copy of the caller's list, so deletes do not touch the caller's
	 * list, but getNotices hands out this list itself.
	 */
	private List<StationNoticeDetail> notices = new ArrayList<StationNoticeDetail>();
	private StationAlertActivity alertActivity;
	private BaseApplication app;
	/**
	 * Created on the first delete prompt and reused afterwards; the listeners in this package
	 * dismiss it.
	 */
	Dialog dialog;

	public StationAlertAdapter(StationAlertActivity activity, BaseApplication app,
			List<StationNoticeDetail> notices) {
		this.alertActivity = activity;
		this.app = app;
		if (!CollectionUtils.isEmpty(notices)) {
			this.notices.addAll(notices);
		}
	}

	/**
	 * Any status other than OPEN's code shows the off icon.
	 */
	private void setStatusIcon(ImageView statusIcon, int status) {
		if (status == OpenState.OPEN.getCode()) {
			statusIcon.setBackgroundResource(R.drawable.ic_on);
		} else {
			statusIcon.setBackgroundResource(R.drawable.ic_off);
		}
	}

	/**
	 * Shows "--" when the notice or the user has a zero latitude or longitude, when there is no
	 * user location, or when the computed distance is zero. Otherwise it shows "离你" plus the
	 * formatted distance.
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
			// calculateDistance takes longitude before latitude for each point.
			double distance = LocationUtil.calculateDistance(lng, lat, userLng, userLat);
			if (distance == 0) {
				statusText.setText("--");
			} else {
				statusText.setText("离你" + LocationUtil.formatDistanceCn(distance));
			}
		}
	}
	
	/**
	 * Listeners are made anew on every bind, so a recycled row always carries the index it now
	 * shows.
	 */
	private void bindNoticeItem(AlertItemHolder holder, int index) {
		StationNoticeDetail notice = notices.get(index);
		holder.routeText.setText(
				notice.getRouteName() + " " + notice.getRouteEndName() + " " + "方向");
		holder.stationText.setText(notice.getStationName());
		holder.cityText.setText(notice.getCityName());
		showDistance(holder.distanceText, notice);
		holder.longPressLayout.setOnLongClickListener(new PositionLongClickListener(this, index));
		setStatusIcon(holder.statusIcon, notice.getStatus());
		holder.toggleLayout.setOnClickListener(new StatusClickListener(this, holder.statusIcon, index));
	}
	
	/**
	 * The notice is read before removal, so the activity receives the removed object after the
	 * list has been refreshed.
	 */
	final void deleteNotice(int index) {
		StationNoticeDetail notice = notices.get(index);
		notices.remove(index);
		notifyDataSetChanged();
		alertActivity.deleteStation(notice);
	}
	
	/**
	 * Flips only the in-memory status and redraws the given icon directly, so no
	 * notifyDataSetChanged is needed.
	 */
	final void toggleStatus(ImageView statusIcon, int index) {
		StationNoticeDetail notice = notices.get(index);
		if (notice.getStatus() == OpenState.OPEN.getCode()) {
			notice.setStatus(OpenState.CLOSE.getCode());
		} else {
			notice.setStatus(OpenState.OPEN.getCode());
		}
		setStatusIcon(statusIcon, notice.getStatus());
	}
	
	/**
	 * The content view is set again on each call, giving fresh views, so the confirm listener
	 * carries only this index.
	 */
	final void showDeleteDialog(int index) {
		if (dialog == null) {
			dialog = new Dialog(alertActivity, android.R.style.Theme_Translucent_NoTitleBar);
		}
		dialog.setContentView(R.layout.dialog_activity_message_single);
		TextView head = (TextView) dialog.findViewById(R.id.msgDialogTitle);
		TextView up = (TextView) dialog.findViewById(R.id.msgDialogContentUp);
		TextView down = (TextView) dialog.findViewById(R.id.msgDialogContentDown);
		TextView mid = (TextView) dialog.findViewById(R.id.msgDialogContent);
		TextView confirm = (TextView) dialog.findViewById(R.id.msgDialogConfirmBtn);
		TextView cancel = (TextView) dialog.findViewById(R.id.msgDialogCancelBtn);
		RelativeLayout contentLayout = (RelativeLayout) dialog.findViewById(R.id.msgDialogContentLayout);
		contentLayout.setMinimumHeight(100);
		dialog.setOnKeyListener(new BackKeyListener(this));
		head.setText("删除提示");
		up.setVisibility(View.GONE);
		down.setVisibility(View.GONE);
		mid.setVisibility(View.VISIBLE);
		mid.setText("你确定要删除该站点的到站闹钟提醒功能吗？");
		mid.setTextSize(16);
		mid.setGravity(Gravity.CENTER_VERTICAL);
		confirm.setText("确定");
		cancel.setText("取消");
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		confirm.setOnClickListener(new ConfirmDeleteListener(this, index));
		cancel.setOnClickListener(new CancelClickListener(this));
		dialog.show();
	}
	
	public StationNoticeDetail getNotice(int index){
		return notices.get(index);
	}
	
	public List<StationNoticeDetail> getNotices(){
		return notices;
	}
	
	/**
	 * Refills the internal list in place; it does not call notifyDataSetChanged.
	 */
	public void setNotices(List<StationNoticeDetail> noticeList){
		notices.clear();
		if (!CollectionUtils.isEmpty(noticeList)) {
			notices.addAll(noticeList);
		}
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		AlertItemHolder holder ;
		if (convertView == null) {
			holder = new AlertItemHolder(this);
			// Inflating with a null parent ignores the XML layout parameters of the row's root.
			convertView = LayoutInflater.from(alertActivity)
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
			holder = (AlertItemHolder) convertView.getTag();
		}
		bindNoticeItem(holder, position);
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
}
