/*
 * Click listener that routes taps to the helper's contentOnClick, the same method the focus
 * listener calls.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$3 implements View.OnClickListener {
	final RealTimeChatRoomHelp help;

	RealTimeChatRoomHelp$3(RealTimeChatRoomHelp help) {
		this.help = help;
	}

	@Override
	public void onClick(View view) {
		this.help.contentOnClick();
	}
}
