/*
 * Declares the back button, register button and register layout as protected view fields that
 * registration screens built on BaseActivity can hold.
 */
package com.bravavex.app.ui.login;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravavex.app.ui.base.BaseActivity;

public abstract class AbstractRegisterActivity extends BaseActivity {

	
	protected ImageView     mBackBtn;
	
	protected Button        mRegisterBtn;
	
	protected LinearLayout  mRegisterLayout;
}
