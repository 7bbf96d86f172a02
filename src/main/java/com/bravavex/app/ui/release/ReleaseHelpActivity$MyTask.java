/*
 * Background task that loads the current user's quick contents from the order server. On success
 * it starts location sharing, stores the whole list in the application, and sorts each entry's
 * name into the activity's lists by type.
 */
package com.bravavex.app.ui.release;

import android.os.AsyncTask;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.releasehelp.QuickContent;
import com.bravavex.app.message.type.ServiceType;

import java.util.Iterator;
import java.util.List;

class ReleaseHelpActivity$MyTask extends AsyncTask<Void, Integer, ResultVO<List<QuickContent>>>
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$MyTask(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  protected ResultVO<List<QuickContent>> doInBackground(Void... params)
  {
    // Runs on a worker thread, so only the server call happens here; the activity's lists are
    // changed later, in onPostExecute on the main thread.
    return this.activity.getOrderServer().listQuickContents(this.activity.baseApplication.getCurrentUser().getUserId(), Long.valueOf(0L));
  }

  protected void onPostExecute(ResultVO<List<QuickContent>> result)
  {
    super.onPostExecute(result);
    if ((result != null) && (result.isSuccess()))
    {
      if (result.isSuccess())
      {
        // Sharing starts, and the full list is stored in the application, before the list is split
        // by type.
        this.activity.getAutoReleaseLoationServiceHelp().startSharing();
        List<QuickContent> contents = result.getResult();
        this.activity.baseApplication.setQuickContents(contents);
        // Names are appended to the existing lists; nothing here clears them first.
        Iterator<QuickContent> iterator = contents.iterator();
        while (iterator.hasNext())
        {
          QuickContent content = iterator.next();
          int type = content.getType();
          // BUS_LOC goes to s1 and BUY_SEAT to s2; ASK_WAY, EXPRESS, MORE_2 and type 6 all share
          // s3; types 9 and 11 go to s9 and s11; any other type is skipped.
          if (type == ServiceType.BUS_LOC.getCode())
            this.activity.s1.add(content.getName());
          else if (type == ServiceType.BUY_SEAT.getCode())
            this.activity.s2.add(content.getName());
          else if (type == ServiceType.ASK_WAY.getCode())
            this.activity.s3.add(content.getName());
          else if (type == ServiceType.EXPRESS.getCode())
            this.activity.s3.add(content.getName());
          else if (type == ServiceType.MORE_2.getCode())
            this.activity.s3.add(content.getName());
          else if (type == 6)
            this.activity.s3.add(content.getName());
          else if (type == 9)
            this.activity.s9.add(content.getName());
          else if (type == 11)
            this.activity.s11.add(content.getName());
        }
      }
      return;
    }
    // A null result, or one that is not successful, shows a centered error toast and leaves the
    // lists unchanged.
    this.activity.showCenterToast("获取快捷发布内容失败");
  }
}
