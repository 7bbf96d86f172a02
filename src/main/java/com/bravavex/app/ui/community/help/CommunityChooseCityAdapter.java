/*
 * Builds a flat, expandable city list for a ListView from a single list of RouteCity records.
 * initData splits the input into top-level entries (father code 0), kept in provinceList, and
 * child cities grouped by father code in cityMap, and puts three synthetic headers first: the
 * selected city, the located city and the hot group. resetDataList flattens provinceList, adding
 * the children of each expanded entry, into the inherited dataList. getCount, getItem and getView
 * read dataList one position later, because position 0 is the extra all-cities row.
 * provinceOnClick and selectByCity change expand flags, rebuild dataList, notify the list and
 * scroll to the affected row. Lock state is kept in isCityLock, lockCity and futureLockCity and is
 * changed through confirmation dialogs whose listeners save the city and refresh the rows.
 */
package com.bravavex.app.ui.community.help;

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

public class CommunityChooseCityAdapter extends AbstractCommunityChooseCityAdapter {

	private static final String TAG = "ChooseBusCityAdapter1";

	/** 热门城市代码 */
	private static final Long hotProCityCode = 1001L;

	/** 当前定位城市 */
	private static final Long currProCityCode = 1002L;
	
	/** 当前待选定城市 */
	private static final Long currSelectProCityCode = 1004L;

	/** 未定位到当前城市 */
	private static final Long notLocCityCode = 1000L;

	/** 所有类型的数量 */
	private final int VIEW_TYPE = 4;

	/** 省级的类型 */
	private final int TYPE_1 = 0;

	/** 市级的类型 */
	private final int TYPE_2 = 1;

	/** 二级热门的类型 */
	private final int TYPE_3 = 2;

	/** 首个选择全部城市的条目 */
	private final int TYPE_4 = 3;

	/** 数据集合 */
	private Map<Long, List<RouteCity>> cityMap;

	/** 城市展开的位置缓存 */
	private int expandIndex = 1;

	/**
	 * Used only to scroll to the expanded or selected row through setSelection after the data
	 * changes.
	 */
	private ListView listView;

	private BaseApplication baseApplication;
	
	/**
	 * Adapter position of the city row tapped last, written by the row click listener in
	 * setValue_city.
	 */
	int position=-1;

	/** 省级城市集合 */
	private List<RouteCity> provinceList;

	/** 最近一次设置的城市数据 */
	List<RouteCity> newdataList;

	/**
	 * initData sets this when the locked city and the selected city have the same code, and
	 * okOnClickListener flips it. While it is true, tapping a city with a name other than
	 * lockCity's opens a switch dialog instead of choosing that city.
	 */
	boolean isCityLock = false;

	/** 城市viewHolder */
	private CommunityChooseCityCityViewHolder holderCity;
	
	/** 热门viewHolder */
	private CommunityChooseCityHotViewHolder hotHolderCity;
	
	/** 首个选择全部城市条目viewHolder */
	private CommunityChooseCityAllViewHolder holderAll;

	/** 热门数据集合 */
	List<RouteCity> hotList;
	
	/** 热门分组下的占位条目集合 */
	private List<RouteCity> hotListOnlyOne;

	/** 热门城市的高度 */
	private int hotCityHeight = 0;

	/** 热门城市网格的viewHolder */
	CommunityChooseCityGridViewHolder gridViewHolder;
	
	
	/**
	 * Built by isSelectCity. okOnClickListener and cancelOnClickListener both dismiss it, so it
	 * must exist before either of them runs.
	 */
	MessageDialog dialogLock;
	
	/** 将来锁定城市 */
	RouteCity futureLockCity;
	
	/** 锁定城市 */
	RouteCity lockCity;
	
	/**
	 * Switch-city dialog built when a city row or grid cell is tapped. okClickListener and
	 * cancelListenter dismiss it.
	 */
	MessageDialog mdialog;

	/** 城市名称 */
	String[] str = {"北京", "上海", "广州", "深圳", "洛阳", "西安", "乌鲁木齐"};
	
	/**
	 * The superclass call receives the bus database download type and the located and selected
	 * cities. The hot row height is then fixed before initData builds the rows.
	 */
	public CommunityChooseCityAdapter(Activity activity, BaseApplication baseApplication, CommunityChooseCityHelp help,
			ListView listView, List<RouteCity> dataList, RouteCity currProCity, RouteCity currSelectProCity) {
		super(activity, help, DownloadType.BUS_DB.getValue(), currProCity, currSelectProCity);
		this.listView = listView;
		this.baseApplication = baseApplication;

		// Text mode 1 gives a 205dp hot row and any other mode gives 215dp. getView uses this
		// value as the fixed height of the hot row.
		if (DataCacheUtil.getTxtShowType(activity) == 1) {
			hotCityHeight = DensityUtil.dpToPx(activity, 205.0f);
		} else {
			hotCityHeight = DensityUtil.dpToPx(activity, 215.0f);
		}

		// Builds provinceList, cityMap and dataList. When CollectionUtils reports the list empty,
		// nothing is built.
		initData(dataList);
	}

	/**
	 * 获取城市Holder
	 * @param convertView
	 * @return
	 */
	private CommunityChooseCityCityViewHolder getHolder_City(View convertView) {
		// Each child view is looked up once and kept in the holder, which getView stores in the
		// view tag for reuse. An id missing from the inflated layout leaves its field null.
		CommunityChooseCityCityViewHolder holderCity = new CommunityChooseCityCityViewHolder(this);
		holderCity.mainView = (RelativeLayout)convertView.findViewById(R.id.mainView);
		holderCity.cityNameTxt = (TextView)convertView.findViewById(R.id.cityNameTxt);
		holderCity.openFLag = (ImageView)convertView.findViewById(R.id.openFLag);
		holderCity.downLayout = (RelativeLayout)convertView.findViewById(R.id.downLayout);
		holderCity.newVersionTxt = (TextView)convertView.findViewById(R.id.newVersionTxt);
		holderCity.downImg = (ImageView) convertView.findViewById(R.id.downImg);
		holderCity.rlLockBtn = (RelativeLayout)convertView.findViewById(R.id.rlLockBtn);
		holderCity.lockImg = (ImageView)convertView.findViewById(R.id.lockImg);
		holderCity.cityNameTxtTwo=(TextView)convertView.findViewById(R.id.cityNameTxtTwo);
		holderCity.openFLag2 = (ImageView)convertView.findViewById(R.id.openFlag2);
		
		//当前城市提示
		holderCity.currCityHintLayout = (RelativeLayout)convertView.findViewById(R.id.currCityHintLayout);
		holderCity.currCityHintText = (TextView)convertView.findViewById(R.id.currCityHintText);

		return holderCity;
	}

	/**
	 * 获得当前热门城市 holder
	 * @param convertView
	 * @return
	 */
	private CommunityChooseCityHotViewHolder getHolder_Hot(View convertView) {
		// Only the grid and its title are captured here. setValue_hot attaches the grid's adapter
		// on every bind.
		CommunityChooseCityHotViewHolder holderHot = new CommunityChooseCityHotViewHolder(this);
		holderHot.hotGridView = (GridView)convertView.findViewById(R.id.hotGridView);
		holderHot.textView = (TextView)convertView.findViewById(R.id.mainView_hot_title);
		return holderHot;
	}

	/**
	 * 获取省级城市holder
	 * @param convertView
	 * @return
	 */
	private CommunityChooseCityProvinceViewHolder getHolder_Province(View convertView) {
		// Holder for top-level rows. setValue_prov later fills these views from the bound entry.
		CommunityChooseCityProvinceViewHolder holderProvince = new CommunityChooseCityProvinceViewHolder(this);
		holderProvince.mainView = (RelativeLayout)convertView.findViewById(R.id.provinceMainView);
		holderProvince.textView = (TextView)convertView.findViewById(R.id.provinceNameTxt);
		holderProvince.imageView = (ImageView)convertView.findViewById(R.id.provinceOpenFlag);
		holderProvince.layoutProvinceHint = (RelativeLayout)convertView.findViewById(R.id.layoutProvinceHint);
		holderProvince.tagView = (TextView)convertView.findViewById(R.id.tagView);
		
		return holderProvince;
	}

	/**
	 * 初始化城市数据
	 * @param list
	 */
	final void initData(List<RouteCity> list) {
		// All four collections are created again on every call, so the later calls from
		// setDataList and okClickListener rebuild everything instead of appending.
		if (!CollectionUtils.isEmpty(list)) {
			hotList = new ArrayList<RouteCity>();
			hotListOnlyOne = new ArrayList<RouteCity>();
			provinceList = new ArrayList<RouteCity>();
			cityMap = new HashMap<Long, List<RouteCity>>();

			// 用户选定城市
			RouteCity seleceCity = new RouteCity();
			// The header is a separate object, so the flags set below change it and leave
			// currSelectCity untouched. If copying throws, the exception is only printed and the
			// header is still added.
			if (currSelectCity != null) {
				try {
					BeanUtil.copyProperties(currSelectCity, seleceCity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// With no selected city the header gets notLocCityCode, and setValue_city then
				// shows it without a click listener.
				seleceCity.setCode(notLocCityCode);
				seleceCity.setName("未选定城市");
			}
			// The grade code currSelectProCityCode keeps this level-1 header out of TYPE_1, so it
			// renders as a city row that setValue_city labels as the selected city.
			seleceCity.setExpandFlag(1);
			seleceCity.setLevel(1);
			seleceCity.setCityGradeCode(currSelectProCityCode);
			provinceList.add(seleceCity);

			//判断用户选定城市，是否锁定
			if (currLockCity != null && currSelectCity != null) {
				if (currLockCity.getCode().equals(currSelectCity.getCode())) {
					isCityLock = true;
				}
			}

			// 当前定位城市
			RouteCity currcity = new RouteCity();
			// Same pattern as the selected city. With no located city, the header gets
			// notLocCityCode and a placeholder name.
			if (currLocCity != null) {
				try {
					BeanUtil.copyProperties(currLocCity, currcity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				currcity.setCode(notLocCityCode);
				currcity.setName("未定位到当前城市");
			}
			currcity.setExpandFlag(1);
			currcity.setLevel(1);
			// currProCityCode is what setValue_city checks to label this row as the located city.
			currcity.setCityGradeCode(currProCityCode);
			provinceList.add(currcity);
			
			//热门城市
			RouteCity hotcity = new RouteCity();
			// The hot header starts expanded, so resetDataList puts the hot placeholder row right
			// after it. provinceOnClick keeps it expanded, and selectByCity collapses it.
			hotcity.setExpandFlag(1);
			hotcity.setLevel(1);
			hotcity.setCode(hotProCityCode);
			hotcity.setFatherCode(0L);
			hotcity.setName("热门");
			provinceList.add(hotcity);

			/** 设置热门城市集合 */
			for (Long city : hotCityCodeList) {
				for (RouteCity item : list) {
					if (city.equals(item.getCode())) {
						hotList.add(item);
						break;
					}
				}
			}

			// The placeholder is added whenever any hot code is configured, even if none of them
			// matched a city.
			if (hotCityCodeList.size() > 0) {
				hotListOnlyOne.add(new RouteCity(null, null, null, hotProCityCode, 2));
			}

			// 设置省份城市、直辖市、特别行政区集合
			for (RouteCity city : list) {
				city.setExpandFlag(0);
				if (city.getFatherCode().equals(0L)) {
					city.setLevel(1);
					if (city.getCode().equals(1100L)) {
						city.setName("直辖市/特别行政区");
					}
					provinceList.add(city);
				} else {
					// Children are grouped under their father code in input order. For example,
					// two cities with father code 11 produce one list under key 11 holding both.
					List<RouteCity> sunList = cityMap.get(city.getFatherCode());
					if (sunList == null) {
						sunList = new ArrayList<RouteCity>();
						cityMap.put(city.getFatherCode(), sunList);
					}
					city.setLevel(2);
					sunList.add(city);
				}
			}
			// Put last, so the hot header's code maps to the placeholder and replaces any input
			// group stored under the same key.
			cityMap.put(hotProCityCode, hotListOnlyOne);
			resetDataList();
		}
	}
	
	/**
	 * 弹出锁定或取消锁定城市的确认框
	 * @param isLockCity
	 * @param city
	 */
	final void isSelectCity(boolean isLockCity,RouteCity city){
		// true asks to lock and false asks to unlock. Both dialogs use okOnClickListener, which
		// decides from isCityLock, not from this argument.
		if (isLockCity) {
			dialogLock = new MessageDialog(activity, "提示", "确定要锁定[<font color= '#30c35a'>" + city.getName()
					+ "</font> ]为默认城市吗?<br>锁定后，以后启动APP将不再重新定位城市", "确定",
					okOnClickListener, "取消", cancelOnClickListener, null, null, null);
			dialogLock.show();
		} else {
			dialogLock = new MessageDialog(activity, "提示", "确定要取消锁定的城市[<font color= '#30c35a'>" + city.getName()
					+ "</font> ]吗?", "确定",
					okOnClickListener, "取消", cancelOnClickListener, null, null, null);

			dialogLock.show();
		}
	}

	/**
	 * 确认切换锁定城市
	 */
	View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Confirms the switch away from the locked city. futureLockCity becomes currLockCity,
			// and saveCity gets null with the current flag. The rows are rebuilt from newdataList,
			// which only setDataList fills, and then the new city is chosen.
			currLockCity = futureLockCity;
			saveCity(null, isCityLock);
			initData(newdataList);
			notifyDataSetChanged();
			chooseCityOnClick(currLockCity);
			mdialog.dismiss();
		}
	};

	View.OnClickListener cancelListenter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mdialog.dismiss();
		}
	};

	/**
	 * 切换城市锁定状态
	 */
	View.OnClickListener okOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips the lock. Locking saves lockCity and unlocking saves null, and the rows are
			// redrawn before the dialog closes.
			if (!isCityLock) {
				isCityLock = true;
				saveCity(lockCity,isCityLock);
			} else {
				isCityLock = false;
				saveCity(null,isCityLock);
			}
			notifyDataSetChanged();
			dialogLock.dismiss();
		}
	};
	
	View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialogLock.dismiss();
		}
	};
	
	/**
	 * 设置锁定图标
	 */
	private void lockStyle(CommunityChooseCityCityViewHolder holder, boolean isCityLock) {
		if (isCityLock) {
			holder.lockImg.setBackgroundResource(R.drawable.ico_lock_open);
		} else {
			holder.lockImg.setBackgroundResource(R.drawable.ico_lock_close);
		}
	}

	/**
	 * 省份改变
	 * @param currRouteCity
	 */
	final void provinceOnClick(RouteCity currRouteCity) {
		
		// The hot header is always set expanded and moves expandIndex to 1. Every other entry
		// toggles between 0 and 1.
		if (hotProCityCode.equals(currRouteCity.getCode())) {
			currRouteCity.setExpandFlag(1);
			expandIndex = 1;
		} else if (currRouteCity.getExpandFlag() == 0) {
			currRouteCity.setExpandFlag(1);
		} else {
			currRouteCity.setExpandFlag(0);
		}

		// index is 1-based and counts the hot header too, so expandIndex ends as the 1-based place
		// of the clicked entry in provinceList. Every other non-hot entry is collapsed, so at most
		// one group besides hot stays open.
		int index = 0;
		for (RouteCity city : provinceList) {
			index++;
			if (hotProCityCode.equals(city.getCode())) {
				city.setExpandFlag(1);
				expandIndex = 1;
				continue;
			}

			if (currRouteCity.getCode().equals(city.getCode())) {
				expandIndex = index;
				city.setExpandFlag(currRouteCity.getExpandFlag());
			} else {
				city.setExpandFlag(0);
			}
		}

		// Collapsing leaves nothing to scroll to, so -1 skips the setSelection below.
		if (currRouteCity.getExpandFlag() == 0) {
			expandIndex = -1;
		}

		resetDataList();
		notifyDataSetChanged();

		// The increment moves past the all-cities row. For example, if the first province is the
		// 4th entry, expandIndex goes from 4 to 5. Position 0 is the all-cities row, 1 to 3 are
		// the headers and 4 is the hot placeholder, so 5 is the clicked row, provided the two
		// headers have no children.
		if (expandIndex >= 0) {
			expandIndex++;
			listView.setSelection(expandIndex);
		}
	}

	/**
	 * 重新设置数据集合为了notifyDataSetChanged使用
	 */
	private void resetDataList() {
		// dataList is cleared in place, and getCount and getView read it after
		// notifyDataSetChanged. An entry is followed by its children only when its flag is 1 and
		// cityMap holds a non-empty group under its code.
		if (CollectionUtils.isAnyEmpty(provinceList, cityMap)) {
			return;
		}
		dataList.clear();
		for (RouteCity city : provinceList) {
			dataList.add(city);
			if (city.getExpandFlag() == 1) {
				List<RouteCity> list = cityMap.get(city.getCode());
				if (CollectionUtils.isEmpty(list)) {
					continue;
				}
				dataList.addAll(list);
			}
		}
	}

	/**
	 * 设置字体大小 热门城市
	 */
	void setTextSize(CommunityChooseCityGridViewHolder holder) {
		// Package-private so CommunityChooseCityHotAdapter can call it. Text mode 1 uses the
		// largest dimen.
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.tvCityName,
						R.dimen.common_txt_size_largest);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.tvCityName, R.dimen.common_txt_size);
			}
		}
	}

	/**
	 * 设置字体大小
	 * @param holder
	 */
	private void setTextSize(CommunityChooseCityAllViewHolder holder) {
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameTxt,
						R.dimen.common_txt_size_largest);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameTxt, R.dimen.common_txt_size);
			}
		}
	}

	/**
	 * 设置字体大小
	 * @param holder
	 */
	private void setTextSize(CommunityChooseCityCityViewHolder holder) {
		// Mode 1 uses the larger dimens. The hint text uses the smaller _s sizes in both modes.
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.currCityHintText, R.dimen.common_txt_size_s_largest);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.cityNameTxt,
						R.dimen.common_txt_size_largest);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.cityNameTxtTwo,
						R.dimen.common_txt_size_largest);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.currCityHintText,  R.dimen.common_txt_size_s);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.cityNameTxt, R.dimen.common_txt_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.cityNameTxtTwo, R.dimen.common_txt_size);
			}
		}
	}

	/**
	 * 设置字体大小 热门标题
	 * @param holder
	 */
	private void setTextSize(CommunityChooseCityHotViewHolder holder) {
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView,
						R.dimen.common_txt_size_s_largest);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView, R.dimen.common_txt_size_s);
			}
		}
	}

	/**
	 * 设置字体大小 省级城市
	 * @param holder
	 */
	private void setTextSize(CommunityChooseCityProvinceViewHolder holder) {
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.tagView, R.dimen.common_txt_size_s_largest);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView, R.dimen.common_txt_size_largest);	
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.tagView,R.dimen.common_txt_size_s);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.textView, R.dimen.common_txt_size);
			}
		}
	}

	/**
	 * 设置viewHolder 市级城市
	 * @param currentView
	 * @param holder
	 * @param city
	 * @param position
	 */
	private void setValue_city(View currentView, CommunityChooseCityCityViewHolder holder, final RouteCity city,
			final int position) {

		//获取当前数据状态
		int vStatus = getVerStatus(city.getCode());
		// No branch in this method makes the download or lock controls visible, although listeners
		// are still attached to them further down.
		holder.downLayout.setVisibility(View.GONE);
		
		holder.rlLockBtn.setVisibility(View.GONE);  //不显示锁定城市
		
		// The grade code set in initData chooses the layout. The selected and located headers use
		// cityNameTxtTwo with a hint label, and ordinary cities use cityNameTxt.
		if(currSelectProCityCode.equals(city.getCityGradeCode())){
			holder.cityNameTxtTwo.setVisibility(View.VISIBLE);
			holder.currCityHintLayout.setVisibility(View.VISIBLE);
			holder.cityNameTxt.setVisibility(View.GONE);
			holder.openFLag.setVisibility(View.GONE);
			holder.downLayout.setVisibility(View.GONE);
			holder.currCityHintText.setText("当前选定城市");
			holder.cityNameTxtTwo.setText(city.getName());
		}else if(currProCityCode.equals(city.getCityGradeCode())){
			holder.cityNameTxtTwo.setVisibility(View.VISIBLE);
			holder.currCityHintLayout.setVisibility(View.VISIBLE);
			holder.cityNameTxt.setVisibility(View.GONE);
			holder.openFLag.setVisibility(View.GONE);
			holder.downLayout.setVisibility(View.GONE);
			holder.currCityHintText.setText("当前定位城市");
			holder.cityNameTxtTwo.setVisibility(View.VISIBLE);
			holder.cityNameTxtTwo.setText(city.getName());
		}else{
			// Ordinary cities give the download listener -1 instead of the status read from
			// getVerStatus.
			vStatus = -1;
			holder.currCityHintLayout.setVisibility(View.GONE);
			holder.cityNameTxtTwo.setVisibility(View.GONE);
			holder.openFLag2.setVisibility(View.GONE);
			holder.cityNameTxt.setVisibility(View.VISIBLE);
			holder.downLayout.setVisibility(View.GONE);
			holder.cityNameTxt.setText(city.getName());
		}
		// 未定位到城市时不响应点击
		if (notLocCityCode.equals(city.getCode())) {
			holder.newVersionTxt.setVisibility(View.GONE);
			holder.downLayout.setVisibility(View.GONE);
			holder.rlLockBtn.setVisibility(View.GONE);
			currentView.setOnClickListener(null);
		} else {

			holder.newVersionTxt.setVisibility(View.GONE);
			holder.downLayout.setVisibility(View.GONE);
			holder.rlLockBtn.setVisibility(View.GONE);
			holder.openFLag2.setVisibility(View.GONE);
			holder.openFLag.setVisibility(View.GONE);
			holder.downLayout.setOnClickListener(new CommunityChooseCityDownListener(this, city, vStatus));
			// The selected-city header gets no click listener here.
			if(!currSelectProCityCode.equals(city.getCityGradeCode())){
				currentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When a lock is on and the names differ, the switch dialog opens and
						// futureLockCity keeps the code, pinyin and name of the tapped city.
						// Without a lock the city is chosen at once. Tapping the locked city
						// itself while locked does nothing.
						CommunityChooseCityAdapter.this.position = position;
						if(isCityLock&& !lockCity.getName().equals(city.getName())){
							mdialog = new MessageDialog(activity, "提示", "你要取消当前锁定城市["+"<font color= '#30c35a'>"+lockCity.getName()+"</font> ]切换到["+"<font color= '#30c35a'>"+city.getName()+"</font> ]"+"吗?",
									"确定", okClickListener, "取消", cancelListenter, null, null, null);
							futureLockCity=new RouteCity(city.getCode(),city.getPinyin(),city.getName(),-1L,-1);
							mdialog.show();
						}
						if(!isCityLock){
							chooseCityOnClick(city);
						}
					}
				});
			}
			
			
			// The lock button always asks for the opposite of the current lock state.
			holder.rlLockBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isSelectCity(!isCityLock,city);
				}
			});
		}
	}

	private void setValue_hot(View convertView, CommunityChooseCityHotViewHolder holder, final RouteCity city,
			int position) {
		/** 热门城市显示 **/		
		GridView gridView = holder.hotGridView;
		// A new grid adapter is attached on every bind, and only when hotList has entries. It
		// reads hotList through this adapter.
		if (hotList.size() != 0) {
			CommunityChooseCityHotAdapter adapter=new CommunityChooseCityHotAdapter(this);
			gridView.setAdapter(adapter);
		}
		
	}

	/**
	 * 设置viewHodler 省级城市
	 * @param holder
	 * @param city
	 */
	private void setValue_prov(CommunityChooseCityProvinceViewHolder holder, final RouteCity city) {
		// contains is called on the hot label, so any name that is part of that label, the hot
		// header's own name included, hides the row.
		if("热门".contains(city.getName())){
			holder.mainView.setVisibility(View.GONE);
		}else{
			holder.mainView.setVisibility(View.VISIBLE);
		}
		
		// Matches the label that initData gives to the entry with code 1100.
		if("直辖市/特别行政区".equals(city.getName())){
			holder.layoutProvinceHint.setVisibility(View.VISIBLE);
		}else{
			holder.layoutProvinceHint.setVisibility(View.GONE);
		}
		
		if (city.getExpandFlag() == 1) {
			holder.imageView.setBackgroundResource(R.drawable.arrow_expand_2);
		} else {
			holder.imageView.setBackgroundResource(R.drawable.arrow_collapse_2);
		}
		holder.textView.setText(city.getName());
		// The listener is replaced on every bind, so a recycled row acts on the entry it currently
		// shows.
		holder.mainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				provinceOnClick(city);
			}
		});
	}

	/**
	 * 获得条目数量
	 */
	@Override
	public int getCount() {
		// One more than dataList, for the all-cities row at position 0.
		return dataList.size() + 1;
	}

	/**
	 * 获取对应位置的条目
	 */
	@Override
	public RouteCity getItem(int position) {
		// Position 0 and positions past the end return null. Position p maps to dataList[p - 1].
		if (position == 0) {
			return null;
		}
		if (position > 0 && position <= dataList.size()) {
			return dataList.get(position - 1);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * TYPE_1 needs level 1 and no grade code, so the two headers, which have grade codes, fall to
	 * TYPE_2. TYPE_3 needs father code hotProCityCode and city type 2, and level-2 cities become
	 * TYPE_2.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = TYPE_4;
		if (position == 0) {
			return type;
		}

		RouteCity city = dataList.get(position - 1);

		if (city.getLevel() == 1 && city.getCityGradeCode() == null) {
			type = TYPE_1;
		} else if (hotProCityCode.equals(city.getFatherCode()) && city.getCityType() == 2) {
			type = TYPE_3;
		} else {
			type = TYPE_2;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The tag cast below is correct only because the system returns a convertView inflated for
		// the same type, which relies on getViewTypeCount covering every value that
		// getItemViewType returns.
		int type = getItemViewType(position);
		View currentView = null;
		holderCity = null;
		CommunityChooseCityProvinceViewHolder holderProvince = null;
		if (convertView == null) {
			if (type == TYPE_1) { // 省
				currentView = LayoutInflater.from(activity).inflate(R.layout.layout_choose_city_province_lv_item, null);
				holderProvince = getHolder_Province(currentView);
				currentView.setTag(holderProvince);
			} else if (type == TYPE_2) { // 市
				currentView = LayoutInflater.from(activity).inflate(R.layout.layout_choose_city_city_lv_item, null);
				holderCity = getHolder_City(currentView);
				currentView.setTag(holderCity);
			} else if (type == TYPE_4) { // 全部城市
				currentView = LayoutInflater.from(activity).inflate(R.layout.layout_choose_public_touch_lv_last, null);
				holderAll = new CommunityChooseCityAllViewHolder(this);
				holderAll.nameTxt = (TextView)currentView.findViewById(R.id.public_touch_name_txt);
				currentView.setTag(holderAll);
			} else { // 热门
				currentView = LayoutInflater.from(activity).inflate(R.layout.layout_choose_city_hot_lv_item, null);
				hotHolderCity = getHolder_Hot(currentView);
				// The hot row gets a fixed height from hotCityHeight, because its content is a
				// GridView inside a list row.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, hotCityHeight);
				currentView.setLayoutParams(params);
				currentView.setTag(hotHolderCity);
			}
		} else {
			if (type == TYPE_1) {
				currentView = convertView;
				holderProvince = (CommunityChooseCityProvinceViewHolder)convertView.getTag();
			} else if (type == TYPE_2) {
				currentView = convertView;
				holderCity = (CommunityChooseCityCityViewHolder)convertView.getTag();
			} else if (type == TYPE_4) {
				currentView = convertView;
				holderAll = (CommunityChooseCityAllViewHolder)convertView.getTag();
			} else {
				currentView = convertView;
				hotHolderCity = (CommunityChooseCityHotViewHolder)convertView.getTag();
			}
		}

		// The all-cities row has no entry in dataList, so it returns before dataList is read.
		if (position == 0 || type == TYPE_4) {
			setTextSize(holderAll);
			currentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseAllCityOnClick();
				}
			});
			return currentView;
		}

		// Shift by one to skip the all-cities row.
		RouteCity city = dataList.get(position - 1);

		// 省
		if (type == TYPE_1) {
			setTextSize(holderProvince);
			setValue_prov(holderProvince, city);
		} else if (type == TYPE_2) {
			setTextSize(holderCity);
			setValue_city(currentView, holderCity, city, position);
		} else {
			setTextSize(hotHolderCity);
			setValue_hot(currentView, hotHolderCity, city, position);
		}

		return currentView;
	}

	/**
	 * 一共有4种类型
	 */
	@Override
	public int getViewTypeCount() {
		// Must match the four values, 0 to 3, that getItemViewType returns, or view recycling
		// casts tags to the wrong holder.
		return VIEW_TYPE;
	}

	/**
	 * 当前选定城市
	 * @param currSelectedCity
	 */
	@Override
	public void selectByCity(RouteCity currSelectedCity) {
		// Does nothing unless cityMap has a non-empty group under the city's father code. Every
		// other entry, the hot header included, is collapsed below.
		if (CollectionUtils.isAnyEmpty(provinceList, cityMap, currSelectedCity)) {
			return;
		}

		List<RouteCity> sunList = cityMap.get(currSelectedCity.getFatherCode());
		if (CollectionUtils.isEmpty(sunList)) {
			return;
		}

		// parIndex is 0-based within provinceList. chIndex stays -1 if no entry's code equals the
		// father code.
		int parIndex = -1;
		int chIndex = -1;
		for (RouteCity city : provinceList) {
			parIndex++;
			if (currSelectedCity.getFatherCode().equals(city.getCode())) {
				city.setExpandFlag(1);
				chIndex = parIndex;
			} else {
				city.setExpandFlag(0);
			}
		}

		// Only the father stays expanded, so provinceList[i] sits at list position i + 1 and its
		// k-th child at i + 1 + k. sunIndex starts at 1 and is increased before the check, which
		// gives exactly chIndex + sunIndex. For example, a father at index 3 and a second child
		// give 3 + 3 = 6. If the city is not in the group, expandIndex keeps its old value.
		int sunIndex = 1;
		for (RouteCity city : sunList) {
			sunIndex++;
			if (city.getCode().equals(currSelectedCity.getCode())) {
				expandIndex = chIndex + sunIndex;
				break;
			}
		}

		resetDataList();
		notifyDataSetChanged();

		if (expandIndex >= 0) {
			listView.setSelection(expandIndex);
		}
	}

	@Override
	public void setDataList(List<RouteCity> dataList) {
		// A copy is kept for okClickListener to rebuild from later. initData receives the caller's
		// list and changes each city's expand flag and level in place.
		newdataList = new ArrayList<RouteCity>();
		newdataList.addAll(dataList);
		initData(dataList);

	}
}
