/*
 * Connects the departure and destination autocomplete fields of the route-set screen to a transfer
 * search. Suggestion picks, a background location fix, or a replayed history entry fill depPoiInfo
 * and desPoiInfo. searchTransferOnClick then resolves each field's text either to those POIs or to
 * the current location marked by CURR_LOC_LABLE. When both sides have non-zero coordinates,
 * searchOnClick saves a history entry and opens the route plan list for a result; otherwise the
 * unresolved field's text is nudged so its suggestion list reappears. The swap button exchanges
 * both texts and POIs and retries, and show resets all state and forces a fresh location fix.
 */
package com.bravavex.app.ui.routeset.help;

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
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.util.AddressUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PoiInfoCopier;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.ui.routeset.RouteSetMainActivity;
import com.bravavex.app.ui.routeset.plan.RoutePlanListActivity1;
import com.bravavex.app.widget.AllAutoCompleteTextView;

public class RouteSetMainTransferHelp {

	private static final String TAG = "RouteSetMapTransferHelp";

	private BaseApplication baseApplication;

	private LocationHelp locationHelp;

	private RouteSetMainActivity activity;

	RelativeLayout delDesLayout;

	private RelativeLayout locDepLayout;

	private RelativeLayout changeTransferDirLayout;

	private ImageView changeTransferDirImg;

	RouteSetMainTransferSearchHisHelp searchHisHelp;

	AllAutoCompleteTextView searchDepAutoTxt;

	AllAutoCompleteTextView searchDesAutoTxt;

	/**
	 * Prefix marking a field as the device's current location rather than a picked POI; any text
	 * starting with it (indexOf == 0) is resolved from baseApplication.userLocation and drawn in
	 * grey by the text watcher.
	 */
	private static final String CURR_LOC_LABLE = "当前位置";

	/**
	 * Flips between 0 and 1 on each swap and only selects which arrow drawable is shown;
	 * clearSearchValues puts it back to 0.
	 */
	private int changeFlag = 0;

	/**
	 * Last departure POI chosen; it is used only while the departure text still equals its trimmed
	 * name, so typing over the text stops it applying without clearing it.
	 */
	private PoiInfo depPoiInfo;

	private PoiInfo desPoiInfo;

	public RouteSetMainTransferHelp(RouteSetMainActivity activity, BaseApplication baseApplication, AllAutoCompleteTextView searchDepAutoTxt, AllAutoCompleteTextView searchDesAutoTxt, LocationHelp locationHelp,
			RouteSetMainTransferSearchHisHelp searchHisHelp) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.locationHelp = locationHelp;
		this.searchHisHelp = searchHisHelp;
		this.searchDepAutoTxt = searchDepAutoTxt;
		this.searchDesAutoTxt = searchDesAutoTxt;
		this.delDesLayout = (RelativeLayout) activity.findViewById(R.id.remove_des_layout);

		this.locDepLayout = (RelativeLayout) activity.findViewById(R.id.locate_dep_layout);
		this.changeTransferDirLayout = (RelativeLayout) activity.findViewById(R.id.change_transfer_dir_layout);
		this.changeTransferDirImg = (ImageView) activity.findViewById(R.id.change_transfer_dir_img);

		// Must run after the view lookups above, because it attaches listeners to those views.
		init();
	}

	/**
	 * 清空目的地
	 */
	final void delDesOnClick() {
		searchDesAutoTxt.setText("");
		// Runs after setText, so GONE overrides the INVISIBLE the text watcher applies when the
		// destination becomes empty.
		this.delDesLayout.setVisibility(View.GONE);
	}

	/**
	 * 切换方向按钮
	 */
	final void changeTransferDirOnClick() {
		this.changeFlag = (this.changeFlag == 0) ? 1 : 0;
		setChangeTransDirImage(this.changeFlag);
		// 目的地 起始地址翻转
		String tempStr = searchDepAutoTxt.getText().toString().trim();
		searchDepAutoTxt.setText(searchDesAutoTxt.getText().toString().trim());
		searchDesAutoTxt.setText(tempStr);
		// 数据站点翻转
		PoiInfo tempPoi = null;
		// The departure POI is copied into a fresh object before depPoiInfo is overwritten in
		// place. Example: departure A and destination B give tempPoi = copy of A, depPoiInfo
		// holding B's fields and desPoiInfo holding A's; if only one side is set, the other side
		// ends up null. Copy exceptions are only logged.
		if (depPoiInfo != null) {
			tempPoi = new PoiInfo();
			try {
				PoiInfoCopier.copy(depPoiInfo, tempPoi);
			} catch (Exception e) {
				Logger.info(TAG, "", e);
			}
		}
		if (desPoiInfo != null) {
			try {
				if (depPoiInfo == null) {
					this.depPoiInfo = new PoiInfo();
				}
				PoiInfoCopier.copy(desPoiInfo, depPoiInfo);
			} catch (Exception e) {
				Logger.info(TAG, "", e);
			}
		} else {
			this.depPoiInfo = null;
		}
		if (tempPoi != null) {
			try {
				if (desPoiInfo == null) {
					this.desPoiInfo = new PoiInfo();
				}
				PoiInfoCopier.copy(tempPoi, desPoiInfo);
			} catch (Exception e) {
				Logger.info(TAG, "", e);
			}
		} else {
			this.desPoiInfo = null;
		}
		// Retries with the swapped values, which either starts planning or reopens suggestions for
		// whichever side does not resolve.
		searchTransferOnClick();
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		// Adapters get 2 for the destination and 1 for the departure, while the watchers get types
		// 2 and 3, which afterTextChanged branches on.
		searchDesAutoTxt.setAdapter(new RouteSetMapAddressInputAdapter(activity, baseApplication, 2));
		searchDepAutoTxt.setAdapter(new RouteSetMapAddressInputAdapter(activity, baseApplication, 1));

		searchDesAutoTxt.addTextChangedListener(new MyTextWatcher(2));
		searchDepAutoTxt.addTextChangedListener(new MyTextWatcher(3));

		// 监听获得焦点事件
		searchDesAutoTxt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchHisHelp.closeHis();
				}
			}
		});
		searchDepAutoTxt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchHisHelp.closeHis();
				}
			}
		});

		// 智能联想
		searchDesAutoTxt.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View arg1, int position, long arg3) {
				desAutoTxtItemOnClick(av, position);
			}
		});

		searchDepAutoTxt.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View arg1, int position, long arg3) {
				depAutoTxtItemOnClick(av, position);
			}
		});

		changeTransferDirLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTransferDirOnClick();
			}
		});

		this.locDepLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The manual locate button passes enforce = false, whereas show passes true.
				location_address(false);
			}
		});

		this.delDesLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delDesOnClick();
			}
		});

	}

	/**
	 * 出发地搜索处理
	 */
	final void depAutoTxtItemOnClick(AdapterView<?> av, int position) {
		// 隐藏软键盘
		activity.hideSoftInputFromWindow(searchDepAutoTxt);
		RouteSetMapAddressInputAdapter adapter = (RouteSetMapAddressInputAdapter) av.getAdapter();
		// If the adapter has no POI at that position, the previous POI stays and no search is
		// made.
		PoiInfo poiInfo = adapter.getPoi(position);
		if (poiInfo != null) {
			this.depPoiInfo = poiInfo;
			searchTransferOnClick();
		}
	}

	/**
	 * 目的地搜索处理
	 */
	final void desAutoTxtItemOnClick(AdapterView<?> av, int position) {
		// 隐藏软键盘
		activity.hideSoftInputFromWindow(searchDesAutoTxt);
		RouteSetMapAddressInputAdapter adapter = (RouteSetMapAddressInputAdapter) av.getAdapter();
		PoiInfo poiInfo = adapter.getPoi(position);
		if (poiInfo != null) {
			this.desPoiInfo = poiInfo;
			searchTransferOnClick();
		}
	}

	/**
	 * 后台定位当前位置
	 */
	final void location_address(boolean enforce) {
		// 判断网络是否可用
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			activity.showTopToast(activity.getString(R.string.network_not_available));
		} else {
			// 开始定位
			searchDepAutoTxt.setText("正在定位当前位置...");
			// Called after setText so the grey overrides the black the watcher sets for this
			// non-label placeholder.
			searchDepAutoTxt.setTextColor(0xFF808080);
			// Only the result code is forwarded; the result object is ignored and the address is
			// read later from baseApplication.userLocation.
			locationHelp.location(ActionType.ROUTE_SET, 1, ConfigCons.SEARCH_LOC_CACHE_TIME_USER_IN, enforce, activity.getString(R.string.msg_loading), true, new ResultCallback<Object>() {

						@Override
						public void onResult(int requestCode, int resultCode, Object resultObj) {
							addressLocationCallBack(requestCode, resultCode);
						}
					});
			Logger.info(TAG, "开始定位...");
		}
	}

	/**
	 * 定位回调
	 */
	final void addressLocationCallBack(int requestCode, int resultCode) {
		Logger.info(TAG, "定位返回：requestCode:" + requestCode + ", resultCode:" + resultCode );
		// Codes 3, 1 and 5 each show their own message and clear the departure; 4 clears it
		// silently; any other code counts as success if a user location exists.
		if (resultCode == 3) {
			activity.showTopToast(activity.getString(R.string.address_analy_fail));
			searchDepAutoTxt.setText("");
		} else if (resultCode == 1) {
			activity.showTopToast(activity.getString(R.string.location_app_disallowed_permission));
			searchDepAutoTxt.setText("");
		} else if (resultCode == 5) {
			activity.showTopToast(activity.getString(R.string.network_not_available));
			searchDepAutoTxt.setText("");
		} else if (resultCode == 4) {
			searchDepAutoTxt.setText("");
		} else {
			if (baseApplication.userLocation != null) {
				String currAddress = baseApplication.userLocation.getCurrAddress();
				currAddress = AddressUtil.extractPlaceName(currAddress);
				// The label prefix lets searchTransferOnClick recognise this text as the current
				// location rather than a POI name.
				searchDepAutoTxt.setText(CURR_LOC_LABLE+"(" + currAddress + ")");
				activity.showTopToast(CURR_LOC_LABLE+":" + currAddress);
				searchTransferOnClick();
				Logger.info(TAG, CURR_LOC_LABLE+"：" + currAddress);
			} else {
				searchDepAutoTxt.setText("");
				activity.showTopToast("定位失败!");
			}
		}
	}

	private void searchTransferOnClick() {
		String depKeyword = searchDepAutoTxt.getText().toString().trim();
		String desKeyword = searchDesAutoTxt.getText().toString().trim();

		UserLocation userLocation = baseApplication.userLocation;

		// An empty departure, or a label while no current address is known, clears the field and
		// stops. The destination is checked the same way only after the departure passes.
		if (StringUtil.isEmpty(depKeyword)
				|| (depKeyword.indexOf(CURR_LOC_LABLE) == 0 
				&& (userLocation == null || StringUtil.isEmpty(userLocation.getCurrAddress())))) {
			searchDepAutoTxt.setText("");
			return;
		}
		if (StringUtil.isEmpty(desKeyword)
				|| (desKeyword.indexOf(CURR_LOC_LABLE) == 0 
				&& (userLocation == null || StringUtil.isEmpty(userLocation.getCurrAddress())))) {
			searchDesAutoTxt.setText("");
			return;
		}

		int depLocType = 0;
		int desLocType = 0;
		double currLon = 0;
		double currLat = 0;
		double destLon = 0;
		double destLat = 0;
		String depName = null;
		String desName = null;
		String currAdder = null;
		String destAdder = "";

		// userLocation is non-null here because the check above returned otherwise. If
		// extractPlaceName returns the trailing part P of an address A+P, P becomes the name and A
		// the address, and loc type 1 marks it as the current location.
		if (depKeyword.indexOf(CURR_LOC_LABLE) == 0
				&& !StringUtil.isEmpty(userLocation.getCurrAddress())
				) { // 当前位置
			String currAddress = userLocation.getCurrAddress();
			String locType = AddressUtil.extractPlaceName(currAddress);
			depName = locType;
			currAdder = currAddress.substring(0, currAddress.indexOf(locType));
			depLocType = 1;
			currLon = userLocation.getCurrLng();
			currLat = userLocation.getCurrLat();
		} else if (depPoiInfo != null 
				&& depKeyword.equals(depPoiInfo.getName().trim())) {
			currLon = depPoiInfo.getLng();
			currLat = depPoiInfo.getLat();
			currAdder = depPoiInfo.getAddress();
			depName = depKeyword;
		}
		// A longitude or latitude exactly 0 means unresolved, so the destination is resolved only
		// after the departure has both coordinates.
		if (currLon != 0 && currLat != 0) {
			if (desKeyword.indexOf(CURR_LOC_LABLE) == 0
					&& !StringUtil.isEmpty(userLocation.getCurrAddress())
					) { // 当前位置
				destLon = userLocation.getCurrLng();
				destLat = userLocation.getCurrLat();
				destAdder = userLocation.getCurrAddress().trim();
				String currLocType = AddressUtil.extractPlaceName(destAdder);
				
				desName = currLocType;
				destAdder = destAdder.substring(0, destAdder.indexOf(currLocType));
				desLocType = 1;
			} else if (desPoiInfo != null 
					&& desKeyword.equals(desPoiInfo.getName().trim())) {
				destLon = desPoiInfo.getLng();
				destLat = desPoiInfo.getLat();
				destAdder = desPoiInfo.getAddress();
				desName = desKeyword;
			}
			if (destLon != 0 && destLat != 0) {
				searchOnClick(depLocType, desLocType, depName, currAdder, currLon, currLat, desName, destAdder, destLon, destLat);
			} else {
				// 改动文本以重新弹出联想列表
				String str = searchDesAutoTxt.getText().toString();
				if (str.equals(str.trim())) {
					str = str + " ";
				} else {
					str = str.trim();
				}
				searchDesAutoTxt.clearFocus();
				searchDesAutoTxt.requestFocus();
				searchDesAutoTxt.setText(str);
			}
		} else {
			// 改动文本以重新弹出联想列表
			String str = searchDepAutoTxt.getText().toString();
			if (str.equals(str.trim())) {
				str = str + " ";
			} else {
				str = str.trim();
			}
			searchDepAutoTxt.clearFocus();
			searchDepAutoTxt.requestFocus();
			searchDepAutoTxt.setText(str);
		}
	}

	/**
	 * currLocType and destLocType carry the departure and destination display names, not type
	 * codes.
	 */
	private void searchOnClick(int depLocType, int desLocType, String currLocType,
			String currAddress, double currLon, double currLat, String destLocType, String destAddress, double destLon, double destLat) {
		Logger.warn(TAG, "出发：" + currLocType + "  " + currAddress + "  " + currLon + "  " + currLat + " 目的: "
				+ destLocType + "  " + destAddress + "  " + destLon + "  " + destLat);

		Intent intent = new Intent(activity, RoutePlanListActivity1.class);
		intent.putExtra("DEP", currLocType);
		intent.putExtra("DEP_LNG", currLon);
		intent.putExtra("DEP_LAT", currLat);
		intent.putExtra("DES", destLocType);
		intent.putExtra("DES_LNG", destLon);
		intent.putExtra("DES_LAT", destLat);
		// For the current-location side (loc type 1) the address extra is blank, but the saved
		// history POI keeps the address.
		intent.putExtra("DEP_ADDRESS", (depLocType == 0) ? currAddress : "");
		intent.putExtra("DES_ADDRESS", (desLocType == 0) ? destAddress : "");
		
		PoiInfo depPoi = new PoiInfo();
		depPoi.setName(currLocType);
		depPoi.setAddress(currAddress);
		depPoi.setLng(currLon);
		depPoi.setLat(currLat);
		// The loc type is stored as the data type, so transferSearch can later replay the entry
		// with the same blank-address rule.
		depPoi.setDataType(depLocType);
		PoiInfo desPoi = new PoiInfo();
		desPoi.setName(destLocType);
		desPoi.setAddress(destAddress);
		desPoi.setLng(destLon);
		desPoi.setLat(destLat);
		desPoi.setDataType(desLocType);
		this.searchHisHelp.closeHis();
		// History is saved before the plan screen launches, whether or not a plan is later found.
		this.searchHisHelp.saveTransferSearchHis(depPoi, desPoi);

		intent.putExtra("FROM_TYPE", 1);
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * 设置切换方向的图像
	 */
	private void setChangeTransDirImage(int type) {
		if (type == 0) {
			changeTransferDirImg.setBackgroundResource(R.drawable.change_trans_dir_btn);
		} else {
			changeTransferDirImg.setBackgroundResource(R.drawable.change_trans_dir_btn_1);
		}
	}

	/**
	 * Each setText("") fires the watchers, which also close the history list.
	 */
	public void clearSearchValues() {
		depPoiInfo = null;
		desPoiInfo = null;
		changeFlag = 0;
		searchDepAutoTxt.setText("");
		searchDesAutoTxt.setText("");
		setChangeTransDirImage(changeFlag);
	}

	public void show() {
		this.clearSearchValues();
		// Forces a new location fix, unlike the manual button, so the departure refills with the
		// current location.
		this.location_address(true);
	}

	/**
	 * INVISIBLE hides the view but keeps its layout space, unlike GONE.
	 */
	protected void showHideView(View layout, boolean isShow) {
		if (isShow) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Replays a pair directly through searchOnClick, skipping the label and zero-coordinate
	 * checks; both names must be non-empty. setText runs the watchers before the launch.
	 */
	public void transferSearch (PoiInfo depPoi, PoiInfo desPoi) {
		if (depPoi != null && desPoi != null) {
			if (!StringUtil.containsEmpty(new String[] { depPoi.getName(), desPoi.getName() })) {
				this.depPoiInfo = depPoi;
				this.desPoiInfo = desPoi;
				searchDepAutoTxt.setText(depPoi.getName());
				searchDesAutoTxt.setText(desPoi.getName());
				searchOnClick(depPoi.getDataType(), desPoi.getDataType(), depPoi.getName(), depPoi.getAddress(), depPoi.getLng(), depPoi.getLat(), desPoi.getName(), desPoi.getAddress(), desPoi.getLng(), desPoi.getLat());
			}
		}
	}

	class MyTextWatcher implements TextWatcher {
		int type = 0;

		public MyTextWatcher(int type) {
			this.type = type;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit in either field closes the history list.
			searchHisHelp.closeHis();
			if (type == 2) {
				String str = searchDesAutoTxt.getText().toString();
				if(str.indexOf(CURR_LOC_LABLE) == 0){
					searchDesAutoTxt.setTextColor(0xFF666666);
				} else {
					searchDesAutoTxt.setTextColor(0xFF000000);
				}
				
				// The clear button shows only while the destination has text.
				showHideView(delDesLayout, (str.length() > 0));
			} else if (type == 3) {
				
				String str = searchDepAutoTxt.getText().toString();
				if(str.indexOf(CURR_LOC_LABLE) == 0){
					searchDepAutoTxt.setTextColor(0xFF666666);
				} else {
					searchDepAutoTxt.setTextColor(0xFF000000);
				}
				
				// Deleting the last character of the bare departure label clears the whole field
				// in one step.
				if (str.equals("当前位")) {
					searchDepAutoTxt.setText("");
				} else {
					if (str.equals(CURR_LOC_LABLE)) {
						
					}
				}
			}
		}
	}
}
