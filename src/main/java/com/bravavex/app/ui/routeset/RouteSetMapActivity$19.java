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
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$19(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  /**
   * Gaining focus hides the placeholder texts, widens the search layout to MATCH_PARENT and sizes
   * the drop-down. Losing focus restores the WRAP_CONTENT layout and placeholders only while the
   * search text is empty; otherwise the expanded layout stays.
   */
  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    try
    {
      if (paramBoolean)
      {
        this.this$0.tvNoContentOne.setVisibility(View.GONE);
        this.this$0.tvNoContentTwo.setVisibility(View.GONE);
        this.this$0.rlSearchBackgroundLine.setBackgroundResource(R.drawable.set_background_resource_02a1);
        RelativeLayout.LayoutParams localLayoutParams1 = (RelativeLayout.LayoutParams)this.this$0.rlSearchBackgroundLine.getLayoutParams();
        // These margins are raw pixels, not dp, unlike the 42dp drop-down extra.
        localLayoutParams1.setMargins(20, 0, 20, 0);
        this.this$0.rlSearchBackgroundLine.setLayoutParams(localLayoutParams1);
        ViewGroup.LayoutParams localLayoutParams = this.this$0.rlSearchLayout.getLayoutParams();
        localLayoutParams.width = -1;
        this.this$0.rlSearchLayout.setLayoutParams(localLayoutParams);
        // Drop-down spans the search box plus a fixed 42dp extra
        this.this$0.searchLineAutoTxt.setDropDownWidth(this.this$0.rlSearchBackgroundLine.getWidth() + DensityUtil.dipToPx(this.this$0, 42.0F));
      }
      else if (this.this$0.searchTextIsEmpty)
      {
        this.this$0.tvNoContentOne.setVisibility(View.VISIBLE);
        this.this$0.tvNoContentTwo.setVisibility(View.VISIBLE);
        this.this$0.rlSearchBackgroundLine.setBackgroundResource(R.drawable.set_background_resource_02a0);
        this.this$0.searchLineAutoTxt.setText("");
        ViewGroup.LayoutParams localLayoutParams2 = this.this$0.rlSearchLayout.getLayoutParams();
        localLayoutParams2.width = -2;
        this.this$0.rlSearchLayout.setLayoutParams(localLayoutParams2);
      }
    }
    catch (Exception localException)
    {
      Logger.error("RouteSetMapActivity", "", localException);
    }
  }
}
