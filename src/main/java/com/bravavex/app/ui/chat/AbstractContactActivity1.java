/*
 * Base screen for a recent-chat list. A touch listener on the list tells a horizontal swipe, which
 * shows one row's info button and hides the one shown before, from a tap, which opens
 * ChatMsgActivity for that row. A broadcast receiver turns pushed JSON chat messages into
 * RecentChat and ChatMsg objects. A message for the current user moves its conversation to the top
 * of mRecentChatList, raises the sender's count in baseApplication.unreadCountByUser and is saved
 * through two DAOs on a background thread. init() registers the receiver and builds the DAOs and
 * alert helper it uses; registerBoolean stops the receiver from being registered twice.
 */
package com.bravavex.app.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.dao.RecentChatMessageDao;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.adapter.chat.RecentChatAdapter;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.ChatMsgStatus;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.voice.AlertUtil;
import com.bravavex.app.ui.base.BaseFragmentActivity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractContactActivity1 extends BaseFragmentActivity implements View.OnTouchListener,TaskCompleteListener{

	private static final String TAG = "AbstractContactActivity1";
	
	/**点击好友头像空白处消失或出现暂停使用按钮和删除按钮*/
	private float x,y,upx,upy;
	
	/**
	 * Row whose info button is shown, or -1 when none; it is hidden again when another row is
	 * swiped or a touch starts outside every row.
	 */
	protected int currPosition = -1;//被点击的条目
	
	public static final String MESSAGE_RECEIVED_ACTION = "com.bravavex.app.MESSAGE_RECEIVED_ACTION";
	protected MessageReceiver mMessageReceiver;
	
	protected LinearLayout backLayout; 
	protected ListView mRecentUserChatListView;
	
	protected List<RecentChat> mRecentChatList = new ArrayList<RecentChat>();

	protected UserMainInfoVO userInfo;
	protected RecentChatDao mRecentChatUserDAO;
	protected RecentChatMessageDao mRecentChatMsgDAO;
	
	protected AsyncSmallImageLoader asyncSmallImageLoader;
	protected RecentChatAdapter mRecentChatUserAdapter;
	AlertUtil alert ;
	
	protected String userId;

	/**删除好友弹出的底部菜单*/
	protected LinearLayout mBottom;
	
	/**
	 * Set once the receiver is registered; a subclass must clear it when it unregisters, or
	 * registerMessageReceiver will not register again.
	 */
	protected Boolean registerBoolean = false;
	protected int REQ_CODE_CHAT = 1; //进入消息列表页
	protected int REQ_CODE_FRIEND = 2; //进入好友主页
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every incoming message's recipient id is compared with this value.
		userId = baseApplication.getUserInfo().getUserId();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			x = event.getX();
			y = event.getY();
		}
		// The ACTION_DOWN point saved above is compared with this ACTION_UP point; pointToPosition
		// maps each point to a list position.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			upx = event.getX();
			upy = event.getY();
			//获取屏幕左右滑点的位置
			int p = ((ListView) v).pointToPosition((int) x, (int) y);
			int up = ((ListView) v).pointToPosition((int) upx, (int) upy);
			// A swipe needs both ends on the same row and at least 20 px of horizontal travel:
			// down at x=100 and up at x=130 on row 3 shows row 3's button. Child views are counted
			// from the first visible row, so row 3 with row 2 first visible is child 1.
			if(p==up && Math.abs((x - upx)) >= 20.0f && p != GridView.INVALID_POSITION){
				int first = ((ListView) v).getFirstVisiblePosition();
				//去除之前的其他滑动效果
				if(currPosition!=-1){
					View old = ((ListView) v).getChildAt(currPosition - first);
					if(old!=null){
						((ImageButton)old.findViewById(R.id.friend_Inforbtn)).setVisibility(View.GONE);
					}
				}
				((ImageButton)((ListView) v).getChildAt(p - first).findViewById(R.id.friend_Inforbtn)).setVisibility(View.VISIBLE);
				
				currPosition = p;
			}
			else if(Math.abs((x - upx)) <= 1.0f && p != GridView.INVALID_POSITION){
				 // p indexes mRecentChatList directly, so the list must keep the same order as the
				 // adapter's rows.
				 RecentChat entry = mRecentChatList.get(p);
				 Intent intentInfo = new Intent();
				 Bundle bundle = new Bundle();
				 bundle.putString("uuid", entry.getUdid());
				 bundle.putString("friendName", entry.getWithName());
				 bundle.putString("channelName", entry.getChannelName());
				 bundle.putInt("fromActivity", 1);
				 bundle.putString("withUdid", entry.getWithUdid());
				 
				 intentInfo.putExtras(bundle);
				 intentInfo.setClass(this, ChatMsgActivity.class);
				 startActivityForResult(intentInfo, REQ_CODE_CHAT);
			}
			// A touch that starts outside any row hides the shown button and clears currPosition.
			if(currPosition!=-1 && p==GridView.INVALID_POSITION){
				//去除之前的其他滑动效果
				View view = ((ListView) v).getChildAt(currPosition - ((ListView) v).getFirstVisiblePosition());
				if(view!=null){
					((ImageButton)view.findViewById(R.id.friend_Inforbtn)).setVisibility(View.GONE);
				}
				currPosition = -1;
			}
		}
		// Returning false lets the ListView handle the same event, so scrolling and its own clicks
		// still work.
		return false;
	}
	
	/**
	 * 消息接收器
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.logInfo(TAG,"收到聊天消息...");
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String all = intent.getStringExtra("all");
				if(all!=null){
					LogUtil.logInfo(TAG,"收到聊天消息  all:"+all);
					try {
						JSONObject o = new JSONObject(all);
						String content = o.optString("message");
						String title = o.optString("title");
						// getJSONObject throws if "extras" is missing, and the catch below then
						// returns without refreshing the adapter.
						JSONObject e = o.getJSONObject("extras");
						int sendNo = e.optInt("sendNo");
						String myUdid = e.optString("udid");
						String withUdid = e.optString("withUdid");
						String channelName = e.optString("channelName"); 
						// Timestamp.valueOf expects the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...].
						Timestamp dateTime = Timestamp.valueOf(e.optString("dateTime"));
						int contentType = e.optInt("contentType");
						int redType = e.optInt("redType");
						String resource = e.optString("resource");
						LogUtil.logInfo(TAG,"收到消息MsgUdid："+myUdid + " MsgwithUdid: "+withUdid + " myUdid: "+userId);
						// Only messages whose withUdid (trimmed) equals the current user are
						// handled; myUdid here is the sender's id and keys the unread map.
						if(withUdid.trim().equals(userId)){//消息是发给当前用户的
							int unReadNum = 0;
							if(baseApplication.unreadCountByUser.containsKey(myUdid)){
								unReadNum = baseApplication.unreadCountByUser.get(myUdid).intValue();
							}
							// A sender already at 2 unread becomes 3; the value is set on the
							// entry and stored in the shared map.
							unReadNum +=1;
							RecentChat recent = new RecentChat(sendNo,withUdid, myUdid,title,content,channelName ,unReadNum,true,dateTime,contentType);
							/** 在消息列表中是否存在，如果存在就删除 */
							if(mRecentChatList.contains(recent)){
								mRecentChatList.remove(recent);
							}
							recent.setUnReadNumber(unReadNum);
							mRecentChatList.add(0, recent);
							
							baseApplication.unreadCountByUser.put(myUdid, unReadNum);
							
							//消息提醒 - 震动/铃声
							alert.stopAlert();
							
							ChatMsg chatMsg = new ChatMsg(sendNo,myUdid, title,content,channelName, dateTime, ChatMsgStatus.SUCCESS.getText(), true , contentType);
							chatMsg.setRedType(redType);
							chatMsg.setResource(resource);
							// Saving happens off the UI thread after the in-memory list is already
							// updated.
							newRecentChatting(recent,chatMsg);
						}
					} catch (JSONException e) {
						LogUtil.logError(TAG,"收到消息处理", e);
						return;
					}
					// The adapter is null until the subclass's first load sets it, so the list may
					// change before any adapter shows it.
					if(mRecentChatUserAdapter != null){
						mRecentChatUserAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * 隐藏底部
	 */
	public void dismissBottom() {
		mBottom.setVisibility(View.GONE);
	}
	
	/**
	 * 底部是否显示
	 * 
	 * @return
	 */
	public boolean bottomIsShowing() {
		return mBottom.isShown();
	}
	
	/**
	 * 显示底部
	 */
	public void showBottom() {
		mBottom.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取聊天列表
	 */
	protected void getRecentChatUserList() {
		// Entries are appended without clearing, so calling this twice duplicates them.
		List<RecentChat> recentChats = mRecentChatUserDAO.listByUser(baseApplication.getUserInfo().getUserId());
		if (recentChats != null) {
			for(RecentChat mRecentChat : recentChats){
				mRecentChatList.add(mRecentChat);
			}
		}
	}
	
	protected void init(){
		registerMessageReceiver();
		mRecentChatUserDAO = new RecentChatDao(AppDatabaseHelper.getInstance(this));
		mRecentChatMsgDAO = new RecentChatMessageDao(AppDatabaseHelper.getInstance(this));
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		alert = new AlertUtil(this,baseApplication);
	}
	
	/**加载的数据写入本地数据库*/
	final void newRecentChatting(final RecentChat recentChat, final ChatMsg chatMsg) {
		new Thread(){
			public void run() {
				try {
						boolean res = mRecentChatUserDAO.saveChat(recentChat);
						LogUtil.logErrorSimple(TAG, "将聊天人信息记录到本地DB 结果:" + res);
						
						res = mRecentChatMsgDAO.saveMessage(chatMsg,userId);
						LogUtil.logErrorSimple(TAG, "将聊天信息记录到本地DB 结果:" + res);
				} catch (Exception ex) {
					LogUtil.logError(TAG, "保存聊天信息", ex);
				}
			}
		}.start();
	}
	
	public void registerMessageReceiver() {
		if(mMessageReceiver == null && !registerBoolean){
			mMessageReceiver = new MessageReceiver();
			IntentFilter filter = new IntentFilter();
			// For ordered broadcasts, a high priority delivers to this receiver before receivers
			// with lower priority.
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			filter.addAction(MESSAGE_RECEIVED_ACTION);
			// From API 33 a runtime receiver must say whether it is exported; here it is not
			// exported, and older versions limit senders to holders of
			// AppConfig.MESSAGE_PERMISSION.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mMessageReceiver, filter, AppConfig.MESSAGE_PERMISSION, null);
			}
			registerBoolean = true;
		}
	}
	
}
