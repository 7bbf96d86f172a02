/*
 * Drives a two-field transfer search: departure and destination auto-complete boxes, a
 * current-location button, a swap button and a clear-destination button. Picking a suggestion,
 * locating, swapping or receiving a station all update the stored PoiInfo objects and then call
 * searchTransferOnClick. That method gets each end's coordinates either from the application's
 * user location or from the stored PoiInfo whose name matches the typed text. When both ends have
 * nonzero coordinates, searchOnClick saves the pair to search history and starts the route plan
 * list for a result. Otherwise the failing field's text is nudged so its suggestions reopen.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routesetbus.RouteSetMapAddressInputAdapter;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.ui.routeset.plan.RoutePlanListActivity1;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.widget.AllAutoCompleteTextView;

public class RouteSetMainTransferHelp1
{
	/** 当前位置汉字 */
	private static final String CURR_LOC_LABLE = "当前位置";
	
	private static final String TAG = "RouteSetMapTransferHelp";

	private Activity activity;
	private BaseApplication baseApplication;
	private LocationHelp locationHelp;
	RouteSetMainTransferSearchHisHelp1 searchHisHelp;
	private RouteSetMainDestinationHelp destinationHelp;

	/**
	 * Flips between 0 and 1 on each swap and only selects which swap icon is shown;
	 * clearSearchValues resets it to 0.
	 */
	private int changeFlag = 0;

	AllAutoCompleteTextView searchDepAutoTxt, searchDesAutoTxt;
	RelativeLayout delDesLayout;
	private RelativeLayout locDepLayout;
	private RelativeLayout changeTransferDirLayout;
	private ImageView changeTransferDirImg;
	/**
	 * Last chosen departure point. It supplies coordinates only while its trimmed name equals the
	 * departure text, so editing the text by hand makes it ignored.
	 */
	private PoiInfo depPoiInfo;
	private PoiInfo desPoiInfo;

	public RouteSetMainTransferHelp1(Activity activity, BaseApplication baseApplication,AllAutoCompleteTextView searchDepAutoTxt,
			AllAutoCompleteTextView searchDesAutoTxt, LocationHelp locationHelp,RouteSetMainTransferSearchHisHelp1 searchHisHelp,RouteSetMainDestinationHelp destinationHelp,
			View view)
	{
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.locationHelp = locationHelp;
		this.searchHisHelp = searchHisHelp;
		this.destinationHelp = destinationHelp;
		this.searchDepAutoTxt = searchDepAutoTxt;
		this.searchDesAutoTxt = searchDesAutoTxt;
		
		this.delDesLayout = (RelativeLayout) view.findViewById(R.id.route_set_main_transfer_del_des);
		this.locDepLayout = (RelativeLayout) view.findViewById(R.id.route_set_main_transfer_loc_dep);
		this.changeTransferDirLayout = (RelativeLayout) view.findViewById(R.id.route_set_main_transfer_changeimg_layout);
		this.changeTransferDirImg = (ImageView) view.findViewById(R.id.route_set_main_transfer_change_img);
		
		init();
	}

	private void init()
	{
		searchDepAutoTxt.setAdapter(new RouteSetMapAddressInputAdapter(activity, baseApplication, 1));
		searchDesAutoTxt.setAdapter(new RouteSetMapAddressInputAdapter(activity, baseApplication, 2));
		// Watcher type 3 marks the departure field and type 2 the destination field; MyTextWatcher
		// branches on these values.
		searchDepAutoTxt.addTextChangedListener(new MyTextWatcher(3));
		searchDesAutoTxt.addTextChangedListener(new MyTextWatcher(2));
		searchDesAutoTxt.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// Focus gained by the destination field is dropped at once, so this listener
					// never leaves it focused.
					searchDesAutoTxt.clearFocus();
				}
			}
		});

		searchDepAutoTxt.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					searchHisHelp.closeHis();
				}
			}
		});

		searchDesAutoTxt.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id)
			{
				desAutoTxtItemOnClick(parent,position);
			}
		});
		searchDepAutoTxt.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id)
			{
				depAutoTxtItemOnClick(parent,position);
			}
		});

		// 换乘方向
		changeTransferDirLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				changeTransferDirOnClick();
			};
		});

		// 当前位置
		locDepLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				location_address(false);
			}
		});

		// 删除目的地
		delDesLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				delDesOnClick();
			}
		});
	}

	/**
	 * 换乘方向转换
	 */
	final void changeTransferDirOnClick()
	{
		// The flag alternates 0, 1, 0 on successive taps; it changes only the icon, not the swap
		// itself.
		if (changeFlag == 0)
		{
			changeFlag = 1;
		}
		else
		{
			changeFlag = 0;
		}
		setChangeTransDirImage(changeFlag);// 修改换乘图标样式

		String depStr = searchDepAutoTxt.getText().toString().trim();
		String desStr = searchDesAutoTxt.getText().toString().trim();
		// Both texts are read and trimmed before either is written, so neither side is lost during
		// the swap.
		searchDepAutoTxt.setText(desStr);
		searchDesAutoTxt.setText(depStr);

		// 备份出发地对象
		PoiInfo tDepPoiInfo = null;
		// Departure is backed up into a fresh copy first because the next block overwrites
		// depPoiInfo in place before the destination is reset from it.
		if (depPoiInfo != null)
		{
			try
			{
				tDepPoiInfo = new PoiInfo();
				BeanUtil.copyProperties(depPoiInfo, tDepPoiInfo);
			}
			catch (Exception e)
			{
				LogUtil.logError(TAG, "", e);
			}
		}

		// 重置出发地对象
		if (desPoiInfo == null)
		{
			// A missing side moves across as null, so after the swap the sides that had a POI
			// still have one, just exchanged.
			depPoiInfo = null;
		}
		else
		{
			try
			{
				if (depPoiInfo == null)
				{
					depPoiInfo = new PoiInfo();
				}
				BeanUtil.copyProperties(desPoiInfo, depPoiInfo);
			}
			catch (Exception e)
			{
				LogUtil.logError(TAG, "", e);
			}
		}

		// 重置目的地对象
		if (tDepPoiInfo == null)
		{
			desPoiInfo = null;
		}
		else
		{
			try
			{
				if (desPoiInfo == null)
				{
					desPoiInfo = new PoiInfo();
				}
				BeanUtil.copyProperties(tDepPoiInfo, desPoiInfo);
			}
			catch (Exception e)
			{
				LogUtil.logError(TAG, "", e);
			}
		}
		// The search runs right after the swap; with both sides resolvable it starts a new query
		// in the reversed direction.
		searchTransferOnClick();
	}

	/**
	 * 出发地条目点击事件
	 */
	final void depAutoTxtItemOnClick(AdapterView<?> parent, int position)
	{
		destinationHelp.hideSoftInputFromWindow(searchDepAutoTxt);// 隐藏键盘

		RouteSetMapAddressInputAdapter filterAdapter = (RouteSetMapAddressInputAdapter) parent.getAdapter();
		// A null entry leaves the stored POI and the search untouched; only a real POI replaces
		// depPoiInfo and triggers the search.
		PoiInfo obj = filterAdapter.getPoi(position);
		if (null != obj)
		{
			depPoiInfo = obj;
			searchTransferOnClick();
		}
	}

	/**
	 * 目的地条目点击事件
	 */
	final void desAutoTxtItemOnClick(AdapterView<?> parent, int position)
	{
		destinationHelp.hideSoftInputFromWindow(searchDesAutoTxt);// 隐藏键盘
		RouteSetMapAddressInputAdapter filterAdapter = (RouteSetMapAddressInputAdapter) parent.getAdapter();
		PoiInfo obj = filterAdapter.getPoi(position);

		if (null != obj)
		{
			desPoiInfo = obj;
			searchTransferOnClick();
		}
	}

	/**
	 * 当前位置点击
	 */
	final void location_address(boolean isExe)
	{
		// Without a network only a toast is shown and the departure text is left as it is.
		if (!NetworkUtil.isNetworkAvailable(activity))
		{
			ToastUtil.showToast(activity, activity.getString(R.string.show_top_toast_0180));
		}
		else
		{
			// The placeholder stays in the field until addressLocationCallBack replaces or clears
			// it.
			searchDepAutoTxt.setText("正在定位当前位置...");
			locationHelp.location(ActionType.ROUTE_SET, 1, ConfigCons.SEARCH_LOC_CACHE_TIME_USER_IN, isExe,activity.getString(R.string.progress_msg_00ef), true,new ResultListener<Object>()
			{
				@Override
				public void onResult(int reqCode, int resultCode, Object data)
				{
					addressLocationCallBack(reqCode, resultCode);
				}
			});
			LogUtil.logInfo(TAG, "开始定位...");
		}
	}

	/**
	 * 定位地点（回调处理方法）
	 * 
	 * @param reqCode
	 * @param resultCode
	 */
	final void addressLocationCallBack(int reqCode, int resultCode)
	{
		LogUtil.logInfo(TAG, "定位返回：reqCode:" + reqCode + ", resultCode:" + resultCode);
		// Every failure or cancel code clears the departure field; only a success with a stored
		// userLocation fills it.
		if (resultCode == LocationHelp.RESULT_CITYERROR)
		{
			ToastUtil.showToast(activity, activity.getString(R.string.show_top_toast_0118));
			searchDepAutoTxt.setText("");
		}
		else if (resultCode == LocationHelp.RESULT_FAIL)
		{
			ToastUtil.showToast(activity, activity.getString(R.string.show_top_toast_02c7));
			searchDepAutoTxt.setText("");
		}
		else if (resultCode == LocationHelp.RESULT_NETWORK_ERROR)
		{
			ToastUtil.showToast(activity, activity.getString(R.string.show_top_toast_0180));
			searchDepAutoTxt.setText("");
		}
		else if (resultCode == LocationHelp.RESULT_CANCEL)
		{
			searchDepAutoTxt.setText("");
		}
		else
		{
			if (baseApplication.userLocation != null)
			{
				String currAddr = baseApplication.userLocation.getCurrAddress();
				currAddr = LocationUtil.stripCityPrefix(currAddr);
				// The text becomes CURR_LOC_LABLE followed by the stripped address in parentheses.
				// Because it starts with the label, searchTransferOnClick takes its
				// current-location branch for the departure.
				searchDepAutoTxt.setText(CURR_LOC_LABLE + "(" + currAddr + ")");
				ToastUtil.showToast(activity, CURR_LOC_LABLE + ":" + currAddr);
				searchTransferOnClick();
				LogUtil.logInfo(TAG, CURR_LOC_LABLE + "：" + currAddr);
			}
			else
			{
				searchDepAutoTxt.setText("");
				ToastUtil.showToast(activity, "定位失败!");
			}
		}
	}

	/**
	 * Builds the launch intent and two history entries from values that are already resolved; it
	 * does no validation of its own.
	 */
	private void searchOnClick(int depDataType, int desDataType, String depName, String depAddr, double depLng, double depLat,
			String desName, String desAddr, double desLng, double desLat)
	{
		LogUtil.logErrorSimple(TAG, "出发：" + depName + "  " + depAddr + "  " + depLng + "  " + depLat + " 目的: " + desName + "  "
				+ desAddr + "  " + desLng + "  " + desLat);
		Intent intent = new Intent(activity, RoutePlanListActivity1.class);
		intent.putExtra("DEP", depName);// 出发地名称
		intent.putExtra("DEP_LNG", depLng);
		intent.putExtra("DEP_LAT", depLat);
		intent.putExtra("DES", desName);// 目的地名称
		intent.putExtra("DES_LNG", desLng);
		intent.putExtra("DES_LAT", desLat);
		// Address extras are sent only for data type 0; type 1 (current location) sends an empty
		// string, while the history entries keep the address either way.
		intent.putExtra("DEP_ADDRESS", depDataType == 0 ? depAddr : "");// 出发地地址
		intent.putExtra("DES_ADDRESS", desDataType == 0 ? desAddr : "");// 目的地地址
		
		PoiInfo sourcePoiInfo = new PoiInfo();
		sourcePoiInfo.setName(depName);
		sourcePoiInfo.setAddress(depAddr);
		sourcePoiInfo.setLng(depLng);
		sourcePoiInfo.setLat(depLat);
		sourcePoiInfo.setDataType(depDataType);
		
		PoiInfo destPoiInfo = new PoiInfo();
		destPoiInfo.setName(desName);
		destPoiInfo.setAddress(desAddr);
		destPoiInfo.setLng(desLng);
		destPoiInfo.setLat(desLat);
		destPoiInfo.setDataType(desDataType);
		
		// 保存前关闭历史记录栏
		searchHisHelp.closeHis();
		searchHisHelp.saveTransferSearchHis(sourcePoiInfo, destPoiInfo);// 保存历史记录数据（出发地、目的地）

		// The list screen is started for a result under request code 2, with FROM_TYPE set to 1.
		intent.putExtra("FROM_TYPE", 1);// 来源类型
		activity.startActivityForResult(intent, 2);
		LogUtil.logErrorSimple("111111", "==============  startActivityForResult  ============");
	}

	/**
	 * 换乘查询点击事件
	 */
	private void searchTransferOnClick()
	{
		// Both names are trimmed, so a trailing space added by the nudge step below still matches
		// a stored POI name.
		String depName = searchDepAutoTxt.getText().toString().trim();// 出发地
		String desName = searchDesAutoTxt.getText().toString().trim();// 目的地
		UserLocation userLocation = baseApplication.userLocation;// 当前位置对象

		// 校验数据（不为空、当前位置重新定位、其余从下拉条中获取）
		if (StringUtil.isBlank(depName)
				|| (depName.indexOf(CURR_LOC_LABLE) == 0 && (userLocation == null || StringUtil.isBlank(userLocation.getCurrAddress()))))
		{
			// A blank departure, or one starting with CURR_LOC_LABLE while no current address is
			// known, clears the departure field and stops. The destination is checked only after
			// the departure passes. Passing both checks guarantees userLocation is non-null
			// whenever a name starts with the label, which the branches below rely on.
			searchDepAutoTxt.setText("");
		}
		else if (StringUtil.isBlank(desName)
				|| (desName.indexOf(CURR_LOC_LABLE) == 0 && (userLocation == null || StringUtil.isBlank(userLocation.getCurrAddress()))))
		{
			searchDesAutoTxt.setText("");
		}
		else
		{
			String depAddr = "";
			String desAddr = "";
			int depDataType = 0;
			int desDataType = 0;

			double depLng = 0, depLat = 0;
			double desLng = 0, desLat = 0;

			// 当前位置
			if (depName.indexOf(CURR_LOC_LABLE) == 0 && !StringUtil.isBlank(userLocation.getCurrAddress()))
			{
				// The name becomes the stripped address, and depAddr keeps only the text before
				// it; e.g. address "AB" stripped to "B" gives name "B" and address "A". Data type
				// 1 marks a current-location end.
				depAddr = userLocation.getCurrAddress();
				depName = LocationUtil.stripCityPrefix(depAddr);
				depAddr = depAddr.substring(0, depAddr.indexOf(depName));
				depDataType = 1;
				depLng = userLocation.getCurrLng();
				depLat = userLocation.getCurrLat();
			}
			else
			{
				// 非当前位置取出发地下拉条选中数据
				if (depPoiInfo != null && depName.equals(depPoiInfo.getName().trim()))
				{
					depLng = depPoiInfo.getLng();
					depLat = depPoiInfo.getLat();
					depAddr = depPoiInfo.getAddress();
				}
			}

			// A zero latitude or longitude counts as unresolved. This happens whenever the text
			// matches neither the label nor the stored POI name.
			if (depLat == 0 || depLng == 0)
			{
				// 坐标无效时改变文本以重新触发下拉提示
				String tempDepName = searchDepAutoTxt.getText().toString();
				// Adds one trailing space, or trims surrounding whitespace if there is any, so the
				// text really changes each time: "Park" becomes "Park ", and the next failure
				// turns it back to "Park". Focus is cleared and requested again before setText so
				// the field holds focus when the changed text arrives.
				if (tempDepName.equals(tempDepName.trim()))
				{
					tempDepName += " ";
				}
				else
				{
					tempDepName = tempDepName.trim();
				}
				searchDepAutoTxt.clearFocus();
				searchDepAutoTxt.requestFocus();
				searchDepAutoTxt.setText(tempDepName);
			}
			else
			{
				// 当前位置
				if (desName.indexOf(CURR_LOC_LABLE) == 0 && !StringUtil.isBlank(userLocation.getCurrAddress()))
				{
					// The current location is resolved as for the departure, except the address is
					// trimmed before stripping. The destination is reached only once the departure
					// has coordinates.
					desAddr = userLocation.getCurrAddress().trim();
					desName = LocationUtil.stripCityPrefix(desAddr);
					desAddr = desAddr.substring(0, desAddr.indexOf(desName));
					desDataType = 1;
					desLng = userLocation.getCurrLng();
					desLat = userLocation.getCurrLat();
				}
				else
				{
					// 非当前位置取目的地下拉条选中数据
					if (desPoiInfo != null && desName.equals(desPoiInfo.getName().trim()))
					{
						desLng = desPoiInfo.getLng();
						desLat = desPoiInfo.getLat();
						desAddr = desPoiInfo.getAddress();
					}
				}

				// The same nudge as for the departure; only when both ends have nonzero
				// coordinates does the query start.
				if (desLng == 0 || desLat == 0)
				{
					String tempDesName = searchDesAutoTxt.getText().toString();
					if (tempDesName.equals(tempDesName.trim()))
					{
						tempDesName += " ";
					}
					else
					{
						tempDesName = tempDesName.trim();
					}
					searchDesAutoTxt.clearFocus();
					searchDesAutoTxt.requestFocus();
					searchDesAutoTxt.setText(tempDesName);
				}
				else
				{
					searchOnClick(depDataType, desDataType, depName, depAddr, depLng, depLat, desName, desAddr, desLng, desLat);
				}
			}
		}

	}

	private void setChangeTransDirImage(int flag)
	{
		// Flag 0 shows one swap icon, and any other value shows the other.
		if (flag == 0)
		{
			changeTransferDirImg.setBackgroundResource(R.drawable.change_btn_04cd);
		}
		else
		{
			changeTransferDirImg.setBackgroundResource(R.drawable.change_btn_04ce);
		}
	}

	/**
	 * Takes a station picked elsewhere as the destination; a null station is ignored. The text is
	 * set to the station's name before it is stored, so the name match in searchTransferOnClick
	 * can use its coordinates.
	 */
	public void choseStationBack(PoiInfo poiInfo)
	{
		if (poiInfo != null)
		{
			searchDesAutoTxt.setText(poiInfo.getName());
			destinationHelp.hideSoftInputFromWindow(searchDesAutoTxt);
			desPoiInfo = poiInfo;
			searchTransferOnClick();
		}
	}

	/**
	 * Resets both POIs, the swap flag and the icon. Clearing the destination text also fires its
	 * watcher, which hides the delete button.
	 */
	public void clearSearchValues()
	{
		desPoiInfo = null;
		depPoiInfo = null;
		changeFlag = 0;
		searchDepAutoTxt.setText("");
		searchDesAutoTxt.setText("");
		setChangeTransDirImage(changeFlag);
	}

	/**
	 * 搜索栏文字监听
	 */
	class MyTextWatcher implements TextWatcher
	{

		int type;

		public MyTextWatcher(int type)
		{
			this.type = type;
		}

		@Override
		public void afterTextChanged(Editable arg0)
		{
			// Any edit in either field closes the history list, including edits made by code
			// through setText.
			searchHisHelp.closeHis();
			if (type == 2)
			{
				// The delete button is visible whenever the destination holds any character, even
				// whitespace, and is made INVISIBLE when the field is empty.
				String text = searchDesAutoTxt.getText().toString();
				// 删除目的地“X”显示
				showHideView(delDesLayout, text.length() > 0);
				
			}
			else if(type == 3)
			{
				String text = searchDepAutoTxt.getText().toString();
				// Text equal to CURR_LOC_LABLE minus its last character, as left by one backspace
				// on the bare label, clears the whole field. The bare label itself is left alone.
				if(text.equals("当前位"))
				{
					searchDepAutoTxt.setText("");
					
				}
				else if(text.equals("当前位置"))
				{
					
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

	};

	/**
	 * setText fires the watcher, which makes the button INVISIBLE; it is then set to GONE so it
	 * stops taking layout space.
	 */
	public void delDesOnClick()
	{
		searchDesAutoTxt.setText("");
		delDesLayout.setVisibility(View.GONE);
	}
	
	protected void showHideView(View view, boolean isShow)
	{
		if (isShow)
		{
			view.setVisibility(View.VISIBLE);
		}
		else
		{
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Called when the panel opens: clears every value, then locates with isExe true, whereas the
	 * location button passes false.
	 */
	public void show()
	{
		clearSearchValues();
		location_address(true);
	}

	/**
	 * Runs a query straight from two given POIs, skipping the text checks and coordinate checks of
	 * searchTransferOnClick. It returns without change if either POI is null or either name is
	 * empty. Otherwise the POIs and texts are stored first, so the fields match what was searched.
	 */
	public void transferSearch(PoiInfo depPoiInfo,PoiInfo desPoiInfo)
	{
		if(depPoiInfo != null && desPoiInfo != null)
		{
			if(StringUtil.isAnyEmpty(new String[]{depPoiInfo.getName(),desPoiInfo.getName()}))
			{
				return;
			}
			this.depPoiInfo = depPoiInfo;
			this.desPoiInfo = desPoiInfo;
			
			searchDepAutoTxt.setText(depPoiInfo.getName());
			searchDesAutoTxt.setText(desPoiInfo.getName());
			
			searchOnClick(depPoiInfo.getDataType(), desPoiInfo.getDataType(), depPoiInfo.getName(), depPoiInfo.getAddress(), depPoiInfo.getLng(), depPoiInfo.getLat(),
					      desPoiInfo.getName(), desPoiInfo.getAddress(), desPoiInfo.getLng(), desPoiInfo.getLat());
		}
	}
	
}
