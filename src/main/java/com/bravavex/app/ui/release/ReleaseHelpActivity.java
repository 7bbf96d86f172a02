/*
 * Runs the screen where a signed-in user writes and publishes a help task with a service type,
 * content, optional reward and bail in coins, a booked time, a left phone number, a photo and,
 * when opened from a line, its boarding and leaving stations. onCreate calls findViewById, init
 * and setListener in that order, because the later two use the views the first looks up. init
 * reads the intent extras, starts the station and quick-content loads, and may post the first-run
 * explanation popup. publishOnClick validates the form and builds the order with buildOrder. The
 * order is then sent straight to ReleaseHelpPublishTask, or first through a set-password prompt or
 * the six-digit password dialog, whose completion goes through pwdHandler. publishHelpBack handles
 * the server's answer. The static sourcePhotoBitmap is shared with the camera and prettify pages.
 */
package com.bravavex.app.ui.release;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.service.autolocation.AutoShareServiceHelper;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.release.ReleaseHelpPublishTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.invitationfriend.InvitationFriendActivity;
import com.bravavex.app.ui.mypay.MyPayPasswordSetActivity;
import com.bravavex.app.ui.mypay.MyPayPayActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.release.help.ReleaseHelpCollectHelp;
import com.bravavex.app.ui.release.help.ReleaseQuickHelp;
import com.bravavex.app.ui.setup.BindPhoneActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布求助
 * The help-task publish screen: the user picks a service type, writes what is needed (typing or
 * from the quick-publish list of /system/config/vehicleTask/fastPublish/list), may add a reward
 * and a bail in coins, a time (预约), a photo and the start and down stations of the line, then
 * publishes through /task/publish. Rewards are paid with the trade password.
 * fromType: 1, 2, 12 from a line (extra "routeDetail"); 3 from the task page, which gets result 3;
 * 11 from the post editor, which gets RESULT_OK.
 * The listeners, watchers and tasks are the ReleaseHelpActivity$N classes of this package; this
 * class declares no anonymous class of its own, so their names stay free.
 */
public class ReleaseHelpActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag, also used by ShowShuoMingRunnable, which is static and so cannot reach instance
	 * fields.
	 */
	private static final String TAG = "ReleaseHelpActivity";

	/** 相机、美化的请求码 */
	private static final int REQ_CODE_CAMERA = 1;
	private static final int REQ_CODE_PRETTIFY = 2;
	private static final int REQ_CODE_LOGIN = 5;

	/** 发布的照片，发布任务也从这里取 */
	public static Bitmap sourcePhotoBitmap;

	/**
	 * Anchor view for both popup windows and for the posted first-run runnable.
	 */
	public RelativeLayout rootView;

	// 快捷发布内容，按类型分组（ReleaseQuickHelp 读取）
	public final List<String> s1 = new ArrayList<String>();
	public final List<String> s2 = new ArrayList<String>();
	public final List<String> s3 = new ArrayList<String>();
	public final List<String> s4 = new ArrayList<String>();
	public final List<String> s5 = new ArrayList<String>();
	public final List<String> s6 = new ArrayList<String>();
	public final List<String> s9 = new ArrayList<String>();
	public final List<String> s11 = new ArrayList<String>();

	// 内容
	EditText mContent;
	ImageView mContentDelete;
	TextView mContentLen;
	/**
	 * Serves as the limit of the on-screen word counter and as the cap that publishOnClick
	 * compares against the byte length of the content.
	 */
	int maxLen = 200;

	// 类型选择
	LinearLayout tagLayout;
	LinearLayout moreContentLayout;
	TextView mSelectTagTxt;
	boolean isShowTag = true;
	int ckVal = 0;//选中的服务类型
	String valName = "";//类型名称（其他类型时由用户填写）
	Dialog upDialog;
	EditText etName;

	// 车币
	EditText mMoney;
	EditText mBailMoney;
	TextView mLessTxt;

	// 站点
	private RouteDetail routeDetail;
	private final List<BaseStation> lineStationList = new ArrayList<BaseStation>();
	private TextView startStationTxt;
	private TextView downStationTxt;
	int currIndex = 0;//上车站点序号
	int downIndex = 0;//下车站点序号，0 表示未选
	Dialog confirmDialog;

	// 照片
	ImageView photoImg;
	String photoLocationPath = "";
	String photoTagsData = "";
	Dialog photoPreviewDialog;

	// 预约、电话
	private TextView yuYueTxt;
	private ImageView phoneCheckImg;
	private boolean isLeavePhone = false;
	private ReleaseOrder yuYueOrder;

	// 发布
	ReleaseOrder order;
	MessageDialog mSetPwdDialog;
	MessageDialog mToBindPhoneDialog;
	Dialog InputPasswordDialog;
	EditText etPassword;
	private TextView[] pwdNums;
	private TextView pwdMoneyTxt;
	/**
	 * Created with the instance, so pending messages must be removed in onDestroy; setInputNum
	 * sends message 1 to it once six password digits are in.
	 */
	private final Handler pwdHandler = new ReleaseHelpActivity$26(this);
	Dialog dialog;//车币不足

	// 说明与指引
	PopupWindow quePopupWindow;
	PopupWindow shuoMingPopupWindow;
	boolean isShowGuide = false;
	private RelativeLayout guideLayout;
	private TextView guideTxt;
	private UiEvent currGuideCode;

	/**
	 * Stays 0 when the extra is absent; buildOrder copies it into the release type and
	 * publishHelpBack uses it to choose the result code.
	 */
	private int fromType = 0;
	private LoadingDialog loadingDialog;
	private InputMethodManager inputManager;
	private ReleaseOrderServer orderServer;
	private AutoShareServiceHelper autoReleaseLoationServiceHelp;

	/**
	 * 相机返回的照片
	 */
	public static void setCameraBackBitmap(Bitmap bitmap) {
		// Static because the camera page sets it without holding this instance; onActivityResult
		// hands the same field on to the prettify page.
		sourcePhotoBitmap = bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static field outlives any one activity, so a fresh start drops a photo left by an
		// earlier screen, while a restore after recreation keeps it.
		if (savedInstanceState == null) {
			sourcePhotoBitmap = null;
		}
		setContentView(R.layout.activity_release_help);
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		rootView = (RelativeLayout) findViewById(R.id.release_help_root_layout);
		mContent = (EditText) findViewById(R.id.release_help_content_et);
		mContentDelete = (ImageView) findViewById(R.id.release_help_content_delete_img);
		mContentLen = (TextView) findViewById(R.id.release_help_content_len_txt);
		tagLayout = (LinearLayout) findViewById(R.id.release_help_tag_layout);
		moreContentLayout = (LinearLayout) findViewById(R.id.release_help_more_content_layout);
		mSelectTagTxt = (TextView) findViewById(R.id.release_help_select_tag_txt);
		mMoney = (EditText) findViewById(R.id.release_help_money_et);
		mBailMoney = (EditText) findViewById(R.id.release_help_bail_money_et);
		mLessTxt = (TextView) findViewById(R.id.release_help_less_txt);
		startStationTxt = (TextView) findViewById(R.id.release_help_start_station_txt);
		downStationTxt = (TextView) findViewById(R.id.release_help_down_station_txt);
		photoImg = (ImageView) findViewById(R.id.release_help_photo_img);
		yuYueTxt = (TextView) findViewById(R.id.release_help_yuyue_txt);
		phoneCheckImg = (ImageView) findViewById(R.id.release_help_phone_check_img);
		guideLayout = (RelativeLayout) findViewById(R.id.release_help_guide_layout);
		guideTxt = (TextView) findViewById(R.id.release_help_guide_txt);
	}

	@Override
	protected void init() {
		fromType = getIntent().getIntExtra("fromType", 0);
		routeDetail = (RouteDetail) getIntent().getSerializableExtra("routeDetail");
		TextView routeTxt = (TextView) findViewById(R.id.release_help_route_txt);
		if (routeDetail != null) {
			routeTxt.setText(CommonUtil.formatRoadName(routeDetail.getName()) + "  开往 " + routeDetail.getEndStation());
			// Stations arrive asynchronously through searchRouteStationListBack; until then the
			// list stays empty and the station dialogs only show a toast.
			searchRouteStationList(routeDetail);
		} else {
			routeTxt.setVisibility(View.GONE);
			startStationTxt.setVisibility(View.GONE);
			downStationTxt.setVisibility(View.GONE);
		}
		tagLayout.setVisibility(View.GONE);
		moreContentLayout.setVisibility(View.GONE);
		CommonUtil.setWordCountPlainText(getApplicationContext(), mContentLen, maxLen, "");
		// 发布求助需要登录，快捷内容按用户加载
		if (!CommonUtil.isDefaultUser(baseApplication.getUserInfo())) {
			new ReleaseHelpActivity$MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		// A stored hint of 0 means the explanation was never shown. isShowGuide then keeps
		// showGuideHintLayout quiet while the popup is up.
		if (DataCacheUtil.getGuideHint(baseApplication, UiEvent.RELEASE_HELP_GZSM) == 0) {
			isShowGuide = true;
			rootView.post(new ShowShuoMingRunnable(this));
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.release_help_back_layout).setOnClickListener(this);
		findViewById(R.id.release_help_publish_layout).setOnClickListener(this);
		// The layout takes focus in touch mode, so its first tap only focuses it: the focus
		// listener opens the panel then, the click listener on later taps.
		View selectTagLayout = findViewById(R.id.release_help_select_tag_layout);
		selectTagLayout.setOnClickListener(new ReleaseHelpActivity$2(this));
		selectTagLayout.setOnFocusChangeListener(new ReleaseHelpActivity$3(this));
		mContent.addTextChangedListener(new ReleaseHelpActivity$1(this));
		mContentDelete.setOnClickListener(new ReleaseHelpActivity$4(this));
		findViewById(R.id.release_help_content_clear_txt).setOnClickListener(new ReleaseHelpActivity$5(this));
		mBailMoney.setOnFocusChangeListener(new ReleaseHelpActivity$6(this));
		mMoney.setOnFocusChangeListener(new ReleaseHelpActivity$7(this));
		mMoney.addTextChangedListener(new ReleaseHelpActivity$8(this));
		findViewById(R.id.release_help_quick_txt).setOnClickListener(this);
		findViewById(R.id.release_help_money_que_img).setOnClickListener(this);
		findViewById(R.id.release_help_yuyue_layout).setOnClickListener(this);
		findViewById(R.id.release_help_phone_layout).setOnClickListener(this);
		startStationTxt.setOnClickListener(this);
		downStationTxt.setOnClickListener(this);
		photoImg.setOnClickListener(this);
		guideLayout.setOnClickListener(this);
		int[] tagIds = {R.id.release_help_tag_bus_loc, R.id.release_help_tag_buy_seat, R.id.release_help_tag_ask_way,
				R.id.release_help_tag_express, R.id.release_help_tag_more, R.id.release_help_tag_more_2,
				R.id.release_help_tag_more_3, R.id.release_help_tag_other, R.id.release_help_tag_sell_seat};
		for (int id : tagIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.release_help_back_layout) {
			finish();
		} else if (id == R.id.release_help_publish_layout) {
			publishOnClick();
		} else if (id == R.id.release_help_quick_txt) {
			showQuickContent();
		} else if (id == R.id.release_help_money_que_img) {
			showQuePopupWindow();
		} else if (id == R.id.release_help_yuyue_layout) {
			new ReleaseHelpCollectHelp(this, baseApplication, new ReleaseHelpActivity$9(this), ckVal);
		} else if (id == R.id.release_help_phone_layout) {
			phoneOnClick();
		} else if (id == R.id.release_help_start_station_txt) {
			showStationDialog(1);
		} else if (id == R.id.release_help_down_station_txt) {
			showStationDialog(2);
		} else if (id == R.id.release_help_photo_img) {
			photoOnClick();
		} else if (id == R.id.release_help_guide_layout) {
			closeGuideHintLayout();
		} else if (id == R.id.release_help_tag_more) {
			moreContentLayout.setVisibility(moreContentLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.release_help_tag_bus_loc) {
			selectType(ServiceType.BUS_LOC);
		} else if (id == R.id.release_help_tag_buy_seat) {
			selectType(ServiceType.BUY_SEAT);
		} else if (id == R.id.release_help_tag_ask_way) {
			selectType(ServiceType.ASK_WAY);
		} else if (id == R.id.release_help_tag_express) {
			selectType(ServiceType.EXPRESS);
		} else if (id == R.id.release_help_tag_more_2) {
			selectType(ServiceType.MORE_2);
		} else if (id == R.id.release_help_tag_more_3) {
			selectType(ServiceType.MORE_3);
		} else if (id == R.id.release_help_tag_sell_seat) {
			selectType(ServiceType.SELL_SEAT);
		} else if (id == R.id.release_help_tag_other) {
			// Only the code is set here. showNameDialog collects the name, and its prefill depends
			// on ckVal already being the other code.
			ckVal = ServiceType.RELEASE_OTHER.getCode();
			closeTagLayout();
			showNameDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any failure in handling a returned page is only logged, and the form keeps its previous
		// photo.
		try {
			if (requestCode == REQ_CODE_CAMERA && resultCode == RESULT_OK) {
				// The camera handed its shot over through setCameraBackBitmap; it is prettified next.
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(this, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 2);
				intent.putExtra("fromType", 1);
				startActivityForResult(intent, REQ_CODE_PRETTIFY);
			} else if (requestCode == REQ_CODE_PRETTIFY && resultCode == RESULT_OK && data != null) {
				// Status 1 asks for a retake, so the camera opens again and the returned tag data
				// and path are ignored.
				if (data.getIntExtra("status", 0) == 1) {//重新拍照
					startCamera();
					return;
				}
				photoTagsData = data.getStringExtra("data");
				photoLocationPath = data.getStringExtra("imagePath");
				// The prettify page recycles the bitmap it was given, so the saved one is read back.
				sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
				photoImg.setImageBitmap(sourcePhotoBitmap);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops a queued password message so it cannot start a publish after the screen is gone;
		// the popups are dismissed so their windows do not outlive the activity.
		pwdHandler.removeCallbacksAndMessages(null);
		if (quePopupWindow != null) {
			quePopupWindow.dismiss();
		}
		if (shuoMingPopupWindow != null) {
			shuoMingPopupWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Created lazily on first call and then reused.
	 */
	final ReleaseOrderServer getOrderServer() {
		if (orderServer == null) {
			orderServer = new ReleaseOrderServer(this);
		}
		return orderServer;
	}

	/**
	 * Same lazy pattern: one helper per screen, built on first request.
	 */
	final AutoShareServiceHelper getAutoReleaseLoationServiceHelp() {
		if (autoReleaseLoationServiceHelp == null) {
			autoReleaseLoationServiceHelp = new AutoShareServiceHelper(this, baseApplication);
		}
		return autoReleaseLoationServiceHelp;
	}

	final void hideSoftInputFromWindow(EditText editText) {
		if (inputManager == null) {
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * @param msg null keeps the default message
	 */
	final void showHideSerachLineStationLoadingDialog(boolean show, String msg) {
		// The loading dialog is built once and reused for both the verify and publish messages;
		// hiding before any show does nothing.
		if (show) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, true);
			}
			loadingDialog.showDialog(msg == null ? "请稍候..." : msg);
		} else if (loadingDialog != null) {
			loadingDialog.dismissWithMessage("");
		}
	}

	// ---------------------------------------------------------------- 类型与内容

	/**
	 * 打开类型面板（缩放展开），关闭时由 ReleaseHelpActivity$10 在动画结束后隐藏
	 */
	final void openTagLayout() {
		hideSoftInputFromWindow(mContent);
		// Acts as a toggle, so tapping the type selector while the panel is open closes it.
		if (tagLayout.getVisibility() == View.VISIBLE) {
			closeTagLayout();
			return;
		}
		tagLayout.setVisibility(View.VISIBLE);
		// Grows the panel vertically from 0 to full height, pivoting on its top edge, over 200 ms.
		ScaleAnimation open = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		open.setDuration(200);
		tagLayout.startAnimation(open);
	}

	private void closeTagLayout() {
		// If the panel is already hidden, only the extra row is collapsed and no animation runs.
		if (tagLayout.getVisibility() != View.VISIBLE) {
			moreContentLayout.setVisibility(View.GONE);
			return;
		}
		ScaleAnimation close = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		close.setDuration(200);
		close.setAnimationListener(new ReleaseHelpActivity$10(this));
		tagLayout.startAnimation(close);
	}

	private void selectType(ServiceType type) {
		ckVal = type.getCode();
		valName = type.getDescription();
		mSelectTagTxt.setText(valName);
		closeTagLayout();
		// The reward limit depends on the type, so the hint is checked again.
		mMoney.setText(mMoney.getText());
		// Selecting a type may bring up the one-time hint about the quick button.
		showGuideHintLayout(UiEvent.RELEASE_HELP_QUICK);
	}

	/**
	 * 其他类型：填写名称
	 */
	private void showNameDialog() {
		if (upDialog == null) {
			upDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			upDialog.setContentView(R.layout.dialog_release_help_name);
			etName = (EditText) upDialog.findViewById(R.id.release_help_name_et);
			upDialog.findViewById(R.id.release_help_name_ok_txt).setOnClickListener(new ReleaseHelpActivity$35(this));
			upDialog.findViewById(R.id.release_help_name_cancel_txt).setOnClickListener(new ReleaseHelpActivity$36(this));
			upDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		etName.setText(ServiceType.RELEASE_OTHER.getCode() == ckVal && !StringUtils.isBlank(valName)
				&& !valName.equals(ServiceType.RELEASE_OTHER.getDescription()) ? valName : "");
		upDialog.show();
	}

	/**
	 * 名称 1 到 6 个字
	 */
	final boolean checkName(String name) {
		// Example: a blank or whitespace-only name gets the first toast; a 7-character name fails
		// the length check. Only a non-blank name of 1 to 6 characters returns true.
		if (StringUtils.isBlank(name)) {
			showCenterToast("请输入求助类型名称");
			return false;
		}
		if (name.length() > 6) {
			showCenterToast("类型名称不能超过6个字");
			return false;
		}
		return true;
	}

	/**
	 * 快捷发布：ASK_WAY, EXPRESS 与更多类型共用 s3（见 ReleaseHelpActivity$MyTask）
	 */
	private void showQuickContent() {
		// Quick content is keyed by type, so with no type chosen the type panel opens instead.
		if (ckVal == 0) {
			showCenterToast("请先选择求助类型");
			openTagLayout();
			return;
		}
		int type = ckVal;
		// Any code from ASK_WAY through MORE_3 inclusive is folded onto the ASK_WAY code, so those
		// types share one list.
		if (ckVal >= ServiceType.ASK_WAY.getCode() && ckVal <= ServiceType.MORE_3.getCode()) {
			type = ServiceType.ASK_WAY.getCode();
		}
		// With the folded code the chain picks s1, s2, s3, s9 or s11 for 1, 2, 3, 9 or 11; any
		// other code gives null.
		List<String> list = type == 1 ? s1 : type == 2 ? s2 : type == 3 ? s3 : type == 9 ? s9 : type == 11 ? s11 : null;
		if (CollectionUtils.isEmpty(list)) {
			showCenterToast("该类型暂无快捷内容");
			return;
		}
		new ReleaseQuickHelp(this, type).show();
	}

	/**
	 * 快捷内容选中后填入内容框
	 */
	public void onQuickBackResult(String content) {
		if (content == null) {
			return;
		}
		mContent.setText(content);
		// Puts the cursor after the inserted text so typing continues at the end.
		mContent.setSelection(mContent.getText().length());
	}

	// ---------------------------------------------------------------- 站点

	private void searchRouteStationList(RouteDetail route) {
		// Without a current city there is no service to query, so the station list stays empty.
		if (baseApplication.currentCity == null) {
			return;
		}
		new LoadRouteBaseStationListTask(this, baseApplication,
				RouteServiceFactory.createService(this, baseApplication, baseApplication.currentCity.getCode(), route.getTrafficWay()),
				route, new ReleaseHelpActivity$11(this, route)).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 线路站点返回：上车站取线路的当前站，没有时取第一站
	 */
	final void searchRouteStationListBack(RouteDetail route, List<BaseStation> stations) {
		// Clearing first means a reload replaces the old stations; an empty result leaves the list
		// empty and the boarding label unchanged.
		lineStationList.clear();
		if (CollectionUtils.isEmpty(stations)) {
			return;
		}
		lineStationList.addAll(stations);
		int index = 0;
		BaseStation curr = route.getCurrStation();
		if (curr != null) {
			// Stations are matched by sequence number, not by position. If the line's current
			// station has seq 7 and sits at position 6, boarding starts at 6; with no match or no
			// current station it stays at 0.
			for (int i = 0; i < lineStationList.size(); i++) {
				if (lineStationList.get(i).getSeq() == curr.getSeq()) {
					index = i;
					break;
				}
			}
		}
		reSetStationName(index);
	}

	private void showStationDialog(int type) {
		if (lineStationList.isEmpty()) {
			showCenterToast("未加载到站点列表");
			return;
		}
		// A new dialog is built on each open, so the names and the title match the current list
		// and the requested side (1 boarding, 2 leaving).
		confirmDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		confirmDialog.setContentView(R.layout.dialog_release_help_station);
		TextView title = (TextView) confirmDialog.findViewById(R.id.release_help_station_title_txt);
		title.setText(type == 1 ? "选择上车站点" : "选择下车站点");
		List<String> names = new ArrayList<String>();
		for (BaseStation s : lineStationList) {
			names.add(s.getName());
		}
		ListView listView = (ListView) confirmDialog.findViewById(R.id.release_help_station_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		// The listener gets type so the same list can set either the boarding or the leaving
		// station.
		listView.setOnItemClickListener(new ReleaseHelpActivity$19(this, type));
		confirmDialog.findViewById(R.id.release_help_station_close_txt).setOnClickListener(new ReleaseHelpActivity$17(this));
		confirmDialog.findViewById(R.id.release_help_station_cancel_txt).setOnClickListener(new ReleaseHelpActivity$18(this));
		confirmDialog.show();
	}

	/**
	 * 上车站点；下车站点不在上车站之后时清空
	 */
	final void reSetStationName(int position) {
		currIndex = position;
		startStationTxt.setText("上车站：" + lineStationList.get(position).getName());
		// Index 0 doubles as "not chosen", so the check skips it. Example: leaving at 6 and
		// boarding moved to 6 or later clears the leaving choice; boarding at 2 keeps it.
		if (downIndex > 0 && downIndex <= currIndex) {
			downIndex = 0;
			downStationTxt.setText("选择下车站");
		}
	}

	final void reSetDownStationName(int position) {
		downIndex = position;
		downStationTxt.setText("下车站：" + lineStationList.get(position).getName());
	}

	// ---------------------------------------------------------------- 照片

	private void photoOnClick() {
		// With no photo a tap opens the camera. Otherwise the preview dialog is built once and
		// shows the current bitmap on each open.
		if (sourcePhotoBitmap == null) {
			startCamera();
			return;
		}
		if (photoPreviewDialog == null) {
			photoPreviewDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			photoPreviewDialog.setContentView(R.layout.dialog_release_help_photo);
			photoPreviewDialog.findViewById(R.id.release_help_preview_close_txt).setOnClickListener(new ReleaseHelpActivity$12(this));
			photoPreviewDialog.findViewById(R.id.release_help_preview_prettify_img).setOnClickListener(new ReleaseHelpActivity$13(this));
			photoPreviewDialog.findViewById(R.id.release_help_preview_prettify_txt).setOnClickListener(new ReleaseHelpActivity$14(this));
			photoPreviewDialog.findViewById(R.id.release_help_preview_delete_img).setOnClickListener(new ReleaseHelpActivity$15(this));
			photoPreviewDialog.findViewById(R.id.release_help_preview_delete_txt).setOnClickListener(new ReleaseHelpActivity$16(this));
		}
		((ImageView) photoPreviewDialog.findViewById(R.id.release_help_preview_img)).setImageBitmap(sourcePhotoBitmap);
		photoPreviewDialog.show();
	}

	private void startCamera() {
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra(CameraActivity.FROM_KEY, CameraActivity.FROM_RELEASE_HELP);
		// The camera returns through onActivityResult with REQ_CODE_CAMERA, and its bitmap comes
		// back through setCameraBackBitmap.
		startActivityForResult(intent, REQ_CODE_CAMERA);
	}

	// ---------------------------------------------------------------- 预约、电话

	/**
	 * 预约时间返回
	 */
	final void yuYueCallBack(ReleaseOrder bespeak) {
		// A null result leaves any earlier booking in place. The stored order is what buildOrder
		// copies the booked date and times from.
		if (bespeak == null) {
			return;
		}
		yuYueOrder = bespeak;
		// Date code 1 reads as tomorrow, 2 as the day after, and any other value as no limit; the
		// time range is appended only when a start time is set.
		String day = bespeak.getBespeakDate() == 1 ? "明天" : bespeak.getBespeakDate() == 2 ? "后天" : "不限";
		if (StringUtils.isBlank(bespeak.getBespeakSTime())) {
			yuYueTxt.setText(day);
		} else {
			yuYueTxt.setText(day + " " + bespeak.getBespeakSTime() + "-" + bespeak.getBespeakETime());
		}
	}

	private void phoneOnClick() {
		// Only switching the option on needs a bound phone; switching it off skips the check
		// because isLeavePhone is already true.
		if (!isLeavePhone && StringUtils.isBlank(baseApplication.getUserInfo().getPhone())) {
			mToBindPhoneDialog = new MessageDialog(this, "提示", "留下电话需要先绑定手机号，是否去绑定?",
					"去绑定", new ReleaseHelpActivity$22(this), "取消", new ReleaseHelpActivity$23(this));
			mToBindPhoneDialog.show();
			return;
		}
		isLeavePhone = !isLeavePhone;
		phoneCheckImg.setSelected(isLeavePhone);
	}

	final void startBindPhone() {
		startActivity(new Intent(this, BindPhoneActivity.class));
	}

	// ---------------------------------------------------------------- 发布

	private int parseCoin(EditText et) {
		// Blank means 0. Non-numeric or out-of-int-range text such as "abc" or "99999999999" makes
		// parseInt throw NumberFormatException, which publishOnClick turns into a toast.
		String text = et.getText().toString().trim();
		return StringUtils.isBlank(text) ? 0 : Integer.parseInt(text);
	}

	private void publishOnClick() {
		try {
			hideSoftInputFromWindow(mContent);
			UserMainInfoVO user = baseApplication.getUserInfo();
			// Checks run in order: login, type, content, length, reward cap and balance. The first
			// failure shows its message and stops.
			if (CommonUtil.isDefaultUser(user)) {
				startLoginForResult(REQ_CODE_LOGIN);
				return;
			}
			if (ckVal == 0) {
				showCenterToast("请选择求助类型");
				openTagLayout();
				return;
			}
			String content = mContent.getText().toString().trim();
			if (StringUtils.isBlank(content)) {
				showCenterToast("请输入求助内容");
				return;
			}
			// The trimmed content is measured with StringUtils.byteLength rather than its
			// character count.
			if (StringUtils.byteLength(content) > maxLen) {
				showCenterToast("求助内容太长");
				return;
			}
			int coin = parseCoin(mMoney);
			int bail = parseCoin(mBailMoney);
			// Example: a reward of 10 is accepted for BUS_LOC or BUY_SEAT (cap 30) but rejected
			// for ASK_WAY (cap 5). The bail has no cap here.
			int max = (ckVal == ServiceType.BUS_LOC.getCode() || ckVal == ServiceType.BUY_SEAT.getCode()) ? 30 : 5;
			if (coin > max) {
				showCenterToast("悬赏车币不能超过" + max);
				return;
			}
			// Reward and bail together must be covered by the cached balance. Example: reward 5,
			// bail 10 and balance 12 give 15 > 12, so the no-coin dialog opens.
			if (coin + bail > user.getCoin()) {
				openNoCoinDialog();
				return;
			}
			order = buildOrder(user, content, coin, bail);
			// Nothing to pay means no password step. With a payment, a user whose pwdFlag is 0 is
			// offered to set a password or to publish directly with the built order.
			if (coin + bail == 0) {
				startPublishTask(order);
			} else if (user.getPwdFlag() == 0) {
				mSetPwdDialog = new MessageDialog(this, "提示", getResources().getString(R.string.no_transaction_password_text),
						"设置", new ReleaseHelpActivity$20(this), "直接发布", new ReleaseHelpActivity$21(this, order));
				mSetPwdDialog.show();
			} else {
				openPasswordPage(coin + bail);
			}
		} catch (NumberFormatException e) {
			showCenterToast("请输入正确的车币数");
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	private ReleaseOrder buildOrder(UserMainInfoVO user, String content, int coin, int bail) {
		ReleaseOrder o = new ReleaseOrder();
		o.setUserId(user.getUserId());
		o.setContent(content);
		o.setType(ckVal);
		o.setTypeV(valName);
		o.setCoin(coin);
		o.setBail(bail);
		o.setReleaseType(fromType);
		// The phone is sent only when the user chose to leave it; otherwise an empty string goes
		// out.
		o.setPhone(isLeavePhone ? user.getPhone() : "");
		if (yuYueOrder != null) {
			o.setBespeakDate(yuYueOrder.getBespeakDate());
			o.setBespeakSTime(yuYueOrder.getBespeakSTime());
			o.setBespeakETime(yuYueOrder.getBespeakETime());
		}
		if (baseApplication.currentCity != null) {
			o.setCityCode(baseApplication.currentCity.getCode());
		}
		if (baseApplication.userLocation != null) {
			o.setAddress(baseApplication.userLocation.getCurrAddress());
			o.setLng(baseApplication.userLocation.getCurrLng());
			o.setLat(baseApplication.userLocation.getCurrLat());
		}
		if (routeDetail != null) {
			o.setTravelWay(routeDetail.getTrafficWay());
			o.setRouteCode(routeDetail.getCode());
			o.setRouteName(routeDetail.getName());
			o.setGoBackType(routeDetail.getGoBackType());
			// Stations are added only once the list has loaded. The boarding station fills the
			// station, station-name and current-station fields; the leaving code is added only
			// when one was chosen.
			if (!lineStationList.isEmpty()) {
				BaseStation up = lineStationList.get(currIndex);
				o.setStationCode(up.getCode());
				o.setStationName(up.getName());
				o.setCurrStationCode(up.getCode());
				if (downIndex > 0) {
					o.setDownStationCode(lineStationList.get(downIndex).getCode());
				}
			}
		} else {
			// Without a line the travel way defaults to the bus code.
			o.setTravelWay(TravelWay.BUS.getCode());
		}
		// A photo is attached only after it went through prettify, which supplies the saved path;
		// each publish gets a new random image id.
		if (sourcePhotoBitmap != null && !StringUtils.isBlank(photoLocationPath)) {
			o.setImageId(StringUtils.randomUuid());
			o.setPhotoLocationPath(photoLocationPath);
			o.setPhotoTagsData(photoTagsData);
		}
		return o;
	}

	/**
	 * 去设置交易密码
	 */
	final void showSetPassWordDialog() {
		Intent intent = new Intent(this, MyPayPasswordSetActivity.class);
		intent.putExtra("fromType", 1);
		startActivity(intent);
	}

	private void openPasswordPage(int allCoin) {
		if (InputPasswordDialog == null) {
			InputPasswordDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			// A title style above 1 makes the dialog's status bar translucent to match the screen.
			if (DataCacheUtil.getTitleStyle(this) > 1) {
				DataCacheUtil.setTranslucentStatus(InputPasswordDialog);
			}
			InputPasswordDialog.setContentView(R.layout.dialog_input_passwrod);
			etPassword = (EditText) InputPasswordDialog.findViewById(R.id.dialog_et);
			pwdNums = new TextView[] {
					(TextView) InputPasswordDialog.findViewById(R.id.dialog_tv1), (TextView) InputPasswordDialog.findViewById(R.id.dialog_tv2),
					(TextView) InputPasswordDialog.findViewById(R.id.dialog_tv3), (TextView) InputPasswordDialog.findViewById(R.id.dialog_tv4),
					(TextView) InputPasswordDialog.findViewById(R.id.dialog_tv5), (TextView) InputPasswordDialog.findViewById(R.id.dialog_tv6)};
			pwdMoneyTxt = (TextView) InputPasswordDialog.findViewById(R.id.dialog_content1);
			etPassword.addTextChangedListener(new ReleaseHelpActivity$24(this));
			InputPasswordDialog.findViewById(R.id.dialog_close_layout).setOnClickListener(new ReleaseHelpActivity$25(this));
		}
		// Shows the total of reward and bail being paid.
		pwdMoneyTxt.setText(allCoin + "车币");
		// Clearing the field resets the watcher so the digit count starts from zero on each open.
		etPassword.setText("");
		InputPasswordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputPasswordDialog.show();
	}

	/**
	 * 密码位数显示；满 6 位时交给 ReleaseHelpActivity$26 发布
	 */
	final void setInputNum(int length) {
		for (int i = 0; i < pwdNums.length; i++) {
			// Example: with 3 characters typed, the first three digit views are visible and the
			// other three are invisible.
			pwdNums[i].setVisibility(length > i ? View.VISIBLE : View.INVISIBLE);
		}
		// Six characters complete the entry. The dialog and keyboard close and handling passes to
		// pwdHandler, so publishing starts off the watcher callback.
		if (length >= 6) {
			InputPasswordDialog.dismiss();
			hideSoftInputFromWindow(etPassword);
			showHideSerachLineStationLoadingDialog(true, "正在验证...");
			pwdHandler.sendEmptyMessage(1);
		}
	}

	final void startPublishTask(ReleaseOrder releaseOrder) {
		showHideSerachLineStationLoadingDialog(true, "正在发布...");
		// The result comes back through ReleaseHelpActivity$27 into publishHelpBack, which also
		// hides the loading dialog.
		new ReleaseHelpPublishTask(baseApplication, this, releaseOrder, new ReleaseHelpActivity$27(this))
				.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 发布结果
	 */
	final void publishHelpBack(ReleaseOrder result) {
		showHideSerachLineStationLoadingDialog(false, null);
		// A null result is treated as a network failure, and the form stays as it was for another
		// try.
		if (result == null) {
			showCenterToast(getString(R.string.msg_net_error));
			return;
		}
		int status = result.getStatue();
		if (status == ResultCode.SUCCESS.getCode()) {
			// The cached balance takes the server's figure, so the next balance check in
			// publishOnClick uses it.
			baseApplication.getUserInfo().setCoin(result.getCoinBalance());
			showCenterToast("发布成功");
			// Clearing the shared static keeps the published photo from showing up on the next
			// publish screen.
			sourcePhotoBitmap = null;
			if (fromType == 3) {
				setResult(3);
			} else {
				setResult(RESULT_OK);
			}
			finish();
		} else if (status == ResultCode.USER_COIN_LESS.getCode()) {
			openNoCoinDialog();
		} else if (status == ResultCode.USER_PWD_ERROR.getCode()) {
			showCenterToast(ResultCode.USER_PWD_ERROR.getMessage());
		} else if (status == ResultCode.USER_ACCOUNT_TRANS_PWD_NOTEXIST.getCode()) {
			showSetPassWordDialog();
		} else if (status == ResultCode.EXIST_SENSITIVE_WORD.getCode() || status == ResultCode.DIRTY_WORDS.getCode()) {
			showCenterToast("求助内容含有不当词语，请修改");
		} else {
			showCenterToast("发布失败");
		}
	}

	/**
	 * 车币不足
	 */
	private void openNoCoinDialog() {
		if (dialog == null) {
			dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.dialog_coin_insufficient);
			dialog.findViewById(R.id.dialog_close_imag).setOnClickListener(new ReleaseHelpActivity$32(this));
			dialog.findViewById(R.id.dialog_cancel_txt).setOnClickListener(new ReleaseHelpActivity$33(this));
			dialog.findViewById(R.id.dialog_cancel_txt2).setOnClickListener(new ReleaseHelpActivity$34(this));
		}
		((TextView) dialog.findViewById(R.id.dialog_coin_txt)).setText("(您当前帐户车币余额:" + baseApplication.getUserInfo().getCoin() + ")");
		dialog.show();
	}

	final void toInviteFriend() {
		startActivity(new Intent(this, InvitationFriendActivity.class));
	}

	final void toPay() {
		startActivity(new Intent(this, MyPayPayActivity.class));
	}

	// ---------------------------------------------------------------- 说明与指引

	private void showQuePopupWindow() {
		if (quePopupWindow == null) {
			View view = View.inflate(this, R.layout.popup_release_help_que, null);
			quePopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			quePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			view.findViewById(R.id.release_help_que_close_layout).setOnClickListener(new ReleaseHelpActivity$28(this));
			view.findViewById(R.id.release_help_que_know_txt).setOnClickListener(new ReleaseHelpActivity$29(this));
		}
		// Full-screen, focusable popup centred over the root view.
		quePopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 首次进入时显示发布说明，关闭后显示类型选择指引
	 */
	final void showShuoMingPopupWindow() {
		// Posted from init, so the screen may already be finishing by the time this runs.
		if (isFinishing()) {
			return;
		}
		if (shuoMingPopupWindow == null) {
			View view = View.inflate(this, R.layout.popup_release_help_shuoming, null);
			shuoMingPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			view.findViewById(R.id.release_help_shuoming_close_layout).setOnClickListener(new ReleaseHelpActivity$30(this));
			view.findViewById(R.id.release_help_shuoming_know_txt).setOnClickListener(new ReleaseHelpActivity$31(this));
		}
		// The hint is stored before showing, so later visits skip the explanation even if this one
		// is left without closing it.
		DataCacheUtil.saveGuideHint(baseApplication, UiEvent.RELEASE_HELP_GZSM, 1);
		shuoMingPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 显示一次性的操作指引；说明窗口显示时不显示
	 */
	final void showGuideHintLayout(UiEvent code) {
		// Returns early when no code is given, while the explanation is up, or while another hint
		// is already showing, so at most one hint shows at a time.
		if (code == null || isShowGuide || guideLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		// Each hint code shows only until it has been closed once.
		if (DataCacheUtil.getGuideHint(baseApplication, code) != 0) {
			return;
		}
		String text;
		if (UiEvent.RELEASE_HELP_TAG.equals(code)) {
			text = "点这里选择求助类型";
		} else if (UiEvent.RELEASE_HELP_QUICK.equals(code)) {
			text = "点“快捷”可选用常用的求助内容";
		} else {
			// Codes without a text here are ignored.
			return;
		}
		// Remembered so closeGuideHintLayout can mark this hint as seen.
		currGuideCode = code;
		guideTxt.setText(text);
		guideLayout.setVisibility(View.VISIBLE);
	}

	private void closeGuideHintLayout() {
		guideLayout.setVisibility(View.GONE);
		// Tapping the hint both hides it and stores it as seen, so it does not come back.
		if (currGuideCode != null) {
			DataCacheUtil.saveGuideHint(baseApplication, currGuideCode, 1);
			currGuideCode = null;
		}
	}

	/**
	 * 窗口就绪后显示说明
	 */
	static class ShowShuoMingRunnable implements Runnable {
		/**
		 * Run through rootView.post so the popup is shown only after the root view is attached and
		 * has a window to anchor to; exceptions are logged rather than crashing the screen.
		 */
		final ReleaseHelpActivity activity;

		ShowShuoMingRunnable(ReleaseHelpActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				activity.showShuoMingPopupWindow();
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
}
