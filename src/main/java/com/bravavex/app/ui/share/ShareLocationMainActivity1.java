/*
 * Shows a two-tab screen that pages between the user's own location shares and friends' shares,
 * with a sliding indicator under the tab labels and a button that shares the current location.
 * onCreate binds views, attaches listeners and then builds the pager, in that order, or restarts
 * the app when no current city is known. Each list is driven by its own helper object: the
 * own-share list is initialized at once, the friend list only the first time its page is selected.
 * Activity results are either the login step before sharing or are forwarded to both list helpers.
 */
package com.bravavex.app.ui.share;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.service.share.ShareLocationHelp;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;

public class ShareLocationMainActivity1 extends BaseActivity {

	private static final String TAG = "ShareLocationMainActivity1";
	
	/**
	 * Request code for the login screen opened when a default user tries to share;
	 * onActivityResult retries the share on RESULT_OK.
	 */
	private static final int REQ_CODE_LOGIN_SHARE = 10;

	/**
	 * Request code for the map opened from a list item; its result falls into the branch of
	 * onActivityResult that forwards to both list helpers.
	 */
	private static final int REQ_CODE_MAP = 100;
	
	private AsyncSmallImageLoader asyncSmallImageLoader;
	
	private LinearLayout backLayout;
	private LinearLayout backLayout2;
	
	private TextView titleTxt,titleTxt2;
	private LinearLayout myShareLayout;
	private TextView myShareTxt;
	private LinearLayout friendShareLayout;
	private TextView friendShareTxt;
	private TextView friendShareUnreadTxt;
	private RelativeLayout shareLayout;
	private TextView shareTxt;
	public LinearLayout rootView;
	private XListView xListViewMyShare;//我的分享
	private XListView xListViewFriendShare;//好友分享
	/**
	 * Index of the highlighted tab, written only by setTagTextColor: 0 for own shares, 1 for
	 * friend shares.
	 */
	private int currentPagerIndex;// 当前pager索引

	ViewPager viewPager;
	private ImageView tagBg;
	/**
	 * Last left margin in pixels that setTagBgStyle gave the indicator.
	 */
	private int width;//游标左边距
	
	private ShareLocationHelp shareLocationHelp;
	
	public static int SHOW_TYPE_MY=1;//我的分享
	public static int SHOW_TYPE_FRIEND=2;//好友分享
	/**
	 * Starting tab; findViewById overwrites it from the intent, and init forces it back to
	 * SHOW_TYPE_MY unless it is 1 or 2. Tab clicks also set it, and the share callback reads it.
	 */
	int showType=SHOW_TYPE_MY;//显示类型
	/**
	 * Cleared after the friend list is initialized on the first selection of page 1, so its
	 * initXListView runs once.
	 */
	boolean isFirstComeByFriendShare=true;
	private int showTypeByFrom;//进入时传入的类型
	
	/**
	 * 
	 * @return ShareLocationHelp
	 */
	private ShareLocationHelp getShareLocationHelp() {
		// Created on first use and reused for every later share.
		if (shareLocationHelp == null) {
			shareLocationHelp = new ShareLocationHelp(this,baseApplication);
		}
		return shareLocationHelp;
	}

	private AbstactShareLocationHelp shareLocHelpMy;// 我的分享列表处理
	
	AbstactShareLocationHelp shareLocHelpFriend;// 好友分享列表处理
	
	//viewPage的多屏布局界面
	ArrayList<View> viewContainter = new ArrayList<View>();
	
	/**
	 * <p>
	 * Description: 初始化
	 * 
	 * @return void
	 */
	@Override
	protected void init() {
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		
		// Same extra as in findViewById, but read here with SHOW_TYPE_MY as the default instead of
		// -1.
		showTypeByFrom=getIntent().getIntExtra("type", SHOW_TYPE_MY);

		// findViewById ran first and may have stored -1 or an unknown value; for example no extra
		// gives -1, which becomes SHOW_TYPE_MY, so initViewPager sees one of the two known types.
		if(showType!=SHOW_TYPE_MY&&showType!=SHOW_TYPE_FRIEND){
			showType=SHOW_TYPE_MY;
		}
		
		// Needs the views bound by findViewById, which onCreate calls before init.
		initUserNotReadCount();
		initViewPager();

	}

	/**
	 * 初始化 未读数量
	 * @return void
	 */
	private void initUserNotReadCount() {
		// The unread count is looked up by the code of SHARE_LOC_FRIEND and a missing entry counts
		// as 0. With 0 the badge is hidden; otherwise it shows the number, so 3 appears as "3".
		Integer notReadCountFriendShare = baseApplication.statusCodeMap.get(MessageCode.SHARE_LOC_FRIEND.getCode());//好友分享位置重新获取到的
		if(notReadCountFriendShare == null){
			notReadCountFriendShare = 0;
		}
		if(notReadCountFriendShare == 0){
			friendShareUnreadTxt.setVisibility(View.GONE);
		}else{
			friendShareUnreadTxt.setVisibility(View.VISIBLE);
			friendShareUnreadTxt.setText(""+notReadCountFriendShare);
		}
	}
	
	final void initList(){
	}
	
	//初始化viewPager
	private void initViewPager() {
		// Both pages inflate the same layout, so each holds its own XListView under the same id;
		// they go into viewContainter in tab order, index 0 own shares and 1 friend shares.
		View myview = LayoutInflater.from(this).inflate(R.layout.activity_share_location_main_item, null);
		View friendview = LayoutInflater.from(this).inflate(R.layout.activity_share_location_main_item,null);
		
		xListViewMyShare = (XListView)myview.findViewById(R.id.xListView);
		xListViewFriendShare = (XListView) friendview.findViewById(R.id.xListView);
		
		// Helpers are created only when absent, so a repeated call keeps the existing ones.
		if (null == shareLocHelpMy) {
			shareLocHelpMy = new ShareLocationMyHelp(this,this,baseApplication,asyncSmallImageLoader,xListViewMyShare);
		}
		if(null == shareLocHelpFriend){
			shareLocHelpFriend = new ShareLocationFriendHelp2(this,this,baseApplication,asyncSmallImageLoader,xListViewFriendShare);
		}
		
		// Only the own-share list is initialized here; the friend list waits for the first
		// onPageSelected with position 1.
		shareLocHelpMy.initXListView();
		viewContainter.add(myview);
		viewContainter.add(friendview);

		// setListener runs before init, so the page-change listener is already attached when the
		// starting page is selected below.
		viewPager.setAdapter(new MyPagerAdapter(this));
		
		if(showType==SHOW_TYPE_MY){
			viewPager.setCurrentItem(0);
			setTagTextColor(0);
		}else if(showType==SHOW_TYPE_FRIEND){
			viewPager.setCurrentItem(1);
			setTagTextColor(1);
			// Places the indicator one tab width to the right, under the friend tab.
			setTagBgStyle(1, 0);
		}
	}
	
	/**
	 * Serves the pages from the activity's viewContainter; the key object for each page is the
	 * View itself, which is why isViewFromObject compares by reference.
	 */
	class MyPagerAdapter extends PagerAdapter {
		
		ShareLocationMainActivity1 activity;
		
		MyPagerAdapter(ShareLocationMainActivity1 activity){
			this.activity=activity;
			
		}
		//调用父类的destroyItem
		@Override
		public void destroyItem(View container,int position,Object object){
			// Removes the page view from the pager only; it stays in viewContainter and
			// instantiateItem adds it again later.
			super.destroyItem(container, position, object);
			((ViewPager)container).removeView(activity.viewContainter.get(position));
		}

		@Override
		public int getCount() {
			// 2 once initViewPager has filled the list.
			return activity.viewContainter.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(activity.viewContainter.get(position));
			// Returning the view as the key lets isViewFromObject match it by identity.
			return activity.viewContainter.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * 设置选项卡游标
	 * @param position
	 * @param offset
	 * @return void
	 */
	final void setTagBgStyle(int position, float offset){
		// Each tab takes half the screen width, and the margin follows position plus the scroll
		// fraction: on a 1080-pixel screen a tab is 540 pixels, so position 0 with offset 0.5
		// gives a 270-pixel margin and position 1 with offset 0 gives 540.
		int tp_width = this.getWindowManager().getDefaultDisplay().getWidth() / 2;// 每个选项卡占一半宽度
		width = (int) (tp_width * (position + offset));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagBg.getLayoutParams();
		params.leftMargin = width;
		params.width = tp_width;
		// Weight 0 makes the LinearLayout use the fixed width instead of sharing space by weight.
		params.weight = 0;

		tagBg.setLayoutParams(params);
	}
	
	final void setTagTextColor(int index){
		// Index 0 highlights the own-share tab and any other index the friend tab. Bold type is
		// switched only when tintManager exists, the same case in which findViewById made the
		// first tab bold.
		if(index==0){//我的分享界面
			currentPagerIndex = 0;
			myShareTxt.setTextColor(DataCacheUtil.getNavColorB(this));
			friendShareTxt.setTextColor(DataCacheUtil.getTextColorA(this));
			if(tintManager!=null){
				myShareTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				friendShareTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
		}else{
			currentPagerIndex = 1;
			myShareTxt.setTextColor(DataCacheUtil.getTextColorA(this));
			friendShareTxt.setTextColor(DataCacheUtil.getNavColorB(this));
			if(tintManager!=null){
				myShareTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				friendShareTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
		}
	}
	
	/**
	 * <p>
	 * Description: 设置字体大小
	 * 
	 * @return void
	 */
	private void setTextSize() {
		// Type 1 selects the larger dimension set and any other value the normal set; levels lv3,
		// lv2 and lv1 go to the titles, the tab labels and the share button.
		int type = DataCacheUtil.getTxtShowType(ShareLocationMainActivity1.this);
		if (type == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_size_larger_lv3);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.txt_size_larger_lv3);
			StringUtils.setTextSizeFromDimen(getResources(), myShareTxt, R.dimen.txt_size_larger_lv2);
			StringUtils.setTextSizeFromDimen(getResources(), friendShareTxt, R.dimen.txt_size_larger_lv2);
			StringUtils.setTextSizeFromDimen(getResources(), shareTxt, R.dimen.txt_size_larger_lv1);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_size_normal_lv3);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.txt_size_normal_lv3);
			StringUtils.setTextSizeFromDimen(getResources(), myShareTxt, R.dimen.txt_size_normal_lv2);
			StringUtils.setTextSizeFromDimen(getResources(), friendShareTxt, R.dimen.txt_size_normal_lv2);
			StringUtils.setTextSizeFromDimen(getResources(), shareTxt, R.dimen.txt_size_normal_lv1);
		}
	}

	/**
	 * <p>Description:分享我的位置 </p>
	 * @return void
	 */
	final void shareMyLoc(){
		// A default user is sent to login first; onActivityResult calls shareMyLoc again on
		// RESULT_OK, and the share then goes ahead if the user is no longer default.
		if (isDefaultUser()) {
			startLoginForResult(REQ_CODE_LOGIN_SHARE);
		}else{
			ShareInfo shareInfo = new ShareInfo();
			// Shares through the lazily created helper with type 5 and a new ShareInfo. The
			// callback acts only on a result of 1 while showType is SHOW_TYPE_MY, and any
			// exception inside it is logged rather than thrown.
			getShareLocationHelp().share(5, shareInfo, new ResultListener<Integer>(){

				@Override
				public void onResult(int resultCode,int messageCode,Integer ret)
				{
					try{
						if(null!=ret&&ret==1&&showType==SHOW_TYPE_MY){//成功后并且是在我的分享界面
							ShareLocationMainActivity1.this.initList();
						}
					}catch(Exception e){
						LogUtil.logError(TAG, "", e);
					}
				}});
		}
	}
	
	/**
	 * <p>Description:好友分享清除未读数量 </p>
	 * @param messageCode 消息代码
	 * void
	 */
	public void clearNotReadCount(MessageCode messageCode){
		LogUtil.logErrorSimple(TAG,"############## clearNotReadCount 清除未读分享数量 ");
		// Only the friend-share code hides and empties the badge, but every code has its entry
		// removed from statusCodeMap; a null messageCode throws NullPointerException at getCode.
		if(MessageCode.SHARE_LOC_FRIEND.equals(messageCode)){
			friendShareUnreadTxt.setVisibility(View.GONE);
			friendShareUnreadTxt.setText("");
		}
		baseApplication.statusCodeMap.remove(messageCode.getCode());//清除未读数量
	}
	
	/**
	 * <p>
	 * Description: 实例化Xml的id
	 * 
	 * @return void
	 */
	@Override
	protected void findViewById() {
		// Read with -1 as the default; init replaces any value other than 1 or 2 with
		// SHOW_TYPE_MY.
		showType=getIntent().getIntExtra("type", -1);
		titleTxt = (TextView) findViewById(R.id.id_base_title_name_text);
		backLayout =  (LinearLayout) findViewById(R.id.layout_back);
		
		titleTxt2 = (TextView) findViewById(R.id.id_base_title_name_text2);
		backLayout2 =  (LinearLayout) findViewById(R.id.layout_back2);
		
		myShareLayout = (LinearLayout) findViewById(R.id.layout_my_share);
		myShareTxt = (TextView) findViewById(R.id.tab_my_share_txt);
		friendShareLayout = (LinearLayout) findViewById(R.id.layout_friend_share);
		friendShareTxt = (TextView) findViewById(R.id.tab_friend_share_txt);
		friendShareUnreadTxt = (TextView) findViewById(R.id.tab_friend_share_tag);
		shareLayout = (RelativeLayout) findViewById(R.id.layout_share);
		shareTxt = (TextView) findViewById(R.id.title_right_txt);
		
		viewPager = (ViewPager) findViewById(R.id.m_share_view_pager);
		tagBg = (ImageView) findViewById(R.id.share_tag_bg);
		rootView = (LinearLayout) findViewById(R.id.root_view);
		View barView = findViewById(R.id.statusbar);
		
		View titlelayout = findViewById(R.id.id_base_title);
		View titlelayout2 = findViewById(R.id.id_base_title2);
		
		// With tintManager present, the second title bar replaces the first and takes the
		// navigation color and icon, the indicator becomes 2 dp tall, and the own-share label
		// starts bold.
		if(tintManager!=null){
			titlelayout.setVisibility(View.GONE);
			titlelayout2.setVisibility(View.VISIBLE);
			titlelayout2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagBg.getLayoutParams();
			params.height = DensityUtil.dpToPx(this, 2.0F);
			tagBg.setLayoutParams(params);
			
			myShareTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			friendShareTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			
		}
		
		// These colors apply in both title modes and start with the own-share tab highlighted.
		barView.setBackgroundColor(DataCacheUtil.getNavColorA(this));
		tagBg.setBackgroundColor(DataCacheUtil.getIconColor(this));
		myShareTxt.setTextColor(DataCacheUtil.getNavColorB(this));
		friendShareTxt.setTextColor(DataCacheUtil.getTextColorA(this));
		setTextSize();
	}

	/**
	 * <p>
	 * Description: 回调
	 * 
	 * @param savedInstanceState
	 * @return void
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a current city no view is set up and the app restarts. Otherwise order matters:
		// setListener needs the views bound by findViewById, and init needs both.
		if (null == baseApplication.currentCity) {
			LogUtil.logErrorSimple(TAG, "################ 城市信息为空,重启APP");
			restartApp();
		} else {
			setContentView(R.layout.activity_share_location_main1);
			findViewById();
			setListener();
			init();
		}
	}

	/**
	 * 事件回调
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            数据
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A successful login retries the share; any other result code does nothing.
			if (requestCode == REQ_CODE_LOGIN_SHARE) {
				if (resultCode == RESULT_OK) {
					shareMyLoc();
				}
			} else {
				// Every other request code, REQ_CODE_MAP included, goes to both helpers, each
				// skipped while null; exceptions from either are logged.
				if (null != shareLocHelpMy) {
					shareLocHelpMy.onActivityResultBack(requestCode, resultCode, data);
				}
				if (null != shareLocHelpFriend) {
					shareLocHelpFriend.onActivityResultBack(requestCode, resultCode, data);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 点击列表Item后的操作
	 * @param shareLocation
	 * @return void
	 */
	public void listItemOnClick(ShareLocation shareLocation) {
		// 跳转到好友分享地图
		Intent intent = new Intent(this, FriendLocationMapActivity.class);
		// Passes the chosen share with shareType 2; the result returns through onActivityResult
		// under REQ_CODE_MAP.
		intent.putExtra("share", shareLocation);
		intent.putExtra("shareType", 2);
		startActivityForResult(intent, REQ_CODE_MAP);
	}

	/**
	 * <p>
	 * Description: 销毁
	 * 
	 * @return void
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Only the base-class behaviour runs in this and the next two lifecycle methods.
		super.onDestroy();
	}

	/**
	 * <p>
	 * Description: 暂停
	 * 
	 * @return void
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * <p>
	 * Description: 启动
	 * 
	 * @return void
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * <p>
	 * Description: 设置监听
	 * 
	 * @return void
	 */
	@Override
	protected void setListener() {
		// Both back controls finish the activity; which title bar is shown depends on tintManager
		// in findViewById.
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		backLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// Tab clicks set showType as well as the page, and highlight the tab at once.
		myShareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showType = SHOW_TYPE_MY;
				setTagTextColor(0);
				viewPager.setCurrentItem(0);
			}
		});
		friendShareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showType = SHOW_TYPE_FRIEND;
				setTagTextColor(1);
				viewPager.setCurrentItem(1);
			}
		});
		
		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				shareMyLoc();
			}
		});
		// Scroll callbacks move the indicator continuously with the swipe fraction; selection
		// updates the tab colors.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				setTagBgStyle(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				setTagTextColor(position);
				// The friend list is initialized the first time page 1 is selected, whether by tab
				// click or by swipe.
				if(position==1&&isFirstComeByFriendShare){//好友分享第一次进入
					shareLocHelpFriend.initXListView();
					isFirstComeByFriendShare=false;
				}
			}
		});
	}

}
