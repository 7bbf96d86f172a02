/*
 * Shows a full-screen translucent dialog of quick phrases for the current time of day. The user
 * can pick several phrases and send them back joined by spaces, or switch to edit mode to add or
 * delete phrases. chooseFashPublish rebuilds the views on each call and fills the adapter from
 * DataCacheUtil's cache for the time slot; when that cache is empty it starts LoadFastPublishTask.
 * Saves and deletes run through a lazily built AsyncTaskManager, which reports back to
 * onTaskComplete; that method picks saveBack or deleteBack by task class. All click handlers and
 * the adapter share currOptModel, and it must change together with the layout visibilities.
 */
package com.bravavex.app.ui.publishmessage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.publish.FastPublishAdapter;
import com.bravavex.app.constant.post.TimeSlot;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.post.FastPublishItem;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.publish.task.DeleteFastPublishItemTask;
import com.bravavex.app.publish.task.LoadFastPublishTask;
import com.bravavex.app.publish.task.SaveFastPublishItemTask;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class FastPublishHelp implements TaskCompleteListener {

	private static final String TAG = "FastPublishHelp";
	
	/**
	 * Mode values passed to adapter.setSelectMode: in choose mode an item tap toggles its
	 * selection, and in edit mode itemOnClick deletes the item instead.
	 */
	public static final int OPT_MODEL_CHOOSE = 0;
	public static final int OPT_MODEL_EDIT = 1;
	
	private ListView listView;
	private TextView titleNameTxt;
	private RelativeLayout okLayout;
	/**当前操作模式，0选择，1编辑**/
	int currOptModel = OPT_MODEL_CHOOSE;

	private LinearLayout closeLayout;
	LinearLayout editLayout;
	RelativeLayout addLayout;
	Button mAddButton;
	ImageView mBackImage;
	
	private EditText contentTxt;
	private String userId;
	BaseActivity activity;
	FastPublishAdapter adapter;
	Dialog dialog;
	private int contentType;
	private ResultListener<Object> backListener;
	private RelativeLayout addOptLayout;
	private ImageView editImageView;
	private BaseApplication baseApplication;
	private AsyncTaskManager mAsyncTaskManager;

	
	public FastPublishHelp(BaseActivity activity,BaseApplication baseApplication){
		this.activity = activity;
		this.baseApplication = baseApplication;
		// The user id is read once here, but save and delete read it from baseApplication again
		// when they run.
		userId = baseApplication.getUserInfo().getUserId();
	}
	
	public void chooseFashPublish(int contentType,ResultListener<Object> backListener){
		this.contentType = contentType;
		this.backListener = backListener;
		if(dialog == null){
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		}
		// The dialog is reused between calls, but the layout is set again each time, so every view
		// field is looked up afresh and the mode starts in choose mode.
		currOptModel = OPT_MODEL_CHOOSE;
		// Setting the layout again means every view field below points at the new views, so
		// listeners must be attached again through setListener.
		dialog.setContentView(R.layout.fastpublishhelp);
		listView = (ListView) dialog.findViewById(R.id.fast_publish_list);
		titleNameTxt = (TextView) dialog.findViewById(R.id.fast_publish_time_name);
		okLayout = (RelativeLayout) dialog.findViewById(R.id.fast_publish_save);
		closeLayout = (LinearLayout) dialog.findViewById(R.id.fast_publish_back);
		editLayout = (LinearLayout) dialog.findViewById(R.id.fast_publish_edit);
		addLayout = (RelativeLayout) dialog.findViewById(R.id.fast_publis_add);
		mAddButton = (Button) dialog.findViewById(R.id.fast_publish_add_bt);
		mBackImage = (ImageView) dialog.findViewById(R.id.fast_publish_back_im);
		contentTxt = (EditText) dialog.findViewById(R.id.fast_publish_add_et);
		editImageView = (ImageView) dialog.findViewById(R.id.fast_publish_edit_im);
		// The adapter is built even from an empty cached list, so the dialog can show at once
		// while loading happens after show().
		List<FastPublishItem> dataList = getDataList();
		adapter = new FastPublishAdapter(activity,baseApplication,this,0,dataList);
		listView.setAdapter(adapter);
		titleNameTxt.setText(DateUtils.getGreeting(activity)+"心情");
		setListener();
		dialog.show();
		// loadFastPublishItem checks the cache again and only then starts the network load, whose
		// items arrive in loadListBack.
		if(CollectionUtils.isEmpty(dataList)){
			loadFastPublishItem();
		}
	}
	
	
	private List<FastPublishItem> getDataList(){
		return DataCacheUtil.getFastPublishItems(baseApplication, getFastPublishItemTypeEnum());
	}
	
	/**
	 * 根据当前时段问候语确定常用语类型
	 * @return
	 */
	private TimeSlot getFastPublishItemTypeEnum(){
		// SHANGWU is the fallback when the greeting matches none of the five greeting strings.
		TimeSlot fastPublishItemTypeEnum = TimeSlot.SHANGWU;
		String greeting = DateUtils.getGreeting(activity);
		Resources resources = activity.getResources();
		if(greeting.equals(resources.getString(R.string.GREETING_SHANGWU))){
			fastPublishItemTypeEnum = TimeSlot.SHANGWU;
		}else if(greeting.equals(resources.getString(R.string.GREETING_ZHONGWU))){
			fastPublishItemTypeEnum = TimeSlot.ZHONGWU;
		}else if(greeting.equals(resources.getString(R.string.GREETING_WANSHANG))){
			fastPublishItemTypeEnum = TimeSlot.WANSHANG;
		}else if(greeting.equals(resources.getString(R.string.GREETING_LINGCHEN))){
			fastPublishItemTypeEnum = TimeSlot.LINGCHEN;
		}else if(greeting.equals(resources.getString(R.string.GREETING_XIAWU))){
			fastPublishItemTypeEnum = TimeSlot.XIAWU;
		}
		return fastPublishItemTypeEnum;
	}
	
	/**
	 * 加载常用语
	 */
	private void loadFastPublishItem(){
		List<FastPublishItem> fastPublishItems = DataCacheUtil.getFastPublishItems(baseApplication, getFastPublishItemTypeEnum());
		if(CollectionUtils.isEmpty(fastPublishItems)){
			// The time slot is computed again here, so a load started near a slot boundary may ask
			// for a different slot than the cached lookup above.
			new LoadFastPublishTask(activity,baseApplication,userId,getFastPublishItemTypeEnum(),loadListBack)
			.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
		}else{
			if(adapter != null){
				adapter.replaceItems(fastPublishItems);
				adapter.notifyDataSetInvalidated();
			}
		}
	}
	
	/**
	 * Receives the LoadFastPublishTask result and replaces the adapter's whole list.
	 */
	ResultListener<List<FastPublishItem>> loadListBack = new ResultListener<List<FastPublishItem>>() {
		@Override
		public void onResult(int flag, int num, List<FastPublishItem> items) {
			// An empty result or a missing adapter leaves the current list as it is.
			if(CollectionUtils.isEmpty(items) || adapter==null){
				return;
			}
			adapter.replaceItems(items);
			adapter.notifyDataSetChanged();
		}
	};
	
	private void setListener(){
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode the back control only returns to choose mode and restores the back
				// icon; it closes the dialog only in choose mode.
				if(currOptModel == OPT_MODEL_EDIT){
					currOptModel = OPT_MODEL_CHOOSE;
					editLayout.setVisibility(View.VISIBLE);
					addLayout.setVisibility(View.GONE);
					adapter.setSelectMode(currOptModel);
					adapter.notifyDataSetChanged();
					mBackImage.setImageResource(R.drawable.btn_back);
				}else{
					dialog.dismiss();
				}
			}
		});

		
		
		editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currOptModel == OPT_MODEL_CHOOSE){
					currOptModel = OPT_MODEL_EDIT;
					editLayout.setVisibility(View.INVISIBLE);
					addLayout.setVisibility(View.VISIBLE);
					adapter.setSelectMode(currOptModel);
					adapter.notifyDataSetChanged();
					mBackImage.setImageResource(R.drawable.btn_cancel);
				}else{
					// Tapping edit while already in edit mode only resets the back icon, and the
					// mode stays edit.
					mBackImage.setImageResource(R.drawable.btn_back);
				}
			}
		});
		
		mAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNewItem();
			}
		});
		
		mAddButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mAddButton.setBackgroundResource(R.drawable.btn_blue_pressed);
					mAddButton.setTextColor(ContextCompat.getColor(activity, R.color.white_1));
					break;
				case MotionEvent.ACTION_UP:
					mAddButton.setBackgroundResource(R.drawable.btn_blue_normal);
					mAddButton.setTextColor(ContextCompat.getColor(activity, R.color.blue_2));
					break;

				default:
					break;
				}
				// Returning false lets the click listener still run, so saveNewItem fires after
				// the pressed and normal styling.
				return false;
			}
		});
		
		
		okLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveOnClick();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List taps are handled only in choose mode; in edit mode this listener ignores
				// them.
				if(currOptModel == OPT_MODEL_CHOOSE){
					FastPublishItem fastPublishItem = (FastPublishItem) adapter.getItem(position);
					itemOnClick(position,fastPublishItem);
				}
			}
		});
	}
	
	/**
	 * 保存新增
	 */
	final void saveNewItem(){
		// The checks run in order: blank, then byte length over
		// ConfigCons.V_FAST_PUBLISH_ITEM_LEN, then an exact, case-sensitive match against the
		// adapter's current names; for example, typing a name already in the list shows the exists
		// toast and saves nothing.
		String content = contentTxt.getText().toString().trim();
		if(StringUtils.isBlank(content)){
			showTopToast(R.string.fast_publish_item_content_not_null);
			return;
		}else{
			int length = StringUtils.byteLength(content);
			if(length > ConfigCons.V_FAST_PUBLISH_ITEM_LEN){
				showTopToast(R.string.fast_publish_item_content_length_over);
				return;
			}else{
				List<FastPublishItem> contentList = adapter.getItems();
				for(FastPublishItem item : contentList){
					String conString = item.getName();
					if(conString.equals(content)){
						showTopToast(R.string.fast_publish_item_exist);
						return;
					}
				}
			}
		} 
		
		FastPublishItem fastPublishItemInfo = new FastPublishItem(baseApplication.getUserInfo().getUserId(),
				getFastPublishItemTypeEnum().getValue(), content);
		fastPublishItemInfo.setType(1);
		// The save runs in the background, and its [code, item] result comes back through
		// onTaskComplete to saveBack.
		getAsyncTaskManager().setupTask(new SaveFastPublishItemTask(activity, baseApplication,fastPublishItemInfo));
	}
	
	final void saveOnClick(){
		// In edit mode the OK control acts as done: it goes back to choose mode without returning
		// any text.
		if(currOptModel == OPT_MODEL_EDIT){
			//现在是编辑模式。恢复初始状态
			currOptModel = OPT_MODEL_CHOOSE;
			editLayout.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.GONE);
			adapter.setSelectMode(currOptModel);
			adapter.notifyDataSetChanged();
		}else{
			List<FastPublishItem> selectedItems = adapter.getSelectedItems();
			// Confirming with nothing selected just closes the dialog, and the listener is not
			// called.
			if(CollectionUtils.isEmpty(selectedItems)){
				dialog.dismiss();
				return;
			}
			// Each name is appended with a trailing space, then the last character is cut off; for
			// example "A","B" gives "A B " and then "A B". The list is non-empty here, so the
			// length is at least 1.
			StringBuffer result = new StringBuffer();
			for(FastPublishItem fastPublishItemInfo:selectedItems){
				result.append(fastPublishItemInfo.getName()+" ");
			}
			if(backListener != null){
				// Flag 0 carries the chosen text, while deleteBack uses flag 1 with null to report
				// a deletion.
				backListener.onResult(0, 0, result.substring(0,result.length()-1));
			}
			dialog.dismiss();
		}
	}
	
	
	public void itemOnClick(int index,final FastPublishItem fastPublishItem){
		if(currOptModel == OPT_MODEL_CHOOSE){
			//选择模式
			adapter.toggleSelection(index);
			adapter.notifyDataSetChanged();
		}else{
			//编辑模式
			fastPublishItem.setIndex(index);
			fastPublishItem.setUserId(baseApplication.getUserInfo().getUserId());
			getAsyncTaskManager().setupTask(new DeleteFastPublishItemTask(activity, baseApplication,fastPublishItem));
		}
	}
	
	/**
	 * 保存回调结果处理
	 * @param result
	 */
	private void saveBack(List<Object> result){
		// Task results are a list of the Integer result code at index 0 and the item at index 1.
		int code = (Integer)result.get(0);
		FastPublishItem fastPublishItem = (FastPublishItem) result.get(1);
		if (code == ResultCode.SUCCESS.getValue()) {
			contentTxt.setText("");
			// On success the input is cleared and the item the task returned is added, with no
			// reload.
			adapter.addItem(fastPublishItem);
			adapter.notifyDataSetChanged();
		}else if(code == ResultCode.FAST_PUBLISH_ITEM_EXIST.getValue()){
			showTopToast(R.string.fast_publish_item_exist);
			// After a server duplicate the list is reloaded, but only from the network if the
			// cache for the slot is empty.
			loadFastPublishItem();
		}else{
			showTopToast(R.string.network_fault);
		}
	}
	
	/**
	 * 删除回调结果处理
	 * @param result
	 */
	private void deleteBack(List<Object> result){
		int code = (Integer)result.get(0);
		FastPublishItem fastPublishItem = (FastPublishItem) result.get(1);
		if (code == ResultCode.SUCCESS.getValue()) {
			// The row is removed by the index set in itemOnClick, not by matching the item.
			adapter.removeItem(fastPublishItem.getIndex());
			adapter.notifyDataSetChanged();
			if(backListener!=null){
				backListener.onResult(1, 1, null);
			}
		}else if(code == ResultCode.FAST_PUBLISH_ITEM_NOT_EXIST.getValue()){
			showTopToast(R.string.fast_publish_item_not_exist);
			loadFastPublishItem();
		}else if(code == ResultCode.FAST_PUBLISH_ITEM_SYSTEM.getValue()){
			// This result code gets its own message and no reload, unlike the not-exist case.
			showTopToast(R.string.fast_publish_item_system);
		}else{
			showTopToast(R.string.network_fault);
		}
	}
	
	private void showTopToast(int stringId){
		activity.showTopToast(activity.getString(stringId));
	}
	
	private AsyncTaskManager getAsyncTaskManager() {
		if (mAsyncTaskManager == null) {
			// Created once and reused for every save and delete, with this helper as the
			// completion listener; restoreTasks hands over tasks kept through the activity's last
			// non-configuration instance.
			mAsyncTaskManager = new AsyncTaskManager(activity, this,
					activity.getResources().getString(R.string.opt1), false);
			mAsyncTaskManager.setMessage(activity.getResources().getString(R.string.opt2));
			mAsyncTaskManager.restoreTasks(activity.getLastNonConfigurationInstance());
		}

		return mAsyncTaskManager;
	}

	@Override
	public void onTaskComplete(TaskExecutors task)  {
		// Cancelled tasks are dropped, and any exception from get() or the casts is logged and
		// swallowed, so the UI does not change.
		if(task.isCancelled()){
			return;
		}
		try{
		if(task instanceof SaveFastPublishItemTask){
			List<Object> result = (List<Object>) task.get();
			saveBack(result);
		}else if(task instanceof DeleteFastPublishItemTask){
			List<Object> result = (List<Object>) task.get();
			deleteBack(result);
		}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
}
