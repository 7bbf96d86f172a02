/*
 * Feeds a list view with release orders. getView inflates or reuses a row, keeps its child views
 * in a holder stored as the row's tag, then sets text sizes, binds the order's fields and attaches
 * click listeners, in that order. The adapter owns a single LinkedList of orders: setOrders
 * replaces it, addOrders appends, addOrderFirst prepends, and each one calls notifyDataSetChanged.
 * Thumbnail and head bitmaps come from the small image loader, either at once from its return
 * value or later through ThumbnailLoadListener and HeadImageLoadListener, which find their target
 * views by tag. Clicks come back through openPhoto and openDetail, which start screens from the
 * stored activity.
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
import com.bravavex.app.result.SizeType;
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.cache.LocalSettings;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.ui.release.help.ReleaseTaskCompleteHelp;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

/**
 * As a BaseAdapter, the list view drives it through getCount, getItem, getItemId and getView, and
 * all four read the same orders list.
 */
public class ReleaseOrderAdapter2 extends BaseAdapter {

    /**
     * getOrders returns this same instance rather than a copy, so changes made through it are seen
     * by getCount and getView.
     */
    private LinkedList<ReleaseOrder> orders = new LinkedList<ReleaseOrder>();
    /**
     * Supplies resources, the text-size setting and the context for head loads, and starts the
     * photo and detail screens.
     */
    private Activity activity;
    /**
     * Passed as the context for thumbnail loads only; head loads use the activity instead.
     */
    private BaseApplication app;
    /**
     * Shared by thumbnail and head loads; each bitmap arrives either as the return value of
     * loadBitmap or later through a listener.
     */
    private AsyncSmallImageLoader imageLoader;

    /**
     * Shared by all rows: each head load in bindOrder and each HeadImageLoadListener callback
     * overwrites it, so it holds whichever head result was assigned last, possibly null.
     */
    Bitmap headBitmap;
    /**
     * ThumbnailLoadListener searches this view by tag, so it has to be the list that shows this
     * adapter for late thumbnails to reach their rows.
     */
    XListView listView;

    /**
     * Only the activity, application, small-image loader and list view are kept in fields.
     */
    public ReleaseOrderAdapter2(Activity activity, BaseApplication app, ReleaseTaskCompleteHelp releaseTaskCompleteHelp, AsyncBigImageLoader asyncBigImageLoader, AsyncSmallImageLoader imageLoader, XListView listView) {
        this.activity = activity;
        this.app = app;
        this.imageLoader = imageLoader;
        this.listView = listView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The position comes from the list view and must be below getCount; LinkedList.get walks
        // the list, so lookups take longer further down.
        final ReleaseOrder order = orders.get(position);
        ReleaseTaskViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with a null root does not attach the row to the parent and leaves the
            // root's layout attributes from the XML unapplied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_release_order_underway_item, null);
            // The holder is built once per inflated row and kept as its tag, so recycled rows skip
            // the findViewById lookups.
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still shows the previous order, so every bind step below sets both
            // branches of each visibility and text.
            viewHolder = (ReleaseTaskViewHolder) convertView.getTag();
        }
        // Text sizes are reapplied on every bind, so a change to the text-size setting reaches
        // rows as they are rebound.
        applyIcons(viewHolder);
        bindOrder(viewHolder, order, position);
        // Listeners are rebuilt on each bind so they hold this row's current order rather than the
        // one the recycled row showed before.
        bindClickListeners(viewHolder, order, position);

        return convertView;
    }

    /**
     * Sets each text view's size from one of two dimension sets, chosen by
     * LocalSettings.getTxtShowType: 1 picks the first set and any other value the second. The
     * setting is read again for every row.
     */
    private void applyIcons(ReleaseTaskViewHolder viewHolder) {
        if(viewHolder != null) {
            if(LocalSettings.getTxtShowType(activity) == 1) {
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.typeText, R.dimen.type_text_04a7);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.receiveText, R.dimen.time_text_04a9);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.contentText, R.dimen.content_text_049d);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.stationTitleText, R.dimen.station_title_text_04a5);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.stationValueText, R.dimen.station_title_text_04a5);
                // Station title, station value and route value share one dimension; routeTitleText
                // and sexText are not resized here and keep their sizes from the layout.
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.routeValueText, R.dimen.station_title_text_04a5);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.distributorTitleText, R.dimen.distributor_title_text_04a3);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.nicknameText, R.dimen.nickname_text_049f);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.releaseText, R.dimen.time_text_04a9);

                // The phone label and number use the same dimension as the distributor title.
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.phoneTitleText, R.dimen.distributor_title_text_04a3);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.phoneNumText, R.dimen.distributor_title_text_04a3);

                // All nine views across the three coin containers use one dimension in each mode.
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinTitleText1, R.dimen.coin_title_text1_04a1);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinValueText1, R.dimen.coin_title_text1_04a1);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinText1, R.dimen.coin_title_text1_04a1);

                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinTitleText2, R.dimen.coin_title_text1_04a1);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinValueText2, R.dimen.coin_title_text1_04a1);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinText2, R.dimen.coin_title_text1_04a1);
                
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinTitleText3, R.dimen.coin_title_text1_04a1);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinValueText3, R.dimen.coin_title_text1_04a1);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinText3, R.dimen.coin_title_text1_04a1);

            } else {
                // Covers the same views as the first branch; the two branches have to list the
                // same views so that switching modes resizes every one of them.
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.typeText, R.dimen.type_text_04a6);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.receiveText, R.dimen.time_text_04a8);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.contentText, R.dimen.content_text_049c);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.stationTitleText, R.dimen.station_title_text_04a4);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.stationValueText, R.dimen.station_title_text_04a4);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.routeValueText, R.dimen.station_title_text_04a4);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.distributorTitleText, R.dimen.distributor_title_text_04a2);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.nicknameText, R.dimen.nickname_text_049e);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.releaseText, R.dimen.time_text_04a8);

                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.phoneTitleText, R.dimen.distributor_title_text_04a2);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.phoneNumText, R.dimen.distributor_title_text_04a2);

                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinTitleText1, R.dimen.coin_title_text1_04a0);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinValueText1, R.dimen.coin_title_text1_04a0);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinText1, R.dimen.coin_title_text1_04a0);
                
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinTitleText2, R.dimen.coin_title_text1_04a0);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinValueText2, R.dimen.coin_title_text1_04a0);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinText2, R.dimen.coin_title_text1_04a0);
                
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinTitleText3, R.dimen.coin_title_text1_04a0);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinValueText3, R.dimen.coin_title_text1_04a0);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.coinText3, R.dimen.coin_title_text1_04a0);
            }
        }
    }

    /**
     * Writes every order field into the holder. Because rows are recycled, each step sets
     * visibility both ways. The steps run in a fixed order, and the last one, hiding the phone
     * area, overrides any phone visibility chosen earlier.
     */
    private void bindOrder(ReleaseTaskViewHolder viewHolder, ReleaseOrder order, int position) {
        // 类型数据
        bindType(viewHolder, order);
        // 路线站点等
        bindStationRoute(viewHolder, order);
        // 配图
        if (!StringUtils.isBlank(order.getImageId())) {
            // A non-blank image id shows the thumbnail container; the image itself comes either
            // from the loader's return value or from ThumbnailLoadListener.
            viewHolder.thumbnailContainer.setVisibility(View.VISIBLE);
            // The tag is the image id followed by the position, the same key ThumbnailLoadListener
            // rebuilds to find this view; for example id "a1" at position 3 gives "a13".
            viewHolder.thumbnailImage.setTag(order.getImageId() + position);
            // A placeholder background is set before the load starts, so the row is not blank
            // while the thumbnail is pending.
            viewHolder.thumbnailImage.setBackgroundResource(R.drawable.first_image_032f);
            // The listener gets this holder, but it finds its target through the list view's tag
            // search instead.
            Bitmap bitmap = imageLoader.loadBitmap(app, position, viewHolder.thumbnailImage, order.getImageId(), ResourceType.IMAGE_TASK, SizeType.SMALL,
                    new ThumbnailLoadListener(this, viewHolder), true);
            // A non-null return means the bitmap was available straight away and is shown at once.
            if (bitmap != null) {
                viewHolder.thumbnailImage.setImageBitmap(bitmap);
                // Clearing the tag to an empty string stops a later callback with the same key
                // from finding this view.
                viewHolder.thumbnailImage.setTag("");
            }
        } else {
            // Rows without an image hide the whole container; the thumbnail's tag and bitmap from
            // an earlier bind are left as they were.
            viewHolder.thumbnailContainer.setVisibility(View.GONE);
        }
        // 头像
        viewHolder.headImage.setImageDrawable(null);
        // The tag is set even when the url is blank, so a late callback for an earlier url fails
        // the tag check in HeadImageLoadListener.
        viewHolder.headImage.setTag(order.getHeadImg());
        // Only non-blank urls are loaded; a blank url leaves the head image empty after the clear
        // above.
        if (!StringUtils.isBlank(order.getHeadImg())) {
            // Position 0 is passed for every head image. The head callback sets the bitmap on the
            // view it is given while that view still carries the url.
            headBitmap = imageLoader.loadBitmap(activity, 0, viewHolder.headImage, order.getHeadImg(), ResourceType.IMAGE_HEAD, SizeType.SMALL,
                    new HeadImageLoadListener(this), true);
            // headBitmap was just overwritten with this row's result, possibly null, so the shared
            // field reflects only the most recent head load.
            if (headBitmap != null) {
                viewHolder.headImage.setImageBitmap(headBitmap);
            }
        }
        // 发布人/接单人信息隐藏处理
        if (StringUtils.isBlank(order.getNickName())) {
            // Without a nickname, the nickname block and phone area are hidden, and exactly one of
            // coin containers 2 and 3 is shown in their place.
            viewHolder.nicknameContainer.setVisibility(View.GONE);
            viewHolder.phoneClickLayout.setVisibility(View.GONE);

            // 占位
            if(StringUtils.isBlank(order.getStationName()) && StringUtils.isBlank(order.getRouteName())){
                // Container 3 is used when both station and route are blank and container 2
                // otherwise; in this branch the two are never visible together.
                viewHolder.coinContainer3.setVisibility(View.VISIBLE);
                viewHolder.coinContainer2.setVisibility(View.GONE);
            } else {
                viewHolder.coinContainer3.setVisibility(View.GONE);
                viewHolder.coinContainer2.setVisibility(View.VISIBLE);
            }
        } else {
            // The phone area follows whether a phone exists, though the last step of bindOrder
            // hides it regardless.
            if(StringUtils.isBlank(order.getPhone())) {
                viewHolder.phoneClickLayout.setVisibility(View.GONE);
            } else {
                viewHolder.phoneClickLayout.setVisibility(View.VISIBLE);
            }
            viewHolder.nicknameContainer.setVisibility(View.VISIBLE);

            // With a nickname present, containers 2 and 3 are both hidden; this method never
            // changes container 1's visibility.
            viewHolder.coinContainer2.setVisibility(View.GONE);
            viewHolder.coinContainer3.setVisibility(View.GONE);
        }

        // 操作时间
        if (order.getOrderType() == 1) {
            // Order type 1 gets the first pair of labels, puts the publish time in receiveText and
            // puts the receive time in releaseText. Any other type swaps the labels and the two
            // views.
            viewHolder.distributorTitleText.setText("\u53d1\u5e03\u4eba\uff1a");
            viewHolder.phoneTitleText.setText("\u53d1\u5e03\u4eba\u7535\u8bdd\uff1a");
            viewHolder.receiveText.setVisibility(View.VISIBLE);
            viewHolder.receiveText.setText(DateUtils.formatRelativeTime(order.getTime()) + "\u53d1\u5e03");
            if(order.getReceiveTime() == 0) {	// 隐藏状态下
                // A receive time of 0 hides its view instead of formatting a zero timestamp.
                viewHolder.releaseText.setVisibility(View.GONE);
            } else {
                viewHolder.releaseText.setVisibility(View.VISIBLE);
                viewHolder.releaseText.setText(DateUtils.formatRelativeTime(order.getReceiveTime()) + "\u63a5\u5355");
            }
        } else {
            viewHolder.distributorTitleText.setText("\u63a5\u5355\u4eba\uff1a");
            viewHolder.phoneTitleText.setText("\u63a5\u5355\u4eba\u7535\u8bdd\uff1a");
            // Same rule for other order types: a zero receive time hides receiveText, while the
            // publish time in releaseText is always shown.
            if(order.getReceiveTime() == 0) {
                viewHolder.receiveText.setVisibility(View.GONE);
            } else {
                viewHolder.receiveText.setVisibility(View.VISIBLE);
                viewHolder.receiveText.setText(DateUtils.formatRelativeTime(order.getReceiveTime()) + "\u63a5\u5355");
            }
            viewHolder.releaseText.setVisibility(View.VISIBLE);
            viewHolder.releaseText.setText(DateUtils.formatRelativeTime(order.getTime()) + "\u53d1\u5e03");
        }

        // 性别
        int sex = order.getSex();
        // Sex 2 gets the second drawable; 1 and every other value, including 0, get the first.
        if (sex == 1) {
            viewHolder.sexText.setBackgroundResource(R.drawable.sex1_05c2);
        } else if (sex == 2) {
            viewHolder.sexText.setBackgroundResource(R.drawable.sex1_05c3);
        } else {
            viewHolder.sexText.setBackgroundResource(R.drawable.sex1_05c2);
        }

        // 内容显示
        viewHolder.contentText.setText(order.getContent());
        // Phone and nickname are set even when their views are hidden, so the previous order's
        // text never lingers there.
        viewHolder.phoneNumText.setText(order.getPhone());
        viewHolder.nicknameText.setText(order.getNickName());
        // The coin amount is copied into all three coin title views; concatenating with an empty
        // string turns the number into text, so 15 becomes "15".
        viewHolder.coinTitleText1.setText(order.getCoin() + "");
        viewHolder.coinTitleText2.setText(order.getCoin() + "");
        viewHolder.coinTitleText3.setText(order.getCoin() + "");

        // 状态显示
        bindStatus(order, viewHolder);

        // 电话区域始终隐藏
        viewHolder.phoneClickLayout.setVisibility(View.GONE);
    }

    /**
     * Maps order status 1 to 10 onto a status string and a background. Each pair is applied
     * identically to all three coin containers, so whichever container is visible shows it. A
     * status outside 1 to 10 sets nothing and leaves the views as the last bind set them.
     */
    private void bindStatus(ReleaseOrder order, ReleaseTaskViewHolder viewHolder) {
        int status = order.getOrderStatus();
        // Statuses 1 and 2 share a background and differ only in text.
        if (status == 1) {
            viewHolder.coinText1.setText(activity.getResources().getString(R.string.order_statue_0251));
            viewHolder.coinContainer1.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.coinText2.setText(activity.getResources().getString(R.string.order_statue_0251));
            viewHolder.coinContainer2.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.coinText3.setText(activity.getResources().getString(R.string.order_statue_0251));
            viewHolder.coinContainer3.setBackgroundResource(R.drawable.order_statue_layout_04e5);
        } else if (status == 2) {
            viewHolder.coinText1.setText(activity.getResources().getString(R.string.order_statue_0254));
            viewHolder.coinContainer1.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.coinText2.setText(activity.getResources().getString(R.string.order_statue_0254));
            viewHolder.coinContainer2.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.coinText3.setText(activity.getResources().getString(R.string.order_statue_0254));
            viewHolder.coinContainer3.setBackgroundResource(R.drawable.order_statue_layout_04e5);
        } else if (status == 3) {
            // Status 3 is the only one that uses this background.
            viewHolder.coinText1.setText(activity.getResources().getString(R.string.order_statue1_0255));
            viewHolder.coinContainer1.setBackgroundResource(R.drawable.order_statue_layout1_04ec);
            viewHolder.coinText2.setText(activity.getResources().getString(R.string.order_statue1_0255));
            viewHolder.coinContainer2.setBackgroundResource(R.drawable.order_statue_layout1_04ec);
            viewHolder.coinText3.setText(activity.getResources().getString(R.string.order_statue1_0255));
            viewHolder.coinContainer3.setBackgroundResource(R.drawable.order_statue_layout1_04ec);
        } else if (status == 4) {
            viewHolder.coinText1.setText(activity.getResources().getString(R.string.order_statue_0258));
            viewHolder.coinContainer1.setBackgroundResource(R.drawable.order_statue_layout_04e4);
            viewHolder.coinText2.setText(activity.getResources().getString(R.string.order_statue_0258));
            viewHolder.coinContainer2.setBackgroundResource(R.drawable.order_statue_layout_04e4);
            viewHolder.coinText3.setText(activity.getResources().getString(R.string.order_statue_0258));
            viewHolder.coinContainer3.setBackgroundResource(R.drawable.order_statue_layout_04e4);
        } else if (status == 5) {
            // Statuses 5 and 9 share this background.
            viewHolder.coinText1.setText(activity.getResources().getString(R.string.order_statue_025a));
            viewHolder.coinContainer1.setBackgroundResource(R.drawable.order_statue_layout_04eb);
            viewHolder.coinText2.setText(activity.getResources().getString(R.string.order_statue_025a));
            viewHolder.coinContainer2.setBackgroundResource(R.drawable.order_statue_layout_04eb);
            viewHolder.coinText3.setText(activity.getResources().getString(R.string.order_statue_025a));
            viewHolder.coinContainer3.setBackgroundResource(R.drawable.order_statue_layout_04eb);
        } else if (status == 6) {
            // For status 6 the text depends on whether the order type is 1, while the background
            // is the same for both.
            if(order.getOrderType() == 1) {
                viewHolder.coinText1.setText(activity.getResources().getString(R.string.order_statue_025e));
                viewHolder.coinText2.setText(activity.getResources().getString(R.string.order_statue_025e));
                viewHolder.coinText3.setText(activity.getResources().getString(R.string.order_statue_025e));
            } else {
                viewHolder.coinText1.setText(activity.getResources().getString(R.string.order_statue_025d));
                viewHolder.coinText2.setText(activity.getResources().getString(R.string.order_statue_025d));
                viewHolder.coinText3.setText(activity.getResources().getString(R.string.order_statue_025d));
            }
            viewHolder.coinContainer1.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.coinContainer2.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.coinContainer3.setBackgroundResource(R.drawable.order_statue_layout_04e5);
        } else if (status == 7) {
            viewHolder.coinText1.setText(activity.getResources().getString(R.string.order_statue_025f));
            viewHolder.coinContainer1.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.coinText2.setText(activity.getResources().getString(R.string.order_statue_025f));
            viewHolder.coinContainer2.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.coinText3.setText(activity.getResources().getString(R.string.order_statue_025f));
            viewHolder.coinContainer3.setBackgroundResource(R.drawable.order_statue_layout_04e5);
        } else if (status == 8) {
            viewHolder.coinText1.setText(activity.getResources().getString(R.string.status_text_0260));
            viewHolder.coinContainer1.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.coinText2.setText(activity.getResources().getString(R.string.status_text_0260));
            viewHolder.coinContainer2.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.coinText3.setText(activity.getResources().getString(R.string.status_text_0260));
            viewHolder.coinContainer3.setBackgroundResource(R.drawable.order_statue_layout_04e5);
        } else if (status == 9) {
            viewHolder.coinText1.setText(activity.getResources().getString(R.string.order_statue_0261));
            viewHolder.coinContainer1.setBackgroundResource(R.drawable.order_statue_layout_04eb);
            viewHolder.coinText2.setText(activity.getResources().getString(R.string.order_statue_0261));
            viewHolder.coinContainer2.setBackgroundResource(R.drawable.order_statue_layout_04eb);
            viewHolder.coinText3.setText(activity.getResources().getString(R.string.order_statue_0261));
            viewHolder.coinContainer3.setBackgroundResource(R.drawable.order_statue_layout_04eb);
        } else if (status == 10) {
            // Status 10 also picks its text by order type and keeps one shared background.
            if (order.getOrderType() == 1) {
                viewHolder.coinText1.setText(activity.getResources().getString(R.string.order_statue_0253));
                viewHolder.coinText2.setText(activity.getResources().getString(R.string.order_statue_0253));
                viewHolder.coinText3.setText(activity.getResources().getString(R.string.order_statue_0253));
            } else {
                viewHolder.coinText1.setText(activity.getResources().getString(R.string.order_statue_0252));
                viewHolder.coinText2.setText(activity.getResources().getString(R.string.order_statue_0252));
                viewHolder.coinText3.setText(activity.getResources().getString(R.string.order_statue_0252));
            }
            viewHolder.coinContainer1.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.coinContainer2.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.coinContainer3.setBackgroundResource(R.drawable.order_statue_layout_04e5);
        }
    }

    /**
     * Compares the numeric type with the codes of eight ServiceType values in turn and sets the
     * matching background and description. A type that matches none leaves both as the recycled
     * row had them. A non-blank typeV then replaces the text but keeps the background.
     */
    private void bindType(ReleaseTaskViewHolder viewHolder, ReleaseOrder order) {
        int type = order.getType();
        if (type == ServiceType.BUS_LOC.getCode()) {
            viewHolder.typeText.setBackgroundResource(R.drawable.order_tag_0042);
            viewHolder.typeText.setText(ServiceType.BUS_LOC.getDescription());
        }
        else if (type == ServiceType.BUY_SEAT.getCode()) {
            viewHolder.typeText.setBackgroundResource(R.drawable.order_statue_layout_04eb);
            viewHolder.typeText.setText(ServiceType.BUY_SEAT.getDescription());
        }
        else if (type == ServiceType.ASK_WAY.getCode()) {
            viewHolder.typeText.setBackgroundResource(R.drawable.order_tag_04e2);
            viewHolder.typeText.setText(ServiceType.ASK_WAY.getDescription());
        }
        else if (type == ServiceType.EXPRESS.getCode()) {
            viewHolder.typeText.setBackgroundResource(R.drawable.order_tag_04e3);
            viewHolder.typeText.setText(ServiceType.EXPRESS.getDescription());
        }
        else if (type == ServiceType.MORE_2.getCode()) {
            viewHolder.typeText.setBackgroundResource(R.drawable.order_statue_layout_04e4);
            viewHolder.typeText.setText(ServiceType.MORE_2.getDescription());
        }
        else if (type == ServiceType.MORE_3.getCode()) {
            viewHolder.typeText.setBackgroundResource(R.drawable.order_tag_04ea);
            viewHolder.typeText.setText(ServiceType.MORE_3.getDescription());
        }
        else if (type == ServiceType.RELEASE_OTHER.getCode()) {
            viewHolder.typeText.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.typeText.setText(ServiceType.RELEASE_OTHER.getDescription());
        }
        else if (type == ServiceType.SELL_SEAT.getCode()) {
            // RELEASE_OTHER and SELL_SEAT share a background and differ only in description.
            viewHolder.typeText.setBackgroundResource(R.drawable.order_statue_layout_04e5);
            viewHolder.typeText.setText(ServiceType.SELL_SEAT.getDescription());
        }
        // typeV wins whenever it is non-blank; for example, an EXPRESS order with typeV set shows
        // typeV on the EXPRESS background.
        if(!StringUtils.isBlank(order.getTypeV())) {
            viewHolder.typeText.setText(order.getTypeV());
        }

        // 保证金显示
        if(order.getBail() == 0) {
            // The bail badge is hidden only when the bail is exactly 0; any other value shows it.
            viewHolder.bailText.setVisibility(View.GONE);
        } else {
            viewHolder.bailText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the station and route texts independently, each with its title, then hides both
     * containers together only when both are blank. For example, a station with a blank route
     * shows the station texts and keeps both containers visible, with the route texts hidden.
     */
    private void bindStationRoute(ReleaseTaskViewHolder viewHolder, ReleaseOrder order) {
        if (StringUtils.isBlank(order.getStationName())) {
            viewHolder.stationValueText.setVisibility(View.GONE);
            viewHolder.stationTitleText.setVisibility(View.GONE);
            viewHolder.stationSplitText.setVisibility(View.GONE);
        } else {
            viewHolder.stationValueText.setVisibility(View.VISIBLE);
            viewHolder.stationTitleText.setVisibility(View.VISIBLE);
            viewHolder.stationSplitText.setVisibility(View.VISIBLE);
            viewHolder.stationValueText.setText(order.getStationName());
        }
        if (StringUtils.isBlank(order.getRouteName())) {
            viewHolder.routeTitleText.setVisibility(View.GONE);
            viewHolder.routeValueText.setVisibility(View.GONE);
        } else {
            viewHolder.routeTitleText.setVisibility(View.VISIBLE);
            viewHolder.routeValueText.setVisibility(View.VISIBLE);
            viewHolder.routeValueText.setText(order.getRouteName());
        }
        // The containers are toggled as a pair, so the route container stays visible but empty
        // when only a station exists.
        if (StringUtils.isBlank(order.getStationName()) 
                && StringUtils.isBlank(order.getRouteName())) {
            viewHolder.stationContainer.setVisibility(View.GONE);
            viewHolder.routeContainer.setVisibility(View.GONE);
        } else {
            viewHolder.stationContainer.setVisibility(View.VISIBLE);
            viewHolder.routeContainer.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * New listener objects are made on every bind, each holding the adapter and this order.
     */
    private void bindClickListeners(ReleaseTaskViewHolder viewHolder, final ReleaseOrder order, int position) {
        // 配图点击监听-查看大图
        viewHolder.thumbnailImage.setOnClickListener(new PhotoClickListener(this,order));
        // 整条信息点击监听-打开信息详情页
        viewHolder.itemRootLayout.setOnClickListener(new OrderClickListener(this,order));
    }

    /**
     * Looks up every child view once per inflated row. The casts assume the layout's view types
     * and throw ClassCastException if they differ.
     */
    private ReleaseTaskViewHolder createViewHolder(View convertView) {
        ReleaseTaskViewHolder viewHolder = new ReleaseTaskViewHolder(this);
        viewHolder.itemRootLayout = (RelativeLayout) convertView.findViewById(R.id.item_root_layout);
        viewHolder.typeText = (TextView) convertView.findViewById(R.id.release_task_type);							// 订单类型
        viewHolder.bailText = (TextView) convertView.findViewById(R.id.chat_list_item_type_bail);
        viewHolder.contentText = (TextView) convertView.findViewById(R.id.release_task_content);						// 订单内容
        viewHolder.stationContainer = (RelativeLayout) convertView.findViewById(R.id.chat_list_item_station_container);
        viewHolder.routeContainer = (RelativeLayout) convertView.findViewById(R.id.chat_list_item_route_container);
        viewHolder.stationValueText = (TextView) convertView.findViewById(R.id.chat_list_item_station_value);				// 订单站点
        viewHolder.stationTitleText = (TextView) convertView.findViewById(R.id.chat_list_item_station_title);
        viewHolder.stationSplitText = (TextView) convertView.findViewById(R.id.chat_list_item_station_split);
        viewHolder.routeValueText = (TextView) convertView.findViewById(R.id.chat_list_item_route_value);				// 订单路线
        viewHolder.routeTitleText = (TextView) convertView.findViewById(R.id.chat_list_item_route_title);
        
        viewHolder.distributorTitleText = (TextView) convertView.findViewById(R.id.chat_list_item_distributor_title);			// {发布人/或接单人}显示
        viewHolder.nicknameContainer = (RelativeLayout) convertView.findViewById(R.id.chat_list_item_distributor_nickname_container);
        viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.chat_list_item_distributor_nickname_value);	// 订单发布人/接单人昵称
        viewHolder.sexText = (TextView) convertView.findViewById(R.id.chat_list_item_distributor_sex_value);
        viewHolder.receiveText = (TextView) convertView.findViewById(R.id.chat_list_item_receive_txt);				// 订单发布/接单时间
        viewHolder.releaseText = (TextView) convertView.findViewById(R.id.chat_list_item_release_txt);				// 订单发布/接单时间
        viewHolder.coinContainer1 = (LinearLayout) convertView.findViewById(R.id.chat_list_item_coin_container1);
        viewHolder.coinText1 = (TextView) convertView.findViewById(R.id.chat_list_item_coin_txt1);
        viewHolder.coinValueText1 = (TextView) convertView.findViewById(R.id.chat_list_item_coin_value1);
        viewHolder.coinTitleText1 = (TextView) convertView.findViewById(R.id.chat_list_item_coin_title1);
        viewHolder.coinContainer2 = (LinearLayout) convertView.findViewById(R.id.chat_list_item_coin_container2);
        viewHolder.coinText2 = (TextView) convertView.findViewById(R.id.chat_list_item_coin_txt2);
        viewHolder.coinValueText2 = (TextView) convertView.findViewById(R.id.chat_list_item_coin_value2);
        viewHolder.coinTitleText2 = (TextView) convertView.findViewById(R.id.chat_list_item_coin_title2);
        viewHolder.coinContainer3 = (LinearLayout) convertView.findViewById(R.id.chat_list_item_coin_container3);
        viewHolder.coinText3 = (TextView) convertView.findViewById(R.id.chat_list_item_coin_txt3);
        viewHolder.coinValueText3 = (TextView) convertView.findViewById(R.id.chat_list_item_coin_value3);
        viewHolder.coinTitleText3 = (TextView) convertView.findViewById(R.id.chat_list_item_coin_title3);
        viewHolder.phoneTitleText = (TextView) convertView.findViewById(R.id.phoneTxt);
        viewHolder.phoneNumText = (TextView) convertView.findViewById(R.id.phone_num);
        viewHolder.phoneClickLayout = (RelativeLayout) convertView.findViewById(R.id.phone_click);
        viewHolder.thumbnailContainer = (LinearLayout) convertView.findViewById(R.id.chat_list_item_thumbnail_container);
        viewHolder.thumbnailImage = (ImageView) convertView.findViewById(R.id.chat_list_item_thumbnail);
        // The head image is the CircularImage widget, and it is passed to loadBitmap where an
        // ImageView is expected.
        viewHolder.headImage = (CircularImage) convertView.findViewById(R.id.chat_list_item_head);
        return viewHolder;
    }

    
    /**
     * Returns the live backing list, not a copy.
     */
    public List<ReleaseOrder> getOrders() {
        return orders;
    }

    @Override
    public int getCount() {
        // The count always matches the backing list, so the list view sees new orders only after
        // one of the notifying methods runs.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions throw IndexOutOfBoundsException from LinkedList.get.
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable: after addOrderFirst, the order
        // that had id 0 gets id 1.
        return position;
    }
    
    /**
     * A null order is ignored, but notifyDataSetChanged still runs. Prepending shifts every
     * position by one, so thumbnail tags built from the position change on the next bind.
     */
    public void addOrderFirst(ReleaseOrder order) {
        if (order != null) {
            orders.addFirst(order);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Packs the image id, count and the two enums under fixed keys, and the receiving screen has
     * to read them with the same names; the enums travel as Serializable values.
     */
    public void openPhoto(String imageId, int count, ResourceType fileType,
            SizeType imageType) {
        Intent intent = new Intent(activity, ViewPhotoActivity1.class);
        Bundle bundle = new Bundle();
        bundle.putString("imageId", imageId);
        bundle.putInt("count", count);
        bundle.putSerializable("fileTypeEnum", fileType);
        bundle.putSerializable("imageTypeEnum", imageType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // The transition is overridden right after startActivity, the point at which Android
        // applies a pending transition.
        activity.overridePendingTransition(R.anim.override_pending_transition_0024, R.anim.override_pending_transition_0014);
    }

    /**
     * Clears first, then copies the given list's elements, so null or empty input leaves the
     * adapter empty. The caller's list is not kept, so later changes to it do not reach the
     * adapter.
     */
    public void setOrders(List<ReleaseOrder> orders) {
        this.orders.clear();
        if (!CollectionUtils.isEmpty(orders)) {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Returns the sort value of the last order, or 0 when there are no orders; addOrders appends
     * after that last order.
     */
    public Long getLastSortVal() {
        if (CollectionUtils.isEmpty(orders)) {
            return 0L;
        }
        return orders.getLast().getSortVal();
    }
    
    /**
     * Passes the whole order as the "order" extra, which Intent.putExtra accepts only as a
     * Serializable or Parcelable value. The method is protected so that OrderClickListener in this
     * package can call it.
     */
    protected void openDetail(ReleaseOrder order) {
        Intent intent = new Intent(activity, ReleaseOrderDetailActivity.class);
        intent.putExtra("order", order);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.override_pending_transition_000f, R.anim.override_pending_transition_0014);
    }

    /**
     * Appends after the existing orders, unlike addOrderFirst; a null list is skipped but the view
     * is still notified. Existing positions stay the same, so the thumbnail tags of rows already
     * shown remain valid.
     */
    public void addOrders(List<ReleaseOrder> orders) {
        if(orders != null) {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }
}
