/*
 * Base screen for one community topic post: it loads the post detail through GetPostByIdTask, then
 * pages its comments through LoadCommentListTask, which calls back into getCommentList4DB,
 * getCommentList4Server, stopLoading and autoLoadNewList. Image like taps are buffered in
 * praiseOptMap and sent as one ImagePraiseTask on refresh, pause and destroy. Two receivers
 * registered in onCreate and removed in onDestroy keep the network banner and the comment list
 * current. When the screen is left, backOnClick returns the post id, the net like change and the
 * favourite flag as the result, except for push-opened hot posts.
 */
package com.bravavex.app.ui.community;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.community.CommunityTopicPostDetailAdapter;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.community.publish.GetPostByIdTask;
import com.bravavex.app.community.publish.ImagePraiseTask;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DataLoadMsgUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.ui.AbstactXListViewBaseActivity;
import com.bravavex.app.ui.setup.MyActivity2;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractCommunityTopicPostDetailActivity extends AbstactXListViewBaseActivity
{
	private static final String TAG = "AbstractCommunityTopicPostDetailActivity";
	private CommunityPostServer postServer;
	
	/**
	 * Latest comment page load; it is replaced by each reloadContent call and passed to the base
	 * class isLoading check before a new page starts.
	 */
	private LoadCommentListTask task;
	
	/**
	 * Key paired with the FROM_ codes below; fromCode defaults to FROM_TOPIC_POST_LIST, and
	 * FROM_PUSH_NOTICE_HOTPOST changes both the back navigation and the detail request type.
	 */
	public static final String FROM_KEY = "FROM_CODE";
	public static final int FROM_TOPIC_POST_LIST = 0;//从主界面进入话题帖子列表
	public static final int FROM_USER_DYNC_LIST = 1;//从个人动态进入
	public static final int FROM_MYCOMMENT_LIST = 2;//从我的评论进入
	public static final int FROM_PUSH_NOTICE_HOTPOST = 3;//推送过来的热帖
	/**
	 * Request codes for startActivityForResult: the 1x values open a screen directly, while the 2x
	 * values tag a login request made first when the user is the default user.
	 */
	protected static final int REQ_CODE_USER_MAIN = 11;
	protected static final int REQ_CODE_FRIEND_MAIN = 12;
	protected static final int REQ_CODE_COMMENT = 13;
	protected static final int REQ_CODE_REPLY = 14;
	protected static final int REQ_CODE_LOGIN_USER_MAIN = 21;
	protected static final int REQ_CODE_LOGIN_FRIEND_MAIN = 22;
	protected static final int REQ_CODE_LOGIN_COMMENT = 23;//登陆后评论
	protected static final int REQ_CODE_LOGIN_REPLY = 24;//登陆后回复
	protected static final int REQ_CODE_LOGIN_PRAISE = 25;//登陆后赞
	protected static final int REQ_CODE_LOGIN_COLLECT = 26;//登陆后收藏
	protected static final int REQ_CODE_LOGIN_SHARE = 27;//登陆后分享
	protected static final int REQ_CODE_LOGIN_START_SHOW = 28;//登陆后开始秀
	
	protected LinearLayout mBackLayout;
	protected RelativeLayout mForwardLayout;
	
	protected TextView collectTxt;
	
	protected TextView mPostTitle;
	
	protected CommunityTopicPost mTopicPost;
	protected CommunityTopicPostDetailAdapter mCommunityTopicPostDetailAdapter; 
	
	protected RelativeLayout topicCollectLayout; 

	/**
	 * Scroll offsets that refreshFriendInfo passes to scrollTo after it asks for comments again.
	 */
	protected int scrolledX = 0;
	protected int scrolledY = 0;
	
	/**
	 * Incremented by every reloadContent call and reset to 0 when post details arrive;
	 * autoLoadNewList acts only when it equals 1.
	 */
	protected int currPage;
	/**
	 * True while the current load counts as local: getCommentList4DB sets it true,
	 * getCommentList4Server sets it false, and the detail callback resets it to true.
	 */
	protected boolean isDBSearch = true;
	
	protected View mParentView;
	
	protected PublishResultReceiver publishResultReceiver;//评论\回复结果通知接收器
	protected NetworkChangeReceiver networkChangeReceiver;
	
	protected String userId;
	
	protected Long topicPostId;
	protected String friendId;
	
	private ContentType pageCode = ContentType.COMMUNITY_POST_COMMENT;
	
	protected int fromCode = FROM_TOPIC_POST_LIST;
	
	protected int collectFlag = 0;//0-未收藏,1-已收藏
	//标记点赞操作
	//key 图片id
	//value oldType：赞前状态，optType：赞后状态
	protected Map<String, Map<String, Integer>> praiseOptMap = new HashMap<String, Map<String, Integer>>();
	
	protected DataLoadMsgUtil loadMsgUtil;
	protected RelativeLayout networkErrorLayout;
	
	protected AsyncBigImageLoader asyncBigImageLoader;
	protected AsyncSmallImageLoader asyncSmallImageLoader;
	
	/**
	 * Set in onDestroy so the detail listener and the comment task, if they finish later, return
	 * without touching views.
	 */
	protected boolean isDestroy;

	@Override
	protected void init(){}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		// The user id is read once here and then sent with the server comment requests and the
		// praise task.
		userId = baseApplication.getUserInfo().getUserId();
		// Receivers stay registered for the activity's life and are removed in onDestroy.
		registerMyReceiver();
	}

	@Override
	protected void findViewById(){}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backOnClick();
		} 
		return false;
	}
	
	public void backOnClick(){
		// Push-opened hot posts go to CommunityPostActivity2 instead of returning a result.
		// Otherwise the result carries postId, the net like change (only when the post has an
		// image id) and the favourite flag; it is read here, before finish leads to onPause,
		// because onPause sends and clears praiseOptMap.
		if(fromCode == FROM_PUSH_NOTICE_HOTPOST){
			startActivity(CommunityPostActivity2.class);
			finish();
		}else{
			Intent intent = new Intent();
			if(mTopicPost != null){
				intent.putExtra("postId", mTopicPost.getTopicPostId());
				if(!StringUtils.isBlank(mTopicPost.getPostImageId())){
					intent.putExtra("praiseOptType", getMainPostPraiseOperate());
				}
				intent.putExtra("collectType", this.collectFlag);
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * 获取主贴点赞操作类型
	 * @return  返回值: PraiseAction 的取消点赞或执行点赞, -1 - 无操作 
	 */
	protected int getMainPostPraiseOperate(){
		// Compares the state before the first tap with the last tap for the main post's image.
		// Example: NO then like gives PRAISE; GOOD then cancel gives CANCEL; NO then like then
		// cancel keeps oldType NO with optType CANCEL, so -1, meaning no net change.
		if(CollectionUtils.isEmpty(praiseOptMap)){
			return -1;
		}
		
		// backOnClick calls this only when mTopicPost is non-null.
		Map<String,Integer> m = praiseOptMap.get(mTopicPost.getPostImageId());
		if(CollectionUtils.isEmpty(m)){
			return -1;
		}
		
		// addPraiseOperate2Cache writes both keys when it creates an entry; a missing key would
		// fail here on unboxing.
		int oldType = m.get("oldType");
		int optType = m.get("optType");
		
		if(oldType == Evaluation.NO.getValue()
				&&optType == PraiseAction.PRAISE.getValue()){
			return PraiseAction.PRAISE.getValue();
		}else if(oldType == Evaluation.GOOD.getValue()){
			if(optType == PraiseAction.CANCEL.getValue()){
				return PraiseAction.CANCEL.getValue();
			}
		}
		
		return -1;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			// Redraws the list when the screen comes back; failures are logged, not thrown.
			if(mCommunityTopicPostDetailAdapter != null){
				mCommunityTopicPostDetailAdapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			LogUtil.e(TAG, "", e);
		}
	}
	
	@Override
	protected void addItemToContainer(LoadDirection ds) {
		// Without a post id nothing loads. Without post details the details are fetched first, and
		// their callback re-enters here with OLD. A NEW load also fetches the details again, and
		// then either direction starts a comment page.
		if(topicPostId == null){
			return;
		}
		//如果是从通知进入，帖子Detail可能会为null
		if(this.mTopicPost == null){
			loadPostDetail();
			return;
		}
		
		// Skips when the base class reports the previous comment task still loading, so a page is
		// not requested twice.
		if(super.isLoading(task)){
	    	return;
	    }
		
		//刷新
		if(LoadDirection.NEW.equals(ds)){
			loadPostDetail();
		}
		reloadContent(ds);
	}
	
	/**
	 * 加载帖子详情
	 */
	protected void loadPostDetail(){
		// Drops the result if the screen is destroyed, the request returned nothing, or the
		// adapter does not exist yet; otherwise it updates the title, favourite state and adapter,
		// then restarts comment paging in local mode.
		ResultListener<CommunityTopicPost> listener = new ResultListener<CommunityTopicPost>() {
			
			@Override
			public void onResult(int code, int resultCode, CommunityTopicPost result) {
				try {
					if(isDestroy){
						return;
					}
					
					if(result == null){
						return;
					}
					
					if(mCommunityTopicPostDetailAdapter == null){
						return;
					}
					
					mTopicPost = result;
					
					LogUtil.i(TAG, "标题：" + mTopicPost.getTopicPostTitle());
					mPostTitle.setText(mTopicPost.getTopicPostTitle());
					
					//设置收藏状态
					setTopicCollectImage();
					
					mCommunityTopicPostDetailAdapter.setTopicPost(mTopicPost);
					mCommunityTopicPostDetailAdapter.notifyDataSetChanged();
					
					//刷新帖子评论列表
					currPage = 0;
					isDBSearch = true;
					addItemToContainer(LoadDirection.OLD);
				} catch (Exception e) {
					LogUtil.e(TAG, "", e);
				}
			}
		};
		
		// Request type 1 for push-opened hot posts, 0 otherwise; passed unchanged to
		// GetPostByIdTask.
		int vaType = (fromCode == FROM_PUSH_NOTICE_HOTPOST ? 1 : 0);
		
		GetPostByIdTask task = new GetPostByIdTask(baseApplication, this, 
				topicPostId, vaType, listener);
		task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[]{});
	}
	
	protected void reloadContent(LoadDirection searchType) {
		// Each call counts a page, starts a fresh LoadCommentListTask on the shared executor and
		// then sends the buffered likes, so likes tapped before a refresh are no longer reported
		// by getMainPostPraiseOperate.
		LogUtil.i(TAG, "<<<<<<< 刷新 ...");
		//每次刷新时都需要重新检测网络连接
		showHideNetErrorStyle();
		
		currPage ++;
		task = new LoadCommentListTask(this, searchType);
		task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[]{});
		savePraiseOperate();
	}
	
	@Override
	public void onDestroy(){
		// Receivers are removed and pending likes sent before isDestroy is set, so task callbacks
		// that come later skip the UI.
		unregisterMyReceiver();
		savePraiseOperate();
		isDestroy = true;
		super.onDestroy();
	}

	/**
	 * 刷新好友信息
	 */
	public void refreshFriendInfo(){
		// Clears the loaded comments and asks for an OLD page; the scroll offsets are applied
		// right away, before the new page arrives.
		mCommunityTopicPostDetailAdapter.clearComments();
		addItemToContainer(LoadDirection.OLD);
		xListView.scrollTo(scrolledX, scrolledY);
	}
	
	@Override
	public void stopLoading(LoadDirection ds, boolean isHaveData, List<?> respList, int pageSize) {
		// Ends both spinners and sets the footer text. Example: an OLD load with isHaveData false
		// returning 5 rows when pageSize is 10 shows the no-more message; a NEW load with any rows
		// shows the view-more text. A null list leaves the footer as it was.
		if(xListView == null){
			return;
		}
		xListView.stopRefresh();
		xListView.stopLoadMore();
		
		if(respList != null){
			// 老数据已经加载完，且当前查询没有数据
			if(LoadDirection.OLD.equals(ds)){
				if(!isHaveData && respList.size() < pageSize){ 
					xListView.setPullLoadEnable(true);
					xListView.setLoadMoreMsg("木有更多啦...");
				}
			}else if(LoadDirection.NEW.equals(ds)){
				if(respList.size() > 0){
					xListView.setPullLoadEnable(true);
					xListView.setLoadMoreMsg("查看更多");
				}
			}
		}
	}
	
	//===================工具方法============================//
	
	/**
	 * 数据载入提示，当前不做处理
	 */
	final void showLoadSize(int count,boolean loadDB,LoadDirection direction){
	}

	/**
	 * 获取评论列表(本地)
	 */
	final List<CommunityTopicPostComment> getCommentList4DB(Long time,LoadDirection searchType){
		isDBSearch = true;
		List<CommunityTopicPostComment> list = null;
		LogUtil.i(TAG, "getReportList4DB=> " + (list == null ? 0 : list.size()));
		return list;
	}
	
	/**
	 * 获取评论列表(服务器)
	 */
	final List<CommunityTopicPostComment> getCommentList4Server(Long time,LoadDirection searchType){
		// Marks the load as server-backed, so LoadCommentListTask passes false as isHaveData and
		// hands the page to SaveReport2DBTask.
		isDBSearch = false;
		List<CommunityTopicPostComment> list = getCommunityPostServer().getPostComments(userId, 
				topicPostId, time, ConfigCons.COMMENT_LOAD_SIZE, searchType);
		if(!CollectionUtils.isEmpty(list)){
			// The unread post counter is cleared only when comments arrive for the newest end: any
			// NEW page, or the first OLD page (time null or 0).
			if(LoadDirection.NEW.equals(searchType) 
					|| (LoadDirection.OLD.equals(searchType) && (time == null || time.equals(0L)))){
				clearNotReadCount();
			}
		}
		LogUtil.i(TAG, "<<<<<<　getReportList4Server=> " + (list == null ? 0 : list.size()));
		return list;
	}
	
	private CommunityPostServer getCommunityPostServer(){
		// Created on the first server call and reused afterwards.
		if(postServer == null){
			postServer = new CommunityPostServer(this);
		}
		return postServer;
	}
	
	/**
	 * 本地查询的首页加载完后自动加载新评论
	 */
	final void autoLoadNewList(){
		// Acts only after the first page of a local-mode load (currPage 1) and chains one NEW
		// load; that load makes currPage 2, so it does not chain again.
		if(isDBSearch && currPage == 1){
			LogUtil.i(TAG, "自动加载新帖子...");
			reloadContent(LoadDirection.NEW);
		}
	}
	
	/**
	 * 清除帖子消息通知计数
	 */
	private void clearNotReadCount(){
		baseApplication.statusCodeMap.remove(Integer.valueOf(MessageCode.COMMUNITY_POST.getCode()));
	}
	
	/**
	 * 取消注册广播接收器
	 */
	private void unregisterMyReceiver(){
		// Each receiver is removed in its own try, so a failure on the first does not leave the
		// second registered; a field is nulled once its removal succeeds.
		try{
			if(networkChangeReceiver != null){
				unregisterReceiver(networkChangeReceiver);
			}
			networkChangeReceiver = null;
		}catch(Exception e){
			LogUtil.e(TAG, "", e);
		}
		try{
			if(publishResultReceiver != null){
				unregisterReceiver(publishResultReceiver);
			}
			publishResultReceiver = null;
		}catch(Exception e){
			LogUtil.e(TAG, "", e);
		}
	}
	
	/**
	 * 注册监听广播
	 */
	private void registerMyReceiver(){
		// The null checks make a repeated call do nothing. The second receiver listens for the
		// community comment result broadcast that PublishResultReceiver handles.
		if(networkChangeReceiver == null){
			networkChangeReceiver = new NetworkChangeReceiver(this);
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkChangeReceiver, filter);
		}
		if(publishResultReceiver == null){
			publishResultReceiver = new PublishResultReceiver(this);
			IntentFilter filter = new IntentFilter("com.bravavex.app.broadcast.ACTION_COMMUNITY_COMMENT_RESULT");
			registerReceiver(publishResultReceiver, filter);
		}
		
	}
	
	protected void showHideNetErrorStyle(){
		// Updates the application-wide availability flag even when this screen has no error
		// layout.
		BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
		if(networkErrorLayout != null){
			if(BaseApplication.isNetworkAvailable){
				networkErrorLayout.setVisibility(View.GONE);
			}else{
				networkErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	protected void setTopicCollectImage(){
		// favoriteType 1 means collected; collectFlag mirrors it, and backOnClick returns it as
		// collectType.
		if(mTopicPost.getFavoriteType() == 1){// 已收藏
			collectTxt.setText("已收藏");
			this.collectFlag = 1;
		}else{
			collectTxt.setText("收    藏");
			this.collectFlag = 0;
		}
		
		LogUtil.errorSimple(TAG, "========= setTopicCollectImage : " + mTopicPost.getFavoriteType() + "   "+ this.collectFlag);
	}

	public void startUserMainPage(){
		//用户未登陆
		if(isDefaultUser()){
			startLoginForResult(REQ_CODE_LOGIN_USER_MAIN);
		}else{
			Intent intent = new Intent(AbstractCommunityTopicPostDetailActivity.this,
					MyActivity2.class);
			startActivityForResult(intent, REQ_CODE_USER_MAIN);
		}
	}
	
	/**
	 * 启动好友个人主页
	 */
	public void startFriendMainPage(String friendId){
		// Blank ids are ignored. For a default user the id is stored in friendId before the login
		// request; otherwise FriendInfoActivity1 opens with it as the userId extra.
		if(StringUtils.isBlank(friendId)){
			return;
		}
		//用户未登陆
		if(isDefaultUser()){
			this.friendId = friendId;
			startLoginForResult(REQ_CODE_LOGIN_FRIEND_MAIN);
		}else{
			Intent intent = new Intent(this, 
					FriendInfoActivity1.class);
			intent.putExtra("userId", friendId);
			startActivityForResult(intent, REQ_CODE_FRIEND_MAIN);
		}
	}
	
	/**
	 * 保存图片赞操作
	 */
	protected void savePraiseOperate(){
        // Reduces the buffer to net changes, sends them in one ImagePraiseTask and clears it.
        // Example: image a going NO to PRAISE is sent as PRAISE; image b at GOOD with a final
        // optType 0 is sent as 0; image c going NO, then like, then cancel is dropped. On an
        // exception the clear is skipped and the buffer stays as it was.
        try{
        	LogUtil.i(TAG, "保存赞操作...");
        	if(praiseOptMap == null || praiseOptMap.size() == 0){
        		return;
        	}
        	
    		Map<String,Integer> savePraiseOptMap = new HashMap<String,Integer>();
    		String imageId;
    		int oldType;
    		int optType;
        	
    		for(Iterator<String> it = praiseOptMap.keySet().iterator(); it.hasNext();){
    			imageId = it.next();
    			Map<String,Integer> m = praiseOptMap.get(imageId);
    			oldType = m.get("oldType");
    			optType = m.get("optType");
    			if(oldType == Evaluation.NO.getValue()
    					&&optType == PraiseAction.PRAISE.getValue()){
    				savePraiseOptMap.put(imageId, optType);
    			}else if(oldType == Evaluation.GOOD.getValue()){
    				if(optType == 0){
    					savePraiseOptMap.put(imageId, optType);
    				}
    			}
    		}
    		
    		if(savePraiseOptMap.size() > 0){
    			ImagePraiseTask task = new ImagePraiseTask(this, baseApplication, userId,
    					savePraiseOptMap);
    			
    			task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[]{});
    		}
    		
    		this.praiseOptMap.clear();
        }catch(Exception e){
        	LogUtil.i(TAG, "", e);
        }
	}
	
	
	@Override
	public void onPause(){
		// Sending likes on pause means any exit or backgrounding of the screen sends the buffer,
		// even before onDestroy runs.
		savePraiseOperate();
		super.onPause();
	}
	
	/**
	 * 添加点赞操作信息到缓存
	 * @param imageId
	 * @param oldType   赞前状态
	 * @param optType   赞后状态
	 * @return 是否操作成功
	 */
	public boolean addPraiseOperate2Cache(final String imageId,final int oldType,final int optType){
		// A default user gets a login request and false. The first tap on an image fixes oldType;
		// later taps only overwrite optType. Example: NO, then like, then cancel ends as oldType
		// NO, optType CANCEL.
		if(isDefaultUser()){
			startLoginForResult(REQ_CODE_LOGIN_PRAISE);
			return false;
		}
		
		if(praiseOptMap.containsKey(imageId)){
    		Map<String,Integer> m = praiseOptMap.get(imageId);
    		m.put("optType", optType);
    	}else{
    		Map<String,Integer> m = new HashMap<String,Integer>();
    		m.put("oldType",oldType);
    		m.put("optType",optType);
    		praiseOptMap.put(imageId, m);
    	}
    	
        return true;
	}

}
