/*
 * On click, opens the owner's image viewer for the vehicle's feedback image, passing its image id,
 * index 0, the feedback resource type and the big size.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

import com.bravavex.app.domain.stat.VehicleAll;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;

class VehicleFeedbackClickListener
implements android.view.View.OnClickListener
{
    final EvaluateListAdapter   owner;
    final VehicleAll vehicle;
    VehicleFeedbackClickListener(EvaluateListAdapter evaluatelistadapter, VehicleAll vehicleall)
    {
        owner = evaluatelistadapter;
        vehicle = vehicleall;
    }

    @Override
    public void onClick(View v){
        EvaluateListAdapter listadapter = owner;
        String s = vehicle.getImageId();
        listadapter.openImageViewer(s, 0, ResourceType.IMAGE_FEEDBACK, SizeType.BIG);
    }
}
