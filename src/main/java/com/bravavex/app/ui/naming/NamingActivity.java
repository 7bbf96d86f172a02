/*
 * Collects a naming order on one screen and submits it in two server steps: first a fee quote,
 * then the paid order. The user picks a naming type in a dialog: 1, 2 or 3, labelled route, home
 * page and start screen. They then choose cities or routes through NamingChooseRouteHelp, set a
 * start and end hour on six PickerViews, and enter a title, a text or link, and (for link content)
 * logo or start-screen images taken through CameraActivity and PhotoPrettifyActivity. okOnClick
 * validates everything, then either asks for a pay password to be set or runs PlaceOrder, which
 * quotes the fee and opens either a top-up dialog or a six-digit password dialog. The sixth digit
 * posts message 1 to mHandler, which runs saveNamingInfo2Server and MyTask to upload images and
 * submit. Selection lists carrying status flags, static bitmaps cleared in onDestroy, and the
 * canOk/userCancel flags are shared by the UI callbacks and the AsyncTasks.
 */
package com.bravavex.app.ui.naming;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.constant.route.RouteType;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.naming.NamingCityRoute;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.naming.NamingServer;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.mypay.MyPayPasswordSetActivity;
import com.bravavex.app.ui.mypay.MyPayPayActivity;
import com.bravavex.app.ui.naming.help.NamingChooseRouteHelp;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.widget.timepicker.PickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下单冠名
 * 
 */
public class NamingActivity extends BaseActivity implements OnClickListener {
	
	/**
	 *标记
	 **/
	private final String TAG = "NamingActivity";


	/**
	 * Both back controls reach onClick and call finish(); when tintManager is set, findViewById
	 * gives backLayout2 the themed icon and shows the second title bar.
	 */
	private RelativeLayout backLayout;
	private RelativeLayout backLayout2;
	
	/**
	 *冠名类型定义 
	 **/
	private RelativeLayout namingTypeLayout;
	/**
	 * Shows the type label that setNamingType writes for types 1, 2 and 3.
	 */
	private TextView namingTypeTxt;
	
	/**
	 *冠名线路定义  
	 **/
	private RelativeLayout chooseRouteLayout;
	/**
	 * chooseRouteTxt is the row caption, switched between a routes label and a cities label by
	 * setNamingType; chooseRouteNameTxt holds the summary that setNamingRouteContent builds.
	 */
	private TextView chooseRouteTxt;
	private TextView chooseRouteNameTxt;
	
	/**
	 *冠名标题定义 
	 **/
	private EditText namingTitleEt;
	
	/**
	 *冠名内容定义  
	 ***/
	private RelativeLayout contentTypeLayout;
	/**
	 * setContentType marks the active option by giving its image option_2 and the other one
	 * option_1.
	 */
	private RelativeLayout contentTypeTextLayout;
	private ImageView contentTypeTextImg;
	private RelativeLayout contentTypeWebLayout;
	private ImageView contentTypeWebImg;
	/**
	 * namingContentEt does double duty: it holds the display text when namingContentType is 1 and
	 * the link address when it is 2, and okOnClick and showContentToWeb read it accordingly.
	 */
	EditText namingContentEt;
	private TextView showWebTxt;
	private TextView contentTxt;
	/**
	 * contentLen is made visible only while namingContentEt holds non-blank text (see
	 * setListener), and clicking it clears that field through deleteEtContent.
	 */
	TextView contentLen;
	
	/**
	 *冠名链接定义  
	 ***/
	private RelativeLayout namingUrlLayout;
	/**
	 * namingUrlEt is the separate optional link field; its layout is visible only in text content
	 * mode.
	 */
	private TextView showUrlWebTxt;
	private EditText namingUrlEt;
	
	/**
	 *冠名线路定义  
	 ***/
	private RelativeLayout namingRouteInfoLayout;
	/**
	 * Holds the two logo images and their preview link; setContentType shows it only for link
	 * content with naming type 1 or 2.
	 */
	private TextView showPicWebTxt;
	ImageView logoImg;
	ImageView logoImg2;
	
	/**
	 *冠名启动屏定义  
	 ***/
	private RelativeLayout namingStartInfoLayout;
	/**
	 * Start-screen image inside namingStartInfoLayout, which setNamingType shows only for type 3.
	 */
	ImageView startImg;
	
	/**
	 *冠名时间选择定义 
	 **/
	private PickerView pvFromM;
	private PickerView pvFromD;
	private PickerView pvFromH;
	private PickerView pvToM;
	private PickerView pvToD;
	private PickerView pvToH;
	
	/**
	 * The confirm control is a TextView even though its name says layout; its click goes to
	 * okOnClick.
	 */
	private TextView okLayout;
	
	/**
	 * 时间列表
	 */
	private final List<String> dToList = new ArrayList<String>();
	/**
	 * 时间列表
	 */
	private final List<String> dFromList = new ArrayList<String>();
	
	/**
	 * Filled by initCityList with one entry per city whose father code is not 0. Status 1 marks a
	 * selected city for type 2, and the current city starts out selected.
	 */
	private final List<NamingCityRoute> mainCityList = new ArrayList<NamingCityRoute>();
	/**
	 * Created at the end of init, after the lists exist. It is given the lists and reports back
	 * through a listener that only redraws the summary.
	 */
	private NamingChooseRouteHelp chooseRouteHelp;
	
	/**
	 * Top-up prompt built once in openNoCoinDialog and reused; only its message text changes
	 * between shows.
	 */
	Dialog dialog;
	/**
	 * 来源类型
	 */
	private int fromType;
	/**
	 * City entries for type 1, built apart from mainCityList so each type keeps its own selection.
	 * Status 1 means the whole city; otherwise the route statuses in routeCityMap decide. None
	 * start selected.
	 */
	private final List<NamingCityRoute> routeCityList = new ArrayList<NamingCityRoute>();
	/**
	 * Maps a city code to its own copies of that city's routes, built by initCityRoute. A city
	 * whose source list was empty maps to an empty list, which the isEmpty checks treat the same
	 * as no entry.
	 */
	private final Map<Long, List<NamingCityRoute>> routeCityMap = new HashMap<Long, List<NamingCityRoute>>();
	
	/**
	 * Route passed in the intent extra "routeDetail"; may be null, and with fromType 1 it
	 * preselects that route in the current city.
	 */
	private RouteDetail routeDetail;
	
	/**
	 * Code of baseApplication.currentCity as read in init, or null when there is none; the
	 * Long.equals comparisons then match nothing, so nothing is preselected.
	 */
	Long cityCode;
	/**
	 * Starts at 0 so that init's setNamingType(1) passes the inequality check and lays out the
	 * screen; afterwards it holds 1, 2 or 3.
	 */
	private int namingType;
	/**
	 * 1 for text and 2 for link content, set only through setContentType; it is still 0 when init
	 * first calls setNamingType.
	 */
	private int namingContentType;
	/**
	 * okOnClick fills these three after trimming the inputs; saveNamingInfo2Server copies them
	 * into MyTask.
	 */
	private String namingTitle;
	private String namingContent;
	private String namingUrl;
	/**
	 * Set by checkCityRoutes each time the user confirms and sent with both the fee quote and the
	 * order.
	 */
	private int routeCount;
	
	/**
	 * False from placeOrder until PlaceOrder's result arrives or the loading dialog is cancelled;
	 * while false, okOnClick only shows a wait message. MyTask does not touch it.
	 */
	boolean canOk = true;
	/**
	 * Months are 1 to 12 and hours 0 to 23, as offered by the pickers. No picker edits a year, so
	 * startYear and endYear keep the values initDateTime computed.
	 */
	private int startYear;
	int startMonth;
	int startDay;
	int startHour;
	private int endYear;
	int endMonth;
	int endDay;
	int endHour;
	
	/**
	 * Cleared while UpLoadPic runs so that further preview taps are ignored; UpLoadPic sets it
	 * back before checking userCancel.
	 */
	boolean canPicWebShow = true;
	
	/**
	 * The three bitmaps are static, so all instances share them. They are set through the static
	 * setters below and by onActivityResult, read by the validators and upload code, and cleared
	 * by the preview discard buttons and onDestroy.
	 */
	static Bitmap sourceLogoPhotoBitmap;
	static Bitmap sourceStartPhotoBitmap;
	static Bitmap sourceLogo2PhotoBitmap;
	
	/**
	 * Set by the loading dialog's cancel callback; PlaceOrder, MyTask and UpLoadPic check it in
	 * onPostExecute and drop their result. placeOrder and the image preview path reset it to
	 * false.
	 */
	boolean userCancel;
	/**
	 * Reused while open; the close and discard buttons null it so the next preview builds a fresh
	 * dialog.
	 */
	Dialog photoPreviewDialog;
	/**
	 * An ID stays blank until uploadNamingImage stores the key it uploaded under; a non-blank ID
	 * is reused, so the same bitmap is not uploaded twice. Every path that replaces a logo bitmap
	 * blanks its ID.
	 */
	String logoPhotoId;
	String logoPhotoLocationPath;
	String logo2PhotoId;
	String logo2PhotoLocationPath;
	/**
	 * The start image has a path but no stored ID, so MyTask uploads it again on each submission.
	 */
	String startPhotoLocationPath;
	/**
	 * Built once; xlIv, syIv and qdIv are re-marked on every show to reflect the current type.
	 */
	Dialog chooseNamingTypeDialog;
	/**
	 * Built lazily by openPasswordPage, which also calls initInputDialog once to bind the fields
	 * below.
	 */
	Dialog InputPasswordDialog;
	private TextView moneyTxt;
	/**
	 * Six indicators, one per typed password character, toggled by setInputNum.
	 */
	private TextView num1,num2,num3,num4,num5,num6;// 隐藏密码
	EditText etPassword;
	/**
	 * Raw typed password, kept to at most six characters by the TextWatcher; saveNamingInfo2Server
	 * sends only its md5.
	 */
	String passWord;
	
	// 图片选择截图类型
	private static final int REQUEST_CODE_CAMERA = 1;
	/**
	 * Camera requests 1, 4 and 7 are started here, and an OK result relaunches
	 * PhotoPrettifyActivity with 3, 6 or 9. Codes 2, 5 and 8 are matched in onActivityResult but
	 * not started in this class.
	 */
	private static final int REQUEST_CODE_PRETTIFY = 2;
	private static final int REQUEST_CODE_CAMERA_PRETTIFY = 3;
	private static final int REQUEST_CODE_START_CAMERA = 4;
	private static final int REQUEST_CODE_START_PRETTIFY = 5;
	private static final int REQUEST_CODE_START_CAMERA_PRETTIFY = 6;
	private static final int REQUEST_CODE_LOGO_CAMERA = 7;
	private static final int REQUEST_CODE_LOGO_PRETTIFY = 8;
	private static final int REQUEST_CODE_LOGO_CAMERA_PRETTIFY = 9;

	/**
	 * Created lazily by showHideLoadingDialog together with its cancel callback.
	 */
	private LoadingDialog dialogUtil;
	private ImageService fileServer;
	
	private NamingServer namingServer;
	
	/**
	 * Fee stored by openPasswordPage so that mHandler can pass it on once the sixth digit arrives.
	 */
	int namingAllCoin;
	MessageDialog successDialog;
	
	/**
	 * A new MessageDialog is built on every showSetPassWordDialog call.
	 */
	MessageDialog mSetPwdDialog;
	private TextView coinTxt;
	
	/**
	 * 密码输入完成后提交订单
	 */
	private Handler mHandler = new Handler() {

		/**
		 * 消息分发
		 */
		@Override
		public void handleMessage(Message msg) {

			try {
				// A Handler created with no Looper argument is bound to the thread that builds the
				// activity, so this runs on the UI thread even though setInputNum posts to it from
				// a text callback.
				final int messageId = msg.what;
				switch (messageId) {
                    // Message 1 comes from setInputNum when the sixth digit appears: the password
                    // dialog closes and the order is sent with the fee quoted by PlaceOrder.
                    case 1:
                		InputPasswordDialog.dismiss();
                		saveNamingInfo2Server(namingAllCoin);

                    	break;
					default:
					    break;
				}
				
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	
	/**
	 * 检查城市线路
	 * @return
	 */
	private boolean checkCityRoutes() {
		// Starts true so that type 3, which has no city or route choice, passes with routeCount 0.
		boolean rv = true;
		
		try {
			// Type 1 adds up routes: a selected city counts its own route count, and otherwise
			// each selected route in routeCityMap counts 1. Example: city A selected with route
			// count 12, plus city B with 3 routes ticked, gives 15.
			if(namingType == 1){
				int count = 0;
				
				if(!CollectionUtils.isEmpty(routeCityList)){
					// A city with status 1 but a route count of 0 falls into the else branch and
					// is counted route by route.
					for(NamingCityRoute nc:routeCityList){
						if(nc.getStatus() == 1 && nc.getRouteCount() > 0){
							count = count + nc.getRouteCount();
						} else {
							// A city with no route list adds 1 only for the preselected route of
							// the current city when the screen was opened with fromType 1.
							List<NamingCityRoute> nrs = routeCityMap.get(nc.getCityCode());
							
							if(!CollectionUtils.isEmpty(nrs)){
								for(NamingCityRoute nr:nrs){
									if(nr.getStatus() == 1){
										count++;
									}
								}
							} else {
								if(fromType == 1 && nc.getCityCode().equals(cityCode) && routeDetail != null){
									count++;
								}
							}
						}
						
					}
				}
				
				routeCount = count;
				
				if(routeCount == 0){
					showCenterToast("请选择冠名城市");
					rv = false;
				} 
			} else if(namingType == 2){
				int count = 0;
				
				if(!CollectionUtils.isEmpty(mainCityList)){
					for(NamingCityRoute nc:mainCityList){
						if(nc.getStatus() == 1){
							count++;
						}
					}
				}
				
				routeCount = count;
				if(routeCount == 0){
					showCenterToast("请选择冠名城市");
					rv = false;
				} 
			} else {
				routeCount = 0;
			}
		} catch (Exception e) {
			// Any failure while counting resets the count and blocks the order.
			routeCount = 0;
			LogUtil.logError(TAG, "检查冠名城市线路", e);
			rv = false;
		}
		
		return rv;
	}
	
	/**
	 * 检查时间
	 */
	final long checkNamingTime(){
		// Returns the length of the naming period in whole hours; 0 means rejected, which
		// okOnClick treats as invalid. The now values are computed but do not enter the result.
		long days = 0l;
		
		try {
			Calendar cale = Calendar.getInstance();
			int nowYear = cale.get(Calendar.YEAR);
			int nowMonth = cale.get(Calendar.MONTH) + 1;
			int nowDay = cale.get(Calendar.DATE) + 1;
			int nowHour = cale.get(Calendar.HOUR_OF_DAY);
			String nowTime = getTime(nowYear, nowMonth, nowDay, nowHour);
			long nowMillis = DateUtils.parseHourMillis(nowTime);
			String startTime = getTime(startYear, startMonth, startDay, startHour);
			long startMillis = DateUtils.parseHourMillis(startTime);
			String endTime = getTime(endYear, endMonth, endDay, endHour);
			long endMillis = DateUtils.parseHourMillis(endTime);
			
			// Equal start and end also fail, because a zero-length period would return 0.
			if(startMillis >= endMillis){
				showCenterToast("结束时间必须大于开始时间");
			} else {
				// Both times are whole hours, so dividing by 3,600,000 ms is exact. Example: start
				// at hour 22 and end at hour 2 the next day is 14,400,000 ms, which gives 4.
				days = (endMillis - startMillis) / (60 * 60 * 1000);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "检查冠名时间", e);
		}
		
		return days;
	}
	
	/**
	 * 选择冠名路线
	 */
	private void chooseNamingRoute(){
		// The callback ignores its counts and only rebuilds the summary, which reads the statuses
		// held in the lists.
		ResultListener<Integer> namingChooseRouteListener = new ResultListener<Integer>(){
			@Override
			public void onResult(int failCount, int successCount, Integer object) {
				setNamingRouteContent();
			}
		};
		
		// Type 3 has no route row (setNamingType hides it), so there is nothing to open.
		if(namingType == 1){
			chooseRouteHelp.show(routeCityList, routeCityMap, namingChooseRouteListener);
		} else if(namingType == 2){
			chooseRouteHelp.showChooseCity(mainCityList, namingChooseRouteListener);
		}
	}
	
	private void deleteEtContent() {
		// Setting empty text fires the setListener watcher, which hides contentLen again.
		namingContentEt.setText("");
	}
	
	/**
	 * 获取数据
	 * @return
	 */
	private String getDataResource(){
		// Builds a JSON array of objects with keys "c" (city code) and "rs". Returns "" for type
		// 3, for an empty list, or when building fails.
		if(namingType == 1){
			if(!CollectionUtils.isEmpty(routeCityList)){
				try {
					JSONArray ja = new JSONArray();
					
					for(NamingCityRoute nc:routeCityList){
						// For a whole city "rs" holds the number 0. Unlike checkCityRoutes, status
						// 1 alone decides this here, without looking at the city's route count.
						if(nc.getStatus() == 1){
							JSONObject jo = new JSONObject();
							jo.put("c", nc.getCityCode());
							jo.put("rs", 0);
							ja.put(jo);
						} else {
							// For a partial city "rs" is a string of the selected route codes.
							// Example: routes 7 and 9 give {"c":code,"rs":"7,9"}.
							List<NamingCityRoute> nrs = routeCityMap.get(nc.getCityCode());
							
							if(!CollectionUtils.isEmpty(nrs)){
								String routeCodes = "";
								int count = 0;
								
								for(NamingCityRoute nr:nrs){
									if(nr.getStatus() == 1){
										count++;
										
										// Only the first selected code is written without a
										// leading comma.
										if(count == 1){
											routeCodes = routeCodes + nr.getRouteCode();
										} else {
											routeCodes = routeCodes + "," + nr.getRouteCode();
										}
									}
								}
								
								// A city with no selected routes produces no entry.
								if(count > 0 && !StringUtils.isBlank(routeCodes)){
									JSONObject jo = new JSONObject();
									jo.put("c", nc.getCityCode());
									jo.put("rs", routeCodes);
									ja.put(jo);
								}
							} else {
								// Without a route list for the city, only the route passed in by
								// intent is sent, and only for the current city when fromType is
								// 1.
								if(fromType == 1 && routeDetail != null && nc.getCityCode().equals(cityCode)){
									JSONObject jo = new JSONObject();
									jo.put("c", cityCode);
									jo.put("rs", routeDetail.getCode());
									ja.put(jo);
								}
							}
						}
						
					}
					
					return ja.toString();
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		} else if(namingType == 2){
			// Type 2 sends every selected city with "rs" 0; unselected cities are left out.
			if(!CollectionUtils.isEmpty(mainCityList)){
				try {
					JSONArray ja = new JSONArray();
					
					for(NamingCityRoute nc:mainCityList){
						if(nc.getStatus() == 1){
							JSONObject jo = new JSONObject();
							jo.put("c", nc.getCityCode());
							jo.put("rs", 0);
							ja.put(jo);
						}
					}
					
					return ja.toString();
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		}
		
		// Reached for type 3, for empty lists, and when the JSON building throws.
		return "";
	}
	
	/**
	 * 获取文件服务器
	 * @return
	 */
	final ImageService getFileServer(){
		// Created on first use; uploadNamingImage calls this from the AsyncTask background
		// threads.
		if(fileServer == null){
			fileServer = new ImageService(this);
		}
		
		return fileServer;
	}
	
	/**
	 * 获取图片字符串
	 * @param pm1
	 * @param pv1
	 * @param pm2
	 * @param pv2
	 * @return
	 */
	final String getImages(int pm1, String pv1, int pm2, String pv2){
		// Builds a JSON array of objects with keys "t" (the pm value) and "m" (the pv value),
		// skipping any pair whose value is blank. So MyTask's start-screen call, whose second
		// value is null, yields a one-element array. Returns "" if building fails.
		String rv = "";
		JSONArray ja;
		
		try {
			ja = new JSONArray();
			
			if(!StringUtils.isBlank(pv1)){
				JSONObject jo = new JSONObject();
				jo.put("t", pm1);
				jo.put("m", pv1);
				ja.put(jo);
			}
			
			if(!StringUtils.isBlank(pv2)){
				JSONObject jo = new JSONObject();
				jo.put("t", pm2);
				jo.put("m", pv2);
				ja.put(jo);
			}
			
			rv = ja.toString();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		
		return rv;
	}
	
	/**
	 * 获取冠名服务
	 */
	final NamingServer getNamingServer() {
		if(namingServer == null){
			namingServer = new NamingServer(this);
		}
		
		return namingServer;
	}
	
	/**
	 * 获取时间
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @return
	 */
	private String getTime(int year, int month, int day, int hour){
		// Joins year, month, day and hour into one string, padding each value below 10 with a
		// leading zero. Example: year Y, 3, 5, 7 becomes Y followed by "030507". DateUtils parses
		// this form back into hour-precision times.
		String rv = String.valueOf(year);
			
		if(month < 10){
			rv = rv + "0";
		}
		
		rv = rv + String.valueOf(month);
		
		if(day < 10){
			rv = rv + "0";
		}
		
		rv = rv + String.valueOf(day);
		
		if(hour < 10){
			rv = rv + "0";
		}
		
		rv = rv + String.valueOf(hour);
		
		return rv;
	}
	
	/**
	 * 获取所有城市
	 */
	private void initCityList(){
		// With no cached route cities it starts CommonDataService.loadAll and leaves both lists
		// empty; in this class initCityList runs only from init, so this screen does not pick up
		// the loaded data.
		if(CollectionUtils.isEmpty(baseApplication.getAllRouteCities())){
			new CommonDataService(this).loadAll(baseApplication);
		} else {
			// Both lists are cleared before refilling, so a repeated call gives no duplicates.
			mainCityList.clear();
			routeCityList.clear(); 
			
			for(RouteCity rc:baseApplication.getAllRouteCities()){
				// Skips null entries and any city whose father code is 0.
				if(rc != null && !rc.getFatherCode().equals(0l)){
					// Two separate objects per city, so ticking a city for one naming type does
					// not tick it for the other.
					NamingCityRoute nc = new NamingCityRoute();
					NamingCityRoute drc = new NamingCityRoute();
					nc.setCityCode(rc.getCode());
					drc.setCityCode(rc.getCode());
					nc.setName(rc.getName());
					drc.setName(rc.getName());
					
					drc.setType(1);
					nc.setType(1);
					
					// Only the type 2 copy is preselected for the current city; type 1
					// preselection is done per route in initCityRoute.
					if(rc.getCode().equals(cityCode)){
						nc.setStatus(1);
					}
					
					this.mainCityList.add(nc);
					routeCityList.add(drc);
				}
			}
		}
	}
	
	/**
	 * 获取城市所有线路
	 */
	private void initCityRoute(){
		// Copies every route from baseApplication.namingCityRoutes into new objects with type 2,
		// so the status changes made on this screen stay off the shared app data. Any exception is
		// logged and the map is left as far as it got.
		try {
			if(!CollectionUtils.isEmpty(baseApplication.namingCityRoutes)){
				List<NamingCityRoute> ns;
				
				// This loop variable shadows the cityCode field; the field is reached through
				// this.cityCode below.
				for(Long cityCode:baseApplication.namingCityRoutes.keySet()){
					List<NamingCityRoute> rs = baseApplication.namingCityRoutes.get(cityCode);
					
					ns = new ArrayList<NamingCityRoute>();  
					
					if(!CollectionUtils.isEmpty(rs)){
						for(NamingCityRoute r:rs){
							NamingCityRoute nr = new NamingCityRoute();
							nr.setCityCode(r.getCityCode());
							nr.setRouteCode(r.getRouteCode());
							nr.setName(r.getName());
							
							nr.setType(2);
							// Marks only the route whose code equals routeDetail's code, inside
							// the current city, when the screen was opened with fromType 1.
							if(fromType == 1 && routeDetail != null && cityCode.equals(this.cityCode) && nr.getRouteCode().equals(routeDetail.getCode())){
								nr.setStatus(1);
							}
							
							ns.add(nr);
						}
					}
					
					// Stores a list even when the source list is empty or null.
					routeCityMap.put(cityCode, ns);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 初始化日期时间
	 */
	private void initDateTime(){
		// Fills the pickers and the start and end fields. Start is tomorrow at the current hour
		// and end is one hour later, and each day list matches its month's length. The picker
		// listeners write back into the fields and refresh the route summary.
		try {
			dFromList.clear();
			
			List<String> mFromList = new ArrayList<String>();  
			
			for(int i = 1; i <= 12; i++){
				mFromList.add(String.valueOf(i));
			}
			
			List<String> hFromList = new ArrayList<String>();
			
			for(int i = 0; i <= 23; i++){
				hFromList.add(String.valueOf(i));
			}
			
			List<String> longList = null;
			// Months of 31 days; the short list holds the 30-day months, and February gets 29 in
			// leap years (divisible by 4 but not 100, or divisible by 400) and 28 otherwise.
			String[] longs = {"1", "3", "5", "7", "8", "10", "12"};
			List<String> shortList = null;
			String[] shorts = {"4", "6", "9", "11"};
			int days = 28;

			longList = Arrays.asList(longs);
			shortList = Arrays.asList(shorts);
			
			Calendar calendar = Calendar.getInstance();
			// 默认从明天的当前小时开始
			calendar.add(Calendar.DATE, 1);
			// Calendar.add has already rolled the month and year, so adding a day on the last day
			// of a month gives day 1 of the next month.
			startYear = calendar.get(Calendar.YEAR);
			startMonth = calendar.get(Calendar.MONTH) + 1;
			startDay = calendar.get(Calendar.DATE);
			startHour = calendar.get(Calendar.HOUR_OF_DAY);
			
			// A day count for the start month; dFromList's size is what resetDateTime later
			// compares against.
			if(longList.contains(String.valueOf(startMonth))){
				days = 31;
			} else if(shortList.contains(String.valueOf(startMonth))){
				days = 30;
			} else if((startYear % 4 == 0 && startYear % 100 != 0) || (startYear % 400 == 0)){
				days = 29;
			}
			
			for(int i = 1; i <= days; i++){
				dFromList.add(String.valueOf(i));
			}
			
			pvFromM.setData(mFromList);
			pvFromD.setData(dFromList);
			pvFromH.setData(hFromList);
			pvFromM.setSelected(String.valueOf(startMonth));
			pvFromD.setSelected(String.valueOf(startDay));
			pvFromH.setSelected(String.valueOf(startHour));
			
			// Only the month listeners call resetDateTime, because only a month change can alter
			// the number of days offered.
			pvFromM.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(boolean forThread, String text) {
					startMonth = Integer.parseInt(text);
					
					resetDateTime();
					
					setNamingRouteContent();
				}
			});
			
			// Day and hour changes just store the value; they are not range-checked against the
			// end here, which is left to checkNamingTime.
			pvFromD.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(boolean forThread, String text) {
					startDay = Integer.parseInt(text);
					
					setNamingRouteContent();
				}
			});
			
			pvFromH.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(boolean forThread, String text) {
					startHour = Integer.parseInt(text);
					
					setNamingRouteContent();
				}
			});
			
			// The end time is derived by adding one hour to the parsed start, so rollover past
			// midnight, a month end or a year end is handled by the date library. Example: start
			// day d at hour 23 gives end day d+1 at hour 0.
			Date nowDate = DateUtils.parseHour(getTime(startYear, startMonth, startDay, startHour));
			nowDate = DateUtils.addHours(nowDate, 1);
			Locale locale = Locale.getDefault();
			GregorianCalendar gc = new GregorianCalendar(locale);
			
			// If parsing failed, the end falls back to the current time.
			if(nowDate == null){
				nowDate = new Date();
			}
			
			gc.setTime(nowDate);
			
			// GregorianCalendar months are 0-based, hence the +1, matching the 1 to 12 picker
			// values.
			endYear = gc.get(Calendar.YEAR);
			endMonth = gc.get(Calendar.MONTH) + 1;
			endDay = gc.get(Calendar.DAY_OF_MONTH);
			endHour = gc.get(Calendar.HOUR_OF_DAY);
			days = 28;
			
			if(longList.contains(String.valueOf(endMonth))){
				days = 31;
			} else if(shortList.contains(String.valueOf(endMonth))){
				days = 30;
			} else if((endYear % 4 == 0 && endYear % 100 != 0) || (endYear % 400 == 0)){
				days = 29;
			}
			
			// dToList is not cleared first, so this relies on initDateTime running once, from
			// init.
			for(int i = 1; i <= days; i++){
				dToList.add(String.valueOf(i));
			}
			
			List<String> mToList = new ArrayList<String>();  
			
			for(int i = 1; i <= 12; i++){
				mToList.add(String.valueOf(i));
			}
			
			List<String> hToList = new ArrayList<String>();
			
			for(int i = 0; i <= 23; i++){
				hToList.add(String.valueOf(i));
			}
			
			pvToM.setData(mToList);
			pvToD.setData(dToList);
			pvToH.setData(hToList);
			pvToM.setSelected(String.valueOf(endMonth));
			pvToD.setSelected(String.valueOf(endDay));
			pvToH.setSelected(String.valueOf(endHour));
			
			pvToM.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(boolean forThread, String text) {
					endMonth = Integer.parseInt(text);
					
					resetDateTime();
					
					setNamingRouteContent();
				}
			});
			
			pvToD.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(boolean forThread, String text) {
					endDay = Integer.parseInt(text);
					
					setNamingRouteContent();
				}
			});
			
			pvToH.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(boolean forThread, String text) {
					endHour = Integer.parseInt(text);
					
					setNamingRouteContent();
				}
			});
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Binds the password dialog views once; openPasswordPage calls it only right after building
	 * the dialog.
	 */
	private void initInputDialog() {
		etPassword = (EditText) InputPasswordDialog.findViewById(R.id.et_password);
		num1 = (TextView) InputPasswordDialog.findViewById(R.id.num_1);
		num2 = (TextView) InputPasswordDialog.findViewById(R.id.num_2);
		num3 = (TextView) InputPasswordDialog.findViewById(R.id.num_3);
		num4 = (TextView) InputPasswordDialog.findViewById(R.id.num_4);
		num5 = (TextView) InputPasswordDialog.findViewById(R.id.num_5);
		num6 = (TextView) InputPasswordDialog.findViewById(R.id.num_6);
		TextView forgetPassword = (TextView) InputPasswordDialog.findViewById(R.id.forget_password_txt);
		forgetPassword.setVisibility(View.VISIBLE);
		TextView headerText = (TextView) InputPasswordDialog.findViewById(R.id.inputpassword_header_txt);
		TextView tips1 = (TextView) InputPasswordDialog.findViewById(R.id.inputpassword_tip_txt);
		moneyTxt = (TextView) InputPasswordDialog.findViewById(R.id.inputpassword_money_txt);
		RelativeLayout closeLayout = (RelativeLayout) InputPasswordDialog.findViewById(R.id.inputpassword_close_tit_layout);
		// Text show type 1 selects one set of size dimensions and any other value selects the
		// second set.
		if (DataCacheUtil.getTxtShowType(NamingActivity.this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), headerText, R.dimen.pay_headerText2);
			StringUtils.setTextSizeFromDimen(getResources(), tips1, R.dimen.pay_tips12);
			StringUtils.setTextSizeFromDimen(getResources(), moneyTxt, R.dimen.pay_tips14);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), headerText, R.dimen.pay_headerText);
			StringUtils.setTextSizeFromDimen(getResources(), tips1, R.dimen.pay_tips1);
			StringUtils.setTextSizeFromDimen(getResources(), moneyTxt, R.dimen.pay_tips13);
		}
		etPassword.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			// Each change updates the indicators; setting the field to "" in openPasswordPage
			// passes through here and hides all six.
			public void afterTextChanged(Editable s) {
				passWord = s.toString();
				// Up to six characters drive setInputNum, and the sixth triggers submission.
				// Longer input is cut to six in passWord without reaching setInputNum again.
				if(passWord.length()<=6){
					setInputNum(passWord.length());
				}else{
					passWord = passWord.substring(0, 6);
				}
			}
		});
		closeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputPasswordDialog.dismiss();
			}
		});
	}
	
	/**
	 * 图片点击事件
	 * @param type 1/2(Logo/车辆Logo)
	 */
	private void logoPhotoOnClick(int type){
		// With an existing bitmap the tap opens a preview; otherwise it goes to the camera. Logo 1
		// uses REQUEST_CODE_CAMERA and logo 2 uses REQUEST_CODE_LOGO_CAMERA, so onActivityResult
		// can tell the two slots apart.
		if(type == 1){
			if(sourceLogoPhotoBitmap != null){
				photoPreview(1);
			} else {
				// 拍照
				Intent intent1 = new Intent(NamingActivity.this, CameraActivity.class);
				intent1.putExtra("FROM_CODE", CameraActivity.FROM_NAMING_LOGO_IMG);
				startActivityForResult(intent1, REQUEST_CODE_CAMERA);
			}
		} else if(type == 2){
			if(sourceLogo2PhotoBitmap != null){
				photoPreview(2);
			} else {
				// 拍照
				Intent intent1 = new Intent(NamingActivity.this, CameraActivity.class);
				intent1.putExtra("FROM_CODE", CameraActivity.FROM_NAMING_LOGO2_IMG);
				startActivityForResult(intent1, REQUEST_CODE_LOGO_CAMERA);
			}
		}
	}
	
	/**
	 * 确定
	 */
	private void okOnClick(){
		// The checks run in order and stop at the first failure: order in progress, cities or
		// routes, time span, title, content, images, then the password flag.
		if(!canOk){
			showCenterToast("正在下单，请稍后...");
		} else {
			// checkCityRoutes also stores routeCount, which placeOrder sends.
			if(!checkCityRoutes()){
				return;
			}
			// 0 hours means either end is not after start or the check failed; checkNamingTime has
			// already shown a toast in the first case.
			if(checkNamingTime() == 0l){
				return;
			}
			namingTitle = namingTitleEt.getText().toString().trim();
			
			if(StringUtils.isBlank(namingTitle)){
				showCenterToast("请输入冠名标题");
				return;
			}
			
			// The limit is 60 as measured by StringUtils.byteLength, while the toast speaks of 30
			// Chinese characters.
			if(StringUtils.byteLength(namingTitle) > 60){
				showCenterToast("冠名标题不能超过30个汉字");
				return;
			}
			
			// In text mode either the content or the link may be empty, but not both.
			if(namingContentType == 1){
				namingContent = namingContentEt.getText().toString().trim();
				namingUrl = namingUrlEt.getText().toString().trim();
				
				if(StringUtils.isBlank(namingContent) && StringUtils.isBlank(namingUrl)){
					showCenterToast("请输入冠名内容或冠名链接");
					return;
				} else if(!StringUtils.isBlank(namingUrl)) {
					if(namingUrl.indexOf("http://") != 0 && namingUrl.indexOf("https://") != 0 ){
						namingUrl = "http://" + namingUrl;
					}
				}
			} else {
				// In link mode the content text is blank and the link comes from namingContentEt,
				// not namingUrlEt.
				namingContent = "";
				namingUrl = namingContentEt.getText().toString().trim();
				
				if(StringUtils.isBlank(namingUrl)){
					showCenterToast("请输入冠名链接");
					return;
				} else if(namingUrl.indexOf("http://") != 0 && namingUrl.indexOf("https://") != 0 ){
					namingUrl = "http://" + namingUrl;
				}
				
				// Types 1 and 2 need both logos with a stored path and a bitmap, at exactly
				// 160×100 and 60×30 pixels; type 3 needs only the start image.
				if(namingType == 1 || namingType == 2){
					if(StringUtils.isBlank(logoPhotoLocationPath) || sourceLogoPhotoBitmap == null){
						showCenterToast("请选择(160*100)大小的Logo图片");
						return;
					}
					
					if(StringUtils.isBlank(logo2PhotoLocationPath) || sourceLogo2PhotoBitmap == null){
						showCenterToast("请选择(60*30)大小的车辆Logo图片");
						return;
					}
					
					// Sizes are checked in pixels on the bitmap as decoded, so a 320×200 image is
					// rejected.
					int width = sourceLogoPhotoBitmap.getWidth();
					int height = sourceLogoPhotoBitmap.getHeight();
					
					if(width != 160 || height != 100){
						showCenterToast("请选择(160*100)大小的Logo图片");
						return;
					}
					
					width = sourceLogo2PhotoBitmap.getWidth();
					height = sourceLogo2PhotoBitmap.getHeight();
					
					if(width != 60 || height != 30){
						showCenterToast("请选择(60*30)大小的车辆Logo图片");
						return;
					}
				} else {
					if(StringUtils.isBlank(startPhotoLocationPath) || sourceStartPhotoBitmap == null){
						showCenterToast("请上传启动屏显示图片");
						return;
					}
				}
			}
			
			// Users whose pwdFlag is 0 are sent to set a password and have to confirm again
			// afterwards; everyone else goes on to the fee quote.
			if(baseApplication.getUserInfo().getPwdFlag() == 0){
				showSetPassWordDialog();
			} else {
				placeOrder();
			}
		}
	}
	
	final void openNoCoinDialog(int allMoney) {
		// The balance shown is the one PlaceOrder has just stored in the user info.
		String coin = "(冠名费用为:"+allMoney+"车币，您当前帐户车币余额:"+baseApplication.getUserInfo().getCoin()+")";
		// The dialog and its listeners are built only once; later calls just replace the message
		// and show it.
		if (dialog == null){
			dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			
			if(DataCacheUtil.getTitleStyle(NamingActivity.this) > 1){
				DataCacheUtil.setTranslucentStatus(dialog);
			}
			
			dialog.setContentView(R.layout.message_dialog_custom);
			TextView ok = (TextView)dialog.findViewById(R.id.OK);
			TextView cancel = (TextView)dialog.findViewById(R.id.Cancel);
			coinTxt = (TextView)dialog.findViewById(R.id.context);
			// Confirming opens the top-up screen and closes the prompt; the order is not resumed.
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					toPay();
					dialog.dismiss();
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			coinTxt.setText(coin);
			dialog.show();
		}else{
			coinTxt.setText(coin);
			dialog.show();
		}
		
	}
	
	final void openPasswordPage(int allMoney) {
		// The fee must be stored before the dialog can finish, because mHandler reads
		// namingAllCoin when the sixth digit arrives.
		namingAllCoin = allMoney;
		if (InputPasswordDialog == null){
			InputPasswordDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			
			if(DataCacheUtil.getTitleStyle(NamingActivity.this) > 1){
				DataCacheUtil.setTranslucentStatus(InputPasswordDialog);
			}
			
			InputPasswordDialog.setContentView(R.layout.activity_inputpassword);
			initInputDialog();
		}
		String money = String.valueOf(allMoney) + "车币";
		moneyTxt.setText(money);
		// Clearing the field and passWord resets the indicators, so a reopened dialog never starts
		// with digits from an earlier attempt.
		etPassword.setText("");
		passWord = "";
		// ADJUST_RESIZE makes the window shrink for the soft keyboard so the digit row stays
		// visible.
		InputPasswordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputPasswordDialog.show();
				
	}

	/**
	 * 图片预览
	 */
	private void photoPreview(int type){
		// Type 1 and 2 preview the two logos and any other value previews the start image. The
		// content view is set on every call, so the buttons are rebound to the type of this call.
		if(photoPreviewDialog == null){
			photoPreviewDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			
			if(DataCacheUtil.getTitleStyle(NamingActivity.this) > 1){
				DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
			}
		}
		
		// Setting the layout again also discards the listeners from any previous preview.
		photoPreviewDialog.setContentView(R.layout.naming_photo_preview_layout);
		
		ImageView img = (ImageView)photoPreviewDialog.findViewById(R.id.img);
		TextView tv1 = (TextView)photoPreviewDialog.findViewById(R.id.tv1);
		TextView tv2 = (TextView)photoPreviewDialog.findViewById(R.id.tv2);
		TextView tv3 = (TextView)photoPreviewDialog.findViewById(R.id.tv3);
		TextView tv4 = (TextView)photoPreviewDialog.findViewById(R.id.tv4);
		
		View tranView=photoPreviewDialog.findViewById(R.id.transparent_view);
		// 全透视
		View tranView2=photoPreviewDialog.findViewById(R.id.transparent_view2);
		
		// With tintManager set, the second transparent bar takes the navigation colour and two
		// buttons get the themed icon.
		if(tintManager != null){
			tranView.setVisibility(View.GONE);
			tranView2.setVisibility(View.VISIBLE);
			DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
			tranView2.setBackgroundColor(DataCacheUtil.getNavColorA(NamingActivity.this));//改颜色
			tv4.setBackgroundResource(DataCacheUtil.getIconResA(NamingActivity.this));//改返回图标
			tv3.setBackgroundResource(DataCacheUtil.getIconResA(NamingActivity.this));
		} 
		
		if(DataCacheUtil.getTxtShowType(NamingActivity.this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), tv1, R.dimen.c_dialog_txt1_2);
			StringUtils.setTextSizeFromDimen(getResources(), tv3, R.dimen.c_dialog_txt1_2);
			StringUtils.setTextSizeFromDimen(getResources(), tv2, R.dimen.c_dialog_txt1_2);
			StringUtils.setTextSizeFromDimen(getResources(), tv4, R.dimen.c_dialog_txt1_2);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), tv1, R.dimen.c_dialog_txt1);
			StringUtils.setTextSizeFromDimen(getResources(), tv3, R.dimen.c_dialog_txt1);
			StringUtils.setTextSizeFromDimen(getResources(), tv2, R.dimen.c_dialog_txt1);
			StringUtils.setTextSizeFromDimen(getResources(), tv4, R.dimen.c_dialog_txt1);
		}
		
		// The image shown is read from the static bitmaps at call time.
		if(type == 1){
			img.setImageBitmap(sourceLogoPhotoBitmap);
		} else if(type == 2){
			img.setImageBitmap(sourceLogo2PhotoBitmap);
		} else {
			img.setImageBitmap(sourceStartPhotoBitmap);
		}
		
		photoPreviewDialog.show();
		
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
			}
		});
		
		// tv1 discards the current image, ID and path for this slot, then reopens the camera with
		// the same request code as a first capture, so the normal camera-then-prettify chain
		// follows.
		tv1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type == 1){
					logoPhotoId = "";
					logoPhotoLocationPath = "";
					sourceLogoPhotoBitmap = null;
				} else if(type == 2){
					logo2PhotoId = "";
					logo2PhotoLocationPath = "";
					sourceLogo2PhotoBitmap = null;
				} else {
					startPhotoLocationPath = "";
					sourceStartPhotoBitmap = null;
				}
				
				photoPreviewDialog.dismiss();

				// 拍照
				Intent intent = null;
				if(type == 1){
					intent = new Intent(NamingActivity.this, CameraActivity.class);
					intent.putExtra("FROM_CODE", CameraActivity.FROM_NAMING_LOGO_IMG);
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				} else if(type == 2){
					intent = new Intent(NamingActivity.this, CameraActivity.class);
					intent.putExtra("FROM_CODE", CameraActivity.FROM_NAMING_LOGO2_IMG);
					startActivityForResult(intent, REQUEST_CODE_LOGO_CAMERA);
				} else {
					intent = new Intent(NamingActivity.this, CameraActivity.class);
					intent.putExtra("FROM_CODE", CameraActivity.FROM_NAMING_START_IMG);
					startActivityForResult(intent, REQUEST_CODE_START_CAMERA);
				}
			}
		});
		
		// tv3 sends the current bitmap back to PhotoPrettifyActivity with the prettify request
		// code, and onActivityResult handles the result like a fresh capture.
		tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();

				int requestCode;
				Intent intent;
				
				if(type == 1){
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourceLogoPhotoBitmap);
					intent = new Intent(NamingActivity.this, PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", 2);
					intent.putExtra("fromType", 1);
					requestCode = REQUEST_CODE_CAMERA_PRETTIFY;
					startActivityForResult(intent, requestCode);
				} else if(type == 2){
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourceLogo2PhotoBitmap);
					intent = new Intent(NamingActivity.this, PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", 2);
					intent.putExtra("fromType", 1);
					requestCode = REQUEST_CODE_LOGO_CAMERA_PRETTIFY;
					startActivityForResult(intent, requestCode);
				} else {
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourceStartPhotoBitmap);
					intent = new Intent(NamingActivity.this, PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", 2);
					intent.putExtra("fromType", 1);
					requestCode = REQUEST_CODE_START_CAMERA_PRETTIFY;
					startActivityForResult(intent, requestCode);
				}
			}
		});
		
		// tv2 only closes the preview; nulling the field makes the next preview build a new
		// dialog.
		tv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
				photoPreviewDialog = null;
			}
		});
		
		// tv4 discards the image for this slot without retaking, leaving it empty until the user
		// taps the image again.
		tv4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type == 1){
					logoPhotoId = "";
					logoPhotoLocationPath = "";
					sourceLogoPhotoBitmap = null;
				} else if(type == 2){
					logo2PhotoId = "";
					logo2PhotoLocationPath = "";
					sourceLogo2PhotoBitmap = null;
				} else {
					startPhotoLocationPath = "";
					sourceStartPhotoBitmap = null;
				}
				photoPreviewDialog.dismiss();
				photoPreviewDialog = null;
			}
		});
	}
	
	/**
	 * 下单
	 */
	private void placeOrder(){
		// All values are copied into locals before the task starts, so edits made while the quote
		// is pending do not change the request. Title, content and images are not part of the
		// quote.
		String userId = baseApplication.getUserInfo().getUserId();
		int namingType = this.namingType;
		int namingContentType = this.namingContentType;
		String startTime = getTime(startYear, startMonth, startDay, startHour);
		String endTime = getTime(endYear, endMonth, endDay, endHour);
		String dataResource = getDataResource();
		int routeCount = this.routeCount;
		// Both codes may be null when the app has no current city or location.
		Long currCityCode = baseApplication.currentCity==null?null:baseApplication.currentCity.getCode();
		Long co = baseApplication.currentLocation==null?null:baseApplication.currentLocation.getCurrCityCode();
		
		// userCancel is cleared for this run and canOk is set to false to block a second order
		// until the result or a cancel arrives.
		userCancel = false;
		canOk = false;
		
		showHideLoadingDialog(true, "正在下单，请稍候...");

		// Runs on TaskExecutors.EXECUTOR rather than AsyncTask's default serial queue.
		new PlaceOrder(userId, namingType, namingContentType, startTime, endTime, dataResource, routeCount, currCityCode, co).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 设置天列表
	 */
	final void resetDateTime(){
		// Called after a month change. It recomputes the day count for the start and end months,
		// rebuilds a day list only when its size differs, and pulls the chosen day down to the
		// month's last day. Example: start day 31 with the month changed to 4 gives 30 days, a
		// list of 1 to 30, and startDay 30.
		String[] longs = {"1", "3", "5", "7", "8", "10", "12"};
		String[] shorts = {"4", "6", "9", "11"};
		List<String> longList = Arrays.asList(longs);
		List<String> shortList = Arrays.asList(shorts);
		
		int days = 28;
		
		if(longList.contains(String.valueOf(startMonth))){
			days = 31;
		} else if(shortList.contains(String.valueOf(startMonth))){
			days = 30;
		} else if((startYear % 4 == 0 && startYear % 100 != 0) || (startYear % 400 == 0)){
			days = 29;
		}
		
		// Equal sizes mean the current list already fits, so the picker keeps its selection.
		if(dFromList.size() != days){
			// The day is clamped before the list is rebuilt, so setSelected is given a value that
			// exists in the new list.
			if(startDay > days){
				startDay = days;
			}
			
			dFromList.clear();
			
			for(int i = 1; i <= days; i++){
				dFromList.add(String.valueOf(i));
			}
			
			pvFromD.setData(dFromList);
			pvFromD.setSelected(String.valueOf(startDay));
		}
		
		days = 28;
		
		if(longList.contains(String.valueOf(endMonth))){
			days = 31;
		} else if(shortList.contains(String.valueOf(endMonth))){
			days = 30;
		} else if((endYear % 4 == 0 && endYear % 100 != 0) || (endYear % 400 == 0)){
			days = 29;
		}
		
		// The same rule applies to the end date independently; no check keeps the end after the
		// start here.
		if(dToList.size() != days){
			if(endDay > days){
				endDay = days;
			}
			
			dToList.clear();
			
			for(int i = 1; i <= days; i++){
				dToList.add(String.valueOf(i));
			}
			
			pvToD.setData(dToList);
			pvToD.setSelected(String.valueOf(endDay));
		}
	}
	
	/**
	 * 保存冠名信息
	 */
	final void saveNamingInfo2Server(int allMoney){
		// Runs from mHandler once the sixth digit is in. It copies the current fields and the md5
		// of the password into MyTask, so nothing the user edits afterwards affects this
		// submission.
		String startTime = getTime(startYear, startMonth, startDay, startHour);
		String endTime = getTime(endYear, endMonth, endDay, endHour);
		String dataResource = getDataResource();
		// Only the hash leaves this method; the raw passWord stays in the field.
		String pwd = StringUtils.md5(passWord);
		String namingTitle = this.namingTitle;
		String content = this.namingContent;
		String url = this.namingUrl;
		int namingType = this.namingType;
		int contentType = this.namingContentType;
		int rc = this.routeCount;
		showHideLoadingDialog(true, "正在提交订单，请稍候...");

		// canOk is left unchanged, so the confirm button stays active while MyTask runs.
		new MyTask(startTime, endTime, dataResource, pwd, namingTitle, content, url, namingType, contentType, rc, allMoney)
				.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * @param sourceLogo2PhotoBitmap the sourceLogo2PhotoBitmap to set
	 */
	public static void setCameraBackLogo2Bitmap(Bitmap sourceLogo2PhotoBitmap) {
		// onActivityResult hands whatever these setters stored to PhotoPrettifyActivity when the
		// matching camera request returns OK.
		NamingActivity.sourceLogo2PhotoBitmap = sourceLogo2PhotoBitmap;
	}

	/**
	 * @param sourceLogoPhotoBitmap the sourceLogoPhotoBitmap to set
	 */
	public static void setCameraBackLogoBitmap(Bitmap sourceLogoPhotoBitmap) {
		NamingActivity.sourceLogoPhotoBitmap = sourceLogoPhotoBitmap;
	}
	
	/**
	 * @param sourceStartPhotoBitmap the sourceStartPhotoBitmap to set
	 */
	public static void setCameraBackStartBitmap(Bitmap sourceStartPhotoBitmap) {
		NamingActivity.sourceStartPhotoBitmap = sourceStartPhotoBitmap;
	}
	
	/**
	 * 设置内容类型
	 * @param type (1/2 文字/网页)
	 */
	private void setContentType(int type){
		// Stores the mode and updates the screen for it. The link field and logo block are
		// mutually exclusive: text mode shows the separate URL field, and link mode shows the
		// logos unless the type is 3.
		namingContentType = type;
		
		if(namingContentType == 1){
			showWebTxt.setVisibility(View.GONE);
			contentTypeTextImg.setBackgroundResource(R.drawable.option_2);
			contentTypeWebImg.setBackgroundResource(R.drawable.option_1);
			namingContentEt.setHint("请输入冠名内容");
			contentTxt.setText("显示内容:");
			namingUrlLayout.setVisibility(View.VISIBLE);
			namingRouteInfoLayout.setVisibility(View.GONE);
		} else {
			// In link mode the preview link next to the content field becomes visible, because
			// that field now holds the address.
			contentTypeTextImg.setBackgroundResource(R.drawable.option_1);
			contentTypeWebImg.setBackgroundResource(R.drawable.option_2);
			showWebTxt.setVisibility(View.VISIBLE);
			namingContentEt.setHint("请输入链接地址");
			contentTxt.setText("链接地址:");
			namingUrlLayout.setVisibility(View.GONE);
			// Type 3 uses the start-screen image instead of logos, so the logo block stays hidden.
			if(namingType == 3){
				namingRouteInfoLayout.setVisibility(View.GONE);
			} else {
				namingRouteInfoLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	final void setInputNum(int i) {
		// All six are hidden first, then the first i are shown. Example: i = 3 shows num1 to num3.
		num1.setVisibility(View.INVISIBLE);
		num2.setVisibility(View.INVISIBLE);
		num3.setVisibility(View.INVISIBLE);
		num4.setVisibility(View.INVISIBLE);
		num5.setVisibility(View.INVISIBLE);
		num6.setVisibility(View.INVISIBLE);
		if (i > 0) {
			num1.setVisibility(View.VISIBLE);
		}
		if (i > 1) {
			num2.setVisibility(View.VISIBLE);
		}
		if (i > 2) {
			num3.setVisibility(View.VISIBLE);
		}
		if (i > 3) {
			num4.setVisibility(View.VISIBLE);
		}
		if (i > 4) {
			num5.setVisibility(View.VISIBLE);
		}
		// Only the sixth character sends message 1; mHandler then closes the dialog and submits.
		if (i > 5) {
			num6.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * 设置冠名路线文字
	 */
	final void setNamingRouteContent(){
		// Builds the route or city summary for the selection row. Type 1 lists cities, whole or
		// with up to three route names. Type 2 joins the selected city names. Type 3 writes an
		// empty string. Errors are logged and the old text stays.
		try {
			String content = "";
			
			if(namingType == 1){
				// When a route was passed in and the current city has no route list in
				// routeCityMap, the current city name and that route's name come first.
				if(fromType == 1 && routeDetail != null){
					boolean b = false;
					
					// b becomes true when the current city has its own route list, whose statuses
					// then carry the preselected route.
					if(!CollectionUtils.isEmpty(routeCityMap)){
						List<NamingCityRoute> nrs = routeCityMap.get(cityCode);
						if(!CollectionUtils.isEmpty(nrs)){
							b = true;
						}
					}
					
					// currentCity is read directly here; any exception, including a missing city,
					// is caught by the outer catch.
					if(!b){
						content = baseApplication.currentCity.getCityName() + "(" + SdCardUtils.formatRoadName(routeDetail.getName()) + ") ";
					}
					
					if(!CollectionUtils.isEmpty(routeCityList)){
						for(NamingCityRoute nc:routeCityList){
							// A whole selected city appears with the all-routes label, but only if
							// it has a route list; a selected city without one adds nothing.
							if(nc.getStatus() == 1){
								List<NamingCityRoute> nrs = routeCityMap.get(nc.getCityCode());
								
								if(!CollectionUtils.isEmpty(nrs)){
									content = content + nc.getName() + "(全部线路) ";
								}
							} else {
								List<NamingCityRoute> nrs = routeCityMap.get(nc.getCityCode());
								
								if(!CollectionUtils.isEmpty(nrs)){
									int count = 0;
									String cContent = nc.getName() + "(";
									
									for(NamingCityRoute r:nrs){
										// At most three names are gathered and the loop stops at
										// the fourth iteration, so exactly three selections also
										// end with "...)". Example: routes a, b selected gives
										// "City(a,b) ", and a, b, c, d gives "City(a,b,c...) ".
										if(count < 3){
											if(r.getStatus() == 1){
												count++;
												if(count == 1){
													cContent = cContent + SdCardUtils.formatRoadName(r.getName());
												} else {
													cContent = cContent + "," + SdCardUtils.formatRoadName(r.getName());
												}
											}
										} else {
											break;
										}
									}
									
									if(count > 0){
										// Cities where no route is ticked are left out of the text
										// entirely.
										if(count >= 3){
											cContent = cContent + "...)";
										} else {
											cContent = cContent + ")";
										}
										
										cContent = cContent + " ";
										content = content + cContent;
									}
								}
							}
						}
					}
				} else if(!CollectionUtils.isEmpty(routeCityList)){
					// The same formatting as above, without the leading current-city entry, for
					// screens not opened from a route.
					for(NamingCityRoute nc:routeCityList){
						if(nc.getStatus() == 1){
							List<NamingCityRoute> nrs = routeCityMap.get(nc.getCityCode());
							
							if(!CollectionUtils.isEmpty(nrs)){
								content = content + nc.getName() + "(全部线路) ";
							}
						} else {
							List<NamingCityRoute> nrs = routeCityMap.get(nc.getCityCode());
							
							if(!CollectionUtils.isEmpty(nrs)){
								int count = 0;
								String cContent = nc.getName() + "(";
								
								for(NamingCityRoute r:nrs){
									if(count < 3){
										if(r.getStatus() == 1){
											count++;
											if(count == 1){
												cContent = cContent + SdCardUtils.formatRoadName(r.getName());
											} else {
												cContent = cContent + "," + SdCardUtils.formatRoadName(r.getName());
											}
										}
									} else {
										break;
									}
								}
								
								if(count > 0){
									if(count >= 3){
										cContent = cContent + "...)";
									} else {
										cContent = cContent + ")";
									}
									
									cContent = cContent + " ";
									content = content + cContent;
								}
							}
						}
					}
				}
				
				// An empty result shows a prompt to choose routes instead of a blank row.
				if(StringUtils.isBlank(content)){
					content = "请选择冠名线路";
				}
			} else if(namingType == 2){
				// Type 2 joins the selected city names with commas, in list order.
				if(!CollectionUtils.isEmpty(mainCityList)){
					int count = 0;
					
					String cs = "";
					
					for(NamingCityRoute nc:mainCityList){
						if(nc.getStatus() == 1){
							count++;
							
							if(count == 1){
								cs = cs + nc.getName();
							} else {
								cs = cs + "," + nc.getName();
							}
						}
					}
					
					content = cs;
				}
				
				if(StringUtils.isBlank(content)){
					content = "请选择冠名城市";
				}
			}
			
			// For type 3 this writes an empty string, but the row is hidden by setNamingType.
			chooseRouteNameTxt.setText(content);
		} catch (Exception e) {
			LogUtil.logError(TAG, "设置冠名线路内容", e);
		}
	}
	
	
	private void setTextSize() {
		// Picks one of two sets of text sizes by DataCacheUtil.getTxtShowType, and sets the picker
		// maximum size to 16 dip for type 1 and 18 dip otherwise.
		TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10,tv11,tv12,tv13,tv14,tv15,tv16,tv17,tv18,tv19;
		
		tv1 = (TextView)findViewById(R.id.title_name);
		tv2 = (TextView)findViewById(R.id.headerText);
		tv3 = (TextView)findViewById(R.id.tv_when);
		tv4 = (TextView)findViewById(R.id.choose_route_txt);
		tv5 = (TextView)findViewById(R.id.tv_to);
		tv6 = (TextView)findViewById(R.id.tv_timeH_to);
		tv7 = (TextView)findViewById(R.id.tv_content1);
		// contentTxt is bound only here, so findViewById must call setTextSize before init calls
		// setContentType.
		contentTxt = (TextView)findViewById(R.id.content_txt);
		tv8 = (TextView)findViewById(R.id.contentTypeTextTxt);
		tv9 = (TextView)findViewById(R.id.contentTypeWebTxt);
		tv10 = (TextView)findViewById(R.id.tv_timeM_from);
		tv11 = (TextView)findViewById(R.id.tv_timeD_from);
		tv12 = (TextView)findViewById(R.id.tv_timeD_to);
		tv13 = (TextView)findViewById(R.id.tv_timeH_from);
		tv14 = (TextView)findViewById(R.id.tv_timeM_to);
		tv15 = (TextView)findViewById(R.id.tv_banned);
		tv16 = (TextView)findViewById(R.id.tv_car_logo_txt);
		tv17 = (TextView)findViewById(R.id.tv_logo_txt);
		tv18 = (TextView)findViewById(R.id.tv_time_from);
		tv19 = (TextView)findViewById(R.id.tv_time_to);
		
		if(DataCacheUtil.getTxtShowType(NamingActivity.this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), tv1, R.dimen.top_name2);
			StringUtils.setTextSizeFromDimen(getResources(), tv2, R.dimen.top_name2);
			StringUtils.setTextSizeFromDimen(getResources(), tv3, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), tv4, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), tv5, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), tv6, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), tv7, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), tv8, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), tv9, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), tv10, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), tv11, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), tv12, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), tv13, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), tv14, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), tv15, R.dimen.naming_tv);
			StringUtils.setTextSizeFromDimen(getResources(), namingTypeTxt, R.dimen.naming_content_txt);
			StringUtils.setTextSizeFromDimen(getResources(), chooseRouteNameTxt, R.dimen.naming_content_txt);
			StringUtils.setTextSizeFromDimen(getResources(), tv16, R.dimen.naming_content_txt);
			StringUtils.setTextSizeFromDimen(getResources(), tv17, R.dimen.naming_content_txt);
			StringUtils.setTextSizeFromDimen(getResources(), tv18, R.dimen.naming_time_txt);
			StringUtils.setTextSizeFromDimen(getResources(), tv19, R.dimen.naming_time_txt);
			StringUtils.setTextSizeFromDimen(getResources(), namingTitleEt, R.dimen.naming_content_txt);
			StringUtils.setTextSizeFromDimen(getResources(), namingContentEt, R.dimen.naming_contet_txt);
			StringUtils.setTextSizeFromDimen(getResources(), showWebTxt, R.dimen.naming_contet_txt);
			StringUtils.setTextSizeFromDimen(getResources(), contentLen, R.dimen.naming_len_txt);
			pvFromM.setmMaxTextSizeDip(16);
			pvFromD.setmMaxTextSizeDip(16);
			pvFromH.setmMaxTextSizeDip(16);
			pvToM.setmMaxTextSizeDip(16);
			pvToD.setmMaxTextSizeDip(16);
			pvToH.setmMaxTextSizeDip(16);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), tv1, R.dimen.top_name);
			StringUtils.setTextSizeFromDimen(getResources(), tv2, R.dimen.top_name);
			StringUtils.setTextSizeFromDimen(getResources(), tv3, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), tv4, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), tv5, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), tv6, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), tv7, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), tv8, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), tv9, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), tv10, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), tv11, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), tv12, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), tv13, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), tv14, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), tv15, R.dimen.naming_tv2);
			StringUtils.setTextSizeFromDimen(getResources(), namingTypeTxt, R.dimen.naming_content_txt2);
			StringUtils.setTextSizeFromDimen(getResources(), chooseRouteNameTxt, R.dimen.naming_content_txt2);
			StringUtils.setTextSizeFromDimen(getResources(), tv16, R.dimen.naming_content_txt2);
			StringUtils.setTextSizeFromDimen(getResources(), tv17, R.dimen.naming_content_txt2);
			StringUtils.setTextSizeFromDimen(getResources(), tv18, R.dimen.naming_time_txt2);
			StringUtils.setTextSizeFromDimen(getResources(), tv19, R.dimen.naming_time_txt2);
			StringUtils.setTextSizeFromDimen(getResources(), namingTitleEt, R.dimen.naming_content_txt2);
			StringUtils.setTextSizeFromDimen(getResources(), namingContentEt, R.dimen.naming_contet_txt2);
			StringUtils.setTextSizeFromDimen(getResources(), showWebTxt, R.dimen.naming_contet_txt2);
			StringUtils.setTextSizeFromDimen(getResources(), contentLen, R.dimen.naming_len_txt2);
			pvFromM.setmMaxTextSizeDip(18);
			pvFromD.setmMaxTextSizeDip(18);
			pvFromH.setmMaxTextSizeDip(18);
			pvToM.setmMaxTextSizeDip(18);
			pvToD.setmMaxTextSizeDip(18);
			pvToH.setmMaxTextSizeDip(18);
		}
		
	}
	
	/**
	 * Bound when the type dialog is first built and reused to mark the current type on each show.
	 */
	private ImageView xlIv;
	private ImageView syIv;
	private ImageView qdIv;
	/**
	 * 显示 冠名类型选择对话框
	 */
	private void showChooseNamingTypeDialog(){
		// Built once with its listeners; later calls only refresh the marks and show it.
		if(chooseNamingTypeDialog == null){
			chooseNamingTypeDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			
			if(DataCacheUtil.getTitleStyle(this) > 1){
				DataCacheUtil.setTranslucentStatus(chooseNamingTypeDialog);
			}
			
			chooseNamingTypeDialog.setContentView(R.layout.public_dialog_addbus);
			
			RelativeLayout xlLayout = (RelativeLayout)chooseNamingTypeDialog.findViewById(R.id.xianluoption_layout);
			RelativeLayout syLayout = (RelativeLayout)chooseNamingTypeDialog.findViewById(R.id.shouyeoption_layout);
			RelativeLayout qdLayout = (RelativeLayout)chooseNamingTypeDialog.findViewById(R.id.qidongpingoption_layout);
			TextView xlTxt = (TextView)chooseNamingTypeDialog.findViewById(R.id.xianluotxt);
			TextView syTxt = (TextView)chooseNamingTypeDialog.findViewById(R.id.shouyetxt);
			TextView qdTxt = (TextView)chooseNamingTypeDialog.findViewById(R.id.qidongpingtxt);
			xlIv = (ImageView)chooseNamingTypeDialog.findViewById(R.id.xianluoimg);
			syIv = (ImageView)chooseNamingTypeDialog.findViewById(R.id.shouyeimg);
			qdIv = (ImageView)chooseNamingTypeDialog.findViewById(R.id.qidongpingimg);
			
			TextView cancelTxt = (TextView)chooseNamingTypeDialog.findViewById(R.id.cancel);
			TextView cancelTxt2 = (TextView)chooseNamingTypeDialog.findViewById(R.id.cancel2);
			RelativeLayout cancelLayout = (RelativeLayout)chooseNamingTypeDialog.findViewById(R.id.cancel_layout);
			RelativeLayout backLayout2 = (RelativeLayout)chooseNamingTypeDialog.findViewById(R.id.backLayout2);
			
			View tranView=chooseNamingTypeDialog.findViewById(R.id.transparent_view);
			// 全透视
			View tranView2=chooseNamingTypeDialog.findViewById(R.id.transparent_view2);
			// The second transparent bar is used only when the title style is above 1 on KitKat or
			// newer.
			if(DataCacheUtil.getTitleStyle(this)>1&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
				tranView.setVisibility(View.GONE);
				tranView2.setVisibility(View.VISIBLE);
				tranView2.setBackgroundColor(DataCacheUtil.getNavColorA(NamingActivity.this));
				backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(NamingActivity.this));
			}
			if(DataCacheUtil.getTxtShowType(NamingActivity.this) == 1){
				StringUtils.setTextSizeFromDimen(getResources(), cancelTxt, R.dimen.top_name2);
				StringUtils.setTextSizeFromDimen(getResources(), cancelTxt2, R.dimen.top_name2);
				StringUtils.setTextSizeFromDimen(getResources(), xlTxt, R.dimen.naming_tv);
				StringUtils.setTextSizeFromDimen(getResources(), syTxt, R.dimen.naming_tv);
				StringUtils.setTextSizeFromDimen(getResources(), qdTxt, R.dimen.naming_tv);
			}else{
				StringUtils.setTextSizeFromDimen(getResources(), cancelTxt, R.dimen.top_name);
				StringUtils.setTextSizeFromDimen(getResources(), cancelTxt2, R.dimen.top_name);
				StringUtils.setTextSizeFromDimen(getResources(), xlTxt, R.dimen.naming_tv2);
				StringUtils.setTextSizeFromDimen(getResources(), syTxt, R.dimen.naming_tv2);
				StringUtils.setTextSizeFromDimen(getResources(), qdTxt, R.dimen.naming_tv2);
			}
			
			// Each option closes the dialog and calls setNamingType, which does nothing if that
			// type is already active.
			xlLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseNamingTypeDialog.dismiss();
					setNamingType(1);
				}
			});
			
			syLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseNamingTypeDialog.dismiss();
					setNamingType(2);
				}
			});
			
			qdLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseNamingTypeDialog.dismiss();
					setNamingType(3);
				}
			});
			
			cancelLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseNamingTypeDialog.dismiss();
				}
			});
			
			backLayout2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseNamingTypeDialog.dismiss();
				}
			});
			
		}
		
		// All three marks are reset to xk_2 first, so exactly one option shows xk_1; any type
		// other than 1 or 2 marks the third.
		xlIv.setBackgroundResource(R.drawable.xk_2);
		syIv.setBackgroundResource(R.drawable.xk_2);
		qdIv.setBackgroundResource(R.drawable.xk_2);
		
		if(namingType == 1){
			xlIv.setBackgroundResource(R.drawable.xk_1);
		} else if(namingType == 2){
			syIv.setBackgroundResource(R.drawable.xk_1);
		} else {
			qdIv.setBackgroundResource(R.drawable.xk_1);
		}
		
		chooseNamingTypeDialog.show();
	}
	
	/**
	 * 显示内容对应的网页
	 * @param type 1/2(内容/url显示)
	 */
	private void showContentToWeb(int type){
		// Type 1 previews the content field and type 2 previews the separate URL field.
		String url = namingContentEt.getText().toString().trim();
		
		if(type == 2){
			url = namingUrlEt.getText().toString().trim();
		}
		
		if(StringUtils.isBlank(url)){
			showCenterToast("请输入链接地址");
		} else {
			// The scheme is added only for this preview; the field keeps what the user typed.
			if(url.indexOf("http://") != 0 && url.indexOf("https://") != 0 ){
				url = "http://" + url;
			}
			
			// fromType 1 with a url extra asks NamingContentShowActivity to show a page; the image
			// preview uses fromType 2.
			Intent intent = new Intent(this, NamingContentShowActivity.class);
			intent.putExtra("fromType", 1);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
	
	/**
	 * 冠名成功
	 */
	final void showNamingSuccess() {
		// Both buttons close the dialog and finish the activity, whatever their labels say.
		successDialog = new MessageDialog(NamingActivity.this, "提示", "支付成功，请等待审核！", "继续冠名",
				successOkListener, "退出", successCancelListener);
		successDialog.show();
	}
	
	OnClickListener successOkListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			successDialog.dismiss();
			NamingActivity.this.finish();
		}
	};
	
	OnClickListener successCancelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			successDialog.dismiss();
			NamingActivity.this.finish();
		}
	};
	
	
	
	/**
	 * 图片转服务器显示
	 */
	private void showPicToWeb(){
		// Before previewing the logos as a page it applies the same presence and pixel-size checks
		// as okOnClick. It then uploads any logo that has no ID yet, or goes straight to the
		// preview when both IDs exist.
		if(StringUtils.isBlank(logoPhotoLocationPath) || sourceLogoPhotoBitmap == null){
			showCenterToast("请选择Logo图片");
			return;
		}
		
		if(StringUtils.isBlank(logo2PhotoLocationPath) || sourceLogo2PhotoBitmap == null){
			showCenterToast("请选择车辆Logo图片");
			return;
		}
		
		int width = sourceLogoPhotoBitmap.getWidth();
		int height = sourceLogoPhotoBitmap.getHeight();
		
		if(width != 160 || height != 100){
			showCenterToast("请选择(160*100)大小的Logo图片");
			return;
		}
		
		width = sourceLogo2PhotoBitmap.getWidth();
		height = sourceLogo2PhotoBitmap.getHeight();
		
		if(width != 60 || height != 30){
			showCenterToast("请选择(60*30)大小的车辆Logo图片");
			return;
		}
		
		// While UpLoadPic is running the tap is ignored without any message.
		if(canPicWebShow){
			// A blank ID on either logo means uploading first; UpLoadPic reuses any ID that is
			// already set.
			if(StringUtils.isAnyEmpty(new String[] { logoPhotoId, logo2PhotoId })){
				canPicWebShow = false;
				userCancel = false;
				showHideLoadingDialog(true, "正在上传图片");
				new UpLoadPic(namingType).executeOnExecutor(TaskExecutors.EXECUTOR);
			} else {
				showPicToWeb(namingType, getImages(RouteType.ROUTE_TOP.getValue(), logoPhotoId, RouteType.ROUTE_BUS.getValue(), logo2PhotoId));
			}
		}
	}
	
	/**
	 * 图片转服务器显示
	 * @param namingType
	 * @param images
	 */
	final void showPicToWeb(int namingType, String images){
		// Blank images, which getImages returns on failure, open nothing.
		if(!StringUtils.isBlank(images)){
			Intent intent = new Intent(this, NamingContentShowActivity.class);
			intent.putExtra("fromType", 2);
			intent.putExtra("type", namingType);
			intent.putExtra("images", images);
			startActivity(intent);
		}
	}
	
	/**
	 * 启动屏 图片点击事件
	 */
	private void startPhotoOnClick(){
		// Same pattern as the logos: preview an existing image, otherwise capture with
		// REQUEST_CODE_START_CAMERA.
		if(sourceStartPhotoBitmap != null){
			photoPreview(3);
		} else {
			// 拍照
			Intent intent1 = new Intent(NamingActivity.this, CameraActivity.class);
			intent1.putExtra("FROM_CODE", CameraActivity.FROM_NAMING_START_IMG);
			startActivityForResult(intent1, REQUEST_CODE_START_CAMERA);
		}
	}
	
	/**
	 * 开始 设置密码
	 */
	final void startSetPwd() {
		// fromType 1 is passed to the password screen; this class does not check pwdFlag again on
		// return.
		Intent intent=new Intent(this,MyPayPasswordSetActivity.class);
		intent.putExtra("fromType", 1);
		startActivity(intent);
	}
	
	/**
	 * 开始 充值
	 */
	final void toPay() {
		// Opens the top-up screen; the pending order is dropped.
		startActivity(new Intent(this, MyPayPayActivity.class));
	}
	
	// 页面元素初始化
	@Override
	protected void findViewById() {
		// Called by onCreate before init and setListener, which both depend on these views being
		// bound.
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		backLayout2 = (RelativeLayout) findViewById(R.id.backLayout2);
		namingTypeLayout = (RelativeLayout) findViewById(R.id.naming_type_layout);
		namingTypeTxt = (TextView) findViewById(R.id.naming_type_txt);
		chooseRouteLayout = (RelativeLayout) findViewById(R.id.choose_route_layout);
		chooseRouteTxt = (TextView) findViewById(R.id.choose_route_txt);
		chooseRouteNameTxt = (TextView) findViewById(R.id.choose_route_name_txt);
		namingTitleEt = (EditText) findViewById(R.id.naming_title_et);
		contentTypeLayout = (RelativeLayout) findViewById(R.id.naming_content_type_layout);
		contentTypeTextLayout = (RelativeLayout) findViewById(R.id.naming_content_type_text_layout);
		contentTypeTextImg = (ImageView) findViewById(R.id.naming_content_type_text_img);
		contentTypeWebLayout = (RelativeLayout) findViewById(R.id.naming_content_type_web_layout);
		contentTypeWebImg = (ImageView) findViewById(R.id.naming_content_type_web_img);
		namingContentEt = (EditText) findViewById(R.id.naming_content_et);
		showWebTxt = (TextView) findViewById(R.id.show_web_txt);
		contentLen = (TextView) findViewById(R.id.content_len);
		namingUrlLayout = (RelativeLayout) findViewById(R.id.naming_url_layout);
		showUrlWebTxt = (TextView) findViewById(R.id.show_url_web_txt);
		namingUrlEt = (EditText) findViewById(R.id.naming_url_et);
		namingRouteInfoLayout = (RelativeLayout) findViewById(R.id.naming_route_info_layout);
		showPicWebTxt = (TextView) findViewById(R.id.show_pic_web_txt);
		logoImg = (ImageView) findViewById(R.id.logo_img);
		logoImg2 = (ImageView) findViewById(R.id.logo_img2);
		namingStartInfoLayout = (RelativeLayout) findViewById(R.id.naming_start_info_layout);
		startImg = (ImageView) findViewById(R.id.start_img);
		pvFromM = (PickerView)findViewById(R.id.pv_from_m);
		pvFromD = (PickerView)findViewById(R.id.pv_from_d);
		pvFromH = (PickerView)findViewById(R.id.pv_from_h);
		pvToM = (PickerView)findViewById(R.id.pv_to_m);
		pvToD = (PickerView)findViewById(R.id.pv_to_d);
		pvToH = (PickerView)findViewById(R.id.pv_to_h);
		
		okLayout = (TextView) findViewById(R.id.ok_txt);
		
		View tranView=findViewById(R.id.transparent_view);
		// 全透视
		View tranView2=findViewById(R.id.transparent_view2);
		// Same theming rule as in photoPreview: the second bar is used only when tintManager
		// exists.
		if(tintManager != null){
			tranView.setVisibility(View.GONE);
			tranView2.setVisibility(View.VISIBLE);
			tranView2.setBackgroundColor(DataCacheUtil.getNavColorA(NamingActivity.this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(NamingActivity.this));
		}
		
		setTextSize(); 
	}

	/**
	 * Reads the intent and current city, builds the selection data and pickers, and sets the
	 * initial type and content mode. cityCode and routeDetail must be set before the lists are
	 * built, because preselection depends on them.
	 */
	@Override
	protected void init() {
		fromType = getIntent().getIntExtra("fromType", 0);
		routeDetail = (RouteDetail) getIntent().getSerializableExtra("routeDetail");
		
		if(baseApplication.currentCity != null){
			cityCode = baseApplication.currentCity.getCode();
		}

		// The lists must exist before setNamingType, which calls setNamingRouteContent to
		// summarise them.
		initCityList();
		initCityRoute();
		initDateTime();
		// At this point namingContentType is still 0, so the type 1 branch lays out link mode; the
		// next line switches to text mode.
		setNamingType(1);
		setContentType(1);
		// Built last, after routeDetail, cityCode and the lists are ready.
		chooseRouteHelp = new NamingChooseRouteHelp(this, baseApplication, routeDetail, cityCode);
	}

	/**
	 * Drives the image chain. A camera request returning OK opens PhotoPrettifyActivity on the
	 * same slot; a prettify result either restarts the camera (status 1) or loads the edited image
	 * from "imagePath". Failures are logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// Only cancelled prettify requests clear a slot; a cancelled camera request leaves any
			// earlier image in place.
			if (resultCode != RESULT_OK) {
				if(requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
					logoPhotoId = "";
					logoPhotoLocationPath = "";
					sourceLogoPhotoBitmap = null;
				} else if(requestCode == REQUEST_CODE_START_CAMERA_PRETTIFY){
					startPhotoLocationPath = "";
					sourceStartPhotoBitmap = null;
				} else if(requestCode == REQUEST_CODE_LOGO_CAMERA_PRETTIFY){
					logo2PhotoId = "";
					logo2PhotoLocationPath = "";
					sourceLogo2PhotoBitmap = null;
				}
			} else {
				// The bitmap given to the editor is the static logo bitmap; the request code is
				// swapped to its prettify counterpart so the result comes back to the branch
				// below.
				if (requestCode == REQUEST_CODE_CAMERA) {
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourceLogoPhotoBitmap);
					Intent intent = new Intent(NamingActivity.this, PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", 2);
					intent.putExtra("fromType", 1);
					requestCode = REQUEST_CODE_CAMERA_PRETTIFY;
					startActivityForResult(intent, requestCode);
				} else if (requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
					int status = data.getIntExtra("status", 0);
					
					// Status 1 means retake: the slot is emptied and the camera reopened with the
					// first-capture code.
					if(status == 1){
						logoPhotoId = "";
						logoPhotoLocationPath = "";
						sourceLogoPhotoBitmap = null;

						// 拍照
						Intent intent = new Intent(NamingActivity.this, CameraActivity.class);
						intent.putExtra("FROM_CODE", CameraActivity.FROM_NAMING_LOGO_IMG);
						startActivityForResult(intent, REQUEST_CODE_CAMERA);
					} else {
						// The ID is cleared because the image changed, so the next upload sends
						// the new bitmap.
						logoPhotoId = "";
						logoPhotoLocationPath = data.getStringExtra("imagePath");
						sourceLogoPhotoBitmap = LocationImageUtil.getBitmap(logoPhotoLocationPath, baseApplication);
						logoImg.setImageBitmap(sourceLogoPhotoBitmap);
					}
				} else if (requestCode == REQUEST_CODE_START_CAMERA) {
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourceStartPhotoBitmap);
					Intent intent = new Intent(NamingActivity.this, PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", 2);
					intent.putExtra("fromType", 1);
					requestCode = REQUEST_CODE_START_CAMERA_PRETTIFY;
					startActivityForResult(intent, requestCode);
				} else if (requestCode == REQUEST_CODE_START_PRETTIFY || requestCode == REQUEST_CODE_START_CAMERA_PRETTIFY) {
					// Start image branch; it follows the same retake-or-load rule as the logos.
					int status = data.getIntExtra("status", 0);
					
					if(status == 1){
						startPhotoLocationPath = "";
						sourceStartPhotoBitmap = null;

						// 拍照
						Intent intent = new Intent(NamingActivity.this, CameraActivity.class);
						// This restart passes the literal 30 as FROM_CODE rather than a named
						// constant.
						intent.putExtra("FROM_CODE", 30);
						startActivityForResult(intent, REQUEST_CODE_START_CAMERA);
					} else {
						startPhotoLocationPath = data.getStringExtra("imagePath");
						sourceStartPhotoBitmap = LocationImageUtil.getBitmap(startPhotoLocationPath, baseApplication);
						startImg.setImageBitmap(sourceStartPhotoBitmap);
					}
				} else if (requestCode == REQUEST_CODE_LOGO_CAMERA) {
					// Second logo branch, using the LOGO request codes so its results never mix
					// with the first logo's.
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourceLogo2PhotoBitmap);
					Intent intent = new Intent(NamingActivity.this, PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", 2);
					intent.putExtra("fromType", 1);
					requestCode = REQUEST_CODE_LOGO_CAMERA_PRETTIFY;
					startActivityForResult(intent, requestCode);
				} else if (requestCode == REQUEST_CODE_LOGO_PRETTIFY || requestCode == REQUEST_CODE_LOGO_CAMERA_PRETTIFY) {
					// Status 1 again means retake; any other value loads the edited second logo
					// and clears its ID.
					int status = data.getIntExtra("status", 0);
					
					if(status == 1){
						logo2PhotoId = "";
						logo2PhotoLocationPath = "";
						sourceLogo2PhotoBitmap = null;

						// 拍照
						Intent intent1 = new Intent(this, CameraActivity.class);
						intent1.putExtra("FROM_CODE", CameraActivity.FROM_NAMING_LOGO2_IMG);
						startActivityForResult(intent1, REQUEST_CODE_LOGO_CAMERA);
					} else {
						logo2PhotoId = "";
						logo2PhotoLocationPath = data.getStringExtra("imagePath");
						sourceLogo2PhotoBitmap = LocationImageUtil.getBitmap(logo2PhotoLocationPath, baseApplication);
						logoImg2.setImageBitmap(sourceLogo2PhotoBitmap);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * Single click dispatcher for the views wired in setListener, switching on the view ID.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.backLayout:
				finish();
				break;
			case R.id.backLayout2:
				finish();
				break;
			case R.id.naming_type_layout:
				showChooseNamingTypeDialog();
				break;
			case R.id.choose_route_layout:
				chooseNamingRoute();
				break;
			case R.id.naming_content_type_text_layout:
				setContentType(1);
				break;
			case R.id.naming_content_type_web_layout:
				setContentType(2);
				break;
			case R.id.show_web_txt:
				showContentToWeb(1);
				break;
			case R.id.content_len:
				deleteEtContent();
				break;
			case R.id.show_url_web_txt:
				showContentToWeb(2);
				break;
			case R.id.logo_img:
				logoPhotoOnClick(1);
				break;
			case R.id.logo_img2:
				logoPhotoOnClick(2);
				break;
			case R.id.show_pic_web_txt:
				showPicToWeb();
				break;
			case R.id.start_img:
				startPhotoOnClick();
				break;
			
			case R.id.ok_txt:
				okOnClick();
				break;
			default:
				break;
		}
	}

	/**
	 * The order matters: the layout is inflated before views are bound, views before init fills
	 * them, and listeners last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.naming_activity_add);
		
		findViewById();
		init();
		setListener();
	}
	
	boolean isDestroy;

	/**
	 * Resets the static image state so that the next instance of this screen starts with no images
	 * or IDs.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;
		// The IDs and paths are instance fields, but the bitmaps are static and would otherwise
		// survive into the next instance.
		logoPhotoId = "";
		
		logoPhotoLocationPath = "";
		sourceLogoPhotoBitmap = null;

		logo2PhotoId = "";
		
		logo2PhotoLocationPath = "";
		sourceLogo2PhotoBitmap = null;

		startPhotoLocationPath = "";
		sourceStartPhotoBitmap = null;
	}

	@Override
	protected void setListener() {
		// Every control routes to this activity's onClick.
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		namingTypeLayout.setOnClickListener(this);
		chooseRouteLayout.setOnClickListener(this);
		contentTypeTextLayout.setOnClickListener(this);
		contentTypeWebLayout.setOnClickListener(this);
		showWebTxt.setOnClickListener(this);
		showUrlWebTxt.setOnClickListener(this);
		showPicWebTxt.setOnClickListener(this);
		logoImg.setOnClickListener(this);
		logoImg2.setOnClickListener(this);
		startImg.setOnClickListener(this);
		okLayout.setOnClickListener(this);
		contentLen.setOnClickListener(this);
		namingContentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Shows the clear control only while the content field holds non-blank text.
				if(StringUtils.isBlank(s.toString())){
					contentLen.setVisibility(View.GONE);
				} else {
					contentLen.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { 
			}
		});
	}

	public void setNamingType(int type){
		// A repeated selection of the current type is ignored, leaving the content mode and
		// layouts untouched.
		if(namingType != type){
			// The three type-dependent areas are hidden first, and each branch shows only what its
			// type needs.
			contentTypeLayout.setVisibility(View.GONE);
			chooseRouteLayout.setVisibility(View.GONE);
			namingStartInfoLayout.setVisibility(View.GONE);
			namingType = type;
			
			// Type 1 keeps whatever content mode was last chosen.
			if(namingType == 1){
				contentTypeLayout.setVisibility(View.VISIBLE);
				chooseRouteLayout.setVisibility(View.VISIBLE);
				namingTypeTxt.setText("冠名线路");
				chooseRouteTxt.setText("冠名线路:");
				setNamingRouteContent();
				setContentType(namingContentType);
			} else if(namingType == 2){
				// Type 2 hides the content-type choice and forces text mode.
				chooseRouteLayout.setVisibility(View.VISIBLE);
				namingTypeTxt.setText("冠名首页");
				chooseRouteTxt.setText("冠名城市:");
				setNamingRouteContent();
				setContentType(1);
			} else {
				// Type 3 hides the route row, shows the start-image block, and forces link mode.
				namingStartInfoLayout.setVisibility(View.VISIBLE);
				namingTypeTxt.setText("冠名启动屏");
				setContentType(2);
			}
		}
	}
	
	/**
	 * 显示等待对话框
	 * @param flag
	 * @param message
	 */
	protected void showHideLoadingDialog(boolean flag, String message){
		// true shows the loading dialog with the message, building it and its cancel callback on
		// first use; false dismisses it if it exists.
		if(flag){
			if(dialogUtil == null){
				dialogUtil = new LoadingDialog(this, true, new ActionCallback() {
                    @Override
                    public void onComplete(int actionId, Object object) {
                    }

                    @Override
                    public void onCancel() {
                        // canOk is true unless PlaceOrder is pending, so cancelling during MyTask
                        // or UpLoadPic returns here and their results are still shown.
                        if (canOk) {
                            return;
                        }

                        // Marking the cancel makes PlaceOrder's onPostExecute skip the result, and
                        // canOk is set back so the user can confirm again.
                        userCancel = true;
                        canOk = true;

                        if (InputPasswordDialog != null && InputPasswordDialog.isShowing()) {
                            InputPasswordDialog.dismiss();
                        }


						if(photoPreviewDialog != null && photoPreviewDialog.isShowing()){
							photoPreviewDialog.dismiss();
						}
                    }
                });
			}
			
			dialogUtil.showDialog(message);
		} else {
			// Hiding before the dialog was ever created is a no-op.
			if(dialogUtil != null){
				dialogUtil.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * 设置密码dialog
	 */
	protected void showSetPassWordDialog() {
		// The settings button opens the password screen and then closes this prompt; cancel just
		// closes it.
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSetPwd();
				mSetPwdDialog.dismiss();
			}
		};
		
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSetPwdDialog.dismiss();
			}
		};
		
		// A new dialog is created each time, replacing the field.
		mSetPwdDialog = new MessageDialog(this, "提示", getResources().getString(R.string.share_nopaypwd_msg), "设置", okListener, "取消",
				cancelListener);
		mSetPwdDialog.show();
	}


	/**
	 * 上传图片（未上传过的才上传），返回图片id，失败返回null
	 */
	final String uploadNamingImage(String imageId, Bitmap bitmap) {
		// Returns the given ID if it is non-blank, null when there is no bitmap, the new key after
		// a successful upload, and null after a failed one. It runs on AsyncTask background
		// threads.
		if(!StringUtils.isBlank(imageId)){
			return imageId;
		}
		if(bitmap == null){
			return null;
		}
		// The random key becomes the image's ID, and uploadImage is told to store it as an
		// IMAGE_AD resource for the current user.
		String newId = FileUtils.createRandomKey();
		boolean ok = getFileServer().uploadImage(baseApplication.getUserInfo().getUserId(), newId, bitmap, ResourceType.IMAGE_AD, null);
		return ok ? newId : null;
	}

	/**
	 * 下单：查询冠名费用，余额够则输入支付密码，不够则提示充值
	 */
	class PlaceOrder extends AsyncTask<Void, Integer, ResultVO<Integer>> {
		/**
		 * Quotes the fee in the background. On the UI thread it stores the returned balance, then
		 * opens either the top-up prompt or the password dialog. The fields are copied in by
		 * placeOrder.
		 */
		private String userId;
		private int namingType;
		private int contentType;
		private String startTime;
		private String endTime;
		private String routes;
		private int routeCount;
		private Long cityCode;
		private Long currCityCode;

		/**
		 * cityCode receives the current city's code and currCityCode the location's city code, as
		 * passed by placeOrder.
		 */
		PlaceOrder(String userId, int namingType, int contentType, String startTime, String endTime,
				String routes, int routeCount, Long cityCode, Long currCityCode) {
			this.userId = userId;
			this.namingType = namingType;
			this.contentType = contentType;
			this.startTime = startTime;
			this.endTime = endTime;
			this.routes = routes;
			this.routeCount = routeCount;
			this.cityCode = cityCode;
			this.currCityCode = currCityCode;
		}

		@Override
		protected ResultVO<Integer> doInBackground(Void... params) {
			// getAdvertisingFee returns the fee as the result and, as onPostExecute uses it, the
			// balance in arg1.
			return getNamingServer().getAdvertisingFee(userId, startTime, endTime, routes, namingType,
					contentType, routeCount, cityCode, currCityCode);
		}

		@Override
		protected void onPostExecute(ResultVO<Integer> result) {
			// After a cancel the result is dropped; the cancel callback has already re-enabled the
			// confirm button.
			if(userCancel){
				return;
			}
			showHideLoadingDialog(false, "");
			canOk = true;
			// A null result means no usable reply and shows the connection-failure text.
			if(result == null){
				showCenterToast(getString(R.string.server_conn_fail));
			} else if(!result.isSuccess() || result.getResult() == null){
				showCenterToast(StringUtils.isBlank(result.getMsg()) ? getString(R.string.server_conn_fail) : result.getMsg());
			} else {
				int allMoney = result.getResult();
				// arg1 is the user's coin balance
				baseApplication.getUserInfo().setCoin(result.getArg1());
				// A balance equal to the fee is enough. Example: fee 500 with balance 300 opens
				// the top-up prompt, and with balance 500 the password dialog.
				if(result.getArg1() < allMoney){
					openNoCoinDialog(allMoney);
				} else {
					openPasswordPage(allMoney);
				}
			}
		}
	}

	/**
	 * 提交冠名订单（先上传冠名图片）
	 */
	class MyTask extends AsyncTask<Void, Integer, ResultVO<List<NamingCityRoute>>> {
		/**
		 * Uploads the images the order needs, then submits it with the hashed password, location
		 * and device MAC. The UI thread then shows success, the routes already taken, or an error.
		 */
		private String startTime;
		private String endTime;
		private String routes;
		private String pwd;
		private String title;
		private String content;
		private String url;
		private int namingType;
		private int contentType;
		private int routeCount;
		private int allMoney;
		/**
		 * Set in the background when an upload fails, so onPostExecute can tell that apart from a
		 * null server reply.
		 */
		private boolean uploadFail;

		MyTask(String startTime, String endTime, String routes, String pwd, String title, String content,
				String url, int namingType, int contentType, int routeCount, int allMoney) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.routes = routes;
			this.pwd = pwd;
			this.title = title;
			this.content = content;
			this.url = url;
			this.namingType = namingType;
			this.contentType = contentType;
			this.routeCount = routeCount;
			this.allMoney = allMoney;
		}

		@Override
		protected ResultVO<List<NamingCityRoute>> doInBackground(Void... params) {
			// Stays empty for text content, which sends no images.
			String images = "";
			// 网页内容才有图片：线路/首页冠名是两张Logo，启动屏冠名是启动图
			if(contentType == 2){
				// Both logo IDs are written back to the activity fields, so a retry reuses
				// whichever upload already succeeded.
				if(namingType == 1 || namingType == 2){
					logoPhotoId = uploadNamingImage(logoPhotoId, sourceLogoPhotoBitmap);
					logo2PhotoId = uploadNamingImage(logo2PhotoId, sourceLogo2PhotoBitmap);
					if(StringUtils.isAnyEmpty(new String[] { logoPhotoId, logo2PhotoId })){
						uploadFail = true;
						return null;
					}
					images = getImages(RouteType.ROUTE_TOP.getValue(), logoPhotoId, RouteType.ROUTE_BUS.getValue(), logo2PhotoId);
				} else {
					// A null ID forces a new upload of the start image on every submission.
					String startPhotoId = uploadNamingImage(null, sourceStartPhotoBitmap);
					if(StringUtils.isBlank(startPhotoId)){
						uploadFail = true;
						return null;
					}
					// The second pair has a null value, so getImages leaves it out and the array
					// holds only the start image.
					images = getImages(RouteType.START_MAIN.getValue(), startPhotoId, 0, null);
				}
			}
			// With no location both coordinates are sent as 0 and the city codes as null.
			UserLocation location = baseApplication.currentLocation;
			Long chooseCityCode = baseApplication.currentCity == null ? null : baseApplication.currentCity.getCode();
			Long currCityCode = location == null ? null : location.getCurrCityCode();
			double lng = location == null ? 0 : location.getCurrLng();
			double lat = location == null ? 0 : location.getCurrLat();
			return getNamingServer().addSponsorship(baseApplication.getUserInfo().getUserId(), pwd, startTime, endTime,
					title, content, url, images, routes, namingType, contentType, routeCount, allMoney,
					chooseCityCode, currCityCode, lng, lat, AndroidUtil.getMacAddress2(NamingActivity.this));
		}

		@Override
		protected void onPostExecute(ResultVO<List<NamingCityRoute>> result) {
			// A cancel drops the result, but as noted in showHideLoadingDialog the callback sets
			// userCancel only while PlaceOrder is pending.
			if(userCancel){
				return;
			}
			showHideLoadingDialog(false, "");
			// An upload failure takes precedence, because doInBackground returned null without
			// contacting the order service.
			if(uploadFail){
				showCenterToast("图片上传失败，请重试");
			} else if(result == null){
				showCenterToast(getString(R.string.server_conn_fail));
			} else if(result.isSuccess()){
				// On success arg1 is stored as the new balance before the success dialog opens.
				baseApplication.getUserInfo().setCoin(result.getArg1());
				showNamingSuccess();
			} else if(!CollectionUtils.isEmpty(result.getResult())){
				// 返回已被冠名的线路
				StringBuilder names = new StringBuilder();
				// Route names are joined with spaces and the trailing space is trimmed.
				for(NamingCityRoute route : result.getResult()){
					names.append(route.getName()).append(" ");
				}
				showCenterToast("以下线路该时段已被冠名：" + names.toString().trim());
			} else {
				// NamingServer hands on the refusal's status alone: its message is the code's
				ResultCode code = ResultCode.fromValue(result.getStatus());
				// A status with no matching ResultCode falls back to the connection-failure text.
				showCenterToast(code == null ? getString(R.string.server_conn_fail) : code.getMessage());
			}
		}
	}

	/**
	 * 上传Logo图片后在网页中预览
	 */
	class UpLoadPic extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Uploads whichever logos still lack IDs so that showPicToWeb can preview them as a page.
		 */
		private int namingType;

		UpLoadPic(int namingType) {
			this.namingType = namingType;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The returned IDs are written straight into the activity fields, so okOnClick's later
			// order reuses them.
			logoPhotoId = uploadNamingImage(logoPhotoId, sourceLogoPhotoBitmap);
			logo2PhotoId = uploadNamingImage(logo2PhotoId, sourceLogo2PhotoBitmap);
			// Succeeds only when both logos end up with non-empty IDs.
			return !StringUtils.isAnyEmpty(new String[] { logoPhotoId, logo2PhotoId });
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// This is reset before the cancel check, so a cancelled upload does not block later
			// previews.
			canPicWebShow = true;
			// A cancelled run skips the preview and error toast, but the IDs it obtained stay
			// stored.
			if(userCancel){
				return;
			}
			showHideLoadingDialog(false, "");
			if(ok){
				showPicToWeb(namingType, getImages(RouteType.ROUTE_TOP.getValue(), logoPhotoId, RouteType.ROUTE_BUS.getValue(), logo2PhotoId));
			} else {
				showCenterToast("图片上传失败，请重试");
			}
		}
	}
}
