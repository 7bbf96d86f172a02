/*
 * Caches a destination row's name and color marker views, plus its owning adapter, in the row tag.
 */
package com.bravavex.app.adapter.history;

import android.view.View;
import android.widget.TextView;

public class DestinationHisHolder {
	
	protected DestinationHisHolder(DestinationHisAdapter adapter) {
		this.adapter = adapter;
	}

	final DestinationHisAdapter adapter;
	TextView                   nameView;
	View					   colorView;

}
