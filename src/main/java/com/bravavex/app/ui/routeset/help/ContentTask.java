/*
 * Loads one page of news for a tag in the background and merges it into the helper's list on the
 * UI thread. A tag switch first tries the in-memory cache, then the database, then the server,
 * while pull actions go straight to the server. onPostExecute drops results whose tag no longer
 * matches the selection, updates the per-tag cache, shows a count message for fresh server results
 * and hands the list to the news adapter.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.domain.news.NewsDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;

import java.util.List;

class ContentTask extends AsyncTask<Void, Integer, ResultVO<List<NewsDetail>>> {
    final RouteSetMainNewsHelp1 helper;
    /**
     * Set by the caller and cleared in doInBackground when the database has nothing, so
     * onPostExecute treats that fallback as a server result.
     */
    private boolean isDBsearch;//是否走数据库
    private Long maxValue = 0L;
    private Long minValue = 0L;
    private MainRouteNews selectTag;//当前选中的子标签
    private LoadDirection searchType;//加载类型


    public ContentTask(RouteSetMainNewsHelp1 helper, LoadDirection searchType, MainRouteNews selectTag, boolean isDB) {
        this.helper = helper;
        this.searchType = searchType;
        this.selectTag = selectTag;
        this.isDBsearch = isDB;
    }

    @Override
    protected ResultVO<List<NewsDetail>> doInBackground(Void... params) {
        try {
            final String userId = helper.baseApplication.getUserInfo().getUserId();
            int newsTagType = selectTag.getNewsTagType();

            // Ids of the first and last items already in the adapter are sent to the server as the
            // bounds of the page being requested.
            maxValue = helper.newsAdapter.getFirstId();
            minValue = helper.newsAdapter.getLastId();

            ResultVO<List<NewsDetail>> resultVO = null;

            Long cityCode = helper.baseApplication.currentCity != null ? helper.baseApplication.currentCity.getCode() : null;
            if(isDBsearch) {//数据库中读取数据
                // A cached list for the tag is reused as is, with no database or server call;
                // getNewsDetailList4DB also writes its own result into listMap.
                List<NewsDetail> dbList = helper.listMap.get(selectTag.getNewsTagType());
                if(CollectionUtils.isEmpty(dbList)) {
                    resultVO = helper.getNewsDetailList4DB(selectTag.getNewsTagType());
                    if(resultVO == null || CollectionUtils.isEmpty(resultVO.getResult())) {//本地库无数据，加载服务器数据
                        isDBsearch = false;
                        // allCount++ passes the current count and then increments it, so the first
                        // server call after a tag switch sends 0.
                        resultVO = helper.getNewsDetailListServer(userId, cityCode, newsTagType, maxValue, minValue, searchType.getValue(), helper.pagerSize, helper.allCount++);
                    }
                }
                else {
                    resultVO = new ResultVO<List<NewsDetail>>();
                    resultVO.setResult(dbList);
                }

            }
            else {//服务器读取数据
                resultVO = helper.getNewsDetailListServer(userId, cityCode, newsTagType, maxValue, minValue, searchType.getValue(), helper.pagerSize, helper.allCount++);
            }
            // Only a non-empty NEW load records the refresh time that onPostExecute then shows on
            // the list header.
            if(resultVO != null && !CollectionUtils.isEmpty(resultVO.getResult()) && LoadDirection.NEW.equals(searchType)) {
                PreferenceManager.saveRawString("_route_mian_news_refresh_time", DateUtils.nowDateTime());
            }
            return resultVO;
        } catch (Exception e) {
            // Any exception is logged and yields null, which onPostExecute handles as a load with
            // no data.
            LogUtil.logError("RouteSetMainNewsHelp", "", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ResultVO<List<NewsDetail>> resultVO) {
        super.onPostExecute(resultVO);
        // Tags are compared by type, so a result that arrives after the user switched tags is
        // discarded before any list or cache update.
        if(selectTag.getNewsTagType() != helper.mSelectTag.getNewsTagType()) {//数据延时及类型不匹配时
            return;
        }
        if(resultVO != null && !CollectionUtils.isEmpty(resultVO.getResult()) && LoadDirection.NEW.equals(searchType)) {
            helper.xListView.setRefreshTime(PreferenceManager.getRawString("_route_mian_news_refresh_time"));
        }
        int index = -1;
        if(resultVO != null && resultVO.getResult() != null) {
            List<NewsDetail> resultList = resultVO.getResult();
            helper.stopLoading(searchType, false, resultList, helper.pagerSize);

            if(!isDBsearch && !CollectionUtils.isEmpty(resultList)) {
                List<NewsDetail> tmpList = helper.listMap.get(selectTag.getNewsTagType());
                // A NEW server load replaces the tag's cache, while an OLD load appends to it,
                // e.g. 20 cached items plus 20 more gives 40.
                if(CollectionUtils.isEmpty(tmpList) || LoadDirection.NEW.equals(searchType)) {
                    helper.listMap.put(selectTag.getNewsTagType(), resultList);
                }
                else {
                    tmpList.addAll(resultList);
                }
            }
            if(!CollectionUtils.isEmpty(resultList) && !isDBsearch && LoadDirection.NEW.equals(searchType)) {
                index = resultList.size();//第一次刷新提示
                helper.infoText.setText("为您推荐了" + index + "条最新微博头条");
                helper.infoText.setVisibility(View.VISIBLE);
                // Three seconds of display; if a countdown thread is still running it simply
                // continues from 3 again and no second thread is started.
                helper.time = 3;
                if(helper.isStopShowThread) {
                    helper.isStopShowThread = false;
                    new InfoCountdownThread(helper).start();
                }
            }
            if(helper.newsAdapter != null) {
                helper.newsAdapter.addNews(resultList, searchType, selectTag);
                helper.newsAdapter.notifyDataSetChanged();

                helper.showHideXListView();
            }
        }
        else {
            helper.stopLoading(searchType, false, null, helper.pagerSize);
            helper.showHideXListView();
        }

    }

}
