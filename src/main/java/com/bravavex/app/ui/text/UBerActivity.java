/*
 * Screen that, unless started with a nonzero "fromType" extra, starts a background thread that
 * prints the heap's max, total and free sizes in megabytes once per second. onCreate inflates the
 * layout and then runs findViewById, init and setListener in that order. Its three View handlers
 * either request a garbage collection or open another screen and close this one.
 */
package com.bravavex.app.ui.text;

import android.os.Bundle;
import android.view.View;

import com.bravavex.app.R;
import com.bravavex.app.ui.GuideActivity;
import com.bravavex.app.ui.StartUpActivity2;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.LogUtil;

public class UBerActivity extends BaseActivity {

	private final String TAG = "UBerActivity";
	
	@Override
	protected void findViewById() {}
	
	@Override
	protected void init() {
		int fromType = getIntent().getIntExtra("fromType", 0); 
		if(fromType == 0){
			logMemory();
		}
	}
	
	private void logMemory(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				while (true) {
					try {
						// the long values are truncated to int before dividing
						int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
						long totalMemory = (long) ((int) Runtime.getRuntime().totalMemory() / 1024 / 1024);
						long freeMemory = (long) ((int) Runtime.getRuntime().freeMemory() / 1024 / 1024);
						LogUtil.logDebug("textmemory", "===================> maxMemory=" + maxMemory
								+ "M, totalMemory=" + totalMemory + "M, freeMemory=" + freeMemory + "M");
						// The pause spaces samples one second apart. An interruption lands in the
						// catch, is logged, and the loop goes on sampling.
						Thread.sleep(1000L);
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
				}
			}
		}).start();	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uber);
		
		findViewById();
		init();
		setListener();
	}
	
	@Override
	protected void setListener() {}
	
	public void clearClick(View v){
		System.gc();
	}
	
	public void guidePagerClick(View view){
		// finish() takes this screen off the back stack, so going back from the opened screen does
		// not return here.
		startActivity(GuideActivity.class);
		finish();
	}
	
	public void mainPagerClick(View view){
		startActivity(StartUpActivity2.class);
		finish();
	}

}
