/*
 * Implements a transit-card screen whose ViewPager holds up to two pages: an NFC page that reads a
 * tapped card and shows its number, balance, times and consumption records, and a page for
 * searching and binding the current city's card. findViewById builds both pages and picks a layout
 * `type` from whether the city has an alias and a card name. After a short background delay, init
 * and setListener run on the main thread. Server queries and binding go through AsyncTaskManager
 * and come back through onTaskComplete. Together, bindCardInfo, searchCardInfo, currShowType and
 * currViewPager decide in showTopOptBtn which header buttons and sub-layouts are visible.
 */
package com.bravavex.app.ui.card;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.consumption.BusCardRecordAdapter;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.card.BindCardTask;
import com.bravavex.app.task.card.SearchCardTask;
import com.bravavex.app.ui.card.nfc.CardManager;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TaskCompleteListener so the AsyncTaskManager built in init can hand finished
 * BindCardTask and SearchCardTask instances back to onTaskComplete.
 */
public class BusCardActivity extends AbstractBusCardActivity implements
		TaskCompleteListener {

	private static final String TAG = "BusCardActivity";

	/**
	 * Values for currShowType: SEARCH shows searchMainLayout (find a card to bind), MYCARD shows
	 * myMainLayout (the bound card).
	 */
	private static final int SHOW_TYPE_SEARCH = 0;
	private static final int SHOW_TYPE_MYCARD = 1;
	
	/**
	 * Layout chosen in initViewPager: 1 = search page only, 2 = NFC page only, 3 = NFC page at
	 * index 0 and search page at index 1, 4 = neither applies, so the NFC page is shown alone.
	 * Types 1, 2 and 4 hide the tab strip.
	 */
	private int type;

	private int currShowType = SHOW_TYPE_SEARCH;
	/**
	 * Set to 1 when the search page is showing, not strictly to the pager index: with type 1 the
	 * search page sits at index 0, yet initViewPager and setSelectStyle still store 1 here.
	 * showTopOptBtn only changes the header while this is 1.
	 */
	private int currViewPager = 0;
	public RelativeLayout imgUseHintLayout;
	private ImageView imgUseHintImg;
	public TextView tvBindUseHint;

	private LinearLayout backLayout;
	private TextView titleNameTxt;
	public LinearLayout searchTxtBtn;

	private LinearLayout backLayout2;
	private TextView titleNameTxt2;
	private LinearLayout searchTxtBtn2;

	public TextView bindTxtBtn;

	private RelativeLayout busCardKnowLayout;
	private TextView busCardKnowTxt;

	private View tagLayout;
	private TextView busCardSearch;
	private TextView busCardNFC;
	ImageView tagBg;

	ViewPager viewPager;

	private View busCardPage;
	private View busCardLayout;
	private TextView nfcExplain;
	private TextView nfcExplain2;
	private TextView cardNoTxt;
	private TextView cardBalanceTxt;
	private TextView cardConsumptionTimeTxt;
	private TextView cardValidityTimeTxt;
	private LinearLayout cardValidityTimeLayout;
	private XListView xListView;

	public LinearLayout searchMainLayout;
	private LinearLayout myMainLayout;

	/**
	 * Pages handed to the PagerAdapter, in order. Each view is added once and is also the
	 * adapter's key object.
	 */
	ArrayList<View> viewList = new ArrayList<View>();

	private String userId;
	private Long cityCode;
	private String cardName;
	private BusCardListHelp listHelp;
	private BusCardSearchHelp searchHelp;

	/**
	 * Card bound to the user, from the cache or the server. When null, the back key in search view
	 * finishes the activity.
	 */
	private BusCard bindCardInfo;
	/**
	 * Card found by the latest search, waiting to be bound. showItem(SHOW_TYPE_SEARCH) and the
	 * search buttons reset it to null.
	 */
	public BusCard searchCardInfo;

	private AsyncTaskManager mAsyncTaskManager;

	private BusCardRecordAdapter adapter;

	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private Resources res;

	/**
	 * Read from the launching intent's "fromType" extra. Any value other than 2 makes findViewById
	 * treat the launch intent as an NFC tap.
	 */
	private int fromType;

	/**
	 * Leaves the activity except in one case: in search view with a card already bound while the
	 * search page is showing, it goes back to the bound-card view and refreshes the header.
	 */
	final void back() {
		if (currShowType == SHOW_TYPE_MYCARD) {
			finish();
		} else {
			if (bindCardInfo == null) {
				finish();
			} else {
				if (currViewPager == 1) {
					showItem(SHOW_TYPE_MYCARD);
					showTopOptBtn();
				} else {
					finish();
				}
			}
		}
	}

	/**
	 * Does nothing when no card has been found by a search. Otherwise it stamps status 1, the
	 * current userId and card type 1 onto searchCardInfo, then starts BindCardTask with a progress
	 * dialog. The result arrives in bindBusCardBack.
	 */
	final void bind(){
		 if (!NetworkUtil.isNetworkAvailable(BusCardActivity.this)) {
			 showTopToast(getString(R.string.network_error));
         } else {
             if (searchCardInfo != null) {
            	 searchCardInfo.setStatus(1);
                 searchCardInfo.setUserId(userId);
                 searchCardInfo.setCardType(1);
                 mAsyncTaskManager.setProgressMessage(getString(R.string.bindcard_dialog));
                 mAsyncTaskManager.setProgressTitle("");
                 mAsyncTaskManager.setupTask(new BindCardTask(BusCardActivity.this, searchCardInfo));
             }
         }
	}
	
	/**
	 * Expects the BindCardTask result list to hold an Integer result code at index 0 and, on
	 * SUCCESS, the bound BusCard at index 1. An empty or null list and unknown codes give the
	 * generic failure toast, while timeout and network codes get their own messages.
	 */
	private void bindBusCardBack(List<Object> objList) {
		if (CollectionUtils.isEmpty(objList)) {
			showTopToast(getString(R.string.bindcard_noti_18));
		} else {
			int taskCode = (Integer) objList.get(0);
			
			if (taskCode == ResultCode.SUCCESS.getValue()) {
				showTopToast(getString(R.string.bindcard_noti_4));
				BusCard busCard = (BusCard) objList.get(1);
				bindSuccessBack(busCard);
			} else if(taskCode == ResultCode.SERVER_CONNECT_TIMOUT.getValue()) {
				showTopToast(getString(R.string.server_connect_timeout));
			} else if(taskCode == ResultCode.NETWORK_ERROR.getValue()) {
				showTopToast(getString(R.string.network_error));
			} else {
				showTopToast(getString(R.string.bindcard_noti_18));
			}
		}
	}

	/**
	 * Uses the cached card first. With no cache it asks the server. A cached entry with a blank
	 * card number goes straight to search view without a server query. A cached card with a number
	 * is shown at once and then refreshed from the server, whose answer arrives in
	 * searchBindCardBack.
	 */
	private void checkBindCard() {
		BusCard busCard = DataCacheUtil.getBusCardCache(baseApplication);
		if (busCard == null) {
			searchBindCard();
		} else {
			if (StringUtils.isBlank(busCard.getCardNo())) {
				showItem(SHOW_TYPE_SEARCH);
				showTopOptBtn();
			} else {
				bindCardInfo = busCard;
				showItem(SHOW_TYPE_MYCARD);
				showTopOptBtn();
				listHelp.show(bindCardInfo);
				searchBindCard();
			}
		}
	}

	protected void busCardKnow() {
		startActivity(new Intent(this, BusCardKnowActivity.class));
		this.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * The usage hint text depends on whether cityCode is in favoriteLineIds. The card-info link is
	 * shown only when the city is in defaultLineIds and stationNameMap has a non-blank name for
	 * it, which becomes the label after a fixed prefix.
	 */
	private void initAboutBusCardVal() {
		if (baseApplication.favoriteLineIds.contains(cityCode)) {
			tvBindUseHint.setText(getString(R.string.bindcard_use_bravavex2));
		} else {
			tvBindUseHint.setText(getString(R.string.bindcard_use_bravavex));
		}
		if (baseApplication.defaultLineIds.contains(cityCode)) {
			String knowStr = baseApplication.stationNameMap.get(cityCode);
			if (!StringUtils.isBlank(knowStr)) {
				busCardKnowTxt.setText("了解" + knowStr);
				busCardKnowLayout.setVisibility(View.VISIBLE);
			} else {
				busCardKnowLayout.setVisibility(View.GONE);
			}
		} else {
			busCardKnowLayout.setVisibility(View.GONE);
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private void initViewPager() {
	
		// 查询与绑定公交卡界面
		View mVie = LayoutInflater.from(this).inflate(R.layout.bus_card_layout2,null);
		bindTxtBtn = (TextView) mVie.findViewById(R.id.bindTxtBtn);
		searchMainLayout = (LinearLayout) mVie.findViewById(R.id.searchMainLayout);
		myMainLayout = (LinearLayout) mVie.findViewById(R.id.myMainLayout);
		imgUseHintLayout = (RelativeLayout) mVie.findViewById(R.id.imgUseHintLayout);
		imgUseHintImg = (ImageView) mVie.findViewById(R.id.imgUseHintImg);
		tvBindUseHint = (TextView) mVie.findViewById(R.id.tvBindUseHint);
		busCardKnowLayout = (RelativeLayout) mVie.findViewById(R.id.busCardKnowLayout);
		busCardKnowTxt = (TextView) mVie.findViewById(R.id.busCardKnowTxt);
		// nfc界面
		busCardPage = LayoutInflater.from(this).inflate(R.layout.bus_card_list, null);
		busCardLayout = busCardPage.findViewById(R.id.myMainLayout);
		nfcExplain = (TextView) busCardPage.findViewById(R.id.nfcExplain);
		nfcExplain2 = (TextView) busCardPage.findViewById(R.id.nfcExplain2);
		cardNoTxt = (TextView) busCardPage.findViewById(R.id.cardNoTxt);
		cardBalanceTxt = (TextView) busCardPage.findViewById(R.id.cardBalanceTxt);
		cardConsumptionTimeTxt = (TextView) busCardPage.findViewById(R.id.cardConsumptionTimeTxt);
		cardValidityTimeTxt = (TextView) busCardPage.findViewById(R.id.cardValidityTimeTxt);
		cardValidityTimeLayout = (LinearLayout) busCardPage.findViewById(R.id.cardValidityTimeLayout);
		TextView cardValidityTimeHidden = (TextView) busCardPage.findViewById(R.id.cardValidityTimeHidden);
		xListView = (XListView) busCardPage.findViewById(R.id.busCardListView);
		cardValidityTimeHidden.setVisibility(View.GONE);

		res = this.getResources();
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);

		// NFC notice: with no adapter it says NFC is unsupported, with NFC turned on it is hidden,
		// and with NFC turned off it explains where to enable it.
		if (nfcAdapter == null) {
			nfcExplain2.setText("(您当前手机不支持NFC功能)");
		} else {
			if (nfcAdapter.isEnabled()) {
				nfcExplain2.setVisibility(View.GONE);
			} else {
				nfcExplain2.setText("(您当前手机的NFC功能被禁用，请设置，步骤为“设置--无线和网络--NFC”)");
			}
		}
		// SINGLE_TOP makes tags dispatched to this activity arrive through onNewIntent on the
		// existing instance instead of starting a new one. onResume passes this intent to
		// enableForegroundDispatch.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		initXListView();
		
		// Page order decides the indices: the NFC page goes first when the city has an alias, then
		// the search page when a card name exists. For example, alias plus name gives type 3 with
		// NFC at index 0 and search at index 1. Name only gives type 1 with the search page alone.
		if (!StringUtils.isBlank(baseApplication.stationAliasMap.get(cityCode))) {
			type = 2;
			viewList.add(busCardPage);
		}
		if(!StringUtils.isBlank(cardName)){
			if (CollectionUtils.isEmpty(viewList)) {
				type = 1;
				currViewPager = 1;
			} else {
				type = 3;
			}
			viewList.add(mVie);
			searchHelp = new BusCardSearchHelp(this, baseApplication,searchMainLayout);
			// searchHelp and listHelp exist only when cardName is non-blank. showItem,
			// showTopOptBtn and the bind callbacks use them, and they are reached only through
			// that same condition.
			listHelp = new BusCardListHelp(this, this, baseApplication, myMainLayout);
		}
		// Fallback so the pager is never empty: with neither an alias nor a card name, the NFC
		// page is shown as type 4.
		if(CollectionUtils.isEmpty(viewList)){
			type = 4;
			viewList.add(busCardPage);
		}
		
		viewPager.setAdapter(new PagerAdapter() {

			// Identity check works because instantiateItem returns the page view itself as the
			// key.
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return (arg0 == arg1);
			}

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewList.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewList.get(position));
				return viewList.get(position);

			}

		});

		setViewPagerListener();

	}

	/**
	 * Turns off pull-to-refresh and load-more because the consumption list is filled all at once
	 * by showBusCardInfo from a card read.
	 */
	private void initXListView() {
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		adapter = new BusCardRecordAdapter(this);
		xListView.setAdapter(adapter);
	}
	
	@Override
    protected void findViewById() {
		
		backLayout = (LinearLayout)findViewById(R.id.backLayout);
    	titleNameTxt = (TextView)findViewById(R.id.titleNameTxt);
    	searchTxtBtn = (LinearLayout)findViewById(R.id.searchTxtBtn);
    	backLayout2 = (LinearLayout)findViewById(R.id.backLayout2);
    	titleNameTxt2 = (TextView)findViewById(R.id.titleNameTxt2);
    	searchTxtBtn2 = (LinearLayout)findViewById(R.id.searchTxtBtn2);
    	
    	tagLayout = findViewById(R.id.tagLayout);
    	busCardSearch = (TextView) findViewById(R.id.tv_search_hand);
    	busCardNFC = (TextView) findViewById(R.id.tv_bindcard);
    	
    	tagBg = (ImageView) findViewById(R.id.bottom_bar_bg);
    	viewPager = (ViewPager) findViewById(R.id.covp);
    	
    	// cityCode and cardName stay null without a current city. A null cardName then drops the
    	// search page and skips setImgUseHintBgImage, which would otherwise call equals on
    	// cityCode.
    	if(baseApplication.currentCity!=null){
    		cityCode = baseApplication.currentCity.getCode();
    		cardName = baseApplication.stationNameMap.get(cityCode);
    	}
    	if(!StringUtils.isBlank(cardName)){
    		titleNameTxt.setText("我的"+cardName);
    		titleNameTxt2.setText("我的"+cardName);
    	}
    	
    	// Must run before the tab-strip check below, because it sets `type`.
    	initViewPager();

		
		if (type == 1 || type == 2 || type==4) {
			tagLayout.setVisibility(View.GONE);
		}
		
		// The tinted layout swaps in the new title bar, thins the tab indicator to 2dp and bolds
		// the NFC tab, which matches page 0 being selected first.
		if(tintManager!=null){
			View oldTitleLayout = this.findViewById(R.id.oldTitleLayout);
			View newTitleLayout = this.findViewById(R.id.newTitleLayout);
			
			oldTitleLayout.setVisibility(View.GONE);
			newTitleLayout.setVisibility(View.VISIBLE);
			newTitleLayout.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			searchTxtBtn2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			
			LayoutParams params = (LayoutParams)tagBg.getLayoutParams();      
			params.height = DensityUtil.dp2px(this, 2);
			tagBg.setLayoutParams(params);
			busCardNFC.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));  
			busCardSearch.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); 
		}
		
		tagLayout.setBackgroundColor(DataCacheUtil.getNavColorA(this));
		tagBg.setBackgroundColor(DataCacheUtil.getIconColor(this));
		busCardNFC.setTextColor(DataCacheUtil.getTextColorA(this));
		busCardSearch.setTextColor(DataCacheUtil.getTextColorB(this));
    	// 设置字体大小
		setTextSize();
		
		// Unless fromType is 2, the launch intent goes through onNewIntent as if delivered by NFC
		// dispatch. This plays the notification sound and either shows a card read from its
		// EXTRA_TAG or the failure hint.
		fromType = this.getIntent().getIntExtra("fromType", 0); 
		LogUtil.logErrorSimple(TAG, "FromType = " + fromType);
		if(fromType!=2){
			onNewIntent(getIntent());
		}
		
    }
	
	@Override
	protected void init() {
		// handleRetainedTask lets a task saved across a configuration change reattach to this new
		// instance. userId must be set here before bind() can use it.
		mAsyncTaskManager = new AsyncTaskManager(this, this, getResources().getString(R.string.selectcard_dialog), true);
        mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
        userId = baseApplication.getCurrentUser().getUserId();
        if(!StringUtils.isBlank(cardName)){
        	// 设置显示使用提示信息
    		setImgUseHintBgImage();
    		checkBindCard();
    		// 初始化关于公共卡的显示值
    		initAboutBusCardVal();
        }else if(nfcAdapter!=null&&!nfcAdapter.isEnabled()){
        	nfcExplain2.setVisibility(View.VISIBLE);
        	nfcExplain2.setText("(您当前手机的NFC功能被禁用，请设置，步骤为“设置--无线和网络--NFC”)");
        	ToastUtil.showToast(this, getString(R.string.nfc_card_off2));
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_card);
		
		findViewById();
		
		// Waits 100 ms on a background executor, then runs init and setListener in onPostExecute
		// on the main thread. Until then no click listeners are attached and no bound-card lookup
		// has started.
		new AsyncTask<Void, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
				return null;
                
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                
                init();
                
                setListener();
            }
        }.executeOnExecutor(TaskExecutors.EXECUTOR,new Void[] {});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			rv = true;
		}
		return rv;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Type 1 has no NFC page, so intents are ignored there. Otherwise every intent plays the
		// sound, even one with no tag, and a missing tag or a failed CardManager.load leads to
		// showHint through showData(null).
		if (type != 1) {
			String action = intent.getAction();
			Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			LogUtil.logErrorSimple(TAG, "getAction = " + action);
			soundPlay();

			BusCard card = null;
			if (tag != null) {
				card = CardManager.load(tag, res);
			}
			showData(card);
		}
	}

	/**
	 * Foreground dispatch is active only while the activity is resumed. It is turned off here and
	 * turned back on in onResume.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null)
			nfcAdapter.disableForegroundDispatch(this);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	protected void onResume() {
		super.onResume();
		if (nfcAdapter != null)
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					CardManager.FILTERS, CardManager.TECHLISTS);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskComplete(TaskExecutors task) {
		// Cancelled tasks are ignored. get() returns the finished result: a List for BindCardTask
		// and a BusCard for SearchCardTask. Cast or retrieval failures are only logged.
		if (task != null && !task.isCancelled()) {
			try {
				if(task instanceof BindCardTask){
					List<Object> objList = (List<Object>) task.get();
					bindBusCardBack(objList);
				}else if(task instanceof SearchCardTask){
					BusCard busCard = (BusCard) task.get();
					searchBindCardBack(busCard);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}

	/**
	 * Stores the card found by a search and refreshes the header, so the bind button can appear
	 * when no card is bound yet.
	 */
	public void searchCardBack(BusCard busCard) {
		searchCardInfo = busCard;
		showTopOptBtn();
	}

	@Override
    protected void setListener() {
		backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	back();
            }
        });
		backLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	back();
            }
        });
        
        
        bindTxtBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	bind();
            }
        });
        
        searchTxtBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Both search buttons do the same thing. searchCardInfo is cleared before
            	// showItem, which also clears it and resets searchHelp.
            	searchCardInfo = null;
            	showItem(SHOW_TYPE_SEARCH);
            	showTopOptBtn();
            }
        });
        
        searchTxtBtn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	searchCardInfo = null;
            	showItem(SHOW_TYPE_SEARCH);
            	showTopOptBtn();
            }
        });

        busCardKnowLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                busCardKnow();
            }
        });
        
        busCardSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Tab indices assume the two-page type 3 layout, with search at 1 and NFC at 0.
            	// Only in that layout is the tab strip visible.
            	viewPager.setCurrentItem(1);
            }
        });
        
        busCardNFC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	viewPager.setCurrentItem(0);
            }
        });
    }
	
	/**
	 * With type 1 the single search page is at index 0, so index is forced to 1 to keep
	 * currViewPager meaning "search page".
	 */
	final void setSelectStyle(int index) {
		int currpos = index;
		if(type==1){
			currpos = 1;
		}
		currViewPager = currpos;

		// Search selected: highlight the search tab and recompute header buttons from the bind
		// state.
		if (currpos == 1) {
			busCardSearch.setTextColor(DataCacheUtil.getTextColorA(this));
			busCardNFC.setTextColor(DataCacheUtil.getTextColorB(this));
			if (tintManager != null) {
				busCardSearch
						.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				busCardNFC
						.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
			showTopOptBtn();
		} else if (currpos == 0) {
			busCardSearch.setTextColor(DataCacheUtil.getTextColorB(this));
			busCardNFC.setTextColor(DataCacheUtil.getTextColorA(this));
			if (tintManager != null) {
				busCardSearch
						.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				busCardNFC
						.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
			searchTxtBtn.setVisibility(View.GONE);
			searchTxtBtn2.setVisibility(View.GONE);
			if (nfcAdapter == null) {
				nfcExplain2.setText("(您当前手机不支持NFC功能)");
				nfcExplain2.setVisibility(View.VISIBLE);
			} else {
				if (nfcAdapter.isEnabled()) {
					nfcExplain2.setVisibility(View.GONE);
				} else {
					nfcExplain2.setText("(您当前手机的NFC功能被禁用，请设置，步骤为“设置--无线和网络--NFC”)");
					nfcExplain2.setVisibility(View.VISIBLE);
					ToastUtil.showToast(this, getString(R.string.nfc_card_off2));
				}
			}
		}
	}
	
	
	/**
	 * 
	 * 方法描述：viewPager监听
	 */
	private void setViewPagerListener() {
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener(){
			private int width;

			@Override
			public void onPageScrollStateChanged(int arg0) {}

			// Moves the tab indicator with the swipe: each tab is half the display width, and the
			// offset is that width times position plus fraction. For example, on a 1080px screen
			// halfway from page 0 to 1 gives 540 * 0.5 = 270px left margin. Weight is zeroed so
			// the explicit width applies.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				int displayWidth = getWindowManager().getDefaultDisplay().getWidth()/2;
				width = (int) (displayWidth * (arg0 + arg1));
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tagBg.getLayoutParams();
				linearParams.leftMargin = width;
				linearParams.width = displayWidth;
				linearParams.weight = 0;
				tagBg.setLayoutParams(linearParams);
				
			}

			@Override
			public void onPageSelected(int arg0) {
				setSelectStyle(arg0);
			}
			
		});
	}
	

	/**
	 * Jumps to page 0 and fills in the card fields. The balance is shown through string
	 * concatenation, and the validity row is hidden when the card has no validity time. A null
	 * card leaves the page unchanged.
	 */
	private void showBusCardInfo(BusCard busCard) {
		if (busCard != null) {
			viewPager.setCurrentItem(0);
			cardNoTxt.setText(busCard.getCardNo());
			cardBalanceTxt.setText(busCard.getBalance() + "");
			String lastTime = busCard.getLastTime();
			String validTime = busCard.getValidTime();
			cardConsumptionTimeTxt.setText(lastTime);
			if (StringUtils.isBlank(validTime)) {
				cardValidityTimeLayout.setVisibility(View.GONE);
			} else {
				cardValidityTimeLayout.setVisibility(View.VISIBLE);
				cardValidityTimeTxt.setText(validTime);
			}
			adapter.setConsumptions(busCard.getDataList());
			adapter.notifyDataSetChanged();
			
		}
	}


	/**
	 * A successful read reveals the details block and hides the NFC notice. A null card shows the
	 * failure hint instead.
	 */
	private void showData(BusCard card) {
		if (card == null) {
			showHint();
		} else {
			busCardLayout.setVisibility(View.VISIBLE);
			nfcExplain2.setVisibility(View.GONE);
			showBusCardInfo(card);
		}
	}

	/**
	 * Hides any previously shown card details, then picks a toast and notice for three cases: no
	 * NFC hardware, NFC on but the read failed (the card was placed wrongly), or NFC off.
	 */
	private void showHint() {
		busCardLayout.setVisibility(View.GONE);
		String msg = "";
		if (nfcAdapter == null) {
			msg = res.getString(R.string.nfc_card_fail1);
			nfcExplain2.setText("(您当前手机不支持NFC功能)");
			nfcExplain2.setVisibility(View.VISIBLE);
		} else {
			if (nfcAdapter.isEnabled()) {
				msg = "验卡失败，请将公交卡放到正确的位置。";
				nfcExplain2.setVisibility(View.GONE);
			} else {
				msg = res.getString(R.string.nfc_card_off2);
				nfcExplain2.setText("(您当前手机的NFC功能被禁用，请设置，步骤为“设置--无线和网络--NFC”)");
				nfcExplain2.setVisibility(View.VISIBLE);
			}
		}
		ToastUtil.showToast(this, msg);

	}

	/**
	 * Asks the server for the user's bound card with a progress dialog. The reply is routed
	 * through onTaskComplete to searchBindCardBack.
	 */
	private void searchBindCard() {
		mAsyncTaskManager.setProgressMessage(getString(R.string.get_bindcard_info));
		mAsyncTaskManager.setProgressTitle("");
		mAsyncTaskManager.setupTask(new SearchCardTask(BusCardActivity.this,
				baseApplication, 1, false));
	}

	/**
	 * A null reply keeps whatever cached card is already shown, and only switches to search view
	 * if nothing is bound. A card with a blank number means nothing is bound, so local state and
	 * the cache are cleared. Otherwise the server card replaces the current one.
	 */
	private void searchBindCardBack(BusCard busCard) {
		if (busCard == null) {
			if(bindCardInfo == null){
				showItem(SHOW_TYPE_SEARCH);
				showTopOptBtn();
			}
		} else {
			if (StringUtils.isBlank(busCard.getCardNo())) {
				bindCardInfo = null;
				DataCacheUtil.clearBusCardCache(baseApplication);
				showItem(SHOW_TYPE_SEARCH);
				showTopOptBtn();
			} else {
				bindCardInfo = busCard;
				showItem(SHOW_TYPE_MYCARD);
				showTopOptBtn();
				listHelp.show(bindCardInfo);
			}
		}
	}

	/**
	 * 
	 * 方法描述：显示使用提示的背景图
	 */
	private void setImgUseHintBgImage() {
		// Two fixed city codes get their own hint images, and other cities in favoriteLineIds
		// share a third. Every other city hides the image.
		if (cityCode.equals(1602L)) {
			imgUseHintImg.setBackgroundResource(R.drawable.factory_use_hint_bg);
		} else if (cityCode.equals(1101L)) {
			imgUseHintImg.setBackgroundResource(R.drawable.dt_use_hint_bg);
		} else if (baseApplication.favoriteLineIds.contains(cityCode)) {
			imgUseHintImg.setBackgroundResource(R.drawable.bus_card_bravavex2);
		} else {
			imgUseHintImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Switching to search view always drops any pending search result and resets searchHelp. This
	 * needs searchHelp, which exists only when the city has a card name.
	 */
	final void showItem(int showType) {
		currShowType = showType;
		if (currShowType == SHOW_TYPE_SEARCH) {
			searchMainLayout.setVisibility(View.VISIBLE);
			myMainLayout.setVisibility(View.GONE);
            searchCardInfo = null;
            searchHelp.clear();
		} else {
			searchMainLayout.setVisibility(View.GONE);
			myMainLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Setting bindCardInfo after showTopOptBtn is harmless, because in MYCARD view that method
	 * does not read it.
	 */
	public void bindSuccessBack(BusCard busCard) {
		showItem(SHOW_TYPE_MYCARD);
		showTopOptBtn();
		bindCardInfo = busCard;
		listHelp.show(bindCardInfo);
	}

	/**
	 * Only acts while the search page is showing. In search view, three states apply: unbound with
	 * a search result shows the bind button and hint; bound with a search result hides every
	 * control; anything else shows the hint image and search button. In MYCARD view only the
	 * switch-to-search buttons show.
	 */
	public void showTopOptBtn() {
		if (currViewPager == 1) {
			if (currShowType == SHOW_TYPE_SEARCH) {
				if (bindCardInfo == null && searchCardInfo != null) {
					bindTxtBtn.setVisibility(View.VISIBLE);
					tvBindUseHint.setVisibility(View.VISIBLE);
					searchTxtBtn.setVisibility(View.GONE);
					searchTxtBtn2.setVisibility(View.GONE);
					imgUseHintLayout.setVisibility(View.GONE);
					searchHelp.searchBtnTxt.setVisibility(View.GONE);
				} else if (bindCardInfo != null && searchCardInfo != null) {
					bindTxtBtn.setVisibility(View.GONE);
					tvBindUseHint.setVisibility(View.GONE);
					searchTxtBtn.setVisibility(View.GONE);
					searchTxtBtn2.setVisibility(View.GONE);
					imgUseHintLayout.setVisibility(View.GONE);
					searchHelp.searchBtnTxt.setVisibility(View.GONE);
				} else {
					bindTxtBtn.setVisibility(View.GONE);
					tvBindUseHint.setVisibility(View.GONE);
					searchTxtBtn.setVisibility(View.GONE);
					searchTxtBtn2.setVisibility(View.GONE);
					imgUseHintLayout.setVisibility(View.VISIBLE);
					searchHelp.searchBtnTxt.setVisibility(View.VISIBLE);
				}
			} else {
				bindTxtBtn.setVisibility(View.GONE);
				tvBindUseHint.setVisibility(View.GONE);
				searchTxtBtn.setVisibility(View.VISIBLE);
				searchTxtBtn2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Clears the bound card for this city from both cache stores and returns to search view.
	 */
	public void unbindSuccessBack() {
		bindCardInfo = null;
		DataCacheUtil.removeBusCard(baseApplication, cityCode);
		DataCacheUtil.clearBusCardCache(baseApplication);
		showItem(SHOW_TYPE_SEARCH);
		showTopOptBtn();
	}

	/**
	 * Plays the default notification sound as feedback for each NFC intent handled.
	 */
	private void soundPlay() {
		Uri notifyAudio = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(),
				notifyAudio);
		rt.play();
	}
	
	/**
	 * 
	 * 方法描述：设置界面字体大小
	 */
	private void setTextSize(){
		// A txtShowType of 1 selects the large/medium dimensions, and any other value selects
		// small/smaller. The NFC labels are looked up on busCardPage because they have no fields.
		int txtShowType = DataCacheUtil.getTxtShowType(this);
		TextView nfcCardNoLabel = (TextView) busCardPage.findViewById(R.id.nfcCardNoLabel);		
		TextView nfcCardBalanceLabel = (TextView) busCardPage.findViewById(R.id.nfcCardBalanceLabel);
		TextView nfcCardConsumptionTimeLabel = (TextView) busCardPage.findViewById(R.id.nfcCardConsumptionTimeLabel);
		TextView nfcCardValidityTimeLabel = (TextView) busCardPage.findViewById(R.id.nfcCardValidityTimeLabel);
		if(txtShowType==1){
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt, R.dimen.card_list_title_text_size_large);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2, R.dimen.card_list_title_text_size_large);
			StringUtils.setTextSizeFromDimen(getResources(), bindTxtBtn, R.dimen.card_list_right_btn_text_size_large);
			StringUtils.setTextSizeFromDimen(getResources(), tvBindUseHint, R.dimen.card_list_use_tip_text_size_large);
			StringUtils.setTextSizeFromDimen(getResources(), busCardKnowTxt, R.dimen.card_list_tip_text_size_large);
			StringUtils.setTextSizeFromDimen(getResources(), busCardSearch, R.dimen.card_list_top_slide_text_size_large);
			StringUtils.setTextSizeFromDimen(getResources(), busCardNFC, R.dimen.card_list_top_slide_text_size_large);
			StringUtils.setTextSizeFromDimen(getResources(), nfcExplain, R.dimen.card_list_top_slide_text_size_large);
			StringUtils.setTextSizeFromDimen(getResources(), nfcExplain2, R.dimen.card_list_top_slide_text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), nfcCardNoLabel, R.dimen.card_list_top_slide_text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), cardNoTxt, R.dimen.card_list_top_slide_text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), nfcCardBalanceLabel, R.dimen.card_list_top_slide_text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), cardBalanceTxt, R.dimen.card_list_top_slide_text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), nfcCardConsumptionTimeLabel, R.dimen.card_list_top_slide_text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), cardConsumptionTimeTxt, R.dimen.card_list_top_slide_text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), nfcCardValidityTimeLabel, R.dimen.card_list_top_slide_text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), cardValidityTimeTxt, R.dimen.card_list_top_slide_text_size_medium);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt, R.dimen.card_list_title_text_size_small);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2, R.dimen.card_list_title_text_size_small);
			StringUtils.setTextSizeFromDimen(getResources(), bindTxtBtn, R.dimen.card_list_right_btn_text_size_small);
			StringUtils.setTextSizeFromDimen(getResources(), tvBindUseHint, R.dimen.card_list_use_tip_text_size_small);
			StringUtils.setTextSizeFromDimen(getResources(), busCardKnowTxt, R.dimen.card_list_tip_text_size_small);
			StringUtils.setTextSizeFromDimen(getResources(), busCardSearch, R.dimen.card_list_top_slide_text_size_small);
			StringUtils.setTextSizeFromDimen(getResources(), busCardNFC, R.dimen.card_list_top_slide_text_size_small);
			StringUtils.setTextSizeFromDimen(getResources(), nfcExplain, R.dimen.card_list_top_slide_text_size_small);
			StringUtils.setTextSizeFromDimen(getResources(), nfcExplain2, R.dimen.card_list_top_slide_text_size_smaller);
			StringUtils.setTextSizeFromDimen(getResources(), nfcCardNoLabel, R.dimen.card_list_top_slide_text_size_smaller);
			StringUtils.setTextSizeFromDimen(getResources(), cardNoTxt, R.dimen.card_list_top_slide_text_size_smaller);
			StringUtils.setTextSizeFromDimen(getResources(), nfcCardBalanceLabel, R.dimen.card_list_top_slide_text_size_smaller);
			StringUtils.setTextSizeFromDimen(getResources(), cardBalanceTxt, R.dimen.card_list_top_slide_text_size_smaller);
			StringUtils.setTextSizeFromDimen(getResources(), nfcCardConsumptionTimeLabel, R.dimen.card_list_top_slide_text_size_smaller);
			StringUtils.setTextSizeFromDimen(getResources(), cardConsumptionTimeTxt, R.dimen.card_list_top_slide_text_size_smaller);
			StringUtils.setTextSizeFromDimen(getResources(), nfcCardValidityTimeLabel, R.dimen.card_list_top_slide_text_size_smaller);
			StringUtils.setTextSizeFromDimen(getResources(), cardValidityTimeTxt, R.dimen.card_list_top_slide_text_size_smaller);
		}
	}

}
