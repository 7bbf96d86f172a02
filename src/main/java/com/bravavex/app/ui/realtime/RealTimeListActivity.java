/*
 * Shows real-time entries in a swipeable pager: with fromType 1 and a route there are two pages, a
 * route-filtered list and a city-wide list, otherwise one city-wide page with the tab bar hidden.
 * onCreate must run findViewById, init and setListener in that order, because init builds the
 * pages into views that findViewById looked up and setListener attaches to them. Each page gets
 * its own RealTimeRoomListHelp, which starts loading as soon as it is built. Tab taps switch
 * pages, scrolling slides the tagBg indicator, and selecting a page recolours the two tab labels.
 */
package com.bravavex.app.ui.realtime;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.realtime.help.RealTimeRoomListHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;

public class RealTimeListActivity extends BaseActivity implements OnClickListener {

	private final String TAG = "RealTimeListActivity";
	
	private ViewPager		viewPager;

	private RelativeLayout routeLayout,allLayout,backLayout,backLayout2,tagLayout;
	private TextView	routeTxt,allTxt;
	ImageView tagBg;
	
	/**
	 * Pages are built once here and kept for the activity's life; the adapter hands out these same
	 * views by index.
	 */
	final ArrayList<View> viewContain	= new ArrayList<View>();	// tab页面列表

	private int fromType;
	private RouteDetail route;
	private RealTimeRoomListHelp routeHelp,allHelp;
	private XListView routeXListView,allXListView;
	
	/**
	 * Needs tagLayout and viewPager to be set already, so it must run after findViewById. The
	 * route helper gets the route and so queries by route, while the all helper gets null and
	 * queries by city.
	 */
	private void initViewPager() {
		if(fromType == 1){
			View routePage		= LayoutInflater.from(this).inflate(R.layout.realtime_list, null);
			View allPage		= LayoutInflater.from(this).inflate(R.layout.realtime_list, null);
			routeXListView = (XListView)routePage.findViewById(R.id.list);
			allXListView = (XListView)allPage.findViewById(R.id.list);
			
			routeHelp = new RealTimeRoomListHelp(this, baseApplication, routeXListView, route);
			allHelp = new RealTimeRoomListHelp(this, baseApplication, allXListView, null);
			viewContain.add(routePage);
			viewContain.add(allPage);
		}else{
			View view		= LayoutInflater.from(this).inflate(R.layout.realtime_list, null);
			allXListView = (XListView)view.findViewById(R.id.list);
			
			allHelp = new RealTimeRoomListHelp(this, baseApplication, allXListView, null);
			viewContain.add(view);
			// A single page needs no tabs, so the tab bar and its indicator are hidden.
			tagLayout.setVisibility(View.GONE);
		}
		
		viewPager.setAdapter(new MyPagerAdapter());
		
		setViewPagerListener();
	}
	
	/**
	 * 设置选中风格
	 * 
	 * @param position
	 */
	final void setSelectStyle(int position) {
		// Position 0 gives the route tab the highlight colour and position 1 gives it to the all
		// tab. Any other position leaves the colours unchanged.
		if (position == 0) {
			routeTxt.setTextColor(DataCacheUtil.getNavColorB(this));
			allTxt.setTextColor(DataCacheUtil.getTextColorA(this));
		} else if (position == 1) {
			routeTxt.setTextColor(DataCacheUtil.getTextColorA(this));
			allTxt.setTextColor(DataCacheUtil.getNavColorB(this));
		} 
	}
	
	/**
	 * viewPager 监听
	 */
	private void setViewPagerListener() {
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			private int width;

			@Override
			public void onPageScrollStateChanged(int s) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// Each tab is half the display width. The indicator's left margin follows the
				// fractional page position: on a 1080 px display, position 0 with offset 0.5 gives
				// rbgTab 540 and margin 270. Weight 0 makes the explicit width take effect.
				int rbgTab = getWindowManager().getDefaultDisplay().getWidth() / 2;
				width = (int) (rbgTab * (offset + position));
				LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) tagBg.getLayoutParams();
				l.leftMargin = width;
				l.width = rbgTab;
				l.weight = 0;
				tagBg.setLayoutParams(l);
			}

			@Override
			public void onPageSelected(int position) {
				setSelectStyle(position);
			}
		});

	}
	
	/**
	 * 加载布局文件
	 */
	@Override
	protected void findViewById() {
		tagLayout = (RelativeLayout) findViewById(R.id.tag_layout);
		routeLayout = (RelativeLayout) findViewById(R.id.route_layout);
		routeTxt = (TextView) findViewById(R.id.route_txt);
		allLayout = (RelativeLayout) findViewById(R.id.all_layout);
		allTxt = (TextView) findViewById(R.id.all_txt);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tagBg = (ImageView) findViewById(R.id.tag_bg);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout2 = (RelativeLayout) findViewById(R.id.title_back_layout);
		
		
		View statisTitleBar = findViewById(R.id.statis_title_bar);
		View statisTitleBar2 = findViewById(R.id.statis_title_bar2);
		// When tintManager exists, the second title bar is shown with the cached nav colour and
		// icon instead of the first.
		if(tintManager != null){
			statisTitleBar.setVisibility(View.GONE);
			statisTitleBar2.setVisibility(View.VISIBLE);
			statisTitleBar2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
	}

	@Override
	protected void init() {
		// fromType defaults to 0, so a missing extra gives the single city-wide page.
		fromType = getIntent().getIntExtra("fromType", 0);
		route = (RouteDetail) getIntent().getSerializableExtra("routeDetail");
		
		// Route mode without a route cannot build its first page, so the activity closes instead.
		if(fromType != 1 || route != null){
			initViewPager();
		}else{
			LogUtil.logErrorSimple(TAG, "没有线路数据");
			finish();
		}
		
	}

	@Override
	public void onClick(View view) {
		// Both back areas close the activity, and the two tabs jump to page 0 or page 1.
		switch (view.getId()) {
			case R.id.back_layout:
				finish();
				break;
				
			case R.id.route_layout:
				viewPager.setCurrentItem(0);
				break;
				
			case R.id.all_layout:
				viewPager.setCurrentItem(1);
				break;
				
			case R.id.title_back_layout:
				finish();
				break;
				
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.realtime_list_activity);
		// Without a current city code, nothing is looked up or built and the activity finishes
		// right away.
		if(baseApplication.currentCity == null || baseApplication.currentCity.getCode() == null){
			LogUtil.logErrorSimple(TAG, "####  城市编码为空");
			finish();
		}else{

			/**初始化控件*/
			findViewById();
			
			/**初始化变量*/
			init();

			/**设置监听器*/
			setListener();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Helpers may be null when init finished early or only the all page exists. onDestroy sets
		// a flag so that late task results are dropped.
		if(routeHelp != null){
			routeHelp.onDestroy();
		}
		if(allHelp != null){
			allHelp.onDestroy();
		}
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		routeLayout.setOnClickListener(this);
		allLayout.setOnClickListener(this);
	}
	
	/**
	 * 定义viewPager适配器
	 */
	class MyPagerAdapter extends PagerAdapter {
		
		/**
		 * Pages are never recreated: instantiateItem re-adds the stored view and returns it as its
		 * own key, which is why isViewFromObject compares by identity.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewContain.get(position));
		}
		
		@Override
		public int getCount() {
			return viewContain.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewContain.get(position));
			return viewContain.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
		
	}
}
