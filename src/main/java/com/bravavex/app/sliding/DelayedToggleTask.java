/*
 * Runnable that, when run, opens or closes the owner's drawer; when opening, the animate flag
 * picks between two open calls, and every call passes false.
 */
package com.bravavex.app.sliding;

class DelayedToggleTask implements Runnable {
	final SlidingContainer owner;
	final boolean open;
	final boolean animate;

	DelayedToggleTask(SlidingContainer owner, boolean open, boolean animate) {
		this.owner = owner;
		this.open = open;
		this.animate = animate;
	}

	@Override
	public void run() {
		if (open) {
			if (animate) {
				owner.drawer.openSecondaryMenu(false);
			} else {
				owner.drawer.openMenu(false);
			}
		} else {
			owner.drawer.closeMenu(false);
		}
	}
}
