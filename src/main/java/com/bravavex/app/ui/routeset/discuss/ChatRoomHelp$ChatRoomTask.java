/*
 * Loads one page of chat messages, history or latest, in the background and merges it into the
 * helper's list on the UI thread. doInBackground takes a sortVal anchor from an end of the list
 * and, for history with isDBSearch set, reads the local database before asking the server.
 * onPostExecute drops results from a destroyed helper or a superseded load, caches any
 * announcement text, inserts the messages, refreshes whichever adapter exists and scrolls. It
 * reads and writes the helper's list, isFirst, loadFlag, loadAnn and isShowNoData, so those fields
 * are shared with the rest of the helper.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.task.chat.ChatMessageReadTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

class ChatRoomHelp$ChatRoomTask extends AsyncTask<Void, Integer, ResultVO<List<ChatMessage>>>
{
  final ChatRoomHelp helper;
  private final LoadDirection searchType;
  private String targetId;
  private int routeType;
  /**
   * Generation number of this load; onPostExecute ignores the result unless it still equals
   * helper.loadFlag, so only the most recent request changes the list.
   */
  private int flag;

  public ChatRoomHelp$ChatRoomTask(ChatRoomHelp chatRoomHelp, int flag,int routeType, LoadDirection searchType, String targetId)
  {
    this.helper = chatRoomHelp;
	this.searchType = searchType;
    this.targetId = targetId;
    this.routeType = routeType;
    this.flag = flag;
  }
  

  @Override
  protected ResultVO<List<ChatMessage>> doInBackground(Void[] params)
  {
	  ResultVO<List<ChatMessage>> resultVO = null;
    try
    {
    	// comeCode is the sortVal anchor: for NEW it is the last list item's value; for OLD it is
    	// the first item's, or comeMessage's when the list is empty; it stays 0 if none applies.
    	Long comeCode = 0L;
    	
    	if(LoadDirection.NEW.equals(searchType)){
    		if(helper.list.size() > 0){
    			comeCode = helper.list.getLast().getSortVal();
    		}
    	}else{
    		if(helper.list.size() > 0){
    			comeCode = helper.list.getFirst().getSortVal();
    		}else{
    			if(helper.comeMessage != null){
    				comeCode = helper.comeMessage.getSortVal();
    			}
    		}
		}
    	Long lineCode = 0L;
    	// Only route type 2 with a known route code sends a line code; every other case passes 0.
    	if(routeType == 2 && helper.route != null && helper.route.getCode() != null){
    		lineCode = helper.route.getCode();
    	}
    	if(LoadDirection.OLD.equals(searchType)){     //获取历史数据
        	// With isDBSearch, history comes from the local database first, and the server is
        	// asked only when the database page is empty.
        	if(helper.isDBSearch){
        		resultVO = helper.getChatList4DB(comeCode,lineCode,helper.baseApplication.getUserInfo().getUserId());
        		if(CollectionUtils.isEmpty(resultVO.getResult())){
        			resultVO = helper.getChatList4Server(comeCode, searchType, targetId,  routeType,lineCode);
        		}
        	}else{
        		resultVO = helper.getChatList4Server(comeCode, searchType, targetId,  routeType,lineCode);
        	}
    	}else{						 //获取最新数据
    		resultVO = helper.getChatList4Server(comeCode, searchType, targetId,  routeType,lineCode);
    	}
    }
    catch(Exception e)
    {
      // On an exception the task logs it and returns whatever resultVO held, often null, which
      // onPostExecute treats as no data.
      LogUtil.logError("ChatRoomHelp", "", e);
    }
    return resultVO;
  }

  protected void onPostExecute(ResultVO<List<ChatMessage>> resultVO)
  {
    super.onPostExecute(resultVO);
    try
    {
    	// These checks come before any view is touched, so a destroyed screen or a stale load
    	// changes nothing.
    	if(helper.isDestroy){
        	return;
        }
        if(flag != helper.loadFlag){
        	return;
        }
    	// The refresh indicator stops and the type layout reappears even when the result is null
    	// or empty.
    	helper.dataListView.stopRefresh();
    	if(helper.changeTypeLayout != null){
    		helper.changeTypeLayout.setVisibility(View.VISIBLE);
    	}
    	if(resultVO == null){
    		return;
    	}
    	// Announcement text travels in getData only while loadAnn is 1; a non-blank text clears
    	// loadAnn so later loads skip it, is cached per cityCode and in lineNameMap, and is shown
    	// when optType is 2.
    	if(helper.loadAnn == 1 && resultVO.getData() != null){
    		String adsConent = (String) resultVO.getData();
    		if(!StringUtils.isBlank(adsConent)){
    			helper.loadAnn = 0;
    			DataCacheUtil.saveAdvertChatRoomInfo(helper.mActivity,adsConent,helper.cityCode);
    			if(helper.optType == 2 && helper.infoText != null){
    				helper.infoText.setText(adsConent);
    			}
    			BaseApplication.lineNameMap.put(helper.cityCode, adsConent);
    		}
    	}
    	// An empty page ends here and leaves the list, isFirst and the no-data layout as they
    	// were.
    	if(CollectionUtils.isEmpty(resultVO.getResult())){
    		return;
    	}
    	if(helper.noDateLayout != null && helper.isShowNoData){
    		helper.isShowNoData = false;
    		helper.noDateLayout.setVisibility(View.GONE);
    	}
    	List<ChatMessage> noticeLineVOList = resultVO.getResult();
    	if(LoadDirection.NEW.equals(searchType)){       //新消息
    		// Both branches reverse the page order: results [c,b,a] end as a,b,c at the end of the
    		// list; a page of at least pageSize replaces the list, while a shorter page is
    		// appended.
    		if(noticeLineVOList.size() >= helper.pageSize){
    			helper.list.clear();
        		for(ChatMessage recordVO : noticeLineVOList)
        		{
        			helper.list.addFirst(recordVO);
        		}
    		}else{
        		for(int i = noticeLineVOList.size() - 1; i >= 0; i --)
        		{
        			helper.list.add(noticeLineVOList.get(i));
        		}
    		}
    		if(helper.adapter != null){
    			helper.adapter.notifyDataSetChanged();
    		}else if(helper.adapter1 != null){
    			helper.adapter1.notifyDataSetChanged();
    		}
    		// Selecting position list.size() scrolls the view to the last message.
    		helper.listView.setSelection(helper.list.size());
    		if(!CollectionUtils.isEmpty(noticeLineVOList)){
        		// The refresh time is stored under a raw preference key and read back for the
        		// pull-to-refresh header.
        		PreferenceManager.saveRawString("_chat_room_msg_refresh_time", DateUtils.nowDateTime());
    			helper.dataListView.setRefreshTime(PreferenceManager.getRawString("_chat_room_msg_refresh_time"));
    		}
    	}else{											//旧消息
    		// Each history item goes to the front, so a page [x,y] becomes y,x ahead of the
    		// existing messages.
    		for(ChatMessage recordVO : noticeLineVOList)
    		{
    			helper.list.addFirst(recordVO);
    		}
    		if(helper.adapter != null){
    			helper.adapter.notifyDataSetChanged();
    		}else if(helper.adapter1 != null){
    			helper.adapter1.notifyDataSetChanged();
    		}
    		// Only the first load jumps to the bottom; later history loads keep the scroll
    		// position and update the refresh time instead.
    		if(helper.isFirst){
    			helper.listView.setSelection(helper.list.size());
    		}else{
        		if(!CollectionUtils.isEmpty(noticeLineVOList)){
            		PreferenceManager.saveRawString("_chat_room_msg_refresh_time", DateUtils.nowDateTime());
        			helper.dataListView.setRefreshTime(PreferenceManager.getRawString("_chat_room_msg_refresh_time"));
        		}
    		}
    	}
    	// After the first load with isDBSearch set, a NEW load is requested through
    	// AddItemToContainer.
    	if(helper.isDBSearch && helper.isFirst){
    		helper.AddItemToContainer(LoadDirection.NEW);
    	}
    	// Every message id in the whole list, not only this page, goes to ChatMessageReadTask;
    	// each message's getId must be non-null, or the outer catch logs the failure.
    	if(helper.isDBSearch ){
    		List<String> ChatMessageIdsList = new ArrayList<String>();
    		for(ChatMessage chatMessage : helper.list){
    			ChatMessageIdsList.add(chatMessage.getId().toString());
    		}
    		ChatMessageReadTask task = new ChatMessageReadTask(helper.mActivity,helper.baseApplication,targetId,ChatMessageIdsList,helper.loadStatCallBackListener);
    		task.executeOnExecutor(TaskExecutors.EXECUTOR);
    	}
    	// isFirst is cleared only after a non-empty page; null or empty results return earlier and
    	// leave it true.
    	helper.isFirst = false;
    }
    catch(Exception e)
    {
      LogUtil.logError("ChatRoomHelp", "", e);
    }
  }
}
