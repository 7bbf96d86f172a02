/*
 * Polls a route's real-time buses in rounds. Each round asks refreshLineRTBusHandler to refresh,
 * waits until restartRefresh is called, then sends a one-per-second countdown before the next
 * round. The loop ends when isRefreshLineBus is cleared, when stopRefresh is called, or when the
 * refresh time is not positive.
 */
package com.bravavex.app.ui.routeset;

import android.os.Message;

import com.bravavex.app.util.Logger;

class AbstactRouteSetMapActivity_RefreshLineRTBusThread extends Thread {
    final AbstactRouteSetMapActivity activity;
    private boolean runFlag = false;
    private boolean isRefreshCurrStation;
    /**
     * Polled every 10 ms during the wait; no countdown starts while it stays true.
     */
    private boolean isSleep = false;
    private int searchType;

    public AbstactRouteSetMapActivity_RefreshLineRTBusThread(AbstactRouteSetMapActivity activity, boolean isRefreshCurrStation, int searchType) {
        this.activity = activity;
        this.isRefreshCurrStation = isRefreshCurrStation;
        this.searchType = searchType;
    }

    public void restartRefresh() {
        this.isSleep = false;
    }

    @Override
    public void run() {
        // Set here rather than in the constructor, so a stopRefresh call made before the thread
        // starts is overwritten and has no effect.
        this.runFlag = true;
        while (this.activity.isRefreshLineBus) {
            if (!this.runFlag) {
                break;
            }
            try {
                Message message = new Message();
                message.arg1 = this.searchType;
                if (this.isRefreshCurrStation) {
                    message.what = 1;
                } else {
                    message.what = 3;
                }
                this.activity.refreshLineRTBusHandler.sendMessage(message);
                int i = this.activity.getRTBusRefreshTime(this.activity.currDis);
                if (i > 0) {
                    this.isSleep = true;
                    // wait until restartRefresh() is called or refreshing stops
                    while (this.activity.isRefreshLineBus && this.runFlag && this.isSleep) {
                        try {
                            Thread.sleep(10L);
                        } catch (Exception e) {
                            Logger.error("AbstactRouteSetMapActivity", "", e);
                        }
                    }
                    if (this.activity.isRefreshLineBus && this.runFlag) {
                        // The time is read again after the wait, so a change to currDis during the
                        // wait is picked up; a non-positive value here ends the thread through the
                        // return below.
                        i = this.activity.getRTBusRefreshTime(this.activity.currDis);
                        if (i > 0) {
                            // count down one second per step
                            for (int k = i; k > 0; k--) {
                                if (this.activity.isRefreshLineBus && this.runFlag) {
                                    message = new Message();
                                    message.what = 10;
                                    message.arg1 = k;
                                    Logger.debug("AbstactRouteSetMapActivity", "####### run........... ");
                                    this.activity.refreshLineRTBusHandler.sendMessage(message);
                                    Thread.sleep(1000);
                                } else {
                                    return;
                                }
                            }
                            continue;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("AbstactRouteSetMapActivity", "", e);
                // An exception, including an interrupted sleep in the countdown, starts the next
                // round at once instead of ending the thread.
                continue;
            }
            // Reached when the refresh time is zero or negative, so in that case the thread sends
            // a single refresh and stops.
            return;
        }
        Logger.debug("AbstactRouteSetMapActivity", "RefreshLineRTBusThread 停止加载实时公交...........");
    }

    public void stopRefresh() {
        this.runFlag = false;
        Logger.debug("AbstactRouteSetMapActivity", "RefreshLineRTBusThread stopRefresh ...........");
    }
}
