/*
 * Keeps the transfer search history for one screen. It loads the entries for the current city from
 * a local cache or, failing that, a background task, and shows them in a ListView or in an
 * empty-state layout. It saves new entries and deletes one or all entries. hisList is the shared
 * state: the loaders fill it, saving puts a new entry at its front, deleting removes from it, and
 * showSearchHisView pushes it into the adapter. Saves and single deletions run
 * SaveTransferSearchHisTask, whose callback refreshes the view, while clearing all wipes both the
 * service store and the cache.
 */
package com.bravavex.app.ui.routeset.help;

import android.content.DialogInterface;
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
import com.bravavex.app.ui.routeset.RouteSetMainActivity;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.SkinUtil;
import com.bravavex.app.util.cache.TransferSearchHisCache;
import com.bravavex.app.util.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteSetMainTransferSearchHisHelp {
	
	/**
	 * Log tag used by every catch block and debug line here.
	 */
	private static final String TAG = "RouteSetMapTransferSearchHisHelp";
	
    private ListView listView;
    private TransferSearchHisAdapter hisAdapter;
    /**
     * Backing list for the adapter, with the newest entry at index 0; null or empty means there is
     * no history.
     */
    List<TransferSearchHis> hisList;
    private SearchRouteHisService hisService;
    private RelativeLayout delLayout,notHisDataLayout;
    private ImageView notHisDataImg;
    
    RouteSetMainActivity activity;
	BaseApplication baseApplication;
	/**
	 * cityCode and travelWay are read from baseApplication once at construction, so later changes
	 * there are not seen by this helper.
	 */
	Long cityCode;
	private int travelWay;
	
	/**
	 * Set the first time loadTransferSearchHisList finds no list and never cleared, so the cache
	 * and the load task are tried at most once per helper.
	 */
	private boolean isLoadList=false;
	/**
	 * delDialogUtil is the single-delete prompt and delConfirmDialog the clear-all prompt; each is
	 * rebuilt every time it is asked for.
	 */
	DialogUtil delDialogUtil,delConfirmDialog;
	public RouteSetMainTransferSearchHisHelp(RouteSetMainActivity activity,BaseApplication baseApplication,ListView listView) {
		this.activity=activity;
		this.baseApplication=baseApplication;
		this.listView=listView;
		this.cityCode=baseApplication.currentCity.getCode();
		this.travelWay=baseApplication.currentRouteDetail.getTrafficWay();
		// init needs activity and listView set first, since it attaches the adapter and looks up
		// the empty-state views.
		init();
	}
	
	public void closeHis(){
		
	}
	
	/**
	 * Only the OK button clears, via deleteAll(true); the cancel button and a back or outside
	 * cancel just dismiss.
	 */
	private void delConfirm(){
		View.OnClickListener okListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delConfirmDialog.dismiss();
				deleteAll(true);
			}
		};
		
		View.OnClickListener cancelListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delConfirmDialog.dismiss();
			}
		};
		
		DialogInterface.OnCancelListener cancelDialogListener=new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				delConfirmDialog.dismiss();
			}
		};
		delConfirmDialog=new DialogUtil(activity, "确认", "你确定要清除所有历史记录吗?", "确定", okListener, "取消", cancelListener, cancelDialogListener);
		delConfirmDialog.show();
	}
	
	/**
	 * Used by both save paths; it refreshes the list only when the task reports true.
	 */
	ResultCallback<Boolean> saveHisBack=new ResultCallback<Boolean>() {
		@Override
		public void onResult(int what,int arg1, Boolean data) {
			if(data){
				showSearchHisView();
			}
		}
	};
	
	/**
	 * Clears the service store for this city, then the local cache, then drops hisList so
	 * showSearchHisView shows the empty layout; isClear only controls the toast, and removing the
	 * last item passes false.
	 */
	final void deleteAll(boolean isClear){
		getSearchHisService();
		getSearchHisService().clearTransferHis(cityCode);
		//清除本地历史记录
		TransferSearchHisCache.clearHis(baseApplication, cityCode);
		hisList=null;
		showSearchHisView();
		if(isClear){
			activity.showTopToast("消除成功!");
		}
	}
    /**
     * Creates the service on first use and reuses it for every task and clear.
     */
    final SearchRouteHisService getSearchHisService(){
		if(hisService==null){
			hisService=new SearchRouteHisService(activity,baseApplication);
		}
		return hisService;
	}
    
    
    
    /**
     * The entry is removed from hisList in memory first. If that empties the list, everything is
     * cleared through deleteAll(false); otherwise the shorter list is saved and saveHisBack
     * redraws.
     */
    public void listItemLongClick(final int position) {
		View.OnClickListener deleteListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(delDialogUtil!=null){
						delDialogUtil.dismiss();
					}
					hisList.remove(position);
					if(hisList.size()==0){
						deleteAll(false);
					}else{
						//还有记录则继续保存数据
						SaveTransferSearchHisTask searchHisSaveTask=new SaveTransferSearchHisTask(baseApplication,cityCode,hisList,getSearchHisService(),saveHisBack);
			        	searchHisSaveTask.executeOnExecutor(TaskExecutors.EXECUTOR);
					}
				} catch (Exception e) {
					LogUtil.error(TAG, "", e);
				}
			}
		};
		View.OnClickListener cancelListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(delDialogUtil!=null){
					delDialogUtil.dismiss();
				}
			}
		};
		delDialogUtil=new DialogUtil(activity,"确认","你确定要删除此条历史记录吗?",null, null,"取消", cancelListener, "确定", deleteListener);
		delDialogUtil.show();
	}
	private void init(){
		hisAdapter=new TransferSearchHisAdapter(activity);
		listView.setAdapter(hisAdapter);
		notHisDataLayout=(RelativeLayout)activity.findViewById(R.id.map_search_not_his_data_layout);
		notHisDataImg=(ImageView)activity.findViewById(R.id.map_search_not_his_data_img);
		// 设置Item点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Reads the entry from the adapter at the tapped position and hands it to the
					// activity.
					TransferSearchHisAdapter adapter=((TransferSearchHisAdapter) parent.getAdapter());
					TransferSearchHis his = adapter.getHistory(position);
					activity.transferSearchHisOnClick(his);
				} catch (Exception e) {
					LogUtil.error(TAG, "", e);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				try {
					// Checks the position against hisList, the list the adapter shows, before
					// opening the delete prompt.
					if (position >= 0 && position < hisList.size()) {
						listItemLongClick(position);
					}
				} catch (Exception e) {
					LogUtil.error(TAG, "", e);
				}
				 // Returning true consumes the long press, so no ordinary click follows it.
				 return true;  
			}
		});
	}
	/**
	 * 显示隐藏没有数据Layout
	 * @param isShow
	 */
	final void showHideNotDataLayout(boolean isShow){
		// Picks the night or day empty-state image from the skin mode each time the layout is
		// shown.
		if(isShow){
			if(SkinUtil.isNightMode()){
				notHisDataImg.setImageResource(R.drawable.not_his_data_img_0352);
			}else{
				notHisDataImg.setImageResource(R.drawable.not_his_data_img_0351);
			}
			notHisDataLayout.setVisibility(View.VISIBLE);
		}else{
			notHisDataLayout.setVisibility(View.GONE);
		}
	}
	final void showSearchHisView(){
		// With no adapter nothing can be listed, so only the empty state shows.
		if(hisAdapter==null){
			//显示没有数据
			showHideNotDataLayout(true);
		}else{
			LogUtil.d(TAG,"===> 历史记录数量："+(hisList==null? 0 : hisList.size()));
			// The empty layout shows when hisList is null or empty and is hidden otherwise.
			showHideNotDataLayout(CollectionUtil.isEmpty(hisList));
			//显示历史
			hisAdapter.setHistories(hisList);
			hisAdapter.notifyDataSetChanged();
		}
	}
	public void loadTransferSearchHisList(){
		// On the first call with no list, it reads the cache. A hit shows the list at once; a miss
		// shows the empty state and starts the background load. Later calls, or calls made while
		// data is held, only refresh the view.
		if(CollectionUtil.isEmpty(hisList)&&!isLoadList){
			isLoadList=true;
			//查询本地的历史记录
			hisList=TransferSearchHisCache.getList(baseApplication,cityCode);
			if(!CollectionUtil.isEmpty(hisList)){
				//显示列表
				showHideNotDataLayout(false);
				showSearchHisView();
			}else{
				showHideNotDataLayout(true);
				LoadTransferSearchHisListTask searchHisQueryTask=new LoadTransferSearchHisListTask(baseApplication,cityCode, travelWay, getSearchHisService(), new ResultCallback<List<TransferSearchHis>>(){
				    @Override
					public void onResult(int what,int arg1, List<TransferSearchHis> resultData) {
						// A null or empty result is ignored, which leaves the empty state showing.
						if(!CollectionUtil.isEmpty(resultData)){
							hisList=resultData;
							//显示列表
							showHideNotDataLayout(false);
							showSearchHisView();
						}
					}
    			});
				searchHisQueryTask.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		}else{
			showHideNotDataLayout(false);
			showSearchHisView();
		}
	}
	
	public void saveTransferSearchHis(PoiInfo departure,PoiInfo setSearchPoi){
		// Both endpoints are needed; if either is missing, nothing is saved.
		if(setSearchPoi==null||departure==null){
			return;
		}
		TransferSearchHis his=new TransferSearchHis();
		his.setCityCode(this.cityCode);
		his.setTravelWay(travelWay);
		his.setDepPoi(departure);
		his.setDesPoi(setSearchPoi);
		if (!CollectionUtil.isEmpty(hisList)) {
			int index=-1;
			for (int i=0;i<hisList.size();i++) {
				TransferSearchHis tsh=hisList.get(i);
				// Duplicates are matched on departure and destination names only. For example,
				// saving A→B while A→B sits at index 3 removes it there and adds it again at index
				// 0.
				if(tsh.getDepPoi().getName().equals(his.getDepPoi().getName())
						&&tsh.getDesPoi().getName().equals(his.getDesPoi().getName())){
					index=i;
					break;
				}
			}
			//如果当前保存的记录已经存在则删除,不存在直接保存
			if(index>=0){
				hisList.remove(index);
			}
		} else {
			hisList = new ArrayList<TransferSearchHis>();
		}
		hisList.add(0, his);
		//判断列表是否超过最大数,重置历史记录列表,保存修改过的历史记录
		if(hisList.size()>ConfigCons.SEARCH_TRANSFER_HIS_SIZE){
			for(int i=0;i<hisList.size()-ConfigCons.SEARCH_TRANSFER_HIS_SIZE;i++){
				hisList.remove(hisList.size()-1);
			}
		}
		// Saves the whole list, not just the new entry, and saveHisBack redraws when the task is
		// done.
		SaveTransferSearchHisTask searchHisSaveTask=new SaveTransferSearchHisTask(baseApplication,cityCode,hisList,getSearchHisService(),saveHisBack);
		searchHisSaveTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
}
