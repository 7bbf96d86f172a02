/*
 * Keeps the transfer search history list for the current city, shows it in the shared list view
 * and persists its changes. The city code and travel way are read once in the constructor, and
 * every load, save and delete uses those values. Loading tries the data cache first and falls back
 * to a background load task, with a flag so that load runs at most once. Saving and single-entry
 * deletion change the in-memory list and hand it to a save task, whose callback redraws the list;
 * clearing empties the service store, the cache and memory together.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.history.TransferSearchHisAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.route.his.TransferSearchHis;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.SearchRouteHisService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.history.LoadTransferSearchHisListTask;
import com.bravavex.app.task.history.SaveTransferSearchHisTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地设置的主界面-换乘搜索历史帮助类
 */
public class RouteSetMainTransferSearchHisHelp1 {
	
	private static final String TAG = "RouteSetMapTransferSearchHisHelp";
	private Activity activity;
	BaseApplication baseApplication;
	RouteSetMainDestinationHelp destinationHelp;
	private TransferSearchHisAdapter hisAdapter;
	private ListView listView;
	/**
	 * Read from the current city when this helper is built and used as the key for every history
	 * read, write and clear, so a later city change is not seen by this instance.
	 */
	Long cityCode;
	private int travelWay;
	/**
	 * In-memory history, newest first; null means nothing has been loaded yet or everything was
	 * just cleared.
	 */
	List<TransferSearchHis> hisList;
	private RelativeLayout delLayout,notHisDataLayout;
	private ImageView notHisDataImg;
	MessageDialog delDialogUtil,delConfirmDialog;
	
	/**
	 * Becomes true on the first load attempt and never goes back, so an empty history does not
	 * start a new background load on every later call.
	 */
	private boolean isLoadList = false;//是否加载内存列表
	private SearchRouteHisService hisService;
	private View rootView;
	
	/**
	 * 默认构造器
	 * @param activity
	 * @param baseApplication
	 * @param destinationHelp 目的地帮助类
	 * @param listView 搜索历史和目的地列表
	 */
	public RouteSetMainTransferSearchHisHelp1(Activity activity,BaseApplication baseApplication,RouteSetMainDestinationHelp destinationHelp,
			ListView listView,View rootView){
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.destinationHelp = destinationHelp;
		this.rootView = rootView;
		this.listView = listView;
		this.cityCode = baseApplication.currentCity.getCode();
		this.travelWay = baseApplication.currentRouteDetail.getTrafficWay();
		init();
	}
	
	
	/**
	 * 删除路线历史
	 */
	private void delConfirm() {
		// Confirming closes the dialog and then clears all history with a success toast.
		OnClickListener confirmListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				delConfirmDialog.dismiss();
				deleteAll(true);
			}
		};
		OnClickListener cancelListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delConfirmDialog.dismiss();
			}
		};
		
		OnCancelListener cancelDialogListener = new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				delConfirmDialog.dismiss();
			}
		};
		delConfirmDialog = new MessageDialog(activity,"确认","你确定要清除所有历史记录吗?","确定",
				confirmListener,"取消",cancelListener,cancelDialogListener);
		delConfirmDialog.show();
	}
	/**
	 * 删除所有
	 * @param isShowToast 清除后是否显示清除成功
	 */
	final void deleteAll(boolean isShowToast) {
		// Clears the service store, then the cache, then memory, so the later load fallbacks find
		// nothing left to reload.
		getSearchHisService().clearTransferHis(cityCode);
		DataCacheUtil.removeTransferSearchHis(baseApplication, cityCode);
		// With the list null, the refresh below shows the empty-history layout and gives the
		// adapter no entries.
		hisList = null;// 清除内存数据
		
		//刷新界面
		showSearchHisView();
		
		if(isShowToast){
			ToastUtil.showToast(activity, "消除成功!");
		}
	}
	
	/**
	 * 获取搜索历史服务
	 * @return
	 */
	final SearchRouteHisService getSearchHisService() {
		// Created lazily on first use; the same service then backs the load, save and clear calls.
		if(hisService==null){
			hisService = new SearchRouteHisService(activity, baseApplication);
		}
		return hisService;
	}
	/**
	 * 初始化界面、事件监听
	 */
	private void init() {
		
		// The adapter is created once here and set before any data exists; the load and save paths
		// later fill it through showSearchHisView.
		hisAdapter = new TransferSearchHisAdapter(activity);
		listView.setAdapter(hisAdapter);
		
		notHisDataLayout = (RelativeLayout) rootView.findViewById(R.id.route_set_main_dest_nothisdata_layout);
		notHisDataImg = (ImageView) rootView.findViewById(R.id.route_set_main_dest_nothisdata_img);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				try {
					
					// The entry is read from the adapter bound to the view, so the click matches
					// what is on screen.
					TransferSearchHis history = ((TransferSearchHisAdapter)adapterView.getAdapter()).getHistory(position);
					
					// 执行历史记录的点击事件
					destinationHelp.transferSearchHisOnClick(history);
					
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					 int position, long id) {
				try {
					// The position is checked against the in-memory list before the delete dialog
					// opens; any exception, for example while the list is still null, is only
					// logged.
					if(position>=0 && position<hisList.size()){
						listItemLongClick(position);
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
	}
	
	final void showHideNotDataLayout(boolean show){
		if(show){
			// The destination helper resets the empty-state image before the layout is made
			// visible.
			destinationHelp.resetNotHisDataImg();
			
			notHisDataLayout.setVisibility(View.VISIBLE);
		}
		else {
			notHisDataLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 历史搜索界面刷新
	 */
	final void showSearchHisView() {
		if(hisAdapter == null){
			// 显示无历史数据
			showHideNotDataLayout(true);
		}
		else{
			LogUtil.logErrorSimple("RouteSetMapTransferSearchHisHelp", "===> 历史记录数量："+(hisList==null?0:hisList.size()));
			// An empty or null list shows the empty layout, but the adapter is still given the
			// list so that old rows disappear.
			showHideNotDataLayout(CollectionUtils.isEmpty(hisList));
			hisAdapter.setHistories(hisList);
			hisAdapter.notifyDataSetChanged();
		}
	}

	
	/*-------------------------------public method-------------------------------*/
	
	/**
	 * 关闭搜索历史，最近目的地界面
	 */
	public void closeHis() {
		
	}
	
	/**
	 * 线路历史点长按事件
	 */
	public void listItemLongClick(final int position) {
		OnClickListener confirmListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(delDialogUtil!=null){
						delDialogUtil.dismiss();
					}
					// Removes the entry at the captured position from the in-memory list.
					hisList.remove(position);
					// Removing the last entry goes through the full clear without a toast, so the
					// store and cache are emptied as well, not written as an empty list.
					if (hisList.size()==0) {
						deleteAll(false);
					} else {
						// The shortened list is saved in the background, and saveHisBack redraws
						// the view once the save reports success.
						new SaveTransferSearchHisTask(baseApplication, cityCode, hisList, getSearchHisService(), saveHisBack).executeOnExecutor(TaskExecutors.EXECUTOR);
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		};
		OnClickListener cancelListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(delDialogUtil!=null){
					delDialogUtil.dismiss();
				}
			}
		};
		// Builds the single-entry delete dialog with the cancel and confirm actions on the two
		// button slots.
		delDialogUtil = new MessageDialog(activity,"确认","你确定要删除此条历史记录吗?",null,null,"取消",cancelListener,
				"确定",confirmListener,null);
		delDialogUtil.show();
	}
	
	/**
	 * 加载搜索历史
	 */
	public void loadTransferSearchHisList() {
		// A background load starts only when memory is empty and no load has been tried; otherwise
		// the current list is just shown.
		if(CollectionUtils.isEmpty(hisList) && !isLoadList){
			
			isLoadList = true;
			
			// 默认加载缓存数据
			hisList = DataCacheUtil.getTransferSearchHis(baseApplication, cityCode);
			if(!CollectionUtils.isEmpty(hisList)){
				showHideNotDataLayout(false);
				showSearchHisView();
			}
			else{
				
				// The empty layout stays visible until the background load returns a non-empty
				// list.
				showHideNotDataLayout(true);
				
				// 加载内存数据
				LoadTransferSearchHisListTask task = new LoadTransferSearchHisListTask(baseApplication, cityCode, travelWay, getSearchHisService(), new ResultListener<List<TransferSearchHis>>(){

					@Override
					public void onResult(int state, int count, List<TransferSearchHis> tsList) {
						
						// An empty or null result leaves the empty layout and the null list as
						// they are.
						if(!CollectionUtils.isEmpty(tsList)){
							hisList = tsList;
							showHideNotDataLayout(false);
							showSearchHisView();
						}
					
					}}
				);
				task.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		}
		else{
			
			showHideNotDataLayout(false);
			
			showSearchHisView();
		}
	}
	
	
	/**
	 * 保存路线搜索历史
	 * @param depPoi
	 * @param desPoi
	 */
	public void saveTransferSearchHis(PoiInfo depPoi,PoiInfo desPoi) {
		
		// Both points are needed, because the duplicate check below compares the names of both
		// endpoints.
		if (desPoi == null || depPoi == null) {
			return;
		}
		
		// 构造对象
		TransferSearchHis history = new TransferSearchHis();
		history.setCityCode(cityCode);
		history.setTravelWay(travelWay);
		history.setDepPoi(depPoi);
		history.setDesPoi(desPoi);
		
		// An existing entry with the same departure name and the same destination name is removed
		// so the new one replaces it. Example: with [A→B, C→D], saving C→D removes index 1 and
		// then inserts at the front, giving [C→D, A→B].
		if(!CollectionUtils.isEmpty(hisList)){
			int index = -1;
			for (int j = 0; j < hisList.size(); j++) {//找到存在的历史记录
				TransferSearchHis his = hisList.get(j);
				if (his.getDepPoi().getName().equals(history.getDepPoi().getName()) &&
						his.getDesPoi().getName().equals(history.getDesPoi().getName())) {
					index = j;
					break;
				}
			}
			if(index>-1){
				hisList.remove(index);
			}
		}
		else{
			hisList = new ArrayList<TransferSearchHis>();
		}
		
		// The newest search always goes to index 0.
		hisList.add(0, history);
		// The oldest entries at the end are trimmed to the limit. Example: with limit N and N+1
		// entries, the loop runs once and drops the last entry.
		if(hisList.size()>ConfigCons.SEARCH_TRANSFER_HIS_SIZE){
			for(int j=0;j<hisList.size()-ConfigCons.SEARCH_TRANSFER_HIS_SIZE;j++){
				hisList.remove(hisList.size()-1); 
			}
		}
		// The whole list is written back, not only the new entry.
		new SaveTransferSearchHisTask(baseApplication, cityCode, hisList, getSearchHisService(), saveHisBack).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/** 保存线路历史返回监听器 */
	ResultListener<Boolean> saveHisBack = new ResultListener<Boolean>() {
		// The view is redrawn only when the save reports true; a false or failed save leaves the
		// screen unchanged.
		@Override
		public void onResult(int state, int count, Boolean obj) {
			if(obj){
				showSearchHisView();
			}
		}
	};
	
}
