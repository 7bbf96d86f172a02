/*
 * Shows the signed-in user's payment records in a pull-to-refresh list that loads one page at a
 * time. onCreate binds the views, reads the user id, sets up the list and starts a NEW load at
 * once. Every load request, whether from a pull, the load-more footer or scrolling to the bottom,
 * goes through addItemToContainer, which allows only one MyTask to run at a time. MyTask picks a
 * cursor, asks PayServer for a page on a background thread, then closes the list's header or
 * footer in stopLoading and either replaces or extends the adapter's data.
 */
package com.bravavex.app.ui.mypay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.mypay.Transaction;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.pay.PayServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

import java.util.List;

public class MyPayRecordActivity extends BaseActivity implements
		XListViewListener {
	private static final String TAG = "MyPayRecordActivity";

	/**
	 * Cursor sent to the server, rewritten by each task: 0 asks for the newest page, otherwise it
	 * is the orderId of the last record already shown.
	 */
	Long maxValue = 0L;
	/**
	 * Also the threshold in stopLoading: a load-more returning fewer rows than this is treated as
	 * the last page.
	 */
	int pageSize = 20;//每页条数
	MyPayRecordDetailAdapter adapter;
	
	private int currPage;
	private PayServer payServer;
	
	XListView xListView;
	private BaseApplication baseApplication;
	private TextView titleTxt;
	private TextView titleTxt2;
	private TextView nodataTxt;
	private LinearLayout backLayout;
	private LinearLayout backLayout2;
	private RelativeLayout notDataLayout;
	
	String userId;
	/**
	 * Most recent task; isLoading checks it to block overlapping requests.
	 */
	private MyTask task;
	
	/**
	 * Created on first use and then reused by every later task.
	 */
	final PayServer getPayServer(){
		if(payServer == null){
			payServer = new PayServer(this);
		}
		return payServer;
	}
	
	/**
	 * Ends by showing the loading state and starting a NEW load, so the list fills as soon as the
	 * screen opens.
	 */
	private void initXListView() {
		adapter = new MyPayRecordDetailAdapter(this, baseApplication, xListView, null, null);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(SdCardUtils.createListAnimation());
		xListView.setAdapter(adapter);
		xListView.setRefreshTime(PreferenceManager.getRawString("_vehicle_report_refresh_time"));
		xListView.setOnScrollListener(new WaterfallScrollListener() {
			private int firstIndex;
			private int visibleCount;
			private int allCount;
			
			@Override
			public void onScrollStateChanged(WF_AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE://滚动停止
					// True when the last row is on screen; for example, first 15 plus 5 visible
					// equals a total of 20.
					if (firstIndex + visibleCount == allCount) {
						// stopLoading turns this flag off after a short page, so scrolling at the
						// end sends no more requests.
						if(xListView.getEnablePullLoad()){
							xListView.startLoading();
							addItemToContainer(LoadDirection.OLD);
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(WF_AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				firstIndex = firstVisibleItem;
				visibleCount = visibleItemCount;
				allCount = totalItemCount;
				LogUtil.logErrorSimple(TAG, "firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount + "   totalItemCount:" + totalItemCount);
			}
		});

		xListView.startLoading();
		addItemToContainer(LoadDirection.NEW); 
	}
	
	private void reloadContent(LoadDirection searchType) {
		LogUtil.logInfo(TAG, "刷新 ...");
		currPage ++;
		
		// A new task is built each time because an AsyncTask can be executed only once.
		task = new MyTask(searchType);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	private void setTextSize() {
		// Type 1 selects the larger dimension set; any other value selects the default set.
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.title_text_04b2);//标题
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.title_text_04b2);//标题
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt, R.dimen.nodata_txt_024a);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.title_text_04b1);//标题
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.title_text_04b1);//标题
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt, R.dimen.nodata_txt_0249);
		}
	}
	/**
	 * A request made while a task is running is dropped, not queued. A refresh during a load-more
	 * is dropped and its header closed at once.
	 */
	protected void addItemToContainer(LoadDirection searchType) {
		if(isLoading(task)){
			LogUtil.logInfo(TAG, "正在加载中，请稍后 ...");
			if(LoadDirection.NEW.equals(searchType) && !LoadDirection.NEW.equals(task.searchType)){
				xListView.stopRefresh();
			}
			return;
		}
		reloadContent(searchType);
	}
	
	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		titleTxt2 = (TextView) findViewById(R.id.titleTxt2);
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		backLayout2 = (LinearLayout) findViewById(R.id.backLayout2);
		xListView = (XListView) findViewById(R.id.xListView);
		notDataLayout = (RelativeLayout) findViewById(R.id.notDataLayout);
		nodataTxt = (TextView) findViewById(R.id.nodataTxt);
		View headTop = findViewById(R.id.headTop);
		View headTop2 = findViewById(R.id.headTop2);
		// tintManager comes from BaseActivity; when it is set, the second header is shown and
		// coloured instead of the first.
		if (tintManager != null) {
			headTop.setVisibility(View.GONE);
			headTop2.setVisibility(View.VISIBLE);
			headTop2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();
	}

	@Override
	protected void init() {
		baseApplication = (BaseApplication) this.getApplication();
		// Read once here; every page request uses this id.
		userId = baseApplication.getUserInfo().getUserId();
		initXListView();
	}
	
	/**
	 * Only RUNNING counts as loading; a null, pending or finished task returns false.
	 */
	public boolean isLoading(AsyncTask task) {
		boolean ret = false;
		if (task != null) {
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				LogUtil.logInfo(TAG, "刷新太过频繁，刷新还未完成，稍后才能再次刷新！");
				ret = true;
			}
		}
		return ret;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be bound before init, which configures xListView and starts the first
		// load.
		setContentView(R.layout.layout_my_pay_record);
		findViewById();
		init();
		setListener();
	}

	@Override
	public void onLoadMore() {
		addItemToContainer(LoadDirection.OLD); 
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		addItemToContainer(LoadDirection.NEW); 
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * totalCount is always false from MyTask, so only the page size decides whether load-more
	 * stays enabled.
	 */
	protected void stopLoading(LoadDirection searchType, boolean totalCount, List<?> list, int pageSize) {
		if (xListView == null) {
			return;
		}

		if (LoadDirection.NEW.equals(searchType)) {
			xListView.stopRefresh();
			xListView.stopLoadMore();
		} else {
			xListView.stopLoadMore();
		}
		if(list != null){
			// With pageSize 20, an OLD result of 7 rows disables load-more; a full page of 20
			// leaves it on.
			if(LoadDirection.OLD.equals(searchType) && !totalCount && list.size() < pageSize){
				xListView.setPullLoadEnable(false);
			} else if(LoadDirection.NEW.equals(searchType) && list.size() > 0){
				xListView.setPullLoadEnable(true);
			}
		}
	}

	private class MyTask extends AsyncTask<Void, Integer, List<Transaction>> {
		private LoadDirection searchType;
		
		public MyTask(LoadDirection searchType) {
			this.searchType = searchType;
		}
		
		@Override
		protected List<Transaction> doInBackground(Void... params) {
			// NEW and an empty list both use cursor 0; an OLD request with data continues from the
			// smallest orderId held.
			if(adapter.getDataList().size() > 0){
				if(LoadDirection.NEW.equals(searchType)){
					maxValue = 0L;
				} else {
					maxValue = adapter.getMinId();
				}
			} else {
				maxValue = 0L;
			}
			// Runs off the main thread; the result may be null, which stopLoading and both adapter
			// methods accept.
			return getPayServer().getTransactionList(userId, maxValue, pageSize, searchType.getValue());
		}

		@Override
		protected void onPostExecute(List<Transaction> result) {
			super.onPostExecute(result);
			// Header and footer are closed before the data changes, whatever the result.
			stopLoading(searchType, false, result, pageSize);
			
			// A refresh replaces the list, so records loaded by earlier pages are dropped.
			if (LoadDirection.NEW.equals(searchType)) {
				adapter.resetDataList(result);
			} else {
				adapter.addDataList(result);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
