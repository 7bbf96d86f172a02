/*
 * On click, dismisses the owning adapter's alertDialog and does nothing else, with no null check
 * on the dialog.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

class ClearClickListener implements View.OnClickListener
{
	ClearClickListener(EvaluateListAdapter evaluatelistadapter)
	{
	  owner = evaluatelistadapter;
	}
	@Override
	public void onClick(View v)
	{
	  owner.alertDialog.dismiss();
	}
	
	final EvaluateListAdapter owner;
}
