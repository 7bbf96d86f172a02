/*
 * Base screen for a one-to-one chat. It listens for message broadcasts: a message from the current
 * partner is added to the shown list and saved. A message from anyone else is saved with a raised
 * unread count and shown as a status bar notification. Database writes run on short-lived
 * background threads through two DAOs created in onCreate. It also builds a ten-page emoji panel
 * from grid views that subclasses must bind first. The back key closes that panel before leaving
 * the screen with a result chosen by mFromActivity.
 */
package com.bravavex.app.ui.chat;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.chat.ChatMsgAdapter;
import com.bravavex.app.adapter.expression.GridPagerAdapter;
import com.bravavex.app.adapter.expression.IconAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.dao.RecentChatMessageDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.PageModel;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.ChatMsgStatus;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.listener.DotPageChangeListener;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.task.chat.GetRecentChatMsgTask;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.PullToRefreshListView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mAsyncTaskManager is built in onCreate with this activity as both its context and its completion
 * listener.
 */
public abstract class AbstractChatMsgActivity extends BaseActivity implements TaskCompleteListener {
	
	private static final String TAG = "AbstractChatMsgActivity";

	
	/**
	 * Stores one row per chat partner through saveChat; created in onCreate and used from
	 * background threads.
	 */
	protected RecentChatDao mRecentChatUserDAO;
	
	/**
	 * Stores, batch-saves and deletes individual messages, always keyed by the current userId.
	 */
	protected RecentChatMessageDao mRecentChatMessageDAO;
	
	


	/**按键表情View*/
	protected ImageView mChooseExpressionImage;
	protected LinearLayout mChooseExpressionImageLayout;
	protected EditText mEditTextContent;
	protected Button mBtnSend;
	protected LinearLayout mBackLayout,mBackLayout2;
	protected ChatMsgAdapter mChatMsgViewAdapter;
	
	/**一个用户关联的channelName*/
	protected String channelName;
	
	/**自己的Udid*/
	protected String userId;
	
	/**对方的Udid*/
	protected String withUdid;
	/**对方的昵称*/
	protected String friendName;
	
	/**
	 * Fetched lazily on the first notification and cached for later ones.
	 */
	private NotificationManager    notificationManager;
	
	protected LinearLayout mViewPageLinearlayout;
	/**是否有新消息*/
	protected boolean existNewUserMsg = false;

	/**分页信息*/
	protected PageModel mPageModel;
	
	protected ViewPager pressionViewPager;  
	/** 装有GridVeiw页面的数组  */  
	protected ArrayList<GridView> grids;
	/** GrideView 数组  */  
	protected GridView gView1;  
	protected GridView gView2;  
	protected GridView gView3;   
	protected GridView gView4;   
	protected GridView gView5;  
	protected GridView gView6;   
	protected GridView gView7;   
	protected GridView gView8;  
	protected GridView gView9;  
	protected GridView gView10; 
	protected LinearLayout layout_point;
	/**
	 * Dot indicators, one per emoji page, passed in this order to DotPageChangeListener.
	 */
	protected ImageView d1_image,d2_image,d3_image,d4_image,d5_image,d6_image,d7_image,d8_image,d9_image,d10_image;
	/**
	 * 0:没有表情面板
	 * 1:弹出表情面板
	 * 
	 * */
	protected int ns = 0;
	protected int nm = 0;
	/** 获取最近聊天消息的任务 */
	protected GetRecentChatMsgTask mGetRecentChatMsgTask;
	
	/** 不同状态下的动画线程管理器 */
	protected AsyncTaskManager mAsyncTaskManager;
	
	/**
	 * After a live message arrives, its inner ListView is scrolled to the last row.
	 */
	protected PullToRefreshListView dataListView;

	/**聊天部分，图片上传控件*/
	protected ImageView choosePhotoImage;
	protected TextView photoTxt;
	protected RelativeLayout photoLayout;
	protected TextView redTxt;
	protected RelativeLayout redpayLayout;

	protected LinearLayout mChatRoomMorelayout;//聊天部分主面board
	
	/**从哪个页面发起的聊天*/
	protected int mFromActivity;
	/**来自于聊天消息的position*/
	protected int mLeftMsgPosition;
	
	/**广播接收*/
	protected MessageReceiver mMessageReceiver;
	/**消息列表标题栏标题*/
	protected TextView mTitleName;
	protected TextView mTitleName2;
	/**
	 * The receiver is registered only for this action and checks it again in onReceive.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.bravavex.app.MESSAGE_RECEIVED_ACTION";
	protected AsyncSmallImageLoader asyncSmallImageLoader;
	
	/**
	 * Inner class, so besides the activity passed in it also reads userId and calls the outer save
	 * methods directly.
	 */
	public class MessageReceiver extends BroadcastReceiver{

		/**
		 * Used to reach withUdid, the adapter and the list view of the screen that registered it.
		 */
		final AbstractChatMsgActivity activity;
		
		public MessageReceiver(AbstractChatMsgActivity activity){
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(MESSAGE_RECEIVED_ACTION.equals(intent.getAction())){
				// The "all" extra carries the whole JSON payload with title, message and an
				// "extras" object; a broadcast without it is ignored.
				String all = intent.getStringExtra("all");
				if (null != all) {
					ChatMsg newMsg = null;
					String channelName = null;
					// Set before parsing, so even a payload that later fails to parse marks new
					// traffic; this class never clears it.
					existNewUserMsg = true;
					LogUtil.logErrorSimple(TAG, "#### 聊天页面收到消息  all:" + all);
					try {
						JSONObject jsonObject = new JSONObject(all);
						String title = jsonObject.optString("title");
						String msgContent =  jsonObject.optString("message");
						// getJSONObject throws if "extras" is missing or not an object; the catch
						// below then returns without refreshing or saving.
						JSONObject extraJson = jsonObject.getJSONObject("extras");
						String msgUdid = extraJson.optString("udid");
						channelName = extraJson.optString("channelName");
						LogUtil.logErrorSimple(TAG, "#### 新消息Udid：" + msgUdid + " 当前 withUdid: " + activity.withUdid + " 当前 myUdid: " + userId);
						// Only an exact match between the trimmed partner id and the sender udid
						// shows the message live; withUdid must already be set or this throws.
						if (activity.withUdid.trim().equals(msgUdid)) {
							LogUtil.logErrorSimple(TAG, "直接显示到列表");
							Timestamp timestamp = DateUtils.parseTimestamp(extraJson.optString("dateTime"),null);
							int contentType = extraJson.optInt("contentType");
							int sendNo = 0;
							if(null!=extraJson){
								sendNo = extraJson.optInt("sendNo");
							}
							int redType = extraJson.optInt("redType");
							String resource = extraJson.optString("resource");
							newMsg = new ChatMsg(sendNo, msgUdid, title,
									msgContent, channelName, timestamp,
									ChatMsgStatus.SUCCESS.getText(), true,
									contentType);
							newMsg.setRedType(redType);
							newMsg.setResource(resource);
							LogUtil.logErrorSimple(TAG, "当前组装的聊天对象:" + newMsg.toString());
							// Appended to the application-wide chatMessages list; the
							// notifyDataSetChanged call below refreshes the screen.
							activity.baseApplication.chatMessages.add(newMsg);
							int sendNo2 = extraJson.optInt("sendNo");
							String udid = extraJson.optString("udid");
							String withUdid = extraJson.optString("withUdid");
							// The unread count is passed as 0 because the partner's conversation
							// is open; saveOtherReceiveMessage passes the increased count in the
							// same position.
							RecentChat recentChat2 = new RecentChat(sendNo2, withUdid, udid, title,
									msgContent, channelName, 0, true, timestamp,
									contentType);
							updateLastRecentChatMsg(recentChat2);
						} else {
							LogUtil.logErrorSimple(TAG, "#### 消息发送人与当前聊天人不一至，保存数据");
							saveOtherReceiveMessage(title, msgContent, jsonObject.optString("extras"));
							sendOtherReceiveMessage(title, msgContent, channelName);
							return;
						}
					} catch (JSONException e) {
						LogUtil.logError(TAG, "消息处理",e);
						return ;
					}
					LogUtil.logErrorSimple(TAG, "刷新聊天信息列表");
					// Registered without a handler, so onReceive runs on the main thread and may
					// touch views directly.
					activity.mChatMsgViewAdapter.notifyDataSetChanged();
					ListView listView = activity.dataListView.getRefreshableView();
					listView.setSelection(listView.getCount() -1);
					
					// 保存最新消息
					newRecentChatMsg(newMsg);
				}
			}
		}
	}
	
	/**
	 * 清理所有聊天信息
	 * */
	protected void clearRecentChatMsgs(){
		// Deletes every stored message of channelName for userId on a new thread; the result is
		// only logged.
		new Thread(){
			@Override
			public void run() {
				try {
					boolean ret = mRecentChatMessageDAO.deleteChannelMessages(channelName, userId);
					LogUtil.logInfo(TAG, "newRecentChatMsg:" + ret);
				} catch (Exception e) {
					LogUtil.logError(TAG, "newRecentChatMsg", e);
				}
			};
		}.start();
	}
	
	/**
	 * 保存最新消息
	 * @param msg
	 */
	final void newRecentChatMsg(final ChatMsg msg) {
		// Every call starts its own thread, so concurrent saves have no guaranteed order between
		// them.
		new Thread() {
			@Override
			public void run() {
				try {
					boolean ret = mRecentChatMessageDAO.saveMessage(msg, userId);
					LogUtil.logInfo(TAG, "newRecentChatMsg:" + ret);
				} catch (Exception e) {
					LogUtil.logError(TAG, "newRecentChatMsg", e);
				}
			}
		}.start();
	
	}

	/**
	 * 保存最新消息
	 * @param chatMsgList
	 */
	protected void newRecentChatMsgs(final List<ChatMsg> chatMsgList) {
		// Saves the whole list in one DAO call, off the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					boolean ret = mRecentChatMessageDAO.saveMessages(chatMsgList,userId);
					LogUtil.logInfo(TAG, "newRecentChatMsg:" + ret);
				} catch (Exception e) {
					LogUtil.logError(TAG, "newRecentChatMsg", e);
				}
			}
		}.start();
	
	}

	/**
	 * 保存最近聊天用户信息
	 * @param recentChat
	 */
	final void updateLastRecentChatMsg(final RecentChat recentChat) {
		// Writes the partner row on a new thread; failures are only logged.
		new Thread() {
			@Override
			public void run() {
				try {
					mRecentChatUserDAO.saveChat(recentChat);
				} catch (Exception e) {
					LogUtil.logError(TAG, "updateLastRecentChatMsg", e);
				}
			}
		}.start();
	
	}

	/**
	 * 显示状态栏通知（收到消息提醒）
	 */
	final  void sendOtherReceiveMessage(String infoTitle, String msgContent,String channelName) {
		try {
			if (null == notificationManager) {
				// getSystemService needs a created activity, so the first call must come after
				// onCreate.
				notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			}
			// The shown time is DateUtils.nowDateTime(), not the message's own dateTime.
			NotificationHelper.showNotification(AbstractChatMsgActivity.this, notificationManager, infoTitle, msgContent, DateUtils.nowDateTime(),1);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 初始化【表情】
	 */
	@SuppressWarnings({ "rawtypes", "unused" })
	public void initExpressionView(){
		// Must run before the initGridViewN calls, which read icon ids from SmileyParser.getIds.
		SmileyParser.init(AbstractChatMsgActivity.this,baseApplication);
		//装gridView的集合
		grids = new ArrayList<GridView>();
	
		// Call order fixes page order, because setGridView appends each grid to grids; gView1 to
		// gView10 must already be bound or setAdapter throws.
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
		pressionViewPager = (ViewPager) findViewById(R.id.expression_viewpager);  
		// The pager adapter receives the grids list filled just above, one page per grid.
		pressionViewPager.setAdapter(new GridPagerAdapter(AbstractChatMsgActivity.this,grids));  
		
		// List order matches page order, so the dot at index i belongs to page i.
		List<ImageView> list = new ArrayList<ImageView>();
		list.add(d1_image);
		list.add(d2_image);
		list.add(d3_image);
		list.add(d4_image);
		list.add(d5_image);
		list.add(d6_image);
		list.add(d7_image);
		list.add(d8_image);
		list.add(d9_image);
		list.add(d10_image);
		// The listener receives the dot images so it can show which page is selected.
		pressionViewPager.setOnPageChangeListener(new DotPageChangeListener(list));
	}
	
	/*********gridViwe开始*********************/  
    /** 
     * 初始化【表情】第1页
     */  
	protected void initGridView1(){
          // Page number n selects the nth set of icon ids; pages 2 to 10 below repeat this with
          // their own grid.
          gView1.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(1))); 
          setGridView(gView1);
    }  
    
    
    /** 
     * 初始化【表情】第二页
     */  
   protected void initGridView2(){
         gView2.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(2))); 
         setGridView(gView2);
   }  
   
   /** 
    * 初始化【表情】第三页
    */  
  protected void initGridView3(){
        gView3.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(3))); 
        setGridView(gView3);
  }  

  /** 
   * 初始化【表情】第四页
   */  
 protected void initGridView4(){
       gView4.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(4))); 
       setGridView(gView4);
 }  

           
 /** 
  * 初始化【表情】第五页
  */  
 protected void initGridView5(){
       gView5.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(5))); 
       setGridView(gView5);
 }  

 /** 
  * 初始化【表情】第六页
  */  
protected void initGridView6(){
      gView6.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(6))); 
      setGridView(gView6);
}  

/** 
 * 初始化【表情】第七页
 */  
protected void initGridView7(){
     gView7.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(7))); 
     setGridView(gView7);
}  

/** 
 * 初始化【表情】第八页
 */  
protected void initGridView8(){
     gView8.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(8))); 
     setGridView(gView8);
}  

/** 
 * 初始化【表情】第九页
 */  
protected void initGridView9(){
     gView9.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(9))); 
     setGridView(gView9);
}  

/** 
 * 初始化【表情】第十页
 */  
protected void initGridView10(){
     gView10.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(10))); 
     setGridView(gView10);
}  

/** 
 * GridView 设置
 */
protected void setGridView(GridView gView){
      // Seven icons per row, so for example a page of 21 ids fills three rows.
      gView.setNumColumns(7);  
      gView.setHorizontalSpacing(1);
      gView.setVerticalSpacing(1);
      gView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
      gView.setGravity(Gravity.CENTER);
      // grids数组中保存的是每一页的GridView对象  
      grids.add(gView); 
}
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getCurrentUser must return a user here; userId keys every later DAO call and the
		// receiver check.
		userId = baseApplication.getCurrentUser().getUserId();
		
		// Both DAOs share the AppDatabaseHelper instance.
		mRecentChatUserDAO = new RecentChatDao(AppDatabaseHelper.getInstance(this));
		mRecentChatMessageDAO = new RecentChatMessageDao(AppDatabaseHelper.getInstance(this));
		//注册广播接收聊天信息
		registerMessageReceiver();
		// The hint string comes from chat_send_message_hint and this activity is the completion
		// listener.
		mAsyncTaskManager = new AsyncTaskManager(this, this,getResources().getString(R.string.chat_send_message_hint), false);
		// Reattaches a task kept across a configuration change, if getLastNonConfigurationInstance
		// returned one.
		mAsyncTaskManager.restoreTask(getLastNonConfigurationInstance());
		
		// The task is only created here; nothing in this class starts it.
		mGetRecentChatMsgTask = new GetRecentChatMsgTask(this,mRecentChatMessageDAO,getResources());
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
	}  
	
	/**
	  * 按键事件处理
	  */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Other keys get no handling and super is not called; every key, back included, returns
		// false.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The first back press only hides the open emoji panel and resets ns, keeping the
			// screen open.
			if(ns==1){
			  mViewPageLinearlayout.setVisibility(View.GONE);
			  ns = 0;
			}else{
				// Leaving clears the stored unread count for this partner.
				baseApplication.unreadCountByUser.remove(withUdid);
				// Opened from screen 1 it returns withUdid; from screen 3 it returns
				// leftMsgPosition; any other origin finishes without setting a result.
				if(mFromActivity == 1){
					Intent intent = new Intent();
					intent.putExtra("withUdid", withUdid);
					setResult(RESULT_OK, intent);
				}else if(mFromActivity == 3){
					Intent intent = new Intent();
					intent.putExtra("leftMsgPosition", mLeftMsgPosition);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		}
		return false;
	}
	
	/**
	 * 注册通信广播消息接收器
	 */
	public void registerMessageReceiver() {
		// Unregistering first means a second call replaces the receiver instead of adding a
		// duplicate.
		unregisterMessageReceiver();
        if(mMessageReceiver==null){
            mMessageReceiver=new MessageReceiver(this);
            IntentFilter filter=new IntentFilter();
            // Priority only affects ordered broadcasts.
            filter.setPriority(1000);
            filter.addAction(MESSAGE_RECEIVED_ACTION);
            // On API 33 and later the receiver is registered as not exported; older versions
            // instead require senders to hold AppConfig.MESSAGE_PERMISSION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mMessageReceiver, filter, AppConfig.MESSAGE_PERMISSION, null);
            }
        }
    }
	
	/**
	 * 反注册通信广播消息接收器
	 */
	protected void unregisterMessageReceiver() {
        // The null check stops a second call from passing an already removed receiver to
        // unregisterReceiver, which would throw.
        if(mMessageReceiver!=null){
            unregisterReceiver(mMessageReceiver);
            mMessageReceiver=null;
        }
    }	
	

	
	/**
	 * 保存接受到的消息
	 * @param title
	 * @param msgContent
	 * @param extras
	 */
	public void saveOtherReceiveMessage(final String title,final String msgContent,final String extras) {
		// Blank input is dropped silently, checked on the caller's thread before any thread
		// starts.
		if (StringUtils.isBlank(title) || StringUtils.isBlank(msgContent)
				|| StringUtils.isBlank(extras)) {
			return ;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject extraJson = new JSONObject(extras);
					int sendNo = extraJson.optInt("sendNo");
					String msgUdid = extraJson.optString("udid");
					String msgWithUdid = extraJson.optString("withUdid");
					String msgChannelName = extraJson.optString("channelName");
					// Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form and otherwise throws;
					// the catch below then logs and saves nothing.
					Timestamp cTime = Timestamp.valueOf(extraJson.optString("dateTime"));
					int contentType = extraJson.optInt("contentType");
					int redType = extraJson.optInt("redType");
					String resource = extraJson.optString("resource");
					LogUtil.logInfo(TAG, "保存接受到的消息 msgWithUdid :" + msgWithUdid + "  myUdid:" + userId);
					// Stored only when the message is addressed to the signed-in user.
					if(msgWithUdid.trim().equals(userId)){
						// Example: if the map holds 2 for this sender, 3 is stored in the row and
						// put back into the map. The map is written from this background thread.
						int unReadNumber = baseApplication.unreadCountByUser.containsKey(msgUdid) ? baseApplication.unreadCountByUser.get(msgUdid) : 0;
						unReadNumber += 1;
						RecentChat recentChat = new RecentChat(sendNo, msgWithUdid, msgUdid, title,
								msgContent, msgChannelName, unReadNumber, true, cTime,
								contentType);
						recentChat.setUnReadNumber(unReadNumber);
						baseApplication.unreadCountByUser.put(msgUdid, unReadNumber);
						ChatMsg aChatMsg = new ChatMsg(sendNo,msgUdid, title,
								msgContent, msgChannelName, cTime,
								ChatMsgStatus.SUCCESS.getText(), true,
								contentType);
						aChatMsg.setRedType(redType);
						aChatMsg.setResource(resource);
						// The partner row is saved before the message; each result is only logged,
						// so one can succeed while the other fails.
						boolean ret1 = mRecentChatUserDAO.saveChat(recentChat);
						LogUtil.logInfo(TAG, " 接受到的最近聊天人记录到本地DB返回:" + ret1);
						boolean ret2 = mRecentChatMessageDAO.saveMessage(aChatMsg, userId);
						LogUtil.logInfo(TAG, "接收到的聊天信息记录到本地DB:" + ret2);
					}
				} catch (Exception e) {
					LogUtil.logInfoWithThrowable(TAG, "保存接收到的聊天记录" + " 异常", e);
				}
			};
		}.start();
	}

	
}
