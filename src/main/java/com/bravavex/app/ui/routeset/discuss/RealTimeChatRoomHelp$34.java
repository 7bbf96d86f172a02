/*
 * Worker that paces display of showCoinList: while the helper lives and the list is not empty it
 * sets isCoinRunFlag and sends message 1 to coinHandler at most once per showCoinTime. It stops
 * early when coinHandler is null and clears isCoinRunFlag afterwards.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

class RealTimeChatRoomHelp$34 implements Runnable
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$34(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void run()
    {
        try
        {
            while ((!this.help.isDestroy) && (!CollectionUtils.isEmpty(this.help.showCoinList)))
            {
            	this.help.isCoinRunFlag = true;
            	
            	if (this.help.coinHandler == null)
                {
                    break;
                }
            	LogUtil.logErrorSimple("ChatRoomHelp", "接到乘车中消息 =======================   ");
                if (System.currentTimeMillis() - this.help.currCoinShowTime > this.help.showCoinTime)
                {
                	this.help.coinHandler.sendEmptyMessage(1);
                	this.help.currCoinShowTime = System.currentTimeMillis();
                }
                // With showCoinTime 1500, each pass sleeps 1510 ms, just past the gap, so after
                // the first send each pass sends again.
                Thread.sleep(this.help.showCoinTime+10L);
            }
            this.help.isCoinRunFlag = false;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
