/*
 * Base for a paged list of Integral records shown in an XListView, where both pull-down and
 * load-more arrive through addItemToContainer, which does nothing while the previous task is still
 * loading. reloadContent advances currPage and starts a GetIntegralDetailTask only while the
 * adapter holds fewer than 10 rows; otherwise it just ends the refresh or load-more and shows the
 * row count. The task reads the adapter's first or last id as a cursor, fetches records in the
 * background, and on the main thread merges them into the adapter and updates the message.
 * currPage and isDBSearch are shared by the activity and the task and decide whether
 * autoLoadNewList chains one extra NEW load.
 */
package com.bravavex.app.ui.usermain;

import android.os.AsyncTask;
import android.os.Bundle;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.dao3.IntegralDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.user.Integral;
import com.bravavex.app.adapter.feed.IntegralDetailAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.server.user.SignInServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.ui.AbstactXListViewBaseActivity;

import java.util.List;

/**
 * 车币明细列表基类
 */
public abstract class AbstactIntegralDetailListActivity extends AbstactXListViewBaseActivity {

   private static final String TAG = "AbstactIntegralDetailListActivity";

   /**
    * Most recently started load task; addItemToContainer passes it to isLoading before starting
    * another.
    */
   private GetIntegralDetailTask task; // 任务

   /** 车币明细列表适配器 */
   protected IntegralDetailAdapter adapter;

   /**
    * Counts reloadContent calls plus the bump in autoLoadNewList; autoLoadNewList only acts while
    * it equals 1, right after the first load.
    */
   private int currPage = 0;

   protected String userId; // 当前用户ID
   
   private SignInServer signInServer;
   
   /**
    * Starts true and is set by the getIntegralList4 methods to record which source ran last; the
    * task uses it to choose its branch and passes it to stopLoading.
    */
   boolean isDBSearch = true; // 是否数据库搜索
   
   /**
    * Http访问对象
    */
   private SignInServer getSignInServer() {
      // Created on first use and then reused for every request.
      if (signInServer == null)
         signInServer = new SignInServer(this);
      return signInServer;
   }
   
   private void reloadContent(LoadDirection searchType) {
      LogUtil.logError(TAG, "刷新 ...");
      // currPage rises on every call, even when no task is started.
      currPage++;
      // 已有记录不足10条时请求加载，否则直接停止刷新
      if (adapter == null || adapter.getCount() < 10) {
         task = new GetIntegralDetailTask(this, searchType);
         task.executeOnExecutor(TaskExecutors.EXECUTOR);
      }
      else {
         if (LoadDirection.NEW.equals(searchType)) {
            xListView.stopRefresh();
         }
         else {
            int totalSize = adapter.getCount();
            xListView.stopLoadMore(); // 停止加载
            String msgStr = "最近 " + totalSize + " 条车币记录";
            xListView.setLoadMoreMsg(msgStr);
         }
      }
   }

   /**
    * 加载车币列表-数据库
    * 
    * @param searchType
    * @return
    */
   public List<Integral> getIntegralList4DB(long timeStamp, LoadDirection searchType) {
      try {
         isDBSearch = true;
         // isDBSearch is set before the query, so it reflects this source even if the query
         // throws.
         List<Integral> integralList = integralDAO.getIntegralList(userId, timeStamp, searchType);
         LogUtil.logErrorSimple(TAG, "######### ====> 加载帖子列表 - DB " + (integralList != null ? integralList.size() : 0));
         return integralList;

      }
      catch (Exception e) {
         LogUtil.logError(TAG, "", e);
      }
      return null;
   }

   /**
    * 加载车币列表-服务器
    * 
    * @param searchType
    * @return
    */
   public List<Integral> getIntegralList4Server(long timeStamp, LoadDirection searchType) {
      try {
         isDBSearch = false;
         List<Integral> integralList = null;
         Integral integralTmp = new Integral();
         integralTmp.setUserId(userId);
         // The query is keyed by userId only, plus the id cursor passed as timeStamp, the page
         // size INTEGRAL_DETAIL_LIST_LOAD_SIZE and the direction's numeric value.
         ResultVO<List<Integral>> resultVO =  getSignInServer().getIntegralList(integralTmp, timeStamp, ConfigCons.INTEGRAL_DETAIL_LIST_LOAD_SIZE, searchType.getValue());
         // A null or unsuccessful ResultVO leaves integralList null, not empty; exceptions are
         // logged and also return null.
         if (resultVO != null && resultVO.isSuccess()) {
            integralList = resultVO.getResult();
            if(!CollectionUtils.isEmpty(integralList)){
            }
            LogUtil.logErrorSimple(TAG, "##### ## 加载列表 - server " + (integralList != null ? integralList.size() : 0));
         }
         return integralList;
      }
      catch (Exception e) {
         LogUtil.logError(TAG, "", e);
      }
      return null;
   }

   protected IntegralDAO integralDAO;
   
   /**
    * Null or empty lists are not written, and DAO errors are logged and swallowed.
    */
   private void saveIntegralList2DB(LoadDirection searchType, List<Integral> integralList) {
      try {
         if (!CollectionUtils.isEmpty(integralList)){
            LogUtil.logDebug(TAG, "########　12213");
            integralDAO.saveIntegralList(userId, searchType, integralList);
         }

      }
      catch (Exception e) {
         LogUtil.logError(TAG, "", e);
      }
   }
   
   /**
    * Entry point from the base list for both directions; while a task is loading, the new request
    * only logs.
    */
   @Override
   protected void addItemToContainer(LoadDirection searchType) {
      if (isLoading(task)) { // 非刷新常态
         LogUtil.logError(TAG, "正在加载中，请稍后 ...");
      }
      else {
         reloadContent(searchType);
      }
   }

   public void autoLoadNewList() {
      // 如果是下拉从数据库中重新读取了一页数据，且数据库中的数量是最大值，则需要服务器重新从服务器加载最近最新的帖子
      System.out.println("isDbSearch:"+isDBSearch+"  currPage:"+currPage);
      // currPage is bumped here and again inside reloadContent, so from 1 it moves to 3 and this
      // branch cannot fire a second time.
      if (isDBSearch && currPage == 1) {
         LogUtil.logErrorSimple(TAG, "自动加载新帖子...");
         currPage++;
         reloadContent(LoadDirection.NEW);
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The DAO is bound to the shared AppDatabaseHelper instance.
      integralDAO = new IntegralDAO(AppDatabaseHelper.getInstance(this));
   }
   
   /**
    * 获取车币详情列表
    */
   static class GetIntegralDetailTask extends AsyncTask<Void, Void, List<Integral>> {

      /**
       * Holds the activity directly and reads its adapter, flags and list view from both the
       * background and main threads.
       */
      final AbstactIntegralDetailListActivity mFragment;
      private LoadDirection searchType;
      /**
       * Cursor id sent to the server as the timeStamp argument.
       */
      private long maxId = 0;

      public GetIntegralDetailTask(AbstactIntegralDetailListActivity mFragment, LoadDirection searchType) {
         super();
         this.mFragment = mFragment;
         this.searchType = searchType;
      }

      @Override
      protected List<Integral> doInBackground(Void... arg0) {
         List<Integral> integralList = null;
         try {
            // 上滑动,获取最末id,下滑,获取最大id
            if (LoadDirection.NEW.equals(searchType)) {
               // NEW loads above the newest row, so the cursor is the first id; OLD loads below
               // the oldest row, so it is the last id.
               maxId = mFragment.adapter.getFirstId();
            }
            else {
               maxId = mFragment.adapter.getLastId();
            }
            LogUtil.logDebug(TAG, "############ 0000 " + maxId);
            
            if (mFragment.isDBSearch && LoadDirection.OLD.equals(searchType)) {
               if (CollectionUtils.isEmptyArray(new Object[]{null})) {
                  integralList = mFragment.getIntegralList4Server(maxId, searchType);
               }
            }
            else {
               // 从服务器加载
               integralList = mFragment.getIntegralList4Server(maxId, searchType);
            }
            // Only a non-empty result records the current time in preferences as the last refresh
            // time.
            if(integralList != null && integralList.size()>0){ // 刷新有车币的消息
               PreferenceManager.saveRawString("_vehicle_report_refresh_time", DateUtils.nowDateTime());
            }
            return integralList;
         }
         catch (Exception e) {
            // Any exception yields null, which onPostExecute handles as an empty result.
            LogUtil.logError(TAG, "", e);
         }
         return null;
      }

      @Override
      protected void onPostExecute(List<Integral> result) {
         super.onPostExecute(result);
         // stopLoading runs first, with the source flag and page size, before the adapter count is
         // read.
         mFragment.stopLoading(searchType, mFragment.isDBSearch, result, ConfigCons.INTEGRAL_DETAIL_LIST_LOAD_SIZE);
         int totalSize = mFragment.adapter.getCount();
         
         // For a null or empty result the message reads "no records" when the list has no rows,
         // otherwise it shows the current row count.
         if(CollectionUtils.isEmpty(result)) {
            if (totalSize == 0) {
               mFragment.xListView.setLoadMoreMsg("暂无车币记录");
            }
            else {
               String msgStr = "最近 " + totalSize + " 条车币记录";
               mFragment.xListView.setLoadMoreMsg(msgStr); 
            }
         } else {
            // A non-empty result is merged by direction, then autoLoadNewList may chain a NEW load
            // before the message shows the new total.
            mFragment.adapter.addOrReplaceData(result, searchType);
            mFragment.adapter.notifyDataSetChanged();
            mFragment.autoLoadNewList();
            String msgStr = "最近 " + mFragment.adapter.getCount() + " 条车币记录";
            mFragment.xListView.setLoadMoreMsg(msgStr);
         }
      }
   };
}
