/*
 * Receives the result of one PostShareManager.shareToPlatform call and passes its code, with the
 * ShareInfo that was sent, to the caller's listener. It does not save a share record.
 */
package com.bravavex.app.service.share2;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.post.ShareResult;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

import java.util.Map;

class PostShareResultHandler implements Handler.Callback {
    final PostShareManager manager;
    final ResultListener callback;
    final int resultType;
    final ShareInfo shareInfo;

    PostShareResultHandler(PostShareManager manager, ResultListener callback, int resultType, ShareInfo shareInfo) {
        this.manager = manager;
        this.callback = callback;
        this.resultType = resultType;
        this.shareInfo = shareInfo;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            ShareResult shareResult = (ShareResult) msg.obj;
            //分享码不正确处理！
            if (ResultCode2.INVALID_AUTH.equals(shareResult.getResult())) {
                shareResult.getPlatform().removeAccount();

            }

            // A null result map throws here, which ends in the ERROR report below.
            for (Map.Entry<String, Object> entry : shareResult.getRes().entrySet()) {
                LogUtil.logDebug("ShareService", "<<<<<<<<<<<<<<<<<<<<<<   返回结果 " + entry.getKey() + "     " + entry.getValue());
            }
            LogUtil.logDebug("ShareService", "############### 分享返回 000000" + shareResult.getResult().getCode());
            if (callback != null) {
                callback.onResult(resultType, shareResult.getResult().getCode(), shareInfo);
            }
        } catch (Exception e) {
            // Any failure is reported as ResultCode2.ERROR, including one thrown by the listener
            // itself, so a listener that throws is called a second time.
            LogUtil.logError("ShareService", "", e);

            if (callback != null) {
                callback.onResult(resultType, ResultCode2.ERROR.getCode(), shareInfo);
            }
        }

        return false;
    }
}
