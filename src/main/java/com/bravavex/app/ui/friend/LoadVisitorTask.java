/*
 * Loads one page of visitor records off the UI thread and merges them into FriendVisitorsHelp's
 * adapter. doInBackground takes a time anchor from the adapter, then follows a local path or the
 * server path, writing isDBSearch and visCount on the helper from the background thread.
 * onPostExecute runs on the UI thread: it ends the list's loading state and updates the footer
 * text. On a non-empty result it also merges the data, clears the unread count after a server
 * load, and publishes the list to baseApplication.visitors.
 */
package com.bravavex.app.ui.friend;

import android.os.AsyncTask;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.contact.VisitorsVO;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

class LoadVisitorTask extends AsyncTask<Void, Integer, List<VisitorsVO>>{
	
	final FriendVisitorsHelp helper;
	
	private LoadDirection searchType;
	
	public LoadVisitorTask(FriendVisitorsHelp helper, LoadDirection searchType){
		super();
		this.helper=helper;
		this.searchType=searchType;
	}
	
	private List<VisitorsVO> getVisitorsList4DB(Long startTime){
		List<VisitorsVO> tempVisitorsList=null;
		helper.isDBSearch=true;
		return tempVisitorsList;
	}
	
	private List<VisitorsVO> getVisitorsList4Server(Long startTime){
		List<VisitorsVO> tempVisitorsList=null;
		helper.isDBSearch=false;
		ResultVO<List<VisitorsVO>> res=helper.getUserServer().getVisitors(helper.userId, startTime, ConfigCons.VISITOR_LOAD_SIZE, searchType);
		// A missing reply yields null; otherwise the reply's arg1 becomes the helper's total
		// count.
		if(res==null){
			tempVisitorsList=null;
		}else{
			helper.visCount=res.getArg1();
			tempVisitorsList=res.getResult();
		}
		return tempVisitorsList;
	}
	
	@Override
	protected List<VisitorsVO> doInBackground(Void... params) {
		List<VisitorsVO> tempVisitorsList=null;
		try{
			//0、查询最新或最旧的到访时间
			Long start=null;
			helper.visCount=0;
			// NEW loads anchor on the newest visit time in the adapter, and OLD loads anchor on
			// the oldest.
			if(LoadDirection.NEW.equals(searchType)){
				start=helper.visitorsAdapter.getFirstVisitTime();
			}else{
				start=helper.visitorsAdapter.getLastVisitTime();
			}
			
			helper.visitorsAdapter.getFirstVisitTime();
			//1、获取到访记录
			if(helper.isDBSearch && LoadDirection.OLD.equals(searchType)){
				tempVisitorsList=getVisitorsList4DB(start);
				if(CollectionUtils.isEmpty(tempVisitorsList)){
					tempVisitorsList=getVisitorsList4Server(start);
				}
			}else{
				tempVisitorsList=getVisitorsList4Server(start);
			}
			return tempVisitorsList;
		}catch(Exception e){
			tempVisitorsList=null;
			LogUtil.logError("FriendVisitorsHelp", "", e);
		}
		return tempVisitorsList;
	}

	@Override
	protected void onPostExecute(List<VisitorsVO> result) {
		super.onPostExecute(result);
		LogUtil.logErrorSimple("FriendVisitorsHelp", "##### "+(result==null?-1:result.size())+ "   "+searchType);
		//2、停止刷新
		helper.stopLoading(searchType, false, result, ConfigCons.VISITOR_LOAD_SIZE);
		int count=helper.visitorsAdapter.getCount();
		//3、若无数据，显示访客记录数或“暂无访客记录”
		if(CollectionUtils.isEmpty(result)){
			if(count==0){
				helper.xListView.setLoadMoreMsg("暂无访客记录");
			}else{
				String msg="最近 "+count+" 条访客记录";
				if(helper.visCount>0){
					msg+=", 共 "+helper.visCount+" 条访客记录";
				}
				helper.xListView.setLoadMoreMsg(msg);
			}
		}else{
			//3、更新数据、刷新界面
			helper.visitorsAdapter.addOrReplaceData(result,searchType);
			helper.visitorsAdapter.notifyDataSetInvalidated();
			
			String msg="最近 "+helper.visitorsAdapter.getCount()+" 条访客记录";
			if(helper.visCount>0){
				msg+=", 共 "+helper.visCount+" 条访客记录";
			}
			helper.xListView.setLoadMoreMsg(msg);
			
			//4、清空访客未读数
			if(!helper.isDBSearch && !CollectionUtils.isEmpty(result)){
				helper.clearNotReadCount();
			}
			// The previous shared list is emptied before the field is pointed at the new result.
			if(helper.baseApplication.visitors!=null){
				helper.baseApplication.visitors.clear();
			}
			helper.baseApplication.visitors=result;
		}
	}
}
