/*
 * Drives the bus card consumption page inside a view supplied by the host, which must be a
 * BusCardActivity because several calls cast to it. show sets the card, fills in its detail fields
 * and asks the inherited loader for older records, which LoadContentTask then places in the
 * XListView. Unbinding starts at the unbind text and passes a network check, a reusable
 * confirmation dialog and UnBindBusCardTask in the AsyncTaskManager, whose result comes back
 * through onTaskComplete. On success the cached card for the city is replaced with an empty one
 * and the fields are blanked.
 */
package com.bravavex.app.ui.card;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.consumption.BusCardAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.card.UnBindBusCardTask;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

/**
 * 公交刷卡消费列表界面
 */
public class BusCardListHelp extends AbstractBusCardListHelp implements TaskCompleteListener{
	private static final String TAG =  "BusCardListActivity";
	/**
	 * Runs the unbind task behind a progress dialog and reports back to this object as its
	 * TaskCompleteListener.
	 */
	private AsyncTaskManager mAsyncTaskManager;
	private View mainView;
	
	private TextView cardNoNameTxt,cardNoTxt; 					// 卡号
	private TextView cardBalanceNameTxt,cardBalanceTxt;			// 余额
	private TextView cardConsumptionTimeNameTxt,cardConsumptionTimeTxt;// 最新消费时间
	private TextView cardValidityTimeNameTxt,cardValidityTimeTxt;// 有效期
	private LinearLayout cardValidityTimeLayout; 				// 有效期布局
	private TextView unBindTxt;			// 解绑
	
	/**
	 * Built on the first unbind request and reused afterwards.
	 */
	MessageDialog 	dialogUtil;			// 关闭提示框
	
	public BusCardListHelp(Context context, Activity activity, BaseApplication baseApplication, View mainView) {
		// The list view is passed as null here and assigned later from mainView in findViewById.
		super(context, activity,baseApplication, null);
		this.mainView = mainView;
		mAsyncTaskManager = new AsyncTaskManager(activity, this, activity.getResources().getString(R.string.loading), false);
		// Passes on any object the activity kept across a configuration change; this is null on a
		// fresh start.
		mAsyncTaskManager.restoreState(activity.getLastNonConfigurationInstance());
		
		// Order matters: findViewById binds xListView and the fields that initXListView and
		// setListener then use.
		findViewById();
		initXListView();
		setListener();
	}
	
	/**
	 * 清空数据
	 */
	private void clear(){
		if(adapter != null){
			adapter.clear();
		}
		// This local card shadows the busCard field. It holds only the city code and user id, and
		// it becomes the cached card for the city both in memory and in DataCacheUtil.
		BusCard busCard = new BusCard();
		if(baseApplication.currentCity != null){
			busCard.setCityCode(baseApplication.currentCity.getCode());
		}
		if(baseApplication.getUserInfo() != null){
			busCard.setUserId(baseApplication.getUserInfo().getUserId());
		}
		//设置缓存到内存中的值
		if(baseApplication.busCardsByName != null){
			// The memory cache is keyed by the city code as a string.
			baseApplication.busCardsByName.put(""+ busCard.getCityCode(), busCard);
		}
		
		DataCacheUtil.saveBusCardCache(baseApplication, busCard);
		((BusCardActivity)activity).imgUseHintLayout.setVisibility(View.VISIBLE);
		cardNoTxt.setText("");
		cardBalanceTxt.setText("");
		cardConsumptionTimeTxt.setText("");
		cardValidityTimeTxt.setText("");
	}
	
	/**
	 * 关闭提示
	 */
	private void closeConfirm() {
		if (dialogUtil == null) {
			// Both buttons close the dialog; only the confirm button goes on to unbind the current
			// busCard.
			View.OnClickListener sureListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogUtil != null) {
						dialogUtil.dismiss();
					}
					execUnBind();
				}
			};
			
			View.OnClickListener cancelListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogUtil != null) {
						dialogUtil.dismiss();
					}
				}
			};
			dialogUtil = new MessageDialog(activity, "确认", "你确定要解绑此卡吗?", "确定", sureListener, "取消", cancelListener);
		}
		dialogUtil.show();
	}

	/**
	 * 解除绑定公用卡
	 */
	final void execUnBind() {
		// The result comes back in onTaskComplete as an Integer result code.
		mAsyncTaskManager.showProgress(getString(R.string.loading));
		mAsyncTaskManager.setProgressTitle("");
		mAsyncTaskManager.executeTask(new UnBindBusCardTask(activity,busCard));
	}
	
	private String getString(int key_id){
		return activity.getString(key_id);
	}
	
	private void setListener() {
		unBindTxt .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unBind();
			}
		});
	}
	
	private void setTextSize() {
		// Display type 1 enlarges all eight labels and values; any other value uses the normal
		// size.
		if (DataCacheUtil.getTxtShowType(activity) == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardNoNameTxt, R.dimen.txt_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardNoTxt, R.dimen.txt_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardBalanceNameTxt, R.dimen.txt_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardBalanceTxt, R.dimen.txt_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardConsumptionTimeNameTxt, R.dimen.txt_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardConsumptionTimeTxt, R.dimen.txt_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardValidityTimeNameTxt, R.dimen.txt_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardValidityTimeTxt, R.dimen.txt_big);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardNoNameTxt, R.dimen.txt);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardNoTxt, R.dimen.txt);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardBalanceNameTxt, R.dimen.txt);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardBalanceTxt, R.dimen.txt);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardConsumptionTimeNameTxt, R.dimen.txt);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardConsumptionTimeTxt, R.dimen.txt);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardValidityTimeNameTxt, R.dimen.txt);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardValidityTimeTxt, R.dimen.txt);
		}
	}
	
	/**
	 * 设置搜索到的数据
	 */
	private void setValue() {
		// Without a selected card the fields keep their previous text.
		if (busCard != null) {
			cardNoTxt.setText(busCard.getCardNo());
			cardBalanceTxt.setText("" + busCard.getBalance());
			String consumptionTime ="";
			String validityTime = "";
			// A time of zero or less counts as unset and shows as an empty string instead of a
			// formatted date.
			if(busCard.getConsumptionTime() > 0){
				consumptionTime = DateUtils.formatDate(busCard.getConsumptionTime(), "yyyy-MM-dd HH:mm:ss");
			}
			if(busCard.getValidityTime()>0){
				validityTime = DateUtils.formatDate(busCard.getValidityTime(), "yyyy-MM-dd");
			}
			cardConsumptionTimeTxt.setText(consumptionTime);
			// The validity row is hidden when there is no date: e.g. validityTime 0 gives an empty
			// string, so the row is set to GONE.
			if(StringUtils.isBlank(validityTime)){
				cardValidityTimeLayout.setVisibility(View.GONE);
			} else {
				cardValidityTimeLayout.setVisibility(View.VISIBLE);
				cardValidityTimeTxt.setText(validityTime);
			}

		}
	}
	
	private void showTopToast(String tip){
		((BusCardActivity)activity).showTopToast(tip);
	}
	
	/**
	 * 判断网络是否连接，并且弹出解绑公用卡提示框
	 */
	final void unBind() {
		if (busCard != null) {
			// Offline requests only show a toast; the dialog opens only with a network connection,
			// and nothing happens without a card.
			if(NetworkUtil.isNetworkAvailable(activity) == false){
				showTopToast(getString(R.string.network_error_msg));
			} else {
				closeConfirm();
			}
		}
	}
	
	/**
	 * 解绑公用卡后台运行回调函数
	 * @param result
	 */
	private void unbindBusCardBack(int result) {
		// On success the toast shows first, then clear resets the cached card and the views, then
		// the host is told through unbindSuccessBack. A timeout, a network error and every other
		// code only show a message.
		if (result == ResultCode.SUCCESS.getValue()) {
			showTopToast(getString(R.string.unbind_success));
			clear();
			((BusCardActivity)activity).unbindSuccessBack();
		} else if (result == ResultCode.SERVER_CONNECT_TIMOUT.getValue()) {
			showTopToast(getString(R.string.conn_server_timeout));
		} else if (result == ResultCode.NETWORK_ERROR.getValue()) {
			showTopToast(getString(R.string.network_error_msg));
		} else {
			showTopToast(getString(R.string.unbind_fail));
		}
	}
	
	@Override
	public void onBack() {
		
	}
	
	protected void findViewById() {
		xListView = (XListView) mainView.findViewById(R.id.list);
		
		cardNoNameTxt 							= (TextView) mainView.findViewById(R.id.card_no_name_txt);
		cardNoTxt 							= (TextView) mainView.findViewById(R.id.card_no_txt);
		cardBalanceNameTxt 							= (TextView) mainView.findViewById(R.id.card_balance_name_txt);
		cardBalanceTxt 							= (TextView) mainView.findViewById(R.id.card_balance_txt);
		cardConsumptionTimeNameTxt 							= (TextView) mainView.findViewById(R.id.card_consumption_time_name_txt);
		cardConsumptionTimeTxt 					= (TextView) mainView.findViewById(R.id.card_consumption_time_txt);
		cardValidityTimeNameTxt 					= (TextView) mainView.findViewById(R.id.card_validity_time_name_txt);
		cardValidityTimeTxt 					= (TextView) mainView.findViewById(R.id.card_validity_time_txt);
		
		cardValidityTimeLayout 					= (LinearLayout) mainView.findViewById(R.id.card_validity_time_layout);
		
		unBindTxt 								= (TextView) mainView.findViewById(R.id.unbind_txt);
		// Sizes are set right after the views are bound, because setTextSize needs them to be
		// non-null.
		setTextSize();
	}

	@Override
	public void initXListView() {
		// This helper is the listener for both pull gestures.
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(SdCardUtils.createListAnimation());
		
		adapter = new BusCardAdapter(activity);
		xListView.setAdapter(adapter);
		// Shows the time that LoadContentTask last stored when a load came back empty.
		xListView.setRefreshTime(PreferenceManager.getRawString("_buscard_list_refresh_time"));
	}
	
	@Override
	public void onTaskComplete(TaskExecutors task) {
		// Missing or cancelled tasks are ignored; only UnBindBusCardTask results are handled.
		if (task == null || task.isCancelled()) {
			return;
		}

		try {
			if (task instanceof UnBindBusCardTask) {
				// get returns the finished result; a cast or unboxing failure is logged in the
				// catch below, and no message is shown.
				int result = (Integer) task.get();
				unbindBusCardBack(result);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		
	}

	/**
	 * 根据所选公交卡，查找此卡刷卡记录
	 */
	public void show(BusCard busCard) {
		this.busCard = busCard;
		setValue();
		// Resets the source flag, so the first older-records load for a newly shown card tries the
		// DB before the server.
		isDBSearch = true;
		xListView.prepareLoad();
		// addItemToContainer starts the load only when isLoading reports the current task as not
		// loading.
		addItemToContainer(LoadDirection.OLD);
	}
	


}
