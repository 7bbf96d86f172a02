/*
 * Backs a list of metro route rows: the activity supplies the first routes, addRouteDetails
 * appends more, and bindRouteStats and bindVehicleDynamics attach statistics and vehicle reports
 * to routes by matching route code and go/back direction. getView inflates a row or reuses one
 * through a ViewHolder, then fills it from the RouteDetail at that position. A row shows the name,
 * direction, service hours, counts, the latest post image, a seat-report sentence with clickable
 * user and station spans, and a real-time status. That status is either read from the route or
 * loaded through the lazily created RTMetroHelp. None of the add or bind methods calls
 * notifyDataSetChanged, so rows show new data only after the caller refreshes the list.
 */
package com.bravavex.app.adapter.route.metro;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.route.OnlineUserAdapter;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.domain.rtbus.RTMetroInfo;
import com.bravavex.app.domain.stat.PublishHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteStat;
import com.bravavex.app.domain.stat.VehicleDynamic;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.image.BigImageLoader;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.util.route.MetroUtils;
import com.bravavex.app.ui.routeset.help.RTMetroHelp;
import com.bravavex.app.ui.routeset.metro.RouteSetMetroActivity;
import com.bravavex.app.view.HorizontalListView;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

public final class RouteSetMetroAdapter extends BaseAdapter {

	private BaseApplication baseApplication;

	/**
	 * Starts empty so getCount works when the constructor gets no items. A non-empty list passed
	 * to the constructor is kept as the same object, so later additions also land in the caller's
	 * list.
	 */
	private List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();

	/**
	 * In getView, value 3 hides both seat-info areas; any other value shows the seat report row.
	 */
	private int listType = 0;
	private int displayMode = 0;
	private final BigImageLoader bigImageLoader;
	public int selectedPosition = 0;
	private final SmallImageLoader smallImageLoader;

	/**
	 * Built on first use by getRtMetroHelp rather than in the constructor.
	 */
	private RTMetroHelp rtMetroHelp;
	XListView listView;

	RouteSetMetroActivity activity;

	public RouteSetMetroAdapter(RouteSetMetroActivity activity, int listType, List<RouteDetail> items, SmallImageLoader smallImageLoader, BigImageLoader bigImageLoader, XListView listView) {
		this.activity = activity;
		this.baseApplication = activity.baseApplication;
		this.smallImageLoader = smallImageLoader;
		this.bigImageLoader = bigImageLoader;
		this.listView = listView;
		this.listType = listType;
		if (!ListUtil.isEmpty(items)) {
			routeDetails = items;
		}
	}

	/**
	 * Creates the helper once from the activity and application, so every row and callback shares
	 * one instance.
	 */
	RTMetroHelp getRtMetroHelp() {
		if (rtMetroHelp == null) {
			rtMetroHelp = new RTMetroHelp(activity, baseApplication);
		}
		return rtMetroHelp;
	}

	/**
	 * Mode 1 shows the real-time status already kept on each route instead of loading it again.
	 */
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	/**
	 * Appends to the current list; a null or empty argument changes nothing.
	 */
	public void addRouteDetails(List<RouteDetail> routeDetails) {
		if (!ListUtil.isEmpty(routeDetails)) {
			if (this.routeDetails == null) {
				this.routeDetails = new ArrayList<RouteDetail>();
			}
			this.routeDetails.addAll(routeDetails);
		}
	}

	/**
	 * Each non-null stat is compared with every route and attached to every route whose code and
	 * direction both match, replacing any stat set earlier. For example, a stat for code X with
	 * direction 1 goes to route X/1 but not to X/2.
	 */
	public void bindRouteStats(List<RouteStat> routeStats) {
		if (!ListUtil.isEmpty(routeStats) && !ListUtil.isEmpty(routeDetails)) {
			for (RouteStat routeStat : routeStats) {
				if (routeStat != null) {
					for (RouteDetail line : routeDetails) {
						if (line.getCode().equals(routeStat.getRouteCode()) && line.getGoBackType() == routeStat.getGoBackType()) {
							line.setRouteStat(routeStat);
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike bindRouteStats, each report goes only to the first matching route (the break).
	 * Reports are appended, not replaced, so passing the same reports twice leaves duplicates on
	 * the route.
	 */
	public void bindVehicleDynamics(List<VehicleDynamic> vehicleDynamics) {
		if (!ListUtil.isEmpty(vehicleDynamics, routeDetails)) {
			for (VehicleDynamic vehicleDynamic : vehicleDynamics) {
				for (RouteDetail line : routeDetails) {
					if (line.getCode().equals(vehicleDynamic.getRouteCode()) && line.getGoBackType() == vehicleDynamic.getGoBackType()) {
						// The list is created only when a report matches, so routes without
						// reports keep null, which findVehicleDynamic treats as having no reports.
						if (line.getVehicleDynamics() == null) {
							line.setVehicleDynamics(new ArrayList<VehicleDynamic>());
						}
						line.getVehicleDynamics().add(vehicleDynamic);
						break;
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return routeDetails.size();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Out-of-range positions return null instead of throwing; on an empty list size minus one
		// is -1, so even position 0 gives null.
		if (position >= 0 && position <= (routeDetails.size() - 1)) {
			obj = routeDetails.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		try {
			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups run only once per inflated view.
			if (vi != null) {
				holder = (ViewHolder) vi.getTag();
			} else {
				vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_user_metro_item, null);

				holder = new ViewHolder(this);
				holder.container = ((LinearLayout) vi.findViewById(R.id.container));
				holder.nameView = ((TextView) vi.findViewById(R.id.nameText));
				holder.endStationView = ((TextView) vi.findViewById(R.id.endStationText));
				holder.retryImage = ((ImageView) vi.findViewById(R.id.retryImage));
				holder.rtMetroLabel = ((TextView) vi.findViewById(R.id.rt_metro_label_text));
				holder.rtMetroContent = ((TextView) vi.findViewById(R.id.rt_metro_content_text));
				holder.arrowImage = ((ImageView) vi.findViewById(R.id.arrowImage));
				holder.tagLayout = ((LinearLayout) vi.findViewById(R.id.tagLayout));
				holder.timeView = ((TextView) vi.findViewById(R.id.timeText));
				holder.userCountView = ((TextView) vi.findViewById(R.id.userCountText));
				holder.photoCountView = ((TextView) vi.findViewById(R.id.photoCountText));
				holder.postCountView = ((TextView) vi.findViewById(R.id.postCountText));
				holder.statLayout = ((LinearLayout) vi.findViewById(R.id.statLayout));
				holder.newPostImage = ((ImageView) vi.findViewById(R.id.newPostImage));
				holder.onlineUserList = ((HorizontalListView) vi.findViewById(R.id.onlineUserList));
				holder.seatInfoLayout = ((LinearLayout) vi.findViewById(R.id.seatInfoLayout));
				holder.seatText = ((TextView) vi.findViewById(R.id.seatInfoText));
				holder.seatBottomLayout = ((LinearLayout) vi.findViewById(R.id.xRouteSetBottomSeatInfoLayout));
				holder.seatBottomText = ((TextView) vi.findViewById(R.id.xRouteSetBottomSeatInfoText));
				holder.stationLayout = ((RelativeLayout) vi.findViewById(R.id.station_layout));

				vi.setTag(holder);
			}

			final RouteDetail metro = routeDetails.get(position);

			// Listeners are set again on every bind because a recycled row's old listeners still
			// point at the route it showed before.
			holder.retryImage.setOnClickListener(new PostErrorRetryListener(this, metro));

			holder.container.setOnClickListener(new DetailClickListener(this, metro));

			holder.tagLayout.setOnClickListener(new TagClickListener(this, holder));

			holder.stationLayout.setOnClickListener(new StationListClickListener(this, metro));

			// A route without stats, or stats without online users, gets an empty list, so the
			// horizontal list shows no users rather than keeping a previous row's users.
			List<PublishHis> onlineUsers = metro.getRouteStat() == null ? null : metro.getRouteStat().getOnlineUsers();

			if (onlineUsers == null) {
				onlineUsers = new ArrayList<PublishHis>();
			}

			holder.onlineUserList.setListAdapter(new OnlineUserAdapter(activity, onlineUsers, smallImageLoader, holder.onlineUserList));

			if (getRtMetroHelp().isOpenRTMetro()) {
				int currentListType = listType;
			}
			holder.stationLayout.setVisibility(View.GONE);

			TextView nameView = holder.nameView;

			String metroName = metro.getName();
			// An empty name only clears the text; the bold style and visibility are left as they
			// were.
			if (StringUtil.isEmpty(metroName)) {
				nameView.setText("");
			} else {
				nameView.getPaint().setFakeBoldText(true);
				nameView.setVisibility(View.VISIBLE);
				MetroUtils.showRouteName(baseApplication, nameView, metroName, metro.getCode());
			}

			TextView endStationView = holder.endStationView;

			String endStation = metro.getEndStation();

			// A null end station would be concatenated as the text "null".
			endStationView.setText(endStation + " " + "\u65b9\u5411");

			TextView timeView = holder.timeView;

			String startTime = metro.getStartTime();
			String endTime = metro.getEndTime();

			startTime = MetroUtils.formatTime(startTime);
			endTime = MetroUtils.formatTime(endTime);

			timeView.setText(startTime + "--" + endTime);

			RouteStat routeStat = metro.getRouteStat();
			if (routeStat == null) {
				holder.userCountView.setText("");
				holder.photoCountView.setText("");
				holder.postCountView.setText("");
				holder.newPostImage.setImageResource(R.drawable.image_loading);
			} else {
				// Appending "" turns each int into a String; passing an int to setText would be
				// read as a string resource id.
				holder.userCountView.setText(routeStat.getHisUserCount() + "");
				holder.photoCountView.setText(routeStat.getPhotoCount() + "");
				holder.postCountView.setText(routeStat.getPostCount() + "");

				String newPostImage = routeStat.getNewPostImage();
				if (StringUtil.isEmpty(newPostImage)) {
					holder.newPostImage.setImageResource(R.drawable.image_loading);
				} else {
					// The tag joins the URL and position, for example "a.jpg" at position 4 gives
					// "a.jpg4". The placeholder is set before the load so a recycled row doesn't
					// keep the previous route's image while loading.
					holder.newPostImage.setTag(newPostImage + position);
					holder.newPostImage.setImageBitmap(null);
					holder.newPostImage.setImageResource(R.drawable.image_loading);

					ImageView imageView = holder.newPostImage;

					bigImageLoader.loadImage(activity, position, newPostImage, ResourceType.IMAGE_POST, SizeType.SMALL, new PostImageCallback(this, imageView));
				}
			}

			// Visibility is reset on every bind: the seat row is shown and the bottom seat layout
			// keeps its space but stays hidden.
			holder.seatInfoLayout.setVisibility(View.VISIBLE);
			holder.seatBottomLayout.setVisibility(View.INVISIBLE);

			if (listType == 3) {
				holder.seatInfoLayout.setVisibility(View.INVISIBLE);
				holder.seatBottomLayout.setVisibility(View.INVISIBLE);
			} else {
				if (ListUtil.isEmpty(metro)) {
					holder.seatText.setText("\u6682\u65e0\u5ea7\u4f4d\u52a8\u6001");
				} else {
					LineSearchHisStore.load(baseApplication);

					// Only the first report whose type code equals the SEAT code is shown.
					VehicleDynamic vehicleDynamic = findVehicleDynamic(metro, ReportType.SEAT);

					if (vehicleDynamic == null) {
						holder.seatText.setText("\u6682\u65e0\u5ea7\u4f4d\u52a8\u6001");
					} else {
						// The value stays blue when it is empty or contains either of the two
						// fixed phrases checked below; any other non-empty value turns red.
						int seatCrowColor = Color.BLUE;
						String value = vehicleDynamic.getValue();
						if (!StringUtil.isEmpty(value) && value.indexOf("\u5f88\u591a\u7a7a\u4f4d") < 0 && value.indexOf("\u5f88\u5c11\u7a7a\u4f4d") < 0) {
							seatCrowColor = Color.RED;
						}

						TextView seatView = holder.seatText;

						long updateTime = vehicleDynamic.getUpdateTime();
						String userIding = vehicleDynamic.getUserId();
						String userName = vehicleDynamic.getNickName();

						int stationSeq = vehicleDynamic.getStationSeq();
						String stationName = vehicleDynamic.getStationName();

						String nowTime = DateUtil.formatUpdateTime(updateTime);

						String infoStr = nowTime + "" + " " + userName + " " + "\u5728 " + stationName + " \u7ad9\u8bf4:" + value;

						SpannableString ss = new SpannableString(infoStr);

						String subStr1 = " " + userName + " ";
						String subStr2 = " " + stationName + " ";

						// Span boundaries: time | user | "在" | station | "站说:" | seat value
						int timeLength = (nowTime + "").length();
						// Each boundary is the length of the text up to that part. For example, a
						// time of "5m", user "Li" and station "Central" give timeLength 2,
						// userLength 6 (" Li "), station1Length 7 (one connector character),
						// station2Length 16 (" Central ") and finalLength 19 (three-character
						// suffix). The seat value starts at 19.
						int userLength = (nowTime + "" + subStr1).length();
						int station1Length = (nowTime + "" + subStr1 + "" + "\u5728").length();
						int station2Length = (nowTime + "" + subStr1 + "" + "\u5728" + subStr2).length();
						int finalLength = (nowTime + "" + subStr1 + "" + "\u5728" + subStr2 + "" + "\u7ad9\u8bf4:").length();

						ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, timeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						// The report's own author gets no link: the user span and underline are
						// added only when the report's user id is non-empty and differs from the
						// current user's. The blue colour below is applied either way.
						if (!StringUtil.isEmpty(userIding) && !userIding.equals(baseApplication.getCurrentUser().getUserId())) {
							ss.setSpan(new UserURLSpan(this, userIding), timeLength, userLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new UnderlineSpan(), timeLength, userLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						ss.setSpan(new ForegroundColorSpan(Color.BLUE), timeLength, userLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(Color.BLACK), userLength, station1Length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						ss.setSpan(new ForegroundColorSpan(Color.BLUE), station1Length, station2Length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The station span carries the route and the report's station sequence, so
						// clicking the name opens that route's station list.
						ss.setSpan(new StationURLSpan(this, metro, stationSeq), station1Length, station2Length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new UnderlineSpan(), station1Length, station2Length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						ss.setSpan(new ForegroundColorSpan(Color.BLACK), station2Length, finalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						ss.setSpan(new ForegroundColorSpan(seatCrowColor), finalLength, infoStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						seatView.setText(ss);
						// Without LinkMovementMethod the TextView would not pass taps to the user
						// and station spans.
						seatView.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}
			}

			// 行被复用后，之前线路的加载结果不再写入
			holder.rtMetroContent.setTag(null);
			// Mode 1 paints from the status already stored on the route and never starts a load.
			// Any other mode loads it when the helper reports real-time data enabled.
			if (displayMode == 1) {

				RTMetroInfo rtMetroStatInfo = metro.getRtMetroStatInfo();
				if (null == rtMetroStatInfo) {
					// No stored status: the label uses the gray_default colour and the content
					// shows the helper's no-data message.
					holder.rtMetroLabel.setTextColor(activity.getResources().getColor(R.color.gray_default));
					holder.rtMetroContent.setText(Html.fromHtml(getRtMetroHelp().getRTMetroNotDataMsg()));
				} else {
					final String STAT_MSG = getRtMetroHelp().getRTMetroStatMsg(rtMetroStatInfo, 0);

					holder.rtMetroLabel.setTextColor(activity.getResources().getColor(R.color.org));
					holder.rtMetroContent.setText(Html.fromHtml(STAT_MSG));
				}

			} else {
				if (getRtMetroHelp().isOpenRTMetro()) {

					// The end time is first adjusted by MetroUtils.getCheckEndTime. Outside the
					// start-to-adjusted-end range, the out-of-work-time text is shown and no load
					// is started.
					String endTimeNew = MetroUtils.getCheckEndTime(metro.getEndTime());
					if (!DateUtil.isInTimeRange(metro.getStartTime(), endTimeNew)) {
						String stopMsg = activity.getString(R.string.title_out_of_work_time);
						holder.rtMetroLabel.setVisibility(View.VISIBLE);
						holder.rtMetroContent.setVisibility(View.VISIBLE);

						holder.rtMetroContent.setText(Html.fromHtml(stopMsg));
					} else {
						if (null == metro) {
							holder.rtMetroLabel.setVisibility(View.GONE);
							holder.rtMetroContent.setVisibility(View.GONE);
						} else {

							if (!getRtMetroHelp().isOpenRTMetro()) {
								holder.rtMetroLabel.setVisibility(View.GONE);
								holder.rtMetroContent.setVisibility(View.GONE);
							} else {

								// The loading text is shown before the request. Every bind of a
								// row inside service hours starts a new load, including rebinds of
								// the same route; the result goes to RTMetroStatCallback with this
								// route and holder.
								holder.rtMetroLabel.setVisibility(View.VISIBLE);
								holder.rtMetroContent.setVisibility(View.VISIBLE);
								holder.rtMetroLabel.setTextColor(activity.getResources().getColor(R.color.gray_default));
								holder.rtMetroContent.setText(Html.fromHtml(getRtMetroHelp().getRTMetroLoadingMsg()));

								getRtMetroHelp().loadRTMetroStatInfo(1, 0, metro, new RTMetroStatCallback(this, metro, holder));
							}
						}
					}

				} else {
					holder.rtMetroLabel.setVisibility(View.GONE);
					holder.rtMetroContent.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			Logger.error("RouteSetMetroAdapter", "", e);
		}

		return vi;
	}

	/**
	 * Returns the first report whose type equals the given ReportType's code, or null when the
	 * route has no reports or none match.
	 */
	private static VehicleDynamic findVehicleDynamic(RouteDetail line, ReportType type) {
		List<VehicleDynamic> vehicleDynamics = line.getVehicleDynamics();
		if (!ListUtil.isEmpty(vehicleDynamics)) {
			for (VehicleDynamic vd : vehicleDynamics) {
				if (vd.getType() == type.getCode()) {
					return vd;
				}
			}
		}
		return null;
	}
}
