/*
 * Caches the name and address text views of one address row so getView can reuse an inflated row.
 */
package com.bravavex.app.adapter.routesetbus;

import android.widget.TextView;

class AddressViewHolder {
    final RouteSetMapAddressInputAdapter outerAdapter;
    TextView nameView;
    TextView addressView;

    AddressViewHolder(RouteSetMapAddressInputAdapter routeSetMapAddressInputAdapter) {
        this.outerAdapter = routeSetMapAddressInputAdapter;
    }
}
