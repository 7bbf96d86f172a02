/*
 * Backs a ListView for choosing a city. loadCities splits a flat city list into topCities and
 * cityChildren. topCities holds two synthetic rows (the selected city and the located city), a
 * "热门" group, and every province with father code 0. cityChildren holds lists keyed by father
 * code. rebuildVisibleList flattens topCities, plus the children of each expanded entry, into the
 * inherited cityList, and getView renders that list with three view types. toggleCity and
 * onCityChosen change expand flags, rebuild the list, notify and scroll the ListView. In mode 1
 * the hot group holds one placeholder row drawn as a grid; in mode 2 its cities appear as ordinary
 * rows.
 */
package com.bravavex.app.adapter.citylist;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.ui.citydb.OperationChooseCityHelp;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择列表：顶部为“当前选定城市”、“当前定位城市”和“热门”分组，其下为省份及其城市。<br>
 * 编号为1000时表示未选定/未定位到城市；编号为1001时表示“热门”分组。
 */
public class CityListAdapter3 extends OperationBaseAdapter {

	private static final Long CODE_UNSET = 1000L;
	private static final Long GRADE_HOT = 1001L;

	/**
	 * These grade codes mark the two synthetic top rows. Because getItemViewType treats a level-1
	 * row as a header only when its grade code is null, these rows render as labelled item rows
	 * instead.
	 */
	private static final Long GRADE_LOCATED = 1002L;
	private static final Long GRADE_CURRENT_SELECTED = 1004L;

	/**
	 * Shared scratch state rather than per-row state: getView clears it on every call and
	 * reassigns it only for item rows.
	 */
	private MultiRowHolder currentItemHolder;
	private GridHolder currentGridHolder;

	/**
	 * ListView requires getItemViewType to return values in 0..VIEW_TYPE_COUNT-1, so these three
	 * constants must stay within that range.
	 */
	private final int VIEW_TYPE_COUNT = 3;
	private final int VIEW_TYPE_HEADER = 0;
	private final int VIEW_TYPE_ITEM = 1;
	private final int VIEW_TYPE_GRID = 2;

	private ListView listView;
	private List<RouteCity> topCities;

	/**
	 * Child lists keyed by father code. The key GRADE_HOT maps to the placeholder list in mode 1
	 * or to hotCities in mode 2.
	 */
	private Map<Long, List<RouteCity>> cityChildren;

	/**
	 * Target list index for setSelection after a toggle or a chosen city; -1 means no scroll.
	 */
	private int selectedPosition = 0;

	/**
	 * Fixed pixel height of the hot-city grid row. It is chosen once in the constructor from the
	 * text-size setting.
	 */
	private int gridHeight;

	int anchorPosition = -1;

	/**
	 * Holds at most one synthetic row, added in loadCities whenever itemIds is non-empty.
	 */
	private List<RouteCity> hotPlaceholders;
	List<RouteCity> hotCities;
	/**
	 * Copy of the list last passed to setCities, taken before it is reloaded.
	 */
	List<RouteCity> originalCities;
	/**
	 * Set true in loadCities when currentCity and selectedCity share a code; it chooses the arrow
	 * icon on the selected-city row.
	 */
	boolean currentIsSelected = false;
	RouteCity selectedCity2;

	View.OnClickListener cityClickListener = new ConfirmChangeListener(this);
	View.OnClickListener gridClickListener = new DialogCancelListener(this);
	View.OnClickListener confirmListener = new LockSwitchListener(this);
	View.OnClickListener cancelListener = new DialogDismissListener(this);


	CityItemHolder header;
	RouteCity pendingCity;
	MessageDialog dialog;
	MessageDialog confirmDialog;
	String[] hotCityNames = new String[]{"北京","上海","广州","深圳","洛阳","西安","乌鲁木齐"};
	BaseApplication app;
	Activity context;
	/**
	 * listView must be the list this adapter feeds, because toggleCity and onCityChosen call
	 * setSelection on it. The data is built here, so the adapter can be used straight after
	 * construction.
	 */
	public CityListAdapter3(Activity context, BaseApplication app,OperationChooseCityHelp busStationSearchHelp, ListView listView, List<RouteCity> cities, RouteCity currentCity,RouteCity selectedCity, int mode) {
		super(context, busStationSearchHelp, DownloadType.BUS_DB.getValue(), currentCity,selectedCity, mode);
		this.app = app;
		this.context = context;
		this.listView = listView;

		// Text-size setting 1 is the standard size; any other value gets the taller 215dp grid to
		// fit larger text.
		if (DataCacheUtil.getTxtShowType(context) == 1) {// 标准
			gridHeight = DensityUtil.dip2px(context, 205);
		} else {
			gridHeight = DensityUtil.dip2px(context, 215);
		}
		loadCities(cities);
	}

	/**
	 * A null holder is ignored; otherwise the name size follows the same standard/large setting
	 * used by the other size helpers.
	 */
	void updateHeaderTextSize(CityItemHolder holder) {
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(context) == 1) {
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.nameView, R.dimen.text_middle);
			} else {
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.nameView, R.dimen.text_small_l);
			}
		}

	}

	/**
	 * 更新item字体大小
	 * 
	 * @param holder
	 */
	private void updateItemTextSize(MultiRowHolder holder) {
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(context) == 1) { // 标准
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.rowOneText, R.dimen.txt_size_12);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.rowTwoText, R.dimen.text_middle);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.rowOneStatus, R.dimen.text_middle);
			} else { // 大
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.rowOneText, R.dimen.text_small);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.rowTwoText, R.dimen.text_small_l);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.rowOneStatus, R.dimen.text_small_l);
			}
		}
	}

	/**
	 * A down arrow when selected is true, otherwise an up arrow.
	 */
	private void setArrowBackground(MultiRowHolder holder, boolean selected) {
		if (selected) {
			holder.rowFourIcon.setBackgroundResource(R.drawable.ico_arrow_down);
		} else holder.rowFourIcon.setBackgroundResource(R.drawable.ico_arrow_up);
	}

	/**
	 * 更新gridView的字体大小
	 * 
	 * @param holder
	 */
	private void updateGridTextSize(GridHolder holder) {
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(context) == 1) {// 标准
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.titleView, R.dimen.txt_size_12);
			} else { // 大
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.titleView, R.dimen.text_small);
			}
		}
	}

	/**
	 * 更新字体大小 热门
	 * 
	 * @param holder
	 */

	private void updateHotTextSize(CityRowHolder holder) {
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(context) == 1) {// 均为标准
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.detailView, R.dimen.txt_size_12);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.titleView, R.dimen.text_middle);
			} else {
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.detailView, R.dimen.text_small);
				StringUtils.setTextSizeFromDimen(context.getResources(), holder.titleView, R.dimen.text_small_l);
			}
		}
	}

	/**
	 * subtitleView and titleView are both bound to province_name, so the colour set on one and the
	 * text set on the other land on the same TextView.
	 */
	private CityRowHolder createHotHolder(View convertView) {
		CityRowHolder holder = new CityRowHolder(this);
		holder.secondLayout = (RelativeLayout) convertView.findViewById(R.id.province_layout);
		holder.subtitleView = (TextView) convertView.findViewById(R.id.province_name);
		holder.titleView = (TextView) convertView.findViewById(R.id.province_name);
		holder.iconView = (ImageView) convertView.findViewById(R.id.province_icon);
		holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.province_header_layout);
		holder.detailView = (TextView) convertView.findViewById(R.id.province_header_text);
		return holder;
	}

	/**
	 * In mode 1 the hot group's clickable area is hidden, so that group cannot be collapsed by a
	 * tap; in mode 2 it stays visible and behaves like a province.
	 */
	private void bindHotItem(CityRowHolder holder, RouteCity item) {

		if (("热门").contains(item.getName()) && mode==1) {
			holder.secondLayout.setVisibility(View.GONE);
			holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.top_bar_above_text_color));
		} else if(mode==2 && ("热门").contains(item.getName())) {
			holder.secondLayout.setVisibility(View.VISIBLE);
			holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.top_bar_above_text_color));
		}else{
			holder.secondLayout.setVisibility(View.VISIBLE);
			holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.check_M_bar_color));
		}
		// Only the province with code 1100, renamed in loadCities, shows the extra header band.
		if ("直辖市/特别行政区".equals(item.getName())) {
			holder.rowLayout.setVisibility(View.VISIBLE);
		} else {
			holder.rowLayout.setVisibility(View.GONE);
		}

		// Expand flag 1 shows the collapse icon; flag 0 shows the expand icon.
		if (item.getExpandFlag() == 1) {
			holder.iconView.setBackgroundResource(R.drawable.bg_icon_collapse);
		} else {
			holder.iconView.setBackgroundResource(R.drawable.bg_icon_expand);
		}
		holder.titleView.setText(item.getName());

		
		// A new listener is made on every bind because convert views are recycled; this ties the
		// click to the row's current item.
		holder.secondLayout.setOnClickListener(new CityExpandListener2(this, item));
	}

	private GridHolder createGridHolder(View convertView) {
		GridHolder holder = new GridHolder(this);
		holder.gridView = (GridView) convertView.findViewById(R.id.gridView);
		holder.titleView = (TextView) convertView.findViewById(R.id.title);
		return holder;
	}

	/**
	 * Returns null outside 0..size-1, for example for position -1 or for cityList.size().
	 */
	public RouteCity getCity(int position) {
		if (position >= 0 && position < cityList.size()) {
			return cityList.get(position);
		}
		return null;
	}

	// 绑定GridView热门
	private void bindGrid(View convertView, GridHolder holder, RouteCity item, int position) {
		GridView gridView = holder.gridView;
		if (hotCities.size() != 0) {
			gridView.setAdapter(new CityListAdapter(this));
		}

	}

	private MultiRowHolder createItemHolder(View convertView) {

		MultiRowHolder holder = new MultiRowHolder(this);
		holder.rowTwoLayout = (RelativeLayout) convertView
				.findViewById(R.id.row_second_layout);
		holder.rowTwoText = (TextView) convertView
				.findViewById(R.id.row_second_text);
		holder.rowTwoIcon = (ImageView) convertView
				.findViewById(R.id.row_second_icon);
		holder.rowThreeLayout =(RelativeLayout)convertView.findViewById(R.id.row_third_layout);//第三布局
		holder.rowThreeText = (TextView) convertView.findViewById(R.id.row_third_text);
		holder.rowThreeIcon =(ImageView) convertView.findViewById(R.id.row_three_checked);
		holder.rowFourLayout =(RelativeLayout)convertView.findViewById(R.id.row_four_layout);//第四布局
		holder.rowFourIcon =(ImageView) convertView.findViewById(R.id.row_four_icon);
		holder.rowOneStatus = (TextView) convertView
				.findViewById(R.id.row_first_status);
		holder.rowOneIcon = (ImageView) convertView
				.findViewById(R.id.row_first_icon);
		holder.rowOneLayout = (RelativeLayout) convertView
				.findViewById(R.id.row_first_layout);
		holder.rowOneText = (TextView) convertView
				.findViewById(R.id.row_first_text);
		return holder;
	}

	/**
	 * Visibility is set in three passes. The first pass handles the lock arrow, the second handles
	 * the row layout by grade, and the last overrides both for rows with the unset code. The
	 * status from getVersionStatus is shared by updateItemView and the download and change
	 * listeners.
	 */
	private void bindCityItem(View convertView, MultiRowHolder row,
			RouteCity item, int position) {

		int status = getVersionStatus(item.getCode());

		// The arrow for locking the default city appears only on a real selected-city row in mode
		// 1. Binding that row also calls showGuideHint and records the item in selectedCity2.
		if(GRADE_CURRENT_SELECTED.equals(item.getCityGradeCode()) && !item.getName().equals("未选定城市")){
			if (mode==1) {
				showGuideHint();
				row.rowFourLayout.setVisibility(View.VISIBLE);
				selectedCity2 = item;
				setArrowBackground(row, currentIsSelected);
			}else{
				row.rowFourLayout.setVisibility(View.GONE);
			}
			
		}else{
			row.rowFourLayout.setVisibility(View.GONE);
			if (mode==2) {
				row.rowThreeLayout.setVisibility(View.VISIBLE);
			}else{
				row.rowThreeLayout.setVisibility(View.GONE);
			}
		}
		
		// 当前选定城市显示
		if (GRADE_CURRENT_SELECTED.equals(item.getCityGradeCode())) {
			row.rowOneStatus.setVisibility(View.VISIBLE);
			row.rowOneLayout.setVisibility(View.VISIBLE);
			row.rowTwoText.setVisibility(View.GONE);
			if (mode==1) {
				row.rowThreeLayout.setVisibility(View.GONE);
			}else{
				row.rowThreeLayout.setVisibility(View.VISIBLE);
			}
			row.rowOneText.setText("当前选定城市");
			row.rowOneStatus.setText(item.getName());

			// 更新城市
			updateItemView(row.rowThreeText, row.rowThreeLayout, row.rowThreeIcon, status);
			if (mode == 1 && app.busPriorityMap.containsKey(item.getCode())) {// 巴士城市不显示
				row.rowOneIcon.setVisibility(View.GONE);
			} else {
				row.rowOneIcon.setVisibility(View.GONE);
			}
			// 当前定位城市显示
		} else if (GRADE_LOCATED.equals(item.getCityGradeCode())) {
			row.rowOneStatus.setVisibility(View.VISIBLE);
			row.rowOneLayout.setVisibility(View.VISIBLE);
			row.rowTwoText.setVisibility(View.GONE);
			if (mode==1) {
				row.rowThreeLayout.setVisibility(View.GONE);
			}else{
				row.rowThreeLayout.setVisibility(View.VISIBLE);
			}
			row.rowOneText.setText("当前定位城市");
			row.rowOneStatus.setVisibility(View.VISIBLE);
			row.rowOneStatus.setText(item.getName());

			if (mode == 1 && app.busPriorityMap.containsKey(item.getCode())) {// 巴士城市不显示
				row.rowOneIcon.setVisibility(View.GONE);
			} else {
				row.rowOneIcon.setVisibility(View.GONE);
			}
			// 非当前选定城市显示
		} else {
			row.rowOneLayout.setVisibility(View.GONE);
			row.rowOneStatus.setVisibility(View.GONE);
			row.rowTwoText.setVisibility(View.VISIBLE);
			row.rowThreeLayout.setVisibility(View.GONE);
			row.rowTwoText.setText(item.getName());
			if (mode == 1 && app.busPriorityMap.containsKey(item.getCode())) {
				row.rowTwoIcon.setVisibility(View.GONE);
			} else {
				row.rowTwoIcon.setVisibility(View.GONE);
			}
		}

		// Both synthetic rows use the unset code when no city is known. Clearing the listener
		// matters because a recycled view may still carry the listener from an earlier row.
		if (CODE_UNSET.equals(item.getCode())) {
			row.rowThreeText.setVisibility(View.GONE);
			row.rowThreeLayout.setVisibility(View.GONE);
			row.rowFourLayout.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
		} else {
			
			updateItemView(row.rowThreeText, row.rowThreeLayout, row.rowThreeIcon, status);

			row.rowThreeLayout
					.setOnClickListener(new CityDownloadListener(this, item, status));
			// In mode 1 the selected-city row is not tappable, since it is already the choice.
			// Every other row, and every row in mode 2, gets a CityChangeListener.
			if (!GRADE_CURRENT_SELECTED.equals(item.getCityGradeCode()) || mode==2) {
				convertView.setOnClickListener(new CityChangeListener(this, item, status, position));
			} else {
				convertView.setOnClickListener(null);
			}
			row.rowFourLayout.setOnClickListener(new LockToggleListener(this, item));//点击箭头
		}
	}


	/**
	 * true asks whether to lock item as the default city and records it in selectedCity2; false
	 * asks whether to cancel the lock. Both dialogs share the same confirm and cancel listeners
	 * and replace any earlier confirmDialog.
	 */
	void showLockDialog(boolean selectedCity, RouteCity item) {
		if (selectedCity) {
			selectedCity2 = item;
			confirmDialog = new MessageDialog(context, "提示",
					"确定要锁定[<font color= '#30c35a'>"
					+ item.getName() + "</font> ]为默认城市吗?<br>锁定后，以后启动APP将不再重新定位城市!",
					"确定", confirmListener, "取消", cancelListener, null, null,
					null);
			confirmDialog.show();
		} else {
			confirmDialog = new MessageDialog(
					context,
					"提示",
					"确定要取消锁定的城市[<font color= '#30c35a'>" + item.getName() + "</font> ]吗?",
					"确定", confirmListener, "取消", cancelListener, null, null,
					null);
			confirmDialog.show();
		}
	}

	/**
	 * loadCities does nothing for an empty list, so the previous data stays. Neither method calls
	 * notifyDataSetChanged; that is left to the caller.
	 */
	@Override
	public void setCities(List<RouteCity> cities) {
		originalCities = new ArrayList<RouteCity>();
		originalCities.addAll(cities);
		loadCities(cities);
	}

	/**
	 * 展开城市所在的省份并定位到该城市
	 * 
	 * @param city
	 */
	@Override
	public void onCityChosen(RouteCity city) {
		if (!CollectionUtils.isEmpty(topCities, cityChildren, city)) {
			List<RouteCity> children = cityChildren.get(city.getFatherCode());
			if (!CollectionUtils.isEmpty(children)) {
				int fatherPosition = -1;
				int position = -1;
				for (RouteCity temp : topCities) {
					position++;
					if (city.getFatherCode().equals(temp.getCode())) {
						temp.setExpandFlag(1);
						fatherPosition = position;
					} else {
						temp.setExpandFlag(0);
					}
				}
				int offset = 0;
				for (RouteCity child : children) {
					offset++;
					if (child.getCode().equals(city.getCode())) {
						selectedPosition = fatherPosition + offset;
						break;
					}
				}
				rebuildVisibleList();
				notifyDataSetChanged();
				if (selectedPosition >= 0) {
					listView.setSelection(selectedPosition);
				}
			}
		}
	}

	/**
	 * Topologically ordered: selected row, located row, hot group, then provinces in input order.
	 * Children keep their input order under each father code. Every real city's expand flag is
	 * reset to 0, while the three synthetic rows start expanded. An empty input leaves all earlier
	 * state untouched.
	 */
	void loadCities(List<RouteCity> cities) {
		if (!CollectionUtils.isEmpty(cities)) {
			hotCities = new ArrayList<RouteCity>();
			hotPlaceholders = new ArrayList<RouteCity>();
			topCities = new ArrayList<RouteCity>();
			cityChildren = new HashMap<Long, List<RouteCity>>();

			// 当前选定城市
			RouteCity current = new RouteCity();

			if (selectedCity != null) {
				try {
					// Copying into a fresh object keeps the flags set below off selectedCity
					// itself. If the copy throws, the partly filled row is still added.
					BeanUtil.copyProperties(selectedCity, current);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				current.setCode(CODE_UNSET);
				current.setName("未选定城市");
			}

			// Giving the synthetic row a grade code makes getItemViewType render it as an item row
			// rather than a header.
			current.setExpandFlag(1);
			current.setLevel(1);// 设置父级
			current.setCityGradeCode(GRADE_CURRENT_SELECTED);
			topCities.add(current);

			if (currentCity != null && selectedCity != null && currentCity.getCode().equals(selectedCity.getCode())) {
				currentIsSelected = true;
			}
			// 当前定位城市
			RouteCity original = new RouteCity();
			if (originCity != null) {
				try {
					BeanUtil.copyProperties(originCity, original);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				original.setCode(CODE_UNSET);
				original.setName("未定位到当前城市");
			}
			original.setExpandFlag(1);
			original.setLevel(1);// 设置父级
			original.setCityGradeCode(GRADE_LOCATED);
			topCities.add(original);

			// 热门城市
			RouteCity hot = new RouteCity();
			hot.setExpandFlag(1);
			hot.setLevel(1);// 设置父级
			hot.setCode(GRADE_HOT);
			hot.setFatherCode(0l);
			hot.setName("热门");
			topCities.add(hot);

			// Hot cities follow itemIds order; each code takes the first matching city, and codes
			// with no match are skipped.
			for (Long cityCode : itemIds) {
				for (RouteCity city : cities) {
					if (cityCode.equals(city.getCode())) {
						hotCities.add(city);
						break;
					}
				}
			}

			// The placeholder is added whenever itemIds is non-empty, even if no hot city matched.
			if (itemIds.size() > 0) {
				hotPlaceholders.add(new RouteCity(null, null, null,
						GRADE_HOT, 2));
			}

			for (RouteCity city : cities) {
				city.setExpandFlag(0);
				// Father code 0 marks a top-level province; everything else becomes a level-2
				// child of its father code.
				if (city.getFatherCode().equals(0l)) {
					city.setLevel(1);// 设置父级
					if (city.getCode().equals(1100l)) {
						city.setName("直辖市/特别行政区");
					}
					topCities.add(city);
				} else {
					List<RouteCity> children = cityChildren.get(city
							.getFatherCode());
					if (children == null) {
						children = new ArrayList<RouteCity>();
						cityChildren.put(city.getFatherCode(), children);
					}
					city.setLevel(2);// 设置子集
					children.add(city);
				}
			}

			// In mode 1 the hot group expands to the single grid placeholder; in mode 2 it expands
			// to one row per hot city.
			if (mode == 1) {
				cityChildren.put(GRADE_HOT, hotPlaceholders);
			} else if (mode == 2) {
				cityChildren.put(GRADE_HOT, hotCities);
			}
			rebuildVisibleList();
		}
	}

	/**
	 * Example in mode 1 with province P2 expanded and holding two cities: selected, located, 热门,
	 * grid placeholder, P1, P2, c1, c2. An expanded entry adds children only when cityChildren has
	 * a list under its own code.
	 */
	private void rebuildVisibleList() {
		if (!CollectionUtils.isEmpty(topCities, cityChildren)) {
			cityList.clear();
			for (RouteCity city : topCities) {
				cityList.add(city);
				if (city.getExpandFlag() == 1) {
					List<RouteCity> children = cityChildren.get(city.getCode());
					if (!CollectionUtils.isEmpty(children)) {
						cityList.addAll(children);
					}
				}
			}
		}
	}

	/**
	 * 展开城市数据
	 * 
	 * @param city
	 */
	final void toggleCity(RouteCity city) {
		if (GRADE_HOT.equals(city.getCode()) && mode == 1) {
			city.setExpandFlag(1);
			selectedPosition = 0;
		} else {
			if (city.getExpandFlag() == 0) {
				city.setExpandFlag(1);
			} else {
				city.setExpandFlag(0);
			}
		}

		int position = -1;
		for (RouteCity temp : topCities) {//更改城市(展开/闭合)
			position++;
			if (GRADE_HOT.equals(temp.getCode()) && mode == 1) {
				temp.setExpandFlag(1);
				selectedPosition = 0;
			} else {
				if (city.getCode().equals(temp.getCode())) {
					selectedPosition = position;
					temp.setExpandFlag(city.getExpandFlag());
				} else {
					temp.setExpandFlag(0);
				}
			}
		}

		// After a collapse nothing is scrolled.
		if (city.getExpandFlag() == 0) {
			selectedPosition = -1;
		}

		rebuildVisibleList();
		notifyDataSetChanged();

		// selectedPosition is a topCities index. In mode 1 the always-expanded hot group inserts
		// one grid row before the provinces, so the +1 converts it to a list index. Example: a
		// province at topCities index 4 sits at list row 5.
		if (selectedPosition >= 0) {
			if (mode == 1) {
				selectedPosition++;
			}
			listView.setSelection(selectedPosition);
		}
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * Headers are the hot group and the provinces (level 1 with no grade code). The grid is the
	 * placeholder in mode 1. Everything else is an item row: the synthetic rows, level-2 cities,
	 * and hot cities in mode 2.
	 */
	@Override
	public int getItemViewType(int position) {
		RouteCity item = cityList.get(position);
		if (1 == item.getLevel() && item.getCityGradeCode() == null) {
			return VIEW_TYPE_HEADER;
		} else if (GRADE_HOT.equals(item.getFatherCode()) && item.getCityType()==2 && mode==1) {// 热门城市网格
			return VIEW_TYPE_GRID;
		} else {
			return VIEW_TYPE_ITEM;
		}
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return getCity(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list is rebuilt.
		return position;
	}

	/**
	 * Because getViewTypeCount is 3, ListView hands back only convert views of the same type, so
	 * each tag holds the matching holder class. Text sizes are reapplied on every bind so a
	 * changed setting reaches recycled rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CityRowHolder hotHolder = null;
		int viewType = getItemViewType(position);
		currentItemHolder = null;

		if (null == convertView) {

			if (viewType == VIEW_TYPE_HEADER) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.row_city_second1, null);

				hotHolder = createHotHolder(convertView);
				convertView.setTag(hotHolder);

			} else if (viewType == VIEW_TYPE_ITEM) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.row_city, null);
				currentItemHolder = createItemHolder(convertView);

				convertView.setTag(currentItemHolder);

			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.row_city_gridview, null);
				currentGridHolder = createGridHolder(convertView);
				// The view is inflated without a parent, so the grid row needs explicit
				// AbsListView layout params to get its fixed height.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, gridHeight));
				convertView.setTag(currentGridHolder);
			}

		} else {
			if (viewType == VIEW_TYPE_HEADER) {
				hotHolder = (CityRowHolder) convertView.getTag();
			} else if (viewType == VIEW_TYPE_ITEM) {
				currentItemHolder = (MultiRowHolder) convertView.getTag();
			} else {
				currentGridHolder = (GridHolder) convertView.getTag();
			}
		}

		RouteCity city = cityList.get(position);

		if (viewType == VIEW_TYPE_HEADER) {
			updateHotTextSize(hotHolder);
			bindHotItem(hotHolder, city);
		} else if (viewType == VIEW_TYPE_ITEM) {
			updateItemTextSize(currentItemHolder);
			bindCityItem(convertView, currentItemHolder, city, position);
		} else {
			updateGridTextSize(currentGridHolder);
			bindGrid(convertView, currentGridHolder, city, position);
		}

		return convertView;
	}
}
