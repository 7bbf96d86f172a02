/*
 * Drives the friend-visitor list: it sets up an XListView with a VisitorAdapter, tracks paging and
 * load mode, and starts LoadVisitorTask to fetch records. initXListView must run first, because
 * reloadContent, resetAll and noticeDataChanged all rely on visitorsAdapter being set.
 * LoadVisitorTask reads and writes this helper's package-private fields (isDBSearch, visCount,
 * visitorsAdapter, userId) and hands results back through stopLoading and the adapter. The hosting
 * activity is cast to FriendMainActivity1 for the unread-count and network-error calls, so it must
 * be of that type.
 */
package com.bravavex.app.ui.friend;

import android.app.Activity;
import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.friend.VisitorAdapter;
import com.bravavex.app.db.contact.VisitorDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class FriendVisitorsHelp extends AbstactXListViewUIHelp{
	
	/** 日志标识*/
	private static final String TAG = "FriendVisitorsHelp";
	
	private UserServer userServer;
	/** 到访记录异步数据加载对象*/
	private LoadVisitorTask task;
	/** 访客适配器*/
	VisitorAdapter visitorsAdapter;
	/**
	 * Starts true; LoadVisitorTask sets it true on its local path and false on its server path, so
	 * it records where the last load came from.
	 */
	boolean isDBSearch=true;
	/**
	 * Page counter: initXListView sets it to 0 and its first load raises it to 1, the only value
	 * at which autoLoadNewList acts.
	 */
	protected int currPage=0;
	
	/**
	 * Total visitor count from the last server reply; it is reset to 0 when each load starts and
	 * is shown in the footer only when above 0.
	 */
	int visCount=0;
	
	VisitorDAO visitorDAO;
	
	String userId;
	
	/**
	 * 构造访客列表帮助类
	 * @param context
	 * @param activity
	 * @param baseApplication
	 * @param asyncSmallImageLoader
	 * @param xListView
	 */
	public FriendVisitorsHelp(Context context,Activity activity, BaseApplication baseApplication,AsyncSmallImageLoader asyncSmallImageLoader,XListView xListView){
		super(context,activity, baseApplication,asyncSmallImageLoader,xListView);
		visitorDAO= new VisitorDAO(AppDatabaseHelper.getInstance(context));
		userId=baseApplication.getUserInfo().getUserId();
	}
	
	/**
	 * 自动加载新帖子
	 */
	private void autoLoadNewList(){
		//仅在本地查询状态下的第一页时自动加载
		if( isDBSearch && currPage==1){
			LogUtil.logInfo(TAG, "自动加载新帖子...");
			// Raising the page to 2 here means the automatic NEW load runs at most once until
			// currPage is reset.
			currPage++;
			reloadContent(LoadDirection.NEW);
		}
	}
	
	@Override
	protected void addItemToContainer(LoadDirection dir) {
		// Skips while the current task still counts as loading, so overlapping requests don't
		// advance the page twice.
		if(!isLoading(task)){
			currPage++;
			reloadContent(dir);
		}
	}
	
	/**
	 * 初始化列表
	 */
	@Override
	public void initXListView(){
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		xListView.reset();
		visitorsAdapter = new VisitorAdapter(context,activity, baseApplication,asyncSmallImageLoader,xListView,null);
		xListView.setAdapter(visitorsAdapter);
		
		currPage = 0;
		addItemToContainer(LoadDirection.OLD);
	}
	
	final void clearNotReadCount(){
		((FriendMainActivity1)activity).clearNotReadCount(MessageCode.FRIEND_VISITOR);
	}
	
	final UserServer getUserServer() {
		if(userServer==null){
			userServer = new UserServer(context);
		}
		return userServer;
	}
	
	
	//================================================================================================================
	//============================================刷新 获取到访记录 列表================================================
	//================================================================================================================
	/**
	 * 刷新到访记录列表
	 * @param direction
	 */
	public void reloadContent(LoadDirection direction){
		LogUtil.logInfo(TAG,"刷新 ...");
		// With 5 or more items this only drives the list's refresh or load-more UI; with fewer
		// items, or before initXListView, it starts a LoadVisitorTask directly. Example: 12 loaded
		// and visCount 30 give the footer "最近 12 条访客记录, 共 30 条访客记录".
		if(visitorsAdapter!=null && visitorsAdapter.getCount()>=5){
			if(LoadDirection.NEW.equals(direction)){
				xListView.startRefresh();
			}else{
				int count=visitorsAdapter.getCount();
				xListView.startLoadMore();
				String msg="最近 "+count+" 条访客记录";
				if(visCount>0){
					msg+=", 共 "+visCount+" 条访客记录";
				}
				xListView.setLoadMoreMsg(msg);
			}
		}else{
			((FriendMainActivity1)activity).showHideNetErrorStyle();
			task = new LoadVisitorTask(this, direction);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * 重置访客列表
	 * @return void
	 */
	public void resetAll(){
		if(visitorsAdapter!=null){
			xListView.reset();
			//重置适配器数据
			visitorsAdapter.replaceALlItem(null);
			//重新加载
			addItemToContainer(LoadDirection.OLD);
		}
	}
	
	/**
	 * 关注状态变化后重置列表
	 * @param followUserId
	 * @param followType
	 */
	public void setFollowType(String followUserId,int followType){
		// Any non-blank user with a follow type other than -1 triggers a full reload, whichever
		// user changed.
		if (!StringUtils.isBlank(followUserId) && followType!=-1) {
			resetAll();
		}
	}
	
	@Override
	public void onBack() {
		
	}
	
	/**
	 * 刷新界面
	 */
	@Override
	public void noticeDataChanged() {
		super.noticeDataChanged();
		if(visitorsAdapter!=null){
			visitorsAdapter.notifyDataSetChanged();
		}
	}
}
