/*
 * Shows a fixed three-page ViewPager whose pages are inflated when the pager asks for them. Only
 * the last page gets a start button, which opens StartUpActivity2 and closes this screen.
 */
package com.bravavex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bravavex.app.R;
import com.bravavex.app.ui.base.BaseActivity;

/**
 * 引导页：首次启动时左右滑动查看，最后一页点击进入后回到启动页，由启动页继续进入首页
 */
public class GuideActivity extends BaseActivity {

	/** 引导页数（最后一页为guide_last） */
	private static final int PAGE_COUNT = 3;

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		findViewById();
		// The view must be found before init, which sets the adapter on it.
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGE_COUNT;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page;
				// With PAGE_COUNT 3, position 2 is the last page and uses guide_last; positions 0
				// and 1 use guide_page.
				if (position == PAGE_COUNT - 1) {
					// Inflated without attaching, then added by hand below, since the pager
					// expects instantiateItem to add the page itself.
					page = getLayoutInflater().inflate(R.layout.guide_last, container, false);
					page.findViewById(R.id.guide_start_btn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startMain();
						}
					});
				} else {
					page = getLayoutInflater().inflate(R.layout.guide_page, container, false);
				}
				container.addView(page);
				// Returning the page itself as the key is what lets isViewFromObject compare by
				// identity.
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** 启动次数已记录，回到启动页后直接进入首页 */
	final void startMain() {
		startActivity(new Intent(getApplicationContext(), StartUpActivity2.class));
		// Finishing keeps the guide off the back stack.
		finish();
	}
}
