/*
 * Result listener that loads the share dynamic only when the returned id is exactly 1. A null id
 * or any other value does nothing, and exceptions are logged.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class ShareDynamicListener
    implements ResultListener<Integer>
{
    final AbstractRouteSetBusDetailActivity1 activity;

    ShareDynamicListener(AbstractRouteSetBusDetailActivity1 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Integer shareId)
    {
        try
        {
            if (shareId != null && shareId.intValue() == 1)
                activity.loadShareDynamic();
        }
        catch (Exception e)
        {
            LogUtil.logError("AbstractRouteSetBusDetailActivity1", "", e);
        }
    }
}
