/*
 * Applies post statistics from LoadPostStatTask to the list. Posts reported with status
 * Validity.INVALID are removed from the adapter, counts on the rest are updated, and the view is
 * redrawn.
 */
package com.bravavex.app.ui.more;

import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.listener.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子埋点信息回调
 */
class PostListResultListener implements ResultListener<List<PostVO>> {
		final ReportPoliceHelp helper;
		PostListResultListener(ReportPoliceHelp reportPoliceHelp) {
			helper = reportPoliceHelp;
		}
		
		@Override
		public void onResult(int resultCode, int countTotal, List<PostVO> data) {
			// Nothing happens when ListUtil.isAnyEmpty flags the adapter or the result; resultCode
			// and countTotal are not read.
			if(!ListUtil.isAnyEmpty(helper.mAdapter, data)){
				List<Long> removePostIds = new ArrayList<Long>();
				for(PostVO pst : data){
					if(Validity.INVALID.getValue() == pst.getStatus()){//帖子埋点返回，状态失效，移除列表中的帖子
						removePostIds.add(pst.getPostId());
					}
				}
				if(!ListUtil.isEmpty(removePostIds)){
					helper.mAdapter.removePostsById(removePostIds);
				}
				helper.mAdapter.updateCounts(data);
				helper.mAdapter.notifyDataSetChanged();
			}
		}
	}
