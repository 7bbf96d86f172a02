package com.bravavex.app.chatpush;

import cn.jpush.android.api.TagAliasCallback;

import com.bravavex.app.util.LogUtil;

import java.util.Set;

class AliasCallback implements TagAliasCallback {
    final PushTagManager owner;
    // Failed registrations retried so far; each registerAlias call from outside gets a new manager.
    int retries;
    
    AliasCallback(PushTagManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void gotResult(int errorCode, String s, Set<String> set) {
        try {
            LogUtil.logErrorSimple("ChatUtil", "### 注册用户别名 返回：" + errorCode + "  " + s + "  " + set);
            // On failure, waits 1 second and re-registers for the current user, at most 3 times.
            // Nothing is retried once the user info is gone.
            if (errorCode != 0) {
                if (++retries > 3) {
                    return;
                }
                try {
                    Thread.sleep(1000 * 1);
                } catch (Exception e) {
                    LogUtil.logError("ChatUtil", "", e);
                }
                if (owner.app.getUserInfo() != null) {
                    owner.registerAlias(owner.app, owner.context, owner.app.getUserInfo().getUserId());
                }
            } else {
                // Only success with a non-null alias resets mapZoomLevel to 0, undoing the 1 set
                // in registerAlias.
                if (s != null) {
                    owner.app.mapZoomLevel = 0;
                }
            }
        } catch (Exception e) {
            LogUtil.logError("ChatUtil", "", e);
        }
    }
}
