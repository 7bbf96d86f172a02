/*
 * Fills the helper's tag list in the background and then builds the screen. Tags come from the
 * application's list if it has any, otherwise from DataCacheUtil.getNewsTypes, otherwise from the
 * server. onPostExecute then calls init and setListener on the UI thread, and init's selection of
 * the first tag starts the first news load.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.AsyncTask;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

class LoadTagsTask extends AsyncTask<Void, Integer, Integer> {
    final RouteSetMainNewsHelp1 helper;

    LoadTagsTask(RouteSetMainNewsHelp1 helper) {
        this.helper = helper;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //加载新闻分类
        if (CollectionUtils.isEmpty(helper.baseApplication.mainRouteNews)) {
            List<MainRouteNews> mainRouteNewses = DataCacheUtil.getNewsTypes(helper.activity, helper.baseApplication);
            if(!CollectionUtils.isEmpty(mainRouteNewses)){
                // The tag list is replaced only when a source returns tags, so an empty result
                // leaves it as it was.
                helper.tagList.clear();
                helper.tagList.addAll(mainRouteNewses);
            }else {
                final String userId = helper.baseApplication.getUserInfo().getUserId();
                Long cityCode = helper.baseApplication.currentCity != null ? helper.baseApplication.currentCity.getCode() : null;
                ResultVO<List<MainRouteNews>> result = helper.getNewsServer().getNewsTypes(userId, cityCode);

                if (!CollectionUtils.isEmpty(result.getResult())) {
                    helper.tagList.clear();
                    helper.tagList.addAll(result.getResult());
                }
            }
        } else {
            helper.tagList.clear();
            helper.tagList.addAll(helper.baseApplication.mainRouteNews);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // init must run after tagList is filled, since it hands that list to the tag adapter and
        // selects position 0.
        helper.init();
        helper.setListener();
    }

}
