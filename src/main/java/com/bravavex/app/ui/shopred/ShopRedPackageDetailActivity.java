/*
 * Shows one shop red packet passed in under the "shopRedDetail" extra and lets the user open it.
 * Tapping the open area always starts ShopRedWebShowActivity with the packet's URL and company
 * name. Then, based on the receive status, it either sends an open request or only records a
 * visit, each on a background executor. OpenShopRedTask updates the shared detail on the UI thread
 * and broadcasts the opened packet. Leaving the screen returns that same detail with RESULT_OK, so
 * the caller sees any status change.
 */
package com.bravavex.app.ui.shopred;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.shopred.ShopRedDetail;
import com.bravavex.app.redpacket.RedPacketApi;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

import java.text.DecimalFormat;

public class ShopRedPackageDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private final String TAG = "RedPackageActivity";
	
	private LinearLayout mBackLayout;//返回键
	
	private TextView mNickName;//昵称
	private TextView mContent;//内容
	private TextView mCoinTv;//金额
	
	private ImageView mHeadImg;//头像
	private RelativeLayout mOpenLayout;
	
	private TextView mOpenTv;
	
	private AsyncSmallImageLoader asyncSmallImageLoader;
	
	private RedPacketApi shopServer;
	
	/**
	 * The packet on display. It is read from the intent in init and changed by OpenShopRedTask.
	 * VisitTask reads it on a background thread, and backOnClick hands it back to the caller.
	 */
	ShopRedDetail detail;
	
	/**
	 * Cleared just before an open request starts and set again in onPostExecute, so taps made
	 * while a request is pending return early.
	 */
	boolean canOpen = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_shopred_package_detail);
		
		// Order matters: views must be found, and text sizes set, before init fills them and
		// setListener attaches click handlers.
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		mBackLayout = (LinearLayout)findViewById(R.id.m_back_layout_0572);
		
		mNickName = (TextView)findViewById(R.id.nickname_tv);
		mContent = (TextView)findViewById(R.id.content_tv);
		mCoinTv = (TextView)findViewById(R.id.coin_num);
		mHeadImg = (ImageView)findViewById(R.id.head_img);
		mOpenLayout = (RelativeLayout)findViewById(R.id.open_layout);
		mOpenTv = (TextView)findViewById(R.id.open_tv);
		
		View vStatusBar = findViewById(R.id.status_bar_layout_01f7);
		// The status bar placeholder is shown only when the base class provides a tint manager.
		if(tintManager != null){
			vStatusBar.setVisibility(View.VISIBLE);
		}
		
		setTextSize();
	}

	@Override
	protected void init() {
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		detail = (ShopRedDetail)getIntent().getSerializableExtra("shopRedDetail");
		// Without a detail extra the screen finishes; every later use of detail is null-guarded,
		// so setListener in onCreate still runs harmlessly.
		if(detail == null){
			finish();
			return;
		}
		
		showHeadImage(mHeadImg, detail.getHeadImg(), -1);
		mNickName.setText(detail.getCompany());
		mContent.setText(detail.getContent());
		// Always two decimals, e.g. 3.5 becomes "3.50" and 0 becomes "0.00".
		mCoinTv.setText(getMoney(detail.getReceiveMoney()));
		
		setOpenLayout();
	}

	@Override
	protected void setListener() {
		mBackLayout.setOnClickListener(this);
		mOpenLayout.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back goes through backOnClick so the result intent is set before finishing; returning
		// true consumes the key, while any other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			backOnClick();
			flag = true;
		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_back_layout_0572:
			// 返回
			backOnClick();
			break;
		case R.id.open_layout:
			// 拆红包
			openRedClick();
			break;
			
		default:
			break;
		}
	}
	
	private void backOnClick(){
		Intent intent = new Intent();
		// Uses the same key the screen was started with, so the caller reads back the possibly
		// updated receive status, e.g. 2 after a successful open.
		intent.putExtra("shopRedDetail", detail);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	private String getMoney(double money){
		DecimalFormat fmt = new DecimalFormat("0.00");
		return fmt.format(money);
	}
	
	/**
	 * 拆红包
	 */
	private void openRedClick(){
		// The web page opens for every status; only status 1 sends an open request, status 3 also
		// shows the expired toast, and all other statuses only record a visit of type 2.
		if(detail != null){
			if(!canOpen){
				return;
			}
			Intent s = new Intent(this,ShopRedWebShowActivity.class);
			s.putExtra("web", detail.getUrl());
			s.putExtra("company", detail.getCompany());
			startActivity(s);
			if(detail.getReceiveStatus() == 1){
				// Set before the task starts, so a second tap during the request exits at the
				// canOpen check and opens neither the page nor another request.
				canOpen = false;
				new OpenShopRedTask().executeOnExecutor(TaskExecutors.EXECUTOR);
			}else if(detail.getReceiveStatus() == 3){
				showShortToast("该红包已经失效，无法领取！");
				new VisitTask(2).executeOnExecutor(TaskExecutors.EXECUTOR);
			}else{
				new VisitTask(2).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		}
	}
	
	/**
	 * Created lazily on first use and then reused by both background tasks.
	 */
	final RedPacketApi getShopServer(){
		if(shopServer == null){
			shopServer = new RedPacketApi(this);
		}
		return shopServer;
	}
	
	/**
	 * 广播拆红包的消息
	 * @param rd
	 */
	final void sendOpenRedMessage(ShopRedDetail rd){
		if(rd != null){
			// Receivers of this action get the opened packet under "shopRedDetail".
			Intent intent = new Intent("com.bravavex.app.SHOP_RED_PACK_MESSAGE_RECEIVED_ACTION");
			intent.putExtra("shopRedDetail", rd);
			sendBroadcast(intent);
		}
	}
	
	final void setOpenLayout(){
		if(detail != null){
			// Statuses 2 and 3 show a "go to <company>" label; any other status shows the open
			// label. It runs again after a task sets status 2.
			if(detail.getReceiveStatus() == 2 || detail.getReceiveStatus() == 3){
				mOpenTv.setText("去"+detail.getCompany()+"看看");
			}else{
				mOpenTv.setText("拆红包");
			}
		}
	}
	
	/**
	 * 显示头像
	 * @param iv
	 * @param headImg
	 */
	protected void showHeadImage(ImageView iv,String headImg,int defaultImgId){
		LogUtil.logErrorSimple(TAG, "headImg："+headImg);
		if(StringUtils.isBlank(headImg)){
			iv.setImageResource(R.drawable.default_head);
		}else {
			// Clears the previous bitmap before the load.
			iv.setImageBitmap(null);
			Bitmap bp = asyncSmallImageLoader.loadBitmap(this,defaultImgId,iv, headImg, ResourceType.IMAGE_HEAD,SizeType.SMALL,new ImageLoadCallback() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap,String imageUrl,int tabIndex) {
					
					imageView.setImageBitmap(bitmap);
					imageView.setTag("");
				}
			},true);
			// A non-null return is shown at once; on null the default head is shown until the
			// callback sets the bitmap and clears the view's tag.
			if(bp == null){
				iv.setImageResource(R.drawable.default_head);
			}else{
				iv.setImageBitmap(bp);
			}
		}
	}
	
	private void setTextSize(){
		TextView coin_unit = (TextView)findViewById(R.id.coin_unit);
		TextView help_tv = (TextView)findViewById(R.id.help_tv);
		// Text-size mode 1 uses one set of dimensions; any other value uses the other set.
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), coin_unit, R.dimen.title_text_04b2);
			StringUtils.setTextSizeFromDimen(getResources(), mNickName, R.dimen.m_nick_name_0352);
			StringUtils.setTextSizeFromDimen(getResources(), mContent, R.dimen.m_content_0346);
			StringUtils.setTextSizeFromDimen(getResources(), mCoinTv, R.dimen.m_coin_tv_0344);
			StringUtils.setTextSizeFromDimen(getResources(), help_tv, R.dimen.help_tv_0342);
			StringUtils.setTextSizeFromDimen(getResources(), mOpenTv, R.dimen.m_open_tv_0354);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), coin_unit, R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(), mNickName, R.dimen.m_nick_name_0351);
			StringUtils.setTextSizeFromDimen(getResources(), mContent, R.dimen.m_content_0345);
			StringUtils.setTextSizeFromDimen(getResources(), mCoinTv, R.dimen.m_coin_tv_0343);
			StringUtils.setTextSizeFromDimen(getResources(), help_tv, R.dimen.help_tv_0341);
			StringUtils.setTextSizeFromDimen(getResources(), mOpenTv, R.dimen.m_open_tv_0353);
		}
	}
	
	class OpenShopRedTask extends AsyncTask<Void, Integer, ResultVO<ShopRedDetail>> {

		@Override
		protected ResultVO<ShopRedDetail> doInBackground(Void... params) {
			ResultVO<ShopRedDetail> res = null;
			try {
				// With no detail or packet id the result stays null, and onPostExecute handles
				// that as a failed open.
				if(detail != null && detail.getRedId() != null){
					String userId = baseApplication.getUserInfo().getUserId();
					Long redId = detail.getRedId();
					// Defaults sent when the app has no city or location: null city code, empty
					// address and coordinates 0,0.
					Long cityCode = null;
					String currAddress = "";
					double currLat = 0,currLng = 0;
					if(baseApplication.currentCity != null){
						cityCode = baseApplication.currentCity.getCode();
					}
					if(baseApplication.userLocation != null){
						currAddress = baseApplication.userLocation.getCurrAddress();
						currLat = baseApplication.userLocation.getCurrLat();
						currLng = baseApplication.userLocation.getCurrLng();
					}
					res = getShopServer().openShopRed(detail, userId, redId, cityCode, currAddress, currLat, currLng);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			
			return res;
			
		}
		
		@Override
		protected void onPostExecute(ResultVO<ShopRedDetail> result) {
			super.onPostExecute(result);
			
			try {
				// Reset first, so that every outcome, even an exception further down, allows
				// another tap.
				canOpen = true;
				if(result == null){
					showCenterToast("拆红包失败");
					new VisitTask(2).executeOnExecutor(TaskExecutors.EXECUTOR);
				}else{
					// Success needs both the success flag and a non-null result; the data field is
					// read as the new money amount, and only a positive value is stored on the
					// user.
					if(result.isSuccess() && result.getResult() != null){
						Double money = (Double) result.getData();
						if(money != null && money > 0){
							baseApplication.getUserInfo().setMoney(money);
						}
						sendOpenRedMessage(result.getResult());
						// Set locally so the label and the detail returned on back reflect the
						// open without reloading.
						detail.setReceiveStatus(2);
						setOpenLayout();
						// A successful open is recorded as visit type 1; every other outcome in
						// this task records type 2.
						new VisitTask(1).executeOnExecutor(TaskExecutors.EXECUTOR);
					}else{
						// An "already opened" status is treated like a success for display (status
						// 2), and an expired status marks the packet 3.
						if(result.getStatus() == ResultCode.TALK_RED_EXIST.getValue()){
							showCenterToast("您已经拆过该红包了");
							detail.setReceiveStatus(2);
							setOpenLayout();
						}else if(result.getStatus() == ResultCode.TALK_RED_EXPIRE.getValue()){
							showShortToast("该红包已经失效，无法领取！");
							detail.setReceiveStatus(3);
						}else{
							showCenterToast("拆红包失败");
						}
						new VisitTask(2).executeOnExecutor(TaskExecutors.EXECUTOR);
					}
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * Records a visit to the packet; the result is not read, since no onPostExecute is overridden.
	 */
	class VisitTask extends AsyncTask<Void, Integer, ResultVO<Integer>>{

		private int visitType ;
		
		public VisitTask(int visitType){
			this.visitType = visitType;
		}
		
		@Override
		protected ResultVO<Integer> doInBackground(Void... params) {
			try {
				// Reads detail on the background thread, so it sends the receive status as it
				// stands when the task runs.
				if(detail != null && detail.getRedId() != null){
					String userId = baseApplication.getUserInfo().getUserId();
					Long redId = detail.getRedId();
					int redType = detail.getRedType();
					int receiveStatus = detail.getReceiveStatus();
					Long cityCode = null;
					Long currCityCode = null;
					String currAddress = "";
					double currLat = 0,currLng = 0;
					if(baseApplication.currentCity != null){
						cityCode = baseApplication.currentCity.getCode();
					}
					if(baseApplication.userLocation != null){
						// Unlike the open request, a visit also sends the user's current city
						// code, which stays null without a location.
						currCityCode = baseApplication.userLocation.getCurrCityCode();
						currAddress = baseApplication.userLocation.getCurrAddress();
						currLat = baseApplication.userLocation.getCurrLat();
						currLng = baseApplication.userLocation.getCurrLng();
					}
					return getShopServer().saveRedVisit(userId, redId, redType, receiveStatus,visitType, "", cityCode, currCityCode, currAddress, currLat, currLng);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}
	}
}
