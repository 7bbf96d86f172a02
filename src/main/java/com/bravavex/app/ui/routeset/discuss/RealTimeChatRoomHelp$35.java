package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.view.animation.Animation;

class RealTimeChatRoomHelp$35 implements Animation.AnimationListener
{
    final RealTimeChatRoomHelp this$0;
    final View val$view;

    RealTimeChatRoomHelp$35(RealTimeChatRoomHelp help, View view)
    {
        this.this$0 = help;
        this.val$view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // When one animation ends, showAnimation runs on the same view, chaining the next phase.
        // Repeat and start events are ignored.
        this.this$0.showAnimation(this.val$view);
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
