/*
 * Keeps the recent-chat list behind a chat list screen. It loads rows from local DAOs, reveals a
 * row's delete button on a horizontal swipe, and opens a chat screen on a tap. A broadcast
 * receiver, registered by init(), parses incoming chat JSON, moves the sender's row to the top
 * with a raised unread count, and saves the row and message on a background thread. The touch path
 * and the receiver share mRecentChatList, the application's unread map and the adapter. init()
 * must run before messages arrive, because the receiver uses the DAOs and alert that it creates.
 */
package com.bravavex.app.ui.usermain.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.chat.RecentChatAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.dao.RecentChatMessageDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.ChatMsgStatus;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.ui.usermain.CorrelationWithMeActivity1;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.voice.AlertUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * bottomIsShowing, showBottom and dismissBottom dereference mBottom, which this class never
 * assigns, so whatever calls them must set it first.
 */
abstract class AbstractContactHelp {
	
	private static final String 						TAG							= "AbstractContactActivity1";
	public static final String MESSAGE_RECEIVED_ACTION   = "com.bravavex.app.MESSAGE_RECEIVED_ACTION";
	
	//数据
	protected List<RecentChat> 					mRecentChatList				= new ArrayList<RecentChat>();	//近期聊天组数据
	
	
	//全局
	public Context 										context;	
	public CorrelationWithMeActivity1 							activity;
	public BaseApplication 								baseApplication;				//APP全局对象
	
	//组件
	protected RecentChatDao 								mRecentChatUserDAO;				//近期聊天好友DAO
	protected RecentChatMessageDao					mRecentChatMsgDAO;				//近期聊天消息DAO
	protected AsyncSmallImageLoader				asyncSmallImageLoader;			//异步缩略图加载器
	public RecentChatAdapter             	mRecentChatUserAdapter;    		//聊天列表适配器  
     
	public ListView listView;     
	protected MessageReceiver mMessageReceiver;             //消息邮箱			
	
	protected LinearLayout mBottom;
	
	private float downX;
	private float downY;
	private float upX;
	private float upY;
	

	/**
	 * Adapter position of the row whose delete button is showing, or -1 when none is.
	 */
	protected int currPosition = -1; 
    
    //消息提醒
	protected AlertUtil alert;
	protected UserMainInfoVO userInfo;
	/**
	 * Set once the receiver is registered, so repeated calls to registerMessageReceiver do not
	 * register it twice.
	 */
	protected Boolean registerBoolean = false;

	public int REQ_CODE_CHAT = 1;
	public int REQ_CODE_FRIEND = 2;
	
	public AbstractContactHelp(Context context,CorrelationWithMeActivity1 activity,
			BaseApplication baseApplication,AsyncSmallImageLoader asyncSmallImageLoader,ListView listView){
		this.context = context;
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.asyncSmallImageLoader = asyncSmallImageLoader;
		this.listView = listView;
	}
	
	
	/**
	 * 初始化其他组件(存储组件与提示组件)
	 */
	protected  void init(){
		
		registerMessageReceiver();
		
		mRecentChatUserDAO = new RecentChatDao(AppDatabaseHelper.getInstance(activity));
		mRecentChatMsgDAO= new RecentChatMessageDao(AppDatabaseHelper.getInstance(activity));
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
        
        //消息提醒
        alert    = new AlertUtil(activity, baseApplication);
	}
	
    /*保存近期聊天*/
    final void newRecentChatting(final RecentChat chat, final ChatMsg msg,final String currUserId) {
    	// Database writes run off the calling thread. Failures are only logged, so the in-memory
    	// list can hold rows the database lacks.
    	new Thread(){
    		public void run() {
    			try {
    				
    				LogUtil.logInfo(TAG, "将聊天人信息记录到本地DB 结果:" + mRecentChatUserDAO.saveChat(chat));
    				LogUtil.logInfo(TAG, "将聊天信息记录到本地DB 结果:" + mRecentChatMsgDAO.saveMessage(msg,currUserId));
    				
    			}catch(Exception e){
    				LogUtil.logError(TAG, "保存聊天信息", e);
    			}
    		}
    	}.start();
    }
    
    /**
     * bottom是否显示
     */
    public boolean bottomIsShowing(){
    	return mBottom.isShown();
    }
    
    /**
     * 显示
     */
    public void showBottom(){
    	mBottom.setVisibility(View.VISIBLE);
    }
    
    /**
     * 隐藏
     */
    public void dismissBottom(){
    	mBottom.setVisibility(View.GONE);
    }
    
	/**
	 * 获取近期聊天好友列表
	 */
	protected void getRecentChatUserList(){
		// Appends to the existing list without clearing it first; a null or empty result adds
		// nothing.
		List<RecentChat> list = mRecentChatUserDAO.listByUser(baseApplication.getUserInfo().getUserId());
		if(list!=null && list.size()>0){
			for(RecentChat info : list){
				mRecentChatList.add(info);
			}
		}
	}
	
	public boolean onTouch(View v, MotionEvent event) {
			
            if(event.getAction() == MotionEvent.ACTION_DOWN){
         	
         	   downX = event.getX();
         	   downY = event.getY();
         	   
            }
            
            if(event.getAction() == MotionEvent.ACTION_UP){
    			upX = event.getX();
				upY = event.getY();
				
				// pointToPosition gives -1 when the point falls on no row, which is why the checks
				// below test for -1.
				final int pointDown = ((ListView) v).pointToPosition((int) downX, (int) downY);
				final int pointUp = ((ListView) v).pointToPosition((int) upX, (int) upY);
				
				// Counts as a swipe when both points hit the same row and the horizontal travel is
				// at least 20 px, for example a down at x=300 and an up at x=270. Vertical travel
				// is not checked.
				if (pointDown == pointUp
						&& Math.abs(downX - upX) >= 20
						&& pointDown != -1) {
					
					//隐藏上一项的滑动删除按钮
					if (currPosition != -1) {
						// getChildAt takes an index among visible children, so the first visible
						// position is subtracted: position 7 with first visible 5 gives child 2.
						// It yields null when the row has scrolled off, hence the check.
						View item = ((ListView) v).getChildAt(currPosition - ((ListView) v).getFirstVisiblePosition());
						if (item != null)
							((ImageButton) item.findViewById(R.id.imgDelete)).setVisibility(View.GONE);
					}
					
					ImageButton btnDelete = (ImageButton) ((ListView) v).getChildAt(pointDown - ((ListView) v).getFirstVisiblePosition()).findViewById(R.id.imgDelete);
					btnDelete.setVisibility(View.VISIBLE);
					// Remembering the position lets the next swipe hide this button again.
					currPosition = pointDown;
				} else if (Math.abs(downX - upX) <= 1 && pointDown != -1){
					//获取当前点击的实体内容
		            RecentChat info = mRecentChatList.get(pointDown);
		            
		            //触发聊天事件
		         	Intent intent = new Intent();

		    		// These bundle keys carry the row's ids, friend name and channel name to
		    		// ChatMsgActivity.
		    		Bundle bundle = new Bundle();
		    		bundle.putString("uuid",info.getUdid()); //我的ID
		    		bundle.putString("friendName",info.getWithName());//好友名字
		    		bundle.putString("channelName",info.getChannelName());//频道名
		    		bundle.putInt("fromActivity", 1);//页面跳转标识
		    		bundle.putString("withUdid",info.getWithUdid());  //好友的id
		            intent.putExtras(bundle);
		            
		            intent.setClass(activity, ChatMsgActivity.class);
			        
		            // REQ_CODE_CHAT lets the activity tell this result apart from REQ_CODE_FRIEND.
		            // Horizontal travel of 1 px or less counts as a tap; travel between 1 and 20
		            // px does nothing.
		            activity.startActivityForResult(intent,REQ_CODE_CHAT);			        
					
				}
				
				//滑动其他。
				if (currPosition != -1 && pointDown == -1) {
					// A touch that started on no row hides the open delete button and clears
					// currPosition.
					View item = ((ListView) v).getChildAt(currPosition - ((ListView) v).getFirstVisiblePosition());
					if (item != null)
						((ImageButton) item.findViewById(R.id.imgDelete)).setVisibility(View.GONE);
					
					currPosition = -1;
				}
			}
         		// Returning false leaves the event unconsumed, so the ListView still handles it,
         		// for example for scrolling.
         		return false;
	}
	public void registerMessageReceiver() {
		if(null==mMessageReceiver && !registerBoolean){
			mMessageReceiver = new MessageReceiver(this);
	        IntentFilter filter = new IntentFilter();
	        // SYSTEM_HIGH_PRIORITY places this receiver early for ordered broadcasts of this
	        // action.
	        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
	        filter.addAction(MESSAGE_RECEIVED_ACTION);
	        // From Android 13, a receiver for non-system broadcasts must declare whether it is
	        // exported. On older versions, only senders holding AppConfig.MESSAGE_PERMISSION are
	        // delivered.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	        	activity.registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	        } else {
	        	activity.registerReceiver(mMessageReceiver, filter, AppConfig.MESSAGE_PERMISSION, null);
	        }
	        registerBoolean = true;
		}
    }
	

	public static class MessageReceiver extends BroadcastReceiver {
		
		/**
		 * Holds the helper so the static receiver can reach its list, DAOs, alert and activity.
		 */
		final AbstractContactHelp helper;
		
        
        public MessageReceiver(AbstractContactHelp impl){
        	helper = impl;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        	LogUtil.logErrorSimple(TAG,"#### 聊天列表页,收到聊天消息...");
            if(MESSAGE_RECEIVED_ACTION.equals(intent.getAction())){
            	
                // The whole message arrives as one JSON string in the "all" extra; nothing is done
                // when it is absent.
                String all = intent.getStringExtra("all");
                
                if(all!=null){
                	LogUtil.logErrorSimple(TAG,"收到聊天消息  all:"+all);
                	
                	JSONObject msgJson;
            		try {
            			msgJson = new JSONObject(all);
            			
            			String msg = msgJson.optString("message");
        				String senderName = msgJson.optString("title");
        				
        				// getJSONObject throws when "extras" is missing, landing in the catch
        				// below; the optX calls give empty or zero defaults instead.
        				JSONObject extarsJson = msgJson.getJSONObject("extras");
        				int sendNo=extarsJson.optInt("sendNo");
        				String senderUdid = extarsJson.optString("udid");
        				String withName = extarsJson.optString("withUdid");
        				String channelName = extarsJson.optString("channelName");
        				Timestamp sendDatetime = Timestamp.valueOf(extarsJson.optString("dateTime"));
        				int contentType = extarsJson.optInt("contentType");
        				int redType = extarsJson.optInt("redType");
        				String resource = extarsJson.optString("resource");
        				
        				String myUdid = helper.baseApplication.getUserInfo().getUserId();
        				
        				LogUtil.logErrorSimple(TAG,"收到消息MsgUdid："+senderUdid+" MsgwithUdid: "+ withName +" myUdid: "+myUdid);
        				
        				
    					// Only messages whose "withUdid" field equals the current user's id are
    					// handled; others still trigger the adapter refresh below.
    					if(withName.trim().equals(myUdid)){
    						//未读条数加一
    		            	int unReadCount = (helper.baseApplication.unreadCountByUser.containsKey(senderUdid)
    		            			? helper.baseApplication.unreadCountByUser.get(senderUdid).intValue() : 0) + 1;
        					//保存,记录
        					RecentChat chat = new RecentChat(sendNo,withName,senderUdid,
        							senderName,msg,channelName,unReadCount,true,sendDatetime, contentType);
        					// Any entry equal to the new chat is removed first, so the sender
        					// appears once, at the top. Unread count example: a stored count of 2
        					// for the sender gives 3, and no stored count gives 1.
        					if(helper.mRecentChatList.contains(chat)){
    							helper.mRecentChatList.remove(chat);
    						}
        					chat.setUnReadNumber(unReadCount);
        					helper.mRecentChatList.add(0,chat);
        					
        					// Stores the new count so the next message from this sender builds on
        					// it.
        					helper.baseApplication.unreadCountByUser.put(senderUdid, unReadCount);
    						
    						//提示
    						helper.alert.stopAlert();
    						
    						//消息记录
    						ChatMsg record = new ChatMsg(sendNo,senderUdid,senderName,
    								msg,channelName,sendDatetime,ChatMsgStatus.SUCCESS.getText(),true, contentType);
    			        	record.setRedType(redType);
    			        	record.setResource(resource);
    						// The message record is marked SUCCESS and keeps its red type and
    						// resource. It is saved together with the chat row.
    						helper.newRecentChatting(chat,record, helper.baseApplication.getUserInfo().getUserId());
    						
    				    	//重置未读数
    						helper.activity.resetUnreadChatCount();
    					}
            			
            		} catch (JSONException e) {
            			LogUtil.logError(TAG, "收到消息处理", e);
            			// Returning here skips the adapter refresh, so a malformed message leaves
            			// the list display untouched.
            			return;
            		}
            		
                	// The adapter may not be set yet; the list is still updated, and the next
                	// refresh shows it.
                	if(null!=helper.mRecentChatUserAdapter){
                		helper.mRecentChatUserAdapter.notifyDataSetChanged();	
                	}
                }
            	
            }
        }
	}
}
