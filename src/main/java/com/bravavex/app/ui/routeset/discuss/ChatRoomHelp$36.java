package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.util.CollectionUtils;

/**
 * 动画
 */
class ChatRoomHelp$36 implements Runnable {
    final ChatRoomHelp this$0;

    ChatRoomHelp$36(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void run() {
        try {
            // Loops while coins remain and the helper lives. Message 1 is sent at most once per
            // showCoinTime. Each pass sleeps showCoinTime plus 10 ms, e.g. 500 gives 510.
            while (!this.this$0.isDestroy &&
                    !CollectionUtils.isEmpty(this.this$0.showCoinList)) {
                // Marks the coin loop active. It is cleared only when the loop ends normally.
                this.this$0.isCoinRunFlag = true;
                if (this.this$0.coinHandler == null) {
                    break;
                }
                if (System.currentTimeMillis() - this.this$0.currCoinShowTime > this.this$0.showCoinTime) {
                    this.this$0.coinHandler.sendEmptyMessage(1);
                    this.this$0.currCoinShowTime = System.currentTimeMillis();
                }
                Thread.sleep(this.this$0.showCoinTime + 10L);
            }
            this.this$0.isCoinRunFlag = false;
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
