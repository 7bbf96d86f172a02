/*
 * Handles the positive button of a download prompt by closing the helper's dialog and starting a
 * DownloadService for the stored type, file and folder. The service reports through the result
 * callback the helper chose for the mode. It shows startMessage together with the extra text the
 * helper builds for the type and mode. dbId and the dialog are read from the helper at click time;
 * everything else is fixed at construction.
 */
package com.bravavex.app.database.upgrade;

import android.view.View;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.listener.ResultCallback;
import com.bravavex.app.service.download.DownloadService;

class DownloadClickListener implements View.OnClickListener {
    private final DbDownloadHelper owner;
    final ResultCallback listener;
    final ResourceType dbType;
    final String dbFileName;
    final String dbFolder;
    final int mode;
    final String startMessage;

    DownloadClickListener(DbDownloadHelper owner, ResultCallback listener, ResourceType dbType, String dbFileName,
                          String dbFolder, int mode, String startMessage) {
        this.owner = owner;
        this.listener = listener;
        this.dbType = dbType;
        this.dbFileName = dbFileName;
        this.dbFolder = dbFolder;
        this.mode = mode;
        this.startMessage = startMessage;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
        DownloadService service = new DownloadService(owner.appContext, owner.activity, listener, dbType, dbFileName,
                dbFolder, null, true, owner.dbId);

        String extraText = this.owner.buildExtraText(dbType, mode);
        service.startUpdate(startMessage, extraText);
    }
}
