/*
 * Validates the edit dialog's input when save is tapped and applies it to the adapter's list. The
 * position field carries the dialog mode: 1 edits the bound station and 2 adds a new one. Each
 * failed check shows a toast and returns, leaving the dialog open.
 */
package com.bravavex.app.adapter.routeedit;

import android.view.View;

import com.bravavex.app.domain.route.EditStation;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.LogUtil;

class SaveClickListener implements View.OnClickListener {
  final RouteEditAdapter adapter;
  final int position;
  final EditStation station;
  
  SaveClickListener(RouteEditAdapter adapter, int position, EditStation station)
  {
    this.adapter = adapter;
    this.position = position;
    this.station = station;
  }
  
  public void onClick(View v)
  {
    String seqStr = this.adapter.seqEdit.getText().toString().trim();
    if (StringUtils.isBlank(seqStr))
    {
      this.adapter.activity.showCenterToast("请输入站点序号");
      return;
    }
    // Non-numeric input leaves intSeq at -1, so it fails the check below in the same way as a
    // negative number.
    int intSeq = -1;
    int sub = 0;
    try
    {
      sub = Integer.valueOf(seqStr).intValue();
      intSeq = sub;
    }
    catch (Exception e)
    {
      LogUtil.logError("RouteEditAdapter", "", e);
    }
    if (intSeq < 0)
    {
      this.adapter.activity.showCenterToast("请输入有效的站点序号");
      return;
    }
    // Every space is stripped, not only the ends, before the 25-character limit is checked.
    String nameStr = this.adapter.nameEdit.getText().toString().trim().replace(" ", "");
    if (StringUtils.isBlank(nameStr))
    {
      this.adapter.activity.showCenterToast("请输入站点名称");
      return;
    }
    if (nameStr.length() > 25)
    {
      this.adapter.activity.showCenterToast("站点名称不能超出25个字符");
      return;
    }
    if (intSeq == 0) {
      intSeq = 1;
    }
    // Numbers past the end are clamped: with four stations, 9 becomes 4 when editing and 5 when
    // adding.
    if (intSeq > this.adapter.stations.size()) {
      if (this.position == 1) {
        intSeq = this.adapter.stations.size();
      } else if (this.position == 2) {
        intSeq = this.adapter.stations.size() + 1;
      }
    }
    if (this.position == 1)
    {
      // A judge value of 1 means the number changed and the station must move, and 2 means only
      // the name changed. A value of 0 means nothing changed, yet the dialog still closes.
      int judge = 0;
      if (intSeq == station.getSeq())
      {
    	if (!nameStr.equals(station.getName())) {
          judge = 2;
        }
      }else {
        judge = 1;
      }
      if (judge == 1)
      {
        // A copy replaces the original so replaceStation can reposition it. The copy keeps the old
        // name and old number, and stays status 1 if the station was added, otherwise becoming
        // status 3.
        EditStation newStation = new EditStation();
        newStation.setName(nameStr);
        newStation.setOldName(station.getOldName());
        newStation.setSeq(intSeq);
        newStation.setOldSeq(station.getOldSeq());
        newStation.setStatus(station.getStatus());
        if (newStation.getStatus() != 1) {
          newStation.setStatus(3);
        }
        this.adapter.replaceStation(station, newStation);
      }
      else if (judge == 2)
      {
        station.setName(nameStr);
        if (station.getStatus() != 1) {
          station.setStatus(3);
        }
        this.adapter.notifyDataSetChanged();
      }
    }
    else if (position == 2)
    {
      EditStation newStation = new EditStation();
      newStation.setSeq(intSeq);
      newStation.setName(nameStr);
      newStation.setStatus(1);
      adapter.insertStation(newStation);
    }
    adapter.hideKeyboard(adapter.seqEdit);
    adapter.editDialog.dismiss();
  }
}
