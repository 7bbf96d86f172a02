package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

class RealTimeChatRoomHelp$31 implements Runnable
{
    final RealTimeChatRoomHelp this$0;

    RealTimeChatRoomHelp$31(RealTimeChatRoomHelp help)
    {
        this.this$0 = help;
    }

    @Override
    public void run()
    {
        try
        {
            // 队列中还有待展示的消息时，按间隔逐条通知展示
            while ((!this.this$0.isDestroy) && (!CollectionUtils.isEmpty(this.this$0.showList)))
            {
            	// The flag is set on each pass and cleared only on normal exit. An interrupt
            	// leaves isRunFlag true.
            	this.this$0.isRunFlag = true;
            	
            	// The loop ends when showList empties, on destroy, or when showHandler is null.
            	// This thread never removes items itself.
            	if (this.this$0.showHandler == null)
                {
                    break;
                }
            	LogUtil.logErrorSimple("ChatRoomHelp", "接到乘车中消息 =======================   ");
                if (System.currentTimeMillis() - this.this$0.currShowTime > this.this$0.showTime)
                {
                	this.this$0.showHandler.sendEmptyMessage(1);
                	this.this$0.currShowTime = System.currentTimeMillis();
                }
                // Sleeping showTime+800 ms means every pass exceeds the interval. For example,
                // 3000 ms gives one show message per 3800 ms.
                Thread.sleep(this.this$0.showTime+800L);
            }
            this.this$0.isRunFlag = false;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
