/*
 * Writes a list of visitor records to VisitorDAO in the background, under the friend-main visitor
 * content type, the helper's userId and the given load direction. The execute parameters are
 * ignored: the list comes from the constructor, and any failure is only logged.
 */
package com.bravavex.app.ui.friend;

import android.os.AsyncTask;

import com.bravavex.app.domain.contact.VisitorsVO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.LogUtil;

import java.util.List;

class SaveVis2DBTask extends AsyncTask<List<PostVO>, Integer, Void>{
	
	final FriendVisitorsHelp helper;
	
	private LoadDirection searchType;
	
	private List<VisitorsVO> visList;
	
	public SaveVis2DBTask(FriendVisitorsHelp helper, LoadDirection searchType,List visList){
		super();
		this.helper=helper;
		this.searchType=searchType;
		this.visList=visList;
	}
	
	@Override
	protected Void doInBackground(List<PostVO>... params) {
		try{
			helper.visitorDAO.saveVisitors(ContentType.VISITOR_FRIEND_MAIN, helper.userId,searchType,visList);
		}catch(Exception e){
			LogUtil.logError("FriendVisitorsHelp", "", e);
		}
		return null;
	}
}
