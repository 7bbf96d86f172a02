/*
 * Base for clickable text spans in the chat adapter. Subclasses supply the click action, and the
 * drawing style is fixed here.
 */
package com.bravavex.app.adapter.chat2;

import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.bravavex.app.R;

abstract class AdapterClickableSpan extends ClickableSpan {

    final ChatRoomAdapter2 adapter;

    public AdapterClickableSpan(ChatRoomAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Applies the link color from the adapter's activity after the default styling, then
        // removes the underline, so the activity must be set before drawing.
        ds.setColor(ContextCompat.getColor(adapter.activity, R.color.link_color));
        ds.setUnderlineText(false);
    }
}
