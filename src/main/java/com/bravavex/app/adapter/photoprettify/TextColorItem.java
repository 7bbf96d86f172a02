/*
 * One text color as a color int, tied to the adapter that lists it.
 */
package com.bravavex.app.adapter.photoprettify;

class TextColorItem {

    final TextColorAdapter adapter;

    public int color;

    public TextColorItem(TextColorAdapter adapter,int color) {
        this.adapter = adapter;
        this.color = color;
    }
}
