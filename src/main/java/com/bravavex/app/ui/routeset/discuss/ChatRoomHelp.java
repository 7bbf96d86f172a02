/*
 * Runs a chat-room panel for one room ID on behalf of a host BaseActivity. The constructor binds
 * views from a root view and an input view, builds ten emoji grid pages, wires listeners, starts
 * the first message load through a background task, and then joins the room through RongIMClient,
 * in that order. Outgoing messages are built as ChatMessage objects stamped with the user, the
 * route and the nearest station, then passed to send tasks or sent directly with callbacks that
 * report success back to the server. The LinkedList list holds the loaded messages, and several
 * methods edit its entries in place; onDestroy clears and nulls it, so nothing that iterates it
 * may run after destruction. Photo, login and red-package flows go out through
 * startActivityForResult and come back through onActivityResult, keyed by request code.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.chat2.ChatRoomAdapter;
import com.bravavex.app.adapter.chat2.ChatRoomAdapter3;
import com.bravavex.app.adapter.expression.GridPagerAdapter;
import com.bravavex.app.adapter.expression.IconAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.dao.ChatRoomMessageDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.ChatUpDataMessage;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.DotPageChangeListener;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.chat.RedPackageActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.help.RouteHelp;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.view.base.PullToRefreshBase;
import com.bravavex.app.widget.PullToRefreshListView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Not a View itself: it holds the chat-room state for the room in mTargetIds and drives views that
 * the host activity passes into the constructor.
 */
public class ChatRoomHelp {
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; a result under
	 * REQUEST_CODE_CAMERA opens the prettify screen, whose result comes back under
	 * REQUEST_CODE_CAMERA_PRETTIFY.
	 */
	public final static int REQUEST_CODE_CAMERA = 1011;
	public final static int REQUEST_CODE_PRETTIFY = 1012;
	public final static int REQUEST_CODE_CAMERA_PRETTIFY = 1013;
	public final static int REQUEST_CODE_CHAT_ROOM = 1014;
	public final static int REQUEST_CODE_CHAT_ROOM_RED_PACKAGE = 1015;
	private static final String TAG = "ChatRoomHelp";
	/**
	 * Snapshot of the user taken in the constructor. quitChatRoom builds its OUT message from this
	 * snapshot and only then reloads it from baseApplication, so after a login the OUT message
	 * still carries the identity that was in the room.
	 */
	private UserMainInfoVO userInfo;
	ListView listView;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	BaseActivity mActivity;
	
	RouteDetail route;

	ChatMessage comeMessage;
	/**
	 * Constructor argument: 1 and 3 select route mode (optType 1, routeType 2, station list
	 * loaded, input focused); 3 also allows the on-bus message in toChatRoomClick.
	 */
	int type;
	private RouteHelp routeHelp;
	
	//发送按钮
	Button mBtnSend;
	//选择表情
	private ImageView mChooseExpressionImage;
	private LinearLayout mChooseExpressionImageLayout;
	//表情图片集合
	protected ArrayList<GridView> grids;
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	private GridView gView4;
	private GridView gView5;
	private GridView gView6;
	private GridView gView7;
	private GridView gView8;
	private GridView gView9;
	private GridView gView10;
	//切换类型布局
	RelativeLayout changeTypeLayout;
	//切换类型按钮
	private TextView changeTypeTxt;
	private RelativeLayout chatBottomLayout;
	private RelativeLayout redPayLayout;
	private RelativeLayout photoLayout;
	// 表情布局
	private LinearLayout mViewPageLinearLayout;
	// 表情分页指示点
	private ImageView d1_image, d2_image, d3_image,d4_image,d5_image,d6_image,d7_image,d8_image,d9_image,d10_image;
	
	/** 默认用户（未登录）时显示的登录提示布局*/
	private RelativeLayout defaultLayout;
	// 更多
	private LinearLayout mChatRoomMoreLayout;
	// 选择照片按钮
	private LinearLayout choosePhotoLayout;
	private ImageView choosePhotoImage;
	// 输入框
	EditText mEditTextContent;
	View noDateLayout;//无数据布局
	private TextView noDateTxt;
	
	/**
	 * Selects which message set loads; changeTypeClick toggles between 1 and 2, and the
	 * constructor starts at 2 for type 1 or 3.
	 */
	int routeType = 1;
	
	public List<BaseStation> lineStationList = new ArrayList<BaseStation>();
	public 	LinkedList<ChatMessage> list = new LinkedList<ChatMessage>();
	/**
	 * 1-表情面板显示中
	 */
	protected int ns = 0;
	/**
	 * 1-更多面板显示中
	 */
	protected int nm = 0;
	/**
	 * true-立即加入房间 false-延时加入
	 */
	boolean isJoin = true;
	/**
	 * true-首次加载列表
	 */
	boolean isFirst = true;
	/**
	 * true-从本地数据库查询
	 */
	boolean isDBSearch = true;
	/**
	 * true-第一次获取畅聊消息 false-非第一次
	 */
	boolean isFirstGetMessage = true;
	/**
	 * Minimum gap in milliseconds between on-bus messages, measured against the static
	 * BaseApplication.lastRefreshTime, so the gap holds across every instance of this class.
	 */
	long sendUpBusTime = 20 * 1000;
	/**
	 * Byte limit passed to StringUtil.byteLength and truncateByBytes for nicknames and barrage
	 * text; longer values are cut and get ".." appended.
	 */
	private int nickNameLen = 12;
	
	/**
	 * roomId
	 */
	String mTargetIds = "";
	BaseApplication baseApplication;
	
	long sendChatRoomTime = 10 * 1000;
	/**
	 * Page size sent to both the database and the server, and also the threshold at which a NEW
	 * server page replaces the cached room messages.
	 */
	int pageSize = 20;
	private ChatRoomServer chatServer;
	private ImageService fileServer;
	/**
	 * Equals type, except that type 3 maps to 1. A value of 1 selects ChatRoomAdapter3, fills
	 * route fields on outgoing messages and enables the nearest-station lookup.
	 */
	int optType;
	/**
	 * Incremented before each load and handed to the new ChatRoomTask, so each load receives a
	 * distinct value.
	 */
	int loadFlag;
	/**
	 * Sent to the server with every fetch; initXListView sets it to 1 when no line name is cached
	 * for the city.
	 */
	int loadAnn;
	private ChatRoomHelp$ChatRoomTask task;
	/**
	 * true-销毁 false-未销毁
	 */
	boolean isDestroy;
	/**
	 * Looked up by the integer id that RongIMClient passes to sendCallBack.onSuccess; an id
	 * without an entry is ignored.
	 */
	final Map<Integer, ChatMessage> tempChatMap = new HashMap<Integer, ChatMessage>();
	
	/**
	 * Passed as the last callback of every sendMessage call here; success does nothing and failure
	 * is only logged.
	 */
	RongIMClient.ResultCallback<Message> resultCallback = new RongIMClient.ResultCallback<Message>() {
		
		@Override
		public void onSuccess(Message content) {
		}
		
		@Override
		public void onError(RongIMClient.ErrorCode e) {
			LogUtil.logErrorSimple(TAG, " 服务端存储失败  ");
		}
	};
	/**
	 * On a successful send, the matching message from tempChatMap is reported to the server
	 * through notifyChatRoomMessageToServer.
	 */
	RongIMClient.SendMessageCallback sendCallBack = new RongIMClient.SendMessageCallback() {

		@Override
		public void onSuccess(Integer id) {
			ChatMessage msg = tempChatMap.get(id);
			if(msg != null){
				//通知服务端接收成功
				notifyChatRoomMessageToServer(msg);
			}
		}

		@Override
		public void onError(Integer id, RongIMClient.ErrorCode e) {
			LogUtil.logErrorSimple(TAG, "  服务端接收失败  id: "+id+"  error: "+e);
		}
	};
	/**
	 * Forwards loaded status records to updateChatMessageStat, which copies them onto matching
	 * messages already in list.
	 */
	ResultListener<List<ChatUpDataMessage>> loadStatCallBackListener = new ResultListener<List<ChatUpDataMessage>>() {
		
		@Override
		public void onResult(int failCount, int successCount, List<ChatUpDataMessage> result) {
			updateChatMessageStat(result);
		}
	};
	/**
	 * Bound to the looper of the thread that runs the constructor; used to delay the real room
	 * join by 3 seconds.
	 */
	Handler mHandler = new Handler();
	ChatRoomMessageDao chatDao;
	RongIMClient imClient;
	private View rootView;
	private View inputView;
	RelativeLayout containerVG;
	TextView infoText;
	private ChatRoomHelp$MessageReceiver mMessageReceiver;
	
	/**
	 * The call order below matters: findView must run before initExpressionView, setListener and
	 * initXListView, which use the views and grids it creates, and cityCode must be set before
	 * initStationList and initXListView read it. The first OLD load is started before the join so
	 * existing messages can appear while the join is pending.
	 */
	public ChatRoomHelp(BaseActivity mActivity,BaseApplication baseApplication, View rootView,View inputView,RelativeLayout containerVG,TextView infoText,
			String mTargetIds, int type, boolean isJoin,RouteDetail route){

		this.mActivity = mActivity;
		this.type = type;
		this.route = route;
		this.baseApplication = baseApplication;
		
		this.asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		this.chatDao = new ChatRoomMessageDao(AppDatabaseHelper.getInstance(this.mActivity));
		this.routeHelp = new RouteHelp(mActivity,baseApplication);
		// Both handlers exist before any display thread can post to them.
		showHandler = new ChatRoomHelp$MyHandler(this);
		coinHandler = new ChatRoomHelp$MyCoinHandler(this);
		this.mTargetIds = mTargetIds;
		// 获取融云客户端实例
		imClient = RongIMClient.getInstance();
		// Read once here, so getRouteService and the banner lookup in initXListView keep using the
		// city that was current at construction.
		cityCode = baseApplication.currentCity.getCode();
		userInfo = baseApplication.getUserInfo();
		
		this.rootView = rootView;
		this.inputView = inputView;
		this.containerVG = containerVG;
		this.infoText = infoText;
		this.isJoin = isJoin;
		// Replaces the 200 px field default with 50 dp in pixels; it is the divisor in
		// getShowAnimationDuration.
		itemHeight = DensityUtil.dpToPx(mActivity, 50f);
		if(type == 3){
			optType = 1;
		}else{
			optType = type;
		}
		
		if(type == 1 || type == 3){
			routeType = 2;
		}
		findView();
		initStationList();
		initExpressionView();
		setListener();
		initXListView();
		registerMessageReceiver();
		AddItemToContainer(LoadDirection.OLD);
		toChatRoomClick();
	}
	
	/**
	 * 获取消息
	 * @param direction
	 */
	final void AddItemToContainer(LoadDirection direction) {
		if(LoadDirection.OLD.equals(direction) &&  task != null && task.getStatus() == AsyncTask.Status.RUNNING){
			LogUtil.logInfo(TAG, "刷新太过频繁，刷新还未完成，稍后才能再次刷新！");
		}else{
			loadFlag ++ ;
			task = new ChatRoomHelp$ChatRoomTask(this, loadFlag, routeType, direction, mTargetIds);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * 将数据加入到列表中（已存在则忽略）
	 * 
	 * @param data
	 */
	final void addChatMessageToList(ChatMessage data) {
		if (data != null && data.getId() != null) {
			for (int i = 0; i < list.size(); i++) {
				if (data.getId().equals(list.get(i).getId())) {
					return;
				}
			}
			list.add(data);
		}
	}
	
	/**
	 * 切换类型
	 */
	final void changeTypeClick(){
		if (changeTypeLayout != null) {
			changeTypeLayout.setVisibility(View.GONE);
		}
		if (routeType == 1) {
			routeType = 2;
			show("已切换到当前线路互助信息");
			if (changeTypeTxt != null) {
				changeTypeTxt.setBackgroundResource(R.drawable.chat_room_change_current_btn);
			}
		} else {
			routeType = 1;
			show("已切换到同城互助信息");
			if (changeTypeTxt != null) {
				changeTypeTxt.setBackgroundResource(R.drawable.chat_room_change_near_btn);
			}
		}
		list.clear();
		isFirst = true;
		isDBSearch = true;
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		if(adapter1 != null){
			adapter1.notifyDataSetChanged();
		}
		if(task != null){
			task.cancel(false);
			task = null;
		}
		AddItemToContainer(LoadDirection.OLD);
	}
	
	/**
	 * 内容点击
	 */
	final void contentOnClick(){
		showHideExpressionLayout(false);
		showHideMoreLayout(false);
		mEditTextContent.findFocus();
	}
	
	/**
	 * Renders str into a transparent ARGB bitmap txtWidth + 10 px wide and text size + 10 px high,
	 * drawn from x = 10 so the measured text fits exactly. The text size is the larger dimen when
	 * DataCacheUtil.getTxtShowType is 1, as in setTextSize.
	 */
	public static Bitmap createBitmap(Context mContext,String str, int txtWidth) {
		int txtHeight = 0;
		float txtSize = mContext.getResources().getDimension(R.dimen.f28dp);
		if(DataCacheUtil.getTxtShowType(mContext) == 1){
			txtSize = mContext.getResources().getDimension(R.dimen.f36dp);
		}
		
		txtHeight = (int) txtSize + 10;
		Bitmap icon = Bitmap.createBitmap(txtWidth + 10, txtHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		canvas.drawColor(ContextCompat.getColor(mContext, R.color.transparent));
		Paint photoPaint = new Paint(); // 建立画笔
		photoPaint.setTextSize(txtSize);// 字体大小
		Paint.FontMetrics fontMetrics = photoPaint.getFontMetrics();
		float fontHeight = fontMetrics.descent - fontMetrics.ascent;
		// Centers the glyph box vertically, then shifts down by 5 px. Example: size 40 px gives
		// height 50; with ascent -37, descent 10 and leading 0, fontHeight is 47 and the baseline
		// is (50 - 47) / 2 + 37 + 5 = 43.5.
		float textBaseY = (txtHeight - fontHeight)/2 + (fontMetrics.leading - fontMetrics.ascent) + 5;
		// 画文本
		photoPaint.setColor(ContextCompat.getColor(mContext, R.color.chat_room_nickname_color));
		photoPaint.setAntiAlias(true);// 去除锯齿
		photoPaint.setFilterBitmap(true);// 对位图进行滤波处理
		canvas.drawText(str, 10, textBaseY, photoPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return icon;
	}
	
	/**
	 * Removes the first entry in list with each id; ids that are not present are skipped. Nothing
	 * happens when either list is empty, and the adapters are not notified here.
	 */
	final void deleteByIds(List<Long> ids){
		LogUtil.logErrorSimple(TAG, ids+"");
		if(CollectionUtil.isEitherEmpty(list, ids)){
			return;
		}else{
			for(Long id : ids){
				int index = -1;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(id)) {
						index = i;
						break;
					}
				}
				if(index >= 0){
					list.remove(index);
				}
			}
		}
	}
	
	
	/**
	 * grpPos is the emoji page (1 to 10) and position indexes SmileyParser.getTexts(grpPos), so
	 * both arrays must line up with the icon ids used in initGridViewN. Any entry other than the
	 * delete key is appended at the end of the text, not at the cursor.
	 */
	final void expressionImageOnItemClick(int grpPos,int position){
		String str = SmileyParser.getTexts((grpPos))[position];
		// Acts as a backspace. If the character before the cursor is "]" and a "[" comes earlier,
		// the whole bracket token is deleted: for "hi[ab]" with the cursor at 6, lastIndexOf finds
		// 2 and "[ab]" is removed, leaving "hi". Otherwise one character is deleted, and nothing
		// happens at cursor 0.
		if(str.equals("[撤消]")){//删除文字或者表情
			int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
			String body = mEditTextContent.getText().toString();
			if (selectionStart > 0) {
				String tempStr = body.substring(selectionStart - 1, selectionStart);
				int del = body.lastIndexOf("[", selectionStart - 1);
				if ("]".equals(tempStr) && del >= 0) {
					mEditTextContent.getText().delete(del, selectionStart);
				} else {
					mEditTextContent.getText().delete(selectionStart - 1, selectionStart);
				}
			}
		}else{
			mEditTextContent.append(str);
		}
	}
	/**
	 * Views come from two trees: the list, the empty-state view and the type switch from rootView,
	 * and the input bar and panels from inputView. The ten emoji grids are inflated fresh and are
	 * not attached until the ViewPager adapter takes them.
	 */
	private void findView() {
		noDateLayout = rootView.findViewById(R.id.no_date_layout);
		noDateTxt = (TextView) rootView.findViewById(R.id.no_date_txt);
		dataListView = (PullToRefreshListView) rootView.findViewById(R.id.chat_room_list);
		listView = dataListView.getRefreshableView();
		changeTypeLayout = (RelativeLayout) rootView.findViewById(R.id.change_type_layout);
		changeTypeTxt = (TextView) rootView.findViewById(R.id.change_type_txt);
		
		mViewPageLinearLayout = (LinearLayout) inputView.findViewById(R.id.viewPage);
		defaultLayout = (RelativeLayout) inputView.findViewById(R.id.default_layout);
		
		chatBottomLayout = (RelativeLayout) rootView.findViewById(R.id.chat_bottom_layout);
		mEditTextContent = (EditText) inputView.findViewById(R.id.et_sendmessage);
		mBtnSend = (Button) inputView.findViewById(R.id.btn_send);
		mChooseExpressionImage = (ImageView) inputView.findViewById(R.id.chat_room_choose_expression_img);
		mChooseExpressionImageLayout = (LinearLayout) inputView.findViewById(R.id.choose_expression_img_layout);
		choosePhotoLayout = (LinearLayout) inputView.findViewById(R.id.chat_room_choose_photo_layout);
		choosePhotoImage = (ImageView) inputView.findViewById(R.id.chat_room_choose_photo_img);
		mChatRoomMoreLayout = (LinearLayout) inputView.findViewById(R.id.chat_room_choose_more_layout);
		photoLayout = (RelativeLayout) inputView.findViewById(R.id.chat_room_photo_layout);
		redPayLayout = (RelativeLayout) inputView.findViewById(R.id.chat_room_choose_red_package_layout);
		
		d1_image = (ImageView) inputView.findViewById(R.id.d1);
		d2_image = (ImageView) inputView.findViewById(R.id.d2);
		d3_image = (ImageView) inputView.findViewById(R.id.d3);
		d4_image = (ImageView) inputView.findViewById(R.id.d4);
		d5_image = (ImageView) inputView.findViewById(R.id.d5);
		d6_image = (ImageView) inputView.findViewById(R.id.d6);
		d7_image = (ImageView) inputView.findViewById(R.id.d7);
		d8_image = (ImageView) inputView.findViewById(R.id.d8);
		d9_image = (ImageView) inputView.findViewById(R.id.d9);
		d10_image = (ImageView) inputView.findViewById(R.id.d10);
		gView1 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.item_grida, null);
		gView2 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.item_grida, null);
		gView3 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.item_grida, null);
		gView4 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.item_grida, null);
		gView5 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.item_grida, null);
		gView6 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.item_grida, null);
		gView7 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.item_grida, null);
		gView8 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.item_grida, null);
		gView9 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.item_grida, null);
		gView10 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.item_grida, null);
		// A null container from the caller falls back to the container inside rootView; the
		// barrage and coin animations are added to this view.
		if(containerVG == null){
			containerVG = (RelativeLayout) rootView.findViewById(R.id.container);
		}
		
		if(type == 1 || type == 3){
			mEditTextContent.requestFocus(); //获取焦点
			isShowNoData = true;
		}
		// Must come last, because it sizes mEditTextContent, mBtnSend and noDateTxt, which are
		// bound above.
		setTextSize();
	}

	/**
	 * 从数据库获取数据
	 * 
	 * @param maxVal
	 *            最大值
	 * @return 聊天消息集合
	 */
	final ResultVO<List<ChatMessage>> getChatList4DB(Long maxVal,Long cityCode,String constellation) {
		ResultVO<List<ChatMessage>> res = new ResultVO<List<ChatMessage>>();
		isDBSearch = true;
		res.setResult(chatDao.queryMessagesPage(mTargetIds, maxVal, pageSize, constellation, cityCode));
		return res;
	}

	/**
	 * 从后台获取聊天室数据
	 */
	final ResultVO<List<ChatMessage>> getChatList4Server(Long maxVal,LoadDirection direction,String targetId,int dataType,Long routeCode){
		ResultVO<List<ChatMessage>> resultVO = null;
		if(LoadDirection.OLD.equals(direction)){
			isDBSearch = false;
		}
		
		RequestChatRoomParam param = new RequestChatRoomParam();
		// Dereferences the current user with no null check, so a user object must be present when
		// this runs.
		param.setUserId(baseApplication.getUserInfo().getUserId());
		param.setMaxValue(maxVal);
		param.setPageSize(pageSize);
		param.setTargetId(targetId);
		param.setSearchType(direction);
		param.setRouteCode(routeCode);
		param.setDataType(dataType);
		param.setLoadAnn(loadAnn);
		if(baseApplication.currentCity != null){
			param.setCityCode(baseApplication.currentCity.getCode());
		}
		resultVO = getChatRoomServer().fetchChatMessages(param);
		if(resultVO != null && !CollectionUtil.isEmpty(resultVO.getResult())){
			saveChatRoomMsg2DB(resultVO.getResult(), direction,targetId,routeCode);
		}
		
		return resultVO;
	}
	
	/**
	 * Created lazily on first use and reused for every later fetch.
	 */
	final ChatRoomServer getChatRoomServer(){
		if(chatServer == null){
			chatServer = new ChatRoomServer(mActivity);
		}
		return chatServer;
	}
	
	/**
	 * Parses the remark as an integer with -1 as the fallback, and only a positive value produces
	 * text. Remark "5" gives "+5" followed by the coin label for REPORT_COIN and the experience
	 * label for other types; remark "abc" or "0" gives "".
	 */
	private String getCoinMsg(ChatMessage msg){
		String content = "";
		Integer coinValue = StringUtil.toInteger(msg.getRemark(), -1);
		if(coinValue > 0){
			if(msg.getMsgType() == MessageType.REPORT_COIN.getValue()){
				content = "+"+msg.getRemark()+"车币";
			}else{
				content = "+"+msg.getRemark()+"经验";
			}
		}
		return content;
	}
	
	final ImageService getFileServer(){
		if(fileServer == null){
			fileServer = new ImageService(mActivity);
		}
		return fileServer;
	}
	
	/**
	 * Returns the nickname unchanged unless its StringUtil.byteLength exceeds nickNameLen, in
	 * which case it is cut to 12 bytes and ".." is added.
	 */
	private String getNickName(ChatMessage msg){
		String nickName = msg.getNickName();
		if(StringUtil.byteLength(msg.getNickName()) > nickNameLen){
			nickName = StringUtil.truncateByBytes(nickName, nickNameLen)+"..";
		}
		
		return nickName;
	}
	
	/**
	 * Built once, for bus travel, in the city captured at construction.
	 */
	private RouteService getRouteService() {
		if(routeService == null){
			routeService = RouteServiceFactory.createService(baseApplication, baseApplication,cityCode,TravelWay.BUS.getCode());
		}
		return routeService;
	}
	
	/**
	 * Makes the barrage duration proportional to the distance travelled. Example: height 600 px
	 * with itemHeight 100 px gives 600 * 2500 / 100 = 15000 ms, so every item moves at the same
	 * speed whatever the container size.
	 */
	private long getShowAnimationDuration(int height) {
		return height * showTime / itemHeight;
	}
	
	private String getTxtResource(String str){
		String data = "";
		if(!StringUtil.isBlank(str) && !CollectionUtil.isEmpty(atUserInfoList)){
			int count = 0;
			for(ChatMessage temp : atUserInfoList){
				if(str.contains("@"+temp.getNickName())){
					if(count == 0){
						data += temp.getUserId();
					}else{
						data += ":"+temp.getUserId();
					}
					count ++;
				}
			}
		}
		return data;
	}
	
	/**
	 * Only does something when the host is RouteSetBusDetailActivity1; any exception from the host
	 * is logged and swallowed.
	 */
	private void hintRouteDetaiBottomMoreLayout(){
		try {
			if(mActivity != null && mActivity instanceof RouteSetBusDetailActivity1){
				((RouteSetBusDetailActivity1)mActivity).showHintRouteBottomMoreTag(false);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Only route modes (type 1 or 3) load stations. The pre-incremented flag captured by the
	 * callback lets searchRouteStationListBack ignore every load except the newest, for example
	 * after resetRouteDetail.
	 */
	private void initStationList() {
		if (type == 1 || type == 3) {
			final int flag = ++loadStationListFlag;
			LoadRouteBaseStationListTask task = new LoadRouteBaseStationListTask(mActivity, baseApplication, getRouteService(), route, new ResultListener<List<BaseStation>>() {
				
				@Override
				public void onResult(int failCount, int successCount, List<BaseStation> result) {
					searchRouteStationListBack(flag, result);
				}
			});
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * 是否已经显示@信息
	 * 
	 * @param record
	 * @param content
	 * @return
	 */
	private boolean isShowAt(ChatMessage record, String content) {
		boolean flag = false;
		int index = -1;
		for (int i = 0; i < atUserInfoList.size(); i++) {
			if (atUserInfoList.get(i).getUserId().equals(record.getUserId())) {
				flag = true;
				index = i;
				break;
			}
		}
		if (flag) {
			if (StringUtil.isBlank(content)) {
				atUserInfoList.remove(index);
				flag = false;
			} else {
				if (!content.contains("@" + record.getNickName())) {
					atUserInfoList.remove(index);
					flag = false;
				}else{
					flag = true;
				}
			}
		}
		
		return flag;
	}
	
	/**
	 * 通知服务端消息已经收到
	 */
	final void notifyChatRoomMessageToServer(ChatMessage msg) {
		ChatRoomHelp$SendChatRoomMsgSuccessTask task = new ChatRoomHelp$SendChatRoomMsgSuccessTask(this, msg);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 保存消息到本地数据库中
	 * 
	 * @param record
	 *            消息数据
	 * @param roomId
	 *            房间ID
	 */
	final void saveChatRoomMsg2DB(final ChatMessage record,final Long roomId){
		new Thread() {
			
			public void run() {
				try {
					if(record != null){
						if(chatDao.queryById(record.getId(), roomId) == null){
							Boolean res = chatDao.saveMessage(record, baseApplication.getUserInfo().getUserId(), roomId);
							if(res != null && res){
								sendMessageByBroadcast(record);
							}
						}
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		}.start();
	}
	
	/**
	 * Saves on a new thread. When a NEW load returns a full page (20 or more with pageSize 20),
	 * the cached room messages are removed first; 19 results, or any OLD load, are only added to
	 * the cache.
	 */
	private void saveChatRoomMsg2DB(final List<ChatMessage> list,final LoadDirection direction,final String targetId,final Long routeCode){
		if(!CollectionUtil.isEmpty(list)){
			new Thread() {
				
				public void run() {
					try {
						// 加载最新一整页时，先清除该会话的旧缓存
						if (LoadDirection.NEW.equals(direction) && list.size() >= pageSize) {
							chatDao.deleteRoomMessages(targetId, routeCode);
						}
						chatDao.saveMessages(list, baseApplication.getUserInfo().getUserId(), routeCode);
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
				}
			}.start();
		}
	}
	
	/**
	 * 查询路线站点信息返回
	 * @param flag
	 * @param list
	 */
	final void searchRouteStationListBack(int flag,List<BaseStation> list){
		try {
			if(flag == loadStationListFlag){
				lineStationList.clear();
				if(!CollectionUtil.isEmpty(list)){
					lineStationList.addAll(list);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 发送加入房间消息
	 */
	final void sendJoinChatRoomMsg(){
		
		ChatMessage data = new ChatMessage();
		data.setUserId(baseApplication.getUserInfo().getUserId());
		data.setNickName(baseApplication.getUserInfo().getNickName());
		data.setLevel(baseApplication.getUserInfo().getLevel());
		data.setSex(baseApplication.getUserInfo().getSex());
		data.setHeadImg(baseApplication.getUserInfo().getHeadImg());
		data.setMsgType(MessageType.IN.getValue());
		data.setRoomId(mTargetIds);
		data.setUserType(baseApplication.getUserInfo().getUserType());
		data.setCreateTime(System.currentTimeMillis());
		setRouteStationInfo(data);
		if(baseApplication.userLocation != null){
			data.setCityCode(baseApplication.userLocation.getCurrCityCode());
			data.setLat(baseApplication.userLocation.getCurrLat());
			data.setLng(baseApplication.userLocation.getCurrLng());
			data.setAddress(baseApplication.userLocation.getCurrAddress());
		}else{
			data.setCityCode(0L);
			data.setLat(0d);
			data.setLng(0d);
			data.setAddress("");
		}
		comeMessage = data;
		ChatRoomHelp$SendChatRoomMsgTask task = new ChatRoomHelp$SendChatRoomMsgTask(this, data,baseApplication.getUserInfo().getUserType());
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * setPackage confines the broadcast to this app. The receiver in registerMessageReceiver
	 * listens for the same action, and the cast requires ChatMessage to implement Parcelable or it
	 * throws ClassCastException.
	 */
	final void sendMessageByBroadcast(ChatMessage data){
		Intent intent = new Intent("com.bravavex.app.CHATROOM_MESSAGE_RECEIVED_ACTION");
		intent.setPackage(mActivity.getPackageName());
		intent.putExtra("message", (Parcelable) data);
		
		intent.putExtra("roomId", mTargetIds);
		mActivity.sendBroadcast(intent);
	}
	
	/**
	 * 发送信息
	 * 
	 * @param msgType
	 */
	final void sendOnClick(int msgType){
		if(baseApplication.getUserInfo().getGagStatus() == 1){
			sourcePhotoBitmap = null;
			photoLocationPath = null;
			photoTagsData = null;
			showGagStatusDialog();
		}else{
			String content = mEditTextContent.getText().toString().trim();
			String resource = "";
			if (msgType == MessageType.IMAGE.getValue()) {
				resource = imageId;
				if(StringUtil.isBlank(photoLocationPath)){
					show(mActivity.getString(R.string.take_photo_fail));
					return;
				}
			}else{
				if(StringUtil.isBlank(content)){
					show("请输入内容");
					return;
				}
				// Text that names mentioned users becomes an AT message whose resource is the
				// colon-joined id list from getTxtResource.
				resource = getTxtResource(content);
				if(!StringUtil.isBlank(resource)){
					msgType = MessageType.AT.getValue();
				}
			}
			
			// For each of the values 2 to 5 the send is refused with its own toast, and the draft,
			// the mentions, the keyboard and both panels are cleared.
			if(baseApplication.unreadChatCount == 2){
				show("连接断开，暂时无法发送聊天内容");
				mEditTextContent.setText("");
				atUserInfoList.clear();
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			}else if(baseApplication.unreadChatCount == 3){
				show("连接中，暂时无法发送聊天内容");
				mEditTextContent.setText("");
				atUserInfoList.clear();
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			}else if(baseApplication.unreadChatCount == 4){
				show("网络不可用，暂时无法发送聊天内容");
				mEditTextContent.setText("");
				atUserInfoList.clear();
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			}else if(baseApplication.unreadChatCount == 5){
				show("您的帐号已在其它设备登录，暂时无法发送聊天内容");
				mEditTextContent.setText("");
				atUserInfoList.clear();
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			}else if(StringUtil.byteLength(content) > 200){
				show("您输入的内容过长，请将文字限制在100个以内");
			}else{
				ChatMessage data = new ChatMessage();
				data.setUserId(baseApplication.getUserInfo().getUserId());
				data.setNickName(baseApplication.getUserInfo().getNickName());
				data.setLevel(baseApplication.getUserInfo().getLevel());
				data.setHeadImg(baseApplication.getUserInfo().getHeadImg());
				data.setSex(baseApplication.getUserInfo().getSex());
				data.setContent(content);
				data.setResource(resource);
				data.setMsgType(msgType);
				data.setRoomId(mTargetIds);
				// Ordered by the local send time.
				data.setSortVal(System.currentTimeMillis()); //发送的时候按照发送时间
				data.setUserType(baseApplication.getUserInfo().getUserType());
				data.setOptType(optType);
				data.setRemark("");
				setRouteStationInfo(data);
				
				// The draft and mentions are cleared before the task runs, so edits made during
				// the send cannot change data, whose content was captured above.
				mEditTextContent.setText("");
				atUserInfoList.clear();
				ChatRoomHelp$SendChatRoomMsgTask task = new ChatRoomHelp$SendChatRoomMsgTask(this, data,baseApplication.getUserInfo().getUserType());
				task.executeOnExecutor(TaskExecutors.EXECUTOR);
				
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			}
		}
	}
	
	/**
	 * 发送上公交车消息
	 */
	final void sendUserOnBusMsg() {
		if (routeHelp == null || !routeHelp.isCurrCityUpStatus()) {
			return;
		}
		ChatMessage data = new ChatMessage();
		data.setUserId(baseApplication.getUserInfo().getUserId());
		data.setNickName(baseApplication.getUserInfo().getNickName());
		data.setLevel(baseApplication.getUserInfo().getLevel());
		data.setHeadImg(baseApplication.getUserInfo().getHeadImg());
		data.setSex(baseApplication.getUserInfo().getSex());
		data.setMsgType(MessageType.USER_IN_BUS.getValue());
		data.setRoomId(mTargetIds);
		data.setUserType(baseApplication.getUserInfo().getUserType());
		data.setCreateTime(System.currentTimeMillis());
		data.setContent("乘车中");
		setRouteStationInfo(data);
		ChatRoomHelp$SendChatRoomMsgTask task = new ChatRoomHelp$SendChatRoomMsgTask(this,data, baseApplication.getUserInfo().getUserType());
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Stamps three groups of fields: on-bus state from routeHelp, this room's route (only when
	 * optType is 1 and a route is set, otherwise blank names), and the nearest station of that
	 * route.
	 */
	private void setRouteStationInfo(ChatMessage data){
		if(data != null){
			int upStatus = 0;
			String currRouteName = "";
			String currRouteEndStation = "";
			Long currRouteCode = null;
			if(routeHelp != null && routeHelp.isCurrCityUpStatus()){
				upStatus = 1;
				RouteDetail upRoute = routeHelp.getCurrUpRoute();
				if (upRoute != null) {
					currRouteName = upRoute.getName();
					currRouteEndStation = upRoute.getEndStation();
					currRouteCode = upRoute.getCode();
				}
			}
			data.setUpStatus(upStatus);
			data.setUpLineName(currRouteName);
			data.setUpLineEndStation(currRouteEndStation);
			data.setUpLineCode(currRouteCode);
			
			if(optType == 1 && route != null){
				data.setRouteCode(route.getCode());
				data.setGoBackType(route.getGoBackType());
				data.setRouteName(route.getName());
				data.setEndStation(route.getEndStation());
			}else{
				data.setRouteName("");
				data.setEndStation("");
			}
			
			BaseStation currStationInfo = null;
			
			// 取距当前位置最近的站点，超出距离则不显示
			if(optType == 1 && route != null && !CollectionUtil.isEmpty(lineStationList)){
				if(baseApplication.userLocation != null){
					double lng = baseApplication.userLocation.getCurrLng();
					double lat = baseApplication.userLocation.getCurrLat();
					double baseDistance = -1;
					for(BaseStation tempInfo : lineStationList){
						double dis = LocationUtil.calculateDistance(lng, lat, tempInfo.getLongitude(), tempInfo.getLatitude());
						// -1 marks that no station has been measured yet, so the first station
						// always becomes the initial candidate.
						if(baseDistance == -1 || dis < baseDistance){
							baseDistance = dis;
							currStationInfo = tempInfo;
						}
					}
					if(baseDistance > ConfigCons.CHAT_ROOM_STATION_DISTANCE){
						currStationInfo = null;
					}
				}
			}
			
			if(currStationInfo != null){
				data.setCurrStationName(currStationInfo.getName());
				data.setCurrStationCode(currStationInfo.getCode());
			}else{
				data.setCurrStationName("");
			}
		}
	}
	
	/**
	 * Static, so one bitmap is shared across instances. It is handed to PhotoPrettifyActivity
	 * after the camera returns and is cleared on retake, cancel or a new photo attempt.
	 */
	static Bitmap sourcePhotoBitmap;
	public static void setSourcePhotoBitmap(Bitmap photobitMap) {
		sourcePhotoBitmap = photobitMap;
	}
	
	/**
	 * Text-size mode 1 selects the larger dimens for the input, the send button, both panel labels
	 * and the empty-state text, matching the choice in createBitmap.
	 */
	private void setTextSize(){
		TextView noticeTxt = (TextView) inputView.findViewById(R.id.choose_txt);
		TextView noticeMoreTxt = (TextView) inputView.findViewById(R.id.choose_more_txt);
		if(DataCacheUtil.getTxtShowType(mActivity) == 1){
			StringUtil.setTextSizeFromDimen(mActivity.getResources(), mEditTextContent, R.dimen.f36dp);
			StringUtil.setTextSizeFromDimen(mActivity.getResources(), mBtnSend, R.dimen.btn_send_large_txt_size);
			StringUtil.setTextSizeFromDimen(mActivity.getResources(), noticeMoreTxt, R.dimen.f20dp);
			StringUtil.setTextSizeFromDimen(mActivity.getResources(), noticeTxt, R.dimen.f20dp);
			StringUtil.setTextSizeFromDimen(mActivity.getResources(), noDateTxt, R.dimen.f30dp);
		}else{
			StringUtil.setTextSizeFromDimen(mActivity.getResources(), mEditTextContent, R.dimen.f28dp);
			StringUtil.setTextSizeFromDimen(mActivity.getResources(), mBtnSend, R.dimen.f22dp);
			StringUtil.setTextSizeFromDimen(mActivity.getResources(), noticeMoreTxt, R.dimen.f16dp);
			StringUtil.setTextSizeFromDimen(mActivity.getResources(), noticeTxt, R.dimen.f16dp);
			StringUtil.setTextSizeFromDimen(mActivity.getResources(), noDateTxt, R.dimen.f26dp);
		}
	}
	
	/**
	 * Blank messages are dropped, so callers can pass strings that may be empty.
	 */
	final void show(String msg){
		if(!StringUtil.isBlank(msg)){
			ToastUtil.showToast(mActivity, msg);
		}
	}
	
	/**
	 * Scales the view 1x to 3x around its center over 1.5 s and then removes it from containerVG;
	 * fillAfter keeps it enlarged until removal, so the caller must already have added it to that
	 * container.
	 */
	final void showAnimation(final View moveView){
		ScaleAnimation scaleAnim = new ScaleAnimation(1, 3, 1f, 3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(1500);
        scaleAnim.setFillAfter(true);
        //加入动画监听
        scaleAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	containerVG.removeView(moveView);
            }
        });
        moveView.startAnimation(scaleAnim);
	}
	
	/**
	 * 展示加车币动画
	 * @param msg
	 */
	final void showCoin(ChatMessage msg){
		try {
			int startY = containerVG.getHeight()/2;
			int startX = containerVG.getWidth()/2 - 100;
			final View moveView = LayoutInflater.from(mActivity).inflate(R.layout.add_coin_layout, null);
			TextView coinText = (TextView) moveView.findViewById(R.id.adc_coin_txt);
			coinText.setText(getCoinMsg(msg));
			// Coin reports also put the coin icon on the floating text view; other types keep only
			// the amount text.
			if(msg.getMsgType() == MessageType.REPORT_COIN.getValue()){
				coinText = (TextView) moveView.findViewById(R.id.adc_floating_coin_txt);
				coinText.setBackgroundResource(R.drawable.add_coin_icon);
			}
			TranslateAnimation animation = new TranslateAnimation(startX, 0, startY, 0);
			ChatRoomHelp$DecelerateAccelerateInterpolator interpolator = new ChatRoomHelp$DecelerateAccelerateInterpolator(this);
			animation.setInterpolator(interpolator);
			animation.setDuration(1500);
			animation.setFillAfter(true);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			moveView.setLayoutParams(lp);
			//加入动画监听
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					containerVG.removeView(moveView);
				}
			});
			moveView.startAnimation(animation);
			containerVG.addView(moveView);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Adds one barrage item at the bottom right of containerVG that rises by the container's inner
	 * height and removes itself at the end. IN messages show the arrival text, and others show the
	 * on-bus line, trimmed to nickNameLen bytes.
	 */
	final void showDangMu(ChatMessage msg){
		try {
			final View dangMuView = LayoutInflater.from(mActivity).inflate(R.layout.dan_mu_msg_item_layout, null);
			ImageView imageView = (ImageView) dangMuView.findViewById(R.id.dmmil_image);
			// The post-increment gives each barrage item a new position value, so head image tags
			// differ even when two items use the same URL.
			showHeadImage(imageView, msg.getHeadImg(), index ++);
			
			TextView nameTxt = (TextView) dangMuView.findViewById(R.id.dmmil_name);
			nameTxt.setText(getNickName(msg));
			
			View mainLayout = dangMuView.findViewById(R.id.dmmil_main_layout);
			if(msg.getSex() != null && msg.getSex() == 2){
				mainLayout.setBackgroundResource(R.drawable.chat_room_girl_item);
			}
			
			TextView contentTxt = (TextView) dangMuView.findViewById(R.id.dmmil_content);
			if(msg.getMsgType() == MessageType.IN.getValue()){
				contentTxt.setText("来了...");
			}else{
				String content = "正在乘坐"+CommonUtil.formatRoadName(msg.getUpLineName())+"公交";
				if(StringUtil.byteLength(content) > nickNameLen){
					content = StringUtil.truncateByBytes(content, nickNameLen)+"..";
				}
				
				contentTxt.setText(content);
			}

			// Inner height without top or bottom padding; it sets both the travel distance and,
			// through getShowAnimationDuration, the duration.
			int height = containerVG.getBottom() - containerVG.getTop() - containerVG.getPaddingTop() - containerVG.getPaddingBottom();
			int maxHeight = containerVG.getBottom() - containerVG.getTop() - containerVG.getPaddingTop();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			dangMuView.setLayoutParams(lp);
			
			
			final Animation animation = createTranslateAnim(height, maxHeight,-height);
			animation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					containerVG.removeView(dangMuView);
				}
			});
			dangMuView.startAnimation(animation);
			containerVG.addView(dangMuView);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * A dialog with a single button that only dismisses it.
	 */
	final void showDirtyWordsDialog(){
		OnClickListener positiveListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dirtyWordsDialog.dismiss();
			}
		};
		
		String msg = mActivity.getString(R.string.message_dirty_words);
		dirtyWordsDialog = new MessageDialog(mActivity,"提示",msg,"确定",positiveListener, null, null);
		dirtyWordsDialog.show();
	}
	
	/**
	 * Both buttons only dismiss the dialog; neither leads anywhere else.
	 */
	final void showGagStatusDialog(){
		OnClickListener positiveListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gagDialog.dismiss();
			}
		};
		
		OnClickListener negativeListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				gagDialog.dismiss();
			}
		};
		
		gagDialog = new MessageDialog(mActivity,"提示",mActivity.getString(R.string.message_gag_status),"联系客服",positiveListener,"取消",negativeListener);
		gagDialog.show();
	}
	
	/**
	 * Waits, on a new thread, until showCoinTime has passed since currCoinShowTime, and polls
	 * every 100 ms while the barrage flag is set, so coins and barrage are not shown together. A
	 * currCoinShowTime of 0 makes the remaining time negative, so it posts at once. If a coin
	 * display started meanwhile it posts nothing.
	 */
	final void startChatRoomCoinSHowThread(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long sleepTag = isRunFlag ? 100 : (showCoinTime - (System.currentTimeMillis() - currCoinShowTime));
				try {
					while(!isCoinRunFlag && sleepTag > 0){
						
						Thread.sleep(sleepTag);
						
						sleepTag = isRunFlag ? 100 : (showCoinTime - (System.currentTimeMillis() - currCoinShowTime));
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
				if(!isCoinRunFlag){
					isCoinRunFlag = true;
					currCoinShowTime = 0;
					coinHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	/**
	 * Sleeps until showTime has passed since currShowTime and then posts message 1 to showHandler.
	 * Example: currShowTime 1000 ms ago means a 1500 ms sleep; with currShowTime 0 it posts at
	 * once; if isRunFlag is already set it returns without posting.
	 */
	final void startChatRoomSHowThread(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long sleepTag = isRunFlag ? 100 : (showTime - (System.currentTimeMillis() - currShowTime));
				try {
					while(!isRunFlag && sleepTag > 0){
						Thread.sleep(sleepTag);
						
						sleepTag = isRunFlag ? 100 : (showTime - (System.currentTimeMillis() - currShowTime));
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
				if(!isRunFlag){
					isRunFlag = true;
					currShowTime = 0;
					showHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	/**
	 * With isJoin the room is joined right away. Otherwise the app reconnects when isGpsEnabled is
	 * false or unreadChatCount is 0, the join is posted 3 s later on mHandler, and in type 3 an
	 * on-bus message is sent at most once per sendUpBusTime.
	 */
	final void toChatRoomClick(){
		/**
		 * 判断是否加入
		 */
		if (isJoin) {
			imClient.joinChatRoom(mTargetIds, -1, new ChatRoomHelp$23(this));
		} else {
			//判断连接状态
			if(!baseApplication.isGpsEnabled || baseApplication.unreadChatCount == 0){
				//连接融云
				baseApplication.connectRongCloud(baseApplication.getUserInfo());
			}
			//真正加入房间
			mHandler.postDelayed(new ChatRoomHelp$JoinChatRoomThread(this),3000);
			
			if(type == 3 && System.currentTimeMillis() - BaseApplication.lastRefreshTime > sendUpBusTime){
				// The static timestamp is updated before the send, so a second instance created
				// within 20 s skips the message.
				BaseApplication.lastRefreshTime = System.currentTimeMillis();
				//发送乘车信息
				sendUserOnBusMsg();
			}
		}
	}
	
	/**
	 * For each status record, copies nickname, head image and on-bus fields onto every message in
	 * list with the same id. Either list being empty does nothing, and the adapters are not
	 * notified here.
	 */
	final void updateChatMessageStat(List<ChatUpDataMessage> list){
		if(!CollectionUtil.isEitherEmpty(this.list, list)){
			for(ChatUpDataMessage tempMsg : list){
				for(ChatMessage msg : this.list){
					if(tempMsg.getId().equals(msg.getId())){
						
						msg.setNickName(tempMsg.getNickName());
						msg.setHeadImg(tempMsg.getHeadImg());
						msg.setUpStatus(tempMsg.getUpStatus());
						msg.setUpLineName(tempMsg.getUpLineName());
						msg.setUpLineEndStation(tempMsg.getUpLineEndStation());
					}
				}
				
			}
		}
	}
	
	/**
	 * 上传图片
	 * @param bitmap
	 */
	final boolean uploadImage(Bitmap bitmap){
		boolean flag = false;
		try {
			flag = getFileServer().uploadImage(baseApplication.getUserInfo().getUserId(), imageId, bitmap,  ResourceType.IMAGE_TALK,null);
			LogUtil.logInfo(TAG, "上传图片完成 "+flag);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return flag;
	}
	
	
	/**
	 * Set in findView for types 1 and 3.
	 */
	boolean isShowNoData;
	private int loadStationListFlag;
	private RouteService routeService;
	PullToRefreshListView dataListView;
	ChatRoomAdapter3 adapter;
	ChatRoomAdapter adapter1;
	Long cityCode;
	
	
	
	/**
	 * Clears the on-bus state on the current user's own messages in list, then refreshes whichever
	 * adapters exist.
	 */
	public void downCar() {
		String userId = baseApplication.getUserInfo().getUserId();
		for(ChatMessage data : list){
			if(userId.equals(data.getUserId())){
				data.setUpStatus(0);
				data.setUpLineName("");
				data.setUpLineEndStation("");
			}
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		if(adapter1 != null){
			adapter1.notifyDataSetChanged();
		}
	}
	
	/**
	 * optType 1 reads adapter and 2 reads adapter1; any other optType returns 0, as does a missing
	 * adapter.
	 */
	public int getItemCount(){
		int size = 0;
		if(optType == 1){
			if(adapter != null){
				size = adapter.getCount();
			}
		}else if(optType == 2){
			if(adapter1 != null){
				size = adapter1.getCount();
			}
		}
		return size;
	}
	
	/**
	 * 隐藏键盘
	 * @param editText
	 */
	public void hideSoftInputFromWindow(TextView editText){
		if(inputManger == null){
			inputManger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if(editText == null){
			inputManger.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
		}else{
			inputManger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	
	/**
	 * SmileyParser.init must run before the grids, because their adapters read icon ids from it.
	 * setGridView appends each grid to grids, so the call order here is the page order, and the
	 * ten dots follow the same pages.
	 */
	public void initExpressionView() {
		SmileyParser.init(mActivity,baseApplication);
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
		ViewPager mViewPager = (ViewPager) inputView.findViewById(R.id.vp_contains);
		mViewPager.setAdapter(new GridPagerAdapter(mActivity, grids));
		List<ImageView> imageViews = new ArrayList<ImageView>();
		imageViews.add(d1_image);
		imageViews.add(d2_image);
		imageViews.add(d3_image);
		imageViews.add(d4_image);
		imageViews.add(d5_image);
		imageViews.add(d6_image);
		imageViews.add(d7_image);
		imageViews.add(d8_image);
		imageViews.add(d9_image);
		imageViews.add(d10_image);
		mViewPager.setOnPageChangeListener(new DotPageChangeListener(imageViews));
	}

	/**
	 * Page 1 uses the icon ids of group 1; its click listener in setListener passes the same group
	 * number, so icons and inserted text agree.
	 */
	protected void initGridView1() {
		gView1.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(1)));
		setGridView(gView1);
	}
	
	protected void initGridView10() {
		gView10.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(10)));
		setGridView(gView10);
	}
	
	protected void initGridView2() {
		gView2.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(2)));
		setGridView(gView2);
	}

	protected void initGridView3() {
		gView3.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(3)));
		setGridView(gView3);
	}

	protected void initGridView4() {
		gView4.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(4)));
		setGridView(gView4);
	}
	
	protected void initGridView5() {
		gView5.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(5)));
		setGridView(gView5);
	}

	protected void initGridView6() {
		gView6.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(6)));
		setGridView(gView6);
	}
	
	protected void initGridView7() {
		gView7.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(7)));
		setGridView(gView7);
	}
	
	protected void initGridView8() {
		gView8.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(8)));
		setGridView(gView8);
	}
	
	protected void initGridView9() {
		gView9.setAdapter(new IconAdapter(baseApplication,SmileyParser.getIds(9)));
		setGridView(gView9);
	}
	/**
	 * Route mode uses ChatRoomAdapter3. Otherwise the banner text comes from the static line-name
	 * map for cityCode, then from the cached advert for that city (which also sets loadAnn to 1),
	 * then from a fixed default.
	 */
	public void initXListView() {
		if(optType == 1){
			adapter = new ChatRoomAdapter3(baseApplication, mActivity, this, asyncSmallImageLoader, dataListView);
			listView.setAdapter(adapter);
		}else{
			String name = BaseApplication.lineNameMap.get(cityCode);
			if(StringUtil.isBlank(name)){
				loadAnn = 1;
				name = DataCacheUtil.getAdvertChatRoomInfo(mActivity, cityCode);
			}
			if(StringUtil.isBlank(name)){
				name = "大家可以互相分享自已的出行信息、车厢拥挤状况等，以帮助有需要的小伙伴们哦!";
			}
			if(infoText != null){
				infoText.setText(name);
			}
			adapter1 = new ChatRoomAdapter(baseApplication, mActivity, this, asyncSmallImageLoader, dataListView);
			listView.setAdapter(adapter1);
		}
		
		dataListView.setRefreshTime(PreferenceUtil.getRawString("_chat_room_msg_refresh_time"));
		
		// A default user gets the login overlay; tapping it starts login, and the result comes
		// back as REQUEST_CODE_CHAT_ROOM.
		if(mActivity.isDefaultUser() ){
			defaultLayout.setVisibility(View.VISIBLE);
			defaultLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startToLogin();
				}
			});
		}else{
			defaultLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The first switch handles red-package and login results. After that every non-OK result
	 * returns early, clearing the photo state only for a cancelled prettify. The second switch
	 * runs only for RESULT_OK camera and prettify results. Any exception, such as null result
	 * data, is logged and swallowed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			switch (requestCode) {
				case REQUEST_CODE_CHAT_ROOM_RED_PACKAGE:
					//选择红包界面 返回
					if(resultCode == BaseActivity.RESULT_OK){
						showHideMoreLayout(false);
						// The red-package screen returns a complete message, which is sent
						// unchanged.
						ChatMessage msg = data.getParcelableExtra("chatMessage");
						sendRedPack(msg);
					}
					break;
				case REQUEST_CODE_CHAT_ROOM:
					LogUtil.logErrorSimple(TAG, " ================   重新加入房间  ==================");
					if(resultCode == BaseActivity.RESULT_OK){
						defaultLayout.setVisibility(View.GONE);
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}else if (adapter1 != null) {
                            adapter1.notifyDataSetChanged();
                        }
						
						isFirstGetMessage = true;
						// Must come before sendJoinChatRoomMsg: quitChatRoom sends OUT with the
						// pre-login snapshot and then refreshes userInfo for the new identity.
						quitChatRoom();
						BaseApplication.lastLocateTime = 0;
						sendJoinChatRoomMsg();
					}
					break;
				default:
					break;
			}
			
			if(resultCode != BaseActivity.RESULT_OK){
				if(requestCode == REQUEST_CODE_CAMERA_PRETTIFY){
					photoLocationPath = "";
					photoTagsData = "";
					sourcePhotoBitmap = null;
				}
				return;
			}
			
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				// The bitmap goes through the static setter, not the Intent, before the prettify
				// screen opens.
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(mActivity,PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_CHAT_ROOM);
				intent.putExtra("fromType", 1);
				mActivity.startActivityForResult(intent,REQUEST_CODE_CAMERA_PRETTIFY);
				break;
			case REQUEST_CODE_PRETTIFY:
			case REQUEST_CODE_CAMERA_PRETTIFY:
				// Status 1 means retake: the photo state is cleared and the camera opens again.
				// Any other status stores the path and tag data, shows the loading dialog and
				// starts the upload task.
				if(data.getIntExtra("status", 0) == 1){
					//重拍
					photoLocationPath = "";
					photoTagsData = "";
					sourcePhotoBitmap = null;
					intent = new Intent(mActivity,CameraActivity.class);
					intent.putExtra("FROM_CODE", CameraActivity.FROM_BUS_DETAIL_CHAT_ROOM);
					mActivity.startActivityForResult(intent,REQUEST_CODE_CAMERA);
					mActivity.overridePendingTransition(R.anim.activity_anim_in, R.anim.activity_anim_out);
				}else{
					photoLocationPath = data.getStringExtra("imagePath");
					photoTagsData = data.getStringExtra("data");
					sourcePhotoBitmap = null;
					/**
					 * 上传图片
					 */
					showHideLoadingDialog(true);
					ChatRoomHelp$UpLoadPhotoTask task = new ChatRoomHelp$UpLoadPhotoTask(this);
					task.executeOnExecutor(TaskExecutors.EXECUTOR);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	/**
	 * isDestroy is set first so quitChatRoom also leaves the room for a default user. The receiver
	 * is unregistered before the lists are nulled, although work started earlier may still read
	 * them.
	 */
	public void onDestroy() {
		isDestroy = true;
		unregisterMessageReceiver();
		if (isJoin) {
			quitChatRoom();
		}
		if(list != null){
			list.clear();
			list = null;
		}
		if(lineStationList != null){
			lineStationList.clear();
			lineStationList = null;
		}
		if(atUserInfoList != null){
			atUserInfoList.clear();
			atUserInfoList = null;
		}
	}
	
	/**
	 * Keeps the keyboard hidden on return and removes the login overlay once the user is no longer
	 * a default user.
	 */
	public void onResume() {
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		if(!mActivity.isDefaultUser()){
			defaultLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clears any previous photo before the checks. It then applies the same gag and connection
	 * gates as sendOnClick, and only opens the camera when none apply.
	 */
	public void photoOnClick(){
		sourcePhotoBitmap = null;
		photoLocationPath = null;
		photoTagsData = null;
		
		showHideMoreLayout(false);
		if(baseApplication.getUserInfo().getGagStatus() == 1){
			showGagStatusDialog();
		}else{
			
			if(baseApplication.unreadChatCount == 2){
				show("连接断开，暂时无法发送聊天内容");
				mEditTextContent.setText("");
				atUserInfoList.clear();
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			}else if(baseApplication.unreadChatCount == 3){
				show("连接中，暂时无法发送聊天内容");
				mEditTextContent.setText("");
				atUserInfoList.clear();
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			}else if(baseApplication.unreadChatCount == 4){
				show("网络不可用，暂时无法发送聊天内容");
				mEditTextContent.setText("");
				atUserInfoList.clear();
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			}else if(baseApplication.unreadChatCount == 5){
				show("您的帐号已在其它设备登录，暂时无法发送聊天内容");
				mEditTextContent.setText("");
				atUserInfoList.clear();
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			}else{
				Intent intent = new Intent(mActivity,CameraActivity.class);
				intent.putExtra("FROM_CODE", CameraActivity.FROM_BUS_DETAIL_CHAT_ROOM);
				mActivity.startActivityForResult(intent,REQUEST_CODE_CAMERA);
				mActivity.overridePendingTransition(R.anim.activity_anim_in, R.anim.activity_anim_out);
			}
		}
	}
	
	/**
	 * 退出房间
	 */
	public void quitChatRoom(){
		
		ChatMessage data = new ChatMessage();
		data.setUserId(userInfo.getUserId());
		data.setNickName(userInfo.getNickName());
		data.setLevel(userInfo.getLevel());
		data.setHeadImg(userInfo.getHeadImg());
		data.setSex(baseApplication.getUserInfo().getSex());
		data.setMsgType(MessageType.OUT.getValue());
		data.setRoomId(mTargetIds);
		data.setCreateTime(System.currentTimeMillis());
		data.setUserType(userInfo.getUserType());
		data.setOptType(optType);
		setRouteStationInfo(data);
		if(baseApplication.userLocation != null){
			data.setLat(baseApplication.userLocation.getCurrLat());
			data.setLng(baseApplication.userLocation.getCurrLng());
			data.setAddress(baseApplication.userLocation.getCurrAddress());
		}else{
			data.setLat(0d);
			data.setLng(0d);
			data.setAddress("");
		}
		
		ChatRoomHelp$SendChatRoomMsgTask task = new ChatRoomHelp$SendChatRoomMsgTask(this, data,userInfo.getUserType());
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
		
		if(isDestroy || ThirdPartyPlatform.DEFAULT_USER.getCode() != userInfo.getUserType()){
			imClient.quitChatRoom(mTargetIds, new RongIMClient.OperationCallback() {
				
				@Override
				public void onSuccess() {
				}
				
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					LogUtil.logErrorSimple(TAG, "onError");
				}
			});
		}
		userInfo = baseApplication.getUserInfo();
	}
	
	/**
	 * Unregisters first so repeated calls never register a second receiver. API 33 and later need
	 * the RECEIVER_NOT_EXPORTED flag; older versions restrict senders with
	 * AppConfig.MESSAGE_PERMISSION instead.
	 */
	public void registerMessageReceiver() {
		unregisterMessageReceiver();
		if (mMessageReceiver == null) {
			mMessageReceiver = new ChatRoomHelp$MessageReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			filter.addAction("com.bravavex.app.CHATROOM_MESSAGE_RECEIVED_ACTION");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mActivity.registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mActivity.registerReceiver(mMessageReceiver, filter, AppConfig.MESSAGE_PERMISSION, null);
			}
		}
	}
	
	/**
	 * 修改路线
	 * 
	 * @param temp
	 */
	public void resetRouteDetail(RouteDetail temp) {
		route = temp;
		initStationList();
	}
	
	/**
	 * 发送领取红包消息
	 * @param data
	 */
	public void sendHasRedPack(ChatMessage data){
		if(data != null){
			data.setUserId(baseApplication.getUserInfo().getUserId());
			data.setNickName(baseApplication.getUserInfo().getNickName());
			data.setHeadImg(baseApplication.getUserInfo().getHeadImg());
			data.setLevel(baseApplication.getUserInfo().getLevel());
			data.setSex(baseApplication.getUserInfo().getSex());
			data.setMsgType(MessageType.RED_RECEIVE.getValue());
			data.setRoomId(mTargetIds);
			data.setUserType(baseApplication.getUserInfo().getUserType());
			data.setOptType(optType);
			setRouteStationInfo(data);
			
			sendMessageByBroadcast(data);
			imClient.sendMessage(Conversation.ConversationType.CHATROOM, mTargetIds, data, null, null, sendCallBack, resultCallback);
		}
	}
	
	/**
	 * 发送红包
	 * @param data
	 */
	public void sendRedPack(ChatMessage data){
		if(data != null){
			sendMessageByBroadcast(data);
			imClient.sendMessage(Conversation.ConversationType.CHATROOM, mTargetIds, data, null, null, sendCallBack, resultCallback);
		}
	}
	
	/**
	 * 发送红包按钮
	 */
	public void sendRedPayClick(){
		showHideMoreLayout(false);
		hintRouteDetaiBottomMoreLayout();
		if(baseApplication.unreadChatCount == 2){
			show("连接断开，暂时无法发送聊天内容");
			mEditTextContent.setText("");
			atUserInfoList.clear();
			hideSoftInputFromWindow(mEditTextContent);
			showHideMoreLayout(false);
			showHideExpressionLayout(false);
		}else if(baseApplication.unreadChatCount == 3){
			show("连接中，暂时无法发送聊天内容");
			mEditTextContent.setText("");
			atUserInfoList.clear();
			hideSoftInputFromWindow(mEditTextContent);
			showHideMoreLayout(false);
			showHideExpressionLayout(false);
		}else if(baseApplication.unreadChatCount == 4){
			show("网络不可用，暂时无法发送聊天内容");
			mEditTextContent.setText("");
			atUserInfoList.clear();
			hideSoftInputFromWindow(mEditTextContent);
			showHideMoreLayout(false);
			showHideExpressionLayout(false);
		}else if(baseApplication.unreadChatCount == 5){
			show("您的帐号已在其它设备登录，暂时无法发送聊天内容");
			mEditTextContent.setText("");
			atUserInfoList.clear();
			hideSoftInputFromWindow(mEditTextContent);
			showHideMoreLayout(false);
			showHideExpressionLayout(false);
		}else{
			Intent intent = new Intent(mActivity,RedPackageActivity.class);
			intent.putExtra("targetId", mTargetIds);
			intent.putExtra("routeDetail", route);
			intent.putExtra("optType", optType);
			mActivity.startActivityForResult(intent,REQUEST_CODE_CHAT_ROOM_RED_PACKAGE);
			mActivity.overridePendingTransition(R.anim.activity_anim_in, R.anim.activity_anim_out);
		}
	}
	
	/**
	 * true makes chatBottomLayout VISIBLE and false makes it GONE; nothing happens when the layout
	 * is missing.
	 */
	public void setBottomLayoutShow(boolean hidden){
		if (chatBottomLayout != null) {
			if (hidden) {
				chatBottomLayout.setVisibility(View.VISIBLE);
			}else{
				chatBottomLayout.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * Sets seven columns with 1 px spacing and appends the grid to grids, so calling it twice for
	 * the same grid would add a duplicate page.
	 */
	protected void setGridView(GridView gridView) {
		gridView.setNumColumns(7);
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gridView.setGravity(Gravity.CENTER);
		grids.add(gridView);
	}

	/**
	 * Pull-down loads newer messages and pull-up loads older ones; losing focus closes both
	 * panels; non-blank text swaps the more button for the send button.
	 */
	protected void setListener() {
		dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				AddItemToContainer(LoadDirection.NEW);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				AddItemToContainer(LoadDirection.OLD);
			}
			
		});
		
		mEditTextContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					showHideExpressionLayout(false);
					showHideMoreLayout(false);
				}
			}
		});
		// 点击edittext
		mEditTextContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentOnClick();
			}
		});
		mEditTextContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s != null && !StringUtil.isBlank(s.toString())){
					mBtnSend.setVisibility(View.VISIBLE);
					choosePhotoLayout.setVisibility(View.GONE);
				}else{
					mBtnSend.setVisibility(View.GONE);
					choosePhotoLayout.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		gView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each grid passes its own group number, which must match the group used in its
				// initGridViewN call.
				expressionImageOnItemClick(1, position);
			}
			
		});
		
		gView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(2, position);
			}
			
		});
		
		gView3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(3, position);
			}
		});
		
		gView4.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(4, position);
			}
			
		});
		
		gView5.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(5, position);
			}
		});
		
		gView6.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(6, position);
			}
			
		});
		
		gView7.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(7, position);
			}
		});
		
		gView8.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(8, position);
			}
		});
		
		gView9.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(9, position);
			}
		});
		
		gView10.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(10,position);
			}
		});

		mChooseExpressionImageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ns records which state the emoji panel is in, so the same button opens and
				// closes it; the keyboard is hidden only on open.
				if (ns == 0) {// 表情面板未显示，则显示表情面板
					showHideExpressionLayout(true);
					hideSoftInputFromWindow(mEditTextContent);
				} else {
					showHideExpressionLayout(false);
				}
				mEditTextContent.requestFocus();
			}
		});

		// 发送消息
		mBtnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendOnClick(MessageType.TXT.getValue());
			}
		});

		// 更多
		choosePhotoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// nm toggles the more panel in the same way ns toggles the emoji panel.
				if (nm == 0) {
					showHideMoreLayout(true);
					hideSoftInputFromWindow(mEditTextContent);
				} else {
					showHideMoreLayout(false);
				}
			}
		});
		
		photoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photoOnClick();
			}
		});
		
		redPayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendRedPayClick();
			}
		});
		// The type switch is optional in the layout, so its listener is attached only when the
		// view exists.
		if(changeTypeLayout != null){
		changeTypeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeTypeClick();
				}
			});
		}
	}
	
	public void setUserAt(ChatMessage data){
		if(data != null && !StringUtil.isBlank(data.getNickName()) && !StringUtil.isBlank(data.getUserId())){
			if(!isShowAt(data, mEditTextContent.getText().toString())){
				atUserInfoList.add(data);
				String insertTxt = "@"+data.getNickName()+" ";
				SpannableString spannableString = new SpannableString(insertTxt);
				int txtWidth = (int) mEditTextContent.getPaint().measureText(insertTxt);
				Bitmap bitmap = createBitmap(mActivity,insertTxt,txtWidth);
				spannableString.setSpan(new ImageSpan(mActivity, bitmap), 0, insertTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mEditTextContent.append(spannableString);
				mEditTextContent.append(" ");
				mEditTextContent.requestFocus();
			}
			if(inputView.getVisibility() == View.GONE){
				inputView.setVisibility(View.VISIBLE);
				if(mActivity instanceof RouteSetBusDetailActivity1){
					((RouteSetBusDetailActivity1) mActivity).resetChatRoomContentLayout(false);
				}
			}
		}
	}
	
	/**
	 * A blank URL shows the default head. Otherwise the tag is set to headUrl plus position before
	 * loading; a bitmap returned at once is shown and the tag cleared, and a null return shows the
	 * default head.
	 */
	protected void showHeadImage(ImageView img,String headUrl,int position){
		if(StringUtil.isBlank(headUrl)){
			img.setImageResource(R.drawable.user_head_photo_default);
		}else{
			img.setTag(headUrl+position); 
			img.setImageBitmap(null);
			Bitmap bitmap = asyncSmallImageLoader.loadBitmap(mActivity, position, img, headUrl,ResourceType.IMAGE_HEAD, SizeType.SMALL, new ImageLoadCallback() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap result, String key, int position) {
				}
			}, true);
			if (bitmap == null) {
				img.setImageResource(R.drawable.user_head_photo_default);
			} else {
				img.setImageBitmap(bitmap);
				img.setTag("");
			}
		}
	}
	
	/**
	 * Opening the emoji panel closes the more panel and resets nm; closing it touches only the
	 * emoji panel.
	 */
	public void showHideExpressionLayout(boolean flag) {
		if (flag) {
			ns = 1;
			nm = 0;
			hintRouteDetaiBottomMoreLayout();
			mViewPageLinearLayout.setVisibility(View.VISIBLE);
			mChatRoomMoreLayout.setVisibility(View.GONE);
			mChooseExpressionImage.setImageResource(R.drawable.chat_room_choose_expression_click_bg);
			choosePhotoImage.setImageResource(R.drawable.chat_room_choose_photo_normal_bg);
		} else {
			ns = 0;
			mViewPageLinearLayout.setVisibility(View.GONE);
			mChooseExpressionImage.setImageResource(R.drawable.chat_room_choose_expression_normal_bg);
		}
	}
	
	/**
	 * The loading dialog is created on first use and reused; hiding does nothing if it was never
	 * shown.
	 */
	protected void showHideLoadingDialog(boolean flag){
		if(flag){
			if(dialogUtil == null){
				dialogUtil = new LoadingDialog(mActivity,true);
			}
			dialogUtil.showDialog("请稍候...");
		}else{
			if(dialogUtil != null){
				dialogUtil.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * Mirror of showHideExpressionLayout: opening the more panel hides the emoji panel and resets
	 * ns.
	 */
	public void showHideMoreLayout(boolean flag) {
		if (flag) {
			nm = 1;
			ns = 0;
			hintRouteDetaiBottomMoreLayout();
			mViewPageLinearLayout.setVisibility(View.GONE);
			mChatRoomMoreLayout.setVisibility(View.VISIBLE);
			mChooseExpressionImage.setImageResource(R.drawable.chat_room_choose_expression_normal_bg);
			choosePhotoImage.setImageResource(R.drawable.chat_room_choose_photo_click_bg);
		} else {
			nm = 0;
			mChatRoomMoreLayout.setVisibility(View.GONE);
			choosePhotoImage.setImageResource(R.drawable.chat_room_choose_photo_normal_bg);
		}
	}
	
	/**
	 * The login result returns through onActivityResult as REQUEST_CODE_CHAT_ROOM.
	 */
	public void startToLogin(){
		mActivity.startLoginForResult(REQUEST_CODE_CHAT_ROOM);
	}
	
	/**
	 * Clearing the field lets registerMessageReceiver create a new receiver and makes a second
	 * unregister do nothing.
	 */
	protected void unregisterMessageReceiver() {
		if (mMessageReceiver != null) {
			mActivity.unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
	}
	
	/**
	 * Rebuilds the on-bus fields the same way setRouteStationInfo does and applies them to every
	 * message in list sent by the current user, then refreshes the adapters.
	 */
	public void upCar() {
		String userId = baseApplication.getUserInfo().getUserId();
		int upStatus = 0;
		String currRouteName = "";
		String currRouteEndStation = "";
		Long currRouteCode = null;
		if(routeHelp != null && routeHelp.isCurrCityUpStatus()){
			upStatus = 1;
			RouteDetail upRoute = routeHelp.getCurrUpRoute();
			if (upRoute != null) {
				currRouteName = upRoute.getName();
				currRouteEndStation = upRoute.getEndStation();
				currRouteCode = upRoute.getCode();
			}
		}
		for(ChatMessage data : list){
			if(userId.equals(data.getUserId())){
				data.setUpStatus(upStatus);
				data.setUpLineName(currRouteName);
				data.setUpLineEndStation(currRouteEndStation);
				data.setUpLineCode(currRouteCode);
			}
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		if(adapter1 != null){
			adapter1.notifyDataSetChanged();
		}
	}
	
	/**
	 * Used both as the upload key in uploadImage and as the resource of IMAGE messages in
	 * sendOnClick, which links a message to its uploaded file.
	 */
	String imageId;
	String photoLocationPath;
	String photoTagsData;
	
	ChatRoomHelp$MyHandler showHandler;
	ChatRoomHelp$MyCoinHandler coinHandler;
	
	/**
	 * Moves only vertically, from 0 to toY, for a duration set by height; fillAfter keeps the end
	 * position until the listener removes the view.
	 */
	private Animation createTranslateAnim(int height,int maxHeight,int toY){
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, toY);
		animation.setDuration(getShowAnimationDuration(height));
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		return animation;
	}
	
	final List<ChatMessage> showList = new ArrayList<ChatMessage>();
	final List<ChatMessage> showCoinList = new ArrayList<ChatMessage>();
	/**
	 * Grows by one with each barrage item and is passed as the position to showHeadImage.
	 */
	private int index;
	/**
	 * Users mentioned in the current draft; it is cleared whenever a send or a refusal clears the
	 * text.
	 */
	private List<ChatMessage> atUserInfoList = new ArrayList<ChatMessage>();
	
	private InputMethodManager inputManger;
    private int itemHeight = 200;
    MessageDialog gagDialog;
    MessageDialog dirtyWordsDialog;
    
    /**
     * Start times of the last coin and barrage displays; 0 means the display threads do not wait.
     */
    long currCoinShowTime;
    long currShowTime;
    
    /**
     * Set by the display threads before posting; while a flag is set, further posts of the same
     * kind are suppressed.
     */
    boolean isCoinRunFlag;
	boolean isRunFlag;
	
	/**
	 * Minimum gap in milliseconds between barrage displays and, through getShowAnimationDuration,
	 * the time one item takes to travel one itemHeight; showCoinTime is the gap for coin displays.
	 */
	long showTime = 2500L;
	long showCoinTime = 3000L;
	private LoadingDialog dialogUtil;
	
}
