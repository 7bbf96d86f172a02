/*
 * Does the same bind-then-share step for ShareCommonHelper: once account binding for the stored
 * platform reports true, it calls submitShare for that platform.
 */
package com.bravavex.app.service.share;

import com.bravavex.app.listener.ResultListener;

class PlatformShareListener
    implements ResultListener
{
	final ShareCommonHelper owner;
    private String platformName;

    public PlatformShareListener(ShareCommonHelper helper, String platform)
    {
        owner = helper;
        platformName = platform;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Object obj)
    {
        onAuthorized(requestCode, resultCode, (Boolean)obj);
    }

    public void onAuthorized(int requestCode, int resultCode, Boolean bool)
    {
        // A false binding result sends nothing.
        if(bool.booleanValue())
            owner.submitShare(platformName);
    }
}
