/*
 * Watches the destination input and, after each edit, shows or hides the clear-input button and
 * updates the search option layout, based on whether the trimmed text is non-empty. The other two
 * callbacks do nothing.
 */
package com.bravavex.app.ui.routeset.main;

import android.text.Editable;
import android.text.TextWatcher;

import com.bravavex.app.util.LogUtil;

class MyTextWatcher implements TextWatcher {
    
    private final RouteSetMainDestinationActivity activity;
    
    MyTextWatcher(RouteSetMainDestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        try
        {
            // Trimming means input of only spaces counts as empty, so the clear button is hidden
            // and showHideLineOptStyle gets false.
            String newText = activity.searchLineAutoTxt.getText().toString().trim();
            // 显示清除目的地框
            activity.showHideView(activity.delLineInputValLayout, newText.length() > 0);
            activity.showHideLineOptStyle(newText.length() > 0);
        }
        catch (Exception e)
        {
            LogUtil.logError("RouteSetMainDestinationActivity", "", e);
        }
        
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
        
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        
        
    }
}
