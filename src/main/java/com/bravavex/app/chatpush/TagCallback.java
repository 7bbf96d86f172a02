package com.bravavex.app.chatpush;

import cn.jpush.android.api.TagAliasCallback;

import com.bravavex.app.util.LogUtil;

import java.util.Set;

class TagCallback implements TagAliasCallback {
    final PushTagManager owner;
    // Failed registrations retried so far; each registerTags call from outside gets a new manager.
    int retries;
    
    TagCallback(PushTagManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void gotResult(int errorCode, String s, Set<String> set) {
        try {
            LogUtil.logErrorSimple("ChatUtil", "### 注册签标 返回：" + errorCode + "  " + s + "  " + set);

            // On success, or on a failure after 3 retries, clears the pending marker set in
            // registerTags, so a later city change registers again. On another failure, waits 1
            // second and reruns registerTags with the stored app and context.
            if (owner.app != null) {
                if (errorCode == 0 || ++retries > 3) {
                    owner.app.pendingPushCount = 0;
                } else {
                    try {
                        Thread.sleep(1000 * 1);
                    } catch (Exception e) {
                        LogUtil.logError("ChatUtil", "", e);
                    }
                    if (owner.app.getUserInfo() != null) {
                        owner.registerTags(owner.app, owner.context, owner.app.getUserInfo().getUserId());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError("ChatUtil", "", e);
        }
    }
}
