/*
 * Lets the user send a coin red packet to one chat partner and returns the resulting chat message
 * to the calling screen. onCreate binds views, reads the partner's id and name from the Intent,
 * and wires listeners. Tapping the pay bar checks the amount against the cached balance, then
 * either asks the user to set a payment password or opens a six-digit password dialog. Typing the
 * sixth digit posts a Handler message that starts MyTask, which sends the packet and, while no
 * definite outcome arrives, queries it again with the same parameters up to two more times. On
 * success the ChatMsg goes back as the "chatMsg" extra with RESULT_OK.
 */
package com.bravavex.app.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.dao.RecentChatMessageDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.invitationfriend.InvitationFriendActivity;
import com.bravavex.app.ui.mypay.MyPayPasswordSetActivity;
import com.bravavex.app.ui.mypay.MyPayPayActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * Relies on baseApplication, tintManager and the toast helpers inherited from BaseActivity; the
 * base hooks findViewById, init and setListener are called in that order from onCreate.
 */
public class RedChatPackageActivity extends BaseActivity implements OnClickListener {

	/** 日志标识  */
	private final String TAG = "RedPackageActivity"; 
	/** 空间头部-标题 */
	private TextView titleTxt1;
	/** 空间头部-返回按钮 */
	private LinearLayout mBackLayout;
	/** 空间头部-标题 */
	private TextView titleTxt2;
	/** 空间头部-返回按钮 */
	private LinearLayout mBackLayout2;
	/** 红包金额栏 */
	private RelativeLayout mMoneyLayout;
	/** 红包类型提示 */
	private TextView mRedTypeTv;
	/** 红包类型名称 */
	private TextView mRedTypeName;
	/** 红包数量输入框 */
	EditText mMoneyEt;
	/** 红包内容输入框 */
	private EditText mContentEt;
	/** 当前所剩金额 */
	private TextView mMyAllCoin;
	/** 金额总数 */
	TextView mCoinTv;
	/** 塞入红包 */
	private RelativeLayout mPayLayout;
	/** 塞入红包按钮 */
	private TextView mPayTv;
	//加载提示窗口
	private LoadingDialog dialogUtil;
	RecentChatMessageDao mRecentChatMessageDAO;
	RecentChatDao mRecentChatUserDAO;
	private ChatRoomServer chatServer;
	/** 车币名称TV */
	private TextView mCoinNameTv;
	
	MessageDialog mSetPwdDialog;
	/**
	 * Total packet amount; payOnClick sets it equal to coin, the password dialog displays it, and
	 * MyTask sends it as redAllCoin.
	 */
	int allCoin;
	int coin;
	/**
	 * redType, count and optType are sent unchanged in every request; nothing in this class
	 * assigns them after initialisation.
	 */
	int redType = 1;
	int count = 1; // 红包个数
	int optType = 3;
	/**
	 * Mirrors the trimmed text of the password field on every edit; MyTask sends only its MD5
	 * hash.
	 */
	String passWord;
	
	/**
	 * Receiver id and display name come from the launching Intent; init finishes the activity when
	 * either is missing.
	 */
	String withUserId;
	String friendName;
	String content;
	
	private InputMethodManager imm;
	
	/**
	 * Both dialogs are created on first use and then reused, so later openings only refresh their
	 * text.
	 */
	Dialog InputPasswordDialog;
	Dialog dialog;
	
	EditText etPassword;
	private TextView num1;
	private TextView num2;
	private TextView num3;
	private TextView num4;
	private TextView num5;
	private TextView num6;
	private TextView icon;
	
	private RelativeLayout closeLayout;
	private TextView titleTxt,moneyTxt;
	private TextView coinTxt;
	//返回上一页面，msg 不为空时作为结果带回
	final void back(ChatMsg msg) {
		// Uses mMoneyEt's window token, so the keyboard must be hidden before finish() detaches
		// the window.
		hideSoftInput();
		if (msg == null) {
			setResult(Activity.RESULT_CANCELED);
		} else {
			Intent intent = new Intent();
			intent.putExtra("chatMsg", msg);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
		// Must come right after finish() so that the animation applies to closing this screen.
		overridePendingTransition(R.anim.push_left_in_no_alpha,
				R.anim.push_right_out_no_alpha);
	}
	
	/**
	 * 切换红包金额输入框焦点
	 * @param hasFoucs
	 * @param type 输入框类型（当前未使用）
	 */
	private void contentFocusChange(boolean hasFoucs, final int type) {
		// The input manager is fetched lazily and cached; hideSoftInput uses the same cache.
		if (imm == null) {
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		if (hasFoucs) {
			// Clearing focus before requesting it forces a real focus change, so the field is
			// refocused even if it already held focus.
			mMoneyEt.clearFocus();
			mMoneyEt.setFocusable(true);
			mMoneyEt.setFocusableInTouchMode(true);
			mMoneyEt.requestFocus();
			// isActive() with no argument reports whether any view is currently taking input; the
			// keyboard is toggled only when none is, so an open keyboard is not closed by the
			// toggle.
			if (!imm.isActive()) {
				StringUtils.toggleKeyboard(this);
			}
		} else {
			mMoneyEt.clearFocus();
			imm.hideSoftInputFromWindow(mMoneyEt.getWindowToken(), 0);
		}
	}
	
	/**
	 * 获取ChatRoomServer对象
	 * @return
	 */
	final ChatRoomServer getChatRoomServer() {
		// Created on first call, which happens on MyTask's background thread, and reused by the
		// later query calls of the same task.
		if (chatServer == null) {
			chatServer = new ChatRoomServer(this);
		}
		return chatServer;
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput() {
		if (imm == null) {
			imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		}
		imm.hideSoftInputFromWindow(mMoneyEt.getWindowToken(), 0); 
	}
	
	
	
	private void initInputDialog() {
		// Must run after setContentView on InputPasswordDialog, since every view here is looked up
		// inside that dialog; openPasswordPage keeps this order.
		etPassword = (EditText)InputPasswordDialog.findViewById(R.id.et_input_password);
		num1 = (TextView)InputPasswordDialog.findViewById(R.id.tv_input_num1);
		num2 = (TextView)InputPasswordDialog.findViewById(R.id.tv_input_num2);
		num3 = (TextView)InputPasswordDialog.findViewById(R.id.tv_input_num3);
		num4 = (TextView)InputPasswordDialog.findViewById(R.id.tv_input_num4);
		num5 = (TextView)InputPasswordDialog.findViewById(R.id.tv_input_num5);
		num6 = (TextView)InputPasswordDialog.findViewById(R.id.tv_input_num6);
		icon = (TextView)InputPasswordDialog.findViewById(R.id.dialog_icon_txt);
		icon.setVisibility(View.VISIBLE);
		TextView icon_txt = (TextView)InputPasswordDialog.findViewById(R.id.dialog_icon_pwd_txt);
		titleTxt = (TextView)InputPasswordDialog.findViewById(R.id.dialog_title_txt);
		moneyTxt = (TextView)InputPasswordDialog.findViewById(R.id.dialog_title_txt2);
		closeLayout = (RelativeLayout)InputPasswordDialog.findViewById(R.id.close_layout);
		// A text show type of 1 selects the larger dimensions; any other value uses the normal
		// ones.
		if (DataCacheUtil.getTxtShowType(this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), icon_txt, R.dimen.dialog_pwd_icon_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.dialog_pwd_title_big);
			StringUtils.setTextSizeFromDimen(getResources(), moneyTxt, R.dimen.dialog_pwd_txt1_big);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), icon_txt, R.dimen.dialog_pwd_icon);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.dialog_pwd_title);
			StringUtils.setTextSizeFromDimen(getResources(), moneyTxt, R.dimen.dialog_pwd_txt1);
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
				// Each edit re-reads the whole field, so deletions shrink the dot count as well;
				// reaching six characters is what triggers the send inside setInputNum.
				passWord = etPassword.getText().toString().trim();
				if (!StringUtils.isBlank(passWord)) {
					setInputNum(passWord.length());
                } else {
					setInputNum(0);
                }
            }
        });
		
		closeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only dismisses; the typed digits stay until openPasswordPage clears the field on
				// the next opening.
				InputPasswordDialog.dismiss();
			}
		});
	}
	
	
	private void openNoCoinDialog(){
		// The balance is read on every call, so a reused dialog still shows the current cached
		// value.
		final String sendCoin = "(您当前帐户车币余额:" + baseApplication.getUserInfo().getCoin() + ")";
		
		if(dialog == null){
			
			dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.dialog_nocoin);
			ImageView closeView = (ImageView) dialog.findViewById(R.id.red_close_image);
			TextView confirmView = (TextView) dialog.findViewById(R.id.red_ok_txt);
			TextView inviteView = (TextView) dialog.findViewById(R.id.red_invite_txt);
			coinTxt = (TextView) dialog.findViewById(R.id.red_coin_txt);
			
			closeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			confirmView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The view with id red_ok_txt opens the invite-friend screen, while
					// red_invite_txt below opens the wallet screen.
					dialog.dismiss();
					toInviteFriend();
				}
			});
			inviteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					toPay();
				}
			});
			
			//软键盘弹出时调整窗口大小
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			
			coinTxt.setText(sendCoin);
			dialog.show();
			
			
		} else {
			coinTxt.setText(sendCoin);
			dialog.show();
		}
	}

	
	
	private void openPasswordPage(){
		
		if(InputPasswordDialog == null){
			
			InputPasswordDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			int style = DataCacheUtil.getTitleStyle(this);
			// Only title styles above 1 make the dialog's status bar translucent.
			if (style > 1) {
				DataCacheUtil.setTranslucentStatus(InputPasswordDialog);//状态栏颜色
			}
			InputPasswordDialog.setContentView(R.layout.dialog_password);
			initInputDialog();
			
		} 
		
		// Refreshed on every opening because allCoin may change between taps.
		moneyTxt.setText(allCoin + "车币");
		// Clearing the field fires the watcher, which sets passWord to an empty string and hides
		// all six dots through setInputNum(0).
		etPassword.setText("");
		
		//软键盘弹出时调整窗口大小
		InputPasswordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		InputPasswordDialog.show();
	}
	
	
	
	
	/**
	 * 红包塞入
	 */
	private void payOnClick() {
		try {
			hideSoftInput();
			String str = mMoneyEt.getText().toString().trim();
			if (StringUtils.isBlank(str)) {
				showTopToast("请输入金额");
				return;
			}
			
			// Example: "50" gives coin 50; "0" stops at the check below with the same prompt as an
			// empty field.
			this.coin = Integer.valueOf(str);
			if (coin == 0) {
				showTopToast("请输入金额");
				return;
			}
			
			// With one packet the total equals the single amount.
			allCoin = coin;
			
			// Compared with the balance cached in the user info, not a fresh server value; an
			// amount above it shows the low-balance dialog and stops.
			if(allCoin > baseApplication.getUserInfo().getCoin()){
				openNoCoinDialog();
				return;
			}
			
			content = mContentEt.getText().toString().trim();
			if (StringUtils.isBlank(content)) {
				// An empty message falls back to a default greeting.
				content = "恭喜发财!";
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		//判断是否设置了支付密码
		if(baseApplication.getUserInfo().getPwdFlag() == 0){
			showToBindPhoneDialog();
		} else{
			openPasswordPage();
		}
	}

	/**
	 * 设置密码提示栏目
	 */
	final void setInputNum(final int length) {
		// Hides all dots first, then reveals one per character; for example, length 3 shows num1
		// to num3 and leaves num4 to num6 hidden.
		num1.setVisibility(View.INVISIBLE);
		num2.setVisibility(View.INVISIBLE);
		num3.setVisibility(View.INVISIBLE);
		num4.setVisibility(View.INVISIBLE);
		num5.setVisibility(View.INVISIBLE);
		num6.setVisibility(View.INVISIBLE);
		if (length > 0) {
			num1.setVisibility(View.VISIBLE);
		}
		if (length > 1) {
			num2.setVisibility(View.VISIBLE);
		}
		if (length > 2) {
			num3.setVisibility(View.VISIBLE);
		}
		if (length > 3) {
			num4.setVisibility(View.VISIBLE);
		}
		if (length > 4) {
			num5.setVisibility(View.VISIBLE);
		}
		if (length > 5) {
			num6.setVisibility(View.VISIBLE);
			// Posting a message instead of starting the task here lets the send begin on a later
			// main-loop pass, after the text watcher callback has returned.
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created on the main thread when the activity is built, so handleMessage runs there; it
	 * ignores the message's what value, shows the loading dialog and runs MyTask on the shared
	 * executor.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
				showHideLoadingDialog(true);
				new MyTask().executeOnExecutor(TaskExecutors.EXECUTOR);
		};
	};
	
	@Override
	protected void findViewById() {
		// 标题栏状态
		titleTxt1 = (TextView) findViewById(R.id.title_tv);
		mBackLayout = (LinearLayout)findViewById(R.id.left_ll);
		titleTxt2 = (TextView) findViewById(R.id.title_right_tv);
		mBackLayout2 = (LinearLayout)findViewById(R.id.right_ll);
		
		mMoneyLayout  = (RelativeLayout)findViewById(R.id.red_money_layout);
		mRedTypeTv = (TextView)findViewById(R.id.red_type_tv);
		mMoneyEt = (EditText)findViewById(R.id.red_type_et);
		mRedTypeName = (TextView)findViewById(R.id.red_type_name);
		mContentEt = (EditText)findViewById(R.id.red_content_et);
		mMyAllCoin = (TextView)findViewById(R.id.red_my_all_txt);
		mCoinTv = (TextView)findViewById(R.id.red_coin_tv);
		mCoinNameTv = (TextView)findViewById(R.id.red_coin_name_tv);
		mPayLayout = (RelativeLayout)findViewById(R.id.pay_layout);
		mPayTv = (TextView)findViewById(R.id.red_pay_tv);
		//头部栏目处理
		View mHeadView1 = findViewById(R.id.red1_head);
		View mHeadView2 = findViewById(R.id.red2_head);
	    // A non-null tint manager switches to the second header, colouring it and its back button
	    // from cached theme settings.
	    if (tintManager != null) {
	    	mHeadView1.setVisibility(View.GONE);
	    	mHeadView2.setVisibility(View.VISIBLE);
	    	mHeadView2.setBackgroundColor(DataCacheUtil.getNavColorA(this));//状态栏颜色
	    	mBackLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
	    } 
		
		setTextSize();
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		withUserId = intent.getStringExtra("withUserId");
		friendName = intent.getStringExtra("friendName");
		// Returning right after finish() skips creating the DAOs and the balance label for an
		// incomplete launch.
		if(StringUtils.isAnyEmpty(new String[]{withUserId,friendName})){
			finish();
			return;
		}
		mRecentChatUserDAO = new RecentChatDao(AppDatabaseHelper.getInstance(this));
		mRecentChatMessageDAO = new RecentChatMessageDao(AppDatabaseHelper.getInstance(this));
		// Shows the cached balance once at start; it is not refreshed when MyTask later updates
		// the balance.
		mMyAllCoin.setText("当前剩余" + baseApplication.getUserInfo().getCoin() + "车币，本红包发出 :");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both header back buttons leave with RESULT_CANCELED.
		case R.id.left_ll:
			back(null);
			break;
		case R.id.right_ll:
			back(null);
			break;
		case R.id.red_money_layout:
			edtiTextOnClick(1);
			break;
		case R.id.pay_layout:
			payOnClick();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_package);
		// Views must be bound first, because init writes to mMyAllCoin and setListener attaches to
		// the bound views.
		findViewById();
		init();
		setListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and treated as a cancel; other keys return false without calling super.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(null);
			flag = true;
		}
		return flag;
	}
	
	@Override
	protected void setListener() {
		mPayLayout.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mBackLayout2.setOnClickListener(this);
		mMoneyLayout.setOnClickListener(this);
		mMoneyEt.addTextChangedListener(new TextWatcher() {
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
			@Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
			@Override
            public void afterTextChanged(Editable s) {
				// Mirrors the amount into the total label; parsing normalises "007" to "7", an
				// empty field shows "0", and text that is not an int, such as a number beyond the
				// int range, is shown as typed.
				String str = mMoneyEt.getText().toString().trim();
				if (StringUtils.isBlank(str)) {
					mCoinTv.setText("0");
                } else {
					try {
						int coin = Integer.valueOf(str);
						mCoinTv.setText(coin + "");
					} catch (NumberFormatException e) {
						mCoinTv.setText(str);
					}
                }
            }
        });
	}
	
	/** 
	 * 处理红包金额输入框点击事件，光标移到末尾并弹出键盘
	 */
	public void edtiTextOnClick(int type) {
		// The local content shadows the message field; re-setting the same text and selecting its
		// length puts the cursor at the end before the keyboard opens.
		String content = mMoneyEt.getText().toString();
		mMoneyEt.setText(content);
		mMoneyEt.setSelection(content.length());
		contentFocusChange(true, type);
	}
	
	/**
	 * 设置文字大小
	 */
	private void setTextSize() {
		// Same rule as the password dialog: type 1 picks the large dimensions for every label and
		// input.
		if (DataCacheUtil.getTxtShowType(this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt1, R.dimen.title_mgs_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.title_mgs_big);
			StringUtils.setTextSizeFromDimen(getResources(), mRedTypeTv, R.dimen.red_type_name_big);
			StringUtils.setTextSizeFromDimen(getResources(), mRedTypeName, R.dimen.red_type_name_big);
			StringUtils.setTextSizeFromDimen(getResources(), mMyAllCoin, R.dimen.red_txt_size_2_big);
			StringUtils.setTextSizeFromDimen(getResources(), mCoinTv, R.dimen.red_txt_size_1_big);
			StringUtils.setTextSizeFromDimen(getResources(), mCoinNameTv, R.dimen.red_txt_size_1_name_big);
			StringUtils.setTextSizeFromDimen(getResources(), mPayTv, R.dimen.red_pay_txt_big);
			StringUtils.setTextSizeFromDimen(getResources(), mMoneyEt, R.dimen.red_txt_edit_big);
			StringUtils.setTextSizeFromDimen(getResources(), mContentEt, R.dimen.red_txt_edit_big);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt1, R.dimen.title_mgs);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.title_mgs);
			StringUtils.setTextSizeFromDimen(getResources(), mRedTypeTv, R.dimen.red_type_name);			
			StringUtils.setTextSizeFromDimen(getResources(), mRedTypeName, R.dimen.red_type_name);
			StringUtils.setTextSizeFromDimen(getResources(), mMyAllCoin, R.dimen.red_txt_size_2);			
			StringUtils.setTextSizeFromDimen(getResources(), mCoinTv, R.dimen.red_txt_size_1);			
			StringUtils.setTextSizeFromDimen(getResources(), mCoinNameTv, R.dimen.red_txt_size_1_name);			
			StringUtils.setTextSizeFromDimen(getResources(), mPayTv, R.dimen.red_pay_txt);			
			StringUtils.setTextSizeFromDimen(getResources(), mMoneyEt, R.dimen.red_txt_edit);
			StringUtils.setTextSizeFromDimen(getResources(), mContentEt, R.dimen.red_txt_edit);			
		}
	}
	
	/**
	 * Inner class, so it reads the activity's coin, allCoin, passWord, content and receiver fields
	 * at the moment it runs rather than when it was created.
	 */
	class MyTask extends AsyncTask<Void, Integer, ResultVO<ChatMsg>> {
		
		@Override
		protected ResultVO<ChatMsg> doInBackground(Void... params) {
			ResultVO<ChatMsg> resultVO = null;
			// Without a user location the request carries latitude and longitude 0 and a null
			// address.
			double currLat = 0, currLng = 0;
			String currAddress = null;
			
			RequestChatRoomParam paramSend = new RequestChatRoomParam();
			// One random uuid per task; the same paramSend is reused for the follow-up queries, so
			// they refer to the same send.
			String sn = StringUtils.randomUuid();
			
			Long cityCode = null;
			// The selected city's code is preferred; the location's city code is used only when no
			// city is selected.
			if (baseApplication.currentCity != null) {
				cityCode = baseApplication.currentCity.getCode();
			}
			
			if(baseApplication.userLocation != null){
	    		
	    		if (cityCode == null) {
	    			cityCode = baseApplication.userLocation.getCurrCityCode();
				}
	    		currAddress = baseApplication.userLocation.getCurrAddress();
	    		currLat = baseApplication.userLocation.getCurrLat();
	    		currLng = baseApplication.userLocation.getCurrLng();
	    	}
			
			paramSend.setCityCode(cityCode);
			paramSend.setAddress(currAddress);
			paramSend.setLng(currLng);
			paramSend.setLat(currLat);
			//参数类设置
			paramSend.setUserId(baseApplication.getUserInfo().getUserId());
			paramSend.setRedCount(count);
			paramSend.setRedAllCoin(allCoin);
			paramSend.setRedCoin(coin);
			paramSend.setPassWord(StringUtils.md5(passWord));
			paramSend.setContent(content);
			paramSend.setRedType(redType);
			paramSend.setReceiverId(withUserId);
			paramSend.setRedTime(System.currentTimeMillis());
			paramSend.setUuid(sn);
			paramSend.setOptType(optType);
			
			ChatMsg chatMsg  = new ChatMsg();
			chatMsg.setContent(content);
			chatMsg.setContentType(MessageType.RED_ALLOCATE.getValue());
			chatMsg.setFriendName(friendName);
			paramSend.setChatMsg(chatMsg);
			
			
			
			//第一次发送红包
			resultVO = getChatRoomServer().sendRedPacket(paramSend, mRecentChatMessageDAO, mRecentChatUserDAO, baseApplication);
			
			if (resultVO != null) {
				int status = resultVO.getStatus();
				// Success or one of five known account errors counts as a definite outcome and is
				// returned without querying; a null or any other status leads to a query.
				if (resultVO.isSuccess() || status == ResultCode.USER_PWD_ERROR.getValue()
						|| status == ResultCode.USER_ACCOUNT_TRANS_PWD_NOTEXIST.getValue()
						|| status == ResultCode.USER_COIN_LOCK.getValue()
						|| status == ResultCode.USER_COIN_LESS.getValue()
						|| status == ResultCode.USER_LOCK.getValue()) {
					return resultVO;
				} else {//再次请求
					resultVO = getChatRoomServer().queryRedPacketByKey(paramSend, mRecentChatMessageDAO, mRecentChatUserDAO, baseApplication);
				}
			} else {
				resultVO = getChatRoomServer().queryRedPacketByKey(paramSend, mRecentChatMessageDAO, mRecentChatUserDAO, baseApplication);
			}
			
			//仍无明确结果时再请求一次
			if (resultVO != null) {
				int status = resultVO.getStatus();
				if (resultVO.isSuccess() || status == ResultCode.USER_PWD_ERROR.getValue()
						|| status == ResultCode.USER_ACCOUNT_TRANS_PWD_NOTEXIST.getValue()
						|| status == ResultCode.USER_COIN_LOCK.getValue()
						|| status == ResultCode.USER_COIN_LESS.getValue()
						|| status == ResultCode.USER_LOCK.getValue()) {
					return resultVO;
				} else {
					resultVO = getChatRoomServer().queryRedPacketByKey(paramSend, mRecentChatMessageDAO, mRecentChatUserDAO, baseApplication);
				}
			} else {
				resultVO = getChatRoomServer().queryRedPacketByKey(paramSend, mRecentChatMessageDAO, mRecentChatUserDAO, baseApplication);
			}
			
			
			return resultVO;
		}
		@Override
		protected void onPostExecute(ResultVO<ChatMsg> result) {
			// Runs on the main thread; the password is cleared and the dialog dismissed on every
			// outcome, so a failed attempt needs all six digits typed again.
			super.onPostExecute(result);
			showHideLoadingDialog(false);
			if(InputPasswordDialog != null){
				etPassword.setText("");
				InputPasswordDialog.dismiss();
			}
			if (result == null) {
				showTopToast("红包发送失败");
				return;
			}
			ChatMsg chatMsg = null;
			if (result.isSuccess()) {
				chatMsg = result.getResult();
				if (null == chatMsg) {
					showTopToast("红包发送失败");
					return;
				}
				showTopToast("红包发送成功");
				//设置用户余额
				if(result.getArg1() > 0){
					baseApplication.getUserInfo().setCoin(result.getArg1());
				}
				//进行返回操作
				back(chatMsg);
			} else {
				// Each known account error gets its own centred message; any other failure status
				// gets the generic one.
				int status = result.getStatus();
				if (status == ResultCode.USER_PWD_ERROR.getValue()) {
					showCenterToast("密码错误");
				} else if (status == ResultCode.USER_ACCOUNT_TRANS_PWD_NOTEXIST.getValue()) {
					showCenterToast("交易密码未设置");
				} else if (status == ResultCode.USER_COIN_LOCK.getValue()) {
					showCenterToast("帐户已锁定(车币)");
				} else if (status == ResultCode.USER_COIN_LESS.getValue()) {
					showCenterToast("帐户余额不足(车币)");
				} else if (status == ResultCode.USER_LOCK.getValue()) {
					showCenterToast("用户已锁定");
				} else {
					showCenterToast("红包发送失败");
				}
			}
		}
	}
	
	protected void showHideLoadingDialog(boolean show) {
		// The loading dialog is created once and reused; hiding before it exists does nothing.
		if (show) {
			if (dialogUtil == null) {
				dialogUtil=new LoadingDialog(RedChatPackageActivity.this, true);
			}
			dialogUtil.showDialog("请稍候...");
		} else {
			if(dialogUtil != null){
				dialogUtil.dismissWithMessage("");
			}
		}
	}
	
	protected void showToBindPhoneDialog() {
		// A new dialog is built on every call; "设置" opens the password setup screen, then
		// dismisses, and "取消" only dismisses.
		mSetPwdDialog = new MessageDialog(this, "提示", getResources().getString(R.string.send_red_to_set_pwd), "设置", new OnClickListener() {
			@Override
			public void onClick(View v) {
				startSetPwd();
				mSetPwdDialog.dismiss();
			}
		}, "取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSetPwdDialog.dismiss();
			}
		});
		mSetPwdDialog.show();
	}
	
	/**
	 * 开始设置密码
	 */
	final void startSetPwd() {
		Intent intent = new Intent(this, MyPayPasswordSetActivity.class);
		// fromType 1 is passed on to the password setup screen; this screen stays open underneath
		// it.
		intent.putExtra("fromType", 1);
		this.startActivity(intent);
	}
	
	/**
	 * 跳到邀请好友页面
	 */
	final void toInviteFriend() {
		Intent intent = new Intent(this,InvitationFriendActivity.class);
		this.startActivity(intent);
	}
	
	/**
	 * 跳到钱包页面
	 */
	final void toPay() {
		Intent intent = new Intent(this,MyPayPayActivity.class);
		this.startActivity(intent);
	}
	
}
