/*
 * Shows the news list page with a dismissible network banner above it. onCreate inflates the
 * layout and binds the views, while the list helper, the connectivity receiver and the click
 * listeners are set up only on the first window focus. Two paths decide the banner's visibility
 * from network state, the list's item count and the isClose flag: NetworkChangeReceiver on
 * connectivity broadcasts, and resetNewInfo. The receiver is registered in init and unregistered
 * in onDestroy.
 */
package com.bravavex.app.ui.news;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.help.RouteSetMainNewsHelp1;

/**
 * 新闻列表页面
 */
public class NewsArticleActivity extends BaseActivity implements View.OnClickListener
{
	private final String TAG = "AdvertShowActivity";
	private LinearLayout backLayout;
	private TextView titleTxt;
	private LinearLayout backLayout2;
	private TextView titleTxt2;
	/**
	 * Set when the user taps the close button; no code here resets it, so it keeps the banner
	 * hidden for the rest of this activity's life.
	 */
	boolean isClose = false;
	private TextView nodataTxt;
	private TextView netInfoTxt;
	private TextView infoTxt;
	private View newsView;
	/**
	 * Package-private so NetworkChangeReceiver can change its visibility directly.
	 */
	View newsNetView;
	private View closeNewView;
	/**
	 * Created in init; both banner checks call getAdapterItemCount on it when connected with a
	 * type other than 1, so they need init to have run.
	 */
	RouteSetMainNewsHelp1 newsHelp;
	private NetworkChangeReceiver networkChangeReceiver;
	private boolean isFirstShow = true;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.news_article);
		findViewById();
	}

	/**
	 * Picks the big or normal dimension set for all five text views from the cached text display
	 * type: 1 selects big, any other value selects normal.
	 */
	private void setTextSize()
	{
		if (DataCacheUtil.getTxtShowType(this) == 1)
		{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt,
					R.dimen.article_titleTxt_textSize_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2,
					R.dimen.article_titleTxt_textSize_big);
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt,
					R.dimen.article_no_news_textSize_big);
			StringUtils.setTextSizeFromDimen(getResources(), netInfoTxt,
					R.dimen.news_info_txt_textSize_05_big);
			StringUtils.setTextSizeFromDimen(getResources(), infoTxt,
					R.dimen.news_info_txt_textSize_big);
		}
		else
		{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt,
					R.dimen.article_titleTxt_textSize_normal);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2,
					R.dimen.article_titleTxt_textSize_normal);
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt,
					R.dimen.article_no_news_textSize_normal);
			StringUtils.setTextSizeFromDimen(getResources(), netInfoTxt,
					R.dimen.news_info_txt_textSize_05_normal);
			StringUtils.setTextSizeFromDimen(getResources(), infoTxt,
					R.dimen.news_info_txt_textSize_normal);
		}
	}

	@Override
	protected void findViewById()
	{
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		titleTxt2 = (TextView) findViewById(R.id.titleTxt2);
		backLayout2 = (LinearLayout) findViewById(R.id.backLayout2);
		nodataTxt = (TextView) findViewById(R.id.nodataTxt);
		netInfoTxt = (TextView) findViewById(R.id.netInfoTxt);
		infoTxt = (TextView) findViewById(R.id.infoTxt);
		newsView = findViewById(R.id.newsListView);
		newsNetView = findViewById(R.id.news_netView);
		closeNewView = findViewById(R.id.close_newView);

		View titleBar = findViewById(R.id.tanslateTitleBar);
		View titleBarTinted = findViewById(R.id.titleBarTinted);
		// When tintManager is non-null, the tinted title bar replaces the plain one and takes the
		// cached navigation colour and back icon.
		if(tintManager!=null){
			titleBar.setVisibility(View.GONE);
			titleBarTinted.setVisibility(View.VISIBLE);
			titleBarTinted.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();
	}

	@Override
	protected void init()
	{
		// registerMyReceiver does nothing when a receiver is already held, so a repeat call would
		// not register twice.
		registerMyReceiver();
		newsHelp = new RouteSetMainNewsHelp1(this, baseApplication, newsView);
		newsHelp.setType(2);
		newsHelp.showList();
	}

	@Override
	protected void setListener()
	{
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		closeNewView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.backLayout:
			finish();
			break;
		case R.id.backLayout2:
			finish();
			break;
		// Closing hides the banner now and, through isClose, on every later check.
		case R.id.close_newView:
			isClose = true;
			newsNetView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with registration in init; unregisterMyReceiver tolerates a null receiver when
		// init never ran.
		unregisterMyReceiver();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Runs init and setListener only on the first gain of focus, so list loading waits until
		// the window is showing; later focus changes do nothing.
		if (this.isFirstShow && hasFocus)
		{
			this.isFirstShow = false;
			this.init();
			this.setListener();
		}
	}

	protected void registerMyReceiver()
	{
		try
		{
			// The null check registers at most once per held receiver; failures are logged rather
			// than thrown.
			if (this.networkChangeReceiver == null)
			{
				this.networkChangeReceiver = new NetworkChangeReceiver(this);
				IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
				this.registerReceiver(this.networkChangeReceiver, intentFilter);
			}
		}
		catch (Exception e)
		{
			LogUtil.logError(TAG, "", e);
		}
	}

	protected void unregisterMyReceiver()
	{
		try
		{
			if (this.networkChangeReceiver != null)
			{
				this.unregisterReceiver(this.networkChangeReceiver);
			}
			// Cleared after unregistering so a later registerMyReceiver creates a fresh receiver;
			// if unregisterReceiver throws, this line is skipped and the field stays set.
			this.networkChangeReceiver = null;
		}
		catch (Exception e)
		{
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 重置网络状态
	 */
	public void resetNewInfo()
	{
		// Applies the same visibility rules as NetworkChangeReceiver.onReceive and also refreshes
		// the static flag, but shows no toast when offline.
		boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
		BaseApplication.isNetworkAvailable = isNetworkAvailable;
		if (!isNetworkAvailable)
		{
			this.newsNetView.setVisibility(View.GONE);
		}
		else
		{
			int type=NetworkUtil.getNetworkType(this);
			if(type==1){
				this.newsNetView.setVisibility(View.GONE);
			}else{
				if (this.newsHelp.getAdapterItemCount() > 0 && !this.isClose)
				{
					this.newsNetView.setVisibility(View.VISIBLE);
				}
				else
				{
					this.newsNetView.setVisibility(View.GONE);
				}
			}
		}
	}
}
