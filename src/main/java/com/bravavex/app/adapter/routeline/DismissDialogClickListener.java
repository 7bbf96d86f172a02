/*
 * On click, dismisses the owning adapter's helpDialog.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

 class DismissDialogClickListener
implements android.view.View.OnClickListener
{
    final EvaluateListAdapter   owner;
    DismissDialogClickListener(EvaluateListAdapter evaluatelistadapter)
    {
        owner = evaluatelistadapter;
    }

    @Override
    public void onClick(View v)
    {
        // helpDialog may be unset, so a click while no dialog exists does nothing.
        if(owner.helpDialog != null)
            owner.helpDialog.dismiss();
    }
}
