/*
 * Shows one help order in detail and lets the current user act on it as bystander, publisher or
 * receiver, with an optional bottom panel for chatting with the other party, a map of locations
 * and an order status list. On create, init reads the order from the intent and starts a detail
 * task. onOrderDetailCallBack then fills the views, works out fromType by comparing user ids, and
 * lets setOrderStatusType pick the action buttons for that role and status. When the order has a
 * receiver, the first callback builds the chat panel through initButtomLayout, whose
 * recent-message task reports back through onTaskComplete. Map refreshes repeat through mHandler
 * and resetMapView, and broadcast receivers are registered and removed across the lifecycle
 * methods. The order, orderDetail, fromType, withUdid and the static photo bitmap are shared
 * across these steps.
 */
package com.bravavex.app.ui.release;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.chat2.ChatMsgAdapter;
import com.bravavex.app.adapter.chat2.ReleaseOrderAdapter;
import com.bravavex.app.adapter.expression.GridPagerAdapter;
import com.bravavex.app.adapter.expression.IconAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.dao.RecentChatMessageDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.PageModel;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.ChatMsgStatus;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.domain.location.ReleaseLocation;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.releasehelp.ReleaseOrderDetail;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.DotPageChangeListener;
import com.bravavex.app.chat.room.ChatServer;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.chat.GetRecentChatMsgTask;
import com.bravavex.app.task.chat.SendChatMsgTask;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.chat.RedChatPackageActivity;
import com.bravavex.app.ui.feedback.FeedbackActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.ui.release.help.ReleaseOrderDetailBaiDuMapHelp;
import com.bravavex.app.ui.routeset.help.ReleaseOrderQDHelp;
import com.bravavex.app.ui.setup.BindPhoneActivity;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.chatpush.PushTagManager;
import com.bravavex.app.view.CustomViewPager;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.PullToRefreshListView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮帮发布详情
 * 
 */

@SuppressLint("HandlerLeak")
public class ReleaseOrderDetailActivity extends BaseActivity implements View.OnClickListener, TaskCompleteListener {

	/**
	 * Action the chat broadcast receiver listens for; registerMessageReceiver adds it to the
	 * filter.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.bravavex.app.MESSAGE_RECEIVED_ACTION";
	public static final String ORDER_MESSAGE_QIANG_DAN_ACTION = "com.bravavex.app.ORDER_MESSAGE_QIANG_DAN_ACTION";
	/**
	 * Action the order broadcast receiver listens for; registerOrderReceiver adds it to the
	 * filter.
	 */
	public static final String ORDER_MESSAGE_RECEIVED_ACTION = "com.bravavex.app.ORDER_MESSAGE_RECEIVED_ACTION";
	/**
	 * Prefix that startAppSettings joins with this app's package name to open the app's system
	 * details page.
	 */
	private static final String PACKAGE_URL_SCHEME = "package:";
	/**
	 * Result of CameraActivity; onActivityResult hands the captured bitmap on to
	 * PhotoPrettifyActivity.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	/**
	 * Handled in onActivityResult exactly like REQUEST_CODE_CAMERA_PRETTIFY: the returned image
	 * path and tag data are sent as a chat photo.
	 */
	private static final int REQUEST_CODE_PRETTIFY = 2;
	/**
	 * Result of PhotoPrettifyActivity when it was opened after the camera; a non-OK result with
	 * this code clears all pending photo state.
	 */
	private static final int REQUEST_CODE_CAMERA_PRETTIFY = 3;
	private final static String TAG = "ReleaseOrderDetailActivity";
	/**
	 * Static, so one bitmap is shared by every instance; photoOnClick and onActivityResult reset
	 * it, and onDestroy recycles it.
	 */
	protected static Bitmap sourcePhotoBitmap = null; // 原图
	/**
	 * Page indicator dots for the ten emoji pages, passed in order to DotPageChangeListener by
	 * initExpressionView.
	 */
	protected ImageView d1_image, d2_image, d3_image, d4_image, d5_image,
			d6_image, d7_image, d8_image, d9_image, d10_image;
	/**
	 * Ten emoji grids, each inflated as a separate instance in initViewPager and filled with one
	 * SmileyParser page by initGridView1 to initGridView10.
	 */
	protected GridView gView1, gView2, gView3, gView4, gView5, gView6, gView7,
			gView8, gView9, gView10;
	/**
	 * Filled by setGridView in call order, so the first grid added becomes the first page of the
	 * emoji pager.
	 */
	protected ArrayList<GridView> grids;
	/**
	 * Nickname of the other party, set in onOrderDetailCallBack and sent with every chat query and
	 * message.
	 */
	protected String friendName;
	/**
	 * Built by PushTagManager.buildPairKey from the current user id and withUdid in
	 * initButtomLayout, so it is only set once a receiver exists.
	 */
	protected String channelName;
	/** 第三方Udid **/
	protected String withUdid;
	/**
	 * Created on first use by getServer.
	 */
	private ChatServer chatServer;
	/**
	 * Request code for the red package screen; its OK result carries a ChatMsg that is shown
	 * through sendBack.
	 */
	private final int REQUEST_CODE_CHAT_RED_PACKAGE = 11;
	String cancelContent = "";

	/**
	 * Set in initButtomLayout from the logged-in user; getRecentChatMsg and AddItemToContainer
	 * send it as "udid".
	 */
	String myUdid;// 当前用户的Udid
	/**
	 * Chat list; sendBack and onTaskComplete scroll its inner ListView to the last row after each
	 * change.
	 */
	PullToRefreshListView dataListView;// 来头去尾进行刷新的列表
	EditText mEditTextContent;// 输入框
	Button mBtnSend;// 发送按钮
	private LinearLayout mViewPageLinearlayout;
	private ImageView mChooseExpressionImage;
	private LinearLayout mChooseExpressionImageLayout;
	/**
	 * Built in initButtomLayout and run through mAsyncTaskManager, which passes the finished task
	 * to onTaskComplete.
	 */
	private GetRecentChatMsgTask mGetRecentChatMsgTask;// 获取最近聊天信息的异步对象
	RecentChatDao mRecentChatUserDAO;// 最近聊天用户表操作对象
	RecentChatMessageDao mRecentChatMessageDAO;// 最近聊天信息表操作对象
	/**
	 * Created in initButtomLayout with this activity as the completion listener, so it can only be
	 * used after a receiver is known.
	 */
	private AsyncTaskManager mAsyncTaskManager;// 异步操作管理对象
	private InputMethodManager inputmanger;// 输入框管理对象
	ChatMsgAdapter mChatMsgViewAdapter;
	/**
	 * Set as the last step of onDestroy; resetMapView checks it so no refresh is posted once the
	 * screen is gone.
	 */
	boolean isDestory = false;
	/**
	 * Starts true. onOrderDetailCallBack clears it just before startTimer, and getValidTime sets
	 * it back to true when the remaining time reaches zero.
	 */
	boolean isStop = true;
	/**
	 * Request code used when qiangdan or startComplaitActivity sends a default user to log in
	 * first.
	 */
	private int REQ_CODE_LOGIN_ORDER = 28;

	/**
	 * Created on first use by getOrderServer; it is a separate instance from releaseOrderServer.
	 */
	private ReleaseOrderServer orderServer;
	/**
	 * Created on first use by getReleaseOrderServer.
	 */
	private ReleaseOrderServer releaseOrderServer;
	/**
	 * Dialog helper for grabbing an order, created in init and re-created by getOrderHelp if null;
	 * onActivityResult forwards its photo request codes to it.
	 */
	private ReleaseOrderQDHelp orderHelp;
	private BaiduMap mBaiDuMap;
	/**
	 * Inflated lazily in initMapView, so it stays null until the map tab is first opened; onResume
	 * and onDestroy check for null.
	 */
	private MapView mMapView;
	ReleaseOrderDetailBaiDuMapHelp mapBaiDuHelp;
	/**
	 * When true, no map refresh is scheduled; onOrderDetailCallBack sets it to false only for
	 * order statuses 4, 5 and 9.
	 */
	private boolean isStopLoc = false;
	/**
	 * Stays true until resetMapView receives a result that holds the other party's locations; each
	 * drawing thread gets the value it had before that update.
	 */
	private boolean isFirstDrawMap = true;
	/**
	 * Cleared by showUserLoc, so initMapView and the first refresh run only once.
	 */
	private boolean isFirsrDrawUsre = true;
	/**
	 * Code of the current city taken in init; the route service is created for this city.
	 */
	Long cityCode;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	/**
	 * Defaults to 0 until the first detail result; the role is chosen by comparing userId with the
	 * publisher and receiver ids.
	 */
	int fromType;// 0为旁观者，1为发布人，2为接单人
	/**
	 * Limits the GPS prompt shown by onOrderDetailCallBack to once per screen instance, even when
	 * the detail is reloaded.
	 */
	private boolean isFirstShowGPS = true;
	/**
	 * flushHeight flips this before choosing between the expand and collapse animations.
	 */
	private boolean isFillShowDiscuss = false;// 缩小时默认为false,放大时为true;
	/**
	 * First page request built by getRecentChatMsg: index 0 with 10 rows.
	 */
	PageModel mPageModel;// 分页数据表格对象
	Long maxValue = 0L;
	int pageSize = 0;
	int searchType = 1;
	/**
	 * Three placeholder TextViews used as the pages of viewPager; the visible content of each tab
	 * comes from the children of buttomConLayout that setButtomContent toggles.
	 */
	ArrayList<View> viewContainter = new ArrayList<View>();
	private ViewPager pressionViewPager;
	int maxLen = 200;
	Handler mPhoneHandler = new ReleaseOrderDetailActivity$56(this);

	/**
	 * Permission prompt built by startPermissionsDialog.
	 */
	MessageDialog mAlertDialog;
	/**
	 * Shared by both showCompleteDialog overloads, so it always holds the most recently opened
	 * confirmation.
	 */
	MessageDialog mAlertDialogUtil;
	/**
	 * Prompt asking the user to bind a phone, built by showToBindPhoneDialog.
	 */
	MessageDialog mToBindPhoneDialog;

	private RelativeLayout titleLayout;
	private TextView titleTxt;
	private TextView complaintTxt;
	private LinearLayout backLayout;
	
	/**
	 * Second title bar set; findViewById shows its bar and styles its back and complaint views
	 * when tintManager is non-null, and both back views lead to blackOnClick.
	 */
	private TextView titleTxt2;
	private TextView complaintTxt2;
	private LinearLayout backLayout2;
	
	private LinearLayout topLayout;
	private RelativeLayout topTagLayout;
	private TextView orderTag;
	private LinearLayout bailCoinLayout;
	private TextView bailCoinTxt;
	private LinearLayout timeOutLayout;
	private TextView timeOut;
	LinearLayout validTimeLayout;
	TextView validTime;
	private LinearLayout buxianLayout;
	private TextView bxTxt;
	/**
	 * Status block shown to publisher and receiver; onOrderDetailCallBack swaps it for
	 * orderStatueLayout in some statuses.
	 */
	private LinearLayout orderStatueLayout1;
	private TextView coinTxt1;
	private TextView coinTxtPic1;
	private TextView xian1;
	private TextView orderStatue1;
	
	/**
	 * Third bottom tab, which opens the order status page.
	 */
	private LinearLayout orderStatueButtomLayout;
	private TextView orderStatueButtomTxt;
	/**
	 * Status block shown to bystanders; it is the only status block with a click listener, and a
	 * click runs qiangdan.
	 */
	private LinearLayout orderStatueLayout;
	
	/**
	 * Second bottom tab; clicking it opens the map page and calls showUserLoc.
	 */
	private LinearLayout locLayout;
	private TextView locTxt;
	/**
	 * First bottom tab, which opens the chat page.
	 */
	private LinearLayout tellLayout;
	private TextView tellTxt;
	
	private TextView coinTxt;
	private TextView coinTxtPic;
	private TextView orderStatue;
	private TextView xian;
	
	private RelativeLayout contentLayout;
	private TextView contentTxt;
	RelativeLayout photoLayout;
	private ImageView photoImg;
	private TextView busNoDirection1;
	private TextView busNoDirection2;
	private TextView busNoDirection3;
	private TextView busNoTxt;
	private TextView stationTxt;
	private TextView addressTxt;
	private TextView stationPic;
	private TextView stationMeTxt;
	private TextView busNoPic;
	/**
	 * Head image of the user block; it shows the publisher to a bystander or receiver, and the
	 * receiver to the publisher.
	 */
	private CircularImage headImg1;
	private TextView nickName1;
	private TextView sex1;
	private TextView timeTxt;
	private RelativeLayout userMainLayout;

	/**
	 * Second user block, used for the receiver when the viewer is not the publisher.
	 */
	private CircularImage headImg2;
	private TextView nickName2;
	private TextView sex2;
	private TextView otherTxt;
	
	private RelativeLayout user2Layout;
	private TextView qddTxt;

	/**
	 * Action buttons whose visibility setOrderStatusType sets from the order status and fromType;
	 * onClick maps each one to a confirm or cancel dialog.
	 */
	private TextView resetTxt;
	
	private RelativeLayout mainLayout;
	private TextView okTxt;
	private TextView tongGuoTxt;
	private TextView unokTxt;
	private TextView cancelOkTxt;
	private TextView cancelUnOkTxt;
	private TextView cancelTxt;
	private TextView cancelTxt1;
	
	/**
	 * Touch areas that get their own touch listeners in setListener.
	 */
	private RelativeLayout changeHeightRl;
	private RelativeLayout chatHeightRl;
	private RelativeLayout orderHeightRl;
	private RelativeLayout buttomConLayout;
	private RelativeLayout buttomLayout;
	private RelativeLayout mapViewLayout;
	/**
	 * Swiping is turned off in findViewById, so pages change only through the bottom tab clicks.
	 */
	CustomViewPager viewPager;
	
	private ListView listView;
	/**
	 * Adapter for the order status list; onOrderDetailCallBack passes it the current order status.
	 */
	ReleaseOrderAdapter adapter;

	private TextView userTypeTxt;
	private TextView userTypeNumTxt;
	private TextView phoneTxt;
	private RelativeLayout phoneTellLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout bgLayout;
	/**
	 * Non-null only while registered; registerMessageReceiver and unregisterMessageReceiver keep
	 * this in step.
	 */
	private ReleaseOrderDetailActivity$MessageReceiver mMessageReceiver;
	/**
	 * Registered in init and removed in onDestroy, so order broadcasts are also received while the
	 * screen is paused.
	 */
	private ReleaseOrderDetailActivity$OrderReceiver mOrderReceiver;
	/**
	 * Local path of the photo from the prettify result; sendOnClick(2) refuses to send while it is
	 * blank.
	 */
	protected String photoLocationPath;
	/**
	 * Tag data returned with the photo, attached to the outgoing ChatMsg.
	 */
	private String photoTagsData;
	private ImageView choosePhotoImage;
	private RelativeLayout picLayout;
	private LinearLayout choosePhotoLayout;
	private LinearLayout mChatRoomMoreLayout;
	private TextView photoTxt;
	private RelativeLayout redPayLayout;
	private TextView redTxt;
	/**
	 * 1 while the more-options panel is shown; showHideExpressionLayout and showHideMoreLayout
	 * keep it and ns from both being 1.
	 */
	int nm;
	/**
	 * 1 while the emoji panel is shown.
	 */
	int ns;
	/**
	 * Fetched on first use by sendOtherReceiveMessage.
	 */
	private NotificationManager nMa;// 通知消息管理
	/**
	 * Last bitmap returned at once by the image loader for a head image; null when the image must
	 * still load.
	 */
	Bitmap smallHeadBitmap;
	/**
	 * Id of the logged-in user, read in init and compared with the publisher and receiver ids to
	 * set fromType.
	 */
	String userId;
	private LoadingDialog loadDialog;
	private RelativeLayout guideLayout;
	private ImageView guideKnowBtnImg;
	private ImageView guidePhoneImg;
	private RelativeLayout guidePhoneLayout;
	
	/**
	 * Guide now on screen; set by showGuideHintLayout and read by closeGuideHintLayout to decide
	 * what to save.
	 */
	private UiEvent currGuideCode;
	
	/**
	 * Image id from the intent's "imageId" extra; sendOnClick(3) sends it once as an image message
	 * and then clears it.
	 */
	String imageId;
	
	/**
	 * resetMapView drops any result whose t differs from this value, so only results tagged with
	 * the current value are drawn.
	 */
	int tag;
	ImageView tagBGLine;
	/**
	 * Route service built in init for cityCode and trafficWay; LoadRouteBaseStationListTask uses
	 * it when the station cache is empty.
	 */
	protected RouteService routeService;
	/** 线路站点列表 */
	public final List<BaseStation> lineStationList = new ArrayList<BaseStation>();
	/**
	 * Travel mode passed to RouteServiceFactory; it defaults to bus.
	 */
	protected int trafficWay = TravelWay.BUS.getCode();
	/**
	 * Route read from the intent's "routeDetail" extra and used to look up its station list.
	 */
	private RouteDetail routeDetail;
	MessageDialog dirtyWordsDialog;
	MessageDialog gagDialog;
	/**
	 * Makes onWindowFocusChanged start MyTask only on the first focus gain.
	 */
	private boolean isFirstShowLayout = true;
	
	String receiverHeadImgId;
	String publishHeadImgId;
	ReleaseOrder order;
	ReleaseOrderDetail orderDetail;
	/**
	 * Bottom page now shown; setButtomContent does nothing when asked for this page again, and
	 * initViewPager resets it to 0.
	 */
	private int currPage;
	/**
	 * GPS prompt, built once by showGpsDialog and reused; shareGPS dismisses it.
	 */
	Dialog dialog;
	
	public UserMainInfoVO friendInfoVO = null;
	protected boolean existNewUserMsg = false;
	private int[] bgResource = new int[]{R.drawable.bg_resource_02bf, R.drawable.bg_resource_02c0, R.drawable.bg_resource_02c1, R.drawable.bg_resource_02c2};
	int maxResult = 10;
	int firstResult = 0;
	
	/**
	 * Main-thread handler that resetMapView and showUserLoc use to schedule the map refresh
	 * runnable.
	 */
	Handler mHandler = new ReleaseOrderDetailActivity$18(this);
	
	/** 刷新加载地图数据线程 */
	private ReleaseOrderDetailActivity$RefreshRunnable runable;

	/** 返回 */
	private void blackOnClick(){
		// Reports RESULT_OK to the caller on every exit, including the back key, and sets the exit
		// animation right after finish().
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.override_pending_transition_0014, R.anim.override_pending_transition_0015);
	}

	/**关闭新功能引导 **/
	private void closeGuideHintLayout(){
		// Only the phone guide is saved as seen (value 1), so the check for 0 in
		// showGuideHintLayout keeps it from showing again; any exception is logged.
		try {
			guideLayout.setVisibility(View.GONE);
			guideKnowBtnImg.setVisibility(View.GONE);
			if(currGuideCode!=null&&UiEvent.RELEASE_HELP_PHONE.equals(currGuideCode)){
				guidePhoneImg.setVisibility(View.GONE);
				DataCacheUtil.saveGuideHint(baseApplication,UiEvent.RELEASE_HELP_PHONE,1);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG,"",e);  
		}
	}

	/**
	 * Tapping the text box hides the emoji panel so the keyboard and emoji grid are not shown
	 * together.
	 */
	final void contentOnClick() {
		showHideExpressionLayout(false);
		mEditTextContent.findFocus();
	}

	/** 点击表情：删除键删除光标前的一个表情或字符，否则追加表情 */
	final void expressionImageOnItemClick(int page, int position) {
		// Looks up the emoji text for this page and position. For the delete key with text
		// "ab[smile]" and the cursor at 9, the character before the cursor is "]" and
		// lastIndexOf("[", 8) gives 2, so characters 2 to 9 are removed and "ab" is left. Any
		// other character before the cursor is removed alone, and nothing happens at cursor 0.
		String expression = SmileyParser.getTexts(page)[position];
		if (expression.equals("[撤消]")) {
			int selectionStart = mEditTextContent.getSelectionStart();
			String content = mEditTextContent.getText().toString();
			if (selectionStart > 0) {
				int lastIndexOf = content.lastIndexOf("[", selectionStart - 1);
				if ("]".equals(content.substring(selectionStart - 1, selectionStart)) && lastIndexOf >= 0) {
					mEditTextContent.getText().delete(lastIndexOf, selectionStart);
				} else {
					mEditTextContent.getText().delete(selectionStart - 1, selectionStart);
				}
			}
		} else {
			mEditTextContent.append(expression);
		}
	}

	/**
	 * Created with the same arguments as in init, so a helper lost to null is rebuilt the same
	 * way.
	 */
	private ReleaseOrderQDHelp getOrderHelp() {
		if (orderHelp == null) {
			orderHelp = new ReleaseOrderQDHelp(this, null,2);
		}
		return orderHelp;
	}

	/**获取最近聊天消息**/
	private void getRecentChatMsg(){
		// Always requests the first page of 10 rows from index 0. It relies on initButtomLayout
		// having created the task, the manager and channelName, and the rows come back through
		// onTaskComplete.
		mPageModel = new PageModel(0, 10);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("udid", myUdid);
		params.put("currUserId", userId);
		params.put("withUdid", withUdid);
		params.put("friendName", friendName);
		params.put("channelName", channelName);
		params.put("firstResult", mPageModel.getIndex());
		params.put("maxResult", mPageModel.getView_Count());
		mAsyncTaskManager.executeTask(mGetRecentChatMsgTask, params);
	}

	/**
	 * Fixed 30 000 ms wait between map refreshes after a non-null result; a null result is retried
	 * after 10 000 ms instead.
	 */
	private long getRefelaseTime() {
		long time = 30000;
		return time;
	}

	/**
	 * Created on first use and reused afterwards.
	 */
	final ReleaseOrderServer getReleaseOrderServer() {
		if (releaseOrderServer == null) {
			releaseOrderServer = new ReleaseOrderServer(this);
		}
		return releaseOrderServer;
	}

	/**
	 * Created on first use and reused afterwards.
	 */
	final ChatServer getServer() {
		if (chatServer == null) {
			chatServer = new ChatServer(this);
		}
		return chatServer;
	}

	/**
	 * Turns the valid time in minutes into remaining seconds. When the order has a start time, it
	 * subtracts the elapsed milliseconds divided by 1000 and clamps the result at 0. For example,
	 * 30 minutes posted 100 s ago gives 1800 - 100 = 1700 s. The remaining seconds are stored with
	 * setEndvalidTime, which onOrderDetailCallBack reads right after.
	 */
	final String getValidTime(ReleaseOrder order) {
		int endTime = order.getValidTime()*60;
		long startTime = order.getTime();
		if (startTime>0) {
			endTime -= (int) ((System.currentTimeMillis()-startTime)/1000);
			if (endTime<0) {
				endTime = 0;
			}
		}
		if (endTime==0) {
			isStop = true;
		}
		order.setEndvalidTime(endTime);
		// Splits into hours, minutes and seconds. Below an hour the text is "m:ss", or the bare
		// seconds when m is 0 (1700 s gives "28:20" and 5 s gives "5"). Otherwise it is "h:mm:ss",
		// so 3725 s gives "1:02:05".
		int h = endTime / 3600;
		int m = endTime % 3600 / 60;
		int s = endTime % 60;
		String sStr;
		if (h==0) {
			if (m==0) {
				sStr = ""+s;
			}else if (s<10) {
				sStr = m+":0"+s;
			}else {
				sStr = m+":"+s;
			}
		}else {
			String mStr;
			if (m<10) {
				mStr = h+":0"+m;
			}else {
				mStr = h+":"+m;
			}
			if (s<10) {
				sStr = mStr+":0"+s;
			}else {
				sStr = mStr+":"+s;
			}
		}
		return sStr;
	}

	/**
	 * Builds the chat panel; onOrderDetailCallBack calls it only on the initial load of an order
	 * that has a receiver. initViewPager must run first because it finds the chat views and
	 * inflates the grids that initExpressionView and setChatListener use.
	 */
	private void initButtomLayout(ReleaseOrderDetail body){
		initViewPager();
		// myUdid must be set before buildPairKey and getRecentChatMsg read it.
		myUdid = baseApplication.getUserInfo().getUserId();
		mRecentChatUserDAO = new RecentChatDao(AppDatabaseHelper.getInstance(this));
		mRecentChatMessageDAO = new RecentChatMessageDao(AppDatabaseHelper.getInstance(this));
		registerMessageReceiver();
		/**初始化异步任务，并且设置返回对象 **/
		mAsyncTaskManager = new AsyncTaskManager(this,this,getResources().getString(R.string.show_load_dialog_0104),false);
		// Takes back any task kept from an earlier configuration so that a running load is not
		// lost.
		mAsyncTaskManager.restoreTask(getLastNonConfigurationInstance());
		mGetRecentChatMsgTask = new GetRecentChatMsgTask(this, mRecentChatMessageDAO,getResources());
		// Replaces the loader made in init; the chat adapter and any map created later get this
		// instance.
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		if(!StringUtils.isBlank(withUdid)){
			// Loads the other party's profile in the background when a chat partner is known.
			new ReleaseOrderDetailActivity$LoadFriendInfoTask(this, this, withUdid).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		}
		channelName = PushTagManager.buildPairKey("" + myUdid, withUdid);
		if(!StringUtils.isBlank(withUdid)){
			// The server-side unread count is cleared only when the local count is above 0, but
			// the local count is set to 0 in every case.
			if(baseApplication.unreadCountByUser.containsKey(withUdid)&&baseApplication.unreadCountByUser.get(withUdid).intValue()>0){
				new ReleaseOrderDetailActivity$ClearTalkUnreadCountTask(this, this, baseApplication.getUserInfo().getUserId(), withUdid).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
			}
			baseApplication.unreadCountByUser.put(withUdid, 0);
		}
		// Loads the first page of stored messages; onTaskComplete then builds the adapter and
		// fetches new messages.
		getRecentChatMsg();
		initExpressionView();
		/** 设置聊天相关监听器 */
		setChatListener();
		setBg();
	}

	/**
	 * Inflates the map from its own layout and adds it to mapViewLayout. Only showUserLoc calls
	 * it, guarded so that it runs once.
	 */
	private void initMapView() {
				LayoutInflater mInflater = LayoutInflater.from(this);
				View view = mInflater.inflate(R.layout.layout_release_order_detail_map,null);
				mMapView = (MapView) view.findViewById(R.id.mapview);
				// Asks the map's parent not to take the touch events, so drags and pinches reach
				// the map.
				mMapView.getParent().requestDisallowInterceptTouchEvent(true);
				mBaiDuMap = mMapView.getMap();
				mapBaiDuHelp = new ReleaseOrderDetailBaiDuMapHelp(this, baseApplication, mMapView, mBaiDuMap ,asyncSmallImageLoader);
				// Hides the map's child at index 1 when it is an image or zoom control.
				View childAt = mMapView.getChildAt(1);
				if(childAt != null && (childAt instanceof ImageView || childAt instanceof ZoomControls)){
				    childAt.setVisibility(View.INVISIBLE);
				}
				mMapView.showScaleControl(false);
//				设置不显示地图默认缩放控件
				mMapView.showZoomControls(false);
//				设置指南针不能用
				mBaiDuMap.getUiSettings().setCompassEnabled(false);
				mBaiDuMap.getUiSettings().setOverlookingGesturesEnabled(true);
				
				// The map becomes visible only after it is added to its container here.
				mapViewLayout.addView(view);
	}

	/**
	 * Starts a background thread for this single message.
	 */
	final void newRecentChatMsg(ChatMsg msg){
		new ReleaseOrderDetailActivity$28(this, msg).start();
	}

	/**
	 * Starts a background thread for the whole list of messages.
	 */
	final void newRecentChatMsgs(List<ChatMsg> datas){
		new ReleaseOrderDetailActivity$29(this, datas).start();
	}

	/**
	 * Clears any earlier photo first, so a cancelled or already-sent photo cannot be sent again. A
	 * user with gag status 1 gets the gag dialog and no camera.
	 */
	final void photoOnClick() {
		sourcePhotoBitmap = null;
		photoLocationPath = null;
		photoTagsData = null;
		if (baseApplication.getUserInfo().getGagStatus() == 1) {
			showGagStatusDialog();
		} else {
			Intent intent = new Intent(this, CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_ORDER_CHAT_REPLY_FORRESULT);
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}

	/**
	 * Runs only when the order status is 3, and checks in this order: login, then a bound phone
	 * and GPS for types 1 and 2, then balance against the coin for type 11 and against the bail.
	 * Only after every check passes is the grab dialog shown; any other status does nothing.
	 */
	private void qiangdan(){
		if (order.getOrderStatus()==3) {
			if (isDefaultUser()) {
				startLoginForResult(REQ_CODE_LOGIN_ORDER);
				return;
			}
			if (order.getType()==1||order.getType()==2) {
				
				if(StringUtils.isBlank(baseApplication.getUserInfo().getPhone())){
					showToBindPhoneDialog(getString(R.string.show_to_bind_phone_dialog_0288));
					return;
				}
				/**判断GPS**/
				boolean isChecked = AndroidUtil.isGpsEnabled(ReleaseOrderDetailActivity.this);
				if(!isChecked){
					showGpsDialog(0);
					return ;
				}
			}
			if(order.getType()==11&&order.getCoin()>baseApplication.getUserInfo().getCoin()){
				showCenterToast("余额不足");
				return;
			}
			if(order.getBail()>baseApplication.getUserInfo().getCoin()){
				showCenterToast("余额不足");
				return;
			}
			
			// Bus-location and seat orders need the route's station list and a known user
			// position, so the nearest station can be checked.
			if(order.getType()==ServiceType.BUS_LOC.getCode()||order.getType()==ServiceType.BUY_SEAT.getCode()){
				if(CollectionUtils.isEmpty(lineStationList)){
					showCenterToast(getString(R.string.show_center_toast_0265));
					return;
				}
				if(baseApplication.userLocation==null){
					showCenterToast(getString(R.string.show_center_toast_0264));
					return;
				}
				double longitude = baseApplication.userLocation.getCurrLng();
				double latitude = baseApplication.userLocation.getCurrLat();
				// Stores the distance from the user to each station on the station object, so the
				// loop below can compare them.
				for (BaseStation baseStation : lineStationList) {
					baseStation.setDistance(LocationUtil.calculateDistance(longitude,latitude,baseStation.getLongitude(), baseStation.getLatitude()));
				}
				long minCode = 0l;
				BaseStation minStation = null;
				double maxCode = 0d;
				long stationCode = order.getStationCode();
				// 找出距当前位置最近的站点
				for (BaseStation baseStation : lineStationList) {
					if(maxCode==0||(maxCode>baseStation.getDistance()&&baseStation.getDistance()>0)){
						maxCode = baseStation.getDistance();
						minStation = baseStation;
					}
				}
				if(minStation!=null){
					minCode = minStation.getCode().longValue();
				}
				// The grab is refused when the nearest station's code is greater than the order's
				// station code. With an order at station 3, a nearest station 4 gives 4 - 3 > 0
				// and is refused, while a nearest station 2 is allowed.
				if((minCode-stationCode)>0){
					showCenterToast(getString(R.string.show_center_toast_0265));
					return;
				}
			}
			getOrderHelp().show(order);
		}
	}

	/**
	 * Ignores results from an older tag and results that arrive after stopping or destroying. A
	 * null result schedules another try in 10 s.
	 */
	final void resetMapView(ResultVO<Map<String, List<ReleaseLocation>>> tempResultVO, int t) {
		if (tag!=t||isStopLoc||isDestory) {
			return;
		}
		if (tempResultVO==null) {
			mHandler.removeCallbacks(runable);
			mHandler.postDelayed(runable, 10000);
			return;
		}
		Map<String, List<ReleaseLocation>> resultMap = tempResultVO.getResult();
		// The flag is copied before it changes, so the drawing thread gets the value that was
		// current for this result.
		boolean isFirst = isFirstDrawMap;
		new Thread(new ReleaseOrderDetailActivity$20(this, isFirst, resultMap)).start();
		
		// After the first draw, the flag goes back to true when the publisher gets no receiver
		// locations or the receiver gets no publisher locations, so the next result is again drawn
		// as the first one. For a bystander it stays false.
		if (isFirstDrawMap) {
			isFirstDrawMap = false;
			if (fromType==1) {
				List<ReleaseLocation> userLocs = resultMap.get("receiverLoc");
				if (CollectionUtils.isEmpty(userLocs)) {
					isFirstDrawMap = true;
				}
			}
			if (fromType==2) {
				List<ReleaseLocation> userLocs = resultMap.get("publisherLoc");
				if (CollectionUtils.isEmpty(userLocs)) {
					isFirstDrawMap = true;
				}
			}
		}
		// Removing the callback first keeps at most one refresh pending.
		mHandler.removeCallbacks(runable);
		mHandler.postDelayed(runable, getRefelaseTime());
	}

	/**加载线路站点列表回调 */
	final void searchRouteStationListBack(RouteDetail routeDetail,final List<BaseStation> routeStationList){
		LogUtil.logErrorSimple(TAG,"查询线路站点列表返回："+(routeStationList==null?0:routeStationList.size()));
		lineStationList.clear();
		if (!CollectionUtils.isEmpty(routeStationList)) {
			lineStationList.addAll(routeStationList);
		}
	}

	/**返回发送信息**/
	final void sendBack(int resultCode,ChatMsg chatMsg,int sendType){
		try {
			// Hides the loading dialog that sendOnClick shows for photo sends.
			showHideSerachLineStationLoadingDialog(false, "");
			// Only send type 0 clears the input; the red package result passes RED_ALLOCATE and
			// leaves the text alone.
			if(sendType==0){
				mEditTextContent.setText("");
			}
			// Error, reserved-word and filtered-word codes each get their own message; any other
			// code shows nothing.
			if(resultCode==ResultCode.ERROR.getValue()){
				showCenterToast(getString(R.string.show_center_toast_032a));
			}else if(resultCode==ResultCode.EXIST_SENSITIVE_WORD.getValue()){
				showCenterToast("消息中不能包含保留字，请重新输入");
			}else if(resultCode==ResultCode.DIRTY_WORDS.getValue()){
				showDirtyWordsDialog();
			}
			// The list is refreshed and scrolled to the last row whatever the result code.
			mChatMsgViewAdapter.notifyDataSetChanged();
			ListView lv = dataListView.getRefreshableView();
			lv.setSelection(lv.getCount()-1);
		} catch (Exception e) {
			LogUtil.logError(TAG,"",e);  
		}
	}

	/**点击发送按钮，发送按钮信息**/
	final void sendOnClick(int type){
		if(baseApplication.getUserInfo().getGagStatus()==1){
			showGagStatusDialog();
			return;
		}
		String message = mEditTextContent.getText().toString().trim();
		int contentType = type;
		
		// Type 2 sends a photo: the content is a random key from FileUtils.createRandomKey, and
		// sending is refused while no photo path is set.
		if (type==2) {
			message = FileUtils.createRandomKey();
			if(StringUtils.isBlank(photoLocationPath)){
				showTopToast(getString(R.string.show_top_toast_01a9));
				return;
			}
		}else if (type==3) {
			if (StringUtils.isBlank(imageId)) {
				return;
			}
			message = imageId;
			imageId = null;
			contentType = 2;
		}else{
			// Every other type sends the trimmed input text, and blank text is refused with a
			// toast.
			if(StringUtils.isBlank(message)){
				showTopToast(getString(R.string.show_top_toast_01a8));
				return;
			}
		}
		// The same chatNo goes into the request params and the local ChatMsg, which ties the two
		// together.
		int chatNo = StringUtils.currentTenthsSince2015();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("udid", baseApplication.getUserInfo().getUserId());
		params.put("withUdid", withUdid);
		params.put("friendName", friendName);
		params.put("channelName", channelName);
		params.put("message", message);
		params.put("chatNo", chatNo);
		params.put("contentType", contentType);
		LogUtil.logErrorSimple(TAG,"sendMessage params:"+params);
		// Local copy of the message, marked as sending; its photo path and tag data are empty for
		// text messages.
		ChatMsg chatMsg = new ChatMsg();
		chatMsg.setChatNo(chatNo);
		chatMsg.setUserId(baseApplication.getUserInfo().getUserId());
		chatMsg.setName(baseApplication.getUserInfo().getNickName());
		chatMsg.setDateTime(new Timestamp(new Date().getTime()));
		chatMsg.setContent(message);
		chatMsg.setMsgStatus(ChatMsgStatus.SENDING.getText());
		chatMsg.setMsgType(false);
		chatMsg.setFriendName(friendName);
		chatMsg.setImageLocation(photoLocationPath);
		chatMsg.setPhotoTagsData(photoTagsData);
		chatMsg.setContentType(contentType);
		LogUtil.logErrorSimple(TAG,"sendMessage chatMsg entitys:"+chatMsg);
		mChatMsgViewAdapter.notifyDataSetChanged();
		mEditTextContent.setText("");
		ReleaseOrderDetailActivity$51 listener = new ReleaseOrderDetailActivity$51(this, contentType);
		// A loading dialog is shown only for photos; sendBack hides it.
		if (type==2) {
			showHideSerachLineStationLoadingDialog(true, getString(R.string.true_0109));
		}
		// Sends on the shared executor with the params as the single argument; the listener gets
		// the content type.
		new SendChatMsgTask(this, baseApplication,chatMsg,listener,mRecentChatUserDAO,mRecentChatMessageDAO).executeOnExecutor(TaskExecutors.EXECUTOR, new Map[]{params});
		// Closes the keyboard and both bottom panels after the send has started.
		hideSoftInputFromWindow(mEditTextContent);
		showHideMoreLayout(false);
		showHideExpressionLayout(false);
	}

	/** 通知栏通知 */
	final void sendOtherReceiveMessage(String title,String content,String extras){
		// Gets the notification manager on first use and shows the title and content with the
		// current time; any error is only logged.
		try {
			if (nMa == null) {
				nMa = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}
			NotificationHelper.showNotification(this, nMa, title, content, DateUtils.nowDateTime(), 1);
		} catch (Exception e) {
			LogUtil.logError(TAG,"",e);
		}
	}

	/**
	 * Passes the partner's id and nickname; the result comes back under
	 * REQUEST_CODE_CHAT_RED_PACKAGE.
	 */
	final void sendRedPayClick() {
		Intent intent = new Intent(this, RedChatPackageActivity.class);
		intent.putExtra("withUserId", withUdid);
		intent.putExtra("friendName", friendName);
		startActivityForResult(intent, REQUEST_CODE_CHAT_RED_PACKAGE);
		overridePendingTransition(R.anim.override_pending_transition_000f, R.anim.override_pending_transition_0014);
	}

	/**
	 * Copies the bail into order, because qiangdan compares it with the user's coin balance; a
	 * bail of 0 hides the bail row.
	 */
	private void setBailCoin( ReleaseOrderDetail body) {
		int bail = body.getBail();
		order.setBail(bail);
		if (bail==0) {
			bailCoinLayout.setVisibility(View.GONE);
		}else {
			bailCoinLayout.setVisibility(View.VISIBLE);
			bailCoinTxt.setText(""+bail);
		}
	}

	private void setBg() {
	}

	/** 设置按钮内容 */
	final void setButtomContent(int page){
		if (page==currPage) {
			return;
		}
		currPage = page;
		if (buttomConLayout!=null) {
			if (page==0) {
				buttomConLayout.getChildAt(0).setVisibility(View.VISIBLE);
				buttomConLayout.getChildAt(1).setVisibility(View.INVISIBLE);
				buttomConLayout.getChildAt(2).setVisibility(View.INVISIBLE);
			}else if (page==1) {
				buttomConLayout.getChildAt(0).setVisibility(View.INVISIBLE);
				buttomConLayout.getChildAt(1).setVisibility(View.VISIBLE);
				buttomConLayout.getChildAt(2).setVisibility(View.INVISIBLE);
			}else if (page==2) {
				buttomConLayout.getChildAt(0).setVisibility(View.INVISIBLE);
				buttomConLayout.getChildAt(1).setVisibility(View.INVISIBLE);
				buttomConLayout.getChildAt(2).setVisibility(View.VISIBLE);
			}
			
		}
	}

	/**
	 * Attaches the chat input, pull-to-refresh, emoji and panel listeners; each emoji grid gets
	 * its own listener.
	 */
	private void setChatListener() {
		mEditTextContent.setOnFocusChangeListener(new ReleaseOrderDetailActivity$31(this));
		mEditTextContent.setOnClickListener(new ReleaseOrderDetailActivity$32(this));
		mEditTextContent.addTextChangedListener(new ReleaseOrderDetailActivity$33(this));
		dataListView.setOnRefreshListener(new ReleaseOrderDetailActivity$34(this));
		gView1.setOnItemClickListener(new ReleaseOrderDetailActivity$35(this));
		gView2.setOnItemClickListener(new ReleaseOrderDetailActivity$36(this));
		gView3.setOnItemClickListener(new ReleaseOrderDetailActivity$37(this));
		gView4.setOnItemClickListener(new ReleaseOrderDetailActivity$38(this));
		gView5.setOnItemClickListener(new ReleaseOrderDetailActivity$39(this));
		gView6.setOnItemClickListener(new ReleaseOrderDetailActivity$40(this));
		gView7.setOnItemClickListener(new ReleaseOrderDetailActivity$41(this));
		gView8.setOnItemClickListener(new ReleaseOrderDetailActivity$42(this));
		gView9.setOnItemClickListener(new ReleaseOrderDetailActivity$43(this));
		gView10.setOnItemClickListener(new ReleaseOrderDetailActivity$44(this));
		mChooseExpressionImageLayout.setOnClickListener(new ReleaseOrderDetailActivity$45(this));
		mBtnSend.setOnClickListener(new ReleaseOrderDetailActivity$46(this));
		choosePhotoLayout.setOnClickListener(new ReleaseOrderDetailActivity$47(this));
		picLayout.setOnClickListener(new ReleaseOrderDetailActivity$48(this));
		redPayLayout.setOnClickListener(new ReleaseOrderDetailActivity$49(this));
		mBtnSend.setOnClickListener(new ReleaseOrderDetailActivity$50(this));
	}

	/**设置订单相关聊天 **/
	final void setOrderChat(ReleaseOrderDetail orderDetailEntity) {
		// Runs only for order status 4, and sends any pending imageId as an image message.
		if(orderDetailEntity.getOrderStatus()!=4){
			return;
		}
		if(!StringUtils.isBlank(imageId)){
			sendOnClick(3);
		}
	}

	/**
	 * Saves the status into order, because qiangdan reads it. Each branch sets both status labels
	 * and the action buttons for the status and fromType. Statuses 3, 4, 5, 8 and 9 leave
	 * phoneLayout as onOrderDetailCallBack set it, and values outside 1 to 10 change nothing else.
	 */
	private void setOrderStatusType(ReleaseOrderDetail body) {
		int orderStatus = body.getOrderStatus();
		order.setOrderStatus(orderStatus);
		
		if (orderStatus==1) {
			orderStatueLayout.setBackgroundResource(R.drawable.order_statue_layout_04e5);
			orderStatue.setText(getResources().getString(R.string.order_statue_0251));
			coinTxtPic.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			coinTxtPic1.setBackgroundResource(R.drawable.coin_txt_pic_04ee);

			orderStatueLayout1.setBackgroundResource(R.drawable.order_statue_layout_04e5);
			orderStatue1.setText(getResources().getString(R.string.order_statue_0251));
			
			tongGuoTxt.setVisibility(View.GONE);
			unokTxt.setVisibility(View.GONE);
			resetTxt.setVisibility(View.GONE);
			okTxt.setVisibility(View.GONE);
			cancelTxt.setVisibility(View.GONE);
			cancelTxt1.setVisibility(View.GONE);
			cancelOkTxt.setVisibility(View.GONE);
			cancelUnOkTxt.setVisibility(View.GONE);
			complaintTxt.setVisibility(View.GONE);
			complaintTxt2.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
		}else if (orderStatus==2) {
			coinTxtPic.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			coinTxtPic1.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			orderStatueLayout.setBackgroundResource(R.drawable.order_statue_layout_04e5);
			orderStatue.setText(getResources().getString(R.string.order_statue_0254));

			orderStatueLayout1.setBackgroundResource(R.drawable.order_statue_layout_04e5);
			orderStatue1.setText(getResources().getString(R.string.order_statue_0254));
			tongGuoTxt.setVisibility(View.GONE);
			resetTxt.setVisibility(View.GONE);
			unokTxt.setVisibility(View.GONE);
			okTxt.setVisibility(View.GONE);
			cancelTxt.setVisibility(View.GONE);
			cancelTxt1.setVisibility(View.GONE);
			cancelOkTxt.setVisibility(View.GONE);
			cancelUnOkTxt.setVisibility(View.GONE);
			complaintTxt.setVisibility(View.GONE);
			complaintTxt2.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
		}else if (orderStatus==3) {
			coinTxtPic1.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			coinTxtPic.setBackgroundResource(R.drawable.coin_txt_pic_03c2);
			orderStatueLayout.setBackgroundResource(R.drawable.order_statue_layout_04e7);
			orderStatue.setText(getResources().getString(R.string.order_statue_0256));

			orderStatueLayout1.setBackgroundResource(R.drawable.order_statue_layout_04e5);
			orderStatue1.setText(getResources().getString(R.string.order_statue1_0257));
			
			resetTxt.setVisibility(View.GONE);
			okTxt.setVisibility(View.GONE);
			unokTxt.setVisibility(View.GONE);
			tongGuoTxt.setVisibility(View.GONE);
			cancelOkTxt.setVisibility(View.GONE);
			cancelUnOkTxt.setVisibility(View.GONE);
			complaintTxt.setVisibility(View.GONE);
			complaintTxt2.setVisibility(View.GONE);
			if (fromType==1) {
				cancelTxt.setVisibility(View.VISIBLE);
			}else {
				cancelTxt.setVisibility(View.GONE);
				cancelTxt1.setVisibility(View.GONE);
			}
		}else if (orderStatus==4) {
			coinTxtPic.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			coinTxtPic1.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			orderStatueLayout.setBackgroundResource(R.drawable.order_statue_layout_04e4);
			orderStatue.setText(getResources().getString(R.string.order_statue_0258));

			orderStatueLayout1.setBackgroundResource(R.drawable.order_statue_layout_04e4);
			orderStatue1.setText(getResources().getString(R.string.order_statue_0258));
			
			cancelTxt1.setVisibility(View.GONE);
			unokTxt.setVisibility(View.GONE);
			tongGuoTxt.setVisibility(View.GONE);
			cancelOkTxt.setVisibility(View.GONE);
			cancelUnOkTxt.setVisibility(View.GONE);
			
			if (fromType==0) {
				okTxt.setVisibility(View.GONE);
				cancelTxt.setVisibility(View.GONE);
				resetTxt.setVisibility(View.GONE);
				complaintTxt.setVisibility(View.GONE);
				complaintTxt2.setVisibility(View.GONE);
			}else if (fromType==1) {
				okTxt.setVisibility(View.VISIBLE);
				resetTxt.setVisibility(View.GONE);
				cancelTxt.setVisibility(View.VISIBLE);
				complaintTxt.setVisibility(View.VISIBLE);
				complaintTxt2.setVisibility(View.VISIBLE);
			}else if (fromType==2) {
				okTxt.setVisibility(View.VISIBLE);
				cancelTxt.setVisibility(View.GONE);
				resetTxt.setVisibility(View.GONE);
				complaintTxt.setVisibility(View.VISIBLE);
				complaintTxt2.setVisibility(View.VISIBLE);
			}
		}else if (orderStatus==5) {
			coinTxtPic.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			coinTxtPic1.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			orderStatueLayout.setBackgroundResource(R.drawable.order_statue_layout_04eb);
			orderStatueLayout1.setBackgroundResource(R.drawable.order_statue_layout_04eb);
			okTxt.setVisibility(View.GONE);
			resetTxt.setVisibility(View.GONE);
			cancelTxt.setVisibility(View.GONE);
			cancelTxt1.setVisibility(View.GONE);
			cancelOkTxt.setVisibility(View.GONE);
			cancelUnOkTxt.setVisibility(View.GONE);
			if (fromType==1) {
				tongGuoTxt.setVisibility(View.VISIBLE);
				unokTxt.setVisibility(View.VISIBLE);
				complaintTxt.setVisibility(View.VISIBLE);
				complaintTxt2.setVisibility(View.VISIBLE);
				orderStatue.setText(getResources().getString(R.string.order_statue_025a));
				orderStatue1.setText(getResources().getString(R.string.order_statue_025a));
			}else if (fromType==2) {
				tongGuoTxt.setVisibility(View.GONE);
				unokTxt.setVisibility(View.GONE);
				complaintTxt.setVisibility(View.VISIBLE);
				complaintTxt2.setVisibility(View.VISIBLE);
				orderStatue.setText(getResources().getString(R.string.order_statue_025b));
				orderStatue1.setText(getResources().getString(R.string.order_statue_025b));
			}else {
				tongGuoTxt.setVisibility(View.GONE);
				unokTxt.setVisibility(View.GONE);
				complaintTxt.setVisibility(View.GONE);
				complaintTxt2.setVisibility(View.GONE);

				orderStatueLayout.setBackgroundResource(R.drawable.order_statue_layout_04e4);
				orderStatueLayout1.setBackgroundResource(R.drawable.order_statue_layout_04e4);
				orderStatue.setText(getResources().getString(R.string.order_statue_0258));
				orderStatue1.setText(getResources().getString(R.string.order_statue_0258));
			}
		}else if (orderStatus==6) {
			coinTxtPic.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			coinTxtPic1.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			orderStatueLayout.setBackgroundResource(R.drawable.order_statue_layout_04e5);
			orderStatueLayout1.setBackgroundResource(R.drawable.order_statue_layout_04e5);
			complaintTxt.setVisibility(View.GONE);
			complaintTxt2.setVisibility(View.GONE);
			if (fromType==1) {
				orderStatue.setText(getResources().getString(R.string.order_statue_025d));
				orderStatue1.setText(getResources().getString(R.string.order_statue_025d));
				complaintTxt.setVisibility(View.VISIBLE);
				complaintTxt2.setVisibility(View.VISIBLE);
			}else if (fromType==2) {
				orderStatue.setText(getResources().getString(R.string.order_statue_025e));
				orderStatue1.setText(getResources().getString(R.string.order_statue_025e));
				complaintTxt.setVisibility(View.VISIBLE);
				complaintTxt2.setVisibility(View.VISIBLE);
			}
			
			okTxt.setVisibility(View.GONE);
			resetTxt.setVisibility(View.GONE);
			tongGuoTxt.setVisibility(View.GONE);
			unokTxt.setVisibility(View.GONE);
			cancelTxt.setVisibility(View.GONE);
			cancelTxt1.setVisibility(View.GONE);
			cancelOkTxt.setVisibility(View.GONE);
			cancelUnOkTxt.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
		}else if (orderStatus==7) {
			coinTxtPic.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			coinTxtPic1.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			orderStatueLayout.setBackgroundResource(R.drawable.order_statue_layout_04e5);
			orderStatue.setText(getResources().getString(R.string.order_statue_025f));

			orderStatueLayout1.setBackgroundResource(R.drawable.order_statue_layout_04e5);
			orderStatue1.setText(getResources().getString(R.string.order_statue_025f));
			okTxt.setVisibility(View.GONE);
			resetTxt.setVisibility(View.GONE);
			tongGuoTxt.setVisibility(View.GONE);
			unokTxt.setVisibility(View.GONE);
			cancelTxt.setVisibility(View.GONE);
			cancelTxt1.setVisibility(View.GONE);
			cancelOkTxt.setVisibility(View.GONE);
			cancelUnOkTxt.setVisibility(View.GONE);
			complaintTxt.setVisibility(View.GONE);
			complaintTxt2.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
		}else if (orderStatus==8) {
			coinTxtPic.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			coinTxtPic1.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			orderStatueLayout.setBackgroundResource(R.drawable.order_statue_layout_04e7);
			orderStatue.setText(getResources().getString(R.string.order_statue_0256));
			
			orderStatueLayout1.setBackgroundResource(R.drawable.order_statue_layout1_04ec);
			orderStatue1.setText(getResources().getString(R.string.order_statue1_0255));
			resetTxt.setVisibility(View.GONE);
			okTxt.setVisibility(View.GONE);
			unokTxt.setVisibility(View.GONE);
			tongGuoTxt.setVisibility(View.GONE);
			cancelOkTxt.setVisibility(View.GONE);
			cancelUnOkTxt.setVisibility(View.GONE);
			complaintTxt.setVisibility(View.GONE);
			complaintTxt2.setVisibility(View.GONE);
			if (fromType==1) {
				cancelTxt.setVisibility(View.VISIBLE);
			}else {
				cancelTxt.setVisibility(View.GONE);
				cancelTxt1.setVisibility(View.GONE);
			}
		}else if (orderStatus==9) {
			coinTxtPic.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			coinTxtPic1.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			orderStatueLayout.setBackgroundResource(R.drawable.order_statue_layout_04eb);
			orderStatueLayout1.setBackgroundResource(R.drawable.order_statue_layout_04eb);
			okTxt.setVisibility(View.GONE);
			resetTxt.setVisibility(View.GONE);
			tongGuoTxt.setVisibility(View.GONE);
			unokTxt.setVisibility(View.GONE);
			cancelTxt.setVisibility(View.GONE);
			cancelTxt1.setVisibility(View.GONE);
			if (fromType==1) {
				cancelOkTxt.setVisibility(View.GONE);
				cancelUnOkTxt.setVisibility(View.GONE);
				complaintTxt.setVisibility(View.VISIBLE);
				complaintTxt2.setVisibility(View.VISIBLE);
				orderStatue.setText(getResources().getString(R.string.order_statue_0261));
				orderStatue1.setText(getResources().getString(R.string.order_statue_0261));
			}else if (fromType==2) {
				cancelOkTxt.setVisibility(View.VISIBLE);
				cancelUnOkTxt.setVisibility(View.VISIBLE);
				complaintTxt.setVisibility(View.VISIBLE);
				complaintTxt2.setVisibility(View.VISIBLE);
				orderStatue.setText(getResources().getString(R.string.order_statue_0262));
				orderStatue1.setText(getResources().getString(R.string.order_statue_0262));
			}else {
				cancelOkTxt.setVisibility(View.GONE);
				cancelUnOkTxt.setVisibility(View.GONE);
				complaintTxt.setVisibility(View.GONE);
				complaintTxt2.setVisibility(View.GONE);
				orderStatueLayout.setBackgroundResource(R.drawable.order_statue_layout_04e4);
				orderStatueLayout1.setBackgroundResource(R.drawable.order_statue_layout_04e4);
				orderStatue.setText(getResources().getString(R.string.order_statue_0263));
				orderStatue1.setText(getResources().getString(R.string.order_statue_0263));
			}
		}else if (orderStatus==10) {
			coinTxtPic.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			coinTxtPic1.setBackgroundResource(R.drawable.coin_txt_pic_04ee);
			orderStatueLayout.setBackgroundResource(R.drawable.order_statue_layout_04e5);
			orderStatueLayout1.setBackgroundResource(R.drawable.order_statue_layout_04e5);
			complaintTxt.setVisibility(View.GONE);
			complaintTxt2.setVisibility(View.GONE);
			if (fromType==1) {
				orderStatue.setText(getResources().getString(R.string.order_statue_0252));
				orderStatue1.setText(getResources().getString(R.string.order_statue_0252));
				complaintTxt.setVisibility(View.VISIBLE);
				complaintTxt2.setVisibility(View.VISIBLE);
			}else if (fromType==2) {
				orderStatue.setText(getResources().getString(R.string.order_statue_0253));
				orderStatue1.setText(getResources().getString(R.string.order_statue_0253));
				complaintTxt.setVisibility(View.VISIBLE);
				complaintTxt2.setVisibility(View.VISIBLE);
			}
			
			okTxt.setVisibility(View.GONE);
			resetTxt.setVisibility(View.GONE);
			tongGuoTxt.setVisibility(View.GONE);
			unokTxt.setVisibility(View.GONE);
			cancelTxt.setVisibility(View.GONE);
			cancelTxt1.setVisibility(View.GONE);
			cancelOkTxt.setVisibility(View.GONE);
			cancelUnOkTxt.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A blank image id hides the photo row; otherwise the small image loads into photoImg through
	 * the callback.
	 */
	private void setPhoto(ReleaseOrderDetail body) {
		if (StringUtils.isBlank(body.getImageId())) {
			photoLayout.setVisibility(View.GONE);
		}else {
			asyncSmallImageLoader.loadBitmap(baseApplication, 0, photoImg,
			body.getImageId(),
			ResourceType.IMAGE_TASK,
			SizeType.SMALL,
			new ReleaseOrderDetailActivity$25(this),true);
		}
	}

	/**
	 * Static setter, so the bitmap can be stored without an instance.
	 */
	public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		ReleaseOrderDetailActivity.sourcePhotoBitmap = sourcePhotoBitmap;
	}

	/**
	 * The three station views are shown or hidden together. The direction views change only when a
	 * route name is present, and are shown only when an end station is known.
	 */
	private void setStationAndBusRoute(ReleaseOrderDetail body) {
		if (StringUtils.isBlank(body.getStationName())) {
			stationPic.setVisibility(View.GONE);
			stationTxt.setVisibility(View.GONE);
			stationMeTxt.setVisibility(View.GONE);
		}else {
			stationPic.setVisibility(View.VISIBLE);
			stationTxt.setVisibility(View.VISIBLE);
			stationMeTxt.setVisibility(View.VISIBLE);
			stationTxt.setText(body.getStationName());
		}
		if (StringUtils.isBlank(body.getRouteName())) {
			busNoPic.setVisibility(View.GONE);
			busNoTxt.setVisibility(View.GONE);
		}else {
			busNoPic.setVisibility(View.VISIBLE);
			busNoTxt.setVisibility(View.VISIBLE);
			busNoTxt.setText(body.getRouteName());
			if (StringUtils.isBlank(body.getEndStationName())) {
				busNoDirection1.setVisibility(View.GONE);
				busNoDirection2.setVisibility(View.GONE);
				busNoDirection3.setVisibility(View.GONE);
			}else {
				busNoDirection1.setVisibility(View.VISIBLE);
				busNoDirection2.setVisibility(View.VISIBLE);
				busNoDirection3.setVisibility(View.VISIBLE);
				busNoDirection2.setText(body.getEndStationName());
			}
		}
	}

	/** 底部标签选中项文字高亮 */
	final void setTagTextColor(int index) {
		if (index == 0) {
			locTxt.setTextColor(getResources().getColor(R.color.gray));
			tellTxt.setTextColor(getResources().getColor(R.color.main_color));
			orderStatueButtomTxt.setTextColor(getResources().getColor(R.color.gray));
		} else if (index == 1) {
			tellTxt.setTextColor(getResources().getColor(R.color.gray));
			locTxt.setTextColor(getResources().getColor(R.color.main_color));
			orderStatueButtomTxt.setTextColor(getResources().getColor(R.color.gray));
		} else if (index == 2) {
			locTxt.setTextColor(getResources().getColor(R.color.gray));
			tellTxt.setTextColor(getResources().getColor(R.color.gray));
			orderStatueButtomTxt.setTextColor(getResources().getColor(R.color.main_color));
		}
	}

	/**
	 * Text-size setting 1 picks the alternate set of dimens and every other value picks the
	 * default set. Both branches list the same widgets, so a new widget must be added to both.
	 */
	private void setTextSize() {
		int txtShowType = DataCacheUtil.getTxtShowType(this);
		if (txtShowType==1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.title_text_04b2);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.title_text_04b2);
			StringUtils.setTextSizeFromDimen(getResources(), complaintTxt, R.dimen.complaint_txt_04b0);
			StringUtils.setTextSizeFromDimen(getResources(), complaintTxt2, R.dimen.complaint_txt_04b0);
			StringUtils.setTextSizeFromDimen(getResources(), orderTag, R.dimen.order_tag_02e0);
			StringUtils.setTextSizeFromDimen(getResources(), bailCoinTxt, R.dimen.bail_coin_txt_02bd);
			StringUtils.setTextSizeFromDimen(getResources(), timeOut, R.dimen.time_out_02de);
			StringUtils.setTextSizeFromDimen(getResources(), validTime, R.dimen.time_out_02de);
			StringUtils.setTextSizeFromDimen(getResources(), bxTxt, R.dimen.time_out_02de);
			StringUtils.setTextSizeFromDimen(getResources(), coinTxt1, R.dimen.coin_txt1_02d2);
			StringUtils.setTextSizeFromDimen(getResources(), xian1, R.dimen.coin_txt1_02d2);
			StringUtils.setTextSizeFromDimen(getResources(), orderStatue1, R.dimen.coin_txt1_02d2);
			
			StringUtils.setTextSizeFromDimen(getResources(), coinTxt, R.dimen.coin_txt1_02d2);
			StringUtils.setTextSizeFromDimen(getResources(), xian, R.dimen.coin_txt1_02d2);
			StringUtils.setTextSizeFromDimen(getResources(), orderStatue, R.dimen.coin_txt1_02d2);
			
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.content_txt_02c1);
			StringUtils.setTextSizeFromDimen(getResources(), stationMeTxt, R.dimen.station_me_txt_02d8);
			StringUtils.setTextSizeFromDimen(getResources(), stationTxt, R.dimen.station_me_txt_02d8);
			StringUtils.setTextSizeFromDimen(getResources(), addressTxt, R.dimen.station_me_txt_02d8);
			StringUtils.setTextSizeFromDimen(getResources(), busNoTxt, R.dimen.bus_no_txt_02d6);
			StringUtils.setTextSizeFromDimen(getResources(), busNoDirection1, R.dimen.station_me_txt_02d8);
			StringUtils.setTextSizeFromDimen(getResources(), busNoDirection2, R.dimen.station_me_txt_02d8);
			StringUtils.setTextSizeFromDimen(getResources(), busNoDirection3, R.dimen.station_me_txt_02d8);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.ok_txt_02d0);
			StringUtils.setTextSizeFromDimen(getResources(), tongGuoTxt, R.dimen.ok_txt_02d0);
			StringUtils.setTextSizeFromDimen(getResources(), unokTxt, R.dimen.ok_txt_02d0);
			StringUtils.setTextSizeFromDimen(getResources(), cancelOkTxt, R.dimen.ok_txt_02d0);
			StringUtils.setTextSizeFromDimen(getResources(), cancelUnOkTxt, R.dimen.ok_txt_02d0);
			StringUtils.setTextSizeFromDimen(getResources(), cancelTxt, R.dimen.ok_txt_02d0);
			StringUtils.setTextSizeFromDimen(getResources(), cancelTxt1, R.dimen.ok_txt_02d0);
			StringUtils.setTextSizeFromDimen(getResources(), resetTxt, R.dimen.ok_txt_02d0);
			StringUtils.setTextSizeFromDimen(getResources(), userTypeTxt, R.dimen.user_type_txt_02d4);
			StringUtils.setTextSizeFromDimen(getResources(), nickName1, R.dimen.nick_name1_02ce);
			StringUtils.setTextSizeFromDimen(getResources(), timeTxt, R.dimen.time_out_02de);
			StringUtils.setTextSizeFromDimen(getResources(), userTypeNumTxt, R.dimen.user_type_txt_02d4);
			StringUtils.setTextSizeFromDimen(getResources(), phoneTxt, R.dimen.user_type_txt_02d4);
			StringUtils.setTextSizeFromDimen(getResources(), nickName2, R.dimen.nick_name1_02ce);
			StringUtils.setTextSizeFromDimen(getResources(), otherTxt, R.dimen.other_txt_02da);
			StringUtils.setTextSizeFromDimen(getResources(), qddTxt, R.dimen.qdd_txt_02c5);
			
			StringUtils.setTextSizeFromDimen(getResources(), tellTxt, R.dimen.tell_txt_02dc);
			StringUtils.setTextSizeFromDimen(getResources(), locTxt, R.dimen.tell_txt_02dc);
			StringUtils.setTextSizeFromDimen(getResources(), orderStatueButtomTxt, R.dimen.tell_txt_02dc);
		}else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(), complaintTxt, R.dimen.complaint_txt_04af);
			StringUtils.setTextSizeFromDimen(getResources(), complaintTxt2, R.dimen.complaint_txt_04af);
			StringUtils.setTextSizeFromDimen(getResources(), orderTag, R.dimen.order_tag_02df);
			StringUtils.setTextSizeFromDimen(getResources(), bailCoinTxt, R.dimen.bail_coin_txt_02bc);
			StringUtils.setTextSizeFromDimen(getResources(), timeOut, R.dimen.time_out_02dd);
			StringUtils.setTextSizeFromDimen(getResources(), validTime, R.dimen.time_out_02dd);
			StringUtils.setTextSizeFromDimen(getResources(), bxTxt, R.dimen.time_out_02dd);
			StringUtils.setTextSizeFromDimen(getResources(), coinTxt1, R.dimen.coin_txt1_02d1);
			StringUtils.setTextSizeFromDimen(getResources(), xian1, R.dimen.coin_txt1_02d1);
			StringUtils.setTextSizeFromDimen(getResources(), orderStatue1, R.dimen.coin_txt1_02d1);
			
			StringUtils.setTextSizeFromDimen(getResources(), coinTxt, R.dimen.coin_txt1_02d1);
			StringUtils.setTextSizeFromDimen(getResources(), xian, R.dimen.coin_txt1_02d1);
			StringUtils.setTextSizeFromDimen(getResources(), orderStatue, R.dimen.coin_txt1_02d1);
			
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.content_txt_02c0);
			StringUtils.setTextSizeFromDimen(getResources(), stationMeTxt, R.dimen.station_me_txt_02d7);
			StringUtils.setTextSizeFromDimen(getResources(), stationTxt, R.dimen.station_me_txt_02d7);
			StringUtils.setTextSizeFromDimen(getResources(), addressTxt, R.dimen.station_me_txt_02d7);
			StringUtils.setTextSizeFromDimen(getResources(), busNoTxt, R.dimen.bus_no_txt_02d5);
			StringUtils.setTextSizeFromDimen(getResources(), busNoDirection1, R.dimen.station_me_txt_02d7);
			StringUtils.setTextSizeFromDimen(getResources(), busNoDirection2, R.dimen.station_me_txt_02d7);
			StringUtils.setTextSizeFromDimen(getResources(), busNoDirection3, R.dimen.station_me_txt_02d7);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.ok_txt_02cf);
			StringUtils.setTextSizeFromDimen(getResources(), tongGuoTxt, R.dimen.ok_txt_02cf);
			StringUtils.setTextSizeFromDimen(getResources(), unokTxt, R.dimen.ok_txt_02cf);
			StringUtils.setTextSizeFromDimen(getResources(), cancelOkTxt, R.dimen.ok_txt_02cf);
			StringUtils.setTextSizeFromDimen(getResources(), cancelUnOkTxt, R.dimen.ok_txt_02cf);
			StringUtils.setTextSizeFromDimen(getResources(), cancelTxt, R.dimen.ok_txt_02cf);
			StringUtils.setTextSizeFromDimen(getResources(), cancelTxt1, R.dimen.ok_txt_02cf);
			StringUtils.setTextSizeFromDimen(getResources(), resetTxt, R.dimen.ok_txt_02cf);
			StringUtils.setTextSizeFromDimen(getResources(), userTypeTxt, R.dimen.user_type_txt_02d3);
			StringUtils.setTextSizeFromDimen(getResources(), nickName1, R.dimen.nick_name1_02cd);
			StringUtils.setTextSizeFromDimen(getResources(), timeTxt, R.dimen.time_out_02dd);
			StringUtils.setTextSizeFromDimen(getResources(), userTypeNumTxt, R.dimen.user_type_txt_02d3);
			StringUtils.setTextSizeFromDimen(getResources(), phoneTxt, R.dimen.user_type_txt_02d3);
			StringUtils.setTextSizeFromDimen(getResources(), nickName2, R.dimen.nick_name1_02cd);
			StringUtils.setTextSizeFromDimen(getResources(), otherTxt, R.dimen.other_txt_02d9);
			StringUtils.setTextSizeFromDimen(getResources(), qddTxt, R.dimen.qdd_txt_02c4);
			
			StringUtils.setTextSizeFromDimen(getResources(), tellTxt, R.dimen.tell_txt_02db);
			StringUtils.setTextSizeFromDimen(getResources(), locTxt, R.dimen.tell_txt_02db);
			StringUtils.setTextSizeFromDimen(getResources(), orderStatueButtomTxt, R.dimen.tell_txt_02db);
		}
		
	}

	/**
	 * The translucent status flag is only available from KitKat on, so older versions leave the
	 * window unchanged.
	 */
	private void setTranslucentStatus(Dialog dialog) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Types not listed keep the tag's layout background and text. A non-blank typeV from the
	 * server replaces the text but not the background, and the tag is always made visible.
	 */
	private void setTypeTag( ReleaseOrderDetail body) {
		int type = body.getType();
		if (type==ServiceType.BUS_LOC.getCode()) {
			orderTag.setBackgroundResource(R.drawable.order_tag_0042);
			orderTag.setText(ServiceType.BUS_LOC.getDescription());
		}else if (type==ServiceType.BUY_SEAT.getCode()) {
			orderTag.setBackgroundResource(R.drawable.order_statue_layout_04eb);
			orderTag.setText(ServiceType.BUY_SEAT.getDescription());
		}else if (type==ServiceType.ASK_WAY.getCode()) {
			orderTag.setBackgroundResource(R.drawable.order_tag_04e2);
			orderTag.setText(ServiceType.ASK_WAY.getDescription());
		}else if (type==ServiceType.EXPRESS.getCode()) {
			orderTag.setBackgroundResource(R.drawable.order_tag_04e3);
			orderTag.setText(ServiceType.EXPRESS.getDescription());
		}else if (type==ServiceType.MORE_2.getCode()) {
			orderTag.setBackgroundResource(R.drawable.order_statue_layout_04e4);
			orderTag.setText(ServiceType.MORE_2.getDescription());
		}else if (type==ServiceType.MORE_3.getCode()) {
			orderTag.setBackgroundResource(R.drawable.order_tag_04ea);
			orderTag.setText(ServiceType.MORE_3.getDescription());
		}else if (type==ServiceType.RELEASE_OTHER.getCode()) {
			orderTag.setBackgroundResource(R.drawable.order_statue_layout_04e5);
			orderTag.setText(ServiceType.RELEASE_OTHER.getDescription());
		}else if (type==ServiceType.SELL_SEAT.getCode()) {
			orderTag.setBackgroundResource(R.drawable.order_statue_layout_04e5);
			orderTag.setText(ServiceType.SELL_SEAT.getDescription());
		}
		String typeV = body.getTypeV();
		if(!StringUtils.isBlank(typeV)){
			orderTag.setText(body.getTypeV());
		}
		orderTag.setVisibility(View.VISIBLE);
	}

	/**
	 * The listener is attached here, although swiping is turned off in findViewById.
	 */
	private void setViewPagerListener() {
		viewPager.setOnPageChangeListener(new ReleaseOrderDetailActivity$17(this));
	}

	/** 未开启GPS时打开定位设置 */
	final void shareGPS() {
		// Dismisses the GPS prompt and opens the location settings only when GPS is still off;
		// request code 0 matches no branch in onActivityResult.
		if (dialog != null) {
			dialog.dismiss();
		}
		boolean isOpen = AndroidUtil.isGpsEnabled(ReleaseOrderDetailActivity.this);
		if (!isOpen) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 0);
		}
	}

	/**显示消息拦截Dialog 弹框**/
	private void showDirtyWordsDialog(){
		ReleaseOrderDetailActivity$54 sureListener = new ReleaseOrderDetailActivity$54(this);
		String msg = getString(R.string.msg_0041);
		dirtyWordsDialog = new MessageDialog(this, "提示", msg, "确定", sureListener, null,null);
		dirtyWordsDialog.show();
	}

	/**显示被禁止发送聊天消息Dialog 弹框**/
	private void showGagStatusDialog(){
		ReleaseOrderDetailActivity$52 sureListener = new ReleaseOrderDetailActivity$52(this);
		ReleaseOrderDetailActivity$53 cancelListener = new ReleaseOrderDetailActivity$53(this);
		gagDialog = new MessageDialog(this, "提示", getString(R.string.gag_dialog_009b), "联系客服", sureListener, "取消", cancelListener);
		gagDialog.show();
	}

	/**
	 * Runs once, on the first map tab click while nothing has been drawn. It adds the map, starts
	 * a background load, and schedules the first refresh after 1 s unless refreshing is stopped.
	 */
	final void showUserLoc() {
		if (isFirstDrawMap&&isFirsrDrawUsre) {
			
			initMapView();
			isFirsrDrawUsre = false;
			
			new Thread(new ReleaseOrderDetailActivity$4(this)).start();
			
			if (!isStopLoc) {
				runable = new ReleaseOrderDetailActivity$RefreshRunnable(this);
				mHandler.postDelayed(runable, 1*1000);
			}
		}
	}

	/**
	 * 启动应用的设置
	 */
	final void startAppSettings() {
		// Opens this app's page in system settings through a package: Uri.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
		startActivity(intent);
	}

	/**
	 * Sends default users to log in and users without a phone to binding before opening feedback
	 * with fromType 2 and the order number; any error is only logged.
	 */
	private void startComplaitActivity(){
		try {
			if(isDefaultUser()){
				startLoginForResult(REQ_CODE_LOGIN_ORDER);
				return;
			}
			if(StringUtils.isBlank(baseApplication.getUserInfo().getPhone())){
				showToBindPhoneDialog(getString(R.string.show_to_bind_phone_dialog_0286));
				return;
			}
			Intent intent = new Intent(this, FeedbackActivity.class);
			intent.putExtra("fromType", 2);
			intent.putExtra("orderNo", order.getOrderNo().toString());
			startActivity(intent);
		} catch (Exception e) {
			LogUtil.logError(TAG,"", e);   
		}
	}

	/**
	 * Explains that the call-phone permission is missing and offers a way to settings.
	 */
	final void startPermissionsDialog(){
		ReleaseOrderDetailActivity$11 sureListener = new ReleaseOrderDetailActivity$11(this);
		ReleaseOrderDetailActivity$12 cancelListener = new ReleaseOrderDetailActivity$12(this);
		mAlertDialog = new MessageDialog(ReleaseOrderDetailActivity.this, "提示", "当前应用缺少 拨打电话 权限，请点击 “设置”-“权限”-打开所需权限。", "去设置", sureListener, "取消", cancelListener);
		mAlertDialog.show();
	}

	/**
	 * Starts the countdown thread; callers clear isStop just before.
	 */
	private void startTimer(){
		new Thread(new ReleaseOrderDetailActivity$19(this)).start();
	}

	/**
	 * Reads the number from phoneTxt, which onOrderDetailCallBack fills with the other party's
	 * phone; blank text does nothing. A bystander gets an empty prompt message.
	 */
	private void tellPhone() {
		String tel = phoneTxt.getText().toString().trim();
		if (StringUtils.isBlank(tel)) {
			return;
		}
		String msg = "";
		if (fromType==1) {
			msg = getResources().getString(R.string.msg_0282);
		}else if (fromType==2) {
			msg = getResources().getString(R.string.msg_0281);
		}
		showCompleteDialog(msg, tel);
	}

	/** 最新聊天消息**/
	final void updateLastRecentChatMsg(RecentChat recentChat) {
		new ReleaseOrderDetailActivity$27(this, recentChat).start();
	}

	/**分页查询加载更多- 初始化数据**/
	protected void AddItemToContainer(int firstResult, int maxResult) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("udid", myUdid);
		params.put("withUdid", withUdid);
		params.put("currUserId", userId);
		params.put("friendName", friendName);
		params.put("channelName", channelName);
		params.put("firstResult", firstResult);
		params.put("maxResult", maxResult);
		new ReleaseOrderDetailActivity$GetDataTask(this, this).executeOnExecutor(TaskExecutors.EXECUTOR, new Map[]{params});
	}

	/**
	 * Starts a background thread for clearing the chat messages.
	 */
	protected void clearRecentChatMsgs(){
		new ReleaseOrderDetailActivity$30(this).start();
	}

	@Override
	protected void findViewById() {
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		complaintTxt = (TextView) findViewById(R.id.complaintTxt);
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		
		titleTxt2 = (TextView) findViewById(R.id.titleTxt2);
		complaintTxt2 = (TextView) findViewById(R.id.complaintTxt2);
		backLayout2 = (LinearLayout) findViewById(R.id.backLayout2);
		
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		topTagLayout = (RelativeLayout) findViewById(R.id.topTagLayout);
		orderTag = (TextView) findViewById(R.id.orderTag);
		bailCoinLayout = (LinearLayout) findViewById(R.id.bailCoinLayout);
		bailCoinTxt = (TextView) findViewById(R.id.bailCoinTxt);
		timeOutLayout = (LinearLayout) findViewById(R.id.timeOutLayout);
		timeOut = (TextView) findViewById(R.id.timeOut);
		validTimeLayout = (LinearLayout) findViewById(R.id.validTimeLayout);
		validTime = (TextView) findViewById(R.id.validTime);
		buxianLayout = (LinearLayout) findViewById(R.id.buxianLayout);
		bxTxt = (TextView) findViewById(R.id.bxTxt);
		orderStatueLayout1 = (LinearLayout) findViewById(R.id.orderStatueLayout1);
		coinTxt1 = (TextView) findViewById(R.id.coinTxt1);
		coinTxtPic1 = (TextView) findViewById(R.id.coinTxtPic1);
		orderStatue1= (TextView) findViewById(R.id.orderStatue1);
		xian1 = (TextView) findViewById(R.id.xian1);
		
		orderStatueLayout = (LinearLayout) findViewById(R.id.orderStatueLayout);
		coinTxt = (TextView) findViewById(R.id.coinTxt);
		coinTxtPic = (TextView) findViewById(R.id.coinTxtPic);
		orderStatue = (TextView) findViewById(R.id.orderStatue);
		xian = (TextView) findViewById(R.id.xian);
		
		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		contentTxt = (TextView) findViewById(R.id.contentTxt);
		photoLayout = (RelativeLayout) findViewById(R.id.photoLayout);
		photoImg = (ImageView) findViewById(R.id.photoImg);
		addressTxt = (TextView) findViewById(R.id.addressTxt);
		stationMeTxt = (TextView) findViewById(R.id.stationMeTxt);
		stationTxt = (TextView) findViewById(R.id.stationTxt);
		stationPic = (TextView) findViewById(R.id.stationPic);
		busNoTxt = (TextView) findViewById(R.id.busNoTxt);
		busNoPic = (TextView) findViewById(R.id.busNoPic);
		busNoDirection1 = (TextView) findViewById(R.id.busNoDirection1);
		busNoDirection2 = (TextView) findViewById(R.id.busNoDirection2);
		busNoDirection3 = (TextView) findViewById(R.id.busNoDirection3);
		headImg1 = (CircularImage) findViewById(R.id.headImg1);
		nickName1 = (TextView) findViewById(R.id.nickName1);
		sex1 = (TextView) findViewById(R.id.sex1);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		phoneTxt = (TextView) findViewById(R.id.phoneTxt);
		phoneTellLayout = (RelativeLayout) findViewById(R.id.phoneTellLayout);
		phoneLayout = (RelativeLayout) findViewById(R.id.phoneLayout);
		userMainLayout = (RelativeLayout) findViewById(R.id.userMainLayout);
		user2Layout = (RelativeLayout) findViewById(R.id.user2Layout);
		headImg2 = (CircularImage) findViewById(R.id.headImg2);
		nickName2 = (TextView) findViewById(R.id.nickName2);
		sex2 = (TextView) findViewById(R.id.sex2);
		otherTxt = (TextView) findViewById(R.id.otherTxt);
		qddTxt = (TextView) findViewById(R.id.qddTxt);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		okTxt = (TextView) findViewById(R.id.okTxt);
		tongGuoTxt = (TextView) findViewById(R.id.tongGuoTxt);
		unokTxt = (TextView) findViewById(R.id.unokTxt);
		cancelOkTxt = (TextView) findViewById(R.id.cancelOkTxt);
		cancelUnOkTxt = (TextView) findViewById(R.id.cancelUnOkTxt);
		cancelTxt = (TextView) findViewById(R.id.cancelTxt);
		cancelTxt1 = (TextView) findViewById(R.id.cancelTxt1);
		resetTxt = (TextView) findViewById(R.id.resetTxt);
		userTypeTxt = (TextView) findViewById(R.id.userTypeTxt);
		userTypeNumTxt = (TextView) findViewById(R.id.userTypeNumTxt);
		
		buttomLayout = (RelativeLayout) findViewById(R.id.buttomLayout);
		buttomConLayout = (RelativeLayout) findViewById(R.id.buttomConLayout);
		mapViewLayout = (RelativeLayout) findViewById(R.id.mapViewLayout);
		chatHeightRl = (RelativeLayout) findViewById(R.id.chatHeightRl);
		changeHeightRl = (RelativeLayout) findViewById(R.id.changeHeightRl);
		orderHeightRl = (RelativeLayout) findViewById(R.id.orderHeightRl);
		
		locLayout = (LinearLayout) findViewById(R.id.locLayout);
		locTxt = (TextView) findViewById(R.id.locTxt);
		tellLayout = (LinearLayout) findViewById(R.id.tellLayout);
		tellTxt = (TextView) findViewById(R.id.tellTxt);
		orderStatueButtomLayout = (LinearLayout) findViewById(R.id.orderStatueButtomLayout);
		orderStatueButtomTxt = (TextView) findViewById(R.id.orderStatueButtomTxt);
		tagBGLine = (ImageView) findViewById(R.id.tagBGLine);
		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		// Swiping is turned off, so the pages change only through the tab clicks in onClick.
		viewPager.setScrollble(false);
		
		// Three placeholder pages, one for each bottom tab, kept in the same order as the
		// buttomConLayout children.
		viewContainter.add(new TextView(this));
		viewContainter.add(new TextView(this));
		viewContainter.add(new TextView(this));
        viewPager.setAdapter(new ReleaseOrderDetailActivity$MyPagerAdapter(this));
        
        guideLayout = (RelativeLayout) findViewById(R.id.guideLayout);
        guideKnowBtnImg = (ImageView) findViewById(R.id.guideKnowBtnImg);
        guidePhoneImg = (ImageView) findViewById(R.id.guidePhoneImg);
        guidePhoneLayout = (RelativeLayout) findViewById(R.id.guidePhoneLayout);
        View view = findViewById(R.id.statusBarTintView);
        View titleBar = findViewById(R.id.top_bar2_0098);
        View humanMain = findViewById(R.id.human_main);
        // With tintManager set, the status bar spacer is hidden and the second title bar is shown
        // and coloured from the cached nav colour and icon.
        if(tintManager!=null){
        	view.setVisibility(View.GONE);
        	titleBar.setVisibility(View.VISIBLE);
        	humanMain.setVisibility(View.VISIBLE);
        	titleBar.setBackgroundColor(DataCacheUtil.getNavColorA(this));
        	backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
        	complaintTxt2.setBackgroundResource(DataCacheUtil.getIconResA(this));
        }
        
        // Runs last, because it needs every text view above to be found.
        setTextSize();
	}

	/**
	 * layoutHeight adds the title, tag and content heights, and f is the bottom panel's share of
	 * the space it will fill. With heights 100 + 50 + 200 = 350, topLayout 1200 and bottom 500, f
	 * = 500 / (1200 - 350 + 500), about 0.37. Expanding sets the top margin to 350 and scales the
	 * panel from 0.37 to full height from its bottom edge. Collapsing moves the margin to the full
	 * top height with a scale of 1 to 1.
	 */
	protected void flushHeight() {
		isFillShowDiscuss = !isFillShowDiscuss;
		int layoutHeight = titleLayout.getHeight()+topTagLayout.getHeight()+contentLayout.getHeight();
		int currentHeight = topLayout.getHeight();
		float bottomHeight = buttomLayout.getHeight();
		float f = bottomHeight/(currentHeight - layoutHeight + bottomHeight);
		
		ScaleAnimation scale1 = null;
		if (isFillShowDiscuss) {
			scale1 = new ScaleAnimation(1f, 1f, f, 1.0f, Animation.RELATIVE_TO_SELF,1f, Animation.RELATIVE_TO_SELF, 1f);
		}else{
			scale1 = new ScaleAnimation(1f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF,0.3f, Animation.RELATIVE_TO_SELF, 0.3f);
			layoutHeight = currentHeight;
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, layoutHeight, 0, 0);
        
        buttomLayout.setLayoutParams(lp);
		// Only the scale animation is added to the set, and it runs for 800 ms.
		scale1.setDuration(800);
		new TranslateAnimation(0f, 0f, 100f, 400f).setDuration(800);
		new AlphaAnimation(0.0f, 1.0f).setDuration(800);
		
		AnimationSet as = new AnimationSet(true);
		as.addAnimation(scale1);
		
		buttomLayout.startAnimation(as);
	}

	/**
	 * Created on first use and reused afterwards.
	 */
	public ReleaseOrderServer getOrderServer() {
		if (orderServer == null) {
			orderServer = new ReleaseOrderServer(ReleaseOrderDetailActivity.this);
		}
		return orderServer;
	}

	/**
	 * Gets the input method manager on first use, then hides the keyboard for this view's window.
	 */
	public void hideSoftInputFromWindow(TextView editText) {
		if (inputmanger == null) {
			inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		order = (ReleaseOrder) intent.getSerializableExtra("order");
		if (order==null) {
			blackOnClick();
		}
		routeDetail = (RouteDetail) intent.getSerializableExtra("routeDetail");
		LogUtil.logErrorSimple(TAG, " ============================  线路信息 ： "+routeDetail);
		imageId = intent.getStringExtra("imageId");
		cityCode = baseApplication.currentCity.getCode();
		userId = baseApplication.getUserInfo().getUserId();
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		// The service must exist before searchRouteStationList, which may need it for the task.
		routeService = RouteServiceFactory.createService(ReleaseOrderDetailActivity.this, baseApplication, cityCode, trafficWay);
		registerOrderReceiver();
		searchRouteStationList(routeDetail);
		orderHelp = new ReleaseOrderQDHelp(this, null, 2);
		// Loads with true here, while resetOrderDetail passes its own isupdate flag to the same
		// task.
		new ReleaseOrderDetailActivity$LoadOrderDetailTask(this, true).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
	}

	/** 初始化表情层 */
	public void initExpressionView() {
		SmileyParser.init(this, baseApplication);

		grids = new ArrayList<GridView>();
		initGridView1();
		initGridView2();
		initGridView3();
		initGridView4();
		initGridView5();
		initGridView6();
		initGridView7();
		initGridView8();
		initGridView9();
		initGridView10();

		pressionViewPager = (ViewPager) findViewById(R.id.rc_chat_expression_viewpage);
		GridPagerAdapter mgpAdapter = new GridPagerAdapter(this, grids);
		pressionViewPager.setAdapter(mgpAdapter);

		List<ImageView> imgViews = new ArrayList<ImageView>();
		imgViews.add(d1_image);
		imgViews.add(d2_image);
		imgViews.add(d3_image);
		imgViews.add(d4_image);
		imgViews.add(d5_image);
		imgViews.add(d6_image);
		imgViews.add(d7_image);
		imgViews.add(d8_image);
		imgViews.add(d9_image);
		imgViews.add(d10_image);
		pressionViewPager.setOnPageChangeListener(new DotPageChangeListener(imgViews));
	}

	/**
	 * Fills the grid with page 1 of the emoji ids; setGridView appends it to grids, so the order
	 * of the initGridView calls sets the page order.
	 */
	protected void initGridView1() {
		gView1.setAdapter(new IconAdapter(baseApplication, (SmileyParser.getIds(1))));
		setGridView(gView1);
	}

	protected void initGridView10() {
		gView10.setAdapter(new IconAdapter(baseApplication, (SmileyParser.getIds(10))));
		setGridView(gView10);
	}

	protected void initGridView2() {
		gView2.setAdapter(new IconAdapter(baseApplication, (SmileyParser.getIds(2))));
		setGridView(gView2);
	}

	protected void initGridView3() {
		gView3.setAdapter(new IconAdapter(baseApplication, (SmileyParser.getIds(3))));
		setGridView(gView3);
	}

	protected void initGridView4() {
		gView4.setAdapter(new IconAdapter(baseApplication, (SmileyParser.getIds(4))));
		setGridView(gView4);
	}

	protected void initGridView5() {
		gView5.setAdapter(new IconAdapter(baseApplication, (SmileyParser.getIds(5))));
		setGridView(gView5);
	}

	protected void initGridView6() {
		gView6.setAdapter(new IconAdapter(baseApplication, (SmileyParser.getIds(6))));
		setGridView(gView6);
	}

	protected void initGridView7() {
		gView7.setAdapter(new IconAdapter(baseApplication, (SmileyParser.getIds(7))));
		setGridView(gView7);
	}

	protected void initGridView8() {
		gView8.setAdapter(new IconAdapter(baseApplication, (SmileyParser.getIds(8))));
		setGridView(gView8);
	}
		
	protected void initGridView9() {
		gView9.setAdapter(new IconAdapter(baseApplication, (SmileyParser.getIds(9))));
		setGridView(gView9);
	}

	/**初始化聊天所需视图* */
	public void initViewPager() {
		View fl = findViewById(R.id.load_layout);
		fl.setVisibility(View.GONE);
		bgLayout = (RelativeLayout) findViewById(R.id.load_bg_layout);
		dataListView = (PullToRefreshListView) findViewById(R.id.rc_talk_detail_listview);
		mEditTextContent = (EditText) findViewById(R.id.rc_edit_text);
		mBtnSend = (Button) findViewById(R.id.rc_send_fx_btn);
		
		choosePhotoLayout = (LinearLayout) findViewById(R.id.chooseChatPhotoLayout);
		choosePhotoImage = (ImageView) findViewById(R.id.chooseChatPhotoImage);
		mChatRoomMoreLayout = (LinearLayout) findViewById(R.id.chatRoomMoreLayout);
		picLayout = (RelativeLayout) findViewById(R.id.picLayout);
		photoTxt = (TextView) findViewById(R.id.photoTxt);
		photoTxt.setText("图片");
		redPayLayout = (RelativeLayout) findViewById(R.id.redPayLayout);
		redTxt = (TextView) findViewById(R.id.redTxt);
		mViewPageLinearlayout = (LinearLayout) findViewById(R.id.rc_chat_expression_viewpage_layout);
		mChooseExpressionImageLayout = (LinearLayout) findViewById(R.id.chooseExpressionPhotoLayout);
		mChooseExpressionImage = (ImageView) findViewById(R.id.chatExpressionPhotoImage);
		
		d1_image = (ImageView) findViewById(R.id.d1_image);
		d2_image = (ImageView) findViewById(R.id.d2_image);
		d3_image = (ImageView) findViewById(R.id.d3_image);
		d4_image = (ImageView) findViewById(R.id.d4_image);
		d5_image = (ImageView) findViewById(R.id.d5_image);
		d6_image = (ImageView) findViewById(R.id.d6_image);
		d7_image = (ImageView) findViewById(R.id.d7_image);
		d8_image = (ImageView) findViewById(R.id.d8_image);
		d9_image = (ImageView) findViewById(R.id.d9_image);
		d10_image = (ImageView) findViewById(R.id.d10_image);
		// Each inflate creates a new GridView, so the ten grids are separate views that can each
		// be a pager page.
		gView1 = (GridView) (LayoutInflater.from(this).inflate(R.layout.expression_gridview_1, null));
		gView2 = (GridView) (LayoutInflater.from(this).inflate(R.layout.expression_gridview_1, null));
		gView3 = (GridView) (LayoutInflater.from(this).inflate(R.layout.expression_gridview_1, null));
		gView4 = (GridView) (LayoutInflater.from(this).inflate(R.layout.expression_gridview_1, null));
		gView5 = (GridView) (LayoutInflater.from(this).inflate(R.layout.expression_gridview_1, null));
		gView6 = (GridView) (LayoutInflater.from(this).inflate(R.layout.expression_gridview_1, null));
		gView7 = (GridView) (LayoutInflater.from(this).inflate(R.layout.expression_gridview_1, null));
		gView8 = (GridView) (LayoutInflater.from(this).inflate(R.layout.expression_gridview_1, null));
		gView9 = (GridView) (LayoutInflater.from(this).inflate(R.layout.expression_gridview_1, null));
		gView10 = (GridView) (LayoutInflater.from(this).inflate(R.layout.expression_gridview_1, null));
		
		listView = (ListView) findViewById(R.id.hc_main_listView);
		adapter = new ReleaseOrderAdapter(this);
		listView.setAdapter(adapter);
		
		int textShowType = DataCacheUtil.getTxtShowType(this);
		if (textShowType==1) {
			StringUtils.setTextSizeFromDimen(getResources(), mEditTextContent, R.dimen.bottom_des_auto_txt_0463);
			StringUtils.setTextSizeFromDimen(getResources(), mBtnSend, R.dimen.m_btn_send_008b);
			StringUtils.setTextSizeFromDimen(getResources(), photoTxt, R.dimen.photo_txt_0213);
			StringUtils.setTextSizeFromDimen(getResources(), redTxt, R.dimen.photo_txt_0213);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), mEditTextContent, R.dimen.bottom_des_auto_txt_0462);
			StringUtils.setTextSizeFromDimen(getResources(), mBtnSend, R.dimen.m_btn_send_008a);
			StringUtils.setTextSizeFromDimen(getResources(), photoTxt, R.dimen.photo_txt_0212);
			StringUtils.setTextSizeFromDimen(getResources(), redTxt, R.dimen.photo_txt_0212);
		}
		
		// Resets the page so that the next setButtomContent(0) is treated as no change.
		currPage = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK){
			if(requestCode==REQUEST_CODE_CAMERA_PRETTIFY){
				photoTagsData = "";
				photoLocationPath = "";
				sourcePhotoBitmap = null;
			}
			return;
		}
		// An OK red package result goes through sendBack with code 0 (no toast) and type
		// RED_ALLOCATE (input kept), and then both panels are closed.
		if(requestCode==REQUEST_CODE_CHAT_RED_PACKAGE){
			showHideMoreLayout(false);
			ChatMsg chatMsg = (ChatMsg)data.getSerializableExtra("chatMsg");
			if(chatMsg!=null){
				sendBack(0,chatMsg,MessageType.RED_ALLOCATE.getValue());
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			}
			return;
		}
		// The camera's bitmap goes to PhotoPrettifyActivity through its static setter, together
		// with FROM_CODE 4 and fromType 1.
		if (requestCode == REQUEST_CODE_CAMERA) {
			PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
			Intent intent = new Intent(this, PhotoPrettifyActivity.class);
			intent.putExtra("FROM_CODE", 4);
			intent.putExtra("fromType", 1);
			startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
		}else if (requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
			int status = data.getIntExtra("status", 0);
			// Status 1 from the prettify screen means take the photo again: the photo state is
			// cleared and the camera is reopened.
			if(status==1){
				photoTagsData = "";
				photoLocationPath = "";
				sourcePhotoBitmap = null;
				Intent intent = new Intent(this, CameraActivity.class);
				intent.putExtra("FROM_CODE", CameraActivity.FROM_ORDER_CHAT_REPLY_FORRESULT);
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
				return;
			}
			photoTagsData = data.getStringExtra("data");
			photoLocationPath = data.getStringExtra("imagePath");
			sourcePhotoBitmap = null;
			/**发送照片*/
			sendOnClick(2);
		}
		// Checked after the branches above, so the grab helper's photo results reach it whenever
		// it exists.
		if ((requestCode == ReleaseOrderQDHelp.REQUEST_CODE_QIANGDAN_CAMERA || requestCode == ReleaseOrderQDHelp.REQUEST_CODE_QIANGDAN_CAMERA_PRETTIFY || requestCode == ReleaseOrderQDHelp.REQUEST_CODE_QIANGDAN_PRETTIFY) && orderHelp != null) {
			orderHelp.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.guideKnowBtnImg:
				closeGuideHintLayout();
				break;
			case R.id.backLayout:
			case R.id.backLayout2:
				blackOnClick();
				break;
			case R.id.photoImg:
				viewServerPhotoPreview(orderDetail.getImageId(),0,ResourceType.IMAGE_TASK,SizeType.BIG);
				break;
			case R.id.orderStatueLayout:
				qiangdan();
				break;
			case R.id.complaintTxt:
			case R.id.complaintTxt2:
				startComplaitActivity();
				break;
			case R.id.cancelTxt1:
				showCancelDialog(2);
				break;
			case R.id.resetTxt:
				showCompleteDialog(3,getResources().getString(R.string.show_complete_dialog_026e));
				break;
			case R.id.okTxt:
				showCompleteDialog(1,getResources().getString(R.string.show_complete_dialog_023b));
				break;
			case R.id.tongGuoTxt:
				showCompleteDialog(5,getResources().getString(R.string.show_complete_dialog_024b));
				break;
			case R.id.unokTxt:
				showCancelDialog(4);
				break;
			case R.id.cancelOkTxt:
				showCompleteDialog(3,getResources().getString(R.string.show_complete_dialog_024a));
				break;
			case R.id.cancelUnOkTxt:
				showCancelDialog(4);
				break;
			case R.id.cancelTxt:
				showCancelDialog(2);
				break;
			case R.id.phoneTellLayout:
				tellPhone();
				break;
			// Each tab sets the visible child and the pager item to the same index.
			case R.id.tellLayout:
				setButtomContent(0);
				viewPager.setCurrentItem(0);
				break;
			case R.id.locLayout:
				setButtomContent(1);
				viewPager.setCurrentItem(1);
				showUserLoc();
				break;
			case R.id.orderStatueButtomLayout:
				setButtomContent(2);
				viewPager.setCurrentItem(2);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_release_order_detail_new);
		findViewById();
		loadDialog = new LoadingDialog(this, true);
		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterMessageReceiver();
		unregisterOrderReceiver();
		BaseApplication.currentTab = 0;
		if (mMapView!=null) {
			mMapView.onDestroy();
		}
		if(sourcePhotoBitmap!=null){
			sourcePhotoBitmap.recycle();
			sourcePhotoBitmap = null;
		}
		photoLocationPath = null;
		photoTagsData = null;
		clearViewBackground(bgLayout);
		isDestory = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			blackOnClick();
		}
		return false;
	}

	/**
	 * Fills the screen from a loaded or reloaded detail and works out fromType from the ids.
	 * isInit decides whether the chat panel is built the first time a receiver is present.
	 */
	public void onOrderDetailCallBack(ReleaseOrderDetail body,boolean isInit) {
		orderDetail = body;
		// Cleared first, so a number from an earlier load does not stay when the new detail has
		// none to show.
		phoneTxt.setText("");
		contentTxt.setText(body.getContent());
		addressTxt.setText(body.getAddress());
		coinTxt.setText(""+body.getCoin());
		coinTxt1.setText(""+body.getCoin());
		// The time fields are copied into order before getValidTime, which stores the remaining
		// seconds that later branches read through getEndvalidTime.
		order.setTime(orderDetail.getTime());
		order.setValidTime(orderDetail.getValidTime());
		validTime.setText(getValidTime(order));
		setTypeTag(body);
		setBailCoin(body);
		setPhoto(body);
		
		// Stays empty when there is no publisher, so the later comparisons with userId treat the
		// viewer as not the publisher.
		String publisherId = "";
		if (body.getPublisher() != null) {
			publisherId = body.getPublisher().getUserId();
			publishHeadImgId = body.getPublisher().getHeadImg();
			// A viewer who is not the publisher sees the publisher in the main user block. A
			// bitmap already cached is set at once, and otherwise the loader's callback fills it
			// in.
			if (!publisherId.equals(userId)) {
				headImg1.setVisibility(View.VISIBLE);
				if(!StringUtils.isBlank(body.getPublisher().getHeadImg())){
					smallHeadBitmap = asyncSmallImageLoader.loadBitmap(this, 0, headImg1,
							body.getPublisher().getHeadImg(),
							ResourceType.IMAGE_HEAD,
							SizeType.SMALL,
							new ReleaseOrderDetailActivity$21(this),true);
					if(smallHeadBitmap!=null){
						headImg1.setImageBitmap(smallHeadBitmap);
					}
				}
				nickName1.setText(body.getPublisher().getNickName());
				int sex = body.getPublisher().getSex();
				sex1.setVisibility(View.VISIBLE);
				if (sex == 2) {
					sex1.setBackgroundResource(R.drawable.sex1_05c3);
				} else {
					sex1.setBackgroundResource(R.drawable.sex1_05c2);
				}
				phoneTxt.setText(body.getPublisher().getPhone());
				timeTxt.setText(DateUtils.formatRelativeTime(body.getTime().longValue())+"发布");
				timeOut.setText(DateUtils.formatRelativeTime(body.getReceiveTime().longValue())+"抢单");
			}
		}

		String receiverId = "";
		// With no receiver, the second user block and the bottom panel are hidden; a publisher
		// viewing their own open order also gets a blank user block.
		if (body.getReceiver() == null) {
			user2Layout.setVisibility(View.GONE);
			buttomLayout.setVisibility(View.GONE);
			timeOut.setText(DateUtils.formatRelativeTime(body.getTime().longValue())+"发布");
			if (publisherId.equals(userId)) {
				headImg1.setVisibility(View.INVISIBLE);
				nickName1.setText("");
				sex1.setVisibility(View.GONE);
				timeTxt.setVisibility(View.GONE);
				phoneTxt.setText("");
			}
		}else {
			receiverId = body.getReceiver().getUserId();
			receiverHeadImgId = body.getReceiver().getHeadImg();
			headImg1.setVisibility(View.VISIBLE);
			// The publisher sees the receiver in the main user block, with the grab time in
			// timeTxt.
			if (publisherId.equals(userId)) {
				if(!StringUtils.isBlank(body.getReceiver().getHeadImg())){
					smallHeadBitmap = asyncSmallImageLoader.loadBitmap(this, 0, headImg1,
							body.getReceiver().getHeadImg(),
							ResourceType.IMAGE_HEAD,
							SizeType.SMALL,
							new ReleaseOrderDetailActivity$22(this),true);
					if(smallHeadBitmap!=null){
						headImg1.setImageBitmap(smallHeadBitmap);
					}
				}
				nickName1.setText(body.getReceiver().getNickName());
				int sex = body.getReceiver().getSex();
				sex1.setVisibility(View.VISIBLE);
				if (sex == 2) {
					sex1.setBackgroundResource(R.drawable.sex1_05c3);
				} else {
					sex1.setBackgroundResource(R.drawable.sex1_05c2);
				}
				phoneTxt.setText(body.getReceiver().getPhone());
				timeTxt.setText(DateUtils.formatRelativeTime(body.getReceiveTime().longValue())+"抢单");
				timeOut.setText(DateUtils.formatRelativeTime(body.getTime().longValue())+"发布");
			}else {
				if(!StringUtils.isBlank(body.getReceiver().getHeadImg())){
					smallHeadBitmap = asyncSmallImageLoader.loadBitmap(this, 0, headImg2,
							body.getReceiver().getHeadImg(),
							ResourceType.IMAGE_HEAD,
							SizeType.SMALL,
							new ReleaseOrderDetailActivity$23(this),true);
					if(smallHeadBitmap!=null){
						headImg2.setImageBitmap(smallHeadBitmap);
					}
				}
				nickName2.setText(body.getReceiver().getNickName());
				if (body.getReceiver().getSex() == 2) {
					sex2.setBackgroundResource(R.drawable.sex1_05c3);
				} else {
					sex2.setBackgroundResource(R.drawable.sex1_05c2);
				}
				otherTxt.setText(body.getReceiver().getSignature());
			}
		}
		
		// A viewer who is neither publisher nor receiver is a bystander with fromType 0: no
		// actions, no phone and no bottom panel.
		if (!userId.equals(publisherId)&&!userId.equals(receiverId)) {
			fromType = 0;
			
			timeTxt.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			resetTxt.setVisibility(View.GONE);
			okTxt.setVisibility(View.GONE);
			unokTxt.setVisibility(View.GONE);
			cancelTxt.setVisibility(View.GONE);
			cancelTxt1.setVisibility(View.GONE);

			buttomLayout.setVisibility(View.GONE);
			orderStatueLayout1.setVisibility(View.GONE);
			orderStatueLayout.setVisibility(View.VISIBLE);
			userMainLayout.setVisibility(View.VISIBLE);
			
			// For an open order, a valid time of 0 shows the posted time instead of a countdown,
			// and a countdown that has reached 0 is hidden. The timer thread is started in both
			// cases.
			if (orderDetail.getOrderStatus()==3) {
				timeOutLayout.setVisibility(View.GONE);
				if (orderDetail.getValidTime()==0) {
					buxianLayout.setVisibility(View.GONE);
					validTimeLayout.setVisibility(View.GONE); 
					timeOut.setText(DateUtils.formatRelativeTime(body.getTime().longValue())+"发布");
					timeOutLayout.setVisibility(View.VISIBLE);
				}else {
					buxianLayout.setVisibility(View.GONE);
					validTimeLayout.setVisibility(View.VISIBLE);
				}
				
				if (order.getEndvalidTime()==0) {
					validTimeLayout.setVisibility(View.GONE); 
				}
				isStop=false;
				startTimer();
			}else{
				buxianLayout.setVisibility(View.GONE);
				validTimeLayout.setVisibility(View.GONE);
				timeOut.setText(DateUtils.formatRelativeTime(body.getTime().longValue())+"发布");
				timeOutLayout.setVisibility(View.VISIBLE);
			}
			
			// A bystander sees the receiver block only once someone has taken the order.
			if (body.getReceiver()!=null) {
				user2Layout.setVisibility(View.VISIBLE);
			}
		}else{
			user2Layout.setVisibility(View.GONE);
			timeOutLayout.setVisibility(View.GONE);
			validTimeLayout.setVisibility(View.GONE);
			buxianLayout.setVisibility(View.GONE);
			orderStatueLayout1.setVisibility(View.VISIBLE);
			orderStatueLayout.setVisibility(View.GONE);
			
			// Prompts for GPS at most once per screen, and only for types 1 and 2 in statuses 3, 4
			// or 5 while GPS is off.
			boolean isShowRelaog = false;
			if ((orderDetail.getType()==1||orderDetail.getType()==2)&&!AndroidUtil.isGpsEnabled(this)&&isFirstShowGPS) {
				int orderStatus = orderDetail.getOrderStatus();
				if(orderStatus==3||orderStatus==4||orderStatus==5){
					isShowRelaog = true;
					isFirstShowGPS = false;
				}
			}
			if(isShowRelaog){
				showGpsDialog(1);
			}
			
			// Publisher with fromType 1. An order without a receiver in status 2, 7 or 8 shows the
			// posted time. Other statuses show a countdown only when a limit is set and time
			// remains, and only then start the timer.
			if (publisherId.equals(userId)) {
				fromType = 1;
				if (StringUtils.isBlank(receiverId)) {
					if (orderDetail.getOrderStatus()==2||orderDetail.getOrderStatus()==7||orderDetail.getOrderStatus()==8) {
						buxianLayout.setVisibility(View.GONE);
						validTimeLayout.setVisibility(View.GONE);
						timeOutLayout.setVisibility(View.VISIBLE);
					}else{
						
						if (orderDetail.getValidTime()==0) {
							buxianLayout.setVisibility(View.GONE);
							validTimeLayout.setVisibility(View.GONE); 
							timeOutLayout.setVisibility(View.VISIBLE);
						}else {
							buxianLayout.setVisibility(View.GONE);
							
							if (order.getEndvalidTime()==0) {
								validTimeLayout.setVisibility(View.GONE); 
								timeOutLayout.setVisibility(View.VISIBLE);
							}else {
								validTimeLayout.setVisibility(View.VISIBLE);
								timeOutLayout.setVisibility(View.GONE);

								isStop=false;
								startTimer();
							}
						}
					}
					
					userMainLayout.setVisibility(View.GONE);
					cancelTxt1.setVisibility(View.VISIBLE);
					phoneLayout.setVisibility(View.GONE);
				}else{
					// In statuses 1, 2 and 6, the publisher of a taken order gets the
					// bystander-style status block.
					if (orderDetail.getOrderStatus()==1||orderDetail.getOrderStatus()==2||orderDetail.getOrderStatus()==6) {
						orderStatueLayout1.setVisibility(View.GONE);
						orderStatueLayout.setVisibility(View.VISIBLE);
					}
					buxianLayout.setVisibility(View.GONE);
					validTimeLayout.setVisibility(View.GONE); 
					timeOutLayout.setVisibility(View.VISIBLE);
					userMainLayout.setVisibility(View.VISIBLE);
					cancelTxt1.setVisibility(View.GONE);
					timeTxt.setVisibility(View.VISIBLE);
					// The phone row appears only when the receiver has a phone number.
					if (StringUtils.isBlank(orderDetail.getReceiver().getPhone())) {
						phoneLayout.setVisibility(View.GONE);
					}else{
						phoneLayout.setVisibility(View.VISIBLE);
					}
				}
			}else {
				// Any other participant is the receiver, with fromType 2; in statuses 1, 2, 5 and
				// 6 they get the bystander-style status block.
				fromType = 2;
				if (orderDetail.getOrderStatus()==1||orderDetail.getOrderStatus()==2||orderDetail.getOrderStatus()==5||orderDetail.getOrderStatus()==6) {
					orderStatueLayout1.setVisibility(View.GONE);
					orderStatueLayout.setVisibility(View.VISIBLE);
				}
				
				validTimeLayout.setVisibility(View.GONE);
				timeOutLayout.setVisibility(View.VISIBLE);
				timeTxt.setVisibility(View.VISIBLE);
				userMainLayout.setVisibility(View.VISIBLE);
				cancelTxt1.setVisibility(View.GONE);
				if (StringUtils.isBlank(orderDetail.getPublisher().getPhone())) {
					phoneLayout.setVisibility(View.GONE);
				}else{
					phoneLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// The bottom panel is shown only when the order has a receiver. The chat partner is
			// set to the other party before initButtomLayout, which needs withUdid and friendName.
			if(StringUtils.isBlank(receiverId)){
				buttomLayout.setVisibility(View.INVISIBLE);
			}else{
				buttomLayout.setVisibility(View.VISIBLE);
				if(fromType==1){
					withUdid = receiverId;
					friendName = orderDetail.getReceiver().getNickName();
				}else if(fromType==2){
					withUdid = publisherId;
					friendName = orderDetail.getPublisher().getNickName();
				}
				if(isInit){
					initButtomLayout(body);
				}
				// Map refresh is allowed only in statuses 4, 5 and 9; every other status stops it.
				int orderStatus = orderDetail.getOrderStatus();
				if(orderStatus==4||orderStatus==5||orderStatus==9){
					isStopLoc = false;
				}else{
					isStopLoc = true;
				}
				if(adapter!=null){
					adapter.setOrderStatus(orderDetail.getOrderStatus());
				}
				new ReleaseOrderDetailActivity$MyOrderStatueTask(this).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
			}
		}
		
		// The publisher sees receiver labels, and every other viewer sees publisher labels.
		if (fromType==1) {
			userTypeTxt.setText("接单人：");
			userTypeNumTxt.setText("接单人电话：");
		}else{
			userTypeTxt.setText("发布人：");
			userTypeNumTxt.setText("发布人电话：");
		}
		
		setStationAndBusRoute(body);
		// Must run after fromType is set above, because the buttons it shows depend on the role.
		setOrderStatusType(body);
		
		// Ask-way and other-release orders never show the phone row, whatever was decided above.
		if(orderDetail.getType()==ServiceType.ASK_WAY.getCode()||orderDetail.getType()==ServiceType.RELEASE_OTHER.getCode()){
			phoneLayout.setVisibility(View.GONE);
		}
		
		// Starts the background step only when the phone row ends up visible.
		if(phoneLayout.getVisibility()==View.VISIBLE){
			new Thread(new ReleaseOrderDetailActivity$24(this)).start();
		}
		
	}

	@Override
	public void onPause() {
		BaseApplication.currentTab = 0;
		unregisterMessageReceiver();//取消注册广播接收器（消息接收）
		super.onPause();
	}

	@Override
	public void onRestart() {
		BaseApplication.currentTab = 1;
		registerMessageReceiver();
		new ReleaseOrderDetailActivity$GetWebChatMessageTask(this).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		if(!StringUtils.isBlank(withUdid)){
			if(baseApplication.unreadCountByUser.containsKey(withUdid)&&baseApplication.unreadCountByUser.get(withUdid).intValue()>0){
				new ReleaseOrderDetailActivity$ClearTalkUnreadCountTask(this, this, baseApplication.getUserInfo().getUserId(), withUdid).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
			}
			baseApplication.unreadCountByUser.put(withUdid, 0);
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseApplication.currentTab = 1;
		registerMessageReceiver();
		if (mMapView!=null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onStart() {
		BaseApplication.currentTab = 1;
		registerMessageReceiver();
		super.onStart();
	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		if (task.isCancelled()) {
			Toast.makeText(this, "你已取消了当前的数据加载!",
					Toast.LENGTH_LONG).show();
		} else {
			try {
				if (task instanceof GetRecentChatMsgTask) {// 加载最近聊天记录消息
					// Adds the rows from the last to the first, so a result [m3, m2, m1] is stored
					// as [m1, m2, m3] in the shared chatMessages list.
					List<?> chatMsgEntitys = (List<?>) task.get();
					baseApplication.chatMessages.clear();
					for (int i = chatMsgEntitys.size()-1; i >= 0; i--) {
						baseApplication.chatMessages.add((ChatMsg) chatMsgEntitys.get(i));
					}
					// A new adapter is made on every load; the list is scrolled to the bottom
					// before newer messages are fetched.
					mChatMsgViewAdapter = new ChatMsgAdapter(baseApplication,this,asyncSmallImageLoader,dataListView,friendName);
					ListView lv = dataListView.getRefreshableView();
					lv.setAdapter(mChatMsgViewAdapter);
					lv.setSelection(lv.getCount()-1);
					new ReleaseOrderDetailActivity$GetWebChatMessageTask(this).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG,"",e);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isFirstShowLayout&&hasFocus) {
			isFirstShowLayout = false;
			showHideSerachLineStationLoadingDialog(true, null);
			new ReleaseOrderDetailActivity$MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		}
	}

	/**
	 * Unregisters first, so calling this again never leaves two receivers registered. onStart,
	 * onRestart and onResume call it. onPause undoes it, so chat messages arrive only while the
	 * screen is in the foreground.
	 */
	public void registerMessageReceiver() {   
		unregisterMessageReceiver();
		if(mMessageReceiver==null){
			mMessageReceiver = new ReleaseOrderDetailActivity$MessageReceiver(this);
			IntentFilter filter = new IntentFilter(); 
			// High priority places this receiver ahead of lower-priority receivers of the same
			// ordered broadcast.
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			filter.addAction(MESSAGE_RECEIVED_ACTION);      
			// From Android 13, RECEIVER_NOT_EXPORTED takes only broadcasts from this app. Earlier
			// versions take them only from senders holding AppConfig.MESSAGE_PERMISSION.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mMessageReceiver, filter, AppConfig.MESSAGE_PERMISSION, null);
			}
		}
		
    } 

	/**
	 * Same pattern as registerMessageReceiver: unregistering first means a repeat call leaves only
	 * one order receiver registered.
	 */
	public void registerOrderReceiver() { 
		unregisterOrderReceiver();
		if(mOrderReceiver==null){
			mOrderReceiver = new ReleaseOrderDetailActivity$OrderReceiver(this); 
			IntentFilter filter = new IntentFilter();
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			filter.addAction(ORDER_MESSAGE_RECEIVED_ACTION); 
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mOrderReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mOrderReceiver, filter, AppConfig.MESSAGE_PERMISSION, null);
			}
		}
	}

	/**
	 * Type 2 reloads with isupdate true. Type 3 also does so for the publisher, after clearing the
	 * receiver from the user block. Every other case reloads with false.
	 */
	public void resetOrderDetail(int type) {
		boolean isupdate = false;
		if (type==2) {
			isupdate = true;
		}
		if (type==3&&fromType==1) {
			headImg1.setVisibility(View.INVISIBLE);
			nickName1.setText("");
			sex1.setVisibility(View.GONE);
			timeTxt.setVisibility(View.GONE);
			phoneTxt.setText("");
			isupdate = true;
		}
		showHideSerachLineStationLoadingDialog(true, null);
		new ReleaseOrderDetailActivity$LoadOrderDetailTask(this, isupdate).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
	}

	/**保存其他用户发送来的消息**/
	public void saveOtherReceiveMessage(String title,String content,String extras){
		// Does nothing unless title, content and extras are all non-blank, then handles them on a
		// background thread.
		if(StringUtils.isBlank(title)||StringUtils.isBlank(content)||StringUtils.isBlank(extras)){
			return;
		}
		new ReleaseOrderDetailActivity$26(this, content, title, extras).start();
	}

	/**
	 * Uses the cached station list when there is one; otherwise it loads the list, and the
	 * callback receives the route.
	 */
	protected void searchRouteStationList(RouteDetail routeDetail) {
		List<BaseStation> routeStations = DataCacheUtil.getRouteStations(baseApplication,routeDetail);
		if (CollectionUtils.isEmpty(routeStations)) {
			new LoadRouteBaseStationListTask(this, baseApplication, routeService, routeDetail, new ReleaseOrderDetailActivity$55(this, routeDetail)).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		}else {
			searchRouteStationListBack(routeDetail,routeStations);
		}
	}

	/**
	 * Lays the grid out as seven equally spaced columns and appends it to grids, so the order of
	 * calls sets its page.
	 */
	protected void setGridView(GridView gridView) {
		gridView.setNumColumns(7);
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		gridView.setGravity(Gravity.CENTER);
		grids.add(gridView);
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		complaintTxt.setOnClickListener(this);
		complaintTxt2.setOnClickListener(this);
		photoImg.setOnClickListener(this);
		tellLayout.setOnClickListener(this);
		phoneTellLayout.setOnClickListener(this);
		locLayout.setOnClickListener(this);
		orderStatueButtomLayout.setOnClickListener(this);
		okTxt.setOnClickListener(this);
		tongGuoTxt.setOnClickListener(this);
		unokTxt.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);
		cancelTxt1.setOnClickListener(this);
		cancelOkTxt.setOnClickListener(this);
		cancelUnOkTxt.setOnClickListener(this);
		resetTxt.setOnClickListener(this);
		orderStatueLayout.setOnClickListener(this);
		
		guideKnowBtnImg.setOnClickListener(this);
		setViewPagerListener();
		chatHeightRl.setOnTouchListener(new ReleaseOrderDetailActivity$1(this));
		changeHeightRl.setOnTouchListener(new ReleaseOrderDetailActivity$2(this));
		orderHeightRl.setOnTouchListener(new ReleaseOrderDetailActivity$3(this));
	}

	/** 取消发帮 、申请撤销页面 */
	protected void showCancelDialog(int type){
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		if (DataCacheUtil.getTitleStyle(this) > 1) {
			DataCacheUtil.setTranslucentStatus(dialog);
		}
		dialog.setContentView(R.layout.alert_order_detail_dialog);
		EditText editText = (EditText) dialog.findViewById(R.id.edit_feed);
		TextView titleTxt = (TextView) dialog.findViewById(R.id.title_txt_00d1);
		TextView sureTxt = (TextView) dialog.findViewById(R.id.sure_txt_00d8);
		TextView cancelTxt = (TextView) dialog.findViewById(R.id.cancel_txt_00d7);
		TextView orderBackTxt = (TextView) dialog.findViewById(R.id.orderBackTxt);
		TextView orderBackTxt1 = (TextView) dialog.findViewById(R.id.orderBackTxt1);
		ImageView image_left = (ImageView) dialog.findViewById(R.id.image_left);
		
		int textShowType = DataCacheUtil.getTxtShowType(this);
		if (textShowType==1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.title_txt_02c3);
			StringUtils.setTextSizeFromDimen(getResources(), orderBackTxt, R.dimen.title_txt_02c3);
			StringUtils.setTextSizeFromDimen(getResources(), editText, R.dimen.title_txt_02c3);
			StringUtils.setTextSizeFromDimen(getResources(), orderBackTxt1, R.dimen.title_txt_02c3);
			
			StringUtils.setTextSizeFromDimen(getResources(), sureTxt, R.dimen.title_txt_02c3);
			StringUtils.setTextSizeFromDimen(getResources(), cancelTxt, R.dimen.title_txt_02c3);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.title_txt_02c2);
			StringUtils.setTextSizeFromDimen(getResources(), orderBackTxt, R.dimen.title_txt_02c2);
			StringUtils.setTextSizeFromDimen(getResources(), editText, R.dimen.title_txt_02c2);
			StringUtils.setTextSizeFromDimen(getResources(), orderBackTxt1, R.dimen.title_txt_02c2);

			StringUtils.setTextSizeFromDimen(getResources(), sureTxt, R.dimen.title_txt_02c2);
			StringUtils.setTextSizeFromDimen(getResources(), cancelTxt, R.dimen.title_txt_02c2);
		}
		
		if (type==2) {
			if (orderDetail.getOrderStatus()==3||orderDetail.getOrderStatus()==8) {
				orderBackTxt1.setVisibility(View.GONE);
				image_left.setVisibility(View.GONE);
			}else {
				orderBackTxt1.setVisibility(View.VISIBLE);
				image_left.setVisibility(View.VISIBLE);
			}
			orderBackTxt.setText(getResources().getString(R.string.order_back_txt_024c)+":");
		}else if (type==4) {
			orderBackTxt.setText(getResources().getString(R.string.order_back_txt_0250)+":");
		}
		
		// The confirm listener gets the typed text, the type and the dialog.
		sureTxt.setOnClickListener(new ReleaseOrderDetailActivity$7(this, editText, type, dialog));
		cancelTxt.setOnClickListener(new ReleaseOrderDetailActivity$8(this, dialog));

		// The window resizes for the keyboard, so the text box stays visible.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.show();
	}

	/** 失败显示操作提示 */
	@Override
	public void showCenterToast(String msg) {
		showToast(msg, 0, Gravity.CENTER, 0, 0);
	}

	/**
	 * The confirm listener gets the action type; onClick uses 1, 3 or 5 for confirm,
	 * reset/accept-cancel and approve.
	 */
	protected void showCompleteDialog(int type,String m) {
		ReleaseOrderDetailActivity$5 sureListener = new ReleaseOrderDetailActivity$5(this, type);
		ReleaseOrderDetailActivity$6 cancelListener = new ReleaseOrderDetailActivity$6(this);
		mAlertDialogUtil = new MessageDialog(this, "提示", m, "确定", sureListener, "取消", cancelListener);
		mAlertDialogUtil.show();
	}

	/**
	 * The confirm listener gets the phone number; tellPhone is the only caller in this class.
	 */
	protected void showCompleteDialog(String tipStr,String tel) {
		ReleaseOrderDetailActivity$9 sureListener = new ReleaseOrderDetailActivity$9(this, tel);
		ReleaseOrderDetailActivity$10 cancelListener = new ReleaseOrderDetailActivity$10(this);
		mAlertDialogUtil = new MessageDialog(this, "提示", tipStr, "确定", sureListener, "取消", cancelListener);
		mAlertDialogUtil.show();
	}

	/**
	 * The dialog is built once and reused. showType 1 asks the user to turn on GPS for an ongoing
	 * task, and any other value for grabbing; the listeners are set again on each call.
	 */
	public void showGpsDialog(int showType) {
		if(dialog==null){
			dialog = new Dialog(ReleaseOrderDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			if (DataCacheUtil.getTitleStyle(this) > 1) {
				setTranslucentStatus(dialog);
			}
			dialog.setContentView(R.layout.release_gps_alert_dialog);
		}
		TextView btn_next = (TextView) dialog.findViewById(R.id.sure_txt_00d8);
		TextView tv_text = (TextView) dialog.findViewById(R.id.tv_text);
		if (showType==1) {
			tv_text.setText("您有正在进行的任务，请打开GPS!");
		}else {
			tv_text.setText("必须开启GPS才能进行接单哦!");
		}
		
		RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.rel_no);
		dialog.show();
		btn_next.setOnClickListener(new ReleaseOrderDetailActivity$15(this));
		relativeLayout.setOnClickListener(new ReleaseOrderDetailActivity$16(this));
	}

	/**显示提示层**/
	public void showGuideHintLayout(UiEvent currGuideCode){
		try {
			if(currGuideCode==null||guideLayout.getVisibility()==View.VISIBLE){
				return;
			}
			if(UiEvent.RELEASE_HELP_PHONE.equals(currGuideCode)&&phoneLayout.getVisibility()==View.VISIBLE&&DataCacheUtil.getGuideHint(baseApplication,UiEvent.RELEASE_HELP_PHONE)==0){
				this.currGuideCode = currGuideCode;
				guideLayout.setVisibility(View.VISIBLE);
				guideKnowBtnImg.setVisibility(View.VISIBLE);
				guideKnowBtnImg.setImageResource(R.drawable.guide_know_btn_img_0123);
				
				guidePhoneImg.setVisibility(View.VISIBLE);
				guidePhoneImg.setImageResource(R.drawable.guide_phone_img_0376);
				guidePhoneLayout.setVisibility(View.VISIBLE);
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		        // The arrow is placed from the measured layout. With 2 px per dp, topLayout 800
		        // and a phone row 1080 wide, the top is 800 - 64 = 736 and the left is 1080 - 40 -
		        // 100 = 940.
		        int marginTop = topLayout.getHeight()-DensityUtil.dip2px(this, 32f);
		        int marginLeft = phoneLayout.getWidth()-DensityUtil.dip2px(this, 20f)-100;
		        lp.setMargins(marginLeft, marginTop, 0, 0);
		        guidePhoneLayout.setLayoutParams(lp);
		        return;
			}
		} catch (Exception e) {
			LogUtil.logError(TAG,"", e);  
		}
		// Any case that did not show the guide, including an exception, leaves no current guide.
		this.currGuideCode = null;
	}

	/**
	 * Showing emoji closes the more panel and clears nm; hiding leaves the more panel as it is.
	 */
	public void showHideExpressionLayout(boolean isShow) {
		if (isShow) {
			ns = 1;
			nm = 0;
			mViewPageLinearlayout.setVisibility(View.VISIBLE);
			mChatRoomMoreLayout.setVisibility(View.GONE);
			mChooseExpressionImage.setImageResource(R.drawable.m_choose_expression_image_0620);
			choosePhotoImage.setImageResource(R.drawable.choose_photo_image_0386);
		} else {
			ns = 0;
			mViewPageLinearlayout.setVisibility(View.GONE);
			mChooseExpressionImage.setImageResource(R.drawable.m_choose_expression_image_061e);
		}
	}

	/**
	 * Showing the more panel closes emoji and clears ns; hiding leaves the emoji panel as it is.
	 */
	public void showHideMoreLayout(boolean isShow) {
		if (isShow) {
			nm = 1;
			ns = 0;
			mViewPageLinearlayout.setVisibility(View.GONE);
			mChatRoomMoreLayout.setVisibility(View.VISIBLE);
			mChooseExpressionImage.setImageResource(R.drawable.m_choose_expression_image_061e);
			choosePhotoImage.setImageResource(R.drawable.choose_photo_image_0385);
		} else {
			nm = 0;
			mChatRoomMoreLayout.setVisibility(View.GONE);
			choosePhotoImage.setImageResource(R.drawable.choose_photo_image_0386);
		}
	}

	/**
	 * A null message shows the default waiting text, and any other string is shown as given.
	 * Hiding does nothing when no dialog has been made.
	 */
	protected void showHideSerachLineStationLoadingDialog(boolean isShow, String msg) {
		if (isShow) {
			if (loadDialog == null) {
				loadDialog = new LoadingDialog(this, true);
			}
			if (msg == null) {
				loadDialog.showLoading("请稍后……");
			} else {
				loadDialog.showLoading(msg);
			}
		} else if (loadDialog != null) {
			loadDialog.hideLoading("");
		}
	}

	/**
	 * Two-button prompt whose confirm button is labelled bind.
	 */
	protected void showToBindPhoneDialog(String msg){
		ReleaseOrderDetailActivity$13 sureListener = new ReleaseOrderDetailActivity$13(this);
		ReleaseOrderDetailActivity$14 cancelListener = new ReleaseOrderDetailActivity$14(this);
		mToBindPhoneDialog = new MessageDialog(this, "提示", msg, "绑定", sureListener, "取消",cancelListener);
		mToBindPhoneDialog.show();
	}

	@Override
	protected void showToast(String msg, int duration, int gravity, int xOffset, int yOffset) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}

	/**跳转到绑定手机页面**/
	public void startBindPhone(){
		Intent intent = new Intent(this, BindPhoneActivity.class);
		startActivity(intent);
	}

	/** 设置确认完成或取消单事件 */
	public void startTask(int type) {
		showHideSerachLineStationLoadingDialog(true, "");
		new ReleaseOrderDetailActivity$MyOrderTask(this,type).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
	}

	/**
	 * Nulling the field lets the next register call build a new receiver, and a second unregister
	 * call does nothing.
	 */
	protected void unregisterMessageReceiver() {
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
	}

	/**
	 * Same guard as unregisterMessageReceiver, so a repeat call is harmless.
	 */
	protected void unregisterOrderReceiver() {
		if (mOrderReceiver != null) {
			unregisterReceiver(mOrderReceiver);
			mOrderReceiver = null;
		}
	}

	/**
	 * Passes the image id, start index and both resource types to the photo viewer in one bundle,
	 * then plays the open animation.
	 */
	public void viewServerPhotoPreview(String imageId,int location,ResourceType fileTypeEnum,SizeType imageType){
		Intent intent = new Intent(this, ViewPhotoActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageId",imageId);
		bundle.putInt("count",location);
		bundle.putSerializable("fileTypeEnum",fileTypeEnum);
		bundle.putSerializable("imageTypeEnum",imageType);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.override_pending_transition_0024, R.anim.override_pending_transition_0014);
	}
}
