/*
 * Handles a row tap in the radio list. A newly tapped row clears the old row's icon if that index
 * is in range, becomes the selection and notifies the listener. The dialog closes on every tap.
 */
package com.bravavex.app.dialog;

import android.view.View;
import android.widget.AdapterView;

class RadioItemClickListener implements AdapterView.OnItemClickListener {
	final RadioListDialog radioDialog;

	RadioItemClickListener(RadioListDialog areaselectdialog) {
		super();
		radioDialog = areaselectdialog;
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int index, long id) {
		if (radioDialog.selectedIndex != index) {
			if (radioDialog.selectedIndex >= 0 && radioDialog.selectedIndex < radioDialog.adapter.getCount()) {
				radioDialog.updateItemState(radioDialog.adapter, radioDialog.selectedIndex, false);
			}
			radioDialog.selectedIndex = index;
			radioDialog.updateItemState(radioDialog.adapter, index, true);
		}
		// 退出对话框
		radioDialog.dialog.dismiss();
	}
}
