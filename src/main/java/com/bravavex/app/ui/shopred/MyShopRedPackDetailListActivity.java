/*
 * Shows the record of one shop red packet passed in by the caller. The header holds the logged-in
 * user's avatar and the company name and content of the ShopRedDetail. Loading the list, filling
 * the coin and countdown text and showing the empty state are handed to
 * MyShopRedPackDetailListHelp. onCreate inflates the layout, then looks up views, runs init and
 * sets listeners, in that order, and the helper is released in onDestroy.
 */
package com.bravavex.app.ui.shopred;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.shopred.ShopRedDetail;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.shopred.help.MyShopRedPackDetailListHelp;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.widget.waterfalllistview.XListView;

/*****************************************
 * 功能说明: 商家发放的红包记录
 * 
 ******************************************/
public class MyShopRedPackDetailListActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG="RedPackageActivity";
	
	//推送过的红包记录
	private LinearLayout mBackLayout;
	private TextView mNickName;
	private TextView mContent;
	private TextView mCoinTv;
	private ImageView mHeadImg;
	private TextView mCountTime;
	private XListView xListView;
	private RelativeLayout noDataLayout;
	
	/**
	 * Created in init and handed to the helper, so the header avatar and the list load images
	 * through the same loader.
	 */
	private AsyncSmallImageLoader asyncSmallImageLoader;
	
	/**
	 * Stays null when init returns early without a detail, which is why onDestroy checks it before
	 * calling it.
	 */
	private MyShopRedPackDetailListHelp help;
	
	/**
	 * Read from the "shopRedDetail" intent extra; its company and content fill the header, and the
	 * helper receives it.
	 */
	private ShopRedDetail detail;
	
	/**
	 * 返回
	 */
	private void backOnClick(){
		finish();
	}
	
	/**
	 * 根据设置改变字体大小
	 */
	private void setTextSize(){
		//布局
		TextView titleTv1=(TextView) findViewById(R.id.main_title_txt);//标题
		TextView textView5= (TextView) findViewById(R.id.textView5); //记录
		TextView goldTv=(TextView) findViewById(R.id.gold_tv);
		
		//设置文字大小（字号），1为大字号
		if(DataCacheUtil.getTxtShowType(this)==1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTv1, R.dimen.txt_xl);//标题
			StringUtils.setTextSizeFromDimen(getResources(), mNickName, R.dimen.red_nick_txt_l);
			StringUtils.setTextSizeFromDimen(getResources(), mContent, R.dimen.red_content_txt_l);
			StringUtils.setTextSizeFromDimen(getResources(), mCoinTv, R.dimen.red_coin_txt_l);
			StringUtils.setTextSizeFromDimen(getResources(), textView5, R.dimen.red_record_txt_l);
			StringUtils.setTextSizeFromDimen(getResources(), mCountTime, R.dimen.red_time_txt_l);
			StringUtils.setTextSizeFromDimen(getResources(), goldTv, R.dimen.gold_txt_l);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTv1, R.dimen.txt_l);//标题
			StringUtils.setTextSizeFromDimen(getResources(), mNickName, R.dimen.red_nick_txt);
			StringUtils.setTextSizeFromDimen(getResources(), mContent, R.dimen.red_content_txt);
			StringUtils.setTextSizeFromDimen(getResources(), mCoinTv, R.dimen.red_coin_txt);
			StringUtils.setTextSizeFromDimen(getResources(), textView5, R.dimen.red_record_txt);
			StringUtils.setTextSizeFromDimen(getResources(), mCountTime, R.dimen.red_time_txt);
			StringUtils.setTextSizeFromDimen(getResources(), goldTv, R.dimen.gold_txt);
		}
	}
	@Override
	protected void findViewById() {
		mBackLayout=(LinearLayout) findViewById(R.id.red_back_layout); //返回
		
		mNickName=(TextView)findViewById(R.id.nick_name);
		mContent=(TextView)findViewById(R.id.content);
		mCoinTv=(TextView)findViewById(R.id.coin);
		mHeadImg=(ImageView) findViewById(R.id.headImg);
		mCountTime=(TextView) findViewById(R.id.count_time_tv);
		
		xListView=(XListView) findViewById(R.id.receive_listview);
		noDataLayout=(RelativeLayout) findViewById(R.id.noData_layout);
		
		//有状态栏着色时显示状态栏占位
				View statusView=findViewById(R.id.statusView);
				if(tintManager!=null){
					statusView.setVisibility(View.VISIBLE);
				}
		// Must run after the header fields above are assigned, because setTextSize resizes
		// mNickName, mContent, mCoinTv and mCountTime.
		setTextSize();
	}

	@Override
	protected void init() {
		asyncSmallImageLoader=new AsyncSmallImageLoader(baseApplication);
		detail=(ShopRedDetail) getIntent().getSerializableExtra("shopRedDetail");
		// With no detail there is nothing to show, so the screen closes; onCreate still calls
		// setListener afterwards, which only needs mBackLayout.
		if(detail==null){
			finish();
			return;
		}
		// The avatar comes from the current user's info, not from the detail.
		showHeadImage(mHeadImg, this.baseApplication.getUserInfo().getHeadImg(), -1);
		mNickName.setText(detail.getCompany());
		mContent.setText(detail.getContent());
		// The helper gets the coin and countdown views and the empty-state layout, so it fills
		// them once its data arrives.
		help = new MyShopRedPackDetailListHelp(this, this, baseApplication,asyncSmallImageLoader,xListView,mCoinTv,mCountTime,noDataLayout,detail);
		help.reloadData();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.red_back_layout: //返回
			backOnClick();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopred_pack_list);
		findViewById();
		init();
		setListener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(help!=null){
			help.onDestroy();
		}
	}
	@Override
	protected void setListener() {
		mBackLayout.setOnClickListener(this);
	}
	/**
	 * 显示用户头像
	 */
	protected void showHeadImage(final ImageView headImg,String headImgPath,final int defHeadImg){
		LogUtil.logErrorSimple(TAG, "headImg："+headImgPath);
		// A blank path skips loading entirely and shows the default icon.
		if(StringUtils.isBlank(headImgPath)){
			headImg.setImageResource(R.drawable.icon_default);
			return;
		}
		// Cleared first so an earlier image is not left showing while the new one loads.
		headImg.setImageBitmap(null);
		// loadBitmap can return a bitmap at once; otherwise the callback sets the image later and
		// resets the view's tag to an empty string.
		Bitmap bitmap=asyncSmallImageLoader.loadBitmap(this,defHeadImg,headImg, headImgPath, ResourceType.IMAGE_HEAD, SizeType.SMALL, new ImageLoadCallback(){
			@Override
			public void imageLoad(ImageView highImage, Bitmap bm, String bPath, int rsType) {
				highImage.setImageBitmap(bm);
				highImage.setTag("");
			}
		},true);
		// When nothing came back yet, the default icon fills in until the callback replaces it.
		if(bitmap==null) {
			headImg.setImageResource(R.drawable.icon_default);
		}else{
			headImg.setImageBitmap(bitmap);
		}
	}
}
