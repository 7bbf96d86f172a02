/*
 * Decides whether a list position is accepted, returning true to accept it.
 */
package com.bravavex.app.widget.swipelistview;

public interface PositionPredicate {
	public boolean accept(int position);
}
