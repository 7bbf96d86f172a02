/*
 * Abstract base whose subclasses become Java-serializable by inheriting Serializable.
 */
package com.bravavex.app.domain;

import java.io.Serializable;

public abstract class Entity implements Serializable {

	private static final long serialVersionUID = 5963049470415404285L;

}
