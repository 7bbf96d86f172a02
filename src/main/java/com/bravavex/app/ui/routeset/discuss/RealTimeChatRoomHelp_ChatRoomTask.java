/*
 * Loads one page of chat-room messages in the background and merges it into the helper's message
 * list on the UI thread. NEW pages come from the server after the newest message held. OLD pages
 * come from before the oldest one, read from the local database first when isDBSearch is set.
 * After a merge it refreshes the adapter and scrolls, records the refresh time and may show the
 * line announcement once; after a database load it starts a NEW load and passes the listed ids to
 * ChatMessageReadTask.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.task.chat.ChatMessageReadTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.ui.AnnouncementUtil;

import java.util.ArrayList;
import java.util.List;

class RealTimeChatRoomHelp_ChatRoomTask extends AsyncTask<Void, Integer, ResultVO<List<ChatMessage>>> {
    private final LoadDirection searchType;
    private String targetId;
    final RealTimeChatRoomHelp chatRoomHelp;
    
    public RealTimeChatRoomHelp_ChatRoomTask(RealTimeChatRoomHelp help, LoadDirection searchType, String targetId) {
        this.chatRoomHelp = help;
        this.searchType = searchType;
        this.targetId = targetId;
    }

    protected ResultVO<List<ChatMessage>> doInBackground(Void... params) {
        ResultVO<List<ChatMessage>> chatList = null;
        try {
            // The cursor is the sortVal of the edge message: the last one for NEW and the first
            // one for OLD. For OLD it falls back to comeMessage, and in every other case to 0.
            Long stimestamp = 0l;
            if(LoadDirection.NEW.equals(searchType)) {
                if(this.chatRoomHelp.list.size() > 0) {
                    stimestamp = this.chatRoomHelp.list.getLast().getSortVal();
                }
            } else {
                if(this.chatRoomHelp.list.size() > 0) {
                    stimestamp = this.chatRoomHelp.list.getFirst().getSortVal();
                } else {
                    if(this.chatRoomHelp.comeMessage != null) {
                        stimestamp = this.chatRoomHelp.comeMessage.getSortVal();
                    }
                }
            }
            
            if(LoadDirection.OLD.equals(searchType)) {
                if(this.chatRoomHelp.isDBSearch) {
                    //历史数据获取时，先从本地数据库获取，如果本地数据库没有，则从服务器获取
                    chatList = this.chatRoomHelp.getChatList4DB(stimestamp, searchType, this.chatRoomHelp.baseApplication.getCurrentUser().getUserId());
                    // An empty database page falls through to the server with the same cursor, so
                    // history older than the local store is still fetched.
                    if(ListUtil.isEmpty(chatList.getResult())) {
                        chatList = this.chatRoomHelp.getChatList4Server(stimestamp, searchType, targetId);
                    }
                } else{
                    chatList = this.chatRoomHelp.getChatList4Server(stimestamp, searchType, targetId);
                }
            }else {
                chatList = this.chatRoomHelp.getChatList4Server(stimestamp, searchType, targetId);
            }
        } catch (Exception e) {
            LogUtil.error("ChatRoomHelp", "", e);
        }
        // Stays null when any step throws, and the UI side then only stops the refresh indicator.
        return chatList;
    }

    protected void onPostExecute(ResultVO<List<ChatMessage>> result) {
        super.onPostExecute(result);
        // Called before the null check, so it also runs for failed loads.
        this.chatRoomHelp.dataListView.stopRefresh();
        if(result != null) {
            // loadAnn 1 asks for the announcement carried in the result's data; it drops to 0 only
            // once a non-empty text is shown, so an empty one is tried again on the next load.
            if(this.chatRoomHelp.loadAnn == 1) {
                if(result.getData() != null) {
                    String ann = (String)result.getData();
                    if(!StringUtil.isEmpty(ann)) {
                        this.chatRoomHelp.loadAnn = 0;
                        //显示线路公告
                        AnnouncementUtil.show(this.chatRoomHelp.mActivity, ann, this.chatRoomHelp.cityCode);
                        BaseApplication.lineNameMap.put(this.chatRoomHelp.cityCode, ann);
                    }
                }
            }
            
            if(!ListUtil.isEmpty(result.getResult())) {
                List<ChatMessage> chatMessages = result.getResult();
                LogUtil.debug("ChatRoomHelp", " chatSize:" + (chatMessages == null ? "0" : (""+chatMessages.size())));
                if(LoadDirection.NEW.equals(searchType)) {
                    // A full page replaces the whole list: each message is pushed to the front, so
                    // returned [a, b, c] becomes [c, b, a].
                    if(chatMessages.size() >= this.chatRoomHelp.pageSize) {
                        this.chatRoomHelp.list.clear();
                        for(ChatMessage chat : chatMessages) {
                            this.chatRoomHelp.list.addFirst(chat);
                        }
                    } else {
                        // A short page is appended from its last element to its first, giving the
                        // same reversed order; its element 0 is skipped when it is an IN message.
                        for(int i = chatMessages.size() - 1; i >= 0; i--) {
                            if(i == 0 && chatMessages.get(i).getMsgType() != null && MessageType.IN.getCode() == chatMessages.get(i).getMsgType()){
                                continue;
                            }
                            this.chatRoomHelp.list.add(chatMessages.get(i));
                        }
                    }
                    this.chatRoomHelp.adapter.notifyDataSetChanged();
                    // Selecting index size, one past the end, scrolls to the bottom of the list.
                    this.chatRoomHelp.listView.setSelection(this.chatRoomHelp.list.size());
                    if(!ListUtil.isEmpty(chatMessages)) {
                        PreferenceUtil.putString("_chat_room_msg_refresh_time", DateUtil.getCurrentTime());
                        this.chatRoomHelp.dataListView.setRefreshTime(PreferenceUtil.getString("_chat_room_msg_refresh_time"));
                    }
                } else {
                    // Older messages are pushed to the front one at a time, so returned [a, b, c]
                    // ends up as [c, b, a] ahead of what was already listed.
                    for(ChatMessage chat : chatMessages) {
                        this.chatRoomHelp.list.addFirst(chat);
                    }
                    this.chatRoomHelp.adapter.notifyDataSetChanged();
                    // On the first load the view jumps to the newest message; later history loads
                    // do not scroll and record the refresh time instead.
                    if (this.chatRoomHelp.isFirst) {
                        this.chatRoomHelp.listView.setSelection(this.chatRoomHelp.list.size());
                    } else {
                        if (!ListUtil.isEmpty(chatMessages)) {
                            PreferenceUtil.putString("_chat_room_msg_refresh_time", DateUtil.getCurrentTime());
                            this.chatRoomHelp.dataListView.setRefreshTime(PreferenceUtil.getString("_chat_room_msg_refresh_time"));
                        }
                    }
                }
                
                //首次从本地数据库加载后，再加载新消息
                if (this.chatRoomHelp.isDBSearch && this.chatRoomHelp.isFirst) {
                    // The first database-backed history load is followed by a server load of
                    // messages after the newest one now listed.
                    this.chatRoomHelp.AddItemToContainer(LoadDirection.NEW);
                }
                
                //加载完成消息后，更新消息加载状态
                if (this.chatRoomHelp.isDBSearch) {
                    // The ids of every message now in the list, not just this page, are handed to
                    // ChatMessageReadTask.
                    List<String> videoIds = new ArrayList<String>();
                    for(ChatMessage msg:this.chatRoomHelp.list) {
                        videoIds.add(msg.getId().toString());
                    }
                    
                    new ChatMessageReadTask(this.chatRoomHelp.mActivity, this.chatRoomHelp.baseApplication, targetId, videoIds, this.chatRoomHelp.loadStatCallBackListener)
                        .executeOnExecutor(TaskExecutors.EXECUTOR);
                }
                
                // Cleared only when a non-empty page arrived, so an empty or failed first load
                // keeps isFirst set.
                this.chatRoomHelp.isFirst = false;
            }
        }
    }
}
