/*
 * Backs a list of editable route stations, showing each row's sequence number and name and turning
 * row taps into dialogs that change the shared stations list. Edit and delete taps create
 * listeners bound to that row's station, and those listeners call back into insertStation,
 * replaceStation or renumberSeq, or change the station directly. One edit dialog is built on first
 * use and reused; the save listener reads its seqEdit and nameEdit fields, so showEditDialog must
 * run before any save click. Status 1 marks an added station, 2 a deleted one and 3 a modified
 * one.
 */
package com.bravavex.app.adapter.routeedit;

import android.app.Dialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.route.EditStation;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;
import android.content.Context;

public class RouteEditAdapter
  extends BaseAdapter
{
  BaseActivity activity;
  private TextView cancelButton;
  /**
   * Replaced on every confirmDelete call; the confirm and cancel listeners dismiss whichever
   * dialog is current.
   */
  MessageDialog confirmDialog;
  /**
   * Created lazily by showEditDialog and reused for later edits and adds; it stays null until the
   * first show.
   */
  Dialog editDialog;
  EditText nameEdit;
  EditText seqEdit;
  private InputMethodManager inputMethodManager;
  private TextView saveButton;
  /**
   * The listeners share this list and add, remove and reorder its entries directly. The
   * constructor keeps the caller's list instance, so those changes appear there as well.
   */
  List<EditStation> stations;
  private final String tag = "RouteEditAdapter";
  private TextView titleView;
  
  public RouteEditAdapter(BaseActivity activity, List<EditStation> stations)
  {
    this.activity = activity;
    this.stations = stations;
  }
  
  /**
   * Builds HTML for the name cell. A blank name yields an empty string with no status suffix.
   * Statuses 1 and 3 append a red marker, status 2 a plain one, and any other status leaves the
   * name unchanged.
   */
  private String getDisplayText(EditStation station)
  {
    String name = station.getName();
    if (StringUtils.isBlank(name)) {
      name = "";
    } else if (station.getStatus() == 1) {
      name = name + "（<font color=\"#ff0000\">增</font>）";
    } else if (station.getStatus() == 2) {
      name = name + "（删）";
    } else if (station.getStatus() == 3) {
    	name = name + "（<font color=\"#ff0000\">改</font>）";
    }
    return name;
  }
  
  /**
   * Runs on every bind so recycled rows pick up the current text size setting: type 1 uses 16sp
   * and any other value 15sp.
   */
  private void applyTheme(ViewHolder holder)
  {
    if (holder != null) {
      if (DataCacheUtil.getTxtShowType(this.activity) == 1)
      {
        StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.seqText, R.dimen.font_16sp);
        StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.nameText, R.dimen.font_16sp);
      }
      else
      {
        StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.seqText, R.dimen.font_15sp);
        StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.nameText, R.dimen.font_15sp);
      }
    }
  }
  
  private void bindHolder(ViewHolder holder, EditStation station)
  {
    // Deleted stations (status 2) hide both action areas, so they can be neither edited nor
    // deleted again.
    if (station.getStatus() == 2)
    {
      holder.editLayout.setVisibility(View.GONE);
      holder.deleteLayout.setVisibility(View.GONE);
    }
    else
    {
      holder.editLayout.setVisibility(View.VISIBLE);
      holder.deleteLayout.setVisibility(View.VISIBLE);
    }
    holder.seqText.setText(String.valueOf(station.getSeq()));
    // The flag is cleared in the else branch as well, because a recycled row may still carry the
    // strike-through from a deleted station.
    if (station.getStatus() == 2) {
      holder.nameText.getPaint().setStrikeThruText(true);
    }else {
      holder.nameText.getPaint().setStrikeThruText(false);
    }
    holder.nameText.setText(Html.fromHtml(getDisplayText(station)));
    // New listeners are attached on each bind so a recycled row acts on the station it now shows,
    // not the one it held before.
    holder.editLayout.setOnClickListener(new ShowEditClickListener(this, station));
    holder.deleteLayout.setOnClickListener(new DeleteClickListener(this, station));
  }
  
  /**
   * Moves an edited station to the slot its new number asks for. The index is seq minus one,
   * clamped to 0..size and computed before the old entry is removed; the list is then renumbered.
   * Nothing happens if either station or the list is null.
   */
  void replaceStation(EditStation oldStation, EditStation newStation)
  {
    if ((oldStation != null) && (newStation != null) && (this.stations != null))
    {
      int currentIndex = newStation.getSeq() - 1;
      if (currentIndex < 0) {
        currentIndex = 0;
      } else if (currentIndex > this.stations.size()) {
        currentIndex = this.stations.size();
      }
      this.stations.remove(oldStation);
      this.stations.add(currentIndex, newStation);
      renumberSeq();
    }
  }
  
  /**
   * Walks the list in order and gives each station a running number. For statuses [0, 2, 0] the
   * numbers come out as 1, 2, 2. It ends with notifyDataSetChanged, so callers need not refresh
   * the list themselves.
   */
  final void renumberSeq()
  {
    if (this.stations != null)
    {
      int currentSeq = 1;
      for (EditStation station : this.stations) {
        // a deleted station shares its number with the station after it
        if (station.getStatus() == 2)
        {
          station.setSeq(currentSeq);
        }
        else
        {
          station.setSeq(currentSeq);
          currentSeq++;
        }
      }
      notifyDataSetChanged();
    }
  }
  
  /**
   * A fresh dialog and listener pair is made for each request, so the confirm button acts on
   * exactly this station.
   */
  final void confirmDelete(EditStation station)
  {
    if (station != null)
    {
      ConfirmDeleteClickListener confirmDelete = new ConfirmDeleteClickListener(this, station);
      CancelDeleteClickListener cancelDelete = new CancelDeleteClickListener(this);
      this.confirmDialog = new MessageDialog(this.activity, "提示", "您确认要删除该站点吗？", "确定", confirmDelete, "取消", cancelDelete);
      this.confirmDialog.show();
    }
  }
  
  /**
   * Inserts at index seq minus one, clamped to 0..size. For example, seq 3 in a list of five goes
   * to index 2, ahead of the former third entry, and renumbering then moves each later station up
   * by one.
   */
  final void insertStation(EditStation newStation)
  {
    if ((newStation != null) && (this.stations != null))
    {
      int currentIndex = newStation.getSeq() - 1;
      if (currentIndex < 0) {
        currentIndex = 0;
      } else if (currentIndex > this.stations.size()) {
        currentIndex = this.stations.size();
      }
      this.stations.add(currentIndex, newStation);
      renumberSeq();
    }
  }
  
  /**
   * Returns 0 for an empty or null list.
   */
  public int getCount()
  {
    return CollectionUtils.isEmpty(this.stations) ? 0 : this.stations.size();
  }
  
  public Object getItem(int position)
  {
    return getStation(position);
  }
  
  /**
   * The row position doubles as the id, so ids shift whenever entries are inserted or removed.
   */
  public long getItemId(int position)
  {
    return position;
  }
  
  public EditStation getStation(int index)
  {
    return CollectionUtils.isEmpty(this.stations) ? null : this.stations.get(index);
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder = null;
    // Inflates the row and looks up its views only when no recycled view is supplied; a recycled
    // view carries its ViewHolder as its tag.
    if (convertView == null)
    {
      holder = new ViewHolder(this);
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.route_edit_station_list_item, null);
      holder.editLayout = ((RelativeLayout)convertView.findViewById(R.id.route_edit_station_edit_layout));
      holder.deleteLayout = ((RelativeLayout)convertView.findViewById(R.id.route_edit_station_delete_layout));
      holder.nameText = ((TextView)convertView.findViewById(R.id.station_name));
      holder.seqText = ((TextView)convertView.findViewById(R.id.seq_number));
      convertView.setTag(holder);
    }else {
      holder = (ViewHolder)convertView.getTag();
    }
    applyTheme(holder);
    // Indexes the list directly by row position, since getCount bounds the positions the list asks
    // for.
    bindHolder(holder, this.stations.get(position));
    return convertView;
  }
  
  /**
   * Looks up the input method manager on first use and caches it; a null edit text is ignored.
   */
  public void hideKeyboard(EditText editText)
  {
    if (editText != null)
    {
      if (this.inputMethodManager == null) {
        this.inputMethodManager = ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE));
      }
      this.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
  }
  
  // direction 1 edits the given station, 2 adds a new one
  public void showEditDialog(EditStation station, int direction)
  {
    // An edit request (direction 1) without a station is ignored, while an add request may pass
    // null.
    if ((direction != 1) || (station != null))
    {
      // The dialog and its views are built and sized only once; later calls just refill the fields
      // and rebind the buttons.
      if (this.editDialog == null)
      {
        this.editDialog = new Dialog(this.activity, android.R.style.Theme_Translucent_NoTitleBar);
        if (DataCacheUtil.getTitleStyle(this.activity) > 1) {
          DataCacheUtil.setTranslucentStatus(this.editDialog);
        }
        this.editDialog.setContentView(R.layout.route_edit_station_dialog_layout);
        this.titleView = ((TextView)this.editDialog.findViewById(R.id.title_text));
        TextView seqLabel = (TextView)this.editDialog.findViewById(R.id.seq_label);
        TextView nameLabel = (TextView)this.editDialog.findViewById(R.id.name_label);
        this.saveButton = ((TextView)this.editDialog.findViewById(R.id.save_station));
        this.cancelButton = ((TextView)this.editDialog.findViewById(R.id.cancel_edit_station));
        this.seqEdit = ((EditText)this.editDialog.findViewById(R.id.seq_value));
        this.nameEdit = ((EditText)this.editDialog.findViewById(R.id.station_name_value));
        if (DataCacheUtil.getTxtShowType(this.activity) == 1)
        {
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.titleView, R.dimen.font_18sp);
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), seqLabel, R.dimen.font_16sp);
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), nameLabel, R.dimen.font_16sp);
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.seqEdit, R.dimen.font_14sp);
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.nameEdit, R.dimen.font_14sp);
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.saveButton, R.dimen.font_18sp);
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.cancelButton, R.dimen.font_18sp);
        }
        else
        {
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.titleView, R.dimen.font_17sp);
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), seqLabel, R.dimen.font_15sp);
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), nameLabel, R.dimen.font_15sp);
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.seqEdit, R.dimen.font_13sp);
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.nameEdit, R.dimen.font_13sp);
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.saveButton, R.dimen.font_17sp);
          StringUtils.setTextSizeFromDimen(this.activity.getResources(), this.cancelButton, R.dimen.font_17sp);
        }
      }
      if (direction == 2)
      {
        this.seqEdit.setText("");
        this.nameEdit.setText("");
        this.titleView.setText("增加站点");
        // Prefills the number after the whole list, deleted entries included; with five stations
        // it offers 6.
        int nextSeq = this.stations.size() + 1;
        this.seqEdit.setText(String.valueOf(nextSeq));
        this.nameEdit.requestFocus();
      }
      else
      {
        this.titleView.setText("站点修改");
        this.seqEdit.setText(String.valueOf(station.getSeq()));
        this.nameEdit.setText(station.getName());
        this.nameEdit.requestFocus();
        // Places the cursor after the existing name so typing continues at its end.
        this.nameEdit.setSelection(station.getName().length());
      }
      // The buttons are rebound on every show because the same dialog is reused across stations
      // and modes.
      this.saveButton.setOnClickListener(new SaveClickListener(this, direction, station));
      this.cancelButton.setOnClickListener(new CancelEditClickListener(this));
      // Resize mode lets the dialog shrink above the soft keyboard instead of being covered by it.
      this.editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      this.editDialog.show();
    }
  }
}
