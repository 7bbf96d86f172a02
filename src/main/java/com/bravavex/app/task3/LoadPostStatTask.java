/*
 * Fetches current statistics for a list of posts from the server on a worker thread, stores their
 * counts locally, and removes posts the server marks INVALID from both the database and the
 * route-stat cache. The user id is read once in the constructor, so the task works for whoever is
 * signed in when it is built. The list, or null on failure or empty input, goes to the optional
 * callback on the main thread.
 */
package com.bravavex.app.task3;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class LoadPostStatTask extends AsyncTask {
    private Context context;
    private BaseApplication app;
    private List<Long> postIds;
    private String userId;
    private ResultListener<List<PostVO>> callback;
    private PostDAO statDao;

    public LoadPostStatTask(Context context, BaseApplication app,
                            List<Long> postIds, ResultListener<List<PostVO>> callback) {
        this.context = context;
        this.app = app;
        this.postIds = postIds;
        this.callback = callback;

        this.userId = app.getUserInfo().getUserId();
    }

    /**
     * Creates the DAO on first use and reuses it for both the count update and the delete.
     */
    private PostDAO getStatDao() {
        if (statDao == null) {
            statDao = new PostDAO(AppDatabaseHelper.getInstance(context));
        }
        return statDao;
    }

    /**
     * Collects the ids of INVALID posts, evicting each from the route-stat cache as it goes, then
     * deletes them from the database in one call. Errors are logged and swallowed, so a failure
     * here does not discard the fetched stats.
     */
    private void markInvalidPosts(List<PostVO> stats) {
        try {
            if (!CollectionUtils.isEmpty(stats)) {
                List<Long> postIds = new ArrayList<Long>();
                for (PostVO po : stats) {
                    if (Validity.INVALID.getValue() == po.getStatus()) {
                        postIds.add(po.getPostId());

                        DataCacheUtil.removeRouteStatByPost(app, po.getPostId());
                    }
                }

                // 删除数据库中失效的post
                if (!CollectionUtils.isEmpty(postIds)) {
                    PostDAO statDao = getStatDao();
                    statDao.deletePosts(postIds);
                }
            }
        } catch (Exception e) {
            LogUtil.logError("LoadPostStatTask", "", e);
        }
    }

    // 本地保存统计结果
    private void saveStats(List<PostVO> stats) {
        try {
            if (!CollectionUtils.isEmpty(stats)) {
                PostDAO statDao = getStatDao();
                statDao.updateCounts(userId, stats);
            }
        } catch (Exception e) {
            LogUtil.logError("LoadPostStatTask", "", e);
        }
    }

    /**
     * Returns null without any request when postIds is null or empty.
     */
    protected List<PostVO> loadStats(Void... params) {
        List<PostVO> stats = null;
        try {
            if (CollectionUtils.isEmpty(postIds)) {
                return stats;
            }

            // Counts are saved first, then invalid posts are deleted, so rows just updated may be
            // removed right after.
            stats = new PostServer(context).listPostStats(userId, postIds);
            // 存于本地
            saveStats(stats);
            // 从pos中,找到无效的,并从database,及缓存中删除
            markInvalidPosts(stats);
        } catch (Exception e) {
            LogUtil.logError("LoadPostStatTask", "", e);
            stats = null;
        }

        // 存于本地
        saveStats(stats);
        return stats;
    }

    protected void deliverStats(List<PostVO> stats) {
        super.onPostExecute(stats);

        if (callback != null) {
            callback.onResult(0, 0, stats);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadStats();
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverStats((List<PostVO>) object);
    }

}
