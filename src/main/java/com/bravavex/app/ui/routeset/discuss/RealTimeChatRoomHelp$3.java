package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class RealTimeChatRoomHelp$3 implements View.OnClickListener {
	final RealTimeChatRoomHelp this$0;

	RealTimeChatRoomHelp$3(RealTimeChatRoomHelp help) {
		this.this$0 = help;
	}

	@Override
	public void onClick(View view) {
		this.this$0.contentOnClick();
	}
}
