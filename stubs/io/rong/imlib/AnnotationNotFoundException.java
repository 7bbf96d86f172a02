/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.AnnotationNotFoundException), which no
 * registry serves. Thrown by RongIMClient.registerMessageType for a message type without MessageTag.
 */
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public AnnotationNotFoundException(String message) {
		super(message);
	}
}
