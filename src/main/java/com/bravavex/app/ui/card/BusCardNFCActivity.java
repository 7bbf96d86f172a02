/*
 * Reads a transit card over NFC and shows its number, balance, last use time, validity date and
 * record list. Each card read arrives as an intent: the launch intent is passed to onNewIntent
 * from init, and later tags are delivered to onNewIntent while the screen is in front. While
 * resumed, foreground dispatch sends matching tags to a PendingIntent that reopens this same
 * activity with SINGLE_TOP, so the running instance receives the tag instead of a new one
 * starting. onNewIntent loads a BusCard from the tag with CardManager, then either fills the card
 * panel or hides it and shows a hint about the NFC state. onCreate must bind views before init,
 * because init already renders the first result.
 */
package com.bravavex.app.ui.card;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.consumption.BusCardRecordAdapter;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.card.nfc.CardManager;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class BusCardNFCActivity extends BaseActivity implements View.OnClickListener{
	
	private final String TAG = "BusCardNFCActivity";
	
	/**
	 * Null when the device has no NFC adapter; showHint, onPause and onResume all check for that
	 * before using it.
	 */
	private NfcAdapter 	nfcAdapter;
	private PendingIntent pendingIntent;
	
	/**
	 * Both back views finish the screen; the visibility of busCardLayout also serves as the "card
	 * is shown" flag checked in onResume.
	 */
	private View backLayout,backLayout2,busCardLayout;
	private TextView contentTxt;
	
	private XListView xListView;
	private BusCardRecordAdapter adapter;
	
	//卡片信息
	private TextView cardNoTxt,cardBalanceTxt,cardConsumptionTimeTxt,cardValidityTimeTxt;
	private LinearLayout cardValidityTimeLayout;

	/**
	 * Cached in init before the first onNewIntent call, which passes it to CardManager.load and
	 * reads hint strings through it.
	 */
	private Resources res;
	
	/**
	 * 初始化列表
	 */
	private void initXListView(){
		// Pulling is disabled because the list is filled only from a card read, not by paging.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		adapter = new BusCardRecordAdapter(this);
		xListView.setAdapter(adapter);
	}
	
	/**
	 * 设置字体
	 */
	private void setTextSize(){
		TextView title=(TextView)findViewById(R.id.title_txt);
		TextView titleTxt2=(TextView)findViewById(R.id.titleTxt2);
		TextView cardNoNameTxt=(TextView)findViewById(R.id.nfcCardNoNameTxt);
		TextView cardBalanceNameTxt=(TextView)findViewById(R.id.nfcCardBalanceNameTxt);
		TextView cardConsumptionTimeNameTxt=(TextView)findViewById(R.id.nfcCardConsumptionTimeNameTxt);
		TextView cardValidityTimeNameTxt=(TextView)findViewById(R.id.nfcCardValidityTimeNameTxt);
		// A text show type of 1 selects the larger "setting" sizes; any other value falls back to
		// the standard sizes.
		if(DataCacheUtil.getTxtShowType(this)==1){
			StringUtils.setTextSizeFromDimen(getResources(),title, R.dimen.font_size_37);
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt2, R.dimen.font_size_37);
			
			StringUtils.setTextSizeFromDimen(getResources(),cardNoNameTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(getResources(),cardNoTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(getResources(),cardBalanceNameTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(getResources(),cardBalanceTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(getResources(),cardConsumptionTimeNameTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(getResources(),cardConsumptionTimeTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(getResources(),cardValidityTimeNameTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
			StringUtils.setTextSizeFromDimen(getResources(),cardValidityTimeTxt, R.dimen.tlfont_bycardhelp_info_name_setting);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(),title, R.dimen.font_size_36);
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt2, R.dimen.font_size_36);
			
			StringUtils.setTextSizeFromDimen(getResources(),cardNoNameTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(getResources(),cardNoTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(getResources(),cardBalanceNameTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(getResources(),cardBalanceTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(getResources(),cardConsumptionTimeNameTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(getResources(),cardConsumptionTimeTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(getResources(),cardValidityTimeNameTxt, R.dimen.font_size_24);
			StringUtils.setTextSizeFromDimen(getResources(),cardValidityTimeTxt, R.dimen.font_size_24);
		}
	}
	
	/**
	 * 设置标题栏布局
	 */
	private void setTitleLayou(){
		View defaultTitleLayout=findViewById(R.id.default_title_layout);
		View titleLayout=findViewById(R.id.title_layout);
		// The alternate title bar is used only when tintManager is set; otherwise the default
		// title layout stays as it is.
		if (tintManager != null) {
			defaultTitleLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.VISIBLE);
			titleLayout.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
	}
	
	/**
	 * 公交卡信息
	 * @param busCard
	 */
	private void showBusCardInfo(BusCard busCard){
		if(busCard != null){
			cardNoTxt.setText(busCard.getCardNo());
			// Appending an empty string turns the balance into text for setText.
			cardBalanceTxt.setText(busCard.getBalance()+"");
			
			String consumptionTimeStr = busCard.getLastTime();
			String validityTimeStr	= busCard.getValidTime();
			
			cardConsumptionTimeTxt.setText(consumptionTimeStr);
			
			// A blank validity date hides the whole validity row rather than showing an empty
			// value.
			if(StringUtils.isBlank(validityTimeStr)){
				cardValidityTimeLayout.setVisibility(View.GONE);
			}else{
				cardValidityTimeLayout.setVisibility(View.VISIBLE);
				cardValidityTimeTxt.setText(validityTimeStr);
			}
			
			// Replaces the adapter's records with this card's list; notifyDataSetChanged makes the
			// list redraw.
			adapter.setConsumptions(busCard.getDataList());
			adapter.notifyDataSetChanged();
		}
	}
	
	private void showData(BusCard busCard){
		// Null covers both an intent without a tag and a tag that CardManager could not turn into
		// a card.
		if(busCard == null){
			showHint();
		}else{
			busCardLayout.setVisibility(View.VISIBLE);
			showBusCardInfo(busCard);
		}
	}
	
	private void showHint(){
		busCardLayout.setVisibility(View.GONE);
		String tips = "";
		// No adapter means the device lacks NFC, enabled means the user is asked to tap a card,
		// and disabled means NFC is switched off; the strings go through Html.fromHtml so they may
		// contain markup.
		if(nfcAdapter == null){
			tips = res.getString(R.string.nfc_low_hint);
		}else if(nfcAdapter.isEnabled()){
			tips = res.getString(R.string.nfc_read_card);
		}else{
			tips = res.getString(R.string.nfc_error);
		}
		
		contentTxt.setText(Html.fromHtml(tips));
	}
	
	@Override
	protected void findViewById() {
		backLayout		= findViewById(R.id.back_layout);
		backLayout2		= findViewById(R.id.back_layout2);
		busCardLayout	= findViewById(R.id.bus_card_layout);
		contentTxt		= (TextView)findViewById(R.id.content_txt);
		xListView		= (XListView)findViewById(R.id.xlistview);
		cardNoTxt		= (TextView)findViewById(R.id.nfcCardNoTxt);
		cardBalanceTxt	= (TextView)findViewById(R.id.nfcCardBalanceTxt);
		cardConsumptionTimeTxt = (TextView)findViewById(R.id.nfcCardConsumptionTimeTxt);
		cardValidityTimeTxt	= (TextView)findViewById(R.id.nfcCardValidityTimeTxt);
		cardValidityTimeLayout = (LinearLayout)findViewById(R.id.nfcCardValidityTimeLayout);
		
		TextView cardNoHintTxt = (TextView)findViewById(R.id.cardNoHintTxt);
		cardNoHintTxt.setVisibility(View.GONE);
		
		// Runs after the fields above are bound, because setTextSize also sizes cardNoTxt and the
		// other value views.
		setTextSize();
		setTitleLayou();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	protected void init() {
		res = getResources();
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// The intent targets this activity with SINGLE_TOP, so a dispatched tag reaches
		// onNewIntent of the running instance.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		
		initXListView();
		// Handles the launch intent: if the screen was opened by a tag, the card shows at once;
		// otherwise the hint appears.
		onNewIntent(getIntent());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back_layout:
				finish();
				break;
			case R.id.back_layout2:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_card_nfc_layout);
		
		// The order matters: views first, then init (which renders data into them), then listeners
		// on the bound back views.
		findViewById();
		init();
		setListener();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// A missing tag extra leaves busCard null, so showData falls back to the hint.
		Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		String action = intent.getAction();
		LogUtil.logErrorSimple(TAG, "getAction = "+action);
		
		BusCard busCard = null;
		if(tag!=null){
			busCard = CardManager.load(tag, res);	
		}
		showData(busCard);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	protected void onPause() {
		super.onPause();
		
		if(nfcAdapter!=null){
			// Foreground dispatch is turned off while paused, so tags are not routed here when the
			// screen is not in front.
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	protected void onResume() {
		super.onResume();
		
		if(nfcAdapter != null){
			// CardManager.FILTERS and TECHLISTS limit which tags are dispatched here.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, CardManager.FILTERS, CardManager.TECHLISTS);
		}
		
		// The hint is rebuilt on each resume while no card is shown, so it matches the current NFC
		// state, for example after NFC is turned on in settings.
		if(busCardLayout.getVisibility() != View.VISIBLE){
			showHint();
		}
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
	}

}
