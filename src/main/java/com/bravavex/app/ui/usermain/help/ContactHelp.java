/*
 * Drives the recent-chat list on the user's main screen. It loads RecentChat rows for the current
 * user from RecentChatDao on a background task and binds them to a new RecentChatAdapter. It also
 * handles taps, which open a chat; long presses, which confirm and then delete; and the
 * add-contact row. Deletion updates the adapter at once and then removes the stored chat and the
 * peer's unread count off the UI thread. The pause, resume and destroy methods keep
 * BaseApplication.currentTab and the message receiver registration in step with the host activity.
 */
package com.bravavex.app.ui.usermain.help;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.chat.RecentChatAdapter;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.ui.friend.FriendMainActivity1;
import com.bravavex.app.ui.usermain.CorrelationWithMeActivity1;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;

import java.util.List;

/**
 * 用户联系人Help
 */
public class ContactHelp extends AbstractContactHelp {

	private static final String TAG = "ContactHelp";

	private LinearLayout addliLayout;
	
	public ContactHelp(Context parent,CorrelationWithMeActivity1 activity,BaseApplication baseApplication,
			AsyncSmallImageLoader asyncSmallImageLoader,ListView listView,LinearLayout addliLayout) {
		
		super(parent,activity,baseApplication,asyncSmallImageLoader,listView);

		// Assigned before setListener runs, because setListener attaches a click listener to
		// addliLayout.
		this.addliLayout = addliLayout;
		
		setListener();
		
		init();
	}

	MessageDialog delDialogUtil;
	
	/**
	 * 删除操作
	 * @param chat
	 * @param position
	 */
	final void delete(final RecentChat chat,final int position){
		
		// The row leaves the adapter and the screen first, so the list updates without waiting for
		// the database; the stored chat is removed afterwards on its own thread.
		mRecentChatUserAdapter.removeAt(position);
		mRecentChatUserAdapter.notifyDataSetChanged();
		
		// Database and unread-map work run on a plain Thread; only the final count refresh is
		// posted back to the UI thread, because views may only be touched there.
		new Thread(){
			public void run() {
				try{
					boolean b = mRecentChatUserDAO.deleteChat(chat);
					// The unread entry for the peer is dropped only when deleteChat reports
					// success; the tab count is refreshed either way unless an exception is thrown
					// first.
					if(b){
						if(baseApplication.unreadCountByUser!=null&&baseApplication.unreadCountByUser.size()>0){
							int withUdid = baseApplication.unreadCountByUser.remove(chat.getWithUdid());
						}
					}
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							//更新未读信息总数--底部tab
							activity.resetUnreadChatCount();
						}});
				}catch(Exception e){
					LogUtil.logError(TAG,"删除聊天用户及信息",e);
				}
			}
		}.start();
	}
	
	/**
	 * 删除操作提示
	 * @param position
	 */
	final void deleteOnClick(final int position){
		
		// A null chat at this position means no dialog is shown.
		final RecentChat chat = mRecentChatUserAdapter.getChat(position);
		if(chat!=null){
			// The dialog is kept in a field so both button listeners can dismiss it; the delete
			// button dismisses it before deleting.
			delDialogUtil = new MessageDialog(activity,"确认","你确定要删除与该好友的聊天信息吗?", "取消", new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					delDialogUtil.dismiss();
				}}, "删除", new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						delDialogUtil.dismiss();
						//删除操作
						delete(chat,position);
					}});
			delDialogUtil.show();
		}
	}
	
	/**
	 * Reads the chat from mRecentChatList, the list the adapter is built on, and passes its ids
	 * and names to ChatMsgActivity with fromActivity 1; the result comes back under REQ_CODE_CHAT.
	 * An index outside the list only logs an error.
	 */
	final void openChatMsgPage(int position){
		try{
			RecentChat chat = mRecentChatList.get(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("uuid", chat.getUdid());
			bundle.putString("friendName", chat.getWithName());
			bundle.putString("channelName", chat.getChannelName());
			bundle.putInt("fromActivity", 1);
			bundle.putString("withUdid", chat.getWithUdid());
			intent.putExtras(bundle);
			intent.setClass(activity, ChatMsgActivity.class);
			activity.startActivityForResult(intent, REQ_CODE_CHAT);
		}catch(Exception e){
			LogUtil.logError(TAG,"", e);
		}
	}
	
	private void showLoadingStyle(int loadingStyle){
	}
	
    /**
     * Called on return from a chat with peer withUdid: marks tab 2 as current, drops that peer's
     * unread count and redraws the rows. With reload true the list is emptied before reloading, so
     * a load that finds no chats leaves it empty instead of keeping the old rows.
     */
    public void chatMsgOnBack(String withUdid,boolean reload){
    	BaseApplication.currentTab = 2;
        baseApplication.unreadCountByUser.remove(withUdid);
    	if(mRecentChatUserAdapter!=null){
    		mRecentChatUserAdapter.notifyDataSetChanged();
    	}
    	if(reload){
            mRecentChatList.clear();
            loadRecentChatUserList();
    	}
        //更新底部信息未读总数
        activity.resetUnreadChatCount();
	}
	
	@Override
	protected void init() {
		super.init();
	}
	
	/**
	 * 加载最近聊天用户列表
	 */
	public void loadRecentChatUserList() {
		showLoadingStyle(1);
		// Runs on the shared TaskExecutors.EXECUTOR with the current user's id; results arrive in
		// onPostExecute on the UI thread.
		new LoadRecentChatUserListTask(this, activity,baseApplication.getUserInfo().getUserId(),mRecentChatUserDAO).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 加载最近联系人列表
	 */
	static class LoadRecentChatUserListTask extends AsyncTask<Void, Integer, List<RecentChat>> {
		/**
		 * The task holds the helper directly and writes its list, adapter and ListView in
		 * onPostExecute.
		 */
		private final ContactHelp contactHelp;
		private Context mContext;
		private String userId;
		private RecentChatDao mRecentChatUserDAO;

		public LoadRecentChatUserListTask(ContactHelp contactHelp,Context ctx,String userId,RecentChatDao mRecentChatUserDAO) {
			this.contactHelp= contactHelp;
			mContext = ctx;
			this.userId = userId;
			this.mRecentChatUserDAO = mRecentChatUserDAO;
		}

		@Override
		protected List<RecentChat> doInBackground(Void... v) {
			// Stays null when the DAO throws; the log line below counts that as 0 chats.
			List<RecentChat> chatList = null;
			try {
				LogUtil.logErrorSimple(TAG,"##########   userId="+userId);
				chatList = mRecentChatUserDAO.listByUser(this.userId);
			} catch (Exception ex) {
				LogUtil.logError(TAG,"加载聊天用户列表", ex);
			}
			return chatList;
		}

		@Override
		protected void onPostExecute(List<RecentChat> chatList) {
			super.onPostExecute(chatList);
			try {
				// Only a non-empty result replaces mRecentChatList; otherwise the existing entries
				// stay, e.g. two cached chats plus an empty load still shows two rows.
				if(!CollectionUtil.isEmpty(chatList)){
					contactHelp.mRecentChatList.clear();
					for (RecentChat recentChatUser : chatList) {
						contactHelp.mRecentChatList.add(recentChatUser);
					}
				}
				LogUtil.logErrorSimple(TAG, "#### 加载聊天列表："+(chatList==null?0:chatList.size()));
				// A new adapter is built on each load and set on the ListView, so
				// mRecentChatUserAdapter is null until the first load finishes; chatMsgOnBack
				// checks for that.
				contactHelp.mRecentChatUserAdapter = new RecentChatAdapter(contactHelp.baseApplication,contactHelp.activity,null,contactHelp.mRecentChatList, mRecentChatUserDAO, contactHelp.asyncSmallImageLoader, contactHelp.listView);
				contactHelp.listView.setAdapter(contactHelp.mRecentChatUserAdapter);
			} catch (Exception ex) {
				LogUtil.logError(TAG,"加载聊天用户列表", ex);
			}
		}
	}
	
	public void onDestroy() {
        // registerBoolean keeps the receiver from being unregistered twice, e.g. when onPause has
        // already unregistered it.
        if(mMessageReceiver!=null&&registerBoolean){
        	activity.unregisterReceiver(mMessageReceiver);
        	registerBoolean = false;
        }
		BaseApplication.currentTab = 0;
		LogUtil.logErrorSimple(TAG, "######### onDestroy .........");
	}

	public void onPause() {
        if(mMessageReceiver!=null&&registerBoolean){
        	activity.unregisterReceiver(mMessageReceiver);
        	registerBoolean = false;
        	// The receiver reference is also cleared here; onResume calls registerMessageReceiver
        	// again.
        	mMessageReceiver = null;
        }
		BaseApplication.currentTab = 0;
		LogUtil.logErrorSimple(TAG, "######### onPause .........");
	}

	public void onResume() {
        LogUtil.logErrorSimple(TAG, "######### onResume .........");
        // Tab 2 is marked current only while the activity shows page 1; any other page marks tab
        // 0.
        if(activity.currPage==1){
        	BaseApplication.currentTab = 2;
        }else{
        	BaseApplication.currentTab = 0;
        }
        registerMessageReceiver();
	}
	
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	        	openChatMsgPage(position);
	        }});
		
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int position, long id) {
				//删除操作提示
				deleteOnClick(position);
				// Returning true consumes the long press, so the item click listener does not also
				// open the chat.
				return true;
			}});
        
        addliLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				//点击添加联系人
				activity.startActivityForResult(new Intent(activity,FriendMainActivity1.class),REQ_CODE_FRIEND);
			}});
        
		//去掉滑动时的黑色区块
    	listView.setCacheColorHint(Color.TRANSPARENT);
		//设置ListView的动画效果
    	listView.setLayoutAnimation(CommonUtil.createListAnimation());
	}
}
