/*
 * Shows the signed-in user's own topic posts in three ViewPager tabs: posts they published, posts
 * they commented on and posts they collected, each page holding its own XListView. onCreate binds
 * views, fills the pages and starts the first load, which goes through addItemToContainer and
 * reloadContent into a LoadMyCollectPostTask built with the current currMyPostType. stopLoading,
 * the load callback, closes the refresh state of the list that matches that type. The comment tab
 * loads through myCommentHelp, and the collect tab loads lazily on its first selection or later
 * from autoLoadNewList. A connectivity receiver, registered in onCreate and removed in onDestroy,
 * toggles the network error layout.
 */
package com.bravavex.app.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.community.CommunityTopicPostAdapter;
import com.bravavex.app.adapter.community.TopicPostAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.community.publish.LoadMyCollectPostTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的话题、收藏、评论
 */
public class MyTopicActivity1 extends AbstractMyTopicPostActivity {
	private static final String TAG = "MyTopicActivity";
	
	public static final int REQ_CODE_TO_POST_DETAIL_MYCOMMENT = 10;
	
	private ImageView mBackImg, mBackImg1, mBackImg2, mBackImg12;			// 返回图标
	private LinearLayout mBackLayout, mBackLayout2;		// 返回按钮
	private TextView titleName, titleName2;	// 标题头
	
	protected RelativeLayout networkErrorLayout;								// 网络异常布局
	protected TextView loadSizeMsgTxt;											// 加载条数提示
	
	protected NetworkChangeReceiver networkChangeReceiver;                    // 网络监听器
	
	
	/**
	 * The three pages are inflated from the same c_fg_list layout, so each has its own list with
	 * the same id, looked up inside its page.
	 */
	private View publishPage,collectPage,commentPage;
	private XListView xListViewMyPublish;
	public TopicPostAdapter mPublishAdapter; // 我发布帖子适配器					
	/**
	 * Read from the "fromType" extra, defaulting to 0; the value 1 swaps in the alternate back
	 * icons and adds an exit animation in backOnclick.
	 */
	private int fromtype;
	ImageView tagBg;
	ViewPager viewPager;
	/**
	 * Page views in ViewPager index order; initViewPager fills this list and MyPagerAdapter serves
	 * views from it.
	 */
	ArrayList<View> viewContainter = new ArrayList<View>();
	
	CommunityPostMyCommentHelp myCommentHelp;
	
	/**
	 * Stays true until the collect tab's first load has started; onPageSelected and
	 * autoLoadNewList each clear it when they start that load.
	 */
	boolean isFristLoadMyCollect = true;
	
	public CommunityTopicPostAdapter mCollectAdapter;
	
	private XListView xListViewMyComment;
	
	/**
	 * Serves the prebuilt views in viewContainter instead of creating new ones; instantiateItem
	 * returns the view itself as the page key, which is why isViewFromObject can compare by
	 * identity.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewContainter.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewContainter.get(position));
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(viewContainter.get(position));
			return viewContainter.get(position);
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_topic_community1);
		findViewById();
		init();
		
		setListener();
		
		registerMyReceiver();
	}
	
	@Override
	protected void findViewById() {
		mBackLayout = (LinearLayout) findViewById(R.id.ll_back_mycomment);
		mBackImg = (ImageView) findViewById(R.id.iv_back);
		mBackImg1 = (ImageView) findViewById(R.id.iv_back1);
		
		titleName = (TextView) findViewById(R.id.tv_mycomments);
	
		mBackLayout2 = (LinearLayout) findViewById(R.id.ll_back_mycomment2);
		mBackImg2 = (ImageView) findViewById(R.id.iv_back2);
		mBackImg12 = (ImageView) findViewById(R.id.iv_back12);
		
		titleName2 = (TextView) findViewById(R.id.tv_mycomments2);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.tip_error_layout);
		loadSizeMsgTxt = (TextView) findViewById(R.id.tv_load_size_msg);
		
		mMyPublishPostLayout = (LinearLayout)findViewById(R.id.ll_my_post);
		mMyCollectPostLayout = (LinearLayout)findViewById(R.id.ll_my_collect);
		mMyCommentLayout = (LinearLayout)findViewById(R.id.ll_my_comment);
		
		mMyCollectPostText = (TextView)findViewById(R.id.tv_my_collect);
		mMyPublishPostText = (TextView)findViewById(R.id.tv_my_post);
		mMyCommentText = (TextView)findViewById(R.id.tv_my_comment);
		
		tagBg = (ImageView) findViewById(R.id.tagBg);
		viewPager = (ViewPager) findViewById(R.id.vp_content);
		publishPage = LayoutInflater.from(this).inflate(R.layout.c_fg_list, null);
		collectPage = LayoutInflater.from(this).inflate(R.layout.c_fg_list, null);
		commentPage = LayoutInflater.from(this).inflate(R.layout.c_fg_list, null);
		xListViewMyPublish = (XListView) publishPage.findViewById(R.id.lv_list_topic_community);
		xListViewMyComment = (XListView) commentPage.findViewById(R.id.lv_list_topic_community);
		xListView = (XListView) collectPage.findViewById(R.id.lv_list_topic_community);
		//设置主题相关
		View topLayout = findViewById(R.id.top_bar);
		View lineView = findViewById(R.id.top_line);
		View line2View = findViewById(R.id.top_line2);
		// With tintManager set, the second top line is shown in the nav colour and the tab
		// indicator is made 2dp high.
		if (tintManager != null) {
			lineView.setVisibility(View.GONE);
			line2View.setVisibility(View.VISIBLE);
			line2View.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			mBackLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagBg.getLayoutParams();
			params.height = DensityUtil.dip2px(this, 2f);
			tagBg.setLayoutParams(params);
		}
		topLayout.setBackgroundColor(DataCacheUtil.getNavColorA(this));
		tagBg.setBackgroundColor(DataCacheUtil.getIconColor(this));
		// Page 0 (publish) is the starting page, so its tab starts highlighted.
		setTagTextColor(0);
		setTextSize();
	}
	
	@Override
	protected void init() {
		titleName.setText("我参与的话题");
		titleName2.setText("我参与的话题");
		
		initXlistview(xListView);
		initXlistview(xListViewMyPublish);
		
		fromtype = getIntent().getIntExtra("fromType", 0);
		
		if(fromtype == 1){
			mBackImg.setVisibility(View.GONE);
			mBackImg2.setVisibility(View.GONE);
			mBackImg1.setVisibility(View.VISIBLE);
			mBackImg12.setVisibility(View.VISIBLE);
		}
		
		initViewPager();

		//发起查询
		currPage						= 0;
		isDBSearch 						= true;
		// The first load uses the value currMyPostType holds at this point; the tab listeners
		// change it only later.
		addItemToContainer(LoadDirection.OLD);
	}
	
	@Override
	protected void setListener() {
		
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backOnclick();
			}
		});
		mBackLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backOnclick();
			}
		});
		//切换我发布的话题
		mMyPublishPostLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//我的发布
				currMyPostType = 1;
				setTagTextColor(0);
				viewPager.setCurrentItem(0);
			}
		});
		
		// 切换我的评论
		mMyCommentLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currMyPostType = 3;
				setTagTextColor(1);
				viewPager.setCurrentItem(1);
			}
		});
		
		mMyCollectPostLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//我的收藏
				currMyPostType = 2;
				setTagTextColor(2);
				viewPager.setCurrentItem(2);
			}
		});
		
		this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			// Kept inside the listener, so the comment page asks myCommentHelp for data only the
			// first time it is selected.
			boolean isFristLoadMyComment = true;
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			int width;
			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {
				// The indicator is one third of the screen wide and slides with the scroll offset:
				// on a 1080px screen widthUnit is 360, and index 1 with offset 0.5 gives
				// leftMargin 540, halfway between the comment and collect tabs. Weight is cleared
				// so the explicit width is used.
				int widthUnit = getWindowManager().getDefaultDisplay().getWidth() / 3;
				width = (int) (widthUnit * (index + arg1));
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tagBg.getLayoutParams();
				param.leftMargin = width;
				param.width = widthUnit;
				param.weight = 0;
				tagBg.setLayoutParams(param);
			}
			@Override
			public void onPageSelected(int arg0) {
				LogUtil.logErrorSimple(TAG, "######### onPageSelected  " + arg0);
				setTagTextColor(arg0);
				if(arg0==0){
					currMyPostType = 1;
				}else if(arg0==1){
					currMyPostType = 3;
					if(isFristLoadMyComment){//第一次进入
						myCommentHelp.loadData();
					}
					isFristLoadMyComment = false;
				}else{
					currMyPostType = 2;
					// If a task is still running, the flag stays true and autoLoadNewList starts
					// the collect load later.
					if(isFristLoadMyCollect && !isLoading(task)){
						addItemToContainer(LoadDirection.OLD);
						isFristLoadMyCollect = false;
					}
				}
			}
			
		});
		
	}
	@Override
	protected void addItemToContainer(LoadDirection d) {
		// 正在加载时不重复查询
		if(!super.isLoading(task)){
			reloadContent(d);
		}
	}
	
	// 自动加载更新的话题
	public void autoLoadNewList(){
		if(isDBSearch && currPage == 1){
			LogUtil.logInfo(TAG, "自动加载新帖子..." + isDBSearch);
			reloadContent(LoadDirection.NEW);
		}else if(currMyPostType == 2 && isFristLoadMyCollect){
			// The collect tab was opened while another load ran: its first load starts now.
			isFristLoadMyCollect = false;
			reloadContent(LoadDirection.OLD);
		}
	}
	
	/**
	 * Each call increments currPage and builds a new task with the current currMyPostType, so
	 * switching tabs after the start does not change the type of a task already running.
	 */
	public void reloadContent(LoadDirection direction){
		LogUtil.logInfo(TAG, "刷新 ...");
		showHideNetErrorStyle();
		currPage ++;
		task = new LoadMyCollectPostTask(baseApplication, this, direction, isDBSearch, currMyPostType);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * overridePendingTransition is called right after finish so Android applies the custom exit
	 * animation to this closing.
	 */
	protected void backOnclick() {
		finish();
		if(fromtype == 1){
			// 退出动画
			overridePendingTransition(R.anim.my_hand_tips_in, R.anim.my_hand_tips_out);
		}
	}
	
	/**
	 * 监控物理按键
	 * 
	 * @param keyCode  按键码
	 * @param event 按键事件
	 * @return true or false
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:		// 返回键
				backOnclick();
				isTrue = true;
				break;
		}

		return isTrue;
	}
	
	/**
	 * 需要自定义的字体大小
	 *
	 */
	private void setTextSize(){
		// A text show type of 1 selects the larger title and tab sizes; any other value selects
		// the smaller ones.
		if(DataCacheUtil.getTxtShowType(this) == 1){//大字体
			StringUtil.setTextSizeFromDimen(this.getResources(), titleName, R.dimen.font_very_big);
			StringUtil.setTextSizeFromDimen(this.getResources(), titleName2, R.dimen.font_very_big);
			StringUtil.setTextSizeFromDimen(this.getResources(), mMyCollectPostText, R.dimen.font_mid_big);
			StringUtil.setTextSizeFromDimen(this.getResources(), mMyPublishPostText, R.dimen.font_mid_big);
			StringUtil.setTextSizeFromDimen(this.getResources(), mMyCommentText, R.dimen.font_mid_big);
		}else{
			StringUtil.setTextSizeFromDimen(this.getResources(), titleName, R.dimen.font_very_big_small);
			StringUtil.setTextSizeFromDimen(this.getResources(), titleName2, R.dimen.font_very_big_small);
			StringUtil.setTextSizeFromDimen(this.getResources(), mMyCollectPostText, R.dimen.font_mid);
			StringUtil.setTextSizeFromDimen(this.getResources(), mMyPublishPostText, R.dimen.font_mid);
			StringUtil.setTextSizeFromDimen(this.getResources(), mMyCommentText, R.dimen.font_mid);
		}
	}

	/**
	 * 注册广播接收器
	 */
	private void registerMyReceiver() {
		// The null check registers the receiver at most once, and unregisterMyReceiver resets the
		// field so it can be registered again.
		if(null == networkChangeReceiver){
			networkChangeReceiver = new NetworkChangeReceiver(this);
	        IntentFilter intentFilter = new IntentFilter();
	        //添加网络变化
	        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        this.registerReceiver(networkChangeReceiver, intentFilter);
		}
	}
	
	/**
	 * 取消注册广播接收器
	 */
	private void unregisterMyReceiver() {
		if(null != networkChangeReceiver){
			this.unregisterReceiver(networkChangeReceiver);
			networkChangeReceiver = null;
		}
	}
	
	/**
	 * Rechecks the network on every connectivity broadcast through the owning activity.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		MyTopicActivity1 owner;
		
		public NetworkChangeReceiver(MyTopicActivity1 owner) {
			this.owner = owner;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			owner.showHideNetErrorStyle();
		}
	};

	
	@Override
	public void onDestroy() {
		// The receiver is removed before the activity is torn down, as every registerReceiver
		// needs a matching unregisterReceiver.
		unregisterMyReceiver();
		super.onDestroy();
	}
	
	/**
	 * 显示或隐藏网络错误提示
	 */
	@Override
	protected void showHideNetErrorStyle(){
		// Writes the result to the static BaseApplication field as well as updating this screen,
		// so other code that reads that field sees the latest state.
		BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
		if(null != networkErrorLayout){
			if(BaseApplication.isNetworkAvailable){
				// 隐藏网络错误布局
				networkErrorLayout.setVisibility(View.GONE);
			}else{
				// 显示网络错误布局
				networkErrorLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * 回调函数，处理数据分页加载结果
	 * 
	 * @param d 加载方向
	 * @param isDbSearch 是否本地查询
	 * @param list 加载的数据
	 * @param pageSize 每页条数
	 */
	@Override
	public void stopLoading(LoadDirection d, boolean isDbSearch, List<?> list, int pageSize) {
		// The list is chosen by currMyPostType at callback time: 2 selects the collect list, and
		// every other type, including comment type 3, selects the publish list.
		if (currMyPostType == 2) {
			if(null == xListView){
				return;
			}
			// 下拉刷新
			if(LoadDirection.NEW.equals(d)){
				xListView.stopRefresh();
			}else{
				// 上拉加载更多
				xListView.stopRefresh();
				xListView.stopLoadMore();
			}
			
			if(null != list){
				// A server page shorter than pageSize ends paging: with pageSize 20 and 7 items
				// returned, load more is turned off. A NEW load that returns items turns it back
				// on.
				if(LoadDirection.OLD.equals(d) && !isDbSearch && list.size() < pageSize){
					xListView.setPullLoadEnable(false);
				}else if(LoadDirection.NEW.equals(d) && list.size() > 0){
					xListView.setPullLoadEnable(true);
				}
			}
		} else{
			if(null == xListViewMyPublish){
				return;
			}
			// 下拉刷新
			if(LoadDirection.NEW.equals(d)){
				xListViewMyPublish.stopRefresh();
			}else{
				// 上拉加载更多
				xListViewMyPublish.stopRefresh();
				xListViewMyPublish.stopLoadMore();
			}
			
			if(null != list){
				if(LoadDirection.OLD.equals(d) && !isDbSearch && list.size() < pageSize){
					xListViewMyPublish.setPullLoadEnable(false);
				}else if(LoadDirection.NEW.equals(d) && list.size() > 0){
					xListViewMyPublish.setPullLoadEnable(true);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.logInfo(TAG, "onActivityResult " + requestCode + "  " + resultCode);
		switch (requestCode) {
			case 1:
				// 带回的收藏状态
				if (data != null) {
					// collectType defaults to -1 when the result carries no collect state.
					int collectType = data.getIntExtra("collectType", -1);
					if (currMyPostType == 2) {
						// On the collect tab a returned collectType of 0 removes that post from
						// the collect list at once.
						if (collectType == 0) {
							Long postId = data.getLongExtra("postId", 0l);
							List<Long> lst = new ArrayList<Long>();
							lst.add(postId);
							mCollectAdapter.removePosts(lst);
							mCollectAdapter.notifyDataSetChanged();
						}
					} else {
						Long postId = data.getLongExtra("postId", 0l);
						// Other tabs update the favourite state in the publish adapter, and only
						// when both a non-zero postId and a collect state were returned.
						if (postId != 0l && collectType != -1) {
							mPublishAdapter.updateFavoriteType(postId, collectType);
						}
					}
				}
				break;

			default:
				break;
		}
		
	}

	/**
	 * Index 0 highlights publish, 1 highlights comment and any other value highlights collect,
	 * matching the page order; the selected tab gets NavColorB and the rest TextColorA, with bold
	 * only when tintManager is set.
	 */
	final void setTagTextColor(int index){
		if(index == 0){
			mMyPublishPostText.setTextColor(DataCacheUtil.getNavColorB(this));
			mMyCommentText.setTextColor(DataCacheUtil.getTextColorA(this));
			mMyCollectPostText.setTextColor(DataCacheUtil.getTextColorA(this));
			if (tintManager != null) {
				mMyPublishPostText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				mMyCommentText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				mMyCollectPostText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
		}else if(index == 1){
			mMyPublishPostText.setTextColor(DataCacheUtil.getTextColorA(this));
			mMyCommentText.setTextColor(DataCacheUtil.getNavColorB(this));
			mMyCollectPostText.setTextColor(DataCacheUtil.getTextColorA(this));
			if (tintManager != null) {
				mMyPublishPostText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				mMyCommentText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				mMyCollectPostText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
		}else{
			mMyPublishPostText.setTextColor(DataCacheUtil.getTextColorA(this));
			mMyCommentText.setTextColor(DataCacheUtil.getTextColorA(this));
			mMyCollectPostText.setTextColor(DataCacheUtil.getNavColorB(this));
			if (tintManager != null) {
				mMyPublishPostText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				mMyCommentText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				mMyCollectPostText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
		}
	}
	
	/**
	 * Used for the publish and collect lists; the comment list is set up separately by
	 * myCommentHelp.initXListView. The last refresh time is read from the
	 * "_route_community_post_refresh_time" preference.
	 */
	public void initXlistview(XListView xListView){
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		xListView.setRefreshTime(PreferenceUtil.getRawString("_route_community_post_refresh_time"));
		xListView.initState();
	}

	private void initViewPager() {
		// The adapters and the helper are created only when their fields are null.
		if (mPublishAdapter == null) {
			mPublishAdapter = new TopicPostAdapter(baseApplication, this, this, asyncBigImageLoader, xListViewMyPublish);
		}
		if (mCollectAdapter == null) {
			mCollectAdapter = new CommunityTopicPostAdapter(this, this, baseApplication, asyncBigImageLoader, asyncSmallImageLoader, xListView, null, 0L, 1);
		}
		if(myCommentHelp == null){
			myCommentHelp = new CommunityPostMyCommentHelp(this, this, baseApplication, xListViewMyComment);
			myCommentHelp.initXListView();
		}
		xListViewMyPublish.setAdapter(mPublishAdapter);
		xListView.setAdapter(mCollectAdapter);
		// Page order is publish, comment, collect: page 0 shows publishPage, page 1 shows
		// commentPage and page 2 shows collectPage. The tab clicks, onPageSelected and
		// setTagTextColor all depend on this index mapping.
		viewContainter.add(publishPage);
		viewContainter.add(commentPage);
		viewContainter.add(collectPage);
		viewPager.setAdapter(new MyPagerAdapter());
	}
}
