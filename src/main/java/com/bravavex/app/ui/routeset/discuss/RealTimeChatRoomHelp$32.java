package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.view.animation.Animation;

class RealTimeChatRoomHelp$32 implements Animation.AnimationListener
{
    final RealTimeChatRoomHelp this$0;
    final View val$view;

    RealTimeChatRoomHelp$32(RealTimeChatRoomHelp help, View view)
    {
        this.this$0 = help;
        this.val$view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
    	 // The animated view is removed from containerVG once the animation finishes. Repeat and
    	 // start events need no action.
    	 this.this$0.containerVG.removeView(this.val$view);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
}
