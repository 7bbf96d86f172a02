/*
 * Feeds a list view with a vertical timeline of release orders, one row per order. setOrders
 * replaces the list and asks for a redraw. setOrderStatus stores one status for the whole adapter,
 * and that status picks the line colour and icon drawables of every row. getView reuses or
 * inflates a row and keeps its views in a holder stored as the row's tag. It then applies text
 * sizes, and bindOrder sets the colours, which segments and icons show for that position, and the
 * text.
 */
package com.bravavex.app.adapter.chat2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.LinkedList;
import java.util.List;
import com.bravavex.app.R;

public class ReleaseOrderAdapter extends BaseAdapter {
   private final Activity activity;
   /**
    * Created once and only cleared and refilled, so this list is never null.
    */
   private LinkedList<ReleaseOrder> orders;
   /**
    * Stays 0 until setOrderStatus is called, so rows start with the scheme for statuses other than
    * 1, 2, 6 and 7.
    */
   private int orderStatus;

   public ReleaseOrderAdapter(Activity activity) {
      this.orders = new LinkedList<>();
      this.activity = activity;
   }

   /**
    * Runs once per inflated row; getView stores the result as the row's tag so later binds skip
    * the lookups.
    */
   private ReleaseOrderViewHolder createViewHolder(View view) {
      ReleaseOrderViewHolder holder = new ReleaseOrderViewHolder(this);
      holder.timelineTop = view.findViewById(R.id.timeline_top_07f7);
      holder.timelineUpper = view.findViewById(R.id.timeline_upper_07f8);
      holder.timelineLower = view.findViewById(R.id.timeline_lower_07f9);
      holder.timelineBottom = view.findViewById(R.id.timeline_bottom_0800);
      holder.contentText = (TextView)view.findViewById(R.id.content_text_07fd);
      holder.timeText = (TextView)view.findViewById(R.id.time_text_07fe);
      holder.leadingIcon = (ImageView)view.findViewById(R.id.leading_icon_07fa);
      holder.trailingIcon = (ImageView)view.findViewById(R.id.trailing_icon_07fb);
      return holder;
   }

   // Applies the text sizes that match the configured text display type.
   private void applyIconTheme(ReleaseOrderViewHolder holder) {
      if(holder != null) {
         // The setting is read on every bind, so a changed display type shows on the next redraw.
         if(DataCacheUtil.getTxtShowType(this.activity) == 1) {
            StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.contentText, R.dimen.content_text_02c8);
            StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.timeText, R.dimen.time_text_02ca);
         } else {
            StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.contentText, R.dimen.content_text_02c7);
            StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.timeText, R.dimen.time_text_02c9);
         }
      }

   }

   private void bindOrder(ReleaseOrderViewHolder holder, ReleaseOrder order, int position) {
      // This checks the adapter-wide status, not the item's own status, so all rows share the same
      // colours and icon drawables.
      if(this.orderStatus != 1 && this.orderStatus != 2 && this.orderStatus != 6 && this.orderStatus != 7) {
         holder.timelineTop.setBackgroundColor(-1513240);
         holder.timelineUpper.setBackgroundColor(-1513240);
         holder.timelineLower.setBackgroundColor(-1513240);
         holder.timelineBottom.setBackgroundColor(-1513240);
         holder.trailingIcon.setBackgroundResource(R.drawable.trailing_icon_0501);
         holder.leadingIcon.setBackgroundResource(R.drawable.leading_icon_0503);
      } else {
         holder.timelineTop.setBackgroundColor(-13581478);
         holder.timelineUpper.setBackgroundColor(-13581478);
         holder.timelineLower.setBackgroundColor(-13581478);
         holder.timelineBottom.setBackgroundColor(-13581478);
         holder.trailingIcon.setBackgroundResource(R.drawable.trailing_icon_0500);
         holder.leadingIcon.setBackgroundResource(R.drawable.leading_icon_0502);
      }

      // The first row shows only the bottom segment, so the line starts at its dot. With a single
      // order, this branch wins over the last-row branch.
      if(position == 0) {
         holder.timelineTop.setVisibility(View.INVISIBLE);
         holder.timelineUpper.setVisibility(View.INVISIBLE);
         holder.timelineLower.setVisibility(View.INVISIBLE);
         holder.timelineBottom.setVisibility(View.VISIBLE);
         holder.leadingIcon.setVisibility(View.VISIBLE);
         holder.trailingIcon.setVisibility(View.GONE);
      } else if(position == this.orders.size() - 1) {
         holder.timelineTop.setVisibility(View.VISIBLE);
         holder.timelineLower.setVisibility(View.INVISIBLE);
         holder.timelineBottom.setVisibility(View.INVISIBLE);
         int itemStatus = order.getOrderStatus();
         if(itemStatus != 1 && itemStatus != 2 && itemStatus != 6 && itemStatus != 7) {
            holder.timelineUpper.setVisibility(View.VISIBLE);
            holder.leadingIcon.setVisibility(View.GONE);
            holder.trailingIcon.setVisibility(View.VISIBLE);
         } else {
            holder.timelineUpper.setVisibility(View.INVISIBLE);
            holder.trailingIcon.setVisibility(View.GONE);
            holder.leadingIcon.setVisibility(View.VISIBLE);
            // This replaces the leading drawable chosen above for this row only.
            holder.leadingIcon.setBackgroundResource(R.drawable.leading_icon_04ff);
         }
      } else {
         // Every branch sets all six views' visibility, because a recycled row keeps the state of
         // its previous position.
         holder.timelineTop.setVisibility(View.VISIBLE);
         holder.timelineUpper.setVisibility(View.VISIBLE);
         holder.timelineLower.setVisibility(View.VISIBLE);
         holder.timelineBottom.setVisibility(View.VISIBLE);
         holder.leadingIcon.setVisibility(View.GONE);
         holder.trailingIcon.setVisibility(View.VISIBLE);
      }

      // String concatenation turns a null nickname or null content into the text "null".
      holder.contentText.setText("「" + order.getNickName() + "」" + order.getContent());
      String formattedTime = DateUtils.formatDate(Long.valueOf(order.getTime()), "yyyy-MM-dd HH:mm");
      // When formatting returns null, timeText keeps the text the row had before.
      if(formattedTime != null) {
         holder.timeText.setText(formattedTime);
      }

   }

   public int getCount() {
      return this.orders.size();
   }

   public Object getItem(int position) {
      // LinkedList.get throws IndexOutOfBoundsException for a position outside 0 to size-1.
      return this.orders.get(position);
   }

   public long getItemId(int position) {
      // The position doubles as the id, so ids do not follow an order after setOrders reorders the
      // list.
      return (long)position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      ReleaseOrder order = this.orders.get(position);
      ReleaseOrderViewHolder holder;
      if(convertView != null) {
         holder = (ReleaseOrderViewHolder)convertView.getTag();
      } else {
         // Inflating with a null parent means the row root's layout parameters from XML are not
         // applied.
         convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_release_order_detail_buttom_statue_item, (ViewGroup)null);
         holder = this.createViewHolder(convertView);
         convertView.setTag(holder);
      }

      this.applyIconTheme(holder);
      this.bindOrder(holder, order, position);
      return convertView;
   }

   /**
    * This does not call notifyDataSetChanged, so visible rows keep their old colours until the
    * next refresh or setOrders.
    */
   public void setOrderStatus(int orderStatus) {
      this.orderStatus = orderStatus;
   }

   public void setOrders(List<ReleaseOrder> orders) {
      // A null argument just empties the list and still notifies the view.
      this.orders.clear();
      if(orders != null) {
         this.orders.addAll(orders);
      }

      this.notifyDataSetChanged();
   }
}
