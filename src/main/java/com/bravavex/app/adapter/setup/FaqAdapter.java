/*
 * Shows a list of strings in a ListView, one TextView per row, each prefixed with its 1-based
 * number and the "、" separator. Every call to getView inflates a new row with a new FaqHolder, and
 * the item id is simply the position.
 */
package com.bravavex.app.adapter.setup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.util.LogUtil;

import java.util.List;

public class FaqAdapter extends BaseAdapter {

  private Context context;

  private ListView listView;

  private List<String> items;

  /**
   * The raw List is stored as List<String> and kept, not copied. Row text is built by string
   * concatenation, so an element of any type prints through its toString.
   */
  public FaqAdapter(Context context, List items, ListView listView) {
    this.context = context;
    this.items = items;
    this.listView = listView;
  }

  public int getCount() {
    return items.size();
  }

  public Object getItem(int position) {
    return items.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    FaqHolder holder = null;

    // rows are always inflated anew, recycled views are not reused
    if (true) {
      convertView = View.inflate(context, R.layout.layout_faq_activity_item, null);
      holder = new FaqHolder();
      holder.faqText = (TextView) convertView.findViewById(R.id.faqText);
      convertView.setTag(holder);
    } else {
      holder = (FaqHolder) convertView.getTag();
    }

    if(holder.faqText  == null){
      LogUtil.logErrorSimple("<<<<<<<<<<   ", "<<<<<<<<< holder.faqTxt == null");
    }
    
    
    if(items  == null){
      LogUtil.logErrorSimple("<<<<<<<<<<   ", "<<<<<<<<<dataList == null");
    }
    
    // Numbers start at 1: position 0 holding "Intro" shows as "1、Intro".
    holder.faqText.setText((position+1)+"、"+items.get(position));
    
    return convertView;
  }
}
