/*
 * Sends queued praise operations for one user to the server, keeps those the server reports as
 * SUCCESS, writes them to the local post table and passes the net change in the user's praise
 * count to a follow-up statistics task. Everything runs inside doInBackground and no result
 * reaches the caller, as onPostExecute is not overridden.
 */
package com.bravavex.app.task3;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.domain.post.PraiseDTO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.UpdateUserStatisticsTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 赞，同步任务
 *
 */
public class PraiseTask extends AsyncTask {
    private String tag = "PraiseTask";
    private Activity activity;
    private BaseApplication app;
    private String userId;
    /**
     * Operations to send, keyed by post id; passed whole to batchPraise.
     */
    private Map<Long, Integer> praiseCounts;


    /**
     * 注意，此构造函数，将不执行任何回调，只异步处理
     *
     * @param activity
     * @param app
     * @param userId
     * @param praiseCounts
     */
    public PraiseTask(Activity activity, BaseApplication app,
                      String userId, Map<Long, Integer> praiseCounts) {
        this.activity = activity;
        this.app = app;
        this.userId = userId;
        this.praiseCounts = praiseCounts;
    }

    /**
     * Does nothing when userId is null or praiseCounts is null or empty. Every exception is logged
     * and swallowed, and null is returned in all cases.
     */
    protected Void syncPraise(Void... params) {
        List<PraiseDTO> rst = null;
        LogUtil.logInfo(tag, "开始同步赞操作... ");
        try {
            if (userId != null && praiseCounts != null && praiseCounts.size() != 0) {
                PostServer postServer = new PostServer(activity);
                // 重试三次
                for (int i = 0; i < 3; i++) {
                    try {
                        rst = postServer.batchPraise(userId, praiseCounts);
                    } catch (Exception e1) {
                        LogUtil.logError(tag, "", e1);
                        rst = null;
                    }

                    if (!CollectionUtils.isEmpty(rst)) {
                        break;
                    }
                }

                // If all three attempts return nothing, the sync ends without touching the
                // database.
                if (rst == null || rst.size() == 0) {
                    return null;
                }

                List<PraiseDTO> rstR = new ArrayList<PraiseDTO>();
                for (PraiseDTO temp : rst) {
                    if (temp.getOptStatus() == ResultCode.SUCCESS.getValue()) {
                        rstR.add(temp);
                    }
                }
                // 更新数据库
                if (rstR.size() > 0) {
                    new PostDAO(AppDatabaseHelper.getInstance(activity)).updatePraises(rstR, userId);
                }

                // 统计赞的增减，更新用户统计
                int good = 0;
                for (PraiseDTO temp : rstR) {
                    if (temp.getOptType() == PraiseAction.PRAISE.getValue()) {
                        good++;
                    } else {
                        good--;
                    }
                }
                if (good != 0) {
                    // The statistics object carries only the user id and the delta, and the update
                    // runs on TaskExecutors.EXECUTOR without this task waiting for it.
                    UserMainInfoVO userMainInfoVO = new UserMainInfoVO();
                    userMainInfoVO.setUserId(userId);
                    userMainInfoVO.setPraiseGoodCount(good);

                    UpdateUserStatisticsTask updateUserStatisticsTask = new UpdateUserStatisticsTask(activity, app, userMainInfoVO);
                    updateUserStatisticsTask.executeOnExecutor(TaskExecutors.EXECUTOR);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(tag, "", e);
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return syncPraise();
    }

}
