package com.bravavex.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bravavex.app.R;
import com.bravavex.app.adapter.chat.RecentChatAdapter;
import com.bravavex.app.adapter.leftmenu.LeftMenuAdapter;
import com.bravavex.app.adapter.friend.DynamicAdapter;
import com.bravavex.app.enums.common.ItemType;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserReadStat;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.chat.GetRecentChatUserTask;
import com.bravavex.app.task.stat.UserReadStatTask;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.service.misc.VisitorListView;
import com.bravavex.app.sliding.SlidingMenu;
import com.bravavex.app.ui.base.BaseSlidingFragmentActivity;
import com.bravavex.app.ui.friend.FriendMainActivity1;
import com.bravavex.app.ui.more.HotSharesActivity1;
import com.bravavex.app.ui.photo.PhotoShowActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.metro.RouteSetMetroActivity;
import com.bravavex.app.ui.usermain.CorrelationWithMeActivity1;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.view.leftmenu.ServiceAdviceFragment;
import com.bravavex.app.view.leftmenu.needhelp.LoveNeedHelpFragment1;
import com.bravavex.app.view.leftmenu.routecondition.RouteConditionFragment1;
import com.bravavex.app.view.messagecenter.FeedMessageFragment1;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseSlidingFragmentActivity implements TaskCompleteListener {

	private static final String TAG = "MainActivity";

	public static final int REQ_CODE_COMMENT = 2;
	
	public static final String BEFORE_ITEM_TYPE_KEY = "BEFORE_ITEM_TYPE";
	
	public static Activity mInstance;
	
	//  START:调用各功能界面跳转的requestCode START//
	/*登录标识*/
	public static final int REQ_CODE_LOGIN_MAIN_USER_MAIN = 31;
	public static final int REQ_CODE_LOGIN_MAIN_FRIEND_LIST = 32;
	public static final int REQ_CODE_LOGIN_MAIN_CONTACT_LIST = 33;
	public static final int REQ_CODE_LOGIN_MAIN_FRIEND_DETAIL = 34;
	
	/*相机*/
	public static final int REQ_CODE_CAMERA = 10;
	public static final int REQ_CODE_CAMERA_REPORT = 23;
	
	/*用户中心*/
	public static final int REQ_CODE_USER_MAIN = 15;
	
	/*到站提醒*/
	public static final int REQ_CODE_REPORT_POLICE = 22;
	
	/*聊天*/
	public static final int REQ_CODE_CHAT_MSG = 12;
	
	/*好友*/
	public static final int REQ_CODE_FRIEND_LIST = 19;
	public static final int REQ_CODE_FRIEND_DETAIL = 13;
	
	/*空间访客*/
	public static final int REQ_CODE_VISITOR = 14;
	
	/*系统设置*/
	public static final int REQ_CODE_SETUP = 11;
	
	/*联系人*/
	public static final int REQ_CODE_CONTACT_LIST = 16;
	
	/*主界面*/
	public static final int PAGE_OPEN_TYPE_PUBLISH = 1;
	public static int beforeItemType = ItemType.NEW_PUBLISH.getValue();
	protected static String KEY_BEFORE_ITEM_TYPE = "beforeItemType"; //界面跳转前点击的菜单项类型
	public static String PAGE_OPEN_TYPE_KEY = "pageOpenType";  //1：热线信息页面发表帖子；2：实时路况或服务建议页面发帖
	
	/*今日热聊*/
	public static final int REQ_CODE_HOT_SHARE = 21;
	
	/*发现*/
	public static final int REQ_CODE_PUBLISH_MAIN = 3;   //热线资讯
	public static final int REQ_CODE_PUBLISH_HELP = 4;   //爱心互助
	public static final int REQ_CODE_PUBLISH_SERVER = 5; //服务建议
	public static final int REQ_CODE_PUBLISH_REALTIME = 6; //实时路况
	public static final int REQ_CODE_PUBLISH_HOTSHARE = 7; //今日热聊
	public static final int REQ_CODE_PUBLISH_REPORT_POLICE = 8; //到站提醒
	
	public static final int REQ_CODE_NEW_YEAR = 17; //新春活动
	
	public static final int REQ_CODE_MORE = 20;   //更多
	public static final int REQ_CODE_NEW_NOTICE = 18; //消息通知
	
	//发表动态
	public static final int REQ_CODE_LOGIN_FEED_PUBLISH_TXT = 41;
	public static final int REQ_CODE_LOGIN_FEED_PUBLISH_CAMERA = 42;
	public static final int REQ_CODE_LOGIN_FEED_CONTACT_LIST = 43;
	public static final int REQ_CODE_LOGIN_FEED_COMMENT = 44;
	public static final int REQ_CODE_LOGIN_FEED_SHARE = 45;
	public static final int REQ_CODE_LOGIN_FEED_PRAISE = 46;
	//  END:调用各功能界面跳转的requestCode END//
	
	private SlidingMenu slidingMenu;
	
	private ListView menuListView;
    
	private LeftMenuAdapter menuLeftAdapter;
	
	private ListView mMsgListView;  //最近联系人列表
	
	private ImageView activeRefreshImg;  //刷新按钮
	
	private PublishResultReceiver postPublishReceiver; //发贴完成通知
	
	private StationNoticeReceiver stationNoticeReceiver; //到站通知
	
	private UserDownReceiver userDownReceiver; //下车广播
	
	private RecentChatAdapter mRecentChatUserListAdapter;
	
	private VisitorListView visitorService;
	
	private LinearLayout leftVisitorParentLayout,leftVisitorLayout;
	
	public int pageOpenType = 0;
	
	private int userUpOptType = 0; //用户进入前的操作类型: 0：初始进入   1：上车扫描  2：到站提醒   3：用户反馈  4: 路线刷新
	
	protected List<RecentChat> mRecentChatList = new ArrayList<RecentChat>(); //最近会话列表
	
	protected GetRecentChatUserTask mGetRecentChatUserTask;
	
	protected AsyncTaskManager mAsyncTaskManager;
	
	private boolean bfIsDefaultUser = true;
	
	private DynamicAdapter userDynamicAdapter;
	
	private int fromType = 0; //进入方式: 0：默认方式  1：快速上车方式
	
	@SuppressLint("HandlerLeak") 
	protected Handler mHandler = new MessageHandler(this);
	
	//用户未读消息加载监听
	private ResultCallback<List<UserReadStat>> loadUserNotReadCountListener 
			= new UserNotReadCountListener(this);
	
	/** 实时路况 */
	RouteConditionFragment1 mRouteConditionFragment;
	/** 服务建议 */
	ServiceAdviceFragment mServiceAdviceFragment;
	/**  我要求助 */
	LoveNeedHelpFragment1 mNeedHelpFragment;
	/**  最新发布 */
	FeedMessageFragment1 feedMessageFragment;
	
	private void changeContent(Fragment fragment) {
		getSupportFragmentManager().popBackStack();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.id_content, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
		showContent();
	}
	
	//动态加载fragment
	final void initContent(){
		getSupportFragmentManager().popBackStack();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if(beforeItemType == ItemType.NEW_PUBLISH.getValue()){
			feedMessageFragment = new FeedMessageFragment1(baseApplication, this, this);
			transaction.addToBackStack(null);
			transaction.add(R.id.id_content,feedMessageFragment);
		}else if(beforeItemType == ItemType.NEED_HELP.getValue()){
			mNeedHelpFragment = new LoveNeedHelpFragment1(baseApplication, this, this);
			transaction.addToBackStack(null);
			transaction.add(R.id.id_content,mNeedHelpFragment);
		}else{
			feedMessageFragment = new FeedMessageFragment1(baseApplication, this, this);
			transaction.addToBackStack(null);
			transaction.add(R.id.id_content,feedMessageFragment);
		}
		transaction.commit();
	}

	//初始化滑动菜单 
	private void initSlidingMenu() {
		slidingMenu = getSlidingMenu();
		slidingMenu.setMenuWidth(-1);
	}

	private void findViewById() {
		menuListView = (ListView) findViewById(R.id.menu_left_lv);
		mMsgListView = (ListView) findViewById(R.id.menu_left_msg_lv);
		leftVisitorLayout = (LinearLayout) findViewById(R.id.id_left_visitor_layout);
		leftVisitorParentLayout = (LinearLayout) findViewById(R.id.id_left_visitor_parent_layout);
		activeRefreshImg = (ImageView) findViewById(R.id.id_left_active_refresh_img);
	}

	private void setListener() {
	
		activeRefreshImg.setOnClickListener(new ActiveRefreshClickListener(this));
		
	}

	private void init() {
		mInstance = this;
		
		// 注册广播
		registerMyReceiver();
		
		userUpOptType = this.getIntent().getIntExtra("userUpOptType", 0);
		pageOpenType = this.getIntent().getIntExtra(PAGE_OPEN_TYPE_KEY, 0);
		fromType = this.getIntent().getIntExtra("fromType", 0);
		bfIsDefaultUser = isDefaultUser();
		
		new Thread(new InitRunnable(this)).run();
	}
	
	//初始化概括信息
	final void loadUserInfo(){
		if(!isDefaultUser()){
			initVisitor();    //初始化用户积分等信息
			initUserNotReadCountStat(); //初始化用户未读信息统计
			initUserDynamic(); //初始化用户动态信息
		}
	}
	
	//消息初始化加载
	final void showUserUpMsg(){
		if(userUpOptType > 0 && beforeItemType == ItemType.NEW_PUBLISH.getValue() && feedMessageFragment != null){
			feedMessageFragment.setRouteIndex(userUpOptType);
		}
	}


	/********************************************************************************************************************
	 ************************************************** 事件处理[start] *****************************************************
	 ********************************************************************************************************************/
	/** 菜单点击  */
	public void menuLeftOnChange(int itemType) {
		
		if(beforeItemType == itemType && beforeItemType != ItemType.USER_MAIN.getValue() 
				&& beforeItemType != ItemType.NEWS_NOTICE.getValue() && beforeItemType != ItemType.CONTACT.getValue() && beforeItemType != ItemType.MY_FRIEND.getValue()){
			//点击同一导航按钮
			showContent();
		}else if(ItemType.USER_MAIN.getValue() == itemType){
			//个人中心
			startUserMainPage();
		}else if(ItemType.MY_FRIEND.getValue() == itemType){
			//好友
			startFriendListPage();
		}else if(ItemType.CONTACT.getValue() == itemType){
			//联系人
			startContactListPage();
		}else if(ItemType.HOT_SHARE.getValue() == itemType){
			//今日热聊
			Intent it = new Intent(this, HotSharesActivity1.class);
			this.startActivityForResult(it, REQ_CODE_HOT_SHARE);
		}else if(ItemType.MORE.getValue() == itemType){
			//更多
			Intent it = new Intent(this, IndexMoreActivity2.class);
			this.startActivityForResult(it, REQ_CODE_MORE);
		}else if(ItemType.NEED_HELP.getValue() == itemType){
			//我要求助
			mNeedHelpFragment = new LoveNeedHelpFragment1(baseApplication, this, this);
			changeContent(mNeedHelpFragment);
			beforeItemType = itemType;
		}else if(ItemType.SERVICE_ADVICE.getValue() == itemType){
			//服务建议
			mServiceAdviceFragment = new ServiceAdviceFragment(baseApplication, this, this);
			changeContent(mServiceAdviceFragment);
			beforeItemType = itemType;
		}else if(ItemType.REALTIME_TRAFFIC.getValue() == itemType){
			//实时路况
			mRouteConditionFragment = new RouteConditionFragment1();
			changeContent(mRouteConditionFragment);
			beforeItemType = itemType;
		}else{
			//加载新内容
			feedMessageFragment = new FeedMessageFragment1(baseApplication, this, this);
			changeContent(feedMessageFragment);
			beforeItemType = itemType;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.debug(TAG, "onActivityResult  requestCode = " + requestCode + "  resultCode = " + resultCode);
		
		if (resultCode == Activity.RESULT_OK) {
			try{
				/*动态评论*/
				if(requestCode == REQ_CODE_COMMENT){
					commentResultExecute(data);
				}else if(requestCode  == REQ_CODE_CAMERA){
					// 显示结果图片
					Intent it = new Intent(this, PhotoShowActivity.class);
					it.putExtra("FROM_CODE", 0);
					startActivity(it);
					finish();
				}else if(requestCode == REQ_CODE_CHAT_MSG){
					// 删除选中项
					Bundle var = data.getExtras();
					int position = var.getInt("leftMsgPosition");
					baseApplication.unreadCountByUser.remove(mRecentChatList.get(position));
					mRecentChatList.remove(position);
					if(mRecentChatUserListAdapter != null){
						mRecentChatUserListAdapter.notifyDataSetChanged();
					}
				}else if(requestCode == REQ_CODE_FRIEND_DETAIL){
					//请求查看好友信息界面返回
					friendBackExecute(data);
				}else if(requestCode == REQ_CODE_VISITOR){
					//请求查看访客界面返回
					if(visitorService == null){
						visitorService = new VisitorListView(this, baseApplication, ContentType.VISITOR_MAIN_LEFT, leftVisitorParentLayout);
					}
					visitorService.loadVisitors(leftVisitorLayout);
				}else if(requestCode  == REQ_CODE_USER_MAIN){
					updatePostList(data);
				}else if(requestCode == REQ_CODE_SETUP || requestCode == REQ_CODE_CONTACT_LIST || requestCode == ItemType.NEW_YEAR.getValue()){
					//无需处理
				}else if(requestCode == REQ_CODE_PUBLISH_MAIN){
					//热线信息
					if(feedMessageFragment != null){
						pageOpenType = data.getIntExtra(PAGE_OPEN_TYPE_KEY, 0);
						feedMessageFragment.refreshTopButton();
					}
				}else if(requestCode == REQ_CODE_PUBLISH_HELP){
					if(mNeedHelpFragment != null){
						pageOpenType = data.getIntExtra(PAGE_OPEN_TYPE_KEY, 0);
						mNeedHelpFragment.refreshData();
					}
				}else if(requestCode == REQ_CODE_PUBLISH_SERVER){
					if(mServiceAdviceFragment != null){
						pageOpenType = data.getIntExtra(PAGE_OPEN_TYPE_KEY, 0);
						mServiceAdviceFragment.refreshData();
					}
				}else if(requestCode == REQ_CODE_PUBLISH_REALTIME){
					if(mRouteConditionFragment != null){
						pageOpenType = data.getIntExtra(PAGE_OPEN_TYPE_KEY, 0);
						mRouteConditionFragment.refreshData();
					}
				}else if(requestCode == REQ_CODE_LOGIN_FEED_PUBLISH_TXT || requestCode == REQ_CODE_LOGIN_FEED_PUBLISH_CAMERA 
						|| requestCode == REQ_CODE_LOGIN_FEED_CONTACT_LIST || requestCode == REQ_CODE_LOGIN_FEED_COMMENT
						|| requestCode == REQ_CODE_LOGIN_FEED_COMMENT 
						|| requestCode == REQ_CODE_LOGIN_FEED_SHARE
						|| requestCode == REQ_CODE_LOGIN_FEED_PRAISE){
					//动态发表
					if(feedMessageFragment != null){
						feedMessageFragment.onActivityResult(requestCode, resultCode);
					}
				}else if(requestCode == REQ_CODE_LOGIN_MAIN_CONTACT_LIST || requestCode 
						== REQ_CODE_LOGIN_MAIN_FRIEND_LIST || requestCode == REQ_CODE_LOGIN_MAIN_USER_MAIN 
						|| requestCode == REQ_CODE_LOGIN_MAIN_FRIEND_DETAIL){
					//登录返回
					loginBack(requestCode, resultCode);
				}else if(requestCode == REQ_CODE_HOT_SHARE){
					if (data != null) {
						//是否即时登录跳转标识
						data.getIntExtra("isLoginOK", 0);
					}
				}
			}catch(Exception ex){
				Logger.error(TAG, "", ex);
			}
		}
	}
	
	//评论结果处理
	private void commentResultExecute(Intent data){
		if(data != null){
			int newCmtCount = data.getIntExtra("newCommentCount", 0);
			Long postId = data.getLongExtra("postId", 0l);
			if(!postId.equals(0l) && newCmtCount != 0){
				if(beforeItemType == ItemType.NEW_PUBLISH.getValue() && feedMessageFragment != null){
					feedMessageFragment.updatePostCount(postId,newCmtCount);
				}else if(beforeItemType == ItemType.NEED_HELP.getValue() && mNeedHelpFragment != null){
					mNeedHelpFragment.onCommentChanged(postId, newCmtCount);
				}else if(beforeItemType == ItemType.SERVICE_ADVICE.getValue() && mServiceAdviceFragment != null){
					mServiceAdviceFragment.onCommentChanged(postId, newCmtCount);
				}else if(beforeItemType == ItemType.REALTIME_TRAFFIC.getValue() && mRouteConditionFragment != null){
					mRouteConditionFragment.onCommentChanged(postId, newCmtCount);
				}
			}
		}
	}
	
	//更新帖子并刷新列表
	private void updatePostList(Intent data){
		if(data != null){
			//删除的贴ID
			String delPostIds = data.getStringExtra("delPostIds");
			if(ListUtil.isEmpty(new Object[]{delPostIds})){
				return;
			}
			String[] array = delPostIds.split(",");
			List<Long> postIdList = new ArrayList<Long>();
			for(String postId:array){
				if(!StringUtil.isEmpty(postId)){
					postIdList.add(Long.valueOf(postId));
				}
			}
			if(ListUtil.isEmpty(postIdList)){
				return;
			}
			if(ItemType.NEW_PUBLISH.getValue() == beforeItemType && feedMessageFragment != null){
				//最新发布
				feedMessageFragment.removePosts(postIdList);
			}else if(ItemType.NEED_HELP.getValue() == beforeItemType && mNeedHelpFragment != null){
				//我要求助
				mNeedHelpFragment.onPostIdsChanged(postIdList);
			}else if(ItemType.SERVICE_ADVICE.getValue() == beforeItemType && mServiceAdviceFragment != null){
				//服务建议
				mServiceAdviceFragment.onPostIdsChanged(postIdList);
			}else if(ItemType.REALTIME_TRAFFIC.getValue() == beforeItemType && mRouteConditionFragment != null){
				//实时路况
				mRouteConditionFragment.onPostIdsChanged(postIdList);
			}
		}
	}
	
	//请求查看好友信息界面返回
	private void friendBackExecute(Intent data){
		int isNewInfo = 0;
		if(data != null){
			isNewInfo = data.getIntExtra("isNewInfo", 0);
		}
		
		if(isNewInfo != 0){
			//请求刷新
			if(beforeItemType == ItemType.NEW_PUBLISH.getValue() && feedMessageFragment != null){
				//最新发布
				feedMessageFragment.reloadFeed();
			}else if(beforeItemType == ItemType.NEED_HELP.getValue() && mNeedHelpFragment != null){
				//我要求助
				mNeedHelpFragment.refreshList();
			}else if(beforeItemType == ItemType.SERVICE_ADVICE.getValue() && mServiceAdviceFragment != null){
				//服务建议
				mServiceAdviceFragment.refreshList();
			}else if(beforeItemType == ItemType.REALTIME_TRAFFIC.getValue() && mRouteConditionFragment != null){
				//实时路况
				mRouteConditionFragment.refreshList();
			}
		}
	}
	
	//登录返回
	private void loginBack(int requestCode, int resultCode){
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == REQ_CODE_LOGIN_MAIN_USER_MAIN){
				startUserMainPage();
			}else if(requestCode == REQ_CODE_LOGIN_MAIN_CONTACT_LIST){
				startContactListPage();
			}else if(requestCode == REQ_CODE_LOGIN_MAIN_FRIEND_LIST){
				startFriendListPage();
			}else if(requestCode == REQ_CODE_LOGIN_MAIN_FRIEND_DETAIL){
				startFriendMainPage(friendId);
			}
		}
	}
	
	/**
	 * 转向用户中心页面
	 */
	public void startUserMainPage(){
		if(isDefaultUser()){
			startLoginForResult(REQ_CODE_LOGIN_MAIN_USER_MAIN);
		}else{
			Intent intent = new Intent(this, UserMainActivity1.class);
			this.startActivityForResult(intent, REQ_CODE_USER_MAIN);
		}
	}

	/**
	 * 转向好友页面
	 */
	private void startFriendListPage(){
		if(isDefaultUser()){
			startLoginForResult(REQ_CODE_LOGIN_MAIN_FRIEND_LIST);
		}else{
			Intent intent = new Intent(this, FriendMainActivity1.class);
			this.startActivityForResult(intent, REQ_CODE_FRIEND_LIST);
		}
	}
	
	private String friendId;
	
	/**
	 * 转向关系人主页
	 */
	public void startFriendMainPage(String friendId){
		if(!StringUtil.isEmpty(friendId)){
			if(isDefaultUser()){
				this.friendId = friendId;
				startLoginForResult(REQ_CODE_LOGIN_MAIN_FRIEND_DETAIL);
				return;
			}
			if(friendId.equals(baseApplication.getCurrentUser().getUserId())){
				//如果是自己
				startUserMainPage();
			}else{
				//关系人主页
				Intent it = new Intent(this, FriendInfoActivity1.class);
				it.putExtra("userId", friendId);
				startActivityForResult(it, REQ_CODE_FRIEND_DETAIL);
			}
		}
	}

	/**
	 * 转向联系人
	 */
	private void startContactListPage(){
		if(isDefaultUser()){
			startLoginForResult(REQ_CODE_LOGIN_MAIN_CONTACT_LIST);
		}else{
			Intent intent = new Intent(this, CorrelationWithMeActivity1.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, REQ_CODE_CONTACT_LIST);
		}
	}
	

	/** 更改tab按钮样式*/
	public void setUserMainStyle() {

	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(fromType == 1){
				//进入方式: 0：默认方式  1：快速上车方式
				Intent intent = new Intent(this, RouteSetBusDetailActivity1.class);
				intent.putExtra("fromType", 3);
				startActivity(intent);
				finish();
			}else{
				RouteDetail routeDetail = baseApplication.currentRouteDetail;
				int trafficWay = routeDetail.getTrafficWay();
				if(trafficWay == TravelWay.BUS.getCode()){
					//跳转到公交选线界面
					Intent intent = new Intent(this, this.getRouteSearchActivity());
					intent.putExtra("fromType", 1);
					startActivity(intent);
					finish();
				}else if(trafficWay == TravelWay.TRAIN.getCode()){
					//火车暂不处理
				}else if(trafficWay == TravelWay.TRAM.getCode()){
					//有轨电车暂不处理
				}else if(trafficWay == TravelWay.SUBWAY.getCode()){
					//跳转到地铁选线界面
					Intent intent = new Intent(this, RouteSetMetroActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
		return false;
	}
	

	/********************************************************************************************************************
	 ************************************************** 事件处理[end] *****************************************************
	 ********************************************************************************************************************/

	/********************************************************************************************************************
	 ************************************************** 网络响应[start] *****************************************************
	 ********************************************************************************************************************/
	/** 异步任务完成回调 */
	@Override
	public void onTaskComplete(TaskExecutors task) {
		if (task.isCancelled()) {
			Toast.makeText(this, "你已取消了当前的数据加载!", Toast.LENGTH_LONG).show();
		} else {
			try {
				if(task instanceof GetRecentChatUserTask){
					task.get();
				}
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}
	}
	/********************************************************************************************************************
	 ************************************************** 网络响应[end] *****************************************************
	 ********************************************************************************************************************/

	/********************************************************************************************************************
	 ************************************************** 生命周期[start] *****************************************************
	 ********************************************************************************************************************/
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterMyReceiver();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isDefaultUser();
		setUserNotReadCountData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_BEFORE_ITEM_TYPE, beforeItemType);
		if(beforeItemType == ItemType.NEW_PUBLISH.getValue() || beforeItemType == ItemType.NEED_HELP.getValue() 
				|| beforeItemType == ItemType.REALTIME_TRAFFIC.getValue() || beforeItemType == ItemType.SERVICE_ADVICE.getValue() || beforeItemType == ItemType.HOT_SHARE.getValue()){
			if(beforeItemType != ItemType.NEW_PUBLISH.getValue()){
				if(feedMessageFragment != null){
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.remove(feedMessageFragment);
					transaction.commit();
				}
			}
		}
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	}
	

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}


	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		beforeItemType = ItemType.NEW_PUBLISH.getValue();
		if(savedInstanceState != null){
			//界面重新生成时，activity会带回系统保存的实例对象对于，但是相应数据已经丢失
			//所以此时界面显示应该显示为正常初始化
			int savedItemType = savedInstanceState.getInt(KEY_BEFORE_ITEM_TYPE);
			if(savedItemType == ItemType.NEW_YEAR.getValue() 
					|| savedItemType == ItemType.MY_FRIEND.getValue() 
					|| savedItemType == ItemType.CONTACT.getValue()){
				//重新显示为最近同行界面
				savedItemType = ItemType.NEW_PUBLISH.getValue();
			}
			beforeItemType = savedItemType;
		}

		setBehindContentView(R.layout.menu_left_layout);
		initSlidingMenu();

		setContentView(R.layout.activity_main_new);
		findViewById();
		setListener();
		init();
	}

	/********************************************************************************************************************
	 ************************************************** 生命周期[end] *****************************************************
	 ********************************************************************************************************************/

	/** 显示内容界面 */
	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	/** 初始化用户未读消息统计 */
	private void initUserNotReadCountStat(){
		UserReadStat condVO = new UserReadStat();
		RouteDetail route = baseApplication.currentRouteDetail;
		condVO.setUserId(baseApplication.getCurrentUser().getUserId());
		condVO.setCityCode(route.getCityCode());
		condVO.setTravelWay(route.getTrafficWay());
		condVO.setRouteCode(route.getCode());
		condVO.setGoBackType(route.getGoBackType());
		baseApplication.statusCodeMap.clear();
		new UserReadStatTask(this, baseApplication, condVO, loadUserNotReadCountListener).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**设置用户未读消息*/
	public void setUserNotReadCountData(){
		try{
			Logger.error(TAG, "设置未读数量 ");
			
			int chatCount = 0;
			
			if(baseApplication.unreadCountByUser.size() > 0){
				Set<String> keySet = baseApplication.unreadCountByUser.keySet();
				for(String userId:keySet){
					Integer c = baseApplication.unreadCountByUser.get(userId);
					chatCount += (c == null ? 0 : c);
				}
			}
			
			baseApplication.statusCodeMap.put(MessageCode.CONTACT_TALK.getValue(), chatCount);
			
			if(menuLeftAdapter != null){
				menuLeftAdapter.setUnreadCounts(baseApplication.statusCodeMap);
				menuLeftAdapter.notifyDataSetChanged();
			}
			
			//动态页面更新
			if(feedMessageFragment != null && beforeItemType == ItemType.NEW_PUBLISH.getValue()){
				feedMessageFragment.updateUnreadBadge();
			}
			
		}catch(Exception ex){
			Logger.error(TAG, "设置未读数量", ex);
		}
	}
	
	//初始化用户积分等信息
	private void initVisitor(){
		if(visitorService == null){
			visitorService = new VisitorListView(this, baseApplication, ContentType.VISITOR_MAIN_LEFT, leftVisitorParentLayout);
		}
		visitorService.renderVisitors(leftVisitorLayout);
	}
	
	//刷新好友访客及积分信息
	final void refreshActiveOnClick(){
		if(visitorService == null){
			visitorService = new VisitorListView(this, baseApplication, ContentType.VISITOR_MAIN_LEFT, leftVisitorParentLayout);
		}
		visitorService.loadVisitors(leftVisitorLayout);
		new LoadUserDynamicTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	//注册发贴完成广播
	private void registerMyReceiver(){
		//发贴完成通知
		if(postPublishReceiver == null){
			postPublishReceiver = new PublishResultReceiver(this);  
	        IntentFilter postFilter = new IntentFilter();  
	        postFilter.addAction("com.bravavex.app.broadcast.ACTION_PUBLISH_RESULT"); 
	        registerReceiver(postPublishReceiver, postFilter);
		}
		//到站提醒通知
		if(stationNoticeReceiver == null){
			stationNoticeReceiver = new StationNoticeReceiver(this);  
	        IntentFilter noticeFilter = new IntentFilter();  
	        noticeFilter.addAction("com.bravavex.app.broadcast.ACTION_STATION_NOTICE"); 
	        registerReceiver(stationNoticeReceiver, noticeFilter);
		}
		//自动下车广播
		if(userDownReceiver == null){
			userDownReceiver = new UserDownReceiver(this);  
	        IntentFilter autoDownFilter = new IntentFilter();  
	        autoDownFilter.addAction("com.bravavex.app.broadcast.ACTION_AUTO_DOWN"); 
	        registerReceiver(userDownReceiver, autoDownFilter);
		}
	}
	
	//注销广播
	private void unregisterMyReceiver(){
		unregisterReceiver(postPublishReceiver);
		unregisterReceiver(stationNoticeReceiver);
		unregisterReceiver(userDownReceiver);
		postPublishReceiver = null;
		stationNoticeReceiver = null;
		userDownReceiver = null;
	}
	
	private void initUserDynamic(){
		new LoadUserDynamicTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

}
