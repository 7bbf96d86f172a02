/*
 * Settings screen with two independent choices, one for the interaction module and one for the
 * chat module, each either horizontal (value 1) or vertical (value 2). On start, init reads both
 * stored values through DataCacheUtil and copies each into its selection field unless it is 0.
 * Tapping a row sets that module's selection, redraws its pair of check icons and writes the value
 * back at once. onCreate inflates the layout, then binds views, attaches listeners and loads
 * values, and that order is required. Title and label text sizes switch to the large dimensions
 * when the text-size setting is 1.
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
 * 互动模块显示方式
 */
public class HuDongShowWayActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Interaction-module rows and check icons; fields ending in 1 below are the matching pair for
	 * the chat module.
	 */
	private RelativeLayout horizontalWayLayout;  // 横向显示
	private RelativeLayout verticalWayLayout;    // 竖向显示
	private ImageView horizontalImg;             // 横向显示图标
	private ImageView verticalImg;               // 竖向显示图标
	
	/**
	 * The chat-module pair, read by setShowStyle1 and saved through setChatRoomOrientation rather
	 * than the interaction setter.
	 */
	private RelativeLayout horizontalWayLayout1;  // 横向显示
	private RelativeLayout verticalWayLayout1;    // 竖向显示
	private ImageView horizontalImg1;             // 横向显示图标
	private ImageView verticalImg1;               // 竖向显示图标
	
	/**
	 * 1 means horizontal and 2 means vertical; starting at 1 makes horizontal show as selected
	 * when nothing has been stored yet.
	 */
	private int currPosition = 1;                 // 当前选中项
	private int currPosition1 = 1;                // 当前选中项2
	
	/**
	 * Raw stored values, kept only so init can test them for 0 before they become the current
	 * selection.
	 */
	private int huDongType;                       // 互动模块显示方式
	private int chatRoomType;                     // 聊天模块显示方式
	
	private LinearLayout backLayout;                //返回
	private LinearLayout backLayout2; 
	private TextView titleName;
	private TextView titleName2;
	/**
	 * 返回
	 */
	private void back(){
		finish();
	}
	
	/**
	 * 横向排列
	 */
	private void saveHorizontal(){
		// The value written here must match the number that setShowStyle tests for (1 for
		// horizontal, 2 for vertical), because init reads it back into currPosition.
		DataCacheUtil.setHuDongOrientation(HuDongShowWayActivity.this,1, baseApplication);
	}
	
	/**
	 * 聊天横向排列
	 */
	private void saveHorizontal1(){
		DataCacheUtil.setChatRoomOrientation(HuDongShowWayActivity.this,1, baseApplication);
	}
	
	/**
	 * 竖向排列
	 */
	private void saveVertical(){
		DataCacheUtil.setHuDongOrientation(HuDongShowWayActivity.this,2, baseApplication);
	}
	
	/**
	 * 聊天竖向排列
	 */
	private void saveVertical1(){
		DataCacheUtil.setChatRoomOrientation(HuDongShowWayActivity.this,2, baseApplication);
	}
	
	/**
	 * 刷新互动模块选中图标
	 */
	private void setShowStyle(){
		// Both icons are reset first so that at most one shows as selected; a position other than
		// 1 or 2 leaves both unselected.
		horizontalImg.setBackgroundResource(R.drawable.a_setup_norecognition);
		verticalImg.setBackgroundResource(R.drawable.a_setup_norecognition);
		if(currPosition == 1){
			horizontalImg.setBackgroundResource(R.drawable.a_setup_recognition);
		}else if(currPosition == 2){
			verticalImg.setBackgroundResource(R.drawable.a_setup_recognition);
		}
	}
	
	/**
	 * 刷新聊天模块选中图标
	 */
	private void setShowStyle1(){
		horizontalImg1.setBackgroundResource(R.drawable.a_setup_norecognition);
		verticalImg1.setBackgroundResource(R.drawable.a_setup_norecognition);
		if(currPosition1 == 1){
			horizontalImg1.setBackgroundResource(R.drawable.a_setup_recognition);
		}else if(currPosition1 == 2){
			verticalImg1.setBackgroundResource(R.drawable.a_setup_recognition);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.bravavex.app.ui.base.BaseActivity#findViewById()
	 */
	@Override
	protected void findViewById() {
		// Depends on setContentView having already run in onCreate, so these lookups find the
		// inflated views.
		titleName 				= (TextView)findViewById(R.id.title_name); 
		backLayout 	 		  	= (LinearLayout)findViewById(R.id.backLayout);
		
		titleName2 				= (TextView)findViewById(R.id.title_name2); 
		backLayout2 	 		  	= (LinearLayout)findViewById(R.id.backLayout2);
		
		horizontalWayLayout 	= (RelativeLayout)findViewById(R.id.horizontal_layout);
		verticalWayLayout 	= (RelativeLayout)findViewById(R.id.vertical_layout);
		horizontalImg		  	= (ImageView)findViewById(R.id.h_img);
		verticalImg		  	= (ImageView)findViewById(R.id.v_img);
		
		horizontalWayLayout1 	= (RelativeLayout)findViewById(R.id.horizontal_layout1);
		verticalWayLayout1 	= (RelativeLayout)findViewById(R.id.vertical_layout1);
		horizontalImg1		  	= (ImageView)findViewById(R.id.h_img1);
		verticalImg1		  	= (ImageView)findViewById(R.id.v_img1);
		
		View vs = findViewById(R.id.status_bar_top1);
		View vt = findViewById(R.id.title_bar1);
		// With a tint manager present, the status-bar spacer is hidden and the second title bar is
		// shown, coloured with the cached navigation colour, and its back button takes the cached
		// icon.
		if(tintManager!=null){
			vs.setVisibility(View.GONE);
			vt.setVisibility(View.VISIBLE);
			vt.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		// These labels are only resized here, so they are local and not kept as fields.
		TextView wayTxt1 	= (TextView)findViewById(R.id.showway_label_hd);
		TextView wayTxt2 	= (TextView)findViewById(R.id.showway_label2_hd);
		TextView wayTxt5 	= (TextView)findViewById(R.id.showway_label5_hd);
		TextView wayTxt6 	= (TextView)findViewById(R.id.showway_label6_hd);
		
		TextView wayTxt3 	= (TextView)findViewById(R.id.showway_label14_hd);
		TextView wayTxt4 	= (TextView)findViewById(R.id.showway_label15_hd);
		
		// Text-size setting 1 selects the large dimension set; any other value uses the normal
		// set.
		if (DataCacheUtil.getTxtShowType(this)==1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.set_title_txt_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2, R.dimen.set_title_txt_big);
			StringUtils.setTextSizeFromDimen(getResources(), wayTxt1, R.dimen.set_item_txt_big);
			StringUtils.setTextSizeFromDimen(getResources(), wayTxt2, R.dimen.set_item_txt_big);
			StringUtils.setTextSizeFromDimen(getResources(), wayTxt3, R.dimen.set_item_txt_big);
			StringUtils.setTextSizeFromDimen(getResources(), wayTxt4, R.dimen.set_item_txt_big);
			StringUtils.setTextSizeFromDimen(getResources(), wayTxt5, R.dimen.set_desc_txt_big);
			StringUtils.setTextSizeFromDimen(getResources(), wayTxt6, R.dimen.set_desc_txt_big);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.set_title_txt);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2, R.dimen.set_title_txt);
			StringUtils.setTextSizeFromDimen(getResources(), wayTxt1, R.dimen.set_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), wayTxt2, R.dimen.set_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), wayTxt3, R.dimen.set_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), wayTxt4, R.dimen.set_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), wayTxt5, R.dimen.set_desc_txt);
			StringUtils.setTextSizeFromDimen(getResources(), wayTxt6, R.dimen.set_desc_txt);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.bravavex.app.ui.base.BaseActivity#init()
	 */
	@Override
	protected void init() {
		// Both title bars get the same text so whichever one is visible shows it.
		titleName.setText("互动模块显示方式");
		titleName2.setText("互动模块显示方式");
		
		//互动模块
		huDongType = DataCacheUtil.getHuDongOrientation(this, baseApplication);
		// 0 counts as "not saved". For example, a stored 2 makes currPosition 2 and the vertical
		// icon is checked, while a stored 0 leaves the default 1.
		if(huDongType != 0){
			currPosition = huDongType;
		}
		//聊天模块
		chatRoomType = DataCacheUtil.getChatRoomOrientation(this, baseApplication);
		if(chatRoomType != 0){
			currPosition1 = chatRoomType;
		}
		
		// Icons are drawn only after both selections are loaded, so the first frame already shows
		// the saved state.
		setShowStyle();
		setShowStyle1();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backLayout:                          // 返回
				back();
				break;
			case R.id.backLayout2:                          // 返回
				back();
				break;
			case R.id.horizontal_layout:                   // 横向显示
				// The field is set before the redraw because setShowStyle reads it; saving happens
				// immediately, with no confirm step.
				currPosition = 1;
				setShowStyle();
				saveHorizontal();
				break;
			case R.id.vertical_layout:                     // 竖向显示
				currPosition = 2;
				setShowStyle();
				saveVertical();
				break;
			case R.id.horizontal_layout1:                   // 横向显示
				currPosition1 = 1;
				setShowStyle1();
				saveHorizontal1();
				break;
			case R.id.vertical_layout1:                     // 竖向显示
				currPosition1 = 2;
				setShowStyle1();
				saveVertical1();
				break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Layout must exist before findViewById, views must be bound before setListener, and init
		// runs last because it writes into those views.
		setContentView(R.layout.a_hudongshowway);
		findViewById();     // 初始化控件
		setListener(); 	   // 控件事件
		init();             // 初始化参数
	}
	
	/* (non-Javadoc)
	 * @see com.bravavex.app.ui.base.BaseActivity#setListener()
	 */
	@Override
	protected void setListener() {
		// All six views share this activity as listener, and onClick tells them apart by view id.
		this.backLayout.setOnClickListener(this);
		this.backLayout2.setOnClickListener(this);
		this.horizontalWayLayout.setOnClickListener(this);
		this.verticalWayLayout.setOnClickListener(this);
		
		this.horizontalWayLayout1.setOnClickListener(this);
		this.verticalWayLayout1.setOnClickListener(this);
	}
}
