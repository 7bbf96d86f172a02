/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Conversation), which no registry serves.
 * Written from the app's callers: only the conversation types that the app and the stand-in use.
 */
package io.rong.imlib.model;

public class Conversation {

	private Conversation() {
	}

	/** The kind of conversation a message belongs to: one other user, or a chat room. */
	public enum ConversationType {
		PRIVATE(1),
		CHATROOM(4);

		private final int value;

		ConversationType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
