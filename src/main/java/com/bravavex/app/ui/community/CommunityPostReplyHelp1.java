package com.bravavex.app.ui.community;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.community.CommunityPostReplyAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.community.dao.CommunityTopicDAO2;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.community.publish.DeleteTopicPostLocalTask;
import com.bravavex.app.community.publish.LoadCommunityTopicPostStatTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class CommunityPostReplyHelp1 extends AbstactXListViewUIHelp{
    private static final String TAG = "CommunityPostReplyHelp1"; 
    //-------------------------------------------------------------------------------------------------
    // Variables
    //-------------------------------------------------------------------------------------------------
    /** 当前activiy **/
    private CommunityPostActivity2 postActivity;
    
    /** 是否销毁 **/
    boolean isDestroy;
    
    private AsyncSmallImageLoader asyncSmallImageLoader;
    private AsyncBigImageLoader asyncBigImageLoader;
    
    /** 发贴列表数据类 **/
    CommunityPostReplyAdapter mTopicAdapter;
    
    /** 当前话题ID **/
    Long topicId = 7L;
    
    /** 当前查看的页数 **/
    int currPage = 0;
    
    /** 是否第一次加载 **/
    boolean isDBSearch = true;  
    
    /** 加载类型 **/
    ContentType pageCode = ContentType.COMMUNITY_POST_LIST_NEWREPLY;
    
    /** 加载任务 **/
    private LoadPostListTask task;
    String userId;
    
    /** 本地直接加载类 **/
    CommunityTopicDAO2 topicDAO;
    
    /** 发贴服务器类 **/
    private CommunityPostServer postServer;
    
    /** 搜索范围类别（城市或全部） **/
    private int searchFlag = 2;
    
    /** 选择城市 **/
    RouteCity city;
    
    /** 回调监听器 **/
    ResultListener<List<CommunityTopicPost>> loadStatCallBackListener = new ResultListener<List<CommunityTopicPost>>() {
        @Override
        public void onResult(int flag, int page, List<CommunityTopicPost> entity) {
            try{
                if(!CollectionUtils.isEmpty(mTopicAdapter, entity)){
                    List<Long> invalidedTopicPostIds = new ArrayList<Long>();
                    for(CommunityTopicPost tp : entity){
                        if(Validity.INVALID.getValue() == tp.getPostStatus() || tp.getPostCommentCount() <= 0){
                            invalidedTopicPostIds.add(tp.getTopicPostId());
                        }
                    }
                    if(!CollectionUtils.isEmpty(invalidedTopicPostIds)){
                        mTopicAdapter.removePosts(invalidedTopicPostIds);
                        DeleteTopicPostLocalTask task = new DeleteTopicPostLocalTask(context, baseApplication, invalidedTopicPostIds, pageCode.getCode(), null);
                    }
                    mTopicAdapter.updatePosts(entity);
                    mTopicAdapter.notifyDataSetChanged();
                }
            }catch(Exception e){
                LogUtil.logInfoWithThrowable(TAG, "", e);
            }
        }
    };
    //-------------------------------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------------------------------
    public CommunityPostReplyHelp1(Context context, CommunityPostActivity2 activity, BaseApplication baseApplication, AsyncSmallImageLoader asyncImageLoader, XListView xListView) {
        super(context, activity, baseApplication, asyncImageLoader, xListView);
        this.postActivity = activity;
        this.asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
        this.asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
        topicDAO = new CommunityTopicDAO2(AppDatabaseHelper.getInstance(postActivity));
        this.userId = baseApplication.getUserInfo().getUserId();
        city = new RouteCity();
        if(null != baseApplication.currentCity){
            city.setCode(baseApplication.currentCity.getCode());
            city.setName(baseApplication.currentCity.getCityName());
        }
    }
    
    //-------------------------------------------------------------------------------------------------
    // Public methods
    //-------------------------------------------------------------------------------------------------
    @Override
    public void onBack() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }
    
    public void setSearchFlag(int searchFlag) {
        this.searchFlag = searchFlag;
    }

    public void setChooseCity(RouteCity city) {
        if(null != city){
            this.city = city;
        }
    }

    public void updatePostPraiseVal(Long topicPostId, int val){
    }

    /**
     * 启动发贴详情页
     * @param topicPost
     */
    public void startDetailPage(CommunityTopicPost topicPost){
        this.postActivity.startDetailPage(topicPost);
    }
    
    /**
     * 启动用户中心
     */
    public void startUserMainPage(){
        this.postActivity.startUserMainPage();
    }
    
    /**
     * 启动好友中心
     */
    public void startFriendMainPage(String friendUserId){
        this.postActivity.startFriendMainPage(friendUserId);
    }
    
    /**
     * 更新帖子评论数统计变量
     * @param topicPostId
     * @param val 统计变量的增量
     * @param fromUpdateFlag
     */
    public void updateCommontCount(Long topicPostId, int val, int fromUpdateFlag){
        if(topicPostId != null && !topicPostId.equals(0l)){
            mTopicAdapter.updateCounters(topicPostId, val, fromUpdateFlag);
            mTopicAdapter.notifyDataSetChanged();
        }        
    }
    
    //-------------------------------------------------------------------------------------------------
    // Private methods
    //-------------------------------------------------------------------------------------------------
    final void autoLoadNewList(){
        if(isDBSearch && currPage == 1){
            LogUtil.logDebug(TAG, "自动加载新帖子...");
            this.reloadContent(LoadDirection.NEW);
        }
    }
    
    /**
     * 清空“我的回复”未读数
     */
    private void clearNotReadCount(){
        msgHandler.sendEmptyMessage(1);
    }
    
    /**
     * 获取本地帖子列表数据
     * @param maxTopicPostId
     * @param direction
     * @return
     */
    final List<CommunityTopicPost> getPostList4DB(Long maxTopicPostId, LoadDirection direction, Long cityCode){
        isDBSearch = true;
        List<CommunityTopicPost> postList = this.topicDAO.queryPostsByUpdateTime(pageCode.getCode(), userId, cityCode, topicId, maxTopicPostId, direction, ConfigCons.POST_LOAD_SIZE);
        LogUtil.logDebug(TAG, "=====getPostList4DB - newReply => " + (postList == null ? 0 : postList.size()));
        return postList;
    }
    
    /**
     * 服务器获取帖子列表
     * @param maxTopicPostId
     * @param direction
     * @return
     */
    final List<CommunityTopicPost> getPostList4Server(Long maxTopicPostId, LoadDirection direction, Long cityCode, int searchFlag){
        List<CommunityTopicPost> localDatas = null;
        try{            
            isDBSearch = false;
            ResultVO<List<CommunityTopicPost>> result = this.getPostServer().getTopicReplies(userId, topicId, maxTopicPostId, cityCode, ConfigCons.POST_LOAD_SIZE, direction, searchFlag);
            if(result == null || !result.isSuccess() || isDestroy){
                return localDatas;
            }
            localDatas = result.getResult();
            
            if(!isDBSearch && (!CollectionUtils.isEmpty(localDatas) || result.isSuccess())){
                this.clearNotReadCount();
            }
            LogUtil.logDebug(TAG, "=====getPostList4Server - newReply => " + (localDatas == null ? 0 : localDatas.size()));
        }catch (Exception e){
            LogUtil.logError(TAG, "", e);
            return null;
        }
        return localDatas;
    }
    
    //-------------------------------------------------------------------------------------------------
    // Private methods
    //-------------------------------------------------------------------------------------------------
    private CommunityPostServer getPostServer(){
        if(postServer == null){
            postServer = new CommunityPostServer(this.activity);
        }
        return postServer;
    }
    
    /**
     * 刷新帖子列表数据
     * @param searchType
     */
    private void reloadContent(LoadDirection searchType) {
        LogUtil.logDebug(TAG, "刷新 ...");
        currPage++;
        task = new LoadPostListTask(this, searchType, currPage, searchFlag);
        task.executeOnExecutor(TaskExecutors.EXECUTOR);
    }
    
    //-------------------------------------------------------------------------------------------------
    // Override methods
    //-------------------------------------------------------------------------------------------------
    
    @Override
    protected void addItemToContainer(LoadDirection searchType) {
        if (super.isLoading(task)) {
            return;
        }
        this.reloadContent(searchType);
        this.updatePostStat(searchType);
    }

    @Override
    public void initXListView() {
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setLayoutAnimation(SdCardUtils.createListAnimation());
        xListView.setRefreshTime(PreferenceManager.getRawString("_route_community_post_refresh_time"));
        mTopicAdapter = new CommunityPostReplyAdapter(postActivity, baseApplication, this, asyncBigImageLoader, asyncSmallImageLoader, xListView, null, topicId);
        xListView.setAdapter(mTopicAdapter);
        
        // The paging state is reset before startRefresh, whose refresh already loads the first
        // page; a reset after it would drop that page's result (currPage no longer matches).
        currPage = 0;
        isDBSearch = true;
        xListView.startRefresh();
        addItemToContainer(LoadDirection.OLD);
    }
    
    /**
     * 更新帖子状态（评论数、投票）
     * @param searchType
     */
    public void updatePostStat(LoadDirection searchType){
        try{
            if(LoadDirection.NEW.equals(searchType) && mTopicAdapter != null){
                List<CommunityTopicPost> postList = mTopicAdapter.getPosts();
                if(!CollectionUtils.isEmpty(postList)){
                    List<String> ids = new ArrayList<String>();
                    for(CommunityTopicPost post : postList){
                        if(post != null && post.getTopicPostId() != null){
                            ids.add(post.getTopicId() + ":" + post.getTopicPostId());
                        }                        
                    }   
                    LoadCommunityTopicPostStatTask loadTask = new LoadCommunityTopicPostStatTask(activity, baseApplication, ids, loadStatCallBackListener);
                    loadTask.executeOnExecutor(TaskExecutors.EXECUTOR);
                }    
            }
        }catch(Exception e){
            LogUtil.logError(TAG, "", e);
        }
    }
    
    //-------------------------------------------------------------------------------------------------
    // Private Classes
    //-------------------------------------------------------------------------------------------------
    class LoadPostListTask extends AsyncTask<Void, Integer, List<CommunityTopicPost>>{
        
        //-------------------------------------------------------------------------------------------------
        // Variables
        //-------------------------------------------------------------------------------------------------
        final  CommunityPostReplyHelp1 helper;
        /** 最大帖子更新时间 **/
        private Long maxUpdateTime = 0l;
        /** 加载类型 **/
        private LoadDirection searchType;  
        private Long cityCode;
        private int loadFlag;
        private int searchFlag;
        //-------------------------------------------------------------------------------------------------
        // Constructor
        //-------------------------------------------------------------------------------------------------

        /**
         * 
         * @param searchType
         */
        public LoadPostListTask(CommunityPostReplyHelp1 helper, LoadDirection searchType, int loadFlag, int searchFlag) {
            this.helper = helper;
            this.searchType = searchType;
            this.loadFlag = loadFlag;
            this.searchFlag = searchFlag;
        }
        
        //-------------------------------------------------------------------------------------------------
        // Override methods
        //-------------------------------------------------------------------------------------------------

        @Override
        protected List<CommunityTopicPost> doInBackground(Void... params) {
            List<CommunityTopicPost> postList = null;
            try {
                // 刷新
                if (LoadDirection.NEW.equals(searchType)){
                    maxUpdateTime = helper.mTopicAdapter.getFirstUpdateTime();
                }
                // 加载更多                
                else{
                    maxUpdateTime = helper.mTopicAdapter.getLastUpdateTime();
                }                         
                //2：城市，1：全国
                if(searchFlag == 2 && helper.city != null){
                	cityCode = helper.city.getCode();
                }else if(searchFlag == 1){
                	cityCode = 0L;
                }
                if (helper.isDBSearch && LoadDirection.OLD.equals(searchType)) {
                    postList = helper.getPostList4DB(maxUpdateTime, searchType, cityCode);
                    if (CollectionUtils.isEmpty(postList)){
                        postList = helper.getPostList4Server(maxUpdateTime, searchType, cityCode, searchFlag);
                    }
                } else{
                    postList = helper.getPostList4Server(maxUpdateTime, searchType, cityCode, searchFlag);
                }
            } catch (Exception e) {
                postList = null;
                LogUtil.logError(TAG, "", e);
            }
            return postList;
        }

        @Override
        protected void onPostExecute(List<CommunityTopicPost> postList) {
            super.onPostExecute(postList);
            try{
                if(helper.isDestroy || helper.currPage != loadFlag){
                    return;
                }
                helper.stopLoading(searchType, helper.isDBSearch, postList, ConfigCons.POST_LOAD_SIZE);
                if (!CollectionUtils.isEmpty(postList) && !CollectionUtils.isEmpty(postList.get(0))) {                    
                    PreferenceManager.saveRawString("_route_community_post_refresh_time", DateUtils.nowDateTime());
                    if(!helper.isDBSearch){
                        SavePost2DBTask task = new SavePost2DBTask(helper, postList, searchType, cityCode);
                        task.executeOnExecutor(TaskExecutors.EXECUTOR);
                    }
                }
                if(CollectionUtils.isEmpty(postList)){
                    helper.autoLoadNewList();
                }else{
                    if (LoadDirection.NEW.equals(searchType)) {
                        if(postList.size() >= ConfigCons.POST_LOAD_SIZE){
                            helper.mTopicAdapter.setPosts(postList);
                        }else{
                            helper.mTopicAdapter.prependPosts(postList);
                        }
                    } else{
                        helper.mTopicAdapter.appendPosts(postList);
                    }
                    helper.mTopicAdapter.notifyDataSetChanged();
                    
                    //自动加载新帖子
                    helper.autoLoadNewList();
                    
                    //加载帖子投票、评论等统计数据
                    if(helper.isDBSearch){
                        List<String> statIds = new ArrayList<String>();
                        for(CommunityTopicPost post : postList){
                            statIds.add(post.getTopicId() + ":" + post.getTopicPostId());
                        }
                        LoadCommunityTopicPostStatTask loadTask = new LoadCommunityTopicPostStatTask(helper.activity, helper.baseApplication, statIds, helper.loadStatCallBackListener);
                        loadTask.executeOnExecutor(TaskExecutors.EXECUTOR);
                    }
                }
            }catch(Exception e){
                LogUtil.logError(TAG, "", e);
            }
        }        
    }
    
    class SavePost2DBTask extends AsyncTask<Void, Integer, Void>{
        //-------------------------------------------------------------------------------------------------
        // Variables
        //-------------------------------------------------------------------------------------------------
        private List<CommunityTopicPost> list;
        private LoadDirection searchType;
        private Long cityCode;
        final  CommunityPostReplyHelp1 helper;
        //-------------------------------------------------------------------------------------------------
        // Constructor
        //-------------------------------------------------------------------------------------------------
        public SavePost2DBTask(CommunityPostReplyHelp1 helper, List<CommunityTopicPost> list, LoadDirection searchType, Long cityCode){
            this.helper = helper;
            this.list = list;
            this.searchType = searchType;
            this.cityCode = cityCode;
        }
        @Override
        protected Void doInBackground(Void... params) {
            try{
                if(!CollectionUtils.isEmpty(list)){
                    helper.topicDAO.saveTopicPostsByTime(helper.pageCode.getCode(), helper.userId, cityCode, helper.topicId, searchType, list, ConfigCons.POST_LOAD_SIZE, ConfigCons.POST_CACHE_SIZE);
                    LogUtil.logInfo(TAG, "保存上报列表成功");
                }                
            }catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }
            return null;
        }
    }
     
    //-------------------------------------------------------------------------------------------------
    // Handlers
    //-------------------------------------------------------------------------------------------------
    public Handler msgHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what) {
                case 1:
                    execClearNotReadCount();
                    break;
                default:
                    break;
                }
            }catch(Exception e){
                LogUtil.logError(TAG, "", e);
            }            
        }
    };
 
    final void execClearNotReadCount(){
        try{
            if (this.baseApplication.statusCodeMap != null) {
                this.baseApplication.statusCodeMap.remove(Integer.valueOf(MessageCode.COMMUNITY_POST_REPLY_CITY.getCode()));
            }
            postActivity.clearUnreadCount(2);
        }catch (Exception e) {
            LogUtil.logInfoWithThrowable(TAG, "", e);
        }
    }
}
