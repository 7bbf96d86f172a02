/*
 * Loads one batch of a FriendAttentionHelp list off the UI thread. doInBackground picks a
 * reference date from the adapter edge that matches the load direction. It then fetches follows
 * when friendType is 2 or fans when it is 3. onPostExecute ends the help's loading state and
 * merges any results into its adapter. The task reads and writes the help's package-private
 * fields, so it is always created by that help.
 */
package com.bravavex.app.ui.friend;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;

import java.util.Date;
import java.util.List;

/**
 * 加载列表信息
 */
class FriendAttentionHelp$LoadFriendInfoTask extends AsyncTask<Void, Integer, List<UserMainInfoVO>> {

    /**
     * Gives access to the owning help's adapter, list, type and user id, and to its server and
     * unread-count methods.
     */
    final FriendAttentionHelp friendAttentionHelp;
    private LoadDirection searchType;

    public FriendAttentionHelp$LoadFriendInfoTask(FriendAttentionHelp help, LoadDirection searchType) {
        this.friendAttentionHelp = help;
        this.searchType = searchType;
    }

    @Override
    protected List<UserMainInfoVO> doInBackground(Void... params) {
        Date searchDate = null;
        // OLD pages backwards from the last item's date; any other direction uses the first item's
        // date to look for newer entries.
        if (this.searchType.equals(LoadDirection.OLD)) {
            searchDate = this.friendAttentionHelp.attentionAdapter.getLastDate();
        } else {
            searchDate = this.friendAttentionHelp.attentionAdapter.getFirstDate();
        }
        LogUtil.logDebug("FriendAttentionHelp", "88888   friendType=" + this.friendAttentionHelp.friendType + "    searchDate=" + searchDate);
        // A friendType other than 2 or 3 returns null, so onPostExecute leaves the list unchanged.
        if (this.friendAttentionHelp.friendType == 2) {
            return getFollowList(searchDate);
        }
        if (this.friendAttentionHelp.friendType == 3) {
            return getFansList(searchDate);
        }
        return null;
    }

    private List<UserMainInfoVO> getFollowList(Date searchDate) {
        List<UserMainInfoVO> followList = null;
        if (CollectionUtils.isEmpty(new Object[]{null})) {
            // The follow request carries only the user id, with no date or direction.
            followList = this.friendAttentionHelp.getUserRelationServer().getFollowList(this.friendAttentionHelp.userId);
        }
        // The refresh time is saved only when something came back, so an empty reply does not
        // update it.
        if (!CollectionUtils.isEmpty(followList)) {
            // 保存我关注的人最后刷新时间
            PreferenceUtil.saveRawString("_myself_follow_refresh_time", DateUtils.nowDateTime());
        }
        return followList;
    }

    private List<UserMainInfoVO> getFansList(Date searchDate) {
        List<UserMainInfoVO> fansList = this.friendAttentionHelp.getUserRelationServer().getFansList(this.friendAttentionHelp.userId, searchDate, this.searchType.getValue());
        if (!CollectionUtils.isEmpty(fansList)) {
            // 保存我粉丝最后更新时间
            PreferenceUtil.saveRawString("_myself_fans_refresh_time", DateUtils.nowDateTime());
        }
        // Unread fans are cleared on a NEW load, or on an OLD load with no reference date, as
        // after resetAll empties the list. This runs on the background thread, so
        // clearNotReadCount posts the change through the help's handler.
        if (!CollectionUtils.isEmpty(fansList) && (LoadDirection.NEW.equals(this.searchType) || (LoadDirection.OLD.equals(this.searchType) && searchDate == null))) {
            this.friendAttentionHelp.clearNotReadCount();
        }
        return fansList;
    }

    @Override
    protected void onPostExecute(List<UserMainInfoVO> result) {
        super.onPostExecute(result);
        // stopLoading runs before the result is checked, so the loading state ends even when the
        // result is null or empty.
        if (this.friendAttentionHelp.friendType == 2) {
            this.friendAttentionHelp.stopLoading(this.searchType, false, result, ConfigCons.FOLLOW_LOAD_SIZE);
        } else if (this.friendAttentionHelp.friendType == 3) {
            this.friendAttentionHelp.stopLoading(this.searchType, false, result, ConfigCons.FOLLOW_LOAD_SIZE);
        }
        if (!CollectionUtils.isEmpty(result)) {
            this.friendAttentionHelp.saveFollowOperate2Server();
            // For follows, the adapter is emptied and pull-to-load is turned off before adding.
            // Each non-empty load therefore replaces the whole list instead of extending it.
            if (this.friendAttentionHelp.friendType == 2) {
                this.friendAttentionHelp.attentionAdapter.replaceALlItem(null);
                this.friendAttentionHelp.xListView.setPullLoadEnable(false);
            }
            this.friendAttentionHelp.attentionAdapter.addOrReplaceData(result, this.searchType);
            this.friendAttentionHelp.attentionAdapter.notifyDataSetChanged();
        }
    }
}
