/*
 * Screen for choosing whether the electronic station board is shown horizontally (1) or vertically
 * (2). Setup binds the views, applies the tinted title bar and the text-size preference, then init
 * reads the stored orientation and marks it. Each tap on an option updates currPosition, redraws
 * both images in setShowStyle and writes the choice through DataCacheUtil immediately, so there is
 * no save step.
 */
package com.bravavex.app.ui.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 电子站牌显示方式
 */
public class StationListShowWayActivity extends BaseActivity implements View.OnClickListener{

	private TextView titleName;
	private LinearLayout backLayout;
	
	private TextView titleName2;
	private LinearLayout backLayout2;

	private RelativeLayout horizontalWayLayout; //横屏布局
	private RelativeLayout verticalWayLayout; //竖屏布局
	private ImageView horizontalImg;
	private ImageView verticalImg;
	
	private int type;
	/**
	 * Starts at 1 (horizontal) and is replaced only by a stored orientation that is non-zero.
	 */
	private int currPosition = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.styty);
		/* 得到界面中的控件 */
		findViewById();
		/* 监听控件 */
		setListener();
		/* 初始化对象 */
		init();
	}

	@Override
	protected void findViewById() {
		titleName = (TextView) findViewById(R.id.custom_number_title_name);
		backLayout = (LinearLayout) findViewById(R.id.show_way_back_layout);
		
		titleName2 = (TextView) findViewById(R.id.custom_number_title_name2);
		backLayout2 = (LinearLayout) findViewById(R.id.show_way_back_layout2);
		
		horizontalWayLayout = (RelativeLayout) findViewById(R.id.horizontal_layout);
		verticalWayLayout = (RelativeLayout) findViewById(R.id.vertical_layout);
		horizontalImg = (ImageView) findViewById(R.id.horizontal_img);
		verticalImg = (ImageView) findViewById(R.id.vertical_img);
		
		View tfbgView = findViewById(R.id.tfbgView);
		View topRootView = findViewById(R.id.topRootView);
		// When tintManager is non-null, the plain title bar is hidden and tfbgView is shown in the
		// cached navigation colour. The second back layout then takes the cached icon resource.
		if(tintManager!=null){
			topRootView.setVisibility(View.GONE);
			tfbgView.setVisibility(View.VISIBLE);
			tfbgView.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		TextView cnt_title = (TextView) findViewById(R.id.cnt_title);
		TextView cnt_title2 = (TextView) findViewById(R.id.cnt_title2);
		TextView show_mode = (TextView) findViewById(R.id.show_mode);
		// A text show type of 1 selects the middle dimensions; any other value uses the small
		// ones.
		if(DataCacheUtil.getTxtShowType(this)==1){
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.ngt_middle);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2, R.dimen.ngt_middle);
			StringUtils.setTextSizeFromDimen(getResources(), cnt_title, R.dimen.txt_middle);
			StringUtils.setTextSizeFromDimen(getResources(), cnt_title2, R.dimen.txt_middle);
			StringUtils.setTextSizeFromDimen(getResources(), show_mode, R.dimen.txt_middle);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.ngt_small);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2, R.dimen.ngt_small);
			StringUtils.setTextSizeFromDimen(getResources(), cnt_title, R.dimen.txt_small);
			StringUtils.setTextSizeFromDimen(getResources(), cnt_title2, R.dimen.txt_small);
			StringUtils.setTextSizeFromDimen(getResources(), show_mode, R.dimen.txt_small);
		}
		
	}

	@Override
	protected void init() {
		titleName.setText("电子站牌显示方式");
		titleName2.setText("电子站牌显示方式");
		// A stored 0 leaves currPosition at 1, so horizontal is marked. Any other value is copied
		// as is: 2 marks vertical, while a value such as 3 marks neither option in setShowStyle.
		type = DataCacheUtil.getDefaultOrientation(this,baseApplication);
		if(type != 0){
			currPosition = type;
		}
		setShowStyle();
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		horizontalWayLayout.setOnClickListener(this);
		verticalWayLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_way_back_layout:
			back();
			break;
		case R.id.show_way_back_layout2:
			back();
			break;
		case R.id.horizontal_layout:
			// currPosition is set before setShowStyle so the images reflect the tap, and then the
			// same number is saved.
			currPosition = 1;
			setShowStyle();
			saveHorizontal();
			break;
		case R.id.vertical_layout:
			currPosition = 2;
			setShowStyle();
			saveVertical();
			break;
		default:
			break;
		}

	}

	private void back() {
		finish();
	}

	private void saveHorizontal() {
		DataCacheUtil.setDefaultOrientation(this, 1, baseApplication);
	}
	
	private void saveVertical() {
		DataCacheUtil.setDefaultOrientation(this, 2, baseApplication);
	}
	
	private void setShowStyle(){
		// Both images are reset first. Only a position of 1 or 2 turns one on; any other position
		// shows neither as selected.
		horizontalImg.setBackgroundResource(R.drawable.img_switch_select_off);
		verticalImg.setBackgroundResource(R.drawable.img_switch_select_off);
		if(currPosition == 1){
			horizontalImg.setBackgroundResource(R.drawable.img_switch_select_on);
		}else if(currPosition == 2){
			verticalImg.setBackgroundResource(R.drawable.img_switch_select_on);
		}
	}
	
}
