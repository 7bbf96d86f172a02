/*
 * On click, asks the owning adapter to check the location service again through
 * checkLocationService.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

class ReloadClickListener implements View.OnClickListener
{
	ReloadClickListener(EvaluateListAdapter evaluatelistadapter)
	{
	  owner = evaluatelistadapter;
	}
	@Override
	public void onClick(View v)
	{
		owner.checkLocationService();
	}
	
	final EvaluateListAdapter owner;
}
