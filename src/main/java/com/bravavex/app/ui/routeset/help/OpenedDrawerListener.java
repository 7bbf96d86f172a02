/*
 * Swaps the drawer handle image to icon_arr_2 whenever the sliding drawer finishes opening, the
 * counterpart of ClosedDrawerListener.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.R;
import com.bravavex.app.widget.OnDrawerOpenedListener;

	class OpenedDrawerListener implements OnDrawerOpenedListener{
		final RouteSetMainNearStationHisHelp outer;
		OpenedDrawerListener(RouteSetMainNearStationHisHelp outer){this.outer=outer;}
		@Override
		public void onDrawerOpened() {
			//设置抽屉按钮图片样式
			outer.imageBtn.setImageResource(R.drawable.icon_arr_2);
		}
	}
