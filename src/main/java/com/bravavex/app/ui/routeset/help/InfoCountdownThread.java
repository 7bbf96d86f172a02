/*
 * Counts helper.time down once per second, logging what remains, then marks the countdown finished
 * and signals mShowHandler to hide the info text; starting from 3 this takes about three seconds.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.util.LogUtil;

class InfoCountdownThread extends Thread {
    final RouteSetMainNewsHelp1 helper;

    InfoCountdownThread(RouteSetMainNewsHelp1 helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        while (helper.time > 0) {
            helper.time--;
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtil.logErrorSimple("RouteSetMainNewsHelp", "剩余展示时间：" + helper.time);
        }
        helper.isStopShowThread = true;
        helper.mShowHandler.sendEmptyMessage(0);
    }
}
