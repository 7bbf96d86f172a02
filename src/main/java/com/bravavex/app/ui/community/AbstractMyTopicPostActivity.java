/*
 * Provides shared behaviour for the three-tab screen of a user's own posts: started topics,
 * collected topics and comments, told apart by currMyPostType. It sets up the big-image loader on
 * create and records the list's scroll offset whenever scrolling stops. It also shows or hides a
 * no-network notice and reports how many items a load returned. Subclasses supply the views and
 * the tab handling.
 */
package com.bravavex.app.ui.community;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.community.publish.LoadMyCollectPostTask;
import com.bravavex.app.ui.AbstactXListViewBaseActivity;
import com.bravavex.app.util.DataLoadMsgUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

/**
 * 
 * 主题贴
 * 
 * 
 */
public abstract class AbstractMyTopicPostActivity extends AbstactXListViewBaseActivity {

	private static final String TAG = "AbstractMyTopicPostActivity";

	protected TextView mMyPublishPostText;  	// 我发起的话题Tab
	protected TextView mMyCollectPostText;		// 我收藏的话题Tab
	protected TextView mMyCommentText;			// 我的评论Tab
	
	protected LinearLayout mMyPublishPostLayout;	// 我发起的
	protected LinearLayout mMyCollectPostLayout;	// 我收藏的
	protected LinearLayout mMyCommentLayout;		// 我的评论
	
	public final int CURR_PUBLISH_POST	= 1;		//当前类型 - 我发起的话题
	public final int CURR_COLLECT_POST	= 2;		//当前类型 - 我收藏的话题
	public final int CURR_MYCOMMENT		= 3;		//当前类型 - 我的评论
	
	/**
	 * Holds one of the three CURR_ constants and starts on the published-posts tab.
	 */
	protected int currMyPostType	= CURR_PUBLISH_POST;		//当前类型-用于区分是哪一种类型的Post
	protected int currPage;							// 当前页面
	/**
	 * Holds the offsets recorded the last time scrolling came to rest; they start at zero.
	 */
	protected int scrolledX	= 0;					// 开始滑动条X
	protected int scrolledY	= 0;					// 开始滑动条Y
	
	protected LoadMyCollectPostTask task; 			//加载线程
	protected DataLoadMsgUtil loadMsgUtil;			//提示信息
	protected TextView loadSizeMsgTxt;				//提示框
	
	protected TextView networkErrorTxt;				//无网络提示
	
	
	/**
	 * Not read by anything in this class.
	 */
	public boolean isDBSearch = true;				//是否从本地查询

	/**
	 * Fixed page code that makes load hints use the community post-list wording.
	 */
	private ContentType pageCode = ContentType.COMMUNITY_POST_LIST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 异步加载器
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
	}
	
	/**
	 * 监听事件
	 */
	@Override
	protected void setListener() {
		
		//滑动条监控
		xListView.setOnScrollListener(new WaterfallScrollListener() {
			@Override
			public void onScrollStateChanged(WF_AbsListView view, int scrollState) {
				// 停止滑动时记录位置
				if (scrollState == SCROLL_STATE_IDLE) {
					// Only the idle state updates these offsets, so values seen mid-fling stay as
					// they were when the list last stopped.
					scrolledX = xListView.getScrollX();
					scrolledY = xListView.getScrollY();
				}
				
			}

			@Override
			public void onScroll(WF_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	/**
	 * 显示或隐藏网络错误提示
	 */
	protected void showHideNetErrorStyle(){
		// Updates the application-wide network flag even when this screen has no error view.
		BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
		if(networkErrorTxt != null){
			if(!BaseApplication.isNetworkAvailable){
				networkErrorTxt.setVisibility(View.VISIBLE);
			}else{
				networkErrorTxt.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 加载显示消息
	 * @param loadSize
	 * @param isHasMore
	 * @param loadDirect
	 */
	public void showLoadSize(int loadSize, boolean isHasMore, LoadDirection loadDirect) {
		// The helper is created on first use and keeps whatever loadSizeMsgTxt was at that moment.
		// loadSizeMsgTxt must therefore be assigned before the first call.
		if (loadMsgUtil == null) {
			loadMsgUtil = new DataLoadMsgUtil(this, loadSizeMsgTxt);
		}
		
		loadMsgUtil.showNewHint(loadSize, isHasMore, loadDirect, pageCode);
	}
}
