/*
 * Drives a pull-to-refresh feed of shared posts: initXListView wires the adapter and starts the
 * first load, and reloadContent starts a ContentTask on the shared executor for each load. For
 * older pages the task reads cached posts from the local database first and falls back to the
 * server when the cache is empty; after a first page read from the database, it automatically asks
 * the server for newer posts. Server results are written back to the database by SavePost2DBTask,
 * and LoadPostStatTask results reach locdStatCallBackListener, which removes invalid posts and
 * refreshes counts. Praise toggles are buffered in praiseOptMap and flushed by savePraiseOperate
 * after each load and on back, while comment and share clicks from users who are not logged in
 * remember the post and resume in loginBack.
 */
package com.bravavex.app.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.post.list.PostListAdapter;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.service.share.ShareCommonHelper;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task3.LoadPostStatTask;
import com.bravavex.app.task3.PraiseTask;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.comment.PublicCommentsActivity;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.PhotoPathUtil;
import com.bravavex.app.util.PrefUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.internal.OnScrollListener;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈帮助类
 */
public class NewSharesHelp extends AbstactXListViewUIHelp{
	private static final String TAG = "NewSharesHelp";
	protected HotSharesActivity1 hotActivity;
	/**
	 * Null until initXListView runs; updateCommontCount, the stat callback and
	 * ContentTask.doInBackground all dereference it, so initXListView must run first.
	 */
	protected PostListAdapter mAdapter = null;
	protected View mParentView;
	private ShareCommonHelper shareCommonHelp;
	private PostVO sharePostVO;//处理点击分享按钮
	private PostVO commentPostVO;//处理点击评论按钮
	private PostServer postServer;
	protected PostDAO postDAO;
	String userId;
	Long cityCode;
	/**
	 * Category filter sent to the server listing; the default asks for every category.
	 */
	int postContentType = PostCategory.ALL.getValue();
	/**
	 * Identifies this feed's rows when posts are read from and saved to the local database.
	 */
	ContentType pageCode = ContentType.POST_NEW_SHARE;
	/**
	 * Counts started loads: reloadContent increments it before each task, so 1 means the first
	 * load. When autoLoadNewList fires on that load it adds 1 and reloadContent adds another, e.g.
	 * 1 → 2 → 3.
	 */
	protected int currPage = 0;
	/**
	 * Shared between the helper and its tasks and flipped by getPostList4DB and
	 * getPostList4Server; once a server fetch has happened, later older-page loads skip the
	 * database.
	 */
	protected boolean isDBSearch = true;
	/**
	 * The most recently started load; addItemToContainer checks it so that user-triggered loads
	 * never overlap.
	 */
	private ContentTask task;
	protected int scrolledX = 0;
	protected int scrolledY = 0;
	/**
	 * The first operation on a post fixes oldType, and later operations only overwrite optType, so
	 * savePraiseOperate compares the original state with the final one.
	 */
	protected Map<Long,Map<String,Integer>> praiseOptMap = new HashMap<Long, Map<String,Integer>>();//用户操作的赞的状态缓存，提供部分操作保存到服务器用。{postId:{oldType,optType}}
	protected int showIndex = 0;
	Long routeCode;
	int trafficWay;
	int goBackType;
	
	public NewSharesHelp(Context context, HotSharesActivity1 hotActivity, BaseApplication baseApplication,
			SmallImageLoader smallImageLoader, XListView xListView, View mParentView, View headView) {
		super(context, hotActivity, baseApplication, smallImageLoader, xListView);
		this.hotActivity = hotActivity;
		this.mParentView = mParentView;
		this.userId = baseApplication.getCurrentUser().getUserId();
		this.cityCode = baseApplication.currentCity.getCode();
		// The DAO wraps the app-wide database helper and is used from background tasks for both
		// reads and saves.
		postDAO = new PostDAO(AppDatabaseHelper.getInstance(context));
	}
	/**
	 * Created lazily on the first server fetch, which happens inside ContentTask.doInBackground.
	 */
	final PostServer getPostServer(){
		if(postServer == null)postServer = new PostServer(context);
		return postServer;
	}
	private ShareCommonHelper getShareCommonHelp() {
		if(shareCommonHelp == null)shareCommonHelp = new ShareCommonHelper(hotActivity, baseApplication);
		return shareCommonHelp;
	}
	/**
	 * Performs no running-task check itself; addItemToContainer guards it, and autoLoadNewList
	 * calls it only from onPostExecute, after the previous task has finished.
	 */
	final void reloadContent(LoadDirection searchType){
		Logger.log(TAG, "刷新 ...");	
		currPage += 1;
		task = new ContentTask(searchType);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * For police reports the nickname is left out of the signature and built into a rewritten
	 * warning text instead. An image URL at the BIG size is attached only when the post has an
	 * image path. Any exception is logged and no share dialog appears.
	 */
	private void startSharePage(PostVO postVO) {
		if(postVO != null){
			try {
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setShareItem(4);
				String title = postVO.getTravelWayView() + postVO.getRouteName();
				shareInfo.setTitle(title);
				shareInfo.setTextPrefix("#车到哪交通出行动态#【" + title + "】");
				if(postVO.getContentType() == PostCategory.REPORT_POLICE.getValue()){
					shareInfo.setNickName("");
				}else{
					shareInfo.setNickName(" 来自车友："+postVO.getNickName());
				}
				String text = postVO.getContent();
				if(postVO.getContentType() == PostCategory.REPORT_POLICE.getValue()){
					text = "车友：" + postVO.getNickName() + " 在" + postVO.getRouteName() + "车厢内发起了车厢预警信息：车厢内有" + text + ",请大家注意了!";
				}
				shareInfo.setText(text);
				String imagePath = postVO.getImagePath();
				if(!StringUtil.isEmpty(imagePath)){//分享包含图像
					Map<String,String> paramMap = new HashMap<String, String>();
					paramMap.put("imageType", SizeType.BIG.getValue()+"");
					shareInfo.setImageURL(PhotoPathUtil.getImageUrl(ResourceType.IMAGE_POST, imagePath, paramMap));
					shareInfo.setImageType(ResourceType.IMAGE_POST);
					shareInfo.setImageId(imagePath);
				}
				shareInfo.setUserId(baseApplication.getCurrentUser().getUserId());
				// The source id is set only when the post has an id.
				if(postVO.getPostId() != null){
					shareInfo.setSourceId(postVO.getPostId().toString());
				}				
				getShareCommonHelp().show(shareInfo, false, null);
			} catch (Exception e) {
				Logger.log(TAG, "", e);
			}
		}
	}	
	/**
	 * 更新帖子状态
	 * @param searchType
	 */
	private void updatePostStat(LoadDirection searchType){
		try {
			if(LoadDirection.NEW.equals(searchType)){
				if(mAdapter != null){
					List<PostVO> postList = mAdapter.getPostList();
					if(!ListUtil.isEmpty(postList)){
						List<Long> postIds = new ArrayList<Long>();
						for(PostVO postVO : postList){
							if(postVO == null || postVO.getPostId() == null)continue;
							postIds.add(postVO.getPostId());
						}
						new LoadPostStatTask(context, baseApplication, postIds, locdStatCallBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
					}
				}
			}
		} catch (Exception e) {
			Logger.log(TAG, "", e);
		}
	}
	@Override
	protected void addItemToContainer(LoadDirection searchType) {
		// While a load is still running, both the new load and the stat refresh are skipped.
		if(!super.isLoading(task)){
        	reloadContent(searchType);
        	updatePostStat(searchType);//更新帖子状态
        }
	}
	/**
	 * For a default user this only asks for login and caches nothing. It returns false on both
	 * paths. Example: with oldType NO, a praise followed by a cancel leaves optType at the cancel
	 * value, and savePraiseOperate then sends nothing for that post.
	 */
	public boolean addPraiseOperate2Cache(Long postId, int oldType, int optType){
		if(hotActivity.isDefaultUser()){
			hotActivity.startLoginForResult(HotSharesActivity1.REQ_CODE_LOGIN_PRAISE);
		}else{
			if(!praiseOptMap.containsKey(postId)){
				Map<String,Integer> optTypeMap = new HashMap<String, Integer>();
				optTypeMap.put("oldType", oldType);
				optTypeMap.put("optType", optType);
				praiseOptMap.put(postId,optTypeMap);
			}else{
				praiseOptMap.get(postId).put("optType",optType);
			}			
		}
		return false;
	}
	/**
	 * 评论点击事件
	 * @param postVO
	 */
	public void commentOnClick(PostVO postVO){
		if(postVO != null){
			if(hotActivity.isDefaultUser()){
				commentPostVO = new PostVO();
				commentPostVO = postVO;
				this.hotActivity.startLoginForResult(HotSharesActivity1.REQ_CODE_LOGIN_COMMENT);
			}else{
				startCommentPage(postVO);
			}
		}		
	}	
	@Override
	public void initXListView() {		
		// Records the list's scroll offsets only once scrolling settles to idle, not on every
		// scroll event.
		xListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(WF_AbsListView view, int scrollState) {
				if(scrollState == SCROLL_STATE_IDLE){
					scrolledX = xListView.getScrollX();
					scrolledY = xListView.getScrollY();
				}
			}
			
			@Override
			public void onScroll(WF_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {	
			}
		});
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(UserUtils.getLayoutAnimation());
		xListView.initLoadState();
		// Creating the adapter here is what makes mAdapter non-null for every later load and
		// callback.
		mAdapter = new PostListAdapter(context, activity, baseApplication, mParentView, this, xListView);
		xListView.setAdapter(mAdapter);
		// Restores the time written by doInBackground after the last non-empty load.
		String refreshTime = PrefUtil.getString("_post_new_share_refresh_time");
		xListView.setRefreshTime(refreshTime);
		// Resetting these makes the first load an OLD load that tries the local cache before the
		// server.
		currPage = 0;
		isDBSearch = true;
		addItemToContainer(LoadDirection.OLD);
	}
	/**
	 * 登录成功之后回调方法 .
	 * @param loginMode
	 */
	public void loginBack(int loginMode, int resultCode){
		// Only a successful login resumes anything: userId is refreshed, then the stored comment
		// or share post is reopened. Other login modes, such as the praise one, are not resumed
		// here.
		if(resultCode == Activity.RESULT_OK){
			this.userId = baseApplication.getCurrentUser().getUserId();
			try{
				if(loginMode == HotSharesActivity1.REQ_CODE_LOGIN_COMMENT){
					startCommentPage(commentPostVO);
				}else if(loginMode == HotSharesActivity1.REQ_CODE_LOGIN_SHARE){
					shareOnClick(sharePostVO);
				}
			}catch(Exception e){
				Logger.log(TAG, "", e);
			}
		}
	}
	@Override
	public void onBack() {
		savePraiseOperate();//未保存的赞操作
	}
	protected void savePraiseOperate(){
		// Only two transitions are sent: NO to PRAISE, and GOOD to 0. Other combinations, such as
		// a praise then a cancel on an unpraised post, are dropped.
		if(praiseOptMap == null || praiseOptMap.size() == 0)return;
		Map<Long, Integer> praisMap = new HashMap<Long, Integer>();
		for(Long postId : praiseOptMap.keySet()){
			Map<String,Integer> optTypeMap = praiseOptMap.get(postId);
			// Both keys are always written together by addPraiseOperate2Cache, so unboxing here
			// has a value to read.
			int oldType = optTypeMap.get("oldType");
			int type = optTypeMap.get("optType");
			if( (oldType == Evaluation.NO.getValue() && type == PraiseAction.PRAISE.getValue()) ){
				praisMap.put(postId, type);
			}else if(oldType == Evaluation.GOOD.getValue() && type == 0){
				praisMap.put(postId, type);
			}
		}
		if(praisMap.size() > 0){
			// Uses the userId held when the flush happens, which loginBack may have refreshed.
			PraiseTask praiseSaveTask = new PraiseTask(activity, baseApplication, userId, praisMap);
			praiseSaveTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		// The buffer is cleared whether or not anything was sent, so a failed save is not retried.
		praiseOptMap.clear();
	}
	/**
	 * 分享点击事件
	 * @param postVO
	 */
	public void shareOnClick(PostVO postVO){
		if(postVO != null){
			if(hotActivity.isDefaultUser()){
				sharePostVO = new PostVO();
				sharePostVO = postVO;
				this.hotActivity.startLoginForResult(HotSharesActivity1.REQ_CODE_LOGIN_SHARE);
			}else{
				startSharePage(postVO);
			}
		}
	}
	/**
	 * 去评论页面
	 * @param postVO
	 */
	public void startCommentPage(PostVO postVO){
		Bundle bundle = new Bundle();
		bundle.putInt("FROM_CODE", PublicCommentsActivity.FROM_HOT_SHARE);
		bundle.putSerializable("post", postVO);
		Intent intent = new Intent(activity, PublicCommentsActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, HotSharesActivity1.REQ_CODE_COMMENT);
	}
	/**
	 * 更新评论数量
	 * @param postId
	 */
	public void updateCommontCount(Long postId, int commontCount){
		// Relies on initXListView having created the adapter.
		mAdapter.updateCommentCount(postId, commontCount);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * One load in one direction. doInBackground may switch searchType from OLD to NEW, and
	 * onPostExecute then merges using the switched value.
	 */
	class ContentTask extends AsyncTask<Void, Integer, List<PostVO>>{
		private LoadDirection searchType;
		/**
		 * Boundary id read from the adapter: the newest id for NEW loads and the oldest for OLD
		 * loads.
		 */
		private Long maxPostId = 0L;
		public ContentTask(LoadDirection searchType){
			this.searchType = searchType;
		}
		private List<PostVO> getPostList4DB(){
			long s = System.currentTimeMillis();
			isDBSearch = true;
			List<PostVO> postList = postDAO.getPostList(pageCode.getValue(), userId, maxPostId, searchType);
			Logger.log(TAG, "getPostList4DB: " + (System.currentTimeMillis() - s) + "  count:" + (postList == null ? 0 : postList.size()));
			return postList;
		}
		private List<PostVO> getPostList4Server(Long maxPostId){
			long s = System.currentTimeMillis();
			// The flag is cleared before the request, so even a failed fetch stops later loads
			// from using the database.
			isDBSearch = false;
			List<PostVO> postList = getPostServer().listPosts(userId, cityCode, trafficWay, routeCode, goBackType, postContentType, maxPostId, ConfigCons.POST_LOAD_SIZE, searchType);
			// The new-post badge is cleared on a NEW refresh, or on an OLD load with no boundary
			// (null or 0), which is the first page.
			if(LoadDirection.NEW.equals(searchType) || (LoadDirection.OLD.equals(searchType) && (maxPostId == null || maxPostId.equals(0L)))){//清除红点提示
				baseApplication.statusCodeMap.remove(Integer.valueOf(MessageCode.POST_NEW.getValue()));
			}
			Logger.log(TAG, "getPostList4Server: " + (System.currentTimeMillis() - s) + "  count:" + (postList == null ? 0 : postList.size()));
			return postList;
		}
		@Override
		protected List<PostVO> doInBackground(Void... params) {
			List<PostVO> postList;
			try{
				if(LoadDirection.NEW.equals(searchType)){
					maxPostId = mAdapter.getMaxPostId();
				}else{
					maxPostId = mAdapter.getMinPostId();
				}
				// If the cached page is empty, the load becomes a NEW server fetch that reuses the
				// boundary already read for OLD.
				if(isDBSearch && LoadDirection.OLD.equals(searchType)){
					postList = getPostList4DB();
					if(ListUtil.isEmpty(postList)){
						searchType = LoadDirection.NEW;
						postList = getPostList4Server(maxPostId);
					}
				}else{
					postList = getPostList4Server(maxPostId);
				}
				// The refresh time is stored only when posts came back.
				if(!ListUtil.isEmpty(postList)){
					PrefUtil.putString("_post_new_share_refresh_time", DateUtil.getCurrentTime());
				}
			}catch(Exception e){
				Logger.log(TAG, "", e);
				// On failure an empty list is returned, so onPostExecute takes its empty-result
				// path.
				postList = new ArrayList<PostVO>();
			}
			return postList;
		}
		/**
		 * 自动加载数据
		 */
		private void autoLoadNewList(){
			// Fires only after the first load was served from the database; later pages and server
			// results do not trigger it.
			if(isDBSearch && currPage == 1){//首屏页加载完本地的，直接读取服务端帖子
				Logger.log(TAG, "自动加载新帖子...");
				currPage += 1;
				reloadContent(LoadDirection.NEW);
			}
		}
		@Override
		protected void onPostExecute(List<PostVO> postList) {
			super.onPostExecute(postList);
			// Loading state and the load-size toast are updated before the list is touched, and
			// pending praise is flushed on every completion.
			stopLoading(searchType, isDBSearch, postList, ConfigCons.POST_LOAD_SIZE);
			hotActivity.showLoadSize(postList == null ? 0 : postList.size(), isDBSearch, searchType);
			savePraiseOperate();//未保存的赞操作
			if(ListUtil.isEmpty(postList)){
				autoLoadNewList();
			}else{// 更新数据
				if(LoadDirection.NEW.equals(searchType)){
					// A full NEW page (at least POST_LOAD_SIZE posts) replaces the list; a shorter
					// one is added to the existing posts.
					if(postList.size() >= ConfigCons.POST_LOAD_SIZE){
						mAdapter.resetList(postList);
					}else{
						mAdapter.addNewList(postList);
					}
				}else{
					// The old-list cache is cleared only when the first load's OLD page came from
					// the server.
					boolean cleanCache = ((currPage == 1) && !isDBSearch) ? true : false;
					mAdapter.addOldList(postList, cleanCache);
				}
				mAdapter.notifyDataSetChanged();
				autoLoadNewList();
				// Only server results are saved locally; results read from the database are
				// instead checked with LoadPostStatTask so that invalid posts are removed and
				// stats updated.
				if(isDBSearch == false){
					new SavePost2DBTask(postList, searchType).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
				if(isDBSearch){
					List<Long> postIds = new ArrayList<Long>();
					for(PostVO postVO : postList){
						postIds.add(postVO.getPostId());
					}
					new LoadPostStatTask(context, baseApplication, postIds, locdStatCallBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		}
	}
	
	/**
	 * Takes its posts through the constructor; the execute parameters are ignored, and an empty or
	 * null list saves nothing.
	 */
	class SavePost2DBTask extends AsyncTask<List<PostVO>, Integer, Void>{
		private List<PostVO> list;
		private LoadDirection searchType;
		public SavePost2DBTask(List<PostVO> list, LoadDirection searchType){
			this.list = list;
			this.searchType = searchType;
		}
		@Override
		protected Void doInBackground(List<PostVO>... params) {
			try{
				if(!ListUtil.isEmpty(list)){
					postDAO.savePosts(pageCode.getValue(), userId, searchType, list);//保存数据到本地
					Logger.log(TAG, "SavePost2DBTask " + list.size());
				}
			}catch(Exception e){
				Logger.log(TAG, "", e);
			}
			return null;
		} 
	}
	
	/**
	 * Shared by updatePostStat and ContentTask. It returns early when either the adapter or the
	 * result is empty. Otherwise it removes posts whose status is INVALID, then applies the
	 * returned stats to the remaining posts and redraws.
	 */
	ResultCallback<List<PostVO>> locdStatCallBackListener = new ResultCallback<List<PostVO>>(){

		@Override
		public void onResult(int first, int second, List<PostVO> result) {
			if(ListUtil.isAnyEmpty(mAdapter, result))return;
			List<Long> invalidPostIds = new ArrayList<Long>();
			for(PostVO pvo : result){
				if(Validity.INVALID.getValue() == pvo.getStatus()){
					invalidPostIds.add(pvo.getPostId());
				}
			}
			if(!ListUtil.isEmpty(invalidPostIds)){
				mAdapter.removePosts(invalidPostIds);
			}
			mAdapter.updatePostStat(result);
			mAdapter.notifyDataSetChanged();
		} 
		
	};
}
