/*
 * One brush size in pixels, tied to the adapter that lists it.
 */
package com.bravavex.app.adapter.photoprettify;

class DrawSizeItem {

    final DrawSizeAdapter adapter;

    public int size;

    public DrawSizeItem(DrawSizeAdapter adapter,int size) {
        this.adapter = adapter;
        this.size = size;
    }
}
