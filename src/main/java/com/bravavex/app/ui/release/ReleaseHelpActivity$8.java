/*
 * Text watcher on the money field that, after every edit, checks the entered amount against a
 * limit chosen by the service type in ckVal and switches mLessTxt between two background
 * drawables.
 */
package com.bravavex.app.ui.release;

import android.text.Editable;
import android.text.TextWatcher;

import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.R;

class ReleaseHelpActivity$8
  implements TextWatcher
{
  final ReleaseHelpActivity activity;

  ReleaseHelpActivity$8(ReleaseHelpActivity activity)
  {
    this.activity = activity;
  }

  public void afterTextChanged(Editable editable)
  {
    // Blank input counts as 0; a number beyond the int range counts as over the limit.
    int money = 0;
    String text = this.activity.mMoney.getText().toString().trim();
    if (!StringUtils.isBlank(text))
      try
      {
        // Example: "31" with BUS_LOC is above 30 and gets the first background, while "5" with any
        // other type is not above 5 and gets the second.
        money = Integer.parseInt(text);
      }
      catch (NumberFormatException e)
      {
        money = Integer.MAX_VALUE;
      }
    // bus location and seat requests allow up to 30, all others up to 5
    int overLimit = 0;
    if ((this.activity.ckVal == ServiceType.BUS_LOC.getCode()) || (this.activity.ckVal == ServiceType.BUY_SEAT.getCode()))
    {
      if (money > 30)
        overLimit = 1;
    }
    else if (money > 5)
      overLimit = 1;
    // Negative input such as "-3" parses without error and is never over the limit.
    if (overLimit != 0)
      this.activity.mLessTxt.setBackgroundResource(R.drawable.m_less_txt_03e2);
    else
      this.activity.mLessTxt.setBackgroundResource(R.drawable.m_less_txt_03e3);
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
