/*
 * Stand-in for an outside SDK that ships obfuscated (package com.d.a, class b, which the app's
 * sources name b_2), which no registry serves. Written from its one caller: the app's exit button
 * calls d(context) with the other clean-up steps before the process ends; there is nothing of the
 * SDK's to release here.
 */
package com.d.a;

import android.content.Context;

public class b_2 {
	private b_2() {
	}

	public static void d(Context context) {
	}
}
