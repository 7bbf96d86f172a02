/*
 * Shows the level ranking and the coin ranking as two pages of a ViewPager, under a two-tab header
 * whose underline follows the swipe. onCreate binds views first, then registers listeners, then
 * builds the pager, because the listeners and the adapter both use the bound fields. Each page is
 * inflated from the same list layout and handed to a helper that owns its XListView and its
 * loading. The level list loads as soon as the pager is built, while the coin list loads when its
 * page is first selected. setTagTextColor keeps the tab styling matched to the current page for
 * both taps and swipes.
 */
package com.bravavex.app.ui.stat;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;

/**
 * 
 * @ClassName: UserRankingActivity
 * @Description: 用户排行榜（等级排行、金币排行）
 * 
 */
public class UserRankingActivity extends BaseActivity {
	private LinearLayout backLayout;
	private LinearLayout backLayout2;
    private TextView titleTxt;
    private TextView titleTxt2;
    
	
    private TextView coinTxt;
    private TextView levelTxt;
    ViewPager viewPager;
    ImageView tagBGLine;
    private XListView levelXListView;
    private XListView coinXListView;
    
    
    private AsyncSmallImageLoader asyncSmallImageLoader;//图片异步加载
    
    /***视图集合*/
    ArrayList<View> viewContainter = new ArrayList<View>();
	
	/**
	 * Created once in initViewPager; the pager listener calls coinHelp, so the pager must be built
	 * before any page change.
	 */
	private UserRankingLevelHelp levelHelp;
	UserRankingCoinHelp coinHelp;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_ranking);
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Page 0 highlights the level tab with nav color B and dims the coin tab with text color A;
	 * any other index is treated as the coin page. Bold and normal typefaces are swapped only when
	 * tintManager is non-null, the same condition under which findViewById sets the initial
	 * typefaces.
	 */
	final void setTagTextColor(int currPage){
    	if(currPage == 0){
    		levelTxt.setTextColor(DataCacheUtil.getNavColorB(this));
    		coinTxt.setTextColor(DataCacheUtil.getTextColorA(this));
    		if(tintManager != null){
    			levelTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    			coinTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    		}
    	}else{
    		levelTxt.setTextColor(DataCacheUtil.getTextColorA(this));
    		coinTxt.setTextColor(DataCacheUtil.getNavColorB(this));
    		if(tintManager != null){
    			levelTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    			coinTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    		}
    	}
    }
	
	/**设置文字大小*/
	private void setTextSize(){
		//判断文字大小状态
    	int txtSize=DataCacheUtil.getTxtShowType(this);
    	// A text size setting of 1 selects the larger dimens; any other value falls back to the
    	// default sizes.
    	if(txtSize==1){
    		StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_content_max_size);
    		StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.txt_content_max_size);
    		StringUtils.setTextSizeFromDimen(getResources(), levelTxt, R.dimen.txt_nav_bigger_size);
    		StringUtils.setTextSizeFromDimen(getResources(), coinTxt, R.dimen.txt_nav_bigger_size);
    	}else{
    		StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_content_big_size);
    		StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.txt_content_big_size);
    		StringUtils.setTextSizeFromDimen(getResources(), levelTxt, R.dimen.txt_nav_default_size);
    		StringUtils.setTextSizeFromDimen(getResources(), coinTxt, R.dimen.txt_nav_default_size);
    	}
	}
	
	/**设置viewPager滑动监听*/
	private void setViewPagerListener(){
		//viewPager滑动事件
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			//标签位移
			private int width;
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int pageIdx, float positionOffset, int positionOffsetPix) {
				//获取手机屏幕宽度
				int screenW = getWindowManager().getDefaultDisplay().getWidth();
				// The underline is half the screen wide and slides by half a screen per page. For
				// example, with screenW 1080 and page 0 at offset 0.5, width is 540 * 0.5 = 270
				// px, and at page 1 with offset 0 it is 540 px. screenW/2 is integer division and
				// happens before the multiply.
				width = (int) (screenW/2 * (pageIdx + positionOffset));
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagBGLine.getLayoutParams();
				layoutParams.leftMargin = width;//位移距离
				layoutParams.width = screenW/2;//设置组件宽度 （屏幕的一半）
				// Setting the weight to zero makes the explicit half-screen width apply instead of
				// a weighted share of the row.
				layoutParams.weight = 0f;
				tagBGLine.setLayoutParams(layoutParams);
			}
			
			@Override
			public void onPageSelected(int currPage) {
				setTagTextColor(currPage);
				// Only the coin page loads when it is selected; reloadData does nothing once coin
				// data has been kept, so swiping back and forth does not refetch.
				if(currPage==1){
					coinHelp.reloadData();
				}
			}
		});
	}
	
	@Override
	protected void findViewById() {
		this.titleTxt = (TextView) findViewById(R.id.txt_title);
		this.backLayout = (LinearLayout) findViewById(R.id.layout_back);
		this.titleTxt2 = (TextView) findViewById(R.id.txt_title2_right);
		this.backLayout2 = (LinearLayout) findViewById(R.id.layout_back2_left);
		
		this.levelTxt=(TextView) findViewById(R.id.level_ranking_txt);
		this.coinTxt=(TextView) findViewById(R.id.coin_ranking_txt);
		this.tagBGLine=(ImageView) findViewById(R.id.tag_bg_line);
		
		this.viewPager=(ViewPager) findViewById(R.id.viewpager);
		
		View topView = findViewById(R.id.top_view);
		View maskView = findViewById(R.id.mask_view);
		View boundaryLineView = findViewById(R.id.boundary_line);
		// When tintManager exists, the mask is hidden, a boundary line in nav color A is shown,
		// and the underline is fixed at 2 dp high.
		if(tintManager != null){
			maskView.setVisibility(View.GONE);
			boundaryLineView.setVisibility(View.VISIBLE);
			boundaryLineView.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			
			//顶部标签底部线的高度
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) tagBGLine.getLayoutParams();
			params.height=DensityUtil.dp2px(this, 2.0f);
			tagBGLine.setLayoutParams(params);
			
			levelTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			coinTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			
		}
		//设置背景
		topView.setBackgroundColor(DataCacheUtil.getNavColorA(this));
		
		//设置底部线的背景
		tagBGLine.setBackgroundColor(DataCacheUtil.getIconColor(this));
		//设置选中颜色和未选中颜色
		levelTxt.setTextColor(DataCacheUtil.getNavColorB(this));
		// The initial colors assume page 0 is selected, which matches the pager's default first
		// item.
		coinTxt.setTextColor(DataCacheUtil.getTextColorA(this));
		
		// Runs last because it needs titleTxt, titleTxt2, levelTxt and coinTxt to be bound
		// already.
		setTextSize();
	}
	
	@Override
	protected void init() {
		initViewPager();
	}
	
	/**初始化viewPager*/
	public void initViewPager() {
		// One image loader is shared by both helpers and their adapters.
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		//两个布局
        final View levelView=LayoutInflater.from(this).inflate(R.layout.pull_list_view_layout, null);
        final View coinView=LayoutInflater.from(this).inflate(R.layout.pull_list_view_layout, null);
		//实例化对象
        levelXListView = (XListView) levelView.findViewById(R.id.xlistview);
        coinXListView = (XListView) coinView.findViewById(R.id.xlistview);
      
        // The null checks stop a helper from being created again, and its list from being set up
        // again, if this method runs a second time.
        if(levelHelp == null) {
        	levelHelp = new UserRankingLevelHelp(this, this, baseApplication, asyncSmallImageLoader, levelXListView);
        	levelHelp.initXListView();
        }
        if(coinHelp == null) {
        	coinHelp = new UserRankingCoinHelp(this, this, baseApplication, asyncSmallImageLoader, coinXListView);
        	coinHelp.initXListView();
        }
        
        // Only the level list is fetched up front; the coin list waits for onPageSelected(1).
        levelHelp.reloadData();
        // The order of insertion sets the page indexes, with level at 0 and coin at 1, which
        // setTagTextColor, onPageSelected and the tab clicks rely on.
        viewContainter.add(levelView);
        viewContainter.add(coinView);

        
        viewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public int getCount() {
				return viewContainter.size();
			}
			
			@Override
			public boolean isViewFromObject(View view, Object obj) {
				// instantiateItem returns the page view itself as the key object, so a plain
				// identity check is enough here.
				return view==obj;
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewContainter.get(position));
				return viewContainter.get(position);
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				super.destroyItem(container, position, object);
				((ViewPager) container).removeView(viewContainter.get(position));
			}
		});
	}

	@Override
	protected void setListener() {
		setViewPagerListener();
		// Tab taps restyle the tabs at once and then move the pager; the move also fires
		// onPageSelected, which applies the same styling again.
		levelTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTagTextColor(0);
				viewPager.setCurrentItem(0);
			}
		});
		coinTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTagTextColor(1);
				viewPager.setCurrentItem(1);
			}
		});
		// Both back areas close the screen; which one the user sees depends on the layout.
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
	
}
