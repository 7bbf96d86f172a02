/*
 * Chains animations: when an animation on the given view ends, it calls showAnimation on the
 * helper with that same view, so another animation begins on it; start and repeat events are
 * ignored.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画
 */
class ChatRoomHelp$37 implements Animation.AnimationListener {
    final ChatRoomHelp help;
    final View animatedView;

    ChatRoomHelp$37(final ChatRoomHelp chatRoomHelp, final View view) {
        this.help = chatRoomHelp;
        this.animatedView = view;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.help.showAnimation(this.animatedView);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
