/*
 * Runs the transfer-search history panel of the route-set map screen: a sliding drawer that holds
 * a list of past departure/destination searches and a clear button. hisList is the state every
 * method shares. Loading fills it from the route cache first and falls back to an async task
 * through SearchRouteHisService. Saving moves the new search to the front, trims the list and
 * persists it asynchronously. Clearing wipes both the service store and the cache. Each path ends
 * in showSearchHisView, which hides the panel or resizes and refills it.
 */
package com.bravavex.app.ui.routeset.help;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.history.TransferSearchHisAdapter;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.route.his.TransferSearchHis;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.service.offline.SearchRouteHisService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.history.LoadTransferSearchHisListTask;
import com.bravavex.app.task.history.SaveTransferSearchHisTask;
import com.bravavex.app.ui.routeset.RouteSetMapActivity;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.ScreenUtil;
import com.bravavex.app.util.cache.RouteCacheUtil;
import com.bravavex.app.util.dialog.ConfirmDialog;
import com.bravavex.app.widget.MultiDirectionSlidingDrawer;
import com.bravavex.app.widget.OnDrawerCloseListener;
import com.bravavex.app.widget.OnDrawerOpenListener;
import com.bravavex.app.widget.OnDrawerScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: RouteSetMapTransferSearchHisHelp
 * @Description: 换乘规划-搜索结果管理组件
 *
 */
public class RouteSetMapTransferSearchHisHelp {

    /**
     * Tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "RouteSetMapTransferSearchHisHelp";

    //activity
    RouteSetMapActivity activity;

    //baseApplication
    private BaseApplication baseApplication;

    /** 搜索服务历史记录服务 */
    private SearchRouteHisService hisService;

    //请求的城市
    private Long cityCode;

    //交通方式
    private int travelWay;

    /** 历史记录集合 */
    List<TransferSearchHis> hisList;

    //历史
    private MultiDirectionSlidingDrawer sDrawer;
    //箭头
    ImageView imageBtn;
    //历史列表
    private ListView listView;
    //删除
    private RelativeLayout delLayout;

    //历史适配器
    private TransferSearchHisAdapter hisAdapter;

    /** 历史记录选择 */
    private int sDrawerMaxHeight = 0;//sDrawer的最大高度
    /**
     * Both bounds are in pixels, set once by initSlidingDrawerHeight. The minimum is the height
     * with no rows, and each history row adds to it.
     */
    private int sDrawerMinHeight = 0;//sDrawer的最小高度

    /** 清除操作确定 */
    ConfirmDialog delConfirmDialog;

    /**
     * City code and travel way are read once here and nothing in this class reassigns them, so
     * every load, save and clear uses the values current at construction. init() looks up views in
     * the activity, so its layout must already hold them, or the listener and adapter setup fails.
     */
    public RouteSetMapTransferSearchHisHelp(RouteSetMapActivity activity, BaseApplication baseApplication) {
        this.activity = activity;
        this.baseApplication = baseApplication;
        this.cityCode = this.baseApplication.currentCity.getCode();
        this.travelWay = this.baseApplication.currentRouteDetail.getTrafficWay();

        init();
    }

    /**
     *
     * @Title: delConfirm
     * @Description: 清除历史记录的确认操作
     * @return void
     */
    final void delConfirm(){

        // Closes the dialog before clearing, so the success toast appears with no dialog over it.
        View.OnClickListener onConfirmClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delConfirmDialog.dismiss();

                delete();
            }
        };

        View.OnClickListener onCancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delConfirmDialog.dismiss();
            }
        };

        // Covers the back key or a touch outside, which dismiss without clearing anything.
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                delConfirmDialog.dismiss();
            }
        };

        // A new dialog is built on every call and kept in the field, so that the three listeners
        // above can dismiss the instance that is showing.
        delConfirmDialog = new ConfirmDialog(activity, "确认","你确定要清除所有历史记录吗?",
                "确定", onConfirmClickListener,
                "取消", onCancelClickListener,
                onCancelListener);
        delConfirmDialog.show();
    }

    /**
     *
     * @Title: delete
     * @Description: 清除所有历史记录
     * @return void
     */
    final void delete(){
        //清除历史记录
        getSearchHisService();
        // Removes the stored history for this city through the lazily created service.
        getSearchHisService().clearTransferHis(cityCode);

        // The cache must be cleared too, or loadTransferSearchHisList would read the old entries
        // back from it.
        RouteCacheUtil.clearTransferSearchHis(baseApplication, cityCode);

        // A null list makes showSearchHisView take its empty branch and hide the panel.
        hisList = null;

        //显示
        showSearchHisView();

        activity.showTopToast("消除成功!");
    }

    /**
     * Creates the service on first use; delete, the load task and the save task all share this one
     * instance.
     */
    private SearchRouteHisService getSearchHisService() {
        if(hisService == null){
            hisService = new SearchRouteHisService(activity, baseApplication);
        }

        return hisService;
    }

    private void init(){
        imageBtn = (ImageView)activity.findViewById(R.id.transferSearchHisImageBtn);
        sDrawer = (MultiDirectionSlidingDrawer)activity.findViewById(R.id.transferSearchHisLayout);
        listView = (ListView)activity.findViewById(R.id.transferSearchHisListView);
        delLayout = (RelativeLayout)activity.findViewById(R.id.transferSearchHisDelLayout);

        // Must run before any setSlidingDrawerHeight call, because that method caps the height
        // against these bounds.
        initSlidingDrawerHeight();//设置sDrawer的最大最小值

        //搜索历史adapter
        hisAdapter = new TransferSearchHisAdapter(activity);
        listView.setAdapter(hisAdapter);

        // The open and close listeners flip the arrow icon so it points the way the drawer will
        // move next.
        sDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                imageBtn.setImageResource(R.drawable.down_btn);
            }
        });

        sDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                imageBtn.setImageResource(R.drawable.up_btn);
            }
        });

        sDrawer.setOnDrawerScrollListener(new OnDrawerScrollListener() {
            @Override
            public void onScrollStarted() { }

            @Override
            public void onScrollEnded() { }
        });

        /** 删除历史记录 */
        delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking clear with an empty or null list does nothing, so the dialog appears
                // only when there is something to remove.
                if(!ListUtil.isEmpty(hisList)){
                    delConfirm();
                }
            }
        });

        //历史记录item点击事件处理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Any exception from the adapter cast or the item lookup is logged and the click
                // is dropped, so a bad row cannot crash the screen.
                try{
                    TransferSearchHisAdapter adapter = (TransferSearchHisAdapter)adapterView.getAdapter();
                    TransferSearchHis searchHis = adapter.getHistory(position);
                    activity.searchHisItemOnClick_transfer(searchHis);
                } catch(Exception e){
                    LogUtil.error(TAG, "", e);
                }
            }
        });
    }

    /**
     *
     * @Title: initSlidingDrawerHeight
     * @Description: 设置SlidingDrawer的最大最小值
     * @return void
     */
    private void initSlidingDrawerHeight(){
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's size; heightPixels gives the top limit for the
        // drawer.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //最大高度
        sDrawerMaxHeight = dm.heightPixels - ScreenUtil.getStatusBarHeight(activity)
                - DensityUtil.dip2px(activity, 145);

        //最小高度
        sDrawerMinHeight = DensityUtil.dip2px(activity, 62);
    }

    /**
     *
     * @Title: setSlidingDrawerHeight
     * @Description: 设置SlidingDrawer的固定高度
     * @return void
     */
    private void setSlidingDrawerHeight(){
        //设置列表的动态高度
        int size = hisList == null ? 0 : hisList.size();
        // Grows by 35 dp per row on top of the minimum. For example, if 62 dp gives 186 px and 35
        // dp gives 105 px, four entries give 186 + 420 = 606 px, which is then capped at the
        // maximum.
        int height = (int)(sDrawerMinHeight + DensityUtil.dip2px(activity, 35) * size);
        if(height > sDrawerMaxHeight){
            height = sDrawerMaxHeight;
        }

        // Changes the drawer's existing layout params in place and does not replace them.
        sDrawer.getLayoutParams().height = height;
    }

    /**
     *
     * @Title: showSearchHisView
     * @Description: 显示搜索历史记录
     * @return void
     */
    final void showSearchHisView(){
        if(hisAdapter == null){
            return;
        }

        // Hides the activity's transferSearchHisLayout when there is no history; each visibility
        // call is skipped if the state already matches.
        if(ListUtil.isEmpty(hisList)){ //不显示
            if(activity.transferSearchHisLayout.getVisibility() != View.GONE){
                activity.transferSearchHisLayout.setVisibility(View.GONE);
            }

        } else{ //显示
            if(activity.transferSearchHisLayout.getVisibility() != View.VISIBLE){
                activity.transferSearchHisLayout.setVisibility(View.VISIBLE);
            }

            LogUtil.debug(TAG, "===> 换乘历史记录数量：" + (hisList != null ? hisList.size() : 0));

            //设置列表的动态高度
            setSlidingDrawerHeight();

            // The adapter receives the same list reference that this class keeps editing.
            hisAdapter.setHistories(hisList);
            hisAdapter.notifyDataSetChanged();
        }
    }

    /**
     *
     * @Title: closeHis
     * @Description: 关闭历史
     * @return void
     */
    public void closeHis(){
        // Closing only an open drawer avoids a needless close on one that is already shut.
        if(sDrawer.isOpened()){
            sDrawer.close();
        }
    }

    /**
     *
     * @Title: loadTransferSearchHisList
     * @Description: 加载换乘历史记录
     * @return void
     */
    public void loadTransferSearchHisList(){
        LogUtil.debug(TAG, "##### loadTransferSearchHisList");

        // Visibility is set from the in-memory list before any reload, so the panel stays hidden
        // while the cache or the task is still pending.
        if(ListUtil.isEmpty(hisList)){ //不显示
            if(activity.transferSearchHisLayout.getVisibility() != View.GONE){
                activity.transferSearchHisLayout.setVisibility(View.GONE);
            }

        } else{ //显示
            if(activity.transferSearchHisLayout.getVisibility() != View.VISIBLE){
                activity.transferSearchHisLayout.setVisibility(View.VISIBLE);
            }
        }

        if(ListUtil.isEmpty(hisList)){
            //当前城市下换乘查询的历史记录集合
            hisList = RouteCacheUtil.getTransferSearchHis(baseApplication, cityCode);

            if(!ListUtil.isEmpty(hisList)){
                showSearchHisView();
                return;
            }

            LoadTransferSearchHisListTask historyTask = new LoadTransferSearchHisListTask(baseApplication, cityCode, travelWay, getSearchHisService(),
                    new ResultCallback<List<TransferSearchHis>>() {
                        @Override
                        public void onResult(int code, int resultCount, List<TransferSearchHis> result) {
                            // An empty or null result leaves hisList and the hidden panel
                            // unchanged.
                            if(!ListUtil.isEmpty(result)){
                                hisList = result;
                                showSearchHisView();
                            }
                        }
                    });
            historyTask.executeOnExecutor(TaskExecutors.EXECUTOR);

        } else {
            // The list is already in memory, so only the view is refreshed.
            showSearchHisView();
        }
    }

    /**
     *
     * @Title: saveTransferSearchHis
     * @Description: 保存换乘历史记录
     * @param depPoi
     * @param desPoi
     * @return void
     */
    public void saveTransferSearchHis(PoiInfo depPoi, PoiInfo desPoi){
        // Nothing is saved unless both points are present.
        if(desPoi != null && depPoi != null){
            TransferSearchHis his = new TransferSearchHis();
            his.setCityCode(cityCode);
            his.setTravelWay(travelWay);
            his.setDepPoi(depPoi);
            his.setDesPoi(desPoi);

            if(!ListUtil.isEmpty(hisList)){
                int existI = -1;
                int k = 0;
                boolean exist = false;
                for(TransferSearchHis lhis : hisList){
                    // A duplicate is matched by departure and destination names alone. For
                    // example, an existing "A to B" entry is removed here and re-added at the
                    // front below, so repeating a search moves it up and does not add a second
                    // copy.
                    if(lhis.getDepPoi().getName().equals(his.getDepPoi().getName()) &&
                            lhis.getDesPoi().getName().equals(his.getDesPoi().getName())){
                        exist = true;
                        existI = k;

                        break;
                    }
                    k++;
                }

                if(exist && existI >= 0){
                    hisList.remove(existI);
                }
            } else{
                hisList = new ArrayList<TransferSearchHis>();
            }

            // Index 0 holds the most recent search; the list runs from newest to oldest.
            hisList.add(0, his);

            //去掉多余的记录
            if(hisList.size() > ConfigCons.SEARCH_TRANSFER_HIS_SIZE){
                // The loop bound is recomputed after each removal. When the list held at most the
                // limit before the insert, it is exactly one over, so one pass drops the oldest
                // entry.
                for(int k=0; k<(hisList.size()-ConfigCons.SEARCH_TRANSFER_HIS_SIZE); k++){
                    hisList.remove(hisList.size()-1);
                }
            }

            //换乘历史数据更新
            SaveTransferSearchHisTask hisTask = new SaveTransferSearchHisTask(baseApplication, cityCode, hisList, getSearchHisService(), saveHisBack);
            hisTask.executeOnExecutor(TaskExecutors.EXECUTOR);
        }
    }

    private ResultCallback<Boolean> saveHisBack = new ResultCallback<Boolean>() {
        @Override
        public void onResult(int code, int resultCount, Boolean result) {
            // The view is redrawn only when the save reports true. On false, the changed list
            // shows at the next showSearchHisView call.
            if(result){
                showSearchHisView();
            }
        }
    };
}
