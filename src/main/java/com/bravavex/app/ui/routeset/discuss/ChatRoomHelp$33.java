package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.util.CollectionUtils;

/**
 * 动画
 */
class ChatRoomHelp$33 implements Runnable {
    final ChatRoomHelp this$0;

    ChatRoomHelp$33(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void run() {
        try {
            // Loops while items remain and the helper lives. Message 1 is sent at most once per
            // showTime. Each pass sleeps showTime plus 800 ms, e.g. 2000 gives 2800.
            while (!this.this$0.isDestroy &&
                    !CollectionUtils.isEmpty(this.this$0.showList)) {
                // Marks the loop active. It is cleared only when the loop ends normally.
                this.this$0.isRunFlag = true;
                if (this.this$0.showHandler == null) {
                    break;
                }
                if (System.currentTimeMillis() - this.this$0.currShowTime > this.this$0.showTime) {
                    this.this$0.showHandler.sendEmptyMessage(1);
                    this.this$0.currShowTime = System.currentTimeMillis();
                }
                Thread.sleep(this.this$0.showTime + 800L);
            }
            this.this$0.isRunFlag = false;
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
