package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.util.LogUtil;

// Counts down the info text display time, then asks the handler to hide it.
class ShowThread extends Thread{

		private final RouteSetMainNewsHelp help;

		ShowThread(RouteSetMainNewsHelp help) {
			super();
			this.help = help;
		}

		@Override
		public void run() {
			// Polls once a second. A new result setting time back to 3 mid-loop extends the
			// display.
			while(help.time > 0){	
				help.time--;
				
				try {   
		            Thread.sleep(1000);  
		        } catch (InterruptedException e) {   
		            e.printStackTrace();  
		        }
				LogUtil.logDebug("RouteSetMainNewsHelp", "剩余展示时间：" + help.time);
			}
			// Cleared before hiding, so the next banner starts a fresh thread.
			help.isStopShowThread = true;
			help.mShowHandler.sendEmptyMessage(0);
		}
		
	}
