/*
 * Sends queued praise operations on vehicle evaluations for one user to the server and records
 * those the server reports as SUCCESS in the local evaluation table. The work runs in
 * doInBackground; nothing is returned to the caller, and no user statistics are changed.
 */
package com.bravavex.app.task3;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.post.EvaluateDAO;
import com.bravavex.app.domain.post.EvaluatePraiseDTO;
import com.bravavex.app.server.vehicle.VehicleEvaluateServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VehicleEvaluatePraiseTask extends AsyncTask {

    private String tag = "VehicleEvaluatePraiseTask";

    private Activity activity;
    private BaseApplication app;
    private String userId;
    /**
     * Operations keyed by evaluation id, sent as one batch to batchPraise.
     */
    private Map<Long, Integer> evaluateCounts;

    /**
     * 注意，此构造函数，将不执行任何回调，只异步处理
     *
     * @param activity
     * @param app
     * @param userId
     * @param evaluateCounts
     */
    public VehicleEvaluatePraiseTask(Activity activity, BaseApplication app, String userId, Map<Long, Integer> evaluateCounts) {
        this.activity = activity;
        this.app = app;
        this.userId = userId;
        this.evaluateCounts = evaluateCounts;
    }

    /**
     * Skips all work when userId is null or evaluateCounts is null or empty; exceptions are logged
     * and swallowed, and the method always returns null.
     */
    protected Void syncEvaluatePraise(Void... params) {
        List<EvaluatePraiseDTO> rst = null;
        LogUtil.logInfo(this.tag, "开始同步赞操作... ");
        try {
            if (this.userId != null && this.evaluateCounts != null && this.evaluateCounts.size() != 0) {
                VehicleEvaluateServer evaluateServer = new VehicleEvaluateServer(this.activity);
                // 重试三次
                for (int i = 0; i < 3; i++) {
                    try {
                        rst = evaluateServer.batchPraise(this.userId, this.evaluateCounts);
                    } catch (Exception e1) {
                        LogUtil.logError(this.tag, "", e1);
                        rst = null;
                    }

                    if (!CollectionUtils.isEmpty(rst)) {
                        break;
                    }
                }

                LogUtil.logErrorSimple(this.tag, "===== list:" + rst);
                // If every attempt came back empty, the database is left unchanged.
                if (rst == null || rst.size() == 0) {
                    return null;
                }

                List<EvaluatePraiseDTO> rstR = new ArrayList<EvaluatePraiseDTO>();
                for (EvaluatePraiseDTO temp : rst) {
                    LogUtil.logErrorSimple(this.tag, "id:" + temp.getId() + "  OptType:" + temp.getOptType());
                    // Entries with any status other than SUCCESS are logged but not stored.
                    if (temp.getOptStatus() == ResultCode.SUCCESS.getValue()) {
                        rstR.add(temp);
                    }
                }
                // 更新数据库
                if (rstR.size() > 0) {
                    new EvaluateDAO(AppDatabaseHelper.getInstance(this.activity)).updatePraise(rstR, this.userId);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(this.tag, "", e);
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return syncEvaluatePraise();
    }
}
