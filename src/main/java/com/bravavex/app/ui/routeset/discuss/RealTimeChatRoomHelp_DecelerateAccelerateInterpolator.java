/*
 * Eases an animation fast, slow, then fast: tan((2t − 1)·π/4) / 2 + 0.5 maps 0 to 0, 0.5 to 0.5
 * and 1 to 1, with a slope twice as steep at both ends as in the middle.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.animation.Interpolator;

class RealTimeChatRoomHelp_DecelerateAccelerateInterpolator implements Interpolator {
    final RealTimeChatRoomHelp help;
    
    RealTimeChatRoomHelp_DecelerateAccelerateInterpolator(RealTimeChatRoomHelp help) {
        super();
        this.help = help;
    }


    public float getInterpolation(float input) {
        return (float)Math.tan((input * 2.0F - 1.0F) / 4.0F * 3.141592653589793D) / 2.0F + 0.5F;
    }
}
