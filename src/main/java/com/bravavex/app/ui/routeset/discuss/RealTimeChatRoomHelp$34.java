package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

class RealTimeChatRoomHelp$34 implements Runnable
{
    final RealTimeChatRoomHelp this$0;

    RealTimeChatRoomHelp$34(RealTimeChatRoomHelp help)
    {
        this.this$0 = help;
    }

    @Override
    public void run()
    {
        try
        {
            while ((!this.this$0.isDestroy) && (!CollectionUtils.isEmpty(this.this$0.showCoinList)))
            {
            	// The flag is set on each pass and cleared only on normal exit. An interrupt
            	// leaves isCoinRunFlag true.
            	this.this$0.isCoinRunFlag = true;
            	
            	// The loop ends when showCoinList empties, on destroy, or when coinHandler is
            	// null.
            	if (this.this$0.coinHandler == null)
                {
                    break;
                }
            	LogUtil.logErrorSimple("ChatRoomHelp", "接到乘车中消息 =======================   ");
                if (System.currentTimeMillis() - this.this$0.currCoinShowTime > this.this$0.showCoinTime)
                {
                	this.this$0.coinHandler.sendEmptyMessage(1);
                	this.this$0.currCoinShowTime = System.currentTimeMillis();
                }
                // Sleeping showCoinTime+10 ms exceeds the interval. For example, 500 ms gives one
                // coin message per 510 ms.
                Thread.sleep(this.this$0.showCoinTime+10L);
            }
            this.this$0.isCoinRunFlag = false;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
