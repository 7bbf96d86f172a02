/*
 * Item click callback that receives the clicked list as WF_AdapterView.
 */
package com.bravavex.app.widget.waterfalllistview.internal;

import android.view.View;

/**
 * 瀑布流列表项点击监听
 */
public interface OnWfItemClickListener {

	void onItemClick(WF_AdapterView<?> parent, View view, int position, long id);
}
