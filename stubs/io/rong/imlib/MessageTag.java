/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.MessageTag), which no registry serves.
 * Names a message type; RongIMClient.registerMessageType accepts only annotated types.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
	/** The name under which the type travels. */
	String value();
}
