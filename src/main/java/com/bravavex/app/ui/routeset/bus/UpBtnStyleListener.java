/*
 * Result listener that acts only on a success code. It shows the safety alert toast and restyles
 * the get-on button for the current route, ignores all other codes, and logs exceptions.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.R;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.LogUtil;

/**
 * 上车完成，设置UI显示
 */
class UpBtnStyleListener
    implements ResultListener<UserUpDownVO>
{
    final AbstractRouteSetBusDetailActivity1 activity;

    UpBtnStyleListener(AbstractRouteSetBusDetailActivity1 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(int requestCode, int resultCode, UserUpDownVO resultValue)
    {
        if (resultCode == UserUpDownHelp.RESULT_CODE_SUCCESS)
            try
            {
                // The toast is shown before the button is restyled, so an exception in
                // setUpBtnStyle still leaves the toast on screen.
                activity.showTopToast(activity.getString(R.string.safe_to_alert_msg));
                activity.setUpBtnStyle(activity.currCKRoute);
            }
            catch (Exception e)
            {
                LogUtil.logError("AbstractRouteSetBusDetailActivity1", "", e);
            }
    }
}
