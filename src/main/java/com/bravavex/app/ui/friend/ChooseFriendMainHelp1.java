/*
 * Shows a full-screen translucent dialog with two swipeable pages: fans at page 0 and followed
 * users at page 1. Each page is filled by its own ChooseFriendAttentionHelp1. The constructor
 * binds views and listeners only once. Each call to show() opens the dialog, stores the result
 * listener and requested tab, and then rebuilds the pager through initList. The field showType is
 * shared state: show() and the tab clicks write it, and initList reads it to pick the starting
 * page. Tab headers, page swipes and the sliding indicator are kept in step by setTagTextColor and
 * setTagBg. Picking a user through chooseUserOnClick closes the dialog and passes that user to the
 * listener.
 */
package com.bravavex.app.ui.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;

public class ChooseFriendMainHelp1 {
	
	private static final String TAG = "ChooseFriendMainHelp";
	
	/**
	 * Only the fans and attention types are public for callers of show(). In initList any type
	 * other than FANS, including VIS, opens page 1.
	 */
	private static final int SHOW_TYPE_VIS = 1;						// 显示可见人
	public static final int SHOW_TYPE_ATTENTION = 2;				// 显示我关注的人
	public static final int SHOW_TYPE_FANS = 3;				// 显示关注我的人
	/**
	 * Defaults to VIS until show() or a tab click sets it, so page 1 is the starting page unless
	 * fans was requested.
	 */
	int showType = SHOW_TYPE_VIS;
	
	private Dialog dialog;
	private TextView titleTxt, titleTxt2;						//标题
	private LinearLayout mBackLayout, mBackLayout2;				//返回按钮
	private LinearLayout friendLayout, friendLayout2;			//添加好友按钮
	ViewPager viewPager;
	private ImageView tagBg;
	
	private LinearLayout mFollowLayout, mAttentionLayout;				// 关注我颜的和我关注的人
	private TextView mFollowText, mAttentionText;				// 关注我颜的和我关注的文本
	
	private BaseApplication baseApplication;
	private AsyncSmallImageLoader asyncSmallImageLoader;						//加载微缩图
	
	private XListView xListViewFenSi, xListViewMeAttention;										//粉丝和我关注的listView
	ChooseFriendAttentionHelp1 friendHelpFenSi, friendHelpMeAttention;				//关注和粉丝帮助类
	
	ArrayList<View> viewContainter = new ArrayList<View>();
	
	private ResultListener<UserMainInfoVO> backListener;
	
	Activity activity;
	
	/**
	 * Only the dialog, its views and the listeners are built here. The pages, lists and helpers do
	 * not exist until the first show().
	 */
	public ChooseFriendMainHelp1(Activity activity, BaseApplication baseApplication) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		
		findViewById();
		setListener();
	}
	
	/**
	 * 找到对应控件
	 */
	private void findViewById() {
		// The translucent no-title theme lets the layout fill the whole window instead of
		// appearing as a framed dialog.
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		if (DataCacheUtil.getTitleStyle(activity) > 1) {
			setTranslucentStatus(dialog);
		}
		
		dialog.setContentView(R.layout.layout_choose_userlist);
		titleTxt = (TextView)dialog.findViewById(R.id.choose_friend_title);
		titleTxt2 = (TextView)dialog.findViewById(R.id.choose_friend_title2);
		mBackLayout = (LinearLayout)dialog.findViewById(R.id.choose_friend_back_layout);
		mBackLayout2 = (LinearLayout)dialog.findViewById(R.id.choose_friend_back_layout2);
		friendLayout = (LinearLayout)dialog.findViewById(R.id.choose_friend_add_friend_layout);
		friendLayout2 = (LinearLayout)dialog.findViewById(R.id.choose_friend_add_friend_layout2);
		viewPager = (ViewPager)dialog.findViewById(R.id.follow_and_attention_pager);
		tagBg = (ImageView)dialog.findViewById(R.id.follow_tag_bg);
		
		mFollowLayout = (LinearLayout)dialog.findViewById(R.id.follow_title_layout);
		mFollowText = (TextView)dialog.findViewById(R.id.follow_title_text);
		mAttentionLayout = (LinearLayout)dialog.findViewById(R.id.attention_title_layout);
		mAttentionText = (TextView)dialog.findViewById(R.id.attention_title_text);
		View v1 = dialog.findViewById(R.id.empty_layout);
		View v2 = dialog.findViewById(R.id.title_bg_translucent);
		// With title style above 1 on KitKat or later, the spacer is hidden and the translucent
		// title bar is shown, tinted with the navigation colour. The second back and add buttons
		// get the matching icon background.
		if (DataCacheUtil.getTitleStyle(activity) > 1) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				v1.setVisibility(View.GONE);
				v2.setVisibility(View.VISIBLE);
				v2.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
				mBackLayout2.setBackgroundResource(DataCacheUtil.getIconResA(activity));
				friendLayout2.setBackgroundResource(DataCacheUtil.getIconResA(activity));
			}
		}
		
		setTextSize();
	}
	
	/**
	 * Runs on every show(). It inflates both pages on the first call and puts them in viewContainter,
	 * whose order gives the page index: fans first, then follows.
	 */
	private void initList() {
		// Both ternaries are evaluated before viewContainter is cleared below. On the first call
		// they inflate new pages; on later calls they reuse the views at index 0 and 1, so the
		// lists are not inflated again.
		View vfs = viewContainter.isEmpty() ? LayoutInflater.from(activity).inflate(R.layout.layout_follow_and_attention_list1, null) : viewContainter.get(0);
		View v = viewContainter.isEmpty() ? LayoutInflater.from(activity).inflate(R.layout.layout_follow_and_attention_list1, null) : viewContainter.get(1);

		xListViewFenSi = (XListView)vfs.findViewById(R.id.common_xlistview);
		xListViewMeAttention = (XListView)v.findViewById(R.id.common_xlistview);
		
		// The helpers are created once and kept across shows. Only initXListView is repeated, to
		// rebind them to their lists.
		if (friendHelpFenSi == null) {
			friendHelpFenSi = new ChooseFriendAttentionHelp1(activity, activity, baseApplication, this, 
					asyncSmallImageLoader, xListViewFenSi, SHOW_TYPE_FANS);
		}
		if (friendHelpMeAttention == null) {
			friendHelpMeAttention = new ChooseFriendAttentionHelp1(activity, activity, baseApplication, this, 
					asyncSmallImageLoader, xListViewMeAttention, SHOW_TYPE_ATTENTION);
		}
		
		friendHelpFenSi.initXListView();
		friendHelpMeAttention.initXListView();
		
		viewContainter.clear();
		viewContainter.add(vfs);
		viewContainter.add(v);
		
		// A new adapter is set on every show, while the page views themselves are reused.
		viewPager.setAdapter(new PagerAdapter() {
			
			// The view is removed from the pager but kept in viewContainter, so instantiateItem
			// can add the same view back later.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewContainter.get(position));
				
			}
			
			@Override
			public int getCount() {
				return viewContainter.size();
			}



            // The page view itself is returned as the key object, which is why isViewFromObject
            // can compare by identity.
            @Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewContainter.get(position));
				return viewContainter.get(position);
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		
		LogUtil.logDebug(TAG, "###########  showType=" + showType);
		// Example: show(3, l) opens page 0 and reloads fans; show(2, l), show(1, l) or any other
		// value opens page 1 and reloads follows.
		if (showType == SHOW_TYPE_FANS) {
			viewPager.setCurrentItem(0);
			setTagBg(0, 0f);
			friendHelpFenSi.resetAll();
		}else {
			viewPager.setCurrentItem(1);
			setTagBg(1, 0f);
			friendHelpMeAttention.resetAll();
		}
	}
	
	/**
	 * 绑定控件监听
	 */
	private void setListener() {
		mBackLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				backOnClick();
			}
		});
		mBackLayout2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				backOnClick();
			}
		});
		// The follow header leads to the fans page at index 0 and records FANS, so the next show()
		// without a new type would still start there.
		mFollowLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showType = SHOW_TYPE_FANS;
				viewPager.setCurrentItem(0);
				setTagTextColor(0);
				setTagBg(0, 0f);
			}
		});
		mAttentionLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showType = SHOW_TYPE_ATTENTION;
				viewPager.setCurrentItem(1);
				setTagTextColor(1);
				setTagBg(1, 0f);
			}
		});
		friendLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SearchUserActivity.class);
				activity.startActivity(intent);
				
				
			}
		});
		friendLayout2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SearchUserActivity.class);
				activity.startActivity(intent);
				
				
			}
		});
		
		// This listener is set in the constructor, before initList creates the helpers, which is
		// why onPageSelected checks them for null.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Every selection, whether by swipe or tab click, clears the chosen page's list
				// and loads it again from the start.
				setTagTextColor(position);
				
				LogUtil.logDebug(TAG, "##########   onPageSelected");
				if (position == 0) {
					if (friendHelpFenSi != null) {
						LogUtil.logDebug(TAG, "##########   我刷新了粉丝页面");
						friendHelpFenSi.resetAll();
					}
				}else if (position == 1) {
					if (friendHelpMeAttention != null) {
						LogUtil.logDebug(TAG, "##########   我刷新了我关注的页面");
						friendHelpMeAttention.resetAll();
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The live scroll offset moves the indicator continuously while the user drags
				// between pages.
				setTagBg(position, positionOffset);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	final void backOnClick() {
		dialog.dismiss();
	}
	
	/**
	 * The indicator takes half the display width and sits at leftMargin = width * (pos + offset).
	 * Example on a 1080 px wide screen: width is 540; pos 0 with offset 0.5 gives 270; pos 1 with
	 * offset 0 gives 540. Weight is set to 0 so the fixed width is used instead of a share of the
	 * row.
	 */
	final void setTagBg(int pos, float positionOffset) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth() / 2;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tagBg.getLayoutParams();
		lp.leftMargin = (int) (width*(pos+positionOffset));
		lp.width = width;
		lp.weight = 0f;
		tagBg.setLayoutParams(lp);
	}
	
	/**
	 * 设置文本大小
	 */
	private void setTextSize() {
		// Type 1 selects big titles and normal tab text. Any other value selects middle titles and
		// small tab text.
		int type = DataCacheUtil.getTxtShowType(activity);
		
		if(type == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleTxt,	R.dimen.page_title_text_size_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleTxt2, R.dimen.page_title_text_size_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), mFollowText, R.dimen.log_txt_size_normal);
			StringUtils.setTextSizeFromDimen(activity.getResources(), mAttentionText, R.dimen.log_txt_size_normal);
		}else {
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleTxt,	R.dimen.page_title_text_size_middle);
			StringUtils.setTextSizeFromDimen(activity.getResources(), titleTxt2, R.dimen.page_title_text_size_middle);
			StringUtils.setTextSizeFromDimen(activity.getResources(), mFollowText, R.dimen.log_txt_size_small);
			StringUtils.setTextSizeFromDimen(activity.getResources(), mAttentionText, R.dimen.log_txt_size_small);
		}
	}
	
    private void setTranslucentStatus(Dialog dialog) {  //设置全透明
        // The translucent status flag exists only from KitKat on, so older devices keep the normal
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	dialog.getWindow().addFlags(WindowManager.LayoutParams.
    				FLAG_TRANSLUCENT_STATUS);
		}
    }
	
	/**
	 * 当选择了某个用户后
	 * @param userVO 选择的用户
	 */
	public void chooseUserOnClick(UserMainInfoVO userVO) {
		// A null user is ignored and the dialog stays open. The dialog is dismissed before the
		// callback, and the result codes passed are always 0 and 0.
		if (userVO != null) {
			LogUtil.logInfo(TAG, "选择了用户： " + userVO.getNickName());
			dialog.dismiss();
			if (backListener != null) {
				backListener.onResult(0, 0, userVO);
			}
		}
	}
	
	/**
	 * 设置标签文本颜色
	 */
	protected void setTagTextColor(int pos) {
		// Position 0 makes the fans header blue and the other grey. Any other position reverses
		// the two colours.
		if (pos == 0) {
			mFollowText.setTextColor(ContextCompat.getColor(activity, R.color.blue_04bafe));
			mAttentionText.setTextColor(ContextCompat.getColor(activity, R.color.black_333));
		}else {
			mFollowText.setTextColor(ContextCompat.getColor(activity, R.color.black_333));
			mAttentionText.setTextColor(ContextCompat.getColor(activity, R.color.blue_04bafe));
		}
	}
	
	public void show(int showType, ResultListener<UserMainInfoVO> backListener) {
		// The dialog is shown first, then the listener is stored, replacing any earlier one, and
		// the type is recorded before initList builds the pages. Type values other than 2 or 3
		// fall back to VIS.
		dialog.show();
		this.backListener = backListener;
		if(showType == ChooseFriendMainHelp1.SHOW_TYPE_FANS){
			this.showType = SHOW_TYPE_FANS;
		}else if(showType == ChooseFriendMainHelp1.SHOW_TYPE_ATTENTION){
			this.showType = SHOW_TYPE_ATTENTION;
		}else if(showType == ChooseFriendMainHelp1.SHOW_TYPE_VIS){
			this.showType = SHOW_TYPE_VIS;
		}else {
			this.showType = SHOW_TYPE_VIS;
		}
		initList();
	}
	
}
