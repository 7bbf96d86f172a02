/*
 * Drives the report-police post list shown by ReportPoliceActivity1. initXListView wires the list,
 * creates the PostAdapter and starts the first load, and later pulls go through
 * addItemToContainer, which starts a ContentTask only when none is loading. Praise taps are kept
 * in praiseOptMap and sent as one PraiseTask by savePraiseOperate, which runs after each load and
 * in onBack. Actions that need an account send a guest to login and remember the pending target in
 * a field; loginBack then resumes that action.
 */
package com.bravavex.app.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.post.PostAdapter;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.service.share.ShareDialogHelper;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task3.LoadPostStatTask;
import com.bravavex.app.task3.PraiseTask;
import com.bravavex.app.util.AnimationUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.UrlUtil;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.comment.PublicCommentsActivity;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车厢预警帖子列表 UI helper
 */
public class ReportPoliceHelp extends AbstactXListViewUIHelp{

	private static final String TAG = "NewSharesHelp";

	/** 上下文件对象 */
	protected ReportPoliceActivity1 policeActivity;
	/** 分享适配器 */
	protected PostAdapter mAdapter = null;
	/** 帖子查询类型 */
	int postContentType = PostCategory.REPORT_POLICE.getValue();
	/** 帖子埋点类型 */
	ContentType pageCode = ContentType.POST_REPORT_POLICE;
	/**
	 * routeCode, trafficWay and goBackType are only read here, as filters passed to
	 * PostServer.listPosts.
	 */
	Long routeCode;
	int trafficWay;
	int goBackType;
	/** 当前用户编号 */
	String userId;
	/**
	 * Counts load requests since initXListView reset it to 0. reloadContent adds one per request,
	 * so the first load runs with 1, and ContentTask uses that value to detect the first page.
	 */
	protected int currPage = 0;
	/**
	 * The running or last load; addItemToContainer passes it to isLoading so that a new load is
	 * not started while one runs.
	 */
	private ContentTask task;
	/** 是否需要从本地获取帖子数据 */
	protected boolean isDBSearch = true;
	/** 帖子数据库操作DAO */
	protected PostDAO postDAO;
	private PostServer postServer;
	/**
	 * scrolledX and scrolledY hold the last list scroll offsets, written by ScrollStateListener
	 * when scrolling stops.
	 */
	protected int scrolledX = 0;
	protected int scrolledY = 0;
	/**
	 * Keyed by post id. Each inner map holds "oldType", the praise state at the first tap, and
	 * "optType", the latest requested action.
	 */
	protected Map<Long, Map<String, Integer>> praiseOptMap = new HashMap<Long, Map<String, Integer>>();
	/** 获取埋点信息callBackListener*/
	ResultListener<List<PostVO>> locdStatCallBackListener = new PostListResultListener(this);
	protected int showIndex = 0;
	protected View mParentView;
	private ShareDialogHelper shareCommonHelp;
	
	private PostVO sharePostVO;
	private String friendId;
	private PostVO commentPostVO;

	Long cityCode;

	public ReportPoliceHelp(Context context, ReportPoliceActivity1 activity, BaseApplication baseApplication, 
			AsyncSmallImageLoader imageLoader, XListView xListView, View parentView, View moreView) {
		super(context, activity, baseApplication, imageLoader, xListView);
		this.policeActivity = activity;
		this.mParentView = parentView;
		// userId and cityCode are captured once here; loginBack refreshes userId after a login,
		// but cityCode keeps its value from construction.
		this.userId = baseApplication.getUserInfo().getUserId();
		this.cityCode = baseApplication.currentCity.getCode();
		this.postDAO = new PostDAO(AppDatabaseHelper.getInstance(context));
	}

	/**
	 * Created lazily on first use; ContentTask calls this from its background thread.
	 */
	final PostServer getPostServer() {
		if(postServer == null){
			postServer = new PostServer(this.activity);
		}
		return postServer;
	}
	private ShareDialogHelper getShareCommonHelp() {
		if(shareCommonHelp == null){
			shareCommonHelp = new ShareDialogHelper(policeActivity, baseApplication);
		}
		return shareCommonHelp;
	}
	/**
	 * 重新加载帖子内容
	 * @param ld
	 */
	final void reloadContent(LoadDirection ld){
		LogUtil.logInfo(TAG, "刷新 ...");
		// Counted before the task starts so that ContentTask sees the new page number. No loading
		// check is made here: addItemToContainer checks isLoading, and autoLoadNewList calls this
		// from a task that has already finished.
		this.currPage += 1;
		task = new ContentTask(this, ld);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 开启分享页面
	 * @param vo
	 */
	private void startSharePage(PostVO vo){
		if(vo != null){
			try {
				//分享信息
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setShareItem(5);

				//分享文本
		    	String titleRouteName = vo.getTravelWayView() + vo.getRouteName();
				shareInfo.setTitle(titleRouteName);
				shareInfo.setTextPrefix("#车到哪交通出行动态#" + "【" + titleRouteName + "】");
				
				// Report-police posts are shared without the poster's nickname line, and their
				// text is wrapped below into a warning sentence that names the route.
				if (vo.getContentType() == PostCategory.REPORT_POLICE.getValue()) {
					shareInfo.setNickName("");
				} else {
					shareInfo.setNickName(" 来自车友：" + vo.getNickName());
				}

				String shareContent = vo.getContent();
				
				if(PostCategory.REPORT_POLICE.getValue() == vo.getContentType()){
					shareContent = "车友：" + vo.getNickName() + " 在" + vo.getRouteName() + "车厢内发起了车厢预警信息：车厢内有" + shareContent + ",请大家注意了!";
				}
				
				shareInfo.setText(shareContent);
				
				//分享图片
				if(!StringUtil.isBlank(vo.getImagePath())){
	    			// A big-size image URL is attached only when the post has an image path.
	    			Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("imageType", "" + SizeType.BIG.getValue());
					String shareImageUrl = UrlUtil.getFileUrl(ResourceType.IMAGE_POST, vo.getImagePath(), paramMap);
					shareInfo.setImageType(ResourceType.IMAGE_POST);
					shareInfo.setImageId(vo.getImagePath());
					shareInfo.setImageURL(shareImageUrl);
				}
				shareInfo.setUserId(baseApplication.getUserInfo().getUserId());

				// The source id stays unset for a post that has no id.
				if(vo.getPostId() != null){
					shareInfo.setSourceId(vo.getPostId().toString());
				}

				getShareCommonHelp().show2(shareInfo, false, null);
			} catch (Exception e) {
			    // Failures while building or showing the share are logged and dropped, so the list
			    // keeps working.
			    LogUtil.logError(TAG, "", e);
			}
		}
	}

	/**
	 * 更新帖子数据埋点信息
	 * @Title: updatePostStat
	 * @param ld
	 */
	private void updatePostStat(LoadDirection ld){
		try {
			// Stats are refreshed here only for pull-to-refresh (NEW); paging down does not
			// request them.
			if(LoadDirection.NEW.equals(ld) && mAdapter != null){
				// Only posts returned by loadVisibleImages that have a non-null id are queried,
				// and results go to the same listener that ContentTask's requests use.
				List<PostVO> boolList = mAdapter.loadVisibleImages();
				if(!ListUtil.isEmpty(boolList)){
					List<Long> pids = new ArrayList<Long>();
					PostVO pst = null;
					for(int i =0 ;i < boolList.size(); i ++){
						pst = boolList.get(i);
						if(pst != null && pst.getPostId() != null){
							pids.add(pst.getPostId());
						}
					}
					LoadPostStatTask task = new LoadPostStatTask(context, baseApplication, pids, locdStatCallBackListener);
					task.executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		}catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 滑动加载更新
	 * @see com.bravavex.app.ui.AbstactXListViewUIHelp#addItemToContainer(com.bravavex.app.constants.common.SearchType)
	 */
	@Override
	protected void addItemToContainer(LoadDirection ld) {
		// A request made while a load is running is dropped, not queued.
		if(!super.isLoading(task)){
			reloadContent(ld); //重新加载帖子数据
			// This runs right after reloadContent starts its task, so it covers posts already on
			// screen, not the page being loaded.
			updatePostStat(ld); //更新帖子埋点信息
		}
	}

	/**
	 * 添加赞的操作到缓存上
	 * @param postId
	 * @param oldType
	 * @param optType
	 * @return boolean
	 */
	public boolean addPraiseOperate2Cache(Long postId, int oldType, int optType){
		// Guests are sent to login with REQ_CODE_LOGIN_PRAISE, and the tap is not cached.
		if(policeActivity.isDefaultUser()){
			policeActivity.startLoginForResult(ReportPoliceActivity1.REQ_CODE_LOGIN_PRAISE);
			return false;
		}else{
			// For a post tapped again, oldType keeps its first value and only optType is
			// overwritten. Repeated toggles therefore reduce to the first state versus the last
			// action.
			if(praiseOptMap.containsKey(postId)){
				Map<String, Integer> optMap = praiseOptMap.get(postId);
				optMap.put("optType", optType);
			}else{
				Map<String, Integer> optMap = new HashMap<String, Integer>();
				optMap.put("oldType", oldType);
				optMap.put("optType", optType);
				praiseOptMap.put(postId, optMap);
			}
			return true;
		}
	}

	/**
	 * 初始化列表信息
	 * @see com.bravavex.app.ui.AbstactXListViewUIHelp#initXListView()
	 */
	@Override
	public void initXListView(){
		xListView.setOnScrollListener(new ScrollStateListener(this));
		xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setLayoutAnimation(AnimationUtil.createListAnimation());
        xListView.applyLayoutAnimation();
		//加载分享适配器
		mAdapter = new PostAdapter(this.context, this.activity, this.baseApplication, this.mParentView, this, this.xListView);
		xListView.setAdapter(mAdapter);
		xListView.setRefreshTime(PreferenceUtil.getRawString("_post_report_police_share_refresh_time"));   //设置刷新时间
		// Resetting currPage and isDBSearch before the call makes the first load an OLD read from
		// the database. ContentTask falls back to the server if that read is empty; otherwise it
		// follows up with a server NEW load.
		currPage = 0;
		isDBSearch = true;
		addItemToContainer(LoadDirection.OLD);
	}
	/**
	 * 登录返回后继续之前的操作
	 * @Title: loginBack
	 * @param requestCode
	 * @param resultCode
	 */
	public void loginBack(int requestCode, int resultCode){
		if(resultCode == Activity.RESULT_OK){
			// Only RESULT_OK resumes anything. userId is refreshed first so that the resumed
			// action and later queries use the logged-in account.
			this.userId = baseApplication.getUserInfo().getUserId();
			if(requestCode == ReportPoliceActivity1.REQ_CODE_LOGIN_USER_MAIN){
				startUserMainPage();
			}else if(requestCode == ReportPoliceActivity1.REQ_CODE_LOGIN_FRIEND_MAIN){
				startFriendMainPage(friendId);
			}else if(requestCode == ReportPoliceActivity1.REQ_CODE_LOGIN_COMMENT){
				startCommentPage(commentPostVO);
			}else if(requestCode == ReportPoliceActivity1.REQ_CODE_LOGIN_SHARE){
				share(sharePostVO);
			}
		}
	}
	@Override
	public void onBack() {
		savePraiseOperate();
	}

	
	/**
	 * 记录赞操作的缓存
	 */
	protected void savePraiseOperate(){
		// Only two transitions are sent: NO to PRAISE, and GOOD to optType 0. For example, a post
		// first seen as NO whose last tap leaves optType at any value other than PRAISE is not
		// sent at all.
		if(praiseOptMap != null && praiseOptMap.size() != 0){
			Map<Long,Integer> optMap = new HashMap<Long,Integer>();
			for(Long postId : praiseOptMap.keySet()){
				Map<String,Integer> pMap = praiseOptMap.get(postId);
				int oldType = pMap.get("oldType");
				int optType = pMap.get("optType");
				if(oldType == Evaluation.NO.getValue() && optType == PraiseAction.PRAISE.getValue()){
					optMap.put(postId, optType);
				}else if(oldType == Evaluation.GOOD.getValue() && optType == 0){
					optMap.put(postId, optType);
				}
			}
			if(optMap.size() > 0){
				PraiseTask task = new PraiseTask(this.activity,this.baseApplication,userId,optMap);
				task.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
			// The cache is cleared even for entries that were not sent.
			praiseOptMap.clear();
		}
	}
	
	/**
	 * 点击分享按钮
	 * @Title: share
	 */
	public void share(final PostVO postVO){
		if(postVO != null){
			if (policeActivity.isDefaultUser()) { //游客
				// loginBack passes this stored post back to share after a successful login.
				this.sharePostVO = new PostVO();
				this.sharePostVO = postVO;
				policeActivity.startLoginForResult(ReportPoliceActivity1.REQ_CODE_LOGIN_SHARE);
			} else {
				startSharePage(postVO);
			}
		}
	}
	
	/**
	 * 跳转评论详情页面
	 * @param postVO
	 */
	public void startCommentPage(final PostVO postVO) {
		if (policeActivity.isDefaultUser()){ //游客
			// loginBack reopens the comment page with this stored post after a successful login.
			this.commentPostVO = new PostVO();
			this.commentPostVO = postVO;
			policeActivity.startLoginForResult(ReportPoliceActivity1.REQ_CODE_LOGIN_COMMENT);
		} else {
			Bundle data = new Bundle();
			// The post travels as a Serializable extra under "post", and FROM_CODE marks this list
			// as the caller.
			data.putInt("FROM_CODE", PublicCommentsActivity.FROM_REPORT_POLICE);
			data.putSerializable("post", postVO);
			Intent intent = new Intent(activity, PublicCommentsActivity.class);
			intent.putExtras(data);
			policeActivity.startActivityForResult(intent, ReportPoliceActivity1.REQ_CODE_COMMENT);
		}
	}
	
	/**
	 * 开启好友用户主页页面
	 * @param friendId
	 */
	public void startFriendMainPage(final String friendId){
		// A blank friend id is ignored, for guests and logged-in users alike.
		if(!StringUtil.isBlank(friendId)){
			if (policeActivity.isDefaultUser()) { //游客
				this.friendId = friendId;
				policeActivity.startLoginForResult(ReportPoliceActivity1.REQ_CODE_LOGIN_FRIEND_MAIN);
			} else { 
				Intent intent = new Intent(activity, FriendInfoActivity1.class);
				intent.putExtra("userId", friendId);
		    	policeActivity.startActivityForResult(intent, 12);
			}
		}
	}
	public void startUserMainPage(){
		if (policeActivity.isDefaultUser()) { //游客
			policeActivity.startLoginForResult(ReportPoliceActivity1.REQ_CODE_LOGIN_USER_MAIN);
		} else {
			Intent intent = new Intent(activity, UserMainActivity1.class);
			policeActivity.startActivityForResult(intent, 11);
		}
	}
	
	/**
	 * 更新评论数
	 * @param postId
	 * @param commentCount
	 */
	public void updateCommontCount(Long postId, int commentCount) {
		// Needs mAdapter, which exists only after initXListView has run.
		mAdapter.updateCommentCount(postId, commentCount);
		mAdapter.notifyDataSetChanged();
	}
}
