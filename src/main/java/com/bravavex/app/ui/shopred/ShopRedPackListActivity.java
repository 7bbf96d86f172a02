/*
 * Hosts the shop red packet list and two drop-down panels above it, "my red packets" and "help".
 * ShopRedPackListHelp is built in init and drives the list. When a screen returns OK with a
 * ShopRedDetail, that detail goes back to the helper so it can update the item's status. The flags
 * isShowRed and isShowHelp record which panel should be open. openHintMyRedPack and openHintHelp
 * change these flags and open or close the panel, either with a scale animation or at once. Panel
 * entries start MyRedPackageActivity or HelpCenterDetailActivity with a fromType extra.
 */
package com.bravavex.app.ui.shopred;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.shopred.ShopRedDetail;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.chat.MyRedPackageActivity;
import com.bravavex.app.ui.setup.HelpCenterDetailActivity;
import com.bravavex.app.ui.shopred.help.ShopRedPackListHelp;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.PullToRefreshListView;

/*****************************************
 * 功能说明: 红包列表
 * 
 ******************************************/
public class ShopRedPackListActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG="ShopRedPackListActivity";
	private RelativeLayout backLayout;//返回
	/**
	 * Back button in the second title bar, which is shown only when status bar tinting is active.
	 */
	private RelativeLayout backLayout2;//返回
	private PullToRefreshListView pullToRefreshListView;
	private ShopRedPackListHelp help;
	
	private RelativeLayout myRedLayout; //我的红包
	private RelativeLayout helpLayout; //帮助
	/**
	 * These content layouts are the panel overlays; a click on one that misses its entries closes
	 * the panel.
	 */
	RelativeLayout myRedContentLayout;//我的红包 内容布局
	RelativeLayout helpContentLayout; //帮助 内容布局
	
	private LinearLayout myReceiveRedLayout; //领取的红包
	private LinearLayout myPushRedLayout; //推送的红包
	private LinearLayout questionLayout; //帮助 疑问解答
	private LinearLayout explainLayout; //帮助 规则说明
	
	/**
	 * The flags hold the requested state; both open methods return early when asked for the state
	 * already recorded.
	 */
	private boolean isShowRed;//是否显示我的红包
	private boolean isShowHelp;//是否显示帮助
	
	/**
	 * Both panels share showLayerAnimation. Each hide animation is separate because its end
	 * listener hides its own layout.
	 */
	private ScaleAnimation showLayerAnimation;//显示动画
	private ScaleAnimation hideRedAnimation; //隐藏我的红包动画
	private ScaleAnimation hideHelpAnimation;//隐藏帮助动画
	
	private void setTextSize(){
		//布局
		TextView titleTv=(TextView) findViewById(R.id.red_list_title_txt);//标题
		TextView rightTv=(TextView) findViewById(R.id.right_txt_btn);
		
		//设置文字大小（字号），1为大字号
		if(DataCacheUtil.getTxtShowType(this)==1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTv, R.dimen.txt_xl);//标题
			StringUtils.setTextSizeFromDimen(getResources(), rightTv, R.dimen.txt_xl);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTv, R.dimen.txt_l);//标题
			StringUtils.setTextSizeFromDimen(getResources(), rightTv, R.dimen.txt_l);
		}
	}
	@Override
	protected void findViewById() {
		backLayout=(RelativeLayout) findViewById(R.id.back_layout); //返回
		backLayout2=(RelativeLayout) findViewById(R.id.back_layout2); //返回
		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.list_view);
		
		myRedLayout=(RelativeLayout) findViewById(R.id.my_red_layout); //我的红包
		helpLayout=(RelativeLayout) findViewById(R.id.help_layout); //帮助
		
		myRedContentLayout=(RelativeLayout) findViewById(R.id.my_red_contentlayout);//我的红包 内容布局
		myReceiveRedLayout=(LinearLayout) findViewById(R.id.my_redlayout);//我的红包 领取红包
		myPushRedLayout=(LinearLayout) findViewById(R.id.my_push_redlayout);//我的红包 推送的红包
		
		helpContentLayout=(RelativeLayout) findViewById(R.id.help_contentlayout);//帮助 内容布局
		questionLayout=(LinearLayout) findViewById(R.id.question_layout);//帮助  问题列表
		explainLayout=(LinearLayout) findViewById(R.id.explain_layout);//帮助  规则说明
		
		//有状态栏着色时切换到第二个标题栏
		View titleV=findViewById(R.id.title_layout);
		View titleV2=findViewById(R.id.title_layout2);
		
		// With tinting, the first title bar is hidden and the second takes the navigation colour
		// and back icon resource from DataCacheUtil.
		if(tintManager!=null){
			titleV.setVisibility(View.GONE);
			titleV2.setVisibility(View.VISIBLE);
			titleV2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		setTextSize();
	}

	@Override
	protected void init() {
		// The helper receives the pull-to-refresh list view and owns its loading; onDestroy
		// releases it.
		help=new ShopRedPackListHelp(this,baseApplication,pullToRefreshListView);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. A null data intent makes the read throw inside the try,
		// where it is only logged, as is a failed cast.
		if(resultCode==RESULT_OK){
			try{
				ShopRedDetail detail=(ShopRedDetail)data.getSerializableExtra("shopRedDetail");
				LogUtil.logErrorSimple(TAG, " onActivityResult         detail == null ? "+(detail==null));
				if(detail!=null && help!=null){
					help.reSetDetailStatus(detail);
				}
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_layout: //返回
			finish();
			break;
		case R.id.back_layout2: //返回
			finish();
			break;
			case R.id.my_red_layout: //我的红包
				// Opening one panel first closes the other with animation; the second call then
				// toggles this panel.
				openHintHelp(false,0);
				openHintMyRedPack(isShowRed?false:true,0);
				break;
				
			case R.id.help_layout: //帮助
				openHintMyRedPack(false,0);
				openHintHelp(isShowHelp?false:true,0);
				break;
				
			case R.id.my_redlayout: //我的红包 领取的红包
				// fromType 1 is sent for the received-packet entry and 2 for the pushed-packet
				// entry. The panel then closes without animation, so it is already gone on return.
				startMyRedPackActivity(1);
				openHintMyRedPack(false,1);
				break;
			case R.id.my_push_redlayout: //我的红包 推送的红包
				startMyRedPackActivity(2);
				openHintMyRedPack(false,1);
				break;
				
			case R.id.question_layout: //疑问解答
				// fromType 5 is sent for the question entry and 6 for the rules entry; the panel
				// closes at once, as in the red packet case.
				startHelpQuestionActivity(5);
				openHintHelp(false,1);
				break;
			case R.id.explain_layout: //规则说明
				startHelpQuestionActivity(6);
				openHintHelp(false,1);
				break;
				
			case R.id.my_red_contentlayout: //我的红包 内容布局
				openHintMyRedPack(false,0);
				break;
			case R.id.help_contentlayout: //帮助 内容布局
				openHintHelp(false,0);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_list2);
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
	
	/**
	 * 显示帮助信息
	 * @param isShow
	 */
	public void openHintHelp(boolean isShow,int animation){
		// Returns when the requested state is already recorded, so repeated close calls from other
		// handlers do nothing.
		if(isShowHelp==isShow)return;
		isShowHelp=isShow;
		
		// Mode 1 switches visibility at once; any other value animates.
		if(animation==1){ //无动画
			if(isShow){
				helpContentLayout.setVisibility(View.VISIBLE);
			}else{
				helpContentLayout.setVisibility(View.GONE);
			}
		}else{
			// Hides only a visible panel. Over 300 ms its height shrinks from full to zero toward
			// its bottom edge, since the pivot sits at 100% of its own height. GONE is set in
			// onAnimationEnd, so the view stays on screen while it shrinks.
			if(!isShow && helpContentLayout.getVisibility()==View.VISIBLE){
				if(hideHelpAnimation==null){
					hideHelpAnimation=new ScaleAnimation(1.0f,1.0f,1.0f,0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,1.0f);
					hideHelpAnimation.setDuration(300);
					hideHelpAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation con) {
						}
						@Override
						public void onAnimationRepeat(Animation con) {
						}
						@Override
						public void onAnimationEnd(Animation con) {
							helpContentLayout.setVisibility(View.GONE);
						}
					});
				}
				helpContentLayout.startAnimation(hideHelpAnimation);
			}else if(isShow && helpContentLayout.getVisibility()==View.GONE){
				if(showLayerAnimation==null){
					showLayerAnimation=new ScaleAnimation(1.0f,1.0f,0.0f,1.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,1.0f);
					showLayerAnimation.setDuration(300);
				}
				helpContentLayout.setVisibility(View.VISIBLE);
				helpContentLayout.startAnimation(showLayerAnimation);
			}
		}
	}
	
	/**
	 * 显示我的红包信息
	 * @param isShow
	 */
	public void openHintMyRedPack(boolean isShow,int animation){
		// Same logic as openHintHelp, applied to the my-red-packet panel and its own hide
		// animation.
		if(isShowRed==isShow)return;
		isShowRed=isShow;
		
		if(animation==1){ //无动画
			if(isShow){
				myRedContentLayout.setVisibility(View.VISIBLE);
			}else{
				myRedContentLayout.setVisibility(View.GONE);
			}
		}else{
			if(!isShow && myRedContentLayout.getVisibility()==View.VISIBLE){
				if(hideRedAnimation==null){
					hideRedAnimation=new ScaleAnimation(1.0f,1.0f,1.0f,0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,1.0f);
					hideRedAnimation.setDuration(300);
					hideRedAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation con) {
						}
						@Override
						public void onAnimationRepeat(Animation con) {
						}
						@Override
						public void onAnimationEnd(Animation con) {
							myRedContentLayout.setVisibility(View.GONE);
						}
					});
				}
				myRedContentLayout.startAnimation(hideRedAnimation);
			}else if(isShow && myRedContentLayout.getVisibility()==View.GONE){
				if(showLayerAnimation==null){
					showLayerAnimation=new ScaleAnimation(1.0f,1.0f,0.0f,1.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,1.0f);
					showLayerAnimation.setDuration(300);
				}
				myRedContentLayout.setVisibility(View.VISIBLE);
				myRedContentLayout.startAnimation(showLayerAnimation);
			}
		}
	}
	
	/**
	 * 疑问 规则解答
	 */
	private void startHelpQuestionActivity(int from){
		// The chosen help entry is passed as fromType and read by HelpCenterDetailActivity.
		Intent showIntent=new Intent(this, HelpCenterDetailActivity.class);
		showIntent.putExtra("fromType", from);
		startActivity(showIntent);
	}
	
	/**
	 * 我的红包
	 */
	private void startMyRedPackActivity(int fromType){
		// The chosen red packet entry is passed as fromType and read by MyRedPackageActivity.
		Intent showIntent=new Intent(this, MyRedPackageActivity.class);
		showIntent.putExtra("fromType", fromType);
		startActivity(showIntent);
	}
	
	@Override
	protected void setListener() {
		// Both back buttons are registered even though only one title bar is visible at a time.
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		
		myRedLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		
		myRedContentLayout.setOnClickListener(this);
		helpContentLayout.setOnClickListener(this);
		
		myReceiveRedLayout.setOnClickListener(this);
		myPushRedLayout.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		explainLayout.setOnClickListener(this);
	}
}
