/*
 * Drives the bus route detail screen: it binds a large layout, validates the route handed over in
 * the launching intent, and fills in the route details, the live riders and the vehicle photo. It
 * also hosts a map, a two-page bottom "more" menu, a popup menu and a movable discussion panel.
 * onCreate only inflates and binds views; init and setListener run once, on the first window
 * focus. init either reads the route from the local cache or starts a server task, and both paths
 * end in searchUpRoute_routeDetailListBack, which reorders the results, publishes them on the
 * shared application object and calls initVal. Much of the state lives in inherited fields and in
 * application-wide fields, and a static source photo bitmap is passed between this screen and the
 * photo pages.
 */
package com.bravavex.app.ui.routeset.bus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.bravavex.app.R;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.domain.post.BusDetail;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.route.realtime.RealTimeDetail;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.server3.RealTimeServer;
import com.bravavex.app.server.vehicle.VehicleEvaluateServer;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.LoadEvaluateUnreadCountTask;
import com.bravavex.app.route.task.CancelCollectRouteAndHisTask;
import com.bravavex.app.route.task.CancelCollectRouteTask;
import com.bravavex.app.route.task.SearchRouteListTask;
import com.bravavex.app.ui.naming.NamingActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.ui.realtime.RealTimeListActivity;
import com.bravavex.app.ui.release.ReleaseHelpActivity;
import com.bravavex.app.ui.routeset.discuss.ChatRoomHelp;
import com.bravavex.app.ui.routeset.discuss.EvaluateListHelp2;
import com.bravavex.app.ui.routeset.edit.RouteDetailEditActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.ReleaseOrderQDHelp;
import com.bravavex.app.ui.routeset.help.RouteHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusDetailBaiDuMapHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusDetilButtomHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainCollectHelp;
import com.bravavex.app.ui.routeset.help.reporthelp.ReportArriveStationNewsHelp;
import com.bravavex.app.ui.routeset.help.reporthelp.ReportCrowdLevelHelp;
import com.bravavex.app.ui.routeset.help.reporthelp.ReportRidingCommentHelp;
import com.bravavex.app.ui.routeset.help.reporthelp.ReportRoadStatusHelp;
import com.bravavex.app.ui.routeset.help.reporthelp.ReportRouteWrongHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.view.HorizontalListView1;
import com.bravavex.app.widget.CircularImage;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路详情页面
 **/
@SuppressLint("HandlerLeak")
public class RouteSetBusDetailActivity1 extends AbstractRouteSetBusDetailActivity1 implements View.OnClickListener{

	/**
	 * Log tag used by every LogUtil call in this class except the vehicle-photo error in
	 * setBusDetail, which logs under "dev".
	 */
	private static final String TAG = "RouteSetBusDetailActivity1";

	/**
	 * Request codes for this screen's own vehicle-photo flow: 1021 is the camera, 1022 is
	 * prettify, and 1023 is prettify started right after the camera. onActivityResult tests these
	 * three before any helper's codes, so they must stay distinct from the helpers' request codes.
	 */
	public static final int REQUEST_CODE_CAMERA = 1021;
	public static final int REQUEST_CODE_PRETTIFY = 1022;
	public static final int REQUEST_CODE_CAMERA_PRETTIFY = 1023;
	/**
	 * Passed to startLoginForResult when a default (not logged in) user opens the route edit page;
	 * 1025 plays the same role for the naming page.
	 */
	public static final int EDIT_ROUTE_LOGIN = 1024;
	public static final int NAMING_ROUTE_LOGIN = 1025;

	/**
	 * Station code from the "stationCode" extra, defaulting to -1. Only a positive value is copied
	 * onto every route returned by a lookup.
	 */
	private long stationCode;
	/**
	 * Route received in the "routeDetail" extra. If the extra is absent on the offline path, init
	 * replaces it with the first entry of the application's routeDetailList.
	 */
	private RouteDetail route;

	/**
	 * Static, so the same bitmap is seen by every instance of this activity and can be set from
	 * outside through setSourcePhotoBitmap. After the camera returns it is handed to the prettify
	 * page. It is replaced by the decoded prettified photo, nulled on retake or cancel, and
	 * recycled in onDestroy.
	 */
	static Bitmap sourcePhotoBitmap;

	/**
	 * Tag data and local file path returned by the prettify page. They are read when the photo is
	 * uploaded, reset to empty strings on retake or cancel, and set to null in onDestroy.
	 */
	String photoTagsData;
	String photoLocationPath;
	ImageView mBgImage;
	/**
	 * Three avatar slots for live riders; setRealTimeInfo fills at most these three.
	 */
	private CircularImage realHeadImg1,realHeadImg2,realHeadImg3;//实时用户头像
	/**
	 * Vehicle details for the current route. photoOnClick reads it to decide between preview and
	 * capture, and startRouteDetailEditPage passes it to the edit page.
	 */
	BusDetail busDetail;
	/**
	 * True while the map panel is shown; showHintMap writes it, and the popup and bottom-menu
	 * labels read it to offer the opposite action.
	 */
	public boolean showMap = false;
	/**
	 * Remembers whether the discussion panel was open when the map was shown, so hiding the map
	 * can reopen it.
	 */
	public boolean isShowHuDong = false;//显示互动面板
	/**
	 * Remembers whether the chat input was already visible before the map was shown, so hiding the
	 * map restores the same visibility.
	 */
	public boolean isShowBottom = true;//显示底部对话面板
	/**
	 * Created lazily by getRealTimeServer; getVehicleEvaluateServer does the same for the next
	 * field.
	 */
	private RealTimeServer realTimeServer;
	private VehicleEvaluateServer vehicleEvaluateServer;

	/**
	 * Created only when the cached advert status is above zero, so onDestroy checks it for null
	 * before destroying it.
	 */
	private AdView adView;
	private RelativeLayout advertLayout;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	private RelativeLayout backLayout2;
	RelativeLayout busDetailLayout;
	private RelativeLayout changeMapHeightLayout;
	private TextView chatTxt;
	private TextView evaluateTxt;
	private TextView footTxt;
	private TextView routeStationTxt;
	private TextView realCountTxt;
	private RelativeLayout realTimeLayout;
	private RelativeLayout editHisLayout;
	private RelativeLayout hListViewLayoutBg;
	private RelativeLayout hongBao;
	/**
	 * Icons of the two bottom "more" pages. They are bound in initBottomMoreViewPager, and most
	 * have their drawables released in clearView.
	 */
	private ImageView dtIv, hdIv, scIv, pxIv, qzIv, gmIv, zjIv, xgIv, fxIv, sxIv, wzIv, hbIv;
	private TextView dtTxt, hdTxt, scTxt, pxTxt;
	private ImageView imgBus;
	private ImageView imgBusAdd;
	private RelativeLayout imgBusAddClick;
	private ImageView imgBusBus;
	private TextView imgBusCover;
	private TextView imgBusCoverText;
	private TextView imgBusText;
	private ImageView imgCallTel;
	private ImageView ivJianTou;
	private ImageView ivMap;
	private ImageView ivMap2;
	ImageView ivMapZoom;
	private MapView mMapView;
	private LinearLayout mMapZoom;
	Dialog noBusDialog;
	private ImageView routeBottomChatGDImg;
	private RelativeLayout routeBottomChatMoreLayout;
	private LoadingDialog sendDialog;
	private RelativeLayout showHintDanMuLayout;
	private RelativeLayout showHintDanMuLayout2;
	public RelativeLayout rootView;
	public RelativeLayout titleLayout;
	private RelativeLayout titleLayout1;
	private RelativeLayout titleLayout2;
	private RelativeLayout toMapLayout2;
	public LinearLayout topDetailLayout;
	private TextView tvCKFanCheng;
	private TextView tvCKTaoLun;
	private TextView tvCKTiXing;
	private TextView tvCKXiaChe;
	private TextView tvCompany;
	private TextView tvCompanyName;
	private TextView tvEditHis;
	private TextView tvEditHisName;
	private TextView tvFanCheng;
	private TextView tvHuDongUnread;
	private TextView tvPriceName;
	private TextView tvRemark;
	private TextView tvRemarkName;
	private TextView tvTaoLun;
	private TextView tvTel;
	private TextView tvTelName;
	private TextView tvTiXing;
	private TextView tvXiaChe;
	private ImageView upDownTagTxt;

	//对外监听
	private RouteSetBusDetailActivity1$UserUPReceiver userUpReceiver;
	private RouteSetBusDetailActivity1$UserDownReceiver userDownReceiver;
	private RouteSetBusDetailActivity1$ReportYuJingReceiver peportYuJingReceiver;
	private RouteSetBusDetailActivity1$AnnouncementRouteReceiver announcementRouteReceiver;

	/**
	 * Unread interaction count shown on the badge; set from the server count and incremented by
	 * one per updateUnreadCount call.
	 */
	private int huDongUnreadCount;
	/**
	 * Holds the two inflated bottom "more" pages in page order; filled in initBottomMoreViewPager.
	 */
	final List<View> bottomMoreViewList = new ArrayList<View>();
	/**
	 * Page indicator dots; index i matches pager page i, which setPointColor relies on.
	 */
	private final List<View> pointList = new ArrayList<View>();

	/**
	 * Without a current city the screen cannot resolve routes, so the app is restarted instead of
	 * inflating the layout. init is not called here; it waits for the first window focus.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if(baseApplication.currentCity == null){
			restartApp();
		}else{
			// The layout must be set before findViewById binds fields, because every later step
			// uses those views.
			setContentView(R.layout.route_set_bus_detail1);
			findViewById();
		}
	}

	/**
	 * Binds every view used by this class and the inherited fields. It also picks the title bar
	 * variant, adds the advert and applies text sizes, so views touched by setTextSize must be
	 * bound before it runs at the end.
	 */
	@Override
	protected void findViewById() {
		rootView = (RelativeLayout) findViewById(R.id.route_root_view);
		advertLayout = (RelativeLayout) findViewById(R.id.advert_layout_029a);
		mBgImage = (ImageView) findViewById(R.id.bg_route_set_bus_detail_activity);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout_0f08);
		titleLayout1 = (RelativeLayout) findViewById(R.id.top_bar_0095);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout_0fa0);
		lineNameTxt = (TextView) findViewById(R.id.line_name_txt_0fa2);
		toMapLayout = (RelativeLayout) findViewById(R.id.to_map_layout_0fa3);
		ivMap = (ImageView) findViewById(R.id.iv_map_0fa4);
		showHintDanMuLayout = (RelativeLayout) findViewById(R.id.show_hint_dan_mu_layout_0fa5);
		titleLayout2 = (RelativeLayout) findViewById(R.id.top_bar2_0098);
		backLayout2 = (RelativeLayout) findViewById(R.id.back_layout2_0f0a);
		lineNameTxt2 = (TextView) findViewById(R.id.line_name_txt2_0f09);
		toMapLayout2 = (RelativeLayout) findViewById(R.id.to_map_layout2_0f0b);
		ivMap2 = (ImageView) findViewById(R.id.iv_map2_0f0c);
		showHintDanMuLayout2 = (RelativeLayout) findViewById(R.id.show_hint_dan_mu_layout2_0f0d);
		topDetailLayout = (LinearLayout) findViewById(R.id.top_detail_layout_0f10);
		desTxt = (TextView) findViewById(R.id.des_txt_0f1b);
		desNameTxt = (TextView) findViewById(R.id.des_name_txt_0f1c);
		timeLableTxt = (TextView) findViewById(R.id.time_lable_txt_0f1e);
		// Looked up through rootView rather than the activity; the result is the same view as long
		// as it sits inside the root layout.
		upDownTagTxt = (ImageView) rootView.findViewById(R.id.tv_bus_detail_up_down_tag);
		refreshLayout = (RelativeLayout) findViewById(R.id.refresh_layout_0f12);
		refreshBtnImg = (ImageView) findViewById(R.id.refresh_btn_img_0f14);
		refreshTimeTxt = (TextView) findViewById(R.id.refresh_time_txt_0f15);
		refreshLoadingImg = (ImageView) findViewById(R.id.refresh_loading_img_0f13);
		// The loading image's background must be an AnimationDrawable in the layout, or this cast
		// throws and aborts the rest of the binding.
		refreshRTBusAnimation = (AnimationDrawable) refreshLoadingImg.getBackground();
		busLineNearbyLayout = (RelativeLayout) findViewById(R.id.bus_line_nearby_layout_0f1f);
		busLineLoad = (RelativeLayout) findViewById(R.id.bus_line_load_0f30);
		tvLoadHint = (TextView) findViewById(R.id.tv_load_hint_0f31);
		rtBusInfoLayout = (RelativeLayout) findViewById(R.id.rt_bus_info_layout_0f29);
		firstBusSSCountNearCar = (TextView) findViewById(R.id.first_bus_sscount_near_car_0f2a);
		firstBusSSCountLayout = (LinearLayout) findViewById(R.id.first_bus_sscount_layout_112f);
		firstBusSSCountAllTxt = (TextView) findViewById(R.id.first_bus_sscount_all_txt_1130);
		firstBusSSCountTxt = (TextView) findViewById(R.id.first_bus_sscount_txt_1131);
		firstBusSSCountSTTxt = (TextView) findViewById(R.id.first_bus_sscount_sttxt_1132);
		rtbusInfoTxt = (TextView) findViewById(R.id.rtbus_info_txt_0f2f);
		rtbusInfoRunMsg = (TextView) findViewById(R.id.rtbus_info_run_msg_0f2e);
		rtbusInfoTxt2 = (TextView) findViewById(R.id.rtbus_info_txt2_0f2d);
		rtbusInfoTxtshilian = (TextView) findViewById(R.id.rtbus_info_txtshilian_0f2c);
		upLayout = (RelativeLayout) findViewById(R.id.up_layout_018e);
		upTxt = (TextView) findViewById(R.id.up_txt_018f);
		helpTxt = (TextView) findViewById(R.id.help_txt_0f26);
		namingAdvertImg = (ImageView) findViewById(R.id.naming_advert_img_0f28);
		hListViewLayoutBg = (RelativeLayout) findViewById(R.id.h_list_view_layout_bg_0f32);
		hListViewLayout = (RelativeLayout) findViewById(R.id.h_list_view_layout_0f33);
		stationiHListView = (HorizontalListView1) findViewById(R.id.stationi_hlist_view_0f34);
		stationListView = (ListView) findViewById(R.id.station_list_view_0f36);
		layoutVStationListView = (RelativeLayout) findViewById(R.id.layout_vstation_list_view_0f35);
		bottomBtnLayout = (RelativeLayout) findViewById(R.id.bottom_btn_layout_0f3b);
		tvFanCheng = (TextView) findViewById(R.id.tv_bottom_btn_fc);
		tvCKFanCheng = (TextView) findViewById(R.id.tv_bottom_btn_fc_ck);
		tvCKTaoLun = (TextView) findViewById(R.id.tv_bottom_btn_tl_ck);
		tvTaoLun = (TextView) findViewById(R.id.tv_bottom_btn_tl);
		tvCKTiXing = (TextView) findViewById(R.id.tv_bottom_btn_tx_ck);
		tvTiXing = (TextView) findViewById(R.id.tv_bottom_btn_tx);
		tvCKXiaChe = (TextView) findViewById(R.id.tv_bottom_btn_xc_ck);
		tvXiaChe = (TextView) findViewById(R.id.tv_bottom_btn_xc);
		// Binds the bottom "more" pages and their labels (dtTxt, hdTxt, scTxt, pxTxt), which
		// resetRouteBottomMoreTag later writes. It must therefore run before anything that
		// refreshes those labels.
		initBottomMoreViewPager();
		bottomDiscussLayout1 = (RelativeLayout) findViewById(R.id.bottom_discuss_layout1_0f38);
		tvHuDongUnread = (TextView) findViewById(R.id.tv_hu_dong_unread_018d);
		bottomDisCussInputLayout = (RelativeLayout) findViewById(R.id.bottom_dis_cuss_input_layout_0f3c);
		changeHeightEvaluate = (RelativeLayout) findViewById(R.id.change_height_evaluate_0fb6);
		changeHeightReport = (RelativeLayout) findViewById(R.id.change_height_report_0fb3);
		changeHeightChat = (RelativeLayout) findViewById(R.id.change_height_chat_0fb0);
		changeHeightFoot = (RelativeLayout) findViewById(R.id.change_height_foot_0fb9);
		chatRoomInputLayout = (RelativeLayout) findViewById(R.id.chat_room_input_layout_0d1b);
		redLayout = (RelativeLayout) findViewById(R.id.red_layout_0180);
		danMuLayout = (RelativeLayout) findViewById(R.id.dan_mu_layout_0175);
		evaluateTxt = (TextView) findViewById(R.id.evaluate_txt_0fb7);
		routeStationTxt = (TextView) findViewById(R.id.route_station_txt_0fb4);
		chatTxt = (TextView) findViewById(R.id.chat_txt_0fb1);
		footTxt = (TextView) findViewById(R.id.foot_txt_0fba);
		rtDiscussMapLayout = (RelativeLayout) findViewById(R.id.rt_discuss_map_layout_0f3a);
		changeMapHeightLayout = (RelativeLayout) findViewById(R.id.change_map_height_layout_0fbe);
		mMapView = (MapView) findViewById(R.id.mapview_route_bus_discuss_map_view);
		// The map controller is taken from the MapView once; init configures it and onDestroy
		// clears its listeners and sets it to null.
		mBaiduMap = mMapView.getMap();
		mMapZoom = (LinearLayout) findViewById(R.id.m_map_zoom_0fc0);
		ivMapZoom = (ImageView) findViewById(R.id.iv_map_zoom_0fc1);
		ivJianTou = (ImageView) findViewById(R.id.iv_jian_tou_0fbf);
		busDetailLayout = (RelativeLayout) findViewById(R.id.bus_detail_layout_0f46);
		timeExplainNameTxt = (TextView) findViewById(R.id.tv_bus_detail_time_explain_name);
		timeExplainTxt = (TextView) findViewById(R.id.time_explain_txt_0f4b);
		tvPriceName = (TextView) findViewById(R.id.tv_pric_name);
		tvPrice = (TextView) findViewById(R.id.tv_price_0f4e);
		tvCompanyName = (TextView) findViewById(R.id.tv_company_name_0f4f);
		tvCompany = (TextView) findViewById(R.id.tv_company_0f50);
		tvTelName = (TextView) findViewById(R.id.tv_tel_name_0f51);
		tvTel = (TextView) findViewById(R.id.tv_tel_0f52);
		tvRemarkName = (TextView) findViewById(R.id.tv_remark_name_0f5a);
		tvRemark = (TextView) findViewById(R.id.tv_remark_0f5b);
		imgBus = (ImageView) findViewById(R.id.img_bus_0f57);
		imgBusBus = (ImageView) findViewById(R.id.img_bus_bus_0f56);
		imgBusAdd = (ImageView) findViewById(R.id.img_bus_add_0998);
		imgBusAddClick = (RelativeLayout) findViewById(R.id.img_bus_add_click_0f54);
		imgBusText = (TextView) findViewById(R.id.img_bus_text_0f55);
		imgBusCover = (TextView) findViewById(R.id.img_bus_cover_0f58);
		imgBusCoverText = (TextView) findViewById(R.id.img_bus_cover_text_0f59);
		imgCallTel = (ImageView) findViewById(R.id.img_call_tel_0f53);
		editHisLayout = (RelativeLayout) findViewById(R.id.edit_his_layout_0f5c);
		tvEditHisName = (TextView) findViewById(R.id.tv_edit_his_name_0f5d);
		tvEditHis = (TextView) findViewById(R.id.tv_edit_his_0f5e);
		routeInfoRootLayout = (RelativeLayout) findViewById(R.id.route_info_root_layout_0f3e);
		routeInfoLayout = (RelativeLayout) findViewById(R.id.route_info_layout_0d1c);
		routeInfoClose = (RelativeLayout) findViewById(R.id.route_info_close_0f41);
		routeInfoTxt = (TextView) findViewById(R.id.route_info_txt_0d1d);
		routeAdvertPicLayout = (RelativeLayout) findViewById(R.id.route_advert_pic_layout_0f42);
		routeAdvertPicClose = (RelativeLayout) findViewById(R.id.route_advert_pic_close_0f44);
		routeAdvertPicImg = (ImageView) findViewById(R.id.route_advert_pic_img_0f43);
		mUpCarMsgLayout = (RelativeLayout) findViewById(R.id.m_up_car_msg_layout_0f3f);
		mUpCarMsgTxt = (TextView) findViewById(R.id.m_up_car_msg_txt_0f40);
		realTimeLayout = (RelativeLayout) findViewById(R.id.real_time_layout_0f20);
		realHeadImg1 = (CircularImage) findViewById(R.id.real_head_img1_0f21);
		realHeadImg2 = (CircularImage) findViewById(R.id.real_head_img2_0f22);
		realHeadImg3 = (CircularImage) findViewById(R.id.real_head_img3_0f23);
		realCountTxt = (TextView) findViewById(R.id.tv_real_time_count);
		guideLayout = (RelativeLayout) findViewById(R.id.guide_layout_0f5f);
		guideKnowBtnImg = (ImageView) findViewById(R.id.guide_know_btn_img_0f8b);
		guideUpBus = (ImageView) findViewById(R.id.guide_up_bus_0f75);
		guideRefreshImg = (ImageView) findViewById(R.id.guide_refresh_img_0f74);
		guideShouChang = (ImageView) findViewById(R.id.guide_shou_chang_0f8d);
		guideFanCheng = (RelativeLayout) findViewById(R.id.guide_fan_cheng_0f7b);
		guideFanCheng1 = (ImageView) findViewById(R.id.guide_fan_cheng1_0f7d);
		guideFanCheng2 = (ImageView) findViewById(R.id.guide_fan_cheng2_0f7e);
		guideXCTX = (RelativeLayout) findViewById(R.id.guide_xctx_0f87);
		guideXCTX1 = (ImageView) findViewById(R.id.guide_xctx1_0f89);
		guideXCTX2 = (ImageView) findViewById(R.id.guide_xctx2_0f8a);
		guideShangBao = (RelativeLayout) findViewById(R.id.rl_guide_busdetail_sb);
		guideShangBao1 = (ImageView) findViewById(R.id.guide_shang_bao1_0f79);
		guideShangBao2 = (ImageView) findViewById(R.id.guide_shang_bao2_0f7a);
		guideHuDong = (RelativeLayout) findViewById(R.id.guide_hu_dong_0f7f);
		guideHuDong1 = (ImageView) findViewById(R.id.guide_hu_dong1_0f81);
		guideHuDong2 = (ImageView) findViewById(R.id.guide_hu_dong2_0f82);
		guideGengDuo = (RelativeLayout) findViewById(R.id.guide_geng_duo_0f83);
		guideGengDuo1 = (ImageView) findViewById(R.id.guide_geng_duo1_0f85);
		guideGengDuo2 = (ImageView) findViewById(R.id.guide_geng_duo2_0f86);
		guideShilian = (ImageView) findViewById(R.id.guide_shilian_0f76);
		guideDiscussScroll = (ImageView) findViewById(R.id.guide_discuss_scroll_0f77);
		guideXingQing = (ImageView) findViewById(R.id.guide_xing_qing_0f8c);
		guideJinRu = (ImageView) findViewById(R.id.guide_jin_ru_0f8e);
		RelativeLayout statusBarLayout = (RelativeLayout) findViewById(R.id.status_bar_layout_01f7);
		//沉浸式状态栏时使用第二套标题栏
		if(tintManager != null){
			statusBarLayout.setVisibility(View.VISIBLE);
			titleLayout2.setVisibility(View.VISIBLE);
			titleLayout1.setVisibility(View.GONE);
			titleLayout2.setBackgroundColor(DataCacheUtil.getTitleBgColor(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getTitleBtnBgRes(this));
			toMapLayout2.setBackgroundResource(DataCacheUtil.getTitleBtnBgRes(this));
		}
		// The advert view is only built when the cached advert status is positive; zero or
		// negative leaves advertLayout empty.
		if(DataCacheUtil.getAdvertStatus(this) > 0){
			setAdvert();
		}
		setTextSize();
	}

	/**
	 * 根据字体设置调整文字大小
	 */
	private void setTextSize(){
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), lineNameTxt, R.dimen.title_text_04b2);
			StringUtils.setTextSizeFromDimen(getResources(), lineNameTxt2, R.dimen.title_text_04b2);
			StringUtils.setTextSizeFromDimen(getResources(), desTxt, R.dimen.des_txt_03c9);
			StringUtils.setTextSizeFromDimen(getResources(), desNameTxt, R.dimen.des_txt_03c9);
			StringUtils.setTextSizeFromDimen(getResources(), timeLableTxt, R.dimen.time_lable_txt_0413);
			StringUtils.setTextSizeFromDimen(getResources(), refreshTimeTxt, R.dimen.refresh_time_txt_03e1);
			StringUtils.setTextSizeFromDimen(getResources(), tvLoadHint, R.dimen.tv_load_hint_03cf);
			StringUtils.setTextSizeFromDimen(getResources(), firstBusSSCountNearCar, R.dimen.first_bus_sscount_near_car_03ff);
			StringUtils.setTextSizeFromDimen(getResources(), firstBusSSCountAllTxt, R.dimen.first_bus_sscount_all_txt_03d7);
			StringUtils.setTextSizeFromDimen(getResources(), firstBusSSCountTxt, R.dimen.first_bus_sscount_txt_03d9);
			StringUtils.setTextSizeFromDimen(getResources(), firstBusSSCountSTTxt, R.dimen.first_bus_sscount_sttxt_03db);
			StringUtils.setTextSizeFromDimen(getResources(), rtbusInfoTxt, R.dimen.first_bus_sscount_near_car_03ff);
			StringUtils.setTextSizeFromDimen(getResources(), rtbusInfoRunMsg, R.dimen.first_bus_sscount_near_car_03ff);
			StringUtils.setTextSizeFromDimen(getResources(), rtbusInfoTxt2, R.dimen.first_bus_sscount_near_car_03ff);
			StringUtils.setTextSizeFromDimen(getResources(), rtbusInfoTxtshilian, R.dimen.first_bus_sscount_near_car_03ff);
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt, R.dimen.help_txt_03cd);
			StringUtils.setTextSizeFromDimen(getResources(), tvFanCheng, R.dimen.tv_fan_cheng_0396);
			StringUtils.setTextSizeFromDimen(getResources(), tvCKFanCheng, R.dimen.tv_fan_cheng_0396);
			StringUtils.setTextSizeFromDimen(getResources(), tvCKTaoLun, R.dimen.tv_fan_cheng_0396);
			StringUtils.setTextSizeFromDimen(getResources(), tvTaoLun, R.dimen.tv_fan_cheng_0396);
			StringUtils.setTextSizeFromDimen(getResources(), tvCKTiXing, R.dimen.tv_fan_cheng_0396);
			StringUtils.setTextSizeFromDimen(getResources(), tvTiXing, R.dimen.tv_fan_cheng_0396);
			StringUtils.setTextSizeFromDimen(getResources(), tvCKXiaChe, R.dimen.tv_fan_cheng_0396);
			StringUtils.setTextSizeFromDimen(getResources(), tvXiaChe, R.dimen.tv_fan_cheng_0396);
			StringUtils.setTextSizeFromDimen(getResources(), evaluateTxt, R.dimen.evaluate_txt_03cb);
			StringUtils.setTextSizeFromDimen(getResources(), routeStationTxt, R.dimen.evaluate_txt_03cb);
			StringUtils.setTextSizeFromDimen(getResources(), chatTxt, R.dimen.evaluate_txt_03cb);
			StringUtils.setTextSizeFromDimen(getResources(), footTxt, R.dimen.evaluate_txt_03cb);
			StringUtils.setTextSizeFromDimen(getResources(), realCountTxt, R.dimen.evaluate_txt_03cb);
			StringUtils.setTextSizeFromDimen(getResources(), timeExplainNameTxt, R.dimen.time_explain_name_txt_0398);
			StringUtils.setTextSizeFromDimen(getResources(), timeExplainTxt, R.dimen.time_explain_name_txt_0398);
			StringUtils.setTextSizeFromDimen(getResources(), tvPriceName, R.dimen.time_explain_name_txt_0398);
			StringUtils.setTextSizeFromDimen(getResources(), tvPrice, R.dimen.time_explain_name_txt_0398);
			StringUtils.setTextSizeFromDimen(getResources(), tvCompanyName, R.dimen.time_explain_name_txt_0398);
			StringUtils.setTextSizeFromDimen(getResources(), tvCompany, R.dimen.time_explain_name_txt_0398);
			StringUtils.setTextSizeFromDimen(getResources(), tvTelName, R.dimen.time_explain_name_txt_0398);
			StringUtils.setTextSizeFromDimen(getResources(), tvTel, R.dimen.time_explain_name_txt_0398);
			StringUtils.setTextSizeFromDimen(getResources(), tvRemarkName, R.dimen.time_explain_name_txt_0398);
			StringUtils.setTextSizeFromDimen(getResources(), tvRemark, R.dimen.time_explain_name_txt_0398);
			StringUtils.setTextSizeFromDimen(getResources(), tvEditHisName, R.dimen.time_explain_name_txt_0398);
			StringUtils.setTextSizeFromDimen(getResources(), tvEditHis, R.dimen.time_explain_name_txt_0398);
			StringUtils.setTextSizeFromDimen(getResources(), imgBusCoverText, R.dimen.time_explain_name_txt_0398);
			StringUtils.setTextSizeFromDimen(getResources(), routeInfoTxt, R.dimen.route_info_txt_0392);
			RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) hListViewLayoutBg.getLayoutParams();
			// Type 1 makes the station strip background 230dp tall; the other branch uses 255dp.
			// At density 3 that is 690 px versus 765 px.
			bgParams.height = DensityUtil.dpToPx(this, 230);
			hListViewLayoutBg.setLayoutParams(bgParams);
			RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams) firstBusSSCountLayout.getLayoutParams();
			// Count badge is a 45dp square here and a 48dp square in the other branch.
			countParams.width = DensityUtil.dpToPx(this, 45);
			countParams.height = DensityUtil.dpToPx(this, 45);
			firstBusSSCountLayout.setLayoutParams(countParams);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), lineNameTxt, R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(), lineNameTxt2, R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(), desTxt, R.dimen.des_txt_03c8);
			StringUtils.setTextSizeFromDimen(getResources(), desNameTxt, R.dimen.des_txt_03c8);
			StringUtils.setTextSizeFromDimen(getResources(), timeLableTxt, R.dimen.time_lable_txt_0412);
			StringUtils.setTextSizeFromDimen(getResources(), refreshTimeTxt, R.dimen.refresh_time_txt_03e0);
			StringUtils.setTextSizeFromDimen(getResources(), tvLoadHint, R.dimen.tv_load_hint_03ce);
			StringUtils.setTextSizeFromDimen(getResources(), firstBusSSCountNearCar, R.dimen.first_bus_sscount_near_car_03fe);
			StringUtils.setTextSizeFromDimen(getResources(), firstBusSSCountAllTxt, R.dimen.first_bus_sscount_all_txt_03d6);
			StringUtils.setTextSizeFromDimen(getResources(), firstBusSSCountTxt, R.dimen.first_bus_sscount_txt_03d8);
			StringUtils.setTextSizeFromDimen(getResources(), firstBusSSCountSTTxt, R.dimen.first_bus_sscount_sttxt_03da);
			StringUtils.setTextSizeFromDimen(getResources(), rtbusInfoTxt, R.dimen.first_bus_sscount_near_car_03fe);
			StringUtils.setTextSizeFromDimen(getResources(), rtbusInfoRunMsg, R.dimen.first_bus_sscount_near_car_03fe);
			StringUtils.setTextSizeFromDimen(getResources(), rtbusInfoTxt2, R.dimen.first_bus_sscount_near_car_03fe);
			StringUtils.setTextSizeFromDimen(getResources(), rtbusInfoTxtshilian, R.dimen.first_bus_sscount_near_car_03fe);
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt, R.dimen.help_txt_03cc);
			StringUtils.setTextSizeFromDimen(getResources(), tvFanCheng, R.dimen.tv_fan_cheng_0395);
			StringUtils.setTextSizeFromDimen(getResources(), tvCKFanCheng, R.dimen.tv_fan_cheng_0395);
			StringUtils.setTextSizeFromDimen(getResources(), tvCKTaoLun, R.dimen.tv_fan_cheng_0395);
			StringUtils.setTextSizeFromDimen(getResources(), tvTaoLun, R.dimen.tv_fan_cheng_0395);
			StringUtils.setTextSizeFromDimen(getResources(), tvCKTiXing, R.dimen.tv_fan_cheng_0395);
			StringUtils.setTextSizeFromDimen(getResources(), tvTiXing, R.dimen.tv_fan_cheng_0395);
			StringUtils.setTextSizeFromDimen(getResources(), tvCKXiaChe, R.dimen.tv_fan_cheng_0395);
			StringUtils.setTextSizeFromDimen(getResources(), tvXiaChe, R.dimen.tv_fan_cheng_0395);
			StringUtils.setTextSizeFromDimen(getResources(), evaluateTxt, R.dimen.evaluate_txt_03ca);
			StringUtils.setTextSizeFromDimen(getResources(), routeStationTxt, R.dimen.evaluate_txt_03ca);
			StringUtils.setTextSizeFromDimen(getResources(), chatTxt, R.dimen.evaluate_txt_03ca);
			StringUtils.setTextSizeFromDimen(getResources(), footTxt, R.dimen.evaluate_txt_03ca);
			StringUtils.setTextSizeFromDimen(getResources(), realCountTxt, R.dimen.evaluate_txt_03ca);
			StringUtils.setTextSizeFromDimen(getResources(), timeExplainNameTxt, R.dimen.time_explain_name_txt_0397);
			StringUtils.setTextSizeFromDimen(getResources(), timeExplainTxt, R.dimen.time_explain_name_txt_0397);
			StringUtils.setTextSizeFromDimen(getResources(), tvPriceName, R.dimen.time_explain_name_txt_0397);
			StringUtils.setTextSizeFromDimen(getResources(), tvPrice, R.dimen.time_explain_name_txt_0397);
			StringUtils.setTextSizeFromDimen(getResources(), tvCompanyName, R.dimen.time_explain_name_txt_0397);
			StringUtils.setTextSizeFromDimen(getResources(), tvCompany, R.dimen.time_explain_name_txt_0397);
			StringUtils.setTextSizeFromDimen(getResources(), tvTelName, R.dimen.time_explain_name_txt_0397);
			StringUtils.setTextSizeFromDimen(getResources(), tvTel, R.dimen.time_explain_name_txt_0397);
			StringUtils.setTextSizeFromDimen(getResources(), tvRemarkName, R.dimen.time_explain_name_txt_0397);
			StringUtils.setTextSizeFromDimen(getResources(), tvRemark, R.dimen.time_explain_name_txt_0397);
			StringUtils.setTextSizeFromDimen(getResources(), tvEditHisName, R.dimen.time_explain_name_txt_0397);
			StringUtils.setTextSizeFromDimen(getResources(), tvEditHis, R.dimen.time_explain_name_txt_0397);
			StringUtils.setTextSizeFromDimen(getResources(), imgBusCoverText, R.dimen.time_explain_name_txt_0397);
			StringUtils.setTextSizeFromDimen(getResources(), routeInfoTxt, R.dimen.route_info_txt_0391);
			RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) hListViewLayoutBg.getLayoutParams();
			bgParams.height = DensityUtil.dpToPx(this, 255);
			hListViewLayoutBg.setLayoutParams(bgParams);
			RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams) firstBusSSCountLayout.getLayoutParams();
			countParams.width = DensityUtil.dpToPx(this, 48);
			countParams.height = DensityUtil.dpToPx(this, 48);
			firstBusSSCountLayout.setLayoutParams(countParams);
		}
	}

	/**线路查询后，直接进入详情页，且无数据时，直接finish当前页面。**/
	@Override
	protected void init() {
		// Reads the launch extras. fromType selects both the validation below and, later, whether
		// the route is looked up or used directly.
		Intent intent = getIntent();
		fromType = intent.getIntExtra("fromType", 0);
		route = (RouteDetail) intent.getSerializableExtra("routeDetail");
		stationCode = intent.getLongExtra("stationCode", -1);

		// These fromType values require that the intent route belongs to the current city. The
		// shared routeDetailList is dropped first so stale results from an earlier route cannot be
		// picked up below.
		if(fromType == 9 || fromType == 11 || fromType == 12 || fromType == 13
				|| fromType == 15 || fromType == 16 || fromType == 21
				|| fromType == 22){
			baseApplication.routeDetailList = null;

			if(baseApplication.currentCity == null || baseApplication.currentCity.getCode() == null) {
				finish();
				return;
			}

			route = (RouteDetail) intent.getSerializableExtra("routeDetail");
			if(route == null || route.getCityCode() == null) {
				finish();
				return;
			}
			cityCode = baseApplication.currentCity.getCode();
			LogUtil.logDebug(TAG, "####  " + cityCode + "   " + route.getCityCode());
			// For example, current city "A" with a route of city "B" closes the page instead of
			// showing a route from another city.
			if(!cityCode.equals(route.getCityCode())) {
				finish();
				return;
			}

			// In online search mode with no network the lookup cannot succeed, so a toast is shown
			// and the page closes.
			if(isOnlineSearch() && !NetworkUtil.isNetworkAvailable(this)){
				showTopToast(getString(R.string.show_top_toast_0180));
				finish();
				return;
			}
		}

		//离线的时候，取当前的线路做为选中的route
		if(route == null && baseApplication.routeDetailList != null && baseApplication.routeDetailList.size() > 0){
			route = baseApplication.routeDetailList.get(0);
		}

		if(route == null){
			finish();
		}

		currCKRoute = route;
		// Station sequence the previous page was waiting at; 0 when the extra is missing.
		bfPageWaitStationSeq = intent.getIntExtra("waitStationSeq", 0);
		// One small-image loader is shared by the avatar, vehicle photo and map helper loads.
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		searchLineRTBusloadingDialog = new LoadingDialog(this, true);
		routeHelp = new RouteHelp(this, baseApplication);
		/** 布局图片 **/
		setActivityBackground();

		// Child 1 of the MapView is hidden when it is an ImageView or ZoomControls; the screen
		// supplies its own zoom button (mMapZoom).
		View zoomViewParent = mMapView.getChildAt(1);
		if(zoomViewParent != null && (zoomViewParent instanceof ImageView || zoomViewParent instanceof ZoomControls)) //隐藏地图自带的缩放控件
		{
			zoomViewParent.setVisibility(View.INVISIBLE);
		}

		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);

		mBaiduMap.getUiSettings().setCompassEnabled(false);//地图指南针设置：true为显示，false为隐藏
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(true);//地图倾斜手势：true为打开，false为禁用

		// Starts the map at zoom level 17.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.animateMapStatus(u);

		mapBaiDuHelp = new RouteSetBusDetailBaiDuMapHelp(this, baseApplication, mMapView, mBaiduMap, asyncSmallImageLoader);

		//标注点点击监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				try{
					return onMarkerClickListener(marker.getExtraInfo());
				}catch(Exception e){
					LogUtil.logError(TAG, "", e);
				}
				return true;
			}
		});

		// Receivers are registered here, after the first focus, and unregistered only in
		// onDestroy.
		registerMyReceiver();

		//初始化列表样式
		initShowListStyle();

		//查询评论未读数
		setUnreadCount();

		setUpStatue();

		// fromType 2, 3, 4 and the validated types fetch route details (cache first, then server)
		// and reach initVal asynchronously. Every other type calls initVal at once, which needs
		// the shared route list to be filled already.
		if(fromType == 2 || fromType == 3 || fromType == 4
				|| fromType == 9 || fromType == 11 || fromType == 12 || fromType == 13
				|| fromType == 15 || fromType == 16 || fromType == 21 || fromType == 22){
			loadRouteDetailInfo(route);
		}else {
			initVal();
		}
	}

	@Override
	protected boolean isOnlineSearch() {
		return DataCacheUtil.getRouteSearchMode(baseApplication, cityCode, TravelWay.BUS.getCode()) == AppConfig.SEARCH_MODE_ONLINE;
	}

	/**
	 * 加载线路详情，本地没有时从服务器取
	 * @param route
	 */
	private void loadRouteDetailInfo(RouteDetail route){
		if(route != null){
			try {
				//取在线的线路详情信息，显示加载动画
				showHideSerachLineStationLoadingDialog(false);
				showHideSerachLineStationLoadingDialog(true);
				List<RouteDetail> routeDetailList = DataCacheUtil.getRouteDetails(baseApplication, route.getCityCode(), trafficWay, route.getCode());
				if(!CollectionUtils.isEmpty(routeDetailList)){
					searchUpRoute_routeDetailListBack(route, routeDetailList);
				}else{
					loadBusDetailInfo_server(route);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}


	/**
	 * 从服务器取线路
	 * 
	 * @param route
	 */
	final void loadBusDetailInfo_server(final RouteDetail route){
		// The callback always passes the original route along with the result, so the same
		// direction can be selected afterwards. The task runs on the shared executor, and
		// exceptions while starting it are only logged.
		try {
			ResultListener<List<RouteDetail>> callback = new ResultListener<List<RouteDetail>>() {
				@Override
				public void onResult(int failCount, int successCount, List<RouteDetail> routeDetailList) {
					searchUpRoute_routeDetailListBack(route, routeDetailList);
				}
			};
			loadBusDetailInfoCount ++;

			//从服务器端获取
			RouteService service = RouteServiceFactory.createService(this, baseApplication, route.getCityCode(), trafficWay);
			new SearchRouteListTask(baseApplication, route.getCode(), callback, route.getCityCode(), trafficWay, service).executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * Incremented once per server lookup started by loadBusDetailInfo_server.
	 */
	int loadBusDetailInfoCount = 0;

	/**
	 * 查询线路返回
	 */
	final void searchUpRoute_routeDetailListBack(RouteDetail route, List<RouteDetail> routeDetailList){
		try {
			if(!isDestroy){
				showHideSerachLineStationLoadingDialog(false);

				if(isOnlineSearch()){
					/** 1.网络有异常 **/
					if(routeDetailList == null) {
						showTopToast(getString(R.string.show_top_toast_0180));
					}
					/** 2. 未查询到线路 **/
					else if(routeDetailList.size() == 0) {
						showTopToast(getString(R.string.show_top_toast_00f7));
					}
				}

				// Every route is stamped with this page's city code, the bus travel way, search
				// type 4 and the non-stop transfer flag. The station code is added only when one
				// was passed in. A route whose goBackType matches the requested route is the
				// selected direction; any other route counts as the opposite direction.
				if (!CollectionUtils.isEmpty(routeDetailList) && routeDetailList != null) {
					RouteDetail routeDetailCache = null;
					RouteDetail goBackRoute = null;
					for (RouteDetail r : routeDetailList) {
						r.setCityCode(cityCode);
						r.setTrafficWay(TravelWay.BUS.getCode());
						r.setSearchType(4);
						r.setTransferFlag(TransferCount.NONSTOP.getCode());
						if(stationCode > 0){
							r.setStationCode(stationCode);
						}
						// If several routes share a direction, the last one in the list wins for
						// that slot.
						if(r.getGoBackType() == route.getGoBackType()){
							routeDetailCache = r;
						}else{
							goBackRoute = r;
						}
					}

					// With no route in the requested direction nothing is published and initVal is
					// not called; the loading dialog is already hidden.
					if(routeDetailCache != null) {
						// The list is rebuilt as [requested direction, opposite direction]. Other
						// entries are dropped. For example, [down, up] with "up" requested becomes
						// [up, down]. initVal later selects index 0.
						routeDetailList.clear();
						routeDetailList.add(routeDetailCache);
						if(goBackRoute != null) {
							routeDetailList.add(goBackRoute);
						}
						// The previous shared list is cleared and released before the new list
						// takes its place.
						DataCacheUtil.clearAndReleaseList(baseApplication);
						baseApplication.routeDetailList = routeDetailList;

						baseApplication.currentRouteDetail = routeDetailCache;

						initVal();
					}

				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}


	/**
	 * 初始化列表样式
	 */
	private void initShowListStyle(){
		int count = baseApplication.routeSearchCount;
		if(count == 0){
			count = DataCacheUtil.getDefaultOrientation(this, baseApplication);
		}
		if(count == 2){
			showStationListType = 2;
			setListViewShowStyle();
		}
	}

	/**设置广告信息**/
	private void setAdvert(){
		AdSettings.setKey(new String[]{"baidu", "中 国 "});
		adView = new AdView(this, "YOUR_AD_PLACE_ID");
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		advertLayout.addView(adView, rl);
	}

	/**
	 * Shared by the four panel-height handles: ACTION_DOWN and ACTION_MOVE are forwarded to the
	 * discussion helper once it exists. Returning true for every action makes the handle consume
	 * the whole gesture.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch (arg1.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if(buttomHelp != null && buttomHelp.discussHelp != null){
					buttomHelp.discussHelp.onTouchListener(arg0, arg1);
				}
				break;
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * 弹出收藏弹出框
	 */
	final void openCollectDialogV2(){
		LineSearchHis his = getLineSearchHisRoute();
		if(his != null){
			ResultListener<Integer> onGetListener = new ResultListener<Integer>() {
				@Override
				public void onResult(int failCount, int successCount, Integer resultCount) {
					try {
						if(!isDestroy && resultCount > 0){
							setCollectStyle(true);
						}
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
				}
			};
			new RouteSetMainCollectHelp(this, baseApplication, onGetListener, his, null);
		}
	}



	/**
	 * 取消收藏
	 */
	final void cancelCollect(){
		//查询收藏实体，取得站点seq
		LineSearchHis lineSearchHis = getCurrRouteCollectInfo(baseApplication.currentRouteDetail);
		int siteSeq = 0, travelWay = 0;
		if(!CollectionUtils.isEmpty(lineSearchHis)){
			siteSeq = lineSearchHis.getStationSeq();
			travelWay = lineSearchHis.getTravelType();
		}
		if(siteSeq == 0 && getCurrCKRoute().getCurrStation() != null){
			siteSeq = getCurrCKRoute().getCurrStation().getSeq();
		}

		new CancelCollectRouteTask(this, baseApplication, baseApplication.currentRouteDetail.getCode(), baseApplication.currentRouteDetail.getGoBackType(), baseApplication.currentRouteDetail.getStationCode(), siteSeq,
				travelWay, new ResultListener<Object>() {

			@Override
			public void onResult(int failCount, int resultCount, Object result) {
				try {
					if(resultCount > 0){
						setCollectStyle(false);
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		}).executeOnExecutor(TaskExecutors.EXECUTOR);


		//新版取消收藏
		new CancelCollectRouteAndHisTask(this, baseApplication, baseApplication.currentRouteDetail.getCode(), baseApplication.currentRouteDetail.getGoBackType(), baseApplication.currentRouteDetail.getStationCode(), new ResultListener<Object>() {

			@Override
			public void onResult(int failCount, int resultCount, Object result) {
			}
		}).executeOnExecutor(TaskExecutors.EXECUTOR);
	}


	/**
	 * 切换站点列表横排/竖排
	 */
	final void changeListViewOrentation(final ImageView img, final TextView txt){
		if(showStationListType == 2){
			if(mapStationAdapter != null && mapStationAdapter.getCurrPosition() > 0){
				hListViewHandler.sendEmptyMessage(mapStationAdapter.getCurrPosition());
			}
			showStationListType = 1;
		}else if(showStationListType == 1){
			showPortaitListView(currCKRoute);
			showStationListType = 2;
		}
		setListViewShowStyle();
		setPopWindowStyle(img,txt);
		resetRouteBottomMoreTag();
	}

	/**
	 * 用当前线路组装收藏信息
	 * 
	 * @return
	 */
	private LineSearchHis getLineSearchHisRoute(){
		LineSearchHis his = null;
		try {
			his = new LineSearchHis();
			his.setCityCode(getCurrCKRoute().getCityCode());
			his.setTravelWay(getCurrCKRoute().getTrafficWay());
			his.setRouteCode(getCurrCKRoute().getCode());
			his.setRouteName(getCurrCKRoute().getName());
			his.setGoBackType(getCurrCKRoute().getGoBackType());
			his.setEndStation(getCurrCKRoute().getEndStation());
			his.setStartStation(getCurrCKRoute().getStartStation());
			his.setCreateTime(getCurrCKRoute().getCreateTime());
			his.setType(1);
			if(getCurrCKRoute().getCurrStation() != null){
				his.setStationCode(getCurrCKRoute().getCurrStation().getCode());
				his.setStationSeq(getCurrCKRoute().getCurrStation().getSeq());
				his.setStationName(getCurrCKRoute().getCurrStation().getName());
			}
			his.setStartServiceTime(getCurrCKRoute().getStartTime());
			his.setEndServiceTime(getCurrCKRoute().getEndTime());
			his.setIsOpen(getCurrCKRoute().getIsOpen());
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			his = null;
		}
		return his;
	}

	/**
	 * 显示直播用户头像及人数
	 */
	final void setRealTimeInfo(RealTimeDetail realTimeDetail){
		try {

			if(realTimeDetail == null) {
				realTimeLayout.setVisibility(View.GONE);
				return;
			}
			List<RealTimeDetail> realTimeUserList = realTimeDetail.getRealTimeUserList();
			int countRealTime = realTimeDetail.getCount();

			if (CollectionUtils.isEmpty(realTimeUserList) || countRealTime == 0) {
				realTimeLayout.setVisibility(View.GONE);
			} else {
				realTimeLayout.setVisibility(View.VISIBLE);

				realHeadImg1.setVisibility(View.GONE);
				realHeadImg2.setVisibility(View.GONE);
				realHeadImg3.setVisibility(View.GONE);

				int size = realTimeUserList.size();
				int max;
				if(realTimeUserList.size() < 3){
					max = realTimeUserList.size();
				}else{
					max = 3;
				}
				for (int i = 0; i < max; i++) {
					RealTimeDetail user = realTimeUserList.get(i);
					CircularImage realHeadImg = null;
					if(i == 0){
						realHeadImg1.setVisibility(View.VISIBLE);
						realHeadImg = realHeadImg1;
						if(StringUtils.isBlank(user.getHeadImg())){
							user.setHeadImg("2147222846203276116243363548670337787587");
						}
					}else if(i == 1){
						realHeadImg2.setVisibility(View.VISIBLE);
						realHeadImg = realHeadImg2;
						if(StringUtils.isBlank(user.getHeadImg())){
							user.setHeadImg("7655848201151333860020167027100413744546");
						}
					}else if(i == 2){
						realHeadImg3.setVisibility(View.VISIBLE);
						realHeadImg = realHeadImg3;
						if(StringUtils.isBlank(user.getHeadImg())){
							user.setHeadImg("7115767471320002534858110832172430511124");
						}
					}
					if(realHeadImg != null){
						String imageId = user.getHeadImg();
						if(StringUtils.isBlank(imageId)){
							realHeadImg.setImageResource(R.drawable.head_img_032b);
						}else{
							// loadBitmap returns a bitmap it can supply at once, or null. The
							// callback delivers the image later, and both paths fall back to the
							// default head image when no bitmap arrives.
							Bitmap bitmap = asyncSmallImageLoader.loadBitmap(this, i, realHeadImg, imageId, ResourceType.IMAGE_HEAD, SizeType.SMALL, new AsyncSmallImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap, Object p, ImageView imageView) {
									if(imageBitmap == null){
										imageView.setImageResource(R.drawable.head_img_032b);
									}else{
										imageView.setImageBitmap(imageBitmap);
									}
								}
							}, true);
							if (bitmap == null) {
								realHeadImg.setImageResource(R.drawable.head_img_032b);
							} else {
								realHeadImg.setImageBitmap(bitmap);
							}
						}
					}

				}

				realCountTxt.setText("有" + String.valueOf(size) + "个人在直播");
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 设置站点列表横排或竖排显示
	 */
	private void setListViewShowStyle(){
		if(showStationListType == 1){//横排
			layoutVStationListView.setVisibility(View.GONE);
			hListViewLayout.setVisibility(View.VISIBLE);
		}else if(showStationListType == 2){//竖排
			layoutVStationListView.setVisibility(View.VISIBLE);
			hListViewLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置弹出菜单中的排列样式
	 */
	private void setPopWindowStyle(ImageView img, TextView txt){
		if(img != null && txt != null){
			if(showStationListType == 1){
				img.setImageResource(R.drawable.img_046a);
				txt.setText("站点竖排");
			}else if(showStationListType == 2){
				img.setImageResource(R.drawable.img_0469);
				txt.setText("站点横排");
			}
		}
	}

	/**
	 * 显示查询的线路信息
	 * 
	 */
	@Override
	public void showBusDetailInfo(RouteDetail route) {
		if(route != null){
			new RouteSetBusDetailActivity1$BusDetailTask(this, route).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	/**
	 * 以线路为单位
	 * 设置详情
	 * @param busDetail
	 */
	final void setBusDetail(BusDetail busDetail){
		if(busDetail != null){
			try {
				if(!TextUtils.isEmpty(busDetail.getCompany())){
					tvCompany.setText(busDetail.getCompany());
				}else{
					tvCompany.setText("");
				}

				if(!TextUtils.isEmpty(busDetail.getTel())){
					tvTel.setText(busDetail.getTel());
					imgCallTel.setVisibility(View.VISIBLE);
				}else{
					tvTel.setText("");
					imgCallTel.setVisibility(View.GONE);
				}

				if(!TextUtils.isEmpty(busDetail.getRemark())){
					tvRemark.setText(busDetail.getRemark());
				}else{
					tvRemark.setText("");
				}

				if(!TextUtils.isEmpty(busDetail.getEditHis())){
					editHisLayout.setVisibility(View.VISIBLE);
					tvEditHis.setText(Html.fromHtml(busDetail.getEditHis()));
				}else{
					editHisLayout.setVisibility(View.GONE);
					tvEditHis.setText("");
				}

				//如果是已审核通过的
				if(busDetail.getImageStatus() == 1){
					if(imgBus.getDrawable() != null){
						return;
					}

					//判断imgId是否为空
					if(!StringUtils.isBlank(busDetail.getImageId())){
						showCover("正在加载中...");
						asyncSmallImageLoader.loadBitmap(this, 0, imgBus, busDetail.getImageId(), ResourceType.IMAGE_BUS, SizeType.SMALL, new AsyncSmallImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap, Object object, ImageView imageView) {
								if (imageBitmap != null) {
									imgBus.setImageBitmap(imageBitmap);
									imgBus.setPadding(0, 0, 0, 0);
									hideBus();
								}
								hideCover();
							}
						},true);
					}
				}

				//预览
				if(busDetail.getImageStatus() == 5 && imgBus.getDrawable() == null && !StringUtils.isBlank(busDetail.getImageId())){
					showCover("正在加载中...");
					asyncSmallImageLoader.loadBitmap(this, 0, imgBus, busDetail.getImageId(), ResourceType.IMAGE_BUS, SizeType.SMALL, new AsyncSmallImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap, Object object, ImageView imageView) {
							if (imageBitmap != null) {
								showCover("正在审核中...");
								hideBus();
								imgBus.setImageBitmap(imageBitmap);
								imgBus.setPadding(0, 0, 0, 0);
							}else{
								hideCover();
							}
						}
					},true);
				}
			} catch (Exception e) {
				LogUtil.logError("dev", "", e);
			}
		}
	}

	/**
	 * 隐藏车辆默认图
	 */
	final void hideBus(){
		imgBusAdd.setVisibility(View.GONE);
		imgBusText.setVisibility(View.GONE);
		imgBusBus.setVisibility(View.GONE);
		imgBus.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	final void hideCover(){
		imgBusCover.setVisibility(View.GONE);
		imgBusCoverText.setVisibility(View.GONE);
	}

	final void showCover(String text){
		imgBusCover.setVisibility(View.VISIBLE);
		imgBusCoverText.setVisibility(View.VISIBLE);
		imgBusCoverText.setText(text);
	}


	/**
	 * 显示查询的实时信息
	 * 
	 */
	public void showRealTimeInfo(RouteDetail route) {
		if(route != null){
			new RouteSetBusDetailActivity1$RealTimeInfoTask(this,route).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		try{
			//拍照 + 美化
			if(requestCode ==  REQUEST_CODE_CAMERA || requestCode ==  REQUEST_CODE_PRETTIFY
					|| requestCode ==  REQUEST_CODE_CAMERA_PRETTIFY){
				if(resultCode == RESULT_OK){
					if(requestCode ==  REQUEST_CODE_CAMERA){
						// The camera page leaves its bitmap in the static field, and it is
						// forwarded to the prettify page before that page is opened.
						PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
						Intent intent = new Intent(RouteSetBusDetailActivity1.this, PhotoPrettifyActivity.class);
						intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_REPORT_BUS_DETAIL);
						intent.putExtra("fromType", 1);
						startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
					}else{
						// data is read without a null check on this path, so the prettify page
						// must return an Intent with its result.
						int status = data.getIntExtra("status", 0);
						if(status == 1){
							photoTagsData = "";
							photoLocationPath = "";
							sourcePhotoBitmap = null;
							Intent intent = new Intent(RouteSetBusDetailActivity1.this, CameraActivity.class);
							intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_BUS_DETAIL3);
							startActivityForResult(intent, REQUEST_CODE_CAMERA);
						}else{
							photoTagsData = data.getStringExtra("data");//标签数据
							photoLocationPath = data.getStringExtra("imagePath");
							// The prettified file is decoded from its path and shown immediately
							// under an "under review" cover, before the upload task finishes.
							sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
							imgBus.setImageBitmap(sourcePhotoBitmap);
							imgBus.setPadding(0, 0, 0, 0);
							showCover("正在审核中...");
							hideBus();

							//提交服务器
							showSendDialog();
							new RouteSetBusDetailActivity1$BusDetailImageTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
						}
					}
				}else{
					if(requestCode ==  REQUEST_CODE_CAMERA_PRETTIFY){
						photoTagsData = "";
						photoLocationPath = "";
						sourcePhotoBitmap = null;
					}
				}
			}
			else if(requestCode == RouteSetBusDetilButtomHelp.REQUEST_CODE_CAMERA || requestCode == RouteSetBusDetilButtomHelp.REQUEST_CODE_PRETTIFY || requestCode == RouteSetBusDetilButtomHelp.REQUEST_CODE_CAMERA_PRETTIFY){
				if(buttomHelp != null){
					buttomHelp.onActivityResult(requestCode, resultCode, data);
				}
			}
			else if(requestCode == ReportRouteWrongHelp.REQUEST_CODE_CAMERA || requestCode == ReportRouteWrongHelp.REQUEST_CODE_PRETTIFY || requestCode == ReportRouteWrongHelp.REQUEST_CODE_CAMERA_PRETTIFY){
				if(buttomHelp != null){
					buttomHelp.reportRouteWrongOnActivityResult(requestCode, resultCode, data);
				}
			}
			else if(requestCode == ReportArriveStationNewsHelp.REQUEST_CODE_CAMERA || requestCode == ReportArriveStationNewsHelp.REQUEST_CODE_PRETTIFY || requestCode == ReportArriveStationNewsHelp.REQUEST_CODE_CAMERA_PRETTIFY){
				if(buttomHelp != null){
					buttomHelp.reportRouteArriveStationOnActivityResult(requestCode, resultCode, data);
				}
			}
			else if(requestCode == ReportRidingCommentHelp.REQUEST_CODE_CAMERA || requestCode == ReportRidingCommentHelp.REQUEST_CODE_PRETTIFY || requestCode == ReportRidingCommentHelp.REQUEST_CODE_CAMERA_PRETTIFY){
				if(buttomHelp != null){
					buttomHelp.reportRouteRidingCommentOnActivityResult(requestCode, resultCode, data);
				}
			}
			else if(requestCode == ReportCrowdLevelHelp.REQUEST_CODE_CAMERA || requestCode == ReportCrowdLevelHelp.REQUEST_CODE_PRETTIFY || requestCode == ReportCrowdLevelHelp.REQUEST_CODE_CAMERA_PRETTIFY){
				if(buttomHelp != null){
					buttomHelp.reportRouteCrowdLevelOnActivityResult(requestCode, resultCode, data);
				}
			}
			else if(requestCode == ReportRoadStatusHelp.REQUEST_CODE_CAMERA || requestCode == ReportRoadStatusHelp.REQUEST_CODE_PRETTIFY || requestCode == ReportRoadStatusHelp.REQUEST_CODE_CAMERA_PRETTIFY){
				if(buttomHelp != null){
					buttomHelp.reportRouteRoadStatusOnActivityResult(requestCode, resultCode, data);
				}
			}
			else if(requestCode == EvaluateListHelp2.REQUEST_CODE_CAMERA || requestCode == EvaluateListHelp2.REQUEST_CODE_PRETTIFY || requestCode == EvaluateListHelp2.REQUEST_CODE_CAMERA_PRETTIFY){
				// Unlike the other helper codes, the evaluate-list results create the bottom
				// helper when it is missing, so they are never dropped.
				if(buttomHelp == null){
					buttomHelp = new RouteSetBusDetilButtomHelp(this, baseApplication);
				}
				buttomHelp.reportEvaluateListHelpOnActivityResult(requestCode, resultCode, data);
			}
			else if(requestCode == ReleaseOrderQDHelp.REQUEST_CODE_QIANGDAN_CAMERA || requestCode == ReleaseOrderQDHelp.REQUEST_CODE_QIANGDAN_CAMERA_PRETTIFY || requestCode == ReleaseOrderQDHelp.REQUEST_CODE_QIANGDAN_PRETTIFY){
				if(buttomHelp != null){
					buttomHelp.qiangDangOnActivityResult(requestCode, resultCode, data);
				}
			}
			else if(requestCode == ChatRoomHelp.REQUEST_CODE_CAMERA || requestCode == ChatRoomHelp.REQUEST_CODE_PRETTIFY || requestCode == ChatRoomHelp.REQUEST_CODE_CHAT_ROOM || requestCode == ChatRoomHelp.REQUEST_CODE_CHAT_ROOM_RED_PACKAGE || requestCode == ChatRoomHelp.REQUEST_CODE_CAMERA_PRETTIFY){
				if(buttomHelp != null){
					buttomHelp.chatRoomOnActivityResult(requestCode, resultCode, data);
				}
			}
			else{
				if(resultCode ==  RESULT_OK){
					// Login-return codes: 4 resumes location sharing, 5 resumes sharing,
					// LOGIN_COLLECT_ROUTE (26) reopens the collect dialog, and 2002 passes the new
					// post id and comment count to the helper. Missing extras default to 0.
					if(requestCode ==  4){
						shareMyLocLoginBack();
					}else if(requestCode ==  5){
						share();
					}else if(requestCode == LOGIN_COLLECT_ROUTE){
						openCollectDialogV2();
					}else if(requestCode == 2002){
						/** 互动登录返回成功 **/
						long postId = 0;
						int newCommentCount = 0;
						if(data != null){
							postId = data.getLongExtra("postId", 0);
							newCommentCount = data.getIntExtra("newCommentCount", 0);
						}
						if(buttomHelp != null){
							buttomHelp.postCommentBack(-1,postId,newCommentCount);
						}
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 初始化变量
	 */
	private void initVal() {
		if(baseApplication.currentCity == null || baseApplication.currentRouteDetail == null
				|| CollectionUtils.isEmpty(baseApplication.routeDetailList)){
			backOnClick();
		}else{
			cityCode = baseApplication.currentCity.getCode();
			routeService = RouteServiceFactory.createService(this, baseApplication, cityCode, trafficWay);
			locationHelp = new LocationHelp(this,baseApplication);
			buttomHelp = new RouteSetBusDetilButtomHelp(this, baseApplication);
			baseApplication.isRouteSearching = false;

			currCKRoute = baseApplication.routeDetailList.get(0);
			showLineDetailInfo(currCKRoute);
			showBusDetailInfo(currCKRoute);

			//提示布局初始化
			initGuideHintLayout();

			// Starts locating for the route map action with the configured interval.
			locationHelp.location(ActionType.ROUTE_SET_MAP, 0, ConfigCons.ROUTESET_LOCATION_TIME,true, "", true, null);

			// The up-button style is based on the route from the intent; onResume later uses the
			// selected route instead.
			if(route != null){
				setUpBtnStyle(route);
			}
			// Keeps the soft keyboard hidden when the screen opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			setCollectStyle();
		}
	}

	/**
	 * 初始化提示布局
	 */
	private void initGuideHintLayout(){
		showGuideHintLayout(UiEvent.BUS_TAO_LUN);
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.up_layout_018e://点击上车按钮
			// The bottom "more" panel is closed first. In a city with live boarding, a state of 1
			// opens the boarding map instead of boarding again.
			showHintRouteBottomMoreTag(false);
			if(isOpenCity){//实时上车
				if(upCarState == 1){
					startUpCarMapActivity(null);
				}else{
					upOnClick();
				}
			}else{
				upOnClick();
			}
			break;
		case R.id.back_layout2_0f0a://顶部返回按钮
			backOnClick();
			break;
		case R.id.show_hint_dan_mu_layout2_0f0d://弹幕显示按钮
			showHintHudong();
			break;
		case R.id.top_detail_layout_0f10://详细信息
			upDownBusDetail();
			break;
		case R.id.refresh_layout_0f12://刷新按钮的布局
			closeUpDownBusDetail();
			refreshRTBusOnClick();
			break;
		case R.id.real_time_layout_0f20://直播
			openRealTimeListPager();
			break;
		case R.id.help_txt_0f26://帮助
			helpOnClick();
			break;
		case R.id.m_up_car_msg_layout_0f3f://上车信息
			upInfoOnClick();
			break;
		case R.id.bus_detail_layout_0f46://关闭详细信息
			closeUpDownBusDetail();
			break;
		case R.id.img_call_tel_0f53://拨电话
			startCallTel();
			break;
		case R.id.img_bus_add_click_0f54://上传图片
			photoOnClick();
			break;
		case R.id.guide_know_btn_img_0f8b://引导布局我知道按钮
			closeGuideHintLayout();
			break;
		case R.id.back_layout_0fa0://顶部返回按钮
			backOnClick();
			break;
		case R.id.show_hint_dan_mu_layout_0fa5://弹幕显示按钮
			showHintHudong();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backOnClick();
			return true;
		}
		return false;
	}

	/**
	 * 展开或收起线路详细信息
	 */
	private void upDownBusDetail(){
		if(isShow){
			isShow = false;
			tvCompany.setSingleLine(true);
			tvRemark.setSingleLine(true);
			upDownTagTxt.setImageResource(R.drawable.up_down_tag_txt_0261);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			scaleAnimation.setDuration(300);
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(scaleAnimation);
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					busDetailLayout.setVisibility(View.GONE);
				}
			});
			busDetailLayout.startAnimation(animationSet);
		}else{
			isShow = true;
			busDetailLayout.setVisibility(View.VISIBLE);
			tvCompany.setSingleLine(false);
			tvRemark.setSingleLine(false);
			upDownTagTxt.setImageResource(R.drawable.up_down_tag_txt_0265);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			scaleAnimation.setDuration(300);
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(scaleAnimation);
			busDetailLayout.startAnimation(animationSet);
		}
	}

	/**
	 * 收起线路详细信息
	 */
	final void closeUpDownBusDetail(){
		if(isShow){
			upDownBusDetail();
		}
	}

	/**
	 * 点击打开直播列表
	 */
	private void openRealTimeListPager(){
		Intent intent = new Intent(this, RealTimeListActivity.class);
		intent.putExtra("routeDetail", route);
		intent.putExtra("fromType", 1);
		startActivity(intent);
	}

	/**
	 * 点击上车信息
	 */
	private void upInfoOnClick(){
		if(routeHelp == null){
			setChatRoomButtomLayout(false);
			mUpCarMsgLayout.setVisibility(View.GONE);
		}else{
			RouteDetail upRoute = routeHelp.getCurrUpRoute();
			if(upRoute == null){
				setChatRoomButtomLayout(false);
				mUpCarMsgLayout.setVisibility(View.GONE);
			}else{
				Intent intent = null;
				//如果是在开放地市则是去实时上车地图页面
				if(BusUtil.isCurrCityOpenUpCar(baseApplication)){
					intent = new Intent(this, RouteSetBusUpCarMapActivity.class);
				}else{
					intent = new Intent(this, RouteSetBusDetailActivity1.class);
				}
				intent.putExtra("routeDetail", upRoute);
				intent.putExtra("fromType", 22);
				startActivity(intent);
				overridePendingTransition(R.anim.override_pending_transition_000f, R.anim.override_pending_transition_0014);
			}
		}
	}

	/**
	 * 开始打电话 
	 */
	protected void startCallTel(){
		String telValue = tvTel.getText().toString().trim();
		if (!CollectionUtils.isEmpty(telValue)) {
			telValue = telValue.split("/")[0];
			// 当号码是010-8120***这种格式的时候去掉横杠
			if (telValue.contains("-")) {
				String[] telValues = telValue.split("-");
				StringBuffer t = new StringBuffer();
				for (int i = 0; i < telValues.length; i++) {
					t.append(telValues[i]);
				}
				telValue = t.toString();
			}
			showCompleteDialog(getResources().getString(R.string.show_complete_dialog_0036),telValue);
		}
	}

	/**
	 * 拨打电话确认框
	 */
	protected void showCompleteDialog(String message, final String tel){
		View.OnClickListener okClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
					startActivity(intent);
				} catch (SecurityException e) {
					startPermissionsDialog();
				}
			}
		};
		View.OnClickListener cancelClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		mAlertDialogUtil = new MessageDialog(this, "提示", message, "确定", okClickListener, "取消", cancelClickListener);
		mAlertDialogUtil.show();
	}

	MessageDialog mAlertDialogUtil;

	/**
	 * 打开线路编辑页
	 * 
	 * @param fromType
	 */
	final void startRouteDetailEditPage(int fromType){
		if(isDefaultUser()){
			startLoginForResult(EDIT_ROUTE_LOGIN);
		}else{
			Intent intent = new Intent(this, RouteDetailEditActivity.class);
			intent.putExtra("fromType", fromType);
			intent.putExtra("routeDetail", currCKRoute);
			intent.putExtra("busDetail", busDetail);
			startActivity(intent);
		}
	}

	/**
	 * 打开线路命名页
	 */
	final void startNamingActivity(){
		if(isDefaultUser()){
			startLoginForResult(NAMING_ROUTE_LOGIN);
		}else{
			Intent intent = new Intent(this, NamingActivity.class);
			intent.putExtra("fromType", 1);
			intent.putExtra("routeDetail", currCKRoute);
			startActivity(intent);
		}
	}

	/**
	 * 查看车辆图片，没有图片时弹出拍照提示框
	 */
	private void photoOnClick(){
		if(busDetail != null){
			if(busDetail.getImageStatus() != 0 && !StringUtils.isBlank(busDetail.getImageId())){
				viewServerPhotoPreview(busDetail.getImageId(), 0, ResourceType.IMAGE_BUS, SizeType.BIG);
			}else{
				final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setContentView(R.layout.report_bus_detail_image_dialog);
				RelativeLayout backLayout = (RelativeLayout) dialog.findViewById(R.id.back_layout_025c);

				RelativeLayout line_layout = (RelativeLayout) dialog.findViewById(R.id.line_layout_0d78);
				TextView upLoadDataTxt = (TextView) dialog.findViewById(R.id.up_load_data_txt_019e);

				int screenWidth = CommonUtil.getScreenWidth(this);
				RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) line_layout.getLayoutParams();
				// The prompt is the screen width minus 40dp wide, with height scaled by 534/531.
				// For example, 1080 px at density 3 gives w = 960 and h = 960*534/531 = 965
				// (integer division).
				int w = screenWidth - DensityUtil.dpToPx(this, 40);
				int h = w * 534 / 531;
				rl.width = w;
				rl.height = h;
				line_layout.setLayoutParams(rl);

				backLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				upLoadDataTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(RouteSetBusDetailActivity1.this, CameraActivity.class);
						intent.putExtra("FROM_CODE", CameraActivity.FROM_REPORT_BUS_DETAIL3);
						startActivityForResult(intent, REQUEST_CODE_CAMERA);
					}
				});

				dialog.show();
			}
		}
	}

	/**
	 * 打开展开互动面板
	 */
	private void showHintHudong(){
		if(buttomHelp != null){
			buttomHelp.discussOnClick();
		}
	}

	/**
	 * 上车
	 */
	public void upBus(){
		upOnClick();
	}

	/**
	 * Opens the full-screen photo viewer. timelineId travels under the "count" key, and the
	 * resource and size types travel as serializable enums.
	 */
	public void viewServerPhotoPreview(String imageId, int timelineId, ResourceType fileEnum, SizeType sizeTypeEnum) {
		Intent intent = new Intent(this, ViewPhotoActivity1.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("imageId", imageId);
		mBundle.putInt("count", timelineId);
		mBundle.putSerializable("fileTypeEnum", fileEnum);
		mBundle.putSerializable("imageTypeEnum", sizeTypeEnum);
		intent.putExtras(mBundle);
		startActivity(intent);
		overridePendingTransition(R.anim.override_pending_transition_0024, R.anim.override_pending_transition_0014);
	}

	@Override
	protected void onDestroy() {
		try {
			isDestroy = true;
			//取消自动刷新
			BaseApplication.refreshIntervalSeconds = 0;
			BaseApplication.pushRetryCount = 0;
			stopRefreshLineBusThread();

			stopRefreshRoadConditionThread();

			unregisterMyReceiver();
			//地图取消渲染
			if (mBaiduMap != null) {
				mBaiduMap.setOnMapClickListener(null);
				mBaiduMap.setOnMapLoadedCallback(null);
				mBaiduMap.setOnMarkerClickListener(null);
				mBaiduMap.clear();
				mBaiduMap = null;
			}

			//释放百度地图view
			if(mMapView != null){
				mMapView.onDestroy();
				mMapView = null;
			}
			//释放百度地图控件
			if(mapBaiDuHelp != null){
				mapBaiDuHelp.onDestroy();
			}

			if(sourcePhotoBitmap != null){
				sourcePhotoBitmap.recycle();
				sourcePhotoBitmap = null;
			}

			if(adView != null){
				adView.destroy();
			}

			photoTagsData = null;
			photoLocationPath = null;

			clearView();
			super.onDestroy();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}



	/**
	 * 清空view背景文件
	 */
	private void clearView(){
		try{
			clearViewBackground(rootView);
			clearViewBackground(upTxt);
			clearViewBackground(mUpCarMsgLayout);
			clearViewBackground(guideLayout);
			clearImageViewDrawable(guideKnowBtnImg);
			clearImageViewDrawable(guideUpBus);
			clearImageViewDrawable(guideRefreshImg);
			clearImageViewDrawable(guideShouChang);
			clearImageViewDrawable(guideFanCheng1);
			clearImageViewDrawable(guideFanCheng2);
			clearImageViewDrawable(guideXCTX1);
			clearImageViewDrawable(guideXCTX2);
			clearImageViewDrawable(guideShangBao1);
			clearImageViewDrawable(guideShangBao2);
			clearImageViewDrawable(guideHuDong1);
			clearImageViewDrawable(guideHuDong2);
			clearImageViewDrawable(guideGengDuo1);
			clearImageViewDrawable(guideGengDuo2);
			clearImageViewDrawable(guideShilian);
			clearImageViewDrawable(guideXingQing);
			clearImageViewDrawable(guideDiscussScroll);
			clearImageViewDrawable(mBgImage);
			clearImageViewDrawable(ivMapZoom);
			clearImageViewDrawable(ivJianTou);
			clearImageViewDrawable(routeAdvertPicImg);
			clearImageViewDrawable(routeBottomChatGDImg);
			clearImageViewDrawable(dtIv);
			clearImageViewDrawable(hdIv);
			clearImageViewDrawable(scIv);
			clearImageViewDrawable(pxIv);
			clearImageViewDrawable(qzIv);
			clearImageViewDrawable(gmIv);
			clearImageViewDrawable(zjIv);
			clearImageViewDrawable(xgIv);
			clearImageViewDrawable(sxIv);
			clearImageViewDrawable(fxIv);
			clearImageViewDrawable(wzIv);
			//释放背景bitmap 图片
			mBgImage = null;
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * Only marker type 4 (a station along the route) is handled. Its status comes from the "type"
	 * key, defaulting to 3, and statuses 0, 4 and 5 open no window. Returning true always marks
	 * the click as consumed.
	 */
	protected boolean onMarkerClickListener(Bundle bundle){
		if(bundle != null){
			try{
				int type = bundle.getInt("MARKER_TYPE");
				LogUtil.logDebug(TAG, "点击了覆盖物  type = " + type);
				switch(type){
				case 4://途径站点覆盖物
					BaseStation station = (BaseStation)bundle.getSerializable("station");
					if(station != null){
						int status = bundle.getInt("type", 3);
						if(!(status == 0 || status == 4 || status == 5)){
							showStationDetailWindow_Line(station, status);
						}
					}
					break;
				default:
					break;
				}
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
		return true;
	}

	/**
	 * 在地图上显示线路站点信息窗口
	 */
	private void showStationDetailWindow_Line(BaseStation station, int status){
		try {
			LogUtil.logError(TAG, "点击了线路上的站点。。。");
			LatLng latLng = new LatLng(station.getLatitude(), station.getLongitude());
			View view = getLayoutInflater().inflate(R.layout.route_set_map_station_line_detail, null);
			RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout_1122);
			TextView stationNameTxt = (TextView) view.findViewById(R.id.station_name_txt_1105);
			stationNameTxt.setText(station.getName());
			if(DataCacheUtil.getTxtShowType(this) == 1){
				StringUtils.setTextSizeFromDimen(getResources(), stationNameTxt, R.dimen.station_name_txt_03d3);
			}else{
				StringUtils.setTextSizeFromDimen(getResources(), stationNameTxt, R.dimen.station_name_txt_03d2);
			}
			if(status == 1 || status == 2 || status == 4 || status == 5){
				int leftMargin = DensityUtil.dpToPx(this, 10);
				int bottomMargin = DensityUtil.dpToPx(this, 40);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(leftMargin, 0, 0, bottomMargin);
				contentLayout.setLayoutParams(params);
			}
			BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
			InfoWindow infoWindow = new InfoWindow(descriptor, latLng, 0,
					new RouteSetBusDetailActivity1$StationDetailWindowClickListener(this, station));
			mBaiduMap.showInfoWindow(infoWindow);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * The popup dialog is created once. Its content is set again on every call, so the views and
	 * listeners below always belong to the current content.
	 */
	Dialog popupWindow;
	public void showPopupWindow(View ref) {
		if (popupWindow == null) {
			popupWindow = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			if (DataCacheUtil.getTitleStyle(this) > 1) {
				DataCacheUtil.setTranslucentStatus(popupWindow);
			}
		}

		popupWindow.setContentView(R.layout.route_detail_more_dialog1);
		LinearLayout layout_fc = (LinearLayout) popupWindow.findViewById(R.id.ll_btn_qz);
		LinearLayout layout_sx = (LinearLayout) popupWindow.findViewById(R.id.ll_btn_gm);
		LinearLayout layout_dt = (LinearLayout) popupWindow.findViewById(R.id.ll_btn_dt);
		LinearLayout layout_hd = (LinearLayout) popupWindow.findViewById(R.id.ll_btn_hd);
		LinearLayout layout_fx = (LinearLayout) popupWindow.findViewById(R.id.ll_btn_tx);
		LinearLayout layout_xghb = (LinearLayout) popupWindow.findViewById(R.id.ll_btn_add);
		LinearLayout layout_taolun = (LinearLayout) popupWindow.findViewById(R.id.ll_btn_xg);
		LinearLayout layout_sc = (LinearLayout) popupWindow.findViewById(R.id.ll_btn_sc);
		LinearLayout layout_xianchang = (LinearLayout) popupWindow.findViewById(R.id.ll_btn_fenxiang);
		LinearLayout layout_jinge = (LinearLayout) popupWindow.findViewById(R.id.ll_btn_locShare);
		LinearLayout layout_zongjie = (LinearLayout) popupWindow.findViewById(R.id.ll_refresh_layout);
		LinearLayout layout_px = (LinearLayout) popupWindow.findViewById(R.id.ll_station_orientation);
		ImageView iv_dt = (ImageView) popupWindow.findViewById(R.id.iv_dt_0e51);
		ImageView iv_hd = (ImageView) popupWindow.findViewById(R.id.iv_hd_0e54);
		ImageView iv_sc = (ImageView) popupWindow.findViewById(R.id.iv_sc_0e60);
		final ImageView iv_px = (ImageView) popupWindow.findViewById(R.id.popup_window_0e48);
		TextView tv_fc = (TextView) popupWindow.findViewById(R.id.tv_btn_qz);
		TextView tv_sx = (TextView) popupWindow.findViewById(R.id.tv_btn_gm);
		TextView tv_dt = (TextView) popupWindow.findViewById(R.id.tv_btn_dt);
		TextView tv_hd = (TextView) popupWindow.findViewById(R.id.tv_btn_hd);
		TextView tv_fx = (TextView) popupWindow.findViewById(R.id.tv_btn_tx);
		TextView tv_xghb = (TextView) popupWindow.findViewById(R.id.tv_btn_add);
		TextView tv_taolun = (TextView) popupWindow.findViewById(R.id.tv_btn_xg);
		TextView tv_sc = (TextView) popupWindow.findViewById(R.id.tv_btn_sc);
		TextView tv_xianchang = (TextView) popupWindow.findViewById(R.id.tv_btn_fenxiang);
		TextView tv_jinge = (TextView) popupWindow.findViewById(R.id.tv_btn_locShare);
		TextView tv_jinge2 = (TextView) popupWindow.findViewById(R.id.tv_btn_refresh);
		final TextView tv_px = (TextView) popupWindow.findViewById(R.id.popup_window_0e49);
		RelativeLayout line_layout = (RelativeLayout) popupWindow.findViewById(R.id.line_layout_022f);

		if (DataCacheUtil.getTxtShowType(this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), tv_fc, R.dimen.tv_fc_03d5);
			StringUtils.setTextSizeFromDimen(getResources(), tv_sx, R.dimen.tv_fc_03d5);
			StringUtils.setTextSizeFromDimen(getResources(), tv_dt, R.dimen.tv_fc_03d5);
			StringUtils.setTextSizeFromDimen(getResources(), tv_hd, R.dimen.tv_fc_03d5);
			StringUtils.setTextSizeFromDimen(getResources(), tv_fx, R.dimen.tv_fc_03d5);
			StringUtils.setTextSizeFromDimen(getResources(), tv_xghb, R.dimen.tv_fc_03d5);
			StringUtils.setTextSizeFromDimen(getResources(), tv_taolun, R.dimen.tv_fc_03d5);
			StringUtils.setTextSizeFromDimen(getResources(), tv_sc, R.dimen.tv_fc_03d5);
			StringUtils.setTextSizeFromDimen(getResources(), tv_xianchang, R.dimen.tv_fc_03d5);
			StringUtils.setTextSizeFromDimen(getResources(), tv_jinge, R.dimen.tv_fc_03d5);
			StringUtils.setTextSizeFromDimen(getResources(), tv_jinge2, R.dimen.tv_fc_03d5);
			StringUtils.setTextSizeFromDimen(getResources(), tv_px, R.dimen.tv_fc_03d5);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), tv_fc, R.dimen.tv_fc_03d4);
			StringUtils.setTextSizeFromDimen(getResources(), tv_sx, R.dimen.tv_fc_03d4);
			StringUtils.setTextSizeFromDimen(getResources(), tv_dt, R.dimen.tv_fc_03d4);
			StringUtils.setTextSizeFromDimen(getResources(), tv_hd, R.dimen.tv_fc_03d4);
			StringUtils.setTextSizeFromDimen(getResources(), tv_fx, R.dimen.tv_fc_03d4);
			StringUtils.setTextSizeFromDimen(getResources(), tv_xghb, R.dimen.tv_fc_03d4);
			StringUtils.setTextSizeFromDimen(getResources(), tv_taolun, R.dimen.tv_fc_03d4);
			StringUtils.setTextSizeFromDimen(getResources(), tv_sc, R.dimen.tv_fc_03d4);
			StringUtils.setTextSizeFromDimen(getResources(), tv_xianchang, R.dimen.tv_fc_03d4);
			StringUtils.setTextSizeFromDimen(getResources(), tv_jinge, R.dimen.tv_fc_03d4);
			StringUtils.setTextSizeFromDimen(getResources(), tv_jinge2, R.dimen.tv_fc_03d4);
			StringUtils.setTextSizeFromDimen(getResources(), tv_px, R.dimen.tv_fc_03d4);
		}

		// Items reflect the current state: the collected icon, "hide" or "show" for the discussion
		// panel depending on its visibility, and the opposite map action.
		LogUtil.logDebug(TAG,"是否收藏了？" + currStaionIsCollect);
		if(currStaionIsCollect){
			iv_sc.setBackgroundResource(R.drawable.iv_sc_05aa);
		}else{
			iv_sc.setBackgroundResource(R.drawable.iv_sc_05a8);
		}


		if (bottomDiscussLayout1.getVisibility() == View.VISIBLE) {
			tv_hd.setText("隐藏互动");
			iv_hd.setImageResource(R.drawable.iv_hd_0458);
		} else {
			tv_hd.setText("显示互动");
			iv_hd.setImageResource(R.drawable.iv_hd_0459);
		}

		//取地图图标
		if(showMap){
			tv_dt.setText("隐藏地图");
			iv_dt.setImageResource(R.drawable.iv_dt_045a);//隐藏地图icon
		}else{
			tv_dt.setText("显示地图");
			iv_dt.setImageResource(R.drawable.iv_dt_045b);//显示地图icon
		}

		setPopWindowStyle(iv_px,tv_px);

		// The back key, on release, and a tap on the layout both close the popup.
		line_layout.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		line_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});

		layout_fc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				reportRidingOnClick();
			}
		});
		layout_sx.setOnClickListener(new View.OnClickListener() {//刷新实时公交
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				refreshRTBusOnClick();
			}
		});
		layout_dt.setOnClickListener(new View.OnClickListener() {//地图显示或隐藏
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				showHintMap(!showMap);
			}
		});
		layout_hd.setOnClickListener(new View.OnClickListener() {//互动显示或隐藏
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				showHintHudong();
			}
		});
		layout_fx.setOnClickListener(new View.OnClickListener() {//分享
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				shareClick();
			}
		});
		layout_xghb.setOnClickListener(new View.OnClickListener() {//修改命名
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				startNamingActivity();
			}
		});
		layout_taolun.setOnClickListener(new View.OnClickListener() {//点击互动
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				chatTagOnClick();
			}
		});
		layout_sc.setOnClickListener(new View.OnClickListener() {//收藏和取消
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				shouChangOnClick();
			}
		});
		layout_xianchang.setOnClickListener(new View.OnClickListener() {//显示上报
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				reportTagOnClick();
			}
		});
		layout_zongjie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				evaluateTagOnClick();
			}
		});
		// Switching the station orientation keeps the popup open so its label can flip in place;
		// every other item dismisses first.
		layout_px.setOnClickListener(new View.OnClickListener() {//站点排列切换
			@Override
			public void onClick(View v) {
				changeListViewOrentation(iv_px, tv_px);
			}
		});
		layout_jinge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				openHelpFabuActivity();
			}
		});

		popupWindow.show();

		// The popup grows from half height with its pivot at the bottom-right and fades in, both
		// over 300 ms.
		ScaleAnimation sa = new ScaleAnimation(1.0f,1.0f,0.5f,1.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,1.0f);
		sa.setDuration(300);
		AlphaAnimation aa = new AlphaAnimation(0,1);
		aa.setDuration(300);
		AnimationSet as = new AnimationSet(true);
		as.addAnimation(sa);
		as.addAnimation(aa);
		line_layout.startAnimation(as);

	}

	/**
	 * A collected route is cancelled. For a default user, a dialog is created once and offers
	 * login or collecting anyway. Logged-in users open the collect dialog directly.
	 */
	final void shouChangOnClick(){
		if(currStaionIsCollect){
			cancelCollect();
		}else{
			if (CommonUtil.isDefaultUser(baseApplication.getUserInfo())) {
				if(dialogUtil == null){
					dialogUtil = new MessageDialog(this, "提示",
							getString(R.string.res_0348), "去登录", okListener,"继续收藏", cancelListener, onCancelListener);
				}
				dialogUtil.show();
			} else {
				openCollectDialogV2();
			}
		}
	}

	protected MessageDialog dialogUtil;
	/**
	 * Login request code whose successful return reopens the collect dialog in onActivityResult.
	 */
	static final int LOGIN_COLLECT_ROUTE = 26;//登陆后收藏

	View.OnClickListener okListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 登陆 - 显示收藏
			startLoginForResult(LOGIN_COLLECT_ROUTE);
		}

	};

	View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			openCollectDialogV2();
		}
	};

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg0) {
		}
	};

	/**
	 * 站点背景标注显示/隐藏：切换缩放按钮图标，按isShowBGMark重画线路
	 */
	final void resetMapZoomBg(boolean isShowBG){
		ivMapZoom.setImageResource(isShowBG ? R.drawable.iv_map_zoom_0449 : R.drawable.subway_zoom);
		drawRouteLine();
	}

	final void shareClick(){
		share();
	}

	/**
	 * 切换弹幕显示
	 */
	final void showHintDanMu(){
		try {
			if(danMuLayout.getVisibility() == View.VISIBLE) {
				danMuLayout.setVisibility(View.GONE);
			}else{
				danMuLayout.setVisibility(View.VISIBLE);
			}
			resetRouteBottomMoreTag();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 显示提交服务器loading
	 */
	private void showSendDialog(){
		if(sendDialog == null){
			sendDialog = new LoadingDialog(this, true);
		}
		String message = getString(R.string.message_0290);
		LogUtil.logDebug(TAG, "==== 上报评价消息：" + message);
		sendDialog.showDialog(message);
	}

	/**
	 * 隐藏提交服务器loading
	 */
	final void hideSendDialog(){
		if(sendDialog != null){
			sendDialog.hideDialog("");
		}
	}

	/**
	 * 显示手册详情
	 */
	private void helpOnClick(){
		if(baseApplication.userLocation != null
				&& baseApplication.currentCity != null){
			if(baseApplication.userLocation.getCurrCityCode().equals(baseApplication.currentCity.getCode())){
				Intent intent = new Intent(getApplicationContext(), ReleaseHelpActivity.class);
				intent.putExtra("routeDetail", getRouteDetail());
				intent.putExtra("fromType", 1);
				startActivity(intent);
			}else{
				showCenterToast(getResources().getString(R.string.show_center_toast_0236));
			}
		}else{
			showCenterToast(getResources().getString(R.string.show_center_toast_0236));
		}
	}

	/**
	 * 打开发布求助页面
	 */
	final void openHelpFabuActivity(){
		if(baseApplication.userLocation != null
				&& baseApplication.currentCity != null){
			if(baseApplication.userLocation.getCurrCityCode().equals(baseApplication.currentCity.getCode())){
				Intent intent = new Intent(getApplicationContext(), ReleaseHelpActivity.class);
				intent.putExtra("routeDetail", getRouteDetail());
				intent.putExtra("fromType", 12);
				startActivity(intent);
				overridePendingTransition(R.anim.override_pending_transition_000f, R.anim.override_pending_transition_0014);
			}else{
				showCenterToast(getResources().getString(R.string.show_center_toast_0236));
			}
		}else{
			showCenterToast(getResources().getString(R.string.show_center_toast_0236));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			//关闭到站提醒
			getRTBusHelp().closeBusArriveStationDialag();
			if(buttomHelp != null){
				buttomHelp.onPause();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && isFirst){
			isFirst = false;
			baseApplication.finishExcessActivities(RouteSetBusDetailActivity1.class, 1);
			init();
			setListener();
		}
	}

	/**
	 * 设置页面背景
	 */
	private void setActivityBackground() {
		try {
			int bgType = DataCacheUtil.getBgType(baseApplication);
			String bgTagId = BaseApplication.sessionToken;

			if(bgType == 2 && !StringUtils.isBlank(bgTagId)){//动态背景
				if(!"bg000000001".equals(bgTagId) && !"bg000000002".equals(bgTagId) && !"bg000000003".equals(bgTagId)){
					if("bg000000000".equals(bgTagId)){//无背景图
						mBgImage.setImageBitmap(null);
					}else if(BaseApplication.cachedBitmap != null && BaseApplication.cachedBitmap.get() != null){
						LogUtil.logDebug("textmemory","1111111111111111111111111111");
						mBgImage.setImageBitmap(BaseApplication.cachedBitmap.get());
					}else{
						// loadBitmap may return a bitmap at once, which is applied here; otherwise
						// the callback caches and applies it when it arrives.
						Bitmap bitmap = new AsyncSmallImageLoader(baseApplication).loadBitmap(this, 0, mBgImage, bgTagId, ResourceType.IMAGE_BG, SizeType.BIG, new AsyncSmallImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bitmap, Object reseverdObj, ImageView imageView) {
								if(bitmap != null){
									BaseApplication.cachedBitmap = new SoftReference<Bitmap>(bitmap);
									setBg(imageView, bitmap);
								}
							}
						}, true);
						if(bitmap != null){
							BaseApplication.cachedBitmap = new SoftReference<Bitmap>(bitmap);
							setBg(mBgImage,BaseApplication.cachedBitmap.get());
						}
					}
				}else if (DateUtil.isNightTime()) {
					if(BaseApplication.cachedBitmapAlt != null && BaseApplication.cachedBitmapAlt.get() != null){
						mBgImage.setImageBitmap(BaseApplication.cachedBitmapAlt.get());
					}else{
						// The night image is decoded from resources only when its soft reference
						// is empty or was collected, and it is stretched to fill the view.
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bitmap_01d2);
						BaseApplication.cachedBitmapAlt = new SoftReference<Bitmap>(bitmap);
						//让图片填满整个布局
						mBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
						mBgImage.setImageBitmap(BaseApplication.cachedBitmapAlt.get());
					}
				} else if(BaseApplication.cachedBitmap != null && BaseApplication.cachedBitmap.get() != null){
					mBgImage.setImageBitmap(BaseApplication.cachedBitmap.get());
				}else{
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bitmap_01d1);
					BaseApplication.cachedBitmap = new SoftReference<Bitmap>(bitmap);
					//让图片填满整个布局
					mBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
					mBgImage.setImageBitmap(BaseApplication.cachedBitmap.get());
				}
			}else if (DateUtil.isNightTime()) {//默认背景图
				if(BaseApplication.cachedBitmapAlt != null && BaseApplication.cachedBitmapAlt.get() != null){
					mBgImage.setImageBitmap(BaseApplication.cachedBitmapAlt.get());
				}else{
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bitmap_01d2);
					BaseApplication.cachedBitmapAlt = new SoftReference<Bitmap>(bitmap);
					//让图片填满整个布局
					mBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
					mBgImage.setImageBitmap(BaseApplication.cachedBitmapAlt.get());
				}
			} else if(BaseApplication.cachedBitmap != null && BaseApplication.cachedBitmap.get() != null){
				mBgImage.setImageBitmap(BaseApplication.cachedBitmap.get());
			}else{
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bitmap_01d1);
				BaseApplication.cachedBitmap = new SoftReference<Bitmap>(bitmap);
				//让图片填满整个布局
				mBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
				mBgImage.setImageBitmap(BaseApplication.cachedBitmap.get());
			}

		}catch (OutOfMemoryError e) {
			LogUtil.logError(TAG,"背景内存溢出",e);
			System.gc();
			mBgImage.setImageBitmap(null);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 设置背景bitmap
	 * @param bitmap
	 */
	final void setBg(ImageView img,Bitmap bitmap){
		if(img != null && bitmap != null){
			try{
				//获取img区域的宽高
				int mWidth = img.getWidth();
				int mHeight = img.getHeight();
				//获取bitmap的宽高
				int bmWidth = bitmap.getWidth();
				int bmHeight = bitmap.getHeight();
				//比较高宽比例
				if((float) bmHeight / bmWidth > (float) mHeight / mWidth){
					// For example, a 1080x1920 view and a 720x1440 bitmap give ratios 2.0 > 1.78,
					// resultY = 1080*1440/1920 = 810 and a gap of 90. That is under 162 (20%), so
					// FIT_XY is used.
					float resultY = (float) (mWidth * bmHeight) / mHeight;
					//获取差值
					float x = resultY - bmWidth;
					if(x > resultY * 0.2f){
						img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}else{
						img.setScaleType(ImageView.ScaleType.FIT_XY);//基本等比例拉伸
					}
					img.setImageBitmap(bitmap);
				}else{//以宽度为基准拉伸，底部会有白边
					img.setScaleType(ImageView.ScaleType.FIT_END);
					img.setImageBitmap(bitmap);
				}
			}catch(OutOfMemoryError e){
				LogUtil.logError(TAG,"背景内存溢出",e);
				System.gc();
				img.setImageBitmap(null);
			}catch(Exception e){
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setImageBitmap(bitmap);
				LogUtil.logError(TAG, "", e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			validCommonData();

			if(currCKRoute != null){
				setUpBtnStyle(currCKRoute);
			}
			setCollectStyle();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 公共数据为空时重新加载
	 */
	private void validCommonData(){
		try {
			if(CollectionUtils.isEmpty(baseApplication.getAllRouteCities(), baseApplication.getSelectedRouteCities())){
				new CommonDataService(this).loadAll(baseApplication);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		setActivityBackground();
		if(buttomHelp != null && buttomHelp.discussHelp != null){
			buttomHelp.discussHelp.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	/**
	 * Each of these delegates is a no-op until initVal creates the bottom helper.
	 */
	public void reportRidingOnClick() {
		if(buttomHelp != null){
			buttomHelp.reportRidingOnClick();
		}
	}

	protected void evaluateTagOnClick(){
		if(buttomHelp != null){
			buttomHelp.evaluateTagOnClick();
		}
	}

	protected void reportTagOnClick(){
		if(buttomHelp != null){
			buttomHelp.reportTagOnClick();
		}
	}

	protected void chatTagOnClick(){
		if(buttomHelp != null){
			buttomHelp.chatTagOnClick();
		}
	}

	protected void footTagOnClick(){
		if(buttomHelp != null){
			buttomHelp.footTagOnClick();
		}
	}

	/**
	 * Each registered receiver is unregistered, and all four fields are nulled so a later
	 * registerMyReceiver can register them again.
	 */
	protected void unregisterMyReceiver(){
		try {
			if(userDownReceiver != null){
				unregisterReceiver(userDownReceiver);
			}
			if(userUpReceiver != null){
				unregisterReceiver(userUpReceiver);
			}
			if(peportYuJingReceiver != null){
				unregisterReceiver(peportYuJingReceiver);
			}
			if(announcementRouteReceiver != null){
				unregisterReceiver(announcementRouteReceiver);
			}
			userDownReceiver = null;
			userUpReceiver = null;
			peportYuJingReceiver = null;
			announcementRouteReceiver = null;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * Each of the four receivers is registered only when its field is null, which prevents double
	 * registration. Each listens for one app-defined broadcast action.
	 */
	protected void registerMyReceiver(){
		try {
			if(userDownReceiver == null){
				userDownReceiver = new RouteSetBusDetailActivity1$UserDownReceiver(this);
				IntentFilter mFilter = new IntentFilter("com.bravavex.app.broadcast.ACTION_AUTO_DOWN");
				registerReceiver(userDownReceiver, mFilter);
			}

			if(userUpReceiver == null){
				userUpReceiver = new RouteSetBusDetailActivity1$UserUPReceiver(this);
				IntentFilter mFilter = new IntentFilter("com.bravavex.app.broadcast.ACTION_UP_ROUTESET");
				registerReceiver(userUpReceiver, mFilter);
			}

			if(peportYuJingReceiver == null){
				peportYuJingReceiver = new RouteSetBusDetailActivity1$ReportYuJingReceiver(this);
				IntentFilter mFilter = new IntentFilter("com.bravavex.app.broadcast.ACTION_YU_JING");
				registerReceiver(peportYuJingReceiver, mFilter);
			}

			if(announcementRouteReceiver == null){
				announcementRouteReceiver = new RouteSetBusDetailActivity1$AnnouncementRouteReceiver(this);
				IntentFilter mFilter = new IntentFilter("com.bravavex.app.ANNOUNCEMENT_ROUTE_MESSAGE_RECEIVED_ACTION");
				registerReceiver(announcementRouteReceiver, mFilter);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 设置收藏样式
	 */
	private void setCollectStyle(){
		currStaionIsCollect = checkCurrRouteIsCollect(currCKRoute);
	}

	/**
	 * 设置收藏样式
	 */
	final void setCollectStyle(boolean isCollect){
		currStaionIsCollect = isCollect;
		resetRouteBottomMoreTag();
	}

	@Override
	public void resetCollectImgStyle() {
		setCollectStyle();
	}

	/**
	 * 更新互动角标
	 * 
	 */
	public void updateUnreadCount() {
		huDongUnreadCount = huDongUnreadCount + 1;
		tvHuDongUnread.setText(String.valueOf(huDongUnreadCount));
		tvHuDongUnread.setVisibility(View.VISIBLE);

		if(buttomHelp != null && buttomHelp.discussHelp != null){
			buttomHelp.discussHelp.refreshEvaluateData();
		}
	}

	/**地图互动面板是否撑开**/
	boolean isFillShowMapDiscuss = false;
	/**
	 * Each call flips the filled state. Filled places the map panel just below the title and
	 * detail blocks, and unfilled also leaves the 190dp station list above it. Only the scale
	 * animation is started, over 800 ms: filled grows from half height anchored at the bottom,
	 * unfilled uses an identity scale.
	 */
	protected void flushMapHeight(){
		isFillShowMapDiscuss = !isFillShowMapDiscuss;
		int topBarHeight = titleLayout.getHeight();
		int otherHeight = topDetailLayout.getHeight() + busLineNearbyLayout.getHeight();
		int listHeight = DensityUtil.dpToPx(this, 190);

		int fromHeight = 0;
		ScaleAnimation scaleAnimation = null;

		if(isFillShowMapDiscuss){
			ivJianTou.setImageResource(R.drawable.iv_jian_tou_0341);

			scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			fromHeight = topBarHeight + otherHeight;
		}else{
			ivJianTou.setImageResource(R.drawable.iv_jian_tou_0602);

			scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			fromHeight = topBarHeight + otherHeight + listHeight;
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, fromHeight, 0, 0);

		rtDiscussMapLayout.setLayoutParams(params);

		scaleAnimation.setDuration(800);

		TranslateAnimation translate = new TranslateAnimation(0f, 0f, 100f, 400f);
		translate.setDuration(800);

		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(800);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setDuration(800);

		rtDiscussMapLayout.startAnimation(animationSet);
	}

	/**
	 * 显示或隐藏地图
	 */
	public void showHintMap(boolean showMap){
		try {
			if(showMap){
				if(chatRoomInputLayout.getVisibility() == View.GONE){
					chatRoomInputLayout.setVisibility(View.VISIBLE);
					isShowBottom = false;
				}else{
					isShowBottom = true;
				}
				showChatRoomInPutLayout(false);
			}else if(isShowBottom){
				chatRoomInputLayout.setVisibility(View.VISIBLE);
			}else{
				chatRoomInputLayout.setVisibility(View.GONE);
			}
			this.showMap = showMap;
			resetRouteBottomMoreTag();
			showGuideHintLayout(UiEvent.DISCUSS_MAP_SCROLL);
			int topMargin = titleLayout.getHeight() + (topDetailLayout.getHeight() + busLineNearbyLayout.getHeight())
					+ DensityUtil.dpToPx(this, 190);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(0, topMargin, 0, 0);
			rtDiscussMapLayout.setLayoutParams(params);
			ivJianTou.setImageResource(R.drawable.iv_jian_tou_0602);
			// Showing the map draws the route line and shrinks both station lists. Hiding restores
			// the lists and clears all map overlays. Either way, background marks are reset to
			// shown.
			if(this.showMap){
				rtDiscussMapLayout.setVisibility(View.VISIBLE);
				ivMap.setImageResource(R.drawable.iv_map_0442);
				ivMap2.setImageResource(R.drawable.iv_map2_0443);
				drawRouteLine();
				setStationHListViewHight(false);
				setStationProtaitListView(false);
			}else{
				setStationHListViewHight(true);
				setStationProtaitListView(true);
				ivMap.setImageResource(R.drawable.iv_map_043e);
				ivMap2.setImageResource(R.drawable.iv_map2_043f);
				rtDiscussMapLayout.setVisibility(View.GONE);
				mBaiduMap.clear();
			}
			isShowBGMark = true;
			ivMapZoom.setImageResource(R.drawable.iv_map_zoom_0449);
			// An open discussion panel is closed when the map opens, and that is remembered. It is
			// reopened when the map closes, if it is still gone.
			if(showMap){
				if(bottomDiscussLayout1.getVisibility() == View.VISIBLE && buttomHelp != null){
					isShowHuDong = true;
					buttomHelp.discussOnClick();
				}else{
					isShowHuDong = false;
				}
			}else if(bottomDiscussLayout1.getVisibility() == View.GONE && isShowHuDong && buttomHelp != null){
				buttomHelp.discussOnClick();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * Both title bar variants carry the bullet-comment toggle, so they are shown or hidden
	 * together.
	 */
	public void showHintDanMuLayout(boolean isShow){
		if(isShow){
			showHintDanMuLayout.setVisibility(View.VISIBLE);
			showHintDanMuLayout2.setVisibility(View.VISIBLE);
		}else{
			showHintDanMuLayout.setVisibility(View.GONE);
			showHintDanMuLayout2.setVisibility(View.GONE);
		}
	}

	boolean isShowBottomMoreTag;
	/**
	 * Acts only when the requested state differs from the current one. The first opening refreshes
	 * the labels once. The red packet button is shown only on discussion page 0 and otherwise kept
	 * INVISIBLE so the grid keeps its slot. Opening also hides the discussion input.
	 */
	public void showHintRouteBottomMoreTag(boolean isShow){
		try {
			if(isShowBottomMoreTag != isShow){
				isShowBottomMoreTag = isShow;
				if(isShow){
					if (isFirstShowBottomMoreTag) {
						isFirstShowBottomMoreTag = false;
						resetRouteBottomMoreTag();
					}
					if (buttomHelp != null && buttomHelp.discussHelp != null && buttomHelp.discussHelp.getCurrPage() ==  0) {
						hongBao.setVisibility(View.VISIBLE);
					}else{
						hongBao.setVisibility(View.INVISIBLE);
					}
					routeBottomChatMoreLayout.setVisibility(View.VISIBLE);
					routeBottomChatGDImg.setBackgroundResource(R.drawable.route_bottom_chat_gdimg_02ce);

					//隐藏输入框
					if (buttomHelp != null && buttomHelp.discussHelp != null) {
						buttomHelp.discussHelp.hintInPutLayout();
					}
				}else{
					routeBottomChatMoreLayout.setVisibility(View.GONE);
					routeBottomChatGDImg.setBackgroundResource(R.drawable.route_bottom_chat_gdimg_02cd);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 重置底部更多标签样式
	 */
	private void resetRouteBottomMoreTag(){
		//设置显示地图图标
		if(showMap){
			dtTxt.setText("隐藏地图");
			dtIv.setBackgroundResource(R.drawable.dt_iv_055b);
		}else{
			dtTxt.setText("显示地图");
			dtIv.setBackgroundResource(R.drawable.dt_iv_055c);
		}

		//设置弹幕图标
		if (danMuLayout.getVisibility() == View.VISIBLE) {
			hdTxt.setText("隐藏弹幕");
			hdIv.setBackgroundResource(R.drawable.hd_iv_0555);
		} else {
			hdTxt.setText("打开弹幕");
			hdIv.setBackgroundResource(R.drawable.hd_iv_0556);
		}

		//收藏图标
		if(currStaionIsCollect){
			scTxt.setText("取消收藏");
			scIv.setBackgroundResource(R.drawable.sc_iv_0562);
		}else{
			scTxt.setText("收藏线路");
			scIv.setBackgroundResource(R.drawable.sc_iv_0562);
		}

		//站点排列
		if(showStationListType == 1){
			pxTxt.setText("站点竖排");
			pxIv.setBackgroundResource(R.drawable.px_iv_0565);
		}else{
			pxTxt.setText("站点横排");
			pxIv.setBackgroundResource(R.drawable.px_iv_0564);
		}
	}

	/**
	 * Highlights the dot whose index equals the selected page and resets all the others.
	 */
	final void setPointColor(int position){
		for (int i = 0; i < pointList.size(); i++) {
			View v = pointList.get(i);
			if(i == position){
				v.setBackgroundResource(R.drawable.v_0326);
			}else{
				v.setBackgroundResource(R.drawable.v_0325);
			}
		}
	}

	/**
	 * Inflates the two menu pages without a parent, with nine buttons on page 1 and three on page
	 * 2. Every button first closes the panel and then runs its action. The pager adapter gets this
	 * activity and the dots follow the selected page.
	 */
	private void initBottomMoreViewPager(){
		routeBottomChatMoreLayout = (RelativeLayout) findViewById(R.id.Layout_route_chat_bottom_more);
		ViewPager pager = (ViewPager) findViewById(R.id.pager_0199);
		ImageView point_1 = (ImageView) findViewById(R.id.more_image_1);
		ImageView point_2 = (ImageView) findViewById(R.id.more_image_2);
		RelativeLayout moreStaion = (RelativeLayout) findViewById(R.id.more_staion_0195);
		routeBottomChatGDImg = (ImageView) findViewById(R.id.route_bottom_chat_gdimg_0196);

		pointList.add(point_1);
		pointList.add(point_2);

		View page_1 = LayoutInflater.from(this).inflate(R.layout.route_bottom_more_item_1, null);
		View page_2 = LayoutInflater.from(this).inflate(R.layout.route_bottom_more_item_2, null);

		RelativeLayout dtLayout = (RelativeLayout) page_1.findViewById(R.id.rl_btn_dt);
		RelativeLayout hdLayout = (RelativeLayout) page_1.findViewById(R.id.rl_btn_hd);
		RelativeLayout scLayout = (RelativeLayout) page_1.findViewById(R.id.rl_btn_sc);
		RelativeLayout pxLayout = (RelativeLayout) page_1.findViewById(R.id.rl_btn_px);
		RelativeLayout qzLayout = (RelativeLayout) page_1.findViewById(R.id.rl_btn_qz);
		RelativeLayout gmLayout = (RelativeLayout) page_1.findViewById(R.id.rl_btn_gm);
		RelativeLayout zjLayout = (RelativeLayout) page_1.findViewById(R.id.rl_btn_zj);
		RelativeLayout xgLayout = (RelativeLayout) page_1.findViewById(R.id.rl_btn_xg);
		RelativeLayout fxLayout = (RelativeLayout) page_1.findViewById(R.id.rl_btn_fx);

		RelativeLayout sxLayout = (RelativeLayout) page_2.findViewById(R.id.rl_btn_sx);
		RelativeLayout wzLayout = (RelativeLayout) page_2.findViewById(R.id.rl_btn_wz);
		hongBao = (RelativeLayout) page_2.findViewById(R.id.rl_btn_hb);

		dtTxt = (TextView) page_1.findViewById(R.id.tv_dt);
		hdTxt = (TextView) page_1.findViewById(R.id.tv_hd);
		scTxt = (TextView) page_1.findViewById(R.id.sc_txt_0def);
		pxTxt = (TextView) page_1.findViewById(R.id.tv_px);
		TextView qzTxt = (TextView) page_1.findViewById(R.id.tv_qz);
		TextView gmTxt = (TextView) page_1.findViewById(R.id.tv_gm);
		TextView zjTxt = (TextView) page_1.findViewById(R.id.zj_txt_0dfb);
		TextView xgTxt = (TextView) page_1.findViewById(R.id.xg_txt_0dfe);
		TextView fxTxt = (TextView) page_1.findViewById(R.id.tv_fx);

		TextView sxTxt = (TextView) page_2.findViewById(R.id.sx_txt_0e07);
		TextView wzTxt = (TextView) page_2.findViewById(R.id.wz_txt_0e0a);
		TextView hbTxt = (TextView) page_2.findViewById(R.id.tv_hb);

		dtIv = (ImageView) page_1.findViewById(R.id.dt_iv_0deb);
		hdIv = (ImageView) page_1.findViewById(R.id.hd_iv_0e03);
		scIv = (ImageView) page_1.findViewById(R.id.sc_iv_0dee);
		pxIv = (ImageView) page_1.findViewById(R.id.px_iv_0df1);
		qzIv = (ImageView) page_1.findViewById(R.id.qz_iv_0df4);
		gmIv = (ImageView) page_1.findViewById(R.id.gm_iv_0df7);
		zjIv = (ImageView) page_1.findViewById(R.id.zj_iv_0dfa);
		xgIv = (ImageView) page_1.findViewById(R.id.xg_iv_0dfd);
		fxIv = (ImageView) page_1.findViewById(R.id.fx_iv_0e00);

		sxIv = (ImageView) page_2.findViewById(R.id.sx_iv_0e06);
		wzIv = (ImageView) page_2.findViewById(R.id.wz_iv_0e09);
		hbIv = (ImageView) page_2.findViewById(R.id.hb_iv_0e0c);

		if(DataCacheUtil.getTxtShowType(this) ==  1){
			StringUtils.setTextSizeFromDimen(getResources(), dtTxt, R.dimen.dt_txt_0394);
			StringUtils.setTextSizeFromDimen(getResources(), hdTxt, R.dimen.dt_txt_0394);
			StringUtils.setTextSizeFromDimen(getResources(), scTxt, R.dimen.dt_txt_0394);
			StringUtils.setTextSizeFromDimen(getResources(), pxTxt, R.dimen.dt_txt_0394);
			StringUtils.setTextSizeFromDimen(getResources(), qzTxt, R.dimen.dt_txt_0394);
			StringUtils.setTextSizeFromDimen(getResources(), gmTxt, R.dimen.dt_txt_0394);
			StringUtils.setTextSizeFromDimen(getResources(), zjTxt, R.dimen.dt_txt_0394);
			StringUtils.setTextSizeFromDimen(getResources(), xgTxt, R.dimen.dt_txt_0394);
			StringUtils.setTextSizeFromDimen(getResources(), sxTxt, R.dimen.dt_txt_0394);
			StringUtils.setTextSizeFromDimen(getResources(), fxTxt, R.dimen.dt_txt_0394);
			StringUtils.setTextSizeFromDimen(getResources(), wzTxt, R.dimen.dt_txt_0394);
			StringUtils.setTextSizeFromDimen(getResources(), hbTxt, R.dimen.dt_txt_0394);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), dtTxt, R.dimen.dt_txt_0393);
			StringUtils.setTextSizeFromDimen(getResources(), hdTxt, R.dimen.dt_txt_0393);
			StringUtils.setTextSizeFromDimen(getResources(), scTxt, R.dimen.dt_txt_0393);
			StringUtils.setTextSizeFromDimen(getResources(), pxTxt, R.dimen.dt_txt_0393);
			StringUtils.setTextSizeFromDimen(getResources(), qzTxt, R.dimen.dt_txt_0393);
			StringUtils.setTextSizeFromDimen(getResources(), gmTxt, R.dimen.dt_txt_0393);
			StringUtils.setTextSizeFromDimen(getResources(), zjTxt, R.dimen.dt_txt_0393);
			StringUtils.setTextSizeFromDimen(getResources(), xgTxt, R.dimen.dt_txt_0393);
			StringUtils.setTextSizeFromDimen(getResources(), sxTxt, R.dimen.dt_txt_0393);
			StringUtils.setTextSizeFromDimen(getResources(), fxTxt, R.dimen.dt_txt_0393);
			StringUtils.setTextSizeFromDimen(getResources(), wzTxt, R.dimen.dt_txt_0393);
			StringUtils.setTextSizeFromDimen(getResources(), hbTxt, R.dimen.dt_txt_0393);
		}

		bottomMoreViewList.add(page_1);
		bottomMoreViewList.add(page_2);
		dtLayout.setOnClickListener(new View.OnClickListener() {//地图
			@Override
			public void onClick(View v) {
				showHintRouteBottomMoreTag(false);
				showHintMap(!showMap);
			}
		});
		hdLayout.setOnClickListener(new View.OnClickListener() {//弹幕
			@Override
			public void onClick(View v) {
				showHintRouteBottomMoreTag(false);
				showHintDanMu();
			}
		});
		scLayout.setOnClickListener(new View.OnClickListener() {//收藏
			@Override
			public void onClick(View v) {
				showHintRouteBottomMoreTag(false);
				shouChangOnClick();
			}
		});
		pxLayout.setOnClickListener(new View.OnClickListener() {//站点排列
			@Override
			public void onClick(View v) {
				showHintRouteBottomMoreTag(false);
				changeListViewOrentation(null, null);
			}
		});
		qzLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHintRouteBottomMoreTag(false);
				openHelpFabuActivity();
			}
		});
		gmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHintRouteBottomMoreTag(false);
				startNamingActivity();
			}
		});
		zjLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHintRouteBottomMoreTag(false);
				// The two edit buttons open the same edit page, with fromType 2 here and 1 for the
				// next button.
				startRouteDetailEditPage(2);
			}
		});
		xgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHintRouteBottomMoreTag(false);
				startRouteDetailEditPage(1);
			}
		});
		sxLayout.setOnClickListener(new View.OnClickListener() {//刷新
			@Override
			public void onClick(View v) {
				showHintRouteBottomMoreTag(false);
				refreshRTBusOnClick();
			}
		});
		fxLayout.setOnClickListener(new View.OnClickListener() {//分享
			@Override
			public void onClick(View v) {
				showHintRouteBottomMoreTag(false);
				shareClick();
			}
		});
		wzLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHintRouteBottomMoreTag(false);
				helpOnClick();
			}
		});
		hongBao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHintRouteBottomMoreTag(false);
				footTagOnClick();
			}
		});

		moreStaion.setOnClickListener(new View.OnClickListener() {//展开或收起更多
			@Override
			public void onClick(View v) {
				// The more button toggles the panel using the stored state.
				showHintRouteBottomMoreTag(!isShowBottomMoreTag);
			}
		});
		pager.setAdapter(new RouteSetBusDetailActivity1$MyPagerAdapter(this));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setPointColor(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void setListener() {
		showHintDanMuLayout.setOnClickListener(this);
		showHintDanMuLayout2.setOnClickListener(this);
		rtBusInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		changeHeightChat.setOnTouchListener(onTouchListener);
		changeHeightEvaluate.setOnTouchListener(onTouchListener);
		changeHeightReport.setOnTouchListener(onTouchListener);
		changeHeightFoot.setOnTouchListener(onTouchListener);
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		refreshLayout.setOnClickListener(this);
		guideKnowBtnImg.setOnClickListener(this);
		upLayout.setOnClickListener(this);
		helpTxt.setOnClickListener(this);
		imgCallTel.setOnClickListener(this);
		imgBusAddClick.setOnClickListener(this);
		topDetailLayout.setOnClickListener(this);
		busDetailLayout.setOnClickListener(this);
		mUpCarMsgLayout.setOnClickListener(this);
		titleLayout1.setOnClickListener(this);
		titleLayout2.setOnClickListener(this);
		realTimeLayout.setOnClickListener(this);

		changeMapHeightLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		mMapZoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the station background marks and redraws the route line with the
				// new setting.
				isShowBGMark = !isShowBGMark;
				if(isShowBGMark){//显示背景
					resetMapZoomBg(true);
				}else{//隐藏背景
					resetMapZoomBg(false);
				}
			}
		});

		toMapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both map buttons toggle the map only while the chat input is visible.
				if(chatRoomInputLayout.getVisibility() == View.VISIBLE) {
					showHintMap(!showMap);	//切换地图隐藏或显示
				}
			}
		});
		toMapLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chatRoomInputLayout.getVisibility() == View.VISIBLE) {
					showHintMap(!showMap);	//切换地图隐藏或显示
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}


	/**
	 * 站点选择收起面板刷新
	 */
	public void flushHeight(int index) {
		if(index < 0){
			flushHeightFlag ++ ;
			if(flushHeightFlag > 3) {
				flushHeightFlag = 3;
				return;
			}
		}else{
			flushHeightFlag -- ;
			if(flushHeightFlag < 0) {
				flushHeightFlag = 0;
				return;
			}
		}

		int topBarHeight = titleLayout.getHeight();
		int lineTagHeight = topDetailLayout.getHeight();
		int otherHeight = busLineNearbyLayout.getHeight() + lineTagHeight;
		int listHeight = DensityUtil.dpToPx(this, 190);
		int minListHeight = DensityUtil.dpToPx(this, 100);

		int fromHeight = 0;
		ScaleAnimation scaleAnimation = null;

		float y = rootView.getHeight();
		if(flushHeightFlag ==  0){//数据放大横排
			fromHeight = (int) (y - DensityUtil.dpToPx(this, 95));
			if (buttomHelp != null && buttomHelp.discussHelp != null && buttomHelp.discussHelp.getCurrPage() ==  0) {
				fromHeight = (int) (y - DensityUtil.dpToPx(this, 140));
			}
			// Each scale animation starts at the old panel height divided by the new one, anchored
			// at the bottom, so the panel seems to grow or shrink from its previous size over 400
			// ms.
			scaleAnimation = new ScaleAnimation(1.0f, 1.0f, (y - topBarHeight - otherHeight - listHeight)/(y - fromHeight), 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);

			setStationProtaitListView(true);
		}
		//横排
		else if(flushHeightFlag ==  1){
			fromHeight = topBarHeight + otherHeight + listHeight;
			if(index < 0){
				float b = DensityUtil.dpToPx(this, 95);
				if (buttomHelp != null && buttomHelp.discussHelp != null && buttomHelp.discussHelp.getCurrPage() ==  0) {
					b = DensityUtil.dpToPx(this, 140);
				}
				scaleAnimation = new ScaleAnimation(1.0f, 1.0f, b/(y - fromHeight)
						, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);

				setStationProtaitListView(false);
			}else{
				scaleAnimation = new ScaleAnimation(1.0f, 1.0f, (y - topBarHeight - otherHeight - minListHeight)/(y - fromHeight)
						, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			}
		}
		else if(flushHeightFlag ==  2){
			// For example, with a root of 1920 px, a title of 144, other blocks of 210 and list
			// heights of 570 and 300, stepping from 1 to 2 gives a top of 654. The start scale is
			// (1920-144-210-570)/(1920-654) ≈ 0.79.
			fromHeight = topBarHeight + otherHeight + minListHeight;
			if(index < 0){
				scaleAnimation = new ScaleAnimation(1.0f, 1.0f, (y - topBarHeight - otherHeight - listHeight)/(y - fromHeight)
						, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			}else{
				scaleAnimation = new ScaleAnimation(1.0f, 1.0f, (y - topBarHeight - otherHeight)/(y - fromHeight)
						, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			}
		}
		else{
			fromHeight = topBarHeight + otherHeight;
			scaleAnimation = new ScaleAnimation(1.0f, 1.0f, (y - topBarHeight - otherHeight - minListHeight)/(y - fromHeight)
					, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, fromHeight, 0, 0);

		bottomDiscussLayout1.setLayoutParams(params);

		scaleAnimation.setDuration(400);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);

		bottomDiscussLayout1.startAnimation(animationSet);
	}

	/**
	 * Lets helpers force the panel position state without animating.
	 */
	public void resetFlushHeightFlag(int flushHeightFlag) {
		this.flushHeightFlag = flushHeightFlag;
	}

	/**
	 * 调整底部互动面板位置，显示输入框时多留出空间
	 */
	public void setBottomTagLayout(boolean isShowInput){
		if(flushHeightFlag == 0){
			float y = rootView.getHeight();
			int normalMargin = (int) (y - DensityUtil.dpToPx(this, 95));
			int topMargin = isShowInput ? (int) (y - DensityUtil.dpToPx(this, 140)) : normalMargin;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(0, topMargin, 0, 0);
			bottomDiscussLayout1.setLayoutParams(params);
		}
	}

	public void resetChatRoomContentLayout(boolean isReset) {
		if (buttomHelp != null && buttomHelp.discussHelp != null) {
			buttomHelp.discussHelp.resetChatRoomContentLayout(isReset);
		}
	}

	/**
	 * Starts the unread count task only when a route is selected. A result that cannot be unboxed
	 * (null) throws inside the callback and is only logged.
	 */
	public void setUnreadCount() {
		try {
			ResultListener<Integer> callback = new ResultListener<Integer>() {

				@Override
				public void onResult(int failCount, int successCount, Integer count) {
					try {
						setUnreadCount(count);
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
				}
			};
			if (!CollectionUtils.isEmpty(currCKRoute)) {
				new LoadEvaluateUnreadCountTask(getResources(), this, baseApplication,currCKRoute,callback).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * A positive count is stored and shown on the badge. Zero or less hides the badge but leaves
	 * the stored count unchanged.
	 */
	final void setUnreadCount(int num){
		if(num > 0){
			this.huDongUnreadCount = num;
			tvHuDongUnread.setText(String.valueOf(huDongUnreadCount));
			tvHuDongUnread.setVisibility(View.VISIBLE);
		}else{
			tvHuDongUnread.setVisibility(View.GONE);
		}
	}


	public View getRootView(){
		return rootView;
	}

	/**
	 * Created on first use and reused afterwards; getVehicleEvaluateServer works the same way.
	 */
	final RealTimeServer getRealTimeServer() {
		if (realTimeServer ==  null) {
			realTimeServer = new RealTimeServer(this);
		}
		return realTimeServer;
	}

	final VehicleEvaluateServer getVehicleEvaluateServer() {
		if (vehicleEvaluateServer ==  null) {
			vehicleEvaluateServer = new VehicleEvaluateServer(this);
		}
		return vehicleEvaluateServer;
	}

	@Override
	protected void startUpCarMapActivity(RouteDetail upRoute){
		if (!isOpenCity) {
			resetSetUpBtnStyle(upRoute);
		} else {
			Intent intent = new Intent(this, RouteSetBusUpCarMapActivity.class);
			intent.putExtra("routeDetail", currCKRoute);
			intent.putExtra("fromType", 22);
			startActivityForResult(intent, 300);
		}

	}

	/**
	 * Lets the camera page leave its bitmap for the onActivityResult handoff to the prettify page.
	 */
	public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		RouteSetBusDetailActivity1.sourcePhotoBitmap = sourcePhotoBitmap;
	}

	public RouteDetail getRouteDetail() {
		return currCKRoute;
	}	

	MessageDialog mAlertDialog ;

	/**
	 * A new dialog is built on each call. "Settings" opens the app's details page and "cancel"
	 * just closes.
	 */
	final void startPermissionsDialog() {

		View.OnClickListener settingsListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAppSettings();
			}

		};
		View.OnClickListener cancelClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		mAlertDialog = new MessageDialog(this,"提示",
				"当前应用缺少 拨打电话 权限，请点击 “设置”-“权限”-打开所需权限。", "去设置",
				settingsListener,"取消", cancelClickListener);
		mAlertDialog.show();
	}

	private static final String PACKAGE_URL_SCHEME = "package:";
	/**
	 * Builds a "package:" URI with this app's package name so the system settings open directly on
	 * this app's details page.
	 */
	final void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + this.getPackageName()));
		startActivity(intent);
	}

	/**
	 * 设置显示不可用线路提示
	 */
	protected void showBusNoOpenTip(){
		if(noBusDialog == null){
			noBusDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			if (DataCacheUtil.getTitleStyle(this) > 1) {
				DataCacheUtil.setTranslucentStatus(noBusDialog);
			}
			noBusDialog.setContentView(R.layout.route_set_bus_detail1_no_open_tip);
		}

		View lineLayout = noBusDialog.findViewById(R.id.line_layout_022f);
		ImageView lineLogoImg2 = (ImageView) lineLayout.findViewById(R.id.line_logo_img2_0f90);
		ImageView closeImg = (ImageView) lineLayout.findViewById(R.id.close_img_0f92);
		RelativeLayout userBiaoliLayout1 = (RelativeLayout) lineLayout.findViewById(R.id.user_biaoli_layout1_0f8f);
		ImageView lineLogoImg1 = (ImageView) lineLayout.findViewById(R.id.line_logo_img1_0f91);

		int screenWidth = CommonUtil.getScreenWidth(this);
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) userBiaoliLayout1.getLayoutParams();
		int w = screenWidth - DensityUtil.dpToPx(this, 40);
		if(rtbusInfoTxt2.getVisibility() ==  View.GONE){
			int h = w * 703/597;
			rl.width = w;
			rl.height = h;
			userBiaoliLayout1.setLayoutParams(rl);

			lineLogoImg2.setVisibility(View.GONE);
			lineLogoImg1.setVisibility(View.VISIBLE);
			userBiaoliLayout1.setBackgroundResource(R.drawable.user_biaoli_layout1_0298);
			lineLogoImg1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					noBusDialog.dismiss();
				}
			});
		}else{
			int h = w * 725/597;
			rl.width = w;
			rl.height = h;
			userBiaoliLayout1.setLayoutParams(rl);

			lineLogoImg1.setVisibility(View.GONE);
			lineLogoImg2.setVisibility(View.VISIBLE);
			userBiaoliLayout1.setBackgroundResource(R.drawable.user_biaoli_layout1_028b);
			lineLogoImg2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					noBusDialog.dismiss();
				}
			});
		}

		closeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noBusDialog.dismiss();
			}
		});

		// Same entrance as the popup menu: growth from half height at the bottom-right, plus a 300
		// ms fade.
		noBusDialog.show();
		ScaleAnimation sa = new ScaleAnimation(1.0f,1.0f,0.5f,1.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,1.0f);
		sa.setDuration(300);
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setDuration(300);
		AnimationSet as = new AnimationSet(true);
		as.addAnimation(sa);
		as.addAnimation(aa);
		lineLayout.startAnimation(as);
	}
}
