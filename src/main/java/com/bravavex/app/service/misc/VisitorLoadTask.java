/*
 * Fetches the current user's recent visitors off the main thread and hands them to
 * VisitorListView. doInBackground delegates to loadInBackground, which asks UserServer for the
 * newest VISITOR_LOAD_SIZE entries and yields null on error or a null response. onPostExecute
 * delegates to showResult, which replaces application.visitors and re-renders the row.
 */
package com.bravavex.app.service.misc;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.contact.VisitorsVO;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/**
 * 最近访客加载线程
 */
class VisitorLoadTask extends AsyncTask<Void, Void, List<VisitorsVO>> {

	final VisitorListView visitorList;
	
	private LinearLayout container;
	
	public VisitorLoadTask(VisitorListView visitorList, LinearLayout container){
		this.visitorList = visitorList;
		this.container = container;
	}
	
	protected List<VisitorsVO> loadInBackground(Void... voids) {
		List<VisitorsVO> visitors = null;
		try {
			UserServer userServer = new UserServer(visitorList.activity);
			ResultVO<List<VisitorsVO>> result = userServer.getVisitors(visitorList.application.getUserInfo().getUserId(), null, ConfigCons.VISITOR_LOAD_SIZE, LoadDirection.NEW);
			
			if(result != null) {
				visitors = result.getResult();
			}
		} catch (Exception e) {
			LogUtil.error("VisitorService", "", e);
		}
		return visitors;
	}
	
	protected void showResult(List<VisitorsVO> visitors) {
		// Calls AsyncTask's own onPostExecute, not this class's override, so showResult is not
		// re-entered.
		super.onPostExecute(visitors);
		
		if(visitorList.application.visitors != null) {
			// The old list is cleared before being replaced. A null load result leaves
			// application.visitors null, which renderVisitors treats as no visitors.
			visitorList.application.visitors.clear();
		}
		
		visitorList.application.visitors = visitors;
		visitorList.renderVisitors(container);
	}

	@Override
	protected List<VisitorsVO> doInBackground(Void... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(List<VisitorsVO> result) {
		showResult(result);
	}
	
}
