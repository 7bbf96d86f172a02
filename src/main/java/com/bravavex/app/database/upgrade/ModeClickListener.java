/*
 * Handles the cancel button: closes the helper's dialog and reports status 23, but only for mode 3
 * prompts; mode 1 cancels report nothing.
 */
package com.bravavex.app.database.upgrade;

import android.view.View;

class ModeClickListener implements View.OnClickListener {
    private final DbDownloadHelper owner;
    final int mode;

    ModeClickListener(DbDownloadHelper owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
        if (mode == 3) {
            this.owner.notifyResult(23);
        }
    }
}
