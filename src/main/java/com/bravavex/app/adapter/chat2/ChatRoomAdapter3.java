/*
 * Renders the chat room's message list, read from helper.list, as rows of one recycled layout
 * whose sections are shown or hidden by message type. getView fetches or creates a ViewHolder,
 * applies the user's text size setting, then hands the row to one bind method chosen by msgType.
 * Each bind method sets the visibility of every section itself and fills its text through builders
 * that append text segments while recording their start offsets, then style those ranges with
 * color, clickable or image spans. Red-pack taps go through grabRedPack or openRedPack, which
 * check login, a one-second debounce and app.unreadChatCount before showing a progress dialog and
 * starting an async task on TaskExecutors.EXECUTOR. showRedPackDialog builds one dialog on first
 * use and rebinds its views on later calls.
 */
package com.bravavex.app.adapter.chat2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.chat.RedPackageDetailActivity;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.ui.routeset.discuss.ChatRoomHelp;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.view.span.CenterImageSpan;
import com.bravavex.app.widget.PullToRefreshListView;
import com.bravavex.app.widget.html.TextViewImageGetter;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomAdapter3 extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Tag passed to LogUtil when a repeated red-pack tap inside the debounce window is ignored.
     */
    String logTag = "ChatRoomAdapter";
    BaseActivity activity;
    BaseApplication app;
    /**
     * Created on the first showRedPackDialog call and kept for the adapter's lifetime; the dialog
     * view fields below are looked up from it at that moment, so they stay null until the dialog
     * has been shown once.
     */
    Dialog redPackDialog;
    /**
     * Time in milliseconds of the last grabRedPack call that passed every check; a new call within
     * 1000 ms of it is dropped.
     */
    private long lastClickTime;
    /**
     * Same kind of debounce stamp as lastClickTime, but kept separately for openRedPack.
     */
    private long lastOpenTime;
    private ImageView headImageView;
    private TextView nameView;
    private TextView contentView;
    private TextView statusView;
    private TextView grabButton;
    private TextView openButton;
    private RelativeLayout finishedLayout;
    RelativeLayout expiredLayout;
    /**
     * Fifteen level titles, indexed by level minus one in setLevelText after the level has been
     * clamped to 1..15.
     */
    private String[] levelNames = new String[]{"车  丝", "车  夫", "车  手", "车  迷", "车  霸", "车  妖", "车  侠", "车  王",
            "车  魔", "车  圣", "车  帝", "车  神", "车至尊", "车不败", "终结者"};
    /**
     * Backgrounds parallel to levelNames; both arrays need the same length of 15 because
     * setLevelText indexes them with one value. Levels 8 through 15 all share bg_level_8.
     */
    private int[] levelBackgrounds = new int[]{R.drawable.bg_level_1, R.drawable.bg_level_2, R.drawable.bg_level_3,
            R.drawable.bg_level_4, R.drawable.bg_level_5, R.drawable.bg_level_6, R.drawable.bg_level_7, R.drawable.bg_level_8,
            R.drawable.bg_level_8, R.drawable.bg_level_8, R.drawable.bg_level_8, R.drawable.bg_level_8, R.drawable.bg_level_8,
            R.drawable.bg_level_8, R.drawable.bg_level_8};

    /**
     * Owner of the message list the adapter displays (helper.list), indexed by list position in
     * getCount, getItem and getView, and of the login and @ actions this adapter delegates to.
     */
    ChatRoomHelp helper;

    /**
     * Shared loader that returns a bitmap at once when it has one, and otherwise returns null and
     * reports later through the callback object passed in.
     */
    private final AsyncSmallImageLoader imageLoader;

    /**
     * Built lazily by getLoader on its first call.
     */
    private ChatRoomServer photoLoader;
    protected UserServer faceLoader;
    /**
     * Only the most recently created dialog is held; showProgress(true, ...) replaces the
     * reference without dismissing the previous one, so callers close it first with
     * showProgress(false, ...).
     */
    private LoadingDialog progressDialog;
    /**
     * Matches emoticon tokens in message text; every match that has an entry in app.bitmapCache is
     * drawn as a 16dp image in place of the token.
     */
    private Pattern emojiPattern;
    PullToRefreshListView listView;

    /**
     * Keeps the collaborators, creates the inflater from the activity and a UserServer, and
     * fetches the emoticon pattern once so getView does not look it up per row.
     */
    public ChatRoomAdapter3(BaseApplication app, BaseActivity activity, ChatRoomHelp helper,
                            AsyncSmallImageLoader imageLoader, PullToRefreshListView listView) {
        this.app = app;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.faceLoader = new UserServer(activity);
        this.imageLoader = imageLoader;
        this.helper = helper;
        this.listView = listView;

        emojiPattern = SmileyParser.getInstance().getPattern();
    }

    /**
     * Picks the color for a report's value text in setRedAllocateText. REPORT_CROW accepts values
     * 1 to 4 and REPORT_RODE 1 to 3; any other type or value, a null message, a null type or value
     * 0 returns 0, which as an ARGB color is fully transparent. Example: a REPORT_RODE message
     * with value 3 gets status_orange, one with value 4 gets 0.
     */
    private int getTypeColor(ChatMessage msg, int type) {
        int color = 0;
        if (msg != null && msg.getMsgType() != null && type != 0) {
            if (msg.getMsgType().intValue() == MessageType.REPORT_CROW.getValue()) {
                if (type == 1) {
                    color = ContextCompat.getColor(activity, R.color.status_black);
                } else if (type == 2) {
                    color = ContextCompat.getColor(activity, R.color.status_green);
                } else if (type == 3) {
                    color = ContextCompat.getColor(activity, R.color.status_orange);
                } else if (type == 4) {
                    color = ContextCompat.getColor(activity, R.color.status_red);
                }
            } else if (msg.getMsgType().intValue() == MessageType.REPORT_RODE.getValue()) {
                if (type == 1) {
                    color = ContextCompat.getColor(activity, R.color.status_black);
                } else if (type == 2) {
                    color = ContextCompat.getColor(activity, R.color.status_green);
                } else if (type == 3) {
                    color = ContextCompat.getColor(activity, R.color.status_orange);
                }
            }
        }
        return color;
    }

    @Override
    public int getCount() {
        // Reads helper.list live, so any change to that list must be followed by
        // notifyDataSetChanged before the ListView lays out again.
        return helper.list.size();
    }

    @Override
    public Object getItem(int position) {
        return helper.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever messages are inserted ahead of a
        // row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types are declared, but getItemViewType reports 1 for every position, so all rows
        // share one pool of recycled views and each bind method must reset all section
        // visibilities itself.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Indexing helper.list directly relies on position being within bounds, which holds while
        // getCount and the list agree.
        final ChatMessage message = helper.list.get(position);
        ViewHolder holder;
        // A fresh row inflates chat_room_item and caches every child view in a ViewHolder stored
        // as the view's tag; recycled rows take the holder back from getTag, so findViewById runs
        // once per row view rather than once per bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chat_room_item, null);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.chat_room_name);
            holder.root = convertView.findViewById(R.id.root_layout);
            holder.bubbleLayout = (RelativeLayout) convertView
                    .findViewById(R.id.layout);
            holder.leftLayout = (RelativeLayout) convertView
                    .findViewById(R.id.received_right_layout);
            holder.contentText = (TextView) convertView
                    .findViewById(R.id.received_chatcontent);
            holder.statusText = (TextView) convertView
                    .findViewById(R.id.received_chat_status);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.received_date);
            holder.leftContainer = (LinearLayout) convertView
                    .findViewById(R.id.received_image_container);
            holder.leftAvatar = (ImageView) convertView
                    .findViewById(R.id.received_upimg);
            holder.redPackLayout = (RelativeLayout) convertView
                    .findViewById(R.id.redpack_layout);
            holder.imageLayout = (RelativeLayout) convertView
                    .findViewById(R.id.image_layout);
            holder.redPackTitle = (TextView) convertView
                    .findViewById(R.id.redpack_title);
            holder.redPackTip = (TextView) convertView
                    .findViewById(R.id.noread_red);
            holder.redPackStatus = (TextView) convertView
                    .findViewById(R.id.redpack_view);
            holder.redPackAmount = (TextView) convertView
                    .findViewById(R.id.redpack_type);
            holder.redPackDesc = (TextView) convertView
                    .findViewById(R.id.redpack_desc);
            holder.rightLayout = (RelativeLayout) convertView
                    .findViewById(R.id.send_right_layout);
            holder.rightTimeText = (TextView) convertView
                    .findViewById(R.id.send_date);
            holder.rightStatusText = (TextView) convertView
                    .findViewById(R.id.send_chat_status);
            holder.rightNameText = (TextView) convertView
                    .findViewById(R.id.send_uname);
            holder.rightRedPackLayout = (RelativeLayout) convertView
                    .findViewById(R.id.send_redpack_layout);
            holder.rightRedPackTitle = (TextView) convertView
                    .findViewById(R.id.send_redpack_title);
            holder.rightBubbleLayout = (RelativeLayout) convertView
                    .findViewById(R.id.send_layout);
            holder.rightContentText = (TextView) convertView
                    .findViewById(R.id.send_chatcontent);
            holder.rightContainer = (LinearLayout) convertView
                    .findViewById(R.id.send_image_container);
            holder.rightAvatar = (ImageView) convertView
                    .findViewById(R.id.send_upimg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Applied on every bind, not only at inflation, so a recycled row picks up a text size
        // setting changed since it was created.
        applyIconTheme(holder);
        // getMsgType() is unboxed with intValue() in every test, so each message in helper.list
        // needs a non-null type. The chain is tested in order and the first match wins; TXT, IMAGE
        // and AT share the left-bubble layout.
        if (message.getMsgType().intValue() == MessageType.TXT.getValue() || message.getMsgType().intValue() == MessageType.IMAGE.getValue() || message.getMsgType().intValue() == MessageType.AT.getValue()) {// 文字消息类型
            bindTextMessage(holder, message, position);
        } else if (message.getMsgType().intValue() == MessageType.RED_ALLOCATE.getValue()) {// 红包
            // Red-pack announcements get the card layout with the claim or view action.
            bindRedAllocate(holder, message, position);
        } else if (message.getMsgType().intValue() == MessageType.RED_RECEIVE.getValue()) {
            bindRedReceive(holder, message, position);
        } else if (message.getMsgType().intValue() == MessageType.REPORT_CROW.getValue() || message.getMsgType().intValue() == MessageType.REPORT_RODE.getValue() || message.getMsgType().intValue() == MessageType.REPORT_ARRIVE.getValue() || message.getMsgType().intValue() == MessageType.REPORT_WRONG.getValue() || message.getMsgType().intValue() == MessageType.REPORT_RIDING.getValue() || message.getMsgType().intValue() == MessageType.REPORT_POLICE.getValue()) {// 实况报
            // The older report types draw one styled system line from setRedAllocateText, with
            // value text, police icon and reward icons built from the remark JSON.
            bindMute(holder, message, position);
        } else if (message.getMsgType().intValue() == MessageType.REPORT_SEAT_NEW.getValue() || message.getMsgType().intValue() == MessageType.REPORT_CONDITION_NEW.getValue() || message.getMsgType().intValue() == MessageType.REPORT_ARRIVE_TIME_NEW.getValue() || message.getMsgType().intValue() == MessageType.REPORT_ROUTE_ERROR_NEW.getValue() || message.getMsgType().intValue() == MessageType.REPORT_SERVICE_NEW.getValue() || message.getMsgType().intValue() == MessageType.REPORT_POLICE_NEW.getValue() || message.getMsgType().intValue() == MessageType.ROUTE_EDIT.getValue()) {// 实况报
            // The newer report types and ROUTE_EDIT are matched here and render as a single HTML
            // line through setHtmlMessage.
            bindCoinTip(holder, message, position);
        } else if (message.getMsgType().intValue() == MessageType.REPORT_IMAGE.getValue() || message.getMsgType().intValue() == MessageType.RANDOM_PICTURES.getValue()) {// 实况报图片
            // Report images and random pictures show the right-hand bubble with a thumbnail taken
            // from the remark JSON.
            bindPictureMessage(holder, message, position);
        } else if (message.getMsgType().intValue() == MessageType.REPORT_COIN.getValue() || message.getMsgType().intValue() == MessageType.REPORT_INTEGRAL.getValue() || message.getMsgType().intValue() == MessageType.USER_UP_BUS.getValue()) {// 车币,经验值
            bindSenderMessage(holder, message, position);
        } else if (message.getMsgType().intValue() == MessageType.SILENCED.getValue() || message.getMsgType().intValue() == MessageType.SILENCED_RELEASE.getValue()) {// 禁言或解除
            bindSilenceMessage(holder, message, position);
        } else if (message.getMsgType().intValue() == MessageType.VEHICLE_TASK_HELP.getValue()) {
            bindVehicleTaskHelp(holder, message, position);
        } else if (message.getMsgType().intValue() == MessageType.ROUTE_EDIT.getValue()) {// 路线编辑
            bindRouteEdit(holder, message, position);
        } else {
            // Unknown types hide every section, including root, so the row shows nothing but still
            // occupies a list position.
            hideAllLayouts(holder);
        }

        return convertView;
    }

    /**
     * Opens ViewPhotoActivity1 with the image id, the fromType value stored under the "count" key,
     * and the two enums as serializable extras.
     */
    public void openPhotoViewer(String imageId, int fromType, ResourceType fileTypeEnum, SizeType imageTypeEnum) {
        Intent intent = new Intent(activity, ViewPhotoActivity1.class);
        Bundle bundle = new Bundle();
        bundle.putString("imageId", imageId);
        bundle.putInt("count", fromType);
        bundle.putSerializable("fileTypeEnum", fileTypeEnum);// 图片存储文件类型
        bundle.putSerializable("imageTypeEnum", imageTypeEnum);// 图片查看类型
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // overridePendingTransition must follow startActivity directly to replace the default
        // transition with the two list animations.
        activity.overridePendingTransition(R.anim.listview_pull_in_enter, R.anim.listview_pull_out_exit);
    }

    /**
     * System-style line: only rightRedPackLayout stays visible, and its title receives time,
     * sender and HTML content from setHtmlMessage.
     */
    private void bindCoinTip(ViewHolder holder, ChatMessage message, int position) {
        holder.bubbleLayout.setVisibility(View.GONE);
        holder.redPackLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.rightRedPackLayout.setVisibility(View.VISIBLE);
        holder.rightBubbleLayout.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        holder.root.setVisibility(View.VISIBLE);

        setHtmlMessage(message, holder.rightRedPackTitle);
    }

    /**
     * Shows the same single system line as bindCoinTip, but fills it through setRedAllocateText,
     * which colors the report value and adds icons.
     */
    private void bindMute(ViewHolder holder, ChatMessage message, int position) {
        holder.bubbleLayout.setVisibility(View.GONE);
        holder.redPackLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.rightRedPackLayout.setVisibility(View.VISIBLE);
        holder.rightBubbleLayout.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        holder.root.setVisibility(View.VISIBLE);

        setRedAllocateText(holder, message);
    }

    /**
     * Coin, integral and boarding messages share the system line; setRedReceiveText appends an
     * icon placeholder only for police, coin and integral types, so boarding messages get no icon.
     */
    private void bindSenderMessage(ViewHolder holder, ChatMessage message, int position) {
        holder.bubbleLayout.setVisibility(View.GONE);
        holder.redPackLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.rightRedPackLayout.setVisibility(View.VISIBLE);
        holder.rightBubbleLayout.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        holder.root.setVisibility(View.VISIBLE);

        setRedReceiveText(holder, message);
    }

    /**
     * imageId stays empty unless the remark parses as JSON with an "img" field; an empty id makes
     * loadImageMessage hide the thumbnail and give the text the full width.
     */
    private void bindPictureMessage(ViewHolder holder, ChatMessage message, int position) {
        String imageId = "";
        holder.bubbleLayout.setVisibility(View.GONE);
        holder.redPackLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.rightRedPackLayout.setVisibility(View.GONE);
        holder.rightBubbleLayout.setVisibility(View.VISIBLE);
        holder.nameText.setVisibility(View.GONE);
        holder.root.setVisibility(View.VISIBLE);

        setHtmlMessage(message, holder.rightContentText);


        if (!StringUtils.isBlank(message.getRemark())) {
            try {
                JSONObject json = new JSONObject(message.getRemark());
                imageId = json.optString("img");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        loadImageMessage(holder, position, imageId, message);
    }

    /**
     * Sizes each text view in the holder from one of two dimen sets: value 1 from
     * DataCacheUtil.getTxtShowType selects the first set and any other value the second. Both
     * branches size the same fourteen views, so a recycled row never keeps sizes from the other
     * mode. A null holder is a no-op.
     */
    private void applyIconTheme(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (DataCacheUtil.getTxtShowType(activity) == 1) {
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameText, R.dimen.chat_txt_size1);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusText, R.dimen.chat_txt_small_size1);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.redPackDesc, R.dimen.chat_txt_small_size1);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.rightTimeText, R.dimen.chat_txt_small_size1);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.chat_txt_size2);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.redPackTitle, R.dimen.chat_txt_size2);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.rightNameText, R.dimen.chat_txt_size2);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.chat_txt_small_size);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.rightStatusText, R.dimen.chat_txt_small_size);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.rightRedPackTitle, R.dimen.chat_txt_small_size);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.rightContentText, R.dimen.chat_txt_small_size);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.redPackTip, R.dimen.chat_txt_small_size);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.redPackStatus, R.dimen.red_pack_status_03a9);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.redPackAmount, R.dimen.chat_txt_small_size3);
        } else {
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameText, R.dimen.chat_txt_size3);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusText, R.dimen.chat_status_size1);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.redPackDesc, R.dimen.chat_status_size1);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.rightTimeText, R.dimen.chat_status_size1);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.chat_txt_size4);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.redPackTitle, R.dimen.chat_txt_size4);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.rightNameText, R.dimen.chat_txt_size4);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.chat_txt_small_size2);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.rightStatusText, R.dimen.chat_txt_small_size2);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.rightRedPackTitle, R.dimen.chat_txt_small_size2);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.rightContentText, R.dimen.chat_txt_small_size2);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.redPackTip, R.dimen.chat_txt_small_size2);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.redPackStatus, R.dimen.chat_txt_small_size5);
            StringUtils.setTextSizeFromDimen(activity.getResources(), holder.redPackAmount, R.dimen.chat_txt_small_size4);
        }
    }

    /**
     * Hides root as well as the sections, unlike the bind methods, which all leave root visible.
     */
    private void hideAllLayouts(ViewHolder holder) {
        holder.bubbleLayout.setVisibility(View.GONE);
        holder.redPackLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.rightRedPackLayout.setVisibility(View.GONE);
        holder.rightBubbleLayout.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        holder.root.setVisibility(View.GONE);
    }

    /*
     * 加载聊天消息左边的图片
     */
    private void loadTalkImage(ViewHolder holder, int position, String imageId) {
        // With no image id the container is hidden; otherwise the view's tag is set to imageId
        // plus position before loading, for example "p9" at position 4 gives "p94", and reset to
        // "" when the loader hands a bitmap back immediately.
        if (StringUtils.isBlank(imageId)) {
            holder.leftContainer.setVisibility(View.GONE);
        } else {
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.leftAvatar.setTag(imageId + position);
            // Placeholder background shown until a bitmap arrives; showBitmap sets the image on
            // top without clearing this background.
            holder.leftAvatar.setBackgroundResource(R.drawable.img_loading_default);
            Bitmap bitmap = imageLoader.loadBitmap(app, position,
                    holder.leftAvatar, imageId, ResourceType.IMAGE_TALK,
                    SizeType.SMALL, new AvatarLoadCallback(this), true);
            if (bitmap != null) {
                showBitmap(holder.leftAvatar, bitmap);
                holder.leftAvatar.setTag("");
            }
            // Set on every bind so a recycled container never keeps the previous row's image id.
            holder.leftContainer.setOnClickListener(new ImageClickListener(this, imageId));
        }
    }

    /*
     * 加载图片消息右边的缩略图
     */
    private void loadImageMessage(ViewHolder holder, int position,
                                 String imageId, ChatMessage msg) {

        // Without an image the right margin reserved for the thumbnail is removed so the text runs
        // to the edge; the layout params object is edited in place and set back to apply the
        // change.
        if (StringUtils.isBlank(imageId)) {
            RelativeLayout.LayoutParams chaLp = (RelativeLayout.LayoutParams) holder.rightContentText.getLayoutParams();
            chaLp.rightMargin = 0;
            holder.rightContentText.setLayoutParams(chaLp);
            holder.rightContainer.setVisibility(View.GONE);

        } else {
            // Only the part before the first colon is loaded as the thumbnail, while the full
            // imageId goes to the click listener. For "t1:t2" the thumbnail id is "t1"; an id with
            // no colon is used whole.
            String thumbId = imageId.split(":")[0];
            // Pictures are fetched as IMAGE_FEEDBACK unless the message is RANDOM_PICTURES, which
            // uses IMAGE_POST; the same type is passed to the click listener so the viewer uses
            // the matching store.
            ResourceType resourceType = ResourceType.IMAGE_FEEDBACK;
            if (msg.getMsgType().intValue() == MessageType.RANDOM_PICTURES.getValue()) {
                resourceType = ResourceType.IMAGE_POST;
            }
            RelativeLayout.LayoutParams chaLp = (RelativeLayout.LayoutParams) holder.rightContentText.getLayoutParams();
            // 45dp of right margin keeps the text clear of the thumbnail container shown beside
            // it.
            chaLp.rightMargin = DensityUtil.dip2px(activity, 45);
            holder.rightContentText.setLayoutParams(chaLp);
            holder.rightContainer.setVisibility(View.VISIBLE);
            // Same tag scheme as loadTalkImage, keyed by the thumbnail id plus position.
            holder.rightAvatar.setTag(thumbId + position);
            holder.rightAvatar.setBackgroundResource(R.drawable.img_loading_default);
            Bitmap bitmap = imageLoader.loadBitmap(app, position,
                    holder.rightAvatar, thumbId, resourceType,
                    SizeType.SMALL, new ThumbLoadCallback(this), true);
            if (bitmap != null) {
                showBitmap(holder.rightAvatar, bitmap);
                holder.rightAvatar.setTag("");
            }
            holder.rightContainer.setOnClickListener(new ImageClickListener2(this, imageId, resourceType));
        }
    }

    /**
     * Left-bubble rows show the time in nameText. IMAGE messages put the sender header into
     * contentText through setNoticeText and the picture into leftContainer; TXT and AT messages
     * hide the picture area and write the whole line, header plus content, into timeText through
     * setTextMessage.
     */
    private void bindTextMessage(final ViewHolder holder, ChatMessage message, int position) {
        holder.bubbleLayout.setVisibility(View.VISIBLE);
        holder.redPackLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.rightRedPackLayout.setVisibility(View.GONE);
        holder.rightBubbleLayout.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.VISIBLE);
        holder.root.setVisibility(View.VISIBLE);
        this.setTimeText(holder.nameText, message.getCreateTime());
        if (message.getMsgType().intValue() == MessageType.IMAGE.getValue()) {
            holder.timeText.setVisibility(View.GONE);
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            setLevelText(holder.statusText, message.getLevel());
            setNoticeText(holder.contentText, message, 1);
            this.loadTalkImage(holder, position, message.getResource());
            // The current user's id is compared with equals, so app.getUserInfo().getUserId() must
            // be non-null here and in every other sender check. Long-press actions exist only on
            // other users' messages; clearing the listener for own messages keeps a recycled view
            // from carrying one over.
            if (app.getUserInfo().getUserId().equals(message.getUserId())) {
                holder.contentText.setOnLongClickListener(null);
            } else {
                holder.contentText.setOnLongClickListener(new MessageLongClickListener2(this, message));
            }
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.leftContainer.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
            setTextMessage(holder, message);
            if (app.getUserInfo().getUserId().equals(message.getUserId())) {
                holder.timeText.setOnLongClickListener(null);
            } else {
                holder.timeText.setOnLongClickListener(new ChatMsgLongClickListener(this, message));
            }
        }
    }

    /**
     * Red-pack card: the level goes into redPackDesc, the action label and pack type into their
     * views, the sender header into redPackTitle and the raw content into redPackTip.
     */
    private void bindRedAllocate(final ViewHolder holder, final ChatMessage message, int position) {
        holder.bubbleLayout.setVisibility(View.GONE);
        holder.redPackLayout.setVisibility(View.VISIBLE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.rightRedPackLayout.setVisibility(View.GONE);
        holder.rightBubbleLayout.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.VISIBLE);
        holder.root.setVisibility(View.VISIBLE);
        this.setTimeText(holder.nameText, message.getCreateTime());
        // 设置头衔
        setLevelText(holder.redPackDesc, message.getLevel());
        setRedPackAction(holder.redPackStatus, message);
        setRedPackType(holder.redPackAmount, message);
        setNoticeText(holder.redPackTitle, message, 2);
        holder.redPackTip.setText(message.getContent());
        if (app.getUserInfo().getUserId().equals(message.getUserId())) {
            holder.redPackTitle.setOnLongClickListener(null);
        } else {
            holder.redPackTitle.setOnLongClickListener(new ChatMsgSecondLongClickListener(this, message));
        }
        // Attached to imageLayout on every bind, so the listener always carries this row's
        // message.
        holder.imageLayout.setOnClickListener(new MessageClickListener(this, message));
    }

    private void bindRouteEdit(final ViewHolder holder, final ChatMessage message, int position) {
        holder.bubbleLayout.setVisibility(View.GONE);
        holder.redPackLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.rightRedPackLayout.setVisibility(View.VISIBLE);
        holder.rightBubbleLayout.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        holder.root.setVisibility(View.VISIBLE);

        setHtmlMessage(message, holder.rightRedPackTitle);
    }

    /**
     * Right-side row with the sender name, shown as "我" for the current user, and the level badge
     * in rightTimeText; click and long-press on the name are wired only for other users and
     * cleared otherwise.
     */
    private void bindRedReceive(ViewHolder holder, ChatMessage message, final int position) {
        holder.bubbleLayout.setVisibility(View.GONE);
        holder.redPackLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.VISIBLE);
        holder.rightRedPackLayout.setVisibility(View.GONE);
        holder.rightBubbleLayout.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.VISIBLE);
        holder.root.setVisibility(View.VISIBLE);
        setSenderName(holder.rightNameText, message);
        this.setTimeText(holder.nameText, message.getCreateTime());
        setLevelText(holder.rightTimeText, message.getLevel());

        if (app.getUserInfo().getUserId().equals(message.getUserId())) {
            holder.rightNameText.setOnClickListener(null);
            holder.rightNameText.setOnLongClickListener(null);
        } else {
            holder.rightNameText.setOnClickListener(new UserAvatarClickListener(this, message));
            holder.rightNameText.setOnLongClickListener(new MessageLongClickListener(this, message));
        }
    }

    /**
     * Renders the task-help line through setCoinTipText, which adds a coin tip and icon when the
     * remark holds a positive "coin".
     */
    private void bindVehicleTaskHelp(final ViewHolder holder, final ChatMessage message, int position) {
        holder.bubbleLayout.setVisibility(View.GONE);
        holder.redPackLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.rightRedPackLayout.setVisibility(View.VISIBLE);
        holder.rightBubbleLayout.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        holder.root.setVisibility(View.VISIBLE);

        setCoinTipText(holder, message);
    }

    /**
     * Silence and release notices use setMuteText, which switches its wording on SILENCED_RELEASE.
     */
    private void bindSilenceMessage(final ViewHolder holder, final ChatMessage message, int position) {
        holder.bubbleLayout.setVisibility(View.GONE);
        holder.redPackLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.rightRedPackLayout.setVisibility(View.VISIBLE);
        holder.rightBubbleLayout.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        holder.root.setVisibility(View.VISIBLE);

        setMuteText(holder, message);
    }

    /**
     * A null view or bitmap is ignored. FIT_XY stretches the bitmap to the view's bounds without
     * keeping its aspect ratio.
     */
    void showBitmap(ImageView iv, Bitmap bitmap) {
        if (iv == null || bitmap == null) {
            return;
        }
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageBitmap(bitmap);
    }

    /**
     * Creates the ChatRoomServer on first call and returns the same instance afterwards.
     */
    final ChatRoomServer getLoader() {
        if (photoLoader == null) {
            photoLoader = new ChatRoomServer(activity);
        }
        return photoLoader;
    }

    private List<String> parseAtNames(String remark) {
        List<String> atNames = new ArrayList<String>();
        if (!StringUtils.isBlank(remark)) {
            String[] nameStrs = remark.split(",");
            if (nameStrs.length > 0) {
                for (int i = 0; i < nameStrs.length; i++) {
                    String nameStr = nameStrs[i];
                    if (!StringUtils.isBlank(nameStr)) {
                        String[] strs = nameStr.split(":");

                        if (strs.length == 2) {
                            String name = strs[1];
                            if (!StringUtils.isBlank(name)) {
                                try {
                                    // Each decoded name gets an "@" prefix so setTextMessage can
                                    // search for it directly in the displayed text.
                                    atNames.add("@" + URLDecoder.decode(name, "UTF-8"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        return atNames;
    }

    void openUserInfo(String userId) {
        // When activity.isDefaultUser() is true the helper's login flow starts instead of the
        // profile screen.
        if (activity.isDefaultUser()) {
            helper.startToLogin();
        } else {
            Intent intent = new Intent(activity, FriendInfoActivity1.class);
            intent.putExtra("userId", userId);
            activity.startActivity(intent);
        }
    }

    /**
     * A null level counts as 0; anything below 1 becomes 1 and anything above 15 becomes 15, so
     * the arrays are indexed only within 0..14. Example: level 20 shows the fifteenth title with
     * bg_level_8, level -3 the first title with bg_level_1.
     */
    private void setLevelText(TextView txtView, Integer level) {
        if (level == null) {
            level = 0;
        }
        if (level <= 0) {
            level = 1;
        } else if (level > 15) {
            level = 15;
        }
        txtView.setText(this.levelNames[level - 1]);
        txtView.setBackgroundResource(this.levelBackgrounds[level - 1]);
    }

    private void setSenderName(TextView txtView, ChatMessage message) {
        String name = message.getNickName();
        // The current user's own messages show "我" in place of the nickname.
        txtView.setText(app.getUserInfo().getUserId().equals(message.getUserId()) ? "我" : name);
    }

    /**
     * Builds the report line as consecutive segments, adding each segment's start offset to indexs
     * before appending it: time, name, optional " 在 " and road, content, optional value
     * explanation, optional police placeholder, then each reward text followed by a four-character
     * "imgs" placeholder. A final offset is added after the last segment, so segment i covers
     * indexs[i] to indexs[i+1].
     */
    private void setRedAllocateText(ViewHolder holder, ChatMessage message) {
        StringBuffer content = new StringBuffer();
        List<Integer> indexs = new ArrayList<Integer>();
        String createTime = "";
        if (message.getCreateTime() != null) {
            // The time carries a trailing space; with no time the segment is empty but still gets
            // an offset, which keeps the name at index 1.
            createTime = DateUtil.formatRelativeDayTime(message.getCreateTime());
            createTime += " ";
        }
        indexs.add(content.toString().length());
        content.append(createTime);

        String name = message.getNickName();
        name = app.getUserInfo().getUserId().equals(message.getUserId()) ? "我" : name;
        indexs.add(content.toString().length());
        content.append(name);

        boolean isTitleExists = false;
        if (!StringUtils.isBlank(message.getRouteName())) {
            indexs.add(content.toString().length());
            content.append(" 在 ");
            String road = message.getRouteName();
            road = CommonUtil.formatRoadName(road);
            indexs.add(content.toString().length());
            content.append(road);
            isTitleExists = true;
        }

        String sb = message.getContent();
        // The leading space separates the content from the name or road; it is part of sb, so
        // emoji offsets found in sb already include it.
        sb = " " + sb;

        int coin = 0;
        int integral = 0;
        int val = 0;
        String valExplain = "";
        // The remark is optional JSON; missing keys read as 0 or "" through optInt and optString,
        // and malformed JSON is logged and treated the same way.
        if (!StringUtils.isBlank(message.getRemark())) {
            try {
                JSONObject json = new JSONObject(message.getRemark());
                coin = json.optInt("coin");
                integral = json.optInt("integral");
                val = json.optInt("val");
                valExplain = json.optString("valExplain");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // When the content already ends with valExplain, that tail is cut off so it can be
        // appended again as its own segment and colored. Example: sb " A B" with valExplain "B"
        // gives beginIndex 3, the tail "B" matches, sb becomes " A ", and " B" is appended after
        // the content.
        if (val > 0 && !StringUtils.isBlank(valExplain)) {
            int lastIndex = sb.length();
            int beginIndex = sb.length() - valExplain.length();
            if (beginIndex >= 0) {
                String explain = sb.substring(beginIndex, lastIndex);
                if (valExplain.equals(explain)) {
                    sb = sb.substring(0, beginIndex);
                }
            }
        }
        indexs.add(content.toString().length());
        content.append(sb);

        if (val > 0 && !StringUtils.isBlank(valExplain)) {
            indexs.add(content.toString().length());
            content.append(" " + valExplain);
        }
        if (message.getMsgType().intValue() == MessageType.REPORT_POLICE.getValue()) {
            indexs.add(content.toString().length());
            // "imgs" is four characters long and is there to be covered by an image span from
            // start to start + 4.
            content.append("imgs");
        }
        if (integral > 0) {
            String tce = "，获得了" + integral + "经验值";
            indexs.add(content.toString().length());
            content.append(tce);
            indexs.add(content.toString().length());
            content.append("imgs");
        }
        if (coin > 0) {
            String tce = "，获得了" + coin + "车币";
            indexs.add(content.toString().length());
            content.append(tce);
            indexs.add(content.toString().length());
            content.append("imgs");
        }
        // End marker so the last real segment has an end offset; the loop below stops one short of
        // the list size for the same reason.
        indexs.add(content.toString().length());

        boolean hasVal = val > 0 && !StringUtils.isBlank(valExplain);
        boolean isPolice = message.getMsgType() != null && message.getMsgType().intValue() == MessageType.REPORT_POLICE.getValue();
        // after the content follow the value explanation, the police icon and the reward texts with their icons
        int contentIndex = isTitleExists ? 4 : 2;
        // Segment positions follow from which optional parts exist. Example with road, value,
        // police, 5 experience and 3 coins: 0 time, 1 name, 2 " 在 ", 3 road, 4 content, 5 value
        // text, 6 police "imgs", 7 experience text, 8 "imgs", 9 coin text, 10 "imgs"; so
        // contentIndex 4, valIndex 5, policeIndex 6, rewardIndex 7, and reward icons land on 8 and
        // 10. valIndex is -1 without a value, so it matches no segment.
        int valIndex = hasVal ? contentIndex + 1 : -1;
        int policeIndex = hasVal ? contentIndex + 2 : contentIndex + 1;
        // rewardIndex is the first reward text; its icon sits at rewardIndex + 1 and, when both
        // rewards exist, the coin icon at rewardIndex + 3.
        int rewardIndex = isPolice ? policeIndex + 1 : policeIndex;

        String chatStr = content.toString();
        SpannableString chatContent = new SpannableString(chatStr);
        // Time and " 在 " segments keep the default style; the name gets text_point and the road
        // text_gray3.
        for (int i = 0, size = indexs.size(); i < size - 1; i++) {
            Integer start = indexs.get(i);
            if (i == 0 || i == 2) {
                continue;
            } else if (i == 1) {
                chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_point)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (isTitleExists && i == 3) {
                chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_gray3)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (isTitleExists && i == 4) {
                // Segment 4 is the content when a road title exists; emoji matches are found in sb
                // and shifted by start to map them into the full line, and tokens with no cached
                // bitmap stay as text.
                Matcher m = emojiPattern.matcher(sb);
                while (m.find()) {
                    String emotionName = m.group();
                    if (!app.bitmapCache.containsKey(emotionName)) continue;
                    Bitmap bitmap = app.bitmapCache.get(emotionName).get();
                    Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                    chatContent.setSpan(new CenterImageSpan(drawable), m.start() + start, m.end() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (i == valIndex) {
                // The value explanation takes the color getTypeColor picks from the numeric value
                // and message type.
                chatContent.setSpan(new ForegroundColorSpan(getTypeColor(message, val)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (isPolice && i == policeIndex) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_chat_policeimg);
                drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                chatContent.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (i == rewardIndex + 1) {
                // The first reward icon is the experience icon when integral is positive, because
                // the experience text is appended before the coin text; otherwise only the coin
                // text exists and its icon is used.
                if (integral > 0) {
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_chat_exp);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                    chatContent.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_chat_cions);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                    chatContent.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (i == rewardIndex + 3) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_chat_cions);
                drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                chatContent.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The finished spannable replaces whatever the recycled title view showed before.
        holder.rightRedPackTitle.setText(chatContent);
    }

    /**
     * Three segments always exist here: time, name and the silence wording. No end marker is
     * added, so the name span ends at the third segment's start offset, which is why only index 1
     * is styled.
     */
    private void setMuteText(ViewHolder holder, ChatMessage message) {
        StringBuffer content = new StringBuffer();
        List<Integer> indexs = new ArrayList<Integer>();
        String createTime = "";
        if (message.getCreateTime() != null) {
            createTime = DateUtil.formatRelativeDayTime(message.getCreateTime());
            createTime += " ";
        }
        indexs.add(content.toString().length());
        content.append(createTime);

        String name = message.getNickName();
        name = app.getUserInfo().getUserId().equals(message.getUserId()) ? "我" : name;
        indexs.add(content.toString().length());
        content.append(name);
        String sb = " 已被群管理员禁言";
        // SILENCED_RELEASE switches to the release wording; any other type routed here keeps the
        // silence wording.
        if (message.getMsgType().intValue() == MessageType.SILENCED_RELEASE.getValue()) {
            sb = " 已被群管理员解除禁言";
        }
        indexs.add(content.toString().length());
        content.append(sb);

        String chatStr = content.toString();
        SpannableString chatContent = new SpannableString(chatStr);

        for (int i = 0, size = indexs.size(); i < size; i++) {
            int start = indexs.get(i);
            if (i == 1) {
                chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_point)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.rightRedPackTitle.setText(chatContent);
    }

    /**
     * Same segment scheme as setRedAllocateText: time, name, optional " 在 " and road, content,
     * then a coin tip and an "imgs" placeholder when the remark's "coin" is positive, followed by
     * an end marker.
     */
    private void setCoinTipText(ViewHolder holder, ChatMessage message) {
        StringBuffer content = new StringBuffer();
        List<Integer> indexs = new ArrayList<Integer>();
        String createTime = "";
        if (message.getCreateTime() != null) {
            createTime = DateUtil.formatRelativeDayTime(message.getCreateTime());
            createTime += " ";
        }
        indexs.add(content.toString().length());
        content.append(createTime);

        String name = message.getNickName();
        name = app.getUserInfo().getUserId().equals(message.getUserId()) ? "我" : name;
        indexs.add(content.toString().length());
        content.append(name);

        boolean isTitleExists = false;
        if (!StringUtils.isBlank(message.getRouteName())) {
            indexs.add(content.toString().length());
            content.append(" 在 ");
            String road = message.getRouteName();
            road = CommonUtil.formatRoadName(road);
            indexs.add(content.toString().length());
            content.append(road);
            isTitleExists = true;
        }

        String sb = message.getContent();
        sb = " " + sb;

        indexs.add(content.toString().length());
        content.append(sb);

        int coin = 0;
        if (!StringUtils.isBlank(message.getRemark())) {
            try {
                JSONObject json = new JSONObject(message.getRemark());
                coin = json.optInt("coin");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Example: coin 5 appends "，悬赏小费5车币" and then "imgs". With a road the placeholder is
        // segment 6, without one segment 4, which matches where the loop puts the coin icon.
        if (coin > 0) {
            String tce = "，悬赏小费" + coin + "车币";
            indexs.add(content.toString().length());
            content.append(tce);
            indexs.add(content.toString().length());
            content.append("imgs");
        }

        indexs.add(content.toString().length());

        String chatStr = content.toString();
        SpannableString chatContent = new SpannableString(chatStr);
        // Only the name (text_point), the road (text_gray3) and the placeholder (coin icon) are
        // styled; time, " 在 ", content and tip segments are skipped and keep the default style.
        for (int i = 0, size = indexs.size(); i < size - 1; i++) {
            Integer start = indexs.get(i);
            if (i == 0) {
                continue;
            } else if (i == 1) {
                chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_point)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (isTitleExists && i == 2) {
                continue;
            } else if (isTitleExists && i == 3) {
                chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_gray3)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (isTitleExists && i == 4) {
                continue;
            } else if (isTitleExists && i == 5) {
                continue;
            } else if (isTitleExists && i == 6) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_chat_cions);
                drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                chatContent.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (!isTitleExists && (i == 3)) {
                continue;
            } else if (!isTitleExists && (i == 4)) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_chat_cions);
                drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                chatContent.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.rightRedPackTitle.setText(chatContent);
    }

    /**
     * Unlike the other builders, the time gets no trailing space and no end marker is added, so
     * each span ends at the next segment's start. Segments are time, name, optional " 在 " and
     * road, content, and for police, coin and integral types an "imgs" placeholder.
     */
    private void setRedReceiveText(ViewHolder holder, ChatMessage message) {
        StringBuffer content = new StringBuffer();
        List<Integer> indexs = new ArrayList<Integer>();
        String createTime = "";
        if (message.getCreateTime() != null) {
            createTime = DateUtil.formatRelativeDayTime(message.getCreateTime());
        }
        indexs.add(content.toString().length());
        content.append(createTime);

        String name = message.getNickName();
        name = app.getUserInfo().getUserId().equals(message.getUserId()) ? "我" : name;
        indexs.add(content.toString().length());
        content.append(name);

        if (!StringUtils.isBlank(message.getRouteName())) {
            indexs.add(content.toString().length());
            content.append(" 在 ");
            String road = CommonUtil.formatRoadName(message.getRouteName());
            indexs.add(content.toString().length());
            content.append(road);
        }

        String sb = " " + message.getContent();
        indexs.add(content.toString().length());
        content.append(sb);

        // Auto-unboxing here throws on a null type, so the message type must be set.
        int msgType = message.getMsgType();
        if (msgType == MessageType.REPORT_POLICE.getValue() || msgType == MessageType.REPORT_COIN.getValue() || msgType == MessageType.REPORT_INTEGRAL.getValue()) {
            indexs.add(content.toString().length());
            content.append("imgs");
        }
        String chatStr = content.toString();
        SpannableString chatContent = new SpannableString(chatStr);
        // Without a road, index 2 is the content and index 3, present when indexs has four
        // entries, is the icon placeholder. With a road, 3 is the road (gray), 4 the content and 5
        // the placeholder handled by the final else. Example: a REPORT_COIN message with no road
        // records offsets for time, name, content and "imgs", so i == 3 gets the coin icon.
        for (int i = 0, size = indexs.size(); i < size; i++) {
            int start = indexs.get(i);
            if (i == 0) {
                continue;
            } else if (i == 1) {
                chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_point)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (2 == i) {
                Matcher m = emojiPattern.matcher(sb);
                while (m.find()) {
                    String emotionName = m.group();
                    if (!app.bitmapCache.containsKey(emotionName)) continue;
                    Bitmap bitmap = app.bitmapCache.get(emotionName).get();
                    Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                    chatContent.setSpan(new CenterImageSpan(drawable), m.start() + start, m.end() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (indexs.size() == 4) {
                Drawable drawable;
                // Police icon for REPORT_POLICE, coin icon for REPORT_COIN, and the experience
                // icon for the remaining case, which among the types that add a placeholder is
                // REPORT_INTEGRAL.
                if (msgType == MessageType.REPORT_POLICE.getValue()) {
                    drawable = activity.getResources().getDrawable(R.drawable.icon_chat_policeimg);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                } else if (msgType == MessageType.REPORT_COIN.getValue()) {
                    drawable = activity.getResources().getDrawable(R.drawable.icon_chat_cions);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                } else {
                    drawable = activity.getResources().getDrawable(R.drawable.icon_chat_exp);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                }
                chatContent.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (3 == i) {
                chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_gray3)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (4 == i) {
                Matcher m = emojiPattern.matcher(sb);
                while (m.find()) {
                    String emotionName = m.group();
                    if (!app.bitmapCache.containsKey(emotionName)) continue;
                    Bitmap bitmap = app.bitmapCache.get(emotionName).get();
                    Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                    chatContent.setSpan(new CenterImageSpan(drawable), m.start() + start, m.end() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                Drawable drawable;
                if (msgType == MessageType.REPORT_POLICE.getValue()) {
                    drawable = activity.getResources().getDrawable(R.drawable.icon_chat_policeimg);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                } else if (msgType == MessageType.REPORT_COIN.getValue()) {
                    drawable = activity.getResources().getDrawable(R.drawable.icon_chat_cions);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                } else {
                    drawable = activity.getResources().getDrawable(R.drawable.icon_chat_exp);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                }
                chatContent.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        holder.rightRedPackTitle.setText(chatContent);
    }

    /**
     * Writes the sender header, the name, an optional bracketed route or riding title, then " : ",
     * into txtView; a null txtView is skipped entirely.
     */
    private void setNoticeText(TextView txtView, ChatMessage message, int type) {
        if (txtView != null) {
            StringBuffer content = new StringBuffer();
            List<Integer> indexs = new ArrayList<Integer>();
            String name = message.getNickName();
            name = app.getUserInfo().getUserId().equals(message.getUserId()) ? "我" : name;
            indexs.add(content.toString().length());
            content.append(name);

            // 0: no route info, 1: route and station, 2: riding a bus
            int titleType;
            // An upStatus of 1 selects the riding form, which needs both the line name and its end
            // station; otherwise the route form needs both route name and end station. When a
            // required part is empty no bracket is shown and titleType is 0.
            if (message.getUpStatus() != null && message.getUpStatus().intValue() == 1) {
                String upLineName = message.getUpLineName();
                String upLineEndStation = message.getUpLineEndStation();
                if (!StringUtils.isAnyEmpty(new String[]{upLineName, upLineEndStation})) {
                    upLineName = CommonUtil.formatRoadName(message.getUpLineName());
                    // Route and line names over 10 characters are cut to 10 plus "...", and
                    // stations over 6 to 6 plus "...". Example: a 12-character line name keeps its
                    // first 10 characters followed by "...".
                    if (upLineName.length() > 10) {
                        upLineName = upLineName.substring(0, 10) + "...";
                    }
                    indexs.add(content.toString().length());
                    content.append("(");
                    indexs.add(content.toString().length());
                    content.append(upLineName);
                    if (upLineEndStation.length() > 6) {
                        upLineEndStation = upLineEndStation.substring(0, 6) + "...";
                    }
                    indexs.add(content.toString().length());
                    content.append(" " + upLineEndStation + " 方向");
                    indexs.add(content.toString().length());
                    content.append(" 乘车中");
                    indexs.add(content.toString().length());
                    content.append(")");
                    titleType = 2;
                } else {
                    titleType = 0;
                }
            } else {
                String roadName = message.getRouteName();
                String endStation = message.getEndStation();
                String currStationName = message.getCurrStationName();
                if (!StringUtils.isAnyEmpty(new String[]{roadName, endStation})) {
                    roadName = CommonUtil.formatRoadName(roadName);
                    if (roadName.length() > 10) {
                        roadName = roadName.substring(0, 10) + "...";
                    }
                    indexs.add(content.toString().length());
                    content.append("(");
                    indexs.add(content.toString().length());
                    content.append(roadName);
                    if (endStation.length() > 6) {
                        endStation = endStation.substring(0, 6) + "...";
                    }
                    String station = "";
                    // The current station is optional; when present it goes before the end
                    // station, followed by a full-width comma.
                    if (StringUtils.isBlank(currStationName)) {
                        station = "";
                    } else {
                        if (currStationName.length() <= 6) {
                            station = currStationName + "，";
                        } else {
                            station = currStationName.substring(0, 6) + "...，";
                        }
                    }
                    indexs.add(content.toString().length());
                    content.append(" " + station + endStation + " 方向)");
                    titleType = 1;
                } else {
                    titleType = 0;
                }
            }
            // The " : " separator and an end marker close the header, so the last real segment has
            // an end offset for the loop.
            indexs.add(content.toString().length());
            content.append(" : ");
            indexs.add(content.toString().length());

            String chatStr = content.toString();
            SpannableString chatContent = new SpannableString(chatStr);
            for (int i = 0, size = indexs.size(); i < size - 1; i++) {
                int start = indexs.get(i);
                // Segment 0 is the name: own messages get text_point, others get
                // UserNameClickListener as a span, which only responds to taps because of the
                // movement method set below.
                if (i == 0) {
                    if (app.getUserInfo().getUserId().equals(message.getUserId())) {
                        chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_point)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        chatContent.setSpan(new UserNameClickListener(this, message), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (titleType == 1) {
                    // In the route form segment 2 is the road name and is grayed; the other
                    // segments keep the default style.
                    if (i == 2) {
                        chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_gray3)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (titleType == 2) {
                    // In the riding form segment 2 is the line name (text_gray3) and segment 4 the
                    // riding label (text_blue3).
                    if (i == 2) {
                        chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_gray3)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (i == 4) {
                        chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_blue3)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            txtView.setText(chatContent);
            // LinkMovementMethod makes clickable spans respond to taps; the transparent highlight
            // hides the press color on the tapped span.
            txtView.setMovementMethod(LinkMovementMethod.getInstance());
            txtView.setHighlightColor(Color.TRANSPARENT);
        }
    }

    private void setRedPackAction(TextView txtView, ChatMessage message) {
        // The sender sees one label, everyone else the other.
        txtView.setText(app.getUserInfo().getUserId().equals(message.getUserId()) ? "查看红包" : "领取红包");
    }

    private void setRedPackType(TextView txtType, ChatMessage message) {
        // redType 2 selects the first label and any other value the second; a null redType throws
        // on intValue.
        String type = message.getRedType().intValue() == 2 ? "拼手气红包" : "普通红包";
        txtType.setText(type);
    }

    /**
     * Builds the whole TXT or AT line into holder.timeText: name, optional bracketed route or
     * riding title, then "说 : " and the content. Both title forms add exactly six segments before
     * the content, so the content is segment 6 with a title and segment 1 without one.
     */
    private void setTextMessage(ViewHolder holder, ChatMessage message) {
        // 0: no route info, 1: route and station, 2: riding a bus
        int titleType = 0;
        StringBuffer content = new StringBuffer();
        List<Integer> indexs = new ArrayList<Integer>();
        String name = message.getNickName();
        name = app.getUserInfo().getUserId().equals(message.getUserId()) ? "我" : name;
        indexs.add(content.toString().length());
        content.append(name);

        // Same truncation as setNoticeText: 10 characters for names and 6 for stations, each
        // followed by "..." when cut.
        if (message.getUpStatus() != null && message.getUpStatus().intValue() == 1) {
            String upLineName = message.getUpLineName();
            String upLineEndStation = message.getUpLineEndStation();
            if (!StringUtils.isAnyEmpty(new String[]{upLineName, upLineEndStation})) {
                titleType = 2;
                upLineName = CommonUtil.formatRoadName(upLineName);
                if (upLineName.length() > 10) {
                    upLineName = upLineName.substring(0, 10) + "...";
                }
                indexs.add(content.toString().length());
                content.append("(");
                indexs.add(content.toString().length());
                content.append(upLineName);
                if (upLineEndStation.length() > 6) {
                    upLineEndStation = upLineEndStation.substring(0, 6) + "...";
                }
                indexs.add(content.toString().length());
                content.append(" " + upLineEndStation + " 方向");
                indexs.add(content.toString().length());
                content.append(" 乘车中");
                indexs.add(content.toString().length());
                content.append(")");
            }
        } else {
            String roadName = message.getRouteName();
            String endStation = message.getEndStation();
            String currStationName = message.getCurrStationName();
            if (!StringUtils.isAnyEmpty(new String[]{roadName, endStation})) {
                titleType = 1;
                roadName = CommonUtil.formatRoadName(roadName);
                if (roadName.length() > 10) {
                    roadName = roadName.substring(0, 10) + "...";
                }
                indexs.add(content.toString().length());
                content.append("(");
                indexs.add(content.toString().length());
                content.append(roadName);
                if (endStation.length() > 6) {
                    endStation = endStation.substring(0, 6) + "...";
                }
                String station;
                if (StringUtils.isBlank(currStationName)) {
                    station = "";
                } else if (currStationName.length() <= 6) {
                    station = currStationName + "，";
                } else {
                    station = currStationName.substring(0, 6) + "...，";
                }
                // The route form splits its tail into station-and-end, " 方向" and ")" so it counts
                // the same six segments as the riding form and the content stays at index 6.
                indexs.add(content.toString().length());
                content.append(" " + station + endStation);
                indexs.add(content.toString().length());
                content.append(" 方向");
                indexs.add(content.toString().length());
                content.append(")");
            }
        }

        String sb = "说 : " + message.getContent();

        indexs.add(content.toString().length());
        content.append(sb);
        // End marker for the content segment, giving it an end offset for the loop.
        indexs.add(content.toString().length());

        String chatStr = content.toString();
        SpannableString chatContent = new SpannableString(chatStr);

        for (int i = 0, size = indexs.size(); i < size - 1; i++) {
            int start = indexs.get(i);
            if (i == 0) {
                if (app.getUserInfo().getUserId().equals(message.getUserId())) {
                    chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_point)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    chatContent.setSpan(new UserNameClickListener(this, message), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (titleType == 0 || i == 6) {
                // emoji images and highlighted @ names inside the message content
                Matcher m = emojiPattern.matcher(sb);
                // Matches are found in sb and shifted by start, the content segment's offset, to
                // land in the full line; tokens without a cached bitmap stay as text.
                while (m.find()) {
                    String emotionName = m.group();
                    if (!app.bitmapCache.containsKey(emotionName)) continue;
                    Bitmap bitmap = app.bitmapCache.get(emotionName).get();
                    Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 16));
                    chatContent.setSpan(new CenterImageSpan(drawable), m.start() + start, m.end() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // For AT messages each decoded "@name" from the remark is colored text_point at
                // its first occurrence in sb only; a name absent from the text is skipped.
                if (message.getMsgType().intValue() == MessageType.AT.getValue()) {
                    List<String> atNames = parseAtNames(message.getRemark());
                    if (!CollectionUtils.isEmpty(atNames)) {
                        for (String atName : atNames) {
                            if (!StringUtils.isBlank(atName)) {
                                int index = sb.indexOf(atName);
                                if (index > -1) {
                                    chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_point)), start + index, atName.length() + (index + start), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                }
            } else if (i == 2) {
                // With a title, segment 2 is the route or line name and is grayed; in the riding
                // form segment 4, the riding label, turns text_blue3.
                chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_gray3)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (i == 4 && titleType == 2) {
                chatContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_blue3)), start, indexs.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // In this layout timeText receives the message line itself, while the time was already
        // written to nameText by bindTextMessage.
        holder.timeText.setText(chatContent);
        holder.timeText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.timeText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Renders time and name in two font colors, with the name HTML-escaped and a null name shown
     * as "null" through String.valueOf, followed by the content inserted as HTML markup. Images in
     * that markup are fetched through TextViewImageGetter at a 16dp size.
     */
    private void setHtmlMessage(ChatMessage message, TextView textView) {
        if (textView != null) {
            String timeStr = "";
            if (message.getCreateTime() != null) {
                timeStr = DateUtil.formatRelativeDayTime(message.getCreateTime());
                timeStr += " ";
            }
            String name = message.getNickName();
            name = app.getUserInfo().getUserId().equals(message.getUserId()) ? "我" : name;

            textView.setText(Html.fromHtml("<font color=\"#8e8e8e\">" + timeStr + " </font><font color=\"#771B72\">"
                    + TextUtils.htmlEncode(String.valueOf(name)) + " </font>" + message.getContent(), new TextViewImageGetter(activity, textView, null, imageLoader, 0, DensityUtil.dip2px(activity, 16)), null));
        }
    }

    private void setTimeText(TextView txtView, Long time) {
        // A null or zero time shows empty text rather than a formatted date.
        if (time != null && time != 0l) {
            txtView.setText(DateUtil.formatRelativeDayTime(time));
        } else {
            txtView.setText("");
        }
    }

    final void openRedPack(final ChatMessage msg) {
        // Debounce: a second call within 1000 ms of the last accepted one is logged and dropped.
        if (System.currentTimeMillis() - lastOpenTime < 1000) {
            LogUtil.logErrorSimple(logTag, "0.5秒内连点两次，第二次无效");
            return;
        }
        // app.unreadChatCount values 2 to 5 each show their own toast and stop before any request
        // is made; other values proceed.
        if (app.unreadChatCount == 2) {
            activity.showCenterToast("连接断开，暂时无法拆红包");
            return;
        }
        if (app.unreadChatCount == 3) {
            activity.showCenterToast("连接中，暂时无法拆红包");
            return;
        }
        if (app.unreadChatCount == 4) {
            activity.showCenterToast("网络不可用，暂时无法拆红包");
            return;
        }
        if (app.unreadChatCount == 5) {
            activity.showCenterToast("您的帐号已在其它设备登录，暂时无法拆红包");
            return;
        }
        // The stamp is set only once all checks pass, so blocked attempts do not extend the
        // debounce window.
        lastOpenTime = System.currentTimeMillis();
        showProgress(true, true);
        // RedPackGrabTask runs with this adapter and the message on TaskExecutors.EXECUTOR after
        // the progress dialog is showing.
        new RedPackGrabTask(this, msg).executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    protected void showProgress(boolean showProgress, boolean showCancelButton) {
        // true creates and shows a new LoadingDialog on each call; false dismisses the last one
        // created, and does nothing before the first.
        if (showProgress == true) {
            progressDialog = new LoadingDialog(activity, showCancelButton);
            final String message = "请稍候...";
            progressDialog.showDialog(message);
        } else {
            if (progressDialog != null) {
                progressDialog.dismissWithMessage("");
            }
        }
    }

    /**
     * The tag is set to imageId plus position before loading; without an immediate bitmap the
     * default user icon is shown, and with one the bitmap is set and the tag cleared to "".
     */
    private void loadHeadImage(ImageView image, int position, String imageId) {
        image.setTag(imageId + position);
        image.setImageBitmap(null);
        Bitmap bitmap = imageLoader.loadBitmap(activity, position, image,
                imageId, ResourceType.IMAGE_HEAD, SizeType.SMALL, new ChatHeadImageListener(this), true);
        if (bitmap == null) {
            image.setImageResource(R.drawable.icon_user_default);
        } else {
            image.setImageBitmap(bitmap);
            image.setTag("");
        }
    }

    private void enableTranslucentStatus(Dialog dialog) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    void atUser(ChatMessage message) {
        // Delegates to the helper with the message, and does nothing when no helper was supplied.
        if (helper != null) {
            helper.setUserAt(message);
        }
    }

    void openRedPackDetail(RedPackDetail redPackDetail, int grabNum) {
        Intent intent = new Intent(activity, RedPackageDetailActivity.class);
        // putExtra takes redPackDetail as Serializable or Parcelable; grabNum travels under the
        // "fromType" key.
        intent.putExtra("redPackDetail", redPackDetail);
        intent.putExtra("fromType", grabNum);
        activity.startActivity(intent);
    }

    /**
     * The first call creates the dialog with a translucent no-title theme, finds its views, sizes
     * text by the text-size setting and wires listeners. Later calls reuse it: head image, name
     * and content are rebound, and the two buttons get RedPackDetailClickListener2 and
     * MessageDeleteClickListener in place of the first call's listeners; text sizes and the
     * dialogLayout listener are set only the first time.
     */
    void showRedPackDialog(RedPackDetail redPackDetail, ChatMessage message, int status) {
        if (redPackDialog == null) {
            redPackDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            // The translucent status bar is requested unless DataCacheUtil.getTitleStyle returns
            // 1.
            if (DataCacheUtil.getTitleStyle(activity) != 1) {
                enableTranslucentStatus(redPackDialog);
            }
            redPackDialog.setContentView(R.layout.chat_room_red_pack_dialog);
            RelativeLayout dialogLayout = (RelativeLayout) redPackDialog.findViewById(R.id.dialog_layout_01d6);
            finishedLayout = (RelativeLayout) redPackDialog.findViewById(R.id.finished_layout_01d2);
            expiredLayout = (RelativeLayout) redPackDialog.findViewById(R.id.expired_layout_01ce);
            grabButton = (TextView) redPackDialog.findViewById(R.id.tv_chat_room_red_pack_detail);
            openButton = (TextView) redPackDialog.findViewById(R.id.tv_chat_room_red_pack_go_detail);
            contentView = (TextView) redPackDialog.findViewById(R.id.content_view_01d1);
            statusView = (TextView) redPackDialog.findViewById(R.id.tv_chat_room_red_pack_end_content);
            nameView = (TextView) redPackDialog.findViewById(R.id.name_view_01d0);
            headImageView = (ImageView) redPackDialog.findViewById(R.id.head_image_view_01cf);
            if (DataCacheUtil.getTxtShowType(activity) == 1) {
                StringUtils.setTextSizeFromDimen(activity.getResources(), nameView, R.dimen.name_view_0203);
                StringUtils.setTextSizeFromDimen(activity.getResources(), contentView, R.dimen.content_view_01fd);
                StringUtils.setTextSizeFromDimen(activity.getResources(), statusView, R.dimen.status_view_0201);
                StringUtils.setTextSizeFromDimen(activity.getResources(), grabButton, R.dimen.grab_button_01ff);
                StringUtils.setTextSizeFromDimen(activity.getResources(), openButton, R.dimen.open_button_0205);
            } else {
                StringUtils.setTextSizeFromDimen(activity.getResources(), nameView, R.dimen.name_view_0202);
                StringUtils.setTextSizeFromDimen(activity.getResources(), contentView, R.dimen.content_view_01fc);
                StringUtils.setTextSizeFromDimen(activity.getResources(), statusView, R.dimen.status_view_0200);
                StringUtils.setTextSizeFromDimen(activity.getResources(), grabButton, R.dimen.grab_button_01fe);
                StringUtils.setTextSizeFromDimen(activity.getResources(), openButton, R.dimen.open_button_0204);
            }
            // The status code is passed as the position, so the head image view's tag becomes the
            // head image id followed by the status.
            loadHeadImage(headImageView, status, redPackDetail.getHeadImg());
            nameView.setText(redPackDetail.getNickName());
            contentView.setText(redPackDetail.getContent());
            dialogLayout.setOnClickListener(new DismissClickListener(this));
            grabButton.setOnClickListener(new RedPackOpenClickListener(this, redPackDetail, status));
            openButton.setOnClickListener(new MessageRetryClickListener(this, message));
            redPackDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            loadHeadImage(headImageView, status, redPackDetail.getHeadImg());
            nameView.setText(redPackDetail.getNickName());
            contentView.setText(redPackDetail.getContent());
            grabButton.setOnClickListener(new RedPackDetailClickListener2(this, redPackDetail, status));
            openButton.setOnClickListener(new MessageDeleteClickListener(this, message));
        }
        // Statuses other than TALK_RED_FINISH, SUCCESS and TALK_RED_EXPIRE leave the open button
        // and finished layout as the previous call left them; TALK_RED_EXPIRE reuses
        // finishedLayout with the expired wording.
        if (status == ResultCode.TALK_RED_FINISH.getValue()) {
            openButton.setVisibility(View.GONE);
            finishedLayout.setVisibility(View.VISIBLE);
            statusView.setText("手慢了，红包派完了");
        } else if (status == ResultCode.SUCCESS.getValue()) {
            openButton.setVisibility(View.VISIBLE);
            finishedLayout.setVisibility(View.GONE);
        } else if (status == ResultCode.TALK_RED_EXPIRE.getValue()) {
            openButton.setVisibility(View.GONE);
            finishedLayout.setVisibility(View.VISIBLE);
            statusView.setText("红包已经失效");
        }
        // show() runs only when the dialog is not visible, so a call while it is open just updates
        // its contents in place.
        if (!redPackDialog.isShowing()) {
            redPackDialog.show();
        }
    }

    void grabRedPack(final ChatMessage message) {
        // Guests are sent to login before the debounce check, so their taps never set
        // lastClickTime.
        if (activity.isDefaultUser()) {
            helper.startToLogin();
            return;
        }
        // Debounce window of 1000 ms, tracked separately from openRedPack's.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            LogUtil.logErrorSimple(logTag, "1秒内连点两次，第二次无效");
            return;
        }
        // Same checks as openRedPack: values 2 to 5 of app.unreadChatCount each stop with a toast
        // naming the grab action.
        if (app.unreadChatCount == 2) {
            activity.showCenterToast("连接断开，暂时无法抢红包");
            return;
        }
        if (app.unreadChatCount == 3) {
            activity.showCenterToast("连接中，暂时无法抢红包");
            return;
        }
        if (app.unreadChatCount == 4) {
            activity.showCenterToast("网络不可用，暂时无法抢红包");
            return;
        }
        if (app.unreadChatCount == 5) {
            activity.showCenterToast("您的帐号已在其它设备登录，暂时无法抢红包");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Any open progress dialog is dismissed before a new one is created, because
        // showProgress(true, ...) replaces the reference and the old dialog would otherwise stay
        // on screen.
        showProgress(false, true);
        showProgress(true, true);
        // RedPackQueryTask runs on the shared executor with this adapter and the message.
        new RedPackQueryTask(this, message).executeOnExecutor(TaskExecutors.EXECUTOR);
    }

}
