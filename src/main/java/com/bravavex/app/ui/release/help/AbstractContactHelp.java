/*
 * Base helper for a recent-chats screen. It loads the current user's recent conversations from the
 * local database into mRecentChatList and reads raw touches on the list to either reveal a per-row
 * delete button or open ChatMsgActivity. It also registers a receiver for incoming-message
 * broadcasts and saves new chats and messages on a background thread. The constructor only stores
 * views and collaborators. init must run afterwards, because it uses activity and baseApplication
 * to create the DAOs, image loader and alert helper and to register the receiver.
 */
package com.bravavex.app.ui.release.help;

import android.app.Activity;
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
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.chat.RecentChatAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.dao.RecentChatMessageDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.voice.AlertUtil;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractContactHelp {
	private static final String TAG = "AbstractContactActivity1";

	// 消息接收广播名称
	public static final String MESSAGE_RECEIVED_ACTION = "com.bravavex.app.MESSAGE_RECEIVED_ACTION";

	// 当前用户
    protected UserMainInfoVO userInfo;

    // 当前用户聊天数据AdatperHelp
    public RecentChatAdapter mRecentChatUserAdapter;

    // 当前用户聊天数据list
    protected List<RecentChat> mRecentChatList = new ArrayList<RecentChat>();;
    // 本地数据库DAO对象
    protected RecentChatDao mRecentChatUserDAO;
    protected RecentChatMessageDao mRecentChatMsgDAO;

    // list中点击来时候透明的操作按钮
    protected int currPosition = -1;
    
    public Context context;
    public Activity activity;

    // 异步加载图片
    protected AsyncSmallImageLoader asyncSmallImageLoader;
    protected AlertUtil alert;
    
    // 底部显示或隐藏
    protected LinearLayout mBottom;

    /**
     * Works with mMessageReceiver to guard registerMessageReceiver, so the receiver is registered
     * at most once per instance.
     */
    protected Boolean registerBoolean = false;

    // 触摸按下/抬起的坐标
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    // 消息接收
    protected AbstractContactHelp$MessageReceiver mMessageReceiver;

    // 跳转聊天界面时用到
    public int REQ_CODE_CHAT = 1;
    // 聊天界面列表
    public ListView listView;
    
	public BaseApplication baseApplication;
	
    // 无联系人提示
    protected RelativeLayout noDataLayout;
    
    public int REQ_CODE_FRIEND = 2;
    
    /**
     * Must run after the constructor, since activity and baseApplication come from it. The image
     * loader created here replaces the one passed to the constructor.
     */
    protected void init() {
	    registerMessageReceiver();
		mRecentChatUserDAO = new RecentChatDao(AppDatabaseHelper.getInstance(activity));
		mRecentChatMsgDAO = new RecentChatMessageDao(AppDatabaseHelper.getInstance(activity));
	    
	    // 异步加载图片
	    asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
	    
	    alert = new AlertUtil(activity, baseApplication);
    }

	/**
	 * 判断底部导航是否显示
	 *
	 * @return
	 */
	public boolean bottomIsShowing() {
		// isShown is true only when mBottom and all of its ancestors are visible and attached, so
		// a visible bar inside a hidden parent reports false.
		return mBottom.isShown();
	}

	/**
	 * 隐藏底部导航
	 */
	public void dismissBottom() {
		mBottom.setVisibility(View.GONE);
	}

	/**
	 * 显示底部导航
	 */
	public void showBottom() {
		mBottom.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取最近聊天人列表
	 */
	protected void getRecentChatUserList(){
		// Appends to mRecentChatList without clearing it, and a null result leaves the list as it
		// was. It needs a logged-in user, since getUserInfo().getUserId() is dereferenced.
		List<RecentChat> list = mRecentChatUserDAO.listByUser(baseApplication.getUserInfo().getUserId());
		if(list != null){
			for(RecentChat c : list){
				mRecentChatList.add(c);
			}
		}
	}
	
    /**
     * Reads a gesture from a DOWN/UP pair and maps both points to list rows. A horizontal move of
     * at least 20 px within one row reveals that row's delete button, and a move of at most 1 px
     * opens the chat. For example, down at x=100 and up at x=75 on the same row gives 25 px, so
     * that row's button is shown, while a 10 px move does neither. Returns false so the ListView
     * still handles the event itself.
     */
    public boolean onTouch(View v, MotionEvent event) {
    	
    	if(event.getAction() == MotionEvent.ACTION_DOWN){
    		downX = event.getX();
    		downY = event.getY();
    		
    	}
    	if(event.getAction() == MotionEvent.ACTION_UP){
    		upX = event.getX();
    		upY = event.getY();
    		
    		// pointToPosition yields -1 when the point hits no row, and the checks below treat
    		// that as a touch outside the list.
    		int position = ((ListView) v).pointToPosition((int)downX, (int)downY);
    		
    		int ub = ((ListView) v).pointToPosition((int)upX, (int)upY);
    		
    		//当落点相等如果达到删除阀值即显示删除按钮
			if(position == ub && Math.abs(downX - upX) >= 20 && position != -1){
   				// Only one delete button is shown at a time, so the previous row's button is
   				// hidden first. getChildAt takes an index among visible children, hence the
   				// subtraction, and returns null if that row has scrolled away.
   				if(currPosition != -1){
   					View currView = ((ListView) v).getChildAt(currPosition - ((ListView) v).getFirstVisiblePosition());
   					if(currView != null){
   						ImageButton deleteImgBtn = (ImageButton)currView.findViewById(R.id.delete_chat_btn);
   						deleteImgBtn.setVisibility(View.GONE);
   					}
   				}
   				View view = ((ListView) v).getChildAt(position - ((ListView) v).getFirstVisiblePosition());
   				ImageButton deleteImgBtn = (ImageButton)view.findViewById(R.id.delete_chat_btn);
   				deleteImgBtn.setVisibility(View.VISIBLE);
   				
   				currPosition = position;
   				
			}else if(Math.abs(downX - upX) <= 1.0f && position != -1 ){//(直接点击事件）进入聊天窗口
    			// Relies on mRecentChatList being in the same order as the list rows, since the
    			// adapter position indexes it directly.
    			RecentChat c = mRecentChatList.get(position);
    			
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putString("uuid", c.getUdid());
    			bundle.putString("friendName", c.getWithName());
    			bundle.putString("channelName", c.getChannelName());
    			bundle.putInt("fromActivity", 1);
    			bundle.putString("withUdid", c.getWithUdid());
    			intent.putExtras(bundle);
     			intent.setClass(activity, ChatMsgActivity.class);
    			activity.startActivityForResult(intent, REQ_CODE_CHAT);
    		}
    		//点击列表之外将操作按钮隐藏
			if(currPosition != -1 && position == -1){
   				View currView = ((ListView) v).getChildAt(currPosition - ((ListView) v).getFirstVisiblePosition());
   				if(currView != null){
   					ImageButton deleteImgBtn = (ImageButton)currView.findViewById(R.id.delete_chat_btn);
   					deleteImgBtn.setVisibility(View.GONE);
   				}
   				
   				currPosition = -1;
    		}
    	}
     	return false;
    }
    
    
    /**
     * 注册消息广播接收者
     */
    public void registerMessageReceiver() {
    	if(mMessageReceiver == null && registerBoolean == false){
    		mMessageReceiver = new AbstractContactHelp$MessageReceiver(this);
	        IntentFilter filter = new IntentFilter();
	        // SYSTEM_HIGH_PRIORITY matters only for ordered broadcasts, where it places this
	        // receiver ahead of lower-priority ones.
	        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
	        filter.addAction(MESSAGE_RECEIVED_ACTION);
	        // From API 33 the receiver is registered as not exported, so other apps cannot deliver
	        // to it. Earlier versions instead require the sender to hold
	        // AppConfig.MESSAGE_PERMISSION.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	        	activity.registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	        } else {
	        	activity.registerReceiver(mMessageReceiver, filter, AppConfig.MESSAGE_PERMISSION, null);
	        }
	        registerBoolean = true;
    	}
    }
    
	
    /**
     * 保存为以前聊天过的人消息
     * @param c
     */
    final void newRecentChatting(final RecentChat c, final ChatMsg msg, final String currUserId){
    	// Returns at once. The chat row is saved before the message, and an exception in the first
    	// save skips the second and is only logged.
    	Thread thread = new Thread(){
    		@Override
    		public void run() {
    			try {
    				Object result1 = mRecentChatUserDAO.saveChat(c);
    				LogUtil.logInfo(TAG, "将聊天人信息记录到本地DB 结果:"+result1);
    				Object result2 = mRecentChatMsgDAO.saveMessage(msg, currUserId);
    				LogUtil.logInfo(TAG, "将聊天信息记录到本地DB 结果:"+result2);
    			}catch (Exception e) {
    				LogUtil.logError(TAG, "保存聊天信息", e);
    			}
    		};
    	};
    	thread.start();
    }
	
    /**
     * 显示或隐藏无数据提示
     */
    public void showHideNoDataLayout(){
    	try {
    		// The empty-state layout shows when the adapter is null or has no rows. Any exception
    		// here is logged and swallowed.
    		if(mRecentChatUserAdapter != null && mRecentChatUserAdapter.getCount() != 0){
    			noDataLayout.setVisibility(View.GONE);
    		}else{
    			noDataLayout.setVisibility(View.VISIBLE);
    		}
    	} catch (Exception e) {
    		LogUtil.logError(TAG, "", e);
    	}
    }
    
	/**
	 * Stores collaborators and views only. init must be called afterwards to create the DAOs and
	 * register the message receiver.
	 */
	public AbstractContactHelp(Context context,
			Activity activity, BaseApplication baseApplication,
			AsyncSmallImageLoader asyncSmallImageLoader, ListView listView, RelativeLayout noDataLayout
			) {
		this.context = context;
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.asyncSmallImageLoader = asyncSmallImageLoader;
		this.listView = listView;
		this.noDataLayout = noDataLayout;
	}

}
