/*
 * Drives the screen where a user writes and submits a post about their current route: it collects
 * a post category, a travel type, a station, an optional photo and share platforms, then builds a
 * PostVO and hands it to PublishTask. onCreate binds views, wires listeners and runs init, which
 * derives contentType from the launching intent's FROM_KEY code and starts a location lookup.
 * Station choice stays disabled until the location callback arrives. The category pickers (quick
 * phrases, road conditions, complaint stars) share one dialog and the temp selection maps, copying
 * confirmed choices into the content text and routeConditionFinalMap. The photo bitmap is static,
 * so back, init and onDestroy clear it.
 */
package com.bravavex.app.ui.publishmessage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bravavex.app.R;
import com.bravavex.app.adapter.post.list.PublishContentTypeAdapter;
import com.bravavex.app.adapter.post.list.PublishTravelTypeAdapter;
import com.bravavex.app.adapter.post.StationAdapter;
import com.bravavex.app.constant.common.DictionaryType;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.database.CommonDBHelper;
import com.bravavex.app.dao.localdata.CityDataDAO;
import com.bravavex.app.domain.common.Dictionary;
import com.bravavex.app.domain.common.Item;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.train.TrainStation;
import com.bravavex.app.domain.setup.TrafficTypeItem;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.publish.task.LoadTrafficTypeTask;
import com.bravavex.app.publish.task.PublishTask;
import com.bravavex.app.publish.task.SaveTrafficTypeTask;
import com.bravavex.app.userstat.PlatUserBindTask;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.BitmapSaveUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.ui.MainActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoShowActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表信息页面
 */
@SuppressLint("UseSparseArrays")
public class PublishActivity extends AbstractPublishActivity implements TaskCompleteListener{
	
	private static final String TAG = "PublishActivity";
	
	/**
	 * Intent extra key whose int value is one of the FROM_POST_* codes; init maps it to
	 * contentType, and publishOnClick uses it to pick the notification title and page code.
	 */
	public static final String FROM_KEY= "FROM_CODE";//跳转来源
	public static final int FROM_POST_TEXT = 92;//文字
	public static final int FROM_POST_CAMEAR = 91;//从拍照进入
	public static final int FROM_POST_GOOD_DEEDS = 93;//好人好事
	public static final int FROM_POST_HELP = 94; //需要帮助
	public static final int FROM_POST_REALTIME = 96;//实时路况
	public static final int FROM_POST_COMPLAIN = 95;//吐槽
	public static final int FROM_POST_FUN = 98;//趣事
	
	/**
	 * Request codes for startActivityForResult: camera capture first, then the prettify screen;
	 * onActivityResult chains them.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_CAMERA_PRETTIFY = 3;
	private static final int REQUEST_CODE_PRETTIFY = 2;
	
	private AddTravelTypeHelp addTravelTypeHelp;
	
	ProgressDialog publishDialog = null;
	
	private CityDataDAO routeDataDAO;
	
	protected SimpleAdapter mFashPublishAdapter;
	
	private String userId;
	private StationAdapter stationAdapter;
	/**
	 * Defaults to the camera code, so an intent without FROM_KEY is handled as a camera entry and
	 * makes back() return to MainActivity.
	 */
	private int fromCode=FROM_POST_CAMEAR;
	
	private AsyncTaskManager mAsyncTaskManager;
	
	private TextView mFashPublishTitleName;
	private ListView mFashPublishList;
	private RelativeLayout mFashPublishOkLayout;
	com.bravavex.app.adapter.post.fast.FastPublishAdapter mChooseFastPublishAdapter;
	
	
	/**
	 * Keyed by list position in the quick-publish adapter; the value is that row's
	 * "publishContext" text. Only fashPublishSaveOnClick reads it, to build the content text.
	 */
	final HashMap<Integer, String> tempContextMap = new HashMap<Integer, String>();    //放的是哦选中的内容
	/**
	 * Tracks which positions are toggled on in the road-condition dialog, so a second tap on a row
	 * deselects it.
	 */
	final HashMap<Integer, Boolean> tempClickMap = new HashMap<Integer, Boolean>();    //保存已选中的位置

	private String currStationName;
	/**
	 * Stays true until setSiteNameByLocBack runs; while true, chooseRouteStation ignores taps.
	 */
	private boolean isLocation = true;	//是否正在定位
	
	/**
	 * Confirmed road-condition selections, keyed by position in the ROAD_CONDITIONS dictionary
	 * list; getPublishPost turns each key into a condition id, and publishOnClick refuses a
	 * real-time post while this is empty.
	 */
	private final Map<Integer, String> routeConditionFinalMap = new HashMap<Integer, String>(); //路况 最终保存的数据
	
	RouteService routeService;
	
	private List<ImageView> favImageList;
	/**
	 * Star rating state for complaints: LastIndex is what the open dialog currently shows,
	 * FinalIndex is the last submitted value, and Score is copied from FinalIndex on submit and
	 * sent with the post.
	 */
	int mComplainServiceScore = 0;
	int mComplainServiceLastIndex = 0;
	int mComplainServiceFinalIndex = 0;
	
	/**
	 * Clears the shared static photo first, so a later open of this screen does not show the stale
	 * bitmap. Camera entries start MainActivity explicitly; other callers just receive
	 * RESULT_CANCELED.
	 */
	private void back() {
		sourcePhotoBitmap = null;
		photoLocationPath = null;
		if(fromCode == FROM_POST_CAMEAR){
			startActivity(MainActivity.class);
		}else{
			setResult(RESULT_CANCELED);
		}
		this.finish();
	}
	
	final void addTravealTypeOnClick(String travelTypeName) {
		// An empty name, a duplicate or a name longer than V_TRAFFICE_TYPE_NAME_LEN each stop with
		// a toast; only a name that passes all three checks reaches the server.
		if(StringUtil.isEmpty(travelTypeName)){
			showTopToast(getString(R.string.publish_travel_type_need_tip));
		}else{
			if(StringUtil.getLength(travelTypeName) <= ConfigCons.V_TRAFFICE_TYPE_NAME_LEN){
				//不能重复
				for(int i=0 ; i < trafficeTypeItemsList.size()-2; i++){
					TrafficTypeItem trafficTypeItem = trafficeTypeItemsList.get(i);
					if(trafficTypeItem.getName().equals(travelTypeName)){
						showTopToast(getString(R.string.publish_travel_type_repeat_tip));
						return;
					}
				}
				
				// init normally creates the manager already; this lazy path keeps the call working
				// if it runs first.
				if(mAsyncTaskManager == null){
					mAsyncTaskManager = new AsyncTaskManager(this, this, getResources().getString(R.string.common_notice_title), false);
					mAsyncTaskManager.setMessage(getResources().getString(R.string.publish_add_travel_type_loading));
					mAsyncTaskManager.restoreInstance(getLastNonConfigurationInstance());
				}
				// The new item carries id 0 and the current user's id; the saved item returned by
				// the task is what onTaskComplete inserts.
				TrafficTypeItem trafficTypeItem = new TrafficTypeItem(0, travelTypeName, 1, baseApplication.getUserMainInfo().getUserId());
				SaveTrafficTypeTask type = new SaveTrafficTypeTask(this,baseApplication,trafficTypeItem);//发送添加出行类型的请求
				mAsyncTaskManager.executeTask(type);
			}else{
				showTopToast(getString(R.string.publish_travel_type_len_tip));
			}
		}
	}
	
	/**
	 * 改变吐槽图片
	 * @param mFastList
	 * @param tempContextMap
	 * @param position
	 */
	final void changeFashPublishImg(com.bravavex.app.adapter.post.fast.FastPublishAdapter mFastList, HashMap<Integer, String> tempContextMap, int position,boolean isClick) {
		// Marks the row in the adapter, then adds or removes that row's "publishContext" text in
		// the given map, keyed by position, so the map always mirrors the checked rows.
		mFastList.setChecked(position, isClick);
		String text = ((HashMap)mFastList.getItem(position)).get("publishContext").toString();
		if(isClick){
			tempContextMap.put(position, text);
		}else{
			tempContextMap.remove(position);
		}
	}
	
	private void chooseFashPublish() {
		// Three paths: complaints open the star dialog, real-time traffic builds the multi-select
		// condition dialog here, and any other category delegates to FastPublishHelp with no-op
		// callbacks.
		if(contentType==PostCategory.COMPLAIN.getValue()){
			openComplainServiceDialog();
		}else if(contentType!=PostCategory.REALTIME_TRAFFIC.getValue()){
			SetCallBack setCallBack=new SetCallBack() {
				@Override
				public void initAdapterCallBack(List<Dictionary> dictionaries,boolean isServerData) {
				}
				@Override
				public void choosePannelCallBack() {
				}
			};
			new FastPublishHelp(this,baseApplication).chooseFashPublish(contentType,setCallBack);
		}else{ //实时路况
			// Temp maps are reset on each opening, then refilled below from
			// routeConditionFinalMap, so closing without saving discards unconfirmed toggles.
			tempClickMap.clear();
			tempContextMap.clear();
			if(mFashPublishDialog == null){
			    	mFashPublishDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			}
			// The same Dialog object is reused for the complaint dialog with a different layout,
			// so the views are looked up again after each setContentView.
			mFashPublishDialog.setContentView(R.layout.c_q_chat_dialog);
			mFashPublishList = (ListView) mFashPublishDialog.findViewById(R.id.chat_dialog_img_list);
			mFashPublishTitleName = (TextView)mFashPublishDialog.findViewById(R.id.dialog_title_text);
			mFashPublishOkLayout = (RelativeLayout) mFashPublishDialog.findViewById(R.id.chat_dialog_ok_layout);
			LinearLayout layout=(LinearLayout) mFashPublishDialog.findViewById(R.id.dialog_close_layout);
			mChooseFastPublishAdapter.setContentType(contentType);
			mFashPublishList.setAdapter(mChooseFastPublishAdapter);
			if(contentType==PostCategory.REALTIME_TRAFFIC.getValue()){
				mFashPublishTitleName.setText(DateUtil.getTimeGreeting(this)+"报告当前路况");
			}else{
				mFashPublishTitleName.setText(DateUtil.getTimeGreeting(this)+"心情");
			}
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mFashPublishDialog.dismiss();
				}
			});
			
			mFashPublishOkLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					fashPublishSaveOnClick();
				}
			});
			mFashPublishList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A missing entry counts as unselected; e.g. the first tap on row 2 stores
					// true and adds its text, and a second tap removes both.
					Boolean isClick = tempClickMap.get(position) == null ? false:tempClickMap.get(position);
					if(!isClick){
						tempClickMap.put(position, true);
						changeFashPublishImg(mChooseFastPublishAdapter, tempContextMap, position, true);
					}else{
						tempClickMap.remove(position);
						changeFashPublishImg(mChooseFastPublishAdapter, tempContextMap, position, false);
					}
				}
			});
			// Re-checks previously confirmed conditions so the user sees and can edit the earlier
			// choice.
			if(contentType==PostCategory.REALTIME_TRAFFIC.getValue() && !ListUtil.isEmpty(routeConditionFinalMap)){
				for (Integer mPosition : routeConditionFinalMap.keySet()) {
					tempClickMap.put(mPosition, true);
					changeFashPublishImg(mChooseFastPublishAdapter, tempContextMap, mPosition, true);
				}
			}
			mFashPublishDialog.show();
		}
	}
	
	private void chooseRouteStation() {
		// Does nothing while location is still running, so the located station name is known
		// before the list is built.
		if(!isLocation){
			if(chooseStationDialog == null){
				chooseStationDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			}
			chooseStationDialog.setContentView(R.layout.c_q_station_dialog);
			
			mSiteList = (ListView) chooseStationDialog.findViewById(R.id.chat_dialog_img_list);
			LinearLayout layout=(LinearLayout) chooseStationDialog.findViewById(R.id.dialog_close_layout);
			
			// The adapter is rebuilt from the station list on every opening, so a changed route
			// detail is picked up.
			stationAdapter = new StationAdapter(this, getStationNameDataList());
			int currsiteIndex = stationAdapter.indexOfName(mCurrSiteName.getText().toString());
			int locSiteIndex = stationAdapter.indexOfName(currStationName);
			stationAdapter.setCurrentIndex(currsiteIndex);
			stationAdapter.setLocationIndex(locSiteIndex);
			mSiteList.setAdapter(stationAdapter);
			// Scrolls to the chosen station, or to the located one if the button text matches no
			// station. Selecting index - 1 leaves one row visible above it; e.g. index 5 scrolls
			// to row 4.
			if(currsiteIndex >= 0){
				mSiteList.setSelection(currsiteIndex -1);
			}else{
				//刷成定位站点
				mSiteList.setSelection(locSiteIndex -1);
			}
			setChooseStationListener(layout);
			chooseStationDialog.show();
		}
	}

	final void contentTypeOnClick(int position) {
		// Position order in the content-type strip: 0 shoot, 1 complain, 2 need help, 3 good
		// deeds, 4 real-time traffic, 5 fun; any other position falls back to shoot. Need-help and
		// good-deeds hide the quick button.
		if (position == 0) {
			contentType = PostCategory.WITH_SHOOT.getValue();
			mBtnFashPublish.setVisibility(View.VISIBLE);
			mBtnFashPublish.setText(R.string.publish_fast);
		} else {
			if (position == 2) {
				contentType = PostCategory.NEED_HELP.getValue();
				mBtnFashPublish.setVisibility(View.GONE);
			} else if (position == 3) {
				contentType = PostCategory.GOOD_DEEDS.getValue();
				mBtnFashPublish.setVisibility(View.GONE);
			} else if (position == 4) {
				// Choosing real-time traffic opens the condition picker at once, because
				// publishOnClick requires at least one confirmed condition.
				contentType = PostCategory.REALTIME_TRAFFIC.getValue();
				mBtnFashPublish.setVisibility(View.VISIBLE);
				mBtnFashPublish.setText(R.string.publish_select_condition);
				chooseFashPublish();
			} else if (position == 5) {
				contentType = PostCategory.FUN.getValue();
				mBtnFashPublish.setVisibility(View.VISIBLE);
				mBtnFashPublish.setText(R.string.publish_fast);
			} else if (position == 1) {
				contentType = PostCategory.COMPLAIN.getValue();
				mBtnFashPublish.setVisibility(View.VISIBLE);
				mBtnFashPublish.setText(R.string.publish_complain);
			} else {
				contentType = PostCategory.WITH_SHOOT.getValue();
				mBtnFashPublish.setVisibility(View.VISIBLE);
				mBtnFashPublish.setText(R.string.publish_fast);
			}
		}
		// Updates the highlighted item and the strip's scroll, then refreshes the input hint for
		// the new category.
		mPublishContentTypeAdapter.setSelectedIndex(position);
		mPublishContentTypeAdapter.notifyDataSetChanged();
		contentTypeHorizontalView.setSelection(position);
		
		setContentHitVal();
	}

	//快捷发表面板点击保存
	final void fashPublishSaveOnClick() {
		// Real-time posts join the selected texts with commas and also replace
		// routeConditionFinalMap; other categories concatenate texts with no separator. Order
		// follows HashMap iteration over the position keys.
		StringBuffer sb = new StringBuffer();
		if(contentType==PostCategory.REALTIME_TRAFFIC.getValue()){
			// An empty real-time selection is rejected before anything is overwritten, so earlier
			// confirmed conditions survive.
			if(ListUtil.isEmpty(tempContextMap)){
				showTopToast("请选择当前路况!");
				return;
			}
			routeConditionFinalMap.clear();
			for (Integer key : tempContextMap.keySet()) {
				sb.append(tempContextMap.get(key)).append(",");
				routeConditionFinalMap.put(key, tempContextMap.get(key));
			}
			// Drops the trailing comma; e.g. selections "A" and "B" give "A,B,", which becomes
			// "A,B". The empty check above guarantees at least one character to remove.
			sb = new StringBuffer(sb.substring(0, sb.length()-1));
		}else if(!ListUtil.isEmpty(tempContextMap)){
			for (Integer key : tempContextMap.keySet()) {
				sb.append(tempContextMap.get(key));
			}
		}
		// Replaces any text the user typed and puts the cursor at the end. With no selections in a
		// non-real-time category, the text becomes empty.
		contentTxt.setText(sb.toString());
		contentTxt.setSelection(contentTxt.getText().toString().length());
		mFashPublishDialog.dismiss();
	}
	
	/**
	 * Combines the signed-in user, the current city and route, the passenger record, the typed
	 * content, the station and the photo path into one PostVO. Category-specific fields (score,
	 * condition ids) are set only for their category.
	 */
	private PostVO getPublishPost() {
		PostVO p = new PostVO();
		RouteDetail routeDetail = baseApplication.currentRouteDetail;
		UserMainInfoVO u = baseApplication.getUserMainInfo();
		//客流ID
		UserUpDownVO passengerInfo = LineSearchHisStore.getUserUpdown(baseApplication);
		String upId = "";
		String busNo = "";
		String busId = "";
		// Without a stored passenger record, bus and passenger ids are sent as empty strings
		// rather than null.
		if(passengerInfo != null){
			upId = passengerInfo.getId();
			busNo = passengerInfo.getBusNo();
			busId = passengerInfo.getBusId();
		}
		p.setBusId(busId);//设置班次
		p.setBusNo(busNo);//设置车辆编号
		p.setUpId(upId);//客流ID
		p.setUserId(u.getUserId());
		p.setNickName(u.getNickName());
		p.setHeadImg(u.getHeadImg());
		p.setBirthday(u.getBirthday());
		p.setProfession(u.getProfession());
		p.setCityCode(baseApplication.currentCity.getCode());
		p.setRouteCode(routeDetail.getCode());
		p.setRouteName(routeDetail.getName());
		p.setGoBackType(routeDetail.getGoBackType());
		p.setTravelWay(routeDetail.getTrafficWay());
		p.setTravelWayView(TravelWay.getByCode(routeDetail.getTrafficWay()).getDescription());
		
		p.setContentType(contentType);
		p.setContentTypeView(PostCategory.fromValue(contentType).getName());
		p.setContent(contentTxt.getText().toString());
		p.setPublishAddress(publishAddress);
		p.setStationName(mCurrSiteName.getText().toString());
		p.setCreateTime(DateUtil.getCurrentTime());
		p.setImageLocation(photoLocationPath);
		p.setTravelType(travelType);
		
		// Takes the display name of the first travel type whose id equals the selected travelType;
		// with no match, the view name stays unset.
		for (TrafficTypeItem i : trafficeTypeItemsList) {
			if(i.getId() == travelType){
				p.setTravelTypeView(i.getName());
				break;
			}
		}
		
		String stationName = p.getStationName();
		
		// Looks up the station by the name shown on the button; if no station matches, the
		// sequence and code are left unset.
		BaseStation station = routeService.getStationByCode(routeDetail.getCode(), routeDetail.getGoBackType(), stationName);
		if(station != null){
			p.setStationSeq(station.getSeq());
			p.setStationCode(station.getCode());
		}
		if(contentType==PostCategory.COMPLAIN.getValue()){ //设置评价值
			p.setScore(mComplainServiceScore);
		}
		if(contentType==PostCategory.REALTIME_TRAFFIC.getValue()){
			List<Integer> conditionIds = new ArrayList<Integer>();
			List<Dictionary> list=getRouteConditionList();
			// Each confirmed position indexes the ROAD_CONDITIONS dictionary list; its item value
			// must parse as an integer, or Integer.valueOf throws NumberFormatException.
			for (Integer position : routeConditionFinalMap.keySet()) {
				conditionIds.add(Integer.valueOf(list.get(position).getItemValue()));
			}
			p.setConditionIds(conditionIds);
		}
		
	    //设置三方分享
		List<String> sharePlatList = shareAction.getSharePlatNameList();
		p.setSharePlatList(sharePlatList);
		return p;
	}
	
	/**
	 * 获取路况条件 
	 * @return
	 */
	private List<Dictionary> getRouteConditionList(){
		List<Dictionary> rcList = baseApplication.getDictionaryList(DictionaryType.ROAD_CONDITIONS);
		return rcList;
	}
	
	private List<Item> getStationNameDataList() {
		RouteDetail rd = baseApplication.currentRouteDetail;
		int trafficWay = rd.getTrafficWay();
		// Tries the cached station list for this route first; on a miss, it loads from
		// routeService and stores the result in the cache for next time.
		List<?> siteDataList = (List<?>) LineSearchHisStore.getStationList(baseApplication, rd);
		if(ListUtil.isEmpty(siteDataList)){
			siteDataList = routeService.getStations(rd.getCode(), rd.getGoBackType());
			LineSearchHisStore.saveStationList(baseApplication, rd, siteDataList);
		}
		
		List<Item> items = null;
		if(!ListUtil.isEmpty(siteDataList)){
			items = new ArrayList<Item>();
			for (int i=0; i<siteDataList.size(); i++) {
				String siteName;
				Object obj = siteDataList.get(i);
				// Tram and train routes hold TrainStation objects, while other ways hold plain
				// strings. The cast depends on this match, and a mismatch throws
				// ClassCastException.
				if(TravelWay.TRAM.getCode() == trafficWay || TravelWay.TRAIN.getCode() == trafficWay){
					TrainStation trainStation = (TrainStation) obj;
					siteName = trainStation.getName();
				}else{
					siteName = (String) obj;
				}
				// Item ids are 1-based positions; e.g. stations "A","B" become Item(1,"A") and
				// Item(2,"B"). An empty source list returns null, not an empty list.
				items.add(new Item(i+1, siteName));
			}
		}
		return items;
	}
	
	private void initComplainServiceListener(TextView submitView,ImageButton backImg){
		// In the complaint dialog, rows can only be checked, never unchecked; each tap adds that
		// row's text to tempContextMap.
		mFashPublishList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				changeFashPublishImg(mChooseFastPublishAdapter, tempContextMap, position, true);
			}
		});
		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFashPublishDialog.dismiss();
			}
		});
		submitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting commits the star count shown (LastIndex) as the final index and the
				// score. Phrase text is written into the content only when at least one row was
				// picked; otherwise the user's text is kept.
				mComplainServiceFinalIndex = mComplainServiceLastIndex;
				mComplainServiceScore = mComplainServiceFinalIndex;
				if(!ListUtil.isEmpty(tempContextMap)){
					fashPublishSaveOnClick();
				}
				mFashPublishDialog.dismiss();
				setContentHitVal();
			}
		});
	}
	
	/**
	 * 初始化选中的内容类型
	 */
	private void initContentTypeSelectItem() {
		// Mirrors contentTypeOnClick for the initial category, but keyed by contentType instead of
		// position. A contentType matching no branch leaves position 0 and the quick button as
		// laid out.
		int position = 0;
		if (contentType == PostCategory.ALL.getValue()) {
			position = 0;
			mBtnFashPublish.setVisibility(View.VISIBLE);
			mBtnFashPublish.setText(R.string.publish_fast);
			contentTxt.setHint(R.string.posttext_txt_hit);
		} else if (contentType == PostCategory.FUN.getValue()) {
			position = 5;
			mBtnFashPublish.setVisibility(View.VISIBLE);
			mBtnFashPublish.setText(R.string.publish_fast);
			contentTxt.setHint(R.string.posttext_txt_hit);
		} else if (contentType == PostCategory.NEED_HELP.getValue()) {
			position = 2;
			mBtnFashPublish.setVisibility(View.GONE);
			contentTxt.setHint(R.string.publish_need_help_tip);
		} else if (contentType == PostCategory.GOOD_DEEDS.getValue()) {
			position = 3;
			mBtnFashPublish.setVisibility(View.GONE);
			contentTxt.setHint(R.string.publish_good_deeds_tip);
		}else if (contentType == PostCategory.REALTIME_TRAFFIC.getValue()){
			position = 4;
			mBtnFashPublish.setVisibility(View.VISIBLE);
			mBtnFashPublish.setText(R.string.publish_select_condition);
			contentTxt.setHint(R.string.publish_contenttext_tip);
			// As with a tap on the tab, a real-time entry opens the condition picker immediately.
			chooseFashPublish();
		}else if (contentType == PostCategory.COMPLAIN.getValue()){
			position = 1;
			mBtnFashPublish.setVisibility(View.VISIBLE);
			mBtnFashPublish.setText(R.string.publish_complain);
			contentTxt.setHint(R.string.publish_complain_tip);
		}
		setContentHitVal();
		mPublishContentTypeAdapter.setSelectedIndex(position);
		mPublishContentTypeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取出行类型列表
	 * 慎重更改
	 */
	final void loadTrafficTypeList(){
		// The callback fires after LoadTrafficTypeTask and reads the list again from
		// baseApplication.trafficTypeItems, which the task is expected to fill.
		SetCallBack setCallBack=new SetCallBack() {
			
			@Override
			public void initAdapterCallBack(List<Dictionary> dictionaries,boolean isServerData) {
				setTrafficTypeData(baseApplication.trafficTypeItems);
			}
			@Override
			public void choosePannelCallBack() {
			}
		};
		List<TrafficTypeItem> list = baseApplication.trafficTypeItems;
		// The server is queried only when the application-wide list is empty; otherwise the cached
		// list is shown directly. A reload after a duplicate error therefore goes to the server
		// only if that cache is empty.
		if(ListUtil.isEmpty(list)){
			LoadTrafficTypeTask mLoadTrafficType = new LoadTrafficTypeTask(this, baseApplication,userId,setCallBack);
			mLoadTrafficType.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		}else{
			setTrafficTypeData(list);
		}
	}
	
	private void openComplainServiceDialog(){
		tempClickMap.clear();
		tempContextMap.clear();
		// Resets the shown stars to the last submitted rating, so stars changed and then dismissed
		// without submit are discarded.
		mComplainServiceLastIndex=mComplainServiceFinalIndex;
		if(mFashPublishDialog == null){
				mFashPublishDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		}
		mFashPublishDialog.setContentView(R.layout.common_alertdialog3);
		ImageView img1=(ImageView) mFashPublishDialog.findViewById(R.id.complain_service_star1);
		ImageView img2=(ImageView) mFashPublishDialog.findViewById(R.id.complain_service_star2);
		ImageView img3=(ImageView) mFashPublishDialog.findViewById(R.id.complain_service_star3);
		ImageView img4=(ImageView) mFashPublishDialog.findViewById(R.id.complain_service_star4);
		ImageView img5=(ImageView) mFashPublishDialog.findViewById(R.id.complain_service_star5);
		RelativeLayout starNameLayout=(RelativeLayout) mFashPublishDialog.findViewById(R.id.complain_service_star_layout);
		RelativeLayout starChooseLayout=(RelativeLayout) mFashPublishDialog.findViewById(R.id.complain_service_top_star_layout);
		// This layout holds two star areas; the star-name area is shown and the top star area
		// hidden.
		starNameLayout.setVisibility(View.VISIBLE);
		starChooseLayout.setVisibility(View.GONE);
		
		mFashPublishList = (ListView) mFashPublishDialog.findViewById(R.id.complain_alert_list);
		mFashPublishTitleName = (TextView)mFashPublishDialog.findViewById(R.id.complain_text);
		ImageButton leftButton = (ImageButton)mFashPublishDialog.findViewById(R.id.common_main_back);
		ImageButton rightButton = (ImageButton)mFashPublishDialog.findViewById(R.id.common_right_buttom);
		TextView subView=(TextView) mFashPublishDialog.findViewById(R.id.complain_ok);
		mChooseFastPublishAdapter.setContentType(contentType);
		mFashPublishList.setAdapter(mChooseFastPublishAdapter);
		rightButton.setVisibility(View.INVISIBLE);
		mFashPublishTitleName.setText("吐槽"+baseApplication.currentRouteDetail.getName()+"车辆服务");
		initComplainServiceListener(subView, leftButton);
		mFashPublishDialog.show();
		// Star views are collected and painted to the last submitted rating; each star gets a
		// click handler carrying its 1-based number.
		setFavClick(img1,img2,img3,img4,img5);
	}
	
	private void photoOnClick() {
		// With a photo, a tap opens the preview dialog; without one, it starts the camera. The
		// request code is REQUEST_CODE_CAMERA, while the FROM_KEY extra carries
		// REQUEST_CODE_CAMERA_PRETTIFY.
		if(sourcePhotoBitmap != null){
			photoPreview();
		}else{
			Intent intent=new Intent(this,CameraActivity.class);
			intent.putExtra(FROM_KEY,REQUEST_CODE_CAMERA_PRETTIFY);
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}

	private void photoPreview() {
		if(photoPreviewDialog == null){
			photoPreviewDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		}
		photoPreviewDialog.setContentView(R.layout.post_preview_dialog);
		ImageView preImg = (ImageView) photoPreviewDialog.findViewById(R.id.post_preview_image);
		TextView postPreviewImgDel = (TextView) photoPreviewDialog.findViewById(R.id.post_preview_img_del);
		TextView postPreviewImgTakeAgain = (TextView) photoPreviewDialog.findViewById(R.id.post_preview_img_retake);
		
		preImg.setImageBitmap(sourcePhotoBitmap);
		photoPreviewDialog.show();
		
		preImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
			}
		});
		// Delete clears both the static bitmap and the path, so getPublishPost sends no image
		// location.
		postPreviewImgDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
				sourcePhotoBitmap = null;
				photoLocationPath=null;
				photoImg.setImageBitmap(sourcePhotoBitmap);
			}
		});
		// Retake hands the current bitmap to PhotoShowActivity and waits for a prettify result,
		// which onActivityResult loads back from the returned path.
		postPreviewImgTakeAgain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
				PhotoShowActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent;
				intent = new Intent(PublishActivity.this, PhotoShowActivity.class);
				intent.putExtra(FROM_KEY, REQUEST_CODE_CAMERA);
				startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
			}
		});
	}
	

	private void publishOnClick() {
		// Validation order: network, non-blank trimmed content, length within half of
		// V_POST_CONTENT_LEN, a real station name (not either placeholder text), and for real-time
		// posts at least one confirmed condition. Each failure shows a toast and returns.
		if(!NetworkUtil.isConnected(this)){
			showTopToast(getString(R.string.common_no_net));
			return;
		}
		String content = contentTxt.getText().toString().trim();
		if(StringUtil.isEmpty(content)){
			showTopToast(getString(R.string.publish_need_publish_content_tip));
			return;
		}else if(ListUtil.isWithinLength(content, ConfigCons.V_POST_CONTENT_LEN/2)){
			
			String siteName = mCurrSiteName.getText().toString().trim();
			if(getString(R.string.publish_hit).equals(siteName) || getString(R.string.publish_location_hit).equals(siteName)){
				showTopToast(getString(R.string.publish_need_select_site_tip));
				return;
			}
			//开始发表
			if(contentType==PostCategory.REALTIME_TRAFFIC.getValue() && ListUtil.isEmpty(routeConditionFinalMap)){
				chooseFashPublish();
				showTopToast("请选择当前路况!");
				return;
			}
				// Title and page code depend on the entry code, not on the category picked on this
				// screen; e.g. a text entry switched to the complaint tab still sends
				// POST_NEW_PUBLISH.
				boolean needHelpView = fromCode == FROM_POST_HELP;
				boolean sendComplainMsg = fromCode == FROM_POST_COMPLAIN;
				boolean sendRealTimeMsg = fromCode == FROM_POST_REALTIME;
				
				String dialogTitle = "";
				ContentType pageCode = ContentType.POST_NEW_PUBLISH;
				if(sendRealTimeMsg){
					dialogTitle = getString(R.string.common_activity_create_post_realtime);//实时路况
					pageCode = ContentType.POST_REALTIME_TRAFFIC;
				}else if(sendComplainMsg){
					dialogTitle = getString(R.string.common_activity_create_post_complain);//吐槽
					pageCode = ContentType.POST_SERVICE_ADVICE;
				}else if(needHelpView){
					dialogTitle = getString(R.string.common_activity_create_post_help);//需要帮助
					pageCode = ContentType.POST_NEED_HELP;
				}else if(fromCode == FROM_POST_GOOD_DEEDS){
					dialogTitle = getString(R.string.common_activity_create_post_good_deeds);//发表好人好事
					pageCode = ContentType.POST_GOOD_DEEDS;
				}else {
					dialogTitle = getString(R.string.common_activity_create_post);//发表信息
					pageCode = ContentType.POST_NEW_PUBLISH;
				}
				//获取发表信息
				PostVO p = getPublishPost();
				//贴子发表类型
				p.setPageCode(pageCode.getValue());
				// The publish runs in the background. The notification and finish happen at once,
				// without waiting for the server result.
				PublishTask typeOneHelper = new PublishTask(baseApplication,this,p);
				typeOneHelper.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
				
				NotificationUtil ac = new NotificationUtil(this);
				ac.showNotification(dialogTitle, getString(R.string.publish_end_mypost_tip));
				Intent postPublishIntent = new Intent(this, MainActivity.class);
				postPublishIntent.putExtra(MainActivity.PAGE_OPEN_TYPE_KEY, 1);
				
				// Both paths return RESULT_OK with the intent that opens MainActivity on page type
				// 1; only camera entries also start MainActivity, since they have no caller
				// waiting for the result.
				if(fromCode == FROM_POST_CAMEAR){
					setResult(RESULT_OK, postPublishIntent);
					startActivity(postPublishIntent);
				}else{
					setResult(RESULT_OK, postPublishIntent);
				}
				this.finish();
		}else{
			showTopToast(getString(R.string.publish_content_to_long));
			return;
		}
	}
	
	private void setChooseStationListener(LinearLayout closeBut){
		closeBut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				chooseStationDialog.dismiss();
			}
		});
		mSiteList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List clicks pass isBtnOK false, so the list is not scrolled before the dialog
				// closes.
				mSiteList.invalidateViews();
				stationNameOnClick(position, false);//改变定位地址
			}
		});
	}
	
	/**
	 * 根据内容类型设置输入提示
	 */
	private void setContentHitVal(){
		String contentHitVal;
		// ALL and FUN share the generic hint, and any unmatched category also falls back to it.
		if(contentType == PostCategory.ALL.getValue() || contentType == PostCategory.FUN.getValue()){
			contentHitVal = getString(R.string.posttext_txt_hit);
		}else if(contentType == PostCategory.NEED_HELP.getValue()){
			contentHitVal = getString(R.string.publish_need_help_tip);
		}else if(contentType == PostCategory.GOOD_DEEDS.getValue()){
			contentHitVal = getString(R.string.publish_good_deeds_tip);
		}else if (contentType == PostCategory.REALTIME_TRAFFIC.getValue()){
			contentHitVal = getString(R.string.publish_contenttext_tip);
		}else if (contentType == PostCategory.COMPLAIN.getValue()){
			contentHitVal = getString(R.string.publish_complain_tip);
		}else{
			contentHitVal = getString(R.string.posttext_txt_hit);
		}
		
		contentTxt.setHint(contentHitVal);
	}
	
	/**
	 * 设置收藏图层效果
	 * @param star1
	 * @param star2
	 * @param star3
	 * @param star4
	 * @param star5
	 */
	private void setFavClick(ImageView star1,ImageView star2,ImageView star3,ImageView star4,ImageView star5){
		favImageList=new ArrayList<ImageView>();
		favImageList.add(star1);
		favImageList.add(star2);
		favImageList.add(star3);
		favImageList.add(star4);
		favImageList.add(star5);
		setFavImageCheckStyle(mComplainServiceFinalIndex);
		star1.setOnClickListener(new FavImageOnClick(this,1));
		star2.setOnClickListener(new FavImageOnClick(this,2));
		star3.setOnClickListener(new FavImageOnClick(this,3));
		star4.setOnClickListener(new FavImageOnClick(this,4));
		star5.setOnClickListener(new FavImageOnClick(this,5));
	}
	
	/**
	 * Also records favIndex as the displayed rating. Stars numbered up to favIndex are drawn on,
	 * the rest off; e.g. 3 lights stars 1 to 3, and 0 turns all five off.
	 */
	final void setFavImageCheckStyle(int favIndex){
		mComplainServiceLastIndex=favIndex;
		for(int i=0;i<favImageList.size();i++){
			ImageView imgview=favImageList.get(i);
			if((i+1)<=favIndex){
				imgview.setImageResource(R.drawable.public_add_star_ico_on);
			}else{
				imgview.setImageResource(R.drawable.public_add_star_ico_off);
			}
		}
	}
	
	/**
	 * Called from the location callback; it ends the locating state so station choice is enabled.
	 * An empty result shows the select-site tip in place of a name.
	 */
	final void setSiteNameByLocBack(String locSite){
		isLocation = false;
		currStationName = locSite;
		mCurrSiteName.setTextSize(14);
		if(StringUtil.isEmpty(locSite)){
			mCurrSiteName.setText(getString(R.string.publish_need_select_site_tip));
		}else{
			mCurrSiteName.setText(locSite);
		}
	}
	
	/**
	 * Writes the static field, so a bitmap set here is seen by the next instance of this screen;
	 * init and back reset it.
	 */
	public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		PublishActivity.sourcePhotoBitmap = sourcePhotoBitmap;
	}
	
	final void setTrafficTypeData(List<TrafficTypeItem> list){
		// The new list is a copy of the source with an "编辑" entry appended, so the edit tile is
		// always last. An empty source leaves the current list and adapter untouched.
		if(!ListUtil.isEmpty(list)){
			List<TrafficTypeItem> trafficeTypeItems = new ArrayList<TrafficTypeItem>();
			trafficeTypeItems.addAll(list);
			trafficeTypeItems.add(new TrafficTypeItem(0, "编辑", 1, userId));
			trafficeTypeItemsList = trafficeTypeItems;
			
			mPublishTravelTypeAdapter.setData(trafficeTypeItems);
			mPublishTravelTypeAdapter.notifyDataSetChanged();
		}
	}
	
	final void travelTypeOnClick(int position) {
		mPublishTravelTypeAdapter.setSelectedIndex(position);
		mPublishTravelTypeAdapter.notifyDataSetChanged();
		travelTypeHorizontalView.setSelection(position);
		// The last position is the appended edit entry; tapping it opens the add-type flow instead
		// of only selecting a type.
		if(position == trafficeTypeItemsList.size()-1){
			addTravealTypeItem();
		}
	}
	
	/**
	 * 添加出行类型按键
	 */
	protected void addTravealTypeItem() {
		if(addTravelTypeHelp == null){
			addTravelTypeHelp = new AddTravelTypeHelp(this,baseApplication);
		}
		SetCallBack setCallBack=new SetCallBack() {
			
			@Override
			public void initAdapterCallBack(List<Dictionary> dictionaries,boolean isServerData) {
				// The helper returns the entered name as the text of the first dictionary entry;
				// an empty list here would throw.
				addTravealTypeOnClick(dictionaries.get(0).getText());
			}
			
			@Override
			public void choosePannelCallBack() {
			}
		};
		addTravelTypeHelp.openAddPage(setCallBack);
	}
	
	/**
	 * 添加出行类型按键
	 */
	protected void addTravealTypeItem_1() {
		// Uses the chooseStationDialog field as its container; onTaskComplete dismisses that same
		// field after a successful save.
		if(chooseStationDialog == null){
			chooseStationDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		}
		chooseStationDialog.setContentView(R.layout.post_add_types_alert);
		
		final EditText inputVal =(EditText) chooseStationDialog.findViewById(R.id.n_popularize_code_et);
		final TextView cancelVal =(TextView) chooseStationDialog.findViewById(R.id.cancel_val);
		TextView okVla=(TextView) chooseStationDialog.findViewById(R.id.ok_val);
		
		ImageButton closeButton=(ImageButton) chooseStationDialog.findViewById(R.id.post_add_types_close);
		
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseStationDialog.dismiss();
			}
		});
		
		okVla.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = inputVal.getText().toString().trim();
				addTravealTypeOnClick(code);
			}
		});
		inputVal.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String code = inputVal.getText().toString().trim();
				// The length tip beside the input is recomputed after every edit against
				// V_TRAFFICE_TYPE_NAME_LEN.
				UserUtils.setLengthTip(PublishActivity.this, cancelVal, ConfigCons.V_TRAFFICE_TYPE_NAME_LEN, code);
			}
		});
		cancelVal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				inputVal.setText("");
				cancelVal.setVisibility(View.GONE);
			}
		});
		UserUtils.setLengthTip(this, cancelVal, ConfigCons.V_TRAFFICE_TYPE_NAME_LEN, inputVal.getText().toString().trim());
		chooseStationDialog.show();
	}
	
	@Override
	protected void findViewById() {
		// All views used by setListener and init are bound here, so onCreate must call this first.
		mBackLayout = (LinearLayout) findViewById(R.id.common_main_left);
		mCurrSiteName = (Button) findViewById(R.id.publish_content_site_button);
		mBtnFashPublish = (Button) findViewById(R.id.content_fast_publish);
		
		shareQzoneImg = (ImageView)findViewById(R.id.share_qzone);
		shareTxWeiboImg = (ImageView)findViewById(R.id.share_txweibo);
		shareSinaWeiboImg = (ImageView)findViewById(R.id.share_sinaweibo);
		shareWechatmomentsImg = (ImageView)findViewById(R.id.share_wechatmoments);
		publishBtnLayout = (LinearLayout)findViewById(R.id.title_right_btn);
		
		contentTxt = (EditText)findViewById(R.id.share_context);
		contentLenTxt = (TextView) findViewById(R.id.lenth_text);
		photoImg = (ImageView)findViewById(R.id.publish_photo);
		routeNameTxt = (TextView) findViewById(R.id.routename);
		currAddressTxt = (TextView)findViewById(R.id.common_current_loc);
		
		travelTypeHorizontalView=(HorizontalListView) findViewById(R.id.travel_type_list);
		contentTypeHorizontalView=(HorizontalListView) findViewById(R.id.select_content_type_list);
	}
	
	public CityDataDAO getRouteDataDAO() {
		// Created on first use and reused afterwards.
		if(routeDataDAO == null){
			routeDataDAO = new CityDataDAO(CommonDBHelper.getInstance(this));
		}
		return routeDataDAO;
	}

	@Override
	protected void init() {
		// Clears any bitmap left in the static field by an earlier instance before a camera entry
		// loads a new one.
		sourcePhotoBitmap = null;
		ShareSDK.initSDK(this);
		 
		// Created before PublishShareAction so the share action can use the same manager, with any
		// state saved across a configuration change restored.
		mAsyncTaskManager = new AsyncTaskManager(this, this, getResources().getString( R.string.common_notice_title ), false);
		mAsyncTaskManager.setMessage(getResources().getString(R.string.publish_add_travel_type_loading));
		mAsyncTaskManager.restoreInstance( getLastNonConfigurationInstance() );
		
		shareAction = new PublishShareAction(this,baseApplication,mAsyncTaskManager);
		
		routeNameTxt.setText(baseApplication.currentRouteDetail.getName());
		userId = baseApplication.getUserMainInfo().getUserId();
		// The route service depends on the current city and the route's traffic way, so it must
		// exist before station lists or station lookups are used.
		routeService = RouteServiceFactory.createService(this,baseApplication, baseApplication.currentCity.getCode(), baseApplication.currentRouteDetail.getTrafficWay());
		
		mChooseFastPublishAdapter=new com.bravavex.app.adapter.post.fast.FastPublishAdapter(this,baseApplication);
		mPublishTravelTypeAdapter = new PublishTravelTypeAdapter(this,trafficeTypeItemsList);
		travelTypeHorizontalView.bindAdapter(mPublishTravelTypeAdapter);
		

		//加载出行类型
		loadTrafficTypeList();
		//加载用户的第三方绑定
		shareAction.loadHzUserBindList();

		//选择发表内容
		mPublishContentTypeAdapter = new PublishContentTypeAdapter(baseApplication,this);
		contentTypeHorizontalView.bindAdapter(mPublishContentTypeAdapter);
		
		//计数值
		UserUtils.setLengthTip(this, contentLenTxt, ConfigCons.V_POST_CONTENT_LEN, "");
		
		//跳转来源
		fromCode = getIntent().getIntExtra(FROM_KEY, FROM_POST_CAMEAR);
		// Camera entries arrive with an "imagePath" extra, which is loaded and shown at once. Text
		// entries and unknown codes both map to the shoot category.
		if(fromCode == FROM_POST_CAMEAR){
			photoLocationPath = getIntent().getStringExtra("imagePath");
			sourcePhotoBitmap = BitmapSaveUtil.loadBitmap(photoLocationPath, baseApplication);
			photoImg.setImageBitmap(sourcePhotoBitmap);
			contentType=PostCategory.WITH_SHOOT.getValue();
		}else if(fromCode==FROM_POST_TEXT){
			contentType=PostCategory.WITH_SHOOT.getValue();
		}else if(fromCode==FROM_POST_HELP){
			contentType=PostCategory.NEED_HELP.getValue();
		}else if(fromCode==FROM_POST_GOOD_DEEDS){
			contentType=PostCategory.GOOD_DEEDS.getValue();
		}else if(fromCode==FROM_POST_REALTIME){
			contentType=PostCategory.REALTIME_TRAFFIC.getValue();
		}else if(fromCode==FROM_POST_COMPLAIN){
			contentType=PostCategory.COMPLAIN.getValue();
		}else{
			contentType=PostCategory.WITH_SHOOT.getValue();
		}
		
		setContentHitVal();
		initContentTypeSelectItem();
		// Location starts last, after contentType and the hint are set.
		location();
	}

	public void location(){
		LocCallBack locCallBack = new LocCallBack() {

			@Override
			public void locCallBack(String errMsg) {
				if(!StringUtil.isEmpty( errMsg ) ){
					showTopToast( errMsg);
				}
			}

			@Override
			public void initTrainStaionCallBack(String errMsg, RouteDetail route,
					List<TrainStation> list) {
			}

			@Override
			public void initBusStaionCallBack(String errMsg, RouteDetail routeDetail,
					List<String> list) {
			}

			@Override
			public void setAddressCallBack(String address){
				publishAddress = address;
			}

			@Override
			public void setSiteNameCallBack(String siteName) {
				setSiteNameByLocBack(siteName);
			}
		};
		
		LocationHelp locationHelp=new LocationHelp(this,baseApplication);
		// Results arrive through the callback: the address is stored for the post, and the site
		// name is passed to setSiteNameByLocBack.
		locationHelp.location(ActionType.PUBLISH,1,0,true,"",true,locCallBack);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		//获取复取相机返回的图片地址
		if(resultCode == RESULT_OK && requestCode==REQUEST_CODE_CAMERA){
			PhotoShowActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
			Intent mIntent;
			mIntent = new Intent(PublishActivity.this, PhotoShowActivity.class);
			mIntent.putExtra(FROM_KEY, REQUEST_CODE_CAMERA);
			startActivityForResult(mIntent, REQUEST_CODE_CAMERA_PRETTIFY);
		}else if(resultCode==RESULT_OK && (requestCode==REQUEST_CODE_PRETTIFY||requestCode==REQUEST_CODE_CAMERA_PRETTIFY)){
			photoLocationPath = data.getStringExtra("imagePath");
			sourcePhotoBitmap = BitmapSaveUtil.loadBitmap(photoLocationPath, baseApplication);
			photoImg.setImageBitmap(sourcePhotoBitmap);
		} else if(requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
			photoLocationPath = "";
			sourcePhotoBitmap = null;
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_main_left: //返回
				// Each clickable view registered in setListener is dispatched by id; the four
				// share icons toggle a platform in shareAction by its platform name.
				back();
				break;
			case R.id.content_fast_publish: // 快捷发表
				chooseFashPublish();
				break;
			case R.id.publish_content_site_button: // 选择对应站点
				chooseRouteStation();
				break;
			case R.id.title_right_btn: // 发表
				publishOnClick();
				break;
			case R.id.publish_photo: // 照片
				photoOnClick();
				break;
			case R.id.share_sinaweibo: // 分享到新浪微博
				shareAction.choosePlatform(SinaWeibo.NAME);
				break;
			case R.id.share_txweibo: // 分享到腾讯微博
				shareAction.choosePlatform(TencentWeibo.NAME);
				break;
			case R.id.share_qzone: // 分享到QQ空间
				shareAction.choosePlatform(QZone.NAME);
				break;
			case R.id.share_wechatmoments: // 分享到微信朋友圈
				shareAction.choosePlatform(WechatMoments.NAME);
				break;
		}
	}
	 
	@Override
	protected void onCreate( Bundle savedInstanceState ){
		// Order matters: the layout must be set before views are found, and views must exist
		// before listeners and init run.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_add_layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//隐藏输入法
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap lives in a static field, so it is released here, or it would outlive this
		// screen.
		sourcePhotoBitmap = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first dismisses the station/add-type dialog if one exists, then runs back(). The
		// method always returns false without calling super, so default key handling is not run
		// from here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(chooseStationDialog !=null){
				chooseStationDialog.dismiss();
			}
			back();
		}
		return false;
	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		// Cancelled tasks are ignored. Casts and get() failures are caught and logged, so a
		// malformed result only skips the UI update.
		if(!task.isCancelled()){
			try {
				if(task instanceof SaveTrafficTypeTask){
					// A SaveTrafficTypeTask result is a list holding the result code at index 0 and the
					// TrafficTypeItem at index 1.
					@SuppressWarnings("unchecked")
					List<Object> objects = (List<Object>)task.get();
					int resultCode = (Integer)objects.get(0);
					TrafficTypeItem trafficTypeItem = (TrafficTypeItem)objects.get(1);
					
					if(resultCode == ResultCode.SUCCESS.getValue()){
						// The saved item is inserted two places from the end of the list, and that
						// index becomes the selection; the dialog held in chooseStationDialog is
						// then closed.
						trafficeTypeItemsList.add(trafficeTypeItemsList.size()-2, trafficTypeItem);
						mPublishTravelTypeAdapter.addItem(trafficTypeItem);
						mPublishTravelTypeAdapter.setSelectedIndex(trafficeTypeItemsList.size() - 2);
						mPublishTravelTypeAdapter.notifyDataSetChanged();
						travelTypeHorizontalView.setSelection(trafficeTypeItemsList.size() - 2);
						chooseStationDialog.dismiss();
				 	} else if(resultCode == ResultCode.TRAVELTYPE_EXIST.getValue()){
				 		showTopToast(getString(R.string.publish_travel_type_repeat_tip));
						// On a duplicate, the adapter is reset and the list reloaded so the screen
						// matches what the server holds.
						mPublishTravelTypeAdapter.reset();
						//刷新成后台的数据
						loadTrafficTypeList();
				 	} else{
				 		showTopToast(getString(R.string.publish_add_travel_type_fail));
				 	}
				}else if(task instanceof PlatUserBindTask){
					// Bind results for third-party accounts are handed to the share action, which
					// started that task.
					shareAction.bindHzUserCallBack(task);
				}
			} catch (Exception e) {
				Logger.error(TAG ,"", e);
			}
		}
	}
	
	
	@Override
	protected void setListener() {
		mCurrSiteName.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		publishBtnLayout.setOnClickListener(this);
		shareSinaWeiboImg.setOnClickListener(this);
		shareTxWeiboImg.setOnClickListener(this);
		shareWechatmomentsImg.setOnClickListener(this);
		shareQzoneImg.setOnClickListener(this);
		photoImg.setOnClickListener(this);
		mBtnFashPublish.setOnClickListener(this);
		
		//出行类型选择
		travelTypeHorizontalView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					travelTypeOnClick(position);
				}
		});
		//内容类型选择
		contentTypeHorizontalView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				contentTypeOnClick(position);
			}
		});
		contentLenTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		//计数值
		contentTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// Updates the length counter on every edit against V_POST_CONTENT_LEN; init sets
				// its initial value for empty text.
				UserUtils.setLengthTip(PublishActivity.this, contentLenTxt, ConfigCons.V_POST_CONTENT_LEN, text);
			}
		});
	}
	
	/**
	 * 返回的地址
	 * @param position
	 */
	public void stationNameOnClick(int position,boolean isBtnOK) {
		// Tapping the already selected station only closes the dialog. Otherwise the index, the
		// list highlight and the button text change; the button text is what getPublishPost and
		// publishOnClick later read.
		if (stationAdapter.getCurrentIndex() == position) {
			chooseStationDialog.dismiss();
		} else {
			stationAdapter.setCurrentIndex(position);
			stationAdapter.notifyDataSetChanged();
			if(isBtnOK){//如果是确定按钮 list 反转
				mSiteList.setSelection(position -1);
			}
			mCurrSiteName.setText(stationAdapter.getCurrentName());
			chooseStationDialog.dismiss();
		}
	}
}
