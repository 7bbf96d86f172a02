/*
 * Runs the route news screen: holds its views, the tag and news adapters, a per-tag news cache and
 * the database DAO, and listens for the list's pull-to-refresh and load-more. showList starts
 * LoadTagsTask, whose completion calls init and setListener; init selects tag 0 when there are
 * tags, which clears the list and starts a ContentTask that tries cache and database before the
 * server. Pull actions go through addItemToContainer and always fetch from the server.
 * ContentTask, the countdown thread and the listeners work directly on the package-private fields.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routesearch.NewsListAdapter;
import com.bravavex.app.adapter.routesearch.NewsTagAdapter2;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.news.NewsArticleDao;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.domain.news.NewsDetail;
import com.bravavex.app.g.a.news.MainNewsServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.news.NewsArticleActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.view.HorizontalListView;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路线新闻
 */
public class RouteSetMainNewsHelp1 implements XListViewListener {
	
	private static final String TAG = "RouteSetMainNewsHelp";
	/**
	 * -1 means nothing is selected yet, so the first setTagTextColor(0) is not skipped.
	 */
	private int currSelect = -1;
	private NewsArticleDao newsDao = null;
	
	/**每页新闻数量*/
	int pagerSize = 20;
	
	private MainNewsServer newsServer;

	//views
	private LinearLayout tagLayout;
	private HorizontalListView tagHLV;
	XListView xListView;
	private RelativeLayout notDataLayout;
	TextView infoText;
	final NewsArticleActivity activity;
	MessageDialog netDialog;
	private LoadingDialog dialog;//提示框	
	private View rootView;
	
	//adapter
	private NewsTagAdapter2 tagAdapter;
	NewsListAdapter newsAdapter;
	
	final BaseApplication baseApplication;
	
	final List<MainRouteNews> tagList = new ArrayList<MainRouteNews>();//标签集合
	
	/**
	 * Per-tag news cache keyed by tag type; ContentTask reuses it on tag switches, replaces it on
	 * server refreshes and appends to it on load-more.
	 */
	final Map<Integer, List<NewsDetail>> listMap = new HashMap<>();//缓存
	
	private ContentTask task;
	private int type;		
	/**
	 * Sent as the request index to the server and incremented after each server call; reset to 0
	 * whenever the tag changes.
	 */
	int allCount;//累计加载过的次数
	
	private boolean isDBsearch;//是否走数据库
	/**
	 * ContentTask compares its own tag with this one to discard results for a tag no longer shown.
	 */
	MainRouteNews mSelectTag;//当前选择的分类	
	
	/**提示信息剩余展示秒数*/
	int time = 0;
	/**倒计时线程是否已结束*/
	boolean isStopShowThread = true;
	/**倒计时结束后隐藏提示信息*/
	protected Handler mShowHandler = new InfoHideHandler(this);
	
	
	/**
	 * Only looks up views; the adapters, list listener and DAO stay null until init runs after the
	 * tags load.
	 */
	public RouteSetMainNewsHelp1(NewsArticleActivity activity, BaseApplication baseApplication, View rootView) {
		this.baseApplication = baseApplication;
		this.activity = activity;
		this.rootView = rootView;
		findView();
	}
	
	/**
	 * 初始化視圖
	 * @Title: findView
	 */
	private void findView() {
		tagLayout = (LinearLayout) rootView.findViewById(R.id.news_tag_layout);
		tagHLV = (HorizontalListView) rootView.findViewById(R.id.news_tag_listview);
		xListView = (XListView) rootView.findViewById(R.id.news_listview);
		notDataLayout = (RelativeLayout) rootView.findViewById(R.id.news_not_datalayout);
		infoText = (TextView) rootView.findViewById(R.id.news_info_text);
		
	}
	
	/**
	 * 加载从DB中获取新闻
	 * @Title: getNewsDetailList4DB
	 * @param  newsTagType 新闻类型
	 * @return ResultVO<List<NewsDetail>> 
	 */
	final ResultVO<List<NewsDetail>> getNewsDetailList4DB(int newsTagType) {
		LogUtil.logErrorSimple(TAG, "加载从DB中获取新闻");
		ResultVO<List<NewsDetail>> resultVO = new ResultVO<List<NewsDetail>>();
		List<NewsDetail> newList = newsDao.listByType(newsTagType);
		
		// The list is cached even when null or empty; ContentTask treats an empty entry as a miss
		// and falls back to the server.
		listMap.put(newsTagType, newList);
		LogUtil.logErrorSimple(TAG, "加载从DB中获取新闻" + (newList == null ? "null" : newList.size()));
		resultVO.setResult(newList);
		
		return resultVO;
	}
	
	/**
	 * 加载从服务器获取新闻
	 * @Title: getNewsDetailListServer
	 * @return ResultVO<List<NewsDetail>> 
	 */
	final ResultVO<List<NewsDetail>> getNewsDetailListServer(String userId, Long cityCode, int newsTagType, Long maxVal, Long minVal, int searchType, int pagerSize, int newsIndex) {
		ResultVO<List<NewsDetail>> resultVO;
		resultVO = getNewsServer().getNewsList(userId, cityCode, newsTagType, maxVal, minVal, searchType, pagerSize, newsIndex);
		
		// Non-empty server pages are stored under their tag type, so a later tag switch can read
		// them from the database.
		if(resultVO != null && !CollectionUtils.isEmpty(resultVO.getResult())) {
			newsDao.saveAll(resultVO.getResult(), newsTagType);
		}
		return resultVO;
	}
	
	/**
	 * 新闻服务接口
	 * @Title: getNewsServer
	 * @return MainNewsServer 
	 */
	final MainNewsServer getNewsServer() {
		// Created on first use and then reused.
		if(newsServer == null) {
			newsServer = new MainNewsServer(activity);
		}
		return newsServer;
	}
	
	/**
	 * 初始化数据
	 * @Title: init
	 */
	final void init() {
		tagAdapter = new NewsTagAdapter2(activity, baseApplication, tagList);
		tagHLV.setAdapter(tagAdapter);
		initXListView();
		// The DAO is created here, so the database and server fetch paths depend on init having
		// run.
		newsDao = new NewsArticleDao(AppDatabaseHelper.getInstance(activity));
		xListView.reset();//重置状态，默认加载以及重新加载的情况使用
		
		// Needs both adapters in place, since setTagTextColor does nothing while either is null;
		// selecting position 0 starts the first content load.
		setTagTextColor(0);
	}

	/**
	 * @Title: initXListView
	 */
	private void initXListView() {
		newsAdapter = new NewsListAdapter(activity, baseApplication, xListView);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		// Shows the last refresh time that ContentTask stores after a non-empty NEW load.
		xListView.setRefreshTime(PreferenceManager.getRawString("_route_mian_news_refresh_time"));
		xListView.setAdapter(newsAdapter);
	}
	
	/**
	 * 涉及到网络交互的数据请求
	 * @Title: reloadContent
	 */
	private void reloadContent(LoadDirection searchType, boolean isDB) {			
		// Only the latest task is kept, and addItemToContainer uses its status to block
		// overlapping pull requests.
		task = new ContentTask(this, searchType, mSelectTag, isDB);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 设置监听
	 * @Title: setListener
	 */
	final void setListener() {
		tagHLV.setOnItemClickListener(new TagItemClickListener(this));
	}
	
	/**
	 * 當沒有新聞時，顯示沒有新聞的界面
	 * @Title: showHideXListView
	 * @return void 
	 */
	final void showHideXListView() {
		if (newsAdapter != null) {
			// An empty adapter shows the no-data layout; the list's own visibility is set only
			// when there are items.
			if (newsAdapter.getCount() == 0) {
				notDataLayout.setVisibility(View.VISIBLE);
			} else {
				notDataLayout.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
			}
			activity.resetNewInfo();//重置开启数量消息提示
		}
	}

	/**
	 * @Title: addItemToContainer
	 * @param  searchType 	加载方式
	 * @return void 
	 */
	protected void addItemToContainer(LoadDirection searchType) {
		// A pull request is ignored until the previous task, including its onPostExecute, has
		// finished.
		if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			LogUtil.logInfo(TAG, "刷新太过频繁，刷新还未完成，稍后才能再次刷新！");
			return;
		}
		isDBsearch = false;
		//停止刷新，保证不重复刷新！
		if(LoadDirection.NEW.equals(searchType)) {
			xListView.stopRefresh();
		}
		// Pull actions never read the cache or database; only a tag switch does.
		reloadContent(searchType, false);
	}
	
	/**
	 * @Title: getAdapterItemCount
	 * @return int 
	 */
	public int getAdapterItemCount() {
		return newsAdapter != null ? newsAdapter.getCount() : 0;
	}

	@Override
	public void onLoadMore() {
		addItemToContainer(LoadDirection.OLD);//加载下一页
	}

	@Override
	public void onRefresh() {
		addItemToContainer(LoadDirection.NEW);//刷新
	}

	/**
	 * 选中tag
	 * @Title: setTagTextColor
	 * @param  position 点击位置
	 * @return void 
	 */
	public void setTagTextColor(int position) {
		// Selecting the current position again does nothing, e.g. tapping tag 2 twice loads it
		// once.
		if(currSelect != position) {
			// A position past the tag count is ignored, and so is any call before init has created
			// the adapters.
			if(tagAdapter != null && newsAdapter != null && position < tagAdapter.getCount()) {
				currSelect = position;
				mSelectTag = tagAdapter.getNewsTag(position);
				if(mSelectTag != null) {
					tagAdapter.setSelectedIndex(position);
					tagAdapter.notifyDataSetChanged();
					tagHLV.setSelection(position);
					
					newsAdapter.setNewsTag(mSelectTag);
					newsAdapter.clearNews();
					newsAdapter.notifyDataSetChanged();
					// A new tag restarts paging at 0 and loads its first page from cache or
					// database before the server.
					allCount = 0;
					isDBsearch = true;
					xListView.reset();//重置状态，切换tag时使用
					infoText.setVisibility(View.GONE);
					activity.resetNewInfo();//重置开启数量消息提示
					reloadContent(LoadDirection.NEW, isDBsearch);
				}
			}
		}
	}

	/**
	 * 新闻类型
	 * @Title: setType
	 * @param  type 类型
	 * @return void 
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * @Title: setXListViewTitleColor
	 * @return void 
	 */
	public void setXListViewTitleColor() {
		if(xListView != null) {
			xListView.refreshTitleColor();
		}
	}
	
	/**
	 * 加载数据显示/关闭
	 * @Title: showHideLoadingDialog
	 * @param  show
	 * @return void 
	 */
	protected void showHideLoadingDialog(boolean show) {
		// The loading dialog is created once and reused for every later show.
		if(show) {
			if(dialog == null) {
				dialog = new LoadingDialog(activity, true);
			}
			dialog.showDialog(activity.getString(R.string.loading_msg));
		}
		else {
			if(dialog != null) {
				dialog.dismissWithMessage("");
			}
		}
	}

	/**
	 * @Title: showList
	 * @return void 
	 */
	public void showList() {
		new LoadTagsTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 非wifi下是否要继续浏览提示框
	 * @Title: showNetDialog
	 * @return void 
	 */
	protected void showNetDialog() {
		NetRetryClickListener retryListener = new NetRetryClickListener(this);
		NetCancelClickListener cancelListener = new NetCancelClickListener(this);
		
		// Browse reruns the first-tag selection through NetRetryClickListener; cancel only closes
		// the dialog.
		netDialog = new MessageDialog(activity, "提示", "当前非wifi网络，是否继续浏览?", "浏览", retryListener, "取消", cancelListener);
		netDialog.show();
	}
	
	/**
	 * 停止刷新
	 * @Title: stopLoading
	 * @param  searchType  刷新类型
	 * @param  hasData     true：有数据  false:无数据
	 * @param  newList     新获取的数据
	 * @param  pagerSize   分页大小
	 * @return void 
	 */
	public void stopLoading(LoadDirection searchType, boolean hasData, List<?> newList,
			int pagerSize) {
		if (xListView != null) {
			// A NEW load ends both the refresh and load-more indicators, an OLD load only
			// load-more.
			if (LoadDirection.NEW.equals(searchType)) {
				xListView.stopRefresh();
				xListView.stopLoadMore();
			} else {
				xListView.stopLoadMore();
			}
		}
	}
	
	
}
