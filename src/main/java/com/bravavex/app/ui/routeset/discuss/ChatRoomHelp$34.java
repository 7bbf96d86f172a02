/*
 * Removes the animated view from containerVG when its animation ends, so finished items do not
 * stay in the container; start and repeat events are ignored.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画
 */
class ChatRoomHelp$34 implements Animation.AnimationListener {
    final ChatRoomHelp help;
    final View animatedView;

    ChatRoomHelp$34(final ChatRoomHelp chatRoomHelp, final View view) {
        this.help = chatRoomHelp;
        this.animatedView = view;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.help.containerVG.removeView(this.animatedView);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
