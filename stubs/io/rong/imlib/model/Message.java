/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Message), which no registry serves.
 * Written from the app's callers: one message as a client sees it. The target is the chat room,
 * or in a private conversation the other user.
 */
package io.rong.imlib.model;

import io.rong.imlib.model.Conversation.ConversationType;

public class Message {
	private final int messageId;
	private final ConversationType conversationType;
	private final String targetId;
	private final String senderUserId;
	private final MessageContent content;

	public Message(int messageId, ConversationType conversationType, String targetId, String senderUserId, MessageContent content) {
		this.messageId = messageId;
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public int getMessageId() {
		return messageId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "Message[" + messageId + " " + conversationType + " " + targetId + " from " + senderUserId + "]";
	}
}
