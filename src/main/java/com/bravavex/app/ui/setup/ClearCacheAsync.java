/*
 * Clears locally stored app data off the UI thread when the user taps the clear-cache row in
 * OtherActivity1. doInBackground first empties a series of database tables through their DAOs,
 * then deletes the current user's relation rows using the activity's userId, then clears in-memory
 * caches held by the application object. onPostExecute then shows a completion toast on the
 * activity. Each of the three stages has its own try block, so a failure is logged and the later
 * stages still run.
 */
package com.bravavex.app.ui.setup;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.dao.ChatRoomMessageDao;
import com.bravavex.app.dao.RedPackDAO;
import com.bravavex.app.dao.RedPackDao;
import com.bravavex.app.community.dao.CommunityTopicDAO;
import com.bravavex.app.community.dao.CommunityTopicDAO2;
import com.bravavex.app.db.contact.UserRelationDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao2.DestinationHisDao;
import com.bravavex.app.dao.main.FeedbackDAO;
import com.bravavex.app.dao.main.TrafficTypeDAO;
import com.bravavex.app.news.ActivityNewsDao;
import com.bravavex.app.news.NewsNoticeDao;
import com.bravavex.app.dao.post.CommentDAO;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.util.LogUtil;

/**
 * 清除缓存
 */
class ClearCacheAsync extends AsyncTask<Void, Integer, Void> {
    /**
     * Supplies userId, the application's caches and the final toast; the activity must have run
     * init so that userId is set.
     */
    final OtherActivity1 activity;
    private Context context;

    public ClearCacheAsync(OtherActivity1 activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        LogUtil.logDebug("OtherActivity", "##### ClearCacheAsync  start ");
        // An exception in any DAO call here skips the remaining deletions in this block but not
        // the later blocks; for example, if CommentDAO.clearAll throws, the topic, location,
        // feedback, news, chat-room, red-pack and destination tables keep their data.
        try {
            // 清空趋势GPS其它信息
            TrafficTypeDAO ttDao = new TrafficTypeDAO(AppDatabaseHelper.getInstance(context));
            ttDao.deleteAll();
            //清空首页Post消息
            PostDAO postDao = new PostDAO(AppDatabaseHelper.getInstance(context));
            postDao.clearPosts();

            //清除通知消息
            NewsNoticeDao msgNoticeDao = new NewsNoticeDao(AppDatabaseHelper.getInstance(context));
            msgNoticeDao.deleteAll();

            //清除评论
            CommentDAO commentDAO = new CommentDAO(AppDatabaseHelper.getInstance(context));
            commentDAO.clearAll();

            //清楚话题 评论
            CommunityTopicDAO2 communityTopicDAO2 = new CommunityTopicDAO2(AppDatabaseHelper.getInstance(context));
            communityTopicDAO2.clearAll();

            //清除实时位置的信息
            ShareLocationDAO shareLocationDAO = new ShareLocationDAO(AppDatabaseHelper.getInstance(context));
            shareLocationDAO.clearAll();

            //清除反馈的信息
            FeedbackDAO feedbackDAO = new FeedbackDAO(AppDatabaseHelper.getInstance(context));
            feedbackDAO.clearAll();

            //清除个人消息的信息
            ActivityNewsDao activityNews = new ActivityNewsDao(AppDatabaseHelper.getInstance(context));
            activityNews.deleteAll();

            //清除聊天室消息
            ChatRoomMessageDao chatRoomMessage = new ChatRoomMessageDao(AppDatabaseHelper.getInstance(context));
            chatRoomMessage.clearMessages();

            //抢红包群组信息
            RedPackDao redPackDao = new RedPackDao(AppDatabaseHelper.getInstance(context));
            redPackDao.clearAll();

            //抢红包群组成员信息
            RedPackDAO redPackDao2 = new RedPackDAO(AppDatabaseHelper.getInstance(context));
            redPackDao2.clearAll();

            //目的地历史
            DestinationHisDao destinationHisDao = new DestinationHisDao(AppDatabaseHelper.getInstance(context));
            destinationHisDao.clearHistory();

            //清除话题 评论
            CommunityTopicDAO communityTopicDAO = new CommunityTopicDAO(AppDatabaseHelper.getInstance(context));
            communityTopicDAO.clearAll();
        } catch (Exception e) {
            LogUtil.logError("OtherActivity", "", e);
        }
        try {
            // Relation rows are removed only for the user whose id OtherActivity1.init stored.
            UserRelationDAO userRelationDAO = new UserRelationDAO(AppDatabaseHelper.getInstance(context));
            userRelationDAO.deleteByUser(activity.userId);
        } catch (Exception e) {
            LogUtil.logError("OtherActivity", "", e);
        }
        try {
            // visitors and userInfoCache are checked for null before clearing, while
            // routeDetailCache is cleared directly; an exception from any of these calls is logged
            // and the task still returns normally.
            if (activity.baseApplication.visitors != null) {
                activity.baseApplication.visitors.clear();
            }
            if (activity.baseApplication.userInfoCache != null) {
                activity.baseApplication.userInfoCache.clear();
            }
            activity.baseApplication.routeDetailCache.clear();
            // System.gc only requests a collection so the released cache entries can be reclaimed;
            // the JVM may ignore the request.
            System.gc();
        } catch (Exception e) {
            LogUtil.logError("OtherActivity", "", e);
        }
        LogUtil.logDebug("OtherActivity", "####  ClearCacheAsync end ");

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground returns, so the toast also appears when some
        // stages failed and were only logged.
        activity.showToast("清理完成");
    }
}
