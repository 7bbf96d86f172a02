/*
 * Drives a news screen made of a horizontal tag bar and a pull-to-refresh list. The constructor
 * binds the views; showList starts MyTask, which loads the tags and then calls init and
 * setListener. Picking a tag clears the list and starts a ContentTask that tries the cache and
 * database first. Pulling down or up starts a server ContentTask with NEW or OLD. ContentTask and
 * ShowThread read and write the package-private fields directly: listMap, allCount, time and
 * isStopShowThread.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routesearch.NewsListAdapter;
import com.bravavex.app.adapter.routesearch.NewsTagAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.news.NewsArticleDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.domain.news.NewsDetail;
import com.bravavex.app.g.a.news.MainNewsServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.view.HorizontalListView;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class RouteSetMainNewsHelp implements  XListViewListener {
	
	/**
	 * Preference key holding the time text of the last NEW load that returned items.
	 */
	static final String 	NEWS_REFRESH_TIME_KEY = "_route_mian_news_refresh_time";

	private final static String TAG = "RouteSetMainNewsHelp";

	final Activity activity;

	final BaseApplication baseApplication;

	private View rootView;

	NewsListAdapter newsAdapter;
	XListView xListView;
	private LoadingDialog dialog;

	private MainNewsServer newsServer;
	
	private RelativeLayout		notDataLayout;
	private TextView			noDataText;// 无数据提示
	

	/**
	 * Only the latest ContentTask is kept; addItemToContainer checks it to refuse a pull while a
	 * load is still running.
	 */
	private RouteSetMainNewsHelp$ContentTask				task;

	/**
	 * Starts at -1 so the first setTagTextColor(0) is not skipped by the same-position check.
	 */
	private int currSelect = -1;
	
	// 一页加载pagerSize条记录
	int pagerSize = 20;
	
	private NewsTagAdapter tagAdapter;
	final List<MainRouteNews> tagList = new ArrayList<MainRouteNews>();
	private HorizontalListView tagHLV;
	private LinearLayout tagLayout;
	
	/**
	 * Page number for the next server request; reset to 0 on each tag change and incremented by
	 * every server call in ContentTask.
	 */
	int allCount;
	/**
	 * Items per tag type. Reselecting a tag reuses its list without reading the database; NEW
	 * server loads replace it, and OLD loads append to it.
	 */
	final Map<Integer, List<NewsDetail>> listMap = new HashMap<Integer, List<NewsDetail>>();
	
	private NewsArticleDao newsDao;
	
	private boolean isDBsearch;
	
	TextView infoText;
	
	/**
	 * Seconds left before the info banner hides; ShowThread counts it down.
	 */
	int time = 0;
	/**
	 * True when no ShowThread is counting, so ContentTask knows it must start one.
	 */
	boolean isStopShowThread = true;

	/**
	 * Null until setTagTextColor picks a tag; ContentTask compares its own tag against this to
	 * spot stale results.
	 */
	MainRouteNews mSelectTag;
	
	MessageDialog netDialog;
	
	public RouteSetMainNewsHelp(Activity activity,
			BaseApplication baseApplication, View rootView) {
		this.baseApplication = baseApplication;
		this.activity = activity;
		this.rootView = rootView;
		findView();
	}

	private void findView() {
		tagLayout = (LinearLayout) rootView.findViewById(R.id.tag_layout);
		tagHLV = (HorizontalListView) rootView
				.findViewById(R.id.hlv_news_type);
		xListView = (XListView) rootView.findViewById(R.id.xlv_news);
		notDataLayout = (RelativeLayout) rootView.findViewById(R.id.route_news_not_data_layout);
		noDataText = (TextView) rootView.findViewById(R.id.route_news_not_data_txt);

		infoText = (TextView) rootView.findViewById(R.id.info_text);
		setTextSize();
	}

	/**
	 * Also stores the list in listMap, even when it is null or empty. The returned wrapper is
	 * never null, though its list may be.
	 */
	final ResultVO<List<NewsDetail>> getNewsDetailList4DB(int tagType) {
		LogUtil.logDebug(TAG, "加载从DB中获取新闻");
		ResultVO<List<NewsDetail>> vo = new ResultVO<List<NewsDetail>>();
		List<NewsDetail> list = newsDao.listByType(tagType);
		listMap.put(tagType, list);
		LogUtil.logDebug(TAG, "加载从DB中获取新闻" + (list == null ? "null" : list.size()));
		vo.setResult(list);
		return vo;
	}

	/**
	 * Items are written to the database under the tag type only when the reply is non-null and
	 * non-empty; the reply itself may be null.
	 */
	final ResultVO<List<NewsDetail>> getNewsDetailListServer(
			String userId, Long cityId, int newsTagType, Long maxValue,
			Long minValue, int searchType, int pagerSize, int pageNumber) {
		ResultVO<List<NewsDetail>> vo = getNewsServer().getNewsList(userId, cityId, newsTagType, maxValue, minValue, searchType, pagerSize, pageNumber);
		if(vo!=null&&!CollectionUtils.isEmpty(vo.getResult())){
			newsDao.saveAll(vo.getResult(), newsTagType);
		}
		return vo;
	}

	/**
	 * Created on the first call and reused after that; MyTask and ContentTask both reach it from
	 * doInBackground.
	 */
	final MainNewsServer getNewsServer() {
		if (newsServer == null) {
			newsServer = new MainNewsServer(activity);
		}
		return newsServer;
	}

	final void init() {
		tagAdapter = new NewsTagAdapter(activity, baseApplication, tagList);
		tagHLV.setAdapter(tagAdapter);
		initXListView();
		// The DAO must exist before setTagTextColor(0) launches the first ContentTask, which may
		// read it.
		newsDao = new NewsArticleDao(AppDatabaseHelper.getInstance(activity));
		xListView.startRefresh();
		setTagTextColor(0);
	}

	private void initXListView() {
		newsAdapter = new NewsListAdapter(activity, baseApplication, xListView);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		xListView.setRefreshTime(PreferenceManager.getRawString(NEWS_REFRESH_TIME_KEY));
		xListView.setAdapter(newsAdapter);
	}

	/**
	 * The task field is replaced each time. An older task that is still running completes, and its
	 * result is dropped only if its tag differs.
	 */
	private void reloadContent(LoadDirection searchType, boolean isDB) {
		task = new RouteSetMainNewsHelp$ContentTask(this, searchType, mSelectTag, isDB);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	final void setListener() {
		tagHLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setTagTextColor(position);
			}
		});
	}

	private void setTextSize() {
		// Display type 1 uses the lv5 and lv11 dimens; any other value uses lv4 and lv10.
		if (DataCacheUtil.getTxtShowType(activity) == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(), infoText,
					R.dimen.txt_size_lv5);
			StringUtils.setTextSizeFromDimen(activity.getResources(), noDataText,
					R.dimen.txt_size_lv11);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(), infoText,
					R.dimen.txt_size_lv4);
			StringUtils.setTextSizeFromDimen(activity.getResources(), noDataText,
					R.dimen.txt_size_lv10);
		}
	}
	
	/**
	 * An empty adapter shows the no-data layout but leaves the list's own visibility as it was.
	 */
	final void showHideXListView() {
		if (newsAdapter != null) {
			if (newsAdapter.getCount() == 0) {
				notDataLayout.setVisibility(View.VISIBLE);
			} else {
				notDataLayout.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
			}
		}
	}

	
	protected void addItemToContainer(LoadDirection searchType) {
		if(task!=null&&task.getStatus()==AsyncTask.Status.RUNNING){
			LogUtil.logInfo(TAG, "刷新太过频繁，刷新还未完成，稍后才能再次刷新！");
			return;
		}
		// XListView.startRefresh (init) pulls before a tag is chosen: nothing to load yet.
		if (mSelectTag == null) {
			return;
		}
		// Pulls always go to the server. Only a tag change starts a load that tries the cache and
		// database first.
		isDBsearch = false;
		if (LoadDirection.NEW.equals(searchType)) {
			xListView.stopRefresh();
		}
		reloadContent(searchType, false);
	}
	
	@Override
	public void onLoadMore() {
		addItemToContainer(LoadDirection.OLD);
	}

	@Override
	public void onRefresh() {
		addItemToContainer(LoadDirection.NEW);
	}

	/**
	 * Returns early when the position is already selected, before init has created the adapters,
	 * or when the position is beyond the tag count. The first call, with currSelect at -1 and
	 * position 0, goes ahead when there is at least one tag.
	 */
	public void setTagTextColor(int position) {
		if(currSelect == position){
			return;
		}
		if(tagAdapter == null || newsAdapter == null || position>=tagAdapter.getCount()){
			return;
		}
		currSelect = position;
		mSelectTag = tagAdapter.getNewsTag(position);
		if (mSelectTag == null)
			return;

		tagAdapter.setSelectedIndex(position);
		tagAdapter.notifyDataSetChanged();
		tagHLV.setSelection(position);
		
		newsAdapter.setNewsTag(mSelectTag);			
		newsAdapter.clearNews();
		newsAdapter.notifyDataSetChanged();
		// Resetting allCount makes the first server request for the new tag send page number 0.
		allCount = 0;
		isDBsearch = true;
		xListView.startRefresh();
		infoText.setVisibility(View.GONE);
		
		reloadContent(LoadDirection.NEW, isDBsearch);
		
	}
	
	protected void showHideLoadingDialog(boolean isShow) {
		if (isShow) {
			if (dialog == null) {
				dialog = new LoadingDialog(activity, true);
			}
			dialog.showDialog(activity.getString(R.string.route_news_not_data_msg));
		} else if (dialog != null) {
			dialog.dismissWithMessage("");
		}
	}

	public void showList() {
		new RouteSetMainNewsHelp$MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Choosing to browse restarts the refresh and reselects the first tag. If tag 0 is already
	 * selected, setTagTextColor(0) returns at once and starts no load.
	 */
	protected void showNetDialog() {
		netDialog = new MessageDialog(activity, "提示", "当前非wifi网络，是否继续浏览?", "浏览",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(netDialog != null){
					netDialog.dismiss();
				}
				xListView.startRefresh();
				setTagTextColor(0);
			}
		},"取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(netDialog != null){
					netDialog.dismiss();
				}
			}
		});
		netDialog.show();	
		
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this object; ShowThread sends message 0 when its countdown ends.
	 */
	protected Handler mShowHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(infoText != null){
				LogUtil.logDebug(TAG, "关闭信息");
				infoText.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Stops both indicators whatever the direction.
	 */
	public void stopLoading(LoadDirection searchType, boolean isServer, List<?> list, int pageSize) {
		if(xListView != null){
			xListView.stopRefresh();
			xListView.stopLoadMore();
		}
		
	}
	
}
