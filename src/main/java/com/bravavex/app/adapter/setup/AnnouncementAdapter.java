/*
 * Backs an XListView of announcements, where each row shows a title, a formatted creation time and
 * content, sized by the text-size setting from DataCacheUtil. Rows reuse an AnnouncementHolder
 * kept in the view tag, and a tap opens the detail screen through AnnouncementClickListener.
 * Callers grow the LinkedList at either end with prependItems and appendItems, and each of these
 * trims the opposite end back to ConfigCons.FEEDBACK_LIST_CACHE_SIZE. None of the mutators calls
 * notifyDataSetChanged, so the list view shows a change only once that is called.
 */
package com.bravavex.app.adapter.setup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.setup.AnnouncementVO;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

public class AnnouncementAdapter extends BaseAdapter{
  
  private Context context;
  /**
   * Package-visible so AnnouncementClickListener can start the detail screen from it; also the
   * source of resources and the text-size setting.
   */
  Activity activity;
  private AsyncBigImageLoader dataLoader;
  private AsyncSmallImageLoader listLoader;
  private XListView listView;
  /**
   * Package-visible so AnnouncementClickListener can read the item when the tap happens. A
   * non-null list given to the constructor is kept as the same object, so every change made here
   * also shows in the caller's list.
   */
  LinkedList<AnnouncementVO> announcements;
  
  public AnnouncementAdapter(Context context, Activity activity, AsyncBigImageLoader dataLoader, AsyncSmallImageLoader listLoader, XListView listView, LinkedList<AnnouncementVO> announcements, ContentType contentType) {
    this.context = context;
    this.activity = activity;
    this.dataLoader = dataLoader;
    this.listLoader = listLoader;
    this.listView = listView;
    // A null list is replaced with an empty one, so getCount and the mutators never see null.
    if(announcements == null) {
      this.announcements = new LinkedList<AnnouncementVO>();
    } else {
      this.announcements = announcements;
    }
  }
  
  /**
   * A new listener is made on every bind, so a recycled row always opens the item it currently
   * shows rather than the one it was first built for.
   */
  private void bindClickListener(int position, AnnouncementHolder holder) {
    holder.container.setOnClickListener(new AnnouncementClickListener(this, position));
  }

  private void applyTheme(AnnouncementHolder holder) {
    if (holder != null) {
      // Read again on every bind, so a change to the text-size setting reaches rows as they are
      // redrawn; 1 picks one set of three dimensions and any other value picks the other set.
      int txtType = DataCacheUtil.getTxtShowType(activity);
      if(txtType == 1) {
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView, R.dimen.title_view_01f9);
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeView, R.dimen.time_text_04a9);
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentView, R.dimen.title_view_01f7);
      } else {
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView, R.dimen.title_view_01f8);
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeView, R.dimen.time_text_04a8);
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentView, R.dimen.title_view_01f6);
      }
    }
  }

  private void bindData(int position, AnnouncementHolder holder) {
    AnnouncementVO item = announcements.get(position);
    
    // The whole item is skipped when CollectionUtils.isEmpty reports it empty. Below, a blank
    // title or content, or an empty time, leaves that view's current text as it is.
    if(!CollectionUtils.isEmpty(item)) {
      String title = item.getTitle();
      Long timeLong = item.getCreateTime();
      String content = item.getContent();
      
      if(!StringUtils.isBlank(title)) {
        holder.titleView.setText(title);
      }
      
      if(!StringUtils.isBlank(content)) {
        holder.contentView.setText(content);
      }
      
      if (!CollectionUtils.isEmpty(timeLong)) {
        String dateTime = DateUtils.formatElapsed(timeLong);
        holder.timeView.setText(dateTime);
      }
    }
  }
  
  /**
   * Returns the create time of the head of the list, or 0 when the list is empty; prependItems is
   * what places new items at the head.
   */
  public Long getLatestCreateTime() {
    if(announcements == null || announcements.size() == 0) {
      return 0L;
    }
    return announcements.get(0).getCreateTime();
  }
  
  /**
   * Clears the list in place instead of replacing it, so a list shared with the caller is emptied
   * too; a null argument leaves the adapter empty.
   */
  public void replaceAll(List<AnnouncementVO> items) {
    announcements.clear();
    if(items != null) {
      announcements.addAll(items);
    }
  }
  
  /**
   * Tail counterpart of getLatestCreateTime; appendItems places new items here, and an empty list
   * gives 0.
   */
  public Long getOldestCreateTime() {
    if(announcements == null || announcements.size() == 0) {
      return 0L;
    }
    return announcements.get(announcements.size()-1).getCreateTime();
  }
  
  public void prependItems(List<AnnouncementVO> items) {
    
    if (!CollectionUtils.isEmpty(items)) {
      // Walking the batch backwards with addFirst keeps its order. With the list [c] and items [a,
      // b], b goes in first giving [b, c], then a gives [a, b, c].
      for(int i=items.size()-1; i>=0; i--) {
        announcements.addFirst(items.get(i));
      }
      // The surplus over the cap is dropped from the tail, the end away from the new items: with a
      // cap of 20 and 25 items, the last 5 are removed.
      if(announcements.size() > ConfigCons.FEEDBACK_LIST_CACHE_SIZE) {
        int i = announcements.size() - ConfigCons.FEEDBACK_LIST_CACHE_SIZE;
        for (int j = 0; j < i; j++) {
          announcements.removeLast();
        }
      }
    }
  }
  
  public void appendItems(List<AnnouncementVO> items) {
    
    // Items go on the tail, and any surplus is removed from the head: with a cap of 20, 18 items
    // plus 5 new ones loses the first 3.
    if(items != null) {
      this.announcements.addAll(items);
      if(announcements.size() > ConfigCons.FEEDBACK_LIST_CACHE_SIZE) {
        int i = announcements.size() - ConfigCons.FEEDBACK_LIST_CACHE_SIZE;
        for (int j = 0; j < i; j++) {
          announcements.removeFirst();
        }
      }
    }
  }
  
  public int getCount() {
    return announcements.size();
  }

  public Object getItem(int position) {
    return announcements.get(position);
  }

  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    AnnouncementHolder holder = null;

    // Only a newly inflated row gets its views looked up. A recycled row gets its holder back from
    // the tag, so the three binding steps below must set up the row completely.
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(R.layout.announcement_activiry_listview_item, null);
      holder = new AnnouncementHolder(this);
      holder.titleView = (TextView) convertView.findViewById(R.id.announcementTitle);
      holder.timeView = (TextView) convertView.findViewById(R.id.announcementTime);
      holder.contentView = (TextView) convertView.findViewById(R.id.announcementContent);
      holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
      convertView.setTag(holder);
    } else {
      holder = (AnnouncementHolder) convertView.getTag();
    }
    
    applyTheme(holder);
    bindData(position, holder);
    bindClickListener(position, holder);
    return convertView;
  }
}
