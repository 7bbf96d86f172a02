/*
 * Animation listener that removes the animated view from the helper's containerVG when its
 * animation ends; start and repeat events are ignored.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.view.animation.Animation;

class RealTimeChatRoomHelp$32 implements Animation.AnimationListener
{
    final RealTimeChatRoomHelp chatRoomHelp;
    final View animatedView;

    RealTimeChatRoomHelp$32(RealTimeChatRoomHelp help, View view)
    {
        this.chatRoomHelp = help;
        this.animatedView = view;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
    	 this.chatRoomHelp.containerVG.removeView(this.animatedView);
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
