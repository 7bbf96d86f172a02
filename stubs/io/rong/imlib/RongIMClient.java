/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.RongIMClient), which no registry serves.
 * Written from the app's callers: only the members that the app uses. It does the IM work in this
 * process: it connects with a token from RongIMServer.getToken, joins and quits chat rooms, and
 * sends messages through the in-memory RongIMServer, which keeps them and delivers them to the
 * receive listener of every other client that should get them.
 * Callbacks of joinChatRoom, quitChatRoom and sendMessage come on the main thread; those of
 * connect on the calling thread (the app connects from a thread of its own and retries there).
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

	private static RongIMClient instance;
	private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<String, Class<? extends MessageContent>>();
	private static OnReceiveMessageListener receiveListener;
	private static ConnectionStatusListener connectionStatusListener;

	/** The connected user, null while not connected. */
	private volatile String userId;

	private RongIMClient() {
	}

	/** The in-process service needs no setup; kept for the app's start-up call. */
	public static void init(Context appContext) {
	}

	/** Only types that carry a MessageTag can be sent. */
	public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
		MessageTag tag = type.getAnnotation(MessageTag.class);
		if (tag == null) throw new AnnotationNotFoundException(type.getName() + " has no MessageTag");
		synchronized (messageTypes) {
			messageTypes.put(tag.value(), type);
		}
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		connectionStatusListener = listener;
	}

	public static synchronized RongIMClient getInstance() {
		if (instance == null) instance = new RongIMClient();
		return instance;
	}

	/**
	 * Connects this process's client as the user the token names. A token that RongIMServer did
	 * not issue is answered with onTokenIncorrect. A client of the same user elsewhere is put off.
	 */
	public static RongIMClient connect(String token, ConnectCallback callback) {
		RongIMClient client = getInstance();
		changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
		String user = RongIMServer.userOf(token);
		if (user == null) {
			changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
			if (callback != null) callback.onTokenIncorrect();
			return client;
		}
		String previousUser = client.userId;
		if (previousUser != null && !previousUser.equals(user)) RongIMServer.offline(client, previousUser);
		client.userId = user;
		RongIMClient putOff = RongIMServer.online(client);
		if (putOff != null) putOff.kickedOff();
		changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
		if (callback != null) callback.onSuccess(user);
		return client;
	}

	public void disconnect() {
		String user = userId;
		if (user == null) return;
		userId = null;
		RongIMServer.offline(this, user);
		changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
	}

	/**
	 * Joins a chat room; with a positive count its last messages then arrive through the receive
	 * listener, a negative count fetches none.
	 */
	public void joinChatRoom(final String chatRoomId, final int defMessageCount, final OperationCallback callback) {
		final String user = userId;
		if (user == null || chatRoomId == null) {
			fail(callback, user == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR);
			return;
		}
		RongIMServer.join(chatRoomId, user);
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (callback != null) callback.onSuccess();
			}
		});
		if (defMessageCount > 0) {
			List<Message> last = RongIMServer.lastOfChatRoom(chatRoomId, defMessageCount);
			for (int i = 0; i < last.size(); i++) {
				receive(RongIMServer.viewOf(last.get(i)), last.size() - 1 - i);
			}
		}
	}

	public void quitChatRoom(String chatRoomId, final OperationCallback callback) {
		String user = userId;
		if (user == null || chatRoomId == null) {
			fail(callback, user == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR);
			return;
		}
		RongIMServer.quit(chatRoomId, user);
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (callback != null) callback.onSuccess();
			}
		});
	}

	/**
	 * Sends a message. resultCallback first gets the message with its id, then sendCallback gets
	 * the id with the outcome; the push texts are not used. Sent messages are kept by RongIMServer
	 * and delivered to the clients that should receive them.
	 */
	public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent, String pushData,
			final SendMessageCallback sendCallback, final ResultCallback<Message> resultCallback) {
		final String user = userId;
		if (type == null || targetId == null || content == null) {
			fail(resultCallback, ErrorCode.PARAMETER_ERROR);
			return;
		}
		ErrorCode error = null;
		if (user == null) {
			error = ErrorCode.NOT_CONNECTED;
		} else if (!isRegistered(content)) {
			error = ErrorCode.UNKNOWN_MESSAGE_TYPE;
		} else if (type == ConversationType.CHATROOM && !RongIMServer.isInChatRoom(targetId, user)) {
			error = ErrorCode.NOT_IN_CHATROOM;
		}
		final Message message = error == null ? RongIMServer.store(user, type, targetId, content)
				: new Message(RongIMServer.nextMessageId(), type, targetId, user, content);
		final ErrorCode sendError = error;
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (resultCallback != null) resultCallback.onSuccess(message);
				if (sendCallback == null) return;
				if (sendError == null) sendCallback.onSuccess(message.getMessageId());
				else sendCallback.onError(message.getMessageId(), sendError);
			}
		});
		if (error == null) RongIMServer.deliver(message);
	}

	String getUserId() {
		return userId;
	}

	/** Hands a message that RongIMServer delivers to this client to the receive listener. */
	void receive(Message message, int left) {
		OnReceiveMessageListener listener = receiveListener;
		if (listener != null && userId != null) listener.onReceived(message, left);
	}

	private void kickedOff() {
		userId = null;
		changeStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
	}

	private static boolean isRegistered(MessageContent content) {
		synchronized (messageTypes) {
			return messageTypes.containsValue(content.getClass());
		}
	}

	private static void changeStatus(ConnectionStatusListener.ConnectionStatus status) {
		ConnectionStatusListener listener = connectionStatusListener;
		if (listener != null) listener.onChanged(status);
	}

	private static void fail(final OperationCallback callback, final ErrorCode code) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (callback != null) callback.onError(code);
			}
		});
	}

	private static void fail(final ResultCallback<?> callback, final ErrorCode code) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (callback != null) callback.onError(code);
			}
		});
	}

	private static void runOnMain(Runnable task) {
		Looper main = Looper.getMainLooper();
		if (main == null || main.getThread() == Thread.currentThread()) task.run();
		else new Handler(main).post(task);
	}

	/** The receiver's own copy of a message body, made through its Parcelable form. */
	static MessageContent copyOf(MessageContent content) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeParcelable(content, 0);
			parcel.setDataPosition(0);
			MessageContent copy = parcel.readParcelable(content.getClass().getClassLoader());
			return copy != null ? copy : content;
		} catch (RuntimeException e) {
			return content;
		} finally {
			parcel.recycle();
		}
	}

	/** The reasons an operation fails. */
	public enum ErrorCode {
		PARAMETER_ERROR(33003),
		NOT_CONNECTED(30001),
		NOT_IN_CHATROOM(23406),
		UNKNOWN_MESSAGE_TYPE(30009);

		private final int value;

		ErrorCode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T result);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ConnectCallback extends ResultCallback<String> {
		/** The token was not issued by the IM service; a new one is needed. */
		public abstract void onTokenIncorrect();
	}

	public static abstract class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		/** left: how many messages of the same batch are still to come. */
		boolean onReceived(Message message, int left);
	}

	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus status);

		enum ConnectionStatus {
			CONNECTED,
			CONNECTING,
			DISCONNECTED,
			NETWORK_UNAVAILABLE,
			KICKED_OFFLINE_BY_OTHER_CLIENT
		}
	}
}
