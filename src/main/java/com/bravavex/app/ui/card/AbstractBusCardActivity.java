/*
 * Abstract base for bus card screens that adds nothing to BaseActivity.
 */
package com.bravavex.app.ui.card;

import com.bravavex.app.ui.base.BaseActivity;

public abstract class AbstractBusCardActivity extends BaseActivity{
	
}
