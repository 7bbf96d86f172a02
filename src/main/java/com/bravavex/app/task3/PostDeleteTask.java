/*
 * Deletes one post on the server and, only if that succeeds, from the local post table, returning
 * a two-element list of the success flag and the post id.
 */
package com.bravavex.app.task3;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除消息
 *
 */
public class PostDeleteTask extends TaskExecutors {
    private Context context;
    private String userId;
    private Long postId;


    public PostDeleteTask(Resources resource, Context context, String userId, Long postId) {
        super(resource);
        this.context = context;
        this.userId = userId;
        this.postId = postId;
    }

    @Override
    protected Object doInBackground(Object... params) {
        List<Object> rst = null;

        boolean success = false;
        try {
            success = new PostServer(context).deletePost(userId, postId);
            // The local row is kept when the server refuses, so local data stays in step with the
            // server. If the local delete throws, the flag reported is false even though the
            // server call succeeded.
            if (success) {
                new PostDAO(AppDatabaseHelper.getInstance(context)).deletePost(postId);
            }
        } catch (Exception e) {
            LogUtil.logError("PostDeleteTask", "", e);
            success = false;
        }

        rst = new ArrayList<Object>();
        rst.add(success);
        rst.add(postId);

        return rst;
    }

}
