/*
 * Touch listener that turns a short tap into a switch to page 1 of the activity's pager plus a
 * call to showUserLoc. It turns a vertical drag into a single flushHeight call per press.
 * Positions are read as whole pixels relative to the touched view.
 */
package com.bravavex.app.ui.release;

import android.view.MotionEvent;
import android.view.View;

import com.bravavex.app.util.LogUtil;

class ReleaseOrderDetailActivity$2
  implements View.OnTouchListener
{
  private int downx;
  private int downy;
  private int firstY;
  final ReleaseOrderDetailActivity activity;
  /**
   * Set on ACTION_DOWN and cleared after the first drag of more than 20 pixels, which limits
   * flushHeight to once per press.
   */
  private boolean isDown = false;
  ReleaseOrderDetailActivity$2(ReleaseOrderDetailActivity activity)
  {
    this.activity = activity;
  }

  // A tap selects the second page and shows the user location; a vertical drag refreshes the layout height once.
  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.firstY = ((int)event.getY());
      this.downx = ((int)event.getX());
      this.downy = ((int)event.getY());
      this.isDown = true;
      break;
    case MotionEvent.ACTION_UP:
      int i = (int)event.getX();
      int j = (int)event.getY();
      if ((Math.abs(i - this.downx) < 20) && (Math.abs(j - this.downy) < 20))
      {
        this.activity.setButtomContent(1);
        this.activity.viewPager.setCurrentItem(1);
        this.activity.showUserLoc();
      }
      break;
    case MotionEvent.ACTION_MOVE:
      int k = (int)event.getY();
      // m is the vertical travel from the press point. For example, a press at y=300 that moves to
      // y=275 gives -25, whose absolute value exceeds 20, so the height refresh fires.
      int m = k - this.firstY;
      LogUtil.logDebug("ReleaseOrderDetailActivity", "<<<<<< 滑动的距离 : " + m);
      if ((Math.abs(m) > 20) && (this.isDown))
      {
        LogUtil.logDebug("ReleaseOrderDetailActivity", " <<<<< 刷新高度..");
        this.activity.flushHeight();
        this.isDown = false;
      }
      break;
    default:
      break;
    }
    return false;
  }
}
