/*
 * Lists visitors through a FriendVisitorsHelp bound to the XListView in the friend_fragment
 * layout, hosted by FriendMainActivity1. onCreate inflates the view once and builds the helper,
 * and onCreateView returns that kept view. Unlike the other two fragments, it calls the helper's
 * onBack on every pause and again on destroy. It also notifies a data change on every resume.
 * refresh can create the helper late if it is still null.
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
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.ui.friend.FriendMainActivity1;
import com.bravavex.app.ui.friend.FriendVisitorsHelp;
import com.bravavex.app.view.base.BaseFragment;
import com.bravavex.app.widget.waterfalllistview.XListView;

/**
 * 访问过我的人
 * 
 */
@SuppressLint("NewApi")
public class FriendVisitorsFragment extends BaseFragment {

	/** 主Activity */
	private FriendMainActivity1 activity;
	private View view;
	private XListView xListView;
	private FriendAttentionAdapter attentionAdapter;
	private BaseApplication baseApplication;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	/**
	 * Null until init runs in onCreate, or until refresh builds it.
	 */
	public FriendVisitorsHelp friendHelp;

	@Override
	protected void findViewById() {
		this.xListView = (XListView) this.view.findViewById(R.id.friend_listview);
	}

	@Override
	protected void init() {
		baseApplication = (BaseApplication) activity.getApplication();
		this.asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		
		// Takes no numeric value, unlike FriendAttentionHelp; needs xListView already set by
		// findViewById.
		friendHelp = new FriendVisitorsHelp(activity, activity, baseApplication, asyncSmallImageLoader, xListView);
		friendHelp.initXListView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the host is any other activity.
		activity = (FriendMainActivity1) this.getActivity();
		// Inflated once with no parent so onCreateView can hand back the same view every time.
		view = activity.getLayoutInflater().inflate(R.layout.friend_fragment, null);
		findViewById();
		init();
		setListener();
	}
	 

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Detaches the kept view from an earlier container by clearing all of that container's
		// children.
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
	public void onPause() {
		super.onPause();
		// The helper's onBack runs on each pause, not only on exit; onDestroy calls it again after
		// the last pause.
		if(friendHelp != null){
			friendHelp.onBack();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(friendHelp != null){
			friendHelp.onBack();
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the foreground triggers noticeDataChanged alone, without the resetAll
		// that refresh does.
		if (friendHelp != null) {
			friendHelp.noticeDataChanged();
		}
	}

	@Override
	public void refresh() {
		if (friendHelp == null) {
			// Returns early when onCreate has not yet set the activity or list, since the helper
			// needs both.
			if (activity == null || xListView == null) {
				return;
			}
			// Builds the helper the same way init does, reusing the fields init fills.
			friendHelp = new FriendVisitorsHelp(activity, activity, baseApplication, asyncSmallImageLoader, xListView);
			friendHelp.initXListView();
		} else {
			// Otherwise reset first and then notify.
			friendHelp.resetAll();
			friendHelp.noticeDataChanged();
		}
	}
}
