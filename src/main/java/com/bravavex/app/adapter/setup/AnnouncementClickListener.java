/*
 * Opens AnnouncementDetailActivity for a tapped announcement row. The item is looked up in the
 * adapter's list when the tap happens, using the position captured at bind time, and passed as a
 * Serializable extra.
 */
package com.bravavex.app.adapter.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravavex.app.domain.setup.AnnouncementVO;
import com.bravavex.app.ui.setup.AnnouncementDetailActivity;

class AnnouncementClickListener implements View.OnClickListener {
  
  final AnnouncementAdapter adapter;
  final int position;
  
  AnnouncementClickListener(AnnouncementAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    AnnouncementVO vo = adapter.announcements.get(position);
    Intent intent = new Intent(adapter.activity, AnnouncementDetailActivity.class);
    Bundle data = new Bundle();
    // The detail screen must read this same "announcementVO" key, and putSerializable needs
    // AnnouncementVO to be Serializable.
    data.putSerializable("announcementVO", vo);
    intent.putExtras(data);
    adapter.activity.startActivity(intent);
  }

}
