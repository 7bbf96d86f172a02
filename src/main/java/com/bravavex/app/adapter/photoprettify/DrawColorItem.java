/*
 * One brush color as a color int, tied to the adapter that lists it.
 */
package com.bravavex.app.adapter.photoprettify;

class DrawColorItem {

    final DrawColorAdapter adapter;

    public int color;

    public DrawColorItem(DrawColorAdapter adapter,int color) {
        this.adapter = adapter;
        this.color = color;
    }
}
