/*
 * Forwards a tap on a head image to the owner's evaluateHelper, passing the image string that was
 * captured when the listener was created for that row.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

 class HeadImageClickListener
implements android.view.View.OnClickListener
{
    final EvaluateListAdapter   owner;
    final String headImage;

    HeadImageClickListener(EvaluateListAdapter evaluatelistadapter, String s)
    {
        owner = evaluatelistadapter;
        headImage = s;
    }

    @Override
    public void onClick(View v)
    {
        owner.evaluateHelper.headImageOnClick(headImage);
    }
}
