/*
 * Worker that paces display of showList: while the helper lives and the list is not empty it sets
 * isRunFlag and sends message 1 to showHandler at most once per showTime. It stops early when
 * showHandler is null and clears isRunFlag once the loop ends.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

class RealTimeChatRoomHelp$31 implements Runnable
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$31(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void run()
    {
        try
        {
            // 队列中还有待展示的消息时，按间隔逐条通知展示
            while ((!this.help.isDestroy) && (!CollectionUtils.isEmpty(this.help.showList)))
            {
            	this.help.isRunFlag = true;
            	
            	if (this.help.showHandler == null)
                {
                    break;
                }
            	LogUtil.logErrorSimple("ChatRoomHelp", "接到乘车中消息 =======================   ");
                if (System.currentTimeMillis() - this.help.currShowTime > this.help.showTime)
                {
                	this.help.showHandler.sendEmptyMessage(1);
                	this.help.currShowTime = System.currentTimeMillis();
                }
                // With showTime 2000, each pass sleeps 2800 ms, which is longer than the gap, so
                // after the first send every pass sends again.
                Thread.sleep(this.help.showTime+800L);
            }
            this.help.isRunFlag = false;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
