/*
 * Stand-in for the RongCloud IM service itself (the cloud side of the RongCloud IM SDK), which no
 * registry serves and which can't be reached. One in-memory store shared by the IM clients of this
 * process: it issues the tokens that the app's own server hands out, knows which clients are
 * connected and who sits in which chat room, carries each message to the clients that should
 * receive it and keeps the history of every conversation so it can be read back.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RongIMServer {
	private static final String TOKEN_PREFIX = "im-token:";

	private static final List<Message> history = new ArrayList<Message>();
	private static final Map<String, Set<String>> chatRooms = new HashMap<String, Set<String>>();
	private static final List<RongIMClient> clients = new ArrayList<RongIMClient>();
	private static int lastMessageId;

	private RongIMServer() {
	}

	/**
	 * The token with which the given user connects; the app's server asks for it and hands it to
	 * its user.
	 */
	public static String getToken(String userId) {
		if (userId == null || userId.trim().length() == 0) throw new IllegalArgumentException("userId");
		return TOKEN_PREFIX + userId;
	}

	/** The user a token belongs to, or null when this service did not issue it. */
	static String userOf(String token) {
		if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) return null;
		return token.substring(TOKEN_PREFIX.length());
	}

	/**
	 * Sends a message as the given user from the service side, as the app's server does for system
	 * messages, and delivers it like any client's message.
	 */
	public static Message publish(String fromUserId, ConversationType type, String targetId, MessageContent content) {
		if (fromUserId == null || targetId == null || type == null || content == null) throw new IllegalArgumentException("publish");
		Message message = store(fromUserId, type, targetId, content);
		deliver(message);
		return message;
	}

	/**
	 * The messages of one conversation as the given user sees it, oldest first: a chat room's
	 * messages, or those between the user and the other user of a private conversation.
	 */
	public static synchronized List<Message> getHistory(String userId, ConversationType type, String targetId) {
		List<Message> list = new ArrayList<Message>();
		for (Message m : history) {
			if (m.getConversationType() != type) continue;
			if (type == ConversationType.CHATROOM) {
				if (m.getTargetId().equals(targetId)) list.add(m);
			} else if (m.getSenderUserId().equals(userId) && m.getTargetId().equals(targetId)) {
				list.add(m);
			} else if (m.getSenderUserId().equals(targetId) && m.getTargetId().equals(userId)) {
				list.add(viewOf(m));
			}
		}
		return list;
	}

	static synchronized int nextMessageId() {
		return ++lastMessageId;
	}

	/** Registers a connected client; another client of the same user is returned, to be put off. */
	static synchronized RongIMClient online(RongIMClient client) {
		RongIMClient previous = null;
		for (RongIMClient c : clients) {
			if (c != client && client.getUserId().equals(c.getUserId())) previous = c;
		}
		clients.remove(previous);
		if (!clients.contains(client)) clients.add(client);
		return previous;
	}

	/** A client that goes offline leaves its chat rooms. */
	static synchronized void offline(RongIMClient client, String userId) {
		clients.remove(client);
		for (Set<String> members : chatRooms.values()) {
			members.remove(userId);
		}
	}

	static synchronized void join(String chatRoomId, String userId) {
		Set<String> members = chatRooms.get(chatRoomId);
		if (members == null) {
			members = new HashSet<String>();
			chatRooms.put(chatRoomId, members);
		}
		members.add(userId);
	}

	static synchronized void quit(String chatRoomId, String userId) {
		Set<String> members = chatRooms.get(chatRoomId);
		if (members != null) members.remove(userId);
	}

	static synchronized boolean isInChatRoom(String chatRoomId, String userId) {
		Set<String> members = chatRooms.get(chatRoomId);
		return members != null && members.contains(userId);
	}

	/** The last count messages of a chat room, oldest first. */
	static synchronized List<Message> lastOfChatRoom(String chatRoomId, int count) {
		List<Message> list = getHistory(null, ConversationType.CHATROOM, chatRoomId);
		return new ArrayList<Message>(list.subList(Math.max(0, list.size() - count), list.size()));
	}

	/** Keeps a message in the history under a new id, as its sender sees it. */
	static synchronized Message store(String fromUserId, ConversationType type, String targetId, MessageContent content) {
		Message message = new Message(++lastMessageId, type, targetId, fromUserId, content);
		history.add(message);
		return message;
	}

	/**
	 * Hands a stored message to every connected client that should get it: in a chat room its other
	 * members, in a private conversation the target user. The listeners run outside the lock.
	 */
	static void deliver(Message message) {
		List<RongIMClient> receivers = new ArrayList<RongIMClient>();
		synchronized (RongIMServer.class) {
			for (RongIMClient c : clients) {
				String userId = c.getUserId();
				if (userId == null || userId.equals(message.getSenderUserId())) continue;
				if (message.getConversationType() == ConversationType.CHATROOM
						? isInChatRoom(message.getTargetId(), userId) : userId.equals(message.getTargetId())) {
					receivers.add(c);
				}
			}
		}
		for (RongIMClient c : receivers) {
			c.receive(viewOf(message), 0);
		}
	}

	/**
	 * The message as a receiver sees it: in a private conversation the target is the sender. The
	 * body is the receiver's own copy, made through its Parcelable form.
	 */
	static Message viewOf(Message m) {
		String target = m.getConversationType() == ConversationType.PRIVATE ? m.getSenderUserId() : m.getTargetId();
		return new Message(m.getMessageId(), m.getConversationType(), target, m.getSenderUserId(), RongIMClient.copyOf(m.getContent()));
	}
}
