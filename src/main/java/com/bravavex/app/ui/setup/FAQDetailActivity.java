/*
 * Shows one FAQ entry passed in the launching Intent. The "title" extra is displayed with six
 * spaces in front, and the "content" extra is parsed as HTML and then flattened to plain text.
 * Here onCreate runs init before setListener.
 */
package com.bravavex.app.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.R;

public class FAQDetailActivity extends BaseActivity
{

	private LinearLayout backLayout;
	private TextView detailContentTv;
	private TextView detailTitleTv;

	/**
	 * <p>描述：返回</p> void 
	 */
	final void backOnClick()
	{
		finish();
	}

	@Override
	protected void findViewById()
	{
		backLayout = (LinearLayout) this.findViewById(R.id.back_layout_0421);
		detailContentTv = (TextView) findViewById(R.id.detail_content_tv_05d3);
		detailTitleTv = (TextView) this.findViewById(R.id.detail_title_tv_05d2);
	}

	@Override
	protected void init()
	{
		Intent i = getIntent();
		String title = i.getStringExtra("title");
		String content = i.getStringExtra("content");
		// The six leading spaces indent the title.
		detailTitleTv.setText("      " + title);
		// toString() on the parsed HTML keeps only the text, so tags and styling spans are
		// dropped.
		detailContentTv.setText(Html.fromHtml(content).toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_faq_detail_activity);
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void setListener()
	{
		backLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				backOnClick();
			}
		});
	}
}
