/*
 * Drives the bus-station search history panel of RouteSetBusActivity: a sliding drawer with a list
 * of past stations, a toggle icon that follows the drawer state, and a clear-all layout. The
 * constructor binds the activity's views, computes the drawer's height limits and starts
 * GetBusStationTask. That task loads history through BusStationHisDAO and mirrors it into the
 * application's nearbyBusStations. On the UI thread it keeps only stations of the current city,
 * plus the station given to the constructor, then refreshes visibility, drawer height and adapter.
 * Clearing asks for confirmation, then empties the database table, the application cache and the
 * adapter. dataList is null until the first load finishes and again after clearing.
 */
package com.bravavex.app.ui.routeset.help;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao2.BusStationHisDAO;
import com.bravavex.app.adapter.history.BusStationHisAdapter;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.ScreenUtil;
import com.bravavex.app.util.EmptyUtil;
import com.bravavex.app.util.dialog.ConfirmDialog;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.routeset.bus.RouteSetBusActivity;
import com.bravavex.app.widget.MultiDirectionSlidingDrawer;
import com.bravavex.app.widget.OnDrawerCloseListener;
import com.bravavex.app.widget.OnDrawerOpenListener;
import com.bravavex.app.widget.OnDrawerScrollListener;

import java.util.ArrayList;
import java.util.List;

public class RouteSetBusStationHisHelp {

    protected static final String TAG = "RouteSetBusStationHisHelp";
    /** 展开收缩 Layout. */
    private MultiDirectionSlidingDrawer sDrawer;
    /** 展开收缩按钮.  */
    ImageView imageBtn;
    /** 展开收缩布局高度最大值. */
    private int sDrawerMaxHeight;
    /** 展开收缩布局高度最小值. */
    private int sDrawerMinHeight;
    /** 最近搜索 Layout.  */
    private ListView listView;
    /** 最近搜索 adapter.  */
    BusStationHisAdapter hisAdapter;
    /** 最近搜索 dataList.  */
    List<BusStation> dataList;
    /** 清除布局. */
    private RelativeLayout delLayout;
    /** busDAO.  */
    private BusStationHisDAO busDAO;
    /** RouteSetBusActivity.  */
    RouteSetBusActivity activity;
    /** baseApplication.  */
    BaseApplication baseApplication;
    /** 删除缓存数据提示对话框. */
    ConfirmDialog delConfirmDialog;
    /**
     * Optional extra station appended to the loaded list when it is not already present.
     */
    BusStation bs = null;

    public RouteSetBusStationHisHelp(final RouteSetBusActivity activity, final BaseApplication baseApplication,
            final BusStation bs) {
        this.activity = activity;
        this.baseApplication = baseApplication;
        this.bs = bs;
        // init looks views up on the activity, so the activity's layout must already be set before
        // this helper is created.
        this.init();
    }

    private void init() {
        imageBtn = (ImageView) activity.findViewById(R.id.history_search_open);
        sDrawer = (MultiDirectionSlidingDrawer) activity.findViewById(R.id.busDrawer);
        listView = (ListView) activity.findViewById(R.id.history_search_list);
        delLayout = (RelativeLayout) activity.findViewById(R.id.delHisLayout);
        // Height limits are computed before loading starts so that setSlidingDrawerHeight has them
        // when the background task finishes.
        this.initSlidingDrawerHeight();
        hisAdapter = new BusStationHisAdapter(activity);
        listView.setAdapter(hisAdapter);
        // Loading is asynchronous; dataList stays null and the adapter stays empty until
        // onPostExecute runs.
        this.getSearchHis4DB();
        sDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                imageBtn.setImageResource(R.drawable.top_screen_btn1);
            }
        });
        sDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                imageBtn.setImageResource(R.drawable.top_screen_btn);
            }
        });
        sDrawer.setOnDrawerScrollListener(new OnDrawerScrollListener() {

            @Override
            public void onScrollEnded() {
            }

            @Override
            public void onScrollStarted() {
            }
        });
        delLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // 如果有数据
                if (!EmptyUtil.isEmpty(dataList)) {
                    delConfirm();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                try {
                    // The station is taken from the adapter by position and passed to the
                    // activity; any exception is only logged.
                    BusStationHisAdapter historyAdapter = (BusStationHisAdapter) parent.getAdapter();
                    BusStation ss = historyAdapter.getStation(position);
                    activity.searchHisItemOnClick(ss);
                } catch (Exception e) {
                    LogUtil.error(TAG, "", e);
                }
            }
        });
    }

    private void initSlidingDrawerHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Maximum drawer height is the screen height minus the status bar minus 95dp; for example,
        // a 1920 px screen with a 75 px status bar, where 95dp converts to 285 px, gives 1560 px.
        sDrawerMaxHeight = dm.heightPixels - ScreenUtil.getStatusBarHeight(activity) - DensityUtil.dip2px(activity, 95);
        sDrawerMinHeight = DensityUtil.dip2px(activity, 62);
    }

    final void setSlidingDrawerHeight() {
        int dataSize = dataList == null ? 0 : dataList.size();
        int height = sDrawerMinHeight;
        // Height grows by 35dp per station from a 62dp base; if 1dp is 2 px, five stations give
        // 124 + 5 * 70 = 474 px, which is then capped at the maximum.
        height += dataSize * DensityUtil.dip2px(activity, 35);
        if (height > sDrawerMaxHeight) {
            height = sDrawerMaxHeight;
        }

        sDrawer.getLayoutParams().height = height;
    }

    public void closeHis() {
        // Closing is requested only when the drawer is open.
        if (sDrawer.isDrawerOpened()) {
            sDrawer.closeDrawer();
        }
    }

    /**
     * 删除所用缓存数据，确认框。
     */
    protected void delConfirm() {
        // The dialog is kept in a field so the button and cancel listeners can dismiss it; each
        // call builds a new dialog.
        delConfirmDialog = new ConfirmDialog(activity, "确认", "你确定要清除所有历史记录吗?", "确定", new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // 关闭对话框
                delConfirmDialog.dismissDialog();
                // 删除所有缓存中的数据
                delete();
            }
        }, "取消", new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // 关闭对话框
                delConfirmDialog.dismissDialog();
            }
        }, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface dialog) {
                // 关闭对话框
                delConfirmDialog.dismissDialog();
            }
        });
        // 显示对话框
        delConfirmDialog.showDialog();
    }

    /**
     * 删除所有缓存数据。
     */
    protected void delete() {
        // 删除数据
        getBusDao().clear();
        // The application-wide station cache is cleared together with the database so both stay in
        // step.
        if (baseApplication.nearbyBusStations != null) {
            baseApplication.nearbyBusStations.clear();
        }
        // The list is dropped rather than emptied, so the adapter receives null and a list
        // returned earlier by getData keeps its old contents.
        dataList = null;
        // 清除 hisAdapter 中的缓存
        hisAdapter.setStations(dataList);
        hisAdapter.notifyDataSetChanged();
        // 清除后，收起 search
        closeHis();
        LogUtil.debug(TAG, "############ bbbbbbb ");
        // With dataList now null, setSearchHisStyle hides the clear layout and, for search type 7,
        // the history layout as well.
        this.setSearchHisStyle();
        activity.showTopToast("清除成功!");
    }

    /**
     * BUS DAO.
     */
    public BusStationHisDAO getBusDao() {
        if (busDAO == null) {
            busDAO = new BusStationHisDAO(AppDatabaseHelper.getInstance(activity));
        }
        return busDAO;
    }

    public List<BusStation> getData() {
        return dataList;
    }

    /**
     * 获取最近搜索
     */
    public void getSearchHis4DB() {
        LogUtil.info(TAG, "从数据库了获取数据 ....  ");
        // Each call starts a new task, so overlapping loads may finish in any order and the last
        // one to finish wins.
        new GetBusStationTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    public void setSearchHisStyle() {
        // History is styled only for search type 7; any other type hides the clear layout and
        // leaves searchHisLayout untouched.
        if (activity.searchType != 7) {
            delLayout.setVisibility(View.GONE);
        } else {
            LogUtil.debug(TAG, "############### 11");
            if (dataList == null || dataList.size() == 0) {// 没有数据不显示清除记录布局啊
                delLayout.setVisibility(View.GONE);
                LogUtil.debug(TAG, "############### 22");
            } else {
                delLayout.setVisibility(View.VISIBLE);
                LogUtil.debug(TAG, "############### 3");
            }
            // searchHisLayout is changed only when its visibility actually differs from the target
            // state.
            if (EmptyUtil.isEmpty(dataList)) {
                if (activity.searchHisLayout.getVisibility() != View.GONE) {
                    activity.searchHisLayout.setVisibility(View.GONE);
                    LogUtil.debug(TAG, "############### 44");
                }
            } else {
                if (activity.searchHisLayout.getVisibility() != View.VISIBLE) {
                    activity.searchHisLayout.setVisibility(View.VISIBLE);
                    LogUtil.debug(TAG, "############### 55");
                }
            }
        }
    }

    // 列表搜索历史task
    class GetBusStationTask extends AsyncTask<Void, Void, List<BusStation>> {

    	/**
    	 * The task reaches helper state through this explicit reference rather than the enclosing
    	 * instance.
    	 */
    	RouteSetBusStationHisHelp help;
    	
		GetBusStationTask(RouteSetBusStationHisHelp help) {
			this.help = help;
		}
    	
        @Override
        protected List<BusStation> doInBackground(final Void... params) {
            List<BusStation> busStationList = null;
            if (EmptyUtil.isNull(new Object[]{null})) {
            	// Runs on the executor thread: the application's nearbyBusStations is emptied and
            	// refilled with everything the DAO returns, across all cities.
            	busStationList = help.getBusDao().getHistory();
                // 缓存所有数据
            	help.baseApplication.nearbyBusStations.clear();
                if (busStationList != null) {
                	help.baseApplication.nearbyBusStations.addAll(busStationList);
                }
            }
            return busStationList;
        }

        @Override
        protected void onPostExecute(final List<BusStation> result) {
            super.onPostExecute(result);
            // Without a current city the method returns early, so dataList, the adapter and the
            // drawer keep their previous state.
            if (help.baseApplication.currentCity == null) {
                return;
            }
            if (help.dataList != null) {
            	// The existing list is cleared in place, so a reference obtained from getData sees
            	// the new contents.
            	help.dataList.clear();
            } else {
            	help.dataList = new ArrayList<BusStation>();
            }
            long code = help.baseApplication.currentCity.getCode();
            LogUtil.debug(TAG, "当前CityCode:" + code);
            for (BusStation item : result) {
                long cityCode = item.getCityCode();
                LogUtil.debug(TAG, "CityCode==code?" + code + "==" + cityCode + "?" + (code == cityCode));
                // Only stations whose city code equals the current city's are kept; with a current
                // city of 21, a station with code 21 is listed and one with code 10 is skipped.
                if (code == cityCode) {
                    LogUtil.debug(TAG, "CityCode:" + cityCode);
                    help.dataList.add(item);
                }
            }

            // The duplicate check uses BusStation.equals, and the extra station goes at the end of
            // the list.
            if(help.bs != null && !help.dataList.contains(help.bs)){
            	help.dataList.add(help.bs);
            }
            
            if (help.hisAdapter != null) {
                LogUtil.debug(TAG, "############ ccccc ");
                // Styling and drawer height are computed from the filtered list before the adapter
                // receives it and redraws.
                help.setSearchHisStyle();
                help.setSlidingDrawerHeight();
                help.hisAdapter.setStations(help.dataList);
                help.hisAdapter.notifyDataSetChanged();
            }
        }
    }

}
