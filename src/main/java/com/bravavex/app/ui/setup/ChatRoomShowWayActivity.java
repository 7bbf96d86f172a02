package com.bravavex.app.ui.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.image.DataCacheUtil;

public class ChatRoomShowWayActivity extends BaseActivity implements View.OnClickListener
{

	private TextView			titleNmae;
	private LinearLayout		backLayout;
	private RelativeLayout		horizontalWayLayout;
	private RelativeLayout		verticalWayLayout;
	private ImageView			horizontalImg;
	private ImageView			verticalImg;

	private int					type;

	/**
	 * 当前选择
	 */
	private int					currPosition	= 1;

	private void back()
	{
		finish();
	}

	private void saveHorizontal()
	{
		DataCacheUtil.setChatRoomOrientation(this, 1, baseApplication);
	}

	private void saveVertical()
	{
		DataCacheUtil.setChatRoomOrientation(this, 2, baseApplication);
	}

	private void setShowStyle()
	{
		horizontalImg.setBackgroundResource(2130838013);
		verticalImg.setBackgroundResource(2130838013);
		if (currPosition == 1)
		{// 横屏
			horizontalImg.setBackgroundResource(2130838017);
		}
		else if (currPosition == 2)
		{// 竖屏
			verticalImg.setBackgroundResource(2130838017);
		}
	}

	@Override
	protected void findViewById()
	{
		titleNmae = (TextView) findViewById(2131428820);
		backLayout = (LinearLayout) findViewById(2131431911);
		horizontalWayLayout = (RelativeLayout) findViewById(2131428786);
		verticalWayLayout = (RelativeLayout) findViewById(2131428788);
		horizontalImg = (ImageView) findViewById(2131428787);
		verticalImg = (ImageView) findViewById(2131428789);
	}

	@Override
	protected void init()
	{
		titleNmae.setText("同路聊显示方式");
		type = DataCacheUtil.getChatRoomOrientation(this, baseApplication);
		if (type != 0)
		{
			currPosition = type;
		}
		setShowStyle();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case 2131431911:// 返回
				back();
				break;
			case 2131428786:// 横屏显示
				currPosition = 1;
				setShowStyle();
				saveHorizontal();
				break;
			case 2131428788:// 竖屏显示
				currPosition = 2;
				setShowStyle();
				saveVertical();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2130968776);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void setListener()
	{
		backLayout.setOnClickListener(this);
		horizontalWayLayout.setOnClickListener(this);
		verticalWayLayout.setOnClickListener(this);
	}

}
