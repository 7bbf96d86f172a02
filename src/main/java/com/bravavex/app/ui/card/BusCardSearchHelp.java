/*
 * Runs the card-number lookup panel inside a BusCardActivity, working on views found in the
 * mainView it is given. The constructor binds and sizes the views, sets up the async task manager,
 * user and city, and then wires listeners, in that order. search checks the network and the
 * entered number, then starts a BusCardSearchTask; its result returns through onTaskComplete to
 * searchBusCardInfoBack and setCurrPage, which fill the result panel and hand the card to
 * activity.searchCardBack. The panel shares state with the activity: it toggles
 * activity.imgUseHintLayout and, through the text watcher, clears activity.searchCardInfo when the
 * input is emptied after a result.
 */
package com.bravavex.app.ui.card;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.card.BusCardSearchTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

/**   
 * 类描述：卡片帮助
 */
public class BusCardSearchHelp implements TaskCompleteListener {

	private static final String TAG = "BusCardSearchHelp";
	/**
	 * Package-visible so the static MyTextWatcher can reach the activity's searchCardInfo and
	 * imgUseHintLayout through this object.
	 */
	BusCardActivity activity;
	private View mainView;//主页面
	private BaseApplication baseApplication;//全局对象
	private AsyncTaskManager mAsyncTaskManager;//异步任务管理
	RelativeLayout cardNoDelLayout;
	public EditText cardNoETxt;
	public TextView searchBtnTxt;
	private TextView searchHintTxt;//显示搜索卡号提示
	/**
	 * Taken from the current city in init and sent with every search, together with userId.
	 */
	private Long cityCode;//城市编号
	
	//查询结果层
	LinearLayout searchResultLayout;
	private TextView cardNoNameTxt,cardNoTxt,cardBalanceNameTxt,cardBalanceTxt,cardConsumptionTimeNameTxt,cardConsumptionTimeTxt,
	cardValidityTimeNameTxt,cardValidityTimeTxt;
	private LinearLayout cardValidityTimeLayout;
	
	/**
	 * 构造函数
	 * @param activity
	 * @param baseApplication
	 * @param mainView
	 */
	public BusCardSearchHelp(BusCardActivity activity, BaseApplication baseApplication,	View mainView){
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.mainView = mainView;
		// findViewById must run before init, because init writes searchHintTxt and attaches the
		// watcher to cardNoETxt.
		findViewById();
		init();
		setListener();
	}

	private String userId;//用户ID
	//查询公交卡信息
	final void search(){
		// When offline, only a toast is shown and no task is started.
		if(!NetworkUtil.isNetworkAvailable(activity)){
			activity.showTopToast(activity.getString(R.string.alert_net_error));
			return;
		}
		
		String cardNo = cardNoETxt.getText().toString().trim();
		// The number is trimmed first, so surrounding spaces do not count toward the 6 and 20
		// length bounds passed to checkLength.
		if(!CollectionUtils.checkLength(cardNo, 6, 20)){
			activity.showTopToast("请输入正确的卡号");
		}else{
			BusCard busCard = new BusCard();
			busCard.setUserId(userId);
			busCard.setCityCode(cityCode);
			busCard.setCardNo(cardNo);
			// Hides the previous result before the task starts, so an old card is not shown next
			// to the new query.
			searchResultLayout.setVisibility(View.GONE);
			mAsyncTaskManager.execute(new BusCardSearchTask(activity, baseApplication, busCard));
		}
	}
	
	/**
	 * 异步返回
	 * @param busCard
	 */
	private void searchBusCardInfoBack(BusCard busCard){
		try{
			if(busCard==null){
				// A null result brings back the usage hint and reports that no data was found; the
				// result panel stays hidden from when search started.
				activity.imgUseHintLayout.setVisibility(View.VISIBLE);
				activity.showTopToast("没有查询到此卡数据!");
			}else{
				setCurrPage(busCard);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 设置值
	 * @param busCard
	 */
	private void setCurrPage(BusCard busCard){
		activity.imgUseHintLayout.setVisibility(View.GONE);
		searchResultLayout.setVisibility(View.VISIBLE);
		
		cardNoTxt.setText(busCard.getCardNo());
		cardBalanceTxt.setText(busCard.getBalance()+"");
		
		String consumptionTimeStr = "";
		String validityTimeStr	= "";
		
		// Times that are zero or negative count as absent and stay empty strings; for example, a
		// validity time of 0 gives "" and hides the validity row below.
		if(busCard.getConsumptionTime() > 0){
			consumptionTimeStr = DateUtils.formatDate(busCard.getConsumptionTime(), "yyyy-MM-dd HH:mm:ss");
		}
		if(busCard.getValidityTime() > 0){
			validityTimeStr = DateUtils.formatDate(busCard.getValidityTime(), "yyyy-MM-dd");
		}
		
		if(CollectionUtils.isEmpty(validityTimeStr)){
			cardValidityTimeLayout.setVisibility(View.GONE);
		}else{
			cardValidityTimeLayout.setVisibility(View.VISIBLE);
		}
		
		// After the fields are filled, the card is passed to activity.searchCardBack.
		cardConsumptionTimeTxt.setText(consumptionTimeStr);
		cardValidityTimeTxt.setText(validityTimeStr);
		
		//通知上层界面
		activity.searchCardBack(busCard);
	}
	
	/**
	 * 设置字体
	 */
	private void setTextSize(){
		// A show type of 1 picks the larger "setting" dimensions; any other value uses the
		// "standard" ones.
		if(DataCacheUtil.getTxtShowType(activity)==1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchHintTxt, R.dimen.tlfont_bycardhelp_tips_setting);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardNoETxt, R.dimen.tlfont_bycardhelp_inputno_setting);
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchBtnTxt, R.dimen.tlfont_bycardhelp_search_btn_setting);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardNoNameTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardNoTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardBalanceNameTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardBalanceTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardConsumptionTimeNameTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardConsumptionTimeTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardValidityTimeNameTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardValidityTimeTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchHintTxt, R.dimen.tlfont_bycardhelp_tips_standard);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardNoETxt, R.dimen.tlfont_bycardhelp_inputno_standard);
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchBtnTxt, R.dimen.tlfont_bycardhelp_search_btn_standard);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardNoNameTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardNoTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardBalanceNameTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardBalanceTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardConsumptionTimeNameTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardConsumptionTimeTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardValidityTimeNameTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(activity.getResources(), cardValidityTimeTxt, R.dimen.font_size_24);
		}
	}
	
	//清理数据
	public void clear(){
		searchResultLayout.setVisibility(View.GONE);
		// Emptying the input also fires MyTextWatcher, which hides the delete button and, if the
		// activity still holds a result, resets it.
		cardNoETxt.setText("");
		cardNoTxt.setText("");
		cardBalanceTxt.setText("");
		cardConsumptionTimeTxt.setText("");
		cardValidityTimeTxt.setText("");
	}
	
	protected void findViewById() {
		searchHintTxt 			= (TextView)mainView.findViewById(R.id.searchHintTxt);
		cardNoETxt 				= (EditText)mainView.findViewById(R.id.cardNoETxt);
		searchBtnTxt 			= (TextView)mainView.findViewById(R.id.searchBtnTxt);
		cardNoDelLayout			= (RelativeLayout)mainView.findViewById(R.id.cardNoDelLayout);
		
		//查询结果
		searchResultLayout 		= (LinearLayout)mainView.findViewById(R.id.searchResultLayout);
		cardNoNameTxt			= (TextView)mainView.findViewById(R.id.cardNoNameTxt);
		cardNoTxt				= (TextView)mainView.findViewById(R.id.cardNoTxt);
		cardBalanceNameTxt		= (TextView)mainView.findViewById(R.id.cardBalanceNameTxt);
		cardBalanceTxt			= (TextView)mainView.findViewById(R.id.cardBalanceTxt);
		cardConsumptionTimeNameTxt = (TextView)mainView.findViewById(R.id.cardConsumptionTimeNameTxt);
		cardConsumptionTimeTxt	= (TextView)mainView.findViewById(R.id.cardConsumptionTimeTxt);
		cardValidityTimeNameTxt	= (TextView)mainView.findViewById(R.id.cardValidityTimeNameTxt);
		cardValidityTimeTxt 	= (TextView)mainView.findViewById(R.id.cardValidityTimeTxt);
		cardValidityTimeLayout  = (LinearLayout)mainView.findViewById(R.id.cardValidityTimeLayout);
		
		// Sizing runs here because every view it touches has just been bound.
		setTextSize();
	}
	/**
	 * 异步任务初始化和城市编码
	 */
	protected void init() {
		mAsyncTaskManager = new AsyncTaskManager(activity,
				this,
				activity.getResources().getString(
						R.string.default_progress_msg), false);
		// Passes the task manager whatever the activity kept across a configuration change.
		mAsyncTaskManager.attach(activity.getLastNonConfigurationInstance());
		
		userId = baseApplication.getUserInfo().getUserId();
		cityCode = baseApplication.currentCity.getCode();
		String cityName = baseApplication.stationNameMap.get(cityCode);
		// If no city name is found, the hint keeps the text it already had.
		if(!StringUtils.isBlank(cityName)){
			searchHintTxt.setText("请输入" + cityName + "卡号：");	
		}
		
		cardNoETxt.addTextChangedListener(new MyTextWatcher(this));
	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		// A missing or cancelled task is ignored, so no result panel or toast appears for it.
		if(task == null || task.isCancelled()){
			return;
		}
		try{
			// Only search tasks are handled; an exception from get() is logged and the screen is
			// left as it is.
			if(task instanceof BusCardSearchTask){
				searchBusCardInfoBack((BusCard)task.get());
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * A static class holding an explicit reference to the panel, through which it reaches the
	 * input, buttons and activity.
	 */
	static class MyTextWatcher implements TextWatcher {

		private final BusCardSearchHelp help;

		public MyTextWatcher(BusCardSearchHelp help) {
			this.help = help;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String cardNo = help.cardNoETxt.getText().toString();
			// INVISIBLE rather than GONE keeps the delete button's space, so the layout does not
			// shift while typing.
			if(cardNo.length() > 0){
				help.cardNoDelLayout.setVisibility(View.VISIBLE);			
			}else{
				help.cardNoDelLayout.setVisibility(View.INVISIBLE);
			}
			// The reset happens only when a result exists and the input is blank: the search
			// button and usage hint come back, and the result panel is hidden.
			if(help.activity.searchCardInfo != null && StringUtils.isBlank(cardNo)){
				//若已有查询结果 且 查询公交卡输入为空, 置空
				help.activity.searchCardInfo= null;
				help.searchBtnTxt.setVisibility(View.VISIBLE);
				help.activity.imgUseHintLayout.setVisibility(View.VISIBLE);
				help.searchResultLayout.setVisibility(View.GONE);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
	
	/**
	 * 设置监听
	 */
	protected void setListener(){
		//搜索查询
		searchBtnTxt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				search();
			}
			
		});
		
		// 清空输入的卡号
		cardNoDelLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing the text triggers MyTextWatcher, which hides this button and resets any
				// shown result.
				cardNoETxt.setText("");
			}
		});
	}
}
