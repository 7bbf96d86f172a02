package com.bravavex.app.adapter.post.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.stat.RouteReport;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

/**
 * Reports of users along the lines (road condition, seats...), newest first. A full page of newer
 * reports replaces the list, since there may be a gap behind it; other pages are added at their
 * end, and the list keeps at most the post cache size, dropping a page at a time from the far end.
 */
public class RouteReportAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	private View headerView;
	private BaseApplication application;
	private XListView listView;
	private LinkedList<RouteReport> reports = new LinkedList<RouteReport>();

	public RouteReportAdapter(Context context, Activity activity, View headerView, BaseApplication application, XListView listView) {
		this.context = context;
		this.activity = activity;
		this.headerView = headerView;
		this.application = application;
		this.listView = listView;
	}

	/** Time of the newest report, 0 when there is none. */
	public Long getMaxTime() {
		return reports.isEmpty() ? Long.valueOf(0L) : Long.valueOf(reports.getFirst().getCreateTime());
	}

	/** Time of the oldest report, 0 when there is none. */
	public Long getMinTime() {
		return reports.isEmpty() ? Long.valueOf(0L) : Long.valueOf(reports.getLast().getCreateTime());
	}

	public void prepend(List<RouteReport> list) {
		reports.clear();
		if (list != null) {
			reports.addAll(list);
		}
	}

	public void prepend(List<RouteReport> list, int pageSize) {
		if (list != null) {
			reports.addAll(0, list);
			while (reports.size() > ConfigCons.POST_CACHE_SIZE) {
				for (int i = 0; i < pageSize && !reports.isEmpty(); i++) {
					reports.removeLast();
				}
			}
		}
	}

	public void append(List<RouteReport> list, int pageSize) {
		if (list != null) {
			reports.addAll(list);
			while (reports.size() > ConfigCons.POST_CACHE_SIZE) {
				for (int i = 0; i < pageSize && !reports.isEmpty(); i++) {
					reports.removeFirst();
				}
			}
		}
	}

	public void clear() {
		reports.clear();
	}

	@Override
	public int getCount() {
		return reports.size();
	}

	@Override
	public Object getItem(int position) {
		return reports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.route_report_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.route_report_name);
			holder.routeText = (TextView) convertView.findViewById(R.id.route_report_route);
			holder.valueText = (TextView) convertView.findViewById(R.id.route_report_value);
			holder.timeText = (TextView) convertView.findViewById(R.id.route_report_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RouteReport report = reports.get(position);
		holder.nameText.setText(report.getNickName());
		holder.routeText.setText(report.getRouteName() + (report.getStationName() == null ? "" : " " + report.getStationName()));
		holder.valueText.setText(report.getValView());
		holder.timeText.setText(DateUtil.formatTimeAgo(report.getCreateTime()));
		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
		TextView routeText;
		TextView valueText;
		TextView timeText;
	}
}
