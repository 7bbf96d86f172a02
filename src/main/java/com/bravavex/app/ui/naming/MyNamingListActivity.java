/*
 * Shows the user's naming list screen. onCreate inflates the layout and then calls findViewById,
 * init and setListener in that order, because each step uses fields set by the one before.
 * findViewById binds the views, styles the status bar and sizes the title text. init hands the
 * list view to MyNamingListHelp, and onDestroy passes teardown to that helper. The right header
 * button opens NamingActivity, and the two back views close the screen.
 */
package com.bravavex.app.ui.naming;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.naming.help.MyNamingListHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class MyNamingListActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout backLayout,backLayout2,publishLayout;
	private XListView xListView;
	private MyNamingListHelp help;
	
	/**
	 * The default user is sent to login for a result with request code 0 instead of reaching the
	 * naming screen.
	 */
	private void namingClick(){
		if(this.isDefaultUser()){
			this.startLoginForResult(0);
		}else{
			this.startActivity(NamingActivity.class);
		}
	}
	
	/**
	 * A text show type of 1 picks the big title sizes and normal_b for the right label. Any other
	 * value picks the super title sizes and normal.
	 */
	private void setTextSize(){
		TextView tvCenter = (TextView)this.findViewById(R.id.tv_center_title);
		TextView tvTitle = (TextView)this.findViewById(R.id.tv_title);
		TextView tvRight = (TextView)this.findViewById(R.id.tv_right_text);
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(),tvCenter, R.dimen.txt_size_big);
			StringUtils.setTextSizeFromDimen(getResources(),tvTitle, R.dimen.txt_size_big);
			StringUtils.setTextSizeFromDimen(getResources(),tvRight, R.dimen.txt_size_normal_b);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(),tvCenter, R.dimen.txt_size_super);
			StringUtils.setTextSizeFromDimen(getResources(),tvTitle, R.dimen.txt_size_super);
			StringUtils.setTextSizeFromDimen(getResources(),tvRight, R.dimen.txt_size_normal);
		}
	}
	
	@Override
	protected void findViewById() {
		backLayout = (RelativeLayout)this.findViewById(R.id.leftBackLayout);
		backLayout2 = (RelativeLayout)this.findViewById(R.id.left_btn);
		publishLayout = (RelativeLayout)this.findViewById(R.id.rightViewLayout);
		xListView = (XListView)this.findViewById(R.id.myNamingListView);
		
		View statuseView = this.findViewById(R.id.v_statuse);
        View statuseB = this.findViewById(R.id.v_statuse_big);
       
        // When the inherited tintManager is set, the small status view is hidden and the big one
        // is shown. The big one is colored with the cached nav color, and the back button gets the
        // cached icon background.
        if(tintManager != null){
        	statuseView.setVisibility(View.GONE);
        	statuseB.setVisibility(View.VISIBLE);
        	
        	statuseB.setBackgroundColor(DataCacheUtil.getNavColorA(this));
        	backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
        }
        setTextSize();
	}

	@Override
	protected void init() {
		// Must run after findViewById, otherwise the helper would receive a null xListView.
		help = new MyNamingListHelp(this,baseApplication,xListView);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back views trigger the same action.
		case R.id.leftBackLayout:
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.rightViewLayout:
			namingClick();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_naming_layout);
		this.findViewById();
		this.init();
		this.setListener();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// help is still null if the activity is destroyed before init assigned it.
		if(help != null){
			help.onDestroy();
		}
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		publishLayout.setOnClickListener(this);
	}

}
