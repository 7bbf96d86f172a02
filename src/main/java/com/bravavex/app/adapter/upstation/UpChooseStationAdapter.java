/*
 * Binds a list of stations to numbered rows of an Android list view, marking the up and down
 * stations with "上" and "下" badges and their own text colors, and giving rows that are not
 * selectable a separate color. That look comes from upIndex and downIndex (list positions, -1
 * meaning none), from mode (0 applies the up-station rule, any other value the down-station rule)
 * and from startIndex, which the set methods change. getView reads this state on every bind
 * through styleIndexItem, updateArrowVisibility, isSelectable and updateTextColors. Changes
 * therefore appear only when rows are bound again, for example after notifyDataSetChanged. Rows
 * are recycled through a holder kept in each view's tag.
 */
package com.bravavex.app.adapter.upstation;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class UpChooseStationAdapter extends BaseAdapter {
	/**
	 * 类标签
	 */
	private static final String TAG = "UserUpChooseStationAdapter1";

	/**
	 * 应用程序
	 */
	private BaseApplication app;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 类型
	 */
	private int type;

	/**
	 * 上站索引
	 */
	private int upIndex = -1;

	/**
	 * 下站索引
	 */
	private int downIndex = -1;

	/**
	 * 选择模式：0-选上站，1-选下站
	 */
	private int mode = 0;    //默认是选择上车站
	
	/**
	 * 选上站时，此索引之前的站点不可选
	 */
	private int startIndex = -1;

	/**
	 * 站点数据列表
	 */
	private List<BaseStation> stations;

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param app
	 * @param type 类型
	 * @param stations 站点数据列表
	 */
	public UpChooseStationAdapter(Context context, BaseApplication app, int type, List<BaseStation> stations) {
		this.context = context;
		this.app = app;
		this.type = type;
		// The list is stored as given, not copied, so later changes to the caller's list show in
		// getCount and getView until setStations swaps in a copy; a null list becomes an empty
		// one, which gives zero rows.
		this.stations = stations;

		// 数据
		if (this.stations == null)
			this.stations = new ArrayList<BaseStation>();
	}
	
	/**
	 * 设置上下站标签的样式
	 * @param i
	 * @param indexIv
	 * @param iconIv
	 * @param tagTv
	 * @param nameIv
	 */
	private void styleIndexItem(int i, TextView indexIv, ImageView iconIv, TextView tagTv, RelativeLayout nameIv) {
		// Up is tested before down, so when both indices hold the same position that row gets the
		// "上" badge; an index of -1 matches no row because positions start at 0.
		if (i == upIndex) {
			indexIv.setBackgroundResource(R.drawable.index_iv_0731);
			indexIv.setText("上");
		} else if (i == downIndex) {
			indexIv.setBackgroundResource(R.drawable.index_iv_0730);
			indexIv.setText("下");
		} else {
			// Plain rows clear the badge text and background because a recycled row may still
			// carry an earlier up or down badge; only this branch paints the root layout white.
			indexIv.setBackgroundDrawable(null);
			indexIv.setText("");
			nameIv.setBackgroundColor(Color.WHITE);
		}
	}

	private void applyIconStyle(UpChooseStationHolder holder) {
		if (holder != null) {
			// Text sizes are applied again on every bind from dimension resources, and the set is
			// chosen by what DataCacheUtil.getTxtShowType returns: 1 picks the _04c4/_04c0/_04c2
			// sizes, and any other value picks the _04c3/_04bf/_04c1 sizes.
			if (DataCacheUtil.getTxtShowType(context) == 1) {
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.indexView, R.dimen.index_view_04c4);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.nameView, R.dimen.name_view_04c0);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.stateView, R.dimen.name_view_04c0);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.lineView, R.dimen.name_view_04c0);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.lineNameView, R.dimen.name_view_04c0);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.tagView, R.dimen.tag_view_04c2);
			} else {
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.indexView, R.dimen.index_view_04c3);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.nameView, R.dimen.name_view_04bf);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.stateView, R.dimen.name_view_04bf);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.lineView, R.dimen.name_view_04bf);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.lineNameView, R.dimen.name_view_04bf);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.tagView, R.dimen.tag_view_04c1);
			}
		}
	}

	/**
	 * 获取私有变量-集合长度
	 */
	@Override
	public int getCount() {
		return stations.size();
	}

	/**
	 * 获取私有变量-集合项
	 */
	@Override
	public Object getItem(int position) {
		// Unlike getStation, this does no range check, so a position outside 0 to getCount()-1
		// throws from List.get.
		return stations.get(position);
	}

	/**
	 * 获取私有变量-集合项： 返回项所在索引
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UpChooseStationHolder holder;
		// A row is inflated only when the list offers no recycled view; its child views are looked
		// up once, and the holder is stored as the tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new UpChooseStationHolder(this);

			// 导入布局
			convertView = LayoutInflater.from(context).inflate(R.layout.routeset_station_show_item, null);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.ll_up_choose_station_item);
			holder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_station_name);
			holder.stateView = (TextView) convertView.findViewById(R.id.tv_station_state);
			holder.lineView = (TextView) convertView.findViewById(R.id.tv_line);
			holder.lineNameView = (TextView) convertView.findViewById(R.id.tv_line_name);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_index_bg);
			holder.tagView = (TextView) convertView.findViewById(R.id.tv_index_desc);
			holder.middleTopArrow = (ImageView) convertView.findViewById(R.id.iv_middle_top);
			holder.middleBottomArrow = (ImageView) convertView.findViewById(R.id.iv_middle_bottom);
			holder.topArrow = (ImageView) convertView.findViewById(R.id.iv_top);
			holder.firstArrow = (ImageView) convertView.findViewById(R.id.iv_first_top);
			holder.bottomArrow = (ImageView) convertView.findViewById(R.id.iv_bottom);
			holder.firstBottomArrow = (ImageView) convertView.findViewById(R.id.iv_first_bottom);
			
			convertView.setTag(holder);
		} else {
			// A recycled view keeps every style from the position it last showed, so each step
			// below sets all the state it touches rather than only the changes.
			holder = (UpChooseStationHolder) convertView.getTag();
		}
		
		applyIconStyle(holder);

		LogUtil.logErrorSimple(TAG, "<<<<<< 88888");
		
		//修改序号样式
		styleIndexItem(position, holder.indexView, holder.iconView,
				holder.tagView, holder.rootLayout);
		
		//线路上的箭头显示隐藏
		updateArrowVisibility(holder, position);
		
		//把原来文字的显示状态改为不显示
		holder.lineView.setVisibility(View.GONE);
		// The line-name view takes the name view's layout width on each bind; this copies the
		// width field of the LayoutParams as-is, which may be a pixel size or a MATCH_PARENT or
		// WRAP_CONTENT constant.
		ViewGroup.LayoutParams params =  holder.lineNameView.getLayoutParams();
		params.width = holder.nameView.getLayoutParams().width;
		holder.lineNameView.setLayoutParams(params);

		//站点数据置入Holder
		BaseStation station = stations.get(position);
		// The name view shows the 1-based row number and the state view shows the station's name;
		// position 0 holding a station named A shows "1" and "A".
		holder.nameView.setText(formatIndex(position));
		holder.stateView.setText(station.getName());	
		
		updateTextColors(holder, position);
		
		return convertView;
	}

	/**
	 * 更新箭头的显示方式
	 *
	 * @param holder
	 * @param position
	 */
	private void updateArrowVisibility(UpChooseStationHolder holder, int position) {
		LogUtil.logErrorSimple(TAG, "<<<<<<<<<< 修改item的样式 ");

		// Every branch sets all six arrows, so a recycled row keeps none from another position. In
		// a one-station list position 0 is also the last, and this first-row branch wins because
		// it is tested first.
		if (position == 0) {
			holder.topArrow.setVisibility(View.GONE);
			holder.middleTopArrow.setVisibility(View.GONE);
			holder.firstArrow.setVisibility(View.VISIBLE);
			holder.bottomArrow.setVisibility(View.GONE);
			holder.middleBottomArrow.setVisibility(View.GONE);
			holder.firstBottomArrow.setVisibility(View.VISIBLE);
		} else if (position == stations.size()-1) {
			holder.topArrow.setVisibility(View.VISIBLE);
			holder.bottomArrow.setVisibility(View.VISIBLE);
			holder.middleTopArrow.setVisibility(View.GONE);
			holder.firstArrow.setVisibility(View.GONE);
			holder.middleBottomArrow.setVisibility(View.GONE);
			holder.firstBottomArrow.setVisibility(View.GONE);
		} else {
			holder.topArrow.setVisibility(View.GONE);
			holder.bottomArrow.setVisibility(View.GONE);
			holder.middleTopArrow.setVisibility(View.VISIBLE);
			holder.firstArrow.setVisibility(View.GONE);
			holder.middleBottomArrow.setVisibility(View.VISIBLE);
			holder.firstBottomArrow.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新文字颜色
	 *
	 * @param holder
	 * @param position
	 */
	private void updateTextColors(UpChooseStationHolder holder, int position) {
		// Both views are first reset, to black for a selectable row or to one shared
		// non-selectable color otherwise, so a recycled row drops its old colors.
		if (isSelectable(position)) {
			holder.nameView.setTextColor(Color.BLACK);
			holder.stateView.setTextColor(Color.BLACK);

			// The up and down rows get their own state-view color and a black number whether or
			// not they are selectable; when upIndex equals downIndex the down color is applied
			// last and wins.
			if (position == upIndex) {
				holder.stateView.setTextColor(-16737997);
				holder.nameView.setTextColor(Color.BLACK);
			}
			if (position == downIndex) {
				holder.stateView.setTextColor(-38551);
				holder.nameView.setTextColor(Color.BLACK);
			}
		} else {
			holder.nameView.setTextColor(-5395027);
			holder.stateView.setTextColor(-5395027);

			if (position == upIndex) {
				holder.stateView.setTextColor(-16737997);
				holder.nameView.setTextColor(Color.BLACK);
			}
			if (position == downIndex) {
				holder.stateView.setTextColor(-38551);
				holder.nameView.setTextColor(Color.BLACK);
			}
		}
	}

	/**
	 * 查找站点索引
	 *
	 * @param stationName
	 * @return
	 */
	private int findStationIndex(String stationName) {
		// A blank name returns -1 without scanning; otherwise the first station whose name equals
		// stationName exactly is returned, so later stations with a duplicate name are never
		// found.
		if (!StringUtils.isBlank(stationName)) {
			for (int i = 0; i < stations.size(); i++) {
				if (stationName.equals(stations.get(i).getName())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 格式化索引（从1开始）
	 *
	 * @param index
	 * @return
	 */
	private String formatIndex(int index) {
		// Turns the 0-based position into 1-based text: 0 gives "1" and 9 gives "10".
		StringBuffer sb = new StringBuffer();
		sb.append(index + 1);

		return sb.toString();
	}

	/**
	 * 获取上站索引
	 *
	 * @return the upIndex
	 */
	public int getUpIndex() {
		return upIndex;
	}

	/**
	 * 设置上站
	 *
	 * @param stationName
	 */
	public void setUpStation(String stationName) {
		// When CollectionUtils.contains reports true for this name against the station list, the
		// up index is cleared to -1; otherwise it becomes the name's position, which is -1 for a
		// blank or absent name.
		if (CollectionUtils.contains(stations, stationName)) {
			upIndex = -1;
		} else {
			this.upIndex = findStationIndex(stationName);
		}
	}

	/**
	 * 设置下站
	 *
	 * @param stationName
	 */
	public void setDownStation(String stationName) {
		// The same rule as setUpStation, applied to the down index.
		if (CollectionUtils.contains(stations, stationName)) {
			downIndex = -1;
		} else {
			downIndex = findStationIndex(stationName);
		}
	}

	/**
	 * 获取下站索引
	 *
	 * @return the downIndex
	 */
	public int getDownIndex() {
		return downIndex;
	}

	/**
	 * 设置选择模式
	 *
	 * @param mode the mode to set
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 验证站点是否可选
	 *
	 * @param position
	 * @return
	 */
	public boolean isSelectable(int position) {
		// Mode 0 blocks rows before startIndex: with startIndex 3, positions 0 to 2 are not
		// selectable and 3 onward are; a negative startIndex blocks nothing.
		if (mode == 0) {
			return !(startIndex >= 0 && position < startIndex);
		} else {
			// Any other mode blocks the down station and every row after it: with downIndex 5,
			// positions 5 and up are not selectable; a downIndex of -1 blocks nothing.
			return !(downIndex >= 0 && position >= downIndex);
		}
	}

	/**
	 * 获取站点数据
	 *
	 * @param index
	 * @return BaseStation
	 */
	public BaseStation getStation(int index) {
		// Out-of-range indices, including -1 from an unset up or down index, return null rather
		// than throwing.
		if (index >= 0 && index < stations.size()) {
			return stations.get(index);
		}
		return null;
	}

	public void setStartIndex(int startIndex) {
		// Read only by isSelectable in mode 0; the value is not checked against the list size.
		this.startIndex = startIndex;
	}

	/**
	 * 设置站点数据
	 *
	 * @param stations 站点数据列表
	 */
	public void setStations(List<BaseStation> stations) {
		// The list is copied, so later changes to the caller's list no longer reach the adapter.
		// upIndex and downIndex stay at the same positions without being looked up again. A null
		// argument throws NullPointerException from the ArrayList constructor.
		this.stations = new ArrayList<BaseStation>(stations);
	}

}
