/*
 * Holds view references for one row with twelve numbered slots. Each slot is made of a
 * RelativeLayout container, an ImageView icon, and four TextViews named label, value, title and
 * note. The constructor stores only the DynamicMsgAdapter it receives. The view fields are
 * package-private and start null, because nothing in the class assigns them.
 */
package com.bravavex.app.adapter.chat2;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ReleaseRowViewHolder {
    final DynamicMsgAdapter owner;

    ReleaseRowViewHolder(DynamicMsgAdapter owner) {
        this.owner = owner;
    }

    /**
     * Slot fields repeat the same six kinds in order for slots 1 to 12. An index matches across a
     * container, its icon and its four texts.
     */
    RelativeLayout slot1Container;
    ImageView slot1Icon;
    TextView slot1Label;
    TextView slot1Value;
    TextView slot1Title;
    TextView slot1Note;
    RelativeLayout slot2Container;
    ImageView slot2Icon;
    TextView slot2Label;
    TextView slot2Value;
    TextView slot2Title;
    TextView slot2Note;
    RelativeLayout slot3Container;
    ImageView slot3Icon;
    TextView slot3Label;
    TextView slot3Value;
    TextView slot3Title;
    TextView slot3Note;
    RelativeLayout slot4Container;
    ImageView slot4Icon;
    TextView slot4Label;
    TextView slot4Value;
    TextView slot4Title;
    TextView slot4Note;
    RelativeLayout slot5Container;
    ImageView slot5Icon;
    TextView slot5Label;
    TextView slot5Value;
    TextView slot5Title;
    TextView slot5Note;
    RelativeLayout slot6Container;
    ImageView slot6Icon;
    TextView slot6Label;
    TextView slot6Value;
    TextView slot6Title;
    TextView slot6Note;
    RelativeLayout slot7Container;
    ImageView slot7Icon;
    TextView slot7Label;
    TextView slot7Value;
    TextView slot7Title;
    TextView slot7Note;
    RelativeLayout slot8Container;
    ImageView slot8Icon;
    TextView slot8Label;
    TextView slot8Value;
    TextView slot8Title;
    TextView slot8Note;
    RelativeLayout slot9Container;
    ImageView slot9Icon;
    TextView slot9Label;
    TextView slot9Value;
    TextView slot9Title;
    TextView slot9Note;
    RelativeLayout slot10Container;
    ImageView slot10Icon;
    TextView slot10Label;
    TextView slot10Value;
    TextView slot10Title;
    TextView slot10Note;
    RelativeLayout slot11Container;
    ImageView slot11Icon;
    TextView slot11Label;
    TextView slot11Value;
    TextView slot11Title;
    TextView slot11Note;
    RelativeLayout slot12Container;
    ImageView slot12Icon;
    /**
     * An extra image for slot 10, declared among the slot 12 fields. No other slot has a badge
     * view.
     */
    ImageView slot10Badge;
    TextView slot12Label;
    TextView slot12Value;
    TextView slot12Title;
    TextView slot12Note;
}
