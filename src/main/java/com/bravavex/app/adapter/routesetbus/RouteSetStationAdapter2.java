/*
 * Feeds route stations to a HorizontalListView1 as vertical-text rows, with one edge item before
 * the first station and one after the last, so list position p shows stations[p-1]. Each station
 * row's child views are tagged with a prefix plus the station seq. refreshStations finds rows by
 * those tags and restyles them for a new current seq without rebinding. On every bind, the name
 * text size follows the text display type read through DataCacheUtil. Row clicks go to a
 * StationClickListener4 built with this adapter and the list position.
 */
package com.bravavex.app.adapter.routesetbus;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.routeset.help.RouteSetMainCollectHelp2;
import com.bravavex.app.view.HorizontalListView1;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description: 线路设置公交路线里程碑Adapter
 *
 */
public class RouteSetStationAdapter2 extends BaseAdapter {

	//----------------------------------------------------
	/** 线路站点数据缓存  */
	private List<BaseStation> stations = new ArrayList<BaseStation>();
	/** 追踪公交集合 */
	private List<RTBusBaseInfo> busInfos = new ArrayList<RTBusBaseInfo>();
	
	/** 当前站点序号, eg:处于start与end序号之间的某一个序号的站点 */
	private int currentSeq = -1; 
	
	//----------------------------------------------------
	private final int viewTypeCount = 2;
	
	//----------------------------------------------------
	private final int viewTypeEdge = 0;
	/**
	 * Edge rows are type 0 and station rows type 1, both below viewTypeCount as BaseAdapter
	 * requires.
	 */
	private final int viewTypeStation = 1;

	//----------------------------------------------------
	
	/**
	 * Activity上下文
	 */
	private Activity activity;
	
	/**
	 * 应用程序上下文
	 */
	private BaseApplication app;
	
	/**
	 * 列表控件
	 */
	private HorizontalListView1 listView;

	/** 
	 * 线路Help (站点点击回调)
	 */
	RouteSetMainCollectHelp2 helper;
	

	@SuppressWarnings("unused")
	protected List<StationNoticeDetail> notices = new ArrayList<StationNoticeDetail>();
	
	/**
	 * True when the SDK level is 18 or higher. getView then discards every convertView and
	 * inflates each row anew.
	 */
	private boolean noRecycle = false;
	
	/**
	 * Copies the caller's stations into the adapter's own list; null leaves only the two edge
	 * items.
	 */
	public RouteSetStationAdapter2(RouteSetMainCollectHelp2 helper, Activity activity, BaseApplication app, List<BaseStation> stations, HorizontalListView1 listView) {
		super();
		this.helper = helper;
		this.activity = activity;
		this.app = app;
		this.listView = listView;
		
		int sdkVint = AndroidUtil.getSdkVersion();
		if(sdkVint >= 18) // 4.3及以上不缓存视图
		{
			noRecycle = true;
		}
		
		LogUtil.logErrorSimple("RouteSetBusDetailStationAdapter1", "创建："+sdkVint+"  "+noRecycle);
				
		if(stations != null)
		{
			this.stations.addAll(stations);
		}
		
	}
	
	/***
	 * 描述：多行
	 * 拆分名称
	 * @param name
	 * @return
	 */
	private List<String> splitName(String name) {
		// Trimming keeps surrounding spaces out of the six-character first column.
		if (name != null)
			name = name.trim();

		String firstColumn = "";
		String secondColumn = "";

		try {
			if (!StringUtils.isBlank(name)) {
				// 中英文括号替换为竖排括号
				name = name.replaceAll("\\(", "︵");
				// The ASCII bracket needs regex escaping, while the full-width forms are matched
				// literally.
				name = name.replaceAll("（", "︵");

				name = name.replaceAll("\\)", "︶");
				name = name.replaceAll("）", "︶");

				// A 9-character name splits into 6 and 3 characters. A name of six or fewer leaves
				// the second column empty.
				if (name.length() <= 6) {
					firstColumn = name;
					secondColumn = "";
				} else {
					firstColumn = name.substring(0, 6);
					secondColumn = name.substring(6);
				}
			}
			
			// A newline after each character stacks it vertically. "ABCDEFG" gives six stacked
			// characters and "G\n".
			StringBuffer sb1 = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			for(int i = 0; i < firstColumn.length(); i ++)
			{
				sb1.append(firstColumn.charAt(i)+"\n");
			}
			for(int i = 0; i < secondColumn.length(); i ++)
			{
				sb2.append(secondColumn.charAt(i)+"\n");
			}
			
			firstColumn = sb1.toString();
			secondColumn = sb2.toString();

		} catch (Exception e) {
			// The method still returns two entries after an exception, so index 0 and 1 are always
			// present.
			LogUtil.logError( "RouteSetBusDetailStationAdapter1", "", e);
		}

		List<String> list = new ArrayList<String>();
		list.add(firstColumn);
		list.add(secondColumn);

		return list;
	}
	
	
	/***
	 * 描述：绑定站点数据到列表布局
	 * @param position
	 * @param holder
	 * @return void
	 */
	private void bindStation(int position, RouteItemHolder holder)
	{
		// Receives a stations index (list position minus 1). An index past the end leaves the row
		// unchanged.
		if(position <= stations.size()-1)
		{
			BaseStation station = stations.get(position);
			int seq = station.getSeq();
			
			// Clears the seq's tags from any views that still carry them, so the lookups in
			// refreshStations reach this row.
			clearTagViews(seq);
			
			// 设置标识
			holder.seqText.setTag("seqTxt_"+seq);
			// The prefixes must match those in clearTagViews and refreshStations. headerLayout
			// takes the "mainLayout_" prefix, which those methods search for.
			holder.lineImage.setTag("lineImg_"+seq);
			holder.lineImage1.setTag("lineImg1_"+seq);
			holder.lineImage2.setTag("lineImg2_"+seq);
			holder.headerLayout.setTag("mainLayout_"+seq);
			holder.nameText.setTag("nameTxt_"+seq);
			holder.subNameText.setTag("nameTxt1_"+seq);
			holder.pointImage.setTag("pointImg_"+seq);
			holder.conditionText.setTag("conditionTxt_"+seq);
			holder.lineView.setTag("viewLine_"+seq);
			
			// subNameText is set to GONE when the second column is blank, so short names use a
			// single column.
			List<String> nameList = splitName(station.getName());
			String name1 = nameList.get(0);
			String name2 = nameList.get(1);

			holder.nameText.setText(name1);
			
			if(StringUtils.isBlank(name2))
			{
				holder.subNameText.setVisibility(View.GONE);
			}
			else
			{
				holder.subNameText.setText(name2);
				holder.subNameText.setVisibility(View.VISIBLE);
			}
			
			// Restyled on every bind, so a reused row drops the state of the station it showed
			// before.
			updateViewState(station.getName(), holder, station.getSeq());
		}
	}
	
	/***
	 * 描述：清空view内容
	 * @param view
	 * @return void
	 */
	private void clearTag(View view)
	{
		// An empty tag never matches the prefixed seq tags, so the view drops out of lookups.
		if(view != null)
		{
			view.setTag("");
		}
	}
	
	/**
	 * 描述：按字体显示类型设置站点名称字体大小
	 * @param holder
	 * @return void
	 */
	private void applyTextSize(RouteItemHolder holder) {
		if(holder != null) {
			// Type 1 selects the level2 dimension and any other value selects the base one. Both
			// name views always get the same size.
			if(DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameText, R.dimen.v5_0_1_txt_size_lh_level2);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.subNameText, R.dimen.v5_0_1_txt_size_lh_level2);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameText, R.dimen.v5_0_1_txt_size_lh);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.subNameText, R.dimen.v5_0_1_txt_size_lh);
			}
		}
	}
	
	/***
	 * 描述：更新站点状态
	 * @param name
	 * @param holder
	 * @param seq
	 * @return void
	 */
	private void updateViewState(String name, RouteItemHolder holder, int seq) {
		// Each branch sets the same properties, and positionState only returns 0, 1 or 2, so a row
		// never keeps styling from its previous state.
		int state = positionState(seq);
		
		// Set in every state, although each branch hides seqText with INVISIBLE, which keeps its
		// space.
		holder.seqText.setText(seqLabel(seq));
		
		// Current station: shows the "now" dot and removes the line view with GONE.
		if (state == 1) { 
			holder.headerLayout.setBackgroundColor(Color.TRANSPARENT);
			holder.seqText.setTextColor(Color.WHITE);
			holder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.v5_7_4_txt_color_default));
			holder.subNameText.setTextColor(ContextCompat.getColor(activity, R.color.v5_7_4_txt_color_default));
			holder.pointImage.setBackgroundResource(R.drawable.v5_7_4_routeset_ic_route_dot_now);
			holder.seqText.setVisibility(View.INVISIBLE);
			holder.pointImage.setVisibility(View.VISIBLE);
			holder.lineView.setVisibility(View.GONE);
			
		} else if (state == 2) { 
			// Seq above current: gray names, line view shown, dot hidden.
			holder.headerLayout.setBackgroundColor(Color.TRANSPARENT);
			holder.seqText.setTextColor(0xFF9ACC43);
			holder.seqText.setVisibility(View.INVISIBLE);
			holder.lineView.setVisibility(View.VISIBLE);
			holder.pointImage.setBackgroundResource(R.drawable.v5_7_4_routeset_ic_route_dot_gray);
			holder.pointImage.setVisibility(View.INVISIBLE);
			holder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.v5_7_4_txt_color_gray));
			holder.subNameText.setTextColor(ContextCompat.getColor(activity, R.color.v5_7_4_txt_color_gray));
			
		} else if (state == 0) { 
			// Seq below current: visibilities match the higher case; only the seq text color and
			// the hidden dot image differ.
			holder.headerLayout.setBackgroundColor(Color.TRANSPARENT);
			holder.seqText.setTextColor(ContextCompat.getColor(activity, R.color.v5_7_4_txt_color_gray));
			holder.seqText.setVisibility(View.INVISIBLE);
			holder.pointImage.setVisibility(View.INVISIBLE);
			holder.lineView.setVisibility(View.VISIBLE);
			holder.pointImage.setBackgroundResource(R.drawable.v5_7_4_routeset_ic_route_dot_green);
			holder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.v5_7_4_txt_color_gray));
			holder.subNameText.setTextColor(ContextCompat.getColor(activity, R.color.v5_7_4_txt_color_gray));
		}
	}
	
	/***
	 * 描述：清除View tag
	 * @param seq
	 * @return void
	 */
	private void clearTagViews(int seq)
	{
		// findViewWithTag returns the first match or null, so each prefix clears at most one view
		// per call, and clearTag skips nulls.
		TextView seqText = (TextView) listView.findViewWithTag("seqTxt_"+seq);
		ImageView busImg = (ImageView) listView.findViewWithTag("busImg_"+seq);
		ImageView busImg1 = (ImageView) listView.findViewWithTag("busImg1_"+seq);
				
		ImageView lineImg = (ImageView) listView.findViewWithTag("lineImg_"+seq);
		ImageView lineImg1 = (ImageView) listView.findViewWithTag("lineImg1_"+seq);
		ImageView lineImg2 = (ImageView) listView.findViewWithTag("lineImg2_"+seq);
		LinearLayout mainLayout = (LinearLayout) listView.findViewWithTag("mainLayout_"+seq);
		TextView nameText = (TextView) listView.findViewWithTag("nameTxt_"+seq);
		TextView subNameText = (TextView) listView.findViewWithTag("nameTxt1_"+seq);
		ImageView pointImg = (ImageView) listView.findViewWithTag("pointImg_"+seq);
		TextView conditionText = (TextView) listView.findViewWithTag("conditionTxt_"+seq);
		View lineView = listView.findViewWithTag("viewLine_"+seq);
		
		clearTag(seqText);
		clearTag(busImg);
		clearTag(busImg1);
		clearTag(lineImg);
		clearTag(lineImg1);
		clearTag(lineImg2);
		clearTag(mainLayout);
		clearTag(nameText);
		clearTag(subNameText);
		clearTag(pointImg);
		clearTag(conditionText);
		clearTag(lineView);
	}
	
	/***
	 * 描述：站点序号显示文字(首站为始,末站为终)
	 * @param seq
	 * @return String
	 */
	private String seqLabel(int seq)
	{
		// With four stations, seq 1 reads 始, seq 4 reads 终 and seq 2 reads "2". A single station
		// reads 始, since that test comes first.
		String seqStr = ""+seq;
		if(seq == 1) seqStr = "始";
		else if(stations.size() == seq) seqStr = "终";
		return seqStr;
	}
	
	/***
	 * 描述：站点状态(站点位置)
	 * @param seq
	 * @return int
	 */
	private int positionState(int seq)
	{
		// With currentSeq 7, seq 6 gives 0, seq 7 gives 1 and seq 8 gives 2. At the initial -1,
		// every seq from 0 upward gives 2.
		int state = 1;	// 0-before,1-current,2-after
		if(seq != currentSeq)
		{
			if(seq < currentSeq)
			{
				state = 0;
			}
			else if(seq > currentSeq)
			{
				state = 2;
			}
		}
		
		return state;
	}

	/**
	 * Position 0 and anything above stations.size() give null. With three stations, position 3
	 * returns stations[2] and the trailing edge at 4 returns null.
	 */
	public BaseStation getStation(int position)
	{
		if(position == 0)
		{
			return null;
		}
		else
		{
			if((stations.size() - 1) >= (position - 1))
				return stations.get(position - 1);
			else
				return null;
		}
	}

	/***
	 * 描述：重设当前站点
	 * @param currentSeq
	 * @param firstPos
	 * @param size
	 * @return void
	 */
	public void refreshStations(int currentSeq, int firstPos, int size)
	{
		LogUtil.logErrorSimple("RouteSetBusDetailStationAdapter1", "重设当前站点： "+ currentSeq + "  "+firstPos + "  "+size + "  ...............");
		try {
			int preSeq = this.currentSeq;
			// Stored before the loop, so getView uses the new seq even if restyling stops partway.
			this.currentSeq = currentSeq;
			
				// firstPos and size are list positions, edge items included; getStation turns them
				// into station indexes or null.
				for(int i = firstPos; i < (firstPos + size); i ++)
				{
					BaseStation station = this.getStation(i);
					if(station != null)
					{
						int seq = station.getSeq();
						
						// The temporary holder gets only the views updateViewState uses, looked up
						// by their seq tags.
						RouteItemHolder holder = new RouteItemHolder(RouteSetStationAdapter2.this);
						holder.headerLayout = (LinearLayout) listView.findViewWithTag("mainLayout_"+seq);
						holder.seqText = (TextView) listView.findViewWithTag("seqTxt_"+seq);
						holder.nameText = (TextView) listView.findViewWithTag("nameTxt_"+seq);
						holder.subNameText = (TextView) listView.findViewWithTag("nameTxt1_"+seq);
						holder.pointImage = (ImageView) listView.findViewWithTag("pointImg_"+seq);
						holder.lineView = listView.findViewWithTag("viewLine_"+seq);
						
						// No header layout means the station's row is not in listView now; it is
						// styled later when getView binds it.
						if(holder.headerLayout != null)
						{
							updateViewState(station.getName(), holder, seq);
						}
					}
				}
		} catch (Exception e) {
			// Errors are logged and swallowed, so rows restyled before the failure keep the new
			// look.
			LogUtil.logError("RouteSetBusDetailStationAdapter1","", e);
		}
	}
	
	/**
	 * Changes the field only. Rows pick it up on their next bind or on refreshStations.
	 */
	public void setCurrentSeq(int currentSeq) {
		this.currentSeq = currentSeq;
	}
	

	@Override
	public int getCount() {
		// Adds the two edge rows; six stations give eight items.
		return stations.size()+2;
	}

	@Override
	public Object getItem(int position) {
		return getStation(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public int getItemViewType(int position)
	{
        int viewType = viewTypeStation;
		// With six stations, positions 0 and 7 are edges.
		if(position == 0 || position == (stations.size()+1))
		{
			viewType = viewTypeEdge;
		}
        return viewType;
    }
	
	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RouteItemHolder holder = null;
		
		if(noRecycle) { // 4.3及以上不缓存视图
			convertView = null;
		}

		int viewType = getItemViewType(position);

		// A reused view survives only if its root id matches the layout of the wanted type.
		if (convertView != null) {
			if (viewType == viewTypeEdge) {
				if (convertView.getId() != R.id.edge_item_view_id) {
					convertView = null;
				}
			} else if (viewType == viewTypeStation) {
				if (convertView.getId() != R.id.station_item_view_id) {
					convertView = null;
				}
			}
		}

		// 无可复用视图时新建
		if (convertView == null) {
			if (viewType == viewTypeEdge) 
			{
				// Edge rows have no holder and no data binding.
				convertView = LayoutInflater.from(activity).inflate(R.layout.layout_routeset_station_edge, null);
			} 
			else 
			{
				holder = new RouteItemHolder(RouteSetStationAdapter2.this);

				// Inflated without a parent, so the XML root's layout params are not applied.
				convertView = LayoutInflater.from(activity).inflate(R.layout.layout_routeset_station, null);
				holder.routeLayout = (LinearLayout) convertView.findViewById(R.id.station_item_view_id);
				holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
				holder.seqText = (TextView) convertView.findViewById(R.id.seqTxt);
				holder.nameText = (TextView) convertView.findViewById(R.id.nameTxt);
				holder.subNameText = (TextView) convertView.findViewById(R.id.nameTxt1);
				holder.lineImage = (ImageView) convertView.findViewById(R.id.imgLine1);
				holder.lineImage1 = (ImageView) convertView.findViewById(R.id.imgLine2);
				holder.lineImage2 = (ImageView) convertView.findViewById(R.id.imgLine);
				holder.pointImage = (ImageView) convertView.findViewById(R.id.pointImg);
				holder.conditionText = (TextView) convertView.findViewById(R.id.conditionTxt);
				holder.lineView = convertView.findViewById(R.id.viewLine);
				
				// The root's tag holds the holder; the seq strings are set on child views only.
				convertView.setTag(holder);
			}
		} 
		else if(viewType == viewTypeStation)
		{
			// The id check above guarantees this tag is the RouteItemHolder stored at inflation.
			holder = (RouteItemHolder) convertView.getTag();
		}

		if (viewType == viewTypeStation) {
			// Runs before binding on every call, so a changed display type reaches reused rows
			// too.
			applyTextSize(holder); // 应用字体大小设置
			// List position minus one gives the stations index.
			bindStation(position - 1, holder);
			// A fresh listener per bind keeps the list position and resolves the station at click
			// time.
			holder.headerLayout.setOnClickListener(new StationClickListener4(RouteSetStationAdapter2.this, position));
		} 

		return convertView;
	}

}
