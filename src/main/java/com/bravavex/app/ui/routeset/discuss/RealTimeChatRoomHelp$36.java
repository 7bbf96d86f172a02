/*
 * Animation listener that, when the animation ends, removes the animated view from the helper's
 * containerVG and logs that the animation has finished; start and repeat events do nothing.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.view.animation.Animation;

import com.bravavex.app.util.LogUtil;

class RealTimeChatRoomHelp$36 implements Animation.AnimationListener
{
    final RealTimeChatRoomHelp chatRoomHelp;
    final View tv;

    RealTimeChatRoomHelp$36(RealTimeChatRoomHelp help, View view)
    {
        this.chatRoomHelp = help;
        this.tv = view;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
    	this.chatRoomHelp.containerVG.removeView(this.tv);
    	LogUtil.logErrorSimple("ChatRoomHelp", "车币、经验动画 ===============  结束");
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
