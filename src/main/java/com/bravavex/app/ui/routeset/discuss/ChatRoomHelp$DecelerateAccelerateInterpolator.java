/*
 * Interpolator whose curve moves fast at the start, slows near the middle and speeds up again.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.animation.Interpolator;

class ChatRoomHelp$DecelerateAccelerateInterpolator
  implements Interpolator
{
  final ChatRoomHelp helper;

  ChatRoomHelp$DecelerateAccelerateInterpolator(ChatRoomHelp chatRoomHelp)
  {
    this.helper = chatRoomHelp;
  }

  public float getInterpolation(float input)
  {
    // The angle runs from -π/4 to π/4, so tan runs from -1 to 1; halving and adding 0.5 maps
    // inputs 0, 0.5 and 1 to 0, 0.5 and 1.
    return (float)Math.tan((input * 2.0F - 1.0F) / 4.0F * 3.141592653589793D) / 2.0F + 0.5F;
  }
}
