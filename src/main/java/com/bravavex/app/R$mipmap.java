/*
 * Holds two int constants, ic_launcher and notification_icon, with consecutive values starting at
 * 2130903040.
 */
package com.bravavex.app;

public final class R$mipmap {
    public static final int ic_launcher = 2130903040;
    public static final int notification_icon = 2130903041;

    public R$mipmap() {
    }
}
