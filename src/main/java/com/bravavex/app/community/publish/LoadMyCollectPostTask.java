/*
 * Loads a page of the user's published posts (tabType 1) or collected posts (tabType 2) from the
 * server into the matching adapter of the activity. doInBackground takes a cursor from that
 * adapter: its first id for LoadDirection.NEW, its last id otherwise. It then requests
 * ConfigCons.POST_LOAD_SIZE posts from that point. onPostExecute updates the activity's loading
 * state and merges the page into the same adapter. Cursors are read on the background thread,
 * while the adapters are changed only in onPostExecute on the UI thread.
 */
package com.bravavex.app.community.publish;

import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.ui.community.MyTopicActivity1;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.EmptyUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class LoadMyCollectPostTask extends
        AsyncTask<Void, Integer, List<CommunityTopicPost>> {

    private BaseApplication app;
    private MyTopicActivity1 activity;

    private CommunityPostServer service;
    private LoadDirection listType;
    /**
     * The cursor stays 0 when tabType is neither 1 nor 2, because no branch then assigns it.
     */
    private Long postId = 0L;

    /**
     * The constructor always overwrites this default.
     */
    private boolean refresh = true;

    // tabType：1 发布列表，2 收藏列表
    protected int tabType;

    public LoadMyCollectPostTask(BaseApplication app, MyTopicActivity1 activity,
                                 LoadDirection listType, boolean refresh, int tabType) {
        this.listType = listType;
        this.app = app;
        this.refresh = refresh;
        this.activity = activity;
        this.tabType = tabType;
    }

    private CommunityPostServer getService() {
        if (service == null) {
            service = new CommunityPostServer(activity);
        }
        return service;
    }

    /**
     * Sets refresh to true and always returns null.
     */
    private List<CommunityTopicPost> resetRefresh(Long postId, LoadDirection dir) {
        refresh = true;
        return null;
    }

    /**
     * Clears activity.isDBSearch before the request. A null server result is logged as 0 posts.
     */
    private List<CommunityTopicPost> loadPostsFromServer(Long postId, LoadDirection dir, int tabType) {
        activity.isDBSearch = false;
        List<CommunityTopicPost> posts = getService().getMyPosts(
                app.getUserInfo().getUserId(), postId, ConfigCons.POST_LOAD_SIZE, dir, tabType);
        LogUtil.logErrorSimple("LoadMyCollectPostTask",
                "getPostList4Server=> " + (posts == null ? 0 : posts.size())
                        + ",将isDBSearch设置为false");
        return posts;
    }

    @Override
    protected List<CommunityTopicPost> doInBackground(Void... params) {
        List<CommunityTopicPost> posts = null;
        try {
            // Example: for NEW on the collect tab the cursor is mCollectAdapter.firstCursor(). For
            // OLD on the publish tab it is mPublishAdapter.getLastPostId().
            if (LoadDirection.NEW.equals(listType)) {
                if (tabType == 1) {
                    postId = activity.mPublishAdapter.getFirstPostId();
                } else if (tabType == 2) {
                    postId = activity.mCollectAdapter.firstCursor();
                }
            } else {
                if (tabType == 1) {
                    postId = activity.mPublishAdapter.getLastPostId();
                } else if (tabType == 2) {
                    postId = activity.mCollectAdapter.lastCursor();
                }
            }
            // Both branches end in a server load, because resetRefresh returns null and the empty
            // check then calls loadPostsFromServer.
            if (refresh && LoadDirection.OLD.equals(listType)) {
                posts = resetRefresh(postId, listType);
                if (EmptyUtil.isEmpty(posts)) {
                    posts = loadPostsFromServer(postId, listType, tabType);
                }
            } else {
                posts = loadPostsFromServer(postId, listType, tabType);
            }

            if (!EmptyUtil.isEmpty(posts)) {
                // The refresh time is stored only when the page is non-empty.
                PreferenceUtil.saveRawString(
                        "_route_community_post_refresh_time",
                        DateUtil.nowDateTime());
                if (!refresh) {
                }
            }
        } catch (Exception e) {
            // Any exception is delivered as null, which onPostExecute handles like an empty page.
            posts = null;
            LogUtil.logError("LoadMyCollectPostTask", "", e);
        }
        return posts;
    }

    @Override
    protected void onPostExecute(List<CommunityTopicPost> result) {
        super.onPostExecute(result);

        // stopLoading and showLoadSize run for empty and non-empty results alike. showLoadSize
        // gets 0 for null.
        activity.stopLoading(listType, refresh, result, ConfigCons.POST_LOAD_SIZE);
        activity.showLoadSize(result == null ? 0 : result.size(), refresh, listType);
        if (EmptyUtil.isEmpty(result)) {
            // An empty page still triggers autoLoadNewList.
            activity.autoLoadNewList();
        } else {
            if (LoadDirection.NEW.equals(listType)) {
                // A NEW page with at least POST_LOAD_SIZE posts replaces the tab's list. A page
                // one post shorter or less goes through prependPosts on the publish tab or
                // refreshPosts on the collect tab.
                if (result.size() >= ConfigCons.POST_LOAD_SIZE) {
                    if (tabType == 1) {
                        activity.mPublishAdapter.replacePosts(result);
                    } else if (tabType == 2) {
                        activity.mCollectAdapter.setPosts(result);
                    }
                } else {
                    if (tabType == 1) {
                        activity.mPublishAdapter.prependPosts(result);
                    } else if (tabType == 2) {
                        activity.mCollectAdapter.refreshPosts(result);
                    }
                }
            } else {
                // OLD pages are appended at the end on either tab.
                if (tabType == 1) {
                    activity.mPublishAdapter.appendPosts(result);
                } else if (tabType == 2) {
                    activity.mCollectAdapter.appendPosts(result);
                }
            }

            // Only the adapter of the current tab is notified of the change.
            if (tabType == 1) {
                activity.mPublishAdapter.notifyDataSetChanged();
            } else if (tabType == 2) {
                activity.mCollectAdapter.notifyDataSetChanged();
            }

            activity.autoLoadNewList();

            if (refresh) {
                List<Long> postIds = new ArrayList<Long>();
                for (CommunityTopicPost post : result) {
                    postIds.add(post.getTopicPostId());
                }

            }
        }
    }

}
