/*
 * Animation listener that chains animations: when one ends, the same view is passed to the
 * helper's showAnimation, so the next animation starts only after this one has finished. Start and
 * repeat are ignored.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.view.animation.Animation;

class RealTimeChatRoomHelp$35 implements Animation.AnimationListener
{
    final RealTimeChatRoomHelp chatRoomHelp;
    final View animatedView;

    RealTimeChatRoomHelp$35(RealTimeChatRoomHelp help, View view)
    {
        this.chatRoomHelp = help;
        this.animatedView = view;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        this.chatRoomHelp.showAnimation(this.animatedView);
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
