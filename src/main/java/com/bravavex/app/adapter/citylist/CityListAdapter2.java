/*
 * Backs a ListView of cities grouped under top-level entries: a selected-city row, a located-city
 * row, a hot section drawn as a grid, and one header for each input city whose father code is 0,
 * with its children under it. initCityData splits the input into topLevelCities and
 * childCitiesByFather, and rebuildDisplayList then flattens them into the inherited cityList,
 * adding children only under entries whose expand flag is 1. getView picks one of three row types
 * from that flat list and attaches small listener classes that call back into the adapter. The
 * lock and switch dialogs share state on the adapter through locked, lockedCity, pendingCity and
 * the dialog fields.
 */
package com.bravavex.app.adapter.citylist;

import android.app.Activity;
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
import com.bravavex.app.ui.citydb.ChooseCityHelp;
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

public class CityListAdapter2 extends BaseCityAdapter {

	/**
	 * 当前选定项
	 */
	private static final Long gradeCurrent = 1004L;
	/**
	 * 当前定位项
	 */
	private static final Long gradeLocated = 1002L;
	/**
	 * 热门数据项
	 */
	private static final Long gradeHot = 1001L;
	/**
	 * 未定属性
	 */
	private static final Long codeUnset = 1000L;

	private final int viewTypeCount = 3;
	private final int viewTypeTitle = 0;// 标题
	private final int viewTypeCity = 1;// 城市
	private final int viewTypeGrid = 2;// 网格
	/**
	 * Position in cityList to scroll to after toggleExpand or onCityChosen; toggleExpand sets it
	 * to -1 when the tap collapses a header, which skips the scroll.
	 */
	private int selectedPosition = 0;// 当前焦点定位项
	private ListView listView;

	/**
	 * 标题类型分层 1、当前选定 2、当前定位 3、热门城市 4、其它
	 */
	private List<RouteCity> topLevelCities;
	/**
	 * 以父ID为KEY存储的当前父的子城市列表
	 */
	private Map<Long, List<RouteCity>> childCitiesByFather;

	private GridHolder2 gridHolder;
	private CityHolder cityHolder;
	private int gridHeight = 0;
	
	public CityListAdapter2(Activity activity, BaseApplication app, ChooseCityHelp chooseCityHelp, ListView listView, List<RouteCity> allCities, RouteCity currentCity, RouteCity locatedCity) {
		super(activity, chooseCityHelp, DownloadType.BUS_DB.getValue(), currentCity, locatedCity);
		this.listView = listView;
		this.app = app;
		// A text show type of 1 gives a 205 dp grid row and any other value gives 215 dp; the same
		// flag also picks the text dimens in the apply methods.
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			this.gridHeight = DensityUtil.dpToPx(activity, 205);
		}else{
			this.gridHeight = DensityUtil.dpToPx(activity, 215);
		}
		// Builds the groups and the flat list here, so the adapter already has rows before
		// setCities is ever called.
		initCityData(allCities);
	}

	private GridHolder2 createGridHolder(View convertView) {
		GridHolder2 holder = new GridHolder2(this);
		holder.gridView = (GridView) convertView.findViewById(R.id.grid_view);
		holder.titleView = (TextView) convertView.findViewById(R.id.grid_title);
		return holder;
	}

	private SuggestRowHolder createTitleHolder(View convertView) {
		SuggestRowHolder holder = new SuggestRowHolder(this);
		holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.layout_header);
		holder.titleView = (TextView) convertView.findViewById(R.id.text_title);
		holder.iconView = (ImageView) convertView.findViewById(R.id.icon_expand);
		holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.layout_root);
		holder.subtitleView = (TextView) convertView.findViewById(R.id.text_subtitle);
		return holder;
	}

	private CityHolder createCityHolder(View convertView) {
		CityHolder holder = new CityHolder(this);
		holder.hotLayout 		= (RelativeLayout) convertView.findViewById(R.id.layout_hot);
		holder.hotNameText 		= (TextView) convertView.findViewById(R.id.text_hot_name);
		holder.hotIcon 			= (ImageView) convertView.findViewById(R.id.hot_icon);
		holder.currentLayout 	= (RelativeLayout) convertView.findViewById(R.id.layout_current);
		holder.currentLabel 	= (TextView) convertView.findViewById(R.id.text_current_label);
		holder.currentArrow 	= (ImageView) convertView.findViewById(R.id.current_arrow);
		holder.expandLayout 	= (RelativeLayout) convertView.findViewById(R.id.layout_expand);
		holder.lockIcon 		= (ImageView) convertView.findViewById(R.id.lock_icon);
		holder.currentNameText 	= (TextView) convertView.findViewById(R.id.text_current_name);
		holder.currentIcon 		= (ImageView) convertView.findViewById(R.id.current_icon);
		holder.titleLayout 		= (RelativeLayout) convertView.findViewById(R.id.layout_title);
		holder.titleText 		= (TextView) convertView.findViewById(R.id.text_section_title);
		return holder;
	}
	
	/**
	 * 更新cityList
	 */
	private void rebuildDisplayList() {
		if (CollectionUtils.isAnyEmpty(topLevelCities, childCitiesByFather))
			return;

		// Rows follow the order of topLevelCities, e.g. selected, located, hot (expanded), A
		// (expanded, two children), B gives selected, located, hot, grid placeholder, A, A1, A2,
		// B, assuming the first two have no children under their codes.
		cityList.clear();
		for (RouteCity city : topLevelCities) {
			cityList.add(city);

			if (city.getExpandFlag() == 1) {
				List<RouteCity> citys = childCitiesByFather.get(city.getCode());
				if (!CollectionUtils.isEmpty(citys)) {
					cityList.addAll(citys);
				}
			}
		}
	}

	/**
	 * Rebuilds every group from adapterCities; on empty input it returns early and leaves the
	 * previous data as it was.
	 */
	void initCityData(List<RouteCity> adapterCities) {
		if(CollectionUtils.isEmpty(adapterCities))
			return;
		hotCityList = new ArrayList<RouteCity>();
		hotCities = new ArrayList<RouteCity>();
		topLevelCities = new ArrayList<RouteCity>();
		childCitiesByFather = new HashMap<Long, List<RouteCity>>();

		// 选定项
		RouteCity curTopCity = new RouteCity();
		// A new RouteCity is filled from selectedCity, so the expand flag, level and grade set
		// below go on this row and not on selectedCity; if the copy throws, the row has only those
		// fields.
		if (selectedCity != null) {
			try {
				BeanUtil.copyProperties(selectedCity, curTopCity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Code 1000 marks a missing city; bindCityItem hides the download area and lock toggle
			// for it and removes its row click.
			curTopCity.setCode(codeUnset);
			curTopCity.setName("未选定城市");
		}
		// Level 1 together with a non-null grade code makes getItemViewType draw this entry as a
		// city row rather than a header, and the expand flag of 1 makes rebuildDisplayList look
		// for children under its code.
		curTopCity.setExpandFlag(1);
		curTopCity.setLevel(1);
		curTopCity.setCityGradeCode(gradeCurrent);
		topLevelCities.add(curTopCity);

		// locked becomes true only when the current and selected cities share a code; this method
		// never sets it back to false, so a lock set earlier survives a rebuild.
		if (currentCity != null && selectedCity != null && currentCity.getCode().equals(selectedCity.getCode())) {
			locked = true;
		}

		// 定位项
		RouteCity locTopCity = new RouteCity();
		if (originCity != null) {
			try {
				BeanUtil.copyProperties(originCity, locTopCity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			locTopCity.setCode(codeUnset);
			locTopCity.setName("未定位到当前城市");
		}

		locTopCity.setExpandFlag(1);
		locTopCity.setLevel(1);
		locTopCity.setCityGradeCode(gradeLocated);
		topLevelCities.add(locTopCity);

		// 组建父、子数据结构
		// 热门
		RouteCity hotTopCity = new RouteCity();
		// The hot entry has no grade code, so it is drawn as a header whose bar bindTitle hides by
		// its name; its code 1001 is the key that the grid placeholder is stored under.
		hotTopCity.setExpandFlag(1);
		hotTopCity.setLevel(1);
		hotTopCity.setCode(gradeHot);
		hotTopCity.setFatherCode(0L);
		hotTopCity.setName("热门");
		topLevelCities.add(hotTopCity);
		
		// Hot cities keep the order of itemIds, taking the first input city with each code; codes
		// with no match are skipped.
		for(Long code: itemIds){
			for(RouteCity city : adapterCities){
				if(code.equals(city.getCode())){
					hotCityList.add(city);
					break;
				}
			}
		}
		
		// One placeholder stands for the whole hot grid and is added whenever itemIds is
		// non-empty, even if no code matched; bindGridItem then sets no grid adapter.
		if(itemIds.size() > 0){
			hotCities.add(new RouteCity(null,null,null,gradeHot,2));
		}
		
		// 其它
		for (RouteCity city : adapterCities) {
			// The input city objects themselves are collapsed and given level 1 or 2, so those
			// changes are visible to anyone else holding the same objects.
			city.setExpandFlag(0);
			if (city.getFatherCode().equals(0L)) {// 一级
				city.setLevel(1);
				// The renamed entry is the one for which bindTitle shows the extra root layout,
				// since it matches on this name.
				if (city.getCode().equals(1100L)) {
					city.setName("直辖市/特别行政区");
				}
				topLevelCities.add(city);
			}else{
				// 其它--处理子集
				List<RouteCity> childCities = childCitiesByFather.get(city.getFatherCode());
				if (childCities == null) {
					childCities = new ArrayList<RouteCity>();
					childCitiesByFather.put(city.getFatherCode(), childCities);
				}
				city.setLevel(2);
				childCities.add(city);
			}
		}
		// Put last, so it replaces any group of input cities whose father code happens to be 1001.
		childCitiesByFather.put(gradeHot, hotCities);
		rebuildDisplayList();
	}
	
	private void applyGridIconSize(GridHolder2 holder) {
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView,
						R.dimen.text_value_suggest_row);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView,
						R.dimen.text_value_suggest_row_gray);
			}
		}
	}
	
	/**
	 * All four apply methods make the same choice: show type 1 takes the suggest_row dimens and
	 * any other value the gray variants, and a null holder is skipped.
	 */
	private void applyCityIconSize(CityHolder holder) {
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleText,
						R.dimen.text_value_suggest_row);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hotNameText,
						R.dimen.text_value_suggest_row_small);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.currentNameText,
						R.dimen.text_value_suggest_row_small);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleText,
						R.dimen.text_value_suggest_row_gray);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.hotNameText,
						R.dimen.text_value_suggest_row_gray_small);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.currentNameText,
						R.dimen.text_value_suggest_row_gray_small);
			}
		}
	}

	void applyHotIconSize(HotCityHolder holder) {
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView,
						R.dimen.text_value_suggest_row_small);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView,
						R.dimen.text_value_suggest_row_gray_small);
			}
		}
	}
	
    /**
     * 锁定后的背景
     * */
    private void setLockBackground(CityHolder holder,boolean lock){
    	if(lock){
    		holder.lockIcon.setBackgroundResource(R.drawable.checkbox_on_lock);
    	}else{
    		holder.lockIcon.setBackgroundResource(R.drawable.checkbox_off_lock);
    	}
    }
	
	/**
	 * Works like an accordion: the tapped header flips, the hot section is forced open, every
	 * other top-level entry closes, and the list scrolls to the tapped header if it is now open.
	 */
	final void toggleExpand(RouteCity tapCity) {
		// 展开/收起
		if (gradeHot.equals(tapCity.getCode())) {
			tapCity.setExpandFlag(1);
			selectedPosition = 0;
		} else if (tapCity.getExpandFlag() == 0) {
			tapCity.setExpandFlag(1);
		} else {
			tapCity.setExpandFlag(0);
		}
		int index = -1;
		for (RouteCity city : topLevelCities) {
			// e.g. entries [selected, located, hot, A, B] with B tapped while collapsed: hot sets
			// the target to 0 at index 2, then B sets its flag to 1 and the target to 4.
			index++;
			if (gradeHot.equals(city.getCode())) {
				city.setExpandFlag(1);
				selectedPosition = 0;
			} else if (tapCity.getCode().equals(city.getCode())) {
				selectedPosition = index;
				city.setExpandFlag(tapCity.getExpandFlag());
			} else {
				city.setExpandFlag(0);
			}
		}
		
		if(tapCity.getExpandFlag() == 0){
			selectedPosition = -1;
		}
		
		rebuildDisplayList();
		this.notifyDataSetChanged();
		
		// Adds one row for the hot grid placeholder, which sits between the hot header and the
		// later headers in cityList; index 4 from the example becomes list row 5.
		if (selectedPosition >= 0) {
			selectedPosition = selectedPosition+1;
			listView.setSelection(selectedPosition);
		} 
	}
	
	MessageDialog lockDialog;// 锁定弹框
    MessageDialog switchDialog;// 切换弹框
    /**
     * Set by bindCityItem each time the real selected row is bound; the lock, switch and click
     * listeners read it.
     */
    RouteCity lockedCity;
    /**
     * True while the selected city is locked; row and grid taps then ask before switching instead
     * of choosing at once.
     */
    boolean locked=false;
    HotCityHolder hotHolder;
    int clickedIndex = -1;
    /**
     * Stripped copy of the city offered by the switch dialog; SwitchConfirmListener makes it the
     * current city.
     */
    RouteCity pendingCity;
    
	View.OnClickListener switchConfirmListener=new SwitchConfirmListener(this);
	View.OnClickListener switchCancelListener=new SwitchCancelListener(this);
	View.OnClickListener lockConfirmListener=new LockToggleListener2(CityListAdapter2.this);
    View.OnClickListener lockCancelListener=new LockCancelListener(CityListAdapter2.this);
	String[] hotCityNames = new String[]{"北京","上海","广州","深圳","洛阳","西安","乌鲁木齐"};

	List<RouteCity> hotCityList;//热门城市集合
	/**
	 * Holds the grid placeholder at most, stored under key 1001 in childCitiesByFather.
	 */
	private List<RouteCity> hotCities;//热门城市、ID，固定为1001
	List<RouteCity> allCities;
	BaseApplication app;
	
	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return getCityAt(position);
	}

	/**
	 * Returns null for a position outside cityList instead of throwing, unlike getView and
	 * getItemViewType, which index the list directly.
	 */
	public RouteCity getCityAt(int position) {
		return (position >= 0 && position < cityList.size()) ? cityList.get(position) : null;
	}

	@Override
	public void setCities(List<RouteCity> cities){
		// Keeps a separate list holding the same city objects, which SwitchConfirmListener later
		// rebuilds from.
		this.allCities = new ArrayList<RouteCity>();
		this.allCities.addAll(cities);
		initCityData(cities);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Level-1 entries without a grade code are headers; the entry with father code 1001 and
		// city type 2 is the hot grid; everything else, including the selected, located and child
		// rows, is a city row.
		RouteCity city = cityList.get(position);
		if ((city.getLevel() == 1) && (city.getCityGradeCode() == null)) {
			return viewTypeTitle;
		} else if (gradeHot.equals(city.getFatherCode()) && city.getCityType() == 2) {
			return viewTypeGrid;
		} else {
			return viewTypeCity;
		}
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public void onCityChosen(RouteCity city) {
		// Expands only the father of the chosen city, collapsing all other top-level entries
		// including the hot section, then scrolls to the city's row.
		if (CollectionUtils.isAnyEmpty(topLevelCities, childCitiesByFather, city))
			return;

		// A city whose father code is 0 finds no group here, since only child cities and the hot
		// placeholder are stored, so the method returns without changing anything.
		List<RouteCity> citys = childCitiesByFather.get(city.getFatherCode());
		if (CollectionUtils.isEmpty(citys))
			return;

		int index = -1;
		int position = -1;
		for (RouteCity fatherCity : topLevelCities) {
			index++;
			if (city.getFatherCode().equals(fatherCity.getCode())) {
				fatherCity.setExpandFlag(1);
				position = index;
			} else {
				fatherCity.setExpandFlag(0);
			}
		}

		index = 0;
		for (RouteCity child : citys) {
			index++;
			if (child.getCode().equals(city.getCode())) {
				// Children are counted from 1 because they follow their header, e.g. a father at
				// index 3 with all other entries collapsed and the city second among its children
				// gives row 3 + 2 = 5.
				selectedPosition = position + index;
				break;
			}
		}

		rebuildDisplayList();
		this.notifyDataSetChanged();

		if (selectedPosition >= 0) {
			listView.setSelection(selectedPosition);
		}
	}
	
	private void bindTitle(SuggestRowHolder holder, RouteCity city) {
		if("热门".contains(city.getName())){
			holder.headerLayout.setVisibility(View.GONE);
		}else{
			holder.headerLayout.setVisibility(View.VISIBLE);
		}
		if("直辖市/特别行政区".equals(city.getName())){
			holder.rootLayout.setVisibility(View.VISIBLE);
		}else{
			holder.rootLayout.setVisibility(View.GONE);
		}
		if (city.getExpandFlag() == 1) {
			holder.iconView.setBackgroundResource(R.drawable.aio_arrow_select);
		} else {
			holder.iconView.setBackgroundResource(R.drawable.aio_arrow_normal);
		}
		
		
		holder.titleView.setText(city.getName());
		// A new listener is made on each bind because recycled rows can show a different city.
		holder.headerLayout.setOnClickListener(new CityExpandListener(this,city));
	}

	private void bindGridItem(View convertView, GridHolder2 holder, RouteCity city, int position) {
		GridView gridView = holder.gridView;
		// A new HotCityAdapter is set on each bind and reads hotCityList directly, so the grid
		// always shows the current hot cities.
		if(hotCityList.size() != 0){
			gridView.setAdapter(new HotCityAdapter(this));	
		}
	}

	private void bindCityItem(View convertView, CityHolder holder, RouteCity city, int position) {
		int versionStatus = getVersionStatus(city.getCode());
		
		// Only a real selected city shows the lock toggle; binding it also stores it in lockedCity
		// and draws the lock icon from the current locked value.
		if (gradeCurrent.equals(city.getCityGradeCode()) && !city.getName().equals("未选定城市")) {
			holder.expandLayout.setVisibility(View.VISIBLE);
			lockedCity = city;
			showGuideHint();
			setLockBackground(holder,locked);
		} else {
			holder.currentLayout.setVisibility(View.GONE);
			holder.expandLayout.setVisibility(View.GONE);
		}

		// The selected and located rows show a title and the current-name text, the other rows
		// only the hot-name text; each kind shows its marker icon only when app.busPriorityMap has
		// the city's code.
		if (gradeCurrent.equals(city.getCityGradeCode())) {
			holder.currentNameText.setVisibility(View.VISIBLE);
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.hotNameText.setVisibility(View.GONE);
			holder.hotIcon.setVisibility(View.GONE);
			holder.currentLayout.setVisibility(View.VISIBLE);

			holder.titleText.setText("当前选定城市");
			holder.currentNameText.setText(city.getName());

			updateItemView(holder.currentLabel, holder.currentLayout, holder.currentArrow, versionStatus);
			
			if (app.busPriorityMap.containsKey(city.getCode())) {
				holder.currentIcon.setVisibility(View.VISIBLE);
			}else{
				holder.currentIcon.setVisibility(View.GONE);
			}
		}else if(gradeLocated.equals(city.getCityGradeCode())){
			holder.currentNameText.setVisibility(View.VISIBLE);
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.hotNameText.setVisibility(View.GONE);
			holder.hotIcon.setVisibility(View.GONE);
			holder.currentLayout.setVisibility(View.VISIBLE);

			holder.titleText.setText("当前定位城市");
			holder.currentNameText.setVisibility(View.VISIBLE);
			holder.currentNameText.setText(city.getName());
			
			if(app.busPriorityMap.containsKey(city.getCode())){
				holder.currentIcon.setVisibility(View.VISIBLE);
			}else{
				holder.currentIcon.setVisibility(View.GONE);
			}
		} else {
			versionStatus = -1;
			holder.titleLayout.setVisibility(View.GONE);
			holder.currentNameText.setVisibility(View.GONE);
			holder.currentIcon.setVisibility(View.GONE);
			holder.hotNameText.setVisibility(View.VISIBLE);
			holder.currentLayout.setVisibility(View.GONE);
			holder.hotNameText.setText(city.getName());
			
			if(app.busPriorityMap.containsKey(city.getCode())){
				holder.hotIcon.setVisibility(View.VISIBLE);
			}else{
				holder.hotIcon.setVisibility(View.GONE);
			}
		}

		// Placeholder rows get no download area, lock toggle or row click.
		if (codeUnset.equals(city.getCode())) {
			holder.currentLabel.setVisibility(View.GONE);
			holder.currentLayout.setVisibility(View.GONE);
			holder.expandLayout.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
		}else {
			updateItemView(holder.currentLabel, holder.currentLayout, holder.currentArrow, versionStatus);
			holder.currentLayout.setOnClickListener(new CityChooseListener(CityListAdapter2.this, city, versionStatus));
			// The selected row gets no whole-row click; every other real row sends taps to
			// CityItemClickListener2 with its position.
			if(!gradeCurrent.equals(city.getCityGradeCode())){
				convertView.setOnClickListener(new CityItemClickListener2(this, position,city));
			}else{
				convertView.setOnClickListener(null);
			}
			holder.expandLayout.setOnClickListener(new CityLockListener(this,city));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
				
		SuggestRowHolder holder = null;
		cityHolder = null;
		
		// Each row type inflates its own layout and keeps its holder in the tag; a recycled view
		// always matches its type because getViewTypeCount gives the list a separate recycling
		// pool for each of the three types.
		if (convertView == null) {
			if (itemViewType == viewTypeTitle) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.list_suggest_row_gray, null);
				holder = createTitleHolder(convertView);
				convertView.setTag(holder);
			} else if (itemViewType == viewTypeCity) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.list_suggest_row, null);
				cityHolder = createCityHolder(convertView);
				convertView.setTag(cityHolder);
			} else {
				convertView = LayoutInflater.from(activity).inflate(R.layout.list_grid, null);
				gridHolder = createGridHolder(convertView);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridHeight);
				convertView.setLayoutParams(lp);
				convertView.setTag(gridHolder);
			}
		} else {
			if (itemViewType == viewTypeTitle) {
				holder = (SuggestRowHolder) convertView.getTag();
			} else if (itemViewType == viewTypeCity) {
				cityHolder = (CityHolder) convertView.getTag();
			} else {
				gridHolder = (GridHolder2) convertView.getTag();
			}
		}

		RouteCity city = cityList.get(position);
		if (itemViewType == viewTypeTitle) {
			applyTitleIconSize(holder);
			bindTitle(holder, city);
		} else if (itemViewType == viewTypeCity) {
			applyCityIconSize(cityHolder);
			bindCityItem(convertView, cityHolder, city, position);
		} else {
			applyGridIconSize(gridHolder);
			bindGridItem(convertView, gridHolder, city, position);
		}
		return convertView;
	}
	
	void showLockDialog( boolean newLockState,RouteCity lastCity){
		// Both dialogs use the same confirm listener, which flips locked itself, so newLockState
		// only chooses the wording of the message.
		if(newLockState){
			lockDialog=new MessageDialog(activity, "提示", "确定要锁定[<font color= '#30c35a'>"+lastCity.getName()+"</font> ]为默认城市吗?"+"<br>"+"锁定后，以后启动APP将不再重新定位城市", "确定", lockConfirmListener, "取消", lockCancelListener, null, null, null);
			lockDialog.show();

		}
		else{
			lockDialog=new MessageDialog(activity, "提示", "确定要取消锁定的城市[<font color= '#30c35a'>"+lastCity.getName()+"</font> ]吗?", "确定", lockConfirmListener, "取消", lockCancelListener, null, null, null);
			lockDialog.show();
		}
		
	}
	
	private void applyTitleIconSize(SuggestRowHolder holder) {
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.subtitleView,
						R.dimen.text_value_suggest_row);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView,
						R.dimen.text_value_suggest_row_small);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.subtitleView,
						R.dimen.text_value_suggest_row_gray);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView,
						R.dimen.text_value_suggest_row_gray_small);
			}
		}
	}

}
