/*
 * A screen for searching users by name, built on AbstactSearchUserActivity, which supplies the
 * list, the adapter field, the search call and the login checks. onCreate sets the layout, binds
 * views, attaches listeners and then builds the adapter. That order matters because the listeners
 * and init use fields bound in findViewById. Typing toggles the clear and search buttons, the
 * search button passes the trimmed text to searchFriendOnClick, and the clear button empties both
 * the input and the results. Text sizes and status-bar colours follow cached display settings.
 */
package com.bravavex.app.ui.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.friend.UserListAdapter;
import com.bravavex.app.ui.invitationfriend.InvitationFriendActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class SearchUserActivity extends AbstactSearchUserActivity implements View.OnClickListener{
	
	private static final String TAG="SearchUserActivity";
	
	private TextView titleTxt,titleTxt2,nodataTxt,toInviteFriendTxt;
	private RelativeLayout backLayout,backLayout2;
	private EditText nameTxt;
	private ImageView noDateImg;
	ImageView ivNoContentOne,ivNoContentTwo;
	RelativeLayout delNameLayout,searchBtnLayout;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById runs, or every lookup returns null.
		setContentView(R.layout.searchuser);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView)this.findViewById(R.id.titleTxt);
		backLayout = (RelativeLayout)this.findViewById(R.id.backLayout);
		titleTxt2 = (TextView)this.findViewById(R.id.titleTxt2);
		backLayout2 = (RelativeLayout)this.findViewById(R.id.backLayout2);
		
		ivNoContentOne = (ImageView)this.findViewById(R.id.ivNoContentOne);
		ivNoContentTwo = (ImageView)this.findViewById(R.id.ivNoContentTwo);
		nameTxt = (EditText)this.findViewById(R.id.nameTxt);
		delNameLayout =  (RelativeLayout)this.findViewById(R.id.delNameLayout);
		searchBtnLayout = (RelativeLayout)this.findViewById(R.id.searchBtnLayout);
		
		xListView = (XListView)this.findViewById(R.id.listView);
		//无内容提示布局
		noDateLayout = (RelativeLayout)this.findViewById(R.id.noDateLayout);
		nodataTxt = (TextView)this.findViewById(R.id.nodataTxt);
		noDateImg = (ImageView)this.findViewById(R.id.noDateImg);
		toInviteFriendTxt = (TextView)this.findViewById(R.id.toInviteFriendTxt);
		//原始状态栏
		View view = findViewById(R.id.savenu);
		//模拟状态栏
		View fakeStatusBar = findViewById(R.id.fakeStatusBar);
		// When tintManager exists, a coloured fake status bar view replaces the layout's original
		// one.
		if(tintManager!=null){
			//隐藏原始活动状态栏
			view.setVisibility(View.GONE);
			//显示模拟状态栏
			fakeStatusBar.setVisibility(View.VISIBLE);		
	        //设置模拟状态栏颜色
			fakeStatusBar.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
	    //设置文字大小
	    setTextSize();
	}

	@Override
	protected void init() {
		// userId stays unset when no user info is stored.
		if(baseApplication.getUserInfo()!=null){
			userId=baseApplication.getUserInfo().getUserId();
		}
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		xListView.setXListViewListener(this);
		// With both pull gestures off, the list has no refresh or load-more trigger of its own.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setLoadMoreMsg("");
		// The image loader is created just above so that it can be passed into UserListAdapter.
		userdAdapter = new UserListAdapter(this,this,baseApplication,asyncSmallImageLoader,xListView,null);
		xListView.setAdapter(userdAdapter);
	}

	@Override
	protected void setListener() {
		nameTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try{
					// Blank text, for example only spaces, shows the search icon and hides the
					// clear and search buttons; any other text does the reverse.
					if(StringUtils.isBlank(s.toString())){
						drawLineAutoTxtLeft(true);
						delNameLayout.setVisibility(View.GONE);
						searchBtnLayout.setVisibility(View.GONE);
					}else{
						drawLineAutoTxtLeft(false);
						delNameLayout.setVisibility(View.VISIBLE);
						searchBtnLayout.setVisibility(View.VISIBLE);
					}
				}catch(Exception e){
					LogUtil.logError(TAG,"",e);
				}
			}
		});
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		delNameLayout.setOnClickListener(this);
		searchBtnLayout.setOnClickListener(this);
		toInviteFriendTxt.setOnClickListener(this);
		
		nameTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The two placeholder images show only while the input is not focused.
				if(hasFocus){
					ivNoContentOne.setVisibility(View.GONE);
					ivNoContentTwo.setVisibility(View.GONE);
				}else{
					ivNoContentOne.setVisibility(View.VISIBLE);
					ivNoContentTwo.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * 返回
	 */
	private void back(){
		// Every back path reports RESULT_OK to the caller.
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	/**
	 * 清空搜索名称及结果
	 */
	private void delName(){
		nameTxt.setText("");
		nickName="";
		userdAdapter.clearData();
		userdAdapter.notifyDataSetInvalidated();
	}
	
	/**
	 * 设置输入框左侧图标
	 * @param inBoo true-显示图标，false-清除图标
	 */
	@SuppressWarnings("deprecation")
	final void drawLineAutoTxtLeft(boolean inBoo){
		if(inBoo){
			Drawable drawable = getResources().getDrawable(com.bravavex.app.R.drawable.user_main_up);
			// setCompoundDrawables draws nothing without bounds, so the icon's bounds are first
			// set to its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			nameTxt.setCompoundDrawables(drawable, null, null, null);
		}else{
			nameTxt.setCompoundDrawables(null, null, null, null);
		}
	}
	
	private void toInviteFriend(){
		// When isDefaultUser() holds, the login screen is started with request code 0 and the
		// invite screen is not opened.
		if(isDefaultUser()){
			startLoginForResult(0);
			return;
		}
		Intent intent = new Intent(SearchUserActivity.this,InvitationFriendActivity.class);
    	startActivity(intent);
	}
	
	private void setTextSize(){
		// Display type 1 picks the larger size set, for example text_size_20 rather than
		// text_size_19 for the input.
		if(DataCacheUtil.getTxtShowType(this)==1){
			//主标题
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt,R.dimen.text_size_star_voice);
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt2,R.dimen.text_size_star_voice);
			//搜索人
			StringUtils.setTextSizeFromDimen(getResources(),nameTxt,R.dimen.text_size_20);
			//没内容
			StringUtils.setTextSizeFromDimen(getResources(),nodataTxt,R.dimen.text_size_14);
			//去邀请好友
			StringUtils.setTextSizeFromDimen(getResources(),toInviteFriendTxt,R.dimen.text_size_16);

		}else{
			//主标题
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt,R.dimen.text_size_star_26);
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt2,R.dimen.text_size_star_26);
			//搜索人
			StringUtils.setTextSizeFromDimen(getResources(),nameTxt,R.dimen.text_size_19);
			//没内容
			StringUtils.setTextSizeFromDimen(getResources(),nodataTxt,R.dimen.text_size_13);
			//去邀请好友
			StringUtils.setTextSizeFromDimen(getResources(),toInviteFriendTxt,R.dimen.text_size_15);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearImageViewDrawable(noDateImg);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.backLayout:
				back();
				break;
			case R.id.backLayout2:
				back();
				break;
			case R.id.delNameLayout:
				delName();
				break;
			case R.id.searchBtnLayout:
				// Leading and trailing spaces are trimmed before the search; the button is only
				// visible for non-blank text.
				searchFriendOnClick(nameTxt.getText().toString().trim());
				break;
			case R.id.toInviteFriendTxt:
				toInviteFriend();
				break;
		}
	}

}
