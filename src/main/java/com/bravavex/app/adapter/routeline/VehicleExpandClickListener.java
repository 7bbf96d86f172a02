/*
 * Toggles a vehicle row between collapsed and expanded. It shows or hides layout4, swaps the
 * expand icon, and switches textView16 between single-line and multi-line. The state is kept on
 * the VehicleAll item itself in isExpansion.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

import com.bravavex.app.domain.stat.VehicleAll;
import com.bravavex.app.R;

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
	     // The flag is read and flipped on the data item, so each click reverses the one before
	     // it.
	     if(vehicle.isExpansion)
	     {
	         holder.layout4.setVisibility(View.GONE);
	         holder.imageView21.setImageResource(R.drawable.expand_icon_0141);
	         holder.textView16.setSingleLine(true);
	         vehicle.isExpansion = false;
	     } else
	     {
	         holder.layout4.setVisibility(View.VISIBLE);
	         holder.imageView21.setImageResource(R.drawable.expand_icon_0142);
	         holder.textView16.setSingleLine(false);
	         vehicle.isExpansion = true;
	     }
	 }
	
}
