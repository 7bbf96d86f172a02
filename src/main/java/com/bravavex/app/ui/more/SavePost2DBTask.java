/*
 * Writes a page fetched from the server into the local post store through PostDAO.savePosts, keyed
 * by the helper's pageCode and userId. The write runs off the main thread, and it lets later loads
 * page from the database.
 */
package com.bravavex.app.ui.more;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/**
 * 将服务器返回的帖子保存到本地数据库
 */
class SavePost2DBTask extends AsyncTask<List<PostVO>, Integer, Void> {
	final ReportPoliceHelp helper;
	private List<PostVO> list;
	private LoadDirection searchType;
	public SavePost2DBTask(ReportPoliceHelp help,List list, LoadDirection searchType){
		helper=help;
		this.list=list;
		this.searchType = searchType;
	}
	@Override
	protected Void doInBackground(List<PostVO>... postVO) {
		try {
			// Works on the list given to the constructor, not on the execute arguments. An empty
			// list writes nothing, and errors are only logged.
			if(!ListUtil.isEmpty(list)){
				helper.postDAO.savePosts(helper.pageCode.getCode(), helper.userId, searchType, list);
				LogUtil.logInfo("NewSharesHelp", "SavePost2DBTask " + list.size());
			}
		} catch (Exception e) {
			LogUtil.logError("NewSharesHelp", "", e);
		}
		return null;
	}
}
