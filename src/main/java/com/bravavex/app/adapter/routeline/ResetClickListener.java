/*
 * On click, runs the owner's openBindPhone and only after that dismisses its alertDialog, so the
 * dialog closes once the phone binding flow has started.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final EvaluateListAdapter owner;

    ResetClickListener(EvaluateListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.openBindPhone();
        this.owner.alertDialog.dismiss();
    }
}
