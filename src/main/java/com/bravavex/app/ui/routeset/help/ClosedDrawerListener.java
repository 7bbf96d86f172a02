/*
 * Swaps the drawer handle image to icon_arr_1 whenever the sliding drawer finishes closing, the
 * counterpart of OpenedDrawerListener.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.R;
import com.bravavex.app.widget.OnDrawerClosedListener;

	class ClosedDrawerListener implements OnDrawerClosedListener{
		final RouteSetMainNearStationHisHelp outer;
		ClosedDrawerListener(RouteSetMainNearStationHisHelp outer){this.outer=outer;}
		@Override
		public void onDrawerClosed() {
			//设置抽屉按钮图片样式
			outer.imageBtn.setImageResource(R.drawable.icon_arr_1);
		}
	}
