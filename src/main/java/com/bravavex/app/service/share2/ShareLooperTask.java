package com.bravavex.app.service.share2;

import android.os.Looper;

import com.bravavex.app.share2.ShareChannelFactory;
import com.bravavex.app.util.LogUtil;

class ShareLooperTask implements Runnable {
    final ShareManager manager;
    final String obj;

    ShareLooperTask(ShareManager manager, String obj) {
        this.manager = manager;
        this.obj = obj;
    }

    @Override
    public void run() {
        try {
            // Same as ShareLooperRunnable: an exception from the channel is logged instead of
            // ending this thread uncaught.
            Looper.prepare();
            ShareChannelFactory.getChannel(obj).share(manager.activity, manager, manager.shareInfo);
            Looper.loop();
        }catch (Exception e){
            LogUtil.logError("ShareService", "", e);
        }
    }
}
