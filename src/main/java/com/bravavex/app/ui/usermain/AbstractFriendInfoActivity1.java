/*
 * Base screen for a friend's post feed, which loads posts into an XListView page by page in the
 * background. AddItemToContainer starts a ContentTask, which reads older posts from the local
 * database first, goes to the server otherwise, and then updates the adapter. Server results are
 * written back through SaveUserPost2DBTask, and a LoadPostStatTask refreshes counts through
 * locdStatCallBackListener, which also drops posts marked invalid. Praise toggles are cached in
 * praiseOptMap and sent as one batch after a load or in onPause. onCreate must run before any
 * load, because it sets userId, postDAO and postServer.
 */
package com.bravavex.app.ui.usermain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.adapter.friendpost.FriendPostAdapter;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task3.PraiseTask;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.task3.LoadPostStatTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友动态抽象类
 */
public abstract class AbstractFriendInfoActivity1 extends BaseActivity implements XListViewListener{
	
	 public static final String TAG = "AbstractFriendInfoActivity";
	
	/**标题及用户信息相关控件*/
	protected LinearLayout backLayout;
	protected TextView titleNameTxt;
	protected ImageView headImg;
	protected TextView nickNameTxt;
	
	/**网络错误相关控件*/
	protected RelativeLayout networkErrorLayout;
	
	/**关注|取消关注、私信相关控件*/
	protected LinearLayout attentionLayout;
	protected TextView attentionTxt;
	protected LinearLayout chatLayout;
	
	/**其他信息*/
	protected TextView signatureTxt;
	protected TextView photoCountTxt;
	protected TextView fansCountTxt;
	protected LinearLayout visitorLayout;
    protected TextView visitorCountTxt;
    protected TextView publishCountTxt;
    protected TextView tipCountTxt;
	
	/** 帖子adapter*/
	protected FriendPostAdapter                      mFriendInfoAdapter;
	/**
	 * Null whenever no receiver is registered; registerMyReceiver and unregisterMyReceiver rely on
	 * this to avoid registering twice.
	 */
	protected NetworkChangeReceiver networkChangeReceiver;
	protected PostServer postServer;
	
	/** 加载更多布局 **/
	protected TextView loadSizeMsgTxt;
	
	/**好友及当前用户的id*/
	protected String friendId;
	protected String userId;
	
	/** 加载帖子的起始页 **/
	protected int currentPage = 0;
	
	/** 自动判断数据是否从DB/server读取 **/
	protected boolean isDBSearch = true;

	protected PostDAO postDAO;
	
	/**加载提示框*/
	public LoadingDialog loadDialog;
	
	/**列表控件*/
	public XListView postListView;
	/**是否关注的标识**/
	protected int finalFollowType = -1;
	/**
	 * Both follow flags start at -1, and nothing in this class changes them except the setters
	 * below.
	 */
	protected int defaultFollowType = -1;

	/**
	 * Keyed by post id, each inner map holds "oldType", the praise state before the first toggle,
	 * and "optType", the latest requested action. addPraiseOperate2Cache fills it and
	 * savePraiseOperate empties it.
	 */
	protected Map<Long,Map<String,Integer>> praiseOptMap = new HashMap<Long,Map<String,Integer>>();
	
	/**
	 * The most recent ContentTask; AddItemToContainer checks its status so that two user-triggered
	 * loads do not run at once.
	 */
	private ContentTask task;
	/**
	 * 刷新帖子数据
	 */
	final void reloadContent(LoadDirection direction){
		LogUtil.logInfo(TAG, "刷新 ...");
		// Re-checks connectivity before each load so the error banner matches the current state.
		this.showHideNetErrorStyle();			
	    // Overwrites the previous task reference without checking it, so a call that goes straight
	    // here, as autoLoadNewList does, can run alongside an active load.
	    task = new ContentTask(this,direction);
	    task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 更新当前帖子的统计数
	 */
	private void updatePostStat(LoadDirection direction){
		try {
			// Stat refresh applies only to pulls for new posts; it collects the ids of the posts
			// the adapter reports as visible and skips entries with a null id. Failures are logged
			// and not rethrown.
			if(LoadDirection.NEW.equals(direction) && this.mFriendInfoAdapter != null){
				 List<PostVO> visibledPostLt = this.mFriendInfoAdapter.loadVisibleImages();
				 if(!CollectionUtils.isEmpty(visibledPostLt)){
					 List<Long> postLt = new ArrayList<Long>();
					 for(PostVO vo:visibledPostLt){
						 if(vo != null && vo.getPostId() != null){
    						postLt.add(vo.getPostId());	
						 } 						 
					 }
					 LoadPostStatTask statTask = new LoadPostStatTask(this, baseApplication, postLt, locdStatCallBackListener);
					 statTask.executeOnExecutor(TaskExecutors.EXECUTOR);
				 }
				
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 加载帖子数据
	 */
	protected void AddItemToContainer( int direction,final LoadDirection searchType) {
		// A load starts when there is no task yet or the last one is PENDING or FINISHED; for NEW
		// pulls the visible posts' stats are refreshed at the same time.
		if(task == null || AsyncTask.Status.RUNNING != task.getStatus()){
			this.reloadContent(searchType);
			this.updatePostStat(searchType);
		}
	}

	class ContentTask extends AsyncTask<Void,Integer,List<PostVO>>{

	    private LoadDirection searchType;
		/**
		 * Paging anchor: the first post's id for NEW loads and the last post's id for OLD loads.
		 */
		private Long maxPostId;
		final AbstractFriendInfoActivity1 activity;
		
		public ContentTask(AbstractFriendInfoActivity1 activity,LoadDirection searchType) {
        	this.activity = activity;
	    	this.searchType = searchType;
		}
		
		/**
		 * 首页数据由DB读取时，自动从网络加载一次最新帖子
		 */
		private void autoLoadNewList(){
			// Fires only when the current data came from the database and currentPage is 1.
			// Raising currentPage to 2 makes it happen once; for example, page 1 read locally
			// leads to one NEW server load, which sets isDBSearch to false.
			if(activity.isDBSearch && activity.currentPage == 1){
				LogUtil.logInfo(TAG, "自动加载新帖子..."); 				
				//自动通过网络加载一次最新数据
				activity.currentPage++;
				activity.reloadContent(LoadDirection.NEW);
			}
		}
		
		 /**
         * 获取帖子_From DB
         */
        private List<PostVO> getPostList4DB(Long lastPostId) {
        	long s = System.currentTimeMillis();
        	// Marks the result as local, so onPostExecute neither saves it again nor disables
        	// paging, and it fetches fresh stats for it instead.
        	activity.isDBSearch = true;
            //读取本地数据
            List<PostVO> voList = activity.postDAO.getUserPostList(ContentType.POST_FRIEND_MAIN,activity.userId,activity.friendId,lastPostId, searchType);
            LogUtil.logInfo(TAG, "getPostList-DB : "+(System.currentTimeMillis() - s)+ " "+ voList.size());
            return voList;
        }
        
        /**
         * 获取帖子_From Server
         */
        private List<PostVO> getPostList4Server(Long lastPostId) {
        	long s = System.currentTimeMillis();
        	// Marks the result as server data, so it is saved to the database and a short OLD page
        	// can switch off load-more.
        	activity.isDBSearch = false;
        	//由服务器加载最新数据
            PostServer postServer = new PostServer(activity);
            List<PostVO> voList = postServer.listUserPosts(activity.userId,activity.friendId,PostCategory.ALL.getValue(),lastPostId,ConfigCons.POST_LOAD_SIZE, searchType);
            LogUtil.logInfo(TAG, "getPostList-Server : "+(System.currentTimeMillis() - s));
            return voList;
        }
        
        /**
         * 是否隐藏加载更多
         */
        private void setLoadOldStyle(List<PostVO> voList) {
        	if(voList != null){
        		//从服务器加载的旧帖子不足一页时，关闭加载更多
        		if(LoadDirection.OLD.equals(searchType) && !activity.isDBSearch && voList.size() < ConfigCons.POST_LOAD_SIZE){
            		activity.postListView.setPullLoadEnable(false);
            	}else if(LoadDirection.NEW.equals(searchType) && voList.size()>0){
            		activity.postListView.setPullLoadEnable(true);
            	}
        	}
		}
        
        /**
         * 停止加载进度框
         */
        private void stopLoading(){
        	// A NEW pull only ends the refresh indicator, while an OLD load ends both indicators.
        	if(LoadDirection.NEW.equals(searchType)){
        		activity.postListView.stopRefresh();
        	}else{
        		activity.postListView.stopRefresh();
        		activity.postListView.stopLoadMore();
        	}
        }
		
	    @Override
		protected List<PostVO> doInBackground(Void... params) {
	    	List<PostVO> voList = null;
	    	try{
	    		if(LoadDirection.NEW.equals(searchType)){
	    			maxPostId = activity.mFriendInfoAdapter.getFirstPostId();
	    		}else{
	    			maxPostId = activity.mFriendInfoAdapter.getLastPostId();
            	}
                // Older posts come from the database while isDBSearch holds, and the server is
                // asked only when the database returns none. NEW loads always go to the server.
                if(activity.isDBSearch && LoadDirection.OLD.equals(searchType)){
                	voList = getPostList4DB(maxPostId);
                	if(voList.size() == 0){
                		voList = getPostList4Server(maxPostId);
                	}
                }else{
                	voList = getPostList4Server(maxPostId);
                }
                
                //更新刷新时间
                if(voList != null && voList.size() > 0){
                	// The refresh time is saved only when at least one post arrived.
                	PreferenceManager.saveRawString("_feed_message_refresh_time", DateUtil.nowDateTime());
                }
	    	}catch(Exception e){
	    		LogUtil.logError(TAG,"", e);
	    		// A failure returns null, which onPostExecute handles like an empty result.
	    		return null;
	    	}
	    	return voList;
		}
		
		@Override
		protected void onPostExecute(List<PostVO> postList) {
			super.onPostExecute(postList);
			this.stopLoading();
			if ((activity.loadDialog != null)) {
	    		activity.loadDialog.dismissWithMessage(null);
			}
			this.setLoadOldStyle(postList);
			// Even an empty result can trigger the one-time automatic NEW load.
			if (CollectionUtils.isEmpty(postList)) {
				autoLoadNewList();
			}else{
				// Pending praise changes are flushed before the list content changes.
				savePraiseOperate();
				if(LoadDirection.NEW.equals(searchType)){
				 	// A full page of new posts replaces the whole list, while a shorter one is
				 	// placed before the existing posts.
				 	if(postList.size() >= ConfigCons.POST_LOAD_SIZE){
				 		activity.mFriendInfoAdapter.replacePosts(postList);
				   	}else{
				   		activity.mFriendInfoAdapter.prependPosts(postList);
			        }
				}else{
				    activity.mFriendInfoAdapter.appendPosts(postList);
				}
				activity.mFriendInfoAdapter.notifyDataSetChanged();
				//从网络拉取数据，保存到DB
			    if(!activity.isDBSearch){
			    	// Only server results are stored, using the same direction that was used to
			    	// fetch them.
			    	SaveUserPost2DBTask saveTask = new SaveUserPost2DBTask(activity,searchType);
					saveTask.executeOnExecutor(TaskExecutors.EXECUTOR,postList);
			    }
			    //自动刷新最新数据
			    autoLoadNewList();
			    
			    // Posts read from the database get a stats request covering every loaded id, and
			    // the callback updates their counts.
			    if(activity.isDBSearch){
			    	LoadPostStatTask statTask = null;
			    	List<Long> postLt = new ArrayList<Long>();
					 for(PostVO vo:postList){
						postLt.add(vo.getPostId());	
					 }
					 statTask = new LoadPostStatTask(activity, activity.baseApplication, postLt, activity.locdStatCallBackListener);
					 statTask.executeOnExecutor(TaskExecutors.EXECUTOR);
			    	
			    	
			    }
			}
		}
    }
	
	/************* 保存帖子到DB ************/

	class SaveUserPost2DBTask extends AsyncTask<List<PostVO>,Integer,Void>{
		private LoadDirection searchType;
		final AbstractFriendInfoActivity1 activity;
		
		public SaveUserPost2DBTask(AbstractFriendInfoActivity1 activity,LoadDirection searchType) {
			this.activity = activity;
	    	this.searchType = searchType;
		}

		@Override
		protected Void doInBackground(List<PostVO>... params) {
			// Only the first argument is used, and an empty list skips the database write.
			List<PostVO> voList = params[0];
			if (voList.size() == 0)
				return null;
            activity.postDAO.saveUserPosts(ContentType.POST_FRIEND_MAIN,activity.userId,activity.friendId,searchType, voList);
			return null;
		}
	}
	/**
     * 网络变更监听
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
    	final AbstractFriendInfoActivity1 activity;
    	
    	public NetworkChangeReceiver(AbstractFriendInfoActivity1 activity) {
        	this.activity = activity;
    	}
    	
        @Override
        public void onReceive(Context arg0, Intent arg1) {
        	// Every connectivity broadcast re-runs the check and toggles the error banner.
        	activity.showHideNetErrorStyle();
        }
    }
    
    /**
	 * 网络变更监听注销
	 */
	protected void unregisterMyReceiver() {
		// Unregisters only if a receiver exists; clearing the field afterwards lets
		// registerMyReceiver register a new one later.
		if (networkChangeReceiver != null) {
			this.unregisterReceiver(networkChangeReceiver);
		}
		networkChangeReceiver = null;
	}
    
    /**
	 * 注册广播监听网络变更
	 */
	protected void registerMyReceiver() {
		// Skips registration when a receiver already exists, so calling this repeatedly is
		// harmless.
		if (networkChangeReceiver == null) {
			networkChangeReceiver = new NetworkChangeReceiver(this);
			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkChangeReceiver, filter);
		}
	}
	/**
     * 监听统计数
     */
    ResultListener<List<PostVO>> locdStatCallBackListener = new ResultListener<List<PostVO>>(){

		@Override
		public void onResult(int resultCode, int maxNo,
				List<PostVO> postLis) {
			 if(!CollectionUtils.isEmptyWith(mFriendInfoAdapter, postLis)){
				 List<Long> delPostLt = new ArrayList<Long>();
				 // Posts whose status equals Validity.INVALID are collected and removed by id, and
				 // the remaining counts are then updated from all returned posts.
				 for(PostVO p:postLis){
					 //已经失效的帖子，从列表中移除
					 if(Validity.INVALID.getValue() == p.getStatus()){
						 delPostLt.add(p.getPostId());
					 }
				 }
				 
				 if(!CollectionUtils.isEmpty(delPostLt)){
					 mFriendInfoAdapter.removePostsById(delPostLt);
				 }
				 mFriendInfoAdapter.updateCounts(postLis);
				 mFriendInfoAdapter.notifyDataSetChanged();
			 }
		}
    };
    
    /**
	 * 更改网络状态错误提示样式/显隐
	 */
	protected void showHideNetErrorStyle() {
		// The result is stored in the application-wide static flag, so other screens read the same
		// value; the banner changes only if its layout exists.
		BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
		if(networkErrorLayout != null){
			if (BaseApplication.isNetworkAvailable) {
				networkErrorLayout.setVisibility(View.GONE);
			} else {
				networkErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	protected void savePraiseOperate(){
		// Only real changes are sent: an unpraised post that ends as PRAISE, or a GOOD post that
		// ends as 0. A post toggled back to its starting state is dropped, and the cache is
		// cleared either way.
		if(praiseOptMap != null && praiseOptMap.size() !=0){
			Map<Long,Integer> praiseMap = new HashMap<Long,Integer>();
			for(Long t:praiseOptMap.keySet()){
				Map<String,Integer> praiseOptData = praiseOptMap.get(t);
				// Unboxing is safe here because addPraiseOperate2Cache always stores both keys.
				int oldType = praiseOptData.get("oldType");
				int optType = praiseOptData.get("optType");

				if(oldType == Evaluation.NO.getValue() && optType == PraiseAction.PRAISE.getValue()){
					praiseMap.put(t,optType);
				}else if(oldType == Evaluation.GOOD.getValue() && optType == 0){
					praiseMap.put(t,optType);
				}
			}
			
			if(praiseMap.size() > 0){
				PraiseTask task = new PraiseTask(this, baseApplication, userId,praiseMap);
				task.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
			
			//清空缓存
			praiseOptMap.clear();
		}
	}
	
	public void setFinalFollowType(int followType){
		finalFollowType = followType; 
	}
	
	public int getFinalFollowType(){
		return finalFollowType; 
	}
	public void setDefaultFollowType(int followType){
		defaultFollowType = followType; 
	}
	
	public int getDefaultFollowType(){
		return defaultFollowType; 
	}
	
	public void addPraiseOperate2Cache(Long postId,int oldTye,int optType){
		// The first call for a post records its original state, and later calls only overwrite
		// optType. For example, NO then PRAISE, unpraise, PRAISE leaves oldType NO and optType
		// PRAISE, so the praise is sent.
		if(!praiseOptMap.containsKey(postId)){
			Map<String,Integer> praiseOptInfo = new HashMap<String,Integer>();
			praiseOptInfo.put("oldType", oldTye);
			praiseOptInfo.put("optType", optType);
			praiseOptMap.put(postId, praiseOptInfo);
		}else{
			Map<String,Integer> praiseOptInfo = praiseOptMap.get(postId);
			praiseOptInfo.put("optType", optType);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The current user's id comes from the application, and the database and server helpers
		// are created here for later use by the background tasks.
		userId = baseApplication.getUserInfo().getUserId();
		postDAO = new PostDAO(AppDatabaseHelper.getInstance(this));
		postServer = new PostServer(this);
	}
	
	@Override
	public void onPause() {
		// Leaving the screen flushes any praise toggles not yet sent.
		super.onPause();
		//统一保存点赞操作
		savePraiseOperate();
	}
	
}
