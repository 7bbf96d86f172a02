/*
 * Shows a list backed by a FriendAttentionHelp built with the value 3, and logs onCreate,
 * onCreateView, onActivityCreated and onStart under TAG. onCreate casts the host to
 * FriendMainActivity1, inflates the layout once, finds the XListView and passes it to the helper.
 * onCreateView returns that same kept view each time. refresh resets the helper and then signals a
 * data change, while saveData2Sever calls the helper's onBack. Both of these skip all work while
 * the helper is null.
 */
package com.bravavex.app.ui.friend.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.friend.FriendAttentionAdapter;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.friend.FriendAttentionHelp;
import com.bravavex.app.ui.friend.FriendMainActivity1;
import com.bravavex.app.view.base.BaseFragment;
import com.bravavex.app.widget.waterfalllistview.XListView;

@SuppressLint("NewApi")
public class FriendFenSiFragment extends BaseFragment {
	/**
	 * Tag for every log line written by this class.
	 */
	public static final String TAG = "FriendFenSiFragment";
	private FriendMainActivity1 activity;
	private View view;
	private XListView xListView;
	private FriendAttentionAdapter attentionAdapter;
	private BaseApplication baseApplication;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	/**
	 * Null until init runs inside onCreate; refresh and saveData2Sever check for that.
	 */
	public FriendAttentionHelp friendHelp;
	@Override
	protected void findViewById() {
		this.xListView = (XListView) this.view.findViewById(R.id.friend_listview);
	}

	@Override
	protected void init() {
		baseApplication = (BaseApplication) activity.getApplication();
		this.asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		// Same arguments as in FriendAttentionFragment except the final 3; xListView must already
		// be looked up.
		friendHelp = new FriendAttentionHelp(activity, activity, baseApplication, asyncSmallImageLoader, xListView, 3);
		friendHelp.initXListView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.logErrorSimple(TAG, "onActivityCreated");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the host is any other activity.
		activity = (FriendMainActivity1) this.getActivity();
		LogUtil.logErrorSimple(TAG, "onCreate");
		// Inflated once with no parent; every later onCreateView returns this same view.
		view = activity.getLayoutInflater().inflate(R.layout.friend_fragment, null);
		// Order matters: findViewById needs view, and init needs both activity and xListView.
		findViewById();
		init();
		setListener();
	}

	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.logErrorSimple(TAG, "onCreateView");
		// Detaches the kept view from any earlier container so it can be returned again; this
		// clears every child of that container.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return view;
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.logErrorSimple(TAG, "onStart");
	}
	
	@Override
	public void refresh() {
		if(friendHelp != null){
			LogUtil.logErrorSimple(TAG, "+++++++我刷新了页面");
			// The reset comes before the change notice.
			friendHelp.resetAll();
			friendHelp.noticeDataChanged();
		}
	}
	
	/**
	 * 保存数据到Sever (用于编辑的界面 退出界面时使用)
	 */
	@Override
	public void saveData2Sever(ResultListener<Object> resultListener) {
		if(friendHelp != null){
			// Delegates to the helper's onBack; skipped while the helper is null.
			friendHelp.onBack();
		}
	}
	
	

}
