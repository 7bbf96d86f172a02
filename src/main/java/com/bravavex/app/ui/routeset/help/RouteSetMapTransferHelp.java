/*
 * Drives the departure and destination boxes of a transfer search screen and turns them into a
 * route-plan request. Typing, suggestion picks, the swap button and the location button all end in
 * searchTransferOnClick. It resolves each box to coordinates, either from the device's current
 * location when the text starts with the current-location label, or from the last picked PoiInfo
 * whose name matches the text. Only when both ends resolve to non-zero coordinates does
 * searchOnClick save the pair to history and start the plan list screen. Otherwise the unresolved
 * box's text is nudged so its suggestion list reopens.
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
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.util.AddressUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PoiInfoCopier;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.ui.routeset.RouteSetMapActivity;
import com.bravavex.app.ui.routeset.plan.RoutePlanListActivity1;
import com.bravavex.app.widget.AllAutoCompleteTextView;

/**
 * 描述：一键换乘活动帮助类
 * 
 */
public class RouteSetMapTransferHelp {

	/**
	 * Tag passed to every Logger call in this class.
	 */
	private static final String TAG = "RouteSetMapTransferHelp";
	/**
	 * Departure or destination text that starts with this label is resolved from
	 * baseApplication.userLocation instead of from a stored PoiInfo.
	 */
	private static final String CURR_LOC_LABLE = "当前位置";
	/**
	 * Only ever 0 or 1, flipped by each swap; it selects the swap button image and is reset to 0
	 * by clearSearchValues.
	 */
	private int changeFlag = 0;
	/**
	 * Last suggestion chosen for each box. It is used only while the box text, trimmed, still
	 * equals its trimmed name, so a stale value is ignored once the user edits the text.
	 */
	private PoiInfo depPoiInfo;
	private PoiInfo desPoiInfo;

	private RouteSetMapActivity activity;
	private BaseApplication baseApplication;
	RouteSetMapTransferSearchHisHelp searchHisHelp;
	AllAutoCompleteTextView searchDepAutoTxt;
	AllAutoCompleteTextView searchDesAutoTxt;
	RelativeLayout delDesLayout;
	private RelativeLayout locDepLayout;
	private RelativeLayout changeTransferDirLayout;
	private ImageView changeTransferDirImg;
	private LocationHelp locationHelp;
	
	/**
	 * One watcher class serves both boxes; type 2 handles the destination box and type 3 the
	 * departure box.
	 */
	static class MyTextWatcher implements TextWatcher {

		RouteSetMapTransferHelp helper;
		int type = 0;

		public MyTextWatcher(RouteSetMapTransferHelp helper, int type) {
			this.helper = helper;
			this.type = type;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Any edit hides the search history panel so it does not cover the suggestion list.
			helper.searchHisHelp.closeHis();
			if (this.type == 2) {
				String des = helper.searchDesAutoTxt.getText().toString();
				// Text starting with the label is drawn grey and any other text black, so the
				// resolved current location reads differently from typed input.
				if (des.indexOf(CURR_LOC_LABLE) == 0) {
					helper.searchDesAutoTxt.setTextColor(0xff666666);
				} else {
					helper.searchDesAutoTxt.setTextColor(0xff000000);
				}
				// The clear button for the destination is shown only while there is text;
				// INVISIBLE keeps its layout space when hidden.
				helper.showHideView(helper.delDesLayout, des.length() > 0);
			} else if (this.type == 3) {
				String dep = helper.searchDepAutoTxt.getText().toString();
				if (dep.indexOf(CURR_LOC_LABLE) == 0) {
					helper.searchDepAutoTxt.setTextColor(0xff666666);
				} else {
					helper.searchDepAutoTxt.setTextColor(0xff000000);
				}
				// 删除了“当前位置”的最后一个字时清空输入
				if(dep.equals(CURR_LOC_LABLE.substring(0, 3))){
					helper.searchDepAutoTxt.setText("");
				}else if(dep.equals(CURR_LOC_LABLE)){
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	
	/**
	 * The view lookups below need the activity's content view to be set already, or findViewById
	 * returns null and init fails on the first listener.
	 */
	public RouteSetMapTransferHelp(RouteSetMapActivity activity, BaseApplication baseApplication, 
			AllAutoCompleteTextView searchDepAutoTxt, AllAutoCompleteTextView searchDesAutoTxt, 
			LocationHelp locationHelp, RouteSetMapTransferSearchHisHelp searchHisHelp) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.locationHelp = locationHelp;
		this.searchHisHelp = searchHisHelp;
		this.searchDepAutoTxt = searchDepAutoTxt;
		this.searchDesAutoTxt = searchDesAutoTxt;
		
		this.delDesLayout = (RelativeLayout)activity.findViewById(R.id.del_des_layout);
		this.locDepLayout = (RelativeLayout)activity.findViewById(R.id.loc_dep_layout);
		this.changeTransferDirLayout = (RelativeLayout)activity.findViewById(R.id.change_transfer_dir_layout);
		this.changeTransferDirImg = (ImageView)activity.findViewById(R.id.change_transfer_dir);
		
		init();
	}
	
	/**
	 * 当前位置回调函数
	 * 
	 * @param reqCode
	 * @param resultCode
	 */
	final void addressLocationCallBack(int reqCode, int resultCode) {

		Logger.logInfo(TAG, "定位返回：reqCode:" + reqCode
				+ ", resultCode:" + resultCode);

		// Codes 3, 1, 5 and 4 all clear the departure box to remove the placeholder text set by
		// location_address; only 4 shows no toast.
		if (resultCode == 3) {
			activity.showTopToast(activity.getString(R.string.app_pos_err));
			searchDepAutoTxt.setText("");
		} else if (resultCode == 1) {
			activity.showTopToast(activity.getString(R.string.app_disconnect));
			searchDepAutoTxt.setText("");
		} else if (resultCode == 5) {
			activity.showTopToast(activity.getString(R.string.no_network));
			searchDepAutoTxt.setText("");
		} else if (resultCode == 4) {
			searchDepAutoTxt.setText("");
		} else if (baseApplication.userLocation != null) {
			String currAddr = AddressUtil.extractPlaceName(baseApplication.userLocation
					.getCurrAddress());
			searchDepAutoTxt.setText(CURR_LOC_LABLE + "(" + currAddr + ")");
			activity.showTopToast("当前位置" + ":" + currAddr);
			searchTransferOnClick();
			Logger.logInfo(TAG, "当前位置：" + currAddr);
		} else {
			searchDepAutoTxt.setText("");
			activity.showTopToast("定位失败!");
		}
	}
	
	/**
	 * Swaps both the box texts and the stored POIs, then retries the search with the new
	 * direction.
	 */
	final void changeTransferDirOnClick() {
		changeFlag = ((changeFlag == 0) ? 1 : 0);
		setChangeTransDirImage(changeFlag);
		String dep = searchDepAutoTxt.getText().toString().trim();
		searchDepAutoTxt.setText(searchDesAutoTxt.getText().toString().trim());
		searchDesAutoTxt.setText(dep);
		
		// tmpDep keeps a copy of the old departure because depPoiInfo is overwritten in place
		// next. Copying into the existing instance also changes any other holder of that same
		// object.
		PoiInfo tmpDep = null;
		if(depPoiInfo != null){
			try{
				tmpDep = new PoiInfo();
				PoiInfoCopier.copy(depPoiInfo, tmpDep);
			}catch(Exception e){
				Logger.logInfo(TAG, "", e);
			}
		}
		// A missing destination makes the departure null, and a missing old departure makes the
		// destination null, so the swap keeps null on the matching side.
		if(desPoiInfo == null){
			depPoiInfo = null;
		}else{
			try{
				if(depPoiInfo == null){
					depPoiInfo = new PoiInfo();
				}
				PoiInfoCopier.copy(desPoiInfo, depPoiInfo);
			}catch(Exception e){
				Logger.logInfo(TAG, "", e);
			}
		}
		if(tmpDep == null){
			desPoiInfo = null;
		}else{
			try{
				if(desPoiInfo == null){
					desPoiInfo = new PoiInfo();
				}
				PoiInfoCopier.copy(tmpDep, desPoiInfo);
			}catch(Exception e){
				Logger.logInfo(TAG, "", e);
			}
		}
		
		this.searchTransferOnClick();
	}
	
	final void delDesOnClick(){
		searchDesAutoTxt.setText("");
		// Uses GONE here, while the text watcher's showHideView uses INVISIBLE; the watcher fires
		// on the setText above and sets INVISIBLE first, then this line makes it GONE.
		delDesLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Keeps the picked suggestion by reference and searches straight away; a null POI at that
	 * position leaves the previous depPoiInfo in place.
	 */
	final void depAutoTxtItemOnClick(AdapterView<?> parent, int position){
		this.activity.hideSoftInputFromWindow(searchDepAutoTxt);
		RouteSetMapAddressInputAdapter placeInputAdapter = ((RouteSetMapAddressInputAdapter) parent.getAdapter());
		PoiInfo poiInfo = placeInputAdapter.getPoi(position);
		if (poiInfo != null) {
			depPoiInfo = poiInfo;
			this.searchTransferOnClick();
		}
	}
	
	final void desAutoTxtItemOnClick(AdapterView<?> parent, int position){
		this.activity.hideSoftInputFromWindow(searchDesAutoTxt);
		RouteSetMapAddressInputAdapter placeInputAdapter = ((RouteSetMapAddressInputAdapter) parent.getAdapter());
		PoiInfo poiInfo = placeInputAdapter.getPoi(position);
		if (poiInfo != null) {
			desPoiInfo = poiInfo;
			this.searchTransferOnClick();
		}
	}
	
	/**
	 * Adapter mode 2 serves the destination box and mode 1 the departure box; the watcher types 2
	 * and 3 match the same boxes.
	 */
	private void init() {
		this.searchDesAutoTxt
				.setAdapter(new RouteSetMapAddressInputAdapter(activity, baseApplication, 2));
		this.searchDepAutoTxt
				.setAdapter(new RouteSetMapAddressInputAdapter(activity, baseApplication, 1));
		
		this.searchDesAutoTxt.addTextChangedListener(new MyTextWatcher(this,
				2));
		this.searchDepAutoTxt.addTextChangedListener(new MyTextWatcher(this,
				3));
		
		// Focusing either box hides the history panel, the same as typing does.
		this.searchDesAutoTxt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchHisHelp.closeHis();
				}
			}
		});

		this.searchDepAutoTxt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchHisHelp.closeHis();
				}
			}
		});
		
		this.searchDesAutoTxt.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				desAutoTxtItemOnClick(parent, position);
			}

		});

		this.searchDepAutoTxt.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				depAutoTxtItemOnClick(parent, position);
			}

		});
		
		this.changeTransferDirLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeTransferDirOnClick();
			}
			
		});
		
		this.locDepLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the location button passes false, while show passes true for the
				// automatic location run when the screen opens.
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
	
	final void location_address(boolean isUserInit) {

		if (!NetworkUtil.isNetworkAvailable(activity)) {
			activity.showTopToast(activity.getString(R.string.no_network));
		} else {
			// The watcher fires on this setText and makes the text black, since it does not start
			// with the label. The grey colour on the next line must therefore come after it or it
			// would be overwritten.
			searchDepAutoTxt.setText("正在定位当前位置...");

			searchDepAutoTxt.setTextColor(0xff808080);

			// The result comes back asynchronously through addressLocationCallBack, which either
			// fills in the current location or clears this placeholder.
			this.locationHelp.location(ActionType.ROUTE_SET, 1,
					ConfigCons.SEARCH_LOC_CACHE_TIME_USER_IN, isUserInit, activity.getString(R.string.app_pos_ing), true,
					new ResultCallback<Object>() {
						@Override
						public void onResult(final int reqCode, final int resultCode, final Object result) {
							addressLocationCallBack(reqCode, resultCode);
						}
					});
			Logger.logInfo(TAG, "开始定位...");
		}
	}

	/**
	 * A type of 0 marks a place from a POI and 1 the current location, as set by
	 * searchTransferOnClick.
	 */
	private void searchOnClick(final int depType,
								final int desType,
								final String dep,
								final String dep_address,
								final double dep_lng,
								final double dep_lat,
								final String des,
								final String des_address,
								final double des_lng,
								final double des_lat) {
		Logger.logDebug(TAG, "出发：" + dep+"  "+dep_address+"  "+dep_lng+"  "+dep_lat+" 目的: "+des+"  "+des_address+"  "+des_lng+"  "+des_lat);
		Intent intent = new Intent(activity,
				RoutePlanListActivity1.class);
		intent.putExtra("DEP", dep);
		intent.putExtra("DEP_LNG", dep_lng);
		intent.putExtra("DEP_LAT", dep_lat);
		intent.putExtra("DES", des);
		intent.putExtra("DES_LNG", des_lng);
		intent.putExtra("DES_LAT", des_lat);
		// 地址只在非当前位置时传递
		intent.putExtra("DEP_ADDRESS", 0 == depType ?
				dep_address : "");
		intent.putExtra("DES_ADDRESS", 0 == desType ?
				des_address : "");
		PoiInfo depVo = new PoiInfo();
		depVo.setName(dep);
		depVo.setAddress(dep_address);
		depVo.setLng(dep_lng);
		depVo.setLat(dep_lat);
		depVo.setDataType(depType);
		
		PoiInfo desVo = new PoiInfo();
		desVo.setName(des);
		desVo.setAddress(des_address);
		desVo.setLng(des_lng);
		desVo.setLat(des_lat);
		desVo.setDataType(desType);
		
		this.searchHisHelp.closeHis();
		this.searchHisHelp.saveTransferSearchHis(depVo, desVo);
		intent.putExtra("FROM_TYPE", 1);
		// The plan list is started for a result with request code 2, so its reply arrives in the
		// activity's onActivityResult.
		this.activity.startActivityForResult(intent, 2);
	}
	
	private void searchTransferOnClick() {
		String dep = this.searchDepAutoTxt.getText().toString().trim();
		String des = this.searchDesAutoTxt.getText().toString().trim();
		
		UserLocation ul = this.baseApplication.userLocation;
		// A non-empty departure passes unless it starts with the label while no current address is
		// known. In that case the box is cleared at the outer else.
		if (!StringUtil.isEmpty(dep) && 
			  (dep.indexOf(CURR_LOC_LABLE) != 0 || (ul != null && !StringUtil.isEmpty(ul.getCurrAddress())))
			){
			if(!StringUtil.isEmpty(des) && 
				(des.indexOf(CURR_LOC_LABLE) != 0 || (ul != null && !StringUtil.isEmpty(ul.getCurrAddress() )))
			){
				double depNumLng = 0;
				double depNumLat = 0;
				double desNumLng = 0;
				double desNumLat = 0;
				String depAddress = null;
				String desAddress = "";
				int depType = 0;
				int desType = 0;
				
				// The place name is cut out of the full current address and the text before it
				// becomes the address. For example, if the address is "Main St 5 City Mall" and
				// the extracted name is "City Mall", dep becomes "City Mall" and depAddress
				// becomes "Main St 5 ".
				if((dep.indexOf(CURR_LOC_LABLE) == 0) && ul != null && !StringUtil.isEmpty(ul.getCurrAddress())){
					depAddress = ul.getCurrAddress();
					dep = AddressUtil.extractPlaceName(depAddress);
					depAddress = depAddress.substring(0, depAddress.indexOf(dep));
					depType = 1;
					depNumLng = ul.getCurrLng();
					depNumLat = ul.getCurrLat();
				}else{
					if(depPoiInfo != null && dep.equals(depPoiInfo.getName().trim())){
						depNumLng = depPoiInfo.getLng();
						depNumLat = depPoiInfo.getLat();
						depAddress = depPoiInfo.getAddress();
					}
				}
				
				// Zero latitude or longitude means the departure could not be resolved, whether
				// because no POI was picked or because its name no longer matches the text. The
				// search is not started then.
				if(depNumLat != 0 && depNumLng != 0){
				
					if((des.indexOf(CURR_LOC_LABLE) == 0) && ul != null && !StringUtil.isEmpty(ul.getCurrAddress())){
						desAddress = ul.getCurrAddress().trim();
						des = AddressUtil.extractPlaceName(desAddress);
						desAddress = desAddress.substring(0, desAddress.indexOf(des));
						desType = 1;
						desNumLng = ul.getCurrLng();
						desNumLat = ul.getCurrLat();
					}else{
						if(desPoiInfo != null && des.equals(desPoiInfo.getName().trim())){
							desNumLng = desPoiInfo.getLng();
							desNumLat = desPoiInfo.getLat();
							desAddress = desPoiInfo.getAddress();
						}
					}
				
					if(desNumLng != 0 && desNumLat != 0){
						searchOnClick(depType, desType, dep, depAddress, depNumLng, depNumLat, des, desAddress, desNumLng, desNumLat);
					}else{
						// 改变输入内容以重新触发候选列表
						String txt = searchDesAutoTxt.getText().toString();
						// The text alternates between adding a trailing space and trimming it, so
						// each retry really changes it. For example, "Park" becomes "Park " and
						// the next retry gives "Park". The changed text makes the autocomplete
						// filter again and show its suggestion list.
						if(txt.equals(txt.trim())){
							txt = txt + " ";
						}else{
							txt = txt.trim();
						}
						// Clearing focus and then requesting it again gives this box focus before
						// the new text is set, so the suggestion list appears under it.
						searchDesAutoTxt.clearFocus();
						searchDesAutoTxt.requestFocus();
						searchDesAutoTxt.setText(txt);
					}
				}else{
					String txt = searchDepAutoTxt.getText().toString();
					if(txt.equals(txt.trim())){
						txt = txt + " ";
					}else{
						txt = txt.trim();
					}
					searchDepAutoTxt.clearFocus();
					searchDepAutoTxt.requestFocus();
					searchDepAutoTxt.setText(txt);
				}
			}else{
				// A destination that is empty, or that is labelled as current location while no
				// address is known, is cleared and no search runs.
				searchDesAutoTxt.setText("");
			}
		}else{
			searchDepAutoTxt.setText("");
		}
	}
	
	private void setChangeTransDirImage(int flag) {
		// Flag 0 shows one direction image and any other value shows the other, keeping the icon
		// in step with changeFlag.
		if (flag == 0) {
			this.changeTransferDirImg.setBackgroundResource(R.drawable.km1_much_this);
		} else {
			this.changeTransferDirImg.setBackgroundResource(R.drawable.km1_more_this);
		}
	}
	
	/**
	 * Resets both POIs and the swap state to their starting values. Clearing the texts also fires
	 * both watchers, which hide the destination clear button.
	 */
	public void clearSearchValues(){
		depPoiInfo = null;
		desPoiInfo = null;
		changeFlag = 0;
		this.searchDepAutoTxt.setText("");
		this.searchDesAutoTxt.setText("");
		this.setChangeTransDirImage(changeFlag);
	}
	
	/**
	 * Starts from empty boxes each time, then locates the device so the departure fills itself
	 * with the current position.
	 */
	public void show(){
		this.clearSearchValues();
		
		//自动定位
		this.location_address(true);
	}
	
	protected void showHideView(View v, boolean state){
		if(state){
			v.setVisibility(View.VISIBLE);
		}else{
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 用给定的出发地和目的地执行换乘查询
	 * @param poiInfoDep
	 * @param poiInfoDes
	 */
	public void transferSearch(PoiInfo poiInfoDep, PoiInfo poiInfoDes){
		// Both names must be non-empty. The given types and coordinates go straight to
		// searchOnClick, so the non-zero coordinate check in searchTransferOnClick is not applied
		// on this path.
		if(poiInfoDep != null && poiInfoDes != null 
					&& !StringUtil.isAnyEmpty(new String[]{poiInfoDep.getName(),poiInfoDes.getName()})){
			this.depPoiInfo = poiInfoDep;
			this.desPoiInfo = poiInfoDes;
			
			// Setting the texts to the POI names keeps them equal to the stored POIs, so a later
			// swap or retry still matches them by name.
			this.searchDepAutoTxt.setText(poiInfoDep.getName());
			this.searchDesAutoTxt.setText(poiInfoDes.getName());
			this.searchOnClick(poiInfoDep.getDataType(), poiInfoDes.getDataType(), poiInfoDep.getName(), poiInfoDep.getAddress(), 
					poiInfoDep.getLng(), poiInfoDep.getLat(), poiInfoDes.getName(), poiInfoDes.getAddress(), poiInfoDes.getLng(), 
					poiInfoDes.getLat());
		}
	}
}
