/*
 * Base for clickable text spans drawn in the highlight color with no underline; subclasses supply
 * onClick.
 */
package com.bravavex.app.adapter.chat2;

import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.bravavex.app.R;

abstract class ColoredClickableSpan extends ClickableSpan
{
    final ChatRoomAdapter3 adapter;

    public ColoredClickableSpan(ChatRoomAdapter3 adapter)
    {
        super();
        this.adapter = adapter;
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        // 重写设置ds下划线为false
        super.updateDrawState(ds);
        // This runs after super, so the highlight color and the underline setting replace the
        // defaults that super applies.
        ds.setColor(ContextCompat.getColor(adapter.activity, R.color.highlight)); // 设置文字颜色
        ds.setUnderlineText(false);
    }

};
