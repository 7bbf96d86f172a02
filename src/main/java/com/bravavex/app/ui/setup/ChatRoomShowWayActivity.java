/*
 * Lets the user choose between two display modes for a chat room, horizontal (stored as 1) and
 * vertical (stored as 2), and saves the choice through DataCacheUtil. The selected row is marked
 * by giving its image a different background. onCreate sets the layout, then runs findViewById,
 * setListener and init in that order. init reads the saved value and calls setShowStyle. Each
 * click sets currPosition, redraws, then saves.
 */
package com.bravavex.app.ui.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.R;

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
		// Both images are first reset to the unselected drawable, so only one can look selected; a
		// value other than 1 or 2 leaves both unselected.
		horizontalImg.setBackgroundResource(R.drawable.horizontal_img_01fd);
		verticalImg.setBackgroundResource(R.drawable.horizontal_img_01fd);
		if (currPosition == 1)
		{// 横屏
			horizontalImg.setBackgroundResource(R.drawable.horizontal_img_0201);
		}
		else if (currPosition == 2)
		{// 竖屏
			verticalImg.setBackgroundResource(R.drawable.horizontal_img_0201);
		}
	}

	@Override
	protected void findViewById()
	{
		titleNmae = (TextView) findViewById(R.id.setup_title_name);
		backLayout = (LinearLayout) findViewById(R.id.setup_back_layout);
		horizontalWayLayout = (RelativeLayout) findViewById(R.id.horizontal_way_layout_05b2);
		verticalWayLayout = (RelativeLayout) findViewById(R.id.vertical_way_layout_05b4);
		horizontalImg = (ImageView) findViewById(R.id.horizontal_img_05b3);
		verticalImg = (ImageView) findViewById(R.id.vertical_img_05b5);
	}

	@Override
	protected void init()
	{
		titleNmae.setText("同路聊显示方式");
		type = DataCacheUtil.getChatRoomOrientation(this, baseApplication);
		// A stored 0 means nothing was saved and the default is kept; a stored 2 sets currPosition
		// to 2 and marks the vertical row.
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
			case R.id.setup_back_layout:// 返回
				back();
				break;
			case R.id.horizontal_way_layout_05b2:// 横屏显示
				// currPosition must be set before setShowStyle because that method reads it to
				// pick the row to highlight.
				currPosition = 1;
				setShowStyle();
				saveHorizontal();
				break;
			case R.id.vertical_way_layout_05b4:// 竖屏显示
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
		setContentView(R.layout.layout_chat_room_show_way);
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
