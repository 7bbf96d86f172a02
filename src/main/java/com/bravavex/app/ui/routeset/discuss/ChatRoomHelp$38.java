/*
 * Animation listener that removes the given view from the helper's containerVG when the animation
 * ends, so the view stays attached for the whole animation and is dropped right after.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.view.animation.Animation;

class ChatRoomHelp$38
  implements Animation.AnimationListener
{
  final ChatRoomHelp helper;
  final View view;

  ChatRoomHelp$38(ChatRoomHelp chatRoomHelp, View view)
  {
    this.helper = chatRoomHelp;
    this.view = view;
  }

  public void onAnimationEnd(Animation animation)
  {
    this.helper.containerVG.removeView(this.view);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
