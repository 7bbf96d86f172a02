/*
 * Feeds a horizontal list with one row per bus station plus an empty edge row at each end, and
 * paints real-time bus positions, seat status, road conditions, station notices and advert logos
 * onto those rows. Station rows are built in getView and bound through bindStationRow, which tags
 * every child view with a fixed prefix plus the station seq. Later pushes (setBusInfos, reportBus,
 * addRoadInfo, setRoadConditions, setStationNotices, refreshStations) find views again through
 * listView.findViewWithTag and repaint them in place without a full rebind. The lists stations,
 * busInfos, stationInfos, roadInfos and seatInfos are shared state; seat and road reports are
 * merged into busInfos and stationInfos before anything is drawn. currentSeq splits the stations
 * into passed, selected and upcoming styles, and destroy must be the last call because it nulls
 * the lists.
 */
package com.bravavex.app.adapter.routesetbus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.advert.RouteAdvert;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.ui.advert.AdvertShowActivity;
import com.bravavex.app.ui.routeset.bus.AbstractRouteSetBusDetailActivity1;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.view.HorizontalListView1;
import com.bravavex.app.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RouteSetBusDetailStationAdapter2 extends BaseAdapter{

	private static final String emptyTag = null;

	/**
	 * Kept in route order; getStation and stationLabel treat list index i as holding seq i+1, and
	 * the last element supplies the terminal seq used to suppress bottom-half buses.
	 */
	private List<BaseStation> stations = new ArrayList<BaseStation>();	//站点列表
	
	/**
	 * Order matters: resetStationRow and findBusAt take the first match per station, and reportBus
	 * inserts new buses at the front so they win that match.
	 */
	private List<RTBusBaseInfo> busInfos = new ArrayList<RTBusBaseInfo>();		//公交状态
	
	/**
	 * One record per station carrying its road condition, built lazily from stations by
	 * mergeRoadConditions or setRoadConditions; updateRoadCondition reads both the current seq and
	 * seq-1 from it.
	 */
	private List<RTBusBaseInfo> stationInfos = new ArrayList<RTBusBaseInfo>();	//站点路况信息
	
	/**
	 * -1 means no station is selected, and stationRelation then treats every station as upcoming.
	 * It is compared against station seqs, never against list indexes.
	 */
	private int currentSeq = -1;			//当前登车线路选中站点编号
	
	/**
	 * Searched with findViewWithTag by every in-place update, so the tags set in bindStationRow
	 * are the only link between a seq and its on-screen views.
	 */
	HorizontalListView1 listView;
	
	/**
	 * Loaded once and reused for every row that shows the user's boarding mark.
	 */
	Bitmap headBitmap;		//头像

	private BaseApplication app;
	
	private AsyncSmallImageLoader imageLoader;
	
	/**
	 * Incremental road reports, at most one per station seq because addRoadInfo replaces
	 * duplicates; they are merged over stationInfos last, so they take precedence over bulk data.
	 */
	private List<RTBusBaseInfo> roadInfos = new ArrayList<RTBusBaseInfo>();
	
	/**
	 * Seat reports, at most one per busId because addSeatInfo replaces duplicates; mergeSeatStatus
	 * copies their status onto the matching buses.
	 */
	private List<RTBusBaseInfo> seatInfos = new ArrayList<RTBusBaseInfo>();

	private final int typeHeader = 2;
	/**
	 * Returned by getItemViewType for positions 0 and stations.size()+1; typeStation covers every
	 * position in between.
	 */
	private final int typeEdge = 0;
	private final int typeStation = 1;	
	
	/**
	 * Applied to extraLayout whenever splitName produces a second column.
	 */
	private LinearLayout.LayoutParams fullParams;//站点名称超过8个字时使用
	
	/**
	 * Its width is 28 dp or 32 dp depending on the cached text display type, chosen once in the
	 * constructor.
	 */
	private LinearLayout.LayoutParams narrowParams;//站点名称不超过8个字时使用，固定宽度

	private boolean destroyed;
	
	//为true时getView不复用convertView
	private boolean noRecycle = true;
	
	boolean active = true;
	
	/**
	 * Source of routeAdvert, getCurrUpBusId, busNoOnClick and saveAdvertTime, and the Context used
	 * for inflation, intents, colors and dp conversion.
	 */
	AbstractRouteSetBusDetailActivity1 activity;
	
	//站点公告
	protected List<StationNoticeDetail> stationNotices = new ArrayList<StationNoticeDetail>();
	/**
	 * 
	 * ListAdapter
	 * @param activity
	 * @param app
	 * @param stationList
	 * @param listView
	 */
	public RouteSetBusDetailStationAdapter2(AbstractRouteSetBusDetailActivity1 activity, BaseApplication app, List<BaseStation> stationList, 
										  HorizontalListView1 listView){
		this.activity = activity;
		this.app = app;
		this.listView=listView;
		
		int sdkVersion = AndroidUtil.getSdkVersion();
		if(sdkVersion >= 18){
			noRecycle = true;
		}
		
		LogUtil.logDebug("RouteSetBusDetailStationAdapter1", "创建：" + sdkVersion + "  " + noRecycle);
		
		// The given list is copied into this adapter's own list, so later changes to the caller's
		// list are not seen; a null list leaves the adapter with no stations.
		if(stationList!=null){
			stations.addAll(stationList);
		}
	
		// The text display type picks the fixed column width for short names: 28 dp when it is 1,
		// otherwise 32 dp. getView reads the same setting to pick the row layout.
		int txtShowType = DataCacheUtil.getTxtShowType(activity);
		int width = txtShowType == 1 ? DensityUtil.dipToPx(activity, 28.0F) : DensityUtil.dipToPx(activity, 32.0F);

		// Both params center the name column horizontally; bindStationRow swaps between them per
		// row.
		this.fullParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		fullParams.gravity = Gravity.CENTER_HORIZONTAL;

		this.narrowParams = new LinearLayout.LayoutParams(width,  LinearLayout.LayoutParams.MATCH_PARENT);
		narrowParams.gravity = Gravity.CENTER_HORIZONTAL;
	}

	/** 拆分站点名称，支持英文()*/
	private List<String> splitName(String name){
		// Empty defaults mean a blank or null name yields two empty strings, and an exception
		// part-way still returns a two-element list.
		String name1 = "";
		String name2 = "";
		try{
			if(name != null) name = name.trim();
			
			if(!StringUtils.isBlank(name)){
				// ASCII and full-width parentheses both become vertical-form brackets, so they
				// read correctly when stacked one character per line.
				name = name.replaceAll("\\(", "︵");
				name = name.replaceAll("（", "︵");
				name = name.replaceAll("\\)", "︶");
				name = name.replaceAll("）", "︶");
				// Names up to 8 characters fit the first column. Longer names split after 8,
				// except when the 8th character is an opening bracket, which moves to the second
				// column. Example: "ABCDEFG(HI)" becomes "ABCDEFG︵HI︶" (11 chars); index 7 is the
				// bracket, so column one is "ABCDEFG" and column two "︵HI︶".
				if(name.length() <= 8){
					name1 = name;
				   name2 = "";
				}else{
					if(name.substring(7, 8).equals("︵")){
						name1 = name.substring(0, 7);
					    name2 = name.substring(7);
					}else{
						name1 = name.substring(0, 8);
					    name2 = name.substring(8);
					}
				}
			}
			
			// Each character is followed by a newline so the TextView draws the name vertically;
			// "AB" becomes A, newline, B, newline.
			StringBuffer sb1 = new StringBuffer();
			for(int i=0;i<name1.length();i++){
				sb1.append(name1.charAt(i) + "\n");
			}
			
			StringBuffer sb2 = new StringBuffer();
			for(int i=0;i<name2.length();i++){
				sb2.append(name2.charAt(i) + "\n");
			}
			
			name1 = sb1.toString();
			name2 = sb2.toString();
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "", e);
		}

		// Always two elements, first column then second; the second may be empty, and
		// bindStationRow hides its TextView in that case.
		List<String> names = new ArrayList<String>();
		names.add(name1);
		names.add(name2);
		
		return names;
	}
	
	/**
	 * onBusClick
	 * @param stationSeq
	 * @param state
	 */
	void onBusClick(int stationSeq, int state){
		// While the activity holds a route advert, tapping a bus opens the advert instead of
		// reporting the bus. Otherwise the bus found at stationSeq, possibly null, goes to the
		// activity's busNoOnClick.
		try{
			if(activity != null){
				RouteAdvert ra = activity.routeAdvert;
				if(ra == null){
					// findBusAt does not consult state, so the first bus in busInfos at this seq
					// is passed whether the tap was on the top or the bottom half.
					RTBusBaseInfo rtBus = this.findBusAt(stationSeq, state);
					activity.busNoOnClick(rtBus);
				}else{
					openAdvert(ra);
				}
			}
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "", e);
		}
	}
	
	/**
	 * loadHeadImage
	 * @param stationSeq
	 * @param state
	 * @param headImage
	 */
	private void loadHeadImage(int stationSeq, int state, final CircularImage headImage){
		try{
			//当前用户在该站点上车并且上车车辆ID不为空，显示头像提示
			boolean isup = isUserUpBus(stationSeq, state);
			if(!isup){
				LogUtil.logDebug("RouteSetBusDetailStationAdapter1", "########## isUserUpBus AA " + stationSeq + "  " + state);
			} else {
				
				// The avatar becomes visible even when no picture is set, which happens for the
				// default user or a blank head image.
				headImage.setVisibility(View.VISIBLE);
				if(!CommonUtil.isDefaultUser(app.getUserInfo())){
					String headImg = app.getUserInfo().getHeadImg();
					if(!StringUtils.isBlank(headImg)){
						// The cached headBitmap is shared across rows, so only the first
						// successful load reaches the loader. If loadBitmap returns null nothing
						// is drawn now and headBitmap stays null, so the next row asks again.
						if(headBitmap != null){
							headImage.setImageBitmap(headBitmap);
						}else{
							headBitmap = this.getImageLoader().loadBitmap(activity, 0, headImage, headImg, 
									ResourceType.IMAGE_HEAD, SizeType.SMALL,
									new ThumbnailLoader(this), true);
							if(headBitmap != null) headImage.setImageBitmap(headBitmap);
						}
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "", e);
		}
	}
	
	/**
	 * updateBusBadge 显示公交编号
	 * @param state
	 * @param seq
	 * @param busNo
	 * @param busType
	 */
	private void updateBusBadge(int state, int seq, String busNo, int busType, 
								TextView labelText1, TextView labelText2, 
								RelativeLayout layout1, RelativeLayout layout2,
								ImageView image1, ImageView image2){
		try{
			// Null or empty numbers become an empty string so the blank check below hides the
			// badge.
			busNo = CollectionUtils.isNotEmpty(busNo) ? busNo : "";
			
			//公交数据类型为车友上报
			if(busType == 3){
				busNo = "车友上报";
			}
			
			// Nothing is drawn when state is 0 or there is no number; a busType 3 entry always has
			// a label after the substitution above. State 1 draws the top badge and any other
			// state the bottom badge.
			boolean isUp = state == 0 || StringUtils.isBlank(busNo) ? false : true;
			boolean isTop = state == 1 ? true : false;
			
			if(isUp){
				if(isTop){	//上端
					labelText1.setText(busNo);
					setLayoutVisible(1, layout1);
					
					//区间内字体
					if(seq == currentSeq){
						image1.setBackgroundResource(R.drawable.bus_routes_bg);
						labelText1.setTextColor(0xff53b228);	//公交编号字色
						labelText1.getPaint().setFakeBoldText(true);
					}else if(seq < currentSeq){
						image1.setBackgroundResource(R.drawable.bus_routes_bg);
						labelText1.setTextColor(0xff53b228);	//公交编号字色
						labelText1.getPaint().setFakeBoldText(true);
					}else{
						image1.setBackgroundResource(R.drawable.bus_routes_bg_hui);
						labelText1.setTextColor(0xff8e8e8e);	
						labelText1.getPaint().setFakeBoldText(false);
					}
				}else{
					labelText2.setText(busNo);
					setLayoutVisible(1, layout2);
					//区间内字体
					if(seq < currentSeq){
						image2.setBackgroundResource(R.drawable.bus_routes_bg);
						labelText2.setTextColor(0xff53b228);	//公交编号字色
						labelText2.getPaint().setFakeBoldText(true);
					}else{
						image2.setBackgroundResource(R.drawable.bus_routes_bg_hui);
						labelText2.setTextColor(0xff8e8e8e);	
						labelText2.getPaint().setFakeBoldText(false);
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "", e);
		}
	}
	
	/**
	 * updateRoadCondition
	 * @param seq
	 */
	private void updateRoadCondition(int seq, ImageView image2, ImageView image3, ImageView image4,  
									 TextView txtView, LinearLayout txtLayout){
		
		// Does nothing until stationInfos has been built by setRoadConditions or
		// mergeRoadConditions.
		if(!CollectionUtils.isEmpty(stationInfos)){
				
			int last = seq - 1;
			int preCondition = -1;
			int condition = -1;
			
			//计算相邻两个站点的路段路况信息
			for(RTBusBaseInfo roadInfo : stationInfos){
				if(roadInfo.getStationSeq() == seq){
					condition = roadInfo.getRoadCondition();
				}
				preCondition = roadInfo.getStationSeq() == last ? roadInfo.getRoadCondition() : preCondition;
			}
				
			// Conditions 3, 2 and 1 select the bad, normal and good drawables. Example: if seq 4
			// holds 3 and seq 5 holds 1, row 5 draws image2 bad and image3 and image4 good, with
			// the label for 1.
			if(preCondition == 3){
				image2.setBackgroundResource(R.drawable.road_condition_bad_2);
			}else if(preCondition == 2){
				image2.setBackgroundResource(R.drawable.road_condition_normal_2);
			}else if(preCondition == 1){
				image2.setBackgroundResource(R.drawable.road_condition_good_2);
			}else if(preCondition == 0 || condition == -1){
				image2.setBackgroundResource(R.drawable.road_condition_default);
			}
			
			if(condition == 3){
				image3.setBackgroundResource(R.drawable.road_condition_bad_2);
				image4.setBackgroundResource(R.drawable.road_condition_bad_2);
				txtView.setText("");
			}else if(condition == 2){
				image3.setBackgroundResource(R.drawable.road_condition_normal_2);
				image4.setBackgroundResource(R.drawable.road_condition_normal_2);
				// Labels for conditions 2 and 1 come from the application's conditionLabels map
				// under the CONDITION report type code; conditions 3, 0 and -1 clear the text.
				Map<Integer, ?> lm = app.conditionLabels.get(ReportType.CONDITION.getCode());
				String label = (String) lm.get(2);
				txtView.setText(label);
			}else if(condition == 1){
				image3.setBackgroundResource(R.drawable.road_condition_good_2);
				image4.setBackgroundResource(R.drawable.road_condition_good_2);
				Map<Integer, ?> lm = app.conditionLabels.get(ReportType.CONDITION.getCode());
				String label = (String) lm.get(1);
				txtView.setText(label);
			}else if(condition == 0 || condition == -1){
				image3.setBackgroundResource(R.drawable.road_condition_default);
				image4.setBackgroundResource(R.drawable.road_condition_default);
				txtView.setText("");
			}
		}
	}
	
	/**
	 * setLayoutVisible
	 * @param state
	 * @param layout
	 */
	private void setLayoutVisible(int state, RelativeLayout layout){
		//根据状态设置布局可见性
		if(state == 0){
			layout.setVisibility(View.INVISIBLE);
		}else if(state == 1){
			layout.setVisibility(View.VISIBLE);	
		}else if(state == 2){
			layout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * bindStationRow
	 * @param position
	 * @param holder
	 */
	private void bindStationRow(int position, RouteSetItemViewHolder holder){
		// position is a list index, the adapter position minus one; indexes past the end are
		// ignored.
		if(position > stations.size()-1){
			return;
		}
		
		BaseStation station = stations.get(position);
		int seq = station.getSeq();
		
		// Old tags for this seq are blanked first so that findViewWithTag, which returns the first
		// match, cannot hit a view left over from an earlier bind of the same station.
		clearRowTags(seq);
		
		// Every tag is a fixed prefix plus the seq; updateBusRow, clearStationRow,
		// updateRoadViews, setNoticeClock and refreshStations build the same strings, so a prefix
		// change must be made in all of them.
		holder.timeText.setTag("seqTxt_"+seq);
		
		holder.logoImage.setTag("logoImg_"+seq);	//广告
		holder.logoImage1.setTag("logoImg1_"+seq);	//广告
		holder.busImage.setTag("busImg_"+seq);
		holder.busImage1.setTag("busImg1_"+seq);
		
		holder.lineImage.setTag("lineImg_"+seq);
		holder.lineImage1.setTag("lineImg1_"+seq);
		holder.lineImage2.setTag("lineImg2_"+seq);
		
		holder.detailLayout.setTag("mainLayout_"+seq);
		holder.footerLayout.setTag("mainLayout1_"+seq);
		
		holder.titleText.setTag("nameTxt_"+seq);
		holder.subtitleText.setTag("nameTxt1_"+seq);
		
		holder.pointImage.setTag("pointImg_"+seq);
		holder.badgeText.setTag("conditionTxt_"+seq);
		
		holder.labelText1.setTag("busNOTxt1_"+seq);
		holder.labelText2.setTag("busNOTxt2_"+seq);
		holder.badgeImage1.setTag("busNOBgImg1_"+seq);
		holder.badgeImage2.setTag("busNOBgImg2_"+seq);
		holder.topCardLayout.setTag("busNOLayout1_"+seq);
		holder.bottomCardLayout.setTag("busNOLayout2_"+seq);
		
		holder.iconImage9.setTag("clockNoticeImg_"+seq);
		
		holder.valueText1.setTag("tvBusCount_"+seq);
		holder.valueText2.setTag("tvBusCountCenter_"+seq);
		holder.bottomRouteLayout.setTag("layoutBusCount_"+seq);
		holder.topRouteLayout.setTag("layoutBusCountCenter_"+seq);
		holder.topAvatar.setTag("headImg_"+seq);
		holder.bottomAvatar.setTag("headImg2_"+seq);
		
		holder.topGifView.setTag("mYJGif_"+seq);
		holder.bottomGifView.setTag("mYJGif1_"+seq);
		
		holder.extraLayout.setTag("textLayout_"+seq);
		
		// Order matters: resetStationRow hides and redraws the buses, then updateStationStyle runs
		// last and hides the seq label again for the selected station.
		resetStationRow(seq, holder, station);	
		
		updateRoadView(position, holder, station);
		
		updateNoticeIcon(station, holder);
		
		List<String> names = splitName(station.getName());
		
		String name1 = names.get(0);
		String name2 = names.get(1);
	
		holder.titleText.setText(name1);
		// A one-column name uses the narrow fixed-width params; a two-column name lets extraLayout
		// fill its parent.
		if(StringUtils.isBlank(name2)){
			holder.subtitleText.setVisibility(View.GONE);
			holder.extraLayout.setLayoutParams(narrowParams);
		}else{
			holder.subtitleText.setText(name2);
			holder.subtitleText.setVisibility(View.VISIBLE);
			holder.extraLayout.setLayoutParams(fullParams);
		}
		
		updateStationStyle(station.getName(), holder, station.getSeq());
	}
	
	/**
	 * updateRoadView
	 * @param position
	 * @param holder
	 * @param station
	 */
	private void updateRoadView(int position, RouteSetItemViewHolder holder, BaseStation station){
		try{
			// Failures are logged so a bad road record cannot stop the rest of the row from
			// binding.
			if(!CollectionUtils.isEmpty(stationInfos)){
				updateRoadCondition(station.getSeq(), holder.lineImage, holder.lineImage1, holder.lineImage2, holder.badgeText, holder.footerLayout);					
			}
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "", e);
		}
	}
	
	/**
	 * bindBusInfo
	 * @param position
	 * @param busInfo
	 * @param holder
	 */
	private void bindBusInfo(int position, RTBusBaseInfo busInfo, RouteSetItemViewHolder holder){
		// Draws one bus onto a freshly bound holder; updateBusRow does the same work through tag
		// lookups. stationstate 2 goes to the bottom half and every other value to the top.
		int stationSeq = busInfo.getStationSeq();
		int stationstate = busInfo.getStationstate();
		
		try{
			int state = stationstate == 2 ? 2 : 1; 
				
			TextView timeTxt = holder.timeText;
			ImageView logoImage = holder.logoImage;
			ImageView logoImage1 = holder.logoImage1;
			ImageView busImage = holder.busImage;
			ImageView busImage1 = holder.busImage1;
			GifView topGifImage = holder.topGifView;
			GifView bottomGifImage = holder.bottomGifView;
			
			TextView labelText1 = holder.labelText1;
			TextView labelText2 = holder.labelText2;
			
			RelativeLayout layout1 = holder.topCardLayout;
			RelativeLayout layout2 = holder.bottomCardLayout;
			ImageView image1 = holder.badgeImage1;
			ImageView image2 = holder.badgeImage2;
			
			TextView valueText1 = holder.valueText1;
			TextView valueText2 = holder.valueText2;
			
			RelativeLayout layout3 = holder.bottomRouteLayout;
			RelativeLayout layout4 = holder.topRouteLayout;
			CircularImage hImage1 = holder.topAvatar;
			CircularImage hImage2 = holder.bottomAvatar;
			
			LinearLayout footerLayout = holder.footerLayout;
			
			// A holder without a seq label is treated as unbound and left alone.
			if(timeTxt==null) return;
			
			timeTxt.setText(stationLabel(stationSeq));
			
			RouteAdvert ra = activity.routeAdvert;
			
			if(state == 1){	//上端
				busImage.setVisibility(View.VISIBLE);
				
				if(busInfo.getWarn() == 1){
					topGifImage.setVisibility(View.VISIBLE);
					topGifImage.setGifImage(R.drawable.warning_bg);
				}

				// The top avatar checks for a boarded bus with stationstate 0, the bottom one for
				// stationstate 2.
				loadHeadImage(stationSeq, 0, hImage1);
				
				int seatBgId = busInfo.getSeatStatus();
				// currentSeq - stationSeq is the distance from the bus to the selected station and
				// is positive when the bus has not reached it. Example: currentSeq 6 with a bus at
				// 4 gives 2.
				setSeatBackground(busImage, seatBgId, currentSeq - stationSeq, 1);
				
				updateBusBadge(1, stationSeq, busInfo.getBusNo(), busInfo.getBusDataType(), 
							   labelText1, labelText2, layout1, layout2, image1, image2);
				
				//多辆公交时显示数量
				if(busInfo.getBusNum() > 1){
					layout3.setVisibility(View.VISIBLE);
					valueText1.setText(String.valueOf(busInfo.getBusNum()));
					valueText1.setVisibility(View.VISIBLE);
				}
				
				// An advert with content type 2 and a second image replaces the top badge: the
				// badge is hidden, the logo cleared, and the bitmap set only if the loader returns
				// it at once; otherwise the logo keeps the visibility resetStationRow gave it.
				if(ra != null && ra.getContentType() == 2){	//广告
					if(!StringUtils.isBlank(ra.getImageId2())){
						layout1.setVisibility(View.INVISIBLE);
						logoImage.setImageBitmap(null);
						
						Bitmap bitmap = this.getImageLoader().loadBitmap(activity, position, logoImage, ra.getImageId2(), 
								ResourceType.IMAGE_AD, SizeType.SMALL,
								new Logo1ThumbnailLoader(this, position), true);
						if(bitmap != null){
							logoImage.setVisibility(View.VISIBLE);
							logoImage.setImageBitmap(bitmap);
						}
					}
				}
			}else{
				busImage1.setVisibility(View.VISIBLE);
				
				if(busInfo.getWarn() == 1){
					bottomGifImage.setVisibility(View.VISIBLE);
					bottomGifImage.setGifImage(R.drawable.warning_bg);
				}
				
				loadHeadImage(stationSeq, 2, hImage2);
					
				int seatBgId = busInfo.getSeatStatus();
				setSeatBackground(busImage1, seatBgId, currentSeq - stationSeq, 2);
				updateBusBadge(2, stationSeq, busInfo.getBusNo(), busInfo.getBusDataType(), 
							   labelText1, labelText2, layout1, layout2, image1, image2);

				//多辆公交时显示数量
				if(busInfo.getBusNum() > 1){
					layout4.setVisibility(View.VISIBLE);
					valueText2.setVisibility(View.VISIBLE);
					valueText2.setText(String.valueOf(busInfo.getBusNum()));
				}
				
				// Same advert replacement for the bottom half, using the bottom logo and its own
				// loader callback.
				if(ra != null && ra.getContentType() == 2){	//广告
					if(!StringUtils.isBlank(ra.getImageId2())){
						layout2.setVisibility(View.INVISIBLE);
						logoImage1.setImageBitmap(null);
						
						Bitmap bitmap = this.getImageLoader().loadBitmap(activity, position, logoImage1, ra.getImageId2(), 
								ResourceType.IMAGE_AD, SizeType.SMALL,
								new Logo1ImageLoader(this, position), true);
						if(bitmap != null){
							logoImage1.setVisibility(View.VISIBLE);
							logoImage1.setImageBitmap(bitmap);
						}
					}
				}
				
			}
			
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "Adapter刷新实时公交 ", e);
		}
	}
	
	/**
	 * An empty tag matches no seq-based tag, so findViewWithTag passes over the view afterwards;
	 * null views are ignored.
	 */
	private void clearTag(View view){
		if(view!=null)
			view.setTag("");
	}
	/**
	 * setSeatBackground
	 * @param busImage
	 * @param seatBg
	 * @param spanStation
	 * @param state
	 */
	private void setSeatBackground(ImageView busImage, int seatBg, int spanStation, int state){
		
		// Each branch maps seatBg 3, 2 and 1-or-4 to three icons and any other value to a
		// fallback. Buses at a higher seq than the selected station (negative span) use the plain
		// set, buses before it the icon3 set, and at the station the top half uses icon3 and the
		// bottom half the plain set. Example: currentSeq 5, bus at 8, seatBg 2 gives span -3 and
		// bus_logo_hdsm_icon.
		if(spanStation < 0){
			if(seatBg == 3){
				busImage.setBackgroundResource(R.drawable.bus_logo_jjsm_icon);
			}else if(seatBg == 2){
				busImage.setBackgroundResource(R.drawable.bus_logo_hdsm_icon);
			}else if(seatBg == 1 || seatBg == 4){
				busImage.setBackgroundResource(R.drawable.bus_logo_ybycw_icon);
			}else{
				busImage.setBackgroundResource(R.drawable.bus_logo_dtb_icon);
			}
		}else if(spanStation == 0){
			
			if(state == 1){
				if(seatBg == 3){
					busImage.setBackgroundResource(R.drawable.bus_logo_jjsm_icon3);
				}else if(seatBg == 2){
					busImage.setBackgroundResource(R.drawable.bus_logo_hdsm_icon3);
				}else if(seatBg == 1 || seatBg == 4){
					busImage.setBackgroundResource(R.drawable.bus_logo_ybycw_icon3);
				}else{
					busImage.setBackgroundResource(R.drawable.bus_logo_default_icon);
				}
			}else {
				if(seatBg == 3){
					busImage.setBackgroundResource(R.drawable.bus_logo_jjsm_icon);
				}else if(seatBg == 2){
					busImage.setBackgroundResource(R.drawable.bus_logo_hdsm_icon);
				}else if(seatBg == 1 || seatBg == 4){
					busImage.setBackgroundResource(R.drawable.bus_logo_ybycw_icon);
				}else{
					busImage.setBackgroundResource(R.drawable.bus_logo_dtb_icon);
				}
			} 
		}else{
			if(seatBg == 3){
				busImage.setBackgroundResource(R.drawable.bus_logo_jjsm_icon3);
			}else if(seatBg == 2){
				busImage.setBackgroundResource(R.drawable.bus_logo_hdsm_icon3);
			}else if(seatBg == 1 || seatBg == 4){
				busImage.setBackgroundResource(R.drawable.bus_logo_ybycw_icon3);
			}else{
				busImage.setBackgroundResource(R.drawable.bus_logo_default_icon);
			}
		}
	}


	/**
	 * openAdvert
	 * @param ra
	 */
	private void openAdvert(RouteAdvert ra){
		// Returns without action when there is no advert or its URL is blank.
		if(ra == null || StringUtils.isBlank(ra.getUrl())){
			return;
		}
		
		// The advert screen receives URL, title, data type and advert id; saveAdvertTime is called
		// only after the activity has been started.
		Intent intent = new Intent(activity, AdvertShowActivity.class);
		intent.putExtra("fromType", 2);
		intent.putExtra("web", ra.getUrl());
		intent.putExtra("webTitle", ra.getWebTitle());
		intent.putExtra("dataType", ra.getDataType());
		intent.putExtra("id", ra.getId());
		
		activity.startActivity(intent);
		
		activity.saveAdvertTime(1, 0, ra, 2);
	}

	private void updateNoticeIcon(BaseStation station, RouteSetItemViewHolder holder){
		// Notices match stations by name here, while setNoticeClock matches them by seq. With no
		// notices at all the icon's visibility is left as it was.
		if(!CollectionUtils.isEmpty(this.stationNotices)){
			boolean isNotice = false;
			for(StationNoticeDetail stationNoticeDetail : stationNotices){
				String stationName = station.getName();
				if(stationName.equals(stationNoticeDetail.getStationName())){
					isNotice =  true;
					break;				
				}
			}
			
			if(isNotice){
				holder.iconImage9.setVisibility(View.VISIBLE);
			}else{
				holder.iconImage9.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void setNoticeClock(StationNoticeDetail stationNotice, boolean isHide){
		try{
			// Works only on rows currently tagged for the notice's seq; rows not found are
			// skipped, and updateNoticeIcon sets the icon again when such a row is bound.
			int seq = stationNotice.getStationSeq();
			
			ImageView clockImage = (ImageView)listView.findViewWithTag("clockNoticeImg_"+seq);
			
			if(clockImage != null){
				if(isHide){
					clockImage.setVisibility(View.INVISIBLE);
				}else{
					clockImage.setVisibility(View.VISIBLE);
				}
			}
			
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "Adapter刷新实时公交 ", e);
		}
	}
	
	private void updateStationStyle(String stationName, RouteSetItemViewHolder holder, int stationSeq){
		
		// relation 1 is the selected station, 0 a station before it and 2 a station after it.
		// Example: with currentSeq 4, seq 2 gets the R.color.a9 colors, seq 4 white text on the
		// highlighted background with its seq label hidden, and seq 7 the fixed title colors.
		int relation = stationRelation(stationSeq);
		holder.timeText.setText(stationLabel(stationSeq));
		
		if(relation == 1){	
			holder.timeText.setTextColor(Color.WHITE);
			holder.titleText.setTextColor(Color.WHITE);
			holder.subtitleText.setTextColor(Color.WHITE);
			holder.pointImage.setBackgroundResource(R.drawable.common_cell_line_point_add);
			holder.iconImage9.setBackgroundResource(R.drawable.station_notice_icon1);
        	holder.timeText.setVisibility(View.INVISIBLE);
			holder.extraLayout.setBackgroundResource(R.drawable.common_cell_line_hl1);
		}else if(relation == 2){
			// The other relations reset the background explicitly because a row may still carry
			// the highlight from when it was the selected station.
			holder.extraLayout.setBackgroundColor(Color.TRANSPARENT);	
			holder.timeText.setTextColor(0xff9acc43);
        	holder.timeText.setVisibility(View.VISIBLE);
			holder.titleText.setTextColor(0xff4d4d4d);
        	holder.subtitleText.setTextColor(0xff4d4d4d);
			holder.pointImage.setBackgroundResource(R.drawable.common_cell_line_point);
			holder.iconImage9.setBackgroundResource(R.drawable.station_notice_icon);
		}else if(relation == 0){
			holder.extraLayout.setBackgroundColor(Color.TRANSPARENT);
			holder.timeText.setTextColor(ContextCompat.getColor(activity, R.color.a9));
        	holder.timeText.setVisibility(View.VISIBLE);
			holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.a9));
        	holder.subtitleText.setTextColor(ContextCompat.getColor(activity, R.color.a9));
			holder.pointImage.setBackgroundResource(R.drawable.common_cell_line_point1);
			holder.iconImage9.setBackgroundResource(R.drawable.station_notice_icon);
		}
	}
	

	/**
	 * findBusAt
	 * @param stationSeq
	 * @param state
	 * @return
	 */
	private RTBusBaseInfo findBusAt(int stationSeq, int state){
		// Returns the first bus in list order at stationSeq; state is not consulted. Returns null
		// when none matches or busInfos is empty.
		if(!CollectionUtils.isEmpty(busInfos)){
			for(RTBusBaseInfo bus : busInfos){
				if(bus.getStationSeq() == stationSeq){
					return bus;
				}
			}
		}
		return null;
	}

	/**
	 * resetStationRow
	 * @param seq
	 * @param holder
	 * @param station
	 */
	private void resetStationRow(int seq, RouteSetItemViewHolder holder, BaseStation station){
		
		// Every bus widget is hidden first so only buses still present in busInfos reappear.
		int stationSeq = station.getSeq();
		
		holder.timeText.setText(stationLabel(stationSeq));
		holder.logoImage.setVisibility(View.INVISIBLE);
		holder.logoImage1.setVisibility(View.INVISIBLE);
		holder.busImage.setVisibility(View.INVISIBLE);
		holder.busImage1.setVisibility(View.INVISIBLE);
		
		holder.timeText.setVisibility(View.VISIBLE);
		
		holder.labelText1.setText("");
		holder.labelText2.setText("");
		
		holder.topCardLayout.setVisibility(View.INVISIBLE);
		holder.bottomCardLayout.setVisibility(View.INVISIBLE);
		
		holder.valueText1.setVisibility(View.INVISIBLE);
		holder.valueText2.setVisibility(View.INVISIBLE);
		
		holder.bottomRouteLayout.setVisibility(View.INVISIBLE);
		holder.topRouteLayout.setVisibility(View.INVISIBLE);
		
		holder.topAvatar.setVisibility(View.INVISIBLE);
		holder.bottomAvatar.setVisibility(View.INVISIBLE);
		
		holder.topGifView.setVisibility(View.INVISIBLE);
		holder.bottomGifView.setVisibility(View.INVISIBLE);
		
		// At most one bus per half is drawn: the first with stationstate other than 2 goes on top,
		// the first with stationstate 2 at the bottom, and the loop stops once both are found.
		if(!CollectionUtils.isEmpty(busInfos)){
			RTBusBaseInfo busInfo1 = null;
			RTBusBaseInfo busInfo2 = null;
			for(RTBusBaseInfo bsInfo : busInfos){
				if(bsInfo != null){
					if(bsInfo.getStationSeq() == stationSeq){
						if(bsInfo.getStationstate() != 2 && busInfo1 == null){
							busInfo1 = bsInfo;
						}
						if(bsInfo.getStationstate() == 2 && busInfo2 == null){
							busInfo2 = bsInfo;
						}
						if(busInfo1 != null && busInfo2 != null){
							break;
						}
					}
				}
			}
			
			if(busInfo1 != null){
				bindBusInfo(seq, busInfo1, holder);
			}
			
			if(busInfo2 != null){
				// A bottom-half bus at the terminal station is not drawn; with an empty station
				// list the value -1 matches nothing.
				int endStationSeq = !CollectionUtils.isEmpty(stations) ? stations.get(stations.size() - 1).getSeq() : -1;
				if(busInfo2.getStationSeq() != endStationSeq){	//过滤终点站下端公交
					bindBusInfo(seq, busInfo2, holder);
				}
			}
		}
	}
	
	/**
	 * clearRowTags
	 * @param seq
	 */
	private void clearRowTags(int seq){
		// Looks up every view carrying this seq's tags anywhere in listView; views not found come
		// back null and clearTag skips them.
		TextView seqText = (TextView)listView.findViewWithTag("seqTxt_"+seq);
		
		ImageView logoImage = (ImageView)listView.findViewWithTag("logoImg_"+seq);
		ImageView logoImage1 = (ImageView)listView.findViewWithTag("logoImg1_"+seq);
		
		ImageView busImage = (ImageView)listView.findViewWithTag("busImg_"+seq);
		ImageView busImage1 = (ImageView)listView.findViewWithTag("busImg1_"+seq);
		
		ImageView lineImage = (ImageView)listView.findViewWithTag("lineImg_"+seq);
		ImageView lineImage1 = (ImageView)listView.findViewWithTag("lineImg1_"+seq);
		ImageView lineImage2 = (ImageView)listView.findViewWithTag("lineImg2_"+seq);
		
		LinearLayout  detailLayout = (LinearLayout)listView.findViewWithTag("mainLayout_"+seq);
		LinearLayout  footerLayout = (LinearLayout)listView.findViewWithTag("mainLayout1_"+seq);
		
		TextView nameTxt1 = (TextView)listView.findViewWithTag("nameTxt_"+seq);
		TextView nameTxt2 = (TextView)listView.findViewWithTag("nameTxt1_"+seq);

		ImageView pointImage = (ImageView)listView.findViewWithTag("pointImg_"+seq);
		
		TextView conditionText = (TextView)listView.findViewWithTag("conditionTxt_"+seq);
		
		TextView labelText1 = (TextView)listView.findViewWithTag("busNOTxt1_"+seq);	
		TextView labelText2 = (TextView)listView.findViewWithTag("busNOTxt2_"+seq);
		
		ImageView badgeImage1 = (ImageView)listView.findViewWithTag("busNOBgImg1_"+seq);
		ImageView badgeImage2 = (ImageView)listView.findViewWithTag("busNOBgImg2_"+seq);
		
		RelativeLayout topCardLayout = (RelativeLayout)listView.findViewWithTag("busNOLayout1_"+seq);
		RelativeLayout bottomCardLayout = (RelativeLayout)listView.findViewWithTag("busNOLayout2_"+seq);
		
		ImageView clockNoticeImage = (ImageView)listView.findViewWithTag("clockNoticeImg_"+seq);
		
		TextView valueText1 = (TextView)listView.findViewWithTag("tvBusCount_"+seq);	
		TextView valueText2 = (TextView)listView.findViewWithTag("tvBusCountCenter_"+seq);
		
		RelativeLayout bottomRouteLayout = (RelativeLayout)listView.findViewWithTag("layoutBusCount_"+seq);
		RelativeLayout topRouteLayout = (RelativeLayout)listView.findViewWithTag("layoutBusCountCenter_"+seq);
		
		CircularImage topAvatar = (CircularImage)listView.findViewWithTag("headImg_"+seq);
		CircularImage bottomAvatar = (CircularImage)listView.findViewWithTag("headImg2_"+seq);
		
		GifView topGifImage = (GifView)listView.findViewWithTag("mYJGif_"+seq);
		GifView bottomGifImage = (GifView)listView.findViewWithTag("mYJGif1_"+seq);
		
		LinearLayout textLayout = (LinearLayout)listView.findViewWithTag("txtLayout_"+seq);
		
		clearTag(seqText);
		
		clearTag(logoImage);
		clearTag(logoImage1);
		clearTag(busImage);
		clearTag(busImage1);
		clearTag(lineImage);
		clearTag(lineImage1);
		clearTag(lineImage2);
		clearTag(detailLayout);
		clearTag(footerLayout);
		clearTag(nameTxt1);
		clearTag(nameTxt2);
		
		clearTag(pointImage);
		
		clearTag(conditionText);
		
		clearTag(labelText1);
		clearTag(labelText2);
		clearTag(topCardLayout);
		clearTag(bottomCardLayout);		
		clearTag(badgeImage1);
		clearTag(badgeImage2);
		
		clearTag(clockNoticeImage);
		
		clearTag(valueText1);
		clearTag(valueText2);
		clearTag(bottomRouteLayout);
		clearTag(topRouteLayout);
	
		clearTag(topAvatar);
		clearTag(bottomAvatar);
	
		clearTag(topGifImage);
		clearTag(bottomGifImage);
		
		clearTag(textLayout);
	}

	/**
	 * isUserUpBus
	 * @param stationSeq
	 * @param state
	 * @return
	 */
	private boolean isUserUpBus(int stationSeq, int state){
		// True only if the activity has a boarded bus id and a bus in busInfos has that id, this
		// seq and exactly this stationstate. A negative seq or an empty bus list gives false
		// without asking the activity.
		boolean result = false;
		
		if(!CollectionUtils.isEmpty(busInfos) && stationSeq >= 0){	//上车的
			String currUpBusId = activity.getCurrUpBusId();
			LogUtil.logDebug("RouteSetBusDetailStationAdapter1", "上车的  currUpBusId:" + currUpBusId);
			if(!StringUtils.isBlank(currUpBusId)){
				for(RTBusBaseInfo bsInfo : busInfos){
					if(currUpBusId.equals(bsInfo.getBusId()) && bsInfo.getStationSeq() == stationSeq 
						&& bsInfo.getStationstate() == state){
						result = true;
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	private String stationLabel(int stationSeq){
		// Seq 1 gets the start label and a seq equal to the station count the end label; others
		// show the number. Example: with 12 stations, seq 1 and seq 12 get the two labels and seq
		// 5 shows "5". The start check wins on a one-station route.
		String label = "" + stationSeq;
		if(stationSeq == 1){
			label = "始";
		}else if(stations.size() == stationSeq){
			label = "终";
		}
		return label;
	}

	/**
	 * updateRoadViews
	 * @param busInfo
	 */
	private void updateRoadViews(RTBusBaseInfo busInfo){
		try{
			// Repaints only rows that are currently tagged; if any of the three line images is
			// missing nothing is drawn for this seq.
			int stationSeq = busInfo.getStationSeq();
			
			ImageView image5 = (ImageView)listView.findViewWithTag("lineImg_"+stationSeq);
			ImageView image6 = (ImageView)listView.findViewWithTag("lineImg1_"+stationSeq);
			ImageView image7 = (ImageView)listView.findViewWithTag("lineImg2_"+stationSeq);
			TextView conditionTxt = (TextView)listView.findViewWithTag("conditionTxt_"+stationSeq);
			
			LinearLayout footerLayout = (LinearLayout)listView.findViewWithTag("mainLayout1_"+stationSeq);
			
			if(image5 != null && image6 != null && image7 != null && !CollectionUtils.isEmpty(stationInfos)){
				updateRoadCondition(stationSeq, image5, image6, image7, conditionTxt, footerLayout);					
			}
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "", e);
		}
	}

	/**
	 * stationRelation
	 * @param stationSeq
	 * @return
	 */

	private int stationRelation(int stationSeq){
		// The three comparisons cover every int, so the initial 1 is either confirmed or
		// overwritten.
		int relation = 1;
		if(stationSeq == currentSeq){
			relation = 1;
		}else if(stationSeq < currentSeq){
			relation = 0;
		}else if(stationSeq > currentSeq){
			relation = 2;
		}
		return relation;
	}
	
	/**
	 * updateBusRow
	 * @param busInfo
	 */
	private void updateBusRow(RTBusBaseInfo busInfo){
		
		// In-place counterpart of bindBusInfo for a row already on screen. A missing seq label
		// means the row is not bound and the method returns; any other missing view throws and is
		// logged.
		int stationSeq = busInfo.getStationSeq();
		int stationstate = busInfo.getStationstate();
		try{
			
			int state = stationstate == 2 ? 2 : 1; 
				
			TextView seqText = (TextView) listView.findViewWithTag("seqTxt_"+stationSeq);
			//上车部分
			ImageView logoImage = (ImageView) listView.findViewWithTag("logoImg_"+stationSeq);
			//下车部分
			ImageView logoImage1 = (ImageView) listView.findViewWithTag("logoImg1_"+stationSeq);
			
			ImageView busImage = (ImageView) listView.findViewWithTag("busImg_"+stationSeq);
			ImageView busImage1 = (ImageView) listView.findViewWithTag("busImg1_"+stationSeq);
			
			GifView topGifImage = (GifView) listView.findViewWithTag("mYJGif_"+stationSeq);
			GifView bottomGifImage = (GifView) listView.findViewWithTag("mYJGif1_"+stationSeq);
			
			//上车车牌
			TextView busNoText = (TextView)listView.findViewWithTag("busNOTxt1_"+stationSeq);
			//下车车牌
			TextView busNoText1 = (TextView)listView.findViewWithTag("busNOTxt2_"+stationSeq);
			
			RelativeLayout busNoLayout = (RelativeLayout)listView.findViewWithTag("busNOLayout1_"+stationSeq);
			RelativeLayout busNoLayout1 = (RelativeLayout)listView.findViewWithTag("busNOLayout2_"+stationSeq);
			
			ImageView busBgImg = (ImageView)listView.findViewWithTag("busNOBgImg1_"+stationSeq);
			ImageView busBgImg1 = (ImageView)listView.findViewWithTag("busNOBgImg2_"+stationSeq);
			
			TextView busCountText = (TextView)listView.findViewWithTag("tvBusCount_"+stationSeq);
			TextView busCountText1 = (TextView)listView.findViewWithTag("tvBusCountCenter_"+stationSeq);
			
			RelativeLayout busCountLayout = (RelativeLayout)listView.findViewWithTag("layoutBusCount_"+stationSeq);
			RelativeLayout busCountLayout1 = (RelativeLayout)listView.findViewWithTag("layoutBusCountCenter_"+stationSeq);
			
			CircularImage hImage1 = (CircularImage)listView.findViewWithTag("headImg_"+stationSeq);
			CircularImage hImage2 = (CircularImage)listView.findViewWithTag("headImg2_"+stationSeq);
			
			LinearLayout footerLayout = (LinearLayout)listView.findViewWithTag("mainLayout1_"+stationSeq);
			
			if(seqText==null) return;
			
			seqText.setText(stationLabel(stationSeq));
			
			RouteAdvert ra = activity.routeAdvert;
			
			// Same split as bindBusInfo: stationstate 2 draws the bottom half, anything else the
			// top.
			if(state == 1){	//上端
				busImage.setVisibility(View.VISIBLE);
				
				if(busInfo.getWarn() == 1){
					topGifImage.setVisibility(View.VISIBLE);
					topGifImage.setGifImage(R.drawable.warning_bg);
				}
				
				loadHeadImage(stationSeq, 0, hImage1);
				
				int seatBgId = busInfo.getSeatStatus();
				setSeatBackground(busImage, seatBgId, currentSeq - stationSeq, 1);
				
				updateBusBadge(1, stationSeq, busInfo.getBusNo(), busInfo.getBusDataType(), 
							   busNoText, busNoText1, busNoLayout, busNoLayout1, busBgImg, busBgImg1);
				
				//多辆公交时显示数量
				if(busInfo.getBusNum() > 1){
					busCountLayout.setVisibility(View.VISIBLE);
					busCountText.setVisibility(View.VISIBLE);
					busCountText.setText(busInfo.getBusNum() + "");
				}
				
				if(ra != null && ra.getContentType() == 2){	//广告
					if(!StringUtils.isBlank(ra.getImageId2())){
						busNoLayout.setVisibility(View.INVISIBLE);
						logoImage.setImageBitmap(null);
						
						// Both drawing paths pass the station seq as the loader position, since
						// resetStationRow hands the seq to bindBusInfo as its position.
						Bitmap bitmap = this.getImageLoader().loadBitmap(activity, stationSeq, logoImage, ra.getImageId2(), 
								ResourceType.IMAGE_AD, SizeType.SMALL,
								new LogoImageLoader(this, stationSeq), true);
						if(bitmap != null){
							logoImage.setVisibility(View.VISIBLE);
							logoImage.setImageBitmap(bitmap);
						}
					}
				}
			}else{
				busImage1.setVisibility(View.VISIBLE);
						
				if(busInfo.getWarn() == 1){
					bottomGifImage.setVisibility(View.VISIBLE);
					bottomGifImage.setGifImage(R.drawable.warning_bg);
				}
				
				loadHeadImage(stationSeq, 2, hImage2);
					
				int seatBgId = busInfo.getSeatStatus();
				setSeatBackground(busImage1, seatBgId, currentSeq - stationSeq, 2);
				updateBusBadge(2, stationSeq, busInfo.getBusNo(), busInfo.getBusDataType(), 
							   busNoText, busNoText1, busNoLayout, busNoLayout1, busBgImg, busBgImg1);
				
				//多辆公交时显示数量
				if(busInfo.getBusNum() > 1){
					busCountLayout1.setVisibility(View.VISIBLE);
					busCountText1.setVisibility(View.VISIBLE);
					busCountText1.setText(busInfo.getBusNum() + "");
				}
				
				if(ra != null && ra.getContentType() == 2){	//广告
					if(!StringUtils.isBlank(ra.getImageId2())){
						
						busNoLayout1.setVisibility(View.INVISIBLE);
						logoImage1.setImageBitmap(null);
						
						Bitmap bitmap = this.getImageLoader().loadBitmap(activity, stationSeq, logoImage1, ra.getImageId2(), 
								ResourceType.IMAGE_AD, SizeType.SMALL,
								new SecondLogo1ImageLoader(this, stationSeq), true);
						if(bitmap != null){
							logoImage1.setVisibility(View.VISIBLE);
							logoImage1.setImageBitmap(bitmap);
						}
					}
				}
				
			}
			
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "Adapter刷新实时公交 ", e);
		}
	}
	
	/**
	 * clearStationRow
	 * @param seq
	 */
	private void clearStationRow(int seq){
		// Hides the bus widgets of one seq's row without touching road or name views; a row that
		// is not tagged is skipped.
		try{
			TextView seqText = (TextView)listView.findViewWithTag("seqTxt_"+seq);
			
			ImageView logoImage = (ImageView)listView.findViewWithTag("logoImg_"+seq);
			ImageView logoImage1 = (ImageView)listView.findViewWithTag("logoImg1_"+seq);
			
			ImageView busImage = (ImageView)listView.findViewWithTag("busImg_"+seq);
			ImageView busImage1 = (ImageView)listView.findViewWithTag("busImg1_"+seq);
			
			TextView busNoText1 = (TextView)listView.findViewWithTag("busNOTxt1_"+seq);
			TextView busNoText2 = (TextView)listView.findViewWithTag("busNOTxt2_"+seq);
			
			RelativeLayout busNoLayout1 = (RelativeLayout)listView.findViewWithTag("busNOLayout1_"+seq);
			RelativeLayout busNoLayout2 = (RelativeLayout)listView.findViewWithTag("busNOLayout2_"+seq);
			
			ImageView busBgImg1 = (ImageView)listView.findViewWithTag("busNOBgImg1_"+seq);
			ImageView busBgImg2 = (ImageView)listView.findViewWithTag("busNOBgImg2_"+seq);
			
			TextView busCountText = (TextView)listView.findViewWithTag("tvBusCount_"+seq);
			TextView busCountText1 = (TextView)listView.findViewWithTag("tvBusCountCenter_"+seq);
			
			RelativeLayout busCountLayout = (RelativeLayout)listView.findViewWithTag("layoutBusCount_"+seq);
			RelativeLayout busCountLayout1 = (RelativeLayout)listView.findViewWithTag("layoutBusCountCenter_"+seq);
			
			CircularImage hImage1 = (CircularImage)listView.findViewWithTag("headImg_"+seq);
			CircularImage hImage2 = (CircularImage)listView.findViewWithTag("headImg2_"+seq);
			
			GifView topGifImage = (GifView)listView.findViewWithTag("mYJGif_"+seq);
			GifView bottomGifImage = (GifView)listView.findViewWithTag("mYJGif1_"+seq);
			
			LinearLayout footerLayout = (LinearLayout)listView.findViewWithTag("mainLayout1_"+seq);
			
			if(seqText!=null){
				seqText.setText(stationLabel(seq));
					
				logoImage.setVisibility(View.INVISIBLE);
				logoImage1.setVisibility(View.INVISIBLE);
		
				busImage.setVisibility(View.INVISIBLE);
				busImage1.setVisibility(View.INVISIBLE);
				
				hImage1.setVisibility(View.INVISIBLE);
				hImage2.setVisibility(View.INVISIBLE);
				
				topGifImage.setVisibility(View.INVISIBLE);
				bottomGifImage.setVisibility(View.INVISIBLE);
				
				// The seq label stays hidden for the selected station, matching
				// updateStationStyle.
				if(seq == currentSeq){					
					seqText.setVisibility(View.INVISIBLE);
				}else{
					seqText.setVisibility(View.VISIBLE);
				}
				
				busNoText1.setText("");
				busNoText2.setText("");
				
				busNoLayout1.setVisibility(View.INVISIBLE);
				busNoLayout2.setVisibility(View.INVISIBLE);
				
				//隐藏多辆公交数量
				busCountText.setVisibility(View.INVISIBLE);
				busCountText1.setVisibility(View.INVISIBLE);
				busCountLayout.setVisibility(View.INVISIBLE);
				busCountLayout1.setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "Adapter清理实时公交 ", e);
		}
	}
	
	/**
	 * refreshAdvert
	 */
	final void refreshAdvert(){
		// Opens the activity's current advert, if any; openAdvert ignores an advert without a URL.
		try{
			if(activity != null){
				RouteAdvert ra = activity.routeAdvert;
				openAdvert(ra);
			}
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "", e);
		}
	}
	
	/**
	 * mergeRoadConditions
	 */
	private void mergeRoadConditions(){
		// Builds one blank record per station when needed, then copies each reported condition
		// onto the record with the same seq; reports for seqs not on the route are dropped.
		try{
			if(!CollectionUtils.isEmpty(roadInfos)){
				
				if(CollectionUtils.isEmpty(stationInfos)){
					stationInfos = new ArrayList<RTBusBaseInfo>();
					for(BaseStation station : stations){
						RTBusBaseInfo info = new RTBusBaseInfo();
						info.setStationSeq(station.getSeq());
						info.setStationCode(station.getCode().toString());
						info.setStationName(station.getName());
						stationInfos.add(info);
					}
				}
				
				for(RTBusBaseInfo roadInfo : roadInfos){
					for(RTBusBaseInfo stationInfo : stationInfos){
						if(roadInfo.getStationSeq() == stationInfo.getStationSeq()){
							stationInfo.setRoadCondition(roadInfo.getRoadCondition());
							break;
						}
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "", e);
		}
	}
	
	/**
	 * mergeSeatStatus
	 */
	private void mergeSeatStatus(){
		try{
			if(!CollectionUtils.isAllEmpty(seatInfos, busInfos)){
				// Each seat report with a busId sets the seat status of the first bus with that
				// id; reports for buses no longer listed have no effect. Runs before drawing so
				// seat icons use the latest report.
				for(RTBusBaseInfo seatInfo : seatInfos){
					if(!StringUtils.isBlank(seatInfo.getBusId())){
						for(RTBusBaseInfo busInfo : busInfos){
							if(!StringUtils.isBlank(busInfo.getBusId()) && seatInfo.getBusId().equals(busInfo.getBusId())){
								busInfo.setSeatStatus(seatInfo.getSeatStatus());
								break;
							}
						}
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "", e);
		}
	}
	
	/**
	 * clearBusRows
	 */
	private void clearBusRows(){
		// Uses the current busInfos to find which rows hold buses, so callers must run it before
		// replacing that list.
		if(!CollectionUtils.isEmpty(busInfos)){
			for(RTBusBaseInfo bsInfo : busInfos){
				if(bsInfo != null){
					clearStationRow(bsInfo.getStationSeq());
				}
			}
		}
	}
		
	/**
	 * getImageLoader
	 * @return
	 */
	private AsyncSmallImageLoader getImageLoader(){
		// Created on first use with the application; destroy detaches it, and a later call would
		// create a new one.
		if(this.imageLoader == null){
			this.imageLoader = new AsyncSmallImageLoader(this.app);
		}
		return this.imageLoader;
	}

	/**
	 * 获取当前登车线路选中站点编号
	 * @return
	 */
	public int getCurrentSeq() {
		return currentSeq;
	}
	
	/**
	 * refreshStations
	 * @param currentSeq
	 * @param start
	 * @param len
	 */
	public void refreshStations(int currentSeq, int start, int len){
		// Restyles stations in place after the selected seq changes, without notifyDataSetChanged.
		// start and len count from 1, as getStation does: start 3, len 4 covers stations.get(2) to
		// stations.get(5).
		LogUtil.logDebug("RouteSetBusDetailStationAdapter1", "重设当前站点： " + currentSeq + "  " + start + "  " + len + "  ...............");
		
		try{
			
			int oldCurrSeq = this.currentSeq;
			this.currentSeq = currentSeq;
			int s = start;
			
			for(int i=s;i<s+len;i++){
				BaseStation station = getStation(i);
				if(station != null){
					int seq = station.getSeq();
					// A temporary holder filled by tag lookup with only the views
					// updateStationStyle needs; rows without a tagged detail layout are skipped.
					RouteSetItemViewHolder holder=new RouteSetItemViewHolder(this);
					holder.detailLayout = (LinearLayout)listView.findViewWithTag("mainLayout_"+seq);
					holder.footerLayout = (LinearLayout)listView.findViewWithTag("mainLayout1_"+seq);
					
					holder.timeText = (TextView)listView.findViewWithTag("seqTxt_"+seq);
					
					holder.titleText = (TextView)listView.findViewWithTag("nameTxt_"+seq);
					holder.subtitleText = (TextView)listView.findViewWithTag("nameTxt1_"+seq);
					
					holder.pointImage = (ImageView)listView.findViewWithTag("pointImg_"+seq);
					holder.logoImage = (ImageView)listView.findViewWithTag("logoImg_"+seq);
					holder.logoImage1 = (ImageView)listView.findViewWithTag("logoImg1_"+seq);
					holder.busImage = (ImageView)listView.findViewWithTag("busImg_"+seq);		
					holder.busImage1 = (ImageView)listView.findViewWithTag("busImg1_"+seq);
					
					holder.labelText1 = (TextView)listView.findViewWithTag("busNOTxt1_"+seq);
					holder.labelText2 = (TextView)listView.findViewWithTag("busNOTxt2_"+seq);
					
					holder.topCardLayout = (RelativeLayout)listView.findViewWithTag("busNOLayout1_"+seq);
					holder.bottomCardLayout = (RelativeLayout)listView.findViewWithTag("busNOLayout2_"+seq);
					
					holder.badgeImage1 = (ImageView)listView.findViewWithTag("busNOBgImg1_"+seq);
					holder.badgeImage2 = (ImageView)listView.findViewWithTag("busNOBgImg2_"+seq);
					
					holder.iconImage9 = (ImageView)listView.findViewWithTag("clockNoticeImg_"+seq);
					
					holder.valueText1 = (TextView)listView.findViewWithTag("tvBusCount_"+seq);
					holder.valueText2 = (TextView)listView.findViewWithTag("tvBusCountCenter_"+seq);
					
					holder.bottomRouteLayout = (RelativeLayout)listView.findViewWithTag("layoutBusCount_"+seq);
					holder.topRouteLayout = (RelativeLayout)listView.findViewWithTag("layoutBusCountCenter_"+seq);
					
					holder.topAvatar = (CircularImage)listView.findViewWithTag("headImg_"+seq);
					holder.bottomAvatar = (CircularImage)listView.findViewWithTag("headImg2_"+seq);
				
					holder.extraLayout = (LinearLayout)listView.findViewWithTag("textLayout_"+seq);
					
					if(holder.detailLayout != null){						
						updateStationStyle(station.getName(), holder,seq);
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "", e);
		}
	}
	
	/**
	 * getStation
	 * @param seq
	 * @return
	 */
	public BaseStation getStation(int seq) {
		// seq is a 1-based list index, not a search on station seq, so getStation(1) is the first
		// element. 0 or an index past the end returns null: with 10 stations getStation(10)
		// returns index 9 and getStation(11) null.
		if(seq==0)
			return null;
		BaseStation station = null;
		if(stations.size()-1>=seq-1){
			station = stations.get(seq-1);
		}
		return station;
	}

	/**
	 * 添加路况信息
	 * @param info
	 */
	public void addRoadInfo(RTBusBaseInfo info) {
		// Keeps one report per seq by dropping any earlier one before appending.
		if(info != null){
			if(roadInfos == null){
				roadInfos = new ArrayList<RTBusBaseInfo>();
			}
			//去除相同站点的记录
			int pos = -1;
			for(int i=0;i<roadInfos.size();i++){
				if(info.getStationSeq() == roadInfos.get(i).getStationSeq()){
					pos = i;
					break;
				}
			}
			if(pos > -1){
				roadInfos.remove(pos);
			}
		
			roadInfos.add(info);

			// Every station's road views are repainted, not only the changed seq, because each row
			// draws both its own segment and the one from seq-1.
			mergeRoadConditions();
			
			//刷新路况显示
			for(RTBusBaseInfo roadInfo : stationInfos){
				if(roadInfo != null){
					updateRoadViews(roadInfo);
				}
			}
		}
		
	}

	
	/**
	 * 设置站点
	 * @param stations
	 */
	public void setStations(List<BaseStation> stations) {
		// Replaces the contents of the adapter's own list without notifying the list view; a null
		// or empty argument leaves no stations.
		this.stations.clear();
		if(!CollectionUtils.isEmpty(stations)){
			this.stations.addAll(stations);
		}
	}

	/**
	 * 获取当前站点信息
	 * @return
	 */
	public BaseStation getCurrentStation() {
		BaseStation sta = null;
		// Searches by station seq; null when currentSeq is negative or not on the route.
		if(!CollectionUtils.isEmpty(stations) && currentSeq >= 0){
			for(BaseStation station : stations){
				if(station.getSeq() == currentSeq){
					sta = station;
					break;
				}
			}
		}
		return sta;
	}
	
	/**
	 * Position of the current station in the list, or -1 when no station is current.
	 */
	public int getCurrPosition() {
		BaseStation current = getCurrentStation();
		// The result is a stations index; the adapter position is one higher because of the
		// leading edge row.
		return current == null ? -1 : stations.indexOf(current);
	}

	/**
	 * 设置当前站点编号
	 * @param currentSeq
	 */
	public void setCurrentSeq(int currentSeq) {
		// Unlike refreshStations, this rebinds every visible row through getView, so bus badges
		// and seat icons also pick up the new seq.
		this.currentSeq = currentSeq;
		notifyDataSetChanged();
	}

	/**
	 * reportBus
	 * @param info
	 */
	public void reportBus(RTBusBaseInfo info) {
		LogUtil.logDebug("RouteSetBusDetailStationAdapter1", "=======addReportRTBusInfo => " + info.getBusId() + "   " + info.getStationSeq());
		// A bus already listed by id only takes the new seat status and keeps its place; a new bus
		// goes to the front, so it wins where rows take the first bus per station.
		if(info != null && !StringUtils.isBlank(info.getBusId())){
			if(busInfos == null){
				busInfos = new ArrayList<RTBusBaseInfo>();
			}
			
			boolean isAdd = false;
			for(RTBusBaseInfo busInfo : busInfos){
				if(info.getBusId().equals(busInfo.getBusId())){
					busInfo.setSeatStatus(info.getSeatStatus());
					isAdd = true;
					break;
				}
			}
			
			if(!isAdd){
				busInfos.add(0, info);
			}
			// refreshBuses clears and redraws every bus row from busInfos.
			refreshBuses();
		}
	}

	
	/**
	 * 设置路况信息
	 * @param busInfos
	 */
	public void setRoadConditions(List<RTBusBaseInfo> busInfos) {
		LogUtil.logError("RouteSetBusDetailStationAdapter1", "重设路况信息 .........................");
		// Order: build records if needed, reset every condition to 0, apply the bulk list, then
		// merge roadInfos so single reports override it. Example: the bulk list gives seq 3
		// condition 2 and roadInfos holds seq 3 condition 3; seq 3 ends with 3.
		if(CollectionUtils.isEmpty(stationInfos)){
			stationInfos = new ArrayList<RTBusBaseInfo>();
			for(BaseStation station : stations){
				RTBusBaseInfo info = new RTBusBaseInfo();
				info.setStationSeq(station.getSeq());
				info.setStationCode(station.getCode().toString());
				info.setStationName(station.getName());
				stationInfos.add(info);
			}
		}
		
		for(RTBusBaseInfo info : stationInfos){
			info.setRoadCondition(0);	//初始化路况信息
		}

		if(!CollectionUtils.isEmpty(busInfos)){
			for(RTBusBaseInfo barInfo : busInfos){
				for(RTBusBaseInfo stationInfo : stationInfos){
					if(barInfo.getStationSeq() == stationInfo.getStationSeq()){
						stationInfo.setRoadCondition(barInfo.getRoadCondition());
						break;
					}
				}
			}
		}
		
		mergeRoadConditions();
		
		for(RTBusBaseInfo stationInfo : stationInfos){
			if(stationInfo != null){
				updateRoadViews(stationInfo);
			}		
		}
	}

	/**
	 * getRoadConditions
	 * @return 获取路况信息
	 */
	public List<RTBusBaseInfo> getRoadConditions() {
		// A new list holding the same record objects; resizing it does not affect the adapter, but
		// edits to the records do.
		List<RTBusBaseInfo> list = new ArrayList<RTBusBaseInfo>();
		if(!CollectionUtils.isEmpty(stationInfos)){
			list.addAll(stationInfos);
		}
		return list;
	}

	/**
	 * 添加座位信息
	 * @param info
	 */
	public void addSeatInfo(RTBusBaseInfo info) {
		// Ignored without a busId; replaces any earlier report for the same bus.
		if(info != null && !StringUtils.isBlank(info.getBusId())){
			if(seatInfos == null){
				seatInfos = new ArrayList<RTBusBaseInfo>();
			}
			int pos = -1;
			for(int i=0; i<seatInfos.size(); i++){
				if(info.getBusId().equals(seatInfos.get(i).getBusId())){
					pos = i;
					break;
				}
			}
			if(pos > -1){
				seatInfos.remove(pos);
			}
			seatInfos.add(info);
			
			mergeSeatStatus();
			
			// setBusInfos clears this.busInfos before refilling from its argument, so a separate
			// list is passed; handing it busInfos itself would leave it empty.
			if(!CollectionUtils.isAllEmpty(seatInfos, busInfos)){	//座位信息刷新
				List<RTBusBaseInfo> busInfoList = new ArrayList<RTBusBaseInfo>();
				busInfoList.addAll(busInfos);
				setBusInfos(busInfoList);
			}
		}
	}

	/**
	 * setBusInfos
	 * @param busInfos
	 */
	public void setBusInfos(List<RTBusBaseInfo> busInfos) {
		LogUtil.logDebug("RouteSetBusDetailStationAdapter1", ">>>>>>> 重设公交信息  >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		
		// Rows of the old buses are cleared first, while busInfos still lists them.
		this.clearBusRows();
		
		this.busInfos.clear();
		if(!CollectionUtils.isEmpty(busInfos)){
			this.busInfos.addAll(busInfos);
			
			mergeSeatStatus();
	
			int tmp = 0;
			int stmp = -100;
			
			int endStation = -1;
			
			if(!CollectionUtils.isEmpty(stations)){
				BaseStation endSt = stations.get(stations.size()-1);
				endStation = endSt.getSeq();
			}
			
			//遍历设置公交
			for(RTBusBaseInfo busInfo : this.busInfos){
				// Only an entry repeating the seq and stationstate of the entry just before it is
				// skipped; non-adjacent duplicates are drawn again. tmp and stmp start at 0 and
				// -100 so the first entry is drawn. Example: [(4,1),(4,1),(6,2)] with terminal 6
				// draws only the first.
				if(busInfo != null && !(tmp == busInfo.getStationSeq() && busInfo.getStationstate() == stmp)){
					
					tmp = busInfo.getStationSeq();
					stmp = busInfo.getStationstate();
				
					int state = stmp == 2 ? 2 : 1; 
					//过滤终点站下端公交
					if(tmp != endStation || state != 2){
						updateBusRow(busInfo);
					}
				}
			}
		}	
	}

	/**
	 * 获取公交基本信息
	 * @return
	 */
	public List<RTBusBaseInfo> getBusInfos() {
		List<RTBusBaseInfo> list = new ArrayList<RTBusBaseInfo>();
		if(!CollectionUtils.isEmpty(busInfos)){
			list.addAll(busInfos);
		}
		return list;
	}

	/**
	 * setStationNotices
	 * @param stationNotices
	 */
	public void setStationNotices(List<StationNoticeDetail> stationNotices) {
		
		//先隐藏原有公告图标
		if(!CollectionUtils.isEmpty(this.stationNotices)){
			// Icons for the old notices are hidden by seq before the list is replaced, then icons
			// for the new ones are shown.
			for(StationNoticeDetail stationNotice : this.stationNotices){
				setNoticeClock(stationNotice, true);
			}
		}
		
		this.stationNotices.clear();
		
		if(!CollectionUtils.isEmpty(stationNotices)){
			this.stationNotices.addAll(stationNotices);
			
			for(StationNoticeDetail stationNotice : this.stationNotices){
				setNoticeClock(stationNotice, false);
			}
		}
	}
	
	/**
	 * refreshBuses
	 */
	public void refreshBuses(){
		// Does nothing, not even clearing rows, when busInfos is empty; setBusInfos is the path
		// that clears down to no buses.
		LogUtil.logError("RouteSetBusDetailStationAdapter1", "刷新公交信息...................");
		if(!CollectionUtils.isEmpty(busInfos)){
			
			this.clearBusRows();
			
			int tmp = 0;
			int stmp = -100;
			
			int endStation = -1;
			
			//过滤终点站下端公交
			if(!CollectionUtils.isEmpty(stations)){
				BaseStation endSt = this.stations.get(stations.size()-1);
				endStation = endSt.getSeq();
			}
			
			//遍历设置公交
			for(RTBusBaseInfo busInfo : busInfos){
				if(busInfo != null && !(tmp == busInfo.getStationSeq() && busInfo.getStationstate() == stmp)){
					tmp = busInfo.getStationSeq();
					stmp = busInfo.getStationstate();
					int state = stmp == 2 ? 2 : 1; 
					if(tmp != endStation || state != 2){
						updateBusRow(busInfo);
					}
				}
			}
		}
	}
	
	/**
	 * 清理
	 */
	public void clearAll() {
		// Only these lists and the selected seq are reset; no views are repainted here.
		stations.clear();
		busInfos.clear();
		stationInfos.clear();
		roadInfos.clear();
		
		currentSeq = -1;
	}
	
	/**
	 * 获取站点列表
	 * @return
	 */
	public List<BaseStation> getStations() {
		// Returns the adapter's own list; changes made through it alter what later binds show.
		return stations;
	}

	@Override
	public int getCount() {
		// Two extra rows frame the stations: with 10 stations there are 12 positions, 0 and 11 are
		// edge rows, and position p shows stations.get(p-1).
		return stations.size()+2;
	}
	
	@Override
	public Object getItem(int position) {
		// getStation takes a 1-based index, which equals the adapter position here; both edge
		// positions return null.
		return getStation(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		int result = typeStation;
		if(position == 0 || position == stations.size()+1){	//首尾空站标记
			result = typeEdge;
		}
	    return result;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must cover both values getItemViewType returns, 0 and 1.
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteSetItemViewHolder holder = null;
		// With noRecycle set every call inflates a new row, so the id checks below only matter
		// when it is false.
		if(noRecycle){
			convertView = null;
		}
		
		int type = getItemViewType(position);
		
		// A recycled view whose root id does not match the wanted type is discarded, so an edge
		// row is never bound as a station row.
		if(convertView != null){
			if(type == 0){
				if(convertView.getId() != R.id.route_set_bus_detail_station_item_bottom){
					convertView = null;
				}
			}else if(type == 1){
				if(convertView.getId() != R.id.route_set_bus_detail_station_item_content){
					convertView = null;
				}
			}
		}
		
		if(convertView == null){
			if(type == 0){
				convertView = LayoutInflater.from(activity).inflate(R.layout.route_set_bus_detail_station_item_bottom, null);
			}else{
				holder = new RouteSetItemViewHolder(this);
				
				// The text display type chooses between two station layouts, both read through the
				// same child ids.
				int txtShowType = DataCacheUtil.getTxtShowType(activity);
				if(txtShowType == 1){
					convertView = LayoutInflater.from(activity).inflate(R.layout.route_set_bus_detail_station_item_txt1, null);
				}else{
					convertView = LayoutInflater.from(activity).inflate(R.layout.route_set_bus_detail_station_item_content, null);
				}
				
				holder.headerLayout = (LinearLayout)convertView.findViewById(R.id.route_set_bus_detail_station_item_content);
				
				holder.detailLayout = (LinearLayout)convertView.findViewById(R.id.route_set_bus_detail_station_detail);
				holder.footerLayout = (LinearLayout)convertView.findViewById(R.id.route_set_bus_detail_station_footer);
			
				holder.timeText = (TextView)convertView.findViewById(R.id.station_text_txt);
				
				holder.logoImage = (ImageView)convertView.findViewById(R.id.station_top_logo_img);
				holder.logoImage1 = (ImageView)convertView.findViewById(R.id.station_bottom_logo_img);
				holder.busImage = (ImageView)convertView.findViewById(R.id.station_bus_img);
				holder.busImage1 = (ImageView)convertView.findViewById(R.id.station_bus_img1);
				
				holder.titleText = (TextView)convertView.findViewById(R.id.station_name_txt);
				holder.subtitleText = (TextView)convertView.findViewById(R.id.station_name_txt1);
				
				holder.lineImage = (ImageView)convertView.findViewById(R.id.station_line_img);
				holder.lineImage1 = (ImageView)convertView.findViewById(R.id.station_line_img1);
				holder.lineImage2 = (ImageView)convertView.findViewById(R.id.station_line_img2);
				holder.pointImage = (ImageView)convertView.findViewById(R.id.station_point_img);
				
				holder.badgeText = (TextView)convertView.findViewById(R.id.station_message_text1_txt);
				
				holder.labelText1 = (TextView)convertView.findViewById(R.id.station_bus_text1);
				holder.labelText2 = (TextView)convertView.findViewById(R.id.station_bus_text2);
				
				holder.topCardLayout = (RelativeLayout)convertView.findViewById(R.id.station_bus_text_layout1);
				holder.bottomCardLayout = (RelativeLayout)convertView.findViewById(R.id.station_bus_text_layout2);
				
				holder.badgeImage1 = (ImageView)convertView.findViewById(R.id.station_message_2_img);
				holder.badgeImage2 = (ImageView)convertView.findViewById(R.id.station_bus_text_img);
				
				holder.iconImage9 = (ImageView)convertView.findViewById(R.id.station_message_clock_img);
				
				holder.valueText1 = (TextView)convertView.findViewById(R.id.top_route_bus_count_tv);
				holder.valueText2 = (TextView)convertView.findViewById(R.id.center_route_bus_count_tv);
				
				holder.bottomRouteLayout = (RelativeLayout)convertView.findViewById(R.id.top_route_bus_count_layout);
				holder.topRouteLayout = (RelativeLayout)convertView.findViewById(R.id.center_route_bus_count_layout);
				
				holder.topAvatar = (CircularImage)convertView.findViewById(R.id.top_route_mode_img);
				holder.bottomAvatar = (CircularImage)convertView.findViewById(R.id.center_route_mode_img);
				
				holder.topGifView = (GifView)convertView.findViewById(R.id.station_warn_img_top);
				holder.bottomGifView = (GifView)convertView.findViewById(R.id.station_warn_img_bottom);
				holder.extraLayout = (LinearLayout)convertView.findViewById(R.id.station_extra_layout);
				
				// Warning GIFs are drawn at 34 by 20 dp.
				int width = DensityUtil.dipToPx(activity, 34.0F);
				int height = DensityUtil.dipToPx(activity, 20.0F);
				holder.topGifView.setShowDimension(width,height);
				holder.bottomGifView.setShowDimension(width,height);
				
				// The holder rides on the row's own tag for reuse; the child views get their seq
				// tags later in bindStationRow.
				convertView.setTag(holder);
				
			}
		}else{
			if(type == 1){
				// Edge rows have no holder; only station rows read it back from the tag.
				holder=(RouteSetItemViewHolder) convertView.getTag();
			} 
		}
	
		if(type == 1){	//绑定站点数据与点击事件
			// Listeners are replaced on each bind so they carry the current position.
			bindStationRow(position-1, holder);
			
			holder.detailLayout.setOnClickListener(new StationClickListener2(this, position));
			holder.detailLayout.setOnTouchListener(new SwipeTouchListener(this));
			
			holder.topCardLayout.setOnClickListener(new PrimaryClickListener(this, position));
			holder.bottomCardLayout.setOnClickListener(new SecondaryClickListener(this, position));
			
			holder.busImage.setOnClickListener(new PrimaryActionClickListener(this, position));
			holder.busImage1.setOnClickListener(new SecondaryActionClickListener(this, position));

			holder.logoImage.setOnClickListener(new ListButtonClickListener(this));
			holder.logoImage1.setOnClickListener(new SecondListButtonClickListener(this));
		}
		return convertView;
	}
	
	/**
	 * 释放资源
	 */
	public void destroy(){
		try{
			// All lists are nulled, so any later call that touches them would throw; the adapter
			// must not be used after this.
			this.destroyed = true;
			
			if(stations != null){
				stations.clear();
				stations = null;
			}
			
			if(busInfos != null){
				busInfos.clear();
				busInfos = null;
			}
			
			if(stationInfos != null){
				stationInfos.clear();
				stationInfos = null;
			}
			
			if(roadInfos != null){
				roadInfos.clear();
				roadInfos = null;
			}
			
			if(seatInfos != null){
				seatInfos.clear();
				seatInfos = null;
			}
			
			if(stationNotices != null){
				stationNotices.clear();
				stationNotices = null;
			}
			
			if(imageLoader != null){
				imageLoader.detach();
				imageLoader = null;
			}
			
		}catch(Exception e){
			LogUtil.logError("RouteSetBusDetailStationAdapter1", "", e);
		}
	}
	
}
