/*
 * Focus listener for the line search box that switches the search area between an expanded editing
 * look and a collapsed hint look. On gaining focus it hides the two placeholder texts, swaps the
 * border drawable, widens the layout to its parent and sizes the drop-down. On losing focus it
 * collapses only when the activity reports the search text as empty. Any exception from these view
 * updates is logged and swallowed.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.R;

class RouteSetMapActivity$19
  implements View.OnFocusChangeListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$19(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    try
    {
      if (paramBoolean)
      {
        this.activity.tvNoContentOne.setVisibility(View.GONE);
        this.activity.tvNoContentTwo.setVisibility(View.GONE);
        this.activity.rlSearchBackgroundLine.setBackgroundResource(R.drawable.set_background_resource_02a1);
        RelativeLayout.LayoutParams localLayoutParams1 = (RelativeLayout.LayoutParams)this.activity.rlSearchBackgroundLine.getLayoutParams();
        // Margins here are raw pixels, 20 on the left and right, not converted from dp.
        localLayoutParams1.setMargins(20, 0, 20, 0);
        this.activity.rlSearchBackgroundLine.setLayoutParams(localLayoutParams1);
        ViewGroup.LayoutParams localLayoutParams = this.activity.rlSearchLayout.getLayoutParams();
        // -1 is MATCH_PARENT, so the search layout stretches across its parent while editing.
        localLayoutParams.width = -1;
        this.activity.rlSearchLayout.setLayoutParams(localLayoutParams);
        // Drop-down spans the search box plus a fixed 42dp extra
        this.activity.searchLineAutoTxt.setDropDownWidth(this.activity.rlSearchBackgroundLine.getWidth() + DensityUtil.dipToPx(this.activity, 42.0F));
      }
      else if (this.activity.searchTextIsEmpty)
      {
        // Losing focus with text still present changes nothing, so the expanded look and typed
        // text stay.
        this.activity.tvNoContentOne.setVisibility(View.VISIBLE);
        this.activity.tvNoContentTwo.setVisibility(View.VISIBLE);
        this.activity.rlSearchBackgroundLine.setBackgroundResource(R.drawable.set_background_resource_02a0);
        this.activity.searchLineAutoTxt.setText("");
        ViewGroup.LayoutParams localLayoutParams2 = this.activity.rlSearchLayout.getLayoutParams();
        // -2 is WRAP_CONTENT, shrinking the layout back to its content.
        localLayoutParams2.width = -2;
        this.activity.rlSearchLayout.setLayoutParams(localLayoutParams2);
      }
    }
    catch (Exception localException)
    {
      Logger.error("RouteSetMapActivity", "", localException);
    }
  }
}
