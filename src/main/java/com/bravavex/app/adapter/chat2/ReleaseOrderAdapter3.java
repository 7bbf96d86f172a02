/*
 * Feeds an XListView with rows built from an in-memory LinkedList of ReleaseOrder objects; callers
 * replace the list with setOrders or extend it with appendOrders. getView reuses a
 * ReleaseOrderViewHolder2 kept as the row's tag, sets its text sizes, binds the order's fields and
 * attaches click listeners that lead back to openPhotoViewer and openOrderDetail. Content images
 * are tagged with image id plus position, so OrderImageCallback can find the row through listView.
 * Head images are tagged with their url for HeadImageCallback. headBitmap is a single field shared
 * by all rows; every head-image bind and every drawn callback overwrites it.
 */
package com.bravavex.app.adapter.chat2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.ui.release.help.ReleaseTaskDynamicHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for the list of release orders.
 */
public class ReleaseOrderAdapter3 extends BaseAdapter {

    private static String TAG = "CommunityPostReplyAdapter1";
    private Activity activity;
    private BaseApplication app;
    /**
     * Package-private so that OrderImageCallback can search it with findViewWithTag for the row
     * that still carries a content image's tag.
     */
    XListView listView;
    private LinkedList<ReleaseOrder> orders;
    /**
     * Shared by every row. Each head-image bind overwrites it with the loader's return value,
     * which may be null, and HeadImageCallback overwrites it with each bitmap it draws. It
     * therefore holds the last head image assigned, not the image of any particular row.
     */
    Bitmap headBitmap;
    /**
     * Used for both content and head images at small size. A non-null return from loadBitmap is
     * drawn at once; the callback object passed with the call handles any result it delivers.
     */
    private AsyncSmallImageLoader photoLoader;

    /**
     * Starts with an empty order list, so getCount returns 0 until setOrders or appendOrders runs.
     */
    public ReleaseOrderAdapter3(Activity activity, BaseApplication app, ReleaseTaskDynamicHelp helper,
                                AsyncBigImageLoader bigLoader, AsyncSmallImageLoader smallLoader, XListView listView) {
        this.orders = new LinkedList();
        this.activity = activity;
        this.app = app;
        this.photoLoader = smallLoader;
        this.listView = listView;
    }

    /**
     * Looks up each view of R.layout.adapter_release_order once per inflated row. Each cast must
     * match the widget type in that layout, or a ClassCastException is thrown here. An id that is
     * missing from the layout leaves its field null, and the failure then comes later, when
     * bindOrder touches that field.
     */
    private ReleaseOrderViewHolder2 createHolder(View view) {
        ReleaseOrderViewHolder2 holder = new ReleaseOrderViewHolder2(this);
        holder.container = (RelativeLayout) view.findViewById(R.id.adapter_release_order_container);
        holder.typeLabel = (TextView) view.findViewById(R.id.adapter_release_order_type);
        holder.contentText = (TextView) view.findViewById(R.id.adapter_release_order_content);
        holder.imageContainer = (LinearLayout) view.findViewById(R.id.adapter_release_order_image_container);
        holder.contentImage = (ImageView) view.findViewById(R.id.adapter_release_order_image);
        holder.phoneText = (TextView) view.findViewById(R.id.adapter_release_order_phone);
        holder.stationContainer = (RelativeLayout) view.findViewById(R.id.adapter_release_order_station_container);
        holder.stationText = (TextView) view.findViewById(R.id.adapter_release_order_station);
        holder.stationLabel = (TextView) view.findViewById(R.id.adapter_release_order_station_label);
        holder.stationArrow = (TextView) view.findViewById(R.id.adapter_release_order_station_arrow);
        holder.routeContainer = (RelativeLayout) view.findViewById(R.id.adapter_release_order_route_container);
        holder.routeText = (TextView) view.findViewById(R.id.adapter_release_order_route);
        holder.routeLabel = (TextView) view.findViewById(R.id.adapter_release_order_route_label);
        holder.bailLabel = (TextView) view.findViewById(R.id.adapter_release_order_bail);
        holder.publisherLabel = (TextView) view.findViewById(R.id.adapter_release_order_publisher_label);
        holder.headImage = (CircularImage) view.findViewById(R.id.adapter_release_order_head_image);
        holder.sexIcon = (TextView) view.findViewById(R.id.adapter_release_order_sex_icon);
        holder.nicknameText = (TextView) view.findViewById(R.id.adapter_release_order_nickname);
        holder.receiveTimeText = (TextView) view.findViewById(R.id.adapter_release_order_receive_time);
        holder.timeText = (TextView) view.findViewById(R.id.adapter_release_order_time);
        holder.coinText = (TextView) view.findViewById(R.id.adapter_release_order_coin);
        holder.statusContainer = (LinearLayout) view.findViewById(R.id.adapter_release_order_status_container);
        holder.statusText = (TextView) view.findViewById(R.id.adapter_release_order_status);
        holder.priceLabel = (TextView) view.findViewById(R.id.adapter_release_order_price_label);
        holder.phoneContainer = (RelativeLayout) view.findViewById(R.id.adapter_release_order_phone_container);
        holder.phoneLabel = (TextView) view.findViewById(R.id.adapter_release_order_phone_label);
        return holder;
    }

    /**
     * Sets the text size of fourteen row views from dimension resources. The _second set is used
     * when DataCacheUtil.getTxtShowType returns 1, and the default set for any other value. It
     * runs on every getView, so a recycled row picks up a changed setting the next time it is
     * bound. A null holder is skipped.
     */
    private void applyThemeIcons(ReleaseOrderViewHolder2 holder) {
        if (holder != null) {
            if (DataCacheUtil.getTxtShowType(this.activity) == 1) {
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.typeLabel, R.dimen.task_item_type_txt_size_second);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.timeText, R.dimen.task_item_time_txt_size_second);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.contentText, R.dimen.task_item_content_txt_size_second);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.stationLabel, R.dimen.task_item_station_txt_size_second);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.stationText, R.dimen.task_item_station_txt_size_second);
                // In both branches the route text shares the station text size.
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.routeText, R.dimen.task_item_station_txt_size_second);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.publisherLabel, R.dimen.task_item_nickname_txt_size_second);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.nicknameText, R.dimen.task_item_user_txt_size_second);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.receiveTimeText, R.dimen.task_item_time_txt_size_second);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.phoneLabel, R.dimen.task_item_nickname_txt_size_second);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.phoneText, R.dimen.task_item_nickname_txt_size_second);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.coinText, R.dimen.task_item_coin_txt_size_second);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.priceLabel, R.dimen.task_item_coin_txt_size_second);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.statusText, R.dimen.task_item_coin_txt_size_second);
            } else {
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.typeLabel, R.dimen.task_item_type_txt_size);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.timeText, R.dimen.task_item_time_txt_size);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.contentText, R.dimen.task_item_content_txt_size);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.stationLabel, R.dimen.task_item_station_txt_size);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.stationText, R.dimen.task_item_station_txt_size);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.routeText, R.dimen.task_item_station_txt_size);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.publisherLabel, R.dimen.task_item_nickname_txt_size);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.nicknameText, R.dimen.task_item_user_txt_size);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.receiveTimeText, R.dimen.task_item_time_txt_size);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.phoneLabel, R.dimen.task_item_nickname_txt_size);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.phoneText, R.dimen.task_item_nickname_txt_size);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.coinText, R.dimen.task_item_coin_txt_size);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.priceLabel, R.dimen.task_item_coin_txt_size);
                StringUtils.setTextSizeFromDimen(this.activity.getResources(), holder.statusText, R.dimen.task_item_coin_txt_size);
            }
        }
    }

    /**
     * The station label, text and arrow follow whether the station name is blank, and the route
     * label and text follow the route name. The two containers are hidden together only when both
     * names are blank. For example, with a station set and a blank route, both containers show,
     * but the route label and text are gone inside theirs.
     */
    private void bindStationAndRoute(ReleaseOrderViewHolder2 holder, ReleaseOrder order) {
        if (StringUtils.isBlank(order.getStationName())) {
            holder.stationText.setVisibility(View.GONE);
            holder.stationLabel.setVisibility(View.GONE);
            holder.stationArrow.setVisibility(View.GONE);
        } else {
            holder.stationText.setVisibility(View.VISIBLE);
            holder.stationLabel.setVisibility(View.VISIBLE);
            holder.stationArrow.setVisibility(View.VISIBLE);
            holder.stationText.setText(order.getStationName());
        }
        if (StringUtils.isBlank(order.getRouteName())) {
            holder.routeLabel.setVisibility(View.GONE);
            holder.routeText.setVisibility(View.GONE);
        } else {
            holder.routeLabel.setVisibility(View.VISIBLE);
            holder.routeText.setVisibility(View.VISIBLE);
            holder.routeText.setText(order.getRouteName());
        }
        if (StringUtils.isBlank(order.getStationName()) && StringUtils.isBlank(order.getRouteName())) {
            holder.stationContainer.setVisibility(View.GONE);
            holder.routeContainer.setVisibility(View.GONE);
        } else {
            holder.stationContainer.setVisibility(View.VISIBLE);
            holder.routeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes one order into a holder that may still show an earlier order. For that reason,
     * optional views are switched both to visible and to gone rather than left as they were.
     */
    private void bindOrder(ReleaseOrderViewHolder2 holder, ReleaseOrder order, int position) {
        holder.contentText.setText(order.getContent());
        bindType(holder, order);
        bindStationAndRoute(holder, order);

        // A blank image id hides the whole image container. Otherwise the view is tagged with
        // image id plus position; for example, id "abc" at position 3 gives the tag "abc3".
        // OrderImageCallback rebuilds the same key as imageUrl + position to find the row.
        if (!StringUtils.isBlank(order.getImageId())) {
            holder.imageContainer.setVisibility(View.VISIBLE);
            holder.contentImage.setTag(order.getImageId() + position);
            // The default is drawn as the background, so a bitmap set as the image appears on top
            // of it.
            holder.contentImage.setBackgroundResource(R.drawable.img_default_small_icon);
            // Passes the application as context and the real row position, unlike the head-image
            // load below.
            Bitmap bitmap = this.photoLoader.loadBitmap(this.app, position, holder.contentImage, order.getImageId(), ResourceType.IMAGE_TASK, SizeType.SMALL, new OrderImageCallback(this, holder), true);
            if (bitmap != null) {
                holder.contentImage.setImageBitmap(bitmap);
                // Clearing the tag after drawing a bitmap right away means findViewWithTag in
                // OrderImageCallback no longer matches this view for that id and position.
                holder.contentImage.setTag("");
            }
        } else {
            holder.imageContainer.setVisibility(View.GONE);
        }

        // A recycled row drops its previous head image before the new one is bound.
        holder.headImage.setImageResource(R.drawable.img_default_small_icon);
        // This tag is what HeadImageCallback compares against. It is set even for a blank url, so
        // a late callback for the row's earlier head url no longer matches unless the url is the
        // same.
        holder.headImage.setTag(order.getHeadImg());
        if (!StringUtils.isBlank(order.getHeadImg())) {
            // Head images are loaded with position 0 and the activity as context.
            // HeadImageCallback draws into the view it is given while it still carries the url.
            headBitmap = this.photoLoader.loadBitmap(this.activity, 0, holder.headImage, order.getHeadImg(), ResourceType.IMAGE_HEAD, SizeType.SMALL, new HeadImageCallback(this), true);
            // A null return leaves the default icon in place, and headBitmap stays null until a
            // callback sets it.
            if (headBitmap != null) {
                holder.headImage.setImageBitmap(headBitmap);
            }
        }

        holder.publisherLabel.setText("发布人：");
        holder.nicknameText.setText(order.getNickName());
        int sex = order.getSex();
        // Only sex 2 shows the woman icon. A value of 1, and any other value such as 0, shows the
        // man icon.
        if (sex == 1) {
            holder.sexIcon.setBackgroundResource(R.drawable.img_man);
        } else if (sex == 2) {
            holder.sexIcon.setBackgroundResource(R.drawable.img_woman);
        } else {
            holder.sexIcon.setBackgroundResource(R.drawable.img_man);
        }

        // A receive time of 0 hides the line. Any other value is shown as relative time followed
        // by a fixed suffix.
        if (order.getReceiveTime() == 0L) {
            holder.receiveTimeText.setVisibility(View.GONE);
        } else {
            holder.receiveTimeText.setVisibility(View.VISIBLE);
            holder.receiveTimeText.setText(DateUtils.formatRelativeTime(order.getReceiveTime()) + "接单");
        }

        // Only the container follows the phone value. phoneText is still set below, even when the
        // phone is blank.
        if (StringUtils.isBlank(order.getPhone())) {
            holder.phoneContainer.setVisibility(View.GONE);
        } else {
            holder.phoneContainer.setVisibility(View.VISIBLE);
        }

        holder.timeText.setText(DateUtils.formatRelativeTime(order.getTime()) + "发布");
        // Concatenating with an empty string turns the coin into text; for example, 12 becomes
        // "12".
        holder.coinText.setText("" + order.getCoin());
        holder.phoneText.setText(order.getPhone());
        holder.phoneLabel.setText("发布人电话：");

        // Statuses 1 to 10 each choose a string and a background, and status 6 also depends on the
        // order type. Any other value changes neither, so a recycled row keeps the status text and
        // background it had before.
        int orderStatus = order.getOrderStatus();
        if (orderStatus == 1) {
            holder.statusText.setText(this.activity.getResources().getString(R.string.release_order_status_1));
            holder.statusContainer.setBackgroundResource(R.drawable.shape_release_bg_zhuanzhang);
        } else if (orderStatus == 2) {
            holder.statusText.setText(this.activity.getResources().getString(R.string.release_order_status_4));
            holder.statusContainer.setBackgroundResource(R.drawable.shape_release_bg_zhuanzhang);
        } else if (orderStatus == 3) {
            holder.statusText.setText(this.activity.getResources().getString(R.string.release_order_status_5));
            holder.statusContainer.setBackgroundResource(R.drawable.shape_release_order_sell_seat_bg);
        } else if (orderStatus == 4) {
            holder.statusText.setText(this.activity.getResources().getString(R.string.release_order_status_8));
            holder.statusContainer.setBackgroundResource(R.drawable.shape_release_distance);
        } else if (orderStatus == 5) {
            holder.statusText.setText(this.activity.getResources().getString(R.string.release_order_status_11));
            holder.statusContainer.setBackgroundResource(R.drawable.shape_release_order_sell_seat_guoqi);
        } else if (orderStatus == 6) {
            // Order type 1 gets release_order_status_14; every other order type gets
            // release_order_status_13.
            if (order.getOrderType() == 1) {
                holder.statusText.setText(this.activity.getResources().getString(R.string.release_order_status_14));
            } else {
                holder.statusText.setText(this.activity.getResources().getString(R.string.release_order_status_13));
            }
            holder.statusContainer.setBackgroundResource(R.drawable.shape_release_bg_zhuanzhang);
        } else if (orderStatus == 7) {
            holder.statusText.setText(this.activity.getResources().getString(R.string.release_order_status_15));
            holder.statusContainer.setBackgroundResource(R.drawable.shape_release_bg_zhuanzhang);
        } else if (orderStatus == 8) {
            holder.statusText.setText(this.activity.getResources().getString(R.string.release_order_status_16));
            holder.statusContainer.setBackgroundResource(R.drawable.shape_release_bg_zhuanzhang);
        } else if (orderStatus == 9) {
            holder.statusText.setText(this.activity.getResources().getString(R.string.release_order_status_18));
            holder.statusContainer.setBackgroundResource(R.drawable.shape_release_order_sell_seat_guoqi);
        } else if (orderStatus == 10) {
            holder.statusText.setText(this.activity.getResources().getString(R.string.release_order_status_3));
            holder.statusContainer.setBackgroundResource(R.drawable.shape_release_bg_zhuanzhang);
        }
    }

    /**
     * Compares the type code with each ServiceType's code in turn, and the first match sets the
     * background and description text. A non-blank typeV then replaces the text but keeps that
     * background. With no match and a blank typeV, the label keeps whatever the recycled row
     * showed.
     */
    private void bindType(ReleaseOrderViewHolder2 holder, ReleaseOrder order) {
        int type = order.getType();
        if (type == ServiceType.BUS_LOC.getCode()) {
            holder.typeLabel.setBackgroundResource(R.drawable.shape_release_bg_busloc);
            holder.typeLabel.setText(ServiceType.BUS_LOC.getDescription());
        } else if (type == ServiceType.BUY_SEAT.getCode()) {
            holder.typeLabel.setBackgroundResource(R.drawable.shape_release_order_sell_seat_guoqi);
            holder.typeLabel.setText(ServiceType.BUY_SEAT.getDescription());
        } else if (type == ServiceType.ASK_WAY.getCode()) {
            holder.typeLabel.setBackgroundResource(R.drawable.shape_release_bg_askway);
            holder.typeLabel.setText(ServiceType.ASK_WAY.getDescription());
        } else if (type == ServiceType.EXPRESS.getCode()) {
            holder.typeLabel.setBackgroundResource(R.drawable.shape_release_bg_express);
            holder.typeLabel.setText(ServiceType.EXPRESS.getDescription());
        } else if (type == ServiceType.MORE_2.getCode()) {
            holder.typeLabel.setBackgroundResource(R.drawable.shape_release_distance);
            holder.typeLabel.setText(ServiceType.MORE_2.getDescription());
        } else if (type == ServiceType.MORE_3.getCode()) {
            holder.typeLabel.setBackgroundResource(R.drawable.shape_release_order_sell_seat);
            holder.typeLabel.setText(ServiceType.MORE_3.getDescription());
        } else if (type == ServiceType.RELEASE_OTHER.getCode()) {
            holder.typeLabel.setBackgroundResource(R.drawable.shape_release_bg_zhuanzhang);
            holder.typeLabel.setText(ServiceType.RELEASE_OTHER.getDescription());
        } else if (type == ServiceType.SELL_SEAT.getCode()) {
            holder.typeLabel.setBackgroundResource(R.drawable.shape_release_bg_zhuanzhang);
            holder.typeLabel.setText(ServiceType.SELL_SEAT.getDescription());
        }
        if (!StringUtils.isBlank(order.getTypeV())) {
            holder.typeLabel.setText(order.getTypeV());
        }
        // Any non-zero bail shows the label, negative values included; only 0 hides it.
        if (order.getBail() == 0) {
            holder.bailLabel.setVisibility(View.GONE);
        } else {
            holder.bailLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * New listeners are created on every bind, so a click on a recycled row refers to the order
     * now bound to it. The position argument is not read.
     */
    private void bindClickListeners(ReleaseOrderViewHolder2 holder, ReleaseOrder order, int position) {
        holder.contentImage.setOnClickListener(new PhotoClickListener2(this, order));
        holder.container.setOnClickListener(new OrderClickListener2(this, order));
    }

    /**
     * Returns the adapter's own list, not a copy. After a change made through it, the caller must
     * call notifyDataSetChanged for the list view to show the change.
     */
    public List<ReleaseOrder> getOrders() {
        return this.orders;
    }

    /**
     * The order goes into the intent under the key "order", so ReleaseOrder must be Serializable
     * or Parcelable for putExtra to accept it. The transition is applied right after
     * startActivity, which is where overridePendingTransition must be called.
     */
    protected void openOrderDetail(ReleaseOrder order) {
        Intent intent = new Intent(this.activity, ReleaseOrderDetailActivity.class);
        intent.putExtra("order", order);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.lf_zoom_in);
    }

    /**
     * Packs the image id, the count and the two enums into a Bundle under fixed keys.
     * ViewPhotoActivity1 must read them under the same names. The enums are stored as Serializable
     * values.
     */
    public void openPhotoViewer(String imageId, int count, ResourceType resourceType, SizeType sizeType) {
        Intent intent = new Intent(this.activity, ViewPhotoActivity1.class);
        Bundle bundle = new Bundle();
        bundle.putString("imageId", imageId);
        bundle.putInt("count", count);
        bundle.putSerializable("fileTypeEnum", resourceType);
        bundle.putSerializable("imageTypeEnum", sizeType);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.zoom_big_in, R.anim.lf_zoom_in);
    }

    /**
     * Replaces all rows. Input that CollectionUtils.isEmpty judges empty leaves the list empty,
     * and the list view is told to redraw in every case.
     */
    public void setOrders(List<ReleaseOrder> orders) {
        this.orders.clear();
        if (!CollectionUtils.isEmpty(orders)) {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns 0 when there are no orders; otherwise it returns the sortVal of the last order. For
     * example, orders whose sortVals are 30, 20 and 10 in list order give 10.
     */
    public Long getLastSortValue() {
        return CollectionUtils.isEmpty(this.orders) ? Long.valueOf(0L) : this.orders.getLast().getSortVal();
    }

    /**
     * Adds the new orders after the existing rows without checking for duplicates. Null adds
     * nothing but still triggers a redraw.
     */
    public void appendOrders(List<ReleaseOrder> orders) {
        if (orders != null) {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.orders.size();
    }

    @Override
    public Object getItem(int position) {
        // LinkedList.get throws IndexOutOfBoundsException for a position outside 0 to getCount() -
        // 1.
        return this.orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id refers to a different order after setOrders
        // changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The order is read before any view work, so an out-of-range position throws before
        // anything is inflated.
        ReleaseOrder order = this.orders.get(position);
        ReleaseOrderViewHolder2 holder;
        if (convertView == null) {
            // Inflating with a null root means the layout's root layout attributes are not
            // applied. The holder is stored in the row view's own tag, which is separate from the
            // image tags set in bindOrder.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_release_order, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReleaseOrderViewHolder2) convertView.getTag();
        }

        // Text sizes are set first, then the data, then the listeners, and all three run for new
        // and recycled rows alike.
        applyThemeIcons(holder);
        bindOrder(holder, order, position);
        bindClickListeners(holder, order, position);
        return convertView;
    }
}
