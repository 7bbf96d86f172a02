/*
 * Submits one comment to the server in the background and returns a list whose first element is
 * the result code, with the comment appended only when that code is SUCCESS.
 */
package com.bravavex.app.task3;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.post.CommentVO;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复
 *
 */
public class PostCommentTask extends TaskExecutors {
    private Context context;
    private CommentVO comment;

    public PostCommentTask(Context context, Resources resource, CommentVO comment) {
        super(resource);
        this.context = context;
        this.comment = comment;
    }

    @Override
    protected Object doInBackground(Object... params) {
        List<Object> rst = null;
        // Any exception from the server call is reported as ERROR rather than thrown, so the
        // caller always gets a list.
        int cod = ResultCode.ERROR.getValue();
        try {
            cod = new PostServer(context).submitComment(comment);
        } catch (Exception e) {
            LogUtil.logError("PostCommentTask", "", e);
            cod = ResultCode.ERROR.getValue();
        }

        rst = new ArrayList<Object>();
        rst.add(cod);
        if (ResultCode.SUCCESS.getValue() == cod) {
            rst.add(comment);
        }

        return rst;
    }
}
