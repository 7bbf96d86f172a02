/*
 * Receives the result of binding a platform account for ShareDialogHelper and, when binding
 * reports true, sends the waiting share to that same platform.
 */
package com.bravavex.app.service.share;

import com.bravavex.app.listener.ResultListener;

class PlatformAuthorizeListener
    implements ResultListener
{
	final ShareDialogHelper owner;
    private String platformName;

    public PlatformAuthorizeListener(ShareDialogHelper helper, String platform)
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
        // A false result sends nothing. obj must be a non-null Boolean, or the cast or unboxing
        // throws.
        if(bool.booleanValue())
            owner.submitShare(platformName);
    }
}
