/*
 * Receives the result of one ShareManager.shareToPlatform call. It drops the platform account on
 * INVALID_AUTH, has the manager save the share record, then passes the code to the listener with 0
 * as the last argument.
 */
package com.bravavex.app.service.share2;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.post.ShareResult;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class ShareResultHandler implements Handler.Callback {
    final ShareManager manager;
    final ShareInfo shareInfo;
    final int resultType;
    final ResultListener callback;

    ShareResultHandler(ShareManager manager, ShareInfo shareInfo, int resultType, ResultListener callback) {
        this.manager = manager;
        this.shareInfo = shareInfo;
        this.resultType = resultType;
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            LogUtil.logDebug("ShareService", "############### 分享返回 000000");
            ShareResult shareResult = (ShareResult) msg.obj;
            //分享码不正确处理！
            if (ResultCode2.INVALID_AUTH.equals(shareResult.getResult())) {
                shareResult.getPlatform().removeAccount();

            }

            manager.onShareReturned( shareInfo, shareResult, resultType);
            if (callback != null) {
                callback.onResult(resultType, shareResult.getResult().getCode(), 0);
            }
        } catch (Exception e) {
            // Any failure, including one from the listener, is reported as ResultCode2.ERROR, so a
            // throwing listener is called twice. Failures while saving are already caught inside
            // onShareReturned.
            LogUtil.logError("ShareService", "", e);

            if (callback != null) {
                callback.onResult(resultType, ResultCode2.ERROR.getCode(), 0);
            }
        }

        return false;
    }
}
