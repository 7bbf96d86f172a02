/*
 * Timer task that gets the input method service through the search field's context and asks it to
 * show the soft keyboard for that field with flags 0; the activity schedules it once after first
 * focus.
 */
package com.bravavex.app.ui.routeset.main;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    
    private final RouteSetMainDestinationActivity activity;
    
    ShowKeyboardTask(RouteSetMainDestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        InputMethodManager inputManager = (InputMethodManager)activity.searchLineAutoTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.showSoftInput(activity.searchLineAutoTxt, 0);
    }
}
