/*
 * Loads one post for the signed-in user from the server on a worker thread and passes it, or null,
 * to the optional callback on the main thread.
 */
package com.bravavex.app.task3;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

/**
 * 加载消息内容
 *
 */
public class PostDetailTask extends AsyncTask {
    private Context context;
    private BaseApplication app;
    private Long postId;
    private ResultListener<PostVO> callback;

    public PostDetailTask(Context context, BaseApplication app, Long postId,
                          ResultListener<PostVO> callback) {
        this.context = context;
        this.app = app;
        this.callback = callback;
        this.postId = postId;
    }

    /**
     * Yields null when CollectionUtils reports postId as empty or when the server call throws; the
     * user id is read from the application at run time.
     */
    protected PostVO loadPost(Void... params) {
        PostVO rst = null;
        try {
            if (!CollectionUtils.isEmpty(postId)) {
                String userId = app.getUserInfo().getUserId();
                rst = new PostServer(context).getPost(userId, postId);
            }
        } catch (Exception e) {
            LogUtil.logError("GetPostDetailByIdTask", "", e);
        }
        return rst;
    }

    /**
     * The callback receives 0, 0 and the post, so null is its only sign of failure.
     */
    protected void deliverPost(PostVO rst) {
        super.onPostExecute(rst);

        if (callback != null) {
            callback.onResult(0, 0, rst);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadPost();
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverPost((PostVO) object);
    }

}
