/*
 * Holds the activity, application and root view passed in, and calls findView and then init from
 * the constructor; showList is its only public method.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.view.View;

import com.bravavex.app.BaseApplication;

public class RouteSetMainUBerHelp {
	
	private static final String TAG = "RouteSetMainUBerHelp";
	private final Activity activity;
	private final BaseApplication baseApplication;
	private View rootView;
	
	public RouteSetMainUBerHelp(Activity activity,BaseApplication baseApplication,View rootView){
		this.baseApplication = baseApplication;
		this.activity = activity;
		this.rootView = rootView;
		findView();
		init();
	}
	
	/**
	 * 获取控件
	 */
	private void findView(){
		
	}
	
	private void init(){
		
	}
	
	public void showList(){
		
	}
	
}
