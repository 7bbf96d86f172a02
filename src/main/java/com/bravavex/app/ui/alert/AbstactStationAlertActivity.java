/*
 * Declares an empty abstract activity type extending BaseActivity, with no members of its own.
 */
package com.bravavex.app.ui.alert;

import com.bravavex.app.ui.base.BaseActivity;

public abstract class AbstactStationAlertActivity extends BaseActivity {

}
