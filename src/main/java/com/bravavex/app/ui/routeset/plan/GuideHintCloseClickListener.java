/*
 * Click listener that, on any tap, asks the owning detail activity to close its guide hint layout.
 */
package com.bravavex.app.ui.routeset.plan;

import android.view.View;

/**
 * 关闭引导提示
 */
class GuideHintCloseClickListener implements View.OnClickListener {

	final RoutePlanDetailActivity1 activity;

	GuideHintCloseClickListener(final RoutePlanDetailActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeGuideHintLayout();
	}
}
