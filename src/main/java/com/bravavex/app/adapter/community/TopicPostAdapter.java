/*
 * Backs a list of the user's topic posts: it keeps them in a LinkedList capped at
 * ConfigCons.POST_CACHE_SIZE, lets callers prepend, append or replace pages and read the first and
 * last ids, and binds each row in getView through a PostViewHolder2. Each row gets a click
 * listener that opens the post detail and a long-click listener that calls confirmDelete, which
 * builds a MessageDialog kept in confirmDialog so the confirm and cancel listeners can close it.
 * Text sizes follow the cached text-size choice, read again on every bind.
 */
package com.bravavex.app.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.ui.community.MyTopicActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * @description 我的话题适配器
 */
public class TopicPostAdapter extends BaseAdapter {

    /**
     * The head receives prepended pages and the tail appended ones; each of those adds trims the
     * opposite end, while replacePosts does not trim.
     */
    private LinkedList<CommunityTopicPost> posts = new LinkedList<CommunityTopicPost>();

    private Context context;
    private AsyncBigImageLoader imageLoader;
    private XListView listView;
    BaseApplication app;
    MyTopicActivity1 activity;

    public TopicPostAdapter(BaseApplication app, Context context,
                            MyTopicActivity1 activity, AsyncBigImageLoader imageLoader,
                            XListView listView) {
        this.context = context;
        this.activity = activity;
        this.app = app;
        this.imageLoader = imageLoader;
        this.listView = listView;
    }

    /**
     * Uses the normal dimens when the cached text show type is 1 and the _big dimens for any other
     * value, on title, time, visit and comment text; a null holder is skipped.
     */
    private void updateIcons(PostViewHolder2 viewHolder) {
        if (viewHolder != null) {
            int txtShowType = DataCacheUtil.getTxtShowType(activity);
            if (txtShowType == 1) {
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.titleText, R.dimen.font_post_title);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.timeText, R.dimen.font_post_time);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.visitText, R.dimen.font_post_time);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.commentText, R.dimen.font_post_time);
            } else {
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.titleText, R.dimen.font_post_title_big);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.timeText, R.dimen.font_post_time_big);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.visitText, R.dimen.font_post_time_big);
                StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.commentText, R.dimen.font_post_time_big);
            }
        }
    }

    /**
     * Builds a fresh dialog on each long press, replacing any earlier reference, with the post id
     * and list position fixed into the confirm listener.
     */
    final void confirmDelete(Long topicPostId, int position) {
        DeletePostClickListener2 confirmClick = new DeletePostClickListener2(this, topicPostId, position);
        CancelDeleteClickListener cancelDeleteClickListener = new CancelDeleteClickListener(this);
        confirmDialog = null;
        confirmDialog = new MessageDialog(activity, "删除提示", "你确定要删除该项话题吗？", "确定", confirmClick, "取消", cancelDeleteClickListener);
        confirmDialog.show();
    }

    /**
     * Returns 0 for an empty list, otherwise the head post's id.
     */
    public Long getFirstPostId() {
        return CollectionUtils.isEmpty(posts) ? Long.valueOf(0L) : posts.getFirst().getTopicPostId();
    }

    /**
     * Removes by equals from the backing list; this method does not call notifyDataSetChanged.
     */
    public void removePost(Object post) {
        posts.remove(post);
    }

    public void updateFavoriteType(Long topicPostId, int favoriteType) {
        // Does nothing when the id is 0 or the type is -1; every post whose id equals topicPostId
        // is updated, so duplicates all change.
        if (posts != null && topicPostId != 0 && favoriteType != -1) {
            for (CommunityTopicPost topicPost : posts) {
                if (topicPost.getTopicPostId().equals(topicPostId)) {
                    topicPost.setFavoriteType(favoriteType);
                }
            }
        }
    }

    public void prependPosts(List<CommunityTopicPost> posts) {
        if (!CollectionUtils.isEmpty(posts)) {
            // Walks the input backwards so addFirst leaves it in its own order at the head:
            // prepending [a, b, c] to [x, y] gives [a, b, c, x, y].
            for (int i = posts.size() - 1; i >= 0; i--) {
                CommunityTopicPost post = posts.get(i);
                this.posts.addFirst(post);
            }
            // Trims from the tail: with the cap at N and N + 3 posts, the last 3 posts are
            // dropped.
            if (this.posts.size() > ConfigCons.POST_CACHE_SIZE) {
                int r = this.posts.size() - ConfigCons.POST_CACHE_SIZE;
                for (int i = 0; i < r; i++) {
                    this.posts.removeLast();
                }
            }
        }
    }

    /**
     * Returns 0 for an empty list, otherwise the tail post's id.
     */
    public Long getLastPostId() {
        return CollectionUtils.isEmpty(posts) ? Long.valueOf(0L) : posts.getLast().getTopicPostId();
    }

    /**
     * Adds a page at the tail, then drops from the head whatever exceeds POST_CACHE_SIZE; a null
     * list is ignored.
     */
    public void appendPosts(List<CommunityTopicPost> posts) {
        if (posts != null) {
            this.posts.addAll(posts);
            if (this.posts.size() > ConfigCons.POST_CACHE_SIZE) {
                int r = this.posts.size() - ConfigCons.POST_CACHE_SIZE;
                for (int i = 0; i < r; i++) {
                    this.posts.removeFirst();
                }
            }
        }
    }

    /**
     * Clears first, so a null argument leaves the adapter empty.
     */
    public void replacePosts(List<CommunityTopicPost> posts) {
        this.posts.clear();
        if (posts != null) {
            this.posts.addAll(posts);
        }
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int i) {
        return posts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    /**
     * Set by confirmDelete and read by the confirm and cancel listeners to dismiss the dialog.
     */
    MessageDialog confirmDialog;

    @Override
    public View getView(int pos, View convertView, final ViewGroup parent) {
        final CommunityTopicPost post = posts.get(pos);
        PostViewHolder2 vh;
        // Inflates and looks up child views only for a new row; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_mytopic, null);
            vh = new PostViewHolder2(this);
            vh.contentLayout = (RelativeLayout) convertView.findViewById(R.id.mytopic_rl);
            vh.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            vh.photoBadge = (ImageView) convertView.findViewById(R.id.tv_p_badge);
            vh.commentText = (TextView) convertView.findViewById(R.id.tv_mytopic_comment);
            vh.visitText = (TextView) convertView.findViewById(R.id.tv_mytopic_visit);
            vh.goodIcon = (ImageView) convertView.findViewById(R.id.iv_good);
            vh.hotIcon = (ImageView) convertView.findViewById(R.id.iv_hot);
            vh.typeIcon = (ImageView) convertView.findViewById(R.id.iv_type);
            vh.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            vh.photoIcon = (ImageView) convertView.findViewById(R.id.iv_photo);
            vh.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(vh);
        } else {
            vh = (PostViewHolder2) convertView.getTag();
        }
        // Reapplied on every bind so a changed text size reaches recycled rows too.
        updateIcons(vh);
        // Listeners are replaced on each bind so they carry this row's post and position, not
        // those of the post the view showed before.
        vh.contentLayout.setOnClickListener(new PostClickListener3(this, post));
        vh.contentLayout.setOnLongClickListener(new PostLongClickListener(this, post, pos));
        // dateText shows the topic title, not a date.
        vh.dateText.setText(post.getTopicTitle());
        vh.visitText.setText(post.getPostVisitCount() + "");
        vh.commentText.setText(post.getPostCommentCount() + "");
        // The publish time must match yyyy-MM-dd HH:mm:ss; the parsed Date's epoch milliseconds
        // are turned into a relative label.
        Date pubTime = DateUtils.parseDate(post.getPostPublishDateTime(), "yyyy-MM-dd HH:mm:ss");
        vh.timeText.setText(DateUtils.formatTimeAgo(pubTime.getTime()));
        StringUtils.setHighlightedText(activity, vh.titleText, post.getTopicPostTitle());
        // Without an image id both the photo icon and the badge are hidden; with one, only the
        // icon is made visible.
        if (StringUtils.isBlank(post.getPostImageId())) {
            vh.photoIcon.setVisibility(View.GONE);
            vh.photoBadge.setVisibility(View.GONE);
        } else {
            vh.photoIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
