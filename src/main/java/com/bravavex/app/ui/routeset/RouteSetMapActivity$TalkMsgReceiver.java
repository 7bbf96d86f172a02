/*
 * Broadcast receiver for incoming chat messages. When the intent carries an "all" extra, it raises
 * the activity's unread talk count by one. It then parses that extra as JSON and logs the udid and
 * channelName from its extras object next to myUdid.
 */
package com.bravavex.app.ui.routeset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.util.Logger;

import org.json.JSONObject;

public class RouteSetMapActivity$TalkMsgReceiver extends BroadcastReceiver
{
  final RouteSetMapActivity activity;

  public RouteSetMapActivity$TalkMsgReceiver(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent != null)
      try
      {
        String all = intent.getStringExtra("all");
        Logger.info("RouteSetMapActivity", "收到消息  all:" + all);
        if (all != null)
        {
          // The count rises before parsing, so a message with malformed JSON or no extras object
          // is still counted; the parse failure is only logged.
          this.activity.setTalkUnreadCount(1 + this.activity.unreadTalkCount);
          JSONObject jsonCustom = new JSONObject(all);
          JSONObject jsonExtra = jsonCustom.optJSONObject("extras");
          String udid = jsonExtra.optString("udid");
          String channelName = jsonExtra.optString("channelName");
          Logger.info("RouteSetMapActivity", "新消息Udid：" + udid + " 当前Udid: " + this.activity.myUdid + "  channelName:" + channelName);
        }
      }
      catch (Exception e)
      {
        Logger.info("RouteSetMapActivity", "解析消息", e);
      }
  }
}
