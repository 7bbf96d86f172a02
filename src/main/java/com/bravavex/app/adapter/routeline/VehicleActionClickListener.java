/*
 * Forwards a praise tap to EvaluateListAdapter.handlePraiseClick with the owner, the row position
 * and the holder's imageView26 and textView17, so the static handler can update those views for
 * that row.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

class VehicleActionClickListener
implements android.view.View.OnClickListener
{
    final EvaluateListAdapter   owner;
    final int position;
    final ReportItemHolder   holder;
    
    VehicleActionClickListener(EvaluateListAdapter evaluatelistadapter, int i, ReportItemHolder reportitemholder)
    {
        owner = evaluatelistadapter;
        position = i;
        holder = reportitemholder;
    }

    @Override
    public void onClick(View v)
	 {
	     EvaluateListAdapter.handlePraiseClick(owner, position, holder.imageView26, holder.textView17);
	 }
}
