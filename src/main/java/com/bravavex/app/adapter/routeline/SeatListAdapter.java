/*
 * Feeds an XListView with VehicleSeat reports. getView inflates a row or reuses one, caching the
 * row's views in a SeatViewHolder. bindView then fills the icon, time, type text, explanation,
 * station, vehicle number and poster name, and hides any part that has nothing to show. getView
 * and the id helpers read dataList, and removeByIds shrinks it. Big-image loading is paused while
 * the list scrolls, and loadVisibleImages resumes it for the visible range once scrolling stops.
 */
package com.bravavex.app.adapter.routeline;

import android.app.Activity;
import android.text.Html;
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
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

import java.util.List;
import java.util.Map;

public class SeatListAdapter extends AbstractXListViewAdapter<VehicleSeat> {

	private PostListShowUtil userHelper;

	/**
	 * This listener is created during field initialisation with this adapter. The constructor
	 * registers it on the list.
	 */
	WaterfallScrollListener scrollListener = new SeatListScrollListener(this);

	public SeatListAdapter(Activity activity, BaseApplication baseApplication,
			XListView xListView, AsyncSmallImageLoader asyncSmallImageLoader,
			AsyncBigImageLoader asyncBigImageLoader) {
		super(activity, activity, baseApplication, xListView,
				asyncBigImageLoader, asyncSmallImageLoader, null);
		// 发布内容的公共显示类
		userHelper = new PostListShowUtil(activity, baseApplication);

		xListView.setOnScrollListener(scrollListener);
	}

	/**
	 * 生成用户名称
	 * 
	 * @param seat
	 * @return
	 */
	private String buildNickName(VehicleSeat seat) {
		String nickName = seat.getNickName();

		// The stored nickname is replaced by the current profile's nickname when the poster is the
		// current user. A blank result falls back to a fixed label, and a fixed prefix is always
		// added.
		if (userHelper.isSelf(seat.getUserId())) {
			nickName = baseApplication.getUserInfo().getNickName();
		}
		nickName = "\u6765\u81ea\uff1a" + (StringUtils.isBlank(nickName) ? "\u533f\u540d\u7528\u6237" : nickName);
		return nickName;
	}

	/**
	 * 绑定控件显示值
	 * 
	 * @param position
	 * @param holder
	 * @param seat
	 */
	private void bindView(int position, SeatViewHolder holder, VehicleSeat seat) {
		// 座位图标
		bindSeatIcon(holder, seat);

		// 发布时间
		holder.time.setText(DateUtil.formatTimeAgo(seat.getCreateTime()));

		// 内容
		holder.content.setText(Html.fromHtml(buildReportType(seat)));

		// 内容说明
		String explain = buildExplain(seat);
		// Rows are reused across positions, so each branch must set visibility explicitly. GONE
		// removes the explanation row from the layout.
		if (StringUtils.isBlank(explain)) {
			holder.explain.setVisibility(View.GONE);
		} else {
			holder.explain.setVisibility(View.VISIBLE);
			holder.explain.setText(Html.fromHtml(explain));
		}
		// 车站
		String stationName = getStationName(seat);
		if (StringUtils.isBlank(stationName)) {
			holder.stationLayout.setVisibility(View.GONE);
		} else {
			holder.stationLayout.setVisibility(View.VISIBLE);
			holder.station.setText(stationName);
		}
		// 车次条码
		String busNo = buildBusNo(seat);
		if (StringUtils.isBlank(busNo)) {
			holder.busNo.setVisibility(View.GONE);
		} else {
			holder.busNo.setVisibility(View.VISIBLE);
			holder.busNo.setText(busNo);
		}
		// 发布人
		holder.nickName.setText(buildNickName(seat));
	}

	/**
	 * 座位图标
	 * 
	 * @param holder
	 * @param seat
	 */
	private void bindSeatIcon(SeatViewHolder holder, VehicleSeat seat) {
		int reportType = seat.getReportType();
		Map<Integer, Integer> iconMap = baseApplication.conditionIcons
				.get(reportType);

		// A missing icon map for the report type, or no entry for this seat value, makes the icon
		// INVISIBLE, which keeps its space in the row.
		if (CollectionUtils.isEmpty(iconMap)) {
			holder.icon.setVisibility(View.INVISIBLE);
		} else {
			Integer icon = iconMap.get(seat.getSeat());
			if (icon == null) {
				holder.icon.setVisibility(View.INVISIBLE);
			} else {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(icon);
			}
		}
	}

	/**
	 * 生成内容说明
	 * 
	 * @param seat
	 * @return
	 */
	private String buildExplain(VehicleSeat seat) {
		String explain = "";
		// 原因与内容
		String _explain = seat.getExplain();
		String _content = seat.getContent();

		// Example: explain "late" and content "full" give late<br>"full". With a blank explain,
		// the result is just "full" in quotes with no <br>. Html.fromHtml turns <br> into a line
		// break.
		if (StringUtils.isBlank(_content) && StringUtils.isBlank(_explain)) {
			explain = "";
		} else {
			explain += StringUtils.isBlank(_explain) ? "" : _explain.trim();
			explain += StringUtils.isBlank(_content) ? "" : (StringUtils
					.isBlank(explain) ? "" : "<br>")
					+ "\"" + _content.trim() + "\"";
		}
		return explain;
	}

	/**
	 * 绑定不同信息的显示差别
	 * 
	 * @param position
	 * @param holder
	 * @param seat
	 */
	private void bindExtra(int position, SeatViewHolder holder,
			VehicleSeat seat) {
	}

	/**
	 * 获取当前车站
	 * 
	 * @param seat
	 * @return
	 */
	private String getStationName(VehicleSeat seat) {
		String stationName = seat.getCurrStationName();

		// A null or blank station gives "", which makes bindView hide the whole station layout.
		stationName = (StringUtils.isBlank(stationName) ? "" : stationName.trim());

		return stationName;
	}

	/**
	 * 生成车次条码
	 * 
	 * @param seat
	 * @return
	 */
	private String buildBusNo(VehicleSeat seat) {
		String busNo = "";
		int reportType = seat.getReportType();

		// Only these four report types show a vehicle number. All other types, and a blank busNo,
		// return "", which hides the view. Example: busNo " 12 " becomes the fixed prefix plus
		// "[12]" followed by two spaces.
		if (reportType == ReportType.SEAT.getCode()
				|| reportType == ReportType.SERVICE.getCode()
				|| reportType == ReportType.SANITATION.getCode()
				|| reportType == ReportType.REPORT_POLICE.getCode()) {
			if (StringUtils.isBlank(seat.getBusNo())) {
				return busNo;
			}
			busNo = "\u8f66\u7f16\u53f7\uff1a" + "[" + seat.getBusNo().trim() + "]  ";
		}

		return busNo;
	}

	/**
	 * 生成反馈类型
	 * 
	 * @param seat
	 * @return
	 */
	private String buildReportType(VehicleSeat seat) {
		StringBuffer strBuffer = new StringBuffer();
		// A null type view counts as empty. The seat view is appended after a separator only when
		// it is not blank.
		String typeName = seat.getReportTypeView() == null ? "" : seat
				.getReportTypeView();

		strBuffer.append(typeName);
		strBuffer.append(StringUtils.isBlank(seat.getSeatView()) ? "" : "\uff1a" + seat.getSeatView());
		LogUtil.logErrorSimple("<<<<<<<<<<< getTypeDetail", "<<<<<<<<<<<  " + seat.getReportTypeView());
		return strBuffer.toString();
	}

	public Long getFirstId() {
		// Returns null when the list is empty; otherwise returns the id of the head entry.
		return dataList.size() == 0 ? null : dataList.getFirst().getId();
	}

	/**
	 * 移除指定id的数据
	 * 
	 * @param ids
	 */
	public void removeByIds(List<Long> ids) {
		if (CollectionUtils.isEqualLists(dataList, ids)) {
			return;
		}
		// For each id, only the first entry with an equal id is removed, and ids that match
		// nothing are ignored. Each id triggers a linear scan.
		for (Long id : ids) {
			int selected = -1;
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).getId().equals(id)) {
					selected = i;
					break;
				}
			}
			if (selected >= 0) {
				dataList.remove(selected);
			}
		}
	}

	@Override
	public void addOrReplaceData(List<VehicleSeat> data, LoadDirection direction) {
		// Delegates to the base class with fixed page and cache sizes from ConfigCons.
		super.addOrReplaceData(data, direction, ConfigCons.POST_LOAD_SIZE,
				ConfigCons.POST_CACHE_SIZE);
	}

	/**
	 * 返回最后一个id
	 * 
	 * @return
	 */
	public Long getLastId() {
		return dataList.size() == 0 ? null : dataList.getLast().getId();
	}

	public List<VehicleSeat> getDataList() {
		return dataList;
	}

	/**
	 * 加载可见区域的图片
	 */
	public void loadVisibleImages() {
		int start = xListView.getFirstVisiblePosition();
		int mEnd = xListView.getLastVisiblePosition();
		// The end index is clamped to the last data index. Example: 10 items with a last visible
		// position of 11 gives an end of 9.
		int end = mEnd >= getCount() ? getCount() - 1 : mEnd;
		// The range must be set before resume so the loader works on the currently visible rows.
		asyncBigImageLoader.setRange(start, end);
		asyncBigImageLoader.resume();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SeatViewHolder holder = null;
		// Only a newly inflated row gets its views looked up and a holder attached as its tag.
		// Reused rows get the holder back from getTag.
		if (convertView == null) {
			holder = new SeatViewHolder(this);
			LogUtil.logErrorSimple("aa", "<<<<<<<<<22@@@@@");
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.f_routeline_report_page_list_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.explain = (TextView) convertView
					.findViewById(R.id.tv_explain);
			
			holder.stationLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_station);
			
			holder.station = (TextView) convertView
					.findViewById(R.id.tv_station);
			holder.busNo = (TextView) convertView
					.findViewById(R.id.tv_busNo);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_nickName);
			convertView.setTag(holder);
		} else {
			holder = (SeatViewHolder) convertView.getTag();
		}
		// The position indexes dataList directly, so the list must be in display order.
		VehicleSeat seat = dataList.get(position);
		bindView(position, holder, seat);
		bindExtra(position, holder, seat);
		return convertView;

	}

}
