/*
 * Holds two int constants, camera and main, numbered 2131623936 and 2131623937 in name order.
 */
package com.bravavex.app;

public final class R$menu {
    public static final int camera = 2131623936;
    public static final int main = 2131623937;

    public R$menu() {
    }
}
