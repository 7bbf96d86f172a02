/*
 * Drives a recent-chat list screen on top of AbstractContactHelp: the constructor wires list taps,
 * long presses and the two add layouts, then calls init. Loading runs LoadRecentChatUserListTask
 * on TaskExecutors.EXECUTOR, which reads chats from the DAO and, while
 * BaseApplication.isLocationReady is false, replaces them with the server's list and saves that
 * list locally; onPostExecute then rebuilds the adapter. A long press asks for confirmation and
 * deletes on the server through a lazily created ChatServer, and only on success removes the row
 * and the local rows. The lifecycle methods set BaseApplication.currentTab (2 while visible, 0
 * after pause or destroy) and register or unregister the message receiver.
 */
package com.bravavex.app.ui.release.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.chat.RecentChatAdapter;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.chat.room.ChatServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.ui.friend.FriendMainActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;

import java.util.List;

public class ContactHelp extends AbstractContactHelp {

	private static final String TAG = "ContactHelp";
	private LinearLayout addliLayout;
	private LinearLayout addliLayout2;
	/**
	 * Replaced on every long press; both button listeners dismiss through this field, so they act
	 * on the dialog assigned last, which is the one being shown.
	 */
	MessageDialog delDialogUtil;
	/**
	 * Created on the first show request and reused after that.
	 */
	private LoadingDialog	loadDialog;
	private ChatServer			chatServer;
	

	public ContactHelp(Context context,Activity activity, BaseApplication baseApplication,
			AsyncSmallImageLoader asyncSmallImageLoader, ListView listView,
			LinearLayout addliLayout, LinearLayout addliLayout2,RelativeLayout noDataLayout) {
		super(context,activity, baseApplication, asyncSmallImageLoader, listView,noDataLayout);
		this.addliLayout = addliLayout;
		this.addliLayout2 = addliLayout2;
		// setListener reads listView from the super constructor and the two layouts assigned just
		// above, so moving those assignments after this call would throw a NullPointerException.
		setListener();
		init();
	}

	/**
	 * Creates one ChatServer per helper on first use; both tasks call this from doInBackground, so
	 * the first creation can happen off the main thread.
	 */
	final ChatServer getServer() {
		if (chatServer == null) {
			chatServer = new ChatServer(context);
		}
		return chatServer;
	}

	/**
	 * The chat comes from the adapter's getChat; a null result means no dialog. Confirming shows
	 * the loading dialog and starts DeleteRecentChatTask, and the row is removed only later, in
	 * that task's onPostExecute.
	 */
	final void deleteOnClick(int position) {
		final RecentChat recentChat = mRecentChatUserAdapter.getChat(position);
		if (recentChat != null) {
			delDialogUtil = new MessageDialog(activity, "确认","你确定要删除与该好友的聊天信息吗?", "取消",
					new View.OnClickListener() {
						public void onClick(View v) {
							delDialogUtil.dismiss();
						}
					}, "删除", new View.OnClickListener() {
						public void onClick(View v) {
							delDialogUtil.dismiss();
							// An empty string is passed, not null, so the dialog shows an empty
							// message instead of the default wait text.
							showHideSerachLineStationLoadingDialog(true, "");
							new DeleteRecentChatTask(recentChat,position).executeOnExecutor(TaskExecutors.EXECUTOR);
						}
					});
			delDialogUtil.show();
		}
	}

	final void openChatMsgPage(int position) {
		try {
			// Reads mRecentChatList rather than the adapter; any exception here, such as an
			// out-of-range position, is logged and no page opens.
			RecentChat recentChat = mRecentChatList.get(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("uuid", recentChat.getUdid());
			bundle.putString("friendName", recentChat.getWithName());
			bundle.putString("channelName", recentChat.getChannelName());
			bundle.putInt("fromActivity", 1);
			bundle.putString("withUdid", recentChat.getWithUdid());
			intent.putExtras(bundle);
			intent.setClass(activity, ChatMsgActivity.class);
			// The result comes back under REQ_CODE_CHAT; fromActivity is set to 1.
			activity.startActivityForResult(intent, REQ_CODE_CHAT);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * withUdid is the key dropped from unreadCountByUser. When reload is true the list is
	 * cleared first, so an empty reload leaves it empty.
	 */
	public void chatMsgOnBack(String withUdid, boolean reload) {
		BaseApplication.currentTab = 2;
		// Dropping the user's entry clears that unread badge, and the notify below redraws the
		// rows without it.
		baseApplication.unreadCountByUser.remove(withUdid);
		if (mRecentChatUserAdapter != null) {
			mRecentChatUserAdapter.notifyDataSetChanged();
		}
		if (reload) {
			mRecentChatList.clear();
			loadRecentChatUserList();
		}
	}

	@Override
	protected void init() {
		super.init();
	}

	public void loadRecentChatUserList() {
		// Needs getUserInfo() to be non-null on the calling thread; the DAO work happens on
		// TaskExecutors.EXECUTOR.
		new LoadRecentChatUserListTask(activity,baseApplication.getUserInfo().getUserId(), mRecentChatUserDAO).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	public void onDestroy() {
		// registerBoolean guards the call, so a second onDestroy or a destroy after onPause does
		// not unregister twice, which Android rejects with IllegalArgumentException.
		if ((this.mMessageReceiver != null) && (this.registerBoolean)) {
			activity.unregisterReceiver(this.mMessageReceiver);
			this.registerBoolean = false;
		}
		BaseApplication.currentTab = 0;
		LogUtil.logErrorSimple(TAG,"######### onDestroy .........");
	}

	public void onPause() {
		if ((this.mMessageReceiver != null) && (this.registerBoolean)) {
			activity.unregisterReceiver(this.mMessageReceiver);
			this.registerBoolean = false;
			// Unlike onDestroy, pausing also drops the receiver reference.
			this.mMessageReceiver = null;
		}
		BaseApplication.currentTab = 0;
	}

	public void onRestart() {
		if (mRecentChatUserAdapter != null) {
			mRecentChatUserAdapter.notifyDataSetChanged();
		}
	}

	public void onResume() {
		BaseApplication.currentTab = 2;
		registerMessageReceiver();
	}
	
	/**
	 * The row leaves the adapter at once on the main thread; the DAO delete runs on a plain new
	 * thread, and the unread entry for chat.getWithUdid() is removed only when deleteChat returns
	 * true. For example, if deleteChat returns false, the row is already gone but its unread count
	 * stays.
	 */
	final void delete(RecentChat chat,int position){
		mRecentChatUserAdapter.removeAt(position);
		mRecentChatUserAdapter.notifyDataSetChanged();
		showHideNoDataLayout();
		new Thread(){
			public void run(){
				try{
					if(mRecentChatUserDAO.deleteChat(chat)){
						// An empty or null map skips the removal.
						if(baseApplication.unreadCountByUser != null && baseApplication.unreadCountByUser.size() > 0)
						baseApplication.unreadCountByUser.remove(chat.getWithUdid());
				}}catch (Exception e) {
					LogUtil.logError(TAG, "删除聊天用户及信息", e);
		}}}.start();;
	}

	protected void setListener() {
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						openChatMsgPage(position);
		}});
		this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						deleteOnClick(position);
						// Returning true consumes the long press, so the item click does not also
						// open the chat page.
						return true;
		}});
		// Both add layouts open FriendMainActivity1 with the result returned under
		// REQ_CODE_FRIEND.
		this.addliLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent linserittent = new Intent(activity,FriendMainActivity1.class);
						activity.startActivityForResult(linserittent,REQ_CODE_FRIEND);
		}});
		this.addliLayout2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent linserittent = new Intent(activity,FriendMainActivity1.class);
						activity.startActivityForResult(linserittent,REQ_CODE_FRIEND);
		}});
		// A transparent cache hint keeps the background visible while the list scrolls.
		this.listView.setCacheColorHint(Color.TRANSPARENT);
		this.listView.setLayoutAnimation(CommonUtil.createListAnimation());
	}
	
	public void showCenterToast(String text) {
		// A short toast centred on screen with no offset.
		showToast(text,0,Gravity.CENTER, 0, 0);
	}
	
	protected void showHideSerachLineStationLoadingDialog(boolean isShow,
			String message) {
		if (isShow) {
			// A null message shows the default wait text; hiding dismisses only if the dialog was
			// created before.
			if (this.loadDialog == null) {
				this.loadDialog = new LoadingDialog(this.activity, true);
			}
			if (message == null) {
				this.loadDialog.showDialog("请稍后……");
			} else {
				this.loadDialog.showDialog(message);
			}
		} else if (this.loadDialog != null) {
			this.loadDialog.dismissWithMessage("");
		}
	}

	protected void showToast(String text, int resid, int gravity, int xOffset, int yOffset) {
		Toast toast = Toast.makeText(this.context, text,Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
	
	/**
	 * 删除聊天信息
	 */
	class DeleteRecentChatTask extends AsyncTask<Void, Integer, ResultVO<?>> {
		private RecentChat recentChat;
		private int position; 

		public DeleteRecentChatTask(RecentChat chat,int position) {
			recentChat = chat;
			this.position = position;
		}

		protected ResultVO doInBackground(Void... params) {
			// Deletes on the server by the chat's own udid and its withUdid, off the main thread.
			return getServer().deleteRecentChat(context,recentChat.getUdid(),recentChat.getWithUdid());
		}

		protected void onPostExecute(ResultVO<?> result) {
			super.onPostExecute(result);
			showHideSerachLineStationLoadingDialog(false,"");
			// A null result and a non-success result both show the failure toast; only success
			// calls delete, so on failure the row and the local data stay.
			if (result == null) {
				showCenterToast("删除失败！");
			} else if (result.isSuccess()) {
				showCenterToast("删除成功！");
				delete(recentChat,position);
			} else {
				showCenterToast("删除失败！");
			}
		}
	}
	
	class LoadRecentChatUserListTask extends AsyncTask<Void, Integer, List<RecentChat>> {
		private Context mContext;
		private String userId;
		private RecentChatDao mRecentChatUserDAO;

		public LoadRecentChatUserListTask(Context context, String userId,RecentChatDao recentChatUserDAO) {
			this.mContext = context;
			this.userId = userId;
			this.mRecentChatUserDAO = recentChatUserDAO;
		}

		/**
		 * Starts from the DAO list; while isLocationReady is false it asks the server, and a
		 * result that is non-null both replaces the local list and is saved through saveAll. The
		 * flag is set to true even when the server returned nothing, and this method never clears
		 * it, so later loads read only the DAO. Any exception makes the result null.
		 */
		protected List<RecentChat> doInBackground(Void... params) {
			List<RecentChat> recentChats = null;
			try {
				LogUtil.logErrorSimple(TAG, "##########   userId="+ userId);
				recentChats = this.mRecentChatUserDAO.listByUser(userId);
				LogUtil.logErrorSimple(TAG, "对象集合  = "+recentChats);
				if (!BaseApplication.isLocationReady) {
					ResultVO<List<RecentChat>> resultVO = getServer().getRecentChats(this.mContext, this.userId);
					List<RecentChat> serverChats = null;
					if ((resultVO != null) && (resultVO.getResult() != null)) {
						serverChats = resultVO.getResult();
						recentChats = serverChats;
						this.mRecentChatUserDAO.saveAll(serverChats);
						
					}
				BaseApplication.isLocationReady = true; 
				}
				
			} catch (Exception e) {
				LogUtil.logError(TAG, "加载聊天用户列表", e);
				recentChats = null;
			}
			return recentChats;
		}

		protected void onPostExecute(List<RecentChat> recentChats) {
			super.onPostExecute(recentChats);
			try {
				// A null or empty result leaves mRecentChatList untouched, so old rows stay unless
				// the caller cleared the list first.
				if (!CollectionUtils.isEmpty(recentChats)) {
					mRecentChatList.clear();
					for (RecentChat temp : recentChats) {	
						mRecentChatList.add(temp);
					}
				}
				LogUtil.logErrorSimple(TAG, "#### 加载聊天列表："+ (recentChats == null ? 0 : recentChats.size()));
				// A new adapter is built on every load; deleteOnClick and delete use whichever
				// adapter was set last.
				mRecentChatUserAdapter = new RecentChatAdapter(baseApplication, activity,null, mRecentChatList,this.mRecentChatUserDAO,asyncSmallImageLoader, listView);
				listView.setAdapter(mRecentChatUserAdapter);
				showHideNoDataLayout();
			} catch (Exception e) {
				LogUtil.logError(TAG, "加载聊天用户列表", e);
			}
		}
	}
}
