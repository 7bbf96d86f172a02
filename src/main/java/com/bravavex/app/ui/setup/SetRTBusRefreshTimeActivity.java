/*
 * Lets the current user pick the real-time bus refresh interval from a list, where -1 stands for
 * manual refresh. init builds a RefreshTimeAdapter from the application's cached intervals, or
 * from a default set, with the saved interval preselected. saveOnClick stores the adapter's
 * current selection through ConfigUtil. The back bars only finish the activity.
 */
package com.bravavex.app.ui.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.setup.RefreshTimeAdapter;
import com.bravavex.app.domain.setup.RTBusRefreshTimeVO;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.config.ConfigUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置实时公交刷新时间(-1：手动刷新)
 */
public class SetRTBusRefreshTimeActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "SetRTBusRefreshTimeActivity";
	 //返回按钮
	private RelativeLayout backLayout;
	private RelativeLayout backLayout2;
	private RefreshTimeAdapter adapter;//刷新时间列表适配器
	private ListView listView;
	private TextView titleTxt;
	private TextView titleTxt2;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_refresh_time);
		
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView)findViewById(R.id.activity_title);
		backLayout = (RelativeLayout)findViewById(R.id.txt_back);
		titleTxt2 = (TextView)findViewById(R.id.activity_title2);
		backLayout2 = (RelativeLayout)findViewById(R.id.txt_back2);
		View statusBar = findViewById(R.id.statusbar_view);
		View statusBar2 = findViewById(R.id.statusbar_view2);
		//如果可以创建状态栏，则使用自定义状态栏
		if(tintManager != null){
			statusBar.setVisibility(View.GONE);
			statusBar2.setVisibility(View.VISIBLE);
			statusBar2.setBackgroundColor(ConfigUtil.getThemeColor(this));
			backLayout2.setBackgroundResource(ConfigUtil.getTitleBarBackground(this));
		}
		listView = (ListView)findViewById(R.id.list_view);
		//调节字体大小
		this.setTextSize();
	}

	@Override
	protected void init() {
		// With no current user, the list stays empty and userId stays null, which makes
		// saveOnClick do nothing.
		if(baseApplication.getCurrentUser() != null){
			userId = baseApplication.getCurrentUser().getUserId();
			int selectedTime = ConfigUtil.getRTBusRefreshTime(baseApplication, userId);
			adapter = new RefreshTimeAdapter(this, baseApplication, getDataList(), selectedTime);
			listView.setAdapter(adapter);
		}
	}
	
	private List<RTBusRefreshTimeVO> getDataList(){
		List<RTBusRefreshTimeVO> list = baseApplication.getRtBusRefreshTimes();
		LogUtil.logDebug(TAG, "从缓存中加载到-刷新实时公交时间列表数量 =>" + (list == null ? "NULL" : list.size()));
		
		// The defaults are 10, 20 and 30 seconds plus -1 for manual refresh. An empty non-null
		// list gets them appended to that same instance; a null one is replaced by a new list.
		if(CollectionUtil.isEmpty(list)){//缓存为空时使用默认刷新时间列表
			if(list == null) {
				list = new ArrayList<RTBusRefreshTimeVO>();
			}
			list.add(new RTBusRefreshTimeVO("10秒", 10));
			list.add(new RTBusRefreshTimeVO("20秒", 20));
			list.add(new RTBusRefreshTimeVO("30秒", 30));
			list.add(new RTBusRefreshTimeVO("手动刷新", -1));
		}
		return list;
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
	}
	
	/**
	 * 设置字体大小
	 */
	private void setTextSize(){
		int fontSize = ConfigUtil.getFontSize(this);
		//调节字体大小
		if (fontSize == 1) {
			CommonUtil.setTextSize(getResources(), titleTxt, R.dimen.font_content_large);
			CommonUtil.setTextSize(getResources(), titleTxt2, R.dimen.font_content_large);
		} else {
			CommonUtil.setTextSize(getResources(), titleTxt, R.dimen.font_content_normal);
			CommonUtil.setTextSize(getResources(), titleTxt2, R.dimen.font_content_normal);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Both back bars only close the screen; nothing is saved on this path.
		case R.id.txt_back:
			backOnClick();
			break;
		case R.id.txt_back2:
			backOnClick();
			break;
		}
	}
	
	private void backOnClick(){
		this.finish();
	}
	
	/**
	 * 修改设置的刷新时间
	 */
	public void saveOnClick(){
		// Saves only once init has built the adapter for a known user; the value comes from the
		// adapter's selection, not from any argument.
		if(adapter != null && !CommonUtil.isEmpty(userId)){
			int selectedTime = adapter.getSelectedTime();
			//保存刷新时间
			ConfigUtil.saveRTBusRefreshTime(baseApplication, userId, selectedTime);
		}
	}

}
