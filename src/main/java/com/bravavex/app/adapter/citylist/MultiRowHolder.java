/*
 * View holder for a row with four cells, each with a layout and an icon. The first three also have
 * a text, and only the first has a status text.
 */
package com.bravavex.app.adapter.citylist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MultiRowHolder {

    RelativeLayout rowOneLayout;
    TextView rowOneText;
    ImageView rowOneIcon;
    public TextView rowOneStatus;
    RelativeLayout rowTwoLayout;
    TextView rowTwoText;
    ImageView rowTwoIcon;
    RelativeLayout rowThreeLayout;
    TextView rowThreeText;
    ImageView rowThreeIcon;
    RelativeLayout rowFourLayout;
    ImageView rowFourIcon;
    final CityListAdapter3 owner;

    MultiRowHolder(CityListAdapter3 owner) {
        this.owner = owner;
    }

}
