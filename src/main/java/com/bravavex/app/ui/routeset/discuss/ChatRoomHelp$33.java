/*
 * Pacing loop for the showList animations. While the helper is alive and showList has items, it
 * sends message 1 to showHandler at most once per showTime and sleeps showTime plus 800 ms between
 * checks; isRunFlag stays true while looping and is cleared when the loop ends normally.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.util.CollectionUtils;

/**
 * 动画
 */
class ChatRoomHelp$33 implements Runnable {
    final ChatRoomHelp help;

    ChatRoomHelp$33(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void run() {
        try {
            while (!this.help.isDestroy &&
                    !CollectionUtils.isEmpty(this.help.showList)) {
                this.help.isRunFlag = true;
                if (this.help.showHandler == null) {
                    break;
                }
                // With showTime 2000 each pass sleeps 2800 ms, so this elapsed check passes on
                // every normal pass.
                if (System.currentTimeMillis() - this.help.currShowTime > this.help.showTime) {
                    this.help.showHandler.sendEmptyMessage(1);
                    this.help.currShowTime = System.currentTimeMillis();
                }
                Thread.sleep(this.help.showTime + 800L);
            }
            this.help.isRunFlag = false;
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
