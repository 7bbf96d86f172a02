/*
 * Shows four tabbed lists of release orders (waiting, dynamic, released, completed) in a
 * ViewPager, and each list is run by its own help object built over its own inflated page.
 * onCreate binds views, then builds the helpers and the adapter, then registers listeners, in that
 * order; it bails out to restartApp when no current city is set. Tab taps move the pager, and the
 * pager's page-selected callback calls setOneTagTextColor, which records oneCurrPage, recolours
 * the tabs and loads a list the first time it is shown. Tabs other than the first send a default
 * user to login and back to page 0. onRestart and onActivityResult read oneCurrPage so that they
 * refresh only the visible list.
 */
package com.bravavex.app.ui.release;

import android.content.Intent;
import android.graphics.Typeface;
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

import com.bravavex.app.R;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.release.help.ReleaseTaskCompleteHelp;
import com.bravavex.app.ui.release.help.ReleaseTaskDynamicHelp;
import com.bravavex.app.ui.release.help.ReleaseTaskReleaseHelp;
import com.bravavex.app.ui.release.help.ReleaseTaskWaitHelp;
import com.bravavex.app.ui.routeset.help.ReleaseOrderQDHelp;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;

/**
 * 发布订单动态主页面
 * 
 */
public class ReleaseDynamicActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = ReleaseDynamicActivity.class.getSimpleName();
	
	/**
	 * Request code passed to startLoginForResult whenever a default user hits a gated action: tabs
	 * 1 to 3 or the publish button.
	 */
	public static final int REQ_CODE_LOGIN_DYNAMIC = 27;				//发布动态登录
	
	private RelativeLayout backLayout,backLayout2,fabuLayout;
	private TextView titleTxt,titleTxt2,tvWait,tvDynamic,tvRelease,tvComplete,publishTxt;				
	/**
	 * Underline under the tab strip; setOneTagBg resizes it to one tab's width and slides it with
	 * the pager.
	 */
	private ImageView oneTagBg;											//tag背景

	private ViewPager oneViewPager;										//viewpager
	/**
	 * Pages in tab order, so a list index, a pager position and an oneCurrPage value all name the
	 * same tab; the adapter reads this list directly.
	 */
	ArrayList<View> oneContainter = new ArrayList<View>();				//viewpager容器
	/**
	 * 0 waiting, 1 dynamic, 2 released, 3 completed; only setOneTagTextColor changes it.
	 */
	private int oneCurrPage = 0;										//当前页
	
	private ReleaseTaskWaitHelp waitHelp;								//待抢单页面Help
	private ReleaseTaskDynamicHelp dynamicHelp;							//动态页面Help
	private ReleaseTaskReleaseHelp releaseHelp;							//已发布页面Help
	private ReleaseTaskCompleteHelp completeHelp;						//已完成页面Help
	
	private AsyncSmallImageLoader asyncSmallImageLoader;				//图片获取
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before setContentView, so in this case no views, helpers or pager are created.
		if(baseApplication.currentCity == null){
			restartApp();
			return;
		}
		setContentView(R.layout.activity_release_dynamic);
		baseApplication.finishExcessActivities(ReleaseDynamicActivity.class, 1);
		findViewById();
		init();
		setListener();
	}
	
	@Override
	protected void findViewById() {
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		backLayout2 = (RelativeLayout) findViewById(R.id.back_layout2);
		titleTxt2 = (TextView) findViewById(R.id.title_txt2);
		
		tvWait = (TextView) findViewById(R.id.tv_wait);
		tvDynamic = (TextView) findViewById(R.id.tv_dynamic);
		tvRelease = (TextView) findViewById(R.id.tv_release);
		tvComplete = (TextView) findViewById(R.id.tv_complete);
		fabuLayout = (RelativeLayout) findViewById(R.id.fabu_layout);
		publishTxt = (TextView) findViewById(R.id.publish_txt);

		oneTagBg = (ImageView) findViewById(R.id.image_one_tag_bg);
		oneViewPager = (ViewPager) findViewById(R.id.one_pager);
		
		View topBar = findViewById(R.id.top_bar);
		View oldTitleBar = findViewById(R.id.title_layout);
		View newTitleBar = findViewById(R.id.title_layout2);
		
		// A non-null tintManager selects the new title bar: it hides the old bar, tints the new
		// one, makes the indicator 2dp tall and bolds the first tab to match the initial page 0.
		if(tintManager != null){
			oldTitleBar.setVisibility(View.GONE);
			newTitleBar.setVisibility(View.VISIBLE);
			newTitleBar.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) oneTagBg.getLayoutParams();
			layoutParams.height = DensityUtil.dpToPx(this, 2.0F);
			oneTagBg.setLayoutParams(layoutParams);
			
			tvWait.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tvDynamic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tvRelease.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tvComplete.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
		
		// Applied under both title bar styles; the first tab starts in the highlight colour and
		// the rest in the plain colour, the same as position 0 in setOneTagTextColor.
		topBar.setBackgroundColor(DataCacheUtil.getNavColorA(this));
		oneTagBg.setBackgroundColor(DataCacheUtil.getIconColor(this));
		//导航标签
		tvWait.setTextColor(DataCacheUtil.getNavColorB(this));
		
		tvDynamic.setTextColor(DataCacheUtil.getTextColorA(this));
		tvRelease.setTextColor(DataCacheUtil.getTextColorA(this));
		tvComplete.setTextColor(DataCacheUtil.getTextColorA(this));
		
		setTextSize();
	}
	
	@Override
	protected void init() {
		// Built before initOneViewPager because every page helper is handed this loader.
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		SmileyParser.init(ReleaseDynamicActivity.this,baseApplication);
		initOneViewPager();
		// Runs before setListener registers the page listener, so this first selection only sets
		// item 0 and does not go through setOneTagTextColor.
		taskTagClick(0);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only the visible page with LoadDirection.NEW when the user returns; other pages
		// keep their data, and setOneTagTextColor loads them only when they are empty.
		if(oneCurrPage == 0){
			waitHelp.addItemToContainer(LoadDirection.NEW);
		}else if(oneCurrPage == 1){
			dynamicHelp.addItemToContainer(LoadDirection.NEW);
		}else if(oneCurrPage == 2){
			releaseHelp.addItemToContainer(LoadDirection.NEW);
		}else if(oneCurrPage == 3){
			completeHelp.addItemToContainer(LoadDirection.NEW);
		}
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		fabuLayout.setOnClickListener(this);
		tvWait.setOnClickListener(this);
		tvDynamic.setOnClickListener(this);
		tvRelease.setOnClickListener(this);
		tvComplete.setOnClickListener(this);
		
		// onPageScrolled moves the indicator continuously while dragging; onPageSelected switches
		// the highlighted tab and triggers loading.
		oneViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setOneTagTextColor(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				setOneTagBg(position, positionOffset);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * 初始化orderViewpager
	 */
	private void initOneViewPager(){
		
		// The same layout is inflated four times, so each page has its own list with id listview;
		// each findViewById below is scoped to its own page view.
		View waitView = LayoutInflater.from(this).inflate(R.layout.include_xlistview2, null);
		View dynamicView = LayoutInflater.from(this).inflate(R.layout.include_xlistview2, null);
		View releaseView = LayoutInflater.from(this).inflate(R.layout.include_xlistview2, null);
		View completeView = LayoutInflater.from(this).inflate(R.layout.include_xlistview2, null);
		
		XListView waitList = (XListView) waitView.findViewById(R.id.listview);
		XListView dynamicList = (XListView) dynamicView.findViewById(R.id.listview);
		XListView releaseList = (XListView) releaseView.findViewById(R.id.listview);
		XListView completeList = (XListView) completeView.findViewById(R.id.listview);
		
		waitHelp = new ReleaseTaskWaitHelp(this, this, baseApplication, asyncSmallImageLoader, waitList, waitView);
		dynamicHelp = new ReleaseTaskDynamicHelp(this, this, baseApplication, asyncSmallImageLoader, dynamicList, dynamicView);
		releaseHelp = new ReleaseTaskReleaseHelp(this, this, baseApplication, asyncSmallImageLoader, releaseList, releaseView);
		completeHelp = new ReleaseTaskCompleteHelp(this, this, baseApplication, asyncSmallImageLoader, completeList, completeView);
		
		oneContainter.add(waitView);
		oneContainter.add(dynamicView);
		oneContainter.add(releaseView);
		oneContainter.add(completeView);
		// Set after all four pages are added, because getCount reads the size of oneContainter.
		oneViewPager.setAdapter(new MyOnePagerAdapter());
	}
	
	final void setOneTagBg(int position, float positionOffset) {
		// One tab is a quarter of the screen width. On a 1080px screen Offset is 270; at position
		// 1 with positionOffset 0.5 the leftMargin is 1.5 * 270 = 405. Setting weight to 0 makes
		// the explicit width take effect.
		int Offset = getWindowManager().getDefaultDisplay().getWidth() / 4;
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) oneTagBg.getLayoutParams();
		ll.leftMargin = (int) ((position + positionOffset) * Offset);
		ll.width = Offset;
		ll.weight = 0;
		oneTagBg.setLayoutParams(ll);
	}
	
	final void setOneTagTextColor(int position) {
		// Swiping by a default user to any tab but the first pushes the pager back to page 0,
		// which selects page 0 again, and opens login.
		if(position != 0 && isDefaultUser()){
			oneViewPager.setCurrentItem(0);
			startLoginForResult(REQ_CODE_LOGIN_DYNAMIC);
			return;
		}
		if (position == 0){

			oneCurrPage = 0;
			tvWait.setTextColor(DataCacheUtil.getNavColorB(this));
			tvDynamic.setTextColor(DataCacheUtil.getTextColorA(this));
			tvRelease.setTextColor(DataCacheUtil.getTextColorA(this));
			tvComplete.setTextColor(DataCacheUtil.getTextColorA(this));
			
			if(tintManager != null){
				tvWait.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tvDynamic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tvRelease.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tvComplete.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
			
			// Loads only an empty list, so going back to a filled tab keeps its items and scroll;
			// later refreshes come from onRestart or onActivityResult.
			if(waitHelp.getOrderCount() == 0){
				waitHelp.addItemToContainer(LoadDirection.NEW);
			}
		} else if(position == 1){

			oneCurrPage = 1;
			tvWait.setTextColor(DataCacheUtil.getTextColorA(this));
			tvDynamic.setTextColor(DataCacheUtil.getNavColorB(this));
			tvRelease.setTextColor(DataCacheUtil.getTextColorA(this));
			tvComplete.setTextColor(DataCacheUtil.getTextColorA(this));
			
			if(tintManager != null){
				tvWait.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tvDynamic.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tvRelease.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tvComplete.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
			
			if(dynamicHelp.getOrderCount() == 0){
				dynamicHelp.addItemToContainer(LoadDirection.NEW);
			}
		} else if(position == 2){

			oneCurrPage = 2;
			tvWait.setTextColor(DataCacheUtil.getTextColorA(this));
			tvDynamic.setTextColor(DataCacheUtil.getTextColorA(this));
			tvRelease.setTextColor(DataCacheUtil.getNavColorB(this));
			tvComplete.setTextColor(DataCacheUtil.getTextColorA(this));
			
			if(tintManager != null){
				tvWait.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tvDynamic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tvRelease.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tvComplete.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
			
			if(releaseHelp.getOrderCount() == 0){
				releaseHelp.addItemToContainer(LoadDirection.NEW);
			}
		}else {
			
			// The else branch covers position 3 and any other value, but the adapter only ever
			// holds four pages.
			oneCurrPage = 3;
			tvWait.setTextColor(DataCacheUtil.getTextColorA(this));
			tvDynamic.setTextColor(DataCacheUtil.getTextColorA(this));
			tvRelease.setTextColor(DataCacheUtil.getTextColorA(this));
			tvComplete.setTextColor(DataCacheUtil.getNavColorB(this));
			
			if(tintManager != null){
				tvWait.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tvDynamic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tvRelease.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tvComplete.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
			
			if(completeHelp.getOrderCount() == 0){
				completeHelp.addItemToContainer(LoadDirection.NEW);
			}
		}
	}
	
	private void setTextSize(){
		// Type 1 selects the large (_l) dimensions; any other value uses the normal sizes.
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.main_title_text_size_l);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.main_title_text_size_l);
			StringUtils.setTextSizeFromDimen(getResources(), tvWait, R.dimen.second_tag_text_size_l);
			StringUtils.setTextSizeFromDimen(getResources(), tvDynamic, R.dimen.second_tag_text_size_l);
			StringUtils.setTextSizeFromDimen(getResources(), tvRelease, R.dimen.second_tag_text_size_l);
			StringUtils.setTextSizeFromDimen(getResources(), tvComplete, R.dimen.second_tag_text_size_l);
			StringUtils.setTextSizeFromDimen(getResources(), publishTxt, R.dimen.release_dynamic_publish_txt_l);
		}else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.main_title_text_size);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.main_title_text_size);
			StringUtils.setTextSizeFromDimen(getResources(), tvWait, R.dimen.second_tag_text_size);
			StringUtils.setTextSizeFromDimen(getResources(), tvDynamic, R.dimen.second_tag_text_size);
			StringUtils.setTextSizeFromDimen(getResources(), tvRelease, R.dimen.second_tag_text_size);
			StringUtils.setTextSizeFromDimen(getResources(), tvComplete, R.dimen.second_tag_text_size);
			StringUtils.setTextSizeFromDimen(getResources(), publishTxt, R.dimen.release_dynamic_publish_txt);
		}
	}
	
	private class MyOnePagerAdapter extends PagerAdapter {
		/**
		 * Pages live for the whole activity in oneContainter; destroy only detaches a view and
		 * instantiate re-attaches the same instance, so each list keeps its state.
		 */
		public void destroyItem(View v, int position, Object arg2) {
			((ViewPager) v).removeView(oneContainter.get(position));
		}

		public int getCount() {
			return oneContainter.size();
		}

		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(oneContainter.get(position));
			return oneContainter.get(position);
		}

		/**
		 * The page object returned by instantiateItem is the view itself, so comparing identity is
		 * enough.
		 */
		public boolean isViewFromObject(View v, Object arg1) {
			return v == arg1;
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_layout:
			backOnclick();
			break;
		case R.id.back_layout2:
			backOnclick();
			break;
		case R.id.tv_wait:
			taskTagClick(0);
			break;
		case R.id.tv_dynamic:
			taskTagClick(1);
			break;
		case R.id.tv_release:
			taskTagClick(2);
			break;
		case R.id.tv_complete:
			taskTagClick(3);
			break;
		case R.id.fabu_layout:
			fabuClick();
			break;
		default:
			break;
		}
	}
	
	private void taskTagClick(int page){
		// The same login gate as setOneTagTextColor, applied before the page changes, so a tap by
		// a default user never leaves page 0.
		if(page != 0 && isDefaultUser()){
			oneViewPager.setCurrentItem(0);
			startLoginForResult(REQ_CODE_LOGIN_DYNAMIC);
		}else {
			oneViewPager.setCurrentItem(page);
		}
	}
	
	private void backOnclick(){
		finish();
	}
	
	/**
	 * 发布订单
	 */
	private void fabuClick(){
		// Publishing needs a logged-in user, and the city code of userLocation must equal the code
		// of currentCity; a null on either side also ends in the toast.
		if(isDefaultUser()){
			startLoginForResult(REQ_CODE_LOGIN_DYNAMIC);
		}else{
			if(baseApplication.userLocation == null || baseApplication.currentCity == null || 
					!baseApplication.userLocation.getCurrCityCode().equals(baseApplication.currentCity.getCode())){//当前城市代码不同
				showCenterToast(getResources().getString(R.string.found_city_notjiaji));
				return;
			}
			Intent intent = new Intent(ReleaseDynamicActivity.this, ReleaseHelpActivity.class);
			// Request code 3 pairs with the requestCode 3 / resultCode 3 branch in
			// onActivityResult.
			intent.putExtra("fromType", 3);
			startActivityForResult(intent, 3);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// These three camera and prettify codes belong to the grab-order flow of the waiting page,
		// so only waitHelp receives them.
		if(requestCode == ReleaseOrderQDHelp.REQUEST_CODE_QIANGDAN_CAMERA || requestCode == ReleaseOrderQDHelp.REQUEST_CODE_QIANGDAN_CAMERA_PRETTIFY || requestCode == ReleaseOrderQDHelp.REQUEST_CODE_QIANGDAN_PRETTIFY){
			if(waitHelp != null){
				waitHelp.qiangDangOnActivityResult(requestCode,resultCode,data);
			}
		}else if(requestCode == 3 && resultCode == 3){
			//发布信息界面返回后跳转到已发布页面，并且该页面刷新
			if(oneCurrPage != 2 && releaseHelp.getOrderCount() != 0){
				oneViewPager.setCurrentItem(2);			//跳转到已发布页面，并刷新
				// Needed because onPageSelected loads only an empty list, and this branch runs
				// only when the released list already has items.
				releaseHelp.addItemToContainer(LoadDirection.NEW);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and finishes the activity; every other key returns false without
		// calling super.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backOnclick();
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Puts the given order at the top of the completed list; completeHelp exists only after init
	 * has run.
	 */
	public void addToComplete(ReleaseOrder order){
		completeHelp.addReleaseOrderToFirst(order);
	}
}
