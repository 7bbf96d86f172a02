/*
 * Declares an Activity subclass with no members of its own.
 */
package com.bravavex.app.ui.map;

import android.app.Activity;

public class BaiduNavigatorActivity extends Activity 
{
}
