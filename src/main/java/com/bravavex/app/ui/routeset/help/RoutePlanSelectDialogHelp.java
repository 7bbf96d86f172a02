/*
 * Shows a full-screen translucent dialog with four plan rows, lets the user mark one, and hands
 * the chosen number back to RoutePlanListActivity1. The constructor builds the dialog once, finds
 * its views, sizes the text and registers this object as the click listener. showPlanSelectDialog
 * only re-shows that same instance, so the last marked row and ckVal carry over between showings.
 * Row clicks update ckVal and the check icons. OK passes ckVal to the activity and dismisses,
 * while close restarts the activity's real-time vehicle refresh before dismissing.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.ui.routeset.plan.RoutePlanListActivity1;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * @desc 路线规划选择对话框
 * 
 */
public class RoutePlanSelectDialogHelp implements View.OnClickListener {
   
    /**
     * Selected plan number, from 1 to 4. It starts at 1, so pressing OK without touching a row
     * selects plan 1.
     */
    private int ckVal = 1;
	/** 路线规划Activity */
	private RoutePlanListActivity1 activity;
	/** 应用全局域 */
	private BaseApplication baseApplication;
	/**
	 * Created once in initView and reused for every show; all the view fields below are looked up
	 * in it.
	 */
	private Dialog dialog;
	/** 关闭按钮 */
	private RelativeLayout rlPlanSelectClose;
	/** 路线1 */
	private RelativeLayout rlPlanSelectOne;
	/** 路线2 */
	private RelativeLayout rlPlanSelectTwo;
	/** 路线3 */
	private RelativeLayout rlPlanSelectThree;
	/** 路线4 */
	private RelativeLayout rlPlanSelectFour;
	/** 确定 */
	private RelativeLayout rlPlanSelectOk;
	
	private ImageView ivPlanOne;
	private ImageView ivPlanTwo;
	private ImageView ivPlanThree;
	private ImageView ivPlanFour;
	
	/** 标题 选择规划路线 */
	private TextView tvPlanTitle;
	/** 线路1 */
	private TextView tvPlanOne1;
	/** 线路1 */
	private TextView tvPlanOne2;
	/** 线路2 */
	private TextView tvPlanTwo;
	/** 线路3 */
	private TextView tvPlanThree;
	/** 线路4 */
	private TextView tvPlanFour;
	/** 确定 */
	private TextView tvOk;
	/** 日志TAG */
	private static final String TAG = "RoutePlanSelectDialogHelp";
	
	public RoutePlanSelectDialogHelp(BaseApplication baseApplication, RoutePlanListActivity1 activity) {
		this.baseApplication = baseApplication;
		this.activity = activity;
		initView();
	}
	
	/**
	 * Must run after setContentView, because every lookup goes through the dialog's content. It
	 * ends by applying the font size, which needs the text views just found.
	 */
	private void findViewById() {
        rlPlanSelectClose = (RelativeLayout) dialog.findViewById(R.id.rl_plan_select_close);
        rlPlanSelectOne = (RelativeLayout) dialog.findViewById(R.id.rl_plan_select_one);
        rlPlanSelectTwo = (RelativeLayout) dialog.findViewById(R.id.rl_plan_select_two);
        rlPlanSelectThree = (RelativeLayout) dialog.findViewById(R.id.rl_plan_select_three);
        rlPlanSelectFour = (RelativeLayout) dialog.findViewById(R.id.rl_plan_select_four);
        rlPlanSelectOk = (RelativeLayout) dialog.findViewById(R.id.rl_plan_select_ok);
        ivPlanOne = (ImageView) dialog.findViewById(R.id.iv_plan_one);
        ivPlanTwo = (ImageView) dialog.findViewById(R.id.iv_plan_two);
        ivPlanThree = (ImageView) dialog.findViewById(R.id.iv_plan_three);
        ivPlanFour = (ImageView) dialog.findViewById(R.id.iv_plan_four);
        
        tvPlanTitle = (TextView) dialog.findViewById(R.id.tv_plan_title);;
        tvPlanOne1 = (TextView) dialog.findViewById(R.id.tv_plan_one1);
        tvPlanOne2 = (TextView) dialog.findViewById(R.id.tv_plan_one2);
        tvPlanTwo = (TextView) dialog.findViewById(R.id.tv_plan_two);
        tvPlanThree = (TextView) dialog.findViewById(R.id.tv_plan_three);
        tvPlanFour = (TextView) dialog.findViewById(R.id.tv_plan_four);
        tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
        setTextSize();
	}
	
    private void init() {
    }

	/**
	 * 初始化对话框以及界面显示
	 */
	private void initView(){
		try{
		    // The null check stops a repeated call from building a second dialog with fresh,
		    // unwired views.
		    if(dialog == null){
                dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                int showStyle = DataCacheUtil.getTitleStyle(activity);
                // Title style values above 1 turn on the translucent status bar; 0 or 1 leave the
                // window as the theme sets it.
                if(showStyle > 1){
                    setTranslucentStatus(dialog);
                }
                dialog.setContentView(R.layout.dialog_route_plan_select);
                findViewById();
                init();
                // Listeners are attached last because setListener dereferences the layouts found
                // above. Any exception during this setup is only logged, so construction still
                // completes.
                setListener();
		    }
		}catch(Exception ex){
			LogUtil.logError(TAG, "", ex);
		}
	}
	
	/**
     * 设置监听事件
     */
    private void setListener() {
        rlPlanSelectClose.setOnClickListener(this);
        rlPlanSelectOne.setOnClickListener(this);
        rlPlanSelectTwo.setOnClickListener(this);
        rlPlanSelectThree.setOnClickListener(this);
        rlPlanSelectFour.setOnClickListener(this);
        rlPlanSelectOk.setOnClickListener(this);
    }
    
    /**
     * 设置规划路线
     */
    private void setPlanLineRoute() {
        // Hands the selected plan number to the activity first, then closes. Unlike the close
        // button, this path does not restart the vehicle refresh.
        activity.setPlanLineRoute(ckVal);
        dialog.dismiss();
    }
    
    /**
     * 设置样式
     */
    private void setStyle(int id){
         // Hides all four check marks before showing the chosen one, so at most one is visible. An
         // id outside 1 to 4 leaves all four hidden.
         ivPlanOne.setVisibility(View.INVISIBLE);
         ivPlanTwo.setVisibility(View.INVISIBLE);
         ivPlanThree.setVisibility(View.INVISIBLE);
         ivPlanFour.setVisibility(View.INVISIBLE);
         switch(id){
             case 1:
                 ivPlanOne.setVisibility(View.VISIBLE);
                 break;
             case 2:
                 ivPlanTwo.setVisibility(View.VISIBLE);
                 break;
             case 3:
                 ivPlanThree.setVisibility(View.VISIBLE);
                 break;
             case 4:
                 ivPlanFour.setVisibility(View.VISIBLE);
                 break;
         }
    }
    
    /**
     * 设置字体大小
     */
    private void setTextSize() {
        // Font type 1 uses the normal dimensions; every other value, including 0, falls through to
        // the big ones.
        int fontType = DataCacheUtil.getTxtShowType(activity);
        if(fontType == 1){
            /**设置标签字体大小普通**/
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvPlanTitle, R.dimen.page_title_normal);
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvPlanOne1, R.dimen.world_migu_txt_item_intro_block_normal);
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvPlanOne2, R.dimen.world_migu_txt_item_intro_block_normal);
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvPlanTwo, R.dimen.world_migu_txt_item_intro_block_normal);
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvPlanThree, R.dimen.world_migu_txt_item_intro_block_normal);
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvPlanFour, R.dimen.world_migu_txt_item_intro_block_normal);
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvOk, R.dimen.world_migu_txt_item_intro_normal);
        } else {
            /**设置标签字体大小大**/
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvPlanTitle, R.dimen.page_title_big);
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvPlanOne1, R.dimen.world_migu_txt_item_intro_block_big);
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvPlanOne2, R.dimen.world_migu_txt_item_intro_block_big);
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvPlanTwo, R.dimen.world_migu_txt_item_intro_block_big);
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvPlanThree, R.dimen.world_migu_txt_item_intro_block_big);
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvPlanFour, R.dimen.world_migu_txt_item_intro_block_big);
            StringUtil.setTextSizeFromDimen(activity.getResources(), tvOk, R.dimen.world_migu_txt_item_intro_big);
        }
    }
	
	/**
     * 沉浸状态栏
     */
    private void setTranslucentStatus(Dialog dialog){
        // The translucent status flag exists only from KitKat on, so older devices keep the
        // theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
        }  
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_plan_select_close:
                // Closing without confirming restarts the activity's real-time vehicle refresh
                // before the dialog goes away.
                activity.startRefreshRTVehicleThread();
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.rl_plan_select_one:
                // Each row records its number and moves the check mark; nothing is sent to the
                // activity until OK is pressed.
                ckVal = 1;
                setStyle(1);
                break;
            case R.id.rl_plan_select_two:
                ckVal = 2;
                setStyle(2);
                break;
            case R.id.rl_plan_select_three:
                ckVal = 3;
                setStyle(3);
                break;
            case R.id.rl_plan_select_four:
                ckVal = 4;
                setStyle(4);
                break;
            case R.id.rl_plan_select_ok:
                setPlanLineRoute();
                break;
        }
    }
	
	/**
	 * 路线规划选择显示对话框
	 */
	public void showPlanSelectDialog(){
		try{
		    // Does nothing if setup failed before the dialog was created, and errors while showing
		    // are logged, not thrown.
		    if(dialog != null){
		        dialog.show();
		    }
		}catch(Exception ex){
			LogUtil.logError(TAG, "", ex);
		}
	}
}
