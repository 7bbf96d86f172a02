/*
 * Runs a live chat-room panel for a route screen. It binds the host activity's input bar and
 * message list and joins a chat room through RongIMClient. History is read from the local
 * ChatRoomMessageDao first, and the chat server is asked when the local page comes up short. It
 * sends text, image, @-mention, red-packet, join, on-bus and exit messages. Pull-to-refresh and a
 * local broadcast both start a ChatRoomTask whose results go into ChatRoomAdapter2, and outgoing
 * messages go through SendChatRoomMsgTask. The host must forward onActivityResult, onResume and
 * onDestroy, because the camera, prettify, login and red-packet flows finish there.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.bravavex.app.adapter.chat2.ChatRoomAdapter2;
import com.bravavex.app.adapter.expression.GridPagerAdapter;
import com.bravavex.app.adapter.expression.IconAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.dao.ChatRoomMessageDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.ChatUpDataMessage;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.DotPageChangeListener;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.chat.RedPackageActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.routeset.help.RouteHelp;
import com.bravavex.app.widget.PullToRefreshListView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 实时路况聊天室
 */
public class RealTimeChatRoomHelp{

	/**
	 * Log tag used by every LogUtil call in this class and its nested types.
	 */
	private static final String TAG = "ChatRoomHelp";
	/**
	 * Host screen; it launches the camera, login and red-packet activities, and onActivityResult
	 * gets their results back.
	 */
	BaseActivity mActivity;
	BaseApplication baseApplication;
	PullToRefreshListView dataListView;
	ChatRoomAdapter2 adapter ;
	String mTargetIds = "";
	/**
	 * Set to true on every DB read and to false when the server is asked for an OLD page.
	 * ChatRoomTask reads it right after the DB query to decide whether to ask the server.
	 */
	boolean isDBSearch = true;// 是否DB检索
	/**
	 * Messages the helper edits in place (up/down bus status, red-packet appends, deletions).
	 * ChatRoomTask reads its first entry to get the lower bound for a NEW load.
	 */
	public final LinkedList<ChatMessage> list = new LinkedList<ChatMessage>();
	EditText mEditTextContent;
	RelativeLayout containerVG;
	ListView listView;
	Button mBtnSend;
	RongIMClient imClient;
	// 表情图片
	private LinearLayout mViewPageLinearlayout;
	private RelativeLayout defaultLayout;
	private LinearLayout mChatRoomMorelayout;
	private ImageView mChooseExpressionImage;
	private LinearLayout mChooseExpressionImageLayout;
	protected ArrayList<GridView> grids;
	/**
	 * Tracks whether the expression panel is open (1) or closed (0). The toggle listener in
	 * setListener reads it to choose between opening and closing.
	 */
	protected int ns = 0; // 0:没选中，1:选中
	/**
	 * Tracks whether the "more" (photo/red-packet) panel is open (1) or closed (0). The
	 * choosePhotoLayout listener reads it the same way ns is read.
	 */
	protected int nm = 0;// 0:没选中，1:选中
	private ImageView d1_image;
	private ImageView d2_image;
	private ImageView d3_image;
	private ImageView d4_image;
	private ImageView d5_image;
	private ImageView d6_image;
	private ImageView d7_image;
	private ImageView d8_image;
	private ImageView d9_image;
	private ImageView d10_image;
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
	boolean isFirst = true;// 是否第一次操作
	private ImageService fileServer;
	private RelativeLayout chatBottomLayout;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	private LinearLayout choosePhotoLayout;
	private RelativeLayout photoLayout, redpayLayout;
	private TextView photoTxt, redTxt;
	private ImageView choosePhotoImage;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; each
	 * one routes a result to a different branch there.
	 */
	public static final int REQUEST_CODE_CAMERA = 1011, REQUEST_CODE_PRETTIFY = 1012, REQUEST_CODE_CAMERA_PRETTIFY = 1013, REQUEST_CODE_CHAT_ROOM = 1014, REQUEST_CODE_CHAT_ROOM_RED_PACKAGE = 1015;
	private ChatRoomServer chatServer;
	 String photoLocationPath, photoTagsData;
	private LoadingDialog dialogUtil;
	/**
	 * Static so that setSourcePhotoBitmap can hand a bitmap over between activities.
	 * onActivityResult passes it to PhotoPrettifyActivity, and UpLoadPhotoTask either replaces it
	 * with the decoded file or uploads it as it is.
	 */
	static Bitmap sourcePhotoBitmap;
	MessageDialog dirtyWordsDialog;
	MessageDialog gagDialog;
	private RealTimeChatRoomHelp.ChatRoomTask task;
	private UserMainInfoVO userInfo;
	int optType;
	private RouteDetail route;
	
	/**
	 * True only until the first getChatList4Server call. On that first server page a trailing join
	 * message from the current user is dropped.
	 */
	private boolean isFirstServerSearch = true;
	
	/**
	 * Number of rows asked for per page, from both the DB and the server. A DB page smaller than
	 * this falls through to the server.
	 */
	public int pageSize = 20;
	boolean isFirstGetMessage = true;
	private long sendUpBusTime = 20 * 1000l;
	/**
	 * Created once in the constructor over the shared AppDatabaseHelper. Both read and write paths
	 * use it, and writes run on throwaway threads.
	 */
	final ChatRoomMessageDao chatDao;
	private RealTimeChatRoomHelp.MessageReceiver mMessageReceiver;
	/**
	 * Upload name used by uploadImage and sent as the resource of IMAGE messages; sendOnClick
	 * returns silently when it is empty.
	 */
	String imageId;// 图片名称
	private RouteHelp routeHelp;

	long sendChatRoomTime = 10 * 1000l;
	
	/**
	 * Read straight from baseApplication.currentCity in the constructor, so a city must already be
	 * selected when the helper is built.
	 */
	final Long cityCode;
	
	/**
	 * Sent as-is in every server history request through RequestChatRoomParam.setLoadAnn.
	 */
	int loadAnn;

	/**
	 * Set by onDestroy before quitChatRoom runs, so that quitChatRoom leaves the IM room even for
	 * default users.
	 */
	boolean isDestroy;
	boolean isRunFlag;
	boolean isCoinRunFlag;
	private int index;
	/**
	 * Handler created with the helper and bound to the looper of the thread that constructs it.
	 */
	Handler mHandler = new Handler();
	private View rootView;
	private View inputView;
	
	/**
	 * The steps must stay in this order. Handlers and itemHeight come before anything can animate.
	 * findView inflates the ten grids that initExpressionView and setListener use. initXListView
	 * creates the adapter that the receiver and the first load need. Only then does it start the
	 * initial OLD load and join the room.
	 */
	public RealTimeChatRoomHelp(BaseActivity mActivity, BaseApplication baseApplication, View rootView, View inputView, RelativeLayout containerVG, String targetId, String imageId , RouteDetail route) {
		this.mActivity = mActivity;
		this.route = route;
		this.baseApplication = baseApplication;
		this.asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		this.chatDao = new ChatRoomMessageDao(AppDatabaseHelper.getInstance(mActivity));
		this.routeHelp = new RouteHelp(mActivity, baseApplication);
		this.showHandler = new MyHandler(this);
		this.coinHandler = new MyCoinHandler(this);

		this.mTargetIds = targetId;
		this.imageId = imageId;
		this.imClient = RongIMClient.getInstance();
		this.cityCode = baseApplication.currentCity.getCode();
		userInfo = baseApplication.getUserInfo();
		this.rootView = rootView;
		this.inputView = inputView;
		this.containerVG = containerVG;
		this.itemHeight = DensityUtil.dipToPx(mActivity, 50.0F);
		this.findView();
		initExpressionView();
		setListener();
		initXListView();
		registerMessageReceiver();
		
		AddItemToContainer(LoadDirection.OLD);
        toChatRoomClick();
	}
	

    /**
     * NEW loads always start a fresh ChatRoomTask and replace the tracked task. OLD loads
     * (pull-to-refresh) are skipped while the tracked task is still running, so repeated pulls
     * cannot stack requests.
     */
    final void AddItemToContainer(LoadDirection searchType){
    	// Short-circuit order: any non-OLD direction passes straight away; an OLD request passes
    	// only when no task exists or the tracked one is no longer RUNNING.
    	if (!LoadDirection.OLD.equals(searchType) || task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
    		
    		task = new ChatRoomTask(searchType, mTargetIds);
    		task.executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {
			LogUtil.logInfo(TAG,"刷新太过频繁，刷新还未完成，稍后才能再次刷新！");
		}

    }
    
	 /**
	  * Handles a tap on emoji cell arg2 of page groupId. SmileyParser.getTexts gives the cell's
	  * text token. The delete token removes one character or one whole bracketed token before the
	  * cursor; any other token is appended to the end of the input, not inserted at the cursor.
	  */
	 final void expressionImageOnItemClick(int groupId, int arg2) {
		String name = SmileyParser.getTexts(groupId)[arg2];
			if (name.equals("[撤消]")) {
				// Example: text "hi[smile]" with the cursor at 9. The character before it is "]",
				// lastIndexOf("[", 8) returns 2, and delete(2, 9) leaves "hi". With no "]" before
				// the cursor, only one character is removed. At position 0 nothing happens.
				int start = mEditTextContent.getSelectionStart();
				String oldContent = mEditTextContent.getText().toString();
				if (start > 0) {
					// 光标前是表情时整体删除
					int index = "]".equals(oldContent.substring(start - 1, start)) ? oldContent.lastIndexOf("[", start - 1) : -1;
					if (index >= 0) {
						mEditTextContent.getText().delete(index, start);
					}else {
						mEditTextContent.getText().delete(start-1, start);
					}
				}
			} else {
				mEditTextContent.append(name);
			}
	}
    

	/**
	 * Tapping the input closes both bottom panels so the keyboard can take their place.
	 */
	final void contentOnClick() {
		showHideExpressionLayout(false);
		showHideMoreLayout(false);
		mEditTextContent.findFocus();
	}
	
	/**
	 * Looks up list and layout views in rootView and input-bar views in inputView, so the host
	 * must pass both trees. The ten grids are inflated here without a parent and only attached
	 * later through GridPagerAdapter.
	 */
	private void findView() {
		this.dataListView = (PullToRefreshListView) rootView.findViewById(R.id.dataListView);
		this.listView = dataListView.getRefreshableView();
		mViewPageLinearlayout = (LinearLayout) inputView.findViewById(R.id.layout_choose_expression_viewpager_id);
		defaultLayout = (RelativeLayout) inputView.findViewById(R.id.default_RelativeLayout);
		chatBottomLayout = (RelativeLayout) rootView.findViewById(R.id.chat_bottom_RelativeLayout);
		mEditTextContent = (EditText) inputView.findViewById(R.id.et_sendmessage_id);
		mBtnSend = (Button) inputView.findViewById(R.id.btn_send_id);
		mChooseExpressionImage = (ImageView) inputView.findViewById(R.id.image_choose_expression_id);
		mChooseExpressionImageLayout = (LinearLayout) inputView.findViewById(R.id.layout_choose_expression_id);
		choosePhotoLayout = (LinearLayout) inputView.findViewById(R.id.choose_photo_LinearLayout);
		choosePhotoImage = (ImageView) inputView.findViewById(R.id.choose_photo_ImageView);

		mChatRoomMorelayout = (LinearLayout) inputView.findViewById(R.id.chat_room_more_linearlayout);
		photoLayout = (RelativeLayout) inputView.findViewById(R.id.photo_RelativeLayout);
		photoTxt = (TextView) inputView.findViewById(R.id.photo_TextView);
		redpayLayout = (RelativeLayout) inputView.findViewById(R.id.redpay_RelativeLayout);
		redTxt = (TextView) inputView.findViewById(R.id.red_TextView);

		d1_image = (ImageView) inputView.findViewById(R.id.iv_image1);
		d2_image = (ImageView) inputView.findViewById(R.id.iv_image2);
		d3_image = (ImageView) inputView.findViewById(R.id.iv_image3);
		d4_image = (ImageView) inputView.findViewById(R.id.iv_image4);
		d5_image = (ImageView) inputView.findViewById(R.id.iv_image5);
		d6_image = (ImageView) inputView.findViewById(R.id.iv_image6);
		d7_image = (ImageView) inputView.findViewById(R.id.iv_image7);
		d8_image = (ImageView) inputView.findViewById(R.id.iv_image8);
		d9_image = (ImageView) inputView.findViewById(R.id.iv_image9);
		d10_image = (ImageView) inputView.findViewById(R.id.iv_image10);

		// Each grid is a separate inflation of the same layout. initGridView1..10 later give each
		// one its own emoji group.
		gView1 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.chat_item_gridview, null);
		gView2 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.chat_item_gridview, null);
		gView3 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.chat_item_gridview, null);
		gView4 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.chat_item_gridview, null);
		gView5 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.chat_item_gridview, null);
		gView6 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.chat_item_gridview, null);
		gView7 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.chat_item_gridview, null);
		gView8 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.chat_item_gridview, null);
		gView9 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.chat_item_gridview, null);
		gView10 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.chat_item_gridview, null);
		// A containerVG passed to the constructor wins; only a null one falls back to the view
		// found in rootView. Coin and head animations are added to this container.
		if (this.containerVG == null) {
			this.containerVG = (RelativeLayout) rootView.findViewById(R.id.chat_room_relativeLayout);
		}
		// Runs last because it sizes views looked up above.
		setTextSize();
	}

	/**
	 * Reads one page of up to pageSize stored messages for the room, bounded by maxBehotTime.
	 * searchType is accepted but not used by the query.
	 */
	final ResultVO<List<ChatMessage>> getChatList4DB(Long maxBehotTime, final LoadDirection searchType, final String targetId) {
		final ResultVO<List<ChatMessage>> vo = new ResultVO<List<ChatMessage>>();
		isDBSearch = true;
		// Sets isDBSearch before the query so that ChatRoomTask, checking right after, sees that
		// this page came from the DB.
		vo.setResult(chatDao.queryMessagesPage(mTargetIds, maxBehotTime, pageSize, targetId, null));
		return vo;
	}
	
	/**
	 * Asks the chat server for one page and writes any rows to the DB on a background thread. On
	 * the very first server call it trims the user's own trailing join message, so opening the
	 * room does not show a "came in" line for yourself.
	 */
	final ResultVO<List<ChatMessage>> getChatList4Server(Long maxBehotTime, final LoadDirection searchType, final String targetId) {
		ResultVO<List<ChatMessage>> vo = null;
		// Only OLD (history) loads clear the DB flag; NEW loads leave it as it was.
		if (LoadDirection.OLD.equals(searchType)) {
			isDBSearch = false;
		}
		RequestChatRoomParam param = new RequestChatRoomParam();
		param.setUserId(baseApplication.getUserInfo().getUserId());
		param.setMaxValue(maxBehotTime);
		param.setPageSize(pageSize);
		param.setTargetId(targetId);
		param.setSearchType(searchType);
		param.setLoadAnn(loadAnn);
		if (null != baseApplication.currentCity) {
			param.setCityCode(baseApplication.currentCity.getCode());
		}
		// The server call runs on the calling thread, so this must only be called from a
		// background thread such as ChatRoomTask.doInBackground.
		vo = getChatRoomServer().fetchChatMessages(param);
		// Persisting happens before the trim below, so the user's own join message is still stored
		// even when it is hidden from this result.
		if (null != vo && !CollectionUtils.isEmpty(vo.getResult())) {
			// 保存数据库
			List<ChatMessage> list = vo.getResult();
			saveChatRoomMsg2DB(list, searchType, targetId);
		}
		// Example: the first server page ends with an IN message whose userId equals the logged-in
		// user; that last element is removed. Any other last message, or any later page, is
		// returned untouched.
		if(isFirstServerSearch && null != vo && !CollectionUtils.isEmpty(vo.getResult())){
			List<ChatMessage> list = vo.getResult();
			ChatMessage mess = list.get(list.size()-1);
			if (mess.getMsgType().intValue() == MessageType.IN.getValue() && baseApplication.getUserInfo().getUserId().equals( mess.getUserId())) {
				LogUtil.logErrorSimple(TAG, "最后一条为进入聊天室消息");
				list.remove(list.size()-1);
				vo.setResult(list);
			}
		}
		// Cleared even when the server returned nothing, so the trim is tried only once per
		// helper.
		isFirstServerSearch = false;
		return vo;
	}

	/**
	 * Lazily creates the server client on first use and reuses it afterwards.
	 */
	final ChatRoomServer getChatRoomServer() {
		if (chatServer == null) {
			chatServer = new ChatRoomServer(mActivity);
		}
		return chatServer;
	}

	/**
	 * Builds the floating reward label from the message remark. Example: remark "5" on a
	 * REPORT_COIN message gives "+5车币"; on any other type it gives "+5经验". A missing, non-numeric
	 * or non-positive remark parses to -1 or less and yields "", which shows an empty label.
	 */
	private String getCoinMsg(ChatMessage mess) {
		String msg = "";
		if (StringUtils.parseInt(mess.getRemark(), Integer.valueOf(-1)).intValue() > 0) {
			if (mess.getMsgType().intValue() == MessageType.REPORT_COIN.getValue()) {
				msg = "+" + mess.getRemark() + "车币";
			} else {
				msg = "+" + mess.getRemark() + "经验";
			}
		}

		return msg;
	}

	/**
	 * Lazily creates the image upload service; only uploadImage uses it.
	 */
	final ImageService getFileServer() {
		if (fileServer == null) {
			fileServer = new ImageService(mActivity);
		}
		return fileServer;
	}

	/**
	 * Truncates long nicknames for the floating head view. Names longer than nickNameLen (12) by
	 * StringUtils.getLength are cut and get ".." appended; shorter ones are returned unchanged.
	 */
	private String getNickName(ChatMessage mess) {
		String name = mess.getNickName();
		if (StringUtils.getLength(mess.getNickName()) > nickNameLen) {
			name = StringUtils.cut(name, nickNameLen) + "..";
		}
		return name;
	}

	/**
	 * Scales the base showTime by the travel distance measured in item heights. Example: 1000 px
	 * of travel with itemHeight 150 px gives 2500 * 1000 / 150 = 16666 ms. Multiplying before
	 * dividing keeps precision in the long arithmetic, and an itemHeight of 0 would divide by
	 * zero.
	 */
	private long getShowAnimationDuration(final int height) {
		long l = showTime;
		int unit = itemHeight;
		l *= height;
		l /= unit;
		return l;
	}

	private String getTxtResource(String txt) {
		String at = "";
		if (!StringUtils.isEmpty(txt)) {
			if (!CollectionUtils.isEmpty(atUserInfoList)) {
				int i = 0;
				for (ChatMessage chatMess : atUserInfoList) {
					if (txt.contains("@" + chatMess.getNickName())) {
						if (i == 0) {
							at += chatMess.getUserId();
						} else {
							at += ":" + chatMess.getUserId();
						}
						i++;
					}
				}
			}
		}
		return at;
	}

	/**
	 * Removes from list the first message matching each ID; IDs that are not found are ignored. It
	 * does not refresh the adapter, so callers must notify it themselves.
	 */
	final void deleteByIds(List<Long> ids) {
		LogUtil.logErrorSimple(TAG, ids + "");
		// Skips the work when either list is empty (or null, as CollectionUtils.isAnyEmpty is used
		// to guard).
		if (!CollectionUtils.isAnyEmpty(list, ids)) {
			for (Long id : ids) {
				int position = -1;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(id)) {
						position = i;
						break;
					}
				}
				if (position >= 0) {
					list.remove(position);
				}
			}
		}
	}

	public int getItemCount() {
		return this.adapter.getCount();
	}
	
	private boolean isShowAt(ChatMessage mess, String comment) {
		boolean isSow = false;
		int index = -1;
		for (int i = 0; i < atUserInfoList.size(); i++) {
			if (atUserInfoList.get(i).getUserId().equals(mess.getUserId())) {
				isSow = true;
				index = i;
				break;
			}
		}
		if (isSow) {
			if (StringUtils.isEmpty(comment)) {
				atUserInfoList.remove(index);
				isSow = false;
			} else {
				if (!comment.contains("@" + mess.getNickName())) {
					atUserInfoList.remove(index);
					isSow = false;
				}
			}
		}
		return isSow;
	}

	/**
	 * Writes one message to the DB on a new thread so the UI thread never blocks. Failures are
	 * only logged, so a lost write does not show up in the UI.
	 */
	final void saveChatRoomMsg2DB(final ChatMessage message) {
		Thread thread = new Thread() {
			public void run() {
				try {
					List<ChatMessage> list = new ArrayList<ChatMessage>();
					list.add(message);
					chatDao.saveMessages(list, baseApplication.getCurrentUser().getUserId(), null);
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			};
		};
		thread.start();
	}

	/**
	 * Background bulk save for server pages. searchType and targetId are accepted but not used in
	 * the write.
	 */
	private void saveChatRoomMsg2DB(final List<ChatMessage> list, final LoadDirection searchType, final String targetId) {
		Thread thread = new Thread() {
			public void run() {
				try {
					chatDao.saveMessages(list, baseApplication.getCurrentUser().getUserId(), null);
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			};
		};
		thread.start();
	}

	/**
	 * Builds and sends the IN message for the current user. It carries the on-bus state from
	 * routeHelp, the last known location (zeros and "" when none is available), and route fields
	 * when optType is 1. It also stores the message in comeMessage, which the display threads
	 * queue.
	 */
	final void sendJoinChatRoomMsg() {
		int upStatus = 0;
		String upLineName = "";
		String upLineEndName = "";
		Long upLineCode = null;
		// Up-status is 1 whenever routeHelp reports the user on a bus in the current city. The
		// line name, code and end stop stay empty or null if no current route is returned.
		if (routeHelp != null && routeHelp.isCurrCityUpStatus()) {
			upStatus = 1;
			RouteDetail route = routeHelp.getCurrUpRoute();
			if (route != null) {
				upLineName = route.getName();
				upLineCode = route.getCode();
				upLineEndName = route.getEndStation();
			}
		}
		LogUtil.logErrorSimple(TAG, "  ====  upStatus = " + upStatus + "   upLineName = " + upLineName + "  upLineEndName = " + upLineEndName);
		ChatMessage comeChatMessage = new ChatMessage();
		comeChatMessage.setUserId(baseApplication.getUserInfo().getUserId());
		comeChatMessage.setNickName(baseApplication.getUserInfo().getNickName());
		comeChatMessage.setLevel(baseApplication.getUserInfo().getLevel());
		comeChatMessage.setSex(baseApplication.getUserInfo().getSex());
		comeChatMessage.setHeadImg(baseApplication.getUserInfo().getHeadImg());
		comeChatMessage.setMsgType(MessageType.IN.getValue());
		comeChatMessage.setRoomId(mTargetIds);
		comeChatMessage.setUserType(baseApplication.getUserInfo().getUserType());
		comeChatMessage.setCreateTime(System.currentTimeMillis());
		comeChatMessage.setUpStatus(upStatus);
		comeChatMessage.setUpLineName(upLineName);
		comeChatMessage.setUpLineEndStation(upLineEndName);
		comeChatMessage.setUpLineCode(upLineCode);
		// Without a location fix the message still goes out, with city code 0, coordinates 0.0 and
		// an empty address.
		if (baseApplication.userLocation != null) {
			comeChatMessage.setCityCode(baseApplication.userLocation.getCurrCityCode());
			comeChatMessage.setLat(baseApplication.userLocation.getCurrLat());
			comeChatMessage.setLng(baseApplication.userLocation.getCurrLng());
			comeChatMessage.setAddress(baseApplication.userLocation.getCurrAddress());
		} else {
			comeChatMessage.setCityCode(0l);
			comeChatMessage.setLat(0.0);
			comeChatMessage.setLng(0.0);
			comeChatMessage.setAddress("");
		}
		
		// Route fields are filled only for optType 1 with a route set. In every other case zeros
		// and empty strings are sent, so the receiving side always gets non-null values.
		if (optType == 1 && route != null) {
			comeChatMessage.setRouteCode(route.getCode());
			comeChatMessage.setGoBackType(route.getGoBackType());
			comeChatMessage.setRouteName(route.getName());
			comeChatMessage.setEndStation(route.getEndStation());
		}else {
			comeChatMessage.setRouteCode(0l);
			comeChatMessage.setGoBackType(0);
			comeChatMessage.setRouteName("");
			comeChatMessage.setEndStation("");
		}
		
		
		// Must be set before anything calls startChatRoomSHowThread or
		// startChatRoomCoinSHowThread, since both queue comeMessage.
		comeMessage = comeChatMessage;
		SendChatRoomMsgTask task = new SendChatRoomMsgTask(comeChatMessage, baseApplication.getUserInfo().getUserType());
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * Central send path for typed text and uploaded images. It stops on a gag, on an empty image
	 * name, on empty text or on a blocked connection state. Otherwise it builds a ChatMessage and
	 * hands it to SendChatRoomMsgTask. It does not append the message to list here.
	 */
	final void sendOnClick(int msgType) {
		// A gagged user (gagStatus 1) gets the gag dialog instead, and any pending photo state is
		// cleared so a half-finished image cannot be sent later.
		if (baseApplication.getUserInfo().getGagStatus() == 1) {
			sourcePhotoBitmap = null;
			photoLocationPath = null;
			photoTagsData = null;
			showGagStatusDialog();
		} else {
			String resource;
			// Text is trimmed, so input made only of spaces counts as empty and shows the prompt.
			String content = mEditTextContent.getText().toString().trim();
			int contentType = msgType;
			// Image sends use imageId as the resource and ignore the typed text check. Text sends
			// use the @-mention IDs as the resource.
			if (msgType == MessageType.IMAGE.getValue()) {
				if (StringUtils.isEmpty(imageId)) {
					return;
				} else {
					resource = imageId;
				}
			} else {
				if (StringUtils.isEmpty(content)) {
					show("请输入内容");
					return;
				} else {
					// Any non-empty mention ID string switches the message type from TXT to AT.
					resource = getTxtResource(content);
					if (!StringUtils.isEmpty(resource)) {
						contentType = MessageType.AT.getValue();
					}
				}
			}

			// unreadChatCount values 2 to 5 each show their own toast. Each also clears the input
			// and pending mentions, hides the keyboard and closes both panels, without sending.
			// Any other value goes on to send.
			if (baseApplication.unreadChatCount == 2) {
				show("连接断开，暂时无法发送聊天内容");
				mEditTextContent.setText("");
				atUserInfoList.clear();
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			} else if (baseApplication.unreadChatCount == 3) {
				show("连接中，暂时无法发送聊天内容");
				mEditTextContent.setText("");
				atUserInfoList.clear();
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			} else if (baseApplication.unreadChatCount == 4) {
				show("网络不可用，暂时无法发送聊天内容");
				mEditTextContent.setText("");
				atUserInfoList.clear();
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			} else if (baseApplication.unreadChatCount == 5) {
				show("您的帐号已在其它设备登录，暂时无法发送聊天内容");
				mEditTextContent.setText("");
				atUserInfoList.clear();
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			} else {
				// Same on-bus lookup as sendJoinChatRoomMsg, so every outgoing message carries the
				// sender's current bus line.
				int upStatus = 0;
				String upLineName = "";
				String upLineEndName = "";
				Long upLineCode = null;
				if (routeHelp != null && routeHelp.isCurrCityUpStatus()) {
					upStatus = 1;
					RouteDetail route = routeHelp.getCurrUpRoute();
					if (route != null) {
						upLineName = route.getName();
						upLineEndName = route.getEndStation();
						upLineCode = route.getCode();
					}
				}

				// sortVal is the local send time; ChatRoomTask uses sortVal of the first list item
				// as the lower bound for NEW loads.
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setUserId(baseApplication.getUserInfo().getUserId());
				chatMessage.setNickName(baseApplication.getUserInfo().getNickName());
				chatMessage.setLevel(baseApplication.getUserInfo().getLevel());
				chatMessage.setHeadImg(baseApplication.getUserInfo().getHeadImg());
				chatMessage.setSex(baseApplication.getUserInfo().getSex());
				chatMessage.setContent(content);
				chatMessage.setResource(resource);
				chatMessage.setMsgType(contentType);
				chatMessage.setRoomId(mTargetIds);
				chatMessage.setSortVal(System.currentTimeMillis());
				chatMessage.setUserType(baseApplication.getUserInfo().getUserType());
				chatMessage.setOptType(this.optType);
				chatMessage.setRemark("");
				chatMessage.setUpStatus(upStatus);
				chatMessage.setUpLineName(upLineName);
				chatMessage.setUpLineEndStation(upLineEndName);
				chatMessage.setUpLineCode(upLineCode);
				if (optType == 1 && route != null) {
					chatMessage.setRouteCode(route.getCode());
					chatMessage.setGoBackType(route.getGoBackType());
					chatMessage.setRouteName(route.getName());
					chatMessage.setEndStation(route.getEndStation());
				}else {
					chatMessage.setRouteCode(0l);
					chatMessage.setGoBackType(0);
					chatMessage.setRouteName("");
					chatMessage.setEndStation("");
				}
				
				// The input and mention queue are cleared before the async send starts. The
				// message already holds the trimmed content and its resource, so clearing cannot
				// change what is sent.
				mEditTextContent.setText("");
				atUserInfoList.clear();
				SendChatRoomMsgTask task = new SendChatRoomMsgTask(chatMessage, baseApplication.getUserInfo().getUserType());
				task.executeOnExecutor(TaskExecutors.EXECUTOR);
				hideSoftInputFromWindow(mEditTextContent);
				showHideMoreLayout(false);
				showHideExpressionLayout(false);
			}
		}
	}
   
	/**
	 * @description 跳入红包页面
	 */
	final void sendRedPayClick() {
		// Opens the red-packet screen with the room ID, route and optType. The
		// REQUEST_CODE_CHAT_ROOM_RED_PACKAGE branch of onActivityResult receives the finished
		// message and sends it.
		Intent intentRedPaket = new Intent(mActivity, RedPackageActivity.class);
		intentRedPaket.putExtra("targetId", mTargetIds);
		intentRedPaket.putExtra("routeDetail", route);
		intentRedPaket.putExtra("optType", optType);
		mActivity.startActivityForResult(intentRedPaket, REQUEST_CODE_CHAT_ROOM_RED_PACKAGE);
		mActivity.overridePendingTransition(R.anim.shrink_from_bottom_activity_anim, R.anim.shrink_from_bottom_main_anim);
	}

	/**
	 * Sends a USER_IN_BUS message with content "乘车中", but only while routeHelp reports the user on
	 * a bus in the current city; otherwise it does nothing.
	 */
	private void sendUserOnBusMsg() {
		// When getCurrUpRoute returns null, the message still goes out with up-status 1 but an
		// empty line name and a null code.
		if (routeHelp != null && routeHelp.isCurrCityUpStatus()) {
			String upLineName = "";
			String upLineEndStation = "";
			Long upLineCode = null;
			RouteDetail route = routeHelp.getCurrUpRoute();
			if (route != null) {
				upLineName = route.getName();
				upLineEndStation = route.getEndStation();
				upLineCode = route.getCode();
			}
			ChatMessage comeChatMessage = new ChatMessage();
			comeChatMessage.setUserId(baseApplication.getUserInfo().getUserId());
			comeChatMessage.setNickName(baseApplication.getUserInfo().getNickName());
			comeChatMessage.setLevel(baseApplication.getUserInfo().getLevel());
			comeChatMessage.setHeadImg(baseApplication.getUserInfo().getHeadImg());
			comeChatMessage.setSex(baseApplication.getUserInfo().getSex());

			comeChatMessage.setMsgType(MessageType.USER_IN_BUS.getValue());
			comeChatMessage.setRoomId(mTargetIds);
			comeChatMessage.setUserType(baseApplication.getUserInfo().getUserType());
			comeChatMessage.setCreateTime(System.currentTimeMillis());
			comeChatMessage.setUpStatus(1);
			comeChatMessage.setUpLineName(upLineName);
			comeChatMessage.setUpLineCode(upLineCode);
			comeChatMessage.setUpLineEndStation(upLineEndStation);
			comeChatMessage.setContent("乘车中");
			if (optType == 1 && route != null) {
				comeChatMessage.setRouteCode(route.getCode());
				comeChatMessage.setGoBackType(route.getGoBackType());
				comeChatMessage.setRouteName(route.getName());
				comeChatMessage.setEndStation(route.getEndStation());
			}else {
				comeChatMessage.setRouteCode(0l);
				comeChatMessage.setGoBackType(0);
				comeChatMessage.setRouteName("");
				comeChatMessage.setEndStation("");
			}
			
			
			SendChatRoomMsgTask task = new SendChatRoomMsgTask(comeChatMessage, baseApplication.getUserInfo().getUserType());
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	/**
	 * Lets the camera screen hand its captured bitmap over through the shared static field before
	 * returning RESULT_OK.
	 */
	public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		RealTimeChatRoomHelp.sourcePhotoBitmap = sourcePhotoBitmap;
	}

	/**
	 * Text-show type 1 selects the large dimension set for the input, send button and panel
	 * labels; any other value selects the normal set.
	 */
	private void setTextSize() {
		if (DataCacheUtil.getTxtShowType(mActivity) == 1) {
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), mEditTextContent, R.dimen.text_size6);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), mBtnSend, R.dimen.btn_text_size_large);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), photoTxt, R.dimen.photo_text_size_large);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), redTxt, R.dimen.photo_text_size_large);
		} else {
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), mEditTextContent, R.dimen.text_size5);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), mBtnSend, R.dimen.btn_text_size);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), photoTxt, R.dimen.photo_text_size);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), redTxt, R.dimen.photo_text_size);
		}
	}

	/**
	 * Skips empty messages, so callers can pass "" without showing a blank toast.
	 */
	final void show(String message) {
		if (!StringUtils.isEmpty(message)) {
			ToastUtil.show(mActivity, message);
		}
	}

	/**
	 * Grows the view to three times its size around its centre over 1500 ms. When the animation
	 * ends it removes the view from containerVG, so the caller must have added it there.
	 */
	final void showAnimation(final View view) {
		ScaleAnimation anim = new ScaleAnimation(1f, 3f, 1f, 3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1500);
		// 动画结束后保留状态
		anim.setFillAfter(true);
		// 设置动画的监听事件
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				try {
					if (containerVG != null && view != null) {
						containerVG.removeView(view);
						view.clearAnimation();
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
		// The removal in onAnimationEnd is guarded and wrapped in try/catch because the container
		// may already be gone when the animation ends.
		view.startAnimation(anim);
	}
	
	/**
	 * Floats a "+N" reward label from below right of the container's centre into the centre over
	 * 1500 ms, then removes it. The coin background is used only for REPORT_COIN messages.
	 */
	final void showCoin(final ChatMessage msg) {
		// Example: a 1080 by 1600 container gives height 800 and width 440, so the label starts
		// 440 px right of and 800 px below its centred slot and moves to the slot.
		int height = containerVG.getHeight() / 2;
		int width = containerVG.getWidth() / 2 - 100;
		int sumTime = 1500;
		final View viewTextView = LayoutInflater.from(mActivity).inflate(R.layout.chat_item_chatroom_coin_textview, null);
		TextView coinTxt = (TextView) viewTextView.findViewById(R.id.chat_room_coin_TextView);
		coinTxt.setText(getCoinMsg(msg));
		if (msg.getMsgType().intValue() == MessageType.REPORT_COIN.getValue()) {
			TextView coin_ImageView = (TextView) viewTextView.findViewById(R.id.chat_room_coin_ImageView);
			coin_ImageView.setBackgroundResource(R.drawable.coin);
		}

		// TranslateAnimation arguments are fromX, toX, fromY, toY, so the label ends at offset (0,
		// 0) in its CENTER_IN_PARENT position.
		TranslateAnimation animation = new TranslateAnimation(width, 0, height, 0);
		animation.setInterpolator(new DecelerateAccelerateInterpolator());
		animation.setDuration(sumTime);
		animation.setFillAfter(true);
		// Layout params are set before addView so that RelativeLayout centres the label from its
		// first layout pass.
		RelativeLayout.LayoutParams linearLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewTextView.setLayoutParams(linearLayout);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				try {
					if (containerVG != null && viewTextView != null) {
						containerVG.removeView(viewTextView);
						viewTextView.clearAnimation();
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
		viewTextView.startAnimation(animation);
		// The animation starts before the view is attached. It still plays once the view is added
		// and drawn.
		containerVG.addView(viewTextView);
		LogUtil.logErrorSimple(TAG, "车币、经验动画 ================");
	}

	/**
	 * Shows a floating card with the sender's head, nickname and "came in" or "riding line X"
	 * text. The card starts at the container's bottom-right and rises by the container's inner
	 * height, and its travel time scales with that distance.
	 */
	final void showDangMu(final ChatMessage msg) {
		LogUtil.logErrorSimple(TAG, "接到乘车中消息 ========  showTanmu  ");
		int distance = 0;
		final View viewTextView = LayoutInflater.from(mActivity).inflate(R.layout.chat_item_chatroom_head_textview, null);
		ImageView headImg = (ImageView) viewTextView.findViewById(R.id.chat_room_head_ImageView);
		// The growing index makes each card's position unique, so head images for cards that
		// overlap in time are loaded separately.
		showHeadImage(headImg, msg.getHeadImg(), index++);
		TextView nickTxt = (TextView) viewTextView.findViewById(R.id.chat_room_nike_TextView);
		nickTxt.setText(getNickName(msg));
		View sex = viewTextView.findViewById(R.id.user_sex);
		if (msg.getSex() != null) {
			if (msg.getSex().intValue() == 2) {
				sex.setBackgroundResource(R.drawable.xx_girl);
			}
		}

		TextView msgTxt = (TextView) viewTextView.findViewById(R.id.chat_room_Source_Text);
		if (msg.getMsgType().intValue() == MessageType.IN.getValue()) {
			msgTxt.setText("来了...");
		} else {
			String temp = "正在乘坐" + CommonUtil.formatRoadName(msg.getUpLineName()) + "公交";
			if (StringUtils.getLength(temp) > nickNameLen) {
				temp = StringUtils.cut(temp, nickNameLen) + "..";
			}
			msgTxt.setText(temp);
		}
		// Inner height: full height minus top and bottom padding. Example: bottom 1600, top 0,
		// padding 20 and 20 gives 1560 px of upward travel.
		distance = (containerVG.getBottom() - containerVG.getTop()) - containerVG.getPaddingTop() -  containerVG.getPaddingBottom();

		// vHeight is passed along but createTranslateAnim uses only the distance values.
		int vHeight = containerVG.getBottom() - containerVG.getTop() - containerVG.getPaddingTop();
		RelativeLayout.LayoutParams linearLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		linearLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		viewTextView.setLayoutParams(linearLayout);
		// Moving by -distance carries the card from the bottom edge up by the whole inner height.
		Animation anim = createTranslateAnim(distance, vHeight, -distance);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}
			@Override
			public void onAnimationRepeat(Animation arg0) {

			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				try {
					if (containerVG != null && viewTextView != null) {
						containerVG.removeView(viewTextView);
						viewTextView.clearAnimation();
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
		viewTextView.startAnimation(anim);
		containerVG.addView(viewTextView);
	}

	/**
	 * Shows a one-button warning dialog. The dialog is kept in a field so that the click listener
	 * can dismiss it.
	 */
	final void showDirtyWordsDialog() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dirtyWordsDialog.dismiss();
			}
		};

		String title = "提示";
		String messageStr = "亲，这里的主旨是希望大家互相分享彼此的出行信息，对于有误差的出行信息，请及时提醒给其它的小伙伴，而不是让你发牢骚骂人的，如再输入骂人等字眼，我们将进行封号处理！";
		String olkBtnStr = "确定";
		// The null second button and listener leave only the confirm button.
		dirtyWordsDialog = new MessageDialog(this.mActivity, title, messageStr, olkBtnStr, listener, null, null);
		dirtyWordsDialog.show();
	}

	/**
	 * Shows the gag notice with two buttons. Both dismiss the dialog; only the cancel button also
	 * clears the field.
	 */
	final void showGagStatusDialog() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gagDialog.dismiss();
			}
		};

		// Clearing gagDialog on cancel drops the reference to the dialog.
		View.OnClickListener clistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gagDialog.dismiss();
				gagDialog = null;
			}
		};

		String message = mActivity.getString(R.string.gag_msg);
		gagDialog = new MessageDialog(this.mActivity, "提示", message, "联系客服", listener, "取消", clistener);
		gagDialog.show();
	}

	/**
	 * Fills a head image view. An empty name gives the default head at once. A cached bitmap is
	 * shown immediately. On a miss the default is shown and the loader callback sets the image
	 * later and clears the tag.
	 */
	protected void showHeadImage(final ImageView imageView, String imageName, final int position) {
		if (StringUtils.isEmpty(imageName)) {
			imageView.setImageResource(R.drawable.default_head);
			return;
		}
		// The tag pairs the image name with the position, so two cards showing the same user still
		// get distinct tags.
		imageView.setTag(imageName + position);
		imageView.setImageBitmap(null);
		// The final true and the ResourceType/SizeType arguments go to AsyncSmallImageLoader
		// unchanged; the returned bitmap is non-null only when it is already available.
		Bitmap bitmap = asyncSmallImageLoader.loadBitmap(mActivity, position, imageView, imageName, ResourceType.IMAGE_HEAD, SizeType.SMALL, new ImageLoadCallback() {
			@Override
			public void imageLoad(ImageView imgView, Bitmap dBit, String imageUrl, int index) {
				if (dBit != null && imgView != null) {
					imgView.setImageBitmap(dBit);
					imgView.setTag("");
				}
			}
		}, true);
		// A synchronous hit clears the tag at once, the same as the async callback does.
		if (bitmap == null) {
			imageView.setImageResource(R.drawable.default_head);
		} else {
			imageView.setImageBitmap(bitmap);
			imageView.setTag("");
		}
	}

	
	/**
	 * Opening the expression panel also forces the "more" panel shut and resets nm, because both
	 * panels share the same space below the input. Closing it touches only its own views and flag.
	 */
	public void showHideExpressionLayout(boolean isShow) {
		if (isShow) {
			ns = 1;
			nm = 0;
			mViewPageLinearlayout.setVisibility(View.VISIBLE);
			mChatRoomMorelayout.setVisibility(View.GONE);
			mChooseExpressionImage.setImageResource(R.drawable.set_bt_expression_selected);
			choosePhotoImage.setImageResource(R.drawable.help_expression_normal);
		} else {
			ns = 0;
			mViewPageLinearlayout.setVisibility(View.GONE);
			mChooseExpressionImage.setImageResource(R.drawable.set_bt_expression_normal);
		}
	}

	/**
	 * Creates the loading dialog lazily on first show and reuses it afterwards. Hiding before any
	 * show does nothing.
	 */
	protected void showHideLoadingDialog(boolean isShow) {
		if (isShow) {
			if (dialogUtil == null) {
				dialogUtil = new LoadingDialog(mActivity, true);
			}
			dialogUtil.showDialog("请稍候...");
		} else {
			if (dialogUtil != null) {
				dialogUtil.dismissWithMessage("");
			}
		}
	}

	/**
	 * Mirror of showHideExpressionLayout for the photo/red-packet panel: opening it shuts the
	 * expression panel and resets ns.
	 */
	public void showHideMoreLayout(boolean isShow) {
		if (isShow) {
			nm = 1;
			ns = 0;
			mViewPageLinearlayout.setVisibility(View.GONE);
			mChatRoomMorelayout.setVisibility(View.VISIBLE);
			mChooseExpressionImage.setImageResource(R.drawable.set_bt_expression_normal);
			choosePhotoImage.setImageResource(R.drawable.help_photo_normal);
		} else {
			nm = 0;
			mChatRoomMorelayout.setVisibility(View.GONE);
			choosePhotoImage.setImageResource(R.drawable.help_expression_normal);
		}
	}

	/**
	 * @description 登陆页面
	 */
	public void startToLogin() {
		// The login result comes back as REQUEST_CODE_CHAT_ROOM, where onActivityResult rejoins
		// the room under the new account.
		mActivity.startLoginForResult(REQUEST_CODE_CHAT_ROOM);
	}

	/**
	 * Nulls the receiver after unregistering, so the call can be repeated safely and
	 * registerMessageReceiver can register a fresh one.
	 */
	protected void unregisterMessageReceiver() {
		if (mMessageReceiver != null) {
			mActivity.unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
	}

	/**
	 * Marks every message from the current user as off the bus, so the list stops showing a riding
	 * line for them. Only the in-memory list changes, not the DB.
	 */
	public void downCar() {
		String userId = baseApplication.getUserInfo().getUserId();
		for (ChatMessage mess : list) {
			if (userId.equals(mess.getUserId())) {
				mess.setUpStatus(0);
				mess.setUpLineName("");
				mess.setUpLineEndStation("");
			}
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Gets the input manager lazily. A null argument hides the keyboard for this helper's own
	 * input field, which is how the panel toggles call it.
	 */
	public void hideSoftInputFromWindow(TextView mEditTextContent) {
		if (inputmanger == null) {
			inputmanger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (mEditTextContent == null) {
			inputmanger.hideSoftInputFromWindow(this.mEditTextContent.getWindowToken(), 0);
		} else {
			inputmanger.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
		}
	}

	/**
	 * Cached by hideSoftInputFromWindow on first use.
	 */
	private InputMethodManager inputmanger;

	/**
	 * SmileyParser must be initialised before the grids ask it for emoji IDs. The grids are added
	 * to the pager in initGridView1..10 call order, so page n shows emoji group n.
	 */
	public void initExpressionView() {
		SmileyParser.init(mActivity, baseApplication);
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

		// Each of the ten dot images is linked to one page by DotPageChangeListener.
		ViewPager mViewPanger = (ViewPager) inputView.findViewById(R.id.viewpager_id);
		GridPagerAdapter adapter = new GridPagerAdapter(mActivity, grids);
		mViewPanger.setAdapter(adapter);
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
		mViewPanger.setOnPageChangeListener(new DotPageChangeListener(imageViews));
	}

	/**
	 * Each initGridViewN binds emoji group N to its grid, and setGridView adds the grid to the
	 * pager list. The call order in initExpressionView, not the method order here, sets the page
	 * order.
	 */
	protected void initGridView1() {
		IconAdapter adapter = new IconAdapter(baseApplication, SmileyParser.getIds(1));
		this.gView1.setAdapter(adapter);
		setGridView(gView1);
	}

	protected void initGridView10() {
		IconAdapter adapter = new IconAdapter(baseApplication, SmileyParser.getIds(10));
		this.gView10.setAdapter(adapter);
		setGridView(gView10);
	}

	protected void initGridView2() {
		IconAdapter adapter = new IconAdapter(baseApplication, SmileyParser.getIds(2));
		this.gView2.setAdapter(adapter);
		setGridView(gView2);
	}

	protected void initGridView3() {
		IconAdapter adapter = new IconAdapter(baseApplication, SmileyParser.getIds(3));
		this.gView3.setAdapter(adapter);
		setGridView(gView3);
	}

	protected void initGridView4() {
		IconAdapter adapter = new IconAdapter(baseApplication, SmileyParser.getIds(4));
		this.gView4.setAdapter(adapter);
		setGridView(gView4);
	}

	protected void initGridView5() {
		IconAdapter adapter = new IconAdapter(baseApplication, SmileyParser.getIds(5));
		this.gView5.setAdapter(adapter);
		setGridView(gView5);
	}

	protected void initGridView6() {
		IconAdapter adapter = new IconAdapter(baseApplication, SmileyParser.getIds(6));
		this.gView6.setAdapter(adapter);
		setGridView(gView6);
	}

	protected void initGridView7() {
		IconAdapter adapter = new IconAdapter(baseApplication, SmileyParser.getIds(7));
		this.gView7.setAdapter(adapter);
		setGridView(gView7);
	}

	protected void initGridView8() {
		IconAdapter adapter = new IconAdapter(baseApplication, SmileyParser.getIds(8));
		this.gView8.setAdapter(adapter);
		setGridView(gView8);
	}

	protected void initGridView9() {
		IconAdapter adapter = new IconAdapter(baseApplication, SmileyParser.getIds(9));
		this.gView9.setAdapter(adapter);
		setGridView(gView9);
	}

	/**
	 * Creates the list adapter with a back-reference to this helper. A default (not logged-in)
	 * user gets a covering layout whose tap opens the login screen.
	 */
	public void initXListView() {
		adapter = new ChatRoomAdapter2(baseApplication, mActivity, this, asyncSmallImageLoader, dataListView);
		listView.setAdapter(adapter);
		// The pull-to-refresh header shows the last refresh time stored under this key.
		dataListView.setRefreshTime(PreferenceManager.getRawString("_chat_room_msg_refresh_time"));
		if (mActivity.isDefaultUser()) {
			defaultLayout.setVisibility(View.VISIBLE);
			defaultLayout.setOnClickListener(new View.OnClickListener() { // 跳转到登录页面
				@Override
				public void onClick(View v) {
					startToLogin();
				}
			});
		} else {
			defaultLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Finishes the flows this helper starts. Each request code has its own branch, and the whole
	 * switch is wrapped so a bad result Intent only gets logged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			switch (requestCode) {
			// A successful capture passes the static bitmap to the prettify screen and waits for
			// REQUEST_CODE_CAMERA_PRETTIFY.
			case REQUEST_CODE_CAMERA:// 相机页面结果返回,到美化页面
				if (resultCode == Activity.RESULT_OK) {
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
					Intent intent = new Intent(mActivity, PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_CHAT_ROOM);
					intent.putExtra("fromType", 1);
					mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
				}
				break;
			case REQUEST_CODE_PRETTIFY:// 美化页面结果返回
			case REQUEST_CODE_CAMERA_PRETTIFY:
				if (resultCode == Activity.RESULT_OK) {
					// A status of 1 from the prettify screen means retake: photo state is cleared
					// and the camera opens again. Any other status gives an image path and tag
					// data to upload.
					if (data.getIntExtra("status", 0) == 1) {
						photoTagsData = "";
						photoLocationPath = "";
						sourcePhotoBitmap = null;
						Intent intent = new Intent(mActivity, CameraActivity.class);
						intent.putExtra("FROM_CODE", CameraActivity.FROM_BUS_DETAIL_CHAT_ROOM);
						mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
						mActivity.overridePendingTransition(R.anim.shrink_from_bottom_activity_anim, R.anim.shrink_from_bottom_main_anim);
					} else {
						// 获取传递返回的参数
						photoLocationPath = data.getStringExtra("imagePath");
						photoTagsData = data.getStringExtra("data");
						sourcePhotoBitmap = null;

						// The loading dialog stays up until UpLoadPhotoTask.onPostExecute hides
						// it.
						showHideLoadingDialog(true);
						RealTimeChatRoomHelp.UpLoadPhotoTask upLoadPhotoTask = new RealTimeChatRoomHelp.UpLoadPhotoTask();
						upLoadPhotoTask.executeOnExecutor(TaskExecutors.EXECUTOR);
					}
				} else {
					// A cancelled prettify that came from the camera clears the pending photo
					// state; a cancelled REQUEST_CODE_PRETTIFY keeps it.
					if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
						photoTagsData = "";
						photoLocationPath = "";
						sourcePhotoBitmap = null;
					}
				}
				break;
			case REQUEST_CODE_CHAT_ROOM:
				// After login, the exit message goes out under the cached identity, userInfo is
				// refreshed, and a join message is sent for the new account.
				if (resultCode == Activity.RESULT_OK) {
					defaultLayout.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					// Resetting this makes the next OLD load scroll to the bottom again.
					isFirstGetMessage = true;
					quitChatRoom();
					BaseApplication.lastLocateTime = 0;
					sendJoinChatRoomMsg();
				}
				break;
			case REQUEST_CODE_CHAT_ROOM_RED_PACKAGE:
				// The red packet message is shown and stored locally
				// before it is sent.
				if (resultCode == Activity.RESULT_OK) {
					// The red-packet message is appended to the end and the list jumps to it. It
					// is sent through imClient directly, so SendChatRoomMsgTask's default-user
					// check is not applied.
					showHideMoreLayout(false);
					ChatMessage chatMessage = data.getParcelableExtra("chatMessage");
					list.add(chatMessage);
					adapter.notifyDataSetChanged();
					listView.setSelection(list.size());
					LogUtil.logErrorSimple(TAG, "UserId = " + chatMessage.getUserId() + "    NikeName = " + chatMessage.getNickName() + "     Content" + chatMessage.getContent() + "    ContentType = "
							+ chatMessage.getMsgType() + "    RedType = " + chatMessage.getRedType());
					saveChatRoomMsg2DB(chatMessage);
					imClient.sendMessage(Conversation.ConversationType.CHATROOM, mTargetIds, chatMessage, null, null, sendCallBack, resultCallback);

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
	 * isDestroy is set first so that quitChatRoom leaves the IM room for every user type. The
	 * receiver is unregistered so no NEW loads start after teardown.
	 */
	public void onDestroy() {
		isDestroy = true;
		unregisterMessageReceiver();
		quitChatRoom();
	}

	/**
	 * Keeps the keyboard hidden when the screen comes back, and removes the login cover once the
	 * user is no longer the default user.
	 */
	public void onResume() {
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (!mActivity.isDefaultUser()) {
			defaultLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears leftover photo state before each attempt so an earlier capture cannot be uploaded.
	 * Gagged users get the gag dialog instead of the camera.
	 */
	public void photoOnClick() {
		sourcePhotoBitmap = null;
		photoLocationPath = null;
		photoTagsData = null;
		if (baseApplication.getUserInfo().getGagStatus() == 1) {
			showGagStatusDialog();
		} else {
			Intent intent = new Intent(mActivity, CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_BUS_DETAIL_CHAT_ROOM);
			mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
			mActivity.overridePendingTransition(R.anim.shrink_from_bottom_activity_anim, R.anim.shrink_from_bottom_main_anim);
		}
	}
	
	/**
	 * Sends an OUT message built from the cached userInfo, then refreshes that cache. After a
	 * login, the exit therefore goes out under the previous identity and the next join under the
	 * new one.
	 */
	public void quitChatRoom() {
		ChatMessage mess = new ChatMessage();
		mess.setUserId(userInfo.getUserId());
		mess.setNickName(userInfo.getNickName());
		mess.setLevel(userInfo.getLevel());
		mess.setHeadImg(userInfo.getHeadImg());
		mess.setSex(baseApplication.getUserInfo().getSex());
		mess.setMsgType(MessageType.OUT.getValue());
		mess.setRoomId(mTargetIds);
		mess.setCreateTime(System.currentTimeMillis());
		mess.setUserType(userInfo.getUserType());
		mess.setOptType(this.optType);
		if (baseApplication.userLocation != null) {
			mess.setLat(baseApplication.userLocation.getCurrLat());
			mess.setLng(baseApplication.userLocation.getCurrLng());
			mess.setAddress(baseApplication.userLocation.getCurrAddress());
		} else {
			mess.setLat(0.0);
			mess.setLng(0.0);
			mess.setAddress("");
		}
		
		// Unlike the other builders, the non-route branch here leaves routeName and endStation
		// unset.
		if (optType == 1 && route != null) {
			mess.setRouteCode(route.getCode());
			mess.setGoBackType(route.getGoBackType());
			mess.setRouteName(route.getName());
			mess.setEndStation(route.getEndStation());
		}else {
			mess.setRouteCode(0l);
			mess.setGoBackType(0);
		}
		SendChatRoomMsgTask task = new SendChatRoomMsgTask(mess, userInfo.getUserType());
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
		// The IM room is left during destroy, or at any time for a real account. A default user
		// who has just logged in stays in the room so the rejoin can follow.
		if (isDestroy || ThirdPartyPlatform.DEFAULT_USER.getCode() != userInfo.getUserType()) {
			imClient.quitChatRoom(mTargetIds, new RongIMClient.OperationCallback() {
				@Override
				public void onSuccess() {
					LogUtil.logErrorSimple(TAG, "退出聊天室");
				}
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					LogUtil.logInfo(TAG, "退出聊天室失败===" + errorCode.getValue());
				}
			});
		}
		// Refresh comes last so the OUT message above still carries the identity it had before.
		userInfo = baseApplication.getUserInfo();
	}
	/**
	 * @description 注册聊天室消息广播
	 */
	public void registerMessageReceiver() {
		// Unregistering first means repeated calls never leave two receivers bound to the same
		// action.
		unregisterMessageReceiver();
		if (mMessageReceiver == null) {
			mMessageReceiver = new RealTimeChatRoomHelp.MessageReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.setPriority(1000);
			filter.addAction("com.bravavex.app.CHATROOM_MESSAGE_RECEIVED_ACTION");
			// On API 33 and later the receiver is registered as not exported. Older versions
			// require senders to hold AppConfig.MESSAGE_PERMISSION instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mActivity.registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mActivity.registerReceiver(mMessageReceiver, filter, AppConfig.MESSAGE_PERMISSION, null);
			}
		}
	}

	/**
	 * Affects only messages built after this call; messages already sent keep their route fields.
	 */
	public void resetRouteDetail(RouteDetail route) {
		this.route = route;
	}

	/**
	 * Stamps a caller-supplied message as a RED_RECEIVE from the current user, with room, user
	 * type and route fields. It then appends it locally, sends it through imClient and saves it to
	 * the DB. A null message does nothing.
	 */
	public void sendHasRedpack(ChatMessage msg) {
		if (msg != null) {
			msg.setUserId(baseApplication.getUserInfo().getUserId());
			msg.setNickName(baseApplication.getUserInfo().getNickName());
			msg.setHeadImg(baseApplication.getUserInfo().getHeadImg());
			msg.setLevel(baseApplication.getUserInfo().getLevel());
			msg.setSex(baseApplication.getUserInfo().getSex());
			msg.setMsgType(MessageType.RED_RECEIVE.getValue());
			msg.setRoomId(mTargetIds);
			msg.setUserType(baseApplication.getUserInfo().getUserType());
			msg.setOptType(this.optType);
			if (optType == 1 && route != null) {
				msg.setRouteCode(route.getCode());
				msg.setGoBackType(route.getGoBackType());
				msg.setRouteName(route.getName());
				msg.setEndStation(route.getEndStation());
			}else {
				msg.setRouteCode(0l);
				msg.setGoBackType(0);
				msg.setRouteName("");
				msg.setEndStation("");
			}
			// Selecting list.size() scrolls to the new last row.
			list.add(msg);
			adapter.notifyDataSetChanged();
			listView.setSelection(list.size());
			imClient.sendMessage(Conversation.ConversationType.CHATROOM, mTargetIds, msg, null, null, sendCallBack, resultCallback);
			saveChatRoomMsg2DB(msg);
		}
	}

	/**
	 * Shows or hides the input bar found in rootView; nothing happens if that view was not found.
	 */
	public void setBottomLayoutShow(boolean isShow) {
		if (chatBottomLayout != null) {
			if (isShow) {
				chatBottomLayout.setVisibility(View.VISIBLE);
			} else {
				chatBottomLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets the emoji grid to 7 columns with 1 px spacing and full-parent size, and adds it to
	 * grids. The pager adapter is built from that list.
	 */
	protected void setGridView(GridView v) {
		v.setNumColumns(7);
		v.setHorizontalSpacing(1);
		v.setVerticalSpacing(1);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		v.setGravity(Gravity.CENTER);
		this.grids.add(v);
	}

	/**
	 * Wires pull-to-refresh to OLD loads, the input field to closing the panels, each emoji grid
	 * to its group number, the two panel toggles, send, photo and red-packet.
	 */
	protected void setListener() {
		dataListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				AddItemToContainer(LoadDirection.OLD);
			}
		});

		// Focus on the input closes both panels, the same as a tap through contentOnClick.
		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showHideExpressionLayout(false);
					showHideMoreLayout(false);
				}
			}
		});

		mEditTextContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentOnClick();
			}
		});

		// The watcher has no behaviour in any of its callbacks.
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The group number given to expressionImageOnItemClick must match the group loaded by the
		// matching initGridViewN, or a tap would insert another group's token.
		gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				expressionImageOnItemClick(1, arg2);
			}
		});
		gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				expressionImageOnItemClick(2, arg2);
			}
		});
		gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				expressionImageOnItemClick(3, arg2);
			}
		});
		gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				expressionImageOnItemClick(4, arg2);
			}
		});
		gView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				expressionImageOnItemClick(5, arg2);
			}
		});
		gView6.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				expressionImageOnItemClick(6, arg2);
			}
		});
		gView7.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				expressionImageOnItemClick(7, arg2);
			}
		});
		gView8.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				expressionImageOnItemClick(8, arg2);
			}
		});
		gView9.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				expressionImageOnItemClick(9, arg2);
			}
		});
		gView10.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				expressionImageOnItemClick(10, arg2);
			}
		});

		mChooseExpressionImageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ns decides open or close: opening shows emoji, shuts the "more" panel and hides
				// the keyboard; closing shuts both panels.
				if (ns == 0) {
					showHideExpressionLayout(true);
					showHideMoreLayout(false);
					hideSoftInputFromWindow(null);
				} else {
					showHideExpressionLayout(false);
					showHideMoreLayout(false);
				}
			}
		});

		// 发送消息
		this.mBtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendOnClick(MessageType.TXT.getValue());
			}
		});

		// Same toggle pattern for the photo/red-packet panel, driven by nm.
		choosePhotoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nm == 0) {
					RealTimeChatRoomHelp.this.showHideMoreLayout(true);
					RealTimeChatRoomHelp.this.showHideExpressionLayout(false);
					RealTimeChatRoomHelp.this.hideSoftInputFromWindow(null);
				} else {
					RealTimeChatRoomHelp.this.showHideMoreLayout(false);
					RealTimeChatRoomHelp.this.showHideExpressionLayout(false);
				}
			}
		});

		photoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RealTimeChatRoomHelp.this.photoOnClick();
			}
		});

		redpayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RealTimeChatRoomHelp.this.sendRedPayClick();
			}
		});

	}

	/**
	 * Users picked for @-mention in the current draft. sendOnClick and the blocked-send paths
	 * clear it, and isShowAt removes entries whose mention text has been deleted.
	 */
	private final List<ChatMessage> atUserInfoList = new ArrayList<ChatMessage>();

	/**
	 * 在聊天室@对应的用户
	 */
	public void setUserAt(ChatMessage chatMessage) {
		// Needs a message with both nickname and user ID; anything else is ignored.
		if (chatMessage != null && !StringUtils.isEmpty(chatMessage.getNickName()) && !StringUtils.isEmpty(chatMessage.getUserId())) {
			// A user whose "@nick" is already in the text is not added again.
			if (!isShowAt(chatMessage, mEditTextContent.getText().toString())) {
				atUserInfoList.add(chatMessage);
				String at = "@" + chatMessage.getNickName() + " ";
				SpannableString atString = new SpannableString(at);
				// The span bitmap is as wide as the measured text, so the drawn chip takes about
				// the width the plain text would.
				int txtW = (int) mEditTextContent.getPaint().measureText(at);// 测算EditText的字体的大小宽度，进行图片的匹配
				Bitmap bitmap = createBitmap(mActivity, at, txtW);
				// The span covers "@nick " with a drawn bitmap of the same text, but the
				// underlying characters stay. getTxtResource and isShowAt can therefore still find
				// "@nick" in the input.
				ImageSpan atImg = new ImageSpan(mActivity, bitmap);
				atString.setSpan(atImg, 0, at.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 插入图片的相应位置
				mEditTextContent.append(atString);
				mEditTextContent.append(" ");
				mEditTextContent.requestFocus();
			}
		}
	}
	/**
	 * Moves the view only vertically, from 0 to toHeight. Its duration comes from
	 * getShowAnimationDuration(fromHeight), so a longer distance gives a longer animation.
	 */
	private Animation createTranslateAnim(int fromHeight, int itemHeight, int toHeight) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, toHeight);
		translateAnimation.setDuration(getShowAnimationDuration(fromHeight));
		translateAnimation.setFillAfter(true);
		translateAnimation.setFillEnabled(true);
		return translateAnimation;
	}
	
	/**
	 * Draws msg onto a bitmap shaped like a tag, using the same text size as the input field
	 * (text_size6 for show type 1, else text_size5).
	 */
	public static Bitmap createBitmap(final Context context, String msg, int imgWidth) {
		float tSize = context.getResources().getDimension(R.dimen.text_size5);
		if (DataCacheUtil.getTxtShowType(context) == 1) {
			tSize = context.getResources().getDimension(R.dimen.text_size6);
		}
		int margin = 5;
		int size = (int) tSize;
		size += margin * 2;
		// Example: a text size of 30 px and a measured width of 120 px give a 130 by 40 bitmap,
		// with 5 px margin on each side of both axes.
		Bitmap bitmap = Bitmap.createBitmap(imgWidth + margin * 2, size, Bitmap.Config.ARGB_8888);
		Canvas can = new Canvas(bitmap);
		can.drawColor(ContextCompat.getColor(context, R.color.listview_bg_day));
		Paint paint = new Paint();
		paint.setTextSize(tSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;// 计算文字高度
		// Centres the glyph box vertically. With ascent -28, descent 7, leading 0 and size 40,
		// textHeight is 35 and the baseline is (40 - 35) / 2 + 28 + 5 = 35.5.
		float textBaseY = (size - textHeight) / 2 + (fm.leading - fm.ascent) + margin;// 计算文字baseLine
		paint.setColor(ContextCompat.getColor(context, R.color.color6));
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		paint.setFilterBitmap(true);
		can.drawText(msg, margin * 2, textBaseY, paint);// 绘制文字
		// save() and restore() are called as a pair with no drawing between them, so the canvas
		// state is left as it was.
		can.save(Canvas.ALL_SAVE_FLAG);// 保存
		can.restore();// 恢复
		return bitmap;
	}

	// 更新消息状态的回调
	ResultListener<List<ChatUpDataMessage>> loadStatCallBackListener = new ResultListener<List<ChatUpDataMessage>>() {
		@Override
		public void onResult(int failCount, int successCount, List<ChatUpDataMessage> result) {
			// Passed to adapter.addItemToLast; whatever status records come back are merged into
			// the in-memory list.
			updataChatMessageStat(result);
		}
	};

	/**
	 * For each status record, copies nickname, head image and on-bus fields onto every list
	 * message with the same ID. IDs not in the list are ignored. It does not notify the adapter.
	 */
	final void updataChatMessageStat(List<ChatUpDataMessage> mess) {
		// Nothing happens when either side is empty.
		if (!CollectionUtils.isAnyEmpty(list, mess)) {
			LogUtil.logErrorSimple(TAG, "   更新消息状态");
			for (ChatUpDataMessage chatUpData : mess) {
				for (ChatMessage chatMsg : list) {
					if (chatUpData.getId().equals(chatMsg.getId())) {
						chatMsg.setNickName(chatUpData.getNickName());
						chatMsg.setHeadImg(chatUpData.getHeadImg());
						chatMsg.setUpStatus(chatUpData.getUpStatus());
						chatMsg.setUpLineName(chatUpData.getUpLineName());
						chatMsg.setUpLineEndStation(chatUpData.getUpLineEndStation());
					}
				}
			}
		}
	}
	
	/**
	 * Uploads the bitmap under imageId for the current user. Any exception is logged and turned
	 * into false, so callers only see success or failure.
	 */
	final boolean uploadImage(Bitmap bit) {
		boolean result = false;
		try {
			result = getFileServer().uploadImage(baseApplication.getUserInfo().getUserId(), imageId, bit, ResourceType.IMAGE_TALK, null);
			LogUtil.logInfo(TAG, "上传图片完成 " + result);
		} catch (Exception e) {
			result = false;
			LogUtil.logError(TAG, "", e);
		}
		return result;
	}

	/**
	 * Re-reads the on-bus state from routeHelp and writes it onto every message from the current
	 * user, then refreshes the list. The state is 0 with empty fields when not riding in the
	 * current city.
	 */
	public void upCar() {
		int upStatus = 0;
		String userId = baseApplication.getUserInfo().getUserId();
		String upLineName = "";
		String upLineEndStation = "";
		Long upLineCode = null;
		if (routeHelp != null && routeHelp.isCurrCityUpStatus()) {
			upStatus = 1;
			RouteDetail route = routeHelp.getCurrUpRoute();
			if (route != null) {
				upLineName = route.getName();
				upLineCode = route.getCode();
				upLineEndStation = route.getEndStation();
			}
		}
		for (ChatMessage mess : list) {
			if (userId.equals(mess.getUserId())) {
				mess.setUpStatus(upStatus);
				mess.setUpLineName(upLineName);
				mess.setUpLineEndStation(upLineEndStation);
				mess.setUpLineCode(upLineCode);
			}
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Joins the IM room. Only after a successful join is the IN message sent, so other members are
	 * told only once the join has worked.
	 */
	private void toChatRoomClick() {
		imClient.joinChatRoom(mTargetIds, -1, new RongIMClient.OperationCallback() {
			@Override
			public void onSuccess() {
				LogUtil.logErrorSimple(TAG, "加入聊天室");
				sendJoinChatRoomMsg();
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				LogUtil.logInfo(TAG, "加入聊天室失败===" + errorCode.getValue());
			}
		});
	}

	/**
	 * Queue for floating head cards. startChatRoomSHowThread adds to it and removes from it on
	 * background threads.
	 */
	final List<ChatMessage> showList = new ArrayList<ChatMessage>();
	/**
	 * Time of the last card shown. A new card is released only when more than showTime has passed
	 * since then.
	 */
	long currShowTime;
	/**
	 * Starts at 200 but the constructor replaces it with 50 dp in pixels. It is the unit that
	 * getShowAnimationDuration divides by.
	 */
	private int itemHeight = 200;
	/**
	 * Base card animation time per item height, and also the minimum gap between two released
	 * cards.
	 */
	long showTime = 2500l;
	long showCoinTime = 3000l;
	/**
	 * Maximum nickname and riding-text length, measured with StringUtils.getLength, before ".." is
	 * added.
	 */
	private int nickNameLen = 12;
	final List<ChatMessage> showCoinList = new ArrayList<ChatMessage>();
	long currCoinShowTime;
	/**
	 * The most recent join message; both display threads queue it.
	 */
	ChatMessage comeMessage;
	MyCoinHandler coinHandler;
	MyHandler showHandler;

	/**
	 * Delivers head-card messages to showDangMu on the handler's looper. The weak reference means
	 * a pending message does not keep a discarded helper alive; messages for a collected helper
	 * are dropped.
	 */
	static class MyHandler extends Handler {
		private final WeakReference<RealTimeChatRoomHelp> mActivity;

		public MyHandler(RealTimeChatRoomHelp activity) {
			mActivity = new WeakReference<RealTimeChatRoomHelp>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			RealTimeChatRoomHelp kc = mActivity.get();
			if (kc != null) {
				kc.showDangMu(((ChatMessage) msg.obj));
			}
		}
	}

	/**
	 * Same pattern as MyHandler, but routes reward messages to showCoin.
	 */
	static class MyCoinHandler extends Handler {
		private final WeakReference<RealTimeChatRoomHelp> mActivity;

		public MyCoinHandler(RealTimeChatRoomHelp activity) {
			mActivity = new WeakReference<RealTimeChatRoomHelp>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			RealTimeChatRoomHelp kc = mActivity.get();
			if (kc != null) {
				kc.showCoin(((ChatMessage) msg.obj));
			}
		}
	}

	// 先减速后加速的插值器
	class DecelerateAccelerateInterpolator implements Interpolator {
		/**
		 * Maps time on a tan curve, so the motion is fast at the ends and slow in the middle.
		 * Input 0 gives tan(-π/4)/2 + 0.5 = 0, 0.5 gives 0.5 and 1 gives 1. The slope is about
		 * 1.57 at the ends and 0.79 at the midpoint.
		 */
		@Override
		public float getInterpolation(float input) {
			return (float) (Math.tan((input * 2 - 1) / 4 * Math.PI) / 2.0f + 0.5f);
		}
	}

	// 起个线程，依次显示
	final void startChatRoomSHowThread() {
		// Each call queues comeMessage once and releases at most one card. If the last card was
		// shown less than showTime ago, the queued message waits for a later call.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (containerVG != null) {
						// contains() relies on ChatMessage equality, so the same join message is
						// not queued twice.
						if (!showList.contains(comeMessage)) {
							showList.add(comeMessage);
						}
						long nowTime = System.currentTimeMillis();
						long tTime = currShowTime + showTime;
						// Example: the last card was at 10,000 ms. A call at 11,000 sees 11,000 <
						// 12,500 and releases nothing; a call at 13,000 releases the head of the
						// queue and records 13,000.
						if (nowTime > tTime && showList.size() > 0) {
							currShowTime = nowTime;
							ChatMessage mess = showList.remove(0);
							// Only USER_IN_BUS messages become cards; any other type taken from
							// the queue is dropped without being shown.
							if(mess.getMsgType().intValue() == MessageType.USER_IN_BUS.getValue()){//只有乘车中的才能走此动画
								android.os.Message msg = showHandler.obtainMessage();
								msg.obj = mess;
								showHandler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		}).start();
	}

	// 起个线程，依次显示
	final void startChatRoomCoinSHowThread() {
		// Reward version of the card thread. The gap is showCoinTime (3000 ms), there is no
		// container check, and every released message is shown whatever its type.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!showCoinList.contains(comeMessage)) {
						showCoinList.add(comeMessage);
					}
					long nowTime = System.currentTimeMillis();
					long tTime = currCoinShowTime + showCoinTime;
					// The queue head is removed only when the gap has passed; otherwise it stays
					// for a later call.
					if (nowTime > tTime && showCoinList.size() > 0) {
						currCoinShowTime = nowTime;
						android.os.Message msg = coinHandler.obtainMessage();
						msg.obj = showCoinList.remove(0);
						coinHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		}).start();
	}

	// 上传图片task
	class UpLoadPhotoTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask guarantees that the
		 * second runs after the first.
		 */
		boolean isSuccess;

		/**
		 * A non-empty photo path is decoded into the static bitmap and uploaded. With no path, the
		 * bitmap already handed over by setSourcePhotoBitmap is uploaded if there is one.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// With no path and no bitmap, isSuccess stays false and onPostExecute shows the
				// failure toast.
				if (!StringUtils.isEmpty(photoLocationPath)) {
					sourcePhotoBitmap = BitmapFactory.decodeFile(photoLocationPath);
				}
				if (null != sourcePhotoBitmap) {
					isSuccess = uploadImage(sourcePhotoBitmap);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On success the IMAGE send runs through sendOnClick, so the gag, connection checks
			// and imageId check still apply after the upload.
			try {
				showHideLoadingDialog(false);
				if (isSuccess) {
					RealTimeChatRoomHelp.this.sendOnClick(MessageType.IMAGE.getValue());
				} else {
					show("上传失败");
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}

	// 加载聊天消息task
	public class ChatRoomTask extends AsyncTask<Void, Void, ResultVO<List<ChatMessage>>> {
		/**
		 * Snapshot of the load request; the bounds are fixed when the task is built, not when it
		 * runs.
		 */
		final public LoadDirection searchType;
		final public Long maxBehotTime;
		final public String targetId;

		/**
		 * Must be built on the thread that owns list, because a NEW load reads list's first
		 * element here.
		 */
		ChatRoomTask(final LoadDirection searchType, final String targetId) {
			this.searchType = searchType;
			this.targetId = targetId;
			// OLD loads ask for messages up to the current time. NEW loads use the sortVal of the
			// first message in list, or the current time when list is empty.
			if (LoadDirection.OLD.equals(searchType)) {
				maxBehotTime = System.currentTimeMillis();
			} else {
				maxBehotTime = !CollectionUtils.isEmpty(list) ? list.get(0).getSortVal() : System.currentTimeMillis();
			}
		}

		/**
		 * Tries the DB first. An empty DB page goes to the server, and so does a short DB page
		 * read while isDBSearch is set. Exceptions are logged and the task returns null or the
		 * last page fetched.
		 */
		@Override
		protected ResultVO<List<ChatMessage>> doInBackground(Void... params) {
			ResultVO<List<ChatMessage>> vo = null;
			try {
				// getChatList4DB always returns a non-null holder, so the else branch is reached
				// only when its result list is empty.
				vo = getChatList4DB(maxBehotTime, searchType, targetId);
				if (vo != null && !CollectionUtils.isEmpty(vo.getResult())) {
					// Example: pageSize 20 and 12 rows in the DB means the server is asked; a full
					// 20-row DB page is shown without a server call.
					if (isDBSearch && vo.getResult().size() < pageSize) {
						vo = getChatList4Server(maxBehotTime, searchType, targetId);
					}
				} else {
					vo = getChatList4Server(maxBehotTime, searchType, targetId);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return vo;
		}

		/**
		 * Runs on the UI thread. It resets flags on rows already shown, merges the new page into
		 * the adapter, scrolls as needed and ends the refresh animation for OLD loads.
		 */
		@Override
		protected void onPostExecute(ResultVO<List<ChatMessage>> vo) {
			super.onPostExecute(vo);
			try {
				// The reset reads the adapter's own list, not the helper's list field.
				List<ChatMessage> adapterList = RealTimeChatRoomHelp.this.adapter.getList();
				// Before an OLD page is merged, every shown row loses its remark. The current
				// user's non-OUT rows also lose their on-bus state, which is rebuilt from fresh
				// data.
				if (LoadDirection.OLD.equals(searchType) && !CollectionUtils.isEmpty(adapterList)) {
					for (ChatMessage chatMessage : adapterList) {
						chatMessage.setRemark("");
						if (MessageType.OUT.getValue() != chatMessage.getMsgType() && baseApplication.getUserInfo().getUserId().equals(chatMessage.getUserId())) {
							chatMessage.setUpStatus(0);
							chatMessage.setUpLineName("");
							chatMessage.setUpLineEndStation("");
						}
					}
				}
				if (vo != null && !CollectionUtils.isEmpty(vo.getResult())) {
					// 有数据，刷新
					boolean isShowBottom = true;
					// The status callback lets the adapter push later status records back through
					// updataChatMessageStat.
					RealTimeChatRoomHelp.this.adapter.addItemToLast(vo.getResult(), vo.getResp_msg(), searchType, true, loadStatCallBackListener);
					if (LoadDirection.OLD.equals(this.searchType)) {
						if (isFirstGetMessage) {
							isShowBottom = true;
							isFirstGetMessage = false;
						} else {
							// After the first OLD load, a later one scrolls to the bottom only if
							// the user is within 5 rows of it. Example: 60 rows with the last
							// visible at 56 gives 3, so it scrolls; at 40 it gives 19 and the
							// position is kept.
							if (((listView.getCount() - 1) - listView.getLastVisiblePosition()) <= 5) {
								isShowBottom = true;
							} else {
								isShowBottom = false;
							}
						}
					}
					if (isShowBottom) {
						listView.setSelection(listView.getCount() - 1);
					}
				}
				// The refresh header is closed for every OLD load, even when the page was empty or
				// null.
				if (LoadDirection.OLD.equals(searchType)) {
					dataListView.onRefreshComplete(0);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}

	// 发送消息task
	class SendChatRoomMsgTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The message to send, fixed at construction.
		 */
		final ChatMessage msg;
		boolean isSendMsg;

		/**
		 * Only non-default users get isSendMsg; for default users the task only refreshes the
		 * list.
		 */
		SendChatRoomMsgTask(final ChatMessage msg, final int userType) {
			this.msg = msg;
			if (userType != ThirdPartyPlatform.DEFAULT_USER.getCode()) {
				isSendMsg = true;
			}
		}

		/**
		 * The IM send call is made on a background thread; its outcome arrives in sendCallBack and
		 * resultCallback, which only log it.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (isSendMsg) {
					imClient.sendMessage(Conversation.ConversationType.CHATROOM, mTargetIds, msg, null, null, sendCallBack, resultCallback);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}

	/**
	 * Holds a strong reference to the helper, so the helper stays reachable until
	 * unregisterMessageReceiver runs.
	 */
	private static class MessageReceiver extends BroadcastReceiver {
		final RealTimeChatRoomHelp c;

		public MessageReceiver(RealTimeChatRoomHelp c) {
			this.c = c;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Each broadcast triggers a NEW load once the list and adapter exist.
				if (c.list != null && c.adapter != null) {
					c.AddItemToContainer(LoadDirection.NEW);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}

	// 发送成功后的回调函数
	RongIMClient.SendMessageCallback sendCallBack = new RongIMClient.SendMessageCallback() {
		// Logs send outcomes only; no UI or list state changes on success or error.
		@Override
		public void onSuccess(Integer message) {
			LogUtil.logErrorSimple(TAG, "发送成功=====" + message);
		}

		@Override
		public void onError(Integer message, RongIMClient.ErrorCode errorCode) {
			LogUtil.logInfo(TAG, "发送信息错误=======" + errorCode.getValue());
		}
	};

	// 发送成功后的回调函数
	RongIMClient.ResultCallback<Message> resultCallback = new RongIMClient.ResultCallback<Message>() {
		// Second send callback; it also only logs, so a failed send is never shown to the user.
		@Override
		public void onSuccess(Message message) {
			LogUtil.logInfo(TAG, "发送成功=====" + message);
		}

		@Override
		public void onError(RongIMClient.ErrorCode errorCode) {
			LogUtil.logInfo(TAG, "发送信息错误===>" + errorCode.getValue());
		}
	};
}
