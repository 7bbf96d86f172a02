package com.bravavex.app.adapter.routeline;

import android.view.View;

import com.bravavex.app.domain.stat.VehicleAll;

/**
 * Toggles a report item between collapsed and expanded. The state is stored on the vehicle so it
 * is known the next time the item is bound.
 */
class VehicleExpandClickListener
implements android.view.View.OnClickListener
{

 VehicleExpandClickListener(EvaluateListAdapter evaluatelistadapter, VehicleAll vehicleall, ReportItemHolder reportitemholder)
 {
     owner = evaluatelistadapter;
     vehicle = vehicleall;
     holder = reportitemholder;
 }
    final EvaluateListAdapter   owner;
    final VehicleAll vehicle;
    final ReportItemHolder   holder;
    
	@Override
	public void onClick(View v)
	 {
	     // 8 is View.GONE and 0 is View.VISIBLE. Collapsing hides the container and limits the
	     // text to one line.
	     if(vehicle.isExpansion)
	     {
	         holder.container.setVisibility(8);
	         holder.expandIcon.setImageResource(2130837825);
	         holder.contentText.setSingleLine(true);
	         vehicle.isExpansion = false;
	     } else
	     {
	         holder.container.setVisibility(0);
	         holder.expandIcon.setImageResource(2130837826);
	         holder.contentText.setSingleLine(false);
	         vehicle.isExpansion = true;
	     }
	 }
	
}
