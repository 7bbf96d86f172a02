/*
 * Owns the shop red-packet list screen. The constructor puts the adapter into the pull-to-refresh
 * view and starts a NEW load. It also installs RefreshListener for OLD loads and registers
 * MessageReceiver for pushed packets. LoadShopRedListTask and MessageReceiver use the
 * package-private fields directly. The host must call onDestroy, which sets isDestroy so that late
 * task results are dropped, and unregisters the receiver.
 */
package com.bravavex.app.ui.shopred.help;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.redpack.ShopRedDetailAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.domain.shopred.ShopRedDetail;
import com.bravavex.app.redpacket.RedPacketApi;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.widget.PullToRefreshListView;

/**
 * @ClassName: ShopRedPackListHelp
 * @Description: 商家口令红包列表
 * 
 * 
 */
public class ShopRedPackListHelp {

	private final String TAG = "MyNamingListHelp";
	private Activity activity;
	BaseApplication baseApplication;
	ListView listView;
	PullToRefreshListView pullToRefreshListView;
	ShopRedDetailAdapter shopRedPackListAdapter;
	/**
	 * Set only by onDestroy; LoadShopRedListTask checks it before touching any view.
	 */
	boolean isDestroy;
	int pageSize = 20;
	private RedPacketApi shopServer;
	private LoadShopRedListTask task;
	private MessageReceiver mMessageReceiver;

	public ShopRedPackListHelp(Activity activity, BaseApplication baseApplication,
			PullToRefreshListView pullToRefreshListView) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.pullToRefreshListView = pullToRefreshListView;
		init();
		setListener();
		registerMessageReceiver();
	}
	
	final void AddItemToContainer(LoadDirection sortType) {
		// A pull while a load is RUNNING is dropped, so a new load starts only after the previous
		// one finishes.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        task = new LoadShopRedListTask(this, sortType);
        task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
	}
	
	/**
	 * Creates the API client on first use and reuses it for later loads.
	 */
	final RedPacketApi getShopServer() {
		if (shopServer == null) {
			shopServer = new RedPacketApi(activity);
		}
		return shopServer;
	}

	private void init() {
		shopRedPackListAdapter = new ShopRedDetailAdapter(activity,baseApplication,pullToRefreshListView);
		pullToRefreshListView.setRefreshTime(PreferenceManager.getRawString("_shop_red_pack_list_refresh_time"));
		listView = pullToRefreshListView.getRefreshableView();
		listView.setAdapter(shopRedPackListAdapter);
		// Runs during construction, before setListener and registerMessageReceiver, so the first
		// page request is issued immediately.
		AddItemToContainer(LoadDirection.NEW);
	}
	
	private void registerMessageReceiver() {
		// Unregistering first means a repeated call never leaves two receivers registered.
		unregisterMessageReceiver();
		if (mMessageReceiver == null) {
			mMessageReceiver = new MessageReceiver(this);
			IntentFilter filter = new IntentFilter();
			// Priority 1000 places this receiver among the receivers of ordered broadcasts for the
			// same action.
			filter.setPriority(1000);
			filter.addAction("com.bravavex.app.SHOP_RED_PACK_MESSAGE_RECEIVED_ACTION");
			// Android 13 and later need an export flag on runtime receivers; earlier ones require the
			// app's own signature permission. Either way broadcasts from other apps are not delivered.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				activity.registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				activity.registerReceiver(mMessageReceiver, filter, AppConfig.MESSAGE_PERMISSION, null);
			}
		}
	}

	private void setListener() {
		pullToRefreshListView.setOnRefreshListener(new RefreshListener(this));
	}

	final void showNoData() {
	}

	private void unregisterMessageReceiver() {
		if (mMessageReceiver != null) {
			// Clearing the field lets a later registration create a fresh receiver and keeps a
			// second onDestroy from unregistering twice.
			activity.unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
	}

	public void onDestroy() {
		isDestroy = true;
		unregisterMessageReceiver();
	}
	
	/**
	 * Updates the claim status of the matching packet in the adapter and redraws; null input or a
	 * null adapter is ignored.
	 */
	public void reSetDetailStatus(ShopRedDetail upDetail){
		if(upDetail!=null && shopRedPackListAdapter!= null){
			shopRedPackListAdapter.updateReceiveStatus(upDetail);
			shopRedPackListAdapter.notifyDataSetChanged();
		}	
	}
}
