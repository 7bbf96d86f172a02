/*
 * Shows the signed-in user's identity-card verification record: a background task fetches it from
 * the server, and the result fills in the name, number, two thumbnails and a status panel.
 * onCreate runs findViewById, init and setListener in that order. init shows a loading dialog and
 * starts MyTask, whose onPostExecute dismisses the dialog, keeps the record in mAuthIdCard and
 * calls setDetail. The kept record is what the photo taps and the reset action later read, so
 * those clicks do nothing until a successful load has stored it.
 */
package com.bravavex.app.ui.setup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.user.AuthIdCard;
import com.bravavex.app.server.user2.UserAuthIdCardServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

public class AuthIDCardDetailActivity extends BaseActivity implements View.OnClickListener { 
	
	private LoadingDialog loadDialog;
	private AsyncSmallImageLoader asyncSmallImageLoader;//图片异步加载工具类
	private TextView titleTxt;
	private LinearLayout backLayout;
	private TextView titleTxt2;
	private LinearLayout backLayout2;
	private TextView mStatueTv;
	private TextView mOpinionTv;
	private TextView mResetTv;
	private TextView mNameTxt;
	private TextView mName;
	private TextView mNumTxt;
	private TextView mNum;
	private TextView selfPhotoTxt;
	private ImageView selfPhoto;
	private TextView idCardPhotoTxt;
	private ImageView idCardPhoto;
	
	/**
	 * Set only in MyTask.onPostExecute when the request succeeds; stays null on failure, which
	 * turns photoClick and reset into no-ops.
	 */
	AuthIdCard mAuthIdCard;
	private LinearLayout statuLayout;
	
	private UserAuthIdCardServer cardServer;
	
	/**
	 * Lazily builds the server wrapper on first use and reuses it afterwards; it is first called
	 * from MyTask.doInBackground, so creation happens on the background thread.
	 */
	final UserAuthIdCardServer getCardServer(){
		if(cardServer == null){
			cardServer = new UserAuthIdCardServer(this);
		}
		return cardServer;
	}
	
	/**
	 * Type 1 selects the self photo and type 2 the card photo; any other type, or a blank id,
	 * leaves photo unset and opens nothing.
	 */
	private void photoClick(int type){
		if(mAuthIdCard != null){
			String photo = null;
			if(type == 1){
				photo = mAuthIdCard.getSelfPhoto();
			}else if(type == 2){
				photo = mAuthIdCard.getIdcardPhoto();
			}
			
			if(!StringUtils.isBlank(photo)){
				viewServerPhotoPreview(photo, 0, ResourceType.IMAGE_AUTH, SizeType.BIG);
			}
		}
	}
	
	/**
	 * Hands the current record to AuthIDCardActivity with optType 2, then finishes this screen so
	 * it is dropped from the back stack.
	 */
	private void reset(){
		if(mAuthIdCard != null){
			Intent attedIt = new Intent(getApplicationContext(),AuthIDCardActivity.class);
			attedIt.putExtra("optType", 2);
			attedIt.putExtra("authIdCard", mAuthIdCard);
			startActivity(attedIt);
			finish();
		}
	}
	
	/**
	 * Also stores the status on the shared user info, whatever its value. Example: status 3 with a
	 * blank opinion shows the panel, hides the opinion line and shows the reset action. Status 1
	 * hides the panel. Status 2 leaves the status text as the layout set it. Any value outside 1
	 * to 4 changes no views.
	 */
	private void setStatusStyle(AuthIdCard authIdCard){
		int status = authIdCard.getStatus();
		baseApplication.getUserInfo().setIdcardAuthStatus(status);
		if(status == 1){
			statuLayout.setVisibility(View.GONE);
		}else if(status == 2){
			statuLayout.setVisibility(View.VISIBLE);
			mOpinionTv.setText("审核意见:"+authIdCard.getOpinion());
			mResetTv.setVisibility(View.VISIBLE);
		}else if(status == 3){
			statuLayout.setVisibility(View.VISIBLE);
			mStatueTv.setText("认证被驳回");
			if(StringUtils.isBlank(authIdCard.getOpinion())){
				mOpinionTv.setVisibility(View.GONE);
			}else{
				mOpinionTv.setVisibility(View.VISIBLE);
				mOpinionTv.setText("审核意见:"+authIdCard.getOpinion());
			}
			mResetTv.setVisibility(View.VISIBLE);
		}else if(status == 4){
			mStatueTv.setText("认证正在审核中");
			statuLayout.setVisibility(View.VISIBLE);
			if(StringUtils.isBlank(authIdCard.getOpinion())){
				mOpinionTv.setVisibility(View.GONE);
			}else{
				mOpinionTv.setVisibility(View.VISIBLE);
				mOpinionTv.setText("审核意见:"+authIdCard.getOpinion());
			}
			mResetTv.setVisibility(View.GONE);
		}
	}
	
	private void setTextSize(){
		// A text-show type of 1 picks the larger dimension set; every other value falls to the
		// smaller set in the else branch.
		boolean b = DataCacheUtil.getTxtShowType(this) == 1;
		if(b){
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt,R.dimen.i_name_size_big);
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt2,R.dimen.i_name_size_big);
			StringUtils.setTextSizeFromDimen(getResources(),mStatueTv,R.dimen.i_desc_txt_size_small_small);
			StringUtils.setTextSizeFromDimen(getResources(),mOpinionTv,R.dimen.i_desc_txt_size_small_small);
			StringUtils.setTextSizeFromDimen(getResources(),mResetTv,R.dimen.i_desc_txt_size_small_new);
			
			StringUtils.setTextSizeFromDimen(getResources(),mNameTxt,R.dimen.i_item_txt_size_new);
			StringUtils.setTextSizeFromDimen(getResources(),mName,R.dimen.i_item_txt_size_new);
			StringUtils.setTextSizeFromDimen(getResources(),mNumTxt,R.dimen.i_item_txt_size_new);
			StringUtils.setTextSizeFromDimen(getResources(),mNum,R.dimen.i_item_txt_size_new);
			
			StringUtils.setTextSizeFromDimen(getResources(),selfPhotoTxt,R.dimen.i_item_txt_size);
			StringUtils.setTextSizeFromDimen(getResources(),idCardPhotoTxt,R.dimen.i_item_txt_size);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt,R.dimen.i_name_size);
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt2,R.dimen.i_name_size);
			StringUtils.setTextSizeFromDimen(getResources(),mStatueTv,R.dimen.i_desc_txt_size_small);
			StringUtils.setTextSizeFromDimen(getResources(),mOpinionTv,R.dimen.i_desc_txt_size_small);
			StringUtils.setTextSizeFromDimen(getResources(),mResetTv,R.dimen.i_desc_txt_size_small_new_s);
			
			StringUtils.setTextSizeFromDimen(getResources(),mNameTxt,R.dimen.i_item_txt_size_s);
			StringUtils.setTextSizeFromDimen(getResources(),mName,R.dimen.i_item_txt_size_s);
			StringUtils.setTextSizeFromDimen(getResources(),mNumTxt,R.dimen.i_item_txt_size_s);
			StringUtils.setTextSizeFromDimen(getResources(),mNum,R.dimen.i_item_txt_size_s);
			
			StringUtils.setTextSizeFromDimen(getResources(),selfPhotoTxt,R.dimen.i_item_txt_size_s_new);
			StringUtils.setTextSizeFromDimen(getResources(),idCardPhotoTxt,R.dimen.i_item_txt_size_s_new);
		}
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView)findViewById(R.id.title);
		backLayout = (LinearLayout)findViewById(R.id.back_Layout);
		titleTxt2 = (TextView)findViewById(R.id.title2);
		backLayout2 = (LinearLayout)findViewById(R.id.back_Layout2);
		
		mNameTxt = (TextView) findViewById(R.id.auth_name_txt);
		mName = (TextView) findViewById(R.id.auth_name);
		mNumTxt = (TextView) findViewById(R.id.auth_id_txt);
		mNum = (TextView) findViewById(R.id.auth_id);
		selfPhotoTxt = (TextView) findViewById(R.id.auth_self_pho_txt);
		selfPhoto = (ImageView) findViewById(R.id.auth_self_pho);
		idCardPhotoTxt = (TextView) findViewById(R.id.auth_idcard_pho_txt);
		idCardPhoto = (ImageView) findViewById(R.id.auth_idcard_pho);
		
		statuLayout = (LinearLayout) findViewById(R.id.statu_layout);
		mStatueTv = (TextView) findViewById(R.id.autn_status);
		mOpinionTv = (TextView) findViewById(R.id.auth_opinion);
		mResetTv = (TextView) findViewById(R.id.auth_reset);
		
		// When tintManager exists, the second header replaces the first and takes its colour and
		// back icon from the cache; otherwise the layout's default header stays. Both back layouts
		// get click listeners, so either header works.
		View lay1 = findViewById(R.id.top_layout);
		View lay2 = findViewById(R.id.top_layout2);
		if(tintManager!=null){
			lay1.setVisibility(View.GONE);
			lay2.setVisibility(View.VISIBLE);
			lay2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		// Must run last here, because it sizes every text view looked up above.
		setTextSize();
	}

	@Override
	protected void init() {
		// The loader must exist before the task starts, since setDetail uses it once the result
		// arrives.
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		// The dialog shown here is dismissed in onPostExecute on every path, including failures.
		showHideSerachLineStationLoadingDialog(true);
		new MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		selfPhoto.setOnClickListener(this);
		idCardPhoto.setOnClickListener(this);
		mResetTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Ids that match no case are ignored.
		switch(arg0.getId()){
		case R.id.back_Layout:
			finish();
			break;
		case R.id.back_Layout2:
			finish();
			break;
		case R.id.auth_self_pho:
			photoClick(1);
			break;
		case R.id.auth_idcard_pho:
			photoClick(2);
			break;
		case R.id.auth_reset:
			reset();
			break;
		}
	}

	protected void setBindStyle(boolean bindSuccess) {
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() only schedules the close; the layout, views and fetch below are still set up
		// for this instance.
		if(isDefaultUser()){
			finish();
		}
		setContentView(R.layout.main_authidcard_detail);
		
		findViewById();
		init();
		setListener();
	}

	/** 显示或隐藏加载弹出框 */
	protected void showHideSerachLineStationLoadingDialog(boolean isShow) {
		if (isShow) {
			if (loadDialog == null) {
				loadDialog = new LoadingDialog(this, true);
			}
			loadDialog.showDialog("加载中,请稍后...");
		} else {
			if (loadDialog != null) {
				loadDialog.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * The position goes in under the key "count"; the fade animations are applied after the start
	 * call so they govern this transition.
	 */
	public void viewServerPhotoPreview(String imageId,int position,ResourceType r,SizeType t){
		Intent it = new Intent(this, ViewPhotoActivity1.class);
		Bundle  bu = new Bundle();
		bu.putString("imageId", imageId);
		bu.putInt("count", position);
		bu.putSerializable("fileTypeEnum", r);
		bu.putSerializable("imageTypeEnum", t);
		it.putExtras(bu);
		this.startActivity(it);
		overridePendingTransition(R.anim.activity_alpha_action_in,R.anim.activity_alpha_action_out);
	}
	
	/**
	 * Text fields are always set. Each thumbnail is requested only when its id is not blank, and
	 * then at SMALL size, while photoClick opens the same id at BIG size. The status panel is
	 * updated last.
	 */
	public void setDetail(AuthIdCard authIdCard){
		mName.setText(authIdCard.getRealName());
		mNum.setText(authIdCard.getIdcardNum());
		if(!StringUtils.isBlank(authIdCard.getSelfPhoto())){
			asyncSmallImageLoader.loadBitmap(baseApplication, 0, selfPhoto, authIdCard.getSelfPhoto(), ResourceType.IMAGE_AUTH, SizeType.SMALL, new ImageLoadCallback() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap, String url,int index) {
					// The callback clears the padding once a bitmap arrives, so the loaded image
					// fills the view.
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
						imageView.setPadding(0, 0, 0, 0);
					}
				}
			}, true);
		}
		
		if(!StringUtils.isBlank(authIdCard.getIdcardPhoto())){
			asyncSmallImageLoader.loadBitmap(baseApplication, 0, idCardPhoto, authIdCard.getIdcardPhoto(), ResourceType.IMAGE_AUTH, SizeType.SMALL, new ImageLoadCallback() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap, String url,int index) {
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
						imageView.setPadding(0, 0, 0, 0);
					}
				}
			}, true);
		}
		
		setStatusStyle(authIdCard);
	}
	
	/**
	 * Inner class, so it writes the activity's mAuthIdCard directly and reads baseApplication from
	 * the enclosing instance.
	 */
	class MyTask extends AsyncTask<String, Integer, ResultVO<AuthIdCard>> {
		
		final AuthIDCardDetailActivity activity;
		
		MyTask(AuthIDCardDetailActivity activity) {
			super();
			this.activity = activity;
		}
		
		@Override
		protected ResultVO<AuthIdCard> doInBackground(String... arg0) {
			// Prefers currentCity's code and falls back to the located city's code. The code stays
			// null when neither is set.
			String userId = baseApplication.getUserInfo().getUserId();
			Long cityCode = null;
			if(baseApplication.currentCity != null){
				cityCode = baseApplication.currentCity.getCurrCityCode();
			}else if(baseApplication.currentLocation != null){
				cityCode = baseApplication.currentLocation.getCurrCityCode();
			}
			// The lookup sends the user id and whichever city code was found.
			return activity.getCardServer().getIdCardAuth(userId, cityCode);
		}
		
		@Override
		protected void onPostExecute(ResultVO<AuthIdCard> resVo) {
			super.onPostExecute(resVo);
			// The dialog is dismissed before any branch, so every outcome clears it.
			activity.showHideSerachLineStationLoadingDialog(false);
			if(resVo == null){
				activity.showCenterToast("获取信息失败！");
				return;
			}
			// Status 2011 is checked before isSuccess and gets its own toast, separate from the
			// generic failure message.
			if(resVo.getStatus() == 2011){
				activity.showCenterToast("还未进行身份认证！");
				return;
			}
			if(resVo.isSuccess()){
				mAuthIdCard = resVo.getResult();
				// A successful response with a null result leaves the screen blank without a
				// toast.
				if(mAuthIdCard != null){
					activity.setDetail(mAuthIdCard);
				}
			}else{
				activity.showCenterToast("获取信息失败！");
			}
		}
		
	}
}
