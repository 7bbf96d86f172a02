/*
 * Pacing loop for the showCoinList animations. While the helper is alive and coins are queued, it
 * sends message 1 to coinHandler at most once per showCoinTime and sleeps showCoinTime plus 10 ms;
 * isCoinRunFlag marks the loop as running.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.util.CollectionUtils;

/**
 * 动画
 */
class ChatRoomHelp$36 implements Runnable {
    final ChatRoomHelp help;

    ChatRoomHelp$36(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void run() {
        try {
            while (!this.help.isDestroy &&
                    !CollectionUtils.isEmpty(this.help.showCoinList)) {
                this.help.isCoinRunFlag = true;
                if (this.help.coinHandler == null) {
                    break;
                }
                if (System.currentTimeMillis() - this.help.currCoinShowTime > this.help.showCoinTime) {
                    this.help.coinHandler.sendEmptyMessage(1);
                    this.help.currCoinShowTime = System.currentTimeMillis();
                }
                // The 10 ms margin keeps each sleep just past showCoinTime, e.g. 510 ms for 500,
                // so the elapsed check passes on each pass.
                Thread.sleep(this.help.showCoinTime + 10L);
            }
            this.help.isCoinRunFlag = false;
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
