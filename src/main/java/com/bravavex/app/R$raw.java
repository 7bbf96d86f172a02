/*
 * Holds two int constants, ring and warn01, with consecutive values starting at 2131165184.
 */
package com.bravavex.app;

public final class R$raw {
    public static final int ring = 2131165184;
    public static final int warn01 = 2131165185;

    public R$raw() {
    }
}
