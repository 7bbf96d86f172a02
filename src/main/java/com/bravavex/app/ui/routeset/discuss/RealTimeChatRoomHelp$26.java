/*
 * Handles a list of message status updates: an empty list is dropped, and work stops once the
 * helper is destroyed. Messages whose status equals Validity.INVALID are deleted by id, the stats
 * are updated from the whole list, and the adapter is redrawn.
 */
package com.bravavex.app.ui.routeset.discuss;

import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.domain.chat.ChatUpDataMessage;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RealTimeChatRoomHelp$26 implements ResultListener<List<ChatUpDataMessage>>
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$26(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onResult(int resultFlag, int count, List<ChatUpDataMessage> msgList)
    {
        if (CollectionUtils.isEmpty(msgList))
        {
            return;
        }
        // The block is skipped only when optType is 1 and adapter is still null; for example,
        // optType 2 enters the block whatever the adapter.
        if (this.help.optType != 1 || this.help.adapter != null)
        {
            if (this.help.isDestroy)
            {
                return;
            }
            List ids = new ArrayList();
            Iterator iterator = msgList.iterator();
			while (iterator.hasNext()) {
				ChatUpDataMessage msg = (ChatUpDataMessage) iterator.next();
				// If entries 3 and 5 carry the INVALID status, only those two ids are deleted, yet
				// every entry in msgList still goes to updataChatMessageStat.
				if (Validity.INVALID.getValue() == msg.getStatus()) {
					ids.add(msg.getId());
				} 
			}
			// 删除失效信息
			if (!CollectionUtils.isEmpty(ids)) {
				this.help.deleteByIds(ids);
			}
			// 更新消息统计
			this.help.updataChatMessageStat(msgList);
			// 刷新集合
			this.help.adapter.notifyDataSetChanged();
        }
    }
}
