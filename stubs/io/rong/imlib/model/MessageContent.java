/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MessageContent), which no registry serves.
 * Written from the app's callers: the type of every message body that the IM client carries. The
 * app's own message types implement it, carry a MessageTag and are Parcelable, so the stand-in can
 * hand a receiver its own copy of a body, as a real transfer would.
 */
package io.rong.imlib.model;

import android.os.Parcelable;

public interface MessageContent extends Parcelable {
}
