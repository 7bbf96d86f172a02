/*
 * Lets the user fill in and pay for a red packet, then hands the outcome back to the calling
 * screen. There are two kinds: a coin packet sent into a chat target, or a cash shop packet.
 * onCreate first finds views, and findViewById puts exactly one pager page into viewContain,
 * chosen by the fromType extra. init then reads the intent extras, and setListener wires the
 * inputs. A pay button checks the form into fields and opens a six-digit password dialog. Typing
 * the sixth character posts to mHandler, which calls sendRedPack; that starts MyTask or ShopTask
 * by currPager, and each task sends on a background executor, re-queries by a generated uuid when
 * the outcome is unclear, and reports on the main thread unless isDestroy is set.
 */
package com.bravavex.app.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.redpacket.RedPacketApi;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.invitationfriend.InvitationFriendActivity;
import com.bravavex.app.ui.mypay.MyPayPasswordSetActivity;
import com.bravavex.app.ui.mypay.MyPayPayActivity;
import com.bravavex.app.ui.naming.NamingContentShowActivity;
import com.bravavex.app.ui.routeset.help.RouteHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 红包页面
 */
public class RedPackageActivity extends BaseActivity implements OnClickListener {

/**
 * Log tag for this activity; the static nested tasks reach it through their activity reference.
 */
private final String TAG = "RedPackageActivity";
	
	/**
	 * Built on the first openPasswordPage and reused afterwards; both tasks null-check it before
	 * clearing its input and dismissing it.
	 */
	Dialog InputPasswordDialog; //输入交易密码框
	/**
	 * Coin total on the user page, rewritten by showCommonTotal or showLuckTotal whenever the
	 * amount or count field changes.
	 */
	TextView mCoinTv;
	/**
	 * Holds whole coins: payOnClick parses it with Integer.valueOf, so decimal text throws there
	 * and is only logged by its catch.
	 */
	EditText mMoneyEt;
	/**
	 * Packet count on the user page; its window token is also what hideSoftInput passes to close
	 * the keyboard.
	 */
	EditText mCountEt;
	/** 标识边框高亮*/
	private RelativeLayout tagLayout;
	/** 跟团边框图片*/
	ImageView tagBg;
	/**
	 * Tapping it moves the pager to page 0.
	 */
	private RelativeLayout userLayout;
	private TextView userTxt;
	/**
	 * Tapping it moves the pager to page 1.
	 */
	private RelativeLayout shopLayout;
	private TextView shopTxt;
	/** 页面内容控件*/
	private ViewPager viewPager;
	/** 返回*/
	private LinearLayout mBackLayout;
	/**
	 * Second back button; findViewById gives it a themed background only when tintManager is set,
	 * and onClick treats it exactly like mBackLayout.
	 */
	private LinearLayout mBackLayout2;
	/** 红包类型*/
	private TextView mRedTypeTv;
	private TextView mRedTypeIcon;
	/**
	 * Filled by init with the cached coin balance when the screen opens.
	 */
	private TextView mMyAllCoin;
	private TextView mCurrType;
	/**
	 * Tapping it toggles redType between 1 and 2 through changeTypeClick.
	 */
	private TextView mChangeType;
	/** 红包支付*/
	private RelativeLayout mPayLayout;
	/**
	 * Pay button on the shop page; onClick routes it to shopPayOnClick.
	 */
	private RelativeLayout mShopPayLayout;
	/**
	 * Tapping this row or the count row below focuses the matching input through edtiTextOnClick
	 * with type 1 or 2.
	 */
	private RelativeLayout mMoneyLayout;
	private RelativeLayout mCountLayout;
	
	/**
	 * Packet message; payOnClick substitutes a default greeting when it is blank.
	 */
	private EditText mContentEt;
	
	/**
	 * Accepts decimals; initViewPager installs InputMoney on it to cap the digits after the point.
	 */
	EditText mShopMoneyEt;
	private EditText mShopCountEt;
	private EditText mShopNameEt;
	private EditText mShopContentEt;
	private EditText mShopUrlEt;
	/**
	 * Tapping it opens a preview of the typed link through showUrlToWeb.
	 */
	private TextView mShopWebShow;
	
	//金额支付密码等待框
    private LoadingDialog dialogUtil;
    //设置支付密码提示框
    MessageDialog mSetPwdDialog;
    //红包类型
	int redType = 1;
	//红包个数,金额,总金额
	int count, coin, allCoin;
	//红包说明
	String content;
	//红包的用户或群组id
	String mTargetIds;
	/**
	 * Fetched on first need by contentFocusChange or hideSoftInput, whichever runs first, then
	 * shared.
	 */
	private InputMethodManager imm;
	/**
	 * Input field of the password dialog; its watcher copies the trimmed text into passWord and
	 * drives the six dots.
	 */
	EditText etPassword;
	private TextView  icon;
	/**
	 * Six placeholder dots; setInputNum makes the first n visible once n characters have been
	 * typed.
	 */
	private TextView  num1,num2,num3,num4,num5,num6;
	/**
	 * Amount line of the password dialog: the coin total for type 1, the formatted cash amount for
	 * type 2.
	 */
	private TextView  moneyTxt;
    //密码
    String passWord;
    /**
     * Balance line of the no-coin dialog, rewritten every time openNoCoinDialog shows it.
     */
    private TextView coinTxt;
    /**
     * No-coin dialog, built once on first need and reused on later shortfalls.
     */
    Dialog dialog;
    /**
     * Read from the intent extra of the same name in initViewPager, defaulting to 0; 1 shows only
     * the shop page and sets currPager to 1, while any other value shows only the user page.
     */
    private int fromType; //1.商家红包
    /** 用户红包滑动页面*/
    private View userPage;
    /** 商家红包滑动页面*/
    private View shopPage;
	/** 页面集合切换*/
	private int currPager;
	/** 页面集合*/
	ArrayList<View> viewContain = new ArrayList<View>();
	/** 页面是否已销毁*/
	boolean isDestroy;
    
    /** 商家红包*/
    //商家红包金额
    double shopMoney;
    /**
     * Shop packet count, set by shopPayOnClick after it has passed the zero check.
     */
    int shopCount;
    /**
     * Shop name, which must be non-blank before payment can go ahead.
     */
    String shopName;
    //商家红包内容
    String shopContent;
    //商家链接地址
    String shopUrl;
    /**
     * Balance line of the no-money dialog, refreshed on each show.
     */
    private TextView noMoneyCoinTxt;
    /**
     * No-money dialog, built once and reused.
     */
    private Dialog noMoneyDialog;
    /**
     * Created on first use by getChatRoomServer.
     */
    private ChatRoomServer chatServer;
    /**
     * Created on first use by getShopServer.
     */
    private RedPacketApi shopServer;
    
    /** 领取红包使用*/
    //城市编码
    Long cityCode;
    //自选路线使用线路站点
    public List<BaseStation> lineStationList = new ArrayList<BaseStation>();
	/** 路线Server*/
	private RouteService routeService;
	/**上下车业务助手*/
	RouteHelp routeHelp;
	/**选择的路线(发群红包有用，其它不用)*/
	RouteDetail route;
	/**操作类型(1.线路聊天室红包)*/
	int optType;

    /**
     * 退出方法
     * @param chatMessage
     */
    final void back(ChatMessage chatMessage) {
    	// The keyboard is hidden before finishing so it does not stay over the previous screen.
    	hideSoftInput();
    	// A null message means nothing was sent, so the caller gets RESULT_CANCELED with no data;
    	// otherwise the sent message goes back under the chatMessage extra with RESULT_OK.
    	if(chatMessage == null) {
    		this.setResult(Activity.RESULT_CANCELED);
    	} else {
    		Intent data = new Intent();
        	// The cast requires ChatMessage to implement Parcelable; if it does not, a
        	// ClassCastException is thrown at runtime.
        	data.putExtra("chatMessage", (android.os.Parcelable) chatMessage);
        	this.setResult(Activity.RESULT_OK, data);	
    	}
		this.finish();
		// Called after finish() so that the left slide animations replace the default exit
		// transition.
		this.overridePendingTransition(R.anim.animotion_left_in, R.anim.animotion_left_out);
	}
    
    /** 改变红包类型*/
    private void changeTypeClick() {
    	//普通红包
    	if (redType ==1) {
    		// Switching to type 2 relabels the amount as the total and recomputes the shown total
    		// from the amount alone.
    		redType = 2;
			mRedTypeTv.setText("总金额");
			mRedTypeIcon.setBackgroundResource(R.mipmap.pinghb);
			mCurrType.setText("当前为拼手气红包，");
			mChangeType.setText("改为普通红包");
			showLuckTotal();
    	} else {
    		// Switching back to type 1 relabels the amount as a per-packet value and recomputes it
    		// as amount times count.
    		redType = 1;
			mRedTypeTv.setText("单个金额");
			mRedTypeIcon.setBackgroundResource(R.mipmap.putonghb);
			mCurrType.setText("当前为普通红包，");
			mChangeType.setText("改为拼手气红包");
			showCommonTotal();
    	}
	}

    /** 拼手气红包：金币数为总金额，未填写时为0 */
    private void showLuckTotal() {
		String strMonery = mMoneyEt.getText().toString().trim();
		// A blank amount shows 0.
		if(StringUtils.isBlank(strMonery)){
			mCoinTv.setText("0");
		} else {
			try {
				// Parsing and reprinting normalises input, so "007" shows as 7.
				int addDollar = Integer.valueOf(strMonery);
				mCoinTv.setText(addDollar+"");
			} catch (NumberFormatException e) {
				// Text that is not an integer, such as "1.5", is shown exactly as typed because no
				// total can be computed from it.
				mCoinTv.setText(strMonery);
			}
		}
	}

    /** 普通红包：金币数为单个金额乘以个数，未填写时为0 */
    private void showCommonTotal() {
		String strMonery = mMoneyEt.getText().toString().trim();
		String strPersion = mCountEt.getText().toString().trim();
		// Both fields must be filled; if either is blank the total shows 0.
		if (StringUtils.isBlank(strMonery) || StringUtils.isBlank(strPersion)) {
			mCoinTv.setText("0");
		} else {
			try {
				int addDollar = Integer.valueOf(strMonery);
				int dollarCount = Integer.valueOf(strPersion);
				// Example: amount 5 and count 3 give 15. The product is an int, so it wraps if it
				// goes past Integer.MAX_VALUE.
				int allAddDollar = addDollar*dollarCount;
				mCoinTv.setText(allAddDollar+"");
			} catch (NumberFormatException e) {
				// On a parse failure the previous total stays on screen and only a log entry is
				// written.
				LogUtil.logError(TAG, "", e);
			}
		}
	}
    
	/**
	 * 输入框焦点改变
	 * @param isChange
	 * @param type
	 */
	private void contentFocusChange(boolean isChange, int type) {
		// Cached once and shared with hideSoftInput.
		if (imm == null) {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		//金额输入框
		if (type ==1) {
			if (isChange) {
				// Focus is cleared first, then the field is made focusable again in touch mode, so
				// that requestFocus can move focus into it.
				mMoneyEt.clearFocus();
				mMoneyEt.setFocusable(true);
				mMoneyEt.setFocusableInTouchMode(true);
				mMoneyEt.requestFocus();
				// The keyboard is toggled only when the input method reports no active view; when
				// it is active, nothing more is done.
				if (imm.isActive()) {
				} else {
					StringUtils.toggleKeyboard(this);//开输入法
				}	
			} else {
				mMoneyEt.clearFocus();
				// isChange false removes focus and hides the keyboard for this field's window.
				imm.hideSoftInputFromWindow(mMoneyEt.getWindowToken(), 0);//隐藏输入法
			}
		} else { //个数输入框
			if (isChange) {
				mCountEt.clearFocus();
				mCountEt.setFocusable(true);
				mCountEt.setFocusableInTouchMode(true);
				mCountEt.requestFocus();
				if (imm.isActive()) {
				} else {
					StringUtils.toggleKeyboard(this);//开输入法
				}	
			} else {
				mCountEt.clearFocus();
				imm.hideSoftInputFromWindow(mCountEt.getWindowToken(), 0);//隐藏输入法
			}
		}
	}
	
    /**
     * 获取聊天室接口
     */
	final ChatRoomServer getChatRoomServer() {
    	// Created on the first call and reused; MyTask calls it from its background thread for the
    	// send and for any follow-up queries.
    	if (chatServer == null) {
    		chatServer = new ChatRoomServer(this);
    	}
    	return chatServer;
    }
    
    /**
     * 格式化金额
     */
    private String getMoney(double money){
    	// Always gives two decimals: 12.5 becomes "12.50" and 3 becomes "3.00", rounded by
    	// DecimalFormat's default half-even mode.
    	DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
		String GM = df.format(money);// 返回的是String类型
		return GM;
    }
    
    /**
     * 获取房间ID
     * @return
     */
    final String getRoomId() {
    	// Appends the fixed suffix "001" to the city code, so 310 gives "310001"; with no city
    	// code the result is an empty string.
    	return cityCode == null ? "" : cityCode.toString() + "001";
    }
    
    /**
     * 获取路线Server
     * @return
     */
    private RouteService getRouteService() {
    	// Built once for the cityCode current at that moment, with the bus travel way; init must
    	// set cityCode before the first call, because later changes to it are not picked up.
    	if(routeService == null) {
    		routeService = RouteServiceFactory.createService(baseApplication, 
    				baseApplication, cityCode, TravelWay.BUS.getCode());
    	}
    	return routeService;
    }
    
    /**
     * 获取发送商家红包接口
     */
    final RedPacketApi getShopServer() {
    	// Created on first use and reused for the send and the by-uuid queries of ShopTask.
    	if (shopServer == null) {
    		shopServer = new RedPacketApi(this);
    	}
    	return shopServer;
    }
    
    /** 
     * 隐藏输入法
     */
	private void hideSoftInput() {
		if (imm == null) {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// hideSoftInputFromWindow needs a token from the window that holds the keyboard; the count
		// field's token is used for both pages.
		imm.hideSoftInputFromWindow(mCountEt.getWindowToken(), 0);
	}
	
	/**
	 * 初始化输入交易密码弹出框
	 */
    private void initInputDialog(){
    	// Must run after setContentView on the dialog, because every lookup below reads that
    	// layout.
    	etPassword = (EditText) InputPasswordDialog.findViewById(R.id.dialog_et); 
    	num1 = (TextView) InputPasswordDialog.findViewById(R.id.dialog_tv1); 
    	num2 = (TextView) InputPasswordDialog.findViewById(R.id.dialog_tv2); 
    	num3 = (TextView) InputPasswordDialog.findViewById(R.id.dialog_tv3); 
    	num4 = (TextView) InputPasswordDialog.findViewById(R.id.dialog_tv4); 
    	num5 = (TextView) InputPasswordDialog.findViewById(R.id.dialog_tv5); 
    	num6 = (TextView) InputPasswordDialog.findViewById(R.id.dialog_tv6); 
    	icon = (TextView) InputPasswordDialog.findViewById(R.id.dialog_icon);
    	icon.setVisibility(View.VISIBLE);
    	TextView alertTitle = (TextView) InputPasswordDialog.findViewById(R.id.dialog_title);
    	TextView content = (TextView) InputPasswordDialog.findViewById(R.id.dialog_content2);
    	moneyTxt = (TextView) InputPasswordDialog.findViewById(R.id.dialog_content1);
    	RelativeLayout cLayout = (RelativeLayout) InputPasswordDialog.findViewById(R.id.dialog_close_layout);
		// Font scale preference: 1 picks the enlarged span dimensions, any other value picks the
		// normal ones.
		int txtShowType = DataCacheUtil.getTxtShowType(this);
		if(txtShowType == 1){
			StringUtils.setTextSizeFromDimen(getResources(), alertTitle, R.dimen.txt_head_span);
			StringUtils.setTextSizeFromDimen(getResources(), content, R.dimen.txt_btn_span);
			StringUtils.setTextSizeFromDimen(getResources(), moneyTxt, R.dimen.txt_big_span);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), alertTitle, R.dimen.txt_head);
			StringUtils.setTextSizeFromDimen(getResources(), content, R.dimen.txt_btn);
			StringUtils.setTextSizeFromDimen(getResources(), moneyTxt, R.dimen.txt_big);
		}		
    	etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed text becomes passWord, which the tasks hash before sending; a blank
				// entry shows no dots.
				passWord = etPassword.getText().toString().trim();
				if (!StringUtils.isBlank(passWord)) {
					int len = passWord.length();
					// setInputNum starts the send once six characters are present, so payment
					// fires on the sixth digit without any confirm button.
					setInputNum(len);
				} else{
					setInputNum(0);	
				}
			}
		}); 
    	// 取消
    	cLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing only dismisses the dialog; passWord and the typed text remain until
				// openPasswordPage clears them on the next show.
				InputPasswordDialog.dismiss();
			}
		});    	
	}
    
    /**
     * 路线聊天室时获取该城市下所有站点
     */
   private void initStationList() {
	   // Stations are loaded only for a route chat room packet (optType 1) that has a route;
	   // otherwise lineStationList stays empty and MyTask skips the nearest-station lookup.
	   if (optType == 1 && route!=null) {
		   new LoadRouteBaseStationListTask(this,baseApplication, getRouteService(), route, 
					new ResultListener<List<BaseStation>>() {
				public void onResult(int what, int next, List<BaseStation> result) {
					// The loaded list goes to searchRouteStationListBack, which replaces the
					// field's contents.
					searchRouteStationListBack(result);
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[]{});
	   }
    }

    /**
     * 初始化页面集合
     */
    private void initViewPager(){
		// fromType has to be read here, because init runs after findViewById and already relies on
		// it.
		fromType = getIntent().getIntExtra("fromType", 0);
    	//申明页面集合元素
    	userPage = LayoutInflater.from(this).inflate(R.layout.page_red_pager_add, null);
    	//页面元素赋值
		mRedTypeTv = (TextView) userPage.findViewById(R.id.red_package_num_title_pager);
		mRedTypeIcon= (TextView) userPage.findViewById(R.id.red_package_img);
		mCurrType = (TextView) userPage.findViewById(R.id.red_package_type_pager);
		mChangeType = (TextView) userPage.findViewById(R.id.red_package_change_pager);
		mMyAllCoin = (TextView) userPage.findViewById(R.id.red_package_rest_pager);
		mMoneyLayout = (RelativeLayout) userPage.findViewById(R.id.red_package_monry_layout_pager);
		mCountLayout = (RelativeLayout) userPage.findViewById(R.id.red_package_count_layout_pager);
		mMoneyEt = (EditText) userPage.findViewById(R.id.red_package_num_edit_pager);
		mCountEt = (EditText) userPage.findViewById(R.id.red_package_count_edit_pager);
		mContentEt = (EditText) userPage.findViewById(R.id.red_package_content_edit_pager);
    	mCoinTv = (TextView) userPage.findViewById(R.id.red_package_allcoin_pager);
    	mPayLayout = (RelativeLayout) userPage.findViewById(R.id.red_package_pay_layout_pager);
    	
    	//申明页面集合元素
    	shopPage = LayoutInflater.from(this).inflate(R.layout.page_red_pager_shop, null);
    	//页面元素赋值
    	mShopMoneyEt = (EditText) shopPage.findViewById(R.id.red_package_num_edit_pager);
    	mShopCountEt = (EditText) shopPage.findViewById(R.id.red_package_count_edit_pager);
		mShopNameEt = (EditText) shopPage.findViewById(R.id.red_package_shop_edit_pager);
		mShopContentEt = (EditText)shopPage.findViewById(R.id.red_package_innt_edit_pager);
		mShopUrlEt = (EditText) shopPage.findViewById(R.id.red_package_web_edit_pager);
		mShopWebShow = (TextView) shopPage.findViewById(R.id.red_package_web_show_pager);
    	mShopPayLayout = (RelativeLayout) shopPage.findViewById(R.id.red_package_pay_layout_shop_pager);
    	
		//设置金额小数位数
		mShopMoneyEt.setFilters(new InputFilter[]{new InputMoney(this)});
		
    	// Exactly one page goes into viewContain, so the adapter reports a count of 1. currPager
    	// records which form is shown, and sendRedPack later uses it to choose the task.
    	if (fromType == 1) { //商家红包
    		viewContain.add(shopPage);
			// tagLayout is hidden in both branches.
			tagLayout.setVisibility(View.GONE);
			currPager = 1;
    	} else { //用户红包
    		viewContain.add(userPage);
			tagLayout.setVisibility(View.GONE);
			currPager = 0;
    	}
		//设置Adapter
		viewPager.setAdapter(new MyPagerAdapter(this));
    }

    /**
     * 没金币提示框
     */
     private void openNoCoinDialog(){
     	// Rebuilt on every call, so the balance shown is current even when the dialog itself is
     	// reused.
     	String coinStr = "(您当前帐户车币余额:"+baseApplication.getUserInfo().getCoin()+")";
     	// The first call builds the dialog and wires its buttons; later calls only refresh the
     	// text and show it again.
     	if(dialog == null){
         	dialog = new Dialog(RedPackageActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
         	dialog.setContentView(R.layout.dialog_coin_insufficient); 
         
         	ImageView closeImg = (ImageView) dialog.findViewById(R.id.dialog_close_imag);
         	TextView inviteTxt = (TextView) dialog.findViewById(R.id.dialog_cancel_txt);
         	TextView payTxt = (TextView) dialog.findViewById(R.id.dialog_cancel_txt2);
         	coinTxt = (TextView) dialog.findViewById(R.id.dialog_coin_txt);
     		//关闭提示框
         	closeImg.setOnClickListener(new OnClickListener(){
         		@Override
         		public void onClick(View v) {
         			dialog.dismiss();
         		}
         	});
     		//邀请好友
         	inviteTxt.setOnClickListener(new OnClickListener(){
         		@Override
         		public void onClick(View v) {
         			// The dialog is dismissed before navigating so it is not still open when the
         			// user returns.
         			dialog.dismiss();
         			toInviteFriend();
         		}
         	});
     		//去充值
         	payTxt.setOnClickListener(new OnClickListener(){
         		@Override
         		public void onClick(View v) {
         			dialog.dismiss();
         			toPay();
         		}
         	});
     		//弹出框随输入法调整大小
     		dialog.getWindow().setSoftInputMode(
     				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
     		//设置text
     		coinTxt.setText(coinStr);
     		dialog.show();
     	}else{
     		//设置text
     		coinTxt.setText(coinStr);
     		dialog.show();
     	}
     }
    
     /**
      * 没余额提示框
      */
      private void openNoMoneyDialog(){
      	// Shows the cash balance from getMoney, the same value shopPayOnClick compares against.
      	String coinStr = "(您当前帐户余额:"+baseApplication.getUserInfo().getMoney()+"元)";
      	if(noMoneyDialog == null){
      		noMoneyDialog = new Dialog(RedPackageActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
      		// Title style values above 1 make this dialog's status bar translucent, as is done for
      		// the password dialog.
      		if (DataCacheUtil.getTitleStyle(this) > 1) {
				DataCacheUtil.setTranslucentStatus(noMoneyDialog);
			}
      		noMoneyDialog.setContentView(R.layout.dialog_no_money); 
          
      		TextView inviteTxt = (TextView) noMoneyDialog.findViewById(R.id.dialog_cancel_txt);
          	TextView payTxt = (TextView) noMoneyDialog.findViewById(R.id.dialog_cancel_txt2);
          	noMoneyCoinTxt = (TextView) noMoneyDialog.findViewById(R.id.dialog_coin_txt);
      		//关闭提示框
          	inviteTxt.setOnClickListener(new OnClickListener(){
          		@Override
          		public void onClick(View v) {
          			// This button only closes the dialog; unlike the no-coin dialog, it offers no
          			// invite option.
          			noMoneyDialog.dismiss();
          		}
          	});
      		//去充值
          	payTxt.setOnClickListener(new OnClickListener(){
          		@Override
          		public void onClick(View v) {
          			noMoneyDialog.dismiss();
          			toPay();
          		}
          	});
      		//设置text
          	noMoneyCoinTxt.setText(coinStr);
      		noMoneyDialog.show();
      	}else{
      		//设置text
      		noMoneyCoinTxt.setText(coinStr);
      		noMoneyDialog.show();
      	}
      }
    
    /**
     * 输入交易密码
     */
    private void openPasswordPage(int type){
    	// Built and initialised once; initInputDialog has to follow setContentView.
    	if(InputPasswordDialog == null){
    		InputPasswordDialog = new Dialog(RedPackageActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
    		if (DataCacheUtil.getTitleStyle(this) > 1) {
    			DataCacheUtil.setTranslucentStatus(InputPasswordDialog);
			}
    		InputPasswordDialog.setContentView(R.layout.dialog_input_passwrod);
    		initInputDialog();
    	}
    	// Type 1 is the coin packet, shown as allCoin with the coin unit and icon. Type 2 is the
    	// shop packet, shown as shopMoney with two decimals (8.5 as ￥8.50) and no coin icon.
    	if(type==1){
    		String money = allCoin+"车币";
        	moneyTxt.setText(money);
        	icon.setVisibility(View.VISIBLE);
    	}else{
    		String money = "￥"+getMoney(shopMoney);
        	moneyTxt.setText(money);
        	icon.setVisibility(View.GONE);
    	}
    	// Clearing the field fires the password watcher, which resets passWord to empty and hides
    	// all six dots, so no earlier digits carry over.
    	etPassword.setText("");
    	//弹出框随输入法调整大小
		InputPasswordDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    	InputPasswordDialog.show();
    }
    
	/**
	 * 点击支付
	 */
    private void payOnClick(){
    	// A parse failure in either field, such as a decimal or a number beyond int range, lands
    	// in the catch and is only logged, with no toast.
    	try {
			hideSoftInput();
			String strDollar = mMoneyEt.getText().toString().trim();
	    	if (StringUtils.isBlank(strDollar)) {
				showTopToast("请输入金额");
				return;
			}
	    	// coin holds per-packet coins for type 1, and holds the total for type 2 until it is
	    	// moved into allCoin below.
	    	coin = Integer.valueOf(strDollar) ;
	    	if(coin==0){
	    		showTopToast("请输入金额");
				return;
	    	}
			String strPersion = mCountEt.getText().toString().trim();
			if (StringUtils.isBlank(strPersion)) {
				showShortToast("请输入个数");
				return;
			}
			count = Integer.valueOf(strPersion);
			if(count==0){
				showShortToast("请输入个数");
				return;
			}
			// Type 1: the total is per-packet times count, so 5 coins times 3 packets is 15. Type
			// 2: the typed amount is the total and coin is set to 0.
			if (redType ==1) {
				allCoin = coin*count;
			} else {
				allCoin = coin;
				coin = 0;
				// A lucky packet needs a total at least equal to its count: total 3 with count 5
				// is rejected, total 5 with count 5 passes.
				if(count>allCoin){
					showTopToast("总金额不能小于红包个数");
					return;
				}
			}
			// Compared against the cached coin balance; a shortfall opens the no-coin dialog
			// instead of the password page.
			if(allCoin>baseApplication.getUserInfo().getCoin()){
				openNoCoinDialog();
				return;
			}
	    	content = mContentEt.getText().toString().trim();
	    	if(StringUtils.isBlank(content)){
	    		content = "恭喜发财!";
	    	}
	    	// pwdFlag 0 sends the user to set a transaction password first; any other value opens
	    	// password entry for a coin payment.
	    	if(baseApplication.getUserInfo().getPwdFlag()==0){
	    		//显示设置交易密码弹出框
	    		showSetPasswordDialog();
	    	}else{
	    		/** 显示输入交易密码页面*/
	    		openPasswordPage(1);
	    	}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
    }
    
    /**
	 * 查询上下车车站回调
	 * @param lineStationList
	 */
	final void searchRouteStationListBack(List<BaseStation> lineStationList) {
		// The list is cleared first so that an empty or null result leaves no stale stations
		// behind; the parameter shadows the field, which is why this is written out.
		this.lineStationList.clear();
		if (CollectionUtils.isEmpty(lineStationList)) {
			return;
		}
		this.lineStationList.addAll(lineStationList);
	}
    
    /**
     * 发送红包异步处理
     */
    final void sendRedPack(){
    	// currPager 0 is the user page; any other value takes the shop branch.
    	if (currPager == 0) {
	    	// Only the user path checks the chat connection state held in unreadChatCount; the
	    	// shop path goes straight to its request.
	    	if(baseApplication.unreadChatCount == 2){ //-- 连接断开
	    		showCenterToast("连接断开，暂时无法发送红包");
	    		return;
	    	}else if(baseApplication.unreadChatCount == 3){//-- 连接中
	    		showCenterToast("连接中，暂时无法发送红包");
	    		return;
	    	} else if(baseApplication.unreadChatCount == 4){//-- 网络不可用
	    		showCenterToast("网络不可用，暂时无法发送红包");
	    		return;
	    	} else if(baseApplication.unreadChatCount == 5){//-- 已在其它设备登录
	    		showCenterToast("您的帐号已在其它设备登录，暂时无法发送红包");
	    		return;
	    	}
	    	// The task's onPostExecute hides this loading dialog again, unless the activity has
	    	// been destroyed in the meantime.
	    	showHideLoadingDialog(true);
	    	// Runs on the shared TaskExecutors pool rather than AsyncTask's default serial
	    	// executor.
	    	new MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[]{});
    	}  else { //发布商家红包
    		showHideLoadingDialog(true);
    		new ShopTask(this).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[]{});
    	}
    }
    
    /**
     * 用户红包发送异步处理
     */
    static class MyTask extends AsyncTask<Void, Integer, ResultVO<ChatMessage>> {
    	/**
    	 * The task holds the activity for its whole lifetime and reads the form fields directly,
    	 * so those fields must not change between the pay click and the send.
    	 */
    	final RedPackageActivity activity;
    	MyTask(RedPackageActivity activity){
    		this.activity = activity;
    	}

		@Override
		protected ResultVO<ChatMessage> doInBackground(Void... params) {
			try {
				//构建请求聊天室参数
				RequestChatRoomParam param = new RequestChatRoomParam();
				// One uuid per send, carried in the request so that the follow-up queries can ask
				// whether this particular packet went through.
				String ukey = StringUtils.randomUuid();
				Long currCityCode = null;
				String address = null;
				double lng = 0;
				double lat = 0;
				// Without a location, the current city and address stay null and the coordinates
				// stay 0.
				if (activity.baseApplication.userLocation != null) {
					currCityCode = activity.baseApplication.userLocation.getCurrCityCode();
					address = activity.baseApplication.userLocation.getCurrAddress();
					lng = activity.baseApplication.userLocation.getCurrLng();
					lat = activity.baseApplication.userLocation.getCurrLat();
				}
				param.setCityCode(activity.cityCode); //定位城市
				param.setCurrCityCode(currCityCode); //反向定位城市区号
				param.setAddress(address); //当前位置
				param.setLng(lng);
				param.setLat(lat);
				param.setUserId(activity.baseApplication.getUserInfo().getUserId());//用户ID
				param.setRedCount(activity.count);//红包个数
				param.setRedAllCoin(activity.allCoin);//红包总金额
				param.setRedCoin(activity.coin);//红包单个金额
				// passWord is passed through StringUtils.md5 before it goes into the request.
				param.setPassWord(StringUtils.md5(activity.passWord));//交易密码
				param.setContent(activity.content);//红包内容
				param.setRedType(activity.redType); //红包类型(1.普通红包，2拼手气红包)
				param.setTargetId(activity.mTargetIds); //群组ID
				param.setRedTime(System.currentTimeMillis());
				param.setUuid(ukey); //唯一标识
				param.setOptType(activity.optType);
				// Route code and direction go into the request whenever a route was supplied,
				// whatever optType is.
				if(activity.route != null) {
					param.setRouteCode(activity.route.getCode());
					param.setGoBackType(activity.route.getGoBackType());
				}
				
				//上车状态(0.未上或未确认，1.已上车)
				int upStatus = 0;
				//当前上车路线名称
				String upLineName = "";
				//当前上车路线终点站
				String upLineEndStation = "";
				//当前上车路线编号
				Long upLineCode = null;
				
				// Boarding details are filled only when the helper reports the user aboard in the
				// current city; otherwise status is 0, name and end station are empty, and the
				// code is null.
				if(activity.routeHelp != null) {
					if(activity.routeHelp.isCurrCityUpStatus()) {
						upStatus = 1;//上车状态(0.未上，1.已上车)
						RouteDetail currRoute = activity.routeHelp.getCurrUpRoute();
						if(currRoute != null) {
							upLineName = currRoute.getName();
							upLineEndStation = currRoute.getEndStation();
							upLineCode = currRoute.getCode();
						}
					}
				}
				
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setRoomId(activity.mTargetIds); //会话房间ID
				chatMessage.setMsgType(MessageType.RED_ALLOCATE.getValue());//设置消息的类型 （红包）
				chatMessage.setRedType(activity.redType);//设置红包类型
				chatMessage.setContent(activity.content);//红包内容
				chatMessage.setUserId(activity.baseApplication.getUserInfo().getUserId());//用户ID
				chatMessage.setNickName(activity.baseApplication.getUserInfo().getNickName());//用户昵称
				chatMessage.setSignature(activity.baseApplication.getUserInfo().getSignature());
				chatMessage.setHeadImg(activity.baseApplication.getUserInfo().getHeadImg());
				chatMessage.setLevel(activity.baseApplication.getUserInfo().getLevel());
				chatMessage.setSex(activity.baseApplication.getUserInfo().getSex());
				chatMessage.setUserType(activity.baseApplication.getUserInfo().getUserType());
				chatMessage.setOptType(activity.optType);//操作类型
				chatMessage.setUpStatus(upStatus);//上车状态
				chatMessage.setUpLineName(upLineName);//上车路线名称
				chatMessage.setUpLineEndStation(upLineEndStation); //上车路线终点站
				chatMessage.setUpLineCode(upLineCode); //上车路线编号
				
				//路线聊天室，设置路线编号
				Long routeCode = 0L;
				Integer goBackType = 0;
				if(activity.optType == 1 && activity.route != null) {
					routeCode = activity.route.getCode();
					goBackType = activity.route.getGoBackType();
					chatMessage.setRouteName(activity.route.getName()); //线路名称
					chatMessage.setEndStation(activity.route.getEndStation()); //线路终点站
				}
				chatMessage.setRouteCode(routeCode); //线路编号
				chatMessage.setGoBackType(goBackType); //线路方向
				
				//当前车站设置
				BaseStation currStation = null;
				// The nearest-station search needs a route chat room, a loaded station list and a
				// known location.
				if(activity.optType == 1 && activity.route != null && !CollectionUtils.isEmpty(activity.lineStationList) 
						&& activity.baseApplication.userLocation != null) {
					//获取位置经纬度
					double lng2 = activity.baseApplication.userLocation.getCurrLng();
					double lat2 = activity.baseApplication.userLocation.getCurrLat();
					// -1 means no distance recorded yet; each station closer than the best so far
					// replaces it, so the loop ends on the nearest one. For distances 300, 120 and
					// 450, the station at 120 is kept.
					double perDistance = -1;
					for(BaseStation baseStation : activity.lineStationList) {
						double distance = LocationUtil.calculateDistance(lng2, lat2, baseStation.getLongitude(), baseStation.getLatitude());
						if(perDistance == -1 || distance < perDistance) {
							perDistance = distance;
							currStation = baseStation;
						}
					}
					
					//如果距离超出定义的距离，则取消该车站匹配
					if(perDistance > ConfigCons.CHAT_ROOM_STATION_DISTANCE) {
						currStation = null;
					}
				}
				
				//当前车站
				if(currStation != null) {
					//消息中当前车站名称
					chatMessage.setCurrStationName(currStation.getName());
					//消息中当前车站编号
					chatMessage.setCurrStationCode(currStation.getCode());
					//消息中当前车站编号
					param.setCurrstationCode(currStation.getCode());
				} else {
					//消息中当前车站名称
					chatMessage.setCurrStationName("");
				}
				
				// The message travels inside the request, so it has to be complete before the
				// send.
				param.setChatMessage(chatMessage);
				//发送群红包消息，请求服务器
				ResultVO<ChatMessage> result = activity.getChatRoomServer().sendRedPacketMessage(param); 
				//服务器调用成功，判断返回码决定是否做容错处理
				if (result != null) {
					int resultCode = result.getStatus();
					// Success and the five listed account errors are definite answers and are
					// returned at once. Any other status, or a null result, leaves the outcome
					// uncertain, so the server is queried for this uuid.
					if (result.isSuccess() || resultCode == ResultCode.USER_PWD_ERROR.getValue()
							|| resultCode == ResultCode.USER_ACCOUNT_TRANS_PWD_NOTEXIST.getValue()
							|| resultCode == ResultCode.USER_COIN_LOCK.getValue()
							|| resultCode == ResultCode.USER_COIN_LESS.getValue()
							|| resultCode == ResultCode.USER_LOCK.getValue()) {
						return result;
					}
					result = activity.getChatRoomServer().queryRedPacketMessage(param);
				} else {
					result = activity.getChatRoomServer().queryRedPacketMessage(param);
				}
				//服务器调用失败，做容错处理(再次调用，获取返回码，判断是否发送成功)
				if (result != null) {
					int resultCode = result.getStatus();
					// The query's answer gets the same test: if it is still null or an unlisted
					// failure, one more query runs, and whatever that returns is final.
					if (!result.isSuccess() && resultCode != ResultCode.USER_PWD_ERROR.getValue()
							&& resultCode != ResultCode.USER_ACCOUNT_TRANS_PWD_NOTEXIST.getValue()
							&& resultCode != ResultCode.USER_COIN_LOCK.getValue()
							&& resultCode != ResultCode.USER_COIN_LESS.getValue()
							&& resultCode != ResultCode.USER_LOCK.getValue()) {
						result = activity.getChatRoomServer().queryRedPacketMessage(param);
					}
				} else {
					result = activity.getChatRoomServer().queryRedPacketMessage(param);
				}
				// At most one send and two queries happen per task.
				return result;
			} catch (Exception e) {
				// Any exception, including one thrown while building the message, ends in null,
				// which onPostExecute reports as a failed send.
				LogUtil.logError(activity.TAG, "", e);
			}
			return null;
		}
		
    	@Override
		protected void onPostExecute(ResultVO<ChatMessage> result) {
			super.onPostExecute(result);
			try {
				// Once onDestroy has run, no views or dialogs are touched.
				if (activity.isDestroy) {
		    		return;
		    	}
				//隐藏提示框
				activity.showHideLoadingDialog(false);
				//发送消息成功后确定关闭窗口
				if (activity.InputPasswordDialog != null) {
					// Clearing the field before dismissing resets passWord and the dots through
					// the watcher.
					activity.etPassword.setText("");
					activity.InputPasswordDialog.dismiss();//关闭输金额框
				}
				//公用提示框
				if (result == null) {
					activity.showTopToast("红包发送失败");
					return;
				}
				if (result.isSuccess()) {
					// A success status with no message is still reported as a failure. Otherwise
					// the cached coin balance is replaced with arg1 from the result, and back
					// returns the message to the caller with RESULT_OK.
					ChatMessage chatMessage =  result.getResult();
					if (chatMessage == null) {
						activity.showTopToast("红包发送失败");
						return;
					}
					//提示信息
					activity.showTopToast("红包发送成功");
					//更新车币余额
					activity.baseApplication.getUserInfo().setCoin(result.getArg1());
					//发送消息后退出
					activity.back(chatMessage);
				} else {
					// Each of the five known account statuses gets its own message; any other
					// status gets the generic failure text.
					int resultCode = result.getStatus();
					if (resultCode ==ResultCode.USER_PWD_ERROR.getValue()) {
						activity.showCenterToast("密码错误");
					} else if (resultCode ==ResultCode.USER_ACCOUNT_TRANS_PWD_NOTEXIST.getValue()) {
						activity.showCenterToast("交易密码未设置");
					} else if (resultCode ==ResultCode.USER_COIN_LOCK.getValue()) {
						activity.showCenterToast("帐户已锁定(车币)");
					} else if (resultCode ==ResultCode.USER_COIN_LESS.getValue()) {
						activity.showCenterToast("帐户余额不足(车币)");
					} else if (resultCode ==ResultCode.USER_LOCK.getValue()) {
						activity.showCenterToast("用户已锁定");
					} else {
						activity.showCenterToast("红包发送失败");
					}
				}
			} catch(Exception e) {
				LogUtil.logError(activity.TAG, "", e);
			}
		}
	}
    
    /**
     * 商家红包发送异步处理
     */
    static class ShopTask extends AsyncTask<Void, Integer, ResultVO<Long>> {
    	/**
    	 * Holds the activity and reads its shop fields directly in the background.
    	 */
    	final RedPackageActivity activity;
    	ShopTask(RedPackageActivity activity){
    		this.activity = activity;
    	}

		@Override
		protected ResultVO<Long> doInBackground(Void... arg0) {
			ResultVO<Long> result = null;
			try {
				// Same send-then-query sequence as MyTask, keyed by a fresh uuid, but against the
				// shop API, with the room id built by getRoomId.
				String userId = activity.baseApplication.getUserInfo().getUserId();//用户ID
				String passWord = StringUtils.md5(activity.passWord);
				String targetId = activity.getRoomId();
				String ukey = StringUtils.randomUuid();
				// Fixed values passed to allocateShopRed unchanged.
				int mobileType = 11;//手机类型
				int clientType = 11;//客户端类型
				Long currCityCode = null;
				String address = null;
				double lng = 0;
				double lat = 0;
				if (activity.baseApplication.userLocation != null) {
					currCityCode = activity.baseApplication.userLocation.getCurrCityCode();
					address = activity.baseApplication.userLocation.getCurrAddress();
					lng = activity.baseApplication.userLocation.getCurrLng();
					lat = activity.baseApplication.userLocation.getCurrLat();
				}
				// shopMoney fills both amount positions, followed by count, name, text, link, the
				// selected city code, the current city code, address and coordinates.
				result = activity.getShopServer().allocateShopRed(userId, ukey, passWord, mobileType, clientType, targetId, 
					activity.shopMoney, activity.shopMoney, activity.shopCount, activity.shopName, activity.shopContent, activity.shopUrl, 
					activity.cityCode, currCityCode, address, lat, lng);
				if (result != null) {
					int resultCode = result.getStatus();
					// Success or one of the five listed cash-account statuses ends the lookup;
					// anything else triggers a queryRedByUkey check for this uuid.
					if (!result.isSuccess() && resultCode != ResultCode.USER_ACCOUNT_LOCK.getValue()
							&& resultCode != ResultCode.USER_ACCOUNT_LESS.getValue()
							&& resultCode != ResultCode.USER_ACCOUNT_TRANS_PWD_NOTEXIST.getValue()
							&& resultCode != ResultCode.USER_PWD_ERROR.getValue()
							&& resultCode != ResultCode.USER_LOCK.getValue()) {
						result = activity.getShopServer().queryRedByUkey(userId, ukey, activity.cityCode);
					}
				} else {
					result = activity.getShopServer().queryRedByUkey(userId, ukey, activity.cityCode);
				}
				if (result != null) {
					int resultCode = result.getStatus();
					// A second query runs only when the first one still left the result null or
					// unresolved.
					if (!result.isSuccess() && resultCode != ResultCode.USER_ACCOUNT_LOCK.getValue()
							&& resultCode != ResultCode.USER_ACCOUNT_LESS.getValue()
							&& resultCode != ResultCode.USER_ACCOUNT_TRANS_PWD_NOTEXIST.getValue()
							&& resultCode != ResultCode.USER_PWD_ERROR.getValue()
							&& resultCode != ResultCode.USER_LOCK.getValue()) {
						result = activity.getShopServer().queryRedByUkey(userId, ukey, activity.cityCode);
					}
				} else {
					result = activity.getShopServer().queryRedByUkey(userId, ukey, activity.cityCode);
				}
				return result;
			} catch (Exception e) {
				LogUtil.logError(activity.TAG, "", e);
			}
			// Reached only after an exception, and reported as a failed send.
			return null;
		}
		
    	@Override
		protected void onPostExecute(ResultVO<Long> result) {
			super.onPostExecute(result);
			try {
				// After onDestroy, nothing on screen is touched.
				if (activity.isDestroy) {
		    		return;
		    	}
				//隐藏提示框
				activity.showHideLoadingDialog(false);
				//发送消息成功后确定关闭窗口
				if (activity.InputPasswordDialog != null) {
					activity.etPassword.setText("");
					activity.InputPasswordDialog.dismiss();//关闭输金额框
				}
				//公用提示框
				if (result == null) {
					activity.showTopToast("红包发送失败");
					return;
				}
				if (result.isSuccess()) {
					// The payload is the new packet id; a null id is reported as a failure even
					// when the status is success.
					Long redId =  result.getResult();
					if (redId == null) {
						activity.showTopToast("红包发送失败");
						return;
					}
					//提示信息
					activity.showTopToast("红包发送成功");
					//更新帐户余额
					Double money = (Double) result.getData();
					// The new cash balance comes in getData as a Double and is stored only when
					// present, after which shopBack closes the screen without a result.
					if (money !=null) {
						activity.baseApplication.getUserInfo().setMoney(money);//帐户余额
					}
					//发送消息后退出
					activity.shopBack();
				} else {
					// Uses the cash-account codes for the lock and balance messages, which MyTask
					// reports with coin codes instead.
					int resultCode = result.getStatus();
					if (resultCode ==ResultCode.USER_PWD_ERROR.getValue()) {
						activity.showCenterToast("密码错误");
					} else if (resultCode ==ResultCode.USER_ACCOUNT_TRANS_PWD_NOTEXIST.getValue()) {
						activity.showCenterToast("交易密码未设置");
					} else if (resultCode ==ResultCode.USER_ACCOUNT_LOCK.getValue()) {
						activity.showCenterToast("帐户已锁定(人民币)");
					} else if (resultCode ==ResultCode.USER_ACCOUNT_LESS.getValue()) {
						activity.showCenterToast("帐户余额不足(人民币)");
					} else if (resultCode ==ResultCode.USER_LOCK.getValue()) {
						activity.showCenterToast("用户已锁定");
					} else {
						activity.showCenterToast("红包发送失败");
					}
				}
			} catch(Exception e) {
				LogUtil.logError(activity.TAG, "", e);
			}
		}
	}
    
    /**
     * 输入金额小数位数
     */
    static class InputMoney implements InputFilter {
    	/**
    	 * Needs the activity so it can rewrite the shop amount field directly.
    	 */
    	final RedPackageActivity  activity;
    	
		InputMoney(RedPackageActivity activity) {
			this.activity = activity;
		}

		@Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
			// A point inserted at position 0 rewrites the field to "0", the point, then the
			// existing text, so "5" becomes "0.5", and places the cursor at index 2 after "0.".
			if (source.toString().equals(".") && dstart == 0 && dend == 0) {
				activity.mShopMoneyEt.setText("0"+source+dest);
				activity.mShopMoneyEt.setSelection(2);
			}
            // Rejects an insert once two decimals exist and the edit falls within the last two
            // positions. For "12.34" (length 5, point at 2, 5-2=3 > 2), typing at index 5 or 3
            // gives 0 or 2, below 3, and is dropped; typing at index 1 gives 4 and is allowed.
            if (dest.toString().contains(".") && (dest.length() - dest.toString().indexOf(".")) > 2 && dest.length() - dstart < 3) {
				return "";
			}
			// Returning null accepts the typed source unchanged.
			return null;
        }
    }
    
	/**
	 * 设置控件数据
	 * @param length
	 */
    final void setInputNum(int length){
    	// All dots are hidden first and then one is shown per character, so deleting a character
    	// also hides its dot.
    	num1.setVisibility(View.INVISIBLE);
    	num2.setVisibility(View.INVISIBLE);
    	num3.setVisibility(View.INVISIBLE);
    	num4.setVisibility(View.INVISIBLE);
    	num5.setVisibility(View.INVISIBLE);
    	num6.setVisibility(View.INVISIBLE);
    	if(length>0){
    		num1.setVisibility(View.VISIBLE);
    	}
    	if(length>1){
    		num2.setVisibility(View.VISIBLE);
    	}
    	if(length>2){
    		num3.setVisibility(View.VISIBLE);
    	}
    	if(length>3){
    		num4.setVisibility(View.VISIBLE);
    	}
    	if(length>4){
    		num5.setVisibility(View.VISIBLE);
    	}
    	if(length>5){
    		// Six or more characters start the send; posting through mHandler makes sendRedPack
    		// run after the current text change has finished.
    		num6.setVisibility(View.VISIBLE);
    		/** 发送红包异步处理*/
    		mHandler.sendEmptyMessage(1);
    	}
    }
    
    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread constructing the activity; every message calls sendRedPack, whatever
     * its what value.
     */
    private Handler mHandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		sendRedPack();
		}
    }; 
    
	/**
	 * 设置选中
	 */
	final void setSelectStyle(int index) {
		// Repeats of the current index are ignored. Otherwise the index is stored in currPager,
		// which decides the send path: index 0 colours userTxt evaluation_hui and shopTxt
		// evaluation_chong, index 1 swaps them, and other indices only update currPager.
		if (index != currPager) {
			currPager = index;
			if(index == 0){
				userTxt.setTextColor(ContextCompat.getColor(this, R.color.evaluation_hui));
				shopTxt.setTextColor(ContextCompat.getColor(this, R.color.evaluation_chong));
	    	} else if(index == 1){
	    		userTxt.setTextColor(ContextCompat.getColor(this, R.color.evaluation_chong));
				shopTxt.setTextColor(ContextCompat.getColor(this, R.color.evaluation_hui));
	    	}
		}
	}
    
    /**
     * 设置字体大小
     */
    private void setTextSize(){
    	//获取字体缩放系数
		int txtShowType = DataCacheUtil.getTxtShowType(this);
    	// Must run after initViewPager, because it reads views from both userPage and shopPage.
    	TextView titleTxt = (TextView) findViewById(R.id.head_title_text);
		TextView subTitle = (TextView) findViewById(R.id.head_subtitle_text);
		//用户红包
		TextView packageTypeText = (TextView) userPage.findViewById(R.id.red_package_num_title_text_pager);
    	TextView dollarTxt = (TextView) userPage.findViewById(R.id.red_package_count_title_pager);
    	TextView countTitleTxt = (TextView) userPage.findViewById(R.id.red_package_count_title_text_pager);
    	TextView coinUnitTxt = (TextView) userPage.findViewById(R.id.red_package_allcoin_text_pager);
    	TextView payTxt = (TextView) userPage.findViewById(R.id.red_package_pay_text_pager);
		//商家红包
		TextView userTitleTxt = (TextView) shopPage.findViewById(R.id.red_package_num_title_pager);
		TextView useredTypeTxt = (TextView) shopPage.findViewById(R.id.red_package_num_title_text_pager);
		TextView usercountTxt = (TextView) shopPage.findViewById(R.id.red_package_count_title_pager);
		TextView usercountTitleTxt = (TextView) shopPage.findViewById(R.id.red_package_count_title_text_pager);
		TextView userNameTxt = (TextView) shopPage.findViewById(R.id.red_package_shop_title_text_pager);
		TextView iconTxt = (TextView) shopPage.findViewById(R.id.red_package_innt_text_pager);
		TextView webTxt = (TextView) shopPage.findViewById(R.id.red_package_web_text_pager);
		TextView shopPayTxt = (TextView) shopPage.findViewById(R.id.red_package_pay_text_shop_pager);

		// Value 1 selects the span dimensions for every view; any other value selects the normal
		// ones.
		if(txtShowType == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_min_title_span);
			StringUtils.setTextSizeFromDimen(getResources(), subTitle, R.dimen.txt_min_title_span);		
			StringUtils.setTextSizeFromDimen(getResources(), mRedTypeTv, R.dimen.txt_edit_hint_span);
			StringUtils.setTextSizeFromDimen(getResources(), packageTypeText, R.dimen.txt_edit_hint_span);
			StringUtils.setTextSizeFromDimen(getResources(), mCurrType, R.dimen.txt_small_span);
			StringUtils.setTextSizeFromDimen(getResources(), mChangeType, R.dimen.txt_small_span);
			StringUtils.setTextSizeFromDimen(getResources(), dollarTxt, R.dimen.txt_edit_hint_span);
			StringUtils.setTextSizeFromDimen(getResources(), countTitleTxt, R.dimen.txt_edit_hint_span);
			StringUtils.setTextSizeFromDimen(getResources(), mMyAllCoin, R.dimen.txt_small_span);
			StringUtils.setTextSizeFromDimen(getResources(), mCoinTv, R.dimen.txt_edit_small_hi_span);
			StringUtils.setTextSizeFromDimen(getResources(), coinUnitTxt, R.dimen.txt_edit_small_span);
			StringUtils.setTextSizeFromDimen(getResources(), payTxt, R.dimen.txt_common_span);
			StringUtils.setTextSizeFromDimen(getResources(), mMoneyEt, R.dimen.txt_edit_span);
			StringUtils.setTextSizeFromDimen(getResources(), mCountEt, R.dimen.txt_edit_span);
			StringUtils.setTextSizeFromDimen(getResources(), mContentEt, R.dimen.txt_edit_span);
			StringUtils.setTextSizeFromDimen(getResources(), userTxt, R.dimen.txt_edit_hint_span);
			StringUtils.setTextSizeFromDimen(getResources(), shopTxt, R.dimen.txt_edit_hint_span);
			StringUtils.setTextSizeFromDimen(getResources(), mShopMoneyEt, R.dimen.txt_edit_span);
			StringUtils.setTextSizeFromDimen(getResources(), mShopCountEt, R.dimen.txt_edit_span);
			StringUtils.setTextSizeFromDimen(getResources(), mShopNameEt, R.dimen.txt_edit_span);
			StringUtils.setTextSizeFromDimen(getResources(), mShopContentEt, R.dimen.txt_edit_span);
			StringUtils.setTextSizeFromDimen(getResources(), mShopUrlEt, R.dimen.txt_edit_span);
			StringUtils.setTextSizeFromDimen(getResources(), userTitleTxt, R.dimen.txt_edit_hint_span);
			StringUtils.setTextSizeFromDimen(getResources(), useredTypeTxt, R.dimen.txt_edit_hint_span);
			StringUtils.setTextSizeFromDimen(getResources(), usercountTxt, R.dimen.txt_edit_hint_span);
			StringUtils.setTextSizeFromDimen(getResources(), usercountTitleTxt, R.dimen.txt_edit_hint_span);
			StringUtils.setTextSizeFromDimen(getResources(), userNameTxt, R.dimen.txt_edit_hint_span);
			StringUtils.setTextSizeFromDimen(getResources(), iconTxt, R.dimen.txt_edit_hint_span);
			StringUtils.setTextSizeFromDimen(getResources(), webTxt, R.dimen.txt_edit_hint_span);
			StringUtils.setTextSizeFromDimen(getResources(), shopPayTxt, R.dimen.txt_common_span);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_min_title);
			StringUtils.setTextSizeFromDimen(getResources(), subTitle, R.dimen.txt_min_title);		
			StringUtils.setTextSizeFromDimen(getResources(), mRedTypeTv, R.dimen.txt_edit_hint);
			StringUtils.setTextSizeFromDimen(getResources(), packageTypeText, R.dimen.txt_edit_hint);
			StringUtils.setTextSizeFromDimen(getResources(), mCurrType, R.dimen.txt_small);
			StringUtils.setTextSizeFromDimen(getResources(), mChangeType, R.dimen.txt_small);
			StringUtils.setTextSizeFromDimen(getResources(), dollarTxt, R.dimen.txt_edit_hint);
			StringUtils.setTextSizeFromDimen(getResources(), countTitleTxt, R.dimen.txt_edit_hint);
			StringUtils.setTextSizeFromDimen(getResources(), mMyAllCoin, R.dimen.txt_small);
			StringUtils.setTextSizeFromDimen(getResources(), mCoinTv, R.dimen.txt_edit_small_hi);
			StringUtils.setTextSizeFromDimen(getResources(), coinUnitTxt, R.dimen.txt_edit_small);
			StringUtils.setTextSizeFromDimen(getResources(), payTxt, R.dimen.txt_common);
			StringUtils.setTextSizeFromDimen(getResources(), mMoneyEt, R.dimen.txt_edit);
			StringUtils.setTextSizeFromDimen(getResources(), mCountEt, R.dimen.txt_edit);
			StringUtils.setTextSizeFromDimen(getResources(), mContentEt, R.dimen.txt_edit);
			StringUtils.setTextSizeFromDimen(getResources(), userTxt, R.dimen.txt_edit_hint);
			StringUtils.setTextSizeFromDimen(getResources(), shopTxt, R.dimen.txt_edit_hint);
			StringUtils.setTextSizeFromDimen(getResources(), mShopMoneyEt, R.dimen.txt_edit);
			StringUtils.setTextSizeFromDimen(getResources(), mShopCountEt, R.dimen.txt_edit);
			StringUtils.setTextSizeFromDimen(getResources(), mShopNameEt, R.dimen.txt_edit);
			StringUtils.setTextSizeFromDimen(getResources(), mShopContentEt, R.dimen.txt_edit);
			StringUtils.setTextSizeFromDimen(getResources(), mShopUrlEt, R.dimen.txt_edit);
			StringUtils.setTextSizeFromDimen(getResources(), userTitleTxt, R.dimen.txt_edit_hint);
			StringUtils.setTextSizeFromDimen(getResources(), useredTypeTxt, R.dimen.txt_edit_hint);
			StringUtils.setTextSizeFromDimen(getResources(), usercountTxt, R.dimen.txt_edit_hint);
			StringUtils.setTextSizeFromDimen(getResources(), usercountTitleTxt, R.dimen.txt_edit_hint);
			StringUtils.setTextSizeFromDimen(getResources(), userNameTxt, R.dimen.txt_edit_hint);
			StringUtils.setTextSizeFromDimen(getResources(), iconTxt, R.dimen.txt_edit_hint);
			StringUtils.setTextSizeFromDimen(getResources(), webTxt, R.dimen.txt_edit_hint);
			StringUtils.setTextSizeFromDimen(getResources(), shopPayTxt, R.dimen.txt_common);
		}
    }
	
	/**
	 * 重写viewPager事件
	 * 滑动页面是调用
	 */
	private void setViewPagerListener() {
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}
			public void onPageScrolled(int position, float offset, int byd) {
				// The indicator image slides with the pager: its left margin is (position +
				// offset) times half the screen width. On a 1080-pixel screen, halfway from page 0
				// to page 1 gives 0.5 × 540 = 270.
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				float index = position + offset;
				int halfWidth = screenWidth / 2;
				LayoutParams lp = (LayoutParams) tagBg.getLayoutParams();
				lp.leftMargin = (int) (index * halfWidth); //设置间距
				lp.width = halfWidth;//设置宽度
				lp.weight = 0; //不要权重
				tagBg.setLayoutParams(lp);
			}
			public void onPageSelected(int position) {
				// Page selection, not scrolling, is what updates currPager.
				setSelectStyle(position);
			}
		});
	}
	
    /**
     * 发布退出
     */
    final void shopBack() {
    	// Unlike back, no result is set here, so the caller receives the activity's default
    	// RESULT_CANCELED.
    	hideSoftInput();
		this.finish();
		this.overridePendingTransition(R.anim.animotion_left_in, R.anim.animotion_left_out);
	}
    
	/**
	 * 支付
	 */
    private void shopPayOnClick(){
    	// Same order as payOnClick: each check stops at the first problem with a prompt, and parse
    	// errors are only logged.
    	try {
    		hideSoftInput();
			String strDollar = mShopMoneyEt.getText().toString().trim();
	    	if (StringUtils.isBlank(strDollar)) {
				showTopToast("请输入金额");
				return;
			}
	    	// Parsed as a double, so decimals such as 12.5 are accepted, unlike the coin amount.
	    	shopMoney = Double.valueOf(strDollar) ;
	    	if(shopMoney==0){
	    		showTopToast("请输入金额");
				return;
	    	}
			String strPersion = mShopCountEt.getText().toString().trim();
			if (StringUtils.isBlank(strPersion)) {
				showShortToast("请输入个数");
				return;
			}
			shopCount = Integer.valueOf(strPersion);
			if(shopCount==0){
				showShortToast("请输入个数");
				return;
			}
			// The average must be at least 0.10 per packet: 1.5 over 20 packets gives 15 < 20 and
			// is rejected, while 2.0 over 20 gives 20 and passes.
			if((shopMoney*10)<shopCount){
				showTopToast("平均每个红包不能小于0.10元");
				return;
			}
			// Checked against the cached cash balance; a shortfall opens the no-money dialog.
			if(shopMoney>baseApplication.getUserInfo().getMoney()){
				openNoMoneyDialog();
				return;
			}

			shopName = mShopNameEt.getText().toString().trim();
			if(StringUtils.isBlank(shopName)){
				showTopToast("请输入商家名称");
				return;
			}
			shopContent = mShopContentEt.getText().toString().trim();
			if(StringUtils.isBlank(shopContent)){
				showTopToast("请输入内容");
				return;
			}
			shopUrl = mShopUrlEt.getText().toString().trim();
			if(StringUtils.isBlank(shopUrl)){
				showTopToast("请输入链接地址");
				return;
			}
			if(shopUrl.indexOf("http://") !=0 && shopUrl.indexOf("https://") !=0 ){
				shopUrl = "http://"+shopUrl;
			}
	    	// pwdFlag 0 asks the user to set a password first; otherwise password entry opens for
	    	// a cash payment (type 2).
	    	if(baseApplication.getUserInfo().getPwdFlag()==0){
	    		//显示设置交易密码弹出框
	    		showSetPasswordDialog();
	    	}else{
	    		/** 显示输入交易密码页面*/
	    		openPasswordPage(2);
	    	}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
    }
    
    /**
     * 微网页地址展示
     */
	private void showUrlToWeb() {
		// Uses the same prefix rule as shopPayOnClick but only passes the result along without
		// storing it; fromType 1 tells the target screen where it was opened from.
		if(mShopUrlEt != null) {
			String url = mShopUrlEt.getText().toString().trim();
			if(StringUtils.isBlank(url)) {
				showCenterToast("请输入链接地址");
				return;
			}
			if(url.indexOf("http://") !=0 && url.indexOf("https://") !=0 ){
				url = "http://" + url;
			}
			this.hideSoftInput();
			Intent intent = new Intent(this, NamingContentShowActivity.class);
			//标识为从红包页面显示的网页
			intent.putExtra("fromType", 1);
			intent.putExtra("url", url);
			this.startActivity(intent);
		}
	}
    
	/**
	 * 跳往到交易密码设置
	 */
	final void startSetPwd(){
		// Passes fromType 1 to the password-setting screen, which decides what that value means.
		Intent intent = new Intent(this,MyPayPasswordSetActivity.class);
		intent.putExtra("fromType", 1);
		startActivity(intent);
	}
	
    /**
     * 邀请好友
     */
    final void toInviteFriend() {
    	// Like toPay, this opens a screen without finishing this one, so the form is still filled
    	// when the user comes back.
    	Intent intent = new Intent(this, InvitationFriendActivity.class);
		this.startActivity(intent);
    }
    
    /**
     * 跳往到充值
     */
    final void toPay() {
    	//跳转至快速充值页面
		Intent intent = new Intent(this, MyPayPayActivity.class);
		this.startActivity(intent);
    }
    
	/**
	 * 页面切换适配器
	 */
	static class MyPagerAdapter extends PagerAdapter {
		final RedPackageActivity activity;
		MyPagerAdapter(RedPackageActivity activity) {
			this.activity = activity;
		}

		// 显示多少个页面
		public int getCount() {
			// Reads viewContain's size on each call; initViewPager puts exactly one page in it.
			return activity.viewContain.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		// 销毁position位置上的界面
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(activity.viewContain.get(arg1));
		}

		// 初始化position位置上的界面
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(activity.viewContain.get(arg1));
			// The same view that was added is returned as the key that isViewFromObject compares.
			return activity.viewContain.get(arg1);
		}
	}

    /**
     * 金额编辑框点击调用方法
     */
	public void edtiTextOnClick(int type) {
		//金额输入框
		if(type ==1){
			// Setting the text back to itself and moving the cursor to its end readies the field
			// for appending; the setText also re-runs the total watcher.
			String money = mMoneyEt.getText().toString();
			mMoneyEt.setText(money);
			mMoneyEt.setSelection(money.length());
			contentFocusChange(true, type);
		}else{
			// Any other type handles the count field the same way.
			String count = mCountEt.getText().toString();
			mCountEt.setText(count);
			mCountEt.setSelection(count.length());
			contentFocusChange(true, type);
		}
	}
    
	/**
	 * 查找组件
	 * @see com.bravavex.app.ui.base.BaseActivity#findViewById()
	 */
	@Override
	protected void findViewById() {
		/** 标题栏*/
		mBackLayout = (LinearLayout) findViewById(R.id.head_left_button);
		mBackLayout2 = (LinearLayout) findViewById(R.id.head_left_button2);
		/** 页面导航*/
		tagLayout = (RelativeLayout) findViewById(R.id.tag_pannel);
		userLayout = (RelativeLayout) findViewById(R.id.user_home_layout_btn_pager);
		userTxt = (TextView) findViewById(R.id.user_home_txt);
		shopLayout = (RelativeLayout) findViewById(R.id.shop_home_layout_btn_pager);
		shopTxt = (TextView) findViewById(R.id.shop_home_txt);
		// Every navigation view has to be found before initViewPager, which hides tagLayout and
		// sets the adapter on viewPager.
		tagBg = (ImageView) findViewById(R.id.tag_img_ad_pager);
		/** 页面切换*/
		viewPager = (ViewPager) findViewById(R.id.page_vp);
		/** 初始化页面集合*/
		initViewPager();
		/** 标题*/
		View headTitleLayout = findViewById(R.id.head_title_layout);
		View headStatus = findViewById(R.id.head_status);
		// When the base class provides tintManager, the normal title bar is hidden and replaced by
		// a coloured status strip with a themed back button.
		if (tintManager != null) {
			//设置状态栏颜色
			headTitleLayout.setVisibility(View.GONE);
			headStatus.setVisibility(View.VISIBLE);
			headStatus.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			//返回按钮
			mBackLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		//设置字体大小
		setTextSize();
	}

	/**
	 * 页面参数初始化
	 * @see com.bravavex.app.ui.base.BaseActivity#init()
	 */
	@Override
	protected void init() {
		// Runs after findViewById, so fromType is already set: a user packet without a targetId
		// finishes at once, while a shop packet may have none, since ShopTask addresses its room
		// through getRoomId.
		Intent intent = this.getIntent();
		//获取房间ID
		mTargetIds = intent.getStringExtra("targetId");
		//用户或群组聊天，缺少目标
		if (fromType == 0 && StringUtils.isBlank(mTargetIds)) {
			finish();
			return;
		}
		//获取城市编号
		if(baseApplication.currentCity != null){
			// Left null when there is no current city; getRoomId then gives an empty id and
			// getRouteService receives null.
			cityCode = baseApplication.currentCity.getCode();
		}
		//上下车业务助手
		routeHelp = new RouteHelp(this, baseApplication);
		//获取路线
		route = (RouteDetail) intent.getSerializableExtra("routeDetail");
		//获取操作类型
		optType = intent.getIntExtra("optType", 0);
		//车币余额
		String coinStr = "当前剩余"+baseApplication.getUserInfo().getCoin()+"车币，本红包发出 :";
		// routeHelp, route and optType must all be set before initStationList, which checks
		// optType and route and builds the route service from cityCode.
		mMyAllCoin.setText(coinStr);
		//初始化路线站点列表
		initStationList();
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by identity against the stored views; both back buttons cancel without a
		// result.
		if (v == mBackLayout) {
			back(null);
		} else if (v == mBackLayout2) {
			back(null);
		} else if (v == userLayout){
			viewPager.setCurrentItem(0);
		} else if (v == shopLayout){
			viewPager.setCurrentItem(1);
		} else if (v == mChangeType){
			changeTypeClick();
		} else if (v == mMoneyLayout){
			edtiTextOnClick(1);
		} else if (v == mCountLayout){
			edtiTextOnClick(2);
		} else if (v == mPayLayout) {
			payOnClick();
		} else if (v == mShopPayLayout) {
			shopPayOnClick();
		} else if (v == mShopWebShow) {
			showUrlToWeb();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: findViewById reads fromType and builds the pages, init needs fromType and
		// the found views, and setListener attaches to views created by both. setListener still
		// runs even if init has called finish().
		this.setContentView(R.layout.activity_red_page_add);
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both tasks check this flag in onPostExecute to skip UI work once the activity is gone.
		isDestroy = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back is consumed and treated as a cancel through back(null); every other key returns
		// false.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				back(null);
				consumed = true;
				break;
			}
		}
		return consumed;
	}

	@Override
	protected void setListener() {
		// The password-triggered send is wired separately in initInputDialog, not here.
		mPayLayout.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mBackLayout2.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		mChangeType.setOnClickListener(this);
		mMoneyLayout.setOnClickListener(this);
		mCountLayout.setOnClickListener(this);
		
    	mMoneyEt.addTextChangedListener(new TextWatcher() {
    		@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Amount changes recompute the shown total according to the current redType.
				if (redType ==1) {
					showCommonTotal();
				} else { //拼手气
					showLuckTotal();
				}
			}
		}); 
    	mCountEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Count changes matter only for ordinary packets; a lucky packet's total ignores
				// the count.
				if (redType ==1) {
					showCommonTotal();
				}
			}
		}); 
		// The shop-page buttons share the same onClick dispatcher.
		mShopPayLayout.setOnClickListener(this);
		mShopWebShow.setOnClickListener(this);
	}

	/**
	 * 显示或隐藏加载框
	 * @param isShow
	 */
	protected void showHideLoadingDialog(boolean isShow) {
		if (isShow) {
			// The loading dialog is created once; a hide request before it exists does nothing.
			if (dialogUtil == null) {
				dialogUtil = new LoadingDialog(this, true);
			}
			dialogUtil.showDialog("请稍候...");
		} else {
			if (dialogUtil != null) {
				dialogUtil.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * 显示设置交易密码提醒框
	 */
	protected void showSetPasswordDialog(){
		//显示设置交易密码弹出框
        View.OnClickListener alertListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation starts before dismissal. The dialog is rebuilt on every call to
				// showSetPasswordDialog, and mSetPwdDialog always points at the latest one.
				startSetPwd();
				mSetPwdDialog.dismiss();
			}
		};
        View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSetPwdDialog.dismiss();
			}
		};
		// The message text comes from the no_transaction_password_text string resource.
		mSetPwdDialog = new MessageDialog(this,"提示", getResources().getString(R.string.no_transaction_password_text),"设置",alertListener,"取消",cancelListener);
		mSetPwdDialog.show();
	}

}
