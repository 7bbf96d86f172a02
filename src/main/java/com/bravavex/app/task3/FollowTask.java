/*
 * Sends a batch of follow and unfollow operations for one user to the server, then applies the
 * returned outcomes to the application's shared user-info cache and to the local relation table.
 * All of this runs in doInBackground on a worker thread: syncFollow calls the server, then
 * updateFriendCache, then updateFollowDb, in that order. onPostExecute passes the server's list,
 * or null if anything threw, to the optional callback on the main thread.
 */
package com.bravavex.app.task3;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.model.user.AttentionState;
import com.bravavex.app.db.contact.UserRelationDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.contact.UserRelationVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.user2.UserRelationServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关注，同步任务，包括服务端，及本地缓存与数据库的同步
 *
 */
public class FollowTask extends AsyncTask {
    private String tag = "FollowTask";

    private Context context;
    private BaseApplication app;

    private String userId;
    /**
     * Operations to send, keyed by target user id; this map is the request passed to
     * batchQueryRelation.
     */
    private Map<String, Integer> followTypes;
    /**
     * User records keyed by target id; updateFollowDb reads the entry for each returned operation
     * whose optType is not 0, so every such followId needs an entry here.
     */
    private Map<String, UserMainInfoVO> users;
    /**
     * Null when built with the five-argument constructor, in which case deliverResult calls
     * nothing.
     */
    private ResultListener<List<UserRelationVO>> callback;

    /**
     * 注意，此构造函数，将不执行任何回调，只异步处理
     *
     * @param context
     * @param app
     * @param userId
     * @param followTypes
     */
    public FollowTask(Context context, BaseApplication app,
                      String userId, Map<String, Integer> followTypes,
                      Map<String, UserMainInfoVO> users) {
        this.context = context;
        this.app = app;
        this.userId = userId;
        this.followTypes = followTypes;
        this.users = users;
    }

    public FollowTask(Context context, BaseApplication app,
                      String userId, Map<String, Integer> followTypes,
                      Map<String, UserMainInfoVO> users, ResultListener<List<UserRelationVO>> callback) {
        this.context = context;
        this.app = app;
        this.userId = userId;
        this.followTypes = followTypes;
        this.users = users;

        this.callback = callback;
    }

    /**
     * Changes the follow state of each target user held in app.userInfoCache, in place, for
     * operations the server accepted. Returns at once when the cache or the result list is null or
     * empty.
     */
    private void updateFriendCache(List<UserRelationVO> rst) {
        Map<String, UserMainInfoVO> friendCache = app.userInfoCache;
        if (friendCache == null || friendCache.size() == 0) {
            return;
        }
        if (rst == null || rst.size() == 0) {
            return;
        }
        // 根据进行cache更新
        int iNo = AttentionState.NO.getCode();
        for (UserRelationVO vo : rst) {
            int optType = vo.getOptType();
            int optStatus = vo.getOptStatus();
            // A follow (optType 1) counts when its status is SUCCESS or USER_FOLLOWED, an unfollow
            // (optType 0) when it is SUCCESS or USER_FOLLOW_NOTEXIST; any other type or status
            // leaves the cache as it is.
            if (optType == 1) {
                if (ResultCode.SUCCESS.getValue() == optStatus
                        || ResultCode.USER_FOLLOWED.getValue() == optStatus) {
                } else {
                    continue;
                }
            } else if (optType == 0) {
                if (ResultCode.SUCCESS.getValue() == optStatus
                        || ResultCode.USER_FOLLOW_NOTEXIST.getValue() == optStatus) {

                } else {
                    continue;
                }
            } else {
                // 其它操作类型
                continue;
            }

            // type：0，取消关注，1:关注

            UserMainInfoVO userInfo = friendCache.get(vo.getFollowId());
            // Only users already in the cache are updated; other targets are skipped.
            if (userInfo == null) {
                LogUtil.logErrorSimple(tag, "==##== friendCache  bf: user is null ");
                continue;
            }
            int follow = userInfo.getFollowType();
            LogUtil.logErrorSimple(tag, "==##== friendCache  bf: "+userInfo.getUserId()+"  "+follow+"   "+optType);
            // Unfollow turns MUTUAL into BE_ATTENTION and HAVE_ATTENTION into NO; follow turns
            // BE_ATTENTION into MUTUAL and NO into HAVE_ATTENTION; other states are kept. For
            // example, a cached MUTUAL user with an accepted optType 0 ends as BE_ATTENTION.
            if (optType == 0)
            {
                // 取消关注
                if (AttentionState.MUTUAL.getCode() == follow) {
                    follow = AttentionState.BE_ATTENTION.getCode();
                } else if (AttentionState.HAVE_ATTENTION.getCode() == follow) {
                    follow = iNo;
                }
            } else
            {
                // 关注
                if (AttentionState.BE_ATTENTION.getCode() == follow) {
                    follow = AttentionState.MUTUAL.getCode();
                } else if (AttentionState.NO.getCode() == follow) {
                    follow = AttentionState.HAVE_ATTENTION.getCode();
                }
            }
            // 更新cache
            LogUtil.logErrorSimple(tag, "==##== friendCache  final: "+userInfo.getUserId()+"  "+follow);
            // The shared cached object is changed from the worker thread, so every reference to it
            // sees the new state.
            userInfo.setFollowType(follow);
        }
    }

    /**
     * Mirrors the returned operations into the relation table for userId: optType 0 entries are
     * deleted by followId, all others are saved from users. Unlike the cache update, optStatus is
     * not checked here. Deletes run before saves, each as one batch call, and an empty batch is
     * skipped.
     */
    private void updateFollowDb(List<UserRelationVO> rst) {
        UserRelationDAO dao = new UserRelationDAO(AppDatabaseHelper.getInstance(context));

        List<String> followDel = new ArrayList<String>();
        List<UserMainInfoVO> followSave = new ArrayList<UserMainInfoVO>();
        if (rst != null) {
            for (UserRelationVO vo : rst) {
                int optType = vo.getOptType();
                if (optType == 0) {
                    followDel.add(vo.getFollowId());
                    LogUtil.logErrorSimple(tag, "==##== MyFollowDB  DEL: " + userId + "   " + vo.getFollowId());
                } else {
                    followSave.add(users.get(vo.getFollowId()));
                    LogUtil.logErrorSimple(tag, "==##== MyFollowDB  SAVE: " + users.get(vo.getFollowId()).getUserId() + "   " + users.get(vo.getFollowId()).getFollowType());
                }
            }
        }
        if (!CollectionUtils.isEmpty(followDel)) {
            dao.deleteRelations(userId, followDel);
        }
        if (!CollectionUtils.isEmpty(followSave)) {
            dao.saveRelations(userId, followSave);
        }
    }

    /**
     * Runs the whole sync; params are ignored. Any exception, from the server call or from either
     * local update, is logged and turns the result into null.
     */
    protected List<UserRelationVO> syncFollow(Object... params) {
        List<UserRelationVO> rst = null;
        try {
            LogUtil.logErrorSimple(tag, "进行关注操作同步");
            UserRelationServer userRelationServer = new UserRelationServer(context);
            // 批量操作
            for (String key : followTypes.keySet()) {
                LogUtil.logErrorSimple(tag, "==##== 发送: " + key + "   " + followTypes.get(key));
            }

            // One request carries every entry of followTypes; the returned list drives both local
            // updates.
            rst = userRelationServer.batchQueryRelation(userId, followTypes);
            for (UserRelationVO vo : rst) {
                LogUtil.logErrorSimple(tag, "==##== 返回: " + vo.getOptType() + "  " + vo.getOptStatus());
            }
            // 更新friendInfoCache
            updateFriendCache(rst);
            updateFollowDb(rst);

        } catch (Exception e) {
            LogUtil.logError(tag, "", e);
            rst = null;
        }
        return rst;
    }

    /**
     * Runs on the main thread; the callback gets 0, 0 and the list, so null is its only sign of
     * failure.
     */
    protected void deliverResult(List<UserRelationVO> rst) {
        super.onPostExecute(rst);
        if (callback != null) {
            callback.onResult(0, 0, rst);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return syncFollow(params);
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverResult((List<UserRelationVO>) object);
    }

}
