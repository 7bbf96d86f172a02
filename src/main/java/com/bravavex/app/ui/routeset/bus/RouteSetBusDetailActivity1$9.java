/*
 * Touch listener for the four tag views that tells taps apart from vertical drags using a 20-pixel
 * threshold. A press records its starting point. A release that moved less than 20 pixels on both
 * axes counts as a tap and is routed by view id to the matching tag handler. A move of more than
 * 20 pixels vertically from the press point asks the activity to resize.
 */
package com.bravavex.app.ui.routeset.bus;

import android.view.MotionEvent;
import android.view.View;
import com.bravavex.app.R;

class RouteSetBusDetailActivity1$9
    implements android.view.View.OnTouchListener
{

    RouteSetBusDetailActivity1$9(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
        isDown = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            firstY = (int)event.getY();
            downX = (int)event.getX();
            downY = (int)event.getY();
            isDown = true;
            break;

        case MotionEvent.ACTION_UP: // treat a small movement as a tap on the tag
            int x = (int)event.getX();
            int y = (int)event.getY();
            if(Math.abs(x - downX) < 20 && Math.abs(y - downY) < 20)
                switch(v.getId())
                {
                case R.id.change_height_evaluate_0fb6: 
                    activity.evaluateTagOnClick();
                    break;

                case R.id.change_height_report_0fb3: 
                    activity.reportTagOnClick();
                    break;

                case R.id.change_height_foot_0fb9: 
                    activity.footTagOnClick();
                    break;

                case R.id.change_height_chat_0fb0: 
                    activity.chatTagOnClick();
                    break;
                }
            break;

        case MotionEvent.ACTION_MOVE: // resize once per press after a vertical drag
            int height = (int)event.getY() - firstY;
            // isDown allows one resize per press. Pressing at y=100 and moving to y=125 calls
            // flushHeight(25); moving to y=70 instead would call flushHeight(-30). Later moves are
            // ignored until the next ACTION_DOWN.
            if(Math.abs(height) > 20 && isDown)
            {
                activity.flushHeight(height);
                isDown = false;
            }
            break;
        }
        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still
        // receives it.
        return false;
    }

    private int downX;
    private int downY;
    private int firstY;
    private boolean isDown;
    final RouteSetBusDetailActivity1 activity;
}
