/*
 * Shows a screen of ten voice-type rows, marks the currently stored choice with a check icon, and
 * saves a new choice as soon as a row is tapped. onCreate first binds the views, then attaches
 * click handlers, then reads the stored voice type into currType. setShowStyle redraws the icons
 * from currType, and saveOnClick writes currType through DataCacheUtil. Two parallel navigation
 * bars exist, and each title and confirm action is set on both copies so whichever bar is visible
 * looks the same. Text sizes follow the separately stored text-display type.
 */
package com.bravavex.app.ui.setup;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

public class VoiceTypeShowWayActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Tag passed to LogUtil when saving the voice type fails.
	 */
	private final String TAG = "TxtSizeShowWayActivity";
	/**
	 * 返回
	 * */
	private LinearLayout backLayout;
	/**
	 * 标题
	 * */
	private TextView titleName;
	/**
	 * 文字列表
	 * */
	private RelativeLayout voiceLayout1;
	private RelativeLayout voiceLayout2;
	private RelativeLayout voiceLayout3;
	private RelativeLayout voiceLayout4;
	private RelativeLayout voiceLayout5;
	private RelativeLayout voiceLayout6;
	private RelativeLayout voiceLayout7;
	private RelativeLayout voiceLayout8;
	private RelativeLayout voiceLayout9;
	private RelativeLayout voiceLayout10;
	/**
	 * 图标
	 * */
	private ImageView voiceImg1;
	private ImageView voiceImg2;
	private ImageView voiceImg3;
	private ImageView voiceImg4;
	private ImageView voiceImg5;
	private ImageView voiceImg6;
	private ImageView voiceImg7;
	private ImageView voiceImg8;
	private ImageView voiceImg9;
	private ImageView voiceImg10;
	
	/**
	 * Voice type as read from DataCacheUtil when the screen opens; after that only currType
	 * changes.
	 */
	private int type;
	
	/**
	 * Row number (1 to 10) of the selected voice type, shared by onClick, setShowStyle and
	 * saveOnClick.
	 */
	private int currType;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_voice_type_showway);
		// The order matters: setListener and init use the views bound here, so calling them first
		// would fail on null fields.
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void findViewById() 
	{
		titleName = (TextView)findViewById(R.id.nav_title_txt);
		backLayout = (LinearLayout)findViewById(R.id.nav_left_layout);
		titleName2 = (TextView)findViewById(R.id.nav_title_txt2);
		backLayout2 = (LinearLayout)findViewById(R.id.nav_left_layout2);
		okTxt = (TextView)findViewById(R.id.nav_right_other_btn);
		okTxt2 = (TextView)findViewById(R.id.nav_right_other_btn2);
		// Both confirm buttons stay hidden because every row tap saves at once, so there is
		// nothing left to confirm.
		okTxt.setVisibility(View.GONE);
		okTxt2.setVisibility(View.GONE);
		voiceLayout1 = (RelativeLayout)findViewById(R.id.setup_voice_type_layout1);
		voiceLayout2 = (RelativeLayout)findViewById(R.id.setup_voice_type_layout2);
		voiceLayout3 = (RelativeLayout)findViewById(R.id.setup_voice_type_layout3);
		voiceLayout4 = (RelativeLayout)findViewById(R.id.setup_voice_type_layout4);
		voiceLayout5 = (RelativeLayout)findViewById(R.id.setup_voice_type_layout5);
		voiceLayout6 = (RelativeLayout)findViewById(R.id.setup_voice_type_layout6);
		voiceLayout7 = (RelativeLayout)findViewById(R.id.setup_voice_type_layout7);
		voiceLayout8 = (RelativeLayout)findViewById(R.id.setup_voice_type_layout8);
		voiceLayout9 = (RelativeLayout)findViewById(R.id.setup_voice_type_layout9);
		voiceLayout10 = (RelativeLayout)findViewById(R.id.setup_voice_type_layout10);
		voiceImg1 = (ImageView)findViewById(R.id.setup_voice_type_img1);
		voiceImg2 = (ImageView)findViewById(R.id.setup_voice_type_img2);
		voiceImg3 = (ImageView)findViewById(R.id.setup_voice_type_img3);
		voiceImg4 = (ImageView)findViewById(R.id.setup_voice_type_img4);
		voiceImg5 = (ImageView)findViewById(R.id.setup_voice_type_img5);
		voiceImg6 = (ImageView)findViewById(R.id.setup_voice_type_img6);
		voiceImg7 = (ImageView)findViewById(R.id.setup_voice_type_img7);
		voiceImg8 = (ImageView)findViewById(R.id.setup_voice_type_img8);
		voiceImg9 = (ImageView)findViewById(R.id.setup_voice_type_img9);
		voiceImg10 = (ImageView)findViewById(R.id.setup_voice_type_img10);
		
		View actionBarA = findViewById(R.id.actionbar_a);
		View actionBarA2 = findViewById(R.id.actionbar_a2);
		
		// When tintManager is set, the second bar replaces the first and takes its colour and
		// button backgrounds from DataCacheUtil; otherwise the first bar stays as laid out.
		if(tintManager != null)
		{
			actionBarA.setVisibility(View.GONE);
			actionBarA2.setVisibility(View.VISIBLE);
			actionBarA2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			okTxt2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		// Called last here because it sizes titleName2, okTxt and okTxt2, which are only bound
		// above.
		setTextSize();
	}

	@Override
	protected void init() 
	{
		titleName.setText("报站语言设置");
		titleName2.setText("报站语言设置");
		// currType starts as the stored value, so setShowStyle checks the saved row on entry.
		type = DataCacheUtil.getVoiceType(this);
		currType = type;
		setShowStyle();
	}

	@Override
	protected void setListener() 
	{
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		voiceLayout1.setOnClickListener(this);
		voiceLayout2.setOnClickListener(this);
		voiceLayout3.setOnClickListener(this);
		voiceLayout4.setOnClickListener(this);
		voiceLayout5.setOnClickListener(this);
		voiceLayout6.setOnClickListener(this);
		voiceLayout7.setOnClickListener(this);
		voiceLayout8.setOnClickListener(this);
		voiceLayout9.setOnClickListener(this);
		voiceLayout10.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		// Both back areas close the screen the same way. Each row sets currType to its own number,
		// redraws the icons, then persists the choice.
		switch (v.getId()) 
		{
			case R.id.nav_left_layout:
				back();
				break;
				
			case R.id.nav_left_layout2:
				back();
				break;
				
			case R.id.setup_voice_type_layout1:
				// For example, tapping row 3 sets currType to 3, leaves only voiceImg3 checked,
				// and stores 3 as the voice type.
				currType = 1;
				setShowStyle();
				saveOnClick();
				break;
				
			case R.id.setup_voice_type_layout2:
				currType = 2;
				setShowStyle();
				saveOnClick();
				break;
				
			case R.id.setup_voice_type_layout3:
				currType = 3;
				setShowStyle();
				saveOnClick();
				break;
				
			case R.id.setup_voice_type_layout4:
				currType = 4;
				setShowStyle();
				saveOnClick();
				break;
				
			case R.id.setup_voice_type_layout5:
				currType = 5;
				setShowStyle();
				saveOnClick();
				break;
				
			case R.id.setup_voice_type_layout6:
				currType = 6;
				setShowStyle();
				saveOnClick();
				break;
				
			case R.id.setup_voice_type_layout7:
				currType = 7;
				setShowStyle();
				saveOnClick();
				break;
				
			case R.id.setup_voice_type_layout8:
				currType = 8;
				setShowStyle();
				saveOnClick();
				break;
				
			case R.id.setup_voice_type_layout9:
				currType = 9;
				setShowStyle();
				saveOnClick();
				break;
				
			case R.id.setup_voice_type_layout10:
				currType = 10;
				setShowStyle();
				saveOnClick();
				break;
		}
	}

	/**
	 * Views from the second navigation bar and the confirm buttons, bound in findViewById
	 * alongside their first-bar counterparts.
	 */
	private TextView titleName2;

	private LinearLayout backLayout2;

	private TextView okTxt;

	private TextView okTxt2;
	
	/**
	 * Writes currType as the voice type. Any exception is logged and dropped, so after a failed
	 * write the check mark still moves but the stored value stays the same.
	 */
	private void saveOnClick()
	{
		try 
		{
			DataCacheUtil.setVoiceType(VoiceTypeShowWayActivity.this, currType);
		}
		catch(Exception ex) 
		{
			LogUtil.logError(TAG, "", ex);
		}
	}
	
	/***
	 * 设置显示样式
	 * */
	private void setShowStyle()
	{
		// Every icon is reset first so that at most one row shows as checked after each tap.
		voiceImg1.setBackgroundResource(R.drawable.icon_txtsize_uncheck);
		voiceImg2.setBackgroundResource(R.drawable.icon_txtsize_uncheck);
		voiceImg3.setBackgroundResource(R.drawable.icon_txtsize_uncheck);
		voiceImg4.setBackgroundResource(R.drawable.icon_txtsize_uncheck);
		voiceImg5.setBackgroundResource(R.drawable.icon_txtsize_uncheck);
		voiceImg6.setBackgroundResource(R.drawable.icon_txtsize_uncheck);
		voiceImg7.setBackgroundResource(R.drawable.icon_txtsize_uncheck);
		voiceImg8.setBackgroundResource(R.drawable.icon_txtsize_uncheck);
		voiceImg9.setBackgroundResource(R.drawable.icon_txtsize_uncheck);
		voiceImg10.setBackgroundResource(R.drawable.icon_txtsize_uncheck);
		// Only values 1 to 10 match a row; any other stored value, such as 0, leaves all ten icons
		// unchecked.
		if(currType == 1)
		{
			voiceImg1.setBackgroundResource(R.drawable.icon_txtsize_check);
		}
		else if(currType == 2)
		{
			voiceImg2.setBackgroundResource(R.drawable.icon_txtsize_check);
		}
		else if(currType == 3)
		{
			voiceImg3.setBackgroundResource(R.drawable.icon_txtsize_check);
		}
		else if(currType == 4)
		{
			voiceImg4.setBackgroundResource(R.drawable.icon_txtsize_check);
		}
		else if(currType == 5)
		{
			voiceImg5.setBackgroundResource(R.drawable.icon_txtsize_check);
		}
		else if(currType == 6)
		{
			voiceImg6.setBackgroundResource(R.drawable.icon_txtsize_check);
		}
		else if(currType == 7)
		{
			voiceImg7.setBackgroundResource(R.drawable.icon_txtsize_check);
		}
		else if(currType == 8)
		{
			voiceImg8.setBackgroundResource(R.drawable.icon_txtsize_check);
		}
		else if(currType == 9)
		{
			voiceImg9.setBackgroundResource(R.drawable.icon_txtsize_check);
		}
		else if(currType == 10)
		{
			voiceImg10.setBackgroundResource(R.drawable.icon_txtsize_check);
		}
	}
	
	/**
	 * Applies large or normal text sizes to both titles, both confirm buttons and the ten row
	 * labels from dimension resources.
	 */
	private void setTextSize()
	{
		TextView txt1 = (TextView) findViewById(R.id.setup_voice_type_textview1);
		TextView txt2 = (TextView) findViewById(R.id.setup_voice_type_textview2);
		TextView txt3 = (TextView) findViewById(R.id.setup_voice_type_textview3);
		TextView txt4 = (TextView) findViewById(R.id.setup_voice_type_textview4);
		TextView txt5 = (TextView) findViewById(R.id.setup_voice_type_textview5);
		TextView txt6 = (TextView) findViewById(R.id.setup_voice_type_textview6);
		TextView txt7 = (TextView) findViewById(R.id.setup_voice_type_textview7);
		TextView txt8 = (TextView) findViewById(R.id.setup_voice_type_textview8);
		TextView txt9 = (TextView) findViewById(R.id.setup_voice_type_textview9);
		TextView txt10 = (TextView) findViewById(R.id.setup_voice_type_textview10);
		// A text-display type of 1 selects the large dimensions, and any other value selects the
		// normal ones.
		int type = DataCacheUtil.getTxtShowType(VoiceTypeShowWayActivity.this);
		if(type == 1)
		{
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.title_textsize_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2, R.dimen.title_textsize_big);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.ok_textsize_big);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt2, R.dimen.ok_textsize_big);
			StringUtils.setTextSizeFromDimen(getResources(), txt1, R.dimen.text14_textsize_big);
			StringUtils.setTextSizeFromDimen(getResources(), txt2, R.dimen.text14_textsize_big);
			StringUtils.setTextSizeFromDimen(getResources(), txt3, R.dimen.text14_textsize_big);
			StringUtils.setTextSizeFromDimen(getResources(), txt4, R.dimen.text14_textsize_big);
			StringUtils.setTextSizeFromDimen(getResources(), txt5, R.dimen.text14_textsize_big);
			StringUtils.setTextSizeFromDimen(getResources(), txt6, R.dimen.text14_textsize_big);
			StringUtils.setTextSizeFromDimen(getResources(), txt7, R.dimen.text14_textsize_big);
			StringUtils.setTextSizeFromDimen(getResources(), txt8, R.dimen.text14_textsize_big);
			StringUtils.setTextSizeFromDimen(getResources(), txt9, R.dimen.text14_textsize_big);
			StringUtils.setTextSizeFromDimen(getResources(), txt10, R.dimen.text14_textsize_big);
		}
		else
		{
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.title_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2, R.dimen.title_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.ok_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt2, R.dimen.ok_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), txt1, R.dimen.text14_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), txt2, R.dimen.text14_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), txt3, R.dimen.text14_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), txt4, R.dimen.text14_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), txt5, R.dimen.text14_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), txt6, R.dimen.text14_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), txt7, R.dimen.text14_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), txt8, R.dimen.text14_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), txt9, R.dimen.text14_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), txt10, R.dimen.text14_textsize);
		}
	}
	
	/**
	 * Closing does not need to save, because every choice was already stored when its row was
	 * tapped.
	 */
	private void back()
	{
		finish();
	}
}
