/*
 * Lists refresh-time options for SetRTBusRefreshTimeActivity and gives a separate check-icon
 * drawable to the option whose time equals selectedTime. A tap, handled by
 * RefreshTimeClickListener, writes that option's time into selectedTime, redraws the list so the
 * mark moves, and then calls the activity's saveOnClick. The activity reads the choice back with
 * getSelectedTime. Text size follows DataCacheUtil's text-size setting, which is read again on
 * every bind.
 */
package com.bravavex.app.adapter.setup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.setup.RTBusRefreshTimeVO;
import com.bravavex.app.ui.setup.SetRTBusRefreshTimeActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class RefreshTimeAdapter extends BaseAdapter {
  
  private BaseApplication application;
  SetRTBusRefreshTimeActivity activity;
  List<RTBusRefreshTimeVO> times;
  /**
   * Time value of the chosen option, compared by equality with each option's getTime. It is
   * package-visible so the click listener can set it.
   */
  int selectedTime;
  
  public RefreshTimeAdapter(SetRTBusRefreshTimeActivity activity, BaseApplication application, List<RTBusRefreshTimeVO> times, int selectedTime) {
    this.activity = activity;
    this.application = application;
    this.selectedTime = selectedTime;
    // A null or empty list is replaced by a new ArrayList, so the adapter shares the caller's list
    // only when that list has items.
    if(!CollectionUtils.isEmpty(times)) {
      this.times = times;
    } else {
      this.times = new ArrayList<RTBusRefreshTimeVO>();
    }
  }
  
  private void bindItem(int position, RefreshTimeHolder holder) {
    RTBusRefreshTimeVO item = times.get(position);
    holder.nameView.setText(item.getName());
    // Only rows whose time equals selectedTime get the first drawable. With times 10, 30 and 60
    // and selectedTime 30, only the second row gets it; with no match, no row does.
    if(selectedTime == item.getTime()) {
      holder.checkIcon.setBackgroundResource(R.drawable.horizontal_img_0201);
    } else {
      holder.checkIcon.setBackgroundResource(R.drawable.horizontal_img_01fd);
    }
  }
  
  private void applyIcon(RefreshTimeHolder holder) {
    if (holder != null) {
      int txtType = DataCacheUtil.getTxtShowType(activity);
      if (txtType == 1) {
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.name_view_02f9);
      } else {
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.name_view_02f8);
      }
    }
  }
  public int getSelectedTime() {
    return selectedTime;
  }
  public int getCount() {
    return times.size();
  }
  
  public Object getItem(int position) {
    return times.get(position);
  }
  
  public long getItemId(int position) {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    RefreshTimeHolder holder = null;
    
    if(convertView == null) {
      holder = new RefreshTimeHolder(this);
      convertView = LayoutInflater.from(activity).inflate(R.layout.setup_rtbus_refreshtime_item, null);
      holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
      holder.checkIcon = (ImageView) convertView.findViewById(R.id.checkIcon);
      convertView.setTag(holder);
    } else {
      holder = (RefreshTimeHolder) convertView.getTag();
    }
    
    applyIcon(holder);    
    bindItem(position, holder);
    
    // Set again on every bind, so the listener's position matches the item this recycled row now
    // shows.
    convertView.setOnClickListener(new RefreshTimeClickListener(this, position));
    return convertView;
  }
}
