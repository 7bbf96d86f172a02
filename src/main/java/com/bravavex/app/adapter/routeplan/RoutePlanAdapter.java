/*
 * Fills a route plan list, one row per RoutePlan held in the adapter's own copy, which setPlans
 * replaces. For each row getView inflates a fresh layout and gathers its views into a
 * RoutePlanViewHolder. It then sizes the text by the saved text-size setting and tags the
 * boarding-status views with the first bus or subway line's id. Last it writes the summary, index
 * badge, entrance hint and line names. The final step asks the activity to refresh real-time
 * vehicle info for that position, after the tags are already set.
 */
package com.bravavex.app.adapter.routeplan;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.plan.RoutePlan;
import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.VehicleInfo;
import com.bravavex.app.route.option.LineType;
import com.bravavex.app.ui.routeset.plan.RoutePlanListActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.gaode.VehicleNameFormatter;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanAdapter extends BaseAdapter {
	
	/**
	 * Hosting screen: it supplies resources and the text-size setting, and it receives the
	 * real-time refresh call made at the end of bindItem.
	 */
	private RoutePlanListActivity1 activity;
	private BaseApplication app;
	private List<RoutePlan> plans = new ArrayList<RoutePlan>();
	/**
	 * Holds the last row inflated by getView. Each call overwrites it, so it refers only to the
	 * most recently built row.
	 */
	private View currentView;
	
	/**
	 * @desc 构造器
	 * @param activity
	 */
	public RoutePlanAdapter(RoutePlanListActivity1 activity, BaseApplication app) {
		this.activity = activity;
		this.app = app;
	}
	
	/**
	 * Joins transfers, minutes and formatted distance. Transfers are getVehTranNum minus one, and
	 * no transfer text is added below two. For example, 3 and 25 give text starting
	 * "换乘2次,约25分钟,约", followed by LocationUtil's distance text.
	 */
	private String buildSummary(RoutePlan plan){
		StringBuffer buf = new StringBuffer();
		buf.append(plan.getVehTranNum() < 2 ? "" : "换乘" + (plan.getVehTranNum() - 1) + "次,");
		buf.append("约" + plan.getDuration() + "分钟");
		buf.append(",约" + LocationUtil.formatDistanceCn((double) plan.getDistance()));
		return buf.toString();
	}
	
	/**
	 * Tags the five boarding-status views as "<lineUid>_<kind>_<position>", using only the first
	 * bus or subway segment. Other segment types are skipped, and the break ignores any later
	 * vehicle segments. With no such segment the tags stay unset. Any exception is logged and
	 * swallowed, so the row is still built.
	 */
	private void bindTags(final int position, final RoutePlanViewHolder holder) {
		try{
			RoutePlan plan = plans.get(position);
			List<RouteTransitLine> rtLines = plan.getLineList();
			for(RouteTransitLine routeTransitLine:rtLines){
				if (LineType.BUSLINE.equals(routeTransitLine.getLineType()) || LineType.SUBWAY.equals(routeTransitLine.getLineType())) {
					VehicleInfo vi=routeTransitLine.getVehicle();
					LogUtil.logInfo("RoutePlanListAdapter1", "lin>>>>>>>>>  getView  setTag" + vi.getHzLineUid());
					holder.entranceText.setTag(vi.getHzLineUid() + "_upbusStatus_" + position);
					holder.distanceText.setTag(vi.getHzLineUid() + "_upbusDistance_" + position);
					holder.timeText.setTag(vi.getHzLineUid() + "_upbusTime_" + position);
					holder.txtText.setTag(vi.getHzLineUid() + "_upbusTxt_" + position);
					holder.nextText.setTag(vi.getHzLineUid() + "_upbusNext_" + position);
					break;
				}
			}
		}catch(Exception e){
			LogUtil.logError("RoutePlanListAdapter1", "", e);
		}
	}
	
	/**
	 * A saved text-size setting of 1 picks the large dimens and any other value the scaled set,
	 * for seven text views. A null holder is ignored.
	 */
	private void applyTheme(RoutePlanViewHolder holder){
		if(holder != null){
			if(DataCacheUtil.getTxtShowType(activity) == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.lineText, R.dimen.route_plan_item_line_large);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.summaryText, R.dimen.route_plan_item_summary_large);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.txtText, R.dimen.route_plan_item_upbus_status_large);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.entranceText, R.dimen.route_plan_item_upbus_status_large);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nextText, R.dimen.route_plan_item_upbus_override_large);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.distanceText, R.dimen.route_plan_item_upbus_distance_large);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.route_plan_item_upbus_time_large);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.lineText, R.dimen.route_plan_item_line_scale);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.summaryText, R.dimen.route_plan_item_summary_scale);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.txtText, R.dimen.route_plan_item_upbus_status_scale);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.entranceText, R.dimen.route_plan_item_upbus_status_scale);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nextText, R.dimen.route_plan_item_upbus_override_scale);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.distanceText, R.dimen.route_plan_item_upbus_distance_scale);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.route_plan_item_upbus_time_scale);
			}
		}
	}
	
	/**
	 * Writes the names of bus and subway segments into lineText. Consecutive segments are
	 * separated by a "/img " placeholder, and the start offset of each placeholder is recorded.
	 * With one vehicle segment plain text is set; with more, each placeholder becomes an icon.
	 */
	private void bindLines(RoutePlanViewHolder holder, RoutePlan plan){
		StringBuffer lineBf = new StringBuffer();
		int i = 0;
		List<Integer> lineIndexList = new ArrayList<Integer>();
		for(RouteTransitLine line : plan.getLineList()){
			if (!LineType.BUSLINE.equals(line.getLineType()) && !LineType.SUBWAY.equals(line.getLineType())) {
				continue;
			}
			i++;
			if(i > 1){
				// The offset is taken before appending, so it points at the '/' of this
				// placeholder.
				lineIndexList.add(lineBf.toString().length());
				lineBf.append("/img ");
			}
			lineBf.append(line.getVehicle().getName());
			
			// The extra names are appended after the main name, plus a trailing space; 500 is
			// passed straight to the formatter.
			String moreLines = VehicleNameFormatter.formatVehicleNames(line.getOtherVehicleList(), 500);
			lineBf.append(moreLines + " ");
		}
		if(lineIndexList.size() == 0){
			holder.lineText.setText(lineBf.toString());
		} else {
			String line = lineBf.toString();
			SpannableString spn = new SpannableString(line);
			// Example: names A and B, with the formatter returning empty strings, give "A /img B
			// ". The placeholder offset is 2. Black spans cover 0..2 and 6..9, and the icon covers
			// 2..6.
			spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, lineIndexList.get(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			for (int k = 0; k < lineIndexList.size(); k++) {
				int id = 0;
				int lineIndex = lineIndexList.get(k);
				id = R.drawable.routeplan_item_line_split_logo;
				Drawable drawable = activity.getResources().getDrawable(id);
				// The icon is sized to 16 by 9 dp converted to pixels, and a new Drawable is
				// fetched for each placeholder.
				drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16f), DensityUtil.dip2px(activity, 9f));
				// the "/img " placeholder is replaced by the split icon
				ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
				// The span covers only the four characters "/img", which leaves the following
				// space as a gap before the next name.
				spn.setSpan(span, lineIndex, lineIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Text after the last icon runs to the end of the string; otherwise it stops at
				// the next placeholder's offset.
				if(k == lineIndexList.size() - 1){
					spn.setSpan(new ForegroundColorSpan(Color.BLACK), lineIndex + 4, line.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					spn.setSpan(new ForegroundColorSpan(Color.BLACK), lineIndex + 4, lineIndexList.get(k + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.lineText.setText(spn);
		}
	}
	
	/**
	 * Fills the summary, the 1-based index badge, the entrance hint and the line names, then
	 * triggers the real-time refresh for this position.
	 */
	private void bindItem(int position, RoutePlanViewHolder holder){
		RoutePlan plan = plans.get(position);
		holder.summaryText.setText(buildSummary(plan));
		holder.indexText.setText("" + (position + 1));
		// The first plan gets the start colour and background; every other row gets grey text and
		// the other background.
		if(position == 0){
			holder.indexText.setTextColor(ContextCompat.getColor(activity, R.color.transport_start_font));
			holder.indexBackground.setBackgroundResource(R.drawable.routeplan_item_start_bg);
		} else {
			holder.indexText.setTextColor(Color.parseColor("#FF888787"));
			holder.indexBackground.setBackgroundResource(R.drawable.routeplan_item_other_bg);
		}
		String subTxt = "";
		// The hint needs at least two segments: the walking distance comes from segment 0, and the
		// entrance name and exit from segment 1. For example, exit "A口" and distance 300 give the
		// name in black followed by "(A口进,步行300米)". A blank exit drops the "进," part, and fewer
		// segments leave the hint empty.
		if (!CollectionUtils.isEmpty(plan.getLineList()) && plan.getLineList().size() >= 2) {
			RouteTransitLine routeTransitLine = plan.getLineList().get(0);
			RouteTransitLine lineNearst = plan.getLineList().get(1);
			String exitStr = lineNearst.getEntrace().getExit();
			exitStr = "(" + (StringUtils.isBlank(exitStr) ? "" : exitStr+ "进,") + "步行" + (routeTransitLine.getDistance()) + "米)";
			String color = "#000000";
			subTxt = "<font color=\"" + color + "\">" + lineNearst.getEntrace().getName() + "</font>";
			StringBuffer subTxtbf = new StringBuffer();
			subTxtbf.append(subTxt);
			subTxtbf.append(exitStr);
			subTxt = subTxtbf.toString();
		}
		holder.entranceText.setText(Html.fromHtml(subTxt));
		
		bindLines(holder, plan);
		
		LogUtil.logErrorSimple("RoutePlanListAdapter1", "=====RRR====>setValue " + position);
	    // This runs after bindLines. getView calls bindTags before bindItem, so the row's status
	    // views already carry their tags at this point.
	    activity.refreshRTVehicleInfo(position);
	}

	/**
	 * @desc 设置方案
	 * @param plans
	 */
	public void setPlans(List<RoutePlan> plans){
		// Copies into the adapter's own list, so later changes to the caller's list do not show
		// up. A null argument leaves the list empty.
		this.plans.clear();
		if(plans != null){
			this.plans.addAll(plans);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return plans.size();
	}

	@Override
	public Object getItem(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever setPlans changes the order of the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and layout are made on every call and convertView is not reused, so each
		// bind starts from the layout's default view state.
		RoutePlanViewHolder holder = new RoutePlanViewHolder(this);
		currentView = LayoutInflater.from(activity).inflate(R.layout.adapter_routeplan_list3_item, null);

		holder.container = (LinearLayout) currentView.findViewById(R.id.container);
		holder.indexText = (TextView) currentView.findViewById(R.id.index_text);
		holder.indexBackground = (RelativeLayout) currentView.findViewById(R.id.index_bg_image);
		holder.lineText = (TextView) currentView.findViewById(R.id.line_title_text);
		holder.summaryText = (TextView) currentView.findViewById(R.id.summary_text);
		holder.lineContainer = (LinearLayout) currentView.findViewById(R.id.line_container);
		holder.entranceText = (TextView) currentView.findViewById(R.id.upbus_status_entrance_text);
		holder.distanceText = (TextView) currentView.findViewById(R.id.upbus_distance_text);
		holder.timeText = (TextView) currentView.findViewById(R.id.upbus_time_text);
		holder.txtText = (TextView) currentView.findViewById(R.id.upbus_status_txt_text);
		holder.nextText = (TextView) currentView.findViewById(R.id.upbus_next_text);
		// Theme and tags are applied before bindItem, which ends with the real-time refresh.
		applyTheme(holder);
		bindTags(position, holder);
		bindItem(position, holder);
		return currentView;
	}
}
