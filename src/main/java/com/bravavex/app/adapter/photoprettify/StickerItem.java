/*
 * One sticker: its label and drawable id, tied to the adapter that lists it.
 */
package com.bravavex.app.adapter.photoprettify;

class StickerItem {

    final StickerAdapter adapter;

    public int iconRes;

    public String label;

    public StickerItem(StickerAdapter adapter,String label, int iconRes) {
        this.adapter = adapter;
        this.label = label;
        this.iconRes = iconRes;
    }
}
